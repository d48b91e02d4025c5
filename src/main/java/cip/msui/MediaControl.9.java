package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeyAction;
import cip.cfg.PropertyNames;
import cip.l10n.TonesProperty;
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
import cip.mmgr.SliderFeature;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

/**
 * Top level of audio path management.
 * Contains a state machine and master controller of what is used.
 */
public class MediaControl
	implements IPropertyListener, IFeatureListener, ISessionListener,
			   IMediaManager, 
			   IMediaManagerMultiMedia,
			   IMediaManagerUserInput, 
			   IMediaManagerStreaming,
			   IMediaManagerPrivate, 
			   IMediaResourceManager,
			   IVieo,
			   Service
{

  /** MediaManager Hardware Resources. **/
  private MediaResource theOnHookSwitchResource;
  private MediaResource theOffHookSwitchResource;
  private MediaResource theHeadsetResource;
  private MediaResource theSpeakerResource;
  private MediaResource theMuteResource;
  private MediaResource theVolumeUpResource;
  private MediaResource theVolumeDownResource;

  /** Reservations for the resources owned by the MediaManager. **/
  private ResourceReservation theHeadsetReservation;
  private ResourceReservation theSpeakerReservation;
  private ResourceReservation theMuteReservation; 
  private ResourceReservation theVolumeUpReservation;
  private ResourceReservation theVolumeDownReservation;

  /** Features of the resources */
  private InputFeature headsetFeature;
  private InputFeature speakerFeature;
  private InputFeature muteFeature;
  private MediaFeature volumeUpFeature;
  private MediaFeature volumeDownFeature;
  
  private MediaControlListener mediaListener;
  private MessageQueueManager queueManager;
  private InterfaceProxy propertyListener;
  
  /** Slider for the volume control. **/
  private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null); //Slider Effect
  private MsProvider msProvider = null;

  /**
   * Default path values used by setDefaultAudioPath: 2 is the headset, 3 marks the handset as
   * lifted, and 1 is used when the headset toggles off with the handset on the cradle.
   */
  private int curDefaultAudioPath = 0;
  private boolean isHandsetOnTheCradle = true;

  /** For Ringer property managements. **/
  private BooleanProperty ringerActiveProperty;

  private BooleanProperty headsetEnabled;
  /**
   * Starts at 1; the USB mute and volume handlers act only when this is 2.
   */
  private int curDefaultHeadset = 1;
  private IntegerProperty hookSwitchStateProperty;
  private RingerReservation ringerReservation;
  private Session primaryRingerSession = null; 
  private boolean volumeRingerDone = true;
  
  private IReset resetService;
  private IResetListener.Proxy resetProxy;

  /**
   * These flags are cleared in hookSwitch each time a new on-hook or off-hook event is processed.
   */
  private boolean onHookSwitchSentToSessionUI = false;
  private boolean offHookSwitchSentToSessionUI = false;

	/**
	 * Pushes the localized tone definitions to the media provider and refreshes
	 * the recording and monitoring tone settings.
	 */
  private void updateLocalizedInfo()
  {
    // When no localized tone property exists, nothing is pushed and the recording and monitoring
    // tone settings are left untouched as well.
    TonesProperty tones = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
    if (tones != null)
    {
        // Each tone is sent separately; a nonzero result is only logged as a warning and the
        // remaining tones are still updated.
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

        // These run after the tone tables so the recording and monitoring tones are configured
        // from the newly loaded localization.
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
    JniJMSUIApi.unLoad();
    queueManager.removeProxy(propertyListener);
    
    // Resources are marked unavailable before being unregistered so no user sees them as usable
    // while they are being removed.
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
    
    // The reset subscription is dropped before its proxy is removed from the queue manager, so no
    // reset event arrives at a proxy that is already gone.
    resetService.unsubscribe(resetProxy);
    queueManager.removeProxy(resetProxy);
    
    TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);

    // We cannot dispose the properties that are used in the MediaManager since we are not the owners of the properties
    ringerActiveProperty = null;
    // Each listener is removed only if its property exists, because some of these properties may
    // never have been created on this device.
    PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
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
    
    
    // The ringer reservation is released last, after every listener that could use it has been
    // removed.
    ringerReservation.dispose();
    
  }
  
	/**
	 * Handles USB headset key presses.
	 * @param action of a key press made relative to USB headset.
	 */
  protected void usbHeadset(KeyAction action)
  {
      // The USB headset key still works when the headset setting is disabled, as long as a USB
      // headset is already on, so the user can always leave that path.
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
      // USB headset mute is forwarded only while the headset is active and the current default
      // headset is the value 2; other headsets keep their own mute handling.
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
      // Same rule as usbMute: USB volume keys only act while the headset value 2 is active.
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
		// Clearing the matching "sent to session UI" flag before driving the state machine lets
		// the next hook-switch notification be forwarded again; any value other than the on-hook
		// or off-hook id is ignored.
		if (value == HookSwitchFeature.ON_HOOK.getId())
		{
		    onHookSwitchSentToSessionUI = false;
			// Event 3 is the on-hook event; featureInvoked sends the same number for the
			// "onhookswitch" feature, so both paths reach one transition.
			mediaMgrSm.execute( 3 );
		}
		else if (value == HookSwitchFeature.OFF_HOOK.getId())
		{
		    offHookSwitchSentToSessionUI = false;
			// Event 2 is the off-hook event, matching the "offhookswitch" branch of
			// featureInvoked.
			mediaMgrSm.execute( 2 );
		}
	}
	
	/**
	 * Toggles use of the headset when the headset button is pressed.
	 * @param action the key action of the headset button
	 */
	protected void buttonHeadset(KeyAction action)
   	{
	// A disabled headset feature swallows the key; the toast is shown only on the DOWN action so
	// one press shows it once, not again on release.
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
      // As with the headset button, a disabled speaker shows the toast only on key down and
      // ignores other actions.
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
        // All five button reservations use the same listener and the same priority value 31, so
        // none of these buttons outranks another.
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
		
		// Exact class comparison is used, so a subclass of any of these feature types falls
		// through to the final branch and only disables the slider.
		if (feature.getClass() == InputFeature.class) 
		{
			InputFeature feat = (InputFeature)feature;

			// Names are matched exactly; a feature of a known class with an unknown name is
			// ignored without disabling the slider.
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
		// The property is cast without a null check, so it must exist before any path change is
		// made.
		BooleanProperty prop=(BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio");

		// A second headset event while the default path is already 2 toggles it off: the path
		// falls back to 1 if the handset is on the cradle, or to 3 if it is lifted, and the
		// headset-default property is cleared.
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
	
		// Leaving the headset path for any other state must clear the persisted headset-default
		// flag, or the property would still report the headset as default after the path moved.
		if (curDefaultAudioPath == 2 && state != 2)   /* Resets the isheadsetdefault audio  */
		{
	    	prop.setValue(false);
	    	prop.commit();
		}

		curDefaultAudioPath = state;
	
		// State 3 marks the handset as lifted: the provider is told and the hook-switch property
		// is committed as off-hook, so listeners of that property see the same state as the path.
		if(curDefaultAudioPath == 3)
		{
	    	isHandsetOnTheCradle = false;
	   		msProvider.setHandsetStatus(isHandsetOnTheCradle);
	    
	    	hookSwitchStateProperty.setValue(HookSwitchFeature.OFF_HOOK.getId());
	    	hookSwitchStateProperty.commit();
		}
	
		// Only path value 2 sets the headset-default property to true; every other value leaves it
		// false or unchanged.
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
	    // The pause is done only once per feedback ring; volumeRingerDone becomes true so a
	    // repeated stop does not pause the session again.
	    if (volumeRingerDone == false)
	    {
	        primaryRingerSession.pause();
	        volumeRingerDone = true;
	    }
	}    
}
