// Stand-in for the WSMO object model API.
package org.wsmo.wsml;

public class ParserException extends Exception {
	public ParserException(String message) {
		super(message);
	}
}
