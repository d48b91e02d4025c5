/*
 * Connects a control, a model reached through a controller, and an application proxy that handles
 * focus, queues and subscriptions, into one screen. Input reaches handleInputEvent, where a
 * subclass's myInputEvent gets the first chance. If that declines, inputEvent either turns a
 * feature-family message into a featureInvoked call through a fresh MyFeatureListener, or passes
 * the event up to the parent view. Opening, pausing, resuming and location changes also climb the
 * parent chain. Most methods dereference _controller or appProxy, so setController and
 * setApplicationProxy must run before events arrive.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadFeature;
import cip.app.KeypadKey;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;
import cip.util.Condition;

/**
 * Representation of a user interface. A <code>View</code> is closely coupled to
 * a model.
 */
public abstract class ComponentView {

    protected boolean isOpen = false;

    protected TaskComponent.ApplicationProxy appProxy;

    /**
     * Receives features that are neither keypad nor navigation; null while feature events are
     * switched off, and such features then go to the proxy instead.
     */
    protected IFeatureListener featureListener = null;

    /**
     * Remembered from the model information on every update so that switching feature events back
     * on restores the latest listener.
     */
    private IFeatureListener defaultFeatureListener = null;

    /**
     * When false, update still records the default listener but does not install it.
     */
    private boolean isReceivingFeatureEvents = true;

    /**
     * The shared NullWidget unless a control is passed in; that widget ignores every call and
     * returns false, 0, null or an empty string.
     */
    public Component2ControlIF theControl;

    private boolean isModelReceivingKeypad = false;

    /**
     * Read by MyFeatureListener; when false, keypad features skip this view and go to the proxy.
     */
    protected boolean isReceivingKeypad = true;

    protected boolean isReceivingNavigation = true;

    /**
     * Set by processResume and cleared when a non-toast child opens.
     */
    protected boolean isOpenInForeground = false;

    /**
     * When true, opening a child leaves foreground state, focus and highlight untouched.
     */
    protected boolean isOpenToast = false;

    /**
     * Set by initialize; select compares against it to decide whether deselecting should also
     * release focus.
     */
    private String myName;

    private boolean disposeAll = true;

    protected boolean isObsolete = false;

    /**
     * Source of the model and of the parent controller used by every upward propagation.
     */
    protected ComponentController _controller;

    /**
     * Creates a new view with a control that does nothing.
     */
    public ComponentView() {
        // Every view built this way shares the single NullWidget instance.
        this(NullWidget.theWidget);
    }

    public ComponentView(Component2ControlIF theControl) {
        this.theControl = theControl;

        // default to receiving key and navigation events.
        receiveKeypadEvents(true);
        receiveNavigationEvents(true);
    }

    public final void setDisposeAll(boolean disposeAll) {
        this.disposeAll = disposeAll;
    }

    protected final void update(Object info) {
        // info must be a ComponentModelInformation, otherwise a ClassCastException is thrown.
        defaultFeatureListener = ((ComponentModelInformation) info).
								getFeatureListener();

        if (isReceivingFeatureEvents) {
            featureListener = defaultFeatureListener;
        }
    }

    /**
     * @deprecated
     */
    public final void notifyParent(int code, Object data, Object extra) {
	    // Throws unconditionally, like every method here marked deprecated.
	    throw (new RuntimeException("deprecated"));
    }

    protected final void setFeatureListener(IFeatureListener featureListener) {
        this.featureListener = featureListener;
    }

    public final void receiveNavigationEvents(boolean isReceivingNavigation) {
        this.isReceivingNavigation = isReceivingNavigation;
    }

    public final void receiveKeypadEvents(boolean isReceivingKeypad) {
        this.isReceivingKeypad = isReceivingKeypad;
    }

    public final void receiveFeatureEvents(boolean isReceivingFeatureEvents) {
        this.isReceivingFeatureEvents = isReceivingFeatureEvents;

        // Switching on restores the default listener, which is still null if update has not yet
        // run.
        if (isReceivingFeatureEvents) {
            featureListener = defaultFeatureListener;
        } else {
            featureListener = null;
        }
    }

    public final void inputEvent(int eventType, Object source, Object payload) {
        // payload must be a Message; any other type raises a ClassCastException.
        Message message = ((Message) payload);

		// feature events are dispatched to a feature listener
        if (message.getFamily().getID() == IFeatureListener.FAMILY.getID()) {
            // A new listener is built for each message; its dispatcher decodes the message and
            // calls featureInvoked on it.
            new MyFeatureListener().dispatcher.sinkMessage(message);
        }
		// otherwise if we have a parent pass it along
        else if (_controller.getParent() != null) {
            _controller.getParent().getView().handleInputEvent(eventType,
                source, payload);
        }
    }

