package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor over the answers of a request on the server.
 */
public interface RemoteCursor<T> extends Remote {
	boolean hasNext() throws KAON2Exception,RemoteException;
	T next() throws KAON2Exception,RemoteException;
	void close() throws KAON2Exception,RemoteException;
}
