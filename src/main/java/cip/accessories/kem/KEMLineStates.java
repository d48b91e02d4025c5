/*
 * Holds the integer codes that the KEM uses for line and feature display states, notification
 * attributes and selection, and translates call, coverage and feature states into those codes.
 * Every member is static, and no field changes at run time. mapToKEMFilterState turns a raw
 * call-state number into a line state, or into an intercom state when its flag is set.
 * mapInFilterState swaps an existing line state for its coverage variant.
 * getKEMDynamicFeatureState picks a state from a general feature id, then a dynamic feature id,
 * then the feature state. Debug traces are written under KEMSessionUI's class name.
 */
package cip.accessories.kem;

import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.ProgrammableLineKeyStates;
import cip.logger.Level;
import cip.snf.BLFStates;

/*
 * This class contains image-id definitions for display and notification on KEM.
 * 
 * API is provide to map state in Session/Call/FeatureMgr parlance to state and
 * filter used for KEM
 * 
 */
public class KEMLineStates {
    
    /**
     * Private constructor
     */
    private KEMLineStates() {
        
    }

    /*
     * Display state/filters. 
     */
    
    /** Displays for single line/single display KEM*/
    /** line states */
    public static final int LINE_IDLE = 0;
    /**
     * Besides being a display state, this value is what mapToKEMFilterState returns for raw call
     * state 1 when isCoverage is false.
     */
    public static final int LINE_RINGIN = 1;

    /** On hold states */
    public static final int LINE_ONHOOK = 2;
    public static final int HOLDREVERT = 3;

    /** Parked states */
    public static final int PARKED = 4;
    public static final int PARKREVERT = 5;
    public static final int PARKRETRIVED = 6;
    
    /** States related with one talking line */
    public static final int LINE_LOCALHOLD = 7;
    public static final int LINE_REMOTEHOLD = 8;
    public static final int CALLEND = 9;
    public static final int OFFHOOK = 10;
    public static final int DIGIT_AFTER_FIRST = 11;

    /** Fail states during dailing */
    public static final int RINGOUT = 12;
    public static final int BUSY = 13;
    public static final int TRANSFERED = 14;

    public static final int LINE_INUSE = 15;
    public static final int LINE_REMOTEINUSE = 16;
    public static final int NEWCALL_IDLE = 17;
    public static final int CONNECTED = 18;

    /** SNF with speed dial feature assigned */
    public static final int FEATURE_SD = 19;
    
    /** BLF monitor states */
    public static final int BLF_ALERTING = 20;
    public static final int BLF_IN_USE = 21;
    public static final int BLF_DND = 22;
    public static final int BLF_IDLE = 23;

    /** Privacy on/off states */
    public static final int PRIVACY_OFF = 24;
    public static final int PRIVACY_ON = 25;
    public static final int SERVICE_URL_IDLE = 26;
    
    /** assisted parking states */
    public static final int LINE_ASSISTED_PARK_IDLE = 27;
    public static final int LINE_ASSISTED_PARK_BUSY = 28;
    

    /** Programmable line key states */ 
    public static final int PLK_REDIAL_NO_STATE               = 29;
    public static final int PLK_MEETME_NO_STATE               = 30;

    public static final int PLK_PICKUP_NO_STATE               = 31;
    public static final int PLK_GPICKUP_NO_STATE              = 32;
    public static final int PLK_OTHER_PICKUP_NO_STATE         = 33;
    
    public static final int PLK_QRT_NO_STATE                  = 34;
    public static final int PLK_MCID_NO_STATE                 = 35;
    public static final int PLK_CALLBACK_NO_STATE             = 36;

    /** HLOG states */
    public static final int HLOG_OUT = 37;
    public static final int HLOG_IN = 38;

    public static final int PLK_MOBILITY_NO_STATE             = 39;
    
    /** Intercom states */
    public static final int LINE_INTERCOM_IDLE = 40;
    public static final int LINE_INTERCOM_WISPER = 41;
    public static final int LINE_INTERCOM_CONNECTED = 42;
    public static final int PLK_TRANSFER_NO_STATE = 43;
    public static final int PLK_ANSWER_NO_STATE = 44;
    public static final int PLK_ALLCALLS_NO_STATE = 45;

    /** DND states */
    public static final int DND_OFF = 46;
    public static final int DND_ON = 47;

    /** Record states */
    public static final int RECORD_OFF = 48;
    public static final int RECORD_ON = 49;
    public static final int RECORD_STARTED = 50;
    public static final int STOP_RECORD = 51;    
    public static final int VIDEOINUSE = 52;
    public static final int VIDEOMUTE = 53;

