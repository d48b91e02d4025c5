/*
 * Manages one phone call that the application places so the voicemail server can play or record
 * audio, or run a phone-menu conversation, over it. connectCall checks the requested type, ends a
 * connected call whose UI need differs, re-checks the existing line and, when disconnected, places
 * a reverse trap call. To do that it dials the server pilot number, waits on trapLocker until the
 * call listener reports CONNECTED or a timeout passes, then sends the call id as DTMF. A property
 * listener on the device call count finds the new call and subscribes the call listener to it;
 * that listener wakes the waiter, hangs up on local hold and resets state when the call goes
 * inactive. An integer state field tracks progress, and a HangupThread is started after audio ends
 * or after a preemptive attempt, and told to exit when foreground audio begins.
 */
package cip.vvm.data.vmserver.soap;

import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICallListener;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.UriRegistry;
import cip.sys.SystemManager;
import cip.vvm.PhoneControl;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Application;
import cip.vvm.applayer.ConnectCallFailedException;
import cip.vvm.applayer.LineUnavailableException;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;

public class TrapCallController
{
    /**
     * Connection types accepted by connectCall; any other value throws IllegalArgumentException.
     * When disconnected, EXPLICIT and CONVERSATION set up a call, IMPLICIT returns without
     * dialing, and PREEMPTIVE makes one attempt, returns at once and leaves a hangup thread
     * running.
     */
    public static final int CONNECT_PLAYRECORD_TRAP_EXPLICIT = 0;
    public static final int CONNECT_PLAYRECORD_TRAP_IMPLICIT = 1;
    public static final int CONNECT_CONVERSATION_TRAP = 2;
    public static final int CONNECT_PREEMPTIVE_PLAYRECORD_TRAP = 3;
    
    /**
     * Internal states, numbered apart from the public connection types. The two FINISHED states
     * are not DISCONNECTED, so isDisconnected reports false after a failed attempt and the next
     * connectCall re-checks the line, which turns them back into DISCONNECTED unless the handler
     * reports a connection.
     */
    private static final int CONNECTED = 50;
    private static final int FINISHED_PREEMPTIVE_CALL_ATTEMPT = 51;
    private static final int FINISHED_ALL_CONNECTION_ATTEMPTS = 52;
    private static final int DISCONNECTED = 53;
    private static final int CONNECTION_SETUP = 54;
    
    /**
     * Id from vwmsCallHandler that identifies the call to the server; while it is null,
     * hangupTrapCall only resets state to DISCONNECTED.
     */
    private String trapCallID = null;
    /**
     * -1 until the first connectCall stores a type. Until connectCall assigns the new value, it
     * still holds the previous call's type, which the UI mismatch and preemptive timing checks
     * rely on.
     */
    private int connectionType = -1;
    private HangupThread hangupThread = null;
    /**
     * Set to false through hangupCallWhenTimeoutExpires to skip the next hangup thread;
     * audioFinished sets it back to true, so one opt-out covers one playback only.
     */
    private boolean startHangupThread = true;
    /**
     * Time of the last connectCall that passed validation; a preemptive call made less than 5000
     * ms earlier gets the repeated connection check instead of a single one.
     */
    private long lastConnectCallTime = 0;
    /**
     * Changed only through changeState, so every transition is logged.
     */
    private int state = DISCONNECTED;
    
    private Application application;
    private PhoneControl.VMWSCallHandler vwmsCallHandler;
    private PhoneControl.CallConnectionHandler callHandler;
    private ThreadPool threadPool;
    
    /**
     * Proxies from the application subscription. The property proxy is added to the property
     * manager before each dial and removes itself once a call owned by this app appears.
     */
    private IPropertyListener.Proxy propertyListenerProxy;
    private ICallListener.Proxy callListenerProxy;
    
    /** The CallControlDEVICE IConnection call we will connect audio to and dial the call ID for identification.*/
    private Call trapCall;
    
    /**
     * Monitor that connectReverseTrapCall waits on and featureChanged notifies when the call
     * reaches CONNECTED.
     */
    private Object trapLocker = new Object();
    
