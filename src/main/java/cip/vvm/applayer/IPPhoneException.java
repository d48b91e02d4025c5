package cip.vvm.applayer;

/**
 * <P> IPPhoneException class
 */
public class IPPhoneException extends Exception {

    /**
     * Constructor
     * @param message error message
     */
    public IPPhoneException(String message) {
        super(message);
    }
}
