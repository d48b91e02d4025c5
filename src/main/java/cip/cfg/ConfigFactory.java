/*
 * Builds the SIP configuration objects from caller-supplied managers and parameter objects,
 * returning a new instance on every call and keeping no state of its own. The XML builders copy
 * each getter of a parameter object into a constructor argument, and fill in fixed defaults where
 * an optional sub-object is absent.
 */
package cip.cfg;

import cip.sys.MessageQueueManager;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlSipConfigObject;
import cip.xml.XmlSipDefaultConfigObject;

/**
 * factory to support construction of config objects. Applications should not use.
 */
class ConfigFactory 
{
    /**
     * The private constructor stops instances, so the static package-private methods are the only
     * way in.
     */
    private ConfigFactory()
    {
        // factory class
    }

    /**
     * Constructs the SIP Config
     *
     * @return the SIP config
     */
    static Config createConfig(MessageQueueManager nwManager) 
    {
        // No instance is cached, so a caller that needs one shared config must keep the returned
        // object itself.
        return new SipConfig(nwManager);
    }
    
    static VendorConfigIF createVendorConfig() 
    {
        // The result is typed as VendorConfigIF, so callers depend only on that interface.
        return new SipTargetConfig();
    }
    
    /**
     * Constructs Xml default config object with defaults
     *
     * @return XmlDefaultConfigObject default xml config object
     */
    static XmlDefaultConfigObject createDefaultXmlConfig(XmlDefaultConfigParmObject xmldefcfgparmobj) 
    {
        // Arguments are matched by position only, so a new flag must go at the same position as
        // the matching constructor parameter.
        return  new  XmlSipDefaultConfigObject(
                xmldefcfgparmobj.getLoad7970(),xmldefcfgparmobj.getLoadCommunicator(), 
                xmldefcfgparmobj.getLoadMakha61(),xmldefcfgparmobj.getLoadStCroix(), 
                xmldefcfgparmobj.getLoadMakaha41(),xmldefcfgparmobj.getLoadTurboCharge(), 
                xmldefcfgparmobj.getLoadGoped(),xmldefcfgparmobj.getLoadMakha61GE(), 
                xmldefcfgparmobj.getLoadMakha41GE(),xmldefcfgparmobj.getLoadTurboProp(), 
                xmldefcfgparmobj.getLoadCaffreys62G(),xmldefcfgparmobj.getLoadCaffreys42G(), 
                xmldefcfgparmobj.getLoadBeamish65(),xmldefcfgparmobj.getLoadBeamish45(), 
                xmldefcfgparmobj.getLoadMurphys75G(),xmldefcfgparmobj.getLoadBeignet(), 
                xmldefcfgparmobj.getLoadBraavos(),xmldefcfgparmobj.getLoadSnoopyPlus22(), 
                xmldefcfgparmobj.getLoadSnoopyPlus42(),xmldefcfgparmobj.getLoadSnoopyPlus62(), 
                xmldefcfgparmobj.getLoadSnoopyPlus46(),xmldefcfgparmobj.getLoadBigeasy41(), 
                xmldefcfgparmobj.getLoadBigeasy51(),xmldefcfgparmobj.getLoadBigeasy51NR(), 
                xmldefcfgparmobj.getLoadBigeasy61(),xmldefcfgparmobj.getLoadBigeasy11(), 
                xmldefcfgparmobj.getLoadSnoopyPlus21(),xmldefcfgparmobj.getLoadSnoopyPlus41(), 
                xmldefcfgparmobj.getLoadSnoopyPlus61(),xmldefcfgparmobj.getLoadSnoopyPlus11(), 
                xmldefcfgparmobj.getLoadBigeasyvideo71(),xmldefcfgparmobj.getLoadBigeasyvideo81(), 
                xmldefcfgparmobj.getLoadBigeasyvideo45(),xmldefcfgparmobj.getLoadBigeasyvideo65(),
                xmldefcfgparmobj.getLoadBigeasyvideo65NR()
                );
    }
    
    /**
     * Constructs Xml config object with defaults
     *
     * @return XmlConfigObject
     */
    static XmlConfigObject createXmlConfig(XmlConfigParmObject xmlcfgparmobj) 
    {
    	// The common profile may be null, in which case the call log BLF value falls back to 2.
    	XmlCommonProfileObject cmnPrfObj = xmlcfgparmobj.getCommonProfileObject();
        // The device pool may be null, in which case the connection monitor duration falls back to
        // 120.
        XmlDevicePoolObject dpObj = xmlcfgparmobj.getDevicePool();
    	// The cast to byte keeps only the low 8 bits of the transport protocol, so for example 300
    	// would become 44.
    	return  new  XmlSipConfigObject(
            xmlcfgparmobj.getDeviceSecurityMode(),
            xmlcfgparmobj.getDscpForCm2Dvce(),
            xmlcfgparmobj.getDscpForSccpPhoneConfig(),
            xmlcfgparmobj.getDscpForSccpPhoneSvc(),
            (cmnPrfObj != null)? cmnPrfObj.getCallLogBlfEn(): 2,
            xmlcfgparmobj.getDeviceProt(),
            (byte)xmlcfgparmobj.getTransportLayerProtocol(),
            (dpObj != null)? dpObj.getConnMonDuration(): 120L
    	);
    }

}
