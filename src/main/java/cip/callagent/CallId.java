package cip.callagent;

/** A call id
  */
public final class CallId {

    /**
     * Valid ids run from MIN_CALL_ID to MAX_CALL_ID inclusive, so both 0 and 200 are accepted by
     * getCallId.
     */
    private final static int MIN_CALL_ID = 0;
    private final static int MAX_CALL_ID = 200;

    public static final CallId UNSPECIFIED_CALL_ID = new CallId(0);

    private final int id;

    private CallId(int id) {
        this.id = id;
    }


    /**
     * An id of 0 counts as unspecified, the same value UNSPECIFIED_CALL_ID carries.
     */
    boolean callIdIsSpecified() {
        return id != 0;
    }


    /** returns the integer value of the call id
      */
    public int getId() {
        return id;
    }


    /** returns a CallId whose id equals id if id is in the range of valid call ids
      */
    public static CallId getCallId(int id) {
        // Ids outside 0..200 throw instead of being clamped, so callers must check or catch.
        if (id < MIN_CALL_ID || id > MAX_CALL_ID) {
            throw new IllegalArgumentException("Invalid Call Id=" + id);
        }

        return new CallId(id);
    }


    /**
     * Equality compares only the integer id, and a subclass instance never equals a CallId.
     */
    public boolean equals(Object object) {
        boolean isEqual = false;

        if (object == null || object.getClass() != getClass()) {
            isEqual = false;
        } else {
            isEqual = id == ((CallId)object).getId();
        }

        return isEqual;
    }


    public int hashCode() {
        return id;
    }
}
