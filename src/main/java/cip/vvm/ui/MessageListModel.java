package cip.vvm.ui;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.callagent.MessageProperty;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.notif.SLNotification;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Event;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.ShowPreviousOrNextIndicatorMessage;
import cip.vvm.applayer.UpdateEvent;
import cip.vvm.applayer.User;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.play.MessagePlayController;
import cip.vvm.play.MessagePlayControllerListener;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.list.MessageList;
import cip.vvm.ui.send.SendFactory;
import cip.vvm.ui.serverproxy.CheckForAttachmentsCommand;
import cip.vvm.ui.serverproxy.Command;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.ServerLock;

import java.text.DecimalFormat;

public final class MessageListModel extends SLMenuModel implements MessageActionExecutor, MessagePlayControllerListener, IPropertyListener {
    /**
     * Debug tag for this class
     */
    public static final String TAG = "MessageListModel";
    static final String pageId = "MsgListScreen";
    public static final int FIELD_PARAMETER = 12;
    private ThreadPool threadPool;
    /**
     * Thread for updating the message progress bar
     */
    private MessageProgressThread messageProgressThread = null;
    public static final int MAX_DISPLAYED_MESSAGES = 30;
    private SpeedInputHandler speedInputHandler = null;

    private boolean updateCancelled = false;
    /**
     * The MessagePlayController instance
     */
    private MessagePlayController messagePlayController;
    private static MessageListModel messageListScreen;
    final UpdateEvent eventMLSUpdate;
    final Event eventMLSrefreshRows;
    private boolean ignoreInputs = false;
    private final int Unable_Mark = 1;
    private final int Delete_Message = 2;
    private boolean keepMeLoggedIn = false;
    private boolean firstActivatedForInitMsg = false;
    private IPropertyListener.Proxy propertyListener;
    private Message deleteConfirmMessage = null;

    private MessageListModel() {
        super(pageId);
        this.threadPool = new ThreadPool(ServiceRegistry.get().getApplication(), getClass().getName());
        this.eventMLSUpdate =
                new UpdateEvent() {
                    public boolean event() {
                        if (Log.isDebugEnabled()) {
                            Log.debug(TAG, "==>>! conduct a update event");
                        }
                        return MessageList.getInstance().updateList();
                    }
                };
        this.eventMLSrefreshRows =
                new Event() {
                    public void event() {
                        if (Log.isDebugEnabled()) {
                            Log.debug(TAG, "==>>! conduct a refresh event");
                        }
                        MessageList.getInstance().refreshRows();
                    }
                };
    }

    /**
     * Lazy singleton without synchronization; it is meant to be called from one thread.
     */
    public static MessageListModel getInstance() {
        if (messageListScreen == null) {
            messageListScreen = new MessageListModel();
        }
        return messageListScreen;
    }

    public String getPlaySpeed() {
        DecimalFormat dfs = new DecimalFormat("0.0");
        // The preference holds the speed in hundredths. Example: 150 is shown as "1.5x" and 75 as
        // "0.8x" after one-decimal rounding.
        String sval = dfs.format(ServiceRegistry.get().getUserPrefs().getSpeedValue() / 100.0f);

        return sval + "x";
    }

    protected void initialize() {
        keepMeLoggedIn = ServiceRegistry.get().getUserPrefs().isKeepMeLoggedIn();
        firstActivatedForInitMsg = true;
        VVMFeatureSets.createLogedInFeatureSets();
        addScreenCommands();
        ServiceRegistry.get().getKeyPressHandlerService().initialiseKeyMappings(false);
        MessageList.getInstance().initView();

        // The listener is a queue proxy, so propertyChanged runs on the application queue, not on
        // the thread of the property manager.
        propertyListener = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        // The listener is registered only when the phone owner is logged in. dispose checks the
        // same condition to remove it, so the two must match.
        if (ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            SystemManager.getPropertyManager().addListener(propertyListener, MessageProperty.createPropertyName(ServiceRegistry.get().getPhone().getDTMFLine()));
        }
    }

    public void updateView(UpdateType updateType) {
        addScreenCommands();

        if (!MessageList.getInstance().isInitialized()) {
            Log.warn("MessageListScreen", "MessageListCanvas was not initialized. Initializing now...");
            MessageList.getInstance().initView();
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessageListScreen", "updateView: updateType=" + updateType);
        }

        // An update cancelled by suspend is made up for by a background update, even when the
        // caller asked for none.
        if ((updateType == UpdateType.UPDATE_NONE) && updateCancelled) {
            updateType = UpdateType.UPDATE_NOW_IN_BACKGROUND;
        }

        // Cleared here so the pending update is only made up for once.
        updateCancelled = false;

        // On launch only the wait throbber is shown; threads and the update start later from
        // activated or processFullyOpened.
        if (updateType != UpdateType.UPDATE_ON_LAUNCH) {
            startThreads();
            triggerListUpdate(updateType);

        }
        else {
            displayWaitThrobber();
        }
    }

    /**
     * When this screen gets the focus, restart the threads and refresh the list
     */
    protected void activated(int reason) {
        super.activated(reason);

        //ensure the View is displaying the correct items 
        if (firstActivatedForInitMsg) {
            firstActivatedForInitMsg = false;
            MessageList.getInstance().initMessages();
        }
        startThreads();

        triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        notifyUpdateToView(12);
    }

    protected void processFullyOpened() {
        startThreads();
        triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
    }

    protected void pauseMe() {
        suspend(); //pause
        ModuleRegistry.get().getPhoneControl().hangupTrapCall();
        super.pauseMe();
    }

    protected void childOpened(String childID) {
        suspend(); //pause
        super.childOpened(childID);
    }

    protected void userInteraction() {
        mwiEventOccured();
    }

    protected void dispose() {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListScreen", "start of destroyScreen ");
        }

        // The list is reset before the thread pool exits; the later calls stop the phone-control
        // listener, which uses this pool.
        MessageList.getInstance().resetForNewLogin();

        if (threadPool != null) {
            threadPool.exitAllThreads();
        }

        messageProgressThread = null;

        // Ensure there is no static reference to this screen
        messageListScreen = null;
        firstActivatedForInitMsg = false;

        ModuleRegistry.get().getPhoneControl().stopListeningForUpdates();
        ModuleRegistry.get().getPhoneControl().killListener();

        if (ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            SystemManager.getPropertyManager().removeListener(propertyListener, MessageProperty.createPropertyName(ServiceRegistry.get().getPhone().getDTMFLine()));
        }
        propertyListener = null;

