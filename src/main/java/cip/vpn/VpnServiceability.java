/*
 * Builds the text reports behind three "show" trace commands (VPN configuration, status and
 * statistics), each tied to its own Category and listener. Each listener's userRequest ignores its
 * argument and calls one public builder, which adds labelled lines to a StringBuffer and returns
 * it as a String. Stored settings come from SystemManager's property manager, and live tunnel
 * values come from the shared native VpnJni instance. Whether the tunnel is up is checked through
 * Vpn.isConnected() in the configuration and statistics reports, and through VpnStateProperty in
 * the network-information part of the status report. The class holds no mutable state besides
 * vpnJni and cannot be instantiated.
 */
package cip.vpn;

import cip.logger.Category;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.setg.PortConfigProperty;
import cip.sys.SystemManager;

/**
 * Trace commands showing the VPN configuration, status and statistics.
 */
public class VpnServiceability {

	/**
	 * Line terminator appended after every report line, so the output always uses a bare line feed
	 * whatever the platform.
	 */
	public static final String NEWLINE = "\n";

	/**
	 * Label shared by every disconnect-reason line in getVpnStatus, so all of them read
	 * "Disconnect Reason:<text>".
	 */
	public static final String DISCONNECT_REASON = "Disconnect Reason";

	/**
	 * One native interface object shared by every native query in this class.
	 */
	static VpnJni vpnJni = new VpnJni();

	/*******************************************************************************************************
	 * vpn ShowVpnConfiguration
	 ******************************************************************************************************/
	// Category name
	static final String TRACE_NAME_VPN_CONFIG = "auto.ShowVpnConfiguration";

	// Category Display Name
	static final String TRACE_DISPLAYNAME_VPN_CONFIG = "vpn config";

	// Category Help Description
	static final String TRACE_HELP_VPN_CONFIG = "show the vpn configuration";

	// Default Trace Configuration String
	static final String TRACE_DEFAULT_VALUE = "";

	// Category
	static final Category showVpnConfiguration =
		new Category(
			TRACE_NAME_VPN_CONFIG,
			"show",
			TRACE_DISPLAYNAME_VPN_CONFIG,
			TRACE_HELP_VPN_CONFIG,
			TRACE_HELP_VPN_CONFIG,
			TRACE_DEFAULT_VALUE);

	/**
	 * Vpn Trace Listener
	 */
	public static TraceCmdListenerIF showVpnConfigurationListener =
		new TraceCmdListenerIF() {

		// Trace level has no effect on these commands, because they only produce output on
		// request.
		public void setLevel(Level value) {}

		// The data argument is ignored; every request returns a freshly built configuration
		// report.
		public String userRequest(String data) {
			return getVpnConfiguration();
		}
	};



	/*******************************************************************************************************
	 * vpn ShowVpnStatus
	 ******************************************************************************************************/
	// Category name
	static final String TRACE_NAME_VPN_STATUS = "auto.ShowVpnStatus";

	// Category Display Name
	static final String TRACE_DISPLAYNAME_VPN_STATUS = "vpn status";

	// Category Help Description
	static final String TRACE_HELP_VPN_STATUS = "show the vpn status";

	// Category
	static final Category showVpnStatus =
		new Category(
				TRACE_NAME_VPN_STATUS,
				"show",
				TRACE_DISPLAYNAME_VPN_STATUS,
				TRACE_HELP_VPN_STATUS,
				TRACE_HELP_VPN_STATUS,
				TRACE_DEFAULT_VALUE);

	/**
	 * Vpn Trace Listener
	 */
	public static TraceCmdListenerIF showVpnStatusListener =
		new TraceCmdListenerIF() {

		public void setLevel(Level value) {}

		// The data argument is ignored; the status report is rebuilt on each request.
		public String userRequest(String data) {
			return getVpnStatus();
		}
	};



