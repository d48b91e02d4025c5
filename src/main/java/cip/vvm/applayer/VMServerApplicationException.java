package cip.vvm.applayer;

/**
 * Exceptions on the VM server - typically application-level
 */
public class VMServerApplicationException extends VMServerException {

    /**
     * Application-level failure, still caught as a VMServerException.
     */
    public VMServerApplicationException(String msg) {
        super(msg);
    }

}
