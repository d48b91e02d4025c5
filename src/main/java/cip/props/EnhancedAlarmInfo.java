/*
 * Keeps a fixed set of string slots describing the device's last out-of-service event and renders
 * them as alarm XML or as flat text. The slots hold device identity, addresses, neighbor data,
 * DHCP, DNS and TFTP statuses, server address and port, and timestamp and reason. The constructor
 * sizes the slots to the tag table and caches basic network data. Setters record statuses and
 * reasons, then mark the property changed and commit. alarmSent has the subclass take a backup,
 * rebuilds the slots from live system properties, commits, and from then on listens to network
 * properties so that a voice VLAN change is recorded as the deregistration reason.
 */
package cip.props;

import cip.cfg.DeviceNetworkCapabilities;
import cip.logger.Level;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.sipcc.JPlatUi;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Abstract because subclasses must provide createBackUp, which alarmSent calls before it rebuilds
 * any slot. The object registers itself as a listener on the property manager for each name in
 * propertyNamesToListen.
 */
public abstract class EnhancedAlarmInfo extends StringListProperty implements IPropertyListener
{
  protected String deviceName;
  protected String ipv4Address;
  protected String ipv6Address;
  /**
   * Looked up only on the first updateBasicInformation call that finds them null, then reused.
   */
  protected IPAddressingModeProperty ipmodeProp = null;
  protected IpStacksStateProperty ipStackStatesProp = null;


  /**
   * Each index is a position in both value and TAG_TABLE, running without gaps from 0 to 26.
   * TAG_TABLE must list names in this same order, because the XML and text output pair
   * TAG_TABLE[i] with value[i].
   */
  public static final int DeviceName = 0;  
  public static final int DeviceIPv4Address = 1;
  public static final int IPv4DefaultGateway = 2;
  public static final int DeviceIPv6Address = 3;
  public static final int IPv6DefaultGateway = 4;
  public static final int ModelNumber = 5;
  public static final int NeighborIPv4Address  = 6;
  public static final int NeighborIPv6Address  = 7;
  public static final int NeighborDeviceID  = 8;
  public static final int NeighborPortID  = 9;

  public static final int DHCPv4Status = 10;
  public static final int DHCPv6Status = 11;
  public static final int TFTPCfgStatus = 12;

  public static final int DNSStatusUnifiedCM1 = 13;
  public static final int DNSStatusUnifiedCM2 = 14;
  public static final int DNSStatusUnifiedCM3 = 15;

  public static final int DNSv6StatusUnifiedCM1 = 16;
  public static final int DNSv6StatusUnifiedCM2 = 17;
  public static final int DNSv6StatusUnifiedCM3 = 18;



  public static final int VoiceVLAN = 19; 
  public static final int UnifiedCMIPAddress = 20;
  public static final int LocalPort = 21;


  /**
   * This slot and ReasonForOutOfService may hold comma-separated lists, which
   * getLastUnregistrationTimeReason splits in pairs. setLastDeregistrationReason writes a single
   * epoch-millisecond time here.
   */
  public static final int TimeStamp = 22;  

  public static final int ReasonForOutOfService = 23;

  public static final int LastProtocolEventSent = 24;
  public static final int LastProtocolEventReceived = 25;

  public static final int ReasonForOutOfServiceText = 26;
  
  /**
   * Its length (27) fixes the size of value in the constructor, in readAttributes and in
   * alarmSent.
   */
  private final static String [] TAG_TABLE = new String [] {
      "DeviceName",            
      "DeviceIPv4Address",    
      "IPv4DefaultGateway",    
      "DeviceIPv6Address",    
      "IPv6DefaultGateway",    
      "ModelNumber",            
      "NeighborIPv4Address",    
      "NeighborIPv6Address",    
      "NeighborDeviceID",    
      "NeighborPortID",        
      "DHCPv4Status",    
      "DHCPv6Status",    
      "TFTPCfgStatus",
      "DNSStatusUnifiedCM1",  
      "DNSStatusUnifiedCM2",  
      "DNSStatusUnifiedCM3",  
      "DNSv6StatusUnifiedCM1",  
      "DNSv6StatusUnifiedCM2",  
      "DNSv6StatusUnifiedCM3",  

      "VoiceVLAN",            
      "UnifiedCMIPAddress",    
      "LocalPort",            
      "TimeStamp",     
      "ReasonForOutOfService",   
      "LastProtocolEventSent",   
      "LastProtocolEventReceived",  
      "ReasonForOutOfServiceText"
  };

  /**
   * Reason codes stored as decimal strings in ReasonForOutOfService and turned into text by
   * getDeRegistrationReasonText. A code not listed here, other than 115, yields "Unknown reason:"
   * followed by the code.
   */
  public static final int Alarm_VersionError = 3; 
  public static final int Alarm_FileNotFound = 6; 
  public static final int Alarm_TFTPTimeout = 7;        
  public static final int Alarm_TFTPAccessError = 8;
  public static final int Alarm_TFTPError = 9; 
  public static final int Alarm_LastTimeTCPtimeout = 10;  
  public static final int Alarm_LastTimeCMresetTCP = 12;  
  public static final int Alarm_LastTimeCMabortTCP = 13;  
  public static final int Alarm_LastTimeTCPclosed = 14;   
  public static final int Alarm_LastTimeSCCPKeepaliveFailure = 15; 
  public static final int Alarm_LastTimeIPAddressLost = 16;         
  public static final int Alarm_LastTimeRegistrationTimeOut = 17;         
  public static final int Alarm_LastTimeFailback = 18;          
  public static final int Alarm_LastTimePhoneKeypad = 20;   
  public static final int Alarm_LastTimeResetReset = 22;       
  public static final int Alarm_LastTimeResetRestart = 23;      
  public static final int Alarm_LastTimePhoneRegRej = 24;       
  public static final int Alarm_LastTimeInitialized = 25;       
  public static final int Alarm_LastTimeVoiceVLANChanged = 26;       
  public static final int Alarm_LastTimePowerSavePlus = 27;       