    public final TaskComponent.ApplicationProxy getApplicationProxy() {
        return appProxy;
    }

    public final Component2ControlIF getControl() {
        return theControl;
    }

    public final void setApplicationProxy(
        TaskComponent.ApplicationProxy appProxy) {
        this.appProxy = appProxy;
    }

    protected final void setController(ComponentController controller) {
        _controller = controller;
    }


    public MessageQueueManager getQueueManager() {
        // Requires setApplicationProxy to have run.
        return appProxy.getQueueManager();
    }

    /**
	 * @deprecated
     */
    public final void notifyModel(int code) {
		throw (new RuntimeException("deprecated, invoke directly"));
    }

    /**
     * @deprecated
     */
    public final void notifyModel(int code, Object data) {
	    throw (new RuntimeException("deprecated, invoke directly"));
    }

    /**
     * @deprecated
     */
    public final void notifyGetToModel() {
	    throw (new RuntimeException("deprecated, invoke directly"));
    }

    /**
     * @deprecated
     */
    protected final void notifyParentView(int code, Object data, Object extra) {
	    throw (new RuntimeException("deprecated, invoke directly"));
    }

    /**
     * @deprecated
     */
    protected final void notifyParentView(int code, Object data) {
	    throw (new RuntimeException("deprecated, invoke directly"));
    }

    /**
     * @deprecated
     */
    protected final void notifyParentView(int code) {
	    throw (new RuntimeException("deprecated, invoke directly"));
    }

    /**
     * @deprecated
     */
    public void notifyParentDrawBottomLine() {
		throw (new RuntimeException("deprecated, invoke directly"));
    }

    /**
     * @deprecated
     */
    private final void notifyChildView(int code, Object data, Object extra,
        String name) {
		throw (new RuntimeException("deprecated, invoke directly"));
    }

    protected void processResume() {
        // Marks the view as foreground before the subclass's processOpen hook runs.
        isOpenInForeground = true;
        processOpen();
    }

    protected void processOpenMe() {
        processOpen();

        // Tells the parent that a child opened, so the parent can leave the foreground and release
        // focus.
        if (_controller.getParent() != null) {
            _controller.getParent().getView().processChildOpened();
        }
    }

    protected void processOpen() {
    }

    protected void processClose() {
    }

    /**
     * Send resume event to the parent.
     */
    private void sendResume() {
        // Resumes the parent view, which marks it foreground and reopens it.
        if (_controller.getParent() != null) {
            _controller.getParent().getView().processResume();
        }
    }

    protected final void processChildOpened() {
        // A toast child leaves this view in front; any other child removes its foreground flag and
        // focus, then runs the hook.
        if (!isOpenToast) {
            isOpenInForeground = false;
            appProxy.removeFocus(this);
            onChildOpened();
        }
    }

    protected void onChildOpened() {
        // hide hi-lite
		_controller.getModel().unhighlite(myName);

        // hide full-size
        theControl.hideFull();
    }

    protected void processSelectThis(String entry) {
        theControl.setSelectedEntry(entry);
    }

    /**
     * pause the application the view was derived from
     */
    protected void pauseApp() {
    }

    /**
     * resume the application the view was derived from
     */
    public void resumeApp() {
    }

    public void openWindowComplete() {
        appProxy.gainFocusComplete();
    }

    public void openMe() {
		_controller.getModel().activate();
    }

    public void activate() {
		// Passes the control's selected entry index to the model.
		_controller.getModel().activate(theControl.getSelectedEntry());
    }

    /**
     * Redraws the control at the given location, or passes the location to the
     * parent view if the control did not redraw.
     */
    public void locationChanged(String location) {
        // A control that does not draw, such as the NullWidget, returns false, and the request
        // climbs until some ancestor's control draws or the root is reached.
        if (!theControl.redraw(location)) {
            if (_controller.getParent() != null) {
				_controller.getParent().getView().locationChanged(location);
            }
        }
    }

    public void scrollControlToHome() {
        theControl.top();
    }

    public final void initialize(String myName) {
        // The name is stored before onInitialize so the subclass can already use it.
        this.myName = myName;
        onInitialize();
    }

	public void handleListContentsChanged() {
	};

    public final void dispose() {
    }

    /**
     * Highlights the named entry and takes focus when selected; otherwise
     * removes the highlight and, for this view's own name, the focus.
     */
    public void select(boolean selected, String name) {
        // Selecting gives focus and highlights the entry. Deselecting removes the highlight and
        // releases focus only for this view's own name, so deselecting a child entry keeps focus.
        if (selected) {
            appProxy.giveFocus(this);
            _controller.getModel().highlite(name);
        } else {
            // name must be non-null on this branch.
            if (name.equals(myName)) {
                appProxy.removeFocus(this);
            }
            _controller.getModel().unhighlite(name);
        }
    }


