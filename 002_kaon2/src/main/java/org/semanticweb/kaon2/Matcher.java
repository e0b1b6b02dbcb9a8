package org.semanticweb.kaon2;

import java.util.List;

/**
 * One inference step of a saturation: the clauses derived from a clause's selected atoms and the clauses
 * of the index are appended to the results.
 */
public interface Matcher {
	void processAtom(Saturation context,QueryPattern atom,ArgumentRange ranges,List<QueryPattern> results);
}
