package cip.setg;

import cip.props.IntegerProperty;

/**
 * Integer property that holds the phone's power source: 0 wall power, 1 inline power from the
 * switch.
 */
public class PowerConsumptionProperty extends IntegerProperty
{
    public static final int INLINE_POWER = 1;

    /**
     * Any value other than 1, including wall power 0, reads as not inline.
     */
    public boolean isInlinePowered()
    {
        return getValue() == INLINE_POWER;
    }
}
