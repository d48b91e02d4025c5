package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * A <code>WlanAccessConfigProperty</code> object represents access config info,
 * auto, single access point, continuous scan, unknown.
 */
public final class WlanAccessConfigProperty extends IntegerProperty {

    /**
     * Unmapped value
     */
    public static final int WLAN_SCAN_NONE = WlanAccessConfig.WLAN_SCAN_NONE;

    /**
     * Auto scan.
     */
    public static final int WLAN_SCAN_AUTO = WlanAccessConfig.WLAN_SCAN_AUTO;

    /**
     * Single access point scan.
     */
    public static final int WLAN_SCAN_SINGLE_AP = WlanAccessConfig.WLAN_SCAN_SINGLE_AP;

    /**
     * Continuous scan.
     */
    public static final int WLAN_SCAN_CONTINUOUS = WlanAccessConfig.WLAN_SCAN_CONTINUOUS;

    /**
     * The maximum value.
     */
    public static final int WLAN_SCAN_MAX = WlanAccessConfig.WLAN_SCAN_MAX;

    /**
     * Creates an access config property with WLAN_SCAN_NONE value.
     */
    public WlanAccessConfigProperty() {
        this(WLAN_SCAN_NONE);
    }

    /**
     * Creates an access config property with the specified access config value.
     * 
     * @param config
     *            The access config value.
     */
    public WlanAccessConfigProperty(int config) {
        super(config);
    }

    /**
     * Creates an access config property with the specified access config value.
     * 
     * @param config
     *            The access config value.
     */
    public WlanAccessConfigProperty(Integer config) {
        // Unboxing a null Integer throws NullPointerException.
        super(config.intValue());
    }

    /**
     * Tests if access config auto.
     * 
     * @return <code>true</code> if access config is auto;
     *         <code>false</code> otherwise.
     */
    public boolean isAuto() {
        return (getValue() == WlanAccessConfigProperty.WLAN_SCAN_AUTO) ? true
                : false;
    }

    /**
     * Tests if access config single access point.
     * 
     * @return <code>true</code> if access config is single access point;
     *         <code>false</code> otherwise.
     */
    public boolean isSingleAp() {
        return (getValue() == WlanAccessConfigProperty.WLAN_SCAN_SINGLE_AP) ? true
                : false;
    }

    /**
     * Tests if access config continuous.
     * 
     * @return <code>true</code> if access config is continuous;
     *         <code>false</code> otherwise.
     */
    public boolean isContinuous() {
        return (getValue() == WlanAccessConfigProperty.WLAN_SCAN_CONTINUOUS) ? true
                : false;
    }

    /**
     * Returns string representing configurations of WLAN scanning.
     * 
     * @return string representing access config value.
     */
    public String getConfiguredValue() {
        String returnValue = "";

        String accessConfig = "jjtodo";
        if (getValue() == WlanAccessConfigProperty.WLAN_SCAN_AUTO) {
            accessConfig =
                    PhraseTags.getPhraseText(PhraseTags.WLAN_SCAN_AUTO);
        } else if (getValue() == WlanAccessConfigProperty.WLAN_SCAN_SINGLE_AP) {
            accessConfig =
                    PhraseTags.getPhraseText(PhraseTags.WLAN_SCAN_SINGLE_AP);
        } else if (getValue() == WlanAccessConfigProperty.WLAN_SCAN_CONTINUOUS) {
            accessConfig =
                    PhraseTags.getPhraseText(PhraseTags.WLAN_SCAN_CONTINUOUS);
        } else {
            // WLAN_SCAN_NONE and any value with no mapping display as an empty string.
            accessConfig = "";
        }
        returnValue = accessConfig;
        return returnValue;
    }

    /**
     * {@inheritDoc}
     */
    public final int getClassVersion() {
        // Version 1 of this property's class layout, returned to the property framework through
        // getClassVersion.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return getConfiguredValue();
    }
}
