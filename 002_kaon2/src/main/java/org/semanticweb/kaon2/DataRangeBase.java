package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * Base of the entities named by a URI (classes, datatypes, properties, individuals, non-OWL predicates):
 * the URI is the first part; the text form is the URI abbreviated by the namespaces.
 */
public abstract class DataRangeBase extends AbortFlag {
	private static final long serialVersionUID=6178020934370498617L;

	protected String m_uri;

	protected DataRangeBase(Object... parts) {
		super(parts);
		m_uri=(String)parts[0];
	}

	public String getURI() {
		return m_uri;
	}

	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(namespaces.abbreviateAsNamespace(m_uri));
	}
}
