package org.semanticweb.kaon2.server.rmi;

import java.net.URI;

/**
 * What the physical URIs of served ontologies (<code>rmi://host:port/name</code>) tell.
 */
public class RMIServerHelper {
	public static final String SCHEME="rmi";

	/**
	 * @return whether both URIs name ontologies of one server (host and port)
	 */
	public static boolean areOpenAtSameServer(String physicalURI1,String physicalURI2) {
		if (!physicalURI1.startsWith(SCHEME+":") || !physicalURI2.startsWith(SCHEME+":"))
			return false;
		URI uri1=URI.create(physicalURI1),uri2=URI.create(physicalURI2);
		return uri1.getHost().equals(uri2.getHost()) && uri1.getPort()==uri2.getPort();
	}
}
