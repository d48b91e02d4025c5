package cip.callui;

/**
 * Holds property name keys only and cannot be instantiated.
 */
public class PropertyNames {
    public static final String ACTIVE_FILTER = "device.sessionui.activefilter";
    public static final String SESSION_UI_IDLE = "device.sessionui.idle";

    /**
     * A property which stores the persona icon
     */
    public static final String PERSONA_ICON = "device.sessionui.personaicon";

    /**
     * Private Constructor to prevent creation of this java class
     */
    private PropertyNames() {

    }
}
