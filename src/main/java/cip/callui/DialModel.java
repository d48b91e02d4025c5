/*
 * Drives the dial window for both on-hook dialing (digits typed before going off-hook) and
 * off-hook dialing on an existing call. A ModelListAdapter supplies either the recents list or the
 * active calls list. Typed input sets its filter, and a debounce timer refilters it later; the
 * softkeys are re-masked on each change. A dial goes out either as an enbloc dial through
 * dialerReservation or as key presses to callCommandProxy. callFeatureChanged turns an on-hook
 * window into an off-hook one or closes it, using callNumber and the onHookDialMode/offHookStarted
 * flags. initialize must run before the timers, property listeners and btHfuConnected are used,
 * and dispose releases them only when the model is not cached.
 */
package cip.callui;

import cip.accessories.Bluetooth;
import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallType;
import cip.callagent.ICall;
import cip.callagent.LineProperty;
import cip.callhist.CallHistoryItemModel;
import cip.comp.AbstractModelList;
import cip.comp.Component;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLInputProxy;
import cip.comp.SLListFullDisplay;
import cip.contacts.ContactsNavigatorHandler;
import cip.contacts.ContactsSoftKeyHandler;
import cip.contacts.ContactsUtil;
import cip.contacts.QtContactsListener;
import cip.dir.DialReservationIF;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.MediaStimulusManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sipcc.CallFeatureCapabilities;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;
import cip.srch.SearchList;
import cip.srch.SearchListModel;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;
import cip.util.StringEnum;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Dial window model used for on-hook and off-hook dialing.
 */
