package cip.mic;

/**
 * 
 * Definition of RF Power range for the wireless mic class
 * 
 */

public final class RFPowerRange {
    /**
     * Range to set the RF power level to 'Low'
     */
    public static final int RF_POWER_LOW = 1;

    /**
     * Range to set the RF power level to 'Medium'
     */
    public static final int RF_POWER_MEDIUM = 2;

    /**
     * Range to set the RF power level to 'High'
     */
    public static final int RF_POWER_HIGH = 3;

    // Forbidden constructor
    private RFPowerRange(){
    }
}
