package cip.vvm.applayer;

/**
 * Keeps the rejected ID apart from the text so callers can act on it; the ID may be null.
 */
public class InvalidMessageIDException extends VMServerApplicationException {
	private String messageID = null;
	/**
	 * Constructs an exception with an explanatory message.
	 * @param theMessageID The message ID which was reported as invalid.
	 * @param message A detailed message.
	 */
	public InvalidMessageIDException(String message, String theMessageID) {
		super(message);
		messageID = theMessageID;
	}

	/**
	 * Gets the offending message ID passed into the constructor.
	 * @return Offending message ID.
	 */
	public String getMessageID() {
		return messageID;
	}
}