    /** Call coverage states **/
    public static final int LINE_RINGIN_COVERAGE = 54;
    public static final int LINE_LOCALHOLD_COVERAGE = 55;
    public static final int LINE_REMOTEHOLD_COVERAGE = 56;
    public static final int LINE_INUSE_COVERAGE = 57;
    public static final int LINE_REMOTEINUSE_COVERAGE = 58;
    public static final int LINE_ONHOOK_COVERAGE = 59;
    public static final int VIDEOINUSE_COVERAGE = 60;
    
       /** BLF unknown states */
    public static final int BLF_UNKNOWN = 61;
    public static final int PLK_ANSWER_OLDEST_NO_STATE = 62;
    public static final int PLK_ALERTING_CALLS_NO_STATE = 63;
    /**
     * This value is 31, the same as PLK_PICKUP_NO_STATE, so a receiver of the code cannot tell the
     * two apart by value. getKEMDynamicFeatureState returns it for programmable-line-key hold,
     * conference and any unlisted key state.
     */
    public static final int PLK_GENERIC_NO_STATE = 31;
    
    /** Fake states for radio key */
    public static final int RADIO_ON = 25;
    /**
     * The radio codes reuse the privacy values, 24 here and 25 for RADIO_ON, so the KEM is handed
     * identical codes for radio and privacy keys.
     */
    public static final int RADIO_OFF = 24;

    /** maximum line state value */
    public static final int MAX_LINE_STATE = 60;
    
    /** Unknown state */
    public static final int UNKNOWN_STATE = 0xFF;

    /** Filter attributes */
    public static final int ATTR_NONE = 0;
    /**
     * The filter attributes run from 0 to 5. getNotificationStr names only 0 to 4, so ATTR_SECURE
     * falls to its default text.
     */
    public static final int ATTR_FORWARD = 1;
    public static final int ATTR_MWI = 2;
    public static final int ATTR_MISSING = 3;
    public static final int ATTR_FWD_MWI = 4;
    public static final int ATTR_SECURE = 5;
    
    public static final int DEFAULT = 0;
    public static final int SELECTED = 1;
    public static final int CLEAR = 2;
    
    /** Maximum notification string */
    public static final int MAX_NOTIFICATION_COUNT = 99;
    public static final String MAX_NOTIFICATION_STR = "+";
    
    /**
     * Maps a call state to the KEM filter state
     * @param state
     * @param isCoverage true if coverage is allowed;else false
     * @return int value of filters
     */
    public static int mapToKEMFilterState(int state, boolean isCoverage) {
      
    	// The result starts at 0, the value of LINE_IDLE, so any raw state that no case lists
    	// comes back as LINE_IDLE.
    	int kemFilterState = 0;

    	// Without coverage, raw states 1 to 7 are mapped. The input numbering differs from the
    	// output constants: raw 2 gives LINE_LOCALHOLD (7), and raw 7 gives LINE_ONHOOK (2).
    	if (!isCoverage) {
            switch (state) {
                case 1:     
                    kemFilterState = LINE_RINGIN;
                    break;

                case 2:
                    kemFilterState = LINE_LOCALHOLD;
                    break;

                case 3:
                    kemFilterState = LINE_REMOTEHOLD;
                    break;

                case 4:
                    kemFilterState = LINE_INUSE;
                    break;

                case 5:
            	        // Raw states 4 and 5 both yield LINE_INUSE (15), so the KEM shows them the
            	        // same way.
            	        kemFilterState = LINE_INUSE;
                    break;

                case 6:
                    kemFilterState = LINE_REMOTEINUSE;
                    break;

                case 7:
                    kemFilterState = LINE_ONHOOK;
                    break;

                default:
                    break;
            }			
        } else {
            // With the flag set, only raw states 0, 4 and 7 are handled. They map to intercom
            // whisper (41), connected (42) and idle (40). For example, mapToKEMFilterState(4,
            // true) returns 42, and mapToKEMFilterState(1, true) returns 0.
            switch (state) {
                case 0:
                    kemFilterState = LINE_INTERCOM_WISPER;
                    break;

                case 4:
                    kemFilterState = LINE_INTERCOM_CONNECTED;
                    break;

                case 7:
                    kemFilterState = LINE_INTERCOM_IDLE;
                    break;

                default:
                    break;
            }			
        }
    	return kemFilterState;
    }
        
