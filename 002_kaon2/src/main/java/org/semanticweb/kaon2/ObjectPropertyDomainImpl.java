/*
 * An axiom giving the domain of an object property: things the property links from belong to the
 * description. The property is part 0 and the domain part 1, in create's order. create interns
 * each new axiom, and accept hands it to the visitor.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectPropertyDomainImpl extends AxiomImpl implements ObjectPropertyDomain {
	private static final long serialVersionUID=-5757763313810287289L;

	protected ObjectPropertyDomainImpl(Object... parts) {
		super(parts);
	}

	public ObjectProperty getObjectProperty() {
		return part(0);
	}

	public Description getDomain() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static ObjectPropertyDomainImpl create(ObjectProperty objectProperty,Description domain) {
		return intern(new ObjectPropertyDomainImpl(objectProperty,domain));
	}
}
