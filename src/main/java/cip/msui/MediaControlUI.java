/*
 * Acts as the media application's front end: most public and protected methods forward straight to
 * a MediaControl that owns the audio state, while this class handles popups and toasts itself. The
 * lifecycle order matters: onPreload builds the MediaControl and registers this object with
 * JniJMSUIApi, then myAppLoad creates the button manager, loads the control, makes sure the
 * answer-toast property exists, looks up the notifier and builds the overview model that hosts
 * popups. Bluetooth and USB alerts are placed as the overview model's top component and then
 * raised. Toasts go to the INotifier. The three inner Bluetooth alert models report a Yes or No
 * answer by writing a return type, a value and an identifier into the shared BtReturnProperty and
 * publishing it.
 */
package cip.msui;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BtReturnProperty;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.KeyAction;
import cip.app.SLApplicationFeature;
import cip.callagent.CallControlBridgeException;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.setg.USBPortStatusProperty;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * The MediaControlUI application is the global manager for media within the
 * handheld consisting of the main speaker, ringer and headset. In
 * addition to controlling the speakers, this application also manages things
 * like camera exposure, smart phone bluetooth features, etc.
 */
public class MediaControlUI extends SLApplication implements MediaControlListener {
    /**
     * Created in onPreload. Nearly every forwarding method dereferences it without a check, so
     * those methods throw NullPointerException if called before onPreload has run.
     */
    private MediaControl mediaControl;

    /**
     * Created and initialized in myAppLoad and disposed in myAppUnload. isHookSwitchOnHook checks
     * it for null, so that method reports false before load.
     */
    private MediaStimulusManager buttonManager;
    // How long the volume slider toast stays on screen.
    private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 2 * 1000;
    /**
     * showVolumeSlider divides incrementsToDisplay by this value using integer division. With 1
     * the count is unchanged, for example 7 / 1 = 7. A larger multiplier would truncate, for
     * example 7 / 2 = 3.
     */
    public static final int VOLUME_STEP_MULTIPLIER = 1;
    /**
     * Default volume.
     */
    public static final int DEFAULT_VOLUME = 8;
    public static final int NO_REMOTE_SUPPORT_VOLUME = -1;

    /**
     * Looked up once in myAppLoad. The three toast methods use it without a null check, so they
     * depend on load having completed.
     */
    private INotifier notifier;

    /**
     * Holds the most recent prompt built by PromptToChangeHeadsets, so
     * removePromptToChangeHeadsets can tell whether that prompt is still on top. Each new prompt
     * replaces the reference.
     */
    private SLAlertModel promptToChangeHeadsetsModel;

    /**
     * Static handle filled in by the constructor, so the most recently constructed application
     * wins. It stays null until one is constructed.
     */
    private static MediaControlUI instance = null;

    /**
     * Publishes the object before onPreload runs, so a caller of getInstance can reach an instance
     * whose mediaControl is still null.
     */
    public MediaControlUI() {
        instance = this;
    }

    /**
     * Returns null when no MediaControlUI has been constructed yet.
     */
    public static MediaControlUI getInstance() {
        return instance;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Returns <code>null</code></p>
     */
    protected String getResourceName() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    protected SLApplicationFeature getApplicationFeature() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    protected void featureInvoked(Feature feature, int featureId) {
    }

    /**
     * {@inheritDoc}
     */
    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return -1;
    }

    protected int getQueuePriority() {
        return 9;
    }

    /**
     * Returns true if the headset is plugged in
     */
    public boolean isHeadsetOn() {
        // Answer comes entirely from MediaControl, which tracks the headset state.
        return mediaControl.isHeadsetOn();
    }

    /**
     * Sets a flag saying whether or not the Bluetooth Headset (if present)
     * supports volume control, together with the maximum volume of the headset.
     *
     * @param remoteVolSupport true if remote volume > 0 is valid
     * @param maxVolume the maximum volume of the head set
     */
    public void setHeadsetRemoteVolumeCapability(boolean remoteVolSupport, int maxVolume) {
        // Both the flag and the maximum are passed through unchanged, and MediaControl keeps them.
        mediaControl.setHeadsetRemoteVolumeCapability(remoteVolSupport, maxVolume);
    }

    /**
     * Switches Headsets from HFU to HP and vice versa
     */
    public void switchHeadsets() {
        // The switch itself happens in MediaControl. PromptToChangeHeadsets calls this after the
        // user chooses Yes.
        mediaControl.switchHeadsets();
    }

    /**
     * Makes the Bluetooth headset the new default headset.
     */
    public void setNewDefaultHeadsetToBeBT() {
        mediaControl.setNewDefaultHeadsetToBeBT();
    }

