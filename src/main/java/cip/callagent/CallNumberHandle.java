package cip.callagent;

/** Identifies a call by its line id and call number.  Used in conjunction with Call Agent
  * that need to associate an external application with a connected call.
  */
public final class CallNumberHandle extends LineHandle {

    public final Integer  callNumber;

    /**
     * Uses id 0 for the underlying line handle.
     */
    public CallNumberHandle(int lineId, Integer callNumber, String callInfo, int appId) {
        this(0, lineId, callNumber, callInfo, appId);
    }

    public CallNumberHandle(int id, int lineId, Integer callNumber, String callInfo, int appId) {
        super(id,lineId);
        this.callNumber = callNumber;
        setExternalAppInfo(callInfo,appId);
    }

    /**
     * Hash and equality depend only on callNumber, so handles on different lines with the same
     * number count as equal.
     */
    public int hashCode() {
        return callNumber.hashCode();
    }

    public boolean equals(Object object) {
        // A null callNumber in the argument throws a NullPointerException here.
        return (object != null && object instanceof CallNumberHandle &&
                        ((CallNumberHandle)object).callNumber.equals(callNumber));
    }

}
