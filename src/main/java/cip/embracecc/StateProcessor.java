package cip.embracecc;

/**
 * Implementations take a call state object and the capabilities of an observed call, keyed by its
 * call reference.
 */
public interface StateProcessor
{
    /** Call state to process */
    public int process(Object call);
    
    /** Call status to process */
    public void processCallCapabilities(int callRef, ObservedCall call);


}
