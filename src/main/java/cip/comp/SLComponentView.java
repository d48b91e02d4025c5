/*
 * Connects a component model to its full display window. The model pushes refreshes and list edits
 * through the view, which forwards them to the display when one is attached, and key and
 * navigation events pass from the view into the display. Open, close, pause and resume change
 * three flags and walk the chain of parent models: closing a view resumes its parent, and pausing
 * or resuming a closed view passes the request up. The constructor links the model and display
 * back to this view, and initialize(String) must run before select relies on the stored name.
 */
package cip.comp;

import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

public class SLComponentView {
    /**
     * Set by processOpen and cleared by processClose and dispose; pauseApp and resumeApp use it to
     * choose between handling the event here and passing it to the parent view.
     */
    protected boolean isOpen = false;
    protected boolean isPause = false;
    /**
     * Decides whether processOpen opens the display; it is cleared when a child opens or the app
     * pauses, so a view stays hidden behind its child.
     */
    protected boolean isOpenInForeground = false;
    /**
     * Id given to initialize; select compares a deselected id against it to decide whether this
     * model loses focus.
     */
    private String myName = null;

    /**
     * The model reference
     */
    private SLComponentModel model = null;

    /**
     * The actual full display window
     */
    protected SLFullDisplay fullDisplay = null;

    /**
     * Constructor
     */
    public SLComponentView(SLComponentModel model) {
        this(model, null);
    }

    /**
     * Constructor
     */
    public SLComponentView(SLComponentModel model, SLFullDisplay fullDisplay) {
        this.model = model;
        // Registers this view on the model so model changes can call back into the update methods.
        this.model.setView(this);
        this.fullDisplay = fullDisplay;
        if (this.fullDisplay != null) {
            // Back-link so the display can reach this view; the constructor does not initialize
            // the display, which is left to initialize(String).
            this.fullDisplay.setView(this);
        }
    }

    /**
     * Get the model
     */
    public SLComponentModel getModel() {
        return (model);
    }

    public void setModel(SLComponentModel model) {
        this.model = model;
    }

    public void setFullDisplay(SLFullDisplay fullDisplay) {
        if (this.fullDisplay != null) {
            // The old display is disposed with the result of closeWindow, which the base class
            // reports as false.
            this.fullDisplay.dispose(closeWindow());
        }
        this.fullDisplay = fullDisplay;
        if (this.fullDisplay != null) {
            this.fullDisplay.setView(this);
            // A replacement display is initialized straight away, since initialize(String) may
            // already have run.
            this.fullDisplay.initialize();
        }
    }

    /* model methods */

    protected final void update(Object value) {
        // The value argument is not passed on; the display is only told to refresh.
        if (fullDisplay != null) {
            fullDisplay.update();
        }
    }

    protected final void update(Object value, int index) {
        if (fullDisplay != null) {
            fullDisplay.update(index);
        }
    }

    public void processResume() {
        debug("processResume", "processResume exit");
        this.isOpenInForeground = true;
        isPause = false;
        processOpen();
        debug("processResume", "processResume exit");
    }

    protected void processOpen() {
        debug("processOpen", "isOpen:" + this.isOpen + ", isPause:" + isPause);
        // The window is reopened unless the view is already open and paused; after processResume
        // clears isPause this test always passes, so a resume reopens the window.
        if (!isOpen || !isPause) {
            // The base openWindow returns false, so the display's own openWindow runs only when a
            // subclass overrides it to return true.
            if (openWindow()) {
                fullDisplay.openWindow(model.getApplicationProxy().isAppInFocus());
            }
            isOpenInForeground = true;
        }
        isOpen = true;
        // Focus goes to this model on every call, even when the window was not reopened.
        model.getApplicationProxy().giveFocus(model);
        if (isOpenInForeground) {
            // If the view was open and paused and nothing set the foreground flag, the display is
            // not opened, but focus is still given and the model still activated.
            fullDisplay.open(model.getApplicationProxy().isAppInFocus());
        }
        model.activated(model.getSelectedIndex());
    }

    // model
    protected void updateEntry(int id) {
        if (fullDisplay != null) {
            fullDisplay.updateEntry(id);
        }
    }

    protected void updateItem(int id) {
        if (fullDisplay != null) {
            fullDisplay.updateItem(id);
        }
    }
    // model/selection model
    protected void updateListItems(int from, int to) {
        if (fullDisplay != null) {
            fullDisplay.updateListItems(from, to);
        }
    }

    /**
     * Open the window
     */
    protected boolean openWindow() {
        return (false);
    }

    /* view/control methods */
    //control
    /**
     * Close the window
     */
    protected void processClose() {
        debug("processClose", "processClose enter");
        if (closeWindow()) {
            // Lost focus is reported only when closeWindow says a window was closed.
            model.getApplicationProxy().loseFocusComplete();
        }
        isOpenInForeground = false;
        isOpen = false;
        isPause = false;
        getModel().deactivated();
        // Runs after the flags are cleared and the model deactivated, so the parent returns to the
        // foreground as this view goes away.
        sendResume();
        debug("processClose", "processClose exit");
    }

