package org.semanticweb.kaon2;

import java.util.List;

/**
 * Receives what a ClauseTable finds for a position of a clause, and hands it to the matcher.
 */
public abstract class IndexHandler {
	protected final RuleBodyMatcher matcher;
	public Saturation context;
	public QueryPattern atom;
	public int position;
	public List<QueryPattern> results;
	public int side;

	public IndexHandler(RuleBodyMatcher matcher) {
		this.matcher=matcher;
	}

	/**
	 * A position of a clause whose key unifies with the looked-up term.
	 * @param own the substitution for this handler's clause
	 * @param found the substitution for the found clause
	 */
	public abstract void found(QueryPattern clause,int clausePosition,Substitution own,Substitution found);
}
