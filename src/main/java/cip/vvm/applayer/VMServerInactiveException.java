package cip.vvm.applayer;

/**
 * Exception: the server is no longer active
 */
 
public class VMServerInactiveException extends VMServerException{
    
    /**
     * Subtype for an inactive server, catchable apart from other failures.
     */
    public VMServerInactiveException(String msg) {
        super(msg);
    }
    
}
