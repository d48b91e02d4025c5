/*
 * Declares static native getters that read call details from the native call-control layer, most
 * of them keyed by an int call id. The CCAPICallLog group takes the int returned by
 * CCAPICallInfogetCallLogRef instead, and the conference-participant group adds a String
 * participant reference. No library is loaded here, so a library supplying these symbols must
 * already be loaded, or the first call throws UnsatisfiedLinkError. Every getter is a separate JNI
 * crossing, so reading several fields makes one native call each.
 */
package cip.sipcc;

public class NativeCCAPICallInfoJni
{
    /**
     * Each getter keyed by callId takes the same int call id; the ints returned for state,
     * attribute, type and similar fields are native codes with no constants defined in this class.
     */
    public native static int      CCAPICallInfogetLine(int callId);

    public native static int      CCAPICallInfogetCallState(int callId);

    public native static int      CCAPICallInfogetCallAttr(int callId);

    public native static int      CCAPICallInfogetCallType(int callId);

    /**
     * Names, numbers and URIs come from separate calls for each party role, so building one
     * party's full details takes three calls.
     */
    public native static String   CCAPICallInfogetCalledPartyName(int callId);

    public native static String   CCAPICallInfogetCalledPartyNumber(int callId);

    public native static String   CCAPICallInfogetCalledPartyUri(int callId);

    public native static String   CCAPICallInfogetCallingPartyName(int callId);

    public native static String   CCAPICallInfogetCallingPartyNumber(int callId);

    public native static String   CCAPICallInfogetCallingPartyUri(int callId);

    public native static String   CCAPICallInfogetAlternateNumber(int callId);

    public native static String   CCAPICallInfogetOriginalCalledPartyName(int callId);

    public native static String   CCAPICallInfogetOriginalCalledPartyNumber(int callId);

    public native static String   CCAPICallInfogetOriginalCalledPartyUri(int callId);

    public native static String   CCAPICallInfogetLastRedirectingPartyName(int callId);

    public native static String   CCAPICallInfogetLastRedirectingPartyNumber(int callId);

    public native static String   CCAPICallInfogetLastRedirectingPartyUri(int callId);

    public native static String   CCAPICallInfogetPlacedCallPartyName(int callId);

    public native static String   CCAPICallInfogetPlacedCallPartyNumber(int callId);

    public native static String   CCAPICallInfogetPlacedCallPartyUri(int callId);

    public native static int      CCAPICallInfogetCallInstance(int callId);

    public native static String   CCAPICallInfogetStatus(int callId);

    public native static int      CCAPICallInfogetDisplayPriority(int callId);

    public native static int      CCAPICallInfogetDisplayTimeout(int callId);

    public native static int      CCAPICallInfogetSecurity(int callId);

    public native static boolean  CCAPICallInfogetSelectionStatus(int callId);

    public native static int      CCAPICallInfogetPrivacy(int callId);

    public native static int      CCAPICallInfogetPolicy(int callId);

    public native static String   CCAPICallInfogetDialedNumber(int callId);

    public native static String   CCAPICallInfogetGCID(int callId);

    public native static String   CCAPICallInfogetParkSlot(int callId);

    public native static int      CCAPICallInfogetOnhookReason(int callId);

    public native static boolean  CCAPICallInfogetIsConference(int callId);

    /**
     * hasCapability tests one int capability code, while getCapabilitySet returns the whole set as
     * an int array, which saves one JNI crossing per code.
     */
    public native static boolean  CCAPICallInfohasCapability(int callId,int capability);

    public native static int[]    CCAPICallInfogetCapabilitySet(int callId);

    /**
     * Body, package and type are read by three separate calls, matching the three strings that
     * CCAPICallsendInfo in NativeCCAPICallJni takes.
     */
    public native static String   CCAPICallInfogetINFOBody(int callId);

    public native static String   CCAPICallInfogetINFOPack(int callId);

    public native static String   CCAPICallInfogetINFOType(int callId);

    public native static boolean  CCAPICallInfogetRingerState(int callId);

    public native static int      CCAPICallInfogetRingerMode(int callId);

