// Stand-in for the WSMO object model API.
package org.wsmo.common;

public interface IRI extends Identifier {
	String getNamespace();

	String getLocalName();
}
