package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.semanticweb.kaon2.EncodingOptions;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Literals prepared on the server's data context, answered for input rows that the client sends.
 */
public interface RemoteRuleQuery extends Remote {
	/**
	 * Answers the literals for the input rows (values of the input variables).
	 */
	void open(EncodingOptions input) throws KAON2Exception,RemoteException;
	/**
	 * @return at most max next rows of the output variables, or null after the last one
	 */
	EncodingOptions nextBatch(int max) throws KAON2Exception,RemoteException;
	void close() throws KAON2Exception,RemoteException;
}