	/*******************************************************************************************************
	 * vpn ShowVpnStatistics
	 ******************************************************************************************************/
	// Category name
	static final String TRACE_NAME_VPN_STATS = "auto.ShowVpnStatistics";

	// Category Display Name
	static final String TRACE_DISPLAYNAME_VPN_STATS = "vpn statistics";

	// Category Help Description
	static final String TRACE_HELP_VPN_STATS = "show the vpn statistics";

	// Category
	static final Category showVpnStatistics =
		new Category(
				TRACE_NAME_VPN_STATS,
				"show",
				TRACE_DISPLAYNAME_VPN_STATS,
				TRACE_HELP_VPN_STATS,
				TRACE_HELP_VPN_STATS,
				TRACE_DEFAULT_VALUE);

	/**
	 * Vpn Trace Listener
	 */
	public static TraceCmdListenerIF showVpnStatisticsListener =
		new TraceCmdListenerIF() {

		public void setLevel(Level value) {}

		// The data argument is ignored; the statistics are read from the native layer again on
		// each request.
		public String userRequest(String data) {
			return getVpnStatistics();
		}
	};

	/**
	 * Constructor
	 */
	private VpnServiceability() {}



	/*******************************************************************************************************
	 * Get the vpn configuration
	 ******************************************************************************************************/
	public static String getVpnConfiguration() {
		// Builds two sections: stored settings, which are always listed, then the working values,
		// which are listed only while connected. Each line is written as label, value, NEWLINE.
		StringBuffer sbdata = new StringBuffer(TRACE_DEFAULT_VALUE);

		sbdata.append(NEWLINE);
		sbdata.append("Vpn Configuration:");
		sbdata.append(NEWLINE);
		sbdata.append(NEWLINE);
		sbdata.append("Mode: ");
		sbdata.append(getMode());
		sbdata.append(NEWLINE);
		sbdata.append("Auth Method: ");
		sbdata.append(getAuthMethod());
		sbdata.append(NEWLINE);
		sbdata.append("Password Persistence: ");
		sbdata.append(getPwPersistent());
		sbdata.append(NEWLINE);
		sbdata.append("Address 1: ");
		sbdata.append(getAddress1());
		sbdata.append(NEWLINE);
		sbdata.append("Address 2: ");
		sbdata.append(getAddress2());
		sbdata.append(NEWLINE);
		sbdata.append("Address 3: ");
		sbdata.append(getAddress3());
		sbdata.append(NEWLINE);
		sbdata.append("Auto Detect: ");
		sbdata.append(getAutoDetect());
		sbdata.append(NEWLINE);
		sbdata.append("MTU: ");
		sbdata.append(getMtu());
		sbdata.append(NEWLINE);
		sbdata.append("Fail to Connect Time: ");
		sbdata.append(getFailToConnect());
		sbdata.append(NEWLINE);
		sbdata.append("Host ID Check: ");
		sbdata.append(getHostIdCheck());
		sbdata.append(NEWLINE);
		sbdata.append("DTLS Mode: ");
		sbdata.append(getDtlsMode());
		sbdata.append(NEWLINE);

		// The blank line and heading start the working section, which reflects the live tunnel
		// rather than the stored settings.
		sbdata.append(NEWLINE);
		sbdata.append("Working VPN Configuration:");
		sbdata.append(NEWLINE);
		sbdata.append(NEWLINE);
		// The native working values (address, keep-alive, dead-peer-detect, cipher) are queried
		// only while Vpn reports a connection; otherwise one "Not Connected" line takes their
		// place.
		if (Vpn.isConnected()) {
			sbdata.append("Current Address: ");
			sbdata.append(getCurrentAddress());
			sbdata.append(NEWLINE);
			sbdata.append("Keep Alive Time: ");
			sbdata.append(getKeepAlive());
			sbdata.append(NEWLINE);
			sbdata.append("Dead Peer Detect Time: ");
			sbdata.append(getDeadPeerDetect());
			sbdata.append(NEWLINE);
			sbdata.append("Cipher: ");
			sbdata.append(getCipher());
			sbdata.append(NEWLINE);
		} else {
			sbdata.append("Not Connected");
			sbdata.append(NEWLINE);
		}

		return sbdata.toString();
	}



