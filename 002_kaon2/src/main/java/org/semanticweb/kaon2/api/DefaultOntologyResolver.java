package org.semanticweb.kaon2.api;

import java.util.Map;

/**
 * Resolves a physical URI to itself, passing the hints on to the storage.
 */
public class DefaultOntologyResolver implements OntologyResolver {
	public static final OntologyResolver s_defaultResolver=new DefaultOntologyResolver();

	public String resolveOntologyAccess(String physicalURI,Map<String,Object> accessHints,Map<String,Object> hints) {
		if (hints!=null)
			accessHints.putAll(hints);
		return physicalURI;
	}
}
