package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Binds a vendor settings block of the config file: {@code <vendorConfig>} of the device, and
 * {@code <commonConfig>} and {@code <enterpriseConfig>}, which XmlConfigParmObject registers with
 * this same class. Each setting is a child element named after its getter, e.g.
 * {@code <loadServer>} for getLoadServer and {@code <sshAccess>} for getSSHAccess.
 * <p>
 * The settings that Config.MultiLevelConfig merges across the three blocks report a block that
 * does not hold them with its markers: 0xFF for a number, "NOT_RCVD" for a text. The settings read
 * from the device block only fall back to the values that Config.DoVendorConfig uses when there
 * is no vendor block.
 */
public final class XmlVendorConfigObject extends XmlElement {

	/** The "not set" markers of Config.MultiLevelConfig. */
	private static final int NOT_SET = 0xFF;
	private static final String NOT_RCVD = "NOT_RCVD";

	/** Numbers merged across the blocks. */
	private static final String[] LEVEL_INTS = {
		"actionableIncomingCallAlert", "adminConfigurableRinger", "allCallsOnPrimary", "bluetoothEnable",
		"bluetoothHFUEnable", "bluetoothPBAPEnable", "cmConnectionFailureDetection",
		"callHistoryForSelectedLine", "consoleAccess", "dfBit", "displayOnWhenIncomingCall", "eeePcPort",
		"eeeSwPort", "ewPhoneOffIdleTimeout", "eapAuth", "edgePWDPersistent", "eightyBitSrtcp",
		"enableCdpPcPort", "enableCdpSwPort", "enableLldpPcPort", "enableLldpSwPort", "fipsMode",
		"handsetWidebandEnable", "holdResumeKeyConfig", "hotspotEnable", "incomingCallToastTimer",
		"joinAndDirectTransfer", "kemOneColumn", "lineMode", "logCallFromSharedLine",
		"lowestAlertingLineStatePriority", "newCallRollOver", "pcRemoteConfig", "peerFirmwareSharing",
		"portAutoLinkSync", "powerNegotiation", "provideDialToneFromReleaseKey", "remoteLog",
		"revertToAllCalls", "ringLocale", "rtcp", "sshAccess", "swRemoteConfig", "settingAccess",
		"simplifiedNewCall", "startVideoPort", "stopVideoPort", "symphonyUi", "tlsResumptionTimer",
		"usb1Enable", "usb2Enable", "videoCap", "webAccess", "webAdmin", "webProtocol", "wifiEnable",
		"wlanAuthAttempts", "wlanAuthPromptMode"
	};

	/** Texts merged across the blocks. */
	private static final String[] LEVEL_STRS = {
		"daysDisplayNotActive", "defaultWallpaperFile", "displayIdleTimeout", "displayOnDuration",
		"displayOnTime", "ewAllowOverrides", "ewDomain", "ewEnableAudibleAlert", "ewEnablePSP",
		"ewPhoneOffTime", "ewPhoneOnTime", "ewSecret", "enableMuteFeature", "ipv6LoadServer",
		"ipv6LogServer", "loadServer", "logProfile", "logServer", "prturl", "qedControlledAdminPassword",
		"wlanScepCertFingerprint", "wlanScepServer"
	};

	/** Numbers of the device block, with their defaults. */
	private static final String[] INTS = {
		"fwdDelay", "pcPort", "autoSelectLineEnable", "deviceType", "garp", "voiceVlanAccess",
		"spanToPcPort", "loggingDisplay", "recordingTone", "recordingToneLocalVolume",
		"recordingToneRemoteVolume", "recordingToneDuration", "moreKeyReversionTimer", "autoCallSelect",
		"g722CodecSupport", "headsetWidebandUiControl", "handsetWidebandUiControl",
		"headsetWidebandEnable", "powerPriority", "eHookEnable", "displayRefreshRate",
		"minimumRingVolume", "sideToneLevel", "useEnblocDialing", "lineKeyBarge",
		"handsetHeadsetMonitor", "callPickupToastTimer", "wirelessMicRegion", "recentsSoftkey"
	};
	private static final int[] INT_DEFAULTS = {
		1, 0, 0, 0, 0, 0, 1, 1, 0, 100, 50, 0, 5, 1, 0, 0, 0, 1, 0, 0, 78, 0, 0, 1, 0, 1, 5, 0, 1
	};