    /**
     * Hide the window
     */
    protected boolean closeWindow() {
        return (false);
    }

    /**
     * Resume
     */
    private void sendResume() {
        debug("sendResume", "sendResume enter");
        // A model with no parent resumes nothing; a parent's processResume sets it to the
        // foreground and reopens it through processOpen.
        if (model.hasParent()) {
            model.getParent().getView().processResume();
        }
        debug("sendResume", "sendResume exit");
    }

    /**
     * Handle this specific child opened
     */
    protected final void processChildOpened() {
        debug("processChildOpened", "processChildOpened enter");
        // Called on a parent when its child opens: it leaves the foreground and loses focus, then
        // onChildOpened decides what happens to its display.
        this.isOpenInForeground = false;
        this.model.getApplicationProxy().removeFocus(model);
        onChildOpened();
        debug("processChildOpened", "processChildOpened exit");
    }

    protected final void processChildOpened(boolean hideDisplay) {
        this.isOpenInForeground = false;
        this.model.getApplicationProxy().removeFocus(model);
        // Unlike the no-argument form, onChildOpened is not called, so hiding depends only on the
        // flag.
        if (hideDisplay) {
            fullDisplay.hide();
        }
    }

    protected void onChildOpened() {
        //to be overriden
        debug("onChildOpened", "to hide");
        fullDisplay.hide();
    }

    //control
    /**
     * Select the given entry
     */
    protected void processSelectThis(String prevName) {
        fullDisplay.setSelectedEntry(prevName);
    }

    //control
    /**
     * Pause the application
     */
    protected void pauseApp() {
        if (isOpen) {
            isOpenInForeground = false;
            isPause = true;
        }
        // The model is paused whether or not this view is open.
        model.pauseMe();
        if (isOpen) {
            if (fullDisplay.pauseApp()) {}
            fullDisplay.hide();
            // An open view pauses its ancestors with pauseMe, which sets their flag and model
            // without hiding displays; a closed view hands the whole pauseApp to its parent, so
            // the request climbs until it reaches an open view.
            if (model.hasParent()) {
                model.getParent().getView().pauseMe();
            }
        } else {
            if (model.hasParent()) {
                model.getParent().getView().pauseApp();
            }
        }
    }

    //control
    /**
     * Resume the application
     */
    public void resumeApp() {
        if (isOpen) {
            isOpenInForeground = true;
            isPause = false;
        }
        model.resumeMe();
        if (isOpen) {
            fullDisplay.resumeApp(model.getApplicationProxy().isAppInFocus());
            // The model is told it is fully opened only after the display has resumed.
            model.processFullyOpened();
            if (this.model.hasParent()) {
                this.model.getParent().getView().resumeMe();
            }
        } else {
            // As with pausing, a closed view passes the resume up until an open view handles it.
            if (model.hasParent()) {
                model.getParent().getView().resumeApp();
            }
        }
    }

    // control
    /**
     * Handle open window complete
     */
    public void openWindowComplete() {
        model.getApplicationProxy().gainFocusComplete();
    }

    public void openMe() {
        model.activate();
    }

    //control
    /**
     * Used to activate a window when it got focus
     */
    public void activate() {
        model.activate(model.getSelectedIndex());
    }
    //control
    /**
     * Reset the view back to a top state
     */
    public void scrollControlToHome() {
        fullDisplay.top();
    }

    /**
     * Initialize this component
     */
    public final void initialize(String id) {
        debug("initialize", "initialize " + id + " enter");
        myName = id;
        // The display must be set before this call; it is initialized before onInitialize, so
        // subclass hooks see a ready display.
        fullDisplay.initialize();
        onInitialize();
        debug("initialize", "initialize " + id + " exit");
    }

    protected void onInitialize() {
    }

    public void handleListContentsChanged() {
    }

    /**
     * Dispose this component
     */
    public final void dispose() {
        if (fullDisplay.dispose(closeWindow())) { }
        if (closeWindow()) {
            model.getApplicationProxy().loseFocusComplete();
        }
        // onDispose runs while the display is still set; afterwards the reference is cleared and
        // the flags reset, so the null-checked forwarders below become no-ops.
        onDispose();
        fullDisplay = null;
        isOpen = false;
        isPause = false;
        isOpenInForeground = false;
        model.getApplicationProxy().removeFocus(getModel());
    }

    protected void onDispose() {
    }
    
    protected void hide() {
        fullDisplay.hide();
    }

    protected void show() {
        fullDisplay.fullShow(this.getModel().getName());
    }   
    
    public void select(boolean selectThis, String selectID) {
        if (selectThis) {
            model.getApplicationProxy().giveFocus(model);
            model.highlite(selectID);
        } else {
            // selectID is dereferenced here, so it must not be null when selectThis is false;
            // focus is removed only when the id matches the name from initialize, while the model
            // is unhighlighted for any id.
            if (selectID.equals(myName)) {
                model.getApplicationProxy().removeFocus(model);
            }
            model.unhighlite(selectID);
        }
    }