    /**
     * Passes the data to the model for the selected entry.
     */
    public void set(Object data) {
        // The control's selected entry index tells the model which entry receives the data.
        _controller.getModel().updateData(data, theControl.getSelectedEntry());
    }

    protected void processKeyDown(KeypadKey key) {
    }

    protected void processKeyUp(KeypadKey key) {
    }

    protected void processKeyRepeat(KeypadKey key) {
    }

    protected boolean useNumeric() {
        return true;
    }

    protected void processNavigationKey(NavigationKey key) {
        // Keys not listed below are ignored.
        if (key == NavigationKey.UP) {
            theControl.previous();
        } else if (key == NavigationKey.DOWN) {
            theControl.next();
        } else if (key == NavigationKey.RIGHT) {
            theControl.right();
        } else if (key == NavigationKey.LEFT) {
            theControl.left();
        } else if (key == NavigationKey.UP_LEFT) {
            theControl.previousLeft();
        } else if (key == NavigationKey.UP_RIGHT) {
            theControl.previousRight();
        } else if (key == NavigationKey.DOWN_LEFT) {
            theControl.nextLeft();
        } else if (key == NavigationKey.DOWN_RIGHT) {
            theControl.nextRight();
        } else if (key == NavigationKey.SELECT) {
            theControl.navSelect();
        }
    }

