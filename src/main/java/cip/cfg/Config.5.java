package cip.cfg;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.metrics.NativeMetrics;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.setg.StatusProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipCcAdapter;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;

/**
 * 
 * Base class for downloading and processing the phone configuration file.
 *
 */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener
{
    /** Name of the config file to request */
    protected static String configFilename = "";
    
    /** Set when a config file response has been handled and registration may be needed */
    protected boolean registrationNeeded = true;
  
    /** Set True when the current file download operation changed the
        security mode.  Reset on each new download response */
    private boolean SecureModeChanged = false;
    
    /** the property manager instance */
    protected PropertyManagerServices thePropertyManager;
    
    /** CAPF property */
    protected CapfProperty capfProp;

    /** security mode property */
    protected SecurityModeProperty securityMode;

    /** Token of the outstanding config request.
     * A response whose file name does not end with this token is ignored.
     */
    private int currToken;
    
    /** Set when the DF bit changed on restart.
     */
    private boolean isDfBitChangedFromRestart = false;
    /**
     * Reset the EMCC related properties.
     */
    protected synchronized void emccResetProperties() 
    {
        debug("[emccResetProperties]");
        // The temporary TFTP addresses and logout URI are cleared first so that the commits below
        // write empty values from these same fields.
        XmlConfigObject.tempTFTP1V4 = "";
        XmlConfigObject.tempTFTP1V6 = "";
        XmlConfigObject.tempTFTP2V4 = "";
        XmlConfigObject.tempTFTP2V6 = "";
        XmlConfigObject.vLogoutURI  = "";
        
        // Reset EMCC properties
        PropertyHelper.commitBooleanProperty("device.settings.config.emccmode", false);
        PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", false);
        
        PropertyHelper.commitStringProperty("device.settings.config.vemip", "");
        
        PropertyHelper.commitIntegerProperty("device.settings.config.vemport", 0);
        
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress1", XmlConfigObject.tempTFTP1V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress2", XmlConfigObject.tempTFTP1V6);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress3", XmlConfigObject.tempTFTP2V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress4", XmlConfigObject.tempTFTP2V6);
        PropertyHelper.commitStringProperty("device.settings.config.visitinglogouturi", XmlConfigObject.vLogoutURI);
        
        // Properties are committed before sipcc is told, so both sides see EMCC disabled once this
        // method returns.
        setEMCCProperties(1);

        notice("[emccResetProperties] to notify sipcc of EMCC:disabled");
        setProtocolEMCCmode(false);

        notice("[emccResetProperties] to clear [vEM-IP,vEM-Port]");
        setProtocolEMCCserver("", 0);
    }
    
    
    /**
     * Process the config file results
     * @param xmlDocObject document object
     * @param isConfigFromFlash true if from flash
     */
    public void processConfigObject(XmlDocument xmlDocObject, boolean isConfigFromFlash)
    {
        // prevent null pointer..
        if(null== xmlDocObject)
        {
            warn("xmlDocObject is null poiter");
            return;
        }

        notice("[processConfigObject] isConfigFromFlash:" + isConfigFromFlash);

        int result = processConfigNoError(xmlDocObject);
        
        notice("[processConfigObject] result:" + result + ",isConfigFromFlash:" + isConfigFromFlash);

        // 5: bad config file
        if (result != 5) {
            notice("Sending update notice to Metmand");
            if (0 != NativeMetrics.sendConfigUpdateNotice()) {
                error("Failed to notify MetMand about configuration change. " +
                        "New configuration will not take effect");
            }
            notice("Sending update notice to Metmand - COMPLETE");
        }

        // 6: delay applying changes
        if (result == 6) {
            // do not reset
            return;
        }

        // Let ConditionalRestart act on the processing result.
    	ConditionalRestart.handleErrorInConfigFile(result);
    	
        // Result 2 asks for the config file again and returns, skipping the flush and the DF-bit
        // or alarm handling below.
        if (result == 2)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Config file requesting re-TFTP");
            SystemManager.getPropertyManager().flushProperties();
            requestConfigFile(Config.configFilename);
            return;

        }
        else if (result == 3)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Config file Certificate Mismatch");
            capfProp.processCapf(3);
        }
        else if (result == -1)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Needing to Reset for a load update... ");
        }
        else if (result == 1 || !isRegistered())
        {
                /*
                 * Check for the EMCC Mode first.
                 */
                 BooleanProperty emccMode = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
                
                 if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", " EMCC | Don't register and request config file from hCUCM?:" + emccMode.getValue());
                
                 if(!(emccMode.getValue()))
                 {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "Re-registering phone because config file changed. ");
                checkProperties();
                register();
            }
        }
        else if (result == 0)
        {
            if (!isRegistered())
            {
                checkProperties();
                register();
            }
        }

        SystemManager.getPropertyManager().flushProperties();
        
        // Restart and alarm handling applies only to a file that was freshly downloaded; a config
        // read from flash ends after the flush.
        if(!isConfigFromFlash)
        {
            if (isDfBitChangedFromRestart)
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                        "Restart is done............");                
            }
            
            // A DF-bit change from either source asks for a load-update reset in place of the
            // usual result alarm.
            if(ConditionalRestart.isDfBitChangedFromApplyConfig() || isDfBitChangedFromRestart)
            {
                ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).loadUpdateResetRequest(); 
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "DF bit changed, and send out alarm............ ");
            }
            else
            {
                
                ConditionalRestart.sendResultAlarm("processConfigObject");
            }            
        }
    }

    /**
     * Handle the response from the TFTP manager for a config file download.
     * On success the file is parsed and processed; on failure a fallback
     * file is requested or the download is retried.
     * 
     * @param requestFileName the request file name
     * @param receivedFileName the response file name
     * @param status the status value
     */
    private void handleTftpResponse(String requestFileName, String receivedFileName, int status)
    {
        // A response is accepted only if its received file name ends with the decimal text of
        // currToken; anything else is a reply to an older request and is dropped before any state
        // changes, so SecureModeChanged and registrationNeeded keep their values.
        if (!receivedFileName.endsWith(String.valueOf(currToken))) {
            TraceDefaults.traceInterface.error(getClass().getName(), "?", 
            	        "Detect config token mismatch!! currToken=" + currToken
            	        + ", will ignore current response with token"+ receivedFileName.substring(receivedFileName.lastIndexOf(".")+1));
    		return;
        }

        
        String strippedRequestFileName = getRequestedFileName(requestFileName);
        // Cleared only after the token check, so a stale response cannot wipe the flag set by the
        // request that is still outstanding.
        SecureModeChanged = false;
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
        		TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                    "Config handleTftpResponse, status=" + status + " for file="+receivedFileName);
        }
        
        // Stop provisioning when the device became a daisy-chain slave (role 2)
        if(DeviceNetworkCapabilities.supportsDaisy() && ((IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.daisy.role0"))).getValue() == 2)
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?",
               "Device is chosen as slave during the config file downloading, " +
               		"will stop further provisioning.");
            return;
        }
        
        traceTftpErrors(status, requestFileName);

        // for TFTP error code....
        if( (requestFileName.startsWith("SEP")) || (requestFileName.endsWith(".cnf.xml")))
        {
        	// record the config file download status in the alarm info
        	((EnhancedAlarmInfo)(thePropertyManager.getProperty("device.deregistration.alarm.info.0"))).setTFTPConfigFileStatus(status);
        }
        
        // Report download errors (0: TFTP success, 18: HTTP success)
        if((status != 0) && (status != 18))
        {
        	ConditionalRestart.processTftpErrorResponse(status, SipConfig.tftpErrorString(status, receivedFileName));
        }

        // Stop here if the error was handled for EMCC
        if(emccTftpError(status))
        {
        	return;
        }
        
        // Set only after the EMCC check, so a response that is stopped by the EMCC error handling
        // leaves the flag as it was.
        registrationNeeded = true;

        switch (status)
        {
            case 0 :
            case 18:
            	// Mark an Edge/Huron device connected once its phone config is downloaded.
                if ( DeviceNetworkCapabilities.supportsEdgeHuron()
                	 && (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode())
                	 && (EdgeStateProperty.getState() == 5))
                {
                	// Download the configured ring tone files.
                	notice("[handletftpresoponse] change CE/Huron state to connected after downloaded phone config");
                	EdgeUtilities.downloadConfiguredRingToneFiles("handleTftpResponse");
                	EdgeStateProperty.setState(3);
                }
           
                // Notify retry manager we have succeeded.
                handleTftpRetry(status);

                notice("config..handletftpresoponse..state=tftperr_noerr");
                if(status == 18)
                	((StatusProperty)(SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))).persistValue(strippedRequestFileName + "(HTTP)");
                else
                	((StatusProperty)(SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))).persistValue(strippedRequestFileName + "(TFTP)");
                if (TraceDefaults.checkLevel(Level.INFO))
                	TraceDefaults.traceInterface.info(getClass().getName(), "?", strippedRequestFileName);
				// File downloaded successfully, now parse the xml file and
				// process the result

				int result = processConfigNoError(parseFile(receivedFileName, false));

				// 5: bad config file
				if (result != 5) {
					notice("Sending update notice to Metmand");
					if (0 != NativeMetrics.sendConfigUpdateNotice()) {
						error("Failed to notify MetMand about configuration change. "
						+ "New configuration will not take effect"
						);
					}
					notice("Sending update notice to Metmand - COMPLETE");
				}
                
                if (TraceDefaults.checkLevel(Level.NOTICE)) 
                {
                   TraceDefaults.traceInterface.notice(getClass().getName(), "?", 
                	   "Config processConfigNoError() result code=" + processConfigResultCodeToString(result));
                }
				
				// 6: delay applying changes, 1: config file changed
				if (isSoftReseting() && result == 6 ) 
				{
					notice("force to change result from CONFIG_FILE_DELAY_APPLYING_CHANGES to CONFIG_FILE_CHANGED since phone is doing soft-reset.");
					result = 1;
				}
                
              
                // Result 6 skips every branch below but still reaches applyConfig and the property
                // flush; only the result alarm is left out for it.
                if (result != 6)
                {
                    // Need to look at the result and process appropriately
                    if (result == 2)
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Config file requesting re-TFTP");
                        SystemManager.getPropertyManager().flushProperties();
                        requestConfigFile(Config.configFilename);
                        return;

                    }
                    else if (result == 3)
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Config file Certificate Mismatch");
                        onConfigUpdateFailed(false);
                        capfProp.processCapf(3);
                    }
                    else if (result == -1)
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Needing to Reset for a load update... ");
                    }
                    else if (result == 4)
                    {
                        SystemManager.getPropertyManager().flushProperties();
                        ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).setValue(false);
                        // restart legacy config fetch timer
                        startAutoregCfgRetryTimer();
                        return;
                    }
                    else if (result == 5)
                    {
                        /*
                         * Check for the EMCC Mode first.  If we are in EMCC
                         * login, then for any config error we can perform the
                         * EMCC logout.
                         */
                        
                        if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg")).getValue())
                        {
                            if (TraceDefaults.checkLevel(Level.INFO))
                                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                "Configuration file is bad, phone logout from EMCC\n");
                            
                            emccLogoutAndReset();
                        }
                        else
                        {
                        // Something wrong with the config file.  Tell GUI.
                        onConfigUpdateFailed(false);
                        if (!isRegistered())
                        {
                            checkProperties();
                            register();
                        }
                    }
                       
                    }
                    else if (result == 0)
                    {
                        // Properties are checked on every unchanged result, even when the phone is
                        // already registered.
                        checkProperties();
                        if (!isRegistered())
                        {
                        register();
                        }
                        else
                        {
                    		// real-time config fetch request is requested.
                    		// notify CCM a 200 response manually.
                       	 	if(SipConfig.configFetchRequested()) {
                       	 		notice("Configuration file has no change but in pending state, so fetch a response to sip-side");
                       	 		SipConfig.generateConfigFetchResponse();
                       	 	}

                       	 	/* Download the dialplan or softkeys file again when its version differs from the one in the notify, and the adr file */
                            StringProperty dialPlan = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.dialplan.verstamp") ;
                            StringProperty softKeys = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.softkeys.verstamp") ;
                            // Each file is fetched again only when the version stamp from the
                            // notify differs from the stored one; the ADR file is always fetched
                            // again on this path.
                            if (ConditionalRestart.dpVersionFromNotify.equals(dialPlan.getValue()) == false) 
                            	SipCcAdapter.getInstance().downloadDPFile();
                            if (ConditionalRestart.skVersionFromNotify.equals(softKeys.getValue()) == false) 
                            	FeatureKeyHandler.getInstance().downloadSoftkeyFile(true);
                            SipCcAdapter.getInstance().downloadADRFile();
                        }
                     }
                    else if (result == 1)
                    {
                         
                         BooleanProperty emccMode = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
                         
                         if (TraceDefaults.checkLevel(Level.INFO))
                         TraceDefaults.traceInterface.info(getClass().getName(), "?", 
                           "Don't register and request config file from hCUCM in EMCC mode?:" + emccMode.getValue());
                         
                          // In EMCC update mode a changed file updates the CTL and does not
                          // register again.
                          if(emccMode.getValue()) {
                          
                          //  Update the ctl File for EMCC
                            
                              this.updateCtl();
                              
                          }
                          else { 
                    checkProperties();
                    register();
                    }
                    }
                    }
                
                applyConfig();
                SystemManager.getPropertyManager().flushProperties();
		
                if (result != 6)
			        {
				        ConditionalRestart.sendResultAlarm("handleTftpResponse");
			        }

                break;

            case 2:
            	String log = PhraseTags.getPhraseText(467) + " : " + strippedRequestFileName;
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(log);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", log);
			    BooleanProperty securedConfig = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");
				// Signed-file path: when lookupCTL(1) returns 3, a missing file is retried as an
				// authenticated file rather than falling back to nonsecure mode. Each branch below
				// ends in return, so the nonsecure fallback further down is never reached here.
				if (((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(1) == 3)
				{
					// An encrypted request that is not found is retried once for the same
					// configFilename with mode 1; SecureModeChanged marks that this download
					// switched mode.
					if(securedConfig.getValue() && strippedRequestFileName.endsWith(".enc.sgn"))
					{
					    if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Encrypted file: " + strippedRequestFileName + " not found - asking for authenticated");
					    SecureModeChanged = true;
						requestConfigFile(configFilename, 1);
						return;
					}
					if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Signed file:" + strippedRequestFileName + " not found - asking for authenticated");
					// When lookupCTL(7) also returns 3, no default-file fallback is attempted; the
					// failure is reported and the retry manager takes over.
					if (((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(7) == 3)
					{
						SecureModeChanged = false;
						onConfigUpdateFailed(true);
						handleTftpRetry(status);
						return;
					}
					// Both the raw and the stripped name are checked so that a missing signed
					// default file does not request itself again, which would loop on status 2
					// forever.
					if (!requestFileName.endsWith("XMLDefault.cnf.xml.sgn") && !strippedRequestFileName.endsWith("XMLDefault.cnf.xml.sgn"))
					{
					   SecureModeChanged = true;
					   requestConfigFile("XMLDefault.cnf.xml", 1);
					}
					else {
					   SecureModeChanged = false;
					   onConfigUpdateFailed(true);
					   handleTftpRetry(status);
					}
					return;
				}
				// A missing unsigned default file is the last fallback; it ends the attempt with a
				// CAPF update and a failure notice and makes no further request and no retry.
				if(requestFileName.endsWith("XMLDefault.cnf.xml")) {
				   capfProp.processCapf(2);
				   onConfigUpdateFailed(true);
				   break;
				}
				// The security mode is forced to 1 and committed before the default file is
				// requested, so that request is made in that mode; it is written only when it
				// differs, so the commit happens once.
				if (securityMode.getSecurityMode() != 1)
				{
    			   // set the security mode to nonsecure for retry:
    			   SecureModeChanged = true;
    			   if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                "Changing Security mode to non secure before getting the default XML file");
    			   securityMode.setSecurityValue(1);
			       securityMode.commit();
				}				
				requestConfigFile("XMLDefault.cnf.xml", 0);
                return;
                
            case 4 :
            	String msg2 = PhraseTags.getPhraseText(468) + " : " + strippedRequestFileName;
            	((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(msg2);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", msg2);
				capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 7 :
            	String msg3 = PhraseTags.getPhraseText(403) + " : " + strippedRequestFileName;
            	((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(msg3);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", msg3);
				capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 9 :
            	String msg4 = PhraseTags.getPhraseText(467);
            	((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(msg4);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", msg4);
				capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 10 :
            	String msg6 = PhraseTags.getPhraseText(669) + " : " + strippedRequestFileName;
            	((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(msg6);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", msg6);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 12 :
            case 13 :
				capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 14:
            	if (TraceDefaults.checkLevel(Level.DEBUG))
                 TraceDefaults.traceInterface.debug(getClass().getName(), "?", "TFTPError - public key mismatch");
		capfProp.processCapf(3);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;
            case 15:
                if (TraceDefaults.checkLevel(Level.WARN))
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Encrypted file: " + strippedRequestFileName + " decrypt failure detected - asking for authenticated file");
                //Set temporary ENCRCONFIG property to false so the phone can download configuration
                setConfigEncrProperties(false);
                // Status 15 turns off encrypted config first so the authenticated request (mode 1)
                // is not decrypted again.
                requestConfigFile(configFilename, 1);
                break;
            default :
            	String msg5 = PhraseTags.getPhraseText(469) + " : " + strippedRequestFileName;
        		((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(msg5);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", msg5);
                // Tell user the update failed
				capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;
        }
    }
}
