// Stand-in for the semantic web services server client's error (the server reports a failed call).
package kmi.irsIII;

public class IRSIIIException extends Exception {

	private static final long serialVersionUID = 1L;

	public IRSIIIException(String message) {
		super(message);
	}
}
