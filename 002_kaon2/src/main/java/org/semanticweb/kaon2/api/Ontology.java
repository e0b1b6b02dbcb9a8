package org.semanticweb.kaon2.api;

/**
 * An ontology: a set of axioms that can be queried.
 */
public interface Ontology {
	/**
	 * Creates a request for the axioms of the given type in this ontology.
	 */
	<T extends Axiom> AxiomRequest<T> createAxiomRequest(Class<T> axiomType) throws KAON2Exception;
	/**
	 * Whether an axiom of this ontology, or with <code>imported</code> of an ontology it imports, uses the entity.
	 */
	boolean containsEntity(Entity entity,boolean imported) throws KAON2Exception;
}
