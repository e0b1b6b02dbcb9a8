package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;

import org.semanticweb.kaon2.OntologyChange;

/**
 * A lock that a client holds on a served ontology, watched by the request queue: each period the client is asked
 * whether it still answers; once it does not, the lock is given back.
 */
public class QueuedRequest {
	/** The period of the watch, in nanoseconds. */
	public static long periodNanos=RequestQueue.MINUTE_NANOS;

	protected final Watch listener;
	protected final RemoteOntologyConnection connection;
	protected final OntologyChange change;
	protected long due;

	public QueuedRequest(RemoteListener listener,RemoteOntologyConnection connection,OntologyChange change) {
		this.listener=new Watch(listener);
		this.connection=connection;
		this.change=change;
	}

	/**
	 * @return whether the client still answers (the watch goes on)
	 */
	public boolean needsRescheduling() {
		try {
			listener.remote.keepAlive();
			return true;
		}
		catch (RemoteException e) {
			return false;
		}
	}

	public void updateSchedule() {
		due=System.nanoTime()+periodNanos;
	}

	public long getRemainingNanos() {
		return due-System.nanoTime();
	}

	/**
	 * The watched client; a remote listener cannot be told without a RemoteException, this can.
	 */
	protected static class Watch {
		protected final RemoteListener remote;

		protected Watch(RemoteListener remote) {
			this.remote=remote;
		}

		/**
		 * Detaches the client that stopped answering and gives back its lock.
		 */
		public void notifyChange(RemoteOntologyConnection connection,OntologyChange change) {
			connection.removeListenerAndApply(remote,change);
		}
	}
}
