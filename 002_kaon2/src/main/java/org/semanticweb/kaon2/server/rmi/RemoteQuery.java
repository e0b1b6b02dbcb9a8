package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Comparator;

import org.semanticweb.kaon2.EncodingOptions;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * A query on the server, whose answers the client fetches in batches; the client's names of three calls forward
 * to the server's.
 */
public interface RemoteQuery extends Remote {
	void closeQuery() throws RemoteException;
	Literal[] getQueryLiterals() throws RemoteException;
	Variable[] getDistinguishedVariables() throws RemoteException;
	Literal[] getConstructPattern() throws RemoteException;
	/**
	 * Adds the answers to the ontology of the URI on the server.
	 */
	void executeAndStore(String ontologyURI) throws KAON2Exception,InterruptedException,RemoteException;
	void interrupt() throws KAON2Exception,RemoteException;
	void setDistinct(boolean distinct) throws KAON2Exception,RemoteException;
	void sortResults(int[] columns,Comparator[] comparators) throws KAON2Exception,RemoteException;
	void sortResults(int[] columns) throws KAON2Exception,RemoteException;
	void doNotSortResults() throws KAON2Exception,RemoteException;
	void setLimit(int limit) throws KAON2Exception,RemoteException;
	void setOffset(int offset) throws KAON2Exception,RemoteException;
	void open() throws KAON2Exception,InterruptedException,RemoteException;
	int getNumberOfTuples() throws KAON2Exception,RemoteException;
	void close() throws KAON2Exception,RemoteException;
	/**
	 * @return at most max next answers, or null after the last one
	 */
	EncodingOptions nextTuples(int max) throws KAON2Exception,InterruptedException,RemoteException;

	default void dispose() throws RemoteException {
		closeQuery();
	}
	default void executeStoreResults(String ontologyURI) throws KAON2Exception,InterruptedException,RemoteException {
		executeAndStore(ontologyURI);
	}
	default EncodingOptions getNextBatch(int max) throws KAON2Exception,InterruptedException,RemoteException {
		return nextTuples(max);
	}
}