    /**
     * 
     * @param state
     * @param isCoverage true if coverage is allowed;else false
     * @return ineter
     */
    public static int mapInFilterState(int state, boolean isCoverage) {

    	// The result starts as the input, so with isCoverage false, or for a state outside the
    	// cases, the value passes through unchanged. For example, (LINE_RINGIN, false) returns 1.
    	int kemFilterState = state;
    	// The cases test KEM line-state constants, so the input is on the same scale as the
    	// output, not on the raw scale of mapToKEMFilterState. For example, (LINE_RINGIN, true)
    	// returns LINE_RINGIN_COVERAGE (54).
    	if (isCoverage) {
            switch (state) {

                case LINE_RINGIN:
                    kemFilterState = LINE_RINGIN_COVERAGE;
                    break;

                case LINE_REMOTEHOLD:
                    kemFilterState = LINE_REMOTEHOLD_COVERAGE;
                    break;

                case LINE_LOCALHOLD:
                    kemFilterState = LINE_LOCALHOLD_COVERAGE;
                    break;

                case LINE_ONHOOK:
                    kemFilterState = LINE_ONHOOK_COVERAGE;
                    break;

                case LINE_REMOTEINUSE:
                    kemFilterState = LINE_REMOTEINUSE_COVERAGE;
                    break;

                case LINE_INUSE:
                    kemFilterState = LINE_INUSE_COVERAGE;
                    break;
                    
                case VIDEOINUSE:
                	kemFilterState = LINE_INUSE_COVERAGE;
                	break;

                default:
                    break;
            }			
        }
    	return kemFilterState;
    }

    /**
     * @param notification constant
     * @return String notification
     */
    public static String getNotificationStr(int notification) {

        String output;

        // The result is a readable name for an attribute code. Any value from 5 upward, or any
        // negative value, gives "UNKNOWN NOTIFICATION".
        switch (notification) {

            case ATTR_NONE:
                output = "NONE";
                break;

            case ATTR_FORWARD:
                output = "FORWARD";
                break;

            case ATTR_MWI:
                output = "MWI";
                break;

            case ATTR_MISSING:
                output = "MISSING";
                break;

            case ATTR_FWD_MWI:
                output = "FOWARD WITH VOICEMAIL";
                break;

            default:
                output = "UNKNOWN NOTIFICATION";
                break;
            }
            return output;
    }
    
    /**
     * Returns feature name
     * @param featureId
     * @return String name of the feature
     */
    public static String getFeatureName(int featureId) {

        // Only feature id 2 has a name. Every other id returns this default text.
        String output = "UNKOWN FEATURE";
        
        switch (featureId) {

            case 2:
                output = "SPEED DIAL";
                break;

            // add more feature name here
            default:
                break;
        }
        
        return output;
    }
    
