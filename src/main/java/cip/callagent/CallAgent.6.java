package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.IReset;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;
import java.util.Enumeration;

/**
 * The class responsible for dispatching requests and events to/from the device
 * from/to manager clients.
 */
public final class CallAgent extends Module implements ICallAgent, IPatternListener, ICti,
	CallAgentServiceIF, IFeatureListener, IRingerArbitrator, IRingerArbitratorListener, 
	XmlQueryStringFrameable, CallAgentInfoIF {
    
    /**
     * This is the default {@link ICallAgent} object proxy
     */
    private ICallAgent.Proxy theCallAgentProxy;

    /**
     * This is the list of call features
     */
    private CallFeatureList featureList = new CallFeatureList();
   
    private IReset resetService;
 
	/**
	 * This is a flag for out-of-service/in-service state.
	 */
	private boolean isRegistered = false;

	private CallControlListenerIF callControlListener;
	private ManagementListenerIF mgmtApi;

    /**
     * This is the list of listeners for IF_callAgent events
     */
    private final ListenerManager      listenerManager                        =
    new ListenerManager(ICallAgentListener.class);

    /**
     * This is the default {@link ICti} object proxy
     */
    private ICti.Proxy                 ctiProxy;

    /**
     * This is the default {@link IFeatureListener} object proxy
     */
    private IFeatureListener.Proxy     featureProxy;

    /**
     * This is the object that performs ringer arbitration for
     * different call states and must be checked before ringing/stopping.
     */
    private final RingerArbitrator     ringerArbitrator               =
    new RingerArbitrator();

    /**
     * This is the headset state property.
     */
    private BooleanProperty                headsetActiveProperty;
    
	/**
	 * This is the hookswitch state property.
	 */
	private IntegerProperty hookswitchStateProperty;
	private BooleanProperty speakerEnabled;

    /**
     * This is the list of managers for the existing lines
     */
    private final LineList             theLines       = new LineList();

    /**
     * This is the set of listeners on properties used by this class
     */
    private final MyListeners          myListeners    = new MyListeners();

    /**
     * This is the local feature manager for virtual and speed dial buttons
     */
    private final MyLocalFeatureManager
     myLocalFeatureManager =
    new MyLocalFeatureManager();

    /**
     * This class is the listener management for the other classes
     * managed by Call Agent.
     */
    public final class MyListeners
     implements Service, IPropertyListener, Interface, ICallControl, IManagement {

	/**
	 * This method adjusts the labels of local features in the feature set
	 * as a function of the call state.
	 *
	 * @param        handle indicates the call in which the features are needed
	 * @param        newFeatureSet is the set of features to adjust, or null
	 *               to use the call's current features
	 * @return       the adjusted feature set
	 */
	private ApplicationFeature[] modifyFeatureSet(CallHandle      handle,
	 ApplicationFeature[] newFeatureSet) {

	    // When newFeatureSet is null, the call looked up from the handle supplies the set, so the
	    // handle must resolve to an existing line and call.
	    ApplicationFeature[] featureSet;
	    Feature              nextFeature;
	    AbstractCall         theCall;


	    /* Use the existing feature set if none is passed in */
	    if ( newFeatureSet != null )
		featureSet = newFeatureSet;
	    else
		featureSet =
		(ApplicationFeature[])theLines.get(handle).get(handle).getCurrentFeatures();


	    /* Get the call from the call handle and check for call recording */
	    theCall = theLines.get(handle).get(handle);
	    // Relabelling happens only for a connected call whose getRecordInvoker() returns exactly 3
	    // and whose feature set is not null. In every other case the array is returned unchanged.
	    if ( theCall.getState()         == CallControlState.CONNECTED &&
	     theCall.getRecordInvoker() == 3 &&
	     featureSet                 != null ) {

		/* Relabel the first recording feature according to the recording state */
		for (int i = 0; i < featureSet.length; i++) {

		    nextFeature = featureSet[i];
		    // The entry is matched by value through Integer.equals, so the feature data must be an
		    // Integer equal to 74. A Long or a String with the same digits does not match.
		    if ( nextFeature != null &&
		       (new Integer(74)).equals(nextFeature.getData()) ) {

			// The phrase chosen follows the call's current recording flag, with 1235 when
			// recording is enabled and 1234 otherwise.
			if ( theCall.isRecordEnabled() )
			    nextFeature.setLabel(PhraseTags.getPhraseText(1235));
			else
			    nextFeature.setLabel(PhraseTags.getPhraseText(1234));

			// Only the first matching feature is relabelled. Any later entry with the same data
			// keeps its old label.
			break;

		    }

		}

	    }
	    // The relabelling changes the Feature objects in place, so when no array is passed in, the
	    // call's own current features are altered too.
	    return featureSet;

	}

	/**
	 * This method applies a new feature set to the selected line.
	 *
	 * @param   featureSet is the set of features to be applied
	 */
	public void selectFeatureSet(ApplicationFeature[] featureSet) {

	    // This forwards to the two-argument form with NO_CALL_HANDLE, so the target is whatever
	    // that form does with no active call.
	    selectFeatureSet(CallHandle.NO_CALL_HANDLE, featureSet);

	}

	/**
	 * This method applies a new feature set to the specified
	 * line/call combination
	 *
	 * @param   handle indicates the active call (if any)
	 *
	 * @param   featureList contains the feature set for each line/call
	 */
	public void selectFeatureList(CallHandle        handle,
	 CallControlFeatureList featureList) {
	    if (handle != null) {
	    
	    	// The call is dropped, with only a debug trace, when the handle equals NO_CALL_HANDLE
	    	// and its line instance is 0. Any other handle is passed on, including NO_CALL_HANDLE
	    	// with a nonzero line.
	    	if ( handle.equals(CallHandle.NO_CALL_HANDLE) &&
	    			handle.getLineInstance() == 0 ){
	    		
	    		if(TraceDefaults.checkLevel(Level.DEBUG)){
    			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
    					"selectFeatureList: error: callHandle= NO_CALL_HANDLE");
    			}
	    	}else{
			
	    	theLines.get(handle).get(handle).selectFeatureList(featureList);
	    }}else{
	    	if(TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
					"selectFeatureList: error: callHandle= null");
	    	}
	    }
	}

	/**
	 * This method emulates the authorization request from the server.
	 *
	 * @param  handle        which is the current call identifier
	 * @param  authorization which is the authorization feature
	 */
	public void authorizationRequest(CallHandle          handle,
	 AuthorizationFeature authorization) {
	    if(TraceDefaults.checkLevel(Level.DEBUG)){
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","authorizationRequest called...");
	    }
	    if (handle != null) {
	    
	    	// The same filter as selectFeatureList applies here. A null handle, or NO_CALL_HANDLE
	    	// on line 0, only produces a trace and the request is dropped.
	    	if ( handle.equals(CallHandle.NO_CALL_HANDLE) &&
	    			handle.getLineInstance() == 0 ){
	    		
	    		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
						"authorizationRequest: error: callHandle= NO_CALL_HANDLE");
		    			}
			}else{
	    theLines.get(handle).get(handle).authorizationRequest(authorization);
	    }}else{
	    	if(TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
					"authorizationRequest: error: callHandle= null");
	    }
	    }
	}

	/**
	 * This method removes a character from the dialed digit string.
	 *
	 * @param  handle indicates the selected call
	 */
	public void removeDialCharacter(CallHandle handle) {

	    // These dial methods do no handle check. The handle must resolve to a live line and call.
	    theLines.get(handle).get(handle).removeDialCharacter();

	}

	/**
	 * This method adds a dial character to the dialed digit string.
	 *
	 * @param       handle indicates the selected call
	 * @param       dialChar is the dialed digit
	 */
	public void addDialCharacter(CallHandle handle, char dialChar) {

	    theLines.get(handle).get(handle).addDialCharacter(dialChar);

	}

	/**
	 * This method adds a string of dial characters to the dialed digit string.
	 *
	 * @param       handle indicates the selected call
	 * @param       dialString is the dialed digit string
	 */
	public void addDialString(CallHandle handle, String dialString) {

	    theLines.get(handle).get(handle).addDialString(dialString);

	}

	/**
	 * This method notifies the listeners to display a string.
	 *
	 * @param       s is the string to display
	 * @param       action is passed on to the listeners
	 * @param       cookie is passed on to the listeners
	 *
	 */
	public void notifyDisplay(String s, int action, int cookie) {
	    // A fresh listener array is fetched on each notification, so listeners added or removed
	    // between calls are seen.
	    Interface[] listeners =
	     listenerManager.getListeners(ICallAgentListener.class);

	    for (int j = 0; j < listeners.length; j++) {

		/* Forward the display request to each listener */
		((ICallAgentListener)listeners[j]).notifyDisplay(s, action, cookie);

	    }

	    
	}

	/**
	 * This method notifies the listeners to display a string.
	 *
	 * @param       s is the string to display
	 * @param       action is passed on to the listeners
	 *
	 */
	public void notifyDisplay(String s, int action) {
	    Interface[] listeners =
	     listenerManager.getListeners(ICallAgentListener.class);

	    for (int j = 0; j < listeners.length; j++) {

		/* Forward the display request to each listener */
		((ICallAgentListener)listeners[j]).notifyDisplay(s, action);

	    }

	    
	}

	/**
	 * This method notifies the listeners to display a string.
	 *
	 * @param       s is the string to display
	 * @param       action is passed on to the listeners
	 * @param       cookie is passed on to the listeners
	 * @param       verbose is passed on to the listeners
	 *
	 */
	public void notifyDisplay(String s, int action, int cookie, int verbose) {
	    Interface[] listeners =
	     listenerManager.getListeners(ICallAgentListener.class);

	    for (int j = 0; j < listeners.length; j++) {

		/* Forward the display request to each listener */
		((ICallAgentListener)listeners[j]).notifyDisplay(s, action, cookie, verbose);

	    }

	    
	}

	/**
	 * This method notifies the listeners to clear a displayed string.
	 *
	 * @param       cookie is passed on to the listeners
	 *
	 */
	public void notifyClear(int cookie) {
	    Interface[] listeners =
	     listenerManager.getListeners(ICallAgentListener.class);

	    for (int j = 0; j < listeners.length; j++) {

		/* Forward the clear request to each listener */
		((ICallAgentListener)listeners[j]).notifyClear(cookie);

	    }

	    
	}

	/**
	 * This method updates the media information of a call.
	 *
	 * @param       handle references to the call identification.
	 * @param       media_info indicates the media information
	 *
	 */
	public void callMediaInfo(CallHandle handle, int media_info) {
	    // Media info for NO_CALL_HANDLE is ignored. A null handle is not allowed here, because
	    // equals is called on it directly.
	    if (!(handle.equals(CallHandle.NO_CALL_HANDLE))){
	    theLines.get(handle).get(handle).setCallMediaInfo(media_info);
	    }
	}
	

	/**
	 * This method provides a factory method for translation of basic
	 * interface requests to the proper implementation of the interface.
	 *
	 * @param       theClass indicates the kind of interface required
	 * @return      the interface for the requested class
	 */
		public Interface getInterface(Class theClass) {

	    // The checks run in order, and the first interface assignable from the requested class
	    // wins. Put any broader interface after the narrower ones, or it will hide them.
	    if ( ICallAgent.class.isAssignableFrom(theClass) )
		return theCallAgentProxy;

	    if ( ICti.class.isAssignableFrom(theClass) )
		return ctiProxy;

	    if ( CallControlServiceIF.class.isAssignableFrom(theClass) )
		return myListeners;

	    if ( RingControlIF.class.isAssignableFrom(theClass) )
		return ringerArbitrator;

	    // Unmatched classes fall through to the Module implementation.
	    return CallAgent.super.getInterface(theClass);

	}

	/**
	 * This event indicates that an underlying property has been changed.
	 *
	 * @param       theProperty is the property that has been affected
	 */
	public void propertyChanged(Property theProperty) {

		if ( theProperty.getName().equals("device.mediamanager.streamingfailure") ) {
		// Termination is awaited only when streaming fails while the device is unregistered. A
		// failure while registered is ignored here.
		if ( !isRegistered  && ((BooleanProperty)theProperty).getValue() )
					    waitForCallTermination( null);

		}else if ( theProperty.getName().equals("device.mediamanager.headsetstate") ) {
		boolean active = ((BooleanProperty)theProperty).getValue();


		// The headset branch checks mgmtApi for null before calling it. The hookswitch and speaker
		// branches below call it directly.
		if(mgmtApi!=null)
			mgmtApi.headSetStatus( active);
		myLocalFeatureManager.headsetStateChanged(active);

		try {
			// Headset, speaker-enable and headset-enable changes all re-announce media feature
			// availability. Media manager failures and cancellations are only traced, and the
			// property change still counts as handled.
			getMediaManager().mediaFeaturesAvailable();

		} catch(MediaManagerException me) {

			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
				     "Media Manager Exception!" + me.toString());


		} catch(MethodCanceledException mce) {


			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
				     "Media Manager Exception: " + mce.toString());

		} // endtry

		} else if ( theProperty.getName().equals("device.mediamanager.hookswitchstate") ) {

		int newValue = ((IntegerProperty)theProperty).getValue();
		mgmtApi.hookSwitchStatus( newValue);

		} else if (theProperty.getName().equals("device.settings.config.vendorconfig.speakerenable")) {
			boolean active = ((BooleanProperty) theProperty).getValue();
			
			mgmtApi.speakerEnableStatus(active);

			try {
				getMediaManager().mediaFeaturesAvailable();

			} catch(MediaManagerException me) {

				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
						 "Media Manager Exception!" + me.toString());


			} catch(MethodCanceledException mce) {


				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
						 "Media Manager Exception: " + mce.toString());

			} // endtry
			
		} else if (theProperty.getName().equals("device.mediamanager.speakeractive")) {
			boolean active = ((BooleanProperty) theProperty).getValue();
			
			mgmtApi.speakerStatus( active);
			
		}  else if (theProperty.getName().equals("device.settings.config.vendorconfig.headsetenable")) {
			try {
				getMediaManager().mediaFeaturesAvailable();

			} catch(MediaManagerException me) {

				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
						 "Media Manager Exception!" + me.toString());


			} catch(MethodCanceledException mce) {


				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
						 "Media Manager Exception: " + mce.toString());

			} // endtry
		} else if (theProperty.getName().equals("device.settings.config.speeddialapplied")) {

			if (((BooleanProperty)theProperty).getValue())
			{
				  updateSpeedDialLines();
				  
				  // The flag is reset to false after the lines are updated, so the next true value
				  // triggers a fresh update. The reset comes back through this listener as a false
				  // value, which the branch ignores.
				  PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied",false, false);

			}
		} 
		else if(theProperty.getName().equals("device.prefs.camerashutterstate")) {
		    boolean active = ((BooleanProperty) theProperty).getValue();
		    
		    JniNativeMsApi.setCameraShutterState(active);
		    
		    // The video mute state is written as the inverse of the shutter state, and only if
		    // that property already exists.
		    if(SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.videomutestate"))
		    ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.videomutestate")).setValue(!active);
		    
		    Call call=getConnectedCall();
		    
		    // The shutter state is pushed only to a connected call, if there is one.
		    if(call!=null)
		      call.setShutterState(active); 
		    
		   
		} // endif

	}

	/**
	 * This event indicates that an underlying property has been added.
	 *
	 * @param       theProperty is the property that has been added
	 */
	public void propertyAdded(Property theProperty) {

	    // Only this one property name is forwarded as a change when it is added. Additions of
	    // other properties are ignored.
	    if ( theProperty.getName().equals("device.settings.config.addon.kem.active.count"))
		propertyChanged(theProperty);

	}

	/**
	 * This event indicates that an underlying property has been removed.
	 *
	 * @param       theProperty is the property that has been removed
	 */
	public void propertyRemoved(Property theProperty) {
	}

	public void subscribe(CallControlListenerIF cclif){
		// Only one call control listener is kept, so a new subscribe replaces the previous one.
		// unsubscribe clears the slot whatever argument is passed.
		callControlListener = cclif;
	}
	public void unsubscribe(CallControlListenerIF cclif){
		callControlListener = null;
	}

	/**
	 * This method intercepts the startup sequence once the network layer
	 * is fully functional and the device is up and running.
	 */
	public void inService() {
	    if(TraceDefaults.checkLevel(Level.DEBUG)){
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","callagent inService()");
	}
	    // The no-argument form always registers with 1 line and 2 speed dials.
	    inService(1,2);
	}

	/**
	 * This method intercepts the startup sequence once the network layer
	 * is fully functional and the device is up and running.
	 *
	 * @param     numLines is the number of lines on the device
	 * @param     numSpeedDials is the number of speed dial buttons
	 */
	public void inService(int numLines, int numSpeedDials) {
	    Interface[] listeners;

	    if(TraceDefaults.checkLevel(Level.DEBUG)){
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","callagent inService(1,2)");
	}

	    /* If the call state was preserved, only mark the device as registered */
	    if (EdgeUtilities.isPreservedInHuron()) {
		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","phone was in preserved state before, now recovered.");
		}
		// A preserved state keeps the existing lines, calls and properties, so the method stops
		// here without the cleanup, the listener notifications or the property purge below, and
		// the listeners never see unavailable() or available() on this path.
		isRegistered = true;
		return;
	    }

	    /* Release any call activity in progress */
	    cleanupCcConnection();

	    // One listener snapshot is used for every step below. A listener added after this point
	    // gets none of the dispose calls and no available() at the end.
	    listeners = listenerManager.getListeners(ICallAgentListener.class);

	    for (int i = 0; i < listeners.length; i++) {

		/* Notify the listeners that the call agent is unavailable */
		((ICallAgentListener)listeners[i]).unavailable();

	    }

	    /* Dispose all lines, speed dials, etc. at the listeners */
	    try {

		// The dispose passes must run before the removeProperties calls further down, because they
		// read each feature from the properties those calls delete. If the order is swapped, the
		// listeners keep stale line, speed dial and dynamic features.
		Enumeration enumer =
		 SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");

		// Each property family has its own try block, so a PropertyException from one pattern only
		// skips that family. The remaining dispose passes still run.
		while ( enumer.hasMoreElements() ) {

		    LineProperty lineProperty = (LineProperty)enumer.nextElement();

		    for (int i = 0; i < listeners.length; i++)
			((ICallAgentListener)listeners[i]).disposeLine(lineProperty.getLineFeature());

		}

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }


	    try {

		Enumeration enumer =
		 SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");

		while ( enumer.hasMoreElements() ) {

		    SpeedDialProperty sdProperty = (SpeedDialProperty)enumer.nextElement();

		    for (int i = 0; i < listeners.length; i++)
			((ICallAgentListener)listeners[i]).disposeSpeed(sdProperty.getSpeedDialFeature());

		}

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }
	    
	    try {

		Enumeration enumer =
			SystemManager.getPropertyManager().getProperties("device.callagent.uri.*");

		while ( enumer.hasMoreElements() ) {
	
			// URI features are disposed through disposeDynamicFeature, the same listener call used
			// for the dynamic feature properties below.
			UriProperty uProperty = (UriProperty)enumer.nextElement();
	
			for (int i = 0; i < listeners.length; i++)
			((ICallAgentListener)listeners[i]).disposeDynamicFeature(uProperty.getUriFeature());
	
		}
	
	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}
	
	    }
	    
	    try {

		Enumeration enumer =
			SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");

		while ( enumer.hasMoreElements() ) {
	
			DynamicFeatureProperty dfProperty = (DynamicFeatureProperty)enumer.nextElement();
	
			for (int i = 0; i < listeners.length; i++)
			((ICallAgentListener)listeners[i]).disposeDynamicFeature(dfProperty.getDynamicFeature());
	
		}
	
	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}
	
	    }

		// send the initial headset status

		mgmtApi.headSetStatus( headsetActiveProperty.getValue());
	
		// send the initial hook switch status
		mgmtApi.hookSwitchStatus( hookswitchStateProperty.getValue());
		mgmtApi.speakerEnableStatus(speakerEnabled.getValue());

	    try {

		getMediaManager().mediaFeaturesAvailable();

	    } catch(MediaManagerException me) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Media Manager Exception!" + me.toString());
		}


	    } catch(MethodCanceledException mce) {


		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Media Manager Exception: " + mce.toString());
		}

	    }
	    
	    //Initialize CTI Module.
	    CtiAppManager ctiAppManager = CtiAppManager.getInstance();
	    ctiAppManager.initialize(getQueueManager());
	    
	    /* Initialize the feature list */
	    featureList.initialize();

	    // The line limit is applied after the feature list is reinitialized and before the line
	    // properties are removed and rebuilt.
	    theLines.setMaxLines(numLines);
	    
	    /* Remove all line feature and call info properties */
	    try {

		SystemManager.getPropertyManager().removeProperties("device.callagent.lines.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }

	    /* Remove all speeddial feature and call info properties */
	    try {

		SystemManager.getPropertyManager().removeProperties("device.callagent.speeddials.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }

	    /* Remove all message feature and call info properties */
	    try {

		SystemManager.getPropertyManager().removeProperties("device.callagent.messages.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }
	    
	    /* Remove all URI feature and call info properties */
	    try {

		SystemManager.getPropertyManager().removeProperties("device.callagent.uri.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }
	    
	    /* Remove all dynamic feature and call info properties */
	    try {

		SystemManager.getPropertyManager().removeProperties("device.callagent.dynamicfeatures.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }
	    
	    /* Purge the local feature set */
	    myLocalFeatureManager.disposeLocalFeatures();

	    /* Set the listener for the first message feature */
	    MessageProperty.getInstance(0)
	     .getMessageFeature().setListener(featureProxy);

	    /* Now indicate that this device is registered */
	    isRegistered = true;

	    // isRegistered is set to true before noReset() and before listeners hear available(). This
	    // ordering matters because propertyChanged only calls waitForCallTermination on a
	    // streaming failure while the device is unregistered.
	    resetService.noReset();

	    for (int i = 0; i < listeners.length; i++) {

		/* Notify the listeners that the call agent is available */
		((ICallAgentListener)listeners[i]).available();

	    }

	    /* Apply the persisted call feature enable state */
	    Boolean callfeaturesenabled = (Boolean)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled").getPersistentValue();
	    // The persisted value is unboxed without a null check, so the property must exist and hold
	    // a Boolean before inService completes.
	    enableFeature(callfeaturesenabled.booleanValue());

	}

    }
}
