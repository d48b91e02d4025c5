package cip.vieo;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.callagent.ICallAgent;
import cip.callagent.ICallAgentListener;
import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.logger.Level;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;

/**
 * Overview monitors an individual device and reports it's 
 * status to the Video server. 
 *
 */

final class Overview implements ICallAgentListener, IFeatureListener {
    /**
     * Overview receives call-agent events, creates a Line per line feature and hands lines to the
     * VieoProxy, which owns them.
     */
    private MessageQueueManager messageQueueManager;
    private InterfaceProxy callAgentEventProxy;
    private final ICallAgent callAgentCmdSink;
    private final IVieo vieoInterface;
    private final VieoProxy vieoProxy;

    private boolean lineInitialized = false;
    
    private InterfaceProxy featureEventProxy;
    
    public Overview(ICallAgent callAgent, MessageQueueManager messageQueueManager,
	    IVieo vieo) {
	callAgentCmdSink = callAgent;
	this.messageQueueManager = messageQueueManager;
	this.vieoInterface = vieo;
	// The VieoProxy is built here and owned by this Overview; it is initialized and disposed along
	// with it.
	vieoProxy = new VieoProxy(this, vieoInterface, this.messageQueueManager);
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			"Vieo Overview created");
        }
    }

    /* ********************************************************************************************
       ************** Implementation of ICallAgentListener methods  ********************************* 
       ******************************************************************************************** */

    /**
     * The Call Agent environment has had user-interaction.
     */
    protected void userInteraction() {
    }

    /**
     * The Call Agent is available.
     */
    public void available() {
	/* !!!! So what do we do here but wait....*/
    }

    /**
     * The Call Agent is not available.
     */
    public void unavailable() {
    }

    /**
     * Creates a line instance.
     * Handler should create a new user interface corresponding to the LineFeature and
     * enable it. The AvailableFeatures is a mask for which features are supported so that
     * changes in the LineFeatures can be propagated out to the user.
     *
     * @param instance The line instance.
     * @param lineFeature The LineFeature for the line to create.
     * @param av The AvailableFeatures for the set of features supported
     * on the line to create.
     * @param lineCommandSink The channel to send commands back upstream.
     */
    public void createLine(int instance, LineFeature lineFeature, Feature av,
        ILine lineCommandSink) {
        // The line instance and DN come from the LineFeature, not from the instance argument, so
        // the two are assumed to agree.
        Line line = new Line(lineCommandSink, messageQueueManager, vieoInterface, vieoProxy,
		lineFeature.getInstance(), lineFeature.getDn());
        // The Line is not initialized here; the proxy receives it uninitialized, keyed by the
        // boxed instance number.
        vieoProxy.addLine(new Integer(lineFeature.getInstance()), line);
    }

    public void disposeLine(LineFeature lineFeature) {
        // Removal uses the same boxed instance key as createLine, relying on Integer equality
        // rather than identity.
        vieoProxy.removeLine(new Integer(lineFeature.getInstance()));
    }

    public void setLineFeature(LineFeature l) {
    }

    /**
     * Creates a speed dial instance.
     * Handler should create a new user interface corresponding to the SpeedDialFeature 
     * and enable it.
     *
     * @param instance The speed dial instance.
     * @param speedDialFeature The SpeedDialFeature of the speed dial to create.
     */
    public void createSpeed(int instance, SpeedDialFeature speedDialFeature) {
    }

    public void disposeSpeed(SpeedDialFeature speedDialFeature) {
    }

    public void setSpeedFeature(SpeedDialFeature s) {
    }

    /**
     * Creates a user interface for a feature.  
     * Handler should create a new user interface corresponding to the given Feature
     * and enable it. 
     *
     * @param instance The interface instance.
     * @param feature The feature to add.
     */
    public void createDynamicFeature(int instance, Feature feature) {
    }

    public void disposeDynamicFeature(Feature f) {
    }

    public void setDynamicFeature(Feature f) {
    }

    
    /* ********************************************************************************************
       ************** Implementation stubs of Interface required methods. (not needed) ************** 
       ******************************************************************************************** */

    /**
     * A feature was invoked.
     *
     * @param f the feature invoked.
     * @param status 0 if success, non-zero if failed.
     */
    public void featureInvoked(Feature f, int status) {
    }

    /**
     * Coarse on/off of the Call Agent.
     *
     * @param on true/false = on/off.
     */
    public void activate(boolean on) {
    }

    /**
     * The characteristics of the call agent changed.
     *
     * @param resetRPC true means the RPC between the agent and the system.
	 * has been areset.
     */
    public void unregistered(boolean resetRPC) {
	// Marks lines as needing initialization again after the agent unregisters; dispose reuses this
	// path.
	lineInitialized = false;
    }

    /**
     * Guiding principle is "I want to see these features now." The selected feature set.
     *
     * @param fs Set of features set in the call agent.
     */
    public void selectFeatureSet(Feature [] fs) {
    }

        public void statusDisplay(String info) {

        }
        public void notifyDisplay(String message, int w1, int w2) {

        }
        public void notifyDisplay(String message, int w1) {

        }
        public void notifyDisplay(String message, int name, int w1, int w2) {

        }
        public void notifyClear(int w1) {

        }

    /** Updates to a note property.
     *
     * @param index An Enum value indicating the property's index.
     * @param oldValue The old value.
     * @param newValue The new value.
     */
    public void childUpdate(int index, Object oldValue, Object newValue) {
    }


    /**
     * Creates the event proxy but does not subscribe; events only flow after enable.
     */
    protected void initialize() {
        callAgentEventProxy = messageQueueManager.createProxy(
            new ICallAgentListener.Dispatcher(this), ICallAgentListener.FAMILY);
	vieoProxy.initialize();
    }

    /**
     * Order: reset state, release the video proxy, then remove the event proxy; there is no
     * unsubscribe here, so disable is expected to run first.
     */
    protected void dispose() {
        unregistered(false);
	vieoProxy.dispose();
        messageQueueManager.removeProxy(callAgentEventProxy);
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			"Vieo Overview disposed");
        }
    }

    protected void enable() {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			"XXXX callAgentCmdSink.subscribe((ICallAgentListener.Proxy)callAgentEventProxy)");
        }
	// Subscribing is what starts createLine and other call-agent events arriving.
	callAgentCmdSink.subscribe((ICallAgentListener.Proxy)callAgentEventProxy);
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			"Vieo enabled");
        }
    }

    protected void disable() {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			"XXXX callAgentCmdSink.unsubscribe((ICallAgentListener.Proxy)callAgentEventProxy)");
        }
	// Video state is cleaned up before unsubscribing so leftover lines and calls are released
	// while events can still be accounted for.
	vieoProxy.cleanUp();
	callAgentCmdSink.unsubscribe((ICallAgentListener.Proxy)callAgentEventProxy);
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			"Vieo disabled");
        }
    }

    /**
     *
     * @param t the KeypadKey.
     */
    protected void processKeyUpEvent(KeypadKey t) {
    }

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
     * Mobile Bluetooth connection established.
     * @param id phone instance.
     * @param type type of mobile connected to.
     */
    public void mobileConnected(int id, int type) {
    }

    /**
     * Mobile Bluetooth connection disconnected.
     * @param id phone instance.
     * @param type type of mobile connected to.
     */
    public void mobileDisconnected(int id, int type) {
    }

    /**
     * Mobile Bluetooth connection battery.
     * @param id phone instance.
     * @param type type of mobile connected to.
     * @param batt The mobile battery level.
     */
    public void mobileBatteryStatus(int id, int type, int batt) {
    }

    /**
     * Mobile Bluetooth connection  signal.
     * @param id phone instance.
     * @param type type of mobile connected to.
     * @param signal The mobile signal level.
     */
    public void mobileSignalStatus(int id, int type, int signal) {
    }

    /**
     * Mobile Bluetooth connection service.
     * @param id phone instance.
     * @param type type of mobile connected to.
     * @param service The mobile service level.
     */
    public void mobileServiceStatus(int id, int type, boolean service) {
    }

    /**
     * Update DN changed by user.
     *
     * @param id - line instance.
     * @param dnIndex - index into the DN vector property.
     * @param oldDnStr - old Dn string.
     * @param newDnStr - new Dn string.
     * @param newDispStr - new display string.
     * @param type - flag type of SW update, i.e. SW Instruments etc..
     */

    public void updateLineDn(int id,int dnIndex ,String oldDnStr ,String newDnStr, String newDispStr, int type) {
    }

}
