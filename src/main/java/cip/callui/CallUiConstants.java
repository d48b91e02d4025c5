/*
 * Holds shared constants for the call UI: model-to-view message strings, call types, idle session
 * IDs, session filter values, persona icon values, key URI strings, view-model binding field IDs
 * and header icon states. The class holds only static final values, and its private constructor
 * prevents instances.
 */
package cip.callui;

/**
 * Constants class containing all constants used in the CallUi package.
 */
public class CallUiConstants 
{
	public static final String M2V_INSERVICE = "model2view_inservice";
	public static final String M2V_OUTOFSERVICE = "model2view_outofservice";
	public static final String M2V_UPDATE_HEADER = "model2view_updateheader";
	public static final String M2V_CALLPRESERVATIONENDED = "model2view_callpreservationended";
	
	/* Types of calls supported by the CallUi list of callobjects*/
	public static final int TYPE_NEWCALL = 0;
	/**
	 * Call type codes run from 0 to 4 with no gaps.
	 */
	public static final int TYPE_VOICEMAIL = 1;
	public static final int TYPE_MISSEDCALLS = 2;
	public static final int TYPE_ALLCALLS = 3;
	public static final int TYPE_CALLSESSION = 4;

	// Session IDs of idle sessions (new calls, voicemails, missed calls, all calls) and the expanded session modifier
	public static final int IDLE_SESSION_NEW_CALL_ID = 0x20000000;
	/**
	 * The idle session IDs are consecutive, starting at 0x20000000.
	 */
	public static final int IDLE_SESSION_VOICEMAIL_ID = 0x20000001;
	public static final int IDLE_SESSION_MISSED_CALLS_ID = 0x20000002;
	public static final int IDLE_SESSION_ALL_CALLS_ID = 0x20000003;
	/**
	 * The modifier is one past the last idle ID: 0x20000003 + 1 = 0x20000004.
	 */
	public static final int EXPANDED_SESSION_SESSIONID_MODIFIER = 0x20000004;
	
	/**
	 * ALL is 0 and the other filters are negative. The active-filter property starts at
	 * SESSION_FILTER_IDLE (-1), and CallsModelList passes the property value unchanged to
	 * CallUiModel.getLine.
	 */
	public static final int SESSION_FILTER_ALL 		=  0;
	public static final int SESSION_FILTER_IDLE 	= -1;
	public static final int SESSION_FILTER_ALERTING = -2;
	/**
	 * This is a long literal; its unit is set by whatever code uses it.
	 */
	public static final long REFILTER_DELAY = 500l;
	
	public static final int PERSONA_ICON_NONE		= 0;
	public static final int PERSONA_ICON_RTP_RX		= 1;
	public static final int PERSONA_ICON_RTP_TX		= 2;
	/**
	 * RXTX equals RX and TX combined: 1 | 2 = 3.
	 */
	public static final int PERSONA_ICON_RTP_RXTX	= 3;
	
	public static final String APPSTATUS_URI = "Init:AppStatus";
	
    /**
     * Key URI strings; the feature and session URIs come with the limits MAX_FEATURE_URIS (120)
     * and MAX_SESSION_URIS (5).
     */
    public static final String URI_LINE="Key:Line";

    public static final int MAX_FEATURE_URIS = 120;
    public static final String URI_FEATURE="Key:Feature";

    public static final String URI_SESSION="Key:Session";
    public static final int MAX_SESSION_URIS = 5;

    public static final String URI_RELEASE="Key:Release";

    /**
     * The fixed-feature URIs are package-private. CallUi registers the numbered three and matches
     * incoming URIs against them by prefix.
     */
    static final String URI_FIXED_FEATURE = "Key:FixedFeature";
    static final String URI_FIXED_FEATURE1 = "Key:FixedFeature1";
    static final String URI_FIXED_FEATURE2 = "Key:FixedFeature2";
    static final String URI_FIXED_FEATURE3 = "Key:FixedFeature3";
    
