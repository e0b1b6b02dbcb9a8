/*
 * Acts as a cursor over a live list of tuples. open copies the current row into bindings, and next
 * scans forward for a tuple that agrees on every bound column, copying it into row. While bound is
 * null, every tuple matches. close moves the position to the end, so isExhausted turns true.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Lists the held tuples that agree with the row's bound columns.
 */
public class FreeIndexNode implements RuleState {
	protected final PairRule rule;
	protected EvaluationListener connection;
	protected final List<Object[]> view;
	protected final Object[] row;
	protected final Object[] bindings;
	protected boolean[] bound;
	protected int position;
	protected int rowIndex;

	public FreeIndexNode(PairRule rule,List<Object[]> view) {
		this.rule=rule;
		this.view=view;
		row=new Object[rule.predicate.getArity()];
		bindings=new Object[row.length];
	}

	public void open() throws KAON2Exception {
		if (connection!=null)
			connection.nodeStarted(this);
		// Whatever row holds before open becomes the filter, so the bound columns of getRow must
		// be filled first.
		System.arraycopy(row,0,bindings,0,row.length);
		position=-1;
		rowIndex=-1;
		next();
	}

	public Object[] getRow() {
		return row;
	}

	public boolean isExhausted() {
		return position>=view.size();
	}

	public void next() {
		rowIndex++;
		while (++position<view.size()) {
			Object[] tuple=view.get(position);
			boolean agrees=true;
			for (int i=0;agrees && bound!=null && i<row.length;i++)
				agrees=!bound[i] || bindings[i].equals(tuple[i]);
			if (agrees) {
				System.arraycopy(tuple,0,row,0,row.length);
				return;
			}
		}
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void close() throws KAON2Exception {
		position=view.size();
		if (connection!=null)
			connection.nodeFinished(this);
	}
}