  public static final int Alarm_FileAuthFail = 31;        
  public static final int Alarm_GeneralError = 32;        
  public static final int Alarm_ProgrammingError = 33;    
  public static final int Alarm_TFTPNOTAUTHORIZED = 34;  
  public static final int Alarm_LastTimeIPv6Released = 38;  
  public static final int Alarm_LastTimeIPv4Released = 39;  
  public static final int Alarm_LastTimeDHCP6Timeout = 40;  
  public static final int Alarm_LastTimeDHCPTimeout = 41;   

  public static final int Alarm_LastTimeVersionStampMismatch = 100;
  public static final int Alarm_LastTimeVersionStampMismatchConfig = 101;
  public static final int Alarm_LastTimeVersionStampMismatchSoftkey = 102;
  public static final int Alarm_LastTimeVersionStampMismatchDialplan = 103;
  public static final int Alarm_LastTimeConfigRestart = 104;
  public static final int Alarm_LastTimeConfigRetryRestart = 105;
  public static final int Alarm_LastTimeTLSError = 106;
  public static final int Alarm_LastTimeUpgrade = 107;
  public static final int Alarm_LastTimeVPNConnectivityLost = 108;
  public static final int Alarm_LastTimeIpAddressChanged = 109;
  public static final int Alarm_LastTimePhoneRequestedStop = 110;    
  public static final int Alarm_LastTimePhoneRequestedDestroy = 111; 
  public static final int Alarm_FIPSModeChanged = 112;  
  public static final int Alarm_SocketError  = 113;  
  public static final int Alarm_LastTimeCrash = 114;

  
  /**
   * Callers pass these to setCucmDnsv4Status and setCucmDnsv6Status, which store any int without
   * checking it against this list.
   */
  public static final int DNS_NoError = 1;        
  public static final int DNS_TimeOut = 2;        
  public static final int DNS_NoHost = 3;        
  public static final int DNS_NotNeeded = 4;      

  /**
   * The only values produced by getDhcpv4StateForAlarmPurpose and getDhcpv6StateForAlarmPurpose.
   */
  public static final int DHCP_NoError = 1;   
  public static final int DHCP_TimeOut = 2;   
  public static final int DHCP_Disabled = 3;  

  /**
   * The only results of mapTFTPConfigFileStatus.
   */
  public static final int TFTP_CONFIG_DOWNLOAD_GOOD = 1;
  public static final int TFTP_CONFIG_DOWNLOAD_NOT_CONFIGURED = 2;
  public static final int TFTP_CONFIG_DOWNLOAD_TIMEOUT_OR_FAILURE = 3;

  /**
   * Splits the TimeStamp and ReasonForOutOfService slots into parallel lists.
   */
  private final static String SEPARATOR = ",";


 /**
  * Selects which timestamp and reason pairs getLastUnregistrationTimeReason emits: the first only,
  * the first and the last, the last only, or every pair.
  */
 public static final int FIRST_REASON = 1;
 public static final int FIRST_LAST_REASON = 2;
 public static final int LAST_REASON = 3;
 public static final int ALL_REASONS = 4;


  protected PropertyManagerServices  thePropertyManager;

  protected IPropertyListener propertyListener;

  /**
   * These ints hold the latest numeric statuses. updateProperties rewrites the matching slots from
   * them, so values set earlier by the setters survive a rebuild. A status that was never set
   * shows as "0".
   */
  private int TFTPCfgStatusValue;

  private int DNSStatusUnifiedCM1Value;
  private int DNSStatusUnifiedCM2Value;
  private int DNSStatusUnifiedCM3Value;

  private int DNSv6StatusUnifiedCM1Value;
  private int DNSv6StatusUnifiedCM2Value;
  private int DNSv6StatusUnifiedCM3Value;


  /**
   * Prevents addPropertiesToListen from registering the same listener twice;
   * removePropertiesListened clears it.
   */
  private boolean   listeningProperties;


  /**
   * Registration for these names happens in updateProperties, not in the constructor, so no change
   * events arrive before the first rebuild.
   */
  final private String[] propertyNamesToListen = {

      "device.settings.network.ipstacksstate",
      "device.settings.network.hostipaddress",
      "device.settings.network.ipv6hostipaddress",
      "device.settings.network.dhcpenabled",
      "device.settings.network.dhcpaddressreleased",
      "device.settings.network.ipv6dhcpenabled",
      "device.settings.network.ipv6dhcpaddressreleased",
      "device.status.lastresetcause2",
      "device.settings.network.opvlan",
      "device.settings.fullyregistered"
  };


  public EnhancedAlarmInfo ()

  {
    // A new String array holds nulls, and later code calls equals and length on slots. The loop
    // below therefore blanks every slot.
    super(new String[TAG_TABLE.length]);


    for (int i=0; i<value.length; i++)
    {
      value[i]="";
    }
    // Must be set before updateBasicInformation and before any listener registration, since both
    // use it.
    thePropertyManager = cip.sys.SystemManager.getPropertyManager();

    updateBasicInformation();

  }


