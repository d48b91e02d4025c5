package cip.msui;
import cip.accessories.AccessoryData;
import cip.accessories.AccessoryListProperty;
import cip.accessories.BTDevice;
import cip.accessories.bluetooth.IBtHfgAudioGtwy;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeyAction;
import cip.app.KeypadKey;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHandle;
import cip.callagent.LineProperty;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceMediaOutputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.io.FileSystem;
import cip.io.IpAddress;
import cip.l10n.TonesProperty;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaBrightListener;
import cip.mmgr.IMediaCameraListener;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaPanListener;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.IMediaZoomListener;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaCapabilities;
import cip.mmgr.MediaFeature;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MediaResource;
import cip.mmgr.MediaRingerRequest;
import cip.mmgr.OpenChannelAckIF;
import cip.mmgr.PortReqAckIF;
import cip.mmgr.ServicesStreamFeature;
import cip.mmgr.SliderFeature;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.mmgr.VideoCommandIF;
import cip.mmgr.VolumeState;
import cip.mmgr.WidebandHeadsetProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionImpl;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.LineRingProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.RingListProperty;
import cip.setg.USBPortStatusProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.MethodCanceledException;
import cip.sys.ResetService;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;
import cip.video.VideoExposureProperty;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;
import com.cisco.sessionapi.FilePlayerEvent;
import com.cisco.sessionapi.RTPSessionEvent;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import com.cisco.sessionapi.SessionFilter;

import java.util.Hashtable;
import java.util.List;

/**
 * Media control class.
 *
 */
