package cip.sipcc;
import cip.app.INotifier;
import cip.app.Notification;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.AlarmComObject;
import cip.logger.AlarmIF;
import cip.logger.AlarmerIF;
import cip.logger.EnhancedAlarmIF;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManagerStreaming;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.trace.SipAlarmObject;
import cip.vpn.VpnStateProperty;

/**
 * This is the transport for the SIP call agent.
 */
public final class SipCcAdapter extends Module implements IPropertyListener, ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF
{
    /**
     * Assigned outside the shown code; IPUpdate, addSrstToCAgentList and resetIfStackInvalid
     * dereference it without a null check.
     */
    private PropertyManagerServices propertyManager;
    private IManagement mgmtSink;
    private CallAgentListProperty callAgentListProperty = new CallAgentListProperty();
    private CcMgmtListener mgmtHandler = new CcMgmtListener();
    private ObservedCallList callList = new ObservedCallList();
    private boolean headsetOn = false;
    private int hookState = (int) HookSwitchFeature.ON_HOOK.getId();
    private boolean speakerOn = false;
    /**
     * Notification left running from an earlier restart; setCallAgentListProp cancels it before
     * starting its own so two throbbers never overlap.
     */
    private Notification restartThrobber;

    // Local IP stack state for detecting changes
    private boolean ipv4Valid = false;
    /**
     * Last-seen validity of each stack; resetIfStackInvalid only resets on a change into the
     * invalid state, so these must be refreshed before it is called.
     */
    private boolean ipv6Valid = false;

