package cip.sipcc;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ForwardProperty;
import cip.callagent.ManagementListenerIF;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.IConfig;
import cip.l10n.NetworkLocaleProperty;
import cip.l10n.UserLocaleProperty;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.SettingsMediator;
import cip.setg.SettingsMediatorFactory;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;

public final class SipCcAdapter extends Module implements IPropertyListener, ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF
{

    public static int ipv4StackState = -99;
    public static int ipv6StackState = -99;
    private UserLocaleProperty userLocale;
    private NetworkLocaleProperty networkLocale;
    private BooleanProperty cmChanged;
    private final BooleanProperty fullyRegistered = new BooleanProperty(false);
    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    private CcMgmtListener mgmtHandler = new CcMgmtListener();
    private ObservedCallList callList = new ObservedCallList();
    private ITimerListener.Proxy timerProxy;
    private Timer ewPowerDownTimer = Timer.NULL_TIMER;
    private boolean ewRequestPending = false;
    private int preDaisyRole;
    private IpStacksStateProperty ipStacksStateProperty;
    private boolean ipv4Valid = false;
    private boolean ipv6Valid = false;
    private IntegerProperty systemState;

    /**
     * Every branch below is checked on its own, one after another, rather than as an if-else
     * chain.
     */
    public void propertyChanged(Property property)
    {
        if(TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.tr.notice(getClass().getName(), " ", (new StringBuffer()).append("propertyChanged(): ").append(property.getName()).toString());
        String name = property.getName();
        if(name.equals("device.settings.config.callmanager.changed") || name.equals("device.settings.config.localization.userlocale") || name.equals("device.settings.config.localization.networklocale"))
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.info(getClass().getName(), " ", (new StringBuffer()).append("UserLocaleRdy=").append(userLocale.localeReady()).append(" networklocaleRdy=").append(networkLocale.localeReady()).append(" cmchanged=").append(cmChanged.getValue()).toString());
            // Call control starts only once both locales are ready and a call-manager change is
            // pending. The flag is cleared first so a later locale notification does not start it
            // again.
            if(userLocale.localeReady() && networkLocale.localeReady() && cmChanged.getValue())
            {
                cmChanged.setValue(false);
                initCallControl();
            }
        }
        if(name.equals("device.settings.network.ipstacksstate"))
        {
            IpStacksStateProperty prpLc = (IpStacksStateProperty)property;

            // Debug log.
            notice("[propertyChanged] IpStacksStateProperty changed to " +prpLc.toString());
            
            // Each previous state and validity flag is saved before being overwritten so the
            // change can be judged. The statics start at -99, so the first notification is never
            // treated as a -100 case.
            int ipv4PrvState = ipv4StackState;
            ipv4StackState = ((IpStacksStateProperty) property).getIPv4State();
            int ipv6PrvState = ipv6StackState;
            ipv6StackState = ((IpStacksStateProperty) property).getIPv6State();
            boolean ipv4TmpValid = ipv4Valid;
            ipv4Valid =  ((IpStacksStateProperty)property).isIPv4Valid();
            boolean ipv6TmpValid = ipv6Valid;
            ipv6Valid = ((IpStacksStateProperty) property).isIPv6Valid();

            // Judges out reg handling required.
            boolean isCaseRegHandlingFree = false;
            
            // A previous state of -100 on either stack means this change needs no registration
            // handling; the invalid-stack unregistration below still applies.
            if ( ipv4PrvState == -100 ||
                 ipv6PrvState == -100 )
            {
                isCaseRegHandlingFree = true;
            }
            
            // Validity flags unchanged on both stacks means only the state codes moved, so no
            // registration handling is needed.
            if (ipv4TmpValid == ipv4Valid && ipv6TmpValid == ipv6Valid)
            {
                isCaseRegHandlingFree = true;
            }

            systemState = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate");
            // Outside the online state only a factory reset with all stacks invalid is handled.
            if (systemState.getValue() != 3)
            {
            	boolean inFR = SettingsMediatorFactory.getMediator().isFactoryReset();
            	notice("[ip-stack changed] system-state:"+systemState.getValue()+", is factory-resetting?"+inFR);
            	if (inFR && !prpLc.isIPv4Valid() && !prpLc.isIPv6Valid())
            	{
            		notice("[ip-stack changed] all-ip-stack changed to invalid, to stop sipcc-service on factory-reset");
            		mgmtHandler.ipInvalid();
            	}
            }
            else
            {
                // Stays -1 when the registered-stack property does not exist; it is used only for
                // the trace line.
                int registed_ipstack = -1;
                if (Property.propertyExists("device.settings.network.registered.ipstack"))
                {
                    registed_ipstack = ((IntegerProperty) Property
                            .getProperty("device.settings.network.registered.ipstack")).getValue();
                }
                TraceDefaults.tr.info(getClass().getName(), " ", name+"=" + ((IpStacksStateProperty) property).toString() + ",registered-ip-stack:"
    					+ IPPreferenceModeProperty.preferModeToString(registed_ipstack,false));

                // Clear the duplicated IPv6 address set by the infrastructure.
                if (this.ipStacksStateProperty.getIPv6State() == 200)
                {
                	StringProperty dupCleaner = null;
                	
                	// Mediator mode 3 selects the wired IPv6 address and mode 4 the wireless one;
                	// any other mode leaves dupCleaner null and nothing is cleared.
                	if (SettingsMediatorFactory.getMediator().ignoreUIUpdateFromInfra() == 3)
                	{
                    	debug("to clear duplicated Wired-IPv6 address");
                		dupCleaner = (StringProperty)Property.getProperty("device.settings.network.ipv6hostipaddress");
                	}
                	else if (SettingsMediatorFactory.getMediator().ignoreUIUpdateFromInfra() == 4)
                	{
                    	debug("to clear duplicated Wireless-IPv6 address");
                		dupCleaner = (StringProperty)Property.getProperty("device.settings.wlan.network.ipv6hostipaddress");
                	}
                    if (dupCleaner != null)
                    {
                    	SettingsMediator sm = SettingsMediatorFactory.getMediator();
                    	// The mediator flag is reset before "::" is written, so this write is not
                    	// ignored like other infrastructure updates.
                    	sm.dontIgnoreUIUpdateFromInfra();
                    	dupCleaner.setValue("::");
                    }
                }
                
                // check if all ip stack are invalid and unregister
                if (!((IpStacksStateProperty) property).isIPv4Valid() 
                		&& !((IpStacksStateProperty) property).isIPv6Valid()) 
                {
                    mgmtHandler.ipInvalid();
                }
                else if ( !isCaseRegHandlingFree )
                {
                    // Only reached when at least one stack is still valid, the previous state of
                    // neither stack was -100, and a stack's validity flag changed since the last
                    // notification.
                    if (!resetIfStackInvalid(ipv4TmpValid, ipv6TmpValid, (IpStacksStateProperty)property))
                    {
                        // Do nothing.
                    }
                }
            }
        }
        if(name.equals("device.settings.network.activeipaddress") || name.equals("device.settings.network.activeipv6address"))
            IPUpdate();
        if(DeviceNetworkCapabilities.supportsDaisy() && name.equals("device.daisy.role0"))
        {
            // A daisy role of 2 while fully registered forces unregistration. Going from 2 back to
            // 0 while not registered re-downloads the CTL files instead.
            if(fullyRegistered.getValue() && ((IntegerProperty)property).getValue() == 2)
            {
                TraceDefaults.tr.error("", "", "--- SipccAdapter detect role change to slave, will fork unregister!!!");
                mgmtHandler.ipInvalid();
            } else
            if(!fullyRegistered.getValue() && preDaisyRole == 2 && ((IntegerProperty)property).getValue() == 0)
            {
                TraceDefaults.tr.error("", "", "----Detect role changed back to DAISY_NONE, re-download the ctl files");
                ((IConfig)SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateCtlFile();
            }
            // The new role is saved after every role notification so the next one can tell which
            // transition occurred.
            preDaisyRole = ((IntegerProperty)property).getValue();
        }
        if(name.equals("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable"))
        {
            mgmtHandler.updateLclCfwdStatus();
        }
        // ForwardProperty line 1 is the primary line, so its changes refresh the idle prompt.
        if(name.equals(ForwardProperty.createPropertyName(1)))
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(getClass().getName(), " ", "prime line ForwardPropery changed..");
            mgmtHandler.showIdlePrompt();
        }
        if(name.equals("device.settings.config.sipprofile.local.mwistatus") || name.equals("device.settings.config.sipprofile.local.mwicount"))
        {
            // Both MWI property names are cast to ByteArrayProperty, so they must be registered as
            // that type.
            byte mwistat[] = ((ByteArrayProperty)property).getValue();
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(getClass().getName(), " ", (new StringBuffer()).append("MWI status property changed..mwistat mask=").append(mwistat).toString());
            mgmtHandler.updateMwiStatus();
            mgmtHandler.showIdlePrompt();
        }
        if(name.equals("device.status.lastresetcause2"))
        {
            int lastResetCause = JPlatUi.getLastResetCause();
            int unregReason = JPlatUi.getUnRegReasonFromResetCause(lastResetCause);
            debug((new StringBuffer()).append("last reset cause property changed to ").append(lastResetCause).append("; unregReason = ").append(unregReason).toString());
            // A zero unregistration reason is not forwarded, so whatever reason was set earlier
            // stays in place.
            if(unregReason != 0)
                JPlatUi.setUnregReason(unregReason);
            // Reset cause 1223 sends a power-save request and starts a one-shot 2000 ms timer,
            // which flags that a request is pending.
            if(lastResetCause == 1223)
            {
                mgmtHandler.powerSaveRequest();
                ewPowerDownTimer = new Timer(timerProxy, 2000L, 1, "EWPowerDownPendingTimer");
                ewRequestPending = true;
            }
        }
        if(name.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(getClass().getName(), " ", "DND control property changed...");
            mgmtHandler.showIdlePrompt();
            mgmtHandler.showHomeKeySet();
        }
        // start media port.
        if (name.equals("device.settings.config.sipprofile.startmediaport")) 
        {
            mgmtHandler.updateStartMediaPort();
        }
        // stop media port.
        if (name.equals("device.settings.config.sipprofile.stopmediaport")) 
        {
            mgmtHandler.updateEndMediaPort();
        }
        if(name.equals("device.settings.mediamanager.capabilities") && TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(getClass().getName(), " ", "MediaCapabilities property changed..");
        // A pending feature-key file is applied only when the call count changes and no calls
        // remain, so key changes never happen mid-call.
        if(name.equals("device.callagent.callcount") && skHandler.isProcessSKFileAndApllyPending() && ObservedCallList.isEmpty())
            skHandler.processSKFileAndAplly();
        if(name.equals("device.preferences.video.videothroughcomputer"))
        {
            int devid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(devid);
            // The native device-info handle is released after use; the preferred video source is
            // set to 1 when the property is true and 0 otherwise.
            NativeCCAPIDeviceJni.CCAPIDevicesetPreferredVideoSource(deviceInfo, ((BooleanProperty)property).getValue() ? 1 : 0);
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
        }
    }

    public void propertyAdded(Property property)
    {
        if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(getClass().getName(), " ", (new StringBuffer()).append("propertyAdded: ").append(property.getName()).toString());
    }

    public void propertyRemoved(Property property)
    {
    }

}
