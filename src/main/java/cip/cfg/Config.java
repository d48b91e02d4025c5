package cip.cfg;

import cip.app.INotifier;
import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.SingleButtonBargeProperty;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.setg.IpStacksStateProperty;
import cip.srvc.Url;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import java.util.Random;

abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener
{

	/**
	 * This is true while a config file is being applied. Callers use it to tell an update in
	 * progress from normal state.
	 */
	public boolean isUpdatingConfigFile() {
		return updatingConfigFile;
	}

	protected Config ( MessageQueueManager theMessageQueue )
	{
		this.theMessageQueue = theMessageQueue;
	}

	abstract int getDefaultSrstPort ( );

	/**
	 * The trace helpers below write only when the level is enabled, and tag each entry with this
	 * class's name.
	 */
	protected static void debug ( String msg )
	{
		if ( TraceDefaults.checkLevel (
			Level.DEBUG ) )
		{
			TraceDefaults.traceInterface.debug ( ( Config.class$cip$cfg$Config == null ? ( Config.class$cip$cfg$Config = Config.class$ (
				 "cip.cfg.Config" ) ) : Config.class$cip$cfg$Config ).getName (  ),
				 " ",
				msg );
		}
	}

	protected static void info ( String msg )
	{
		if ( TraceDefaults.checkLevel (
			Level.INFO ) )
		{
			TraceDefaults.traceInterface.info ( ( Config.class$cip$cfg$Config == null ? ( Config.class$cip$cfg$Config = Config.class$ (
				 "cip.cfg.Config" ) ) : Config.class$cip$cfg$Config ).getName (  ),
				 " ",
				msg );
		}
	}

	protected static void notice ( String msg )
	{
		if ( TraceDefaults.checkLevel (
			Level.NOTICE ) )
		{
			TraceDefaults.traceInterface.notice ( ( Config.class$cip$cfg$Config == null ? ( Config.class$cip$cfg$Config = Config.class$ (
				 "cip.cfg.Config" ) ) : Config.class$cip$cfg$Config ).getName (  ),
				 " ",
				msg );
		}
	}

	protected static void warn ( String msg )
	{
		if ( TraceDefaults.checkLevel (
			Level.WARN ) )
		{
			TraceDefaults.traceInterface.warn ( ( Config.class$cip$cfg$Config == null ? ( Config.class$cip$cfg$Config = Config.class$ (
				 "cip.cfg.Config" ) ) : Config.class$cip$cfg$Config ).getName (  ),
				 " ",
				msg );
		}
	}

	protected static void error ( String msg )
	{
		if ( TraceDefaults.checkLevel (
			Level.ERROR ) )
		{
			TraceDefaults.traceInterface.error ( ( Config.class$cip$cfg$Config == null ? ( Config.class$cip$cfg$Config = Config.class$ (
				 "cip.cfg.Config" ) ) : Config.class$cip$cfg$Config ).getName (  ),
				 " ",
				msg );
		}
	}

	/**
	 * This must run before load, because it sets thePropertyManager, which load uses. vendorConfig
	 * gets its parent before createAllProperties, so property creation can reach back to this
	 * object.
	 */
	void preload (  )
	{

		// Grab the property manager
		thePropertyManager = SystemManager.getPropertyManager (  );

		// get the vendorConfig in order to do all our vendor specific code
		vendorConfig = ConfigFactory.createVendorConfig (  );

		vendorConfig.setParent ( this );

		// vpnConfig stays null on devices without VPN support, so users must check it before use.
		if ( DeviceNetworkCapabilities.supportVpn (  ) )
		{
			vpnConfig = new VpnConfig (  );

		}

		// Create all the properties
		createAllProperties (  );
	}

	void load (  )
	{
		// Start by subscribing to the upgrade service
		upgrade = ( IUpgradeService ) SystemManager.getService (
			 ( Config.class$cip$sys$IUpgradeService == null ? ( Config.class$cip$sys$IUpgradeService = Config.class$ (
			 "cip.sys.IUpgradeService" ) ) : Config.class$cip$sys$IUpgradeService ) ).getInterface (
			 ( Config.class$cip$sys$IUpgradeService == null ? ( Config.class$cip$sys$IUpgradeService = Config.class$ (
			 "cip.sys.IUpgradeService" ) ) : Config.class$cip$sys$IUpgradeService ) );

		upgrade.subscribe (
			this );

		// subscribe to tftp interface
		tftpService = SystemManager.getService (
			 ( Config.class$cip$tftp$ITftp == null ? ( Config.class$cip$tftp$ITftp = Config.class$ (
			 "cip.tftp.ITftp" ) ) : Config.class$cip$tftp$ITftp ) );

		tftpInterface = ( ITftp ) tftpService.getInterface (
			 ( Config.class$cip$tftp$ITftp == null ? ( Config.class$cip$tftp$ITftp = Config.class$ (
			 "cip.tftp.ITftp" ) ) : Config.class$cip$tftp$ITftp ) );

		// get service interface for notifier
		notifier = ( INotifier ) SystemManager.getService (
			 ( Config.class$cip$app$INotifier == null ? ( Config.class$cip$app$INotifier = Config.class$ (
			 "cip.app.INotifier" ) ) : Config.class$cip$app$INotifier ) ).getInterface (
			 ( Config.class$cip$app$INotifier == null ? ( Config.class$cip$app$INotifier = Config.class$ (
			 "cip.app.INotifier" ) ) : Config.class$cip$app$INotifier ) );

		// TFTP, property and timer callbacks are routed through proxies on theMessageQueue, so
		// they run on that queue, not on the caller's thread.
		configInterface = ( ITftpListener.Proxy ) theMessageQueue.createProxy (
			new cip.tftp.ITftpListener.Dispatcher (
			this ),
			cip.tftp.ITftpListener.FAMILY );

		propertyListener = theMessageQueue.createProxy (
			new cip.props.IPropertyListener.Dispatcher (
			this ),
			cip.props.IPropertyListener.FAMILY );

		// mark the file name that will be used to look for the config
		// file
		try
		{
			String hostname =
				 ( ( StringProperty ) thePropertyManager.getProperty ( "device.settings.network.hostname" ) ).getValue (  );

			notice ( "load() => hostname:" + hostname );

			// The config file name is built from the hostname, so hostname "SEP0011" gives
			// "SEP0011.cnf.xml". The hostname property is also listened to below, so changes to it
			// reach this object.
			configFilename = hostname + ".cnf.xml";
		}
		catch ( PropertyException e1 )
		{
			notice ( "Get hostname failed: " + e1.toString (  ) );
			// If the hostname cannot be read, the device falls back to the shared default file
			// instead of leaving configFilename empty.
			configFilename = Config.DEFAULT_FILE;
		}

		// Listen to the tftp addresses and the hostname
		thePropertyManager.addListener (
			( cip.props.IPropertyListener ) propertyListener,
			"device.settings.network.tftpaddress1" );

		thePropertyManager.addListener (
			( cip.props.IPropertyListener ) propertyListener,
			"device.settings.network.tftpaddress2" );

		thePropertyManager.addListener (
			( cip.props.IPropertyListener ) propertyListener,
			"device.settings.network.hostname" );

		// Get the security mode property
		securityMode =
			 ( SecurityModeProperty ) thePropertyManager.getProperty (
			"device.settings.security.securityMode2" );

		// get service interface for security
		security = ( ISecurity ) SystemManager.getService (
			 ( Config.class$cip$sec$ISecurity == null ? ( Config.class$cip$sec$ISecurity = Config.class$ (
			 "cip.sec.ISecurity" ) ) : Config.class$cip$sec$ISecurity ) ).getInterface (
			 ( Config.class$cip$sec$ISecurity == null ? ( Config.class$cip$sec$ISecurity = Config.class$ (
			 "cip.sec.ISecurity" ) ) : Config.class$cip$sec$ISecurity ) );

		// Get the ip stacks state property
		ipStacksStateProperty =
			 ( IpStacksStateProperty ) thePropertyManager.getProperty (
			"device.settings.network.ipstacksstate" );

		timerProxy = ( ITimerListener.Proxy ) theMessageQueue.createProxy (
			new cip.sys.ITimerListener.Dispatcher (
			this ),
			cip.sys.ITimerListener.FAMILY );

		// Both timers report through timerProxy, so it must exist before they are created.
		confRetryTimer = new Timer (
			timerProxy,
			"confRetryTimer" );

		logoutTimer = new Timer (
			timerProxy,
			"logoutTimer" );

		String homeDir = System.getProperty ( "java.home" );

		// Devices other than type 659 use the default home dir instead of java.home
		if ( DeviceType.getDeviceType (  ) != 659 )
		{
			if ( TraceDefaults.checkLevel (
				Level.DEBUG ) )
			{
				TraceDefaults.traceInterface.debug ( getClass (  ).getName (  ),
					"?",
					" Set it to default /usr/local" );
			}

			homeDir = Config.defaultHomeDir;
		}

		// Add "lib/zi" to the homedir
		ziDirPath = homeDir + FileSystem.getDirectorySeparator (  ) + "lib" + FileSystem.getDirectorySeparator (  ) +
			"zi";

		tzVersionPath = ( ziDirPath + FileSystem.getDirectorySeparator (  ) + "tz.version" );

	}

	private void startAutoregCfgRetryTimer (  )
	{
		long retftpIntervalMS = 0;

		// The retry delay is random, from 0 up to but not including RETFTP_LATER_RANGE (300000 ms,
		// five minutes), so many devices told to retry later do not all come back at the same
		// moment. For example, nextInt returning 123456 arms the timer for about two minutes.
		retftpIntervalMS = retftpIntervalMS + new Random (  ).nextInt ( Config.RETFTP_LATER_RANGE );

		if ( TraceDefaults.checkLevel (
			Level.DEBUG ) )
		{
			TraceDefaults.traceInterface.debug ( getClass (  ).getName (  ),
				"?",
				"start retftp_later timer (ms)" + retftpIntervalMS );
		}

		confRetryTimer.setInterval (
			retftpIntervalMS,
			1 );

	}

		/**
		 * The order of teardown matters. Timers are cancelled before their proxy is removed, and
		 * property listeners are removed before the property listener proxy, so no queued event
		 * targets a removed proxy.
		 */
		void shutdown (  )
	{
		// Shutdown the timers
		confRetryTimer.cancel (  );

		logoutTimer.cancel (  );

		theMessageQueue.removeProxy (
			timerProxy );

		// Stop listening to the tftp addresses
		thePropertyManager.removeListener (
			( cip.props.IPropertyListener ) propertyListener,
			"device.settings.network.tftpaddress1" );

		thePropertyManager.removeListener (
			( cip.props.IPropertyListener ) propertyListener,
			"device.settings.network.tftpaddress2" );

		thePropertyManager.removeListener (
			( cip.props.IPropertyListener ) propertyListener,
			"device.settings.network.hostname" );

		// remove the proxies
		theMessageQueue.removeProxy (
			propertyListener );

		theMessageQueue.removeProxy (
			configInterface );

		// unsubscribe from the upgrade service
		upgrade.unsubscribe (
			this );

	}

		/**
	 * Builds the default xml config object and lets the protocol
	 * specific code convert its data
	 */
	protected XmlDefaultConfigObject getXmlDefaultConfigObject ( XmlDefaultConfigParmObject params )
	{
		XmlDefaultConfigObject myObject = null;

		myObject = ConfigFactory.createDefaultXmlConfig ( params );

		convertProtocolSpecificDefaultConfigData ( myObject,
			params );

		return ( myObject );
	}

	/**
	 * @returns a text describing the current EMCC state and the EMCC
	 *          properties
	 */
	public static String getEMCCString (  )
	{
		StringBuffer msg = new StringBuffer (  );

		BooleanProperty emccMode;

		boolean curState;

		BooleanProperty emccUpdateCfg;

		StringProperty tempTFTPV4, tempTFTPV6;

		StringProperty tempTFTP1V4, tempTFTP1V6;

		StringProperty vLogoutURI;

		emccMode = ( BooleanProperty ) Property.getProperty ( "device.settings.config.emccmode" );

		curState = getEMCCState (  );

		emccUpdateCfg = ( BooleanProperty ) Property.getProperty ( "device.settings.config.emccupdatecfg" );

		tempTFTPV4 = ( StringProperty ) Property.getProperty ( "device.settings.config.temptftpaddress1" );

		tempTFTPV6 = ( StringProperty ) Property.getProperty ( "device.settings.config.temptftpaddress2" );

		tempTFTP1V4 = ( StringProperty ) Property.getProperty ( "device.settings.config.temptftpaddress3" );

		tempTFTP1V6 = ( StringProperty ) Property.getProperty ( "device.settings.config.temptftpaddress4" );

		vLogoutURI = ( StringProperty ) Property.getProperty ( "device.settings.config.visitinglogouturi" );

	  	msg.append( "current EMCC state:" + curState );
	  	msg.append( ", EMCC Mode:" + emccMode );
	  	msg.append( ",emccUpdateCFG:" + emccUpdateCfg );
	  	msg.append( ",tempTftpAddress1:" + tempTFTPV4 );
	  	msg.append( ",tempTftpAddress2:" + tempTFTPV6 );
	  	msg.append( ",tempTftpAddress3:" + tempTFTP1V4 );
		  msg.append( ",tempTftpAddress4:" + tempTFTP1V6 );
		  	msg.append( ",emcc-logoutUri:" + vLogoutURI );
		return msg.toString (  );
	}

	/**
	 * To commit all EMCC Properties generated from the last config file.<br>
	 * If Mobility is disabled, then commit Mobility property as disabled The
	 * last Mobility config file info will be ignored. Otherwise, set EMCC
	 * Mobility enabled.
	 */
	protected void commitEMCCProperties ( XmlConfigObject myXmlConfig )
	{
		BooleanProperty emccMode, emccUpdateCfg;

		int isSetEmcc_mode;

		boolean curState;

		isSetEmcc_mode = 0;

		curState = getEMCCState (  );

		emccMode = ( BooleanProperty ) SystemManager.getPropertyManager (  ).getProperty (
			"device.settings.config.emccmode" );

		emccUpdateCfg = ( BooleanProperty ) SystemManager.getPropertyManager (  ).getProperty (
			"device.settings.config.emccupdatecfg" );
		debug ( "[commitEMCCProperties] curState:" + curState + ", XmlConfigObject.tempTFTP1V4:" +
			XmlConfigObject.tempTFTP1V4 + ", XmlConfigObject.tempTFTP1V6:" + XmlConfigObject.tempTFTP1V6 +
			", XmlConfigObject.tempTFTP2V4:" + XmlConfigObject.tempTFTP2V4 + ", XmlConfigObject.tempTFTP2V6:" +
			XmlConfigObject.tempTFTP2V6 + ", XmlConfigObject.vLogoutURI:" + XmlConfigObject.vLogoutURI );
		// When EMCC is off, both emccmode and emccupdatecfg are committed false before the
		// protocol layer is told, so anything that reads them from the callback sees the new
		// state.
		if ( !curState )
		{
			PropertyHelper.commitBooleanProperty (
				"device.settings.config.emccmode",
				false );

			notice ( "[commitEMCCProperties] to notify sipcc of EMCC:disabled" );
			setProtocolEMCCmode ( false );

			PropertyHelper.commitBooleanProperty (
				"device.settings.config.emccupdatecfg",
				false );

			// XmlConfigObject.vLogoutURI must not be null here, since equals is called on it. A
			// non-empty logout URI while EMCC is off triggers a logout and reset.
			if ( !XmlConfigObject.vLogoutURI.equals (
				 "" ) )
			{
				TraceDefaults.traceInterface.error ( getClass (  ).getName (  ),
					"?",
					"Can't resolve tempTFTP XML tags, logout via URI" );

				emccLogoutAndReset (  );
			}
		}
		else
		{
			// A full config file clears emccupdatecfg. A partial one sets it, marking that an EMCC
			// update config is in effect.
			if ( myXmlConfig.fullConfig )
			{
				PropertyHelper.commitBooleanProperty (
					"device.settings.config.emccupdatecfg",
					false );
			}
			else
			{
				PropertyHelper.commitBooleanProperty (
					"device.settings.config.emccupdatecfg",
					true );

			}
			PropertyHelper.commitBooleanProperty (
				"device.settings.config.emccmode",
				true );

			notice ( "[commitEMCCProperties] to notify sipcc of EMCC:enabled" );
			setProtocolEMCCmode ( true );

			// The visiting manager host and port are taken from the logout URI, stored as
			// properties, and then passed to the protocol layer, in that order.
			if ( !XmlConfigObject.vLogoutURI.equals (
				 "" ) )
			{
				String visitingManager =
					 new Url ( "" ).getHostWithoutPort (
					XmlConfigObject.vLogoutURI );

				int visitingManagerPort =

				Integer.valueOf (
					new Url ( "" ).getPort (
					XmlConfigObject.vLogoutURI ) ).intValue (  );

				PropertyHelper.commitStringProperty (
					"device.settings.config.vemip",
					visitingManager );

				PropertyHelper.commitIntegerProperty (
					"device.settings.config.vemport",
					visitingManagerPort );

				notice ( "[commitEMCCProperties] notify sipcc of [vEM-IP,vEM-Port]:[" +
					visitingManager + "," + visitingManagerPort + "]" );

				setProtocolEMCCserver ( visitingManager,
					visitingManagerPort );

			}
		}

		// The temp TFTP addresses and logout URI are committed before setEMCCProperties runs,
		// because that method reads them back from the property manager. Moving these commits
		// after that call would push the previous config's addresses.
		PropertyHelper.commitStringProperty (
			"device.settings.config.temptftpaddress1",
			XmlConfigObject.tempTFTP1V4 );

		PropertyHelper.commitStringProperty (
			"device.settings.config.temptftpaddress2",
			XmlConfigObject.tempTFTP1V6 );

		PropertyHelper.commitStringProperty (
			"device.settings.config.temptftpaddress3",
			XmlConfigObject.tempTFTP2V4 );

		PropertyHelper.commitStringProperty (
			"device.settings.config.temptftpaddress4",
			XmlConfigObject.tempTFTP2V6 );

		PropertyHelper.commitStringProperty (
			"device.settings.config.visitinglogouturi",
			XmlConfigObject.vLogoutURI );

		// Mode 1 applies the just-committed emccmode value without local override.
		isSetEmcc_mode = setEMCCProperties ( 1 );

		debug ( "[commitEMCCProperties] curState=" + curState + ", emccMode=" + emccMode.getValue (  ) +
			", emccUpdateCfg=" + emccUpdateCfg.getValue (  ) );
	}

	/**
	 * Set EMCC Mode to tftp and SecD
	 *
	 * @param emcc_mode
	 *            0 disables, 1 uses the stored mode, 2 uses the stored
	 *            mode with local override
	 */
	protected int setEMCCProperties ( int emcc_mode )
	{
		int ret = 0;

		boolean emccModeString = false;

		int emccModeInt = 0;

		StringProperty tempTFTP_V4, tempTFTP_V6;

		boolean local_override = false;

		BooleanProperty emccMode;

		StringProperty tempTFTP1_V4, tempTFTP1_V6;

		emccMode = ( BooleanProperty ) SystemManager.getPropertyManager (  ).getProperty (
			"device.settings.config.emccmode" );

		tempTFTP_V4 = ( StringProperty ) SystemManager.getPropertyManager (  ).getProperty (
			"device.settings.config.temptftpaddress1" );

		tempTFTP_V6 = ( StringProperty ) SystemManager.getPropertyManager (  ).getProperty (
			"device.settings.config.temptftpaddress2" );

		tempTFTP1_V4 = ( StringProperty ) SystemManager.getPropertyManager (  ).getProperty (
			"device.settings.config.temptftpaddress3" );

		tempTFTP1_V6 = ( StringProperty ) SystemManager.getPropertyManager (  ).getProperty (
			"device.settings.config.temptftpaddress4" );

		emccModeString = emccMode.getValue (  );

		// emccModeInt mirrors the boolean as 1 or 0, because the security service takes an int
		// status.
		if ( emccModeString == true )
		{
			emccModeInt = 1;

		}
		else
		{
			emccModeInt = 0;

		}

		// Mode 0 forces EMCC off for both TFTP and security, whatever the stored value. Modes 1
		// and 2 keep the stored value and differ only in local_override. Any other value logs an
		// error and returns 0 without touching TFTP or security.
		switch ( emcc_mode )
		{
			case 0:

				emccModeString = false;

				emccModeInt = 0;

				local_override = false;

				break;

			case 1:

				local_override = false;

				break;

			case 2:

				local_override = true;

				break;

			default:

				TraceDefaults.traceInterface.error ( getClass (  ).getName (  ),
					"?",
					"Set EMCC Mode to tftpClient & Secd incorrect" );

				return 0;
		}

		debug ( "[setEMCCProperties] emcc_mode:" + emccModeString + ", local_override:" + local_override +
			", tempTftpAddress1:" + tempTFTP_V4 + ", tempTftpAddress2:" + tempTFTP_V6 + ", tempTftpAddress3:" +
			tempTFTP1_V4 + ", tempTftpAddress4:" + tempTFTP1_V6 );

		( ( ITftp ) SystemManager.getService ( ( Config.class$cip$tftp$ITftp == null ? ( Config.class$cip$tftp$ITftp =
			 Config.class$ ( "cip.tftp.ITftp" ) ) : Config.class$cip$tftp$ITftp ) ) ).setTempTftpAddress ( emccModeString,
			local_override,
			tempTFTP_V4.getValue (  ),
			tempTFTP_V6.getValue (  ),
			tempTFTP1_V4.getValue (  ),
			tempTFTP1_V6.getValue (  ) );

		ret = security.setSecurityEMCCStatus ( emccModeInt );

		if ( TraceDefaults.checkLevel (
			Level.INFO ) )
		{
			// The info trace is written only when the stored emccmode is true. Disabling is not
			// traced here.
			if ( emccMode.getValue (  ) )
			{
				TraceDefaults.traceInterface.info ( getClass (  ).getName (  ),
					"?",
					"set EMCC Mode(" + emccMode.getValue (  ) + ")to SecD & tftpClient!," + "Secd(ret = " + ret + ")" );
			}
		}
		// This returns whatever setSecurityEMCCStatus returned, or 0 for an unknown mode.
		return ( ret );

	}

	// Name of the config file needed
	protected static String configFilename = "";

	// set the location of the timeStampFile
	public static final String SYSTEM_PERSITENT_TIME_FILE_NAME = "last.date";

	public static final int MAX_CM_SERVERS = 5;

	public static final int MAX_TVS_SERVERS = 3;

	private static final int CONFIG_TOKEN_MIN = 10000;

	private static final int CONFIG_TOKEN_RANGE = 90000;


	private static final String DEFAULT_FILE = "XMLDefault.cnf.xml";

	private static final String DEFAULT_FILE_SGN = "XMLDefault.cnf.xml.sgn";

	protected PropertyManagerServices thePropertyManager;


	protected InterfaceProxy propertyListener;

	protected INotifier notifier = null;


	private IUpgradeService upgrade;

	private Service tftpService;

	private ITftp tftpInterface;

	private ITftpListener.Proxy configInterface;

	private MessageQueueManager theMessageQueue;

	private int currToken;

	// Security Service that provides hardware certificates
	private cip.sec.ISecurity security;

	// Capf property to use and update
	protected CapfProperty capfProp;

	// TvsProperty to use and update
	protected TvsProperty tvsProp;

	protected SecurityModeProperty securityMode;

	protected IpStacksStateProperty ipStacksStateProperty;

	protected VendorConfigIF vendorConfig;

	protected VpnConfig vpnConfig;

	final String EMPTY_STRING_VALUE = "";

	private static final String SRST_DISABLE_NAME = "Disable";

	private static final String SRST_LEGACY_NAME = "Legacy Configuration";

	private static final String SRST_GATEWAY_NAME = "Use Default Gateway";

	private static final String SRST_USER_SPRECIFIC_NAME = "User Specific";

	/**
	 * SRST modes are stored as bytes. -1 means unavailable and 0 to 3 are the selectable modes,
	 * each matching one of the display names above.
	 */
	private static final byte SRST_UNAVAIL = -1;

	private static final byte SRST_DISABLE = 0;

	private static final byte SRST_DEFAULT_GATEWAY = 1;

	private static final byte SRST_LEGACY = 2;

	private static final byte SRST_USER_SPECIFIC = 3;

	private SrstCertificateProperty srstCertProp;

	protected HoldReversionPriorityProperty holdRevrPrioProp;

	protected SingleButtonBargeProperty singleButtonBargeProp;

	private StringProperty ipv4LoadServerProperty, ipv6LoadServerProperty;

	private StringProperty ipv4LogServerProperty, ipv6LogServerProperty;

	/**
	 * These are the result codes for processing a config file. CONFIG_NEED_LOAD_UPDATE is
	 * negative, so it cannot clash with the file states from 0 to 6.
	 */
	public static final int CONFIG_FILE_NO_CHANGE = 0;

	public static final int CONFIG_FILE_CHANGED = 1;

	public static final int CONFIG_FILE_RETFTP = 2;

	// cert check failed.
	public static final int CONFIG_FILE_CERT_MISMATCH = 3;

	public static final int CONFIG_FILE_RETFTP_LATER = 4;

	// return value for bad formated file
	public static final int CONFIG_FILE_BAD_FORMAT = 5;

	public static final int CONFIG_FILE_DELAY_APPLYING_CHANGES = 6;

	public static final int CONFIG_NEED_LOAD_UPDATE = -1;

	private static final String ZIP_SUFFIX = ".zip";

	private static final int MAX_TZ_TFTPS = 2;

	/**
	 * Time zone data file kept in the zi directory
	 */
	public static String J9TimeZoneFile = "j9-tzdata.jar";

	private static final String HURON_TZ_UPDATER_FILE = "tzupdater.jar";

	public static String defaultHomeDir = "/usr/local";

	private String tzVersionPath = null, timeZone = null;

	private String ziDirPath = null;

	private String tzOlsonVersion = null;

	private String tzUpdater = null;

	private int tzTftps = 0;

	private static final int RETFTP_LATER_MIN = 0;

	private static final int RETFTP_LATER_RANGE = 300000;

	protected boolean registrationNeeded = true;

	// Name of the file that contains the persitent SSH timer info
	static final String sshFileName = "sshUserInfo.txt";

	protected cip.sys.ITimerListener.Proxy timerProxy;

	private cip.sys.Timer confRetryTimer;

	private cip.sys.Timer logoutTimer;

	private boolean localSetEMCCMode = false;

	private boolean SecureModeChanged = false;

	protected boolean delayRegister = false;

	protected boolean updatingConfigFile = false;

	/**
	 * This flag is static, so it is shared by every Config instance.
	 */
	public static boolean isApplyingConfigFromFlash = false;

	private static final boolean FORCE_DEBUG = false;

	private boolean isDfBitChangedFromRestart = false;

	static Class class$cip$cfg$Config;

	static Class class$cip$sys$IUpgradeService;

	static Class class$cip$tftp$ITftp;

	static Class class$cip$app$INotifier;

	static Class class$cip$sec$ISecurity;

	static Class class$cip$sys$IReset;

	static Class class$cip$cfg$IConfig;

	static Class class$cip$cfg$XmlConfigParmObject;

	static Class class$cip$cfg$XmlDefaultConfigParmObject;
}
