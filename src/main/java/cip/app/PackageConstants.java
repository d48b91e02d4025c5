/*
 * Holds the shared constants of this package: queue settings for the application manager, message
 * family numbers, field length limits, fixed strings and date formats for call history text, and
 * type codes for window queries. The private constructor keeps the class from being instantiated,
 * so members are only reached statically.
 */
package cip.app;

import cip.sys.SystemManager;

import java.text.SimpleDateFormat;

/*
 * The class PackageConstants stores all the private constants for
 * the classes in this package.
 */
public class PackageConstants {
    private PackageConstants() {
    }

    /**
     * The four queue settings are package-private and describe the application manager's message
     * queue; the initial length is read from SystemManager once, when this class is initialised.
     */
    static final int APP_MGR_QUEUE_PRIORITY = 9;
    static final boolean APP_MGR_USES_SYSTEM_QUEUE = false;
    static final int APP_MGR_INITIAL_QUEUE_LENGTH =
        SystemManager.getDefaultQueueLength();
    static final boolean APP_MGR_MSG_QUEUE_RESIZABLE = false;

    // MessageFamilies
    static final short MESSAGE_FAMILY_BASE = 3072; // 0x0C00
    /**
     * Each family is the base plus a fixed offset, so the fifteen families run from 3072 to 3086;
     * a new family must take an unused offset to stay distinct.
     */
    static final short MESSAGE_FAMILY_FEATURE_LISTENER = MESSAGE_FAMILY_BASE;
    static final short MESSAGE_FAMILY_INPUT_FOCUS_LISTENER =
            MESSAGE_FAMILY_BASE + 1;
    static final short MESSAGE_FAMILY_KEYPAD_LISTENER =
            MESSAGE_FAMILY_BASE + 2;
    static final short MESSAGE_FAMILY_NAVIGATION_LISTENER =
            MESSAGE_FAMILY_BASE + 3;
    static final short MESSAGE_FAMILY_FEATURE_CONFIGURATION_LISTENER =
            MESSAGE_FAMILY_BASE + 4;
    static final short MESSAGE_FAMILY_NOTIFIER = MESSAGE_FAMILY_BASE + 5;
    static final short MESSAGE_FAMILY_PATTERNP_LISTENER =
            MESSAGE_FAMILY_BASE + 6;
    static final short MESSAGE_FAMILY_USER_ACTIVITY_LISTENER =
            MESSAGE_FAMILY_BASE + 7;
    static final short MESSAGE_FAMILY_USER_ACTIVITY = MESSAGE_FAMILY_BASE + 8;
    static final short MESSAGE_FAMILY_APPLICATION_LISTENER =
        MESSAGE_FAMILY_BASE + 9;
    static final short MESSAGE_FAMILY_APPLICATION = MESSAGE_FAMILY_BASE + 10;
    static final short MESSAGE_FAMILY_APPLICATION_GUI_LISTENER =
        MESSAGE_FAMILY_BASE + 11;
    static final short MESSAGE_FAMILY_SLAPP_FEATURE_LISTENER =
        MESSAGE_FAMILY_BASE + 12;
    static final short MESSAGE_FAMILY_SLAPPS =
        MESSAGE_FAMILY_BASE + 13;

    static final short MESSAGE_FAMILY_DYNAMIC_MODULE_LISTENER =
        MESSAGE_FAMILY_BASE + 14;

