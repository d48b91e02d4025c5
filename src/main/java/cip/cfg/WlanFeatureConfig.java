/*
 * Answers whether EAP-TLS is enabled by delegating to an IDeviceWlanFeatureConfig implementation
 * that is loaded by name once, when the class is first initialized; if loading fails,
 * isEapTlsEnabled falls back to false.
 */
package cip.cfg;

import cip.logger.Level;

//Uses:
//cip/cfg/IDeviceWlanFeatureConfig

/**
 * This class is the interface to DeviceWlanFeatureConfig.
 * 
 */
public class WlanFeatureConfig { 

    static private IDeviceWlanFeatureConfig wlanConfig;
    static{
        try{
            Class c = Class.forName("cip.cfg.DeviceWlanFeatureConfig");
            wlanConfig = (IDeviceWlanFeatureConfig)c.newInstance();
        }
        catch(Exception e){
            // Any exception, such as a missing class, a failed constructor or a failed cast, lands
            // here and leaves wlanConfig null.
            if (TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug("cip.cfg.WlanFeatureConfig",
                    "?", "The class cip.cfg.DeviceWlanFeatureConfig doesn't exist!");
            }
        }
    }

    public static boolean isEapTlsEnabled(){
        boolean retVal = false;
        if(wlanConfig != null){
            retVal = wlanConfig.isEapTlsEnabled();
            if (TraceDefaults.checkLevel(Level.DEBUG)){
                TraceDefaults.traceInterface.debug("cip.cfg.WlanFeatureConfig",
                    "?", "wlanConfig.isEapTlsEnabled() returns: " + retVal);
            }
        }
        return retVal;
    }
}
