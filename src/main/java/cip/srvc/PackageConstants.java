/*
 * Holds package-wide constants for the phone-services code: HTTP header names sent with XSI
 * requests, an input length limit, the services init URI and a block of help IDs. The class only
 * holds static values, and the private constructor prevents instances. The help IDs are
 * consecutive integers from 3000 to 3056, each name taking the next number.
 */
package cip.srvc;

public final class PackageConstants {

    private PackageConstants() {
    }

    /** XSI HTTP request headers **/
    public static final String XSI_SUPPORTED_SDK_VERSION_HDR = "x-CiscoIPPhoneSDKVersion";

    public static final String XSI_DISPLAY_CAPABILITIES_HDR = "x-CiscoIPPhoneDisplay";

    public static final String XSI_DEVICE_MODEL_NAME_HDR = "x-CiscoIPPhoneModelName";

    /**
     * Maximum number of allowable XSI input characters.
     */
    static final int MAX_INPUT_CHARACTERS = 32;

    /**
     * Start of all valid Phone Services URIs
     */
    static final String URI_START_STRING = "http";

    /**
     * Its value 3000 equals DTMF_0_HELP_ID; the two are separate constants that merely share the
     * number.
     */
    static final int CALL_CLEARED_TIMEOUT = 3000;

    /**
     * Services initialization URI
     */
    public static final String INIT_URI = "Init:Services";

    /**
     * Help ids
     * 
     */

    static final int DTMF_0_HELP_ID = 3000;

    /**
     * The keypad IDs follow the order 0 to 9, then pound, then star, ending at 3011.
     */
    static final int DTMF_1_HELP_ID = 3001;

    static final int DTMF_2_HELP_ID = 3002;

    static final int DTMF_3_HELP_ID = 3003;

    static final int DTMF_4_HELP_ID = 3004;

    static final int DTMF_5_HELP_ID = 3005;

    static final int DTMF_6_HELP_ID = 3006;

    static final int DTMF_7_HELP_ID = 3007;

    static final int DTMF_8_HELP_ID = 3008;

    static final int DTMF_9_HELP_ID = 3009;

    static final int DTMF_POUND_HELP_ID = 3010;

    static final int DTMF_STAR_HELP_ID = 3011;

    static final int SERVICES_HELP_ID = 3012;

    static final int NAV_UP_HELP_ID = 3013;

    static final int NAV_DOWN_HELP_ID = 3014;

    static final int SELECT_HELP_ID = 3015;

    static final int CANCEL_HELP_ID = 3016;

    static final int UPDATE_HELP_ID = 3017;

    /**
     * Among the help IDs, only EXIT, MORE and MODEL_NUMBER are public; the rest are visible within
     * the package alone.
     */
    public static final int EXIT_HELP_ID = 3018;

    static final int NEXT_HELP_ID = 3019;

    public static final int MORE_HELP_ID = 3020;

    static final int SUBMIT_HELP_ID = 3021;

    /**
     * This second keypad series repeats the order 0 to 9, pound, star, each ID being its DTMF
     * counterpart plus 22, so 3000 pairs with 3022 and 3011 with 3033.
     */
    static final int DTMF_0_KATE_HELP_ID = 3022;

    static final int DTMF_1_KATE_HELP_ID = 3023;

    static final int DTMF_2_KATE_HELP_ID = 3024;

    static final int DTMF_3_KATE_HELP_ID = 3025;

    static final int DTMF_4_KATE_HELP_ID = 3026;

    static final int DTMF_5_KATE_HELP_ID = 3027;

    static final int DTMF_6_KATE_HELP_ID = 3028;

    static final int DTMF_7_KATE_HELP_ID = 3029;

    static final int DTMF_8_KATE_HELP_ID = 3030;

    static final int DTMF_9_KATE_HELP_ID = 3031;

    static final int DTMF_POUND_KATE_HELP_ID = 3032;

    static final int DTMF_STAR_KATE_HELP_ID = 3033;

    static final int BKSP_HELP_ID = 3034;

    static final int USERNAME_HELP_ID = 3035;

    static final int PASSWORD_HELP_ID = 3036;

    static final int REALM_HELP_ID = 3037;

    static final int DIAL_HELP_ID = 3038;

    static final int EDIT_DIAL_HELP_ID = 3039;

    static final int HOLD_HELP_ID = 3040;

    static final int TRANSFER_HELP_ID = 3041;

    static final int CONFERENCE_HELP_ID = 3042;

    static final int END_CALL_HELP_ID = 3043;

    static final int NAV_LEFT_HELP_ID = 3044;

    static final int NAV_RIGHT_HELP_ID = 3045;

    public static final int MODEL_NUMBER_HELP_ID = 3046;

    static final int MISSED_CALLS_HELP_ID = 3047;

    static final int RECEIVED_CALLS_HELP_ID = 3048;

    static final int PLACED_CALLS_HELP_ID = 3049;

    static final int INTERCOM_HISTORY_HELP_ID = 3050;

    static final int CLEAR_HELP_ID = 3051;

    static final int FORWARD_HELP_ID = 3052;

    static final int DELETE_HELP_ID = 3053;
    
    static final int FROM_HELP_ID = 3054;
    
    static final int TO_HELP_ID = 3055;
    
    static final int PROCEED_HELP_ID = 3056;

    /**
     * Holds null, so any code reading it gets no menu name.
     */
    public static final String MODEL_INFO_MENU = null;

}
