package cip.cfg;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.tftp.ITftpListener;
import cip.xml.XmlDefaultConfigObject;

/**
 * Class that contains basic configuration data that needs to be maintained
 * regardless of the configuration protocol. Derived classes work from this base
 * class to implement protocol specific behavior.
 */
abstract class Config
    implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {

  /** Identifiers of the multi-level configuration values. */
  private static final class MultiLevelConfig {
    /**
     * Each identifier must stay unique within this class. Values run from 1 to 58, skip 59 to 69,
     * then resume at 70.
     */
    public static final int        RTCP                          = 1;
    public static final int        SETTINGACESS                  = 2;
    public static final int        VIDEOCAP                      = 3;
    public static final int        WEBACESS                      = 4;
    public static final int        PEERFIRMWARESHARE             = 5;
    public static final int        LOADSERVER                    = 6;
    public static final int        LOADSERVERIPV6                = 7;
    public static final int        CDPPCPORT                     = 8;
    public static final int        CDPSWPORT                     = 9;
    public static final int        LLDPPCPORT                    = 10;
    public static final int        LLDPSWPORT                    = 11;
    public static final int        DAYSDISPLAYNOTACTIVE          = 12;
    public static final int        DISPLAYONTIME                 = 13;
    public static final int        DISPLAYONDURATION             = 14;
    public static final int        DISPLAYONIDLE                 = 15;
    public static final int        AUTH8021X                     = 16;
    public static final int        WEBPROTOCOL                   = 17;
    public static final int        ENABLEMUTEFEATURE             = 18;
    public static final int        PORTAUTOLINKSYNC              = 19;
    public static final int        SWREMOTECONFIG                = 20;
    public static final int        PCREMOTECONFIG                = 21;
    public static final int        EIGHTY_BIT_SRTCP              = 22;
    public static final int        SSHACCESS                     = 23;
    public static final int        FIPSMODE                      = 24;
    public static final int        EWENABLEDAYS                  = 25;
    public static final int        EWPOWERONTIME                 = 26;
    public static final int        EWPOWEROFFTIME                = 27;
    public static final int        EWPOWEROFFIDLETIME            = 28;
    public static final int        EWDOMAIN                      = 29;
    public static final int        EWSECRET                      = 30;
    public static final int        EWALERTENABLE                 = 31;
    public static final int        EWALLOWOVERRIDE               = 32;
    public static final int        INCOMINGCALLTOASTTIMER        = 33;
    public static final int        TLSRESUMPTIONTIMER            = 34;
    public static final int        USB1                          = 35;
    public static final int        USB2                          = 36;
    public static final int        BT                            = 37;
    public static final int        JOINANDDIRECTTRANSFER         = 38;
    public static final int        LOGCALLFROMSHAREDLINE         = 39;
    public static final int        HOLDRESUMEKEY                 = 40;
    public static final int        RINGLOCALE                    = 41;
    public static final int        ALLCALLSONPRIM                = 42;
    public static final int        REVERTTOALLCALLS              = 43;
    public static final int        WIFI                          = 44;
    public static final int        HOTSPOT                       = 45;
    public static final int        DEFAULT_WALLPAPER_FILE        = 46;
    public static final int        PRIVIDEDIALTONEFROMRELEASEKEY = 47;
    public static final int        BTPBAP                        = 48;
    public static final int        BTHFU                         = 49;
    public static final int        ACTIONABLE_INCOMING_CALL_ALERT = 50;
    public static final int        SHOW_CALLHISTORY_FOR_SELECTEDLINE = 51;
    public static final int        SIMPLIFIED_NEW_CALL           = 52;
    public static final int        KEM_ONE_COLUMN_ENABLE         = 53;
    public static final int        LOWEST_ALERTING_LINE_STATE_PRIORITY = 54;

    public static final int        LOG_PROFILE                   = 55;
    public static final int        LOG_SERVER                    = 56;
    public static final int        REMOTE_LOG                    = 57;

    public static final int NEW_CALL_ROLL_OVER = 58;

    /**
     * The jump from 58 to 70 leaves 59 to 69 unassigned. Reusing one of them for a new entry would
     * not collide with any identifier shown here.
     */
    public static final int IPV6_LOG_SERVER = 70;

    public static final int DF_BIT = 71;
    public static final int DISPLAY_ON_WHEN_INCOMING_CALL = 72;
    public static final int POWERNEG                = 73;
    public static final int CONSOLE_ACCESS = 74;

    public static final int DETECT_CM_CONNECTION_FAILURE = 75;

    public static final int HANDSET_WIDEBAND_ENABLE = 76;

    public static final int EDGE_PWD_PERSISTENT  = 77;

    public static final int PRT_URL = 78;

    public static final int QED_CONTROLLED_ADMIN_PASSWORD = 79;

    public static final int WEBADMIN = 80;

    public static final int START_VIDEO_PORT = 81;

    public static final int STOP_VIDEO_PORT = 82;

    /**
     * This constant and the next are declared as byte, unlike the int constants around them. Both
     * values fit in a byte, and they widen to int wherever an int identifier is expected.
     */
    public static final byte EnableEEEPcPort = 83;

    public static final byte EnableEEESwPort = 84;

    public static final int LINE_MODE = 85;

    public static final int WLAN_AUTH_ATTEMPTS = 86;
    public static final int WLAN_AUTH_PROMPT_MODE = 87;
    public static final int WLAN_SCEP_SERVER = 88;
    public static final int WLAN_SCEP_CERTFINGERPRINT = 89;

    /**
     * The highest identifier is 91. A new entry should take a value not already listed, such as 92
     * or one from the 59 to 69 gap.
     */
    public static final int SYMPHONY_UI = 90;
    public static final int ADMIN_CONFIGURABLE_RINGER = 91;
   
  }

  /**
   * Subclasses turn one parsed default configuration entry and its parameter object into protocol
   * specific settings.
   */
  abstract void convertProtocolSpecificDefaultConfigData(
      XmlDefaultConfigObject cfgObj, XmlDefaultConfigParmObject parmObj);

  abstract boolean isRegistered();

  abstract void checkProperties();

  abstract void register();

  /**
   * For the protocol specific configuration subclass to update the protocol
   * properties defaults.
   */
  abstract boolean setProtocolDefaultConfigProperties(XmlDefaultConfigObject
      propObj);

  abstract void resetConfigSIPProperties();

  abstract void setProtocolEMCCmode(boolean flag);

  /**
   * The server is passed as a String together with a separate port number.
   */
  abstract void setProtocolEMCCserver(String serverObj, int port);

  abstract boolean isSoftReseting();

  /**
   * Returns true only when the tftpcode property exists and holds 7. If the property is missing,
   * the result is false rather than an error.
   */
  public static boolean isTftpTimeout() {
    boolean isTimeout = false;
    // Checking existence first means a missing property never reaches the cast and getValue call
    // below.
    if (Property.propertyExists("device.settings.config.sipprofile.local.tftpcode")) {
      // tftp code 7 marks a timeout
      if (((IntegerProperty) Property.getProperty(
          "device.settings.config.sipprofile.local.tftpcode")).getValue() == 7) {
        isTimeout = true;
      }
    }
    return isTimeout;
  }
}
