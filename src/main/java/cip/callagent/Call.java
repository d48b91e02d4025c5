/*
 * Models one telephone call on a line and sits between call control, the line and the user
 * interface. Call control drives it through callState, callInfo, callStatus and the other
 * package-level update methods. Each update is folded into one CallFeature object, which is then
 * marked changed, and the update is fanned out to the ICallListener proxies registered through
 * subscribe and to the owning line through callBegin and callEnd. User input goes the other way:
 * featureInvoked, the key methods and dialCharacter forward to theLine.getCcApi(). setLine and
 * initialize must run before any method that reads callFeature, featureList, callState or theLine,
 * and dispose tears the call down.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.FeatureManager;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ComponentApplication;
import cip.edge.EdgeUtilities;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.MediaResource;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.IResourceListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.util.Sortable;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

import java.util.Hashtable;
import java.util.Map;

/**
 * Sortable ranks calls by getWeight, XmlFrameable renders the call through toXml, and
 * FeatureManager lets initialize register this object as the manager of its CallFeature.
 * IFeatureListener receives hook-switch features through featureProxy, and IResourceListener
 * receives grants and revocations for the onhookswitch reservation.
 */
public final class Call extends AbstractCall
    implements ICall, Sortable, XmlFrameable, FeatureManager, IFeatureListener, IResourceListener, CallInfoIF
{
    /**
     * A do-nothing AbstractCall that ignores every update. Its getters return fixed values:
     * INACTIVE for the state, -1 for the media IP type and the line type, false and 0 for the
     * record fields, and null for the feature array. Holders of this object get these defaults
     * instead of a null reference.
     */
    static final AbstractCall NULL_CALL = new AbstractCall() {
        void callInfo(CallType    callType, CallPartyId callingParty,
                      CallPartyId calledParty, CallPartyId originalParty,
                      CallPartyId redirectParty, CallPartyId huntPilotParty,
                      CallId callId, CallSecurity callEndToEndSecurity,
                      String callDisplayText, boolean isCallLogInfo) {}
        void updateGCID(String gcid) {}
        void updateUUID(String localUUID, String remoteUUID) {}
        void callHistoryInfo(int missedCalls) {}
        void callHistoryData(int numberHuntGroupCallsMissed,
            int numberOpenLineCallsMissed,int lastCallType) {}
        void callEndToEndSecurity(CallSecurity security){}
        void callDialedNumber(String dialedNumber, String partyName){}
        void updatePlacedCallInfo(String dialedNumber, String partyName) {}
        void callStatus(String status){}
        void callStatus(String status, int status_timeout){}
        void selectFeatureSet(ApplicationFeature[] appFeatures){}
        void selectFeatureList(CallControlFeatureList ccFeatures){}
        void authorizationRequest(AuthorizationFeature authFeature){}
        void removeDialCharacter(){}
        void addDialCharacter(char c){}
        void addDialString(String dialString) {}
        void callSelected(boolean callSelected){}
        CallControlState getState() {return CallControlState.INACTIVE;}
        void setCallMediaInfo(int ipType) {}
        int getMediaIpType() {return -1;}
        void setRecordEnabled(boolean recordEnabled) {}
        boolean isRecordEnabled() {return false;}
        void setRecordInvoker(int recordId) {}
        int getRecordInvoker() {return 0;}
        Feature[] getCurrentFeatures() {return null;}
        int getLinetype() {return -1;}
    };
    /**
     * getDirection returns one of these values. callState sets DIR_OUT on OFFHOOK only when the
     * call was idle, sets it on REMOTEINUSE when leaving INACTIVE, sets DIR_IN on RINGIN, and goes
     * back to DIR_IDLE when the call becomes INACTIVE.
     */
    public static final int DIR_IDLE = 0;
    public static final int DIR_OUT = 1;
    public static final int DIR_IN = 2;

    /**
     * Counter shared by every Call. The constructor increments it under a lock on the Call class
     * object, so the first Call gets ordinal 1 and no two calls share a number.
     */
    private static int nextOrdinal = 0;

    /**
     * Fixed for the life of the object, including across initialize. It goes into every
     * CallNumberHandle and into the CallFeature name, so "Call-3" belongs to the third Call
     * constructed.
     */
    private final Integer ordinal;

    // lazily resolved class objects
    static Class iCallListenerClass;
    /**
     * Each of these fields is filled the first time the "field == null ? field = loadClass(...) :
     * field" pattern reaches it. Two threads that both find it null each store the Class that
     * Class.forName returns for the same name.
     */
    static Class callClass;
    static Class hookSwitchFeatureClass;
    static Class iCallAgentClass;
    static Class iMediaManagerStreamingClass;

    /**
     * Holds the subscribed ICallListener proxies under the ICallListener class key; every
     * notification loop below asks it for the current listener array.
     */
    private final ListenerManager listenerManager = new ListenerManager( iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass );
    /**
     * Non-null only after outOfService keeps a preserved call. dispose releases it, and callState
     * drops its request when a private or ending call finishes while it is granted.
     */
    private ResourceReservation hookSwitchReservation;
    /**
     * Queue proxy created alongside hookSwitchReservation and removed with it in dispose.
     */
    private IResourceListener.Proxy hookSwitchReservationProxy;
    /**
     * Created by setLine on the line's message queue manager. reservationGranted subscribes it to
     * the hook-switch resource, so hook-switch features reach featureInvoked.
     */
    private IFeatureListener.Proxy featureProxy;

    /**
     * Stays NO_CALL_HANDLE until initialize stores the handle from call control. Dialing, feature
     * invocation and the XML call reference all read it.
     */
    private CallHandle callHandle = CallHandle.NO_CALL_HANDLE;
    private int mediaIpType = -1;
    /**
     * Null until initialize sets INACTIVE. Every comparison against callState (key handling, dial
     * echo, transitions) needs initialize to have run first.
     */
    private CallControlState  callState;
    private final CallDuration callDuration = new CallDuration();
    /**
     * Last status text and timeout sent to listeners. subscribe replays both to each new proxy,
     * and the one-argument callStatus stores a timeout of 0.
     */
    private String callStatus = "";
    private int timeoutCS = 0;

    /**
     * Null until setLine. Most call-control paths dereference it without a check, so setLine must
     * come before them.
     */
    private Call2LineProxy theLine = null;
    /**
     * Recomputed on every callState. Only a change of value sends startDigitIntercept or
     * stopDigitIntercept, and subscribe replays it to late subscribers.
     */
    private boolean interceptDigits;
    private CallFeatureList featureList;
    /**
     * Starts true and is set again by initialize. dispose runs its teardown only while this is
     * true.
     */
    private boolean isInitialized = true;
    private ICall.Proxy callCmdSink;
    /**
     * True after initialize. dispose and outOfService clear it, and while it is false
     * featureInvoked treats END and hook-switch features as a local hang-up.
     */
    private boolean isRegistered = false;
    /**
     * One of the four terms summed by getWeight. callState and callSelected move it between the
     * unspecified, user and selected groups.
     */
    private CallGroup callGroup = CallGroup.UNSPECIFIED_GROUP;
    private CallFeature callFeature;
    /**
     * Extra FeatureManager that featureChanged calls before the listeners are notified. initialize
     * resets it to null.
     */
    private FeatureManager featureChangeListener = null;
    /**
     * Marks the current transition as user-driven. User actions set it, callState passes it to
     * activate listeners, and the last step of every callState pass clears it.
     */
    private boolean userInvoked = false;

    private boolean recordEnabled = false;
    /**
     * Holds a dialed number and party name that the history logger declined in callDialedNumber.
     * The next callInfo hands them to the logger and empties both.
     */
    private String dialedNumber = "";
    private String partyName = "";
    private boolean muteState = false; // indicate the state of microphone is muted or not (true:muted false:unmuted)
    private Map userDataStore = null; // store misc data, which is created on demand

    private int direction = DIR_IDLE; // direction of call IDLE / OUT / IN

    private int recordInvoker=0; //0: initial value

    /**
     * Only stored and returned here. callState takes the end cause from CallAgent.getOnhookReason
     * instead of this field.
     */
    private int onhookReason;

    private boolean isRIUSet = false;

    /**
     * One logger shared by all calls. It receives call info on each callState and callInfo change,
     * plus the dialed-number and history updates below.
     */
    private static CallHistoryLoggerIF callHistoryLogger = CallHistoryLogger.getLogger();
   
    /**
     * When this flag is set, the next callState transition to INACTIVE that would not otherwise
     * end the call forces endCall to true and clears the flag.
     */
    protected boolean reviseendCall = false;
    /**
     * Reset at the start of every callState pass and set only when that pass found something to
     * change, so it reflects the most recent update only.
     */
    protected boolean callChanged   = false;

    public Call()
    {
        // Locking on the Call class object makes concurrent constructors take distinct ordinals.
        // The class object is resolved first if no earlier code has done so.
        synchronized(callClass == null ? callClass = loadClass("cip.callagent.Call") : callClass) {
            ordinal = new Integer(++nextOrdinal);
        }
    }

    int getCallId() {
        // Reads the id from callFeature, so it needs initialize to have created one.
        return callFeature.getCallId().getId();
    }

    public boolean isRIU()
    {
        return isRIUSet;
    }

    public void setRIU(boolean isRIUSet)
    {
        this.isRIUSet = isRIUSet;
    }
    public void setMuteState(boolean muteFlag)
    {
        muteState = muteFlag;
    }

    public boolean getMuteState()
    {
        return muteState;
    }

    /**
     * A null key is ignored. The Hashtable is created on the first put, and Hashtable throws
     * NullPointerException for a null value.
     */
    public void setUserData(Object key, Object value)
    {
        if (key == null) {
            return;
        }

        if (userDataStore == null) {
            userDataStore = new Hashtable();
        }

        userDataStore.put(key, value);
    }

    /** Get user data stored by setUserData(Object key, object value)
      *
      */
    public Object getUserData(Object key)
    {
        // Returns null for a null key, or when nothing has been stored since construction.
        if (key != null && userDataStore != null) {
            return userDataStore.get(key);
        } else {
            return null;
        }
    }
        /**
         * Empties the map but keeps it allocated; initialize does not touch it.
         */
        public void cleanUserData()
    {
        if (userDataStore != null) {
            userDataStore.clear();
        }
    }
    /**
     * If the call already has a line, a new line with a different instance gets fresh proxies and
     * a callCreated, while the same instance changes only the reference. A first non-null line
     * gets its proxies and a callCreated. Once a line is set, the argument must be non-null,
     * because its instance is compared.
     */
    void setLine(Call2LineProxy line)
    {
        if (theLine != null) {
            if (theLine.getInstance() != line.getInstance()) {
                // Runs before theLine is reassigned, so the handle passed to the old line still
                // carries that line's instance number.
                theLine.callDisposed(getCallNumberHandle());
                line.getMessageQueueManager().removeProxy(callCmdSink);
                line.getMessageQueueManager().removeProxy(featureProxy);
                callCmdSink = (ICall.Proxy)line.getMessageQueueManager().createProxy(new ICall.Dispatcher(this), ICall.FAMILY);
                featureProxy = (IFeatureListener.Proxy)line.getMessageQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
                line.callCreated(getCallNumberHandle(), callCmdSink);
            }
        } else if (line != null) {
            callCmdSink = (ICall.Proxy)line.getMessageQueueManager().createProxy(new ICall.Dispatcher(this), ICall.FAMILY);
            featureProxy = (IFeatureListener.Proxy)line.getMessageQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
            line.callCreated(getCallNumberHandle(), callCmdSink);
        }

        // Assigned last, after all the proxy work above has read the old value of theLine.
        theLine = line;
    }

    void setFeatureChangeListener(FeatureManager listener)
    {
        featureChangeListener = listener;
    }

    /**
     * Called as the FeatureManager of callFeature. The optional change listener is called first,
     * then each subscribed ICallListener gets the feature with this call's current number handle.
     */
    public void featureChanged(Feature feature)
    {
        if (featureChangeListener != null)
            featureChangeListener.featureChanged(feature);

        Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
        for (int i = 0; i < listeners.length; i++)
        {
            ((ICallListener)listeners[i]).featureChanged(getCallNumberHandle(), feature);
        }
    }

    /**
     * Sends the application feature set to every listener through selectFeatureSet. It does not
     * store the set; selectFeatureSet below does that.
     */
    public void featuresChanged(ApplicationFeature[] features)
    {
        Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
        for (int i = 0; i < listeners.length; i++)
        {
            ((ICallListener)listeners[i]).selectFeatureSet(getCallNumberHandle(), features);
        }
    }

    /**
     * Adds the proxy, then replays the call's current state to it: the feature, any pending
     * authorization prompt, the feature set, digit intercept and status. It reads callFeature and
     * featureList, so it needs initialize first.
     */
    public void subscribe(ICallListener.Proxy proxy)
    {
        listenerManager.add(proxy, iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
        proxy.featureChanged(getCallNumberHandle(), callFeature);

        if (callHandle.isFacCmcStarted())
        {
            // Sent through authorizationRequest, which goes to every listener, including the one
            // just added, whenever the handle reports isFacCmcStarted.
            authorizationRequest(
                new AuthorizationFeature(callHandle.getAuthorizationType(),
                "", "", true, 1245,
                true, 24,
                AuthorizationFeature.numericInputMode, true,
                1307,
                24,
                AuthorizationFeature.numericInputMode, true
            ));
        }
        // featuresChanged fans out to every listener, so existing subscribers get the current
        // feature set again along with the new one.
        featuresChanged(featureList.getFeatures());

        // Intercept is replayed only to the new proxy, and only when the handle's
        // getUseExternalAppUI value is 0.
        if (interceptDigits == true && getCallHandle().getUseExternalAppUI() == 0)
            proxy.startDigitIntercept(getCallNumberHandle());
        proxy.callStatus(getCallNumberHandle(), callStatus, timeoutCS);

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "subscribe", "callhandle=" + getCallNumberHandle());
        }
        // theLine can still be null here, unlike in most other methods, so it is checked.
        if (theLine != null)
            theLine.setActiveCall();
    }

    public void unsubscribe(ICallListener.Proxy proxy)
    {
        listenerManager.remove(proxy, iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
    }

    /**
     * Takes one of three routes. While unregistered, END or a HookSwitchFeature is treated as a
     * local hang-up, and the softkey handler may also take the feature. While registered,
     * call-control features go to call control with this call's handle. Any other feature goes to
     * the softkey handler if it owns it, or else to call control keyed by line instance.
     */
    public void featureInvoked(Feature feature, int lineInstance)
    {
        boolean isHookSwitch = false;
        if (!isRegistered) {
            // The class test is an exact match, so a subclass of HookSwitchFeature does not count
            // as a hook-switch event here.
            if (feature.equals(CallControlFeature.END) || feature.getClass() == (hookSwitchFeatureClass == null ? hookSwitchFeatureClass = loadClass("cip.mmgr.HookSwitchFeature") : hookSwitchFeatureClass)) {
                isHookSwitch = true;
            }
            if (isHookSwitch) { // hookSwitch events
                // turnoff reservation no matter it should be cleared by ccm
                hookSwitchReservation.setRequested(false);

                if(EdgeUtilities.isInHuronMode()) {
                    // The flag lasts only until the next callState pass, which passes it to
                    // activate listeners and then clears it.
                    userInvoked = true;
                    theLine.getCcApi().featureInvoked(callHandle, CallControlFeature.END);
                } else {
                    // Otherwise the line is forced to INACTIVE locally with no privacy, keeping
                    // the call's current precedence.
                    theLine.callState(getCallHandle(),
                            CallControlState.INACTIVE,
                            PrivacySetting.PRIVACY_NONE,
                            callFeature.getCallPrecedence());

                    // revoked agent to disable accordingly
                    ICallAgent agent = (ICallAgent)SystemManager.getService(iCallAgentClass == null ? iCallAgentClass = loadClass("cip.callagent.ICallAgent") : iCallAgentClass).getInterface(iCallAgentClass == null ? iCallAgentClass = loadClass("cip.callagent.ICallAgent") : iCallAgentClass);
                    // The call agent service then runs END itself, with line instance 0.
                    agent.featureInvoked(CallControlFeature.END, 0);
                }
            }

            // Handle softkeys
            SoftkeyHandlerIF softkeyHandler = CallAgent.getInstance().getSoftkeyHandler();
            // Reached for every feature while unregistered, including a hook-switch feature that
            // the branch above has just handled.
            if(softkeyHandler != null && softkeyHandler.ownFeature(feature)) {
                softkeyHandler.featureInvoked(feature, lineInstance);
            }

        } else if (feature instanceof CallControlFeature)
        {
            // The result of the feature arrives later through callState, where this flag is passed
            // to activate listeners and then cleared.
            userInvoked = true;
            theLine.getCcApi().featureInvoked(callHandle, (CallControlFeature)feature);

            // Remove previous digit based on the assumption prior to invoke backspace
            // soft key, the key of previous digit is already invoked normally. As a result,
            // the previous digit is also added in dialed string
            if(feature.equals(CallControlFeature.BACKSPACE))
                removeDialCharacter();
        } else {
            // Handle softkeys
            SoftkeyHandlerIF softkeyHandler = CallAgent.getInstance().getSoftkeyHandler();
            if(softkeyHandler != null && softkeyHandler.ownFeature(feature)) {
                softkeyHandler.featureInvoked(feature, lineInstance);
            } else {
                // Features the softkey handler does not claim go to call control without a call
                // handle, identified only by line instance.
                theLine.getCcApi().featureInvoked(feature, lineInstance);
            }
        }
    }

    public void authorizationResponse(AuthorizationFeature authFeature)
    {
        // The response is sent under this call's handle and counts as a user action for the next
        // callState.
        userInvoked = true;
        theLine.getCcApi().authorizationResponse(callHandle, authFeature);
    }

    private IMediaManagerStreaming getMediaManagerStreaming()
    {
        // Looks the streaming service up in SystemManager on every call instead of caching it.
        return (IMediaManagerStreaming)SystemManager.getService(iMediaManagerStreamingClass == null ? iMediaManagerStreamingClass = loadClass("cip.mmgr.IMediaManagerStreaming") : iMediaManagerStreamingClass).getInterface(iMediaManagerStreamingClass == null ? iMediaManagerStreamingClass = loadClass("cip.mmgr.IMediaManagerStreaming") : iMediaManagerStreamingClass);
    }

    public String getDialedNumber()
    {
        return dialedNumber;
    }

    /**
     * Keys other than star are dialed at once. Star only stops the tone while OFFHOOK and is
     * dialed later by keyReleased. Every key is then echoed to listeners through addDialCharacter,
     * which acts only in OFFHOOK.
     */
    public void keyPressed(KeypadKey key)
    {
        if (key != KeypadKey.STAR)
        {
            theLine.getCcApi().dial(callHandle, key.value);
        }
        // If user press KeyStar and callState is OFFHOOK, we need
        // stop dial tone; the star digit itself is sent on key release.
        else if (callState.equals(CallControlState.OFFHOOK) == true)
        {
            try
            {
                getMediaManagerStreaming().stopTone(ToneType.STOP,
                    callHandle.getValue());
            }
            catch (Exception e)
            {
                // A failure to stop the tone is only traced; the key still goes on to the
                // dial-string echo below.
                TraceDefaults.traceInterface.error("Call", "keyPressed",
                    "keyPressed() throw out: " + e.getMessage());
            }
        }

        if (key == KeypadKey.PLUS)
        {
            // PLUS removes the previously shown character before its own is added, so it replaces
            // that character instead of lengthening the string.
            removeDialCharacter();
        }
        addDialCharacter(key.value);
    }

    public void keyReleased(KeypadKey key)
    {
       // Pairs with keyPressed, which holds back the star digit until the key is released.
       if (key == KeypadKey.STAR)
        {
            theLine.getCcApi().dial(callHandle, key.value);
        }
    }

    public void dialCharacter(char digit)
    {
        // Unlike keyPressed, this sends the digit to call control without echoing it to listeners.
        theLine.getCcApi().dial(callHandle, digit);
    }

    CallInfo getCallInfo() {
        return callFeature.getCallInfo();
    }

    public ICall getCallCmdSink()
    {
        return callCmdSink;
    }

    CallNumberHandle getCallNumberHandle()
    {
        // Builds a new handle on every call. Without a line, it uses the constructor that has no
        // line instance.
        if (theLine == null) return new CallNumberHandle(callHandle.getValue(), ordinal, callHandle.getExternalAppId(), callHandle.getUseExternalAppUI());
        return new CallNumberHandle(theLine.getInstance(),
                                    callHandle.getValue(), ordinal, callHandle.getExternalAppId(), callHandle.getUseExternalAppUI());
    }

    /**
     * Keeps the stored privacy and precedence. The privacy block of the full method is therefore
     * skipped, and the precedence comparison finds no change.
     */
    void callState(CallControlState newState)
    {
        callState(newState, callFeature.getCallPrivacy(), callFeature.getCallPrecedence());
    }

    /**
     * Applies a state report from call control. It may remap LOCALHOLD, works out whether the line
     * should see a call begin or end, and updates the group, direction and durations. It then
     * copies the handle's flags into callFeature and notifies the line and listeners. The local
     * flags collect these decisions so that all notifications happen at the end, in a fixed order.
     */
    void callState(CallControlState cdcState, PrivacySetting privacy, CallPrecedence newPrecedence)
    {
        boolean newForSoftkey = false;
        boolean changed = false;
        boolean beginCall = false;
        boolean endCall = false;
        boolean activate = false;

        CallControlState newState = cdcState;

        // Cleared on every pass; only a pass that sets changed leaves it true.
        callChanged = false;

        // set interceptDigits
        if(theLine.getLineType() == 1 && newState.isConnected()) {
            newForSoftkey = true;
        }
        else if(theLine.getLineType() == 2 && newState.isOffhook() && !callFeature.getCallType().equals(CallType.INBOUND)) {
            newForSoftkey = true;
        } else  if (newState.equals(CallControlState.LOCALHOLD) == true) {

            // A LOCALHOLD report becomes REMOTEHOLD when the call was in REMOTEINUSE, RINGIN or
            // INACTIVE. From REMOTEHOLD it stays REMOTEHOLD except on line type 3. Example:
            // LOCALHOLD arriving while the call is in RINGIN is stored as REMOTEHOLD.
            if(callState.equals(CallControlState.REMOTEINUSE) == true  ||
                callState.equals(CallControlState.RINGIN) == true ||
                callState.equals(CallControlState.INACTIVE) == true) {
                newState = CallControlState.REMOTEHOLD;
            } else if( callState.equals(CallControlState.REMOTEHOLD) == true) {

                if (theLine.getLineType() == 3) {
                    newState = CallControlState.LOCALHOLD;
                } else {
                    newState = CallControlState.REMOTEHOLD;
                }

            } else {
                newState = CallControlState.LOCALHOLD;
            }

        }

        // limited or full privacy requested
        boolean newPrivacyMode = privacy == PrivacySetting.PRIVACY_LIMITED
                || privacy == PrivacySetting.PRIVACY_FULL;

        // Mark a call as non-private if privacy is changing.
        boolean markNoPrivacy = false;

        // If a call that was not INACTIVE switches to limited or full privacy, the line is told it
        // ended; switching away from privacy begins it, unless the new state is INACTIVE. An
        // INACTIVE report keeps the old privacy setting, but changed is still set.
        if (privacy != callFeature.getCallPrivacy()) {
           if (!callState.equals(CallControlState.INACTIVE)) {
              if (newPrivacyMode) {
                 endCall = true;
              } else if (!newState.equals(CallControlState.INACTIVE)) {
                 beginCall = true;
              }
           }
           if (!newState.equals(CallControlState.INACTIVE)) {
               callFeature.setCallPrivacy(privacy);
           }
           changed = true;
        }

        // The history logger receives cdcState, the state as reported, not the possibly remapped
        // newState.
        callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()), cdcState, callFeature,
           theLine.getInstance(), theLine.getDn(), theLine.getLineLabel(), theLine.getLineType());
        // One listener snapshot is used for both the intercept and the activate notifications
        // below.
        Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);

        // Everything in this block runs only on a real state change, and each such change restarts
        // the state-duration timestamp.
        if (newState.equals(callState) == false) {
            //notify that state has changed -- this will create timestamp
            callDuration.startStateDuration();
            if (callState.equals(CallControlState.INACTIVE)) {
                // This can only set beginCall; a value already set by the privacy block stays
                // true.
                if (newPrivacyMode == false) beginCall = true;

                if (newState.equals(CallControlState.OFFHOOK)) {

                    // OFFHOOK from idle marks the call outbound only on line types 1 and 3;
                    // direction changes only if no earlier transition set it.
                    if (theLine.getLineType() == 1 ||
                            theLine.getLineType() == 3) {
                        callFeature.setCallType(CallType.OUTBOUND);
                    }
                    userInvoked = true;
                    if (direction == DIR_IDLE)
                        direction = DIR_OUT;
                } else if (newState.equals(CallControlState.RINGIN)) {
                    callFeature.setCallType(CallType.INBOUND);
                    userInvoked = false;
                    direction = DIR_IN;
                } else if (newState.equals(CallControlState.REMOTEINUSE)) {
                    callFeature.setCallType(CallType.OUTBOUND);
                    userInvoked = false;
                    direction = DIR_OUT;
                }
            } else if (newState.equals(CallControlState.INACTIVE)) {
                // Entering INACTIVE replaces any endCall value from the privacy block. The line
                // hears an end only for calls without privacy, or when reviseendCall is set below.
                endCall = (callFeature.callHasPrivacy() == false);
                direction = DIR_IDLE;
                if (callState.equals(CallControlState.REMOTEINUSE)
                    && newPrivacyMode == true) {
                    //Mark a call as no longer private and conditionally connect in the softkeys.
                    markNoPrivacy = true;
                }
                // If 'reviseendCall' flag is set, then force the endCall flag to true.
                if ( reviseendCall == true && endCall == false)
                {
                   endCall = true;
                   reviseendCall = false;
                   if (TraceDefaults.checkLevel(Level.INFO)) {
                       TraceDefaults.traceInterface.info(getClass().getName(), "attention: revise endCall", "endCall="+endCall);
                   }
                }
            } else if (newState.equals(CallControlState.REMOTEINUSE)) {
                // Moving into REMOTEINUSE ends the call for the line only when the call has
                // privacy.
                endCall = callFeature.callHasPrivacy();
            } else if (newState.equals(CallControlState.OFFHOOK) && theLine.getLineType() == 2) {
                // OFFHOOK on line type 2, reached from a state other than INACTIVE, still counts
                // as user-driven.
                userInvoked = true;
            }

            // Connected, OFFHOOK and WHISPER states join the user group unless the call is
            // selected. The active-duration clock restarts on CONNECTED, on any connected state
            // reached from REMOTEINUSE, and on WHISPER for line type 2.
            if (newState.isConnected() || newState.equals(CallControlState.OFFHOOK) || newState.equals(CallControlState.WHISPER)) {
                if (!callGroup.equals(CallGroup.SELECTED_GROUP)) callGroup = CallGroup.USER_GROUP;
                

                if (newState.equals(CallControlState.CONNECTED)) {
                    
                    callDuration.startActiveDuration();
                } else if (callState.equals(CallControlState.REMOTEINUSE) && newState.isConnected()) {
                    
                    callDuration.startActiveDuration();
                } else if (theLine.getLineType() == 2 && newState.equals(CallControlState.WHISPER)) {
                    
                    callDuration.startActiveDuration();
                }
            } else if (newState.equals(CallControlState.REMOTEINUSE) || newState.equals(CallControlState.REMOTEHOLD)) {
                // Remote-only states drop out of the user group and restart the active clock.
                callGroup = CallGroup.UNSPECIFIED_GROUP;
                callDuration.startActiveDuration();
            }

            // Only the step from a non-connected to a connected state activates listeners. Because
            // userInvoked is forced true here, activate listeners always receive true on this
            // path.
            if (newState.isConnected() && callState.isConnected() == false) {
                activate = true;
                userInvoked = true;
            }

            // Committed before the field copies and notifications, so every check below sees the
            // new state.
            callState = newState;
            callFeature.setState(newState.getId(), false);
            callFeature.setCallCause(callHandle.getCallCause());
            callFeature.setCallAttr(callHandle.getCallAtrr());
            callFeature.setParkPilotNumber(callHandle.getParkPilotNumber());
            callFeature.setMlppDial(callHandle.isMlppDial());
            callFeature.setMlppModeOn(callHandle.isMlppModeOn());
            // update shutter state
            if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate"))
            {
                setShutterState(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate")).getValue());
            }

            changed = true;
        }

        // From here on, the handle's fields are compared with callFeature on every pass, whether
        // or not the state changed. Example: if only the handle's waiting-for-digits flag flips,
        // changed becomes true and callFeature.changed() still runs.
        if (callFeature.getCallAttr() != callHandle.getCallAtrr()) {
            callFeature.setCallAttr(callHandle.getCallAtrr());
            changed = true;
        }

        if (callFeature.getCallCause() != callHandle.getCallCause()) {
            callFeature.setCallCause(callHandle.getCallCause());
            changed = true;
        }

        if(callFeature.getParkPilotNumber().equals(callHandle.getParkPilotNumber()) == false) {
            callFeature.setParkPilotNumber(callHandle.getParkPilotNumber());
            changed = true;
        }
        if (callFeature.isWaitingForDigits() != callHandle.isWaitingForDigits()) {
            callFeature.setWaitingForDigits(callHandle.isWaitingForDigits());
            changed = true;
        }

        if (callFeature.isReorder() != callHandle.isReorder()) {
            callFeature.setReorder(callHandle.isReorder());
            changed = true;
        }
        
        if (callFeature.isInterdigitTimeout() != callHandle.isInterdigitTimeout()) {
            callFeature.setInterdigitTimeout(callHandle.isInterdigitTimeout());
            changed = true;
        }
                        
        if (callFeature.isMlppDial() != callHandle.isMlppDial()) {
            callFeature.setMlppDial(callHandle.isMlppDial());
            changed = true;
        }
        if (callFeature.isMlppModeOn() != callHandle.isMlppModeOn()) {
            callFeature.setMlppModeOn(callHandle.isMlppModeOn());
            changed = true;
        }
        if(callFeature.isParkRetrieved() != callHandle.isParkRetrieved()) {
            callFeature.setParkRetrieved(callHandle.isParkRetrieved());
            changed = true;
        }
        // A change in video availability also reapplies the shutter preference, because
        // setShutterState depends on it.
        if (callFeature.getVideoAvail() != callHandle.getVideoAvail()) {
            callFeature.setVideoAvail(callHandle.getVideoAvail());
            // update shutter state after video availability changed
            if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate"))
            {
               setShutterState(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate")).getValue());
            }
            changed = true;
        }

        if (callFeature.getResolutionWidthRx() != callHandle.getResolutionWidthRx()) {
            callFeature.setResolutionWidthRx(callHandle.getResolutionWidthRx());
            changed = true;
        }
        if (callFeature.getResolutionHeightRx() != callHandle.getResolutionHeightRx()) {
            callFeature.setResolutionHeightRx(callHandle.getResolutionHeightRx());
            changed = true;
        }
        if (callFeature.getResolutionWidthTx() != callHandle.getResolutionWidthTx()) {
            callFeature.setResolutionWidthTx(callHandle.getResolutionWidthTx());
            changed = true;
        }
        if (callFeature.getResolutionHeightTx() != callHandle.getResolutionHeightTx()) {
            callFeature.setResolutionHeightTx(callHandle.getResolutionHeightTx());
            changed = true;
        }
        if (callFeature.isRxTxUpdated() != callHandle.isRxTxUpdated()) {
            callFeature.setRxTxUpdated(callHandle.isRxTxUpdated());
            changed = true;
        }

        if (!newPrecedence.equals(callFeature.getCallPrecedence())) {
            callFeature.setCallPrecedence(newPrecedence);
            changed = true;
        }

        // Listeners are told only when the intercept value actually flips.
        if (newForSoftkey != interceptDigits) {
            interceptDigits = newForSoftkey;
            for (int i = 0; i < listeners.length; i++) {
                if (newForSoftkey)
                    ((ICallListener)listeners[i]).startDigitIntercept(getCallNumberHandle());
                else
                    ((ICallListener)listeners[i]).stopDigitIntercept(getCallNumberHandle());
            }
        }

        if (endCall)
        {

            // Mark that this call was private before marking the line.
            boolean wasPrivate = callFeature.callHasPrivacy();
            // wasPrivate is read before privacy is cleared, so the line learns whether the ending
            // call had been private.
            callFeature.changedNoPrivacy();
            if (newState.equals(CallControlState.REMOTEINUSE)) {
                // From REMOTEINUSE the line gets the fixed cause 55; any other state uses the
                // onhook reason CallAgent holds for this handle. The same cause is stored on
                // callFeature.
                theLine.callEnd(getCallNumberHandle(), 55, wasPrivate);
                callFeature.setCallCause(55);
            } else {
                theLine.callEnd(getCallNumberHandle(), CallAgent.getInstance().getOnhookReason(callHandle), wasPrivate);
                callFeature.setCallCause(CallAgent.getInstance().getOnhookReason(callHandle));
            }

            // A preserved call that ends gives up its hook-switch request only if that request had
            // been granted.
            if (hookSwitchReservation != null && hookSwitchReservation.isGranted()) {

                hookSwitchReservation.setRequested(false);

            }
        }

        // The line hears the begin after any callEnd from the same pass.
        if (beginCall) {

            theLine.callBegin(getCallNumberHandle());

        }
        if (changed) {
            callChanged = true;
            callFeature.changed();
            // LOCALHOLD calls and calls just released from REMOTEINUSE under privacy are also
            // marked as having no privacy after the change.
            if (markNoPrivacy == true || callState.equals(CallControlState.LOCALHOLD))
            {
                callFeature.changedNoPrivacy();
            }
        }

        // notify the in-focus application name when a new call is ringing
        if(newState == CallControlState.RINGIN && beginCall)
        {
            // Assumes that the application in focus is a ComponentApplication and passes its short
            // name to the line.
            String  focusAppName = ((ComponentApplication)SystemManager.getApplicationManager().getApplicationInFocus()).getShortName();
            theLine.notifyInFocusAppName(focusAppName);
        }

        if (activate)
        {
            for (int i = 0; i < listeners.length; i++)
            {
                ((ICallListener)listeners[i]).activate(getCallNumberHandle(), userInvoked);
            }
        }
        // Clearing this here limits a flag set by featureInvoked or authorizationResponse to this
        // single pass.
        userInvoked = false;
    }

    /**
     *  CallListener ground work
     */
    public void activate(boolean userInvoked)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "activate", "callhandle=" + getCallNumberHandle());
        }
        Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
        for (int i = 0; i < listeners.length; i++)
        {
           ((ICallListener)listeners[i]).activate(getCallNumberHandle(), userInvoked);
        }
    }

    /**
     * Compares each incoming value with callFeature and stores only those that differ. Log info
     * updates callLogInfo and goes to the history logger without marking callFeature changed.
     * Display info updates callInfo, the redirect and original parties, and marks it changed. Both
     * kinds update the hunt pilot party and display text.
     */
    void callInfo(CallType callType,
                  CallPartyId callingParty,
                  CallPartyId calledParty,
                  CallPartyId originalParty,
                  CallPartyId redirectParty,
                  CallPartyId huntPilotParty,
                  CallId callId,
                  CallSecurity callEndToEndSecurity,
                  String callDisplayText,
                  boolean isCallLogInfo)
    {
        boolean changed = false;
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "callInfo"
                ,"enter..isCallLogInfo=" + isCallLogInfo);
        }

        if (!callFeature.getCallType().equals(callType))
        {
            callFeature.setCallType(callType);
            changed = true;
        }

        if(!callFeature.getCallEndToEndSecurity().equals(callEndToEndSecurity))
        {
            callFeature.setCallEndToEndSecurity(callEndToEndSecurity);
            changed = true;
        }
        if(!callFeature.getCallId().equals(callId))
        {
            callFeature.setCallId(callId);
            changed = true;
        }

        // The CallInfo constructor takes the called party before the calling party.
        CallInfo callInfo = new CallInfo(callType, calledParty, callingParty);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {

        // This debug trace dereferences the new calling party, so a null callingParty fails only
        // when DEBUG tracing is on.
        TraceDefaults.traceInterface.debug(getClass().getName(), "callInfo", "old calling name="
                                            + callFeature.getCallInfo().callingParty.partyName);
        TraceDefaults.traceInterface.debug(getClass().getName(), "callInfo", "new calling name="
                                            + callingParty.partyName);
        }

        // Selects which of the two stored records the comparison and update apply to.
        if (isCallLogInfo == true)
        {
            if (!callInfo.equals(callFeature.getCallLogInfo()))
            {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "callInfo", "callLogInfo changed");
                }
                callFeature.setCallLogInfo(callInfo);
                changed = true;
            }
        }
        else
        {
            if (!callInfo.equals(callFeature.getCallInfo()))
            {

                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "callInfo", "callInfo changed");
                }
                callFeature.setCallInfo(callInfo);
                changed = true;
            }
        }
        // Redirect and original parties belong to the display record only and are ignored for log
        // info.
        if (!redirectParty.equals(callFeature.getRedirectParty()) && !isCallLogInfo)
        {
            callFeature.setRedirectParty(redirectParty);
            changed = true;
        }
        if(!originalParty.equals(callFeature.getOriginalParty()) && !isCallLogInfo)
        {
            callFeature.setOriginalParty(originalParty);
            changed = true;
        }
        if(!huntPilotParty.equals(callFeature.getHuntPilotParty()))
        {
            callFeature.setHuntPilotParty(huntPilotParty);
            changed = true;
        }
        if(!callDisplayText.equals(callFeature.getCalDisplayText()))
        {
            callFeature.setCalDisplayText(callDisplayText);
            changed = true;
        }

        /*
         * 'callFeature.changed()' is done only if callInfo was modified/updated.
         */
        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "callInfo(): callChanged=" +changed + " isCallLogInfo="+isCallLogInfo);
        if ( changed == true )
        {
            if ( isCallLogInfo == true )
            {
                callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()), callState, callFeature,
                    theLine.getInstance(), theLine.getDn(), theLine.getLineLabel(), theLine.getLineType());
            }
            else
            {
               callFeature.changed();
            }
        }

        // A number that callDialedNumber could not hand to the logger is sent now that callInfo
        // has run, then cleared so that it is sent only once.
        if (!dialedNumber.equals(""))
        {
            callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()),
                theLine.getInstance(),dialedNumber,partyName,
                theLine.getDn());
            dialedNumber = "";
            partyName = "";
        }

        // update EmbraceState for line type 3
        LineProperty theLineProperty = (LineProperty)SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(callHandle.getLineInstance()));
        if (theLineProperty.getLineFeature().getLineType()==3) {
            CallAgent.EmbraceCallInfoObject.set();
        }
    }

    /**
     * No comparison is made, so each call marks callFeature changed even when the value is the
     * same.
     */
    void updateGCID(String gcid) {
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "updateGCID","GCID="+gcid);
        }
        callFeature.setGCID(gcid);
    callFeature.changed();
    }

    /**
     * As with updateGCID, both ids are stored and the feature is marked changed unconditionally.
     */
    void updateUUID(String localUUID, String remoteUUID) {
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "updateUUID","localUUID="+localUUID + ", remoteUUID=" +remoteUUID);
        }
        callFeature.setLocalUUID(localUUID);
        callFeature.setRemoteUUID(remoteUUID);
        callFeature.changed();
    }

    void callHistoryInfo(int missedCalls)
    {
        // Passes the missed-call count with the current state, the feature and the line's identity
        // to the history logger.
        callHistoryLogger.setCallHistoryInfo(new Integer(callHandle.getValue()),
                    callState, callFeature, theLine.getInstance(),
                    theLine.getDn(),theLine.getLineLabel(),missedCalls);
    }

    void callHistoryData(int numberHuntGroupCallsMissed,
            int numberOpenLineCallsMissed,int lastCallType)
    {

    callHistoryLogger.setCallHistoryData(new Integer(callHandle.getValue()),
                callState, callFeature, theLine.getInstance(),
                theLine.getDn(),theLine.getLineLabel(),
                numberHuntGroupCallsMissed,numberOpenLineCallsMissed,lastCallType);
    }

    /**
     * A request that matches the current selection does nothing. Selecting moves the call to the
     * selected group. Deselecting moves it to the unspecified group in the idle, ringing and
     * remote states, or to the user group otherwise; this changes getWeight and so the sort order.
     */
    void callSelected(boolean callSelected)
    {
        if(callSelected == callFeature.getCallSelected())
            return;

        if(callSelected == true)
            callGroup = CallGroup.SELECTED_GROUP;
        else if (callState.equals(CallControlState.INACTIVE) ||
                callState.equals(CallControlState.RINGIN) ||
                callState.equals(CallControlState.REMOTEINUSE) ||
                callState.equals(CallControlState.REMOTEHOLD)
                )
           callGroup = CallGroup.UNSPECIFIED_GROUP;
        else
            callGroup = CallGroup.USER_GROUP;

        callFeature.setCallSelected(callSelected);
        callFeature.changed();
    }

    void callEndToEndSecurity(CallSecurity callSecurity)
    {
        // Only a real change is stored and marked changed.
        if(!callSecurity.equals(callFeature.getCallEndToEndSecurity()))
        {
            callFeature.setCallEndToEndSecurity(callSecurity);
            callFeature.changed();
        }
    }

    /**
     * If the logger rejects the number, it is kept for the next callInfo. If the logger accepts
     * it, the full call info is sent at once.
     */
    void callDialedNumber(String dialedNumber, String partyName)
    {
        if(!callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()),
            theLine.getInstance(),dialedNumber,partyName,
            theLine.getDn()))
        {
            this.dialedNumber = dialedNumber;
            this.partyName = partyName;
        } else {
            //callFeature has got the information
            callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()),
                callState, callFeature, theLine.getInstance(),
                theLine.getDn(), theLine.getLineLabel(), theLine.getLineType());
        }
    }

    /**
     * Forwarded to the logger as is, with no state kept here.
     */
    void updatePlacedCallInfo(String dialedNumber, String partyName)
    {
            callHistoryLogger.setPlacedCallInfo(new Integer(callHandle.getValue()),
                dialedNumber,partyName);
    }

    void callStatus(final String status) {

        callStatus = status;
        // A plain status resets the timeout, so a later subscribe replays 0.
        timeoutCS = 0;
        Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
        for (int i = 0; i < listeners.length; i++) {

            ((ICallListener)listeners[i]).callStatus(getCallNumberHandle(), status);

        }
    }

    void callStatus(final String status, final int status_timeout) {

        callStatus = status;
        timeoutCS = status_timeout;
        Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
        for (int i = 0; i < listeners.length; i++) {

            ((ICallListener)listeners[i]).callStatus(getCallNumberHandle(), status, status_timeout);

        }
    }

    void selectFeatureSet(ApplicationFeature[] features)
    {
        // Stored before listeners are told, so later subscribers get this set through subscribe.
        featureList.setFeatures(features);
        featuresChanged(features);
    }

    /**
     * Not stored; only listeners subscribed at this moment receive the list.
     */
    void selectFeatureList(CallControlFeatureList features)
    {
        Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallListener)listeners[i]).selectFeatureList(getCallNumberHandle(),
                features);
        }
    }

    void authorizationRequest(AuthorizationFeature authFeature) {

        Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallListener)listeners[i]).presentAuthorizationRequest(getCallNumberHandle(),
                authFeature);
        }
    }

    /**
     * Unlike addDialCharacter, this is sent in any call state.
     */
    void removeDialCharacter()
    {
        Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallListener)listeners[i]).removeDialCharacter(getCallNumberHandle());
        }
    }

    public void addDialCharacter(char c)
    {
        // Dial echo reaches listeners only while OFFHOOK; in other states the character is
        // dropped.
        if (callState.equals(CallControlState.OFFHOOK)) {
            Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
            for (int i = 0; i < listeners.length; i++) {
                ((ICallListener)listeners[i]).addDialCharacter(getCallNumberHandle(), c);
            }
        }
    }

    public void addDialString(String dialString)
    {
        // Same OFFHOOK rule as addDialCharacter, applied to a whole string.
        if (callState.equals(CallControlState.OFFHOOK)) {
            Interface[] listeners = listenerManager.getListeners(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);
            for (int i = 0; i < listeners.length; i++) {
                ((ICallListener)listeners[i]).addDialString(getCallNumberHandle(), dialString);
            }
        }
    }


    /**
     * Resets per-call state for a new handle: a fresh feature list, a new CallFeature named
     * "Call-" plus the ordinal, INACTIVE state, the unspecified group, and cleared status and
     * record fields. theLine, listeners, direction, mute state, user data and the media IP type
     * are left as they were.
     */
    void initialize(CallHandle callHandle)
    {
        isRegistered = true;

        isInitialized = true;
        // dispose the previous feature list before creating a new one
        if(featureList != null )
            featureList.dispose();
        featureList = new CallFeatureList();

        featureList.initialize();

        callDuration.startDuration();

        this.callHandle = callHandle;

        callFeature = new CallFeature("Call-" + ordinal);
        // Registering this object as manager means later CallFeature changes can reach
        // featureChanged.
        callFeature.setManager(this);
        callFeature.setCallDuration(callDuration);

        callState = CallControlState.INACTIVE;
        callGroup = CallGroup.UNSPECIFIED_GROUP;
        interceptDigits = false;
        featureChangeListener = null;
        userInvoked = false;

        recordEnabled = false;
        recordInvoker = 0;
        isRIUSet = false;

        callStatus = "";
        timeoutCS = 0;
    }

    /**
     * Reinitializes with the handle already held, then pushes an empty feature set, which also
     * notifies every listener.
     */
    void clear()
    {
        initialize(callHandle);
        selectFeatureSet(new ApplicationFeature[0]);
    }

    /**
     * The order matters. The call is first driven to INACTIVE while the line, listeners and
     * reservation still exist, so the line gets callEnd and listeners see the last update. Only
     * after that are listeners, the feature list, the proxies and the hook-switch reservation
     * released.
     */
    void dispose()
    {
        if (isInitialized)
        {

            callState(CallControlState.INACTIVE);

            isInitialized = false;
            isRegistered = false;
            clear();

            listenerManager.removeListenerType(iCallListenerClass == null ? iCallListenerClass = loadClass("cip.callagent.ICallListener") : iCallListenerClass);

            // Afterwards featureList is null, so subscribe, getCurrentFeatures and toXml need a
            // new initialize before use.
            featureList.dispose();
            featureList = null;

            // Proxies are removed from the current line's queue manager, the one setLine created
            // them on.
            theLine.getMessageQueueManager().removeProxy(callCmdSink);
            theLine.getMessageQueueManager().removeProxy(featureProxy);

            // The request is dropped before the reservation is disposed, and its queue proxy is
            // removed afterwards.
            if (hookSwitchReservation != null) {
                hookSwitchReservation.setRequested(false);
                hookSwitchReservation.dispose();
                hookSwitchReservation = null;
                theLine.getMessageQueueManager().removeProxy(hookSwitchReservationProxy);
                hookSwitchReservationProxy = null;
            }
        }
    }

    /**
     * Disposes the call unless it is connected or CallAgent preserves it as a held call. A kept
     * call shows the status text, gets an End softkey and optionally a mute softkey, and requests
     * the hook-switch resource so that going on hook can end it.
     */
    void outOfService()
    {
        isRegistered = false;
        if (callState.isConnected() == false && !CallAgent.getInstance().isPreservationHeldCall(this))
        {

            dispose();

        }
        else
        {
            // show the call preservation status string
            callStatus(PhraseTags.getPhraseText(PhraseTags.CMdownfeaturesdisabled));

      // features has two slots: slot 0 stays null unless a mute feature is found, and slot 1 is a
      // copy of END.
      if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
      {
        // softkeys: mute (if enabled in config) and End
        ApplicationFeature[] features =
        {
          null,
          (ApplicationFeature)CallControlFeature.END.copy()
        };

        if(CallAgent.getInstance().getSoftkeyHandler() != null) {
            try {
                PropertyManagerServices propMgr = SystemManager.getPropertyManager();
                // Mute is offered only when the vendor config enables it. On hook it is disabled;
                // off hook it is enabled, after flipping the monitor if that had disabled mute.
                if(((BooleanProperty)propMgr.getProperty("device.settings.config.vendorconfig.muteenable")).getValue() == true) 
                {
                    IntegerProperty prop =(IntegerProperty)propMgr.getProperty("device.mediamanager.hookswitchstate");
                    
                    if (prop != null && prop.getValue() == HookSwitchFeature.ON_HOOK.getId() )
                    {
                       if(CallAgent.getInstance().getSoftkeyHandler().getMuteFeature() != null)
                       {
                          CallAgent.getInstance().getSoftkeyHandler().getMuteFeature().setEnabled(false);
                       }
                       else
                       {
                          if(TraceDefaults.checkLevel(Level.WARN))
                          {
                             TraceDefaults.traceInterface.warn(getClass().getName(), "outOfService", "Unbale to getMuteFeature");
                          }
                       }
                    }
                    else 
                    {
                       if (CallAgent.getInstance().getSoftkeyHandler().isMuteDisabledByMonitor() == true) 
                       {
                           CallAgent.getInstance().getSoftkeyHandler().flipMonitor();
                       }
                       
                       if(CallAgent.getInstance().getSoftkeyHandler().getMuteFeature() != null)
                       {
                          CallAgent.getInstance().getSoftkeyHandler().getMuteFeature().setEnabled(true);
                       }
                       else
                       {
                          if(TraceDefaults.checkLevel(Level.WARN))
                          {
                             TraceDefaults.traceInterface.warn(getClass().getName(), "outOfService", "Unbale to getMuteFeature");
                          }
                       }
                    }

                    if (CallAgent.getInstance().getSoftkeyHandler().getMuteFeature() != null)
                    { 
                       features[0] = CallAgent.getInstance().getSoftkeyHandler().getMuteFeature();
                             if(TraceDefaults.checkLevel(Level.DEBUG)) {
                                 TraceDefaults.traceInterface.debug(getClass().getName(), "outOfService", "Inserting Softkey "+
                                 CallAgent.getInstance().getSoftkeyHandler().getMuteFeature().getLabel() + " "+
                                 CallAgent.getInstance().getSoftkeyHandler().getMuteFeature().getEnabled());
                             }
                    }
                    else
                    {
                       if(TraceDefaults.checkLevel(Level.WARN))
                       {
                          TraceDefaults.traceInterface.warn(getClass().getName(), "outOfService", "Unable to set featureSet[0]");
                       }
                    }
                }
               } catch(PropertyException e) {
                        if(TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.traceInterface.debug(getClass().getName(), "outOfService", e.toString());
                        }
                   }
            }

            // END is always enabled in the preserved feature set.
            features[1].setEnabled(true);
            selectFeatureSet(features);
            }
            
            // Created with the value 11 and this call as listener. When granted,
            // reservationGranted subscribes featureProxy to the hook switch.
            hookSwitchReservation = SystemManager.getResource("onhookswitch").createReservation(this, 11);
            hookSwitchReservationProxy = (IResourceListener.Proxy)theLine.getMessageQueueManager().createProxy(new IResourceListener.Dispatcher(this), IResourceListener.FAMILY);
            // Asks for the hook switch now; featureInvoked drops this request when the user hangs
            // up.
            hookSwitchReservation.setRequested(true);
        
            // turn on the call preservation flag for a held call
            CallAgent.getInstance().callPreservationActive();
        }
    }

    CallGroup getGroup()
    {
        return callGroup;
    }

    CallControlState getState()
    {
        return callState;
    }

    CallPrecedence getPrecedence()
    {
        return callFeature.getCallPrecedence();
    }

    boolean getIsPrivate()
    {
        return callFeature.callHasPrivacy();
    }

    PrivacySetting getPrivacySetting()
    {
        return callFeature.getCallPrivacy();
    }

    public void resourceAdded(ResourceReservation res, Resource resource) {}

    public void resourceRemoved(ResourceReservation res, Resource resource) {}

    /**
     * Only the onhookswitch resource is handled. Subscribing featureProxy routes its hook-switch
     * features into featureInvoked.
     */
    public void reservationGranted(ResourceReservation res, Resource resource) {

        // subscribe the Onhook resource
        if (resource.getName().equals("onhookswitch")) {
            MediaResource hookSwitchResource = (MediaResource)resource;
            hookSwitchResource.subscribe(featureProxy);
        }
    }

    /**
     * Unsubscribes and yields whenever onhookswitch is revoked, whatever the yieldable flag says.
     */
    public void reservationRevoked(ResourceReservation res, Resource resource, boolean yieldable) {

        // unsubscribe the Onhook resource
        if (resource.getName().equals("onhookswitch")) {
            MediaResource hookSwitchResource = (MediaResource)resource;
            hookSwitchResource.unsubscribe();
            res.yield();
        }
    }

