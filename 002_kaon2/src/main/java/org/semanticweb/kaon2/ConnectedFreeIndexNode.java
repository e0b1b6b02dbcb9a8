package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A free index node that reports its run to a monitor.
 */
public class ConnectedFreeIndexNode extends FreeIndexNode {
	protected final Connection2 connection;

	public ConnectedFreeIndexNode(PairRule rule,Connection2 connection,List<Object[]> view) {
		super(rule,view);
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
