/*
 * A restriction to the things that an object property links to one given individual. The property
 * is part 0 and the individual part 1, in create's argument order. Both create and rebuild pass
 * the new object through intern, and accept lets a visitor dispatch on this type.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectHasValueImpl extends DescriptionImpl implements ObjectHasValue {
	private static final long serialVersionUID=807245392750664142L;

	protected ObjectHasValueImpl(Object... parts) {
		super(parts);
	}

	public ObjectProperty getObjectProperty() {
		return part(0);
	}

	public Individual getIndividual() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	protected Description rebuild(Object[] parts) {
		return intern(new ObjectHasValueImpl(parts));
	}

	public static ObjectHasValueImpl create(ObjectProperty objectProperty,Individual individual) {
		return intern(new ObjectHasValueImpl(objectProperty,individual));
	}
}