	/** Texts of the device block, with their defaults. */
	private static final String[] STRS = {
		"disSpeaker", "enGroupListen", "disSpeakerAndHeadset", "ldapServer", "supressCallInfo",
		"assetId", "defaultLineFilterStr"
	};
	private static final String[] STR_DEFAULTS = {
		"", "", "", "", "false", "", ""
	};

	protected final XmlNodeFactory[] getXmlNodeMap() {
		XmlNodeFactory[] map = new XmlNodeFactory[LEVEL_INTS.length + LEVEL_STRS.length + INTS.length + STRS.length];
		int n = 0;
		// An empty numeric element counts as not set; an empty text element is a value.
		for (int i = 0; i < LEVEL_INTS.length; i++)
			map[n++] = new IntegerValue.ElementFactory(LEVEL_INTS[i], false, 0, Integer.MAX_VALUE, NOT_SET);
		for (int i = 0; i < LEVEL_STRS.length; i++)
			map[n++] = new StringValue.ElementFactory(LEVEL_STRS[i], false, 0, 256, "");
		for (int i = 0; i < INTS.length; i++)
			map[n++] = new IntegerValue.ElementFactory(INTS[i], false, 0, Integer.MAX_VALUE, INT_DEFAULTS[i]);
		for (int i = 0; i < STRS.length; i++)
			map[n++] = new StringValue.ElementFactory(STRS[i], false, 0, 256, STR_DEFAULTS[i]);
		return XmlNodeFactory.combine(super.getXmlNodeMap(), map);
	}

