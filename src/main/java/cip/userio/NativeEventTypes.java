package cip.userio;

/**
 * This is the data emitted from the platform.  These constants
 * defines the event types that can be listened to.
 *
 * @see cip.userio.NativeEvent
 *
 */
final class NativeEventTypes {
    // 0 is used locally to define a null event.

    /**
     * The event is a DTMF message
     */
    static final int DTMF               = 1;

    /**
     * The event is a NAVIGATION message
     */
    static final int NAVIGATION         = 2;

    /**
     * The event is a LINE message
     */
    static final int LINE               = 3;

    /**
     * The event is a GO4 message
     */
    static final int GANGOFFOUR         = 4;

    /**
     * The event is a SOFTKEY message
     */
    static final int SOFT               = 5;

    /**
     * The event is a MEDIA message
     */
    static final int MEDIA              = 6;

    /**
     * The event is a HOOK_SWITCH message
     */
    static final int HOOK_SWITCH        = 7;

    /**
     * The event is a MWL message
     */
    static final int MWL                = 8;

    /**
     * The event is a R2D message
     */
    static final int R2D                = 9;

    /**
     * The event is a SCREENCTRL message
     */
    static final int SCREENCTRL         = 10;

    /**
     * The event is a VIDEO message
     */
    static final int VIDEO              = 12;

    /**
     * The event is a CHAR message
     */
    static final int CHAR               = 13;

    /**
     * The event is an APPLICATION message
     */
    static final int APPLICATION        = 14;

    /**
     * The event is a CALLSERVICES message
     */
    static final int CALLSERVICES       = 15;

    /**
     * The event is a PAGING message
     */
    static final int PAGING             = 16;

    /**
     * The event is a BEIGNETSPECIFIC message
     */
    static final int BEIGNETSPECIFIC    = 17;

    /**
     * The event is a SESSION message
     */
    static final int SESSION            = 18;

    /**
     * The event is a SHUTTER message
     */
    static final int SHUTTER           = 19;

    /**
     * Private constructor to prevent others from instantiating.
     */
    private NativeEventTypes(){}
}
