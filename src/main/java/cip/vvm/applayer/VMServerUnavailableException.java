package cip.vvm.applayer;

/**
 * Usually, if the server connection is down 
 */
 
public class VMServerUnavailableException extends VMServerException{
    
    /**
     * Subtype for an unavailable server, catchable apart from other failures.
     */
    public VMServerUnavailableException(String msg) {
        super(msg);
    }
    
}