    public boolean isBTAudioActive() {
        return mediaControl.isBTAudioActive();
    }

    public boolean isBtHeadsetInAccList(String address) {
        return mediaControl.isBtHeadsetInAccList(address);
    }

    /**
     * Called when a BT headset has connected.
     *
     * @param isHFU true if this is a "Hands Free Unit" connection, indicating
     *            that the phone is enabled
     * @param slid the ServiceLink ID of the AudioGateway for the link service
     *            which controls the device.
     * @param address the BT unique address of device
     */
    public void headsetConnected(boolean isHFU, int slid, String address) {
        // Connection events are not filtered here. The HFU flag, link id and address go to
        // MediaControl exactly as received.
        mediaControl.headsetConnected(isHFU, slid, address);
    }

    public void startBTInBandRing() {
        mediaControl.startBTInBandRing();
    }

    public void stopBTInBandRing() {
        mediaControl.stopBTInBandRing();
    }

    protected String getConnectedBTHeadsetName() {
        return mediaControl.getConnectedBTHeadsetName();
    }

    /**
     * Called when a BT headset has disconnected.
     *
     * @param isHFU true if this is a "Hands Free Unit" connection, indicating
     *            that the phone is now disabled
     * @param slid the ServiceLink ID of the AudioGateway for the link service
     *            which controls the device.
     * @param address the BT unique address of device
     */
    public void headsetDisconnected(boolean isHFU, int slid, String address) {
        // Mirrors headsetConnected: the same three values are forwarded so MediaControl can match
        // the disconnect to its link.
        mediaControl.headsetDisconnected(isHFU, slid, address);
    }

    /**
     * Called when a change in a headset's volume has been requested either
     * remotely or locally.
     *
     * @param slid the ServiceLink ID of the AudioGateway for the link service
     *            which controls the device.
     * @param newVolume the volume that the device wants set
     */
    public void headsetVolumeUpdate(int slid, int newVolume) {
        // Forwards both remote and local volume requests, keyed by the link id, without any range
        // check here.
        mediaControl.headsetVolumeUpdate(slid, newVolume);
    }

    /**
     * Called when a change in a headset's microphone mode has been requested
     * either remotely or locally.
     *
     * @param slid the ServiceLink ID of the AudioGateway for the link service
     *            which controls the device.
     * @param newMicMode the microphone mode that the device wants set
     */
    public void headsetMicModeUpdate(int slid, boolean newMicMode) {
        mediaControl.headsetMicModeUpdate(slid, newMicMode);
    }

    /**
     * Sets whether the headset should perform its own ringing.
     */
    public void ringerActive(boolean active) {
        mediaControl.ringerActive(active);
    }

    /**
     * Sets whether the internal speaker was chosen
     *
     * @param chosen boolean true for chosen
     */
    public void setInternalSpeakerChosen(boolean chosen) {
        mediaControl.setInternalSpeakerChosen(chosen);
    }