    //offsets for the bindings from the viewmodel
    public static final int FIELD_CALLUI_OFFSET = 1000;
	/**
	 * The line and session offsets are separate bases from FIELD_CALLUI_OFFSET.
	 */
	public static final int FIELD_LINE_OFFSET 	= 256256;
	public static final int FIELD_SESSION_OFFSET 	= 512512;

	/**
	 * Each call UI field ID is the base plus a small index. For example, FIELD_HEADER_DND_STATE is
	 * 1000 + 21 = 1021. The indices 1 to 23 are all taken, though not in source order, so a new
	 * field needs 24 or above.
	 */
	public static final int FIELD_PHONE_IDLE		= FIELD_CALLUI_OFFSET + 1;
	public static final int FIELD_REGISTERED		= FIELD_CALLUI_OFFSET + 2;

	public static final int FIELD_HEADER_PROMPT	 	= FIELD_CALLUI_OFFSET + 3;
	public static final int FIELD_HEADER_DN	 		= FIELD_CALLUI_OFFSET + 4;
	public static final int FIELD_HEADER_LABEL		= FIELD_CALLUI_OFFSET + 5;
	public static final int FIELD_HEADER_AUDIO_PATH	= FIELD_CALLUI_OFFSET + 6;
	public static final int FIELD_HEADER_BT_STATE	= FIELD_CALLUI_OFFSET + 7;
	public static final int FIELD_HEADER_MOBILE_STATE	= FIELD_CALLUI_OFFSET + 8;
    public static final int FIELD_HEADER_ARROW		= FIELD_CALLUI_OFFSET + 9;
    public static final int FIELD_HEADER_DND_STATE = FIELD_CALLUI_OFFSET + 21;
	public static final int FIELD_HEADER_HLOG_STATE = FIELD_CALLUI_OFFSET + 23;
	
	public static final int FIELD_LINES_DURATION	= FIELD_CALLUI_OFFSET + 22;
    public static final int FIELD_SESSIONS_DURATION	= FIELD_CALLUI_OFFSET + 10;

    public static final int FIELD_APPSTS_TITLE	    = FIELD_CALLUI_OFFSET + 11;
    public static final int FIELD_APPSTS_TIMER		= FIELD_CALLUI_OFFSET + 12;
    public static final int FIELD_APPSTS_IMAGEDATA	= FIELD_CALLUI_OFFSET + 13;
    public static final int FIELD_APPSTS_VISIBLE	= FIELD_CALLUI_OFFSET + 14;

    public static final int FIELD_SESSION_VISIBLE	= FIELD_CALLUI_OFFSET + 15;
    
    public static final int FIELD_VIDEO					= FIELD_CALLUI_OFFSET + 16;
    public static final int FIELD_DECODE_RESOLUTION		= FIELD_CALLUI_OFFSET + 17;
    public static final int FIELD_SELFVIEW_RESOLUTION	= FIELD_CALLUI_OFFSET + 18;
    public static final int FIELD_VIDEO_MUTE			= FIELD_CALLUI_OFFSET + 19;
    public static final int FIELD_DECODE_MUTE			= FIELD_CALLUI_OFFSET + 20;

	//Constant values for the FIELD_HEADER_ARROW value
	public static final int ICON_STATE_UNKNOWN			= 0x0;
	/**
	 * Header icon states are consecutive from 0x0 to 0xa.
	 */
	public static final int ICON_STATE_OFFHOOK			= 0x1;
	public static final int ICON_STATE_ONHOOK			= 0x2;
	public static final int ICON_STATE_ALERTING			= 0x3;
	public static final int ICON_STATE_HOLD				= 0x4;
	public static final int ICON_STATE_VIDEO			= 0x5;
	public static final int ICON_STATE_CALLFWDALL		= 0x6;
	public static final int ICON_STATE_WHISPER			= 0x7;
	public static final int ICON_STATE_REMHELD			= 0x8;
	public static final int ICON_STATE_REMINUSE			= 0x9;
	public static final int ICON_STATE_HOLDREVERT		= 0xa;

	// Maximum number of embrace calls
	public static final int MAX_EMBRACE_CALLS = 3;
    
    /** Private default Constructor */
	private CallUiConstants() {};
}
