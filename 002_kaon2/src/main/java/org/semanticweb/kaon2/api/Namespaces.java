package org.semanticweb.kaon2.api;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of prefix-to-namespace bindings, used to expand <code>prefix:local</code>
 * names into URIs and to abbreviate URIs.
 */
public class Namespaces implements Serializable {
	private static final long serialVersionUID=4528166396151306315L;

	/** The global set of namespaces. */
	public static final Namespaces INSTANCE=new Namespaces();

	protected final Map<String,String> m_namespaceByPrefix=new LinkedHashMap<String,String>();

	/**
	 * Binds the prefix to the namespace, replacing an earlier binding of the prefix.
	 */
	public synchronized void registerPrefix(String prefix,String namespace) {
		m_namespaceByPrefix.put(prefix,namespace);
	}

	/**
	 * Expands <code>prefix:local</code> into the namespace of the prefix followed by <code>local</code>.
	 * Returns the string unchanged if it has no colon or its prefix is not bound.
	 */
	public synchronized String expandString(String string) {
		int colon=string.indexOf(':');
		if (colon<0)
			return string;
		String namespace=m_namespaceByPrefix.get(string.substring(0,colon));
		if (namespace==null)
			return string;
		return namespace+string.substring(colon+1);
	}

	/**
	 * Abbreviates the URI as <code>prefix:local</code> using the longest bound namespace
	 * that starts the URI. Returns the URI unchanged if no namespace starts it.
	 */
	public synchronized String abbreviateAsNamespace(String uri) {
		String bestPrefix=null;
		String bestNamespace=null;
		for (Map.Entry<String,String> entry : m_namespaceByPrefix.entrySet()) {
			String namespace=entry.getValue();
			if (uri.startsWith(namespace) && (bestNamespace==null || namespace.length()>bestNamespace.length())) {
				bestPrefix=entry.getKey();
				bestNamespace=namespace;
			}
		}
		if (bestNamespace==null)
			return uri;
		return bestPrefix+':'+uri.substring(bestNamespace.length());
	}
}
