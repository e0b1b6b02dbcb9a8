/*
 * An axiom stating that two object properties are inverses, stored as an ordered pair of parts and
 * interned on creation so equal axioms share one instance.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class InverseObjectPropertiesImpl extends AxiomImpl implements InverseObjectProperties {
	private static final long serialVersionUID=-3428379579663223016L;

	protected InverseObjectPropertiesImpl(Object... parts) {
		super(parts);
	}

	public ObjectProperty getFirst() {
		return part(0);
	}

	public ObjectProperty getSecond() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * The argument order is kept: the first argument is part 0, returned by getFirst, and the
	 * second is part 1.
	 */
	public static InverseObjectPropertiesImpl create(ObjectProperty inverseProperty1,ObjectProperty inverseProperty2) {
		return intern(new InverseObjectPropertiesImpl(inverseProperty1,inverseProperty2));
	}
}
