package cip.cfg;

import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.SingleButtonBargeProperty;
import cip.io.DscpProperty;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.Level;
import cip.logger.NotSupportAlarm;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sec.CapfProperty;
import cip.sec.TvsProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.PersonalizationProperty;
import cip.setg.StatusProperty;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;
import cip.vpn.Vpn;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener
{
    protected boolean delayRegister = false;

    protected PropertyManagerServices thePropertyManager;
    
    protected CapfProperty capfProp;
    protected TvsProperty tvsProp;
    
    /**
     * Builds the config object from parsed parameters and fills in defaults for missing sections.
     * Returns null when the factory fails, before anything is set.
     */
    protected XmlConfigObject getXmlConfigObject(XmlConfigParmObject  configParmObject)
    {
        XmlAddOnModulesObject    addOnModsObject     = null;
        XmlAddOnModuleObject     addOnModObject      = null;
        XmlDateTimeSettingObject dateTimeSettingObject = null;
        XmlCapfListObject        capfListObject = null;
        Iterator                 addOnModIter        = null;
        
        XmlCommonProfileObject   commonProfileObject = configParmObject.getCommonProfileObject();
        XmlUserLocaleObject      userLocaleObject    = configParmObject.getUserLocaleObject();
        XmlNetworkLocaleObject   networkLocaleObject = configParmObject.getNetworkLocaleObject();
        boolean                  ignoreTzData        = configParmObject.getIgnoreTzData();
        // Once the flag is set, TZ data is treated as absent even if present, and the missing-TZ
        // warning below is suppressed.
        XmlTzDataObject          tzDataObject        = ignoreTzData ? null : configParmObject.getTzDataObject(); // ignore TzData if flag set
        XmlDevicePoolObject      devicepool          = configParmObject.getDevicePool();
        XmlConfigObject          xmlConfigObject     = ConfigFactory.createXmlConfig(configParmObject);        
        if(xmlConfigObject == null)
        {
            if(TraceDefaults.checkLevel(Level.WARN)) 
                                        TraceDefaults.traceInterface.warn(getClass().getName(), 
                                           "?", 
                                           "Failed to create XMLConfig Object");
            return xmlConfigObject;
        }
        
        if(TraceDefaults.checkLevel(Level.DEBUG)) 
             TraceDefaults.traceInterface.debug(getClass().getName(), 
                                        "?", 
                                       "Update common parameters - STARTS ");        
        
        xmlConfigObject.setVersionStamp(configParmObject.getVersionStamp());
        
        if(commonProfileObject == null)
        {
            if(TraceDefaults.checkLevel(Level.WARN)) 
                                    TraceDefaults.traceInterface.warn(getClass().getName(), 
                                        "?", 
                                        "Common Profile Missing");
        }
        // A missing common profile gives an empty password and background, background image true,
        // and call log BLF value 2.
        xmlConfigObject.setCommonProfile( commonProfileObject != null ? commonProfileObject.getPhonePasswd() : "",
                                          commonProfileObject != null ? commonProfileObject.getDefBackground() : "",
                                          commonProfileObject != null ? commonProfileObject.getBackGroundImage() : true,
                                          commonProfileObject != null ? (byte) commonProfileObject.getCallLogBlfEn() : (byte) 2);
        
        xmlConfigObject.setConfigInfo(configParmObject.getFullConfig(), configParmObject.getEncrConfig());
        xmlConfigObject.setCertHash(configParmObject.getCertHash());
        xmlConfigObject.setSshUserInfo(configParmObject.getSshUserid(), configParmObject.getSshPassword());
        
        xmlConfigObject.setPhoneTimeZone(configParmObject.getPhoneTimeZone());
        xmlConfigObject.setPhoneOlsonTimeZone(configParmObject.getPhoneOlsonTimeZone());
        
        if(TraceDefaults.checkLevel(Level.INFO)) 
                                    TraceDefaults.traceInterface.info(getClass().getName(), 
                                                "?", 
                                                "DirectoryUrl " + configParmObject.getDirectoryUrl() 
                                                + "securedirectoryUrl " + configParmObject.getSecureDirectoryUrl());
        
        xmlConfigObject.setSecureUDSUsersAccessUrl(configParmObject.getSecureUDSUsersAccessUrl());
        xmlConfigObject.setUrls(configParmObject.getDirectoryUrl(),
                                configParmObject.getSecureDirectoryUrl(),
                                configParmObject.getMessagesUrl(),
                                configParmObject.getSecureMessagesUrl(),
                                configParmObject.getInformationUrl(),
                                configParmObject.getSecureInformationUrl(),
                                configParmObject.getServicesUrl(),
                                configParmObject.getSecureServicesUrl(),
                                configParmObject.getIdleUrl(),
                                configParmObject.getSecureIdleUrl(),
                                configParmObject.getAuthenticationUrl(),
                                configParmObject.getSecureAuthenticationUrl(),
                                configParmObject.getProxyServerUrl());
                            
        xmlConfigObject.setEMCC(configParmObject.getTempTFTP1V4(), configParmObject.getTempTFTP1V6(), configParmObject.getTempTFTP2V4(), configParmObject.getTempTFTP2V6(), configParmObject.getVLogoutURI());
        xmlConfigObject.setCapfAuthMode(configParmObject.getCapfAuthmode());
                                                           
        xmlConfigObject.setIdleTimer(configParmObject.getIdleTimeout());
        xmlConfigObject.setLoadId(configParmObject.getLoadInformation());  
        xmlConfigObject.setInActiveLoadId(configParmObject.getInActiveLoadInformation());  
        xmlConfigObject.setMissedCallLoggingOption(configParmObject.getMissedCallLoggingOption());  
        
        // Each missing locale falls back to empty strings and a locale id of 0; a warning is
        // logged but building continues.
        xmlConfigObject.setLocaleInfo((userLocaleObject != null ?
                                     userLocaleObject.getName() : ""),
                                    (userLocaleObject != null ?
                                     userLocaleObject.getlangCode() : ""),
                                    (userLocaleObject != null ? 
                                     userLocaleObject.getVersion() : ""),
                                    (userLocaleObject != null ?
                                     userLocaleObject.getWinCharSet() : ""),
                                    (userLocaleObject != null ?
                                     userLocaleObject.getlocaleId() : 0),
                                    (networkLocaleObject != null ?
                                     networkLocaleObject.getName() : ""),
                                    (networkLocaleObject != null ?
                                            networkLocaleObject.getVersion() : ""));
        if(userLocaleObject == null || networkLocaleObject == null  )
        {
            if(TraceDefaults.checkLevel(Level.WARN)) 
                                    TraceDefaults.traceInterface.warn(getClass().getName(), 
                                        "?", 
                                        "Missing Either User or Network Locale Info");
        }
        
        addOnModsObject = configParmObject.getAddOnMod();
        if(addOnModsObject != null)
        {
            addOnModIter = addOnModsObject.getAddOnModeIter();
            
            // The iterator is used unchecked, so getAddOnModeIter must not return null whenever
            // the add-on section exists.
            while(addOnModIter.hasNext())
            {
                addOnModObject = (XmlAddOnModuleObject) addOnModIter.next();
                xmlConfigObject.setAddOnInfo(addOnModObject.getIdx(), 
                                             addOnModObject.getUuid(),
                                             addOnModObject.getDeviceType(),
                                             addOnModObject.getDeviceLine(),
                                             addOnModObject.getLoadInfo());
                if(TraceDefaults.checkLevel(Level.DEBUG)) 
                     TraceDefaults.traceInterface.debug(getClass().getName() + "getXMLConfigObject()", 
                                               "?", 
                                              "Setting add on module idx=" + addOnModObject.getIdx() 
                                              + ", deviceType {" + addOnModObject.getDeviceType() 
                                              + "}, deviceLine {" + addOnModObject.getDeviceLine()
                                              + "}, loadInfo {" + addOnModObject.getLoadInfo()          
                                              + "}");
            }
         
        }
        else
        {
            if(TraceDefaults.checkLevel(Level.DEBUG)) 
                                    TraceDefaults.traceInterface.debug(getClass().getName(), 
                                     "?", 
                                            "No addon module configured");
        }
        
        //CAPF  
        capfListObject = configParmObject.getCapfListObject();
        // Reset before the lookup so a config without CAPF, or without a CAPF entry, leaves port 0
        // and empty names instead of earlier values.
        xmlConfigObject.setCapfInfo(0,"","",0);
        if(capfListObject != null)
        {
                XmlCapInfoObject capfalist     = capfListObject.getCapf();
                if(capfalist != null)
                {
                    xmlConfigObject.setCapfInfo(capfalist.getPhonePort(),
                                                capfalist.getProcessNodeName(),
                                                capfalist.getIPv6Addr(),
                                                configParmObject.getIPAddressingModeValue());
                }
        }
        else
        {
            if(TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?","NO CAPF configured");
        }
        
        if(devicepool != null)
        {
            dateTimeSettingObject = devicepool.getDateTimeSetting();
        }
        if(dateTimeSettingObject != null)
        {
            xmlConfigObject.setDateTimeInfo(dateTimeSettingObject.getDateTemplate(),
                                            dateTimeSettingObject.getTimezone(),
                                            dateTimeSettingObject.getOlsonTimeZone());
        }
        else
        {
            if(TraceDefaults.checkLevel(Level.WARN)) 
                                    TraceDefaults.traceInterface.debug(getClass().getName(), 
                                     "?", 
                                    "Missing Date Template and TimeZone configuration");
            // Fallback used when the device pool or its date/time setting is absent.
            xmlConfigObject.setDateTimeInfo("M/D/YA", 
                                            "Greenwich Standard Time",
                                            "GMT");
        } 
        
        // With no device pool, revert priority becomes 0 and connection monitor duration 120.
        xmlConfigObject.setRevertPriority( devicepool != null ? devicepool.getRevertPriority() : 0);
        
        xmlConfigObject.setConnectionMonitorDuration(devicepool != null ? devicepool.getConnMonDuration() : 120);
        xmlConfigObject.setSystemG722Advertisement(configParmObject.getAdvtsG722Codec());
        
        //set personalization info
        xmlConfigObject.setPersonalization(configParmObject.getPersonalizationValue());
        
        //set single button barge info
        xmlConfigObject.setSingleButtonBarge(configParmObject.getSBBValue());
        
        //set guaranteed tls session resumption timer info
        xmlConfigObject.setGTlsResumptionTimer(configParmObject.getGTlsResumptionTimerValue());
        
        //set IP addressing mode info
        xmlConfigObject.setIPAddressingMode(configParmObject.getIPAddressingModeValue());
       
        // set IP Preference mode
        xmlConfigObject.setIPPreferenceMode(configParmObject.getIPPreferenceModeValue());
        
        xmlConfigObject.setIPPreferenceModeForMedia(configParmObject.getIPPreferenceModeValueForMedia());
        
        // Auto IP Configuration
        xmlConfigObject.setAutoIPConfig(configParmObject.getAutoIPConfigValue());
        
        //IPv6 flags
        xmlConfigObject.setIpv6DADEnable(configParmObject.getIPv6DADEnable());
        xmlConfigObject.setIpv6AcceptRedirectMsg(configParmObject.getIPv6RedirectEnable());
        xmlConfigObject.setIpv6ReplyMulticastEchoRequest(configParmObject.getIPv6ReplyMulticastEchoRequest());
        //Userid
        xmlConfigObject.setUserId(configParmObject.getUserid());
        
        xmlConfigObject.setCustomerUUID(configParmObject.getCustomerUUID());
        xmlConfigObject.setUserUUID(configParmObject.getUserUUID());
        //Phone services
        xmlConfigObject.setPhoneServices(configParmObject.getServicesObject());
        //Set Tz-Data Parms
        if(tzDataObject == null && !ignoreTzData)
        {
            if(TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(), 
                        "?", 
                       "TZ data Missing, ignoreTzData=" + ignoreTzData);
        }
        xmlConfigObject.setTzDataInfo(
                        tzDataObject != null ? tzDataObject.getTzOlsonVersion() : "",
                       tzDataObject != null ? tzDataObject.getTzUpdater() : "",
                       ignoreTzData);
        if(TraceDefaults.checkLevel(Level.DEBUG)) 
                         TraceDefaults.traceInterface.debug(getClass().getName(), 
                                                    "?", 
                                                    "Update common parameters - ENDS ");
                                    
        //set any protocol specific config Data
        convertProtocolSpecificConfigData(xmlConfigObject, configParmObject);
        
        // The VPN group is copied only on devices that support VPN.
        if(DeviceNetworkCapabilities.supportVpn())
        {
             xmlConfigObject.setVpnGroup(configParmObject.getVpnGroupObject());
        }
        
        return (xmlConfigObject);
    }
    
    /**
     * Returns null when the file is missing or fails to parse; errors are logged, not thrown.
     */
    protected XmlDocument parseFile(String filename, boolean checkWellFormed)
    {
        XmlDocument theConfig = null;  
        XmlParser parser  = new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS);
        FileInputStream configStream = null;
        try {
            configStream = new FileInputStream(FileSystem.getActualPath(filename));
            // A constructor never returns null, so this check is always true.
            if (configStream != null) {
                theConfig = parser.parse(configStream, true);
            }
        }
        catch (FileNotFoundException e) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), 
                                "?", "File not found for " + FileSystem.getActualPath(filename));
        }
        catch (XmlParserException  e)
        {
            // The stream is closed here and then again after the catch. That is harmless, because
            // closestream only closes and logs.
            closestream(configStream);
            TraceDefaults.traceInterface.error(this.getClass().getName(), 
                                               "?", "ERROR PARSING CONFIG file:" + filename);
        }
        // Parser caches are cleared on every path, including failure.
        parser.clearCaches();
        closestream(configStream);
        return(theConfig);
    }
    
    private void closestream(InputStream configStream)
    {
        if (configStream != null) {
            try {
                configStream.close();
            }
            catch (IOException ee) {
                if(TraceDefaults.checkLevel(Level.CRIT)) 
                    TraceDefaults.traceInterface.error( this.getClass().getName(),
                                                        "?",
                                                        "Config File Close exception!");
            }
        }       
    }
    
    /**
     * Always returns true. An existing property is set and committed with notify; a missing one is
     * created, then committed without notify.
     */
    boolean commitDscpProperty(String propertyName, int value) {  
	    
	    DscpProperty prop = null;
	    boolean valueChange = false;
	    
	    // check if the DSCP property exists 
	    if (thePropertyManager.propertyExists(propertyName)==true)                                         
	    {                  
	        prop = (DscpProperty)thePropertyManager.getProperty(propertyName);
                     
	        // set the new value for the property, then commit
	        prop.setValue(value);
	        prop.commitPropertyAndNotify();
	        valueChange = true;
	    }
	    else
	    {
	        // bCommit has no effect here because the property is known to be missing, so
	        // createDscpProperty simply adds it with the given value.
	        this.createDscpProperty(propertyName, value, true); 
	        valueChange = true;
	        prop = (DscpProperty)thePropertyManager.getProperty(propertyName);
	        prop.commit();
	    }        
	        return valueChange;
    }
    
    /**
     * Adds the property if it is missing. If it exists, the value is only overwritten when bCommit
     * is true, and it is never committed here; committing is left to the caller.
     */
    void createDscpProperty(String key, int value, boolean bCommit)
    {
        DscpProperty prop = null;
    
        if( !(thePropertyManager.propertyExists(key)==true) )
        {
           prop = new DscpProperty(value);
           thePropertyManager.addProperty(prop, key, true);
        }
        else
        {
           if(bCommit == true)
           {
               prop = (DscpProperty)thePropertyManager.getProperty(key);
               prop.setValue(value);
           }
        }            
    }

    /**
     * Creates Capf parameters
     *
     * @param              bCommit  reset an existing Capf property to defaults
     *                     
     */
    
    void createConfigCapfProperties(boolean bCommit)
    {
    	
    	// Three outcomes: create with defaults, reset an existing property to empty or zero fields
    	// when bCommit is set, or just pick up the existing instance. capfProp is set in every
    	// case.
    	if (! SystemManager.getPropertyManager().propertyExists("device.settings.capf"))  
        {
            // create the Capf property and initialize with defaults"
            capfProp = new CapfProperty();        	    	
            SystemManager.getPropertyManager().addProperty(capfProp,"device.settings.capf", true);
        }
        else if(bCommit == true)
        {
        	capfProp = (CapfProperty) SystemManager.getPropertyManager().getProperty("device.settings.capf");
        	capfProp.setValue("", "",  0, 0);
        }
        else
        {
        	capfProp = (CapfProperty) SystemManager.getPropertyManager().getProperty("device.settings.capf");
        }
        
        // The IPv6 CAPF server string is only created when it is missing; bCommit is passed on but
        // never resets an existing value.
        if (! SystemManager.getPropertyManager().propertyExists("device.settings.network.ipv6capfserver")) 
        {        	
            PropertyHelper.createStringProperty("device.settings.network.ipv6capfserver", 
                    "", 
                    bCommit);
        }
        	
    }
    
    /*
     ** Creates TVS parameters
     */
	    
    void createConfigTvsProperties(boolean bCommit)
    {
    	// Same three-way pattern as the CAPF setup; with bCommit the existing TVS entry is cleared
    	// to empty strings and zeros.
    	if (! SystemManager.getPropertyManager().propertyExists("device.settings.tvs"))  
        {
            // create the Tvs property and initialize with defaults"
    		tvsProp = new TvsProperty();        	    	
            SystemManager.getPropertyManager().addProperty(tvsProp,"device.settings.tvs", true);
        }
        else if(bCommit == true)
        {
        	tvsProp = (TvsProperty) SystemManager.getPropertyManager().getProperty("device.settings.tvs");
        	tvsProp.setValue("", "", 
        			0, 
        			"", 
        			"", 0,  
        			"", "", 0, 0, 
        			0, 
        			0 );
        }
        else
        {
        	tvsProp = (TvsProperty) SystemManager.getPropertyManager().getProperty("device.settings.tvs");
        }
    }
    
    void createHoldReverPrioProperty(String key, int value, boolean bCommit)
    {
	     HoldReversionPriorityProperty prop = null;
	
	     if( !(thePropertyManager.propertyExists(key)) )
	     {
	         prop = new HoldReversionPriorityProperty(value);
	         thePropertyManager.addProperty(prop, key, true);
	     }
	     else
	     {
	         if(bCommit == true)
	     {
	     prop = (HoldReversionPriorityProperty)thePropertyManager.getProperty(key);
	     prop.setValue(value);
	     }
	     }
        
    }
    
    /**
	 * Create Single Button Barge Property
	 *
	 * @param key the name of the property
	 * @param value the value to set to property
	 * @param bCommit whether to overwrite the value of an existing property
	 */
	void createSingleButtonBargeProperty(String key, int value, boolean bCommit)
	    {
	        SingleButtonBargeProperty prop = null;
	
	        if( !(thePropertyManager.propertyExists(key)) )
	        {
	            prop = new SingleButtonBargeProperty(value);
	            thePropertyManager.addProperty(prop, key, true);
	        }
	        else
	        {
	            if(bCommit == true)
	        {
	        prop = (SingleButtonBargeProperty)thePropertyManager.getProperty(key);
	        prop.setValue(value);
	        }
	        }
	    }
    
    
    /**
     * Values outside 0..2 are stored as 0. An existing property is committed only when the value
     * actually changes, while a new one is always committed.
     */
    void commitHoldReverPrioProperty(String key, int value)
    {
	    HoldReversionPriorityProperty prop = null;
	    
	    // Clamped before the existence check so both branches store the same normalized value.
	    if (value < 0 || value > 2)
	    {
	        value = 0;
	    }
	
	    if( thePropertyManager.propertyExists(key) )
	    {
	        prop = (HoldReversionPriorityProperty)thePropertyManager.getProperty(key);
	        if(prop.getValue() != value)
	    {
	    prop.setValue(value);
	    prop.commit();
	    }
	    }
	    else
	    {
	        createHoldReverPrioProperty(key, value, true);
	        prop = (HoldReversionPriorityProperty)thePropertyManager.getProperty(key);
	        prop.commit();
	    }
    }
    
    /**
     * Same 0..2 clamp-to-0 and commit-on-change rule as hold reversion priority.
     */
    void commitSingleButtonBargeProperty(String key, int value)
	    {
	        SingleButtonBargeProperty prop = null;
	        
	        if (value < 0 || value > 2)
	        {
	            value = 0;
	        }
	
	        if( thePropertyManager.propertyExists(key) )
	        {
	            prop = (SingleButtonBargeProperty)thePropertyManager.getProperty(key);
	            if(prop.getValue() != value)
	        {
	        prop.setValue(value);
	        prop.commit();
	        }
	        }
	        else
	        {
	            createSingleButtonBargeProperty(key, value, true);
	            prop = (SingleButtonBargeProperty)thePropertyManager.getProperty(key);
	            prop.commit();
	        }
	    }
    
    /**
     * Create Personalization Property
     *
     * @param key the name of the property
     * @param value the value to set to property
     * @param bCommit whether to overwrite the value of an existing property
     */
    void createPersonalizationProperty(String key, int value, boolean bCommit)
    {
        PersonalizationProperty prop = null;
        
        if( !(thePropertyManager.propertyExists(key)) )
        {
            prop = new PersonalizationProperty(value);
            thePropertyManager.addProperty(prop, key, true);
        }
        else
        {
            if(bCommit == true)
            {
                prop = (PersonalizationProperty)thePropertyManager.getProperty(key);
                prop.setValue(value);
            }
        }
    }
    
    void commitPersonalizationProperty(String key, int value)
    {
        PersonalizationProperty prop = null;
        
        // Personalization accepts only 0 or 1; anything else is stored as 0.
        if (value < 0 || value > 1)
        {
            value = 0;
        }
        
        if( thePropertyManager.propertyExists(key) )
        {
            prop = (PersonalizationProperty)thePropertyManager.getProperty(key);
            if(prop.getValue() != value)
            {
                prop.setValue(value);
                prop.commit();
            }
        }
        else
        {
            createPersonalizationProperty(key, value, true);
            prop = (PersonalizationProperty)thePropertyManager.getProperty(key);
            prop.commit();
        }
    }
    
    
    
    /**
     * Create IP Addressing Mode Property
     *
     * @param key the name of the property
     * @param value the value to set to property
     * @param bCommit whether to overwrite the value of an existing property
     */
    void createIPAddressingModeProperty(String key, int value, boolean bCommit)
    {
        IPAddressingModeProperty prop = null;
        
        if( !(thePropertyManager.propertyExists(key)) )
        {
            prop = new IPAddressingModeProperty(value);
            thePropertyManager.addProperty(prop, key, true);
        }
        else
        {
            if(bCommit == true)
            {
                prop = (IPAddressingModeProperty)thePropertyManager.getProperty(key);
                prop.setValue(value);
            }
        }
    }

	/**
	 * Persists the given text as the device status message.
	 */
	private void setStatusMessage(String string) {
		StatusProperty sp = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
	    sp.persistValue(string);
	}

	/**
	 * Normalizes the mode to 0..2 (out of range becomes 0), stores it if it changed, decides
	 * delayRegister, warns about features unsupported in mode 1, then always records the value
	 * under device.settings.config.lastipaddressingmode.
	 */
	void commitIPAddressingModeProperty(String key, int value)
    {
        IPAddressingModeProperty prop = null;
        // Seeded with the raw argument; it is overwritten with the stored value when the property
        // exists, so the transition checks below compare stored against normalized values.
        int oldvalue = value;
        
        if (value < 0 || value > 2)
        {
            value = 0;
        }

        if( thePropertyManager.propertyExists(key) )
        {
            prop = (IPAddressingModeProperty)thePropertyManager.getProperty(key);
            oldvalue = prop.getValue();
            if (oldvalue != value)
            {
                notice("[commitIPAddressingModeProperty] ip-mode changed from " +
                       oldvalue + " (" + prop.toString(false) + ")" +
                       " to " + value + "(" +
                       IPAddressingModeProperty.ipmodeToString(value, false) + ")");
                prop.setValue(value);
                prop.commit();
            }
            else
            {
                notice("[commitIPAddressingModeProperty] ip-mode has not changed keeping the value " +
                       value + "(" +
                       IPAddressingModeProperty.ipmodeToString(value, false) + ")");
            }
        }
        else
        {
            // A new property has no earlier mode, so old and new are made equal; that means
            // creation never delays registration and never raises the mode-1 feature warnings.
            oldvalue = value;
            notice("[commitIPAddressingModeProperty] ip-mode is created to " +
                   value + "(" +
                   IPAddressingModeProperty.ipmodeToString(value, false));
            createIPAddressingModeProperty(key, value, true);
            prop = (IPAddressingModeProperty)thePropertyManager.getProperty(key);
            prop.commit();
        }
        
        /*
         * If the ip-addressing-mode switches between mode 0 and
         * IPv6-only (mode 1), the phone may have to go through
         * DHCP again, so registration may need to be delayed.
         */
        if ((oldvalue == 0 &&
             value == 1) ||
            (oldvalue == 1 &&
             value == 0))
        {
            // Defaults to true, so a transition whose DHCP lookups are skipped still delays
            // registration.
            boolean usingDhcpForStaticConfig = true;
            
            // Stays null when WLAN is unsupported; the later getValue calls are guarded by the
            // same supportsWlan check, so that order must be kept.
            IntegerProperty wlanProperty = null;
            if (DeviceNetworkCapabilities.supportsWlan())
            {
                wlanProperty = ((IntegerProperty) SystemManager
                                .getPropertyManager()
                                .getProperty("device.settings.wlan.state"));
            }

            // Going from mode 0 to mode 1, registration waits only if IPv6 DHCP is enabled on the
            // active interface; WLAN is used when the wlan state reads 9, wired otherwise.
            if (oldvalue ==  0 &&
                value == 1)
            {
                /*
                 * Switching to IPv6-only: use the IPv6 DHCP setting
                 */
                if (DeviceNetworkCapabilities.supportsWlan() &&
                    wlanProperty.getValue() == 9)
                {
                    usingDhcpForStaticConfig =
                       ((BooleanProperty) Property
                        .getProperty("device.settings.wlan.network.ipv6dhcpenabled")).getValue();
                }
                else
                {
                    usingDhcpForStaticConfig =
                       ((BooleanProperty) Property
                        .getProperty("device.settings.network.ipv6dhcpenabled")).getValue();
                }
            }
            else if (oldvalue == 1 &&
                     value == 0)
            {
                /*
                 * Switching away from IPv6-only: use the IPv4 DHCP setting
                 */
                if (DeviceNetworkCapabilities.supportsWlan() &&
                    wlanProperty.getValue() == 9)
                {
                    usingDhcpForStaticConfig =
                        ((BooleanProperty) Property
                         .getProperty("device.settings.wlan.network.dhcpenabled")).getValue();
                }
                else
                {
                    usingDhcpForStaticConfig =
                        ((BooleanProperty) Property
                         .getProperty("device.settings.network.dhcpenabled")).getValue();
                }
            }
            
            // delayRegister is only set here, never cleared, on the 0/1 path, so a true left from
            // an earlier call survives a 0<->1 switch with static addressing.
            if (usingDhcpForStaticConfig)
            {
                this.delayRegister = true;
            }
        }
        else
        {
            /*
             * Based on the above logic we don't have to delay
             * registration no matter what happened above.
             */
            this.delayRegister = false;
        }

        /*
         * Warn about configured features that are not supported in IPv6-only mode
         */
        if (oldvalue != value &&
        	value == 1)
        {
        	if (Vpn.isVpnConfigured()) {
	            notice("[commitIPAddressingModeProperty] VPN is not supported in IPv6-only mode");
				this.setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN"));
				// Set alarm
				Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN")));
        	}

        	// The existence check comes first so the cast and getValue are never reached for a
        	// missing property.
        	if (SystemManager.getPropertyManager().propertyExists("device.settings.config.emccmode") &&
        		((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode")).getValue()) {
        		
                notice("[commitIPAddressingModeProperty] EMCC is not supported in IPv6-only mode");
                this.setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("EMCC"));
                // Set alarm
                Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("EMCC")));
        	}
        	
        	if (SystemManager.getPropertyManager().propertyExists("device.setting.config.vendorconfig.peerfirmwaresharing") &&
               ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.setting.config.vendorconfig.peerfirmwaresharing")).getValue()) {
        		
               notice("[commitIPAddressingModeProperty] PFS is not supported in IPv6-only mode");
               this.setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("PFS"));
               // Set alarm
               Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("PFS")));
            }
        }

        notice("[commitIPAddressingModeProperty] ip-mode: " +
               value + "(" +
               IPAddressingModeProperty.ipmodeToString(value, false) + ")" +
               ", delay-register: " + delayRegister);

        /*
         * Store/commit the last IP Addressing mode.
         */
        if (thePropertyManager.propertyExists("device.settings.config.lastipaddressingmode"))
        {
            prop = (IPAddressingModeProperty)thePropertyManager.getProperty("device.settings.config.lastipaddressingmode");
            prop.setValue(value);
            prop.commit();
        }
        else
        {
            createIPAddressingModeProperty("device.settings.config.lastipaddressingmode", value, true);
            prop = (IPAddressingModeProperty)thePropertyManager.getProperty("device.settings.config.lastipaddressingmode");
            prop.commit();
        }
    }

}
