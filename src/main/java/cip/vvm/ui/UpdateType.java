/*
 * Type-safe set of update modes: the private constructor lets only the four shared instances
 * exist, each holding an int code that toString turns back into a name.
 */
package cip.vvm.ui;

/**
 * Defines the update types.
 */
public class UpdateType {
    //////////////////////////////////////
    //DATA
    //////////////////////////////////////
    
    // The value of the type.
    private int type;
    
    // Types that can be used.
    public static final UpdateType UPDATE_NONE = new UpdateType(0);
    public static final UpdateType UPDATE_NOW_AND_BLOCK = new UpdateType(1);
    public static final UpdateType UPDATE_NOW_IN_BACKGROUND = new UpdateType(2);
    public static final UpdateType UPDATE_ON_LAUNCH = new UpdateType(3);
    
    //////////////////////////////////////
    //CONSTRUCTOR
    //////////////////////////////////////
    private UpdateType(int type){
        this.type = type;
    }
    
    /**
     * With no mode chosen, callers get UPDATE_NONE, code 0.
     */
    public static UpdateType getDefault(){
        return UPDATE_NONE;
    }
    
    public String toString() {
        // Code 2 prints as UPDATE_BACKGROUND, not its field name. The shown instances only use
        // codes 0 to 3, so the default branch is never reached by them.
        switch(type){
        case 0:
            return "UPDATE_NONE";
        case 1:
            return "UPDATE_NOW_AND_BLOCK";
        case 2:
            return "UPDATE_BACKGROUND";
        case 3:
            return "UPDATE_ON_LAUNCH";
        default:
            throw new IllegalArgumentException("Illegal argument: UpdateType Type="+type); 
        }
    }
}
