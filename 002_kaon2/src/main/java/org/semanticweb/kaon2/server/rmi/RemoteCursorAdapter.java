/*
 * Makes a server-side cursor reachable over RMI: being a UnicastRemoteObject, it is exported when
 * built, each remote call goes straight to the wrapped cursor, and close releases both.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Serves a cursor of a served ontology; closing it unexports it.
 */
public class RemoteCursorAdapter<T> extends UnicastRemoteObject implements RemoteCursor<T> {
	private static final long serialVersionUID=3409127765201948331L;

	protected final Cursor<T> cursor;

	/**
	 * Exporting happens in the implicit UnicastRemoteObject constructor, which is why this
	 * constructor throws RemoteException.
	 */
	public RemoteCursorAdapter(RemoteOntologyConnection connection,Cursor<T> cursor) throws RemoteException {
		this.cursor=cursor;
	}

	public boolean hasNext() throws KAON2Exception {
		return cursor.hasNext();
	}

	public T next() throws KAON2Exception {
		return cursor.next();
	}

	public void close() throws KAON2Exception,RemoteException {
		// The cursor is closed before unexporting, so if closing throws, the object stays
		// exported.
		cursor.close();
		unexportObject(this,true);
	}
}
