package cip.callagent;
import cip.app.ApplicationFeature;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.cfg.DeviceNetworkCapabilities;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.IReset;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;
import java.util.Vector;

/**
 * This class is the entry point into the call agent functionality.
 * All CallControl and CallMgmt messages are received by the CallAgent.
 * Listeners to these and other messages can receive all the info that
 * they were subscribed to.
 */
public final class CallAgent extends Module implements ICallAgent,
        IPatternListener, ICti, CallAgentServiceIF, IFeatureListener, IRingerArbitrator, IRingerArbitratorListener, XmlQueryStringFrameable, CallAgentInfoIF {

    private CallFeatureList featureList = new CallFeatureList();
    private ManagementListenerIF mgmtApi;
    private IReset resetService;
    private boolean callPreserved = false;
    private final ListenerManager listenerManager = new ListenerManager(ICallAgentListener.class);
    private boolean isWhispering = false;
    private boolean isInWhisperCall = false;

    /**
     * Returns all calls on all lines, private ones included, like
     * getAllCallsOnAllLines() but sorted by call ref
     * (the low 16 bits of the call handle value).
     * @return array of all calls on all lines
     */
    public CallInfoIF[] getAllCallsOnAllLinesSortByRef() {

        CallInfoIF[] allCalls = null;
        // Calls from every line are gathered before sorting. With no lines or no calls, the result
        // is a zero-length array, never null.
        Vector allCallVect = new Vector();

        LineInfoIF[] allLines = this.getAllLines();
        for (int i = 0; i < allLines.length; i++) {
            CallInfoIF[] callInfoArray = allLines[i].getAllCallsIncludePrivate();
            //add this all call to vector
            for (int j = 0; j < callInfoArray.length; j++) {
                allCallVect.addElement(callInfoArray[j]);
            }
        }

        Vector outputVector = new Vector();

        // selection sort: move the call with the lowest ref to the output each round
        while (allCallVect.size() > 0) {
            int lowest = 0;
            for (int j = 0; j < allCallVect.size(); j++) {
                // Only the low 16 bits of each handle are compared. For example, handles
                // 0x00010005 and 0x00020003 compare as 5 and 3, so the second one is output first.
                // The strict greater-than keeps the earlier of two equal refs, so ties stay in
                // line order and then in per-line call order.
                if ((((CallInfoIF) allCallVect.elementAt(lowest)).getCallHandle().getValue() & 0xffff)
                        > (((CallInfoIF) allCallVect.elementAt(j)).getCallHandle().getValue() & 0xffff)) {
                    lowest = j;
                }
            }
            outputVector.addElement(allCallVect.elementAt(lowest));
            // Removing the chosen call shrinks the vector, and that is what ends the loop once
            // every call has been moved to the output. Each round rescans what is left, so the
            // cost grows with the square of the call count.
            allCallVect.remove(lowest);
        }
        allCalls = new CallInfoIF[outputVector.size()];
        outputVector.copyInto(allCalls);

        return (allCalls);
    }


    public int getNumActiveCallsOnAllLines() {
        int total = 0;


        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            for (CallInfoIF aCallInfoArray : callInfoArray) {
                CallControlState callState = aCallInfoArray.getCallState();
                // Only an off-hook call or one of the listed states counts as active. Ringing-in
                // and other states are not counted.
                if (callState.isOffhook() || (callState == CallControlState.CONNECTED) ||
                        (callState == CallControlState.LOCALHOLD) ||
                        (callState == CallControlState.REMOTEHOLD) ||
                        (callState == CallControlState.REMOTEINUSE) ||
                        (callState == CallControlState.RINGOUT) ||
                        (callState == CallControlState.WHISPER)) {
                    total++;
                }
            }
        } else {
            // -1 separates "no call list" from "zero active calls".
            return -1;
        }

        return total;
    }

    public Interface getInterface(Class interfaceClass) {
        Interface i = null;
        // CallAgentInfoIF is answered with this object. Every other interface is looked up by
        // Module.
        if (interfaceClass.equals(CallAgentInfoIF.class)) {
            i = this;     //return only CallAgentInfoIF
        } else {
            i = super.getInterface(interfaceClass);
        }
        return i;
    }

    protected void callPreservationActive() {
        // Nothing in this class clears this flag once set.
        callPreserved = true;
    }

    // ResetServiceIF methods
    private ResetService.ResetStatusData resetData;


    private void doReset() {
        if (resetData != null && !resetData.isResetRequested() && !resetData.isResetPending() && resetData.isRegistrationPaused()) {
            TraceDefaults.traceInterface.debug("", "", "----- ready to failover");
        } else {
            if (resetData != null) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                        "resetData:" + resetData + ", requested:" + resetData.isResetRequested() + ", pending:" +
                                resetData.isResetPending() + ", paused:" + resetData.isRegistrationPaused());
            } else {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "null resetData");
            }
        }
        // No reset ready while in daisy role 2
        if (DeviceNetworkCapabilities.supportsDaisy()) {
            IntegerProperty primaryMode = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0");
            if (primaryMode.getValue() == 2) return;
        }
        // Reached even when resetData is null. The checks above only choose what gets traced.
        resetService.resetReady();

    }

    /**
     * @return the call handle, or null if none is consulted
     */
    public CallHandle getConfConsultedCall() {
        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            // The first consulted call found wins, searching lines in the order
            // getAllCallsOnAllLines() returns them.
            for (int i = 0, len = callInfoArray.length; i < len; i++) {
                if (callInfoArray[i].getCallHandle().isConfConsulted()) {
                    return callInfoArray[i].getCallHandle();
                }
            }
        }
        return null;
    }

    /**
     * @return the call handle, or null if none is consulted
     */
    public CallHandle getTrsfConsultedCall() {
        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            for (int i = 0, len = callInfoArray.length; i < len; i++) {
                if (callInfoArray[i].getCallHandle().isTrsfConsulted()) {
                    return callInfoArray[i].getCallHandle();
                }
            }
        }
        return null;
    }


    /**
     * @return the call state, or null if none is consulted
     */
    public CallControlState getConfConsultedCallState() {
        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            for (int i = 0, len = callInfoArray.length; i < len; i++) {
                if (callInfoArray[i].getCallHandle().isConfConsulted()) {
                    return callInfoArray[i].getCallState();
                }
            }
        }
        return null;
    }

    /**
     * @return the call state, or null if none is consulted
     */

    public CallControlState getTrsfConsultedCallState() {
        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            for (int i = 0, len = callInfoArray.length; i < len; i++) {
                if (callInfoArray[i].getCallHandle().isTrsfConsulted()) {
                    return callInfoArray[i].getCallState();
                }
            }
        }
        return null;
    }

    public void setOnhookReason(CallHandle ch, int reason) {
        // The cast assumes theLines maps the handle to a Line. If no call is found, nothing is set
        // and an error is traced.
        Line line = (Line) theLines.get(ch);
        Call call = null;
        AbstractCall obCall = line.get(ch);
        // line.get() returns the NULL_CALL sentinel when the handle is not among the active calls,
        // so the idle calls are searched next.
        if (obCall != Call.NULL_CALL) {
            call = (Call) obCall;
        } else {
            call = line.getCallByCallHandleInIdle(ch);
        }
        if (call != null) {
            call.setOnhookReason(reason);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "setOnhookReason",
                        "callHandle value = " + ch.getValue() + " onhookReason = " + reason);
            }
        } else if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "setOnhookReason",
                    "callHandle value = " + ch.getValue() + " get NULL_CALL!!");
        }
    }

    public int getOnhookReason(CallHandle ch) {

        Line line = (Line) theLines.get(ch);
        Call call = null;

        AbstractCall obCall = line.get(ch);
        if (obCall != Call.NULL_CALL) {
            call = (Call) obCall;
        }
        if (call == null) {
            call = line.getCallByCallHandleInIdle(ch);
        }
        if (call != null) {
            int reason = call.getOnhookReason();
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "getOnhookReason",
                        "callHandle value = " + ch.getValue() + " onhookReason = " + reason);
            }
            return reason;
        } else if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "getOnhookReason",
                    "callHandle value = " + ch.getValue() + " get NULL_CALL!!");
        }
        // 0 is returned when no call matches, so callers cannot tell it apart from a stored reason
        // of 0.
        return 0;
    }

    public String getDn(int lineNumber) {
        return ((Line) theLines.get(lineNumber)).getDn();
    }

    private final LineList theLines = new LineList();
    private SoftkeyHandlerIF softkeyHandler;

    public final class MyListeners implements Service, IPropertyListener, Interface, ICallControl, IManagement {


        public void subscribe(ManagementListenerIF mlif) {
            // Only one management listener is kept. Subscribing replaces the previous one.
            mgmtApi = mlif;
        }

        public void unsubscribe(ManagementListenerIF mlif) {
            // Clears the listener whatever argument is passed.
            mgmtApi = null;
        }

        /**
         * Listener for call state changes.
         */
        public void callState(CallHandle ch, CallControlState state, PrivacySetting privacy, CallPrecedence precedence) {

            Line line = (Line) theLines.get(ch);
            int lineType = line.getLineFeature().getLineType();
            CallControlState oldState = CallControlState.INACTIVE;


            // The old state must be read before line.callState() updates the call. Reading it
            // afterwards would pass the new state to the media manager as both old and new. A
            // handle value of -1 means there is no call to read a state from.
            if (ch.getValue() != -1 && line.getCall(ch.getValue()) != null) {
                oldState = line.getCall(ch.getValue()).getCallState();
            }


            // The line is updated before any media or whisper step, because those steps read the
            // call's new state back from the line.
            line.callState(ch, state, privacy, precedence);

            try {
                int value = -1;
                if (ch != null) {
                    value = ch.getValue();
                }
                if ((value != -1) && state.equals(CallControlState.REMOTEHOLD)
                        && (line.getCall(value) != null)) {
                    // For REMOTEHOLD the new state is read back from the call after the line
                    // update, not taken from the incoming state. The two can differ.
                    getMediaManager().callState(oldState, line.getCall(ch.getValue()).getCallState(), ch);
                } else if (state.equals(CallControlState.OFFHOOK)) {
                    // the media is not updated for the OFFHOOK state of inbound calls
                    AbstractCall call = line.get(ch);
                    if (call != Call.NULL_CALL) {
                        if (((Call) call).getCallInfo().callType == CallType.INBOUND) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(this.getClass().getName(), "callState",
                                        "Skipping media call state update of OFFHOOK state for INBOUND call");
                            }
                        } else {
                            getMediaManager().callState(oldState, state, ch);
                        }
                    }
                } else {
                    getMediaManager().callState(oldState, state, ch);
                }
                // Media stays running while any line is either connected or whispering. It is
                // ended only when neither holds.
                if (!(theLines.isConnected())
                        && !(theLines.isWhispering())) {
                    getMediaManager().endCall();
                } else {
                    getMediaManager().startCall();
                }
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    String message = "CALL STATE IS  =" + state.toString();
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "callState", message);
                }

                /*
                 * Whisper handling: when a whisper starts the microphone is set
                 * with setMicMode(true, false); when it ends it is set back with
                 * setMicMode(false, true). isWhispering tracks whether the
                 * microphone was switched for a whisper, isInWhisperCall whether
                 * an inbound whisper call is in progress.
                 */

                if (!(theLines.isStreaming())) {
                    AbstractCall call = line.get(ch);
                    if (call != Call.NULL_CALL) {
                        CallType t = ((Call) call).getCallInfo().callType;
                        // Switching the microphone for a whisper happens only on a type 2 line,
                        // for an inbound call entering WHISPER. Both flags are set, so the later
                        // checks know the microphone must be restored.
                        if ((lineType == 2) && (t == CallType.INBOUND)) {
                            if (state == CallControlState.WHISPER) {
                                isWhispering = true;
                                isInWhisperCall = true;
                                getMediaManagerStreaming().setMicMode(true, false);
                            }
                        }
                    } else {
                        // When this handle no longer maps to a call but an inbound whisper is
                        // still in progress on an unheld line, the whisper microphone mode is
                        // applied again.
                        if (isInWhisperCall == true && isWhispering == false && theLines.isWhispering() && !(theLines.isHeld())) {
                            isWhispering = true;
                            isInWhisperCall = true;
                            getMediaManagerStreaming().setMicMode(true, false);
                        } else if (CallControlState.INACTIVE.equals(state) &&
                                !theLines.isHeld() &&
                                getConnectedCall() == null) {
                            // After a call goes INACTIVE with nothing held or connected, the first
                            // remaining whispering call decides. Whisper mode resumes only if that
                            // call is inbound.
                            Call[] calls = getCallsByState(CallControlState.WHISPER);
                            if (calls.length > 0) {
                                if (calls[0].getCallInfo().callType == CallType.INBOUND) {
                                    isWhispering = true;
                                    isInWhisperCall = true;
                                    getMediaManagerStreaming().setMicMode(true, false);
                                }
                            }
                        }
                    }
                }

                // This records an inbound whisper call even when streaming skipped the block
                // above, so the microphone is not switched here.
                if (!isInWhisperCall) {
                    AbstractCall call = line.get(ch);
                    if (call != Call.NULL_CALL) {
                        CallType t = ((Call) call).getCallInfo().callType;
                        if ((lineType == 2) && (t == CallType.INBOUND)) {
                            if (state == CallControlState.WHISPER) {
                                isInWhisperCall = true;
                            }
                        }
                    }
                }

                // On a type 2 line, the whisper call ends when the call becomes CONNECTED or
                // INACTIVE.
                if (isInWhisperCall && (lineType == 2) && ((state == CallControlState.CONNECTED) || ((state == CallControlState.INACTIVE)))) {
                    isInWhisperCall = false;
                }

                // The microphone is restored once, and isWhispering is cleared with it, so
                // setMicMode(false, true) is not repeated on later state changes.
                if (isWhispering) {
                    if (state == CallControlState.CONNECTED) {
                        getMediaManagerStreaming().setMicMode(false, true);
                        isWhispering = false;
                    } else if ((lineType == 2) &&
                            (state == CallControlState.INACTIVE) &&
                            !(line.isWhispering())) {
                        getMediaManagerStreaming().setMicMode(false, true);
                        isWhispering = false;
                    }
                }

                // the phone is idle when no line is connected, whispering or off hook
                BooleanProperty phoneidle = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle");

                // The idle flag is rewritten on every state change. It is true only when no line
                // is connected, whispering or off hook.
                phoneidle.setValue(!((theLines.isConnected())
                        || (theLines.isWhispering())
                        || (theLines.isOffHook())));

            } catch (MediaManagerException mme) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!" + mme.toString());
                }
            } catch (MethodCanceledException mce) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + mce.toString());
                }
            } catch (NullPointerException npe) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "NullPonterException" + npe.toString());
                }
            }

            // The pending reset is checked after every call state change, whatever happened in the
            // media handling.
            if (resetData != null && resetData.isResetRequested()) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "CallAgent.callState() - pending reset, test for resets");
                }
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "resetState =" + resetData.resetState.toString());
                if (resetData.isLoadUpdateWaitForUser()) {
                    // While a load update waits for the user, only an OFFHOOK or RINGIN that
                    // leaves an active call cancels the reset dialog.
                    if (state.equals(CallControlState.OFFHOOK) || state.equals(CallControlState.RINGIN)) {
                        // the user became active while the load update waits: cancel the reset
                        if (isActiveCall()) {
                            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "CallAgent.callState() - " + state + " cancel the reset");
                            resetService.cancelResetDialog();
                        }
                    }
                } else {
                    boolean proceedWithReset = false;
                    if (resetData.isDualStackResetRequested()) {
                        // check the IP stack other than the dead one
                        int ipStack = (resetData.deadIpStack == 0) ? 1 : 0;
                        proceedWithReset = canDualStackResetProceed(ipStack);

                    } else {
                        // A single-stack reset proceeds only when no call is active.
                        proceedWithReset = !isActiveCall();
                    }
                    if (proceedWithReset) {
                        doReset();
                    }
                }
            }
        }

        /**
         * Returns true when the media is not using the given IP stack type,
         * so that the dual stack reset may proceed.
         */
        private boolean canDualStackResetProceed(int newActiveIpStack) {
            // Returns true when the media is not using the given IP stack.
            return !((SessionManagerImpl) SystemManager.getService(SessionManagerImpl.class)).mediaIpTypeInUse(newActiveIpStack);
        }

        /**
         * Passes the call information on to the call.
         */
        public void callInfo(CallHandle ch, CallType callType, CallPartyId currentCalledId, CallPartyId currentCgpnId,
                             CallPartyId lastRedirectingId, CallPartyId originalCalledId, CallPartyId currentRedirectingId, CallId callId, CallSecurity securityStatus, String xmlString, boolean origination) {
            // A null handle is ignored here. The other forwarders below dereference the handle
            // directly.
            if (ch != null) {
                Line line = (Line) theLines.get(ch);
                AbstractCall call = line.get(ch);
                call.callInfo(callType, currentCalledId, currentCgpnId, lastRedirectingId, originalCalledId, currentRedirectingId, callId, securityStatus, xmlString, origination);
            }
        }

        public void updateGCID(CallHandle ch, String gcId) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.updateGCID(gcId);
        }

        public void updateUUID(CallHandle ch, String inputUUID, String inputDNid) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.updateUUID(inputUUID, inputDNid);
        }

        public void callHistoryInfo(CallHandle ch, int origReason) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.callHistoryInfo(origReason);
        }

        public void callHistoryData(CallHandle inputch, int inMessages, int old, int news) {
            Line line = (Line) theLines.get(inputch);
            AbstractCall call = line.get(inputch);
            call.callHistoryData(inMessages, old, news);
        }

        public void callSelected(CallHandle ch, boolean a) {
            Line line = (Line) theLines.get(ch);
            line.callSelected(ch, a);

        }

        /**
         * Passes the end-to-end security of the call on to the call.
         */
        public void callEndToEndSecurity(CallHandle ch, CallSecurity cs) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.callEndToEndSecurity(cs);
        }

        public void callDialedNumber(CallHandle ch, String dialedDigits, String completeDigits) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.callDialedNumber(dialedDigits, completeDigits);
        }

        public void updatePlacedCallInfo(CallHandle ch, String callingNumber, String calledNumber) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.updatePlacedCallInfo(callingNumber, calledNumber);


        }

        public void setRecordEnabled(CallHandle ch, boolean enabled) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.setRecordEnabled(enabled);
        }

        public void setRecordInvoker(CallHandle ch, int value) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.setRecordInvoker(value);
        }

        /**
         * Method used to update the call status.
         */
        public void callStatus(CallHandle ch, String status) {
            // Status for NO_CALL_HANDLE goes to every call agent listener instead of to a call.
            if (ch.equals(CallHandle.NO_CALL_HANDLE)) {
                Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
                for (int ii = 0; ii < listeners.length; ii++) {
                    ((ICallAgentListener) listeners[ii]).statusDisplay(status);
                }
            } else {
                Line line = (Line) theLines.get(ch);
                AbstractCall call = line.get(ch);
                call.callStatus(status);
            }
        }


        /**
         * Method used to update the call status.
         */
        public void callStatus(CallHandle ch, String status, int statusMilliseconds) {
            if (ch.equals(CallHandle.NO_CALL_HANDLE)) {
                Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
                // For NO_CALL_HANDLE the duration is not passed on. Listeners get only the text.
                for (int ii = 0; ii < listeners.length; ii++) {
                    ((ICallAgentListener) listeners[ii]).statusDisplay(status);
                }
            } else {
                Line line = (Line) theLines.get(ch);
                AbstractCall call = line.get(ch);
                call.callStatus(status, statusMilliseconds);
            }
        }

        /**
         * Method to set the current feature array for a call.
         */
        public void selectFeatureSet(CallHandle ch, ApplicationFeature[] featureSet) {
            CallControlState state = null;
            // The softkey handler adjusts the set only when one is registered. For a call handle,
            // modifyFeatureSet() then runs again in the else branch below.
            if (softkeyHandler != null) {
                if (ch.equals(CallHandle.NO_CALL_HANDLE)) {
                    state = CallControlState.INACTIVE;
                } else {
                    featureSet = modifyFeatureSet(ch, featureSet);
                    Line line = (Line) theLines.get(ch);
                    AbstractCall call = line.get(ch);
                    state = call.getState();
                }
                featureSet = softkeyHandler.modify(featureSet, ch, state);
            }
            // Only NO_CALL_HANDLE on line instance 0 updates the shared feature list. A
            // NO_CALL_HANDLE with another line instance goes to that line's call.
            if (ch.equals(CallHandle.NO_CALL_HANDLE) && ch.getLineInstance() == 0) {
                // General case.
                featureList.setFeatures(featureSet);
                featuresChanged(featureSet);
            } else {
                featureSet = modifyFeatureSet(ch, featureSet);
                Line line = (Line) theLines.get(ch);
                AbstractCall call = line.get(ch);
                call.selectFeatureSet(featureSet);
            }
        }
    }

}
