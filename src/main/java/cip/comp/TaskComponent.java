package cip.comp;

import cip.app.Application;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.app.Notification;
import cip.app.Status;
import cip.push.IPushListener;
import cip.sys.EventSource;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;

/**
 * The TaskComponent class provides the pattern for application foreground
 * components. A Component can contain other Components, thereby providing the
 * mechanism for a fully-extensible Composite configuration.
 */
public abstract class TaskComponent extends Component implements MessageSink {
	/**
	 * Set through ApplicationProxy.giveFocus and removeFocus; while null, input messages are
	 * dropped and resumeApp only marks a pending open.
	 */
	public ComponentView theFocusComponent = null;

	private Application theApplication;
	/**
	 * Set by resumeApp when no focus component exists yet; the next giveFocus calls openApp, which
	 * clears it.
	 */
	private boolean needsToOpen = false;
	private TaskComponentModel theModel;
	private TaskComponentView theView;
	private ComponentController theController;
	/**
	 * Six slots, indexed 0 to 5; slot 5 is where out-of-range requests are redirected.
	 */
	private Notification notification[] = new Notification[6];
	protected Object appId = null;
	public ApplicationProxy proxy;
	/**
	 * Set by disableFeatures and cleared by enableFeatures; decides whether controlDynamicFeatures
	 * hands new features over as provisionally disabled.
	 */
	private boolean areFeaturesDisabled = false;
	/**
	 * Written and read only through ApplicationProxy; starts empty so getLastAction never returns
	 * null before a first report.
	 */
	private String lastAction = "";

	/**
	 * Set only this TaskComponent's model.
	 * 
	 * @param model
	 *            The ComponentModel, except null.
	 */
	public final void setModel(ComponentModel model) {
		super.setModel(model);
	}

	/**
	 * Set only this TaskComponent's view.
	 * 
	 * @param view
	 *            The ComponentView, except null.
	 */
	public final void setView(ComponentView view) {
		super.setView(view);
	}

	/**
	 * May be overridden by subclass.
	 * 
	 * @param theController
	 *            The controller.
	 */
	public void setController(ComponentController theController) {
		super.setController(theController);
	}

	/**
	 * Get only this TaskComponent's controller.
	 * 
	 * @return The ComponentController.
	 */
	public final ComponentController getController() {
		return super.getController();
	}

	/**
	 * Get only this application TaskComponent's model.
	 * 
	 * @return The ComponentModel.
	 */
	public final ComponentModel getModel() {
		return super.getModel();
	}

	/**
	 * Get only this TaskComponent's view.
	 * 
	 * @return The ComponentView.
	 */
	public final ComponentView getView() {
		return super.getView();
	}

	/**
	 * Constructs a TaskComponent and associates a Model, View, and Controller.
	 * Note that the MCV architecture may be strictly enforced, but you may use
	 * null if no Model is needed, or if the Controller handles a null View.
	 * 
	 * @param theModel
	 *            The model that the Component has.
	 * @param theView
	 *            The view that the Component is associated with.
	 * @param theController
	 *            The controller that the Component will use.
	 * @param theApplication
	 *            The application that this TaskComponent is the root for.
	 * 
	 */
	public TaskComponent(TaskComponentModel theModel,
			TaskComponentView theView, ComponentController theController,
			Application theApplication) {
		// The superclass receives the model, view and controller before the proxy exists, so
		// anything it does during construction cannot yet reach the proxy.
		super(theModel, theView, theController);
		this.theApplication = theApplication;
		// Reads the id once at construction; ApplicationProxy.getAppId asks the application again
		// on each call instead of using this value.
		appId = new Integer(theApplication.getAppId());
		// The proxy must exist before it is handed to the superclass, model and view below; a null
		// model or view simply gets no proxy.
		proxy = new ApplicationProxy(this);
		super.setApplicationProxy(proxy);
		if (null != theModel) {
			theModel.setApplicationProxy(proxy);
		}
		if (null != theView) {
			theView.setApplicationProxy(proxy);
		}
		this.theModel = theModel;
		this.theView = theView;
		this.theController = theController;
	}

