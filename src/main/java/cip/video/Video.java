/*
 * Sets up the video application and serves the IVideoListener interface for it. onPreload makes
 * sure the video preference properties exist, places the PIP rectangle from the stored location,
 * creates the queued proxies and publishes the application as the IVideoListener service.
 * myAppLoad then uses the bandwidth property and property-listener proxy that onPreload created,
 * so it has to run after onPreload: it builds the overview model and view, starts video through
 * QtProvider, sends the stored bit rate to native code and subscribes to two properties.
 * Capture-session calls are all passed to the CaptureSessionHelper singleton, and changes to the
 * subscribed properties turn into toast notifications.
 */
package cip.video;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sys.Interface;
import cip.sys.SystemManager;

/**
 * Video related app.
 *
 */
public class Video extends SLApplication implements IVideoListener, IPropertyListener {

    /**
     * Proxy made in onPreload from an IVideoListener.Dispatcher around this object; getInterface
     * returns it for IVideoListener, so callers reach this application through the queue manager
     * and not by calling it directly.
     */
    private IVideoListener.Proxy videoProxy;
    /**
     * Proxy registered as the listener for the video-enable and camera-shutter properties; the
     * dispatcher passes their callbacks on to propertyChanged.
     */
    private IPropertyListener.Proxy propertyListener;
    private INotifier notifier = null;
    /**
     * Duration given to every toast that propertyChanged builds.
     */
    private static final int VIDEOENABLE_TOAST_DURATION = 3000;

    private SLApplicationFeature feature = new SLApplicationFeature("Video", 2, true, 0, null, 0);

    /**
     * Queue priority for this application.
     * @return Queue Priority
     *
     */
    @Override
    protected int getQueuePriority() {
        return 8;
    }

    @Override
    protected boolean onPreload() {
        // The category is registered with TraceDefaults.listener so that trace-level changes from
        // the trace manager reach TraceDefaults; myAppUnload unregisters it.
        TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

        // A stored location is reused as it is; if none exists, a new property starts at
        // PIP_LOCATION_DEFAULT, the south-east corner.
        IntegerProperty pipLocationProperty;
        // PIP LOCATION property is to get, set and store the pip location
        if (SystemManager.getPropertyManager().propertyExists("device.preferences.video.piplocation")) {
            pipLocationProperty = (IntegerProperty) SystemManager.getPropertyManager()
                    .getProperty("device.preferences.video.piplocation");
        } else {
            pipLocationProperty = new IntegerProperty(PackageConstants.PIP_LOCATION_DEFAULT);
            SystemManager.getPropertyManager().addProperty(pipLocationProperty, "device.preferences.video.piplocation", true);
        }

        // Bandwidth and exposure properties are added only when missing, so an existing property
        // and its value are kept on every preload.
        if (!Property.propertyExists("device.preferences.video.bandwidth")) {
            Property.addProperty("device.preferences.video.bandwidth", new VideoBandwidthProperty(), true);
        }

        if (!Property.propertyExists("device.preferences.video.exposure")) {
            Property.addProperty("device.preferences.video.exposure", new VideoExposureProperty(), true);
        }

        PropertyHelper.createBooleanProperty("device.preferences.video.videothroughcomputer", false, false, true);

        // The PIP property is rebuilt from the location on each preload. For SE (1),
        // resetPipOffsets sets x=553 and y=345, and shiftUp then lowers y to 293 (480-128-7-52);
        // for NE (2) the result is 553, 7 and shiftUp leaves it alone.
        PipProperty pipProperty = new PipProperty();
        pipProperty.setDimension(PackageConstants.VIDEO_PIP_WIDTH, PackageConstants.VIDEO_PIP_HEIGHT);
        pipProperty.resetPipOffsets(pipLocationProperty.getValue());
        // PIP property is to get, set and store the pip location
        SystemManager.getPropertyManager().addProperty(pipProperty, "device.preferences.video.pip");

        // Self view property
        BooleanProperty selfviewProperty = new BooleanProperty(false);
        // Self-view flag starts as false every time the application preloads.
        SystemManager.getPropertyManager().addProperty(selfviewProperty, "device.preferences.video.selfviewexisted");

        videoProxy = (IVideoListener.Proxy) this.getQueueManager().createProxy(
                new IVideoListener.Dispatcher(this), IVideoListener.FAMILY);

        propertyListener = (IPropertyListener.Proxy) this.getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // The notifier is looked up once here; propertyChanged relies on it when it shows toasts.
        notifier = (INotifier) SystemManager
                .getService(iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass)
                .getInterface(iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass);

        // Registers this application as the IVideoListener service; getInterface below answers
        // requests for that interface with videoProxy.
        SystemManager.registerService(iVideoListenerClass == null ? (iVideoListenerClass = loadClass("cip.video.IVideoListener")) : iVideoListenerClass,
                this);

        return true;
    }

