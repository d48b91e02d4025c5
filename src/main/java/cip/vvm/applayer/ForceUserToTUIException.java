package cip.vvm.applayer;

/**
 * Subtype of GeneralDataLayerException, so it is caught wherever data-layer errors are handled.
 */
public class ForceUserToTUIException extends GeneralDataLayerException {
	/**
	 * Constructs an exception with an explanatory message.
	 * @param message A detailed message.
	 */
	public ForceUserToTUIException(String message) {
		super(message);
	}
}
