package cip.cfg;

/**
 * Holds the names of the ring preference properties; it only defines string constants and cannot
 * be instantiated. Both live under "device.preferences.", so a preferences factory reset removes
 * them.
 */
public final class PropertyNames {

    /** The set of rings (RingListProperty). */
    public final static String RING_INFO = "device.preferences.ringlistproperty";
    /** The ring chosen for each line (LineRingProperty). */
    public final static String RING_LINES = "device.preferences.lineringproperty";

    private PropertyNames() {}
}
