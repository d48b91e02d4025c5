/*
 * Collects constants shared by session UI code: keys for model-to-view messages, reserved
 * sessionIds for idle sessions, a refilter delay, persona icon bit flags and an app status URI.
 */
package cip.sessionui;

public class SessionUIConstants
{
   /**
    * The private constructor keeps the class from being instantiated, so its members are reached
    * only statically.
    */
   private SessionUIConstants() {}

   // Constants for model/view handling
   public static final String M2V_INSERVICE = "model2view_inservice";
   public static final String M2V_OUTOFSERVICE = "model2view_outofservice";
   public static final String M2V_UPDATE_HEADER =
      "model2view_updateheader";
   public static final String M2V_CALLPRESERVATIONENDED = "model2view_callpreservationended";

   // Default sessionIds for special idle sessions
   public static final Integer IDLE_SESSION_NEW_CALL_ID =
      new Integer(0x20000000);
   /**
    * Idle session IDs run consecutively from 0x20000000, so voicemail is 0x20000001 and missed
    * calls 0x20000002.
    */
   public static final Integer IDLE_SESSION_VOICEMAIL_ID =
      new Integer(0x20000001);
   public static final Integer IDLE_SESSION_MISSED_CALLS_ID =
      new Integer(0x20000002);

   // Modifier applied to expanded session sessionIds
   public static final int EXPANDED_SESSION_SESSIONID_MODIFIER = 0x20000003;
   public static final long REFILTER_DELAY = 500;

   // Persona icon flags
   public static final int PERSONA_ICON_NONE = 0;
   public static final int PERSONA_ICON_RTP_RX = 1;
   public static final int PERSONA_ICON_RTP_TX = 2;
   /**
    * RX is bit value 1 and TX is 2, so RX|TX yields 3, a value carrying both flags.
    */
   public static final int PERSONA_ICON_RTP_RXTX = PERSONA_ICON_RTP_RX | PERSONA_ICON_RTP_TX;

   // App status URI
   public static final String APPSTATUS_URI = "Init:AppStatus";

}
