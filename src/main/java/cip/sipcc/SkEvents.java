package cip.sipcc;

/**
 * Softkey event codes. The values are not contiguous, and entries are not in numeric order, so new
 * codes must be checked against every existing value.
 */
public class SkEvents {
    /** Unknown Softkey event **/
    public static final int SK_EV_UNDEFINED = 0;
    /** Redial Dialstring **/
    public static final int SK_EV_REDIAL = 1;
    /** New Call Key Event **/
    public static final int SK_EV_NEWCALL = 2;
    /** Hold Key Event **/
    public static final int SK_EV_HOLD = 3;
    /** Transfer Key Event **/
    public static final int SK_EV_TRANSFER = 4;
    /** Call Forward All Key Event **/
    public static final int SK_EV_CFALL = 5;
    /** Call Forward Busy Key Event **/
    public static final int SK_EV_CFB = 6;
    /** Call Forward No Answer Key Event **/
    public static final int SK_EV_CFNA = 7;
    /** Backspace Key Event **/
    public static final int SK_EV_BKSPACE = 8;
    /** End Call Key Event **/
    public static final int SK_EV_ENDCALL = 9;
    /** Resume Key Event **/
    public static final int SK_EV_RESUME = 10;
    /** Answer Call Key Event **/
    public static final int SK_EV_ANS = 11;
    /** Information Key Event **/
    public static final int SK_EV_INFO = 12;
    /** B2B Conference Key Event **/
    public static final int SK_EV_B2BCONF = 13;
    /** Call Park Key Event **/
    public static final int SK_EV_PARK = 14;
    /** Join Key Event **/
    public static final int SK_EV_JOIN = 15;
    /** Meetme Key Event **/
    public static final int SK_EV_MEETME = 16;
    /** Call Pickup Key Event **/
    public static final int SK_EV_PICKUP = 17;
    /** Group Pickup Key Event **/
    public static final int SK_EV_GPICKUP = 18;
    /** Recent Calls Key Event **/
    public static final int SK_EV_RMLSTC = 19;
    /** Call Back Key Event **/
    public static final int SK_EV_CALLBACK = 20;
    /** Barge Key Event **/
    public static final int SK_EV_BARGE = 21;
    /** QRT Key Event **/
    public static final int SK_EV_QRT = 22;
    /** Intercom Key Event **/
    public static final int SK_EV_INTERCOM = 23;
    /** Malicious Call Identification Key Event **/
    public static final int SK_EV_MCID = 27;
    /** DirectTransfer Key Event **/
    public static final int SK_EV_DIRTRANSFER = 28;
    /** Select Key Event **/
    public static final int SK_EV_SELECT = 29;
    /** Conference List Key Event **/
    public static final int SK_EV_CONFLIST = 30;
    /** Immediate Divert Key Event **/
    public static final int SK_EV_IDIVERT = 31;
    /** cBarge Key Event **/
    public static final int SK_EV_CBARGE = 32;
    /** Video Mode Key Event **/
    public static final int SK_EV_VIDMODE = 33;
    /** Other PickUp Key Event **/
    public static final int SK_EV_OPICKUP = 34;
    /** HLOG key event **/
    public static final int SK_EV_HLOG = 35;
    /** Mobility Key Event **/
    public static final int SK_EV_MOBILITY = 37;
    /** Abbreviated Dial **/
    public static final int SK_EV_ABBRDIAL = 71;
    /** Blind Transfer with dialstring **/
    public static final int SK_EV_BLIND_XFER_WITH_DIALSTRING = 47;
    /** DND **/
    public static final int SK_EV_IPMA_DND = 69;
    /** Record Key Event **/
    public static final int SK_EV_RECORD = 74;
    /** Stop Record Key Event **/
    public static final int SK_EV_STOP_RECORD = 75;
    /** Generic Softkey Event **/
    public static final int SK_EV_SEND_GENERIC_SOFTKEY_EVENT = 82;
    /** Transfer Manage key **/
    public static final int SK_EV_TRANSMANAGE = 786497;
    /** Intercept key **/
    public static final int SK_EV_INTERCEPT = 786498;
    /** Set Watch Key **/
    public static final int SK_EV_SETWATCH = 786499;
    /** Transfer to Voicemail Key **/
    public static final int SK_EV_TANSTOVMAIL = 786500;
    /** Transfer Assist Key **/
    public static final int SK_EV_TRANSFASSIST = 786501;
    /** Divert All key **/
    public static final int SK_EV_DIV_ALL = 786502;
    /** CANCEL Key **/
    public static final int SK_EV_CANCEL = 10000;
    /** SWAP key **/
    public static final int SK_EV_SWAP = 10001;
    /** CALL Key **/
    public static final int SK_EV_CALL = 10002;
    /** ACTIVECALLS key **/
    public static final int SK_EV_ACTIVECALLS = 10003;
    /** TOMOBILE Key **/
    public static final int SK_EV_TOMOBILE = 10004;
    /** URIDIAL key **/
    public static final int SK_EV_URIDIAL = 10005;
    /** Show Remote Video Window key **/
    public static final int SK_EV_SHOWVIDEO = 10006;
    /** Self view **/
    public static final int SK_EV_SELFVIEW = 10007;
    /** Dial Key Event **/
    public static final int SK_EV_DIAL = 100;
    /** Conference Key Event **/
    public static final int SK_EV_CONFRN = 101;
    /** Non-CCM Call Forward All Key Event **/
    public static final int SK_EV_NONCCM_CFALL = 102;
    /** CME Conference Key Event **/
    public static final int SK_EV_CME_CONF = 104;
    /** Assign a precedence level to a Call **/
    public static final int SK_EV_PRECLEVEL = 105;
    /** Assign a Precedence level to an outgoing Call **/
    public static final int SK_EV_MLPPDIAL1 = 106;
    /** Assign a Precedence level to an outgoing Call **/
    public static final int SK_EV_MLPPDIAL2 = 107;
    /** Assign a Precedence level to an outgoing Call **/
    public static final int SK_EV_MLPPDIAL3 = 108;
    /** Assign a Precedence level to an outgoing Call **/
    public static final int SK_EV_MLPPDIAL4 = 109;
    /** Assign a Precedence level to an outgoing Call **/
    public static final int SK_EV_MLPPDIAL5 = 110;

    /**
     * Constants only; no instances.
     */
    private SkEvents() {
    }
}
