package cip.accessories.bluetooth;

/**
 * Class used for coping with event info data for BTHFG event
 */
public class BtHfgEventInfo extends BtEventInfo {

    /**
     * BTHFG event types
     */
    public static class Type {

        /** No event difined */
        public static final Type BT_HFG_EVENT_NONE                 = new Type(-1, "BT_HFG_EVENT_NONE");
        /** Outgoing call */
        public static final Type BT_HFG_EVENT_OUTGOING             = new Type(0, "BT_HFG_EVENT_OUTGOING");
        /** Request to answer a call */
        public static final Type BT_HFG_EVENT_ANSWER               = new Type(1, "BT_HFG_EVENT_ANSWER");
        /** Request to hangup a call */
        public static final Type BT_HFG_EVENT_HANGUP               = new Type(2, "BT_HFG_EVENT_HANGUP");
        /** Request to hangup remote call and accept local call */
        public static final Type BT_HFG_EVENT_RELEASE_AND_ACCEPT   = new Type(3, "BT_HFG_EVENT_RELEASE_AND_ACCEPT");
        /** Request to hold remote call and accept local call */
        public static final Type BT_HFG_EVENT_HOLD_AND_ACCEPT      = new Type(4, "BT_HFG_EVENT_HOLD_AND_ACCEPT");
        /** Request to join remote and local call */
        public static final Type BT_HFG_EVENT_JOIN                 = new Type(5, "BT_HFG_EVENT_JOIN");
        /** Request to send DTMF tone */
        public static final Type BT_HFG_EVENT_DTMF                 = new Type(6, "BT_HFG_EVENT_DTMF");   
        /** Request for subscriber number */
        public static final Type BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ = new Type(7, "BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ");   
        /** Limit value for BTHFG events */
        public static final Type BT_HFG_EVENT_MAX                  = new Type(8, "BT_HFG_EVENT_MAX");   
        
        /**
         * Event code, from -1 for BT_HFG_EVENT_NONE up to 8 for BT_HFG_EVENT_MAX.
         */
        private int    type;
        private String desc;

        /**
         * Constructor for BtHfgEventInfo.Type object
         * 
         * @param type - Event constant value.
         * @param desc - String description for constant.
         */
        private Type (int type, String desc) {
            this.type = type;
            this.desc = desc;
        }
        
        /**
         * returns the BtHfgEventInfo.Type matching the value
         * 
         * @param wBtHfgEvent BTHFG event type code
         * @return BT event
         */
        public static Type get (int wBtHfgEvent) {

            // Stays null, so codes outside -1..8 return null, unlike -1, which maps to
            // BT_HFG_EVENT_NONE.
            Type type = null;
            
            switch (wBtHfgEvent) {
            case (-1):
                return BT_HFG_EVENT_NONE;
            case (0):
                return BT_HFG_EVENT_OUTGOING;
            case (1):
                return BT_HFG_EVENT_ANSWER;  
            case (2):
                return BT_HFG_EVENT_HANGUP;
            case (3):
                return BT_HFG_EVENT_RELEASE_AND_ACCEPT;
            case (4):
                return BT_HFG_EVENT_HOLD_AND_ACCEPT;
            case (5):
                return BT_HFG_EVENT_JOIN;
            case (6):
                return BT_HFG_EVENT_DTMF;
            case (7):
                return BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ;  
            case (8):
                // BT_HFG_EVENT_MAX is returned like a real event, so a caller that needs an upper
                // limit must compare codes itself.
                return BT_HFG_EVENT_MAX;  
            default:
                return type;
            }
        }

        /**
         * Getting the string value of the event constant object.
         * 
         * @return String value of the event constant.
         */
        public String toString() {
            
            // Yields the name followed by the code, e.g. "BT_HFG_EVENT_DTMF(6)".
            StringBuffer sb = new StringBuffer(desc);
            
            sb.append("(").append(type).append(")");
            
            return sb.toString();
        }
    }
    
    /**
     * class to hold diffferent param values
     */
    public static class BtHfgEventParamOutgoing {
        
        /**
         * Null when the action code passed to the constructor is not 0, 1 or 2.
         */
        private Action action;
        private int memory;
        /**
         * Stays null when no number, or an empty one, is given; otherwise holds a copy of at most
         * 32 characters.
         */
        private char[] dialNumber = null;
        
        /**
         * class to hold type of the action parameter 
         */
        public static class Action {
            
            /** call type redial */
            public static final Action BT_HFG_EVENT_OUTGOING_REDIAL        = new Action(0, "BT_HFG_EVENT_OUTGOING_REDIAL");
            /** call type dial from memory */
            public static final Action BT_HFG_EVENT_OUTGOING_MEMORY_DIAL   = new Action(1, "BT_HFG_EVENT_OUTGOING_MEMORY_DIAL");
            /** call type dial number */
            public static final Action BT_HFG_EVENT_OUTGOING_DIAL_NUMBER   = new Action(2, "BT_HFG_EVENT_OUTGOING_DIAL_NUMBER");
            
            private int action;
            private String desc;
    
            /**
             * @param a action code
             * @param d name of action type
             */
            private Action(int a, String d) {
                this.action = a;
                this.desc = d;
            }
            
            /**
             * returns the Action object matching the value
             * 
             * @param wBtHfgOutgoingAction value of Action object 
             * @return Action type
             */
            public static Action get (int wBtHfgOutgoingAction) {
    
                // Only 0, 1 and 2 are known; any other code gives null, which toString prints as
                // "action=null".
                switch (wBtHfgOutgoingAction) {
                case (0):
                    return BT_HFG_EVENT_OUTGOING_REDIAL;  
                case (1):
                    return BT_HFG_EVENT_OUTGOING_MEMORY_DIAL;
                case (2):
                    return BT_HFG_EVENT_OUTGOING_DIAL_NUMBER;
                default:
                    return null;
                }
            }
            