    /**
     * Maps a feature and its state to the KEM display state
     * @param generalFeatureId
     * @param dynamicFeatureId
     * @param featureState
     * @return int value of feature
     */
    public static int getKEMDynamicFeatureState(int generalFeatureId, int dynamicFeatureId, int featureState) {
        // The result starts at UNKNOWN_STATE (255). It stays there when no branch matches, or when
        // an on/off, BLF or privacy feature reports a featureState that none of its checks lists.
        int kemFeatureState = UNKNOWN_STATE;
        
        // General feature ids are tested first and in this order. dynamicFeatureId is read only
        // when generalFeatureId matches none of them. So general id 1 gives PLK_REDIAL_NO_STATE
        // (29) whatever the dynamic id is. The first ten ids map to fixed codes and ignore
        // featureState.
        if (generalFeatureId == 140) {
            kemFeatureState = PLK_ALLCALLS_NO_STATE;	
        } else if (generalFeatureId == 1) {
            kemFeatureState = PLK_REDIAL_NO_STATE;	
        } else if (generalFeatureId == 128) {
            kemFeatureState = PLK_GPICKUP_NO_STATE;	
        } else if (generalFeatureId == 135) {
            kemFeatureState = PLK_OTHER_PICKUP_NO_STATE;	
        } else if (generalFeatureId == 134) {
            kemFeatureState = PLK_CALLBACK_NO_STATE;	
        } else if (generalFeatureId == 27) {
            kemFeatureState = PLK_MCID_NO_STATE;	
        } else if (generalFeatureId == 123) {
            kemFeatureState = PLK_MEETME_NO_STATE;	
        } else if (generalFeatureId == 133) {
            kemFeatureState = PLK_QRT_NO_STATE;	
        } else if (generalFeatureId == 141) {
            kemFeatureState = PLK_ANSWER_OLDEST_NO_STATE;
        } else if (generalFeatureId == 142) {
            kemFeatureState = PLK_ALERTING_CALLS_NO_STATE;
        } else if (generalFeatureId == 139) {

            // For id 139, featureState is compared with the DynamicFeature on and off ids. On
            // gives HLOG_IN (38), off gives HLOG_OUT (37), and any other value leaves 255.
            if (featureState == DynamicFeature.STATE_ON.getId()) {
                kemFeatureState = HLOG_IN;
            } else if (featureState == DynamicFeature.STATE_OFF.getId()) {
                kemFeatureState = HLOG_OUT;
            }

        } else if (generalFeatureId == 130) {

            if (featureState == DynamicFeature.STATE_ON.getId()) {
                kemFeatureState = DND_ON;
            } else if (featureState == DynamicFeature.STATE_OFF.getId()) {
                kemFeatureState = DND_OFF;
            }

        } else if (generalFeatureId == 126) {
              
            // Ids 126 and 22 are handled the same way. Only the directed call park IN_USE id gives
            // LINE_ASSISTED_PARK_BUSY. Every other state, unknown ones included, gives idle, so
            // these ids never return 255.
            if (featureState == DirectedCallParkStates.IN_USE.getId()) {
                kemFeatureState = LINE_ASSISTED_PARK_BUSY;
            } else {
                kemFeatureState = LINE_ASSISTED_PARK_IDLE;
            }
            
        } else if (generalFeatureId == 22) {

            if (featureState == DirectedCallParkStates.IN_USE.getId()) {
                kemFeatureState = LINE_ASSISTED_PARK_BUSY;
            } else {
                kemFeatureState = LINE_ASSISTED_PARK_IDLE;
            }
            
        } else if (dynamicFeatureId == DynamicFeature.BUSY_LAMP_FIELD.intValue()) {

            // Five BLF states each map to their own code, from BLF_ALERTING (20) to BLF_UNKNOWN
            // (61). A featureState outside those five keeps UNKNOWN_STATE.
            if (featureState == BLFStates.DND.getId()) {
                kemFeatureState = BLF_DND;
            } else if (featureState == BLFStates.IN_USE.getId()) {
                kemFeatureState = BLF_IN_USE;
            } else if (featureState == BLFStates.ALERTING.getId()) { 
                kemFeatureState = BLF_ALERTING;
            } else if (featureState == BLFStates.IDLE.getId()) {
                kemFeatureState = BLF_IDLE;
            } else if (featureState == BLFStates.UNKNOWN.getId()) {
                kemFeatureState = BLF_UNKNOWN;
            }
            
        } else if (dynamicFeatureId == DynamicFeature.PRIVACY.intValue()) {

            if (featureState == DynamicFeature.STATE_ON.getId()) {
                kemFeatureState = PRIVACY_ON;
            } else if (featureState == DynamicFeature.STATE_OFF.getId()) {
                kemFeatureState = PRIVACY_OFF;
            }
            
        } else if (dynamicFeatureId == DynamicFeature.PROGRAMMABLE_LINE_KEY.intValue()){
     
            // A programmable line key never returns UNKNOWN_STATE. Mobility and transfer get their
            // own codes, while hold, conference and any other key state give PLK_GENERIC_NO_STATE
            // (31).
            if (featureState == ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE.getId()) {
                kemFeatureState = PLK_MOBILITY_NO_STATE;
            } else if (featureState == ProgrammableLineKeyStates.PLK_HOLD_NO_STATE.getId()) {
                kemFeatureState = PLK_GENERIC_NO_STATE; 
            } else if (featureState == ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE.getId()) {
                kemFeatureState = PLK_GENERIC_NO_STATE;
            } else if (featureState == ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE.getId()) {
                kemFeatureState = PLK_TRANSFER_NO_STATE; 
            } else {
                kemFeatureState = PLK_GENERIC_NO_STATE; 
            }
            
        } else {
            // When this branch is reached, no id has matched. The trace records the inputs, and
            // the method returns UNKNOWN_STATE (255).
            debug("unkown featureid {" + generalFeatureId + "}, dynamic feature id {" + dynamicFeatureId 
                + "}, feature state {" + featureState + "}, regard it as general feature");
        }
        // Every call traces its inputs and the chosen code, so a wrong key image can be matched to
        // its mapping.
        debug("feature id {" + generalFeatureId + "}, dynamic feature id {" + dynamicFeatureId 
            + "}, state {" + featureState + "} =====> {" + kemFeatureState + "}");
        return kemFeatureState;
    }

    /**
     * Writes a debug trace
     * @param str
     */
	private static void debug(String str) {
        // The level check skips the trace call when debug is off. The message string has already
        // been built by the caller by then.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(KEMSessionUI.class.getName(), "?", str);
        }
    }
}
