package org.semanticweb.kaon2;

/**
 * A term that is no variable: a symbol of the TermFactory with its arguments (none for constants and
 * for TermFactory.topTerm).
 */
public class TermCounter extends Concept {
	protected final Concept[] arguments;

	public TermCounter(TermId id,boolean sign,int termIndex,Concept... arguments) {
		super(id,sign,termIndex,arguments.length);
		this.arguments=arguments;
	}

	public int getChildCount() {
		return arguments.length;
	}
	public Concept getChild(int index) {
		return arguments[index];
	}
}