	/**
	 * Dispose of the application and its controller and sub-controllers,
	 * models, and views.
	 */
	public void disposeHierarchy() {
		// Requires a controller; with a null controller this throws NullPointerException.
		this.getController().disposeHierarchy(); // give controller a chance to
												// clean up
	}

	/**
	 * Subscribes with the MessageFamily and, if a proxy was created, adds it
	 * as a listener to the given event source.
	 * 
	 * @param family
	 *            the family to link this message sink to.
	 * @param theSink
	 *            the sink to associate with the family.
	 * @param eventSource
	 *            the source to add the proxy to as a listener.
	 * @param listenerInterface
	 *            the interface to register this listener as.
	 * @return a proxy between this sink and the queue.
	 */
	final private InterfaceProxy subscribe(MessageFamily family,
			MessageSink theSink, EventSource eventSource, Class listenerInterface) {
		// A null result means the application has no queue manager, and then nothing is registered
		// on the event source.
		InterfaceProxy proxy = subscribe(family, theSink);
		if (proxy != null) {
			// The listener is added only after the queue proxy exists, so the source never calls
			// into a proxy the queue does not know.
			eventSource.addListener(proxy, listenerInterface);
		}
		return proxy;
	}

	/**
	 * Subscribes for the MessageFamily. This occurs without specifying the
	 * listener interface because the message queue can handle all message types
	 * in the family.
	 * 
	 * @param family
	 *            the family to link this message sink to.
	 * @param theSink
	 *            the sink to associate with the family.
	 * @return a proxy between this sink and the queue.
	 */
	final private InterfaceProxy subscribe(MessageFamily family,
			MessageSink theSink) {
		InterfaceProxy proxy;
		// Without a queue manager the subscription silently yields null; callers must check for it
		// before unsubscribing.
		if (theApplication.getQueueManager() != null) {
			proxy = theApplication.getQueueManager().createProxy(theSink,
					family);
		} else {
			proxy = null; // no queue manager available
		}
		return proxy;
	}

	/**
	 * Unsubscribes with the specified message family and removes this Source as
	 * a listener.
	 * 
	 * @param proxy
	 *            the proxy to unsubscribe.
	 * @param listenerInterface
	 *            the interface to unsubscribe as.
	 * @param eventSource
	 *            the source to remove as a listener.
	 */
	final private void unsubscribe(InterfaceProxy proxy, EventSource eventSource,
			Class listenerInterface) {
		// The queue proxy is removed before the source listener, and both calls run even if the
		// proxy is null.
		unsubscribe(proxy);
		eventSource.removeListener(proxy, listenerInterface);
	}

	/**
	 * Unsubscribes the specified Proxy.
	 * 
	 * @param proxy
	 *            the proxy to unsubscribe.
	 */
	final private void unsubscribe(InterfaceProxy proxy) {
		// Unlike subscribe, this does not check for a missing queue manager, so it throws when the
		// application has none.
		theApplication.getQueueManager().removeProxy(proxy);
	}

	/**
	 * Sets the current focus component and opens the application if an open
	 * is pending.
	 * 
	 * @param theFocusComponent
	 *            the component to give focus to.
	 */
	final private void giveFocus(ComponentView theFocusComponent) {
		this.theFocusComponent = theFocusComponent;
		// Finishes an open that resumeApp deferred because no component had focus yet.
		if (needsToOpen)
			openApp();
	}

	/**
	 * Resets the current focus component if the given component is current.
	 * 
	 * @param theComponent
	 *            The component in question.
	 */
	final private void removeFocus(ComponentView theComponent) {
		// Compared by identity so that a late removeFocus from a component that already lost focus
		// does not clear a newer focus holder.
		if (theFocusComponent == theComponent) // only change if still current
			theFocusComponent = null;
	}

