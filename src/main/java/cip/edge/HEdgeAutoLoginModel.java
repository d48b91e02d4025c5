package cip.edge;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.SLComponentView;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sys.SystemManager;
import cip.video.IVideoListener;

/**
 * Login screen that scans a QR code for the activation code or service domain, with a softkey to
 * switch to manual entry.
 */
public class HEdgeAutoLoginModel
    extends HEdgeManualLoginModel
    implements IQrCodeHandler
{
    private IVideoListener.Proxy videoProxy;
    private IQrCodeHandler.Proxy qrHandlerProxy;
    private IPropertyListener.Proxy propListenerProxy;

    private String QRcode = null;
    private BooleanProperty shutterState;
    private boolean failedAndRetry = false;
    private QrScanThread scanThread = null;


    protected HEdgeAutoLoginModel()
    {
        super("HEdgeAutoLogin");
    }

    protected void initialize()
    {
        EdgeUtilities.debug( getClass().getName() + "::initialize()" );

        super.initialize();

        // Get qrVideo service's proxy
        videoProxy = (IVideoListener.Proxy)SystemManager.getService(IVideoListener.class).getInterface(IVideoListener.class);

        // Create a proxy to ourselves
        qrHandlerProxy = (IQrCodeHandler.Proxy) getApplicationProxy().getQueueManager().createProxy(new IQrCodeHandler.Dispatcher(this), IQrCodeHandler.FAMILY);

        // Create a proxy to ourselves as a IPropertyListener message handler
        propListenerProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // Listen on the shutterState property to detect shutter state changes
        shutterState = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate");
        // Changes arrive through the queued proxy, so propertyChanged runs on this application's
        // queue.
        shutterState.addListener(propListenerProxy);
    }

    private void updateSubTitle() {
        setSubTitle(shutterState.getValue() ? PhraseTags.getPhraseText(PhraseTags.ENTER_AUTOMATICLLY_DESCRIPTION) : PhraseTags.getPhraseText(PhraseTags.PROMPT_TO_OPEN_SHUTTER), true);
    }

    /**
     * Four softkey slots. Slot 3 always holds enter-manually, and slot 2 is filled only after a
     * failure (see updateFeatureSet).
     */
    protected void initFeatureSet() {
        if (null == myFeatureSet) {
            EdgeUtilities.debug( getClass().getName() + "::initFeatureSet() for Automatic" );
            myFeatureSet = new Feature[4];

            // Slots 0 to 2 start empty
            myFeatureSet[0] = null;
            myFeatureSet[1] = null;
            myFeatureSet[2] = null;
            myFeatureSet[3] = Features.createApplicationFeature(Features.ENTER_MANUALLY);
        }
    }

    protected void errorHappened() {
        // Mark the failure so the retry key is offered
        failedAndRetry = true;
        updateFeatureSet();
    }

    /**
     * Rebuilds the softkeys. Every shown key is enabled only while login input is not locked.
     */
    protected void updateFeatureSet() {
        EdgeUtilities.debug(getClass().getName() + "::updateFeatureSet(), failedAndRetry=" + failedAndRetry + " highlighted=" + highlited );

        if (null == myFeatureSet) {
            initFeatureSet();
        }

        update_FirstKey();

        // Handle the left softkey (enable/disable as appropriate)
        boolean editInputIsLocked = isLoginLocked();

        if (null != myFeatureSet) {
            if (myFeatureSet[0] != null)
                myFeatureSet[0].setEnabled(! editInputIsLocked);

            // A new retry feature is created on each update rather than reused.
            if (failedAndRetry) {
                // If we failed and need to retry, the middle key
                // becomes the retry option.
                myFeatureSet[2] = Features.createApplicationFeature(Features.RETRY);
                myFeatureSet[2].setEnabled(! editInputIsLocked);
            }
            else
                myFeatureSet[2] = null;
            // Enable the right softkey as appropriate
            myFeatureSet[3].setEnabled(! editInputIsLocked);
        }

        setDynamicFeatures(myFeatureSet);
    }

    /**
     * The scan prompt is set before super so the parent's handling follows it.
     */
    protected void activated(int funcIdx) {
        EdgeUtilities.debug( getClass().getName() + "::activated() shutterState=" + shutterState.getValue() );

        setPrompt(PhraseTags.getPhraseText(PhraseTags.ENTER_AUTOMATICLLY_REMINDER), true);

        // The prompt will get overwritten by the connecting prompt, so the subtitle
        // needs to keep the 'shutter state' message fresh!
        updateSubTitle();

        super.activated(funcIdx);
    }

    /**
     * Scanning restarts whenever the screen resumes; startAction decides whether it really runs.
     */
    protected void resumeMe() {
        EdgeUtilities.debug( getClass().getName() + "::resumeMe()" );
        super.resumeMe();
        startAction();
    }

    /**
     * Scanning stops before the parent pauses.
     */
    protected void pauseMe() {
        EdgeUtilities.debug( getClass().getName() + "::pauseMe()" );
        stopAction("pauseMe");
        super.pauseMe();
    }

    protected void childOpened(String name) {
        EdgeUtilities.debug( getClass().getName() + "::childOpened(), child:" + name );

        // Scanning must stop while another screen covers this one.
        stopAction("childOpened");

        // If we failed and are opening another screen up, then we need to
        // reset the failure state (failedAndRetry).
        if (failedAndRetry) {
            failedAndRetry = false;
            updateFeatureSet();
        }

        super.childOpened(name);
    }

    protected void dispose() {
        EdgeUtilities.debug(getClass().getName() + "::dispose()" );
        stopAction("dispose");
        getApplicationProxy().getQueueManager().removeProxy(videoProxy);
        getApplicationProxy().getQueueManager().removeProxy(qrHandlerProxy);
        super.dispose();
    }

    protected void initItemMenu() {
        EdgeUtilities.debug( getClass().getName() + "::initItemMenu()" );
    }

    protected void updateItemMenu() {
        EdgeUtilities.debug(getClass().getName() + "::updateItemMenu()");
        updateFeatureSet();
    }

    /**
     * Scanning starts only when there is no pending failure, the shutter property is true, and no
     * scan thread exists.
     */
    protected void startAction()
    {
        if (failedAndRetry) {
            // Do nothing, since we failed on a previous attempt, until we are
            // instructed to retry.
            return;
        }

        if (! shutterState.getValue()) {
            // Do nothing, since the shutterState is closed, the user should have
            // the set the shutter state to open to continue.
            return;
        }

        // Only one scan thread at a time; a leftover thread means it was not stopped and no new
        // one is made.
        if (null == scanThread) {
            setState(0, true);
            // Create the scanThread for each action
            scanThread = new QrScanThread(videoProxy, qrHandlerProxy);
            // start scanning
            scanThread.start();
        }
        else {
            EdgeUtilities.debug( getClass().getName() + "::startAction(): scanThread did't clean up last time");
        }
    }

    /**
     * The reference is always cleared, so the next startAction creates a fresh thread even if the
     * old one had already ended.
     */
    protected void stopAction(String byWho) {
        EdgeUtilities.debug( getClass().getName() + "::stopAction is called by \"" + byWho + "\"");

        if (null != scanThread) {
            if (scanThread.isAlive())
                scanThread.invokeShutdown();
            scanThread = null;
        }
    }

    /**
     * Returns null when no code has been decoded yet.
     */
    protected String getActivationCodeOrServiceDomian()
    {
        return (null != QRcode ? QRcode.trim() : QRcode);
    }

    protected void featureInvoked(Feature feature, int invocationInfo)
    {
        Object featureData = feature.getData();

        // Feature data must be non-null, since equals is called on it.
        if (featureData.equals(Features.ENTER_MANUALLY)) {
            enterManual();
        } else if (featureData.equals(Features.BACK)) {
            // Back is ignored on this screen
        } else if (featureData.equals(Features.RETRY)) {
            // Retrying a failed attempt: reset the failed status, update the
            // softkeys, display the prompt, and start scanning again.
            HEdgeProvider.clearHedgeErrorMsg();
            failedAndRetry = false;
            updateFeatureSet();
            setPrompt(PhraseTags.getPhraseText(PhraseTags.ENTER_AUTOMATICLLY_REMINDER), true);
            startAction();
        } else {
            // Let the parent handle it for us.
            super.featureInvoked(feature, invocationInfo);
        }
    }

    protected void enterManual()
    {
        HEdgeProvider.clearHedgeErrorMsg();
        EdgeUtilities.debug(getClass().getName() + "::enterManual()-input all credential needs");

        HEdgeManualLoginModel innerModel = new HEdgeManualLoginModel();
        new SLComponentView(innerModel, new HEdgeFullDisplay(innerModel.getName()));
        addChild(innerModel);
        openChild(innerModel.getName());
    }

    /**
     * Scanning stops before connecting, so later codes do not trigger a second connect.
     */
    public void qrCodeDecoded(String codeString)
    {
        QRcode = codeString;

        stopAction("QR-Code detected");
        beepOnQrCodeDecoded();

        EdgeUtilities.debug( getClass().getName() + "::qrCodeDecoded(): got scanned qr code: " + codeString + ", about to connect HEdge");
        connectHEdge();
    }

    /**
     * On connect, scanning and throttling stop, a message is shown for one second, then the app
     * closes. The sleep blocks the calling thread for that second.
     */
    public void updateEdgeState(final int state) {
        if (state == EdgeStateProperty.EDGE_STATE_CONNECTED) {
            stopAction("edge-state is connected");
            stopConnectThrottle();
            setState(2, true);

            HEdgeProvider.setHedgeErrorMsg(PhraseTags.getPhraseText(PhraseTags.EDGE_QR_CODE_SCAN_SUCCESS));
            setErrorMsg();

            // Let the above message stick around a little bit before quitting app.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
            return;
        }

        // The parent handles every state except connected.
        super.updateEdgeState(state);
        // Without an open child, a failed connect or token refresh offers a retry
        if( !hasChildren()
             && (state == EdgeStateProperty.EDGE_STATE_CONNECT_FAILED
                 || state == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE ) ) {

            errorHappened();
            updateSubTitle();
        }
    }


    /**
     * Any failure while starting the tone, including a failed cast, is ignored so decoding goes
     * on.
     */
    private static void beepOnQrCodeDecoded() {
        try
        {
            ((MsProvider)((SessionManagerImpl)SystemManager.getService(SessionManagerImpl.class)).getProvider("MSPROVIDER")).startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
        }
        catch( Throwable t )
        {
            // Do nothing
        }

    }


    /**
     *  Trap-notification that a property has changed
     *
     *  @param  theProp         the property which has changed
     */
    public void propertyChanged(Property theProp)
    {
        if (theProp == shutterState)
        {
            EdgeUtilities.debug("HEdgeAutoLoginModel::PropertyChanged - shutterState changed to " + shutterState.getValue());

            // Get the latest prompt message based on the shutter state.
            updateSubTitle();

            // The subtitle always updates, but scanning starts or stops only while this screen has
            // focus.
            if (getApplicationProxy().getTheFocusComponent() == this)
            {
                if (shutterState.getValue())
                    startAction();
                else
                    stopAction("shutter is closed");
            }
        }
        else
            super.propertyChanged(theProp);
    }
}
