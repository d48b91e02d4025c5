/*
 * Decides which network, WLAN, hotspot and VPN settings the user may edit, checks each entered
 * value, and checks each settings page as a whole before it is saved. Menus call isEditable and
 * canBeEditable to grey out items, isValid for each new value, then validated, and canCommit when
 * a page is saved. After that come computeDhcpOption and then settingsSaved, or settingsReverted
 * if the page is abandoned. Edited values live as provisional values on properties until
 * committed, so most checks read the provisional value first and fall back to the committed one.
 * Subclasses add their own settings through the abstract on* hooks, which the final methods call
 * last. Two static flags are shared by all instances; canCommit sets them and isValid reads them,
 * so that updates reported by the network stack while a static address change is pending get
 * rejected.
 */
package cip.setg;

import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.IConfig;
import cip.cfg.SipConfig;
import cip.edge.EdgeUtilities;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.ValidatorIF;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IUpgradeService;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.vpn.VpnLoginModel;
import cip.vpn.VpnStateProperty;
import cip.wlan.WlanProvider;
import cip.wlan.WlanSSIDListModel;

import java.util.HashMap;

/**
 * Business logic and validation for the CIP user settings menus
 */
public abstract class SettingsMediator implements ValidatorIF
{
    private boolean isModified = false;

    /**
     * Key numbers passed to canCommitWlanWepKeys; 1 to 4 select device.settings.wlan.wepkey1 to
     * wepkey4 in turn.
     */
    private int WEP_KEY1_TYPE = 1;
    private int WEP_KEY2_TYPE = 2;
    private int WEP_KEY3_TYPE = 3;
    private int WEP_KEY4_TYPE = 4;
    
    /**
     * Set to true by factory() before the subclass hook and the reset request run, so that erase()
     * and eraseCTL() skip their messages and DHCP or reset requests during a factory reset.
     * Nothing in this class sets it back to false.
     */
    boolean isFactoryReset = false;
    
    public boolean isFactoryReset()
    {
        return isFactoryReset;
    }
    /**
     * Looked up by initialize(), not by the constructor; both stay null until initialize() runs,
     * so anActiveCallIsUnderway, isEditable and isErasable need initialize() to have been called
     * first.
     */
    private IntegerProperty activeCallCount;
    private BooleanProperty callPreservationIsActive;
    /**
     * Fetched from SystemManager in the constructor; erase() and eraseCTL() use it to erase the
     * trust lists and to change the EMCC status.
     */
    private ISecurity security;
    /**
     * Fetched in the constructor; anUpgradeIsUnderway asks it whether a download is in progress,
     * which locks most settings in isEditable.
     */
    private IUpgradeService upgradeService;
    /**
     * Values for ignoreUIUpdateFromInfra. canCommit sets the IPv6 values for the IPv6 pages when
     * DHCPv6 is off, and isIPv6AddressValid then rejects host address values for that interface.
     */
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE                  = 0;
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV4_ADDRESS           = 1;
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV4_ADDRESS        = 2;
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV6_ADDRESS           = 3;
    public static final int IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV6_ADDRESS        = 4;
    /**
     * Static, so one value is shared by every instance. canCommit resets it to DONT_IGNORE at the
     * start of each call, whatever the page, before it may set it again.
     */
    private static int ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;

    /**
     * Values for ignoreDhcpUpdateFromInfra; the WLAN IPv4 page sets the second one when its DHCP
     * flag is being changed.
     */
    public static final int IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE = 0;
	public static final int IGNORE_DHCP_UPDATE_FROM_INFRA_WIRELESS_IPV4_DHCP_ENABLED = 1;
    /**
     * Static and shared like ignoreUIUpdateFromInfra. While it holds WIRELESS_IPV4_DHCP_ENABLED,
     * isValid returns false for every value of device.settings.wlan.network.dhcpenabled, without
     * setting a validate error.
     */
    private static int ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;
   
    /**
     * True only while settingsSaved is sending the DHCP request. It is set just before the mode
     * switch and the dhcpRequest call, and cleared right after, so a reader sees true only from
     * inside that call or if it throws.
     */
    private boolean pendingOnSettingsSaved = false;
    /**
     * Set to true by settingsSaved when a save switches a single-stack mode to dual stack;
     * settingsSaved clears it at its start, and erase("Network") clears it too.
     */
    private boolean transition2DualStackAfterSaveSettings = false;
    /**
     * Written by computeDhcpOption and read by settingsSaved, so computeDhcpOption must run for
     * the page before settingsSaved. NA means no DHCP request is sent when the page is saved.
     */
    ResetService.DhcpOptions dhcpoOption = ResetService.DhcpOptions.NA;
    
    // internal states
    private boolean tftpv41ChangingFromUI = false;
    /**
     * Eight per-property flags, one for each IPv4 and IPv6 TFTP address on the wired and WLAN
     * interfaces. They are set, cleared and queried only through the three methods below, by full
     * property name.
     */
    private boolean tftpv42ChangingFromUI = false;
    private boolean tftpv61ChangingFromUI = false;
    private boolean tftpv62ChangingFromUI = false;
    
    private boolean wtftpv41ChangingFromUI = false;
    private boolean wtftpv42ChangingFromUI = false;
    private boolean wtftpv61ChangingFromUI = false;
    private boolean wtftpv62ChangingFromUI = false;
    
    private static final boolean FORCE_DEBUG=true;
	/**
	 * Maps a page name to a Boolean that says whether that page holds unsaved changes. It is
	 * filled by modified() and read by isModified(); canCommit uses it to decide whether to commit
	 * grouped fields.
	 */
	private final HashMap modifiedMap = new HashMap();
    
    public boolean isPendingOnSettingsSaved()
    {
    	return pendingOnSettingsSaved;
    }
    
    public boolean isTransition2DualStackAfterSaveSettings()
    {
    	return transition2DualStackAfterSaveSettings;
    }
    
    public void setTransition2DualStackAfterSaveSettings(boolean transited)
    {
    	transition2DualStackAfterSaveSettings = transited;
    }
    