	/**
	 * Sets given Features to provisional enabled when disableFeatures() has
	 * previously been called on the TaskComponent otherwise set enabled. When
	 * enableFeatures() has previously been called on the TaskComponent Clear
	 * provisional enabled flag on the currently available Features.
	 * 
	 * @param features
	 *            - Features to set with flags.
	 */
	final private void controlDynamicFeatures(Feature[] features) {
		// Ordering matters here: the old features are restored first, the new ones are marked
		// provisionally disabled, and only then is the new set installed. Otherwise features in
		// both sets, and features handed over while disabled, would show as enabled.
		if (areFeaturesDisabled) {
			Feature[] featureArray = theApplication.getEnvironment()
					.getDynamicFeatures();
			if (featureArray != null) {
				for (int i = 0; i < featureArray.length; i++) {
					if (featureArray[i] != null) {
						// Features leaving the dynamic set get their provisional flag cleared, so
						// none stays disabled after it is replaced.
						featureArray[i].clearProvisionalEnabled(true);
					}
				}
			}
			if (features != null) {
				for (int i = 0; i < features.length; i++) {
					if (features[i] != null) {
						features[i].setProvisionalEnabled(false, true);
					}
				}
			}
			theApplication.getEnvironment().setDynamicFeatures(features);
		} else {
			theApplication.getEnvironment().setDynamicFeatures(features);
		}
	}

	/**
	 * Set the given status.
	 * 
	 * @param status
	 *            the status to control
	 */
	final private void controlStatus(Status status) {
		theApplication.getEnvironment().setStatus(status);
	}

	/**
	 * Notification request; an out-of-range slot is mapped to the error slot.
	 * No notification is displayed.
	 * 
	 * @param message
	 *            the localized message.
	 * @param duration
	 *            how long to display the notification, in milliseconds.
	 * @param priority
	 *            the priority of the notification.
	 * @param slot
	 *            the location where the notification is being set.
	 */
	final private void startNotification(String message, int duration,
			int priority, int slot) {
		// Slot 6 passes this check even though the array holds only 0 to 5; it does not fail here
		// only because the slot is never used as an index.
		if (slot > 6 || slot < 0) {
			slot = 5;
		}
	}

	/**
	 * Notification request; an out-of-range slot is mapped to the error slot.
	 * No notification is displayed.
	 * 
	 * @param message
	 *            the localized message.
	 * @param duration
	 *            how long to display the notification, in milliseconds.
	 * @param slot
	 *            the location where the notification is being set.
	 */
	final private void startNotification(String message, int duration, int slot) {
		if (slot > 6 || slot < 0) {
			slot = 5;
		}
	}

	/**
	 * Notification request without timeout; an out-of-range slot is mapped to
	 * the error slot. No notification is displayed.
	 * 
	 * @param message
	 *            the localized message.
	 * @param priority
	 *            the priority of the notification.
	 * @param slot
	 *            the location where the notification is being set.
	 */
	final private void startNotificationNoTimeout(String message, int priority,
			int slot) {
		if (slot > 6 || slot < 0) {
			slot = 5;
		}
	}

	/**
	 * Notification request without timeout; an out-of-range slot is mapped to
	 * the error slot. No notification is displayed.
	 * 
	 * @param message
	 *            the localized message.
	 * @param slot
	 *            the location where the notification is being set.
	 */
	final private void startNotificationNoTimeout(String message, int slot) {
		if (slot > 6 || slot < 0) {
			slot = 5;
		}
	}

	/**
	 * Clears the Notification stored in the specified slot.
	 * 
	 * @param slot
	 *            the location of the notification being shut off; an
	 *            out-of-range slot is mapped to the error slot.
	 */
	final private void stopNotification(int slot) {
		// Uses >= 6, unlike the start methods, because this slot is used to index the six-element
		// array.
		if (slot >= 6 || slot < 0) {
			slot = 5;
		}
		notification[slot] = null;
	}

