package cip.userio;

/**
 * A class that stores data related to a key event.
 *
 */
public class NativeEvent {

    //Type of event
    int type    = 0;
    // value defining what type of event was generated.
    int value   = 0;
    // the representation of the value if an Object is used
    Object jValue = null;

    //Additional parameters describing the event that possibly occurred.

    //action defining what happen
    int action  = 0;
    /**
     * Extra event data; 0 when a constructor does not set it.
     */
    int param1  = 0;
    int param2  = 0;

    /**
     * Create a null event.
     */
    public NativeEvent() {
        // Every field keeps its default, and type 0 marks a null event as noted in
        // NativeEventTypes.
        super();
    }

    /**
     * Set the values of the NativeEvent
     *
     * @param type the type of the event.
     * @param value the value of the event.
     * @param action the action of the event.
     *
     */
    public NativeEvent(int type, int value, int action) {
        super();
        this.type=type;
        this.value = value;
        this.action = action;
    }

    /**
     * Set the values of the NativeEvent
     *
     * @param type the type of the event.
     * @param value the value of the event.
     * @param action the action of the event.
     * @param param1 a parameter for this event.
     *
     */
    public NativeEvent(int type, int value, int action, int param1) {
        super();
        this.type=type;
        this.value = value;
        this.action = action;
        this.param1 = param1;}

    /**
     * Set the values of the NativeEvent
     *
     * @param type the type of the event.
     * @param value the value of the event.
     * @param action the action of the event.
     * @param param1 a parameter for this event.
     * @param param2 a parameter for this event.
     *
     */
    public NativeEvent(int type, int value, int action, int param1, int param2) {
        super();
        this.type=type;
        this.value = value;
        this.action = action;
        this.param1 = param1;
        this.param2 = param2;
    }

    /**
     * Set the values of the NativeEvent
     *
     * @param type the type of the event.
     * @param jValue the value of the event as an Object.
     * @param action the action of the event.
     * @param param1 a parameter for this event.
     * @param param2 a parameter for this event.
     */
    public NativeEvent(int type, Object jValue, int action, int param1, int param2) {
        // This form leaves value at 0, so events built this way carry their data in jValue.
        super();
        this.type=type;
        this.jValue = jValue;
        this.action = action;
        this.param1 = param1;
        this.param2 = param2;
     }

    /**
     * Change the event parameters.
     *
     * @param type the type of the event.
     * @param jValue the value of the event as an Object.
     * @param action the action of the event.
     * @param param1 a parameter for this event.
     * @param param2 a parameter for this event.
     */
    public void setR2DValue(int type, Object jValue, int action, int param1, int param2) {
        // Does not touch value, which keeps whatever an earlier call set; only setKeyValue clears
        // the other fields.
        this.type = type;
        this.jValue = jValue;
        this.action = action;
        this.param1 = param1;
        this.param2 = param2;
    }

    /**
     * The parameters are set for a key event.
     *
     * @param type the type of the event.
     * @param value the value of the event.
     * @param action the action of the event.
     */

     public void  setKeyValue(int type, int value, int action) {
        // Resets param1, param2 and jValue so a reused event carries no data from an earlier
        // setR2DValue call.
        this.type = type;
        this.value = value;
        this.action = action;
        
        //set the other parameters to their null value.
        param1 = 0;
        param2 = 0;
        jValue = null;
     }

    /**
     * Get the type for this event.
     *
     * @return the type for this event.
     */
    public int getType() {
        return type;
    }

    /**
     * Get the value for this event.
     *
     * @return the value for this event.
     */
    public int getValue(){
        return value;
    }

    /**
     * Get the value for this event as an Object.
     *
     * @return the value for this event as an Object.
     */
    public Object getJValue(){
        return jValue;
    }

    /**
     * Get the action for this event.
     *
     * @return the action for this event.
     */
    public int getAction(){
        return action;
    }

    /**
     * Get the first parameter for this event.
     *
     * @return the first parameter for this event.
     */
    public int getParam1(){
        return param1;
    }

    /**
     * Get the second parameter for this event.
     *
     * @return the second parameter for this event.
     */
    public int getParam2(){
        return param2;
    }

}
