package cip.msui;

import cip.accessories.bluetooth.IBtHfgAudioGtwy;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeyAction;
import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHandle;
import cip.callagent.LineProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.io.IpAddress;
import cip.logger.Level;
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
import cip.mmgr.MediaRingerRequest;
import cip.mmgr.OpenChannelAckIF;
import cip.mmgr.PortReqAckIF;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.mmgr.VideoCommandIF;
import cip.mmgr.VolumeState;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sys.ITimerListener;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

import java.util.Hashtable;

public class MediaControl implements IPropertyListener, IFeatureListener,
									 ISessionListener,
									 IMediaManager,
									 IMediaManagerMultiMedia,
									 IMediaManagerUserInput,
									 IMediaManagerStreaming,
									 IMediaManagerPrivate,
									 IMediaResourceManager, IVieo,
									 cip.sys.Service {

    private final ListenerManager lsnrMgr = new ListenerManager (IMediaManagerListener.class);

    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private InputFeature muteFeature;

    private IntegerProperty ringerVolumeProperty;
  
    private BooleanProperty headsetEnabled;

	private MediaControlListener mediaListener;

    private MessageQueueManager queueManager;

    private MsProvider msProvider = null;

    private HeadsetProperty btHeadsetProperty;
  
    private static final String[] headsetNames = { "HEADSET_NONE",
						   "HEADSET_WIRED_ANALOG",
						   "HEADSET_USB",
						   "HEADSET_BT",
						   "HEADSET_MAX" 
    };


    /**
     * Holds an index into headsetNames. It starts at 1, "HEADSET_WIRED_ANALOG"; 2 is USB and 3 is
     * BT, as the checks below rely on.
     */
    private int curDefaultHeadset = 1;

    /**
     * Index into btHeadsetProperty.headsets; -1 means no BT headset is connected.
     */
    private int curConnectedBTHeadset = -1;

    private int curConnectedUSBHeadset = 0x0;

    private boolean newSetOfRingInCalls = false;
    
    private boolean allowVolumeMod = true;

    private Hashtable isHeldStateUpdated = new Hashtable();

    private CallFeaturesProperty callFeaturesEnabled;

    private Session[] ringerSessions = null;


    //
    // Timer callbacks
    //
    private ITimerListener theTimerListener = new ITimerListener() {
	    public void timerFired(Timer theTimer) {
		synchronized(this){
		    // The lock is taken on this anonymous listener, not on the MediaControl, so it only
		    // serialises timer callbacks among themselves. Timers are told apart by name, and a
		    // name not listed here is ignored.
		    if (((String) theTimer.timerName).equals("NoMediaTimer")) {
			handleNoMediaTimer();
		    } else if (((String) theTimer.timerName).equals("NoMediaFeedbackTimer")) {
			handleNoMediaFeedbackTimer();
		    } else if (((String) theTimer.timerName).equals("usbShutDownCheckTimer")) {
			handleUSBShutdownTimer();
		    } else if (((String) theTimer.timerName).equals("VolumeDisplayTimer")) {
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

    private String audioPathToString(int index) {
	// Only indices 1 to 7 map to a name. Index 0 and anything outside that range fall back to the
	// placeholder text.
	if ((index > 0) && (index < 8) && (audioPathNames[index] != null)) {
	    return(audioPathNames[index]);
	}
	return("[Path Not Recognized]");
    }

    private String headsetToString(int index) {
	// Only indices 1 to 3 map to a name. Index 0 ("HEADSET_NONE") and index 4 ("HEADSET_MAX") are
	// reported as not recognised, just like out-of-range values.
	if ((index > 0) && (index < 4) && (headsetNames[index] != null)) {
	    return(headsetNames[index]);
	}
	return("[Headset Not Recognized]");
    }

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

	// Muting silences the provider before the LED changes, and unmuting changes the LED before the
	// provider is unmuted. In both cases the audio is muted whenever the LED shows the unmuted
	// state, so the order of these pairs matters.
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

	// The mute feature ends up enabled only while an SMS ad hoc conference is active; every other
	// call leaves it disabled, whichever way the mic was set.
	if(isSMSAdhocConf)
	    muteFeature.setEnabled(true);
	else 
	    muteFeature.setEnabled(false);
	
	
	// Always returns 0; failures inside the provider or the native call are not reported here.
	return retStatus;
    }


	public boolean isUsbHeadsetOn() {
	    // True only when the audio state machine is in the headset state and the default headset
	    // index is 2, the USB entry.
	    return(isHeadsetOn() && (curDefaultHeadset == 2));
	}


	public boolean isHeadsetOn() {
	    // State 2 is treated as headset, 1 as speaker and 0 as no audio device in use; the checks
	    // below depend on these values.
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
	// For a BT default, this returns the MAC address of the connected headset, which needs
	// curConnectedBTHeadset to be a valid index. For USB it returns the decimal form of
	// curConnectedUSBHeadset, so 0x0 gives "0". Otherwise it returns an empty string.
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
	// While audio is active, the change goes through the state machine as event 1. When idle, only
	// the stored default path is updated. Either way the method reports true.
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
	IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction");
	BooleanProperty boolProp;
	// A setting restriction of 0 blocks volume changes; any other value allows them.
	if ( prop.getValue() == 0 )
	{
	    allowVolumeMod = false;
	}
	else{ allowVolumeMod = true;}
	
	
	try{
	    boolProp = (BooleanProperty) (SystemManager.getPropertyManager()).getProperty("device.settings.config.vendorconfig.speakerenable");
	    // The headset feature follows headsetEnabled. If the property lookup throws, the feature
	    // falls back to enabled.
	    headsetFeature.setEnabled (headsetEnabled.getValue());
	}catch(PropertyException ex) {headsetFeature.setEnabled (true);}

	try{
	    boolProp = (BooleanProperty) (SystemManager.getPropertyManager()).getProperty("device.settings.config.vendorconfig.speakerenable");
	    // The speaker feature and the call-feature speaker flag are always set to the same value,
	    // including in the fallback case where both become true.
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
	
	// The value is only published to other listeners once it is committed. Clearing the flag here
	// is the counterpart of icmpUnreachableCallback, which sets it.
	streamingFailureProperty.setValue(false);
	streamingFailureProperty.commit();

	return(0);
    }


	public int icmpUnreachableCallback() {
	 	BooleanProperty streamingFailureProperty = 
			(BooleanProperty) (SystemManager.getPropertyManager()).getProperty("device.mediamanager.streamingfailure");
	
		// An ICMP unreachable report marks streaming as failed until mediaFeaturesUnavailable
		// clears the flag.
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
		int direction = dtmfOrInband.getId();
		
		// The three PCM/RFC2833 variants are all sent as NETWORK_PCM and plain RFC2833 as NETWORK.
		// Every other direction passes its own id through unchanged.
		if((dtmfOrInband.equals(ToneDirection.PCM_RFC2833_AUTO_SELECT)) || (dtmfOrInband.equals(ToneDirection.PCM_RFC2833_OR_INBAND)) || (dtmfOrInband.equals(ToneDirection.PCM_RFC2833)))
					direction = ToneDirection.NETWORK_PCM.getId();
		else if (dtmfOrInband.equals(ToneDirection.RFC2833))
		{
					direction = ToneDirection.NETWORK.getId(); 
		}
		return direction;
	}


    public int dtmfOn(KeypadKey key, ToneDirection toneDirection) {

	// The key goes through translateKeypadKey and the direction is mapped before both reach the
	// native layer. The method always returns 0.
	JniNativeMsApi.dtmfOn(translateKeypadKey(key), getToneDirectionOrdinal(toneDirection));

	return 0;
    }





    public int dtmfOff() {
	JniNativeMsApi.dtmfOff();

	return 0;
    }






    public int dtmfBurst(KeypadKey key, ToneDirection toneDirection, int duration) {

	JniNativeMsApi.dtmfBurst(translateKeypadKey(key), getToneDirectionOrdinal(toneDirection), duration);

	return 0;
    }





    public int stopTone(ToneType toneType, int rptCount) {

	// Only the tone type is passed on; rptCount is not used.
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
	// Only DSP index 3 reports a version; any other index gives "No DSP".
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
      // The native statistics call fills a fixed 129-slot array. For an invalid channel (-1), an
      // all-zero array is returned after logging the error.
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

      // At most 6 RTP sessions are queried, so indices 6 and above return an all-zero array
      // without a native call.
      if (streamIndex >= 6)
	{
	  return pegsArray;
	}

      int rtpSessions[] = new int[6];
      // The native call reports how many leading slots it filled. For example, with 2 valid
      // sessions, slots 2 to 5 become -1, so an index of 3 returns zeros.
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

	
  public int startRinger(MediaRingerRequest mediaRingerInfo ) {
    return(0);
  }
	

  public int stopRinger(MediaRingerRequest mediaRingerInfo) {
    return(0);
  }

  
  
  public int callState(CallControlState oldState, CallControlState newState, CallHandle srcCallHandle) {
	  if (TraceDefaults.checkLevel (Level.NOTICE)) {
	      TraceDefaults.traceInterface.notice (this.getClass().getName(), "callState",
						   "The CallControlState is"+ newState.toString());
	  }

      // true when the call's line has line type 3
      boolean isSecondLineInuse = false;
      {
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
          // Audio is torn down only when no other call is connected or whispering. If an RX
          // session is still open without TX, the mic is muted rather than the path being closed.
          if ((!CallAgent.getInstance().isConnected () && !CallAgent.getInstance().isWhispering ()))
	  {
				if (MsRTPHandler.getRTPRxSession() == null && MsRTPHandler.getRTPTxSession() == null) {
					mediaMgrSm.execute(5);
				} else if (MsRTPHandler.getRTPRxSession() != null && MsRTPHandler.getRTPTxSession() == null) {
					setMicMode (true, false) ; 	         //mute mic if only rxsession is active
				}
	  }
	  {
	      // An inactive call drops its held-state entry, so a later hold on the same handle is
	      // handled afresh.
	      isHeldStateUpdated.remove(srcCallHandle);
	  }
      } else if (newState.equals (CallControlState.LOCALHOLD)  ||
		 newState.equals (CallControlState.PARKED)     ||
                 (isSecondLineInuse && newState.equals (CallControlState.REMOTEINUSE))) {
		if (TraceDefaults.checkLevel (Level.DEBUG)) {
	    	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MediaManager: SessionUpdate: held/parked/(embrace line on remoteinuse)");
		}
		// A hold or park is ignored when it follows HOLDREVERTED or while whispering. It is also
		// ignored while another call is connected, unless the phone is off hook.
		if ( (!CallAgent.getInstance().isConnected() || CallAgent.getInstance().isOffHook())&& 
			!CallAgent.getInstance().isWhispering () && 
			!oldState.equals (CallControlState.HOLDREVERTED))
		{
			if (MsRTPHandler.getRTPRxSession() == null) {
				// A TRUE entry means this held state was already applied, so repeated hold updates
				// for the same call do not run event 5 again.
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
		// Any non-hold state marks an existing entry as FALSE, which re-arms the hold handling.
		// Calls that never held get no entry.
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
	  // For RINGIN, the current ringer volume is reapplied to each of the 7 ringer session slots.
	  // This expects ringerSessions to have been set, and any empty slot is skipped.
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

      // Call state is forwarded to the BT hands-free gateway only on devices with BT, and never
      // for the type-3 line.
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
      // The range is added to the start port, for example 16384 with range 100 gives a maximum of
      // 16484. The last argument is always 0.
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
		// Every session is removed, whatever its media type. The method always returns 0.
		SessionManagerImpl.getInstance().removeAllSessions();
		return(0);
	}

  public int closeTheseIpChannels(int mediaType) {
  	return(0);
  }






    public void toggleHeadsetHookSwitch () {
	// A hook toggle is simulated as a full press: down first, then up.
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
	int retVal = JniNativeMsApi.configureDTMF(dtmfConfig);
	return retVal;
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
    {return(null);}


  
}
