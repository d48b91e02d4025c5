package cip.vvm.applayer;

/**
 * Exceptions on the VM server - typically related to a technical failure of the server
 */
 
public class VMServerException extends Exception{
    
    /**
     * Base type for the server failures declared in VMServer, checked by callers.
     */
    public VMServerException(String msg) {
        super(msg);
    } 

}
