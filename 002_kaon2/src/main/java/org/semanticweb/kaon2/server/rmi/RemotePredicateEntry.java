/*
 * Stands in on the client for a predicate entry of a served data context. Type, arity and index
 * are answered locally from the info given at construction, while evaluate is a remote call
 * through the session.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;

import org.semanticweb.kaon2.PredicateEntry;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * A client's entry of a predicate of a served data context; evaluation runs on the server.
 */
public class RemotePredicateEntry implements PredicateEntry {
	protected final RemoteOntologySession session;
	protected final Predicate predicate;
	protected final RemotePredicateInfo info;

	public RemotePredicateEntry(RemoteOntologySession session,Predicate predicate,RemotePredicateInfo info) {
		this.session=session;
		this.predicate=predicate;
		this.info=info;
	}

	public int getType() {
		return info.type;
	}

	public int getArity() {
		return info.arity;
	}

	public int getIndex() {
		return info.index;
	}

	public int evaluate(boolean flag,boolean[] boundPattern) throws KAON2Exception {
		try {
			// Each evaluation is one round trip to the server; a RemoteException is rethrown as
			// KAON2Exception, so callers handle it like a local failure.
			return session.remote.evaluateRule(predicate,flag,boundPattern);
		}
		catch (RemoteException e) {
			throw new KAON2Exception(e.toString(),e);
		}
	}
}