    /**
     * Watches the device call count while a reverse trap call is being dialed and picks up the
     * first call owned by APP_ID. When none exists, trapCall becomes null and the listener stays
     * registered for the next change.
     */
    private IPropertyListener propertyListener = new IPropertyListener() {
        public void propertyAdded(Property property) {
        }
    
        public void propertyChanged(Property property) {
            if (property.getName().equals("device.callagent.callcount")) {
                Call[] calls = CallAgent.getInstance()
                        .getCallsByExternalAppID(CallControlProperties.APP_ID);
                if (calls.length > 0) {
                    // The call object is replaced only when a different one is found, so an
                    // unchanged call keeps the same reference.
                    if (trapCall == null || calls[0] != trapCall) {
                        trapCall = calls[0];
                    }
                    Log.debug("", "Trap call created, trapCall=" + trapCall);
                } else {
                    trapCall = null;
                }
                // Once a call is known, the call listener is attached to it and the count listener
                // is removed, so the count is watched only from dial until a call appears.
                if (trapCall != null) {
                    trapCall.subscribe(callListenerProxy);
                    SystemManager.getPropertyManager().removeListener(
                            propertyListenerProxy);
                }
            }
        }
    
        public void propertyRemoved(Property property) {
        }
    };
    /**
     * Only featureChanged acts; the other callbacks are empty because this controller reacts
     * solely to call state changes.
     */
    private ICallListener trapCallListener = new ICallListener() {
        public void addDialCharacter(CallNumberHandle callNumberHandle, char digit) {}
        public void addDialString(CallNumberHandle callNumberHandle, String string) {}
        public void removeDialCharacter(CallNumberHandle callNumberHandle) {}
        public void startDigitIntercept(CallNumberHandle callNumberHandle) {}
        public void stopDigitIntercept(CallNumberHandle callNumberHandle) {}
        public void activate( final CallNumberHandle callNumberHandle, final boolean requestActivation){}
        
        
        public void callStatus(CallNumberHandle callnum, String status)
        {
        }
        
        public void callStatus(CallNumberHandle callnum, String status, int errCode)
        {
        }
        
        public void featureChanged(CallNumberHandle callnum,
                Feature callfeature)
        {
            if (callfeature instanceof CallFeature)
            {
                CallFeature callFeature = (CallFeature) callfeature;
                // CONNECTED wakes connectReverseTrapCall before its timeout; notify wakes a single
                // waiter, which is the one dialing thread.
                if (callFeature.getState() == CallControlState.CONNECTED
                        .getId())
                {
                    synchronized (trapLocker)
                    {
                        trapLocker.notify();
                    }
                }
                else if (callFeature.getState() == CallControlState.LOCALHOLD
                        .getId())
                {
                    // A trap call put on local hold is ended through callHandler; a
                    // VMServerException is logged and not rethrown.
                    try
                    {
                        // The handle comparison makes sure the event concerns this app's trap call
                        // and not another call the listener may hear about.
                        if (trapCall != null
                                && trapCall.getCallHandle().equals(callnum))
                        {
                            Log.debug("CallStateChanged",
                                    " trapCall turns to hold: " + trapCall);
                            callHandler.hangupCall();
                        }
                    }
                    catch (VMServerException e)
                    {
                        Log.error("TNPCallControl", "hangupTrapCall error "
                                + e.getMessage());
                        e.printStackTrace();
                    }
                }
                else if (callFeature.getState() == CallControlState.INACTIVE
                        .getId())
                {
                    // When the trap call goes inactive, the listener detaches and state becomes
                    // DISCONNECTED, so the next connectCall dials again.
                    if (trapCall != null
                            && trapCall.getCallHandle().equals(callnum))
                    {
                        Log.debug("CallStateChanged",
                                " trapCall turns to inactive: " + trapCall);
                        trapCall.unsubscribe(callListenerProxy);
                        trapCall = null;
                        changeState(DISCONNECTED);
                    }
                }
            }
        }
        
        public void selectFeatureList(CallNumberHandle callNumberHandle,
                CallControlFeatureList availCallControlFeatures)
        {
        }
        
        public void selectFeatureSet( CallNumberHandle callNumberHandle,
                Feature[] featureArray ) {}
        public void presentAuthorizationRequest(CallNumberHandle callNumberHandle,
                AuthorizationFeature callfeature)
        {
        }
    };
    