    public native static boolean  CCAPICallInfogetIsRingOnce(int callId);

    /**
     * Returns the int reference that the CCAPICallLog methods below take as callLogRef; those
     * methods take no call id.
     */
    public native static int      CCAPICallInfogetCallLogRef(int callId);

    public native static int      CCAPICallLoggetCallDisposition(int callLogRef);

    public native static int      CCAPICallLoggetCallDuration(int callLogRef);

    public native static String   CCAPICallLoggetFirstLegAltNumber(int callLogRef);

    public native static String   CCAPICallLoggetLastLegAltNumber(int callLogRef);

    public native static String   CCAPICallLoggetHuntPilotNumber(int callLogRef);

    public native static String   CCAPICallLoggetHuntPilotName(int callLogRef);

    public native static String   CCAPICallLoggetFirstLegRemotePartyName(int callLogRef);

    public native static String   CCAPICallLoggetLastLegRemotePartyName(int callLogRef);

    public native static String   CCAPICallLoggetFirstLegRemotePartyNumber(int callLogRef);

    public native static String   CCAPICallLoggetLastLegRemotePartyNumber(int callLogRef);

    public native static String   CCAPICallLoggetFirstLegRemotePartyUri(int callLogRef);

    public native static String   CCAPICallLoggetLastLegRemotePartyUri(int callLogRef);

    public native static String   CCAPICallLoggetLocalPartyName(int callLogRef);

    public native static String   CCAPICallLoggetLocalPartyNumber(int callLogRef);

    public native static String   CCAPICallLoggetLocalPartyUri(int callLogRef);

    public native static int      CCAPICallLoggetStartTime(int callLogRef);

    /**
     * Returns the direction as an int, the same type CCAPICallupdateVideoCapability takes as
     * direction.
     */
    public native static int      CCAPICallInfogetVideoDirection(int callId);

    public native static boolean  CCAPICallInfoisVideoMuted(int callId);

    public native static boolean  CCAPICallInfoisAudioMuted(int callId);

    public native static int      CCAPICallInfogetConfParticipantMax(int callId);

    /**
     * One participant is chosen by a participantRef string, the same type that
     * getMyConferenceParticipantRef and getHostConferenceParticipantRef return.
     */
    public native static String   CCAPICallInfogetConfParticipantName(int callId,String participantRef);

    public native static String   CCAPICallInfogetConfParticipantNumber(int callId,String participantRef);

    public native static int      CCAPICallInfogetConfParticipantSecurity(int callId,String participantRef);

    public native static boolean  CCAPICallInfoConfisSelfParticipant(int callId,String participantRef);

    public native static boolean  CCAPICallInfoConfisHostParticipant(int callId,String participantRef);

    public native static boolean  CCAPICallInfoConfhasRemoveParticipantCapability(int callId,String participantRef);

    public native static int      CCAPICallInfogetConfParticipantStatus(int callId,String participantRef);

    /**
     * The list comes back as an Object array, so callers must cast its elements.
     */
    public native static Object[] CCAPICallInfogetConfParticipants(int callId);

    public native static String   CCAPICallInfogetMyConferenceParticipantRef(int callId);

    public native static String   CCAPICallInfogetHostConferenceParticipantRef(int callId);

    public native static String   CCAPICallInfogetHuntName(int callId);

    public native static String   CCAPICallInfogetHuntNumber(int callId);

    public native static boolean  CCAPICallInfoisAppDTMFNeeded(int callId);

    public native static boolean  CCAPICallInfoisRecordingStarted(int callId);

    public native static int      CCAPICallInfogetRecordInvoker(int callId);

    public native static int      CCAPICallInfogetFACCMCDialMode(int callId);

    public native static String   CCAPICallInfogetMlppNetworkDomain(int callId);

    public native static int      CCAPICallInfogetMlppPrecedenceLevel(int callId);

    public native static String   CCAPICallInfogetCALDisplayText(int callId);

    public native static boolean  CCAPICallInfogetCallPreempting(int callId);

    public native static String   CCAPICallInfogetGSILocalSessionId(int callId);

    public native static String   CCAPICallInfogetGSIRemoteSessionId(int callId);
}
