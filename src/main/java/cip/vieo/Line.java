package cip.vieo;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallHandle;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICall;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineProperty;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Line monitors an individual device and reports it's 
 * status to the Video server. 
 *
 */

final class Line implements ILineListener, IFeatureListener {
    private final ILine lineCommandSink;
    private MessageQueueManager messageQueueManager;
    private InterfaceProxy lineEventProxy;

    private IVieo vieoInterface;
    
    private VieoProxy vieoProxy;

    /**
     * Maps each CallNumberHandle to its Call; the Hashtable is synchronized, but lookup relies on
     * the handle's equals and hashCode.
     */
    private final Hashtable callTable;
    
    protected int lineInstance;
    protected String dn;

    public Line(ILine lineCommandSink, MessageQueueManager messageQueueManager,
		IVieo vieoInterface, VieoProxy vieoProxy, int lineInstance, String dn) {
	callTable = new Hashtable();
	this.lineInstance = lineInstance;
	this.lineCommandSink = lineCommandSink;
	this.messageQueueManager = messageQueueManager;
	this.vieoInterface = vieoInterface;
	this.vieoProxy = vieoProxy;
	this.dn = dn;

        System.out.println("Vieo Line created ");

    }

    /**
     * Property listener for this line's LineProperty; the cast throws if another property type is
     * delivered.
     */
    private IPropertyListener thePropertyListener = new IPropertyListener() {
	    public void propertyChanged(Property property) {
		LineProperty lineProperty = 
		    (LineProperty)property;
	    }

	    public void propertyAdded(Property property) {
	    }

	    public void propertyRemoved(Property property) {
	    }
	};


    /**
     * A feature was invoked.
     *
     * @param feature the feature invoked.
     * @param status 0 if success, non-zero if failed.
     */
   public void featureInvoked(Feature feature, int status) {
    }

    /**
     * A call is about to be created on this line.
     *
     * @param h The handle representing the call.
     * @param c The command sink for the new call.
     */
    public void callCreated(CallNumberHandle h, ICall c) {
	// Each created call gets its own Call, subscribed before it is stored, so events can arrive
	// before callBegin.
	CallNumberHandle callNumberHandle = h;
	Call call = new Call(h, c, messageQueueManager, vieoInterface, vieoProxy);
	call.initialize();
	// A second callCreated with an equal handle replaces the stored Call without disposing the
	// earlier one.
	callTable.put (callNumberHandle, call);
    }

