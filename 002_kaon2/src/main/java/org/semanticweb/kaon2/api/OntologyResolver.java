package org.semanticweb.kaon2.api;

import java.util.Map;

/**
 * Tells where the storage of an ontology is.
 */
public interface OntologyResolver {
	/**
	 * @param accessHints receives the hints the storage needs
	 * @return the URI of the storage of the ontology, or null if the ontology cannot be resolved
	 */
	String resolveOntologyAccess(String physicalURI,Map<String,Object> accessHints,Map<String,Object> hints) throws KAON2Exception;
}
