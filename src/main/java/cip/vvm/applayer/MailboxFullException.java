package cip.vvm.applayer;

/**
 * Extends VMServerApplicationException and carries only a message.
 */
public class MailboxFullException extends VMServerApplicationException {
	/**
	 * Constructs an exception with an explanatory message.
	 * @param message A detailed message.
	 */
	public MailboxFullException(String message) {
		super(message);
	}
}