        if (Log.isDebugEnabled()) {
            Log.debug("MessageListScreen", "end of destroyScreen");
        }
        super.dispose();
    }

    /**
     * Start the threads, but only if the application is in focus and not exiting.
     *
     */
    public void startThreads() {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListScreen", "startThreads()");
        }

        // Listening is only started when the application is in focus and not exiting, so
        // background or exiting sessions never poll the server.
        if (!ServiceRegistry.get().getApplication().isAppExiting() && ServiceRegistry.get().getApplication().isAppInFocus()) {
            //Start the tel stack listener and underlying threads
            ModuleRegistry.get().getPhoneControl().startListeningForUpdates(threadPool,
                    eventMLSUpdate,
                    eventMLSrefreshRows);

            // Start the Message List threads
            MessageList.getInstance().startThreads();
        }
    }

    /**
     * Pause any playing message, cancel active updates and stop listening for updates
     *
     */
    public void suspend() {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListScreen", "suspend()");
        }

        if (getMessagePlayController().isPlaying()) {
            getMessagePlayController().pause();
        }

        // The result of cancelActiveUpdates is remembered so the next updateView can restart the
        // update.
        updateCancelled = ServerLock.getServerLock().cancelActiveUpdates();

        ModuleRegistry.get().getPhoneControl().stopListeningForUpdates();
    }

    public void mwiEventOccured() {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListScreen", "mwiEventOccured");
        }
        ModuleRegistry.get().getPhoneControl().userEventHasOccured();
    }

    public ThreadPool getThreadPool() {
        return this.threadPool;
    }

    public void setTitleUser() {
        String title = null;

        try {
            // Set the mailbox info part of the title
            int numUnreadMsgs = MessageList.getInstance().getMessageCount().getNew();
            int numMsgs = MessageList.getInstance().getMessageCount().getTotal();
            String userName = ServiceRegistry.get().getVoicemailServerProxy().getUserDisplayName();

            if (Skin.isUserInterfaceReversed()) {
                title = PhraseTags.VVM_NUMBER.toString(numUnreadMsgs, numMsgs) + PhraseTags.VVM_TITLE.toString(userName);
            }
            else {
                title = PhraseTags.VVM_TITLE.toString(userName) + PhraseTags.VVM_NUMBER.toString(numUnreadMsgs, numMsgs);
            }
        } catch (NullSessionException handled) {
            title = PhraseTags.getPhraseText(PhraseTags.VOICEMAIL);
        }

        setTitle(title, highlited);
    }

    /***********************************************************
     *  Config Commands
     ***********************************************************/
    private void addScreenCommands() {
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() {
        Feature[] newFeatures = null;
        Message message = getSelectedMessage();

        if (message == null) {
            Log.d(TAG, "getFeatures()=> message is null");
            newFeatures = VVMFeatureSets.exitComposeOptionsSets;
        }
        else if (MessageType.isReceipt(message.getType())) {
            Log.d(TAG, "getFeatures()=> message type is receipt");
            newFeatures = VVMFeatureSets.receiptMsgSets;
        }
        else if (MessageType.isMessage(message.getType())) {
            if (isSelectedMessagePlaying()) {
                Log.d(TAG, "getFeatures()=> message is playing");
                newFeatures = VVMFeatureSets.msgPlayingSets;
            }
            else {
                Log.d(TAG, "getFeatures()=> message is not playing");
                newFeatures = VVMFeatureSets.msgPauseOrStopSets;
            }
        }
        else if (MessageType.isShowPreviousOrNextMessagesIndicator(message.getType())) {
            Log.d(TAG, "getFeatures()=> is showing previous/next message-indicator");
            newFeatures = VVMFeatureSets.showPreviousNextSets;
        }

        return newFeatures;
    }

    /**
     * Determine what to do when a feature is selected
     *
     * @param feature
     *            The feature selected
     * @param buttonID
     *            The button that was pressed
     */
    protected void featureInvoked(Feature feature, int buttonID) {
        mwiEventOccured();

        // Get the currently selected message.
        MessageListItem messageRow = (MessageListItem)getSelectedEntry();

        Message message = null;


        if (messageRow != null) {
            message = messageRow.getMessage();
        }

        if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT)) {
            exit();
        }
        else if (feature.getData().equals(Features.SIGN_OUT)) {
            signOut();

        }
        else if (feature.getData().equals(Features.PLAY)) {
            play(message);
        }
        else if (feature.getData().equals(Features.DELETE)) {
            delete(message);
        }
        else if (feature.getData().equals(Features.VIEW)) {
            // message is null when no row is selected; the VIEW feature is assumed to be offered
            // only with a receipt selected.
            if (MessageType.isReceipt(message.getType())) {
                viewReceipt(message);
            }
        }
        else if (feature.getData().equals(Features.COMPOSE)) {
            compose();
        }
        else if (feature.getData().equals(Features.REPLY)) {
            reply(message);
        }
        else if (feature.getData().equals(Features.FORWARD)) {
            //call the skip method.
            skipForward(message);
        }
        else if (feature.getData().equals(Features.MARK)) {
            //call the mark method.
            mark(message);
        }
        else if (feature.getData().equals(Features.OPTIONS)) {
            options();

        }
        else if (feature.getData().equals(Features.PAUSE)) {
            pause(message);
        }
        else if (feature.getData().equals(Features.STOP)) {
            stopMessage(message);
        }
        else if (feature.getData().equals(Features.RECEDE)) {
            //call the skip method.
            skipBackward(message);
        }
        else if (feature.getData().equals(Features.Forward)) {
            forward(message);
        }
        else if (feature.getData().equals(Features.SHOW)) {
            // The SHOW feature is only offered with the previous/next indicator row selected, so
            // this cast holds.
            ShowPreviousOrNextIndicatorMessage showMessageIndicator = (ShowPreviousOrNextIndicatorMessage)message;
            showMore(showMessageIndicator.isPrevious());
        }
        else {
            super.featureInvoked(feature, buttonID);
        }
    }

    public void performDefaultAction() {
        final Message message = getSelectedMessage();

        if (message == null) {
            // Nothing selected
            return;
        }

        // If a receipt
        if (MessageType.isReceipt(message.getType())) {
            viewReceipt(message);
        }
        else if (MessageType.isMessage(message.getType())) {
            // If the message is playing
            if (isSelectedMessagePlaying()) {
                if (Log.isDebugEnabled()) {
                    Log.debug("MessageListCanvas", "End of current row pressed, doing pause");
                }

                pause(message);
            }
            else {
                if (Log.isDebugEnabled()) {
                    Log.debug("MessageListCanvas", "End of current row pressed, doing play");
                }

                play(message);
            }
        }
        else if (MessageType.isShowPreviousOrNextMessagesIndicator(message.getType())) {
            ShowPreviousOrNextIndicatorMessage showMessageIndicator = (ShowPreviousOrNextIndicatorMessage)message;
            showMore(showMessageIndicator.isPrevious());
        }
        else if (MessageType.isShowGoToTUIReceiptsIndicator(message.getType())) {
        }
    }

    protected boolean canInvokeBySelect(ListItemModel li) {
        return false;
    }

    /**
     * Set the selected index. We need to be sure to first stop any messages
     * that are playing (and that have been initiated from or are now in this
     * screen)
     */
    public void setSelectedIndex(int n, boolean direction) {
        // Inputs are blocked while the selection changes.
        setIgnoreInputs(true);

        MessageListItem messageRow = (MessageListItem)getSelectedEntry();

        if ((messageRow == null) || (messageRow.getMessage() == null)) {
            super.setSelectedIndex(n, direction);
            setIgnoreInputs(false);
            return;
        }

        boolean isPlaying = isSelectedMessagePlaying();
        boolean isPaused = isSelectedMessagePaused();

        if (isPlaying || isPaused) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessageList", "setSelectedIndex playing= " + isPlaying + " paused= " + isPaused);
            }

            // Stop the message playing
            MessageListModel.getInstance().stopMessage(messageRow.getMessage());
            MessageListModel.getInstance().stopProgressThread();
            list(messageRow.getMessage());
        }

        super.setSelectedIndex(n, direction);

        setIgnoreInputs(false);
    }

    protected SLComponentModel createChildModel(ListItemModel li) {
        return null;
    }

    /**
     * Exit this screen, if the user has selected keep me logged in, then hangup and exit to the home screen, otherwise sign out. Must ensure we stop
     * all message playing etc
     */
    public void exit() {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "exit() keepMeLoggedIn= " + keepMeLoggedIn);
        }

        // With keep-me-logged-in set, the app closes without signing out; otherwise exit is a full
        // sign-out.
        if (keepMeLoggedIn) {
            stopPlayingAndHangupOnExit();
            ServiceRegistry.get().setSignOutOnExit(false);
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }
        else {
            signOut();
        }
    }

    /**
     * Sign out: stop any playing message, hang up, and close the application with sign out on exit set
     */
    public void signOut() {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "signOut()");
        }

        stopPlayingAndHangupOnExit();

        //If they do not want to kep this password in and want to sign out
        //ensure this is set.
        if (keepMeLoggedIn) {
            //Save in phone
            ServiceRegistry.get().getPhone().saveKeepMeLoggedIn(1);
            //And save locally
            ServiceRegistry.get().getUserPrefs().setKeepMeLoggedIn(false);
        }

        // The sign-out flag must be set before the close request, since the close handling reads
        // it.
        ServiceRegistry.get().setSignOutOnExit(true);
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
    }

    public void showMore(boolean isPreviousEvent) {
        if (isPreviousEvent) {
            MessageList.getInstance().traverseUp();
        }
        else {
            MessageList.getInstance().traverseDown();
        }
    }

    public void delete(final Message messageToDelete) {
        // If the user has attempted to delete the "Go to the telephone user
        // interface to view receipts" message then don't delete it
        if (MessageType.isShowGoToTUIReceiptsIndicator(messageToDelete.getType())) {
            Log.warn(TAG, "Attempted to delete non message");
            return;
        }

        boolean exitedDuringPlaySuccessfully = true;
        setIgnoreInputs(true);

        try {
            // If this message is currently playing, let the play controller stop it and delete it
            if (getMessagePlayController().compareMessage(messageToDelete) && getMessagePlayController().isPlaying()) {
                if (Log.isDebugEnabled()) {
                    Log.debug(TAG, "****** Play->Delete : changing mode to Delete mode");
                }

                exitedDuringPlaySuccessfully = getMessagePlayController().stopDelete();
            }
            else {
                if (Log.isDebugEnabled()) {
                    Log.debug(TAG, "****** Delete : changing mode to Delete mode");
                }
                // Do the delete immediately
                doDelete(messageToDelete, null);
            }
        } finally {
            // Inputs are re-enabled unless the stop-and-delete during play failed.
            if (exitedDuringPlaySuccessfully) {
                setIgnoreInputs(false);
            }
        }
    }

    /**
     * Stop any message playing, reset both playing stuff and row
     */
    public void stopAnyMessagePlaying() {
        stopMessage(getSelectedMessage());
        getMessagePlayController().stop();
    }

    public void displayAlert(int type, String msg) {
        TraceDefaults.traceInterface.debug(getClass().getName(), "displayAlert", "   type=" + type);
        // Alerts are shown only while this screen is open; otherwise the call does nothing.
        if (opened) {
            String title = getAlertTitle(type);
            Feature[] commands = getAlertFeatures(type);

            MsgListAlertModel alert = new MsgListAlertModel(title,
                    msg,
                    commands,
                    type);

            SLFullDisplay display = new SLFullDisplay("");

            new SLComponentView(alert, display);

            addChild(alert);
            openChild(alert.getName());
        }
    }

    private String getAlertTitle(int type) {
        String title = "";
        switch (type) {
            case Unable_Mark:
                title = PhraseTags.getPhraseText(PhraseTags.UNABLE_TO_MARK);
                break;
            case Delete_Message:
                title = PhraseTags.getPhraseText(PhraseTags.DELETE_MSG_TITLE);
                break;

            default:
                title = PhraseTags.getPhraseText(PhraseTags.VoiceMail);
        }
        return title;
    }

    private Feature[] getAlertFeatures(int type) {
        Feature[] commands = null;
        switch (type) {
            case Unable_Mark:
                // Index 2 holds the only command (OK); the null entries leave the first two slots
                // empty.
                commands = new Feature[3];

                commands[0] = null;
                commands[1] = null;
                commands[2] = Features.createApplicationFeature(Features.OK);
                commands[2].setMode(0);
                break;
            case Delete_Message:
                // Cancel goes in slot 1 and Delete in slot 2; slot 0 is left empty.
                commands = new Feature[3];
                commands[0] = null;
                commands[1] = Features.createApplicationFeature(Features.CANCEL);
                commands[1].setMode(0);
                commands[2] = Features.createApplicationFeature(Features.DELETE);

                break;
        }
        return commands;
    }

    public void reply(Message message) {
        if (!MessageType.isMessage(message.getType())) {
            Log.warn(TAG, "Attempted to reply non message");
            return;
        }

        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "reply method");
        }

        User[] participants = ReplyModel.getUserInfo(message);

        if (participants == null) {
            return;
        }

        Call call = new Call(this, message, participants);

        SLComponentModel replyModel = null;

        if ((message.isSubscriber() == false) && (!call.hasNumber())) {
            replyModel = new CallBackModel(this, message, call);
        }
        else {
            replyModel = new ReplyModel(this, message, call, participants);
        }

        new CallBackView(replyModel, new SLMenuFullDisplay(""));

        addChild(replyModel);
        openChild(replyModel.getName());
    }

    /***********************************************************
     *  Selection Methods Start
     * **********************************************************/

    /**
     * Open the options screen for the selected message
     */
    public void options() {
        Message messageToPlay = getSelectedMessage();

        OptionsModel optionsModel = new OptionsModel(messageToPlay, isMessagePlaying(messageToPlay));

        new SLComponentView(optionsModel, new SLFullDisplay(""));

        addChild(optionsModel);
        openChild(optionsModel.getName());
    }

    /**
     * Generate a send to Model Canvas for compose
     */
    private void compose() {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "send method");
        }

        pauseMessage(this.getSelectedMessage());

        SendFactory.send(this, this);
    }

    public void viewReceipt(Message receiptMessage) {
        if (receiptMessage == null || !MessageType.isReceipt(receiptMessage.getType())) {
            Log.warn(TAG, "Attempted to view non receipt");
            return;
        }

        // If a message is playing, pause it
        if (getMessagePlayController().isPlaying()) {
            getMessagePlayController().pause();
        }

        ReceiptModel receiptModel = new ReceiptModel(this, receiptMessage, getTitle());

        new SLComponentView(receiptModel, new SLMenuFullDisplay(""));

        addChild(receiptModel);
        openChild(receiptModel.getName());
    }

    /***********************************************************
     * Selection Methods End
     ***********************************************************/

    /***********************************************************
     * Model Actions Start
     ***********************************************************/

    /**
     * Stops the given message, resets its row and updates the buttons.
     *
     */
    public void stopMessage(Message messageToStop) {
        doStopMessage(messageToStop, true);
    }

    /**
     * Stops the given message without resetting its row position.
     *
     */
    public void stopMessageAsRemoved(Message messageToStop) {
        doStopMessage(messageToStop, false);
    }

    /**
     * Stops the given message and updates the buttons.
     *
     * @param showTimeStamp If the row's play position should be reset
     */
    private void doStopMessage(Message messageToStop, boolean showTimeStamp) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "stopMessage method, resetting row and changing buttons");
        }

        // When the message is not the one loaded in the controller, it is only removed from the
        // controller's next-message queue and playback is left alone.
        if (!getMessagePlayController().compareMessage(messageToStop)) {
            getMessagePlayController().removeNextMessasge(messageToStop);

            return;
        }

        // If the play controller is currently playing
        if (getMessagePlayController().isPlaying() || getMessagePlayController().isPaused()) {
            addScreenCommands();

            // Only stopMessage resets the row position and play features; stopMessageAsRemoved
            // keeps them and still stops the controller.
            if (showTimeStamp) {
                resetPlayPosition(messageToStop);
                setDynamicFeatures(VVMFeatureSets.msgPlayingSets);
            }
        }

        // The controller is stopped even when it was neither playing nor paused.
        getMessagePlayController().stop();
    }

    /**
     * Called when play of a message has started; updates the selected row and starts the progress thread.
     *
     * @param messageToPlay Message to be played
     * @param displayFeatures If the message features are to be set
     */
    public void playStarted(Message messageToPlay, boolean displayFeatures) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "playStarted()");
        }

        MessageListItem currentSelectedItem = (MessageListItem)getSelectedEntry();

        // Throws when the selection has changed since play was requested, so progress is never
        // attached to a row the user has left.
        if ((currentSelectedItem == null) || !(getSelectedMessage().IDsEqual(messageToPlay))) {
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "MessageStartedPlayingAction: Message to play is no longer selected");
            }

            throw new IllegalStateException("MessageStartedPlayingAction: Message to play is no longer selected");
        }

        // The duration is refreshed only before the message plays and only when it has one; a
        // duration that did not change is not written again but the row is still repainted.
        if (!isMessagePlaying(messageToPlay) && messageToPlay.hasDuration()) {
            // Set the message duration
            int duration = messageToPlay.getDurationInSecs();

            if (duration != currentSelectedItem.getDuration()) {
                currentSelectedItem.setDuration(true, duration);
            }
            repaint(currentSelectedItem.getIndex());
        }

        // Inform message list that a play has started
        MessageList.getInstance().playStarted();

        startProgressThread(messageToPlay);

        if (displayFeatures) {
            setDynamicFeatures(VVMFeatureSets.msgPlayingSets);
        }
    }

    /**
     * Starts the mesage progress thread to update the progress bar
     *
     * @param messageToPlay The message that is playing
     */
    void startProgressThread(Message messageToPlay) {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListScreen", "startProgressThread()");
        }

        // A running progress thread is kept and reactivated; a new one starts from the
        // controller's current position only when none exists.
        if (messageProgressThread == null) {
            messageProgressThread = new MessageProgressThread(getThreadPool(), this, messageToPlay, getMessagePlayController().getPlayPosition());
        }

        messageProgressThread.activateThread();
    }

    /**
     * Stops the mesage progress thread
     */
    public void stopProgressThread() {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListScreen", "stopProgressThread()");
        }

        if (messageProgressThread != null) {
            // Signals the thread to exit and drops the reference, so the next startProgressThread
            // builds a new one.
            messageProgressThread.setExitSignal();
            messageProgressThread = null;
        }
    }

    static Class class$INotifier;

    //----------------------------------------------------------
    // Display a toast
    //----------------------------------------------------------
    public void displayToast(String text, int duration) {
        ((INotifier)SystemManager.getService(class$INotifier != null ? class$INotifier : (class$INotifier = class$("cip.app.INotifier"))).getInterface
                (class$INotifier != null ? class$INotifier : (class$INotifier = class$("cip.app.INotifier")))).startToastNotification(new SLNotification(1,
                duration, text, "", 5));
    }

    /**
     * Message play has caused to stop, how this play has came to an end, update rows and features accordingly
     *
     * @param message The message that was playing
     * @param playTerminationReason Why the play stopped
     */
    public void playStopped(final Message message, int playTerminationReason) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "playStopped() reason=" + playTerminationReason);
        }

        // The progress thread is stopped first for every reason, so no tick can overwrite the row
        // changes made below.
        stopProgressThread();

        // Unknown reasons are ignored
        switch (playTerminationReason) {
            case 210:
            case 215:
            case 220:
            {
                // Reason codes 210, 215 and 220 all keep the row's progress and switch to the
                // paused or stopped feature set. When the row is gone, only the commands are
                // rebuilt.
                MessageListItem messageRow = (MessageListItem)getListItem(message.getId());

                if (messageRow != null) {
                    setDynamicFeatures(VVMFeatureSets.msgPauseOrStopSets);

                    if (Log.isDebugEnabled()) {
                        Log.debug(TAG, "TERM_PAUSE inLinePlayMessageRow Pos= " + messageRow.getElapsedDurationMs() + " actual Pos= "
                                + getMessagePlayController().getPlayPosition());
                    }

                    // To update the MessageListItem only if the player control value is greater than the messageListItem value.
                    if (messageRow.getElapsedDurationMs() < getMessagePlayController().getPlayPosition()) {
                        messageRow.setElapsedDurationMs(getMessagePlayController().getPlayPosition());
                    }
                }
                else {
                    addScreenCommands();
                }

                markMessageOpened(message);
                break;
            }

            case 211:
            {
                list(message);
                markMessageOpened(message);
                break;
            }

            case 212:
            {
                updateRowProgress(message, getMessagePlayController().getPlayPosition(), true);
                break;
            }

            case 214:
            {
                // Assumes a row is selected; there is no null check in this branch.
                MessageListItem messageRow = (MessageListItem)getSelectedEntry();
                // The row is filled to the full duration, then held for 100 ms so the full bar is
                // drawn before list() resets it to 0.
                messageRow.setElapsedDurationMs(message.getDurationInMs());

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // ignored
                }

                list(message);
                markMessageOpened(message);
                break;
            }

            case 222:
            {
                resetRow(message);
                markMessageOpened(message);
                break;
            }

            case 250:
            {
                // Only updating the message
                list(message);
                break;
            }

            case 251:
            {
                list(message);
                displayToast(PhraseTags.getPhraseText(PhraseTags.FAILED_PLAY_MSG), 3000);
                break;
            }

            case 252:
            {
                list(message);
                displayToast(PhraseTags.getPhraseText(PhraseTags.NO_LINE_PLAY_MSG), 3000);
                break;
            }

            case 253:
            {
                resetRow(message);
                break;
            }

            case 254:
            {
                list(message);
                displayToast(PhraseTags.getPhraseText(PhraseTags.PLAY_FAILED_ALL_EXPIRED), 3000);
                break;
            }

            case 255:
            {
                list(message);
                displayToast(PhraseTags.getPhraseText(PhraseTags.PLAY_FAILED_PART_EXPIRED), 3000);
                markMessageOpened(message);
                break;
            }

            case 256:
            {
                list(message);
                displayToast(PhraseTags.getPhraseText(PhraseTags.MESSAGE_NOT_FOUND), 3000);
                break;
            }
        }
    }

    /**
     * Deletes the message on the server and removes it from the message list
     *
     * @param messageToDelete The message to delete
     * @param deleteType The type of delete
     */
    public boolean deleteMessage(Message messageToDelete, MsgDeleteType deleteType) {
        // If an active update was cancelled, a new update must be triggered afterwards.
        boolean updateTriggered = false;

        // The cancel-then-lock order matters: active updates are cancelled first so waitForLock is
        // not held up by them, and the list is updated while the lock is still held.
        try {
            // Cancel any active updates
            updateTriggered = ServerLock.getServerLock().cancelActiveUpdates();
            // Lock the server so other updates can't occur.
            ServerLock.getServerLock().waitForLock();

            // Delete the message
            RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().deleteMessage(Messages.valueOf(messageToDelete), deleteType);

            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "Finished Delete Command, updating message list");
            }

            // Ask the MessageList view to update the list
            MessageList.getInstance().updateDelete(messageToDelete);

            // The list is updated for the deleted message even when the server reports failure;
            // only the return value reports the outcome.
            return retCode.isSuccess();
        } finally {
            // The lock is released in finally so a failed delete never leaves the server locked.
            ServerLock.getServerLock().unlock();

            // If an update was cancelled, we need to trigger an update now.
            if (updateTriggered) {
                triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
            }
        }
    }

    /**
     * Start playing a new message
     */
    private void playNewMessage(int direction) {
        // Moves the selection by one row (1 or -1) and then plays whatever row becomes selected.
        MessageList.getInstance().moveRow(direction);

        play(getSelectedMessage());
    }

    /***********************************************************
     * Other Methods
     ***********************************************************/

    /**
     * Starts a list update of the given type.
     *
     * @param updateType Whether to update in the background or block
     */
    public void triggerListUpdate(UpdateType updateType) {
        if (updateType == UpdateType.UPDATE_NOW_IN_BACKGROUND) {
            ModuleRegistry.get().getPhoneControl().updateNowInBackground();
        }
        else if (updateType == UpdateType.UPDATE_NOW_AND_BLOCK) {
            MessageList.getInstance().updateView(true);
        }
    }

    public void updateSort() {
        MessageList.getInstance().updateSort();
    }

    public void playFinally() {
        // Set ignore inputs to false so that key mappings will work
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "Setting ignore inputs to be false");
        }
        setIgnoreInputs(false);
    }

    /**
     * Causes the specified message to be deleted. Unless the server is a Unity
     * connection, the message is first checked for non voicemail attachments
     * so that a warning can be shown.
     */
    public void doDelete(final Message messageToDelete, Action previousOrNextAction) {
        // For this server type the attachment check is skipped and the delete goes straight to
        // confirmation.
        if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
            proceedWithDelete(null, messageToDelete, previousOrNextAction);
        }
        else {
            // Performing an early check for the presence of non voicemail attachments
            checkForAttachmentsAndDelete(messageToDelete, previousOrNextAction);
        }
    }

    /**
     * Delete the specified message immediately, without displaying the confirmation dialog.
     *
     * @param m The message to be deleted
     */
    private void deleteMessageAndShowToast(Message m) {
        displayWaitThrobber();
        boolean res = deleteMessage(m, ServiceRegistry.get().getUserPrefs().getDeleteType());

        // Both branches remove the throbber; only the toast text depends on success and on whether
        // the message is a receipt.
        if (res) {
            removeWaitThrobber();
            String msg;

            if (MessageType.isReceipt(m.getType())) {
                msg = PhraseTags.getPhraseText(PhraseTags.RECEIPT_DELETED);
            }
            else {
                msg = PhraseTags.getPhraseText(PhraseTags.MESSAGE_DELETED);
            }

            displayToast(msg, 2000);
        }
        else {
            removeWaitThrobber();
            String msg;

            if (MessageType.isReceipt(m.getType())) {
                msg = PhraseTags.getPhraseText(PhraseTags.FAILED_TO_DELETE_RECEIPT);
            }
            else {
                msg = PhraseTags.getPhraseText(PhraseTags.FAILED_TO_DELETE_MESSAGE);
            }

            displayToast(msg, 2000);
        }
    }

    private void proceedWithDelete(final String warningMessage, final Message messageToDelete, Action previousOrNextAction) {
        final boolean promptForDeleteType = ServiceRegistry.get().getUserPrefs().isPromptForDeleteMethod();

        // With no warning and no prompt for delete type, the message is deleted at once with no
        // confirmation.
        if ((warningMessage == null) && (promptForDeleteType == false)) {
            deleteMessageAndShowToast(messageToDelete);
        }
        else {
            String title = null;

            if (MessageType.isReceipt(messageToDelete.getType())) {
                title = PhraseTags.getPhraseText(PhraseTags.DELETE_PROMPT_RECEIPT);

                if (promptForDeleteType) {
                    title = title + " " + PhraseTags.getPhraseText(PhraseTags.DELETE_PROMPT_INFO);
                }
            }
            else {
                title = PhraseTags.getPhraseText(PhraseTags.DELETE_PROMPT);

                if (promptForDeleteType) {
                    title = title + " " + PhraseTags.getPhraseText(PhraseTags.DELETE_PROMPT_INFO);
                }
            }

            if (warningMessage != null) {
                // Display the confirmation dialog for deletion with the warning appended to the title

                title = title + "\n\n" + warningMessage;
            }

            // The optional action runs right after the alert opens, not after the user confirms.
            deleteConfirmMessage = messageToDelete;
            displayAlert(Delete_Message, title);
            if (previousOrNextAction != null) {
                previousOrNextAction.runAction();
            }
        }
    }

    private void checkForAttachmentsAndDelete(final Message messageToDelete, final Action previousOrNextAction) {
        displayWaitThrobber();
        RetCode retcode = ServiceRegistry.get().getVoicemailServerProxy().checkForAttachmentsBeforeDelete(messageToDelete);
        removeWaitThrobber();

        // On a fatal error the delete is dropped silently.
        if (retcode.isFatalError()) {
            return;
        }

        // When the attachment check reports an application error, the delete goes on with a
        // warning in the dialog instead of failing.
        if (retcode.isApplicationError()) {
            proceedWithDelete(PhraseTags.getPhraseText(PhraseTags.ATTACHMENT_INFO_UNAVAILABLE), messageToDelete, previousOrNextAction);
        }
        else {
            CheckForAttachmentsCommand command = (CheckForAttachmentsCommand)retcode.getCommand();

            String warningMessage = null;

            if (command.hasNonVoiceAttachment()) {
                if (Log.isDebugEnabled()) {
                    Log.debug(TAG, "Message to be deleted has a non voicemail attachment, displaying warning");
                }
                warningMessage = PhraseTags.getPhraseText(PhraseTags.ATTACHMENT_WARNING);
            }
            proceedWithDelete(warningMessage, messageToDelete, previousOrNextAction);
        }
    }

    /**
     * Marks the specified message opened on the server.
     *
     * @param message The message to mark opened
     */
    private void markMessageOpened(Message message) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "Marking message as opened...");
        }

        // Unless the message is about to be deleted on stop, clear its new flag
        if ((message != null) && (!this.messagePlayController.compareMessage(message) || !messagePlayController.isDeleteOnStop())) {
            // Builds new flags that keep urgent and private but clear the new flag; the last
            // argument is also false.
            this.updateMessageFlags(message, new MessageFlags(message.getFlags().isUrgent(), false, message.getFlags().isPrivate(), false), false);
        }
    }

    public boolean isMinimised() {
        if (getApplicationProxy().isAppInFocus()) {
            return false;
        }

        return true;
    }

    public boolean isDisplayed() {
        if (getApplicationProxy().getTheFocusComponent() == this) {
            return true;
        }
        return false;
    }

    // 1 = playing, 2 = paused, 3 = stopped
    private int getMessagePlayingStatus(Message message) {
        // Status values passed on to the key-press handler: 1 playing, 2 paused, 3 for anything
        // else, including another message being loaded.
        if ((messagePlayController != null)
                && messagePlayController.compareMessage(message)) {
            if (messagePlayController.isPlaying()) {
                return 1;
            }
            else if (messagePlayController.isPaused()) {
                return 2;
            }
        }

        return 3;
    }

    public void doKeyAction(Message message, final int keyCode) {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageListScreen", "doKeyAction: keyCode = " + keyCode);
        }

        mwiEventOccured();
        ServiceRegistry.get().getKeyPressHandlerService().handleKeyPress(keyCode, getMessagePlayingStatus(message), message, this);
    }

    public boolean executeAction(Message message, int actionCode) {
        // If the MessageList is empty, only exiting is allowed
        if ((getSize() == 0) && (actionCode != 13)) {
            return true;
        }

        switch (actionCode) {
            case 1:
                playNewMessage(1);
                break;
            case 2:
                playNewMessage(-1);
                break;
            case 3:
                // If the message is a receipt then we can't play it
                if (MessageType.isReceipt(message.getType())) {
                    viewReceipt(message);
                }
                else {
                    repeat(message);
                }
                break;
            case 4:
                this.delete(message);
                break;
            case 5:
                decreaseSpeed();
                break;
            case 6:
                this.reply(message);
                break;
            case 7:
                increaseSpeed();
                break;
            case 8:
                this.mark(message);
                break;
            case 9:
                skipBackward(message);
                break;
            case 10:
                pause(message);
                break;
            case 11:
                // If the message is a receipt then we can't play it
                if (MessageType.isReceipt(message.getType())) {
                    viewReceipt(message);
                }
                else {
                    play(message);
                }
                break;
            case 12:
                skipForward(message);
                break;
            case 13:
                exit();
                break;
            case 14:
                // Only a one-item list stops the message; with more items nothing is done here and
                // the direction is ignored.
                this.changeSelectedMessage(message, -1);
                break;
            case 15:
                this.changeSelectedMessage(message, 1);
                break;
            case 16:
                this.forward(message);
                break;
            case 17:
                this.stopMessage(message);
                break;
            case 18:
                viewReceipt(message);
                break;
            default:
                // Returning false tells the caller the action code was not handled here.
                return false;
        }
        return true;
    }

    /**
     * Increase the speed of the playback of the current message
     */
    public void increaseSpeed() {
        changeSpeed(true);
    }

    /**
     * Decrease the speed of the playback of the message.
     */
    public void decreaseSpeed() {
        changeSpeed(false);
    }

    /**
     * Change the speed of playback and notify listeners of the change
     *
     * @param increase <code>true</code> if the speed should be increased
     */
    private void changeSpeed(boolean increase) {
        int previousSpeed = ServiceRegistry.get().getUserPrefs().getSpeedValue();
        int result;

        if (increase) {
            result = ServiceRegistry.get().getUserPrefs().increaseSpeed();
        }
        else {
            result = ServiceRegistry.get().getUserPrefs().decreaseSpeed();
        }

        // When the preference is already at its limit, increaseSpeed or decreaseSpeed returns the
        // old value, so nothing is paused and no handler is started.
        if (previousSpeed == result) {
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "changeSpeed: ignore as value has not changed:" + previousSpeed);
            }
            return;
        }
        // Playback is paused here and changeSpeed on the controller is applied only after the
        // debounce in SpeedInputHandler finishes.
        if (this.messagePlayController.isPlaying()) {
            this.messagePlayController.pauseForSpeedChange();
        }

        // Tell the view about the speed
        notifyUpdateToView(12);

        // Create and start a new speedInputHandler if there isn't one currently
        if (speedInputHandler == null) {
            // Only one handler runs at a time; further presses within the window just move its
            // deadline through speedChanged.
            speedInputHandler = new SpeedInputHandler();
            speedInputHandler.start();
        }

        // Tell the speedInputHandler that the speed has just been changed
        speedInputHandler.speedChanged();
    }

    private void changeSelectedMessage(Message message, int i) {
        if (getSize() == 1) {
            stopMessage(message);
        }
    }

    public void list(Message message) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "***** list method, changing mode to List mode");
        }

        resetRow(message);
    }

    public void listEmpty() {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "***** list method, changing mode to List Empty mode");
        }
        if (messageProgressThread != null) {
            stopProgressThread();
            resetPlayPosition(getSelectedMessage());
        }

        showNoMessages();
    }

    private void showNoMessages() {
        setPrompt(PhraseTags.getPhraseText(PhraseTags.NO_MESSAGES), true);
        addScreenCommands();
    }

    public void hideNoMessages() {
        setPrompt("", true);
    }

    public void play(Message message) {

        if (message == null) {
            throw new IllegalArgumentException("playMessage, message param cannot be null");
        }

        // Play requests are ignored while the controller is waiting to delete its message on stop.
        if (getMessagePlayController().isDeleteOnStop() == true) {
            return;
        }

        this.getMessagePlayController().playMessage(message);

        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "end of playMessage");
        }
    }

    public void pause(Message message) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "****** pause method, changing mode to Pause Mode");
        }

        if (getMessagePlayController().compareMessage(message) && getMessagePlayController().isPlaying()) {
            getMessagePlayController().pause();
        }
    }


    public void pauseForDrag(Message message) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "Pause a message for a position drag");
        }

        if (getMessagePlayController().compareMessage(message) && getMessagePlayController().isPlaying()) {
            getMessagePlayController().pauseForDrag();
        }
    }

    public void repeat(Message message) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "****** repeat method, changing mode to skip mode");
        }

        if (!messagePlayController.compareMessage(message)) {
            play(message);
        }
        else {
            if (getMessagePlayController().isPlaying()) {
                // Absolute skip to 0 restarts the message from the beginning.
                skip(message, 0, false);
            }
            else if (getMessagePlayController().isPaused()) {
                // A paused message is rewound to the start and then resumed by play.
                skip(message, 0, false);
                play(message);
            }
        }
    }

    public void skipForward(Message message) {
        skip(message, message.getSkipInterval(), true);
    }

    public void skipBackward(Message message) {
        // A negative offset with relative mode moves the position backward by the message's skip
        // interval.
        skip(message, message.getSkipInterval() * -1, true);
    }

    public void skip(Message message, int offsetMs, boolean relative) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "skip method, skipRelative : " + relative);
        }

        if (!messagePlayController.compareMessage(message)) {
            return;
        }

        long playerControlPosition = 0;
        if (getMessagePlayController().isPlaying()) {
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "****** skip method, changing mode to Skip Mode");
            }

            MessageListItem messageRow = (MessageListItem)getListItem(message.getId());

            if (isMessagePlaying(message)) {
                // Use the list item's elapsed time instead of the play controller position
                playerControlPosition = messageRow.getElapsedDurationMs();

                // Time left after the skip: duration minus current position minus offset. Example:
                // a 60000 ms message at 58500 ms with a 2000 ms forward skip leaves -500 ms, so
                // the plain skip is refused.
                long newPlayTime = message.getDurationInMs() - playerControlPosition - offsetMs;

                // A relative skip is made only when more than one second would remain after it.
                if (newPlayTime > 1000) {
                    getMessagePlayController().skip(offsetMs, relative);
                }
                else if ((playerControlPosition + 500) < (message.getDurationInMs() - 1000)) {
                    getMessagePlayController().skip((int)message.getDurationInMs() - 1000, false);
                }
            }
        }
        else if (getMessagePlayController().isPaused()) {
            getMessagePlayController().skip(offsetMs, relative);

            updateRowProgress(message, getMessagePlayController().getPlayPosition(), true);

            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "****** skip method, changing mode to Pause Mode");
            }
        }
    }

    public void mark(Message message) {
        if (!MessageType.isMessage(message.getType())) {
            Log.warn(TAG, "Attempted to mark non message");
            return;
        }

        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "mark method");
        }

        MessageFlags newFlags = new MessageFlags(message.getFlags());

        // if the current message is playing and the user is trying to mark the playing message as read
        if (getMessagePlayController().compareMessage(message) && (getMessagePlayController().isPlaying() || getMessagePlayController().isPaused())) {
            newFlags.setNew(false);
        }

        MarkModel markModel = new MarkModel(message, message.getFlags());

        new SLComponentView(markModel, new SLFullDisplay(""));

        addChild(markModel);
        openChild(markModel.getName());
    }

    public void forward(Message message) {
        if (!MessageType.isMessage(message.getType())) {
            Log.warn(TAG, "Attempted to forward non message");
            return;
        }

        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "forward method");
        }

        pauseMessage(message);

        SendFactory.forward(this, this, message);
    }

    void pauseMessage(Message message) {
        if (getMessagePlayController().compareMessage(message) && getMessagePlayController().isPlaying()) {
            getMessagePlayController().pause();
        }
    }

    /**
     * Reset row progress and set the features for the current selection
     *
     * @param message The message whose row is reset
     */
    private void resetRow(Message message) {
        MessageListItem messageRow = (MessageListItem)getListItem(message.getId());
        if (messageRow != null) {
            messageRow.setElapsedDurationMs(0);
            updateListItem(messageRow.getIndex());
        }
        addScreenCommands();
    }

    /**
     * Updates the new/urgent flags of a message in the list and on the server.
     *
     * @param message The message to update
     * @param messageFlags The new flags of the message
     * @param updateMessageList Passed on to the message list when updating the mark
     */
    public void updateMessageFlags(Message message, MessageFlags messageFlags, boolean updateMessageList) {
        // If the messages new and urgent states have not changed, there is
        // no need to update the local flag on the server
        if (message.getFlags().equals(messageFlags)) {
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "updateMessageFlags : no change in Message Flags returning");
            }
            return;
        }

        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "updateMessageFlags : updating Message Flags");
        }

        // Update the message row
        MessageListItem messageRow = (MessageListItem)getListItem(message.getId());
        // getListItem must find the row here; a message missing from the list would raise a
        // NullPointerException.
        messageRow.setUrgent(messageFlags.isUrgent());
        messageRow.setNew(messageFlags.isNew());
        updateListItem(messageRow.getIndex());

        try {
            // The row is updated before the server call, so the list shows the new flags even when
            // the server then rejects them.
            ServerLock.getServerLock().waitForLock();

            // Change the message flags on the server
            RetCode code = ServiceRegistry.get().getVoicemailServerProxy().setMessageFlags(Messages.valueOf(message), messageFlags);

            // On a fatal error the row keeps the new flags and nothing else is shown; the lock is
            // still released by finally.
            if (code.isFatalError()) {
                if (Log.isDebugEnabled()) {
                    Log.debug(TAG, "updateMessageFlags: code is ignore");
                }
                return; // ignore
            }

            if (code.isApplicationError()) {
                // Application error 331 only shows a toast; any other application error opens the
                // unable-to-mark alert with the command appended.
                if (code.getApplicationErrorCode() == Command.ERROR_CODE_INVALID_MESSAGE_ID) {
                    displayToast(PhraseTags.getPhraseText(PhraseTags.MESSAGE_NOT_FOUND), 3000);
                }
                else {
                    displayAlert(Unable_Mark, PhraseTags.getPhraseText(PhraseTags.MARK_ERR_DETAILS) + "\n" + code.getCommand());
                }
            }
            else {
                if (Log.isDebugEnabled()) {
                    Log.debug(TAG, "updateMessageFlags: about to repaint row: " + "old messageFlags: " + message.getFlags());

                }

                MessageList.getInstance().updateMark(message, messageFlags, updateMessageList);
            }
        } finally {
            // Free the server lock
            ServerLock.getServerLock().unlock();
        }
    }

    public boolean isSelectedMessagePlaying() {
        return isMessagePlaying(getSelectedMessage());
    }

    public boolean isSelectedMessagePaused() {
        return isMessagePaused(getSelectedMessage());
    }

    public boolean isMessagePlaying(Message message) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "isMessagePlaying");
        }

        return getMessagePlayController().compareMessage(message) && getMessagePlayController().isPlaying();
    }

    public boolean isAnyMessagePlaying() {
        return getMessagePlayController().isPlaying();
    }

    public boolean isMessagePaused(Message message) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "isMessagePaused");
        }

        return getMessagePlayController().compareMessage(message) && getMessagePlayController().isPaused();
    }

    public Message getSelectedMessage() {
        MessageListItem selectedItem = (MessageListItem)getSelectedEntry();
        if (selectedItem != null) {
            return selectedItem.getMessage();
        }
        return null;
    }

    /**
     * Reset the progress bar back to 0 (stopped state)
     *
     * @param message The message whose progress is reset
     */
    private void resetPlayPosition(Message message) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "start of resetPlayPosition");
        }

        if (message != null) {
            MessageListItem messageRow = (MessageListItem)getListItem(message.getId());

            // The message must have a row in the list here, or a NullPointerException is raised.
            messageRow.setElapsedDurationMs(0);
            updateListItem(messageRow.getIndex());
        }

        // updateRowProgress is also called with a null message.
        updateRowProgress(message, 0, true);
    }

    /**
     * Update the row position of the selected message
     *
     * @param passedMessage The message that the progress bar is being update for
     * @param milliseconds The new position
     * @param skip If the position is set directly rather than only moved forward
     */
    void updateRowProgress(Message passedMessage, long milliseconds, boolean skip) {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "start of updateRowProgress");
        }

        Message currentMessage = getSelectedMessage();
        // If the selection has moved off the message being played, playback is stopped instead of
        // drawing progress on the wrong row.
        if ((currentMessage == null) || !currentMessage.IDsEqual(passedMessage)) {
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "updateRowProgress, message to update is no longer selected, sending stop");
            }
            this.messagePlayController.stop();

            return;
        }

        if (passedMessage != null) {

            MessageListItem messageRow = (MessageListItem)getListItem(passedMessage.getId());

            // If this message is playing or we are skipping through a paused message
            if (isMessagePlaying(passedMessage) || isMessagePaused(passedMessage)) {
                if (skip) {
                    // A position of 0 is stored as 1 ms. From the shown code, 0 is what resetRow
                    // and resetPlayPosition write for a reset row, so 1 keeps a skipped-to-start
                    // row apart from a reset one.
                    if (milliseconds == 0) {
                        messageRow.setElapsedDurationMs(1);
                    }
                    else {
                        messageRow.setElapsedDurationMs(milliseconds);
                    }

                }
                else {
                    // only update the progress if the new position is ahead of the row

                    if (milliseconds > messageRow.getElapsedDurationMs()) {
                        messageRow.setElapsedDurationMs(milliseconds);

                    }
                    else {
                        if (Log.isDebugEnabled()) {
                            Log.debug(TAG, "not updating row progress: skip= " + skip + " inLinePlayMessageRow.getElapsedDurationMs()= "
                                    + messageRow.getElapsedDurationMs());
                        }
                    }
                }
            }
            else {
                if (Log.isDebugEnabled()) {
                    Log.debug(TAG, "not updating row progress: messageRow is null");
                }
            }
        }
        else {
            if (Log.isDebugEnabled()) {
                Log.debug(TAG, "not updating row progress: message is null");
            }
        }
    }

    public boolean destroyOnMoveToNewScreen() {
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "destroyOnMoveToNewScreen = false");
        }
        // We should never destroy this screen
        return false;
    }

    /**
     * Allow external classes to get the instance of the MessagePlayController
     *
     * @return The MessagePlayController instance
     */
    public MessagePlayController getMessagePlayController() {
        // Created lazily. Other methods use the field directly and rely on it already being set by
        // this getter.
        if (messagePlayController == null) {
            messagePlayController = new MessagePlayController(this);
        }
        return messagePlayController;
    }

    /* Repaint the list item at the given index
     */
    public void repaint(final int index) {
        super.updateListItem(index);
    }

    public void deleteAllListItems() {
        removeAllElements();
        // After the list is cleared, the selection is set to -1 so no row is selected.
        setSelectedIndex(-1);

        notifyUpdateToView(9);

        removeWaitThrobber();
    }

    /**
     * Is the current list empty ?
     *
     * @return true if the list is empty
     */
    public boolean isListEmpty() {
        return (getList() == null || getSize() == 0);
    }

    public void removeWaitThrobber() {
        stopThrobber();
    }

    public void displayWaitThrobber() {
        startThrobber();
    }

    public void updateWholeMenu(int newSelectedIndex) {
        if (theList != null) {
            notifyUpdateToView(9);
        }

        // Pulls the selection back by one when it points past the end, as after removing the last
        // row. It adjusts by one only.
        if (newSelectedIndex >= getSize()) {
            // if selected index is above limits, fix it
            newSelectedIndex -= 1;
        }

        super.setSelectedIndex(newSelectedIndex, true);
    }

    /**
     * Bring this screen to the foreground, removing any children that are placed on top
     */
    public void goToForeground() {
        if (opened) {
            Object[] children = getChildrenObjects();

            // Each child is disposed and removed without further notice, and the screen is then
            // activated.
            for (int i = 0; i < children.length; i++) {
                SLComponentModel model = (SLComponentModel)children[i];
                model.disposeHierarchyControl();
                removeChild(model, false);
            }

            activate();
        }
    }

    public boolean isIgnoringInputs() {
        return ignoreInputs;
    }

    public void setIgnoreInputs(boolean ignore) {
        ignoreInputs = ignore;
    }

    /**
     * Stop any messages that maybe playing/paused when exit, signout or logout is pressed
     *
     */
    public void stopPlayingAndHangupOnExit() {
        Log.debug(TAG, "stopPlayingAndHangupOnExit(), isAnyMessagePlaying=" + isAnyMessagePlaying());
        if (isAnyMessagePlaying()) {
            Message currentMessage = this.getSelectedMessage();
            if (isMessagePlaying(currentMessage)) {
                markMessageOpened(currentMessage);
            }
            getMessagePlayController().stop();
        }
        ModuleRegistry.get().getPhoneControl().hangupTrapCall();
    }


    /**
     * Class that represents the alerts of this screen
     */
    class MsgListAlertModel extends SLAlertModel {
        int alertType;
        Feature[] features = null;

        /**
         * Construct a new instance of <code>MsgListAlertModel</code>
         *
         * @param title The title of the component
         * @param message The message displayed to the user
         */
        MsgListAlertModel(final String title, final String message, Feature[] features, int type) {
            super(title, message);
            this.alertType = type;
            this.features = features;
        }

        public void performDefaultAction() {
            switch (alertType) {
                case Unable_Mark:
                case Delete_Message:
                    removeMe();
                    break;
            }
        }

        protected void featureInvoked(Feature feature, int mode) {
            if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.OK)
                    || feature.getData().equals(Features.BACK)) {

                removeMe();
            }
            else if (feature.getData().equals(Features.DELETE)) {
                // The alert deletes the message stored when the alert opened.
                deleteMessageAndShowToast(deleteConfirmMessage);
                removeMe();
            }
            else if (feature.getData().equals(Features.EXIT)) {
                ServiceRegistry.get().getApplication().exitApp();
            }
        }

        protected Feature[] getFeatures() {
            return features;
        }
    }

    public void propertyChanged(Property property) {
        // Only changes to the message property for the phone's DTMF line restart the threads and
        // request a background update.
        if (property.getName().equals(MessageProperty.createPropertyName(ServiceRegistry.get().getPhone().getDTMFLine()))) {
            startThreads();
            triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        }
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    /**
     * Class which accumulates calls to changeSpeed until no further change
     * has been made for a second.
     *
     * @see #changeSpeed
     */
    private class SpeedInputHandler extends Thread {
        private long lastSpeedChangeTime;

        private SpeedInputHandler() {
            super("SpeedInputHandler");
        }

        /**
         * Notifies the <code>SpeedInputHandler</code> that the speed of playback has been changed
         */
        private void speedChanged() {
            lastSpeedChangeTime = System.currentTimeMillis();
        }

        /**
         * Wait for all of the speed buttons presses to be received from the user then inform the player of the change in playback speed
         */
        public void run() {
            // Debounce loop: the thread only applies the speed once a full second passes with no
            // further speedChanged call. Example: last change at t=0 and now=400 waits 600 ms,
            // then rechecks; a change at t=500 moves the deadline to 1500.
            long now = System.currentTimeMillis();

            // Wait a certain amount of time from the last speed change to make sure
            // that it is the last speed change that the user wanted and then change the
            // playback speed in the player
            while ((now - lastSpeedChangeTime) < 1000L) {
                // Wait for the next speed change
                try {
                    synchronized (this) {
                        // Waits only for the time left in the one-second window, so a new
                        // speedChanged call extends the wait instead of restarting a full second.
                        wait(1000 - (now - lastSpeedChangeTime));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                now = System.currentTimeMillis();
                Log.debug("SpeedInputHandler", "renew now to " + now);
            }

            // Tell the player about the new speed
            messagePlayController.changeSpeed();

            // Set instance to null so that this thread can be garbage collected
            speedInputHandler = null;
        }
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into NoClassDefFoundError with the original exception as
            // its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