	/*******************************************************************************************************
	 * Get the "Mode" of vpn.  Vpn mode information is from the native layer.
	 ******************************************************************************************************/
	static String getMode() {
		// The native mode code 1 maps to "Enabled"; any other code, including 0 or an unexpected
		// value, maps to "Disabled".
		if (vpnJni.getVpnClientMode() == 1)
			return "Enabled";
		else
			return "Disabled";
	}



	/*******************************************************************************************************
	 * Get the "Auth Method" of vpn setting.
	 ******************************************************************************************************/
	static String getAuthMethod() {
		// Casts the authmethod property to VpnAuthMethodProperty, so the property must exist with
		// that type; toString(false) gives its display text.
		return ((VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.authmethod")).toString(false);
	}



	/*******************************************************************************************************
	 * Get the "Password Persist" of vpn setting
	 ******************************************************************************************************/
	static String getPwPersistent() {
		// Maps the boolean pswdpersistent setting to Enabled or Disabled.
		if (((BooleanProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.pswdpersistent")).getValue()) {
			return "Enabled";
		} else
			return "Disabled";
	}



	/*******************************************************************************************************
	 * Get the "Address1" of vpn setting
	 ******************************************************************************************************/
	static String getAddress1() {
		// Returns the stored address1 string unchanged; the same pattern is used for address2 and
		// address3.
		return ((StringProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.address1")).getValue();
	}



	/*******************************************************************************************************
	 * Get the "Address2" of vpn setting
	 ******************************************************************************************************/
	static String getAddress2() {
		return ((StringProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.address2")).getValue();
	}



	/*******************************************************************************************************
	 * Get the "Address3" of vpn setting
	 ******************************************************************************************************/
	static String getAddress3() {
		return ((StringProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.address3")).getValue();
	}



	/*******************************************************************************************************
	 * Get the "Current Address" of vpn.  This is from the native layer.
	 ******************************************************************************************************/
	static String getCurrentAddress() {
		// Reads the URL the native client is using now, which may be any of the configured
		// addresses.
		return vpnJni.getVpnClientWorkingUrl();
	}



	/*******************************************************************************************************
	 * Get the "Auto Detect" of vpn setting
	 ******************************************************************************************************/
	static String getAutoDetect() {
		// Maps the boolean autonetdetect setting to Enabled or Disabled.
		if (((BooleanProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.autonetdetect")).getValue()) {
			return "Enabled";
		} else
			return "Disabled";
	}



	/*******************************************************************************************************
	 * Get the "MTU" of vpn setting
	 ******************************************************************************************************/
	static String getMtu() {
		// Appends the integer setting to a buffer seeded with TRACE_DEFAULT_VALUE, turning it into
		// decimal text; for example, a stored 1290 is written as "1290".
		StringBuffer mtu =
			new StringBuffer(TRACE_DEFAULT_VALUE).append(
				(((IntegerProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vpngroup.mtu")).getValue()));

		return mtu.toString();
	}



	/*******************************************************************************************************
	 * Get the "Fail to Connect Time" of vpn setting
	 ******************************************************************************************************/
	static String getFailToConnect() {
		// Same integer-to-text conversion as getMtu, applied to the failconnecttime setting.
		StringBuffer failToConnectTime =
			new StringBuffer(TRACE_DEFAULT_VALUE).append(
				(((IntegerProperty) SystemManager.getPropertyManager().getProperty(
					"device.settings.config.vpngroup.failconnecttime")).getValue()));

		return failToConnectTime.toString();
	}



	/*******************************************************************************************************
	 * Get the "Host Id Check" of vpn setting
	 ******************************************************************************************************/
	static String getHostIdCheck() {
		// The host-ID check is an integer setting: only 1 shows as "Enabled", and 0, 2 or any
		// other value shows as "Disabled".
		if (((IntegerProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.enablehostidcheck")).getValue()
				== 1) {
			return "Enabled";
		} else
			return "Disabled";
	}



	/*******************************************************************************************************
	 * Get the "DTLS" Mode.  This is from the native layer.
	 ******************************************************************************************************/
	static String getDtlsMode() {
		// Native DTLS mode 1 maps to "Enabled"; every other code maps to "Disabled".
		if (vpnJni.getVpnClientDTLSMode() == 1)
			return "Enabled";
		else
			return "Disabled";
	}



	/*******************************************************************************************************
	 * Get the "Cipher" of vpn setting
	 ******************************************************************************************************/
	static String getCipher() {
		// Returns the native cipher string as it is.
		return vpnJni.getVpnClientCipher();
	}



	/*******************************************************************************************************
	 * Get the "KeepAlive" of vpn setting
	 ******************************************************************************************************/
	static String getKeepAlive() {
		// The native keep-alive value goes through StringBuffer.append, so it is shown in that
		// type's default text form.
		StringBuffer keepAlive =
			new StringBuffer(TRACE_DEFAULT_VALUE).append(vpnJni.getVpnClientKeepAlive());

		return keepAlive.toString();
	}



	/*******************************************************************************************************
	 * Get the "DeadPeerDetect" of vpn setting
	 ******************************************************************************************************/
	static String getDeadPeerDetect() {
		// Same conversion as getKeepAlive, applied to the native dead-peer-detect value.
		StringBuffer deadPeerDetect =
			new StringBuffer(TRACE_DEFAULT_VALUE).append(vpnJni.getVpnClientDPD());

		return deadPeerDetect.toString();
	}



	/*******************************************************************************************************
	 * Generate String for trace out put for Vpn Data of long type
	 ******************************************************************************************************/
	static String generateVpnString(String staticString, long longVpn) {
		// Converts the number with String.valueOf and delegates, so (label, 1500) gives the same
		// line as (label, "1500").
		return generateVpnString(staticString, String.valueOf(longVpn));
	}


	/*******************************************************************************************************
	 * Generate String for trace out put for Vpn Data
	 ******************************************************************************************************/
	static String generateVpnString(String staticString, String vpn) {
		// After the TRACE_DEFAULT_VALUE seed, writes label, a colon with no space, the value and
		// NEWLINE; for example, ("Status", "connected") adds Status:connected. A null value is
		// appended as the text "null".
		StringBuffer s = new StringBuffer(TRACE_DEFAULT_VALUE);

		s.append(staticString);
		s.append(":");
		s.append(vpn);
		s.append(NEWLINE);

		return s.toString();
	}


	/*******************************************************************************************************
	 * Get the vpn status
	 ******************************************************************************************************/
	public static String getVpnStatus() {
		StringBuffer sbdata = null;
		VpnStateProperty currentVpnState = null;

		// Report layout: a leading NEWLINE, the Status line, a disconnect-reason line when not
		// connected, the network-information block, then a trailing NEWLINE.
		sbdata = new StringBuffer(TRACE_DEFAULT_VALUE);

		sbdata.append(NEWLINE);

		boolean vpnConfigured = false;
		// Checks that the property exists before the cast, so a missing "configured" flag counts
		// as not configured instead of failing.
		if (SystemManager.getPropertyManager().propertyExists(
				"device.vpn.configured")) {
			vpnConfigured = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.vpn.configured")).getValue();
		}

		// The mode flag defaults to false in the same way, so a missing property reads as "VPN is
		// turned off" once VPN is configured.
		boolean vpnEnabled = false;
		if (SystemManager.getPropertyManager().propertyExists(
				"device.vpn.mode")) {
			vpnEnabled = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
					"device.vpn.mode")).getValue();
		}

		// The network port setting is read here but used only in the wired-LAN reason checks
		// below.
		PortConfigProperty currentNetworkPortSetting =
			(PortConfigProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.network.swportstatus");

		currentVpnState =
			(VpnStateProperty) SystemManager.getPropertyManager().getProperty("device.vpn.state");

		// The status text comes from VpnStateProperty.getStateStr, so an unmapped code shows as
		// "unknown".
		sbdata.append(generateVpnString("Status", currentVpnState.getStateStr()));
		// Reasons are tried in a fixed order and only the first match is printed. For example,
		// configured = true, mode = true, wired LAN active and port value 18 give "Disconnect
		// Reason:Network Port is disabled".
		if (currentVpnState.getValue() != VpnStateProperty.VPN_STATE_CONNECTED) {
			if (!vpnConfigured) {
				sbdata.append(generateVpnString(DISCONNECT_REASON, "VPN Not Configured"));
			} else if (!vpnEnabled) {
				sbdata.append(generateVpnString(DISCONNECT_REASON, "VPN is turned off"));
			} else if (Vpn.isWiredLanActive()
					&& currentNetworkPortSetting.getValue() == 18) {
				// 18: network port disabled
				sbdata.append(generateVpnString(DISCONNECT_REASON, "Network Port is disabled"));
			} else if (Vpn.isWiredLanActive() && currentNetworkPortSetting.isNoLink()) {
				// Reached only when the port is not disabled; the link-down check also requires
				// wired LAN to be active.
				sbdata.append(generateVpnString(DISCONNECT_REASON, "Network Port is link-down"));
			} else {
				// Fallback when VPN is configured and on but no port condition explains the
				// disconnect.
				sbdata.append(generateVpnString(DISCONNECT_REASON, "Not Connected"));
			}
		}

		// The network-information block is appended in both the connected and disconnected cases;
		// its heading is always present.
		sbdata.append(getVpnNetInfo());
		sbdata.append(NEWLINE);
		return sbdata.toString();
	}



	/*******************************************************************************************************
	 * Get the "VpnNetInfo" of vpn.  This is from the native layer.
	 ******************************************************************************************************/
	static String getVpnNetInfo() {
		// The heading is always written; detail lines follow only when the state property says
		// connected.
		StringBuffer sbdata = new StringBuffer(TRACE_DEFAULT_VALUE);
		sbdata.append("Network Information:");
		sbdata.append(NEWLINE);

		// Uses VpnStateProperty.isVpnConnected, which reads as false when the device lacks VPN
		// support or the state property is absent.
		if (VpnStateProperty.isVpnConnected()) {

			// The native call can return null, and that case is handled in the else branch below.
			VpnNetInfoObject vpnNetInfo = vpnJni.getVpnClientNetInfo();

			if (vpnNetInfo != null) {
				sbdata.append(generateVpnString("Phone VPN IP Address", vpnNetInfo.getIpV4Address()));
				sbdata.append(generateVpnString("Phone VPN Subnet Mask", vpnNetInfo.getSubnetMask()));
				sbdata.append(generateVpnString(
						"Phone VPN Default Gateway",
						vpnNetInfo.getDefaultGatewayIp()));
				sbdata.append(generateVpnString(
						"Phone VPN Security Gateway",
						vpnNetInfo.getSecureGatewayIp()));
				sbdata.append(generateVpnString("Phone VPN Domain Name", vpnNetInfo.getDomainName()));
				sbdata.append(generateVpnString("Phone VPN DNS Server 1", vpnNetInfo.getDns1()));
				sbdata.append(generateVpnString("Phone VPN DNS Server 2", vpnNetInfo.getDns2()));
				sbdata.append(generateVpnString("Phone VPN DNS Server 3", vpnNetInfo.getDns3()));
				sbdata.append(generateVpnString("Phone VPN Lease Time", vpnNetInfo.getLeaseTime()));
				sbdata.append(generateVpnString(
						"Phone VPN Max Connection Time",
						vpnNetInfo.getMaxConnTime()));
				sbdata.append(generateVpnString("Phone VPN MTU (in bytes)", vpnNetInfo.getMtu()));
				sbdata.append(generateVpnString("Phone VPN Has SSL", vpnNetInfo.getHasSsl()));
				sbdata.append(generateVpnString("Phone VPN Has DTLS", vpnNetInfo.getHasDtls()));
			} else {
				// The single-argument overload adds the "Phone VPN " prefix, so this line reads
				// "Phone VPN Null Pointer".
				sbdata.append(generateVpnString("Null Pointer"));
			}
		}

		return sbdata.toString();
	}

	/*******************************************************************************************************
	 * Generate String for trace out put for Vpn Data
	 ******************************************************************************************************/
	static String generateVpnString(String staticString) {
		// Unlike the two-argument overloads, writes no colon or value: it produces "Phone VPN", a
		// space, the given text and NEWLINE.
		StringBuffer s = new StringBuffer(TRACE_DEFAULT_VALUE);
		s.append("Phone VPN");
		s.append(" ");
		s.append(staticString);
		s.append(NEWLINE);

		return s.toString();
	}


	/*******************************************************************************************************
	 * Get Vpn Statistics
	 ******************************************************************************************************/
	public static String getVpnStatistics() {

		StringBuffer sbdata = null;

		sbdata = new StringBuffer(TRACE_DEFAULT_VALUE);

		// Frames getStats output with a heading and a closing NEWLINE, which also ends the "Not
		// connected" text that getStats leaves without a line break.
		sbdata.append(NEWLINE);
		sbdata.append("Vpn Statistics:");
		sbdata.append(NEWLINE);

		sbdata.append(getStats());

		sbdata.append(NEWLINE);

		return sbdata.toString();
	}


	/*******************************************************************************************************
	 * Get the vpn statistics from the native layer
	 ******************************************************************************************************/
	private static String getStats() {
		// Each counter line is built in its own buffer and then appended to sb; the result holds
		// four traffic lines plus the elapsed time, or a single message.
		StringBuffer sb = new StringBuffer(TRACE_DEFAULT_VALUE);
		// Statistics are requested from the native layer only while Vpn reports a connection.
		if (Vpn.isConnected()) {
			StatisticsObject vpnStat = vpnJni.getVpnClientStatistics();
			StringBuffer statsString = null;

			if (vpnStat != null) {
				statsString = new StringBuffer(TRACE_DEFAULT_VALUE);
				statsString.append("VPN Rx bytes: ").append(vpnStat.getRxBytes()).append(NEWLINE);
				sb.append(statsString.toString());


				statsString = new StringBuffer(TRACE_DEFAULT_VALUE);
				statsString.append("VPN Rx packets: ").append(vpnStat.getRxPackets()).append(
						NEWLINE);

				sb.append(statsString.toString());

				statsString = new StringBuffer(TRACE_DEFAULT_VALUE);
				statsString.append("VPN Tx bytes: ").append(vpnStat.getTxBytes()).append(NEWLINE);
				sb.append(statsString.toString());

				statsString = new StringBuffer(TRACE_DEFAULT_VALUE);
				statsString.append("VPN Tx packets: ").append(vpnStat.getTxPackets()).append(
						NEWLINE);
				sb.append(statsString.toString());

				statsString = new StringBuffer(TRACE_DEFAULT_VALUE);
				// Elapsed time comes from Vpn rather than from the native statistics object.
				statsString.append("Elapsed time: ").append(Vpn.getElapsedTime()).append(NEWLINE);
				sb.append(statsString.toString());

			} else {

				// Written when the native call returns no statistics object; no line break follows
				// here.
				sb.append("VPN Null Pointer");
			}
		} else {
			// Not-connected message with no trailing newline; getVpnStatistics adds one after it.
			sb.append("Not connected");
		}
		return sb.toString();
	}

}