  /**
   * Re-reads the hostname and the active IPv4 and IPv6 addresses on every call. The two property
   * objects are fetched only while they are still null.
   */
  public void  updateBasicInformation()
  {

    deviceName = ((StringProperty)Property.getProperty("device.settings.network.hostname")).getValue();

    ipv4Address = ((StringProperty)Property.getProperty("device.settings.network.activeipaddress")).getValue();
    ipv6Address = ((StringProperty)Property.getProperty("device.settings.network.activeipv6address")).getValue();


    if (ipmodeProp == null) {
      ipmodeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
    }
    if (ipStackStatesProp == null) {
      ipStackStatesProp = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
    }
    
  }


  /**
   * Reads an int count followed by that many UTF strings. The array is sized to at least
   * TAG_TABLE.length so that every index constant stays valid. For example, a count of 20 fills
   * slots 0 to 19 and blanks slots 20 to 26. A count of 30 keeps all 30 entries, which alarmSent
   * later replaces with a blank 27-slot array.
   */
  public void readAttributes(DataInput input) throws IOException 
  {
    int count = input.readInt();

    String newValue[] = new String[Math.max(count,TAG_TABLE.length)];

    for (int i=0; i<count; ++i) {
      newValue[i] = input.readUTF();
    }
    
    for(int i = count; i<newValue.length; i++) {
      newValue[i]="";
    }

    value = newValue;
   
    
  }

  /**
   * Idempotent: after the first registration the flag makes later calls do nothing.
   */
  private void addPropertiesToListen()
  {
    if (!listeningProperties)
    {
      for (int i=0; i<propertyNamesToListen.length; i++)
      {
        thePropertyManager.addListener(this,propertyNamesToListen[i]);
      }
      listeningProperties = true;

    }

  }


  /**
   * Unregisters the listeners before the superclass disposes, so no further change events reach
   * this object.
   */
  protected void dispose()
  {

    removePropertiesListened();
    super.dispose();
  }

  /**
   * Clears the flag so that a later updateProperties call registers again.
   */
  private void removePropertiesListened()
  {
    for (int i=0; i<propertyNamesToListen.length; i++)
    {
      thePropertyManager.removeListener(this,propertyNamesToListen[i]);
    }
    listeningProperties = false;

  }



  /**
   * Called by alarmSent before the slots change. The returned boolean is not checked there.
   */
  protected abstract boolean createBackUp ();

  /**
   * The order matters: back up, normalize the array, refresh from the system, then commit. If the
   * array length differs from the tag table (for example after readAttributes loaded 30 entries),
   * it is replaced by 27 blank slots. That also drops the stored timestamp, reason, server IP and
   * port.
   */
  public void alarmSent()
  {

    createBackUp();

    if(value.length != TAG_TABLE.length) {
      value = new String[TAG_TABLE.length];
      for (int i=0; i<value.length; i++)
      {
        value[i]="";
      }
      value[ReasonForOutOfService] = "";
    }

    updateProperties();

    commit();

  }

  /**
   * Returns the raw slot, which may be a single decimal code, a comma-separated list, or "".
   */
  public String getUnregReason() {
    return value[ReasonForOutOfService];
  }


  private String  getIPv4SubnetMask()
  {
    StringTokenizer stk;
    int maskLength = 0;
    String ipv4Mask = "";


    ipv4Mask = thePropertyManager.getProperty("device.settings.network.subnetmask").toString() ;
    stk = new StringTokenizer (ipv4Mask, ".");

    while (stk.hasMoreTokens())
    {
      switch (Integer.parseInt(stk.nextToken()))
      {
      case 255:
        maskLength = maskLength+8;
        break;
      case 254:
        maskLength = maskLength+7;
        break;
      case 252:
        maskLength = maskLength+6;
        break;
      case 248:
        maskLength = maskLength+5;
        break;
      case 240:
        maskLength = maskLength+4;
        break;
      case 224:
        maskLength = maskLength+3;
        break;
      case 192:
        maskLength = maskLength+2;
        break;
      case 128:
        maskLength = maskLength+1;
        break;
      }
    }


    return Integer.toString(maskLength);
  }

  int getSubnetMaskCount(String mask)
  {
    int maskLength = 0;
    int count = 0;

    StringTokenizer stk = new StringTokenizer (mask, ".");

    while (stk.hasMoreTokens())
    {
      switch (Integer.parseInt(stk.nextToken()))
      {
      case 255:
        maskLength = maskLength+8;
        break;
      case 254:
        maskLength = maskLength+7;
        break;
      case 252:
        maskLength = maskLength+6;
        break;
      case 248:
        maskLength = maskLength+5;
        break;
      case 240:
        maskLength = maskLength+4;
        break;
      case 224:
        maskLength = maskLength+3;
        break;
      case 192:
        maskLength = maskLength+2;
        break;
      case 128:
        maskLength = maskLength+1;
        break;
      }

      count++;
    }

    return maskLength;

  }


