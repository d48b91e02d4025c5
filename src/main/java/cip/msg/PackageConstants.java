/*
 * Holds constants shared within the messages package: the init URI, a call-cleared timeout and
 * help identifiers for keys and menu actions. The private constructor keeps the class from being
 * instantiated.
 */
package cip.msg;

final class PackageConstants {

    private PackageConstants() {
    }

    /**
     * Same string that Messages returns from getInitUri.
     */
    final static String INIT_URI = "Init:Messages";

    final static int CALL_CLEARED_TIMEOUT = 3000;
    
    /**
     * Digit keys map in order: DTMF 0 is 5000 and DTMF 9 is 5009, followed by pound at 5010 and
     * star at 5011.
     */
    final static int DTMF_0_HELP_ID = 5000;
    final static int DTMF_1_HELP_ID = 5001;    
    final static int DTMF_2_HELP_ID = 5002;    
    final static int DTMF_3_HELP_ID = 5003;
    final static int DTMF_4_HELP_ID = 5004;
    final static int DTMF_5_HELP_ID = 5005;    
    final static int DTMF_6_HELP_ID = 5006;    
    final static int DTMF_7_HELP_ID = 5007;
    final static int DTMF_8_HELP_ID = 5008;
    final static int DTMF_9_HELP_ID = 5009;    
    final static int DTMF_POUND_HELP_ID = 5010;
    final static int DTMF_STAR_HELP_ID = 5011;

    final static int MESSAGES_HELP_ID = 5012;
    final static int NAV_UP_HELP_ID = 5013;
    final static int NAV_DOWN_HELP_ID = 5014;
    final static int SELECT_HELP_ID = 5015;    
    final static int EXIT_HELP_ID = 5016;
    final static int VOICEMAIL_HELP_ID = 5017;
    final static int MORE_HELP_ID = 5018;
    final static int NAV_LEFT_HELP_ID = 5019;
    final static int NAV_RIGHT_HELP_ID = 5020;
    final static int MISSED_CALLS_HELP_ID = 5022;    
    final static int RECEIVED_CALLS_HELP_ID = 5023;
    final static int PLACED_CALLS_HELP_ID = 5024;
    final static int INTERCOM_HISTORY_HELP_ID = 5025;
    final static int CLEAR_HELP_ID = 5026;
    final static int BKSP_HELP_ID = 5027;
    final static int FORWARD_HELP_ID = 5028;
    final static int CANCEL_HELP_ID = 5029;
    final static int DELETE_HELP_ID = 5030;
    final static int FROM_HELP_ID = 5031;
    final static int TO_HELP_ID = 5032;
}
