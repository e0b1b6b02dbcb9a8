package org.semanticweb.kaon2;

import java.util.List;

/**
 * A cursor over positions found in a ClauseTable.
 */
public class MatchCursor {
	protected final ClauseTable table;
	protected final List<Integer> entries;
	protected int next;

	public MatchCursor(ClauseTable table,List<Integer> entries) {
		this.table=table;
		this.entries=entries;
	}
	public boolean isDone() {
		return next>=entries.size();
	}
	/** The clause at the cursor. */
	public Object current() {
		return table.clauses.get(entries.get(next));
	}
	/** The atom position at the cursor. */
	public int index() {
		return table.positions.get(entries.get(next));
	}
	public void advance() {
		next++;
	}
}
