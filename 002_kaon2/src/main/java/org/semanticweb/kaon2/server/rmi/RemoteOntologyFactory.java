/*
 * Acts as the ontology factory for rmi URIs. canOpen and resolveURI accept only that scheme.
 * openOntology looks up the bound RemoteService and wraps it in a session that remembers the URI.
 * Creation is always refused.
 */
package org.semanticweb.kaon2.server.rmi;

import java.io.IOException;
import java.net.Proxy;
import java.net.URI;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.util.Map;

import org.semanticweb.kaon2.CancelFlag;
import org.semanticweb.kaon2.OntologyAccess;
import org.semanticweb.kaon2.OntologyFactory;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyResolver;

/**
 * Opens served ontologies by their URIs <code>rmi://host:port/name</code>: looks the name up in the server's
 * registry and gives a session on it.
 */
public class RemoteOntologyFactory implements OntologyFactory {
	public static final RemoteOntologyFactory INSTANCE=new RemoteOntologyFactory();

	public boolean canOpen(URI baseURI,Map<String,Object> accessHints) {
		return RMIServerHelper.SCHEME.equals(baseURI.getScheme());
	}

	public boolean canCreate(String physicalURI,URI baseURI,Map<String,Object> accessHints) {
		return false;
	}

	public OntologyAccess openOntology(CancelFlag cancelFlag,URI baseURI,Map<String,Object> accessHints,OntologyResolver resolver) throws KAON2Exception {
		try {
			RemoteOntologySession session=new RemoteOntologySession((RemoteService)Naming.lookup(baseURI.toString()));
			session.physicalURI=baseURI.toString();
			return session;
		}
		catch (IOException|NotBoundException e) {
			throw new KAON2Exception(e.toString(),e);
		}
	}

	public OntologyAccess createOntology(String physicalURI,URI baseURI,Map<String,Object> accessHints) throws KAON2Exception {
		throw new KAON2Exception("A served ontology cannot be created: "+physicalURI);
	}

	/**
	 * canOpen ignores its hints, so passing null is accepted; rmi URIs resolve to themselves, and
	 * any other URI gives null.
	 */
	public String resolveURI(URI uri,Proxy proxy) {
		return canOpen(uri,null) ? uri.toString() : null;
	}
}
