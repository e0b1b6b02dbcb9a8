package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A bound index node that reports its run to a monitor.
 */
public class ConnectedBoundIndexNode extends BoundIndexNode {
	protected final Connection2 connection;

	public ConnectedBoundIndexNode(PairRule rule,Connection2 connection) {
		super(rule);
		this.connection=connection;
	}

	@Override
	public void open() throws KAON2Exception {
		connection.nodeStarted(this);
		super.open();
	}

	@Override
	public void close() throws KAON2Exception {
		super.close();
		connection.nodeFinished(this);
	}
}
