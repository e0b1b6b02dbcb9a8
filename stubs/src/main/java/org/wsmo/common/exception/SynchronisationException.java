// Stand-in for the WSMO object model API.
package org.wsmo.common.exception;

public class SynchronisationException extends RuntimeException {
	public SynchronisationException(String message) {
		super(message);
	}
}