    /**
     * Adds the TFTP server as a type-1 call agent entry, choosing port and security level from the
     * security mode and the CTL lookup result.
     */
    private void addTftpToCAgentList()
    {
    	int SIP_PORT = 5060;
    	int SIPS_PORT = 5061;
        StringProperty tftpv4Property;
        StringProperty tftpv6Property;
        IntegerProperty phoneWlanState = null;

        if ( DeviceNetworkCapabilities.supportsWlan()) {
             phoneWlanState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
        }

        // supportsWlan() is tested again so phoneWlanState, which stays null on phones without
        // WLAN, is only read when it was fetched.
        if ( DeviceNetworkCapabilities.supportsWlan()&& ( phoneWlanState.getValue() == 9 ) ) {
            tftpv4Property = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1");
            tftpv6Property = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress1");
        } else {
            tftpv4Property = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1");
            tftpv6Property = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1");
        }

        SecurityModeProperty securityModeProperty = (SecurityModeProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.security.securityMode2");
        String tftpv4 = tftpv4Property.getValue();
        String tftpv6 = tftpv6Property.getValue();
        IPAddressingModeProperty ipaddrModeProp =  (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");     

        notice("[addTftpToCAgentList] tftpv4: " + tftpv4 + ", tftpv6: " + tftpv6
                + ", secure-mode: " + securityModeProperty + ", ipmode:" + ipaddrModeProp.toString(false));
       
        
        if ( (!tftpv4.equals("") && !tftpv4.equals("0.0.0.0")) || (!tftpv6.equals("") && !tftpv6.equals("::")) )
        {
            boolean isValid = false;
            int port = 0;
          
            // Default 3 is the "secure not allowed" level; every switch branch overwrites it.
            int securityLevel = 3;
            
            int mode = securityModeProperty.getSecurityMode();
            
            ISecurity securityService = (ISecurity) SystemManager.getService(ISecurity.class)
                    .getInterface(ISecurity.class);
            int tftpCtlState = securityService.lookupCTL(2);
			
			// Mode 1 always uses 5060 and level 0; modes 2 and 3 move to TLS on 5061 (levels 1 and
			// 2) only when lookupCTL returns 3, fall back to plain SIP when it returns 2, and
			// otherwise add the entry marked invalid with level 3.
			switch (mode) {
				case 1: {
					// In non-secure mode a CTL state of 2 or 3 only decides validity; the
					// transport stays plain SIP either way.
					if (tftpCtlState == 3
							|| tftpCtlState == 2) {
						isValid = true;
						port = SIP_PORT;
						securityLevel = 0;
					} else {
						  //No CTL exists, use non secure protocol only
		                securityLevel = 0;
		                isValid = false;
		                port = SIP_PORT;
					} 
					break;
				}/* non secure mode*/
				case 2: {
		                if (tftpCtlState == 3) {
		                    isValid = true;
		                    securityLevel = 1;
		                    port = SIPS_PORT;  // set to tls port
		                } else if (tftpCtlState == 2) {
		                    //Stay in non-secure mode.
		                    isValid = true;
		                    securityLevel = 0; //non secure
		                    port = SIP_PORT; 
		                } else {
		                    isValid = false;
		                    securityLevel = 3; //secure not allowed
		                    port = SIP_PORT; 
		                }
		                break;
				} /* authenticated mode */
				case 3: {
					if (tftpCtlState == 3) {
						isValid = true;
						securityLevel = 2; //signaling/media/config encrypted
						port = SIPS_PORT;  // set to tls port
					} else if ( tftpCtlState == 2) {
	                    //Stay in non-secure mode.
	                    isValid = true;
	                    securityLevel = 0;
	                    port = SIP_PORT;
					} else {
						isValid = false;
						securityLevel = 3; //secure not allowed
						port = SIP_PORT;
					}
					break;
				}/* encrypted mode */
				default: {
					isValid = false;
                    port = SIP_PORT;
                	securityLevel = 3; //secure not allowed;
					break;
				}
			} /* switch */
           
            notice("[addTftpToCAgentList] cm.name=" + tftpv4 + ",cm.ip="
                    + tftpv4 + ",cm.ipv6=" + tftpv6 + ",port=" + port
                    + ",isValid=" + isValid + ",security-level:"
                    + securityLevel);
            

            // The v4 and v6 addresses also fill the name fields, so the entry carries no separate
            // host name.
            callAgentListProperty.addListItem(tftpv4, tftpv6, tftpv4, tftpv6, "", port,
                    1, securityLevel, isValid);
        }
    }

    /**
     * Adds the SRST entry as a type-2 call agent. Callers only run this once the list already has
     * a valid entry, because the secure branch reads item 0's security level.
     */
    private void addSrstToCAgentList()
    {
        int securityLevel = 0;
        boolean isValid = false;
        boolean isSrstSecure = false;
        
        int securityMode = ((SecurityModeProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.security.securityMode2"))
                .getSecurityMode();
      
        if (SystemManager.getPropertyManager().propertyExists(
                "device.settings.srst.cert"))
        {
            SrstCertificateProperty cp = (SrstCertificateProperty) SystemManager
                    .getPropertyManager().getProperty(
                            "device.settings.srst.cert");
            if (null != cp)
            {
                isSrstSecure = cp.isSecure();
            }
        }

 
        info("addSrstToCAgentList: isSrstSecure="
                + isSrstSecure);
    
        // Runs once, for the property suffix "1".
        for (int i = 0; i < 1; ++i)
        {
            StringProperty cmIpProperty = (StringProperty) propertyManager
                    .getProperty("device.settings.config.srstinfo.ipaddress"
                            + (i + 1));
            StringProperty cmIpv6Property = (StringProperty) propertyManager
                    .getProperty("device.settings.config.srstinfo.ipv6address"
                            + (i + 1));
            IntegerProperty portProperty = (IntegerProperty) propertyManager
                    .getProperty("device.settings.config.srstinfo.port"
                            + (i + 1));
           
            String cmIp = cmIpProperty.getValue();
            String cmIpv6 = cmIpv6Property.getValue();
            // The IPv4 address serves as the long name and the IPv6 address as the short name;
            // only the long name is DNS-checked.
            String cmLongName = cmIp;
            String cmShortName = cmIpv6;
            int port = portProperty.getValue();
            
            if (cmIp.length() != 0 || cmIpv6.length() != 0)
            {
                ISecurity securityService = (ISecurity) SystemManager
                        .getService(ISecurity.class).getInterface(ISecurity.class);
                
                int srstCtlState = securityService
                        .lookupCTL(3);
                
                debug("addSrstToCAgentList(): ctlMode=" + srstCtlState + " secMode=" + securityMode);
                
                // Without CTL state 2 or 3 the entry is still added, but invalid with level 3.
                if (srstCtlState == 3 || srstCtlState == 2 )
                {
                    isValid = dnsLookup(cmLongName);
                 
                    // Secure SRST is assumed only if the certificate says so and the port is not
                    // plain SIP 5060.
                    if (isSrstSecure && port != 5060)
                    {
                    	//Take CM's secure-level as SRST's.
                        securityLevel = callAgentListProperty.getCcmItem(0).getSecurityLevel();
                        // Level 1 (authenticated) from the first call agent drops to 0 here, so
                        // SRST keeps only level 0 or 2 (encrypted).
                        if ( securityLevel == 1 )
                        {
                        	securityLevel = 0;
                        }
                        
                    } else {
                    	securityLevel = 0;
                    }
                } else {
                	//No CTL exists
                    securityLevel = 3;
                    isValid = false;
                }
               
            
            
                notice("addSrstToCAgentList: cmIp=" + cmIp + " cmIpv6=" + cmIpv6 + " port=" + port
                        + "isValid=" + isValid + " isSecure=" + isSrstSecure);

                callAgentListProperty.addListItem(cmLongName, cmShortName,
                        cmIp, cmIpv6, "", port,
                        2, securityLevel, isValid);
            }
        }
    }

    /**
     * Starts a persistent notification with the given phrase; the caller must hand the returned
     * object to stopThrobber to cancel it.
     */
    private Notification startThrobber(String phrase)
    {
        Notification notification;

        INotifier notifier = (INotifier) SystemManager.getService(
                INotifier.class).getInterface(INotifier.class);
        notification = new Notification(phrase, 1,
                0);
        notifier.startNotification(notification);
        return notification;
    }

    private void stopThrobber(Notification notification)
    {
        ((INotifier) SystemManager.getService(INotifier.class).getInterface(
                INotifier.class)).cancelNotification(notification);
    }

    /**
     * True when a CTL or ITL is installed, or when the mode is non-secure (1) and needs neither.
     * Missing properties count as a failed check.
     */
    private boolean checkCtlAndSec()
    {
        boolean isCtl = false;
        boolean isItl = false;

        SecurityModeProperty securityModeProperty = (SecurityModeProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.security.securityMode2");
        CtlInfoProperty ctlInfoProperty = (CtlInfoProperty) SystemManager
                .getPropertyManager()
                .getProperty("device.settings.security.ctlinfo");

        if (securityModeProperty == null || ctlInfoProperty == null)
        {
            return false;
        }
        isCtl = ctlInfoProperty.isCtlInstalled();
        isItl = ctlInfoProperty.isItlInstalled();

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "checkCtlAndSec:ctl installed=" + isCtl + " "
                    + "itl installed=" + isItl + " " + "secMode="
                    + securityModeProperty.getSecurityMode());
        }

        if (isCtl || isItl)
        {
            return true;
        } else
        {
            if (securityModeProperty.getSecurityMode() == 1)
            {
                // NON_SEC is allowed without ctlfile
                return true;
            } else
            {
                // Bad security setup, need to disallow
                return false;
            }

        }
    }

    /**
     * Rebuilds the call agent list in a fixed order: call managers, then TFTP, then SRST. An
     * unusable security setup or an empty valid list ends in a cold-boot DHCP request.
     */
    void setCallAgentListProp()
    {
        IReset resetService;

        if (EdgeUtilities.isInCUCMMode()
                && !checkCtlAndSec())
        {
            TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "phone has no ctl and secure mode requested.. reDhcping..");
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
            // Returns before the list is cleared, so the previous list is kept while the DHCP
            // reset runs.
            return;
        }

    	
        if (restartThrobber != null) {
             stopThrobber(restartThrobber);
        }

        Notification toptThrobber = startThrobber(PhraseTags
                .getPhraseText(443));
        callAgentListProperty.clear();
    	
        addCcmsToCAgentList();
        // No valid call manager: the status text switches to phrase 670 while TFTP is tried as a
        // fallback.
        if(callAgentListProperty.getValidListSize()==0)
        {
             stopThrobber(toptThrobber);
        	toptThrobber = startThrobber(PhraseTags
                    .getPhraseText(670));
        }
        addTftpToCAgentList();
        if (callAgentListProperty.getValidListSize() > 0)
        {
            // Only add SRST entries if the list has valid entries.
            addSrstToCAgentList();
        }
        // Stopped on every path through here, so no throbber outlives this method.
        stopThrobber(toptThrobber);
        
        if(callAgentListProperty.getValidListSize()==0)
        {
            TraceDefaults.tr.warn(this.getClass().getName(), " ",
                    "No valid Unified CMs found. reDhcping..");
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
        }
    }

    private void initCallControl()
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info(this.getClass().getName(), " ", "InitCallControl");
        }

        if (needsCcmList())
        {
            setCallAgentListProp();
        }
        
        // Called whether or not the list was rebuilt, so configuration download always counts as
        // finished.
        mgmtHandler.cfgDnldDone();
    }
    
