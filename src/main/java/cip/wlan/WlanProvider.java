package cip.wlan;

import cip.cfg.DeviceNetworkCapabilities;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.WlanSecConfigProperty;

public class WlanProvider {
    // an interface to authenticate SSID
    private static SsidInterface ssidInterface = null;

    // the connected wlan profile
    private static WlanProfile wlanProfile = null;

    // the remote wlan profile
    private static RemoteWlanProfile remoteWlanProfile = null;

    /**
     * Refreshed from the property store on each resetConnFailProperty call; null until then.
     */
    protected static IntegerProperty wlanConnFailProperty;

     /**
     * Set SSID authentication interface.
     *
     * @param ssidInterface  SSID interface.
     */
    public static void setSsidInterface(SsidInterface ssidInterface) {
        WlanProvider.ssidInterface = ssidInterface;
    }

    /**
     * Connect Wlan SSID.
     */
    public static void connect(WlanAuth wlanAuth) {
        // Only the SSID is always written. The security mode is written for non EAP modes only,
        // and the profile update fires after both commits.
        WlanSsidInfo ssidInfo = wlanAuth.getSsidInfo();

        // update WifiEnhanced ssid property
        StringProperty pProp = (StringProperty) Property.getProperty("device.settings.wlan.ssid");
        pProp.setValue(ssidInfo.getSSID());
        pProp.commit();
    
        // update WifiEnhanced securitymode
        if (!ssidInfo.isEAPSecurityMode()) {
            WlanSecConfigProperty securityModeProp =
                (WlanSecConfigProperty) Property.getProperty("device.settings.wlan.securitymode");
            securityModeProp.setValue(ssidInfo.getSecurityMode());
            securityModeProp.commit();
        } 

        // call wlan profile update.
        updateWlanProfile();
    }

    /**
     * Update wlan profile.
     *
     */
    public static void updateWlanProfile() {
	// reset wlan connect fail property
        resetConnFailProperty();

        // Writing false and then true makes each update reach listeners as a change, even when the
        // property already held true; committing only true could be taken as no change.
        BooleanProperty pBoolProp = (BooleanProperty) Property.getProperty("device.settings.wlan.profileupdate");
        pBoolProp.setValue(false);
        pBoolProp.commit();
        pBoolProp.setValue(true);
        pBoolProp.commit();
    }

    /**
     * Do Beofre implict Scan
     *
     */
    public static void doBeforeScan() {
	if (!Property.propertyExists("device.settings.wlan.scancontext"))
	    return;

	//Set value as "false" and then set it to "true" again.
        BooleanProperty pBoolProp = (BooleanProperty) Property.getProperty("device.settings.wlan.scancontext");
        // Forcing false first makes the following true a real change, so one scan start is
        // signalled each time. Only the final true is committed.
        if (pBoolProp.getValue())
	    pBoolProp.setValue(false);
        pBoolProp.setValue(true);
        pBoolProp.commit();
    }

    /**
     * Do After implict Scan
     *
     */
    public static void doAfterScan() {
	if (!Property.propertyExists("device.settings.wlan.scancontext"))
	    return;

	//Set value as "true" and then set it to "false" again.
        BooleanProperty pBoolProp = (BooleanProperty) Property.getProperty("device.settings.wlan.scancontext");
	// The mirror of doBeforeScan: true is forced first so the committed false ends the scan
	// context as a change.
	if (!pBoolProp.getValue())
	    pBoolProp.setValue(true);
	pBoolProp.setValue(false);
        pBoolProp.commit();
    }

    /**
     * Authenticate a SSID.
     *
     * @param ssid  SSID to be authenticated.
     *
     * @return Authentication result, -2 if no SSID interface is set.
     */
    public static int authenticate(String ssid) {
        // -2 means no interface has been set; any other value comes from the installed interface.
        if (ssidInterface == null) {
	   return -2;
        } else {
            return ssidInterface.authenticate(ssid);
        }
    }

    /**
     * Get wlan profile.
     *
     * @return Wlan profile.
     */
    public static WlanProfile getWlanProfile() {
        if (wlanProfile == null) {
            wlanProfile = new WlanProfile();
        }

        // native call to get wlan profile
        if (0 != jniNativeWlan.wlanGetLocalProfile(0, wlanProfile)) {
            wlanProfile = null;
        }
        
        return wlanProfile;
    }

    /**
     * Get remote wlan profile.
     *
     * @return Remote wlan profile, or null on error.
     */
    public static RemoteWlanProfile getRemoteWlanProfile() {
        // Without remote profile support no native call is made and null is returned.
        if (!supportsRemoteWlanProfile())
            return null;
        
        if (remoteWlanProfile == null) {
            remoteWlanProfile = new RemoteWlanProfile();
        }
        
        // native call to get remote wlan profile
        int err;
        // On failure the cached object is kept for the next call, but null is returned so that
        // stale or partial data never reaches callers.
        if ((err = jniNativeWlan.wlanGetRemoteProfile(0, remoteWlanProfile)) != 0) {
            TraceDefaults.notice("WlanProvider", "getRemoteWlanProfile",
                                 "failed to get Remote Wlan Profile, error:" + err);
        }

        return err == 0 ? remoteWlanProfile : null;
    }

