/*
 * Base model for one page in a tree of screen pages. It holds the page's label, title, prompt,
 * state, item list and selected row, and sends changes to its SLComponentView using the FIELD_
 * codes once initializeControl has run. Messages come in through inputEvent: feature messages go
 * through a new MyFeatureListener to keypad, navigation or the subclass's featureInvoked, and all
 * other messages go to the parent. Children live in a name-keyed table and get the parent's
 * application proxy. Softkey and status changes reach that proxy only while the page is highlited.
 * The dispose methods undo initialization, detach children and stop the back-press timer.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.KeypadFeature;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.app.Status;
import cip.callhist.CallHistoryItemModel;
import cip.callui.CallDetailItemModel;
import cip.go4.Features;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.srvc.XsiModel;
import cip.sys.ITimerListener;
import cip.sys.Message;
import cip.sys.MessageSink;
import cip.sys.Timer;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.ListValue;
import cip.util.TimeFormat;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class SLComponentModel implements SLControllerIF, InputWatcher {
	/**
	 * Codes passed to view.update(this, field) so that only one part of the page is redrawn;
	 * MAX_FIELD is one more than the largest code, 10.
	 */
	public static final int FIELD_LABEL = 1;
	public static final int FIELD_TITLE = 2;
	public static final int FIELD_SUB_TITLE = 3;
	public static final int FIELD_PROMPT = 4;
	public static final int FIELD_INPUT_TEXT = 5;
	public static final int FIELD_STATE = 6;
	public static final int FIELD_SELECTED_INDEX = 7;
	public static final int FIELD_LIST = 8;
	public static final int FIELD_REPLACE_LIST = 9;
	public static final int FIELD_PROMPT_SPINNER = 10;
	public static final int MAX_FIELD = 11;
	
	/**
	 * ALL_FEATURES_ENABLED is -1, with every bit set, so as a mask for setDynamicFeatures(int) it
	 * would turn every slot on.
	 */
	private static final int ALL_FEATURES_DISABLED = 0;
	private static final int ALL_FEATURES_ENABLED = -1;

	/** The backspace softkey shared by the edit pages that use one fixed instance. */
	protected static final Feature bkspFeature = Features.createBackspaceFeature();

	/**
	 * Softkey features for this page. It starts empty and is handed to the proxy by activate,
	 * activated, highlite, and any setDynamicFeatures call made while highlited.
	 */
	protected Feature[] dynamicFeatureSet = new Feature[0];
	protected Status theStatus;
	private String name = null;
	private IFeatureListener featureListener;
	protected boolean highlited = false;
	protected boolean opened = false;
	protected String highlitedName = null;
	private boolean isInitialized = false;
	private boolean isInputEditingBeforePause = false;
	private String label = null;
	private String title = null;
	private String subTitle = null;
	private String prompt = null;
	private boolean promptToSpinner = false;
	/**
	 * Stays -1 until set. startThrobber writes 3; stopThrobber and setLockState write 1 when
	 * locked and 0 otherwise.
	 */
	private int state = -1;
	private boolean isLocked = false;
	protected ListValue theList = null;
	private int selectedIndex = 0;
	protected InputItemModel inputField = null;
	/**
	 * Shared with every child by addChild, so the whole tree talks to the same application proxy.
	 */
	protected SLTaskModel.ApplicationProxy proxy;
	private SLComponentView view = null;
	private boolean isReceivingFeatureEvents = true;
	protected boolean isModelReceivingKeypad = false;
	protected boolean isReceivingKeypad = true;
	protected boolean isReceivingNavigation = true;
	private SLComponentModel _parent = null;
	private Hashtable _children = null;
	/**
	 * Either LIST or INPUT_FIELD. It decides whether notifyInputUpdate redraws a row or the input
	 * text, and where resumeMe looks for the item to edit again.
	 */
	protected String focusElement = LIST;
	private IPropertyListener propertyListener = null;
	/**
	 * The back-press timer. Pressing BACK starts it, releasing before it fires sends a normal
	 * BACK, and holding until it fires exits instead.
	 */
	private ITimerListener.Dispatcher backTimerListener = null;
	private ITimerListener.Proxy backTimerProxy = null;
	private Timer backTimer = null;
	private static final int BACK_TIMER_INTERVAL = 1000;
	private static final String BACK_TIME_OUT = "timer_back_timeout";

	public static final String INPUT_FIELD = "INPUT_FIELD";
	public static final String LIST = "LIST";

	public IPropertyListener getPropertyListener() {
		return propertyListener;
	}

	public SLComponentModel(String name) {
		this(name, new ComponentFeature("", false, 0, null));
	}

	/**
	 * Builds the back-timer dispatcher, a feature listener that forwards to the subclass, and a
	 * property listener that keeps list rows in step with their properties.
	 */
	public SLComponentModel(String name, Feature feature) {
		if (backTimerListener == null) {
			backTimerListener = new ITimerListener.Dispatcher(new ITimerListener() {
				public void timerFired(Timer timer) {
					// Clearing the field first means a key-up that arrives after the timer fired
					// finds no timer, so it does not also send BACK.
					backTimer = null;

					// An XsiModel page asks the proxy to close the whole app with the
					// inactive-exit cause; any other page gets an EXIT application feature through
					// its own featureInvoked.
					if (SLComponentModel.this instanceof XsiModel) {
						getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
					} else {
						featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
					}
				}

				public void timerCanceled(Timer timer) {

				}
			});
		}

		// Lets outside code register this page as a feature listener through getFeatureListener
		// while the subclass only implements featureInvoked.
		this.featureListener = new IFeatureListener() {
			public void featureInvoked(Feature feature, int featureState) {
				SLComponentModel.this.featureInvoked(feature, featureState);
			}
		};

		// Items whose Property was registered by setList or addListItem report here. The first
		// item whose property name matches takes the new property value and its row is redrawn. If
		// that item is the selected entry, getFeatures is called again so the softkeys match the
		// new value. Added and removed properties are ignored.
		propertyListener = new IPropertyListener() {
			public void propertyChanged(Property property) {
				debug("component model propertyChanged enter.");
				ListItemModel changedModel = null;
				if (property != null && theList != null) {
					ListIterator iter = theList.get().listIterator();
					while (iter.hasNext()) {
						Object obj = iter.next();
						if (obj instanceof ListItemModel) {
							ListItemModel model = (ListItemModel) obj;
							if ((model.getProperty() != null) && (model.getProperty().getName().equals(property.getName()))) {
								changedModel = model;
								break;
							}
						}
					}
				}
				if (changedModel != null) {
					debug("propertyChanged", "property changed for " + property.getName() + ", to update the view");
					changedModel.setData(changedModel.getPropertyValue());
					SLComponentModel.this.updateListItem(changedModel.getIndex());
					Object obj = SLComponentModel.this.getSelectedEntry();
					// Compares by identity, so only the very object in the selected row counts.
					if (changedModel == (ListItemModel) obj) {
						SLComponentModel.this.setDynamicFeatures(SLComponentModel.this.getFeatures());
					}
				}
			}

			public void propertyAdded(Property property) {
			}

			public void propertyRemoved(Property property) {
			}
		};

		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final Feature[] getDynamicFeatures() {
		return this.dynamicFeatureSet;
	}

	public final Status getStatus() {
		return theStatus;
	}

	public SLComponentView getView() {
		return this.view;
	}

	public void setView(SLComponentView view) {
		this.view = view;
	}

	public final void receiveNavigationEvents(boolean receive) {
		this.isReceivingNavigation = receive;
	}

	public final void receiveKeypadEvents(boolean receive) {
		this.isReceivingKeypad = receive;
	}

	public final void receiveFeatureEvents(boolean receive) {
		this.isReceivingFeatureEvents = receive;
	}

	/**
	 * A new MyFeatureListener is made for each feature message and its dispatcher is given the
	 * message; messages of any other family are passed straight to the parent.
	 */
	public final void inputEvent(Message message) {
		if (message.getFamily().getID() == IFeatureListener.FAMILY.getID()) {
			(new MyFeatureListener()).dispatcher.sinkMessage(message);
		} else {
			getParent().inputEvent(message);
		}
	}

	/**
	 * The feature is cast to KeypadFeature, so only keypad features may come here; states other
	 * than 2, 4 and 8 are dropped.
	 */
	protected void invokeKeyPadFeature(Feature feature, int state) {
		// 2 = key down, 4 = key up, 8 = key repeat
		switch (state) {
		case 2:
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

	/**
	 * BACK works as press-and-hold: key down (2) starts the timer, and key up (4) before it fires
	 * cancels it and sends a BACK application feature. Every other navigation key goes to the
	 * view.
	 */
	protected void invokeNavigationFeature(Feature feature, int state) {
		NavigationFeature navigationFeature = (NavigationFeature) feature;
		NavigationKey navicationKey = navigationFeature.getKey();

		if (navicationKey == NavigationKey.BACK) {
			if (state == 2) {
				// The timer proxy is subscribed once, on the first press, and reused until
				// disposeBackTimer unsubscribes it.
				if (backTimerProxy == null) {
					backTimerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, backTimerListener);
				}

				// A new timer is made on each press, with the 1000 ms interval and the
				// BACK_TIME_OUT tag.
				backTimer = new Timer(backTimerProxy, BACK_TIMER_INTERVAL, 1, BACK_TIME_OUT);
				backTimer.disableCancelCallBack();
			} else if (state == 4) {
				// Only a release that comes before the timer fired counts as BACK; once it has
				// fired, timerFired has already set backTimer to null.
				if (backTimer != null && backTimer.getIsRunning()) {
					backTimer.cancel();
					backTimer = null;
					featureInvoked(Features.createApplicationFeature(Features.BACK), 0);
				}
			}

			// BACK never reaches the view, whatever state it came with.
			return;
		}

		this.view.processNavigationKey(navicationKey);
	}

	/**
	 * When the model has claimed keys and the shared input proxy for this app is editing for this
	 * page, the key goes to the input proxy. When the model has not claimed keys and useNumeric is
	 * true, the view gets the key. The model's own processKeyDownEvent hook still runs whenever
	 * keys are claimed, even after the input proxy has taken the key.
	 */
	public void processKeyDown(KeypadKey key) {
		SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

		if (this.isModelReceivingKeypad && inputProxy != null && inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
			inputProxy.processKeyDownEvent(key);
		} else if (!this.isModelReceivingKeypad && useNumeric()) {
			processKeyByView(key, 2);
		}

		if (this.isModelReceivingKeypad) {
			processKeyDownEvent(key);
		}
	}

	/**
	 * Same routing as processKeyDown, for the key-up edge.
	 */
	public void processKeyUp(KeypadKey key) {
		SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

		if (this.isModelReceivingKeypad && inputProxy != null && inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
			inputProxy.processKeyUpEvent(key);
		} else if (!this.isModelReceivingKeypad && useNumeric()) {
			processKeyByView(key, 4);
		}

		if (this.isModelReceivingKeypad) {
			processKeyUpEvent(key);
		}
	}

	/**
	 * Repeats only ever go to the view; while the model has claimed keys they are dropped.
	 */
	public void processKeyRepeat(KeypadKey key) {
		if (!this.isModelReceivingKeypad && useNumeric()) {
			processKeyByView(key, 8);
		}
	}

	/**
	 * Maps key state 2, 4 or 8 to the matching view call and ignores any other code.
	 */
	public final void processKeyByView(KeypadKey key, int keyState) {
		switch (keyState) {
		case 2:
			this.view.processKeyDown(key);
			break;

		case 4:
			this.view.processKeyUp(key);
			break;

		case 8:
			this.view.processKeyRepeat(key);
			break;

		default:
			break;
		}
	}

	/**
	 * Subclasses return false to keep unclaimed keypad keys away from the view.
	 */
	protected boolean useNumeric() {
		return true;
	}

	/**
	 * The set is always stored but is only pushed to the softkey bar while highlited; activated,
	 * highlite and activate push the stored set later.
	 */
	protected final void setDynamicFeatures(Feature[] featureSet) {
		this.dynamicFeatureSet = featureSet;

		if (this.highlited) {
			this.proxy.controlDynamicFeatures(featureSet);
		}
	}

	protected final void showSoftkeyBar(boolean show) {
		if (this.highlited) {
			this.proxy.showSoftkeyBar(show);
		}
	}

	protected final void setDynamicFeatures(Feature[] featureSet, int state) {
		this.dynamicFeatureSet = featureSet;
		setDynamicFeatures(state);
	}

	/**
	 * Bit i of state enables slot i and null slots are skipped. For example, state 5 (binary 101)
	 * enables slots 0 and 2 and disables slot 1. Because a Java int shift uses only the low five
	 * bits, slot 32 would read bit 0 again.
	 */
	protected final void setDynamicFeatures(int state) {
		for (int i = 0; i < this.dynamicFeatureSet.length; ++i) {
			if (this.dynamicFeatureSet[i] != null) {
				this.dynamicFeatureSet[i].setEnabled((state & 1 << i) != 0);
			}
		}

		if (this.highlited) {
			this.proxy.controlDynamicFeatures(this.dynamicFeatureSet);
		}
	}

	/**
	 * The status is stored either way and only shown while highlited.
	 */
	public void setStatus(Status status) {
		this.theStatus = status;

		if (this.highlited) {
			this.proxy.controlStatus(status);
		}
	}

	protected final Status createStatus(String text) {
		return this.proxy.createStatus(text);
	}

	protected void userInteraction() {
	}

	protected void userInteraction(boolean deferred) {
	}

	/**
	 * Runs after every feature that MyFeatureListener handled, and when a child calls
	 * deferUserInteraction; it picks between the two overridable hooks.
	 */
	protected void processUserinteraction(boolean deferred) {
		if (!deferred) {
			userInteraction();
		} else {
			userInteraction(true);
		}
	}

	/**
	 * Scans a snapshot of the children and compares each child's own name rather than the table
	 * key; returns null when none matches.
	 */
	public final SLComponentModel getChild(String name) {
		Object[] children = getChildrenObjects();

		for (int i = 0; i < children.length; ++i) {
			SLComponentModel child = (SLComponentModel) children[i];

			if (child.getName().equals(name)) {
				return child;
			}
		}

		return null;
	}

	/**
	 * Creates the table on first use so the caller gets an empty enumeration rather than null.
	 */
	public final Enumeration getChildren() {
		if (this._children == null) {
			this._children = new Hashtable();
		}

		return this._children.elements();
	}

	public final boolean hasChildren() {
		if (this._children == null) {
			return false;
		}

		return this._children.size() > 0;
	}

	public final SLTaskModel.ApplicationProxy getApplicationProxy() {
		return this.proxy;
	}

	public final void setApplicationProxy(SLTaskModel.ApplicationProxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Passes a feature up one level; at the root, with no parent, the feature is dropped.
	 */
	protected final void deferFeature(Feature feature, int featureState) {
		if (hasParent()) {
			getParent().featureInvoked(feature, featureState);
		}
	}

	protected final void deferUserInteraction() {
		if (hasParent()) {
			getParent().processUserinteraction(false);
		}
	}

	protected final void closeMe() {
		debug("closeMe", "closeMe enter");
		getView().processClose();
		debug("closeMe", "closeMe exit");
	}

	/**
	 * Clears highlited first so softkey and status changes from this page stop reaching the proxy
	 * while the child is shown, and leaves input mode if this page owns it. It then activates the
	 * child, which pushes the child's softkeys and status and opens its view. The child must
	 * already be in the table under a name its own getName matches, or getChild returns null.
	 */
	public final void openChild(String childName) {
		debug("openChild", "open child " + childName + " enter");

		this.highlited = false;

		SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

		if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
			inputProxy.escapeInputMode();
		}

		SLComponentModel child = getChild(childName);
		child.activate();
		debug("openChild", "open child " + childName + " exit");
	}

	/**
	 * Only closes the child's view; the child stays in the table and keeps its state.
	 */
	protected final void closeChild(String childName) {
		debug("closeChild", "close child " + childName + " enter");
		SLComponentModel child = getChild(childName);
		child.getView().processClose();
		debug("closeChild", "close child " + childName + " exit");
	}

	/**
	 * The page's own view opens first, then the parent's view and model are told, so the parent
	 * reacts only after the child is open.
	 */
	protected void openMe() {
		debug("openMe", "openMe enter");
		getView().processOpen();

		if (hasParent()) {
			getParent().getView().processChildOpened();
			getParent().childOpened(getName());
		}

		debug("openMe", "openMe exit");
	}

	/**
	 * Acts only when the shared input proxy is editing for this page; otherwise the key has no
	 * effect.
	 */
	public final void backspace() {
		SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

		if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
			inputProxy.backspace();
		}
	}

	protected final void addCharacter(String key) {
		getView().processAddChar(key);
	}

	protected final void forward() {
		getView().processForward();
	}

	protected final void backward() {
		getView().processBackward();
	}

	protected final void deleteCharacter() {
		getView().processDeleteChar();
	}

	public final void notifyUpdateToView() {
		getView().update(this);
	}

	public final void notifyUpdateToView(int field) {
		getView().update(this, field);
	}

	protected final void notifyChildUpdate() {
	}

	protected void removeMe() {
		if (hasParent()) {
			getParent().removeChild(this);
		}
	}

	/**
	 * Set by inputStateChanged when editing starts. processKeyDown and processKeyUp then send keys
	 * to the input proxy and the model hooks instead of the view.
	 */
	public final void startKeyEvents() {
		this.isModelReceivingKeypad = true;
	}

	public final void stopKeyEvents() {
		this.isModelReceivingKeypad = false;
	}

	protected final void notifyHighliteThisToView(String childName) {
		getView().processSelectThis(childName);
	}

	protected final void notifyScrollToHomeToView() {
		getView().scrollControlToHome();
	}

	protected final void redrawAll(Object observableObject) {
	}

	protected final void hideApp() {
		getView().hideApp();
	}

	protected final void showApp() {
		getView().showApp();
	}

	protected boolean hasParent() {
		return getParent() != null;
	}

	/**
	 * Keys the table by the child's own name, so a second child with the same name replaces the
	 * first. The proxy and parent are set before initializeControl so the child can use them while
	 * it initializes; updateMe is a hook that runs after every add.
	 */
	public final void addChild(SLComponentModel child) {
		processAddChild(child);
	}

	protected final void addChildren(SLComponentModel[] newChildren) {
		processAddChildren(newChildren);
	}

	private void processAddChild(SLComponentModel child) {
		String name = child.getName();
		if (this._children == null) {
			this._children = new Hashtable();
		}
		this._children.put(name, child);
		child.setApplicationProxy(this.proxy);
		child.setParent(this);
		child.initializeControl();
		updateMe();
	}

	/**
	 * Uses the two-argument addChild, which neither initializes nor runs updateMe, then
	 * initializes each child in array order.
	 */
	private void processAddChildren(SLComponentModel[] newChildren) {
		for (int i = 0; i < newChildren.length; ++i) {
			addChild(newChildren[i].getName(), newChildren[i]);
			newChildren[i].initializeControl();
		}

		if (newChildren.length > 0) {
			newChildren[0].notifyChildUpdate();
		}
	}

	/**
	 * Removes the named entry, clears the removed child's parent link and, if notify is set, calls
	 * childRemoved, which by default activates this page again. A name that is not in the table
	 * does nothing.
	 */
	private void processRemoveChild(String childName, boolean notify) {
		if (isChild(childName)) {
			getChild(childName);

			if (this._children != null) {
				SLComponentModel removedChild = (SLComponentModel) this._children.remove(childName);

				if (removedChild != null) {
					removedChild.setParent((SLComponentModel) null);
				}
			}

			if (notify) {
				childRemoved(childName);
			}
		}
	}

	/**
	 * Each child is disposed along with its subtree and the removal is notified, so childRemoved,
	 * and with it activate, runs once for each child.
	 */
	protected final void removeAllChildren() {
		Enumeration children = getChildren();

		while (children.hasMoreElements()) {
			SLComponentModel child = (SLComponentModel) children.nextElement();
			removeChild(child);
		}
	}

	/**
	 * remove child form child's list and will also remove child. **/
	public final void removeChild(SLComponentModel child) {
		// The child's whole subtree is disposed before the child is detached and childRemoved is
		// called.
		if (child != null) {
			child.disposeHierarchyControl();
			processRemoveChild(child.getName(), true);
		}
	}

	/**
	 * Same teardown as removeChild(child); isRemoveModel decides whether childRemoved is called.
	 */
	public final void removeChild(SLComponentModel child, boolean isRemoveModel) {
		if (child != null) {
			child.disposeHierarchyControl();
			processRemoveChild(child.getName(), isRemoveModel);
		}
	}

	/**
	 * Disposes only the child itself: its own children are detached without being disposed, and
	 * this page is never notified.
	 */
	public final void removeChildOnly(SLComponentModel child) {
		if (child != null) {
			child.disposeMeControl();
			processRemoveChild(child.getName(), false);
		}
	}

	/**
	 * Unlike addChild(child), this neither initializes the child nor runs updateMe. The key may
	 * differ from the child's own name, while getChild and removal go by the child's name.
	 */
	public void addChild(String childName, SLComponentModel child) {
		if (this._children == null) {
			this._children = new Hashtable();
		}

		this._children.put(childName, child);
		debug("addChild", "Adding child " + childName + " to parent " + this.name);
		child.setParent(this);
		child.setApplicationProxy(this.proxy);
	}

	public boolean isChild(String name) {
		if (this._children != null && this._children.get(name) != null) {
			return true;
		}

		return false;
	}

	public boolean isChild(SLComponentModel child) {
		if (this._children != null && this._children.containsValue(child)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns a snapshot array, empty when there are no children, so callers can remove children
	 * while walking it; the order is whatever the Hashtable gives.
	 */
	public String[] getChildrenByNames() {
		String[] childrenArray = null;
		int counter = 0;

		if (this._children != null) {
			childrenArray = new String[this._children.size()];

			Enumeration children = this._children.keys();

			for (; children.hasMoreElements(); ++counter) {
				String child = (String) children.nextElement();
				childrenArray[counter] = child;
			}
		} else {
			childrenArray = new String[0];
		}

		return childrenArray;
	}

	/**
	 * Snapshot of the child objects; disposeMeControl and disposeHierarchyControl walk it while
	 * the table is being changed.
	 */
	public Object[] getChildrenObjects() {
		Object[] childrenArray = null;
		int counter = 0;

		if (this._children != null) {
			childrenArray = new Object[this._children.size()];

			Enumeration children = this._children.elements();

			for (; children.hasMoreElements(); ++counter) {
				Object child = children.nextElement();
				childrenArray[counter] = child;
			}
		} else {
			childrenArray = new Object[0];
		}

		return childrenArray;
	}

	public void setParent(SLComponentModel parent) {
		this._parent = parent;
	}

	public SLComponentModel getParent() {
		return this._parent;
	}

	/**
	 * Removes rows fromRow to toRow inclusive and renumbers the rows after them; nothing happens
	 * when fromRow is greater than toRow. Example: with rows 0 to 5, deleteRows(1, 2) removes rows
	 * 1 and 2, and rows 3, 4 and 5 get indices 1, 2 and 3.
	 */
	public final void deleteRows(int fromRow, int toRow) {
		if (fromRow > toRow) {
			return;
		}

		int index = 0;
		int numToRemove = toRow + 1 - fromRow;
		ListIterator iter = this.theList.look().listIterator();

		while (iter.hasNext()) {
			ListItemModel model = (ListItemModel) iter.next();

			if (model != null && index >= fromRow) {
				if (numToRemove > 0) {
					this.theList.look().remove(model);
					// Index stays where it is after a removal, so the next kept row takes the
					// first freed number.
					--numToRemove;
					// removed rows do not advance the index
					continue;
				} else {
					model.setIndex(index);
				}
			}

			++index;
		}
	}

	/**
	 * Renumbering is skipped when the last row was removed. Example: with size 4, deleting index 1
	 * gives the old rows 2 and 3 indices 1 and 2.
	 */
	protected final void deleteRow(ListItemModel model) {
		if (model == null) {
			return;
		}

		int indexToDelete = model.getIndex();
		int oldSize = getSize();
		this.theList.get().remove(model);

		if (indexToDelete < oldSize - 1) {
			int index = 0;
			ListIterator iter = this.theList.look().listIterator();

			for (; iter.hasNext(); ++index) {
				ListItemModel tmp = (ListItemModel) iter.next();

				if (index >= indexToDelete && tmp != null) {
					tmp.setIndex(index);
				}
			}
		}
	}

	protected final void removeListItem(ListItemModel model, boolean notify) {
		removeListItem(model, notify, -1);
	}

	/**
	 * With notify set, the view is told to drop the row and the selection is fixed. A valid prefer
	 * is selected, and a prefer past the end selects the last row. With no prefer, a selection at
	 * or past the new last row moves to the last row; otherwise the selection stays and only the
	 * softkeys are refreshed. Example: 5 rows with row 4 selected, remove one: the size becomes 4,
	 * 4 >= 3, so row 3 is selected.
	 */
	protected final void removeListItem(ListItemModel model, boolean notify, int prefer) {
		if (model == null) {
			return;
		}

		// Read before deletion so the view is told the row's position as it was before removal.
		int removeIndex = model.getIndex();
		deleteRow(model);

		if (notify) {
			this.view.deleteListItem(removeIndex);
			int size = getSize();
			int oldIndex = this.selectedIndex;

			if (size > 0) {
				if (prefer >= 0) {
					if (prefer < size) {
						setSelectedIndex(prefer);
					} else {
						setSelectedIndex(getSize() - 1);
					}
				} else if (oldIndex >= size - 1) {
					setSelectedIndex(size - 1);
				} else {
					setDynamicFeatures(getFeatures());
				}
			} else {
				setDynamicFeatures(getFeatures());
			}
		}
	}

	/**
	 * Makes sure a list exists, then empties it, so later getList and getSize calls work.
	 */
	protected final void removeAllElements() {
		if (this.theList == null || this.theList.get() == null) {
			this.theList = new ListValue();
		}

		this.theList.get().clear();
	}

	/**
	 * Returns the first ListItemModel whose id equals key, skipping entries of other types;
	 * returns null when none matches.
	 */
	public final Object getListItem(String key) {
		ListIterator iter = getList().look().listIterator();

		while (iter.hasNext()) {
			Object item = iter.next();

			if (item instanceof ListItemModel && ((ListItemModel) item).getId().equals(key)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * An IndexOutOfBoundsException from the list is turned into null for the caller.
	 */
	public final Object getListItem(int index) {
		try {
			return getList().get().get(index);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	public final ListValue getList() {
		if (this.theList == null) {
			this.theList = new ListValue();
		}

		return this.theList;
	}

	public final int getSize() {
		return getList().get().size();
	}

	/**
	 * Counts every entry, including ones that are not ListItemModel, so the result is the list
	 * position, not the item's stored index; returns -1 when the key is absent.
	 */
	protected final int getListItemNumber(String key) {
		int itemNumber = 0;
		ListIterator iter = getList().look().listIterator();

		while (iter.hasNext()) {
			Object item = iter.next();

			if (item instanceof ListItemModel && ((ListItemModel) item).getId().equals(key)) {
				return itemNumber;
			}

			++itemNumber;
		}

		return -1;
	}

	/**
	 * Replaces the list and registers the property listener on each item that has a property. If
	 * the list is not empty it selects row 0, which recomputes the softkeys and, once initialized,
	 * notifies the view. An empty list leaves selectedIndex unchanged. With notify set, the whole
	 * list is redrawn.
	 */
	protected final void setList(List list, boolean notify) {
		if (this.theList == null) {
			theList = new ListValue();
		}

		theList.set(list);

		ListIterator iter = list.listIterator();

		while (iter.hasNext()) {
			Object obj = iter.next();

			if (obj instanceof ListItemModel) {
				ListItemModel model = (ListItemModel) obj;

				if (model.getProperty() != null) {
					model.getProperty().addListener(propertyListener);
				}
			}
		}

		if (list.size() > 0)
			setSelectedIndex(0);

		if (notify) {
			notifyUpdateToView(FIELD_LIST);
		}
	}

	/**
	 * Before initializeControl has run, the list is only stored and the view is not notified.
	 */
	protected final void setList(List list) {
		if (this.isInitialized)
			setList(list, true);
		else
			setList(list, false);
	}

	/**
	 * When the index equals the size, the item is appended. Otherwise the inserted row and the
	 * rows after it are renumbered.
	 */
	public final void insertRow(ListItemModel selectedItem, int indexToInsert) {
		// insert the item and reset indexes of the rows from it on
		if (indexToInsert == getSize()) {
			getList().get().add(selectedItem);
		} else {
			this.theList.get().add(indexToInsert, selectedItem);
			// Example: inserting at 1 into rows 0 to 3 gives five rows, and the new row and the
			// three shifted rows get indices 1, 2, 3 and 4.
			int index = 0;
			ListIterator iter = this.theList.look().listIterator();

			while (iter.hasNext()) {
				ListItemModel updateItem = (ListItemModel) iter.next();

				if (index >= indexToInsert && updateItem != null) {
					updateItem.setIndex(index);
				}

				++index;
			}
		}
	}

	/**
	 * The view is told first, then the item gets index size - 1, which is its position at the end
	 * of the list.
	 */
	protected final void addListItem(ListItemModel item) {
		getList().get().add(item);

		if (item.getProperty() != null) {
			item.getProperty().addListener(propertyListener);
		}

		this.view.addListItem(item);
		item.setIndex(getSize() - 1);
	}

	/**
	 * Inserts at index, renumbering the rows after it, and registers the property listener before
	 * the view is told.
	 */
	protected final void addListItem(ListItemModel item, int index) {
		insertRow(item, index);

		if (item.getProperty() != null) {
			item.getProperty().addListener(propertyListener);
		}

		this.view.addListItem(item, index);
	}

	/**
	 * Copies the fields into the object already at that position instead of replacing it, so the
	 * list keeps the same object. An index that finds no item does nothing.
	 */
	protected final void setListItem(int index, ListItemModel item) {
		ListItemModel component = (ListItemModel) getListItem(index);

		if (component != null) {
			copyItem(item, component);
			this.view.updateEntry(index);
		}
	}

	protected void updateListItem(int index) {
		this.view.updateItem(index);
	}

	protected void updateListItemNoJason(int index) {
		this.view.updateEntry(index);
	}

	protected void updateListItems(int firstRow, int lastRow) {
		this.view.updateListItems(firstRow, lastRow);
	}

	/**
	 * Only id, index, label, label value, editable, enabled and property are copied; all other
	 * fields of the target stay as they were.
	 */
	private void copyItem(ListItemModel from, ListItemModel to) {
		to.setId(from.getId());
		to.setIndex(from.getIndex());
		to.setLabel(from.getLabel());
		to.setLabelValue(from.getLabelValue());
		to.setEditable(from.isEditable());
		to.setEnabled(from.isEnabled());
		to.setProperty(from.getProperty());
	}

	protected void getModelData() {
	}

	public final IFeatureListener getFeatureListener() {
		return this.featureListener;
	}

	/**
	 * Runs the subclass's initialize once; the flag stops a second run.
	 */
	protected final void processInitialize() {
		if (!this.isInitialized) {
			initialize();
			notifyChildUpdate();
			this.isInitialized = true;
		}
	}

	public final String getLabel() {
		return this.label;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getSubTitle() {
		return this.subTitle;
	}

	public final String getPrompt() {
		return this.prompt;
	}

	public final int getState() {
		return this.state;
	}

	protected boolean getListEnabled() {
		return true;
	}

	public final void setLabel(String label) {
		setLabel(label, false);
	}

	public final void setTitle(String title) {
		setTitle(title, false);
	}

	public final void setSubTitle(String subTitle) {
		setSubTitle(subTitle, false);
	}

	public final void setPrompt(String prompt) {
		setPrompt(prompt, false);
	}

	/**
	 * Clears the prompt text and sets the spinner flag; setPrompt clears the flag again.
	 */
	public final void setPromptToSpinner() {
		debug("setPromptToSpinner", "Spinner True");
		promptToSpinner = true;
		prompt = "";
		if (this.isInitialized) {
			notifyUpdateToView(FIELD_PROMPT_SPINNER);
		}
	}

	public final void setState(int state) {
		setState(state, false);
	}

	/**
	 * Before initialization, or when notify is false, the value is only stored and no view update
	 * is sent.
	 */
	public final void setLabel(String label, boolean notify) {
		this.label = label;

		if (this.isInitialized && notify) {
			notifyUpdateToView(FIELD_LABEL);
		}
	}

	public final void setTitle(String title, boolean notify) {
		this.title = title;

		if (this.isInitialized && notify) {
			notifyUpdateToView(FIELD_TITLE);
		}
	}

	public final void setSubTitle(String subTitle, boolean notify) {
		this.subTitle = subTitle;

		if (this.isInitialized && notify) {
			notifyUpdateToView(FIELD_SUB_TITLE);
		}
	}

	public final void setPrompt(String prompt, boolean notify) {
		this.prompt = prompt;
		promptToSpinner = false;
		if (this.isInitialized && notify) {
			notifyUpdateToView(FIELD_PROMPT);
		}
	}

	protected final void setState(int state, boolean notify) {
		this.state = state;

		if (this.isInitialized && notify) {
			notifyUpdateToView(FIELD_STATE);
		}
	}

	/**
	 * Writes state 3 and notifies the view; stopThrobber goes back to 1 or 0 depending on the
	 * lock.
	 */
	protected void startThrobber() {
		setState(3, true);
	}

	protected void stopThrobber() {
		setState((this.isLocked) ? 1 : 0, true);
	}

	/**
	 * Stores the state without a FIELD_STATE notification, then tells the view about the lock
	 * directly. The view must already be set.
	 */
	public void setLockState(boolean locked) {
		this.isLocked = locked;
		setState((this.isLocked) ? 1 : 0, false);

		this.view.setLockState(locked);
	}

	protected void deactivated() {
		debug("SLComponent.deactivated()..." + getName());
		this.highlited = false;
		this.opened = false;
	}

	/**
	 * Sets highlited and pushes the stored status and softkeys, so changes made while not
	 * highlited show up now; focus is only logged.
	 */
	protected void activated(int focus) {
		debug("activated", "activated entry:" + focus + " enter");
		this.highlited = true;
		this.proxy.controlStatus(this.theStatus);
		this.proxy.controlDynamicFeatures(this.dynamicFeatureSet);
		this.opened = true;
		debug("activated", "activated entry:" + focus + " exit");
	}

	protected void highlite(String childName) {
		this.highlited = true;
		this.proxy.controlStatus(this.theStatus);
		this.proxy.controlDynamicFeatures(this.dynamicFeatureSet);
		this.highlitedName = childName;
	}

	/**
	 * Clears highlited, so later softkey and status changes are stored but not shown.
	 */
	protected void unhighlite(String childName) {
		this.highlited = false;
		this.highlitedName = "";
	}

	protected void activate(int indicator) {
		activate();
	}

	/**
	 * Unlike activated, this does not set highlited. It shows the softkey bar, pushes the stored
	 * status and softkeys, then opens the view and tells the parent.
	 */
	protected void activate() {
		debug("activate", "activate enter");
		this.proxy.showSoftkeyBar(true);
		this.proxy.controlStatus(this.theStatus);
		this.proxy.controlDynamicFeatures(this.dynamicFeatureSet);
		openMe();
		debug("activate", "activate exit");
	}

	public void childUpdate() {
	}

	public void updateMe() {
	}

	/**
	 * By default, losing a child brings this page back by calling activate.
	 */
	public void childRemoved(String childName) {
		debug("childRemoved", "childRemoved child:" + childName);
		activate();
	}

	protected void childOpened(String childName) {
		debug("childOpened", "childOpened child:" + childName);
	}

	protected final boolean isInitialized() {
		return this.isInitialized;
	}

	public void performKeyPadAclrAction() {
		performDefaultAction();
	}

	/**
	 * Works on the selected row and does nothing for an empty list or selection -1. An
	 * InputItemModel row starts editing through the shared input proxy when nothing is being
	 * edited. Otherwise a ListItemModel row asks createChildModel for a page, which is added and
	 * opened; a null child does nothing.
	 */
	public void performDefaultAction() {
		debug("performDefaultAction", "performDefaultAction enter");
		int selectedIndex = getSelectedIndex();

		if (getList().get().size() == 0 || selectedIndex == -1) {
			return;
		}

		Object selectedEntry = getListItem(selectedIndex);
		SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

		if (selectedEntry != null && selectedEntry instanceof InputItemModel && !inputProxy.isEditing()) {
			inputProxy.enterInputMode((InputItemModel) selectedEntry, this, getApplicationProxy());
		} else if (selectedEntry != null && selectedEntry instanceof ListItemModel) {
			SLComponentModel child = createChildModel((ListItemModel) selectedEntry);

			if (child != null) {
				addChild(child);
				openChild(child.getName());
			}
		}

		debug("performDefaultAction", "performDefaultAction exit");
	}

	public void handleNavKeyAction(KeypadKey key) {
	}

	public void performOneTapDefaultAction() {
	}

	public Object getSelectedEntry() {
		return getListItem(getSelectedIndex());
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public void setSelectedIndex(int index) {
		setSelectedIndex(index, false);
	}

	/**
	 * The index is stored even when out of range, but only an in-range index runs the hooks. That
	 * entry is cast to ListItemModel, so rows must be of that type. With invokeAction, menu-like
	 * rows (see canInvokeBySelect) run performDefaultAction before onItemSelected. Softkeys are
	 * always recomputed, and the view is told once initialized.
	 */
	public void setSelectedIndex(int index, boolean invokeAction) {
		this.selectedIndex = index;

		if (index >= 0 && index < getList().get().size()) {
			ListItemModel entry = (ListItemModel) getSelectedEntry();

			if (invokeAction && canInvokeBySelect(entry)) {
				performDefaultAction();
			}

			onItemSelected(entry);
		}

		setDynamicFeatures(getFeatures());

		if (this.isInitialized) {
			notifyUpdateToView(FIELD_SELECTED_INDEX);
		}
	}

	public int getFirstVisibleIndex() {
		return this.view.getFirstVisibleIndex();
	}

	protected void processFullyOpened() {
	}

	protected void processKeyUpEvent(KeypadKey key) {
	}

	protected void processKeyDownEvent(KeypadKey key) {
	}

	protected void processAddCharEvent(String key) {
	}

	/**
	 * Initializes the view with the page name first, then the model. The flag makes repeated calls
	 * from addChild do nothing.
	 */
	public final void initializeControl() {
		debug("initializeControl", "isInitialized:" + this.isInitialized);

		if (!this.isInitialized) {
			getView().initialize(this.name);
			processInitialize();
			this.isInitialized = true;
		}
	}

	/**
	 * Tears down only this page. It leaves input mode if it owns it, clears the flag, and detaches
	 * each child without disposing it or notifying. It then stops the back timer, runs dispose and
	 * disposes the view. A second call does nothing because of the flag.
	 */
	public final void disposeMeControl() {
		if (this.isInitialized) {
			SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

			if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
				inputProxy.escapeInputMode();
			}

			this.isInitialized = false;

			Object[] listChildren = getChildrenObjects();

			for (int i = 0; i < listChildren.length; ++i) {
				processRemoveChild(((SLComponentModel) listChildren[i]).getName(), false);
			}
			
			disposeBackTimer();
			dispose();
			getView().dispose();
		}
	}

	/**
	 * Same as disposeMeControl, and it also tells the parent through childRemoved; the page stays
	 * in the parent's table.
	 */
	public final void disposeControl() {
		if (this.isInitialized) {
			disposeMeControl();

			if (hasParent()) {
				getParent().childRemoved(getName());
			}

			this.isInitialized = false;
		}
	}

	/**
	 * Like disposeMeControl, but each child's subtree is disposed through removeChild(child,
	 * false) before the child is detached, so teardown goes all the way down the tree.
	 */
	public final void disposeHierarchyControl() {
		if (this.isInitialized) {
			SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

			if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
				inputProxy.escapeInputMode();
			}

			this.isInitialized = false;

			Object[] listChildren = getChildrenObjects();

			for (int i = 0; i < listChildren.length; ++i) {
				removeChild(((SLComponentModel) listChildren[i]), false);
			}
			
			disposeBackTimer();
			dispose();
			getView().dispose();
		}
	}

	public String getFocusElement() {
		return this.focusElement;
	}

	public void setFocusElement(String focusElement) {
		debug("==! notify update focus, field=" + focusElement);
		this.focusElement = focusElement;
	}

	/**
	 * Remembers that this page was editing and leaves input mode, so resumeMe can start it again.
	 */
	protected void pauseMe() {
		SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());

		if (inputProxy.isEditing() && inputProxy.getInputWatcher() == this) {
			isInputEditingBeforePause = inputProxy.isEditing();
			inputProxy.escapeInputMode();
		}
	}

	/**
	 * Uses the input field by default. When focus is on the list and the selected row is an input
	 * item, that row is used instead. The flag is cleared whether or not editing restarts.
	 */
	protected void resumeMe() {
		if (isInputEditingBeforePause) {
			InputItemModel inputItem = getInputField();

			if (getFocusElement().equals(SLComponentModel.LIST)) {
				int selectedIndex = getSelectedIndex();

				if (selectedIndex < getList().get().size()) {
					ListItemModel listItemModel = (ListItemModel) getListItem(selectedIndex);

					if (listItemModel instanceof InputItemModel) {
						inputItem = (InputItemModel) listItemModel;
					}
				}
			}

			if (inputItem != null) {
				SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputItem, this, getApplicationProxy());
			}

			this.isInputEditingBeforePause = false;
		}
	}

	protected abstract void initialize();

	/**
	 * Removes the property listener from each item before the list is cleared, so property changes
	 * after disposal no longer update this page's rows.
	 */
	protected void dispose() {
		deactivated();

		if (this.theList != null) {
			ListIterator iter = this.theList.get().listIterator();

			while (iter.hasNext()) {
				Object obj = iter.next();

				if (obj instanceof ListItemModel) {
					ListItemModel model = (ListItemModel) obj;

					if (model.getProperty() != null) {
						model.getProperty().removeListener(this.propertyListener);
					}
				}
			}
		}

		removeAllElements();
	}
	
	/**
	 * Cancels a pending hold timer and unsubscribes the timer proxy, so the next BACK press
	 * subscribes again.
	 */
	private void disposeBackTimer() {
		if (backTimer != null) {
			backTimer.cancel();
			backTimer = null;
		}
		
		if (backTimerProxy != null) {
			proxy.unsubscribe(backTimerProxy);
			backTimerProxy = null;
		}
	}

	protected abstract void featureInvoked(Feature paramFeature, int i);

	protected abstract SLComponentModel createChildModel(ListItemModel listItemModel);

	protected abstract Feature[] getFeatures();

	public InputItemModel getInputField() {
		return this.inputField;
	}

	public void inputTextChanged(String inputText) {
	}

	/**
	 * Editing on makes the model claim keypad keys, and editing off sends them back to the view
	 * path, before the subclass hook runs.
	 */
	public void inputStateChanged(boolean isEditing) {
		if (isEditing) {
			startKeyEvents();
		} else {
			stopKeyEvents();
		}

		onInputStateChanged(isEditing);
	}

	public void onInputStateChanged(boolean isEditing) {
	}

	/**
	 * With focus on the input field only that field is redrawn; with focus on the list, the
	 * selected row is redrawn.
	 */
	public void notifyInputUpdate() {
		debug("==! notify Input update, field=" + getFocusElement());

		if (getFocusElement().equals(SLComponentModel.INPUT_FIELD)) {
			notifyUpdateToView(FIELD_INPUT_TEXT);
		} else if (getFocusElement().equals(SLComponentModel.LIST)) {
			updateListItem(getSelectedIndex());
		}
	}

	/**
	 * True for the five menu-like item types; rows of any other type need an explicit default
	 * action.
	 */
	protected boolean canInvokeBySelect(ListItemModel entry) {
		return entry.getType() == ListItemType.TYPE_MENU || entry.getType() == ListItemType.TYPE_APPMENU || entry.getType() == ListItemType.TYPE_VALUEMENU ||

		entry.getType() == ListItemType.TYPE_ICONMENUITEM || entry.getType() == ListItemType.TYPE_ICONTOGGLEITEM;
	}

	protected void onItemSelected(ListItemModel entry) {
	}

	/**
	 * When no title has been set, or it is empty, the title comes from QtProvider page info for
	 * this page name.
	 */
	protected String getTitleText() {
		String titleText = getTitle();

		if (titleText == null || titleText.length() == 0) {
			titleText = QtProvider.getPageInfo(this.name, 1);
		}

		return titleText;
	}

	/**
	 * An input field's display value is used whenever a field exists, even if that value is empty;
	 * otherwise the stored prompt is used, falling back to page info.
	 */
	protected String getPromptText() {
		if (this.inputField != null) {
			return this.inputField.getDisplayValue();
		}

		String promptText = getPrompt();

		if (promptText == null || promptText.length() == 0) {
			promptText = QtProvider.getPageInfo(this.name, 2);
		}

		return promptText;
	}

	/**
	 * Sends the title, the prompt and one data entry per list position; with no entries it sends
	 * zero counts and null.
	 */
	public void getModeInfo(ModeInfoIF mp) {
		String titleText = getTitleText();
		String promptText = getPromptText();

		debug("  tittle=" + titleText + "  prompt=" + promptText + " class=" + getClass().getName());

		ModeInfoIF.ModeInfoItemData[] miData = getModeInfoData();
		if (miData != null && miData.length > 0) {
			mp.modeInfoRequest(titleText, promptText, 0, miData.length, miData.length, miData);
		} else {
			mp.modeInfoRequest(titleText, promptText, 0, 0, 0, null);
		}
	}

	public List getListItems() {
		if (this.theList != null) {
			return this.theList.get();
		}

		return null;
	}

	/**
	 * Builds one entry per list position. A ListItemModel row uses its display name, display value
	 * and type. A CallHistoryItemModel row's name and value are replaced by its name with the
	 * combined call count, and its number with a relative date and time. A CallDetailItemModel row
	 * uses its description, and its duration with the formatted date. ModeInfoItemData entries are
	 * used as they are, and any other entry keeps an empty item. A missing or empty list gives
	 * null.
	 */
	protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
		List list = getListItems();

		if (list != null) {
			ModeInfoIF.ModeInfoItemData[] itemDatas = null;
			int size = list.size();

			if (list != null && size > 0) {
				itemDatas = new ModeInfoIF.ModeInfoItemData[size];

				for (int i = 0; i < size; ++i) {
					itemDatas[i] = new ModeInfoIF.ModeInfoItemData();

					Object obj = list.get(i);

					if (obj instanceof ListItemModel) {
						ListItemModel model = (ListItemModel) obj;

						itemDatas[i].helpIndex = "0";
						itemDatas[i].name = model.getDisplayName();
						itemDatas[i].value = model.getDisplayValue();
						itemDatas[i].type = model.getType();

						if (obj instanceof CallHistoryItemModel) {
							CallHistoryItemModel ck = (CallHistoryItemModel) obj;
							itemDatas[i].name = ck.getName() + ck.getCombinedCallCount();
							String dateTime = TimeFormat.formatRelativeDateString(ck.getCallTime().getTime(), true, true);
							itemDatas[i].value = ck.getDn() + ", " + dateTime;
						} else if (obj instanceof CallDetailItemModel) {
							CallDetailItemModel cd = (CallDetailItemModel) obj;
							itemDatas[i].name = cd.getDescription();
							itemDatas[i].value = cd.getCallDuration() + ", " + cd.getFormatedDateString();
						}
					} else if (obj instanceof ModeInfoIF.ModeInfoItemData) {
						itemDatas[i] = (ModeInfoIF.ModeInfoItemData) obj;
					} else if (obj != null) {
						debug("getModeInfoData obj.class=" + obj.getClass().getName());
					}
				}
			}

			return itemDatas;
		}

		return null;
	}

	private void debug(String aMessage) {
		TraceDefaults.debug(getClass().getName(), "?", aMessage);
	}

	private void debug(String function, String aMessage) {
		TraceDefaults.debug(getClass().getName(), function, aMessage);
	}

	private void notice(String function, String aMessage) {
		TraceDefaults.notice(getClass().getName(), function, aMessage);
	}

	/**
	 * Class checks are exact, so a subclass of KeypadFeature or NavigationFeature falls into the
	 * generic branch. A feature whose receive flag is off is passed on through the proxy, while a
	 * handled feature counts as user interaction.
	 */
	private final class MyFeatureListener implements IFeatureListener, MessageSink {
		final IFeatureListener.Dispatcher dispatcher = new IFeatureListener.Dispatcher(this);

		private final IFeatureListener.Proxy proxy = new IFeatureListener.Proxy(this);

		public void featureInvoked(Feature feature, int featureState) {
			boolean handled = false;

			if (feature.getClass() == KeypadFeature.class) {
				if (SLComponentModel.this.isReceivingKeypad) {
					handled = true;
					invokeKeyPadFeature(feature, featureState);
				}
			} else if (feature.getClass() == NavigationFeature.class) {
				if (SLComponentModel.this.isReceivingNavigation) {
					handled = true;
					invokeNavigationFeature(feature, featureState);
				}
			} else if (SLComponentModel.this.isReceivingFeatureEvents) {
				handled = true;
				SLComponentModel.this.featureListener.featureInvoked(feature, featureState);
			}

			if (!handled) {
				this.proxy.featureInvoked(feature, featureState);
			} else {
				processUserinteraction(false);
			}
		}

		/**
		 * Raw messages given to this sink are sent on to the page's parent.
		 */
		public void sinkMessage(Message message) {
			SLComponentModel.this.getParent().inputEvent(message);
		}
	}
}
