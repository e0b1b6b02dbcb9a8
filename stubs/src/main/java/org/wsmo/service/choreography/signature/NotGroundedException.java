// Stand-in for the WSMO object model API.
package org.wsmo.service.choreography.signature;

public class NotGroundedException extends Exception {
	public NotGroundedException(String message) {
		super(message);
	}
}
