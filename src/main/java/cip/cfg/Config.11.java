package cip.cfg;
import cip.props.IPropertyListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.tftp.ITftpListener;

abstract class Config
    implements IPropertyListener,
               ITftpListener,
               ITimerListener,
               IUpgradeListener
{
    /**
     * Holds the three-level lookup used to read one integer setting from layered config objects.
     */
    private static final class MultiLevelConfig
    {
        // Resolves a setting from device, vendor and common config in that order; 0xFF means "not set".
        public static int getMultiLevelInt(int configType, XmlVendorConfigObject device, XmlVendorConfigObject vendor, XmlVendorConfigObject common)
        {
            // Stays 0 only if no branch below assigns it, which cannot happen, because the first
            // branch covers the all-unset case.
            int ret = 0;
            // 0xFF is the "not set" marker for every layer. A layer that really holds 0xFF cannot
            // be told apart from an unset one and falls through to the next layer.
            int dev = 0xFF;
            int ven = 0xFF;
            int com = 0xFF;
            // Cases that never assign this keep 0, so 0 is their result when no layer is set. For
            // example, the video port, EEE port, DF bit, CM failure detection, shared line log,
            // join/transfer and hold/resume cases all work this way.
            int defaultValue = 0;

            // configType picks which getter is read from each layer and which default applies. An
            // unknown type reaches the default branch and resolves to 0.
            switch(configType)
            {
                case 1:
                    if(device!=null)
                    {
                        dev = device.getRtcp();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getRtcp();
                    }
                    if(common!=null)
                    {
                        com = common.getRtcp();
                    }
                    defaultValue = 0;
                    break;
                case 2:
                    if(device!=null)
                    {
                        dev = device.getSettingAccess();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getSettingAccess();
                    }
                    if(common!=null)
                    {
                        com = common.getSettingAccess();
                    }
                    defaultValue = 1;
                    break;
                case 3:
                    if(device!=null)
                        dev = device.getVideoCap();
                    if(vendor!=null)
                        ven = vendor.getVideoCap();
                    if(common!=null)
                        com = common.getVideoCap();

                    if(DeviceOtherCapabilities.supportsNativeVideo())
                    {
                        defaultValue = 1;
                    }
                    else
                    {
                        defaultValue = 0;
                    }
                    break;
                case 4:
                    if(device!=null)
                        dev = device.getWebAccess();
                    if(vendor!=null)
                        ven = vendor.getWebAccess();
                    if(common!=null)
                        com = common.getWebAccess();
                    defaultValue = 1;
                    break;
                case 5:
                    if(device!=null)
                        dev = device.getPeerFirmwareSharing();
                    if(vendor!=null)
                        ven = vendor.getPeerFirmwareSharing();
                    if(common!=null)
                        com = common.getPeerFirmwareSharing();
                    defaultValue = 1;
                    break;
                case 19:
                    if(device!=null)
                    {
                        dev = device.getPortAutoLinkSync();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getPortAutoLinkSync();
                    }
                    if(common!=null)
                    {
                        com = common.getPortAutoLinkSync();
                    }
                    defaultValue = 0;
                    break;
                case 21:
                    if(device!=null)
                    {
                        dev = device.getPCRemoteConfig();
                    }
                    // When the device lacks gigabit Ethernet, a vendor or common value of 1000 is
                    // lowered to 100. The device-level value is taken as is and never lowered. For
                    // example, with dev unset, ven=1000 and no gigabit support, the result is 100.
                    if(vendor!=null)
                    {
                        ven = vendor.getPCRemoteConfig();
                        if(!DeviceNetworkCapabilities.supportsGigEthernet())
                        {
                            if(ven == 1000)
                            {
                                ven = 100;
                            }
                        }
                    }
                    if(common!=null)
                    {
                        // Same lowering of 1000 to 100 as the vendor layer, applied only when the
                        // common value is the one in effect.
                        com = common.getPCRemoteConfig();
                        if(!DeviceNetworkCapabilities.supportsGigEthernet())
                        {
                            if(com == 1000)
                            {
                                com = 100;
                            }
                        }
                    }
                    defaultValue = 0;
                    break;
               case 22:
                    if(device!=null)
                    {
                        dev = device.getEightyBitSrtcp();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEightyBitSrtcp();
                    }
                    if(common!=null)
                    {
                        com = common.getEightyBitSrtcp();
                    }
                    defaultValue = 0;
                    break;
               case 24:
                    if(device!=null)
                    {
                        dev = device.getFipsMode();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getFipsMode();
                    }
                    if(common!=null)
                    {
                        com = common.getFipsMode();
                    }
                    defaultValue = 0;
                    break;
               case 28:
                    if(device!=null)
                    {
                        dev = device.getEWPhoneOffIdleTimeout();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEWPhoneOffIdleTimeout();
                    }
                    if(common!=null)
                    {
                        com = common.getEWPhoneOffIdleTimeout();
                    }
                    // With no layer set, the result is 60 rather than 0 or 1.
                    defaultValue = 60;
                    break;
               case 34:
                    if(device!=null)
                    {
                        dev = device.getTLSResumptionTimer();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getTLSResumptionTimer();
                    }
                    if(common!=null)
                    {
                        com = common.getTLSResumptionTimer();
                    }
                    // Unlike the other cases, the default here is negative. With every layer
                    // unset, callers get -1, not 0.
                    defaultValue = -1;
                    break;
               case 23:
                    if(device!=null)
                    {
                        dev = device.getSSHAccess();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getSSHAccess();
                    }
                    if(common!=null)
                    {
                        com = common.getSSHAccess();
                    }
                    defaultValue = 1;
                    break;
               case 16:
                    if(device!=null)
                    {
                        dev = device.getEapAuth();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEapAuth();
                    }
                    if(common!=null)
                    {
                        com = common.getEapAuth();
                    }
                    defaultValue = 0;
                    break;
               case 17:
                    if(device!=null)
                    {
                        dev = device.getWebProtocol();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getWebProtocol();
                    }
                    if(common!=null)
                    {
                        com = common.getWebProtocol();
                    }
                    defaultValue = 0;
                    break;
               case 81:
                    if(device!=null)
                    {
                        dev = device.getStartVideoPort();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getStartVideoPort();
                    }
                    if(common!=null)
                    {
                        com = common.getStartVideoPort();
                    }
                    break;
               case 82:
                    if(device!=null)
                    {
                        dev = device.getStopVideoPort();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getStopVideoPort();
                    }
                    if(common!=null)
                    {
                        com = common.getStopVideoPort();
                    }
                    break;
                case 83:
                    if(device!=null)
                    {
                        dev = device.getEEEPcPort();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEEEPcPort();
                    }
                    if(common!=null)
                    {
                        com = common.getEEEPcPort();
                    }
                    break;
                case 84:
                    if(device!=null)
                    {
                        dev = device.getEEESwPort();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEEESwPort();
                    }
                    if(common!=null)
                    {
                        com = common.getEEESwPort();
                    }
                    break;
                case 20:
                    if(device!=null)
                    {
                        dev = device.getSWRemoteConfig();
                    }
                    // Mirrors case 21: without gigabit Ethernet, a vendor value of 1000 becomes
                    // 100. The device value is not changed.
                    if(vendor!=null)
                    {
                        ven = vendor.getSWRemoteConfig();
                        if(!DeviceNetworkCapabilities.supportsGigEthernet())
                        {
                            if(ven == 1000)
                            {
                                ven = 100;
                            }
                        }
                    }
                    if(common!=null)
                    {
                        // Common value of 1000 becomes 100 without gigabit support, as for the
                        // vendor layer.
                        com = common.getSWRemoteConfig();
                        if(!DeviceNetworkCapabilities.supportsGigEthernet())
                        {
                            if(com == 1000)
                            {
                                com = 100;
                            }
                        }
                    }
                    defaultValue = 0;
                    break;
                case 44:
                    if(device!=null)
                    {
                        dev = device.getWifiEnable();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getWifiEnable();
                    }
                    if(common!=null)
                    {
                        com = common.getWifiEnable();
                    }
                    defaultValue = 1;
                    break;
                case 45:
                    if(device!=null)
                    {
                        dev = device.getHotspotEnable();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getHotspotEnable();
                    }
                    if(common!=null)
                    {
                        com = common.getHotspotEnable();
                    }
                    defaultValue = 0;
                    break;
               case 37:
                    // When Bluetooth is not supported, no layer is read and defaultValue stays 0.
                    // The result is then 0 whatever the config files hold.
                    if(DeviceOtherCapabilities.supportsBt())
                    {
                        if(device!=null)
                        {
                            dev = device.getBluetoothEnable();
                        }
                        if(vendor!=null)
                        {
                            ven = vendor.getBluetoothEnable();
                        }
                        if(common!=null)
                        {
                            com = common.getBluetoothEnable();
                        }
                        defaultValue = 1;
                    }
                    break;
               case 35:
                   // When USB is not supported, no layer is read and defaultValue stays 0, so the
                   // result is 0 regardless of config.
                   if(DeviceOtherCapabilities.supportsUsb())
                   {
                        if(device!=null)
                        {
                            dev = device.getUsb1Enable();
                        }
                        if(vendor!=null)
                        {
                            ven = vendor.getUsb1Enable();
                        }
                        if(common!=null)
                        {
                            com = common.getUsb1Enable();
                        }
                        defaultValue = 1;
                   }
                    break;
               case 36:
                   // Same USB gate as case 35: unsupported devices always resolve to 0.
                   if(DeviceOtherCapabilities.supportsUsb())
                   {
                        if(device!=null)
                        {
                            dev = device.getUsb2Enable();
                        }
                        if(vendor!=null)
                        {
                            ven = vendor.getUsb2Enable();
                        }
                        if(common!=null)
                        {
                            com = common.getUsb2Enable();
                        }
                        defaultValue = 1;
                   }
                    break;
                case 73:
                    if(device!=null)
                    {
                        dev = device.getPowerNegotiation();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getPowerNegotiation();
                    }
                    if(common!=null)
                    {
                        com = common.getPowerNegotiation();
                    }
                    defaultValue = 1;
                    break;
                case 71:
                    if(device!=null)
                    {
                        dev = device.getDfBit();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getDfBit();
                    }
                    if(common!=null)
                    {
                        com = common.getDfBit();
                    }
                    break;
                case 74:
                    if(device!=null)
                    {
                        dev = device.getConsoleAccess();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getConsoleAccess();
                    }
                    if(common!=null)
                    {
                        com = common.getConsoleAccess();
                    }
                    defaultValue = 0;
                    break;
                case 75:
                    if(device!=null)
                    {
                        dev = device.getCMConnectionFailureDetection();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getCMConnectionFailureDetection();
                    }
                    if(common!=null)
                    {
                        com = common.getCMConnectionFailureDetection();
                    }
                    break;
                case 8:
                    if(device!=null)
                    {
                        dev = device.getEnableCdpPcPort();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEnableCdpPcPort();
                    }
                    if(common!=null)
                    {
                        com = common.getEnableCdpPcPort();
                    }
                    defaultValue = 1;
                    break;
                case 9:
                    if(device!=null)
                    {
                        dev = device.getEnableCdpSwPort();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEnableCdpSwPort();
                    }
                    if(common!=null)
                    {
                        com = common.getEnableCdpSwPort();
                    }
                    defaultValue = 1;
                    break;
                case 10:
                    if(device!=null)
                    {
                        dev = device.getEnableLldpPcPort();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEnableLldpPcPort();
                    }
                    if(common!=null)
                    {
                        com = common.getEnableLldpPcPort();
                    }
                    defaultValue = 1;
                    break;
                case 11:
                    if(device!=null)
                    {
                        dev = device.getEnableLldpSwPort();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEnableLldpSwPort();
                    }
                    if(common!=null)
                    {
                        com = common.getEnableLldpSwPort();
                    }
                    defaultValue = 1;
                    break;
                case 39:
                    if(device!=null)
                    {
                        dev = device.getLogCallFromSharedLine();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getLogCallFromSharedLine();
                    }
                    if(common!=null)
                    {
                        com = common.getLogCallFromSharedLine();
                    }
                    break;
                case 38:
                    if(device!=null)
                    {
                        dev = device.getJoinAndDirectTransfer();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getJoinAndDirectTransfer();
                    }
                    if(common!=null)
                    {
                        com = common.getJoinAndDirectTransfer();
                    }
                    break;
                case 40:
                    if(device!=null)
                    {
                        dev = device.getHoldResumeKeyConfig();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getHoldResumeKeyConfig();
                    }
                    if(common!=null)
                    {
                        com = common.getHoldResumeKeyConfig();
                    }
                    break;
                case 72:
                    if(device!=null)
                    {
                        dev = device.getDisplayOnWhenIncomingCall();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getDisplayOnWhenIncomingCall();
                    }
                    if(common!=null)
                    {
                        com = common.getDisplayOnWhenIncomingCall();
                    }
                    defaultValue = 1;
                    break;
                case 47:
                    if(device!=null)
                    {
                        dev = device.getProvideDialToneFromReleaseKey();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getProvideDialToneFromReleaseKey();
                    }
                    if(common!=null)
                    {
                        com = common.getProvideDialToneFromReleaseKey();
                    }
                    defaultValue = 0;
                    break;
                case 41:
                    if(device!=null)
                    {
                        dev = device.getRingLocale();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getRingLocale();
                    }
                    if(common!=null)
                    {
                        com = common.getRingLocale();
                    }
                    defaultValue = 0;
                    break;
                case 50:
                    if(device != null)
                    {
                        dev = device.getActionableIncomingCallAlert();
                    }
                    if(vendor != null)
                    {
                        ven = vendor.getActionableIncomingCallAlert();
                    }
                    if(common != null)
                    {
                        com = common.getActionableIncomingCallAlert();
                    }
                    defaultValue = 1;
                    break;
                case 76:
                    if(device!=null)
                    {
                        dev = device.getHandsetWidebandEnable();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getHandsetWidebandEnable();
                    }
                    if(common!=null)
                    {
                        com = common.getHandsetWidebandEnable();
                    }
                    defaultValue = 0;
                    break;
                case 42:
                    if(device != null)
                    {
                        dev = device.getAllCallsOnPrimary();
                    }
                    if(vendor != null)
                    {
                        ven = vendor.getAllCallsOnPrimary();
                    }
                    if(common != null)
                    {
                        com = common.getAllCallsOnPrimary();
                    }
                    defaultValue = 0;
                    break;
                case 43:
                    if(device != null)
                    {
                        dev = device.getRevertToAllCalls();
                    }
                    if(vendor != null)
                    {
                        ven = vendor.getRevertToAllCalls();
                    }
                    if(common != null)
                    {
                        com = common.getRevertToAllCalls();
                    }
                    defaultValue = 0;
                    break;
               case 48:
                    // Bluetooth-gated like case 37: unsupported devices always resolve to 0.
                    if(DeviceOtherCapabilities.supportsBt())
                    {
                        if(device!=null)
                        {
                            dev = device.getBluetoothPBAPEnable();
                        }
                        if(vendor!=null)
                        {
                            ven = vendor.getBluetoothPBAPEnable();
                        }
                        if(common!=null)
                        {
                            com = common.getBluetoothPBAPEnable();
                        }
                        defaultValue = 1;
                    }
                    break;

               case 49:
                    // Bluetooth-gated like case 37: unsupported devices always resolve to 0.
                    if(DeviceOtherCapabilities.supportsBt())
                    {
                        if(device!=null)
                        {
                            dev = device.getBluetoothHFUEnable();
                        }
                        if(vendor!=null)
                        {
                            ven = vendor.getBluetoothHFUEnable();
                        }
                        if(common!=null)
                        {
                            com = common.getBluetoothHFUEnable();
                        }
                        defaultValue = 1;
                    }
                    break;
               case 90:
                    if(device!=null)
                    {
                        dev = device.getSymphonyUi();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getSymphonyUi();
                    }
                    if(common!=null)
                    {
                        com = common.getSymphonyUi();
                    }
                    defaultValue = 1;
                    break;
               case 77:
                    if(device!=null)
                    {
                        dev = device.getEdgePWDPersistent();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getEdgePWDPersistent();
                    }
                    if(common!=null)
                    {
                        com = common.getEdgePWDPersistent();
                    }
                    defaultValue = 0;
                    break;
               case 80:
                    if(device!=null)
                    {
                        dev = device.getWebAdmin();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getWebAdmin();
                    }
                    if(common!=null)
                    {
                        com = common.getWebAdmin();
                    }
                    defaultValue = 0;
                    break;
                case 51:
                    if(device!=null)
                    {
                        dev = device.getCallHistoryForSelectedLine();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getCallHistoryForSelectedLine();
                    }
                    if(common!=null)
                    {
                        com = common.getCallHistoryForSelectedLine();
                    }
                    defaultValue = 0;
                    break;
                case 52:
                    if(device!=null)
                    {
                        dev = device.getSimplifiedNewCall();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getSimplifiedNewCall();
                    }
                    if(common!=null)
                    {
                        com = common.getSimplifiedNewCall();
                    }
                    defaultValue = 0;
                    break;
                case 57:
                    if(device!=null)
                    {
                        dev = device.getRemoteLog();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getRemoteLog();
                    }
                    if(common!=null)
                    {
                        com = common.getRemoteLog();
                    }
                    defaultValue = 0;
                    break;
                case 53:
                    if(device!=null)
                    {
                        dev = device.getKEMOneColumn();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getKEMOneColumn();
                    }
                    if(common!=null)
                    {
                        com = common.getKEMOneColumn();
                    }
                    defaultValue = 0;
                    break;
               case 86:
                    if(device!=null)
                    {
                        dev = device.getWlanAuthAttempts();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getWlanAuthAttempts();
                    }
                    if(common!=null)
                    {
                        com = common.getWlanAuthAttempts();
                    }
                    defaultValue = 0;
                    break;
               case 87:
                    if(device!=null)
                    {
                        dev = device.getWlanAuthPromptMode();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getWlanAuthPromptMode();
                    }
                    if(common!=null)
                    {
                        com = common.getWlanAuthPromptMode();
                    }
                    defaultValue = 0;
                    break;
               case 85:
                    if(device!=null)
                    {
                        dev = device.getLineMode();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getLineMode();
                    }
                    if(common!=null)
                    {
                        com = common.getLineMode();
                    }
                    defaultValue = 0;
                    break;
               case 91:
                    if(device != null)
                    {
                        dev = device.getAdminConfigurableRinger();
                    }
                    if(vendor != null)
                    {
                        ven = vendor.getAdminConfigurableRinger();
                    }
                    if(common != null)
                    {
                        com = common.getAdminConfigurableRinger();
                    }
                    defaultValue = 0;
                    break;
               case 54 :
                    if(device!=null)
                    {
                        dev = device.getLowestAlertingLineStatePriority();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getLowestAlertingLineStatePriority();
                    }
                    if(common!=null)
                    {
                        com = common.getLowestAlertingLineStatePriority();
                    }
                    defaultValue = 0;
                    break;
               case 58 :
                    if(device!=null)
                    {
                        dev = device.getNewCallRollOver();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getNewCallRollOver();
                    }
                    if(common!=null)
                    {
                        com = common.getNewCallRollOver();
                    }
                    defaultValue = 0;
                    break;
               case 33 :
                    if(device!=null)
                    {
                        dev = device.getIncomingCallToastTimer();
                    }
                    if(vendor!=null)
                    {
                        ven = vendor.getIncomingCallToastTimer();
                    }
                    if(common!=null)
                    {
                        com = common.getIncomingCallToastTimer();
                    }
                    // With no layer set, the result is 5.
                    defaultValue = 5 ;
                    break;
                default:
                    // Resets all layers to unset so an unknown configType resolves to
                    // defaultValue, which is 0.
                    dev = 0xFF;
                    ven = 0xFF;
                    com = 0xFF;
                    defaultValue = 0x00;
                    break;
            }
            // The default applies only when all three layers are unset. Any single set layer
            // overrides it, even if that layer's value is 0.
            if ((dev == 0xFF) && (ven == 0xFF) && (com == 0xFF))
            {
                ret = defaultValue;
            }
            else if (dev != 0xFF)
            {
                ret = dev;
            }
            else if (ven != 0xFF)
            {
                ret = ven;
            }
            else if (com != 0xFF)
            {
                ret = com;
            }
            return ret;
        }// End getMultiLevelInt
    }// End class MultiLevelConfig
}