    /**
     * Subscribes both listeners through the application proxy; neither is attached to a source
     * until connectReverseTrapCall adds the property listener or a call is found.
     */
    public TrapCallController(ThreadPool threadPool, Application application,
            PhoneControl.VMWSCallHandler vwmsCallHandler,
            PhoneControl.CallConnectionHandler callHandler)
    {
        super();
        this.threadPool = threadPool;
        this.application = application;
        this.vwmsCallHandler = vwmsCallHandler;
        this.callHandler = callHandler;
        
        propertyListenerProxy = (IPropertyListener.Proxy) application
                .getAppProxy().subscribe(
                        IPropertyListener.FAMILY,
                        new IPropertyListener.Dispatcher(propertyListener));
        callListenerProxy = (ICallListener.Proxy) application.getAppProxy()
                .subscribe(
                        ICallListener.FAMILY,
                        new ICallListener.Dispatcher(trapCallListener));
    }
    
    /**
     * Called when audio playback has finished. If the call is still connected and
     * hangupCallWhenTimeoutExpires did not turn it off, a hangup thread is started
     * to end the call later.
     */
    public void audioFinished( boolean callDisconnected )
    {
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController()", "audioFinished() " + "callDisconnected=" + callDisconnected + " startHangupThread= " + startHangupThread);
        }
        // A disconnected call only resets state; the hangup thread starts only for a call that is
        // still up.
        if (callDisconnected) 
        {
            changeState(DISCONNECTED);
        }
        if (startHangupThread && !callDisconnected)
        {
            startHangupThread();
        }
        
