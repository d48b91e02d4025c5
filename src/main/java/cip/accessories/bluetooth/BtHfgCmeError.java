package cip.accessories.bluetooth;

/**
 * Enum with error codes for BT HFG CME errors
 */
public final class BtHfgCmeError {

    /* BtHfgCmeError values. */
    /** AG failure */
    public static final BtHfgCmeError BT_HFG_CME_AG_FAILURE                 = new BtHfgCmeError(0, "BT_HFG_CME_AG_FAILURE");
    /** No connection to phone */
    public static final BtHfgCmeError BT_HFG_CME_NO_CONNECTION              = new BtHfgCmeError(1, "BT_HFG_CME_NO_CONNECTION");
    /** Operation not allowed */
    public static final BtHfgCmeError BT_HFG_CME_OP_NOT_ALLOWED             = new BtHfgCmeError(3, "BT_HFG_CME_OP_NOT_ALLOWED");
    /** Operation not supported */
    public static final BtHfgCmeError BT_HFG_CME_OP_NOT_SUPPORTED           = new BtHfgCmeError(4, "BT_HFG_CME_OP_NOT_SUPPORTED");
    /** PH-SIM PIN required */
    public static final BtHfgCmeError BT_HFG_CME_PH_SIM_PIN_REQUIRED        = new BtHfgCmeError(5, "BT_HFG_CME_PH_SIM_PIN_REQUIRED");
    /** SIM not inserted */
    public static final BtHfgCmeError BT_HFG_CME_SIM_NOT_INSERTED           = new BtHfgCmeError(10, "BT_HFG_CME_SIM_NOT_INSERTED");
    /** SIM PIN required */
    public static final BtHfgCmeError BT_HFG_CME_SIM_PIN_REQUIRED           = new BtHfgCmeError(11, "BT_HFG_CME_SIM_PIN_REQUIRED");
    /** SIM PUK required */
    public static final BtHfgCmeError BT_HFG_CME_SIM_PUK_REQUIRED           = new BtHfgCmeError(12, "BT_HFG_CME_SIM_PUK_REQUIRED");
    /** SIM failue */
    public static final BtHfgCmeError BT_HFG_CME_SIM_FAILURE                = new BtHfgCmeError(13, "BT_HFG_CME_SIM_FAILURE");
    /** SIM busy */
    public static final BtHfgCmeError BT_HFG_CME_SIM_BUSY                   = new BtHfgCmeError(14, "BT_HFG_CME_SIM_BUSY");
    /** Incorrect password */
    public static final BtHfgCmeError BT_HFG_CME_INCORRECT_PASSWORD         = new BtHfgCmeError(16, "BT_HFG_CME_INCORRECT_PASSWORD");
    /** SIM PIN2 required */
    public static final BtHfgCmeError BT_HFG_CME_SIM_PIN2_REQUIRED          = new BtHfgCmeError(17, "BT_HFG_CME_SIM_PIN2_REQUIRED");
    /** SIM PUK2 required */
    public static final BtHfgCmeError BT_HFG_CME_SIM_PUK2_REQUIRED          = new BtHfgCmeError(18, "BT_HFG_CME_SIM_PUK2_REQUIRED");
    /** Memory full */
    public static final BtHfgCmeError BT_HFG_CME_MEMORY_FULL                = new BtHfgCmeError(20, "BT_HFG_CME_MEMORY_FULL");
    /** Invalid index */
    public static final BtHfgCmeError BT_HFG_CME_INVALID_INDEX              = new BtHfgCmeError(21, "BT_HFG_CME_INVALID_INDEX");
    /** Memory failure */
    public static final BtHfgCmeError BT_HFG_CME_MEMORY_FAILURE             = new BtHfgCmeError(23, "BT_HFG_CME_MEMORY_FAILURE");
    /** Text string too long */
    public static final BtHfgCmeError BT_HFG_CME_TEXT_STRING_TOO_LONG       = new BtHfgCmeError(24, "BT_HFG_CME_TEXT_STRING_TOO_LONG");
    /** Invalid characters in text string */
    public static final BtHfgCmeError BT_HFG_CME_INVALID_CHARS_IN_TEXT_STRING  = new BtHfgCmeError(25, "BT_HFG_CME_INVALID_CHARS_IN_TEXT_STRING");
    /** Dial string too long */
    public static final BtHfgCmeError BT_HFG_CME_DIAL_STRING_TOO_LONG       = new BtHfgCmeError(26, "BT_HFG_CME_DIAL_STRING_TOO_LONG");
    /** Invalid characters in dial string */
    public static final BtHfgCmeError BT_HFG_CME_INVALID_CHARS_IN_DIAL_STRING  = new BtHfgCmeError(27, "BT_HFG_CME_INVALID_CHARS_IN_DIAL_STRING");
    /** No network service */
    public static final BtHfgCmeError BT_HFG_CME_NO_NETWORK_SERVICE         = new BtHfgCmeError(30, "BT_HFG_CME_NO_NETWORK_SERVICE");
    /** Network not allowed */
    public static final BtHfgCmeError BT_HFG_CME_NETWORK_NOT_ALLOWED        = new BtHfgCmeError(32, "BT_HFG_CME_NETWORK_NOT_ALLOWED");
    
