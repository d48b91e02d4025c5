package cip.sipcc;

/**
 * Interface to handle callbacks to process a state change.
 */
public interface StateProcessor{
    /**
     * Handles one state change; the meaning of params and the result is up to each implementation.
     */
    public int process( Object params );

    public void processCallCapabilities( int capMask, final ObservedCall call );
}
