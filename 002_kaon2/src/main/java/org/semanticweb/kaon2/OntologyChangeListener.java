package org.semanticweb.kaon2;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * Told of the changes of an ontology storage.
 */
public interface OntologyChangeListener {
	/**
	 * @param addedEntities the entities of the added axioms
	 * @param removedEntities the entities of the removed axioms
	 */
	void notifyOntologyChanged(List<OntologyChangeEvent> changes,Set<Entity> addedEntities,Set<Entity> removedEntities);
	void notifyChangeEvent(OntologyChangeEvent.ChangeType changeType,String ontologyURI,String value);
}
