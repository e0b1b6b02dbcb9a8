// Stand-in for the execution environment's error of a system operation.
package org.wsmo.execution.common.exception;

public class SystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public SystemException(String message) {
		super(message);
	}
}
