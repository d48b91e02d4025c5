package cip.vvm.applayer;

/**
 * This exception gets thrown when the Message Store is unavailable.
 * <p>
 */
public class MessageStoreUnavailableException
    extends VMServerApplicationException {
    /**
     * Create and initialize a MessageStoreUnavailableException with the
     * specified detail message.
     * 
     * @param msg
     *            error message string.
     */
    public MessageStoreUnavailableException(final String msg) {
        // The detail message is passed straight to the parent exception.
        super(msg);
    }
}