    /**
     * Terminates all media terminations.
     *
     * @return true if some action was taken, false otherwise
     */
    protected boolean startMediaTermination() {
        // The boolean result comes from MediaControl and is returned unchanged.
        return mediaControl.startMediaTermination();
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.app.Application#onPreload()
     */
    public boolean onPreload() {
        // If the superclass refuses preload, nothing is created or registered and the refusal is
        // passed up.
        if (!super.onPreload()) {
            return false;
        }

        // Create the control object and register with the JniJMSUIApi.
        mediaControl = new MediaControl(this, getQueueManager());
        // The control is fully preloaded before this object is handed to JniJMSUIApi. Any call
        // that reaches the forwarding methods through that registration then finds mediaControl
        // already set.
        mediaControl.onPreload();

        JniJMSUIApi.addMSUIManager(this);

        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.app.SLApplication#myAppLoad()
     */
    protected boolean myAppLoad() {
        // The button manager is created and initialized before MediaControl.onLoad runs.
        buttonManager = new MediaStimulusManager(this);
        buttonManager.initialize();

        mediaControl.onLoad();

        // Creates the answer-toast flag with a default of true only when no stored value exists,
        // so an existing setting survives reloads. showToastWhenBtHeadsetAnswerHFUCall also treats
        // a missing property as true.
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetanswertoastenabled")) {
            SystemManager.getPropertyManager().addProperty(
                    new BooleanProperty(true),
                    "device.settings.mediamanager.btheadsetanswertoastenabled",
                    false);
        }

        // The notifier is fetched through the system service registry as an INotifier interface
        // and kept for all later toasts.
        notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);

        // theTaskContainer and overviewModel end up referring to the same OverviewModel. A
        // full-display view is attached before initialize runs, and every popup in this class is
        // later installed through setTopComponent on that model.
        theTaskContainer = new OverviewModel(this, null);
        overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
        overviewModel = (OverviewModel) theTaskContainer;
        theTaskContainer.initialize();

        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.app.SLApplication#myAppUnload()
     */
    protected void myAppUnload() {
        // Tears down in the reverse of load order: the button manager goes first, then
        // MediaControl unloads.
        buttonManager.dispose();
        mediaControl.onUnload();
    }

    /**
     * Handles the USB headset button.
     */
    protected void usbHeadset(KeyAction key) {
        // Each USB and handset key handler from here down to buttonVolumeDown passes the KeyAction
        // to the matching MediaControl method unchanged. No key state is kept in this class.
        mediaControl.usbHeadset(key);
    }

    /**
     * Handles the USB mute button.
     */
    protected void usbMute(KeyAction key) {
        mediaControl.usbMute(key);
    }

    /**
     * Handles the USB volume up button.
     */
    protected void usbVolumeUp(KeyAction key) {
        mediaControl.usbVolumeUp(key);
    }

    /**
     * Handles the USB volume down button.
     */
    protected void usbVolumeDown(KeyAction key) {
        mediaControl.usbVolumeDown(key);
    }

    /**
     * {@inheritDoc}
     */
    protected void buttonOnHook() {
        // Hook events follow the same pattern as the key handlers: buttonOnHook, buttonOffHook and
        // the raw hookSwitch value all go straight to MediaControl.
        mediaControl.buttonOnHook();
    }

    /**
     * {@inheritDoc}
     */
    protected void buttonOffHook() {
        mediaControl.buttonOffHook();
    }

    /**
     * {@inheritDoc}
     */
    protected void hookSwitch(int value) {
        mediaControl.hookSwitch(value);
    }

    /**
     * Handles the headset button.
     */
    protected void buttonHeadset(KeyAction key) {
        mediaControl.buttonHeadset(key);
    }

    /**
     * Handles the speaker button.
     */
    protected void buttonSpeaker(KeyAction key) {
        mediaControl.buttonSpeaker(key);
    }

    /**
     * Handles the mute button.
     */
    protected void buttonMute(KeyAction key) {
        mediaControl.buttonMute(key);
    }

    /**
     * Handles the volume up button.
     */
    protected void buttonVolumeUp(KeyAction key) {
        mediaControl.buttonVolumeUp(key);
    }

    /**
     * Handles the volume down button.
     */
    protected void buttonVolumeDown(KeyAction key) {
        mediaControl.buttonVolumeDown(key);
    }

    /**
     * Reads the flag kept by the stimulus manager rather than asking MediaControl. It returns
     * false while the manager does not exist, that is, before myAppLoad or if load never ran.
     */
    public boolean isHookSwitchOnHook() {
        if (this.buttonManager != null) {
            return buttonManager.isHookSwitchOnHook;
        } else {
            return false;
        }
    }

    // Displays a toast when the remote volume is not adjustable.
    public void showRemoteVolumeNotSupportedHud() {
        // Uses the same notification arguments as showFeatureIsDisabledToast and differs only in
        // the phrase shown.
        final SLNotification notif = new SLNotification(1, 5000, PhraseTags.getPhraseText(PhraseTags.NO_REMOTE_VOLUME_SUPPORT), "", 5);

        notifier.startToastNotification(notif);
    }

    /**
     * The type selects both the alert class and how data is cast. Types 1 and 3 expect a String
     * address, and type 2 expects an Integer link id. A data object of another class throws
     * ClassCastException.
     */
    public void popupAlert(int type, Object data, String cur_time_sec, String alert_msgs)
            throws MediaManagerException, MethodCanceledException {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "popup BT Alert   type =  " + type + " msgs = " + alert_msgs);

        // Display a different popup alert depending on the alert type.
        SLAlertModel mb_model = null;
        // Example: type 2 with data Integer 5 builds a BtConfirmReqModel for link 5, which later
        // answers with return type 2 and data1 5. Although the three constructors take their
        // strings in different orders, each ends up passing cur_time_sec first and alert_msgs
        // second to SLAlertModel.
        if (type == 1)
            mb_model = new BtCPBAPSaveConfirmModel((String) data, alert_msgs, cur_time_sec);
        else if (type == 2)
            mb_model = new BtConfirmReqModel(((Integer) data).intValue(), alert_msgs, cur_time_sec);
        else if (type == 3)
            mb_model = new BtConfirmSaveModel((String) data, cur_time_sec, alert_msgs);

        // A full-display view is built around the model before it becomes the top component. Every
        // popup in this class follows that order, and no reference to the view is kept.
        new SLComponentView(mb_model, new SLFullDisplay(""));
        // Setup the main component of the overview application to this message
        // box
        overviewModel.setTopComponent(mb_model);
        // raise() runs only after the model is installed, so the application comes forward with
        // the popup already on top.
        raise();
    }

