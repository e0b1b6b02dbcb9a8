package org.semanticweb.kaon2;

/**
 * A symbol with two arguments (a property).
 */
public class BinaryEntry extends TermEntry {
	public BinaryEntry(Object object,EntityKind kind,int index) {
		super(object,kind,index);
	}
	public Concept getTerm(boolean sign,Concept first,Concept second) {
		return term(sign,first,second);
	}
}
