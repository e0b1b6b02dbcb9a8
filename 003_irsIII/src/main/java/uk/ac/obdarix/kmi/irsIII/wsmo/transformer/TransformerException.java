package uk.ac.obdarix.kmi.irsIII.wsmo.transformer;

/**
 * This exception is thrown whenever an exception is detected during the
 * transformation of IRS/wsmo objects in the API
 */
public class TransformerException extends Exception {

	/**
	 * Constructor for the wsmo4irs exception
	 */
	public TransformerException() {
	}

	/**
	 * Constructor for the wsmo4irs exception
	 * 
	 * @param message
	 *            the message of the exception
	 */
	public TransformerException(String message) {
		// Message only; getCause() stays null unless initCause is called.
		super(message);
	}

	/**
	 * Constructor for the wsmo4irs exception
	 * 
	 * @param cause
	 *            the cause of the exception
	 */
	public TransformerException(Throwable cause) {
		// As in Throwable, the message becomes the cause's toString(), or null when the cause is
		// null.
		super(cause);
	}
}
