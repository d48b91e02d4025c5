package cip.comp;

import cip.app.Application;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.NavigationKey;
import cip.app.Notification;
import cip.app.Status;
import cip.logger.Level;
import cip.push.IPushListener;
import cip.sys.EventSource;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;
import cip.xsi.XsiApplication;

/**
 * Basic (Swing like) implementation of MVC variant.
 * 
 * <ul>
 * <li>Components provide a set of widgets, formatting and data access rules.</li>
 * <li>Navigating between components is supported</li>
 * </ul>
 */
public abstract class SLTaskModel extends SLComponentModel implements
		MessageSink {

	public SLComponentModel theFocusModel = null;

	private Application theApplication;

	/**
	 * Set when resume comes with no focused component; the next giveFocus then runs openApp, which
	 * clears the flag.
	 */
	private boolean needsToOpen = false;

	// notification the app wants to use
	private Notification[] notification = new Notification[6];

	protected Object appId = null;

	public ApplicationProxy proxy;

	private boolean areFeaturesDisabled = false;

	private String lastAction = "";

	// ----------- ACCESS TO MODEL INFORMATION --------

	/**
	 * sets the screen the view will display.
	 */
	public final void setView(SLTaskView theView) {
		super.setView(theView);

	}

	/**
	 * gets the screen the view will used to display.
	 */

	public final SLComponentView getView() {
		return super.getView();
	}

	/**
	 * Constructor of the SLtaskModel.
	 * 
	 * Uses Swing like initialization.
	 * 
	 * @param theApplication
	 *            The owning Application.
	 */
	public SLTaskModel(Application theApplication) {
		super(theApplication.getDescriptiveName());

		this.theApplication = theApplication;
		// The ApplicationProxy is made here and handed to the superclass, so children reach this
		// task through it.
		appId = new Integer(theApplication.getAppId());
		proxy = new ApplicationProxy(this);
		super.setApplicationProxy(proxy);

	}

	/**
	 * pre-destruction call for SLTaskModel. This call is in life cycle is
	 * responsible for recursive component cleanup below the application.
	 */
	public void disposeHierarchy() {
		disposeHierarchyControl();
	}

	// ----------- REGISTER/UNREGISTER TO/FROM I_System ----

	/**
	 * provides message queue connection between the source and destination
	 * 
	 * @param theFamily
	 *            Source Message Family to subscribe to.
	 * @param source
	 *            EventSource to register messages to.
	 * @return Interface proxy connecting the queue.
	 */
	private final InterfaceProxy subscribe(MessageFamily theFamily,
			MessageSink sink, EventSource source, Class event) {

		// The source listener is added only when a queue proxy was made; with no queue manager,
		// null comes back and nothing is registered.
		InterfaceProxy rval = subscribe(theFamily, sink);

		if (rval != null)
			source.addListener(rval, event);

		return rval;
	}

	/**
	 * provides message queue connection for the application
	 * 
	 * @param theFamily
	 *            Source Message Family to subscribe to.
	 * @return Interface proxy connecting the queue.
	 */
	private final InterfaceProxy subscribe(MessageFamily theFamily,
			MessageSink sink) {
		// create connection to system
		InterfaceProxy rval = null;
		// With no queue manager, null is returned instead of a proxy.
		if (theApplication.getQueueManager() != null)
			rval = theApplication.getQueueManager().createProxy(sink,
					theFamily);
		return rval;
	}

	/**
	 * removes message queue connection.
	 * 
	 * @param theProxy
	 *            The InterfaceProxy to be removed.
	 * @param source
	 *            EventSource to remove the listener from.
	 * @param event
	 *            EventType to remove the listener for.
	 */
	private final void unsubscribe(InterfaceProxy theProxy, EventSource source,
			Class event) {

		unsubscribe(theProxy);

		source.removeListener(theProxy, event);
	}

	/**
	 * removes message queue connection.
	 * 
	 * @param theProxy
	 *            InterfaceProxy to be removed.
	 */
	private final void unsubscribe(InterfaceProxy theProxy) {
		// As in subscribe, nothing is done when there is no queue manager.
		if (theApplication.getQueueManager() != null)
			theApplication.getQueueManager().removeProxy(theProxy);
	}

	/**
	 * Give focus method allows aa SLComponent to give focus to the task model.
	 * This will make the softkeys and physical buttons call the SLComponent
	 * 
	 * @param theFModel
	 *            The focus model to set focus to.
	 */
	private final void giveFocus(SLComponentModel theFModel) {
		this.theFocusModel = theFModel;
		if (this.needsToOpen) {
			openApp();
		}

	}

	/**
	 * Remove focus method allows an sl componentlet to remove focus from a
	 * task/controller model.
	 * 
	 * @param theFModel
	 *            The focus model to remove focus from.
	 */
	private final void removeFocus(SLComponentModel theFModel) {
		// Clears focus only when the caller holds it, so a stale component can't drop focus from
		// the current one.
		if (theFocusModel == theFModel)
			theFocusModel = null;
	}

	// ----------- CALLS TO I_System getty ---------

	/**
	 * Sets the dynamic features in the environment. While features are
	 * disabled, the given features are provisionally disabled and the
	 * environment's current ones are cleared first.
	 */
	private final void controlDynamicFeatures(Feature[] someDynamicFeatures) {

		// While features are disabled, incoming features are marked provisionally disabled and the
		// environment's current ones lose their provisional state before being replaced; otherwise
		// they are set unchanged.
		if (areFeaturesDisabled == true) {
			// this acts as disable
			if (someDynamicFeatures != null) {
				for (int i = 0; i < someDynamicFeatures.length; i++) {
					if (someDynamicFeatures[i] != null) {
						someDynamicFeatures[i].setProvisionalEnabled(false,
								true);
					}
				}
			}

			Feature[] myDynamicFeatures = this.theApplication
					.getEnvironment().getDynamicFeatures();
			if (myDynamicFeatures != null) {
				for (int i = 0; i < myDynamicFeatures.length; i++) {
					if (myDynamicFeatures[i] != null) {
						myDynamicFeatures[i].clearProvisionalEnabled(true);
					}
				}
			}

			theApplication.getEnvironment().setDynamicFeatures(
					someDynamicFeatures);

		}else {
			theApplication.getEnvironment().setDynamicFeatures(someDynamicFeatures)	;	
		}
	}

	/**
	 * Calls show softkey bar in the i system entity. Controls the visibility of
	 * the softkey bar at the b-bottom at the screen.
	 */

	private final void setSoftkeyBarVisibility(boolean forceVisible) {
		theApplication.getEnvironment().showSoftkeyBar(forceVisible);

	}

	/**
	 * Calls set status feature in the i system.
	 * 
	 * @param theStatus
	 *            The status to be set.
	 */
	private final void controlStatus(Status theStatus) {
		theApplication.getEnvironment().setStatus(theStatus);
	}

	// ----------- CALLS TO I_System start/stop notification ---------

	/**
	 * Normalizes the notification slot; no notification is started.
	 * 
	 * @param theText
	 *            The text in the notification.
	 * @param theIcon
	 *            The icon for the notification.
	 * @param theDelay
	 *            The time until stop.
	 * @param theSlot
	 *            The slot for the notification.
	 */
	private final void startNotification(String theText, int theIcon,
			int theDelay, int theSlot) {
		// Out-of-range slots lead only to a local variable, so this method changes no state.
		if (theSlot > 6 || theSlot < 0) {
			int slot = 5;
		}
	}

	/**
	 * Normalizes the notification slot; no notification is started.
	 * 
	 * @param theText
	 *            The text in the notification.
	 * @param theIcon
	 *            The icon for the notification.
	 * @param theSlot
	 *            The slot for the notification.
	 */
	private final void startNotification(String theText, int theIcon,
			int theSlot) {
		if (theSlot > 6 || theSlot < 0) {
			int slot = 5;
		}
	}

	/**
	 * Normalizes the notification slot; no notification is started.
	 * 
	 * @param theText
	 *            The text in the notification.
	 * @param theIcon
	 *            The icon for the notification.
	 * @param theSlot
	 *            The slot for the notification.
	 */
	private final void startNotificationNoTimeout(String theText, int theIcon,
			int theSlot) {
		if (theSlot > 6 || theSlot < 0) {
			int slot = 5;
		}
	}

	/**
	 * Normalizes the notification slot; no notification is started.
	 * 
	 * @param theText
	 *            The text in the notification.
	 * @param theSlot
	 *            The slot for the notification.
	 */
	private final void startNotificationNoTimeout(String theText, int theSlot) {
		if (theSlot > 6 || theSlot < 0) {
			int slot = 5;
		}
	}

	/**
	 * Stop's the notification.
	 * 
	 * @param theSlot
	 *            The slot to be stopped.
	 */
	private final void stopNotification(int theSlot) {

		// Any slot outside 0 to 5 is clamped to 5, so a bad slot clears slot 5; for example, slot
		// 9 clears notification[5].
		if (theSlot > 5 || theSlot < 0) {
			theSlot = 5;

		}

		notification[theSlot] = null;
	}

	// ----------- AT SYSTEM LEVEL METHODS (RECEIVING SHUTDOWN) ---------

	/**
	 * Passes the message on to the focus model.
	 * 
	 * @param theMessage
	 *            The Message to be decoded and acted upon.
	 */
	public void sinkMessage(Message theMessage) {


		// Messages reach only the focused component; with no focus they are traced and dropped.
		if (theFocusModel != null) {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(getClass().getName(),
						"detect key", "model:" + theFocusModel.getName());		
			}
			theFocusModel.inputEvent(theMessage);
		}else {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.traceInterface.notice(getClass().getName(),
				"detect key", "Focus Model not found");}
		}
		
	}

	// ----------- LIFE CYCLE METHODS ---------
	/**
	 * Initialization when created
	 * 
	 */
	public void initialize() {
		super.initializeControl();

	}

	/**
	 * The application is exit, free every thing
	 *  
	 */
	public void dispose() {
		super.disposeControl();
	}

	/**
	 * override the default resumeApp process.
	 *  
	 */
	public void resumeApp() {
		// With no focused component the resume is held in needsToOpen until focus is given.
		if (theFocusModel != null) {
			theFocusModel.getView().resumeApp();
		} else {
			needsToOpen = true;
		}

	}

	public void closeApp() {
	}

	public void openApp() {
		needsToOpen = false;
	}

	/**
	 * override the default pauseApp
	 *  
	 */
	public void pauseApp() {
		// With no focused component, focus loss is reported right away, since no view exists to
		// report it.
		if (theFocusModel != null) {
			theFocusModel.getView().pauseApp();
		} else {
			((ComponentApplication) theApplication).loseFocusComplete();
		}
	}

	public void minimizeApp() {
	}

	/**
	 * disable the features, make them not available in staybar.
	 *  
	 */
	public void disableFeatures() {
		// The flag is set before the loop so later controlDynamicFeatures calls also disable what
		// they pass in. The array must not be null here.
		areFeaturesDisabled = true;
		Feature[] myDynamicFeatures = theApplication.getDynamicFeatures();
		for (int i = 0; i < myDynamicFeatures.length; i++) {
			if (myDynamicFeatures[i] != null) {
				myDynamicFeatures[i].setProvisionalEnabled(false, true);
			}
		}

		theApplication.getEnvironment().setDynamicFeatures(
				myDynamicFeatures);

	}

	/**
	 * enable the features, make them available in staybar.
	 *  
	 */
	public void enableFeatures() {

		// Clearing the flag first lets later controlDynamicFeatures calls pass features through
		// unchanged.
		areFeaturesDisabled = false;


		Feature[] myDynamicFeatures = theApplication.getDynamicFeatures();
		for (int i = 0; i < myDynamicFeatures.length; i++) {
			if (myDynamicFeatures[i] != null) {
				myDynamicFeatures[i].clearProvisionalEnabled(true);
			}
		}

		theApplication.getEnvironment().setDynamicFeatures(
				myDynamicFeatures);

	}

	/**
	 * reset the features in the environment. Make provisional buttons for app
	 * cleared.
	 */
	public void resetFeatures() {

	

		// Unlike enable and disable, this one checks for a null application, null features and a
		// null environment.
		if (this.theApplication != null) {
			Feature[] myDynamicFeatures = this.theApplication
					.getDynamicFeatures();

			if (myDynamicFeatures != null) {
				for (int i = 0; i < myDynamicFeatures.length; i++) {
					if (myDynamicFeatures[i] != null) {
						myDynamicFeatures[i].clearProvisionalEnabled(true);
					}
				}

			}

			if (this.theApplication.getEnvironment() != null) {
				this.theApplication.getEnvironment().setDynamicFeatures(
						myDynamicFeatures);
			}
		}
	}

	void selectedInfo() {
	};

	// -------------------- Mode Info ----------------------

	public void getModeInfo(ModeInfoIF theModeInfoIF) {

		if (theFocusModel != null) {
			theFocusModel.getModeInfo(theModeInfoIF);
		} else {

			// With no focused component, a blank mode info is reported.
			theModeInfoIF.modeInfoRequest("", "", 0, 0, 0, null);

		}

	}

	// ----------- THE PROXY FUNCTION ---------
	/**
	 * Acts like a proxy function redirecting data and such from the model up
	 * into the controller/view.
	 */
	public final class ApplicationProxy {

		SLTaskModel appComponent = null;

		ApplicationProxy(SLTaskModel ac) {
			this.appComponent = ac;
		}

		public final void setLastAction(String slaction) {
			// lastAction is held on the outer task, so every proxy for this task sees the same
			// value.
			lastAction = slaction;

		}

		public final String getLastAction() {
			return lastAction;

		}

		public final void controlStatus(Status theStatus) {
			appComponent.controlStatus(theStatus);
		}

		public final void controlDynamicFeatures(Feature[] someFeatures) {
			appComponent.controlDynamicFeatures(someFeatures);
		}

		/**
		 * calls the softkey intitiation
		 */
		public final void showSoftkeyBar(boolean forceVisibilty) {
			appComponent.setSoftkeyBarVisibility(forceVisibilty);
		}

		/**
		 * calls the appComponent.
		 */
		final void giveFocus(SLComponentModel cm) {
			appComponent.giveFocus(cm);
		}

		/**
		 * calls the removeFocus to give focus to this.
		 */
		final void removeFocus(SLComponentModel cm) {
			appComponent.removeFocus(cm);
		}

		/**
		 * returns the component that has focus.
		 */
		public final SLComponentModel getTheFocusComponent() {
			return appComponent.theFocusModel;
		}

		public final int getAppId() {
			return theApplication.getAppId();
		}

		public final String getAppName() {
			return theApplication.getDescriptiveName();
		}

		public final String getModuleName() {
			return theApplication.getShortName();
		}

		public IPushListener getPushListener() {
			return theApplication.getPushListener();
		}

		public final InterfaceProxy subscribe(MessageFamily theFamily,
				MessageSink sink, EventSource source, Class event) {
			return appComponent.subscribe(theFamily, sink, source, event);
		}

		public final InterfaceProxy subscribe(MessageFamily theFamily,
				MessageSink sink) {
			return appComponent.subscribe(theFamily, sink);
		}

		public final void unsubscribe(InterfaceProxy theProxy,
				EventSource source, Class event) {
			appComponent.unsubscribe(theProxy, source, event);
		}

		public final void unsubscribe(InterfaceProxy theProxy) {
			appComponent.unsubscribe(theProxy);
		}

		public final void startNotification(String theText, int theIcon,
				int theSlot) {
			appComponent.startNotification(theText, theIcon, theSlot);
		}

		public final void startNotification(String theText, int theIcon,
				int theDelay, int theSlot) {
			appComponent.startNotification(theText, theIcon, theDelay,
					theSlot);
		}

		public final void startNotificationNoTimeout(String theText, int theSlot) {
			appComponent.startNotificationNoTimeout(theText, theSlot);
		}

		public final void startNotificationNoTimeout(String theText,
				int theIcon, int theSlot) {
			appComponent.startNotificationNoTimeout(theText, theIcon, theSlot);
		}

		public final void stopNotification(int theSlot) {
			appComponent.stopNotification(theSlot);
		}

		public final Status createStatus(String theStatus) {
			return theApplication.getEnvironment().createStatus(theStatus);
		}

		public final Status getStatus() {
			return theApplication.getStatus();
		}

		/* Application lifecycle functions */
		public final boolean isAppInFocus() {
			return theApplication.isInFocus();
		}

		public final boolean isAppExiting() {
			return theApplication.getEnvironment().isBeingClosed();
		}

		public final void requestAppFocus() {
			theApplication.raise();
		}

		public final void requestAppFocus(int priority) {
			theApplication.raise(priority);
		}

		/**
		 * These casts fail if the application is not a ComponentApplication.
		 */
		public final void requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause cause) {
			((ComponentApplication) theApplication).requestToLoseFocus(cause);
		}

		public final void requestCloseApp(IApplicationListener.ActiveStateChangeCause cause) {
			((ComponentApplication) theApplication).requestToClose(cause);
		}

		public final void requestMinimizeApp() {
			((ComponentApplication) theApplication).requestToMinimize();
		}

		public final void reserveIdleToken(boolean reserve) {
			appComponent.theApplication.reserveIdleToken(reserve);
		}

		public final void setApplicationActive(boolean active,
				IApplicationListener.ActiveStateChangeCause cause) {
			theApplication.getEnvironment().setActive(active, cause);
		}

		public final boolean isApplicationActive() {
			return theApplication.getEnvironment().isActive();
		}

		public final void setApplicationState(int state) {
			theApplication.getEnvironment().setApplicationState(state);
		}

		public final void loseFocusComplete() {

			((ComponentApplication) theApplication).loseFocusComplete();
		}

		final void gainFocusComplete() {

			((ComponentApplication) theApplication).gainFocusComplete();
		}

		public final MessageQueueManager getQueueManager() {
			return theApplication.getQueueManager();
		}

		public final Feature getNavigationFeature(NavigationKey key) {
			return theApplication.getNavigationFeature(key);
		}

		public final Feature getKeypadFeature(KeypadKey key) {
			return theApplication.getKeypadFeature(key);
		}
		public final String getExternalAppId(){
			// Returns an empty string, never null, when the app is not an XsiApplication or has no
			// id.
			String extAppId = "";
			if (theApplication instanceof XsiApplication){
				XsiApplication xsiApp = (XsiApplication)theApplication;
				if (xsiApp.getExternalAppId() != null && xsiApp.getExternalAppId().length() > 0)
					extAppId = xsiApp.getExternalAppId();
			}
			return extAppId;
		}

		public final void setExternalAppId(String externalAppId){
			if (theApplication instanceof XsiApplication){
				XsiApplication xsiApp = (XsiApplication)theApplication;
				xsiApp.setExternalAppId(externalAppId);
			}			
		}
		
		public final boolean isExternalAppIdSet(){
			boolean isSet = false;
			if (theApplication instanceof XsiApplication){
				XsiApplication xsiApp = (XsiApplication)theApplication;
				isSet = xsiApp.isExternalAppIdSet();
			}	
			return isSet;			
		}
	}

}
