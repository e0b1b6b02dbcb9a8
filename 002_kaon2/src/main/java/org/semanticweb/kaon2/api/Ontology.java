package org.semanticweb.kaon2.api;

/**
 * An ontology: a set of axioms that can be queried.
 */
public interface Ontology {
	/**
	 * Creates a request for the axioms of the given type in this ontology.
	 */
	<T extends Axiom> AxiomRequest<T> createAxiomRequest(Class<T> axiomType) throws KAON2Exception;
}
