/*
 * An axiom that gives an object property an attribute coded as an int. The property is part 0 and
 * the code part 1, as create passes them. create interns each new axiom, and accept dispatches to
 * the visitor.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectPropertyAttributeImpl extends AxiomImpl implements ObjectPropertyAttribute {
	private static final long serialVersionUID=3357357195551156271L;

	protected ObjectPropertyAttributeImpl(Object... parts) {
		super(parts);
	}

	public ObjectProperty getObjectProperty() {
		return part(0);
	}

	public int getAttribute() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static ObjectPropertyAttributeImpl create(ObjectProperty objectProperty,int attribute) {
		return intern(new ObjectPropertyAttributeImpl(objectProperty,attribute));
	}
}
