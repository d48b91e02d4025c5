/*
 * Fetches the device's XML configuration through the TFTP service, parses it and commits its
 * contents into the property manager, leaving protocol conversion, registration and retry policy
 * to abstract methods of a subclass. preload must run before load, because it obtains the property
 * manager and vendor helper and creates every property that the handlers later fetch without null
 * checks. updateConfig or requestConfigFile starts a download tagged with a random token. The
 * reply arrives through a queue proxy in tftpRequest, which routes it to handleTftpResponse and
 * processConfigNoError, or to the time-zone updater path. EMCC state lives in static
 * XmlConfigObject fields mirrored into properties.
 */
package cip.cfg;

import cip.app.INotifier;
import cip.app.Notification;
import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.SingleButtonBargeProperty;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.io.DscpProperty;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.LocaleProperty;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.DownloadFailAlarm;
import cip.logger.DownloadStartAlarm;
import cip.logger.DownloadSuccessAlarm;
import cip.logger.Level;
import cip.logger.NotSupportAlarm;
import cip.metrics.NativeMetrics;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.UriRegistry;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PersonalizationProperty;
import cip.setg.StatusProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipCcAdapter;
import cip.srvc.Url;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeStatusIF;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.vpn.Vpn;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xml.XmlTvsInfoObject;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Class that contains basic configuration data that needs to be maintained
 * regardless of the configuration protocol. Derived classes work from this base
 * class to implement protocol specific behavior.
 */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener
{

	/**
	 * Reports whether a config file request is outstanding. updateConfig sets the flag just before
	 * requesting. tftpRequest clears it when any non-updater reply arrives, and
	 * requestConfigFile(String) clears it when no TFTP interface was available to send the
	 * request.
	 */
	public boolean isUpdatingConfigFile() {
		return updatingConfigFile;
	}

	/**
	 * Only stores the queue. The proxies that deliver TFTP replies, property changes and timer
	 * expiries onto this queue are created later in load, so no callback reaches this object
	 * before load has run.
	 */
	protected Config ( MessageQueueManager theMessageQueue )
	{
		this.theMessageQueue = theMessageQueue;
	}

	/**
	 * Port written to the three SRST port properties whenever the SRST option does not supply its
	 * own ports (Default Gateway, Disable, Legacy or an unknown option). It is also the created
	 * default in createConfigSrstProperties, so a subclass must be able to answer it during
	 * preload.
	 */
	abstract int getDefaultSrstPort ( );

	/**
	 * Emits the message only when DEBUG tracing is enabled. info, notice, warn and error below
	 * follow the same pattern at their own level, so callers need not test the level themselves
	 * before building cheap messages.
	 */
	protected static void debug ( String msg )
	{
		if ( TraceDefaults.checkLevel (
			Level.DEBUG ) )
		{
			// The tag comes from the cached Class object for Config, resolved through class$ on
			// first use, so these static helpers always log under Config's name, while the
			// instance traces elsewhere use getClass() and show the subclass name.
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
	 * Must run before load and before any config is processed. It fetches the property manager and
	 * the vendor helper that load, createDefaultProperties and the handlers dereference, then
	 * createAllProperties registers every config property so that later getProperty calls on those
	 * names succeed.
	 */
	void preload (  )
	{

		// Grab the property manager
		thePropertyManager = SystemManager.getPropertyManager (  );

		// get the vendorConfig in order to do all our vendor specific code
		vendorConfig = ConfigFactory.createVendorConfig (  );

		// Gives the vendor helper a link back to this object before any of its default-property or
		// config methods are called from createAllProperties.
		vendorConfig.setParent ( this );

		// vpnConfig stays null on devices without VPN support. Every use of it in this class is
		// guarded by this same capability check, so the check must stay in step with any new use.
		if ( DeviceNetworkCapabilities.supportVpn (  ) )
		{
			vpnConfig = new VpnConfig (  );

		}

		// Create all the properties
		createAllProperties (  );
	}

	/**
	 * Wires this object into the system services. It subscribes to upgrade status, looks up the
	 * TFTP, notifier and security interfaces, and creates queue proxies so TFTP replies, property
	 * changes and timer expiries arrive as messages on theMessageQueue. It then fixes
	 * configFilename from the hostname and derives the time-zone data paths. shutdown undoes the
	 * subscriptions and proxies.
	 */
	void load (  )
	{
		// Start by subscribing to the upgrade service
		upgrade = ( IUpgradeService ) SystemManager.getService (
			 ( Config.class$cip$sys$IUpgradeService == null ? ( Config.class$cip$sys$IUpgradeService = Config.class$ (
			 "cip.sys.IUpgradeService" ) ) : Config.class$cip$sys$IUpgradeService ) ).getInterface (
			 ( Config.class$cip$sys$IUpgradeService == null ? ( Config.class$cip$sys$IUpgradeService = Config.class$ (
			 "cip.sys.IUpgradeService" ) ) : Config.class$cip$sys$IUpgradeService ) );

		// Subscribing is what makes statusChanged receive upgrade progress for requests made in
		// processLoadId; shutdown unsubscribes the same object.
		upgrade.subscribe (
			this );

		// subscribe to tftp interface
		tftpService = SystemManager.getService (
			 ( Config.class$cip$tftp$ITftp == null ? ( Config.class$cip$tftp$ITftp = Config.class$ (
			 "cip.tftp.ITftp" ) ) : Config.class$cip$tftp$ITftp ) );

		// Kept in a field so requests need no lookup. requestConfigFile(String) fetches the
		// service and interface again when this field is null at request time.
		tftpInterface = ( ITftp ) tftpService.getInterface (
			 ( Config.class$cip$tftp$ITftp == null ? ( Config.class$cip$tftp$ITftp = Config.class$ (
			 "cip.tftp.ITftp" ) ) : Config.class$cip$tftp$ITftp ) );

		// get service interface for notifier
		notifier = ( INotifier ) SystemManager.getService (
			 ( Config.class$cip$app$INotifier == null ? ( Config.class$cip$app$INotifier = Config.class$ (
			 "cip.app.INotifier" ) ) : Config.class$cip$app$INotifier ) ).getInterface (
			 ( Config.class$cip$app$INotifier == null ? ( Config.class$cip$app$INotifier = Config.class$ (
			 "cip.app.INotifier" ) ) : Config.class$cip$app$INotifier ) );

		// configInterface is the reply target passed with every TFTP request. Download results are
		// therefore delivered through theMessageQueue to this object's tftpRequest method.
		// shutdown removes this proxy.
		configInterface = ( ITftpListener.Proxy ) theMessageQueue.createProxy (
			new cip.tftp.ITftpListener.Dispatcher (
			this ),
			cip.tftp.ITftpListener.FAMILY );

		// A second proxy on the same queue carries property callbacks. The listener registrations
		// below use it, and shutdown removes them before removing the proxy.
		propertyListener = theMessageQueue.createProxy (
			new cip.props.IPropertyListener.Dispatcher (
			this ),
			cip.props.IPropertyListener.FAMILY );

		// mark the file name that will be used to look for the config
		// file
		try
		{
			// The device config file name is the hostname plus .cnf.xml, e.g. hostname phone1
			// gives phone1.cnf.xml. If the hostname property cannot be read, XMLDefault.cnf.xml is
			// used instead, so the first download asks for the default file directly.
			String hostname =
				 ( ( StringProperty ) thePropertyManager.getProperty ( "device.settings.network.hostname" ) ).getValue (  );

			notice ( "load() => hostname:" + hostname );

			configFilename = hostname + ".cnf.xml";
		}
		catch ( PropertyException e1 )
		{
			notice ( "Get hostname failed: " + e1.toString (  ) );
			configFilename = Config.DEFAULT_FILE;
		}

		// Listen to the tftp addresses and the hostname
		thePropertyManager.addListener (
			( cip.props.IPropertyListener ) propertyListener,
			"device.settings.network.tftpaddress1" );

		// Three listeners share propertyListener: both TFTP addresses and the hostname. shutdown
		// removes the same three registrations by name, so any name added here must also be
		// removed there.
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

		// Both timers share this proxy. timerFired tells them apart by comparing the fired timer
		// with the two fields, so the fields must keep referring to the same Timer objects.
		timerProxy = ( ITimerListener.Proxy ) theMessageQueue.createProxy (
			new cip.sys.ITimerListener.Dispatcher (
			this ),
			cip.sys.ITimerListener.FAMILY );

		// confRetryTimer is armed by startAutoregCfgRetryTimer after the default config disables
		// auto-registration, and its expiry requests a fast DHCP cycle. Both timers are cancelled
		// in shutdown.
		confRetryTimer = new Timer (
			timerProxy,
			"confRetryTimer" );

		// logoutTimer is armed by emccLogoutAndReset after the logout URI runs. Its expiry
		// requests a cold-boot DHCP cycle.
		logoutTimer = new Timer (
			timerProxy,
			"logoutTimer" );

		// homeDir keeps java.home only on device type 659. Every other type uses defaultHomeDir,
		// so the zi directory there is /usr/local/lib/zi with a '/' separator.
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

		// tz.version inside the zi directory records the installed Olson data version.
		// processTimeZone compares it with the version in the config file, and updateTimeZone
		// rewrites it after a successful extraction.
		tzVersionPath = ( ziDirPath + FileSystem.getDirectorySeparator (  ) + "tz.version" );

	}

	/**
	 * Arms confRetryTimer with a random delay chosen afresh on each call. When it fires,
	 * timerFired asks the reset service for a fast DHCP cycle.
	 */
	private void startAutoregCfgRetryTimer (  )
	{
		long retftpIntervalMS = 0;

		// nextInt excludes its bound, so the delay is uniform in 0..299999 ms. For example, a draw
		// of 123456 arms the timer for about two minutes.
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
		 * Undoes load and must only run after it, since it dereferences the timers, proxies and
		 * upgrade service that load creates. Timers are cancelled before their proxy is removed,
		 * and listeners are removed before the property proxy, mirroring the order of setup.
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

		// The factory builds the object from the parsed default file, then the subclass fills in
		// its protocol fields. processConfigNoError uses the result on the default-config path for
		// the load id, the call agents and the protocol defaults.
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
		// Used only for tracing. Each property is appended through string concatenation, so the
		// text shows whatever that property's toString prints rather than a bare value.
		StringBuffer msg = new StringBuffer (  );

		BooleanProperty emccMode;

		boolean curState;

		BooleanProperty emccUpdateCfg;

		StringProperty tempTFTPV4, tempTFTPV6;

		StringProperty tempTFTP1V4, tempTFTP1V6;

		StringProperty vLogoutURI;

		emccMode = ( BooleanProperty ) Property.getProperty ( "device.settings.config.emccmode" );

		// curState comes from the static temp TFTP fields of XmlConfigObject, not from the
		// emccmode property. The two can differ, for example after emccResetProperties empties the
		// fields, and this text shows both.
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

		// curState is true when any of the four temp TFTP addresses parsed into XmlConfigObject is
		// non-empty. That, and not the emccmode property, decides between the disabled and enabled
		// branches below.
		curState = getEMCCState (  );

		emccMode = ( BooleanProperty ) SystemManager.getPropertyManager (  ).getProperty (
			"device.settings.config.emccmode" );

		emccUpdateCfg = ( BooleanProperty ) SystemManager.getPropertyManager (  ).getProperty (
			"device.settings.config.emccupdatecfg" );
		debug ( "[commitEMCCProperties] curState:" + curState + ", XmlConfigObject.tempTFTP1V4:" +
			XmlConfigObject.tempTFTP1V4 + ", XmlConfigObject.tempTFTP1V6:" + XmlConfigObject.tempTFTP1V6 +
			", XmlConfigObject.tempTFTP2V4:" + XmlConfigObject.tempTFTP2V4 + ", XmlConfigObject.tempTFTP2V6:" +
			XmlConfigObject.tempTFTP2V6 + ", XmlConfigObject.vLogoutURI:" + XmlConfigObject.vLogoutURI );
		// Disabled branch: both EMCC flags are committed false and the protocol layer is told. A
		// logout URI present without any temp TFTP address is logged as an error and triggers
		// emccLogoutAndReset, which leaves EMCC and arms the logout timer.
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
			// In EMCC mode a full config clears emccupdatecfg and a partial one sets it.
			// processConfigObject and handleTftpResponse read emccupdatecfg to refresh the CTL
			// instead of registering, and emccTftpError uses it to log out when a later download
			// fails.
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

			if ( !XmlConfigObject.vLogoutURI.equals (
				 "" ) )
			{
				// The visiting manager's host and port are taken from the logout URI through Url
				// helpers, stored as vemip and vemport, and then passed to the protocol layer with
				// setProtocolEMCCserver.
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

		// The temp addresses and logout URI are committed in both branches, so the properties
		// always mirror the last parsed file. setEMCCProperties(1) then pushes them to the TFTP
		// client and security service using the emccmode value committed just above.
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

		isSetEmcc_mode = setEMCCProperties ( 1 );

		// emccMode and emccUpdateCfg were fetched before the commits, and the trace reads them
		// again here, so it shows the values after this method's changes.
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

		// The stored emccmode flag seeds both the boolean sent to the TFTP client and the integer
		// sent to the security service: true gives 1, false gives 0.
		emccModeString = emccMode.getValue (  );

		if ( emccModeString == true )
		{
			emccModeInt = 1;

		}
		else
		{
			emccModeInt = 0;

		}

		// Mode 0 forces both forms off whatever is stored, while 1 and 2 keep the stored value and
		// differ only in local_override. For example, with emccmode true, mode 2 sends true with
		// local_override true to the TFTP client and 1 to security. Any other mode logs an error
		// and returns 0 without contacting either service.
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

		// The security service's return code becomes this method's result. commitEMCCProperties
		// keeps it in a local, and emccLogoutAndReset and emccResetProperties ignore it.
		ret = security.setSecurityEMCCStatus ( emccModeInt );

		if ( TraceDefaults.checkLevel (
			Level.INFO ) )
		{
			// The INFO trace reports the stored emccmode value, not the value sent, and is skipped
			// entirely when the stored value is false.
			if ( emccMode.getValue (  ) )
			{
				TraceDefaults.traceInterface.info ( getClass (  ).getName (  ),
					"?",
					"set EMCC Mode(" + emccMode.getValue (  ) + ")to SecD & tftpClient!," + "Secd(ret = " + ret + ")" );
			}
		}
		return ( ret );

	}

	// Name of the config file needed
	protected static String configFilename = "";

	// set the location of the timeStampFile
	public static final String SYSTEM_PERSITENT_TIME_FILE_NAME = "last.date";

	/**
	 * Matches the five callmanager1..callmanager5 property groups that
	 * createConfigCallAgentProperties creates.
	 */
	public static final int MAX_CM_SERVERS = 5;

	/**
	 * setConfigTvsProperty reads entries 0, 1 and 2 of the sorted TVS list, the same three slots.
	 */
	public static final int MAX_TVS_SERVERS = 3;

	/**
	 * With CONFIG_TOKEN_RANGE this bounds the request token to 10000..99999, always five digits.
	 * Both requestConfigFile methods use the literal numbers, so a change here must be made there
	 * too.
	 */
	private static final int CONFIG_TOKEN_MIN = 10000;

	private static final int CONFIG_TOKEN_RANGE = 90000;


	/**
	 * Requested when the hostname cannot be read. handleTftpResponse also falls back to this name,
	 * written literally, when the device-specific file is missing.
	 */
	private static final String DEFAULT_FILE = "XMLDefault.cnf.xml";

	/**
	 * Signed form of the default file. handleTftpResponse compares request names with this literal
	 * text to stop the secure fallback from requesting the default file again.
	 */
	private static final String DEFAULT_FILE_SGN = "XMLDefault.cnf.xml.sgn";

	/** the property manager instance */
	protected PropertyManagerServices thePropertyManager;


	/**
	 * Queue proxy registered with the property manager for the TFTP address and hostname
	 * listeners. Created in load and removed in shutdown.
	 */
	protected InterfaceProxy propertyListener;

	/**
	 * Used by emccLogoutAndReset to show the EMCC-unavailable notification. It is null until load
	 * runs.
	 */
	protected INotifier notifier = null;


	/**
	 * Receives load requests from processLoadId and reports progress back through statusChanged.
	 * load subscribes this object and shutdown unsubscribes it.
	 */
	private IUpgradeService upgrade;

	/**
	 * Service handle kept so requestConfigFile(String) can fetch the interface again when
	 * tftpInterface is null.
	 */
	private Service tftpService;

	/**
	 * All config and time-zone updater requests go through this interface with configInterface as
	 * the reply target.
	 */
	private ITftp tftpInterface;

	/**
	 * Reply target for every TFTP request made here, created in load and removed in shutdown.
	 */
	private ITftpListener.Proxy configInterface;

	/**
	 * Queue that all proxies of this object are created on, so every callback to this object runs
	 * from messages on it.
	 */
	private MessageQueueManager theMessageQueue;

	/** Token of the outstanding config request.
	 * A response whose file name does not end with this token is ignored.
	 */
	private int currToken;

	// Security Service that provides hardware certificates
	private cip.sec.ISecurity security;

	// Capf property to use and update
	protected CapfProperty capfProp;

	// TvsProperty to use and update
	protected TvsProperty tvsProp;

	/** security mode property */
	protected SecurityModeProperty securityMode;

	// Property that keeps track of IPStacks State, needed
	// while doing registration.
	protected IpStacksStateProperty ipStacksStateProperty;

	/**
	 * Vendor-specific helper from ConfigFactory, created in preload. createDefaultProperties,
	 * setConfigProperties, processConfigNoError and deleteConfig delegate vendor properties to it.
	 */
	protected VendorConfigIF vendorConfig;

	//define vpn configuration class
	protected VpnConfig vpnConfig;

	final String EMPTY_STRING_VALUE = "";

	/**
	 * These four display names are the values srstOption may take in the config file.
	 * setConfigSrstProperties matches them literally and case-sensitively, mapping them to codes
	 * 0, 2, 1 and 3.
	 */
	private static final String SRST_DISABLE_NAME = "Disable";

	private static final String SRST_LEGACY_NAME = "Legacy Configuration";

	private static final String SRST_GATEWAY_NAME = "Use Default Gateway";

	private static final String SRST_USER_SPRECIFIC_NAME = "User Specific";

	/**
	 * Codes committed to device.settings.config.srstinfo.srstoption. -1 marks an unrecognised
	 * option name, which is then handled like Disable and Legacy: the addresses are cleared and
	 * ports reset.
	 */
	private static final byte SRST_UNAVAIL = -1;

	private static final byte SRST_DISABLE = 0;

	private static final byte SRST_DEFAULT_GATEWAY = 1;

	private static final byte SRST_LEGACY = 2;

	private static final byte SRST_USER_SPECIFIC = 3;

	/**
	 * Set in createConfigSrstProperties. setConfigSrstProperties writes the SRST address and
	 * certificate into it on every full config and commits it.
	 */
	private SrstCertificateProperty srstCertProp;

	/**
	 * The hold reversion priority and single button barge fields are declared here; the create and
	 * commit helpers below work through local variables and the property manager instead.
	 */
	protected HoldReversionPriorityProperty holdRevrPrioProp;

	protected SingleButtonBargeProperty singleButtonBargeProp;

	/**
	 * Created empty, or emptied when they already exist, in createAllProperties.
	 * handleUpdateReturn reads the load server values for its invalid-load-server trace.
	 */
	private StringProperty ipv4LoadServerProperty, ipv6LoadServerProperty;

	/**
	 * Created empty or emptied in createAllProperties. The IPv4 log server property name uses the
	 * device.setting prefix, not device.settings.
	 */
	private StringProperty ipv4LogServerProperty, ipv6LogServerProperty;

	/**
	 * Result codes returned by processConfigNoError and dispatched by processConfigObject and
	 * handleTftpResponse. Those methods compare against the literal numbers, so the names here and
	 * the numbers there must stay in step.
	 */
	public static final int CONFIG_FILE_NO_CHANGE = 0;

	/**
	 * 1: something that needs registration changed. handleTftpResponse re-registers unless an EMCC
	 * update is pending, in which case it refreshes the CTL instead.
	 */
	public static final int CONFIG_FILE_CHANGED = 1;

	/**
	 * 2: a small config file matched a local certificate hash, and the device file is requested
	 * again by name.
	 */
	public static final int CONFIG_FILE_RETFTP = 2;

	// cert check failed.
	public static final int CONFIG_FILE_CERT_MISMATCH = 3;

	/**
	 * 4: the default config disabled auto-registration. handleTftpResponse clears fully-registered
	 * and arms the random retry timer.
	 */
	public static final int CONFIG_FILE_RETFTP_LATER = 4;

	// return value for bad formated file
	public static final int CONFIG_FILE_BAD_FORMAT = 5;

	/**
	 * 6: the file was stored for a pending restart. Neither caller registers or re-requests it
	 * now.
	 */
	public static final int CONFIG_FILE_DELAY_APPLYING_CHANGES = 6;

	/**
	 * -1: a load update is needed. The callers only trace it and do not register.
	 */
	public static final int CONFIG_NEED_LOAD_UPDATE = -1;

	/**
	 * updateFile extracts only the first jar entry that ends with this suffix.
	 */
	private static final String ZIP_SUFFIX = ".zip";

	private static final int MAX_TZ_TFTPS = 2;

	/**
	 * Time zone data file kept in the zi directory
	 */
	public static String J9TimeZoneFile = "j9-tzdata.jar";

	/**
	 * Same name that processTimeZone assigns to tzUpdater, as a literal, when ignoreTzData is set.
	 */
	private static final String HURON_TZ_UPDATER_FILE = "tzupdater.jar";

	/**
	 * Public and mutable. load reads it once to build the zi path on every device type except 659,
	 * so a change after load has no effect.
	 */
	public static String defaultHomeDir = "/usr/local";

	/**
	 * timeZone is chosen by processTimeZone and applied in setConfigProperties and setTimeZone. It
	 * is null until the first full config has been processed.
	 */
	private String tzVersionPath = null, timeZone = null;

	/**
	 * Built in load as the java home or defaultHomeDir plus lib and zi, then used as the
	 * extraction target in updateTimeZone.
	 */
	private String ziDirPath = null;

	/**
	 * Olson version from the last parsed config. It is written to tz.version only after a
	 * successful extraction.
	 */
	private String tzOlsonVersion = null;

	/**
	 * Name of the updater file to request. tftpRequest compares each reply's request name with it
	 * to separate updater replies from config replies, so it must be set before
	 * requestTzUpdaterFile is called.
	 */
	private String tzUpdater = null;

	/**
	 * Counts updater replies. processTimeZone resets it to 0 only on the versioned path, and
	 * reTftpTzUpdater stops retrying once it reaches TZ_TFTP_TIMES_LIMIT.
	 */
	private int tzTftps = 0;

	private static final int RETFTP_LATER_MIN = 0;

	/**
	 * Exclusive upper bound, in milliseconds, of the random auto-registration retry delay.
	 */
	private static final int RETFTP_LATER_RANGE = 300000;

	/** Set when a config file response has been handled and registration may be needed */
	protected boolean registrationNeeded = true;

	// Name of the file that contains the persitent SSH timer info
	static final String sshFileName = "sshUserInfo.txt";

	/**
	 * Created in load on theMessageQueue and removed in shutdown after both timers are cancelled.
	 */
	protected cip.sys.ITimerListener.Proxy timerProxy;

	private cip.sys.Timer confRetryTimer;

	private cip.sys.Timer logoutTimer;

	/**
	 * Set once onConfigUpdateFailed has retried through updateCtl in EMCC mode, so a second
	 * failure does not retry again. This class never clears it.
	 */
	private boolean localSetEMCCMode = false;

	/** Set True when the current file download operation changed the
	security mode.  Reset on each new download response */
	private boolean SecureModeChanged = false;

	/**
	 * Set by commitIPAddressingModeProperty when the addressing mode moves between 0 and 1 while
	 * DHCP is in use. traceDnsv4Error and traceDnsv6Error return false while it is set.
	 */
	protected boolean delayRegister = false;

	// indicate if config file is being updated
	protected boolean updatingConfigFile = false;

	/**
	 * Static flag. Every call of requestConfigFile(String) clears it after logging it, so it stays
	 * true only until the next download of that kind.
	 */
	public static boolean isApplyingConfigFromFlash = false;

	private static final boolean FORCE_DEBUG = false;

	/** Set when the DF bit changed on restart.
	 */
	private boolean isDfBitChangedFromRestart = false;

	/**
	 * Lazily filled caches of Class objects looked up by name through class$. Each is assigned on
	 * first use and reused afterwards, so a lookup failure surfaces the first time the owning path
	 * runs.
	 */
	static Class class$cip$cfg$Config;

	static Class class$cip$sys$IUpgradeService;

	static Class class$cip$tftp$ITftp;

	static Class class$cip$app$INotifier;

	static Class class$cip$sec$ISecurity;

	static Class class$cip$sys$IReset;

	static Class class$cip$cfg$IConfig;

	static Class class$cip$cfg$XmlConfigParmObject;

	static Class class$cip$cfg$XmlDefaultConfigParmObject;

	/** Identifiers of the multi-level configuration values. */
  private static final class MultiLevelConfig {
    /**
     * Each constant is a setting id understood by getMultiLevelInt or getMultiLevelStr.
     * DoVendorConfig passes the numbers literally rather than these names, so renumbering one here
     * means changing the switch cases and the DoVendorConfig calls as well.
     */
    public static final int        RTCP                          = 1;
    public static final int        SETTINGACESS                  = 2;
    public static final int        VIDEOCAP                      = 3;
    public static final int        WEBACESS                      = 4;
    public static final int        PEERFIRMWARESHARE             = 5;
    public static final int        LOADSERVER                    = 6;
    public static final int        LOADSERVERIPV6                = 7;
    public static final int        CDPPCPORT                     = 8;
    public static final int        CDPSWPORT                     = 9;
    public static final int        LLDPPCPORT                    = 10;
    public static final int        LLDPSWPORT                    = 11;
    public static final int        DAYSDISPLAYNOTACTIVE          = 12;
    public static final int        DISPLAYONTIME                 = 13;
    public static final int        DISPLAYONDURATION             = 14;
    public static final int        DISPLAYONIDLE                 = 15;
    public static final int        AUTH8021X                     = 16;
    public static final int        WEBPROTOCOL                   = 17;
    public static final int        ENABLEMUTEFEATURE             = 18;
    public static final int        PORTAUTOLINKSYNC              = 19;
    public static final int        SWREMOTECONFIG                = 20;
    public static final int        PCREMOTECONFIG                = 21;
    public static final int        EIGHTY_BIT_SRTCP              = 22;
    public static final int        SSHACCESS                     = 23;
    public static final int        FIPSMODE                      = 24;
    public static final int        EWENABLEDAYS                  = 25;
    public static final int        EWPOWERONTIME                 = 26;
    public static final int        EWPOWEROFFTIME                = 27;
    public static final int        EWPOWEROFFIDLETIME            = 28;
    public static final int        EWDOMAIN                      = 29;
    public static final int        EWSECRET                      = 30;
    public static final int        EWALERTENABLE                 = 31;
    public static final int        EWALLOWOVERRIDE               = 32;
    public static final int        INCOMINGCALLTOASTTIMER        = 33;
    public static final int        TLSRESUMPTIONTIMER            = 34;
    public static final int        USB1                          = 35;
    public static final int        USB2                          = 36;
    public static final int        BT                            = 37;
    public static final int        JOINANDDIRECTTRANSFER         = 38;
    public static final int        LOGCALLFROMSHAREDLINE         = 39;
    public static final int        HOLDRESUMEKEY                 = 40;
    public static final int        RINGLOCALE                    = 41;
    public static final int        ALLCALLSONPRIM                = 42;
    public static final int        REVERTTOALLCALLS              = 43;
    public static final int        WIFI                          = 44;
    public static final int        HOTSPOT                       = 45;
    public static final int        DEFAULT_WALLPAPER_FILE        = 46;
    public static final int        PRIVIDEDIALTONEFROMRELEASEKEY = 47;
    public static final int        BTPBAP                        = 48;
    public static final int        BTHFU                         = 49;
    public static final int        ACTIONABLE_INCOMING_CALL_ALERT = 50;
    public static final int        SHOW_CALLHISTORY_FOR_SELECTEDLINE = 51;
    public static final int        SIMPLIFIED_NEW_CALL           = 52;
    public static final int        KEM_ONE_COLUMN_ENABLE         = 53;
    public static final int        LOWEST_ALERTING_LINE_STATE_PRIORITY = 54;

    public static final int        LOG_PROFILE                   = 55;
    public static final int        LOG_SERVER                    = 56;
    public static final int        REMOTE_LOG                    = 57;

    public static final int NEW_CALL_ROLL_OVER = 58;

    public static final int IPV6_LOG_SERVER = 70;

    public static final int DF_BIT = 71;
    public static final int DISPLAY_ON_WHEN_INCOMING_CALL = 72;
    public static final int POWERNEG                = 73;
    public static final int CONSOLE_ACCESS = 74;

    public static final int DETECT_CM_CONNECTION_FAILURE = 75;

    public static final int HANDSET_WIDEBAND_ENABLE = 76;

    public static final int EDGE_PWD_PERSISTENT  = 77;

    public static final int PRT_URL = 78;

    public static final int QED_CONTROLLED_ADMIN_PASSWORD = 79;

    public static final int WEBADMIN = 80;

    public static final int START_VIDEO_PORT = 81;

    public static final int STOP_VIDEO_PORT = 82;

    /**
     * Declared as byte, unlike the others, but widened to int when compared in the switch. 83 and
     * 84 fit either type.
     */
    public static final byte EnableEEEPcPort = 83;

    public static final byte EnableEEESwPort = 84;

    public static final int LINE_MODE = 85;

    public static final int WLAN_AUTH_ATTEMPTS = 86;
    public static final int WLAN_AUTH_PROMPT_MODE = 87;
    public static final int WLAN_SCEP_SERVER = 88;
    public static final int WLAN_SCEP_CERTFINGERPRINT = 89;

    public static final int SYMPHONY_UI = 90;
    public static final int ADMIN_CONFIGURABLE_RINGER = 91;

    /**
     * Holds the three-level lookup used to read one integer setting from layered config objects.
     */
        // Resolves a setting from device, vendor and common config in that order; 0xFF means "not set".
        public static int getMultiLevelInt(int configType, XmlVendorConfigObject device, XmlVendorConfigObject vendor, XmlVendorConfigObject common)
        {
            // Each layer starts at the sentinel 0xFF (255), so an absent object or an id without a
            // case counts as not set. A getter that returns 255 is likewise treated as unset, so
            // 255 can never be configured as a real value.
            int ret = 0;
            int dev = 0xFF;
            int ven = 0xFF;
            int com = 0xFF;
            int defaultValue = 0;

            // Fallbacks when every layer is unset: 1 for settings access, web access, peer
            // firmware sharing, SSH, WiFi, CDP and LLDP ports, power negotiation, display on
            // incoming call, actionable alert and Symphony UI; 60 for the idle-off timeout; 5 for
            // the toast timer; -1 for TLS resumption. Ids 81, 82, 83, 84, 71, 75, 39, 38 and 40
            // never assign a default, so they fall back to 0.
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

                    // Video capability defaults to on only when the hardware reports native video
                    // support. An explicit layer value still wins over this default.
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
                    if(vendor!=null)
                    {
                        ven = vendor.getPCRemoteConfig();
                        // On hardware without gigabit Ethernet a vendor or common value of 1000 is
                        // lowered to 100. A device-level value is passed through unchanged, and
                        // any other vendor or common value is kept.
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
                    // The idle-off timeout falls back to 60 only when no layer sets it. A layer
                    // value of 0 is returned as 0, not replaced by 60.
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
                    // -1 is the fallback for the TLS resumption timer. Unlike the 0xFF sentinel it
                    // is a real return value, and DoVendorConfig passes it on as an int without a
                    // byte cast.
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
                    // Bluetooth, USB and the Bluetooth profile settings read no layer at all on
                    // hardware without that capability. All three values stay 0xFF and the default
                    // stays 0, so they resolve to 0 there instead of 1.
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
                    // Example: device absent, vendor 8 and common 10 for the toast timer gives 8;
                    // all three layers absent gives 5.
                    defaultValue = 5 ;
                    break;
                default:
                    dev = 0xFF;
                    ven = 0xFF;
                    com = 0xFF;
                    defaultValue = 0x00;
                    break;
            }
            // Precedence is device, then vendor, then common, then the default. Trace: dev=255,
            // ven=0, com=1 returns 0, because vendor is checked before common and 0 is a real
            // value.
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


		/**
		 * Get a string config value from up to three prioritized {@link XmlVendorConfigObject}s.
		 * The unit object wins over the base object, which wins over the common object.
		 * If none of them received the value, the option's default is returned.
		 */
		public static String getMultiLevelStr(int opt, XmlVendorConfigObject unitXmlConfObj, XmlVendorConfigObject baseXmlConfObj, XmlVendorConfigObject commonXmlConfObj) {
			String val = ""; 
			// NOT_RCVD marks a layer that was absent or not consulted. Unlike the integer version
			// there is no sentinel from the getters, so an empty string returned by a higher layer
			// counts as set and overrides the lower layers and the default.
			String uVal = "NOT_RCVD";
			String bVal = "NOT_RCVD";
			String cVal = "NOT_RCVD";
			String dft = "";

			switch(opt) {
				case 6: // load server
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getLoadServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getLoadServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getLoadServer();
					break;

				case 7: // IPv6 load server
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getIPv6LoadServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getIPv6LoadServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getIPv6LoadServer();
					break;

				case 56: // log server
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getLogServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getLogServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getLogServer();
					break;

				case 70: // IPv6 log server
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getIPv6LogServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getIPv6LogServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getIPv6LogServer();
					break;

				case 55: // log profile
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getLogProfile();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getLogProfile();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getLogProfile();
					break;

				case 46: // wallpaper file
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDefaultWallpaperFile();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDefaultWallpaperFile();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDefaultWallpaperFile();
					break;

				case 12: // days the display is not active
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDaysDisplayNotActive();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDaysDisplayNotActive();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDaysDisplayNotActive();
					// Defaults apply only when every layer is absent. For example, with no layer
					// present the days-not-active string becomes "1,7"; any present layer supplies
					// its own value instead.
					dft = "1,7";
					break;

				case 13: // display on time
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDisplayOnTime();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDisplayOnTime();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDisplayOnTime();
					dft = "07:30";
					break;

				case 14: // display on duration
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDisplayOnDuration();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDisplayOnDuration();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDisplayOnDuration();
					dft = "10:30";
					break;

				case 15: // display idle timeout
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getDisplayIdleTimeout();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getDisplayIdleTimeout();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getDisplayIdleTimeout();
					dft = "01:00";
					break;
	
				case 18: // mute
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEnableMuteFeature();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEnableMuteFeature();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEnableMuteFeature();
					// The mute feature default is the string "false". DoVendorConfig passes this
					// string on unchanged.
					dft = "false";
					break;

				case 29: // EW domain
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWDomain();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWDomain();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWDomain();
					break;

				case 30: // EW secret
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWSecret();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWSecret();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWSecret();
					break;

				case 32: // EW allow overrides
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWAllowOverrides();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWAllowOverrides();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWAllowOverrides();
					break;

				case 25: // EW enable PSP
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWEnablePSP();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWEnablePSP();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWEnablePSP();
					break;

				case 26: // EW phone on time
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWPhoneOnTime();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWPhoneOnTime();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWPhoneOnTime();
					// Defaults of 00:00 for the on time and 24:00 for the off time apply only if
					// all three layers are absent.
					dft = "00:00";
					break;

				case 27: // EW phone off time
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWPhoneOffTime();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWPhoneOffTime();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWPhoneOffTime();
					dft = "24:00";
					break;

				case 31: // EW enable audible alert
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getEWEnableAudibleAlert();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getEWEnableAudibleAlert();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getEWEnableAudibleAlert();
					break;

				case 78: // PRT URL
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getPRTURL();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getPRTURL();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getPRTURL();
					break;

				case 79: // QED controlled admin password
					if(TraceDefaults.checkLevel(Level.DEBUG)) { TraceDefaults.traceInterface.debug("Config", "?", "case QED_CONTROLLED_ADMIN_PASSWORD"); }
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getQedControlledAdminPassword();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getQedControlledAdminPassword();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getQedControlledAdminPassword();
					break;

				case 88: // WLAN SCEP server
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getWlanScepServer();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getWlanScepServer();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getWlanScepServer();
					break;

				case 89: // WLAN SCEP certificate fingerprint
					if (unitXmlConfObj != null)
						uVal = unitXmlConfObj.getWlanScepCertFingerprint();
					if (baseXmlConfObj != null)
						bVal = baseXmlConfObj.getWlanScepCertFingerprint();
					if (commonXmlConfObj != null)
						cVal = commonXmlConfObj.getWlanScepCertFingerprint();
					break;

				default:
					uVal = "NOT_RCVD";
					bVal = "NOT_RCVD";
					cVal = "NOT_RCVD";
			}

			if (uVal == "NOT_RCVD" && bVal == "NOT_RCVD" && cVal == "NOT_RCVD") {
				val = dft;
			} else if (!uVal.equals("NOT_RCVD")) {
				val = uVal;
			} else if (!bVal.equals("NOT_RCVD")) {
				val = bVal;
			} else if (!cVal.equals("NOT_RCVD")) {
				val = cVal;
			}
			return val;
		}
  }// End class MultiLevelConfig

	/**
	 * Builds the vendor section of a parsed device config. Device-only values come straight from
	 * the device vendor object, with fixed fallbacks when it is absent. Layered values are
	 * resolved by MultiLevelConfig with precedence device section, then common, then enterprise.
	 * The argument order must match XmlConfigObject.setVendorConfig exactly, since nothing but
	 * position tells the many bytes, ints and strings apart.
	 */
	protected XmlConfigObject DoVendorConfig(XmlConfigObject commonConfigObj,
			XmlConfigParmObject configParmObj) {
		// When the device section is null every non-layered argument falls back to the literal
		// after the colon, e.g. 1 for forward delay, 100 and 50 for the recording tone volumes, 78
		// for the display refresh rate and 5 for the more-key reversion timer.
		XmlVendorConfigObject vendorConfigObj = configParmObj
				.getVendorConfig();

		if (vendorConfigObj == null
				&& TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"No Vendor info configured");
		}

		// The common and enterprise sections form the second and third layers of every
		// MultiLevelConfig call, so a setting missing from the device section can still come from
		// them. A missing section is only traced.
		XmlVendorConfigObject commonVendorConfigObj = configParmObj
				.getCommonConfig();

		XmlVendorConfigObject enterpriseVendorConfigObj = configParmObj
				.getEnterpriseConfig();

		if (commonVendorConfigObj == null
				&& TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"No Common info configured");
		}

		if (enterpriseVendorConfigObj == null
				&& TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"No Enterprise info configured");
		}

		boolean deviceTypeIpPhone = true;

		if (configParmObj.getDeviceProt().compareToIgnoreCase("SIP") == 0) {
			deviceTypeIpPhone = false;
		}

		// The numeric arguments are MultiLevelConfig setting ids.
		commonConfigObj
				.setVendorConfig(
						((vendorConfigObj != null) ? vendorConfigObj
								.getDisSpeaker() : ""),
						((vendorConfigObj != null) ? vendorConfigObj
								.getEnGroupListen() : ""),
						((vendorConfigObj != null) ? vendorConfigObj
								.getDisSpeakerAndHeadset() : ""),
						MultiLevelConfig.getMultiLevelStr(18,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) ((vendorConfigObj != null) ? vendorConfigObj
								.getFwdDelay() : 1),
						(byte) ((vendorConfigObj != null) ? vendorConfigObj
								.getPcPort() : 0),
						(byte) ((vendorConfigObj != null) ? vendorConfigObj
								.getAutoSelectLineEnable() : 0),
						(byte) MultiLevelConfig.getMultiLevelInt(2,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(24,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(vendorConfigObj != null) ? vendorConfigObj
								.getDeviceType() : 0,
						((vendorConfigObj != null) ? vendorConfigObj
								.getLdapServer() : ""),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getGarp() : 0),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getVoiceVlanAccess() : 0),
						(byte) MultiLevelConfig.getMultiLevelInt(3,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(25,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(26,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(27,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelInt(28,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(29,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(30,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(31,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(32,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(42,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(43,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(14,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(13,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(15,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(12,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(4,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(17,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(80,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? vendorConfigObj
								.getSupressCallInfo() : "false"),
						((vendorConfigObj != null) ? ((byte) vendorConfigObj
								.getSpanToPcPort()) : 1),
						((vendorConfigObj != null) ? ((byte) vendorConfigObj
								.getLoggingDisplay()) : 1),
						MultiLevelConfig.getMultiLevelStr(6,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getRecordingTone() : (byte) 0),
						((vendorConfigObj != null) ? vendorConfigObj
								.getRecordingToneLocalVolume() : 100),
						((vendorConfigObj != null) ? vendorConfigObj
								.getRecordingToneRemoteVolume() : 50),
						((vendorConfigObj != null) ? vendorConfigObj
								.getRecordingToneDuration() : 0),
						(byte) MultiLevelConfig.getMultiLevelInt(1,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(22,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? vendorConfigObj
								.getMoreKeyReversionTimer() : 5),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getAutoCallSelect() : (byte) 1),
						(byte) MultiLevelConfig.getMultiLevelInt(72,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getG722CodecSupport() : (byte) 0),
						(byte) MultiLevelConfig.getMultiLevelInt(5,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(56,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getHeadsetWidebandUiControl() : 0),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getHandsetWidebandUiControl() : 0),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getHeadsetWidebandEnable() : 1),
						(byte) MultiLevelConfig.getMultiLevelInt(76,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(8,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(9,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(10,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(11,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getPowerPriority() : (byte) 0),
						((vendorConfigObj != null) ? vendorConfigObj
								.getAssetId() : ""),
						(byte) MultiLevelConfig.getMultiLevelInt(19,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(20,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(21,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(int) ((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getEHookEnable() : 0),
						(int) ((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getDisplayRefreshRate() : 78),
						MultiLevelConfig.getMultiLevelStr(7,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(70,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(75,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? (vendorConfigObj
								.getMinimumRingVolume()) : 0),
						((vendorConfigObj != null) ? vendorConfigObj
								.getSideToneLevel() : 0),
						((vendorConfigObj != null) ? vendorConfigObj
								.getUseEnblocDialing() : 1),
						(byte) MultiLevelConfig.getMultiLevelInt(16,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? vendorConfigObj
								.getLineKeyBarge() : 0),
						MultiLevelConfig.getMultiLevelInt(41,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(46,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? (byte) vendorConfigObj
								.getHandsetHeadsetMonitor() : (byte) 1),
						(byte) MultiLevelConfig.getMultiLevelInt(23,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelInt(33,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? (vendorConfigObj
								.getCallPickupToastTimer()) : 5),
						MultiLevelConfig.getMultiLevelInt(34,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(38,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelInt(39,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(40,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(35,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(36,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(37,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(48,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(49,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(44,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(88,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(89,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(45,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? vendorConfigObj
								.getwirelessMicRegion() : 0),
						(byte) MultiLevelConfig.getMultiLevelInt(47,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? vendorConfigObj
								.getDefaultLineFilterStr() : ""),
						(byte) MultiLevelConfig.getMultiLevelInt(50,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(51,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(52,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(53,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(54,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(55,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(57,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(71,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(73,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(74,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(58,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(77,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelInt(81,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelInt(82,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(83,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(84,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(78,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelStr(79,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(85,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelInt(91,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						(byte) MultiLevelConfig.getMultiLevelInt(90,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						MultiLevelConfig.getMultiLevelInt(86,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj),
						((vendorConfigObj != null) ? vendorConfigObj
										.getRecentsSoftkey() : 1),
						(byte) MultiLevelConfig.getMultiLevelInt(87,
								vendorConfigObj, commonVendorConfigObj,
								enterpriseVendorConfigObj));

		// The same object passed in is returned, now carrying the vendor section.
		// processConfigNoError ignores the return value and keeps using its own reference.
		return commonConfigObj;
	}

    
    /**
     * Copies the parsed parameter object into an XmlConfigObject field by field, substituting
     * empty strings, zeros or fixed defaults wherever an optional section is missing: common
     * profile, locales, add-on modules, CAPF, device pool or time-zone data. The subclass then
     * adds protocol data. It returns null only when the factory fails, which processConfigNoError
     * turns into a bad-format result.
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
        // When ignoreTzData is set the tz section is dropped even if present, so setTzDataInfo
        // below receives empty version and updater names together with the flag.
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
        // Defaults without a common profile: empty password and background, background image
        // allowed, and call-log BLF value 2. setConfigProperties later enables
        // device.config.blfenabled only when blfValue is 3.
        xmlConfigObject.setCommonProfile( commonProfileObject != null ? commonProfileObject.getPhonePasswd() : "",
                                          commonProfileObject != null ? commonProfileObject.getDefBackground() : "",
                                          commonProfileObject != null ? commonProfileObject.getBackGroundImage() : true,
                                          commonProfileObject != null ? (byte) commonProfileObject.getCallLogBlfEn() : (byte) 2);
        
        // Whether the file is full or small is recorded here; processConfigNoError branches on
        // fullConfig to choose between the certificate-hash check and full processing.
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
                            
        // The EMCC temp TFTP addresses and logout URI go to the config object here.
        // commitEMCCProperties, getEMCCState and emccLogoutAndReset later read XmlConfigObject's
        // static EMCC fields.
        xmlConfigObject.setEMCC(configParmObject.getTempTFTP1V4(), configParmObject.getTempTFTP1V6(), configParmObject.getTempTFTP2V4(), configParmObject.getTempTFTP2V6(), configParmObject.getVLogoutURI());
        xmlConfigObject.setCapfAuthMode(configParmObject.getCapfAuthmode());
                                                           
        xmlConfigObject.setIdleTimer(configParmObject.getIdleTimeout());
        xmlConfigObject.setLoadId(configParmObject.getLoadInformation());  
        xmlConfigObject.setInActiveLoadId(configParmObject.getInActiveLoadInformation());  
        xmlConfigObject.setMissedCallLoggingOption(configParmObject.getMissedCallLoggingOption());  
        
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
            
            // Each add-on module is stored at its own index from the file, so gaps are possible.
            // setConfigProperties later walks indices 0 up to the device's KEM maximum and counts
            // only slots with a non-empty device type.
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
        // CAPF info is set to empty values first, so a file without a CAPF list, or with a list
        // lacking a CAPF entry, still leaves defined values in the object.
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
            // Fallback date template and zone when the device pool or its date-time section is
            // missing.
            xmlConfigObject.setDateTimeInfo("M/D/YA", 
                                            "Greenwich Standard Time",
                                            "GMT");
        } 
        
        xmlConfigObject.setRevertPriority( devicepool != null ? devicepool.getRevertPriority() : 0);
        
        // 120 is the connection-monitor default without a device pool, matching the property
        // default created in createDefaultProperties.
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
        
        // The VPN group is only copied on VPN-capable hardware; setConfigProperties later checks
        // vpnGroup for null under the same capability test.
        if(DeviceNetworkCapabilities.supportVpn())
        {
             xmlConfigObject.setVpnGroup(configParmObject.getVpnGroupObject());
        }
        
        return (xmlConfigObject);
    }

    
    /**
     * Parses a file from the device file system into a typed document object. It returns null when
     * the file is missing or malformed, and processConfigNoError turns null into a bad-format
     * result. The concrete class of the result decides which branch of processConfigNoError runs.
     */
    protected XmlDocument parseFile(String filename, boolean checkWellFormed)
    {
        XmlDocument theConfig = null;  
        XmlParser parser  = new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS);
        FileInputStream configStream = null;
        try {
            configStream = new FileInputStream(FileSystem.getActualPath(filename));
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
            closestream(configStream);
            TraceDefaults.traceInterface.error(this.getClass().getName(), 
                                               "?", "ERROR PARSING CONFIG file:" + filename);
        }
        // The parser caches are cleared and the stream closed on every path, including after a
        // parse error, where the stream is also closed once inside the catch.
        parser.clearCaches();
        closestream(configStream);
        return(theConfig);
    }

    
    /**
     * Closes the stream if one was opened. A close failure is traced only when CRIT tracing is
     * enabled, and is never thrown, so callers can call this safely on any path.
     */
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
     * Sets and persists a DSCP property, creating it when absent. It returns true in both
     * branches, whether or not the stored value actually changed.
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
	        // An existing property is committed with notification, so listeners learn the new
	        // value at once. A newly created one is only committed.
	        prop.commitPropertyAndNotify();
	        valueChange = true;
	    }
	    else
	    {
	        this.createDscpProperty(propertyName, value, true); 
	        valueChange = true;
	        prop = (DscpProperty)thePropertyManager.getProperty(propertyName);
	        prop.commit();
	    }        
	        return valueChange;
    }

    
    /**
     * Adds the property with the given value when absent. An existing one is overwritten only when
     * bCommit is set, and nothing is committed here, so callers that need persistence commit
     * afterwards.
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
    	
    	// Three cases: create with defaults when absent, reset to empty values when bCommit is
    	// set, or just fetch. In every case capfProp ends up referring to the registered property,
    	// which setConfigCapfProperties and the TFTP error paths use without a null check.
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
        
        // The IPv6 CAPF server string is only created when missing. An existing value is never
        // cleared by this method, even when bCommit is set.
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
    	// Same three-way pattern as the CAPF property. tvsProp must be set before
    	// setConfigTvsProperty runs, because it uses the field directly.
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

    
    /**
     * Same create-or-overwrite pattern as createDscpProperty: an existing property changes only
     * with bCommit set, and nothing is committed here.
     */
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
	        // Same pattern as createHoldReverPrioProperty for the single button barge setting.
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
     * Clamps values outside 0..2 to 0, e.g. 5 becomes 0, and commits only when the stored value
     * differs. A missing property is created with the clamped value and committed.
     */
    void commitHoldReverPrioProperty(String key, int value)
    {
	    HoldReversionPriorityProperty prop = null;
	    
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
     * Same clamping to 0..2 and commit-on-change behaviour as commitHoldReverPrioProperty, for
     * single button barge.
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
        // Same create-or-overwrite pattern; nothing is committed here.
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

    
    /**
     * Valid values are 0 and 1; anything else, e.g. 2 or -1, is stored as 0. Commits only on
     * change, or after creating a missing property.
     */
    void commitPersonalizationProperty(String key, int value)
    {
        PersonalizationProperty prop = null;
        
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
        // Same create-or-overwrite pattern. commitIPAddressingModeProperty uses it for both the
        // current and the last-mode property and commits afterwards.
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
		// persistValue on this status property is how every failure message in this class reaches
		// the device status list. Here it is used for the IPv6-only feature warnings.
		StatusProperty sp = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
	    sp.persistValue(string);
	}


	/**
	 * Commits the addressing mode, clamped to 0..2. It then decides whether registration must wait
	 * for DHCP, warns about features the new mode cannot support, and finally records the value as
	 * the last mode for revertIPAddressingModeProperty.
	 */
	void commitIPAddressingModeProperty(String key, int value)
    {
        IPAddressingModeProperty prop = null;
        // oldvalue starts as the requested value, so for a newly created property the mode-switch
        // tests below see no change and delayRegister is cleared.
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
            boolean usingDhcpForStaticConfig = true;
            
            IntegerProperty wlanProperty = null;
            // wlanProperty is only fetched on WLAN-capable hardware. A WLAN state value of 9
            // selects the wireless DHCP flags; otherwise the wired flags are read.
            if (DeviceNetworkCapabilities.supportsWlan())
            {
                wlanProperty = ((IntegerProperty) SystemManager
                                .getPropertyManager()
                                .getProperty("device.settings.wlan.state"));
            }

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
            
            // Example: switching from 0 to 1 with IPv6 DHCP enabled sets delayRegister. With IPv6
            // DHCP off the flag keeps its previous value, because this branch only ever sets it to
            // true.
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
        	// The IPv6-only warnings run only when the mode actually changed to 1. Each warning
        	// posts a status message and raises a not-supported alarm naming the feature.
        	if (Vpn.isVpnConfigured()) {
	            notice("[commitIPAddressingModeProperty] VPN is not supported in IPv6-only mode");
				this.setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN"));
				// Set alarm
				Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN")));
        	}

        	// The EMCC and peer firmware sharing checks look their flags up by name and are
        	// skipped when the property does not exist. The peer sharing name uses the
        	// device.setting prefix.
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

        // The trace reports the final clamped mode and the resulting delayRegister value.
        notice("[commitIPAddressingModeProperty] ip-mode: " +
               value + "(" +
               IPAddressingModeProperty.ipmodeToString(value, false) + ")" +
               ", delay-register: " + delayRegister);

        /*
         * Store/commit the last IP Addressing mode.
         */
        if (thePropertyManager.propertyExists("device.settings.config.lastipaddressingmode"))
        {
            // The last mode is stored and committed on every call, even when nothing changed, so
            // it always matches the committed current mode.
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


    /*
     * Restores the IP addressing mode to the last saved mode when the two differ.
     */
    void revertIPAddressingModeProperty () {
        // Called from onConfigUpdateFailed. When the two properties differ, the last mode is put
        // back through the full commit path, which also recomputes delayRegister and repeats any
        // IPv6-only warnings.
        if ( SystemManager.getPropertyManager().propertyExists("device.settings.config.lastipaddressingmode") )  {
            IPAddressingModeProperty ipAddressModProp =
            (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
            IPAddressingModeProperty ipAddressModPropLC =
            (IPAddressingModeProperty) Property.getProperty("device.settings.config.lastipaddressingmode");
            if ( ipAddressModProp.getValue() != ipAddressModPropLC.getValue() ) {
                commitIPAddressingModeProperty("device.settings.config.ipaddressingmode",
                ipAddressModPropLC.getValue() );
            }
        }
    }



    /**
     * If the property exists and sendEvent is set, overwrite it with the passed in value,
     * otherwise, if it does not exist, create and set to the value.
     */
    void createIPPreferenceModeProperty(String propertyName, int value, boolean sendEvent) {
        // Nothing is committed here. commitIPPreferenceModeProperty commits after calling it,
        // while createDefaultProperties leaves the value uncommitted.
        if ( thePropertyManager.propertyExists(propertyName) ) {
            if (sendEvent)
            {
                ((IPPreferenceModeProperty)
                        thePropertyManager.getProperty(propertyName)).setValue(value);
            }
        }
        else {
            IPPreferenceModeProperty ipPrefModeProp = new IPPreferenceModeProperty(value);
            thePropertyManager.addProperty( ipPrefModeProp,  propertyName, true);
        }
    }



    /**
     * Clamps to 0..1 and returns true when the stored value changed or the property was created.
     * setIPStackProperties treats a true result for the main preference as a reason to
     * re-register.
     */
    boolean commitIPPreferenceModeProperty(String propertyName, int value) {
        boolean valueChanged = false;
        if (value < 0 || value > 1) {
            value = 0;
        }

        if ( thePropertyManager.propertyExists(propertyName) ) {
            IPPreferenceModeProperty prop =
                (IPPreferenceModeProperty) thePropertyManager.getProperty(propertyName);
            if (prop.getValue() != value) {
                prop.setValue(value);
                prop.commit();
                valueChanged = true;
            }
        } else {
            createIPPreferenceModeProperty(propertyName, value, true);
            ((IPPreferenceModeProperty)
            thePropertyManager.getProperty(propertyName)).commit();
            valueChanged = true;
        }

        return valueChanged;
    }


    /**
     * Marks the phone services property as changed so that it is always committed.
     * @param vendorConfig the parsed configuration
     */
    private void alwaysCommitTheseProperties ( XmlConfigObject vendorConfig ) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
            "Config.alwaysCommitTheseProperties()");
        }

        // Marks the services property as changed without altering its value, so it is treated as
        // changed on the next commit.
        if ( SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices") )  {
            ((XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices")).setPropertyChanged();
        }
    }


    /**
     * Takes a key which is the name of a property and updates the
     * property with the given document.  Note that if this
     * property does not exist, it creates a new one.
     * @param key         the name of the property to update
     * @param xmlDoc      the new value of the property
     */
    private final void commitXmlProperty(String key, XmlDocument xmlDoc)  {
        // An existing property is overwritten and committed. A new one is added with the
        // persistent flag set, so it needs no separate commit.
        if (thePropertyManager.propertyExists(key)) {
            XmlProperty theProperty = (XmlProperty)thePropertyManager.getProperty(key);
            theProperty.setValue(xmlDoc);
            theProperty.commit();
        }
        else {
            // create a new property
            XmlProperty xmlProperty = new XmlProperty(xmlDoc);
            thePropertyManager.addProperty(xmlProperty,key,true);
        }
    }


    /**
     * Downloads the named file into a RAM temp file whose name ends with a random five-digit
     * token, e.g. phone1.cnf.xml.48213. handleTftpResponse drops any reply whose name does not end
     * with the current token, so only the latest request is honoured. The transfer type is 2 when
     * encrypted config is enabled, otherwise 1.
     */
    synchronized void requestConfigFile(String name) {
        // synchronized with the other request methods so the token and the request that carries it
        // are never interleaved with another request.
        currToken = (new Random()).nextInt(90000) + 10000;

        String tempFileName = FileSystem.RAM_FILESYSTEM + name + "." + currToken;

        BooleanProperty encrConfig =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
            "Requesting CONFIG file: " + tempFileName + " from TFTP Service(1), encrypt = "
            + encrConfig.getValue() + ",isApplyingConfigFromFlash:" + isApplyingConfigFromFlash);
        }

        // A request made here marks the configuration as no longer coming from flash.
        isApplyingConfigFromFlash = false;

        if(tftpInterface != null) {
            // Make a request here
            tftpInterface.tftpRequest(name, tempFileName,
                configInterface, false, (encrConfig.getValue() ? 2 : 1));
        }
        else {
            // Without an interface no request is sent. The interface is looked up again for the
            // next attempt, and updatingConfigFile is cleared here because no reply will arrive to
            // clear it in tftpRequest.
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "tftpInterface is null, config file is not downloaded");
            tftpService = SystemManager.getService(ITftp.class);
            if (tftpService != null) {
                tftpInterface = (ITftp)tftpService.getInterface(ITftp.class);
            }
            updatingConfigFile = false ;
        }
    }


    /**
     * Same token scheme, with the transfer type chosen by the caller. The file-not-found fallbacks
     * pass 1 when asking for the authenticated file and 0 for the default file in non-secure mode.
     * It does not touch isApplyingConfigFromFlash.
     */
    synchronized void requestConfigFile(String name, int type) {
        currToken = (new Random()).nextInt(90000) + 10000;

        String tempFileName = FileSystem.RAM_FILESYSTEM + name + "."
                + currToken;

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "Requesting CONFIG file from TFTP Service(2):" + name);
        }

        tftpInterface.tftpRequest(name, tempFileName, configInterface, false, type);
    }


    /**
     * The updater file keeps its own name in RAM with no token. tftpRequest recognises its reply
     * by comparing the requested name with tzUpdater, so the name must not change while the
     * request is outstanding.
     */
    synchronized void requestTzUpdaterFile() {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "Requesting tzupdater file from TFTP Service");
        }

        tftpInterface.tftpRequest(tzUpdater, FileSystem.RAM_FILESYSTEM + tzUpdater,
            configInterface, false, 1);
    }


    /**
     * Additions and removals of the watched properties need no action in this class.
     */
    public void propertyRemoved(Property property) {}


    public void propertyAdded(Property property) {}


    /**
     * Requests the config file, unless a request is already pending
     * (updatingConfigFile is true).
     */
    protected void updateConfig() {
        if (updatingConfigFile) {
            notice("[updateConfig] bypass the operation since there is already pending one");
            return;
        }

        // In Edge or Huron mode with a connection up, the configured ring tone files are fetched
        // alongside each config refresh.
        if ((EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) && EdgeUtilities.isEdgeOrHuronConnected()) {
            EdgeUtilities.downloadConfiguredRingToneFiles("updateConfig");
        }

        // The flag is set before the request, so a second updateConfig during the transfer is
        // bypassed. tftpRequest clears it when the reply arrives, or requestConfigFile clears it
        // when nothing could be sent.
        updatingConfigFile = true;

        requestConfigFile(configFilename);
    }


    /**
     * Whether the downloaded config file may be deleted once its
     * response has been handled; subclasses may override.
     *
     * @return boolean
     */
    protected boolean canDeleteConfigFile() {
        // Subclasses may return false to keep the downloaded temp file after tftpRequest has
        // handled it.
        return true;
    }


    /**
     * Single entry point for every TFTP reply delivered through configInterface. Updater replies
     * are handled and their RAM file always deleted. Any other reply counts as a config download:
     * updatingConfigFile is cleared before handling, so updateConfig is accepted again, and the
     * temp file is deleted afterwards unless canDeleteConfigFile says otherwise.
     */
    public void tftpRequest(String fileName, String tempFile, int result) {
        // tzupdater file or config file response handling
         if (fileName.equals(tzUpdater)) {
             handleTzupdaterTftpResponse(fileName, tempFile, result);
             FileUtil.deleteFile(tempFile);
         } else {
             updatingConfigFile = false;
             handleTftpResponse(fileName, tempFile, result);
             if (canDeleteConfigFile()) {
                 this.deleteConfigFile(tempFile);
             }
         }
    }


    /**
     * Maps an upgrade return code to a status message and trace, then always forwards the code to
     * onFirmwareUpgrade. Only code 31 returns false. Codes 22 and unlisted codes post nothing but
     * are still forwarded.
     */
    public boolean handleUpdateReturn(int rc, String msg){
        boolean upgradeResult = true;

        switch(rc) {
            case 26:
                {((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                        PhraseTags.getPhraseText(PhraseTags.FileNotFound) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " File Not Found " + msg);

                    }
                }
                break;

            case 20:
                {((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                        PhraseTags.getPhraseText(PhraseTags.LoadAuthFailed) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " Load Authentication failed" + msg);

                    }
                }
                break;

            case 30:
                {((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                        PhraseTags.getPhraseText(PhraseTags.TFTPTimeout) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " TFTP Timeout " + msg);

                    }
                }
                break;

            case 21:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(PhraseTags.NoFilesChanged) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " No Files Changed " + msg);

                    }
                }
                break;

            // Code 22 posts no message and no trace; it still reaches onFirmwareUpgrade below.
            case 22:
                break;

            case 27:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(PhraseTags.VersionError) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " Incorrect Load Name " + msg);

                    }
                }
                break;

            case 32:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(PhraseTags.TFTPError) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " TFTP Error " + msg);

                    }
                }
                break;

            case 25:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(PhraseTags.ProgrammingError) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " Programming Error " + msg);

                    }
                }
                break;

            case 33:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(PhraseTags.LoadRejectedHC) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " Load Rejected due to HW compatibility Failure " + msg);

                    }
                }
                break;

            case 31:
                {
                    // Code 31 returns false and flushes properties to storage before asking the
                    // reset service for a load-update reset, so values committed so far are
                    // written before the reset request.
                    upgradeResult = false;
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(this.getClass().getName(), "?","Need to issue a load Reset Request!!!!");
                    }
                    //Make sure all our properties get flushed out
                    //to the property files before going off and finishing
                    //processing.
                    thePropertyManager.flushProperties();
                    IReset resetIfc = (IReset)
                        SystemManager.getService(IReset.class).getInterface(IReset.class);

                    resetIfc.loadUpdateResetRequest();

                }
                break;

            case 100:
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                        PhraseTags.getPhraseText(PhraseTags.LOAD_SERVER_IS_INVALID) + " " + msg);

                if (TraceDefaults.checkLevel(Level.INFO)) {
                    // The trace reads both load server properties, which createAllProperties has
                    // already created or emptied.
                    TraceDefaults.traceInterface.info(
                        this.getClass().getName(), "?",
                        " Load Server(s) Invalid. IPv4 server=" + ipv4LoadServerProperty.getValue()
                    + " IPv6 server=" + ipv6LoadServerProperty.getValue());

                }
            }
            break;
            default:
        }

        onFirmwareUpgrade(rc, msg);

        return upgradeResult;
    }


    /**
     * Clears the security service's TFTP entries and re-adds the IPv4 load server when it
     * validates, then asks the upgrade service for the active and inactive loads. No upgrade
     * request is made when both version names are empty. It returns true in every path.
     */
    public boolean processLoadId(XmlConfigObject.VendorConfig device, String swVersion, String swVersionAlt) {

        String serverUrl = (device != null ? device.ipv4LoadServer : "");
        // Peer firmware sharing counts as enabled only for the value 1; without a device section
        // it is off and the load and log servers are empty.
        boolean peerSharingEnabled = (device != null ? (device.peerFirmwareSharing==1) : false);

        String logServer = device != null ? device.ipv4LogServer : "";

        security.removeTftpEntities();
        // Only a non-null result is added to the CTL as a TFTP entry, with an empty fingerprint.
        String validatedIPv4 = validateIPv4LoadServer(serverUrl);
        if (validatedIPv4 != null){
            byte[] encryptionFingerPrint = new byte[0];
            security.addTftpToCtl(validatedIPv4, null, null, encryptionFingerPrint, false);
        }

        if (swVersion.length() > 0 || swVersionAlt.length() > 0) {
            // Both names get a .loads suffix unless they already end with it, e.g. load1 becomes
            // load1.loads.
            final String defaultSuffix = ".loads";
            if (!swVersion.endsWith(defaultSuffix)) {
                swVersion = swVersion + defaultSuffix;
            }
            if (!swVersionAlt.endsWith(defaultSuffix)) {
                swVersionAlt = swVersionAlt + defaultSuffix;
            }
            String serverUrl6 = "";
            IPAddressingModeProperty ipAddrMode =  (IPAddressingModeProperty)
            Property.getProperty("device.settings.config.ipaddressingmode");

            // The IPv6 load server is sent only when the addressing mode allows IPv6 and the IPv6
            // stack is currently valid; otherwise an empty string is sent.
            if (ipAddrMode.ipV6ModeValid() && ((IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate")).isIPv6Valid()) {
                serverUrl6 = (device != null ? device.ipv6LoadServer : "");
            }

            upgrade.request(serverUrl, serverUrl6,
                    swVersion, swVersionAlt, peerSharingEnabled, logServer);
        }

        return true;
    }


    /* @return resolved ipaddress when the server input is a hostname
     */
    private String validateIPv4LoadServer (String server) {
        // Turns the load server into an IPv4 address. A value dottedIpToInt cannot parse (-1) is
        // resolved through DNS, a parsed value is used as given, and the empty string is returned
        // unchanged. A reserved resulting address gives null.
        String errorMsg = "validateIPv4LoadServer() - server= [";

        errorMsg += server + "]";

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
            errorMsg);
        }

        String ip;
        switch (NetUtil.dottedIpToInt(server)) {
            case -1:
                ip = NetUtil.getIPv4HostByName(server, true);
                break;
            // A value mapping to 0 returns at once only when it is the empty string; otherwise it
            // falls through to the default branch and is used as given.
            case 0:
                if (server.equals("")) {
                    return server;
                }
                // fall through
            default:
                ip = server;
                break;
        }
        if(NetUtil.isReservedAddress(ip)) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "IPv4 load server is a reserved address");
            }
            return null;
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "IPv4 load server is valid - "+ip);
            }
            return ip;
        }
    }


    /* @return resolved ipaddress when the server input is a hostname
     */
    private String validateIPv6LoadServer(String server) {
        // Resolves through the IPv6 lookup. An empty input returns the empty string, and a lookup
        // result of "::" is treated as no address and returns null.
        String errorMsg = "validateIPv6LoadServer() - server= [";

        errorMsg += server + "]";

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
            errorMsg);
        }

        if (server.equals("")) {
            return "";
        }

        String s = NetUtil.getIPv6HostByName(server, true);
        String ipv6Url = null;
        if(!s.equals("::")){
            ipv6Url = s;
        }

        return ipv6Url;
    }


    /**
     * Derives the file name that matches the current security state, used for status messages and
     * the fallback checks. When the CTL lookup returns 3, phone1.cnf.xml becomes
     * phone1.cnf.xml.enc.sgn with encrypted config on and no secure fallback in effect, otherwise
     * phone1.cnf.xml.sgn. Any other lookup result leaves the name unchanged.
     */
    private String getRequestedFileName(String pFile) {
        ISecurity security = (ISecurity)
        SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);

        int secMode = security.lookupCTL(1);
        BooleanProperty encrConfig =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");
        String fileName = pFile;
        if (secMode == 3)
        {
            // SecureModeChanged is read before handleTftpResponse clears it, so it reflects the
            // fallback chosen while handling the previous reply.
            if (encrConfig.getValue() && !SecureModeChanged)
            {
                fileName += ".enc.sgn";
            }
            else
            {
                fileName += ".sgn";
            }
        }

        return fileName;

    }


    /**
     * Names the result codes for traces. 6 and any other unlisted code print as the bare number.
     */
    private String processConfigResultCodeToString(int result) {
        switch(result) {
        case 5:
            return "CONFIG_FILE_BAD_FORMAT";

        case 1:
            return "CONFIG_FILE_CHANGED";

        case 3:
            return "CONFIG_FILE_CERT_MISMATCH";

        case -1:
            return "CONFIG_NEED_LOAD_UPDATE";

        case 0:
            return "CONFIG_FILE_NO_CHANGE";

        case 2:
            return "CONFIG_FILE_RETFTP";

        case 4:
            return "CONFIG_FILE_RETFTP_LATER";
        }

        return Integer.toString(result);
    }


    /**
     * First restores the previous addressing mode. If emccmode is set, no temp TFTP address is
     * parsed and no retry has happened yet, it retries once through updateCtl and records that in
     * localSetEMCCMode. Otherwise, when ctlFailed is true, the subclass is told the update is
     * complete.
     */
    private void onConfigUpdateFailed(boolean ctlFailed){
        // Retry from the home cluster once when EMCC mode is set but not yet active
        revertIPAddressingModeProperty();
        BooleanProperty emccProp =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        boolean isInEMCCMode = getEMCCState();
        if (!localSetEMCCMode && !isInEMCCMode && emccProp.getValue()){
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "Download from vcluster failed, retry to download files from hcluster");
            }
            localSetEMCCMode = true;
            updateCtl();
        } else if(ctlFailed){
            configUpdateComplete();
        }
    }


    // Handle a TFTP error while in EMCC mode; returns true if it was handled
    private boolean emccTftpError(int errorReason){
        // Decides whether a download error is consumed by EMCC handling. During an EMCC update,
        // with both flags true, any status other than the success codes 0 and 18 triggers logout
        // and reset. With only emccmode set, status 2 resets EMCC and all default properties and
        // refreshes the CTL. It returns true when it acted, which stops handleTftpResponse.
        boolean retval = false;
        BooleanProperty emccModeProp =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        BooleanProperty emccUpdateCFGProp =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");

        debug("[emccTftpError] emccModeProperty:" + emccModeProp.getValue() + ", emccUpdateCFG:" +
                emccUpdateCFGProp.getValue() + ", status:"+ errorReason);

        if (emccModeProp.getValue() && emccUpdateCFGProp.getValue()) {
            if(errorReason != 0 && errorReason != 18){
                emccLogoutAndReset();
                retval = true;
            }
        } else if (emccModeProp.getValue() && errorReason == 2){  //file not found in hcluster
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        "File Not Found in hCluster, reset EMCC properties and download from vCluster");
            }
            //change the properties from hcluster to factory setting, make all default
            emccResetProperties();
            // Defaults are overwritten, which among other things clears SSH info, URLs and call
            // manager slots, before the CTL refresh.
            createDefaultProperties(true);
            updateCtl();
            retval = true;
        }

        return retval;
    }


    /**
     * Asks the IConfig service to refresh the CTL file. It is the retry step on the EMCC paths and
     * the replacement for registration after a changed file in an EMCC update.
     */
    private void updateCtl(){
        IConfig configIfc = (IConfig)
            SystemManager.getService(IConfig.class).getInterface(IConfig.class);
        configIfc.updateCtlFile();
    }


    /**
     * Only acts when a logout URI was parsed. It starts an EMCC-unavailable notification, leaves
     * EMCC mode in the TFTP client and security service, runs the logout URI, and arms logoutTimer
     * for 5000 ms, after which timerFired requests a cold-boot DHCP cycle.
     */
    protected synchronized void emccLogoutAndReset () {
        if (!XmlConfigObject.vLogoutURI.equals("")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "Logout and do resetting during EMCC Mode !" + ",vLogoutURI=" + XmlConfigObject.vLogoutURI);
            }
            Notification myNotify = new Notification(PhraseTags.getPhraseText(PhraseTags.EMCC_UNAVAILABLE), 0, 3);
            notifier.startNotification(myNotify, 5000L);
            // Leave EMCC mode before logging out
            setEMCCProperties(0);
            UriRegistry.executeUri(XmlConfigObject.vLogoutURI);
            logoutTimer.setInterval(5000L, 1);
        } else {
            debug("[emccLogoutAndReset] do nothing since emcc-logout-uri is empty");
        }
    }

    /**
     * Reset the EMCC related properties.
     */
    protected synchronized void emccResetProperties() 
    {
        // Clears the static EMCC fields first, so getEMCCState turns false, then commits the
        // emptied values. vemport becomes 0 here, while the created default is 8080.
        debug("[emccResetProperties]");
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
        
        // Mode 1 sends the just-committed emccmode value, now false, to the TFTP client and the
        // security service.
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

        // Applies an already parsed document rather than a downloaded file. The result dispatch
        // below mirrors handleTftpResponse, except that it does not call applyConfig or handle
        // code 4 separately.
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
    	
        // Result 6 has already returned, so nothing was applied or reset. A re-download request
        // flushes properties to storage before asking for the device file again by name.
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
            // capfProp must already exist, which createDefaultProperties guarantees through
            // createConfigCapfProperties.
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
                
                 // Any other result, including 4 and 5, reaches this branch when the device is not
                 // registered. It checks properties and registers only when no EMCC update is
                 // pending.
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
            // An unchanged file re-registers only a device that is not registered yet.
            if (!isRegistered())
            {
                checkProperties();
                register();
            }
        }

        SystemManager.getPropertyManager().flushProperties();
        
        // The DF bit checks run only for documents not read from flash. A DF bit change from
        // config or from a restart requests a load-update reset instead of sending the result
        // alarm.
        if(!isConfigFromFlash)
        {
            if (isDfBitChangedFromRestart)
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                        "Restart is done............");                
            }
            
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
        // The token check comes first. A reply for an older request, e.g. a name ending .48213
        // when currToken is 71004, is logged and dropped without touching any state.
        if (!receivedFileName.endsWith(String.valueOf(currToken))) {
            TraceDefaults.traceInterface.error(getClass().getName(), "?", 
            	        "Detect config token mismatch!! currToken=" + currToken
            	        + ", will ignore current response with token"+ receivedFileName.substring(receivedFileName.lastIndexOf(".")+1));
    		return;
        }

        
        String strippedRequestFileName = getRequestedFileName(requestFileName);
        // Cleared after the display name is derived, so each reply's fallback decision starts
        // fresh. The branches below set it again when they ask for a fallback file.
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
        
        // Tracing is delegated to the subclass before any handling. Device files, named with the
        // SEP prefix or the .cnf.xml suffix, also record the status in the deregistration alarm
        // info.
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
        	// Statuses other than 0 and 18 are reported to the restart logic with a readable
        	// message before any branch below runs.
        	ConditionalRestart.processTftpErrorResponse(status, SipConfig.tftpErrorString(status, receivedFileName));
        }

        // Stop here if the error was handled for EMCC
        if(emccTftpError(status))
        {
        	return;
        }
        
        // Reset on every reply that passes the checks above. processConfigNoError may overwrite it
        // from the restart logic for full files.
        registrationNeeded = true;

        switch (status)
        {
            case 0 :
            case 18:
            	// Mark an Edge/Huron device connected once its phone config is downloaded.
                if ( DeviceNetworkCapabilities.supportsEdgeHuron()
                	 && (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode())
                	 && (EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_RECONNECTING))
                {
                	// Download the configured ring tone files.
                	notice("[handletftpresoponse] change CE/Huron state to connected after downloaded phone config");
                	EdgeUtilities.downloadConfiguredRingToneFiles("handleTftpResponse");
                	EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTED);
                }
           
                // Notify retry manager we have succeeded.
                handleTftpRetry(status);

                notice("config..handletftpresoponse..state=tftperr_noerr");
                // The status line shows the derived file name with (HTTP) for status 18 and (TFTP)
                // for 0, e.g. phone1.cnf.xml.sgn(TFTP).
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
					// parseFile returns null for a missing or malformed file, which
					// processConfigNoError turns into 5. Only other results send the metrics
					// update notice.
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
					// During a soft reset a result of 6 is treated as changed (1), so the file is
					// applied now instead of waiting for a restart.
					notice("force to change result from CONFIG_FILE_DELAY_APPLYING_CHANGES to CONFIG_FILE_CHANGED since phone is doing soft-reset.");
					result = 1;
				}
                
              
                // Result 6 skips all registration handling but still runs applyConfig and the
                // flush below; only the result alarm is skipped for it.
                if (result != 6)
                {
                    // Need to look at the result and process appropriately
                    if (result == 2)
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Config file requesting re-TFTP");
                        // The re-download returns before applyConfig and before the result alarm.
                        SystemManager.getPropertyManager().flushProperties();
                        requestConfigFile(Config.configFilename);
                        return;

                    }
                    else if (result == 3)
                    {
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                "Config file Certificate Mismatch");
                        // A certificate mismatch runs the failure path without completion
                        // (ctlFailed false), then starts CAPF processing with mode 3.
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
                        // Auto-registration disabled: properties are flushed, fully-registered is
                        // set false without a commit, and the random retry timer is armed.
                        // Returning here skips applyConfig.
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
                            // A bad file during an EMCC update logs out. Otherwise the failure is
                            // reported, and an unregistered device still checks its properties and
                            // registers.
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
                        // No change: an unregistered device registers. A registered one answers
                        // any pending real-time fetch request, re-downloads the dial plan or
                        // softkeys only when their stored version stamps differ from those in the
                        // last notify, and always re-downloads the ADR file.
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
                         
                          // A changed file during an EMCC update refreshes the CTL instead of
                          // registering.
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

            // File not found drives the fallback chain. In secure mode (CTL lookup 3) a missing
            // encrypted file is retried as authenticated; otherwise, if lookup 7 also returns 3,
            // the update fails; otherwise the default file is requested once, and a missing
            // default ends in failure. In non-secure mode a missing default file fails, while a
            // missing device file forces non-secure mode and requests the default file.
            case 2:
            	String log = PhraseTags.getPhraseText(PhraseTags.FileNotFound) + " : " + strippedRequestFileName;
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(log);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", log);
			    BooleanProperty securedConfig = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");
				if (((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(1) == 3)
				{
					if(securedConfig.getValue() && strippedRequestFileName.endsWith(".enc.sgn"))
					{
					    if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Encrypted file: " + strippedRequestFileName + " not found - asking for authenticated");
					    // Setting SecureModeChanged makes getRequestedFileName on the next reply
					    // use .sgn rather than .enc.sgn.
					    SecureModeChanged = true;
						requestConfigFile(configFilename, 1);
						return;
					}
					if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Signed file:" + strippedRequestFileName + " not found - asking for authenticated");
					if (((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(7) == 3)
					{
						SecureModeChanged = false;
						onConfigUpdateFailed(true);
						handleTftpRetry(status);
						return;
					}
					// Both the raw and the derived request names are tested, so the default file
					// is never requested again from its own not-found reply.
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
				if(requestFileName.endsWith("XMLDefault.cnf.xml")) {
				   capfProp.processCapf(2);
				   onConfigUpdateFailed(true);
				   break;
				}
				// The switch to non-secure mode is committed, so it persists beyond this download.
				if (securityMode.getSecurityMode() != SecurityModeProperty.NONSECURE)
				{
    			   // set the security mode to nonsecure for retry:
    			   SecureModeChanged = true;
    			   if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                "Changing Security mode to non secure before getting the default XML file");
    			   securityMode.setSecurityValue(SecurityModeProperty.NONSECURE);
			       securityMode.commit();
				}				
				requestConfigFile("XMLDefault.cnf.xml", 0);
                return;
                
            // Access error, timeout, status 9 and unlisted errors share one pattern: a status
            // message, CAPF processing with 2, failure handling with completion, then the subclass
            // retry policy. Status 9's message omits the file name.
            case 4 :
            	String msg2 = PhraseTags.getPhraseText(PhraseTags.TFTPAccessError) + " : " + strippedRequestFileName;
            	((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(msg2);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", msg2);
				capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 7 :
            	String msg3 = PhraseTags.getPhraseText(PhraseTags.TFTPTimeout) + " : " + strippedRequestFileName;
            	((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(msg3);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", msg3);
				capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 9 :
            	String msg4 = PhraseTags.getPhraseText(PhraseTags.FileNotFound);
            	((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(msg4);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", msg4);
				capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            // Status 10 follows the same pattern but skips CAPF processing.
            case 10 :
            	String msg6 = PhraseTags.getPhraseText(PhraseTags.LoadAuthFailed) + " : " + strippedRequestFileName;
            	((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(msg6);
                if (TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", msg6);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            // 12 and 13 post no status message but otherwise run the full failure pattern.
            case 12 :
            case 13 :
				capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            // Status 14 starts CAPF processing with 3, as a certificate mismatch result does.
            case 14:
            	if (TraceDefaults.checkLevel(Level.DEBUG))
                 TraceDefaults.traceInterface.debug(getClass().getName(), "?", "TFTPError - public key mismatch");
		capfProp.processCapf(3);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;
            // Decryption failure commits encrypted config as false and asks for the authenticated
            // file. With encrConfig now false, getRequestedFileName on the next reply uses the
            // .sgn name. No failure handling or retry runs for this status.
            case 15:
                if (TraceDefaults.checkLevel(Level.WARN))
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "Encrypted file: " + strippedRequestFileName + " decrypt failure detected - asking for authenticated file");
                //Set temporary ENCRCONFIG property to false so the phone can download configuration
                setConfigEncrProperties(false);
                requestConfigFile(configFilename, 1);
                break;
            default :
            	String msg5 = PhraseTags.getPhraseText(PhraseTags.TFTPError) + " : " + strippedRequestFileName;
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



    /////////////////////////// PROPERTY Handling ///////////////////////////
    private void createAllProperties() {
        // Add the properties related to registration.
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed",
                false, false);

        // Create the property indicating that services have been processed.
        PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed", false, false);

        // Create the property that gets set if the CallManager List was
        // changed by an update to hostnames in the config file.
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", false);

        // Registration, services, call manager and retry flags are committed false on every
        // preload, before any config is processed.
        PropertyHelper.commitBooleanProperty("device.settings.config.configretry", false);

        // Each of the four server properties is created empty, or emptied when it already exists,
        // and its field keeps the reference. The two-step form guarantees the field is set in both
        // cases.
        if (!thePropertyManager.propertyExists("device.settings.config.vendorconfig.loadserver")) {
            ipv4LoadServerProperty = new StringProperty("");
            thePropertyManager.addProperty(ipv4LoadServerProperty,
                    "device.settings.config.vendorconfig.loadserver", false);

        } else {
            ipv4LoadServerProperty = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.loadserver");
            ipv4LoadServerProperty.setValue("");
        }
        if (!thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6loadserver")) {
            ipv6LoadServerProperty = new StringProperty("");
            thePropertyManager.addProperty(ipv6LoadServerProperty,
                    "device.settings.config.vendorconfig.ipv6loadserver", false);

        } else {
            ipv6LoadServerProperty = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.ipv6loadserver");
            ipv6LoadServerProperty.setValue("");
        }
        if (!thePropertyManager.propertyExists("device.setting.config.vendorconfig.logserver")) {
            ipv4LogServerProperty = new StringProperty("");
            thePropertyManager.addProperty(ipv4LogServerProperty,
                    "device.setting.config.vendorconfig.logserver", false);
            debug("IPv4 log server property is added");

        } else {
            ipv4LogServerProperty = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.setting.config.vendorconfig.logserver");
            ipv4LogServerProperty.setValue("");
            debug("IPv4 log sever property is initialized to empty");
        }
        if (!thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6logserver")) {
            ipv6LogServerProperty = new StringProperty("");
            thePropertyManager.addProperty(ipv6LogServerProperty,
                    "device.settings.config.vendorconfig.ipv6logserver", false);
            debug("IPv6 log server property is added");

        } else {
            ipv6LogServerProperty = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.ipv6logserver");
            ipv6LogServerProperty.setValue("");
            debug("IPv6 log server property is initialized to empty");
        }


        // Create & Initialize the property for the SpeedDial configuration update.
        PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied",
                false);

        // create default values under regular createDefaultProperty
        createDefaultProperties(false);

    }


    /**
     * This method creates all default Config properties.
     * All protcol specifc properties are create under createProtocolDefaultProperties method.
     *
     * @param overwrite boolean flag set to True if you want the existing
     *                  default values to be overwritten with the values sent in
     *                  this function call.
     */
    void createDefaultProperties(boolean overwrite) {
        // Reset the SSH user info
        if (overwrite) {
            // With overwrite, SSH credentials are cleared first: through the security service on
            // devices with that capability, otherwise by deleting the secured file with operation
            // 3, where a return of 1 is traced as a failure.
            if (DeviceOtherCapabilities.isSynSecd()) {
                security.setSSHInfo(1, "", "");
            } else if ((security.secureFileOp(3, "sshUserInfo.txt",
                    null) == 1)) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Delete of sshUserInfo file failed ");
                }
            }
        }
        // Create the Directory URL property.
        PropertyHelper.createStringProperty("device.settings.config.directoriesurl",
                "", overwrite);

        // Create the Services URL property.
        PropertyHelper.createStringProperty("device.settings.config.servicesurl",
                "", overwrite);

        // Create the Messages URL property.
        PropertyHelper.createStringProperty("device.settings.config.messagesurl",
                "", overwrite);

        // Create the Information URL property.
        PropertyHelper.createStringProperty("device.settings.config.informationurl",
                "", overwrite);

        // Create the Authentication URL property.
        PropertyHelper.createStringProperty("device.settings.config.authenticationurl",
                "",
                overwrite);

        // Create the Proxy Server URL property with an empty default value.
        PropertyHelper.createStringProperty("device.settings.config.proxyserverurl",
                "",
                overwrite);


        // Create the Idle URL property with an empty default value.
        PropertyHelper.createStringProperty("device.settings.config.idleurl",
                "",
                overwrite);

        // Create the secure UDS users access URL property with an empty default value.
        PropertyHelper.createStringProperty("device.settings.config.secureudsusersaccessurl",
                "",
                overwrite);

        // Create the user password property. This is initially blank.
        PropertyHelper.createStringProperty("device.settings.password",
                "",
                overwrite);

        // Create the string property to store last version of configfile to be processed
        PropertyHelper.createStringProperty("device.settings.config.versionstamp",
                "",
                overwrite);

        // EMCC defaults: both flags false, empty temp addresses and logout URI, and vemport 8080.
        PropertyHelper.createBooleanProperty("device.settings.config.emccmode",
                false,
                overwrite);

        PropertyHelper.createBooleanProperty("device.settings.config.emccupdatecfg",
                false,
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.vemip",
                "",
                overwrite);

        PropertyHelper.createIntegerProperty("device.settings.config.vemport",
                8080,
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress1",
                "",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress2",
                "",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress3",
                "",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress4",
                "",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.visitinglogouturi",
                "",
                overwrite);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.portautolinksync",
                false,
                overwrite);

        // Initialize the fetch loadid property
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Creating LOADID properties with empty values");
        }

        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.devicetype",
                "", overwrite);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.devicetype",
                "", overwrite);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule1.deviceline",
                0, overwrite);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule2.deviceline",
                0, overwrite);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.loadId",
                "", overwrite);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.loadId",
                "", overwrite);

        PropertyHelper.createIntegerProperty("device.settings.config.idletimer", 0,
                overwrite);
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.charset",
                "ISO-8859-1",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.languagecode",
                "en",
                overwrite);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp",
                "",
                overwrite);

        // DSCP defaults are 0 for services and config and 96 for connections. setConfigProperties
        // falls back to the same values when the file gives 256 or more.
        createDscpProperty("device.config.io.dscp.services",
                0, overwrite);
        createDscpProperty("device.config.io.dscp.connections",
                96, overwrite);
        createDscpProperty("device.config.io.dscp.config",
                0, overwrite);

        // SRST Properties
        createConfigSrstProperties(overwrite);

        // These helpers also set srstCertProp, capfProp and tvsProp, which later handlers use
        // without null checks, so this method must have run before any config is processed.
        createConfigCapfProperties(overwrite);

        createConfigCallAgentProperties(overwrite);

        createConfigTvsProperties(overwrite);

        createSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722",
                SystemG722AdvertiseProperty.getDefaultValue(), overwrite);

        // Vendor and protocol defaults are created after the common ones, with the same overwrite
        // flag.
        vendorConfig.createDefaultProperties(overwrite);

        // Creates the protocol specifc default proeprties.
        createProtocolDefaultProperties(overwrite);

        createHoldReverPrioProperty("device.settings.config.revertpriority", 0, overwrite);

        PropertyHelper.createIntegerProperty("device.settings.config.connmonitorduration",
                120, overwrite);

        createPersonalizationProperty("device.settings.config.personalization",
                0, overwrite);
        createSingleButtonBargeProperty("device.settings.config.sbb", 0, overwrite);
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode",
                0, overwrite);

        createIPPreferenceModeProperty("device.settings.config.ippreferencemode.media",
                0, overwrite);

        // User ID: cleared when overwriting, created empty if missing.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.userid")) {
            StringProperty userIdProp = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.userid");
            String userId = userIdProp.getValue();
            // The user id is cleared only when overwriting and when it is not already empty; a
            // missing property is created empty.
            if (overwrite && (!userId.equals(""))) {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "force to change user-id to empty");
                }
                PropertyHelper.commitStringProperty("device.settings.config.userid", "");
            }
        } else {
            PropertyHelper.createStringProperty("device.settings.config.userid", "", overwrite);
        }

        PropertyHelper.createStringProperty("device.settings.config.missedcallloggingoption",
                XmlConfigParmObject.getDefaultMissedCallLoggingOption(), overwrite);

        //HFP specific code
        if ((DeviceOtherCapabilities.supportsBtHFP())
                && !SystemManager.getPropertyManager().propertyExists("device.accessories.bt.userid")) {
            // The Bluetooth user id is only created when missing and is never overwritten here.
            PropertyHelper.createStringProperty("device.accessories.bt.userid", "", false);
        }

        if (DeviceNetworkCapabilities.supportVpn()) {
            vpnConfig.createDefaultProperties(overwrite);
        }
    }


    /**
     * This function logs the configuration error popup message
     */
    void logConfigError() {
        // Posts the configuration-error phrase to the status list and traces it.
        // processConfigNoError calls it before returning 5 for a null or uncopyable document.
        StatusProperty statusProperty = (StatusProperty) SystemManager
                .getPropertyManager()
                .getProperty("device.settings.status.messages");
        statusProperty.persistValue(
                PhraseTags.getPhraseText(PhraseTags.ErrorVerifyingConfigInfo));
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", PhraseTags.getPhraseText(PhraseTags.ErrorVerifyingConfigInfo));
        }

    }


    ///////////////////////////TIMER LISTENERS///////////////////

    /**
     * This function is invoked when the Timer that was either started via start()
     * or startPeriodic(), expires. It is the responsibility of the instance implementing
     * this interface to stop the timer, if and only if it was started via startPeriodic().
     *
     * @param timer The instance of Timer whose countdown just reached zero.
     */
    public void timerFired(Timer timer) {
        // Distinguishes the two timers by equals. The retry timer asks for a fast DHCP cycle and
        // the EMCC logout timer for a cold-boot cycle; any other timer is ignored.
        IReset resetService;
        if (timer.equals(confRetryTimer)) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "confRetryTimer has been fired. Requesting DHCP_FAST...");
            }
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
        } else if (timer.equals(logoutTimer)) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "EMCC|logoutTimer has been fired. Requesting DHCP restart...");
            }
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
        }
    }


    public void timerCanceled(Timer timer) {}


    /**
     * This method is used to update information from an instance of XmlConfigObject
     * into the property manager.
     *
     * @param tempConfObj Object parsed from XML config file
     * @return true if the IP stack setup needs to be reset otherwise false
     */
    private boolean setIPStackProperties(XmlConfigObject tempConfObj) {
    	// On a registered device, addressing mode 0 with a valid IPv6 stack, or mode 1 with a
    	// valid IPv4 stack, asks for re-registration; a changed main IP preference also does. The
    	// addressing mode and IPv6 flags are committed either way.
    	boolean ipAddReset = false;
        if (isRegistered()) {
            boolean bIPv6Stack = false;
            // 0: IPv6 only, 1: IPv4 only
            if (tempConfObj.ipAddressingMode == 0) {
                bIPv6Stack = ipStacksStateProperty.isIPv6Valid();
            } else if (tempConfObj.ipAddressingMode == 1) {
                bIPv6Stack = ipStacksStateProperty.isIPv4Valid();
            }

            if (bIPv6Stack) {
                ipAddReset = true;
            }
        }

        // Update ipaddressingmode proeprty
        
        commitIPAddressingModeProperty("device.settings.config.ipaddressingmode", tempConfObj.ipAddressingMode);
    

        // Update the auto ip config property.
        PropertyHelper.commitBooleanProperty("device.settings.config.autoipconfig",
                tempConfObj.autoIPConfig);

        // update the dadEnable property
        PropertyHelper.commitBooleanProperty("device.settings.config.dad.enabled",
                tempConfObj.ipv6DADEnable);

        //update the acceptredirect property.
        PropertyHelper.commitBooleanProperty("device.settings.config.redirectmessage.accept",
                tempConfObj.ipv6AcceptRedirectMsg);

        //update the multicastechorequest property.
        PropertyHelper.commitBooleanProperty("device.settings.config.multicastechorequest.reply",
                tempConfObj.ipv6ReplyMulticastEchoRequest);

        if (commitIPPreferenceModeProperty("device.settings.config.ippreferencemode",
                tempConfObj.ipPreferenceMode)) {
            ipAddReset = true;
        }

        // The media preference is committed, but its change does not affect the result.
        commitIPPreferenceModeProperty("device.settings.config.ippreferencemode.media",
                tempConfObj.ipPreferenceModeForMedia);
    	return ipAddReset;

    }


    /**
     * This method processes the configuration information parsed
     * from the XML configuration file. It logs interesting events
     * into trace.
     */
    int processConfigNoError(XmlDocument xmlConf) {
        XmlConfigObject tempConfObj = null;
        boolean forceRegister = false;
        boolean gwRegister = false;
        boolean srstRegister = false;
        boolean restart = false; 

        //The parsed data is null, so log a diagnostic
        //alarm and return.
        if (xmlConf == null) {
            // A null document is logged and reported as bad format.
            error("processConfigNoError: null parsed XML object");
            logConfigError();
            return 5;
        } else if (xmlConf.getClass() == XmlConfigParmObject.class) {
            // A device config is copied into an XmlConfigObject, then TVS and EMCC state are
            // committed before anything else, so the EMCC flags read just below reflect this file.
            XmlConfigParmObject xmlConfParm = (XmlConfigParmObject) xmlConf;
            tempConfObj = getXmlConfigObject(xmlConfParm);
            if (tempConfObj == null) {
                error("processConfigNoError: error copying info");
                logConfigError();
                return 5;
            }

            // setConfigTvsProperty indexes three sorted entries, so the parsed TVS list must hold
            // at least three.
            setConfigTvsProperty(tempConfObj.tvsConfigInfo,
                    xmlConfParm.getIPAddressingModeValue(),
                    xmlConfParm.getIPPreferenceModeValue(), tempConfObj.dscpForPhoneConfig);

            commitEMCCProperties(tempConfObj);

            BooleanProperty IsConfig = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
            BooleanProperty emccUpdateProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
            StringProperty loadIdProp = (StringProperty) thePropertyManager.getProperty("device.settings.loadid");
            String CurrentLoadId = loadIdProp.getValue();
            if (TraceDefaults.checkLevel(Level.INFO) && IsConfig.getValue()) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "upgrade or not in EMCC mode. emccMode=" + IsConfig.getValue() + "emccUpdateProperty=" + emccUpdateProp.getValue() + "CurrentLoad=" + CurrentLoadId + "Load in cfg=" + tempConfObj.loadId);
            }

            // In EMCC mode a full config does not apply the vendor config.
            if (tempConfObj.fullConfig && IsConfig.getValue()) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "===full config and emcc mode ,so ignore vendor config from hCluster");
            } else {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "===not full config or not emcc mode ,so do vendor config");
                DoVendorConfig(tempConfObj, xmlConfParm);
            }
            // Outside EMCC mode the load ids are checked and an upgrade requested before the
            // time-zone and restart checks.
            if (tempConfObj.vendorConfig != null) {
                if (!IsConfig.getValue()) {
                    if (!processLoadId(tempConfObj.vendorConfig, tempConfObj.loadId, tempConfObj.inActiveLoadId)) {
                        setIPStackProperties(tempConfObj);
                        vendorConfig.setUpgradeProperties(tempConfObj);
                        return -1;
                    }
                }
            }

            // processTimeZone also chooses timeZone, which setConfigProperties applies later in
            // this method, so this call must stay before that one.
            if (processTimeZone(tempConfObj)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "The phone need to update the time zone data...");
            }

            // For a full file with call managers, the restart logic compares it with the current
            // properties. If a restart is needed the parsed document is stored and 6 returned, so
            // nothing below is applied now. registrationNeeded takes the restart logic's answer
            // either way.
            if (tempConfObj.fullConfig && !isCallManagerListEmpty(tempConfObj)) {
                ConditionalRestart.comparePhoneProperties(tempConfObj);
                if (ConditionalRestart.isApplyConfigAborted()
                        && SipConfig.configFetchRequested()) {
                    notice("restart is immediately following app-config and sipcc is waiting on config-file");
                } else if (ConditionalRestart.isRestartNeeded()) {
                    TraceDefaults.traceInterface.notice("ConditionalRestart", "?", "restart needed. store downloaded config-file firstly and delay applying config properties until restart.");
                    registrationNeeded = ConditionalRestart.isRegistrationNeeded();

                    ConditionalRestart.storeConfigObject(xmlConf);

                    //sending the alarm need to go after restart info is copied
                    ConditionalRestart.sendResultAlarm("processConfigNoError");

                    return 6;
                }
                registrationNeeded = ConditionalRestart.isRegistrationNeeded();
            }
            // A small file saves any vendor section, then checks the certificate hash. A match
            // against the LSC or MIC hash returns 2 so the full file is fetched. No match stores
            // the CAPF values without processing and returns 3, or 1 in EMCC mode.
            if (!tempConfObj.fullConfig) {
                
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Small config file recieved");
                
                // The config file is not full.

                if (tempConfObj.vendorConfig != null) {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "===save vendor config from mini config file");
                    vendorConfig.setConfigProperties(tempConfObj);
                }

                boolean certHashMatched = certHashMatches(tempConfObj.certHash);
                if (certHashMatched) {
                    if (!tempConfObj.encrConfig) {
                        if (TraceDefaults.checkLevel(Level.WARN)) {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Small config file with encrConfig == false!!!!");
                        }
                    }
                    setConfigEncrProperties(tempConfObj.encrConfig);
                    return 2;
                } else {
                    setConfigCapfProperties(tempConfObj, false);
                    if (IsConfig.getValue()) {
                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "EMCC|Received Mini-config file." );
                        String emcc_mode = IsConfig.getValue() ? "true" : "false";
                        String encrConfig = tempConfObj.encrConfig ? "true" : "false";
                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?",
                                "====>no need set capf,EMCC=" + emcc_mode
                                        + " and encrConfig=" + encrConfig);
                        setConfigEncrProperties(tempConfObj.encrConfig);
                        return 1;
                    } else {
                        return 3;
                    }
                }
            }
            // The config file is a full config file.
            // The registration values are filled in

            if (isCallManagerListEmpty(tempConfObj)) {
                // A full file without any call manager name is bad format (5), after the subclass
                // is told.
                onCallManagerListEmpty();
                warn("bad format config file");
                return 5;
            }
            // Each of these four steps reports whether its change needs re-registration: IP stack,
            // general, SRST and call agent properties. At the end any true flag gives 1 and none
            // gives 0, e.g. only a changed SRST address yields 1.
            forceRegister = setIPStackProperties(tempConfObj);
            srstRegister = setConfigProperties(tempConfObj);
            gwRegister = setConfigSrstProperties(tempConfObj);
            restart =  setConfigCallAgentProperties(tempConfObj.callManagerInfo);
            // CAPF values are stored and processing started only for full files, after the call
            // agent slots.
            setConfigCapfProperties(tempConfObj, true);
            setConfigEncrProperties(tempConfObj.encrConfig);
            // A daisy-chain slave stops before the locale settings.
            if (DeviceNetworkCapabilities.supportsDaisy() &&
                    ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0")).getValue() == 2) {
                // A device that became a daisy-chain slave stops before the locale settings and
                // reports no change.
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "Device is chosen as slave during the config file parsing, will stop locale setting.");
                return 0;
            }
            
            LocaleProperty.LocaleValue userLocale = new LocaleProperty.LocaleValue(tempConfObj.localeInfo.userLocaleName,
                    tempConfObj.localeInfo.userLocaleVersion);
            ((LocaleProperty) LocaleProperty.getProperty("device.settings.config.localization.userlocale"))
                    .setValue(userLocale);
            LocaleProperty.LocaleValue networkLocale = new LocaleProperty.LocaleValue(tempConfObj.localeInfo.networkLocaleName,
                    tempConfObj.localeInfo.networkLocaleVersion);

            ((LocaleProperty) LocaleProperty
                    .getProperty("device.settings.config.localization.networklocale"))
                    .setValue(networkLocale);
        } else if (xmlConf.getClass() == XmlDefaultConfigParmObject.class) {
            // Default file path: loads are checked with the id DeviceType derives, all defaults
            // are recreated with overwrite, and call agent and protocol defaults applied.
            // Autoregistration disabled returns 4 so the caller arms the retry timer.
            XmlDefaultConfigParmObject xmlConfParm = (XmlDefaultConfigParmObject) xmlConf;
            XmlDefaultConfigObject xmlConfObj = getXmlDefaultConfigObject(xmlConfParm);

            if (!processLoadId(null, DeviceType.getLoadId(xmlConfObj), "")) {
                return -1;
            }

            createDefaultProperties(true);
            restart = setConfigCallAgentProperties(xmlConfObj.getCallAgentInfo());
            gwRegister = setProtocolDefaultConfigProperties(xmlConfObj);

            if (xmlConfParm.getAutoregConf().equals("disabled")) {
                return 4;
            }
        } else if (xmlConf == null) {
            //The parsed data is null, so log a diagnostic
            //alarm and return.
            StatusProperty statusProperty = (StatusProperty) SystemManager
                    .getPropertyManager()
                    .getProperty("device.settings.status.messages");
            statusProperty.persistValue(
                    PhraseTags.getPhraseText(PhraseTags.ErrorVerifyingConfigInfo));
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", PhraseTags.getPhraseText(PhraseTags.ErrorVerifyingConfigInfo));
            }
        }

        // 0 when nothing requires registration, otherwise 1
        if (!forceRegister && !gwRegister && !restart && !srstRegister)
            return 0;
        else
            return 1;
    }



    /**
     * Stores SSH credentials through the security service. When both values are non-empty they are
     * written as two lines to a RAM file, copied to the secure location by operation 1, and the
     * RAM copy is deleted. If either is missing or empty the secured file is deleted with
     * operation 3. Failures are only traced.
     */
    private void writeSshUserInfoToFile(String sshUserId, String sshPassword) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),
                                              "?",
                                              "Ssh user info is " + sshUserId);
        }

        if (sshUserId != null && sshPassword != null &&
            !sshUserId.equals("") && !sshPassword.equals("")) {
            String sshUserFilename =
                FileSystem.getActualPath(FileUtil.createRamFileName("SshUserInfo"));

            DataOutputStream sshInfoStream = null;

            try {
                sshInfoStream = new DataOutputStream(new FileOutputStream(sshUserFilename));
                sshInfoStream.writeBytes(sshUserId);
                sshInfoStream.writeBytes("\n");
                sshInfoStream.writeBytes(sshPassword);
                sshInfoStream.writeBytes("\n");
            }
            catch (IOException ie) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(ie);
                }
            }
            finally {
                try {
                    if (sshInfoStream != null) {
                        sshInfoStream.close();
                    }
                }
                catch (Exception e) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "Ssh User info file is " + sshUserFilename);
            }
            // Operation 1 copies the file to the secure location
            if (security.secureFileOp(1,
                                     "sshUserInfo.txt",
                                     sshUserFilename) == 1) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(),
                                                      "?",
                                                      "SSH File " + sshUserFilename +
                                                      " copy to secure location failed ");
                }
            }

            // The RAM copy is removed whether or not the secure copy succeeded.
            File sshUserFile = new File(sshUserFilename);
            if (sshUserFile.exists() && !sshUserFile.delete()) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(),
                                                      "?",
                                                      "SSH File " + sshUserFilename +
                                                      " delete failed ");
                }
            }
        }
        else {
            // Operation 3 deletes the secured file
            if (security.secureFileOp(3,
                                     "sshUserInfo.txt",
                                     null) == 1) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(),
                                                       "?",
                                                       "Delete of sshUserInfo file failed ");
                }
            }
        }
    }


    /**
     * Only traces. A URL containing a literal IPv6 address is reported as ignored, but the
     * property keeps its value here.
     */
    private void validateSystemUrl(String urlName, String urlPropName) {
        String urlValue = ( (StringProperty) thePropertyManager.
                           getProperty(urlPropName)).getValue();
        Url u = new Url(urlValue);

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                               "?",
                                               "validateSystemUrl() " +
                                               urlName + " " + urlValue);
        }
        if ( u.containsIPv6LiteralAddress()) {
              if (TraceDefaults.checkLevel(Level.WARN)) {
                   TraceDefaults.traceInterface.warn(this.getClass().getName(),
                                                      "?",
                                                      "The " + urlName + " will be ignored because it contains a literal IPv6 address.. " +
                                                    urlValue);
              }
        }
    }


    /**
     * Commits the general part of a full config: URLs, password, call features, KEM add-ons,
     * locale, DSCP, security mode, user id, services, time zone, UUIDs and VPN. It returns true
     * when the protocol subclass, a port auto link sync change or a security mode change needs
     * re-registration.
     */
    private boolean setConfigProperties(XmlConfigObject ipAddrObj) {
        boolean restart = false;

        // Indicate that we are starting to process a new config
        PropertyHelper.
            commitBooleanProperty(
            "device.settings.configprocessed", false, false);

        PropertyHelper.
            commitBooleanProperty(
            "device.settings.config.servicesprocessed", false, false);

        /**
         * Update ssh user info
         */
        if (DeviceOtherCapabilities.isSynSecd()) {
            // Devices with that capability hand SSH credentials to the security service directly;
            // others go through the file route in writeSshUserInfoToFile.
            security.setSSHInfo(1,
                                ipAddrObj.sshUserId, ipAddrObj.sshPasswd);
        } else {
            writeSshUserInfoToFile(ipAddrObj.sshUserId,
                               ipAddrObj.sshPasswd);
        }

        PropertyHelper.
            commitStringProperty(
            "device.settings.config.proxyserverurl",
            ipAddrObj.proxyServerUrl
            );

        if (ipAddrObj.secureInformationUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "?",
                "informationUrl is " +
                ipAddrObj.informationUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.informationurl",
                ipAddrObj.informationUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "informationUrl is " +
                    ipAddrObj.secureInformationUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.informationurl",
                ipAddrObj.secureInformationUrl
                );
        }

        PropertyHelper.
            commitStringProperty(
            "device.settings.config.secureudsusersaccessurl",
            ipAddrObj.secureUDSUsersAccessUrl
            );

        if (ipAddrObj.secureDirectoriesUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "directoriesUrl is " +
                ipAddrObj.directoriesUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.directoriesurl",
                ipAddrObj.directoriesUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "directoriesUrl is " +
                    ipAddrObj.secureDirectoriesUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.directoriesurl",
                ipAddrObj.secureDirectoriesUrl
                );
        }

        if (ipAddrObj.secureMessagesUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "messagesUrl is " +
                ipAddrObj.messagesUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.messagesurl",
                ipAddrObj.messagesUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "messagesUrl is " +
                    ipAddrObj.secureMessagesUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.messagesurl",
                ipAddrObj.secureMessagesUrl
                );
        }

        if (ipAddrObj.secureServicesUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "servicesUrl is " +
                ipAddrObj.servicesUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.servicesurl",
                ipAddrObj.servicesUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "servicesUrl is " +
                    ipAddrObj.secureServicesUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.servicesurl",
                ipAddrObj.secureServicesUrl
                );
        }

        if (ipAddrObj.secureAuthenticationUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "authenticationUrl is " +
                ipAddrObj.authenticationUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.authenticationurl",
                ipAddrObj.authenticationUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "authenticationUrl is " +
                    ipAddrObj.secureAuthenticationUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.authenticationurl",
                ipAddrObj.secureAuthenticationUrl
                );

        }

        if (ipAddrObj.secureIdleUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "idleUrl is " +
                ipAddrObj.idleUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.idleurl",
                ipAddrObj.idleUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "idleUrl is " +
                    ipAddrObj.secureIdleUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.idleurl",
                ipAddrObj.secureIdleUrl
                );

        }
        // The read-back traces below only log. An empty value is reported as null.
        Property pMsgs = SystemManager.getPropertyManager().getProperty(
            "device.settings.config.messagesurl");

        if (pMsgs != null && !(((StringProperty)pMsgs).getValue()).equals("")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                   "After set messagesUrl " + pMsgs.getName() +
                                              " value " +
                                              ((StringProperty) pMsgs).
                                              getValue()
                );
            }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "messagesUrl is null ");
        }

        Property pSrvc = SystemManager.getPropertyManager().getProperty(
            "device.settings.config.servicesurl");

        if (pSrvc != null && !(((StringProperty)pSrvc).getValue()).equals("")) {

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                   "After set servicesUrl " + pSrvc.getName() +
                                              " value " +
                                              ((StringProperty) pSrvc).
                                              getValue()
                );
            }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "servicesUrl of null ");
        }

        Property pInfo = SystemManager.getPropertyManager().getProperty("device.settings.config.informationurl");

        if (pInfo != null && !(((StringProperty)pInfo).getValue()).equals("")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                   "After set info url " + pInfo.getName() +
                                              " value " +
                                              ((StringProperty) pInfo).
                                              getValue()
                );
            }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "info url of null ");
        }

        Property pDir = SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl");

        if (pDir != null && !(((StringProperty)pDir).getValue()).equals("")) {
             if (TraceDefaults.checkLevel(Level.INFO)) {
                 TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                                                   "After set  dir Url " + pDir.getName() +
                                                   " value " +
                                                   ((StringProperty) pDir).
                                                   getValue()
                     );
             }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                " dir Url of null ");
        }

        Property pIdle = SystemManager.getPropertyManager().getProperty("device.settings.config.idleurl");

        if (pIdle != null && !(((StringProperty)pIdle).getValue()).equals("")) {
           if (TraceDefaults.checkLevel(Level.INFO)) {
               TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                                                 "After set  idle Url " + pIdle.getName() +
                                                 " value " +
                                                 ((StringProperty) pIdle).
                                                 getValue()
                   );
           }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                " idle Url of null ");
        }

        Property pAuth = SystemManager.getPropertyManager().getProperty("device.settings.config.authenticationurl");

        if (pAuth != null && !(((StringProperty)pAuth).getValue()).equals("")) {
           if (TraceDefaults.checkLevel(Level.INFO)) {
               TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                                                 "After set  sec auth Url " + pAuth.getName() +
                                                 " value " +
                                                 ((StringProperty) pAuth).
                                                 getValue()
                   );
           }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                " auth Url of null ");
        }

        validateSystemUrl( "DIRECTORIES URL",
                           "device.settings.config.directoriesurl" );
        validateSystemUrl( "SERVICES URL",
                           "device.settings.config.servicesurl" );
        validateSystemUrl( "MESSAGES URL",
                           "device.settings.config.messagesurl" );
        validateSystemUrl( "INFORMATION URL",
                           "device.settings.config.informationurl" );
        validateSystemUrl( "IDLE URL",
                           "device.settings.config.idleurl" );

        PropertyHelper.
            commitStringProperty("device.settings.password",
                                 ipAddrObj.phonePassword);

        commitHoldReverPrioProperty("device.settings.config.revertpriority",
                                    ipAddrObj.revertPriority);

        commitSingleButtonBargeProperty("device.settings.config.sbb",
                                        ipAddrObj.singleButtonBarge);



        PropertyHelper.
            commitIntegerProperty("device.settings.config.connmonitorduration",
                                  ipAddrObj.getConnectionMonitorDuration());

        PropertyHelper.
            commitStringProperty("device.settings.config.versionstamp", ipAddrObj.versionStamp);


        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                "HELD CALL REVERSION PRIORITY IS " +
                ipAddrObj.revertPriority);
        }
        commitSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722",
                                          ipAddrObj.systemG722Advertisement);

        commitPersonalizationProperty("device.settings.config.personalization",
                                      ipAddrObj.personalization);
        

        boolean dataValue = false ;

        // BLF is enabled only for blfValue 3; every other value, including the default 2, commits
        // false.
        if (ipAddrObj.blfValue == 3) {
            dataValue = true;
        }
        PropertyHelper.commitBooleanProperty( "device.config.blfenabled",dataValue );

        if (ipAddrObj.vendorConfig != null) {
            // Check to see if PortAutoLinkSync has changed...
            BooleanProperty bp =
                (BooleanProperty) Property.getProperty(
                "device.settings.config.vendorconfig.portautolinksync");
            // Port auto link sync compares the stored boolean with the file's code: 0x30 against
            // true, or 0x31 against false, counts as a change and forces re-registration.
            if ( (bp.getValue() &&
                  ipAddrObj.vendorConfig.portAutoLinkSync == 0x30) ||
                (!bp.getValue() &&
                 ipAddrObj.vendorConfig.portAutoLinkSync == 0x31)) {
                restart = true;
            }

            vendorConfig.setConfigProperties(ipAddrObj);

            // Video capability with addressing mode 1 only posts a status message; nothing is
            // disabled here.
            if( ipAddrObj.ipAddressingMode == 1 && ipAddrObj.vendorConfig.videoCapability != 0 )
            {
                (( StatusProperty )SystemManager.getPropertyManager().getProperty( "device.settings.status.messages" )).
                    persistValue("VideoCap with IPv6 Only");
            }
        }
        /**
         * Update the KEM PropertyManagerServices
         */
        int count = 0;

        // Example: with a KEM maximum of 2 and only slot 1 configured, count is 1 and slot 0 is
        // committed with an empty type.
        for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++) {
            String deviceType = ipAddrObj.getAddOnInfo(i).deviceType;

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "Setting add on module " +
                    "idx=" + i + ", " +
                    "deviceType {" + deviceType + "}, " +
                    "deviceLine {" + ipAddrObj.getAddOnInfo(i).deviceLine + "}, " +
                    "loadInfo {" + ipAddrObj.getAddOnInfo(i).loadInfo + "}");
            }
            if (!deviceType.equals("")) {
                count++;
            }

            PropertyHelper.
                commitStringProperty(
                "device.settings.config.addon.kem.devicetype." + i, deviceType);
            PropertyHelper.
                commitIntegerProperty(
                "device.settings.config.addon.kem.deviceline." + i,
                ipAddrObj.getAddOnInfo(i).deviceLine);

            PropertyHelper.
                commitStringProperty(
                "device.settings.config.addon.kem.loadInfo." + i,
                ipAddrObj.getAddOnInfo(i).loadInfo);
        }
        PropertyHelper.
            commitIntegerProperty("device.settings.config.addon.kem.cfg.count",
                                  count);
        PropertyHelper.
            commitIntegerProperty(
            "device.settings.config.addon.kem.active.count", count);

        PropertyHelper.
            commitIntegerProperty(
            "device.settings.config.addon.kem.nativemaxsupport",
            DeviceLines.getMaxKEMSupported());
        PropertyHelper.
            commitIntegerProperty(
            "device.settings.config.addon.kem.nativemaxconfigured", count);

        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer",
            ipAddrObj.idleTimer);


        PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.name", ipAddrObj.localeInfo.userLocaleName);
        PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.version", ipAddrObj.localeInfo.userLocaleVersion);
        PropertyHelper.editStringProperty("device.settings.config.localization.networklocale.name", ipAddrObj.localeInfo.networkLocaleName);
        PropertyHelper.editStringProperty("device.settings.config.localization.networklocale.version", ipAddrObj.localeInfo.networkLocaleVersion);


        // Encoding with the charset itself checks that it is supported
        try {
            // Encoding with the charset name itself throws when the charset is unsupported, and
            // then ISO-8859-1 is stored instead.
            ipAddrObj.localeInfo.winCharSet.getBytes(ipAddrObj.localeInfo.winCharSet);
            PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.charset", ipAddrObj.localeInfo.winCharSet);
        } catch(UnsupportedEncodingException uee) {
            PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.charset", "ISO-8859-1");
        }

        PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.languagecode", ipAddrObj.localeInfo.languageCode);

        /**
         * Update DSCP values
         */
        commitDscpProperty("device.config.io.dscp.config",
                           (ipAddrObj.dscpForPhoneConfig >= 256) ? 0 : ipAddrObj.dscpForPhoneConfig);
        // Values of 256 or more fall back to the defaults 0, 0 and 96; e.g. 300 for connections
        // commits 96.
        commitDscpProperty("device.config.io.dscp.services",
                           (ipAddrObj.dscpForPhoneServices >= 256) ? 0 : ipAddrObj.dscpForPhoneServices);
        commitDscpProperty("device.config.io.dscp.connections",
                           (ipAddrObj.dscpForCmToDevice >= 256) ? 96 : ipAddrObj.dscpForCmToDevice);

        // A security mode change forces re-registration. The mode is set and committed on every
        // full config.
        if ( !this.securityMode.isEqual( ipAddrObj.securityMode ) ) {
            restart = true;
        }
        securityMode.setSecurityValue( ipAddrObj.securityMode );
        securityMode.commit();

        /*
         * Change UserID if configurable
         */
        String userIDValue = ipAddrObj.userID;

        if (userIDValue != null) {
            // A null user id leaves the stored value alone, while an empty string overwrites it.
            PropertyHelper.commitStringProperty( "device.settings.config.userid", userIDValue );
            if (DeviceOtherCapabilities.supportsBtHFP()) {
                PropertyHelper.commitStringProperty( "device.accessories.bt.userid", userIDValue );
            }
        }

        /**
         * Change Missed Call Logging Option
         */
        PropertyHelper.
            commitStringProperty("device.settings.config.missedcallloggingoption",
            ipAddrObj.getMissedCallLoggingOption());

        /**
         * Update Services
         */
        if (ipAddrObj.phoneServices != null) {
            commitXmlProperty("device.settings.config.phoneservices",
                              ipAddrObj.phoneServices);
            XmlProperty xml =
                (XmlProperty)SystemManager.getPropertyManager().
                getProperty("device.settings.config.phoneservices");
            XmlServicesObject serviceObj =
                (XmlServicesObject) xml.getParsedItem();

        } else {
            // Without a services section the property is removed; a missing property is ignored.
            try {
                thePropertyManager.removeProperty(
                    "device.settings.config.phoneservices");
            } catch (PropertyException ex) {}
        }

        PropertyHelper.
            commitBooleanProperty("device.settings.config.servicesprocessed",
                                  true, false);

        /**
         * Update the Time/zone information
         */
        try {
            // timeZone was chosen by processTimeZone earlier in processConfigNoError. An invalid
            // zone or template falls back to the property's defaults. When the property does not
            // exist yet it is created with the raw values.
            TimeDateProperty timeDateProp = (TimeDateProperty)
                SystemManager.getPropertyManager().
                getProperty("device.config.timedate");
            try {
                timeDateProp.setTimeZone(this.timeZone);
            } catch (IllegalArgumentException iae) {
                timeDateProp.setDefaultTimezone();
            }
            try {
                timeDateProp.setDateTemplate(ipAddrObj.getDateTemplate());
            } catch(IllegalArgumentException iae) {
                if(TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                                                      configFilename + " <dateTemplate> is incorrectly formatted. Defaulting.");
                }
                timeDateProp.setDefaultDateTemplate();
            }
            timeDateProp.commit();
        } catch (InvalidPropertyNameException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        } catch (NoSuchPropertyException e) {
            TimeDateProperty timeDateProp = new TimeDateProperty();
            timeDateProp.setDateTemplate(ipAddrObj.getDateTemplate());
            timeDateProp.setTimeZone(this.timeZone);
            try {
                thePropertyManager.addProperty(timeDateProp,
                                       "device.config.timedate", true);
                timeDateProp.commit();
            } catch (InvalidPropertyNameException inpe) {}
        }

        /** Customer UUID **/
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
            "customerUUID is " + ipAddrObj.customerUUID);
        PropertyHelper.
            commitStringProperty("device.settings.config.customeruuid", ipAddrObj.customerUUID);

        /** User UUID **/
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
            "userUUID is " + ipAddrObj.userUUID);
        PropertyHelper.
            commitStringProperty("device.settings.config.demouseruuid", ipAddrObj.userUUID);

        // The feature toggle request runs on its own thread, so this method does not wait for it.
        new Thread() {
            public void run() {
                FeatureToggle.initFeature("device.experimental.dwm", false);
                FeatureToggle.request(FeatureToggle.DWM_FEATURE_FLAG, "device.experimental.dwm", false);
            }
        }.start();

        /**
         * Configure VPN if the device supports it
         */
        if(DeviceNetworkCapabilities.supportVpn()) {
            // Without a VPN group a status message is posted and the VPN defaults are overwritten.
            if(ipAddrObj.vpnGroup != null) {
                vpnConfig.setConfigProperties(ipAddrObj);
            } else {
                (( StatusProperty )SystemManager.getPropertyManager().getProperty( "device.settings.status.messages" )).
                      persistValue(PhraseTags.getPhraseText(PhraseTags.VPN_NOT_CONFIGURED));
                vpnConfig.createDefaultProperties(true);
            }
        }


        // The subclass's protocol properties are always committed, because the left operand of ||
        // is evaluated first.
        return (setProtocolConfigProperties(ipAddrObj) || restart);
    }


    /**
     * Set SRST properties. If SRST config option is not 'User Specific' or
     * 'Use Default Gateway', then set IPs and ports to empty or defaults resp.
     *
     * @param configObject the parsed configuration file
     * @return true/false depending on whether the set properties caused a change
     *         in an existing property value
     */
    private boolean setConfigSrstProperties(XmlConfigObject configObject) {
        String srstOption = configObject.srstInfo.srstOption;
        boolean modified = false;
        boolean m1 = false;
        boolean m2 = false;
        boolean m3 = false;
        boolean m4 = false;
        boolean m5 = false;
        boolean m6 = false;
        boolean m7 = false;
        boolean m8 = false;
        boolean m9 = false;

        //Remove any SRST entities
        security.removeSrstEntities();

        // first modify the srst option
        // 0 disable, 1 default gateway, 2 legacy, 3 user specific, -1 unknown
        int option;

        // Option names map to codes; any unrecognised name becomes -1 and is handled like Disable.
        if (srstOption.equals("Disable")) {
            option = 0;
        } else if (srstOption.equals("Legacy Configuration")) {
            option = 2;
        } else if (srstOption.equals("Use Default Gateway")) {
            option = 1;
        } else if (srstOption.equals("User Specific")) {
            option = 3;
        } else {
            option = -1;
        }

        // if SRST option 'User Specific' then set the IPs and port values
        // in the config file
        if (option == 3) {
            // User Specific: the file's three IPv4 and IPv6 addresses and ports are committed as
            // given.
            PropertyHelper.commitByteProperty(
                    "device.settings.config.srstinfo.srstoption", (byte) option);
            m1 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress1",
                    configObject.srstInfo.ipAddr1);
            m2 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress2",
                    configObject.srstInfo.ipAddr2);
            m3 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress3",
                    configObject.srstInfo.ipAddr3);

            m4 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address1",
                    configObject.srstInfo.ipV6Addr1);
            m5 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address2",
                    configObject.srstInfo.ipV6Addr2);
            m6 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address3",
                    configObject.srstInfo.ipV6Addr3);

            m7 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port1",
                    configObject.srstInfo.port1);
            m8 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port2",
                    configObject.srstInfo.port2);
            m9 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port3",
                    configObject.srstInfo.port3);

            // The certificate is bound to the first IPv4 address when one is given, else to the
            // first IPv6 address. A buffer with no nonzero byte is stored as an empty array.
            boolean ipv4AddrSpecified = false;

            //Prefer the IPv4 address for the certificate when one is given
            if (configObject.srstInfo.ipAddr1.length() > 0) {
                ipv4AddrSpecified = true;
            }

            if (hasSrstCert(configObject.srstInfo.base64Cert)) {
                srstCertProp.setValue((ipv4AddrSpecified == true) ?
                                configObject.srstInfo.ipAddr1
                                : configObject.srstInfo.ipV6Addr1,
                        configObject.srstInfo.base64Cert,
                        configObject.srstInfo.isSecure);
            } else {
                srstCertProp.setValue((ipv4AddrSpecified == true) ?
                                configObject.srstInfo.ipAddr1
                                : configObject.srstInfo.ipV6Addr1,
                        new byte[0], configObject.srstInfo.isSecure);
            }
            srstCertProp.commit();
        } else if (option == 1) {
            // Default Gateway: the current gateways become the first SRST addresses and carry the
            // certificate. If a gateway property is missing, both first addresses are cleared and
            // the certificate emptied.
            PropertyHelper.commitByteProperty(
                    "device.settings.config.srstinfo.srstoption", (byte) option);

            try {
                StringProperty v4CurrentDefaultGatewayProp =
                        (StringProperty) thePropertyManager.getProperty(
                                "device.settings.network.defaultgateway1");
                StringProperty v6CurrentDefaultGatewayProp =
                        (StringProperty) thePropertyManager.getProperty(
                                "device.settings.network.ipv6defaultgateway1");

                m1 = PropertyHelper.commitStringProperty(
                        "device.settings.config.srstinfo.ipaddress1",
                        v4CurrentDefaultGatewayProp.getValue());

                m4 = PropertyHelper.commitStringProperty(
                        "device.settings.config.srstinfo.ipv6address1",
                        v6CurrentDefaultGatewayProp.getValue());

                notice("current default gateway address---v4Gateway:"
                        + v4CurrentDefaultGatewayProp.getValue()
                        + " v6Gateway:" +
                        v6CurrentDefaultGatewayProp.getValue());

                boolean ipv4AddrSpecified = false;

                //Prefer the IPv4 gateway for the certificate when one is set
                if (v4CurrentDefaultGatewayProp.getValue().length() > 0) {
                    ipv4AddrSpecified = true;
                }

                if (hasSrstCert(configObject.srstInfo.base64Cert)) {
                    srstCertProp.setValue((ipv4AddrSpecified == true) ?
                                    v4CurrentDefaultGatewayProp.getValue()
                                    :
                                    v6CurrentDefaultGatewayProp.getValue(),
                            configObject.srstInfo.base64Cert,
                            configObject.srstInfo.isSecure);
                } else {
                    srstCertProp.setValue((ipv4AddrSpecified == true) ?
                                    v4CurrentDefaultGatewayProp.getValue()
                                    :
                                    v6CurrentDefaultGatewayProp.getValue(),
                            new byte[0],
                            configObject.srstInfo.isSecure);
                }
            } catch (PropertyException e) {
                m1 = PropertyHelper.commitStringProperty(
                        "device.settings.config.srstinfo.ipaddress1", "");
                m4 = PropertyHelper.commitStringProperty(
                        "device.settings.config.srstinfo.ipv6address1", "");
                srstCertProp.setValue("", new byte[0], false);
            }

            // For Default Gateway the other slots are cleared and all ports reset to the subclass
            // default.
            m2 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress2", "");
            m3 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress3", "");

            m5 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address2", "");
            m6 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address3", "");

            m7 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port1", getDefaultSrstPort());
            m8 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port2", getDefaultSrstPort());
            m9 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port3", getDefaultSrstPort());
            srstCertProp.commit();
        } else {
            // disabled, legacy or unknown option: clear the IPs and use the
            // default ports
            PropertyHelper.commitByteProperty(
                    "device.settings.config.srstinfo.srstoption", (byte) option);
            m1 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress1", "");
            m2 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress2", "");
            m3 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress3", "");

            m4 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address1", "");
            m5 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address2", "");
            m6 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address3", "");

            m7 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port1", getDefaultSrstPort());
            m8 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port2", getDefaultSrstPort());
            m9 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port3", getDefaultSrstPort());
            srstCertProp.setValue("", new byte[0], false);
            srstCertProp.commit();
        }

        // True if any address or port property changed. The option byte and the certificate are
        // not counted.
        if (m1 || m2 || m3 || m4 || m5 || m6 || m7 || m8 || m9) {
            // some properties were modified.
            modified = true;
        }
        return modified;
    }


    /**
     * True as soon as any byte is nonzero, e.g. {0,0,5} gives true and an empty array false.
     */
    private boolean hasSrstCert(byte[] base64cert) {
        boolean hasCert = false;
        int i = 0;
        for (i = 0; i < base64cert.length; i++) {
            if (base64cert[i] != 0x00) {
                hasCert = true;
                break;
            }
        }
        return hasCert;
    }


    /**
     * Sort the array of XmlCallAgentObjects into priority order, ascending.
     *
     * @param list array of XmlCallAgentObjects to be sorted.
     * @return sorted array of XmlCallAgentObjects
     */
    public static XmlCallAgentObject[] sortCcmList(XmlCallAgentObject[] list) {
        // Bubble sort on a copy that stops after a pass with no swap. Equal priorities keep their
        // input order and the input array is left untouched, e.g. priorities 2,0,1 come out 0,1,2.
        XmlCallAgentObject temp;
        XmlCallAgentObject[] newList = new XmlCallAgentObject[list.length];

        System.arraycopy(list, 0, newList, 0, list.length);
        int i = newList.length;
        while (--i >= 0) {
            boolean done = true;
            for (int j = 0; j < i; j++) {
                if (newList[j].priority > (newList[j + 1].priority)) {
                    temp = newList[j];
                    newList[j] = newList[j + 1];
                    newList[j + 1] = temp;
                    done = false;
                }
            }
            if (done) {
                break;
            }
        }
        return newList;
    }


    /**
     * Sort the array of XmlTvsInfoObjects into priority order, ascending.
     *
     * @param list array of XmlTvsInfoObjects to be sorted.
     * @return sorted array of XmlTvsInfoObjects
     */
    protected XmlTvsInfoObject[] sortTvsList(XmlTvsInfoObject[] list) {
        // Same stable bubble sort as sortCcmList, for TVS entries.
        XmlTvsInfoObject temp;
        XmlTvsInfoObject[] newList = new XmlTvsInfoObject[list.length];
        System.arraycopy(list, 0, newList, 0, list.length);
        int i = newList.length;
        while (--i >= 0) {
            boolean done = true;
            for (int j = 0; j < i; j++) {
                if (newList[j].priority > (newList[j + 1].priority)) {
                    temp = newList[j];
                    newList[j] = newList[j + 1];
                    newList[j + 1] = temp;
                    done = false;
                }
            }
            if (done) {
                break;
            }
        }
        return newList;
    }


    /**
     * Commits the encrypted-config flag that requestConfigFile and getRequestedFileName read on
     * the next download. Always returns true.
     */
    private boolean setConfigEncrProperties(boolean encrConfig) {
        PropertyHelper.commitBooleanProperty(
                "device.settings.config.encrConfig", encrConfig);
        return true;
    }


    /**
     * Return true if the certificate hash matches one or more certificates on
     * the phone.
     *
     * <p>If the passed in string is empty or null, or does not match, return
     * false.</p>
     *
     * @param hash the hash value in String format.
     * @return true if the hash matches one or more certificates
     */
    private boolean certHashMatches(String hash) {
        if ((hash == null) || (hash.equals(""))) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?",
                        "******* CONFIG FILE HASH ********");
                TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?", "empty or null - returning false");
            }
            return false;
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", "******* CONFIG FILE HASH ********");
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", hash);
        }
        // 1 selects the LSC hash, 0 the MIC hash
        String lsc = security.getCertHash(1);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?",
                    "******* LSC HASH ********");
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?",
                    lsc);
        }
        // The LSC hash is tried before the MIC hash; a null hash from the service counts as no
        // match.
        if ((lsc != null) && (hash.equals(lsc))) {
            return true;
        }
        String mic = security.getCertHash(0);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?",
                    "******* MIC HASH ********");
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?",
                    mic);
        }
        if ((mic != null) && (hash.equals(mic))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Copies the file's CAPF data, plus the current config DSCP, into capfProp and commits it. An
     * IPv6 CAPF address is stored only when non-empty, so an empty one leaves the previous value.
     * With process set, CAPF processing starts with 2. Always returns false.
     */
    private boolean setConfigCapfProperties(XmlConfigObject configObject,
                                            boolean process) {
        boolean returnValue = false;
        int dscp = ((IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.config.io.dscp.config")).getValue();
        capfProp.setValue(configObject.capfInfo.processNodeName,
                configObject.capfInfo.ipv6Address,
                configObject.capfInfo.phonePort,
                configObject.capfAuthMode,
                configObject.capfInfo.ipMode, dscp);
        capfProp.commit();

        if ((configObject.capfInfo.ipv6Address != null)
                && (!configObject.capfInfo.ipv6Address.equals(""))) {
            PropertyHelper.commitStringProperty(
                    "device.settings.network.ipv6capfserver"
                    , configObject.capfInfo.ipv6Address);
        }

        // start the CAPF processing when requested
        if (process) {
            capfProp.processCapf(2);

        }

        return returnValue;
    }


    boolean setConfigTvsProperty(XmlTvsInfoObject[] tvsList, int ipMode,
            int ipPref, int dscpStandard) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "setConfigTvsProperty IP mode " + ipMode + "IP Pref " + ipPref +
                        "DSCP " + dscpStandard);
        // The list is sorted by priority and its first three entries are stored, so it must hold
        // at least three. Always returns true.
        XmlTvsInfoObject[] newLst = sortTvsList(tvsList);
        tvsProp.setValue(newLst[0].ipv4NodeName, newLst[0].ipv6NodeName,
                newLst[0].tvsPort,
                newLst[1].ipv4NodeName, newLst[1].ipv6NodeName,
                newLst[1].tvsPort,
                newLst[2].ipv4NodeName, newLst[2].ipv6NodeName,
                newLst[2].tvsPort,
                ipMode, ipPref, dscpStandard);
        return true;
    }


    /**
     * True only when registration is not delayed and IPv4 is allowed by the addressing mode, up in
     * the stack and has a valid address.
     */
    protected boolean traceDnsv4Error() {
        IPAddressingModeProperty ipaddrMode = (IPAddressingModeProperty)
                Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty istack = (IpStacksStateProperty)
                SystemManager.getPropertyManager().getProperty(
                        "device.settings.network.ipstacksstate");
        if (!delayRegister
                && ipaddrMode.ipV4ModeValid() && istack.isIPv4Valid() &&
                IpAddress.isIpv4AddressValid()) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * IPv6 counterpart of traceDnsv4Error, with the same delayRegister gate.
     */
    protected boolean traceDnsv6Error() {
        IPAddressingModeProperty ipaddrMode = (IPAddressingModeProperty)
                Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty istack = (IpStacksStateProperty)
                SystemManager.getPropertyManager().getProperty(
                        "device.settings.network.ipstacksstate");
        if (!delayRegister
                && ipaddrMode.ipV6ModeValid() && istack.isIPv6Valid() &&
                IpAddress.isIpv6AddressValid()) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Set call manager properties, including hostname and/or IP address,
     * port number.
     *
     * @param callManagerInfo array of Call Manager info objects
     * @return boolean true if any of the properties changed, false otherwise.
     */
    boolean setConfigCallAgentProperties(XmlCallAgentObject[] callManagerInfo) {
        XmlCallAgentObject callAgent;
        boolean modified = false;
        boolean m1 = false;
        boolean m2 = false;
        boolean m3 = false;
        boolean m4 = false;
        boolean m5 = false;

        // sort the list, to add them in priority order
        XmlCallAgentObject[] sortedList = sortCcmList(callManagerInfo);

        // Slot i+1 gets the i-th entry by priority. Addresses are blanked each time, so only names
        // and ports come from the file. Slots beyond the list's length keep their old values.
        for (int i = 0; i < sortedList.length; i++) {
            callAgent = sortedList[i];
            notice("CUCM in config file: #" + i + " "
                    + sortedList[i].toString());
            m1 = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".name",
                    callAgent.ipv4NodeName);


            m4 = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".nameipv6",
                    callAgent.ipv6NodeName);

            m5 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".port",
                    callAgent.ethernetPort);

            m2 = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".address",
                    "");

            m3 = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".addressipv6",
                    "");

            // check if any of the properties changed
            if (m1 || m2 || m3 || m4 || m5) {
                // modified accumulates across slots, while m1..m5 are overwritten for each slot.
                modified = true;
            }

        }

        return modified;
    }


    /**
     * True when no entry has a non-empty IPv4 or IPv6 name; an empty array also counts as empty.
     */
    private boolean isCallManagerListEmpty(XmlConfigObject configObject) {
        XmlCallAgentObject[] callAgentArray = configObject.callManagerInfo;
        int ccmcount;
        XmlCallAgentObject xo;
        for (ccmcount = 0; ccmcount < callAgentArray.length; ccmcount++) {
            xo = callAgentArray[ccmcount];
            debug("[isCallManagerListEmpty] CUCM#:" + ccmcount + " => " + xo);
            if ((xo.ipv4NodeName != null &&
                    xo.ipv4NodeName.length() > 0) ||
                    (xo.ipv6NodeName != null &&
                    xo.ipv6NodeName.length() > 0)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Sets srstCertProp by creating it, clearing it when persistent, or just fetching it. It then
     * creates the option as Use Default Gateway (1) and seeds the first addresses from the current
     * default gateways, or from empty strings when a gateway property is missing. Other slots are
     * empty and ports take the subclass default.
     */
    private void createConfigSrstProperties(boolean persistent) {
        if (!thePropertyManager
                .propertyExists("device.settings.srst.cert")) {
            srstCertProp = new SrstCertificateProperty();
            thePropertyManager.addProperty(srstCertProp,
                    "device.settings.srst.cert",
                    true);
        } else if (persistent) {
            srstCertProp =
                    (SrstCertificateProperty) thePropertyManager
                            .getProperty("device.settings.srst.cert");
            srstCertProp.setValue("", new byte[0], false);
        } else {
            srstCertProp =
                    (SrstCertificateProperty) thePropertyManager
                            .getProperty("device.settings.srst.cert");
        }
        // default to the 'Use Default Gateway' option
        PropertyHelper.createByteProperty(
                "device.settings.config.srstinfo.srstoption",
                (byte) 1,
                persistent);
        try {
            StringProperty v4CurrentDefaultGatewayProp =
                    (StringProperty) thePropertyManager.getProperty(
                            "device.settings.network.defaultgateway1");
            StringProperty v6CurrentDefaultGatewayProp =
                    (StringProperty) thePropertyManager.getProperty(
                            "device.settings.network.ipv6defaultgateway1");

            PropertyHelper.createStringProperty(
                    "device.settings.config.srstinfo.ipaddress1",
                    v4CurrentDefaultGatewayProp.getValue(),
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.srstinfo.ipv6address1",
                    v6CurrentDefaultGatewayProp.getValue(),
                    persistent);
        } catch (PropertyException e) {
            PropertyHelper.createStringProperty(
                    "device.settings.config.srstinfo.ipaddress1", "",
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.srstinfo.ipv6address1", "",
                    persistent);
        }
        PropertyHelper.createStringProperty(
                "device.settings.config.srstinfo.ipaddress2", "", persistent);
        PropertyHelper.createStringProperty(
                "device.settings.config.srstinfo.ipaddress3", "", persistent);

        PropertyHelper.createIntegerProperty(
                "device.settings.config.srstinfo.port1", getDefaultSrstPort(),
                persistent);
        PropertyHelper.createIntegerProperty(
                "device.settings.config.srstinfo.port2", getDefaultSrstPort(),
                persistent);
        PropertyHelper.createIntegerProperty(
                "device.settings.config.srstinfo.port3", getDefaultSrstPort(),
                persistent);
    }


    private void createConfigCallAgentProperties(boolean persistent) {
        // Creates five slots, callmanager1 to callmanager5, with empty names and addresses and
        // port 2000.
        for (int i = 0; i < 5; i++) {
            PropertyHelper.createStringProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".name", "",
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".nameipv6", "",
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".address",
                    "",
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".addressipv6",
                    "",
                    persistent);
            PropertyHelper.createIntegerProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".port",
                    2000,
                    persistent);
        }
    }


    /**
     * Deletes the configuration settings that exist in the phone, the SSH
     * user information and the vendor and VPN configuration.
     *
     * @param includeLocale if set, also resets the edge settings, removes the
     *                      CAPF properties and deletes the config file in
     *                      flash; otherwise removes the config properties
     */
    protected void deleteConfig(boolean includeLocale) {
        // The persistent time file is deleted only when includeLocale is set, since the flag is
        // passed through as requireDelete.
        deleteSystemPersistentTimeFile(includeLocale);
        if (includeLocale) {
            EdgeUtilities.resetAll();
            SystemManager.getPropertyManager().removeProperty
                    ("device.settings.capf");
            SystemManager.getPropertyManager().removeProperty
                    ("device.settings.network.ipv6capfserver");
        }

        vendorConfig.deleteConfig();

        if (DeviceNetworkCapabilities.supportVpn()) {
            vpnConfig.deleteConfig();
        }

        if (!includeLocale) {
            try {
                SystemManager.getPropertyManager().removeProperties("device.settings.config.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(),
                            "?", e.toString());
                }
            }
        } else {
            // delete the config file kept in flash
            SipConfig.deleteConfigFileInFlash();
        }
        // SSH credentials are cleared in both modes: through the security service on devices with
        // that capability, otherwise by deleting the secured file.
        if (DeviceOtherCapabilities.isSynSecd()) {
            security.setSSHInfo(1, "", "");
        } else {
            // operation 3 deletes the file
            int retval =
                    security.secureFileOp(3,
                            "sshUserInfo.txt", null);
            if (retval == 1) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(),
                            "?",
                            "Delete of sshUserInfo file failed ");
                }
            }
        }
    }

    /**
     * The counter is incremented before each check, so 2 allows one retry: the first failure sees
     * 1 and re-requests, the second sees 2 and gives up.
     */
    private static final int TZ_TFTP_TIMES_LIMIT = 2;


    // delete last.date (i.e. system-persistent-time) file
    protected void deleteSystemPersistentTimeFile(boolean requireDelete) {
        // Any failure, including an unexpected error, is caught and traced, so a delete problem
        // never stops deleteConfig.
        if (requireDelete) {
            String sysPersistentTimeFile = null;

            try {
                sysPersistentTimeFile = FileSystem.getActualPath("last.date");
                if (sysPersistentTimeFile != null) {
                    boolean deleteSuccess = FileUtil.deleteFile(sysPersistentTimeFile);
                    notice("[CSCuq91541] system-persistent-time file, deleted?"+ deleteSuccess);
                }
            } catch (Throwable ex) {
                warn("[CSCuq91541]"+ ex.toString());
            }
        }
    }

    /**
     * Creates the property when absent. An existing one takes value only when setPropertyValue is
     * true. Property errors are traced, not thrown.
     */
    private final void createSystemG722AdvertiseProperty(
        String propertyName, int value, boolean setPropertyValue) {

        try {
            if(thePropertyManager.propertyExists(propertyName)) {
                if (setPropertyValue) {
                    SystemG722AdvertiseProperty g722AdvertiseProperty =
                        (SystemG722AdvertiseProperty)
                        thePropertyManager.getProperty(propertyName);
                    g722AdvertiseProperty.setPropertyValue(value);
                }
            }
            else {
                SystemG722AdvertiseProperty tempG722Property =
                    new SystemG722AdvertiseProperty();
                
                //We pass dynamic as true to add the property
                SystemManager.getPropertyManager().addProperty(tempG722Property, propertyName, true);
            }
        }
        catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
              TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }

    /**
     * An existing property gets the file's value through setPropertyValue; a missing one is
     * created and then committed so it persists.
     */
    private final void commitSystemG722AdvertiseProperty(
        String propertyName, int value) {

        if(TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(),"?",
                  "commitSystemG722AdvertiseProperty--"
                + "(advertiseG722Codec READ FROM XML:"
                + value + ")\n");
        }
        
        try {
            if(thePropertyManager.propertyExists(propertyName)) {
                SystemG722AdvertiseProperty tempG722Property =
                    (SystemG722AdvertiseProperty)
                    thePropertyManager.getProperty(propertyName);
                tempG722Property.setPropertyValue(value);
            }
            else {
                // the property does not exist yet, so create it
                createSystemG722AdvertiseProperty(
                    propertyName, value, true);
                SystemG722AdvertiseProperty phoneG722AdvertiseProperty =
                    (SystemG722AdvertiseProperty)thePropertyManager.
                        getProperty(propertyName);
                // make sure it gets persisted:
                phoneG722AdvertiseProperty.commit();
                
            }
        }
        catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
              TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }
    
    /**
     * Deletes a downloaded temp file. A null name is warned about and ignored; the outcome is only
     * traced.
     */
    protected final void deleteConfigFile(String fileNameIn) {
        if (fileNameIn == null) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(this.getClass().getName(),
                "?",
                "fileNameIn Parameter is NULL");
            }
            return;
        }
        
        boolean deleteResults = 
            cip.io.FileUtil.deleteFile(fileNameIn);
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "?",
                "DELETE ConfigFile:("
                + fileNameIn +
                ")" +
                "WAS " +
                (deleteResults==true ? "SUCCESSFUL" : "UNSUCCESSFUL")
                );
        }
    }

    /**
     * EMCC counts as active when any of the four static temp TFTP addresses is non-empty.
     * emccResetProperties empties all four, turning this false.
     */
    public static boolean getEMCCState() {
        boolean bRet=false;
        if(!XmlConfigObject.tempTFTP1V4.equals("")
        || !XmlConfigObject.tempTFTP1V6.equals("")
        || !XmlConfigObject.tempTFTP2V4.equals("")
        || !XmlConfigObject.tempTFTP2V6.equals("")) {
            bRet=true;
        }
        if (TraceDefaults.checkLevel(Level.INFO)) {
              TraceDefaults.traceInterface.info("Config",
                "?",
                "getEMCCState(), return:"
              + bRet);
        }   
        return bRet;
    }

   
    private String processIPV4Address(String ipv4){
        boolean validIPV4=false;
        String convertIPV4Address="";
        
        if(!ipv4.equals(""))
        {
            int nDotAddr = NetUtil.dottedIpToInt(ipv4);
            if (nDotAddr <= 0)//not a dotted decimal ip address
            {
                String strIPV4=NetUtil.getIPv4HostByName(ipv4, true);
                if (strIPV4.equals("0.0.0.0"))
                {
                    //DNS can't resolve the domain,ignore the record
                    convertIPV4Address="";
                }
                else
                {
                    //DNS resolved ,so a new valid record.
                    validIPV4=true;
                    convertIPV4Address=strIPV4;
                }//DNS resolved
            }
            else //dotted decimal ipv4 address,there no need to convert, use the original value directly
            {
                validIPV4=true;
                convertIPV4Address=ipv4;
            }// it is an ipv4 address
        }
        else
        {
             //skip empty address
             convertIPV4Address="";
        }
        
        if (TraceDefaults.checkLevel(Level.INFO)) {
          TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
              "processIPV4Adress() | ipv4="+ipv4+
              ",DNS return ipV4="+(validIPV4?convertIPV4Address:""));
        }
        
        return validIPV4?convertIPV4Address:"";
    }

    /**
     * IPv6 counterpart: a lookup result of "::" means unresolved and gives empty, and an empty
     * input gives empty.
     */
    private String processIPV6Address(String ipv6){
        String convertIPV6Address="";
        
        if(ipv6.equals(""))
        {
            //skip empty address
            convertIPV6Address="";
        }
        else
        {
            String strDNSIPv6 = NetUtil.getIPv6HostByName(ipv6, true);
            if(strDNSIPv6.equals("::"))
            {
                //after dns, still can't resolve the domain, ignore the record
                convertIPV6Address="";
            }
            else
            {
                //DNS resolved
                convertIPV6Address=strDNSIPv6;
            }//DNS resolved else
        }
        
        return convertIPV6Address;
    }


    /**
     * Recursively deletes the files and subdirectories inside a directory, leaving the directory
     * itself. It returns 1 when it tried to delete at least one entry, whether or not that delete
     * succeeded, and 0 for a missing path, a plain file or an empty directory.
     */
    public int del(String fullPath){    // 删除目录中的文件和子目录
            int ret = 0;
            File f = new File(fullPath);
            if(f.exists()){            // 判断是否存在
                    if(f.isDirectory()){    // 判断是否是目录
                    if(f.listFiles().length!=0){ // 目录不为空时删除目录中的文件
                             File[] delFile = f.listFiles();
                             int i = f.listFiles().length;
                             for(int j=0;j<i;j++){
                                    
                                     if(delFile[j].isDirectory()){
                                            // Subdirectories are emptied first, since File.delete
                                            // only removes an empty directory.
                                            del(delFile[j].getAbsolutePath());//递归
                                     }
                                     delFile[j].delete();
                                     ret = 1;
                                     delFile[j] = null;
                             }
                    }
                }
            }
            f = null;
            return ret;
       }

    
    
    /**
     * Chooses the zone source and whether new zone data is needed. With both an Olson version and
     * an updater name, the updater is requested when tz.version is missing or differs, Olson
     * format is used, and the retry counter resets. With ignoreTzData the updater is always
     * requested. Otherwise the non-Olson zone is used. Returns true when a download was requested.
     */
    private boolean processTimeZone(XmlConfigObject xmlConfigObj) {
        boolean bRet = false;
        
        tzOlsonVersion = xmlConfigObj.getTzOlsonVersion();
        tzUpdater = xmlConfigObj.getTzUpdater();
        boolean ignoreTzData = xmlConfigObj.getIgnoreTzData();

        if (tzOlsonVersion != null && tzOlsonVersion.trim().length() > 0
            && tzUpdater != null && tzUpdater.trim().length() > 0) {
                // all device types other than 659 use the J9 time zone data file
                if (DeviceType.getDeviceType() != 659)
                {
                    // Device types other than 659 request J9TimeZoneFile instead of the name in
                    // the file.
                    tzUpdater = J9TimeZoneFile;
                }
                
                String currentTzVersion = loadTzInfo(tzVersionPath);
                    if (currentTzVersion == null
                        || (currentTzVersion != null
                        && !currentTzVersion.equals(tzOlsonVersion))) {
                    requestTzUpdaterFile();
                    bRet = true;
                }
                
                TimeDateProperty.setTzOlsonFormat(true);
                // The phone-specific Olson zone is preferred over the device pool's Olson zone.
                String val = xmlConfigObj.getPhoneOlsonTimeZone();
                if (val != "") {
                    timeZone = val;
                }
                else timeZone = xmlConfigObj.getOlsonTimeZone();
                tzTftps = 0;
        } else if (ignoreTzData == true) {
                tzUpdater = "tzupdater.jar";
                requestTzUpdaterFile();
                bRet = true;
            
                TimeDateProperty.setTzOlsonFormat(true);
                String val = xmlConfigObj.getPhoneOlsonTimeZone();
                if (!"".equals(val)) {
                    timeZone = val;
                }
                else timeZone = xmlConfigObj.getOlsonTimeZone();
            TraceDefaults.traceInterface.info(getClass().getName(), "processTimeZone",
                        "ignoreTzData=" + ignoreTzData
                + " tzUpdater="         + tzUpdater
                + " timeZone="          + timeZone
                + " Time Zone="         + xmlConfigObj.getTimeZone()
                + " Phone Time Zone="   + xmlConfigObj.getPhoneTimeZone()
                + " Phone Olson Time Zone=" + xmlConfigObj.getPhoneOlsonTimeZone()
                + " Olson Time Zone="   + xmlConfigObj.getOlsonTimeZone()
                + " tz Olson Version="  + tzOlsonVersion
                + " Config Tz Updater=" + xmlConfigObj.getTzUpdater()
                );
        } else {
            // Use Phone Time Zone if available, otherwise use Time Zone
                String val = xmlConfigObj.getPhoneTimeZone();
                TimeDateProperty.setTzOlsonFormat(false);
                if (val != "") {
                    timeZone = val;
                }
                else timeZone = xmlConfigObj.getTimeZone();
        }
        return bRet;
    }


    /**
     * Extracts the downloaded updater jar into the zi directory, creating it if needed. On success
     * it records the new version in tz.version, then either clears the zone cache through its
     * property or, when that lookup returns null, requests a hard reset, and finally reapplies
     * timeZone. Errors are only traced, and tz.version is then left unchanged.
     */
    private void updateTimeZone(String localFile) {
        JarFile tzFile = null;

        try {
            tzFile = new JarFile(cip.io.FileSystem.getActualPath(localFile));
            File targetZiDir = new File(ziDirPath);
            if (!targetZiDir.exists()) {
                targetZiDir.mkdir();
            }

            if (updateFile(tzFile, ziDirPath)) {
                storeTzInfo(tzVersionPath, tzOlsonVersion);
                BooleanProperty tzCacheClear = (BooleanProperty)
                    Property.getProperty("device.config.timedate.cache.clear");
                if (tzCacheClear != null) {
                    tzCacheClear.setValue(true);
                    tzCacheClear.commit();
                    TraceDefaults.traceInterface.info(getClass().getName(),
                        "?", "Clear the zone info cache successfully.");                  
                }
                else {
                    IReset callbackReset = (IReset)
                        cip.sys.SystemManager.getService(
                            (class$cip$sys$IReset == null) ? 
                            (class$cip$sys$IReset = 
                            class$("cip.sys.IReset")) :
                            class$cip$sys$IReset)
                            .getInterface(
                            (class$cip$sys$IReset == null) ? 
                            (class$cip$sys$IReset = 
                            class$("cip.sys.IReset")) :
                            class$cip$sys$IReset);

                    callbackReset.hardResetRequest();
                    TraceDefaults.traceInterface.info(getClass().getName(),
                        "?", "Reset the phone for tzupdater changed.");   
                }
                setTimeZone();
            }
        } catch (IOException ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(ex);
            }
        } catch (Throwable t) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(t);
            }
        }
    }


    /**
     * Applies timeZone to the time-date property, falling back to its default zone when the value
     * is invalid, or creates the property when it does not exist.
     */
    private void setTimeZone() {
        try {
            TimeDateProperty timeProperty = (TimeDateProperty)
                    SystemManager.getPropertyManager().getProperty("device.config.timedate");
            try {
                timeProperty.setTimeZone(timeZone);
            } catch (IllegalArgumentException iae) {
                timeProperty.setDefaultTimezone();
            }
            timeProperty.commit();
        }
        catch (InvalidPropertyNameException ipure) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(ipure);
            }
        }
        catch (NoSuchPropertyException e) {
            // the property does not exist yet, so create it
            TimeDateProperty prop = new TimeDateProperty();
            prop.setTimeZone(timeZone);
            try {
                thePropertyManager.addProperty(prop,
                    "device.config.timedate", true);
                prop.commit();
            } catch (InvalidPropertyNameException e1) {
                TraceDefaults.traceInterface.printStackTrace(e1);
            }
        }
    }


    /**
     * Finds the first jar entry ending in .zip and unpacks every entry of that inner zip under
     * targetZiDir, skipping entries that would resolve outside it. Each missing path segment is
     * created, then file contents are copied in 128-byte chunks. Returns true unless an I/O error
     * is thrown; a jar without a .zip entry also returns true.
     */
    private boolean updateFile(JarFile tzUpdateFile, String targetZiDir) throws IOException {
        boolean bRet = false;
        
        final int BUFLEN = 128;
        Enumeration entries = tzUpdateFile.entries();
        JarEntry jar = null;
        // Note: Make sure close the stream in the finally statement.
        ZipInputStream zis = null;
        InputStream inputFromTarFile = null;
        TimeDateProperty timeProperty = (TimeDateProperty)
            SystemManager.getPropertyManager().getProperty("device.config.timedate");

        BufferedOutputStream outStream = null;
        try {
            /* Extract the first .zip entry of the jar into the target directory. */
            String entryName = null;

            while (entries.hasMoreElements()) {
                jar = (JarEntry) entries.nextElement();
                entryName = jar.getName();
                if (entryName.endsWith(".zip")) {
                    inputFromTarFile = tzUpdateFile.getInputStream(jar);
                    zis = new ZipInputStream(inputFromTarFile);
                    ZipEntry entry = zis.getNextEntry();
                    while (entry != null) {
                        // Example: an entry named ../../etc/x resolves outside the zi directory
                        // and is skipped.
                        if (!isWithinDirectory(targetZiDir, entry.getName())) {
                            if (TraceDefaults.checkLevel(Level.WARN)) {
                                TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                                    "Skipping zip entry outside " + targetZiDir + " : " + entry.getName());
                            }
                            entry = zis.getNextEntry();
                            continue;
                        }

                        StringBuffer path = new StringBuffer(targetZiDir);

                        // Zip entry names use '/' as separator; the path is rebuilt with the
                        // platform separator.
                        StringTokenizer tokenizer = new StringTokenizer(entry.getName() , "/");

                        while (tokenizer.hasMoreTokens()) {
                            String slice = tokenizer.nextToken();
                            File f = new File(path.toString(), slice);
                            if (!f.exists()) {
                                if (entry.isDirectory()) {
                                    f.mkdir();
                                } else {
                                    f.createNewFile();
                                }
                            }
                            f = null;
                            path.append(cip.io.FileSystem.getDirectorySeparator() + slice);
                        }

                        if (new File(path.toString()).isFile()) {
                            // Write the file contents
                            try {
                                outStream = new BufferedOutputStream(
                                    new FileOutputStream(path.toString()));
                                int len = 0;
                                byte[] buffer = new byte[BUFLEN];
                                while ( (len = zis.read(buffer)) > 0) {
                                    outStream.write(buffer, 0, len);
                                }
                                outStream.close();                            
                            } finally {
                                if(outStream != null) outStream.close();
                            }
                        }
                        entry = zis.getNextEntry();
                    }
                    // only the first .zip entry is extracted
                    break;
                }
            }
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            if (zis != null) {
                zis.close();
            }
            zis = null;
            inputFromTarFile = null;
            jar = null;
            entries = null;
            outStream = null;
        }

        bRet = true;
        return bRet;
    }


    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved first. With base
     * /usr/local/lib/zi, Europe/Paris is accepted and ../tz.version rejected, and the separator
     * suffix stops a sibling such as /usr/local/lib/zi2 from matching.
     */
    private static boolean isWithinDirectory(String baseDir, String entryName) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(baseDir, entryName).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }


    /**
     * Counts every reply, then extracts the file on success. Not found (2), access error (4),
     * timeout (7) and unlisted statuses retry through reTftpTzUpdater, while 9, 10 and 12 to 15
     * only trace.
     */
    private void handleTzupdaterTftpResponse(String fileName, String localFile, int status) {
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
            "tzupdater TFTP response, status=" + status);
        tzTftps++;
        switch (status) {
            case 0:                 // SUCCESS
            case 18:                // SUCCESS
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "The latest " + tzUpdater + " has been downloaded successfully.");
                }
                updateTimeZone(localFile);
                break;

            case 2:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    PhraseTags.getPhraseText(PhraseTags.FileNotFound)
                    + " : " + fileName);
                }
                reTftpTzUpdater();
                break;

            case 4:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    PhraseTags.getPhraseText(PhraseTags.TFTPAccessError)
                    + " : " + fileName);
                }
                reTftpTzUpdater();
                break;

            case 7:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    PhraseTags.getPhraseText(PhraseTags.TFTPTimeout)
                    + " : " + fileName);
                }
                reTftpTzUpdater();
                break;

            case 9:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(),
                    "?", PhraseTags.getPhraseText(PhraseTags.FileNotFound));
                }
                break;

            case 10:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(),
                    "?", PhraseTags.getPhraseText(PhraseTags.LoadAuthFailed)
                        + " : " + fileName);
                }
                /* No retry for this status. */
                break;

            case 12:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "file authentication failed");
                }

                break;

            case 13:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "file is not encrypted");
                }

                break;

            case 14:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "TFTPError - public key mismatch");
                }

                break;

            case 15:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "TFTPError - decription failed");
                }

                break;

            default:
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                    "?", PhraseTags.getPhraseText(PhraseTags.TFTPError));
                }
                reTftpTzUpdater();
                break;
        }
    }


    /**
     * Retries while fewer than TZ_TFTP_TIMES_LIMIT replies have been seen. After that a
     * download-failed status message is posted and no further request is made.
     */
    private void reTftpTzUpdater() {
        if (tzTftps < TZ_TFTP_TIMES_LIMIT) {
            requestTzUpdaterFile();
        } else {
            StatusProperty statusInfo = (StatusProperty)
            SystemManager.getPropertyManager().
                getProperty("device.settings.status.messages");
            statusInfo.persistValue(PhraseTags.getPhraseText(PhraseTags.TZ_DOWNLOAD_FAILED));
        }
    }


    /**
     * Reads the first line of the version file. It is null when the file is missing, empty or
     * unreadable, which processTimeZone treats as out of date.
     */
    private String loadTzInfo(String path) {
        String rv = null;
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(fis));
            rv = reader.readLine();

            reader.close();
        } catch (FileNotFoundException fnfe) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", path + " does not exist.");
            }
        } catch (IOException ioe) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(ioe);
            }
        }
        return rv;
    }


    /**
     * Overwrites the version file with value and no line break; loadTzInfo reads it back as one
     * line.
     */
    private void storeTzInfo(String path, String value) {
        BufferedWriter bw = null;
        try {
            File tzFile = new File(path);
            if (!tzFile.exists()) {
                tzFile.createNewFile();
            }

            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(tzFile));
            bw = new BufferedWriter(osw);
            bw.write(value);
            bw.close();
        } catch (FileNotFoundException fnfe) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", path + " does not exist.");
            }
        } catch (IOException ioe) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(ioe);
            }
        }
    }


    /*
     * callback interface from upgrade manager
     */
    
    public void statusChanged(UpgradeStatusIF status)
    {
        // Upgrade callback: status 0 raises a download-start alarm, 1 a success alarm, 2 a failure
        // alarm with a mapped error code, and 3 requests a load-update reset. Other statuses are
        // only traced.
        int isState = status.getStatus();
        
        TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged", ">> status=" + isState);

        switch (isState)
        {
            case 0:
            {
                /* Generate DownloadStartAlarm */
                Alarmer.alarm(new DownloadStartAlarm(status.getLoadId(), 
                                                     status.getActiveLoadId()));
                break;
            }
            // Method codes are remapped for the alarm: 0 becomes 1, 1 becomes 2, 2 becomes 3, and
            // anything else -1.
            case 1:
            {
                /* Generate DownloadSuccessAlarm */
                int method = (status.getMethod() == 1 ? 
                              2 :    
                              (status.getMethod() == 0 ? 
                              1 :    
                              (status.getMethod() == 2 ? 
                              3 : 
                              -1)));
                
                Alarmer.alarm(new DownloadSuccessAlarm(
                                           status.getLoadId(), 
                                           method, 
                                           status.getActiveLoadId(),
                                           status.getInactiveLoadId(), 
                                           status.getServer()));
                break;
            }
            case 2:
            {
                /* Generate DownloadFailAlarm */
                int method  = (status.getMethod() == 1 ? 
                              2 :    
                              (status.getMethod() == 0 ? 
                              1 :    
                              (status.getMethod() == 2 ? 
                              3 : -1)));
                // Example: upgrade error 7 becomes alarm code 19 and 26 becomes 20. Unlisted
                // errors, including 3, 5, 6, 8, 9, 25 and 27, become 3.
                int error   = status.getError();
                int value;

                // map the upgrade error to the alarm error code
                switch (error)
                {
                    case 1:
                    case 4:
                        value=1;  
                        break;
                    case 2:   
                        value=2;  
                        break;
                    case 7:   
                        value=19;  
                        break;
                    case 10:   
                        value=4;  
                        break;
                    case 11:  
                        value=5;  
                        break;
                    case 12:   
                        value=6;  
                        break;
                    case 13:   
                        value=7;  
                        break;
                    case 14:   
                        value=8;  
                        break;
                    case 15:   
                        value=9;  
                        break;
                    case 16: 
                        value=10;  
                        break;
                    case 17:   
                        value=11;  
                        break;
                    case 18: 
                        value=12;  
                        break;
                    case 19:   
                        value=13;  
                        break;
                    case 20:  
                        value=14;  
                        break;
                    case 21: 
                        value=15;  
                        break;
                    case 22:   
                        value=16;  
                        break;
                    case 23: 
                        value=17;  
                        break;
                    case 24: 
                        value=18;  
                        break;
                    case 26:   
                        value=20;  
                        break;
                    default:
                        value=3;  
                        break;
                }

                // display a message on HW compat failure
                if(error == 27)
                {
                    // Error 27 also posts a status message, then still reports alarm code 3.
                    StatusProperty statusInfo = (StatusProperty)SystemManager.
                        getPropertyManager().getProperty("device.settings.status.messages");
                    statusInfo.persistValue("Upgrade Reject: HW compat failure.");
                }

                Alarmer.alarm(new DownloadFailAlarm(
                                    status.getLoadId(),
                                    method, 
                                    value,
                                    status.getActiveLoadId(),
                                    status.getInactiveLoadId(), 
                                    status.getServer()));
                break;
            }
            case 3:
            {
                TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged",
                    "case IMAGE_UPGRADE_SUCCESS calling loadUpdateResetRequest");
                                
                IReset callbackReset = (IReset) cip.sys.SystemManager.getService(
                                                                       (class$cip$sys$IReset==null) ? 
                                                                       (class$cip$sys$IReset=class$("cip.sys.IReset")) :
                                                                        class$cip$sys$IReset)
                                              .getInterface(
                                                            (class$cip$sys$IReset==null) ? 
                                                            (class$cip$sys$IReset=class$("cip.sys.IReset")) :
                                                             class$cip$sys$IReset);
                
                //request a reset after the load update
                callbackReset.loadUpdateResetRequest(); 
                break;
            }			
        }//switch (status.getStatus())
        TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged", "<< status=" + isState);
          
    }//method statusChanged()


    /**************************************************************************
      Unimplemented abstract configuration interface methods. These methods
      define the interface methods that must be implemented by protocol-specific
      derived classes. The configuration data structure of each protocol varies
      greatly so the data conversion methods must be implemented in these classes.
     **************************************************************************/

    // Abstract methods
    abstract void handleTftpRetry(int errno);

    /**
     * Called by handleTftpResponse with the raw status and requested name, before any handling or
     * token-independent checks below it.
     */
    abstract void traceTftpErrors(int errno, String errMsg);

    abstract void traceCtlErrors(int errno);

    /**
     * Receives every code handleUpdateReturn sees, after its status message.
     */
    abstract void onFirmwareUpgrade(int fwState, String fwMsg);

    /**
     * Called when a full config lists no call manager name, just before 5 is returned.
     */
    abstract void onCallManagerListEmpty();

    /**
     * Called by onConfigUpdateFailed when a download failure is final (ctlFailed true).
     */
    abstract void configUpdateComplete();

    /**
     * Runs after every successful download except the re-download and retry-later results.
     */
    abstract void applyConfig();

    /**
     * Called from createDefaultProperties with its overwrite flag, after vendor defaults.
     */
    abstract void createProtocolDefaultProperties(boolean dynamic);

    /**
     * Its result is ORed into setConfigProperties' change flag, ahead of the local one.
     */
    abstract boolean setProtocolConfigProperties(XmlConfigObject xmlConfigObj);

    abstract void convertProtocolSpecificConfigData(XmlConfigObject xmlConfigObj, XmlConfigParmObject parmObj);


  abstract void convertProtocolSpecificDefaultConfigData(
      XmlDefaultConfigObject cfgObj, XmlDefaultConfigParmObject parmObj);


  abstract boolean isRegistered();


  abstract void checkProperties();


  abstract void register();


  /**
   * For the protocol specific configuration subclass to update the protocol
   * properties defaults.
   */
  abstract boolean setProtocolDefaultConfigProperties(XmlDefaultConfigObject
      propObj);


  abstract void resetConfigSIPProperties();


  /**
   * Called from the EMCC commit and reset paths whenever the EMCC mode is changed.
   */
  abstract void setProtocolEMCCmode(boolean flag);


  /**
   * Receives the visiting manager host and port, or an empty host and 0 on reset.
   */
  abstract void setProtocolEMCCserver(String serverObj, int port);


  /**
   * Lets handleTftpResponse apply a result of 6 at once during a soft reset.
   */
  abstract boolean isSoftReseting();


  /**
   * True when the local SIP profile TFTP code property exists and holds 7, the same status
   * handleTftpResponse treats as a timeout.
   */
  public static boolean isTftpTimeout() {
    boolean isTimeout = false;
    if (Property.propertyExists("device.settings.config.sipprofile.local.tftpcode")) {
      // tftp code 7 marks a timeout
      if (((IntegerProperty) Property.getProperty(
          "device.settings.config.sipprofile.local.tftpcode")).getValue() == 7) {
        isTimeout = true;
      }
    }
    return isTimeout;
  }

	/**
	 * Resolves a class by name for the cached Class fields. A missing class is rethrown as
	 * NoClassDefFoundError carrying the original message.
	 */
	static Class class$ ( String x0 )
	{
		try
		{
			return Class.forName ( x0 );
		}
		catch ( ClassNotFoundException x1 )
		{
			throw new NoClassDefFoundError ( x1.getMessage (  ) );
		}
	}
}
