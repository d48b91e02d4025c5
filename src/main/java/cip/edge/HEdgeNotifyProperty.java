/*
 * Holds gateway notifications as a string of the form "code,details", and its setter always flags
 * a change, so assigning the same value again is still reported. Static helpers take the leading
 * numeric code, which is valid from 1 to 15 and 0 otherwise, and the following detail text.
 * getStatusMessage turns both into display text. Callers parse the property value with
 * getNotificationCode and getNotificationDescription, then pass both results to getStatusMessage.
 */
package cip.edge;

import cip.props.StringProperty;
import cip.util.StringUtil;

public class HEdgeNotifyProperty extends StringProperty {

    /**
     * The codes run from 1 to 15 with no gaps; getNotificationCode accepts only values from
     * GWAY_CE_DNSSRV_FAILED to GWAY_SERVER_CONNECT_FAILED, so a new code must fall inside that
     * range or the upper check must be extended.
     */
    public static final int GWAY_CE_DNSSRV_FAILED           = 1;
    public static final int GWAY_HURON_DNS_FAILED           = 2;

    public static final int GWAY_CE_AUTH_FAILED             = 3;
    public static final int GWAY_CERT_AUTH_FAILED           = 4;
    public static final int GWAY_CERT_HOST_MISMATCH         = 5;

    public static final int GWAY_CERT_TIME_NOT_YET_VALID_ERR = 6;
    public static final int GWAY_CERT_TIME_EXPIRED_ERR       = 7;

    public static final int GWAY_EDGE_DOWNLOAD_FAILED       = 8;
    public static final int GWAY_EDGE_PARSE_FAILED          = 9;

    public static final int GWAY_HURON_AUTH_FAILED          = 10;
    public static final int GWAY_SELF_PROV_FAILED           = 11;

    public static final int GWAY_EDGE_PARSE_NO_V4_ADDR      = 12;

    public static final int GWAY_TOKEN_REFRESH_FAILED       = 13;
    public static final int GWAY_TOKEN_REFRESH_RETRY        = 14;

    public static final int GWAY_SERVER_CONNECT_FAILED      = 15;

    //only used in the EDGE_NOTIFY initial value
    public static final String HEDGE_NOTIFY_INITIAL_VALUE = "";

    public HEdgeNotifyProperty()
    {
        super(HEDGE_NOTIFY_INITIAL_VALUE);
    }

    /**
     * Assign the property a new value and always mark the property as changed.
     * @param newValue the property value to be assigned
     * @return true if the value assignment was successful
     */
    public boolean setValue(String newValue) {
        // The change flag is set whatever rc is, so listeners see a change even when the value is
        // unchanged.
        boolean rc = super.setValue(newValue);
        super.setPropertyChanged();
        return rc;
    }

    /**
     * static utility function
     * parse the string & retrieve the error code
     * @param pv property value to parse
     */
    public static int getNotificationCode(String pv)
    {
        // Null or blank input yields 0, which is outside the valid codes and stands for no
        // notification.
        if (pv == null || pv.trim().length() == 0)
            return 0;

        Integer errCode = new Integer(0);
        String stripPV = "";
        // Only the first comma-separated piece is parsed, so "10,bad code" yields 10; "abc,x" logs
        // the NumberFormatException, errCode stays 0 and the range check below returns 0.
        String[] notificationDetails = StringUtil.split(pv, ',');
        if (notificationDetails.length > 0) {
            stripPV = notificationDetails[0];
            if (stripPV.trim().length() == 0)
                return 0;
            try {
                errCode = Integer.valueOf(stripPV.trim());
            } catch (NumberFormatException nfe) {
                EdgeUtilities.warn(nfe);
            }
        }
        // Out-of-range numbers are rejected the same way, so "16" or "-1" give a warning and 0.
        if (errCode.intValue() < GWAY_CE_DNSSRV_FAILED ||
            errCode.intValue() > GWAY_SERVER_CONNECT_FAILED) {
            EdgeUtilities.warn("Invalid error code in EDGE_NOTIFY property");
            return 0;
        }
        return errCode;
    }

    /**
     * static utility function
     * parse the string & retrieve the error details
     * @param pv property value to parse
     */
    public static String getNotificationDescription(String pv)
    {
        if (pv == null || pv.trim().length() == 0)
            return "";

        String errMsg = "";
        String[] notificationDetails = StringUtil.split(pv, ',');
        // Only the second piece is returned, and "" when there is no comma.
        if (notificationDetails.length > 1)
            errMsg = notificationDetails[1];
        return errMsg;
    }

    /**
     * static utility function
     * Utility function for getting status message.
     *
     * @param code the error code to convert for display
     * @param errorDetails - error details parsed in pv string
     */
    public static String getStatusMessage(int code, String errorDetails)
    {
        String message = "";

        // Initialize the message according to the code
        switch (code) {
            // The configured service domain is appended only when no details were given; otherwise
            // the details are added at the end.
            case GWAY_CE_DNSSRV_FAILED:
                 String serviceName = HEdgeProvider.getServiceDomain();
                 if ((errorDetails == null || errorDetails.length() == 0) &&
                     serviceName != null && serviceName.length() > 0) {
                    message = "MRA service not-found:" + serviceName;
                 } else {
                    message = "MRA service not-found";
                 }
                 break;

            case GWAY_HURON_DNS_FAILED:
                message = "Address resolution failure";
                break;

            case GWAY_CE_AUTH_FAILED:
                message = "User authentication failure";
                break;

            case GWAY_CERT_AUTH_FAILED:
                message = "Invalid server certificate";
                break;

            case GWAY_CERT_HOST_MISMATCH:
                message = "Invalid server certificate due to hostname mismatch";
                break;

            case GWAY_CERT_TIME_NOT_YET_VALID_ERR:
                message = "Server certificate not yet valid";
                break;

            case GWAY_CERT_TIME_EXPIRED_ERR:
                message = "Server certificate expired";
                break;

            case GWAY_EDGE_DOWNLOAD_FAILED:
                message = "MRA Config download failure";
                break;

            case GWAY_EDGE_PARSE_FAILED:
                message = "MRA Config processing failure";
                break;

            case GWAY_HURON_AUTH_FAILED:
                message = "Activation code auth failure";
                break;

            case GWAY_SELF_PROV_FAILED:
                message = "Self-provisioning failure";
                break;

            case GWAY_EDGE_PARSE_NO_V4_ADDR:
                message = "MRA-no-IPv4@";
                break;

            case GWAY_TOKEN_REFRESH_FAILED:
                message = "Token refresh failure";
                break;

            case GWAY_TOKEN_REFRESH_RETRY:
                message = "Token refresh retry";
                break;

            case GWAY_SERVER_CONNECT_FAILED:
                message = "Connection failure";
                break;

            // Code 0 and any other unknown code land here, so code 0 gives
            // "Gateway-Unknown-Error:0".
            default:
                message = "Gateway-Unknown-Error:" + code;
                break;
        }

        // If detail error is available, append to message
        if (errorDetails != null && errorDetails.trim().length() > 0)
            return message + ": " + errorDetails;
        return message;
    }
}