public class MediaControl implements IPropertyListener, IFeatureListener,
	ISessionListener, IMediaManager, IMediaManagerMultiMedia,
	IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
	IMediaResourceManager, IVieo, Service {

    /**
     * Lazily filled cache of the listener interface's Class object, shared by the lsnrMgr
     * initializer and sessionUpdate; class$ fills it on first use.
     */
    static Class class$cip$mmgr$IMediaManagerListener;

    /**
     * Created in onLoad and registered with the session manager; updateRingers also adds it to the
     * primary ringer session and removes it from the old one, so that ringer's FilePlayerEvents
     * reach sessionUpdate.
     */
    private ISessionListener.Proxy sessionLsnrProxy = null;

    /**
     * Interval for noMediaTimer. ActiveHeadsetHeadsetDisconnectedFunc starts it when the headset
     * in use is lost and no other headset can take over; when it fires, handleNoMediaTimer invokes
     * the on-hook feature.
     */
    private static int NO_MEDIA_TIMER = 30000;

    /**
     * Interval for noMediaFeedbackTimer, which is started together with noMediaTimer; when it
     * fires, the zip-zip tone plays toward the network.
     */
    private static int NO_MEDIA_TONE_TIMER = 3000;

    // Timer for USB initialization assurance  
    private static int USB_INIT_CHECK_TIMER = 5000; 


    /**
     *  Listeners.
     */
    private final ListenerManager lsnrMgr = new ListenerManager(
	class$cip$mmgr$IMediaManagerListener == null ? (class$cip$mmgr$IMediaManagerListener = class$("cip.mmgr.IMediaManagerListener")) : class$cip$mmgr$IMediaManagerListener );


    /**
     * Boolean variables to indicate:
     * <ul>
     * <li> if there is an active call
     * <li> the mute state
     * </ul>
     */
    private boolean activeCall;
    private boolean muteState;

    /**
     * Resources
     */
    private MediaResource theOnHookSwitchResource;
    /**
     * The hook switch resources get no reservation here; subscribe(IFeatureListener, Resource)
     * sets their features' listener directly by resource name.
     */
    private MediaResource theOffHookSwitchResource;
    private MediaResource theHeadsetResource;
    private MediaResource theSpeakerResource;
    private MediaResource theMuteResource;
    private MediaResource theVolumeUpResource;
    private MediaResource theVolumeDownResource;

    /**
     * ResourceReservations
     */
    private ResourceReservation theHeadsetReservation;
    /**
     * Created by createButtonResourcesReservations in onLoad. reservationListener compares the
     * reservation it is handed against these fields to decide which resource to subscribe to or
     * give up.
     */
    private ResourceReservation theSpeakerReservation;
    private ResourceReservation theMuteReservation;
    private ResourceReservation theVolumeUpReservation;
    private ResourceReservation theVolumeDownReservation;

    /**
     * Features
     */
    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    /**
     * featureInvoked tells these features apart by exact class and by name, so the names given in
     * onPreload ("headset", "speaker", "mute", "volumeup", "volumedown") must match the strings
     * tested there.
     */
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    /**
     * Only handed out by getServicesStreamFeature; nothing else here reads or changes it.
     */
    private final Feature servicesStreamFeature = new ServicesStreamFeature("", false, 0, null) ;
    private InputFeature muteFeature;
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;


    /**
     * Listeners
     */
    private MediaControlListener mediaListener;
    /**
     * Passed in by the constructor. Every listener proxy and service interface in this class
     * (properties, features, sessions, reset, timers and the five service dispatchers) is created
     * through it.
     */
    private MessageQueueManager queueManager;
    private InputManager inputManager;
    /**
     * Proxy that wraps this object's propertyChanged. It is the listener added to every watched
     * property and is the one removed from them in onUnload.
     */
    private InterfaceProxy propertyListener;
    /**
     * Subscribed to each button resource when its reservation is granted, so that the button's
     * feature invocations come back into featureInvoked.
     */
    private IFeatureListener featureEventProxy;

    /**
     * interfaces
     */
    private IMediaManager mediaManagerInterface;
    private IMediaManagerMultiMedia mediaMultiMediaInterface;
    private IMediaManagerStreaming mediaStreamingInterface;
    private IMediaManagerUserInput mediaUserInputInterface;
    private IVieo vieoInterface;

    /**
     * listener proxies
     */
    private IVieoListener.Proxy vieoProxy;
    /**
     * Wraps theTimerListener. It is created in onLoad and every timer here (no-media, feedback,
     * USB check, volume display) is built with it.
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * Both timers stay null until onLoad, and the headset handlers call getIsRunning on them
     * without a null test, so state-machine events must not arrive before onLoad.
     */
    private Timer noMediaTimer = null;
    private Timer noMediaFeedbackTimer = null;
	/**
	 * Created on the first showVolumeSlider call and restarted on each later call; when it fires,
	 * handleVolumeDisplayTimer disables the slider feature.
	 */
	private Timer volumeDisplayTimer;

    /**
     * Its range and value come from setSlideFeatureVolume. It is disabled when the volume display
     * timer fires and when featureInvoked gets a feature of an unknown class.
     */
    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null) ;
    /**
     * State is 0 when no path is active, otherwise an AudioPathFeature SPEAKER, HEADSET or HANDSET
     * id from toAudioPathFeatureID; setAudioPath copies it into the activeaudiopath and
     * ehookactive properties.
     */
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null) ;

    /**
     *  Alert prompt names
     */

    public static String headsetAlert = "MSUIPrompt";
    public static String usb1Alert = "USB1Prompt";
    public static String usb2Alert = "USB2Prompt";

    /**
     *  The session manager
     */
    private SessionManagerImpl sessionMgr = null; 

    /**
     *  The media server provider that handles media provisioning
     */
    private MsProvider msProvider = null;


    /**
     * Audio path identifiers.
     */
    private static final int AUDIO_PATH_NONE = 0;
    /**
     * The state machine uses the literal values rather than these names: 1 to 3 as default audio
     * paths, and 4 to 7 as the output path given to setAudioPathVolume (speaker, headset, handset,
     * external speaker).
     */
    private static final int AUDIO_PATH_SPEAKER = 1;
    private static final int AUDIO_PATH_HEADSET = 2;
    private static final int AUDIO_PATH_HANDSET = 3;
    private static final int AUDIO_PATH_SPEAKER_OUT = 4;
    private static final int AUDIO_PATH_HEADSET_OUT = 5;
    private static final int AUDIO_PATH_HANDSET_OUT = 6;
    private static final int AUDIO_PATH_EXT_SPEAKER_OUT = 7;
    private static final int AUDIO_PATH_MAX = 8;
    /**
     * Indexed by audio path value. audioPathToString reads only indexes 1 through 7 and reports
     * anything else as not recognized.
     */
    private static final String[] audioPathNames = {
	"AUDIO_PATH_NONE", 
	"AUDIO_PATH_SPEAKER",
	"AUDIO_PATH_HEADSET",
	"AUDIO_PATH_HANDSET",
	"AUDIO_PATH_SPEAKER_OUT",
	"AUDIO_PATH_HEADSET_OUT",
	"AUDIO_PATH_HANDSET_OUT",
	"Audio_PATH_MAX"};
    // Current default audio path
    private int curDefaultAudioPath = AUDIO_PATH_NONE;


    /**
     * The AdminConfigurableRinger property
     */
    private AdminConfigurableRingerProperty adminRingerProperty;

    /**
     * Timer to check USB state
     */
    private Timer usbShutDownCheckTimer;



    /**
     * Whether the handset is on the cradle
     */
    private boolean isHandsetOnTheCradle = true;

    /**
     * The LineRingerArray Property
     */
    private LineRingProperty lineRingProperty;

    /**
     * The RingListProperty
     */
    private RingListProperty ringListProperty;


    /**
     * The Ringer Active Property
     */
    private BooleanProperty ringerActiveProperty;

    /**
     * The message property
     */
    private MessageProperty messageProperty;

    /**
     * Set in onLoad to the inverse of the camera shutter preference; callStateChanged pushes it to
     * the native video mute when a call connects.
     */
    private BooleanProperty videoMutedProperty;
	/**
	 * Maximum volume steps shown on the slider for each path; they are passed to showVolumeSlider
	 * and setSlideFeatureVolume.
	 */
	private int ringerVolumeMaxSteps = 16;
	private int speakerVolumeMaxSteps = 16;
	private int headsetVolumeMaxSteps = 16;
	private int handsetVolumeMaxSteps = 16;
	/**
	 * Floor for ringer volume-down: NoAudioVolDownFunc never lowers the level when it is at or
	 * below this value. It is loaded in onLoad and refreshed by updateMinimumRingerVolume.
	 */
	private int minimumRingerVolumeLevel = 0;
	private static final int VOLUME_DISPLAY_TIMEOUT = 3000;
	private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 4000;
	public static final int VOLUME_STEP_MULTIPLIER = 1;

    /**
     * The RingerVolumeLevel Property
     */
    private IntegerProperty ringerVolumeProperty;

    /**
     * The SpeakerVolumeLevel Property
     */
    private IntegerProperty speakerVolumeProperty;

    /**
     * The external speaker volume level property
     */
    private IntegerProperty extSpeakerVolumeProperty;

    /**
     * The HeadsetVolumeLevel Property
     */
    private IntegerProperty headsetVolumeProperty;

    /**
     * The HandsetVolumeLevel Property
     */
    private IntegerProperty handsetVolumeProperty;

	/**
	 * Holds a fixed table of 50 Bluetooth headset slots, each with mac_addr, volume and id. An
	 * empty mac_addr marks a free slot and a volume of -1 marks a headset without remote volume
	 * control. Changes to a slot need setPropertyChanged then commit to be stored.
	 */
	private HeadsetProperty btHeadsetProperty; 

    /**
     * True when an external speaker is connected
     */
    private boolean isExtSpeaker = false;

    /**
     * Headset jack is used
     */
    private BooleanProperty headsetEnabled;

    /**
     * To know if the phone is in the line mode
     */
    private BooleanProperty lineMode;

    /**
     * The default volume level and the marker for no remote volume support.
     */
    public static final int DEFAULT_VOLUME = 8;
    /**
     * The handlers here test the literal -1 and set the literal 8 directly; these constants carry
     * the same values.
     */
    public static final int NO_REMOTE_SUPPORT_VOLUME = -1;


    /**
     * The USB headset volume level property.
     */
    private IntegerProperty usbHeadsetVolumeProperty;

	/**
	 * Persisted sidetone level; onLoad pushes it to MsProvider and propertyChanged pushes later
	 * changes.
	 */
	private IntegerProperty headsetSidetoneProperty;

    /**
     *  The exposed headset types
     */
    public static final int HEADSET_NONE = 0;
    /**
     * The values stored in curDefaultHeadset and newDefaultHeadset and passed as the headset
     * argument to setAudioPathVolume and setSelectedAudioPath.
     */
    public static final int HEADSET_WIRED_ANALOG = 1;
    public static final int HEADSET_USB = 2;
    public static final int HEADSET_BT = 3;
    public static final int HEADSET_MAX = 4;
    /**
     * headsetToString reads only indexes 1 through 3 and reports anything else as not recognized.
     */
    private static final String[] headsetNames = {
	"HEADSET_NONE",
	"HEADSET_WIRED_ANALOG",
	"HEADSET_USB",
	"HEADSET_BT",
	"HEADSET_MAX"};

    /**
     * Current active headset
     * default headset is initialized to analog
     */
    private IntegerProperty curDefaultHeadsetProperty;
    /**
     * The headset type the audio actually uses. It is changed only through setCurDefaultHeadset,
     * which also commits curDefaultHeadsetProperty; onLoad reloads it from that property.
     */
    private int curDefaultHeadset = HEADSET_WIRED_ANALOG;
    /**
     * Staged choice filled by headsetConnected, headsetDisconnected, setNewDefaultHeadsetToBeBT
     * and onLoad; the state handlers copy it into curDefaultHeadset when they process the connect
     * or disconnect event.
     */
    private int newDefaultHeadset = HEADSET_WIRED_ANALOG;


    /**
     *   Bluetooth/USB headset
     */
    private final int MAX_BT_HEADSETS = 50;
    /**
     * Index into btHeadsetProperty.headsets of the connected Bluetooth headset, or -1 when none is
     * connected; code that reads a slot with it checks for a negative value first.
     */
    private int curConnectedBTHeadset = -1;
    /**
     * ID of the connected USB headset as reported by headsetConnected, or 0 when none is
     * connected.
     */
    private int curConnectedUSBHeadset = 0;
    
	static final int DEFAULT_MONITORING_TONE_LOCAL_VOLUME = 100;
	static final int DEFAULT_MONITORING_TONE_REMOTE_VOLUME = 50;
    /**
     * Set by callState on RINGIN and cleared by the ringer volume handlers. While it is true and
     * the ringer reservation is not granted, volume-down sets every ringer session to level -1
     * without changing the stored ringer volume.
     */
    private boolean newSetOfRingInCalls = false;


    /**
     * Hook switch state
     */
    private IntegerProperty hookSwitchStateProperty;


    /**
     * The speaker active property
     */
    private BooleanProperty speakerActiveProperty;

    /**
     * The headset active property
     */
    private BooleanProperty headsetActiveProperty;

    /**
     *  Duration for the play of the recorder tone signal
     */
    private int defaultRecToneDuration;

    /**
     * The ringer reservation
     */
    private RingerReservation ringerReservation;

    /**
     * The Session that rings on the primary line
     */
    private Session primaryRingerSession = null;

 /**
  * False while a preview ring started by playRingOnce is playing. The FILEPLAYER_PLAYED event and
  * stopFeedbackRinger set it back, and updateRingers will not rebuild ringers while it is false.
  */
 private boolean volumeRingerDone = true;
    /**
	 * Whether in-band ringing is active
	 */
    private boolean isInBandRinging = false;
    
	/**
	 * False when settingsrestriction is 0. The path volume handlers then change only the
	 * tmp*Volume values and commit nothing, and the ringer volume handlers return at once.
	 */
	private boolean allowVolumeMod = true;

    /**
	 * Temporary volume levels
	 */
	private int tmpSpeakerVolume = 0;
	private int tmpHeadsetVolume = 0;
	private int tmpHandsetVolume = 0;

    /**
	 * Tracks whether the held state was updated
	 */
    private Hashtable isHeldStateUpdated = new Hashtable();

    /**
     * The CallFeaturesEnabled Property
     */
    private CallFeaturesProperty callFeaturesEnabled;


    /**
     *  Reset service and listeners.
     */
    private IResetListener.Proxy resetProxy;
    /**
     * Looked up in onPreload. resetListener reports completion to it and onUnload unsubscribes
     * from it.
     */
    private IReset resetService;

    /**
     * {@link IResetListener} that removes stored media settings on factory reset.
     */
    private final IResetListener resetListener = new IResetListener() {
	// Reacts only when a factory reset is requested, by deleting the persisted headset-default,
	// volume and sidetone settings.
	public final void statusChanged(ResetService.ResetStatusData data) {
		
	    if (data.isFactoryResetRequested()) {
		try {
		    // Remove stored headset, volume and sidetone settings
		    SystemManager.getPropertyManager().removeProperty("device.settings.isheadsetdefaultaudio");
		    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.headsetvolumelevel");
		    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.speakervolumelevel");
		    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.handsetvolumelevel");
		    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.ringervolumelevel");
		    SystemManager.getPropertyManager().removeProperty("device.settings.mediamanager.headsetsidetone");
		} catch(PropertyException pe) {
		    if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.toString());
		} finally {
		    notice("MediaControl: performed factory-reset");
		    // In finally so the reset service hears completion even when a PropertyException stops
		    // the removals part-way; the removals after the failing one are then skipped.
		    resetService.factoryResetComplete(resetProxy);
		}
	    }
	}
    };

	/**
	 * Whether a ringer update is pending.
	 */
	private boolean ringerUpdatePending = false;

    /**
     * Per ring slot (7 of them), the name the slot's session was built from: the display name or
     * the file name, depending on the branch in updateRingers. A session is rebuilt only when this
     * name changes.
     */
    private String[] ringfiles = null;
    /**
     * One session per ring number, created lazily by updateRingers. getLineRingerSession and
     * updateLineRingers index it with lineRingProperty.get(line), and the volume handlers walk all
     * 7 slots, skipping nulls.
     */
    private Session[] ringerSessions = null;

	/*
	 * A copy of the line ringer array
	 */
    private int[] lineRingerArray = null;

	/**
	 * The message-light session where ringing has started last.
	 */
    private Session mlppRingerSession;

    /**
     * False when on hook switch property was not yet sent to session-ui
     */
    private boolean onHookSwitchSentToSessionUI = false;

    /**
     * False when off hook switch property was not yet sent to session-ui
     */
    private boolean offHookSwitchSentToSessionUI = false;

    /**
     * The resource reservation listener used by this.
     */
    private final IResourceListener reservationListener =
	new IResourceListener() {

	    /**
	     * Empty implementation
	     */
	    public void resourceAdded(ResourceReservation res, Resource resource) {

	    }

	    /**
	     * Empty implementation
	     */
	    public void resourceRemoved(ResourceReservation res, Resource resource) {

	    }

	    /**
	     * The reservation has been granted, we subscribe to the resource's features.
	     */
	    public void reservationGranted(ResourceReservation res, Resource resource) {
		// Subscribes featureEventProxy to the granted resource for the five button reservations. A
		// grant of any other reservation, such as the ringer's, is ignored. Exceptions are only
		// traced.
		try {
		    if (res.equals(theHeadsetReservation)) {
			((MediaResource)resource).subscribe(featureEventProxy);
		    } else if (res.equals(theSpeakerReservation)) {
			((MediaResource)resource).subscribe(featureEventProxy);
		    } else if (res.equals(theMuteReservation)) {
			((MediaResource)resource).subscribe(featureEventProxy);
		    } else if (res.equals(theVolumeUpReservation)) {
			((MediaResource)resource).subscribe(featureEventProxy);
		    } else if (res.equals(theVolumeDownReservation)) {
			((MediaResource)resource).subscribe(featureEventProxy);
		    }
		} catch (Exception e) {
		    if (TraceDefaults.checkLevel(Level.ERROR))
			TraceDefaults.traceInterface.printStackTrace(e);
		}
	    }

	    /**
	     * The reservation has been revoked, we need to stop media availability.
	     */
	    public void reservationRevoked(ResourceReservation res, Resource oldRes , boolean forced) {
		// A revoked button reservation unsubscribes from the lost resource, yields it and asks for
		// it again, so the button comes back when it is free. The ringer reservation is yielded
		// without a new request and any preview ring is stopped.
		try {
		    if (res.equals(theHeadsetReservation)) {
			((MediaResource)oldRes).unsubscribe();
			res.yield();
			// Asking again right after yielding keeps the button queued for the resource instead
			// of dropping it for good.
			res.setRequested(true);
		    } else if (res.equals(theSpeakerReservation)) {
			((MediaResource)oldRes).unsubscribe();
			res.yield();
			res.setRequested(true);
		    } else if (res.equals(theMuteReservation)) {
			((MediaResource)oldRes).unsubscribe();
			res.yield();
			res.setRequested(true);
		    } else if (res.equals(theVolumeUpReservation)) {
			((MediaResource)oldRes).unsubscribe();
			res.yield();
			res.setRequested(true);
		    } else if (res.equals(theVolumeDownReservation)) {
			((MediaResource)oldRes).unsubscribe();
			res.yield();
			res.setRequested(true);
		    } else if (res.equals(ringerReservation)) {
			ringerReservation.yield();
			// Not asking again leaves the ringer reservation idle until a volume key or a handset
			// lift requests it.
			ringerReservation.setRequested(false);
			stopFeedbackRinger();
		    }
		} catch (Exception e) {
		    if (TraceDefaults.checkLevel(Level.ERROR))
			TraceDefaults.traceInterface.printStackTrace(e);
		}
	    }
	};

    // Media Manager state machine: audio path, hook switch, volume and mute events.
    // Every event function returns 17 to stay in the current state.
    private final MediaMgrSM mediaMgrSm = new MediaMgrSM()
    {
        // event replayed once the on-hook processing has finished; 17 means none
        private int                       pendingEvent                        = 17;
        // Set when an off-hook event arrives while the handset is already the active path. The
        // next on-hook event is then swallowed, and a session end replays a fresh off-hook through
        // NoAudioHandsetOffHookFunc.
        private boolean                   pendingHandsetOffHookEvent          = false;

        // Brings the mic mute, the mute LED, the stored mutestate and the mute tones in line with
        // the owner of the mute state. userInvokedMuteToggle first flips that owner's state; false
        // only reapplies it. The owner is the connected call if there is one, otherwise a paused
        // transmit session.
        private void processMuteState(boolean userInvokedMuteToggle)
        {
            Call call = CallAgent.getInstance().getConnectedCall();

            if (call != null)
            {
                // Flips the call's own mute flag, so the mute follows the call rather than the
                // phone.
                if (userInvokedMuteToggle) {
	                if (call.getMuteState()) 
                    {call.setMuteState(false);}
	                else 
                    {call.setMuteState(true);}
                }

                // Only the connected-call branch persists mutestate; the session branches below
                // change the mic and LED without saving.
                if (call.getMuteState()) {
                    msProvider.setMute(true);
                    saveBooleanProperty("device.settings.mediamanager.mutestate",true,false);
                    JniNativeMsApi.setMediaLED(1, 0);
                    if (userInvokedMuteToggle) msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
	            }
                else {
                    if (userInvokedMuteToggle) {
                        msProvider.startTone(ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
                    }
	              	JniNativeMsApi.setMediaLED(0, 1);
                    msProvider.setMute(false);
                  	saveBooleanProperty("device.settings.mediamanager.mutestate",false,false);
                }
            }
            else {
                // With no connected call, mute is read from the transmit RTP session instead.
                RTPSession session = ((RTPSession)MsRTPHandler.getRTPTxSession());
                // only a paused transmit session is taken into account
                if (session != null)
                    if (session.getState() != 2)
                        session = null;   
                if (session != null) {
                    if (userInvokedMuteToggle) {
                        if (session.getMuteState())  {
                            System.out.println("processMuteButton: currently mute on... turning it off\n");

                            session.setMuteState(false);}
                            else {
                                System.out.println("processMuteButton: currently mute off... turning it on\n");
                                session.setMuteState(true);
                            }
                    }
                    // Unlike the call branch, the mute-on tone here plays whether or not the user
                    // toggled.
                    if (session.getMuteState()) {
                        msProvider.setMute(true);
                          JniNativeMsApi.setMediaLED(1, 0);
                        msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
                    }
                    else {
                        if (userInvokedMuteToggle) {
                                msProvider.startTone(ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
                            }
                        JniNativeMsApi.setMediaLED(0, 1);
                        msProvider.setMute(false);
                    }
                }
                else {
                    // With only a receive session, the mic is forced muted; with no session at all
                    // it is unmuted.
                    session = ((RTPSession)MsRTPHandler.getRTPRxSession());
                    if (session != null) {
                       msProvider.setMute(true);
                       JniNativeMsApi.setMediaLED(1, 0);
                    }
                    else
                    {
                      System.out.println("processMuteButton: no connected call... turning it off\n");
                      JniNativeMsApi.setMediaLED(0, 1);
                      msProvider.setMute(false);
                    }
                }
            }

        } // processMuteState

        private void unMute()
        {
        }
            
        // Returns false while whispering or while the connected call's line type is 2, so the
        // session-start handlers leave the mute alone in those cases.
        private boolean processMuteNeeded() {
        	boolean isMuteNeeded = true;
        	Call call;

        	if (CallAgent.getInstance().isWhispering()) {
        		isMuteNeeded = false;
            }
        	else {
        		if ((call = CallAgent.getInstance().getConnectedCall()) != null) {
                    if ((call.getLinetype() == 2)) {
        			    isMuteNeeded = false;
                    }
        		}
        	}
        	return isMuteNeeded;
        }
        
        // Used both when going back on hook and when the no-media timer fires. It invokes the
        // on-hook feature, releases the session manager and clears the audio path feature state to
        // 0.
        public void invokeOnHookSwitchFeature()
        {
            ResourceReservation r = theOnHookSwitchResource.getGrantedReservation();
            if(r != null) {
                debug("[TR] invokeOnHookSwitchFeature rsrc receiver=" + r.getPriority() );
            }

            // The SentToSessionUI flags are reset by hookSwitch and only logged here.
            notice("[TR] ONHOOK sent to SessionUI=" + onHookSwitchSentToSessionUI );
            onHookSwitchFeature.invoke();
            sessionMgr.release();
            audioPathFeature.setState(0);
        }

        // The slider and the audio path feature state are set before the feature is invoked, so
        // its listeners already see the path being used.
        public void invokeOffHookSwitchFeature()
        {
            ResourceReservation r = theOffHookSwitchResource.getGrantedReservation();
            if (r != null) {
                notice("[TR] invokeOffHookSwitchFeature rsrc receiver="+r + " and its priority is " + r.getPriority());
            }
            else {
                notice("invokeOffHookSwitchFeature rsrc receiver is null!!!!!! Which is supposed to be CallUi");
            }

            notice("[TR] OFFHOOK sent to SessionUI=" + offHookSwitchSentToSessionUI);

            setSlideFeatureVolume(curDefaultAudioPath);
            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            offHookSwitchFeature.invoke();
        }
        
        // maps an audio path (1 speaker, 2 headset, 3 handset) to its AudioPathFeature state id
        int toAudioPathFeatureID(int audioPathID)
        {
            if (audioPathID == 1){
                return AudioPathFeature.SPEAKER_STATE.getId();
            }
            if (audioPathID == 2){
                return AudioPathFeature.HEADSET_STATE.getId();
            }
            if (audioPathID == 3){
                return AudioPathFeature.HANDSET_STATE.getId();
            }
            // Any other value, including 0, maps to 0, the state used for no active path.
            return 0;
        }

        // Speaker button while idle toggles the off-hook processing flag: the first press goes off
        // hook on the speaker with native DTMF on, and a second press before a session starts
        // returns on hook.
        protected int NoAudioSpeakerFunc()
        {
            setDefaultAudioPath(1);
            if (!offHookProcessing) {
				invokeOffHookSwitchFeature();
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
                JniNativeMsApi.setNativeDtmf(true);
				offHookProcessing = true;
            }
            else {
				invokeOnHookSwitchFeature();
				audioPathFeature.setState(0);
				offHookProcessing = false;
            }

            // Runs in both branches, so the speaker path is pushed to the provider even when going
            // back on hook.
            setAudioPath();
 
            return 17;
        }

        // Headset button while idle, toggling off hook and on hook the same way as
        // NoAudioSpeakerFunc but with the headset path, and reapplying the mute state.
        protected int NoAudioHeadsetFunc()
        {
                // The guard matters: setDefaultAudioPath(2) while the path is already 2 switches
                // away from the headset.
                if(curDefaultAudioPath != 2){
                    setDefaultAudioPath(2);
                }
            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            TraceDefaults.traceInterface.debug("MediaControl", "NoAudioHeadSetFunc", "offhookProcessing = " + offHookProcessing + " audioPathFeature.state="+audioPathFeature.getState());
            setAudioPath();
            if (!offHookProcessing) {
				invokeOffHookSwitchFeature();
				setSlideFeatureVolume(curDefaultAudioPath);
				JniNativeMsApi.setNativeDtmf(true);
				offHookProcessing = true;
            }
            else {
				invokeOnHookSwitchFeature();
				offHookProcessing = false;
			}

			processMuteState(false);
            return 17;
        }

        // Handset lifted while idle. The lift is ignored until the phone is fully registered and
        // the call agent reports ready, so isHandsetOnTheCradle and the hook switch property stay
        // unchanged in that case.
        protected int NoAudioHandsetOffHookFunc()
        {
            if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue())
            {
                return 17;
            }

            if (!CallAgent.getInstance().getCallAgentState())
            {
                return 17;
            }

            // setDefaultAudioPath(3) also clears isHandsetOnTheCradle and commits OFF_HOOK to the
            // hook switch property.
            setDefaultAudioPath(3);

            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            setAudioPath();
            invokeOffHookSwitchFeature();

            ringerReservation.setRequested(true);
            // Requests the ringer reservation and withdraws it at once, then stops any preview
            // ring, so a lift cuts off a volume preview.
            ringerReservation.setRequested(false);

            stopFeedbackRinger();
            JniNativeMsApi.setNativeDtmf(true);
            processMuteState(false);

            setSlideFeatureVolume(curDefaultAudioPath);

            return 17;
        }

        // Handset put back while idle: records the cradle state, commits ON_HOOK, invokes the
        // on-hook feature and pushes the resulting path.
        protected int NoAudioHandsetOnHookFunc()
        {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            if ( curDefaultAudioPath == 3) {  // set default audiopath to speaker mode
                setDefaultAudioPath(1);
            }
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();
            invokeOnHookSwitchFeature();
            audioPathFeature.setState(0);
            setAudioPath();
            return 17;
        }

        protected int NoAudioSessionStartedFunc()
        {
            // Enables native DTMF and then does the shared session-start work.
            JniNativeMsApi.setNativeDtmf(true);
            return NoAudioSessionStartedFuncNoDtmf();
        }

        // Entering a call: clears the off-hook processing flag, stops any preview ring and sets
        // curState from the default path (1 speaker, 2 headset, otherwise 3 handset). curState is
        // what isSpeakerOn and isHeadsetOn read.
        protected int NoAudioSessionStartedFuncNoDtmf()
        {
            offHookProcessing = false;
            stopFeedbackRinger();

            if ( curDefaultAudioPath == 1) {
                JniNativeMsApi.setMediaLED(2, 0);
                curState = 1;
            }
            else if (curDefaultAudioPath == 2) {
                JniNativeMsApi.setMediaLED(3, 0);
                curState = 2;
            }
            else {
                curState = 3;
            }

            setSlideFeatureVolume(curDefaultAudioPath);

            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            setAudioPath();

            // Same request-then-withdraw of the ringer reservation as on a handset lift.
            ringerReservation.setRequested(true);
            ringerReservation.setRequested(false);

			processMuteState(false);

            return 17;
        }

    protected int NoAudioRTPTxSessionStartedFunc() {
           // A transmit session starting is handled like a call starting, but without touching
           // native DTMF.
           return NoAudioSessionStartedFuncNoDtmf();
   }
   protected int NoAudioRTPTxSessionEndedFunc() {
       // A transmit session ending only clears the off-hook processing flag and turns native DTMF
       // off; the state stays NoAudio.
       offHookProcessing = false;
       JniNativeMsApi.setNativeDtmf (false);
       return 17;
   }
   // Same state choice as a call start, but the mic is muted and the mute feature disabled,
   // because only a receive stream exists.
   protected int NoAudioRTPRxSessionStartedFunc() {
           if ( curDefaultAudioPath == 1) 
           {
               JniNativeMsApi.setMediaLED(2, 0);
               curState = 1;
           }
           else if (curDefaultAudioPath == 2) 
           {
               JniNativeMsApi.setMediaLED(3, 0);
               curState = 2;
           }
           else
           {
               curState = 3;
           }

           setSlideFeatureVolume(curDefaultAudioPath);

           audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
           setAudioPath();
           setMicMode(true, false);
           return 17;
   }
   
   protected int NoAudioRTPRxSessionEndedFunc() {
                return 17;
    }

        // plays the ringer once until volumeRingerDone is set again
        private void playRingOnce(){
            // Prevents restarting the preview while one is still playing; the FILEPLAYER_PLAYED
            // event sets volumeRingerDone back to true.
            if (volumeRingerDone){
                JniNativeMsApi.playRinger(primaryRingerSession.getSid(), true);
                volumeRingerDone = false;
            }
        }

        // Volume up while idle raises the ringer volume. The level plus one is applied to every
        // ringer session, and the level returned by the primary ringer session is taken as the new
        // volume.
        protected int NoAudioVolUpFunc()
        {
            if (!allowVolumeMod)  {
                return 17;
            }

            int seq = ringerVolumeProperty.getValue();

            // 7 is the size of the ringerSessions table built by updateRingers.
            for (int i = 0; i < 7; i++)
            {
                if (ringerSessions[i] != null)
            {
                    ((AVSession)ringerSessions[i]).setLevel(seq + 1);
            }
            }
            int newSeq = ((AVSession)primaryRingerSession).setLevel(seq + 1);

            // A preview needs the ringer reservation; it is requested only when the phone is not
            // already ringing and does not already hold it.
            if(!ringerActiveProperty.getValue() && !ringerReservation.isGranted())
            {
                ringerReservation.setRequested(true);
            }
            // Plays the preview only once the reservation is granted; otherwise the request is
            // withdrawn.
            if (ringerReservation.isGranted()){
                playRingOnce();
            }
            else
            {
                newSetOfRingInCalls = false;
                ringerReservation.setRequested(false);
            }

            // If setLevel returns the old level, nothing is committed.
            if (seq != newSeq)  {
                ringerVolumeProperty.setValue(newSeq);
                ringerVolumeProperty.commit();
            }
            
            // During HFU in-band ringing the new level is stored as the current path's volume
            // instead of being shown on the ringer slider.
            if(mediaListener.bIsHfuInbandRinging()){
                setCurrentVolume(newSeq);
            }else{
            showVolumeSlider(true, ringerVolumeMaxSteps, newSeq);
            }
            
            return 17;
        }

        // Volume down while idle lowers the ringer volume, clamped at minimumRingerVolumeLevel.
        // Example: minimum 3 and level 3 gives 3; minimum 0 and level 5 gives 4. With a minimum of
        // 0 a level of 0 is caught by the first test, so the seq < 1 branch is reached only with a
        // negative minimum.
        protected int NoAudioVolDownFunc()
        {
            if (!allowVolumeMod)  {
                return 17;
            }

            int seq = ringerVolumeProperty.getValue();

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "the minimumRingerVolume is "+minimumRingerVolumeLevel+" and currVolume is "+seq);
            }

            int j = 0;
            // Same reservation request as volume up; whether it is granted picks between the two
            // branches below.
            if(!ringerActiveProperty.getValue() && !ringerReservation.isGranted())
            {
                ringerReservation.setRequested(true);
            }
            // Without the reservation, no preview plays and the request is withdrawn.
            if (!ringerReservation.isGranted()){
                ringerReservation.setRequested(false);
                if (newSetOfRingInCalls){
                    // level -1 for every ringer session; the volume property is left unchanged
                    j = -1;
                    for (int i = 0; i < 7; i++)
                    {
                        if (ringerSessions[i] != null)
                        {
                            ((AVSession)ringerSessions[i]).setLevel(j);
                        }
                    }
                    ((AVSession)primaryRingerSession).setLevel(j);
                    newSetOfRingInCalls = false;
                }else{
                    if (seq <= minimumRingerVolumeLevel)
                {
                        j = seq;
                    }
                    else if (seq < 1){
                        j = 0;
                    }
                    else{
                        j = seq - 1;
                    }

                    for (int i = 0; i < 7; i++)
                    {
                        if (ringerSessions[i] != null)
                    {
                        ((AVSession)ringerSessions[i]).setLevel(j);
                    }
                    }
                    j = ((AVSession)primaryRingerSession).setLevel(j);
                }
            }else{
                if (seq <= minimumRingerVolumeLevel)
        {
                    j = seq;
                }
                else if (seq < 1){
                    j = 0;
                }
                else{
                    j = seq - 1;
                }

                for (int i = 0; i < 7; i++)
                {
                    if (ringerSessions[i] != null)
                {
                ((AVSession)ringerSessions[i]).setLevel(j);
                }
                }
            // With the reservation, the returned level is used and the preview plays once.
            j = ((AVSession)primaryRingerSession).setLevel(j);
            playRingOnce();
            }

            // j is -1 only after the new-ring-in-calls branch, so in that case the stored ringer
            // volume is left as it was.
            if ( j != -1 && seq != j ) {
                ringerVolumeProperty.setValue(j);
                ringerVolumeProperty.commit();
            }

            // Shows the slider with the speaker step maximum; both maxima are 16 by default.
            if(mediaListener.bIsHfuInbandRinging()){
                setCurrentVolume(j);
            }else{
                showVolumeSlider(true, speakerVolumeMaxSteps, j);
            }
            return 17;
        }

        // Headset plugged in while idle: the staged headset becomes current, and the provider is
        // updated only when the headset is already the default path.
        protected int NoAudioHeadsetConnectedFunc() 
        {
            // set the new headset to be the current Default
            setCurDefaultHeadset(newDefaultHeadset);
            if (curDefaultAudioPath == 2)
            {
                setAudioPath();
            }

            return 17;
        }

        protected int NoAudioHeadsetDisconnectedFunc()
        {
            // set the new headset to be the current Default
            setCurDefaultHeadset(newDefaultHeadset);
            if (curDefaultAudioPath == 2)
            {
                setAudioPath();
            }

            return 17;
        }

        // Speaker button during a speaker call. With the handset down this ends the call by going
        // on hook. A press while that is pending stores event 0 to replay once the session ends,
        // and one more press cancels it. With the handset lifted the call moves to the handset.
        protected int ActiveSpeakerSpeakerFunc()
        {
            if (isHandsetOnTheCradle){        	// if Handset is on the cradle
				if (!onHookProcessing) {
					invokeOnHookSwitchFeature();
					audioPathFeature.setState(0);
					onHookProcessing = true;
                }
                else if ( pendingEvent == 17 ) {
                	// Replayed by ActiveSpeakerSessionEndedFunc once the session ends.
                	pendingEvent = 0;		// save pending event
                }
                else {
                	pendingEvent = 17;
                }
            }
           else {
				setDefaultAudioPath(3);
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				setAudioPath();
				JniNativeMsApi.setMediaLED(0, 2);
				curState = 3;
			}
            return 17;
        }

        // Headset button during a speaker call moves the audio to the headset unless an on-hook is
        // pending, in which case event 1 is queued or cancelled the same way.
        protected int ActiveSpeakerHeadsetFunc()
        {
                setDefaultAudioPath(2);
                if (!onHookProcessing) {
                    JniNativeMsApi.setMediaLED(3, 2);
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				setAudioPath();
				if (processMuteNeeded()){
				    processMuteState(false);
				}
				curState = 2;
				}
				
				else if ( pendingEvent == 17 ) {
					pendingEvent = 1;  // save pending event
				}
				else {
					pendingEvent = 17;
				}
            mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            return 17;
        }

        // Handset lifted during a speaker call moves the audio to the handset; with an on-hook
        // pending, event 2 is queued or cancelled instead.
        protected int ActiveSpeakerHandsetOffHookFunc()
        {
                setDefaultAudioPath(3);
                if (!onHookProcessing) {
					JniNativeMsApi.setMediaLED(0, 2);
					setSlideFeatureVolume(curDefaultAudioPath);
					audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
					setAudioPath();
					curState = 3;
				}
				else if ( pendingEvent == 17 ) {
					pendingEvent = 2;  // save pending event
				}
				else {
					pendingEvent = 17;
				}
            return 17;
        }

        // Handset put back during a speaker call only records the cradle state; the call stays on
        // the speaker.
        protected int ActiveSpeakerHandsetOnHookFunc()
        {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();
            return 17;
        }

        // A new session while already in a call reapplies the mute state unless processMuteNeeded
        // says not to.
        protected int ActiveSpeakerSessionStartedFunc(){
            if (processMuteNeeded()){
                processMuteState(false);
            }
            return 17;
        }
        
        // Call ended on the speaker. Returns to idle (curState 0), clears the mute, and keeps the
        // handset path when the handset is still lifted. Then it replays any button press that was
        // queued during the on-hook.
        protected int ActiveSpeakerSessionEndedFunc()
        {
            JniNativeMsApi.setMediaLED(0, 2);
            curState = 0;
					
			processMuteState(false);
            audioPathFeature.setState(0);
            if (!isHandsetOnTheCradle)
            {
                setDefaultAudioPath(3);
                setAudioPath();
            }
 
            if (onHookProcessing)  {
                onHookProcessing = false;
                // Example: a speaker press during the on-hook stored event 0; replayed now in the
                // idle state it runs NoAudioSpeakerFunc and goes off hook on the speaker again.
                // pendingEvent is cleared only after the replay returns.
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 17;
            }

            return 17;
        }

        protected int ActiveSpeakerRTPTxSessionStartedFunc() {
             return 17;
        }
        protected int ActiveSpeakerRTPTxSessionEndedFunc() {
            // The end of a transmit session counts as the end of the call.
            return ActiveSpeakerSessionEndedFunc();
        }
        protected int ActiveSpeakerRTPRxSessionStartedFunc() {
            return 17;
        }
        // Like a session end, but the mic is unmuted and the mute feature enabled again, with no
        // setAudioPath call.
        protected int ActiveSpeakerRTPRxSessionEndedFunc() {
            JniNativeMsApi.setMediaLED(0, 2);
            curState = 0;
            setMicMode(false, true);
            audioPathFeature.setState(0);
            if (isHandsetOnTheCradle == false) {
                setDefaultAudioPath(3);
            }
            if (onHookProcessing)  {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 17;
            }
            return 17;
        }
        protected int NoAudioSessionEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioSessionEndFunc, offhookprocess =  " + offHookProcessing);
            // Clears the off-hook processing flag only; the state stays idle.
            offHookProcessing = false;
            return 17;
        }

        // Volume up on the speaker, internal or external according to isExtSpeaker. The start
        // value is tmpSpeakerVolume while restricted, otherwise the stored value. The provider
        // returns the level it applied, which drives the slider and, when unrestricted, the stored
        // value. Example: stored 7, request 8, provider applies 8, 8 is committed.
        protected int ActiveSpeakerVolUpFunc()
        {
			int beforeVol = 0, afVol = 0;

			if (!isExtSpeaker)	{
                if (!allowVolumeMod)  {
                    beforeVol = tmpSpeakerVolume;
                }
                else {
                    beforeVol = speakerVolumeProperty.getValue();
                }

				afVol = setAudioPathVolume(4, curDefaultHeadset, beforeVol + 1);
			}
			else {
                if (!allowVolumeMod)  {
                    beforeVol = tmpSpeakerVolume;
                }
                else {
                    beforeVol = extSpeakerVolumeProperty.getValue();
                }
				afVol = setAudioPathVolume(7, curDefaultHeadset, beforeVol + 1);
			}

            showVolumeSlider(false, speakerVolumeMaxSteps, afVol);
            // While restricted only the working copy changes, so nothing persists past the next
            // setAudioPath.
            if (!allowVolumeMod)  {
                tmpSpeakerVolume = afVol;
                return 17;
            }

			// Commits only when the provider actually changed the level.
			if( afVol != beforeVol)  {
				if (!isExtSpeaker)	{
                    speakerVolumeProperty.setValue(afVol);
                    speakerVolumeProperty.commit();
        			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "int speaker volume set to : " + afVol);
				}
				else {
                    extSpeakerVolumeProperty.setValue(afVol);
                    extSpeakerVolumeProperty.commit();
        			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ext speaker volume set to : " + afVol);
				}
			}

            return 17;
		}

        // Volume down on the speaker, mirroring ActiveSpeakerVolUpFunc; the request is clamped at
        // 0, so a level of 0 asks for 0 again.
        protected int ActiveSpeakerVolDownFunc()
        {
			int beforeVol = 0, afVol = 0, newVol = 0;

			if (!isExtSpeaker)	{
                if (!allowVolumeMod)  {
                    beforeVol = tmpSpeakerVolume;
                }
                else {
                    beforeVol = speakerVolumeProperty.getValue();
                }
				if (beforeVol < 1)
					newVol = 0;
				else
					newVol = beforeVol - 1;
				afVol = setAudioPathVolume(4, curDefaultHeadset, newVol);
			}
			else {
                if (!allowVolumeMod)  {
                    beforeVol = tmpSpeakerVolume;
                }
                else {
                    beforeVol = extSpeakerVolumeProperty.getValue();
                }
				if (beforeVol < 1)
					newVol = 0;
				else
					newVol = beforeVol - 1;
				afVol = setAudioPathVolume(7, curDefaultHeadset, newVol);
			}

            showVolumeSlider(false, speakerVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpSpeakerVolume = afVol;
                return 17;
            }

			if( afVol != beforeVol)  {
			    if (!isExtSpeaker)	{
                    speakerVolumeProperty.setValue(afVol);
                    speakerVolumeProperty.commit();
        			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "int speaker volume set to : " + afVol);
				}
				else {
                    extSpeakerVolumeProperty.setValue(afVol);
                    extSpeakerVolumeProperty.commit();
        			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ext speaker volume set to : " + afVol);
				}
			}

            return 17;
		}
		
        protected int ActiveSpeakerMuteFunc()
        {
  			// Mute button during a speaker call flips the mute of the call or stream.
  			processMuteState(true);
            return 17;
        }

        protected int ActiveSpeakerHeadsetConnectedFunc()
        {
            // A headset change during a speaker call only updates the current headset; the speaker
            // keeps the audio.
            setCurDefaultHeadset(newDefaultHeadset);
            return 17;
        }
        
        protected int ActiveSpeakerHeadsetDisconnectedFunc()
        {
            setCurDefaultHeadset(newDefaultHeadset);

            return 17;
        }

        // Speaker button during a headset call moves the audio to the speaker and cancels the
        // no-media countdown, because a lost headset no longer matters. With an on-hook pending,
        // event 0 is queued or cancelled instead.
        protected int ActiveHeadsetSpeakerFunc()
        {
            setDefaultAudioPath(1);
            if (!onHookProcessing)
            {
                JniNativeMsApi.setMediaLED(2, 3);
                setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
                setAudioPath();
				curState = 1;
 
 				removeMSUIPrompts(); 

                if(noMediaTimer.getIsRunning()){
                    noMediaTimer.cancel();
                }

                if(noMediaFeedbackTimer.getIsRunning()){
                    noMediaFeedbackTimer.cancel();
                }
                setCurDefaultHeadset(newDefaultHeadset);
            }else{
                if(pendingEvent == 17){
                    pendingEvent = 0;
                }else{
                    pendingEvent = 17;
                }
            }
            return 17;
        }

        // Headset button during a headset call. With the handset lifted the audio moves to the
        // handset; otherwise the call goes on hook, and a press while that is pending queues or
        // cancels event 1. In both cases the no-media timers are cancelled.
        protected int ActiveHeadsetHeadsetFunc()
        {
			boolean onHookInvoked = false;

            // if Handset is off the cradle, then default Handset audio path
            if (!isHandsetOnTheCradle)
            {
				setDefaultAudioPath(3);
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				JniNativeMsApi.setMediaLED(0, 3);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				setAudioPath();
				curState = 3;
            }
           else {
				if (!onHookProcessing) {
					invokeOnHookSwitchFeature();
					audioPathFeature.setState(0);
					onHookProcessing = true;
					onHookInvoked = true;
				}
				else if ( pendingEvent == 17 ) {
	            	pendingEvent = 1;
	            }
	            else {
	            	pendingEvent = 17;
	            }
           }
 
            removeMSUIPrompts(); 

            if(noMediaTimer.getIsRunning()){
                noMediaTimer.cancel();
            }

            if(noMediaFeedbackTimer.getIsRunning()){
                noMediaFeedbackTimer.cancel();
            }
            setCurDefaultHeadset(newDefaultHeadset);

            // The toast is skipped only when this press started the on-hook.
            if (!onHookInvoked) {
               mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            }
			return 17;
        }

        // Handset lifted during a headset call moves the audio to the handset and cancels the
        // no-media countdown; with an on-hook pending, event 2 is queued or cancelled.
        protected int ActiveHeadsetHandsetOffHookFunc()
        {
            setDefaultAudioPath(3);
            if (!onHookProcessing)
            {
				JniNativeMsApi.setMediaLED(0, 3);
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				setAudioPath();
				curState = 3;

				removeMSUIPrompts(); 

                if(noMediaTimer.getIsRunning()){
                    noMediaTimer.cancel();
                }

                if(noMediaFeedbackTimer.getIsRunning()){
                    noMediaFeedbackTimer.cancel();
                }
                setCurDefaultHeadset(newDefaultHeadset);
            }
            else if ( pendingEvent == 17 ) {
            	pendingEvent = 2;
            }
            else {
            	pendingEvent = 17;
            }
            
            return 17;
        }

        // Handset put back during a headset call only records the cradle state; the headset keeps
        // the audio.
        protected int ActiveHeadsetHandsetOnHookFunc()
        {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();

            return 17;
        }

        protected int ActiveHeadsetSessionStartedFunc(){
            if (processMuteNeeded()){
                processMuteState(false);
            }
            return 17;
        }

        // Call ended on the headset: back to idle, mute cleared, no-media timers cancelled, staged
        // headset applied, handset path kept when the handset is lifted, and any queued press
        // replayed.
        protected int ActiveHeadsetSessionEndedFunc()
        {
            JniNativeMsApi.setMediaLED(0, 3);
            curState = 0;

            processMuteState(false);	
            removeMSUIPrompts(); 
            audioPathFeature.setState(0);

            if(noMediaTimer.getIsRunning()){
                noMediaTimer.cancel();
            }

            if(noMediaFeedbackTimer.getIsRunning()){
                noMediaFeedbackTimer.cancel();
            }

            setCurDefaultHeadset(newDefaultHeadset);
            if (!isHandsetOnTheCradle)
            {
                setDefaultAudioPath(3);
                setAudioPath();
            }

            if (onHookProcessing)  {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 17;
            }
            // Saved after the replay, so ehookactive reflects the state the replay left behind.
            saveBooleanProperty("device.settings.mediamanager.ehookactive",audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId(),false);
            // For a Bluetooth headset the provider is also reset to path 0 with volume 8 on path
            // 0.
            if (curDefaultHeadset == 3){
              msProvider.setSelectedAudioPath(0, 0);
              setAudioPathVolume(0,0,8);
            }
          
            return 17;
        }

    protected int ActiveHeadsetRTPTxSessionStartedFunc() {
            return 17;
    }
    protected int ActiveHeadsetRTPTxSessionEndedFunc() {
        // The end of a transmit session counts as the end of the headset call.
        return ActiveHeadsetSessionEndedFunc();
    }
    protected int ActiveHeadsetRTPRxSessionStartedFunc() {
        return 17;
    }
    // Receive stream ended on the headset: like a session end, but the mic is unmuted, the mute
    // feature enabled, and the default path changes without a setAudioPath call.
    protected int ActiveHeadsetRTPRxSessionEndedFunc() {
        JniNativeMsApi.setMediaLED(0, 3);
        curState = 0;
        removeMSUIPrompts(); 
        audioPathFeature.setState(0);

        if(noMediaTimer.getIsRunning()){
            noMediaTimer.cancel();
        }

        if(noMediaFeedbackTimer.getIsRunning()){
            noMediaFeedbackTimer.cancel();
        }

        setCurDefaultHeadset(newDefaultHeadset);
        setMicMode(false, true);
        if (isHandsetOnTheCradle == false) {
            setDefaultAudioPath(3);
        }

        if (onHookProcessing)  {
            onHookProcessing = false;
            mediaMgrSm.execute(pendingEvent);
            pendingEvent = 17;
        }
        saveBooleanProperty("device.settings.mediamanager.ehookactive",audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId(),false);
        return 17;
    }

        // Volume up on the headset. The start value comes from the store of the current headset
        // type (wired, USB or the connected Bluetooth slot), or from tmpHeadsetVolume while
        // restricted. A start value of -1 stops here with the remote-volume-not-supported notice,
        // and that check also applies to the working copy.
        protected int ActiveHeadsetVolUpFunc()
        {
            int beforeVol = 0, afVol = 0;
            if (!allowVolumeMod)  {
                beforeVol = tmpHeadsetVolume;
            }
            else {
                if(curDefaultHeadset == 1){
                    beforeVol = headsetVolumeProperty.getValue();
                }else if(curDefaultHeadset == 2){
                    beforeVol = usbHeadsetVolumeProperty.getValue();
                }
                else if(curDefaultHeadset == 3){
                    // A Bluetooth default with no connected slot has no volume to change.
                    if (curConnectedBTHeadset < 0) return 17;
                    beforeVol = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
                }
            }
            if (beforeVol == -1)    // -1: the volume cannot be controlled remotely
            {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 17;
            }

            // For a headset type outside 1 to 3 the start value stays 0, so the request is 1.
            afVol = setAudioPathVolume(5, curDefaultHeadset, beforeVol + 1);

            showVolumeSlider(false, headsetVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpHeadsetVolume = afVol;
                return 17;
            }

            if( afVol != beforeVol)  {
                if(curDefaultHeadset == 1){
                    headsetVolumeProperty.setValue(afVol);
                    headsetVolumeProperty.commit();
                }
                else if(curDefaultHeadset == 2){
                    usbHeadsetVolumeProperty.setValue(afVol);
                    usbHeadsetVolumeProperty.commit();
                }
                else if(curDefaultHeadset == 3){
                    // The slot is changed in place, so setPropertyChanged is needed before commit
                    // to store it.
                    btHeadsetProperty.headsets[curConnectedBTHeadset].volume =
                        afVol;
                    btHeadsetProperty.setPropertyChanged();
                    btHeadsetProperty.commit();
                }
            }

            return 17;
        }

        // Volume down on the headset, with the same start-value rules as volume up and the request
        // clamped at 0.
        protected int ActiveHeadsetVolDownFunc()
        {
            int beforeVol = 0, afVol = 0, newVol = 0;
            if (!allowVolumeMod)  {
                beforeVol = tmpHeadsetVolume;
            }
            else {
                if ( curDefaultHeadset == 1){
                    beforeVol = headsetVolumeProperty.getValue();
                }else if(curDefaultHeadset == 2){
                    beforeVol = usbHeadsetVolumeProperty.getValue();
                }
                else if(curDefaultHeadset == 3){
                    if (curConnectedBTHeadset < 0) return 17;
                    beforeVol = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
                }
            }
            if (beforeVol == -1)    // -1: the volume cannot be controlled remotely
            {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 17;
            }

            if (beforeVol < 1){
                newVol = 0;
            }else{
                newVol = beforeVol - 1;
            }

            afVol = setAudioPathVolume(5, curDefaultHeadset, newVol);

            showVolumeSlider(false, headsetVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpHeadsetVolume = afVol;
                return 17;
            }

            if( afVol != beforeVol)  {
                if(curDefaultHeadset == 1){
                    headsetVolumeProperty.setValue(afVol);
                    headsetVolumeProperty.commit();
                }
                else if(curDefaultHeadset == 2){
                    usbHeadsetVolumeProperty.setValue(afVol);
                    usbHeadsetVolumeProperty.commit();
                }
                else if(curDefaultHeadset == 3){
                    btHeadsetProperty.headsets[curConnectedBTHeadset].volume = afVol;
                    btHeadsetProperty.setPropertyChanged();
                    btHeadsetProperty.commit();
                }
            }

            return 17;
        }

        protected int ActiveHeadsetMuteFunc()
        {
			// Mute button during a headset call flips the mute of the call or stream.
			processMuteState(true);
            return 17;
        }
        // A headset connected during a headset call. If the current one is Bluetooth, the new one
        // takes over and the no-media countdown stops. If the current one is wired or USB, a new
        // Bluetooth headset only prompts the user, while a new USB headset takes over. A wired
        // headset never takes over here.
        protected int ActiveHeadsetHeadsetConnectedFunc(){
            if(curDefaultHeadset != 1 && curDefaultHeadset != 2){
                if (curDefaultHeadset == 3) {
                    if(noMediaTimer.getIsRunning()){
                        noMediaTimer.cancel();
                    }

                    if(noMediaFeedbackTimer.getIsRunning()){
                        noMediaFeedbackTimer.cancel();
                    }

                    setCurDefaultHeadset(newDefaultHeadset);
                    setAudioPath();
                }
            }
            else if(newDefaultHeadset == 3){
                // switchHeadsets applies the change if the user accepts.
                mediaListener.PromptToChangeHeadsets();
            }
            else if(newDefaultHeadset == 2){
                if(noMediaTimer.getIsRunning()){
                    noMediaTimer.cancel();
                }

                if(noMediaFeedbackTimer.getIsRunning()){
                    noMediaFeedbackTimer.cancel();
                }

                setCurDefaultHeadset(2);
                setAudioPath();
            }

            return 17;
        }
        // The headset in use is gone during a headset call. A Bluetooth loss falls back to USB if
        // one is staged and a USB loss to Bluetooth. Otherwise the no-media countdown starts and
        // the provider is reset to path 0 with volume 8. A wired disconnect changes nothing here.
        protected int ActiveHeadsetHeadsetDisconnectedFunc(){

            if(curDefaultHeadset == 3){
                if (newDefaultHeadset == 2) {
                    setCurDefaultHeadset(newDefaultHeadset);
                    setAudioPath();
                }
                else {
                    // Once started, the feedback tone plays after NO_MEDIA_TONE_TIMER and the call
                    // goes on hook after NO_MEDIA_TIMER, unless a later event cancels them.
                    noMediaTimer.setInterval(NO_MEDIA_TIMER, 1);
                    noMediaFeedbackTimer.setInterval(NO_MEDIA_TONE_TIMER, 1);
                    msProvider.setSelectedAudioPath(0, 0);
                    setAudioPathVolume(0,0,8);
                }
                
            }
            else if(curDefaultHeadset == 2){
                if (newDefaultHeadset == 3) {
                    setCurDefaultHeadset(newDefaultHeadset);
                    setAudioPath();
                }
                else {
                    noMediaTimer.setInterval(NO_MEDIA_TIMER, 1);
                    noMediaFeedbackTimer.setInterval(NO_MEDIA_TONE_TIMER, 1);
                    msProvider.setSelectedAudioPath(0, 0);
                    setAudioPathVolume(0,0,8);
                }
            }

            return 17;
        }

        // Speaker button during a handset call moves the audio to the speaker at once; there is no
        // on-hook queueing here.
        protected int ActiveHandsetSpeakerFunc()
        {
            setDefaultAudioPath(1);
            JniNativeMsApi.setMediaLED(2, 0);
            setSlideFeatureVolume(curDefaultAudioPath);
			audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));

            setAudioPath();
			curState = 1;
            return 17;
         }

        // Headset button during a handset call moves the audio to the headset and reapplies the
        // mute state.
        protected int ActiveHandsetHeadsetFunc()
        {
            setDefaultAudioPath(2);
            JniNativeMsApi.setMediaLED(3, 0);
            setSlideFeatureVolume(curDefaultAudioPath);
			audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            setAudioPath();
            processMuteState(false);
            curState = 2;
            mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            return 17;
        }

        // An off-hook while the handset already carries the call is only flagged; see
        // pendingHandsetOffHookEvent.
        protected int ActiveHandsetHandsetOffHookFunc()
        {
            notice("[TR] ActiveHandsetHandsetOffHookFunc pendingHandsetOffHookEvent=" + pendingHandsetOffHookEvent);
            pendingHandsetOffHookEvent = true;
            return 17;
        }

        protected int ActiveHandsetHandsetOnHookFunc()
        {
            notice("[TR] ActiveHandsetHandsetOnHookFunc pendingHandsetOffHookEvent=" + pendingHandsetOffHookEvent);
            // Consumes the flag so the on-hook that pairs with the extra off-hook does not end the
            // call.
            if(pendingHandsetOffHookEvent){
                pendingHandsetOffHookEvent = false;
                return 17;
            }else{
                // A real on-hook during a handset call records the cradle state, makes the speaker
                // the default path and ends the call by invoking the on-hook feature.
                isHandsetOnTheCradle = true;
                msProvider.setHandsetStatus(isHandsetOnTheCradle);

                hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
                hookSwitchStateProperty.commit();
                setDefaultAudioPath(1);
                audioPathFeature.setState(0);
                invokeOnHookSwitchFeature();

                return 17;
            }
        }
        protected int ActiveHandsetSessionStartedFunc(){
            if (processMuteNeeded()){
                processMuteState(false);
            }
            return 17;
        }
        protected int ActiveHandsetSessionEndedFunc()
        {
            debug("[TR] ActiveHandsetSessionEndedFunc pendingHandsetOffHookEvent=" + pendingHandsetOffHookEvent);
            // The flagged off-hook is replayed as a fresh lift once the call has ended.
            if (pendingHandsetOffHookEvent){
                pendingHandsetOffHookEvent = false;
                return NoAudioHandsetOffHookFunc();
            }

            curState = 0;

            processMuteState(false);	
            audioPathFeature.setState(0);
            setAudioPath();

            return 17;
        }
    protected int ActiveHandsetRTPTxSessionStartedFunc() {
        return 17;
    }
    protected int ActiveHandsetRTPTxSessionEndedFunc() {
        return ActiveHandsetSessionEndedFunc();
    }
    protected int ActiveHandsetRTPRxSessionStartedFunc() {
        return 17;
    }
    // Receive stream ended on the handset: idle, mute cleared, audio path reset, then the mic
    // unmuted and the mute feature enabled.
    protected int ActiveHandsetRTPRxSessionEndedFunc() {
        curState = 0;
        processMuteState(false);
        audioPathFeature.setState(0);
        setAudioPath();
        setMicMode(false, true);
        return 17;
    }
        // Volume up on the handset, using tmpHandsetVolume while restricted and the stored value
        // otherwise; curDefaultHeadset is passed along though the path is the handset.
        protected int ActiveHandsetVolUpFunc()
        {
            int beforeVol = 0, afVol = 0;
            if (!allowVolumeMod)  {
                beforeVol = tmpHandsetVolume;
            }
            else {
				beforeVol = handsetVolumeProperty.getValue();
            }

			afVol = setAudioPathVolume(6, curDefaultHeadset, beforeVol + 1);

            showVolumeSlider(false, handsetVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpHandsetVolume = afVol;
                return 17;
            }

			if( afVol != beforeVol)  {
				handsetVolumeProperty.setValue(afVol);
				handsetVolumeProperty.commit();
			}

            return 17;
        }

        // Volume down on the handset, clamped at 0, with the same restriction handling.
        protected int ActiveHandsetVolDownFunc()
        {
            int beforeVol = 0, afVol = 0, newVol = 0;
            if (!allowVolumeMod)  {
                beforeVol = tmpHandsetVolume;
            }
            else {
				beforeVol = handsetVolumeProperty.getValue();
            }

            if (beforeVol < 1) {
                newVol = 0;
            }
            else {
                newVol = beforeVol - 1;
            }
            afVol = setAudioPathVolume(6, curDefaultHeadset, newVol);

            showVolumeSlider(false, handsetVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpHandsetVolume = afVol;
                return 17;
            }

			if( afVol != beforeVol)  {
				handsetVolumeProperty.setValue(afVol);
				handsetVolumeProperty.commit();
			}

            return 17;
        }

        protected int ActiveHandsetMuteFunc()
        {
  			// Mute button during a handset call flips the mute of the call or stream.
  			processMuteState(true);
            return 17;
        }

        protected int ActiveHandsetHeadsetConnectedFunc(){
            setCurDefaultHeadset(newDefaultHeadset);

            return 17;
        }

        protected int ActiveHandsetHeadsetDisconnectedFunc(){
            setCurDefaultHeadset(newDefaultHeadset);

            return 17;
        }
        
        // Bluetooth in-band ring events
        protected int NoAudioBTInbandRingFunc()
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "NoAudioBTInbandRingFunc, default audio path is "
                    + audioPathToString(curDefaultAudioPath));
       
            // Only a wired headset that is the default path gets the EHOOK ringer, with session
            // handle -1, ring type 1 and duration -1.
            setAudioPath();
            if ((curDefaultAudioPath == 2) &&
                (curDefaultHeadset == 1)) {
                startEHOOKRinger(-1, 1, -1);
            }
            return 17;
         }

        
        protected int NoAudioBTInbandRingStartFunc()
        {
             TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "NoAudioBTInbandRingStartFunc, default audio path is "
                    + audioPathToString(curDefaultAudioPath));

             // isInBandRinging is true only around setAudioPath, so IgnoreHfuToMedia and the HFU
             // session start inside it see the ring, and it is false again for everything after.
             isInBandRinging = true;
             setAudioPath();
             isInBandRinging = false;
             if ((curDefaultAudioPath == 2) &&
                 (curDefaultHeadset == 1)) {
                     startEHOOKRinger(-1, 1, -1);
             }
             return 17;
          }

        protected int NoAudioBTInbandRingEndFunc()
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "NoAudioBTInbandRingEndFunc, default audio path is "
                    + audioPathToString(curDefaultAudioPath));

            // Stops the EHOOK ringer under the same wired-headset condition that started it.
            if ((curDefaultAudioPath == 2) &&
                (curDefaultHeadset == 1)) {
                    stopEHOOKRinger(-1, 1, -1);
            }
            return 17;
        }

        protected int ActiveHeadsetBTInbandRingEndFunc()
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "ActiveHeadsetBTInbandRingEndFunc, default audio path is "
                    + audioPathToString(curDefaultAudioPath));

            // Same stop as the idle variant, for a ring that ends while a headset call is active.
            if ((curDefaultAudioPath == 2) &&
                (curDefaultHeadset == 1)) {
                    stopEHOOKRinger(-1, 1, -1);
            }
            return 17;
        }

    };


    //
    // Timer callbacks
    //
    private ITimerListener theTimerListener = new ITimerListener() {
	    // Picks the handler by the name each timer was created with in onLoad or showVolumeSlider;
	    // a timer with any other name is ignored.
	    public void timerFired(Timer theTimer) {
		synchronized(this){
		    if (theTimer.timerName.equals("NoMediaTimer")) {
			handleNoMediaTimer();
		    } else if (theTimer.timerName.equals("NoMediaFeedbackTimer")) {
			handleNoMediaFeedbackTimer();
		    } else if (theTimer.timerName.equals("usbShutDownCheckTimer")) {
			handleUSBShutdownTimer();
		    } else if (theTimer.timerName.equals("VolumeDisplayTimer")) {
			handleVolumeDisplayTimer();
		    }
		}
	    }

	    public void timerCanceled(Timer theTimer) {
	    }
	};


    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
	return(null);
    }

    public int getBundleId() {
	return(-1);
    }

    /**
     * Indexes outside 1 to 7 (0 included) give the fallback text.
     */
    private String audioPathToString(int index) {
	if ((index > 0) && (index < 8) && (audioPathNames[index] != null)) {
	    return(audioPathNames[index]);
	}
	return("[Path Not Recognized]");
    }

    /**
     * Only 1 to 3 have names; other values, 0 included, give the fallback text.
     */
    private String headsetToString(int index) {
	if ((index > 0) && (index < 4) && (headsetNames[index] != null)) {
	    return(headsetNames[index]);
	}
	return("[Headset Not Recognized]");
    }

    /**
     * Only stores the listener and queue manager; all wiring happens later in onPreload and
     * onLoad.
     */
    public MediaControl(MediaControlListener medialisten, MessageQueueManager qMgr) {
	
	mediaListener = medialisten;
	queueManager = qMgr;
    }

    protected int getQueuePriority() {
	return 9;
    }

    /*
     * A setMicMode() call with TRUE mutes the mic; a call with FALSE unmutes it.
     * The mute feature is enabled only for an SMS ad hoc conference.
     */
    public int setMicMode (boolean mode, boolean isSMSAdhocConf)
    {
	int retStatus = 0;		// default return code

	if(mode) // mute mic
	{ 
	    msProvider.setMute(true);
	    JniNativeMsApi.setMediaLED(1,0);
	}
	else  // unmute mic
	{
	    JniNativeMsApi.setMediaLED(0,1);
	    msProvider.setMute(false);
	}

	// The mute feature is enabled only when the second argument is true; the callers here pass
	// (true, false) to mute for a receive-only stream and (false, true) to unmute.
	if(isSMSAdhocConf)
	    muteFeature.setEnabled(true);
	else 
	    muteFeature.setEnabled(false);
	
	
	// Always 0.
	return retStatus;
    }


	/**
	 * True only while the state machine is in the headset state with a USB headset current.
	 */
	public boolean isUsbHeadsetOn() {
	    return(isHeadsetOn() && (curDefaultHeadset == 2));
	}


	public boolean isHeadsetOn() {
	    // curState is the state machine's static field: 0 idle, 1 speaker, 2 headset, 3 handset,
	    // as set by the handlers.
	    if (MediaMgrSM.curState == 2) {
		return(true);
	    } else {
		return(false);
	    }
	}

	public boolean isSpeakerOn() {
	    if (MediaMgrSM.curState == 1) {
		return (true);
	    } else {
		return(false);
	    }
	}
	
	public boolean isBTAudioActive() {
		// Bluetooth audio counts as active only in the headset state with a Bluetooth headset
		// current.
		if (MediaMgrSM.curState == 2
				&& curDefaultHeadset == 3) {
			return(true);
        } else {
		    return(false);
        }
	}

	public boolean isAudioDeviceInUse() {
	    if (MediaMgrSM.curState != 0) {
		return (true);
	    } else {
		return(false);
	    }
	}

    public String getCurrentHeadset() {
	// Gives the connected Bluetooth headset's MAC address, the USB headset ID as text, or an empty
	// string; setCurDefaultHeadset hands it to AccessoryData.
	if ((curDefaultHeadset == 3) && (curConnectedBTHeadset >= 0)) {
	    return(btHeadsetProperty.headsets[curConnectedBTHeadset].mac_addr);
	} else if (curDefaultHeadset == 2) {
	    return(Integer.toString(curConnectedUSBHeadset));
	}
	return("");
    }


    //
    // Set Headset as Default Audio Path.
    //
    public boolean setHeadsetAsDefaultAudioPath() {
	// In a call this acts like a headset button press (event 1). While idle it only changes the
	// default path, and that switches away from the headset if it is already the default.
	if (MediaMgrSM.curState != 0) {
	    mediaMgrSm.execute(1);
	} else {
	    setDefaultAudioPath(2);
	}
	return (true);
    }


    public int startCall() {
	return(0);
    }


    public int endCall() {
	return(0);
    }



    public int mediaFeaturesAvailable() {
	// A settingsrestriction value of 0 locks volume changes, the same rule propertyChanged
	// applies.
	IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
	BooleanProperty boolProp;
	if ( prop.getValue() == 0 )
	{
	    allowVolumeMod = false;
	}
	else{ allowVolumeMod = true;}
	
	
	try{
	    boolProp = (BooleanProperty) (SystemManager.getPropertyManager()).getProperty("device.settings.config.vendorconfig.speakerenable");
	    // The headset feature follows headsetEnabled; a PropertyException in either block leaves
	    // the feature enabled.
	    headsetFeature.setEnabled (headsetEnabled.getValue());
	}catch(PropertyException ex) {headsetFeature.setEnabled (true);}

	try{
	    boolProp = (BooleanProperty) (SystemManager.getPropertyManager()).getProperty("device.settings.config.vendorconfig.speakerenable");
	    speakerFeature.setEnabled(boolProp.getValue());
	    callFeaturesEnabled.setSpeakerEnabled(boolProp.getValue());
	}catch(PropertyException ex) {
	    speakerFeature.setEnabled(true);
	    callFeaturesEnabled.setSpeakerEnabled(true);
	}
		
		return(0);
    }



    public int mediaFeaturesUnavailable() {
	BooleanProperty streamingFailureProperty = 
	    (BooleanProperty) (SystemManager.getPropertyManager()).getProperty("device.mediamanager.streamingfailure");
	
	// Clears the streaming failure flag that icmpUnreachableCallback sets.
	streamingFailureProperty.setValue(false);
	streamingFailureProperty.commit();

	return(0);
    }


	public int icmpUnreachableCallback() {
	 	BooleanProperty streamingFailureProperty = 
			(BooleanProperty) (SystemManager.getPropertyManager()).getProperty("device.mediamanager.streamingfailure");
	
		// Raises the streaming failure flag; mediaFeaturesUnavailable clears it again.
		streamingFailureProperty.setValue(true);
		streamingFailureProperty.commit();

		return(0);
	}




	//
	// Status on Streams and Encoding Modules
	//
	public int getNumberOfEgressChannels(int mediaType) {
	return SessionManagerImpl.getInstance().getNumberOfEgressChannels(mediaType);
    }

    public int getNumberOfIngressChannels(int mediaType) {
	return SessionManagerImpl.getInstance().getNumberOfIngressChannels(mediaType);
    }

    

	public int getNumberOfActiveRxStreams() {
	return SessionManagerImpl.getInstance().getNumberOfActiveRxStreams();
    }
	    

	private int getToneDirectionOrdinal(ToneDirection dtmfOrInband) 
	{
		// The PCM variants that include RFC 2833 map to NETWORK_PCM and plain RFC 2833 to NETWORK;
		// any other direction keeps its own id.
		int direction = dtmfOrInband.getId();
		
		if((dtmfOrInband.equals(ToneDirection.PCM_RFC2833_AUTO_SELECT)) || (dtmfOrInband.equals(ToneDirection.PCM_RFC2833_OR_INBAND)) || (dtmfOrInband.equals(ToneDirection.PCM_RFC2833)))
					direction = ToneDirection.NETWORK_PCM.getId();
		else if (dtmfOrInband.equals(ToneDirection.RFC2833))
		{
					direction = ToneDirection.NETWORK.getId(); 
		}
		return direction;
	}


    public int dtmfOn(KeypadKey key, ToneDirection toneDirection) {

	// The key goes to the native layer as a number from translateKeypadKey and the direction as
	// the ordinal above.
	JniNativeMsApi.dtmfOn(translateKeypadKey(key), getToneDirectionOrdinal(toneDirection));

	return 0;
    }





    public int dtmfOff() {
	JniNativeMsApi.dtmfOff();

	return 0;
    }






    public int dtmfBurst(KeypadKey key, ToneDirection toneDirection, int duration) {

	// Same key and direction mapping as dtmfOn, with a duration for the burst.
	JniNativeMsApi.dtmfBurst(translateKeypadKey(key), getToneDirectionOrdinal(toneDirection), duration);

	return 0;
    }





    public int stopTone(ToneType toneType, int rptCount) {

	// Only the tone id reaches the native layer; rptCount is ignored.
	JniNativeMsApi.stopTone(toneType.getId());

	return 0;
    }



    public int subscribe (IMediaCameraListener l) {
	return 0;
    }


    public int unSubscribe(IMediaCameraListener l) {
	return 0;
    }

    public int subscribe (IMediaBrightListener l) {
	return 0;
    }


    public int unSubscribe (IMediaBrightListener l) {
	return 0;
    }

    public  int subscribe (IMediaZoomListener l) {
	return 0;
    }

    public  int unSubscribe (IMediaZoomListener l) {
	return 0;
    }

    public int subscribe (IMediaPanListener l) {
	return 0;
    }

    public int unSubscribe (IMediaPanListener l) {
	return 0;
    }

    public int subscribe (IMediaManagerListener l) {
	// Only media manager listeners are kept; the camera, brightness, zoom and pan subscribe
	// methods above keep nothing.
	lsnrMgr.add (l, IMediaManagerListener.class);
	return 0;
    }

    public int unSubscribe (IMediaManagerListener l) {
	lsnrMgr.remove (l, IMediaManagerListener.class);
	return 0;
    }


    public int getVersion() {
	return(0);
    }

    public String getDSPVersion(int dspIndex) {
	// Only DSP index 3 reports a version.
	if (dspIndex == 3) {
	    return ("0.95");
	} else {
	    return("No DSP");
	}
    }

    public int getRTCPEnabled() {
	return(0);
    }


    public String getNetworkProtocol() {
	return("IPv4");		// only IPV4 supported
    }


    public int getActiveStream() {
	return(SessionManagerImpl.getInstance().getActiveStream());
    }
    

    public int getActiveStreamId() {
	return(SessionManagerImpl.getInstance().getActiveStream());
    }


    public int getActiveGroupId() {
	return(SessionManagerImpl.getInstance().getActiveGroupId());
    }


    public MediaRingerRequest getActiveRinger() {
	return(null);
    }


    public int getActiveGroupEncryption() {
	int encrState = 0;
	return(encrState);
    }


    public int getLastActiveStream() {
	return(SessionManagerImpl.getInstance().getLastActiveStream());
    }


  public boolean isMuteOn ( )
  {
	  return false;
  }

	
  public int[] getPegs(int mediaStreamId)
  {
      // 129 entries are filled by the native statistics call; with stream id -1 the array comes
      // back all zeros.
      int pegsArray[] = new int[129];

      if (mediaStreamId == -1)
	{
	  TraceDefaults.traceInterface.error(this.getClass().getName(), "getPegs", "The channel is invalid");
	  return pegsArray;
	}
      else
	{
	  JniNativeMsApi.getMediaStatistics(mediaStreamId, pegsArray);
	  return pegsArray;
	}
  }
  
  public int[] getPegsByIndex(int streamIndex)
  {
      int pegsArray[] = new int[129];

      // Index 6 or higher returns zeros without asking the native layer.
      if (streamIndex >= 6)
	{
	  return pegsArray;
	}

      int rtpSessions[] = new int[6];
      // The native call reports how many of the 6 slots it filled. Example: 2 valid sessions
      // leaves slots 2 to 5 marked -1, so index 3 returns zeros.
      int validRtpSessions = JniNativeMsApi.getRTPSessions(6,
                                                           rtpSessions);
      
      // unused slots are marked as invalid
      for(int index=validRtpSessions; index<6; index++)
	{
	  rtpSessions[index] = -1;
	}
		
      if(rtpSessions[streamIndex] == -1)
	{
	  return pegsArray;
	}
      else
	{
	  JniNativeMsApi.getMediaStatistics(rtpSessions[streamIndex], pegsArray);
	  return pegsArray;
	}
  }
  
  public int getCodecList(int handle) {
      return(0);
  }

	
  /**
   * Plays the ringer session of the request's line (its userData), the session that
   * updateLineRingers hands to that line; a silent request plays nothing.
   */
  public int startRinger(MediaRingerRequest mediaRingerInfo ) {
    Session ringer = getLineRingerSession(mediaRingerInfo.userData);
    if (ringer != null && mediaRingerInfo.isRingerAudible()) {
      JniNativeMsApi.playRinger(ringer.getSid().intValue(), true);
    }
    return(0);
  }
	

  public int stopRinger(MediaRingerRequest mediaRingerInfo) {
    Session ringer = getLineRingerSession(mediaRingerInfo.userData);
    if (ringer != null) {
      ringer.pause();
    }
    return(0);
  }

  private Session getLineRingerSession(int line) {
    // Returns null until updateRingers has built the table; otherwise the line's ring number picks
    // the session.
    return (ringerSessions == null) ? null : ringerSessions[lineRingProperty.get(line)];
  }

  
  
  /**
   * Turns call-state changes into state-machine events, records held state per call, reapplies the
   * ringer volume on RINGIN and forwards every change to the Bluetooth hands-free gateway unless
   * the line has type 3.
   */
  public int callState(CallControlState oldState, CallControlState newState, CallHandle srcCallHandle) {
	  if (TraceDefaults.checkLevel (Level.NOTICE)) {
	      TraceDefaults.traceInterface.notice (this.getClass().getName(), "callState",
						   "The CallControlState is"+ newState.toString());
	  }

      // true when the call's line has line type 3
      boolean isSecondLineInuse = false;
      {
          // A failed line lookup is ignored and leaves isSecondLineInuse false.
          try {
              LineProperty prop = (LineProperty)
                      SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(srcCallHandle.getLineInstance()));
              if (prop.getLineFeature().getLineType() == 3) {
                         isSecondLineInuse =true;
              }
          }
          catch (Exception e) {
          }
      }
      
      if (newState.equals (CallControlState.INACTIVE)) {
  	  	if (TraceDefaults.checkLevel (Level.DEBUG)) {
	    	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
										   "MediaManager: SessionUpdate: closed/parked");
  	  	}
          // A closed call ends the local audio (event 5) only when no other call is connected or
          // whispering and no RTP stream is left; with only a receive stream the mic is muted
          // instead.
          if ((!CallAgent.getInstance().isConnected () && !CallAgent.getInstance().isWhispering ()))
	  {
				if (MsRTPHandler.getRTPRxSession() == null && MsRTPHandler.getRTPTxSession() == null) {
					mediaMgrSm.execute(5);
				} else if (MsRTPHandler.getRTPRxSession() != null && MsRTPHandler.getRTPTxSession() == null) {
					setMicMode (true, false) ; 	         //mute mic if only rxsession is active
				}
	  }
	  {
	      isHeldStateUpdated.remove(srcCallHandle);
	  }
      } else if (newState.equals (CallControlState.LOCALHOLD)  ||
		 newState.equals (CallControlState.PARKED)     ||
                 (isSecondLineInuse && newState.equals (CallControlState.REMOTEINUSE))) {
		if (TraceDefaults.checkLevel (Level.DEBUG)) {
	    	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MediaManager: SessionUpdate: held/parked/(embrace line on remoteinuse)");
		}
		// A held or parked call, or a line of type 3 in remote use, ends the local audio only if
		// no call is connected or the phone is off hook, nobody is whispering, and the change is
		// not coming back from HOLDREVERTED.
		if ( (!CallAgent.getInstance().isConnected() || CallAgent.getInstance().isOffHook())&& 
			!CallAgent.getInstance().isWhispering () && 
			!oldState.equals (CallControlState.HOLDREVERTED))
		{
			if (MsRTPHandler.getRTPRxSession() == null) {
				// The FALSE check lets a call that went active again fire event 5 on its next
				// hold.
				if (isHeldStateUpdated.containsKey(srcCallHandle) &&
						!((Boolean)isHeldStateUpdated.get(srcCallHandle)).equals(Boolean.FALSE))
				{
					if (TraceDefaults.checkLevel (Level.DEBUG))
					{
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
							"MediaManager: SessionUpdate: held/parked has already been updated, skip this update");
					}
				}
				else
				{
					isHeldStateUpdated.put(srcCallHandle,Boolean.TRUE);
					mediaMgrSm.execute(5);
				}
			} else {
				setMicMode (true, false) ;
			}
		}
     } else {
		// Any other state marks an already recorded call as no longer held, so its next hold is
		// processed again.
		if (isHeldStateUpdated.containsKey(srcCallHandle)) {
			isHeldStateUpdated.put(srcCallHandle, Boolean.FALSE);
		}
		if (newState.equals (CallControlState.OFFHOOK) || 
				newState.equals (CallControlState.PROCEEDING) ||
				newState.equals (CallControlState.RINGOUT) || 
				newState.equals (CallControlState.DIALING)) {
		if (TraceDefaults.checkLevel (Level.DEBUG)) {
	    	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MediaManager: SessionUpdate: offhook");
		}
		  // Dialing, proceeding, ring-out and off-hook all start the local audio (event 4).
		  mediaMgrSm.execute(4);
      } else if (newState.equals (CallControlState.CONNECTED) || 
				 newState.equals (CallControlState.WHISPER)) {
		if (TraceDefaults.checkLevel (Level.DEBUG)) {
	    	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
										   "MediaManager: SessionUpdate: connected/whisper/conference");
		}
		
		mediaMgrSm.execute(4);
		
      } else if  (newState.equals(CallControlState.RINGIN))
      {
	  // Marks a new incoming ring so volume-down can silence the ringers without changing the
	  // stored volume.
	  newSetOfRingInCalls = true;

	  // reapply the ringer volume to every ringer session
	  for (int i = 0;i < 7 ;  i++)
	    {
		if (this.ringerSessions[i] != null)
			((AVSession) this.ringerSessions[i]).setLevel(this.ringerVolumeProperty.getValue());
	    }
	  if (TraceDefaults.checkLevel (Level.DEBUG)) 
	  	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
											 "MediaManager: SessionUpdate: ringin");
      }
     }

      // Lines of type 3 are not reported to the Bluetooth gateway.
      if (DeviceOtherCapabilities.supportsBt() && (!isSecondLineInuse)) {
          Service btSvc = SystemManager.getService(IBtHfgAudioGtwy.class);

          if (null != btSvc) {
              IBtHfgAudioGtwy btHfp =
                      (IBtHfgAudioGtwy) btSvc.getInterface(IBtHfgAudioGtwy.class);

              btHfp.callState(oldState, newState, srcCallHandle);
          }
      }

    return 0;
  }


  public int setLocalIPPorts(int minPort, int portRange) {
      // Example: min 16384 and range 100 configures 16384 to 16484, with the third argument 0 that
      // cfgAudioPort also uses.
      int maxPort = minPort+portRange;

      return (JniNativeMsApi.cfgMediaPort (minPort, maxPort, 0));
  }

  public VolumeState getVolumeState() {
    return(null);
  }

  public int setVolumeState(VolumeState volumeState) {
    return(0);
  }

  

  //
  // Play Earcon
  //
    public int playEarcon(String earconName) {
	return(0);
    }


  //
  // preLoadEarcon
  //
  public int preLoadEarcon(String earconName) {
    return(0);
  }

  
  
  
  public int closeAllChannels() {
		// Removes every session the session manager holds; the channel-closing methods below do
		// nothing.
		SessionManagerImpl.getInstance().removeAllSessions();
		return(0);
	}

  public int closeTheseIpChannels(int mediaType) {
  	return(0);
  }






    public void toggleHeadsetHookSwitch () {
	// Simulates a full press so the headset feature sees both edges.
	buttonHeadset(KeyAction.DOWN);
	buttonHeadset(KeyAction.UP);
    }



    public Feature getMuteFeature () {
	return (muteFeature);
    }




    public int openMultiMediaEgress (final int     streamId,
								     final int     localPort,
									 final int     payloadType,
									 final int     devType,
									 final int[]   groupIds,
									 final int     sessionPrio,
									 final int[]   encrKey,
									 final CallHandle  srcId,
									 final OpenChannelAckIF openChAck,
									 final VideoCommandIF  vidCmd) {return(0);}

    public int closeMultiMediaEgress (final int  streamId,
									  final int  channelId,
									  final CallHandle srcId) {return(0);}

	
    public int openMultiMediaIngress (final int streamId,
								      final int channelId,
									  final int playoutDelay,
									  final IpAddress ipAddr,
									  final int port,
									  final CallHandle srcId,
									  final int[] devType,
									  final int groupCount,
									  final int[] groupId,
									  final VideoCommandIF vidCmd) {return(0);}



    public int closeMultiMediaIngress (final int streamId,
									   final int channelId,
									   final CallHandle srcId) {return(0);}


    public int requestMultiMediaPort (final int streamId,
									  final CallHandle srcId,
									  final int devType,
									  final int clockConvMode,
									  final int clockSlewRate,
									  final int payloadCapability,
									  final PortReqAckIF portReqAckObj) {return(0);}

    public int closeMultiMediaPort (final int streamId,
									final CallHandle srcId,
									final int devType,
									final int streamMode) {return(0);}


    public int miscVideoCommand (final int streamId,
				    		 final int channelId,
						     final CallHandle srcId,
						     final int videoCmd,
						     final int[] videoParams) {return(0);}


    public int flowControlNotify (final int streamId,
							      final int channelId,
							      final int rate,
							      final int loss) {return(0);}


    public int flowControlCommand (final int streamId,
			    		   final int channelId,
			  		   final CallHandle srcId,
			  		   final int bitRate) {return(0);}


    public MediaCapabilities.CapabilityList getMediaCapabilityList () {
	return(null);
    }

    public int[] getVideoCapabilityList () {
	return(null);
    }

    public int ringerDoneCallback (int taskId, int resultCode) {
	return(0);
    }

    public int dspStartedCallback () {
	return(0);
    }

    public int reserveChannel (final int streamId,
	                       final int channelId,
                           final int devType,
                           final short localPort) { return(0);}

    public int releaseChannel (final int streamId,
                               final int channelId,
                               final int devType) {return(0);}

    public int setDtmfConfig(int dtmfConfig) {
	return JniNativeMsApi.configureDTMF(dtmfConfig);
    }

    public short openEgressChannel (int         groupId,
                                int         mediaType,
                                CallHandle  srcId,
                                int         payload,
                                int         packetSize,
                                short       dstPort,
                                IpAddress   destIpAddress,
                                int[]       decryption,
                                int         mode,
                                int         isP2P,
                                short       socketId,
                                short       localLinesInstance,
                                byte[]      key,
                                byte[]      salt,
                                int         pktLossConcealment,
                                cip.mmgr.MixingMode  mixingMode,
                                cip.mmgr.MixingParty mixingParty) 
    {return(0);}

    public int updateEgressChannelPacketPeriod (int         groupId,
                                int         mediaType,
                                CallHandle  srcId,
                                int         payload,
                                int         packetSize,
                                int         retVal) 
    {return(0);}

    public int closeEgressChannel (int         groupId,
                               int         mediaType,
                               CallHandle  handle,
                               int         measuredAvgJitter) 
    {return(0);}

    public int[] openIngressChannel (int         groupId,
                                   int         mediaType,
                                   CallHandle  srcId,
                                   IpAddress   destIpAddress,
                                   short       dstPort,
                                   int         payload,
                                   int         packetSize,
                                   boolean     silenceSuppression,
                                   int         playoutDelay,
                                   int         isP2P,
                                   short       socketId,
                                   short       localLinesInstance,
                                   byte[]      key,
                                   byte[]      salt,
                                   int         pktLossConcealment,
                                   cip.mmgr.MixingMode  mixingMode,
                                   cip.mmgr.MixingParty mixingParty)
    {return(new int[0]);}
	
	
	public int closeIngressChannel(int chan, int messageGroup, CallHandle handle, int rxFip) { return 0; }
	public int openHootNHollerEgressChannel(int chan, int port, int codec, int sampleSize, IpAddress addr, short localPort, int txFip) { return 0; }
	public int closeHootNHollerEgressChannel(int chan, int port) { return 0; }
	public int openHootNHollerIngressChannel(int chan, int port, int codec, int sampleSize, IpAddress addr, short localPort, boolean txRxTogether) { return 0; }
	public int closeHootNHollerIngressChannel(int chan, int port) { return 0; }
	public int startTone(ToneType type, ToneDirection dir, int devID, boolean repeat) {
		// Like stopTone, only the tone and its direction reach the native layer.
		JniNativeMsApi.startTone(type.getId(), dir.getId());
		return 0;
	}
	/**
	 * Turns the speaker on or off as the speaker button would, when it is not already so: in a
	 * call the audio moves to or from the speaker; while idle the phone goes off hook on the
	 * speaker or back on hook.
	 */
	public int setSpeakerMode(boolean isSpeakerOn) {
		// An idle off-hook on the speaker has not reached the speaker state yet, so the off-hook
		// processing flag together with a speaker default counts as on. Example: asking for off
		// while that is pending sends event 0, which goes back on hook.
		boolean speakerOn = isSpeakerOn()
			|| (mediaMgrSm.offHookProcessing && curDefaultAudioPath == AUDIO_PATH_SPEAKER);
		if (isSpeakerOn != speakerOn) {
			mediaMgrSm.execute(0);
		}
		return 0;
	}
	public int startCustomTone(short femtotonType, short[] sid, int toneDir, short[] amplitude, short[] regionBoost, ToneDirection toneDirection, boolean repeat){ return 0; }
	public int toneInit(int max) { return 0; }
	public void toneSetSeq(int toneID, int[] seq) { }
	public int toneCommon(int cmd, int arg0, int arg1) { return 0; }


	private int translateKeypadKey(KeypadKey digit)
	{
		// Digits map to themselves, star to 10, pound to 11 and A to D to 12 to 15; any other key
		// is sent as pound.
		if (digit.equals(KeypadKey.ONE))
		{
			return 1;
		}
		else if (digit.equals(KeypadKey.TWO))
		{
			return 2;
		}
		else if (digit.equals(KeypadKey.THREE))
		{
			return 3;
		}
		else if (digit.equals(KeypadKey.FOUR))
		{
			return 4;
		}
		else if (digit.equals(KeypadKey.FIVE))
		{
			return 5;
		}
		else if (digit.equals(KeypadKey.SIX))
		{
			return 6;
		}
		else if (digit.equals(KeypadKey.SEVEN))
		{
			return 7;
		}
		else if (digit.equals(KeypadKey.EIGHT))
		{
			return 8;
		}
		else if (digit.equals(KeypadKey.NINE))
		{
			return 9;
		}
		else if (digit.equals(KeypadKey.ZERO))
		{
			return 0;
		}
		else if (digit.equals(KeypadKey.STAR))
		{
			return 10;
		}
		else if (digit.equals(KeypadKey.POUND))
		{
			return 11;
		}
		else if (digit.equals(KeypadKey.A))
		{
			return 12;
		}
		else if (digit.equals(KeypadKey.B))
		{
			return 13;
		}
		else if (digit.equals(KeypadKey.C))
		{
			return 14;
		}
		else if (digit.equals(KeypadKey.D))
		{
			return 15;
		}
		else
		{
			return 11; // KeypadKey.POUND
		}
	}

	/**
	 * Lazily filled Class caches used by getInterface.
	 */
	static Class class$cip$mmgr$IMediaManager,
				 class$cip$mmgr$IMediaManagerStreaming,
				 class$cip$mmgr$IMediaManagerMultiMedia,
				 class$cip$mmgr$IMediaManagerUserInput,
				 class$cip$vieo$IVieo;

	/**
	 *  Return an interface descriptior for the current application.
	 *  @param interfaceDesc    Interface descriptor.
	 */
	public Interface getInterface(Class interfaceDesc)
	{
		// Returns the queued proxy built in onPreload for the five served interfaces, or null for
		// any other Class.
		Interface serviceInterface = null;

		if (interfaceDesc.equals(class$cip$mmgr$IMediaManager == null ?
							  (class$cip$mmgr$IMediaManager = class$("cip.mmgr.IMediaManager"))
								 : class$cip$mmgr$IMediaManager))
		{
			serviceInterface = mediaManagerInterface;
		}
		else if (interfaceDesc.equals(class$cip$mmgr$IMediaManagerStreaming == null ?
							  (class$cip$mmgr$IMediaManagerStreaming = class$("cip.mmgr.IMediaManagerStreaming"))
								 : class$cip$mmgr$IMediaManagerStreaming))
		{
			serviceInterface = mediaStreamingInterface;
		}
		else if (interfaceDesc.equals(class$cip$mmgr$IMediaManagerMultiMedia == null ?
							  (class$cip$mmgr$IMediaManagerMultiMedia = class$("cip.mmgr.IMediaManagerMultiMedia"))
								 : class$cip$mmgr$IMediaManagerMultiMedia))
		{
			serviceInterface = mediaMultiMediaInterface;
		}
		else if (interfaceDesc.equals(class$cip$mmgr$IMediaManagerUserInput == null ?
							  (class$cip$mmgr$IMediaManagerUserInput = class$("cip.mmgr.IMediaManagerUserInput"))
								 : class$cip$mmgr$IMediaManagerUserInput))
		{
			serviceInterface = mediaUserInputInterface;
		}
		else if (interfaceDesc.equals(class$cip$vieo$IVieo == null ?
							  (class$cip$vieo$IVieo = class$("cip.vieo.IVieo"))
								 : class$cip$vieo$IVieo))
		{
			serviceInterface = vieoInterface;
		}

		return serviceInterface;
	}

	/**
	 * Handles two kinds of session events: the end of the primary ringer's playback, and raw RTP
	 * streams starting or stopping. Other file players and non-raw RTP sessions are ignored.
	 */
	public void sessionUpdate(SessionEvent evt)
	{

		if (evt instanceof FilePlayerEvent)
		{
			FilePlayerEvent fpEvent = (FilePlayerEvent)evt;
			FilePlayerSession session = (FilePlayerSession)(fpEvent.getSession());

			// Ringer finished. Try to release the ringer reservation
			if (primaryRingerSession != null && session.getSid().intValue() == primaryRingerSession.getSid().intValue())
			{
				if (fpEvent.getID() == FilePlayerEvent.SESSION_EV_FILEPLAYER_PLAYED)
				{
					// Playback finished: the preview is done, the ringer reservation is released,
					// and a ringer rebuild deferred while ringing runs now.
					volumeRingerDone = true;
					ringerReservation.yield();
					ringerReservation.setRequested(false);
					// Handle delayed volume updates (send pending volume change)
					if (ringerUpdatePending)
						updateRingers();
				}
			}

			return;
		}
		else if (evt instanceof RTPSessionEvent)
		{
			RTPSessionEvent rtpEvent = (RTPSessionEvent)evt ;
			RTPSession session = (RTPSession)(rtpEvent.getSession());

			// Only raw RTP sessions are handled here
			if (session.isRawRTP())
			{
                               TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					"MediaManager: SessionUpdate: raw RTP event: " +
					rtpEvent.getID() +
					" direction: " + session.getDirection());
			}
			else
			{
				return;
			}

			// Event 1 opens a stream, event 2 closes it; direction 1 is receive
			if (rtpEvent.getID() == 1)
			{
				// A receive stream starting sends event 11 when the handler reports no receive
				// session yet, and otherwise only unmutes.
				if (session.getDirection() == 1)
				{
					if (MsRTPHandler.getRTPRxSession() == null)
						mediaMgrSm.execute(11);
					else
						setMicMode(false, true);
				}
				else
				{
					if (MsRTPHandler.getRTPTxSession() == null)
						mediaMgrSm.execute(13);
				}

                // Find listeners
                ListenerManager listenerMgr = lsnrMgr;
                                                        
                Interface listeners[] = listenerMgr.getListeners(class$cip$mmgr$IMediaManagerListener == null ?
                                                 (class$cip$mmgr$IMediaManagerListener = class$("cip.mmgr.IMediaManagerListener"))
                                                    : class$cip$mmgr$IMediaManagerListener);
                
				for (int i = 0; i < listeners.length; i++)
				{
					IMediaManagerListener listener = (IMediaManagerListener)(listeners[i]);

	                if (listener != null)
					{
						// Each media manager listener is told a stream started, with direction 1
						// for receive and 2 for transmit and placeholder values for the rest.
						listener.startStream(CallHandle.NO_CALL_HANDLE,
											 (session.getDirection() == 1) ?
												 1 : 2,
											 1,
											 "",
											 "",
											 (short)0,
											 (short)0,
											 0,
											 0,
											 0,
											 0,
											 0);
					}
				}
			}
			else if (rtpEvent.getID() == 2)
			{
				if (session.getDirection() == 1)
				{
					// A receive stream stopping sends event 12 when the handler reports no receive
					// session, and otherwise mutes.
					if (MsRTPHandler.getRTPRxSession() == null)
						mediaMgrSm.execute(12);
					else
						setMicMode(true, false);
				}
				else
				{
					// A transmit stream stopping sends event 14 only when no call is connected or
					// the phone is off hook, nobody is whispering, and no transmit session is
					// left.
					if ((!CallAgent.getInstance().isConnected() || CallAgent.getInstance().isOffHook()) &&
						!CallAgent.getInstance().isWhispering())
					{
						if (MsRTPHandler.getRTPTxSession() == null)
							mediaMgrSm.execute(14);

					}
				}

                // Find listeners
                ListenerManager listenerMgr = lsnrMgr;
                                                        
                Interface listeners[] = listenerMgr.getListeners(class$cip$mmgr$IMediaManagerListener == null ?
                                                 (class$cip$mmgr$IMediaManagerListener = class$("cip.mmgr.IMediaManagerListener"))
                                                    : class$cip$mmgr$IMediaManagerListener);
                
				for (int i = 0; i < listeners.length; i++)
				{
					IMediaManagerListener listener = (IMediaManagerListener)(listeners[i]);
	
	                if (listener != null)
					{
						// Listeners get stopStream with the same direction mapping as startStream.
						listener.stopStream(CallHandle.NO_CALL_HANDLE,
											(session.getDirection() == 1) ?
											1 : 2);
					}
                }
			}
		}
	}

	public void setHeadsetRemoteVolumeCapability(boolean isBTHeadset, int volumeCapability)
	{
		// Give a volume-capable BT headset a default volume; otherwise set up the USB headset volume
		if (isBTHeadset && (volumeCapability == 1))
		{
			// 50 is the size of the Bluetooth headset table.
			if (curConnectedBTHeadset < 0 || curConnectedBTHeadset >= 50)
			{
				if (TraceDefaults.checkLevel(Level.NOTICE))
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "MediaManager: setHeadsetRemoteVolumeCapability: current index is out of bounds");
				return;
			}
			// A volume-capable Bluetooth headset always starts at 8, replacing the -1 set when it
			// was first stored.
			btHeadsetProperty.headsets[curConnectedBTHeadset].volume = 8;
			btHeadsetProperty.setPropertyChanged();
			btHeadsetProperty.commit();
		}
		else if (!isBTHeadset)
		{
			if (volumeCapability == 1)
			{
				if (usbHeadsetVolumeProperty.getValue() == -1)  // only initialise an unset volume
				{
					usbHeadsetVolumeProperty.setValue(8);
					usbHeadsetVolumeProperty.commit();
				}
				// The volume is pushed right away only when a USB headset is carrying audio now.
				if (isUsbHeadsetOn())
					setAudioPathVolume(5, 2, usbHeadsetVolumeProperty.getValue());
			}
			else
			{
				// -1 makes the headset volume handlers show the not-supported notice instead of
				// changing volume.
				usbHeadsetVolumeProperty.setValue(-1);
				usbHeadsetVolumeProperty.commit();
			}
		}
	}

	/**
	 * Applies the staged headset and pushes the path, stopping any no-media countdown;
	 * ActiveHeadsetHeadsetConnectedFunc asks the user before this is used.
	 */
	public void switchHeadsets()
	{
		if (noMediaTimer.getIsRunning())
			noMediaTimer.cancel();
		if (noMediaFeedbackTimer.getIsRunning())
			noMediaFeedbackTimer.cancel();

		setCurDefaultHeadset(newDefaultHeadset);
		setAudioPath();
	}

	public void setNewDefaultHeadsetToBeBT()
	{
		// Stages Bluetooth without applying it; a later handler copies it into curDefaultHeadset.
		newDefaultHeadset = 3;
	}

	public boolean isBtHeadsetInAccList(String headsetaddr)
	{
		AccessoryListProperty accessoryListProperty = (AccessoryListProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist");
		// Compares against the devices the accessory list returns for category 8.
		List devices = accessoryListProperty.getDevices(8);
		for (int i = 0; i < devices.size(); i++)
		{
			BTDevice bd = (BTDevice)devices.get(i);
			String addr = bd.getDeviceAddr();
			if (addr.equals(headsetaddr))
				return true;
		}
		return false;
	}

	/**
	 * Clears the MAC of every stored Bluetooth headset that is no longer in the accessory list,
	 * freeing its slot; the table is committed even when nothing changed.
	 */
	private void updateHeadsetList()
	{
		for (int i = 0; i < 50; i++)
		{
			if (btHeadsetProperty.headsets[i].mac_addr.length() != 0)
			{
				boolean fIsInList = isBtHeadsetInAccList(btHeadsetProperty.headsets[i].mac_addr);
				if (!fIsInList)
				{
					System.out.println("MSUI: updateHeadsetList: " + btHeadsetProperty.headsets[i].mac_addr + "removed");
					btHeadsetProperty.headsets[i].mac_addr = new String("");
				}
			}
		}
		btHeadsetProperty.setPropertyChanged();
		btHeadsetProperty.commit();
	}

	/**
	 * Records a connected headset and sends event 9. A Bluetooth headset is found by MAC or put in
	 * the first free slot, its stored volume restored, its id updated and its slot made current; a
	 * USB headset only records its ID. In both cases newDefaultHeadset is staged for the state
	 * machine.
	 */
	public void headsetConnected(boolean isBTHeadset, int headsetID, String headsetMac)
	{
		int i;

		if (isBTHeadset)
		{
			// we need to add the name of this headset into our list of headsets.
			for (i=0; i < 50; i++)
			{
				if (headsetMac.equals(btHeadsetProperty.headsets[i].mac_addr))
				{
					break;
				}
			}
			// Example: an unknown MAC lands in the first slot with an empty address, with volume
			// -1 until the capability check answers.
			if (i == 50)
			{
				// Mac address was NOT found, we have a new headset connecting!
				// Search for a vacant slot and add this new headset!
				for (i=0; i < 50; i++)
				{
					if (btHeadsetProperty.headsets[i].mac_addr.equals(""))
					{
						btHeadsetProperty.headsets[i].mac_addr = new String(headsetMac);
						btHeadsetProperty.headsets[i].volume = -1;
						msProvider.discoverRemoteVolumeCapability(true);
						break;
					}
				}
			}

			// With all 50 slots taken, the headset is not recorded and no event is sent.
			if (i == 50)
			{
				// no slot for this headset in our list.
				return;
			}

			// setup the volume prior to for current headset
			if ( (btHeadsetProperty.headsets[i].volume != -1) && (!mediaListener.bIshfuCall()) )
			{
				// Skipped for an unknown volume (-1) and during an HFU call.
				setAudioPathVolume(5,
						3,
						btHeadsetProperty.headsets[i].volume);
			}

			// An id of 0 keeps the id already stored for the slot.
			if (headsetID != 0)
				btHeadsetProperty.headsets[i].id = headsetID;
			btHeadsetProperty.setPropertyChanged();
			btHeadsetProperty.commit();
			curConnectedBTHeadset = i;
		}
		else // USB headset
		{
			removeMSUIPrompts();
			curConnectedUSBHeadset = headsetID;
			// Asks the provider to check the USB headset's volume capability; the answer comes
			// back through setHeadsetRemoteVolumeCapability.
			msProvider.discoverRemoteVolumeCapability(false);
		}

		if (isBTHeadset)
			newDefaultHeadset = 3;
		else
			newDefaultHeadset = 2;

		mediaMgrSm.execute(9);
	}


	public void startBTInBandRing()
	{
		mediaMgrSm.execute(15);
	}

	public void stopBTInBandRing()
	{
		mediaMgrSm.execute(16);
	}

	protected String getConnectedBTHeadsetName()
	{
		if (curConnectedBTHeadset==-1)
			return "";

		String macaddr = btHeadsetProperty.headsets[curConnectedBTHeadset].mac_addr;

		AccessoryListProperty accessoryListProperty = (AccessoryListProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist");
		List devices = accessoryListProperty.getDevices(8);
		for (int i = 0; i < devices.size(); i++)
		{
			BTDevice bd = (BTDevice)devices.get(i);
			String addr = bd.getDeviceAddr();
			if (addr.equals(macaddr))
				return bd.getName();
		}
		return "";
	}

	/**
	 * Clears the connection record and stages the fallback headset: losing Bluetooth falls back to
	 * USB if connected, otherwise wired, and losing USB falls back to Bluetooth if connected,
	 * otherwise wired.
	 */
	public void headsetDisconnected(boolean isBTHeadset, int headsetID, String headsetMac)
	{
		if (isBTHeadset)
			curConnectedBTHeadset = -1;
		else
			curConnectedUSBHeadset = 0;

		if (isBTHeadset)
		{
			if (curConnectedUSBHeadset != 0)
			{
				newDefaultHeadset = 2;
			}
			else
			{
				newDefaultHeadset = 1;
			}
			removeMSUIPrompts();
			mediaListener.removePromptToChangeHeadsets();
		}
		else // USB headset
		{
			if (curConnectedBTHeadset >= 0)
			{
				newDefaultHeadset = 3;
			}
			else
			{
				newDefaultHeadset = 1;
			}
		}

		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(getClass().getName(),
					"headsetdisconnect",
					"isBlueTooth=" + isBTHeadset +
					", curDefaultHeadset=" + curDefaultHeadset +
					", newDefaultHeadset=" + newDefaultHeadset);


		// Event 10 is sent only when the lost headset was the current one; otherwise only the
		// staged choice changes.
		if ( (isBTHeadset && (curDefaultHeadset == 3)) ||
				(!isBTHeadset && (curDefaultHeadset == 2)) )
		{
			mediaMgrSm.execute(10);
		}

	}

	public void headsetVolumeUpdate(int headsetID, int volume)
	{
		for (int i=0;i<50;i++)
		{
			// Matches the first slot whose id equals headsetID, stores the volume reported by the
			// headset and shows it.
			if (btHeadsetProperty.headsets[i].id == headsetID)
			{
				btHeadsetProperty.headsets[i].volume = volume;
				btHeadsetProperty.setPropertyChanged();
				btHeadsetProperty.commit();
				showVolumeSlider(false, headsetVolumeMaxSteps, volume);
				break;
			}
		}
	}

	public void headsetMicModeUpdate(int headsetID, boolean isMute)
	{
		boolean muteState = false;

		// Without a stored mutestate the phone counts as unmuted.
		if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.mutestate"))
		{
	    	BooleanProperty muteStateProperty =
                (BooleanProperty) SystemManager.getPropertyManager().getProperties("device.settings.mediamanager.mutestate");
	   		muteState = muteStateProperty.getValue();
		}

		// Not changed
        if (muteState == isMute)
            return;
		// Event 8 runs once for each slot whose id matches.
		for (int i=0;i<50;i++)
		{
			if (btHeadsetProperty.headsets[i].id == headsetID)
			{
				mediaMgrSm.execute(8);
			}
		}
	}

	public void ringerActive(boolean active)
	{
		// Sets the value without a commit.
		ringerActiveProperty.setValue(active);
	}

	/**
	 * Sets to use internal speaker or external.
	 */
	public void setInternalSpeakerChosen(boolean iSpeakerChosen)
	{
		debug("setInternalSpeaker to " + (!iSpeakerChosen));

		if (iSpeakerChosen)
		{
			isExtSpeaker = false;
		}
		else
		{
			isExtSpeaker = true;
		}

		// Before onLoad loads the volume properties only the flag is recorded.
		if (speakerVolumeProperty == null || extSpeakerVolumeProperty == null)
		{
			return;
		}
		int vol = 0;
		// While restricted nothing is pushed; the working copy is only read.
		if (!allowVolumeMod)
		{
			vol = tmpSpeakerVolume;
		}
		else if (isExtSpeaker)
		{
			vol = extSpeakerVolumeProperty.getValue();
			setAudioPathVolume(7,	curDefaultHeadset, vol);
		}
		else
		{
			vol = speakerVolumeProperty.getValue();
			setAudioPathVolume(4,	curDefaultHeadset, vol);
		}

	}

	// -----------------------------------------------------------
	// IFeatureResolution
	// -----------------------------------------------------------
	public void       subscribe(IFeatureListener l, Resource rsrc)
	{
		// Routes a resource's feature events to listener l by the resource's registered name;
		// unknown names are ignored.
		if (rsrc.getName().equals("speaker"))
			speakerFeature.setListener(l);
		else if (rsrc.getName().equals("headset"))
			headsetFeature.setListener(l);
		else if (rsrc.getName().equals("mute"))
			muteFeature.setListener(l);
		else if (rsrc.getName().equals("volumeup"))
			volumeUpFeature.setListener(l);
		else if (rsrc.getName().equals("volumedown"))
			volumeDownFeature.setListener(l);
		else if (rsrc.getName().equals("onhookswitch"))
			onHookSwitchFeature.setListener(l);
		else if (rsrc.getName().equals("offhookswitch"))
			offHookSwitchFeature.setListener(l);
	}

	/**
	 * Same as above; the id is ignored.
	 */
	public void       subscribe(IFeatureListener l, Resource r, int id)
	{
		subscribe(l, r);
	}

	/**
	 * Help ids are not used here.
	 */
	public void setHelpId(Resource r, int helpId)
	{
	}

	/**
	 * Remove the listener on this resource
	 */
	public void       unsubscribe(Resource rsrc)
	{
		// Clears the feature listener for the named resource; unknown names are ignored.
		if (rsrc.getName().equals("speaker"))
			speakerFeature.setListener(null);
		else if (rsrc.getName().equals("headset"))
			headsetFeature.setListener(null);
		else if (rsrc.getName().equals("mute"))
			muteFeature.setListener(null);
		else if (rsrc.getName().equals("volumeup"))
			volumeUpFeature.setListener(null);
		else if (rsrc.getName().equals("volumedown"))
			volumeDownFeature.setListener(null);
		else if (rsrc.getName().equals("onhookswitch"))
			onHookSwitchFeature.setListener(null);
		else if (rsrc.getName().equals("offhookswitch"))
			offHookSwitchFeature.setListener(null);
	}

	// -----------------------------------------------------------
	// Vieo Listeners
	// -----------------------------------------------------------
	public void subscribe(IVieoListener.Proxy l)
	{
		// Only the first proxy is kept; later subscriptions are ignored until unsubscribe clears
		// it.
		if (vieoProxy == null)
		{
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(),
						"?",
						"IVieoListener subscribed");
	        vieoProxy = l;
	        vieoProxy.enable();
		}
	}

	public void unsubscribe(IVieoListener.Proxy l)
	{
		// remove the listener
		if (vieoProxy.equals(l))
		{
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(),
						"?",
						"IVieoListener unsubscribed");
			// After this the next subscribe is accepted.
			vieoProxy = null;
		}
	}


	// Interface events
	/**
	 * Video mute follows the call's video mute state while the call is connected with video.
	 */
	public void callInfoChanged(CallHandle callHandle, CallFeature info) {
		// Applies only to a connected call that has video.
		if (info.getState() == CallControlState.CONNECTED.getId() && info.getVideoAvail() > 0) {
			JniNativeMsApi.setVideoMute(0, info.isVideoMute());
		}
	}
	/**
	 * A call that connects starts with the outgoing video muted as the camera shutter says.
	 */
	public void callStateChanged(CallHandle callHandle, CallControlState newState) {
		if (newState.equals(CallControlState.CONNECTED)) {
			JniNativeMsApi.setVideoMute(0, videoMutedProperty.getValue());
		}
	}

    /*
    **
    ** Private Methods
    **
    */

    /**
     *  Determine the default audio path from the current device settings.
     */
    private void initDefaultAudioPath() {
        // Picks the default path in priority order: headset (if enabled and last used), handset
        // (if lifted), speaker (if enabled), else none. Every outcome except headset clears the
        // stored headset-default flag.
        BooleanProperty lastActiveSpeaker = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
        BooleanProperty lastActiveHeadset = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio");

        if (headsetEnabled.getValue() && lastActiveHeadset.getValue()) {
            curDefaultAudioPath = 2;
        } else if (!isHandsetOnTheCradle) {
            curDefaultAudioPath = 3;
            lastActiveHeadset.setValue(false);
            lastActiveHeadset.commit();
        } else if (lastActiveSpeaker.getValue()) {
            curDefaultAudioPath = 1;
            lastActiveHeadset.setValue(false);
            lastActiveHeadset.commit();
        } else {
            curDefaultAudioPath = 0;
            lastActiveHeadset.setValue(false);
            lastActiveHeadset.commit();
            speakerActiveProperty.setValue(false);
            headsetActiveProperty.setValue(false);
        }

        // With no path there is nothing to push to the provider.
        if (curDefaultAudioPath != 0) {
            setAudioPath();
        }
    }

    /*
    **
    ** IPropertyListener interface implementation
    **
    */

    /**
     * Method: propertyChanged
     *
     * Description:
     * This method is called by the property manager when a property changes that this listener
     * cares about.
     *
     * @param property
     *            []
     */
    public void propertyChanged(Property property) {

        // Runs on the queued proxy for each watched property, picking the reaction by property
        // name.
        String name = property.getName();

        if (name.equals("device.settings.config.vendorconfig.settingsrestriction")) {
            IntegerProperty lockProperty = (IntegerProperty) property;
            if(lockProperty.getValue() == 0)
                allowVolumeMod = false;
            else
                allowVolumeMod = true;
        }

        else if (name.equals("device.settings.config.vendorconfig.speakerenable")) {
            BooleanProperty vendorconfig_SpeakerEnable = (BooleanProperty)property;
            boolean val = vendorconfig_SpeakerEnable.getValue();
            speakerFeature.setEnabled(val);
            // Enabling or disabling the speaker or headset can change which path is the default.
            initDefaultAudioPath();
        }

        else if (name.equals("device.settings.config.vendorconfig.headsetenable")) {
            BooleanProperty vendorconfig_HeadsetEnable = (BooleanProperty)property;
            boolean val = vendorconfig_HeadsetEnable.getValue();
            headsetFeature.setEnabled(val);
            initDefaultAudioPath();
        }

        else if (name.equals("device.settings.config.vendorconfig.linemode")) {
            debug("Update line ringers after line mode property changed!");
            // Line mode can change the line count, so the line ringer handles are resent.
            updateLineRingers();
        }

        // If ring gets changed, then update ringer files on all lines.
        else if (name.equals(PropertyNames.RING_LINES) ||
                 name.equals(PropertyNames.RING_INFO)) {
            // Ring assignment or ring list changes rebuild the ringers; updateRingers defers
            // itself while the phone rings.
            updateRingers();
        }

        else if (name.equals("device.mediamanager.ringeractive")) {
            // On phones with the RT-like template, lamp 8 is lit with state 4 while ringing;
            // afterwards it returns to the message state of message instance 0 (2 if active,
            // otherwise 1).
            if (ringerActiveProperty.getValue()) {
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if(TraceDefaults.checkLevel(Level.DEBUG))
TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "propertyChanged ringerActiveProperty and light lamp ->flash");
                    inputManager.lightLamp(8, 0, 4, 0);
                }
            } else {
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    MessageFeature mf = MessageProperty.getInstance(0).getMessageFeature();
                    int lampState=(mf.getState()==MessageFeature.STATE_ACTIVE.getId())? 2 : 1;
                    inputManager.lightLamp(8, mf.getInstance(), lampState, 0);
                }
                // A ringer rebuild deferred during ringing runs once ringing stops.
                if (ringerUpdatePending) {
                    updateRingers();
                }
            }
        }

        else if (property.getName().equals(
                "device.settings.config.vendorconfig.settingsrestriction")) {
            // do nothing as the volume lock state should have been attended to
            // already
        }

        else if (name.equals("device.localization.tones")) {
            // Covers every property under device.localization.tones, which onLoad watches with a
            // wildcard.
            updateLocalizedInfo();
        }

        /* Update recording tone configuration based on the recording properties
         * changed. */
        else if (name.equals("device.settings.config.vendorconfig.recordingtonelocalvolume") ||
                 name.equals("device.settings.config.vendorconfig.recordingtoneremotevolume") ||
                 name.equals("device.settings.config.vendorconfig.recordingtoneduration")) {
            // Volume or duration changes resend the whole recording tone configuration.
            setRecordingToneConfiguration();
        }

        /* Enable or disable or change recording tone. */
        else if (name.equals("device.settings.config.vendorconfig.recordingtone")) {
            // Switches the recording tone on or off in the provider.
            controlRecordingToneConfiguration();
        }

        else if (name.equals("device.settings.mediamanager.systemg722")||
                 name.equals("device.settings.mediamanager.deviceg722")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                    "?", "G722Codec PROPERTY CHANGED--()\n");
            }
            // Either G.722 setting recomputes the combined codec choice.
            setDeviceG722Codec();
        }

        else if (name.equals("device.settings.config.vendorconfig.headsetwidebanduicontrol") ||
                 name.equals("device.settings.config.vendorconfig.headsetwidebandenable") ||
                 name.equals("device.settings.mediamanager.widebandheadset")
            ) {
            // Any of the three headset wideband settings recomputes the headset bandwidth.
            this.setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        }

        else if (name.equals("device.settings.accessories.accessorylist")
            ) {
            // Stored Bluetooth headsets removed from the accessory list lose their slots.
            this.updateHeadsetList();
        }

        else if (
            name.equals("device.settings.config.vendorconfig.handsetwidebanduicontrol") ||
            name.equals("device.settings.config.vendorconfig.handsetwidebandenable") ||
            name.equals("device.settings.mediamanager.widebandhandset")
            ) {
            // Any of the three handset wideband settings recomputes the handset bandwidth.
            this.setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        }

        // DSCP for audio changed: reapply it to RTCP.
        else if (name.equals("device.settings.config.sipprofile.dscpforaudio")) {
            JniNativeMsApi.setDscpForRtcp();
        }

        // USB port status flags
        else if (
            property.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb1status") ||
            property.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb2status")
        ) {

            // Only a shutdown status is reported; other port states are ignored.
            USBPortStatusProperty status = (USBPortStatusProperty)property;

            if(status.isShutdown()) {
                mediaListener.alertUSBPortShutdown(status.getPort());
            }

        }

        /*Check for the network locale and update the out_of_band ringing flag*/
        else if ( name.equals("device.settings.config.localization.networklocale.name") ) {
            StringProperty networkLocale = (StringProperty) property;
            // Any network locale name containing "australia", in any case, turns the out-of-band
            // ringing setting on; any other name turns it off.
            if ( -1 != networkLocale.getValue().toLowerCase().indexOf("australia") )  {
                msProvider.setConfiguration(4,
                        true);
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "Out-Of-Band Ringing for Australia");
            } else {
                msProvider.setConfiguration(4,
                        false);
            }
        }

        else if ( name.equals("device.settings.mediamanager.headsetsidetone")) {
            int level = ((IntegerProperty) property).getValue();
            // A new headset sidetone level goes straight to the provider.
            msProvider.setHeadsetSidetone(level);
        }

        // Stop RTPTx stream on full registration.
        else if (name.equals("device.settings.fullyregistered")) {
            // Once fully registered, the RTP transmit stream is stopped, and the local state
            // follows it: event 12 with no receive stream, otherwise only a mute.
            if(((BooleanProperty) property).getValue()) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                        "FullyRegistered [TRUE], Closing RTPTx streams");
                }

                UriRegistry.executeUri("RTPTx:Stop");

                // phoneWide mode
                if(MsRTPHandler.getRTPRxSession() == null)
                    mediaMgrSm.execute(12);

                // call mode
                else
                    setMicMode(true, false);

            }

            // Media ports are reconfigured whether the flag turned true or false.
            cfgAudioPort();
            cfgVideoPort();
        }

        else if (name.equals("device.settings.config.sipprofile.mediaportchanged")) {
            cfgAudioPort();
        }

        else if(name.equals("device.settings.config.vendorconfig.sidetonelevel")) {
            JniNativeMsApi.setHeadsetSidetone(((IntegerProperty) property).getValue());
        }

        else if(name.equals("device.settings.config.vendorconfig.minimumringvolume")) {
            updateMinimumRingerVolume();
        }

        else if(name.equals("device.settings.config.vendorconfig.ringlocale")) {
            // The ring locale goes straight to the native layer.
            JniNativeMsApi.setRingLocale(((IntegerProperty) property).getValue());
        }

        else if (name.equals("device.settings.config.vendorconfig.videoportchanged")) {
            cfgVideoPort();
        }

        else if (name.equals("device.settings.config.vendorconfig.adminringer")) {
            // An admin ringer change may replace the ringer on every line.
            cfgAdminRinger();
        }
    }

    /**
     * Method: propertyRemoved
     *
     * Description:
     * This method is called by the property manager when a property is removed. Not currently used
     * by this listener.
     *
     * @param property
     *            []
     */
    public void propertyRemoved(Property property) {

    }

    /**
     * Method: propertyAdded
     *
     * Description:
     * This method is called by the property manager when a property that this listener is
     * interested in is added. Not currently used by this listener.
     *
     * @param property
     *            []
     */
    public void propertyAdded(Property property) {
    }

    /**
     * Configure the audio media port range from the SIP profile start and stop ports,
     * rounding odd values up to the next even number.
     */
    private void cfgAudioPort() {
        IntegerProperty readAudioPort =
            (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.sipprofile.startmediaport");

        IntegerProperty writeAudioPort =
            (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.sipprofile.stopmediaport");

        // If either port property is missing, the audio range is left as it was.
        if (readAudioPort != null && writeAudioPort != null) {
            int start = readAudioPort.getValue();
            int stop = writeAudioPort.getValue();

            // Example: start 16383 and stop 32766 become 16384 and 32766.
            if ((start & 1) == 1) // odd number?
                start++;

            if ((stop & 1) == 1) // odd number?
                stop++;

            JniNativeMsApi.cfgMediaPort(start, stop,
                0);

        }
    }

    /** Helper method to configure the video port range. */
    private void cfgVideoPort() {
        /*
         * If the range is missing or invalid, the video ports are configured
         * with -1 values.
         */
        int start = -1;
        int stop = -1;
        IntegerProperty startVideoPort = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.startvideoport");
        if (startVideoPort != null) {
            start = startVideoPort.getValue();
        }
        IntegerProperty stopVideoPort = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.stopvideoport");
        if (stopVideoPort != null) {
            stop = stopVideoPort.getValue();
        }
        // Example: a missing stop port leaves stop -1, so any start of 0 or more fails this test
        // and the ports are set to -1; with both missing, -1 to -1 is sent either way.
        if (start <= stop) {
            JniNativeMsApi.cfgMediaPort(start, stop, 1);
        }
        else {
            /*
             * Video ports remain unconfigured.
             */
            JniNativeMsApi.cfgMediaPort(-1, -1, 1);
        }
    }

    /**
     * Helper method to set the admin-configured ringer on all lines.
     * If the adminRingerProperty value is invalid, there is no change to the
     * current ringer. If the adminRingerProperty is 0, the user configurable
     * ringer number is unchanged.
     */
    private void cfgAdminRinger() {
        int adminRingerNumber = adminRingerProperty.getValue();
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "adminRingerNumber is " + adminRingerNumber);
        if (adminRingerNumber == 0) {
            // nothing to do
            return;
        }
        // there is a ring number assigned by the operator so
        // set the user configurable ringer number in the ringer property.
        String nwRingName = adminRingerProperty.getRingName(adminRingerNumber);
        // Only a default ring name is accepted; the ring list is cleared, the ring is found or put
        // in an empty slot, and that ring number is set on every line.
        if (nwRingName != null && ringListProperty.isDefaultRing(nwRingName)) {
            ringListProperty.clearRings();
            // If the nwRingName exists in the list, use that ring number.
            // Otherwise, add it.
            int nwRingNumber = ringListProperty.getRingNumber(nwRingName);
            if (nwRingNumber == -1) {
                nwRingNumber = ringListProperty.getEmptyRingSlot();
                ringListProperty.setRing("", nwRingName, nwRingNumber);
            }

            // Set the specified nwRingName on all lines
            lineRingProperty.setRingerToAllLines(nwRingNumber);
        }
        else {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "unknown admin_configurable_ringer value: " + adminRingerNumber);
            // Invalid value, nothing to do
            return;
        }
    }

    protected boolean startMediaTermination(){

        int error = msProvider.initMsProvider();
        // Any negative result from the provider counts as a failure.
        if(error < 0)
            return false;

        return true;
    }

    /**
     * Method: getSliderFeature
     *
     * Description:
     * This method is used to obtain a SliderFeature.
     *
     * @return
     *         Feature
     */
    public Feature getSliderFeature() { return sliderFeature; }

    /**
     * Method: getAudioPathFeature
     *
     * Description:
     * This method is used to obtain a AudioPathFeature.
     *
     * @return
     *         Feature
     */
    public Feature getAudioPathFeature() {
        // Its state is the active path id maintained by the state machine and setAudioPath.
        return audioPathFeature;
    }


    /**
     * Method: getServicesStreamFeature
     *
     * Description:
     * This method is used to obtain a ServicesStreamFeature.
     *
     * @return
     *         Feature
     */

    public Feature getServicesStreamFeature() {
        return servicesStreamFeature;
    }


    /**
     * Method: getSpeakerFeature
     *
     * Description:
     * This method is used to obtain a SpeakerFeature.
     *
     * @return
     *         Feature
     */
    public Feature getSpeakerFeature() {
        // Enabled or disabled from the speakerenable setting.
        return speakerFeature;
    }

    /**
     * Method: getHeadsetFeature
     *
     * Description:
     * This method is used to obtain a HeadsetFeature.
     *
     * @return
     *         Feature
     */
    public Feature getHeadsetFeature() {
        // Enabled or disabled from the headsetenable setting.
        return headsetFeature;
    }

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

        // Created first, because the wideband properties below register this proxy as their
        // listener.
        propertyListener = queueManager.createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);

        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

        // Each resource is created with this object as its owner, which makes subscribe and
        // unsubscribe here the route for feature listeners.
        theOnHookSwitchResource = new MediaResource("onhookswitch", false, this);
        theOffHookSwitchResource = new MediaResource("offhookswitch", false, this);
        theHeadsetResource = new MediaResource("headset", false, this);
        theSpeakerResource = new MediaResource("speaker", false, this);
        theMuteResource = new MediaResource("mute", false, this);
        theVolumeUpResource = new MediaResource("volumeup", false, this);
        theVolumeDownResource = new MediaResource("volumedown", false, this);

        // Registered now but made available only in onLoad, and released in onUnload.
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
        // The hook switch features carry the same names that featureInvoked and the resource
        // routing test.
        offHookSwitchFeature = new HookSwitchFeature( "", true,0, "offhookswitch", "offhookswitch");
        headsetFeature = new InputFeature("", false, 2,
                InputFeature.STATE_INACTIVE.getId(), null, "headset");
        speakerFeature = new InputFeature("", false, 2,
                InputFeature.STATE_INACTIVE.getId(), null, "speaker");
        muteFeature = new InputFeature("", false, 2,
                InputFeature.STATE_INACTIVE.getId(), null, "mute");
        volumeUpFeature = new MediaFeature("", false, 10, 0, null,
                "volumeup");
        // Volume keys do not announce themselves.
        volumeUpFeature.setAnnunciatorEnabled(false);
        volumeDownFeature = new MediaFeature("", false, 10, 0, null,
                "volumedown");
        volumeDownFeature.setAnnunciatorEnabled(false);

        resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        // The reset listener runs through a queued proxy like the other callbacks.
        resetProxy = (IResetListener.Proxy) queueManager.createProxy(new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "onPreload",
                    "[MediaControl] to subscribe factory-reset listener");
        }
        // Subscribed before the settings are created, so a factory reset can remove them from
        // startup on.
        resetService.subscribe(resetProxy, true);

        //------------------------------------------------------------------------

        // properties that are set by the MediaControl
        if (SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio") == false) {
            // Properties are created only when missing, so stored values survive a restart.
            BooleanProperty isHeadsetDefaultProperty = new BooleanProperty(false);
            SystemManager.getPropertyManager().addProperty(isHeadsetDefaultProperty,
                    "device.settings.isheadsetdefaultaudio", true);
        }
        if (SystemManager.getPropertyManager().propertyExists("device.mediamanager.muteactive") == false) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
                    "device.mediamanager.muteactive");
        }

        if (SystemManager.getPropertyManager().propertyExists("device.mediamanager.headsetstate") == false) {
            // Kept in a field because setAudioPath and initDefaultAudioPath update it.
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

        if (SystemManager.getPropertyManager().propertyExists("device.mediamanager.hookswitchstate") == false) {
            // A new hook switch property starts on hook; onLoad corrects it from the real switch.
            hookSwitchStateProperty = new IntegerProperty(HookSwitchFeature.ON_HOOK.getId());
            SystemManager.getPropertyManager().addProperty(hookSwitchStateProperty,
                    "device.mediamanager.hookswitchstate", false);
        } else {
            hookSwitchStateProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.mediamanager.hookswitchstate");
        }

        // Added fresh each time; ringerActive and updateRingers read it.
        ringerActiveProperty = new BooleanProperty(false);
        SystemManager.getPropertyManager().addProperty(ringerActiveProperty,
                "device.mediamanager.ringeractive", false);

        // Starts false; mediaFeaturesUnavailable and icmpUnreachableCallback toggle it.
        final BooleanProperty streamingFailureProperty = new BooleanProperty(false);
        SystemManager.getPropertyManager().addProperty(streamingFailureProperty,
                "device.mediamanager.streamingfailure", false);

        // Reused when it exists, otherwise created, so setDeviceBandwidth can read it in onLoad.
        final WidebandHeadsetProperty widebandHeadsetProperty;
        if (propertyManager.propertyExists("device.settings.mediamanager.widebandheadset") == true) {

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
            // Starts from the path feature's current state.
            SystemManager.getPropertyManager().addProperty(new IntegerProperty(audioPathFeature.getState()),
                    "device.settings.mediamanager.activeaudiopath", false);
        }

        if (propertyManager.propertyExists("device.settings.mediamanager.mutestate") == false) {
            // Starts unmuted unless the mute feature already reports a state.
            SystemManager.getPropertyManager().addProperty(
                    new BooleanProperty(muteFeature.getState() != 0),
                    "device.settings.mediamanager.mutestate", false);
        }

        if (propertyManager.propertyExists("device.settings.mediamanager.ehookactive") == false) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),
                    "device.settings.mediamanager.ehookactive", false);
        }

        // The wideband settings report changes to propertyChanged.
        widebandHeadsetProperty.addListener((IPropertyListener) propertyListener);
        widebandHandsetProperty.addListener((IPropertyListener) propertyListener);

        // Each served interface is a queued proxy, so callers reach this object through the
        // message queue.
        mediaManagerInterface = (IMediaManager) queueManager.createProxy(new IMediaManager.Dispatcher(this),
                IMediaManager.FAMILY);
        mediaUserInputInterface = (IMediaManagerUserInput) queueManager.createProxy(
                new IMediaManagerUserInput.Dispatcher(this), IMediaManagerUserInput.FAMILY);
        mediaStreamingInterface = (IMediaManagerStreaming) queueManager.createProxy(
                new IMediaManagerStreaming.Dispatcher(this), IMediaManagerStreaming.FAMILY);
        mediaMultiMediaInterface = (IMediaManagerMultiMedia) queueManager.createProxy(
                new IMediaManagerMultiMedia.Dispatcher(this), IMediaManagerMultiMedia.FAMILY);
        vieoInterface = (IVieo) queueManager.createProxy(new IVieo.Dispatcher(this), IVieo.FAMILY);

        // Registered last, once every interface getInterface returns exists.
        SystemManager.registerService(IMediaManager.class, this);
        SystemManager.registerService(IMediaManagerUserInput.class, this);
        SystemManager.registerService(IMediaManagerStreaming.class, this);
        SystemManager.registerService(IMediaManagerMultiMedia.class, this);
        SystemManager.registerService(IVieo.class, this);
        SystemManager.registerService(MediaControlUI.class, this);

        return true;
    }

    public boolean onLoad() {
        // result stays true, so the setup below always runs.
        boolean result = true;
        if (result) {
            // The session manager and its MSPROVIDER must be ready here; most of the code below
            // depends on msProvider.
            sessionMgr = (SessionManagerImpl) SystemManager.getService(SessionManagerImpl.class);
            msProvider = (MsProvider) sessionMgr.getProvider("MSPROVIDER");

            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

            inputManager = (InputManager)(SystemManager.getService(InputManager.class).getInterface(InputManager.class));

            // All three media LEDs start off.
            JniNativeMsApi.setMediaLED(0, 1);
            JniNativeMsApi.setMediaLED(0, 2);
            JniNativeMsApi.setMediaLED(0, 3);

            //make the button resources available
            theOnHookSwitchResource.setAvailable(true); //handset replacement
            // The buttons become usable only now, after the provider and the input manager are
            // bound.
            theOffHookSwitchResource.setAvailable(true); //handset off-hook
            theHeadsetResource.setAvailable(true); //headset button
            theSpeakerResource.setAvailable(true); //speaker button
            theMuteResource.setAvailable(true); //mute button
            theVolumeUpResource.setAvailable(true); //volumn increase
            theVolumeDownResource.setAvailable(true); //volumn decrease

            // The real hook switch state seeds the cradle flag before any path is chosen.
            isHandsetOnTheCradle = mediaListener.isHookSwitchOnHook(); //check the current hook switch state.
            msProvider.setHandsetStatus(isHandsetOnTheCradle);//whether the handset is on-hook

            //get property value for speaker volume.
            //if it does not exist, add it with the default value(7)
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.speakervolumelevel")) {
                // New installs start the speaker, headset, USB headset and handset volumes at 7.
                speakerVolumeProperty = new IntegerProperty(7);
                SystemManager.getPropertyManager().addProperty(speakerVolumeProperty, "device.settings.mediamanager.speakervolumelevel", true);
            } else {
                speakerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.speakervolumelevel");
            }
            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.extspeakervolumelevel")) {
                // The external speaker starts at the provider's factory volume for output path 4.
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
                minimumRingerVolumeLevel = ((IntegerProperty)
                                            SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.minimumringvolume")).getValue();
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.ringervolumelevel")) {
                // A new ringer volume starts at 7, or at the minimum when that is higher. Example:
                // minimum 9 gives 9 and minimum 3 gives 7. A stored value below the minimum is
                // raised to it.
                ringerVolumeProperty = new IntegerProperty(7 < minimumRingerVolumeLevel ? minimumRingerVolumeLevel : 7);
                SystemManager.getPropertyManager().addProperty(ringerVolumeProperty, "device.settings.mediamanager.ringervolumelevel", true);
            } else {
                ringerVolumeProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ringervolumelevel");
                if (ringerVolumeProperty.getValue() < minimumRingerVolumeLevel) {
                    ringerVolumeProperty.setValue(minimumRingerVolumeLevel);
                    ringerVolumeProperty.commit();
                }
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetsettings")) {
                // A new Bluetooth table is created on first start; otherwise the stored headsets
                // are reused.
                btHeadsetProperty = new HeadsetProperty();
                SystemManager.getPropertyManager().addProperty(btHeadsetProperty, "device.settings.mediamanager.btheadsetsettings", true);
            } else {
                btHeadsetProperty = (HeadsetProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.btheadsetsettings");
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.currentdefaultheadset")) {
                curDefaultHeadsetProperty = new IntegerProperty(curDefaultHeadset);
                SystemManager.getPropertyManager().addProperty(curDefaultHeadsetProperty, "device.settings.mediamanager.currentdefaultheadset", true);
            } else {
                curDefaultHeadsetProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.currentdefaultheadset");
                // The stored current headset overrides the wired default.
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
                recShutterState = new BooleanProperty(false);
            }

            if (!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.videomutestate")) {
                // Video mute starts as the inverse of the camera shutter preference, which is
                // treated as false when missing.
                videoMutedProperty = new BooleanProperty(!recShutterState. getValue());
                SystemManager.getPropertyManager().addProperty(videoMutedProperty, "device.settings.mediamanager.videomutestate", false);
            } else {
                videoMutedProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.videomutestate");
                videoMutedProperty.setValue( !recShutterState.getValue() );
            }

            BooleanProperty speakerEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
            headsetEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
            lineMode = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");

            // These three settings are watched for path and ringer updates.
            speakerEnabled.addListener((IPropertyListener) propertyListener);
            headsetEnabled.addListener((IPropertyListener) propertyListener);
            lineMode.addListener((IPropertyListener) propertyListener);

            speakerFeature.setEnabled(speakerEnabled.getValue());
            headsetFeature.setEnabled(headsetEnabled.getValue());
            // Applies the current restriction right away, by calling the handler directly.
            if( SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.settingsrestriction" ) ){
                propertyChanged(SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.settingsrestriction" ) );
            }
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.settingsrestriction");
            muteFeature.setEnabled(true);
            volumeUpFeature.setEnabled(true);
            volumeDownFeature.setEnabled(true);

            featureEventProxy = (IFeatureListener) queueManager
                    .createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);

            // Reservations need featureEventProxy, which was just created, to subscribe when
            // granted.
            createButtonResourcesReservations();

            // Requested now; reservationListener subscribes each resource once it is granted.
            theHeadsetReservation.setRequested(true); //headset button resource reservation
            theSpeakerReservation.setRequested(true); //speaker button resource reservation
            theMuteReservation.setRequested(true); //mute button resource reservation
            theVolumeUpReservation.setRequested(true); //volum up resource reservation
            theVolumeDownReservation.setRequested(true); //volum down resource reservation

            callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

            SessionFilter sessionFilter = new SessionFilter();
            //monitor the attach/detach of the sessions
            sessionLsnrProxy = (ISessionListener.Proxy) queueManager.createProxy(new ISessionListener.Dispatcher(this), ISessionListener.FAMILY);
            // Filtered session events reach sessionUpdate through the queued proxy.
            sessionMgr.addSessionListener(sessionLsnrProxy, sessionFilter);

            ringListProperty = (RingListProperty)SystemManager.getPropertyManager().getProperty( PropertyNames.RING_INFO );
            ringListProperty.addListener( (IPropertyListener) propertyListener );
            lineRingProperty = (LineRingProperty)SystemManager.getPropertyManager().getProperty( PropertyNames.RING_LINES );
            lineRingProperty.addListener( (IPropertyListener) propertyListener );

            // Builds the ringer table and primary ringer before the ringer volume is applied
            // below.
            updateRingers();

            if( SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.adminringer" ) ){
                adminRingerProperty = (AdminConfigurableRingerProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.adminringer");
                adminRingerProperty.addListener( (IPropertyListener)propertyListener );
                // Applies an admin ringer at startup through the same handler as later changes.
                propertyChanged( adminRingerProperty );
            }

            // The recording tone default is read before and after the enable call, so
            // defaultRecToneDuration holds the locale's first cadence value.
            defaultRecToneDuration = getDefaultRecToneDuration();
            controlRecordingToneConfiguration();

            defaultRecToneDuration = getDefaultRecToneDuration();

            // Pushes the current wideband and G.722 choices before any call starts.
            setDeviceBandwidth( "device.settings.mediamanager.widebandheadset" );
            setDeviceBandwidth( "device.settings.mediamanager.widebandhandset" );
            setDeviceG722Codec();
            if( SystemManager.getPropertyManager().propertyExists(  "device.settings.config.localization.networklocale.name" ) ){
                if( -1 != ((StringProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.localization.networklocale.name")).getValue().toLowerCase().indexOf("australia") ){
                    //turn on the out-of-band ringing for australia
                    msProvider.setConfiguration( 4, true );
                    if( TraceDefaults.checkLevel(Level.DEBUG) )
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Out-Of-Band Ringing for Australia");
                }else{
                    msProvider.setConfiguration( 4, false );
                }
            }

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

            // Publishes the real hook state read earlier.
            hookSwitchStateProperty.setValue( isHandsetOnTheCradle ? HookSwitchFeature.ON_HOOK.getId() : HookSwitchFeature.OFF_HOOK.getId());
            hookSwitchStateProperty.commit();
            //initialize volume of audio path
            if( isExtSpeaker ){
                // The output path volumes are pushed once at startup.
                setAudioPathVolume(7, curDefaultHeadset, extSpeakerVolumeProperty.getValue());
            }else{
                setAudioPathVolume(4, curDefaultHeadset, speakerVolumeProperty.getValue());
            }
            setAudioPathVolume(5, curDefaultHeadset, headsetVolumeProperty.getValue());
            setAudioPathVolume(6, curDefaultHeadset, handsetVolumeProperty.getValue());

            msProvider.setHeadsetSidetone(headsetSidetoneProperty.getValue());

            // Every built ringer session starts at the stored ringer volume.
            for(int n = 0; n < 7; n++){
                if(ringerSessions[n]!=null)((AVSession)ringerSessions[n]).setLevel( ringerVolumeProperty.getValue() );
            }

            SystemManager.getPropertyManager().addListener( (IPropertyListener)propertyListener,
                    "device.settings.accessories.accessorylist" );

            // The timers are created here, so the state handlers that use them must not run
            // earlier.
            timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(theTimerListener), ITimerListener.FAMILY);
            noMediaTimer = new Timer(timerProxy, "NoMediaTimer");
            noMediaFeedbackTimer = new Timer(timerProxy, "NoMediaFeedbackTimer");

            if (DeviceOtherCapabilities.supportsUsb()) {
                usbShutDownCheckTimer = new Timer(timerProxy, "usbShutDownCheckTimer");
                // Checks the USB ports once after USB_INIT_CHECK_TIMER.
                usbShutDownCheckTimer.setInterval(USB_INIT_CHECK_TIMER, 1);
            }

            int tmpNewDefaultHeadset = curDefaultHeadsetProperty.getValue();

            // curConnectedUSBHeadset and curConnectedBTHeadset are read after this call, so any
            // connection it reports counts.
            msProvider.getAvailableAudioDevices();

            // A stored USB or Bluetooth choice is kept if that headset is connected; otherwise any
            // connected Bluetooth headset wins over USB, and with neither the wired headset is
            // used.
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

            setCurDefaultHeadset(newDefaultHeadset);
            // Runs after the headset is chosen, because setAudioPath uses it.
            initDefaultAudioPath();

            Resource res = SystemManager.getResource("mediamanager.ringer.resource");
            // Created last with priority 30, against 31 for the buttons; until now the ringer code
            // must not run.
            ringerReservation = new RingerReservation(res, reservationListener, 30);

            if( TraceDefaults.checkLevel(Level.NOTICE) )
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "In the MediaControlUI and the ringerReservation is created: " + ringerReservation.getRRID());
        }

        // These four settings are watched regardless of the branch above.
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.usb1status" );
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.usb2status" );
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.vendorconfig.videoportchanged" );
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.mediaportchanged"  );

        // Native Bluetooth or USB support is started only when the device has either.
        if (DeviceOtherCapabilities.supportsBt() || DeviceOtherCapabilities.supportsUsb()) {
            //Bluetooth Interface Layer Activation
            JniNativeMsApi.initMsBtUsb();
        }

        return result;
    }

	private void closeSession( Session session ) {
		// A null session is skipped; otherwise it is closed and removed from the provider's
		// session list.
		if( session != null ) {
			session.close();
			// Remove the session from the session provider
			SessionManagerImpl.getInstance().getSessionProvider().removeSession( session ) ;
		}
	} 

	// update the ringers to play for individual lines.
	private void updateLineRingers( ) {
		//  Update the ringing for the line arrays.
		for( int i = 0 ; i < DeviceLines.getEffectiveLineFeatureCount() ; i++ ) {

			if( ringerSessions[ lineRingProperty.get( i+1 ) ] != null ) {

				if( ringerSessions[ lineRingProperty.get( i+1 ) ].getSid().intValue() != lineRingerArray[i] ) {  // set it if it is different
					lineRingerArray[i] = ringerSessions[ lineRingProperty.get( i+1 ) ].getSid().intValue();
					msProvider.setLineRingerHandle( i+1, lineRingerArray[i] ) ;

				}

			}

		}
	} 


	/**
	 * Called when there is a change to be made in the ringers 
	 * table. updates the same.
	 * This function creates a session for each changed ringer and stores
	 * it in an array, so the ringer does not have to be created at the
	 * time it is played.
	 */
	private void updateRingers() {    
		// While ringing, the rebuild is deferred and ringerUpdatePending makes the ringer-stop
		// path run it later.
		if ( ringerActiveProperty.getValue() ) {
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
					"Phone is ringing. Delay ringer update until phone stops ringing"
				);
			}
			ringerUpdatePending = true ;
			return;
		}
		// While a preview plays it returns without setting ringerUpdatePending.
		if( ! volumeRingerDone )
		{
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"Ringer is playing. Delay ringer update until sessionUpdate for FILEPLAYER_PLAYED is processed"
				);
			}
			return;
		}
		ringerUpdatePending = false ;
		        
		// refresh the property information from the property manager
		ringListProperty = (RingListProperty)
			SystemManager.getPropertyManager().getProperty( PropertyNames.RING_INFO );
		lineRingProperty = (LineRingProperty)
			SystemManager.getPropertyManager().getProperty( PropertyNames.RING_LINES );
		// The tables are created on first use and reused after that.
		if ( ringfiles == null )
			ringfiles = new String[7];
		if ( ringerSessions == null )
			ringerSessions = new Session[7];
		
		if( lineRingerArray == null )
		{
			lineRingerArray = new int[DeviceLines.getMaxLineCount()];
			for( int i = 0; i<lineRingerArray.length; i++ )
			{
				lineRingerArray[i] = 0;
			}
		}
		// lets go through all ringers.
		for( int i = 0 ; i < 7 ; i++ ) {
			// With the RT-like template, type 2 rings are keyed by display name and built from
			// display name, cached file and type; other rings are keyed by file name.
			if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
			{
				// if it is one of the RT ringers check if anymore are created
				if ( 2 ==
					ringListProperty.getValue( i ).getRingtoneType() ) {
					// lets check if the ringer is already created. We do that by going through the file names
					if ( ( ringListProperty.getValue( i ).getDisplayName().length() != 0 ) &&
						( ( ! ringListProperty.getValue( i ).getDisplayName().equals( ringfiles[i] ) ) ) )
					{
						// The filenames dont match - ringer not created yet. So lets create it.
						// close the session for the ringer if created.
						closeSession( ringerSessions[i] );
						if (TraceDefaults.checkLevel(Level.INFO))
						{
							TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
								"++++++++++creating a ringer for file: "+ ringListProperty.getValue(i).getDisplayName()
								+"and Filename is: "+ringListProperty.getValue(i).getFilename()
							);
						}
						String ringUri = ringListProperty.getRingUri(
							ringListProperty.getValue(i).getDisplayName(), 
							FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(i).getFilename(), 
							ringListProperty.getValue(i).getRingtoneType(), 0, 0 );
						ringerSessions[i] = sessionMgr.createSession(ringUri);
						ringfiles[i] = new String(ringListProperty.getValue( i ).getDisplayName());
					}

				}
				else
				{
					if ( ( ringListProperty.getValue( i ).getFilename().length() != 0 ) &&
						( ( ! ringListProperty.getValue( i ).getFilename().equals( ringfiles[i] ) ) ) 
						||
						( 2 ==
							ringListProperty.getValue( i ).getRingtoneType() ) )
					{
						// The filenames dont match - ringer not created yet. So lets create it.
						// close the session for the ringer if created.
						closeSession( ringerSessions[i] );
						System.out.println("+++++++++++++creating a ringer for file: "
							+ringListProperty.getValue(i).getFilename() );
						String ringUri = ringListProperty.getRingUri(
							ringListProperty.getValue(i).getDisplayName(), 
							FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(i).getFilename(),
							ringListProperty.getValue(i).getRingtoneType(), 0, 0 );
						ringerSessions[i] = sessionMgr.createSession(ringUri);
						ringfiles[i] = new String(ringListProperty.getValue( i ).getFilename());
					}
				}

			}
			else
			{
				// Without that template, a slot is rebuilt when its display name changes, from the
				// cached file and the ring number of that name.
				if ( ( ringListProperty.getValue( i ).getDisplayName().length() != 0 ) &&
					( ( ! ringListProperty.getValue( i ).getDisplayName().equals( ringfiles[i] ) ) ) )
				{
					closeSession( ringerSessions[i] );
					String ringUri = ringListProperty.getRingUri(
						FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue(i).getFilename(),
						ringListProperty.getValue(i).ringNameToRingNumber(ringListProperty.getValue(i).getDisplayName()),
						0, 0 );
					if (TraceDefaults.checkLevel(Level.INFO))
					{
						TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
							"++++++++++creating a ringer for file: "+ ringListProperty.getValue(i).getDisplayName()
							+"and Filename is: "+ringListProperty.getValue(i).getFilename()
							+"getRingUir: " + ringUri
						);
					}
					ringerSessions[i] = sessionMgr.createSession(ringUri);
					ringfiles[i] = new String(ringListProperty.getValue( i ).getDisplayName());
				}
			}
		}
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
				"Checkpoint: LineCount: "+DeviceLines.getEffectiveLineFeatureCount()
				+" lineRingProperty length: "+lineRingProperty.get().length
			);
		}        
		// Line handles are resent after the slot sessions may have changed.
		updateLineRingers();
		// The old primary ringer is detached from the session proxy before it is closed, so its
		// events stop.
		if ( primaryRingerSession != null )
		{
			// Remove ourselves as listeners.
			((SessionImpl)primaryRingerSession).removeListener( sessionLsnrProxy ) ; 
			closeSession( primaryRingerSession );
		}
		// We need to get the line ringer for line 1 and use that
		// as the primary ringer.             
		int primaryRingIndex = lineRingProperty.get( 1 );
		String ringUri;
		if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
		{
			ringUri = ringListProperty.getRingUri(
				ringListProperty.getValue(primaryRingIndex).getDisplayName(),
				FileSystem.CACHE_FILESYSTEM+ringListProperty.getValue(primaryRingIndex).getFilename(),
				ringListProperty.getValue(primaryRingIndex).getRingtoneType(),
				0, 1);
		}
		else
		{
			ringUri = ringListProperty.getRingUri(
			FileSystem.CACHE_FILESYSTEM + ringListProperty.getValue( primaryRingIndex ).getFilename(),
			ringListProperty.getValue( primaryRingIndex ).ringNameToRingNumber(ringListProperty.getValue(primaryRingIndex).getDisplayName()),
			0, 1);
		}

		// Its playback end drives volumeRingerDone through sessionUpdate.
		primaryRingerSession = sessionMgr.createSession(ringUri);
		if ( primaryRingerSession != null )
		{
			((SessionImpl)primaryRingerSession).addListener( sessionLsnrProxy ) ;
		}

		// The chirp ringer is rebuilt on each update, and its session id is given to the provider
		// as the MLPP ringer.
		if ( mlppRingerSession != null )
		{
			closeSession( mlppRingerSession );
		}
		String mlppRingUri;
		if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
		{
			mlppRingUri = ringListProperty.getRingUri(
				"Chirp1", "token/chirp1.raw", 2, 0, 1);
		}
		else
		{
			mlppRingUri = ringListProperty.getRingUri(
				"token/chirp1.raw", 1, 0, 1);
		}
		
		mlppRingerSession = sessionMgr.createSession(mlppRingUri);
		msProvider.setMlppRingerHandle( mlppRingerSession.getSid());
	}






	/**
	 * The first cadence value of the localized recording tone, or the first default cadence value
	 * when the tones cannot be read.
	 */
	private static final int getDefaultRecToneDuration()
	{
		short[] tonePairs;
		try
		{
			tonePairs = ( (TonesProperty)
				TonesProperty.getProperty("device.localization.tones")).
					getCadencePairs( TonesProperty.TONES_RECORDING );
		}
		catch ( Exception e )
		{
			return TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES[0];
		}
		return tonePairs[0];
	}
	
	/**
	 * When the locale default changes, a configured duration that still equals the old default
	 * follows the new one; a custom duration is kept. Example: old 500, new 400, stored 500
	 * becomes 400.
	 */
	private void updateDefaultRecToneDuration()
	{
		int currentDefault = getDefaultRecToneDuration();
		if( currentDefault != defaultRecToneDuration )
		{
			IntegerProperty recToneDurationProperty = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtoneduration");
			int recToneDurationValue = recToneDurationProperty.getValue();
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					"updateDefaultRecToneDuration--"+
					"(currentDefault:"+currentDefault+
					",defaultRecToneDuration:"+defaultRecToneDuration+
					",recToneDurationValue:"+recToneDurationValue+")\n"
				);
			}
			if( recToneDurationValue == defaultRecToneDuration )
			{
				recToneDurationProperty.setValue( currentDefault );
				recToneDurationProperty.commit();
			}
			defaultRecToneDuration = currentDefault;
		}
	}

	/**
	 * Reads the recording tone volumes and duration, merges the duration into the localized
	 * cadence and sends the tone to the provider. If the settings cannot be read nothing is sent;
	 * if the tones cannot be read built-in defaults are used.
	 */
	private void setRecordingToneConfiguration() {
		IntegerProperty localVolumeRecP;
		IntegerProperty remoteVolumeRecP;
		IntegerProperty durationRecP;
		try {
			localVolumeRecP = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtonelocalvolume");
			remoteVolumeRecP = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtoneremotevolume");
			durationRecP = (IntegerProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtoneduration");
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
			return;
		}

		short recordingToneYN2[] = null;
		short recordingToneCoef[] = null;
		int ntemp;
		int nl_recordingToneInterval;

		short recordingTone = 2;
		short recordingToneCadence[] = new short[8];
		short nl_recordingCadence[];
		int recordingToneRepeatCount = 65535;
		nl_recordingToneInterval = 0;
		short recordingToneDurationValue = (short) durationRecP.getValue();
	        TonesProperty tp;
	    
		try {
			tp = (TonesProperty)
				TonesProperty.getProperty("device.localization.tones");
			recordingToneYN2 = tp.getMemory(TonesProperty.TONES_RECORDING);
			recordingToneCoef = tp.getCoefficients(TonesProperty.TONES_RECORDING);
			nl_recordingCadence = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
			// get total tone interval (sum of tone/silence pairs)
			for (ntemp = 0; ntemp < 8; ntemp++) {
				// Copies the first 8 cadence values; the loop below adds them up.
				recordingToneCadence[ntemp] = nl_recordingCadence[ntemp]; 
			}
			for (ntemp = 0; ntemp < 8; ntemp++) {
				nl_recordingToneInterval +=
					(int) (recordingToneCadence[ntemp]);
			}
			recordingTone = tp.getDescriptor(TonesProperty.TONES_RECORDING);
			recordingToneRepeatCount = tp.getRepeatCount(TonesProperty.TONES_RECORDING);
			// The configured duration replaces the first cadence value only up to a third of the
			// total. Example: total 3000 allows up to 1000; 800 is used and 1500 is ignored.
			if ( recordingToneDurationValue <= (nl_recordingToneInterval / 3))
			{
			    recordingToneCadence[0] = recordingToneDurationValue;
			} else
			{
				if (TraceDefaults.checkLevel(Level.INFO))
				{
					TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
						"setRecordingTone--"+
						", WARNING:DURATION VALUE SPECIFIED EXCEEDED LIMIT, USING DEFAULTS"+
						"(recordingToneDurationValue:"+recordingToneDurationValue+
						",nl_recordingToneInterval/3:"+(nl_recordingToneInterval / 3)+")\n"
					);
				}
			}
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					"setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--"+
					tp.printString(TonesProperty.TONES_RECORDING)+
					"Local Volume = "+localVolumeRecP.getValue()+"\n"+
					"Remote Volume = "+remoteVolumeRecP.getValue()+"\n"+
					"ToneType = "+ToneType.RECORDING_TONE.getId()
				);
			}
		} catch (PropertyException e) {
			// Defaults are used when the localized tones cannot be read.
			recordingToneYN2 = TonesProperty.DEFAULT_RECORDING_TONE_YN2;
			recordingToneCoef = TonesProperty.DEFAULT_RECORDING_TONE_COEF;
			recordingToneCadence = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;
			// Defaults
			recordingTone = 1;
			recordingToneRepeatCount = 65535;
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					"setRecordingTone--"+
					", EXCEPTION, DEFAULTS USED"+
					"--()\n"
				);
			}
		}
		// The recording tone goes out toward both network and local sound, with the configured
		// volumes.
		msProvider.setBeepToneConfiguration(ToneType.RECORDING_TONE.getId(),
			recordingTone,
			recordingToneCadence,
			recordingToneRepeatCount,
			recordingToneYN2,
			recordingToneCoef,
			localVolumeRecP.getValue(),
			remoteVolumeRecP.getValue(),
			ToneDirection.NETWORK_PCM.getId()
		);
	}


	/**
	 * Sends the localized monitoring tone with local volume 100 and remote volume 50; nothing is
	 * sent when the tones are missing.
	 */
	private void setMonitoringToneConfiguration() {
		TonesProperty tp;
		    
		tp = (TonesProperty)
			TonesProperty.getProperty("device.localization.tones");
		if( tp != null )
		{
			int localVolume = 100;
			int remoteVolume = 50;
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
					"setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--" +
					tp.printString(TonesProperty.TONES_MONITORING) +
					"Local Volume = " + localVolume + "\n" +
					"Remote Volume = "+ remoteVolume + "\n" +
					"ToneType = " + ToneType.MONITORING_TONE.getId()
				);
			}
	System.out.println("setting beep tone configuration");
			msProvider.setBeepToneConfiguration(ToneType.MONITORING_TONE.getId(),
				tp.getDescriptor(TonesProperty.TONES_MONITORING),
				tp.getCadencePairs(TonesProperty.TONES_MONITORING),
				tp.getRepeatCount(TonesProperty.TONES_MONITORING),
				tp.getMemory(TonesProperty.TONES_MONITORING),
				tp.getCoefficients(TonesProperty.TONES_MONITORING),
				localVolume,
				remoteVolume,
				ToneDirection.NETWORK_PCM.getId() );
		}
	}

	/**
	 * Reads whether the recording tone is on, treating a failed read as off, and passes that and
	 * the provider's result back.
	 */
	private int controlRecordingToneConfiguration() {

		boolean recordingToneEnabled = false ;

		try {
			recordingToneEnabled = ((RecordingToneProperty)
				SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vendorconfig.recordingtone")).isEnabled();
		} catch (PropertyException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
				"controlRecordingToneConfiguration, "+
				"VALUES PASSED TO MEDIATERMINATION--"+
				"(type:2"+
				","+
				"recordingToneEnabled:"+recordingToneEnabled+")\n"
			);
		}
		return msProvider.setConfiguration(
				 2,
				 recordingToneEnabled);
	}

	/**
	 * Pushes the localized tone definitions to the media provider and refreshes
	 * the recording and monitoring tone settings.
	 */
  private void updateLocalizedInfo()
  {
    // Sends each localized tone to the provider's tone table; a failing one is only logged and the
    // rest still go. Then it refreshes the recording default, the recording tone and the
    // monitoring tone, in that order.
    TonesProperty tones = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
    if (tones != null)
    {
        int busyResult = msProvider.updateToneTable(ToneType.BUSY_TONE.getId(),
            tones.getDescriptor(TonesProperty.TONES_BUSY),
            tones.getCadencePairs(TonesProperty.TONES_BUSY),
            tones.getRepeatCount(TonesProperty.TONES_BUSY),
            tones.getMemory(TonesProperty.TONES_BUSY),
            tones.getCoefficients(TonesProperty.TONES_BUSY),
            tones.getCadenceRepeatCounts(TonesProperty.TONES_BUSY));
        if (busyResult != 0 && TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                new StringBuffer().append("Unable to update localization busy tone, (").append(busyResult)
                .append(")").toString());
        }

        int alertingResult = msProvider.updateToneTable(ToneType.ALERTING_TONE.getId(),
            tones.getDescriptor(TonesProperty.TONES_RINGING),
            tones.getCadencePairs(TonesProperty.TONES_RINGING),
            tones.getRepeatCount(TonesProperty.TONES_RINGING),
            tones.getMemory(TonesProperty.TONES_RINGING),
            tones.getCoefficients(TonesProperty.TONES_RINGING),
            tones.getCadenceRepeatCounts(TonesProperty.TONES_RINGING));
        if (alertingResult != 0 && TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                new StringBuffer().append("Unable to update localization alerting tone, (")
                .append(alertingResult).append(")").toString());
        }

        int reorderResult = msProvider.updateToneTable(ToneType.REORDER_TONE.getId(),
            tones.getDescriptor(TonesProperty.TONES_REORDER),
            tones.getCadencePairs(TonesProperty.TONES_REORDER),
            tones.getRepeatCount(TonesProperty.TONES_REORDER),
            tones.getMemory(TonesProperty.TONES_REORDER),
            tones.getCoefficients(TonesProperty.TONES_REORDER),
            tones.getCadenceRepeatCounts(TonesProperty.TONES_REORDER));
        if (reorderResult != 0 && TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                new StringBuffer().append("Unable to update localization reorder tone, (")
                .append(reorderResult).append(")").toString());
        }

        int insideDialResult = msProvider.updateToneTable(ToneType.INSIDE_DIALTONE_TONE.getId(),
            tones.getDescriptor(TonesProperty.TONES_IDIAL),
            tones.getCadencePairs(TonesProperty.TONES_IDIAL),
            tones.getRepeatCount(TonesProperty.TONES_IDIAL),
            tones.getMemory(TonesProperty.TONES_IDIAL),
            tones.getCoefficients(TonesProperty.TONES_IDIAL),
            tones.getCadenceRepeatCounts(TonesProperty.TONES_IDIAL));
        if (insideDialResult != 0 && TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                new StringBuffer().append("Unable to update localization inside-dial tone, (")
                .append(insideDialResult).append(")").toString());
        }

        int outsideDialResult = msProvider.updateToneTable(ToneType.OUTSIDE_DIALTONE_TONE.getId(),
            tones.getDescriptor(TonesProperty.TONES_ODIAL),
            tones.getCadencePairs(TonesProperty.TONES_ODIAL),
            tones.getRepeatCount(TonesProperty.TONES_ODIAL),
            tones.getMemory(TonesProperty.TONES_ODIAL),
            tones.getCoefficients(TonesProperty.TONES_ODIAL),
            tones.getCadenceRepeatCounts(TonesProperty.TONES_ODIAL));
        if (outsideDialResult != 0 && TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                new StringBuffer().append("Unable to update localization outside-dial tone, (")
                .append(outsideDialResult).append(")").toString());
        }

        int amwiResult = msProvider.updateToneTable(ToneType.STUTTER_TONE.getId(),
            tones.getDescriptor(TonesProperty.TONES_AMWI),
            tones.getCadencePairs(TonesProperty.TONES_AMWI),
            tones.getRepeatCount(TonesProperty.TONES_AMWI),
            tones.getMemory(TonesProperty.TONES_AMWI),
            tones.getCoefficients(TonesProperty.TONES_AMWI),
            tones.getCadenceRepeatCounts(TonesProperty.TONES_AMWI));
        if (amwiResult != 0 && TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                new StringBuffer().append("Unable to update localization AMWI tone, (").append(amwiResult)
                .append(")").toString());
        }

        int secureWarningResult = msProvider.updateToneTable(ToneType.SECURE_WARNING_TONE.getId(),
            tones.getDescriptor(TonesProperty.TONES_SECURE_WARNING),
            tones.getCadencePairs(TonesProperty.TONES_SECURE_WARNING),
            tones.getRepeatCount(TonesProperty.TONES_SECURE_WARNING),
            tones.getMemory(TonesProperty.TONES_SECURE_WARNING),
            tones.getCoefficients(TonesProperty.TONES_SECURE_WARNING),
            tones.getCadenceRepeatCounts(TonesProperty.TONES_SECURE_WARNING));
        if (secureWarningResult != 0 && TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                new StringBuffer().append("Unable to update localization secure warning tone, (")
                .append(secureWarningResult).append(")").toString());
        }

        int nonSecureWarningResult = msProvider.updateToneTable(ToneType.NONSECURE_WARNING_TONE.getId(),
            tones.getDescriptor(TonesProperty.TONES_NONSECURE_WARNING),
            tones.getCadencePairs(TonesProperty.TONES_NONSECURE_WARNING),
            tones.getRepeatCount(TonesProperty.TONES_NONSECURE_WARNING),
            tones.getMemory(TonesProperty.TONES_NONSECURE_WARNING),
            tones.getCoefficients(TonesProperty.TONES_NONSECURE_WARNING),
            tones.getCadenceRepeatCounts(TonesProperty.TONES_NONSECURE_WARNING));
        if (nonSecureWarningResult != 0 && TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                new StringBuffer().append("Unable to update localization non-secure warning tone, (")
                .append(nonSecureWarningResult).append(")").toString());
        }

        // Must run before setRecordingToneConfiguration so the tone uses the updated duration.
        updateDefaultRecToneDuration();
        setRecordingToneConfiguration();
        setMonitoringToneConfiguration();
    }
  }

	/** Handle the unloading of this service: releases the resources, proxies and
	 * property listeners registered by the media manager.
	 * 
	 * Do not throw any user-catchable exceptions in this method. It will cause
	 * a failed unload.
	 */
  public void onUnload()
  {
    // Undoes what onPreload and onLoad registered: the native UI, the property proxy, resources,
    // reset subscription and trace category.
    JniJMSUIApi.unLoad();
    queueManager.removeProxy(propertyListener);
    
    // The resources are made unavailable before they are unregistered.
    theOnHookSwitchResource.setAvailable(false);
    theOffHookSwitchResource.setAvailable(false);
    theHeadsetResource.setAvailable(false);
    theSpeakerResource.setAvailable(false);
    theMuteResource.setAvailable(false);
    theVolumeUpResource.setAvailable(false);
    theVolumeDownResource.setAvailable(false);
    
    SystemManager.unregisterResource(theOnHookSwitchResource);
    SystemManager.unregisterResource(theOffHookSwitchResource);
    SystemManager.unregisterResource(theHeadsetResource);
    SystemManager.unregisterResource(theSpeakerResource); 
    SystemManager.unregisterResource(theMuteResource); 
    SystemManager.unregisterResource(theVolumeUpResource);
    SystemManager.unregisterResource(theVolumeDownResource);
    
    resetService.unsubscribe(resetProxy);
    queueManager.removeProxy(resetProxy);
    
    TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);

    // We cannot dispose the properties that are used in the MediaManager since we are not the owners of the properties
    ringerActiveProperty = null;
    PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
	// Each listener is removed only if its property still exists.
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.speakerenable"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.speakerenable");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.headsetenable"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.headsetenable");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.linemode"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.linemode");
	if (propertyManager.propertyExists(PropertyNames.RING_LINES))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   PropertyNames.RING_LINES);
	if (propertyManager.propertyExists(PropertyNames.RING_INFO))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   PropertyNames.RING_INFO);
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.adminringer"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.adminringer");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.settingsrestriction"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.settingsrestriction");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.recordingtone"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.recordingtone");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.recordingtonelocalvolume"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.recordingtonelocalvolume");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.recordingtoneremotevolume"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.recordingtoneremotevolume");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.recordingtoneduration"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.recordingtoneduration");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.headsetwidebanduicontrol"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.headsetwidebanduicontrol");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.handsetwidebanduicontrol"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.handsetwidebanduicontrol");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.headsetwidebandenable"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.headsetwidebandenable");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.handsetwidebandenable"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.handsetwidebandenable");
	if (propertyManager.propertyExists("device.settings.mediamanager.headsetsidetone"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.mediamanager.headsetsidetone");
	if (propertyManager.propertyExists("device.settings.fullyregistered"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.fullyregistered");
	if (propertyManager.propertyExists("device.prefs.camerashutterstate"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.prefs.camerashutterstate");
	if (propertyManager.propertyExists("device.settings.config.vendorconfig.videoportchanged"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.vendorconfig.videoportchanged");
	if (propertyManager.propertyExists("device.settings.config.sipprofile.mediaportchanged"))
	    propertyManager.removeListener((IPropertyListener) propertyListener, 
                                   "device.settings.config.sipprofile.mediaportchanged");
    
    
    // The ringer reservation is released last.
    ringerReservation.dispose();
    
  }
  
	/**
	 * Handles USB headset key presses.
	 * @param action of a key press made relative to USB headset.
	 */
  protected void usbHeadset(KeyAction action)
  {
      // A USB headset key acts as the headset button when the wired jack is enabled or a USB
      // headset carries audio.
      if (headsetEnabled.getValue() || isUsbHeadsetOn())
      {
          buttonHeadset(action);
      }
  }

	/**
	 * Handles USB headset Mute key presses
	 * @param keyAction The action of a key press made relative to USB headset
	 */
  protected void usbMute(KeyAction keyAction)
  {
      // USB mute and volume keys act only while a USB headset carries audio.
      if (isHeadsetOn() && (curDefaultHeadset == 2))
      {
          buttonMute(keyAction);
      }
  }

	/**
	 * Handles USB headset Volume up key presses
	 * @param keyAction The action of a key press made relative to USB headset Volume up
	 */
  protected void usbVolumeUp(KeyAction keyAction)
  {
      if (isHeadsetOn() && curDefaultHeadset == 2)
      {
	    	buttonVolumeUp(keyAction);
	}
  }
  
	/**
	 * Handles USB headset Volume down key presses
	 * @param keyAction The action of a key press made relative to USB headset Volume down
	 */
  protected void usbVolumeDown(KeyAction keyAction)
  {
      if (isHeadsetOn() && curDefaultHeadset == 2)
      {
      	buttonVolumeDown(keyAction);
      }
  }    
  
	/**
	 * Handles onHook button functionality.
	 */
	protected void buttonOnHook()
	{
		hookSwitch(HookSwitchFeature.ON_HOOK.getId());
	}
    
	/**
	 * Handles offHook button functionality.
	 */
	protected void buttonOffHook()
	{
		hookSwitch(HookSwitchFeature.OFF_HOOK.getId());
	}
	
	/**
	 * This method notifies the media manager of the changes in the state of the hookswitch.
	 * @param value This is the current state of the hookswitch.
	 */
	protected void hookSwitch(int value)
	{
		// Resets the matching SentToSessionUI flag and sends event 3 (on hook) or 2 (off hook);
		// any other value is ignored.
		if (value == HookSwitchFeature.ON_HOOK.getId())
		{
		    onHookSwitchSentToSessionUI = false;
			mediaMgrSm.execute( 3 );
		}
		else if (value == HookSwitchFeature.OFF_HOOK.getId())
		{
		    offHookSwitchSentToSessionUI = false;
			mediaMgrSm.execute( 2 );
		}
	}
	
	/**
	 * Toggles use of the headset when the headset button is pressed.
	 * @param action the key action of the headset button
	 */
	protected void buttonHeadset(KeyAction action)
   	{
	// A disabled headset feature only shows a notice on key down; key up is ignored.
	if (headsetFeature.getEnabled())
	  {
	    headsetFeature.invoke(action);
	  }
	else if (action == KeyAction.DOWN)
	  {
	    // Tell the user the feature is disabled and do nothing.
	    mediaListener.showFeatureIsDisabledToast();
	  }
    }
        
    /**
     * Toggles use of the speakerphone when the speakerphone button is pressed.
     * @param action the key action of the speakerphone button
     */
    protected void buttonSpeaker(KeyAction action)
    {
      if (TraceDefaults.checkLevel(Level.NOTICE))
	    {
	      TraceDefaults.traceInterface.notice( getClass().getName(), "In the buttonSpeaker", 
						   new StringBuffer().append("The keyActions is").append(action).toString());
	    }
      // A disabled speaker feature only shows a notice on key down.
      if (speakerFeature.getEnabled())
	{
	  speakerFeature.invoke(action);
	}
      else if (action == KeyAction.DOWN)
	{
	  // Tell the user the feature is disabled and do nothing.
	  mediaListener.showFeatureIsDisabledToast();
	}
    }
    
    /**
     * Toggles use of the microphone mute when the mute button is pushed.
     * @param action the key action of the mute button
     */
    protected void buttonMute(KeyAction action)
    {
        muteFeature.invoke(action);
    }
    
    /**
     * Increase the volume when the volume up button is pressed.
     * @param action the key action of the volume up button
     */
    protected void buttonVolumeUp(KeyAction action)
    {
        volumeUpFeature.invoke(action);
    }
    
    
	/**
	 * Decrease the volume when the volume down button is pressed.
	 * @param action the key action of the volume down button
	 */
    protected void buttonVolumeDown(KeyAction action)
    {
		volumeDownFeature.invoke(action);
    }

	/**
	 * Create reservations for the headset, speaker, mute and volume button resources.
	 */
	private void createButtonResourcesReservations()
	{
        // Each button reservation uses reservationListener with priority 31.
        theHeadsetReservation =
            theHeadsetResource.createReservation(
                reservationListener, 31);
        theSpeakerReservation =
            theSpeakerResource.createReservation(
                reservationListener, 31);
        theMuteReservation =
            theMuteResource.createReservation(
                reservationListener, 31);
        theVolumeUpReservation =
            theVolumeUpResource.createReservation(
                reservationListener, 31);
        theVolumeDownReservation =
            theVolumeDownResource.createReservation(
                reservationListener, 31);
    }

	/**
	 * This method coming from IFeatureListener is called when a feature has been invoked.  
	 * This method processes the input features such as speaker button pressed and hookswitch button pressed and executes the 
	 * corresponding media manager state machine operation.
	 * @param feature This is the feature that has been invoked
	 * @param value This is the value of the activation.
	 */
    public void featureInvoked( Feature feature, int value )
    {
		if (TraceDefaults.checkLevel(Level.NOTICE))
		{
			TraceDefaults.traceInterface.notice( getClass().getName(), "?",
							new StringBuffer().append("MediaManager: featureInvoked: ").append( feature.toString() ).append(" ").append(value).toString());
		}
		
		// Compares the exact class, so a subclass falls into the last branch and only disables the
		// slider.
		if (feature.getClass() == InputFeature.class) 
		{
			InputFeature feat = (InputFeature)feature;

			// Buttons map to events: speaker 0, headset 1, mute 8, on hook 3, off hook 2, volume
			// up 6, volume down 7.
			if (feat.name.equals("speaker"))
				mediaMgrSm.execute( 0 );

			else if (feat.name.equals("headset"))
			mediaMgrSm.execute( 1 );
	
			else if (feat.name.equals("mute"))
				mediaMgrSm.execute( 8 );
		}	
		else if (feature.getClass() == HookSwitchFeature.class) 
		{
			HookSwitchFeature hookswitchfeat = (HookSwitchFeature)feature;

			if (hookswitchfeat.name.equals("onhookswitch")) 
				mediaMgrSm.execute( 3 );

			else if (hookswitchfeat.name.equals("offhookswitch"))
				mediaMgrSm.execute( 2 );
		}
		else if (feature.getClass() == MediaFeature.class) 
		{
			MediaFeature mediafeat = (MediaFeature)feature;

			if (mediafeat.name.equals("volumeup")) 
				mediaMgrSm.execute( 6 );

			else if (mediafeat.name.equals("volumedown"))
				mediaMgrSm.execute( 7 );
		}
		else
			sliderFeature.setEnabled(false);
    }

	/**
	 * This is an internal state machine defined to keep track of the default audio path.
	 */
    private void setDefaultAudioPath( int state )
    {
		// Sets the default path and keeps the stored headset-default flag and the hook switch
		// state in step with it.
		BooleanProperty prop=(BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio");

		// Asking for the headset when it is already the default switches away: to the speaker with
		// the handset down, otherwise to the handset.
		if (curDefaultAudioPath == 2 && state == 2)   /* toggles the curDefaultAudioPath */
		{
			if(isHandsetOnTheCradle)
	    		curDefaultAudioPath = 1;
			else
	    		curDefaultAudioPath = 3;
		
	    	prop.setValue(false);
	    	prop.commit();
	    	
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
								new StringBuffer().append("curDefaultAudioPath : ").append(audioPathToString(curDefaultAudioPath)).toString());
			}
			return;
		}
	
		// Leaving the headset clears the stored flag.
		if (curDefaultAudioPath == 2 && state != 2)   /* Resets the isheadsetdefault audio  */
		{
	    	prop.setValue(false);
	    	prop.commit();
		}

		curDefaultAudioPath = state;
	
		// Choosing the handset means it is off the cradle, so the cradle flag and the hook switch
		// property follow.
		if(curDefaultAudioPath == 3)
		{
	    	isHandsetOnTheCradle = false;
	   		msProvider.setHandsetStatus(isHandsetOnTheCradle);
	    
	    	hookSwitchStateProperty.setValue(HookSwitchFeature.OFF_HOOK.getId());
	    	hookSwitchStateProperty.commit();
		}
	
		if (curDefaultAudioPath == 2)
		{
	    	prop.setValue(true);
	    	prop.commit();
		}
	
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
							new StringBuffer().append("curDefaultAudioPath : ").append(audioPathToString(curDefaultAudioPath)).toString());
		}
    }  
    /**
     * Stop the feedback ringer by pausing the primary ringer session
     * if it is still playing.
     */
	private void stopFeedbackRinger()
	{
	    // Pauses the primary ringer only while a preview is playing.
	    if (volumeRingerDone == false)
	    {
	        primaryRingerSession.pause();
	        volumeRingerDone = true;
	    }
	}
		
	/**
	 * Sets the Audio path volume level
	 * 
	 * @param audioPath
	 *            The audio path being set
	 * @param headset
	 *            The type of headset
	 * @param volume
	 *            the new volume level change
	 */
	private int setAudioPathVolume(int audioPath, int headset, int volume) {

		// On devices with Bluetooth HFP, the volume is also copied to the Bluetooth hands-free
		// volume.
		if (DeviceOtherCapabilities.supportsBtHFP()) {
			//when setting the scss volume, make sure that
			//the userPref bt headset volume feature is also set to that value
			mediaListener.setBtHfuVolume(volume);	
		} 
         // Returns the level the provider actually applied.
         return msProvider.setAudioPathVolume(audioPath, headset, volume);
	}

	/**
	 * Stores the volume for the current headset and mode and displays it
	 * 
	 */
	public void setCurrentVolume(int volume) {
		// Stores and shows a volume for the current path and pushes it. With no path selected the
		// volume is not stored but still goes to output path 6.
		int audioPath = 6;
		int maxVolume = 0;

		if (curDefaultAudioPath == 2) {
			if (curDefaultHeadset == 1) {
				// Update the headset volume properties
				headsetVolumeProperty.setValue(volume);
				headsetVolumeProperty.commit();
			} else if (curDefaultHeadset == 2) {
				// Update the USB headset volume properties
				usbHeadsetVolumeProperty.setValue(volume);
				usbHeadsetVolumeProperty.commit();
			} else if (curDefaultHeadset == 3) {
				//if not currently connected
				if(curConnectedBTHeadset == -1){
					// A Bluetooth default with no connected slot stores and pushes nothing.
					return;
				}
				// Update the BT headset volume proerty
				btHeadsetProperty.headsets[curConnectedBTHeadset].volume = volume;
				btHeadsetProperty.setPropertyChanged();
				btHeadsetProperty.commit();
			}
			// headset slot
			audioPath = 5;
			maxVolume = headsetVolumeMaxSteps;
			showVolumeSlider(false, maxVolume, volume);
		} else if (curDefaultAudioPath == 1) {
			if (!isExtSpeaker) {
				speakerVolumeProperty.setValue(volume);
				speakerVolumeProperty.commit();
				audioPath = 4;
			} else {
				extSpeakerVolumeProperty.setValue(volume);
				extSpeakerVolumeProperty.commit();
				audioPath = 7;
			}
			maxVolume = speakerVolumeMaxSteps;
			showVolumeSlider(false, maxVolume, volume);
		} else if (curDefaultAudioPath == 3) {
			handsetVolumeProperty.setValue(volume);
			handsetVolumeProperty.commit();
			maxVolume = handsetVolumeMaxSteps;
			showVolumeSlider(false, maxVolume, volume);
			audioPath = 6;
		}
		setAudioPathVolume(audioPath, curDefaultHeadset, volume);
	}

	/**
	 * sync the volume to the bt phone that is currently connected
	 */
	public void syncVolumeToSmartPhone() {
		// Sends the current path's stored volume to the Bluetooth HFP volume, or 8 when no path is
		// set.
		int volume = 8;
		if (curDefaultAudioPath == 2) {
			if (curDefaultHeadset == 1) {
				volume = headsetVolumeProperty.getValue();
			} else if (curDefaultHeadset == 2) {
				volume = usbHeadsetVolumeProperty.getValue();
			} else if (curDefaultHeadset == 3) {
				if (curConnectedBTHeadset == -1)
					return;
				volume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
			}
		} else if (curDefaultAudioPath == 1) {
			if (!isExtSpeaker) {
				volume = speakerVolumeProperty.getValue();
			} else {
				volume = extSpeakerVolumeProperty.getValue();
			}
		} else if (curDefaultAudioPath == 3) {
			volume = handsetVolumeProperty.getValue();
		}
		if (DeviceOtherCapabilities.supportsBtHFP()) {
			mediaListener.setBtHfuVolume(volume);
		}
	}
	
	/**
	 * Checks whether the HFU audio must be kept off the BT headset
	 * 
	 * @return true while the BT headset is the active path during in-band
	 *         ringing or an HFU call
	 */
	public boolean IgnoreHfuToMedia() {
		// True only when the headset path uses a Bluetooth headset during in-band ringing or an
		// HFU call.
		boolean ignore = false;
		if ((curDefaultAudioPath == 2)
			&& ((isInBandRinging || mediaListener.bIshfuCall()))
			&& (curDefaultHeadset == 3)) {
			ignore = true;
		}
		return ignore;
	}

	/**
	 * Sets the audio path and default operational state
	 */
	public void setAudioPath() {

		// Pushes the current default path and headset to the provider, switches the HFU session,
		// restores the path volume, and updates the active flags and the saved path state.
		debug("set Audio Path" + " curDefaultAudioPath = "
				+ audioPathToString(curDefaultAudioPath)
				+ " curDefaultHeadset= " + curDefaultHeadset
				+ " isInBandRinging= " + isInBandRinging
				+ " bIshfuCall="+ mediaListener.bIshfuCall());

		
		HFUSession hfuSession = (HFUSession) sessionMgr.getHFUSession();
		// In that case the HFU session is stopped and the provider path reset to 0.
		if (IgnoreHfuToMedia()) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface
					.debug(getClass().getName(), "?",
							"cannot set audio to BT headset for HFU line");
			}
			if (hfuSession != null) {
				hfuSession.stop();
				msProvider.setSelectedAudioPath(0, 0);
			}
		} else {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"setting audio path to : " 
								+ audioPathToString(curDefaultAudioPath));
			}
		}
		// Any other path during ringing or an HFU call starts the HFU session.
		if ((curDefaultAudioPath != 2 ||
			curDefaultHeadset != 3) &&
			(isInBandRinging ||	mediaListener.bIshfuCall())) {
			if (hfuSession != null) {
				hfuSession.start();
			}
		}
		
		if (!IgnoreHfuToMedia()) {
			msProvider.setSelectedAudioPath(curDefaultAudioPath,
											curDefaultHeadset);
		}

		int audioPath;

		// Retrieve the id of the audio path and audio path volume
		
		int currVolume = 0;
		// Picks the stored volume and output path for the default path, and seeds the working copy
		// used while restricted.
		if (curDefaultAudioPath == 1) {
			if (!isExtSpeaker) {
				currVolume = speakerVolumeProperty.getValue();
				audioPath = 4;
			} else {
				currVolume = extSpeakerVolumeProperty.getValue();
				audioPath = 7;
			}
			tmpSpeakerVolume = currVolume;
			
		} else if (curDefaultAudioPath == 2) {
			if (curDefaultHeadset == 1) {
				currVolume = headsetVolumeProperty.getValue();
			} else if(curDefaultHeadset == 2) {
				currVolume = usbHeadsetVolumeProperty.getValue();
			} else if (curDefaultHeadset == 3 &&
						curConnectedBTHeadset >= 0) {
				currVolume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
			}

			audioPath = 5;
			tmpHeadsetVolume = currVolume;
		} else {
			currVolume = handsetVolumeProperty.getValue();
			audioPath = 6;
			tmpHandsetVolume = currVolume;
		}
		
		AVSession rtpSession = (AVSession)sessionMgr.getRTPSession();
        // With an RTP session and a readable receive volume, the slider volume is derived from it.
        // Example: 50 percent with 16 steps gives 50 * 16 / 100 = 8.
        if( (rtpSession != null) && (MsRTPHandler.getRxVolume() != -1) ) {
          // read volume back from emDevice(-1 indicate failed read)
          currVolume = (MsRTPHandler.getRxVolume() * speakerVolumeMaxSteps * 1)/100;
          if (TraceDefaults.checkLevel(Level.DEBUG)) {
              TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                      "Set rtp session volume level. volume=" + currVolume);
          }
          if (!IgnoreHfuToMedia()) {
              setAudioPathVolume(audioPath, curDefaultHeadset, currVolume);
          }
        } else {
          if (TraceDefaults.checkLevel(Level.DEBUG)) {
              TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                      "set rtp default audio: audioPath=" + audioPath +
                      " curDefaultHeadset=" + curDefaultHeadset + " currVolume=" + currVolume);
          }
            if (!IgnoreHfuToMedia()) {
                // A stored -1 (no remote volume) is replaced by 8.
                if( currVolume != -1 )
                    setAudioPathVolume(audioPath, curDefaultHeadset, currVolume);
                else {
                    //handle default audioPath settings
                    setAudioPathVolume(audioPath, curDefaultHeadset, 8);
                }
            }
        }
		
		// Only the speaker and headset flags are updated here, without commit.
		if (curDefaultAudioPath == 1) {
			speakerActiveProperty.setValue(true);
		} else {
			speakerActiveProperty.setValue(false);
		}
		if (curDefaultAudioPath == 2) {
			headsetActiveProperty.setValue(true);
		} else {
			headsetActiveProperty.setValue(false);
		}
		// Both saves follow the feature state, so the path feature must be set before this call.
		saveIntegerProperty("device.settings.mediamanager.activeaudiopath",
				audioPathFeature.getState(), false);
		saveBooleanProperty("device.settings.mediamanager.ehookactive",
				audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE
						.getId(), false);
	}

	/**
	 * Updates an existing integer property or adds it with the flag true; restart is not used.
	 */
	private void saveIntegerProperty(String name, int value, boolean restart) {
		PropertyManagerServices propertyManager = SystemManager
				.getPropertyManager();
		if (propertyManager != null) {
			if (propertyManager.propertyExists(name)) {
				IntegerProperty p = (IntegerProperty) propertyManager
						.getProperty(name);
				p.setValue(value);
				p.commit();
			} else {
				propertyManager.addProperty(new IntegerProperty(value), name,
						true);
			}
		}
	}

	/**
	 * Same as saveIntegerProperty for booleans.
	 */
	private void saveBooleanProperty(String name, boolean value,
			boolean restart) {
		PropertyManagerServices propertyManager = SystemManager
				.getPropertyManager();
		if (propertyManager != null) {
			if (propertyManager.propertyExists(name)) {
				BooleanProperty p = (BooleanProperty) propertyManager
						.getProperty(name);
				p.setValue(value);
				p.commit();
			} else {
				propertyManager
						.addProperty(new BooleanProperty(value), name, true);
			}
		}
	}

	/**
	 * Show volume slider
	 * 
	 * @param enabled
	 *            - 'true' to enable the slider
	 */
	private void showVolumeSlider(boolean enabled, int maxVolume, int currVolume) {
		// Shows the slider and restarts the 4000 timer each call, so the slider stays open while
		// keys keep coming.
		debug("---------showVolumeSlider-----maxSteps=" + maxVolume
				+ ";currVolume=" + currVolume);
		//Display the window first and then the volume level!
		mediaListener.showVolumeSlider(enabled, maxVolume, currVolume);
		if(volumeDisplayTimer == null){
			volumeDisplayTimer =
				new Timer(timerProxy, 4000L,
						1, "VolumeDisplayTimer");		
		} else {
			volumeDisplayTimer.setInterval(4000L);
		}
	}

	/**
	 * Pushes the wideband setting of the headset or handset named by the
	 * property to the media provider
	 * 
	 */
	private final void setDeviceBandwidth(String thePropertyName) {
		// Works out narrow or wide band for the headset (device 2) or handset (device 3) and sends
		// it. If the user control is on the user's setting wins, otherwise the admin's. Any other
		// property name only logs an error.
		boolean bEnabled = false;
		int whatBandwidth = 2;
		int whichDevice = 2;
		int retVal = 0;
		BooleanProperty wideBandProperty =
			(BooleanProperty) SystemManager.getPropertyManager().getProperty(
						thePropertyName);
		
		if (thePropertyName
				.equals("device.settings.mediamanager.widebandheadset")) {
			whichDevice = 2;
			
			BooleanProperty headsetUserControlWideBandProperty = 
				(BooleanProperty) SystemManager.getPropertyManager().
					getProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol");
			
			BooleanProperty headsetAdminControlWideBandProperty = 
				(BooleanProperty) SystemManager.getPropertyManager().
					getProperty("device.settings.config.vendorconfig.headsetwidebandenable");
			
			if(headsetUserControlWideBandProperty.getValue()){
				bEnabled = wideBandProperty.getValue();
			} else{
				bEnabled = headsetAdminControlWideBandProperty.getValue();
			}
			// 2: wideband, 1: narrowband
			whatBandwidth = bEnabled ? 2 : 1;
		} else if (thePropertyName
				.equals("device.settings.mediamanager.widebandhandset")) {
			whichDevice = 3;
			
			// Handset-only wideband devices always use wideband.
			if(DeviceMediaOutputCapabilities.supportsWideBandHandSetOnly()) {
				whatBandwidth = 2;
			} else {
				BooleanProperty handsetUserControlWideBandProperty = 
					(BooleanProperty) SystemManager.getPropertyManager()
						.getProperty("device.settings.config.vendorconfig.handsetwidebanduicontrol");
				
				WideBandAdminHandsetProperty handsetAdminControlWideBandProperty = 
					(WideBandAdminHandsetProperty) SystemManager.getPropertyManager()
						.getProperty("device.settings.config.vendorconfig.handsetwidebandenable");
				
				if(handsetUserControlWideBandProperty.getValue()){
					bEnabled = wideBandProperty.getValue();
				} else{
					bEnabled = handsetAdminControlWideBandProperty.isAdminWidebandHandsetEnabled();
				}
				whatBandwidth = bEnabled ? 2 : 1;
			}	
		} else {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(getClass().getName(), "?",
						"setDeviceBandwidth--ERROR(thePropertyName:"
								+ thePropertyName + ")");
			}
			return;
		}


		retVal =  msProvider.setDeviceBandwidth(
				whichDevice, whatBandwidth);

		notice("whichDevice=" + whichDevice + ";whatBandwidth="
				+ whatBandwidth + ";rc=" + retVal);
	}

	/**
	 * G.722 is enabled when the device setting says so, or when it defers to the system setting
	 * and that is enabled.
	 */
	private final void setDeviceG722Codec() {
		// configuration parameter for the G.722 codec
		int deviceG722 = 3;
		boolean bEnabled = false;
		SystemG722AdvertiseProperty systemG722Property = (SystemG722AdvertiseProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.mediamanager.systemg722");
		DeviceG722AdvertiseProperty deviceG722Property = (DeviceG722AdvertiseProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.mediamanager.deviceg722");

		if (deviceG722Property.isEnabled()) {
			bEnabled = true;
		} else if (deviceG722Property.isDefaultToSystem()) {
			if (systemG722Property.isEnabled()) {
				bEnabled = true;
			}
		}

		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?",
					"setDeviceG722Codec--"
							+ "(systemG722Property.getValue():"
							+ systemG722Property.getValue()
							+ ","
							+ "deviceG722Property.getValue():"
							+ deviceG722Property.getValue() + "," + "enabled:"
							+ bEnabled + ")\n");
		}

		msProvider.setConfiguration(deviceG722, bEnabled);
	}
	
	protected final void removeMSUIPrompts() {
	
	}
	/**
	 * Handle noMedia timer
	 */
	private void handleNoMediaTimer() {
		// Only the on-hook is invoked; no event is sent to the state machine.
		mediaMgrSm.invokeOnHookSwitchFeature();
	}

	/**
	 * Handle no-media feedback timer
	 */
	private void handleNoMediaFeedbackTimer() {
		// The feedback tone goes toward the network.
		msProvider.startTone(ToneType.ZIP_ZIP_TONE.getId(),
				ToneDirection.NETWORK);
	}

	/**
	 * Handle volume display timer
	 */
	private void handleVolumeDisplayTimer() {
		sliderFeature.setEnabled(false);
	}

	/**
	 * Handle USB shutdown timer
	 */
	private void handleUSBShutdownTimer() {
		// Reports each USB port that is shut down; missing properties are skipped.
		USBPortStatusProperty usb1Status = (USBPortStatusProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.vendorconfig.usb1status");
		USBPortStatusProperty usb2Status = (USBPortStatusProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.vendorconfig.usb2status");

		if (usb1Status != null) {
			if (usb1Status.isShutdown()) {
				mediaListener.
						alertUSBPortShutdown(1);
			}
		}
		if (usb2Status != null) {
			if (usb2Status.isShutdown()) {
				mediaListener.
						alertUSBPortShutdown(2);
			}
		}
	}

	private void setCurDefaultHeadset(int curHeadset) {
		// The field is set first because getCurrentHeadset reads it.
		curDefaultHeadset = curHeadset;
		curDefaultHeadsetProperty.setValue(curDefaultHeadset);
		curDefaultHeadsetProperty.commit();
		
		//update the headset status info for accessories
		AccessoryData.setDefaultHeadset(getCurrentHeadset());
	}
		
	/**
	 * Slider feature, enabled+value
	 */
	private void setSlideFeatureVolume(int currentAudioPathState) {
	
		// Fills the slider with the stored volume and step count of the path. The speaker case
		// reads the internal speaker whatever isExtSpeaker says, and any other path value falls
		// back to the speaker.
		int maxSteps = 0;
		int currVolume = 0;
		switch (currentAudioPathState) {

		case 1: // speaker
			currVolume = speakerVolumeProperty.getValue();
			maxSteps=speakerVolumeMaxSteps;
			break;

		case 2: // headset
			switch (curDefaultHeadset) {
				case 1: // Wired headset
					currVolume = headsetVolumeProperty.getValue();
					break;
				case 2: // usb headset
					currVolume = usbHeadsetVolumeProperty.getValue();
					break;
				case 3: // Bluetooth headset
					currVolume = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
					break;
				default: // default to headset
					currVolume = headsetVolumeProperty.getValue();
			}
			maxSteps=headsetVolumeMaxSteps;
			break;

		case 3: // handset
			currVolume = handsetVolumeProperty.getValue();
			maxSteps=handsetVolumeMaxSteps;
			break;

		default:// default to speaker
			currVolume = speakerVolumeProperty.getValue();
			maxSteps=speakerVolumeMaxSteps;
		}

		sliderFeature.setValuesOnly(0, maxSteps, currVolume/1);
	}

	private void debug(String sMessage) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					sMessage);
		}
	}

	private void notice(String sMessage) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(getClass().getName(), "?",
					sMessage);
		}
	}

	public int getPartyID(int streamID){
		return 0;
	}
	public boolean isActiveStream(int streamId) {
		return false;
	}

	public int clearPegs(int channelID)
		throws MediaManagerException, MethodCanceledException {
		return 0;
		
	}

	/**
	 * Reloads the minimum and raises the ringer volume to it if lower. Example: minimum 5 with a
	 * level of 3 stores 5 and sets every ringer session and the primary ringer to 5.
	 */
	private void updateMinimumRingerVolume() {
		IntegerProperty minimumringervolumeProp = (IntegerProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.minimumringvolume");
		minimumRingerVolumeLevel = minimumringervolumeProp.getValue();
                      

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
            		"updateMinimumRinerVolume | minimumRingerVolumeLevel=" 
            		+ minimumRingerVolumeLevel);
        }
        if (ringerVolumeProperty.getValue() < minimumRingerVolumeLevel){
			//Set & Commit the property
			ringerVolumeProperty.setValue(minimumRingerVolumeLevel);
			ringerVolumeProperty.commit();

			for(int i=0; i<7; i++) {
			  if (ringerSessions[i] != null) {
				  ((AVSession)ringerSessions[i]).setLevel(minimumRingerVolumeLevel);
			  }
			}
			((AVSession)primaryRingerSession).setLevel(minimumRingerVolumeLevel);	
		}	
	}
	
	public int getChannelByStreamId(int streamId)
	{
		return 0;
	}
	
	public boolean isRingerPlaying() {
		return false;
	}
	
	public int updateEgressChannelAudio(int channelHandle, int streamId, CallHandle callHandle,
		int format, int samplingRate, int samples, 
		int position, short timeDelta, short sampleDelta, 
		byte[] inBuffer, byte[] inLimits, int options, 
		cip.mmgr.MixingMode mixerMode, cip.mmgr.MixingParty mixingParty) 
		throws MediaManagerException, MethodCanceledException {
	
		return 0;
	}

	public void startEHOOKRinger(int sessionHandle, int ringType, int duration) {
		 // Tells each media manager listener to start ringing, passing ring type, duration and
		 // session handle in that order.
		 Interface[] l = lsnrMgr.getListeners(IMediaManagerListener.class);
	        for(int i=0; i<l.length; i++) 
	        {
	            //  Get the IMediaManagerListener from the array
	            IMediaManagerListener sl = (IMediaManagerListener)l[i];
	          
	            if( sl != null ) 
	            {
	                sl.startRinger(ringType, duration, sessionHandle);
	                
	            }
	        }
	}

	public void stopEHOOKRinger(int sessionHandle, int ringType, int duration) {
		 // Tells each media manager listener to stop ringing; the arguments are not used.
		 Interface[] l = lsnrMgr.getListeners(IMediaManagerListener.class);
	        for(int i=0; i<l.length; i++) 
	        {
	            //  Get the IMediaManagerListener from the array
	            IMediaManagerListener sl = (IMediaManagerListener)l[i];
	          
	            if( sl != null ) 
	            {
	            	sl.stopRinger();
	                
	            }
	        }
	}

	public int getCameraExposure() {
		// 8 when no exposure preference exists.
		int value = 8;
		if(Property.propertyExists("device.preferences.video.exposure")) {
			VideoExposureProperty exposure = (VideoExposureProperty) SystemManager.getPropertyManager().
	     		getProperty("device.preferences.video.exposure");            
	 		value = exposure.getValue();
		}
		         
        return value;
	}

	public void defaultOffHookProcessing()
			throws MediaManagerException, MethodCanceledException {
		// Clears the state machine's off-hook processing flag, so the next idle speaker or headset
		// press goes off hook again.
		mediaMgrSm.offHookProcessing = false;
		
	}
	
	public void popupAlert(int alertType, Object associatedData, String title, String text )
		throws MediaManagerException, MethodCanceledException 
	{
		// Passes the alert through to the UI listener.
		mediaListener.popupAlert(alertType, associatedData, title, text);
	}

    /**
     * Looks up a class by name for the class$ cache fields.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Wraps the checked lookup failure in an error with its cause, so field initializers
            // can call this.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
