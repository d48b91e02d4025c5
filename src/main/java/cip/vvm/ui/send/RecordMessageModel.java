package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.skin.ImageResource;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.TimeFormat;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.TimeoutResetter;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.log.Log;
import cip.vvm.play.MessagePlayController;
import cip.vvm.play.MessagePlayControllerListener;
import cip.vvm.ui.Action;
import cip.vvm.ui.MailboxFullModel;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.UpdateType;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.GetMsgCountsCommand;
import cip.vvm.ui.serverproxy.RecordMsgCommand;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.util.ControlledTimer;

import java.text.DecimalFormat;
import java.util.TimerTask;

/**
 * This is the screen that allows the user to record a message.
 */

public class RecordMessageModel extends cip.comp.SLComponentModel implements CommandEvent, MessagePlayControllerListener, ITimerListener {

	static final String pageId = "RecordMsgScreen";

	public static final int FIELD_PARAMETER = 12;

	private final Feature exitFeature = Features.createApplicationFeature(Features.EXIT);
	private final Feature recordFeature = Features.createApplicationFeature(Features.RECORD);
	private final Feature stopFeature = Features.createApplicationFeature(Features.STOP);
	private final Feature sendFeature = Features.createApplicationFeature(Features.SEND);
	private final Feature reRecordFeature = Features.createApplicationFeature(Features.RERECORD);
	private final Feature optionsFeature = Features.createApplicationFeature(Features.OPTIONS);
	private final Feature playFeature = Features.createApplicationFeature(Features.PLAY);
	private final Feature rewindFeature = Features.createApplicationFeature(Features.RECEDE);
	private final Feature pauseFeature = Features.createApplicationFeature(Features.PAUSE);
	private final Feature fastFwdFeature = Features.createApplicationFeature(Features.FORWARD);

	private MessagePlayController messagePlayController;

    private int maxRecord = -1;

    private SendWizardData wizardData;
    private Message recordedMessage = null;
    private RecordTime recordTime = null;
    private RecordTimerController timerThread;

	private boolean recordInProgress = false;

    /**
     * Whether a record/play timer may be started. It is cleared when recording or playback is
     * stopped because the screen is paused or left, and set again when the view is updated.
     */
    private boolean recordCanStart = true;

    protected SLComponentModel previousScreen = null;
	private int recordState = 0;

    /**
	 * The display value of the message recorded duration.
	 */
	private String recordTimeString = "00:00";

    /**
	 * The playing position of the message (in milliseconds).
	 */
	private int playTimeMs = 0;

	/**
     * Timer used to restore the record state a while after an error has been shown.
     */
	protected Timer tickerTimer = null;

	private Dispatcher theTimerDispatcher;
	private Proxy proxy;

	/** a flag to indicate an event to exit the application arrived. */
	private boolean isExiting = false;
	
	/**
	 * Creates a new RecordMessageModel. The send wiz data is querried and a title is chosen accordingly
	 * 
	 * @param previousScreen		The screen that logically comes before this one.
	 * @param wizardData			handle to the wizardData
	 */
	public RecordMessageModel(SLComponentModel previousScreen, SendWizardData wizardData) {
		super(pageId);

        if (wizardData.isForward()) {
			setTitle(PhraseTags.RECORD_INTRODUCTION.toString(wizardData.getTitlePrefix()));
		} else {
			setTitle(PhraseTags.RECORD_MESSAGE_S.toString(wizardData.getTitlePrefix()));
		}

		this.wizardData = wizardData;
		this.previousScreen = previousScreen;
        maxRecord = ServiceRegistry.get().getVoicemailServerProxy().getMaxRecordingDuration();

        Log.d("", "==>>! new RecordMessageModel, messageHasBeenRecorded = " + wizardData.messageHasBeenRecorded());
        // proxy is still null here; it is only assigned in initialize().
        tickerTimer = new Timer(proxy, "tickerTimer");
	}
	
    /**
     * Gets the playcontroller that controls playing messages on the device.
     */
	private MessagePlayController getMessagePlayController() {
		
		if (messagePlayController == null) {
			messagePlayController = new MessagePlayController(this);
		}

		return messagePlayController;
	}

	public boolean isRecordingForTest(){
		return recordInProgress;
	}
	
	public boolean isRecordedForTest(){
		return wizardData.messageHasBeenRecorded();
	}
	