	private int intValue(String name, int fallback) {
		try {
			return getIntegerElement(name);
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	private String stringValue(String name, String fallback) {
		try {
			return getStringElement(name);
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	private int deviceInt(String name) {
		int i = 0;
		while (!INTS[i].equals(name))
			i++;
		return intValue(name, INT_DEFAULTS[i]);
	}

	private String deviceString(String name) {
		int i = 0;
		while (!STRS[i].equals(name))
			i++;
		return stringValue(name, STR_DEFAULTS[i]);
	}

	public final int getActionableIncomingCallAlert() { return intValue("actionableIncomingCallAlert", NOT_SET); }
	public final int getAdminConfigurableRinger() { return intValue("adminConfigurableRinger", NOT_SET); }
	public final int getAllCallsOnPrimary() { return intValue("allCallsOnPrimary", NOT_SET); }
	public final int getBluetoothEnable() { return intValue("bluetoothEnable", NOT_SET); }
	public final int getBluetoothHFUEnable() { return intValue("bluetoothHFUEnable", NOT_SET); }
	public final int getBluetoothPBAPEnable() { return intValue("bluetoothPBAPEnable", NOT_SET); }
	public final int getCMConnectionFailureDetection() { return intValue("cmConnectionFailureDetection", NOT_SET); }
	public final int getCallHistoryForSelectedLine() { return intValue("callHistoryForSelectedLine", NOT_SET); }
	public final int getConsoleAccess() { return intValue("consoleAccess", NOT_SET); }
	public final int getDfBit() { return intValue("dfBit", NOT_SET); }
	public final int getDisplayOnWhenIncomingCall() { return intValue("displayOnWhenIncomingCall", NOT_SET); }
	public final int getEEEPcPort() { return intValue("eeePcPort", NOT_SET); }
	public final int getEEESwPort() { return intValue("eeeSwPort", NOT_SET); }
	public final int getEWPhoneOffIdleTimeout() { return intValue("ewPhoneOffIdleTimeout", NOT_SET); }
	public final int getEapAuth() { return intValue("eapAuth", NOT_SET); }
	public final int getEdgePWDPersistent() { return intValue("edgePWDPersistent", NOT_SET); }
	public final int getEightyBitSrtcp() { return intValue("eightyBitSrtcp", NOT_SET); }
	public final int getEnableCdpPcPort() { return intValue("enableCdpPcPort", NOT_SET); }
	public final int getEnableCdpSwPort() { return intValue("enableCdpSwPort", NOT_SET); }
	public final int getEnableLldpPcPort() { return intValue("enableLldpPcPort", NOT_SET); }
	public final int getEnableLldpSwPort() { return intValue("enableLldpSwPort", NOT_SET); }
	public final int getFipsMode() { return intValue("fipsMode", NOT_SET); }
	public final int getHandsetWidebandEnable() { return intValue("handsetWidebandEnable", NOT_SET); }
	public final int getHoldResumeKeyConfig() { return intValue("holdResumeKeyConfig", NOT_SET); }
	public final int getHotspotEnable() { return intValue("hotspotEnable", NOT_SET); }
	public final int getIncomingCallToastTimer() { return intValue("incomingCallToastTimer", NOT_SET); }
	public final int getJoinAndDirectTransfer() { return intValue("joinAndDirectTransfer", NOT_SET); }
	public final int getKEMOneColumn() { return intValue("kemOneColumn", NOT_SET); }
	public final int getLineMode() { return intValue("lineMode", NOT_SET); }
	public final int getLogCallFromSharedLine() { return intValue("logCallFromSharedLine", NOT_SET); }
	public final int getLowestAlertingLineStatePriority() { return intValue("lowestAlertingLineStatePriority", NOT_SET); }
	public final int getNewCallRollOver() { return intValue("newCallRollOver", NOT_SET); }
	public final int getPCRemoteConfig() { return intValue("pcRemoteConfig", NOT_SET); }
	public final int getPeerFirmwareSharing() { return intValue("peerFirmwareSharing", NOT_SET); }
	public final int getPortAutoLinkSync() { return intValue("portAutoLinkSync", NOT_SET); }
	public final int getPowerNegotiation() { return intValue("powerNegotiation", NOT_SET); }
	public final int getProvideDialToneFromReleaseKey() { return intValue("provideDialToneFromReleaseKey", NOT_SET); }
	public final int getRemoteLog() { return intValue("remoteLog", NOT_SET); }
	public final int getRevertToAllCalls() { return intValue("revertToAllCalls", NOT_SET); }
	public final int getRingLocale() { return intValue("ringLocale", NOT_SET); }
	public final int getRtcp() { return intValue("rtcp", NOT_SET); }
	public final int getSSHAccess() { return intValue("sshAccess", NOT_SET); }
	public final int getSWRemoteConfig() { return intValue("swRemoteConfig", NOT_SET); }
	public final int getSettingAccess() { return intValue("settingAccess", NOT_SET); }
	public final int getSimplifiedNewCall() { return intValue("simplifiedNewCall", NOT_SET); }
	public final int getStartVideoPort() { return intValue("startVideoPort", NOT_SET); }
	public final int getStopVideoPort() { return intValue("stopVideoPort", NOT_SET); }
	public final int getSymphonyUi() { return intValue("symphonyUi", NOT_SET); }
	public final int getTLSResumptionTimer() { return intValue("tlsResumptionTimer", NOT_SET); }
	public final int getUsb1Enable() { return intValue("usb1Enable", NOT_SET); }
	public final int getUsb2Enable() { return intValue("usb2Enable", NOT_SET); }
	public final int getVideoCap() { return intValue("videoCap", NOT_SET); }
	public final int getWebAccess() { return intValue("webAccess", NOT_SET); }
	public final int getWebAdmin() { return intValue("webAdmin", NOT_SET); }
	public final int getWebProtocol() { return intValue("webProtocol", NOT_SET); }
	public final int getWifiEnable() { return intValue("wifiEnable", NOT_SET); }
	public final int getWlanAuthAttempts() { return intValue("wlanAuthAttempts", NOT_SET); }
	public final int getWlanAuthPromptMode() { return intValue("wlanAuthPromptMode", NOT_SET); }

	public final String getDaysDisplayNotActive() { return stringValue("daysDisplayNotActive", NOT_RCVD); }
	public final String getDefaultWallpaperFile() { return stringValue("defaultWallpaperFile", NOT_RCVD); }
	public final String getDisplayIdleTimeout() { return stringValue("displayIdleTimeout", NOT_RCVD); }
	public final String getDisplayOnDuration() { return stringValue("displayOnDuration", NOT_RCVD); }
	public final String getDisplayOnTime() { return stringValue("displayOnTime", NOT_RCVD); }
	public final String getEWAllowOverrides() { return stringValue("ewAllowOverrides", NOT_RCVD); }
	public final String getEWDomain() { return stringValue("ewDomain", NOT_RCVD); }
	public final String getEWEnableAudibleAlert() { return stringValue("ewEnableAudibleAlert", NOT_RCVD); }
	public final String getEWEnablePSP() { return stringValue("ewEnablePSP", NOT_RCVD); }
	public final String getEWPhoneOffTime() { return stringValue("ewPhoneOffTime", NOT_RCVD); }
	public final String getEWPhoneOnTime() { return stringValue("ewPhoneOnTime", NOT_RCVD); }
	public final String getEWSecret() { return stringValue("ewSecret", NOT_RCVD); }
	public final String getEnableMuteFeature() { return stringValue("enableMuteFeature", NOT_RCVD); }
	public final String getIPv6LoadServer() { return stringValue("ipv6LoadServer", NOT_RCVD); }
	public final String getIPv6LogServer() { return stringValue("ipv6LogServer", NOT_RCVD); }
	public final String getLoadServer() { return stringValue("loadServer", NOT_RCVD); }
	public final String getLogProfile() { return stringValue("logProfile", NOT_RCVD); }
	public final String getLogServer() { return stringValue("logServer", NOT_RCVD); }
	public final String getPRTURL() { return stringValue("prturl", NOT_RCVD); }
	public final String getQedControlledAdminPassword() { return stringValue("qedControlledAdminPassword", NOT_RCVD); }
	public final String getWlanScepCertFingerprint() { return stringValue("wlanScepCertFingerprint", NOT_RCVD); }
	public final String getWlanScepServer() { return stringValue("wlanScepServer", NOT_RCVD); }

	public final int getFwdDelay() { return deviceInt("fwdDelay"); }
	public final int getPcPort() { return deviceInt("pcPort"); }
	public final int getAutoSelectLineEnable() { return deviceInt("autoSelectLineEnable"); }
	public final int getDeviceType() { return deviceInt("deviceType"); }
	public final int getGarp() { return deviceInt("garp"); }
	public final int getVoiceVlanAccess() { return deviceInt("voiceVlanAccess"); }
	public final int getSpanToPcPort() { return deviceInt("spanToPcPort"); }
	public final int getLoggingDisplay() { return deviceInt("loggingDisplay"); }
	public final int getRecordingTone() { return deviceInt("recordingTone"); }
	public final int getRecordingToneLocalVolume() { return deviceInt("recordingToneLocalVolume"); }
	public final int getRecordingToneRemoteVolume() { return deviceInt("recordingToneRemoteVolume"); }
	public final int getRecordingToneDuration() { return deviceInt("recordingToneDuration"); }
	public final int getMoreKeyReversionTimer() { return deviceInt("moreKeyReversionTimer"); }
	public final int getAutoCallSelect() { return deviceInt("autoCallSelect"); }
	public final int getG722CodecSupport() { return deviceInt("g722CodecSupport"); }
	public final int getHeadsetWidebandUiControl() { return deviceInt("headsetWidebandUiControl"); }
	public final int getHandsetWidebandUiControl() { return deviceInt("handsetWidebandUiControl"); }
	public final int getHeadsetWidebandEnable() { return deviceInt("headsetWidebandEnable"); }
	public final int getPowerPriority() { return deviceInt("powerPriority"); }
	public final int getEHookEnable() { return deviceInt("eHookEnable"); }
	public final int getDisplayRefreshRate() { return deviceInt("displayRefreshRate"); }
	public final int getMinimumRingVolume() { return deviceInt("minimumRingVolume"); }
	public final int getSideToneLevel() { return deviceInt("sideToneLevel"); }
	public final int getUseEnblocDialing() { return deviceInt("useEnblocDialing"); }
	public final int getLineKeyBarge() { return deviceInt("lineKeyBarge"); }
	public final int getHandsetHeadsetMonitor() { return deviceInt("handsetHeadsetMonitor"); }
	public final int getCallPickupToastTimer() { return deviceInt("callPickupToastTimer"); }
	public final int getwirelessMicRegion() { return deviceInt("wirelessMicRegion"); }
	public final int getRecentsSoftkey() { return deviceInt("recentsSoftkey"); }
	public final String getDisSpeaker() { return deviceString("disSpeaker"); }
	public final String getEnGroupListen() { return deviceString("enGroupListen"); }
	public final String getDisSpeakerAndHeadset() { return deviceString("disSpeakerAndHeadset"); }
	public final String getLdapServer() { return deviceString("ldapServer"); }
	public final String getSupressCallInfo() { return deviceString("supressCallInfo"); }
	public final String getAssetId() { return deviceString("assetId"); }
	public final String getDefaultLineFilterStr() { return deviceString("defaultLineFilterStr"); }

	public XmlVendorConfigObject(XmlPathName sName) {
		super(sName);
	}
}
