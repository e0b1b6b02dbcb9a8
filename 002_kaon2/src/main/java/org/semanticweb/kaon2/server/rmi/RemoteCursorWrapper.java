/*
 * Adapts a remote cursor to the local Cursor interface so client code sees only KAON2Exception:
 * each call is forwarded, and a RemoteException is wrapped with its text and cause.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A client's cursor over a cursor on the server.
 */
public class RemoteCursorWrapper<T> implements Cursor<T> {
	protected final RemoteCursor<T> cursor;

	public RemoteCursorWrapper(RemoteCursor<T> cursor) {
		this.cursor=cursor;
	}

	public boolean hasNext() throws KAON2Exception {
		try {
			return cursor.hasNext();
		}
		catch (RemoteException e) {
			// Keeping the RemoteException as the cause leaves the network failure visible in the
			// stack trace.
			throw new KAON2Exception(e.toString(),e);
		}
	}

	public T next() throws KAON2Exception {
		try {
			return cursor.next();
		}
		catch (RemoteException e) {
			throw new KAON2Exception(e.toString(),e);
		}
	}

	public void close() throws KAON2Exception {
		try {
			cursor.close();
		}
		catch (RemoteException e) {
			throw new KAON2Exception(e.toString(),e);
		}
	}
}
