package cip.g3.r2d;

/**
 * This code represents a class of constants for the different basic energy power levels
 * that a device can be in and return when queried for a list of legal power levels. 
 */
final class EnergywisePowerLevel
    {

    // hidden constructor
    private EnergywisePowerLevel()
        {
        }

    //
    // constants

    public static final int REJECT_CHANGE = -1;

    //
    // These must be kept in the order of increasing power level.
    //

    public static final int ENERGYWISE_NOOP_SHUT = 0;

    /**
     * The values rise by one from 0, so callers can compare power levels with < and >.
     */
    public static final int ENERGYWISE_NOOP_HIBERNATE = 1;

    public static final int ENERGYWISE_NOOP_SLEEP = 2;

    public static final int ENERGYWISE_SB_STANDBY = 3;

    public static final int ENERGYWISE_SB_READY = 4;

    public static final int ENERGYWISE_SB_LOW = 5;

    public static final int ENERGYWISE_SB_FRUGAL = 6;

    public static final int ENERGYWISE_SB_MEDIUM = 7;

    public static final int ENERGYWISE_OP_REDUCED = 8;

    public static final int ENERGYWISE_OP_HIGH = 9;

    public static final int ENERGYWISE_OP_FULL = 10;

    }
