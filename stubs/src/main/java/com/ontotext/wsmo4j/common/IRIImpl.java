// Stand-in for the WSMO object model API.
package com.ontotext.wsmo4j.common;

import org.wsmo.common.IRI;

/**
 * An IRI. The namespace runs up to and including the last '#', or the last '/' when there is
 * no '#'; the local name is the rest.
 */
public class IRIImpl implements IRI {
	private final String iri;

	public IRIImpl(String iri) {
		this.iri = iri;
	}

	private int split() {
		int hash = iri.lastIndexOf('#');
		return (hash >= 0 ? hash : iri.lastIndexOf('/')) + 1;
	}

	public String getNamespace() {
		return iri.substring(0, split());
	}

	public String getLocalName() {
		return iri.substring(split());
	}

	public String toString() {
		return iri;
	}

	public boolean equals(Object o) {
		return o instanceof IRI && o.toString().equals(iri);
	}

	public int hashCode() {
		return iri.hashCode();
	}
}
