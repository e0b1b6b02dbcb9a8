package org.semanticweb.kaon2.api;

import java.util.Map;
import java.util.Set;

/**
 * A connection through which ontologies are opened, created and closed; an ontology is known by its physical URI.
 */
public interface KAON2Connection {
	void setOntologyResolver(OntologyResolver resolver);
	OntologyResolver getOntologyResovler();
	void close();
	boolean isOpen();
	/**
	 * @return the open ontology of the physical URI, or null
	 */
	Ontology getOntology(String physicalURI);
	/**
	 * Opens the ontology with the ontologies it imports; an open one is returned as it is.
	 */
	Ontology openOntology(String physicalURI,Map<String,Object> hints) throws KAON2Exception,InterruptedException;
	Ontology createOntology(String physicalURI,Map<String,Object> hints) throws KAON2Exception;
	/**
	 * Closes the ontologies; refuses an ontology the connection does not know, and one imported by an ontology that stays open.
	 */
	void closeOntologies(Set<Ontology> ontologies) throws KAON2Exception;
	Set<Ontology> getOntologies();
	Set<String> getOntologyURIs();
	/**
	 * Makes a running openOntology stop with an InterruptedException.
	 */
	void cancelPendingOpen();
	Object accept(KAON2Visitor visitor);
}
