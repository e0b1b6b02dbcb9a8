// Stand-in for the WSMO object model API.
package org.wsmo.common.exception;

public class InvalidModelException extends Exception {
	public InvalidModelException(String message) {
		super(message);
	}
}