        // Re-arms the default after each playback, whatever the flag was.
        startHangupThread = true;
    }
    
    /**
     * Sets the flag read by the next audioFinished; passing false keeps the call up after that
     * playback.
     */
    public void hangupCallWhenTimeoutExpires( boolean startHangupThread )
    {
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController", "hangupCallWhenTimeoutExpires() " + startHangupThread);
        }
        this.startHangupThread = startHangupThread;
    }

    /**
     * Ends the trap call unless there is none to end or it is running a conversation. For example,
     * state CONNECTED with type EXPLICIT and a known call sends END and sets DISCONNECTED; the
     * same state with type CONVERSATION returns and leaves state untouched.
     */
    public void hangupTrapCall() 
    {
        if ( trapCallID == null ) {
            Log.warn("TrapCallController", "hangupTrapCall() trapCallID null");
            changeState(DISCONNECTED);
            return;
        }
        
        // When the hangup thread itself calls this, it is not told to exit; any other caller
        // signals a running hangup thread to exit first.
        if (!currentThreadIsHangupThread()) 
        {
            exitHangupThread();
        }
        
        
        // Nothing to hang up while disconnected; a TUI conversation call is left running.
        if ( state == DISCONNECTED || (state != DISCONNECTED && isConnectionForTUIConversation()) ) { // don't interrupt a trap call already in progress

            if (Log.isDebugEnabled()) {
                Log.debug( "TrapCallController", "hangupTrapCall() not neccessary to call hangup: " 
                                + "state=" + state 
                                + " isConnectionForTUIConversation()=" + isConnectionForTUIConversation());
            }

            return;
        }
        
        // END is sent only when a call object is known, but state becomes DISCONNECTED either way.
        if ( trapCall != null ) {
            Log.debug("TrapCallController", "HangupTrapCall(), current callState=" + trapCall.getCallState());
            trapCall.getCallCmdSink().featureInvoked(CallControlFeature.END, 0);
        }

        changeState(DISCONNECTED);
        
        
    }
    
    /**
     * Synchronized, so the waits on this inside checkIfCallConnectedMultipleTimes and the trap
     * branch hold the needed monitor and release it while waiting.
     */
    public synchronized void connectCall( int connectionType ) throws VMServerException
    {
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController",  "start of connectCall method, connectionType= " + connectionType);
        }
        
        if ( connectionType != CONNECT_CONVERSATION_TRAP 
             && connectionType != CONNECT_PLAYRECORD_TRAP_EXPLICIT 
             && connectionType != CONNECT_PLAYRECORD_TRAP_IMPLICIT 
             && connectionType != CONNECT_PREEMPTIVE_PLAYRECORD_TRAP )
        {
            throw new IllegalArgumentException("connectCall() invalid connectionType(): " + connectionType);
        }
        
        // Runs before the new type is stored, because it compares the stored type with the
        // requested one.
        hangupCallIfConnectedAndUIRequirementDifferent(connectionType);
        
        // Preemptive requests leave any hangup thread running, since they do not play audio in the
        // foreground.
        if ( connectionType == CONNECT_PLAYRECORD_TRAP_EXPLICIT 
                || connectionType == CONNECT_PLAYRECORD_TRAP_IMPLICIT 
                || connectionType == CONNECT_CONVERSATION_TRAP )
        {
            exitHangupThread(); // since now playing audio in foreground
        }
        
        // Refreshes state from callHandler. For example, if the previous call was preemptive and
        // made 3000 ms ago, it may still be connecting, so the line is polled repeatedly; at 6000
        // ms a single check is made.
        if (!isDisconnected()) 
        {
            if (this.connectionType == CONNECT_PREEMPTIVE_PLAYRECORD_TRAP &&
                    (System.currentTimeMillis() - lastConnectCallTime) < 5000) {
                if (Log.isDebugEnabled())
                {
                    Log.debug("TrapCallController", "checking connection after previous preemptive call");
                }
                checkIfCallConnectedMultipleTimes();
            }
            else
            {
                checkIfCallConnected();
            }
        }
        
        lastConnectCallTime = System.currentTimeMillis();
        
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController",  "previous connectionType= " + this.connectionType);
        }
        
        // hangupTrapCall never ends a conversation call, so a connected conversation makes every
        // request fail here, including another conversation request.
        if ( state == CONNECTED && isConnectionForTUIConversation() ) 
        {
            throw new ConnectCallFailedException("call is connected and running TUI conversation");
        }
        
        // From here on, the type checks refer to the new request.
        this.connectionType = connectionType;
        
        // Only DISCONNECTED leads to dialing; CONNECTED, and CONNECTION_SETUP, which
        // checkIfCallConnected keeps, reuse the existing call.
        if ( state == DISCONNECTED )
        {
            if ( this.connectionType == CONNECT_PREEMPTIVE_PLAYRECORD_TRAP )
            {
                // A preemptive attempt never throws: whatever the outcome, state becomes
                // FINISHED_PREEMPTIVE_CALL_ATTEMPT, and the hangup thread deals with the call.
                connectReverseTrapCall();
                changeState(FINISHED_PREEMPTIVE_CALL_ATTEMPT);
                // start hangup thread so that call is disconnected idle
                startHangupThread();
                return; // return to the caller immediately
            }
            // An implicit playback does not set up a new call.
            else if (this.connectionType == CONNECT_PLAYRECORD_TRAP_IMPLICIT)
            {
                return;
            }
            
            if(Log.isDebugEnabled()){
                Log.debug("TrapCallController","no existing trap call, establishing new call . . .");
            }
            // Chooses between the reverse trap path, where the phone dials the server and sends
            // the id, and the direct trap call placed through vwmsCallHandler.
            if (!CallControlProperties.USE_TRAP_INSTEAD_OF_REVERSE_TRAP)
            {
                // The bound of 1 allows a single attempt, so the continue branch ends the loop as
                // well. After DTMF the state is CONNECTION_SETUP, and polling turns it into
                // CONNECTED or leaves it.
                for (int i=0; i < 1; i++) // retry loop
                {
                    connectReverseTrapCall();
                    if (state == CONNECTION_SETUP) {
                        checkIfCallConnectedMultipleTimes();
                    }
                    if (state == CONNECTED) 
                    {
                        if (Log.isDebugEnabled())
                        {
                            Log.debug("TrapCallController", "connectCall Reverse Trap Call Connected at retry: " + i);
                        }
                        break; // trap call is connected
                    }
                    else if ( quitRetryCall() ) 
                    {
                        if (Log.isDebugEnabled())
                        {
                            Log.debug("TrapCallController", "connectCall() quitRetryCall is true");
                        }
                        break;
                    }
                    else
                    {
                        continue; // continue trying to connect
                    }
                }
                // Setting FINISHED_ALL_CONNECTION_ATTEMPTS before throwing makes isDisconnected
                // false, so the next connectCall re-checks the line before dialing.
                if (state != CONNECTED)
                {
                    changeState(FINISHED_ALL_CONNECTION_ATTEMPTS);
                    throw new ConnectCallFailedException("Reverse Trap Call never connected");
                }
            }
            else
            {
                // The direct path places the call, then waits a fixed 1000 ms on this monitor
                // without changing state.
                trapCallID =  vwmsCallHandler.placeTrapCall(CallControlProperties.TRAP_CALL_NUMBER,
                        4);
                try 
                {
                    synchronized (this) 
                    {
                        // XXX should make async but requires additional state
                        wait(1000);
                    }
                }
                catch (InterruptedException ie) 
                {
                    Log.warn("TrapCallController", "connectCall Thread sleep interrupted after Trap call : "
                        + ie.getMessage());
                }
            }
        }
        else if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController", "Existing Trap call connected . . . ID : " + getCurrentlyUsedTrapCallID());
        }
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController",  "end of connectCall method");
        }
    }
    
    public boolean isConnectionForTUIConversation()
    {
        return connectionType == CONNECT_CONVERSATION_TRAP;
    }
    
    public String getCurrentlyUsedTrapCallID()
    {
        return trapCallID;
    }
    
    /**
     * False for CONNECTED, CONNECTION_SETUP and both FINISHED states.
     */
    public boolean isDisconnected() 
    {
        return state == DISCONNECTED;
    }

    private void changeState(int newState)
    {
        Log.info("TrapCallController", "changeState() " + state + " -> " + newState);
        this.state = newState;
    }


    /**
     * The hangup thread is identified by comparing thread names, not thread objects.
     */
    private boolean currentThreadIsHangupThread()
    {
        return hangupThread != null && hangupThread.getThreadName().equals(Thread.currentThread().getName());
    }

    /**
     * Only signals the thread; it does not wait for it to stop.
     */
    private void exitHangupThread()
    {
        if (Log.isDebugEnabled()) {
            Log.debug("TrapCallController", "exitHangupThread");
        }
        if ( hangupThread != null )
        {
            hangupThread.setExitSignal();
        }
    }

    /**
     * CONNECTED only when the handler confirms a connection. A failed check keeps
     * CONNECTION_SETUP, so a call still being identified by DTMF is not dropped to DISCONNECTED.
     */
    private void checkIfCallConnected() throws VMServerException {
        if (callHandler.isCallConnection()) 
        {
            changeState(CONNECTED);
        }
        else if (state != CONNECTION_SETUP)
        {
            changeState(DISCONNECTED);
        }
    }

    /**
     * Polls up to NUM_CONNECTION_TEST_RETRIES times, stopping early on quitCallSetup or CONNECTED.
     * wait needs this monitor, which holds because only connectCall calls it. With, say, 3 retries
     * and a 500 ms delay, a call that never connects costs three checks and about 1500 ms.
     */
    private void checkIfCallConnectedMultipleTimes() throws VMServerException {
        for (int i=0; i < CallControlProperties.NUM_CONNECTION_TEST_RETRIES; i++) 
        {
            if ( quitCallSetup() ) 
            {
                if (Log.isDebugEnabled())
                {
                    Log.debug("TrapCallController", "checkIfCallConnectedMultipleTimes(): quitCallSetup true");
                }
                break;
            }
            checkIfCallConnected();
            if (state != CONNECTED ) 
            {
                try 
                {
                    wait(CallControlProperties.CHECK_CONNECTION_DELAY);
                }
                catch(InterruptedException ie) 
                {
                    Log.warn("TrapCallController", "Sleep before isConnected checks interrupted");
                }
            }
            else
            {
                if (Log.isDebugEnabled())
                {
                    Log.debug("TrapCallController", "connectReverseTrapCall: isConnected true at retry : " + i);
                }
                break;
            }
        }
    }

    /**
     * Dials the reverse trap pilot, waits for the trap call to connect and then
     * sends the new call id as DTMF; a call that did not connect is ended.
     */
    private void connectReverseTrapCall() throws VMServerException
    {
        // A new id is taken for each attempt, before the quit check, so even an abandoned attempt
        // replaces the stored id.
        trapCallID =  vwmsCallHandler.getNewCallId();
        if ( quitCallSetup() ) 
        {
            if (Log.isDebugEnabled())
            {
                Log.debug("TrapCallController", "connectReverseTrapCall(): quitCallSetup1 true");
            }
            return;
        }
        // Registered before dialing so the call count change caused by the new call is seen.
        SystemManager.getPropertyManager().addListener(
                propertyListenerProxy, "device.callagent.callcount");
        placeReverseTrapCall();
        try {
            // A conversation call waits 250 ms longer; for example, a CALL_CONNECT_DELAY of 2000
            // gives 2250 ms.
            long delay =  isConnectionForTUIConversation() ? CallControlProperties.CALL_CONNECT_DELAY+250 : CallControlProperties.CALL_CONNECT_DELAY;
            synchronized(trapLocker) {
                // Returns on the notify from featureChanged or on timeout. There is no loop around
                // it, so any wakeup ends the wait and the call state is read directly.
                trapLocker.wait(delay);
            }
            Log.debug("TrapCallController", "exit from trap call watching loop");
            // trapCall is set by the property listener; null here means no call from this app
            // appeared within the delay.
            if (trapCall != null) {
                if (trapCall.getCallState().equals(
                        CallControlState.CONNECTED)) {
                    // Connection is marked as set up, not complete; the DTMF id lets the server
                    // match the call, and later checks confirm CONNECTED.
                    changeState(CONNECTION_SETUP);
                    sendCallIDAsDTMF();
                } else { // not connected - disconnect call.
                    Log.debug("TrapCallController", "Trap call failed to connect!");
                    trapCall.getCallCmdSink().featureInvoked(
                            CallControlFeature.END, 0);
                }
            } else {
                Log.debug("TrapCallController", "Unable to create trap call!");
            }
        } catch (InterruptedException e) {
            // Removed here only on interrupt; otherwise the property listener removes itself after
            // finding the call.
            SystemManager.getPropertyManager().removeListener(propertyListenerProxy);
            Log.debug("InterruptedException", "remove call count listener");
        }
    }


    private void flushSentDigitsIfConnectFailed()
    {
        if (Log.isDebugEnabled()) {
            Log.debug("TrapCallController", "flushSentDigitsIfConnectFailed()");   
        }
        // Digits are flushed only when the call did not reach CONNECTED.
        if ( state != CONNECTED ) {
            flushSentDigits();
        }
    }

    private void flushSentDigits()
    {
        doPlatformRequest("Dial:");
    }

    /**
     * Ends the current call when its conversation-or-not need differs from the request, then waits
     * 200 ms on this monitor. For example, a connected EXPLICIT call with a CONVERSATION request
     * is ended; a connected CONVERSATION call with an EXPLICIT request is matched, but
     * hangupTrapCall leaves it up.
     */
    private void hangupCallIfConnectedAndUIRequirementDifferent(int requestedConnectionType)
    {
        // if call is currently connected and we are asking to connect with different UI requirements, we must end call first
        if (!isDisconnected() && isConnectionForTUIConversation() != (requestedConnectionType == CONNECT_CONVERSATION_TRAP) )
        {
            if (Log.isDebugEnabled())
            {
                Log.debug("TrapCallController", "makePlaybackCall: requested new useAppUI. ending call");
            }
            hangupTrapCall();
            try
            {
                synchronized(this)
                {
                    wait(200);
                }
            }
            catch (InterruptedException e)
            {
                Log.warn("TrapCallController", "hangupCallIfConnectedAndUIRequirementDifferent(), Thread sleep interrupted after hang up : "
                        + e.getMessage());
            }
        }
    }

    private void placeReverseTrapCall() throws VMServerException
    {
        if (Log.isDebugEnabled()) 
        {
            Log.debug("TrapCallController", "start of placeReverseTrapCall method");
        }

        // The UI focus flag is true for every type except conversation.
        dialNumber(vwmsCallHandler.getReverseTrapPilot(), connectionType != CONNECT_CONVERSATION_TRAP);

        if (Log.isDebugEnabled()) 
        {
            Log.debug("TrapCallController", "end of placeReverseTrapCall method");
        }
    }

    PhoneControl.VMWSCallHandler getVMWSCallHandler() {
        return vwmsCallHandler;
    }

    /**
     * Sends the call id down line as DTMF to identify the call
     */
    private void sendCallIDAsDTMF() throws VMServerException
    {
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController", "start of sendCallIDAsDTMF method");
        }
        // With the Unity Connection setting, the id is wrapped in * and #; for example, 1234 is
        // sent as *1234#.
        String modifiedTrapCallID = getCurrentlyUsedTrapCallID();
        
        if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION)
        {
            modifiedTrapCallID = "*" + getCurrentlyUsedTrapCallID() + "#";
        }
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController", "modified trapCallID : " + modifiedTrapCallID);
        }
        sendDigitsDownLine(modifiedTrapCallID);
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController", "end of sendCallIDAsDTMF method");
        }
    }

    /**
     * Branch order matters: an exiting app always quits, a conversation otherwise never quits, and
     * a preemptive call in focus continues. Any other case quits when the app is out of focus or
     * the wrong screen shows, so a preemptive call out of focus quits.
     */
    private boolean quitCallSetup()
    {
        boolean quit = false;
        if (application.isAppExiting())
        {
            quit = true;
        }
        else if (this.isConnectionForTUIConversation())
        {
            quit = false; // ignore focus, if UI is showing move on
        }
        else if (isConnectionPreemptive() && application.isAppInFocus()) // preemptive playRecord audio goes on only when app is in focus
        {
            quit = false;
        }
        else if (!application.isAppInFocus() || !isCorrectScreenDisplayedForCall())
        {
            quit = true;
        }
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController", "quitCallSetup() " + quit);
        }
        return quit;
    }
    
    // no accomodation for preemptive, only registers focus change changes or VMS not UI needs
    private boolean quitRetryCall() 
    {
        // Unlike quitCallSetup, a conversation quits here, and a preemptive call gets no
        // exception: it continues only when in focus with the correct screen.
        boolean quit = false;
        if (application.isAppExiting()) 
        {
            quit = true;
        }
        else if (this.isConnectionForTUIConversation()) 
        {
            quit = true; // no way to display UI since trap call failed
        }
        else if (!application.isAppInFocus() || !isCorrectScreenDisplayedForCall()) 
        {
            quit = true;
        }
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController", "quitRetryCall() " + quit);
        }
        return quit;
    }
    
    private boolean isCorrectScreenDisplayedForCall() 
    {
        boolean isOK = application.isCorrectScreenDisplayedForCall();
        if (Log.isDebugEnabled())
        {
            Log.debug("TrapCallController", "isCorrectScreenDisplayed() " + isOK);
        }
        return isOK;
    }
    
    private boolean isConnectionPreemptive()
    {
        return connectionType == CONNECT_PREEMPTIVE_PLAYRECORD_TRAP;
    }


    /**
     * Any active hangup thread is signalled first and then replaced without waiting for it, so
     * only the newest instance is tracked.
     */
    private void startHangupThread()
    {
        if (Log.isDebugEnabled()) {
            Log.debug("TrapCallController", "startHangupThread()");
        }
        
        if ( hangupThread != null ) 
        {
            if ( hangupThread.isActive() ) {
                exitHangupThread();
            }
        }
        
        hangupThread = new HangupThread(threadPool, vwmsCallHandler);
        hangupThread.activateThread();
    }


    /**
     * Dials only when the device reports fully registered and either this controller is not
     * disconnected or no other app's call is connected; otherwise LineUnavailableException is
     * thrown. For example, state DISCONNECTED while another app's call is active throws.
     */
    public void dialNumber(final String phoneNumber, boolean uiFocusExtremlyImportant) throws VMServerException
    {
        if ( ((BooleanProperty) SystemManager.getPropertyManager().
                            getProperty("device.settings.fullyregistered")).getValue()
                && (state != DISCONNECTED || !isNonVisualVoicemailCallConnected())) 
        {
            // end a connected call that was made for different UI needs before dialing
            hangupCallIfConnectedAndUIRequirementDifferent(CONNECT_CONVERSATION_TRAP);

            // The boolean settings go to the dial proxy as 1 or 0; audible feedback is always 0.
            application.getDialReservationProxy().quickDialUri(ServiceRegistry.get().getPhone().getDTMFLine(), phoneNumber, CallControlProperties.APP_ID, keepUIFocusAsString(uiFocusExtremlyImportant), getAudiblefeedback(false));
            return;
        }

        throw new LineUnavailableException("Reverse Trap Call never connected");
    }

    public void sendDigitsDownLine(String digits)
    {
        // Digits go out on the dial reservation proxy under APP_ID with feedback off.
        application.getDialReservationProxy().sendDigitsUri(digits, CallControlProperties.APP_ID, getAudiblefeedback(false));
    }

    /**
     * Maps the boolean to 1 or 0 for the dial proxy.
     */
    private int getAudiblefeedback(boolean doIt)
    {
        return doIt ? 1 : 0;
    }

    /**
     * Maps the boolean to 1 or 0 for the dial proxy, despite the method name.
     */
    private int keepUIFocusAsString(boolean uiFocusExtremlyImportant)
    {
        return uiFocusExtremlyImportant ? 1 : 0;
    }

    public void doPlatformRequest(String uri) 
    {
        UriRegistry.executeUri(uri);
    }

    /**
     * @return true if a call is active other than a single call of this app
     */
    private boolean isNonVisualVoicemailCallConnected() {
        // Calls in any state except remote in use, remote hold or ring-in count as connected. With
        // 0 such calls the result is false. With 1 it is false only if it belongs to APP_ID. With
        // 2 or more it is true whatever they belong to.
        Call[] connectedCalls = CallAgent.getInstance().getCallsExceptStates(
                new CallControlState[] {CallControlState.REMOTEINUSE, 
                        CallControlState.REMOTEHOLD, CallControlState.RINGIN });
        if (connectedCalls.length == 0) {
            // Not even a voicemail voice call connected
            return false;
        } else if (connectedCalls.length == 1) {
            if (connectedCalls[0].getCallHandle().getExternalAppId().equals(CallControlProperties.APP_ID)) {
                return false;
            } 
            else 
            {
                return true;
            }
        }
        return true;
    }
    
    /**
     * Same lookup as the property listener: the first call owned by APP_ID, or null when there is
     * none.
     */
    private Call getTrapCall() 
    {
        Call[] calls = CallAgent.getInstance().getCallsByExternalAppID(CallControlProperties.APP_ID);
        return calls.length > 0 ? calls[0] : null;
    }

} // end class
