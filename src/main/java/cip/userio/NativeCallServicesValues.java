package cip.userio;

/**
 * This is the data emitted from the platform.  These constants
 * correspond to the action that occurred from the user.
 *
 */
final class NativeCallServicesValues {
    /**
     * Indicate the Hold or Resume button was pressed.
     */
    static final int HOLD_RESUME = 1;
    /**
     * Redial
     */
    static final int REDIAL     = 2;
    /**
     * Transfer
     */
    static final int TRANSFER   = 3;
    /**
     * Conference
     */
    static final int CONFERENCE = 4;

    /**
     * The 'Release' soft key or Keycompact Key was pressed
     */
    static final int RELEASE = 5;
    
    /**
     * Private constructor to prevent others from instantiating.
     */
    private NativeCallServicesValues() {}
}
