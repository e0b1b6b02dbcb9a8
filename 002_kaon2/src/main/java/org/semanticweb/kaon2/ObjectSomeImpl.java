/*
 * An existential restriction: things with at least one link by the object property to something in
 * the description. The parts are the property, then the filler, in create's order.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public class ObjectSomeImpl extends DescriptionImpl implements ObjectSome {
	private static final long serialVersionUID=-5225412918917539040L;

	protected ObjectSomeImpl(Object... parts) {
		super(parts);
	}

	public ObjectProperty getObjectProperty() {
		return part(0);
	}

	public Description getDescription() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * The complement of some P.C is all P.(not C). The parts pass through transformParts with
	 * COMPLEMENT_NNF and go in their order to a new ObjectAllImpl, which is interned.
	 */
	public Description getComplementNNF() {
		return intern(new ObjectAllImpl(transformParts(COMPLEMENT_NNF)));
	}

	protected Description rebuild(Object[] parts) {
		return intern(new ObjectSomeImpl(parts));
	}

	public static ObjectSomeImpl create(ObjectProperty objectProperty,Description description) {
		return intern(new ObjectSomeImpl(objectProperty,description));
	}
}
