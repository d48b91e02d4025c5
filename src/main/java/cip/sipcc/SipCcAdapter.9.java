package cip.sipcc;
import cip.app.Notification;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ICallControl;
import cip.callagent.IManagement;
import cip.callagent.LineHandle;
import cip.callagent.ManagementListenerIF;
import cip.cfg.ConditionalRestart;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.SipConfig;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class SipCcAdapter extends Module implements IPropertyListener,ITimerListener,ManagementListenerIF, Device2ServerTransportIF, AlarmerIF {
	private static SipCcAdapter instance;

	private final BooleanProperty fullyRegistered = new BooleanProperty(false);

	private IManagement 	mgmtSink;
	private ICallControl callControlStatusSink;

	private CallAgentListProperty callAgentListProperty = new CallAgentListProperty();

	/* Feature Key handler */
	private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();

	/* Callagent Management handler */
	private CcMgmtListener mgmtHandler = new CcMgmtListener();

	/* list of observed calls */
	private ObservedCallList callList = new ObservedCallList();

	private Notification restartThrobber;

	private Timer cfgRetryTimer;
	private boolean HLogStatus = true;
	private boolean privacyStatus = false;
	private boolean init_required = true;
	private boolean needToSendLocationService = true;	// only send location service at first time registration

	private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

	private final class CcMgmtListener implements CcMgmtIF
    {
		private int mgmtState = 0;		// call control state
		private boolean mgmtInService = false;		// for callagent state
		private boolean nativeSideInitialized = false;	// sip cc jni side
		private int ccMode = -1;					// -1 initial
		private CallHandle HOME_CALL_HANDLE = new LineHandle(0);
		/**
		 * The phrase is looked up once, when the listener is built, and reused as the non-SRST
		 * idle prompt.
		 */
		private String defaultIdlePrompt = PhraseTags.getPhraseText(119);	/* Idle Prompt */
		private String defaultOverrideIdlePromptSRST = null; /* set through setIdlePromptSRST(String) */
		private boolean regRequired = true;


		public void readyForSoftReset() {
			notice("readyForSoftReset(): mgmtState=" + getMgmtStateStr(mgmtState)
					+ ", configFetchRequested:" + SipConfig.configFetchRequested()
					+ ", sipcc-service started?" + nativeSideInitialized);

			/* If there is a call, end the call.*/
			CallHandle call = ObservedCallList.getConnectedCall();
			// With a connected call, only EndCall is sent and the state is moved to 11 (unless it
			// is already 3). The teardown below does not run here; it runs on a later call to this
			// method, once no call is connected.
			if (call != null) {
				notice("readyForSoftReset(): had connected call case..");

				SipCcFeatureAction.ccSkAction(call.getValue(), call.getLineInstance(), "EndCall", 9);

				if (mgmtState != 3) {
					updateMgmtState(11);	// transition
				}
			} else {
				// While the native side is running and a config fetch is pending, the soft reset
				// is abandoned so the SIP side can re-register after the config response. Timers,
				// calls and state are all left untouched.
				if (isSoftResetBreak()) {
					notice("readyForSoftReset(): break SoftReset and let sip-side drive...");
					return;
				}

				/* restore pre-failover state */
				notice("readyForSoftReset(): no connected call case..");
				// The config retry timer is cancelled first so that a retry cannot fire in the
				// middle of the teardown.
				cfgRetryTimer.cancel();

				restorePreFailoverState();

				/* Reset several states */
				clearIdlePromptSRST();
				updateHLogStatus(true);
				privacyStatus = false;
				init_required = true;

				ccMode = -1;

				subscriptionHandler.unavailable();

				/* Clean up calls in call pool */
				ObservedCallList.endAllCallsFromList(ObservedCallList.getAllCallHandles());
				callList.cleanup();

				notice("readyForSoftReset:mgmt Going out of Service..");

				markLinesAsUnregistered();

				// Lines are marked unregistered before the management sink hears that service has
				// ended, and calls are cleared before either.
				mgmtSink.outOfService();
				mgmtInService = false;


				// The transitional state depends on where the reset started: 10 from state 3, and
				// 11 from any other state.
				if (mgmtState == 3) {
					updateMgmtState(10);	// transition
				} else {
					updateMgmtState(11);	// transition
				}

				// Any earlier throbber is stopped first so that only one restart throbber is ever
				// tracked.
				if (restartThrobber != null) {
					stopThrobber(restartThrobber);
				}

				// only show the failover prompt when the phone has an IP address.
				if (haveIPConnectivity()) {
					restartThrobber = startThrobber(PhraseTags.getPhraseText(1091));
				}

				fullyRegistered.setValue(false);

				// When the native service is running it is stopped, and its shutdown path is left
				// to follow up. When it never started, shutdownAck is called directly so the reset
				// sequence still completes.
				if (nativeSideInitialized) {
					notice("readyForSoftReset:calling shutdownCC on call control");
					nativeSideInitialized = false;
					NativeCcServiceJni.CCAPIServicestop();
				} else {
					notice("readyForSoftReset: calling shutdownAck");
					shutdownAck();
				}
			}
		}

		private boolean isSoftResetBreak() {
			if (nativeSideInitialized && SipConfig.configFetchRequested()) {	// already fetching configuration file from remote
				// When a downloaded config file is waiting to be applied, its properties are
				// pushed through now instead of restarting the service.
				if(ConditionalRestart.isPropertiesUpddateNeeded()) {
					notice("[readyForSoftReset()] to apply delayed downloaded config file by restart following app-config");
					// try to update the properties if there 's extracted config file
					ConditionalRestart.updateConfigProperties();
					return true;
				}

				notice("[readyForSoftReset CSCum79371] do not stop sipcc service in order to let sipcc to re-register after received config-file-fetch-response.");
				return true;
			}

			return false;
		}

		/** check current phone is ipv4/ipv6 ip connectivity */
		private boolean haveIPConnectivity() {
			boolean ipv4 = false;
			boolean ipv6 = false;

			IpStacksStateProperty ipstacks = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
			BooleanProperty ipv4Released = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");

			ipv4 = ipstacks.isIPv4Valid() && !ipv4Released.getValue();

			// Only the IPv4 stack is checked; ipv6 stays false, so connectivity here means a valid
			// IPv4 address whose DHCP lease has not been released.
			return ipv4 || ipv6;
		}

		public void updateLabelNSpeedial(int lineIndex, int feature, String label,String name)
		{
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.tr.info(this.getClass().getName(), " ", "updatelinekey():" + "mgmtState=" + getMgmtStateStr(mgmtState) + " line=" + SipCcAdapter.instance	+ " speedial=" + label + "FeatLable =" + name
								+ " inService=" + mgmtInService);
			}

			// Label updates are ignored in states 0 and 1. The switch below has only a default
			// branch, so the feature ID has no effect yet.
			if (mgmtState == 1 || mgmtState == 0)
			{
				return;
			}

			int featureId = SipLineProperty.getInstance(lineIndex).featureID;

			SipLineProperty.getInstance(lineIndex).updatelabelnum(name, label);
			switch (featureId) {
				default: {
					break;
				}
			}
		}

		public void lineNotify(int line, boolean registered) {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.tr.notice(this.getClass().getName(), " ", "lineNotify():" + "mgmtState=" + getMgmtStateStr(mgmtState) + " line=" + line	+ " registered=" + registered + " inService="
								+ mgmtInService + " regRequired = " + regRequired);
			}

			if (mgmtState == 1 || mgmtState == 0) {
				return;
			}

			// The phone only leaves state 4 for state 5 once a line reports registered, or at once
			// when registration is not required. A later lineNotify in state 5 skips this whole
			// block.
			if (((registered == true)||(regRequired == false)) && (mgmtState == 4)) {
				callControlStatusSink.notifyClear(5);

				BooleanProperty cpProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
				// The home softkey set is left alone while call preservation is active, so the
				// preserved call's softkeys stay on screen.
				if(false == cpProp.getValue()) {
					showHomeKeySet();
				}

				showIdlePrompt();

	            updateMwiStatus();

				/* Set connected time status */
				((LongProperty)LongProperty.getProperty("device.status.connectedtime")).setValue(System.currentTimeMillis());

				fullyRegistered.setValue(true);

				if ((ccMode == 0) || (ccMode == 1)) {
					if (TraceDefaults.checkLevel(Level.INFO)) {
						TraceDefaults.tr.info(this.getClass().getName(), " ", "sub mgr is available now..");
					}

					try {
						// only line 1 sends out subscriptions
						if (line == 1) {
							subscriptionHandler.available();
						}
					} catch (Exception e) {
						TraceDefaults.tr.info(this.getClass().getName(), " ", "Exception in subscriptionHandler.available();");
					}
				}

				updateMgmtState(5);	// transition
			}

            // Location information goes out only on the first line 1 registration after
            // init_required is set, which happens again on soft reset. If
            // needToSendLocationService is false, this pass skips sending and re-arms it for the
            // next time.
            if (registered && init_required && (line == 1)) {
				init_required = false;

				// only send when registered.

				if(needToSendLocationService) {
					String locationXML = LocationInformation.composeLocaltionServiceXML();
					// An empty XML string means there is nothing to send, so the native call is
					// skipped.
					if (!locationXML.equals("")) {
						debug("send Location Information when registered");
						NativeCCAPIDeviceJni.CCAPIDevicesendLocation(locationXML);
					}
				} else {
					needToSendLocationService = true;	// reset
				}

            }

			if (mgmtInService) {
				SipCcAdapter.this.mgmtSink.changeLineNotify(line, registered);
			}
		}

		/** change ipv4/ipv6 register state */
		public void setCcmConnStatus(String ipAddress, int connStatus) {
			debug("SipCcAdapter:setCcmConnStatus:addr="+ipAddress+", status="+connStatus);

			IPAddressingModeProperty ppro = (IPAddressingModeProperty) Property
			.getProperty("device.settings.config.ipaddressingmode");

			// A status change for an address family the addressing mode excludes is dropped before
			// it can touch the call agent list.
			if (IpAddress.isIpv4Address(ipAddress) && ppro.onlyOperateIpV6Mode()) 	{
				warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "+ipAddress+" when phone is in ipv6-only addressing mode");
				return;
			} else if (IpAddress.isIpv6Address(ipAddress) && ppro.onlyOperateIpV4Mode()) {
				warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "+ipAddress+" when phone is in ipv4-only addressing mode");
				return;
			}

			if(callAgentListProperty.getListSize() > 0) {
				debug("[SipCcAdapter:setCcmConnStatus] [before change]"+callAgentListProperty.toString());
			}

			CallAgentListProperty.ListItem ccm = callAgentListProperty.getListItem(ipAddress);
			if(ccm != null) {
				ccm.setConnectionStatus(ipAddress,connStatus);
				debug("[SipCcAdapter:setCcmConnStatus] [after change]"+callAgentListProperty.toString());
				// update registered IPStack value
				updateRegisteredIPStack();
			} else {
				warn("[SipCcAdapter:setCcmConnStatus] not found the CallAgent item for "+ipAddress);
			}
		}

		private void updateRegisteredIPStack() {
			int stacksValue = -1;
			// The value is reset to -1 before scanning, so stale stack information never survives
			// when no call agent is registered any more.
			PropertyHelper.createIntegerProperty("device.settings.network.registered.ipstack", stacksValue, true, false);

			CallAgentListProperty.ListItem ccm = null;
			// Each pass rewrites the property, so the last call agent in list order with status
			// ordinal 2 and a non-empty register address decides the value (0 for IPv4, 1 for
			// IPv6). If none qualifies, it stays at the -1 written above.
			for(int i=0 ; i< callAgentListProperty.getListSize(); i++) {
				ccm = callAgentListProperty.getCcmItem(i);
				if(ccm != null && ccm.getStatusOrdinal() == 2 && ccm.getRegisterAddress()!=null && !ccm.getRegisterAddress().equals("") ) {

					if(IpAddress.isIpv4Address( ccm.getRegisterAddress() )) {
						stacksValue = 0;
						PropertyHelper.createIntegerProperty("device.settings.network.registered.ipstack", stacksValue, true, false);
					} else if (IpAddress.isIpv6Address( ccm.getRegisterAddress())) {
						stacksValue = 1;
						PropertyHelper.createIntegerProperty("device.settings.network.registered.ipstack", stacksValue, true, false);
					}

				}
			}

			IntegerProperty p = (IntegerProperty)Property.getProperty("device.settings.network.registered.ipstack");
			debug("[updateRegisteredIPStack] registered IP Stack:"+ p +" ("+IPPreferenceModeProperty.preferModeToString(p.getValue(),false)+")");

		}

		public void updateLclCfwdStatus()
	    {
			BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");
			if (prop == null) return;

			// When local forwarding is enabled, feature key 102 is added to the HOME key set. When
			// it is disabled, line 1 forwarding is cleared locally, which also empties the stored
			// cfwd_url.
			if (prop.getValue())
			{
				skHandler.appendKey("HOME", 102, 0);
			}
			else
			{
				mgmtHandler.updateCfwdStatus(1, false, "", true);
			}
		}

		public void updateCfwdStatus(int line, boolean cfa, String cfaNum, boolean isLocal)
	    {
			// encode '+' so that URL decoding keeps it instead of turning it into a space
			try {
				if (cfaNum.indexOf("+") >= 0) {
					// first , replace any '+' characters with their encoded values
					StringBuffer stringBuffer = new StringBuffer();
					char[] cfaChars = cfaNum.toCharArray();
					for (int i = 0; i < cfaChars.length; i++) {
						if (cfaChars[i] == '+') {
							stringBuffer.append("%2B");
						} else {
							stringBuffer.append(cfaChars[i]);
						}
					}
					cfaNum = stringBuffer.toString();
				}

				// When decoding fails, cfaNum keeps the value it had after the '+' encoding, so a
				// number containing '+' is shown and stored with "%2B" in it.
				cfaNum = URLDecoder.decode(cfaNum,"utf-8");
			} catch (UnsupportedEncodingException e) {
				TraceDefaults.tr.error(this.getClass().getName(), "?",
						"URLDecoder.decode failed, cfaNumber:" + cfaNum);
			}

			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(this.getClass().getName(), " ", 	"updateCfwdStatus(): lineId=" + line + " cfa=" + cfa + " cfaNum=" + cfaNum);
			}

	        // displaying CFA prompt
			mgmtSink.lineForwardNotify(line, IManagement.CallForwardType.CALL_FORWARD_ALL, cfa?cfaNum:"");

			if(isLocal){
				// set sip cfwd_url property
				StringProperty url = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl");
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.tr.info(this.getClass().getName(), " ",
					"updateCfwdStatus:setting the sip cfwd_url property");
				}
				url.setValue(cfaNum);
				url.commit();
			}
	    }

	 	/**
		 * {@inheritDoc}
		 */
		public void updateMwiStatus() {
			// both MWI properties must exist
			if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus") ||
				!Property.propertyExists("device.settings.config.sipprofile.local.mwicount")) {
				return;
			}
	        boolean mwiStatusLocal = false;
			ByteArrayProperty mwiStatusList = (ByteArrayProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
			ByteArrayProperty mwiCountList = (ByteArrayProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwicount");
			byte[] mwiStatus = mwiStatusList.getValue();
			byte[] mwiCount = mwiCountList.getValue();

			if (TraceDefaults.checkLevel(Level.INFO))
			{
			  TraceDefaults.tr.info(this.getClass().getName(), " ", "updateMwiStatus:MWI status=" + mwiStatus);
			}

	        int device = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
	        int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(device);
			int lines[] =  NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
			//releases the device info
			NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);

			if(lines!=null && lines.length > 0)
			{
				for (int i=0; i < lines.length; i++)
				{
	        // we get lineKey from the line
	        int msgWaitPolicy = 0;
	        boolean mwiPolicy = false;
	                    int lineKey = lines[i];

	        // Lines beyond the effective line feature count are skipped, so they never produce a
	        // per-line MWI notification and never set the summary lamp.
	        if ( lineKey <= DeviceLines.getEffectiveLineFeatureCount() ) // Line key exists
	            {
											msgWaitPolicy = SipLineProperty.getInstance(lineKey).msgWaitingLampPolicy;
					        // Check msg policy
					        switch(msgWaitPolicy)
					        {
					            case 1:
					            case 3:
					                mwiPolicy = true;
					                break;
					            default:
					                mwiPolicy = false;
					                break;
					        }
					        // Line keys are 1-based while the MWI byte arrays are 0-based, so line
					        // key 3 reads index 2. The arrays must hold at least
					        // getEffectiveLineFeatureCount() entries or this throws.
					        byte mwi = mwiStatus[lineKey-1];
					        byte mwiCnt = mwiCount[lineKey-1];
					        if (mwi > 0 && mwiPolicy == true)
						    mwiStatusLocal = true;

					        mgmtSink.lineMessageNotify(lineKey, mwi, mwiCnt);
			    }

	            }
					    // Line 0 carries the summary lamp. It is lit only when at least one line
					    // has waiting messages and its lamp policy is 1 or 3; otherwise it is
					    // cleared to 0/0.
					    if (mwiStatusLocal == true)
						mgmtSink.lineMessageNotify(0, 1, 1);
					    else
							mgmtSink.lineMessageNotify(0, 0, 0);
					}	// end of if(lines!=null && lines.length > 0)
		}

		private void resetMwiStatus()
	    {
			debug("[resetMwiStatus] resetMwiStatus:resetting status to zero");
			resetMwiProperty("device.settings.config.sipprofile.local.mwistatus");
			debug("[resetMwiStatus] resetMwiStatus:resetting count to zero");
			resetMwiProperty("device.settings.config.sipprofile.local.mwicount");
	    }
	    private void resetMwiProperty(String name) {
			if ((name  == null) || name.length() == 0 || !Property.propertyExists(name)) {
				return;
			}
			ByteArrayProperty prop = (ByteArrayProperty)Property.getProperty(name);
			byte[] status = prop.getValue();
			// A zeroed copy is written back rather than editing the array in place, so setValue
			// sees a new value; the length stays the same.
			byte[] clone = (byte[])status.clone();
			for (int i=0;i<clone.length;i++) {
				clone[i] = 0;
			}
			prop.setValue(clone);
			prop.commit();
		}

		/**
		 * {@inheritDoc}
		 */
		public void updateHLogStatus(boolean HLogStatus)
    	{
		   SipCcAdapter.this.HLogStatus = HLogStatus;
		   if (!SipCcAdapter.this.HLogStatus)
		   {
		       String digitalExt = PhraseTags.getPhraseText(193);
		       callControlStatusSink.notifyDisplay(digitalExt, 5, 0);
		   }
		   else
		   {
		   	   callControlStatusSink.notifyClear(0);
	       }
	       showIdlePrompt();
		   // The HLog status field is set before showIdlePrompt runs, because the prompt choice
		   // reads it.
		   setHLOG(HLogStatus);
    	}

		private void showHomeKeySet() {

			// Without media available, and when the RT-like template is not in use, a fixed
			// five-key HOME set is built. The inverted instance is passed as the key set selector.
			if(false == getMediaAvail() && !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
		  	{
				final int[]  mergedSKs = {0,0,0,0,0};
				int KeySetInstance = -1;

				TraceDefaults.tr.warn(this.getClass().getName(), " ", "ShowHomeKeySet: Speaker is disabled !\n");

				mergedSKs[0] = 22;
				mergedSKs[1] = 20;
				mergedSKs[2] = 35;
				mergedSKs[3] = 37;
				mergedSKs[4] = 69;

				KeySetInstance = skHandler.buildFeatureKeysetState(2, "HOME", mergedSKs,	mergedSKs.length);
				skHandler.selectFeatureKeySet(HOME_CALL_HANDLE, "HOME", ~KeySetInstance);
		  	}
		  	else
		  	{
		  		// States 0, 1 and 9 never get the default HOME key set, which matches the states
		  		// in which showIdlePrompt does nothing.
		  		if (  mgmtState != 0
		  		   && mgmtState != 1
		  		   && mgmtState != 9)
		  		{
		  			skHandler.selectFeatureKeySet(HOME_CALL_HANDLE, "HOME", -1);
		  		}
		  	}
		}

		/**
		 * Clears the SRST idle prompt override.
		 */
		public void clearIdlePromptSRST() {
			this.defaultOverrideIdlePromptSRST = null;
			showIdlePrompt();
			// The idle prompt property is refreshed only in SRST mode; in other modes only the
			// on-screen prompt changes.
			if (ccMode == 1) {
				updateIdlePromptProperty(PhraseTags.getPhraseText(1092));
			}
		}

		/**
		 * Overrides the default idle prompt.
		 * @param defaultOverrideIdlePromptSRST
		 */
		public void setIdlePromptSRST(String defaultOverrideIdlePromptSRST) {
			this.defaultOverrideIdlePromptSRST = defaultOverrideIdlePromptSRST;
			showIdlePrompt();

			if (ccMode == 1) {
				updateIdlePromptProperty(defaultOverrideIdlePromptSRST);
			}
		}

		/** Sets the idle prompt property to the given content */
		private void updateIdlePromptProperty(String content) {
			if (SystemManager.getPropertyManager().propertyExists("device.callagent.idleprompt")) {
				((StringProperty)SystemManager.getPropertyManager().getProperty("device.callagent.idleprompt")).setValue(content);
			}
		}

		private String getDefaultIdlePrompt() {
			String defaultPrompt = null;

			// in SRST mode
			if (ccMode == 1) {
				// use SRST idlePrompt if enabled
				if (defaultOverrideIdlePromptSRST == null) {
					defaultPrompt = PhraseTags.getPhraseText(1092);
				} else {
					defaultPrompt = defaultOverrideIdlePromptSRST;
				}
			} else {
				defaultPrompt = defaultIdlePrompt;				// general idle prompt.
			}

			return defaultPrompt;
		}

		/** Shows the idle prompt */
		private void showIdlePrompt(){

			if (mgmtState == 0 || mgmtState == 1 || mgmtState == 9) {
				return;
			}

			if (restartThrobber != null) {
				stopThrobber(restartThrobber);	// to show idle prompt
			}

			boolean needMwi = needMwiPrompt();
			String needCFA = getCfwdALLNumber();
			boolean bCFA = (needCFA != null && !needCFA.equals("")) ? true:false;
			boolean needDND = needDNDPrompt();

			// Prompt priority runs: forward-all with its number, then DND, then MWI, then
			// logged-out (HLog off), then the default. Only the highest applicable one is shown.
			String idlePrompt = null;
			if(bCFA) {
				idlePrompt = PhraseTags.getPhraseText(137) + " " + needCFA;
			} else if(needDND) {
				idlePrompt = PhraseTags.getPhraseText(57);
			} else if(needMwi){
				idlePrompt = PhraseTags.getPhraseText(136);
			} else if(HLogStatus == false){
				idlePrompt = PhraseTags.getPhraseText(193);
			} else {
				idlePrompt = getDefaultIdlePrompt();
			}

			callControlStatusSink.callStatus(HOME_CALL_HANDLE, idlePrompt);
		}

		private boolean needDNDPrompt() {
			BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
			return (prop!=null ? prop.getValue():false);
		}

	}

}
