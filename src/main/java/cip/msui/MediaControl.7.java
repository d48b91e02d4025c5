package cip.msui;

import cip.app.IFeatureListener;
import cip.callagent.CallFeaturesProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.logger.Level;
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
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionFilter;

/****************************************************************************
*
*   This class is responsible for controlling the resources for media
*
****************************************************************************/

public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager, IVieo, Service {

    private ISessionListener.Proxy sessionLsnrProxy = null; //proxy

    private MediaResource theOnHookSwitchResource;
    private MediaResource theOffHookSwitchResource;
    private MediaResource theHeadsetResource;
    private MediaResource theSpeakerResource;
    private MediaResource theMuteResource;
    private MediaResource theVolumeUpResource;
    private MediaResource theVolumeDownResource;

    private ResourceReservation theHeadsetReservation;
    private ResourceReservation theSpeakerReservation;
    private ResourceReservation theMuteReservation;
    private ResourceReservation theVolumeUpReservation;
    private ResourceReservation theVolumeDownReservation;

    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private InputFeature muteFeature;
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;

    private MediaControlListener mediaListener;
    private MessageQueueManager queueManager;
    private InputManager inputManager;
    private InterfaceProxy propertyListener;
    private IFeatureListener featureEventProxy;

    //interval of the USB check timer
    private static int USB_INIT_CHECK_TIMER = 5000;

    private ITimerListener.Proxy timerProxy; //proxy
    private Timer noMediaTimer = null;
    private Timer noMediaFeedbackTimer = null;

    private SessionManagerImpl sessionMgr = null;
    private MsProvider msProvider = null;

    private AdminConfigurableRingerProperty adminRingerProperty;
    private Timer usbShutDownCheckTimer;

    private boolean isHandsetOnTheCradle = true;

    private LineRingProperty lineRingProperty;
    private RingListProperty ringListProperty;
    private BooleanProperty videoMutedProperty;

    private int minimumRingerVolumeLevel = 0;

    private IntegerProperty ringerVolumeProperty;
    private IntegerProperty speakerVolumeProperty;
    private IntegerProperty extSpeakerVolumeProperty;
    private IntegerProperty headsetVolumeProperty;
    private IntegerProperty handsetVolumeProperty;
    private HeadsetProperty btHeadsetProperty;
    private boolean isExtSpeaker = false;

    private BooleanProperty headsetEnabled;
    private BooleanProperty lineMode;
    private IntegerProperty usbHeadsetVolumeProperty;
    private IntegerProperty headsetSidetoneProperty;

    private IntegerProperty curDefaultHeadsetProperty;
    private int curDefaultHeadset = 1;
    private int newDefaultHeadset = 1;
    private int curConnectedBTHeadset = -1;
    private int curConnectedUSBHeadset = 0;
    private IntegerProperty hookSwitchStateProperty;

    private int defaultRecToneDuration;

    private RingerReservation ringerReservation;
    // The enabled state of the call features
    private CallFeaturesProperty callFeaturesEnabled;

    // The ringer sessions
    private Session[] ringerSessions = null;

    /**
     * Brings the media service up: gets the session manager and the "MSPROVIDER" provider, makes
     * the button resources available, loads or creates the persisted media settings, subscribes to
     * property changes, pushes the initial levels down to the native layer, and picks the default
     * headset. It always returns true. The other fields it uses (resources, features, listeners,
     * queue manager, property proxy, hook-switch property) must already be set, since they are
     * dereferenced here without checks.
     */
    public boolean onLoad() {
        boolean result = true;
        if (result) {
            sessionMgr = (SessionManagerImpl) SystemManager.getService(SessionManagerImpl.class);
            // The provider is looked up by name and used right away for the handset status,
            // factory volumes, sidetone and configuration, so a provider missing under this name
            // fails the load.
            msProvider = (MsProvider) sessionMgr.getProvider("MSPROVIDER");

            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

            inputManager = (InputManager)(SystemManager.getService(InputManager.class).getInterface(InputManager.class));

            JniNativeMsApi.setMediaLED(0, 1);
            JniNativeMsApi.setMediaLED(0, 2);
            JniNativeMsApi.setMediaLED(0, 3);

            //make the button resources available
            theOnHookSwitchResource.setAvailable(true); //handset replacement
            theOffHookSwitchResource.setAvailable(true); //handset off-hook
            theHeadsetResource.setAvailable(true); //headset button
            theSpeakerResource.setAvailable(true); //speaker button
            theMuteResource.setAvailable(true); //mute button
            theVolumeUpResource.setAvailable(true); //volumn increase
            theVolumeDownResource.setAvailable(true); //volumn decrease

            // The hook state is read from the listener before anything is pushed to the provider.
            // The same value is later published through hookSwitchStateProperty as ON_HOOK or
            // OFF_HOOK.
            isHandsetOnTheCradle = mediaListener.isHookSwitchOnHook(); //check the current hook switch state.
            msProvider.setHandsetStatus(isHandsetOnTheCradle);//whether the handset is on-hook

            //get property value for speaker volume.
            //if it does not exist, add it with the default value(7)
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.speakervolumelevel")) {
                // The default is used only on first boot. After that the stored level is kept,
                // because the property is added as persisted (the last argument is true).
                speakerVolumeProperty = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(speakerVolumeProperty, "device.settings.mediamanager.speakervolumelevel", true);
            } else {
                speakerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.speakervolumelevel");
            }
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.extspeakervolumelevel")) {
                // Unlike the other volume levels, which start at a fixed 7, the external speaker
                // level starts from the provider's factory volume for path 4.
                extSpeakerVolumeProperty = new IntegerProperty(msProvider.getFactoryVolume(4));
                SystemManager.getPropertyManager().addProperty(extSpeakerVolumeProperty, "device.settings.mediamanager.extspeakervolumelevel", true);
            } else {
                extSpeakerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.extspeakervolumelevel");
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.headsetvolumelevel")) {
                headsetVolumeProperty = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(headsetVolumeProperty, "device.settings.mediamanager.headsetvolumelevel", true);
            } else {
                headsetVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.headsetvolumelevel");
            }
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.usbheadsetvolumelevel")) {
                usbHeadsetVolumeProperty = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(usbHeadsetVolumeProperty, "device.settings.mediamanager.usbheadsetvolumelevel", true);
            } else {
                usbHeadsetVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetvolumelevel");
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.handsetvolumelevel")) {
                handsetVolumeProperty = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(handsetVolumeProperty, "device.settings.mediamanager.handsetvolumelevel", true);
            } else {
                handsetVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.handsetvolumelevel");
            }

            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.minimumringvolume")) {
                // Defaults to 0 when no vendor minimum is configured, so no clamping happens.
                minimumRingerVolumeLevel = ((IntegerProperty)
                                            SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.ringervolumelevel")) {
                // The default ringer level is never below the vendor minimum. For example, a
                // minimum of 9 gives a starting level of 9, and a minimum of 3 gives 7.
                ringerVolumeProperty = new IntegerProperty(7 < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
                SystemManager.getPropertyManager().addProperty(ringerVolumeProperty, "device.settings.mediamanager.ringervolumelevel", true);
            } else {
                ringerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ringervolumelevel");
                // A stored level below the minimum is raised and committed, so a level saved
                // before a stricter minimum was set is corrected at every load. A stored level of
                // 4 with a minimum of 6 becomes 6.
                if (ringerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
                    ringerVolumeProperty.setValue(minimumRingerVolumeLevel);
                    ringerVolumeProperty.commit();
                }
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetsettings")) {
                btHeadsetProperty = new HeadsetProperty();
                SystemManager.getPropertyManager().addProperty(btHeadsetProperty, "device.settings.mediamanager.btheadsetsettings", true);
            } else {
                btHeadsetProperty = (HeadsetProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.btheadsetsettings");
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.currentdefaultheadset")) {
                // On first boot the stored default headset is the field's initial value, 1.
                // Otherwise the field takes the stored value, which the selection further down
                // reads again.
                curDefaultHeadsetProperty = new IntegerProperty(curDefaultHeadset);
                SystemManager.getPropertyManager().addProperty(curDefaultHeadsetProperty, "device.settings.mediamanager.currentdefaultheadset", true);
            } else {
                curDefaultHeadsetProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.currentdefaultheadset");
                curDefaultHeadset = curDefaultHeadsetProperty.getValue();
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.headsetsidetone")) {
                headsetSidetoneProperty = new IntegerProperty(0);
                SystemManager.getPropertyManager().addProperty(headsetSidetoneProperty, "device.settings.mediamanager.headsetsidetone", true);
            } else {
                headsetSidetoneProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.headsetsidetone");
            }

            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.ringlocale")) {
                JniNativeMsApi.setRingLocale(((IntegerProperty)
                                              SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.ringlocale")).getValue());
            }

            BooleanProperty recShutterState;
            if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
                recShutterState = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.prefs.camerashutterstate");
            } else {
                // When there is no shutter property, a temporary false value is used. It is not
                // registered, so the video mute state below comes out as muted (true).
                recShutterState = new BooleanProperty(false);
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.videomutestate")) {
                videoMutedProperty = new BooleanProperty(!recShutterState. getValue());
                // Added as not persisted. The video mute state is always derived from the shutter
                // state and overwritten on every load, as the branch below shows.
                SystemManager.getPropertyManager().addProperty(videoMutedProperty, "device.settings.mediamanager.videomutestate", false);
            } else {
                videoMutedProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.videomutestate");
                videoMutedProperty.setValue( !recShutterState.getValue() );
            }

            // These three vendor properties are assumed to exist. getProperty is cast and
            // dereferenced without a propertyExists check.
            BooleanProperty speakerEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
            headsetEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
            lineMode = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");

            speakerEnabled.addListener((IPropertyListener) propertyListener);
            headsetEnabled.addListener((IPropertyListener) propertyListener);
            lineMode.addListener((IPropertyListener) propertyListener);

            speakerFeature.setEnabled(speakerEnabled.getValue());
            headsetFeature.setEnabled(headsetEnabled.getValue());
            // The current restriction value is applied once by hand before the listener is
            // registered, so a value set before boot takes effect without waiting for a change
            // event. The same key is registered again further down.
            if( SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.settingsrestriction" ) ){
                propertyChanged(SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.settingsrestriction" ) );
            }
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.settingsrestriction");
            muteFeature.setEnabled(true);
            volumeUpFeature.setEnabled(true);
            volumeDownFeature.setEnabled(true);

            featureEventProxy = (IFeatureListener) queueManager
                    .createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);

            // The reservations must be created before they are requested just below, otherwise
            // these fields are still unset.
            createButtonResourcesReservations();

            theHeadsetReservation.setRequested(true); //headset button resource reservation
            theSpeakerReservation.setRequested(true); //speaker button resource reservation
            theMuteReservation.setRequested(true); //mute button resource reservation
            theVolumeUpReservation.setRequested(true); //volum up resource reservation
            theVolumeDownReservation.setRequested(true); //volum down resource reservation

            callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

            SessionFilter sessionFilter = new SessionFilter();
            //monitor the attach/detach of the sessions
            sessionLsnrProxy = (ISessionListener.Proxy) queueManager.createProxy(new ISessionListener.Dispatcher(this), ISessionListener.FAMILY);
            sessionMgr.addSessionListener(sessionLsnrProxy, sessionFilter);

            ringListProperty = (RingListProperty)SystemManager.getPropertyManager().getProperty( PropertyNames.RING_INFO );
            ringListProperty.addListener( (IPropertyListener) propertyListener );
            lineRingProperty = (LineRingProperty)SystemManager.getPropertyManager().getProperty( PropertyNames.RING_LINES );
            lineRingProperty.addListener( (IPropertyListener) propertyListener );

            // Must run after the ring properties are fetched and before the ringer level loop
            // below, which indexes ringerSessions. ringerSessions starts as null, so this loop
            // needs the array to be filled by then with at least 7 slots.
            updateRingers();

            if( SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.adminringer" ) ){
                adminRingerProperty = (AdminConfigurableRingerProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.adminringer");
                adminRingerProperty.addListener( (IPropertyListener)propertyListener );
                // Applied once by hand so the admin ringer value in effect at boot is used without
                // a change event.
                propertyChanged( adminRingerProperty );
            }

            // The duration is read before and again after the recording tone configuration is
            // applied, so the stored default reflects whatever that call changed.
            defaultRecToneDuration = getDefaultRecToneDuration();
            controlRecordingToneConfiguration();

            defaultRecToneDuration = getDefaultRecToneDuration();

            setDeviceBandwidth( "device.settings.mediamanager.widebandheadset" );
            setDeviceBandwidth( "device.settings.mediamanager.widebandhandset" );
            setDeviceG722Codec();
            if( SystemManager.getPropertyManager().propertyExists(  "device.settings.config.localization.networklocale.name" ) ){
                // A case-insensitive substring match: any network locale name containing
                // "australia" turns on setting 4 (out-of-band ringing), and any other name turns
                // it off. When the locale property is absent, setting 4 is left untouched.
                if( -1 != ((StringProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.localization.networklocale.name")).getValue().toLowerCase().indexOf("australia") ){
                    //turn on the out-of-band ringing for australia
                    msProvider.setConfiguration( 4, true );
                    if( TraceDefaults.checkLevel(Level.DEBUG) )
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Out-Of-Band Ringing for Australia");
                }else{
                    msProvider.setConfiguration( 4, false );
                }
            }

            // The trailing "*" subscribes to every property under the localization tones prefix,
            // not to one key.
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.localization.tones*" ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.vendorconfig.recordingtone"  ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.vendorconfig.recordingtonelocalvolume"  ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.vendorconfig.recordingtoneremotevolume"  ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.vendorconfig.recordingtoneduration"  ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.mediamanager.ringeractive"  ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.vendorconfig.settingsrestriction" ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.mediamanager.deviceg722" ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.mediamanager.systemg722" ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.sipprofile.dscpforaudio"  ) ;
            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.localization.networklocale.name" ) ;

            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.mediamanager.headsetsidetone" ) ;

            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.fullyregistered" );

            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.vendorconfig.sidetonelevel" );

            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.vendorconfig.minimumringvolume" );

            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.vendorconfig.ringlocale" );

            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.config.vendorconfig.handsetwidebandenable" );

            updateLocalizedInfo();

            // Commits the hook state read at the start, so listeners see the state the service
            // started with.
            hookSwitchStateProperty.setValue( isHandsetOnTheCradle ? HookSwitchFeature.ON_HOOK.getId() : HookSwitchFeature.OFF_HOOK.getId());
            hookSwitchStateProperty.commit();
            //initialize volume of audio path
            if( isExtSpeaker ){
                setAudioPathVolume(7, curDefaultHeadset, extSpeakerVolumeProperty.getValue());
            }else{
                setAudioPathVolume(4, curDefaultHeadset, speakerVolumeProperty.getValue());
            }
            setAudioPathVolume(5, curDefaultHeadset, headsetVolumeProperty.getValue());
            setAudioPathVolume(6, curDefaultHeadset, handsetVolumeProperty.getValue());

            msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());

            // Every non-null ringer session gets the same ringer level, which was already raised
            // to the vendor minimum above.
            for(int n = 0; n < 7; n++){
                if(ringerSessions[n]!=null)((AVSession)ringerSessions[n]).setLevel( ringerVolumeProperty.getValue() );
            }

            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.accessories.accessorylist" );

            // Timer events also go through the queue, to theTimerListener and not to this object.
            timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(theTimerListener), ITimerListener.FAMILY);
            noMediaTimer = new Timer(timerProxy, "NoMediaTimer");
            noMediaFeedbackTimer = new Timer(timerProxy, "NoMediaFeedbackTimer");

            if (DeviceOtherCapabilities.supportsUsb()) {
                usbShutDownCheckTimer = new Timer(timerProxy, "usbShutDownCheckTimer");
                // The USB check timer exists only on devices that support USB, so code touching
                // usbShutDownCheckTimer has to allow for it being null.
                usbShutDownCheckTimer.setInterval(USB_INIT_CHECK_TIMER, 1);
            }

            // The stored choice is captured before getAvailableAudioDevices runs. That call is
            // expected to update curConnectedUSBHeadset and curConnectedBTHeadset, which the
            // selection below depends on.
            int tmpNewDefaultHeadset = curDefaultHeadsetProperty.getValue();

            msProvider.getAvailableAudioDevices();

            // Selection order: the stored USB choice (2) is kept only if a USB headset is
            // connected, and the stored Bluetooth choice (3) only if a Bluetooth headset is
            // connected (index of 0 or more). Otherwise Bluetooth is preferred over USB, with 1 as
            // the fallback. For example, stored 2 with only Bluetooth connected gives 3.
            if((tmpNewDefaultHeadset == 2) && (curConnectedUSBHeadset != 0))
                newDefaultHeadset = 2;
            else if((tmpNewDefaultHeadset == 3) && (curConnectedBTHeadset >= 0))
                newDefaultHeadset = 3;
            else if(curConnectedBTHeadset >= 0)
                newDefaultHeadset = 3;
            else if(curConnectedUSBHeadset != 0)
                newDefaultHeadset = 2;
            else
                newDefaultHeadset = 1;

            // The default headset has to be set before the default audio path is initialised,
            // which uses it.
            setCurDefaultHeadset(newDefaultHeadset);
            initDefaultAudioPath();

            Resource res = SystemManager.getResource("mediamanager.ringer.resource");
            // The ringer reservation is created last, after the ringer sessions and levels are
            // ready.
            ringerReservation = new RingerReservation(res, reservationListener, 30);

            if( TraceDefaults.checkLevel(Level.NOTICE) )
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "In the MediaControlUI and the ringerReservation is created: " + ringerReservation.getRRID());
        }

        // These listeners are registered outside the result block, so they are added even when
        // result is false.
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.usb1status" );
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.usb2status" );
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.videoportchanged" );
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.mediaportchanged"  );

        // The native Bluetooth/USB layer starts only after all listeners are in place, and only on
        // hardware that supports one of them.
        if (DeviceOtherCapabilities.supportsBt() || DeviceOtherCapabilities.supportsUsb()) {
            //Bluetooth Interface Layer Activation
            JniNativeMsApi.initMsBtUsb();
        }

        return result;
    }

}
