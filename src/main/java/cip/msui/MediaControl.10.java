package cip.msui;

import cip.accessories.AccessoryData;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallHandle;
import cip.cfg.DeviceMediaOutputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.MediaManagerException;
import cip.mmgr.SliderFeature;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.setg.USBPortStatusProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.video.VideoExposureProperty;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

//Property listener, Feature Listener, ISession Listener: incoming property changes
public class MediaControl implements IPropertyListener, IFeatureListener,
		ISessionListener, IMediaManager, IMediaManagerMultiMedia,
		IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
		IMediaResourceManager, IVieo, Service {
	
	private final ListenerManager lsnrMgr = new ListenerManager(IMediaManagerListener.class);
	private MediaControlListener mediaListener;

	private ITimerListener.Proxy timerProxy;
	
	private Timer volumeDisplayTimer;

	// Slider feature object
	private final SliderFeature sliderFeature = new SliderFeature("", false, 0,
			null);
	private final Feature audioPathFeature = new AudioPathFeature("", false, 0,
			null);

	private SessionManagerImpl sessionMgr = null;

	private MsProvider msProvider = null;

	// audio paths: 1 speaker, 2 headset, 3 handset
	private int curDefaultAudioPath = 0;
	private int speakerVolumeMaxSteps = 16;
	private int headsetVolumeMaxSteps = 16;
	private int handsetVolumeMaxSteps = 16;

	private int minimumRingerVolumeLevel = 0;

	private IntegerProperty ringerVolumeProperty;
	private IntegerProperty speakerVolumeProperty;
	private IntegerProperty extSpeakerVolumeProperty;
	private IntegerProperty headsetVolumeProperty;
	private IntegerProperty handsetVolumeProperty;
	private HeadsetProperty btHeadsetProperty;
	// true: external speaker; false: built-in speaker
	private boolean isExtSpeaker = false;
	private IntegerProperty usbHeadsetVolumeProperty;

	private IntegerProperty curDefaultHeadsetProperty;
	// headsets: 1 wired, 2 USB, 3 Bluetooth
	private int curDefaultHeadset = 1;

	private int curConnectedBTHeadset = -1;

	private BooleanProperty speakerActiveProperty;
	private BooleanProperty headsetActiveProperty;
	private Session primaryRingerSession = null;
	
	private boolean isInBandRinging = false;

	private int tmpSpeakerVolume = 0;
	private int tmpHeadsetVolume = 0;
	private int tmpHandsetVolume = 0;
	
	//The ringer sessions must not include primay ringer sessions.
	private Session [] ringerSessions = null;
		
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

		// The BT HFP volume is mirrored before the path volume is applied, so both hold the same
		// value.
		if (DeviceOtherCapabilities.supportsBtHFP()) {
			//when setting the scss volume, make sure that
			//the userPref bt headset volume feature is also set to that value
			mediaListener.setBtHfuVolume(volume);	
		} 
         return msProvider.setAudioPathVolume(audioPath, headset, volume);
	}

	/**
	 * Stores the volume for the current headset and mode and displays it
	 * 
	 */
	public void setCurrentVolume(int volume) {
		int audioPath = 6;
		int maxVolume = 0;

		// Audio path 1 is speaker, 2 is headset and 3 is handset. The msProvider path ids differ:
		// 4 is built-in speaker, 7 is external speaker, 5 is headset and 6 is handset.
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
		// Any other path value falls through with audioPath 6 and no stored property and no
		// slider.
		setAudioPathVolume(audioPath, curDefaultHeadset, volume);
	}

	/**
	 * sync the volume to the bt phone that is currently connected
	 */
	public void syncVolumeToSmartPhone() {
		// Volume 8 is sent when no path branch matches.
		int volume = 8;
		if (curDefaultAudioPath == 2) {
			if (curDefaultHeadset == 1) {
				volume = headsetVolumeProperty.getValue();
			} else if (curDefaultHeadset == 2) {
				volume = usbHeadsetVolumeProperty.getValue();
			} else if (curDefaultHeadset == 3) {
				// With no connected BT headset, nothing is synced.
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
		boolean ignore = false;
		// True only when the headset path (2) is selected with a Bluetooth headset (3) during
		// in-band ringing or an HFU call.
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

		debug("set Audio Path" + " curDefaultAudioPath = "
				+ audioPathToString(curDefaultAudioPath)
				+ " curDefaultHeadset= " + curDefaultHeadset
				+ " isInBandRinging= " + isInBandRinging
				+ " bIshfuCall="+ mediaListener.bIshfuCall());

		
		HFUSession hfuSession = (HFUSession) sessionMgr.getHFUSession();
		if (IgnoreHfuToMedia()) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface
					.debug(getClass().getName(), "?",
							"cannot set audio to BT headset for HFU line");
			}
			// While HFU audio must stay off the BT headset, the HFU session is stopped and the
			// selected audio path is set to 0, 0. The normal path selection below is skipped in
			// this case.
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
		// Restarts the HFU session when the BT headset is not the selected path but in-band
		// ringing or an HFU call is in progress. This is the opposite case of the stop branch
		// above.
		if ((curDefaultAudioPath != 2 ||
			curDefaultHeadset != 3) &&
			(isInBandRinging ||	mediaListener.bIshfuCall())) {
			if (hfuSession != null) {
				hfuSession.start();
			}
		}
		
		// IgnoreHfuToMedia() is evaluated again here, after the HFU session has been started or
		// stopped. The path and volume are pushed to msProvider only when it returns false.
		if (!IgnoreHfuToMedia()) {
			msProvider.setSelectedAudioPath(curDefaultAudioPath,
											curDefaultHeadset);
		}

		int audioPath;

		// Retrieve the id of the audio path and audio path volume
		
		int currVolume = 0;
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
        // A read-back of -1 means the device read failed, so the stored property volume for the
        // path is used instead.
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
                // A stored volume of -1 falls back to level 8 for the selected path.
                if( currVolume != -1 )
                    setAudioPathVolume(audioPath, curDefaultHeadset, currVolume);
                else {
                    //handle default audioPath settings
                    setAudioPathVolume(audioPath, curDefaultHeadset, 8);
                }
            }
        }
		
		// speakerActive and headsetActive are set from the selected path, and at most one of them
		// is true.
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
		// Both values come from audioPathFeature's state rather than curDefaultAudioPath. The
		// ehookactive flag is true only when that state is the headset state.
		saveIntegerProperty("device.settings.mediamanager.activeaudiopath",
				audioPathFeature.getState(), false);
		saveBooleanProperty("device.settings.mediamanager.ehookactive",
				audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE
						.getId(), false);
	}

	/**
	 * Commits the value to an existing property or creates the property. When no property manager
	 * exists, the value is silently not saved. The restart argument is not used.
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
	 * Follows the same rules as saveIntegerProperty, for boolean values.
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
		debug("---------showVolumeSlider-----maxSteps=" + maxVolume
				+ ";currVolume=" + currVolume);
		//Display the window first and then the volume level!
		mediaListener.showVolumeSlider(enabled, maxVolume, currVolume);
		// The display timer is created once at 4000 ms. Later calls reset its interval, so the
		// slider stays up 4 s after the last change.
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
		// Device 2 is headset and device 3 is handset. Bandwidth 2 is wideband and 1 is
		// narrowband.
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
			
			// When user UI control is on, the user's wideband choice wins. Otherwise the admin
			// enable setting is used.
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
			
			// Handsets that only support wideband are always set to 2, and the user and admin
			// settings are ignored for them.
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

		// The device setting is used first. The system setting applies only when the device
		// setting defaults to system.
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
		mediaMgrSm.invokeOnHookSwitchFeature();
	}

	/**
	 * Handle no-media feedback timer
	 */
	private void handleNoMediaFeedbackTimer() {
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
		USBPortStatusProperty usb1Status = (USBPortStatusProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.vendorconfig.usb1status");
		USBPortStatusProperty usb2Status = (USBPortStatusProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.config.vendorconfig.usb2status");

		// Each USB port is checked on its own, and an alert is raised only for a port whose status
		// is shutdown. A missing status property is skipped.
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

	/**
	 * Keeps the field, the persisted property and the accessory data in step. All three must
	 * change together.
	 */
	private void setCurDefaultHeadset(int curHeadset) {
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
					// curConnectedBTHeadset must not be -1 here, or the array index fails.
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

		// Unknown states show the speaker volume and speaker step count.
		default:// default to speaker
			currVolume = speakerVolumeProperty.getValue();
			maxSteps=speakerVolumeMaxSteps;
		}

		// The slider range runs from 0 to maxSteps, and the value is stored without the slider
		// being shown.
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

	private void updateMinimumRingerVolume() {
		IntegerProperty minimumringervolumeProp = (IntegerProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.minimumringvolume");
		// Raises the ringer volume to the configured minimum when it is below it. A ringer already
		// at or above the minimum is left unchanged.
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

			// Walks exactly seven ringer slots and skips null ones. The primary ringer, which is
			// not in that array, is set separately.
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
		 Interface[] l = lsnrMgr.getListeners(IMediaManagerListener.class);
	        // Forwards the ringer start to every registered IMediaManagerListener and skips null
	        // entries.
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
		// The exposure is 8 when the property does not exist.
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
		mediaMgrSm.offHookProcessing = false;
		
	}
	
	public void popupAlert(int alertType, Object associatedData, String title, String text )
		throws MediaManagerException, MethodCanceledException 
	{
		mediaListener.popupAlert(alertType, associatedData, title, text);
	}
}
