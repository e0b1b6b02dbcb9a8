package org.semanticweb.kaon2.server;

import java.util.Observable;

import org.semanticweb.kaon2.api.KAON2Connection;

/**
 * Serves the ontologies of a connection; the served objects observe it and unexport themselves when it shuts down.
 */
public class Server extends Observable {
	/** The event of the shutdown: the served objects' (hidden) texts for it are empty. */
	protected static final String SHUTDOWN_EVENT="";

	protected final KAON2Connection connection;

	public Server(KAON2Connection connection) {
		this.connection=connection;
	}

	public KAON2Connection getConnection() {
		return connection;
	}

	/**
	 * Tells the served objects to unexport themselves and closes the connection.
	 */
	public void shutdown() {
		setChanged();
		notifyObservers(SHUTDOWN_EVENT);
		connection.close();
	}
}
