/*
 * Collects the phone's network, call-server, URL, locale, port, DSCP, security, discovery,
 * trust-list, IPv6, EnergyWise and DF-bit settings into string tables for a diagnostics view and a
 * text dump. Construction first decides whether the WLAN or the wired property names apply. It
 * then builds three tables of property names, XML tag names and display phrases, which grow or
 * shrink with device capabilities and installed CTL/ITL entries, and reads each property once into
 * a values array. Index i of values matches TAG_TABLE[i] and PHRASE_TABLE[i], so the three
 * builders must add entries in the same order under the same conditions. toXml and dumpInfo walk
 * TAG_TABLE and pair each tag with its value, and getConfigNetworkInformation builds a
 * non-localized instance and puts interface and address lines in front of its dump.
 */
package cip.webdiag;

import cip.callagent.CallAgentListProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.g3.r2d.PowerLevelProperty;
import cip.io.DscpProperty;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sec.CtlInfoProperty;
import cip.sec.SecurityModeProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.PortConfigProperty;
import cip.setg.PowerPriorityProperty;
import cip.setg.RemotePortConfigProperty;
import cip.sys.SystemManager;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

/**
 * Implements XmlFrameable so the snapshot can be written as one XML element. Values are read at
 * construction, or later only if values is null, so a caller that needs current data must build a
 * new instance.
 */
public class NetConfig implements XmlFrameable {
	/**
	 * Property names in display order. This table is per instance because many IPv4 and IPv6 names
	 * depend on _inWLANmode. Each CTL and ITL section holds one ctlinfo name followed by empty
	 * strings, and the empty strings only reserve value slots for update to fill.
	 */
	private final String VAR_TABLE[];
	/**
	 * Static and reassigned by every constructor, so all instances share the tags of the most
	 * recently built one. toXml and dumpInfo iterate over it, so its length decides how many
	 * values are emitted.
	 */
	private static String TAG_TABLE[];
	/**
	 * Display labels aligned index for index with TAG_TABLE. Also static; the constructor sets it
	 * and getPhrases rebuilds it on every call.
	 */
	private static String PHRASE_TABLE[];
	/**
	 * Per-instance display strings sized to VAR_TABLE. An entry stays null if reading its property
	 * throws PropertyException during the first update.
	 */
	private String values[];
	/**
	 * Group sizes used to pre-size the three tables. Each builder starts from TOTAL_NUM_ENTRIES,
	 * subtracts the groups whose capability is absent, then adds getCtlRoleNum() + getItlRoleNum()
	 * for the trust-list rows. If a builder adds a row under a capability check, the matching
	 * count here must change with it, or the writes run past the array and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int VLAN_SPECIFIC_NUM_ENTRIES = 2; // Number of VLAN
															// related
															// properties
	private static final int IPV4_SPECIFIC_NUM_ENTRIES = 16;// Number of IPV4
															// related
															// properties
	private static final int IPV6_SPECIFIC_NUM_ENTRIES = 20; // Number of IPV6
															// related
															// properties
	private static final int CUCM_SPECIFIC_NUM_ENTRIES = 5; // Number of CCM
															// related properties
	private static final int URL_SPECIFIC_NUM_ENTRIES = 8; // Number of
															// URL-specific
															// properties
	private static final int LOCALE_SPECIFIC_NUM_ENTRIES = 4; // Number of
																// Locale-specific
																// properties
	private static final int PCPORT_SPECIFIC_NUM_ENTRIES = 8; // Number of PC
																// port specific
																// properties
	private static final int GROUPLISTEN_SPECIFIC_NUM_ENTRIES = 1; // Number of
																	// GroupListen
																	// properties
	private static final int DSCP_SPECIFIC_NUM_ENTRIES = 3; // Number of Dscp
															// settings properties
	private static final int SECURITY_SPECIFIC_NUM_ENTRIES = 4; // Number of
																// security
																// mode related
																// settings
																// properties
	private static final int CDP_LLDP_SPECIFIC_NUM_ENTRIES = 4; // Number of
																// cdp and lldp
																// related
																// settings
																// properties
	private static final int PALS_LLDP_SPECIFIC_NUM_ENTRIES = 3; // Number of
																	// pals and
																	// lldp
																	// related
																	// settings
																	// properties
	private static final int EW_LLDP_SPECIFIC_NUM_ENTRIES = 2; // Number of PCP
																// and SCP related
																// settings
																// properties
	private static final int OTHERS_LLDP_SPECIFIC_NUM_ENTRIES = 5; // Number of
																	// other
																	// lldp
																	// related
																	// settings
																	// properties
	private static final int ENERGY_WISE_NUM_ENTRIES = 2; // Number of energy
															// wise related
															// settings
															// properties
	private static final int DFBIT_SPECIFIC_NUM_ENTRIES = 1; // Number of DFBit
																// setting
																// properties
	private static final int TOTAL_NUM_ENTRIES = IPV4_SPECIFIC_NUM_ENTRIES
			+ IPV6_SPECIFIC_NUM_ENTRIES
			+ URL_SPECIFIC_NUM_ENTRIES + LOCALE_SPECIFIC_NUM_ENTRIES
			+ GROUPLISTEN_SPECIFIC_NUM_ENTRIES + DSCP_SPECIFIC_NUM_ENTRIES
			+ SECURITY_SPECIFIC_NUM_ENTRIES + CUCM_SPECIFIC_NUM_ENTRIES
			+ PCPORT_SPECIFIC_NUM_ENTRIES + CDP_LLDP_SPECIFIC_NUM_ENTRIES
			+ PALS_LLDP_SPECIFIC_NUM_ENTRIES + EW_LLDP_SPECIFIC_NUM_ENTRIES
			+ OTHERS_LLDP_SPECIFIC_NUM_ENTRIES + ENERGY_WISE_NUM_ENTRIES
			+ DFBIT_SPECIFIC_NUM_ENTRIES;

	/**
	 * True only when a WLAN state property was read, its value equals 9, and the wired switch port
	 * reports no link. It selects the wlan.network.* names in init_varTable and blanks the
	 * port-config rows in update.
	 */
	private final boolean _inWLANmode;
	/**
	 * Read once in the constructor and used only for the WLAN-mode test.
	 */
	private PortConfigProperty linkState;
	/**
	 * Stays null on devices without WLAN support, which forces _inWLANmode to false.
	 */
	private IntegerProperty wlanState;
	/**
	 * When false, update writes fixed English text for the installed, not-installed and
	 * power-level rows and passes false to the typed properties' toString.
	 * getConfigNetworkInformation uses this form.
	 */
	private boolean localized = true;

