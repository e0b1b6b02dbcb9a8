/*
 * Represents an axiom stating that an individual belongs to a class description, stored as two
 * parts: the description first and the individual second.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class ClassMemberImpl extends AxiomImpl implements ClassMember {
	private static final long serialVersionUID=-4720586066214327776L;

	protected ClassMemberImpl(Object... parts) {
		super(parts);
	}

	public Description getDescription() {
		return part(0);
	}

	public Individual getIndividual() {
		return part(1);
	}

	/**
	 * Dispatches to the visit(ClassMember) overload and returns its value.
	 */
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static ClassMemberImpl create(Description description,Individual individual) {
		// Passes the new axiom through intern and returns that result rather than the new
		// instance.
		return intern(new ClassMemberImpl(description,individual));
	}
}
