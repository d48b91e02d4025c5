package cip.callagent;

//****************************************************************************
//CLASS:       Properties
//
//Description: Defines the property names used in the call agent package
//****************************************************************************
public final class Properties {
    
    /**
     * This wildcard covers every name below that starts with "device.callagent.".
     */
    public static final String CALL_AGENT_BASE = "device.callagent.*";

    // the lines of this service
    public static final String LINE_PROPERTY_NAME = "device.callagent.lines";
    // the call features currently enabled
    public static final String CALL_FEATURES_PROPERTY_NAME = "device.callagent.callfeaturesenabled";

    /**
     * This wildcard covers the call-list names that start with "device.calls.".
     */
    public static final String CALLS_BASE = "device.calls.*";

    // the list of all calls
    public static final String ALL_CALLS_PROPERTY_NAME = "device.calls.all";
    // the list of all missed calls
    public static final String MISSED_CALLS_PROPERTY_NAME = "device.calls.missed";
    // the list of all received calls
    public static final String RECEIVED_CALLS_PROPERTY_NAME = "device.calls.received";
    // the list of all placed calls
    public static final String PLACED_CALLS_PROPERTY_NAME = "device.calls.placed";
    // the list of all intercom calls
    public static final String INTERCOM_HISTORY_PROPERTY_NAME = "device.calls.intercom";
    
    // The Call Control Protocol property
    public static final String CALL_CTRL_PROTOCOL_PROPERTY_NAME = "device.callagent.protocol";
    // The Abbreviated Dial property
    public static final String ABBREVIATED_DIAL_PROPERTY_NAME = "device.callagent.abbreviateddial";
    
    public static final String UNICODE_SUPPORTED_PROPERTY_NAME = "device.callagent.unicodesupported";
    
    public static final String CALL_COUNT_PROPERTY_NAME = "device.callagent.callcount";
    public static final String PHONE_IDLE_PROPERTY_NAME = "device.callagent.phoneidle";
    public static final String CALL_PRESERVATION_IS_ACTIVE = "device.callagent.callpreservationisactive";
    
    /**
     * The name ends in the index ".0", so it names a single entry under
     * "device.callagent.messages".
     */
    public static final String MESSAGE_WAITING = "device.callagent.messages.0"; 
    public static final String MISSED_CALLS_REMIND = "device.callagent.missedcallsremind";
    
    public static final String  IDLE_PROMPT_PROPERTY_NAME = "device.callagent.idleprompt";
    /**
     * The primary and sub header prompts differ only in their last segment, ".pri" and ".sub".
     */
    public static final String  REG_PROMPT_PROPERTY_NAME = "device.callagent.headerprompt.pri";
    public static final String  HEADER_SUB_PROMPT_PROPERTY_NAME = "device.callagent.headerprompt.sub";
    
    /**
     * The constructor is private so this holder of property names is never instantiated.
     */
    private Properties() {
    }
}
