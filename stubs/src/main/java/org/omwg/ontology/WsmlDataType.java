// Stand-in for the WSMO object model API.
package org.omwg.ontology;

import org.wsmo.common.IRI;

public interface WsmlDataType extends Type {
	IRI getIRI();
}
