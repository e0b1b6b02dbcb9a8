package org.semanticweb.kaon2.server.rmi;

import java.io.Serializable;

/**
 * What a client knows of a predicate's entry in a served data context.
 */
public class RemotePredicateInfo implements Serializable {
	private static final long serialVersionUID=-1820374659120394857L;

	public int type;
	public int arity;
	public int index;
}