  /**
   * Rebuilds most slots from live properties. It does not commit; alarmSent commits after it. It
   * chooses the WLAN or the wired property names first, then fills addresses, identity, statuses,
   * neighbor data, DHCP states and VLAN. Finally it marks the property changed and starts
   * listening.
   */
  public void  updateProperties()
  {

    boolean togglePreference = false;
    int ipv4maskCount = 0;
    String defaultGW1;
    Property opvlan;
    String ipv6DefaultGW1;
    String ipv6PrefixLength;



    updateBasicInformation();

    PortConfigProperty portConfig = (PortConfigProperty)
      Property.getProperty("device.settings.network.swportstatus");

    // Stays null on devices without WLAN support, which forces the wired branch below.
    IntegerProperty wlanConfig = null;

    if (DeviceNetworkCapabilities.supportsWlan())
      wlanConfig = (IntegerProperty) Property
          .getProperty("device.settings.wlan.state");

    if ((portConfig != null) && (wlanConfig != null))
    {

      togglePreference = (wlanConfig.getValue() == 9)&&portConfig.isNoLink();
    }

    // WLAN settings are reported when WLAN is in state 9 and the wired port has no link
    if (togglePreference)
    {

      String wlanSubnetMask = 
          ((StringProperty)Property
          .getProperty("device.settings.wlan.network.subnetmask")).getValue();
      // The WLAN mask goes through the same octet counting as the wired one, so both produce a
      // prefix-length number.
      ipv4maskCount = getSubnetMaskCount(wlanSubnetMask);



      defaultGW1 = ((StringProperty)Property
          .getProperty("device.settings.wlan.network.defaultgateway1")).getValue();


      opvlan = Property
          .getProperty("device.settings.wlan.network.opvlan");

      ipv6DefaultGW1 =
          ((StringProperty)Property
          .getProperty("device.settings.wlan.network.ipv6defaultgateway1"))
          .getValue();

      
      ipv6PrefixLength = Property
          .getProperty("device.settings.wlan.network.ipv6prefixlength").toString();

    }
    else
    {

      ipv4maskCount = getSubnetMaskCount(((StringProperty)Property
          .getProperty("device.settings.network.subnetmask")).getValue());

      defaultGW1 = ((StringProperty)Property
          .getProperty("device.settings.network.defaultgateway1")).getValue();

      opvlan = Property.getProperty("device.settings.network.opvlan");

      ipv6DefaultGW1 = 
          ((StringProperty)Property
          .getProperty("device.settings.network.ipv6defaultgateway1"))
          .getValue();

      ipv6PrefixLength = Property.getProperty(
          "device.settings.network.ipv6prefixlength").toString();

    }


    this.value[DeviceIPv4Address] = ipv4Address + "/" + ipv4maskCount;

    this.value[IPv4DefaultGateway] = defaultGW1;

    // The unspecified address "::" is reported as empty, an empty address stays empty, and any
    // other address gets the prefix length, for example "2001:db8::5/64".
    this.value[DeviceIPv6Address] = this.ipv6Address;
    if (value[DeviceIPv6Address].equals("::")) 
      value[DeviceIPv6Address] = "";
    else if (!value[DeviceIPv6Address].equals(""))
      value[DeviceIPv6Address] += "/"+ipv6PrefixLength;

    this.value[IPv6DefaultGateway] = ipv6DefaultGW1;
    if (this.value[IPv6DefaultGateway].equals("::")) {
      this.value[IPv6DefaultGateway] = "";
    }


    this.value[DeviceName] = this.deviceName;

    this.value[ModelNumber] = thePropertyManager.getProperty("device.settings.modelnumber").toString();



    // Rewrites the status slots from the int fields rather than keeping the old slot text, so
    // every rebuild restores the values last given to the setters.
    this.value[TFTPCfgStatus] = Integer.toString(TFTPCfgStatusValue);

    this.value[DNSStatusUnifiedCM1] = Integer.toString(DNSStatusUnifiedCM1Value);
    this.value[DNSStatusUnifiedCM2] = Integer.toString(DNSStatusUnifiedCM2Value);
    this.value[DNSStatusUnifiedCM3] = Integer.toString(DNSStatusUnifiedCM3Value);

    this.value[DNSv6StatusUnifiedCM1] = Integer.toString(DNSv6StatusUnifiedCM1Value);
    this.value[DNSv6StatusUnifiedCM2] = Integer.toString(DNSv6StatusUnifiedCM2Value);
    this.value[DNSv6StatusUnifiedCM3] = Integer.toString(DNSv6StatusUnifiedCM3Value);

    updateNeighborInfo();

    updateDHCPstates();

    // only a valid VLAN id (0..4094) is reported
    String vlan = "";
    // parseInt throws NumberFormatException if the VLAN property text is not numeric. An
    // out-of-range number leaves the slot as "".
    int val = Integer.parseInt(opvlan.toString());
    if  (val>=0 && val<=4094)
    {
        vlan= opvlan.toString();
    }

    this.value[VoiceVLAN] = vlan;


    // Listening starts only after the first full rebuild. The flag keeps later rebuilds from
    // adding duplicate listeners.
    setPropertyChanged();
    addPropertiesToListen ();

  }

