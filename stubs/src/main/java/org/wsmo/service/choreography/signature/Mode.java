// Stand-in for the WSMO object model API.
package org.wsmo.service.choreography.signature;

import org.omwg.ontology.Concept;

public interface Mode {
	Concept getConcept();
}