    @Override
    protected boolean myAppLoad() {
        // theTaskContainer and overviewModel end up pointing to the same OverviewModel instance.
        theTaskContainer = new OverviewModel(this, null);
        overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
        overviewModel = (OverviewModel) theTaskContainer;

        theTaskContainer.initialize();

        QtProvider.videoInitialize();

        // Sends the stored bit rate at load time because VideoBandwidthProperty.setValue only
        // reaches native code when the value changes. For example, a stored value of 3
        // (ONE_POINT_ZERO_MB) sends 1000000.
        VideoBandwidthProperty property = (VideoBandwidthProperty) SystemManager.getPropertyManager()
                .getProperty("device.preferences.video.bandwidth");
        JniNativeMsApi.setVideoBandwidth(property.getBitRate(property.getValue()));

        // Only these two property names are subscribed, and propertyChanged handles exactly these
        // two.
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.vendorconfig.videoenable");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.prefs.camerashutterstate");

        return true;
    }

    @Override
    protected void myAppUnload() {
        // Undoes the registrations from onPreload and myAppLoad: proxies, property listeners,
        // trace category and service.
        this.getQueueManager().removeProxy(propertyListener);
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.vendorconfig.videoenable");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.camerashutterstate");

        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);

        this.getQueueManager().removeProxy(videoProxy);

        SystemManager.unregisterService(iVideoListenerClass == null ? (iVideoListenerClass = loadClass("cip.video.IVideoListener")) : iVideoListenerClass);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.go4.SLApplication#getResourceName()
     */
    @Override
    protected String getResourceName() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.go4.SLApplication#getApplicationFeature()
     */
    @Override
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.go4.SLApplication#featureInvoked(cip.app.Feature, int)
     */
    @Override
    protected void featureInvoked(final Feature feat, final int type) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.go4.SLApplication#setHelpIds()
     */
    @Override
    protected void setHelpIds() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.go4.SLApplication#getDynamicFeatureBundle()
     */
    @Override
    protected Object getDynamicFeatureBundle() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see cip.go4.SLApplication#getBundleId()
     */
    @Override
    public int getBundleId() {
        return 0;
    }

    /**
     * The IVideoListener class is loaded and cached on first use, in the same way as in onPreload;
     * requests for any other interface go to the superclass.
     */
    @Override
    public Interface getInterface(final Class iface) {
        Interface result = null;
        if (iface.equals(iVideoListenerClass == null ? (iVideoListenerClass = loadClass("cip.video.IVideoListener")) : iVideoListenerClass)) {
            result = videoProxy;
        } else {
            result = super.getInterface(iface);
        }

        return result;
    }

    /* (non-Javadoc)
     * @see cip.video.IVideoListener#modifyVideoSink(int, int, int, int, int, int, int)
     */
    @Override
    public void modifyVideoSink(final int sinkType, final int winx, final int winy, final int width,
            final int height, final int videoDirection, final int outputWindowOperation) {
        // All IVideoListener methods below pass their arguments unchanged to the
        // CaptureSessionHelper singleton.
        CaptureSessionHelper.getInstance().modifyVideoSink(sinkType, winx, winy, width, height, videoDirection,
                outputWindowOperation);
    }

    /* (non-Javadoc)
     * @see cip.video.IVideoListener#createCaptureSession()
     */
    @Override
    public void createCaptureSession() {
        CaptureSessionHelper.getInstance().createCaptureSession();
    }

    /* (non-Javadoc)
     * @see cip.video.IVideoListener#startCaptureSession()
     */
    @Override
    public void startCaptureSession() {
        CaptureSessionHelper.getInstance().startCaptureSession();
    }

    /* (non-Javadoc)
     * @see cip.video.IVideoListener#pauseCaptureSession()
     */
    @Override
    public void pauseCaptureSession() {
        CaptureSessionHelper.getInstance().pauseCaptureSession();
    }

    /* (non-Javadoc)
     * @see cip.video.IVideoListener#closeCaptureSession()
     */
    @Override
    public void closeCaptureSession() {
        CaptureSessionHelper.getInstance().closeCaptureSession();
    }

    /* (non-Javadoc)
     * @see cip.video.IVideoListener#addListener(cip.sessionmgr.api.ISessionListener)
     */
    @Override
    public void addListener(final ISessionListener listener) {
        CaptureSessionHelper.getInstance().addListener(listener);
    }

    /* (non-Javadoc)
     * @see cip.video.IVideoListener#removeListener(cip.sessionmgr.api.ISessionListener)
     */
    @Override
    public void removeListener(final ISessionListener listener) {
        CaptureSessionHelper.getInstance().removeListener(listener);
    }

    /* (non-Javadoc)
     * @see cip.props.IPropertyRevertListener#revertProperty()
     */
    @Override
    public void revertProperty() {
        //unimplemented method currently required by interface
    }

    /* (non-Javadoc)
     * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
     */
    @Override
    public void propertyChanged(final Property property) {
        // The property is identified by comparing its name. On a video-enable change the enable or
        // disable phrase is shown, but only on devices that report native video support.
        if (property.getName().equals("device.settings.config.vendorconfig.videoenable")) {
            if (DeviceOtherCapabilities.supportsNativeVideo()) {
                String displayMsg = "";
                if (((BooleanProperty) property).getValue()) {
                    displayMsg = PhraseTags.getPhraseText(PhraseTags.VIDEO_CAPABILITY_ENABLE);
                } else {
                    displayMsg = PhraseTags.getPhraseText(PhraseTags.VIDEO_CAPABILITY_DISABLE);
                }
                int iconId = 5;
                SLNotification slNotification = new SLNotification(1, VIDEOENABLE_TOAST_DURATION, displayMsg, "", iconId);
                notifier.startToastNotification(slNotification);
            }
        } else if (property.getName().equals("device.prefs.camerashutterstate")) {
            // The video-enable value is read fresh on each shutter change. Shutter true with video
            // disabled shows the VIDEO_CALLING_DISABLED toast; shutter false, or video enabled,
            // shows nothing.
            BooleanProperty videoEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.videoenable");
            // Notify when the shutter state turns on while video is disabled
            if (((BooleanProperty) property).getValue() && !videoEnabled.getValue()) {
                String displayMsg = PhraseTags.getPhraseText(PhraseTags.VIDEO_CALLING_DISABLED);
                int iconId = 5;
                SLNotification slNotification = new SLNotification(1, VIDEOENABLE_TOAST_DURATION, displayMsg, "", iconId);
                notifier.startToastNotification(slNotification);
            }

        }
    }

    /* (non-Javadoc)
     * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
     */
    @Override
    public void propertyAdded(final Property property) {
        //added method currently required by interface
    }

    /* (non-Javadoc)
     * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
     */
    @Override
    public void propertyRemoved(final Property property) {
        //added method currently required by interface	
    }

    /**
     * Filled lazily by loadClass on first use and reused after that.
     */
    static Class iVideoListenerClass;
    static Class iNotifierClass;

    /**
     * Loads a class by name, rethrowing a missing class as
     * NoClassDefFoundError.
     * 
     * @param className
     *            fully qualified class name.
     * @return the class type.
     */
    static Class loadClass(final String className) {
        // A missing class is rethrown as NoClassDefFoundError, with the original exception kept as
        // its cause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