	/**
	 * Returns the flag for one of the eight TFTP address property names. Any other name, including
	 * null, gives false, because "literal".equals(null) is false.
	 */
	public boolean isTftpChangingFromUI(String propname)
	{
		if ("device.settings.network.tftpaddress1".equals(propname)) {
			return tftpv41ChangingFromUI;
		}
		else if ("device.settings.network.tftpaddress2".equals(propname)) {
			return tftpv42ChangingFromUI;
		}
		else if ("device.settings.wlan.network.tftpaddress1".equals(propname)) {
			return wtftpv41ChangingFromUI;
		}
		else if ("device.settings.wlan.network.tftpaddress2".equals(propname)) {
			return wtftpv42ChangingFromUI;
		} 
		else if ("device.settings.network.ipv6tftpaddress1".equals(propname)) {
			return tftpv61ChangingFromUI;
		}
		else if ("device.settings.network.ipv6tftpaddress2".equals(propname)) {
			return tftpv62ChangingFromUI;
		}
		else if ("device.settings.wlan.network.ipv6tftpaddress1".equals(propname)) {
			return wtftpv61ChangingFromUI;
		}
		else if ("device.settings.wlan.network.ipv6tftpaddress2".equals(propname)) {
			return wtftpv62ChangingFromUI;
		} 
		return false;
    }
	/**
	 * Sets the flag for the named TFTP address property; an unknown name changes nothing. The flag
	 * stays set until resetTftpChangingFromUI is called with the same name.
	 */
	public void tftpChangingFromUI(String propname)
	{
		if ("device.settings.network.tftpaddress1".equals(propname)) {
			tftpv41ChangingFromUI = true;
		}
		else if ("device.settings.network.tftpaddress2".equals(propname)) {
			tftpv42ChangingFromUI = true;
		}
		else if ("device.settings.wlan.network.tftpaddress1".equals(propname)) {
			wtftpv41ChangingFromUI = true;
		}
		else if ("device.settings.wlan.network.tftpaddress2".equals(propname)) {
			wtftpv42ChangingFromUI = true;
		}
		else if ("device.settings.network.ipv6tftpaddress1".equals(propname)) {
			tftpv61ChangingFromUI = true;
		}
		else if ("device.settings.network.ipv6tftpaddress2".equals(propname)) {
			tftpv62ChangingFromUI = true;
		}
		else if ("device.settings.wlan.network.ipv6tftpaddress1".equals(propname)) {
			wtftpv61ChangingFromUI = true;
		}
		else if ("device.settings.wlan.network.ipv6tftpaddress2".equals(propname)) {
			wtftpv62ChangingFromUI = true;
		}
	}
	/**
	 * Clears the flag set by tftpChangingFromUI for the same name; an unknown name changes
	 * nothing.
	 */
	public void resetTftpChangingFromUI(String propname)
	{
		if ("device.settings.network.tftpaddress1".equals(propname)) {
			tftpv41ChangingFromUI = false;
		}
		else if ("device.settings.network.tftpaddress2".equals(propname)) {
			tftpv42ChangingFromUI = false;
		}
		else if ("device.settings.wlan.network.tftpaddress1".equals(propname)) {
			wtftpv41ChangingFromUI = false;
		}
		else if ("device.settings.wlan.network.tftpaddress2".equals(propname)) {
			wtftpv42ChangingFromUI = false;
		}
		else if ("device.settings.network.ipv6tftpaddress1".equals(propname)) {
			tftpv61ChangingFromUI = false;
		}
		else if ("device.settings.network.ipv6tftpaddress2".equals(propname)) {
			tftpv62ChangingFromUI = false;
		}
		else if ("device.settings.wlan.network.ipv6tftpaddress1".equals(propname)) {
			wtftpv61ChangingFromUI = false;
		}
		else if ("device.settings.wlan.network.ipv6tftpaddress2".equals(propname)) {
			wtftpv62ChangingFromUI = false;
		}
	}
    /**
     * Constructor for this SettingsMediator
     */
    protected SettingsMediator()
    {
        // Both services are resolved once, at construction, through SystemManager. If either
        // service is not registered, the chained getInterface call fails here and not later.
        security = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        upgradeService = (IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
    }
    
    /**
     * Looks up the call state properties; call before the menus are opened.
     */
    public final void initialize()
    {
        // The casts assume these properties are an IntegerProperty and a BooleanProperty. The
        // references are kept, so later checks read live values without looking them up again.
        activeCallCount = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
        callPreservationIsActive = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
    }
    
    /**
     * Called when the menus are disposed
     */
    final void dispose()
    {
    }

    
    /**
     * Lets other code see whether a pending IPv6 address change made in the UI should win over an
     * update reported by the stack.
     */
    public static int ignoreUIUpdateFromInfra()
    {
    	return ignoreUIUpdateFromInfra;
    }
    /**
     * Clears the UI-update flag without waiting for the next canCommit call.
     */
    public static void dontIgnoreUIUpdateFromInfra()
    {
    	ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;
    }
  
    /**
     * Reports the shared DHCP flag that isValid checks for the WLAN DHCP-enabled property.
     */
    public static int ignoreDhcpUpdateFromInfra()
    {
        return ignoreDhcpUpdateFromInfra;
    }
    /**
     * Clears the DHCP flag, so isValid accepts WLAN DHCP-enabled values again.
     */
    public static void dontIgnoreDhcpUpdateFromInfra()
    {
        ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;
    }
    
    /**
     * Names the settings that stay editable during a call or an upgrade; isEditable skips its call
     * and upgrade lock for these two names only.
     */
    public final boolean letFeatureCheckEditable(String propertyName)
    {
        if (propertyName.equals("device.vpn.username") ||
            propertyName.equals("device.passwd"))
        {
        	return true;	// editable
        } 
        
        return false;	// not-editable
    }
    
    /**
     * Editability rules for WLAN and hotspot settings, reached only when isEditable has no rule of
     * its own for the name. Each flag it reads prefers the provisional (unsaved) value, so editing
     * one item, such as turning DHCP off, at once changes which other items on the same page are
     * editable. Names not matched return false.
     */
    private boolean isEditableForWlan(String propertyName)
    {
        BooleanProperty wlanDhcpEnabledProperty = null;
        BooleanProperty wlanIpv6DhcpEnabledProperty = null;
        IntegerProperty hotspotStatusProperty = null;
        HotspotAuthConfigProperty hotspotauthProperty = null;
        BooleanProperty hotspotOnOffProperty = null;
        BooleanProperty wlanOnOffProperty = null;
        boolean wlanDhcpEnabled = false;
        boolean wlanIpv6DhcpEnabled = false;
        boolean vpnConnected = false;
        IntegerProperty wlanAdminVlanProperty = null;
        boolean hotspotOnOff = false;
        boolean wlanOnOff = false;
        int ipAddressingModeIs = 0;
        BooleanProperty wlanAlternateTftpProperty = null;
        boolean wlanAlternateTftp = false;
        BooleanProperty wlanIpv6AlternateTftpProperty = null;
        boolean wlanIpv6AlternateTftp = false;
        
        // Each read below uses the same pattern: use the provisional value if one is pending, or
        // else the committed value. A missing property would make the cast or the call fail, since
        // getProperty results are not checked for null.
        wlanAlternateTftpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.alternatetftp");
        if (wlanAlternateTftpProperty.getProvisionalIF().hasProvisionalValue())
            wlanAlternateTftp = ((Boolean)wlanAlternateTftpProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
        else
        	wlanAlternateTftp = wlanAlternateTftpProperty.getValue();
        
        wlanIpv6AlternateTftpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.wlan.ipv6alternatetftp");
        if (wlanIpv6AlternateTftpProperty.getProvisionalIF().hasProvisionalValue())
            wlanIpv6AlternateTftp = ((Boolean)wlanIpv6AlternateTftpProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
        else
        	wlanIpv6AlternateTftp = wlanIpv6AlternateTftpProperty.getValue();
        
        wlanDhcpEnabledProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpenabled");
        if (wlanDhcpEnabledProperty.getProvisionalIF().hasProvisionalValue())
            wlanDhcpEnabled = ((Boolean)wlanDhcpEnabledProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
        else
        	wlanDhcpEnabled = wlanDhcpEnabledProperty.getValue();
        
        wlanIpv6DhcpEnabledProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dhcpenabled");
        if (wlanIpv6DhcpEnabledProperty.getProvisionalIF().hasProvisionalValue())
        	wlanIpv6DhcpEnabled = ((Boolean)wlanIpv6DhcpEnabledProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
        else
        	wlanIpv6DhcpEnabled = wlanIpv6DhcpEnabledProperty.getValue();
        
        wlanOnOffProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff");
        if (wlanOnOffProperty.getProvisionalIF().hasProvisionalValue())
            wlanOnOff = ((Boolean)wlanOnOffProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
        else
            wlanOnOff = wlanOnOffProperty.getValue();
        
        hotspotOnOffProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.onoff");
        if (hotspotOnOffProperty.getProvisionalIF().hasProvisionalValue())
            hotspotOnOff = ((Boolean)hotspotOnOffProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
        else
            hotspotOnOff = hotspotOnOffProperty.getValue();
        
        hotspotauthProperty = (HotspotAuthConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.auth");
        
        hotspotStatusProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.status");
        
        // 0: IPv4 only, 1: IPv6 only, 2: dual stack
        ipAddressingModeIs = ((IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode")).getValue();
        // A connected VPN locks the WLAN address fields and the DHCP switches below, but not the
        // TFTP fields.
        vpnConnected = VpnStateProperty.isVpnConnected();
        
        // The current SSID is read only; editability is checked here only to decide whether the
        // item is active.
        if ( propertyName.equals("device.settings.wlan.currentssid"))
        {
        	// While the SSID scan window is open the item is not editable. Otherwise it is
        	// editable when an SSID is set, or when the active interface value is 1.
        	if(!WlanSSIDListModel.isSSIDScanWindowOpened()){//scanning,not editable
        		StringProperty currentSSID = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.currentssid"));
        		if(!currentSSID.getValue().equals(""))
        			return true;
        		else{
        			IntegerProperty activeInterface = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.activeinterface"));
        			if (activeInterface.getValue() == 1)
        				return true;
        			else
        				return false;
        		}
        	}
        	else{
        		return false;
        	}
        }
        else if ( propertyName.equals("device.settings.wlan.onoff"))
        {
            // The WLAN on/off switch is always editable here, even while WLAN is off, because it
            // is the way to turn WLAN back on.
            return true;
        } 
        else if ( propertyName.equals("device.settings.wlan.username") ||
            propertyName.equals("device.settings.wlan.passwd") ||
            propertyName.equals("device.settings.wlan.wepkey1") ||
            propertyName.equals("device.settings.wlan.wepkey2") ||
            propertyName.equals("device.settings.wlan.wepkey3") ||
            propertyName.equals("device.settings.wlan.wepkey4") ||
            propertyName.equals("device.settings.wlan.keystyle") ||
            propertyName.equals("device.settings.wlan.wepkey1length") ||
            propertyName.equals("device.settings.wlan.wepkey2length") ||
            propertyName.equals("device.settings.wlan.wepkey3length") ||
            propertyName.equals("device.settings.wlan.wepkey4length") ||
            propertyName.equals("device.settings.wlan.passphrase") ||
            propertyName.equals("device.settings.wlan.keyindex") ||
            propertyName.equals("device.settings.wlan.signin") ||
            propertyName.equals("device.settings.wlan.clientcerttype"))
        {
            // Security credentials and WEP key items can be edited only while WLAN is on, using
            // the provisional value of the switch. Turning WLAN off in the menu at once disables
            // these items before the save.
            if(wlanOnOff)
            	return true;
            else
            	return false;
        }

        else if ( propertyName.equals("device.settings.wlan.ssid"))
        {
    		// Editing also depends on WlanProvider permitting SSID changes, so the platform can
    		// lock the SSID even with WLAN on.
    		if(wlanOnOff && WlanProvider.enableSSIDChange())
            	return true;
            else
            	return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.securitymode"))
        {
    		    if(wlanOnOff&& WlanProvider.enableSecurityModeItem() )
    	            return true;
    	        else
    	            return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.80211mode"))
        {
        	if(wlanOnOff && WlanProvider.enable80211ModeChange())
            	return true;
            else
            	return false;
        }

        else if ( (hotspotStatusProperty.getValue() == 20) || (hotspotStatusProperty.getValue() == 21))
        {
            // The hotspot status check sits after the WLAN switch, SSID, security and radio items,
            // so a status of 20 or 21 does not affect those. It does make every hotspot item and
            // every WLAN network item tested below non-editable.
            return false;
        } 
        else if ( propertyName.equals("device.settings.hotspot.onoff") ||
            propertyName.equals("device.settings.hotspot.ssid") ||
            propertyName.equals("device.settings.hotspot.band") ||
            propertyName.equals("device.settings.hotspot.auth") )
        {
            // These four hotspot items are editable whenever the status check above passed, with
            // no dependency on WLAN being on.
            return true;
        } 
        else if ( propertyName.equals("device.settings.hotspot.passphrase") &&
                hotspotauthProperty.isAuthPSK() )
        {
            return true;
        } 
        else if ( propertyName.equals("device.settings.hotspot.wepkey") &&
                hotspotauthProperty.isAuthWEP() )
        {
            return true;
        } 
        else if ( propertyName.equals("device.settings.hotspot.authserveraddr") ||
                propertyName.equals("device.settings.hotspot.authserverport") ||
                propertyName.equals("device.settings.hotspot.authserversharedsecret"))
        {
            // The auth server address, port and shared secret are editable only for the EAP-FAST
            // and PEAP-MS auth types; for PSK, WEP or other types they are locked.
            if (hotspotauthProperty.isAuthEAPFAST() ||
                hotspotauthProperty.isAuthPEAPMS())
            {
                return true;
            } 
            else
            {
                return false;
            }
        } 
        else if ( propertyName.equals("device.settings.wlan.network.domainname"))
        {
			// The domain name is editable only when DHCP is off for every stack in use. For
			// example, mode 2 (dual stack) with DHCPv4 off but DHCPv6 on gives false, while mode 0
			// with DHCPv4 off gives true whatever DHCPv6 says.
			if(wlanOnOff && (!vpnConnected)) {
				if ((ipAddressingModeIs == 0 && !wlanDhcpEnabled) ||
					(ipAddressingModeIs == 1 && !wlanIpv6DhcpEnabled) ||
					(ipAddressingModeIs == 2 && !wlanDhcpEnabled && !wlanIpv6DhcpEnabled)) {        		 
					return true;
				}
            	else
            		return false;
			}
			else {
				return false;
			}
        } 
        else if ( propertyName.equals("device.settings.wlan.network.hostipaddress"))
        {
			// A static WLAN IPv4 address is editable only with WLAN on, DHCPv4 off and no VPN; the
			// same test guards the mask, gateways and DNS servers below.
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
        		else
        			return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.subnetmask"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
	        	else
        			return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.tftpaddress1"))
        {
        	// A TFTP server can be typed in when DHCP does not supply it (DHCP off) or when
        	// alternate TFTP overrides the DHCP value.
        	if (wlanOnOff && ((!wlanDhcpEnabled) || wlanAlternateTftp))
        		return true;
        	else
        		return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.tftpaddress2"))
        {
        	if (wlanOnOff && ((!wlanDhcpEnabled) || wlanAlternateTftp))
        		return true;
        	else
        		return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.defaultgateway1"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
				else
					return false;        } 
        else if ( propertyName.equals("device.settings.wlan.network.defaultgateway2"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
				else
					return false;        } 
        else if ( propertyName.equals("device.settings.wlan.network.defaultgateway3"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
				else
					return false;        } 
        else if ( propertyName.equals("device.settings.wlan.network.defaultgateway4"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
				else
					return false;        } 
        else if ( propertyName.equals("device.settings.wlan.network.defaultgateway5"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
				else
					return false;        } 
        else if ( propertyName.equals("device.settings.wlan.network.dnsserver1"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
			else
				return false;        } 
        else if ( propertyName.equals("device.settings.wlan.network.dnsserver2"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
			else
				return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.dnsserver3"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
			else
				return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.dnsserver4"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
				else
					return false;        } 
        else if ( propertyName.equals("device.settings.wlan.network.dnsserver5"))
        {
			if(wlanOnOff && (!wlanDhcpEnabled) && (!vpnConnected))
				return true;
				else
					return false;        } 
        else if ( propertyName.equals("device.settings.wlan.network.opvlan"))
        {
            // The operational VLAN is always shown but never editable on the WLAN page.
            return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.adminvlan"))
        {
        		return true;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.pcvlan"))
        {
	        	// The PC VLAN is editable only while the admin VLAN, provisional first, lies in 0
	        	// to 4094. validated() pairs with this: an admin VLAN outside that range forces
	        	// the PC VLAN to 4095, and this branch then locks it.
	        	wlanAdminVlanProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.adminvlan");
	        	int adminVlan = 0;
	        	if (!wlanAdminVlanProperty.getProvisionalIF().hasProvisionalValue()) {
	        		adminVlan = wlanAdminVlanProperty.getValue();
	        	} else {
	        		adminVlan = ((Integer)wlanAdminVlanProperty.getProvisionalIF().getProvisionalValue()).intValue();
	        	}
		        if ((adminVlan >= 0) && (adminVlan <= 4094))
		        	return true;
        		else
        			return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.dhcpenabled"))
        {
			if(wlanOnOff && (!vpnConnected))
				return true;
        		else
        			return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.dhcpaddressreleased"))
        {
			// Releasing the DHCPv4 address needs DHCPv4 on and a mode other than 1 (IPv6 only), so
			// a release is never offered for a stack that is not in use.
			if(wlanOnOff && wlanDhcpEnabled && 
			   (ipAddressingModeIs != 1) && (!vpnConnected))
				return true;
        		else
        			return false;
        } 
        else if ( propertyName.equals("device.settings.wlan.network.alternatetftp"))
        {
        	// Alternate TFTP only makes sense when DHCP would otherwise supply the TFTP server, so
        	// it needs WLAN DHCP on.
        	if (wlanOnOff && wlanDhcpEnabled)
        		return true;
        	else
        		return false;
        } 
	    else if ( propertyName.equals("device.settings.wlan.network.ipv6dhcpenabled"))
	    {
	    	if(wlanOnOff && (!vpnConnected))
	    		return true;
			else
				return false;
	    }
		else if ( propertyName.equals("device.settings.network.wlan.ipv6dhcpaddressreleased"))
		{
	    	// The mirror of the IPv4 release rule: DHCPv6 must be on and the mode other than 0
	    	// (IPv4 only).
	    	if(wlanOnOff && wlanIpv6DhcpEnabled && 
	    	   (ipAddressingModeIs != 0) && (!vpnConnected))
	    		return true;
			else
				return false;
		}
	    else if ( propertyName.equals("device.settings.wlan.network.ipv6hostipaddress"))
	    {
	    	// Static IPv6 items on the WLAN page (address, prefix length, gateway, DNS) need WLAN
	    	// on, DHCPv6 off and no VPN.
	    	if(wlanOnOff && (!wlanIpv6DhcpEnabled) && (!vpnConnected))
	    		return true;
			else
				return false;
	    }
	    else if ( propertyName.equals("device.settings.wlan.network.ipv6prefixlength"))
	    {
	    	if(wlanOnOff && (!wlanIpv6DhcpEnabled) && (!vpnConnected))
	    		return true;
			else
				return false;
	    }
	    else if ( propertyName.equals("device.settings.wlan.network.ipv6defaultgateway1"))
	    {
	    	if(wlanOnOff && (!wlanIpv6DhcpEnabled) && (!vpnConnected))
	    		return true;
			else
				return false;
	    }
	    else if ( propertyName.equals("device.settings.wlan.network.ipv6dnsserver1"))
	    {
	    	if(wlanOnOff && (!wlanIpv6DhcpEnabled) && (!vpnConnected))
	    		return true;
			else
				return false;
	    }
	    else if ( propertyName.equals("device.settings.wlan.network.ipv6dnsserver2"))
	    {
	    	if(wlanOnOff && (!wlanIpv6DhcpEnabled) && (!vpnConnected))
	    		return true;
			else
				return false;
	    }
		else if ( propertyName.equals("device.settings.network.wlan.ipv6alternatetftp"))
		{
        	// The IPv6 counterpart of the IPv4 alternate TFTP rule, keyed on WLAN DHCPv6.
        	if (wlanOnOff && wlanIpv6DhcpEnabled)
        		return true;
        	else
        		return false;
		}
		else if ( propertyName.equals("device.settings.wlan.network.ipv6tftpaddress1"))
		{
        	// IPv6 TFTP servers follow the IPv4 rule: editable with DHCPv6 off or with IPv6
        	// alternate TFTP on.
        	if (wlanOnOff && ((!wlanIpv6DhcpEnabled) || wlanIpv6AlternateTftp))
        		return true;
        	else
        		return false;
		}
		else if ( propertyName.equals("device.settings.wlan.network.ipv6tftpaddress2"))
		{
        	if (wlanOnOff && ((!wlanIpv6DhcpEnabled) || wlanIpv6AlternateTftp))
        		return true;
        	else
        		return false;
		}
		// Any name not matched above, including names that belong to subclass pages, is reported
		// as not editable.
		return false; // not editable
	}
    
	/**
	 * Decides whether a setting may be edited right now. A global lock comes first, then the wired
	 * network and VPN rules read from provisional-first values, and any name without a wired rule
	 * falls through to isEditableForWlan. Every branch returns, so nothing after the chain runs
	 * for a matched name.
	 */
	public final boolean isEditable(String propertyName)
    {
		// nothing but the VPN user name and password can be edited
		// during a call or an upgrade
		if (!letFeatureCheckEditable(propertyName)) {
	        // For example, with a call count of 1, device.settings.network.hostipaddress returns
	        // false here, while device.vpn.username skips this lock and goes on to its own rule
	        // below.
	        if (anActiveCallIsUnderway() || anUpgradeIsUnderway())
	        {
				return false;
			} 
		}
		IntegerProperty wlanAdminVlanProperty = null;
		BooleanProperty dhcpEnabledProperty = null;
		BooleanProperty ipv6DhcpEnabledProperty = null;
		boolean dhcpEnabled = false;
		boolean ipv6DhcpEnabled = false;
		boolean vpnConnected = false;
		BooleanProperty alternateTftpProperty = null;
        boolean alternateTftp = false;
        BooleanProperty ipv6AlternateTftpProperty = null;
        boolean ipv6AlternateTftp = false;
        IPAddressingModeProperty ipAddressingModeProperty = null;
        int ipAddressingModeIs = 0;
		// The flags below are read before the name is matched, so each call looks up several
		// properties even for names that need none of them.
		alternateTftpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.alternatetftp");
        if (alternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
        	alternateTftp = ((Boolean)alternateTftpProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
        } else {
        	alternateTftp = alternateTftpProperty.getValue();
        }
		dhcpEnabledProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpenabled");
		if (dhcpEnabledProperty.getProvisionalIF().hasProvisionalValue()) {
			dhcpEnabled = ((Boolean)dhcpEnabledProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
		} else {
			dhcpEnabled = dhcpEnabledProperty.getValue();
		}
		vpnConnected = VpnStateProperty.isVpnConnected();
        ipv6AlternateTftpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6alternatetftp");
        if (ipv6AlternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
        	ipv6AlternateTftp = ((Boolean)ipv6AlternateTftpProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
        } else {
        	ipv6AlternateTftp = ipv6AlternateTftpProperty.getValue();
        }

		ipv6DhcpEnabledProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");
		if (ipv6DhcpEnabledProperty.getProvisionalIF().hasProvisionalValue()) {
			ipv6DhcpEnabled = ((Boolean)ipv6DhcpEnabledProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
		} else {
			ipv6DhcpEnabled = ipv6DhcpEnabledProperty.getValue();
		}
        // 0: IPv4 only, 1: IPv6 only, 2: dual stack
        ipAddressingModeProperty = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        // The mode value drives the domain name and the address-release rules below.
        ipAddressingModeIs = ipAddressingModeProperty.getValue();
		
		if(propertyName.equals("device.settings.network.domainname"))
        {
			// The same all-stacks rule as on the WLAN page: the domain name can be typed only when
			// no DHCP in use could supply it, and no VPN is connected.
			if((!vpnConnected) && 
       		   ((ipAddressingModeIs == 0 && !dhcpEnabled) ||
       		    (ipAddressingModeIs == 1 && !ipv6DhcpEnabled) ||
       		    (ipAddressingModeIs == 2 && !dhcpEnabled && !ipv6DhcpEnabled))) {        		 
				return true;
        	}
        	else
        		return false;
        } 
		else if(propertyName.equals("device.settings.network.hostipaddress"))
		{
			if((!dhcpEnabled) && (!vpnConnected))
				return true;
        	else
        		return false;
		}
		else if(propertyName.equals("device.settings.network.subnetmask"))
		{
			if((!dhcpEnabled) && (!vpnConnected))
				return true;
        	else
        		return false;
		}
		else if(propertyName.equals("device.settings.network.tftpaddress1"))
		{
			// Written as the inverse: the TFTP server is locked only when DHCP supplies it and
			// alternate TFTP is off. Unlike the address fields, the VPN state is not checked.
			if (dhcpEnabled && (!alternateTftp))
				return false;
			else
				return true;
		}
		else if(propertyName.equals("device.settings.network.tftpaddress2"))
		{
			if (dhcpEnabled && (!alternateTftp))
				return false;
			else
				return true;
		}
		else if(propertyName.equals("device.settings.network.defaultgateway1"))
		{
			if((!dhcpEnabled) && (!vpnConnected))
				return true;
			else
				return false;
		}
		else if(propertyName.equals("device.settings.network.dnsserver1"))
		{
			if((!dhcpEnabled) && (!vpnConnected))
				return true;
			else
				return false;
		}
		else if(propertyName.equals("device.settings.network.dnsserver2"))
		{
			if((!dhcpEnabled) && (!vpnConnected))
				return true;
			else
				return false;
		}
		else if(propertyName.equals("device.settings.network.dnsserver3"))
		{
			if((!dhcpEnabled) && (!vpnConnected))
				return true;
			else
				return false;
		}
		else if(propertyName.equals("device.settings.network.dnsserver4"))
		{
			if((!dhcpEnabled) && (!vpnConnected))
				return true;
			else
				return false;
		}
		else if(propertyName.equals("device.settings.network.dnsserver5"))
		{
			if((!dhcpEnabled) && (!vpnConnected))
				return true;
			else
				return false;
		}
        else if (propertyName.equals("device.settings.network.opvlan"))
        {
        	return false; // always un-editable
		}
  	    else if (propertyName.equals("device.settings.network.adminvlan"))
  	    {
            return true;
  	    }
  	    else if (propertyName.equals("device.settings.network.pcvlan"))
  	    {
  	        // The local is named for WLAN but reads the wired admin VLAN. The PC VLAN follows the
  	        // same 0 to 4094 rule that isEditableForWlan applies.
  	        wlanAdminVlanProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.adminvlan");
  	        int adminVlan = 0;
  	        if (!wlanAdminVlanProperty.getProvisionalIF().hasProvisionalValue()) {
  	        	adminVlan = wlanAdminVlanProperty.getValue();
  	        } else {
  	        	adminVlan = ((Integer)wlanAdminVlanProperty.getProvisionalIF().getProvisionalValue()).intValue();
  	        }
            if ((adminVlan >= 0) && (adminVlan <= 4094))
          		return true;
  	        else
  	            return false;
        } 
		else if (propertyName.equals("device.settings.network.dhcpenabled")) {
			// The DHCP switch itself is locked only by a connected VPN.
			if (!vpnConnected)
				return true;
			else
				return false;
		}
  	    else if (propertyName.equals("device.settings.network.bootp"))
  	    {
  	        return false;
  	    }
		else if (propertyName.equals("device.settings.network.macaddress")) {
			return false;
		}
		else if(propertyName.equals("device.settings.network.dhcpaddressreleased")) {
			if ((dhcpEnabled)
					&& (ipAddressingModeIs != 1)
					&& (!vpnConnected))
				return true;
			else
				return false;
		}
		else if(propertyName.equals("device.settings.network.alternatetftp"))
		{
			if(dhcpEnabled) {
				return true;
			} else {
				return false;
			}
			
		}
        else if(propertyName.equals("device.settings.network.swportconfig"))
        {
            // The switch port settings are editable only while the vendor remote-config value for
            // the switch port is 0.
            IntegerProperty swremoteconfigProperty = (IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.swremoteconfig");
            if(swremoteconfigProperty.getValue() == 0)
                return true; 
       		else                  
                return false;
        }
        else if(propertyName.equals("device.settings.network.pcportconfig"))
        {
            // The PC port settings need both the PC port enabled (pcportdisabled2 false) and the
            // PC remote-config value 0. For example, a disabled PC port locks the item even with
            // remote config off.
            boolean isPcPortEnabled = !((BooleanProperty)BooleanProperty.getProperty("device.settings.config.pcportdisabled2")).getValue();

            IntegerProperty pcremoteconfigProperty = (IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.pcremoteconfig");
 		    boolean isRemoteOff = pcremoteconfigProperty.getValue() == 0;
 		    
            if (isPcPortEnabled &&
                isRemoteOff)
              return true; 
    		else
                return false;
        }
        else if(propertyName.equals("device.settings.config.vendorconfig.speakerenable"))
        {
        	return true;
        }
        else if(propertyName.equals("device.settings.config.vendorconfig.headsetenable"))
        {
        	return true;
        }
        else if (propertyName.equals("device.settings.devauth.mode")) {
            // same as the rules of canBeEditable list, here
            return true;
        } 
        else if (propertyName.equals("device.vpn.mode")) {
        	
        	 // VPN mode can be chosen only when auto network detect is off and the device is
        	 // neither in Edge nor in Huron mode. Even then an unknown mode locks it.
        	 if ((!((BooleanProperty) SystemManager.getPropertyManager().getProperty(
			"device.settings.config.vpngroup.autonetdetect")).getValue())
			  && (!EdgeUtilities.isInEdgeMode())	
			  && (!EdgeUtilities.isInHuronMode())) {
        	       if (EdgeUtilities.isModeUnknown()) {
        	    	   return false;
        	       }
        	       return true;
        	 } else
        		   return false; 
        }
        
		else if (propertyName.equals("device.vpn.username") || propertyName.equals("device.passwd")) 
		{
			// The credentials are locked while the VPN connecting screen is showing, so they
			// cannot change during a connection attempt. This rule applies even during a call,
			// because the call lock skips these names.
			if (VpnLoginModel.connectingScreenShowing) { // to check Un/PW in connecting
				return false;
			} else {
				return true;
			}
        }
        else if (propertyName.equals("device.settings.mediamanager.headsetsidetone"))
        {
        	return true;
        }
        
        else if(propertyName.equals("device.settings.network.ipv6dhcpenabled"))
        {
        	if ((!vpnConnected))
        		return true;
        	else
        		return false;
        }
		else if(propertyName.equals("device.settings.network.ipv6dhcpaddressreleased"))
		{
			// The wired IPv6 release rule needs DHCPv6 on, a mode other than 0, and no VPN.
			if ((ipv6DhcpEnabled)
					&& (ipAddressingModeIs != 0)
					&& (!vpnConnected))
				return true;
			else
				return false;
		}
        else if(propertyName.equals("device.settings.network.ipv6hostipaddress"))
        {
			if ((!ipv6DhcpEnabled) && (!vpnConnected)) 
        		return true;
        	else
        		return false;
        }
        else if(propertyName.equals("device.settings.network.ipv6prefixlength"))
        {
			if ((!ipv6DhcpEnabled) && (!vpnConnected)) 
				return true;
			else
				return false;
        }
        else if(propertyName.equals("device.settings.network.ipv6defaultgateway1"))
        {
			if ((!ipv6DhcpEnabled) && (!vpnConnected)) 
				return true;
			else
				return false;
        }
        else if(propertyName.equals("device.settings.network.ipv6dnsserver1"))
        {
			if ((!ipv6DhcpEnabled) && (!vpnConnected)) 
				return true;
			else
				return false;
        }
        else if(propertyName.equals("device.settings.network.ipv6dnsserver2"))
        {
			if ((!ipv6DhcpEnabled) && (!vpnConnected)) 
				return true;
			else
				return false;
        }
        else if(propertyName.equals("device.settings.network.ipv6alternatetftp"))
        {
			if (ipv6DhcpEnabled)
				return true;
			else
				return false;
        }
        else if(propertyName.equals("device.settings.network.ipv6tftpaddress1"))
        {
			// Like IPv4, the IPv6 TFTP servers are locked only when DHCPv6 supplies them and IPv6
			// alternate TFTP is off.
			if (ipv6DhcpEnabled && (!ipv6AlternateTftp))
				return false;
			else
				return true;
        }
        else if(propertyName.equals("device.settings.network.ipv6tftpaddress2"))
        {
			if (ipv6DhcpEnabled && (!ipv6AlternateTftp))
				return false;
			else
				return true;
        }
		// The wired names are all handled above; WLAN, hotspot and unknown names are decided by
		// isEditableForWlan.
		return isEditableForWlan(propertyName);
    }

    /**
     * Checks whether a setting can be edited at all.
     * 
     * @param propertyName
     *            the name of the property to be edited
     * @return true if the named property is one of the editable settings
     *         known here, otherwise the result of onCanBeEditable(String)
     */
    public final boolean canBeEditable(String propertyName)
    {
    	
    	// Says whether a setting is ever editable, with no state checked, unlike isEditable. The
    	// lists here need not match isEditable: WLAN IPv6 items, for instance, are not listed and
    	// go to onCanBeEditable.
    	if (propertyName.equals("device.settings.network.domainname"))
    	{
    		
    		return true;
    	} 
        else if ( propertyName.equals("device.settings.wlan.ssid") ||
            propertyName.equals("device.settings.wlan.username") ||
            propertyName.equals("device.settings.wlan.passwd") ||
            propertyName.equals("device.settings.wlan.wepkey1") ||
            propertyName.equals("device.settings.wlan.wepkey2") ||
            propertyName.equals("device.settings.wlan.wepkey3") ||
            propertyName.equals("device.settings.wlan.wepkey4") ||
            propertyName.equals("device.settings.wlan.keystyle") ||
            propertyName.equals("device.settings.wlan.wepkey1length") ||
            propertyName.equals("device.settings.wlan.wepkey2length") ||
            propertyName.equals("device.settings.wlan.wepkey3length") ||
            propertyName.equals("device.settings.wlan.wepkey4length") ||
            propertyName.equals("device.settings.wlan.passphrase") ||
            propertyName.equals("device.settings.wlan.keyindex") ||
            propertyName.equals("device.settings.wlan.network.hostipaddress") ||
            propertyName.equals("device.settings.wlan.network.subnetmask") ||
            propertyName.equals("device.settings.wlan.network.tftpaddress1") ||
            propertyName.equals("device.settings.wlan.network.tftpaddress2") ||
            propertyName.equals("device.settings.wlan.network.defaultgateway1") ||
            propertyName.equals("device.settings.wlan.network.defaultgateway2") ||
            propertyName.equals("device.settings.wlan.network.defaultgateway3") ||
            propertyName.equals("device.settings.wlan.network.defaultgateway4") ||
            propertyName.equals("device.settings.wlan.network.defaultgateway5") ||
            propertyName.equals("device.settings.wlan.network.dnsserver1") ||
            propertyName.equals("device.settings.wlan.network.dnsserver2") ||
            propertyName.equals("device.settings.wlan.network.dnsserver3") ||
            propertyName.equals("device.settings.wlan.network.dnsserver4") ||
            propertyName.equals("device.settings.wlan.network.dnsserver5") ||
            propertyName.equals("device.settings.wlan.network.adminvlan") ||
            propertyName.equals("device.settings.wlan.network.pcvlan") ||
            propertyName.equals("device.settings.wlan.network.dhcpenabled") ||
            propertyName.equals("device.settings.wlan.network.dhcpaddressreleased") ||
            propertyName.equals("device.settings.wlan.network.alternatetftp") ||
            propertyName.equals("device.settings.wlan.onoff") ||
            propertyName.equals("device.settings.wlan.signin"))
        {
            return true;
        } 
    	else if (propertyName.equals("device.settings.network.hostipaddress") ||
    	    	 propertyName.equals("device.settings.network.subnetmask") ||
    	    	 propertyName.equals("device.settings.network.tftpaddress1") ||
    	    	 propertyName.equals("device.settings.network.tftpaddress2") ||
	    	     propertyName.equals("device.settings.network.defaultgateway1") ||
    	    	 propertyName.equals("device.settings.network.dnsserver1") ||
    	    	 propertyName.equals("device.settings.network.dnsserver2") ||
    	    	 propertyName.equals("device.settings.network.dnsserver3") ||
    	    	 propertyName.equals("device.settings.network.dnsserver4") ||
    	    	 propertyName.equals("device.settings.network.dnsserver5") ||
    	    	 propertyName.equals("device.settings.network.adminvlan") ||
    	    	 propertyName.equals("device.settings.network.pcvlan") ||
    	    	 propertyName.equals("device.settings.network.dhcpenabled") ||
    	    	 propertyName.equals("device.settings.network.dhcpaddressreleased") ||
    	    	 propertyName.equals("device.settings.network.alternatetftp") ||
    	    	 propertyName.equals("device.settings.network.swportconfig") ||
    	    	 propertyName.equals("device.settings.network.pcportconfig"))
    	{
    		
    		return true;
    	}
        else if (propertyName.equals("device.settings.devauth.mode")) {
            return true;
        }
        else if (propertyName.equals("device.vpn.mode") ||
        		propertyName.equals("device.vpn.username") ||
        		propertyName.equals("device.passwd")) {
            return true;
        } 
        else if (propertyName.equals("device.settings.mediamanager.headsetsidetone")) 
        {
            return true;
        } 
    	
    	// Every name not listed above is left to the subclass.
    	return onCanBeEditable(propertyName);
    }
    
    /**
     * Returns whether or not the subclass can be editable. 
     * 
     * @param propertyName
     *            the name of the property to be edited
     * @return true if and only if the named property can be edited.
     */
    abstract boolean onIsEditable(String propertyName);
    /**
     * Returns whether or not the subclass can be editable. 
     * 
     * @param propertyName
     *            the name of the property to be edited
     * @return true if and only if the named property can be edited.
     */
    abstract boolean onCanBeEditable(String propertyName);
    /**
     * Returns whether a call is active (<b>device.callagent.callcount</b> is
     * non-zero or <b>device.callagent.callpreservationisactive</b> is <b>true</b>).
     * 
     * @return true if and only if an active call is currently underway
     */
    final boolean anActiveCallIsUnderway()
    {
        // Call preservation counts as an active call even when the call count is 0; for example, a
        // count of 0 with preservation true returns true.
        if ( callPreservationIsActive.getValue() )
        {
            return true;
        }
        if (activeCallCount.getValue() > 0)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Returns whether a download of the upgrade service is in progress.
     * 
     * @return true if and only if a download is in progress
     */
    final boolean anUpgradeIsUnderway()
    {
        // Reads the upgrade service fetched in the constructor, so the state is checked on every
        // call and not cached.
        return upgradeService.downloadInProgress();
    }
    
    /**
     * Notification of a setting has been successfully validated
     * @param p the Property validated
     */
    public final void validated(Property p)
    {
        // Called after a value passes isValid. It keeps related provisional values consistent with
        // the new one, then always ends with onValidated, so subclasses see every validated
        // property.
        if (p.getName().equals("device.settings.network.dhcpenabled"))
        {
        	if (((BooleanProperty)p).getProvisionalIF().hasProvisionalValue()) {
        		BooleanProperty alternateTftpProperty = (BooleanProperty)Property.getProperty("device.settings.network.alternatetftp");
        		// getBooleanPropValue returns the just-validated provisional DHCP value. When DHCP
        		// is turning off while alternate TFTP is on, alternate TFTP is provisionally set
        		// to false, since it only applies with DHCP.
        		if((!getBooleanPropValue("device.settings.network.dhcpenabled")) && 
        			getBooleanPropValue("device.settings.network.alternatetftp")) {
        			alternateTftpProperty.getProvisionalIF().setProvisionalValue(new Boolean(false));
        		}
        		// The alternate TFTP property is marked changed whether or not its value was
        		// forced, whenever the DHCP flag has a provisional value.
        		alternateTftpProperty.setPropertyChanged();
        	}
        }	
        else if (p.getName().equals("device.settings.wlan.network.dhcpenabled"))
        {
        	if (((BooleanProperty)p).getProvisionalIF().hasProvisionalValue()) {
        		BooleanProperty wlanAlternateTftpProperty = (BooleanProperty)Property.getProperty("device.settings.wlan.network.alternatetftp");
        		if((!getBooleanPropValue("device.settings.wlan.network.dhcpenabled")) &&
        			getBooleanPropValue("device.settings.wlan.network.alternatetftp")) {
        			wlanAlternateTftpProperty.getProvisionalIF().setProvisionalValue(new Boolean(false));
        		}
        		wlanAlternateTftpProperty.setPropertyChanged();
        	}
        }
        else if (p.getName().equals("device.settings.network.adminvlan")) 
        {    
        	 // The cast assumes the admin VLAN has a provisional value at this point; an absent
        	 // one would make getProvisionalValue return something the cast and unboxing cannot
        	 // use.
        	 int intVal = ((Integer)p.getProvisionalIF().getProvisionalValue()).intValue();
            if ((intVal < 0) ||
                (intVal > 4094))
            {
            	IntegerProperty pcVlanProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");
                // For example, an admin VLAN of 4095 (isValid accepts any value below 4096) forces
                // the PC VLAN's provisional value to 4095, and isEditable then locks the PC VLAN
                // because 4095 is above 4094.
                pcVlanProperty.getProvisionalIF().setProvisionalValue(new Integer(4095));
                pcVlanProperty.setPropertyChanged();
            }
        } 
        else if (p.getName().equals("device.settings.wlan.network.adminvlan")) 
        {    
        	int intVal = ((Integer)p.getProvisionalIF().getProvisionalValue()).intValue();
            if ((intVal < 0) ||
                (intVal > 4094))
            {
    			IntegerProperty wlanPcVlanProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.pcvlan");
    			wlanPcVlanProperty.getProvisionalIF().setProvisionalValue(new Integer(4095));
    			wlanPcVlanProperty.setPropertyChanged();
            }
        }
        else if (p.getName().equals("device.settings.network.alternatetftp")) {
        	// These switch and alternate TFTP properties are only marked changed, so items that
        	// depend on them through isEditable see the new value.
        	p.setPropertyChanged();
        }
        else if (p.getName().equals("device.settings.wlan.network.alternatetftp")) {
        	p.setPropertyChanged();
        }
        else if ("device.settings.wlan.onoff".equals(p.getName())) {
        	p.setPropertyChanged();
        }
	    else if ("device.settings.hotspot.onoff".equals(p.getName())) {
	    	p.setPropertyChanged();
	    }
		else if (p.getName().equals("device.settings.network.ipv6dhcpenabled"))
		{
			// The same consistency step as for IPv4 DHCP, applied to the wired IPv6 alternate TFTP
			// property.
			if (((BooleanProperty) p).getProvisionalIF().hasProvisionalValue())
			{
				BooleanProperty ipv6AlternateTftpProperty = (BooleanProperty) Property
						.getProperty("device.settings.network.ipv6alternatetftp");
				if ((!getBooleanPropValue("device.settings.network.ipv6dhcpenabled"))
						&& getBooleanPropValue("device.settings.network.ipv6alternatetftp"))
				{
					ipv6AlternateTftpProperty.getProvisionalIF().setProvisionalValue(new Boolean(false));
				}
				ipv6AlternateTftpProperty.setPropertyChanged();
			}
		}
		else if (p.getName().equals("device.settings.network.ipv6alternatetftp"))
		{
			p.setPropertyChanged();
		}
		else if (p.getName().equals("device.settings.wlan.network.ipv6dhcpenabled"))
		{
			// The WLAN IPv6 property names mix the two naming schemes: the DHCP flag uses
			// device.settings.wlan.network.* while alternate TFTP uses
			// device.settings.network.wlan.*, and both are used as written.
			if (((BooleanProperty) p).getProvisionalIF().hasProvisionalValue())
			{
				BooleanProperty wlanIpv6AlternateTftpProperty = (BooleanProperty) Property
						.getProperty("device.settings.network.wlan.ipv6alternatetftp");
				if ((!getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled"))
						&& getBooleanPropValue("device.settings.network.wlan.ipv6alternatetftp"))
				{
					wlanIpv6AlternateTftpProperty.getProvisionalIF().setProvisionalValue(new Boolean(false));
				}
				wlanIpv6AlternateTftpProperty.setPropertyChanged();
			}
		}
		else if (p.getName().equals("device.settings.network.wlan.ipv6alternatetftp"))
		{
			p.setPropertyChanged();
		}        
        // Runs for every property, handled above or not.
        onValidated(p);
    }
    
    /**
     * Notification of a setting has been successfully validated
     * @param p the Property validated
     */
    abstract void onValidated(Property p);
    private void debugtrace(String msg)
    {
        // Both trace helpers tag messages with the runtime class name, so a subclass's messages
        // carry the subclass name.
        TraceDefaults.traceInterface.debug(this.getClass().getName(),
                "?", msg);
    }
    private void notice(String msg)
    {
        TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "?", msg);
    }
    /**
     * Records whether a page has unsaved changes; a null page name is ignored and nothing is
     * stored. A later call for the same page overwrites the earlier flag.
     */
    public void modified(boolean mod, String pageChanged)
    {
        if (pageChanged == null) {
            return;
        }
        // Keys are page names such as IPv4Setting or WlanIPv4Setting, which canCommit and isValid
        // later pass to isModified.
        modifiedMap.put(pageChanged, Boolean.valueOf(mod));
        debugtrace("SettingsMediator.modified(): Setting isModified="+mod);
        System.out.println("page:"+pageChanged+", modified:"+mod);
    }
    
    /**
     * A page never reported through modified() counts as unmodified.
     */
    public boolean isModified(String type)
    {
    	final Boolean b = (Boolean) modifiedMap.get(type); 
    	if(b != null) return b.booleanValue();
    	return false;
    }
    
    /**
     * Notification that the settings have been reverted. Should be called for each
     * page in the settings menus which are part of the settings mediator
     * @param pageReverted  the page which had the settings reverted
     */
    void settingsReverted(String pageReverted)
    {
        // Reverts only the provisional values that validated() may have set on its own: alternate
        // TFTP and, for the IPv4 pages, the PC VLAN. Values the user typed are left to the menus
        // and the subclass.
        if ("EthernetSetting".equals(pageReverted))
        {
            // Revert any provisional values
            BooleanProperty alternateTftpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.alternatetftp");
            if (alternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
                alternateTftpProperty.getProvisionalIF().revertProvisionalValue();
            }
            // The PC VLAN may hold the 4095 that validated() forced after an out-of-range admin
            // VLAN; reverting it drops that forced value together with the page.
            IntegerProperty pcVlanProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");
            if (pcVlanProperty.getProvisionalIF().hasProvisionalValue()) {
                pcVlanProperty.getProvisionalIF().revertProvisionalValue();
            }
            // Only the Ethernet and WLAN pages call onSettingsReverted; the two IPv6 pages revert
            // their alternate TFTP value and return without calling the subclass.
            onSettingsReverted(pageReverted);
        } 
        else if ("WlanSetting".equals(pageReverted))
        {
            // Revert any provisional values
            BooleanProperty wlanAlternateTftpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.alternatetftp");
            if (wlanAlternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
                wlanAlternateTftpProperty.getProvisionalIF().revertProvisionalValue();
            }
        	IntegerProperty wlanPcVlanProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.pcvlan");
        	if (wlanPcVlanProperty.getProvisionalIF().hasProvisionalValue()) {
        		wlanPcVlanProperty.getProvisionalIF().revertProvisionalValue();
		  }
        	onSettingsReverted(pageReverted);
        }
        else if ("IPv6Setting".equals(pageReverted))
        {
            // Revert any provisional values
            BooleanProperty ipv6AlternateTftpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6alternatetftp");
            // Undoes the alternate TFTP value validated() may have forced when DHCPv6 was turned
            // off on this page.
            if (ipv6AlternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
                ipv6AlternateTftpProperty.getProvisionalIF().revertProvisionalValue();
            }
        }
        else if ("WlanIPv6Setting".equals(pageReverted))
        {
            // Revert any provisional values
            BooleanProperty wlanIpv6AlternateTftpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.wlan.ipv6alternatetftp");
            if (wlanIpv6AlternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
            	wlanIpv6AlternateTftpProperty.getProvisionalIF().revertProvisionalValue();
            }
        }
    }
    
    /**
     * Notification that the settings have been reverted. Should be called for each
     * page in the settings menus which are part of the settings mediator
     * @param pageReverted  the page which had the settings reverted
     */
    abstract void onSettingsReverted(String pageReverted);
    
    /**
     * Notification that the settings have been saved. Should be called for each
     * page in the settings menus which are part of the settings mediator
     * @param pageSaved  the page which had the settings saved
     */
    final void settingsSaved(String pageSaved)
    {
    	// Acts on dhcpoOption, which computeDhcpOption must have set for the same page first. With
    	// an option pending, a single-stack mode is switched to dual stack before the DHCP
    	// request, and the previous mode is kept in lastipaddressingmode.
    	IPAddressingModeProperty ipAddressingModeProperty = 
		(IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
    	setTransition2DualStackAfterSaveSettings(false);
    	// NA means nothing on the saved page needs a DHCP action, so only the subclass hook runs.
    	if (dhcpoOption != ResetService.DhcpOptions.NA) {
    		pendingOnSettingsSaved = true;
    		/*
    		 * if it is NOT dual-ip address mode, remember the current addressing
    		 * mode before switching to dual-stack
    		 */   		
    		if (!ipAddressingModeProperty.operateInDualIpMode()) {
    			// These checks only trace the direction; mode 1 is traced as IPv6-only here.
    			if (ipAddressingModeProperty.getValue() == IPAddressingModeProperty.IPV4_ONLY) {
    				debugtrace(" IPv4-only -> dual-stack");
    			} else if (ipAddressingModeProperty.getValue() == 1) {
    				debugtrace(" IPv6-only -> dual-stack");
    			}
    			// Stores the mode in use before the switch as
    			// device.settings.config.lastipaddressingmode, so it is still known after dual
    			// stack is committed.
    			PropertyHelper.createIntegerProperty
    				("device.settings.config.lastipaddressingmode", 
    				ipAddressingModeProperty.getValue(), 
    				true, 
    				false);
    			// The flag is set before setDualStack commits mode 2. A caller can tell
    			// afterwards, through isTransition2DualStackAfterSaveSettings, that this save
    			// changed the mode.
    			setTransition2DualStackAfterSaveSettings(true);
    			setDualStack(false);
    		}
        	System.out.println("settingSaved---> reset dhcpoption:"+dhcpoOption);
        	((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(dhcpoOption);
       		// Cleared right after the request returns; if dhcpRequest throws, the flag stays true
       		// and onSettingsSaved is not reached.
       		pendingOnSettingsSaved = false;
    	} else {
    		debugtrace("settingsSaved ignored "+pageSaved);
    	}
        // Runs for both outcomes above, so subclasses always see the save.
        onSettingsSaved(pageSaved);
    }
    
    /**
     * Notification that the settings have been saved.
     * @param pageSaved  the page which had the settings saved
     */
    abstract void onSettingsSaved(String pageSaved);
    
    /**
     * Commits addressing mode 2 (dual stack, per the mode comments in isEditable) right away,
     * bypassing the page save. All callers in this class pass false, so the preference and
     * auto-config block is skipped for them. Any failure is printed and swallowed, so callers go
     * on as if the switch had worked.
     */
    private void setDualStack(boolean isIvs) {
        try {    
        	IPAddressingModeProperty ipAddressingModeProperty = 
    		(IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        	// Setting the provisional value and committing it at once makes the mode change take
        	// effect without any menu's commit.
        	ipAddressingModeProperty.getProvisionalIF().setProvisionalValue(
        		new Integer(2));
        	ipAddressingModeProperty.getProvisionalIF().commitProvisionalValue();
          	/* also reset both IP preference modes and turn auto IP config on */
          	if (isIvs) {
          		IPPreferenceModeProperty ipPrefModeProperty = 
          			(IPPreferenceModeProperty)Property.getProperty(
          			"device.settings.config.ippreferencemode");    	
          		IPPreferenceModeProperty ipPrefModeMediaProperty = 
          			(IPPreferenceModeProperty)Property.getProperty(
          			"device.settings.config.ippreferencemode.media");   
				BooleanProperty autoIpConfigProperty = 
					(BooleanProperty)Property.getProperty(
						"device.settings.config.autoipconfig");
				
				// Both preference modes go back to IPv4 and auto IP config turns on, each
				// committed on its own.
				ipPrefModeProperty.setValue(IPPreferenceModeProperty.IPV4);
				ipPrefModeProperty.commit();
				ipPrefModeMediaProperty.setValue(IPPreferenceModeProperty.IPV4);
				ipPrefModeMediaProperty.commit();
				autoIpConfigProperty.setValue(true);
				autoIpConfigProperty.commit();
         	}
         } catch (Throwable t) { t.printStackTrace(); }
       }
    
	/**
	 * Checks one WEP key by number. It reads the provisional key if one is pending, or else the
	 * committed key. It returns the property's validate error text when validateWepKeys rejects
	 * the key, or "" when it passes, which canCommit takes as success.
	 */
	public String canCommitWlanWepKeys(int wepKeyPropNum) 
	{
	   StringProperty wepKey = null;
	   String wepKeyValue = null;
	       
	   if (wepKeyPropNum == WEP_KEY1_TYPE) {
	       wepKey = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey1");
		   if (wepKey.getProvisionalIF().hasProvisionalValue()) {
				wepKeyValue = (String)wepKey.getProvisionalIF().getProvisionalValue();
		   } else {
				wepKeyValue = wepKey.getValue();
		   }
	   }
	   else if (wepKeyPropNum == WEP_KEY2_TYPE) {
	       wepKey = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey2");
		   if (wepKey.getProvisionalIF().hasProvisionalValue()) {
				wepKeyValue = (String)wepKey.getProvisionalIF().getProvisionalValue();
		   } else {
				wepKeyValue = wepKey.getValue();
		   }
	   }
	   else if (wepKeyPropNum == WEP_KEY3_TYPE) {
	       wepKey = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey3");
		   if (wepKey.getProvisionalIF().hasProvisionalValue()) {
				wepKeyValue = (String)wepKey.getProvisionalIF().getProvisionalValue();
		   } else {
				wepKeyValue = wepKey.getValue();
		   }
	   }
	   else if (wepKeyPropNum == WEP_KEY4_TYPE) {
	       wepKey = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey4");
		   if (wepKey.getProvisionalIF().hasProvisionalValue()) {
				wepKeyValue = (String)wepKey.getProvisionalIF().getProvisionalValue();
		   } else {
				wepKeyValue = wepKey.getValue();
		   }
	   }
	   if(!validateWepKeys(wepKey, wepKeyValue))
	   	return wepKey.getValidateError();
	          
	   return "";
	}
    public boolean validateWepKeys(Property p, Object val)
    {
	    return true;
    }
   private String canCommitWlanAkmSettings()
    {
		return "";
    }
    private String canCommitWlanLeapSettings()
    {
		return "";
    }

    /**
     * The ValidatorIF check for one proposed value. Recognised names are checked here and set a
     * phrase as the validate error on rejection; everything else goes to onIsValid. val must
     * already have the property's type, a String for address fields and an Integer for VLAN and
     * prefix fields, or the casts fail.
     */
    public final boolean isValid(Property p, Object val)
    {
		String pname=p.getName();
		if(pname.equals("device.settings.network.hostname"))
			return true;
		else if(pname.equals("device.settings.network.domainname"))
			return true;
		else if(pname.equals("device.settings.wlan.ssid")) {
			// An empty SSID is the only WLAN credential value rejected here; the error is a fixed
			// text, not a localized phrase.
			if (((String)val).equals("")) {
				p.setValidateError("WLAN SSID EMPTY ERROR");
				return false;
			} else {
				return true;
			}
		}
		else if(pname.equals("device.settings.wlan.username"))
			return true;
		else if(pname.equals("device.settings.wlan.passwd"))
			return true;
		else if(pname.equals("device.settings.wlan.wepkey1") ||
				pname.equals("device.settings.wlan.wepkey2") ||
				pname.equals("device.settings.wlan.wepkey3") ||
				pname.equals("device.settings.wlan.wepkey4") ||
				pname.equals("device.settings.wlan.passphrase"))
		{
			return true;
		}
		else if(pname.equals("device.settings.wlan.keystyle"))
			return true;
	   else if(pname.equals("device.settings.wlan.wepkey1length"))
		   return true;
	   else if(pname.equals("device.settings.wlan.wepkey2length"))
		   return true;
	   else if(pname.equals("device.settings.wlan.wepkey3length"))
		   return true;
	   else if(pname.equals("device.settings.wlan.wepkey4length"))
		   return true;
	   else if(pname.equals("device.settings.wlan.keyindex"))
		   return true;
	   else if(pname.equals("device.settings.network.hostipaddress"))
    	{
    		// The address is converted once; -1 is treated below as a failed conversion.
    		long hostIpAddress = NetUtil.dottedIpToInt((String)val);
    		
    		BooleanProperty dhcpAddressReleasedProperty = null;
    		boolean dhcpAddressReleased = false;
    		boolean dhcpEnabled = false;
    		IpStacksStateProperty ipstackState = null;
  		dhcpAddressReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
  		if (dhcpAddressReleasedProperty.getProvisionalIF().hasProvisionalValue()) {
  			dhcpAddressReleased = ((Boolean)dhcpAddressReleasedProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
  		} else {
  			dhcpAddressReleased = dhcpAddressReleasedProperty.getValue();
  		}
		dhcpEnabled = getBooleanPropValue("device.settings.network.dhcpenabled");
		ipstackState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

  		IPAddressingModeProperty ipAddressingModeProperty = 
		  	(IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");

		// The trace records every input of the decision, so a rejected address can be explained
		// from the log.
		notice( "[" + pname + "]" + p.toString() + " -> " + val.toString() 
  				+ ", dhcpv4-released?" + dhcpAddressReleased
  				+ ", dhcpv4-enabled?" + dhcpEnabled
  				+ ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid()
  				+ " (" + ipAddressingModeProperty.toString() + ")"
  				+ ", ipv4-stack-valid?" + ipstackState.isIPv4Valid()
  				+ " (" + ipstackState.IPv4StatetoString() + ")"
  				+ ", isModified?" + isModified("IPv4Setting") 
  				+ ", ignore-UI-update-from-infra:" + ignoreUIUpdateFromInfra
  				+ ", ip:" + hostIpAddress
  				);	
		
		// An address that converts to 0 is accepted only when the DHCP address is released, the
		// IPv4 mode is not valid, or the IPv4 stack is not valid. This lets the stack report a
		// cleared address. With an active, valid IPv4 stack a zero address is rejected.
		if (hostIpAddress == 0 &&
				(dhcpAddressReleased ||
				(!ipAddressingModeProperty.ipV4ModeValid()) ||
				(!ipstackState.isIPv4Valid()))) {
			return true;
		}
		// Any other address must convert (not -1), be non-zero and not be reserved according to
		// NetUtil.
		if ((hostIpAddress != 0) && (hostIpAddress != -1) &&
				!(NetUtil.isReservedAddress((String)val))) {
			return true;
		}
		p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
		return false;
    }
   else if(pname.equals("device.settings.wlan.network.dhcpenabled")) {
	  // While the WLAN IPv4 page is saving a DHCP change, canCommit sets this flag, and every
	  // incoming value for the WLAN DHCP switch is refused, so a reported value cannot overwrite
	  // the user's choice.
	  if (ignoreDhcpUpdateFromInfra == IGNORE_DHCP_UPDATE_FROM_INFRA_WIRELESS_IPV4_DHCP_ENABLED) {
		  return false;
	  }
	  return true;
    }
    else if(pname.equals("device.settings.wlan.network.hostipaddress"))
    {
		long wlanhipaddress = NetUtil.dottedIpToInt((String)val);
		
		BooleanProperty wlanDhcpAddressReleasedProperty = null;
		boolean wlanDhcpAddressReleased = false;
		boolean dhcpEnabled = false;
		IpStacksStateProperty ipstackState = null;
		wlanDhcpAddressReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpaddressreleased");
		if (wlanDhcpAddressReleasedProperty.getProvisionalIF().hasProvisionalValue()) {
			wlanDhcpAddressReleased = ((Boolean)wlanDhcpAddressReleasedProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
		} else {
			wlanDhcpAddressReleased = wlanDhcpAddressReleasedProperty.getValue();
		}
		dhcpEnabled = getBooleanPropValue("device.settings.wlan.network.dhcpenabled");
		ipstackState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

		IPAddressingModeProperty ipAddressingModeProperty = 
			(IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");

		notice( "[" + pname + "]" + p.toString() + " -> " + val.toString() 
				+ ", dhcpv4-released?" + wlanDhcpAddressReleased
				+ ", dhcpv4-enabled?" + dhcpEnabled
				+ ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid()
				+ " (" + ipAddressingModeProperty.toString() + ")"
				+ ", ipv4-stack-valid?" + ipstackState.isIPv4Valid()
				+ " (" + ipstackState.IPv4StatetoString() + ")"
				+ ", isModified?" + isModified("WlanIPv4Setting") 
				+ ", ignore-UI-update-from-infra:" + ignoreUIUpdateFromInfra
				+ ", ip:" + wlanhipaddress);
		// Same zero-address rule as the wired address, but with the WLAN released flag; the IPv4
		// mode and stack state are shared by both interfaces.
		if (wlanhipaddress == 0 &&
				(wlanDhcpAddressReleased ||
				(!ipAddressingModeProperty.ipV4ModeValid()) ||
				(!ipstackState.isIPv4Valid()))) {
			return true;
		}
		if ((wlanhipaddress != 0) && (wlanhipaddress != -1) &&
				!(NetUtil.isReservedAddress((String)val))) {
			return true;
		}
		p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
		return false;
    }
	else if(pname.equals("device.settings.network.subnetmask") || pname.equals("device.settings.wlan.network.subnetmask"))
	{
		// Both wired and WLAN masks are checked here. -1 means the text did not convert.
		int mask = NetUtil.dottedIpToInt((String)val);
			if(mask == -1) {
					p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask));
					return false;
			} else {
					if(mask != 0) {
							if(!(((String)val).startsWith("255"))) {
									p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask));
									return false;
								}
							}
						// the inverted mask plus one must be a power of two
						int inverseMask = ~mask + 1;
						// A valid mask is ones followed by zeros. For 0xFFFFFF00 the inverse is
						// 0xFF, plus one gives 0x100, a power of two, so it passes. For 0xFFFF00FF
						// the inverse plus one is 0xFF01, and 0xFF01 & 0xFF00 is not zero, so it
						// is rejected. A mask of 0 gives ~0 + 1 = 0 and passes; canCommit rejects
						// it later when DHCP is off.
						if((inverseMask & (inverseMask-1)) != 0) {
								p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask));
								return false;	
						}
			  }
			return true;
	}
	else if(pname.equals("device.settings.network.tftpaddress1") || pname.equals("device.settings.wlan.network.tftpaddress1"))
	{
    	// TFTP server 1 on either interface. The same checks run for both; only the names of the
    	// released, alternate TFTP and DHCP properties change.
    	long tftpAddress = NetUtil.dottedIpToInt((String)val);
    	String menu = null,prop = null;
    	
    	BooleanProperty wlanDhcpAddressReleasedProperty = null;
    	boolean wlanDhcpAddressReleased = false;
    	BooleanProperty alternateTftpProperty = null;
		boolean alternateTftp = false;
		boolean dhcpEnabled = false;
		IpStacksStateProperty ipstackState = null;
		
    	// The variable names say WLAN, but for the wired address they hold the wired properties.
    	if(pname.equals("device.settings.network.tftpaddress1")) {
    		menu = "device.settings.network.dhcpaddressreleased";
    		prop = "device.settings.network.alternatetftp";
    	} else {
    		menu = "device.settings.wlan.network.dhcpaddressreleased";
    		prop = "device.settings.wlan.network.alternatetftp";
    	}
		wlanDhcpAddressReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(menu);
  		if (wlanDhcpAddressReleasedProperty.getProvisionalIF().hasProvisionalValue()) {
  			wlanDhcpAddressReleased = ((Boolean)wlanDhcpAddressReleasedProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
  		} else {
  			wlanDhcpAddressReleased = wlanDhcpAddressReleasedProperty.getValue();
  		}
  		alternateTftpProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(prop);
  		if (alternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
  			alternateTftp = ((Boolean)alternateTftpProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
  		} else {
  			alternateTftp = alternateTftpProperty.getValue();
  		}
		if (pname.equals("device.settings.network.tftpaddress1")) {  		
			prop = "device.settings.network.dhcpenabled";
		} else {	
			prop = "device.settings.wlan.network.dhcpenabled";	
		}
		dhcpEnabled = getBooleanPropValue(prop);
		ipstackState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

		IPAddressingModeProperty ipAddressingModeProperty = 
			(IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");

		notice( "[" + pname + "]" + p.toString() + " -> " + val.toString() 
				+ ", dhcpv4-released?" + wlanDhcpAddressReleased
				+ ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid()
				+ ", ipv4-stack-valid?" + ipstackState.isIPv4Valid()
				+ ", alternate-tftp:" + alternateTftp 
				+ ", isModified?" + isModified(pname.equals("device.settings.network.tftpaddress1") ?
					"IPv4Setting" : "WlanIPv4Setting")
				+ ", dhcpEnabled:" + dhcpEnabled
				+ ", ip:" + tftpAddress
				);	
		
		// A zero TFTP address is accepted when DHCP is off, when DHCP supplies TFTP (alternate
		// off), when the address is released, when the IPv4 mode is not valid, or when alternate
		// TFTP is off and the IPv4 stack is not valid. The first two cases already cover DHCP on
		// or off with alternate off, so only alternate TFTP on with a valid mode, a valid stack
		// and no release rejects zero.
		if (tftpAddress == 0 && 
			((!dhcpEnabled) ||
			 (dhcpEnabled && !alternateTftp) ||
			 (wlanDhcpAddressReleased) ||
			 (!ipAddressingModeProperty.ipV4ModeValid()) ||
			 (!alternateTftp && !ipstackState.isIPv4Valid()))) {
		 	return true;
		} else if ((tftpAddress != 0) && 
				   (tftpAddress != -1) && 
				   (!(NetUtil.isReservedAddress((String)val)))) {
		 	return true;

		}
		p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
		return false;
    }
	else if(pname.equals("device.settings.network.tftpaddress2") || pname.equals("device.settings.wlan.network.tftpaddress2"))
	{
		// TFTP server 2 is optional: any address that converts and is not reserved is accepted,
		// and 0 is accepted again in the second test when DHCP is off.
		long tftpaddress1  = NetUtil.dottedIpToInt((String)val);
		boolean dhcpEnabled = false;
  		
		if (pname.equals("device.settings.network.tftpaddress2")) {  		
			dhcpEnabled = getBooleanPropValue("device.settings.network.dhcpenabled");
		} else {	
			dhcpEnabled = getBooleanPropValue("device.settings.wlan.network.dhcpenabled");		
		}

        if((tftpaddress1 != -1) && (!(NetUtil.isReservedAddress((String)val)))) {
			return true;		
		} else if ((tftpaddress1 == 0) && 
		 		   (!dhcpEnabled)) {
			return true;
		}
		p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
		return false;
	}
	else if(pname.equals("device.settings.network.defaultgateway1") ||
		pname.equals("device.settings.wlan.network.defaultgateway1"))
	{
		// The default gateway and the five DNS server checks below share one rule: the text must
		// convert (not -1) and not be reserved. Whether a zero address counts as reserved is left
		// to NetUtil.
		long defgateway = NetUtil.dottedIpToInt((String)val);
		if(defgateway != -1) {
			if(!(NetUtil.isReservedAddress((String)val))) return true;
			else {
				p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
				return false;
			}
		} else {
			p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
			return false;
		}
	}
	else if((pname.equals("device.settings.network.dnsserver1")) ||
		(pname.equals("device.settings.wlan.network.dnsserver1")))
	{
		long dnsserver1 = NetUtil.dottedIpToInt((String)val);
		if(dnsserver1 != -1) {
			if(!(NetUtil.isReservedAddress((String)val))) return true;
			else {
				p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
				return false;
			}
		} else {
			p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
			return false;
		}
	}
	else if((pname.equals("device.settings.network.dnsserver2")) ||
		(pname.equals("device.settings.wlan.network.dnsserver2")))
	{
		long dnsserver1 = NetUtil.dottedIpToInt((String)val);
		if(dnsserver1 != -1) {
			if(!(NetUtil.isReservedAddress((String)val))) return true;
			else {
				p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
				return false;
			}
		} else {
			p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
			return false;
		}
	}
	else if((pname.equals("device.settings.network.dnsserver3")) ||
		(pname.equals("device.settings.wlan.network.dnsserver3")))
	{
		long dnsserver1 = NetUtil.dottedIpToInt((String)val);
		if(dnsserver1 != -1) {
			if(!(NetUtil.isReservedAddress((String)val))) return true;
			else {
				p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
				return false;
			}
		} else {
			p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
			return false;
		}
	}
	else if((pname.equals("device.settings.network.dnsserver4")) ||
		(pname.equals("device.settings.wlan.network.dnsserver4")))
	{
		long dnsserver1 = NetUtil.dottedIpToInt((String)val);
		if(dnsserver1 != -1) {
			if(!(NetUtil.isReservedAddress((String)val))) return true;
			else {
				p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
				return false;
			}
		} else {
			p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
			return false;
		}
	}
	else if((pname.equals("device.settings.network.dnsserver5")) ||
		(pname.equals("device.settings.wlan.network.dnsserver5")))
	{
		long dnsserver1 = NetUtil.dottedIpToInt((String)val);
		if(dnsserver1 != -1) {
			if(!(NetUtil.isReservedAddress((String)val))) return true;
			else {
				p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
				return false;
			}
		} else {
			p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress));
			return false;
		}
	}
 else if((pname.equals("device.settings.network.adminvlan")) ||
         (pname.equals("device.settings.network.pcvlan")) ||
         (pname.equals("device.settings.wlan.network.adminvlan")) ||
		 (pname.equals("device.settings.wlan.network.pcvlan")))        							
  {
		 // VLAN IDs are accepted when below 4096; there is no lower bound. For example, 4095
		 // passes here, and validated() then forces the PC VLAN to 4095.
		 int vlanid = ((Integer)val).intValue();
		 if (vlanid < 4096) return true;
		 else {
			 p.setValidateError(PhraseTags.getPhraseText(PhraseTags.InvalidVLAN));
			 return false;
		 }
  }
  //-------- support IPv6 ---------
    else if((pname.equals("device.settings.network.ipv6hostipaddress")) ||
    		(pname.equals("device.settings.wlan.network.ipv6hostipaddress")) ||
    		(pname.equals("device.settings.network.ipv6defaultgateway1")) ||
			(pname.equals("device.settings.wlan.network.ipv6defaultgateway1")) ||
			(pname.equals("device.settings.network.ipv6dnsserver1")) ||
			(pname.equals("device.settings.wlan.network.ipv6dnsserver1")) ||
			(pname.equals("device.settings.network.ipv6dnsserver2")) ||
			(pname.equals("device.settings.wlan.network.ipv6dnsserver2")) ||
			(pname.equals("device.settings.network.ipv6tftpaddress1")) ||
			(pname.equals("device.settings.wlan.network.ipv6tftpaddress1")) ||
			(pname.equals("device.settings.network.ipv6tftpaddress2")) ||
			(pname.equals("device.settings.wlan.network.ipv6tftpaddress2")) )
    {
    	// All IPv6 address fields of both interfaces go through one method, which picks the rule
    	// by name.
    	return isIPv6AddressValid(p, val);
   } 
    else if((pname.equals("device.settings.network.ipv6prefixlength")) ||
    		(pname.equals("device.settings.wlan.network.ipv6prefixlength")))
    {
    	boolean ipv6dhcpEnabled = false;
    	if (pname.equals("device.settings.network.ipv6prefixlength")) {
    		ipv6dhcpEnabled = getBooleanPropValue("device.settings.network.ipv6dhcpenabled");
    	} else if (pname.equals("device.settings.wlan.network.ipv6prefixlength")) {
    		ipv6dhcpEnabled = getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled");
    	}
		// With DHCPv6 on, the prefix length comes from DHCP, so any value is accepted; for
		// example, 0 is refused with DHCPv6 off but accepted with it on.
		if (ipv6dhcpEnabled) return true;
		int prefixlength = ((Integer)val).intValue();
    	// A static prefix length must be 1 to 128, the bit length of an IPv6 address; 64 passes,
    	// while 0 and 129 are refused.
    	if ((prefixlength > 0) &&
    			 (prefixlength <= 128)) {
    		return true;
		} else {
			p.setValidateError(PhraseTags.getPhraseText(PhraseTags.IPV6_INVALID_IPV6_PREFIX_LENGTH));
			return false;
		}
    }
    else if(pname.equals("device.vpn.username") ||
    		pname.equals("device.passwd"))  
    {
		return true;
	}

     // Names handled by none of the branches above go to the subclass.
     return onIsValid(p, val);
    }

    /**
     * Validates settings not handled by this class
     * @param p the Property to validate
     * @param val the new value
     */
    abstract boolean onIsValid(Property p, Object val);

	private boolean isEqual(byte[] one, byte[] two) {
		boolean isOK = true;
	
		if ((one != null) && (two != null) && (one.length == two.length)) {
		  for(int i=0; i<one.length; i++) {
			if (one[i] != two[i]) return false;
		  }
		} else if ((one == null) && (two == null)) {
		  return isOK;
		}else {
		  return false;
		}
		return isOK;
	
	  }
	/* Puts unchanged non-empty IPv6 TFTP addresses into provisional state so they get committed again */
	private void setIPv6TFTPsChanged(boolean forWlan)
	{
		debugtrace("[setIPv6TFTPsChanged] entered forWlan: "+forWlan);

		StringProperty tftpaddress1Property = null;
		StringProperty tftpaddress2Property = null;
		if(forWlan) {
			tftpaddress1Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress1");
			tftpaddress2Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress2");
		} else {
			tftpaddress1Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1");
	  		tftpaddress2Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress2");
		}
		if (!tftpaddress1Property.getValue().equals("") &&		  
			!tftpaddress1Property.getProvisionalIF().hasProvisionalValue()) {
			debugtrace("[setIPv6TFTPsChanged] commit unchanged non-empty tftp1");
			tftpaddress1Property.getProvisionalIF().setProvisionalValue(tftpaddress1Property.getValue());
		}
		if (!tftpaddress2Property.getValue().equals("") && 
			!tftpaddress2Property.getProvisionalIF().hasProvisionalValue()) {
			debugtrace("[setIPv6TFTPsChanged] commit unchanged non-empty tftp2");
			tftpaddress2Property.getProvisionalIF().setProvisionalValue(tftpaddress2Property.getValue());
		}		
	}
    /**
     * Checks an IPv6 address value for the name of p. It chooses the wired or WLAN DHCP, alternate
     * TFTP and released properties, parses the text to bytes, and applies per-field rules. Parsed
     * addresses are tested for reserved, unspecified (any-local), loopback and multicast forms;
     * unparsed text is accepted only if isIpv6Address says so or it is an allowed empty TFTP
     * entry. Each rejection sets the IPv6 address error phrase.
     */
    boolean isIPv6AddressValid(Property p, Object val)
    {
		if((p != null) && (val != null)) {
		    	String pname=p.getName();
		    	String dhcpEnableProperty = "";
		    	String alternateTftpProperty = "";
		    	String dhcpAddressRelease = "";
		    	boolean isModified = false;
		    	// Six wired names and six WLAN names are recognised; any other name, even a valid
		    	// address, is rejected in the else branch.
		    	if (pname.equals("device.settings.network.ipv6hostipaddress") ||
		    		pname.equals("device.settings.network.ipv6defaultgateway1") ||
		    		pname.equals("device.settings.network.ipv6dnsserver1") ||
		    		pname.equals("device.settings.network.ipv6dnsserver2") ||
		    		pname.equals("device.settings.network.ipv6tftpaddress1") ||
		    		pname.equals("device.settings.network.ipv6tftpaddress2")) {
		    		dhcpEnableProperty = "device.settings.network.ipv6dhcpenabled";
		    		alternateTftpProperty  = "device.settings.network.ipv6alternatetftp";
		    		dhcpAddressRelease = "device.settings.network.ipv6dhcpaddressreleased";
		    		isModified = isModified("IPv6Setting");
		    	} else if (pname.equals("device.settings.wlan.network.ipv6hostipaddress") ||
		    			   pname.equals("device.settings.wlan.network.ipv6defaultgateway1") ||
		    			   pname.equals("device.settings.wlan.network.ipv6dnsserver1") ||
		    			   pname.equals("device.settings.wlan.network.ipv6dnsserver2") ||
		    			   pname.equals("device.settings.wlan.network.ipv6tftpaddress1") ||
		    			   pname.equals("device.settings.wlan.network.ipv6tftpaddress2")) {
		    		dhcpEnableProperty = "device.settings.wlan.network.ipv6dhcpenabled";
		    		alternateTftpProperty  = "device.settings.network.wlan.ipv6alternatetftp";
		    		dhcpAddressRelease = "device.settings.network.wlan.ipv6dhcpaddressreleased";
		    		isModified = isModified("WlanIPv6Setting");
		    	} else {
					p.setValidateError(PhraseTags.getPhraseText(PhraseTags.IPV6_INVALID_IPV6_ADDRESS));
					return false;
		    	}
		    	// Each flag prefers the provisional value and is false when the property does not
		    	// exist, because getBooleanPropValue returns false then.
		    	boolean ipv6dhcpEnabled = getBooleanPropValue(dhcpEnableProperty);
		    	boolean alternateTftp = getBooleanPropValue(alternateTftpProperty);
		    	boolean dhcpAddressReleased = getBooleanPropValue(dhcpAddressRelease);
		    	byte[] ipv6Address;
		    	boolean isIpv6Address;
	
		    	IPAddressingModeProperty ipAddressingModeProperty = 
				(IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
		    	
				IpStacksStateProperty ipstackState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
				
				// A null byte array means the text did not parse as IPv6; the else branch below
				// handles that case, including the empty string.
				ipv6Address = IpAddress.textToNumericFormatV6((String)val);
				isIpv6Address = IpAddress.isIpv6Address((String)val);
		
				notice("[isIPv6AddressValid]"
						+ "[" + pname + "]" + p.toString() + " -> " + val.toString() 
						+ ", isModified?" + isModified
						+ ", dhcpEnabled?" + ipv6dhcpEnabled
						+ ", alternate-tftp?" + alternateTftp
						+ ", dhcp released?" + dhcpAddressReleased
						+ ", ipmode:" + ipAddressingModeProperty.toString(false)
						+ ", ipv4-valid:" + ipstackState.IPv4StatetoString()
				  + " (" + ipstackState.IPv4StatetoString() + ")"
					+ ", ipv6-valid:" + ipstackState.IPv6StatetoString()
				  + " (" + ipstackState.IPv6StatetoString() + ")"
				  + ", isModified?"+ isModified
				  + ", ignore-UI-update-from-infra:" + ignoreUIUpdateFromInfra
				  + ", (String)value:" + (String)val
				  + ", ipv6Address is null?" + (ipv6Address == null)
				  + ", is ipv6@ valid?" + isIpv6Address
						);		
				// Parsed bytes are accepted only if isIpv6Address also accepts the text, so both
				// parsers must agree.
				if (ipv6Address != null ) {
					if (!isIpv6Address) {
				    	notice("" + (String)val + " is not one valid ipv6 address");
						p.setValidateError(PhraseTags.getPhraseText(PhraseTags.IPV6_INVALID_IPV6_ADDRESS));
						return false;
					}
					notice("" + (String)val + " is one valid ipv6 address");
					if (pname.equals("device.settings.network.ipv6hostipaddress") ||
						pname.equals("device.settings.wlan.network.ipv6hostipaddress") ||
						pname.equals("device.settings.network.ipv6dnsserver1") ||
						pname.equals("device.settings.network.ipv6dnsserver2") ||
						pname.equals("device.settings.wlan.network.ipv6dnsserver1") ||
		    			pname.equals("device.settings.wlan.network.ipv6dnsserver2")) {
						/* 
						 * a static IPv6@ change reported by infra is ignored
						 * while the UI change is pending
						 */
		    			if (ipv6dhcpEnabled ) {
		    				// Host and DNS values are accepted without further checks while DHCPv6
		    				// is on, since DHCP supplies them.
		    				return true; 
		    			} else if (pname.equals("device.settings.network.ipv6hostipaddress") && 
		    					   ignoreUIUpdateFromInfra == IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV6_ADDRESS) 
		    			{
		    				// canCommit sets this flag when the wired IPv6 page is saved with
		    				// DHCPv6 off. A host address reported for that interface is then
		    				// refused, so the address the user typed is not replaced.
		    				debugtrace("ignore Wired-IPv6@ change reported from infra");
		    				return false; // ignore the changes
		    			} else if (pname.equals("device.settings.wlan.network.ipv6hostipaddress") &&
		    					   ignoreUIUpdateFromInfra == IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV6_ADDRESS)
		    			{
		    				debugtrace("ignore Wireless-IPv6@ change reported from infra");
		    				return false; // ignore the changes
		    			} else if (!NetUtil.isIPv6ReservedAddress(ipv6Address)) {
							// Non-reserved addresses pass. Among reserved ones, only the
							// unspecified address can still pass, and only in the cases tested
							// below.
							return true;
						} else if (NetUtil.isIPv6AnyLocalAddress(ipv6Address)) {
							// The unspecified address stands for a cleared value; it is accepted
							// when the address is released or the IPv6 mode or stack is not valid.
							if (dhcpAddressReleased || !ipAddressingModeProperty.ipV6ModeValid() ||
									!ipstackState.isIPv6Valid()) {
								return true;
							}
	    					// DNS server 2 is optional, so an unspecified value is accepted there
	    					// in every state. Host address and DNS server 1 fall through to the
	    					// error.
	    					if (pname.equals("device.settings.network.ipv6dnsserver2") ||
	    						pname.equals("device.settings.wlan.network.ipv6dnsserver2")) {
								return true;
							}
						}
					} else if (pname.equals("device.settings.network.ipv6defaultgateway1") ||
							   pname.equals("device.settings.wlan.network.ipv6defaultgateway1")) {
						// A static gateway may be any address that is not unspecified, loopback or
						// multicast; unlike the host address, other reserved ranges are not
						// refused here.
						if (ipv6dhcpEnabled) return true;
						else if (!NetUtil.isIPv6AnyLocalAddress(ipv6Address) &&
								 !NetUtil.isIPv6LoopbackAddress(ipv6Address) &&
								 !NetUtil.isIPv6MulticastAddress(ipv6Address)) {
							return true;
						} else if ((NetUtil.isIPv6AnyLocalAddress(ipv6Address)) &&
								   (dhcpAddressReleased || !ipAddressingModeProperty.ipV6ModeValid() ||
										   				!ipstackState.isIPv6Valid())) {
							return true;
						}		
					} else if (pname.equals("device.settings.network.ipv6tftpaddress1") ||
							   pname.equals("device.settings.wlan.network.ipv6tftpaddress1") ||
							   pname.equals("device.settings.network.ipv6tftpaddress2") ||
							   pname.equals("device.settings.wlan.network.ipv6tftpaddress2")) {
						// With alternate TFTP on, the entered server is used even under DHCPv6, so
						// the host address rules apply: non-reserved passes, and unspecified
						// passes when cleared or, for server 2, always.
						if (alternateTftp) {
							if (!NetUtil.isIPv6ReservedAddress(ipv6Address)) {
				    			return true;
				    		} else if (NetUtil.isIPv6AnyLocalAddress(ipv6Address)) {
				    			if (dhcpAddressReleased || !ipAddressingModeProperty.ipV6ModeValid() ||
										!ipstackState.isIPv6Valid()) {
				    				return true;
				    			}
	    						if (pname.equals("device.settings.network.ipv6tftpaddress2") ||
	    							pname.equals("device.settings.wlan.network.ipv6tftpaddress2")) {
				    				return true;
				    			}
				    		} 
						}else {
							// Without alternate TFTP, any value passes under DHCPv6, and with
							// DHCPv6 off a non-reserved or unspecified address passes.
							if (ipv6dhcpEnabled) return true;
							else if (!NetUtil.isIPv6ReservedAddress(ipv6Address)) {
				    			return true;
				    		} else if (NetUtil.isIPv6AnyLocalAddress(ipv6Address)) {
		    					return true;
				    		}
						}
					}
					// Reached by every parsed address that no rule above accepted.
					p.setValidateError(PhraseTags.getPhraseText(PhraseTags.IPV6_INVALID_IPV6_ADDRESS));
					return false;
				} else {
					// Unparsed text is accepted if isIpv6Address still says it is an address;
					// otherwise only an empty TFTP entry can pass.
					if (isIpv6Address) {
						return true;
					} else if ( pname.equals("device.settings.network.ipv6tftpaddress2") ||
								pname.equals("device.settings.wlan.network.ipv6tftpaddress2")) {
							// An empty TFTP server 2 is always allowed; an empty TFTP server 1
							// only when DHCPv6 is off. For example, "" for server 1 with DHCPv6 on
							// is refused.
							if ("".equals((String)val)) return true;
					} else if ( pname.equals("device.settings.network.ipv6tftpaddress1") ||
								pname.equals("device.settings.wlan.network.ipv6tftpaddress1")) {
							if (!ipv6dhcpEnabled && "".equals((String)val)) return true;	
					}
			    	notice("" + (String)val + " is not one valid ipv6 address");
					p.setValidateError(PhraseTags.getPhraseText(PhraseTags.IPV6_INVALID_IPV6_ADDRESS));
					return false;
				}
		}
	    // Reached only when p or val is null.
	    p.setValidateError(PhraseTags.getPhraseText(PhraseTags.IPV6_INVALID_IPV6_ADDRESS));
		return false;
    }
    
	/**
	 * Checks a whole page before it is saved and returns "" to allow it or an error phrase to
	 * block it. For the address pages it also drops provisional values that must not be saved,
	 * such as static fields while DHCP is on, and commits grouped values. The IPv4 pages return at
	 * once when DHCP is off; other pages fall through to onCanCommit.
	 */
	final public String canCommit(String pageName)
    {
		// Both shared flags are cleared at the start of every page check, so a flag set by an
		// earlier save lasts only until the next canCommit call.
		ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_DONT_IGNORE;
	  	ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_DONT_IGNORE;          
        if("IPv4Setting".equals(pageName))
        {
	    	int gw1, tftp1, tftp2, hostIPAddr, dnsserver1, dnsserver2, dnsserver3, subnet;
	    	int deviceAccessMode = EdgeUtilities.getDeviceAccessMode();
	    	
	    	PropertyManagerServices pm = SystemManager.getPropertyManager();
			boolean isDhcp = false;

			 // The DHCP flag is read first because it decides below whether each static field
			 // keeps its edit.
			 BooleanProperty dhcpenabled = (BooleanProperty)pm.getProperty("device.settings.network.dhcpenabled");
			 if(dhcpenabled.getProvisionalIF().hasProvisionalValue())
			 {
				 isDhcp = ((Boolean)dhcpenabled.getProvisionalIF().getProvisionalValue()).booleanValue();
				 // A provisional value equal to the committed one is not a change, so it is
				 // dropped; a real change is left provisional for the normal page commit.
				 if(isDhcp == dhcpenabled.getValue())
				 {
				 	 dhcpenabled.getProvisionalIF().revertProvisionalValue();
				 	 dhcpenabled.notifyChanged();
				 }
			 }
			 else
			 {
				 isDhcp = dhcpenabled.getValue();
			 }

			StringProperty p2 = (StringProperty)pm.getProperty("device.settings.network.defaultgateway1");
			// The gateway edit is kept only with DHCP off. Otherwise the committed value is used
			// for the checks and the edit is reverted, so static fields cannot be saved while DHCP
			// is on. The DNS, mask and address fields below follow the same pattern.
			if(p2.getProvisionalIF().hasProvisionalValue() && !isDhcp)
			{
				gw1 = NetUtil.dottedIpToInt((String)p2.getProvisionalIF().getProvisionalValue());
			}
			else
			{
				gw1 = NetUtil.dottedIpToInt(p2.getValue());
				p2.getProvisionalIF().revertProvisionalValue();
				p2.notifyChanged();
			}	
			//dns v1&2&3
			boolean dnsserver1Changed = false;
			StringProperty p5 = (StringProperty)pm.getProperty("device.settings.network.dnsserver1");
			if(p5.getProvisionalIF().hasProvisionalValue() && !isDhcp)
			{
				dnsserver1 = NetUtil.dottedIpToInt((String)p5.getProvisionalIF().getProvisionalValue());
				// A changed DNS server 1 to 3 later clears DNS servers 4 and 5, as recorded by
				// these flags.
				if(dnsserver1 != NetUtil.dottedIpToInt(p5.getValue()))
				{
					debugtrace("[canCommit] Wired DNS 1 changed from "+p5.getValue() + " to " +(String)p5.getProvisionalIF().getProvisionalValue());
					dnsserver1Changed = true;
				}
			}
			else
			{
				dnsserver1 = NetUtil.dottedIpToInt(p5.getValue());	
				p5.getProvisionalIF().revertProvisionalValue();
				p5.notifyChanged();
			}
			boolean dnsserver2Changed = false;
			StringProperty p6 = (StringProperty)pm.getProperty("device.settings.network.dnsserver2");
			if(p6.getProvisionalIF().hasProvisionalValue() && !isDhcp)
			{
				dnsserver2 = NetUtil.dottedIpToInt((String)p6.getProvisionalIF().getProvisionalValue());
				if(dnsserver2 != NetUtil.dottedIpToInt(p6.getValue()))
				{
					debugtrace("[canCommit] Wired DNS 2 changed from "+p6.getValue() + " to " +(String)p6.getProvisionalIF().getProvisionalValue());
					dnsserver2Changed = true;
				}
			}
			else
			{
				dnsserver2 = NetUtil.dottedIpToInt(p6.getValue());
				p6.getProvisionalIF().revertProvisionalValue();
				p6.notifyChanged();
			}
			boolean dnsserver3Changed = false;
			StringProperty p7 = (StringProperty)pm.getProperty("device.settings.network.dnsserver3");
			if(p7.getProvisionalIF().hasProvisionalValue() && !isDhcp)
			{
				dnsserver3 = NetUtil.dottedIpToInt((String)p7.getProvisionalIF().getProvisionalValue());
				if(dnsserver3 != NetUtil.dottedIpToInt(p7.getValue()))
				{
					debugtrace("[canCommit] Wired DNS 3 changed from "+p7.getValue() + " to " +(String)p7.getProvisionalIF().getProvisionalValue());
					dnsserver3Changed = true;
				}
			}
			else
			{
				dnsserver3 = NetUtil.dottedIpToInt(p7.getValue());
				p7.getProvisionalIF().revertProvisionalValue();
				p7.notifyChanged();
			}
			//nm
			StringProperty p3 = (StringProperty)pm.getProperty("device.settings.network.subnetmask");
			if(p3.getProvisionalIF().hasProvisionalValue() && !isDhcp)
			{
				subnet = NetUtil.dottedIpToInt((String)p3.getProvisionalIF().getProvisionalValue());
			}
			else
			{
				subnet = NetUtil.dottedIpToInt(p3.getValue());
				p3.getProvisionalIF().revertProvisionalValue();
				p3.notifyChanged();
			}
			//hostipaddress
			StringProperty p1 = (StringProperty)pm.getProperty("device.settings.network.hostipaddress");
			if(p1.getProvisionalIF().hasProvisionalValue() && !isDhcp)
			{
				hostIPAddr = NetUtil.dottedIpToInt((String)p1.getProvisionalIF().getProvisionalValue());
			}
			else
			{
				hostIPAddr = NetUtil.dottedIpToInt(p1.getValue());
				p1.getProvisionalIF().revertProvisionalValue();
				p1.notifyChanged();
			}
            //tftp v1
			boolean alternateTftp = false;
			// Alternate TFTP is read without reverting, since it may be changed whether DHCP is on
			// or off.
			BooleanProperty atp = (BooleanProperty)pm.getProperty("device.settings.network.alternatetftp");
			if(atp.getProvisionalIF().hasProvisionalValue())
			{
				alternateTftp = ((Boolean)atp.getProvisionalIF().getProvisionalValue()).booleanValue();
			}
			else
			{
				alternateTftp = atp.getValue();
			}
	            StringProperty p4 = (StringProperty)pm.getProperty("device.settings.network.tftpaddress1");
			if(p4.getProvisionalIF().hasProvisionalValue())
			{
				// A changed TFTP server is kept if DHCP does not supply it or alternate TFTP is
				// on. For example, with DHCP on and alternate TFTP off, a new server is reverted
				// and the committed one is checked.
				if(!((String)p4.getProvisionalIF().getProvisionalValue()).equals(p4.getValue()))
				{
					if(alternateTftp || !isDhcp)
					{
						tftp1 = NetUtil.dottedIpToInt((String)p4.getProvisionalIF().getProvisionalValue());
					} else {
						// a TFTP address changed while DHCP provides it is dropped
						p4.getProvisionalIF().revertProvisionalValue();
						p4.notifyChanged();
						tftp1 = NetUtil.dottedIpToInt(p4.getValue());
					}
				} else {
					// An unchanged provisional value is used as is, and left provisional.
					tftp1 = NetUtil.dottedIpToInt((String)p4.getProvisionalIF().getProvisionalValue());
				}
			}
			else
			{
				tftp1 = NetUtil.dottedIpToInt(p4.getValue());
			}
        	        //tftp v2
			StringProperty p10 = (StringProperty)pm.getProperty("device.settings.network.tftpaddress2");
			if(p10.getProvisionalIF().hasProvisionalValue())
			{
				if(!((String)p10.getProvisionalIF().getProvisionalValue()).equals(p10.getValue()))
				{
					if(alternateTftp || !isDhcp)
					{
						tftp2 = NetUtil.dottedIpToInt((String)p10.getProvisionalIF().getProvisionalValue());
					} else {
						// a TFTP address changed while DHCP provides it is dropped
						p10.getProvisionalIF().revertProvisionalValue();
						p10.notifyChanged();
						tftp2 = NetUtil.dottedIpToInt(p10.getValue());
					}
				} else {
					tftp2 = NetUtil.dottedIpToInt((String)p10.getProvisionalIF().getProvisionalValue());
				}
			}
			else
			{
				tftp2 = NetUtil.dottedIpToInt(p10.getValue());
			}
			// An unchanged released flag is dropped like the DHCP flag; a real change stays
			// provisional.
			BooleanProperty dhcpAddressReleased = (BooleanProperty)pm.getProperty("device.settings.network.dhcpaddressreleased");
			if(dhcpAddressReleased.getProvisionalIF().hasProvisionalValue())
			{
				boolean isReleased = ((Boolean)dhcpAddressReleased.getProvisionalIF().getProvisionalValue()).booleanValue();
				if(isReleased == dhcpAddressReleased.getValue())
				{
					dhcpAddressReleased.getProvisionalIF().revertProvisionalValue();
					dhcpAddressReleased.notifyChanged();
				}
			}
		// Static addressing: the address, mask, gateway and server checks below run in order, and
		// the first failure is returned.
		if(!isDhcp)// no dhcp
    	{
    		// An address that converts to 0 cannot be saved with DHCP off.
    		if((hostIPAddr == 0))
   				return PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress);
//-------new order(g1->nm->ip or g2->nm->ip)--------------/
			if(subnet == 0)
					return PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask);
			if(subnet == 0)
				if(gw1 != 0) return PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask);
//-------end-----------------------------------------/
			if((hostIPAddr & ~subnet) == 
			(NetUtil.dottedIpToInt("255.255.255.255") & ~subnet))
				return PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask);
			if((hostIPAddr & ~subnet) == 0)
				return PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask);	
				
			if (gw1 != 0) {
				if((hostIPAddr & subnet) != (gw1 & subnet)) {
						return PhraseTags.getPhraseText(PhraseTags.RouterNotOnSubnet);						
				}
			} else {
				// With no gateway, every DNS and TFTP server that is set must share the host's
				// subnet, or a router is required. Values 0 and -1 count as not set.
				if((dnsserver1 != 0) && (dnsserver1 != -1) && 
			   		((hostIPAddr & subnet) != (dnsserver1 & subnet)))
						return PhraseTags.getPhraseText(PhraseTags.RouterRequired);

				// DNS Server 2
				if((dnsserver2 != 0) && (dnsserver2 != -1) && 
			   		((hostIPAddr & subnet) != (dnsserver2 & subnet)))
						return PhraseTags.getPhraseText(PhraseTags.RouterRequired);

				// DNS Server 3
				if((dnsserver3 != 0) && (dnsserver3 != -1) && 
			   		((hostIPAddr & subnet) != (dnsserver3 & subnet)))
						return PhraseTags.getPhraseText(PhraseTags.RouterRequired);

				// - IPv4@ != Tftp 1
				if((tftp1 != 0) && (tftp1 != -1) &&
					((hostIPAddr & subnet) != (tftp1 & subnet)) )
				return PhraseTags.getPhraseText(PhraseTags.RouterRequired);
	    
				// Tftp v1 and v2
				if((tftp2 != 0) && (tftp2 != -1) &&
					((hostIPAddr & subnet) != (tftp2 & subnet)))
				return PhraseTags.getPhraseText(PhraseTags.RouterRequired);

			   	// Device access modes 2 and 3 always need a gateway, even when every server is
			   	// local.
			   	if ((deviceAccessMode == 2) || 
			       	(deviceAccessMode == 3))
			   		return PhraseTags.getPhraseText(PhraseTags.RouterRequired);
			}
				
			// calculate the case of dhcp changed to non-dhcp
			if (isModified(pageName)) {
				// only when some of the network fields changed
				if (p1.getProvisionalIF().hasProvisionalValue() ||
						p2.getProvisionalIF().hasProvisionalValue() ||
						p3.getProvisionalIF().hasProvisionalValue()) {
					// the unchanged ones are committed too, so that the
					// address, gateway and mask are set together
					if (!p1.getProvisionalIF().hasProvisionalValue()) {
						// These commits run only when the page is modified and at least one of the
						// three fields is edited.
						p1.setPropertyChanged();
						p1.commit();
					}
					if (!p2.getProvisionalIF().hasProvisionalValue()) {
						p2.setPropertyChanged();
						p2.commit();
					}
					if (!p3.getProvisionalIF().hasProvisionalValue()) {
						p3.setPropertyChanged();
						p3.commit();
					}
				}				
				// A pending alternate TFTP value is committed here, not left to the page commit.
				if (atp.getProvisionalIF().hasProvisionalValue()) {
					atp.getProvisionalIF().commitProvisionalValue();
				}				
				if ((atp.getProvisionalIF().hasProvisionalValue() && alternateTftp) ||
						(dhcpenabled.getProvisionalIF().hasProvisionalValue() && !isDhcp)) {						
					
					if (atp.getProvisionalIF().hasProvisionalValue() && alternateTftp) {
						debugtrace("[canCommit] alternate-tftp changed to true");
					}
					if (dhcpenabled.getProvisionalIF().hasProvisionalValue() && !isDhcp) {
						debugtrace("[canCommit] dhcp changed to disabled");
					}
					// Turning alternate TFTP on or DHCP off commits the stored TFTP servers again,
					// so servers used before DHCP took over become active without being retyped.
					setTftpsChanged(false);
				}
				if ((dhcpenabled.getProvisionalIF().hasProvisionalValue() && !isDhcp) ||
					dnsserver1Changed ||
					dnsserver2Changed ||
					dnsserver3Changed) {
					
					// DNS servers 4 and 5 cannot be edited on this page, so they are cleared when
					// DHCP is turned off or a visible DNS server changes.
					clearExtraDNSServers(false);
				}				
			}
    		// Returns without calling onCanCommit.
    		return "";
    	}
    	else // dhcpEnabled is true
    	{
           // TFTP server 1 is required with alternate TFTP
			if((tftp1 == 0) && alternateTftp)
				return PhraseTags.getPhraseText(PhraseTags.TFTPServerRequired);

			// A DHCP change with no alternate TFTP edit commits the alternate TFTP setting as it
			// stands. When alternate TFTP alone was switched on, the stored servers are committed
			// again instead.
			if (dhcpenabled.getProvisionalIF().hasProvisionalValue() && 
				!atp.getProvisionalIF().hasProvisionalValue()) {
				// first time to update alternate-tftp due to dhcp enabled
				debugtrace("[canCommit] dhcp enabled without change of alternate-tftp");
				atp.setPropertyChanged();
				atp.commit();
			} else if (atp.getProvisionalIF().hasProvisionalValue() && alternateTftp) {
				debugtrace("[canCommit] alternate-tftp changed to true without dhcp-change");
				setTftpsChanged(false);
			}
    	}
    }
    else if("WlanIPv4Setting".equals(pageName))
    {
    	// The WLAN IPv4 page follows the wired flow, with the WLAN properties and one addition: a
    	// real DHCP change sets the shared DHCP ignore flag.
    	int gw1, tftp1, tftp2, hostIPAddr, dnsserver1, dnsserver2, dnsserver3, subnet;
    	int deviceAccessMode = EdgeUtilities.getDeviceAccessMode();
    	PropertyManagerServices pm = SystemManager.getPropertyManager();
		boolean isDhcp = false;

		BooleanProperty dhcpenabled = (BooleanProperty)pm.getProperty("device.settings.wlan.network.dhcpenabled");
		if(dhcpenabled.getProvisionalIF().hasProvisionalValue()) {
			isDhcp = ((Boolean)dhcpenabled.getProvisionalIF().getProvisionalValue()).booleanValue();
			 // While the WLAN DHCP flag is really changing, isValid refuses other values for it
			 // until the next canCommit or dontIgnoreDhcpUpdateFromInfra.
			 if(isDhcp != dhcpenabled.getValue()) {
				 ignoreDhcpUpdateFromInfra = IGNORE_DHCP_UPDATE_FROM_INFRA_WIRELESS_IPV4_DHCP_ENABLED;
			 } else {
		 	 	dhcpenabled.getProvisionalIF().revertProvisionalValue();
		 	 	dhcpenabled.notifyChanged();
		 	 }
		 } else {
			 isDhcp = dhcpenabled.getValue();
		 }
			
		StringProperty p2 = (StringProperty)pm.getProperty("device.settings.wlan.network.defaultgateway1");
		if(p2.getProvisionalIF().hasProvisionalValue() && !isDhcp) {
			gw1 = NetUtil.dottedIpToInt((String)p2.getProvisionalIF().getProvisionalValue());
		} else {
			gw1 = NetUtil.dottedIpToInt(p2.getValue());
			p2.getProvisionalIF().revertProvisionalValue();
			p2.notifyChanged();
		}	
		//dns
		boolean dnsserver1Changed = false;
		StringProperty p5 = (StringProperty)pm.getProperty("device.settings.wlan.network.dnsserver1");
		if(p5.getProvisionalIF().hasProvisionalValue() && !isDhcp) {
			dnsserver1 = NetUtil.dottedIpToInt((String)p5.getProvisionalIF().getProvisionalValue());
			if(dnsserver1 != NetUtil.dottedIpToInt(p5.getValue())) {
				debugtrace("[canCommit] WLAN DNS 1 changed from "+p5.getValue() + " to " +(String)p5.getProvisionalIF().getProvisionalValue());
				dnsserver1Changed = true;
			}
		} else {
			dnsserver1 = NetUtil.dottedIpToInt(p5.getValue());	
			p5.getProvisionalIF().revertProvisionalValue();
			p5.notifyChanged();

		}
		boolean dnsserver2Changed = false;
		StringProperty p6 = (StringProperty)pm.getProperty("device.settings.wlan.network.dnsserver2");
		if(p6.getProvisionalIF().hasProvisionalValue() && !isDhcp) {
			dnsserver2 = NetUtil.dottedIpToInt((String)p6.getProvisionalIF().getProvisionalValue());
			if(dnsserver2 != NetUtil.dottedIpToInt(p6.getValue())) {
				debugtrace("[canCommit] WLAN DNS 2 changed from "+p6.getValue() + " to " +(String)p6.getProvisionalIF().getProvisionalValue());
				dnsserver2Changed = true;
			}
		} else {
			dnsserver2 = NetUtil.dottedIpToInt(p6.getValue());
			p6.getProvisionalIF().revertProvisionalValue();
			p6.notifyChanged();
		}
		boolean dnsserver3Changed = false;
		StringProperty p7 = (StringProperty)pm.getProperty("device.settings.wlan.network.dnsserver3");
		if(p7.getProvisionalIF().hasProvisionalValue() && !isDhcp) {
			dnsserver3 = NetUtil.dottedIpToInt((String)p7.getProvisionalIF().getProvisionalValue());
			if(dnsserver3 != NetUtil.dottedIpToInt(p7.getValue())) {
				debugtrace("[canCommit] WLAN DNS 3 changed from "+p7.getValue() + " to " +(String)p7.getProvisionalIF().getProvisionalValue());
				dnsserver3Changed = true;
			}
		} else {
			dnsserver3 = NetUtil.dottedIpToInt(p7.getValue());
			p7.getProvisionalIF().revertProvisionalValue();
			p7.notifyChanged();
		}
		//nm
		StringProperty p3 = (StringProperty)pm.getProperty("device.settings.wlan.network.subnetmask");
		if(p3.getProvisionalIF().hasProvisionalValue() && !isDhcp) {
			subnet = NetUtil.dottedIpToInt((String)p3.getProvisionalIF().getProvisionalValue());
		} else {
			subnet = NetUtil.dottedIpToInt(p3.getValue());
			p3.getProvisionalIF().revertProvisionalValue();
			p3.notifyChanged();
		}
		//hostipaddress
		StringProperty p1 = (StringProperty)pm.getProperty("device.settings.wlan.network.hostipaddress");
		if(p1.getProvisionalIF().hasProvisionalValue() && !isDhcp) {
			hostIPAddr = NetUtil.dottedIpToInt((String)p1.getProvisionalIF().getProvisionalValue());
		} else {
			hostIPAddr = NetUtil.dottedIpToInt(p1.getValue());
			p1.getProvisionalIF().revertProvisionalValue();
			p1.notifyChanged();
		}
		
		boolean alternateTftp = false;
		BooleanProperty atp = (BooleanProperty)pm.getProperty("device.settings.wlan.network.alternatetftp");
		if(atp.getProvisionalIF().hasProvisionalValue()) {
			alternateTftp = ((Boolean)atp.getProvisionalIF().getProvisionalValue()).booleanValue();
		} else {
			alternateTftp = atp.getValue();
		}	
    	//tftp v1
        StringProperty p4 = (StringProperty)pm.getProperty("device.settings.wlan.network.tftpaddress1");
		if(p4.getProvisionalIF().hasProvisionalValue()) {
			if(!((String)p4.getProvisionalIF().getProvisionalValue()).equals(p4.getValue())) {
				// Written as the inverse of the wired test, with the same result: a changed TFTP
				// server is dropped only when DHCP is on and alternate TFTP is off.
				if(isDhcp && !alternateTftp) {
					// a TFTP address changed while DHCP provides it is dropped
					p4.getProvisionalIF().revertProvisionalValue();
					p4.notifyChanged();
					tftp1 = NetUtil.dottedIpToInt(p4.getValue());
				} else {
					tftp1 = NetUtil.dottedIpToInt((String)p4.getProvisionalIF().getProvisionalValue());
				}
			} else {
				tftp1 = NetUtil.dottedIpToInt((String)p4.getProvisionalIF().getProvisionalValue());
			}
		}
		else
		{
			tftp1 = NetUtil.dottedIpToInt(p4.getValue());
		}
        //tftp v2
		StringProperty p10 = (StringProperty)pm.getProperty("device.settings.wlan.network.tftpaddress2");
		if(p10.getProvisionalIF().hasProvisionalValue()) {
			if(!((String)p10.getProvisionalIF().getProvisionalValue()).equals(p10.getValue())) {
				if(isDhcp && !alternateTftp) {
					// a TFTP address changed while DHCP provides it is dropped
					p10.getProvisionalIF().revertProvisionalValue();
					p10.notifyChanged();
					tftp2 = NetUtil.dottedIpToInt(p10.getValue());
				} else {
					tftp2 = NetUtil.dottedIpToInt((String)p10.getProvisionalIF().getProvisionalValue());
				}
			} else {
				tftp2 = NetUtil.dottedIpToInt((String)p10.getProvisionalIF().getProvisionalValue());
			}
		} else {
			tftp2 = NetUtil.dottedIpToInt(p10.getValue());
		}

		BooleanProperty dhcpAddressReleased = (BooleanProperty)pm.getProperty("device.settings.wlan.network.dhcpaddressreleased");
		if(dhcpAddressReleased.getProvisionalIF().hasProvisionalValue()) {
			boolean isReleased = ((Boolean)dhcpAddressReleased.getProvisionalIF().getProvisionalValue()).booleanValue();
			if(isReleased == dhcpAddressReleased.getValue()) {
				dhcpAddressReleased.getProvisionalIF().revertProvisionalValue();
				dhcpAddressReleased.notifyChanged();
			}
		}
	   // Same static checks as the wired page, in the same order and with the same error phrases.
	   if(!isDhcp) {
			if((hostIPAddr == 0)) {
				return PhraseTags.getPhraseText(PhraseTags.InvalidIPAddress);
			}
			//-------new order(g1->nm->ip or g2->nm->ip)--------------/
			if(subnet == 0)
				return PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask);
			if(subnet == 0)
				if(gw1 != 0) return PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask);
			//-------end-----------------------------------------/
			if((hostIPAddr & ~subnet) == 
				(NetUtil.dottedIpToInt("255.255.255.255") & ~subnet)) {
				return PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask);
			}
			if((hostIPAddr & ~subnet) == 0) {
				return PhraseTags.getPhraseText(PhraseTags.InvalidSubnetMask);	
			}
			if (gw1 != 0) {
				if((hostIPAddr & subnet) != (gw1 & subnet))
						return PhraseTags.getPhraseText(PhraseTags.RouterNotOnSubnet);						
	
			} else {
				if((dnsserver1 != 0) && (dnsserver1 != -1) && 
					((hostIPAddr & subnet) != (dnsserver1 & subnet)))
						return PhraseTags.getPhraseText(PhraseTags.RouterRequired);						
	
				// DNS Server 2
				if((dnsserver2 != 0) && (dnsserver2 != -1) && 
					((hostIPAddr & subnet) != (dnsserver2 & subnet)))
						return PhraseTags.getPhraseText(PhraseTags.RouterRequired);						
	
				// DNS Server 3
				if((dnsserver3 != 0) && (dnsserver3 != -1) && 
					((hostIPAddr & subnet) != (dnsserver3 & subnet)))
						return PhraseTags.getPhraseText(PhraseTags.RouterRequired);						
	
				// - IPv4@ != Tftp 1
				if((tftp1 != 0) && (tftp1 != -1) &&
					((hostIPAddr & subnet) != (tftp1 & subnet)) )
						return PhraseTags.getPhraseText(PhraseTags.RouterRequired);						
			
				// Tftp v1 and v2
				if((tftp2 != 0) && (tftp2 != -1) &&
					((hostIPAddr & subnet) != (tftp2 & subnet)))
						return PhraseTags.getPhraseText(PhraseTags.RouterRequired);						
	
				if ((deviceAccessMode == 2) || 
					(deviceAccessMode == 3))
						return PhraseTags.getPhraseText(PhraseTags.RouterRequired);						
			}
			
			// calculate the case of dhcp changed to non-dhcp
			if (isModified(pageName)) {
				// only when some of the network fields changed
				if (p1.getProvisionalIF().hasProvisionalValue() ||
						p2.getProvisionalIF().hasProvisionalValue() ||
						p3.getProvisionalIF().hasProvisionalValue()) {
					// the unchanged ones are committed too, so that the
					// address, gateway and mask are set together
					if (!p1.getProvisionalIF().hasProvisionalValue()) {
						p1.setPropertyChanged();
						p1.commit();
					}
					if (!p2.getProvisionalIF().hasProvisionalValue()) {
						p2.setPropertyChanged();
						p2.commit();
					}
					if (!p3.getProvisionalIF().hasProvisionalValue()) {
						p3.setPropertyChanged();
						p3.commit();
					}
				}				
				if (atp.getProvisionalIF().hasProvisionalValue()) {
					atp.getProvisionalIF().commitProvisionalValue();
				}				
				if ((atp.getProvisionalIF().hasProvisionalValue() && alternateTftp) ||
						(dhcpenabled.getProvisionalIF().hasProvisionalValue() && !isDhcp)) {						
					
					if (atp.getProvisionalIF().hasProvisionalValue() && alternateTftp) {
						debugtrace("[canCommit] WLAN alternate-tftp changed to true");
					}
					if (dhcpenabled.getProvisionalIF().hasProvisionalValue() && !isDhcp) {
						debugtrace("[canCommit] WLAN dhcp changed to disabled");
					}
					// Passing true selects the WLAN TFTP properties.
					setTftpsChanged(true);
				}
				if ((dhcpenabled.getProvisionalIF().hasProvisionalValue() && !isDhcp) ||
					dnsserver1Changed ||
					dnsserver2Changed ||
					dnsserver3Changed) {
					
					clearExtraDNSServers(true);
				}				
			}
			// As on the wired page, this return skips onCanCommit.
			return "";
		} else {// dhcpEnabled is true
			// TFTP server 1 is required with alternate TFTP
			if((tftp1 == 0) && alternateTftp) {
				return PhraseTags.getPhraseText(PhraseTags.TFTPServerRequired);						
			}

			if (dhcpenabled.getProvisionalIF().hasProvisionalValue() && 
				!atp.getProvisionalIF().hasProvisionalValue()) {
				// first time to update alternate-tftp due to dhcp enabled
				debugtrace("[canCommit] WLAN dhcp enabled without change of alternate-tftp");
				atp.setPropertyChanged();
				atp.commit();
			} else if (atp.getProvisionalIF().hasProvisionalValue() && alternateTftp) {
				debugtrace("[canCommit] WLAN alternate-tftp changed to true without dhcp-change");
				setTftpsChanged(true);
			}
		}
    }
    else if(pageName.equals(PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY1))) {
        // The WEP key pages are matched by their localized titles, so pageName must be the phrase
        // text in the current language. An empty result falls through to onCanCommit.
        String validateError = canCommitWlanWepKeys(WEP_KEY1_TYPE);
		if (!validateError.equals(""))
	    	return validateError;
    }
    else if(pageName.equals(PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY2))) {
        String validateError = canCommitWlanWepKeys(WEP_KEY2_TYPE);
		if (!validateError.equals(""))
	    	return validateError;
    }
    else if(pageName.equals(PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY3))) {
        String validateError = canCommitWlanWepKeys(WEP_KEY3_TYPE);
		if (!validateError.equals(""))
	    	return validateError;
    }
    else if(pageName.equals(PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY4))) {
        String validateError = canCommitWlanWepKeys(WEP_KEY4_TYPE);
		if (!validateError.equals(""))
	    	return validateError;
    }
    /*-------support dual-stack-------*/
    else if("IPv6Setting".equals(pageName) || 
    		"WlanIPv6Setting".equals(pageName)) {
    	// Both IPv6 pages share this flow; forWlan picks the property names, which mix the
    	// wlan.network and network.wlan naming forms.
    	boolean forWlan = false;
    	if("WlanIPv6Setting".equals(pageName))
    		forWlan = true;
        BooleanProperty dhcpEnableProperty = null;
    	BooleanProperty dhcpAddressRelease = null; 
        BooleanProperty ipv6AlternateTftpProperty = null;
        boolean ipv6dhcpEnabled = false;
        boolean ipv6AlternateTftp = false;
        byte[] ipv6HostIpBytes = null;
        byte[] committedTftpAddress1Bytes = null;
        byte[] tftpAddress1Bytes = null;
		StringProperty tftp1 = null, tftp2 = null;
        StringProperty hostIpProperty = null, dNSServerPorpery = null, gatewayPorpery = null;
        IntegerProperty prefixLengthProperty = null;
        PropertyManagerServices pm = SystemManager.getPropertyManager();
	    
        boolean dhcpChanged = false;
        boolean dhcpAddressReleasedChanged = false;
        boolean alternateTftpChanged = false;
        int prefixLength = 0;
        String ipv6HostIp = null;
        String ipv6DefaultGateway = null;
        String ipv6DnsServer1 = null;
        String ipv6DnsServer2 = null;
        String tftpAddress1 = null;
        String tftpAddress2 = null;
	  
	if (forWlan) {
		dhcpEnableProperty = (BooleanProperty)pm.getProperty("device.settings.wlan.network.ipv6dhcpenabled");
	} 
	else {
		dhcpEnableProperty = (BooleanProperty)pm.getProperty("device.settings.network.ipv6dhcpenabled");
	}
	// The DHCPv6 flag prefers the provisional value, like the IPv4 pages.
	if (dhcpEnableProperty.getProvisionalIF().hasProvisionalValue()) {
		ipv6dhcpEnabled = ((Boolean)dhcpEnableProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
	} else {
		 ipv6dhcpEnabled = dhcpEnableProperty.getValue();
	 }
	// ignore update form infra if dhcp is disabled
	if (!ipv6dhcpEnabled) {
		// With DHCPv6 off, the user's static address must win, so isIPv6AddressValid is told to
		// refuse the host address reported for this interface.
		if("IPv6Setting".equals(pageName)) {
			debugtrace("make phone-UI to ignore Wired-IPv6@ update from infra");
	    	ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_WIRED_IPV6_ADDRESS;
		}
		else if ("WlanIPv6Setting".equals(pageName)) {
			debugtrace("make phone-UI to ignore Wireless-IPv6@ update from infra");
	    	ignoreUIUpdateFromInfra = IGNORE_UI_UPDATE_FROM_INFRA_WIRELESS_IPV6_ADDRESS;
		}
	}
	// An unchanged provisional DHCP value is dropped; dhcpChanged records a real change, which is
	// committed further down.
	if (ipv6dhcpEnabled != dhcpEnableProperty.getValue()) {
		dhcpChanged = true;
	} else {
		dhcpChanged = false;
		dhcpEnableProperty.getProvisionalIF().revertProvisionalValue();
		dhcpEnableProperty.notifyChanged();
	}
	if (forWlan) {
		dhcpAddressRelease = (BooleanProperty)pm.getProperty("device.settings.network.wlan.ipv6dhcpaddressreleased");
	} else {
		dhcpAddressRelease = (BooleanProperty)pm.getProperty("device.settings.network.ipv6dhcpaddressreleased");
	}
	boolean dhcpAddressReleased = false;
	if(dhcpAddressRelease.getProvisionalIF().hasProvisionalValue()) {
	    dhcpAddressReleased = ((Boolean)dhcpAddressRelease.getProvisionalIF().getProvisionalValue()).booleanValue();
	} else {
	    dhcpAddressReleased = dhcpAddressRelease.getValue();
	}
	// The released flag follows the same keep-or-drop rule; dhcpAddressReleasedChanged is only
	// traced.
	if (dhcpAddressReleased != dhcpAddressRelease.getValue()) {
	    dhcpAddressReleasedChanged = true;
	} else {
	   dhcpAddressReleasedChanged = false;
	   dhcpAddressRelease.getProvisionalIF().revertProvisionalValue();
	   dhcpAddressRelease.notifyChanged();
	}
	if (forWlan) {
    	ipv6AlternateTftpProperty = (BooleanProperty)pm.getProperty("device.settings.network.wlan.ipv6alternatetftp");
	} else {
    	ipv6AlternateTftpProperty = (BooleanProperty)pm.getProperty("device.settings.network.ipv6alternatetftp");
	}
	if (ipv6AlternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
		ipv6AlternateTftp = ((Boolean)ipv6AlternateTftpProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
	} else {
		ipv6AlternateTftp = ipv6AlternateTftpProperty.getValue();
		// With no pending edit, an alternate TFTP that is on while DHCPv6 is on is committed again
		// as it stands.
		if (ipv6AlternateTftp && ipv6dhcpEnabled) {
			ipv6AlternateTftpProperty.setPropertyChanged();
			ipv6AlternateTftpProperty.commit();
		}
	}
	// alternateTftpChanged decides, with dhcpChanged, whether the TFTP servers are put back into
	// the commit at the end.
	if (ipv6AlternateTftp != ipv6AlternateTftpProperty.getValue()) {
		alternateTftpChanged = true;			
	} else {
		alternateTftpChanged = false;
		ipv6AlternateTftpProperty.getProvisionalIF().revertProvisionalValue();
		ipv6AlternateTftpProperty.notifyChanged();
	}
 
	//hostipaddress
	if (forWlan) {
		hostIpProperty = (StringProperty)pm.getProperty("device.settings.wlan.network.ipv6hostipaddress");
	} else {
		hostIpProperty = (StringProperty)pm.getProperty("device.settings.network.ipv6hostipaddress");
	}
	// As on the IPv4 pages, static IPv6 fields keep their edits only with DHCPv6 off; otherwise
	// the committed value is checked and the edit reverted.
	if (hostIpProperty.getProvisionalIF().hasProvisionalValue() && !ipv6dhcpEnabled) {
		ipv6HostIp = (String)hostIpProperty.getProvisionalIF().getProvisionalValue();
	    ipv6HostIpBytes = IpAddress.textToNumericFormatV6(ipv6HostIp);
	} else {
		ipv6HostIp = hostIpProperty.getValue();
		ipv6HostIpBytes = IpAddress.textToNumericFormatV6(ipv6HostIp);
		hostIpProperty.getProvisionalIF().revertProvisionalValue();
		hostIpProperty.notifyChanged();
	}
	//Prefixlength
	if (forWlan)
		prefixLengthProperty = (IntegerProperty)pm.getProperty("device.settings.wlan.network.ipv6prefixlength");
	else
		prefixLengthProperty = (IntegerProperty)pm.getProperty("device.settings.network.ipv6prefixlength");
    // The prefix length follows the same rule, so the range check below sees either the edited or
    // the committed value.
    if (prefixLengthProperty.getProvisionalIF().hasProvisionalValue() && !ipv6dhcpEnabled) {
    	prefixLength = ((Integer)prefixLengthProperty.getProvisionalIF().getProvisionalValue()).intValue();
    } else {
    	prefixLength = prefixLengthProperty.getValue();
		prefixLengthProperty.getProvisionalIF().revertProvisionalValue();
		prefixLengthProperty.notifyChanged();
	}
	//default gateway
	if (forWlan) {
		gatewayPorpery = (StringProperty)pm.getProperty("device.settings.wlan.network.ipv6defaultgateway1");
	} else {
		gatewayPorpery = (StringProperty)pm.getProperty("device.settings.network.ipv6defaultgateway1");
	}
    if (gatewayPorpery.getProvisionalIF().hasProvisionalValue() && !ipv6dhcpEnabled) {
    	ipv6DefaultGateway = (String)gatewayPorpery.getProvisionalIF().getProvisionalValue();
    }
    else {
    	ipv6DefaultGateway = gatewayPorpery.getValue();
		gatewayPorpery.getProvisionalIF().revertProvisionalValue();
		gatewayPorpery.notifyChanged();
	}
	//dns server1 
	if (forWlan) {
		dNSServerPorpery = (StringProperty)pm.getProperty("device.settings.wlan.network.ipv6dnsserver1");
	} else {
		dNSServerPorpery = (StringProperty)pm.getProperty("device.settings.network.ipv6dnsserver1");
	}
    if (dNSServerPorpery.getProvisionalIF().hasProvisionalValue() && !ipv6dhcpEnabled) {
    	ipv6DnsServer1 = (String)dNSServerPorpery.getProvisionalIF().getProvisionalValue();
    }
    else {
    	ipv6DnsServer1 = dNSServerPorpery.getValue();
		dNSServerPorpery.getProvisionalIF().revertProvisionalValue();
		dNSServerPorpery.notifyChanged();
	}
	//dns server 2
	if (forWlan) {
		dNSServerPorpery = (StringProperty)pm.getProperty("device.settings.wlan.network.ipv6dnsserver2");
	} else {
		dNSServerPorpery = (StringProperty)pm.getProperty("device.settings.network.ipv6dnsserver2");
	}
    if (dNSServerPorpery.getProvisionalIF().hasProvisionalValue() && !ipv6dhcpEnabled) {
    	ipv6DnsServer2 = (String)dNSServerPorpery.getProvisionalIF().getProvisionalValue();
    }
    else {
    	ipv6DnsServer2 = dNSServerPorpery.getValue();
		dNSServerPorpery.getProvisionalIF().revertProvisionalValue();
		dNSServerPorpery.notifyChanged();
	}

	//tftp v1
	if (forWlan) {
			tftp1 = (StringProperty)pm.getProperty("device.settings.wlan.network.ipv6tftpaddress1");
	} else {
			tftp1 = (StringProperty)pm.getProperty("device.settings.network.ipv6tftpaddress1");
	}
	// The committed TFTP 1 bytes are kept so a dropped edit can be checked against the committed
	// server.
	committedTftpAddress1Bytes = IpAddress.textToNumericFormatV6(tftp1.getValue());
	tftpAddress1 = tftp1.getValue();
	    if (tftp1.getProvisionalIF().hasProvisionalValue()) {
			tftpAddress1 = (String)tftp1.getProvisionalIF().getProvisionalValue();
			// A changed server is dropped when DHCPv6 supplies it and alternate TFTP is off; an
			// unchanged or allowed edit is checked as typed.
			if (!tftpAddress1.equals(tftp1.getValue()) && ipv6dhcpEnabled && !ipv6AlternateTftp) {
				// a TFTP address changed while DHCP provides it is dropped
				tftp1.getProvisionalIF().revertProvisionalValue();
				tftp1.notifyChanged();
				tftpAddress1Bytes = committedTftpAddress1Bytes;
			} else {
				tftpAddress1Bytes = IpAddress.textToNumericFormatV6(tftpAddress1);
			}
		} else {
			tftpAddress1Bytes = committedTftpAddress1Bytes;
		}
	//tftp v2
	if (forWlan) {
			tftp2 = (StringProperty)pm.getProperty("device.settings.wlan.network.ipv6tftpaddress2");
	} else {
			tftp2 = (StringProperty)pm.getProperty("device.settings.network.ipv6tftpaddress2");
	}
	tftpAddress2 = tftp2.getValue();
	if (tftp2.getProvisionalIF().hasProvisionalValue()) {
		tftpAddress2 = (String)tftp2.getProvisionalIF().getProvisionalValue();
		// TFTP 2 follows the same drop rule; its value is only traced, not checked.
		if (!tftpAddress2.equals(tftp2.getValue()) && ipv6dhcpEnabled && !ipv6AlternateTftp) {
			// a TFTP address changed while DHCP provides it is dropped
			tftp2.getProvisionalIF().revertProvisionalValue();
			tftp2.notifyChanged();
		}
	}
	if(!ipv6dhcpEnabled) {
	    // With DHCPv6 off, the unspecified address is refused as a static host address; text that
	    // did not parse gives null bytes and is not refused here.
	    if ((ipv6HostIpBytes != null) &&
	    	(NetUtil.isIPv6AnyLocalAddress(ipv6HostIpBytes))) {
				return PhraseTags.getPhraseText(PhraseTags.IPV6_INVALID_IPV6_ADDRESS);
	    }

    	// The same 1 to 128 range as isValid, here applied to the value that will be saved.
    	if ((prefixLength <= 0) ||
	    	(prefixLength > 128)) {
				return PhraseTags.getPhraseText(PhraseTags.IPV6_INVALID_IPV6_PREFIX_LENGTH);
    	}
    }
	IPAddressingModeProperty ipAddressingModeProperty = 
		(IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
	IpStacksStateProperty ipstackState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

	debugtrace("is-modified?" + isModified(pageName) 
		+ ", \"DHCPv6 Enabled\" changed? "	+ dhcpChanged
		+ ", \"DHCPv6 Enabled\":" + ipv6dhcpEnabled
		
		+ ", IPv6 Address:"	+ ipv6HostIp
		+ ", IPv6 Prefix Length:" + prefixLength
		+ ", IPv6 Default Router 1:" + ipv6DefaultGateway
		+ ", IPv6 DNS Server 1:" + ipv6DnsServer1 
		+ ", IPv6 DNS Server 2:" + ipv6DnsServer2 

		+ ", \"IPv6 Alternate TFTP\" changed?" + alternateTftpChanged
		+ ", IPv6 Alternate TFTP:" + ipv6AlternateTftp
		+ ", IPv6 TFTP Server 1:" + tftpAddress1
		+ ", IPv6 TFTP Server 2:" + tftpAddress2
		
		+ ", \"IPv6 Address Released\" changed?" + dhcpAddressReleasedChanged 
		+ ", IPv6 Address Released:" + dhcpAddressReleased
		+ ", ip-addressing-mode:" + ipAddressingModeProperty.toString(false)
		+ ", ipv4-stack-state:" + ipstackState.IPv4StatetoString()
		+ ", ipv6-stack-state:" + ipstackState.IPv6StatetoString() 
	);

	// With alternate TFTP on, TFTP server 1 must hold a real address; the unspecified address
	// counts as missing.
	if ((tftpAddress1Bytes != null) &&
		(NetUtil.isIPv6AnyLocalAddress(tftpAddress1Bytes)) &&
		ipv6AlternateTftp) {
			return PhraseTags.getPhraseText(PhraseTags.TFTPServerRequired);
	}
    // A real DHCPv6 change is committed here, after every check that can refuse the page has
    // passed.
    if (dhcpChanged)
    {
       	dhcpEnableProperty.getProvisionalIF().commitProvisionalValue();
    }
	if (!ipv6dhcpEnabled)
	{
		// without DHCPv6 neither release nor alternate TFTP applies
		if (dhcpAddressReleased) {
	    	// Without DHCPv6, neither a release nor alternate TFTP can apply, so both are forced
	    	// to false and committed at once.
	    	dhcpAddressRelease.getProvisionalIF().setProvisionalValue(new Boolean(false));
	    	dhcpAddressRelease.getProvisionalIF().commitProvisionalValue();
		}
		if (ipv6AlternateTftp) {
		    ipv6AlternateTftp = false;
	    	ipv6AlternateTftpProperty.getProvisionalIF().setProvisionalValue(new Boolean(ipv6AlternateTftp));
	    	ipv6AlternateTftpProperty.getProvisionalIF().commitProvisionalValue();
		}
	}    		      	
    if (!ipv6dhcpEnabled && 
	    this.isModified(pageName) && 
    	(hostIpProperty.getProvisionalIF().hasProvisionalValue() ||
	    gatewayPorpery.getProvisionalIF().hasProvisionalValue() ||
	    prefixLengthProperty.getProvisionalIF().hasProvisionalValue() ||
	    dhcpChanged)) 
   	{	
		// Static fields not edited are committed with their current values whenever any of host,
		// gateway or prefix is edited or DHCPv6 has just changed, so the three take effect
		// together.
		if (!hostIpProperty.getProvisionalIF().hasProvisionalValue()) {
	    	hostIpProperty.setPropertyChanged(true);
	    	hostIpProperty.commit();
		}
		if (!gatewayPorpery.getProvisionalIF().hasProvisionalValue()) {
	    	gatewayPorpery.setPropertyChanged(true);
        	gatewayPorpery.commit();
		}
		if (!prefixLengthProperty.getProvisionalIF().hasProvisionalValue()) {
	    	prefixLengthProperty.setPropertyChanged(true);
        	prefixLengthProperty.commit();
		}
    }
    // When DHCPv6 is turned off or alternate TFTP changes, and the servers are then typed in by
    // the user, the stored TFTP servers are put back as provisional values so the page commit
    // applies them again.
    if ((dhcpChanged || alternateTftpChanged) &&
    	(!ipv6dhcpEnabled || ipv6AlternateTftp)) {		    	
		setIPv6TFTPsChanged(forWlan);
	}
    }
		// Reached by the DHCP-on IPv4 branches, the WEP pages, the IPv6 pages and any other page
		// name.
		return onCanCommit(pageName);
    }

	/**
	 * Clears DNS servers 4 and 5 of one interface. Each is checked for existence first, and
	 * changed and committed only when it is not already empty, so a second call does nothing.
	 */
	private void clearExtraDNSServers(boolean forWlan) {
		if (forWlan) {
			// dns server 4, WLAN
			if (Property.propertyExists("device.settings.wlan.network.dnsserver4")) {
				StringProperty wlanServer4Propery = (StringProperty)Property.getProperty("device.settings.wlan.network.dnsserver4");
				if (!"".equals(wlanServer4Propery.getValue())) {
					notice("[clearExtraDNSServers] to clear WLAN DNS Server 4");
					wlanServer4Propery.setValue("");
					wlanServer4Propery.setPropertyChanged();
					wlanServer4Propery.commit();
				}				
			}
			// dns server 5, WLAN
			if (Property.propertyExists("device.settings.wlan.network.dnsserver5")) {
				StringProperty wlanServer5Propery = (StringProperty)Property.getProperty("device.settings.wlan.network.dnsserver5");
				if (!"".equals(wlanServer5Propery.getValue())) {
					notice("[clearExtraDNSServers] to clear WLAN DNS Server 5");
					wlanServer5Propery.setValue("");
					wlanServer5Propery.setPropertyChanged();
					wlanServer5Propery.commit();
				}				
			}			
		} else {
			// dns server 4, Wired
			if (Property.propertyExists("device.settings.network.dnsserver4")) {
				StringProperty wiredServer4Propery = (StringProperty)Property.getProperty("device.settings.network.dnsserver4");
				if (!"".equals(wiredServer4Propery.getValue())) {
					notice("[clearExtraDNSServers] to clear Wired DNS Server 4");
					wiredServer4Propery.setValue("");
					wiredServer4Propery.setPropertyChanged();
					wiredServer4Propery.commit();
				}				
			}
			// dns server 5, Wired
			if (Property.propertyExists("device.settings.network.dnsserver5")) {
				StringProperty wiredServer5Propery = (StringProperty)Property.getProperty("device.settings.network.dnsserver5");
				if (!"".equals(wiredServer5Propery.getValue())) {
					notice("[clearExtraDNSServers] to clear Wired DNS Server 5");
					wiredServer5Propery.setValue("");
					wiredServer5Propery.setPropertyChanged();
					wiredServer5Propery.commit();
				}				
			}
		}		
	}
	/* Commits unchanged non-empty IPv4 TFTP addresses again */
	private void setTftpsChanged(boolean forWlan) {
		StringProperty tftpaddress1Property = null;
		StringProperty tftpaddress2Property = null;
		if (forWlan) {
			tftpaddress1Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1");
			tftpaddress2Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2");			
			// An unchanged, non-empty server is marked changed and committed with its current
			// value, so the stored server is applied again. Empty or edited servers are left for
			// the page commit.
			if (!tftpaddress1Property.getValue().equals("") && 
				!tftpaddress1Property.getProvisionalIF().hasProvisionalValue()) {
				tftpaddress1Property.setPropertyChanged();
				tftpaddress1Property.commit();
			}
			if (!tftpaddress2Property.getValue().equals("") &&
				!tftpaddress2Property.getProvisionalIF().hasProvisionalValue()) {
				tftpaddress2Property.setPropertyChanged();
				tftpaddress2Property.commit();
			}
		} else {
			tftpaddress1Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1");
			tftpaddress2Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2");
			if (!tftpaddress1Property.getValue().equals("") && 
				!tftpaddress1Property.getProvisionalIF().hasProvisionalValue()) {
				tftpaddress1Property.setPropertyChanged();
				tftpaddress1Property.commit();
			}
			if (!tftpaddress2Property.getValue().equals("") &&
				!tftpaddress2Property.getProvisionalIF().hasProvisionalValue()) {
				tftpaddress2Property.setPropertyChanged();
				tftpaddress2Property.commit();
			}
		}
	}
	/**
     * Returns an empty string if the menu values can be successfully saved, 
     * otherwise returns an error message to be displayed to the user.
     * @param pageName the page to be saved
     */
    abstract String onCanCommit(String pageName);
    
    /**
     * Do the factory reset
     */
    void factory()
    {
    	// The flag is set before the subclass hook and the reset request, so erase and eraseCTL
    	// called during them skip their messages and DHCP or reset requests.
    	isFactoryReset = true;
    	onFactoryReset();
        ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).factoryResetRequest();
    }
    
    /**
     * OnFactory Reset -- subclass must override
     */
    abstract void onFactoryReset();
    
    /**
     * Erasing is refused during a call or a download, checking the same state as the isEditable
     * lock.
     */
    public final boolean isErasable()
    {
		return !anActiveCallIsUnderway() && !anUpgradeIsUnderway();
    }
    
    /**
     * Returns whether the given page can be erased
     * 
     * @param fpageName
     *            the name of the page to be checked
     * @return true if and only if the desired page can be erased
     */
    abstract boolean onIsErasable(String fpageName);
    
    /**
     * Do the erase on a particular page
     * @param fpageName the page to be erased
     * @param menuTitle the title of the page
     */
    final String erase(String fpageName, String menuTitle)
    {
    	// Erases one page. Network and IPv4 or IPv6 Configuration commit an erase flag for the
    	// network settings. DeviceConfig deletes the configuration, and CTL or ITL erases the
    	// trust lists. Each returns a message to show unless a factory reset is under way; every
    	// other page, and these pages during a factory reset, return onErase's result.
    	BooleanProperty eraseConfigureProperty = null;
    	IPAddressingModeProperty ipAddressingModeProperty = null;
    	BooleanProperty dhcpEnabledProperty = null;
    	BooleanProperty dhcpAddressReleasedProperty = null;
    	IpStacksStateProperty ipstackState = null;
    	String erasingMessage = null;

    	ipAddressingModeProperty = 
		(IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
    	// The mode is read before any erase, so the DHCP restart checks below see the mode in use
    	// before setDualStack commits mode 2.
    	if (fpageName.equals("Network") ||
    		fpageName.equals("IPv4 Configuration")||
			fpageName.equals("IPv6 Configuration")) {
	    	// The full Network erase sets the stack state to (-100, -100) and clears the
	    	// dual-stack transition flag. Then, like the partial erases, it commits dual-stack
	    	// addressing.
	    	if (fpageName.equals("Network")) {
	    		((IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate")).setValue(-100, -100);
	    		setTransition2DualStackAfterSaveSettings(false);
	    		setDualStack(false);
	    	} else {
				setDualStack(false);
			}
	    	
			if (fpageName.equals("IPv6 Configuration")) {
				eraseConfigureProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6eraseconfiguration");
				dhcpEnabledProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpenabled");
				dhcpAddressReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
					
				ipstackState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
		            // Erasing IPv6 alone restarts DHCPv4 when IPv4 is in use, so the IPv4 stack is
		            // brought up again. The second reDhcp argument stays -99 in both calls.
		            if (ipAddressingModeProperty.ipV4ModeValid()) {
			    		// With DHCPv4 on, the restart uses 0 only if the address is not released;
			    		// a released address is left alone. With DHCPv4 off the call uses -1.
			    		if (dhcpEnabledProperty.getValue()) { // restart DHCPv4 unless the address is released
			    			if (!dhcpAddressReleasedProperty.getValue()) {
								if (TraceDefaults.checkLevel(Level.NOTICE))
									TraceDefaults.traceInterface.notice(this.getClass().getName(), "?","V6 Erase is Invoked. V4 DHCP is also Restarted");
			    				ipstackState.reDhcp(0, -99);	
			    			}
			    		} else {
			    			ipstackState.reDhcp(-1, -99);			    		
			    		}
		            }
				erasingMessage = "Erasing IPV6 Network Settings";
				
			} else if (fpageName.equals("IPv4 Configuration")) {
				eraseConfigureProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv4eraseconfiguration");				
				BooleanProperty cpeIPV6DhcpEnabledProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");
				BooleanProperty cpeIPV6DhcpAddressReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");
					
				ipstackState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
		            // The mirror case: erasing IPv4 alone restarts DHCPv6 when IPv6 is in use,
		            // with the IPv4 argument kept at -99.
		            if (ipAddressingModeProperty.ipV6ModeValid()) {
			    		if (cpeIPV6DhcpEnabledProperty.getValue()) { // restart DHCPv6 unless the address is released
			    			if (!cpeIPV6DhcpAddressReleasedProperty.getValue()) {
				    			if (TraceDefaults.checkLevel(Level.NOTICE))
									TraceDefaults.traceInterface.notice(this.getClass().getName(), "?","V4 Erase is Invoked. V6 DHCP is also Restarted ");
			    				ipstackState.reDhcp(-99, 0);	
			    			}
			    		} else {
			    			ipstackState.reDhcp(-99, -1);
			    		}
		            }
				erasingMessage = "Erasing IPV4 Network Settings";		
			} else {
				eraseConfigureProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.eraseconfiguration");
				if (TraceDefaults.checkLevel(Level.NOTICE))
					TraceDefaults.traceInterface.notice(this.getClass().getName(), "?","Erasing both V4 and V6 Settings");
				erasingMessage = "Erasing Network Settings";
			}
			// The erase flag is set true and committed, which does the erase, then set back to
			// false without a commit, so the next erase starts from false.
			eraseConfigureProperty.setValue(true);
	        notice("to clear network-information");
	        eraseConfigureProperty.commit();
			eraseConfigureProperty.setValue(false);
			// commit to stack if only one of v4 and v6 is erased
			if (!fpageName.equals("Network")) {
				// Only the partial erases commit the stack state changed by reDhcp; the full
				// Network erase never looked one up, so ipstackState stays null there.
				if (ipstackState != null) 
					ipstackState.commit();
			}
	    	// During a factory reset no message is returned and control falls through to onErase.
	    	if (!isFactoryReset) {
	    		return erasingMessage;
	    	}
		}
    	else if (fpageName.equals("DeviceConfig")) {
    		// The configuration is deleted and DHCP restarted only outside a factory reset; during
    		// one, the whole block is skipped and onErase decides.
    		if (!isFactoryReset) {
    			((IConfig)SystemManager.getService(IConfig.class).getInterface(IConfig.class)).deleteConfig(false);
    			((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
    			// Reset cause 519 is recorded before the message is returned.
    			JPlatUi.setLastResetCause(519);
    			return PhraseTags.ERASING_S.toString(menuTitle);
    		}
    	}
    	else if (fpageName.equals("CTL") || fpageName.equals("ITL")) {
    		// The trust lists are erased and secvalid set to true even during a factory reset;
    		// only the follow-up restart and the message are skipped then.
    		security.eraseCTL();
    		((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid")).setValue(true);
    		if (!isFactoryReset) {
    			// A fast DHCP request is used when the device supports it and no VPN is connected;
    			// otherwise a soft reset is requested.
    			if (DeviceNetworkCapabilities.supportsReDHCP() && !VpnStateProperty.isVpnConnected()) {
    				((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
    			} else {
    				((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
    			}
    			return PhraseTags.getPhraseText(PhraseTags.ERASING_CTL_AND_ITL);
    		}
    	}
		// The subclass handles every other page, and these pages during a factory reset.
		return onErase(fpageName,menuTitle);	    	
    }
    
	/**
	 * WLAN settings are reset first; erase then clears both IP stacks through the Network branch.
	 */
	final public void resetNeworkSettings()
	{
		WlanProvider.resetNetwork();
 		erase("Network", PhraseTags.getPhraseText(PhraseTags.Network));			
 	}

	final public void eraseCTL()
	{
		// Erases the trust lists and then restarts networking like erase("CTL"). It also clears
		// EMCC status and refreshes the CTL info property when that property exists.
		BooleanProperty emccModeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");

		// With EMCC mode on, the security status is forced to 0 before the erase.
		if (emccModeProperty.getValue() == true) {
			security.setSecurityEMCCStatus(0);
			debugtrace("[eraseCTL], force set EMCC Mode("+ emccModeProperty.getValue() + ")to SecD");
		}
		
		security.eraseCTL();
		// A pending config fetch request is dropped before the CTL info update, so the fetch does
		// not go ahead against the old trust state.
		if (Property.propertyExists("device.settings.security.ctlinfo")){
			// drop a pending config request before the CTL info is updated
			if (SipConfig.configFetchRequested()) {
				debugtrace("[eraseCTL] to reset config-request from sipcc before update CTL");
				SipConfig.resetConfigRequest();
			}
			CtlInfoProperty ctlInfoProperty = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
			debugtrace("[eraseCTL] to update CtlInfoProperty after erase TL");
			ctlInfoProperty.update();
		}
		// During a factory reset the erase still happens but no DHCP request or reset is sent.
		if (isFactoryReset)
			return;
		// Same restart choice as erase("CTL"): fast DHCP when supported and no VPN, otherwise a
		// soft reset.
		if (DeviceNetworkCapabilities.supportsReDHCP() && !VpnStateProperty.isVpnConnected())
		{
			((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
		} 
		else
			((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
	}
	
	/**
	 * Returns the provisional value if one is pending, otherwise the committed value. A property
	 * that does not exist gives false, so callers can pass names that are missing on some devices.
	 */
	boolean getBooleanPropValue(String propName) {
 		BooleanProperty bProp = null;
 		boolean helper = false;
 		if (SystemManager.getPropertyManager().propertyExists(propName)) {
 			bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(propName);	
 			if (bProp.getProvisionalIF().hasProvisionalValue()) {
         		helper = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
 			} else {
 				helper = bProp.getValue();
 			}
 		}
 		return helper;
 	}

	/**
	 * Works out which DHCP request a saved page needs from its DHCP flag and released flag,
	 * combined with the other stack's DHCP flag on the same interface. For example, the wired IPv4
	 * flag off with wired DHCPv6 on gives DHCPv4_DISABLED_DHCPv6_ENABLED. Names other than the
	 * four DHCP flags give NA.
	 */
	ResetService.DhcpOptions caculateDhcpOption(String dhcpEnableProperty, String dhcpAddressReleased)
 	{
 		ResetService.DhcpOptions localDhcpOption = ResetService.DhcpOptions.NA;
 		boolean dhcpEnable = false;
		boolean dhcpReleased = false;
		boolean dhcpReleasedChanged = false;
		BooleanProperty dhcpenabled;
		
		try {
			dhcpenabled = (BooleanProperty)SystemManager.getPropertyManager().getProperty(dhcpEnableProperty);
			if (dhcpenabled.getProvisionalIF().hasProvisionalValue())
				dhcpEnable = ((Boolean)dhcpenabled.getProvisionalIF().getProvisionalValue()).booleanValue();
			else 
				dhcpEnable = dhcpenabled.getValue();

			BooleanProperty dhcpAddressReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(dhcpAddressReleased);
			if(dhcpAddressReleasedProperty.getProvisionalIF().hasProvisionalValue())
				dhcpReleased = ((Boolean)dhcpAddressReleasedProperty.getProvisionalIF().getProvisionalValue()).booleanValue();
			else
				dhcpReleased = dhcpAddressReleasedProperty.getValue();

			// The released flag counts as changed when its provisional value differs from the
			// committed one.
			if(dhcpReleased != dhcpAddressReleasedProperty.getValue())
				dhcpReleasedChanged = true;

            debugtrace("dhcp: "+dhcpEnable);
            debugtrace("ipReleased: "+dhcpReleased);
            debugtrace("ipReleasedChanged: "+dhcpReleasedChanged);
			// With DHCP off, a request is always computed, naming this stack as disabled and the
			// other stack by its own flag.
			if (!dhcpEnable) {
				System.out.println("comput....dhcp disabled...");
				if ("device.settings.wlan.network.dhcpenabled".equals(dhcpEnableProperty)) {
		            if (getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled"))
		            	localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED;
		            else 
		            	localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED;
				} else if ("device.settings.wlan.network.ipv6dhcpenabled".equals(dhcpEnableProperty)) {
		            if (getBooleanPropValue("device.settings.wlan.network.dhcpenabled"))
		            	localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED;
		            else 
		            	localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED;
				} else if ("device.settings.network.dhcpenabled".equals(dhcpEnableProperty)) {
		            if (getBooleanPropValue("device.settings.network.ipv6dhcpenabled"))
		            	localDhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED;
		            else 
		            	localDhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_DISABLED;
				} else if ("device.settings.network.ipv6dhcpenabled".equals(dhcpEnableProperty)) {
		            if (getBooleanPropValue("device.settings.network.dhcpenabled"))
		            	localDhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED;
		            else 
		            	localDhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_DISABLED;
				}
			} else { // with DHCP enabled only when the address is not (being) released
				System.out.println("comput....dhcp enabled...");
				// With DHCP on, a request is computed only if the address is not released and the
				// release flag is not changing; for example, releasing the address on save gives
				// NA, so no DHCP request is sent.
				if((!dhcpReleased) && (!dhcpReleasedChanged)) {
					if ("device.settings.wlan.network.dhcpenabled".equals(dhcpEnableProperty)) {
						if (getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled"))
							localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED;
						else 
							localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED;
					} else if ("device.settings.wlan.network.ipv6dhcpenabled".equals(dhcpEnableProperty)) {
						if (getBooleanPropValue("device.settings.wlan.network.dhcpenabled"))
							localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED;
						else 
							localDhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED;
					} else if ("device.settings.network.dhcpenabled".equals(dhcpEnableProperty)) {
						if (getBooleanPropValue("device.settings.network.ipv6dhcpenabled"))
							localDhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED;
						else 
							localDhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED;
					} else if ("device.settings.network.ipv6dhcpenabled".equals(dhcpEnableProperty)) {
						if (getBooleanPropValue("device.settings.network.dhcpenabled"))
							localDhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED;
						else 
							localDhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED;
					}
				}
			}
		} catch (Throwable ex) {
			// Any failure, such as a missing or mistyped property, is printed and reported as NA,
			// so settingsSaved then skips the DHCP request.
			ex.printStackTrace(); 
			localDhcpOption = ResetService.DhcpOptions.NA;
		}
		
		debugtrace("localDhcpOption:"+localDhcpOption);
		return localDhcpOption;
 	}

 	
 	/**
 	 * Stores the DHCP request for a page in dhcpoOption, for settingsSaved to use. Only the
 	 * interface in use counts: WLAN pages while the WLAN state is 9, wired pages while the switch
 	 * port has a link.
 	 */
 	final void computeDhcpOption(String pageName)
    {
    	PortConfigProperty swPortStatusProperty = null;
 		IntegerProperty wlanStateProperty = null;
 		boolean isWlanConnected = false;
 		
    	//wlan state 
    	try {
    		// A missing property is printed and leaves that reference null; the null checks below
    		// then treat it as no WLAN connection or no wired link.
    		swPortStatusProperty = (PortConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
    		wlanStateProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
    	} catch (Exception ex) {
        	ex.printStackTrace();
        }
    	
        // WLAN counts as connected only for state value 9.
        isWlanConnected = wlanStateProperty != null && wlanStateProperty.getValue() == 9;
        // Reset before the checks, so a page ignored below, or a missing link, leaves NA and any
        // option from an earlier page is dropped.
        dhcpoOption = ResetService.DhcpOptions.NA;
    	// A connected WLAN takes priority: the wired pages are then ignored even if the switch
    	// port also has a link.
    	if (isWlanConnected) {
    		if((pageName.equals("IPv4Setting")) ||
    		   (pageName.equals("IPv6Setting"))) { 
    			debugtrace("[computeDhcpOption] ignore for unsupported " + pageName);
    		} else if(pageName.equals("WlanIPv4Setting")) {
    			dhcpoOption = caculateDhcpOption("device.settings.wlan.network.dhcpenabled", 
    				    							"device.settings.wlan.network.dhcpaddressreleased");
    			if(dhcpoOption != ResetService.DhcpOptions.NA) {
    				debugtrace("[computeDhcpOption] WLAN IPV4 MENU - dhcpoOption:"+dhcpoOption);
    			}
    		} else if(pageName.equals("WlanIPv6Setting")) {
    			dhcpoOption = caculateDhcpOption("device.settings.wlan.network.ipv6dhcpenabled", 
    			        						"device.settings.network.wlan.ipv6dhcpaddressreleased");  
    			if(dhcpoOption != ResetService.DhcpOptions.NA) {
    				debugtrace("[computeDhcpOption] WLAN IPV6 MENU - dhcpoOption:"+dhcpoOption);
    			}						
    		} 	
    	} else if ((swPortStatusProperty != null) &&
				    (!swPortStatusProperty.isNoLink())) {
    		// With a wired link and no WLAN connection, only the wired pages compute an option.
    		if((pageName.equals("WlanIPv4Setting")) ||
    		   (pageName.equals("WlanIPv6Setting")) ) {  		   
    			debugtrace("[computeDhcpOption] ignore for unsupported " + pageName);
    		} else if(pageName.equals("IPv4Setting")) {
    			dhcpoOption = caculateDhcpOption("device.settings.network.dhcpenabled", 
    				    							"device.settings.network.dhcpaddressreleased");
    			if(dhcpoOption != ResetService.DhcpOptions.NA) {
    				debugtrace("[computeDhcpOption] Wired-LAN IPV4 MENU - dhcpoOption:"+dhcpoOption);
    			}
    		} else if(pageName.equals("IPv6Setting")) {
    			dhcpoOption = caculateDhcpOption("device.settings.network.ipv6dhcpenabled", 
    			        						"device.settings.network.ipv6dhcpaddressreleased");  
    			if(dhcpoOption != ResetService.DhcpOptions.NA) {
    				debugtrace("[computeDhcpOption] Wired-LAN IPV6 MENU - dhcpoOption:"+dhcpoOption);
    			}						
    		} 	    		
    	} else {
    		// Without a WLAN connection or a wired link, no DHCP request is prepared for any page.
    		debugtrace("[computeDhcpOption] ignored " + pageName + " since there is no network-link");
    	}
    }

     /**
     * Erases a page not handled here and returns the message to show
     */
    abstract String onErase(String pageName, String menuTitle);
}
