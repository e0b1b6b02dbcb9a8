// Stand-in for the WSMO object model API.
package org.wsmo.service.choreography.signature;

import org.wsmo.common.IRI;

public interface WSDLGrounding extends Grounding {
	IRI getIRI();
}
