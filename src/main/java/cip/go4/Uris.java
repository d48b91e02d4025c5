/*
 * Gathers URI string constants in groups: soft key names, dial prefixes, scheme and category
 * prefixes, key and init names, application focus commands, and named application and context
 * entries. The class holds only constants and cannot be instantiated, so it is used purely through
 * its static fields. In the App and Application groups, each entry begins with the group's prefix
 * constant, so a caller can match a whole group with one prefix test.
 */
package cip.go4;

/**
 * This class is the central source for all the URI names used in the system.
 * New categories should be indicated in here to avoid collisions and also
 * ensure that URIs are used consistently across the system.
 */

public final class Uris {

    /**
     * Private so the class is never instantiated.
     */
    private Uris() {
    }

    /* ======================= SoftKeys ====================== */
    public final static String SOFTKEY_URI_GROUP = "SoftKey:";

    /**
     * Unlike the App and Application groups, the soft key values do not include SOFTKEY_URI_GROUP;
     * each is a bare name such as Select, or the two-character << for backspace.
     */
    public final static String SOFTKEY_SELECT_URI = "Select";

    public final static String SOFTKEY_EXIT_URI = "Exit";

    public final static String SOFTKEY_UPDATE_URI = "Update";

    public final static String SOFTKEY_SEARCH_URI = "Search";

    public final static String SOFTKEY_SUBMIT_URI = "Submit";

    public final static String SOFTKEY_BKSP_URI = "<<";

    public final static String SOFTKEY_CANCEL_URI = "Cancel";

    public final static String SOFTKEY_DIAL_URI = "Dial";

    public final static String SOFTKEY_EDIT_DIAL_URI = "EditDial";

    public final static String SOFTKEY_NEXT_URI = "Next";

    public final static String SOFTKEY_BACK_URI = "Back";

    /* ========================= dialup ====================== */
    public final static String DIAL_URI = "Dial:";

    /**
     * Like DIAL_URI, each dial constant ends with a colon.
     */
    public final static String DIAL_LINE_URI = "DialLine:";

    public final static String EDIT_DIAL_URI = "EditDial:";

    public final static String SEND_DIGIT_URI = "SendDigits:";

    /* ========================= catg ====================== */
    public final static String HTTP_URI = "http:";

    /**
     * The scheme and category values end with a colon, as a URI scheme is written, so
     * startsWith(HTTP_URI) is false for an https address: https: does not begin with http:, since
     * the fifth characters differ.
     */
    public final static String HTTPS_URI = "https:";

    public final static String MIDLET_SUITE_URI = "midletsuite:";

    public final static String MIDLET_URI = "midlet:";

    public final static String QUERY_STRING_URI = "QueryStringParam:";

    /* ========================= keys ====================== */
    public final static String INFORMATION_URI = "Key:Info";

    /**
     * The Key entries share the Key: prefix but have no group constant; the Init entries below
     * likewise share Init: without one.
     */
    public final static String MESSAGES_URI = "Key:Messages";

    public final static String SETTINGS_URI = "Key:Settings";

    public final static String SERVICES_URI = "Key:Services";

    public final static String DIRECTORIES_URI = "Key:Directories";

    public final static String CONTACTS_URI = "Key:Contacts";

    public final static String CALL_HISTORY_URI = "Key:CallHistory";

    public final static String USER_PREF_URI = "Key:UserPref";

    public final static String PHONEINFO_URI = "Key:PhoneInfo";

    public final static String MENU_APP_URI = "Key:Applications";

    public final static String ACCESSORIES_URI = "Key:Accessories";

    public final static String INIT_HELP_URI = "Init:Help";

    public final static String INIT_SERVICES_URI = "Init:Services";

    public final static String INIT_MESSAGES_URI = "Init:Messages";

    public final static String INIT_DIRECTORIES_URI = "Init:Directories";

    public final static String INIT_CALL_HISTORY_URI = "Init:CallHistory";

    public final static String INIT_MENU_APP_URI = "Init:Applications";

    public final static String INIT_ACCESSORIES_URI = "Init:Accessories";

    /* ===================== applications ==================== */
    public final static String APP_URI_GROUP = "App:";

    /**
     * Each App entry begins with APP_URI_GROUP and ends with a colon, so App:Close:, for instance,
     * matches a prefix test against App: as well as its own value.
     */
    public final static String APP_REQUESTFOCUS_URI = "App:RequestFocus:";

    public final static String APP_RELEASEFOCUS_URI = "App:ReleaseFocus:";

    public final static String APP_MINIMIZE_URI = "App:Minimize:";

    public final static String APP_CLOSE_URI = "App:Close:";

    /* ========================= notify =========================== */
    public final static String NOTIFY_URI_GROUP = "Notify:";

    /* ======================== Application ======================*/
    public final static String APPLICATION_URI_GROUP = "Application:";

    /**
     * Each entry here begins with APPLICATION_URI_GROUP followed by a path containing a slash.
     */
    public final static String APPLICATION_MISSED_CALLS_URI = "Application:Cisco/MissedCalls";

    public final static String APPLICATION_ALL_CALLS_URI = "Application:Cisco/AllCalls";

    public final static String APPLICATION_RECEVIED_CALLS_URI = "Application:Cisco/ReceivedCalls";

    public final static String APPLICATION_PLACED_CALLS_URI = "Application:Cisco/PlacedCalls";

    public final static String APPLICATION_INTERCOM_CALLS_URI = "Application:Cisco/IntercomCalls";

    public final static String APPLICATION_PERSONAL_DIRECTORY_URI = "Application:Cisco/PersonalDirectory";

    public final static String APPLICATION_CORPORATE_DIRECTORY_URI = "Application:Cisco/CorporateDirectory";

    public final static String APPLICATION_VOICE_MAIL_URI = "Application:Cisco/Voicemail";

    public final static String APPLICATION_VISUAL_VOICE_MAIL_URI = "Application:Cisco/VisualVoiceMail";

    public final static String APPLICATION_EDGE_URI = "Application:Cisco/Edge";

    /* ======================== Context ========================= */
    public final static String CONTEXT_URI_GROUP = "Context:";

    /**
     * These context values start with Context followed directly by a name, not with the Context:
     * group value, so a prefix test against CONTEXT_URI_GROUP does not match them.
     */
    public final static String CONTEXT_SERVICES_URI = "ContextServices:";

    public final static String CONTEXT_MESSAGES_URI = "ContextMessages:";

    public final static String CONTEXT_DIRECTORIES_URI = "ContextDirectories:";
}
