/*
 * Drives provisioning from network state. It creates configuration properties and watches property
 * changes for IP stack state, host and TFTP addresses, link and VPN. From these it decides when to
 * fetch trust lists and the configuration file, when to request a soft or dual-stack reset, and
 * what status to show. onPreload must run before onLoad, which caches current addresses and stack
 * states and subscribes to the reset and security services. propertyChanged routes each event to a
 * handler that compares cached values with live ones to find real transitions. Downloads go
 * through tryConfigFileDownload and downloadCtlFile to security.updateCTL, whose result reaches
 * MySecurityListener.updateCtl, which then calls theConfig.updateConfig.
 */
package cip.cfg;

import cip.app.INotifier;
import cip.app.Notification;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.Edge;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.io.FileUtil;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.Level;
import cip.logger.SendLogsAlarm;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.prt.PrtUtil;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sec.ISecurityListener;
import cip.sec.SecurityModeProperty;
import cip.setg.FIPSStatusProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.SettingsMediatorFactory;
import cip.setg.StatusProperty;
import cip.setg.WlanScepInfoUtil;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipCcAdapter;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.TftpService;
import cip.util.StringTokenizer;
import cip.vpn.Vpn;
import cip.vpn.VpnStateProperty;
import cip.wlan.WlanProvider;
import cip.wlan.WlanUtil;
import cip.xml.XmlDocument;

import java.io.File;

/**
 * Implements Service so SystemManager can hand out configInterface through getInterface. The
 * IPropertyListener and ITimerListener callbacks reach this class through proxies created with the
 * queue manager, not by passing this directly to the property manager or to timers.
 */
public final class ConfigManager extends Module implements IPropertyListener, ITimerListener, IConfig, Service
{
  //  Attributes

  private ISecurity         security = null;
  /**
   * The single notification this class currently shows. setNotification cancels it before starting
   * a new one, so at most one is active at a time.
   */
  private Notification      globalNotification = null;
  /**
   * Fetched in onLoad and, if still null, again in setNotification. cancelNotification relies on
   * it being set whenever globalNotification is non-null.
   */
  private INotifier         notifier = null;

  //--------------------

  private PortConfigProperty          linkState;
  private IntegerProperty             systemState;
  /**
   * Released flags for wired IPv4/IPv6 and, when WLAN is supported, for WLAN. They feed the status
   * prompts, caculateIPv4StackState/caculateIPv6StackState and ipAddrAreDhcpReleased, none of
   * which check them for null.
   */
  private BooleanProperty             ipv4ReleasedProperty;
  private BooleanProperty             ipv6ReleasedProperty;
  private BooleanProperty             wlanipv4ReleasedProperty;
  private BooleanProperty             wlanipv6ReleasedProperty;
  private BooleanProperty             ipv6DhcpEnabled;
  /**
   * Assigned only when DeviceNetworkCapabilities.supportsWlan() is true and null otherwise. WLAN
   * branches test it for the value 9 before choosing WLAN property names, and
   * displayAllConnectionProperties logs that value as connected.
   */
  private IntegerProperty             wlanState;
  /**
   * Addressing-mode and preference properties fetched in onPreload. The preference and auto-config
   * ones are only logged in displayAllConnectionProperties; the addressing mode gates most
   * decisions.
   */
  private IPAddressingModeProperty    ipAddrModeProp;
  private IPPreferenceModeProperty    prefModeForSignalProp;
  private IPPreferenceModeProperty    prefModeForMediaProp;
  private BooleanProperty             ipAutoCfgProp;
  /**
   * Live stack-state property. ipv4Valid/ipv6Valid and ipv4StackState/ipv6StackState hold the last
   * values taken from it, so handlers can tell a change from a repeat.
   */
  private IpStacksStateProperty       ipStacksStateProperty;
  
  /**
   * -99 marks a state that is not known yet. redhcp replaces it from the live property when no new
   * state is computed, and caculateIPv4StackState/caculateIPv6StackState return -99 to mean keep
   * the current state.
   */
  private int                         ipv4StackState = -99;
  private int                         ipv6StackState = -99;

  /**
   * Created false in onPreload. MySecurityListener.updateCtl sets it true with an explicit change
   * notification when the trust-list phase ends, just before the configuration update starts.
   */
  private BooleanProperty    securityValid;

  /**
   * Held at -1. propertyChanged raises a SendLogsAlarm for any value above -1 and writes -1 back.
   */
  private IntegerProperty    logServerErrorProperty;

  /**
   * Set from the FIPS status file by checkFipsStatus and by the FIPS timer branch of timerFired.
   */
  private FIPSStatusProperty    fipsStatusProperty;

  /**
   * Fetched only when VPN is supported, and read only under the same check in
   * displayAllConnectionProperties.
   */
  private VpnStateProperty            vpnState;
  
  // -- Reset service --
  private IResetListener.Proxy        resetProxy;
  /**
   * Obtained in onLoad. resetListener uses it to acknowledge factory resets, and redhcp uses it to
   * report that no reset follows.
   */
  private IReset                      resetService;

