package cip.msui;

import cip.accessories.AccessoryListProperty;
import cip.accessories.BTDevice;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.io.IpAddress;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaFeature;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.Resource;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.vieo.IVieo;
import cip.vieo.IVieoListener;

import com.cisco.sessionapi.FilePlayerEvent;
import com.cisco.sessionapi.RTPSessionEvent;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import java.util.List;

public class MediaControl
	implements IPropertyListener, IFeatureListener,  ISessionListener,
			   IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput,
			   IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager,
			   IVieo, Service
{
	// MediaControl Feature Objects (Resource resolution)
	private HookSwitchFeature onHookSwitchFeature;
	private HookSwitchFeature offHookSwitchFeature;
	private InputFeature headsetFeature;
	private InputFeature speakerFeature;
	private InputFeature muteFeature;
	private MediaFeature volumeUpFeature;
	private MediaFeature volumeDownFeature;

	// Customer listeners
	private MediaControlListener mediaListener;

	// Interface descriptions for this object
	private IMediaManager mediaManagerInterface;
	private IMediaManagerMultiMedia mediaMultiMediaInterface;
	private IMediaManagerStreaming mediaStreamingInterface;
	private IMediaManagerUserInput mediaUserInputInterface;
	private IVieo vieoInterface;
	private IVieoListener.Proxy vieoProxy;

	private Timer noMediaTimer = null;
	private Timer noMediaFeedbackTimer = null;

	private MsProvider msProvider = null;

	// Ringer active state
	private BooleanProperty ringerActiveProperty;

	// For headset audio accessory support
	private int headsetVolumeMaxSteps = 16;

	private IntegerProperty speakerVolumeProperty;
	private IntegerProperty extSpeakerVolumeProperty;
	private HeadsetProperty btHeadsetProperty; // Save multiple Bluetooth headset volume setting
	private boolean isExtSpeaker = false;
	private IntegerProperty usbHeadsetVolumeProperty;
	private int curDefaultHeadset = 1;
	private int newDefaultHeadset = 1;
	private int curConnectedBTHeadset = -1; // -1 mean no BT headset connected
	private int curConnectedUSBHeadset = 0;

	// Ringer support
	private RingerReservation ringerReservation;

	// Communicate with FilePlayer
	private Session primaryRingerSession = null;
	private boolean volumeRingerDone = true;

	private boolean allowVolumeMod = true;
	private int tmpSpeakerVolume = 0;
	private boolean ringerUpdatePending = false;
	
	
	/**
	 * These operations do nothing and always report 0.
	 */
	public int closeIngressChannel(int chan, int messageGroup, CallHandle handle, int rxFip) { return 0; }
	public int openHootNHollerEgressChannel(int chan, int port, int codec, int sampleSize, IpAddress addr, short localPort, int txFip) { return 0; }
	public int closeHootNHollerEgressChannel(int chan, int port) { return 0; }
	public int openHootNHollerIngressChannel(int chan, int port, int codec, int sampleSize, IpAddress addr, short localPort, boolean txRxTogether) { return 0; }
	public int closeHootNHollerIngressChannel(int chan, int port) { return 0; }
	public int startTone(ToneType type, ToneDirection dir, int devID, boolean repeat) { return 0; }
	public int setSpeakerMode(boolean isSpeakerOn) { return 0; }
	public int startCustomTone(short femtotonType, short[] sid, int toneDir, short[] amplitude, short[] regionBoost, ToneDirection toneDirection, boolean repeat){ return 0; }
	public int toneInit(int max) { return 0; }
	public void toneSetSeq(int toneID, int[] seq) { }
	public int toneCommon(int cmd, int arg0, int arg1) { return 0; }


	/**
	 * Maps keys to codes 0 to 15: digits to their own value, STAR 10, POUND 11, A to D 12 to 15;
	 * any other key becomes 11, the same as POUND.
	 */
	private int translateKeypadKey(KeypadKey digit)
	{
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

	static Class class$cip$mmgr$IMediaManagerListener,
				 class$cip$mmgr$IMediaManager,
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
		// Returns null for any class not listed; each Class is looked up once and cached in its
		// static field.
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

	public void sessionUpdate(SessionEvent evt)
	{

		if (evt instanceof FilePlayerEvent)
		{
			FilePlayerEvent fpEvent = (FilePlayerEvent)evt;
			FilePlayerSession session = (FilePlayerSession)(fpEvent.getSession());

			// Ringer finished. Try to release the ringer reservation
			if (primaryRingerSession != null && session.getSid().intValue() == primaryRingerSession.getSid().intValue())
			{
				// Only event 300 from the session whose sid matches primaryRingerSession releases
				// the reservation; events from other file players are ignored.
				if (fpEvent.getID() == 300)
				{
					// The ringer is marked finished before the reservation is yielded and any
					// pending volume change is sent.
					volumeRingerDone = true;
					ringerReservation.yield();
					ringerReservation.setRequested(false);
					// Handle delayed volume updates (send pending volume change)
					if (ringerUpdatePending)
						updateRingers();
				}
			}

			// Every FilePlayerEvent returns here, so none of them reaches the RTP handling below.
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
				// When a receive stream opens, the state machine runs only if MsRTPHandler holds
				// no receive session; otherwise only the mic mode is changed.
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
                ListenerManager listenerMgr = new ListenerManager(class$cip$mmgr$IMediaManagerListener == null ?
                                                 (class$cip$mmgr$IMediaManagerListener = class$("cip.mmgr.IMediaManagerListener"))
                                                    : class$cip$mmgr$IMediaManagerListener);
                                                        
                Interface listeners[] = listenerMgr.getListeners(class$cip$mmgr$IMediaManagerListener == null ?
                                                 (class$cip$mmgr$IMediaManagerListener = class$("cip.mmgr.IMediaManagerListener"))
                                                    : class$cip$mmgr$IMediaManagerListener);
                
				// Listeners get direction 1 for receive and 2 otherwise; the other startStream
				// arguments are fixed values with no call handle.
				for (int i = 0; i < listeners.length; i++)
				{
					IMediaManagerListener listener = (IMediaManagerListener)(listeners[i]);

	                if (listener != null)
					{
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
					if (MsRTPHandler.getRTPRxSession() == null)
						mediaMgrSm.execute(12);
					else
						setMicMode(true, false);
				}
				else
				{
					// When a transmit stream closes, the state machine runs only if no call is
					// connected or the phone is off hook, no whisper is active, and no transmit
					// session is held.
					if ((!CallAgent.getInstance().isConnected() || CallAgent.getInstance().isOffHook()) &&
						!CallAgent.getInstance().isWhispering())
					{
						if (MsRTPHandler.getRTPTxSession() == null)
							mediaMgrSm.execute(14);

					}
				}

                // Find listeners
                ListenerManager listenerMgr = new ListenerManager(class$cip$mmgr$IMediaManagerListener == null ?
                                                 (class$cip$mmgr$IMediaManagerListener = class$("cip.mmgr.IMediaManagerListener"))
                                                    : class$cip$mmgr$IMediaManagerListener);
                                                        
                Interface listeners[] = listenerMgr.getListeners(class$cip$mmgr$IMediaManagerListener == null ?
                                                 (class$cip$mmgr$IMediaManagerListener = class$("cip.mmgr.IMediaManagerListener"))
                                                    : class$cip$mmgr$IMediaManagerListener);
                
				for (int i = 0; i < listeners.length; i++)
				{
					IMediaManagerListener listener = (IMediaManagerListener)(listeners[i]);
	
	                if (listener != null)
					{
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
			// curConnectedBTHeadset indexes the 50-slot headset table and is -1 when no headset is
			// connected, so the default is written only for an index in range.
			if (curConnectedBTHeadset < 0 || curConnectedBTHeadset >= 50)
			{
				if (TraceDefaults.checkLevel(Level.NOTICE))
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "MediaManager: setHeadsetRemoteVolumeCapability: current index is out of bounds");
				return;
			}
			// A volume-capable BT headset always starts at 8, overwriting any volume saved for its
			// slot.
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
				// The volume is pushed to the path only while the USB headset is in use; otherwise
				// it is only stored.
				if (isUsbHeadsetOn())
					setAudioPathVolume(5, 2, usbHeadsetVolumeProperty.getValue());
			}
			else
			{
				// -1 marks the USB volume as unset, so the next capable USB headset starts again
				// at 8.
				usbHeadsetVolumeProperty.setValue(-1);
				usbHeadsetVolumeProperty.commit();
			}
		}
	}

	public void switchHeadsets()
	{
		// Pending no-media timers are cancelled before the default headset changes so they cannot
		// fire against the old path.
		if (noMediaTimer.getIsRunning())
			noMediaTimer.cancel();
		if (noMediaFeedbackTimer.getIsRunning())
			noMediaFeedbackTimer.cancel();

		setCurDefaultHeadset(newDefaultHeadset);
		setAudioPath();
	}

	public void setNewDefaultHeadsetToBeBT()
	{
		newDefaultHeadset = 3;
	}

	public boolean isBtHeadsetInAccList(String headsetaddr)
	{
		// Addresses are compared by exact string equality.
		AccessoryListProperty accessoryListProperty = (AccessoryListProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist");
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
	 * Clears the address of every saved BT headset missing from the accessory list, freeing its
	 * slot for headsetConnected; the property is committed even when nothing changed.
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
			if (i == 50)
			{
				// Mac address was NOT found, we have a new headset connecting!
				// Search for a vacant slot and add this new headset!
				for (i=0; i < 50; i++)
				{
					if (btHeadsetProperty.headsets[i].mac_addr.equals(""))
					{
						btHeadsetProperty.headsets[i].mac_addr = new String(headsetMac);
						// -1 marks the volume as unknown, so it is not applied below until a
						// capability report or volume update sets it.
						btHeadsetProperty.headsets[i].volume = -1;
						msProvider.discoverRemoteVolumeCapability(true);
						break;
					}
				}
			}

			if (i == 50)
			{
				// no slot for this headset in our list.
				return;
			}

			// setup the volume prior to for current headset
			if ( (btHeadsetProperty.headsets[i].volume != -1) && (!mediaListener.bIshfuCall()) )
			{
				setAudioPathVolume(5,
						3,
						btHeadsetProperty.headsets[i].volume);
			}

			// An id of 0 keeps the stored id, which headsetVolumeUpdate and headsetMicModeUpdate
			// match on.
			if (headsetID != 0)
				btHeadsetProperty.headsets[i].id = headsetID;
			btHeadsetProperty.setPropertyChanged();
			btHeadsetProperty.commit();
			curConnectedBTHeadset = i;
		}
		else // USB headset
		{
			// A USB connect clears the prompts and asks for the headset's volume capability; its
			// volume is set up in setHeadsetRemoteVolumeCapability.
			removeMSUIPrompts();
			curConnectedUSBHeadset = headsetID;
			msProvider.discoverRemoteVolumeCapability(false);
		}

		// Whatever connected becomes the pending default, 3 for BT and 2 for USB; the state
		// machine decides when to switch.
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
		// Returns "" when no BT headset is connected or its address is not in the accessory list.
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

	public void headsetDisconnected(boolean isBTHeadset, int headsetID, String headsetMac)
	{
		if (isBTHeadset)
			curConnectedBTHeadset = -1;
		else
			curConnectedUSBHeadset = 0;

		// After a BT disconnect the fallback is USB (2) if one is still connected, else 1; after a
		// USB disconnect it is BT (3) if one is connected, else 1.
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


		// The state machine runs only when the headset that went away was the current default;
		// otherwise the audio path is left as it is.
		if ( (isBTHeadset && (curDefaultHeadset == 3)) ||
				(!isBTHeadset && (curDefaultHeadset == 2)) )
		{
			mediaMgrSm.execute(10);
		}

	}

	public void headsetVolumeUpdate(int headsetID, int volume)
	{
		// Slots are matched by id, not MAC, and only the first matching slot is updated.
		for (int i=0;i<50;i++)
		{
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

		// With no stored mute state, the state counts as not muted.
		if (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.mutestate"))
		{
	    	BooleanProperty muteStateProperty =
                (BooleanProperty) SystemManager.getPropertyManager().getProperties("device.settings.mediamanager.mutestate");
	   		muteState = muteStateProperty.getValue();
		}

		// Not changed
        if (muteState == isMute)
            return;
		// The state machine runs once for each slot whose id matches.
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

		// The speaker choice is stored even when the volume properties are missing, so later paths
		// still see it.
		if (speakerVolumeProperty == null || extSpeakerVolumeProperty == null)
		{
			return;
		}
		int vol = 0;
		// While volume changes are blocked, tmpSpeakerVolume is read but no volume is applied to
		// either speaker.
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
		// Unknown resource names are ignored, and each feature keeps a single listener, so a new
		// subscriber replaces the old one.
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
	        vieoProxy = (IVieoListener.Proxy)l;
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
			vieoProxy = null;
		}
	}


	// Interface events
	public void callInfoChanged(CallHandle callHandle, CallFeature info){}
	public void callStateChanged(CallHandle callHandle, CallControlState newState) {}
}
