package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * A Property to hold the configured Authentication Mode.
 */
public final class HotspotAuthConfigProperty extends IntegerProperty
{

    // Constructors

    /**
     * Creates a Property with the default Authentication Mode of None.
     */
    public HotspotAuthConfigProperty()
    {
        this(HotspotAuthMode.HOTSPOT_AUTH_MODE_NONE);
    }

    /**
     * Creates a Property with the specified Authentication mode.
     */
    public HotspotAuthConfigProperty (int configAuthMode)
    {
        super(configAuthMode);
    }

    /**
     * Creates a Property with the specified Authentication mode.
     */
    public HotspotAuthConfigProperty (Integer configAuthModeInit)
    {
        super(configAuthModeInit.intValue());
    }

    // Methods
    
    /**
     * Whether Authentication mode is set to None.
     */
    public boolean isAuthNONE()
    {
        if (getValue() == HotspotAuthMode.HOTSPOT_AUTH_MODE_NONE)
        {
            return true;
        }
        return false;
    }

    /**
     * Whether Authentication mode is set to WEP.
     */
    public boolean isAuthWEP()
    {
        if (getValue() == HotspotAuthMode.HOTSPOT_AUTH_MODE_WEP)
        {
            return true;
        }
        return false;
    }
    /**
     * Whether Authentication mode is set to PSK.
     */
    public boolean isAuthPSK()
    {
        if (getValue() == HotspotAuthMode.HOTSPOT_AUTH_MODE_PSK)
        {
            return true;
        }
        return false;
    }
    /**
     * Whether Authentication mode is set to EAP-FAST.
     */
    public boolean isAuthEAPFAST()
    {
        if (getValue() == HotspotAuthMode.HOTSPOT_AUTH_MODE_EAP_FAST)
        {
            return true;
        }
        return false;
    }
    /**
     * Whether Authentication mode is set to PEAP-MS.
     */
    public boolean isAuthPEAPMS()
    {
        if (getValue() == HotspotAuthMode.HOTSPOT_AUTH_MODE_PEAP_MSCHAPV2)
        {
            return true;
        }
        return false;
    }
    

    /**
     * Returns the localized text for the current mode, or an empty string for any value without a
     * phrase, for example PEAP-GTC (5).
     */
    public String getConfiguredValue()
    {
        String value = "";
        if (isAuthNONE())
        {
        	value = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_NONE);
        }
        else if (isAuthWEP()) 
        {
        	value = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_WEP);
        }
        else if (isAuthPSK())
        {
        	value = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PSK);
        }
        else if (isAuthEAPFAST())
        {
        	value = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_EAP_FAST);
        }
        else if (isAuthPEAPMS())
        {
        	value = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PEAP_MSCHAPV2);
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
