package cip.mic;

/**
 * 
 * Definition of the battery level for the wireless Mic.
 * 
 */

public final class MicBatteryLevel {

    /**
     * The Mic battery power off
     */
    public static final int MIC_BATTERY_OFF = 0;

    /**
     * The Mic battery critical level
     */
    public static final int MIC_BATTERY_CRITICAL = 1;

    /**
     * The Mic battery low level
     */
    public static final int MIC_BATTERY_LOW = 2;

    /**
     * The Mic battery 50% level
     */
    public static final int MIC_BATTERY_50 = 3;

    /**
     * The Mic battery 75% level
     */
    public static final int MIC_BATTERY_75 = 4;

    /**
     * The Mic battery 100% level
     */
    public static final int MIC_BATTERY_100 = 5;

    // Forbidden constructor
    private MicBatteryLevel(){
    }
}
