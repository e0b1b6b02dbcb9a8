package org.semanticweb.kaon2;

/**
 * The identity of a term, shared by its two signs. Equality is identity: every variable has its own id.
 */
public final class TermId {
	protected final int number;
	protected final boolean special;

	public TermId(int number,boolean special) {
		this.number=number;
		this.special=special;
	}
}
