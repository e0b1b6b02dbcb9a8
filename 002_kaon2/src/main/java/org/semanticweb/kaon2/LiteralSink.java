package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Literal;

/**
 * Where {@link RuleParser} puts the atoms of a query part: an explicit atom as it is, a triple made into an atom.
 */
public interface LiteralSink {
	void accept(RuleContext context,Literal literal) throws ParseException;
	/**
	 * Takes the triple (subject, predicate, object: a Variable or the parsed constant); <code>isObjectAtom</code> is
	 * false for a triple of OPTIONAL.
	 */
	void accept(RuleContext context,boolean isObjectAtom,Object subject,Object predicate,Object object) throws ParseException;
}