    /**
     * Only usbNumber 1 selects the back-port message. Any other value, such as 2 or 0, gets the
     * side-port message.
     */
    public void alertUSBPortShutdown(int usbNumber) {
        final String alertLabel = PhraseTags.getPhraseText(PhraseTags.USB_POWER_EXCEEDED);
        final String msg;

        if (usbNumber == 1) {
            msg = PhraseTags.getPhraseText(PhraseTags.BACK_USB_POWER_ALERT);
        } else {
            msg = PhraseTags.getPhraseText(PhraseTags.SIDE_USB_POWER_ALERT);
        }

        // Every way out of this alert (pause, default action or any softkey) removes it and tries
        // to re-enable the USB ports. Dismissing the alert in any of these ways therefore restores
        // ports that were shut down.
        SLAlertModel alert = new SLAlertModel(alertLabel, msg) {

            protected Feature[] getFeatures() {
                Feature feature[] = new Feature[2];

                feature[0] = null; // 1st feature is for popup menu

                // The only real softkey is OK, at index 1 with mode 0, the same layout the
                // Bluetooth prompts use for their No key.
                feature[1] = Features.createApplicationFeature(Features.OK);
                feature[1].setMode(0);

                return feature;
            }

            // Pausing counts as a dismissal here. The alert does not wait to be resumed, so the
            // port re-enable also happens when another screen takes over.
            protected void pauseMe() {
                removeMe();
                reenableUSBPort();
            }

            public void performDefaultAction() {
                removeMe();
                reenableUSBPort();
            }

            protected void featureInvoked(Feature feature, int featureId) {
                removeMe();
                reenableUSBPort();
            }
        };

        new SLComponentView(alert, new SLFullDisplay(""));

        overviewModel.setTopComponent(alert);
        raise();
    }

    /**
     * Re-enables any USB port that has been shut down and commits the change.
     */
    private static void reenableUSBPort() {
        // Both port properties are read by fixed keys and cast to USBPortStatusProperty. Each port
        // is checked on its own, so one call can re-enable both, one or neither.
        USBPortStatusProperty usb1StatusProp = (USBPortStatusProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.usb1status");
        USBPortStatusProperty usb2StatusProp = (USBPortStatusProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.usb2status");
        // enable the USB1 port
        if (usb1StatusProp.isShutdown()) {
            // Only a port that reports shutdown is written and committed. A port that is running
            // is left alone and nothing is committed for it.
            usb1StatusProp.setValue(USBPortStatusProperty.RE_ENABLE);
            usb1StatusProp.commit();
        }

        // enable the USB2 port
        if (usb2StatusProp.isShutdown()) {
            usb2StatusProp.setValue(USBPortStatusProperty.RE_ENABLE);
            usb2StatusProp.commit();
        }
    }

    /**
     * Call this API to display a Volume Slider.
     */
    public void showVolumeSlider(boolean isIconPresent, int maxNumberOfIncrements, int incrementsToDisplay) {
        // Example: maxNumberOfIncrements 15, incrementsToDisplay 8 and an icon give a slider
        // showing 8 of 15 with the 2000 timeout and icon flag 1. Without an icon the last argument
        // is 0.
        final SLNotification notif = new SLNotification(0, maxNumberOfIncrements, incrementsToDisplay
                / VOLUME_STEP_MULTIPLIER, VOLUME_RINGER_DISPLAY_TIMEOUT, isIconPresent ? 1 : 0);

        notifier.startToastNotification(notif);
    }

    /*
     * Displays a toast saying that the feature is disabled.
     */
    public void showFeatureIsDisabledToast() {
        // The same toast shape as showRemoteVolumeNotSupportedHud, with the admin-disabled phrase
        // instead.
        final SLNotification notif = new SLNotification(1, 5000, PhraseTags.getPhraseText(PhraseTags.FUNCTIONALTY_DISABLED_BY_ADMIN), "", 5);

        notifier.startToastNotification(notif);
    }

    /**
     * Does nothing on devices without HFP support. Otherwise it asks the adapter for the link id
     * of the connected phone, where -1 means none was found, and only then sends the level.
     * Example: slid 3 and volume 10 sends 10 on link 3.
     */
    public void setBtHfuVolume(int volume) {
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            int bt_hfu_slid = EmbraceCcAdapter.getInstance().findConnectedPhoneServiceLinkIDFromAccessory();

            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "send volume level to phone slid =  " + bt_hfu_slid);
            if (bt_hfu_slid != -1) {
                jniNativeBt.btHfuSendVolume(bt_hfu_slid, volume);
            }
        }
    }