    private void initMediaParams()
    {
        IntegerProperty dtmfPower = (IntegerProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.config.sipprofile.dtmfdblevel");
        if (dtmfPower != null)
        {
            int power = 9;
            IMediaManagerStreaming msiface; 
            msiface = (IMediaManagerStreaming) SystemManager
                    .getService(IMediaManagerStreaming.class).getInterface(
                            IMediaManagerStreaming.class);
            // Each setting step adds 3: 0→0, 1→3, ..., 5→15. Values outside 0–5 fall back to 9,
            // the same as setting 3.
            switch ((int) dtmfPower.getValue()) 
            {
            case 0:
                power = 0;
                break;
            case 1:
                power = 3;
                break;
            case 2:
                power = 6;
                break;
            case 3:
                power = 9;
                break;
            case 4:
                power = 12;
                break;
            case 5:
                power = 15;
                break;
            default:
                power = 9;
                break;
            }
            if (msiface != null)
            {
                try {
                    msiface.setDtmfConfig(power);
                } catch (Exception e)
                {
                    TraceDefaults.tr.warn(this.getClass().getName(), " ", e.getMessage());
                }
            }

        }
    }

    /**
     * A null alarm returns true, so there is nothing to report. Order matters: EnhancedAlarmIF is
     * tested first so its XML is sent instead of plain text, and AlarmComObject is converted to
     * SipAlarmObject text before sending.
     */
    public boolean alarm(AlarmIF a)
    {
        String msg = "";
        boolean success = false;

        if (a == null)
        {
            return true;
        }

        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info(this.getClass().getName(), " ", "ALarmerIF send alarm( " + a.getAlarmName()
                    + " ): " + a.getAlarmText());
        }

        if (a instanceof EnhancedAlarmIF)
        {
            EnhancedAlarmIF enhancedAlarm = (EnhancedAlarmIF) a;
            msg = enhancedAlarm.getAlarmXml();

            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;
        } else if (a instanceof SipAlarmObject)
        {
            SipAlarmObject sipAlarm = (SipAlarmObject) a;
            msg = sipAlarm.getAlarmText();

            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;
        } else if (a instanceof AlarmComObject)
        {
            AlarmComObject alarmObj = (AlarmComObject) a;
            SipAlarmObject sipAlarmObject = new SipAlarmObject(alarmObj);

            msg = sipAlarmObject.getAlarmText();
            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;
        } else if (a instanceof EnhancedAlarmIF)
        {
            EnhancedAlarmIF enhancedAlarm = (EnhancedAlarmIF) a;
            msg = enhancedAlarm.getAlarmXml();

            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;
        } else if (a instanceof AlarmIF)
        {
            msg = a.getAlarmText();

            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;

        }
        if (TraceDefaults.checkLevel(Level.WARN))
        {
            if (!success)
            {
                TraceDefaults.tr.warn(this.getClass().getName(), " ", "ALarmerIF: send failure");
            }
        }

        return success;
    }

