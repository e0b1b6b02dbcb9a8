package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Tells whether the tuple of its row, bound before open(), is held: the row is then its only answer. With a monitor
 * (see the connected nodes), it reports its runs.
 */
public class BoundIndexNode implements RuleState {
	protected final PairRule rule;
	protected EvaluationListener connection;
	protected final Object[] row;
	protected boolean exhausted=true;

	public BoundIndexNode(PairRule rule) {
		this.rule=rule;
		row=new Object[rule.predicate.getArity()];
	}

	public void open() throws KAON2Exception {
		if (connection!=null)
			connection.nodeStarted(this);
		exhausted=rule.tuples.indexOf(row)==-1;
	}

	public Object[] getRow() {
		return row;
	}

	public boolean isExhausted() {
		return exhausted;
	}

	public void next() {
		exhausted=true;
	}

	public int getRowIndex() {
		return 0;
	}

	public void close() throws KAON2Exception {
		exhausted=true;
		if (connection!=null)
			connection.nodeFinished(this);
	}
}
