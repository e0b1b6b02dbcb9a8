package org.semanticweb.kaon2;

import java.net.Proxy;
import java.net.URI;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyResolver;

/**
 * A kind of ontology storage: opens and creates the storages it knows by their URIs.
 */
public interface OntologyFactory {
	boolean canOpen(URI baseURI,Map<String,Object> accessHints) throws KAON2Exception;
	boolean canCreate(String physicalURI,URI baseURI,Map<String,Object> accessHints) throws KAON2Exception;
	OntologyAccess openOntology(CancelFlag cancelFlag,URI baseURI,Map<String,Object> accessHints,OntologyResolver resolver) throws KAON2Exception,InterruptedException;
	OntologyAccess createOntology(String physicalURI,URI baseURI,Map<String,Object> accessHints) throws KAON2Exception;
	/**
	 * @return the URI the storage is read from, or null if the URI is not of this factory
	 */
	String resolveURI(URI uri,Proxy proxy) throws KAON2Exception;
}
