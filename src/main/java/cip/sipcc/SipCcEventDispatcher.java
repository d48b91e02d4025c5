/*
 * Turns the numeric call, line, device and feature events raised by the native call-control stack
 * into updates on the Java side. Each public on*Event method switches on an event code and reads
 * the event's fields through the Native*Jni getters, using the int info reference it was given.
 * Call events find their ObservedCall in the shared obsCallList by native call id. A call is
 * created by event 0 and disposed when it reaches state 1; in between, its party data, flags and
 * state are updated and pushed to the ICallControl listener. Line, device and feature events go
 * mostly to CcMgmtIF, device properties, the IManagement listener, the push handler and the
 * subscription handler. All of this shared state is static and is set by addListener, which must
 * run before any event arrives.
 */
package cip.sipcc;

import cip.callagent.AuthorizationFeature;
import cip.callagent.CallId;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.IManagement;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.snf.SubscriptionFeatureId;
import cip.sys.SystemManager;
import cip.util.XmlUtil;

import com.cisco.sessionapi.SessionManagerEvent;

/**
 * Holds no instance state; every collaborator lives in a static field so the native callbacks can
 * reach it without an object reference.
 */
public class SipCcEventDispatcher
{

    /**
     * Call-level listener that receives party info, status text, pop-up displays, security,
     * selection, recording and authorization requests for a call's handle; stays null until
     * addListener is called.
     */
    private static ICallControl ccListener;
    /**
     * Management listener; the code here calls it only through lineMessageNotify, to switch the
     * message lamp on or off.
     */
    private static IManagement mgmtListener;
    private static final String moduleName = "SipCcEventDispatcher";
    /**
     * Management side of call control, which gets line initialisation, registration, forwarding,
     * DND, privacy, shutdown and server status updates.
     */
    private static CcMgmtIF ccMgmt;
    /**
     * Created when the class is initialised rather than in addListener, so XSI request events
     * (device event 10) never depend on addListener for it.
     */
    private static SipPushHandler pushHandler = new SipPushHandler();
    private static SubscriptionHandler subscriptionHandler;
    /**
     * Map from native call id to ObservedCall. Call event 0 adds entries and state 1 disposes
     * them; every other call event looks the call up here and usually drops the event when it is
     * absent.
     */
    private static ObservedCallList obsCallList;
    /**
     * Selects named feature key sets ("CALLPRESERVATION", "CALLPRESERVATIONVIDEO", "FACCMC") for a
     * call handle.
     */
    private static FeatureKeyHandler skHandler;
    /**
     * Session manager singleton, taken in addListener and told about in-service and out-of-service
     * transitions in onDeviceEvent.
     */
    private static SessionManagerImpl sessionMgr;
    private static final int VOICE_MAIL_COUNT_LIMIT = 99;
    /**
     * Localised phrase texts that updateCallInfo compares party names against; they are set once
     * in the static block below.
     */
    private static final String MONITORING;
    private static final String ANONYMOUS;
    private static final String COACHING;

    /**
     * Looks the phrases up a single time at class initialisation, so each event compares against
     * these cached strings instead of calling PhraseTags again.
     */
    static
    {
        MONITORING = PhraseTags.getPhraseText(PhraseTags.Monitoring);
        ANONYMOUS = PhraseTags.getPhraseText(PhraseTags.ANONYMOUS);
        COACHING = PhraseTags.getPhraseText(PhraseTags.Coaching);
    }

    /**
     * Private so that no instances are made; all entry points are static.
     */
    private SipCcEventDispatcher()
    {
    }

    /**
     * Stores every collaborator in the static fields used by the event handlers. It must run
     * before the first on*Event call, otherwise those handlers dereference null fields. A second
     * call replaces all six references and fetches the session manager again.
     */
    public static void addListener(ICallControl callControl, IManagement management, CcMgmtIF ccManagement, ObservedCallList observedCallList, SubscriptionHandler subHandler, FeatureKeyHandler featureKeyHandler)
    {
        ccListener = callControl;
        mgmtListener = management;
        ccMgmt = ccManagement;
        obsCallList = observedCallList;
        subscriptionHandler = subHandler;
        skHandler = featureKeyHandler;
        sessionMgr = SessionManagerImpl.getInstance();
    }

    /**
     * Maps the native security code to CallSecurity: 2 to authenticated, 3 to unauthenticated, 4
     * to encrypted. Every other value, including 0, 1 and negatives, gives UNKNOWN_CALL_SECURITY.
     * It is used both for callInfo notifications and for the end-to-end security event.
     */
    static CallSecurity mapCallSecurity(int security)
    {
        switch(security)
        {
        case 2:
            return CallSecurity.AUTHENTICATED_CALL_SECURITY;

        case 4:
            return CallSecurity.ENCRYPTED_CALL_SECURITY;

        case 3:
            return CallSecurity.UNAUTHENTICATED_CALL_SECURITY;
        }
        return CallSecurity.UNKNOWN_CALL_SECURITY;
    }