    /**
     * The current volume is owned by MediaControl. This method only passes the value on.
     */
    public void setCurrentVolume(int volume) {
        mediaControl.setCurrentVolume(volume);
    }

    public void syncVolumeToSmartPhone() {
        mediaControl.syncVolumeToSmartPhone();
    }

    /**
     * Remove any MSUI prompts that could be up.
     */
    protected final void removeMSUIPrompts() {
        // Does nothing when the application is not in focus. Otherwise lowering it fully takes its
        // prompts off screen.
        if (isInFocus()) {
            lowerFully();
        }
    }

    public void startEHOOKRinger(int type, int ringerId, int slid) {
        mediaControl.startEHOOKRinger(type, ringerId, slid);
    }

    public void stopEHOOKRinger(int type, int ringerId, int slid) {
        mediaControl.stopEHOOKRinger(type, ringerId, slid);
    }

    public int getCameraExposure() {
        return mediaControl.getCameraExposure();
    }

    /**
     * Removes the headset-switch prompt only while it is the current top component. If another
     * popup has been placed on top since, the prompt is left in place.
     */
    public void removePromptToChangeHeadsets() {
        if (overviewModel.topComponent != null && overviewModel.topComponent.equals(promptToChangeHeadsetsModel)) {

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "RemovePromptToChangeHeadsets",
                        "Remove Child PromptToChangeHeadsets");
            }
            overviewModel.removeChild(promptToChangeHeadsetsModel);
        }
    }

    public void PromptToChangeHeadsets() {

        // The message is built from the name of the currently connected Bluetooth headset, fetched
        // through the static instance rather than this.
        final String message = PhraseTags.BTHDST_SWITCH_TXT_S.toString(getInstance().getConnectedBTHeadsetName());

        // The prompt is stored in the field so removePromptToChangeHeadsets can find it later. The
        // softkeys are No at index 1 and Yes at index 2, with index 0 reserved for the popup menu.
        promptToChangeHeadsetsModel = new SLAlertModel(PhraseTags.getPhraseText(PhraseTags.SWITCH_TO), message) {

            /*
             * (non-Javadoc)
             *
             * @see cip.comp.SLAlertModel#getFeatures()
             */
            protected Feature[] getFeatures() {
                Feature feature[] = new Feature[3];
                feature[0] = null; // 1st feature is for popup menu
                feature[1] = Features.createApplicationFeature(Features.NO);
                feature[1].setMode(0);
                feature[2] = Features.createApplicationFeature(Features.YES);
                return feature;
            }

            protected void initialize() {
                super.initialize();
                // Initializing the prompt also asks MediaControl to set the audio path. Showing
                // the prompt therefore reapplies routing before the user answers.
                mediaControl.setAudioPath();
            }

            public void performDefaultAction() {
                /*
                 * User clicked Yes: make the BT headset the default and switch
                 * headsets
                 */
                setNewDefaultHeadsetToBeBT();
                // The Bluetooth headset is made the default before the switch runs, and only then
                // does the prompt remove itself.
                switchHeadsets();
                removeMe();
            }

            protected void featureInvoked(Feature feature, int featureId) {
                // Yes takes the same path as the default action. No only closes the prompt and
                // changes no headset setting. Any other feature is ignored.
                if (feature.getData().equals(Features.YES)) {
                    this.performDefaultAction();
                }
                if (feature.getData().equals(Features.NO)) {
                    removeMe();
                }
            }
        };
        new SLComponentView(promptToChangeHeadsetsModel, new SLFullDisplay(""));
        overviewModel.setTopComponent(promptToChangeHeadsetsModel);

        raise();
    }

    /**
     * Returns false at once when no call UI model exists, and in that case the flag property is
     * neither read nor reset.
     */
    public boolean showToastWhenBtHeadsetAnswerHFUCall() {
        final CallUiModel callUIModel = CallUi.getCallUIModel();
        if (callUIModel == null) {
            return false;
        }

        // A missing flag property counts as enabled, which matches the default created in
        // myAppLoad.
        boolean enableToast = true;
        BooleanProperty btFirstAnswerEnabledProp = null;
        if (SystemManager.getPropertyManager().propertyExists(
                "device.settings.mediamanager.btheadsetanswertoastenabled")) {
            btFirstAnswerEnabledProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.mediamanager.btheadsetanswertoastenabled");
            enableToast = btFirstAnswerEnabledProp.getValue();
        }

        TraceDefaults.traceInterface.info(getClass().getName(), "showToastWhenBtHeadsetAnswerHFUCall",
                "enableToast=" + enableToast);

        // A toast is wanted only when there is an active or alerting HFU call and the Bluetooth
        // headset is the current audio path.
        final boolean bNeedToast = callUIModel.getLineListModel().hasActiveorAlertingHFUCall()
                && callUIModel.isBtHeadsetCurrentAudio();

        // The toast is shown only when it is both wanted and enabled. The return value still
        // reports whether it was wanted, even if the flag suppressed it.
        if (bNeedToast && enableToast) {
            callUIModel.notifyDisplayHFUCallnotAnsweredbyBTHeadset();
        } else {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "showToastWhenBtHeadsetAnswerHFUCall()",
                        "not the case, does not show toast.");
            }
        }

        // reset to true if needed.
        if (!enableToast && btFirstAnswerEnabledProp != null) {
            btFirstAnswerEnabledProp.setValue(true);
        }

        return bNeedToast;
    }

    /**
     * True only when the call bridge reports an active call and no fake-hold call, with 2000
     * passed as the wait argument to each query. A missing adapter or proxy, or either exception,
     * gives false. Exceptions are logged and not rethrown.
     */
    public boolean bIshfuCall() {
        if (EmbraceCcAdapter.getInstance() != null && EmbraceCcAdapter.getInstance().getCCBridgeProxy() != null) {
            try {
                return EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasActiveCall(2000)
                        && (!EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasFakeHoldCall(2000));
            } catch (CallControlBridgeException e) {
                TraceDefaults.traceInterface.printStackTrace(e);
            } catch (MethodCanceledException e) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
        return false;
    }

    /**
     * Also false on devices without HFP support, because the try block then falls through without
     * returning. Ringing only counts when the adapter's in-band value equals 1.
     */
    public boolean bIsHfuInbandRinging() {
        if (EmbraceCcAdapter.getInstance() != null && EmbraceCcAdapter.getInstance().getCCBridgeProxy() != null) {
            try {
                if (DeviceOtherCapabilities.supportsBtHFP())
                    return EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasRingInCall(2000)
                            && EmbraceCcAdapter.getInstance().getmInBandValue() == 1;
            } catch (CallControlBridgeException e) {
                TraceDefaults.traceInterface.printStackTrace(e);
            } catch (MethodCanceledException e) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
        return false;

    }

    /**
     * Asks whether to save the Bluetooth device at the given address. Yes and No both publish
     * return type 3 with value 1 or 0 and the address in data2. A Bluetooth or HFU shutdown closes
     * it without writing an answer.
     */
    public class BtConfirmSaveModel extends SLAlertModel implements IPropertyListener {
        private String macaddr;
        BtReturnProperty btReturn;
        private BluetoothHFUProperty hfuProp = null;
        private BluetoothEnabledProperty btProp = null;

        /**
         * s is the device address. s1 and s2 go to SLAlertModel in that order.
         */
        public BtConfirmSaveModel(String s, String s1, String s2) {
            super(s1, s2);
            macaddr = s;

        }

        /**
         * Property callbacks reach this model through a proxy created on the application's queue
         * manager, not directly. Listening starts only when the alert initializes, and dispose
         * removes the same two listeners and the proxy.
         */
        protected void initialize() {
            super.initialize();

            btReturn = (BtReturnProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.btreturnvalue");
            hfuProp = (BluetoothHFUProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.bthfu");
            btProp = (BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.bluetooth");
            propertyListener = getApplicationProxy().getQueueManager().createProxy(
                    new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bthfu");
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bluetooth");

        }

        protected void featureInvoked(Feature feature, int featureId) {
            // Both branches are checked, and each ends in removeMe, so one softkey press produces
            // exactly one answer.
            if (feature.getData().equals(Features.YES)) {
                this.performDefaultAction();
            }
            if (feature.getData().equals(Features.NO)) {
                btReturn.setReturnType(3);
                btReturn.setReturnValue(0);
                btReturn.SetData2(macaddr);
                btReturn.setPropertyChanged();
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "popup BT Alert  BTPBAPFIRSTALERT return  type =  " + btReturn.getReturnType());
                removeMe();
            }
        }

        protected Feature[] getFeatures() {
            Feature feature[] = new Feature[3];
            feature[0] = null;
            feature[1] = Features.createApplicationFeature(Features.NO);
            feature[1].setMode(0);
            feature[2] = Features.createApplicationFeature(Features.YES);
            return feature;
        }

        public void performDefaultAction() {

            // The return fields are filled in before setPropertyChanged, so listeners see the
            // whole answer (type 3, value 1 and the address) at once.
            btReturn.setReturnType(3);
            btReturn.setReturnValue(1);
            btReturn.SetData2(macaddr);
            btReturn.setPropertyChanged();
            removeMe();
        }

        /**
         * Only a change to false on either property closes the alert. The property object cached
         * in initialize is read, not the one passed in, and the key names decide which one is
         * checked.
         */
        public void propertyChanged(Property property) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "BtConfirmSaveModel propertyChanged"
                        + property.getName());
            if (property.getName().equals("device.settings.accessories.bthfu")) {
                if (!hfuProp.getEnabled()) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "BtConfirmSaveModel hfu/bt turned off and close alert");
                    removeMe();
                }
            } else if (property.getName().equals("device.settings.accessories.bluetooth")) {
                if (!btProp.getEnabled()) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "BtConfirmSaveModel hfu/bt turned off and close alert");
                    removeMe();
                }
            }

        }

        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }

        /**
         * Releases exactly the two listeners and the proxy that initialize registered.
         */
        protected void dispose() {
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bthfu");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bluetooth");
            getApplicationProxy().getQueueManager().removeProxy(propertyListener);

        }

        protected Timer confirmTimer = null;
        private InterfaceProxy propertyListener;

    }

    /**
     * Asks the user to confirm a Bluetooth request on link btslid. Answers are published as return
     * type 2 with value 1 or 0 and the link id in data1. Unlike the other two alerts, it also has
     * a confirm timer, and dispose sends a refusal when no answer has been recorded.
     */
    public class BtConfirmReqModel extends SLAlertModel implements ITimerListener, IPropertyListener {
        int btslid;

        public BtConfirmReqModel(int slid, String s1, String s2) {
            // The strings are passed to SLAlertModel in reverse parameter order: s2 first, then
            // s1.
            super(s2, s1);
            btslid = slid;

        }

        protected void initialize() {
            super.initialize();

            btReturn = (BtReturnProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.btreturnvalue");

            theConfirmTimerDispatcher = new ITimerListener.Dispatcher(this);
            theConfirmTimerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY,
                    theConfirmTimerDispatcher);
            // The timer is bound to a listener proxy subscribed on the application. When it fires,
            // timerFired closes the alert.
            confirmTimer = new Timer(theConfirmTimerProxy, 60 * 1000, "BTConfirmTimer");
            hfuProp = (BluetoothHFUProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.bthfu");
            btProp = (BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.bluetooth");
            propertyListener = getApplicationProxy().getQueueManager().createProxy(
                    new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bthfu");
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bluetooth");

        }

        protected void featureInvoked(Feature feature, int featureId) {
            if (feature.getData().equals(Features.YES)) {
                this.performDefaultAction();
            }
            if (feature.getData().equals(Features.NO)) {
                btReturn.setReturnType(2);
                btReturn.setReturnValue(0);
                btReturn.setData1(btslid);
                btReturn.setPropertyChanged();
                // replySent is set before removeMe so that dispose, which runs during removal,
                // does not publish a second answer.
                replySent = true;
                removeMe();
            }
        }

        protected Feature[] getFeatures() {
            Feature feature[] = new Feature[3];
            feature[0] = null;
            feature[1] = Features.createApplicationFeature(Features.NO);
            feature[1].setMode(0);
            feature[2] = Features.createApplicationFeature(Features.YES);
            return feature;
        }

        public void performDefaultAction() {
            btReturn.setReturnType(2);
            btReturn.setReturnValue(1);
            btReturn.setData1(btslid);
            btReturn.setPropertyChanged();
            replySent = true;
            removeMe();
        }

        /**
         * Being paused closes the request. If the user has not answered, dispose then publishes
         * value 0, so leaving the screen counts as a refusal.
         */
        protected void pauseMe() {
            super.pauseMe();
            removeMe();
        }

        /**
         * Sets replySent without writing any return fields. A timeout therefore closes the alert
         * and dispose publishes nothing, unlike a pause or a Bluetooth shutdown, which both
         * publish value 0.
         */
        public void timerFired(Timer timer) {
            confirmTimer.cancel();
            replySent = true;
            removeMe();
        }

        public void timerCanceled(Timer timer) {
        }

        /**
         * Disabling HFU or Bluetooth closes the alert. Because replySent is still false, dispose
         * then publishes a refusal for btslid.
         */
        public void propertyChanged(Property property) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "BtConfirmReqModel propertyChanged"
                        + property.getName());
            if (property.getName().equals("device.settings.accessories.bthfu")) {
                if (!hfuProp.getEnabled()) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "BtConfirmReqModel hfu/bt turned off and close alert");
                    removeMe();
                }
            } else if (property.getName().equals("device.settings.accessories.bluetooth")) {
                if (!btProp.getEnabled()) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "BtConfirmReqModel hfu/bt turned off and close alert");
                    removeMe();
                }
            }

        }

        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }

        /**
         * Fallback answer: if neither key, timer nor earlier step set replySent, value 0 is
         * published for this link. The timer and its proxy are then nulled after release, so a
         * second dispose skips those steps.
         */
        protected void dispose() {

            if (!replySent) {
                btReturn.setReturnType(2);
                btReturn.setReturnValue(0);
                btReturn.setData1(btslid);
                btReturn.setPropertyChanged();

            }
            if (confirmTimer != null) {
                confirmTimer.cancel();
                confirmTimer = null;
            }
            if (theConfirmTimerProxy != null) {
                getApplicationProxy().unsubscribe(theConfirmTimerProxy);
                theConfirmTimerProxy = null;
            }
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bthfu");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bluetooth");
            getApplicationProxy().getQueueManager().removeProxy(propertyListener);
            super.dispose();

        }

        protected Timer confirmTimer = null;

        private ITimerListener.Dispatcher theConfirmTimerDispatcher;
        private ITimerListener.Proxy theConfirmTimerProxy;
        private BtReturnProperty btReturn;
        /**
         * Records whether an answer, or a deliberate silence on timeout, is already settled, and
         * guards the fallback refusal in dispose.
         */
        private boolean replySent = false;
        private BluetoothHFUProperty hfuProp = null;
        private BluetoothEnabledProperty btProp = null;
        private InterfaceProxy propertyListener;
    }

    /**
     * Confirms a save for the device address CurMac. It publishes return type 1 with value 1 or 0
     * and the address in data2, and closes without answering if HFU or Bluetooth is disabled.
     */
    public class BtCPBAPSaveConfirmModel extends SLAlertModel implements IPropertyListener {
        private String CurMac;
        private BtReturnProperty btReturn;
        private BluetoothHFUProperty hfuProp = null;
        private BluetoothEnabledProperty btProp = null;

        public BtCPBAPSaveConfirmModel(String macaddr, String s1, String s2) {
            // The strings are passed to SLAlertModel in reverse parameter order: s2 first, then
            // s1.
            super(s2, s1);
            CurMac = macaddr;
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "received alert in MediaControlUI " + CurMac);

        }

        protected void initialize() {
            super.initialize();
            btReturn = (BtReturnProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.btreturnvalue");
            // listen for hfu and bt properties
            hfuProp = (BluetoothHFUProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.bthfu");
            btProp = (BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.bluetooth");
            // The same queued-listener setup as the other two alerts, registered on the HFU and
            // Bluetooth keys and released in dispose.
            propertyListener = getApplicationProxy().getQueueManager().createProxy(
                    new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bthfu");
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bluetooth");

        }

        protected void featureInvoked(Feature feature, int featureId) {
            if (feature.getData().equals(Features.YES)) {
                this.performDefaultAction();
            }
            if (feature.getData().equals(Features.NO)) {
                // No publishes value 0 with return type 1 and the address, then closes. Yes goes
                // through performDefaultAction with value 1.
                btReturn.setReturnType(1);
                btReturn.setReturnValue(0);
                btReturn.SetData2(CurMac);
                btReturn.setPropertyChanged();
                removeMe();
            }
        }

        protected Feature[] getFeatures() {
            Feature feature[] = new Feature[3];
            feature[0] = null;
            feature[1] = Features.createApplicationFeature(Features.NO);
            feature[1].setMode(0);
            feature[2] = Features.createApplicationFeature(Features.YES);
            return feature;
        }

        public void performDefaultAction() {
            btReturn.setReturnType(1);
            btReturn.setReturnValue(1);
            btReturn.SetData2(CurMac);
            btReturn.setPropertyChanged();
            removeMe();
        }

        /**
         * Closes the alert only when the changed property is now disabled. Enabling either one
         * leaves it open.
         */
        public void propertyChanged(Property property) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "BtCPBAPSaveConfirmModel propertyChanged"
                        + property.getName());
            if (property.getName().equals("device.settings.accessories.bthfu")) {
                if (!hfuProp.getEnabled()) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "BtCPBAPSaveConfirmModel hfu/bt turned off and close alert");
                    removeMe();
                }
            } else if (property.getName().equals("device.settings.accessories.bluetooth")) {
                if (!btProp.getEnabled()) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "BtCPBAPSaveConfirmModel hfu/bt turned off and close alert");
                    removeMe();
                }
            }

        }

        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }

        /**
         * Removes both listeners and the proxy before handing over to the superclass's dispose.
         */
        protected void dispose() {
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bthfu");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bluetooth");
            getApplicationProxy().getQueueManager().removeProxy(propertyListener);
            super.dispose();

        }

        private InterfaceProxy propertyListener;
    }

}
