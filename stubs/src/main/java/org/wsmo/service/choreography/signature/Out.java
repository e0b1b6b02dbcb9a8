// Stand-in for the WSMO object model API.
package org.wsmo.service.choreography.signature;

public interface Out extends GroundedMode {
}
