package cip.vvm.applayer;

/**
 * Extends VMServerException and carries only a message.
 */
public class LineUnavailableException extends VMServerException {
	/**
	 * Constructs an exception with an explanatory message.
	 * @param message A detailed message.
	 */
	public LineUnavailableException(String message) {
		super(message);
	}
}
