package cip.mic;

/**
 * 
 * Definition of the status for the expansion and wireless Mic.
 *
 */

public final class MicStatus {

    /**
     * Wireless Mic Unpaired
     */
    public static final int WIRELESS_MIC_UNPAIRED = 0;

    /**
     * Wireless Mic Paired
     */
    public static final int WIRELESS_MIC_PAIRED = 1;

    /**
     * Wireless Mic Linked
     */
    public static final int WIRELESS_MIC_LINKED = 2;

    /**
     * Wireless Mic Pairing
     */
    public static final int WIRELESS_MIC_PAIRING = 3;

    /**
     * Wireless Mic Linking
     */
    public static final int WIRELESS_MIC_LINKING = 4;

    /**
     * Wireless Mic Off
     */
    public static final int WIRELESS_MIC_OFF = 5;

    /**
     * Wireless Mic Charging
     */
    public static final int WIRELESS_MIC_CHARGING = 6;

    /**
     * Wireless Mic Off Battery
     */
    public static final int WIRELESS_MIC_OFF_BAT = 7;

    /**
     * Wireless Mic Lost Link
     */
    public static final int WIRELESS_MIC_LOST_LINK = 8;

    /**
     * Wireless Mic Upgrading
     */
    public static final int WIRELESS_MIC_UPGRADING = 9;

    /**
     * Wired Mic are disconnected
     */
    public static final int WIRED_MIC_DISCONNECTED = 10;

    /**
     * Wired Mic are connected
     */
    public static final int WIRED_MIC_CONNECTED = 11;

    /**
     *  Wired mic are ignored
     */
    public static final int WIRED_IGNORED = 12;

    /**
     *  Wireless mic in standby.
     */
    public static final int WIRELESS_STANDBY = 13;

    /**
     *  Mics are ignored in Daisy Chain.
     */
    public static final int IGNORED_IN_DAISY = 14;

    /**
     * Private constructor, so this class only holds constants. Values 0 to 9 and 13 describe
     * wireless mics, 10 to 12 describe wired mics, and 14 covers mics ignored in a daisy chain.
     */
    private MicStatus(){
    }
}
