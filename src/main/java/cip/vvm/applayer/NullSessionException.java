package cip.vvm.applayer;

/**
 * The message is passed unchanged to VMServerApplicationException.
 */
public class NullSessionException extends VMServerApplicationException {
    
    /**
     * Constructor for NullSessionException.
     * @param s
     */
    public NullSessionException(String s) { super(s); }
 
}
