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
	 * @param arg0
	 *            the message of the exception
	 */
	public TransformerException(String arg0) {
		// Message only; getCause() stays null unless initCause is called.
		super(arg0);
	}

	/**
	 * Constructor for the wsmo4irs exception
	 * 
	 * @param arg0
	 *            the cause of the exception
	 */
	public TransformerException(Throwable arg0) {
		// As in Throwable, the message becomes the cause's toString(), or null when the cause is
		// null.
		super(arg0);
	}
}