    /**
     * Check whether remote profile has restriction on SSID, 802.11 mode,
     * security mode and authentication.
     *
     * @return disallowed or restricted profile, true/false.
     */
    public static boolean hasDisallowedOrRestrictedRemoteProfile() {
        RemoteWlanProfile remoteWlanProfile = getRemoteWlanProfile();
        
        // Status 1 or 2 counts as limited. A null profile, from an error or no remote support,
        // counts as unrestricted.
        return remoteWlanProfile != null &&
            (remoteWlanProfile.getStatus() == 1 ||
                    remoteWlanProfile.getStatus() == 2);
    }

    /**
     * Check whether remote profile has restriction on authentication.
     *
     * @return disallowed profile,  true/false.
     */
    public static boolean hasDisallowedRemoteProfile() {
        RemoteWlanProfile remoteWlanProfile = getRemoteWlanProfile();
        
        // Status 1 always blocks. Status 2 blocks only when the profile is not EAP user ID and
        // password based, so those credentials can still be edited.
        return remoteWlanProfile != null &&
            (remoteWlanProfile.getStatus() == 1 ||
             (remoteWlanProfile.getStatus() == 2 &&
              !remoteWlanProfile.isEAPUidAndPwd()));
    }

    /**
     * Check whether remote profile has restrinctions
     * on SSID, security mode, 802.11 mode
     *
     * @return restrinctionS on SSID, security mode
     *         and 802.11 mode. true/false
     */
    public static boolean hasRestrictedRemoteProfile() {
        RemoteWlanProfile remoteWlanProfile = getRemoteWlanProfile();

        return remoteWlanProfile != null &&
            remoteWlanProfile.getStatus() == 2;
    }

    /**
     * Check if the device supports WiFi.
     *
     * @return  true/false.
     */
    public static boolean supportsWifiEnhancement() {
	return DeviceNetworkCapabilities.supportsWlan();
    }

    /**
     * Check if the device supports remote wlan profile.
     *
     * @return  true/false.
     */
    public static boolean supportsRemoteWlanProfile() {
	// Both support checks rest on the same WLAN capability, so remote profile rules apply whenever
	// WLAN is supported.
	return DeviceNetworkCapabilities.supportsWlan();
    }

    /**
     * Clears remote WLAN profile.
     */
    public static void resetNetwork() {
        if (!supportsRemoteWlanProfile())
	    return;

        int err;
        // A failure is only traced; callers get no result, so the reset is best effort.
        if ((err = jniNativeWlan.wlanClearRemoteProfile()) != 0) {
            TraceDefaults.notice("WlanProvider", "resetNetwork",
                                 "failed to clear Remote Wlan Profile, error:" + err);
        }
    }

    /**
     * Enable SSID changle.
     *
     * @return Enable SSID change. true/false.
     */
    public static boolean enableSSIDChange() {
        // The enable checks default to true without remote support. Each one queries the native
        // profile again on every call.
        if (!supportsRemoteWlanProfile())
            return true;

        if (hasDisallowedOrRestrictedRemoteProfile()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Enable 802.11 mode change.
     *
     * @return Enable 802.11 mode change. true/false.
     */
    public static boolean enable80211ModeChange() {
        if (!supportsRemoteWlanProfile())
            return true;

        if (hasDisallowedOrRestrictedRemoteProfile()) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Enable security mode item.
     *
     * @return Enable security mode item. true/false.
     */
    public static boolean enableSecurityModeItem() {
        if (!supportsRemoteWlanProfile())
            return true;

        // Uses the narrower check, so a status 2 profile with EAP user ID and password leaves this
        // item enabled.
        if (hasDisallowedRemoteProfile()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Enable security mode change.
     *
     * @return Enable security mode change. true/false.
     */
    public static boolean enableSecurityModeChange() {
        if (!supportsRemoteWlanProfile())
            return true;

        if (hasDisallowedOrRestrictedRemoteProfile()) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Enable UID & PWD
     *
     * @return Enable UID & PWD
     */
    public static boolean enableWifiUidPwdChange() {
        if (!supportsRemoteWlanProfile())
            return true;

        if (hasDisallowedRemoteProfile()) {
            return false;
        } else {
            return true;
        }
    }


    public static void resetConnFailProperty() {
         // The value is set to -1 and committed, so the reset reaches the device's store too.
         if (Property.propertyExists("device.settings.wlan.connectionfail")) {
            wlanConnFailProperty = (IntegerProperty) Property.getProperty("device.settings.wlan.connectionfail");
            if (wlanConnFailProperty != null ) {
                 wlanConnFailProperty.setValue(-1);
                 wlanConnFailProperty.commit();
            }
         }

    }


    /**
     * Get connected wireless network ssid. 
     *
     * @return Connected wireless network ssid.
     */
    public static String getConnectedSSID() {
        // Empty string when the property is missing, so callers never get null from that case.
        String ssid="";
        if (Property.propertyExists("device.settings.wlan.ssid")) {
            ssid = ((StringProperty) Property.getProperty("device.settings.wlan.ssid")).getValue();
	}
 	return ssid;
    }
}
