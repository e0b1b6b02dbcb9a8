// Stand-in for the WSMO object model API.
package org.wsmo.service.choreography;

import org.wsmo.service.choreography.signature.StateSignature;

public interface Choreography extends org.wsmo.service.Choreography {
	StateSignature getStateSignature();
}