    public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
        return appProxy.subscribe(family, sink);
    }

    public void unsubscribe(InterfaceProxy proxy) {
        appProxy.unsubscribe(proxy);
    }

    protected void pauseMe() {
		// Pauses this model and then, recursively, the model of every ancestor view.
		_controller.getModel().pauseMe();
        if (_controller.getParent() != null) {
            _controller.getParent().getView().pauseMe();
        }
    }

    protected void resumeMe() {
		// Mirrors pauseMe: this model first, then each ancestor in turn.
		_controller.getModel().resumeMe();

        if (_controller.getParent() != null) {
            _controller.getParent().getView().resumeMe();
        }
    }

    protected void backspace() {
    }

    public void addCharacter(String text) {
		_controller.getModel().processAddCharEvent(text);
    }

    protected boolean openWindow() {
        return false;
    }

    protected boolean hideItemOnOpen() {
        return true;
    }

    protected boolean closeWindow() {
        return false;
    }

    /**
     * Adds the component as a child of the model and opens it.
     */
    public void addOpenChild(Component component) {
        // The component must be added before openChild can find it by name.
        _controller.getModel().addChild(component);
        _controller.getModel().openChild(component.getName());
    }

    protected abstract void onInitialize();

    protected abstract void onDispose();

    protected void invokeKeyPadFeature(Feature feature, int event) {
        // 2: key down, 4: key up, 8: key repeat
        switch (event) {
            case 2:
                // The cast requires that a keypad event carry a KeypadFeature.
                processKeyDown(((KeypadFeature) feature).getKey());
                break;

            case 4:
                processKeyUp(((KeypadFeature) feature).getKey());
                break;

            case 8:
                processKeyRepeat(((KeypadFeature) feature).getKey());
                break;

            default:
                break;
        }
    }

    protected void invokeNavigationFeature(Feature feature, int event) {
        // The event type is not consulted, so each call maps the key exactly once.
        processNavigationKey(((NavigationFeature) feature).getKey());
    }

    /**
     * @deprecated
     */
    public final void performAction(int code, Object data, Object extra) {
        throw (new RuntimeException("deprecated, invoke directly"));
    }

    protected void showApp() {
    }

    protected void hideApp() {
    }

    protected void processIsReceiveKey(boolean isModelReceivingKeypad) {
        this.isModelReceivingKeypad = isModelReceivingKeypad;
    }

    protected void redrawAll(String location) {
        // Ignores the redraw result, so unlike locationChanged nothing is passed to the parent.
        theControl.redraw(location);
    }

    protected void processReset() {
        theControl.reset();
    }

    protected void processForward() {
    }

    protected void processBackward() {
    }

    protected void processDeleteChar() {
    }

    protected void processAddChar(String text) {
    }

    protected void myPerformAction(int code, Object data, Object extra) {
        // we didn't act.
    }

    /**
     * Passes the user interaction to the model.
     */
    protected void notifyUserInteractionToModel(Boolean interacted) {
        // Called after MyFeatureListener handles a feature, always with FALSE.
        _controller.getModel().processUserinteraction(interacted);
    }

    /**
     * Default implementation to process events to the item's view.
     *
     * @return true if the event was handled
     */
    protected boolean myInputEvent(int eventType, Object source, Object payload) {
        // we didn't act.
        return false;
    }

    public void handleInputEvent(int eventType, Object source, Object payload) {
        // A subclass returns true from myInputEvent to consume an event; otherwise the default
        // routing in inputEvent applies.
        if (!myInputEvent(eventType, source, payload)) {
            inputEvent(eventType, source, payload);
        }
    }

	public boolean isObsolete() {
        return isObsolete;
    }

    /**
     * Marks whether this view is still applicable.
     */
    public void setObsolete(boolean isObsolete) {
        this.isObsolete = isObsolete;
    }

    /* Default component ControlIF does nothing for any method call */
    private static class NullWidget implements Component2ControlIF {
        static NullWidget theWidget = null;

        static {
            // Created once when the class loads and shared by every view that uses the no-argument
            // constructor.
            theWidget = new NullWidget();
        }

        public NullWidget() {
        }

        public void open(boolean doNotNotify) {
        }

        public boolean close(boolean bImmediate, Condition sync) {
            return false;
        }

        public void resumeApp(boolean doNotNotify) {
        }

        public boolean pauseApp(Condition sync) {
            return false;
        }

        public void initialize() {
        }

        public boolean dispose(boolean clear, Condition sync) {
            return false;
        }

        public boolean disposeFull(boolean clear, Condition sync) {
            return false;
        }

        public void disposeItem() {
        }

        public void processKeyDown(KeypadKey key) {
        }

        public void processKeyUp(KeypadKey key) {
        }

        public void processKeyRepeat(KeypadKey key) {
        }

        public void draw() {
        }

        public void redraw(Object unused) {
        }

        public boolean redraw(String location) {
            return false;
        }

        public void hide() {
        }

        public void hideFull() {
        }

        public void activate() {
        }

        public void reset() {
        }

        public int getSelectedEntry() {
            return 0;
        }

        public void setSelectedEntry(String entry) {
        }

        public void next() {
        }

        public void previous() {
        }

        public void left() {
        }

        public void right() {
        }

        public void previousLeft() {
        }

        public void previousRight() {
        }

        public void nextLeft() {
        }

        public void nextRight() {
        }

        public void top() {
        }

        public void bottom() {
        }

        public void navSelect() {
        }

        public String getName() {
            return "";
        }

        public void forward() {
        }

        public void backward() {
        }

        public void addCharacter(String text) {
        }

        public void deleteCharacter() {
        }

        public void backspace() {
        }

        public InterfaceProxy subscribe(MessageFamily family,
            MessageSink sink) {
            return null;
        }

        public void unsubscribe(InterfaceProxy proxy) {
        }

        public boolean contains(Object item) {
            return false;
        }

        public void openWindow(boolean isUp) {
        }

        public boolean closeWindow(Condition sync) {
            return false;
        }

        public Feature getFeature() {
            return null;
        }

        public int getFirstEntry() {
            return 0;
        }

		public void handleListContentsChanged() {};
    }

	/**
     * Dispatches feature events to this view, or on to the proxy when the view
     * does not handle them.
     */
    private final class MyFeatureListener implements IFeatureListener, MessageSink {
        /**
         * Turns incoming messages into featureInvoked calls on this listener.
         */
        final IFeatureListener.Dispatcher dispatcher = new IFeatureListener.Dispatcher(this);
        /**
         * Receives the features this view does not handle.
         */
        private final IFeatureListener.Proxy  proxy  = new IFeatureListener.Proxy(this);

        /**
         * Performs the <code>featureInvoked</code> method.
         *
         * @param feature the Feature invoked
         * @param event the event - UP | DOWN | REPEAT
         */
        public void featureInvoked(Feature feature, int event) {
            boolean eventHandled = false;

            // Exact class comparison: a subclass of KeypadFeature or NavigationFeature does not
            // match here and falls through to the general listener branch.
            if (feature.getClass() == KeypadFeature.class) {
                if (isReceivingKeypad) {
                    eventHandled = true;
                    invokeKeyPadFeature(feature, event);
                }
            } else if (feature.getClass() == NavigationFeature.class) {
                // With navigation turned off, navigation features are not given to
                // featureListener; they go to the proxy.
                if (isReceivingNavigation) {
                    eventHandled = true;
                    invokeNavigationFeature(feature, event);
                }
            } else if (featureListener != null) {
                eventHandled = true;
                featureListener.featureInvoked(feature, event);
            }

            // Unhandled features go to the proxy; handled ones are reported to the model as a user
            // interaction.
            if (!eventHandled) {
                proxy.featureInvoked(feature, event);
            } else {
                notifyUserInteractionToModel(Boolean.FALSE);
            }
        }

	    public void sinkMessage(Message message) {
			// Assumes a parent controller exists and hands it the message under a fixed event
			// type, with this listener as the source.
			_controller.getParent().getView()
					.handleInputEvent(2097158, this, message);
	    }
    }
}
