package org.semanticweb.kaon2.api;

import java.util.Set;

/**
 * A request for the axioms of one type in an ontology, narrowed by conditions.
 */
public interface AxiomRequest<T> {
	/**
	 * Restricts the request to the axioms whose component named by the key is the given value.
	 * @return this request
	 */
	AxiomRequest<T> addCondition(String key,Object value);

	/**
	 * @return the axioms that satisfy all conditions.
	 */
	Set<T> getAll() throws KAON2Exception;
}
