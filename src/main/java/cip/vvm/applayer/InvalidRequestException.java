package cip.vvm.applayer;

/**
 * Extends VMServerApplicationException like the other request errors.
 */
public class InvalidRequestException extends VMServerApplicationException {
	/**
	 * Constructs an exception with an explanatory message.
	 * @param message A detailed message.
	 */
	public InvalidRequestException(String message) {
		super(message);
	}
}
