package cip.edge;

import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.StringUtil;

/**
 * Sign-in for the off-premises service modes. The credentials (service domain, user and password
 * for the edge mode; activation code for the activation-code mode) are kept in the edge
 * properties, which the device's edge gateway reads; a sign-in stores them, switches the service
 * mode and sets the edge state to connecting. The gateway answers through the edge state and
 * notify properties, and this class keeps the error text that the login screens show for those
 * answers.
 */
public final class HEdgeProvider
{
    static final String SERVICE_DOMAIN = "device.settings.config.edge.servicedomainname";
    static final String USER_ID = "device.settings.config.edge.userid";
    static final String PASSWORD = "device.settings.config.edge.password";
    static final String ACTIVATION_CODE = "device.settings.config.huron.activationcode";

    /** Gateway error for a service domain that cannot be used; the user enters it again. */
    static final int CE_ERROR_SERVICE_DOMAIN = 156;

    /** An activation code is 16 digits; the dashes that group them are not counted. */
    private static final int ACTIVATION_CODE_LENGTH = 16;

    /**
     * The provider keeps no state of its own. The error text and code are static and shared by
     * every caller, and code 0 means no error.
     */
    private static HEdgeProvider instance = null;
    /**
     * Never null: setHedgeErrorMsg turns null into "", so callers compare it without a null check.
     */
    private static String hedgeErrorMsg = "";
    private static int hedgeErrorCode = 0;

    private HEdgeProvider()
    {
    }

    /**
     * Created on first use under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized HEdgeProvider getInstance()
    {
        if (instance == null)
        {
            instance = new HEdgeProvider();
        }
        return instance;
    }

    public static String getServiceDomain()
    {
        return getValue(SERVICE_DOMAIN);
    }

    public static String getUserName()
    {
        return getValue(USER_ID);
    }

    public static String getPassword()
    {
        return getValue(PASSWORD);
    }

    /**
     * A domain name of two or more labels of letters, digits and inner dashes, whose last label
     * is not all digits, so neither an IP address nor an activation code counts.
     */
    public static boolean isServiceDomain(String value)
    {
        // Null and empty values are refused before splitting; 253 characters is the bound on the
        // whole name.
        if (value == null || value.length() == 0 || value.length() > 253)
        {
            return false;
        }
        String[] labels = StringUtil.split(value, '.');
        if (labels.length < 2)
        {
            return false;
        }
        for (int i = 0; i < labels.length; i++)
        {
            String label = labels[i];
            // Each label has 1 to 63 characters and neither starts nor ends with a dash.
            if (label.length() == 0 || label.length() > 63
                || label.charAt(0) == '-' || label.charAt(label.length() - 1) == '-')
            {
                return false;
            }
            for (int j = 0; j < label.length(); j++)
            {
                char c = label.charAt(j);
                // The c < 128 test keeps only ASCII letters and digits, since isLetterOrDigit also
                // accepts letters of other scripts.
                if (!(Character.isLetterOrDigit(c) && c < 128) && c != '-')
                {
                    return false;
                }
            }
        }
        return !isDigits(labels[labels.length - 1]);
    }

    public static boolean isActivationCode(String value)
    {
        if (value == null)
        {
            return false;
        }
        // The dashes are dropped after trimming, so " 1234-5678-9012-3456 " counts as 16 digits.
        String code = StringUtil.replaceText(value.trim(), "-", "");
        return code.length() == ACTIVATION_CODE_LENGTH && isDigits(code);
    }

    /**
     * Stores the service domain when it is valid; otherwise sets the invalid-value error text.
     */
    public boolean setServiceDomain(String host)
    {
        if (!isServiceDomain(host))
        {
            // A null host appears as an empty value in the message.
            setHedgeErrorMsg(PhraseTags.EDGE_ERROR_MSG_INVALID_VALUE.toString(host == null ? "" : host));
            return false;
        }
        PropertyHelper.commitStringProperty(SERVICE_DOMAIN, host, true);
        return true;
    }

