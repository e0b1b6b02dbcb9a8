/*
 * Feeds the rows of a local cursor to a rule query on the server and reads the answers back as a
 * RuleIterator. open() first drains every input row into one EncodingOptions and closes the input,
 * then sends all the rows in a single remote call. After that, next() pulls answers in batches of
 * BATCH_SIZE and copies each one into the row array that getRow() returns. Any RemoteException is
 * wrapped in a KAON2Exception.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;

import org.semanticweb.kaon2.AttributeMap;
import org.semanticweb.kaon2.CancelFlag;
import org.semanticweb.kaon2.EvaluationListener;
import org.semanticweb.kaon2.EncodingOptions;
import org.semanticweb.kaon2.RuleIterator;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A client's cursor over a rule query on the server: open() sends all input rows, then the answers come in batches.
 */
public class RemoteRuleQueryBinding implements RuleIterator {
	protected static final int BATCH_SIZE=100;

	protected final RuleIterator input;
	protected final RemoteRuleQuery query;
	protected final Object[] row;
	protected EncodingOptions batch;
	protected int position;
	protected int index;

	/**
	 * outWidth fixes the length of row, and each answer copies exactly that many values into it.
	 */
	public RemoteRuleQueryBinding(EvaluationListener monitor,CancelFlag cancelFlag,AttributeMap attributes,RuleIterator input,RemoteRuleQuery query,int outWidth) {
		this.input=input;
		this.query=query;
		row=new Object[outWidth];
	}

	public void open() throws KAON2Exception {
		input.open();
		EncodingOptions rows=new EncodingOptions(input.getRow().length);
		try {
			for (;!input.isExhausted();input.next())
				rows.addTuple(input.getRow());
		}
		finally {
			// The input is closed in finally, so it is released even if reading a row fails, and
			// before the rows are sent.
			input.close();
		}
		try {
			query.open(rows);
		}
		catch (RemoteException e) {
			throw new KAON2Exception(e.toString(),e);
		}
		// index starts at -1 so that the next() call below raises it to 0 for the first answer.
		index=-1;
		batch=null;
		position=0;
		next();
	}

	public Object[] getRow() {
		return row;
	}

	public boolean isExhausted() {
		return batch==null;
	}

	public void next() throws KAON2Exception {
		index++;
		try {
			// A batch is fetched when none is held or the current one is used up. For example, the
			// 101st next() call fetches the second batch of up to 100. A null batch marks the end,
			// and isExhausted() then reports true.
			if (batch==null || position>=batch.size()) {
				batch=query.nextBatch(BATCH_SIZE);
				position=0;
			}
		}
		catch (RemoteException e) {
			throw new KAON2Exception(e.toString(),e);
		}
		if (batch!=null)
			batch.copyTuple(position++,row,row.length);
	}

	public int getRowIndex() {
		return index;
	}

	public void close() throws KAON2Exception {
		try {
			query.close();
		}
		catch (RemoteException e) {
			throw new KAON2Exception(e.toString(),e);
		}
	}
}
