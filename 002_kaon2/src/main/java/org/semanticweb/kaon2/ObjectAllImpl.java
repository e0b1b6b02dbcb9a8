/*
 * A universal restriction whose parts are the object property at position 0 and the filler
 * description at position 1; instances are interned.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectAllImpl extends DescriptionImpl implements ObjectAll {
	private static final long serialVersionUID=-4624032049778536635L;

	protected ObjectAllImpl(Object... parts) {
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

	public Description getComplementNNF() {
		// By the duality not all R.C equals some R.not C, the complement is an existential
		// restriction over the parts transformed by COMPLEMENT_NNF.
		return intern(new ObjectSomeImpl(transformParts(COMPLEMENT_NNF)));
	}

	protected Description rebuild(Object[] parts) {
		// Rebuilding goes through intern, like create, so equal parts give back the interned
		// instance.
		return intern(new ObjectAllImpl(parts));
	}

	public static ObjectAllImpl create(ObjectProperty objectProperty,Description description) {
		return intern(new ObjectAllImpl(objectProperty,description));
	}
}