    /**
     * The length limits cap the text shown per field; the date limit of 10 matches the
     * "MM/dd/yyyy" pattern, for example "07/04/2012" is exactly ten characters.
     */
    public final static int MAX_LENGTH_OF_NUMBER_IN_CALLHISTORY_SUMMARY = 31;
    public final static int MAX_LENGTH_OF_NAME_IN_CALLHISTORY_SUMMARY = 31;
    public final static int MAX_LENGTH_OF_URI_IN_CALLHISTORY_SUMMARY = 254;
    public final static int MAX_LENGTH_OF_DATE_IN_CALLHISTORY_SUMMARY = 10;
    public final static int MAX_LENGTH_OF_NAME_IN_APPLICATIONS = 23;
    public final static int MAX_LENGTH_OF_BACKGROUND_IMAGE_IN_WINDOW_DETAILS  =
        39;
    public final static int MAX_LENGTH_OF_LEVEL_IN_WINDOWS_ALL = 15;
    public final static int MAX_LENGTH_OF_STATUS_IN_SOFTKEY = 15;
    public final static int MAX_LENGTH_OF_BOUNDS_IN_SOFTEKY = 15;
    public final static int MAX_LENGTH_OF_BACKGROUND_IMAGE_IN_SOFTEKY = 23;
    public final static int MAX_LENGTH_CONTENT_IN_SOFTEKY = 23;
    public final static int MAX_LENGTH_OF_NAME_IN_POWER_SAVE = 35;
    /**
     * Placeholder text used for a component whose name is not set.
     */
    public final static String COMPONENT_NAME_NULL   = "NULL";
    public final static String SOFTKEY_ENABLED   = "Enabled";
    public final static String SOFTKEY_DISABLED  = "Disabled";
    public final static String BLANK_STRING = "";
    public final static String TAB = "\t";
    public final static String NEWLINE = "\n";
    public final static String COMMA = ",";
    public final static String CONTENTS = "Contents";
    public final static String INVALID_VALUE_OF_OBJ_IN_FOCUS="invalidValueOfObj";
    public final static String LOCATION = "Loc";
    public final static String LOCATION_Unknown = "unknown";
    public final static String LOCATION_SouthEast = "SE";
    public final static String LOCATION_NorthEast = "NE";
    public final static String LOCATION_SouthWest = "SW";
    public final static String LOCATION_NorthWest =  "NW";
    public final static String LOCATION_Middle = "Middle";
    /**
     * The leading and trailing newlines set the failure message apart on its own line in text
     * output.
     */
    public final static String COMMAND_EXECUTED_FAIL = "\ncommand failed\n";
    public final static String CALL_TYPE_MISSED = "missed";
    public final static String CALL_TYPE_PLACED = "placed";
    public final static String CALL_TYPE_RECEIVED  = "received";
    public final static String CALL_TYPE_REMOTE_PLACED = "remote placed";
    public final static String CALL_TYPE_REMOTE_RECEIVED  = "remote received";
    /**
     * The abbreviations pair with the full call type names above, for example "remote received"
     * shortens to "RR" and "missed" to "M".
     */
    public final static String CALL_TYPE_MISSED_ABBR = "M";
    public final static String CALL_TYPE_RECEIVED_ABBR  = "R";
    public final static String CALL_TYPE_PLACED_ABBR = "P";
    public final static String CALL_TYPE_REMOTE_RECEIVED_ABBR  = "RR";
    public final static String CALL_TYPE_REMOTE_PLACED_ABBR = "RP";
    public final static String PLACE_HOLDER= "-";
    /**
     * The 24-hour pattern renders a quarter past two in the afternoon as "14:15".
     */
    public final static SimpleDateFormat FORMAT_TIME = new SimpleDateFormat(
        "HH:mm");
    public final static SimpleDateFormat FORMAT_DATE = new SimpleDateFormat(
        "MM/dd/yyyy");

    /**
     * Query type codes 0 to 4 pick which window view to report; the page case takes extra page
     * info codes defined below.
     */
    public final static int QT_TYPE_SHOW_UI_WINDOW_ALL = 0;
    public final static int QT_TYPE_SHOW_UI_WINDOW_DETAIL = 1;
    public final static int QT_TYPE_SHOW_UI_WINDOW_EXPANDED = 2;

    public final static int QT_TYPE_SHOW_UI_WINDOW_INFOCUS = 3;
    public final static int QT_TYPE_SHOW_UI_WINDOW_PAGE = 4;

    //used for QT_TYPE_SHOW_UI_WINDOW_PAGE case
    public final static int QT_TYPE_PAGEINFO_TITLE = 1;
    public final static int QT_TYPE_PAGEINFO_SUBTITLE = 2;
    public final static int QT_TYPE_PAGEINFO_HEADER_DATETIME = 3;

}
