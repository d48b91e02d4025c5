package cip.cfg;

public interface IDeviceWlanFeatureConfig
    {
        /**
         * This function return true if Eap-tls products is supported in this device.
         * @return true if Eap-tls products is supported in this device.
         */
        boolean isEapTlsEnabled();
    }