    /**
     * Deprecated; always throws, the target should be invoked directly.
     *
     * @param messageId
     * 		the message id.
     * @param data
     * 		any data that was associated with that message.
     */
    public final boolean sendHmvcEvent(int messageId, Object data) {
		// Always throws, so any caller of this method fails at run time.
		throw new RuntimeException("deprecated, invoke directly");
    }

    /**
     * Sink messages appropriately so that it can be interpreted correctly by the theFocusComponent.
     * 
     * @param theMessage
     * 		the message.
     */
	public void sinkMessage(Message theMessage) {
		// Messages that arrive while no component has focus are discarded without notice.
		if (null != theFocusComponent) {
	        int categoryCode = 2097158;
			theFocusComponent.handleInputEvent(categoryCode, this, theMessage);
		}
	}

	/**
	 * Set initial conditions required for this TaskComponent.
	 * 
	 * @see cip.comp.Component#initialize()
	 */
	public void initialize() {
		super.initialize();
	}

	/**
	 * Dispose of this TaskComponent.
	 * 
	 * @see cip.comp.Component#dispose()
	 */
	public void dispose() {
		super.dispose();
	}

	/**
	 * Resumes the focus component, or marks the application to be opened once
	 * a focus component is given.
	 */
	public void resumeApp() {
		// Without a focus component the open is deferred; openApp runs once giveFocus supplies
		// one.
		if (null != theFocusComponent) {
			theFocusComponent.resumeApp();
		} else {
			needsToOpen = true;
		}
	}

	/**
	 * Override
	 */
	public void closeApp() {
	}

	/**
	 * Override to open for new browsing.
	 */
	public void openApp() {
		// Subclasses that override this should call super so the pending-open flag is cleared and
		// giveFocus does not open the app twice.
		needsToOpen = false;
	}

	/**
	 * Overrides default to send view a pauseApp command.
	 * 
	 * @see cip.comp.Component#pauseMe()
	 */
	public void pauseApp() {
		// Focus loss must always be reported back. With no view to pause, the loss is completed
		// immediately so the application is not left waiting.
		if (null != theFocusComponent) {
			theFocusComponent.pauseApp();
		} else {
			// no focus component, notify right away
			((ComponentApplication) theApplication).loseFocusComplete();
		}
	}

	/**
	 * Override
	 */
	public void minimizeApp() {
	}

	/**
	 * Clears the enabled flag(s) of all the currently available Features and
	 * sets the dynamic Features with provisional enabled flag.
	 */
	public void disableFeatures() {
		// The flag is set before the features are changed, so later controlDynamicFeatures calls
		// also mark their features as disabled.
		areFeaturesDisabled = true;

		// Assumes the application returns a non-null array; a null array would throw in the loop.
		Feature[] dynamicFeatures = theApplication.getDynamicFeatures();

		// clear the enabled flag on the feature(s) in featureList
		for (int i = 0; i < dynamicFeatures.length; i++) {
			if (dynamicFeatures[i] != null) {
				dynamicFeatures[i].setProvisionalEnabled(false, true);
			}
		}

		// reset the dynamic Features - push back changed status
		theApplication.getEnvironment().setDynamicFeatures(dynamicFeatures);
	}

	/**
	 * Clears the provisional enabled flag(s) of all the currently available
	 * dynamic Features.
	 */
	public void enableFeatures() {
		// Does the same work as resetFeatures but also ends the disabled mode for later
		// controlDynamicFeatures calls.
		areFeaturesDisabled = false;

		Feature[] dynamicFeatures = theApplication.getDynamicFeatures();

		// clear the temporary flag on the feature(s)
		for (int i = 0; i < dynamicFeatures.length; i++) {
			if (dynamicFeatures[i] != null) {
				dynamicFeatures[i].clearProvisionalEnabled(true);
			}
		}

		// reset the dynamic Features - push back changed status
		theApplication.getEnvironment().setDynamicFeatures(dynamicFeatures);
	}