/** Callable Methods */
    public CallHandle getCallHandle() {
        return callHandle;
    }

    /** Getter for property callDuration.
     * @return Value of property callDuration.
     */
    CallDuration getDuration() {
        return callDuration;
    }

    /**
     * Only an object of exactly class Call can be equal, and only when the weights match; anything
     * else returns false.
     */
    public boolean Equals(Sortable ref) {
        boolean result = false;
        if (ref.getClass() == (callClass == null ? callClass = loadClass("cip.callagent.Call") : callClass)) {
            Call call = (Call)ref;
            result = getWeight() == call.getWeight();
        }
        return result;
    }

    /**
     * Compares weights, except that when both calls are in the user group each state weight is
     * taken out first. Example: with weights g+p+s+d, two user-group calls are ordered by g+p+d
     * only.
     */
    public boolean lessThan(Sortable ref) {
        boolean result = false;
        if (ref.getClass() == (callClass == null ? callClass = loadClass("cip.callagent.Call") : callClass)) {
            Call call = (Call)ref;
            int thisWeight = getWeight();
            int callWeight = call.getWeight();
            //if both calls belong to USER_GROUP take into account their states
            if (callGroup.equals(CallGroup.USER_GROUP) &&
                call.getGroup().equals(CallGroup.USER_GROUP)) {
                    thisWeight -= getState().getWeight();
                    callWeight -= call.getState().getWeight();
            }
            result = thisWeight < callWeight;
        }
        return result;
    }

    int getWeight()
    {
        // Sum of the group, precedence, state and duration weights.
        return getGroup().getWeight() + getPrecedence().getWeight() + getState().getWeight() + callDuration.getWeightForCall();
    }

    /**
     * @param ipType - media IP protocol type
     */
    void setCallMediaInfo(int ipType){
        mediaIpType = ipType;
    }

    int getMediaIpType(){
        return mediaIpType;
    }

    /**
     * Writes one framed element holding the call's state, type, party names and numbers, hunt
     * pilot name, handle value, duration, status, security, precedence and feature list, in that
     * fixed order.
     */
    public void toXml(FileWriter xmlWriter) {
        new XmlFrameableImpl() {
            private static final String MY_TAG = "CiscoIPPhoneCallInfo";
            protected void printValue(FileWriter xmlWriter) {
                callState.toXml(xmlWriter);
                (callFeature.getCallType()).toXml(xmlWriter);
                (new CallingPartyName()).toXml(xmlWriter);
                (new CallingParty()).toXml(xmlWriter);
                (new CalledPartyName()).toXml(xmlWriter);
                (new CalledParty()).toXml(xmlWriter);
                (new HuntPilotName()).toXml(xmlWriter);
                (new CallReference()).toXml(xmlWriter);
                (new CallDurationXml(callDuration)).toXml(xmlWriter);
                (new CallStatus()).toXml(xmlWriter);
                (new CallSecurityXml()).toXml(xmlWriter);
                (new CallPrecedenceXml()).toXml(xmlWriter);
                // featureList is null after dispose, so this needs an initialized call.
                featureList.toXml(xmlWriter);
            }
            protected void printTagName(FileWriter xmlWriter) {
                xmlWriter.print(MY_TAG);
            }
        }.toXml(xmlWriter);
    }

    public int[] getCallHandleInfo() {
        CallNumberHandle cnh = getCallNumberHandle();
        // Four values in fixed order: call number, handle value, line instance and line type. It
        // needs theLine to be set.
        int retval[] = new int[4];
        retval[0] = cnh.callNumber;
        retval[1] = cnh.getValue();   //CallHandle.value
        retval[2] = cnh.getLineInstance();
        retval[3] = theLine.getLineType();
        return retval;
    }

    public CallFeature getCallFeature() {
        return callFeature;
    }

    public CallControlState getCallState() {
        return callState;
    }


     public Feature[] getCurrentFeatures() {
         // Cast from whatever array type the feature list returns.
         return (Feature[])featureList.getFeatures();

     }


    public boolean getUserInvoked() {
        // This value is true only between a user action and the end of the next callState pass,
        // which clears it.
        return userInvoked;
    }

    /** Getter for property direction.
     * @return Value of property direction.
     *
     */
    public int getDirection() {
        return direction;
    }

        public boolean isRecordEnabled()
    {
        return recordEnabled;
    }

    public void setRecordEnabled(boolean recordEnabled)
    {
        this.recordEnabled = recordEnabled;
    }

    public void setRecordInvoker(int recordInvoker)
    {
        this.recordInvoker= recordInvoker;
    }

    public int getRecordInvoker()
    {
        return this.recordInvoker;
    }

    public void setOnhookReason(int onhookReason){
        this.onhookReason = onhookReason;
    }

    public int getOnhookReason(){
        return this.onhookReason;
    }

    public int getLinetype(){
        // Needs theLine to be set.
        return this.theLine.getLineType();
    }
    /**
     *   Getter for property videoMute.
     *   @return True if call video mute is active.
     */
    public boolean getVideoMuteState() {
        return callFeature.isVideoMute();
    }

    /**
     *  Setter for property videoMute.
     *  @param videoMute The videoMute value to set
     */
    public void setVideoMuteState(boolean videoMute) {
       callFeature.setVideoMute(videoMute);
    }

    public void setShutterState(boolean show) {
       // Acts only on a CONNECTED call whose video availability is above 0. Video mute is the
       // opposite of show: show true unmutes, and the result is pushed to the native media layer
       // for index 0.
       if ((callState.getId() == CallControlState.CONNECTED.getId()) && (callFeature.getVideoAvail() > 0)) {
          setVideoMuteState(!show);
          JniNativeMsApi.setVideoMute(0, getVideoMuteState());
       }
    }


    /**
     * Emits the stored status, or an empty value when it is null, starts with "???", or equals the
     * connected filter phrase.
     */
    private final class CallStatus extends XmlFrameableImpl {
        private static final String MY_TAG = "CallStatus";
        public String toString() {
            String res = "";
            if (callStatus != null && !callStatus.startsWith("???") && !callStatus.equals(PhraseTags.getPhraseText(PhraseTags.STATUS_FILTER_CONNECTED))) {
                res = callStatus;
            }
            return res;
        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }

    /**
     * Static, so it is given the CallDuration explicitly. A duration of 0 prints an empty value
     * instead of "0".
     */
    private static final class CallDurationXml extends XmlFrameableImpl {
        private static final String MY_TAG = "CallDuration";

        private final CallDuration callDuration;

        CallDurationXml(CallDuration duration) {
            callDuration = duration;
        }

        public String toString() {
            long duration = callDuration.getDuration();
            String res = "";

            if (duration != 0) {
                res += duration;
            }
            return res;
        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }

    private final class CallReference extends XmlFrameableImpl {
        private static final String MY_TAG = "CallReference";
        public String toString() {
            // The handle value in decimal serves as the call reference.
            return Integer.toString(callHandle.getValue());
        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }

    private final class CalledParty extends XmlFrameableImpl {
        private static final String MY_TAG = "CalledPartyDirNum";
        public String toString(){
            // Party fields are read from callFeature at the moment of writing, so they reflect the
            // latest callInfo.
            return  callFeature.getCalledParty().partyNumber;
        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }

    private final class CalledPartyName extends XmlFrameableImpl {
        private static final String MY_TAG = "CalledPartyName";
        public String toString() {
            return  callFeature.getCalledParty().partyName ;

        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }

    private final class CallingParty extends XmlFrameableImpl {
        private static final String MY_TAG = "CallingPartyDirNum";
        public String toString() {
            return   callFeature.getCallingParty().partyNumber;
        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }

    private final class CallingPartyName extends XmlFrameableImpl {
        private static final String MY_TAG = "CallingPartyName";
        public String toString() {
             return   callFeature.getCallingParty().partyName;
        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }


    private final class HuntPilotName extends XmlFrameableImpl {
        private static final String MY_TAG = "HuntPilotName";
        public String toString() {
             // Taken from the hunt pilot party, which callInfo updates for both display and log
             // info.
             return   callFeature.getHuntPilotParty().partyName;
        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }

    private final class CallSecurityXml extends XmlFrameableImpl {
        private static final String MY_TAG = "CallSecurity";
        public String toString() {
            // Writes the id of the end-to-end security value, not its display text.
            return callFeature.getCallEndToEndSecurity().getId();
        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }
    private final class CallPrecedenceXml extends XmlFrameableImpl {
        private static final String MY_TAG = "CallPrecedence";
        public String toString() {
            // Relies on the precedence value's toString for its text.
            return callFeature.getCallPrecedence().toString();
        }
        protected void printValue(FileWriter xmlWriter) {
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }

    private static final class FeatureSet extends XmlFrameableImpl {
        private static final String MY_TAG = "FeatureSet";
        protected void printValue(FileWriter xmlWriter) {

            // Prints this object's own toString as the element value under the FeatureSet tag.
            xmlWriter.print(toString());
        }
        protected void printTagName(FileWriter xmlWriter) {
            xmlWriter.print(MY_TAG);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError with the original as its
     * cause. This lets field initializers and inline expressions call it without a try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError err = new NoClassDefFoundError();
            throw (NoClassDefFoundError)err.initCause(e);
        }
    }
}
