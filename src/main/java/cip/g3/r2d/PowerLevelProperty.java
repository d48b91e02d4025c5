package cip.g3.r2d;

import cip.props.IntegerProperty;

/**
 * An EnergyWise power level (one of the EnergywisePowerLevel values, or REJECT_CHANGE), such as
 * the level the switch asks for ("device.settings.energywise.swpowerlevel") and the phone's own
 * ("device.settings.energywise.phonepowerlevel"). A new property holds full power.
 */
public final class PowerLevelProperty extends IntegerProperty
{
    public PowerLevelProperty()
    {
        // A new property holds full power until a level is set.
        super(EnergywisePowerLevel.ENERGYWISE_OP_FULL);
    }

    /** True for the non-operational levels (shut, hibernate, sleep), which power the phone down. */
    public boolean isNoOperative()
    {
        int value = getValue();
        // Relies on shut through sleep being consecutive values; any level outside that range
        // counts as operative.
        return value >= EnergywisePowerLevel.ENERGYWISE_NOOP_SHUT
            && value <= EnergywisePowerLevel.ENERGYWISE_NOOP_SLEEP;
    }
}
