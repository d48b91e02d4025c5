package cip.display;

/**
 * Property names which live here because there is no other logical place
 * to put them.
 *
 */
public class PropertyNames {
    
    public static final String LCD_ENABLED = "device.prefs.lcdenabled";
    public static final String SCREEN_CLEAN_ENABLED = "device.display.screencleanenabled";

    /**
     * Only holds constants, so it cannot be instantiated.
     */
    private PropertyNames() {}

}
