/*
 * Registers the settings debug-shell commands with the trace command service and produces the text
 * reports those commands return. Each command is a Category paired with a TraceCmdListenerIF, and
 * the static block hands every pair to traceManager when the class is initialized. Listener
 * requests either call SettingsMediatorFactory.getMediator() to erase or reset data, or build a
 * report by reading properties from SystemManager's property manager. The static level is shared
 * state: some listeners replace it through setLevel, and checkLevel reads it to gate debug,
 * notice, warn and stack-trace output. Static fields are initialized in textual order, so the
 * service lookups and listener fields must already hold values when the static block runs.
 */
package cip.setg;

import cip.display.EW;
import cip.g3.r2d.EWProperty;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.prt.PRTDebugshCommandParser;
import cip.prt.PRTGenerator;
import cip.sec.CapfProperty;
import cip.sec.CapfStatusObject;
import cip.sec.CertificateProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.util.TimeFormat;
import cip.webdiag.NetConfig;

import java.util.Date;

public class TraceDefaults
{
    /**
     * Shared logging threshold that checkLevel compares against. It starts at NOTICE and is
     * replaced whenever setLevel is called on listener, listener_confignetwork or
     * listener_configsecurity.
     */
    private static Level level = Level.NOTICE;
    static final Service traceManagerService = SystemManager.getService(TraceDefaults.traceCmdClass==null ? TraceDefaults.traceCmdClass = loadClass("cip.logger.ITraceCmd") : TraceDefaults.traceCmdClass);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(TraceDefaults.traceCmdClass==null ? TraceDefaults.traceCmdClass = loadClass("cip.logger.ITraceCmd") : TraceDefaults.traceCmdClass);
    /**
     * Same caching pattern for ITrace. traceInterface is the sink for debug, notice and warn, and
     * for the stack trace printed in getPowerSaveDump.
     */
    static final Service traceService = SystemManager.getService(TraceDefaults.traceClass==null ? TraceDefaults.traceClass = loadClass("cip.logger.ITrace") : TraceDefaults.traceClass);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(TraceDefaults.traceClass==null ? TraceDefaults.traceClass = loadClass("cip.logger.ITrace") : TraceDefaults.traceClass);

    static final String TRACE_NAME = "cip.setg";
    static final String SRST_ROUTER = "SRST Router";
    static final String TRACE_DISPLAYNAME = "Settings";
    static final String TRACE_TOOLTIP = "";
    /**
     * The only category registered with registerCategory rather than registerCmd. It carries a
     * level string, and level.toString() is read at class load, so it is always the NOTICE
     * default.
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static final String eraseall = "all settings";
    /**
     * Command categories all use TRACE_NAME as the first argument, followed by a verb ("erase",
     * "clear", "reset", "show" or "prt") and an object text, with the last three arguments empty.
     * Each one is paired with a listener in the static block.
     */
    static final Category category_eraseall = new Category(TRACE_NAME, "erase", eraseall, "", "", "");

		static final String erasenetwork = "network configuration";
    static final Category category_erasenetwork = new Category(TRACE_NAME, "erase", erasenetwork, "", "", "");

		static final String clearstatusmessages = "status messages";
    static final Category category_clearstatusmessages = new Category(TRACE_NAME, "clear", clearstatusmessages, "", "", "");

    static final String erasectl = "ctl";
    static final Category category_erasectl = new Category(TRACE_NAME, "erase", erasectl, "", "", "");

    /**
     * Its listener calls the same mediator factory() as listener_eraseall, so the two commands
     * have the same effect.
     */
    static final Category category_resetfactory = new Category(TRACE_NAME, "reset", "factory", "", "", "");
    static final String powersave = "config power-save";
    static final Category show_powersave = new Category(TRACE_NAME, "show", powersave, "", "", "");

    static final String enerywiseconfig = "energywise config";
    static final Category show_eneryeiseconfig = new Category(TRACE_NAME, "show", enerywiseconfig, "", "", "");

    static final String TRACE_CONFIGNETWORK = "config network";
    static final Category category_confignetwork = new Category(TRACE_NAME, "show", TRACE_CONFIGNETWORK, "", "", "");

    static final String TRACE_CONFIGSECURITY = "config security";
    static final Category category_configsecurity = new Category(TRACE_NAME, "show", TRACE_CONFIGSECURITY, "", "", "");

