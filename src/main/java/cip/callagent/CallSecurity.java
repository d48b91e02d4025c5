package cip.callagent;

import cip.util.StringEnum;

/** An enumeration to represent the current security status of the signaling line for a call.
  */
public final class CallSecurity extends StringEnum {

    /** Enumeration to indicate that the security of the line is unknown.
      */
    public static final CallSecurity UNKNOWN_CALL_SECURITY = new CallSecurity("UNKNOWN");

    /** Enumeration to indicate that the line has been authenticated, but other security features attributes are unknown.
      */
    public static final CallSecurity AUTHENTICATED_CALL_SECURITY = new CallSecurity("AUTHENTICATED");

    /** Enumeration to indicate that the line is unauthenticated and unencrypted, but other security feature attributes are unknown.
      */
    public static final CallSecurity UNAUTHENTICATED_CALL_SECURITY = new CallSecurity("UNAUTHENTICATED");

    /** Enumeration to indicate that the line is encrypted, but other security feature attributes are unknown.
      */
    public static final CallSecurity ENCRYPTED_CALL_SECURITY = new CallSecurity("ENCRYPTED");

    /**
     * Private, so the four constants above are the only security values; each label must stay
     * distinct from the others.
     */
    private CallSecurity(String aLabel) {
        super(aLabel);
    }
}
