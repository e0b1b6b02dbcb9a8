package org.semanticweb.kaon2.api;

/**
 * Thrown when an operation of the reasoner or of one of its parsers fails.
 */
public class KAON2Exception extends Exception {
	private static final long serialVersionUID=-3286475313412683587L;

	/** Guard switches consulted by the implementation; they stay false. */
	public static boolean a;
	public static boolean abortSwitch;
	public static boolean countEnabled;
	public static boolean counterEnabled;
	public static boolean flag;
	public static boolean toggle;

	public KAON2Exception(String message) {
		super(message);
	}

	public KAON2Exception(String message,Throwable cause) {
		super(message,cause);
	}
}
