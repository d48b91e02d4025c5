package cip.cfg;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;

/**
 * Base for config handlers: it listens for property, TFTP, timer and upgrade events, and
 * DoVendorConfig folds the per-device vendor settings into the common config object.
 */
abstract class Config implements IPropertyListener, ITftpListener,
		ITimerListener, IUpgradeListener {
	/**
	 * Fills commonConfigObj's vendor settings from configParmObj and returns the same object it
	 * was given, not a copy. Any of the vendor, common or enterprise blocks may be null; each
	 * missing one is only traced, and the call still completes using the fallback values below.
	 * setVendorConfig takes its many arguments by position, so adding, removing or reordering one
	 * here must match its parameter list exactly, or a value lands silently in the wrong setting.
	 */
	protected XmlConfigObject DoVendorConfig(XmlConfigObject commonConfigObj,
			XmlConfigParmObject configParmObj) {
		// The device's own vendor block. Fields read only from this block, with no common or
		// enterprise fallback, are written as "vendorConfigObj != null ? getter : literal", so the
		// literal is the value used when the device has no vendor block.
		XmlVendorConfigObject vendorConfigObj = configParmObj
				.getVendorConfig();

		// The level check guards tracing only: a missing block is logged when WARN is enabled, but
		// it is always tolerated and never stops the method.
		if (vendorConfigObj == null
				&& TraceDefaults.checkLevel(Level.WARN)) {
			// The message is logged through debug even though the condition tests WARN, so
			// changing either level changes when this trace appears.
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"No Vendor info configured");
		}

		// The common and enterprise blocks feed only the MultiLevelConfig lookups below; no other
		// argument reads them directly.
		XmlVendorConfigObject commonVendorConfigObj = configParmObj
				.getCommonConfig();

		XmlVendorConfigObject enterpriseVendorConfigObj = configParmObj
				.getEnterpriseConfig();

		// As with the vendor block, a null common block is traced and otherwise tolerated.
		if (commonVendorConfigObj == null
				&& TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"No Common info configured");
		}

		// A null enterprise block is likewise traced and tolerated.
		if (enterpriseVendorConfigObj == null
				&& TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"No Enterprise info configured");
		}

		// deviceTypeIpPhone defaults to true and is cleared only when the protocol string equals
		// "SIP" in any letter case. Nothing later in this method reads it.
		boolean deviceTypeIpPhone = true;

		// compareToIgnoreCase throws if getDeviceProt() returns null, so configParmObj must always
		// carry a protocol string before this method is called.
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

		// The argument object is mutated in place and also returned, so callers may either chain
		// the result or keep using their own reference.
		return commonConfigObj;
	}

	
}
