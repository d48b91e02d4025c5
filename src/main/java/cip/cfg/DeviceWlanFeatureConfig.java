/*
 * Reports EAP-TLS as enabled exactly when DeviceNetworkCapabilities reports that the device
 * supports WLAN.
 */
package cip.cfg;

public class DeviceWlanFeatureConfig implements IDeviceWlanFeatureConfig
    {
        public boolean isEapTlsEnabled()
            {
                if (DeviceNetworkCapabilities.supportsWlan() == true)
                    {
                        return true;
                    }
                return false;
            }
    }