            /**
             * Getting the string value of the object.
             * 
             * @return String value of the Action object
             */
            public String toString() {
                
                StringBuffer sb = new StringBuffer(desc);
                
                sb.append("(").append(action).append(")");
                
                return sb.toString();
            }
        }
        
        /**
         * @param action One of BT_HFG_EVENT_OUTGOING_* parameter types
         * @param index memory index when BT_HFG_EVENT_OUTGOING_MEMORY_DIAL is action
         * @param number dial number when BT_HFG_EVENT_OUTGOING_DIAL_NUMBER is action
         */
        public BtHfgEventParamOutgoing(int action, int index, char[] number) {
            
            // The index and number are both kept whatever the action is; the action does not
            // decide which of them is used.
            this.action  = Action.get(action);
            this.memory = index;
            if (null != number) {
                // dial number is cut to at most 32 digits
                int maxLen  = 32;
                int len     = 0;
                // A number of exactly 32 characters is kept whole; a 40 character number keeps its
                // first 32.
                if (number.length >= maxLen) {
                    len = maxLen;
                } else {
                    len = number.length;
                }
                // An empty array leaves dialNumber null, so getDialNumber never returns an empty
                // array.
                if (len > 0) {
                    // The characters are copied, so later changes to the caller's array do not
                    // reach this object.
                    this.dialNumber = new char[len];
                    for (int i = 0; i < len; i++) {
                        this.dialNumber[i] = number[i];
                    }
                }
            }
        }
        
        /**
         * get of action type
         * 
         * @return Action type
         */
        public Action getAction() {
            return this.action;
        }

        /**
         * get of index of memory location used for BT_HFG_EVENT_OUTGOING_MEMORY_DIAL
         * 
         * @return memory location index
         */
        public int getMemory() {
            return this.memory;
        }

        /**
         * get of dial number
         * 
         * @return char array of digits of dial number 
         */
        public char[] getDialNumber() {
            // Returns the internal array itself, so changes made by the caller alter this object.
            return this.dialNumber;
        }
        
        /**
         * Print the object in String format
         * 
         * @return this object in String format
         */
        public String toString() {

            StringBuffer sb  = new StringBuffer();
          
            sb.append("{BtHfgEventParamOutgoing: ").append("action=").append(this.action);
            // -1 is taken to mean no memory index and is left out of the text.
            if (this.memory != -1) {
                sb.append(",memory=").append(this.memory);
            }
            if (null != this.dialNumber) {
                sb.append(",dialNumber[");
                for (int i = 0; i < this.dialNumber.length; i++) {
                    sb.append(this.dialNumber[i]);
                }
                sb.append("]");
            }
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * class to hold diffferent param for DTMF values
     */
    public static class BtHfgEventParamDTMF {
        
        /**
         * Kept as passed in; no range check is made.
         */
        private int tone;
        
        /**
         * @param t DTMF tone identifier
         */
        public BtHfgEventParamDTMF(int t) {   
            this.tone = t;
        }
        
        /**
         * get of DTMF tone
         * 
         * @return DTMF tone
         */
        public int getTone() {   
            return this.tone;
        }   
        
        /**
         * Print the object in String format
         * 
         * @return this object in String format
         */
        public String toString() {
            
            StringBuffer sb  = new StringBuffer();
                
            sb.append("{BtHfgEventParamDTMF: ").append("tone=").append(this.tone).append("}");
        
            return sb.toString();
        }
    }

    /** event info data */
    private Type btHfgEventType;
    /** event parameters */
    private Object params;
  
    /**
     * Constructor for an event without parameters
     * 
     * @param eventType event type code
     * @param status event status
     * @param hfgEventType BTHFG event type code
     */
    public BtHfgEventInfo(int eventType, int status, int hfgEventType) {

        super(eventType, status);
        
        // Null when hfgEventType has no matching Type constant.
        this.btHfgEventType = Type.get(hfgEventType);
        
        this.params = null;
    }
    
    /**
     * Constructor for an event with parameters
     * 
     * @param eventType event type code
     * @param status event status
     * @param hfgEventType BTHFG event type code
     * @param params parameters of the event
     */
    public BtHfgEventInfo(int eventType, int status, int hfgEventType, Object params) {

        super(eventType, status);
        
        this.btHfgEventType = Type.get(hfgEventType);
        
        this.params = params;
    }

    /**
     * Get constant defining the type of HFG UI event type
     * 
     * @return BType of BTHFG event
     */
    public Type getType() {
        return this.btHfgEventType;
    }
    
    /**
     * Get parameters for the specific HFG event type
     * 
     * @return parameters (if exists) for the specific HFG event type
     */
    public Object getParams() {
        return this.params;
    }
    
    /**
     * Print the object in String format
     * 
     * @return this object in String format
     */
    public String toString() {

        StringBuffer sb  = new StringBuffer();
          
        // eventType and status are fields of BtEventInfo.
        sb.append("{BtHfgEventInfo: ").append("btEventType=").append(this.eventType);
        sb.append(", btEventStatus=").append(this.status);
        sb.append(", btHfgEventType=").append(this.btHfgEventType);
        // Events built without parameters leave out the params part.
        if (null != this.params) {
            sb.append(", params=").append(this.params);
        }
        sb.append("}");

              
        return sb.toString();
    }
    
}