    /**
     * A call was destroyed on this line.
     *
     * @param h The handle representing the call.
     */
    public void callDisposed(CallNumberHandle h) {
	// Unknown handles are only traced at INFO level; no exception reaches the caller.
	CallNumberHandle callNumberHandle = h;
	Call c = getCall(callNumberHandle);
	if (c != null) {
	    // Removed from the table before dispose so the call cannot be found while it is being torn
	    // down.
	    callTable.remove(callNumberHandle);
	    c.dispose();
	} else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			"Vieo Line callDisposed call NOT FOUND!!!");
            }
	}
    }

    /**
     * Returns null when the handle has no entry.
     */
    private Call getCall(CallHandle h) {
	if (callTable.containsKey(h)) {
	    return (Call)callTable.get(h);
	}
	return null;
    }

    /**
     * A call has begun on this line.
     *
     * @param h The handle representing the call.
     */
    public void callBegin(CallNumberHandle h) {
	// Only calls already known from callCreated are registered with the proxy; a begin for an
	// unknown handle is ignored.
	CallNumberHandle callNumberHandle = h;
	Call call = getCall(callNumberHandle);
	if (call != null) {
            // Replaces the stored handle with the one from the begin event, which may carry newer
            // contents while remaining equal as a key.
            call.setCallNumberHandle(h);
	    vieoProxy.addCall(callNumberHandle, call);
	}
    }

    /**
     * A call has ended on this line.
     *
     * @param h The handle representing the call.
     * @param i Ending code.
     * @param b True means unsolicited... stimulus. False means solicited... transition.
     */
    public void callEnd(CallNumberHandle h, int i, boolean b) {
	// Removal from the proxy happens regardless of whether the call is in this line's table; the
	// Call itself is disposed later in callDisposed.
	vieoProxy.removeCall(h);
    }

    public void childUpdate(int i, Object o, Object o1) {
    }

    public void childRemoved(int i, Object o, Object o1) {
    }

    protected static String getName(int instance) {
	return new StringBuffer().append("Line-").append(instance).toString();
    }

    /**
     * Subscribes to line events, then attaches the property listener and calls it once so the
     * current value is handled without waiting for a change.
     */
    protected void initialize() {
	lineEventProxy = messageQueueManager.createProxy(
	    new ILineListener.Dispatcher(this), ILineListener.FAMILY);
	lineCommandSink.subscribe((ILineListener.Proxy)lineEventProxy);
	
	Property theProperty;
	
	try {
	    theProperty= SystemManager.getPropertyManager().
		getProperty(LineProperty.createPropertyName(lineInstance));
	    theProperty.addListener(thePropertyListener);
	    thePropertyListener.propertyChanged(theProperty);
	} catch (PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
		    pe.getMessage());
            }
	}
     }

     protected void dispose() {

        System.out.println("Vieo Line Dispose ");

        // Line events are unsubscribed first so no callCreated can add to the table while it is
        // being emptied.
        lineCommandSink.unsubscribe((ILineListener.Proxy)lineEventProxy);
        messageQueueManager.removeProxy(lineEventProxy);
        // Every remaining Call is disposed before the table is cleared, releasing each call's
        // proxy and subscription.
        Enumeration callEnum = callTable.elements();
        while (callEnum.hasMoreElements()) {
            Call call = (Call)callEnum.nextElement();
	    call.dispose();
        }
        callTable.clear();
        try {
            SystemManager.getPropertyManager().removeListener(thePropertyListener,
		LineProperty.createPropertyName(lineInstance));
        } catch (PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
		    pe.getMessage());
            }
	}
    }

    
    /* ********************************************************************************************
       ************** Implementation stubs of Interface required methods. (not needed) ************** 
       ******************************************************************************************** */

    public void activate(boolean b, int i, long l) {
    }

    public void deactivate() {
    }

    public void alternate(int i, long l) {
    }

    /**
     * Announce to the interface what the calling order is.
     *
     * @param l The call order.
     * @param i Additional flag.
     */
    public void callOrder(CallOrderArray l, boolean i) {
    }

    /**
     * A feature was changed.
     *
     * @param f The new feature.
     */
    public void featureChanged(Feature f) {
    }

    /**
     * The line has had user-interaction.
     */
    protected void userInteraction() {
    }

    /**
     * Make the line fade or highlite to expose some text.
     *
     * @param msg The text to fade or highlite.
     */
    protected void highlite(String msg) {
    }

    /**
     * All lines report the same weight of 0.
     */
    protected int getWeight() {
	return 0;
    }

    /**
     * Enable or disable cross line call features.
     *
     * @param enable true means enable call features are active on this line.
     * @param i 0 means transfer; 1 means conference; ? means ?.
     */
    public void crossLineFeature(boolean enable, int i) {
    }

    /* *****************************************        
     Define features listening in the Lines interfaces
       ***************************************** */

    /**
     * Sets the line weight.
     *
     * @param lw The line weight.
     * @param options The options.
     */
    public void setLineWeight(int lw, long options) {
    }

    /**
     * Notify the Application Name that appears in focus
     *
     * @param appName The application name.
     */
    public void notifyInFocusAppName(String appName) {
    }

    public void pauseMe() {
    }

    public void resumeMe() {
    }

    protected void activate() {
    }

    protected void deactivated() {
    }

}
