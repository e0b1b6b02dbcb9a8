package org.semanticweb.kaon2.api;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * An ontology: a set of axioms that can be queried.
 */
public interface Ontology {
	/**
	 * @return the URI that names the ontology
	 */
	String getOntologyURI();
	/**
	 * @return the URI under which the connection opened the ontology
	 */
	String getPhysicalURI();
	/**
	 * Creates a request for the axioms of the given type in this ontology.
	 */
	<T extends Axiom> AxiomRequest<T> createAxiomRequest(Class<T> axiomType) throws KAON2Exception;
	/**
	 * Whether an axiom of this ontology, or with <code>imported</code> of an ontology it imports, uses the entity.
	 */
	boolean containsEntity(Entity entity,boolean imported) throws KAON2Exception;
	/**
	 * Adds or removes axioms, in the order of the list.
	 */
	void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception;
	/**
	 * Writes the ontology to its storage.
	 */
	void persist() throws KAON2Exception;
	/**
	 * Makes the ontology import another one of the same connection.
	 */
	void addToImports(Ontology ontology) throws KAON2Exception;
	Set<Ontology> getImportedOntologies();
	/**
	 * @return the ontologies this one imports, directly or not
	 */
	Set<Ontology> getAllImportedOntologies();
	Reasoner createReasoner() throws KAON2Exception;
}
