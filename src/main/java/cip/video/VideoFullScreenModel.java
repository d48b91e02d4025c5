package cip.video;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IUserActivityListener;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallSecurity;
import cip.callui.CallUi;
import cip.callui.CallUiChildIF;
import cip.callui.SessionItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.CaptureSession;
import cip.sipcc.FeatureKeyHandler;
import cip.skin.ImageResource;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.KeyAction;

import com.cisco.sessionapi.SessionEvent;

import java.util.ArrayList;
import java.util.List;

public class VideoFullScreenModel extends SLComponentModel
    implements IPropertyListener, CallUiChildIF, ISessionListener {
    private static final String SOFTKEY_IDLE_TIMER = "SoftkeyIdleTimer";
    private static final String NAVIGATION_TIMER = "NavigationTimer";
    private static final String NAV_ARROW_TIMER = "NavArrowTimer";
    private static final int SOFTKEY_IDLE_TIMEOUT = 10 * 1000;
    private static final int NAVIGATION_TIMEOUT = 100;
    private static final int NAV_ARROW_TIMEOUT = 5 * 1000;
    private int callNumber = 0;
    private SessionItemModel session;
    private int callReference = 0;
    private IPropertyListener.Proxy propertyListener;
    private ISessionListener.Proxy sessionListener;
    private IVideoListener.Proxy videoProxy;
    private ITimerListener.Proxy timerProxy;
    private IUserActivityListener.Source userActivityManager;
    private IUserActivityListener.Proxy activityLsnr;
    private Timer softkeyIdleTimer = Timer.NULL_TIMER;
    private Timer navigationTimer = Timer.NULL_TIMER;
    private Timer navArrowTimer = Timer.NULL_TIMER;
    private Feature[] features;
    private Feature pipFeature;
    private Feature swapFeature;
    private Feature featurePark;
    private BooleanProperty videoMutedProperty;
    private IntegerProperty pipLocationProperty;
    private PipProperty pipProperty;
    private BooleanProperty selfviewExistedProperty;
    private BooleanProperty callPreservationProperty;
    /**
     * Gfx window ids of the PIP and
     * the full screen video.
     */
    private int pipWindow = 1;
    private int fullScreenWindow = 2;
    private int fullScreenX;
    private int fullScreenY;
    private int fullScreenWidth;
    private int fullScreenHeight;
    /**
     * Resolution of video
     */
    private int decodeResolutionWidth;
    private int decodeResolutionHeight;
    private int selfviewResolutionWidth;
    private int selfviewResolutionHeight;
    private NavigationKey repeatedKey;
    private boolean videoSoftkeyBarVisibility = false;
    private boolean navArrowVisible;
    private boolean videoVisible;
    private boolean captureSessionStarted = false;
    private int videoAvail = 0;
    private CallSecurity videoSecured = CallSecurity.UNKNOWN_CALL_SECURITY;
    private ITimerListener theTimerListener = new ITimerListener() {
        public void timerFired(Timer view) {
            // Locks this anonymous listener, not the model. It only keeps timer callbacks from
            // running over each other.
            synchronized (this) {
                if (view.timerName.equals(SOFTKEY_IDLE_TIMER)) {
                    hideSoftkey();
                } else if (view.timerName.equals(NAVIGATION_TIMER)) {
                    // Each tick repeats one step for the held key. A null repeatedKey, set after
                    // release, does nothing in processNavigationKey.
                    processNavigationKey(repeatedKey);
                } else if (view.timerName.equals(NAV_ARROW_TIMER)) {
                    hideNavArrow();
                }
            }
        }

        public void timerCanceled(Timer view) {
        }
    };
    private IUserActivityListener userActivity = new IUserActivityListener() {

        public void userActive(Integer eventType, Integer keyCode, KeyAction action) {
            // Trap the User Activity to display the Softkey
            if (getApplicationProxy().isAppInFocus() && highlited) {
                if (isValidKey(eventType, action)) {
                    invokeSoftkey();
                }
            }
        }

        private boolean isValidKey(int eventType, KeyAction action) {
            boolean valid = false;

            debug("userActive.isValidKey", new StringBuffer().append("eventType =  ").append(eventType).append(" theKeyAction = ").append(action.toString()).toString());

            // Only key releases are considered
            if (action != KeyAction.UP) {
                return valid;
            }

            if (eventType == IUserActivityListener.ACTIVITY_TYPE_SOFTKEY.intValue()) {
                valid = true;  //Softkey UP is valid
            }

            debug("userActive.isValidKey", new StringBuffer().append("eventType =  ").append(eventType).append(" isValidKey = ").append(valid).toString());
            return valid;
        }
    };

    /**
     * Constructor.
     *
     * @param callNumber the assigned number of the Session.
     */
    public VideoFullScreenModel(int callNumber) {
        super("VideoFullScreen");
        this.callNumber = callNumber;
    }

    /**
     * Initialize the VideoFullScreenModel
     */
    protected void initialize() {
        // Create Proxies
        propertyListener = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);
        sessionListener = (ISessionListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new ISessionListener.Dispatcher(this),
                ISessionListener.FAMILY);

        // Get Proxy to VideoMuted Property
        videoMutedProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.videomutestate");

        // Get Proxy to PIP Property
        pipLocationProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.preferences.video.piplocation");
        pipProperty = (PipProperty) SystemManager.getPropertyManager().getProperty("device.preferences.video.pip");

        // Get Selfview Existed Property
        selfviewExistedProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.preferences.video.selfviewexisted");

        // Get Call Preservation Status
        callPreservationProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
        // Add Property Handlers
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.mediamanager.videomutestate");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.preferences.video.selfviewexisted");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.callpreservationisactive");

        // Get Video Proxy
        videoProxy = (IVideoListener.Proxy) SystemManager.getService(videoListenerClass == null ? (videoListenerClass = classForName("cip.video.IVideoListener")) : videoListenerClass).getInterface(videoListenerClass == null ? (videoListenerClass = classForName("cip.video.IVideoListener")) : videoListenerClass);

        // Create Proxy to Timer Events
        timerProxy = (ITimerListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new ITimerListener.Dispatcher(theTimerListener), ITimerListener.FAMILY);

        // Init Full Screen dimensions
        // Position
        fullScreenX = 0;
        fullScreenY = 0;
        // The full screen rect is fixed at 800x480 from the origin. The PIP limits in the
        // navigation methods lie within it.
        fullScreenWidth = 800;
        fullScreenHeight = 480;

        // Get Internal State

        // Get CallFeature
        session = CallUi.getCallUIModel().getSession(new Integer(callNumber));
        // The session for callNumber must already exist, since its handle and call feature are
        // read here without checks.
        callReference = session.getCallHandle().getCallReference();

        // Get Video Resolution
        decodeResolutionWidth = session.getCallFeature().getResolutionWidthRx();
        decodeResolutionHeight = session.getCallFeature().getResolutionHeightRx();

        // Video/Audio-only mode
        videoAvail = session.getCallFeature().getVideoAvail();

        // Initialize Features
        initializeFeatures();

        // Capture video is shown only when no selfview exists elsewhere. activate uses the same
        // check.
        if (!selfviewExistedProperty.getValue()) {
            videoVisible = true;
        }

        if (isPipVisible()) {
            navArrowVisible = true;
        }

        // This restores a swap already recorded on the session, so reopening the screen keeps the
        // earlier layout.
        if (isVideoToggled()) {
            // Swap Gfx Wins if currently flagged
            pipWindow = 2;
            fullScreenWindow = 1;
        }

        // Create Idle Timer
        softkeyIdleTimer = new Timer(timerProxy, SOFTKEY_IDLE_TIMER);
        navigationTimer = new Timer(timerProxy, NAVIGATION_TIMER);
        //The arrow will be shown for a few seconds and then hide
        navArrowTimer = new Timer(timerProxy, NAV_ARROW_TIMER);

        //Get the IUserActivityListener service source
        userActivityManager = (IUserActivityListener.Source) SystemManager.getService(userActivityClass == null ? (userActivityClass = classForName("cip.app.IUserActivity")) : userActivityClass).getInterface(userActivityListenerSourceClass == null ? (userActivityListenerSourceClass = classForName("cip.app.IUserActivityListener$Source")) : userActivityListenerSourceClass);

        //Get the IUserActivityListener Proxy
        activityLsnr = (IUserActivityListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IUserActivityListener.Dispatcher(userActivity), IUserActivityListener.FAMILY);

        //Add the IUserActivityListener into the service source
        userActivityManager.addListener(activityLsnr, userActivityListenerClass == null ? (userActivityListenerClass = classForName("cip.app.IUserActivityListener")) : userActivityListenerClass);

        // Setup dynamic Features
        setDynamicFeatures(getFeatures());
    }

    /**
     * Activate the User Interface
     */
    protected void activate() {
        super.activate();
        // Create and Show Gfx windows
        showRemoteVideo(true);
        if (!selfviewExistedProperty.getValue()) {
            showCaptureVideo(true);
        }

        // Start Idle Timer
        invokeSoftkey();

        if (isPipVisible()) {
            startNavArrowTimer();
        }
    }

    /**
     * Show remote video in either the PIP or Full Screen
     * windows depending on the video window state
     *
     * @param show turn on/off remote video window
     */
    private void showRemoteVideo(boolean show) {
        if (isVideoToggled()) {
            // modifyVideoSink takes height before width. Every call in this class passes them in
            // that order.
            videoProxy.modifyVideoSink(callReference, pipWindow, pipProperty.x, pipProperty.y, pipProperty.height, pipProperty.width, ((show && isPipVisible()) ? 1 : 0));
        } else {
            // Create and Show Gfx windows
            videoProxy.modifyVideoSink(callReference, fullScreenWindow, fullScreenX, fullScreenY, fullScreenHeight, fullScreenWidth, (show ? 1 : 0));
        }
    }

    /**
     * Show capture video in either the PIP or Full Screen
     * windows depending on the video window state
     *
     * @param show turn on/off capture video window
     */
    private void showCaptureVideo(boolean show) {
        if (show) {
            // captureSessionStarted keeps a repeated show from creating a second session or adding
            // the listener twice. The session is created and the listener added before the sink is
            // set up. It is started only after that.
            if (!captureSessionStarted) {
                videoProxy.createCaptureSession();
                videoProxy.addListener(sessionListener);
            }
            if (!isVideoToggled()) {
                videoProxy.modifyVideoSink(callReference, pipWindow, pipProperty.x, pipProperty.y, pipProperty.height, pipProperty.width, (isPipVisible() ? 1 : 0));
            } else {
                // This branch runs only when show is true, so the sink is always switched on here.
                videoProxy.modifyVideoSink(callReference, fullScreenWindow, fullScreenX, fullScreenY, fullScreenHeight, fullScreenWidth, (show ? 1 : 0));
            }
            if (!captureSessionStarted) {
                videoProxy.startCaptureSession();
                captureSessionStarted = true;
            }
        } else {
            // The capture video sits in whichever window remote video does not use. So when
            // toggled it is the full screen window that is turned off, and otherwise the PIP.
            if (isVideoToggled()) {
                videoProxy.modifyVideoSink(callReference, fullScreenWindow, fullScreenX, fullScreenY, fullScreenHeight, fullScreenWidth, 0);
            } else {
                videoProxy.modifyVideoSink(callReference, pipWindow, pipProperty.x, pipProperty.y, pipProperty.height, pipProperty.width, 0);
            }
            // Stopping capture also drops the session listener and clears the flag, so a later
            // show builds a fresh session.
            if (captureSessionStarted) {
                videoProxy.removeListener(sessionListener);
                videoProxy.closeCaptureSession();
                captureSessionStarted = false;
            }
        }
    }


    /**
     * Redraw PIP video.  Called when position changed.
     */
    private void processPip() {
        debug("processPip", new StringBuffer().append("pip: loc=").append(pipLocationProperty.getValue()).append(", x=").append(pipProperty.x).append(", y=").append(pipProperty.y).toString());
        videoProxy.modifyVideoSink(callReference, pipWindow, pipProperty.x, pipProperty.y, pipProperty.height, pipProperty.width, (isPipVisible() ? 1 : 0));
    }

    /**
     * Initialize the model features.
     */
    private void initializeFeatures() {
        List f = new ArrayList();
        Feature endFeature = CallControlFeature.END.copy();
        endFeature.setEnabled(true);
        f.add(endFeature);
        f.add(Features.createApplicationFeature(Features.HIDE_VIDEO));
        pipFeature = createPipFeature();
        f.add(pipFeature);
        featurePark = CallControlFeature.PARK.copy();
        featurePark.setEnabled(true);
        f.add(featurePark);
        swapFeature = Features.createApplicationFeature(Features.SWAP);
        f.add(swapFeature);
        features = (Feature[]) f.toArray(new Feature[0]);
    }

    /**
     * pip softkey.
     *
     * @return a pip featurs object
     */
    private Feature createPipFeature() {
        Feature f = Features.createApplicationFeature(Features.PIP);
        f.setIcon(ImageResource.SOFTKEY_THUMB_BOTTOM_RIGHT_WHITE.getPath());
        f.setDisabledIcon(ImageResource.SOFTKEY_THUMB_BOTTOM_RIGHT_DISABLED.getPath());
        f.setRtl(false);
        return f;
    }

    /**
     * Invoked by Container when this model is resumed.
     */
    protected void resumeMe() {
        showSoftkeyBar(videoSoftkeyBarVisibility);
        super.resumeMe();
    }

    /**
     * Invoked by Container when this model is paused.
     */
    protected void pauseMe() {
        // While paused the normal softkey bar is shown. resumeMe restores this model's own bar
        // state.
        showSoftkeyBar(true);
        super.pauseMe();
    }

    /**
     * Invoked by the Container when this model input focus has changed.
     *
     * @param view the invoking view
     */
    protected void highlite(String view) {
        showSoftkeyBar(videoSoftkeyBarVisibility);
        super.highlite(view);
    }

    /**
     * Dispose of this Model
     */
    protected void dispose() {
        // callNumber is cleared first, so property events that arrive during teardown are ignored.
        callNumber = 0;
        showSoftkeyBar(true);

        // Destroy Gfx windows
        showRemoteVideo(false);
        // Sinks are turned off and capture closed before the proxies are removed, since the
        // session listener is one of them.
        showCaptureVideo(false);

        // Remove Property Listeners
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.mediamanager.videomutestate");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.preferences.video.selfviewexisted");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.callpreservationisactive");

        //Destroy Listeners
        userActivityManager.removeListener(activityLsnr, userActivityListenerClass == null ? (userActivityListenerClass = classForName("cip.app.IUserActivityListener")) : userActivityListenerClass);

        // Destroy Proxies
        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        getApplicationProxy().getQueueManager().removeProxy(sessionListener);
        getApplicationProxy().getQueueManager().removeProxy(timerProxy);
        getApplicationProxy().getQueueManager().removeProxy(activityLsnr);

        // Cancel Timer
        if (softkeyIdleTimer != null) {
            softkeyIdleTimer.cancel();
            softkeyIdleTimer = null;
        }

        if (navigationTimer != null) {
            navigationTimer.cancel();
            navigationTimer = null;
        }

        if (navArrowTimer != null) {
            navArrowTimer.cancel();
            navArrowTimer = null;
        }

        super.dispose();
    }

    /**
     * Invokes action associated with the specified feature.
     *
     * @param feature Feature to invoke; assumed to belong to this model.
     * @param type the input type.
     */
    protected void featureInvoked(Feature feature, int type) {
        if (feature instanceof CallControlFeature) {
            deferFeature(feature, type);
        } else if (feature instanceof ApplicationFeature) {
            // Hiding marks the session before this model is removed. The session can then tell
            // that video was hidden on purpose.
            if (feature.getData().equals(Features.HIDE_VIDEO)) {
                session.setVideoHidden(true);
                closeFeature(true);
                if (CallUi.getCallUIModel().isEnhancedLineMode()) {
                    CallUi.getCallUIModel().getCallUiChildManager().openOnHookDialing();
                }
            } else if (feature.getData().equals(Features.PIP)) {
                setNextPipLocation();
                // The icons change with the new location, so the feature array is refreshed after
                // the location is stepped.
                features = getFeatures();
                processPip();

            } else if (feature.getData().equals(Features.SWAP)) {
                swap();
            }
        }
    }

    /**
     * Performs the user's requested 'default' action for this model.
     * <p>
     * Delegates to the parent model, if any.
     */
    public void performDefaultAction() {
        if (hasParent()) {
            getParent().performDefaultAction();
        }
    }

    /**
     * Set the next Pip Location.
     */
    private void setNextPipLocation() {
        int pipLocation = pipLocationProperty.getValue();
        // The location cycles 0..4 and wraps to 0. For example, 3 becomes 4 and 4 becomes 0. Any
        // value of 4 or more restarts at 0.
        if (pipLocation >= 4) {
            pipLocation = 0;
        } else {
            pipLocation++;
        }
        pipLocationProperty.setValue(pipLocation);
        pipLocationProperty.commit();
        pipProperty.resetPipOffsets(pipLocation);

        // Every non-zero location counts as visible, including 4. The arrow is restarted on each
        // step and only cancelled when the PIP goes back to 0.
        if (pipLocation > 0) {
            if (!navArrowVisible) {
                navArrowVisible = true;
            }
            startNavArrowTimer();
        } else {
            if (navArrowVisible) {
                navArrowVisible = false;
                navArrowTimer.cancel();
            }
        }

        notifyUpdateToView(908);

        debug("setNextPipLocation", new StringBuffer().append("pipProperty.x=").append(pipProperty.x).append("--pipProperty.y=").append(pipProperty.y).append("--pipProperty.originalY=").append(pipProperty.originalY).append("--pipLocationProperty.getValue()=").append(pipLocationProperty.getValue()).toString());
    }

    /**
     * Swap PIP and Full Screen Windows.
     */
    private void swap() {
        // Pause Capture SOurce
        videoProxy.pauseCaptureSession();

        // Turn off current video windows
        videoProxy.modifyVideoSink(callReference, fullScreenWindow, fullScreenX, fullScreenY, fullScreenHeight, fullScreenWidth, 0);
        videoProxy.modifyVideoSink(callReference, pipWindow, pipProperty.x, pipProperty.y, pipProperty.height, pipProperty.width, 0);

        // Swap windows
        int pw = fullScreenWindow;
        // Only the window ids swap. Coordinates stay with the role, so the full screen rect always
        // goes to fullScreenWindow.
        fullScreenWindow = pipWindow;
        pipWindow = pw;

        // Reflag Video Window
        setVideoToggled();
        notifyUpdateToView(906);

        debug("swap", new StringBuffer().append("fullScreenWindow=").append(fullScreenWindow).append(", pipWindow=").append(pipWindow).toString());

        // Place window on the top
        videoProxy.modifyVideoSink(callReference, fullScreenWindow, fullScreenX, fullScreenY, fullScreenHeight, fullScreenWidth, 1);
        videoProxy.modifyVideoSink(callReference, pipWindow, pipProperty.x, pipProperty.y, pipProperty.height, pipProperty.width, (isPipVisible() ? 1 : 0));

        // Resume Capture Source
        videoProxy.startCaptureSession();
    }

    /**
     * Flag in the session whether the video windows are swapped.
     */
    private void setVideoToggled() {
        // The PIP starts as window 1. Holding window 2 therefore means the windows are swapped,
        // and the session flag follows the ids.
        if (pipWindow == 2) {
            session.setVideoToggled(true);
        } else {
            session.setVideoToggled(false);
        }
    }

    /**
     * Is the PIP visible.
     *
     * @return true if pip is visible
     */
    public boolean isPipVisible() {
        // Location 0 hides the PIP. Any positive value shows it.
        return pipLocationProperty.getValue() > 0;
    }

    /**
     * Return the X coordinate of the pip.
     *
     * @return pip x
     */
    protected int getPipX() {
        return pipProperty.x;
    }

    /**
     * Return the Y coordinate of the pip.
     *
     * @return pip y
     */
    protected int getPipY() {
        return pipProperty.y;
    }

    /**
     * Is the video muted.
     *
     * @return video mute status
     */
    public boolean isVideoMute() {
        return videoMutedProperty.getValue();
    }

    /**
     * Is the video toggled. Answers question 'Is the remote video shown in the PIP'.
     *
     * @return video toggle status.
     */
    protected boolean isVideoToggled() {
        return session.isVideoToggled();
    }

    /**
     * Answers is Navigation Arrournds is Visibile.
     *
     * @return NavArrow is visible
     */
    protected boolean isNavArrowVisible() {
        return navArrowVisible;
    }

    /**
     * Is Video Visible
     *
     * @return video visible status
     */
    protected boolean isVideoVisible() {
        return videoVisible;
    }

    /**
     * Get Decode Video Resolution Width
     *
     * @return far-end video width pixels
     */
    public int getDecodeResolutionWidth() {
        return decodeResolutionWidth;
    }

    /**
     * Get Decode Video Resolution Height
     *
     * @return far-end video height pixels
     */
    public int getDecodeResolutionHeight() {
        return decodeResolutionHeight;
    }

    /**
     * Get Selfview Video Resolution Width
     *
     * @return selfview video width pixels
     */
    public int getSelfviewResolutionWidth() {
        return selfviewResolutionWidth;
    }

    /**
     * Get SELFVIEW Video Resolution Height
     *
     * @return selfview video height pixels
     */
    public int getSelfviewResolutionHeight() {
        return selfviewResolutionHeight;
    }

    /**
     * Is Decode Muted.  True in audio-only mode.
     *
     * @return decode mute status
     */
    public boolean isDecodeMute() {
        return (videoAvail == 1);
    }

    /**
     * Is the call end-to-end encrypted.
     *
     * @return call security status
     */
    public boolean isVideoSecured() {
        return CallSecurity.ENCRYPTED_CALL_SECURITY.equals(videoSecured);
    }

    /**
     * Sets the end-to-end security of the call.
     *
     * @param callEndToEndSecurity call security
     */
    public void setVideoSecured(CallSecurity callEndToEndSecurity) {
        videoSecured = callEndToEndSecurity;
    }

    /**
     * We do not currently have child models.
     * <p>
     *
     * @param model ListModel from which to create the child; must not
     * be null.
     * @return null
     */
    protected SLComponentModel createChildModel(ListItemModel model) {
        return null;
    }

    /**
     * Gets the current Features for this model.
     *
     * @return an array of Features; never null
     */
    protected Feature[] getFeatures() {
        // A location outside 0..4 leaves the icons and the Swap state as they were.
        switch (pipLocationProperty.getValue()) {
            // Swap is off when no PIP is shown, since there is no second window to trade with.
            case 0:
                pipFeature.setIcon(ImageResource.SOFTKEY_THUMB_BOTTOM_RIGHT_WHITE.getPath(), false);
                pipFeature.setDisabledIcon(ImageResource.SOFTKEY_THUMB_BOTTOM_RIGHT_DISABLED.getPath(), true);
                swapFeature.setEnabled(false);
                break;
            case 1:
                pipFeature.setIcon(ImageResource.SOFTKEY_THUMB_TOP_RIGHT_WHITE.getPath(), false);
                pipFeature.setDisabledIcon(ImageResource.SOFTKEY_THUMB_TOP_RIGHT_DISABLED.getPath(), true);
                swapFeature.setEnabled(true);
                break;
            case 2:
                pipFeature.setIcon(ImageResource.SOFTKEY_THUMB_TOP_LEFT_WHITE.getPath(), false);
                pipFeature.setDisabledIcon(ImageResource.SOFTKEY_THUMB_TOP_LEFT_DISABLED.getPath(), true);
                swapFeature.setEnabled(true);
                break;
            case 3:
                pipFeature.setIcon(ImageResource.SOFTKEY_THUMB_BOTTOM_LEFT_WHITE.getPath(), false);
                pipFeature.setDisabledIcon(ImageResource.SOFTKEY_THUMB_BOTTOM_LEFT_DISABLED.getPath(), true);
                swapFeature.setEnabled(true);
                break;
            case 4:
                pipFeature.setIcon(ImageResource.SOFTKEY_THUMB_OFF_WHITE.getPath(), false);
                pipFeature.setDisabledIcon(ImageResource.SOFTKEY_THUMB_OFF_DISABLED.getPath(), true);
                swapFeature.setEnabled(true);
                break;
            default:
                break;
        }

        // This only disables Park. Re-enabling happens in propertyChanged when preservation ends
        // and the mode is not 1.
        if (callPreservationProperty.getValue()
            || FeatureKeyHandler.getInstance().getCcmMode() == 1) {
            featurePark.setEnabled(false);
        }

        return features;
    }

    /**
     * Invokes the specified feature on this model.  Validates
     * the current PIP/Full Screen state and hide the navigation
     * arrows and softkeys as soon as the navigation state changes.
     * Process navigation long key presses.
     *
     * @param feature App Feature to invoke
     * @param type the input type
     */
    protected void invokeNavigationFeature(Feature feature, int type) {
        NavigationKey key = ((NavigationFeature) feature).getKey();

        // Any arrow key hides the softkey bar and the arrow before the PIP check. This happens
        // even when the PIP is off.
        if (key == NavigationKey.UP
            || key == NavigationKey.DOWN
            || key == NavigationKey.LEFT
            || key == NavigationKey.RIGHT) {
            if (videoSoftkeyBarVisibility) {
                showSoftkeyBar(false);
                softkeyIdleTimer.cancel();
                videoSoftkeyBarVisibility = false;
            }
            hideNavArrow();

        }

        // With no PIP there is nothing to move, so the key goes straight to the parent.
        if (!isPipVisible()) {
            super.invokeNavigationFeature(feature, type);
            return;
        }

        // 8: repeated press, 4: release
        if (type == 8) {
            if (key == NavigationKey.UP
                || key == NavigationKey.DOWN
                || key == NavigationKey.LEFT
                || key == NavigationKey.RIGHT) {
                // A repeat event starts stepping only when the held key changes. Further repeats
                // of the same key are ignored, and the navigation timer keeps stepping until
                // release.
                if (repeatedKey == null || repeatedKey != key) {
                    repeatedKey = key;
                    processNavigationKey(repeatedKey);
                    navigationTimer.setInterval(NAVIGATION_TIMEOUT);
                }
            }
        } else if (type == 4) {
            // Release clears the held key and stops the timer before the final step. That way a
            // late timer tick cannot step again.
            repeatedKey = null;
            navigationTimer.cancel();
            processNavigationKey(key);
        }

        // Redraw PIP
        processPip();
        super.invokeNavigationFeature(feature, type);
    }

    /**
     * Validate and perform a navigation activity.  Do not traverse
     * past valid min and max (x,y) coordinates.
     *
     * @param key NavigationKey which was pressed
     */
    private void processNavigationKey(NavigationKey key) {
        if (key != null) {
            if (key == NavigationKey.UP) {
                previous();
            } else if (key == NavigationKey.DOWN) {
                next();
            } else if (key == NavigationKey.LEFT) {
                left();
            } else if (key == NavigationKey.RIGHT) {
                right();
            }
        }
    }

    /**
     * Decrement Y Coordinate by one navigation step.
     */
    private void previous() {
        // Y stays within 7..345 in steps of 26. For example, y=20 gives 20-26=-6, which is not
        // above 7, so y snaps to 7.
        if (pipProperty.y == 7) {
            return;
        }

        if ((pipProperty.y - 26) > 7) {
            pipProperty.y -= 26;
        } else {
            pipProperty.y = 7;
        }

        // originalY tracks the position the user chose. hideSoftkey compares it with y to decide
        // whether to undo a shift.
        pipProperty.originalY = pipProperty.y;
        notifyUpdateToView(904);
    }

    /**
     * Increment Y Coordinate by one navigation step.
     */
    private void next() {
        // For example, y=330 gives 330+26=356, which is not below 345, so y snaps to 345.
        if (pipProperty.y == 345) {
            return;
        }

        if ((pipProperty.y + 26) < 345) {
            pipProperty.y += 26;
        } else {
            pipProperty.y = 345;
        }

        pipProperty.originalY = pipProperty.y;
        notifyUpdateToView(904);
    }

    /**
     * Decrement X Coordinate by one navigation step.
     */
    private void left() {
        // originalY is updated before the edge check, so it is refreshed even when x is already at
        // its limit.
        pipProperty.originalY = pipProperty.y;

        if (pipProperty.x == 7) {
            return;
        }

        // X stays within 7..553 in steps of 26. For example, x=20 snaps to 7.
        if ((pipProperty.x - 26) > 7) {
            pipProperty.x -= 26;
        } else {
            pipProperty.x = 7;
        }

        notifyUpdateToView(903);
    }

    /**
     * Increment X Coordinate by one navigation step.
     */
    private void right() {
        pipProperty.originalY = pipProperty.y;

        if (pipProperty.x == 553) {
            return;
        }

        // For example, x=540 gives 566, which is not below 553, so x snaps to 553.
        if ((pipProperty.x + 26) < 553) {
            pipProperty.x += 26;
        } else {
            pipProperty.x = 553;
        }

        notifyUpdateToView(903);
    }

    /**
     * Hide Soft Key bar and shift PIP down.
     */
    protected void hideSoftkey() {
        if (videoSoftkeyBarVisibility) {
            showSoftkeyBar(false);

            // The PIP moves back down only if it was pushed up for the bar, that is, if the chosen
            // position is below the current one.
            if (isPipVisible() && (pipProperty.originalY > pipProperty.y)) {
                // Shift PIP down + SoftKey Bar Height
                pipProperty.shiftDown();
                processPip();
                notifyUpdateToView(904);
            }

            softkeyIdleTimer.cancel();
            videoSoftkeyBarVisibility = false;
        }
    }

    /**
     * Hide Navigation Arrow.
     */
    protected void hideNavArrow() {
        if (navArrowVisible) {
            navArrowVisible = false;
            navArrowTimer.cancel();
            notifyUpdateToView(907);
        }
    }

    /**
     * Display the Navigation Arrow.
     */
    protected void displayNavArrow() {
        if (!navArrowVisible) {
            navArrowVisible = true;
            notifyUpdateToView(907);
        }

        startNavArrowTimer();
    }

    /**
     * Start the timer which hides the Navigation Arrow.
     */
    private void startNavArrowTimer() {
        navArrowTimer.setInterval(NAV_ARROW_TIMEOUT);
    }

    /**
     * Show the softkeys and restart the idle timer.
     */
    private void invokeSoftkey() {
        debug("invokeSoftkey", "enter into the invokeSoftkey() method ");

        //Show the softkey first.
        displaySoftkey();

        //Set the timer to hide the softkey later.
        restartIdleTimer(SOFTKEY_IDLE_TIMEOUT);
    }

    /**
     * Show Soft Key bar and shift PIP up.
     */
    protected void displaySoftkey() {
        //Show the softkey if necessary
        if (!videoSoftkeyBarVisibility) {
            showSoftkeyBar(true);

            // A PIP whose y is past 293 would sit under the softkey bar, so it is lifted while the
            // bar shows.
            if (isPipVisible() && (pipProperty.y > 293)) {
                // Shift PIP up + SoftKey Bar Height
                pipProperty.shiftUp();
                processPip();
                notifyUpdateToView(904);
            }

            videoSoftkeyBarVisibility = true;
        }
    }

    /**
     * Wrapper to restartIdleTimer.
     *
     * @param timeout softkey idle timeout
     */
    private void restartIdleTimer(long timeout) {
        debug("restartIdleTimer", new StringBuffer().append("restartIdleTimer(").append(timeout).append(")").toString());
        try {
            // NULL_TIMER marks that no timer exists yet. The existing one is re-armed rather than
            // replaced.
            if (softkeyIdleTimer != Timer.NULL_TIMER) {
                softkeyIdleTimer.setInterval(timeout);
            } else {
                softkeyIdleTimer = new Timer(timerProxy, timeout, 1, SOFTKEY_IDLE_TIMER);
            }
        } catch (IllegalArgumentException iae) {
            // An interval the timer rejects falls back to the default timeout.
            restartIdleTimer(SOFTKEY_IDLE_TIMEOUT);
        }
    }

    /**
     * Call feature changed.  Update video state from the call
     * feature.
     *
     * @param callNumber Call Number
     * @param feature Current Call Feature
     */
    public void callFeatureChanged(int callNumber, CallFeature feature) {
        if (this.callNumber == callNumber) {
            int state = feature.getState();

            // An inactive call or a videoAvail of 0 removes this screen. A value of 1 keeps it in
            // audio-only mode, which isDecodeMute reports.
            if (state == CallControlState.INACTIVE.getId()) {
                // close video caller handler
                closeFeature(false);
            } else {
                int videoAvail = feature.getVideoAvail();

                if (videoAvail == 0) {
                    // close video caller handler
                    closeFeature(false);
                } else {
                    if (this.videoAvail != videoAvail) {
                        this.videoAvail = videoAvail;
                        notifyUpdateToView(911);
                    }

                    // Check for Decode size change
                    int width = feature.getResolutionWidthRx();
                    int height = feature.getResolutionHeightRx();

                    if ((width != decodeResolutionWidth)
                        || (height != decodeResolutionHeight)) {
                        this.decodeResolutionWidth = width;
                        this.decodeResolutionHeight = height;
                        notifyUpdateToView(909);
                    }

                    // Security is taken only from connected calls. Earlier states keep the last
                    // known value.
                    if (state == CallControlState.CONNECTED.getId()) {
                        CallSecurity videoSecured = feature.getCallEndToEndSecurity();

                        if (!this.videoSecured.equals(videoSecured)) {
                            this.videoSecured = videoSecured;
                            notifyUpdateToView(912);
                        }
                    }
                }
            }
        }
    }

    public void selectFeatureSet(int callNumber, Feature[] features) {
    }

    /**
     * Dispose of this model.
     *
     * @param takeFocus assume focus. do nothing
     */
    public void closeFeature(boolean takeFocus) {
        removeMe();
    }

    public void sessionListFiltered(int countFilter) {
    }

    public boolean sessionKeyEvent(int callNumber, int keyCode) {
        return false;
    }

    public boolean callControlKeyEvent(int keyCode) {
        return false;
    }

    public void oneSecondTick() {
    }

    /**
     * An Alert has been shown( so we do not lose focus)
     *
     * @param showing Toggle Alert state
     */
    public void alertShowing(boolean showing) {
        // highlited is inverted from the alert state, so user activity cannot bring back softkeys
        // under an alert.
        highlited = !showing;
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    public void propertyChanged(Property property) {
        debug("propertyChanged", property.getName());
        //capture video (audio only,video mute, selfview existed)
        if (property.getName().equals("device.settings.mediamanager.videomutestate")) {
            notifyUpdateToView(905);
        } else if (property.getName().equals("device.preferences.video.selfviewexisted")) {
            if (selfviewExistedProperty.getValue()) {
                if (videoVisible) {
                    // Only the flag is cleared here, so the next show goes through create and
                    // start again.
                    captureSessionStarted = false;
                    videoVisible = false;
                    notifyUpdateToView(901);
                }
            } else {
                // dispose sets callNumber to 0, so a selfview change after disposal does not start
                // capture again.
                if (callNumber > 0 && !videoVisible) {
                    showCaptureVideo(true);
                    videoVisible = true;
                    notifyUpdateToView(901);
                }
            }
        } else if (property.getName().equals("device.callagent.callpreservationisactive")) {
            // Park is re-enabled only when preservation is off and the mode is not 1, matching the
            // check in getFeatures.
            if (callPreservationProperty.getValue()
                || FeatureKeyHandler.getInstance().getCcmMode() == 1) {
                featurePark.setEnabled(false);
            } else {
                featurePark.setEnabled(true);
            }
            setDynamicFeatures(getFeatures());
        }
    }

    public void sessionUpdate(SessionEvent event) {
        // Only event id 105 from a capture session updates the selfview resolution. The view is
        // told only when it changes.
        if (event.getID() == 105) {
            if (event.getSession() instanceof CaptureSession) {
                CaptureSession session = (CaptureSession) event.getSession();
                int width = session.getResolutionWidth();
                int height = session.getResolutionHeight();

                if ((width != selfviewResolutionWidth)
                    || (height != selfviewResolutionHeight)) {
                    this.selfviewResolutionWidth = width;
                    this.selfviewResolutionHeight = height;
                    notifyUpdateToView(910);
                }
            }
        }
    }

    /**
     * Print debugging information.
     *
     * @param method detailed method name
     * @param message description to appear after method name
     */
    private void debug(String method, String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), method, message);
        }
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing interface class becomes an Error that keeps its cause, so callers need no
            // checked handling.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class videoListenerClass;
    static Class userActivityClass;
    static Class userActivityListenerSourceClass;
    static Class userActivityListenerClass;
}
