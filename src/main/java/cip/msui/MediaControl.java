package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.MessageProperty;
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
import cip.mmgr.ServicesStreamFeature;
import cip.mmgr.SliderFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;
import com.cisco.sessionapi.Session;

import java.util.Hashtable;

/**
 * Media control class.
 *
 */
public class MediaControl implements IPropertyListener, IFeatureListener,
	ISessionListener, IMediaManager, IMediaManagerMultiMedia,
	IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
	IMediaResourceManager, IVieo, Service {

    /**
     * Cache for the listener interface Class, filled lazily by the lsnrMgr initializer through
     * class$(), so the name lookup runs only while the field is still null.
     */
    static Class class$cip$mmgr$IMediaManagerListener;

    private ISessionListener.Proxy sessionLsnrProxy = null;

    /**
     * Timer values are in milliseconds, so 30000 is 30 seconds of no media before the timer
     * expires.
     */
    private static int NO_MEDIA_TIMER = 30000;

    /**
     * Feedback tone interval for the no-media state, 3000 ms, or 3 seconds.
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
    /**
     * Mute state as tracked here, separate from the mute input feature.
     */
    private boolean muteState;

    /**
     * Resources
     */
    private MediaResource theOnHookSwitchResource;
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
    private ResourceReservation theSpeakerReservation;
    private ResourceReservation theMuteReservation;
    private ResourceReservation theVolumeUpReservation;
    private ResourceReservation theVolumeDownReservation;

    /**
     * Features
     */
    private HookSwitchFeature onHookSwitchFeature;
    private HookSwitchFeature offHookSwitchFeature;
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    /**
     * Placeholder feature objects built with empty names and no owner, kept so this class can
     * refer to these feature types.
     */
    private final Feature servicesStreamFeature = new ServicesStreamFeature("", false, 0, null) ;
    private InputFeature muteFeature;
    private MediaFeature volumeUpFeature;
    private MediaFeature volumeDownFeature;


    /**
     * Listeners
     */
    private MediaControlListener mediaListener;
    private MessageQueueManager queueManager;
    private InputManager inputManager;
    private InterfaceProxy propertyListener;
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
    private ITimerListener.Proxy timerProxy;

    /**
     * Both no-media timers stay null until they are first started.
     */
    private Timer noMediaTimer = null;
    private Timer noMediaFeedbackTimer = null;
	private Timer volumeDisplayTimer;

    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null) ;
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
    private static final int AUDIO_PATH_SPEAKER = 1;
    private static final int AUDIO_PATH_HEADSET = 2;
    private static final int AUDIO_PATH_HANDSET = 3;
    private static final int AUDIO_PATH_SPEAKER_OUT = 4;
    private static final int AUDIO_PATH_HEADSET_OUT = 5;
    private static final int AUDIO_PATH_HANDSET_OUT = 6;
    private static final int AUDIO_PATH_EXT_SPEAKER_OUT = 7;
    private static final int AUDIO_PATH_MAX = 8;
    /**
     * Indexed by the AUDIO_PATH_ constants for names in trace output. It has eight entries while
     * AUDIO_PATH_MAX is 8, so index 7, AUDIO_PATH_EXT_SPEAKER_OUT, maps to the entry spelled
     * "Audio_PATH_MAX".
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
     * Reflects whether outgoing video is muted.
     */
    private BooleanProperty videoMutedProperty;
	/**
	 * Each volume scale starts with 16 steps, and the ringer level cannot fall below
	 * minimumRingerVolumeLevel.
	 */
	private int ringerVolumeMaxSteps = 16;
	private int speakerVolumeMaxSteps = 16;
	private int headsetVolumeMaxSteps = 16;
	private int handsetVolumeMaxSteps = 16;
	private int minimumRingerVolumeLevel = 0;
	/**
	 * The volume display stays up for 3 seconds, and the ringer volume display for 4 seconds.
	 */
	private static final int VOLUME_DISPLAY_TIMEOUT = 3000;
	private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 4000;
	/**
	 * Multiplier between a volume key step and a level change; at 1, one key press moves the level
	 * by one.
	 */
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
     * DEFAULT_VOLUME, 8, sits at the middle of a 16 step scale; -1 marks a device that has no
     * remote volume support.
     */
    public static final int NO_REMOTE_SUPPORT_VOLUME = -1;


    /**
     * The USB headset volume level property.
     */
    private IntegerProperty usbHeadsetVolumeProperty;

	/**
	 * Headset sidetone level, stored under device.settings.mediamanager.headsetsidetone and
	 * cleared on factory reset.
	 */
	private IntegerProperty headsetSidetoneProperty;

    /**
     *  The exposed headset types
     */
    public static final int HEADSET_NONE = 0;
    public static final int HEADSET_WIRED_ANALOG = 1;
    public static final int HEADSET_USB = 2;
    public static final int HEADSET_BT = 3;
    public static final int HEADSET_MAX = 4;
    /**
     * Indexed by the HEADSET_ constants; its five entries run up to and include HEADSET_MAX at
     * index 4.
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
     * curDefaultHeadset is the headset in use now and newDefaultHeadset is the one being switched
     * to; both start as the wired analog headset.
     */
    private int curDefaultHeadset = HEADSET_WIRED_ANALOG;
    private int newDefaultHeadset = HEADSET_WIRED_ANALOG;


    /**
     *   Bluetooth/USB headset
     */
    private final int MAX_BT_HEADSETS = 50;
    /**
     * -1 means no Bluetooth headset is connected, while the USB count starts at 0.
     */
    private int curConnectedBTHeadset = -1;
    private int curConnectedUSBHeadset = 0;
    
	/**
	 * Default monitoring tone volumes, 100 locally and 50 for the remote side.
	 */
	static final int DEFAULT_MONITORING_TONE_LOCAL_VOLUME = 100;
	static final int DEFAULT_MONITORING_TONE_REMOTE_VOLUME = 50;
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
  * True once the ringer volume change has been handled; starts true, so nothing is pending at
  * startup.
  */
 private boolean volumeRingerDone = true;
    /**
	 * Whether in-band ringing is active
	 */
    private boolean isInBandRinging = false;
    
	/**
	 * Volume changes are allowed by default.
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
    private IReset resetService;

    /**
     * {@link IResetListener} that removes stored media settings on factory reset.
     */
    private final IResetListener resetListener = new IResetListener() {
	public final void statusChanged(ResetService.ResetStatusData data) {
		
	    // Only a factory reset request is handled; any other status change leaves the stored
	    // settings untouched and does not report completion.
	    if (data.isFactoryResetRequested()) {
		// Properties are removed one after another; a PropertyException stops the remaining
		// removals, and the error is only traced at debug level.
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
		    // Runs in finally so the reset service is always told this listener is done, even when
		    // removing a property throws part way through.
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
     * ringfiles and ringerSessions are filled when ringing is set up; both stay null until then.
     */
    private String[] ringfiles = null;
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
		// Any failure, including a cast of a resource that is not a MediaResource, is only traced
		// at error level so the granting thread does not see an exception.
		try {
		    // Every matching reservation subscribes the same featureEventProxy; a grant for any
		    // reservation not listed here, such as the ringer, subscribes nothing.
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
		// Failures while releasing are traced and swallowed; a failure early in a branch leaves
		// the later yield and request steps of that branch undone.
		try {
		    // Each of the five input reservations is released on revocation the same way:
		    // unsubscribe from the resource first, so no feature events arrive after the resource
		    // is gone, then yield it and request it again so the reservation is granted back when
		    // possible.
		    if (res.equals(theHeadsetReservation)) {
			((MediaResource)oldRes).unsubscribe();
			res.yield();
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
			// Unlike the input reservations, the ringer is yielded and not requested again, and
			// ringing stops at once; it is only asked for again when a new request sets it
			// requested.
			ringerReservation.yield();
			ringerReservation.setRequested(false);
			stopFeedbackRinger();
		    }
		} catch (Exception e) {
		    if (TraceDefaults.checkLevel(Level.ERROR))
			TraceDefaults.traceInterface.printStackTrace(e);
		}
	    }
	};

}
