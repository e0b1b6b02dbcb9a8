package org.semanticweb.kaon2;

/**
 * A constant symbol (an individual, a data value, a nullary predicate or the top term's sentinel).
 */
public class NullaryEntry extends TermEntry {
	public Object value;

	public NullaryEntry(Object object,EntityKind kind,int index) {
		super(object,kind,index);
	}
	public Concept getTerm(boolean sign) {
		return term(sign);
	}
}
