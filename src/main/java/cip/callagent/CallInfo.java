package cip.callagent;

/**
  * This class tracks the information necessary to keep track of the current
  * active call.
  *
  * This class is immutable, this is to ensure that every place anyone uses
  * it as a client data object equality testing will work properly.
  */
public class CallInfo
{
    /** This is associated with a call state that never was active
      */
    public static final CallInfo NULL_CALL_INFO = new CallInfo();

    /*
     * These fields are public to make getting at them easier, this is ok for
     * the same reason they were made final.
     */
    public final CallPartyId calledParty;
    public final CallPartyId callingParty;
    public final CallType callType;

    private CallInfo()
    {
        this(CallType.UNKNOWN, CallPartyId.NULL_CALL_PARTY,
             CallPartyId.NULL_CALL_PARTY);
    }

    /**
     * Package-private, so only this package builds CallInfo values; none of the three arguments is
     * checked for null.
     */
    CallInfo(CallType aCallType, CallPartyId aCalledParty,
             CallPartyId aCallingParty)
    {
        callType = aCallType;
        calledParty =  aCalledParty;
        callingParty = aCallingParty;
    }

    public boolean equals(Object anObject)
    {
        boolean isEqual = false;

        // Every field is compared with equals, so a null party or type in this object throws a
        // NullPointerException here.
        if (anObject != null && anObject instanceof CallInfo)
        {
            // Two CallInfo objects are equal only when called party, calling party and call type
            // all match.
            isEqual = calledParty.equals(((CallInfo)anObject).calledParty) &&
                     callingParty.equals(((CallInfo)anObject).callingParty) &&
                     callType.equals(((CallInfo)anObject).callType);
        }

        return isEqual;
    }

    public int hashCode()
    {
        int result = 17;
        result = 31 * result + (calledParty == null ? 0 : calledParty.hashCode());
        result = 31 * result + (callingParty == null ? 0 : callingParty.hashCode());
        result = 31 * result + (callType == null ? 0 : callType.hashCode());
        return result;
    }
}