    /**
     * Passes through the native call attribute codes 0 to 5 and 8 to 12 unchanged and folds 6 onto
     * 2, so 6 returns 2. Code 7 and any unlisted code are traced and return -1. The creation event
     * turns -1 into 0, while the CALLINFO and ATTR events ignore -1 and keep the call's current
     * attribute.
     */
    static int mapCallAttr(int callAttr)
    {
        // The -1 sentinel survives only for unmapped codes; the byte is widened to int when it is
        // returned.
        byte result = -1;
        switch(callAttr)
        {
        case 0:
            result = 0;
            break;

        case 1:
            result = 1;
            break;

        case 2:
        case 6:
            result = 2;
            break;

        case 3:
            result = 3;
            break;

        case 4:
            result = 4;
            break;

        case 5:
            result = 5;
            break;

        case 8:
            result = 8;
            break;

        case 9:
            result = 9;
            break;

        case 10:
            result = 10;
            break;

        case 11:
            result = 11;
            break;

        case 12:
            result = 12;
            break;

        // Code 7 is grouped with default on purpose, so it gets the same "cannot map" trace and -1
        // result as any unknown code.
        case 7:
        default:
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("mapCallAttr: cannot map callAttr callAttr=").append(callAttr).toString());
            break;
        }
        return result;
    }

    /**
     * Shorthand used by the creation, state and CALLINFO paths; it always refreshes the call's
     * global id from the native call instance.
     */
    static void updateCallInfo(ObservedCall call, int callInfo, boolean notify)
    {
        updateCallInfo(call, callInfo, notify, true);
    }

    /**
     * Reads the placed-party name, number and URI and reports each non-empty address to the
     * listener with the placed name. When both a URI and a number are present the listener is
     * called twice, URI first, so the number is the last value it receives. Only updateCallInfo
     * calls it, and only when notify is true.
     */
    static void updatePlacedCallInfo(ObservedCall call, int callInfo, boolean notify)
    {
        String placedName = NativeCCAPICallInfoJni.CCAPICallInfogetPlacedCallPartyName(callInfo);
        String placedNumber = NativeCCAPICallInfoJni.CCAPICallInfogetPlacedCallPartyNumber(callInfo);
        String placedUri = NativeCCAPICallInfoJni.CCAPICallInfogetPlacedCallPartyUri(callInfo);
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append(" updatePlacedCallInfo: placed_name=").append(placedName).append(" placed_number=").append(placedNumber).append(" placed_uri=").append(placedUri).toString());
        // A null or empty URI is skipped rather than sent as an empty placed address; the number
        // check below follows the same rule.
        if(placedUri != null && placedUri.length() > 0)
            ccListener.updatePlacedCallInfo(call.getHandle(), placedUri, placedName);
        if(placedNumber != null && placedNumber.length() > 0)
            ccListener.updatePlacedCallInfo(call.getHandle(), placedNumber, placedName);
    }

    /**
     * Pulls the full set of party fields out of the native info reference and stores them on the
     * call. It recomputes the chaperone and conference flags and, when notify is true, sends a
     * callInfo notification built from the same values. updateGlobalId is false only on the
     * CALLINFO path for a private remote-in-use call, where the global id has just been cleared
     * and must stay unspecified.
     */
    static void updateCallInfo(ObservedCall call, int callInfo, boolean notify, boolean updateGlobalId)
    {
        int security = NativeCCAPICallInfoJni.CCAPICallInfogetSecurity(callInfo);
        int policy = NativeCCAPICallInfoJni.CCAPICallInfogetPolicy(callInfo);
        int callInstance = NativeCCAPICallInfoJni.CCAPICallInfogetCallInstance(callInfo);
        int callType = NativeCCAPICallInfoJni.CCAPICallInfogetCallType(callInfo);
        // The type is updated first so that call.getCallType() in the notify branch below already
        // reflects this event's type code.
        call.updateCallType(callType);
        if(updateGlobalId)
            call.setGlobalId(callInstance != 0 ? CallId.getCallId(callInstance) : CallId.UNSPECIFIED_CALL_ID);
        String callingName = NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyName(callInfo);
        String callingNumber = NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyNumber(callInfo);
        String altCallingNumber = NativeCCAPICallInfoJni.CCAPICallInfogetAlternateNumber(callInfo);
        String callingUri = NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyUri(callInfo);
        String calledName = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyName(callInfo);
        String calledNumber = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyNumber(callInfo);
        String calledUri = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyUri(callInfo);
        String origCalledName = NativeCCAPICallInfoJni.CCAPICallInfogetOriginalCalledPartyName(callInfo);
        String origCalledNumber = NativeCCAPICallInfoJni.CCAPICallInfogetOriginalCalledPartyNumber(callInfo);
        String origCalledUri = NativeCCAPICallInfoJni.CCAPICallInfogetOriginalCalledPartyUri(callInfo);
        String lastRedirectName = NativeCCAPICallInfoJni.CCAPICallInfogetLastRedirectingPartyName(callInfo);
        String lastRedirectNumber = NativeCCAPICallInfoJni.CCAPICallInfogetLastRedirectingPartyNumber(callInfo);
        String lastRedirectUri = NativeCCAPICallInfoJni.CCAPICallInfogetLastRedirectingPartyUri(callInfo);
        String huntName = NativeCCAPICallInfoJni.CCAPICallInfogetHuntName(callInfo);
        String huntNumber = NativeCCAPICallInfoJni.CCAPICallInfogetHuntNumber(callInfo);
        String parkSlot = NativeCCAPICallInfoJni.CCAPICallInfogetParkSlot(callInfo);
        if(huntNumber != null && huntNumber.startsWith("\\+"))
            huntNumber = huntNumber.substring(1);
        String mlppDomain = "";
        int mlppLevel = -1;
        // While the call is marked remote-in-use, the native MLPP domain and level are not read
        // and the defaults above are passed on instead. The CALLINFO handler compares the
        // precedence before and after this call to decide whether to refresh the call.
        if(!call.isRemInUse())
        {
            mlppDomain = NativeCCAPICallInfoJni.CCAPICallInfogetMlppNetworkDomain(callInfo);
            mlppLevel = NativeCCAPICallInfoJni.CCAPICallInfogetMlppPrecedenceLevel(callInfo);
        }
        call.setMlppPrecLevelRelative(mlppDomain, mlppLevel);
        String calDisplayText = NativeCCAPICallInfoJni.CCAPICallInfogetCALDisplayText(callInfo);
        // The stored values are the raw native strings; the monitoring and coaching rewrite
        // further down changes only the local copies sent to the listener.
        call.storeCallInfo(call.getCallId(), call.getLineId(), callType, callingName, callingNumber, altCallingNumber, callingUri, calledName, calledNumber, calledUri, origCalledName, origCalledNumber, origCalledUri, lastRedirectName, lastRedirectNumber, lastRedirectUri, huntName, huntNumber, callInstance, security, policy, calDisplayText, parkSlot);
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("updateCallInfo: clng_name=").append(callingName).append(" clng_number=").append(callingNumber).append(" alt_clng_number=").append(altCallingNumber).append(" clng_uri=").append(callingUri).append(" called_name=").append(calledName).append(" called_number=").append(calledNumber).append(" called_uri=").append(calledUri).append(" orig_called_name=").append(origCalledName).append(" orig_called_number=").append(origCalledNumber).append(" orig_called_uri=").append(origCalledUri).append(" last_redirecting_name=").append(lastRedirectName).append(" last_redirecting_number=").append(lastRedirectNumber).append(" last_redirecting_uri=").append(lastRedirectUri).append(" hunt_pilot_name=").append(huntName).append(" hunt_pilot_number=").append(huntNumber).append(" call type=").append(callType).append(" callSecurity=").append(security).append(" callPolicy=").append(policy).append(" calDisplayText=").append(calDisplayText).append(" park_pilot_number=").append(parkSlot).toString());
        // Policy 2 is the only value that marks the call as chaperoned; every other policy clears
        // the flag, so each update fully recomputes it.
        if(policy == 2)
            call.setChaperone(true);
        else
            call.setChaperone(false);
        // A call counts as a conference when its called name equals the localised CONFERENCE
        // phrase, ignoring case; the flag is reset on every update.
        if(calledName.equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.CONFERENCE)))
            call.setConferenceCall(true);
        else
            call.setConferenceCall(false);
        // With notify false (creation, and states 16 and 17) the data is only stored on the call
        // and the listener hears nothing.
        if(notify)
        {
            updatePlacedCallInfo(call, callInfo, notify);
            // a monitoring or coaching prefix on the remote name is moved into the number field
            if(call.getCallType().equals(CallType.OUTBOUND))
            {
                // For example, with a 10-character MONITORING phrase, a called name of that phrase
                // plus one separator plus "Alice" becomes "Alice" through substring(11), and the
                // called number shown becomes the MONITORING phrase itself.
                if(calledName.startsWith(MONITORING))
                {
                    calledName = calledName.substring(MONITORING.length() + 1);
                    calledNumber = MONITORING;
                } else
                if(calledName.startsWith(COACHING))
                {
                    calledName = calledName.substring(COACHING.length() + 1);
                    calledNumber = COACHING;
                }
            } else
            if(call.getCallType().equals(CallType.INBOUND))
            {
                if(callingName.startsWith(MONITORING))
                {
                    callingName = callingName.substring(MONITORING.length() + 1);
                    callingNumber = MONITORING;
                } else
                if(callingName.startsWith(COACHING))
                {
                    callingName = callingName.substring(COACHING.length() + 1);
                    callingNumber = COACHING;
                }
            }
            // A called name that still contains the monitoring text, together with a number equal
            // to the localised anonymous phrase, is sent with an empty number.
            if(calledName != null && calledName.indexOf(MONITORING) >= 0 && ANONYMOUS.equals(calledNumber))
                calledNumber = "";
            // Only the calling party carries the alternate number; the called, original called and
            // redirecting parties get an empty alternate, and the hunt pilot uses the two-argument
            // form. The security code goes through mapCallSecurity, and the last argument is
            // always false here.
            ccListener.callInfo(call.getHandle(), call.getCallType(), new CallPartyId(callingName, callingNumber, altCallingNumber, callingUri), new CallPartyId(calledName, calledNumber, "", calledUri), new CallPartyId(origCalledName, origCalledNumber, "", origCalledUri), new CallPartyId(lastRedirectName, lastRedirectNumber, "", lastRedirectUri), new CallPartyId(huntName, huntNumber), call.getGlobalId(), mapCallSecurity(security), calDisplayText, false);
        }
    }

    /**
     * Entry point for native call events. callId is the native call id used as the obsCallList
     * key, and callInfo is the reference handed to each NativeCCAPICallInfoJni getter. Most cases
     * return early with only a trace when no ObservedCall exists for callId.
     */
    public static void onCallEvent(int callEvent, int callId, int callInfo)
    {
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onCallEvent:  callEvent=").append(callEvent).append(" call=").append(callId).append(" callInfo=").append(callInfo).toString());
        switch(callEvent)
        {
        // Creation, traced as CALLEVENT_CREATED: it builds the ObservedCall that every later call
        // event for this id relies on.
        case 0:
        {
            int lineId = NativeCCAPICallInfoJni.CCAPICallInfogetLine(callInfo);
            // Events with a non-positive line or call id are dropped before anything is read or
            // created.
            if(lineId <= 0 || callId <= 0)
                return;
            int callState = NativeCCAPICallInfoJni.CCAPICallInfogetCallState(callInfo);
            int callTypeCode = NativeCCAPICallInfoJni.CCAPICallInfogetCallType(callInfo);
            int callInstance = NativeCCAPICallInfoJni.CCAPICallInfogetCallInstance(callInfo);
            int callAttr = NativeCCAPICallInfoJni.CCAPICallInfogetCallAttr(callInfo);
            CallType callType = CallType.UNKNOWN;
            // Type codes 1, 2 and 3 map to INBOUND, OUTBOUND and FORWARD. Any other code gives
            // UNKNOWN, except in call state 13, which is treated as OUTBOUND.
            switch(callTypeCode)
            {
            case 1:
                callType = CallType.INBOUND;
                break;

            case 2:
                callType = CallType.OUTBOUND;
                break;

            case 3:
                callType = CallType.FORWARD;
                break;

            default:
                if(callState == 13)
                    callType = CallType.OUTBOUND;
                break;
            }
            // A second creation for an id that is already tracked is rejected with an error trace,
            // and the existing call is kept unchanged.
            ObservedCall existingCall = obsCallList.get(callId);
            if(existingCall != null)
            {
                TraceDefaults.tr.error("SipCcEventDispatcher", " ", "CALLEVENT_CREATED: can not auto create outbound without first receiving CALLEVENT_CREATED");
                return;
            }
            // An unmappable attribute (-1) is stored as 0, so a new call always starts with a
            // non-negative attribute.
            int mappedAttr = mapCallAttr(callAttr);
            if(mappedAttr < 0)
                mappedAttr = 0;
            ObservedCall call = new ObservedCall(lineId, callId, callType, mappedAttr, callInstance == 0 ? CallId.UNSPECIFIED_CALL_ID : CallId.getCallId(callInstance));
            obsCallList.put(callId, call);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_CREATED: call created on line=").append(call.getLineId()).append(" call=").append(call.getCallId()).append(" calltype=").append(callType.toString()).append(" state=").append(callState).toString());
            // Privacy setting 2 is applied when the initial state is 3 or 13, or when the softkey
            // event recorded for this call handle is 34 or 17. The null check keeps a missing
            // recorded event from being unboxed.
            Integer skEvent = ObservedCallList.getCallHandleSkEvent(callId);
            if(callState == 3 || callState == 13 || skEvent != null && (skEvent.intValue() == 34 || skEvent.intValue() == 17))
                call.setPrivacySetting(2);
            // Only inbound (1) and forward (3) calls get their party data stored at creation,
            // silently; other calls receive it through later CALLINFO events.
            if(callTypeCode == 1 || callTypeCode == 3)
                updateCallInfo(call, callInfo, false);
            // State is applied last, after the call is in the list and populated, so state
            // handling sees the call's data.
            call.updateState(callState);
            break;
        }

        // State change, traced as CALLEVENT_STATE: it updates flags, pushes info and disposes the
        // call when the state reaches 1.
        case 1:
        {
            int callState = NativeCCAPICallInfoJni.CCAPICallInfogetCallState(callInfo);
            int onhookReason = NativeCCAPICallInfoJni.CCAPICallInfogetOnhookReason(callInfo);
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_STATE:invalid call_id=").append(callId).toString());
                return;
            }
            // An inbound call reaching state 0 or 13 is taken out of the ring-in list.
            if((callState == 0 || callState == 13) && call.getCallType().equals(CallType.INBOUND))
                obsCallList.removeFromRingInList(call);
            // State 9 shows the BUSY phrase for 5 with priority 1, but only on devices that do not
            // use the RT-like softkey template.
            if(callState == 9 && !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                ccListener.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.BUSY), 5, 1);
            // State 19 while call preservation is not yet active: on RT-like templates it selects
            // the preservation key set (the video variant when video is available), and on every
            // device it sets a preservation status text. Unlike events 13 and 28, it does not set
            // the global preservation property.
            if(callState == 19 && !((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).getValue())
            {
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                    if(call.getHandle().getVideoAvail() > 0)
                        skHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATIONVIDEO", -1);
                    else
                        skHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATION", -1);
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                    ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(PhraseTags.IN_PRESERVATION_MODE));
                else
                    ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(PhraseTags.TEMP_FAIL));
            }
            // When a preserved call ends (state 1), the global preservation property is cleared
            // only if this is the last preserved call. isLastPreservedCall is asked before
            // setPreserve(false), so this call still counts as preserved at that moment.
            if(callState == 1 && call != null && call.isPreserved())
            {
                if(obsCallList.isLastPreservedCall(call))
                    ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).setValue(false);
                call.setPreserve(false);
            }
            // Privacy is read for every state but applied only when the call is not ending.
            int privacy = NativeCCAPICallInfoJni.CCAPICallInfogetPrivacy(callInfo);
            if(callState != 1)
                call.setPrivacySetting(privacy);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_STATE: call=").append(callId).append(" line=").append(NativeCCAPICallInfoJni.CCAPICallInfogetLine(callInfo)).append(" state=").append(callState).append(" private=").append(privacy).toString());
            // A FAC/CMC dialog in progress ends on any state except 12 and 4. The flag is cleared
            // and the listener gets an authorization request of type FAC_AUTH_NONE, built with the
            // same parameters that event 26 uses.
            if(call.isFacCmcStarted() && callState != 12 && callState != 4)
            {
                call.setCallFacCmcStarted(false);
                AuthorizationFeature authorizationFeature = new AuthorizationFeature(AuthorizationFeature.FAC_AUTH_NONE, "", "", true, 1245, true, 24, AuthorizationFeature.numericInputMode, true, 1307, 24, AuthorizationFeature.numericInputMode, true);
                ccListener.authorizationRequest(call.getHandle(), authorizationFeature);
            }
            // The onhook reason is stored before disposal or info push so that code running on
            // either path can read it.
            call.setCallCause(onhookReason);
            // State 1 removes the call from the list; when no calls remain, ccMgmt is told the
            // phone has no calls.
            if(callState == 1)
            {
                obsCallList.dispose(call);
                if(obsCallList.isIdle())
                    ccMgmt.phoneHasNoCalls(true);
            } else
            if(callState == 16 || callState == 17)
            {
                call.setWaitingForDigits(false);
                call.setDialing(false);
                updateCallInfo(call, callInfo, false);
            } else
            if(callState != 12 && callState != 21)
            {
                call.setWaitingForDigits(false);
                call.setDialing(false);
                call.sendCallInfo(callInfo);
            }
            // The reorder flag survives only while the state stays 10, and the park-retrieved flag
            // is true only in state 18, so both follow the current state.
            if(callState != 10)
                call.setReorder(false);
            if(callState != 18)
                call.setParkRetrieved(false);
            else
                call.setParkRetrieved(true);
            // The new state is applied after all flags above are set, so whatever updateState
            // triggers sees them.
            call.updateState(callState);
            break;
        }

        // Party info update, traced as CALLEVENT_CALLINFO: it needs an existing call and refreshes
        // type, global id, party data and attribute.
        case 2:
        {
            int lineId = NativeCCAPICallInfoJni.CCAPICallInfogetLine(callInfo);
            int callTypeCode = NativeCCAPICallInfoJni.CCAPICallInfogetCallType(callInfo);
            int callInstance = NativeCCAPICallInfoJni.CCAPICallInfogetCallInstance(callInfo);
            int callAttr = NativeCCAPICallInfoJni.CCAPICallInfogetCallAttr(callInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_CALLINFO: call=").append(callId).append(" line=").append(lineId).append(" calltype=").append(callTypeCode).append(" instanceId=").append(callInstance).append(" callAttr=").append(callAttr).toString());
            if(lineId <= 0 || callId <= 0)
                return;
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                TraceDefaults.tr.error("SipCcEventDispatcher", " ", "CALLEVENT_CALLINFO: CALLINFO should not arrive without first receiving CALLEVENT_CREATED");
                return;
            }
            call.updateCallType(callTypeCode);
            // The global id is refreshed here even when the party data below is rejected as empty.
            call.setGlobalId(callInstance == 0 ? CallId.UNSPECIFIED_CALL_ID : CallId.getCallId(callInstance));
            String calledName = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyName(callInfo);
            String calledNumber = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyNumber(callInfo);
            String callingName = NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyName(callInfo);
            String callingNumber = NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyNumber(callInfo);
            String calledUri = NativeCCAPICallInfoJni.CCAPICallInfogetCalledPartyUri(callInfo);
            String callingUri = NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyUri(callInfo);
            // The precedence is captured before updateCallInfo, which can change it through
            // setMlppPrecLevelRelative; a difference triggers the refresh further down.
            CallPrecedence previousPrecedence = call.getMlppPrecLevel();
            // Treated as empty when an outbound call has an empty called name, number and URI, or
            // an inbound call has an empty calling name, number and URI. A null value in any of
            // these fields fails the test, so such data goes through the normal update.
            if(callTypeCode == 2 && calledName != null && calledName.length() == 0 && calledNumber != null && calledNumber.length() == 0 && calledUri != null && calledUri.length() == 0 || callTypeCode == 1 && callingName != null && callingName.length() == 0 && callingNumber != null && callingNumber.length() == 0 && callingUri != null && callingUri.length() == 0)
            {
                // One empty-data case is still applied: an outbound remote-in-use call with
                // PRIVACY_NONE whose stored called name is the PRIVATE phrase. It is notified with
                // the global id forced to unspecified, and updateGlobalId is false so that value
                // is not overwritten.
                if(callTypeCode == 2 && call.isRemInUse() && call.getPrivacySetting() == PrivacySetting.PRIVACY_NONE && call.getCalledName().equals(PhraseTags.getPhraseText(PhraseTags.PRIVATE)))
                {
                    call.setGlobalId(CallId.UNSPECIFIED_CALL_ID);
                    updateCallInfo(call, callInfo, true, false);
                }
                TraceDefaults.tr.error("SipCcEventDispatcher", " ", "CALLEVENT_CALLINFO: calledName,calledNumber and calledUri are empty or callingName,callingNumber and callingUri are empty");
            } else
            {
                updateCallInfo(call, callInfo, true);
            }
            // The call is refreshed only when the attribute maps to a valid value that differs
            // from the current one, so repeated identical events cause no refresh.
            int mappedAttr = mapCallAttr(callAttr);
            if(mappedAttr >= 0 && mappedAttr != call.getCallAttr())
            {
                call.setCallAttr(mappedAttr);
                call.refreshState();
            }
            // This can trigger a second refresh in the same event when both the attribute and the
            // precedence changed.
            if(!call.getMlppPrecLevel().equals(previousPrecedence))
                call.refreshState();
            break;
        }

        // Attribute-only update, traced as CALLEVENT_ATTR, with the same change-and-refresh rule
        // as CALLINFO but no party data.
        case 3:
        {
            int callAttr = NativeCCAPICallInfoJni.CCAPICallInfogetCallAttr(callInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_ATTR: call=").append(callId).append(" callAttr=").append(callAttr).toString());
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_ATTR:invalid call=").append(callId).toString());
                return;
            }
            int mappedAttr = mapCallAttr(callAttr);
            if(mappedAttr >= 0 && mappedAttr != call.getCallAttr())
            {
                call.setCallAttr(mappedAttr);
                call.refreshState();
            }
            break;
        }

        // Security update: the mapped security level is forwarded to the listener for the call's
        // handle.
        case 4:
        {
            int security = NativeCCAPICallInfoJni.CCAPICallInfogetSecurity(callInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", "CALLEVENT_SECURITY", (new StringBuffer()).append("call=").append(callId).append(" security=").append(security).toString());
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                TraceDefaults.tr.info("SipCcEventDispatcher", "CALLEVENT_SECURITY", (new StringBuffer()).append("invalid call=").append(callId).toString());
                return;
            }
            ccListener.callEndToEndSecurity(call.getHandle(), mapCallSecurity(security));
            break;
        }

        // Event 10 and any unlisted code are traced and otherwise ignored.
        case 10:
        default:
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", "onCallEvent:  Unknown Event or not processed in this interface");
            break;

        // Status text, traced as CALLEVENT_STATUS: depending on the timeout and on whether the
        // call is known, it becomes a call status or a device-level pop-up.
        case 7:
        {
            String status = NativeCCAPICallInfoJni.CCAPICallInfogetStatus(callInfo);
            int timeout = NativeCCAPICallInfoJni.CCAPICallInfogetDisplayTimeout(callInfo);
            int priority = NativeCCAPICallInfoJni.CCAPICallInfogetDisplayPriority(callInfo);
            // Config reference 0 is what is passed to the MLPP-enabled query below.
            int mlppConfigRef = 0;
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_STATUS:call=").append(callId).append(" status=").append(status).append(" priority=").append(priority).append(" timeout=").append(timeout).toString());
            ObservedCall call = obsCallList.get(callId);
            // During a FAC/CMC dialog the timeout is forced to 0, so the text goes to the untimed
            // call-status branch and is not shown as a timed pop-up.
            if(call != null && call.isFacCmcStarted())
                timeout = 0;
            // a prioritised status on a connected call that is being preempted is not shown
            if(priority > 0 && call != null && (call.isConnected() || call.isInFormingState()) && NativeCCAPIConfigJni.CCAPIConfigGetMlppEnabled(mlppConfigRef) && NativeCCAPICallInfoJni.CCAPICallInfogetCallPreempting(callInfo))
                return;
            // With a timeout, the "???" text is dropped. Otherwise a known call on a device that
            // supports status timeouts gets callStatus(..., 2), and every other case gets a
            // pop-up. For example, timeout 5, priority 1 and no call give notifyDisplay(status, 5,
            // 1).
            if(timeout > 0)
            {
                if(!status.equals("???"))
                    if(call != null && DeviceOtherCapabilities.supportCallStatusTimeout())
                        ccListener.callStatus(call.getHandle(), status, 2);
                    else
                        ccListener.notifyDisplay(status, timeout, priority);
            } else
            if(call == null)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug("SipCcEventDispatcher", " ", "CALLEVENT_STATUS: no observed call with given line and call");
                ccListener.notifyDisplay(status, priority);
            } else
            if(DeviceOtherCapabilities.supportCallStatusTimeout())
                ccListener.callStatus(call.getHandle(), status, 2);
            else
                ccListener.callStatus(call.getHandle(), status);
            break;
        }

        // Selection change: the native selected flag is forwarded as is for a known call.
        case 8:
        {
            boolean selected = NativeCCAPICallInfoJni.CCAPICallInfogetSelectionStatus(callInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_SELECT:call=").append(callId).append(" selected=").append(selected).toString());
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                TraceDefaults.tr.debug("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_SELECT: invalid call=").append(callId).toString());
                return;
            }
            ccListener.callSelected(call.getHandle(), selected);
            break;
        }

        // Event 9 is accepted and ignored, without even the unknown-event trace.
        case 9:
            break;

        // Global call id (GCID): it is stored on the call first and then forwarded to the
        // listener.
        case 11:
        {
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_GCID: call=").append(callId).toString());
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", "CALLEVENT_GCID: no observed call for given call");
                return;
            }
            String gcid = NativeCCAPICallInfoJni.CCAPICallInfogetGCID(callInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_GCID: call=").append(callId).append(" GCID=").append(gcid).toString());
            call.setGCID(gcid);
            ccListener.updateGCID(call.getHandle(), gcid);
            break;
        }

        // Only state 6 is acted on here: the call cause is set to 6 and the call refreshed. Any
        // other state is ignored.
        case 12:
        {
            int callState = NativeCCAPICallInfoJni.CCAPICallInfogetCallState(callInfo);
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_STATE:invalid call_id=").append(callId).toString());
                return;
            }
            if(callState == 6)
            {
                call.setCallCause(6);
                call.refreshState();
            }
            break;
        }

        // Events 13 and 28 enter call preservation. For an untracked call the event is passed on
        // to EmbraceCcAdapter when an instance exists.
        case 13:
        case 28:
        {
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_PRESERVATION: call=").append(callId).toString());
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", "CALLEVENT_PRESERVATION: no observed call for given call");
                if(EmbraceCcAdapter.getInstance() != null)
                    EmbraceCcAdapter.getInstance().onCallEvent(callEvent, callId, callInfo);
                return;
            }
            // The video variant of the key set is chosen when the call handle reports video
            // availability above 0.
            if(call.getHandle().getVideoAvail() > 0)
                skHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATIONVIDEO", -1);
            else
                skHandler.selectFeatureKeySet(call.getHandle(), "CALLPRESERVATION", -1);
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).setValue(true);
            call.setPreserve(true);
            if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(PhraseTags.IN_PRESERVATION_MODE));
            else
                ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(PhraseTags.TEMP_FAIL));
            break;
        }

        // Capability update: it is skipped while the global preservation property is true, so the
        // call keeps its current capabilities.
        case 14:
        {
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
                return;
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_CAPABILITY: callid=").append(callId).toString());
            if(!((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).getValue())
                call.updateCallCapabilities(callInfo);
            break;
        }

        case 15:
        {
            int videoDirection = NativeCCAPICallInfoJni.CCAPICallInfogetVideoDirection(callInfo);
            int videoAvail = 0;
            int castVideoAvail = 0;
            // values from 8 upwards carry the cast video availability
            if(videoDirection >= 8)
            {
                videoAvail = 0;
                // For example, a direction of 10 gives video availability 0 and cast availability
                // 2, while a direction of 3 gives video availability 3 and cast availability 0.
                castVideoAvail = videoDirection - 8;
            } else
            {
                videoAvail = videoDirection;
                castVideoAvail = 0;
            }
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_VIDEO_AVAIL: call=").append(callId).append(" videoAvail=").append(videoAvail).append(", castVideoAvail=").append(castVideoAvail).toString());
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_VIDEO_AVAIL:invalid call=").append(callId).toString());
                return;
            }
            // The video handle is created lazily on the first video event for the call, then
            // reused.
            if(call.getVideoHandle() == VideoHandle.NULL_VIDEO_HANDLE)
                call.setVideoHandle(new VideoHandle(call));
            call.getVideoHandle().setVideoAvail(videoAvail);
            call.refreshState();
            // The video-through-computer pop-up needs the property to exist and be true, and video
            // availability above 0. setCastNotified(true) makes it appear at most once per video
            // handle.
            if(SystemManager.getPropertyManager().propertyExists("device.preferences.video.videothroughcomputer") && ((BooleanProperty)Property.getProperty("device.preferences.video.videothroughcomputer")).getValue() && videoAvail > 0 && !call.getVideoHandle().isCastNotified())
            {
                call.getVideoHandle().setCastNotified(true);
                ccListener.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.VIDEO_THROUGH_COMPUTER_ON), 5, 1);
            }
            break;
        }

        // Recording state: the call's recording flag and invoker and the listener's record state
        // are all updated together.
        case 19:
        {
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_RECORD_STATE: invalid callid=").append(callId).toString());
                return;
            }
            int recordInvoker = NativeCCAPICallInfoJni.CCAPICallInfogetRecordInvoker(callInfo);
            if(!NativeCCAPICallInfoJni.CCAPICallInfoisRecordingStarted(callInfo))
            {
                // "recording failed" is traced only when a stop arrives for a call that was not
                // recording.
                if(!call.isRecording())
                    if(TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.tr.info("SipCcEventDispatcher", " ", "CALLEVENT_RECORD_STATE: recording failed");
                call.setRecording(false);
                call.setRecordInvoker(0);
                ccListener.setRecordEnabled(call.getHandle(), false);
                ccListener.setRecordInvoker(call.getHandle(), 0);
                // For invoker 3 a stop also clears the call status text that the start branch set.
                if(recordInvoker == 3)
                {
                    ccListener.callStatus(call.getHandle(), "");
                    call.refreshState();
                }
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", "CALLEVENT_RECORD_STATE: recording stopped");
                break;
            }
            call.setRecording(true);
            call.setRecordInvoker(recordInvoker);
            ccListener.setRecordEnabled(call.getHandle(), true);
            ccListener.setRecordInvoker(call.getHandle(), recordInvoker);
            // For invoker 3 a start shows the recorded pop-up plus a status text. For invoker 0 it
            // shows the pop-up only if the record key was pressed on this call, and for any other
            // invoker nothing is displayed.
            if(recordInvoker == 3)
            {
                ccListener.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.CONVERSATION_BEING_RECORDED), 5, 1);
                ccListener.callStatus(call.getHandle(), PhraseTags.getPhraseText(PhraseTags.ECC_RECORDING));
                call.refreshState();
            } else
            if(recordInvoker == 0 && call.isRecordKeyPressed())
                ccListener.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.CONVERSATION_BEING_RECORDED), 5, 1);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("CALLEVENT_RECORD_STATE: recording started, invoker=").append(recordInvoker).append(" display=").append(PhraseTags.getPhraseText(PhraseTags.CONVERSATION_BEING_RECORDED)).toString());
            break;
        }

        // Interdigit timeout: on RT-like templates a call still dialing is flagged and refreshed.
        // For any known call the status is replaced by a single space.
        case 24:
        {
            ObservedCall call = obsCallList.get(callId);
            if(call != null)
            {
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && call.isDialing())
                {
                    call.setInterdigitTimeout(true);
                    call.refreshState();
                }
                ccListener.callStatus(call.getHandle(), " ");
            }
            break;
        }

        // MLPP authorization: the listener is asked for MLPP authorization input for the call.
        case 25:
        {
            ObservedCall call = obsCallList.get(callId);
            if(call != null)
            {
                MlppAuthorizationFeature mlppAuthorizationFeature = new MlppAuthorizationFeature();
                ccListener.authorizationRequest(call.getHandle(), mlppAuthorizationFeature);
            }
            break;
        }

        // FAC/CMC dial mode: 0, 1 and 2 select FAC_AUTH_NONE, FAC_AUTH_TYPE and CMC_AUTH_TYPE, and
        // any other value leaves FAC_AUTH_NONE. Any non-zero mode marks the dialog as started,
        // which the state handler later ends.
        case 26:
        {
            ObservedCall call = obsCallList.get(callId);
            int dialMode = NativeCCAPICallInfoJni.CCAPICallInfogetFACCMCDialMode(callInfo);
            if(call != null)
            {
                int authType = AuthorizationFeature.FAC_AUTH_NONE;
                if(dialMode == 0)
                    authType = AuthorizationFeature.FAC_AUTH_NONE;
                else
                if(dialMode == 1)
                    authType = AuthorizationFeature.FAC_AUTH_TYPE;
                else
                if(dialMode == 2)
                    authType = AuthorizationFeature.CMC_AUTH_TYPE;
                call.setCallFacCmcStarted(dialMode != 0);
                call.setAuthorizationType(authType);
                AuthorizationFeature authorizationFeature = new AuthorizationFeature(authType, "", "", true, 1245, true, 24, AuthorizationFeature.numericInputMode, true, 1307, 24, AuthorizationFeature.numericInputMode, true);
                ccListener.authorizationRequest(call.getHandle(), authorizationFeature);
                // The FACCMC key set is chosen only for an active mode on devices that do not use
                // the RT-like template.
                if(dialMode != 0 && !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                    skHandler.selectFeatureKeySet(call.getHandle(), "FACCMC", -1);
            }
            break;
        }

        // Session UUIDs: the local and remote session ids are forwarded as read from the native
        // info.
        case 27:
        {
            info((new StringBuffer()).append("CALLEVENT_UUID: call=").append(callId).toString());
            ObservedCall call = obsCallList.get(callId);
            if(call == null)
            {
                notice("CALLEVENT_UUID: no observed call for given call");
                return;
            }
            String localUuid = NativeCCAPICallInfoJni.CCAPICallInfogetGSILocalSessionId(callInfo);
            String remoteUuid = NativeCCAPICallInfoJni.CCAPICallInfogetGSIRemoteSessionId(callInfo);
            info((new StringBuffer()).append("CALLEVENT_UUID: call=").append(callId).append(" localUUID=").append(localUuid).append(", remoteUUID=").append(remoteUuid).toString());
            ccListener.updateUUID(call.getHandle(), localUuid, remoteUuid);
            break;
        }
        }
    }

    /**
     * Entry point for native line events. lineId must lie between 1 and the effective line feature
     * count; the MWI case relies on this, since it uses lineId - 1 as a zero-based index into the
     * per-line arrays.
     */
    public static void onLineEvent(int lineEvent, int lineId, int lineInfo)
        throws CloneNotSupportedException
    {
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onLineEvent:  lineEvent=").append(lineEvent).append(" line=").append(lineId).append(" lineInfo=").append(lineInfo).toString());
        if(lineId < 1 || lineId > DeviceLines.getEffectiveLineFeatureCount())
        {
            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onLineEvent: ignore the extra line:").append(lineId).toString());
            return;
        }
        switch(lineEvent)
        {
        // Line initialisation: isCcMode is true only when ccMgmt reports mode 1.
        case 0:
        {
            boolean isCcMode = ccMgmt.getCCMode() == 1;
            ccMgmt.initializeLine(isCcMode, lineInfo);
            break;
        }

        // Registration change: the line is initialised again only in mode 1, then ccMgmt is told
        // whether the line is registered.
        case 1:
        {
            boolean isCcMode = ccMgmt.getCCMode() == 1;
            if(isCcMode)
                ccMgmt.initializeLine(isCcMode, lineInfo);
            boolean registered = NativeCCAPILineInfoJni.CCAPIlineInfogetRegState(lineInfo);
            ccMgmt.lineNotify(lineId, registered);
            break;
        }

        case 2:
        {
            // A line without capability 0 is reported as having reached MNC, so the flag passed on
            // is the negation of hasCapability.
            boolean hasCapability = NativeCCAPILineInfoJni.CCAPILineInfohasCapability(lineInfo, 0);
            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onLineEvent: LINEEVENT_CAPSET_CHANGED line:").append(lineId).append(" Mnc:").append(!hasCapability).toString());
            JPlatUi.setMncReached(lineId, !hasCapability);
            break;
        }

        case 3:
        {
            // Call-forward status: the active flag and forward name are passed on, with false as
            // the final argument.
            boolean cfwdActive = NativeCCAPILineInfoJni.CCAPIlineInfoisCFWDActive(lineInfo);
            String cfwdName = NativeCCAPILineInfoJni.CCAPIlineInfogetCFWDName(lineInfo);
            ccMgmt.updateCfwdStatus(lineId, cfwdActive, cfwdName, false);
            break;
        }

        // Event 4 and any unlisted code are traced and otherwise ignored.
        case 4:
        default:
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", "onLineEvent:  Unknown Event or not processed in this interface");
            break;

        // Message waiting: both per-line byte arrays must exist as properties, otherwise the event
        // is dropped with an error trace.
        case 5:
        {
            if(!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus"))
            {
                if(TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.tr.error("SipCcEventDispatcher", " ", "uiMwiStatus:MWI_STATUS property does not exist");
                return;
            }
            if(!Property.propertyExists("device.settings.config.sipprofile.local.mwicount"))
            {
                if(TraceDefaults.checkLevel(Level.ERROR))
                    TraceDefaults.tr.error("SipCcEventDispatcher", " ", "uiMwiStatus:MWI_COUNT property does not exist");
                return;
            }
            ByteArrayProperty statusProperty = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
            ByteArrayProperty countProperty = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwicount");
            // The arrays are cloned, so each modified copy is what setValue receives and the
            // compare below runs against the stored values.
            byte[] statusValues = statusProperty.getValue().clone();
            byte[] countValues = countProperty.getValue().clone();
            int mwiStatus = NativeCCAPILineInfoJni.CCAPIlineInfogetMWIStatus(lineInfo);
            int newMsgCount = NativeCCAPILineInfoJni.CCAPIlineInfogetMWINewMsgCount(lineInfo);
            // Counts above 99 are stored as 100, which still fits in a signed byte. For example,
            // 250 new messages are stored as 100, while 42 stays 42.
            if(newMsgCount > 99)
                newMsgCount = 100;
            // Each property is written and committed only when its slot actually changes, so
            // repeated identical events cause no commit.
            if(statusValues[lineId - 1] != (byte)mwiStatus)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug("SipCcEventDispatcher", " ", (new StringBuffer()).append("uiMwiStatus: setting line #").append(lineId).append(" MWI status to ").append(mwiStatus).toString());
                statusValues[lineId - 1] = (byte)mwiStatus;
                statusProperty.setValue(statusValues);
                statusProperty.commit();
            }
            if(countValues[lineId - 1] != (byte)newMsgCount)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug("SipCcEventDispatcher", " ", (new StringBuffer()).append("uiMwiStatus: setting line #").append(lineId).append(" MWI count to").append(newMsgCount).toString());
                countValues[lineId - 1] = (byte)newMsgCount;
                countProperty.setValue(countValues);
                countProperty.commit();
            }
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug("SipCcEventDispatcher", " ", (new StringBuffer()).append("uiMwiStatus: setting line #").append(lineId).append(" MWI count to").append(newMsgCount).append(", status to ").append(mwiStatus).toString());
            break;
        }
        }
    }

    /**
     * Entry point for native device events; deviceInfo is the reference read by the device-info
     * and XSI getters.
     */
    public static void onDeviceEvent(int deviceEvent, int deviceId, int deviceInfo)
    {
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  deviceEvent=").append(deviceEvent).append(" deviceId=").append(deviceId).append(" deviceInfoRef=").append(deviceInfo).toString());
        switch(deviceEvent)
        {
        default:
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", "onDeviceEvent:  Unknown Event or not processed in this interface");
            break;

        // Device ready: in EMCC mode, EMCC is enabled on the native device and the vEM address and
        // port are handed over before ccMgmt is told the stack is ready.
        case 0:
        {
            if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode")).getValue())
            {
                int emccDeviceId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
                NativeCCAPIDeviceJni.CCAPIDeviceconfigSetEMCCMode(emccDeviceId, true);
                StringProperty vemIpProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vemip");
                IntegerProperty vemPortProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vemport");
                notice((new StringBuffer()).append("[onDeviceEvent] to notify sipcc of the [vEM-IP,vEM-Port]:[").append(vemIpProperty.getValue()).append(",").append(vemPortProperty.getValue()).append("]").toString());
                NativeCCAPIDeviceJni.CCAPIDeviceconfigSetEMCServer(emccDeviceId, vemIpProperty.getValue(), vemPortProperty.getValue());
            }
            ccMgmt.ccReady(deviceInfo, deviceEvent);
            break;
        }

        case 1:
        {
            // Service state and cause both come from the same device-info reference and select the
            // nested handling below.
            int serviceState = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceState(deviceInfo);
            int serviceCause = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceCause(deviceInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  deviceEvent= DEVICEEVENT_STATE serviceState=").append(serviceState).append(" serviceCause=").append(serviceCause).toString());
            System.out.println((new StringBuffer()).append(" serviceState=").append(serviceState).append(" serviceCause=").append(serviceCause).toString());
            switch(serviceState)
            {
            // In service: ccMgmt.ccReady is skipped for causes 14 and -1, but the session manager
            // is told the device is in service in every case.
            case 1:
            {
                if(serviceCause != 14 && serviceCause != -1)
                    ccMgmt.ccReady(deviceInfo, deviceEvent);
                sessionMgr.onUpdate(new SessionManagerEvent(1, new Integer(1)));
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", "device in service");
                String sisName = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisName(deviceInfo);
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("sisName=").append(sisName).toString());
                // A null SIS version is recorded as 0.0.0. A non-null array is read at indexes 0
                // to 2.
                int[] sisVersion = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisVersion(deviceInfo);
                if(sisVersion != null)
                {
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("sisVersion length=").append(sisVersion.length).toString());
                    if(TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("sisVersion=").append(sisVersion[0]).append(".").append(sisVersion[1]).append(".").append(sisVersion[2]).toString());
                    FeatureController.setSISVersion(sisName, sisVersion[0], sisVersion[1], sisVersion[2]);
                    if(TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.tr.info("SipCcEventDispatcher", " ", "sisVersion set");
                } else
                {
                    TraceDefaults.tr.info("SipCcEventDispatcher", " ", "sisVersion is null!");
                    FeatureController.setSISVersion(sisName, 0, 0, 0);
                }
                break;
            }

            // Out of service: the cause chooses the ccMgmt call. Afterwards the session manager
            // gets an event with value 2 and the message lamp is switched off, except when
            // failover or fallback reports an unknown mode, which returns before those two steps.
            case 2:
                switch(serviceCause)
                {
                default:
                    break;

                case 1:
                    ccMgmt.deviceEvent_State_Cause(2, 1);
                    break;

                case 15:
                    ccMgmt.regAllFailed(false);
                    break;

                case 7:
                    ccMgmt.regAllFailed(true);
                    break;

                case 5:
                {
                    int cucmMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceInfo);
                    int mode = -1;
                    // CUCM mode 0, 1 and 2 map to 1, 2 and 3, and -1 maps to 0; any other mode is
                    // traced and the event abandoned.
                    switch(cucmMode)
                    {
                    case 0:
                        mode = 1;
                        break;

                    case 1:
                        mode = 2;
                        break;

                    case 2:
                        mode = 3;
                        break;

                    case -1:
                        mode = 0;
                        break;

                    default:
                        if(TraceDefaults.checkLevel(Level.INFO))
                            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  DEVICEEVENT_STATE - FAILOVER unknown device mode=").append(cucmMode).toString());
                        return;
                    }
                    ccMgmt.regFailoverInd(mode);
                    break;
                }

                case 6:
                {
                    int cucmMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceInfo);
                    int mode = -1;
                    switch(cucmMode)
                    {
                    case 0:
                        mode = 1;
                        break;

                    case 1:
                        mode = 2;
                        break;

                    case 2:
                        mode = 3;
                        break;

                    case -1:
                        mode = 0;
                        break;

                    default:
                        if(TraceDefaults.checkLevel(Level.INFO))
                            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  DEVICEEVENT_STATE - FALLBACK unknown device mode=").append(cucmMode).toString());
                        return;
                    }
                    ccMgmt.regFallbackInd(mode);
                    break;
                }

                // Causes 3 and 8 acknowledge shutdown with no argument, and causes 10 and 11 with
                // true.
                case 3:
                case 8:
                    ccMgmt.shutdownAck();
                    break;

                case 10:
                case 11:
                    ccMgmt.shutdownAck(true);
                    break;
                }
                sessionMgr.onUpdate(new SessionManagerEvent(1, new Integer(2)));
                mgmtListener.lineMessageNotify(0, 0, 0);
                break;

            default:
                break;
            }
            break;
        }

        case 2:
        {
            // Hoteling login state is committed to its property before ccMgmt is notified.
            boolean hlogState = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetHlogState(deviceInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  deviceEvent= DEVICEEVENT_HLOG logStatus=").append(hlogState).toString());
            PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.hlog", hlogState);
            ccMgmt.updateHLogStatus(hlogState);
            break;
        }

        case 3:
        {
            // Privacy state is committed to its property and then applied to ccMgmt with a first
            // argument of 0.
            boolean privacyState = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetPrivacyState(deviceInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  deviceEvent= DEVICEEVENT_PRIVACY privacyState=").append(privacyState).toString());
            PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.privacy", privacyState);
            ccMgmt.setPrivacy(0, privacyState);
            break;
        }

        case 7:
        {
            String idlePrompt = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetIdlePrompt(deviceInfo);
            // The literal "DEFAULT_PROMPT" clears the SRST idle prompt; any other text is set as
            // the prompt.
            if(idlePrompt.equals("DEFAULT_PROMPT"))
                ccMgmt.clearIdlePromptSRST();
            else
                ccMgmt.setIdlePromptSRST(idlePrompt);
            break;
        }

        case 5:
        {
            boolean lampOn = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetMWILampState(deviceInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  deviceEvent= DEVICEEVENT_MWI_LAMP status=").append(lampOn).toString());
            // A lamp state of on sends a middle argument of 1 to lineMessageNotify, and off sends
            // 0.
            if(lampOn)
                mgmtListener.lineMessageNotify(0, 1, 0);
            else
                mgmtListener.lineMessageNotify(0, 0, 0);
            break;
        }

        case 6:
        {
            String prompt = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetNotifyPrompt(deviceInfo);
            int priority = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetNotifyPromptPriority(deviceInfo);
            int progress = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetNotifyPromptProgress(deviceInfo);
            int timeout = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetNotifyPromptTimeout(deviceInfo);
            // The prompt arrives XML-encoded and is decoded before tracing and display.
            String text = XmlUtil.decode(prompt);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  deviceEvent= DEVICEEVENT_NOTIFYPROMPT text=").append(text).append(" timeout=").append(timeout).append(" priority=").append(priority).append(" progress=").append(progress).toString());
            // A positive timeout gives a timed pop-up, with an extra argument of 1 when progress
            // is positive; a timeout of 0 or less gives an untimed pop-up with only the priority.
            if(timeout > 0)
            {
                if(progress > 0)
                    ccListener.notifyDisplay(text, timeout, priority, 1);
                else
                    ccListener.notifyDisplay(text, timeout, priority);
            } else
            {
                ccListener.notifyDisplay(text, priority);
            }
            break;
        }

        // XSI request: all the XSI fields plus the XML payload are handed to the push handler,
        // with 1 as its first two arguments.
        case 10:
        {
            int appId = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIappID(deviceInfo);
            int transId = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSItransID(deviceInfo);
            int displayPriority = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIdisplayPriority(deviceInfo);
            int appInstance = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIappInstance(deviceInfo);
            int routeId = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIroutID(deviceInfo);
            int confId = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIconfID(deviceInfo);
            String xmlData = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIxmlData(deviceInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  deviceEvent= DEVICEEVENT_XSI_REQUEST appId=").append(appId).append(" transId=").append(transId).append(" disaplyPri=").append(displayPriority).append(" appInst=").append(appInstance).append(" routId=").append(routeId).append(" confId=").append(confId).toString());
            pushHandler.sendPush(1, 1, appId, transId, displayPriority, appInstance, routeId, confId, xmlData);
            break;
        }

        case 8:
        {
            boolean dndState = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetDNDState(deviceInfo);
            // A DND type of 1 means reject; both flags are committed to properties before ccMgmt
            // is updated.
            boolean dndReject = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetDNDType(deviceInfo) == 1;
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  deviceEvent= DEVICEEVENT_DND dndState=").append(dndState).append(" dndReject=").append(dndReject).toString());
            PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol", dndState);
            PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject", dndReject);
            ccMgmt.setDND(dndState, dndReject);
            break;
        }

        case 9:
        {
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onDeviceEvent:  deviceEvent= DEVICEEVENT_SERVER_STATUS deviceID=").append(deviceId).toString());
            int serverRef = 0;
            // Each entry is a reference for looking up one server's name and status; a null or
            // empty array leaves ccMgmt untouched.
            int[] callServers = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCallServers(deviceInfo);
            if(callServers != null && callServers.length > 0)
            {
                for(int index = 0; index < callServers.length; index++)
                {
                    serverRef = callServers[index];
                    String serverName = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCallServerName(serverRef);
                    int serverStatus = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCallServerStatus(serverRef);
                    if(TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("DEVICEEVENT_SERVER_STATUS ccmAddr=").append(serverName).append(" status=").append(serverStatus).toString());
                    ccMgmt.setCcmConnStatus(serverName, serverStatus);
                }

            }
            break;
        }

        // XSI execute URI: the URI read from the device info is executed through the URI registry.
        case 11:
        {
            String uri = NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIuri(deviceInfo);
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", "onDeviceEvent:  deviceEvent= DEVICEEVENT_XSI_EXEC_URI");
            UriRegistry.executeUri(uri);
            break;
        }
        }
    }

    /**
     * Entry point for native feature events; only event 12 is handled.
     */
    public static void onFeatureEvent(int featureEvent, int deviceId, int featureInfo)
    {
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info("SipCcEventDispatcher", " ", (new StringBuffer()).append("onFeatureEvent:  deviceEvent=").append(featureEvent).append(" device=").append(deviceId).append(" featureInfoRef=").append(featureInfo).toString());
        switch(featureEvent)
        {
        default:
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info("SipCcEventDispatcher", " ", "onFeatureEvent:  Unknown Event or not processed in this interface");
            break;

        case 12:
            // The BLF state is reported with subscription id 0 and the button read from the
            // feature info.
            int subscriptionId = 0;
            int blfState = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetBLFState(featureInfo);
            int button = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureInfo);
            subscriptionHandler.NotifyStatus(subscriptionId, blfState, SubscriptionFeatureId.BLFFeatureId, button);
            break;
        }
    }

    /**
     * Trace helper that writes at NOTICE level under this class's module name, and only when that
     * level is enabled.
     */
    public static void notice(String message)
    {
        if(TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.tr.notice("SipCcEventDispatcher", " ", message);
    }

    /**
     * Same helper for INFO level; event 27 uses it and notice instead of inline level checks.
     */
    public static void info(String message)
    {
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info("SipCcEventDispatcher", " ", message);
    }

}
