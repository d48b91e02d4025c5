package cip.vvm.applayer;

/**
 * Extends VMServerApplicationException, so general application-error handlers also catch it.
 */
public class InvalidSessionException extends VMServerApplicationException {
	/**
	 * Constructs an exception with an explanatory message.
	 * 
	 * @param message
	 *            A detailed message.
	 */
	public InvalidSessionException(String message) {
		super(message);
	}
}
