/*
 * Declares static native call-control actions. Each takes an int call id and, where the action
 * depends on a line, an int line number. Most return an int from the native layer, and the two
 * conference-participant removals return a boolean. CCAPICallgetCallInfo returns an int reference
 * that the retain and release calls take, separate from the call id used everywhere else. No
 * library is loaded here, so one supplying these symbols must be loaded before the first call.
 */
package cip.sipcc;

public class NativeCCAPICallJni
{
    /**
     * The returned int is the callInfoRef that the retain and release calls take, not a call id.
     */
    public native static int     CCAPICallgetCallInfo(int callId);

    public native static void    CCAPICallreleaseCallInfo(int callInfoRef);

    public native static void    CCAPICallretainCallInfo(int callInfoRef);

    public native static int     CCAPICallgetLine(int callId);

    /**
     * Dial-string and URI origination are separate entry points; abbreviated dial likewise has a
     * plain form and a form that also carries a URI.
     */
    public native static int     CCAPICalloriginateCall(int callId,int line,String dialstring);

    public native static int     CCAPICalloriginateUriCall(int callId,int line,String calluri);

    public native static int     CCAPICallabbreviatedDial(int callId,int line,int indexCode);

    public native static int     CCAPICallabbreviatedDialUri(int callId,int line,int indexCode,String calluri);

    public native static int     CCAPICallsendDigit(int callId,int digit);

    public native static int     CCAPICallbackspace(int callId);

    public native static int     CCAPICallanswerCall(int callId,int line);

    public native static int     CCAPICallcallPark(int callId);

    public native static int     CCAPICalldirectedCallPark(int callId,String number);

    public native static int     CCAPICallredial(int callId,int line);

    public native static int     CCAPICallinitiateCallForwardAll(int callId);

    public native static int     CCAPICallhold(int callId,int line);

    public native static int     CCAPICallresume(int callId,int line);

    public native static int     CCAPICallendConsultativeCall(int callId);

    public native static int     CCAPICallendCall(int callId);

    /**
     * Conference and transfer each come as a start taking the call and line, then a complete that
     * adds targetCallId as the second call id; one cancel call serves both.
     */
    public native static int     CCAPICallconferenceStart(int callId,int line);

    public native static int     CCAPICallconferenceComplete(int callId,int line,int targetCallId);

    public native static int     CCAPICallconferenceList(int callId);

    public native static int     CCAPICallinitiateMeetMeConference(int callId,int line);

    public native static int     CCAPICalltransferStart(int callId,int line);

    public native static int     CCAPICalltransferComplete(int callId,int line,int targetCallId);

    public native static int     CCAPICallcancelTransferOrConferenceFeature(int callId);

    public native static int     CCAPICalldirectTransfer(int callId,int line);

    public native static int     CCAPICalljoinAcrossLine(int callId,int line);

    public native static int     CCAPICallb2bJoin(int callId);

    public native static int     CCAPICallselect(int callId);

    public native static int     CCAPICallimmediateDivert(int callId);

    public native static int     CCAPICallinvokeQRT(int callId);

    public native static int     CCAPICallintercom(int callId);

    public native static int     CCAPICallintercomEx(int callId,String intercomNumber);

    public native static int     CCAPICallcallPickup(int callId,int line);

    public native static int     CCAPICallgroupCallPickup(int callId,int line);

    public native static int     CCAPICallotherCallPickup(int callId,int line);

    public native static int     CCAPICallblfCallPickup(int callId,int line,String uri);

    public native static int     CCAPICallstartRecord(int callId);

    public native static int     CCAPICallstopRecord(int callId);

    public native static int     CCAPICallbarge(int callId);

    public native static int     CCAPICallconferenceBarge(int callId,int line);

    public native static int     CCAPICallcallback(int callId);

    public native static int     CCAPICallinvokeMCID(int callId);

    public native static int     CCAPICallupdateVideoCapability(int callId,int direction);

    /**
     * body, packet and type are plain strings, the same three parts NativeCCAPICallInfoJni reads
     * back for each call.
     */
    public native static int     CCAPICallsendInfo(int callId,String body,String packet,String type);

    public native static int     CCAPICallstoreAudioMute(int callId,boolean mute);

    public native static int     CCAPICallstoreVideoMute(int callId,boolean mute_video);

    public native static int     CCAPICalldialVoicemail(int callId);

    /**
     * participantRef is the same string reference the conference getters in NativeCCAPICallInfoJni
     * take; unlike most actions here, the result is a boolean.
     */
    public native static boolean CCAPICallconfRemoveParticipant(int callId,String participantRef);

    public native static boolean CCAPICallremoveLastConfParticipant(int callId);

    /**
     * The MLPP calls take the call id plus, where needed, an int level or an authorization string.
     */
    public native static int     CCAPICallmlppStart(int callId);

    public native static int     CCAPICallmlppLevel(int callId,int level);

    public native static int     CCAPICallmlppAuthInfo(int callId,String authInfo);

    public native static int	 CCAPICallinvokeIPMAFeature(int callId, int feature);
}
