/*
 * A sub-data-property axiom whose two parts are data properties. create builds it with the sub
 * property first and passes it to intern, the getters read the parts back by index, and accept
 * calls the visitor's SubDataPropertyOf overload.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;

public class SubDataPropertyOfImpl extends AxiomImpl implements SubDataPropertyOf {
	private static final long serialVersionUID=-3881023613069443411L;

	protected SubDataPropertyOfImpl(Object... parts) {
		super(parts);
	}

	public DataProperty getSubDataProperty() {
		return part(0);
	}

	public DataProperty getSuperDataProperty() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static SubDataPropertyOfImpl create(DataProperty subProperty,DataProperty superProperty) {
		// Swapping these arguments would swap the sub and super roles, since getSubDataProperty
		// reads part 0.
		return intern(new SubDataPropertyOfImpl(subProperty,superProperty));
	}
}
