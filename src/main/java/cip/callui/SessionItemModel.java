/*
 * Holds the display state of one row in a call-session list and derives what the UI shows for it:
 * labels, status text, the call timer, flags and a JSON object. Four shared idle rows use the
 * private constructors; the public constructor builds a live-call row, and only those rows read
 * the attached CallFeature for labels. Data flows from setCallFeature and setCallState through
 * getSessionLabels into getPrimaryLabel and getSecondaryLabel, then into getAllAttrsInJson, and
 * getObjectInJson keys that JSON by getGCID. Some checks query the global CallAgent and the native
 * call layer rather than this row's own fields.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.callagent.LineProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;
import cip.l10n.PhraseTags;
import cip.sipcc.NativeCCAPICallInfoJni;
import cip.sipcc.NativeCCAPICallJni;
import cip.sipcc.ObservedCall;
import cip.sipcc.ObservedCallList;
import cip.sipcc.SipLineProperty;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw Comparable: compareTo casts its argument to SessionItemModel, so sorting a list that holds
 * any other type throws ClassCastException.
 */
public class SessionItemModel extends ListItemModel
        implements Comparable {

    /**
     * Row kind. The idle singletons use 0 to 3 and the public constructor uses 4. Every label and
     * name getter returns early unless it is 4.
     */
    private int dataType;
    private boolean selected = false;
    private int callId = 0;
    private String directoryNumber = "";
    /**
     * Holds a CallControlState id. setCallState moves the old value into prevCallState, so
     * prevCallState always lags one set behind.
     */
    private int callState = CALLSTATE_UNKNOWN;
    private int prevCallState = CALLSTATE_UNKNOWN;
    /**
     * When non-null, getSecondaryLabelOverride returns this text before any state-derived text.
     */
    private String callStatus = null;
    private int callStatusTimeout = 0;
    /**
     * The idle constructor stores its index here. initialize resets it to 0, and the JSON reports
     * it as "count".
     */
    private int count = 0;
    private CallNumberHandle callHandle;
    /**
     * Scratch field. IsConfOnConfRoster, IsMeetMeConf and IsCBargingCall each overwrite it with
     * the agent's connected-call handle, not this row's handle.
     */
    private CallHandle Handle;
    private int callNumber;
    private int lineInstance;
    private Feature[] features;
    /**
     * Start time taken from the first non-null feature while this is still 0. compareTo uses it
     * when globalOrigin does not decide the order.
     */
    private long origin = 0;
    private CallFeature callFeature;
    private ICall callCommandProxy;
    private ICallListener.Proxy callListenerProxy;
    /**
     * An expanded row is classed as top or bottom by its callNumber; see isExpandedTop and
     * isExpandedBottom.
     */
    private boolean isExpanded = false;
    /**
     * Defaults to false here, but initialize sets it to true. Call rows therefore start private
     * until setPrivate(false) is called, while idle rows stay false.
     */
    private boolean isPrivate = false;
    private boolean refilterNeeded = false;
    private String parkPilotNumber = "";
    private boolean preservedCall = false;
    private boolean callEnding = false;
    private boolean callEnded = false;
    private boolean switchingToUriDial = false;
    private boolean providDialTonefromReleaseKey = false;
    private boolean waitingForDigits = false;
    private boolean Dialing = false;
    private int authType;
    private int dialedDigitLength = 0;
    private boolean isSimplifiedDialing = false;
    private boolean isFakeSimplifiedDialing = false;
    /**
     * When non-zero, compareTo prefers this value over origin. The one exception is when both rows
     * carry the same non-zero value.
     */
    private long globalOrigin = 0;
    private boolean videoHidden = false;
    private boolean videoToggled = false;
    private int videoAvail = 0;
    private CallSecurity callSecurity;
    /**
     * initialize and copy never touch this field, so a copy starts at 0.
     */
    private long lastHeldTime;

    /**
     * Shared idle rows built through the private constructor, which skips initialize. They have
     * dataType 0 to 3, count 0 and callNumber 536870912 to 536870915, so isExpandedTop and
     * isExpandedBottom are both false for them. type is not set to TYPE_SESSIONITEM and
     * callSecurity stays null.
     */
    public static final SessionItemModel IDLE_SESSSION_NEWCALL = new SessionItemModel(0, 0, 536870912);
    public static final SessionItemModel IDLE_SESSION_VOICEMAIL = new SessionItemModel(1, 0, 536870913);
    public static final SessionItemModel IDLE_SESSION_MISSED_CALLS = new SessionItemModel(2, 0, 536870914);
    public static final SessionItemModel IDLE_SESSION_ALL_CALLS = new SessionItemModel(3, 0, 536870915);


    public static final int CALLSTATE_UNKNOWN = 0;
    /**
     * getIconState adds this to the base icon state when isInEmbraceLine is true; for example, a
     * base of 3 becomes 259.
     */
    public static final int EMBRACE_ICON_STATE_OFFSET = 256;

    //change mask bit for the simplified dialing flag
    public static final int FIELD_SIMPLIFIED_DIAL = 8;

    /**
     * Builds a live-call row. It reads callNumber out of the handle, so the handle must be
     * non-null, then resets all per-call state through initialize.
     */
    public SessionItemModel(CallNumberHandle callHandle, int lineInstance, ICall callCommandProxy, ICallListener.Proxy callListenerProxy) {
        this();
        this.dataType = 4;
        this.callHandle = callHandle;
        this.callNumber = callHandle.callNumber;
        this.lineInstance = lineInstance;
        this.callCommandProxy = callCommandProxy;
        this.callListenerProxy = callListenerProxy;
        // Must run after the assignments above. initialize resets per-call state but leaves
        // dataType, callHandle, callNumber, lineInstance and both proxies as they are.
        initialize();

        // The inherited id is the call number as text; for example, call 17 gets id "17".
        super.id = "" + this.callNumber;
    }

    /**
     * Used by every other constructor and by copy. It only sets the inherited ListItemModel
     * fields.
     */
    private SessionItemModel() {
        super("", 0, "", "", null, true, false);
    }

    /**
     * Used only by the idle singletons. It sets a few fields directly and does not call
     * initialize.
     */
    private SessionItemModel(int dataType, int index, int callNumber) {
        this();
        this.dataType = dataType;
        this.count = index;
        this.callNumber = callNumber;
        lineInstance = 0;
        directoryNumber = "";
        callState = CALLSTATE_UNKNOWN;
        prevCallState = CALLSTATE_UNKNOWN;
        selected = false;
        parkPilotNumber = "";
        providDialTonefromReleaseKey = false;
    }

    /**
     * Resets per-call state so a row can be reused. Unlike the field defaults, it makes the row
     * private and marks its type as a session item. Dialing and lastHeldTime keep their values.
     */
    public void initialize() {
        selected = false;
        callId = 0;
        directoryNumber = "";
        callState = CALLSTATE_UNKNOWN;
        prevCallState = CALLSTATE_UNKNOWN;
        count = 0;
        origin = 0;
        callFeature = null;
        isExpanded = false;
        isPrivate = true;
        callStatus = null;
        callStatusTimeout = 0;
        refilterNeeded = false;
        parkPilotNumber = "";
        preservedCall = false;
        callEnding = false;
        callEnded = false;
        switchingToUriDial = false;
        type = ListItemType.TYPE_SESSIONITEM;
        features = null;
        providDialTonefromReleaseKey = false;
        waitingForDigits = false;
        authType = AuthorizationFeature.FAC_AUTH_NONE;
        dialedDigitLength = 0;
        isSimplifiedDialing = false;
        isFakeSimplifiedDialing = false;
        globalOrigin = 0;
        videoHidden = false;
        videoToggled = false;
        videoAvail = 0;
        callSecurity = CallSecurity.UNKNOWN_CALL_SECURITY;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    /**
     * Reports 0 whenever the caller id is hidden for the current state or the row is the bottom
     * half of an expanded pair. For example, a call in DIALING always reports 0.
     */
    public int getCallId() {
        if (!isCallerIdDisplayed() || isExpandedBottom()) {
            return 0;
        }
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    /**
     * Chooses the far party by comparing call type ids: the called party for outbound calls, the
     * calling party for inbound or forwarded ones. Any other type, a missing feature or a non-call
     * row gives "".
     */
    public String getName() {
        String calledPartyName = "";
        if (dataType != 4) {
            return "";
        }
        if (callFeature != null) {
            if (callFeature.getCallType().getId().equals(CallType.OUTBOUND.getId())) {
                calledPartyName = callFeature.getCallInfo().calledParty.partyName;
            } else if (callFeature.getCallType().getId().equals(CallType.INBOUND.getId()) || callFeature.getCallType().getId().equals(CallType.FORWARD.getId())) {
                calledPartyName = callFeature.getCallInfo().callingParty.partyName;
            }
        }
        return calledPartyName;
    }

    /**
     * Uses the same party choice as getName but returns that party's URI.
     */
    public String getUri() {
        String calledPartyUri = "";
        if (dataType != 4) {
            return "";
        }
        if (callFeature != null) {
            if (callFeature.getCallType().getId().equals(CallType.OUTBOUND.getId())) {
                calledPartyUri = callFeature.getCallInfo().calledParty.partyUri;
            } else if (callFeature.getCallType().getId().equals(CallType.INBOUND.getId()) || callFeature.getCallType().getId().equals(CallType.FORWARD.getId())) {
                calledPartyUri = callFeature.getCallInfo().callingParty.partyUri;
            }
        }
        return calledPartyUri;
    }

    /**
     * Unlike getName, this falls back to the stored directoryNumber in three cases: non-call rows,
     * outbound calls whose called number is empty, and call types other than outbound, inbound and
     * forward. Inbound and forwarded calls return the calling number even when it is empty.
     */
    public String getDirectoryNumber() {
        if (dataType != 4) {
            return directoryNumber;
        }
        if (callFeature != null) {
            if (callFeature.getCallType().getId().equals(CallType.OUTBOUND.getId()) && callFeature.getCallInfo().calledParty.partyNumber.length() > 0) {
                return callFeature.getCallInfo().calledParty.partyNumber;
            } else if (callFeature.getCallType().getId().equals(CallType.INBOUND.getId()) || callFeature.getCallType().getId().equals(CallType.FORWARD.getId())) {
                return callFeature.getCallInfo().callingParty.partyNumber;
            }
        }
        return directoryNumber;
    }

    public void setDirectoryNumber(String directoryNumber) {
        this.directoryNumber = directoryNumber;
    }

    public int getCallState() {
        return callState;
    }

    public int getPrevCallState() {
        return prevCallState;
    }

    /**
     * Setting the same state twice leaves prevCallState equal to callState.
     */
    public void setCallState(int newCallState) {
        prevCallState = callState;
        callState = newCallState;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String newCallStatus) {
        callStatus = newCallStatus;
    }

    public int getCallStatusTimeout() {
        return callStatusTimeout;
    }

    public void setCallStatusTimeout(int newCallStatusTimeout) {
        callStatusTimeout = newCallStatusTimeout;
    }

    public CallNumberHandle getCallHandle() {
        return callHandle;
    }

    public void setCallHandle(CallNumberHandle newCallHandle) {
        callHandle = newCallHandle;
    }

    public int getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(int newCallNumber) {
        callNumber = newCallNumber;
    }

    public int getLineInstance() {
        return lineInstance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int newCount) {
        count = newCount;
    }

    /**
     * Returns "" for a bottom expanded row, when there is no feature, when the active duration is
     * zero, or when the state hides the timer. Otherwise the milliseconds are cut to whole seconds
     * before formatting; for example, 65432 becomes 65000.
     */
    public String getDuration(boolean stripskipSeconds)
    {

        if (isExpandedBottom()) {
            return "";
        }

        if (null != callFeature) {
            long seconds = callFeature.getCallDuration().getActiveDuration();
            if (0 == seconds || !isCallTimerDisplayed()) {
                return "";
            } else {
                seconds = (seconds / 1000) * 1000;//whole seconds, in milliseconds
                return TimeFormat.formatDurationString3(seconds, stripskipSeconds);
            }
        } else {
            return "";
        }

    }

    public Feature[] getFeatures() {
        return features;
    }

    public void setFeatures(Feature[] newFeatures) {
        features = newFeatures;
    }

    public CallFeature getCallFeature() {
        return callFeature;
    }

    /**
     * origin is captured once, from the first non-null feature while origin is still 0. Later
     * features, or setting null, leave it alone until initialize resets it.
     */
    public void setCallFeature(CallFeature newCallFeature) {
        callFeature = newCallFeature;
        if (callFeature != null && origin == 0) {
            origin = callFeature.getCallDuration().getStartTime();
        }
    }

    public ICall getCallCommandProxy() {
        return callCommandProxy;
    }

    public ICallListener.Proxy getCallListenerProxy() {
        return callListenerProxy;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean privacy) {
        isPrivate = privacy;
    }

    public boolean isRefilterNeeded() {
        return refilterNeeded;
    }

    public void setRefilterNeeded(boolean refilterNeeded) {
        this.refilterNeeded = refilterNeeded;
    }

    public boolean isPreservedCall() {
        return preservedCall;
    }

    public void setPreservedCall(boolean preservedCall) {
        this.preservedCall = preservedCall;
    }

    public boolean isCallEnded() {
        return callEnded;
    }

    public void setCallEnded(boolean callEnded) {
        this.callEnded = callEnded;
    }

    public boolean isCallEnding() {
        return callEnding;
    }

    public void setCallEnding(boolean callEnding) {
        this.callEnding = callEnding;
    }

    public boolean isSwitchingToUriDial() {
        return switchingToUriDial;
    }

    public void SwitchToUriDial(boolean switchingToUriDial) {
        this.switchingToUriDial = switchingToUriDial;
    }

    public boolean isProvidDialTonefromReleaseKey() {
        return providDialTonefromReleaseKey;
    }

    public void setProvidDialTonefromReleaseKey(boolean providDialTonefromReleaseKey) {
        this.providDialTonefromReleaseKey = providDialTonefromReleaseKey;
    }

    public boolean isWaitingForDigits() {
        return waitingForDigits;
    }

    public void setWaitingForDigits(boolean isWaitingForDigits) {
        waitingForDigits = isWaitingForDigits;
    }

    public void setDialing(boolean isDialing) {
        Dialing = isDialing;
    }

    public boolean isDialing() {
        return Dialing;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    /**
     * authType starts as FAC_AUTH_NONE after initialize. Only the FAC and CMC types make this
     * true, and that overrides isHidden, isUserInvokedState and isUriDialAllowed.
     */
    public boolean isFacCmcEnabled() {
        return (authType == AuthorizationFeature.FAC_AUTH_TYPE ||
                authType == AuthorizationFeature.CMC_AUTH_TYPE);
    }

    public int getDialedDigitLength() {
        return dialedDigitLength;
    }

    public void setDialedDigitLength(int length) {
        this.dialedDigitLength = length;
    }

    public boolean isSimplifiedDialing() {
        return isSimplifiedDialing;
    }

    public void setSimplifiedDialing(boolean isSimplifiedDialing) {
        this.isSimplifiedDialing = isSimplifiedDialing;
        changeMask |= FIELD_SIMPLIFIED_DIAL;
    }

    public boolean isSimplifiedDialingChanged() {
        return (changeMask & FIELD_SIMPLIFIED_DIAL) != 0;
    }

    public boolean isFakeSimplifiedDialing() {
        return isFakeSimplifiedDialing;
    }

    public void setFakeSimplifiedDialing(boolean isFakeSimplifiedDialing) {
        this.isFakeSimplifiedDialing = isFakeSimplifiedDialing;
    }

    public long getOrigin() {
        return this.origin;
    }

    public void setGlobalOrigin(long globalOrigin) {
        this.globalOrigin = globalOrigin;
    }

    public long getGlobalOrigin() {
        return globalOrigin;
    }

    public boolean isVideoHidden() {
        return videoHidden;
    }

    public void setVideoHidden(boolean videoHidden) {
        this.videoHidden = videoHidden;
    }

    public boolean isVideoToggled() {
        return videoToggled;
    }

    public void setVideoToggled(boolean videoToggled) {
        this.videoToggled = videoToggled;
    }

    public int getVideoAvail() {
        return videoAvail;
    }

    public void setVideoAvail(int videoAvail) {
        this.videoAvail = videoAvail;
    }

    /**
     * Reads the feature's current video value, not the videoAvail field kept by setVideoAvail.
     */
    public boolean isVideoCall() {
        // >0 if there is video association to the call
        if (null != callFeature) {
            return (callFeature.getVideoAvail() > 0);
        }
        return false;
    }

    /**
     * True for the four outgoing setup states, from going off-hook through proceeding.
     */
    public boolean isOutgoingCall() {
        return callState == CallControlState.RINGOUT.getId() ||
                callState == CallControlState.OFFHOOK.getId() ||
                callState == CallControlState.DIALING.getId() ||
                callState == CallControlState.PROCEEDING.getId();
    }

    /**
     * Needs a non-private row. A private row in local hold or parked state gives false.
     */
    public boolean isLocalHoldOrParkedCall() {
        return !isPrivate &&
                (callState == CallControlState.LOCALHOLD.getId() ||
                callState == CallControlState.PARKED.getId());
    }

    /**
     * The counterpart of isLocalHoldOrParkedCall: this one needs a private row in the
     * remote-in-use state.
     */
    public boolean isPrivateRemoteCall() {
        return isPrivate &&
                callState == CallControlState.REMOTEINUSE.getId();
    }

    /**
     * Takes the far party's name and number for outbound or inbound calls. Any other type leaves
     * both null, so only the roster check applies. callFeature is dereferenced before the try, so
     * it must be set. If an exception is thrown inside the try, it is printed and the method
     * returns the flag value reached so far.
     */
    public boolean isConferenceCall() {
        String name = null;
        String number = null;
        String conferenceName = null;
        boolean isConfCall = false;

        conferenceName = PhraseTags.getPhraseText(PhraseTags.CONFERENCE);

        final CallType callType = callFeature.getCallInfo().callType;

        try {
            if (callType.equals(CallType.OUTBOUND)) {
                name = callFeature.getCalledParty().partyName;
                number = callFeature.getCalledParty().partyNumber;
            } else if (callType.equals(CallType.INBOUND)) {
                name = callFeature.getCallingParty().partyName;
                number = callFeature.getCallingParty().partyNumber;
            }

            if (name != null && "".equals(number)) { //Call to a conference has no party number
                // A nameless-number call counts as a conference when the name equals the localized
                // conference phrase or the agent's connected call is the recorded barge call.
                isConfCall = name.equals(conferenceName) || IsCBargingCall();
            } else if (IsConfOnConfRoster()) {
                isConfCall = true;
            }

            // if it is meet me conference call, it is not conference call
            if (isConfCall && IsMeetMeConf()) {
                isConfCall = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConfCall;
    }

    /**
     * Queries the native layer about the agent's connected call, not this row's call. The native
     * call-info object is released right after the flag is read, so the read must come first.
     */
    public boolean IsConfOnConfRoster() {
        Handle = CallAgent.getInstance().getConnectedCall().getCallHandle();
        int cCapiCallInfoObject = NativeCCAPICallJni.CCAPICallgetCallInfo(Handle.getValue());
        boolean isConference;
        isConference = NativeCCAPICallInfoJni.CCAPICallInfogetIsConference(cCapiCallInfoObject);
        NativeCCAPICallJni.CCAPICallreleaseCallInfo(cCapiCallInfoObject);

        return isConference;
    }

    /**
     * Looks up this row's line in the call UI model and asks whether it is an intercom line.
     */
    public boolean isIntercomCall() {
        return CallUi.getCallUIModel().getLine(lineInstance).isIntercomLine();
    }

    /**
     * Returns false when the observed-call list has no entry for the connected call's handle.
     */
    public boolean IsMeetMeConf() {
        ObservedCall call;
        Handle = CallAgent.getInstance().getConnectedCall().getCallHandle();

        call = ObservedCallList.getCall(Handle.getValue());
        if (null != call) {
            return call.isMeetMeConf();
        }
        return false;
    }

    /**
     * Compares the raw handle values of the connected call and the list's barge call. Returns
     * false when no barge call is recorded.
     */
    public boolean IsCBargingCall() {
        Handle = CallAgent.getInstance().getConnectedCall().getCallHandle();

        if (null != ObservedCallList.getCBargingCall() &&
                Handle.getValue() == ObservedCallList.getCBargingCall().getValue()) {
            return true;
        }
        return false;
    }

    /**
     * Only call rows are selectable, and the top half of an expanded pair is not.
     */
    public boolean isSelectable() {
        return dataType == 4 && !isExpandedTop();
    }

    /**
     * A callNumber above 536870916 marks the top row and one below 536870912 marks the bottom row.
     * Numbers 536870912 to 536870916 are neither. For example, an expanded row numbered 536870917
     * is the top row and one numbered 5 is the bottom row.
     */
    protected boolean isExpandedTop() {
        return isExpanded && callNumber > 536870916;
    }

    protected boolean isExpandedBottom() {
        return isExpanded && callNumber < 536870912;
    }

    /**
     * Uses the feature's end-to-end security, not the callSecurity field kept by setCallSecurity.
     */
    public boolean isSecured() {
        if (callFeature != null) {
            CallSecurity callEndToEndSecurity = callFeature.getCallEndToEndSecurity();
            return CallSecurity.ENCRYPTED_CALL_SECURITY.equals(callEndToEndSecurity);
        }
        return false;
    }

    public CallSecurity getCallSecurity() {
        return callSecurity;
    }

    public void setCallSecurity(CallSecurity callSecurity) {
        this.callSecurity = callSecurity;
    }

    public boolean isMlppOn() {
        if (callFeature != null) {
            return callFeature.isMlppModeOn();
        }
        return false;
    }

    public boolean isMlppDial() {
        if (callFeature != null) {
            return callFeature.isMlppDial();
        }
        return false;
    }

    /**
     * An expanded row that is neither top nor bottom gets "". A bottom row gets the third session
     * label if there is one. Top and unexpanded rows take the main path below.
     */
    public String getPrimaryLabel() {
        String primaryLabel = "";

        if (dataType != 4) {
            return primaryLabel;
        }

        if (isExpanded && !isExpandedTop()) {
            if (isExpandedBottom()) {
                final String[] sessionLabels = getSessionLabels();
                if (sessionLabels.length > 2) {
                    primaryLabel = sessionLabels[2];
                }
            }

        } else {
            // With no feature or no party information, the stored directoryNumber is shown as is.
            if (callFeature == null || callFeature.getCallInfo() == CallInfo.NULL_CALL_INFO ||
                    (callFeature.getCallInfo().calledParty == CallPartyId.NULL_CALL_PARTY &&
                            callFeature.getCallInfo().callingParty == CallPartyId.NULL_CALL_PARTY)) {
                return directoryNumber;
            }

            // getSessionLabels always returns at least two entries here, because a single label is
            // padded with "".
            String[] sessionLabels = getSessionLabels();
            primaryLabel = sessionLabels[0];
            String secondaryLabel = sessionLabels[1];

            /*
             * On reorder with no secondary label, show the dialed number instead
             */
            if (primaryLabel.length() > 0 &&
                    secondaryLabel.length() == 0 &&
                    callFeature != null && callFeature.isReorder()) {

                // An outbound call with no stored number shows the called party's display string.
                // In every other case the stored directoryNumber is shown.
                if (directoryNumber.equals("")
                        && callFeature.getCallType().equals(CallType.OUTBOUND)) {
                    primaryLabel = callFeature.getCalledParty().getCallPartyDisplay();
                } else {
                    primaryLabel = directoryNumber;
                }
            }
        }
        return primaryLabel;
    }

    /**
     * Returns "" while simplified dialing is on. A bottom expanded row shows the fourth session
     * label, and the top row takes the branch below. For a forwarded ringing call with three
     * labels, the unexpanded row shows the forwarding line here, while an expanded top row shows
     * the second label.
     */
    public String getSecondaryLabel() {
        String secondaryLabel = "";

        if (dataType != 4 || callFeature == null) {
            return secondaryLabel;
        }

        if (isSimplifiedDialing) {
            return secondaryLabel;
        }

        if (isExpanded && !isExpandedTop()) {
            if (isExpandedBottom()) {
                final String[] sessionLabels = getSessionLabels();
                if (sessionLabels.length > 3) {
                    secondaryLabel = sessionLabels[3];
                }
            }
        } else {
            String statusOverride = getSecondaryLabelOverride();
            // Text that is only whitespace does not count as an override.
            if (statusOverride.trim().length() > 0) {
                secondaryLabel = statusOverride;
            } else {
                final String[] sessionLabels = getSessionLabels();
                if (!isExpanded && sessionLabels.length > 2) {
                    secondaryLabel = sessionLabels[2];
                } else {
                    secondaryLabel = sessionLabels[1];
                }
            }
        }
        return secondaryLabel;
    }

    /**
     * Checks in order: the explicit callStatus; state text for inactive, hold-reverted and parked
     * calls; the preservation phrase; and finally the line label when all calls are shown on the
     * current filter. Rows that are not call rows, or have no feature, get "".
     */
    public String getSecondaryLabelOverride() {
        if (dataType != 4 || callFeature == null) {
            return "";
        }
        if (callStatus != null) {
            return callStatus;
        }


        if (callState == CallControlState.INACTIVE.getId()) {


            // Cause value 50 maps to the transfer phrase. For other causes, an ended call shows
            // either the retrieved phrase (when a park was retrieved) or the ended phrase.
            switch (callFeature.getCallCause()) {
                case 50:
                    return PhraseTags.getPhraseText(PhraseTags.CALL_TRANSFERED);
                default:
                    if (callEnded) {
                        if (callFeature.isParkRetrieved()) {
                            return PhraseTags.getPhraseText(PhraseTags.CALL_RETRIEVED);
                        }

                        return PhraseTags.getPhraseText(PhraseTags.CALL_ENDED);
                    }
                    // An inactive call that has not ended falls through to the preservation and
                    // line-label checks below.
                    break;
            }
        } else if (callState == CallControlState.HOLDREVERTED.getId()) {
            return PhraseTags.getPhraseText(PhraseTags.HOLD_REVERTING);
        } else if (callState == CallControlState.PARKED.getId() || callState == CallControlState.PARKREVERTED.getId()) {
            // Parked and park-reverted calls show the stored park pilot number, which is "" unless
            // setParkPilotNumber was called.
            return PhraseTags.PARKED_ON_S.toString(getParkPilotNumber());
        }

        if (isPreservedCall()) {
            return PhraseTags.getPhraseText(PhraseTags.IN_PRESERVATION_MODE);
        } else if (CallUi.getCallUIModel().areAllCallsShownOnCurrentFilter()) {
            if (CallUi.getCallUIModel().isActiveFilterPrimaryLine() && lineInstance == 1) {
                return "";
            }
            if (callState == CallControlState.INACTIVE.getId()) {
                return "";
            }

            return PhraseTags.ON_S.toString(CallUi.getCallUIModel().getLine(lineInstance).getLabel());
        } else {
            return "";
        }
    }

    /**
     * Returns an empty array for non-call rows or when there is no feature. Outbound calls use the
     * called party and every other type uses the calling party, which differs from the choice in
     * getName.
     */
    public String[] getSessionLabels() {
        if (dataType != 4 || callFeature == null) {
            return new String[0];
        }

        List<String> labels = new ArrayList<String>();
        CallPartyId callPartyId;

        if (callFeature.getCallType().equals(CallType.OUTBOUND)) {
            callPartyId = callFeature.getCalledParty();
        } else {
            callPartyId = callFeature.getCallingParty();
        }
        String callerId = callPartyId.getCallPartyDisplay();
        String callerName = callPartyId.partyName;

        CallPartyId huntPilotParty = callFeature.getHuntPilotParty();
        // A hunt pilot counts as present when either its name or its number is non-empty.
        boolean hasHuntPilotParty = !huntPilotParty.partyName.equals("") || !huntPilotParty.partyNumber.equals("");

        String callerIdOverride = callFeature.getCalDisplayText();

        // With no caller name, the display id comes first. It is followed by one of: the override
        // text, the hunt pilot line while ringing in, or phrase 720 after an interdigit timeout in
        // an off-hook-waiting, dialing or proceeding state.
        if (callerName.equals("")) {
            labels.add(callerId);
            if ((callerIdOverride != null) && (callerIdOverride.length() > 0)) {
                labels.add(callerIdOverride);
            } else if (hasHuntPilotParty && (callState == CallControlState.RINGIN.getId())) {

                labels.add(PhraseTags.Fors.toString(getCallerIdSingleLineLabel(huntPilotParty)));
            } else if (callFeature.isInterdigitTimeout()) {
                if ((callState == CallControlState.OFFHOOK.getId() && isWaitingForDigits()) ||
                        callState == CallControlState.DIALING.getId() ||
                        callState == CallControlState.PROCEEDING.getId()) {
                    labels.add(PhraseTags.getPhraseText(720));
                }
            }
        } else {
            // With a name and an override, a ringing hunted call shows the pilot line. Otherwise
            // the display id is shown, or the name when the id is empty. The override text always
            // follows.
            if ((callerIdOverride != null) && (callerIdOverride.length() > 0)) {
                //For caller id override, the hunt pilot string is still shown on a hunted call
                if (hasHuntPilotParty && (callState == CallControlState.RINGIN.getId())) {
                    labels.add(PhraseTags.Fors.toString(getCallerIdSingleLineLabel(huntPilotParty)));
                } else {
                    if (!callerId.equals(""))
                        labels.add(callerId);
                    else if (null != callerIdOverride)
                        labels.add(callerName);
                }
                labels.add(callerIdOverride);
            } else {
                // Name only: the name comes first, then the pilot line while ringing in, otherwise
                // the display id, which may be "".
                labels.add(callerName);
                if (hasHuntPilotParty && (callState == CallControlState.RINGIN.getId())) {
                    labels.add(PhraseTags.Fors.toString(getCallerIdSingleLineLabel(huntPilotParty)));
                } else {
                    labels.add(callerId);
                }
            }
        }

        // The padding keeps index 1 valid for the label getters.
        if (labels.size() == 1) {
            labels.add("");
        }

        // Forwarded ringing calls may get extra lines, depending on the line's forward-display
        // flags: the original party, worded one way in enhanced line mode and another way
        // otherwise, and then the redirecting party.
        if (callState == CallControlState.RINGIN.getId() && callFeature.getCallType().equals(CallType.FORWARD)) {

            SipLineProperty property = SipLineProperty.getInstance(lineInstance);
            if (property.fwdCallInfoDisplay.dialedNumber) {
                if (!CallUi.getCallUIModel().isEnhancedLineMode()) {
                    labels.add(PhraseTags.Fors.toString(getCallerIdSingleLineLabel(callFeature.getOriginalParty())));
                } else {
                    labels.add(PhraseTags.FORWARDED_BY_S.toString(getCallerIdSingleLineLabel(callFeature.getOriginalParty())));
                }
            }
            if (property.fwdCallInfoDisplay.redirectedNumber) {
                labels.add(PhraseTags.Froms.toString(getCallerIdSingleLineLabel(callFeature.getRedirectParty())));
            }
        }

        // Drops a blank second entry only when exactly three labels exist. For example, [id, "",
        // forwarded-by] becomes [id, forwarded-by], so the forward line moves to index 1; with
        // four labels the blank stays.
        if (labels.size() == 3 && labels.get(1).equals("")) {
            labels.remove(1);
        }

        return labels.toArray(new String[0]);
    }

    /**
     * Returns the party name, else its display id, else the localized unknown-number phrase, so
     * the result is never empty.
     */
    private String getCallerIdSingleLineLabel(CallPartyId callPartyId) {
        if (callPartyId.partyName.length() != 0) {
            return callPartyId.partyName;
        } else {
            String callerId = callPartyId.getCallPartyDisplay();
            if (callerId.length() > 0) {
                return callerId;
            } else {
                return PhraseTags.getPhraseText(PhraseTags.UnknownNumber);
            }
        }
    }

    /**
     * When both rows have features, each side compares its globalOrigin if non-zero, else its
     * origin. When both global origins are equal and non-zero, the local origins break the tie:
     * global 100 and 100 with origins 7 and 9 give a negative result, while global 0 against 100
     * compares origin against 100. If either row lacks a feature, the call numbers are compared.
     */
    public int compareTo(Object obj) {
        SessionItemModel other = (SessionItemModel) obj;
        if (callFeature != null && other.callFeature != null) {
            if (globalOrigin == 0 || other.globalOrigin == 0 || globalOrigin != other.globalOrigin) {
                Long left = new Long(globalOrigin == 0 ? origin : globalOrigin);
                Long right = new Long(other.globalOrigin == 0 ? other.origin : other.globalOrigin);
                return left.compareTo(right);
            } else {
                Long left = new Long(origin);
                Long right = new Long(other.origin);
                return left.compareTo(right);
            }
        } else {
            Integer left = new Integer(callNumber);
            Integer right = new Integer(((SessionItemModel) obj).callNumber);
            return left.compareTo(right);
        }
    }

    /**
     * The primary label is computed once and reused for "callName" and "initials". The "callType"
     * key carries dataType, "dn" carries the secondary label, and a bottom expanded row always
     * reports call state 1.
     */
    protected List getAllAttrsInJson() {
        List models = new ArrayList();
        String primaryLabel = getPrimaryLabel();

        models.add(QtProvider.makeJsonAttribute("type", getType()));
        models.add(QtProvider.makeJsonAttribute("callType", getDataType()));
        models.add(QtProvider.makeJsonAttribute("callId", getCallId()));
        models.add(QtProvider.makeJsonAttribute("callName", primaryLabel));
        models.add(QtProvider.makeJsonAttribute("dn", getSecondaryLabel()));

        models.add(QtProvider.makeJsonAttribute("callState", isExpandedBottom() ? 1 : getCallState()));

        models.add(QtProvider.makeJsonAttribute("count", getCount()));
        models.add(QtProvider.makeJsonAttribute("duration", getDuration(true)));

        models.add(QtProvider.makeJsonAttribute("secure", isSecured()));
        models.add(QtProvider.makeJsonAttribute("precedence", getCallPrecedenceForUI()));
        models.add(QtProvider.makeJsonAttribute("simplifiedDial", isSimplifiedDialing()));
        models.add(QtProvider.makeJsonAttribute("initials", StringUtil.convertNameToInitials(primaryLabel)));

        return models;
    }

    /**
     * Uses the inherited changed-attribute list and keys it by the same GCID as getObjectInJson,
     * so both refer to one UI object.
     */
    public String getChangesInJson() {
        final String[] strings = (String[]) getChangedAttrsInJson().toArray(new String[0]);
        return QtProvider.makeJsonObject(getGCID(), strings);
    }

    public String getObjectInJson() {
        final String[] strings = (String[]) getAllAttrsInJson().toArray(new String[0]);
        return QtProvider.makeJsonObject(getGCID(), strings);
    }

    /**
     * A bottom expanded row starts from 0 instead of the state-derived icon, then gets the embrace
     * offset when it applies.
     */
    private int getIconState() {
        int iconState = isExpandedBottom() ? 0 : CallSessionState.getCallIconState(callState);
        iconState += isInEmbraceLine() ? EMBRACE_ICON_STATE_OFFSET : 0;

        return iconState;
    }

    /**
     * Builds a new row that shares the same feature, handle and proxies. The copy is unselected,
     * collapsed and at index 0. It does not carry features, preservedCall, callEnding, callEnded,
     * switchingToUriDial, Dialing, lastHeldTime or the inherited id.
     */
    public SessionItemModel copy() {
        SessionItemModel model = new SessionItemModel();

        model.index = 0;
        model.dataType = dataType;
        model.selected = false;
        model.callId = callId;
        model.directoryNumber = directoryNumber;
        model.callState = callState;
        model.prevCallState = prevCallState;
        model.callStatus = callStatus;
        model.callStatusTimeout = callStatusTimeout;
        model.callHandle = callHandle;
        model.callNumber = callNumber;
        model.lineInstance = lineInstance;
        model.callFeature = callFeature;
        model.callCommandProxy = callCommandProxy;
        model.callListenerProxy = callListenerProxy;
        model.count = count;
        model.origin = origin;
        model.isExpanded = false;
        model.isPrivate = isPrivate;
        model.refilterNeeded = refilterNeeded;
        model.parkPilotNumber = parkPilotNumber;
        model.providDialTonefromReleaseKey = providDialTonefromReleaseKey;
        model.waitingForDigits = waitingForDigits;
        model.authType = authType;
        model.dialedDigitLength = dialedDigitLength;
        model.isSimplifiedDialing = isSimplifiedDialing;
        model.isFakeSimplifiedDialing = isFakeSimplifiedDialing;
        model.globalOrigin = globalOrigin;
        model.videoHidden = videoHidden;
        model.videoToggled = videoToggled;
        model.videoAvail = videoAvail;
        model.callSecurity = callSecurity;
        return model;
    }

    public String getParkPilotNumber() {
        return parkPilotNumber;
    }

    public void setParkPilotNumber(String parkPilotNumber) {
        this.parkPilotNumber = parkPilotNumber;
    }

    public String getDisplayName() {
        return getPrimaryLabel();
    }

    public String getDisplayValue() {
        return getSecondaryLabel();
    }

    public static final int PRECEDENCE_ROUTINE = 0;
    public static final int PRECEDENCE_PRIORITY = 1;
    public static final int PRECEDENCE_OVERRIDE = 2;
    public static final int PRECEDENCE_FLASH = 3;
    public static final int PRECEDENCE_FLASH_OVERRIDE = 4;
    public static final int PRECEDENCE_EXEC_OVERRIDE = 5;

    /**
     * Maps the feature's precedence to the UI constants above. A missing feature or an unmatched
     * precedence gives PRECEDENCE_ROUTINE.
     */
    public int getCallPrecedenceForUI() {
        if (callFeature != null) {
            CallPrecedence callPrecedence = callFeature.getCallPrecedence();
            if (CallPrecedence.ROUTINE.equals(callPrecedence)) {
                return PRECEDENCE_ROUTINE;
            } else if (CallPrecedence.PRIORITY.equals(callPrecedence)) {
                return PRECEDENCE_PRIORITY;
            } else if (CallPrecedence.OVERRIDE.equals(callPrecedence)) {
                return PRECEDENCE_OVERRIDE;
            } else if (CallPrecedence.FLASH.equals(callPrecedence)) {
                return PRECEDENCE_FLASH;
            } else if (CallPrecedence.FLASH_OVERRIDE.equals(callPrecedence)) {
                return PRECEDENCE_FLASH_OVERRIDE;
            } else if (CallPrecedence.EXEC_OVERRIDE.equals(callPrecedence)) {
                return PRECEDENCE_EXEC_OVERRIDE;
            }
        }
        return PRECEDENCE_ROUTINE;
    }

    /**
     * Builds a property name from this row's line instance and compares the line type with 3. Any
     * exception during the lookup, cast or read gives false.
     */
    public boolean isInEmbraceLine() {
        try {
            LineProperty lineProperty = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(getLineInstance()));
            return lineProperty.getLineFeature().getLineType() == 3;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the feature's GCID when it is non-empty, otherwise the call number as text; for
     * example, call 17 with an empty GCID gives "17".
     */
    public String getGCID() {
        if (callFeature == null) {
            return String.valueOf(callNumber);
        }
        String callGCID = callFeature.getGCID();
        if (callGCID.equals("")) {
            return String.valueOf(callNumber);
        }
        return callGCID;
    }

    /**
     * FAC or CMC authorization keeps a row visible. Otherwise consultation calls and private rows
     * are hidden, which includes new call rows until setPrivate(false) is called.
     */
    public boolean isHidden() {
        return (isConsultationCall() ||
                isPrivate()) &&
                !isFacCmcEnabled();
    }

    /**
     * Call attribute values 1 and 2 count as consultation. A missing feature gives false.
     */
    public boolean isConsultationCall() {
        if (callFeature == null) {
            return false;
        }

        int callAttr = callFeature.getCallAttr();
        switch (callAttr) {
            case 1:
            case 2:
                return true;
        }

        return false;
    }

    /**
     * True only when more than two labels survive, such as both forward lines. The three-to-two
     * case in getSessionLabels counts as not expanded.
     */
    public boolean isExpandedSession() {
        final String[] sessionLabels = getSessionLabels();
        return sessionLabels.length > 2;
    }

    /**
     * Caller id is hidden while inactive, during outgoing setup, while parked or park-reverted,
     * and on reorder.
     */
    public boolean isCallerIdDisplayed() {
        return !(callState == CallControlState.INACTIVE.getId() ||
                callState == CallControlState.DIALING.getId() ||
                callState == CallControlState.OFFHOOK.getId() ||
                callState == CallControlState.RINGOUT.getId() ||
                callState == CallControlState.PROCEEDING.getId() ||
                callState == CallControlState.PARKED.getId() ||
                callState == CallControlState.PARKREVERTED.getId() ||
                (callFeature != null && callFeature.isReorder()));
    }

    /**
     * The timer is hidden during ringing, setup, inactive and remote-in-use states; local hold and
     * parked calls still show it.
     */
    public boolean isCallTimerDisplayed() {
        return !(callState == CallControlState.RINGOUT.getId() ||
                callState == CallControlState.RINGIN.getId() ||
                callState == CallControlState.PROCEEDING.getId() ||
                callState == CallControlState.INACTIVE.getId() ||
                callState == CallControlState.OFFHOOK.getId() ||
                callState == CallControlState.DIALING.getId() ||
                callState == CallControlState.REMOTEINUSE.getId());
    }

    /**
     * FAC or CMC authorization makes this true in any state; otherwise only the four outgoing
     * setup states do.
     */
    public boolean isUserInvokedState() {
        if (isFacCmcEnabled()) {
            return true;
        }

        if (callState == CallControlState.OFFHOOK.getId() ||
                callState == CallControlState.DIALING.getId() ||
                callState == CallControlState.RINGOUT.getId() ||
                callState == CallControlState.PROCEEDING.getId()) {
            return true;
        }
        return false;

    }

    /**
     * Incoming ringing and both revert states count as alerting.
     */
    public boolean isAlerting() {
        if (callState == CallControlState.RINGIN.getId() ||
                callState == CallControlState.HOLDREVERTED.getId() ||
                callState == CallControlState.PARKREVERTED.getId()) {
            return true;
        }
        return false;
    }

    /**
     * Every state outside this list counts as active, including the outgoing setup states.
     */
    public boolean isActive() {
        return !(callState == CallControlState.INACTIVE.getId() ||
                callState == CallControlState.LOCALHOLD.getId() ||
                callState == CallControlState.PARKED.getId() ||
                callState == CallControlState.RINGIN.getId() ||
                callState == CallControlState.HOLDREVERTED.getId() ||
                callState == CallControlState.PARKREVERTED.getId() ||
                callState == CallControlState.REMOTEINUSE.getId() ||
                callState == CallControlState.REMOTEHOLD.getId());
    }

    /**
     * True only when there is a handle, its external-app UI flag is non-zero and its app id equals
     * the fixed string.
     */
    public boolean isVvmTrapCall() {
        if (callHandle != null &&
                callHandle.getUseExternalAppUI() != 0 &&
                callHandle.getExternalAppId().equals("Cisco/VisualVoiceMail")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * True when any non-null entry is the barge or C-barge feature and is enabled. A null array
     * gives false.
     */
    public boolean isBargeAllowed(){
        if (features == null) {
            return false;
        }

        for (int i = 0; i < features.length; i++) {
            if (features[i] != null &&
                    (features[i].equals(CallControlFeature.CBARGE) ||
                     features[i].equals(CallControlFeature.BARGE)) &&
                    features[i].getEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no feature, URI dialing is allowed. Otherwise any non-zero call attribute, MLPP dial,
     * or FAC/CMC authorization blocks it.
     */
    public boolean isUriDialAllowed() {
        if (callFeature != null) {
            if (callFeature.getCallAttr() != 0 ||
                    isMlppDial() ||
                    isFacCmcEnabled()) {
                return false;
            }
        }
        return true;
    }

    public void setLastHeldTime(long lastHeldTime) {
        this.lastHeldTime = lastHeldTime;
    }

    public long getLastHeldTime() {
        return lastHeldTime;
    }
}