    /**
     * The code passed to the constructor, reported by getValue and shown in toString; each
     * constant's code matches its case in get.
     */
    private int    error;
    private String desc;

    /**
     * Constructor to create BtHfgCmeError object using Error Constant value.
     * 
     * @param e - Error Constant value.
     * @param d - String description
     */
    private BtHfgCmeError (int e, String d) {
        // Fields are set only here, so every instance is one of the constants above and can be
        // compared with ==.
        this.error = e;
        this.desc = d;
    }
    
    /**  
     * Getting the BtHfgCmeError matching an error code
     *
     * @param index Index of the constant
     * @return matching error, or null if unknown
     */
    static public BtHfgCmeError get (int index) {

        // Stays null, so any code with no case below returns null; callers must check for null.
        BtHfgCmeError error = null;
        
        // Codes 2, 6 to 9, 15, 19, 22, 28, 29 and 31 have no constant and fall to the default, so
        // each new constant needs its own case here.
        switch (index) {
        case (0):
            return BT_HFG_CME_AG_FAILURE;
        case (1):
            return BT_HFG_CME_NO_CONNECTION;
        case (3):
            return BT_HFG_CME_OP_NOT_ALLOWED;
        case (4):
            return BT_HFG_CME_OP_NOT_SUPPORTED;        
        case (5):
            return BT_HFG_CME_PH_SIM_PIN_REQUIRED;
        case (10):
            return BT_HFG_CME_SIM_NOT_INSERTED;
        case (11):
            return BT_HFG_CME_SIM_PIN_REQUIRED;
        case (12):
            return BT_HFG_CME_SIM_PUK_REQUIRED;
        case (13):
            return BT_HFG_CME_SIM_FAILURE;
        case (14):
            return BT_HFG_CME_SIM_BUSY;
        case (16):
            return BT_HFG_CME_INCORRECT_PASSWORD;
        case (17):
            return BT_HFG_CME_SIM_PIN2_REQUIRED;
        case (18):
            return BT_HFG_CME_SIM_PUK2_REQUIRED;
        case (20):
            return BT_HFG_CME_MEMORY_FULL;
        case (21):
            return BT_HFG_CME_INVALID_INDEX;
        case (23):
            return BT_HFG_CME_MEMORY_FAILURE;
        case (24):
            return BT_HFG_CME_TEXT_STRING_TOO_LONG;        
        case (25):
            return BT_HFG_CME_INVALID_CHARS_IN_TEXT_STRING;
        case (26):
            return BT_HFG_CME_DIAL_STRING_TOO_LONG;
        case (27):
            return BT_HFG_CME_INVALID_CHARS_IN_DIAL_STRING;            
        case (30):
            return BT_HFG_CME_NO_NETWORK_SERVICE;
        case (32):
            return BT_HFG_CME_NETWORK_NOT_ALLOWED;
        default:
            return error;
        }        
    }
    
    /**
     * Getting the error constant value.
     * 
     * @return Error constant value of the object.
     */
    public int getValue() {
        
        return this.error;
    }
    
    /**
     * Getting the string value of the error constant object.
     * 
     * @return String value of the BtHfgCmeError object.
     */
    public String toString() {
        
        // Yields the name followed by the code, e.g. "BT_HFG_CME_SIM_BUSY(14)".
        StringBuffer sb = new StringBuffer(desc);
        
        sb.append("(").append(this.error).append(")");
        
        return sb.toString();
    }

}