  private void updateNeighborInfo() {
    NativePortInfoProperty portInfo;
    portInfo = new NativePortInfoProperty(5);

    portInfo.update();

    String NeiID="";
    String NeiIPv4="";
    String NeiIPv6="";
    String NeiPort="";


    if ( portInfo.getValue(36).equals("0.0.0.0"))
    {
      NeiID = portInfo.getValue(31);
      NeiIPv4 = portInfo.getValue(32);
      NeiPort = portInfo.getValue(34);
    }
    else
    {
      NeiID = portInfo.getValue(35);
      NeiIPv4 = portInfo.getValue(36);
      NeiPort = portInfo.getValue(38);
    }

    try {
      // Entry 37 is preferred for IPv6 and entry 33 is used when 37 is empty or "::". A failure
      // here is printed and leaves NeiIPv6 with whatever it held, possibly "".
      NeiIPv6 = portInfo.getValue(37);
      if ( (NeiIPv6.equals("")) || (NeiIPv6.equals("::")))
        NeiIPv6 = portInfo.getValue(33);
    } catch (Throwable t)
    {
      t.printStackTrace();
    }



    this.value[NeighborDeviceID] = NeiID;
    this.value[NeighborIPv4Address] = NeiIPv4;
    this.value[NeighborIPv6Address ]  = NeiIPv6;
    this.value[NeighborPortID] = NeiPort;


    // If every neighbor field ended up empty, all four are reloaded straight from entries 31 to
    // 34, whatever entry 36 held.
    if ((this.value[NeighborIPv4Address].equals("")) && (this.value[NeighborIPv6Address].equals("")) 
        && (this.value[NeighborDeviceID].equals("")) && (this.value[NeighborPortID].equals("")) )
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.debug("","","================== stonemark5");

      this.value[NeighborIPv4Address] = portInfo.getValue(32);
      this.value[NeighborIPv6Address] = portInfo.getValue(33);
      this.value[NeighborDeviceID] = portInfo.getValue(31);
      this.value[NeighborPortID] = portInfo.getValue(34);
    }
  }

  

  /**
   * The bound state wins over the timed-out state when both report true. Anything else counts as
   * DHCP_Disabled. The stack-state property is fetched anew here rather than taken from
   * ipStackStatesProp.
   */
  private int getDhcpv4StateForAlarmPurpose() {
    int value = DHCP_Disabled ;
    IpStacksStateProperty ipStates = (IpStacksStateProperty)Property.getProperty("device.settings.network.ipstacksstate");

    if (ipStates.isDHCPv4Bound()) {
      value = DHCP_NoError;
    } else if (ipStates.isDHCPv4TimedOut()) {
      value = DHCP_TimeOut;
    } else {
      value = DHCP_Disabled;
    }

    return value;

  }

  /**
   * Same decision order as the IPv4 version, applied to the DHCPv6 flags of the same stack-state
   * property.
   */
  private int getDhcpv6StateForAlarmPurpose() 
  {
    int value = DHCP_Disabled ;
    IpStacksStateProperty ipStates = (IpStacksStateProperty)Property.getProperty("device.settings.network.ipstacksstate");

    if (ipStates.isDHCPv6Bound()) {
      value = DHCP_NoError;
    } else if (ipStates.isDHCPv6TimedOut()) {
      value = DHCP_TimeOut;
    } else {
      value = DHCP_Disabled;
    }

    return value;

  }


  /**
   * Stored as decimal strings, for example a bound IPv4 lease and a timed-out IPv6 request give
   * "1" and "2".
   */
  private void updateDHCPstates() {

    int dhcpv4State = getDhcpv4StateForAlarmPurpose();

    int dhcpv6State = getDhcpv6StateForAlarmPurpose();

    this.value[DHCPv4Status] = String.valueOf(dhcpv4State);
    this.value[DHCPv6Status] = String.valueOf(dhcpv6State);
  }

  /**
   * Used as the Name attribute of the Alarm element in the XML output.
   */
  private String getAlarmName()
  {
    return "LastOutOfServiceInformation";
  }


  /**
   * Only an opvlan change alters state: it records reason 26 with a new timestamp and commits.
   * Every other watched name is only logged, and only when WARN tracing is enabled. Each log
   * branch casts p to the type expected for that name.
   */
  public void propertyChanged(Property p)
  {
    String name = p.getName();
    if (name.equals("device.settings.network.opvlan"))
    {
      setLastDeregistrationReason(Alarm_LastTimeVoiceVLANChanged);
    }
    if (TraceDefaults.checkLevel(Level.WARN))
    {

      StringBuffer sb=new StringBuffer("name="+name+" value=");

      if (name.equals("device.settings.network.opvlan"))
      {
        sb.append(p +" current vlan="+value[VoiceVLAN]);
      }
      else if (name.equals("device.settings.network.ipstacksstate"))
      {
        sb.append(((IpStacksStateProperty)p).getValue());
      }
      else if (name.equals("device.settings.network.hostipaddress"))
      {
        sb.append(((StringProperty)p).getValue()+ " current IP="+value[DeviceIPv4Address]);
      }
      else if (name.equals("device.settings.network.ipv6hostipaddress"))
      {
        sb.append(((StringProperty)p).getValue());
      }

      else if (name.equals("device.status.lastresetcause2"))
      {
        sb.append(((IntegerProperty)p).getValue());
      }

      else  if (name.equals("device.settings.network.dhcpenabled"))
      {
        sb.append(((BooleanProperty)p).getValue());
      }
      else  if (name.equals("device.settings.network.dhcpaddressreleased"))
      {
        sb.append(((BooleanProperty)p).getValue());
      }
      else  if (name.equals("device.settings.fullyregistered"))
      {
        sb.append(((BooleanProperty)p).getValue());
      }
      else  if (name.equals("device.settings.network.ipv6dhcpenabled"))
      {
        sb.append(((BooleanProperty)p).getValue());
      }
      else  if (name.equals("device.settings.network.ipv6dhcpaddressreleased"))
      {
        sb.append(((BooleanProperty)p).getValue());
      }
      

      TraceDefaults.traceInterface.notice(this.getClass().getName(),"propertyChanged",sb.toString());
    }
  }


  /**
   * Does nothing; removed properties are not tracked.
   */
  public void propertyRemoved(Property p)
  {


  }


  /**
   * Does nothing; added properties are not tracked.
   */
  public void propertyAdded(Property p)
  {

  }
  /**
   * True when either address slot is non-empty. After any updateProperties call the IPv4 slot
   * holds at least "/" plus a number, so this holds. It can be false straight after construction
   * or after readAttributes.
   */
  private boolean isValid() {

    return (value[ DeviceIPv4Address].length() > 0 ||
      value[ DeviceIPv6Address].length() > 0);
  }

  /**
   * The returned word is used as the XML element name. Status and reason slots become "Enum"
   * elements and all others "String" elements.
   */
  protected String getParameterType(int i) {
    String ret = "String";
    switch(i) {
    case    DHCPv4Status    :
    case    DHCPv6Status    :
    case    TFTPCfgStatus :
    case    DNSStatusUnifiedCM1  :
    case    DNSStatusUnifiedCM2  :
    case    DNSStatusUnifiedCM3  :
    case  DNSv6StatusUnifiedCM1:  
    case  DNSv6StatusUnifiedCM2:  
          case  DNSv6StatusUnifiedCM3:  
    case    ReasonForOutOfService  :

      ret = "Enum";
      break;
    }
    return ret;
  }


  /**
   * Returns "" when no address is present. Otherwise it emits only the first timestamp and reason
   * pair, with the reason as a raw code.
   */
  public String getAlarmXml() {
    return isValid() ? _getAlarmXml(FIRST_REASON,false) : "";
  }


  /**
   * Writes slots 0 to 21 directly, then the timestamp and reason pairs chosen by reasons in place
   * of slots 22 and 23, then slots 24 up to the shorter of the tag table and the array. Any
   * exception is printed and the closing tags are still appended, so the parameter list may be cut
   * short.
   */
  private String _getAlarmXml(int reasons, boolean useCustomVersion)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

    sb.append("<x-cisco-alarm>\n");
    sb.append("<Alarm Name=\""+getAlarmName()+"\">\n");
    sb.append("<ParameterList>\n");

    int min = Math.min(TAG_TABLE.length, value.length);

    try {
      int i = 0;
      for (i = 0; i< TimeStamp; ++i)
      {

        sb.append("<"+ getParameterType(i) + " name=\""+TAG_TABLE[i]+"\">"+value[i]+"</"+ getParameterType(i)  +">\n");
      }
     
      {
        sb.append(getLastUnregistrationTimeReason(reasons,useCustomVersion));
      }

      for (i = LastProtocolEventSent; i< min; ++i)
      {

        sb.append("<"+ getParameterType(i) + " name=\""+TAG_TABLE[i]+"\">"+value[i]+"</"+ getParameterType(i)  +">\n");
      }

    } catch (Throwable t) {
      t.printStackTrace();
    }

    sb.append("</ParameterList>\n");
    sb.append("</Alarm>\n");
    sb.append("</x-cisco-alarm>\n");
    return sb.toString() ;
  }


  /**
   * With useCustomVersion, the reason code is replaced by its text, for example "26" becomes
   * "LastTimeVoiceVLANChanged". A non-numeric reason makes parseInt throw; _getAlarmXml catches
   * that.
   */
  private void appendReasonTime(StringBuffer aStrBuffer,String aTime, String aReason, boolean useCustomVersion) {
    
    if (useCustomVersion) {
      aReason = getDeRegistrationReasonText(aReason);
    }
    aStrBuffer.append("<"+ getParameterType(TimeStamp) + " name=\""+TAG_TABLE[TimeStamp]+"\">"+aTime+"</"+ getParameterType(TimeStamp)  +">\n");
    aStrBuffer.append("<"+ getParameterType(ReasonForOutOfService ) + " name=\""+TAG_TABLE[ReasonForOutOfService ]+"\">"+aReason+"</"+ getParameterType(ReasonForOutOfService )  +">\n");
  }

  /**
   * The time list drives the walk and the reason list is read in step with it. Example with times
   * "t1,t2,t3" and reasons "r1,r2,r3": FIRST_REASON emits t1/r1, FIRST_LAST_REASON emits t1/r1 and
   * t3/r3, LAST_REASON emits only t3/r3, and ALL_REASONS emits all three pairs.
   */
  private String getLastUnregistrationTimeReason(int reasons, boolean useCustomVersion) {
    StringBuffer aStrBuffer = new StringBuffer();
    StringTokenizer aTimeTokens = new StringTokenizer(value[TimeStamp], SEPARATOR);
    
    String aLastTime="";
    String aLastReason= "";
    

    if (value[TimeStamp] != null && value[ReasonForOutOfService] != null) {
      TraceDefaults.traceInterface.notice(this.getClass().getName(), "getLastUnregistrationTimeReason", "TimeStamp=" + value[TimeStamp]
                                                                                                                              + "; Reasons =" + value[ReasonForOutOfService]);
    }

    if (aTimeTokens.hasMoreTokens()) {
      StringTokenizer aReasonTokens = new StringTokenizer(value[ReasonForOutOfService], SEPARATOR);
      
      aLastTime = aTimeTokens.nextToken();      
      if (aReasonTokens.hasMoreTokens()) {
        aLastReason = aReasonTokens.nextToken();
      }
      
      // With a single time token every mode emits that pair, because no tokens remain. This keeps
      // LAST_REASON from producing nothing.
      if (reasons ==FIRST_REASON || reasons ==FIRST_LAST_REASON || reasons == ALL_REASONS || !aTimeTokens.hasMoreTokens()) {
        appendReasonTime(aStrBuffer,aLastTime,aLastReason,useCustomVersion);
      } 
      

      
      if (aTimeTokens.hasMoreTokens() && (reasons == FIRST_LAST_REASON||reasons == LAST_REASON|| reasons == ALL_REASONS ) ) {
        // Consumes all but the last remaining pair, emitting them only for ALL_REASONS, so that
        // the pair taken after the loop is the last one. For three times, tempCount is 2 - 1 = 1.
        int tempCount = aTimeTokens.countTokens()-1;
        for (int i=0; i< tempCount; i++) {
          aLastTime = aTimeTokens.nextToken();
          aLastReason = aReasonTokens.nextToken();
          if (reasons == ALL_REASONS ) {
            appendReasonTime(aStrBuffer,aLastTime,aLastReason,useCustomVersion);
          }
        }
        aLastTime = aTimeTokens.nextToken();
        aLastReason = aReasonTokens.nextToken();
        appendReasonTime(aStrBuffer,aLastTime,aLastReason,useCustomVersion);
      }      

    }
    else {
      // When the time slot yields no tokens (for example ""), the raw time and reason slots are
      // written as they are.
      appendReasonTime(aStrBuffer,value[TimeStamp],value[ReasonForOutOfService ],useCustomVersion);
    }
    
    
    return aStrBuffer.toString();
  }


  /**
   * Builds " Tag=value" for each slot. When the reason code is 113, the text slot is replaced by
   * the current socket error string; the flag is set first because index 23 comes before 26. A
   * reason slot that is not a plain integer, such as "" or a list, makes parseInt throw; the catch
   * then returns the pairs built so far.
   */
  public String getAlarmText()
  {
    StringBuffer sb = new StringBuffer();

    int min = Math.min(TAG_TABLE.length, value.length);

    try {

      boolean isSocketError = false;

      for (int i=0; i< min; ++i)
      {
        if(i==EnhancedAlarmInfo.ReasonForOutOfService)
        {
          if(Integer.parseInt(value[i]) == Alarm_SocketError )
          {
            isSocketError = true;
          }
        }

        if (i==ReasonForOutOfServiceText && isSocketError)
        {
          sb.append(" " + TAG_TABLE[i] + "=Socket Error " + NativeCCAPIDeviceJni.CCAPIDeviceGetSocketErrString(JPlatUi.getunregSockErr()));
        }
        else
        {
          sb.append(" " + TAG_TABLE[i] + "=" + value[i]);
        }

      }
    } catch (Throwable t) {
      t.printStackTrace();
    }

    return sb.toString() ;
  }

  /**
   * Unlike the no-argument form, this emits the XML even when no address is present.
   */
  public String getAlarmXml(int reasons, boolean useCustomVersion) {
    return _getAlarmXml(reasons, useCustomVersion);

  }
  /**
   * Codes 0 and 18 map to GOOD, 17 maps to NOT_CONFIGURED, and every other code maps to
   * TIMEOUT_OR_FAILURE. For example, 17 gives 2.
   */
  static public int   mapTFTPConfigFileStatus(int rc)
  {

    int ret =0;
    switch (rc)
    {
    case 0:
    case 18:
      ret = TFTP_CONFIG_DOWNLOAD_GOOD;
      break;

    case 17:
      ret =  TFTP_CONFIG_DOWNLOAD_NOT_CONFIGURED;
      break;

    default :
      ret =  TFTP_CONFIG_DOWNLOAD_TIMEOUT_OR_FAILURE;
      break;
    }
    return ret;

  }

  /**
   * Keeps the field and the slot in step, so a later updateProperties rewrites the same value.
   * Commits at once.
   */
  public void setTFTPConfigFileStatus(int status)
  {
    TFTPCfgStatusValue = mapTFTPConfigFileStatus(status);
    value[TFTPCfgStatus] = Integer.toString(TFTPCfgStatusValue);
    setPropertyChanged();
    commit();
  }



  /**
   * An index of 1, 2 or 3 selects the server slot. Any other index changes nothing but still marks
   * the property changed and commits.
   */
  public void setCucmDnsv4Status(int cucmIdx,int dnsStatus)
  {
    {
      switch(cucmIdx)
      {
      case 1:
        DNSStatusUnifiedCM1Value = dnsStatus;
        this.value[DNSStatusUnifiedCM1] = Integer.toString(DNSStatusUnifiedCM1Value);
        break;

      case 2:
        DNSStatusUnifiedCM2Value = dnsStatus;
        this.value[DNSStatusUnifiedCM2] = Integer.toString(DNSStatusUnifiedCM2Value);
        break;

      case 3:
        DNSStatusUnifiedCM3Value = dnsStatus;
        this.value[DNSStatusUnifiedCM3] = Integer.toString(DNSStatusUnifiedCM3Value);
        break;

      }
    }
    setPropertyChanged();
    commit();
  }


  /**
   * Same index rules as the IPv4 version, applied to the DNSv6 fields and slots.
   */
  public void setCucmDnsv6Status(int cucmIdx,int dnsStatus)
  {
    {
      switch(cucmIdx)
      {
      case 1:
        DNSv6StatusUnifiedCM1Value = dnsStatus;
        this.value[DNSv6StatusUnifiedCM1] = Integer.toString(DNSv6StatusUnifiedCM1Value);
        break;

      case 2:
        DNSv6StatusUnifiedCM2Value = dnsStatus;
        this.value[DNSv6StatusUnifiedCM2] = Integer.toString(DNSv6StatusUnifiedCM2Value);
        break;

      case 3:
        DNSv6StatusUnifiedCM3Value = dnsStatus;
        this.value[DNSv6StatusUnifiedCM3] = Integer.toString(DNSv6StatusUnifiedCM3Value);
        break;

      }
    }
    setPropertyChanged();
    commit();
  }


  /**
   * Stored as given and committed at once; updateProperties does not rewrite this slot.
   */
  public void setLastCUCMIP(String ip)
  {
    value[UnifiedCMIPAddress] = ip;
    setPropertyChanged();
    commit();
  }

  /**
   * Stored as a decimal string and committed at once.
   */
  public void setLastCUCMPort(int  port)
  {
    value[LocalPort] = String.valueOf(port) ;
    setPropertyChanged();
    commit();
  }

  /**
   * Overwrites the reason, its text and the timestamp with single values, replacing any
   * comma-separated lists in those slots. The trace shows the old reason before it is replaced.
   * The time is epoch milliseconds.
   */
  public void setLastDeregistrationReason(int reason)
  {
    if(TraceDefaults.checkLevel(Level.NOTICE))
    {
      TraceDefaults.traceInterface.notice(this.getClass().getName(),"setLastDeregistrationReason"
                                          ,"new unreg-reason="+reason+"("+getDeRegistrationReasonText(reason)+")" 
                                          +", old unreg-reason="+value[ReasonForOutOfService]);
    }

    value[ReasonForOutOfService] = String.valueOf(reason);
    value[ReasonForOutOfServiceText] = getDeRegistrationReasonText(reason);
    value[TimeStamp] = String.valueOf(System.currentTimeMillis());
    setPropertyChanged();
    commit();
  }



  /**
   * Parses the stored decimal code. A non-numeric string makes parseInt throw
   * NumberFormatException.
   */
  private final String getDeRegistrationReasonText(String sReason){
    return getDeRegistrationReasonText(Integer.parseInt(sReason));
  }

  /**
   * The text for 113 is built at call time from the current socket error, so the same code can
   * give different text later. Unlisted codes fall to the default, for example 5 gives "Unknown
   * reason:5".
   */
  static public final String getDeRegistrationReasonText(int reason)
  {

    switch (reason)
    {
    case Alarm_VersionError:         return "VersionError";
    case Alarm_FileNotFound:         return "FileNotFound";
    case Alarm_TFTPTimeout:          return "TFTPTimeout";
    case Alarm_TFTPAccessError:      return "TFTPAccessError";
    case Alarm_TFTPError:            return "TFTPError";
    case Alarm_LastTimeTCPtimeout:   return "LastTimeTCPtimeout";
    case Alarm_LastTimeCMresetTCP:   return "LastTimeCMresetTCP";
    case Alarm_LastTimeCMabortTCP:    return "LastTimeCMabortTCP";
    case Alarm_LastTimeTCPclosed:     return "LastTimeTCPclosed";
    case Alarm_LastTimeSCCPKeepaliveFailure: return "LastTimeSCCPKeepaliveFailure";
    case Alarm_LastTimeIPAddressLost:         return "LastTimeIPAddressLost";
    case Alarm_LastTimeRegistrationTimeOut:   return "LastTimeRegistrationTimeOut";
    case Alarm_LastTimeFailback:              return "LastTimeFailback";
    case Alarm_LastTimePhoneKeypad:           return "LastTimePhoneKeypad";
    case Alarm_LastTimeResetReset:            return "LastTimeResetReset";
    case Alarm_LastTimeResetRestart:          return "LastTimeResetRestart";
    case Alarm_LastTimePhoneRegRej:           return "LastTimePhoneRegRej";
    case Alarm_LastTimeInitialized:           return "LastTimeInitialized";
    case Alarm_LastTimeVoiceVLANChanged:           return "LastTimeVoiceVLANChanged";
    case Alarm_LastTimePowerSavePlus:           return "Power_Save_Plus";

    case Alarm_FileAuthFail:                  return "FileAuthFail";
    case Alarm_GeneralError:                  return "GeneralError";
    case Alarm_ProgrammingError:              return "ProgrammingError";
    case Alarm_TFTPNOTAUTHORIZED:             return "TFTPNOTAUTHORIZED";
    case Alarm_LastTimeIPv6Released:           return "LastTimeIPv6Released";
    case Alarm_LastTimeIPv4Released:           return "LastTimeIPv4Released";
    case Alarm_LastTimeDHCP6Timeout:           return "LastTimeDHCP6Timeout";
    case Alarm_LastTimeDHCPTimeout:            return "LastTimeDHCPTimeout";

    case Alarm_LastTimeVersionStampMismatch:  return "LastTimeVersionMismatch";
    case Alarm_LastTimeVersionStampMismatchConfig:  return "LastTimeConfigMismatch";
    case Alarm_LastTimeVersionStampMismatchSoftkey:  return "LastTimeMismatchSoftkey";
    case Alarm_LastTimeVersionStampMismatchDialplan:  return "LastTimeMismatchDialplan";
    case Alarm_LastTimeConfigRestart:         return "LastTimeConfigChangeRestart";
    case Alarm_LastTimeConfigRetryRestart:         return "LastTimeConfigChangeRetryRestart";
    case Alarm_LastTimeTLSError:              return "LastTimeTLSError";
    case Alarm_LastTimeUpgrade:               return "LastTimeUpgrade";
    case Alarm_LastTimeVPNConnectivityLost:   return "LastTimeVPNConnectivityLost";
    case Alarm_LastTimeIpAddressChanged:   return "LastTimeIpAddressChanged";
    case  Alarm_LastTimePhoneRequestedStop: return "LastTimePhoneToldToStop";
    case  Alarm_LastTimePhoneRequestedDestroy: return "LastTimeLocalResetPhoneToldToDestroy";
    case Alarm_FIPSModeChanged: return "FIPSModeChanged";
    case Alarm_SocketError: return "Socket Error "+ NativeCCAPIDeviceJni.CCAPIDeviceGetSocketErrString(JPlatUi.getunregSockErr());
    case Alarm_LastTimeCrash: return "Crash File Detected";
    case 115:                                 return "No Ethernet Link";
    default:                                  return "Unknown reason:"+reason;

    }
  }


  /**
   * Looks up the instance registered under the fixed property name and returns one raw slot. Any
   * failure, such as a missing property, a wrong type or an index out of range, is printed and ""
   * is returned.
   */
  static public  String getAlarmElementValue( int  elementIdx)
  {
    String retState = "";

    try {
      EnhancedAlarmInfo  info= (EnhancedAlarmInfo) getProperty("device.deregistration.alarm.info.0");

      retState = info.value[elementIdx];

    } catch (Throwable t) {
      t.printStackTrace();
    }
    return retState;
  }

  
}
