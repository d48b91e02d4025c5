package cip.userio;

/**
 * This is the data emitted from the platform.  These constants correspond to
 * Screen Control that are sent to the applications.
 *
 */
public final class ScreenCtrlValues {
    /**
     * The screen is turned on or off by the user
     */
    public static final int DISPLAY = 1;

    /**
     * Private constructor to prevent anyone from instantiating
     */
    private ScreenCtrlValues() {}
}
