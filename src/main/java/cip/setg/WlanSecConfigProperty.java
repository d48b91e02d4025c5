package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * Integer property that holds the WLAN security mode, -1 through 7.
 */
public final class WlanSecConfigProperty extends IntegerProperty
{
    public static final int WLAN_SECURITY_MODE_INVALID = -1;

    public static final int WLAN_SECURITY_MODE_NONE = 0;

    public static final int WLAN_SECURITY_MODE_WEP = 1;

    public static final int WLAN_SECURITY_MODE_PSK = 2;

    public static final int WLAN_SECURITY_MODE_EAP_FAST = 3;

    public static final int WLAN_SECURITY_MODE_PEAP_MSCHAPV2 = 4;

    public static final int WLAN_SECURITY_MODE_PEAP_GTC = 5;

    public static final int WLAN_SECURITY_MODE_EAP_TLS = 6;

    public static final int WLAN_SECURITY_MODE_EAP_AUTO = 7;

    /**
     * Returns the classes version for serialization.
     */
    @Override
    public final int getClassVersion()
    {
        // Serialization version of this class.
        return 1;
    }

    /**
     * Constructor.
     */
    public WlanSecConfigProperty()
    {
        // With no argument, the mode defaults to no security (0).
        this(WlanSecConfigProperty.WLAN_SECURITY_MODE_NONE);
    }

    /**
     * Constructor.
     *
     * @param modeval
     *            default value for security mode.
     */
    public WlanSecConfigProperty(int modeval)
    {
        super(modeval);

    }

    public WlanSecConfigProperty(Integer modeval)
    {
        // Unboxes the argument, so a null Integer throws NullPointerException.
        super(modeval.intValue());

    }

    /**
     * Checks if there is no security set.
     *
     * @return <code>true</code> if there is no security, otherwise
     *         <code>false</code>.
     */

    public boolean isSecNONE()
    {
        return WlanSecurityMode.isSecNONE(getValue());
    }

    /**
     * Checks if WEP security is active.
     *
     * @return <code>true</code> if WEP security is active, otherwise
     *         <code>false</code>.
     */

    public boolean isSecWEP()
    {
        return WlanSecurityMode.isSecWEP(getValue());
    }

    /**
     * Checks if PSK security is active.
     *
     * @return <code>true</code> if PSK security is active, otherwise
     *         <code>false</code>.
     */

    public boolean isSecPSK()
    {
        return WlanSecurityMode.isSecPSK(getValue());
    }

    /**
     * Checks if EAP-FAST security is active.
     *
     * @return <code>true</code> if EAP-FAST security is active, otherwise
     *         <code>false</code>.
     */

    public boolean isSecEAPFast()
    {
        return WlanSecurityMode.isSecEAPFast(getValue());
    }

    /**
     * Checks if PEAP-MSCHAPV2 security is active.
     *
     * @return <code>true</code> if PEAP-MSCHAPV2 security is active, otherwise
     *         <code>false</code>.
     */

    public boolean isSecPEAP()
    {

        return WlanSecurityMode.isSecPEAP(getValue());
    }

    /**
     * Checks if PEAP-GTC security is active.
     *
     * @return <code>true</code> if PEAP-GTC security is active, otherwise
     *         <code>false</code>.
     */

    public boolean isSecPEAPGTC()
    {
        return WlanSecurityMode.isSecPEAPGTC(getValue());
    }

    /**
     * Checks if EAP-TLS security is active.
     *
     * @return <code>true</code> if EAP-TLS security is active, otherwise
     *         <code>false</code>.
     */

    public boolean isSecEAPTLS()
    {
        return WlanSecurityMode.isSecEAPTLS(getValue());
    }

    /**
     * Checks if EAP-Auto security is active.
     *
     * @return <code>true</code> if EAP-Auto security is active, otherwise
     *         <code>false</code>.
     */

    public boolean isSecEAPAuto()
    {
        return WlanSecurityMode.isSecEAPAuto(getValue());
    }

    /**
     * Method isSecUsingUIDAndPwd
     *
     * @return <code>true</code> if the security mode uses user id and
     *         password, otherwise <code>false</code>.
     */
    public boolean isSecUsingUIDAndPwd()
    {

        // These modes are the ones that ask for a user id and password. EAP-TLS, PSK and WEP are
        // not among them.
        return this.isSecEAPFast() || this.isSecPEAPGTC() || this.isSecPEAP()
               || this.isSecEAPAuto();
    }

    /**
     * Get the configured value.
     *
     * @param securityMode
     *            the security mode.
     * @return the configured value.
     */

    public static String getConfiguredValue(int securityMode)
    {
        // Invalid or unknown modes give an empty string.
        String rs = "";
        if (WlanSecurityMode.isSecWEP(securityMode))
        {
            rs = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_WEP);
        }
        else if (WlanSecurityMode.isSecEAPFast(securityMode))
        {
            rs = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_EAP_FAST);
        }

        else if (WlanSecurityMode.isSecNONE(securityMode))
        {
            rs = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_NONE);
        }

        else if (WlanSecurityMode.isSecPSK(securityMode))
        {
            rs = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PSK);
        }

        else if (WlanSecurityMode.isSecPEAP(securityMode))
        {
            rs = PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PEAP_MSCHAPV2);
        }
        else if (WlanSecurityMode.isSecPEAPGTC(securityMode))
        {
            // These two names are literals, not localized phrases, so they stay the same in every
            // language.
            rs = "PEAP-GTC";
        }
        else if (WlanSecurityMode.isSecEAPTLS(securityMode))
        {
            rs = "EAP-TLS";
        }
        else if (WlanSecurityMode.isSecEAPAuto(securityMode))
        {
            rs = PhraseTags.getPhraseText(3706);
        }
        TraceDefaults.traceInterface.debug("WlanSecConfigProperty::getConfiguredValue", "?", "rs="
                                           + rs);
        return rs;
    }

    /**
     * Get the display value of the given security mode.
     *
     * @param mode
     *
     * @return String
     *
     */

    public static String getDisplayValue(int mode)
    {
        return getConfiguredValue(mode);
    }

    /**
     * Get the configured value.
     *
     * @return the configured value.
     */
    public String getConfiguredValue()
    {
        return getConfiguredValue(getValue());
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return this.getConfiguredValue();
    }

    /**
     * Get the value of the configured security mode
     *
     */
    public static Object getPropertyValue()
    {
        // Returns null if the property does not exist. Otherwise a pending provisional value wins
        // over the stored one.
        Object securityConfigValue = null;

        if (Property.propertyExists("device.settings.wlan.securitymode"))
        {
            final WlanSecConfigProperty securityConfigProp =
                (WlanSecConfigProperty)Property.getProperty("device.settings.wlan.securitymode");

            if (securityConfigProp.getProvisionalIF().hasProvisionalValue())
            {
                securityConfigValue = securityConfigProp.getProvisionalIF().getProvisionalValue();
            }
            else
            {
                // The stored int is boxed, so callers always get an Object.
                securityConfigValue = new Integer(securityConfigProp.getValue());
            }
        }
        return securityConfigValue;
    }
}
