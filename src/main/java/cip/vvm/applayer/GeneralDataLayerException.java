package cip.vvm.applayer;

/**
 * Root of the data-layer exceptions shown here, such as ForceUserToTUIException.
 */
public class GeneralDataLayerException extends VMServerApplicationException {
	/**
	 * Constructs an exception with an explanatory message.
	 * @param message A detailed message.
	 */
	public GeneralDataLayerException(String message) {
		super(message);
	}
}
