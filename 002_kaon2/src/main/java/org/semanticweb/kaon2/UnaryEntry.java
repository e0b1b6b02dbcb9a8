package org.semanticweb.kaon2;

/**
 * A symbol with one argument (a class or a function symbol).
 */
public class UnaryEntry extends TermEntry {
	public UnaryEntry(Object object,EntityKind kind,int index) {
		super(object,kind,index);
	}
	public Concept getTerm(boolean sign,Concept argument) {
		return term(sign,argument);
	}
}