	/**
	 * Builds a localized snapshot.
	 */
	public NetConfig() {
		this(true);
	}

	/**
	 * Order matters here. _inWLANmode must be set before init_varTable runs because that method
	 * reads it. values must exist before update writes into it.
	 */
	public NetConfig(boolean localized) {
		this.localized = localized;
		linkState = (PortConfigProperty) SystemManager.getPropertyManager()
				.getProperty("device.settings.network.swportstatus");
		// The WLAN state property is looked up only when the device reports WLAN support.
		if (DeviceNetworkCapabilities.supportsWlan()) {
			wlanState = (IntegerProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.wlan.state");
		}
		// If either property is missing, the device counts as wired. Example: a state of 9 with
		// the switch port at no link gives true, and a state of 9 with a live wired link gives
		// false.
		if (linkState != null && wlanState != null)
			_inWLANmode = (wlanState.getValue() == 9 && linkState.isNoLink());
		else
			_inWLANmode = false;

		// Overwrites both static tables, which affects every existing instance.
		TAG_TABLE = init_tagTable();
		PHRASE_TABLE = init_phraseTable();
		VAR_TABLE = init_varTable();
		// One slot per property name, so values and VAR_TABLE always have the same length.
		this.values = new String[VAR_TABLE.length];
		// Prints the table sizes to standard output. A difference between values.size and
		// phrases.size shows that a builder added rows under a different condition.
		System.out.println("values.size:" + (this.values.length)
				+ ",CtlRoleNum:" + getCtlRoleNum() + ",getItlRoleNum:"
				+ getItlRoleNum() + ",phrases.size:" + PHRASE_TABLE.length
				+ ", var.size:" + VAR_TABLE.length);
		// Reads every property once. Later getValue calls return this snapshot.
		update();
	}

	/**
	 * Builds the property-name list in display order. It uses the instance field _inWLANmode, so
	 * unlike the other two builders it is not static and must run after that field is set.
	 */
	final String[] init_varTable() {
		int totalEntries = TOTAL_NUM_ENTRIES;
		if (!DeviceNetworkCapabilities.hasPCPort()) // If PC port not supported,
													// then also exclude PC port
													// specific properties
			totalEntries -= PCPORT_SPECIFIC_NUM_ENTRIES;

		if (!DeviceInputCapabilities.isSupportGListen())
			totalEntries -= GROUPLISTEN_SPECIFIC_NUM_ENTRIES;

		if (!DeviceNetworkCapabilities.supportIPv6()) // If IPv6 address is not
														// supported, then also
														// exclude IPv6 specific
														// properties
			totalEntries -= IPV6_SPECIFIC_NUM_ENTRIES;

		if (!DeviceOtherCapabilities.supportEnergyWise())
			totalEntries -= EW_LLDP_SPECIFIC_NUM_ENTRIES;

		if (!DeviceNetworkCapabilities.supportDF_BIT())
			totalEntries -= DFBIT_SPECIFIC_NUM_ENTRIES;

		// Example: with a CTL installed and two qualifying roles, getCtlRoleNum() is 3, so three
		// empty slots follow the CTL ctlinfo name. With no ITL installed, getItlRoleNum() is 0 and
		// the ITL ctlinfo name stands alone.
		String[] var = new String[totalEntries + (getCtlRoleNum()
				+ getItlRoleNum())]; // Total properties plus additional roles
		int i = 0;

		// The MAC address has no WLAN variant. Each IPv4 and VLAN name that follows takes the
		// wlan.network.* form when _inWLANmode is set.
		var[i++] = "device.settings.network.macaddress";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.hostname"
				: "device.settings.network.hostname";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.domainname"
				: "device.settings.network.domainname";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.dhcpserver"
				: "device.settings.network.dhcpserver";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.bootp"
				: "device.settings.network.bootp";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.dhcpenabled"
				: "device.settings.network.dhcpenabled";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.hostipaddress"
				: "device.settings.network.hostipaddress";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.subnetmask"
				: "device.settings.network.subnetmask";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.defaultgateway1"
				: "device.settings.network.defaultgateway1";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.dnsserver1"
				: "device.settings.network.dnsserver1";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.dnsserver2"
				: "device.settings.network.dnsserver2";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.dnsserver3"
				: "device.settings.network.dnsserver3";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.alternatetftp"
				: "device.settings.network.alternatetftp";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.tftpaddress1"
				: "device.settings.network.tftpaddress1";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.tftpaddress2"
				: "device.settings.network.tftpaddress2";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.dhcpaddressreleased"
				: "device.settings.network.dhcpaddressreleased";
		// The two VLAN rows. update shows their wired names only when the value is in range.
		var[i++] = _inWLANmode ? "device.settings.wlan.network.opvlan"
				: "device.settings.network.opvlan";
		var[i++] = _inWLANmode ? "device.settings.wlan.network.adminvlan"
				: "device.settings.network.adminvlan";

		// CUCM related
		var[i++] = "device.settings.config.callmanager.callmanager1.address";
		// update parses the single character after "callmanager" to pick the call-agent list item,
		// so each of the five call-server names must keep one digit in that position.
		var[i++] = "device.settings.config.callmanager.callmanager2.address";
		var[i++] = "device.settings.config.callmanager.callmanager3.address";
		var[i++] = "device.settings.config.callmanager.callmanager4.address";
		var[i++] = "device.settings.config.callmanager.callmanager5.address";

		// URL related
		var[i++] = "device.settings.config.informationurl";
		var[i++] = "device.settings.config.directoriesurl";
		var[i++] = "device.settings.config.messagesurl";
		var[i++] = "device.settings.config.servicesurl";
		var[i++] = "device.settings.config.idleurl";
		// The idle timer sits among the URLs and is counted in the URL group of eight.
		var[i++] = "device.settings.config.idletimer";
		var[i++] = "device.settings.config.proxyserverurl";
		var[i++] = "device.settings.config.authenticationurl";

		// PC Port Config
		var[i++] = "device.settings.network.swportconfig";
		// pcportconfig and pcportdisabled2 are added only on devices with a PC port. The tag and
		// phrase builders test the same capability at the same position.
		if (DeviceNetworkCapabilities.hasPCPort())
			var[i++] = "device.settings.network.pcportconfig";
		if (DeviceNetworkCapabilities.hasPCPort())
			var[i++] = "device.settings.config.pcportdisabled2";

		// Phone Locale
		var[i++] = "device.settings.config.localization.userlocale.name";
		var[i++] = "device.settings.config.localization.networklocale.name";
		var[i++] = "device.settings.config.localization.userlocale.version";
		var[i++] = "device.settings.config.localization.networklocale.version";

		var[i++] = "device.settings.config.vendorconfig.speakerenable";
		// Group-listen row only where the device supports it.
		if (DeviceInputCapabilities.isSupportGListen())
			var[i++] = "device.settings.config.vendorconfig.enablegrouplisten";
		var[i++] = "device.settings.config.vendorconfig.garpenable2";
		// Four rows that exist only with a PC port, together with the two port-config rows above
		// and the two PC-port discovery rows below.
		if (DeviceNetworkCapabilities.hasPCPort()) {
			var[i++] = "device.settings.config.vendorconfig.spantopcport";
			var[i++] = "device.settings.config.vendorconfig.videoenable";
			var[i++] = "device.settings.config.vendorconfig.voicevlanaccess2";
			var[i++] = "device.settings.network.pcvlan";
		}
		var[i++] = "device.settings.config.vendorconfig.autoselectline";

		// Dscp Settings properties
		var[i++] = "device.config.io.dscp.connections";
		// The three DSCP rows are formatted through DscpProperty.toString(localized) in update.
		var[i++] = "device.config.io.dscp.config";
		var[i++] = "device.config.io.dscp.services";

		// Security related properties
		var[i++] = "device.settings.security.securityMode2";
		// Boolean properties are formatted by BooleanProperty.toString(localized) in update, ahead
		// of any name-based case.
		var[i++] = "device.settings.config.vendorconfig.webaccess";// BooleanProperty
		var[i++] = "device.settings.config.vendorconfig.sshAccess";// BooleanProperty

		// CDP/LLDP related properties
		var[i++] = "device.settings.config.vendorconfig.cdpenabledswport";// BooleanProperty
		// The PC-port CDP and LLDP rows appear only with a PC port, like the matching tags and
		// phrases.
		if (DeviceNetworkCapabilities.hasPCPort())
			var[i++] = "device.settings.config.vendorconfig.cdpenabledpcport";// BooleanProperty
		var[i++] = "device.settings.config.vendorconfig.lldpenabledswport";// BooleanProperty

		if (DeviceNetworkCapabilities.hasPCPort())
			var[i++] = "device.settings.config.vendorconfig.lldpenabledpcport";// Boolean

		var[i++] = "device.settings.config.vendorconfig.powerpriority";
		var[i++] = "device.setting.config.vendorconfig.assetid";

		// First ctlinfo marker. update treats it as the CTL section and fills it, plus the
		// reserved slots after it, with the status, the hash and one subject name per qualifying
		// role.
		var[i++] = "device.settings.security.ctlinfo";
		// The empty names only reserve slots. update advances i over them itself, so they are
		// never passed to the property manager.
		for (int icount = 0; icount < getCtlRoleNum(); icount++) {
			var[i++] = "";
		}

		// Second ctlinfo marker. update reads it as the ITL section because the first marker
		// cleared bCtl.
		var[i++] = "device.settings.security.ctlinfo";
		for (int icount = 0; icount < getItlRoleNum(); icount++) {
			var[i++] = "";
		}

		// Port link sync and remote port config
		var[i++] = "device.settings.config.vendorconfig.portautolinksync";
		var[i++] = "device.settings.config.vendorconfig.swremoteconfig";
		var[i++] = "device.settings.config.vendorconfig.pcremoteconfig";

		// IPv6 Settings properties
		if (DeviceNetworkCapabilities.supportIPv6()) {
			var[i++] = "device.settings.config.ipaddressingmode";
			var[i++] = "device.settings.config.ippreferencemode";
			var[i++] = "device.settings.config.ippreferencemode.media";
			var[i++] = "device.settings.config.autoipconfig";
			var[i++] = "device.settings.config.dad.enabled";
			var[i++] = "device.settings.config.redirectmessage.accept";
			var[i++] = "device.settings.config.multicastechorequest.reply";
			var[i++] = "device.settings.config.vendorconfig.ipv6loadserver";
			var[i++] = "device.settings.config.vendorconfig.ipv6logserver";
			var[i++] = "device.settings.network.ipv6capfserver";
			var[i++] = _inWLANmode ? "device.settings.wlan.network.ipv6dhcpenabled"
					: "device.settings.network.ipv6dhcpenabled";
			var[i++] = _inWLANmode ? "device.settings.wlan.network.ipv6hostipaddress"
					: "device.settings.network.ipv6hostipaddress";
			var[i++] = _inWLANmode ? "device.settings.wlan.network.ipv6prefixlength"
					: "device.settings.network.ipv6prefixlength";
			var[i++] = _inWLANmode ? "device.settings.wlan.network.ipv6defaultgateway1"
					: "device.settings.network.ipv6defaultgateway1";
			var[i++] = _inWLANmode ? "device.settings.wlan.network.ipv6dnsserver1"
					: "device.settings.network.ipv6dnsserver1";
			var[i++] = _inWLANmode ? "device.settings.wlan.network.ipv6dnsserver2"
					: "device.settings.network.ipv6dnsserver2";
			var[i++] = _inWLANmode ? "device.settings.network.wlan.ipv6alternatetftp"
					: "device.settings.network.ipv6alternatetftp";
			var[i++] = _inWLANmode ? "device.settings.wlan.network.ipv6tftpaddress1"
					: "device.settings.network.ipv6tftpaddress1";
			var[i++] = _inWLANmode ? "device.settings.wlan.network.ipv6tftpaddress2"
					: "device.settings.network.ipv6tftpaddress2";
			var[i++] = _inWLANmode ? "device.settings.network.wlan.ipv6dhcpaddressreleased"
					: "device.settings.network.ipv6dhcpaddressreleased";
		}

		// EnergyWise rows only where supported. update maps the power level to text.
		if (DeviceOtherCapabilities.supportEnergyWise()) {
			var[i++] = "device.settings.energywise.phonepowerlevel";
			var[i++] = "device.settings.energywise.domain";
		}

		// DF-bit row only where supported. It is the last row, so the capability checks above must
		// not change how many rows come before it.
		if (DeviceNetworkCapabilities.supportDF_BIT()) {
			var[i++] = "device.settings.config.vendorconfig.dfbit";
		}

		// Any slot the builder did not reach stays null, and update stops at the first null name.
		return var;
	}

	/**
	 * Static builder for XML tag names. It follows the same sequence and capability checks as
	 * init_varTable, so tag i labels values[i]. The trust-list part reads the ctlinfo property
	 * directly but applies the same role filter as getCtlRoleNum and getItlRoleNum.
	 */
	static final String[] init_tagTable() {
		int totalEntries = TOTAL_NUM_ENTRIES;
		if (!DeviceNetworkCapabilities.hasPCPort()) // If PC port not supported,
													// then also exclude PC port
													// specific properties
			totalEntries -= PCPORT_SPECIFIC_NUM_ENTRIES;

		if (!DeviceInputCapabilities.isSupportGListen())
			totalEntries -= GROUPLISTEN_SPECIFIC_NUM_ENTRIES;

		if (!DeviceNetworkCapabilities.supportIPv6()) // If IPv6 address is not
														// supported, then also
														// exclude IPv6 specific
														// properties
			totalEntries -= IPV6_SPECIFIC_NUM_ENTRIES;

		if (!DeviceOtherCapabilities.supportEnergyWise())
			totalEntries -= EW_LLDP_SPECIFIC_NUM_ENTRIES;

		if (!DeviceNetworkCapabilities.supportDF_BIT())
			totalEntries -= DFBIT_SPECIFIC_NUM_ENTRIES;

		// Fetched once for the CTL and ITL tags below.
		CtlInfoProperty ctlStatusProp = (CtlInfoProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.security.ctlinfo");
		String[] tag = new String[totalEntries + (getCtlRoleNum() + getItlRoleNum())];
		int i = 0;

		tag[i++] = "MACAddress";
		tag[i++] = "HostName";
		tag[i++] = "DomainName";
		tag[i++] = "DHCPServer";
		tag[i++] = "BOOTPServer";
		tag[i++] = "DHCPEnabled";
		tag[i++] = "IPAddress";
		tag[i++] = "SubNetMask";
		tag[i++] = "DefaultRouter";
		tag[i++] = "DNSServer1";
		tag[i++] = "DNSServer2";
		tag[i++] = "DNSServer3";
		tag[i++] = "AltTFTP";
		tag[i++] = "TFTPServer1";
		tag[i++] = "TFTPServer2";
		tag[i++] = "DHCPAddressReleased";
		tag[i++] = "VLANId";
		tag[i++] = "AdminVLANId";

		// CUCM related
		tag[i++] = "CallManager1";
		tag[i++] = "CallManager2";
		tag[i++] = "CallManager3";
		tag[i++] = "CallManager4";
		tag[i++] = "CallManager5";

		// URL related
		tag[i++] = "InformationURL";
		tag[i++] = "DirectoriesURL";
		tag[i++] = "MessagesURL";
		tag[i++] = "ServicesURL";
		tag[i++] = "IdleURL";
		tag[i++] = "IdleURLTime";
		tag[i++] = "ProxyServerURL";
		tag[i++] = "AuthenticationURL";

		// PC Port Config
		tag[i++] = "SWPortCfg";
		if (DeviceNetworkCapabilities.hasPCPort())
			tag[i++] = "PCPortCfg";
		if (DeviceNetworkCapabilities.hasPCPort())
			tag[i++] = "PCPortDisable";

		// Phone Locale
		tag[i++] = "UserLocale";
		tag[i++] = "NetworkLocale";
		tag[i++] = "UserLocaleVersion";
		tag[i++] = "NetworkLocaleVersion";

		tag[i++] = "SpeakerEnable";
		if (DeviceInputCapabilities.isSupportGListen())
			tag[i++] = "EnableGroupListen";
		tag[i++] = "GARP";
		if (DeviceNetworkCapabilities.hasPCPort()) {
			tag[i++] = "SpanPcPort";
			tag[i++] = "VideoCapability";
			tag[i++] = "VoiceVlanAccess";
			tag[i++] = "PCVlan";
		}
		tag[i++] = "AutoSelectLine";

		// Dscp Settings
		tag[i++] = "DscpForCallControl";
		tag[i++] = "DscpForConfiguration";
		tag[i++] = "DscpForServices";

		// Security related properties
		tag[i++] = "SecurityMode";
		tag[i++] = "WebAccess";// BooleanProperty
		tag[i++] = "SSHAccess";// BooleanProperty

		// CDP/LLDP related properties
		tag[i++] = "CDPSWPort";// BooleanProperty
		if (DeviceNetworkCapabilities.hasPCPort())
			tag[i++] = "CDPPCPort";// BooleanProperty
		tag[i++] = "LLDPSWPort";// BooleanProperty

		if (DeviceNetworkCapabilities.hasPCPort())
			tag[i++] = "LLDPPCPort";// BooleanProperty

		tag[i++] = "lldpPowerPriority";
		tag[i++] = "lldpAssetId";

		// When a CTL is installed this section yields CTLFile, CTLSignature, then "CTL" joined to
		// getCtlItemRole(icount, false) for each item whose role is neither 0 nor -1 and that has
		// a certificate. Without a CTL, only CTLFile is added, matching the single not-installed
		// value.
		tag[i++] = "CTLFile";
		if (ctlStatusProp.isCtlInstalled()) {
			tag[i++] = "CTLSignature";
			for (int icount = 0; icount < ctlStatusProp.getCtlCount(); icount++) {
				if (ctlStatusProp.getCtlItemRole(icount) != 0
						&& ctlStatusProp.getCtlItemRole(icount) != -1
						&& ctlStatusProp.getCtlItemCert(icount)) {
					tag[i++] = "CTL"
							+ ctlStatusProp.getCtlItemRole(icount, false);
				}
			}
		}

		// Same layout for the ITL: ITLFile, then ITLSignature and one "ITL" role tag per
		// qualifying item when an ITL is installed.
		tag[i++] = "ITLFile";
		if (ctlStatusProp.isItlInstalled()) {
			tag[i++] = "ITLSignature";
			for (int icount = 0; icount < ctlStatusProp.getItlCount(); icount++) {
				if (ctlStatusProp.getItlItemRole(icount) != 0
						&& ctlStatusProp.getItlItemRole(icount) != -1
						&& ctlStatusProp.getItlItemCert(icount)) {
					tag[i++] = "ITL"
							+ ctlStatusProp.getItlItemRole(icount, false);
				}
			}
		}// end if

		// Port link sync and remote port config
		tag[i++] = "portAutoLinkSync";
		tag[i++] = "swPortRemoteConfig";
		tag[i++] = "pcPortRemoteConfig";

		// IPv6 Settings
		if (DeviceNetworkCapabilities.supportIPv6()) {
			tag[i++] = "IPAddressingMode";
			tag[i++] = "IPPreferenceMode";
			tag[i++] = "IPPreferenceModeForMedia";
			tag[i++] = "AutoIPConfig";
			tag[i++] = "IPv6DAD";
			tag[i++] = "IPv6AcceptRedirectMessage";
			tag[i++] = "IPv6ReplyMulticastEchoRequest";
			tag[i++] = "IPv6LoadServer";
			tag[i++] = "IPv6LogServer";
			tag[i++] = "IPv6CAPFServer";
			tag[i++] = "IPv6DHCPEnabled";
			tag[i++] = "IPv6HostIPAddress";
			tag[i++] = "IPv6PrefixLength";
			tag[i++] = "IPv6DefaultGateway1";
			tag[i++] = "IPv6DNSServer1";
			tag[i++] = "IPv6DNSServer2";
			tag[i++] = "IPv6AlternateTFTP";
			tag[i++] = "IPv6TFTPAddress1";
			tag[i++] = "IPv6TFTPAddress2";
			tag[i++] = "IPv6DHCPAddressReleased";
		}

		if (DeviceOtherCapabilities.supportEnergyWise()) {
			tag[i++] = "EnergywisePowerLevel";
			tag[i++] = "EnergywiseDomain";
		}

		if (DeviceNetworkCapabilities.supportDF_BIT()) {
			tag[i++] = "dfBit";
		}

		return tag;
	}

	/**
	 * Builds the display labels in the same order as the other two tables. Call-server labels get
	 * the suffixes 1 to 5, and trust-list role labels come from toString(role, true).
	 */
	static final String[] init_phraseTable() {
		int totalEntries = TOTAL_NUM_ENTRIES;
		if (!DeviceNetworkCapabilities.hasPCPort()) // If PC port not supported,
													// then also exclude PC port
													// specific properties
			totalEntries -= PCPORT_SPECIFIC_NUM_ENTRIES;

		if (!DeviceInputCapabilities.isSupportGListen())
			totalEntries -= GROUPLISTEN_SPECIFIC_NUM_ENTRIES;

		if (!DeviceNetworkCapabilities.supportIPv6()) // If IPv6 address is not
														// supported, then also
														// exclude IPv6 specific
														// properties
			totalEntries -= IPV6_SPECIFIC_NUM_ENTRIES;

		if (!DeviceOtherCapabilities.supportEnergyWise())
			totalEntries -= EW_LLDP_SPECIFIC_NUM_ENTRIES;

		if (!DeviceNetworkCapabilities.supportDF_BIT())
			totalEntries -= DFBIT_SPECIFIC_NUM_ENTRIES;

		// Fetched once for the CTL and ITL phrases below.
		CtlInfoProperty ctlStatusProp = (CtlInfoProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.security.ctlinfo");
		String[] phrases = new String[totalEntries + (getCtlRoleNum() + getItlRoleNum())];
		int i = 0;

		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.MACAddress);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.HostName);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DomainName);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DHCPServer);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.BOOTPServer);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DHCPEnabled);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPAddress);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.SubnetMask);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DefaultRouter1);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DNSServer1);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DNSServer2);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DNSServer3);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.AlternateTFTP);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.TFTPServer1);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.TFTPServer2);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DHCPAddressReleased);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.OperationalVLANId);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.AdminVLANId);

		// CUCM related
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.CALLMANAGER_SERVER) + "1";
		// The call-server label plus its ordinal, so the five rows differ only in the trailing
		// digit.
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.CALLMANAGER_SERVER) + "2";
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.CALLMANAGER_SERVER) + "3";
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.CALLMANAGER_SERVER) + "4";
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.CALLMANAGER_SERVER) + "5";

		// URL related
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.InformationURL);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DirectoriesURL);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.MessagesURL);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.ServicesURL);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IdleURL);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IdleURLTime);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.ProxyServerURL);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.AuthenticationURL);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.SWPortCfg);
		if (DeviceNetworkCapabilities.hasPCPort()) // If PC Port supported, then
													// add them.
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.PCPortCfg);
		if (DeviceNetworkCapabilities.hasPCPort()) // If PC Port supported, then
													// add them.
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.PCPortDisable);

		// Phone Locale
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.UserLocale);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.NetworkLocale);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.UserLocaleVersion);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.NetworkLocaleVersion);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.SpeakerEnabled);

		if (DeviceInputCapabilities.isSupportGListen())
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.GROUPLISTEN);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.GARP_ENABLED);
		if (DeviceNetworkCapabilities.hasPCPort()) {
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.SPAN_PC_PORT);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.VIDEO_CAPABILITY_ENABLED);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.VOICE_VLAN_ACCESS_ENABLED);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.PC_VLAN); // "PC Voice VLAN";
		}
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.AUTO_SELECT_LINE_ENABLED);

		// Dscp Settings
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DSCP_FOR_CALL_CONTROL);// DSCP Call Control
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DSCP_FOR_CONFIGURATION);// DSCP Configuration
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DSCP_FOR_SERVICES);// DSCP Services

		// Security related properties
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.SECURITY_MODE);// Security Mode
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.WEB_ACCESS);// Web Access

		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.SSH_ACCESS);// SSH Access

		// CDP/LLDP related properties
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.CDP_ON_SW_PORT);// Cisco Discovery Protocol
														// (CDP) SW Port
		if (DeviceNetworkCapabilities.hasPCPort())
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.CDP_ON_PC_PORT);// Cisco Discovery
															// Protocol (CDP) PC
															// Port
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.LLDP_MED_SW_PORT);// Link Layer Discovery
														// Protocol (LLDP) SW
														// Port
		if (DeviceNetworkCapabilities.hasPCPort())
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.LLDP_PC_PORT);// Link Layer Discovery
															// Protocol (LLDP)
															// PC Port

		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.POWER_PRIORITY); // lldpPowerPriority
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.LLDP_ASSET_ID); // lldpAssetID
		// CTL phrases follow the same pattern as the tags: a file label, then the signature label
		// and one role label per qualifying item only when a CTL is installed.
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.CTL_FILE); // "CTL File";
		if (ctlStatusProp.isCtlInstalled()) {
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.CTL_SIGNATURE);// 'CTL Signature';
			for (int icount = 0; icount < ctlStatusProp.getCtlCount(); icount++) {
				if (ctlStatusProp.getCtlItemRole(icount) != 0
						&& ctlStatusProp.getCtlItemRole(icount) != -1
						&& ctlStatusProp.getCtlItemCert(icount)) {
					int role = ctlStatusProp.getCtlItemRole(icount);
					// A role that toString does not map gives an empty label but still fills a
					// slot, which keeps the tables aligned.
					phrases[i++] = toString(role, true);
				}
			}
		}

		// ITL phrases follow the CTL pattern, with the same role filter.
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.ITL_FILE); // "ITL File";
		if (ctlStatusProp.isItlInstalled()) {
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.ITL_SIGNATURE);// 'ITL Signature";
			for (int icount = 0; icount < ctlStatusProp.getItlCount(); icount++) {
				if (ctlStatusProp.getItlItemRole(icount) != 0
						&& ctlStatusProp.getItlItemRole(icount) != -1
						&& ctlStatusProp.getItlItemCert(icount)) {
					int role = ctlStatusProp.getItlItemRole(icount);
					phrases[i++] = toString(role, true);
				}
			}
		}// end if

		// Port link sync and remote port config
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.AUTO_PORT_SYNC);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.SW_PORT_REMOTE_CONFIG);
		phrases[i++] = PhraseTags.getPhraseText(PhraseTags.PC_PORT_REMOTE_CONFIG);

		// IPv6
		if (DeviceNetworkCapabilities.supportIPv6()) {
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IP_ADDRESSING_MODE);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IP_PREFERENCE_MODE);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IP_PREFERENCE_MODE_FOR_MEDIA);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.AUTO_IP_CONFIG);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_DAD_CONFIG);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_REDIRECT_MESSAGE_CONFIG);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_REPLAY_MULTICAST_ECHO_REQUEST);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_LOAD_SERVER);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_LOG_SERVER);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_CAPF_SERVER);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_DHCP_ENABLED);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_IP_ADDRESS);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_SUBNET_PREFIX_LENGTH);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_DEFAULT_ROUTER_1);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_SERVER_1);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_SERVER_2);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_ALTERNATE_TFTP); // Alternate TFTP
															// Server
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_TFTP_SERVER_1);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_TFTP_SERVER_2);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.IPV6_ADDRESS_RELEASED);
		}

		if (DeviceOtherCapabilities.supportEnergyWise()) {
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.ENERGYWISE_POWER_LEVEL);
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.ENERGYWISE_DOMAIN);
		}

		if (DeviceNetworkCapabilities.supportDF_BIT()) {
			phrases[i++] = PhraseTags.getPhraseText(PhraseTags.DF_BIT);
		}
		return phrases;
	}

	/**
	 * Reads each named property and stores its display string at the same index in values. Inside
	 * the ctlinfo branch the loop index also moves forward to fill the reserved slots. The first
	 * ctlinfo name is handled as the CTL and the second as the ITL. After that case, a
	 * BooleanProperty is formatted before any name match is tried, then the name-specific formats
	 * apply, and every other property uses prop.toString().
	 */
	void update() {
		PropertyManagerServices propMgr = SystemManager.getPropertyManager();
		Property prop;
		// Fetched once for the five call-server rows.
		CallAgentListProperty ccmList = (CallAgentListProperty) SystemManager
				.getPropertyManager().getProperty("device.settings.ccmlist");
		CtlInfoProperty ctlStatusProp = (CtlInfoProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.security.ctlinfo");
		// True while the next ctlinfo entry is the CTL one. It flips after each ctlinfo entry, so
		// the entries alternate CTL, ITL.
		boolean bCtl = true;
		// Stops at the end of the table or at the first null name, so unfilled trailing slots are
		// never looked up.
		for (int i = 0; i < VAR_TABLE.length && (VAR_TABLE[i] != null); i++) {
			try {
				// A PropertyException thrown here or later in this body goes to the catch. The
				// loop then continues with the next index.
				prop = propMgr.getProperty(VAR_TABLE[i]);
				if (prop.getName()
						.startsWith("device.settings.security.ctlinfo")) {
					// The first ctlinfo entry is the CTL, the second the ITL
					if (bCtl) {
						// Not installed fills one slot, which matches the single ctlinfo name when
						// getCtlRoleNum() is 0.
						if (!ctlStatusProp.isCtlInstalled()) {
							setValue(
									i,
									(localized ? PhraseTags
											.getPhraseText(758) : "Not installed"));
						} else {
							// Installed: writes the status, the hash and one subject name per
							// qualifying role into consecutive slots. Example: a marker at index
							// 60 with two qualifying roles writes slots 60 to 63.
							setValue((i++), (localized ? PhraseTags
									.getPhraseText(757) : "Installed"));
							setValue((i++), ctlStatusProp.getCtlHash());
							for (int icount = 0; icount < ctlStatusProp
									.getCtlCount(); icount++) {
								if (ctlStatusProp.getCtlItemRole(icount) != 0
										&& ctlStatusProp.getCtlItemRole(icount) != -1
										&& ctlStatusProp
												.getCtlItemCert(icount)) {
									setValue(
											(i++),
											ctlStatusProp
													.getFirstTLSubjectName(true,
															icount));
								}
							}
							// Steps back one so the loop's own i++ lands on the first slot after
							// the section. In the example, i reaches 64, drops to 63, and the next
							// iteration reads 64.
							i--;
						}
						bCtl = false;
					} else {
						// ITL counterpart of the CTL branch. It uses the same slot layout and the
						// same step-back.
						if (!ctlStatusProp.isItlInstalled()) {
							setValue(
									i,
									(localized ? PhraseTags
											.getPhraseText(758) : "Not installed"));
						} else {
							setValue((i++), (localized ? PhraseTags
									.getPhraseText(757) : "Installed"));
							setValue((i++), ctlStatusProp.getItlHash());
							for (int icount = 0; icount < ctlStatusProp
									.getItlCount(); icount++) {
								if (ctlStatusProp.getItlItemRole(icount) != 0
										&& ctlStatusProp.getItlItemRole(icount) != -1
										&& ctlStatusProp
												.getItlItemCert(icount)) {
									setValue(
											(i++),
											ctlStatusProp
													.getFirstTLSubjectName(
															false, icount));
								}
							}
							// Same step-back as in the CTL branch.
							i--;
						}
						// Resets the flag so the alternation starts again with CTL.
						bCtl = true;
					}
				} else if (prop instanceof BooleanProperty) {
					// Booleans format themselves, localized or in English per the localized flag.
					setValue(i, ((BooleanProperty) prop).toString(localized)
							.toString());
				} else if (prop
						.getName()
						.startsWith(
								"device.settings.config.callmanager.callmanager")) { /*
																						 * CCM
																						 * Special
																						 * case
																						 */
					CallAgentListProperty.ListItem ccmItem = ccmList
							.getCcmItem(Integer.parseInt(prop
									.getName()
									.substring(
											"device.settings.config.callmanager.callmanager"
													.length(),
											"device.settings.config.callmanager.callmanager"
													.length() + 1)) - 1);
					// The one character after the prefix is parsed and reduced by one, so
					// callmanager3.address gives list item 2. A missing item gives an empty
					// string. Otherwise the server name and its untranslated status are joined by
					// two spaces.
					if (ccmItem != null) {
						setValue(
								i,
								CallAgentListProperty.getServerName(ccmItem)
										+ "  " + ccmItem.getStatusStringNoTrans());
					} else {
						setValue(i, "");
					}
				} else if (prop.getName().startsWith(
						"device.settings.network.opvlan")
						|| prop.getName().startsWith(
								"device.settings.network.adminvlan")
						|| prop.getName().startsWith(
								"device.settings.network.pcvlan")) { /*
																		 * VLAN
																		 * Special
																		 * case
																		 */
					int val = Integer.parseInt(prop.toString());
					// Only 0 to 4094 is shown. For example, 4095 or -1 gives an empty string.
					if ((val >= 0) && (val <= 4094)) {
						setValue(i, prop.toString());
					} else {
						setValue(i, "");
					}
				} else if (prop.getName().equals(
						"device.settings.energywise.phonepowerlevel")) { /*
																			 * PowerLevel
																			 * Special
																			 * case
																			 */
					int val = ((PowerLevelProperty) prop).getValue();
					// Values 8 to 10 show as Full and 3 to 7 show as Medium.
					if (val <= 10 && val >= 8) {

						setValue(
								i,
								(localized ? PhraseTags.getPhraseText(PhraseTags.Full)
										: "Full")); //Full	431
					} else if (val <= 7 && val >= 3) {
						setValue(
								i,
								(localized ? PhraseTags.getPhraseText(PhraseTags.MEDIUM)
										: "Medium"));
					}

				} else if (prop.getName().startsWith(
						"device.settings.network.swportconfig")
						|| prop.getName().startsWith(
								"device.settings.network.pcportconfig")) {
					// In WLAN mode the switch-port and PC-port configuration rows are left blank.
					if (_inWLANmode) {
						// in wlan mode n/a for swport and pcport configs
						setValue(i, "");
					} else {
						setValue(i, ((PortConfigProperty) prop)
								.toString(localized));
					}
				} else if (prop.getName().equals(
						"device.config.io.dscp.services")
						|| prop.getName().equals("device.config.io.dscp.config")
						|| prop.getName()
								.equals("device.config.io.dscp.connections")) {
					// Each DSCP property formats itself with the localized flag.
					setValue(i, ((DscpProperty) prop).toString(localized));
				} else if (prop.getName().equalsIgnoreCase(
						"device.settings.security.securityMode2")) {
					// The name match ignores case. The security-mode property formats itself.
					setValue(i, ((SecurityModeProperty) prop).toString(localized));
				} else if (prop.getName().equals(
						"device.settings.config.vendorconfig.powerpriority")) {
					// Power priority is held as an integer and turned into text by a static
					// helper.
					setValue(i, PowerPriorityProperty
							.toString(((IntegerProperty) prop).getValue(),
									localized));
				} else if (prop.getName().equals(
						"device.settings.config.vendorconfig.swremoteconfig")
						|| prop.getName()
								.equals("device.settings.config.vendorconfig.pcremoteconfig")) {
					// Both remote port settings are integers mapped to text by the same static
					// helper.
					setValue(i, RemotePortConfigProperty.toString(
							((IntegerProperty) prop).getValue(), localized));
				} else if (prop.getName().equals(
						"device.settings.config.ipaddressingmode")) {
					// The IP addressing and preference modes format themselves with the localized
					// flag.
					setValue(i, ((IPAddressingModeProperty) prop)
							.toString(localized));
				} else if (prop.getName().equals(
						"device.settings.config.ippreferencemode")
						|| prop.getName().equals(
								"device.settings.config.ippreferencemode.media")) {
					setValue(i, ((IPPreferenceModeProperty) prop)
							.toString(localized));
				} else {
					// Any other property uses its own string form.
					setValue(i, prop.toString());
				}
			} catch (PropertyException ex) {
				// Logs the failing index and name. The slot keeps its previous value, which is
				// null on the first update.
				System.out
						.println("Updating NetConfigProperty - VAR_TABLE[" + i
								+ "]:" + VAR_TABLE[i] + ", Msg = "
								+ ex.toString());
			}
		}
	}

	private void setValue(int index, String value) {
		values[index] = value;
	}

	/**
	 * Returns the backing array itself, so callers see the same snapshot. Nothing is refreshed
	 * unless values is null.
	 */
	String[] getValue() {
		if (values == null)
			update();
		return values;
	}

	/**
	 * Rebuilds the static phrase table on every call, so the labels reflect the current PhraseTags
	 * text and trust-list state.
	 */
	String[] getPhrases() {
		PHRASE_TABLE = init_phraseTable();
		return PHRASE_TABLE;
	}

	/**
	 * i is the same row index used for TAG_TABLE and PHRASE_TABLE. An index outside values throws
	 * ArrayIndexOutOfBoundsException.
	 */
	String getValue(int i) {
		if (values == null)
			update();
		return values[i];
	}

	/**
	 * Writes the snapshot as XML. The anonymous XmlFrameableListImpl supplies the tag list, the
	 * value for each index and the wrapper name NetworkConfiguration, and its toXml does the
	 * walking.
	 */
	public void toXml(FileWriter fw) {
		XmlFrameableListImpl impl = new XmlFrameableListImpl() {
			private static final String MY_TAG = "NetworkConfiguration";

			@Override
			protected String[] getTagList() {
				// Returns the shared static table, so the tags come from the most recently
				// constructed instance.
				return TAG_TABLE;
			}

			@Override
			protected void printValue(FileWriter fw, int i) {
				fw.print(NetConfig.this.getValue(i));
			}

			@Override
			protected void printTagName(FileWriter fw) {
				fw.print(MY_TAG);
			}
		};

		// The XML version header is printed before the element.
		fw.print((new XmlVersionString()).xmlToString());
		impl.toXml(fw);
	}

	/**
	 * Produces one "Tag: value" line per TAG_TABLE entry, such as "HostName: " followed by the
	 * host name. String concatenation prints a null value as "null".
	 */
	public String[] dumpInfo() {
		// put it all together
		Vector temp = new Vector();
		for (int i = 0; i < TAG_TABLE.length; i++) {
			temp.add(TAG_TABLE[i] + ": " + getValue(i));
		}

		// Passing a zero-length array lets toArray allocate a String[] of the right size.
		return (String[]) temp.toArray(new String[0]);
	}

	/***
	 * toString: Given a certificate role, return its display phrase or its tag
	 * name.
	 */
	static String toString(int role, boolean isPhrase) {
		// Both strings start empty, so a role outside the cases below returns an empty phrase or
		// tag.
		String apn = "", apt = "";
		switch (role) {
		case 1:
			apn = PhraseTags.getPhraseText(PhraseTags.CALLMANAGER_SERVER);
			apt = "CucmServer";
			break;
		case 2:
			// Role 2 joins the call-server and TFTP phrases with " / ", and its tag is
			// CucmTftpServer.
			apn = PhraseTags.getPhraseText(PhraseTags.CALLMANAGER_SERVER) + " / " 
					+ PhraseTags.getPhraseText(PhraseTags.TFTP_SERVER);
			apt = "CucmTftpServer";
			break;
		case 3:
			apn = PhraseTags.getPhraseText(PhraseTags.TFTP_SERVER);
			apt = "TftpServer";
			break;
		case 4:
			apn = PhraseTags.getPhraseText(PhraseTags.CAPF_SERVER);
			apt = "CapfServer";
			break;
		case 7:
			apn = PhraseTags.getPhraseText(PhraseTags.APPSERVER_ROLE);
			apt = "AppServer";
			break;
		case 21:
			apn = PhraseTags.getPhraseText(PhraseTags.TRUST_VERIFICATION_ROLE);
			apt = "Tvs";
			break;
		default:
			break;

		}
		// isPhrase chooses between the display text for the phrase table and the tag suffix.
		return (isPhrase) ? apn : apt;

	}

	/*
	 * Check how many CTL roles this phone support
	 */
	static int getCtlRoleNum() {
		// Counts one row for the signature when a CTL is installed, plus one for each item whose
		// role is neither 0 nor -1 and which has a certificate. It returns 0 when no CTL is
		// installed. Example: four items with roles 1, 0, 3 and -1, all with certificates, give 1
		// + 2 = 3.
		CtlInfoProperty ctlStatusProp = (CtlInfoProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.security.ctlinfo");
		int num = 0;
		if (ctlStatusProp.isCtlInstalled()) {
			num++;
			for (int i = 0; i < ctlStatusProp.getCtlCount(); i++) {
				if (ctlStatusProp.getCtlItemRole(i) != 0
						&& ctlStatusProp.getCtlItemRole(i) != -1
						&& ctlStatusProp.getCtlItemCert(i)) {
					num++;
				}
			}
		}
		return num;
	}

	/*
	 * Check how many ITL roles this phone support
	 */
	static int getItlRoleNum() {
		// Same count for the ITL, using the ITL installed flag, item count, roles and certificate
		// flags.
		CtlInfoProperty ctlStatusProp = (CtlInfoProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.security.ctlinfo");
		int num = 0;
		if (ctlStatusProp.isItlInstalled()) {
			num++;
			for (int i = 0; i < ctlStatusProp.getItlCount(); i++) {
				if (ctlStatusProp.getItlItemRole(i) != 0
						&& ctlStatusProp.getItlItemRole(i) != -1
						&& ctlStatusProp.getItlItemCert(i)) {
					num++;
				}
			}
		}
		return num;
	}

	/**
	 * getConfigNetworkInformation() - Get the all configured network informa-
	 * tion.
	 */
	public static String getConfigNetworkInformation() {

		// Builds a plain-text report: a header, the active interface, the wired and wireless
		// addresses, then every "Tag: value" line from a non-localized snapshot.
		StringBuffer buf = new StringBuffer("");
		buf.append("\n");
		buf.append("Network Configuration:");

		// Constructing this instance also overwrites the shared static tag and phrase tables.
		String temp[] = (new NetConfig(false)).dumpInfo();

		String activeIface = "Ethernet";
		String eth = "0.0.0.0";
		String wifi = "0.0.0.0";
		// The wired address is always read from the wired property. The wireless one is read only
		// when the WLAN test below passes.
		eth = SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress").toString();

		if (DeviceNetworkCapabilities.supportsWlan()) {
			// Repeats the constructor's WLAN test, but first checks that the wlan.state property
			// exists before reading it.
			PortConfigProperty linkState = (PortConfigProperty) Property.getProperty("device.settings.network.swportstatus");
			if( Property.propertyExists("device.settings.wlan.state")) {
				IntegerProperty wlanState = (IntegerProperty) Property.getProperty("device.settings.wlan.state");
				if (linkState != null && wlanState!=null) {
					if (wlanState.getValue() == 9 && linkState.isNoLink()) {
						wifi = SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.hostipaddress").toString();
						// Wireless is reported only under the same state-9 and no-link condition
						// the constructor uses.
						activeIface = "Wireless";
					} 
				}
			}
		}

		if (eth != null && eth.length() == 0) {
			eth = "0.0.0.0";
		}
		if (wifi != null && wifi.length() == 0) {
			wifi = "0.0.0.0";
		}
		buf.append("\n\t");
		buf.append("ActiveNetInterface: " + activeIface);
		buf.append("\n\t");
		buf.append("EthernetIPAddress: " + eth);
		buf.append("\n\t");
		buf.append("WifiIPAddress: " + wifi);
		
		// Appends the snapshot lines after the interface and address lines, each on its own
		// tab-indented line.
		for (int i = 0; i < temp.length; i++) {
			buf.append("\n\t");
			buf.append(temp[i]);
		}

		return buf.toString();
	}

}
