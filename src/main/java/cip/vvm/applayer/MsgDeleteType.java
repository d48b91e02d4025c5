package cip.vvm.applayer;

/**
 * Delete-type constants compared by their label. Only the system default is public; soft and hard
 * are reached through valueOf.
 */
public class MsgDeleteType {

    private static final String DELETETYPE_HARD_STR = "Hard";

    private static final String DELETETYPE_SOFT_STR = "Soft";

    private static final String DELETETYPE_SYS_DEFAULT_STR = "SysDefault";

    private String stringVal;

    private static final MsgDeleteType DELETETYPE_SOFT = new MsgDeleteType(
            DELETETYPE_SOFT_STR);

    private static final MsgDeleteType DELETETYPE_HARD = new MsgDeleteType(
            DELETETYPE_HARD_STR);

    public static final MsgDeleteType DELETETYPE_SYSTEM_DEFAULT = new MsgDeleteType(
            DELETETYPE_SYS_DEFAULT_STR);

    /**
     * Private constructor.
     * 
     * @param stringVal
     *            private label
     */
    private MsgDeleteType(String stringVal) {
        this.stringVal = stringVal;
    }

    /**
     * Provides a string representation of this object.
     * 
     * @return the string representation
     */
    public String toString() {
        return stringVal;
    }

    /**
     * Returns the correct MsgDeleteType based on the parameter.
     * 
     * @param msgDeleteTypeVal
     *            of delete type
     * @return the correct MsgDeleteType
     */
    public static MsgDeleteType valueOf(String msgDeleteTypeVal) {
        // Matching is exact and case-sensitive. Null or any unknown text gives
        // DELETETYPE_SYSTEM_DEFAULT.
        if (DELETETYPE_SOFT_STR.equals(msgDeleteTypeVal)) {
            return DELETETYPE_SOFT;
        }
        else if (DELETETYPE_HARD_STR.equals(msgDeleteTypeVal)) {
            return DELETETYPE_HARD;
        }
        return DELETETYPE_SYSTEM_DEFAULT;
    }

    /* @see java.lang.Object#hashCode() */
    /**
     * Returns the hashcode for this object.
     * 
     * @return the hashcode of this object
     */
    public int hashCode() {
        int result = 7;
        final int PRIME = 97;
        result = PRIME * result
                + (this.stringVal != null ? this.stringVal.hashCode() : 0);
        return result;
    }

    /**
     * Compare two MsgDeleteType for equality.
     * 
     * @param obj
     *            compare this to obj.
     * @return true if two MsgDeleteType values are equal, false otherwise
     */
    public boolean equals(final Object obj) {
        if (!(obj instanceof MsgDeleteType)) {
            return false;
        }
        MsgDeleteType msgDelType = (MsgDeleteType) obj;

        // Compares labels, which agrees with hashCode because both use stringVal.
        return this.stringVal.equals(msgDelType.stringVal);
    }
}
