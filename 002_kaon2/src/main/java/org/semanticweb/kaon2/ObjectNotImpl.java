/*
 * The complement of one description, whose normal forms are found by trading roles with its
 * operand.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;

public class ObjectNotImpl extends DescriptionImpl implements ObjectNot {
	private static final long serialVersionUID=6278314744523580143L;

	protected ObjectNotImpl(Object... parts) {
		super(parts);
	}

	public Description getDescription() {
		return part(0);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * The negation is pushed inward: the NNF of not C is C's complement NNF, and the complement of
	 * not C is just C's NNF, so a double negation cancels.
	 */
	public Description getNNF() {
		return getDescription().getComplementNNF();
	}

	public Description getComplementNNF() {
		return getDescription().getNNF();
	}

	/**
	 * If the simplified operand is itself a negation, the two cancel and its inner description is
	 * returned; otherwise it is wrapped again. Example: not(not A) gives A.
	 */
	public Description getSimplified() {
		Description simplified=getDescription().getSimplified();
		return simplified instanceof ObjectNot ? ((ObjectNot)simplified).getDescription() : create(simplified);
	}

	protected Description rebuild(Object[] parts) {
		return intern(new ObjectNotImpl(parts));
	}

	public static ObjectNotImpl create(Description description) {
		return intern(new ObjectNotImpl(description));
	}
}
