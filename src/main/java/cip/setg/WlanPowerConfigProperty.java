package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * Integer property that holds a power save mode, -1 through 3. Maximum mode, 4, is the upper bound
 * and is not itself a mode.
 */
public final class WlanPowerConfigProperty extends IntegerProperty
{
    /**
     * No power save currently active
     *
     */
    public static final int WLAN_POWER_SAVE_NONE = -1;

    /**
     * UPSD or PS Poll power save modes active
     *
     */
    public static final int WLAN_AUTO_UPSD_PSPOLL = 0;

    /**
     * Reserved
     *
     */
    public static final int WLAN_RESERVED_UPSD_ACTIVE = 1;

    /**
     * Reserved
     *
     */
    public static final int WLAN_RESERVED_PSPOLL = 2;

    /**
     * Active mode only
     *
     */
    public static final int WLAN_ACTIVE_ONLY = 3;

    /**
     * Upper bound of the power save modes.
     *
     */
    public static final int WLAN_POWER_SAVE_MAX_MODE = 4;

    /**
     * Returns the classes version for serialization.
     */
    @Override
    public final int getClassVersion()
    {
        // Serialization version of this class. Changing the stored format needs a new number.
        return 1;
    }

    /**
     * Constructs the <code>class</code> instance.
     */
    public WlanPowerConfigProperty()
    {
        // With no argument, the property defaults to no power save (-1).
        this(WLAN_POWER_SAVE_NONE);
    }

    /**
     * Constructs the <code>class</code> instance.
     *
     * @param value
     *            the configured power save mode.
     */

    public WlanPowerConfigProperty(int value)
    {
        super(value);
    }

    public WlanPowerConfigProperty(Integer value)
    {
        // Unboxes the argument, so a null Integer throws NullPointerException.
        super(value.intValue());
    }

    /**
     * UpSD or PsPoll is active.
     *
     * @return <code>true</code> if UpSD or PsPoll is active, otherwise
     *         <code>false</code>.
     */
    public boolean isPsPoll()
    {
        // True only for mode 0.
        if (this.getValue() == WlanPowerConfigProperty.WLAN_AUTO_UPSD_PSPOLL)
        {
            return true;
        }
        return false;
    }

    /**
     * Reserved.
     *
     * @return <code>true</code> if the reserved UPSD active mode is set.
     */
    public boolean isActive()
    {
        if (this.getValue() == WlanPowerConfigProperty.WLAN_RESERVED_UPSD_ACTIVE)
        {
            return true;
        }
        return false;
    }

    /**
     * Reserved.
     *
     * @return <code>true</code> if the reserved PS Poll mode is set.
     */
    public boolean isReserverPoll()
    {
        if (this.getValue() == WlanPowerConfigProperty.WLAN_RESERVED_PSPOLL)
        {
            return true;
        }
        return false;
    }

    /**
     * Active mode only.
     *
     * @return <code>true</code> if the active only mode is set.
     */
    public boolean isActiveOnly()
    {
        if (this.getValue() == WlanPowerConfigProperty.WLAN_ACTIVE_ONLY)
        {
            return true;
        }
        return false;
    }

    /**
     * Get the configured value.
     *
     * @return the configured value.
     */
    public String getConfiguredValue()
    {
        // Values without a phrase, -1 included, give an empty string.
        String rs = "";

        if (this.getValue() == WlanPowerConfigProperty.WLAN_AUTO_UPSD_PSPOLL)
        {
            rs = PhraseTags.getPhraseText(PhraseTags.WLAN_AUTO_UPSD_PSPOLL);

        }
        else if (this.getValue() == WlanPowerConfigProperty.WLAN_RESERVED_UPSD_ACTIVE)
        {
            rs = PhraseTags.getPhraseText(PhraseTags.WLAN_RESERVED_UPSD_ACTIVE);
        }

        else if (this.getValue() == WlanPowerConfigProperty.WLAN_RESERVED_PSPOLL)
        {
            rs = PhraseTags.getPhraseText(PhraseTags.WLAN_RESERVED_PSPOLL);
        }

        else if (this.getValue() == WlanPowerConfigProperty.WLAN_ACTIVE_ONLY)
        {
            rs = PhraseTags.getPhraseText(PhraseTags.WLAN_ACTIVE_ONLY);
        }
        return rs;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return this.getConfiguredValue();
    }
}
