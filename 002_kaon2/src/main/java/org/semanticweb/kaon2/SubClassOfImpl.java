/*
 * A subclass axiom holding two descriptions as its parts. create passes them, sub first, to the
 * constructor and hands the new axiom to intern. The getters read the parts back by index, and
 * accept calls the visitor's SubClassOf overload.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class SubClassOfImpl extends AxiomImpl implements SubClassOf {
	private static final long serialVersionUID=-8531699129511414324L;

	protected SubClassOfImpl(Object... parts) {
		super(parts);
	}

	public Description getSubDescription() {
		return part(0);
	}

	public Description getSuperDescription() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static SubClassOfImpl create(Description subDescription,Description superDescription) {
		// The argument order fixes the part indexes that the getters read: sub is part 0 and super
		// is part 1.
		return intern(new SubClassOfImpl(subDescription,superDescription));
	}
}
