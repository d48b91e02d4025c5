package cip.callagent;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.MediaManagerException;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.push.PendingElement;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sidecar.ISidecar;
import cip.sipcc.Dialer;
import cip.sipcc.JPlatUi;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;

import java.util.ArrayList;

/**
 * <b>CallAgent</b> is the top-level class which manages all of the underlying
 * call control elements.
 */
public final class CallAgent extends Module 
    implements
    ICallAgent,
    IPatternListener,
    ICti,
    CallAgentServiceIF,
    IFeatureListener,
    IRingerArbitrator,
    IRingerArbitratorListener,  XmlQueryStringFrameable,
    CallAgentInfoIF
{
    /**
     * This holds the list of all features available to this user, as well
     * as all of the features contained with a specific call.
     */
    private CallFeatureList featureList = new CallFeatureList();

    private CallControlListenerIF callControlListener;
    private ManagementListenerIF mgmtApi;
    private Device2ServerTransportIF d2sTrans;

    private boolean callPreserved = false;

    private final ListenerManager listenerManager =
        new ListenerManager(ICallAgentListener.class);

    /**
     * To remember which module has registered to receive events.
     */
    private ICtiListener.Proxy ctiListener;

    /**
     * The reset status structure, containing information about the currently
     * requested reset operation.
     */
    private ResetService.ResetStatusData resetData;

    private final RingerArbitrator ringerArbitrator =
        new RingerArbitrator();

    private static boolean useSpeakerConfiguration;
    
    private boolean isWhispering = false;

    private final LineList theLines = new LineList();

    private final MyListeners myListeners = new MyListeners();

    private static CallAgent instance;

    private SoftkeyHandlerIF softkeyHandler;
    
    static Class class$cip$callagent$ICallAgentListener;
    static Class class$cip$mmgr$HookSwitchFeature;
    static Class class$cip$sidecar$ISidecar;
    static Class class$cip$sessionmgr$impl$SessionManagerImpl;

    /**
     * Forwards a feature invocation to the softkey handler if it owns the
     * feature, otherwise to the call control listener.
     */
    private void processCallControlFeature(Feature feature, int state)
    {
        // The softkey handler takes precedence; it is optional, so the null check lets features
        // fall through to call control when none is set.
        if (softkeyHandler != null && softkeyHandler.ownFeature(feature)) {
            softkeyHandler.featureInvoked(feature, state);
        } else if (feature instanceof CallControlFeature) {
            // Call control features are sent without a call handle, and their state argument is
            // dropped.
            callControlListener.featureInvoked(
                CallHandle.NO_CALL_HANDLE, (CallControlFeature)feature);
        } else {
            callControlListener.featureInvoked(feature, state);
        }
    }

    private void waitForCallTermination(Feature feature)
    {
        if ((resetData != null) &&
            (resetData.isResetRequested() ||
            resetData.isRegistrationPaused()))
        {
            /*
             * A reset is pending: once the call is ended (no feature,
             * on hook or END), stop all media and lines and do the reset.
             */
            boolean endCall = false;
             
            // A null feature counts as the call having ended, so a reset that is pending proceeds
            // at once.
            if (feature == null) {
                endCall = true;
            } else if (feature.getClass() == HookSwitchFeature.class) {
                int hook = feature.getState();
                // Only the on-hook state ends the call; any other hook state leaves the pending
                // reset waiting.
                endCall = (hook == HookSwitchFeature.ON_HOOK.getId());
            } else {
                endCall = feature.equals(CallControlFeature.END);
            }

            // Nothing below runs unless the call has ended, so a pending reset keeps waiting until
            // a later feature ends the call.
            if (endCall) {
                // A media manager failure is only traced, so the reset still goes ahead even if
                // media could not be stopped.
                try {
                    getMediaManager().endCall();
                    getMediaManager().closeAllChannels();
                    getMediaManager().mediaFeaturesUnavailable();
                } catch (MediaManagerException ex) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Media Manager Exception!" + ex.toString());
                    }
                } catch (MethodCanceledException ex) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Media Manager Exception: openIngressChannel" +
                            ex.toString());
                    }
                }
                
                // Preservation is cleared before the reset so that the property and the management
                // listener both report it as inactive.
                callPreserved = false;
                setCallPreservationStatus();

                ((ISidecar)SystemManager.getService(class$cip$sidecar$ISidecar == null ? (class$cip$sidecar$ISidecar = class$("cip.sidecar.ISidecar")) : class$cip$sidecar$ISidecar)).stop();

                /*
                 * Indicate that events on all lines should stop.
                 */
                theLines.outOfService();

                // Listeners are told the agent is unavailable only after the lines are out of
                // service, so no line events reach them after this notice.
                Interface[] lev = listenerManager.getListeners(
                    class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
                for (int i = 0; i < lev.length; i++) {
                    ((ICallAgentListener)lev[i]).unavailable();
                }

                // Application feature 0 is disabled here whatever the speaker configuration is,
                // unlike enableFeature.
                ApplicationEnabler.getInstance().setEnabled(0, false);

                // The reset runs last, after media, sidecar, lines and listeners have been shut
                // down.
                doReset();
            }
        }
    }

    private void setCallPreservationStatus()
    {
        // This assumes the property already exists; a missing property makes this cast and the
        // setValue below fail.
        BooleanProperty isActiveProp = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty(
                "device.callagent.callpreservationisactive");
        
        isActiveProp.setValue(callPreserved);
        // The management listener must already be set, because this line has no null check.
        mgmtApi.callPreservationActive(callPreserved);
    }
    
    public void featuresChanged(ApplicationFeature[] appFeatures)
    {
        Interface[] lev = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < lev.length; i++) {
            ((ICallAgentListener)lev[i]).selectFeatureSet(appFeatures);
        }
    }
        
    public void registerDevice2ServerTransport(
        Device2ServerTransportIF d2sTrans)
    {
        this.d2sTrans = d2sTrans;
    }
    
    private void handleReset()
    {
        // With a call in progress the reset is not done here; waitForCallTermination does it once
        // the call ends.
        if (!isActiveCall()) {
            doReset();
        }
    }

    /**
     * Returns true if any line is not idle.
     */
    private boolean isActiveCall()
    {
        return !theLines.isIdle();
    }
    
    /**
     * Returns true if any line is in OffHook or Whisper state.
     */
    private boolean isActiveCallOffHook()
    {
        // Whisper counts as off hook for this check.
        return theLines.isWhispering() || theLines.isOffHook();
    }

    /**
     * @return true if there is a connected call on any line.
     */
    public boolean isConnected()
    {
        return theLines.isConnected();
    }

    /**
     * @return true if there is an active call on any line that is in whisper
     *         coaching state.
     */
    public boolean isWhispering()
    {
        return theLines.isWhispering();
    }

    public boolean isOffHook()
    {
        return theLines.isOffHook();
    }
    
    public boolean isRinging()
    {
        return theLines.isRinging();
    }

    /**
     * @return the connected Call of the lines.
     */
    public Call getConnectedCall()
    {
        return theLines.getConnectedCall();
    }
    
    /**
     * @return the call that is streaming media.
     */
    public Call getStreamingCall()
    {
        return theLines.getStreamingCall();
    }
    
    public Call[] getCallsByState(CallControlState state)
    {
        return theLines.getCallsByState(state);
    }
    
    public Call[] getCallsExceptStates(CallControlState[] excludedStates)
    {
        return theLines.getCallsExceptStates(excludedStates);
    }

    public Call getCallByCallHandle(CallHandle callHandle)
    {
        return theLines.getCallByCallHandle(callHandle);
    }

    public Call getCallByCallHandleInIdle(CallHandle callHandle) 
    {
        return theLines.getCallByCallHandleInIdle(callHandle);
    }

    public Call[] getCallsByExternalAppID(String externalAppId)
    {
        // Calls with no external application id never match, even when externalAppId is null.
        ArrayList callArray= new ArrayList();
        
        CallInfoIF[] allcalls = getAllCallsOnAllLines();

        for (int i=0; i<allcalls.length; i++) {
            String currentappid = allcalls[i].getCallHandle().getExternalAppId();
            if (currentappid != null) {
                if(currentappid.equals(externalAppId)) {
                    callArray.add(getCallByCallHandle(
                        allcalls[i].getCallHandle()));
                }
            }
        }
        // An empty array is returned rather than null when nothing matches.
        if (callArray.size()==0) {
            return new Call[0];
        }
        return (Call[])callArray.toArray(new Call[callArray.size()]); 
    }
    
    /**
     * Return the total number of visible calls on all lines.
     */
    public int getVisibleCallCountOnAllLines()
    {
        return theLines.getVisibleCallCountOnAllLines();        
    }

    /**
     * Returns the line with the highest weight of all the Lines.
     */
    public Line getHighestWeightLine()
    {
        return theLines.getHighestWeightLine();
    }

    private boolean isStreamingCall()
    {
        try {
            // A stream id of -1 means no active stream; a media manager exception is also treated
            // as no stream.
            return getMediaManager().getActiveStreamId() != -1;
        }
        catch (MediaManagerException ex) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Media Manager Exception!" + ex.toString());
            } 
        }
        catch (MethodCanceledException ex) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Media Manager Exception: openIngressChannel" +
                    ex.toString());
            } 
        }
        return false;
    }
        
    public RingControlIF getRingControlApi()
    {
        return ringerArbitrator;
    }
    /**
     * Ring notifications from the arbitrator are accepted and ignored.
     */
    public void ringStarted(int ringType)
    {
    }
    public void ringStopped(int ringType)
    {
    }
    
    public void kickstartRinger()
    {
        ringerArbitrator.kickStartRing();
    }

    public void notifyDisplay(String text, int col, int row)
    {
        Interface[] listeners = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(
                text, col, row);
        }
    }

    public void notifyDisplay(String text, int row)
    {
        Interface[] listeners = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(text, row);
        }
    }

    /**
     * Forwards a display message to all call agent listeners.
     */
    public void notifyDisplay(
        final String message,
        final int priority,
        final int messageId,
        final int duration)
    {
        Interface[] listeners = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$( "cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(
                message, priority, messageId, duration);
        }
    }

    public void notifyClear(int messageId)
    {
        Interface[] listeners = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyClear(messageId);
        }
    }

    /**
     * Cleans up members
     */
    void dispose()
    {
        // Listener removal comes first so that the disposal steps below send nothing to agent
        // listeners.
        listenerManager.removeListenerType(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);

        // cleanupCcConnection disposes the feature list and the CTI app manager, and both are
        // disposed again below; featureList is nulled only after that.
        cleanupCcConnection();
        
        CtiAppManager.getInstance().dispose();
        
        if (featureList != null) {
            featureList.dispose();
            featureList = null;
        }
    }

    private void cleanupCcConnection()
    {
        if (featureList != null) {
            featureList.dispose();
            // Listeners receive the feature set as it stands after disposal.
            featuresChanged(featureList.getFeatures());
        }
        CtiAppManager.getInstance().dispose();
        theLines.dispose();
    }

    public void patternMatched(String matchedStr)
    {
        try {
            // The pattern "**#**" requests a hard reset.
            if (matchedStr.equals("**#**")) {
                // store reset cause 519 before resetting
                try
                {
                    // The reset cause 519 is stored in the platform, in the property and (below)
                    // the deregistration reason, before the reset is requested.
                    JPlatUi.setLastResetCause(519);
                    EnhancedAlarmInfo eai = (EnhancedAlarmInfo)
                        EnhancedAlarmInfo.getProperty(
                        "device.deregistration.alarm.info.0");              
                    eai.setLastDeregistrationReason(20);

                    // The first time, the property is created with the value 519; later matches
                    // overwrite it and commit it.
                    if (!SystemManager.getPropertyManager().propertyExists(
                        "device.status.resetcause")) {
                        IntegerProperty resetCause = new IntegerProperty(519);
                        
                        SystemManager.getPropertyManager().addProperty(
                            resetCause, "device.status.resetcause", true);
                    }
                    else {
                        IntegerProperty resetCause = (IntegerProperty)
                            SystemManager.getPropertyManager().getProperty(
                            "device.status.resetcause");
                        
                        resetCause.setValue(519);
                        resetCause.commit();
                    }
                }
                catch (PropertyException ex) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.printStackTrace(ex);
                    }
                }

                myListeners.resetRequest(IManagement.ResetType.HARD_RESET);
            }
        }
        catch (NoSuchPropertyException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
        catch (InvalidPropertyNameException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }

    /**
     * Enables or disables application feature 0; without speaker
     * configuration it is always enabled.
     */
    public static void enableFeature(boolean val)
    {
        // Without the speaker configuration the feature cannot be turned off.
        if (useSpeakerConfiguration) {
            ApplicationEnabler.getInstance().setEnabled(0, val);
        }
        else {
            ApplicationEnabler.getInstance().setEnabled(0, true);
        }
    }

    public void register(ICtiListener.Proxy listener)
    {
        this.ctiListener = listener;
    }

    public void unregister(ICtiListener.Proxy listener)
    {
        // Only the listener that is currently registered can unregister itself; any other listener
        // is ignored.
        if (listener == ctiListener) {
            ctiListener = null;
        }
    }

    /**
     * Places a call for an external application on the off hook line
     * (or line 1). If that line already has a connected call that is not
     * off hook, BUSY is reported to the CTI listener.
     */
    public void externalAppCall(String destAddress,
        String externalAppId,
        int useExternalAppUI,
        int audibleFeedback)
    {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "CallAgent::externalAppCall--(destAddress: "
                + destAddress
                + ", externalAppId: "
                + externalAppId
                + ", useExternalAppUI: "
                + useExternalAppUI
                + ", audibleFeedback: "
                + audibleFeedback
                + ")\n");
        }
        
        // Line 1 is the fallback when no line is off hook; line is dereferenced without a null
        // check.
        Line line = theLines.getOffHookLine();
        if (line==null) {
            line = (Line)theLines.get(1);
        }
            
        // Nothing happens and nothing is reported when no CTI listener is registered.
        if (ctiListener != null) {
            if (!line.isConnected()) {
                // Set the external application handle
                callControlListener.setExternalAppInfo(
                    externalAppId,
                    useExternalAppUI, audibleFeedback);
                // Source 1 marks the dialer input as an external application call;
                // externalAppSendDigits uses 2.
                callControlListener.setExternalAppSourceForDialer(1);
                // Without audible feedback, turn off dial tone
                if (audibleFeedback == 0) {
                    ((SessionManagerImpl)SystemManager.
                     getService(class$cip$sessionmgr$impl$SessionManagerImpl == null ? (class$cip$sessionmgr$impl$SessionManagerImpl = class$("cip.sessionmgr.impl.SessionManagerImpl")) : class$cip$sessionmgr$impl$SessionManagerImpl)).dialToneOff();
                }
                // Start a new call
                featureInvoked(CallControlFeature.NEW_CALL, 0);

                // Dial the number
                callControlListener.dialEnbloc(destAddress,
                                                   ctiListener);
            }
            else {
                // A connected call still in OFFHOOK has not been dialed yet, so it may be dialed
                // on or replaced by a new call.
                if (line.getConnectedCall().getState() == CallControlState.OFFHOOK)
                {
                    /*
                     * With a consulted conference/transfer (and no RT-like
                     * softkey template) dial on the existing call instead of
                     * replacing it.
                     */
                    if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
                            (line.isConfConsulted() || line.isTrsfConsulted()))
                    {
                        // The dial goes onto the existing consult call, and no new call is
                        // started.
                        Call call = line.getConnectedCall();
                        callControlListener.dialEnbloc(destAddress,
                                                       ctiListener,
                                                       call.getCallHandle(),
                                                       call.getCallState());
                        return;
                    }
                    Dialer dialer = Dialer.getInstance();
                    if (dialer != null) {
                        // The called flag is cleared before the new call replaces the off hook
                        // one.
                        dialer.setCallStateCalled(false);
                    }
                    // Set the external application handle
                    callControlListener.setExternalAppInfo(
                        externalAppId,
                        useExternalAppUI, audibleFeedback);
                    callControlListener.setExternalAppSourceForDialer(1);
                    // Start a new call
                    featureInvoked(CallControlFeature.NEW_CALL, 0);

                    // Dial the number
                    callControlListener.dialEnbloc(destAddress,
                                                   ctiListener);
                }
                else {
                    // The app info is recorded even though the call is refused as BUSY.
                    Call call = line.getConnectedCall();
                    // Set the external application handle
                    callControlListener.setExternalAppInfo(
                        externalAppId,
                        useExternalAppUI, audibleFeedback);
                    callControlListener.setExternalAppSourceForDialer(1);
                    ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                           call.getCallInfo(),
                                           call.getCallState(),
                                           line.getDn());
                }
            }
        }
    }

    /**
     * Dials a string on the given line for an external application, unless
     * the line is whispering or has a connected call that is not off hook.
     */
    public void externalAppQuickCall(String destAddress,
        int lineInstance,
        String externalAppId,
        int useExternalAppUI,
        int audibleFeedback)
    {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "CallAgent::externalAppCall--(destAddress: "
                + destAddress
                + ", srcLineInstance: "
                + lineInstance
                + ", externalAppId: "
                + externalAppId
                + ", useExternalAppUI: "
                + useExternalAppUI
                + ", audibleFeedback: "
                + audibleFeedback
                + ")\n");
        }

        Line line = (Line)theLines.get(lineInstance);
        if (ctiListener != null) {
            // Whisper is checked before connected, so a whispering line reports ERROR_WHISPER
            // rather than BUSY.
            if (line.isWhispering()) {
                ctiListener.callStatus(line.isWhispering()
                                       ? ICtiListener.CtiResultCodes.ERROR_WHISPER
                                       : ICtiListener.CtiResultCodes.ERROR,
                                       CallInfo.NULL_CALL_INFO,
                                       CallControlState.INACTIVE,
                                       "");
            }
            else if (line.isConnected()
                     && line.getConnectedCall().getState() != CallControlState.OFFHOOK) {
                Call call = line.getConnectedCall();
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                       call.getCallInfo(),
                                       call.getCallState(),
                                       line.getDn());
            }
            else {
                // The audible feedback argument is not used here; the dialer's current setting is
                // passed instead.
                callControlListener.setExternalAppInfo(externalAppId, useExternalAppUI,
                    Dialer.getInstance().getAudibleFeedback());
                callControlListener.dialString(destAddress, lineInstance);
            }
        }
    }

    /**
     * Places a call for an external application. An off hook call on the
     * requested line (or any line for line instance 0) is dialed on;
     * otherwise a new call is started.
     */
    public void externalAppCall(String addressIdentifier,
        int lineInstance,
        String externalAppId,
        int useExternalAppUI,
        int audibleFeedback)
    {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "CallAgent::externalAppCall--(destAddress: "
                + addressIdentifier
                + ", srcLineInstance: "
                + lineInstance
                + ", externalAppId: "
                + externalAppId
                + ", useExternalAppUI: "
                + useExternalAppUI
                + ", audibleFeedback: "
                + audibleFeedback
                + ")\n");
        }

        Call[] calls = getCallsByState(CallControlState.OFFHOOK);
        // Only the first off hook call is considered; line instance 0 means any line.
        if ((calls.length > 0) && ((lineInstance == 0) || (lineInstance == calls[0].getCallHandle().getLineInstance()))) {
		        // Set the external application handle
		        callControlListener.setExternalAppInfo(externalAppId, useExternalAppUI, audibleFeedback);
		        callControlListener.setExternalAppSourceForDialer(1);
		        
		        // Marks the dialer for a dial string before the digits are sent to the existing
		        // call.
		        Dialer.getInstance().setDialStringFeature();
		        // Dial the number
		        callControlListener.dialEnbloc(addressIdentifier, ctiListener,
		        			 calls[0].getCallHandle(),
		        			 calls[0].getCallState());
        }
        else {
            // Set the external application handle
            callControlListener.setExternalAppInfo(externalAppId, useExternalAppUI, audibleFeedback);
            callControlListener.setExternalAppSourceForDialer(1);

            // Without audible feedback, turn off dial tone
            if (audibleFeedback == 0) {
                ((SessionManagerImpl)SystemManager.getService(class$cip$sessionmgr$impl$SessionManagerImpl == null ? (class$cip$sessionmgr$impl$SessionManagerImpl = class$("cip.sessionmgr.impl.SessionManagerImpl")) : class$cip$sessionmgr$impl$SessionManagerImpl)).dialToneOff();        
            }
            
            Dialer dialer = Dialer.getInstance();
            dialer.setDialStringFeature();
            // The called state is reset before originating, so the new call begins from a clean
            // dialer state.
            dialer.resetCallStateCalled();

            // Start a new call
            if (lineInstance == 0) {
            	   // Line instance 0 lets the agent pick the line; any other value must name an
            	   // existing line.
            	   createCall();
            }
            else {
            	   ((Line)theLines.get(lineInstance)).originateCall();
            }
            // Dial the number
            callControlListener.dialEnbloc(addressIdentifier, ctiListener);
        }
    }

    /**
     * Sends DTMF digits from an external application on the connected call.
     * The result is reported to the pending element, if any.
     */
    public void externalAppSendDigits(String dtmfSequence,
                                      String externalAppId,
                                      int audibleFeedback,
                                      String clientId,
                                      PendingElement pendingElement)
    {
          if (TraceDefaults.checkLevel(Level.INFO)) {
              TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                                "CallAgent::externalAppSendDigits--" +
                                                "(dtmfSequence:" + dtmfSequence +
                                                ",externalAppId:" + externalAppId +
                                                ",audibleFeedback:" + audibleFeedback + ")\n");

          }
          // Line 1 is the fallback when no line is connected; it is then dealt with as having no
          // active call.
          Line line = theLines.getConnectedLine();
          if (line == null) {
              line = (Line)theLines.get(1);
          }
        
          if (ctiListener != null) {
                // The digits are sent only to a call in CONNECTED state; an off hook call gets "No
                // Active Call".
                if ((line.isConnected()) &&
                    ((line.getConnectedCall()).getState() == CallControlState.CONNECTED))
                {

                    Call call = line.getConnectedCall();
                    // check the application handle
                    if (externalAppId!=null && !externalAppId.equals("") &&
                        !externalAppId.equals(call.getCallHandle().getExternalAppId()))
                    {
                        if(TraceDefaults.checkLevel(Level.ERROR)) {
                            TraceDefaults.traceInterface.error(getClass().getName(), "externalAppSendDigits", "SendDigits No active call for passed Application--"+clientId);
                        }
                        if(pendingElement != null){
                            // Code 6 signals failure and 0 signals success in the response sent to
                            // the pending element.
                            pendingElement.addUriResponse(clientId, "No Active Call for Application", 6);
                        }
                        return;
                    }

                    String status = "Success";
                    callControlListener.setAudibleFeedbackInfo(audibleFeedback);
                    // Source 2 marks DTMF from an external application, as opposed to 1 for
                    // placing a call.
                    callControlListener.setExternalAppSourceForDialer(2);

                    // A sequence of blank characters dials nothing but is still reported as
                    // success; a null sequence throws.
                    if ( !dtmfSequence.trim().equals("")) {
                        callControlListener.dial(dtmfSequence,
                                                 ctiListener,
                                                 call.getCallHandle(),
                                                 call.getCallState());
                    }
                    if(pendingElement != null) {
                        pendingElement.addUriResponse(clientId, status, 0);
                    }
                }
                else {
                    if(pendingElement != null){
                            pendingElement.addUriResponse(clientId, "No Active Call", 6);
                    }
                    if(TraceDefaults.checkLevel(Level.ERROR)) {
                         TraceDefaults.traceInterface.error(getClass().getName(), "externalAppSendDigits", "SendDigits No active call--"+clientId);
                    }
                }
          }
    }
    
        
} // CallAgent.java
