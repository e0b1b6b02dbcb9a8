package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The entry of a predicate in a data context's catalogue.
 */
public interface PredicateEntry {
	int getType();
	int getArity();
	int getIndex();
	/**
	 * @param boundPattern which arguments are bound
	 * @return the cost of answering the predicate with that pattern
	 */
	int evaluate(boolean flag,boolean[] boundPattern) throws KAON2Exception;
}
