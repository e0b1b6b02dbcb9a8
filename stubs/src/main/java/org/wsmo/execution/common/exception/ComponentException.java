// Stand-in for the execution environment's error of a component.
package org.wsmo.execution.common.exception;

public class ComponentException extends Exception {

	private static final long serialVersionUID = 1L;

	public ComponentException(Throwable cause) {
		super(cause);
	}

	public ComponentException(String message, Throwable cause) {
		super(message, cause);
	}
}
