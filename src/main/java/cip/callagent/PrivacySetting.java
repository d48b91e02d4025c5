/*
 * A fixed enumeration of three call privacy levels built on IntEnum. Each instance passes its int
 * value to the superclass and keeps a label that toString returns.
 */
package cip.callagent;

import cip.util.IntEnum;

//****************************************************************************
//CLASS:       PrivacySetting
//
//Description: The privacy setting of a call.
//****************************************************************************
public class PrivacySetting extends IntEnum {
    /**
     * The raw values 0, 1 and 2 order the levels from no privacy to full privacy.
     */
    private static final int PRIVACY_NONE_SETTING     = 0;
    private static final int PRIVACY_LIMITED_SETTING  = 1;
    private static final int PRIVACY_FULL_SETTING     = 2;

    private String privacySettingLabel;
    
    /**
     * The constructor is private, so the three public constants below are the only instances.
     */
    private PrivacySetting(String privacySettingLabel, int value) {
        super(value);
        this.privacySettingLabel = privacySettingLabel;
    }
    
    public String toString() {
        return privacySettingLabel;
    }
    
    public static final PrivacySetting PRIVACY_NONE = new PrivacySetting("PRIVACY_NONE", PRIVACY_NONE_SETTING);
    public static final PrivacySetting PRIVACY_LIMITED = new PrivacySetting("PRIVACY_LIMITED", PRIVACY_LIMITED_SETTING);
    public static final PrivacySetting PRIVACY_FULL = new PrivacySetting("PRIVACY_FULL", PRIVACY_FULL_SETTING);
}
