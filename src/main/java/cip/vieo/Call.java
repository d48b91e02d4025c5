package cip.vieo;

import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;

/**
 * Call relays call-agent feature changes for one call to the video interface, suppressing repeats,
 * and sends answer and end commands back through the call's command sink.
 */
final class Call implements ICallListener {
    private MessageQueueManager messageQueueManager;
    private InterfaceProxy callEventProxy;

    private ICall callCommandSink;

    private StringBuffer dialBuffer = new StringBuffer(24);

    private IVieo vieoInterface;
    private VieoProxy vieoProxy;

    protected CallNumberHandle callNumberHandle;

    private CallControlState currentCallState = CallControlState.INACTIVE;
    private CallFeature currentCallInfo;

    /**
     * The call is not subscribed to its own events until initialize runs; construction alone
     * registers nothing.
     */
    Call(CallNumberHandle callNumberHandle, ICall callCommandSink, MessageQueueManager messageQueueManager, 
    	 IVieo vieoInterface, VieoProxy vieoProxy) {
	this.callCommandSink = callCommandSink;
	this.messageQueueManager = messageQueueManager;
	this.vieoInterface = vieoInterface;
	this.vieoProxy = vieoProxy;
	this.callNumberHandle = callNumberHandle;
    }

    /**
     * Builds a label such as "Line-2:Call-5" from the handle's line instance and call number.
     */
    public String getName() {
	return new StringBuffer()
	    .append("Line-").append(callNumberHandle.lineInstance)
	    .append(":Call-").append(callNumberHandle.callNumber)
	    .toString();
    }


    /**
     * Sets the call's call number handle.
     *
     * @param numberHandle The new call number handle.
     */
    protected void setCallNumberHandle(CallNumberHandle numberHandle) {
	callNumberHandle = numberHandle;
    }

    /**
     * Forwards a state only when it differs from the last one sent, so repeated notifications of
     * the same state reach the video interface once.
     */
    private void callStateChanged(CallControlState state) {
	if (!currentCallState.equals(state)) { 
	    vieoInterface.callStateChanged(callNumberHandle, state);
	    // The stored state is updated after the forward, so if the forward throws, the next
	    // identical state is retried.
	    currentCallState = state;
	}
    }

    /**
     * Call info is always forwarded the first time and while the call is not INACTIVE; only in the
     * INACTIVE state are equal repeats suppressed.
     */
    private void callInfoChanged(CallFeature callInfo) {
        // Because currentCallInfo is checked for null first, the equals call never runs on a null
        // receiver; a null callInfo argument is still passed to equals and stored.
        if ((currentCallInfo == null) || 
	    (!currentCallState.equals(CallControlState.INACTIVE)) ||
	    (!currentCallInfo.equals(callInfo))) {
	    vieoInterface.callInfoChanged(callNumberHandle, callInfo);
	    currentCallInfo = callInfo;
       }
    }

    /**
     * A feature was changed.
     *
     * @param h The call handle being changed.
     * @param f The changed feature.
     */
    public void featureChanged(CallNumberHandle h, Feature f) {
	// While video is disabled, changes are dropped entirely and the cached state and info are left
	// untouched, so the first change after re-enabling is compared against stale values.
	if (vieoProxy.vieoEnabled) {
		// State must be updated before info, because the info filter reads currentCallState to
		// decide whether repeats are suppressed.
		callStateChanged(CallControlState.getState(f.getState()));
		// The cast assumes every feature delivered for a call is a CallFeature; any other type
		// throws ClassCastException here.
		callInfoChanged((CallFeature)f);
	}
    }

    /**
     * The service wants to start transferring digits to the interface.
     *
     * @param h The call handle requested.
     */
    public void startDigitIntercept(CallNumberHandle h) {
    }

    /**
     * The service wants to stop transferring digits to the interface.
     *
     * @param h The call handle requested.
     */
    public void stopDigitIntercept(CallNumberHandle h) {
    }

    /**
     * Add a character to the dialed digits.
     *
     * @param h The call handle being changed.
     * @param c The character to add.
     */
    public void addDialCharacter(CallNumberHandle h, char c) {
    }

