/*
 * Represents an axiom attaching an integer attribute to a data property, stored as the parts
 * property then attribute; accept dispatches visitors, and create interns each new instance.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;

public class DataPropertyAttributeImpl extends AxiomImpl implements DataPropertyAttribute {
	private static final long serialVersionUID=1577960769301841103L;

	protected DataPropertyAttributeImpl(Object... parts) {
		super(parts);
	}

	public DataProperty getDataProperty() {
		return part(0);
	}

	public int getAttribute() {
		// The int is stored boxed as a part and is unboxed on return.
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static DataPropertyAttributeImpl create(DataProperty dataProperty,int attribute) {
		return intern(new DataPropertyAttributeImpl(dataProperty,attribute));
	}
}
