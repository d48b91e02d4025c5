package cip.daisy;

/**
 * The LinkedMode class represents all possible Daisy Chain Mode.
 */
public final class LinkedMode 
{

    /**
     * Private so the class is never instantiated; it only holds the int constants used as the role
     * passed to NativeDaisyManager.setLinkedModeRole.
     */
    private LinkedMode() {}

    /**
     * Daisy Chain NONE.  Used when the phone is running in standalone mode.
     */
    public static final int LINKED_MODE_NONE = 0x0;
    /**
     * Daisy Chain PRIMARY.  Used when the phone is running in primary mode.
     */
    public static final int LINKED_MODE_PRIMARY = 0x1;
    /**
     * Daisy Chain SECONDARY.  Used when the phone is running in secondary mode.
     */
    public static final int LINKED_MODE_SECONDARY = 0x2;
    /**
     * Daisy Chain CONFIGURING.  Used when the phone is running in configuring mode.
     */
    public static final int LINKED_MODE_CONFIGURING = 0x3;
}
