package cip.userio;

/**
 * This is the data emitted from the platform.  The various states
 * are defined here.
 *
 */
class NativeLampStateValues {
    /**
     * The lamp status to turn off
     */
    static final int OFF   = 1;

    /**
     * The lamp status to turn on
     */
    static final int ON    = 2;

    /**
     * The lamp state for "wink"
     */
    static final int WINK  = 3;

    /**
     * The lamp state for "flash"
     */
    static final int FLASH = 4;

    /**
     * The lamp state for "blink"
     */
    static final int BLINK = 5;

    /**
     * The lamp state to "hold"
     */
    static final int HOLD  = 6;

    /**
     * The lamp state for "ring"
     */
    static final int RING  = 7;

    /**
     * The lamp custom flash pattern #1
     */
    static final int CUSTM1 = 8;

    /**
     * The lamp custom flash pattern #2
     */
    static final int CUSTM2 = 9;

    /**
     * Private constructor to prevent others from instantiating
     */
    private NativeLampStateValues() {}
}
