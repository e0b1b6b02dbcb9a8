package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.List;

/**
 * The clauses a saturation ends with.
 */
public class ClauseSet {
	protected final List<QueryPattern> clauses;

	public ClauseSet(List<QueryPattern> clauses) {
		this.clauses=clauses;
	}
	/** Whether the set holds the clause without atoms (it is unsatisfiable). */
	public boolean containsEmptyClause() {
		for (QueryPattern clause : clauses)
			if (clause.getAtomCount()==0)
				return true;
		return false;
	}
	public Iterator<QueryPattern> clauseIterator() {
		return clauses.iterator();
	}
}