    public void headSetStatus(boolean headsetAvail)
    {
        headsetOn = headsetAvail;
    }

    public void hookSwitchStatus(int val)
    {
        hookState = val;

    }

    public void speakerEnableStatus(boolean val)
    {
        speakerOn = val;
    }

    public void speakerStatus(boolean val)
    {
    }

    /**
     * Media is available if the speaker or headset is on, or the handset is off hook.
     */
    public boolean getMediaAvail()
    {
        if (speakerOn || (hookState != (int) HookSwitchFeature.ON_HOOK.getId()) || headsetOn)
        {
            return true;
        }
        return false;
    }

    public void callPreservationActive(boolean val)
    {
    }

    /**
     * Clamps the requested count to the phone's line capacity, e.g. 12 on a 10-line device becomes
     * 10, then sets the native layer and DeviceLines to the same value.
     */
    public void availableLines(int val)
    {
        TraceDefaults.tr.error(this.getClass().getName(), " ", "Last available line is " + val);
        int newVal = val;
        if (val > DeviceLines.getEffectiveLineFeatureCount())
        {
            newVal = DeviceLines.getEffectiveLineFeatureCount();
            if (TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.tr.warn(this.getClass().getName(), " ", "last line index larger then phone max capability, truncate from " + val + " to "
                        + newVal);
            }
        }
        NativeCCAPIDeviceJni.CCAPIDevicesetAvailableLines(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), newVal);
        DeviceLines.setAvailableLines(newVal);
    }

    public void deviceToUserData(CallHandle handle, int incomingCallid, int rejectCause, String sipXml)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info(this.getClass().getName(), " ",  "deviceToUserData(): callid=" + handle.getValue() + " applicationid=" + incomingCallid
                    + " trid=" + rejectCause + " data=" + sipXml);
        }

        // Softkey events the chaperone rules reject are dropped and never reach the native layer.
        if (!isChaperoneAllowedKey(sipXml))
        {
            return;
        }
        
        NativeCCAPIDeviceJni.CCAPIDevicesendXSIEvent(handle.getValue(), handle.getLineInstance(), handle.getValue(),
                incomingCallid, rejectCause, sipXml);
    }

    /**
     * Restricts actions only on a connected chaperone call. CONFERENCE is refused on a chaperone
     * conference. STOPREC is refused when getRecordInvoker() is 0. Only ENDCALL, RECORD,
     * CONFERENCE, CONFLIST, ONHOOK and CANCEL pass. With no active call, or an unknown call,
     * everything is allowed.
     */
    public boolean isChaperoneAllowedKey(String sipXml)
    {
        ObservedCallList callList = this.callList;
        CallHandle callId = ObservedCallList.getActiveCall();
                
        if(callId == null)
        {
            return true;
        }

        ObservedCall obsCall = this.callList.get(callId);

        if (obsCall != null)
        {
            if (obsCall.isChaperone())
            {                
                if (obsCall.getState() == StateHandler.CONNECTED)
                {
                    if (obsCall.isChaperoneConf())
                    {
                        if (sipXml.equalsIgnoreCase("CONFERENCE"))
                        {
                            System.out.println("Ignore CONFERENCE action for chaperone conference");
                            return false;
                        }
                    }
                    if (sipXml.equalsIgnoreCase("STOPREC"))
                    {
                        if(obsCall.getRecordInvoker() == 0)
                        {
                            return false;
                        }
                    }
                    else if (!sipXml.equalsIgnoreCase("ENDCALL")
                                && !sipXml.equalsIgnoreCase("RECORD")
                                && !sipXml.equalsIgnoreCase("CONFERENCE")
                                && !sipXml.equalsIgnoreCase("CONFLIST")
                                && !sipXml.equalsIgnoreCase("ONHOOK") 
                                && !sipXml.equalsIgnoreCase("CANCEL")) 
                    {
                        System.out.println("Ignore actions besides END_CALL/RECORD/STOP_RECORE/CONFERENCE action for chaperone call");
                        return false;
                    }
                }
            }
        }
        
        return true;
    }

    /**
     * Pushes the current addresses to the native layer. Addressing mode 0 sends IPv4 only, mode 1
     * sends IPv6 only, and mode 2 sends both with no media IP. IPv6 is wrapped in brackets, e.g.
     * "fe80::1" becomes "[fe80::1]".
     */
    private void IPUpdate()
    {
        String ipv4 = "";
        String ipv6 = "";
        String hostname = "";
        int signalVrf = 0;
        String mediaIP = "";
        int mediaIpV4 = 1;
       
        int activeInterface = ((IntegerProperty) Property.getProperty("device.settings.network.activeinterface")).getValue();
        
        int ipaddrmode = ((IntegerProperty) (propertyManager.getProperty("device.settings.config.ipaddressingmode")))
                .getValue();
        int ippreferencemode = ((IntegerProperty) (propertyManager.getProperty("device.settings.config.ippreferencemode")))
                .getValue();
        
        if (ipaddrmode == 0)
        {
            ipv4 = ((StringProperty) (propertyManager.getProperty("device.settings.network.activeipaddress"))).getValue();
            ipv6 = "";
            mediaIP = ipv4;
        } else if (ipaddrmode == 1)
        {
            ipv4 = "";
            ipv6 = ((StringProperty) (propertyManager.getProperty("device.settings.network.activeipv6address"))).getValue();
            if(ipv6 != null )
            {
                // This compares references, not contents, so an empty string that is a different
                // object still gets brackets, e.g. "[]".
                if(ipv6 != "")
                {
                    ipv6 = "[" + ipv6 + "]";
                }
            }
            mediaIP = ipv6;
        } else if (ipaddrmode == 2)
        {
            ipv4 = ((StringProperty) (propertyManager.getProperty("device.settings.network.activeipaddress"))).getValue();
            ipv6 = ((StringProperty) (propertyManager.getProperty("device.settings.network.activeipv6address"))).getValue();
            if(ipv6 != null )
            {
                if(ipv6 != "")
                {
                    ipv6 = "[" + ipv6 + "]";
                }
            }
            mediaIP = "";
        } else
        {
            TraceDefaults.tr.error(this.getClass().getName(), " ", "!!!Unexpected failure");
        }
                
        hostname = ((StringProperty) (propertyManager.getProperty("device.settings.network.hostname"))).getValue();
        
        String wiredHostname = hostname;
        String wifiHostname = "";
        
        // Interface 1 selects value 2 for both signalVrf and mediaIpV4; any other interface uses 1
        // for both.
        if(activeInterface== 1)
        {
            signalVrf = 2;
            
            
            mediaIpV4 = 2;
            wifiHostname = ((StringProperty)(propertyManager.getProperty("device.settings.wlan.network.hostname"))).getValue();
        }
        else 
        {
            signalVrf= 1;
            mediaIpV4 = 1;
            
        }
        
        int vpnConnectedInt=0;
        boolean vpnConnected = VpnStateProperty.isVpnConnected();
        
        if(vpnConnected)
        {
            vpnConnectedInt = 1;
        }
  
        debug("[IPUpdate] addrMode=" + ipaddrmode + " mediaPrefer=" + ippreferencemode + " hostIpAddr=" + ipv4 + " hostIpv6Addr=" + ipv6
        		+ " hostMediaIp=" + mediaIP + " active-interface:"  + (activeInterface==0 ? "Wired-LAN" : "WLAN") + " hostname:" + hostname
        		+ "(wired-lan-hostname:" + wiredHostname + ",wifi-hostname:" + wifiHostname + ")" 
        		+ " vpn-connected:" + vpnConnectedInt );
        
        // The wired hostname goes in both hostname slots; wifiHostname is only logged.
        NativeCCAPIDeviceJni.CCAPIDeviceIPupdate(ipv4, ipv6, hostname, signalVrf, mediaIP, hostname, mediaIpV4, vpnConnectedInt);
    }

    
    /**
     * Only one reset is requested per call: an IPv4 failure takes precedence and skips the IPv6
     * check. A stack is ignored when the addressing mode excludes it (1 = IPv6 only, 0 = IPv4
     * only) or when its state is -99.
     */
    private boolean resetIfStackInvalid(boolean ipv4Changed, boolean ipv6Changed,
            IpStacksStateProperty stacksState)
    {
        // Look for IP stack state changes on dual stack phones, and issue mgmt
        // layer reset when it changes from valid to invalid.
        boolean doReset = false;

        int ipAddrMode = ((IntegerProperty) (propertyManager.getProperty("device.settings.config.ipaddressingmode")))
                .getValue();

        if (ipv4Changed && !ipv4Valid && ipAddrMode != 1
                && stacksState.getIPv4State() != -99)
        {
            debug("ipv4 stack changed to invalid");
            mgmtSink
                    .resetRequest(IManagement.ResetType.IPV4_STACK_FAILURE_ON_DUAL_PHONE);
            doReset = true;
        } else if (ipv6Changed && !ipv6Valid && ipAddrMode != 0)
        {
            if (stacksState.getIPv6State() != -99)
            {
                debug("ipv6 stack changed to invalid");
                mgmtSink
                        .resetRequest(IManagement.ResetType.IPV6_STACK_FAILURE_ON_DUAL_PHONE);
                doReset = true;
            }

        }

        debug("resetIfStackInvalid=" + doReset + ", IpStacksStateProperty="
                + stacksState.toString());
        return doReset;
    }    
}
