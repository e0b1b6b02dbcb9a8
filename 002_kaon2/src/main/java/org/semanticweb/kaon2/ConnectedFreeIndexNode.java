package org.semanticweb.kaon2;

import java.util.List;

/**
 * A free index node that reports its run to a monitor.
 */
public class ConnectedFreeIndexNode extends FreeIndexNode {
	public ConnectedFreeIndexNode(PairRule rule,EvaluationListener connection,List<Object[]> view) {
		super(rule,view);
		this.connection=connection;
	}
}