public class DialModel extends SearchListModel implements DialReservationIF,
        CallUiChildIF,QtContactsListener {

    /**
     * Call number of the call this dial window belongs to; 0 if none.
     */
    public int callNumber = 0;

    /**
     * Proxy used to send call control commands (features and keys) to the
     * call this window belongs to.
     */
    protected ICall callCommandProxy = null;
    

    /**
     * The features supported in the current call state, shown as the
     * dynamic softkeys while off-hook dialing.
     */
    protected Feature[] featureSet = null;

    /**
     * Whether or not CallFeatures can be invoked.
     */
    protected CallFeaturesProperty callFeaturesEnabled = null;

    /**
     * Receives changes of the three properties subscribed in initialize, delivered through
     * propertyListenerProxy.
     */
    private MyPropertyListener myPropertyListener;

    /**
     * Queued proxy wrapping myPropertyListener; it is the object actually registered on the
     * properties and removed from them in the uncached dispose path.
     */
    private IPropertyListener.Proxy propertyListenerProxy;

    /**
     * Read on every initialize and in shouldShowMobileCallsForSipLine, so both need initialize to
     * have run at least once; set to null by an uncached dispose.
     */
    private BooleanProperty btHfuConnected = null;

    /**
     * When true, the active filter property also triggers a list refresh, and the shouldSkip
     * methods compare the line DN with the call history party numbers.
     */
    private BooleanProperty showCallHistoryForSelectedLineProperty = null;

    /**
     * Shared by refilterTimer and onHookTimer; both deliver to theTimerListener, which tells them
     * apart by timer name.
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * Starts as NULL_TIMER so cancel and getIsRunning can be called before any input arrives.
     */
    private Timer refilterTimer = Timer.NULL_TIMER;
    private static final String REFILTER_TIME_OUT = "timer_list_refilter";
    /**
     * End, in milliseconds since the epoch, of the current debounce window used by
     * inputTextChanged.
     */
    private long filterUnlockTime;
    /**
     * Length of one debounce window; all input changes inside one window share the same refilter
     * deadline.
     */
    private static final int FILTER_LOCK_INTERVAL = 200; // milliseconds
    
    /**
     * Single-shot inactivity timer for on-hook dialing. Key presses, backspace and navigation
     * restart it at 15 seconds; the "update_onhook_timer" update shortens it to 5 seconds. When it
     * fires, the window closes unless an embrace line is selected.
     */
    private Timer onHookTimer = Timer.NULL_TIMER; // only for on-hook dialing
    private static final String ONHOOK_TIME_OUT="timer_onhook_dial_timeout";
    private static final int ONHOOK_TIMER_INTERVAL = 15000; // 15 seconds
    private static final int ACTIVE_ONHOOK_TIMER_INTERVAL = 5000; // 5 seconds
    
    // this is 'true' if this is for on-hook dialing and offhook dialing has
    // not started yet
    private boolean onHookDialMode = false;
    
    /**
     * Set when an OFFHOOK state arrives while on-hook dialing; from then on isOnHookDialMode
     * returns false even though onHookDialMode stays true.
     */
    private boolean offHookStarted = false;

    /**
     * Set when URI dial is pressed off-hook. It keeps closeFeature and sessionListFiltered from
     * removing the window, and it makes an INACTIVE state reopen on-hook dialing with the typed
     * string.
     */
    private boolean offHookSwitchToUriDial=false;
    
    // true if a call setup request has already been made
    private boolean isDialingInProgress = false;

    /**
     * Also disables the list through getListEnabled while the throbber runs.
     */
    protected boolean isThrobberRunning = false;

    /**
     * Makes the next childRemoved close this window instead of delegating, after the speed dial
     * child opened by handleSpeedDialKey goes away.
     */
    private boolean speedDialFeatureInvoked = false;

    // if true, close the dial window on the next refilter of the session
    // list, regardless of the number of active calls.
    private boolean closeOnNextRefilter = false;
    
    // the type of the line used when the window was last opened
    private int lastOpenedLineType = -1;

    // true while recent mobile calls are shown for a SIP line
    private boolean hasShownMobileCallsForSipLine = false;
    
    /**
     * Static, so it survives from the off-hook window that sets it to the on-hook window opened
     * next; that window passes it to its adapter in initialize, and dispose of an on-hook window
     * resets it.
     */
    private static boolean offHookSwitchToUriDialPending = false;
    

    /**
     * Supplies the list contents, filtering and the softkeys shown while a list item is selected;
     * created in the constructor and disposed only by an uncached dispose.
     */
    private ModelListAdapter listAdapter;

    private ContactsSoftKeyHandler contactsSoftKeys;

    /**
     * Same value that update passes to notifyUpdateToView right after the list is replaced or
     * updated.
     */
    public static final int FIELD_SUBHEADER = 12;

    /**
     * Same value oneSecondTick sends through update to refresh durations in the calls list.
     */
    public static final int FIELD_DURATIONS = 13;
    
    private final class MyPropertyListener implements IPropertyListener {

        public void propertyAdded(Property property) {
        }

        /**
         * Dispatches by property name: the per-line history setting always clears the filter, the
         * active filter clears it only while that setting is true, and the DND control only
         * refreshes softkeys.
         */
        public void propertyChanged(Property property) {
            String id = property.getName();
            if (id.equals("device.settings.config.vendorconfig.showcallhistoryforselectedline")) {
                // its value has changed, so refresh the list
                clearFilter(false);
            } else if (id.equals("device.sessionui.activefilter")) {
                // if the active filter has changed and the above property is
                // true, then refresh the list
                if (showCallHistoryForSelectedLineProperty.getValue()) {
                    clearFilter(false);
                }
            } else if (id.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
                // if DND has changed we need to update the softkeys
                refreshSoftkeys();
            }
        }

        public void propertyRemoved(Property property) {
        }
        
    }

    /**
     * Static and shared by every instance; initFeature refills it on each construction. Index 3
     * must stay the URI dial feature, because changeInputMode relabels that slot.
     */
    private static Feature[] onHookDialingFeatures =
        new Feature[5];
    /**
     * All four application features use the same second argument; the backspace entry comes from
     * its own factory method.
     */
    private void initFeature() {
        onHookDialingFeatures[0] =
            Features.createApplicationFeature(Features.CANCEL, 1016);
        onHookDialingFeatures[1] =
            Features.createApplicationFeature(Features.CALL, 1016);
        onHookDialingFeatures[2] =
            Features.createBackspaceFeature();
        onHookDialingFeatures[3] =
            Features.createApplicationFeature(Features.URI_DIAL, 1016);
        onHookDialingFeatures[4] =
            Features.createApplicationFeature(Features.ABBREVIATED_DIAL, 1016);
    }

    /**
     * Runs on the thread that timerProxy dispatches to, not on the thread that created the timers.
     */
    private ITimerListener theTimerListener = new ITimerListener() {

        public void timerFired(Timer t) {
            synchronized (this) {
                if (t.timerName.equals(REFILTER_TIME_OUT)) {
                    // update the dial list
                    if (!closeOnNextRefilter && isCallHistoryShow()) {
                        refilter();
                    }
                } else if (t.timerName.equals(ONHOOK_TIME_OUT)) {
                    // With an embrace line selected the on-hook window is left open after the
                    // timeout.
                    if (!CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
                        closeFeature(false, true);
                    }
                }
            }
        }

        public void timerCanceled(Timer t) {}
    };

    /**
     * Default Dialer constructor.
     */
    public DialModel() {
        // No-argument form opens an off-hook dialer.
        this(false);
    }
    
    /**
     * Takes a boolean specifying whether this is on-hook dialing or not.
     */
    public DialModel(boolean onHookDialMode) {
        // Caching makes dispose keep the subscriptions and timerProxy, and makes later initialize
        // calls skip re-subscribing once the list has been populated.
        super("NewCall");
        isModelCached = true;
        this.onHookDialMode = onHookDialMode;
        if (onHookDialMode) {
            offHookStarted = false;
        }
        // The adapter must exist before any initialize or setFilterString call, which is why
        // initSearchList runs in the constructor.
        contactsSoftKeys = new ContactsSoftKeyHandler(this);
        initSearchList();
        initFeature();
    }

    /**
     * The adapter's current model list becomes the search list this model filters and displays.
     */
    protected void initSearchList() {
        listAdapter = new ModelListAdapter(this);
        setSearchList((SearchList)listAdapter.getCurrentModelList());
    }

    protected void setFilterString(String input) {
        listAdapter.setFilterString(input);
    }

    /**
     * Many branches depend on this: true means recents are shown and input filters them; false
     * means the active calls list is shown.
     */
    protected boolean isCallHistoryShow() {
        return listAdapter.isRecentsModelList();
    }

    /**
     * Return the subheading to be shown for the list, which may change
     * depending on the associated list type.
     */
    protected String getSubHeader() {
        // Example: with recents shown the subheading is the RECENTS phrase, otherwise the CALLS
        // phrase.
        String subheading;
        if (isCallHistoryShow()) {
            subheading = PhraseTags.getPhraseText(PhraseTags.RECENTS);
        } else {
            subheading = PhraseTags.getPhraseText(PhraseTags.CALLS);
        }
        return subheading;
    }

    /**
     * Called when the call for this window is created.
     *
     * @param id Call number.
     */
    protected void callCreated(int id, ICall call) {
        // Ties this window to the call; callNumber is later compared with the ccNum of call
        // feature events to decide whether an event concerns this window.
        callNumber = id;
        callCommandProxy = call;
    }

    /**
     * Sets title, subtitle, prompt and state of the dialer window.
     *
     * @param _title string containing the title for the list screen
     * @param _subTitle string containing the subtitle for the list screen
     * @param _bottomText string containing the bottom text for the list
     *  screen
     * @param inputEnabled state of the screen
     */
    protected void setDialInfo(String _title, String _subTitle,
                               String _bottomText, int inputEnabled) {
        setTitle(_title, true);
        setSubTitle(_subTitle, true);
        setPrompt(_bottomText, true);
        setState(inputEnabled, true);
    }

    /**
     * Pauses the dialer reservation.
     */
    protected void pauseMe() {
        // dialerReservation is inherited and may be null, in which case pausing and resuming do
        // nothing.
        if (dialerReservation != null) {
            dialerReservation.pause();
        }
    }

    /**
     * Registers and resumes the dialer reservation.
     */
    protected final void resumeMe() {
        // The reservation is registered again before resuming, so a pause followed by resumeMe
        // also restores registration.
        if (dialerReservation != null) {
            dialerReservation.register();
            dialerReservation.resume();
        }
    }

    /**
     * If the list is not initialized then it will be initialized.
     */
    protected void initialize() {

        // don't re-create list or subscribe to the properties if we already
        // did at least once
        super.initialize();
        // On a reopen of a cached, already populated model only the media button is re-enabled.
        // The first run builds the property and timer subscriptions, which later reopens keep.
        if (isModelCached && isListPopulated) {
            MediaStimulusManager.enableMediaButton(true);
        } else {
            myPropertyListener = new MyPropertyListener();

            propertyListenerProxy = (IPropertyListener.Proxy) (
                    getApplicationProxy().getQueueManager().createProxy(
                    new IPropertyListener.Dispatcher(myPropertyListener),
                    IPropertyListener.FAMILY));

            // The per-line history property is held as a field because the listener, the
            // shouldSkip methods and dispose all read it.
            showCallHistoryForSelectedLineProperty = (BooleanProperty)
                Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline");
            showCallHistoryForSelectedLineProperty.addListener(
                    propertyListenerProxy);
            // also listen for the active filter property
            Property.getProperty("device.sessionui.activefilter").addListener(
                    propertyListenerProxy);
            Property.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol").addListener(
                    propertyListenerProxy);

            btHfuConnected = (BooleanProperty)
                Property.getProperty("device.accessories.bt.hfuconnected");

            // now create a Proxy for the timers
            timerProxy = (ITimerListener.Proxy)proxy.subscribe(ITimerListener.FAMILY,
                            new ITimerListener.Dispatcher(theTimerListener));

            callFeaturesEnabled = (CallFeaturesProperty)
                SystemManager.getPropertyManager().getProperty(
                "device.callagent.callfeaturesenabled");
        }

        // A line index of 0 or below leaves lineType at 0. Example: on the first open
        // lastOpenedLineType is -1, so the list is always cleared once.
        int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
        int lineType = 0;
        if (lineIndex > 0) {
            lineType = ((LineProperty) Property.getProperty(
                    LineProperty.createPropertyName(lineIndex))).getLineType();
        }
        // clear the list if the line type changed, or if the headset is
        // connected and the line is of type 3
        if (lastOpenedLineType != lineType || (btHfuConnected.getValue()
                      && lineType == 3)) {
            clearUnFilteredList();
        }
        lastOpenedLineType = lineType; // save type
        // Reset on each open; the adapter sets it again through setMobileCallsForSipLine if mobile
        // calls are shown.
        hasShownMobileCallsForSipLine = false;
        prepareList(this, false);

        isListPopulated = true;
        // The adapter is configured before setFilterString so the first filter runs with the right
        // mode and call list state.
        listAdapter.setOnhookDialMode(isOnHookDialMode());
        listAdapter.setShowCallsSupported(showCallsSupported());
        listAdapter.initCallListState();
        listAdapter.setObserver(this);
        // On-hook dialing starts with the digits already collected by the call UI model; off-hook
        // starts empty.
        String defaultString =
            onHookDialMode ? CallUi.getCallUIModel().getOnHookDigits() : "";
        setFilterString(defaultString);
        offHookSwitchToUriDial = false;
        if (onHookDialMode) {
            // A fresh inactivity timer is created on each on-hook open; dispose cancels it.
            onHookTimer = new Timer(timerProxy, ONHOOK_TIMER_INTERVAL,
                    1, ONHOOK_TIME_OUT);
            inputField.enableLeftRightNavigation(true);
            inputField.setDefaultText(defaultString);
            // if this dialer window was kicked off by onhook dialing, reset the
            // call number
            callNumber = 0;
            // likewise the callcommandproxy must be reset to null since it points
            // to a specific call
            callCommandProxy = null;
            offHookStarted = false;
            listAdapter.setOffHookSwitchToUriDial(offHookSwitchToUriDialPending);
        } else {
            inputField.enableLeftRightNavigation(false);
            inputField.setDefaultText("");
        }
    }

    protected boolean showCallsSupported() {
        // Only a title equal to the INTERCOM phrase, ignoring case, turns off the calls list.
        boolean supported = true;
        if (getTitle().equalsIgnoreCase(
                PhraseTags.getPhraseText(PhraseTags.INTERCOM))) {
            supported = false;
        }
        return supported;
    }

    /** Sets the selected index depending on the list shown. */
    protected void activate() {
        super.activate();

        // set selected index depending on the current list view
        if (isCallHistoryShow()) {
            setSelectedIndex(-1, false);
        } else {
            setSelectedIndexFromActiveCalls();
        }
    }

    /**
     * Called whenever this window enters focus.
     */
    protected void activated(int direction) {
        // Recents are refiltered each time the window regains focus, so entries appended while it
        // was away are shown.
        super.activated(direction);
        if (isCallHistoryShow()) {
            refilter();
        } else {
            notifyUpdateToView(9);
        }
        activateInputMode();
        startKeyEvents();
        setSelectedIndex(direction);
    }

    private void setSelectedIndexFromActiveCalls() {
        // Leaves input mode and focuses the list before selecting the row of the session the call
        // UI model marks as selected.
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();
        setFocusElement("LIST");
        SessionItemModel selectedSession =
            CallUi.getCallUIModel().getSelectedSession();
        setSelectedIndex(getSelectedIndexForActiveCall(selectedSession), false);   
    }

    private void activateInputMode() {
        SLInputProxy proxy =
            SLInputProxy.getInstance(getApplicationProxy().getAppName());
        proxy.enterInputMode(inputField, this, getApplicationProxy());
        // A field holding only "*" in telephone mode restarts the plus-dial timer, so a held star
        // can still turn into "+".
        if (KateProperty.KATE_TELEPHONE.equals(inputField.getInputMode()) &&
                KeypadKey.STAR.toString().equals(inputField.getDataString())) {
            proxy.startPlusDialTimer();
        }
    }

    public int getSelectedIndexForActiveCall (SessionItemModel item) {
        // A session not in the list selects the top row. Example: for an item missing from a
        // three-row list the index is 0, not -1.
        int index = getList().get().indexOf(item);
        if (index == -1) {
            index = 0; // select the top item instead
        }
        return index;
    }

    /**
     * This gets called whenever the specified child has been removed.
     */
    public void childRemoved(String childName) {
        // If a speed dial child removed then we should go ahead and close
        // this dialer window.
        if (speedDialFeatureInvoked ) {
            speedDialFeatureInvoked = false;
            closeFeature(false, true);
        } else {
            super.childRemoved(childName);
        }
    }

    public void setSelectedIndex(int selIndex, boolean addCallbacks) {
        // The adapter is told first, so features it returns for the new selection are current when
        // super updates the view.
        listAdapter.setSelectedIndex(selIndex);
        super.setSelectedIndex(selIndex, addCallbacks);
        // enable the media button when an item is selected while on-hook dialing
        if (selIndex != -1 && isOnHookDialMode()) {
            MediaStimulusManager.enableMediaButton(true);
        }
    }

    /**
     * Returns the mode info items for the list, headed by a call log entry.
     */
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        // The result holds one entry more than the list, with the RECENTS heading at position 0.
        // Example: a three-item list yields four entries, items 1–3 taken from list positions 0–2.
        ModeInfoIF.ModeInfoItemData[] items = null;
        List curList = getListItems();
        // If the list doesn't have anything yet then simply return null
        if (curList == null || curList.size() == 0) {
            return null;
        }

        // We will add 1 item to the specified curList to make room
        // for a heading.
        int infoSize = curList.size() + 1;
        items = new ModeInfoIF.ModeInfoItemData[infoSize];

        // First entry is call history list.
        items[0] = new ModeInfoIF.ModeInfoItemData();
        items[0].helpIndex = "0";
        items[0].name = PhraseTags.getPhraseText(PhraseTags.RECENTS);
        items[0].value = "";
        items[0].type = ListItemType.TYPE_NORMAL;

        for (int i = 1; i < infoSize; i++) {
            items[i] = new ModeInfoIF.ModeInfoItemData();

            Object obj = curList.get(i - 1);

            // A list item that is not a call history entry still gets an entry object, left with
            // default field values.
            if (!(obj instanceof CallHistoryItemModel)) {
                continue;
            }

            CallHistoryItemModel callHist = (CallHistoryItemModel) obj;

            items[i].name = callHist.getModelInfoItemName();
            items[i].value = callHist.getModelInfoItemValue();
        }

        return items;
    }

    /**
     * Resets the dial state; when the model is not cached, also releases
     * listeners, timers and the list adapter.
     */
    protected void dispose() {
        // Per-dial state is always reset, so a cached model reopens with an empty telephone-mode
        // field, no call and no pending dial.
        isDialingInProgress = false;
        callNumber = 0;
        closeOnNextRefilter = false;
        offHookSwitchToUriDial = false;
        inputField.setData("");
        inputField.setEnabled(true);
        inputField.setInputMode(KateProperty.KATE_TELEPHONE);
        featureSet = null;
        callCommandProxy = null;
        if (isThrobberRunning) {
            stopThrobber();
            isThrobberRunning = false;
        }
        // The cached path keeps the listeners and timerProxy for the next initialize and puts the
        // timers back to NULL_TIMER so later cancel calls stay valid.
        if (isModelCached) {
            MediaStimulusManager.enableMediaButton(true);
            refilterTimer.cancel();
            refilterTimer = Timer.NULL_TIMER;
            if (onHookDialMode) {
                onHookTimer.cancel();
                onHookTimer = Timer.NULL_TIMER;
                offHookStarted = false;
                offHookSwitchToUriDialPending=false;
                listAdapter.setOffHookSwitchToUriDial(offHookSwitchToUriDialPending);
            }
            opened = false;
        } else {
            showCallHistoryForSelectedLineProperty.removeListener(
                    propertyListenerProxy);
            showCallHistoryForSelectedLineProperty = null;
            Property.getProperty("device.sessionui.activefilter").removeListener(
                    propertyListenerProxy);
            Property.getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol").removeListener(
                    propertyListenerProxy);
            btHfuConnected = null;
            hasShownMobileCallsForSipLine = false;
            getApplicationProxy().getQueueManager().removeProxy(
                    propertyListenerProxy);
            refilterTimer.cancel();
            refilterTimer = null;
            if (onHookDialMode) {
                onHookTimer.cancel();
                onHookTimer = null;
                offHookStarted = false;
                offHookSwitchToUriDialPending=false;
                listAdapter.setOffHookSwitchToUriDial(offHookSwitchToUriDialPending);
            }
            if (timerProxy != null) {
                proxy.unsubscribe(timerProxy);
                timerProxy = null;
            }
            listAdapter.dispose();
        }
        // The superclass is disposed last, after this model has released its own state.
        super.dispose();
    }

    public boolean shouldShowMobileCallsForSipLine() {
        // All four must hold: a headset connected (or debug mode), on-hook dialing, no embrace
        // line, and per-line history off.
        return ((btHfuConnected.getValue() || Bluetooth.bDebugMode) &&
                isOnHookDialMode() && !CallUi.getCallUIModel().bIsEmbraceLineSelected() &&
                !showCallHistoryForSelectedLineProperty.getValue());
    }

    public void setMobileCallsForSipLine(boolean flag) {
        hasShownMobileCallsForSipLine = flag;
    }

    private void clearMobileCallsForSipLine() {
        // Only acts if mobile calls were shown; the list is then cleared and rebuilt, and
        // repopulated while preserving selection only if the window is open.
        if (hasShownMobileCallsForSipLine) {
            hasShownMobileCallsForSipLine = false;
            clearCallsList();
            if (opened) {
                populateList(true);
            }
        }
    }

    /*
     * Prepares the list and refilters it.
     */
    protected void populateList(boolean preserveSelection) {
        // The list is prepared before refiltering so the filter runs over fresh contents.
        prepareList(this, false);
        refilter(preserveSelection);
        isListPopulated = true;
    }

    public void addSubscriptions() {
        // do not add if list is Active Calls list
        if (!isCallHistoryShow()) {
            return;
        }
        super.addSubscriptions();
    }

    /**
     * Adds the entry unless an existing entry with the same key is newer;
     * favorites are added regardless of the timestamp.
     */
    public void checkAndAddItemToList(CallHistoryItemModel newEntry, int line,
        String dn) {
        // The key comes from the display string, so entries that map to the same digits on the
        // same line compete. The new entry is added when none exists or when
        // newEntry.compareTo(existing) is 0 or less.
        String searchKey = getSearchKey(newEntry.getDisplayString());
        CallHistoryItemModel existingEntry = (CallHistoryItemModel)
              getItem(searchKey, line);
        boolean shouldAddEntry = (existingEntry == null ||
              newEntry.compareTo(existingEntry) <= 0);
        if (shouldAddEntry) {
            // A positive line index also passes the line DN to addItem; 0 or below uses the form
            // without it.
            if (line > 0) {
                addItem(newEntry, line, searchKey, false, dn);
            } else {
                addItem(newEntry, line, searchKey, false);
            }
        } else if (newEntry.getItemType() == ListItemType.TYPE_FAVORITE ||
              (existingEntry != null &&
               existingEntry.getItemType() == ListItemType.TYPE_FAVORITE)) {
            // if newEntry or existingEntry is a favorite, don't check the
            // timestamp
            debug("ignoring timestamp, adding entry dn="+newEntry.getDn());
            if (line > 0) {
                addItem(newEntry, line, searchKey, false, dn);
            } else {
                addItem(newEntry, line, searchKey, false);
            }
        } else {
            // Debug
            StringBuffer sb = new StringBuffer();
            sb.append("Did not add due to older timestamp! ");
            sb.append("dn='").append(newEntry.getDn()).append("'");
            debug(sb.toString());
        }
    }

    /**
     * Appends the item to the list without checking for duplicates.
     */
    public void appendItemToList(CallHistoryItemModel newEntry, int line,
                  String dn) {
        // Unlike checkAndAddItemToList no existing entry is looked up, so repeated keys can
        // appear; the new entry joins the shown list only after refreshList.
        String displayString = newEntry.getDisplayString();
        String searchKey = getSearchKey(displayString);
        StringBuffer sb = new StringBuffer();
        sb.append("appendItemToList: lineIndex=").append(line)
            .append(", lineDn='").append(dn).append("', newEntry:");
        sb.append(" displayString='").append(displayString)
            .append("', searchKey='").append(searchKey).append("'");
        debug(sb.toString());
        if (newEntry != null) {
            boolean updateInPlace = false;
            if (line > 0) {
                addItem(newEntry, line, searchKey, updateInPlace, dn);
            } else {
                addItem(newEntry, line, searchKey, updateInPlace);
            }
        } else {
            err("history item was null!");
        }
    }

    public void refreshList() {
        // the appended entries join the shown list when it is filtered again
        if (isCallHistoryShow()) {
            refilter();
        } else {
            notifyUpdateToView();
        }
    }

    /**
     * In on-hook mode a display string that is a valid URI is used as it stands, so letters are
     * not turned into keypad digits.
     */
    private String getSearchKey(String displayString) {
        // if URI search we should just use the displayString as the key
        // we don't want to actually map letters to digits
        if (isOnHookDialMode() &&
                DialStringHandler.validURI(displayString, true)) {
            return displayString;
        }
        String searchKey = "";
        // Each character is mapped through KeypadKey.getKey, and characters it returns null for
        // are dropped.
        for (int i = 0; i < displayString.length(); ++i) {
            KeypadKey key = KeypadKey.getKey(displayString.charAt(i));
            if (key != null) {
                searchKey = searchKey + key.toString();
            }
        }
        // strange display string (that we can't map to digits);
        // just make key the entire string
        if (searchKey.equals("")) {
            searchKey = displayString;
        }
        return searchKey;
    }

    /**
     * Tells whether an incoming call history item belongs to another line
     * and should be skipped.
     */
    public boolean shouldSkipIncomingCallForOtherLine(
            CallHistoryProperty.CallHistoryItem item,
            String dn, boolean currentLineOnly) {
        // Skips only when current-line filtering is asked for, the per-line property is true and
        // the called party number differs from the line DN.
        return (currentLineOnly && showCallHistoryForSelectedLineProperty.getValue() &&
                !(dn.equals(item.getCalledPartyNumber())) );
    }

    /**
     * Tells whether a placed call history item belongs to another line
     * and should be skipped.
     */
    public boolean shouldSkipPlacedCallForOtherLine(
            CallHistoryProperty.CallHistoryItem item,
            String dn, boolean currentLineOnly) {
        // Same rule as for incoming calls, but compared against the calling party number.
        return (currentLineOnly && showCallHistoryForSelectedLineProperty.getValue() &&
                !(dn.equals(item.getCallingPartyNumber())) );
    }

    /**
     * Handles feature invocation which is overridable (for subclasses).
     */
    protected void featureInvoked(Feature feature, int lineNumber) {
        // Cancel, exit and back close the window; on-hook the window is removed directly, off-hook
        // END is sent to the call and the window is closed.
        if (feature.getData().equals(Features.CANCEL) ||
                feature.getData().equals(Features.EXIT) ||
                feature.getData().equals(Features.BACK)) {
            if (isOnHookDialMode()) {
                removeMe(); // must remove onhook dial immediately
            } else {
                closeFeature(true, false);
            }
        } else if (feature.getData().equals(Features.URI_DIAL)) {
            // On-hook the key only toggles the input between digits and letters. Off-hook it marks
            // the pending switch, ends the call and keeps the window open; the INACTIVE event then
            // reopens on-hook dialing.
            if (isOnHookDialMode()) {
                toggleABC123SwitchKey();
            } else {
                offHookSwitchToUriDialPending=true;
                offHookSwitchToUriDial = true;
                closeFeature(true, false);
            }
        } else {
            // in the new call UI, "Call" selects the chosen contact
            if(ContactsUtil.isNewSparkCallUI()) {
                if(feature.getData().equals(Features.CALL)) {
                    QtProvider.sendKey(getName(), "SELECT");
                    return;
                }else if(contactsSoftKeys.handleSoftKey(feature.getData())) {
                    return;
                }
            }
            if (feature.getData().equals(Features.CALL)) {
                dialFromSelectedItem();
            } else if (feature.getData().equals(Features.BKSP)) {
                backspace();
                if (isOnHookDialMode()) {
                    onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
                }
            } else if (feature.getData().equals(Features.ABBREVIATED_DIAL)) {
                speedDial();
            } else if (feature.getClass() == CallControlFeature.class) {
                if (feature.equals(CallControlFeature.BACKSPACE)) {
                    backspace();
                    // the feature is passed on to the call as well
                    if (callCommandProxy != null) {
                        callCommandProxy.featureInvoked(feature, lineNumber);
                    }
                } else if (feature.equals(CallControlFeature.ABBRDIAL)) {
                    handleSpeedDialKey(feature);
                    if (callCommandProxy != null) {
                        callCommandProxy.featureInvoked(feature, lineNumber);
                    }
                } else if (feature.equals(CallControlFeature.DND) ||
                           ((CallControlFeature)feature).getFeatureId() == 35 ||
                           ((CallControlFeature)feature).getFeatureId() == 22)
                {
                    deferFeature(feature, lineNumber);
                } else {
                    Object selectedItem = getSelectedEntry();
                    // With a session row selected, the feature applies to that session and this
                    // window closes first; otherwise it goes to this window's call.
                    if (selectedItem != null && selectedItem instanceof SessionItemModel) {
                        closeFeature(false, true);
                        CallUi.getCallUIModel().getSessionHandler().invokeSessionFeature(
                            feature, lineNumber, (SessionItemModel)selectedItem);
                    } else if (callCommandProxy != null) {
                        callCommandProxy.featureInvoked(feature, lineNumber);
                    }
                }
            } else {
                deferFeature(feature, lineNumber);
            }
        }
    }

    /**
     * Opens the speed dial window as a child bound to this call; the flag makes its removal close
     * this dialer too.
     */
    private void handleSpeedDialKey(Feature feature) {
        speedDialFeatureInvoked = true;
        SpeedDialModel speedDialModel = new SpeedDialModel(
                feature, callCommandProxy, callNumber);

        SLListFullDisplay display = new SLListFullDisplay("");

        new SLComponentView(speedDialModel, display);

        addChild(speedDialModel);
        openChild(speedDialModel.getName());
    }

    private void speedDial() {
        // Input is trimmed first. Empty input gives code 0. Example: " 12 " dispatches code 12 and
        // removes the window, while "1a" gives -1, so nothing is dispatched and the window stays.
        String spcodeStr = inputField.getDataString().trim();
        int spcode = 0;
        if (!spcodeStr.equals("")) {
            try {
                spcode = Integer.parseInt(spcodeStr);
            } catch (NumberFormatException nfe) {
                // don't dispatch the invalid code (don't remove the window)
                spcode = -1;
            }
        }
        if (spcode != -1) {
            CallUi.getCallUIModel().getLineListModel().featureInvoked(
                new AbbreviatedDialFeature(spcode), 0);
            removeMe();
        }
    }

    /**
     * Handle OK button. Depending on whether a session item is currently
     * selected or not, call dialFromSelectedItem or
     * sessionHandler.performDefaultAction.
     */
    public void performDefaultAction() {
        // A dialable selection or field content is dialed; otherwise a selected session receives
        // the session handler's default action after the window closes.
        if (isAvailableToCall()) {
            dialFromSelectedItem();
        } else {
            Object selectedItem = getSelectedEntry();
            if (selectedItem != null && selectedItem instanceof SessionItemModel) {
                closeFeature(false, true);
                CallUi.getCallUIModel().getSessionHandler().performDefaultAction((SessionItemModel)selectedItem);
            }
        }
    }

    private boolean isOnHookAvailable(String dial) {
        // Dialing is possible only when call features are enabled and the string is a valid DN or
        // URI.
        if (callFeaturesEnabled.getValue() &&
            (DialStringHandler.validDN(dial) || DialStringHandler.validURI(dial, false)))
                return true;

        return false;
    }

    private boolean isOffHookAvailable(String dial) {
        // Without a call, only the call-features property decides.
        if (callNumber == 0) {
            return callFeaturesEnabled.getValue();
        } else {
            SessionItemModel item = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
            // A call in OFFHOOK state that is not waiting for digits cannot take the dial, and an
            // MLPP dial needs a non-empty string.
            if (item.getCallState() == CallControlState.OFFHOOK.getId() && !item.isWaitingForDigits()) {
                // in offhook state a call is only allowed while waiting for digits
                debug("isAvailableToCall - URI is only allowed in state WaitingForDigits");
                return false;
            } else if (item.isMlppOn() && item.isMlppDial() &&
                         (dial == null || dial.length() == 0)) {
                 // MLPP dialing needs a dial string
                 return false;
            } else {
                return callFeaturesEnabled.getValue();
            }
        }
    }

    protected boolean isAvailableToCall() {
        Object selectedItem = getSelectedEntry();
        // With nothing selected only on-hook dialing can call, using the field content with the
        // domain appended; off-hook with no selection returns false.
        if (selectedItem == null) {
            if (isOnHookDialMode()) {
                String dialable = DialStringHandler.appendDomain(
                                        inputField.getDataString());
                return isOnHookAvailable(dialable);
            }
        } else {
            if (selectedItem instanceof CallHistoryItemModel) {
                CallHistoryItemModel item = (CallHistoryItemModel)selectedItem;
                String displayString = item.getDisplayString();
                int ccmMode = FeatureKeyHandler.getInstance().getCcmMode();
                // With ccmMode 0 and an '@' in the display string the entry is checked as a URI by
                // isOffHookAvailable; otherwise a non-empty DN and enabled call features are
                // enough.
                if (ccmMode == 0 &&
                        displayString.indexOf('@') >= 0) {
                    return isOffHookAvailable(item.getDn());
                } else {
                    int dnLength = item.getDn().length();
                    return (dnLength > 0 && callFeaturesEnabled.getValue());
                }
            }
        }
        // Any other selected type, such as a session row, is not dialable here.
        return false;
    }

    public boolean enableSpeedDial(String dial) {
        CallFeaturesProperty cfp = (CallFeaturesProperty) SystemManager.
              getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

        // Speed dial needs ccmMode other than 1, call features enabled and a valid abbreviated
        // dial string.
        return (FeatureKeyHandler.getInstance().getCcmMode() !=
              1 && cfp.getValue()) &&
              DialStringHandler.isAbbrDialStringValid(dial);
    }

    /**
     * Get the current input string.
     */
    private String getInputFieldString() {
        String inputString = "";
        InputItemModel inputFieldItem = getInputField();
        // the input field's data may be null
        if (inputFieldItem != null && inputFieldItem.getData() != null) {
            inputString = inputFieldItem.getData().toString();
        }
        return inputString;
    }

    /*
     * Dials the number selected by the user from the contacts list.
     */
    private void dialFromSparkContact(String dial) {
        // A dial already in progress blocks further dials until callComplete,
        // afterDailFromSelectedItem or dispose clears the flag.
        if (isDialingInProgress) {
            return;
        }
        String inputString = getInputFieldString();
        boolean fullDial = true;
        // A dial counts as full only when nothing was typed.
        if (inputString.length() > 0) fullDial = false;
        String realDialString = dial;
        // in off hook dialing case, the part already entered must be removed
        if (!isOnHookDialMode()) {
            // Off-hook, typed digits have already gone to the call, so only the rest is dialed.
            // Example: contact "5551234" with "555" typed dials "1234".
            if (inputString.length() > 0 &&
                    DialStringHandler.validDN(realDialString)) {
                realDialString = getOffhookDialTailString(dial, inputString);
            }
        }
        dialContact(realDialString, fullDial);
        afterDailFromSelectedItem();
    }

    /*
     * Dials the selected list item, or the input field content if no item
     * is selected.
     */
    protected void dialFromSelectedItem() {
        if (isDialingInProgress) {
            return;
        }

        String inputString = getInputFieldString();
        boolean fullDial = true;
        if (inputString.length() > 0) {
            fullDial = false;
        }
        boolean bIsEmbraceLineSelected = CallUi.getCallUIModel().bIsEmbraceLineSelected();

        String realDialString = "";
        boolean onHookDialing = isOnHookDialMode();
        // Any selected row is treated as a call history entry here.
        if (getSelectedIndex() >= 0) {
            CallHistoryItemModel item =
                (CallHistoryItemModel)getSelectedEntry();
            // supportUriDail picks the display string over the DN, so URI entries can be dialed as
            // shown.
            String completeDialString = (supportUriDail() ? item.getDisplayString() : item.getDn());
            // in off hook dialing case, everything that's not part of the actual
            // dial number entered must be removed
            if (bIsEmbraceLineSelected) { // dial complete dial string for handset
                realDialString = completeDialString;
            } else if (onHookDialing) {
                if (item.getLineType() == 3) {
                    realDialString = DialStringHandler.applyADR(DialStringHandler.refineForSipDial(completeDialString));
                } else {
                    realDialString = completeDialString;
                }
            } else {
                realDialString = getOffhookDialTailString(completeDialString, inputString);
            }
            debug("dialSelectedListItem() completeDialString=" + completeDialString +
                  ", realDialString=" + realDialString);
        } else {
            // Without a selection the field is put back into input mode and its content is dialed
            // only if it is a valid DN or URI; otherwise nothing happens.
            SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
            proxy.enterInputMode(inputField, this, getApplicationProxy());
            realDialString = DialStringHandler.getDialStringFromInputField(inputString, onHookDialing);
            if (!DialStringHandler.validDN(realDialString) &&
                !DialStringHandler.validURI(realDialString, false)) {
                debug("Invalid DN or URI[" + realDialString + "], ignore handleCall!");
                return;
            }
            debug("dialSelectedListItem() " + "realDialString=" + realDialString);
        }

        dialContact(realDialString, fullDial);
        // Only a dial from a selected row closes the window here; a field dial leaves it open
        // until call events close it.
        if (getSelectedIndex() >= 0) {
            afterDailFromSelectedItem();
        }
    }

    /**
     * On-hook the string is dialed enbloc on the line the call UI model chose.
     */
    private void dialContact(String dial, boolean fullDial) {
        boolean bIsEmbraceLineSelected = CallUi.getCallUIModel().bIsEmbraceLineSelected();
        // dial enblock
        if (isOnHookDialMode()) {
            dialerReservation.dialEnblocOnLine(
                CallUi.getCallUIModel().getLineIndexToDialWith(), dial);
        } else {
            // offhook
            SessionItemModel session =
                CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
            if ( session != null ) {
                // Off-hook, an enbloc dial on the session's line is used only when no session is
                // in WHISPER and the dial is full or an embrace line is selected. Otherwise the
                // dial tone is turned off and each mappable character is sent as a press and
                // release to the call.
                if (CallUi.getCallUIModel().getLineListModel().getSessionsByState(CallControlState.WHISPER.getId()).size() == 0 &&
                    (fullDial || bIsEmbraceLineSelected))
                {
                    dialerReservation.dialEnblocOnLine(session.getLineInstance(), dial);
                } else if (callCommandProxy != null) { // send DTMF
                    ((SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class)).dialToneOff(); // turn off the current dial tone
                    for (int i=0; i<dial.length(); i++) {
                        KeypadKey mpKey = KeypadKey.getKey(dial.charAt(i));
                        if (mpKey != null) {
                            callCommandProxy.keyPressed(mpKey);
                            callCommandProxy.keyReleased(mpKey);
                        }
                    }
                }
            }
        }
        // An empty dial string leaves the flag false, so a later dial is not blocked.
        isDialingInProgress = (dial.length() > 0);
    }

    /**
     * Resets the dialing flag and closes the window.
     */
    protected void afterDailFromSelectedItem() {
        isDialingInProgress = false;
        closeFeature(false, true);
    }

    /**
     * Assumes the complete string starts with the typed input. Example: complete "5551234" and
     * input "555" give "1234"; with an embrace line the whole string is kept.
     */
    private String getOffhookDialTailString(String completeDialString, String inputString) {
        // unless an embrace line is selected, strip the part already entered
        return (CallUi.getCallUIModel().bIsEmbraceLineSelected()) ?
                completeDialString : completeDialString.substring(inputString.length());
    }

    protected SLComponentModel createChildModel(ListItemModel listItemModel) {
        // List items never open a child model from this dialer.
        return null;
    }

    /**
     * Returns a boolean indicating whether this is an on-hook dialing
     * dialer instance.
     */
    public boolean isOnHookDialMode() {
        // An on-hook window that has gone off-hook reports off-hook from then on.
        return (onHookDialMode && !offHookStarted);
    }

    protected void setUriMode(boolean uriMode) {
        if (uriMode) {
            changeInputMode(KateProperty.KATE_ALPHA);
        } else {
            changeInputMode(KateProperty.KATE_TELEPHONE);
        }
    }

    /**
     * Toggle the A B C softkey appropriately when it is pressed.
     */
    private void toggleABC123SwitchKey() {
        // Compares mode objects by identity, so the field must hold the shared KateProperty
        // constants.
        if (inputField.getInputMode() == KateProperty.KATE_TELEPHONE) {
            changeInputMode(KateProperty.KATE_ALPHA);
        } else {
            changeInputMode(KateProperty.KATE_TELEPHONE);
        }
    }

    /**
     * Every mode change relabels the shared URI dial feature so its label follows the current
     * mode.
     */
    private void changeInputMode(StringEnum mode) {
        setInputMode(mode);
        changeUriDialLabel(onHookDialingFeatures[3]);
    }

    private void changeUriDialLabel(Feature uriFeature) {
        // change the label of the URI key (A B C or 1 2 3)
        if (inputField.getInputMode() == KateProperty.KATE_TELEPHONE) {
            uriFeature.setLabel("A B C");
        } else {
            uriFeature.setLabel("1 2 3");
        }        
    }

    protected Feature[] getFeatures() {
        // With a row selected the adapter's features are used, and in recents the entry at index 1
        // is enabled only when isAvailableToCall allows; otherwise on-hook or embrace-line windows
        // use the shared on-hook set, and off-hook windows use the call's featureSet.
        if (getSelectedIndex() >= 0) {
            Feature fts[] = listAdapter.getFeatures();
            if (isCallHistoryShow()) {
                fts[1].setEnabled(isAvailableToCall());
            }
            return fts;
        }
        else if (isOnHookDialMode() || CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
            changeUriDialLabel(onHookDialingFeatures[3]);
            return maskSoftkeys(onHookDialingFeatures);
        }
        else {
            return maskSoftkeys(featureSet);
        }
    }

    /**
     * Returns a new array and leaves the input array unchanged, though the Feature objects in it
     * are modified. Null input gives an empty array, null slots are kept, hidden features become
     * null slots, and a speed dial feature on an embrace line is dropped, shortening the result.
     */
    public Feature[] maskSoftkeys (Feature[] fts) {
        if (fts == null) {
            return new Feature[0];
        }
        String dial =
            DialStringHandler.appendDomain(inputField.getDataString());
        // Backspace and some off-hook features are enabled only when the field, with the domain
        // appended, is non-empty.
        boolean needEnable = dial != null && dial.length() > 0;
        boolean bIsEmbraceLineSelected = CallUi.getCallUIModel().bIsEmbraceLineSelected();
        ArrayList<Feature> maskedList = new ArrayList<Feature>();

        for (int i = 0; i < fts.length; i++) {
            Feature curFt = fts[i];
            if (curFt == null) {
                maskedList.add(null);
                continue;
            }
            if (isOnHookDialMode() || bIsEmbraceLineSelected) {
                if (curFt.getData().equals(Features.ABBREVIATED_DIAL)) {
                  // Speed dial needs ccmMode other than 1, abbreviated dial enabled, and a field
                  // that is a valid DN accepted by enableSpeedDial.
                  if (FeatureKeyHandler.getInstance().getCcmMode() !=
                              1 &&
                          FeatureController.isAbbrDialEnabled()) {
                      boolean abbrDialEnable = DialStringHandler.validDN(dial) &&
                                          this.enableSpeedDial(dial);
                      curFt.setEnabled(abbrDialEnable);
                  } else {
                      curFt.setEnabled(false);
                  }
                  // speed dial is left out entirely for an embrace line
                  if (bIsEmbraceLineSelected) continue;
                } else if (curFt.getData().equals(Features.CALL)) {
                    CallFeaturesProperty cfp = (CallFeaturesProperty) SystemManager.
                            getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
                    // Call is enabled only with call features on and a valid DN or URI in the
                    // field.
                    curFt.setEnabled(cfp.getValue() &&
                        (DialStringHandler.validDN(dial) || DialStringHandler.validURI(dial, false)));

                    if (bIsEmbraceLineSelected) curFt.setEnabled(curFt.getEnabled());
                }
            } else {     // Off-hook dial specific soft keys
                // Off-hook keys first get their DND label updated.
                CallUiModel.updateDNDSoftkeyLabel(curFt);
                if (curFt.equals(CallControlFeature.ABBRDIAL)) {
                    if (callNumber != 0) {
                        SessionItemModel session = CallUi.getCallUIModel().getLineListModel()
                            .getSession(new Integer(callNumber));

                        if (session != null && session.getCallFeature() != null) {
                            int callState = session.getCallFeature().getCallAttr();
                            // Speed dial stays enabled only with ccmMode other than 1, abbreviated
                            // dial enabled, no MLPP dial, call attribute not 8, 9 or 10, and
                            // either attribute 11 or the call waiting for digits.
                            if (FeatureKeyHandler.getInstance().getCcmMode() != 1 &&
                                FeatureController.isAbbrDialEnabled() &&
                                !session.isMlppDial() &&
                                callState != 8 &&
                                callState != 9 &&
                                callState != 10 &&
                                (callState == 11 ||
                                 session.isWaitingForDigits()))
                            {
                                curFt.setEnabled(true);
                            } else {
                                curFt.setEnabled(false);
                            }
                        }
                    }
                } else if (curFt.getData() instanceof Integer &&
                           ((Integer)curFt.getData()).intValue() == 100 &&
                           callNumber != 0)
                {
                    SessionItemModel session = CallUi.getCallUIModel().getLineListModel()
                        .getSession(new Integer(callNumber));
                    if (session != null && session.getCallFeature() != null) {
                        int callState = session.getCallFeature().getCallAttr();
                        if (FeatureKeyHandler.getInstance().getCcmMode() != 1 ||
                             callState != 10)
                        {
                            maskedList.add(null);
                            continue;
                        }
                        curFt.setEnabled(needEnable);
                    }
                }

            }

            if (curFt.getData().equals(Features.BKSP) ||
                curFt.equals(CallControlFeature.BACKSPACE)) {
                curFt.setEnabled(needEnable);
            } else if (curFt.equals(CallControlFeature.CALL_FWD_ALL) ||
                     curFt.getData().equals(new Integer(102))) {
                int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
                if (lineIndex == 0) {
                    lineIndex = 1;
                }
                LineItemModel li = CallUi.getCallUIModel().getLine(lineIndex);
                // call forward is only offered on line 1 unless any line is supported
                if (!CallFeatureCapabilities.isCFwdAnyLineSupported() && lineIndex != 1) {
                    maskedList.add(null);
                    continue;
                }
                if (li != null) {
                    if (li.isCallForwardAll()) {
                        curFt.setLabel(PhraseTags.getPhraseText(PhraseTags.FWD_OFF));
                    } else {
                        curFt.setLabel(PhraseTags.getPhraseText(PhraseTags.FWD_ALL));
                    }
                }
            } else if (curFt.getData().equals(Features.URI_DIAL)) {
                // The URI dial key is hidden when the call UI model does not show it, and
                // otherwise enabled only if URI dialing is supported.
                if (CallUi.getCallUIModel().isURIKeyVisible()) {
                    curFt.setEnabled(CallFeatureCapabilities.isUriDialSupported());
                    changeUriDialLabel(curFt);
                } else {
                    maskedList.add(null);
                    continue;
                }
            }
            maskedList.add(curFt);
        }
        return maskedList.toArray(new Feature[0]);
    }

    /**
     * Closes the feature that was active.
     *
     * @param sendEnd if true then send the END Call Control feature before
     * closing this feature.
     *
     * @param removeCallUi if true then remove this call ui window
     */
    protected void closeFeature(boolean sendEnd, boolean removeCallUi) {
        // Marking first means the next session list refilter closes the window even if no removal
        // happens here.
        closeOnNextRefilter = true;
        if (sendEnd && callCommandProxy != null) {
            // END goes to the call and the session is flagged as ending, but only when sendEnd is
            // true and a call is bound.
            CallControlFeature ft = CallControlFeature.END;
            callCommandProxy.featureInvoked(ft, 0);
            SessionItemModel item =
                CallUi.getCallUIModel().getLineListModel().getSession(
                new Integer(callNumber));
            if (item != null) {
                item.setCallEnding(true);
            }
        }
        // The window is removed when asked, or in enhanced line mode unless a switch to URI dial
        // is under way.
        if ((removeCallUi) || (CallUi.getCallUIModel().isEnhancedLineMode() && !offHookSwitchToUriDial)) {
            removeMe();
        }
    }

    /**
     * Handles item selection; while on-hook dialing from the call history,
     * the selected item's dial string is handed to the dialer reservation.
     */
    protected void onItemSelected(ListItemModel listItemModel) {
        boolean onHookDialMode = isOnHookDialMode();

        // Only on-hook with recents shown and a reservation: the dial string is staged with the
        // reservation without dialing, with applyADR on line type 3, and the media button is
        // enabled.
        if (dialerReservation != null && onHookDialMode && isCallHistoryShow()) {
            CallHistoryItemModel item = (CallHistoryItemModel) getSelectedEntry();
            String dialString = item.getDialString(onHookDialMode);
            if (item.getLineType() == 3) {
                dialString = DialStringHandler.applyADR(dialString);
            }

            dialerReservation.setDialString(dialString);
            MediaStimulusManager.enableMediaButton(true);
        }
    }

    /**
     * Send the key Released.
     */
    protected void processKeyUpEvent(KeypadKey key) {
        // Without a bound call, key releases are dropped.
        if (callCommandProxy == null) {
            debug("processKeyUpEvent callCommandProxy is null, just return");
            return;
        }
        // We need to send a + instead of a * only if the input field
        // contains a "+"
        if (key == KeypadKey.STAR && inputField.getDataString().equals("+")) {
          callCommandProxy.keyPressed(KeypadKey.PLUS);
        } else {
            callCommandProxy.keyReleased(key);
        }
    }

    /**
     * Send the key pressed.
     */
    protected void processKeyDownEvent(KeypadKey key) {
        Object object = getSelectedEntry();

        // With a session row selected, focus moves to the input field and the key is fed to it;
        // with a call history row selected the key is dropped entirely.
        if (object != null) {
            if (object instanceof SessionItemModel) {
                // move the focus from the list to the input field
                focusInputField(true);

                SLInputProxy inputProxy =
                    SLInputProxy.getInstance(getApplicationProxy().getAppName());
                inputProxy.processKeyDownEvent(key);
            } else if (object instanceof CallHistoryItemModel) {
                return;
            }
        }
        // The key also goes to the bound call, if any, and on-hook typing restarts the inactivity
        // timer.
        if (callCommandProxy != null) {
          callCommandProxy.keyPressed(key);
        }
        // reset timer only in on-hook dialing case
        if (isOnHookDialMode()) {
            onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
        }
    }

    public void onInputStateChanged(boolean active) {
        startKeyEvents();
    }

    /**
     * Clears the unfiltered list and moves focus to the input field; the refilter keeps the
     * selection only while the window is open.
     */
    private void clearCallsList() {
        clearUnFilteredList();
        focusInputField(true);
        refilter(opened);
    }

    protected boolean isHfuOnhookWindowOpened () {
        return opened && CallUi.getCallUIModel().bIsEmbraceLineSelected();
    }

    /**
     * Called when the input text changes; refilters the list and updates
     * the dial string and softkeys.
     */
    public void inputTextChanged(String input) {
        // The filter string is set at once, but the list is refiltered by the timer. Example: a
        // key at 1000 ms opens a window to 1200 with interval 200; a key at 1050 gets interval
        // 150, and a key at 1300 opens a new window to 1500.
        setFilterString(input);
        long now = System.currentTimeMillis();
        long interval = 0;
        boolean onHookDialing = isOnHookDialMode();
        if (now < filterUnlockTime) {
            interval = filterUnlockTime - now;
        } else {
            interval = FILTER_LOCK_INTERVAL;
            filterUnlockTime = now + interval;
        }
        // The null check covers an uncached dispose, which leaves refilterTimer null.
        if (refilterTimer != null && refilterTimer.getIsRunning()) {
            refilterTimer.setInterval(interval);
        } else {
            refilterTimer =
                new Timer(timerProxy, interval, 1, REFILTER_TIME_OUT);
        }

        // on-hook dialing: enable/disable the media button
        if (onHookDialing) {
            // On-hook, every change stages the current dial string with the reservation and
            // enables the media button only for a valid DN or URI.
            String tailDigit = DialStringHandler.getDialStringFromInputField(input, onHookDialing);
            dialerReservation.setDialString(tailDigit);
            boolean enableMediaButton = DialStringHandler.validDN(tailDigit) ||
                                 DialStringHandler.validURI(tailDigit, false);
            MediaStimulusManager.enableMediaButton(enableMediaButton);
        }
        // On-hook windows and embrace lines mask the shared on-hook set; other off-hook windows
        // mask the call's featureSet.
        if (onHookDialing) {
            setDynamicFeatures(maskSoftkeys(onHookDialingFeatures));
        } else if (CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
            setDynamicFeatures(maskSoftkeys(onHookDialingFeatures));
        } else {
            setDynamicFeatures(maskSoftkeys(featureSet));
        }
    }
    
    /**
     * URI dialing requires ccmMode 0; an off-hook call with MLPP on and an MLPP dial also rules it
     * out.
     */
    private boolean supportUriDail() {
        if (FeatureKeyHandler.getInstance().getCcmMode() == 0) {
            if (!isOnHookDialMode() && callNumber != 0) {
                SessionItemModel session = CallUi.getCallUIModel().getLineListModel()
                                            .getSession(new Integer(callNumber));
                if (session.isMlppOn() && session.isMlppDial()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Each helper checks the trace level before building its message.
     */
    private void debug( String s ) {
        if (TraceDefaults.checkLevel( Level.DEBUG )) {
            TraceDefaults.traceInterface.debug( getClass().getName(), "?", s );
        }
    }

    private void info( String s ) {
        if (TraceDefaults.checkLevel( Level.INFO )) {
            TraceDefaults.traceInterface.info( getClass().getName(), "?", s );
        }
    }

    private void err( String s ) {
        if (TraceDefaults.checkLevel( Level.ERROR )) {
            TraceDefaults.traceInterface.error( getClass().getName(), "?", s );
        }
    }

    /**
     * Called when the dialed call is busy.
     */
    public void callBusy(Component self) {
        closeFeature(false, true);
    }

    /**
     * Called when the call is successfully established.
     */
    public void callComplete() {
        // The window stays open; the dialing flag is cleared and the reservation paused.
        isDialingInProgress = false;
        if (dialerReservation != null) {
            dialerReservation.pause();
        }
    }

    public void callError() {
        closeFeature(false, true);
    }

    /**
     * Set the list from the model adapter.
     */
    protected void setList() {
        // Guarded because the superclass may call this before the adapter exists.
        if (listAdapter != null) {
            theList.set(listAdapter.getList());
        }
    }

    protected void startUpdateListTimer() {
        // Only a SearchList current model has an update timer to start.
        AbstractModelList ml = listAdapter.getCurrentModelList();
        if (ml instanceof SearchList) {
            ((SearchList)ml).startUpdateListTimer();
        }
    }

    protected boolean isOffHookSwitchToUriDialPending() {
        return offHookSwitchToUriDialPending;
    }

    /**
     * Overridable; by default an inter-digit timeout closes and removes the window.
     */
    protected void handleInterDigitTimeout() {
        closeFeature(false, true);
    }

    protected void showCallInProgress() {
        // Disables the input field and starts the throbber only once; getListEnabled reports false
        // until dispose stops it.
        focusInputField(false);
        if (!isThrobberRunning) {
            startThrobber();
            isThrobberRunning = true;
        }
    }

    private void focusInputField(boolean flag) {
        // A selected row is cleared and focus moved to the field; the flag then enables or
        // disables the field, entering input mode only when enabled.
        if (getSelectedIndex()!=-1) {
            setSelectedIndex(-1);
            setFocusElement("INPUT_FIELD");
        }
        inputField.setEnabled(flag);
        if (flag) {
            SLInputProxy inputProxy =
                SLInputProxy.getInstance(getApplicationProxy().getAppName());
            inputProxy.enterInputMode(inputField, this, getApplicationProxy());
        } else {
            notifyUpdateToView(5);
        }
    }

    protected boolean getListEnabled() {
        return !isThrobberRunning;
    }

    public void callFeatureChanged(int ccNum, CallFeature callFeature) {
        // Every state is handled here, though most branches act only when ccNum equals callNumber
        // or during on-hook dialing.
        int callState = callFeature.getState();
        if (callState == CallControlState.INACTIVE.getId()) {
            // The typed string and the switch flag are read before closeFeature, because the
            // window is reopened as on-hook dialing with that string after this one closes.
            boolean startManualOnHookDialing =
                offHookSwitchToUriDial && !isOnHookDialMode();

            String dialStr=this.getFilterString();
            debug("get offhook dialing str="+dialStr);
            if (ccNum == callNumber) closeFeature(false, true);

            if (startManualOnHookDialing) {
                CallUi.getCallUIModel().getCallUiChildManager().openOnHookDialing(true,dialStr);
            }
        } else if (callState == CallControlState.RINGOUT.getId() ||
                   callState == CallControlState.PROCEEDING.getId() ||
                   callState == CallControlState.WHISPER.getId()) {
            // A window without a call adopts the first call reaching ringout, proceeding or
            // whisper, then closes for it.
            if (callNumber == 0) {
                callNumber = ccNum;
            }
            if (ccNum == callNumber) closeFeature(false, true);
        } else if (callState == CallControlState.OFFHOOK.getId()) {
            if (isOnHookDialMode()) {
                SessionItemModel item = CallUi.getCallUIModel().getLineListModel().
                    getActiveSession();
                // Intercom calls are logged and ignored here; on-hook dialing stays as it is.
                if (item != null && item.getCallNumber() == ccNum && item.isIntercomCall()) {
                    debug("it is intercom call, ignore call feature changed for onhook dial.");
                    return;
                }
                if (callNumber == 0) {
                    callNumber = ccNum;
                }
                // From here the window is off-hook: isOnHookDialMode returns false, the timer is
                // cancelled and input returns to telephone mode.
                offHookStarted = true;
                offHookSwitchToUriDial = false;
                // off-hook dialing has started, the on-hook timer is no longer needed
                onHookTimer.cancel();
                setUriMode(false);
                inputField.enableLeftRightNavigation(false);
                // Only outbound calls change the list view, either to the input field or from the
                // on-hook list to recents.
                if (CallType.OUTBOUND.equals(callFeature.getCallType())) {
                    if (CallUi.getCallUIModel().isSimplifiedNewCallEnabled()) {
                        focusInputField(true);
                    } else {
                        switchCallsToRecents();
                    }
                }
                clearMobileCallsForSipLine();
            } else {
                if (ccNum == callNumber) {
                    // For this window's call, reorder closes the window, an inter-digit timeout
                    // goes to handleInterDigitTimeout, and call attribute 10 sets the forward-all
                    // title.
                    if (callFeature.isReorder()) {
                        // close the window when the call failed
                        closeFeature(false, true);
                        return;
                    } else if (callFeature.isInterdigitTimeout()) {
                        handleInterDigitTimeout();return;
                    }
                    if (callFeature.getCallAttr() == 10) {
                        setTitle(PhraseTags.getPhraseText(PhraseTags.FORWARD_ALL_CALLS), true);
                    }
                }
                // For the off-hook dial, let's change the softkeys used.
                if (getSelectedIndex() == -1) {
                    if (CallUi.getCallUIModel().bIsEmbraceLineSelected()) {
                        setDynamicFeatures(getFeatures());
                    } else {
                        setDynamicFeatures(maskSoftkeys(featureSet));
                    }
                }
            }
        } else {
            // In the active calls list a row whose state has just changed to connected for this
            // ccNum closes the window.
            if (callState == CallControlState.CONNECTED.getId() &&
                !isCallHistoryShow())
            {
                // close the window when a call in the calls list got connected
                for (int i = 0; i < getSize(); i++) {
                    SessionItemModel sessionItem = (SessionItemModel) getListItem(i);
                    if (sessionItem.getCallNumber() == ccNum &&
                        sessionItem.getCallState() == callState &&
                        sessionItem.getCallState() != sessionItem.getPrevCallState()) {
                        debug("one call in  the call list get connected, close the onhook dial window");
                        closeFeature(false, true);
                        return;
                    }
                }
            }
            boolean enhancedLineMode = CallUi.getCallUIModel().isEnhancedLineMode();
            // Outside enhanced line mode, an on-hook window closes once any active session exists
            // that is not in WHISPER; otherwise only events for this window's call close it.
            if (isOnHookDialMode() && !enhancedLineMode) {
                SessionItemModel activeSession = CallUi.getCallUIModel().
                                    getLineListModel().getActiveSession();
                if (activeSession != null
                    && activeSession.getCallState() != CallControlState.WHISPER.getId()) {
                    debug("ready to close onhook dial.");
                    closeFeature(false, true);
                    return;
                }
            } else if (ccNum == callNumber) {
                closeFeature(false, true);
                return;
            }
        }
    }

    /**
     * Switches the list adapter from on-hook dialing to the recents list.
     */
    private void switchCallsToRecents() {
        // The adapter leaves on-hook mode, and its filter is cleared only when nothing has been
        // typed.
        listAdapter.setOnhookDialMode(false);
        // The filter is cleared when the input field is empty
        String fiStr = inputField.getDataString();
        if (fiStr.length() == 0) {
            listAdapter.setFilterString("");
        }
    }

    /**
     * Selects the feature set for the given call; delegated to the children
     * if there are any.
     */
    public void selectFeatureSet (int ccNum, Feature[] fts) {
        // While children exist, a matching feature set goes only to children implementing
        // CallUiChildIF and this model keeps its old set.
        if (ccNum == callNumber) {
            Object[] children = getChildrenObjects();
            // dispatch first to children
            if (children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    SLComponentModel curChild =
                        (SLComponentModel) children[i];
                    if (curChild instanceof CallUiChildIF) {
                        CallUiChildIF curCallChild =
                            (CallUiChildIF) curChild;
                        curCallChild.selectFeatureSet(ccNum, fts);
                    }
                }
                return;
            }

            // an empty feature set does not update the softkeys
            if (fts == null || fts.length == 0)
                return;
            this.featureSet = fts;

            // New softkeys are shown only when no row is selected; otherwise they are applied
            // later through getFeatures.
            if (getSelectedIndex() < 0) {
                setDynamicFeatures(getFeatures());
            }
        } else {
            // Show corresponding softkeys if the selected SessionItemModel's
            // callNumber equals to ccNum
            Object selectedItem = getSelectedEntry();
            if (selectedItem != null &&
                selectedItem instanceof SessionItemModel &&
                ((SessionItemModel)selectedItem).getCallNumber() == ccNum)
            {
                setDynamicFeatures(getFeatures());
            }
        }
    }

    public void closeFeature(boolean sendEnd) {
        // On-hook windows are removed directly; off-hook windows go through closeFeature without
        // forcing removal.
        if (isOnHookDialMode()) {
            removeMe();
        } else {
            closeFeature(sendEnd, false);
        }
    }

    public void sessionListFiltered( int listType ) {
        // Completes a close requested by closeFeature, unless a switch to URI dial is under way;
        // the adapter still gets the event.
        if (closeOnNextRefilter && !offHookSwitchToUriDial) {
            closeFeature(false, true);
        }
        listAdapter.sessionListFiltered(listType);
    }

    public boolean sessionKeyEvent(int keyId, int px) {
        boolean hotKeyAccepted = false;
        switch (keyId) {
            // On-hook this key closes the window; off-hook it is only claimed by returning true.
            case 536870912:
                // close me first if we're onhook dialing
                if (isOnHookDialMode()) {
                    closeFeature(false, true);
                } else {
                    // take ownership of the key by returning true
                    hotKeyAccepted = true;
                }
                break;
            default:
                break;
        }
        return hotKeyAccepted;
    }

    protected boolean processHoldKey() {
        boolean isCallHandled = false;
        // hold or resume the selected call
        Object selectedItem = getSelectedEntry();
        // Only a non-intercom session row is handled: connected calls are held, locally held,
        // remotely held or parked calls are resumed, and the window then closes.
        if (selectedItem != null &&
                selectedItem instanceof SessionItemModel) {
            SessionItemModel item = ((SessionItemModel)selectedItem);
            if (!item.isIntercomCall()) {
                int state = item.getCallState();
                if (state == CallControlState.CONNECTED.getId()) {
                    item.getCallCommandProxy().featureInvoked(CallControlFeature.HOLD, 0);
                    isCallHandled = true;
                } else if (state == CallControlState.LOCALHOLD.getId() ||
                        state == CallControlState.REMOTEHOLD.getId() ||
                        state == CallControlState.PARKED.getId()) {
                    item.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                    isCallHandled = true;
                }
            }
        }
        if (isCallHandled) {
            closeFeature(false, true);
        }
        return isCallHandled;
    }

    private boolean releaseActiveCallInList() {
        // only applies to the Active Calls list, not the recents
        if (!isCallHistoryShow()) {
            SessionItemModel item = findActiveSession();
            if (item != null && item.getCallCommandProxy() != null) {
                closeFeature(false, true);
            }
        }
        return false;
    }

    private SessionItemModel findActiveSession() {
        // Returns the first active session in list order, or null.
        List list = getList().get();
        for (int i=0; i < list.size(); i++) {
            Object item = list.get(i);
            if (item instanceof SessionItemModel) {
                SessionItemModel session = (SessionItemModel) item;
                if (session.isActive()) {
                    return session;
                }
            }
        }
        return null;
    }

    public boolean callControlKeyEvent(int keyId) {
        boolean isCallHandled = false;
        // Keys 0 and 1 close the window when a non-intercom call is connected and report not
        // handled; key 2 toggles hold; keys 3 and 4 use releaseActiveCallInList.
        switch (keyId) {
            case 0:
            case 1:
                closeCurrentDialWindow();
                break;
            case 2:
                isCallHandled = processHoldKey();
                break;
            case 3:
            case 4:
                isCallHandled = releaseActiveCallInList();
                break;
            default:
                break;
        }
        return isCallHandled;
    }

    /**
     * Closes the dial window if a non-intercom call is connected.
     */
    private void closeCurrentDialWindow() {
        SessionItemModel connectedSession =
                CallUi.getCallUIModel().getLineListModel().getConnectedSession();
        // Uses the one-argument closeFeature, so on-hook windows are removed and off-hook windows
        // may stay outside enhanced line mode.
        if (connectedSession != null && !connectedSession.isIntercomCall()) {
            closeFeature(false);
        }
    }

    /**
     * Forwards the tick to the children and updates the call durations.
     */
    public void oneSecondTick() {
        // The tick goes to children first; duration updates are sent only while the calls list is
        // shown.
        Object[] children = getChildrenObjects();
        for (int i=0; i < children.length; i++) {
            SLComponentModel curChild =
                (SLComponentModel) children[i];
            if (curChild instanceof CallUiChildIF) {
                CallUiChildIF curCallChild =
                    (CallUiChildIF) curChild;
                curCallChild.oneSecondTick();
            }
        }

        if (listAdapter.isCallsModelList()) {
            // Goes through update so the view is notified only while the window is open.
            update(null, new Integer(13));
        }
    }

    public void alertShowing(boolean isShowing) {
        TraceDefaults.traceInterface.error(getClass().getName(), "alertShowing", "isShowing=" + isShowing);
        // The highlight is turned off while an alert is showing and back on afterwards.
        if (isShowing) {
            highlited = false;
        } else {
            highlited = true;
        }
    }

    public void update(Observable obj, Object key) {
        // handle updates from list models item list first
        if ("replace_list".equals(key)) {
            setList();
            updateSelectedIndex();

            if (opened) {
                notifyUpdateToView(12);
                notifyUpdateToView(9);
                addSubscriptions();
            }
        } else if ("update_list".equals(key)) {
            setList();
            setDynamicFeatures(getFeatures());
            if (opened) {
                notifyUpdateToView(12);
                notifyUpdateToView(8);
            }
        } else if ("reset_selected_index".equals(key)) {
            focusInputField(true);
        } else if ((new Integer(13)).equals(key)) {
            if (opened) {
                notifyUpdateToView(13);
            }
        } else if ("close_feature".equals(key)) {
            closeFeature(false, true);
        } else if ("update_onhook_timer".equals(key)) {
            // Only on-hook windows shorten the inactivity timeout to 5 seconds.
            if (isOnHookDialMode()) {
                onHookTimer.setInterval(ACTIVE_ONHOOK_TIMER_INTERVAL);
            }
        } else {
            // Keys not handled here fall through to the superclass.
            super.update(obj, key);
        }
    }

    private void updateSelectedIndex() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex == -1) {
            return;
        }
        // A selection equal to the new size points past the end and moves up one row. Example: row
        // 3 selected in a list that shrank to 3 rows becomes row 2; row 0 in an empty list returns
        // focus to the field.
        if (selectedIndex == getSize()) {
            // the selected item is past the end, move the selection up
            int index = selectedIndex - 1;
            if (index == -1) {
                focusInputField(true);
            } else {
                setSelectedIndex(index);
            }
        } else {
            // A selection still inside the list only refreshes the softkeys.
            setDynamicFeatures(getFeatures());
        }
    }

    /**
     * Resets the on-hook timer on navigation other than BACK and lets the
     * contacts handler process the key first.
     */
    protected void invokeNavigationFeature(Feature feature, int lineNumber) {
        // Any navigation other than BACK restarts the on-hook inactivity timer.
        if (((NavigationFeature)feature).getKey() != NavigationKey.BACK) {
            if (isOnHookDialMode()) {
                onHookTimer.setInterval(ONHOOK_TIMER_INTERVAL);
            }
        }
        // When isSparkCallContactsUI is true the contacts handler gets the key first, and the
        // superclass runs only if it declines.
        if (isSparkCallContactsUI()) {
            debug("Sending navigation feature " + feature.toString() +
                    " to Contacts handler.");
            ContactsNavigatorHandler navHandler =
                new ContactsNavigatorHandler(this);
            if (navHandler.handleNavigationKey(feature)) return;
        }
        super.invokeNavigationFeature(feature, lineNumber);
    }

    public void emptyStrDialed() {
        // Sends END only off-hook, through the one-argument closeFeature.
        closeFeature(true);
    }

    public void closeWindow() {
        removeMe();
    }
    
    protected void refreshSoftkeys() {
        // do not update softkeys if app is sent to background
        if (!getApplicationProxy().isAppInFocus()) {
            return;
        }
        // don't update softkeys if there are children for this model
        if (hasChildren()) {
            return;
        }
        setDynamicFeatures(getFeatures());
    }


    public void setDialStringAndName(String uri, String name) {
        // The string is only staged with the reservation and not dialed.
        if(isSparkCallContactsUI()) {
            // Set dial string when select a item but not send dial event.
            dialerReservation.setDialString(uri);
        }
    }

    public void updateSoftkeys(int prevStatus) {
        if(isSparkCallContactsUI()) {
            // A previous status of 0 uses this model's features; any other value uses the
            // adapter's item features.
            if(prevStatus == 0) {
                setDynamicFeatures(getFeatures());
            }else {
                setDynamicFeatures(listAdapter.getFeatures());
            }
        }
    }

    public void dialFromContactsList(String uri) {
        boolean needDial = false;
        // Dials only with isSparkCallContactsUI true and when the on-hook or off-hook availability
        // check allows it.
        if(isSparkCallContactsUI()) {
            if (isOnHookDialMode()) {
                needDial = isOnHookAvailable(uri);
            } else {
                needDial = isOffHookAvailable(uri);
            }
        }

        if (needDial) {
            dialFromSparkContact(uri);
        }
    }

    private boolean isSparkCallContactsUI() {
        // True only when EdgeUtilities.isInHuronMode and ContactsUtil.isNewSparkCallUI both hold.
        return (EdgeUtilities.isInHuronMode() &&
                ContactsUtil.isNewSparkCallUI());
    }
}
