package cip.userio;

/**
 * This is the data emitted from the platform.  The various states
 * are defined here.
 *
 */
public class LampStateValues {
    /**
     * The lamp status to turn off
     */
    public static final int OFF = 1;

    /**
     * The lamp status to turn on
     */
    public static final int ON = 2;

    /**
     * The lamp state for "wink"
     */
    public static final int WINK = 3;

    /**
     * The lamp state for "flash"
     */
    public static final int FLASH = 4;

    /**
     * The lamp state for "blink"
     */
    public static final int BLINK = 5;

    /**
     * The lamp state to "hold"
     */
    public static final int HOLD = 6;

    /**
     * The lamp state for "ring"
     */
    public static final int RING = 7;

    /**
     * The lamp custom flash pattern #1
     */
    public static final int CUSTM1 = 8;

    /**
     * The lamp custom flash pattern #2
     */
    public static final int CUSTM2 = 9;

    /**
     * Private constructor to prevent others from instantiating
     */
    private LampStateValues() {}
}
