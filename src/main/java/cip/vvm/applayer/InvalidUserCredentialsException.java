package cip.vvm.applayer;

/**
 * Extends VMServerApplicationException and carries only a message.
 */
public class InvalidUserCredentialsException extends VMServerApplicationException {
	/**
	 * Constructs an exception with an explanatory message.
	 * @param message A detailed message.
	 */
	public InvalidUserCredentialsException(String message) {
		super(message);
	}
}
