/*
 * A sub-object-property axiom whose two parts are object properties. create builds it with the sub
 * property first and passes it to intern, the getters read the parts back by index, and accept
 * calls the visitor's SubObjectPropertyOf overload.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class SubObjectPropertyOfImpl extends AxiomImpl implements SubObjectPropertyOf {
	private static final long serialVersionUID=-5424104304150091343L;

	protected SubObjectPropertyOfImpl(Object... parts) {
		super(parts);
	}

	public ObjectProperty getSubObjectProperty() {
		return part(0);
	}

	public ObjectProperty getSuperObjectProperty() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static SubObjectPropertyOfImpl create(ObjectProperty subProperty,ObjectProperty superProperty) {
		// The argument order sets the part indexes: the sub property goes to part 0 and the super
		// property to part 1.
		return intern(new SubObjectPropertyOfImpl(subProperty,superProperty));
	}
}