    protected void initialize() {

        recordFeature.setIcon(ImageResource.SOFTKEY_RECORD.getPath());
		stopFeature.setIcon(ImageResource.SOFTKEY_STOP.getPath());
		playFeature.setIcon(ImageResource.SOFTKEY_PLAY.getPath());
		rewindFeature.setIcon(ImageResource.SOFTKEY_RECEDE.getPath());
		pauseFeature.setIcon(ImageResource.SOFTKEY_PAUSE.getPath());
		fastFwdFeature.setIcon(ImageResource.SOFTKEY_FORWARD.getPath());

		theTimerDispatcher = new Dispatcher(this);
        // Timer callbacks arrive through this subscription; dispose() removes it.
        proxy = (Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
        tickerTimer = new Timer(proxy, "tickerTimer");

        createView();
	}

    protected void dispose() {
    	
    	if (tickerTimer != null) {
    		tickerTimer.cancel();
    		tickerTimer = null;
    	}
		
		if (proxy != null) {
			getApplicationProxy().unsubscribe(proxy);
			proxy = null;
		}
		super.dispose();
	}

    protected void activated(int mode) {
		super.activated(mode);

		// Unless forwarding, start recording the first time this screen is shown.
		if (!wizardData.isForward() && !wizardData.hasRecordScreenBeenDisplayed()) {
			record();
		}
		wizardData.markRecordScreenAsDisplayed();
		
	}
	
	protected void pauseMe() {
		stopRecordPlay();
	}

    protected void resumeMe() {
		super.resumeMe();
		updateView();
	}
	
	void setPreviousScreen(SendRecipientModel previousScreen) {
		this.previousScreen = previousScreen;
	}

	/**
	 * <p>
	 * If a recording or playback was stopped when the screen was left, recordCanStart must be set back true so that it 
	 * is possible to do recordings again.
	 * Please refer to recordCanStart.
	 */
	public void updateView(){
        Log.debug("updateView","Setting recordCanStart true");
		// Allows timers again after stopRecordPlay() blocked them when the screen was paused or
		// left.
		recordCanStart = true;

        if (Log.isDebugEnabled()) {
			Log.debug("RecordScreen", "UpdateView");
		}
		
        if (wizardData.messageHasBeenRecorded()) {
			
			showRecordedButtons();
			if (getMessagePlayController().isPaused()) {
                setRecordState(RecordState.PLAY_PAUSED);

				// Important to set the new playing value after changing the buttons.
				setPlayTime((int)getMessagePlayController().getPlayPosition());
                // Position is in ms, the clock in whole seconds, e.g. 12500 ms shows 12.
                recordTime.setTime((int)getMessagePlayController().getPlayPosition()/1000, true);
			} else {
				setRecordState(getTickerRecordState());
				setPlayTime(0);
                recordTime.setTime(0, true);
			}

		} else {
			showNoRecordingButtons();
            setRecordState(RecordState.PRESS_RECORD);
            recordTime.setTime(0, maxRecord, false);
		}
	}

	/**
	 * Creates the MS view components.
	 */
	protected void createView() {
		
        recordTime = new RecordTime(ServiceRegistry.get().getTimeoutService());
		
        if (!wizardData.messageHasBeenRecorded()) {
			
            // A new message reached through the recipients screen is about to start recording on
            // activation, so it starts in WAIT_BEEP.
            if (!wizardData.isForward() && wizardData.hasRecipientsScreenBeenDisplayed()) {
                setRecordState(RecordState.WAIT_BEEP);
			} else {
                setRecordState(RecordState.PRESS_RECORD);
			}
			
            recordTime.setTime(0, maxRecord, true);

        } else {
			
			// need to populate the message
            recordedMessage = new Message(wizardData.getRecordAudioID(), null, 0, null, null, new MessageFlags(false, false, false, false), wizardData.getRecordTimeMs(), true, true, MessageType.MSG_TYPE_VM);
            setRecordState(getTickerRecordState());
			setPlayTime(0);
            recordTime.setTime(0, wizardData.getRecordTimeSecs(), true);
		}
		
		createButtons();
	}

    /**
	 * Creates actions that are shown at the bottom of the UI.
	 * 
	 */
	private void createButtons()  {
        if (wizardData.messageHasBeenRecorded()) {
			
            showRecordedButtons();
			
        } else {
		
            if (wizardData.isForward()) {

				showNoRecordingButtons();

            } else {

				showPreRecordingButtons();
			}
		}
	}
	
	private int getTickerRecordState() {
        return wizardData.isForward()? RecordState.INTRO_RECORDED : RecordState.MSG_RECORDED;
	}

    protected Feature[] getFeatures() { return null;}

    /**
     * Builds and sets the list of buttons that are displayed when the user is actually recording a message.
     */
    private void showRecordingButtons() {

        // The null slot is filled with either stop or record below.
        Feature[] dynamic = {
                exitFeature,
                null,
                sendFeature,
                reRecordFeature,
                optionsFeature };

        // set field design button as appropriate - either record or stop record
        if (recordInProgress) {
            dynamic[1] = stopFeature;
        } else {

            if (recordCanStart) {
                recordFeature.setIcon(ImageResource.SOFTKEY_RECORD.getPath());
            } else {
                recordFeature.setIcon(ImageResource.SOFTKEY_RECORD_DISABLED.getPath());
            }

            recordFeature.setEnabled(recordCanStart);
            dynamic[1] = recordFeature;
        }

        // and disable the rest
        sendFeature.setEnabled(false);
        reRecordFeature.setEnabled(false);
        optionsFeature.setEnabled(false);
        setDynamicFeatures(dynamic);
    }
	
        /**
         * Builds and sets the list of buttons that are displayed when the message has been recorded.
         */
	private void showRecordedButtons() {

        reRecordFeature.setEnabled(true);
        optionsFeature.setEnabled(true);
        sendFeature.setEnabled(true);

        Feature[] dynamic = {
                exitFeature,
                playFeature,
                sendFeature,
                reRecordFeature,
                optionsFeature };
        setDynamicFeatures(dynamic);
	}

    /**
     * Builds and sets the list of buttons that are displayed when the message is playing.
     */
    private void showPlayingButtons() {

        reRecordFeature.setEnabled(true);
        optionsFeature.setEnabled(true);
        sendFeature.setEnabled(true);

        Feature[] dynamic = {
                rewindFeature,
                pauseFeature,
                fastFwdFeature,
                sendFeature,
                reRecordFeature,
                optionsFeature };
        setDynamicFeatures(dynamic);
    }

    /**
     * Builds and sets the list of buttons that are displayed just before user commits to recording.
     */
    private void showNoRecordingButtons() {

        recordFeature.setIcon(ImageResource.SOFTKEY_RECORD.getPath());

        recordFeature.setEnabled(true);
        optionsFeature.setEnabled(wizardData.isForward());
        sendFeature.setEnabled(wizardData.isForward());
        reRecordFeature.setEnabled(false);

        Feature[] dynamic = { 
                exitFeature, 
                recordFeature,
                sendFeature,
                optionsFeature,
                reRecordFeature };
        setDynamicFeatures(dynamic);
    }

    /**
     * Builds and sets the list of buttons that are displayed while a record is being started.
     */
    private void showPreRecordingButtons() {

        recordFeature.setIcon(ImageResource.SOFTKEY_RECORD_DISABLED.getPath());

        recordFeature.setEnabled(false);
        reRecordFeature.setEnabled(false);
        optionsFeature.setEnabled(false);
        sendFeature.setEnabled(false);

        Feature[] dynamic = { 
                exitFeature, 
                recordFeature,
                sendFeature,
                optionsFeature,
                reRecordFeature };
        setDynamicFeatures(dynamic);
    }

    protected void featureInvoked(Feature feature, int value) {

		// Back stops recording or playback and then closes this screen without going through the
		// other actions.
		if (feature.getData().equals(Features.BACK)) {
			stopRecordPlay();
			removeMe();
            return;
        }

        if (feature.getData().equals(Features.EXIT)) {
            // Set before stopping so that the stop callbacks complete the exit.
            isExiting  = true;
            stopRecordPlay();
        } else
        if (feature.getData().equals(Features.PLAY)) {
            play();
        } else
        if (feature.getData().equals(Features.PAUSE)) {
            pause();
        } else
        if (feature.getData().equals(Features.STOP)) {
            stop();
        } else
        if (feature.getData().equals(Features.SEND)) {
            send();
        } else
        if (feature.getData().equals(Features.RERECORD) || feature.getData().equals(Features.RECORD)) {
            record();
        } else
        if (feature.getData().equals(Features.OPTIONS) || feature.getData().equals(Features.MARK)) {
            mark();
        } else
        if (feature.getData().equals(Features.FORWARD)) {
            skip(true);
        } else
        if (feature.getData().equals(Features.RECEDE)) {
            skip(false);
        }
	}

    /**
     * This screen creates no child models from list items.
     */
    protected SLComponentModel createChildModel(ListItemModel item)  {
    	return null;
	}

    /**
     * Every state change cancels the pending tickerTimer, so a queued error restore never
     * overwrites a newer state.
     */
    private void setRecordState(int state, boolean force) {
		if (tickerTimer != null) {
			tickerTimer.cancel();
		}
		recordState = state;
		if (force) {
			notifyUpdateToView();
		}
	}

    private void setRecordState(int state) {
		setRecordState(state, false);
	}

    public int getRecordState() {
		return recordState;
	}

    /**
     * Set a new record time where hours/minutes/secs have been accounted for, e.g. "23:06:56";
     */
    private void setRecordTime(String value) {
        recordTimeString = value;
		notifyUpdateToView();
	}

    /**
     * Set the new playtime position in millis, and notifies the view if requested.
     */
	public void setPlayTime(int ms, boolean force) {
        playTimeMs = ms;
		if (force) {
			notifyUpdateToView();
		}
	}

    public void setPlayTime(int ms) {
        setPlayTime(ms, false);
    }

    /**
     * Gets the recordTime, its (h:m:)s
     */
	public String getRecordTime() {
		return recordTimeString;
	}
	
	/**
	 * Progress fraction of playback formatted "0.00", capped at 1.00; e.g. 1500 ms of 6000 ms
	 * gives "0.25". A length under one whole second returns "0", which also avoids dividing by
	 * zero.
	 */
	public String getPlayValue() {
		if (wizardData.getRecordTimeSecs() == 0) {
			return "0";
		}
        double d = ((double)playTimeMs)/((double)wizardData.getRecordTimeMs());
		if (d > 1.0) {
			d = 1.0;
		}
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}

	public String getPlayTime() {
        return TimeFormat.formatTime(playTimeMs/1000);
	}

	public String getDuration() {
		return TimeFormat.formatTime(wizardData.getRecordTimeSecs());
	}

    /**
     * Sets the buttons to a playing set and then starts play.
     */
    private void play() {
		showPlayingButtons();

        setRecordState(RecordState.PLAYING_MESSAGE, true);

        startThrobber();
        getMessagePlayController().playMessage(recordedMessage, playTimeMs);
    }

    /**
     * Pauses a play action.
     */
    private void pause() {
		showRecordedButtons();
		setRecordState(RecordState.PLAY_PAUSED, true);
        killTimerThread();
		getMessagePlayController().pause();
	}

	 /**
     * Begins a record action.
     * <p>
     * First stops any playback, resets the recorded message and then starts the record on the server.
     */
    void record() {
        // If recordMessage() or anything earlier throws, the finally block puts the screen back to
        // PRESS_RECORD before the exception propagates.
        boolean startedSuccessfully = false;

        try {

            if (Log.isDebugEnabled()) {
                Log.debug("RecordScreen", "record()");
            }

            // Stop any playback before we start the record.
            if (getMessagePlayController().isPlaying() || getMessagePlayController().isPaused()) {
                getMessagePlayController().stop();
            }

			recordedMessage = null;

			if (wizardData.messageHasBeenRecorded()) {
				setPlayTime(0);
            }

			// Clears the previous recording so messageHasBeenRecorded() is false while the new one
			// is in progress.
			wizardData.setRecordInfo(null);
			showPreRecordingButtons();
            setRecordState(RecordState.WAIT_BEEP);
            recordTime.setTime(0, maxRecord, true);

            Action recordFinally = new RecordFinallyAction();
            Action startTimerAction = new RecordStartTimerAction();

            // Toggle the throbber here, as we're waiting for the record command to complete
            startThrobber();
            // The start-timer action starts the record clock and the finally action stops the
            // throbber and timer; event() receives the result.
            ServiceRegistry.get().getVoicemailServerProxy().recordMessage(startTimerAction, recordFinally, this);
            startedSuccessfully = true;

		} finally {

            if (!startedSuccessfully) {
                showNoRecordingButtons();
                setRecordState(RecordState.PRESS_RECORD);
                recordTime.setTime(0, maxRecord, true);
            }
        }
	}
	
    private void stop() {
		ServiceRegistry.get().getVoicemailServerProxy().stopMessage(true);
	}

	// Opens the send options screen.
    private void mark() {
		SendOptionsModel child = new SendOptionsModel(this, this.wizardData);
		new SLComponentView(child, new SLMenuFullDisplay(""));
		addChild(child);
		openChild(child.getName());
	}
	
    /*
     * package
     */ 
	void send() {
		// Only active playback is stopped; a paused player is left as it is.
		if (getMessagePlayController().isPlaying()) {
			getMessagePlayController().stop();
        }

        setRecordState(RecordState.SENDING);
		setPlayTime(0, true);

		wizardData.sendMessage();
    }
	
    /**
     * Skips through playback by the skip interval of the recorded message.
     */
	public void skip(boolean forward) {

        // Skipping only applies while a message is playing or paused.
        if (!getMessagePlayController().isPlaying() && !getMessagePlayController().isPaused()) {
			return;
        }

        if (Log.isDebugEnabled()) {
            Log.debug("RecordScreen", "skip method");
        }

        int skipInterval = recordedMessage.getSkipInterval();

		if (!forward) {
			skipInterval = skipInterval * -1;
		}

        // While paused the player does not report progress, so the position is copied to the
        // screen by hand.
        if (getMessagePlayController().isPlaying()) {
            getMessagePlayController().skip(skipInterval, true);
        } else
        if (getMessagePlayController().isPaused()) {
            getMessagePlayController().skip(skipInterval, true);
            setPlayTime((int)getMessagePlayController().getPlayPosition());
            recordTime.setTime((int)getMessagePlayController().getPlayPosition()/1000, true);
        }
	}
	
    /**
     * Called on completion of the record command - note RetCode can be either a pass or fail.
     */
    public void event(RetCode cancel) {

        if (Log.isDebugEnabled()) {
            Log.debug("RecordScreen", "event method called");
        }

		recordInProgress = false;

		// An exit request wins over all result handling; the result is dropped.
		if (isExiting) {
			MessageListModel.getInstance().exit();
			return;
		}

        if (cancel != null && cancel.getCommand() != null) {

            // On a mailbox-full error, counts are fetched again with a blocking call, and the
            // full-mailbox screen is shown only if the size is confirmed over a limit.
            if (cancel.getApplicationErrorCode() == RecordMsgCommand.ERROR_CODE_RECORDING_FAILED_MAILBOX_FULL) {

                    GetMsgCountsCommand msgCountsCmd = new GetMsgCountsCommand();

                    ServiceRegistry.get().getVoicemailServerProxy().runBlockingCommandQuietly(msgCountsCmd);

                    MailboxSize mbox = ServiceRegistry.get().getVoicemailServerProxy().getMailboxSize();

                    if (mbox != null && !mbox.isMailboxSizeOk()) {

                        if (Log.isDebugEnabled()) {
                            Log.debug("MessageListCanvas", "initView() mailbox size has exceeded one or more limits");
                        }

                        new MailboxFullModel(mbox).display();
                    }
                }

            onRecordStop(cancel);

        } else {

            try {
                Log.warn("RecordScreen", "Null in event method");

                // It seems to be ok to have cancel null when exiting the app
                // so there is no need to show an error.
                if (isDisplayed()) {
                    showNoRecordingButtons();
                    setRecordState(RecordState.PRESS_RECORD);
                    recordTime.setTime(0, true);
                }

            } finally {
                stopThrobber();
                killTimerThread();
            }
		}
	}
	
    /**
	 * Called when a record command completed. Shows either what the user has recorded or that some kind of recording failure occured.
	 */
    private void onRecordStop(RetCode cancel) {

        if (Log.isDebugEnabled()) {
            Log.debug("RecordScreen", "onRecordStop()");
        }

        // After a recording is made we need to show the new buttons  
        // but we also need to update the status area with a new recorded Message.

        RecordMsgCommand recordCmd = ((RecordMsgCommand) cancel.getCommand());
        RecordInfo info = recordCmd.getRecordInfo();
        boolean invalidLength = false;

        try {
                // When the screen is not in focus a valid recording is still stored in the wizard
                // data, but no state or buttons change.
                if (!isDisplayed()) {

                    if (cancel.isSuccess() && !isInvalidRecordLength(info)) {
                        wizardData.setRecordInfo(info);

                        recordedMessage = new Message(wizardData.getRecordAudioID(), null, 0, null, null, new MessageFlags(false, false, false, false), wizardData.getRecordTimeMs(), true, true, MessageType.MSG_TYPE_VM);
                        setPlayTime(0);
                        recordTime.setTime(0, wizardData.getRecordTimeSecs(), true);
                    }
                    return;

                } else
                
                if (cancel.isFatalError()) {
					return;
                } else
                
                if (cancel.isApplicationError()) {  

	                if (cancel.getApplicationErrorCode() == RecordMsgCommand.ERROR_CODE_CONNECT_CALL_FAILED) {

                        Log.error("RecordScreen", "Call Failed to Connect");
                        setRecordState(RecordState.NO_LINE_RECORD_MSG, true);

	                } else {

                        Log.error("RecordScreen", "Error in recording message.");
                        setRecordState(RecordState.FAILED_RECORD_MSG, true);
	                }

                    // The failure message is shown for 3 s, after which timerFired() sets
                    // PRESS_RECORD.
                    tickerTimer.setInterval(3000);
                    tickerTimer.setUserData(new Integer(RecordState.PRESS_RECORD));
                } else

                if (isInvalidRecordLength(info)) {

                    Log.error("RecordScreen", "Error in recording message.");
                    setRecordState(RecordState.FAILED_RECORD_MSG, true);
                    tickerTimer.setInterval(3000);
                    tickerTimer.setUserData(new Integer(RecordState.PRESS_RECORD));
                    invalidLength = true;
                } else {

					// The record info must be stored before the Message is built, because the
					// audio id and duration are read back from wizardData.
					wizardData.setRecordInfo(info);

                    if (Log.isDebugEnabled()) {
                        Log.debug("RecordScreen", "Recorded message: " + info.toString());
                    }

					// Shift state to reflect that we're done with the recording.
                    setRecordState(getTickerRecordState());
					setPlayTime(0);
                    recordTime.setTime(0, wizardData.getRecordTimeSecs(), true);
                    recordedMessage = new Message(wizardData.getRecordAudioID(), null, 0, null, null, new MessageFlags(false, false, false, false), wizardData.getRecordTimeMs(), true, true, MessageType.MSG_TYPE_VM);
                }

            } finally {

            if (Log.isDebugEnabled()) {
                Log.debug("RecordScreen", "onRecordStop() in Finally");
            }

			killTimerThread();
			
            // Buttons are updated only when the screen has focus and the error was not fatal;
            // failures and lengths out of range go back to the record button.
            if (!cancel.isFatalError() && isDisplayed()) {
                    if (!(cancel.isSuccess() && !invalidLength)) {
                    	recordTime.setTime(0, maxRecord, true);
                    	showNoRecordingButtons();
                    } else {
						showRecordedButtons();
					}
				} else {
					return;
				}
			}
	}

     // Play triggers.
    // ------------------------------------------------------------------------------------------------------------------

    public void playStarted(Message m, boolean isPlaying) {

		startTimerThread(false, (int)getMessagePlayController().getPlayPosition());

    }

    /**
     * Reason codes: 210/220 pause, 212/221/222 update the position only, 213 is ignored, 214 plays
     * to the end, the 25x codes are errors; any other code throws IllegalStateException.
     */
    public void playStopped(Message m, int reason) {

        if (Log.isDebugEnabled()) {
            Log.debug("RecordScreen", "playStopped()");
        }

		if (isExiting) {
			MessageListModel.getInstance().exit();
			return;
		}

		killTimerThread();

        switch (reason) {

        case 210:

        case 220:

            showRecordedButtons();

            if (Log.isDebugEnabled()) {
                Log.debug("RecordScreen", "playStopped: sliderVal="+getPlayValue()+" :returned val="+getMessagePlayController().getPlayPosition());
            }

            // The player is ahead of the ticker, so the screen is moved to the player's position
            // instead of the last ticked time.
            if (playTimeMs < getMessagePlayController().getPlayPosition()) {

				// User has caused skip in between TickerTimer and play stopping in which case we must jump to right gui place.
                setRecordState(RecordState.PLAY_PAUSED);

				// Important to set the new playing value after changing the buttons.
				setPlayTime((int)getMessagePlayController().getPlayPosition());
                recordTime.setTime((int)getMessagePlayController().getPlayPosition()/1000, true);

			} else {
                setRecordState(RecordState.PLAY_PAUSED, true);
            }

            return;

        case 211:
            break;

        case 212:
        case 221:
        case 222:
                setPlayTime((int)getMessagePlayController().getPlayPosition());
                recordTime.setTime((int)getMessagePlayController().getPlayPosition()/1000, true);
				return;

        case 213:
				return;

        case 214:
            // Moves the progress to the full duration before the display resets to zero below.
            setPlayTime((int)recordedMessage.getDurationInMs(), true);
            try{Thread.sleep(100);} catch (InterruptedException ex){}
                // break out of case to display buttons and action
                break;
			case 250:
			case 251:
			case 253:
			case 254:
			case 255:
			case 256:
                Log.error("RecordScreen", "Error in playing message.");
                showRecordedButtons();
                setRecordState(RecordState.FAILED_PLAY_MSG, true);
                // After 3 s timerFired() restores the recorded state; the setRecordState call just
                // above cancels any earlier pending restore.
                if (tickerTimer != null) {
                    tickerTimer.setInterval(3000);
                    tickerTimer.setUserData(new Integer(getTickerRecordState()));
                }
                return;
			case 252:
                Log.error("RecordScreen", "Connect Call Failed");
                showRecordedButtons();
                setRecordState(RecordState.NO_LINE_PLAY_MSG, true);
                if (tickerTimer != null) {
                    tickerTimer.setInterval(3000);
                    tickerTimer.setUserData(new Integer(getTickerRecordState()));
                }
                return;
        default:
			throw new IllegalStateException();
		}

        showRecordedButtons();
        setRecordState(getTickerRecordState());
		setPlayTime(0);
        recordTime.setTime(0, true);
	}

	public void triggerListUpdate(UpdateType newMessages) {}

	public void playFinally() {
		
        // Stop throbber
		stopThrobber();

		killTimerThread();
	}

	/**
     * Stops the progress timer for situations where it gets missed by other kinds of aborts.
     * This method is a public cousin of the killTimerThread method.
     */ 
	public void stopProgressThread() {
		killTimerThread();
	}

    /**
     * Throws IllegalStateException unless the app is in focus, this screen has the focus and
     * recordCanStart is set; recordInProgress is set only for recordings.
     */
    private void startTimerThread(boolean setElapsedTime, int timeOffsetMilliSecs) throws IllegalStateException {

		if (!isMinimised() && isDisplayed() && recordCanStart) {

            if (setElapsedTime) {
                Log.debug("startTimerThread", "Setting recordInProgress true");

				recordInProgress = true;
			}

            // Start timer thread.
            timerThread = new RecordTimerController(setElapsedTime, timeOffsetMilliSecs);

			// And we must stop throbber.
			stopThrobber();
		} else {
            throw new IllegalStateException("Record screen is minimised");
		}
	}

    /**
     * Clears recordCanStart so that no timer can start until updateView() runs again; an active
     * recording is stopped on the server, while playback is only paused so it can be resumed.
     */
    private void stopRecordPlay() {

		killTimerThread();
		recordCanStart = false;

        if (recordInProgress) {
            stop();
        } else
        if (getMessagePlayController().isPlaying()) {
            getMessagePlayController().pause();
        } else
        if (isExiting) {
            MessageListModel.getInstance().exit();
        }
    }
	
	// Generic.
    // ------------------------------------------------------------------------------------------------------------------
	
    /**
     * Cancels the record/play timer, if one is running.
     */
    private void killTimerThread() {
        if (Log.isDebugEnabled()) {
            Log.debug("RecordScreen", "killTimerThread()");
        }

        if (timerThread != null) {
            timerThread.cancel();
            timerThread = null;
        }
    }

    /**
     * Precondition: info must not be null, since its stop position is read at once.
     */
    private boolean isInvalidRecordLength(RecordInfo info) {

        if (Log.isDebugEnabled()) {
            Log.debug("RecordScreen", "isInvalidRecordLength(" + info.getStopPosition() + ")");
        }

        // Check whether the recorded message was too short (long):
        //  - less then 1 second
        //  - more than 10 hr
        return info.getStopPosition() < 1000 || info.getStopPosition() > 3600000 * 10;
    }
	

    public void doDelete(Message m, Action onDeleteComplete) {}

    // Timer stuff.
    // ------------------------------------------------------------------------------------------------------------------
    public void timerFired(Timer timer) {
        // The user data is always an Integer state set when the timer was armed.
        setRecordState(((Integer) timer.getUserData()).intValue(), true);
    }

    public void timerCanceled(Timer timer) {}

    public boolean isMinimised() {
		return !getApplicationProxy().isAppInFocus();
	}
	
    public boolean isDisplayed() {
		return getApplicationProxy().getTheFocusComponent() == this;
	}
	
    public boolean isPlaying() {
        return getRecordState() == RecordState.PLAYING_MESSAGE || getRecordState() == RecordState.PLAYING_INTRO;
	}

    /**
     * Called when the user triggers the default action. This takes us from one state of the record
     * wizard to another.
     */
	public void performDefaultAction() {
		
        switch (recordState) {
	
        case RecordState.PLAYING_MESSAGE:
		case RecordState.PLAYING_INTRO:
			pause();
			break;
			
            case RecordState.PLAY_PAUSED:
            case RecordState.MSG_RECORDED:
            case RecordState.INTRO_RECORDED:
			play();
			break;

        case RecordState.PRESS_RECORD:
        case RecordState.WAIT_BEEP:
        case RecordState.PLEASE_WAIT:
			record();
			break;
			
        case RecordState.RECORDING:
        case RecordState.CLOSE_LIMIT:
			stop();
			break;

		default:
			break;
		}
	}
	
    public void increaseSpeed() {
		changeSpeed(true);
	}
	public void decreaseSpeed() {
		changeSpeed(false);
	}

    public boolean isMessagePlayingOrPaused() {

        // Relies on messagePlayController having been created already; this method does not go
        // through getMessagePlayController().
        return messagePlayController.isPlaying() || messagePlayController.isPaused();
    }

    public String getPlaySpeed() {

        float f = ServiceRegistry.get().getUserPrefs().getSpeedValue() / 100.0f;
        String s = new DecimalFormat("0.0").format(f);

        return new StringBuffer().append(s).append("x").toString();
    }

	/**
     * Applies a speed change to the player once no further change has been made for a second.
     */
	private class SpeedInputHandler extends Thread {
        /**
         * Stores the time of last speed change.
		 */
		private long lastSpeedChangeTime;
		
        private SpeedInputHandler() {
            super("SpeedInputHandler");
		}
		
        private void speedChanged() {
            lastSpeedChangeTime = System.currentTimeMillis();
		}
		
		public void run() {
            long current = System.currentTimeMillis();
			
            // Waits until a whole second has passed since the last speed change; every call to
            // speedChanged() pushes the deadline out, so several quick presses cause one
            // changeSpeed().
            while (current - lastSpeedChangeTime < 1000) {
				try {
					synchronized (this) {
                        wait(1000 - (current - lastSpeedChangeTime));
					}
                } catch (InterruptedException e) {
					e.printStackTrace();
				}
                current = System.currentTimeMillis();
			}
            messagePlayController.changeSpeed();
			// Cleared only after the change is applied, so presses made while this thread runs are
			// folded into it rather than starting a second thread.
			speedInputHandler = null;
		}
	}
	
	private SpeedInputHandler speedInputHandler = null;
	
    private void changeSpeed(boolean increase) {

        int currentValue = ServiceRegistry.get().getUserPrefs().getSpeedValue();
        int newValue;

        if (increase) {
            newValue = ServiceRegistry.get().getUserPrefs().increaseSpeed();
        } else {
            newValue = ServiceRegistry.get().getUserPrefs().decreaseSpeed();
        }

        // The preference is already at its limit; nothing is paused and no view update is sent.
        if (currentValue == newValue) {

            if (Log.isDebugEnabled()) {
                Log.debug("RecordMessageModel", "changeSpeed: ignore as value has not changed:" + currentValue);
            }
            return;
        }

        // Playback is paused at once and resumed by changeSpeed() in the handler thread after the
        // input settles.
        if (messagePlayController.isPlaying()) {
            messagePlayController.pauseForSpeedChange();
        }
        
        //Refresh view
        notifyUpdateToView(FIELD_PARAMETER);
        
        if (speedInputHandler == null) {
			speedInputHandler = new SpeedInputHandler();
			speedInputHandler.start();
		}
		speedInputHandler.speedChanged();
		
    }

    /**
     * Values of the record state shown by the view.
     */
    public class RecordState {  

        private static final int PRESS_RECORD = 1;
        private static final int WAIT_BEEP = 2;
        private static final int PLEASE_WAIT = 3;
        private static final int RECORDING = 4;
        private static final int CLOSE_LIMIT = 5;
        private static final int MSG_RECORDED = 6;
        private static final int PLAYING_MESSAGE = 7;
        private static final int PLAY_PAUSED = 8;
        private static final int SENDING = 9;

        private static final int FAILED_RECORD_MSG = 10;
        private static final int FAILED_PLAY_MSG = 11;

        private static final int INTRO_RECORDED = 12;
        private static final int PLAYING_INTRO = 13;

        private static final int NO_LINE_RECORD_MSG = 14;
        private static final int NO_LINE_PLAY_MSG = 15;
    }

    /**
     * This class builds the record time string shown by the view.
     */ 
    private class RecordTime {

        private int max = 0;
        private int last = -1;
		private boolean warning = false;
		private TimeoutResetter timeoutResetter;
		private String timeString;
		
        public RecordTime (TimeoutResetter timeoutResetter) {
			this.timeoutResetter = timeoutResetter;
		}

        public void setTime(int secs, int timeMax, boolean needsWarning, boolean needsNotify) {
            warning = needsWarning;
            setTime(secs, timeMax, needsNotify);
		} 

        public void setTime(int secs, int timeMax, boolean needsNotify) {
            max = timeMax;
            setTime(secs, needsNotify);
        }

        /**
         * Only a call with needsNotify sets last and pushes the string to the view; without it the
         * string is only built, so the next notifying call with the same value is not skipped.
         */
        public void setTime(int t, boolean needsNotify) {

            // Skips repeated values so that the 50 ms playback ticks only notify the view once per
            // second; a setTime with a new maximum but the same second is skipped too.
            if (last == t) {
                // The time stamp has been unchanged, since the last update, no further action is required.
				return;
			}
			
			if (warning) {
				// Show the elapsed time against the maximum.
                timeString = TimeFormat.formatTime(t) + "/" + TimeFormat.formatTime(max);
			} else {
				// Show the elapsed time only.
                timeString = TimeFormat.formatTime(t);
            }

            if (!needsNotify) {
                return;
            }

            last = t;
            setRecordTime(timeString);
        }

        protected boolean traverse(int result, int attribId, int depth, int[] path) {
            return true;
		}
	}
	
    private class RecordFinallyAction implements Action {

        public void runAction() {
			playFinally();
		}
	}
	
    private class RecordStartTimerAction implements Action {

        public void runAction() {
            startTimerThread(true, 0);
		}
	}

    private class RecordTimerController {

        private boolean record;
        private ControlledTimer timer;
        private int milliSeconds;
        private boolean warningShown = false;
        private int intervalInMilliSeconds;

        /**
         * Drives the on-screen clock for either a recording (record=true) or a playback
         * (record=false); each instance owns one ControlledTimer, released by cancel().
         */
        private RecordTimerController(boolean record, int elapsedTimeMilliseconds) {

            milliSeconds = elapsedTimeMilliseconds;

            int interval = 0;
            // Playback ticks every 50 ms so the progress bar moves smoothly; recording ticks once
            // a second and starts only after DELAY_BEFORE_RECORD_TIMER_START, while playback
            // starts at once.
            intervalInMilliSeconds = 50;
            if (record) {
                intervalInMilliSeconds = 1000;
                interval = AppProperties.DELAY_BEFORE_RECORD_TIMER_START;
            }

            timer = ControlledTimer.getNewTimer();

            // set when to show buttons for the recording state
            timer.schedule(getShowButtonsTask(), interval);

            // Both tasks share the same start delay, so the buttons switch on the same tick that
            // the first elapsed time is shown.
            timer.scheduleAtFixedRate( getSecondTickTask(), interval, intervalInMilliSeconds );
            // Assigned after scheduling, so with a zero delay (playback) a task may run before
            // this line and still see record as false; for playback that is the intended value.
            this.record = record;
		}
		
        private TimerTask getShowButtonsTask() {
			return new TimerTask() {
				public void run() {
                    // A task that cancels still falls through and updates the buttons and state
                    // for this one run; cancel() stops the timer, so later ticks stop too.
                    if (record && !recordInProgress) {
						cancel();
                    } else
                    if (!getMessagePlayController().isPlaying()) {
						cancel();
                    }

                    if (Log.isDebugEnabled()) {
                        Log.debug("RecordScreen", "Showing buttons");
                    }

                    if (record) {
                        showRecordingButtons();
                        setRecordState(RecordState.WAIT_BEEP, true);
                    } else {
                        setRecordState(wizardData.isForward() ? RecordState.PLAYING_INTRO : RecordState.PLAYING_MESSAGE, true);
                    }
				}
			};
        }
		
		/**
         * Task that advances the elapsed time on every tick.
         */
        private TimerTask getSecondTickTask() {
			return new TimerTask() {
				public void run() {
					setMillisecsElapsed();
				}
			};
        }
		
        private synchronized void setMillisecsElapsed() {

            if (Log.isDebugEnabled()) {
                Log.debug("RecordScreen", "Incrementing timer");
            }

			long step;

            // Every tick resets the inactivity timeout, so the application is not timed out while
            // recording or playing.
            ServiceRegistry.get().getTimeoutService().resetTimeout();

            if (record) {

                // update the timestamp
                boolean closeToMaxSeconds = (milliSeconds / 1000) >= (maxRecord - 30);

                // CLOSE_LIMIT is set once per recording; warningShown stops later ticks from
                // resetting it or moving the state back to RECORDING.
                if (closeToMaxSeconds && !warningShown) {
                    RecordMessageModel.this.setRecordState(RecordState.CLOSE_LIMIT);
                    warningShown = true;
                } else
                if (milliSeconds / 1000 > 1 && getRecordState() == RecordState.WAIT_BEEP) {
                    setRecordState(RecordState.RECORDING);
                }

                // The elapsed/maximum form ("01:30/02:00") is shown only once the limit is close;
                // before that only the elapsed time is shown.
                recordTime.setTime(milliSeconds / 1000, maxRecord, closeToMaxSeconds, true);

                // X second timer.
				milliSeconds += intervalInMilliSeconds;

            } else {

                // update the time and the progress bar
                RecordMessageModel.this.setPlayTime(milliSeconds);
                int nearestSecond = milliSeconds/1000;

                recordTime.setTime(nearestSecond, true);

                // Calc new miliSeconds.
                // step expected time = interval * speed factor
				step = ServiceRegistry.get().getUserPrefs().getSpeedValue();
				float stFactor = step/(float)100;
				milliSeconds = (int) (milliSeconds + intervalInMilliSeconds * stFactor);
            }
		}
		
        private synchronized void cancel() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
	}

}
