package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * A client told by the server of the changes of a served ontology.
 */
public interface RemoteListener extends Remote {
	void notifyOntologyChanged(List<OntologyChangeEvent> changes,Set<Entity> addedEntities,Set<Entity> removedEntities) throws RemoteException;
	void notifyChangeEvent(OntologyChangeEvent.ChangeType changeType,String ontologyURI,String value) throws RemoteException;
	/**
	 * Answers while the client lives; the server asks it while the client holds a lock.
	 */
	void keepAlive() throws RemoteException;
}