    static final String TRACE_DISPLAYNAME_dot1x = "config security 802.1x";
    static final Category showConfigSecurityDot1x = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_dot1x, "", "", "");

    static final String TRACE_DISPLAYNAME_TL = "config security trust-list";
    static final Category showConfigSecurityTrustList = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_TL, "", "", "");

    static final String TRACE_DISPLAYNAME_tvs = "config security tvs";
    static final Category showConfigSecurityTvs = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_tvs, "", "", "");

    static final String TRACE_DISPLAYNAME_capf = "config security capf";
    static final Category showConfigSecurityCapf = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_capf, "", "", "");

    static final String TRACE_DISPLAYNAME_version = "version";
    static final Category showVersion = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_version, "", "", "");

    /**
     * Unlike the other commands, the verb and object here are "prt" and "create".
     */
    static final Category category_submit_mini_prt = new Category(TRACE_NAME, "prt", "create", "", "", "");

    /**
     * The private constructor blocks instantiation; every member is static and reached through the
     * class.
     */
    private TraceDefaults() {}
    static boolean decide(String key) { return true; }
    /**
     * Returns true when thisLevel passes the shared threshold. debug, notice, warn and the error
     * path in getPowerSaveDump all consult it before writing to traceInterface.
     */
    static boolean checkLevel(Level thisLevel){
        return thisLevel.isGreaterOrEqual(level);
    }
    
    /**
     * Listener for the debug category. setLevel changes the shared threshold for the whole class,
     * and userRequest returns null, whereas command listeners return a string.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level level){
            TraceDefaults.level = level;
        }

        public String userRequest(String request) {
            return null;
        }
    };

    /**
     * Ignores the request text, asks the mediator to run factory(), and returns an empty string as
     * the command output.
     */
    static TraceCmdListenerIF listener_eraseall = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request){
						SettingsMediatorFactory.getMediator().factory();
            return "";
        }
    };

    /**
     * Erases only the "Network" group, passing an empty second argument to the mediator.
     */
    static TraceCmdListenerIF listener_erasenetwork = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request){
						SettingsMediatorFactory.getMediator().erase("Network", "");
            return "";
        }
    };

    static TraceCmdListenerIF listener_clearstatusmessages = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request) {
						// When the status-messages property doesn't exist, the command does
						// nothing and still returns an empty string. Otherwise the stored list is
						// replaced by an empty array, flagged as changed and committed, in that
						// order.
						if (Property.propertyExists("device.settings.status.messages")) {
							StatusProperty statusProperty = (StatusProperty)Property.getProperty("device.settings.status.messages");
							statusProperty.setValue(new String[0]);
							statusProperty.setPropertyChanged();
							statusProperty.commit();
						}
            return "";
        }
    };

    static TraceCmdListenerIF listener_erasectl = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request) {
            // Writes a marker line to standard error before the mediator erases the "CTL" group.
            System.err.println("erase ctl");
						SettingsMediatorFactory.getMediator().erase("CTL", "");
            return "";
        }
    };

    static TraceCmdListenerIF listener_resetfactory = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request) {
						SettingsMediatorFactory.getMediator().factory();
            return "";
        }
    };

    static TraceCmdListenerIF listener_powersave = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request) {
            // The whole report comes from getPowerSaveDump; the request text is ignored.
            return getPowerSaveDump();
        }

        // Builds a comma-separated list of day names for the false entries of getDaysToDisplay.
        // Index 0 is skipped. For example, {x, true, false, true, false} gives the names for days
        // 2 and 4 joined by ", ". When no entry is false, the result is "None".
        private String getDaysNotActive()
        {
            StringBuffer sb = new StringBuffer();
            ScreenSaveProperty property =
                (ScreenSaveProperty) SystemManager.getPropertyManager().getProperty("device.settings.powersave");
            boolean[] daysactive = property.getDaysToDisplay();
            for(int i = 1; i < daysactive.length; ++i)
                if(!daysactive[i])
                {
                    if(sb.length() != 0)
                        sb.append(", ");
                    sb.append(TimeFormat.getDayOfWeekName(i));
                }

            if(sb.length() == 0)
                sb.append("None");
            return sb.toString();
        }
    };

		static TraceCmdListenerIF listener_energywiseconfig = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request){
            // Ignores the request text and returns getEnergyConfig's report.
            return getEnergyConfig();
        }
    };

    static TraceCmdListenerIF listener_confignetwork = new TraceCmdListenerIF() {
        // Like listener and listener_configsecurity, this listener's setLevel replaces the shared
        // threshold used by the logging helpers.
        public void setLevel(Level level){
            TraceDefaults.level = level;
        }

        public String userRequest(String request){
						return NetConfig.getConfigNetworkInformation();
        }
	};

    static TraceCmdListenerIF listener_configsecurity = new TraceCmdListenerIF() {
        public void setLevel(Level level){
            TraceDefaults.level = level;
        }

        public String userRequest(String request) {
			// Takes the text after the last space to choose a report. For example, "config
			// security tvs" gives "tvs" and getTvsDump. With no space, lastIndexOf returns -1, so
			// substring(0) keeps the whole request. Anything unmatched, including "capf", falls
			// through to the full getSecurityDump.
			String option = request.substring(request.lastIndexOf(" ")+1);
			if (option.equals("trust-list"))
				return getTrustListDump();
			else if (option.equals("802.1x"))
				return get802dot1xDump();
			else if (option.equals("tvs"))
				return getTvsDump();
			else
                return getSecurityDump();
        }
	};

    /**
     * Unlike listener_configsecurity, the dedicated trust-list, 802.1x, tvs, capf and version
     * listeners ignore the request text and return one fixed report.
     */
    public static TraceCmdListenerIF showConfigSecurityTrustListListener = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request) {
            return getTrustListDump();
        }
	};

    public static TraceCmdListenerIF showConfigSecurityDot1xListener = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request) {
            return get802dot1xDump();
        }
	};

    public static TraceCmdListenerIF showConfigSecurityTvsListener = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request) {
            return getTvsDump();
        }
	};

    public static TraceCmdListenerIF showConfigSecurityCapfListener = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request) {
            // CAPF output has no branch in listener_configsecurity, so this command and the full
            // security dump are the only ways to get it.
            return getCapfDump();
        }
	};


    public static TraceCmdListenerIF showVersionCmdListener = new TraceCmdListenerIF() {
        public void setLevel(Level level){}

        public String userRequest(String request) {
            return getVersion();
        }
	};


    static TraceCmdListenerIF mini_prt_Listener = new TraceCmdListenerIF() {
      public void setLevel(Level level) {
      }

      public String userRequest(String payload) {
        // The payload goes to initMiniPrt, and its result is both logged at notice level under
        // this anonymous class's runtime name and returned as the command output.
        String result = initMiniPrt(payload);
        notice(getClass().getName(), "?", result);
        return result;
      }
    };

    static {
      // Registration runs once, at class initialization. It relies on traceManager and every
      // listener field above already being set, because static fields initialize in textual order;
      // a listener field placed after this block would still be null when registered.
      traceManager.registerCategory(category, listener);
      traceManager.registerCmd(category_eraseall, listener_eraseall);
      traceManager.registerCmd(category_erasenetwork, listener_erasenetwork);
      traceManager.registerCmd(category_clearstatusmessages, listener_clearstatusmessages);
      traceManager.registerCmd(category_erasectl, listener_erasectl);
      traceManager.registerCmd(category_resetfactory, listener_resetfactory);
      traceManager.registerCmd(show_powersave, listener_powersave);
      traceManager.registerCmd(show_eneryeiseconfig, listener_energywiseconfig);
      traceManager.registerCmd(category_confignetwork, listener_confignetwork);
      traceManager.registerCmd(category_configsecurity, listener_configsecurity);
      traceManager.registerCmd(showConfigSecurityTrustList, showConfigSecurityTrustListListener);
      traceManager.registerCmd(showConfigSecurityDot1x, showConfigSecurityDot1xListener);
      traceManager.registerCmd(showConfigSecurityTvs, showConfigSecurityTvsListener);
      traceManager.registerCmd(showConfigSecurityCapf, showConfigSecurityCapfListener);
      traceManager.registerCmd(showVersion, showVersionCmdListener);
      traceManager.registerCmd(category_submit_mini_prt, mini_prt_Listener);
    }

     /**
      * Appends the energy-wise config property's own text, then the overrides flag, then two
      * status lines, and finishes with one newline.
      */
     public static String getEnergyConfig()
     {
         StringBuffer sb = new StringBuffer();
         // first append settings
         EWProperty ewcp = (EWProperty)SystemManager.getPropertyManager().getProperty("device.settings.energywise.config");
         BooleanProperty allowOverridesBP = (BooleanProperty)Property.getProperty("device.settings.energywise.overrides");

         sb.append(ewcp.toString());
         sb.append("allowEnergyWiseOverrides: ").append(allowOverridesBP.getValue());

         // The timer and alerting lines are added only when EW.getInstance() returns non-null;
         // otherwise the report ends right after the overrides value.
         if( EW.getInstance() != null )
         {
             sb.append("\nPower Off Idle Timer running: ").append(EW.getInstance().isPowerOffIdleTimerRunning());
             sb.append("\nAlerting: ").append(EW.getInstance().isEWAlerting());
         }
         sb.append("\n");

         return sb.toString();
     }

	/**
	 * Reads the security properties, then appends a header and four tab-indented lines, followed
	 * by the CAPF, trust-list, 802.1x and TVS sections. Each of those sections starts with its own
	 * newline.
	 */
	public static String getSecurityDump() {
		StringBuffer sb;
		sb = new StringBuffer("");
		
		SecurityModeProperty securityMode = (SecurityModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
		
		CertificateProperty lscInstalled = (CertificateProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
		
		SystemManager.getPropertyManager().getProperty("device.settings.capf");
		
		SystemManager.getPropertyManager().getProperty("device.settings.devauth.mode");
		
		BooleanProperty fipsMode = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.fipsmode");
		
		// Uses the same lazy Class caching as the trace fields, with securityClass filled on the
		// first call. get802dot1xDump performs the identical lookup.
		ISecurity securityService = (ISecurity) SystemManager.getService((securityClass==null ? securityClass = loadClass("cip.sec.ISecurity") : securityClass)).getInterface((securityClass==null ? securityClass = loadClass("cip.sec.ISecurity") : securityClass));

        sb.append("\n");
        sb.append("Security Configuration:");
		sb.append("\n\t");sb.append("Security Mode: "+securityMode.toString(false));
		sb.append("\n\t");sb.append("LSC: "+lscInstalled.toString(false));
		sb.append("\n\t");sb.append("LSC key size: "+securityService.getLscKeySize());
		sb.append("\n\t");sb.append("FIPS mode: "+fipsMode.getValue());
		// getCapfDump begins with "\n", so the "\n\t" added here leaves a line holding only a tab
		// before "CAPF Server:".
		sb.append("\n\t").append(getCapfDump());
		sb.append(getTrustListDump());
		sb.append(get802dot1xDump());
		sb.append(getTvsDump());

        return sb.toString();
	}

	
	static String getTrustListDump()
	{
		// When neither list is installed, the result is just a newline plus "Trust List: Not
		// Installed". Otherwise CTL and ITL get separate sections, each either listing entries or
		// saying "Not installed".
		CtlInfoProperty ctl = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
        SrstCertificateProperty srst = (SrstCertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.srst.cert");

        StringBuffer sb = new StringBuffer("");
		sb.append("\n");
        if(ctl.isCtlInstalled() || ctl.isItlInstalled())
        {
            sb.append("Trust List:");
            if(ctl.isCtlInstalled())
            {
                sb.append("\n\t");sb.append("CTL File:");
                sb.append("\n\t\t");sb.append("CTL signature: "+ctl.getCtlHash());

                // dump out roles that are configured
                for(int ii = 0; ii < ctl.getCtlCount(); ++ii)
                {
                    int role = ctl.getCtlItemRole(ii);
                    // Only entries whose role is neither 0 nor -1 and for which getCtlItemCert
                    // returns true are printed. For example, an entry with role 0 is skipped
                    // whatever its certificate flag.
                    if(role != 0 && role != -1 && ctl.getCtlItemCert(ii))
                    {
                        role = ctl.getCtlItemRole(ii);
                        String roleStr = ctl.getUnLocalizedCtlItemRole(ii);
                        String sub = ctl.getFirstTLSubjectName(true, ii);
                        sb.append("\n\t\t");sb.append(roleStr+": "+sub);
                    }
                }

                // The SRST router line is written only inside the CTL branch. With only an ITL
                // installed, no SRST line appears even when srst.hasCert() is true.
                if(srst.hasCert())
                {
                    String roleStr = SRST_ROUTER;
                    String sub = srst.getAddress();
                    sb.append("\n\t\t");sb.append(roleStr + ": " + sub);
                }
            }
            else
            {
                sb.append("\n\t");sb.append("CTL File: Not installed");
            }

            if(ctl.isItlInstalled())
            {
                sb.append("\n\t");sb.append("ITL File:");
                sb.append("\n\t\t");sb.append("ITL signature: "+ctl.getItlHash());

                // dump out roles that are configured

                for(int ii = 0; ii < ctl.getItlCount(); ++ii)
                {
                    int role = ctl.getItlItemRole(ii);
                    if(role != 0 && role != -1 && ctl.getItlItemCert(ii))
                    {
                        role = ctl.getItlItemRole(ii);
                        String roleStr = ctl.getUnLocalizedItlItemRole(ii);
                        String sub = ctl.getFirstTLSubjectName(false, ii);
                        sb.append("\n\t\t");sb.append(roleStr+": "+sub);
                    }
                }
            }
            else
            {
                sb.append("\n\t");sb.append("ITL File: Not installed");
            }
        }
        else
            sb.append("Trust List: Not Installed");

		return sb.toString();
	}

	/**
	 * Builds the 802.1X section from the security service's auth info and the device-auth
	 * property. The output ends with "\n\t".
	 */
	static String get802dot1xDump()
	{
		String enabledStr;
 		String transaction;
        String realm = "Realm: Network";


		ISecurity securityService = (ISecurity) SystemManager.getService((securityClass==null ? securityClass = loadClass("cip.sec.ISecurity") : securityClass)).getInterface((securityClass==null ? securityClass = loadClass("cip.sec.ISecurity") : securityClass));
		DeviceAuthStateObject authInfo = securityService.getAuthInfo();

		String authMode = SystemManager.getPropertyManager().getProperty("device.settings.devauth.mode").toString();
		// compareTo returns 0 only for an exact match, so only the text "true" counts as enabled;
		// "TRUE" or "1" gives "Disabled".
		if(authMode.compareTo("true") == 0)
			enabledStr = "Enabled";
		else
			enabledStr = "Disabled";

		String devId =securityService.getAuthInfo().getDeviceId();

		String sharedSecret;
		if(authInfo.getSecretLength() > 0)
			sharedSecret = "Password Set";
		else
			sharedSecret = "Password Not Set";

        transaction = (authInfo == null) ? "" : authInfo.toString(false);

        StringBuffer sb = new StringBuffer("");
		sb.append("\n");
		sb.append("802.1X: ");
		sb.append("\n\t");
		sb.append("Device Authentication: "+enabledStr);
        sb.append("\n\t");
        sb.append("Transaction Status: "+transaction);
        sb.append("\n\t");
        // getEapAuthentication(false) mirrors the toString(false) form used for the transaction
        // status.
        sb.append("Protocol: "+authInfo.getEapAuthentication(false));
        sb.append("\n\t");
        sb.append("Device ID: "+devId);
		sb.append("\n\t");
		return sb.toString();
	}

	static String getTvsDump()
	{
		TvsProperty tvsProperty = (TvsProperty) SystemManager.getPropertyManager().getProperty("device.settings.tvs");
		// Reads the array as three groups of three: indices 0–2, 3–5 and 6–8 hold IPv4 address,
		// IPv6 address and port for priorities 0, 1 and 2. The array needs at least nine entries,
		// or the indexing throws ArrayIndexOutOfBoundsException.
		String servers[] = tvsProperty.getTvsServers();
		StringBuffer sb = new StringBuffer("");
		sb.append("\n");
		sb.append("TVS Servers: ");
		sb.append("\n\t");sb.append("Priority : 0");
		sb.append("\n\t\t");sb.append("TVS IPv4 Address : "+servers[0]);
		sb.append("\n\t\t");sb.append("TVS IPv6 Address : "+servers[1]);
		sb.append("\n\t\t");sb.append("TVS Port : "+servers[2]);
		sb.append("\n\t");sb.append("Priority : "+ 1);
		sb.append("\n\t\t");sb.append("TVS IPv4 Address : "+ servers[3]);
		sb.append("\n\t\t");sb.append("TVS IPv6 Address : "+servers[4]);
		sb.append("\n\t\t");sb.append("TVS Port : "+servers[5]);
		sb.append("\n\t");sb.append("Priority : "+2);
		sb.append("\n\t\t");sb.append("TVS IPv4 Address : "+servers[6]);
		sb.append("\n\t\t");sb.append("TVS IPv6 Address : "+servers[7]);
		sb.append("\n\t\t");sb.append("TVS Port : "+servers[8]);
		
		return sb.toString();
	}
	static String getCapfDump()
	{
		CapfProperty capf = (CapfProperty) SystemManager.getPropertyManager().getProperty("device.settings.capf");

		StringBuffer sb = new StringBuffer("");
		sb.append("\n");
		sb.append("CAPF Server: ");
		sb.append("\n\t");
		// The authentication mode is printed as its number followed by getAuthModeString's text in
		// parentheses, for example "1 (text)".
		sb.append("Authentication Mode : "+capf.getAuthMode()+" ("+CapfProperty.getAuthModeString(capf.getAuthMode())+")");
		sb.append("\n\t");
		sb.append("IPv4 Address : "+ capf.getIPv4Address());
		sb.append("\n\t");
		sb.append("IPv6 Address : "+capf.getIPv6Address());
		sb.append("\n\t");
		sb.append("Port : "+capf.getPort());
		sb.append("\n\t");
		int ipMode = capf.getIpMode();
		// Same number-then-text form, but with no space before the parenthesis, for example
		// "0(text)".
		sb.append("IP Addressing Mode : "+ipMode+ "("+IPAddressingModeProperty.ipmodeToString(ipMode, false)+")");
		sb.append("\n\t");
		sb.append("DSCP : "+capf.getDscpValue());
		// Status and reason are read from one CapfStatusObject snapshot, so both lines describe
		// the same status object.
		CapfStatusObject status = CapfStatusObject.getStatus();
		sb.append("\n\t");
		sb.append("CAPF Status : "+status.status);
		sb.append("\n\t");
		sb.append("CAPF Reason : "+status.reason);
		
		return sb.toString();
	}
    
    /**
     * Produces two labelled lines, one for the active load and one for the inactive load. A load
     * whose property doesn't exist prints as an empty value after its label.
     */
    public static String getVersion()
    {
        String activeLoad = "";
        String inactiveLoad = "";
		int loadIndex = -1;

        if (Property.propertyExists("device.settings.loadid")) {
          Property prop = Property.getProperty("device.settings.loadid");

          activeLoad = ((StringProperty)prop).getValue();
          if (activeLoad.length() > 0) {
            // Cuts each load id at the first ".loads". For example, "ABC.loads" and "ABC.loads.x"
            // both become "ABC", and an id without ".loads" is kept whole. loadIndex is reassigned
            // by each indexOf, so sharing it between the two blocks carries nothing over.
            loadIndex = activeLoad.indexOf(".loads");
            if (loadIndex != -1) {
              activeLoad = activeLoad.substring(0, loadIndex);
            }
          }
        }

        if (Property.propertyExists("device.settings.inactiveloadid")) {
          Property iprop = Property.getProperty("device.settings.inactiveloadid");

          inactiveLoad = ((StringProperty)iprop).getValue();
          if (inactiveLoad.length() > 0) {
            loadIndex = inactiveLoad.indexOf(".loads");
            if (loadIndex != -1) {
              inactiveLoad = inactiveLoad.substring(0, loadIndex);
            }
          }
        }
        StringBuffer sb = new StringBuffer("");      
        sb.append("Active Load Name: ");
        sb.append(activeLoad);
        sb.append("\n");

        sb.append("Inactive Load Name: ");
        sb.append(inactiveLoad);
         sb.append("\n");     		
      
        return sb.toString();
    }
    
    /**
     * Each label is passed through StringUtil.formatStringByLengthSpaces with width 35, and its
     * value follows on the same tab-indented line. The 30 passed to StringBuffer is only the
     * starting capacity.
     */
    public static String getPowerSaveDump(){
        StringBuffer sb = new StringBuffer(30);
        ScreenSaveProperty property =
            (ScreenSaveProperty) SystemManager.getPropertyManager().getProperty("device.settings.powersave");

        // If any getter throws a RuntimeException, the lines already appended are still returned,
        // and the stack trace is printed only when ERROR passes checkLevel.
        try {
	    String entity = "Display";
	    sb.append("\n");
	    sb.append("\t");sb.append(StringUtil.formatStringByLengthSpaces(entity+" On Time:",35));
	    sb.append(property.getOnTime());
	    sb.append("\n");
	    sb.append("\t");sb.append(StringUtil.formatStringByLengthSpaces(entity+" On Duration:",35));
	    sb.append(property.getOnDuration());
	    sb.append("\n");
            sb.append("\t");sb.append(StringUtil.formatStringByLengthSpaces(entity+" Idle Timeout:",35));
	    sb.append(property.getIdleTimeout());
	    sb.append("\n");
	    sb.append("\t");sb.append(StringUtil.formatStringByLengthSpaces("Days Display Not Active:",35));
	    // Calls the property's own getDaysNotActive, not the private helper inside
	    // listener_powersave.
	    sb.append(property.getDaysNotActive());
	    sb.append("\n");
	    sb.append("\t");sb.append(StringUtil.formatStringByLengthSpaces(entity+" On When Incoming Call:",35));
            sb.append(property.getDisplayOnWhenIncomingCall() ? "Enabled" : "Disabled");
	    sb.append("\n");
	    sb.append("\t");sb.append(StringUtil.formatStringByLengthSpaces("Current Date/Time:",35));
            sb.append(getDateTimeString());
	    sb.append("\n");
	    sb.append("\t");sb.append(StringUtil.formatStringByLengthSpaces("Current Screen Save Mode:",35));
            // "On" or "Off" depends solely on isWithinActiveTime at the moment of the call.
            sb.append(property.isWithinActiveTime() ? "On" : "Off");
	    sb.append("\n");

        } catch (RuntimeException ex) {
            if (checkLevel(Level.ERROR))
                traceInterface.printStackTrace(ex);
        }

        return sb.toString();
    }
    
    private static String getDateTimeString(){
        // One Date instance feeds both the date part and the time part, so they describe the same
        // instant.
        Date date = new Date();
        String dateStr = TimeFormat.formatDateString(date);
        String timeStr = TimeFormat.formatTimeString(date);
        return dateStr + " " + timeStr;
    }

    public static String initMiniPrt(String payload)
    {
      // Logs the raw payload first. The parser then supplies requester, description and profile,
      // and the path returned by generatePRT is echoed in the message.
      notice("prt_app", "?", "in initMiniPrt, payload: "+payload);
      PRTDebugshCommandParser parser = new PRTDebugshCommandParser(payload);

      PRTGenerator prtg = PRTGenerator.getInstance();
      String PRTPathInTgz = prtg.generatePRT(parser.getRequester(), parser.getDescription(), parser.getPrtProfile());
      StringBuffer sb = new StringBuffer();
      sb.append("PRT Generation started. Check phone's web page Console Logs for PRT.\n");
      sb.append("Path to PRT bundle: "); sb.append(PRTPathInTgz);sb.append("\n");
      return sb.toString();
    }
    
    public static void debug(String who, String what, String msg){
        // Output is written only when the shared threshold admits the level and traceInterface is
        // non-null. notice and warn follow the same rule with their own level.
        if (checkLevel(Level.DEBUG) && traceInterface != null)
            traceInterface.debug(who, what, msg);
    }

    public static void notice(String who, String what, String msg){
        if (checkLevel(Level.NOTICE) && traceInterface != null)
            traceInterface.notice(who, what, msg);
    }
    
    public static void warn(String who, String what, String msg){
        if (checkLevel(Level.WARN) && traceInterface != null)
            traceInterface.warn(who, what, msg);
    }

	/**
	 * Lazily filled Class caches. Because none has an initializer, values stored during earlier
	 * field initialization are kept; securityClass is set on the first security report.
	 */
	static Class traceCmdClass;
	static Class traceClass;
	static Class securityClass;

	// a missing class is reported as NoClassDefFoundError
	static Class loadClass (String s)
	{
	    // Class.forName loads and initializes the named class. initCause keeps the original
	    // ClassNotFoundException attached, and converting it to an Error lets field initializers
	    // call this method without handling a checked exception.
	    try {
	          return Class.forName(s);                              
	    } catch (ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }
	}

}