    /**
     * Edge-mode sign-in with the stored service domain.
     */
    public void signIn(String userId, String password)
    {
        // User and password survive a restart only while the password-persistent setting is on.
        boolean persist = EdgeUtilities.isEdgePWDPersistent();
        store(USER_ID, userId, persist);
        store(PASSWORD, password, persist);
        // Cleared before the mode switch, so the text of an earlier answer is not taken for the
        // answer to this sign-in.
        clearHedgeErrorMsg();
        EdgeUtilities.changeToEdgeMode();
        setCEServiceDomainIntoEdgeGateway();
        // Connecting is set last, after the credentials, mode and domain are in place.
        EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTING);
    }

    /**
     * Activation-code sign-in (digits only).
     */
    public void signIn(String activationCode)
    {
        // The activation code is never kept across restarts.
        store(ACTIVATION_CODE, activationCode, false);
        clearHedgeErrorMsg();
        EdgeUtilities.changeToHuronMode();
        EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTING);
    }

    public String signInFromDebugsh(String activationCode)
    {
        if (!isActivationCode(activationCode))
        {
            return "error: invalid activation code \"" + activationCode + "\"";
        }
        // The dashes are stripped here because signIn(String) stores the code as given.
        signIn(StringUtil.replaceText(activationCode.trim(), "-", ""));
        return "success";
    }

    public String signInFromDebugsh(String serviceDomain, String userId, String password)
    {
        // On failure setServiceDomain has already set the error text returned below.
        if (!setServiceDomain(serviceDomain))
        {
            return "error: " + getHedgeErrorMsg();
        }
        signIn(userId, password);
        return "success";
    }

    /**
     * Commits the stored service domain again, so that the gateway picks it up even when it did
     * not change.
     */
    public static void setCEServiceDomainIntoEdgeGateway()
    {
        PropertyHelper.commitStringPropertyAnyway(SERVICE_DOMAIN, getServiceDomain());
    }

    public static void setCECredentialsPersistent(int persistent)
    {
        // Any nonzero value means persistent.
        PropertyHelper.commitBooleanProperty("device.settings.config.edge.pwdpersistent", persistent != 0);
    }

    /**
     * Keeps the service domain, user and password across restarts.
     */
    public static void persistentEdgeInfo()
    {
        // Stores the current values again, now marked persistent, then writes them out.
        store(SERVICE_DOMAIN, getServiceDomain(), true);
        store(USER_ID, getUserName(), true);
        store(PASSWORD, getPassword(), true);
        SystemManager.getPropertyManager().flushProperties();
    }

    /**
     * Clears the user and password and stops keeping them; the service domain too when asked.
     */
    public static void removePersistentEdgeInfo(boolean withServiceDomain)
    {
        // Empty values are stored non-persistent, so nothing of the old credentials is kept.
        store(USER_ID, "", false);
        store(PASSWORD, "", false);
        if (withServiceDomain)
        {
            store(SERVICE_DOMAIN, "", false);
        }
        SystemManager.getPropertyManager().flushProperties();
    }

    public static void resetEdgeInfo()
    {
        removePersistentEdgeInfo(true);
        // A full reset also drops the activation code and any error text and code.
        store(ACTIVATION_CODE, "", false);
        clearHedgeErrorMsg();
    }

    public static String getHedgeErrorMsg()
    {
        return hedgeErrorMsg;
    }

    public static int getHedgeErrorCode()
    {
        return hedgeErrorCode;
    }

    /**
     * Only the text changes; the error code stays as it was.
     */
    public static void setHedgeErrorMsg(String msg)
    {
        hedgeErrorMsg = (msg == null) ? "" : msg;
    }

    public static void clearHedgeErrorMsg()
    {
        hedgeErrorMsg = "";
        hedgeErrorCode = 0;
    }

    /**
     * Error reported by the gateway in edge mode; 0 clears it.
     */
    public static void setCEErrorMsg(int code)
    {
        // The code is kept even for 0, so getHedgeErrorCode reports the last answer.
        hedgeErrorCode = code;
        if (code == 0)
        {
            hedgeErrorMsg = "";
        }
        else if (code == CE_ERROR_SERVICE_DOMAIN)
        {
            // The message names the stored domain, for the user to correct.
            hedgeErrorMsg = PhraseTags.EDGE_ERROR_MSG_INVALID_VALUE.toString(getServiceDomain());
        }
        else
        {
            hedgeErrorMsg = PhraseTags.getPhraseText(PhraseTags.EDGE_FAILED_DECRIPTION);
        }
    }

    /**
     * Error reported by the gateway in activation-code mode; 0 clears it.
     */
    public static void setHuronErrorMsg(int code)
    {
        hedgeErrorCode = code;
        switch (code)
        {
            case 0:
                hedgeErrorMsg = "";
                return;
            // 401 and 403 both show the invalid-token text.
            case EdgeInterface.EDGE_NOTIFY_401_ERROR:
            case EdgeInterface.EDGE_NOTIFY_403_ERROR:
                hedgeErrorMsg = PhraseTags.getPhraseText(PhraseTags.HURON_ERROR_INVALID_TOKEN);
                return;
            case EdgeInterface.EDGE_NOTIFY_407_ERROR:
                hedgeErrorMsg = PhraseTags.getPhraseText(PhraseTags.HURON_ERROR_MSG_TLS_AUTH);
                return;
            case EdgeInterface.EDGE_NOTIFY_409_ERROR:
                hedgeErrorMsg = PhraseTags.getPhraseText(PhraseTags.HURON_ERROR_MSG_VALIDATION);
                return;
            case EdgeInterface.HURON_CFG_CORRUPT_ERROR:
                hedgeErrorMsg = PhraseTags.getPhraseText(PhraseTags.HURON_CONFIG_CORRUPTED);
                return;
            default:
                hedgeErrorMsg = PhraseTags.getPhraseText(PhraseTags.HURON_ERROR_MSG_UNKNOWN);
        }
    }

    /**
     * True when the text is the current provider message and it is not one of the progress
     * texts (connecting, QR code read) that the login screens put there too.
     */
    public static boolean isErrorMsg(String text)
    {
        // An empty text never counts as an error, even while no error is set.
        return text != null && text.length() > 0 && text.equals(hedgeErrorMsg)
            && !text.equals(PhraseTags.getPhraseText(PhraseTags.EDGE_CONNECTING))
            && !text.equals(PhraseTags.getPhraseText(PhraseTags.EDGE_QR_CODE_SCAN_SUCCESS));
    }

    private static String getValue(String name)
    {
        if (Property.propertyExists(name))
        {
            String value = ((StringProperty) Property.getProperty(name)).getValue();
            // A missing property and a null value both read as "".
            return (value == null) ? "" : value;
        }
        return "";
    }

    private static void store(String name, String value, boolean persist)
    {
        PropertyHelper.createStringProperty(name, value, true, persist);
        Property.getProperty(name).commit();
    }

    private static boolean isDigits(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (!Character.isDigit(s.charAt(i)))
            {
                return false;
            }
        }
        // An empty string is not digits, so "" fails both isServiceDomain's last-label test and
        // isActivationCode.
        return s.length() > 0;
    }
}