  /**
   * Reset-service callback, wrapped in resetProxy in onLoad. The checks run in order, so a status
   * carrying both a pending re-DHCP and a factory-reset request is handled only as a re-DHCP.
   */
  private IResetListener resetListener = new IResetListener() {
      public void statusChanged(ResetService.ResetStatusData data) {
          if (data.isReDhcpPending()) {
              redhcp(data);
          } else if (data.isFactoryResetRequested()) {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                          "ConfigManager: fulfilling FACTORY_RESET_REQUEST");
              }
              // The finally block sends factoryResetComplete even when deleteConfig throws, so the
              // reset service hears back about the request either way.
              try {
                  deleteConfig(true);
              } finally {
                  notice("ConfigManager: performed factory-reset");
                  resetService.factoryResetComplete(resetProxy);
              }
          } else if (!data.isSoftResetPending() && data.isDualStackResetPending()) {
          }
      }
  };

  /**
   * Last seen host addresses, seeded in onLoad. handleIpChange compares each new value with these
   * to ignore repeats, and overwrites them on every matching event.
   */
  private String    ipv4Address, ipv6Address;
  private String    wlanIpv4Address;
  private String    wlanipv6Address;
  /**
   * Cached validity per stack. In handleIPStackStateChange both the stack state and the address
   * must be valid, and comparing against the previous value yields the became-valid transitions.
   */
  private boolean   ipv4Valid = false, ipv6Valid = false;
  /**
   * Last seen TFTP server addresses per stack and interface, seeded in onLoad.
   * handleIpv4TftpChanged and handleIpv6TftpChanged update them to detect real server changes.
   */
  private String    ipv4Tftp1Address;
  private String    ipv4Tftp2Address;  
  private String    wlanipv4Tftp1Address;
  private String    wlanipv4Tftp2Address;  
  private String    ipv6Tftp1Address;
  private String    ipv6Tftp2Address;
  private String    wlanipv6Tftp1Address;
  private String    wlanipv6Tftp2Address;  

  /**
   * Created on first use and restarted with setInterval afterwards. All of them fire through
   * timerProxy and are told apart by name in timerFired.
   */
  private Timer       fipsTimer = null;
  private Timer       delayOffPremDetectTimer = null;
  private Timer       prtTimer = null;
  private static final String PRT_TIMER_NAME = "PRTTimer";
  /**
   * 3600000 ms, one hour.
   */
  public  static final long   PRT_TIMER_INTERVAL = 3600000L;

  //-- Bypass TFTP server timer --
  private Timer       bypassTftpTimer = null;
  private static final String   BYPASS_TFTP_TIMER_NAME = "BypassTFTPTimer";
  /**
   * Prefix of an edge action string that starts the bypass TFTP timer. The remainder is the delay
   * in milliseconds, so "BYPASS_TFTP_TIMER:START:5000" starts the timer with 5000 ms.
   */
  public  static final String   EDGE_ACTION_START_BYPASS_TFTP_TIMER = "BYPASS_TFTP_TIMER:START:";

  //-- Edge action property --
  private StringProperty               edgeActionProperty = null;
  /**
   * Same format for the PRT timer: "PRT_TIMER:START:60000" starts the PRT timer with 60000 ms.
   */
  public  static final String          EDGE_ACTION_START_PRT_TIMER = "PRT_TIMER:START:";

  /**
   * Name of the property whose handler deferred off-prem detection. When the delay timer fires,
   * timerFired passes that same property to tryConfigFileDownload. An empty value means no
   * deferral has been recorded.
   */
  private static       String          OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY = "";
  
  /**
   * theTimer is the dual-stack download delay timer. It is created without an interval in onLoad
   * and armed by tryConfigFileDownload for DUAL_STACK_CONFIG_DOWNLOAD_DELAY_TIMER ms.
   */
  private ITimerListener.Proxy        timerProxy;
  private Timer                       theTimer;

  /**
   * IPV4_VALID, IPV6_VALID and SYSTEM_STATE are reason strings for displayAllConnectionProperties
   * and setPhoneStatusPrompt. The timer names below are compared in timerFired.
   */
  private static final String   IPV4_VALID = "IPv4 VALID";
  private static final String   IPV6_VALID = "IPv6 VALID";
  private static final String   SYSTEM_STATE = "SYSTEM_STATE";
  private static final String   CONFIG_MANAGER_TIMER = "ConfigManagerTimer";
  private static final String   FIPS_STATUS_TIMER = "FipsStatusTimer";  
  private static final String   DELAY_OFF_PREM_DETECT_TIMER = "DelayOffPremDetectTimer";  

  //-- FIPS status --

  public static final String    FIPS_STATUS_FILE = "/tmp/fips.status";
  /**
   * Markers searched for in FIPS_STATUS_FILE by checkFipsStatus and timerFired. FIPS_TEST_NONE is
   * not searched in this class.
   */
  public static final String    FIPS_TEST_NONE = "FIPS_TEST_NONE";
  public static final String    FIPS_TEST_SUCCESS = "FIPS_TEST_SUCCESS";
  public static final String    FIPS_TEST_INPROGRESS = "FIPS_TEST_INPROGRESS";
  public static final String    FIPS_TEST_FAILED = "FIPS_TEST_FAILED";

  /**
   * Static flag. It is set when the dual-stack delay timer starts a download. It is cleared when
   * fullyregistered changes, when downloadCtlFile finds no IP connectivity, or when an EMCC logout
   * follows a trust-list error.
   */
  private static boolean        provisionPending = false;
  /**
   * Lets the wired duplicate-address toast show once. It is cleared after the toast is shown and
   * re-armed by handleIpChange when a wired IPv4 address other than "0" arrives.
   */
  private boolean               showIPDuplicateToast   = true;

  /**
   * Delays in milliseconds: 2500 before a dual-stack download when only one stack is valid, 3000
   * between FIPS file polls, and 3000 before deferred off-prem detection.
   */
  private static final int      DUAL_STACK_CONFIG_DOWNLOAD_DELAY_TIMER = 2500;//in milli-seconds
  private static final int      FIPS_INTERVIAL = 3000;//in milli-seconds
  private static final int      DELAY_OFF_PREM_DETECT_INTERVIAL = 3000;//in milli-seconds

  // Fields

  private static Config   theConfig;
  /**
   * Proxy wrapping this class's propertyChanged through IPropertyListener.Dispatcher. Every
   * property subscription here uses it, and onUnload removes it from the queue manager after the
   * listeners.
   */
  private InterfaceProxy  propertyListener;
  PropertyManagerServices propertyManager;
  /**
   * Number of updateCtl callbacks since the last DONE, bounded by MAX_CTL_ATTEMPTS.
   */
  int                     retryCount = 0;

  // Mailboxes and Proxies
  private ISecurityListener.Proxy securityProxy;
  /**
   * Mailbox proxy returned from getInterface(IConfig.class).
   */
  private IConfig                 configInterface;

  // Constants
  private static final int     MAX_CTL_ATTEMPTS    = 4;
  /**
   * Used as the sleep before retrying a failed trust-list update, and as the timeout argument of
   * the matching notification.
   */
  private static final int     MAX_CTL_WAIT        = 4000; // Milliseconds
  /**
   * Guards downloadCtlFile against re-entry. It is set before the checks and cleared on every path
   * after security.updateCTL is called or skipped.
   */
  boolean updatingCTL = false;

  /**
   * Codes passed to CtlInfoProperty.setTLAlarmInfo. MySecurityListener.updateCtl picks one from
   * each result code, and downloadCtlFile resets to TL_UPDATE_DEFAULT before a new update.
   */
  public static final int     TL_UPDATE_DEFAULT       = 0;
  public static final int     TL_SUCCESS              = 1;
  public static final int     CTL_INITIAL_SUCCESS     = 2;
  public static final int     ITL_INITIAL_SUCCESS     = 3;
  public static final int     TL_INITIAL_SUCCESS      = 4;
  public static final int     TL_FAILED_OLD_CTL       = 5;
  public static final int     TL_FAILED_NO_TL         = 6;
  public static final int     TL_FAILED               = 7;
  public static final int     TL_FAILED_OLD_ITL       = 8;
  public static final int     TL_FAILED_OLD_TL        = 9;

  // Debug
  private static boolean verbose = false;

  // =====================
  // == Private methods ==
  // =====================

  private static void debug(String message)
  {
    // verbose forces the message out regardless of the trace level. info, notice, warn and error
    // below follow the same pattern, each with its own level.
    if (verbose || TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug("ConfigManager", "?", message);
    }
  }

  private static void info(String message)
  {
    if (verbose || TraceDefaults.checkLevel(Level.INFO)) {
      TraceDefaults.traceInterface.info("ConfigManager", "?", message);
    }
  }

  private static void notice(String message)
  {
    if (verbose || TraceDefaults.checkLevel(Level.NOTICE)) {
      TraceDefaults.traceInterface.notice("ConfigManager", "?", message);
    }
  }

  private static void warn(String message)
  {
    if (verbose || TraceDefaults.checkLevel(Level.WARN)) {
      TraceDefaults.traceInterface.warn("ConfigManager", "?", message);
    }
  }

  private static void error(String message)
  {
    if (verbose || TraceDefaults.checkLevel(Level.ERROR)) {
      TraceDefaults.traceInterface.error("ConfigManager", "?", message);
    }
  }

  /**
   * Runs before onLoad. When super.onPreload fails it returns false and creates nothing.
   * Properties are added only if absent, so an existing value survives. The lookups that follow
   * assume those properties exist, along with the IP stack, addressing-mode and link properties.
   */
  public boolean onPreload()
  {
      boolean result = false;

      if (super.onPreload())
      {
          // Register debug trace categories and commands.
          TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
          // The trace category and the show-capabilities command are registered first. onUnload
          // unregisters the category.
          TraceDefaults.traceManager.registerCmd(DeviceOtherCapabilities.showCapabilities, DeviceOtherCapabilities.showCapabilitiesListener);

          // Add properties
          propertyManager  = SystemManager.getPropertyManager();
          // theConfig is static. processConfigObject guards against it being null before this
          // point.
          theConfig = ConfigFactory.createConfig(getQueueManager());

          // add security mode property
          if(!propertyManager.propertyExists("device.settings.security.securityMode2"))
          {
              // Created only when no module has registered device.settings.security.securityMode2
              // yet. deleteConfig(false) removes it again.
              SecurityModeProperty p = new SecurityModeProperty();
              propertyManager.addProperty(p, "device.settings.security.securityMode2", true);
          }

          if (!propertyManager.propertyExists("device.settings.network.devicetype")) {
              propertyManager.addProperty(new IntegerProperty(DeviceType.getDeviceType()),
                      "device.settings.network.devicetype", false);
          }

          if (!propertyManager.propertyExists("device.settings.config.encrConfig"))
          {
              propertyManager.addProperty(new BooleanProperty(false),
                      "device.settings.config.encrConfig", true);
          }
          
          // Add property for FIPS status
          if (!propertyManager.propertyExists("device.settings.config.fipsstatus"))
          {
              // FIPS status starts at 0 until checkFipsStatus or the FIPS timer reads the status
              // file.
              propertyManager.addProperty(new FIPSStatusProperty(0),
                      "device.settings.config.fipsstatus", false);
          }

          // Add property for LogServerError
          if (!propertyManager.propertyExists("device.settings.config.endpoints.logservererror"))
          {
              // -1 is the resting value that the logservererror branch of propertyChanged writes
              // back after raising an alarm.
              propertyManager.addProperty(new IntegerProperty(-1),
                      "device.settings.config.endpoints.logservererror", true);
          }

          if (!propertyManager.propertyExists("device.settings.wlan.scepstatus"))
          {
              // The SCEP status property is subscribed below. propertyChanged turns non-zero
              // values into status messages.
              propertyManager.addProperty(new IntegerProperty(-1),
                      "device.settings.wlan.scepstatus", true);
          }

          // Called after the properties above exist and before any subscription below is made.
          theConfig.preload();

          // Create the property listener.
          propertyListener = getQueueManager().createProxy(
                  new IPropertyListener.Dispatcher(this),
                  IPropertyListener.FAMILY);

          // Starts false on every preload. MySecurityListener.updateCtl sets it true once the
          // trust-list phase is done.
          securityValid = new BooleanProperty(false);
          propertyManager.addProperty(securityValid, "device.settings.network.secvalid", false);

          // Seeds the cached validity and stack states, so the first IP stack change is compared
          // against real values rather than the -99 and false defaults.
          ipStacksStateProperty = (IpStacksStateProperty) propertyManager.getProperty("device.settings.network.ipstacksstate");
          ipv4Valid = ipStacksStateProperty.isIPv4Valid();
          ipv6Valid = ipStacksStateProperty.isIPv6Valid();

          ipv4StackState = ipStacksStateProperty.getIPv4State();
          ipv6StackState = ipStacksStateProperty.getIPv6State();

          systemState = (IntegerProperty) propertyManager.getProperty("device.system.systemstate");

          // Initialize some private vars using SystemProperties
          ipAddrModeProp = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
          prefModeForSignalProp = (IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode");
          prefModeForMediaProp = (IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode.media");
          ipAutoCfgProp = (BooleanProperty) Property.getProperty("device.settings.config.autoipconfig");

          linkState = (PortConfigProperty) propertyManager.getProperty("device.settings.network.swportstatus");
          
          if( DeviceNetworkCapabilities.supportsWlan() ){
              wlanState = (IntegerProperty)propertyManager.getProperty("device.settings.wlan.state");
          }
          
          fipsStatusProperty = (FIPSStatusProperty) propertyManager.getProperty("device.settings.config.fipsstatus");

          // Create the interface mailbox.
          configInterface = (IConfig)getQueueManager().createProxy(new IConfig.Dispatcher(this), IConfig.FAMILY);

          logServerErrorProperty = (IntegerProperty) propertyManager.getProperty("device.settings.config.endpoints.logservererror");

          // On PRT-capable devices the edge action property is created empty and watched.
          // handleEdgeAction parses each value written to it.
          if (DeviceNetworkCapabilities.supportPRT()) {
              /*  Create an action event-property. */
              PropertyHelper.createStringProperty("device.settings.config.edge.action", "", true, false);
              edgeActionProperty = (StringProperty) Property.getProperty("device.settings.config.edge.action");
              propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.edge.action");
          }
          
          // These subscriptions exist from preload on. The host address, VPN, link and
          // registration listeners are added later in onLoad.
          propertyManager.addListener((IPropertyListener) propertyListener, "device.kernel.messages");

          // add ConfigManager as property listener for IP stack state property 
          propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.network.ipstacksstate");
          
          // System state changes lead to handleSystemStateChange, the path that starts
          // provisioning once the state reaches 3.
          propertyManager.addListener((IPropertyListener) propertyListener, "device.system.systemstate");
          propertyManager.addListener((IPropertyListener) propertyListener, "device.config.io.dscp.config");
          propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.endpoints.logservererror");
          propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.wlan.scepstatus");
            
          // Active address events let handleIPStackStateChange catch a stack that became valid
          // before its address arrived.
          propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.network.activeipaddress");

          propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.network.activeipv6address");
          
          // Settles the platform's last reset cause before this module registers as the IConfig
          // service.
          initializeResetCause();
          
          // Register this service in the SystemManager.
          SystemManager.registerService(IConfig.class, this);

          result = true;
      }

      return result;
  }

  /**
   * Unless the platform reports 1223, the last reset cause is replaced. With no
   * device.status.resetcause property it becomes 463; otherwise it takes the property's value and
   * the property is removed, so that value applies once. For example, a property holding 12 sets
   * the cause to 12 and is deleted, and the next call finds no property and sets 463. A
   * PropertyException is only logged.
   */
  protected void initializeResetCause() {
      try {
          int lastResetCause = JPlatUi.getLastResetCause();
          if (lastResetCause != 1223) {	
              notice("initializeResetCause LAST_RESET_CAUSE is " + lastResetCause);
              if (!propertyManager.propertyExists("device.status.resetcause")) {
                  notice("initializeResetCause is reset to Initialized from " + lastResetCause);
                  JPlatUi.setLastResetCause(463);
              } else { //if there's a property then use it already.
                  IntegerProperty jplatProp = (IntegerProperty)propertyManager.getProperty("device.status.resetcause");
                  notice("initializeResetCause is changed by VM to" + jplatProp.getValue());
                  JPlatUi.setLastResetCause(jplatProp.getValue());

                  //we need to remove the now unused property.
                  propertyManager.removeProperty(jplatProp);
              }
          }
      } catch (PropertyException e) {
          warn("initializeResetCause " + e.toString());
      }
  }

  protected boolean getUsesSystemQueue()
  {
    return false;
  }

  /**
   * Runs after onPreload. Stack states are read again because they may have changed in between.
   * The cached addresses are read before their listeners are added, so the first event compares
   * against the value current at load. Returns false and does nothing when super.onLoad fails.
   */
  public boolean onLoad()
  {
    boolean result = false;

    if (super.onLoad())
    {
        // The null check covers ipStacksStateProperty not having been set by onPreload.
        if (ipStacksStateProperty != null) {
            ipv4Valid = ipStacksStateProperty.isIPv4Valid();
            ipv6Valid = ipStacksStateProperty.isIPv6Valid();

            ipv4StackState = ipStacksStateProperty.getIPv4State();
            ipv6StackState = ipStacksStateProperty.getIPv6State();
        }

        // Get the security service.
        security = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        
        // Get notifier
        notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);

        // -- Reset service --
        resetService = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);

        // The anonymous resetListener is wrapped in a proxy so reset status callbacks arrive
        // through the queue manager. onUnload unsubscribes it and removes the proxy.
        resetProxy = (IResetListener.Proxy)getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(),"onLoad","[ConfigManager] to subscribe factory-reset listener");
        }
        resetService.subscribe(resetProxy,true);
        
        // Create the timer proxy.
        timerProxy = (ITimerListener.Proxy)
                getQueueManager().createProxy(new ITimerListener.Dispatcher(this),
                    ITimerListener.FAMILY);

        // Created without an interval. tryConfigFileDownload arms it with setInterval, and
        // timerFired recognises it by CONFIG_MANAGER_TIMER.
        theTimer  = new Timer(timerProxy, CONFIG_MANAGER_TIMER);
        
        // -- host addresses, kept to detect real address changes --
        ipv4Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress")).getValue();
        ipv6Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress")).getValue();
        
        if( DeviceNetworkCapabilities.supportsWlan() ){
            // WLAN addresses are cached only on WLAN devices. Elsewhere these fields stay null,
            // and handleIpChange treats null as an empty old value.
            wlanIpv4Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.hostipaddress")).getValue();
            wlanipv6Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6hostipaddress")).getValue();
        }

          // Listen for changes in IP address for ip-changed event..
          SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.hostipaddress");
          
          // Listen for IPv6 changes for ip-changed event..
          SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.ipv6hostipaddress");
          
          if( DeviceNetworkCapabilities.supportsWlan() ){
              SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.wlan.network.hostipaddress");
              SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.wlan.network.ipv6hostipaddress");
          }
        
          // The released flags are fetched here rather than in onPreload. setPhoneStatusPrompt and
          // the stack-state calculations read them later without null checks, so they must exist
          // by now.
          ipv4ReleasedProperty = (BooleanProperty)
                  SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
          ipv6ReleasedProperty = (BooleanProperty)
                  SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");
          if( DeviceNetworkCapabilities.supportsWlan() ){
            wlanipv4ReleasedProperty = (BooleanProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpaddressreleased");
            wlanipv6ReleasedProperty = (BooleanProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.network.wlan.ipv6dhcpaddressreleased");
            // Same property as fetched in onPreload, read again under the same WLAN check.
            wlanState = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
          }
         
          ipv6DhcpEnabled = (BooleanProperty)
                  SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");

          // -- TFTP addresses --
          ipv6Tftp1Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1")).getValue();
          ipv6Tftp2Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress2")).getValue();
          ipv4Tftp1Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1")).getValue();
          ipv4Tftp2Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2")).getValue();
        
          if( DeviceNetworkCapabilities.supportsWlan() ){
              wlanipv6Tftp1Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress1")).getValue();
              wlanipv6Tftp2Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress2")).getValue();
              wlanipv4Tftp1Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1")).getValue();
              wlanipv4Tftp2Address = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2")).getValue();
          }

          // VPN state and mode changes drive tryConfigFileDownload and the Vpn download flags in
          // propertyChanged.
          if( DeviceNetworkCapabilities.supportVpn() ){
              vpnState = (VpnStateProperty)SystemManager.getPropertyManager().getProperty("device.vpn.state");
              SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.vpn.state");
              SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.vpn.mode");
          }
          
          // linkState is fetched again and subscribed on the property object itself. That is why
          // onUnload removes it with linkState.removeListener rather than by name.
          linkState = (PortConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
          linkState.addListener((IPropertyListener) propertyListener);
          // Direct call on the current thread, so the link and remote-configuration notifications
          // reflect the state at load without waiting for a change.
          propertyChanged(linkState);

          ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).addListener((IPropertyListener) propertyListener);
          ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).addListener((IPropertyListener) propertyListener);

          ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.videoenable")).addListener((IPropertyListener) propertyListener);

          ((DeviceAccessModeProperty) Property.getProperty("device.settings.config.deploymode")).addListener((IPropertyListener) propertyListener);

          // Applies any kernel messages already present at load. A value of a single space is
          // skipped.
          propertyChanged((StringProperty)SystemManager.getPropertyManager().getProperty("device.kernel.messages"));


          // Create the security service proxy.
          securityProxy = (ISecurityListener.Proxy)getQueueManager().createProxy(new ISecurityListener.Dispatcher(new MySecurityListener()), ISecurityListener.FAMILY);

          // Register this object as a listener of the security service.
          ((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).subscribe(securityProxy);

          // Config.load runs last, after all subscriptions and the security proxy are in place.
          theConfig.load();

          result = true;
    }

    return result;
  }

    // Remove the property listener for given property name if it exists.
    private void removePropertyListener(IPropertyListener pMyIPropertyListener, 
                                        String pPropName)
    {
        // The existence check keeps removeListener from being called for a name that has no
        // property.
        if (SystemManager.getPropertyManager().propertyExists(pPropName)) {
            SystemManager.getPropertyManager().removeListener(pMyIPropertyListener, pPropName);
        }
    }

    /**
     * Shuts the configuration down first, then removes subscriptions and proxies, then the trace
     * category, and calls super.onUnload last.
     */
    public void onUnload()
    {
        theConfig.shutdown();
        
        if (DeviceNetworkCapabilities.supportVpn()) {
            removePropertyListener((IPropertyListener) propertyListener, "device.vpn.state");
            removePropertyListener((IPropertyListener) propertyListener, "device.vpn.mode");
        }

        // Edge Action config property.
        if (DeviceNetworkCapabilities.supportPRT()) {
            removePropertyListener((IPropertyListener) propertyListener, "device.settings.config.edge.action");
        }

        // Unregister this object as a listener of the security service.
        ((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).unsubscribe(securityProxy);

        removePropertyListener((IPropertyListener) propertyListener, "device.config.io.dscp.config");
        linkState.removeListener((IPropertyListener) propertyListener);

        removePropertyListener((IPropertyListener) propertyListener, "device.settings.network.ipstacksstate");
        
        removePropertyListener((IPropertyListener) propertyListener, "device.settings.config.endpoints.logservererror");
        removePropertyListener((IPropertyListener) propertyListener, "device.settings.config.deploymode");

        removePropertyListener((IPropertyListener) propertyListener, "device.settings.network.activeipaddress");
        removePropertyListener((IPropertyListener) propertyListener, "device.settings.network.activeipv6address");

        // The proxy is removed only after every removeListener call that refers to it.
        getQueueManager().removeProxy(propertyListener);
        SystemManager.unregisterService(IConfig.class);

        // Remove proxies from mailbox service
        getQueueManager().removeProxy((InterfaceProxy)configInterface);
        resetService.unsubscribe(resetProxy);
        getQueueManager().removeProxy(resetProxy);
        
        getQueueManager().removeProxy(timerProxy);

        // Unregister debug trace categories and commands.
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);

        super.onUnload();
    }

  /**
   * An empty reason persists nothing. debugtrace only goes to the INFO log.
   */
  private void printStatusMessage(String reason, String debugtrace) {
      if (!"".equals(reason))  {
          StatusProperty statusP = (StatusProperty)
          propertyManager.getProperty("device.settings.status.messages");
          statusP.persistValue(reason);
          info("UI Status Message: " + debugtrace);
      }
  }

  /**
   * Reads the comma-separated integer codes in device.kernel.messages; a single space means no
   * messages. Only codes 5 and 9 act here, each only when its stack is enabled and valid, and each
   * persists a DNS-unknown status message. With both stacks valid, "5,9" persists two messages. A
   * non-numeric token makes Integer.parseInt throw NumberFormatException, which this method does
   * not catch.
   */
  private void checkForKernelMessages() {
      String reason = "";
      String debugMsg = "";
      StringProperty kernelMessagesProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.kernel.messages");
      if (kernelMessagesProperty.getValue().equals(" ")) {
          return;
      }
      StringTokenizer st = new StringTokenizer(kernelMessagesProperty.getValue(), ",");
      int countTokens = st.countTokens();

      int messageCode=0;
      debug("Check for kernel messages:" + kernelMessagesProperty.getValue());

      for (int i = 0; i < countTokens; i++) {
        messageCode = Integer.parseInt((String)st.nextToken());
        switch (messageCode) {
            case 5:      //- DNS is unknown [IPv4] -
                if( ipAddrModeProp.ipV4ModeValid() && ipStacksStateProperty.isIPv4Valid() ) {
                    reason = PhraseTags.getPhraseText(PhraseTags.DNSUnknownIPv4Host) + ": " + PhraseTags.getPhraseText(PhraseTags.TFTP_SERVER);
                    debugMsg = "DNS Unknown IPv4 Host: TFTP Server";
                    printStatusMessage(reason, debugMsg);
                }
                break;

            case 9:      //- DNS is unknown [IPv6] -
                if( ipAddrModeProp.ipV6ModeValid() && ipStacksStateProperty.isIPv6Valid() ) {
                    reason = PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_UNKNOWN_HOST) + ": " + PhraseTags.getPhraseText(PhraseTags.TFTP_SERVER);
                    debugMsg = "DNS Unknown IPv6 Host: TFTP Server";
                    printStatusMessage(reason, debugMsg);
                }
                break;

            default:
                break;
        }
      }
  }

    /**
     * Download CTL file
     */
    public boolean downloadCtlFile(String location) {

        // Returns true only when it started a configuration update or a trust-list update;
        // location is used only in log text. The checks run in order: unknown deploy mode,
        // Edge/Huron not connected, Edge/Huron connected, then the trust-list path.
        boolean ret = false;
        // Don't do anything while the deploy mode is still unknown.
        if (DeviceNetworkCapabilities.supportsEdgeHuron()
            && (EdgeUtilities.isModeUnknown())) {
            notice("[downloadCtlFile] <- " + location + ", bypass this operation since phone's deploy mode has not been decided ");
            return ret;
        }

        // Edge or Huron mode without a connection. After a token refresh failure it stops,
        // notifying the login window with 1 when the window runs but is not showing. Otherwise it
        // falls through, and because the next test needs a connection, the trust-list path below
        // is taken.
        if (((EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) && !EdgeUtilities.isEdgeOrHuronConnected())) {
            // won't redo if the previous operation failed on token refresh
            if (EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE) {
                notice("[downloadCtlFile] <- " + location + ", do not try to download phone config file after token refresh failed");
                if (Edge.getInstance() != null && Edge.getInstance().isLoginWindowRunning() && !Edge.getInstance().isLoginWindowShowing()) {
                    Edge.getInstance().notify(1);
                }
                return ret;
            }
            notice("[downloadCtlFile] <- " + location + ", redownloading config-file in order to register back over " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(), false) + " mode");
        }

        // Once connected in Edge or Huron mode, the trust-list step is skipped and the
        // configuration update starts directly.
        if (((EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) && EdgeUtilities.isEdgeOrHuronConnected())) {
            if (theConfig != null) {
                notice("[downloadCtlFile] <- " + location + ", to download phone config file instead of CTL/ITL since phone is put in " + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(), false) + " mode and has connected");
                theConfig.updateConfig();
                ret = true;
            } else {
                error("[downloadCtlFile] <- " + location + ", the config is null pointer");
            }
        } else {
            // A second call while one is in progress, or while Config is downloading the
            // configuration file, returns false without doing anything.
            if (updatingCTL) { // if updatingCTL == true, return
                notice("[downloadCtlFile] <- " + location + ", bypass this operation since there is pending one" );
            } else if (theConfig.isUpdatingConfigFile()) {
                notice("[downloadCtlFile] <- " + location + ", bypass this operation since phone is downloading config file" );
            } else {
                // Set before the checks and cleared on each of the three exits below. Because it
                // is cleared as soon as security.updateCTL returns, it covers only this call; the
                // result arrives later in MySecurityListener.updateCtl.
                updatingCTL = true;

                // Status messages for kernel DNS codes and missing DNS, router or TFTP settings
                // are persisted before connectivity is checked, so they appear even when no
                // download starts.
                checkForKernelMessages();

                // Check to see if essential IP stack parameters are missing
                checkForIpStackMessages();

                if(TraceDefaults.checkLevel(Level.NOTICE)){
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "[downloadCtlFile] <- " + location + ", Starting CTL/config file updating");
                }

                if(haveIPConnectivity()){

                    // When VPN holds the download off, the guard is released and false returned.
                    // propertyChanged tries again on a VPN state or mode change.
                    if (Vpn.holdOffConfigDownload()) {
                        notice("[downloadCtlFile] <- " + location + ", delay the CTL/ITL file download util VPN is connected");
                        updatingCTL = false;
                        return ret;
                    }

                    CtlInfoProperty ctlInfo = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");

                    // Reset CTL alarm info
                    CtlInfoProperty.setTLAlarmInfo(false,TL_UPDATE_DEFAULT);
                    // Starts the trust-list update. The outcome is delivered to
                    // MySecurityListener.updateCtl, which continues with the configuration update.
                    security.updateCTL();
                    ret = true;
                    updatingCTL = false;
                } else {
                    // No usable address: provisionPending is cleared and false returned.
                    updatingCTL = false;
                    provisionPending = false;
                    if(TraceDefaults.checkLevel(Level.NOTICE)){
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "No valid IP Address, cannot update config (2)");
                    }
                }
            }
        }
        return ret;
    }
    
    // Checks whether mandatory network parameters are available and shows a status message if not.
    private void checkForIpStackMessages() {
        // Persists a status message for each mandatory setting missing on an enabled, valid stack.
        // WLAN property names are used on WLAN devices whose state is 9, wired names otherwise.
        // With DHCP only the first DNS server is checked; with static settings the DNS message
        // appears only when all DNS servers are empty. Each stack also needs at least one TFTP
        // server.
        if( ipAddrModeProp.ipV4ModeValid() && ipStacksStateProperty.isIPv4Valid() ) {  
            if( DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9 ){
                BooleanProperty dhcpEnabledProperty = (BooleanProperty) Property.getProperty("device.settings.wlan.network.dhcpenabled");
                StringProperty  dns1Property = (StringProperty) Property.getProperty("device.settings.wlan.network.dnsserver1");
                StringProperty  defaultRouterProperty = (StringProperty) Property.getProperty("device.settings.wlan.network.defaultgateway1");
                
                // DHCP case: an empty first DNS server and an empty default gateway each give
                // their own message, so both can be persisted in one call.
                if (dhcpEnabledProperty.getValue()) {
                    if (dns1Property.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoIPv4DNSServer));
                        notice("[checkForIpStackKernelMessages] No IPv4 DNS Server");
                    }
                    if (defaultRouterProperty.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoDefaultRouter));
                        notice("[checkForIpStackKernelMessages] No Default Router");
                    }
                } else {
                    // Static case: any one of the three DNS servers is enough to avoid the DNS
                    // message.
                    StringProperty dns2Property = (StringProperty) Property.getProperty("device.settings.wlan.network.dnsserver2");
                    StringProperty dns3Property = (StringProperty) Property.getProperty("device.settings.wlan.network.dnsserver3");
                    if (dns1Property.getValue().length() == 0 && 
                            dns2Property.getValue().length() == 0 &&
                            dns3Property.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoIPv4DNSServer));
                        notice("[checkForIpStackKernelMessages] No IPv4 DNS Server");
                    }
                    if (defaultRouterProperty.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoDefaultRouter));
                        notice("[checkForIpStackKernelMessages] No Default Router");
                    }
                }
            } else {
                BooleanProperty dhcpEnabledProperty = (BooleanProperty) Property.getProperty("device.settings.network.dhcpenabled");
                StringProperty  dns1Property = (StringProperty) Property.getProperty("device.settings.network.dnsserver1");
                StringProperty  defaultRouterProperty = (StringProperty) Property.getProperty("device.settings.network.defaultgateway1");
                
                if (dhcpEnabledProperty.getValue()) {
                    if (dns1Property.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoIPv4DNSServer));
                        notice("[checkForIpStackKernelMessages] No IPv4 DNS Server");
                    }
                    if (defaultRouterProperty.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoDefaultRouter));
                        notice("[checkForIpStackKernelMessages] No Default Router");
                    }
                } else {
                    StringProperty dns2Property = (StringProperty) Property.getProperty("device.settings.network.dnsserver2");
                    StringProperty dns3Property = (StringProperty) Property.getProperty("device.settings.network.dnsserver3");
                    if (dns1Property.getValue().length() == 0 && 
                            dns2Property.getValue().length() == 0 &&
                            dns3Property.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoIPv4DNSServer));
                        notice("[checkForIpStackKernelMessages] No IPv4 DNS Server");
                    }
                    if (defaultRouterProperty.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoDefaultRouter));
                        notice("[checkForIpStackKernelMessages] No Default Router");
                    }
                }
            }
            
            // -- verify the tftpv4 servers --
            StringProperty tftpServerAddrProperty1=null;
            StringProperty tftpServerAddrProperty2=null;
            
            // TFTP servers come from the same interface as the DNS checks, and the message appears
            // only when both are empty.
            if( DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9 ){
                tftpServerAddrProperty1 = (StringProperty)  Property.getProperty("device.settings.wlan.network.tftpaddress1");
                tftpServerAddrProperty2 = (StringProperty)  Property.getProperty("device.settings.wlan.network.tftpaddress2");
            } else {
                tftpServerAddrProperty1 = (StringProperty)  Property.getProperty("device.settings.network.tftpaddress1");
                tftpServerAddrProperty2 = (StringProperty)  Property.getProperty("device.settings.network.tftpaddress2");
            }
            
            if( tftpServerAddrProperty1.getValue().length() == 0 && tftpServerAddrProperty2.getValue().length() == 0){
                setStatusMessage(PhraseTags.getPhraseText(PhraseTags.IPV4_NO_TFTP_SERVER));
                notice("[checkForIpStackKernelMessages] No IPv4 TFTP Server");
            } 
        }
        // The IPv6 checks mirror the IPv4 ones, but "::" counts as empty and only two DNS servers
        // are consulted. For example, a DHCPv6 first DNS server of "::" produces the no-DNS
        // message.
        if( ipAddrModeProp.ipV6ModeValid() && ipStacksStateProperty.isIPv6Valid() ) {  
            if( DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9 ){
                BooleanProperty dhcpEnabledProperty = (BooleanProperty) Property.getProperty("device.settings.wlan.network.ipv6dhcpenabled");
                StringProperty  dns1Property = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6dnsserver1");
                StringProperty  defaultRouterProperty = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6defaultgateway1");
                
                if (dhcpEnabledProperty.getValue()) {
                    if (dns1Property.getValue().length() == 0 || dns1Property.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.IPV6_NO_DNS_SERVER));
                        notice("[checkForIpStackKernelMessages] No IPv6 DNS Server");
                    }
                    if (defaultRouterProperty.getValue().length() == 0 || defaultRouterProperty.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoDefaultRouter));
                        notice("[checkForIpStackKernelMessages] No IPv6 Default Router");
                    }
                } else {
                    StringProperty dns2Property = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6dnsserver2");
                    if ((dns1Property.getValue().length() == 0 || dns1Property.getValue().equals("::")) && 
                        (dns2Property.getValue().length() == 0 || dns2Property.getValue().equals("::"))) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.IPV6_NO_DNS_SERVER));
                        notice("[checkForIpStackKernelMessages] No IPv6 DNS Server");
                    }
                    if (defaultRouterProperty.getValue().length() == 0 || defaultRouterProperty.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoDefaultRouter));
                        notice("[checkForIpStackKernelMessages] No IPv6 Default Router");
                    }
                }
            } else {
                BooleanProperty dhcpEnabledProperty = (BooleanProperty) Property.getProperty("device.settings.network.ipv6dhcpenabled");
                StringProperty  dns1Property = (StringProperty) Property.getProperty("device.settings.network.ipv6dnsserver1");
                StringProperty  defaultRouterProperty = (StringProperty) Property.getProperty("device.settings.network.ipv6defaultgateway1");
                
                if (dhcpEnabledProperty.getValue()) {
                    if (dns1Property.getValue().length() == 0 || dns1Property.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.IPV6_NO_DNS_SERVER));
                        notice("[checkForIpStackKernelMessages] No IPv6 DNS Server");
                    }
                    if (defaultRouterProperty.getValue().length() == 0 || defaultRouterProperty.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoDefaultRouter));
                        notice("[checkForIpStackKernelMessages] No IPv6 Default Router");
                    }
                } else {
                    StringProperty dns2Property = (StringProperty) Property.getProperty("device.settings.network.ipv6dnsserver2");
                    if ((dns1Property.getValue().length() == 0 || dns1Property.getValue().equals("::")) && 
                        (dns2Property.getValue().length() == 0 || dns2Property.getValue().equals("::"))) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.IPV6_NO_DNS_SERVER));
                        notice("[checkForIpStackKernelMessages] No IPv6 DNS Server");
                    }
                    if (defaultRouterProperty.getValue().length() == 0 || defaultRouterProperty.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(PhraseTags.NoDefaultRouter));
                        notice("[checkForIpStackKernelMessages] No IPv6 Default Router");
                    }
                }
            }
            
            StringProperty tftpServerAddrProperty1=null;
            StringProperty tftpServerAddrProperty2=null;
            
            if( DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9 ){
               tftpServerAddrProperty1 = (StringProperty)  Property.getProperty("device.settings.wlan.network.ipv6tftpaddress1");
               tftpServerAddrProperty2 = (StringProperty)  Property.getProperty("device.settings.wlan.network.ipv6tftpaddress2");
            } else {
               tftpServerAddrProperty1 = (StringProperty)  Property.getProperty("device.settings.network.ipv6tftpaddress1");
               tftpServerAddrProperty2 = (StringProperty)  Property.getProperty("device.settings.network.ipv6tftpaddress2");
            }
            
            // Both TFTPv6 servers must be empty or "::" for the message.
            if( (tftpServerAddrProperty1.getValue().length() == 0  || tftpServerAddrProperty1.getValue().equals("::")) && 
                (tftpServerAddrProperty2.getValue().length() == 0  || tftpServerAddrProperty2.getValue().equals("::")) ){    
                setStatusMessage(PhraseTags.getPhraseText(PhraseTags.IPV6_NO_TFTP_SERVER));
                notice("[checkForIpStackKernelMessages] No IPv6 TFTP Server");
            }
        }
    }

    public void emccLogoutAndReset()
    {
        // Thin delegates to Config for the EMCC logout, property reset and SIP configuration
        // reset.
        theConfig.emccLogoutAndReset();
    }

    public void emccResetProperties()
    {
        theConfig.emccResetProperties();
    }

    public void emccResetSIPConfig()
    {
        theConfig.resetConfigSIPProperties();
    }

    /**
     * Returns whatever Config.setEMCCProperties returns for the mode.
     */
    public int setEMCCMode(int mode)
    {
        return theConfig.setEMCCProperties(mode);
    }

    public void updateCtlFile()
    {
        // EMCC properties are set with 1 before the download, whereas downloadCtlFiles sets them
        // with 0.
        theConfig.setEMCCProperties(1);

        downloadCtlFile("updateCtlFile");
    }

    public boolean downloadCtlFiles(String location)
    {
        theConfig.setEMCCProperties(0);
        // Wraps the caller's label for the log, so "tryConfigFileDownload" becomes
        // ["tryConfigFileDownload" =>  downloadCtlFiles].
        return downloadCtlFile("[\"" + location + "\" =>  downloadCtlFiles]");
    }

    /**
	 * Trigger Config update
	 *
	 */
	public void updateConfigFile() {

        // Starts the configuration update directly, without the trust-list step or the Edge/Huron
        // and re-entry checks of downloadCtlFile. It still needs IP connectivity and no VPN
        // hold-off.
        if (haveIPConnectivity()) {

            if (Vpn.holdOffConfigDownload()) {
                notice("[updateConfigFile] delay the config-file download util VPN is connected");
                return;
            }

            theConfig.updateConfig();
		} else {
            if(TraceDefaults.checkLevel(Level.NOTICE)){
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "No valid IP Address, cannot update config (1)");
            }
		}
	}

    // === dual-stack ip supports ===
    private void handleIPStackStateChange(Property p,String reason){

         // Handles a stack-state event. It saves and refreshes the cached states and lets
         // Edge/Huron off-prem detection suppress provisioning. For each stack that became valid
         // it then requests a download if unregistered, or a dual-stack reset if registered; for
         // invalid stacks it refreshes the status prompt. At most one download request is made per
         // call.
         boolean isRegistered = theConfig.isRegistered();

         // A stack counts as valid only if both its state and its address are valid. For example,
         // a valid IPv6 state with no valid IPv6 address leaves ipv6Valid false.
         boolean saveIPV6Valid = ipv6Valid;
         ipv6Valid = ((IpStacksStateProperty)p).isIPv6Valid() && IpAddress.isIpv6AddressValid();
         int saveIPV6StackState = ipv6StackState;
         ipv6StackState = ((IpStacksStateProperty)p).getIPv6State();

         boolean saveIPV4Valid = ipv4Valid;
         ipv4Valid = ((IpStacksStateProperty)p).isIPv4Valid() && IpAddress.isIpv4AddressValid();
         int saveIPV4StackState = ipv4StackState;
         ipv4StackState = ((IpStacksStateProperty)p).getIPv4State();

         // The previous addressing mode comes from lastipaddressingmode when that property exists;
         // otherwise the current mode is used.
         int lastIPMode = ipAddrModeProp.getValue();
         if (Property.propertyExists("device.settings.config.lastipaddressingmode")){
             IntegerProperty lastIPModeProp = (IntegerProperty) Property.getProperty("device.settings.config.lastipaddressingmode");
             lastIPMode = lastIPModeProp.getValue();
         }

         // ipv4BecameValid lets the IPv6 branch return early after its reset request when IPv4
         // came up in the same event.
         boolean ipv4BecameValid = !saveIPV4Valid && ipv4Valid;
         boolean ipv6BecameValid = !saveIPV6Valid && ipv6Valid;

         notice("[handleIPStackStateChange] <== [" + reason + "] " +
                "IPv4 State: " + IpStacksStateProperty.IPv4StatetoString(saveIPV4StackState) + "(previous-valid:" + saveIPV4Valid + ")" +
                " -> " +  IpStacksStateProperty.IPv4StatetoString(ipv4StackState) + "(current-valid:" + ipv4Valid + ")" + 
                ", is-ipv4@-valid?" + IpAddress.isIpv4AddressValid() + ", is-tftpv4@-valid?" + IpAddress.isTFTPAddressValid(0) +
                ", IPv6 State: " + IpStacksStateProperty.IPv6StatetoString(saveIPV6StackState) + "(previous-valid:" + saveIPV6Valid + ")" +
                " -> " +  IpStacksStateProperty.IPv6StatetoString(ipv6StackState) + "(current-valid:" + ipv6Valid + ")" +
                ", is-ipv6@-valid?" + IpAddress.isIpv6AddressValid() + ", is-tftpv6@-valid?" + IpAddress.isTFTPAddressValid(1) +
                ", registerred?" + isRegistered +
                ", previous IpMode:" + lastIPMode + "(" + IPAddressingModeProperty.ipmodeToString(lastIPMode, false) + ")" + 
                ", current IpMode:" + ipAddrModeProp.getValue() + "(" + ipAddrModeProp.toString(false) + ")" +
                ", service mode:" + DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false) +
                ", service state:" + EdgeStateProperty.toString(EdgeStateProperty.getState(), false));

        // Only Edge/Huron-capable devices can clear cfgWanted; elsewhere processing continues.
        boolean cfgWanted = true;
        if (DeviceNetworkCapabilities.supportsEdgeHuron()) {
            if (IPAddressingModeProperty.isDualStack()) {
                // Off-prem detection runs once. EdgeUtilities.offPremDetectionPerformed is set
                // after the first probe, and after that provisioning proceeds.
                if (!EdgeUtilities.offPremDetectionPerformed) {
                    // Both stacks valid: any pending delay timer is cancelled and the probe runs
                    // now. Finding an edge stops provisioning here.
                    if (EdgeUtilities.isIPv4Valid() && EdgeUtilities.isIPv6Valid()) {
                        if (delayOffPremDetectTimer != null && delayOffPremDetectTimer.getIsRunning()) {
                            delayOffPremDetectTimer.cancel();
                            notice("[handleIPStackStateChange] dual-stack are valid, cancel impending off-prem delay timer");
                        }
                        notice("[handleIPStackStateChange] [chance 2] start to perform off-prem detecting when dual-stack are valid");
                        boolean edgeDetected = EdgeUtilities.probeEdge();
                        EdgeUtilities.offPremDetectionPerformed = true;
                        cfgWanted = !edgeDetected;
                        notice("[handleIPStackStateChange] current deploy mode offprem (" +
                                "edge/huron) :" + cfgWanted);
                    } else if (EdgeUtilities.isIPv4Valid() || EdgeUtilities.isIPv6Valid()) {
                        // One stack valid: the probe is deferred DELAY_OFF_PREM_DETECT_INTERVIAL
                        // ms and this property is recorded. When the timer fires, timerFired
                        // probes and, if no edge is found, calls tryConfigFileDownload with the
                        // ipstacksstate property. A running timer is left to expire rather than
                        // restarted. With neither stack valid nothing is deferred and cfgWanted
                        // stays true.
                        cfgWanted = false;
                        OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY = "device.settings.network.ipstacksstate";
                        if (delayOffPremDetectTimer == null) {
                            notice("[handleIPStackStateChange] dual-stack, bypass the event and start new delay off-prem detect timer (" + DELAY_OFF_PREM_DETECT_INTERVIAL + " ms)");
                            delayOffPremDetectTimer = new Timer(timerProxy, DELAY_OFF_PREM_DETECT_INTERVIAL, 1, DELAY_OFF_PREM_DETECT_TIMER);
                        } else if (delayOffPremDetectTimer.getIsRunning()) {
                            notice("[handleIPStackStateChange] dual-stack, bypass the event and wait the timer expired");
                        } else {
                            notice("[handleIPStackStateChange] dual-stack, bypass the event and restart delay off-prem detect timer (" + DELAY_OFF_PREM_DETECT_INTERVIAL + " ms)");
                            delayOffPremDetectTimer.setInterval(DELAY_OFF_PREM_DETECT_INTERVIAL, 1);
                        }
                    }
                } else {
                    cfgWanted = true;
                }
            } else {
                // Single-stack mode: a deferral left over from dual-stack mode is cancelled. The
                // probe runs only once the one enabled stack is valid; before that cfgWanted stays
                // true.
                if (delayOffPremDetectTimer != null && delayOffPremDetectTimer.getIsRunning()) {
                    delayOffPremDetectTimer.cancel();
                    notice("[handleIPStackStateChange] single stack mode, cancel impending off-prem delay timer");
                }
                if (IPAddressingModeProperty.isIPv4ModeValid()) {
                    if (!EdgeUtilities.offPremDetectionPerformed) {
                        if (EdgeUtilities.isIPv4Valid()) {
                            notice("[handleIPStackStateChange] [chance 2] start to perform off-prem detecting when ipv4-only stack is valid");
                            boolean edgeDetected = EdgeUtilities.probeEdge();
                            EdgeUtilities.offPremDetectionPerformed = true;
                            cfgWanted = !edgeDetected;
                        }
                    } else {
                        cfgWanted = true;
                    }
                } else {
                    if (!EdgeUtilities.offPremDetectionPerformed) {
                        if (EdgeUtilities.isIPv6Valid()) {
                            notice("[handleIPStackStateChange] [chance 2] start to perform off-prem detecting when ipv6-only stack is valid");
                            boolean edgeDetected = EdgeUtilities.probeEdge();
                            EdgeUtilities.offPremDetectionPerformed = true;
                            cfgWanted = !edgeDetected;
                        }
                    } else {
                        cfgWanted = true;
                    }
                }
            }
        }

        if (!cfgWanted) {
            return;
        }

        // displayed keeps displayAllConnectionProperties to at most one log per call, even when
        // both stacks became valid.
        boolean downloadIPV4Cfg = false;
        boolean downloadIPV6Cfg = false;
        boolean displayed = false;

        if (ipv6Valid) //---IPv6 stack state
        {
            // IPv6 just became valid. If unregistered, a download is wanted. If registered, a move
            // from state -1 to 109 in dual mode with IPv4 valid is only logged; any other recovery
            // requests a dual-stack reset for stack index 1.
            if( !saveIPV6Valid ){  //---[ipv6-stack-state] goes from invalid to valid
                if( !displayed ){
                    //--log all connection-properties only once--
                    displayAllConnectionProperties(IPV6_VALID);
                    displayed = true;
                }
                
                if (!isRegistered) {
                    downloadIPV6Cfg = true; 
                } else if ( saveIPV6StackState == -1 && ipv6StackState == 109 && 
                         ipAddrModeProp.operateInDualIpMode() && ipv4Valid ) {
                    notice("[handleIPStackStateChange] bypass the DHCPv6-disable operation when ipv4 stack works");
                } else {
                    notice("[handleIPStackStateChange] to perform dual-stack-reset after IPv6 stack is recovered ");
                    ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dualStackPhoneResetRequest(1);
                    // Returning here skips the IPv4 branch, so one event never asks for two
                    // resets.
                    if (ipv4BecameValid) {
                        return;
                    }
                }
            }
        } else {
            // IPv6 not valid: the prompt is refreshed when IPv6 is enabled, the state is not a
            // fake state, and the state either changed or stays at 5. A repeated 5 therefore
            // re-prompts each time.
            if( IPAddressingModeProperty.isIPv6ModeValid() && !IpStacksStateProperty.isFakeState(ipStacksStateProperty.getIPv6State()) &&
                ( (saveIPV6StackState != ipv6StackState) || //---ipv6 stack state is changed ---
                  (saveIPV6StackState == 5 && ipv6StackState == 5) ) )
            {
                setPhoneStatusPrompt(IPV6_VALID);  
            }
            
            // Only logs the duplicated manual address case after saved settings move the device to
            // dual-stack; nothing else happens.
            if( saveIPV6StackState == -1 && ipv6StackState == 200 &&  
                SettingsMediatorFactory.getMediator().isTransition2DualStackAfterSaveSettings() ) {
                if( lastIPMode == 1 && ipAddrModeProp.getValue() == IPAddressingModeProperty.BOTH ) {
                    debug("[handleIPStackStateChange] duplicated manual-IPv6@ when transition from IPv6-only to dual-stack after settingsSaved"); 
                } else if( lastIPMode == 0 && ipAddrModeProp.getValue() == IPAddressingModeProperty.BOTH ) {
                    debug("[handleIPStackStateChange] duplicated manual-IPv6@ when transition from IPv4-only to dual-stack after settingsSaved"); 
                }
            }
        }
        
        if (ipv4Valid) //--- IPv4 stack state
        {
            // IPv4 mirrors IPv6 with stack index 0 and a bypassed move from -1 to 2. There is no
            // early return after this reset request.
            if( !saveIPV4Valid ){
                if( !displayed ){
                    //--log all connection-properties only once--
                    displayAllConnectionProperties(IPV4_VALID);	 
                    displayed = true;
                }
                if (!isRegistered) {
                    downloadIPV4Cfg = true;
                } else if (saveIPV4StackState == -1 && ipv4StackState == 2 && 
                        ipAddrModeProp.operateInDualIpMode() && ipv6Valid) {
                    notice("[handleIPStackStateChange]bypass the DHCPv4-disable operation when ipv6 stack works");
                } else {
                    notice("[handleIPStackStateChange] to perform dual-stack-reset after IPv4 stack is recovered ");
                    ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dualStackPhoneResetRequest(0);
                }
            }
        } else {
            // Same prompt rule as the IPv6 branch, applied to the IPv4 state.
            if( IPAddressingModeProperty.isIPv4ModeValid() && !IpStacksStateProperty.isFakeState(ipStacksStateProperty.getIPv4State()) &&
                ( (saveIPV4StackState != ipv4StackState) ||
                  (saveIPV4StackState == 5 && ipv4StackState == 5) ) )
            {  
                setPhoneStatusPrompt(IPV4_VALID);
            }

            if( saveIPV4StackState == -1 && ipv4StackState == 15 &&  
                SettingsMediatorFactory.getMediator().isTransition2DualStackAfterSaveSettings() ) {
                if( lastIPMode == 1 && ipAddrModeProp.getValue() == IPAddressingModeProperty.BOTH ) {
                    debug("[handleIPStackStateChange] duplicated manual-IPv4@ when transition from IPv6-only to dual-stack after settingsSaved"); 
                } else if( lastIPMode == 0 && ipAddrModeProp.getValue() == IPAddressingModeProperty.BOTH ) {
                    debug("[handleIPStackStateChange] duplicated manual-IPv4@ when transition from IPv4-only to dual-stack after settingsSaved"); 
                }
            }
        }               
        
        // Either flag leads to one tryConfigFileDownload call, and the log names IPv4 when both
        // are set. Passing p lets tryConfigFileDownload apply its dual-stack delay when p is the
        // ipstacksstate property.
        if( downloadIPV4Cfg || downloadIPV6Cfg ){
                    
            if ( downloadIPV4Cfg ){
                notice("[handleIPStackStateChange] try to download cfg file when ipv4 stack is changed to valid");	
            } else if ( downloadIPV6Cfg ) {
                notice("[handleIPStackStateChange] try to download cfg file when ipv6 stack is changed to valid");
            }
            tryConfigFileDownload(p);
        }
    }

    private void handleIpChange(Property p) {

        if (p == null) {
            return;
        }

        String _propertyName = p.getName();

        notice("[handleIpChange] Property \"" + _propertyName + "\" changed");

        String oldValue = "", newValue = "";

        boolean valid       = false;
        boolean otherStackValid = false;
        BooleanProperty dhcpEnabledProperty = null;
        int     stackIndex = 0;
        boolean usingStack = false;
        String  debugDetail = "";
        String  stackName = "";
        boolean ipChanged = false;
        
        if( _propertyName.equals("device.settings.network.hostipaddress") && !linkState.isNoLink() ) {
            usingStack       = ipAddrModeProp.ipV4ModeValid();
            // The cache is overwritten on every matching event, whether acted on or not, so the
            // next event compares with this value.
            oldValue         = ipv4Address ==null ? "" : ipv4Address;
            ipv4Address      = ((StringProperty)p).getValue();
            newValue         = ipv4Address;
            if(!newValue.equals("0")) {
                showIPDuplicateToast = true;
            }

            // -- treat empty and unset address as equal --  
            if ((oldValue.equals("") && newValue.equals("0.0.0.0")) ||
                (oldValue.equals("0.0.0.0") && newValue.equals("")) ) {
                ipChanged = false;
            } else if ( !oldValue.equals(newValue) ) { 
                ipChanged = true;
            }

            valid            = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            otherStackValid  = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            dhcpEnabledProperty  = (BooleanProperty) Property.getProperty("device.settings.network.dhcpenabled");
            // stackIndex is the argument to dualStackPhoneResetRequest: 0 in the IPv4 branches, 1
            // in the IPv6 ones.
            stackIndex       = 0;
            
            // debugDetail is only logged; it does not change the decision below.
            if( !usingStack ) {
                debugDetail = "..no reset, the IPv4 stack is turned off";
            }
            else if( !valid )
            {
                debugDetail = "..no reset, the IPv4 stack is not valid";
            } 
            
            stackName = "Wired-IPv4";
        }
        else if( _propertyName.equals("device.settings.wlan.network.hostipaddress") && 
                 wlanState.getValue() == 9 ) {
            usingStack       = ipAddrModeProp.ipV4ModeValid();
            oldValue         = wlanIpv4Address ==null ? "" : wlanIpv4Address;
            wlanIpv4Address  = ((StringProperty)p).getValue();
            newValue         = wlanIpv4Address;

            if ((oldValue.equals("") && newValue.equals("0.0.0.0")) ||
                (oldValue.equals("0.0.0.0") && newValue.equals("")) ) {
                ipChanged = false;
            } else if ( !oldValue.equals(newValue) ) { 
                ipChanged = true;
            }

            valid            = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            otherStackValid  = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            dhcpEnabledProperty  = (BooleanProperty) Property.getProperty("device.settings.wlan.network.dhcpenabled");
            stackIndex       = 0;
            
            if( !usingStack ){
                debugDetail = "..no reset, the IPv4 stack is turned off";
            }
            else if( !valid )
            {
                debugDetail = "..no reset, the IPv4 stack is not valid";
            }
            stackName = "WLAN-IPv4";
        }
        else if( _propertyName.equals("device.settings.network.ipv6hostipaddress") && !linkState.isNoLink() ) {
            usingStack       = ipAddrModeProp.ipV6ModeValid();
            oldValue         = ipv6Address ==null ? "" : ipv6Address;
            ipv6Address      = ((StringProperty)p).getValue();
            newValue         = ipv6Address;

            if ((oldValue.equals("") && newValue.equals("::")) ||
                (oldValue.equals("::") && newValue.equals("")) ) {
                ipChanged = false;
            } else if ( !oldValue.equals(newValue) ) { 
                ipChanged = true;
            }

            valid            = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            otherStackValid  = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            dhcpEnabledProperty  = (BooleanProperty) Property.getProperty("device.settings.network.ipv6dhcpenabled");
            stackIndex       = 1;
            
            if( !usingStack ){
                debugDetail = "..no reset, the IPv6 stack is turned off";
            }
            else if( !valid )
            {
                debugDetail = "..no reset, the IPv6 stack is not valid";
            }
            stackName = "Wired-IPv6";
        }
        else if( _propertyName.equals("device.settings.wlan.network.ipv6hostipaddress") && 
                 wlanState.getValue() == 9 ) {
            usingStack       = ipAddrModeProp.ipV6ModeValid();
            oldValue         = wlanipv6Address ==null ? "" : wlanipv6Address;
            wlanipv6Address  = ((StringProperty)p).getValue();
            newValue         = wlanipv6Address;

            if ((oldValue.equals("") && newValue.equals("::")) ||
                (oldValue.equals("::") && newValue.equals("")) ) {
                ipChanged = false;
            } else if ( !oldValue.equals(newValue) ) { 
                ipChanged = true;
            }

            valid            = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            otherStackValid  = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            dhcpEnabledProperty  = (BooleanProperty) Property.getProperty("device.settings.wlan.network.ipv6dhcpenabled");
            stackIndex       = 1;
            
            if( !usingStack ){
               debugDetail = "..no reset, the IPv6 stack is turned off";
            }
            else if( !valid )
            {
                debugDetail = "..no reset, the IPv6 stack is not valid";
            }
            stackName = "WLAN-IPv6";
        }
        
        // ipChanged is true only inside a matched branch, so dhcpEnabledProperty is always set
        // when it is read here. A change on a valid stack with DHCP off produces no reset and no
        // further log.
        if( ipChanged ) {
            notice("[handleIpChange] old-IP:" + oldValue + " new-IP: " + newValue + 
                    ", ipModeValid: " + usingStack + ",ip-valid: " + valid + ", dhcpEnabled: " + dhcpEnabledProperty.getValue() );
            
            if( usingStack ) {
                if( valid && dhcpEnabledProperty.getValue() ) {
                    if( otherStackValid ) {                    
                        // The reset service is told which stack changed through stackIndex.
                        notice("[handleIpChange] ip-changed on stack: " + stackIndex + "(" + stackName + "), sending dual-stack-reset (i.e. soft-reset until wait calls on another-stack are ended)" );
                        ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dualStackPhoneResetRequest(stackIndex);
                    }
                    else {
                        // Don't send soft reset if there is another soft reset pending.
                        if (!theConfig.isSoftReseting()) {
                            notice("[handleIpChange] ip-changed on single-stack: " + stackIndex + "(" + stackName + "), sending a soft reset" );          
                            ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
                        } else {
                            notice("[handleIpChange] ip-changed on single-stack: " + stackIndex + "(" + stackName + "), do not soft-reset since there is pending soft-reset");
                        }
                    }
                }
                else if( !valid ) {
                    notice("[handleIpChange] " + debugDetail );            	
                }
            }
            else {
                notice("[handleIpChange] " + debugDetail );
            }
        }
    }
    
    //===============================
    //This is for ipv6 only!
    private void handleIpv6TftpChanged(Property p) {

        // Reacts to a TFTPv6 server property, using the same interface rules as handleIpChange.
        // Only a change to a non-empty address other than "::" counts, so clearing a server never
        // triggers a reset. A soft reset needs IPv6 enabled, DHCPv6 not disabled, a change not
        // made from the UI, a valid stack and a registered device.
        if (p == null) {
            return;
        }

        String oldValue = "", newValue = "";
        String _propertyName = p.getName();
        boolean valid        = false;
        String debugDetail   = "";
        boolean tftpChanged  = false;
        
        boolean useIPv6      = ipAddrModeProp.ipV6ModeValid();
        boolean dhcpV6Disabled = ipStacksStateProperty.isDHCPv6Disabled();
        
        if( _propertyName.equals("device.settings.network.ipv6tftpaddress1") && !linkState.isNoLink() ) {
            valid            = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            oldValue         = ipv6Tftp1Address ==null ? "" : ipv6Tftp1Address;
            // The cache is updated for every matching event, so a later event compares against it.
            ipv6Tftp1Address = ((StringProperty)p).getValue();
            newValue         = ipv6Tftp1Address;
            if ((oldValue.equals("") && newValue.equals("::")) ||
                (oldValue.equals("::") && newValue.equals("")) ) {
                tftpChanged = false;
            } else if ( !oldValue.equals(newValue) && !newValue.equals("") && !newValue.equals("::") ){
                tftpChanged = true;
                debugDetail = "[handleIpv6TftpChanged] TFTPv6 server changed " +  oldValue + " -> " + newValue + " ..upcoming soft reset";
            }
        }
        else if( _propertyName.equals("device.settings.wlan.network.ipv6tftpaddress1") && 
                        (wlanState.getValue() == 9 )) {
            valid            = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            oldValue         = wlanipv6Tftp1Address ==null ? "" : wlanipv6Tftp1Address;
            wlanipv6Tftp1Address = ((StringProperty)p).getValue();
            newValue         = wlanipv6Tftp1Address;
            if ((oldValue.equals("") && newValue.equals("::")) ||
                (oldValue.equals("::") && newValue.equals("")) ) {
                tftpChanged = false;
            } else if ( !oldValue.equals(newValue) && !newValue.equals("") && !newValue.equals("::") ){
                tftpChanged = true;
                debugDetail = "[handleIpv6TftpChanged] WLAN TFTPv6 server changed " +  oldValue + " -> " + newValue + " ..upcoming soft reset";
            }
        }
        else if( _propertyName.equals("device.settings.network.ipv6tftpaddress2") && !linkState.isNoLink() ) {
            valid            = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            oldValue         = ipv6Tftp2Address ==null ? "" : ipv6Tftp2Address;
            ipv6Tftp2Address = ((StringProperty)p).getValue();
            newValue         = ipv6Tftp2Address;
            if ((oldValue.equals("") && newValue.equals("::")) ||
                (oldValue.equals("::") && newValue.equals("")) ) {
                tftpChanged = false;
            } else if ( !oldValue.equals(newValue) && !newValue.equals("") && !newValue.equals("::") ){
                tftpChanged = true;
                debugDetail = "[handleIpv6TftpChanged] TFTPv6 server changed " +  oldValue + " -> " + newValue + " ..upcoming soft reset";
            }
        }
        else if( _propertyName.equals("device.settings.wlan.network.ipv6tftpaddress2") && 
                        (wlanState.getValue() == 9 )) {
            valid            = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            oldValue         = wlanipv6Tftp2Address ==null ? "" : wlanipv6Tftp2Address;
            wlanipv6Tftp2Address = ((StringProperty)p).getValue();
            newValue         = wlanipv6Tftp2Address;
            if ((oldValue.equals("") && newValue.equals("::")) ||
                (oldValue.equals("::") && newValue.equals("")) ) {
                tftpChanged = false;
            } else if ( !oldValue.equals(newValue) && !newValue.equals("") && !newValue.equals("::") ){
                tftpChanged = true;
                debugDetail = "[handleIpv6TftpChanged] WLAN TFTPv6 server changed " +  oldValue + " -> " + newValue + " ..upcoming soft reset";
            }
        }

        // Changes the settings mediator reports as coming from the UI never cause a reset here.
        boolean settingChangedFromUI = SettingsMediatorFactory.getMediator().isTftpChangingFromUI(_propertyName);
        notice( "[handleIpv6TftpChanged] old tftpv6-server: " +  oldValue  + ", new tftpv6-server: " + newValue + 
                ", tftp-changed: " + tftpChanged +
                ", ipv6-valid: " +  valid + " (" + ipStacksStateProperty.IPv6StatetoString() + ")" +
                ", dhcpv6-disabled?" +  dhcpV6Disabled + ", ipv6-mode enabled?" +  useIPv6 +
                ", is-regisgterred?" +  theConfig.isRegistered() + 
                ", pending-on-settingsSaved?" + SettingsMediatorFactory.getMediator().isPendingOnSettingsSaved() + 
                ", changingFromUI:" + settingChangedFromUI );

        if( useIPv6  &&  !dhcpV6Disabled && tftpChanged && !settingChangedFromUI &&
            valid && theConfig.isRegistered() )  
        {
            info(debugDetail);
            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
        }
    }
    
    //===============================
    //This is for ipv4 only!
    private void handleIpv4TftpChanged(Property p) {

        if (p == null) {
            return;
        }

        String oldValue = "", newValue = "";
        String _propertyName = p.getName();
        boolean valid        = false;
        String debugDetail   = "";
        boolean tftpChanged  = false;
        
        boolean usingV4      = ipAddrModeProp.ipV4ModeValid();
        boolean dhcpV4Disabled = ipStacksStateProperty.isDHCPv4Disabled();
        
        if( _propertyName.equals("device.settings.network.tftpaddress1") && !linkState.isNoLink() ) {
            valid            = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            oldValue         = ipv4Tftp1Address ==null ? "" : ipv4Tftp1Address;
            ipv4Tftp1Address = ((StringProperty)p).getValue();
            newValue         = ipv4Tftp1Address;
            if ((oldValue.equals("") && newValue.equals("0.0.0.0")) ||
                (oldValue.equals("0.0.0.0") && newValue.equals("")) ) {
                tftpChanged = false;
            } else if ( !oldValue.equals(newValue) && !newValue.equals("") && !newValue.equals("0.0.0.0") ){
                tftpChanged = true;
                debugDetail = "[handleIpv4TftpChanged] TFTPv4 server changed " +  oldValue + " -> " + newValue + " ..upcoming soft reset";
            }
        }
        else if( _propertyName.equals("device.settings.wlan.network.tftpaddress1") && 
                (wlanState.getValue() == 9 )) {
            valid            = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            oldValue         = wlanipv4Tftp1Address ==null ? "" : wlanipv4Tftp1Address;
            wlanipv4Tftp1Address = ((StringProperty)p).getValue();
            newValue         = wlanipv4Tftp1Address;
            if ((oldValue.equals("") && newValue.equals("0.0.0.0")) ||
                (oldValue.equals("0.0.0.0") && newValue.equals("")) ) {
                tftpChanged = false;
            } else if ( !oldValue.equals(newValue) && !newValue.equals("") && !newValue.equals("0.0.0.0") ){
                tftpChanged = true;
                debugDetail = "[handleIpv4TftpChanged] WLAN TFTPv4 server changed " +  oldValue + " -> " + newValue + " ..upcoming soft reset";
            }
        }
        else if( _propertyName.equals("device.settings.network.tftpaddress2") && !linkState.isNoLink() ) {
            valid            = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            oldValue         = ipv4Tftp2Address ==null ? "" : ipv4Tftp2Address;
            ipv4Tftp2Address = ((StringProperty)p).getValue();
            newValue         = ipv4Tftp2Address;
            if ((oldValue.equals("") && newValue.equals("0.0.0.0")) ||
                (oldValue.equals("0.0.0.0") && newValue.equals("")) ) {
                tftpChanged = false;
            } else if ( !oldValue.equals(newValue) && !newValue.equals("") && !newValue.equals("0.0.0.0") ){
                tftpChanged = true;
                debugDetail = "[handleIpv4TftpChanged] TFTPv4 server changed " +  oldValue + " -> " + newValue + " ..upcoming soft reset";
            }
        }
        else if( _propertyName.equals("device.settings.wlan.network.tftpaddress2") && 
                (wlanState.getValue() == 9 )) {
            valid            = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            oldValue         = wlanipv4Tftp2Address ==null ? "" : wlanipv4Tftp2Address;
            wlanipv4Tftp2Address = ((StringProperty)p).getValue();
            newValue         = wlanipv4Tftp2Address;
            if ((oldValue.equals("") && newValue.equals("0.0.0.0")) ||
                (oldValue.equals("0.0.0.0") && newValue.equals("")) ) {
                tftpChanged = false;
            } else if ( !oldValue.equals(newValue) && !newValue.equals("") && !newValue.equals("0.0.0.0") ){
                tftpChanged = true;
                debugDetail = "[handleIpv4TftpChanged] WLAN TFTPv4 server changed " +  oldValue + " -> " + newValue + " ..upcoming soft reset";
            }
        }

        boolean settingChangedFromUI = SettingsMediatorFactory.getMediator().isTftpChangingFromUI(_propertyName);
        notice( "[handleIpv4TftpChanged] old tftpv4-server: " +  oldValue  + ", new tftpv4-server: " + newValue + 
                ", tftp-changed: " + tftpChanged +
                ", ipv4-valid: " +  valid + " (" + ipStacksStateProperty.IPv4StatetoString() + ")" +
                ", dhcpv4-disabled?" +  dhcpV4Disabled + ", ipv4-mode enabled?" +  usingV4 +
                ", is-regisgterred?" +  theConfig.isRegistered() + 
                ", pending-on-settingsSaved?" + SettingsMediatorFactory.getMediator().isPendingOnSettingsSaved() + 
                ", changingFromUI:" + settingChangedFromUI );

        // Same gate as the IPv6 handler, using the IPv4 mode, DHCPv4 and validity conditions.
        if( usingV4  && !dhcpV4Disabled && tftpChanged && !settingChangedFromUI &&  
        	valid && theConfig.isRegistered() )
        {
        	info(debugDetail);
		    ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
        }
    }

    /**
     * Single entry point for all subscribed properties, matched by name in order. The whole
     * dispatch sits in a try, so a NoSuchPropertyException from any branch is logged instead of
     * propagating. The exit log is written for every event except a kernel message value of a
     * single space, which returns early.
     */
    public void propertyChanged(Property property)
    {
        String propertyName = property.getName();
    	try {
        // Property propertyManager is telling us which property changed.
        notice("--->ConfigManager PropertyChanged: " + propertyName);
        if (propertyName.equals("device.kernel.messages"))
        {
            // Retrieve the message property.
            StringProperty msgProperty = (StringProperty)property;

            if (msgProperty.getValue().equals(" ")) {
                return;
            }
            processKernelMessages(msgProperty);
        }
        else if (property.getName().equals("device.settings.network.ipstacksstate")) {

            // IP stack changes are handled only while the system state is 3 and no factory reset
            // is in progress; otherwise they are logged and dropped. handleSystemStateChange
            // refreshes the cached states when the system state changes.
            boolean isfactoryResetting = SettingsMediatorFactory.getMediator().isFactoryReset();
            notice("[propertyChanged] IpStacksStateProperty changed to " + ipStacksStateProperty.toString() +
                    ", is phone factory-resetting?" + isfactoryResetting );

            // no dual-stack-reset during factory-reset
            if (systemState.getValue() == 3 && !isfactoryResetting) {
                handleIPStackStateChange(property, "IP stacks state changed");
            }
            else if ( isfactoryResetting ) {
                notice("ignore IP stack change since system is factory-resetting");
            }
            else {
                notice("ignore IP stack change since system has not started up");
            }
        }
        else if (property.getName().equals("device.settings.network.activeipaddress")) { 
            // Covers a stack whose state turned valid before its address arrived. The cached
            // ipv4Valid is still false, so once a non-empty active address appears,
            // handleIPStackStateChange runs again with the live stack-state property and sees the
            // became-valid transition. The IPv6 branch below works the same way.
            boolean isfactoryResetting = SettingsMediatorFactory.getMediator().isFactoryReset();
            String addrValue = ((StringProperty)property).getValue();

            if( !isfactoryResetting && !ipv4Valid && ipStacksStateProperty.isIPv4Valid() &&
                !IpAddress.isEmptyIPv4Addr(addrValue) ) {	//--ipv4-stack gets valid after receiving the address---
                notice("trigger phone to download/register after phone get delayed ipv4@");   
                handleIPStackStateChange(ipStacksStateProperty,"get delayed ipv4@");
            }
        }
        else if (property.getName().equals("device.settings.network.activeipv6address")) {
            boolean isfactoryResetting = SettingsMediatorFactory.getMediator().isFactoryReset();
            String addrValue = ((StringProperty)property).getValue();
            
            if( !isfactoryResetting && !ipv6Valid && ipStacksStateProperty.isIPv6Valid() &&
                !IpAddress.isEmptyIPv6Addr(addrValue)) {	//--ipv6-stack gets valid after receiving the address---
                notice("trigger phone to download/register after phone get delayed ipv6@");   
                handleIPStackStateChange(ipStacksStateProperty,"get delayed ipv6@");
            }
        }else if (property.getName().equals("device.system.systemstate")) {
            handleSystemStateChange(property);
        } else if (property.getName().equals("device.settings.network.swportstatus")) {
        	notice("ConfigManager PropertyChanged: " + property.getName());
        	
            // No link: a disconnected notification is shown, persisted and recorded as unregister
            // reason 115. Link up cancels whatever notification is current, not only the
            // disconnect one. The remote-configuration check runs in both cases.
            if (linkState.isNoLink()) {
                notice("ConfigManager PropertyChanged: " + property.getName() + " linkState=isNoLink");
            	setNotification(PhraseTags.getPhraseText(PhraseTags.ETHERNET_DISCONNECTED), 0, 0, 0);
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.ETHERNET_DISCONNECTED));
                JPlatUi.setUnregReason(115);
            } else {
            	notice("ConfigManager PropertyChanged: " + property.getName() + " linkState=Link");
                cancelNotification();
            }
            // Pull up status bar message if the invalid RPC configuration is detected
            notice("ConfigManager PropertyChanged: " + property.getName() + " calling linkState.isRPCInvalidConfiguration()");
            if (linkState.isRPCInvalidConfiguration())
            {
                notice("ConfigManager PropertyChanged: " + property.getName() + " isRPCInvalidConfiguration=true");
                setNotification(PhraseTags.getPhraseText(PhraseTags.REMOTE_CONFIG_ERROR), 0, 0, 0);
                // Save invalid RPC configuration status message to status message history property.
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.REMOTE_CONFIG_ERROR));
            }
        } else if (property.getName().equals("device.config.io.dscp.config")) {
            // The DSCP value is passed to the TFTP service through changeTos. The cast needs the
            // ITftp service to be a TftpService.
            TftpService tftpService = (TftpService)SystemManager.getService(ITftp.class);
            tftpService.changeTos(((IntegerProperty)property).getValue());
        } else if (propertyName.equals("device.settings.network.hostipaddress") ||
        		propertyName.equals("device.settings.wlan.network.hostipaddress") ||
        		propertyName.equals("device.settings.network.ipv6hostipaddress") ||
        		propertyName.equals("device.settings.wlan.network.ipv6hostipaddress") ) {
            // Host address changes are handled only while the system state is 3. When an event is
            // ignored, the cached address is not updated, so the next handled event compares with
            // the older value.
            if( systemState.getValue() == 3 ) {
                handleIpChange(property);
            } else {
                notice("ignore property-change of \"" + propertyName + "\" since system has not started up");
            }
        } else if (propertyName.equals("device.settings.network.ipv6tftpaddress1") ||
        	     propertyName.equals("device.settings.wlan.network.ipv6tftpaddress1") ||
        	     propertyName.equals("device.settings.network.ipv6tftpaddress2") ||
        	     propertyName.equals("device.settings.wlan.network.ipv6tftpaddress2") ) {
            if( systemState.getValue() == 3 ) {
                handleIpv6TftpChanged(property);
            } else {
                notice("ignore property-change of \"" + propertyName + "\" since system has not started up");
            }
		} else if (propertyName.equals("device.settings.network.tftpaddress1") ||
				 propertyName.equals("device.settings.wlan.network.tftpaddress1") ||
				 propertyName.equals("device.settings.network.tftpaddress2") ||
				 propertyName.equals("device.settings.wlan.network.tftpaddress2") ) {
            if( systemState.getValue() == 3 ) {
                handleIpv4TftpChanged(property);
            } else {
                notice("ignore property-change of \"" + propertyName + "\" since system has not started up");
            }
		} else if(property.getName().equals("device.callagent.callcount"))
        {
            IntegerProperty callcount = (IntegerProperty) property;

            // Pending switch and PC port remote-config values are committed only when the call
            // count drops to 0.
            if (callcount.getValue() == 0)
            {
                IntegerProperty switchProperty = (IntegerProperty) Property.getProperty("device.settings.config.vendorconfig.swremoteconfig");
                IntegerProperty pcProperty = (IntegerProperty) Property.getProperty("device.settings.config.vendorconfig.pcremoteconfig");

                if (switchProperty.getProvisionalIF().hasProvisionalValue())
                {
                    notice("ConfigManager PropertyChanged: Commiting device.settings.network.swportconfig");
                    switchProperty.getProvisionalIF().commitProvisionalValue();
                }

                if (pcProperty.getProvisionalIF().hasProvisionalValue())
                {
                    notice("ConfigManager PropertyChanged: Commiting device.settings.network.pcportconfig");
                    pcProperty.getProvisionalIF().commitProvisionalValue();
                }
            }
        } else if (propertyName.equals("device.settings.config.deploymode")) {
            // toContinueRegister is one-shot: it is cleared before the download is tried.
            if (EdgeUtilities.isInCUCMMode() && EdgeUtilities.toContinueRegister) {
                EdgeUtilities.toContinueRegister = false;
                notice("continue to register to CUCM directly since end-user has not bypassed tftp address");
                tryConfigFileDownload(property);
            }
            // CM connection failure detection is forced to 2 in Edge or Huron mode and otherwise
            // restored from VendorConfig's configured mode.
            if (DeviceNetworkCapabilities.supportsEdgeHuron()
                    && (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()))
            {
                VendorConfig.setCMConnectionFailureDetection(2);
            } else {
                VendorConfig.setCMConnectionFailureDetection(VendorConfig.getCMConnectionFailureDetectionMode());
            }
        } else if (propertyName.equals("device.vpn.state")) {
            // Connecting tries a download, which tryConfigFileDownload performs once per
            // connection through Vpn.configDownloaded. Disconnecting clears that flag so the next
            // connection downloads again.
            if (Vpn.isConnected()) {
                tryConfigFileDownload(property);
            } else {
                Vpn.configDownloaded = false;
            }
        } else if (propertyName.equals("device.vpn.mode")) {
            // When VPN is disabled after it held a download off, the held download is tried now
            // and the hold-off flag is cleared afterwards.
            if (!Vpn.isEnabled()) {
                if (Vpn.heldOffConfigDownload) {
                    Vpn.configDownloaded = false;
                    tryConfigFileDownload(property);
                    Vpn.heldOffConfigDownload = false;
                }
            }
        } else if (property.getName().equals("device.settings.fullyregistered")) {
            // Any change of fullyregistered clears provisionPending. Losing registration marks
            // theConfig as needing registration next time.
            provisionPending = false;
            if (!((BooleanProperty)property).getValue()) {
                if (!theConfig.registrationNeeded) { //not registered. delayed registration next time
                    notice("phone is unregistered, to enable phone to register in the future");
                    theConfig.registrationNeeded = true;
                }
            }
        } else if (propertyName.equals("device.settings.config.endpoints.logservererror")) {
            int logServerError = ((IntegerProperty) property).getValue();
            String tagName = "cfg.applyConfig.sendEndpointsRequest";

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                debug("Received logServerError property change event,errorNumber=" + logServerError);
            }
            // Values above -1 are error codes: a SendLogsAlarm is raised and -1 written back
            // persistently. -1 itself fails this test and is ignored.
            if(logServerError > -1){
                Alarmer.alarm(new SendLogsAlarm(logServerError));
                property.setPersistentValue(new Integer(-1));
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    error("Send logs to logServer failed,error reason:" + ServiceAbilityConfig.decodeErrorReason(logServerError));
                }
            }
        }
        else if (propertyName.equals("device.settings.config.edge.action"))
        {
            // Reads the value from edgeActionProperty, which was looked up in onPreload under this
            // same name.
            handleEdgeAction(edgeActionProperty.getValue());
        }
        else if (propertyName.equals("device.settings.wlan.scepstatus".toLowerCase()))
        {
            // A non-zero SCEP status persists the phrase WlanScepInfoUtil maps it to; 0 shows
            // nothing.
            int scepStatus = ((IntegerProperty) property).getValue();

            if (scepStatus != 0) {
                setStatusMessage(PhraseTags.getPhraseText(WlanScepInfoUtil.getScepStatusPhraseTag(scepStatus)));
            }
        }
    	}catch (NoSuchPropertyException nsp) {
			TraceDefaults.traceInterface.notice(getClass().getName(), "?", "--->ConfigManager PropertyChanged: last_reset_cause | alarminfo doesn't exist yet");	
    	}
    	notice("<---ConfigManager PropertyChanged: " + propertyName);
    }

    /**
     * On every system state change, refreshes the cached stack states from the live property. Only
     * value 3 goes on to provisioning: optional WLAN password clearing, off-prem detection on
     * Edge/Huron devices, the daisy role check, and finally a download attempt.
     */
    private void handleSystemStateChange(Property p) {
        boolean cfgWanted=true;
        displayAllConnectionProperties(SYSTEM_STATE);

        boolean valid;
        // For each stack, state and validity come from the live property, and SipCcAdapter's
        // static copy is updated only when the state changed.
        int  runTimeValue = ipStacksStateProperty.getIPv4State();
        valid = IpStacksStateProperty.isIPStackValid(runTimeValue);
        if( ipv4StackState != runTimeValue ) {          	
            ipv4StackState = runTimeValue;
            SipCcAdapter.ipv4StackState = runTimeValue;
        }
        if( ipv4Valid != valid ) {   	
            ipv4Valid = valid;
        }

        runTimeValue = ipStacksStateProperty.getIPv6State();
        valid = IpStacksStateProperty.isIPStackValid(runTimeValue);
        if( ipv6StackState != runTimeValue ) {          	
            ipv6StackState = runTimeValue;
            SipCcAdapter.ipv6StackState = runTimeValue;
        }
        if( ipv6Valid != valid ) { 	
            ipv6Valid = valid;
        }

        IntegerProperty p1 = (IntegerProperty)p;

        if (p1.getValue() == 3) {
            // After clearing the stored WLAN password and updating the profile, processing stops
            // here when the wired port has no link.
            if(WlanUtil.isWlanPasswordClearedOnBoot()) {

                notice("to clear wifi password after system is running");
                Property.getProperty("device.settings.wlan.passwd").setValue("");
                Property.getProperty("device.settings.wlan.passwd").commit();
                WlanProvider.updateWlanProfile();

                if(PortConfigProperty.swPortNoLink()) {
                    return;
                }
            }

            if (DeviceNetworkCapabilities.supportsEdgeHuron()) {
                if (IPAddressingModeProperty.isDualStack()) {
                    // First detection chance. Both stacks valid: probe now. Exactly one valid:
                    // defer with the delay timer and record this property, so the expiry triggers
                    // a download with it; unlike handleIPStackStateChange, a running timer is
                    // cancelled and restarted. Neither valid: wait for a stack event.
                    if (EdgeUtilities.isIPv4Valid() && EdgeUtilities.isIPv6Valid()) { // 1.both stacks are up
                        notice("[chance 1]ipv4/ipv6 stack are valid, start to perform off-prem detecting");
                        boolean edgeDetected = EdgeUtilities.probeEdge();
                        EdgeUtilities.offPremDetectionPerformed = true;
                        cfgWanted = !edgeDetected;
                    } else if (EdgeUtilities.isIPv4Valid() || EdgeUtilities.isIPv6Valid()) { // 2.either one up
                        OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY = "device.system.systemstate";
                        if (delayOffPremDetectTimer == null) {
                            notice("dual-stack, start new delay off-prem detect timer, ms:" + DELAY_OFF_PREM_DETECT_INTERVIAL);
                            delayOffPremDetectTimer = new Timer(timerProxy, DELAY_OFF_PREM_DETECT_INTERVIAL, 1, DELAY_OFF_PREM_DETECT_TIMER);
                        } else {
                            if (delayOffPremDetectTimer.getIsRunning()) {
                                delayOffPremDetectTimer.cancel();
                                warn("dual-stack, cancel the delay off-prem timer");
                            }
                            notice("restart delay off-prem detect timer, ms:" + DELAY_OFF_PREM_DETECT_INTERVIAL);
                            delayOffPremDetectTimer.setInterval(DELAY_OFF_PREM_DETECT_INTERVIAL, 1);
                        }
                        cfgWanted = false;
                    } else { // 3.neither is up
                        notice("no valid ip stacks, to wait stack comes up");
                        cfgWanted = false;
                    }
                } else {
                    // Single-stack: the probe runs only when the enabled stack is valid, otherwise
                    // processing waits. Finding an edge stops provisioning.
                    if (IPAddressingModeProperty.isIPv4ModeValid()) { // ipv4 only mode
                        if (EdgeUtilities.isIPv4Valid()) {
                            notice("[chance 1]ipv4-only stack is valid, start to perform off-prem detecting");
                            boolean edgeDetected = EdgeUtilities.probeEdge();
                            EdgeUtilities.offPremDetectionPerformed = true;
                            cfgWanted = !edgeDetected;
                        } else {
                            notice("no valid ipv4 stack, to wait it comes up");
                            cfgWanted = false;
                        }
                    } else { // ipv6 only mode
                        if (EdgeUtilities.isIPv6Valid()) {
                            notice("[chance 1]ipv6-only stack is valid, start to perform off-prem detecting");
                            boolean edgeDetected = EdgeUtilities.probeEdge();
                            EdgeUtilities.offPremDetectionPerformed = true;
                            cfgWanted = !edgeDetected;
                        } else {
                            notice("no valid ipv6 stack, to wait it comes up");
                            cfgWanted = false;
                        }
                    }
                }
            }

            if (!cfgWanted) {
                return;
            }

            // If this phone is chosen as slave, prevent it from any further provision.
            if (DeviceNetworkCapabilities.supportsDaisy())
            {
                IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0");

                if (prop.getValue() == 2) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "Phone is set to slave, hinder it from provisioning");
                    return;
                }
            }
            // On boot config files must be downloaded.
            Vpn.configDownloaded = false;

            // False means no download was started. With link the status prompt is shown; without
            // link, propertyChanged(linkState) re-runs the link check to show the disconnect
            // notification.
            if (!tryConfigFileDownload(p)) {
                if (!linkState.isNoLink()) {
                    setPhoneStatusPrompt();
                }
                else {
                    propertyChanged(linkState);  // Do the linkstate check again.
                }
            }
        }
    }

  //=============================================
    private void processKernelMessages(StringProperty msgProperty) {
    	// Maps each kernel message code to a status message. For DHCP timeouts and releases it
    	// also records a reset cause and a deregistration reason. For "1,4" two messages are
    	// persisted: duplicate IPv4 address, then no default router. Non-numeric tokens throw
    	// NumberFormatException here as in checkForKernelMessages.
    	EnhancedAlarmInfo deregAlarm = (EnhancedAlarmInfo) propertyManager.getProperty("device.deregistration.alarm.info.0");
        StringTokenizer st = new StringTokenizer(msgProperty.getValue(), ",");
        int countTokens = st.countTokens();

        int messageCode;
        String reason, debugtrace;

    	for (int i = 0; i < countTokens; i++)
        {
            messageCode = Integer.parseInt((String)st.nextToken());

            reason = "";
            debugtrace = "";

            switch (messageCode)
            {
              case 1:
                  reason = PhraseTags.getPhraseText(PhraseTags.DuplicateIPv4Address);
                  debugtrace = "Duplicate IPv4 Address";
                  break;

              case 6:
                  reason = (PhraseTags.getPhraseText(PhraseTags.IPV6_DUPLICATE_ADDRESS)+", DHCP6");
                  debugtrace = "Duplicate IPv6 Address, DHCP6)";
                  break;

              case 10:
                  reason = (PhraseTags.getPhraseText(PhraseTags.IPV6_DUPLICATE_ADDRESS)+", RA");
                  debugtrace = "Duplicate IPv6 Address, RA)";
                  break;

              case 2:
                  reason = PhraseTags.getPhraseText(PhraseTags.IPv4DHCPTimeout);
                  debugtrace = "IPv4 DHCP Timeout";
                  // DHCP timeouts and releases set the reset cause and the deregistration reason
                  // together, with separate values for IPv4 and IPv6.
                  JPlatUi.setLastResetCause(402);
                  deregAlarm.setLastDeregistrationReason(EnhancedAlarmInfo.Alarm_LastTimeDHCPTimeout);
                  break;

              case 7:
                  reason = PhraseTags.getPhraseText(PhraseTags.IPV6_DHCP6_TIMEOUT);
                  debugtrace = "IPv6 DHCP Timeout";
                  JPlatUi.setLastResetCause(1112);
                  deregAlarm.setLastDeregistrationReason(EnhancedAlarmInfo.Alarm_LastTimeDHCP6Timeout);
                  break;

              case 3:
                  reason = PhraseTags.getPhraseText(PhraseTags.IPv4AddressReleased);
                  debugtrace = "IPv4 Address Released";
                  JPlatUi.setLastResetCause(455);
                  //for deregistration alarm
                  deregAlarm.setLastDeregistrationReason(EnhancedAlarmInfo.Alarm_LastTimeIPv4Released);
                  break;

              case 8:
                  reason = PhraseTags.getPhraseText(PhraseTags.IPV6_ADDRESS_RELEASED);
                  debugtrace = "IPv6 Address Released";
                  JPlatUi.setLastResetCause(980);
                  //for deregistration alarm
                  deregAlarm.setLastDeregistrationReason(EnhancedAlarmInfo.Alarm_LastTimeIPv6Released);
                  break;
                  
              case 4:
                  reason = PhraseTags.getPhraseText(PhraseTags.NoDefaultRouter);
                  debugtrace = "No Default Router";
                  break;

              default:
                  // continue skips printStatusMessage for unknown codes, so they persist nothing.
                  continue;
            }

            printStatusMessage(reason, debugtrace);
        }
    }
  
    /**
     * Properties created after this class subscribed are routed through propertyChanged, so their
     * initial value is handled as a change.
     */
    public void propertyAdded(Property p) {
        if (p.getName().equals("device.config.io.dscp.config")
              || p.getName().equals("device.settings.config.vendorconfig.videoenable"))
        {
            propertyChanged(p);
        }
    }

    public void propertyRemoved(Property property)
    {
    }


    // =========================
    // == Other public methods ==
    // =========================
    public void updateConfigProperties(XmlDocument doc)
    {
        // Passes false as Config.processConfigObject's second argument, the same as the static
        // variant below.
        theConfig.processConfigObject(doc, false);
    }

    protected static void processConfigObject(XmlDocument document)
    {
        // theConfig is static and set in onPreload; before that the call does nothing.
        if (theConfig != null)
        {
            theConfig.processConfigObject(document, false);
        }
    }

    public void deleteConfig(boolean restoreConfig)
    {
        // A factory reset passes true. With false the security mode property is also removed, and
        // a failure to remove it is only logged.
        theConfig.deleteConfig(restoreConfig);

        if (!restoreConfig)
        {
            try
            {
                SystemManager.getPropertyManager().removeProperty("device.settings.security.securityMode2");
            }
            catch (PropertyException e)
            {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", e.toString());
                }
            }
        }
    }


      // Needed for Service interface
      public Interface getInterface(Class interfaceFamily)
      {
          // Only the IConfig family is answered here; other families go to Module.
          Interface result = null;

          if (interfaceFamily.equals(IConfig.class))
          {
              result = configInterface;
          }
          else
          {
              result = super.getInterface(interfaceFamily);
          }

          return (result);
      }

    /**
     * Gatekeeper for provisioning. Returns true when a download started, was deferred by VPN
     * hold-off or the dual-stack delay, or was already done under VPN. Returns false when the
     * system state is not 3, no stack and address is valid, the device is registered, neither dual
     * stack is valid, or downloadCtlFiles refuses.
     */
    private boolean tryConfigFileDownload(Property p){
        BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        BooleanProperty emccUpdateCfgEnabledProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");

        notice("[tryConfigFileDownload] Try Config Download, " + "currentProperty:" + (p == null ? "null" : p.getName()) + ", " +
               "emcc-log:" + Config.getEMCCString());
        
        // --if system is not running or ip stack-state is not valid, no ctl/config-file-download is allowed --
    	if( systemState.getValue() != 3 || !isIPStackAndAddressValid("tryConfigFileDownload") ) {
			return false;
		}

		// A VPN hold-off returns true, so callers treat the request as handled and skip their
		// no-download prompts.
		if (Vpn.holdOffConfigDownload()) {
			notice("[tryConfigFileDownload] delay the config-file download util VPN is connected");
			return true;
		}

		// Under VPN the download happens once per connection. The flag is set before downloading
		// and cleared by propertyChanged when VPN disconnects.
		if (Vpn.isConnected()) {
			if (Vpn.configDownloaded) {
				debug("Vpn connected, no need to download the config since"+
						" it has been downloaded");
	            return true;
			}

			debug("Vpn connected, starting to download the config");
			Vpn.configDownloaded = true;
		}

    	// Already registered: no download, and the IP stack change is only logged.
    	if(theConfig.isRegistered()){
            notice("[tryConfigFileDownload] IP stack became enabled after Registration");
            if (p.getName().equals("device.settings.network.ipstacksstate")) {
            }
    		return false;
    	}

    	// FIPS status is read before every download that reaches this point, which may start the
    	// FIPS polling timer.
    	checkFipsStatus();

        // The dual-stack delay applies only to ipstacksstate events in dual mode. With one stack
        // valid, the first event arms a 2500 ms timer and returns true. A second such event while
        // the timer runs cancels it and downloads at once. If no second event comes, timerFired
        // downloads when the timer expires.
        if(ipAddrModeProp.operateInDualIpMode() && p.getName().equals("device.settings.network.ipstacksstate")) {

            if (ipv4Valid && ipv6Valid) {
                //-- ipv4 & ipv6 are both valid, to ctl/config-download --
                if (theTimer.getIsRunning()) {
                    notice("[tryConfigFileDownload] to cancel the scheduled download-delay-timer before CTL/ITL/Config-file download");
                    theTimer.cancel();
                }
            } else {
                if (!ipv4Valid && !ipv6Valid) {
                    //-- both are invalid, no action --
                    notice("[tryConfigFileDownload] no need to download since there is no valid stack");
                    return false;
                }
                //-- either ipv4 or ipv6 is valid, start the delay-timer and bypass the download --
                if (!theTimer.getIsRunning()) {
                    notice("[tryConfigFileDownload] start the download-delay-timer (" + DUAL_STACK_CONFIG_DOWNLOAD_DELAY_TIMER + " ms)");
                    theTimer.setInterval(DUAL_STACK_CONFIG_DOWNLOAD_DELAY_TIMER, 1);
                    return true;
                }
                theTimer.cancel();
            }
        }

        return downloadCtlFiles("tryConfigFileDownload");
    }

    /**
     * All timers share timerProxy, so they are told apart by timerName; the body is synchronized
     * on this.
     */
    public void timerFired(Timer timer)
    {
        // Check to see which timer it is.
        synchronized (this) {

            if (timer.timerName.equals(CONFIG_MANAGER_TIMER)){
                notice("download config delay timer fired");
                // Delay timer expiry downloads without re-running tryConfigFileDownload's gates,
                // and marks the provision as pending.
                provisionPending = true;
                downloadCtlFiles( "config-file-download download timer fired");   
            } else if(timer.timerName.equals(FIPS_STATUS_TIMER)){
                //On Fips, the /tmp/fips.status file is polled for failures
                fipsTimer.cancel();
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "secureapp timerFired, check if fipsMode!");
                }
                // The FIPS timer was cancelled above. The file is then read, and the interval is
                // set again only while the file reports the test in progress. A missing file or a
                // final result ends the polling.
                File f = new File(FIPS_STATUS_FILE);
                if (f.exists() && f.isFile()) {
                    String contents = FileUtil.getContents(FIPS_STATUS_FILE,false);
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ConfigManager--> contents:" + contents);
                    }
                    if (contents.indexOf(FIPS_TEST_FAILED) > 0) {	
                        fipsStatusProperty.setValue(FIPSStatusProperty.FAIL);
                    } else if (contents.indexOf(FIPS_TEST_INPROGRESS) > 0) {
                        fipsStatusProperty.setValue(FIPSStatusProperty.INPROGRESS);
                        fipsTimer.setInterval(FIPS_INTERVIAL);
                    } else if (contents.indexOf(FIPS_TEST_SUCCESS) > 0) {
                        fipsStatusProperty.setValue(1);
                    }
                }

            } else if(timer.timerName.equals(DELAY_OFF_PREM_DETECT_TIMER)) {
                // Third detection chance: the device is still dual-stack, not yet probed, and has
                // at least one valid stack. If no edge is found, the download is retried with
                // whichever property deferred the detection.
                notice("DelayOffPremDetectTimer fired");
                if (DeviceNetworkCapabilities.supportsEdgeHuron()) {
                    if (IPAddressingModeProperty.isDualStack()) {
                        if (!EdgeUtilities.offPremDetectionPerformed) {
                            if (EdgeUtilities.isIPv4Valid() || EdgeUtilities.isIPv6Valid()) {
                                notice("[chance 3] start to perform off-prem detecting after timer (" + DELAY_OFF_PREM_DETECT_INTERVIAL + " ms) expired");
                                boolean edgeDetected = EdgeUtilities.probeEdge();
                                EdgeUtilities.offPremDetectionPerformed = true;
                                if (!edgeDetected) {
                                    if (OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY.equals("device.settings.network.ipstacksstate")) {
                                        notice("off-prem-delay timer fired, try to download config file");
                                        tryConfigFileDownload((IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate"));
                                    } else if (OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY.equals("device.system.systemstate")) {
                                        notice("off-prem-delay timer fired, try to download config file");
                                        tryConfigFileDownload((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.system.systemstate"));
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (timer.timerName.equals(PRT_TIMER_NAME)) {
                if (DeviceNetworkCapabilities.supportPRT()) {
                    PrtUtil.handlePRTTimer();
                }
            } else if (timer.timerName.equals(BYPASS_TFTP_TIMER_NAME)) {
                if (DeviceNetworkCapabilities.supportsEdgeHuron()) {
                    EdgeUtilities.bypassTftpTimerFired();
                }
            }
        }
    }
	
    public void timerCanceled(Timer timer){
    }

    //===============================
    private void setPhoneStatusPrompt(){

        // Notification-only prompt used after a failed boot download. Released addresses just mark
        // the stack as handled, and duplicates show a notification. If neither stack showed
        // anything and no stack is valid, the configuring-IP notification appears with settings 1
        // and 5.
        boolean ipv4Displayed = false;
        boolean ipv6Displayed = false;

        // IPv6 is considered only when IPv4 is not valid, and IPv4 only when IPv6 is not valid.
        if( ipAddrModeProp.ipV6ModeValid() && !ipStacksStateProperty.isIPv4Valid() ) {
            if(ipv6ReleasedProperty.getValue()){
                ipv6Displayed = true;
            }
            else if(ipStacksStateProperty.getIPv6State() == IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_DHCP6 || ipStacksStateProperty.getIPv6State() == IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_RA) {        
                setNotification(PhraseTags.getPhraseText(PhraseTags.IPV6_DUPLICATE_ADDRESS), 0, 0, 0);
                ipv6Displayed = true;
            }
        }
		if( ipAddrModeProp.ipV4ModeValid() && !ipStacksStateProperty.isIPv6Valid() ) 
        {			
    		if(ipv4ReleasedProperty.getValue()){
    			ipv4Displayed = true;
    		}    		
    		else if(ipStacksStateProperty.getIPv4State() == IpStacksStateProperty.IPV4_DUPLICATE_IP_DETECTED_DISABLED) {
    			setNotification(PhraseTags.getPhraseText(PhraseTags.DuplicateIPv4Address), 0, 0, 0);
    			ipv4Displayed = true;
    		}         
    	}
           
        if(!ipv4Displayed && !ipv6Displayed && !ipStacksStateProperty.haveAValidIpStack()) {
            setNotification(PhraseTags.getPhraseText(PhraseTags.ConfiguringIP), 1, 5, 0);
        }
    }

    /**
     * Persists the reason into the status messages property; every missing-setting and prompt
     * message here goes through it.
     */
    private void setStatusMessage(String reason)
    {
        ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(reason);
    }


    //===============================
    private void setPhoneStatusPrompt(String reason){

    	// Persists a status message and shows a notification for one stack, chosen by reason; any
    	// reason other than IPV4_VALID or IPV6_VALID leaves ipModeValid false and does nothing.
    	// Priority is released, duplicate, DHCP timeout, then configuring, the last only when the
    	// other stack is not valid. Wired link is preferred; WLAN is used only without link and
    	// with WLAN state 9.
    	boolean ipModeValid = false;
    	BooleanProperty addrReleased = ipv4ReleasedProperty;
    	BooleanProperty wlanAddrReleased = wlanipv4ReleasedProperty;
    	boolean otherStackValid = false;
    	String releasedAddress = "IP Address Released";
    	String dupAddress = "Duplicate IP Address";
    	String configuringIP = "Configuring IP";
    	PhraseTags.getPhraseText(PhraseTags.ConfiguringIP);
    	String displayDHCPTimeout = "DHCP Timeout";
    	int stackState = 0;

       	if (reason.equals(IPV4_VALID))
       	{
       		ipModeValid = ipAddrModeProp.ipV4ModeValid();
       		addrReleased = ipv4ReleasedProperty;
        	releasedAddress = PhraseTags.getPhraseText(PhraseTags.IPv4AddressReleased);
        	dupAddress = PhraseTags.getPhraseText(PhraseTags.DuplicateIPv4Address);
        	configuringIP = PhraseTags.getPhraseText(PhraseTags.ConfiguringIP);
        	wlanAddrReleased = wlanipv4ReleasedProperty;
        	displayDHCPTimeout = PhraseTags.getPhraseText(PhraseTags.IPv4DHCPTimeout);
       		stackState = ipStacksStateProperty.getIPv4State();
       		otherStackValid = ipStacksStateProperty.isIPv6Valid();
       	}
       	else if (reason.equals(IPV6_VALID))
       	{
       		ipModeValid = ipAddrModeProp.ipV6ModeValid();
       		addrReleased = ipv6ReleasedProperty;
       		releasedAddress = PhraseTags.getPhraseText(PhraseTags.IPV6_ADDRESS_RELEASED);
       		dupAddress = PhraseTags.getPhraseText(PhraseTags.IPV6_DUPLICATE_ADDRESS);
       		configuringIP = PhraseTags.getPhraseText(PhraseTags.ConfiguringIPV6);
       		wlanAddrReleased = wlanipv6ReleasedProperty;
       		displayDHCPTimeout = PhraseTags.getPhraseText(PhraseTags.IPV6_DHCP6_TIMEOUT);
       		stackState = ipStacksStateProperty.getIPv6State();
       		otherStackValid = ipStacksStateProperty.isIPv4Valid();
       	}

        // Nothing is shown when the chosen stack is disabled, or when there is neither wired link
        // nor WLAN state 9.
        if (ipModeValid) {
            if (!linkState.isNoLink()) {
                if (addrReleased.getValue()) {
                    setStatusMessage(releasedAddress);
                    setNotification(releasedAddress, 0, 0, 0);
                } else if (IpStacksStateProperty.isDuplicated(stackState)) {
                    setStatusMessage(dupAddress);
                    // On wired link the duplicate toast appears once until handleIpChange re-arms
                    // it; the WLAN branch shows the duplicate notification every time.
                    if (showIPDuplicateToast) {
                        setNotification(PhraseTags.getPhraseText(PhraseTags.DUPLICATE_IP_TOAST), 0, 0, 0);
                        showIPDuplicateToast = false;
                    }
                } else if (IpStacksStateProperty.isDHCPTimedOut(stackState)) {
                    setStatusMessage(displayDHCPTimeout);
                    setNotification(displayDHCPTimeout, 0, 0, 0);
                } else if (!otherStackValid) {
                    setStatusMessage(configuringIP);
                    setNotification(configuringIP, 1, 5, 0);
                }
            } else if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9) {
                if (wlanAddrReleased.getValue()) {
                    setStatusMessage(releasedAddress);
                    setNotification(releasedAddress, 0, 0, 0);
                } else if (IpStacksStateProperty.isDuplicated(stackState)) {
                    setStatusMessage(dupAddress);
                    setNotification(dupAddress, 0, 0, 0);
                } else if (IpStacksStateProperty.isDHCPTimedOut(stackState)) {
                    setStatusMessage(displayDHCPTimeout);
                    setNotification(displayDHCPTimeout, 0, 0, 0);
                } else if (!otherStackValid) {
                    setStatusMessage(configuringIP);
                    setNotification(configuringIP, 1, 5, 0);
                }
            }
        }
    }

    //===============================
    private void setNotification(String reason, int dismissableSetting,int displayInNowPlayingMenus, int timeOutInSeconds){

    	// Replaces the current notification. A positive timeOutInSeconds is passed to the notifier
    	// as a timeout; zero or less starts the notification without one.
    	if(notifier==null){
    		notifier = (INotifier )SystemManager.getService(INotifier.class).getInterface(INotifier.class);
    	}

        cancelNotification();
        globalNotification = new Notification(reason, dismissableSetting,displayInNowPlayingMenus);
    	if(timeOutInSeconds <= 0 )
    		notifier.startNotification(globalNotification);
    	else
    		notifier.startNotification(globalNotification, timeOutInSeconds);

    }

    private void cancelNotification(){
    	// Clearing the reference makes a second cancel a no-op.
    	if(globalNotification!=null){
    		notifier.cancelNotification(globalNotification);
    		globalNotification = null;
    	}
    }

    /**
     * Same test as isIPStackAndAddressValid, with this method's name in the log.
     */
    private boolean haveIPConnectivity() {
        return isIPStackAndAddressValid("haveIPConnectivity");
    }

    // Logs the current connection related properties.
    private void displayAllConnectionProperties(String reason) {
        // Runs only when NOTICE tracing is on. For each stack, the TFTP and DNS values come from
        // the wired properties when the port has link, else from the WLAN ones when the WLAN state
        // is 9. Any Throwable is printed and swallowed, so logging does not interrupt the caller.
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            try {
                notice("[displayAllConnectionProperties] ConfigManager.. " + reason + " changed. Current values:");
                notice("[displayAllConnectionProperties] SYSTEM_STATE = " + systemState.getValue());
                notice("[displayAllConnectionProperties] IP-Addressing-Mode = " + ipAddrModeProp.toString(false));
                notice("[displayAllConnectionProperties] IP_VALID = " + ipStacksStateProperty.IPv4StatetoString() +
                        "(valid:" + ipStacksStateProperty.isIPv4Valid() + ")");
                notice("[displayAllConnectionProperties] IPV6_IP_VALID = " + ipStacksStateProperty.IPv6StatetoString() +
                        "(valid:" + ipStacksStateProperty.isIPv6Valid() + ")");
                notice("[displayAllConnectionProperties] preference-mode-for-signal = " + prefModeForSignalProp.toString(false));
                notice("[displayAllConnectionProperties] preference-mode-for-media = " + prefModeForMediaProp.toString(false));
                notice("[displayAllConnectionProperties] ip-auto-cfg = " + ipAutoCfgProp);
                notice("[displayAllConnectionProperties] service mode:" +
                        DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false) +
                        ", service state:" + EdgeStateProperty.toString(EdgeStateProperty.getState(), false));
                if (DeviceNetworkCapabilities.supportVpn()) {
                    notice("[displayAllConnectionProperties] VPN_STATE  = " + vpnState.getStateStr());
                } else {
                    notice("[displayAllConnectionProperties] VPN_STATE  = VPN is not supported");
                }
                notice("[displayAllConnectionProperties] network-port status  = " + linkState.getValue() +
                        " (isNoLink:" + linkState.isNoLink() + ")");
                if (DeviceNetworkCapabilities.supportsWlan()) {
                    notice("[displayAllConnectionProperties] WLAN-Status  = " + wlanState.getValue() +
                            " (connected:" + (wlanState.getValue() == 9) + ")");
                }
                notice("[displayAllConnectionProperties] My-IPv4-Address = " +
                        SystemManager.getPropertyManager().getProperty("device.settings.network.activeipaddress").toString());
                notice("[displayAllConnectionProperties] My-IPv6-Address = " +
                        SystemManager.getPropertyManager().getProperty("device.settings.network.activeipv6address").toString());

                boolean v4Valid = ipStacksStateProperty.isIPv4Valid();
                boolean v6Valid = ipStacksStateProperty.isIPv6Valid();

                if (ipAddrModeProp.ipV4ModeValid() && v4Valid) {
                    if (!linkState.isNoLink()) {
                        StringProperty tftp1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1");
                        StringProperty tftp2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2");
                        StringProperty dns1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.dnsserver1");
                        StringProperty dns2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.dnsserver2");
                        notice("[displayAllConnectionProperties] Wired-Tftpv4-1  = " + tftp1.getValue());
                        notice("[displayAllConnectionProperties] Wired-tftpv4-2  = " + tftp2.getValue());
                        notice("[displayAllConnectionProperties] Wired-DNSv4-1  = " + dns1.getValue());
                        notice("[displayAllConnectionProperties] Wired-DNSv4-2  = " + dns2.getValue());
                    } else if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9) {
                        StringProperty tftp1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1");
                        StringProperty tftp2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2");
                        StringProperty dns1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dnsserver1");
                        StringProperty dns2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dnsserver2");
                        notice("[displayAllConnectionProperties] WLAN-tftpv4-1  = " + tftp1.getValue());
                        notice("[displayAllConnectionProperties] WLAN-tftpv4-2  = " + tftp2.getValue());
                        notice("[displayAllConnectionProperties] WLAN-DNSv4-1  = " + dns1.getValue());
                        notice("[displayAllConnectionProperties] WLAN-DNSv4-2  = " + dns2.getValue());
                    }
                }
                if (ipAddrModeProp.ipV6ModeValid() && v6Valid) {
                    if (!linkState.isNoLink()) {
                        StringProperty tftp1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1");
                        StringProperty tftp2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress2");
                        StringProperty dns1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dnsserver1");
                        StringProperty dns2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dnsserver2");
                        notice("[displayAllConnectionProperties] Wired-Tftpv6-1  = " + tftp1.getValue());
                        notice("[displayAllConnectionProperties] Wired-tftpv6-2  = " + tftp2.getValue());
                        notice("[displayAllConnectionProperties] Wired-DNSv6-1  = " + dns1.getValue());
                        notice("[displayAllConnectionProperties] Wired-DNSv6-2  = " + dns2.getValue());
                    } else if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9) {
                        StringProperty tftp1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress1");
                        StringProperty tftp2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress2");
                        StringProperty dns1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dnsserver1");
                        StringProperty dns2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dnsserver2");
                        notice("[displayAllConnectionProperties] WLAN-tftpv6-1  = " + tftp1.getValue());
                        notice("[displayAllConnectionProperties] WLAN-tftpv6-2  = " + tftp2.getValue());
                        notice("[displayAllConnectionProperties] WLAN-DNSv6-1  = " + dns1.getValue());
                        notice("[displayAllConnectionProperties] WLAN-DNSv6-2  = " + dns2.getValue());
                    }
                }
                if (!linkState.isNoLink()) {
                    StringProperty domain = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.domainname");
                    notice("[displayAllConnectionProperties] DOMAIN-Name  = " + domain.getValue());
                } else if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9) {
                    StringProperty domain = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.domainname");
                    notice("[displayAllConnectionProperties] WLAN-DOMAIN-Name  = " + domain.getValue());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a re-DHCP request. For each stack, a computed state other than -99 replaces the
     * cached state and validity and is mirrored to SipCcAdapter. -99 keeps the cache unless the
     * cache is still -99, in which case it is seeded from the live property. For example, IPv4
     * DHCP on, not released, with DHCP_COLDBOOT gives 14, while IPv6 mode off gives -99 and keeps
     * the cached IPv6 state.
     */
    private void redhcp(ResetService.ResetStatusData data) {
        int newIPv4StackState = caculateIPv4StackState(data);
        int newIPv6StackState = caculateIPv6StackState(data);
        notice("[redhcp] IPv4: " + IpStacksStateProperty.IPv4StatetoString(newIPv4StackState) +
                ", IPv6: " + IpStacksStateProperty.IPv6StatetoString(newIPv6StackState));
        if (newIPv4StackState != -99) {
            ipv4StackState = newIPv4StackState;
            SipCcAdapter.ipv4StackState = newIPv4StackState;
            ipv4Valid = IpStacksStateProperty.isIPStackValid(ipv4StackState);
        } else if (ipv4StackState == -99) {
            ipv4StackState = ipStacksStateProperty.getIPv4State();
            SipCcAdapter.ipv4StackState = ipStacksStateProperty.getIPv4State();
            ipv4Valid = IpStacksStateProperty.isIPStackValid(ipv4StackState);
        }
        if (newIPv6StackState != -99) {
            ipv6StackState = newIPv6StackState;
            SipCcAdapter.ipv6StackState = newIPv6StackState;
            ipv6Valid = IpStacksStateProperty.isIPStackValid(ipv6StackState);
        } else if (ipv6StackState == -99) {
            ipv6StackState = ipStacksStateProperty.getIPv6State();
            SipCcAdapter.ipv6StackState = ipStacksStateProperty.getIPv6State();
            ipv6Valid = IpStacksStateProperty.isIPStackValid(ipv6StackState);
        }
        ipStacksStateProperty.reDhcp(newIPv4StackState, newIPv6StackState);
        resetService.noReset();
    }

    /**
     * Derives the IPv4 state a re-DHCP should start from. It is -99 when IPv4 is disabled, the
     * address was released, or the DHCP option is not listed; -1 when DHCP is off; 14 for
     * DHCP_COLDBOOT; and 0 for the fast or DHCPv4-enabled options. WLAN properties and WLAN option
     * names apply when WLAN is supported and its state is 9, wired ones otherwise.
     */
    private int caculateIPv4StackState(ResetService.ResetStatusData data) {
        int stackState = -99;
        BooleanProperty dhcpEnabledProperty = (BooleanProperty) Property.getProperty("device.settings.network.dhcpenabled");
        BooleanProperty wlanDhcpEnabledProperty = null;
        if (DeviceNetworkCapabilities.supportsWlan()) {
            wlanDhcpEnabledProperty = (BooleanProperty) Property.getProperty("device.settings.wlan.network.dhcpenabled");
        }
        String msg = "caculateIPv4StackState => Reset Type: " + data.dhcpOption +
                ", ipmode:" + ipAddrModeProp.getValue() + "(ipv4-mode-valid:" + ipAddrModeProp.ipV4ModeValid() + ")" +
                ", dhcpv4-state:" + ipStacksStateProperty.IPv4StatetoString();
        // wlanDhcpEnabledProperty is non-null only on WLAN devices, which this check and the one
        // below ensure before reading it.
        if (DeviceNetworkCapabilities.supportsWlan()) {
            msg = msg + ",WLAN-state: " + wlanState.getValue() + "(Connected: " + (wlanState.getValue() == 9) + ")" +
                    ", WLAN-DHCP-enabled: " + wlanDhcpEnabledProperty.getValue() +
                    ", WLAN-DHCP-Released: " + wlanipv4ReleasedProperty.getValue();
        }
        debug(msg + ", Wired-LAN-DHCP-enabled: " + dhcpEnabledProperty.getValue() +
                ", Wired-LAN-DHCP-released: " + ipv4ReleasedProperty.getValue());
        if (ipAddrModeProp.ipV4ModeValid()) {
            if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9) {
                if (wlanDhcpEnabledProperty.getValue()) {
                    if (!wlanipv4ReleasedProperty.getValue()) {
                        // An option not listed for the chosen interface leaves -99; for example, a
                        // wired DHCP option arriving while WLAN is in use changes nothing.
                        if (data.dhcpOption == ResetService.DhcpOptions.DHCP_COLDBOOT) {
                            stackState = 14;
                        } else if (data.dhcpOption == ResetService.DhcpOptions.DHCP_FAST
                                || data.dhcpOption == ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED
                                || data.dhcpOption == ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED) {
                            stackState = 0;
                        }
                    }
                } else {
                    stackState = -1;
                }
            } else if (dhcpEnabledProperty.getValue()) {
                if (!ipv4ReleasedProperty.getValue()) {
                    if (data.dhcpOption == ResetService.DhcpOptions.DHCP_COLDBOOT) {
                        stackState = 14;
                    } else if (data.dhcpOption == ResetService.DhcpOptions.DHCP_FAST
                            || data.dhcpOption == ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED
                            || data.dhcpOption == ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED) {
                        stackState = 0;
                    }
                }
            } else {
                stackState = -1;
            }
        }
        debug("caculateIPv4StackState => new ipv4-stack-state: " + IpStacksStateProperty.IPv4StatetoString(stackState));
        return stackState;
    }

    /**
     * IPv6 counterpart: the same outcomes, using the DHCPv6 properties and the options that enable
     * DHCPv6.
     */
    private int caculateIPv6StackState(ResetService.ResetStatusData data) {
        int stackState = -99;
        BooleanProperty dhcpEnabledProperty = (BooleanProperty) Property.getProperty("device.settings.network.ipv6dhcpenabled");
        BooleanProperty wlanDhcpEnabledProperty = null;
        if (DeviceNetworkCapabilities.supportsWlan()) {
            wlanDhcpEnabledProperty = (BooleanProperty) Property.getProperty("device.settings.wlan.network.ipv6dhcpenabled");
        }
        String msg = "caculateIPv6StackState => Reset Type: " + data.dhcpOption +
                ", ipmode:" + ipAddrModeProp.getValue() + "(ipv6-mode-valid:" + ipAddrModeProp.ipV6ModeValid() + ")" +
                ", dhcpv6-state:" + ipStacksStateProperty.IPv6StatetoString();
        if (DeviceNetworkCapabilities.supportsWlan()) {
            msg = msg + ",WLAN-state: " + wlanState.getValue() + "(Connected: " + (wlanState.getValue() == 9) + ")" +
                    ", WLAN-DHCP-enabled: " + wlanDhcpEnabledProperty.getValue() +
                    ", WLAN-DHCP-Released: " + wlanipv6ReleasedProperty.getValue();
        }
        debug(msg + ", Wired-LAN-DHCP-enabled: " + dhcpEnabledProperty.getValue() +
                ", Wired-LAN-DHCP-released: " + ipv6ReleasedProperty.getValue());
        if (ipAddrModeProp.ipV6ModeValid()) {
            if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == 9) {
                if (wlanDhcpEnabledProperty.getValue()) {
                    if (!wlanipv6ReleasedProperty.getValue()) {
                        if (data.dhcpOption == ResetService.DhcpOptions.DHCP_COLDBOOT) {
                            stackState = 14;
                        } else if (data.dhcpOption == ResetService.DhcpOptions.DHCP_FAST
                                || data.dhcpOption == ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED
                                || data.dhcpOption == ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED) {
                            stackState = 0;
                        }
                    }
                } else {
                    stackState = -1;
                }
            } else if (dhcpEnabledProperty.getValue()) {
                if (!ipv6ReleasedProperty.getValue()) {
                    if (data.dhcpOption == ResetService.DhcpOptions.DHCP_COLDBOOT) {
                        stackState = 14;
                    } else if (data.dhcpOption == ResetService.DhcpOptions.DHCP_FAST
                            || data.dhcpOption == ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED
                            || data.dhcpOption == ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED) {
                        stackState = 0;
                    }
                }
            } else {
                stackState = -1;
            }
        }
        debug("caculateIPv6StackState => new ipv6-stack-state:" + IpStacksStateProperty.IPv6StatetoString(stackState));
        return stackState;
    }

    // Strips everything from the first '@' on.
    private String getTruncLogServer(String logServer) {
        // For example "server@x" becomes "server", and a value without '@' is returned as is;
        // logServer must not be null.
        if (logServer.indexOf("@") > -1) {
            return logServer.substring(0, logServer.indexOf("@"));
        }
        return logServer;
    }

    public void applyConfig(String param1, String param2, String param3, String param4, String param5, String param6,
            String param7, String param8, String param9, String logServer, boolean enabled) {
        // Forwards all values unchanged except the log server, which is truncated at '@', and adds
        // this module's queue manager.
        ConditionalRestart.applyConfig(param1, param2, param3, param4, param5, param6, param7, param8, param9,
                getTruncLogServer(logServer), enabled, getQueueManager());
    }

    //===============================
    // Reads the FIPS self-test status file when FIPS mode is enabled.
    private void checkFipsStatus()
    {
    	// Acts only in FIPS mode 1. The file is checked for the failure, in-progress and success
    	// markers in that order, so a file containing several is classified by the first match. An
    	// in-progress result creates the polling timer once, and timerFired re-arms it later.
    	if( security.getFipsMode() == 1 ) {
            File f = new File(FIPS_STATUS_FILE);
            if (f.exists() && f.isFile()) {
                String contents = FileUtil.getContents(FIPS_STATUS_FILE,false);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ConfigManager--> contents:" + contents);
                }
                if (contents.indexOf(FIPS_TEST_FAILED) > 0) {
                    fipsStatusProperty.setValue(FIPSStatusProperty.FAIL);
                } else if (contents.indexOf(FIPS_TEST_INPROGRESS) > 0) {
                    fipsStatusProperty.setValue(FIPSStatusProperty.INPROGRESS);
                    if (fipsTimer == null){
                        fipsTimer = new Timer(timerProxy, FIPS_INTERVIAL, 1, FIPS_STATUS_TIMER);
                    }
                } else if (contents.indexOf(FIPS_TEST_SUCCESS) > 0) {
                    fipsStatusProperty.setValue(1);
                }
            }
    	}
    }

    /**
     * Exactly one mode branch applies. Single-stack modes need that stack's state and address
     * valid. Dual mode needs a valid stack plus either address valid, so one working family is
     * enough. Any Throwable is printed and the result treated as not valid.
     */
    public boolean isIPStackAndAddressValid(String methodName) {
    	boolean isStackValid=false;
        
    	notice(methodName + " -> [isIPStackValid]");

        try {
            if(ipAddrModeProp.onlyOperateIpV4Mode() && ipStacksStateProperty.isIPv4Valid()) {
                if( IpAddress.isIpv4AddressValid() ){
                    notice(methodName + " -> [isIPStackValid] V4-only stack is valid");
                    isStackValid=true;
                }
            }
            else if(ipAddrModeProp.onlyOperateIpV6Mode() && ipStacksStateProperty.isIPv6Valid()) {
                if( IpAddress.isIpv6AddressValid() ) {
                    notice(methodName + " -> [isIPStackValid] V6-only stack is valid");
                    isStackValid=true;
                }
            }
            else if(ipAddrModeProp.operateInDualIpMode() && ipStacksStateProperty.haveAValidIpStack()) {
                if( IpAddress.isIpv4AddressValid() ) {
                    notice(methodName + " -> [isIPStackValid] dual-stack phone has valid IPv4-Stack");
                    isStackValid = true;			  
                }
                if( IpAddress.isIpv6AddressValid() ) {
                    notice(methodName + " -> [isIPStackValid] dual-stack phone has valid IPv6-Stack");
                    isStackValid = true;			  
                }			
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        notice(methodName + " -> [isIPStackValid] valid:" + isStackValid);    
    	return isStackValid;
    }

    /**
     * Disabled stacks default to released, so the result is true when every enabled stack's
     * address is released. For example, IPv4-only with the wired IPv4 released gives true. WLAN
     * flags are used only without wired link and with WLAN state 9.
     */
    private boolean ipAddrAreDhcpReleased() {
        boolean v4Released = true;
        boolean v6Released = true;
        String msg = "[ipAddrAreDhcpReleased] ipmode: " + ipAddrModeProp.toString(false) + ", linkState.isNoLink:" + linkState.isNoLink();
        
        if( DeviceNetworkCapabilities.supportsWlan() )
        {
        	msg = msg + ", WIFI-Connected: " + (wlanState.getValue() == 9) +
        			", wired-IPv4-released: " + ipv4ReleasedProperty.getValue() +
        			", wifi-IPv4-released: " + wlanipv4ReleasedProperty.getValue() +
        			", wired-IPv6-released: " + ipv6ReleasedProperty.getValue() + 
        			", wifi-IPv6-released: " + wlanipv6ReleasedProperty.getValue();
        }         
        notice(msg);
        
        if( ipAddrModeProp.ipV4ModeValid() ) {   
            if( DeviceNetworkCapabilities.supportsWlan() && linkState.isNoLink() && 
                 wlanState.getValue() == 9 ) {	
                v4Released = wlanipv4ReleasedProperty.getValue();
            }
            else {
                v4Released = ipv4ReleasedProperty.getValue();
            }    		
        }
        
        if( ipAddrModeProp.ipV6ModeValid() ) {
            if( DeviceNetworkCapabilities.supportsWlan() && linkState.isNoLink() && 
                 wlanState.getValue() == 9 ) {
                v6Released = wlanipv6ReleasedProperty.getValue();
            }
            else {
                v6Released = ipv6ReleasedProperty.getValue();
            }
        }
         
        return ( v4Released && v6Released );
    }

    /**
     * Parses an edge action as a prefix plus a millisecond delay. "PRT_TIMER:START: 60000" yields
     * " 60000", which is trimmed and parsed to 60000; that starts the PRT timer, or cancels and
     * restarts an existing one, with 60000 ms. Empty, non-numeric, zero or negative delays and
     * unknown prefixes are only logged.
     */
    private void handleEdgeAction(String actionString)
    {
        notice("[handleEdgeAction] edgeAction:" + actionString);
        String timerIntervalString;

        if (actionString.startsWith(EDGE_ACTION_START_PRT_TIMER))
        {
            timerIntervalString = actionString.substring(EDGE_ACTION_START_PRT_TIMER.length());
            if (timerIntervalString.length() > 0)
            {
                timerIntervalString = timerIntervalString.trim();
            }
            if (timerIntervalString.length() > 0)
            {
                try
                {
                    // Long.valueOf throws NumberFormatException for text such as "abc", caught
                    // below.
                    long delay = Long.valueOf(timerIntervalString).longValue();
                    if (delay > 0)
                    {
                        // First use creates and starts the timer; later uses cancel a running one
                        // and set the new interval on the same object.
                        if (prtTimer == null)
                        {
                            notice("[handleEdgeAction] create/start PRT timer (" + delay + " ms)");
                            prtTimer = new Timer(timerProxy, delay, 1, PRT_TIMER_NAME);
                        }
                        else
                        {
                            // timer already defined
                            if (prtTimer.getIsRunning())
                            {
                                prtTimer.cancel();
                                notice("[handleEdgeAction] cancel pending PRT timer");
                            }
                            notice("[handleEdgeAction] restart PRT timer (" + delay + " ms)");
                            prtTimer.setInterval(delay, 1);
                        }
                    }
                    else
                    {
                        warn("[handleEdgeAction] invalid PRT timer interval " + delay);
                    }
                }
                catch (NumberFormatException nfe)
                {
                    warn("[handleEdgeAction] NumberFormatException, invalid PRT timer " + timerIntervalString);
                }
            }
            else
            {
                warn("[handleEdgeAction] invalid PRT timer string " + timerIntervalString);
            }
        }
        else if (actionString.startsWith(EDGE_ACTION_START_BYPASS_TFTP_TIMER))
        {
            // The bypass TFTP branch repeats the PRT parsing with its own timer and name.
            timerIntervalString = actionString.substring(EDGE_ACTION_START_BYPASS_TFTP_TIMER.length());
            if (timerIntervalString.length() > 0)
            {
                timerIntervalString = timerIntervalString.trim();
            }
            if (timerIntervalString.length() > 0)
            {
                try
                {
                    long delay = Long.valueOf(timerIntervalString).longValue();
                    if (delay > 0)
                    {
                        if (bypassTftpTimer == null)
                        {
                            notice("[handleEdgeAction] create/start bypass tftp timer (" + delay + " ms)");
                            bypassTftpTimer = new Timer(timerProxy, delay, 1, BYPASS_TFTP_TIMER_NAME);
                        }
                        else
                        {
                            // timer already defined
                            if (bypassTftpTimer.getIsRunning())
                            {
                                bypassTftpTimer.cancel();
                                notice("[handleEdgeAction] cancel pending bypass tftp timer");
                            }
                            notice("[handleEdgeAction] restart bypass tftp timer (" + delay + " ms)");
                            bypassTftpTimer.setInterval(delay, 1);
                        }
                    }
                    else
                    {
                        warn("[handleEdgeAction] invalid bypass tftp timer interval " + delay);
                    }
                }
                catch (NumberFormatException nfe)
                {
                    warn("[handleEdgeAction] NumberFormatException, invalid bypass tftp timer " + timerIntervalString);
                }
            }
            else
            {
                warn("[handleEdgeAction] invalid bypass tftp timer string " + timerIntervalString);
            }
        }
        else
        {
            warn("[handleEdgeAction] unrecognized action \"" + actionString + "\"");
        }

        // Reset this property back to empty value
        PropertyHelper.createStringProperty("device.settings.config.edge.action", "", true, false);
    }


    //===============================
    private class MySecurityListener implements ISecurityListener
    {
        /**
         * DONE ends the trust-list phase and moves on to the configuration update, and CONTINUE
         * retries the update. EXPECTED_LSC_KEY_SIZE is the 2048-bit threshold for the key-size
         * warning.
         */
        private static final int DONE = 1;
        private static final int CONTINUE = 2;
        private static final int EXPECTED_LSC_KEY_SIZE = 2048;

        /**
         * Receives each trust-list update result. Each rc maps to a status message and an alarm
         * code. rc 5 shows a failure notification, sleeps MAX_CTL_WAIT ms in this callback and
         * asks to retry; unlisted rc values persist nothing and end the phase. Unless the device
         * has daisy role 2, DONE resets retryCount and starts the configuration update, and
         * CONTINUE calls security.updateCTL again.
         */
        public void updateCtl(int rc) 
        {
            int returnCode = DONE;
            boolean tlError = false;

            if(TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "ConfigManager updateCTL() rc=" + rc + " retryCount=" + retryCount);
            }

            // Incremented on every callback before the rc checks, so the initial attempt counts
            // too.
            retryCount++;

            CtlInfoProperty ctlInfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");

            // rc 0 is a successful update: TRUST_LIST_UPDATED is persisted and TL_SUCCESS
            // recorded.
            if (rc == 0)
            {
    			((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.TRUST_LIST_UPDATED));

                // Warn when an authenticated/encrypted phone in FIPS mode has an LSC key shorter than 2048 bits.
                SecurityModeProperty secMode = (SecurityModeProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
                BooleanProperty fips = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.fipsmode");
                // Example: in encrypted or authenticated mode with FIPS on, a 1024-bit LSC key
                // adds the key-size message, while a reported size of 0 skips it.
                if ((secMode.getValue() == SecurityModeProperty.ENCRYPTED || secMode.getValue() == SecurityModeProperty.AUTHENTICATED)
                    && security.getLscKeySize() > 0
                    && security.getLscKeySize() < EXPECTED_LSC_KEY_SIZE
                    && fips.getValue())
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.REG_FAIL_CAUSE_CERT_KEY_SIZE_SMALL));
                }

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "CTL and/or ITL updated");
                }

                CtlInfoProperty.setTLAlarmInfo(true, TL_SUCCESS);
            }
            else if (rc == 9)
            {
                // Initial CTL and ITL Success
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.CTL_AND_ITL_INSTALLED));

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "CTL and ITL installed");
                }

                CtlInfoProperty.setTLAlarmInfo(true, TL_INITIAL_SUCCESS);
            }
            else if (rc == 7)
            {
                // Initial CTL Success
            	((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.CTL_INSTALLED));

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "CTL installed");
                }

                CtlInfoProperty.setTLAlarmInfo(true, CTL_INITIAL_SUCCESS);
            }
            else if (rc == 8)
            {
                // Initial ITL Success
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.ITL_INSTALLED));

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "ITL installed");
                }

                CtlInfoProperty.setTLAlarmInfo(true, ITL_INITIAL_SUCCESS);
            }
            else if (rc == 2)
            {
                // Initial - No TL found... continue processing
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.NO_TRUST_LIST_INSTALLED));

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "No TL installed");
                }

                CtlInfoProperty.setTLAlarmInfo(true, TL_FAILED_NO_TL);
            }
            else if (rc == 10)
            {
                // TL Update failed.
                tlError = true;
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.TRUST_LIST_UPDATE_FAILED));

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "TL update failed");
                }

                CtlInfoProperty.setTLAlarmInfo(true, TL_FAILED_OLD_TL);
            }
            else if (rc == 1)
            {
                // CTL Update failed
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.CTL_UPDATE_FAILED));

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "CTL update failed");
                }

                CtlInfoProperty.setTLAlarmInfo(true, TL_FAILED_OLD_CTL);
            }
            else if (rc == 6)
            {
                // ITL Update failed.
                tlError = true;
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.ITL_UPDATE_FAILED));

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "ITL update failed");
                }

                CtlInfoProperty.setTLAlarmInfo(true, TL_FAILED_OLD_ITL);
            }
            else if (rc == 5)
            {
                // TL Update failed... retry... update CTL/ITL
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.TRUST_LIST_UPDATE_FAILED));

                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "TL update failed");
                }

                // The fourth setNotification argument here is MAX_CTL_WAIT, passed on as the
                // timeout.
                setNotification(PhraseTags.getPhraseText(PhraseTags.TRUST_LIST_UPDATE_FAILED), 0, -1, MAX_CTL_WAIT);

                // The sleep blocks this callback for 4000 ms before the retry; an interruption is
                // only logged, and the retry still follows.
                try { Thread.sleep(MAX_CTL_WAIT); } catch (Exception e)
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
                    }
                }

                returnCode = CONTINUE;
            }

            // Stop retrying once the maximum number of attempts is reached.
            if (retryCount >= MAX_CTL_ATTEMPTS && CONTINUE == returnCode)
            {
                // Starting from 0, repeated rc 5 counts 1, 2, 3 with retries, and at the fourth
                // callback 4 >= 4 forces DONE. At most four updates therefore run in one phase.
                returnCode = DONE;
            }


        	// If this phone is chosen as slave, prevent it from any further provision.
        	if( DeviceNetworkCapabilities.supportsDaisy() )
        	{
        	    // Returning here leaves retryCount as it is and starts no configuration update.
        	    IntegerProperty prop = (IntegerProperty) SystemManager.getPropertyManager().getProperty( "device.daisy.role0" );
        	    
        		if( prop.getValue() == 2 )
        		{
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Device is chosen as slave during the ctl/itl update, will prevent it from further provision");
        			return;
        		}
        	}

        	switch( returnCode )
        	{
        	    case DONE:
        	        // Reset so the next phase starts counting from zero.
        	        retryCount = 0;
        	        {
                        BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
                        BooleanProperty emccUpdateCfgEnabledProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");

                        debug("[updateCTL] emcc-string:" + Config.getEMCCString());
                        
                        // A trust-list error (rc 10 or 6) in EMCC mode with config updates enabled
                        // logs out and resets when Config reports an EMCC state, clearing
                        // provisionPending. Every other case marks security valid, signals the
                        // change and starts the configuration update.
                        if( tlError && emccModeProperty.getValue() && emccUpdateCfgEnabledProperty.getValue() ) {
                            if (Config.getEMCCState()) {
                                TraceDefaults.traceInterface.error(getClass().getName(), "?", "ITL file update failed in emcc mode, phone will auto logout!");
                                emccLogoutAndReset();
                                provisionPending = false;
                            } else {
                                securityValid.setValue(true);
                                securityValid.setPropertyChanged();
                                theConfig.updateConfig();
                            }
                        }
                        else {
                            securityValid.setValue(true);
                            securityValid.setPropertyChanged();
                            theConfig.updateConfig();
                        }
        	        }
                    CtlInfoProperty.setTLAlarmInfo(true,TL_FAILED);
                    break;
                    
                case CONTINUE:
                    // Retry; its result re-enters this method through the security listener proxy.
                    security.updateCTL();
        	        break;

                default:
                    break;
        	}
        }
    }
}
