package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * A Property to hold the configured Band Mode.
 */
public final class HotspotBandConfigProperty extends IntegerProperty
{

    /**
     * Creates a Property with the default Band Mode of Auto.
     */
    public HotspotBandConfigProperty()
    {
        this(HotspotBandMode.HOTSPOT_AUTO_BAND);
    }

    /**
     * Creates a Property with the specified Band mode.
     */
    public HotspotBandConfigProperty (int configBandMode)
    {
        super(configBandMode);
    }

    /**
     * Creates a Property with the specified Band mode.
     */
    public HotspotBandConfigProperty (Integer configBandModeInit)
    {
        super(configBandModeInit.intValue());
    }

    // Methods

    /**
     * Whether the Band mode is set to 2.4 Band Only.
     */
    public boolean is24BandOnly()
    {
        if (getValue() == HotspotBandMode.HOTSPOT_24_BAND_ONLY)
        {
            return true;
        }
        return false;
    }

    /**
     * Whether the Band Mode is set to 5.0 Band only.
     */
    public boolean is50BandOnly()
    {
        if (getValue() == HotspotBandMode.HOTSPOT_5_BAND_ONLY)
        {
            return true;
        }
        return false;
    }

    /**
     * Whether the Band Mode is set to Auto.
     */
    public boolean isAutoBand()
    {
        if (getValue() == HotspotBandMode.HOTSPOT_AUTO_BAND)
        {
            return true;
        }

        return false;
    }

    /**
     * Auto band is checked first. A value outside the three modes returns an empty string.
     */
    public String getConfiguredValue()
    {
        String value = "";
        if (isAutoBand())
        {
        	value = PhraseTags.getPhraseText(PhraseTags.WLAN_AUTO_BAND);
        }
        else if (is24BandOnly()) 
        {
        	value = PhraseTags.getPhraseText(PhraseTags.WLAN_24_BAND_ONLY);
        }
        else if (is50BandOnly())
        {
        	value = PhraseTags.getPhraseText(PhraseTags.WLAN_50_BAND_ONLY);
        }

        return value;
    }

    /**
     * Returns the version of the class.
     */
    public final int getClassVersion()
    {
        return 1;
    }

    public String toString()
    {
        return getConfiguredValue();
    }
}
