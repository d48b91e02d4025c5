package cip.callagent;

import cip.app.State;
import cip.util.IntEnum;

/**
  * Enumeration of call precedence levels, each with a weight.
  */
public final class CallPrecedence extends IntEnum {
    
    /**
     * Weights are multiples of 2^23, so ROUTINE is 8388608 and EXEC OVERRIDE is 6 << 23 =
     * 50331648, which still fits in a positive int.
     */
    private static final int SHIFT_VALUE = 23; // 2^SHIFT_VALUE
    /**
     * Higher weight means higher precedence; the levels keep the order ROUTINE < PRIORITY <
     * OVERRIDE < FLASH < FLASH OVERRIDE < EXEC OVERRIDE.
     */
    private static final int PRECEDENCE_ROUTINE_WEIGHT = 1 << SHIFT_VALUE;
    private static final int PRECEDENCE_PRIORITY_WEIGHT = 2 << SHIFT_VALUE;
    private static final int PRECEDENCE_OVERRIDE_WEIGHT = 3 << SHIFT_VALUE;
    private static final int PRECEDENCE_FLASH_WEIGHT = 4 << SHIFT_VALUE;
    private static final int PRECEDENCE_FLASH_OVERRIDE_WEIGHT = 5 << SHIFT_VALUE;
    private static final int PRECEDENCE_EXECUTIVE_OVERRIDE_WEIGHT = 6 << SHIFT_VALUE;
    
    /** CallPrecedence level: ROUTINE */ 
    public static final CallPrecedence ROUTINE = new CallPrecedence("ROUTINE", PRECEDENCE_ROUTINE_WEIGHT);
    
    /** CallPrecedence level: PRIORITY */ 
    public static final CallPrecedence PRIORITY = new CallPrecedence("PRIORITY", PRECEDENCE_PRIORITY_WEIGHT);
    
    /** CallPrecedence level: OVERRIDE */ 
    public static final CallPrecedence OVERRIDE = new CallPrecedence("OVERRIDE", PRECEDENCE_OVERRIDE_WEIGHT);
    
    /** CallPrecedence level: FLASH */ 
    public static final CallPrecedence FLASH = new CallPrecedence("FLASH", PRECEDENCE_FLASH_WEIGHT);
    
    /** CallPrecedence level: FLASH_OVERRIDE */ 
    public static final CallPrecedence FLASH_OVERRIDE = new CallPrecedence("FLASH OVERRIDE", PRECEDENCE_FLASH_OVERRIDE_WEIGHT);
    
    /** CallPrecedence level: EXEC_OVERRIDE */ 
    public static final CallPrecedence EXEC_OVERRIDE = new CallPrecedence("EXEC OVERRIDE", PRECEDENCE_EXECUTIVE_OVERRIDE_WEIGHT);
    
    /** CallPrecedence state: PRECEDENCE_PRIORITY_STATE */
    public static final State PRECEDENCE_PRIORITY_STATE = State.createState();
    
    /** CallPrecedence state: PRECEDENCE_OVERRIDE_STATE */
    public static final State PRECEDENCE_OVERRIDE_STATE = State.createState();
    
    /** CallPrecedence state: PRECEDENCE_FLASH_STATE */
    public static final State PRECEDENCE_FLASH_STATE = State.createState();
    
    /** CallPrecedence state: PRECEDENCE_FLASH_OVERRIDE_STATE */
    public static final State PRECEDENCE_FLASH_OVERRIDE_STATE = State.createState();
    
    /** CallPrecedence state: PRECEDENCE_EXECUTIVE_OVERRIDE_STATE */
    public static final State PRECEDENCE_EXECUTIVE_OVERRIDE_STATE = State.createState();
    
    private String name;
    
    /**
     * The weight doubles as the IntEnum id, so two levels must never share a weight.
     */
    private CallPrecedence(final String label, int weight) {
        super(weight);
        name = label;
    }
    
    /** Returns a string that contains the name of the the precedence
      */
    public String toString() {
        return name;
    }
    
    /**
     * Package-private access to the weight, which is stored as the enum id.
     */
    int getWeight() {
        return getId();
    }

}