	/**
	 * Clears the provisional enabled flag(s) of all the currently available
	 * dynamic Features.
	 */
	public void resetFeatures() {
		// Unlike enableFeatures, this leaves areFeaturesDisabled unchanged, so later
		// controlDynamicFeatures calls still disable new features.
		Feature[] dynamicFeatures = theApplication.getDynamicFeatures();

		// clear the temporary flag on the feature(s)
		for (int i = 0; i < dynamicFeatures.length; i++) {
			if (dynamicFeatures[i] != null) {
				dynamicFeatures[i].clearProvisionalEnabled(true);
			}
		}

		// reset the dynamic Features - push back changed status
		theApplication.getEnvironment().setDynamicFeatures(dynamicFeatures);
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	void selectedInfo() { // override
	}

	/**
	 * Get the application proxy
	 * @return Application Proxy
	 */
	public ApplicationProxy getApplicationProxy() {
		return (proxy);
	}

	/**
	 * Class that Applications can hold in order to communicate things back with
	 * their associated component.
	 */
	public final class ApplicationProxy {
		/**
		 * Inner class: theApplication, lastAction and theFocusComponent used below are the
		 * enclosing TaskComponent's fields, not copies.
		 */
		TaskComponent appComponent;

		ApplicationProxy(TaskComponent topComp) {
			super();
			appComponent = topComp;
		}

		/**
		 * Sets the last action that was performed by the application.
		 * 
		 * @param aLastAction
		 *            The last action reported by the application.
		 */
		public final void setLastAction(String aLastAction) {
			lastAction = aLastAction;
		}

		/**
		 * Gets the last action that was performed by the application
		 * 
		 * @return the last action that was reported.
		 */
		public final String getLastAction() {
			return lastAction;
		}

		/**
		 * Set the given status.
		 * 
		 * @param status
		 *            the status to control
		 */
		public final void controlStatus(Status status) {
			appComponent.controlStatus(status);
		}

		/**
		 * Sets given Features to provisional enabled when disableFeatures() has
		 * previously been called on the TaskComponent otherwise set enabled.
		 * When enableFeatures() has previously been called on the TaskComponent
		 * Clear provisional enabled flag on the currently available Features.
		 * 
		 * @param features
		 *            - Features to set with flags.
		 */
		public final void controlDynamicFeatures(Feature[] features) {
			appComponent.controlDynamicFeatures(features);
		}

		/**
		 * Gives the proxied application focus.
		 * 
		 * @param theFocusComponent
		 *            the ComponentView that is controlling the screen.
		 */
		final void giveFocus(ComponentView theFocusComponent) {
			appComponent.giveFocus(theFocusComponent);
		}

		/**
		 * Removes the focus from that component.
		 * 
		 * @param theComponent
		 *            the ComponentView that has focus.
		 */
		final void removeFocus(ComponentView theComponent) {
			appComponent.removeFocus(theComponent);
		}

		/**
		 * Returns the appId of the proxied application.
		 * 
		 * @return the appId of the proxied application.
		 */
		public final int getAppId() {
			return theApplication.getAppId();
		}

		/**
		 * Returns the descriptive name of the proxied application.
		 * 
		 * @return the name of the proxied application.
		 */
		public final String getAppName() {
			return theApplication.getDescriptiveName();
		}
		
		/**
		 * Get the push listener
		 * @return push listener
		 */
		public IPushListener getPushListener(){
			return theApplication.getPushListener();
		}	

		/**
		 * Subscribes with the MessageFamily and, if a proxy was created, adds
		 * it as a listener to the given event source.
		 * 
		 * @param family
		 *            the family to link this message sink to.
		 * @param theSink
		 *            the sink to associate with the family.
		 * @param eventSource
		 *            the source of the messages you are subscribing for.
		 * @param listenerInterface
		 *            the interface that you are subscribing for.
		 * @return a proxy between this sink and the queue.
		 */
		public final InterfaceProxy subscribe(MessageFamily family,
				MessageSink theSink, EventSource eventSource,
				Class listenerInterface) {
			return appComponent.subscribe(family, theSink, eventSource,
					listenerInterface);
		}

		/**
		 * Subscribes for the MessageFamily. This occurs without specifying the
		 * listener interface because the message queue can handle all message
		 * types in the family.
		 * 
		 * @param family
		 *            the family to link this message sink to.
		 * @param theSink
		 *            the sink to associate with the family.
		 * @return a proxy between this sink and the queue.
		 */
		public final InterfaceProxy subscribe(MessageFamily family,
				MessageSink theSink) {
			return appComponent.subscribe(family, theSink);
		}

		/**
		 * Unsubscribes with the specified message family and removes this
		 * Source as a listener.
		 * 
		 * @param proxy
		 *            the proxy to unsubscribe.
		 * @param eventSource
		 *            the source to unsubscribe.
		 * @param listenerInterface
		 *            the interface to unsubscribe.
		 */
		public final void unsubscribe(InterfaceProxy proxy,
				EventSource eventSource, Class listenerInterface) {
			appComponent.unsubscribe(proxy, eventSource, listenerInterface);
		}

		/**
		 * Unsubscribes the specified Proxy.
		 * 
		 * @param proxy
		 *            the proxy to unsubscribe.
		 */
		public final void unsubscribe(InterfaceProxy proxy) {
			appComponent.unsubscribe(proxy);
		}

		/**
		 * Request a Notification.
		 * 
		 * @param message
		 *            the localized message.
		 * @param duration
		 *            how long to display the notification, in milliseconds.
		 * @param priority
		 *            the priority of the notification.
		 * @param slot
		 *            the location where the notification is being set.
		 */
		public final void startNotification(String message, int duration,
				int priority, int slot) {
			appComponent.startNotification(message, duration, priority, slot);
		}

		/**
		 * Request a Notification.
		 * 
		 * @param message
		 *            the localized message.
		 * @param duration
		 *            how long to display the notification, in milliseconds.
		 * @param slot
		 *            the location where the notification is being set.
		 */
		public final void startNotification(String message, int duration,
				int slot) {
			appComponent.startNotification(message, duration, slot);
		}

		/**
		 * Request a Notification without timeout.
		 * 
		 * @param message
		 *            the localized message.
		 * @param priority
		 *            the priority of the notification.
		 * @param slot
		 *            the location where the notification is being set.
		 */
		public final void startNotificationNoTimeout(String message,
				int priority, int slot) {
			appComponent.startNotificationNoTimeout(message, priority, slot);
		}

		/**
		 * Request a Notification without timeout.
		 * 
		 * @param message
		 *            the localized message.
		 * @param slot
		 *            the location where the notification is being set.
		 */
		public final void startNotificationNoTimeout(String message, int slot) {
			appComponent.startNotificationNoTimeout(message, slot);
		}

		/**
		 * Stop the Notification in the specified slot.
		 * 
		 * @param slot
		 *            the location of the notification being shut off.
		 */
		public final void stopNotification(int slot) {
			appComponent.stopNotification(slot);
		}

		/**
		 * Create a Status with the specified name.
		 * 
		 * @param name
		 *            the name for the new Status.
		 * @return the created Status.
		 */
		public final Status createStatus(String name) {
			return theApplication.getEnvironment().createStatus(name);
		}

		/**
		 * Get the Status of the application.
		 * 
		 * @return the Status of the application.
		 */
		public final Status getStatus() {
			return theApplication.getStatus();
		}

		/**
		 * Determine whether the proxied application is currently in focus.
		 * 
		 * @return true if application is in focus, false otherwise.
		 */
		public final boolean isAppInFocus() {
			return theApplication.isInFocus();
		}

		/**
		 * Requests that the proxied application be given focus.
		 */
		public final void requestAppFocus() {
			theApplication.raise();
		}

		/**
		 * Requests that the proxied application be given focus.
		 */
		public final void requestAppFocus(int who) {
			theApplication.raise(who);
		}

		/**
		 * Requests that the proxied application lose focus.
		 */
		public final void requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause ascc) {
			((ComponentApplication) theApplication).requestToLoseFocus(ascc);
		}

		/**
		 * Requests that the proxied application be closed.
		 */
		public final void requestCloseApp(IApplicationListener.ActiveStateChangeCause ascc) {
			((ComponentApplication) theApplication).requestToClose(ascc);
		}

		/**
		 * Requests that the proxied application be minimized.
		 */
		public final void requestMinimizeApp() {
			((ComponentApplication) theApplication).requestToMinimize();
		}

		/**
		 * Reserves or releases the idle token of the proxied application.
		 * 
		 * @param bool
		 *            the value passed to the application.
		 */
		public final void reserveIdleToken(boolean bool) {
			appComponent.theApplication.reserveIdleToken(bool);
		}

		/**
		 * Sets the proxied application to an active state.
		 * 
		 * @param active
		 *            true if it is active, false otherwise.
		 * @param cause
		 *            the cause of why the active state is changing.
		 */
		public final void setApplicationActive(boolean active,
				IApplicationListener.ActiveStateChangeCause cause) {
			theApplication.getEnvironment().setActive(active, cause);
		}

		/**
		 * Is the proxied application currently active?
		 * 
		 * @return true if active, false otherwise.
		 */
		public final boolean isApplicationActive() {
			return theApplication.getEnvironment().isActive();
		}

		/**
		 * Set the Application State property to the given state. The state must
		 * be a valid defined ApplicationState.
		 * 
		 * @param state
		 *            new State for specified application.
		 */
		public final void setApplicationState(int state) {
			theApplication.getEnvironment().setApplicationState(state);
		}

		/**
		 * Tells the application that the component is finished and will no
		 * longer attempt to block focus going away.
		 */
		public final void loseFocusComplete() {
			((ComponentApplication) theApplication).loseFocusComplete();
		}

		/**
		 * Tells the application that gaining focus is complete.
		 */
		final void gainFocusComplete() {
			((ComponentApplication) theApplication).gainFocusComplete();
		}

		/**
		 * Returns the MessageQueueManager associated with this proxied
		 * application.
		 * 
		 * @return the MessageQueueManager that this application is using.
		 */
		public final MessageQueueManager getQueueManager() {
			return theApplication.getQueueManager();
		}

		/**
		 * Returns the Navigation Feature for navigation key from application
		 * Feature set if available
		 *
		 * @return the Navigation Feature.
		 */
		public final Feature getNavigationFeature(NavigationKey key) {
			return theApplication.getNavigationFeature(key);
		}

		/**
		 * Returns the Keypad Feature for keypad key from application Feature
		 * set if available
		 *
		 * @return the Keypad Feature.
		 */
		public final Feature getKeypadFeature(KeypadKey key) {
			return theApplication.getKeypadFeature(key);
		}
		
        /**
         * Gets access to the control of the current focus component.
         * @return null if the component or the focus component is not available.
         */
        public final Component2ControlIF getControl() {
            Component2ControlIF c2c = null;
            // Checks the enclosing component's focus field, then reads it again through
            // appComponent; both name the same component, since appComponent is the one that
            // created this proxy.
            if (appComponent != null && theFocusComponent != null) {
                c2c = appComponent.theFocusComponent.getControl();
            }
            return (c2c);
        }	
	}
}