    /**
     * Add a string of characters to the dialed digits.
     *
     * @param h The call handle being changed.
     * @param s The string to add.
     */
    public void addDialString(CallNumberHandle h, String s) {
    }

    /**
     * Removes a character from the dialed digits.
     *
     * @param h The call handle being changed.
     */
    public void removeDialCharacter(CallNumberHandle h) {
    }

    protected void answer() {
	// The second argument is passed as 0 for both answer and end.
	callCommandSink.featureInvoked(CallControlFeature.ANSWER, 0);
    }

    protected void end() {
	callCommandSink.featureInvoked(CallControlFeature.END, 0);
    }

    /**
     * A feature was changed.
     *
     * @param f The changed feature that makes up part of the call.
     */
    public void featureChanged(Feature f) {
    }

    /**
     * The call was activated or deactivated. Activation is a hint to enable
     * input (at least call control) and to provide a logical constraint on
     * calls "in progress". Often only one call is activated (and any other
     * new call is ended). The non-activated call is ended, or placed
     * "on hold", when subsequent calls become active.
     *
     * @param h The call handle activated or deactivated.
     * @param a True when activated, false when deactivated.
     */
    public void activate(CallNumberHandle h, boolean a) {
    }

    /**
     * The call progress status for call h changed to status string msg.
     *
     * @param h The call handle with changed progress.
     * @param msg The status string.
     */
    public void callStatus(CallNumberHandle h, String msg) {
    }

    /**
     * The call progress status for call h changed to status string msg with
     * auxilliary information a.
     *
     * @param h The call handle with changed progress.
     * @param msg The status string.
     * @param a Some other information.
     */
    public void callStatus(CallNumberHandle h, String msg, int a) {
    }

    /**
     * Called by the User to indicate the current FeatureSet.
     *
     * @param h The call handle.
     * @param fs The feature set for the call.
     */
    public void selectFeatureSet(CallNumberHandle h, Feature [] fs) {
    }

    /**
     * Called by the User to indicate the current FeatureList.
     *
     * @param h The call handle.
     * @param fl The feature list for the call.
     */
    public void selectFeatureList(CallNumberHandle h, CallControlFeatureList fl) {
    }

    /**
     * Called by the User to request authorization for a feature.
     *
     * @param h The call handle.
     * @param f The call control feature being authorized.
     */
    public void presentAuthorizationRequest(CallNumberHandle h, AuthorizationFeature f) {
    }

    protected void initialize() {
	// Events reach this call through a message-queue proxy rather than by direct calls, so
	// listener methods run on the queue's dispatch path.
	callEventProxy = messageQueueManager.createProxy(new ICallListener.Dispatcher(this), ICallListener.FAMILY);
	// Subscribing must follow proxy creation, since the proxy object is what gets registered with
	// the call.
	callCommandSink.subscribe((ICallListener.Proxy)callEventProxy);
    }

    protected void dispose() {
	// Unsubscribe before removing the proxy so no event is routed to a proxy that has already been
	// removed.
	callCommandSink.unsubscribe((ICallListener.Proxy)callEventProxy);
	messageQueueManager.removeProxy(callEventProxy);
    }

    protected void callInitialize() {
        // Resets only the state; the cached call info stays, so the next info for an inactive call
        // is still compared against it.
        currentCallState = CallControlState.INACTIVE;
    }

    protected void callClear() {
    }


    /* ********************************************************************************************
       ************** Implementation stubs of Interface required methods. (not needed) ************** 
       ******************************************************************************************** */

    /**
     * Pause the callback processing.
     */
    public void pauseMe() {
    }

    /**
     * Allow callback processing to resume.
     */
    public void resumeMe() {
    }

    /**
     * The call environment has had user-interaction.
     */
    protected void userInteraction() {
    }

    /**
     * Make the call "active" with respect to the Call Agent.
     */
    protected void activate() {
    }

    /**
     * Make the call "inactive" with respect to the Call Agent.
     */
    protected void deactivated() {
    }

}
