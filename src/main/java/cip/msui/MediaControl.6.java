package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.mmgr.MediaResource;
import cip.mmgr.WidebandHeadsetProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.api.ISessionListener;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;

/**
 * Media manager service. During preload it registers the hook switch, headset, speaker,
 * mute and volume resources and features, creates the media manager properties and
 * registers itself as the media manager services.
 */
public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager, IMediaManagerMultiMedia,
        IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager, IVieo, Service {

    private MediaResource theOnHookSwitchResource;

    private MediaResource theOffHookSwitchResource;

    private MediaResource theHeadsetResource;

    private MediaResource theSpeakerResource;

    private MediaResource theMuteResource;

    private MediaResource theVolumeUpResource;

    private MediaResource theVolumeDownResource;

    private HookSwitchFeature onHookSwitchFeature;

    private HookSwitchFeature offHookSwitchFeature;

    private InputFeature headsetFeature;

    private InputFeature speakerFeature;

    private InputFeature muteFeature;

    private MediaFeature volumeUpFeature;

    private MediaFeature volumeDownFeature;

    private MessageQueueManager queueManager;

    private InterfaceProxy propertyListener;

    private IMediaManager mediaManagerInterface;

    private IMediaManagerMultiMedia mediaMultiMediaInterface;

    private IMediaManagerStreaming mediaStreamingInterface;

    private IMediaManagerUserInput mediaUserInputInterface;

    private IVieo vieoInterface;

    /**
     * This feature is only used to seed the initial active audio path property.
     */
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);

    private BooleanProperty ringerActiveProperty;

    private IntegerProperty hookSwitchStateProperty;

    private BooleanProperty speakerActiveProperty;

    private BooleanProperty headsetActiveProperty;

    /**
     * Proxy handle of the listener subscribed to the reset service.
     */
    private IResetListener.Proxy resetProxy;

    /**
     * Reset service reference.
     */
    private IReset resetService;

    /**{@link Service} */
    public boolean onPreload() {
        //
        // Add traces for the debug interface
        //
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveAll,
                TraceDefaults.showStreamActiveAllListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveAudio,
                TraceDefaults.showStreamActiveAudioListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamActiveVideo,
                TraceDefaults.showStreamActiveVideoListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamIndex, TraceDefaults.showStreamIndexListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamSession, TraceDefaults.showStreamSessionListener);
        TraceDefaults.traceManager.registerCmd(TraceDefaults.showStreamSummary, TraceDefaults.showStreamSummaryListener);

        // Property changes are delivered through a queue proxy rather than by direct call. It must
        // exist before the two addListener calls at the end, which register this proxy and not the
        // object itself.
        propertyListener = queueManager.createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);

        // This local holds the same lookup as the repeated SystemManager.getPropertyManager()
        // calls below. Both forms are used for the existence checks.
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

        // Each resource gets this object as its last argument and starts with false. The names
        // must match the resource names passed to the features below.
        theOnHookSwitchResource = new MediaResource("onhookswitch", false, this);
        theOffHookSwitchResource = new MediaResource("offhookswitch", false, this);
        theHeadsetResource = new MediaResource("headset", false, this);
        theSpeakerResource = new MediaResource("speaker", false, this);
        theMuteResource = new MediaResource("mute", false, this);
        theVolumeUpResource = new MediaResource("volumeup", false, this);
        theVolumeDownResource = new MediaResource("volumedown", false, this);

        // All seven resources are registered before any feature that names them is created.
        SystemManager.registerResource(theOnHookSwitchResource);
        SystemManager.registerResource(theOffHookSwitchResource);
        SystemManager.registerResource(theHeadsetResource);
        SystemManager.registerResource(theSpeakerResource);
        SystemManager.registerResource(theMuteResource);
        SystemManager.registerResource(theVolumeUpResource);
        SystemManager.registerResource(theVolumeDownResource);

        //-------------------------------------------------------------------
        //   Create features
        //-------------------------------------------------------------------
        onHookSwitchFeature = new HookSwitchFeature( "", true,0, "onhookswitch", "onhookswitch");
        // Each hook switch feature is tied to the resource of the same name registered above.
        offHookSwitchFeature = new HookSwitchFeature( "", true,0, "offhookswitch", "offhookswitch");
        headsetFeature = new InputFeature("", false, 2,
                InputFeature.STATE_INACTIVE.getId(), null, "headset");
        speakerFeature = new InputFeature("", false, 2,
                InputFeature.STATE_INACTIVE.getId(), null, "speaker");
        muteFeature = new InputFeature("", false, 2,
                InputFeature.STATE_INACTIVE.getId(), null, "mute");
        volumeUpFeature = new MediaFeature("", false, 10, 0, null,
                "volumeup");
        // Annunciators are turned off for both volume features, while the hook switch and input
        // features keep their constructor settings.
        volumeUpFeature.setAnnunciatorEnabled(false);
        volumeDownFeature = new MediaFeature("", false, 10, 0, null,
                "volumedown");
        volumeDownFeature.setAnnunciatorEnabled(false);

        resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        // The reset listener goes through the same queue manager, so reset notifications are
        // queued like the other calls to this service. The proxy must exist before the subscribe
        // call below.
        resetProxy = (IResetListener.Proxy) queueManager.createProxy(new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "onPreload",
                    "[MediaControl] to subscribe factory-reset listener");
        }
        // The subscription is made after both the reset service and the proxy are set, since both
        // are used here.
        resetService.subscribe(resetProxy, true);

        //------------------------------------------------------------------------

        // properties that are set by the MediaControl
        if (SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio") == false) {
            BooleanProperty isHeadsetDefaultProperty = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty(isHeadsetDefaultProperty,
                    "device.settings.isheadsetdefaultaudio", true);
        }
        if (SystemManager.getPropertyManager().propertyExists("device.mediamanager.muteactive") == false) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
                    "device.mediamanager.muteactive");
        }

        // If the property already exists, the field keeps the registered instance instead of a new
        // one, so later updates change the value others read. The cast assumes it was registered
        // as a BooleanProperty; any other type throws ClassCastException.
        if (SystemManager.getPropertyManager().propertyExists("device.mediamanager.headsetstate") == false) {
            headsetActiveProperty = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty(headsetActiveProperty,
                    "device.mediamanager.headsetstate", true);
        } else {
            headsetActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.mediamanager.headsetstate");
        }

        if (SystemManager.getPropertyManager().propertyExists("device.mediamanager.speakeractive") == false) {
            speakerActiveProperty = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty(speakerActiveProperty,
                    "device.mediamanager.speakeractive", false);
        } else {
            speakerActiveProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.mediamanager.speakeractive");
        }

        // A newly created hook switch state starts as the on-hook id. An existing value is kept as
        // it is.
        if (SystemManager.getPropertyManager().propertyExists("device.mediamanager.hookswitchstate") == false) {
            hookSwitchStateProperty = new IntegerProperty(HookSwitchFeature.ON_HOOK.getId());
            SystemManager.getPropertyManager().addProperty(hookSwitchStateProperty,
                    "device.mediamanager.hookswitchstate", false);
        } else {
            // The cast assumes the existing property is an IntegerProperty; any other registered
            // type throws ClassCastException.
            hookSwitchStateProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.mediamanager.hookswitchstate");
        }

        // Unlike the properties above, the ringer and streaming failure properties are added
        // without an existence check, and both always start as false.
        ringerActiveProperty = new BooleanProperty(false);
        SystemManager.getPropertyManager().addProperty(ringerActiveProperty,
                "device.mediamanager.ringeractive", false);

        final BooleanProperty streamingFailureProperty = new BooleanProperty(false);
        SystemManager.getPropertyManager().addProperty(streamingFailureProperty,
                "device.mediamanager.streamingfailure", false);

        final WidebandHeadsetProperty widebandHeadsetProperty;
        if (propertyManager.propertyExists("device.settings.mediamanager.widebandheadset") == true) {

            // The cast requires the existing property to be a WidebandHeadsetProperty, not just
            // any property under this name.
            widebandHeadsetProperty = (WidebandHeadsetProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.mediamanager.widebandheadset");

        } else {
            widebandHeadsetProperty = new WidebandHeadsetProperty();
            SystemManager.getPropertyManager().addProperty(widebandHeadsetProperty,
                    "device.settings.mediamanager.widebandheadset", true);
        }

        final BooleanProperty widebandHandsetProperty;
        if (propertyManager.propertyExists("device.settings.mediamanager.widebandhandset") == true) {

            widebandHandsetProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.mediamanager.widebandhandset");

        } else {
            widebandHandsetProperty = new BooleanProperty();
            SystemManager.getPropertyManager().addProperty(widebandHandsetProperty,
                    "device.settings.mediamanager.widebandhandset", true);
        }

        if (propertyManager.propertyExists("device.settings.mediamanager.activeaudiopath") == false) {
            // The initial active audio path is copied from the state of audioPathFeature, which is
            // fixed when this object is built. An existing value is left unchanged.
            SystemManager.getPropertyManager().addProperty(new IntegerProperty(audioPathFeature.getState()),
                    "device.settings.mediamanager.activeaudiopath", false);
        }

        if (propertyManager.propertyExists("device.settings.mediamanager.mutestate") == false) {
            // muteFeature must already be constructed when this runs. A nonzero feature state is
            // stored as true.
            SystemManager.getPropertyManager().addProperty(
                    new BooleanProperty(muteFeature.getState() != 0),
                    "device.settings.mediamanager.mutestate", false);
        }

        if (propertyManager.propertyExists("device.settings.mediamanager.ehookactive") == false) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
                    "device.settings.mediamanager.ehookactive", false);
        }

        // The listeners are attached only after both wideband properties are resolved. At this
        // point they are either the already registered instances or the ones just added, so
        // changes to whichever one is live reach this service.
        widebandHeadsetProperty.addListener((IPropertyListener) propertyListener);
        widebandHandsetProperty.addListener((IPropertyListener) propertyListener);

        // The proxies are built before the services are registered. Registration is the last step,
        // so nothing can look up these services until every resource, feature and property above
        // is in place.
        mediaManagerInterface = (IMediaManager) queueManager.createProxy(new IMediaManager.Dispatcher(this),
                IMediaManager.FAMILY);
        mediaUserInputInterface = (IMediaManagerUserInput) queueManager.createProxy(
                new IMediaManagerUserInput.Dispatcher(this), IMediaManagerUserInput.FAMILY);
        mediaStreamingInterface = (IMediaManagerStreaming) queueManager.createProxy(
                new IMediaManagerStreaming.Dispatcher(this), IMediaManagerStreaming.FAMILY);
        mediaMultiMediaInterface = (IMediaManagerMultiMedia) queueManager.createProxy(
                new IMediaManagerMultiMedia.Dispatcher(this), IMediaManagerMultiMedia.FAMILY);
        vieoInterface = (IVieo) queueManager.createProxy(new IVieo.Dispatcher(this), IVieo.FAMILY);

        // The object itself is registered for each interface. The proxy fields created above hold
        // the queued entry points for the same five interfaces.
        SystemManager.registerService(IMediaManager.class, this);
        SystemManager.registerService(IMediaManagerUserInput.class, this);
        SystemManager.registerService(IMediaManagerStreaming.class, this);
        SystemManager.registerService(IMediaManagerMultiMedia.class, this);
        SystemManager.registerService(IVieo.class, this);

        return true;
    }
}
