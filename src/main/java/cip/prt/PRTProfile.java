/*
 * Translates the integer profile codes to their string names and back; name() and toInt() are
 * inverses for the six defined codes, while any other input falls to a default each way.
 */
package cip.prt;

public class PRTProfile 
{
    public static final int FULL                 =    0;
    public static final int CRASH                =    1;
    public static final int CALL_FAILURE         =    2;
    public static final int CONNECTION_FAILURE   =    3;
    public static final int UPGRADE_FAILURE      =    4;
    /**
     * NOT_SET sits apart from the 0 to 4 range, so codes 5 to 9 are undefined and name() reports
     * them as UNKNOWN_PRT_PROFILE.
     */
    public static final int NOT_SET              =   10;
    
    public static final String FULL_STR                 = "FULL";
    public static final String CRASH_STR                = "CRASH";
    public static final String CALL_FAILURE_STR         = "CALL_FAILURE";
    public static final String CONNECTION_FAILURE_STR   = "CONNECTION_FAILURE";
    public static final String UPGRADE_FAILURE_STR      = "UPGRADE_FAILURE";
    public static final String NOT_SET_STR              = "NOT_SET";
    /**
     * Has no matching int code; toInt() of this name yields NOT_SET.
     */
    public static final String UNKNOWN_PRT_PROFILE      = "UNKNOWN_PRT_PROFILE";
    
    /**
     * Convert the PRTProfile code into a string
     * @param profile
     * @return string for the given profile
     */
    public static String name(int profile) {
        // Kept when no case matches, e.g. name(7) returns "UNKNOWN_PRT_PROFILE".
        String profileName = UNKNOWN_PRT_PROFILE;
        
        switch(profile){
        case FULL: 
            profileName = FULL_STR;
            break;           
        case CRASH:
            profileName = CRASH_STR;
            break;
        case CALL_FAILURE:
            profileName = CALL_FAILURE_STR;
            break;
        case CONNECTION_FAILURE:
            profileName = CONNECTION_FAILURE_STR;
            break;
        case UPGRADE_FAILURE:
            profileName = UPGRADE_FAILURE_STR;
            break;
        case NOT_SET:
            profileName = NOT_SET_STR;
            break;
        }
        return profileName;
    }
    
    
    public static int toInt(String profileName) {
        // Also the result for "NOT_SET", which needs no branch, and for any unmatched name, so
        // toInt(name(7)) gives 10. Matching is case-sensitive, and a null name throws
        // NullPointerException at the first equals call.
        int myProfile = NOT_SET; 
        
        if (profileName.equals(FULL_STR)) {
            myProfile = FULL;
        } else if (profileName.equals(CRASH_STR)) {
            myProfile = CRASH;
        } else if (profileName.equals(CALL_FAILURE_STR)) {
            myProfile = CALL_FAILURE;
        } else if (profileName.equals(CONNECTION_FAILURE_STR)) {
            myProfile = CONNECTION_FAILURE;
        } else if (profileName.equals(UPGRADE_FAILURE_STR)) {
            myProfile = UPGRADE_FAILURE;
        }
        
        return myProfile;
    }
}
