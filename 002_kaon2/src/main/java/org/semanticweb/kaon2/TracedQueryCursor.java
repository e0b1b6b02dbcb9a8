package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * A {@link SqlResultCursor} that reports each run of its query to a listener: nodeStarted once the query runs
 * (getCurrentQuery() gives it), rowFetched for each row, and nodeFinished when it closes.
 */
public class TracedQueryCursor extends SqlResultCursor {
	protected final EvaluationListener listener;
	/** Whether nodeStarted was reported: a query that fails in open() is closed unreported. */
	protected boolean started;

	public TracedQueryCursor(EvaluationListener listener,CancelFlag cancelFlag,AttributeMap cache,QueryFactory queryFactory,RuleIterator input,Variable[] inputVariables,Variable[] resultVariables,QueryTemplate queryTemplate) throws KAON2Exception {
		super(cancelFlag,cache,queryFactory,input,inputVariables,resultVariables,queryTemplate);
		this.listener=listener;
	}

	public void open() throws KAON2Exception {
		super.open();
		if (currentQuery!=null) {
			started=true;
			listener.nodeStarted(this);
			reportRow();
		}
	}

	public void next() throws KAON2Exception {
		super.next();
		reportRow();
	}

	public void close() throws KAON2Exception {
		if (started)
			listener.nodeFinished(this);
		started=false;
		super.close();
	}

	protected void reportRow() {
		if (!exhausted)
			listener.rowFetched(this);
	}
}
