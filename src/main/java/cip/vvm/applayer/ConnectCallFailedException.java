package cip.vvm.applayer;

/**
 * Subtype of VMServerException, so generic server-error handlers also catch it.
 */
public class ConnectCallFailedException extends VMServerException {
	/**
	 * Constructs an exception with an explanatory message.
	 * @param message A detailed message.
	 */
	public ConnectCallFailedException(String message) {
		super(message);
	}
}
