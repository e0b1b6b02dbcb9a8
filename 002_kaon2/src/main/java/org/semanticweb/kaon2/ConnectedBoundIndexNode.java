package org.semanticweb.kaon2;

/**
 * A bound index node that reports its run to a monitor.
 */
public class ConnectedBoundIndexNode extends BoundIndexNode {
	public ConnectedBoundIndexNode(PairRule rule,EvaluationListener connection) {
		super(rule);
		this.connection=connection;
	}
}
