package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.semanticweb.kaon2.AttributeMap;
import org.semanticweb.kaon2.EncodingOptions;
import org.semanticweb.kaon2.RuleIterator;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Serves a rule query of a data context; the client's input rows reach the query through its input cursor.
 */
public class RemoteRuleQueryImpl extends UnicastRemoteObject implements RemoteRuleQuery {
	private static final long serialVersionUID=-5512890734176243092L;

	protected final AttributeMap attributes;
	protected final RuleIterator iterator;
	protected final RemoteRuleResult input;

	public RemoteRuleQueryImpl(AttributeMap attributes,RuleIterator iterator,RemoteRuleResult input) throws RemoteException {
		this.attributes=attributes;
		this.iterator=iterator;
		this.input=input;
	}

	public void open(EncodingOptions rows) throws KAON2Exception {
		input.setRows(rows);
		iterator.open();
	}

	public EncodingOptions nextBatch(int max) throws KAON2Exception {
		if (iterator.isExhausted())
			return null;
		Object[] row=iterator.getRow();
		EncodingOptions batch=new EncodingOptions(row.length);
		for (;batch.size()<max && !iterator.isExhausted();iterator.next())
			batch.addTuple(row);
		return batch;
	}

	/**
	 * Closes the query, frees its resources and unexports it.
	 */
	public void close() throws KAON2Exception,RemoteException {
		iterator.close();
		attributes.clear();
		unexportObject(this,true);
	}
}
