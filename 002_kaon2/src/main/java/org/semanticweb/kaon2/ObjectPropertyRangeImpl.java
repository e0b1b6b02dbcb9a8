/*
 * An axiom giving the range of an object property: what the property links to belongs to the
 * description. Part 0 is the property and part 1 the range, as create passes them. New axioms go
 * through intern, and accept dispatches to the visitor.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectPropertyRangeImpl extends AxiomImpl implements ObjectPropertyRange {
	private static final long serialVersionUID=1187385434856157239L;

	protected ObjectPropertyRangeImpl(Object... parts) {
		super(parts);
	}

	public ObjectProperty getObjectProperty() {
		return part(0);
	}

	public Description getRange() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static ObjectPropertyRangeImpl create(ObjectProperty objectProperty,Description range) {
		return intern(new ObjectPropertyRangeImpl(objectProperty,range));
	}
}
