package cip.userio;

/**
 * This is the data emitted from the platform.  The different shutter
 * states are defined here.
 *
 */
final class ShutterValues {
    /**
     * The shutter is open
     */
    static final int SHUTTER_OPEN = 1;

    /**
     * The shutter is closed
     */
    static final int SHUTTER_CLOSE = 2;

    /**
     * Private constructor to prevent others from instantiating
     */
    private ShutterValues(){}
}