    //SYSTEM EVENT SUPPORT
    protected void processKeyDown(KeypadKey key) {
        fullDisplay.processKeyDown(key);
    }

    protected void processKeyUp(KeypadKey key) {
        fullDisplay.processKeyUp(key);
    }

    protected void processKeyRepeat(KeypadKey key) {
        fullDisplay.processKeyRepeat(key);
    }

    protected boolean useNumeric() {
        return true;
    }

    protected void processNavigationKey(NavigationKey key) {
        // Each navigation key maps to one display move; any key not listed here is ignored.
        if (key == NavigationKey.UP) {
            fullDisplay.previous();
        } else if (key == NavigationKey.DOWN) {
            fullDisplay.next();
        } else if (key == NavigationKey.RIGHT) {
            fullDisplay.right();
        } else if (key == NavigationKey.LEFT) {
            fullDisplay.left();
        } else if (key == NavigationKey.UP_LEFT) {
            fullDisplay.previousLeft();
        } else if (key == NavigationKey.UP_RIGHT) {
            fullDisplay.previousRight();
        } else if (key == NavigationKey.DOWN_LEFT) {
            fullDisplay.nextLeft();
        } else if (key == NavigationKey.DOWN_RIGHT) {
            fullDisplay.nextRight();
        } else if (key == NavigationKey.SELECT) {
            fullDisplay.navSelect();
        }
    }

    //HELPER
    public InterfaceProxy subscribe(MessageFamily familyID, MessageSink sink) {
        // Subscriptions go through the application proxy, and the returned handle is what
        // unsubscribe takes.
        return (model.getApplicationProxy().subscribe(familyID, sink));
    }

    public void unsubscribe(InterfaceProxy proxy) {
        model.getApplicationProxy().unsubscribe(proxy);
    }

    protected void pauseMe() {
        // Recurses up every ancestor; unlike pauseApp it neither checks isOpen nor hides a
        // display.
        isPause = true;
        model.pauseMe();
        if (model.hasParent()) {
            model.getParent().getView().pauseMe();
        }
    }

    protected void resumeMe() {
        isPause = false;
        model.resumeMe();
        if (model.hasParent()) {
            model.getParent().getView().resumeMe();
        }
    }

    protected void backspace() {
        if (fullDisplay != null) {
            fullDisplay.backspace();
        }
    }

    public void addOpenChild(SLComponentModel openChild) {
        model.addChild(openChild);
        // The child is added to the model before being opened by name, so openChild can find it.
        model.openChild(openChild.getName());
    }

    public boolean isInForeground() {
        return isOpenInForeground;
    }

    protected void showApp() {
        // Opens the display window directly, leaving the flags and focus unchanged.
        fullDisplay.openWindow(model.getApplicationProxy().isAppInFocus());
    }

    protected void hideApp() {
        fullDisplay.closeWindow();
    }

    protected void processForward() {
        if (fullDisplay != null) {
            fullDisplay.forward();
        }
    }

    protected void processBackward() {
        if (fullDisplay != null) {
            fullDisplay.backward();
        }
    }

    protected void processDeleteChar() {
        if (fullDisplay != null) {
            fullDisplay.deleteCharacter();
        }
    }

    protected void processAddChar(String chars) {
        if (fullDisplay != null) {
            fullDisplay.addCharacter(chars);
        }
    }

    public SLFullDisplay getFullDisplay() {
        return (fullDisplay);
    }

    protected void addListItem(cip.comp.ListItemModel obj) {
        if (fullDisplay != null) {
            fullDisplay.addListItem(obj);
        }
    }

    protected void addListItem(cip.comp.ListItemModel obj, int row) {
        if (fullDisplay != null) {
            fullDisplay.addListItem(obj, row);
        }
    }

    protected final void deleteListItem(int row) {
        if (fullDisplay != null) {
            fullDisplay.deleteListItem(row);
        }
    }

    protected final void deleteListItem(String key) {
        if (fullDisplay != null) {
            fullDisplay.deleteListItem(key);
        }
    }

    protected void startThrobber() {
        if (fullDisplay != null) {
            fullDisplay.startThrobber();
        }
    }
    protected void stopThrobber() {
        if (fullDisplay != null) {
            fullDisplay.stopThrobber();
        }
    }

    public int getFirstVisibleIndex() {
        if (fullDisplay != null) {
            return fullDisplay.getFirstVisibleIndex();
        }
        // -1 means no display is attached.
        return (-1);
    }

    public void setLockState(boolean state) {
        if (fullDisplay != null) {
            fullDisplay.setLockState(state);
        }
    }
    private void debug(String methodID, String text) {
        // Messages carry the runtime class name, so subclasses log under their own name.
        TraceDefaults.debug(getClass().getName(), methodID, text);
    }

    private void notice(String methodID, String text) {
        TraceDefaults.notice(getClass().getName(), methodID, text);
    }
}
