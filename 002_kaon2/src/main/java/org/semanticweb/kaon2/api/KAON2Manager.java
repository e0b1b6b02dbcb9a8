package org.semanticweb.kaon2.api;

import org.semanticweb.kaon2.DefaultKAON2Factory;
import org.semanticweb.kaon2.FileOntologyFactory;
import org.semanticweb.kaon2.LocalOntologyConnection;
import org.semanticweb.kaon2.server.rmi.RemoteOntologyFactory;

/**
 * The entry point to the API: gives access to the factory of API objects.
 */
public final class KAON2Manager {

	private KAON2Manager() {
	}

	/**
	 * @return the factory that creates the API objects.
	 */
	public static KAON2Factory factory() {
		return DefaultKAON2Factory.INSTANCE;
	}

	/**
	 * @return a new connection that opens ontology files and served ontologies (<code>rmi://host:port/name</code>) and creates ontologies in memory
	 */
	public static KAON2Connection newConnection() {
		LocalOntologyConnection.addFactory(FileOntologyFactory.INSTANCE);
		LocalOntologyConnection.addFactory(RemoteOntologyFactory.INSTANCE);
		return new LocalOntologyConnection();
	}
}
