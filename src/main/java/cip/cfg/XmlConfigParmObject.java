/*
 * Declares the XML layout of one device configuration document and offers typed read access to its
 * attributes and child elements. getXmlNodeMap appends this class's node factories to those
 * inherited from XmlDocument. The factories cover three attributes, bounded string, integer and
 * boolean elements with defaults, and nested complex elements bound to classes that are loaded by
 * name and cached in static fields. Scalar getters look up a value by name through the inherited
 * getStringAttribute, getStringElement, getIntegerElement or getBooleanElement, and return a fixed
 * fallback when that lookup throws IllegalArgumentException. Complex getters cast whatever
 * getElement returns to the class that the matching factory was bound to.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlConfigParmObject extends XmlDocument
{

	/**
	 * The getters reach these names through the same constants that getXmlNodeMap registers, so
	 * renaming one here changes both the schema and the lookup together. XSI_TYPE, CTIID and UUID
	 * are registered as attribute factories and read with getStringAttribute; every other name is
	 * registered as an element.
	 */
	private static final String XSI_TYPE = "xsi:type";

	private static final String CTIID = "ctiid";

	private static final String UUID = "uuid";

	private static final String DEVICE_PROT = "deviceProtocol";

	private static final String DEVICE_POOL = "devicePool";

	private static final String SIP_PROFILE = "sipProfile";

	private static final String VENDOR_CONFIG = "vendorConfig";

	private static final String ADDON_MOD = "addOnModules";

	private static final String DIR_URL = "directoryURL";

	private static final String SEC_DIR_URL = "secureDirectoryURL";

	private static final String MSG_URL = "messagesURL";

	private static final String SEC_MSG_URL = "secureMessagesURL";

	private static final String SVC_URL = "servicesURL";

	private static final String SEC_SVC_URL = "secureServicesURL";

	private static final String INFO_URL = "informationURL";

	private static final String SEC_INFO_URL = "secureInformationURL";

	private static final String IDLE_URL = "idleURL";

	private static final String SEC_IDLE_URL = "secureIdleURL";

	private static final String AUTH_URL = "authenticationURL";

	private static final String SEC_AUTH_URL = "secureAuthenticationURL";

	private static final String PROXY_URL = "proxyServerURL";

	private static final String IDLE_TIMEOUT = "idleTimeout";

	private static final String SEC_UDS_URL = "secureUDSUsersAccessURL";

	private static final String LOAD_INFO = "loadInformation";

	private static final String INACTIVE_LOAD_INFO = "inactiveLoadInformation";

	private static final String USER_LOCALE = "userLocale";

	private static final String NETWORK_LOCALE = "networkLocale";

	private static final String NETWORK_LOCALE_INFO = "networkLocaleInfo";

	private static final String VER_STAMP = "versionStamp";

	private static final String DEV_SECURITY_MODE = "deviceSecurityMode";

	private static final String DSCP_FOR_CM2DVCE = "dscpForCm2Dvce";

	private static final String DSCP_FOR_SCCP_PH_CONFIG = "dscpForSCCPPhoneConfig";

	private static final String DSCP_FOR_SCCP_PH_SVC = "dscpForSCCPPhoneServices";

	private static final String CAPF_AUTHMODE = "capfAuthMode";

	private static final String TRANSPORT_LAY_PROT = "transportLayerProtocol";

	private static final String CAPF_LIST = "capfList";

	/**
	 * The element name is upper-case "TVS", unlike the camel-case names around it; the getter
	 * finds it only through this constant.
	 */
	private static final String TVS_LIST = "TVS";

	private static final String COMMON_PROF = "commonProfile";

	private static final String FULL_CONFIG = "fullConfig";

	private static final String SSH_USERID = "sshUserId";

	private static final String SSH_PASSWORD = "sshPassword";

	private static final String CERT_HASH = "certHash";

	private static final String ENCR_CONFIG = "encrConfig";

	private static final String ADVTS_G722_CODEC = "advertiseG722Codec";

	private static final String DND_CALL_ALERT = "dndCallAlert";

	private static final String DND_REMINDER_TIMER = "dndReminderTimer";

	private static final String BLF_ALERT_TONE_IDLE = "blfAudibleAlertSettingOfIdleStation";

	private static final String BLF_ALERT_TONE_BUSY = "blfAudibleAlertSettingOfBusyStation";

	private static final String AUTO_PICKUP_ENABLED = "autoCallPickupEnable";

	private static final String SINGLE_BUTTON_BARGE = "singleButtonBarge";

	private static final String G_TLS_RESUMPTION_TIMER = "TLSResumptionTimer";

	private static final String ROLLOVER = "rollover";

	private static final String JOIN_ACROSS_LINES = "joinAcrossLines";

	private static final String PERSONALIZATION = "phonePersonalization";

	private static final String IP_ADDRESSING_MODE = "ipAddressMode";

	private static final String IP_PREFERENCE_MODE = "ipPreferenceModeControl";

	private static final String IP_PREFERENCE_MODE_FOR_MEDIA = "ipMediaAddressFamilyPreference";

	private static final String AUTO_IP_CONFIG = "allowAutoConfig";

	private static final String IPV6_DAD_ENABLE = "dadEnable";

	private static final String IPV6_REDIRECT_ENABLE = "redirectEnable";

	private static final String IPV6_REPLY_MUTLTICAST_ECHO_REQUST_ENABLE = "echoMultiEnable";

	private static final String SERVICES = "phoneServices";

	private static final String USER_ID = "userId";

	/**
	 * Its default is not a literal but is built at schema time by
	 * getDefaultMissedCallLoggingOption.
	 */
	private static final String MISSED_CALL_LOGGING_OPTION = "MissedCallLoggingOption";

	/**
	 * Repeated once per device line to build the default missed-call logging string, so a default
	 * of all '1' characters has one entry per line.
	 */
	private static final char MISSED_CALL_LOGGING_ENABLED = '1';

	/**
	 * Passed in the same argument slot that holds 256 for the URL elements, as the bound for the
	 * MissedCallLoggingOption string.
	 */
	private static final int MAX_LINES_LIMITED_COUNT = 255;

	private static final String VPN = "vpnGroup";

	private static final String TEMPTFTP1V4 = "tempTFTP1v4";

	private static final String TEMPTFTP1V6 = "tempTFTP1v6";

	private static final String TEMPTFTP2V4 = "tempTFTP2v4";

	private static final String TEMPTFTP2V6 = "tempTFTP2v6";

	private static final String VLOGOUTURI = "logouturi";

	private static final String TZ_DATA = "tzdata";

	private static final String PHONE_TIME_ZONE = "phoneTimeZone";

	private static final String PHONE_OLSON_TIME_ZONE = "phoneOlsonTimeZone";

	private static final String IGNORE_TZ_DATA = "ignoretzdata";
	
	/**
	 * customerUUID and userUUID are registered with 36 in that same bound slot, where most
	 * URL-like strings use 256.
	 */
	private static final String CUSTOMER_UUID = "customerUUID";
	
	private static final String USER_UUID = "userUUID";

	/**
	 * commonConfig and enterpriseConfig are separate element names, but both factories bind them
	 * to the same cip.cfg.XmlVendorConfigObject class used for vendorConfig.
	 */
	private static final String COMMON_CONFIG = "commonConfig";

	private static final String ENTERPRISE_CONFIG = "enterpriseConfig";
	

	/**
	 * Builds a new factory array on every call, but each Class reference is resolved at most once
	 * per static field. The ternaries assign a cached field on first use and reuse it afterward.
	 * Any change to an element's name, bounds or default here must be matched in the fallback
	 * value of its getter, because the getters repeat those defaults literally. A class that
	 * cannot be found surfaces from this method as NoClassDefFoundError through classForName.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap()
	{

		// combine receives the inherited factories first and this class's array second. The
		// entries are constructed in the order listed, so getDefaultMissedCallLoggingOption and
		// each classForName call run while the array is being built.
		return (XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
				new StringValue.AttributeFactory(XSI_TYPE, false, 0, Integer.MAX_VALUE, ""),
				new StringValue.AttributeFactory(CTIID, false, 0, 16, ""),
				new StringValue.AttributeFactory(UUID, false, 0, 64, ""),
				new StringValue.ElementFactory(DEVICE_PROT, false, 0, 6, "SCCP"),
				new ComplexElementFactory(DEVICE_POOL, xmlDevicePoolObjectClass == null ? xmlDevicePoolObjectClass = classForName("cip.cfg.XmlDevicePoolObject") :
						xmlDevicePoolObjectClass, 0, 1),
				new ComplexElementFactory(SIP_PROFILE, xmlSipProfileObjectClass == null ? xmlSipProfileObjectClass =
						classForName("cip.cfg.XmlSipProfileObject") : xmlSipProfileObjectClass, 0, 1),
				new ComplexElementFactory(VENDOR_CONFIG, xmlVendorConfigObjectClass == null ? xmlVendorConfigObjectClass =
						classForName("cip.cfg.XmlVendorConfigObject") : xmlVendorConfigObjectClass, 0, 1),
				new ComplexElementFactory(ADDON_MOD, xmlAddOnModulesObjectClass == null ? xmlAddOnModulesObjectClass =
						classForName("cip.cfg.XmlAddOnModulesObject") : xmlAddOnModulesObjectClass, 0, 1),
				new StringValue.ElementFactory(DIR_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(SEC_DIR_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(MSG_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(SEC_MSG_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(SVC_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(SEC_SVC_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(INFO_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(SEC_INFO_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(IDLE_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(SEC_IDLE_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(AUTH_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(SEC_AUTH_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(PROXY_URL, false, 0, 256, ""),
				new IntegerValue.ElementFactory(IDLE_TIMEOUT, false, 0, Integer.MAX_VALUE, 0),
				new StringValue.ElementFactory(SEC_UDS_URL, false, 0, 256, ""),
				new StringValue.ElementFactory(LOAD_INFO, false, 0, 65, ""),
				new StringValue.ElementFactory(INACTIVE_LOAD_INFO, false, 0, 65, ""),
				new StringValue.ElementFactory(PHONE_TIME_ZONE, false, 0, 256, ""),
				new StringValue.ElementFactory(PHONE_OLSON_TIME_ZONE, false, 0, 256, ""),
				new ComplexElementFactory(USER_LOCALE, xmlUserLocaleObjectClass == null ? xmlUserLocaleObjectClass =
						classForName("cip.cfg.XmlUserLocaleObject") : xmlUserLocaleObjectClass, 0, 1),
				new StringValue.ElementFactory(NETWORK_LOCALE, false, 0, 50, ""),
				new ComplexElementFactory(NETWORK_LOCALE_INFO, xmlNetworkLocaleObjectClass == null ? xmlNetworkLocaleObjectClass =
						classForName("cip.cfg.XmlNetworkLocaleObject") : xmlNetworkLocaleObjectClass, 0, 1),
				new StringValue.ElementFactory(VER_STAMP, false, 0, 65, ""),
				new IntegerValue.ElementFactory(DEV_SECURITY_MODE, false, 0, Integer.MAX_VALUE, 0),
				new IntegerValue.ElementFactory(DSCP_FOR_CM2DVCE, false, 0, Integer.MAX_VALUE, 256),
				new IntegerValue.ElementFactory(DSCP_FOR_SCCP_PH_CONFIG, false, 0, Integer.MAX_VALUE, 256),
				new IntegerValue.ElementFactory(DSCP_FOR_SCCP_PH_SVC, false, 0, Integer.MAX_VALUE, 256),
				new IntegerValue.ElementFactory(CAPF_AUTHMODE, false, 0, Integer.MAX_VALUE, 0),
				new IntegerValue.ElementFactory(TRANSPORT_LAY_PROT, false, 0, 255, 0),
				new ComplexElementFactory(CAPF_LIST, xmlCapfListObjectClass == null ? xmlCapfListObjectClass =
						classForName("cip.cfg.XmlCapfListObject") : xmlCapfListObjectClass, 0, 1),
				new ComplexElementFactory(COMMON_PROF, xmlCommonProfileObjectClass == null ? xmlCommonProfileObjectClass =
						classForName("cip.cfg.XmlCommonProfileObject") : xmlCommonProfileObjectClass, 0, 10),
				new StringValue.ElementFactory(FULL_CONFIG, false, 0, 6, "true"),
				new StringValue.ElementFactory(SSH_USERID, false, 0, 50, ""),
				new StringValue.ElementFactory(SSH_PASSWORD, false, 0, 50, ""),
				new StringValue.ElementFactory(CERT_HASH, false, 0, 33, ""),
				new StringValue.ElementFactory(ENCR_CONFIG, false, 0, 6, "false"),
				new IntegerValue.ElementFactory(ADVTS_G722_CODEC, false, 0, 255, 0),
				new IntegerValue.ElementFactory(DND_CALL_ALERT, false, 0, 255, 1),
				new IntegerValue.ElementFactory(DND_REMINDER_TIMER, false, 0, Integer.MAX_VALUE, 0),
				new IntegerValue.ElementFactory(BLF_ALERT_TONE_IDLE, false, 0, 1, 0),
				new IntegerValue.ElementFactory(BLF_ALERT_TONE_BUSY, false, 0, 1, 0),
				new BooleanValue.ElementFactory(AUTO_PICKUP_ENABLED, false, false),
				new IntegerValue.ElementFactory(SINGLE_BUTTON_BARGE, false, 0, 255, 0),
				new IntegerValue.ElementFactory(G_TLS_RESUMPTION_TIMER, false, 0, 65535, 3600),
				new IntegerValue.ElementFactory(ROLLOVER, false, 0, Integer.MAX_VALUE, 2),
				new IntegerValue.ElementFactory(JOIN_ACROSS_LINES, false, 0, Integer.MAX_VALUE, 0),
				new IntegerValue.ElementFactory(PERSONALIZATION, false, 0, Integer.MAX_VALUE, 0),
				new IntegerValue.ElementFactory(IP_ADDRESSING_MODE, false, 0, Integer.MAX_VALUE, 0),
				new IntegerValue.ElementFactory(IP_PREFERENCE_MODE, false, 0, Integer.MAX_VALUE, 0),
				new IntegerValue.ElementFactory(IP_PREFERENCE_MODE_FOR_MEDIA, false, 0, Integer.MAX_VALUE, 0),
				new BooleanValue.ElementFactory(AUTO_IP_CONFIG, false, true),
				new BooleanValue.ElementFactory(IPV6_DAD_ENABLE, false, true),
				new BooleanValue.ElementFactory(IPV6_REDIRECT_ENABLE, false, false),
				new BooleanValue.ElementFactory(IPV6_REPLY_MUTLTICAST_ECHO_REQUST_ENABLE, false, false),
				new StringValue.ElementFactory(USER_ID, false, 0, 256, ""),
				new StringValue.ElementFactory(TEMPTFTP1V4, false, 0, 256, ""),
				new StringValue.ElementFactory(TEMPTFTP1V6, false, 0, 256, ""),
				new StringValue.ElementFactory(TEMPTFTP2V4, false, 0, 256, ""),
				new StringValue.ElementFactory(TEMPTFTP2V6, false, 0, 256, ""),
				new StringValue.ElementFactory(VLOGOUTURI, false, 0, 256, ""),
				new ComplexElementFactory(TZ_DATA, xmlTzDataObjectClass == null ? xmlTzDataObjectClass =
						classForName("cip.cfg.XmlTzDataObject") : xmlTzDataObjectClass, 0, 1),

				new StringValue.ElementFactory(CUSTOMER_UUID, false, 0, 36, ""),
				new StringValue.ElementFactory(USER_UUID, false, 0, 36, ""),
				new ComplexElementFactory(COMMON_CONFIG, xmlVendorConfigObjectClass == null ? xmlVendorConfigObjectClass =
						classForName("cip.cfg.XmlVendorConfigObject") : xmlVendorConfigObjectClass, 0, 1),
				new ComplexElementFactory(ENTERPRISE_CONFIG, xmlVendorConfigObjectClass == null ? xmlVendorConfigObjectClass =
						classForName("cip.cfg.XmlVendorConfigObject") : xmlVendorConfigObjectClass, 0, 1),
				new ComplexElementFactory(SERVICES, xmlServicesObjectClass == null ? xmlServicesObjectClass =
						classForName("cip.cfg.XmlServicesObject") : xmlServicesObjectClass, 0, 1),
				new StringValue.ElementFactory(MISSED_CALL_LOGGING_OPTION, false, 0, MAX_LINES_LIMITED_COUNT,
						getDefaultMissedCallLoggingOption()),
				new ComplexElementFactory(TVS_LIST, xmlTvsListObjectClass == null ? xmlTvsListObjectClass =
						classForName("cip.cfg.XmlTvsListObject") : xmlTvsListObjectClass, 0, 1),
				new ComplexElementFactory(VPN, xmlVpnGroupObjectClass == null ? xmlVpnGroupObjectClass =
						classForName("cip.cfg.XmlVpnGroupObject") : xmlVpnGroupObjectClass, 0, 1),
				new BooleanValue.ElementFactory(IGNORE_TZ_DATA, false, false),}));
	}

	/**
	 * Builds a string with one MISSED_CALL_LOGGING_ENABLED character per device line. For example,
	 * if DeviceLines.getMaxLineCount() returns 3, the loop appends three times and the result is
	 * "111".
	 */
	static final String getDefaultMissedCallLoggingOption()
	{

		// Read on every call rather than cached, so the default follows whatever line count
		// DeviceLines reports at that moment.
		final int CNT = DeviceLines.getMaxLineCount();
		// Presets the capacity to the final length so the loop does not grow the buffer. A count
		// of 0 gives an empty string, and a negative count makes the StringBuffer constructor
		// throw NegativeArraySizeException.
		StringBuffer b = new StringBuffer(CNT);

		// Runs CNT times; with CNT 0 the body never runs.
		for (int i = 0; i < CNT; i++)
		{

			b.append(MISSED_CALL_LOGGING_ENABLED);
		}

		return (b.toString());
	}

	/**
	 * Package-private reader for the MissedCallLoggingOption element, used by code in cip.cfg.
	 */
	String getMissedCallLoggingOption()
	{

		try
		{

			// Returns the stored string as is; it is not checked against the current line count
			// here.
			return (getStringElement(MISSED_CALL_LOGGING_OPTION));
		}
		catch (IllegalArgumentException e)
		{

			// On a failed lookup, recomputes the all-enabled default instead of returning a fixed
			// literal, so the fallback length matches the current line count.
			return (getDefaultMissedCallLoggingOption());
		}
	}

	/**
	 * Reads the xsi:type attribute rather than an element and yields an empty string when the
	 * lookup throws IllegalArgumentException.
	 */
	public final String getXsiType()
	{

		try
		{

			// Uses getStringAttribute because XSI_TYPE is registered with
			// StringValue.AttributeFactory, not ElementFactory.
			return getStringAttribute(XSI_TYPE);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Attribute reader with the same empty-string fallback; CTIID is registered with 16 in its
	 * bound slot.
	 */
	public final String getCtiid()
	{

		try
		{

			return getStringAttribute(CTIID);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Attribute reader with the same empty-string fallback; UUID is registered with 64 in its
	 * bound slot.
	 */
	public final String getUuid()
	{

		try
		{

			return getStringAttribute(UUID);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Falls back to "SCCP", the same literal given as this element's default in getXmlNodeMap.
	 */
	public final String getDeviceProt()
	{

		try
		{

			return getStringElement(DEVICE_PROT);
		}
		catch (IllegalArgumentException e)
		{

			return "SCCP";
		}
	}

	/**
	 * Complex getters catch nothing, so whatever getElement returns or throws for a name passes
	 * straight to the caller. The cast holds because DEVICE_POOL is bound to
	 * cip.cfg.XmlDevicePoolObject in getXmlNodeMap.
	 */
	public final XmlDevicePoolObject getDevicePool()
	{

		return ((XmlDevicePoolObject) getElement(DEVICE_POOL));
	}

	/**
	 * The cast depends on SIP_PROFILE being bound to cip.cfg.XmlSipProfileObject in the factory
	 * list.
	 */
	public final XmlSipProfileObject getSipProfile()
	{

		return ((XmlSipProfileObject) getElement(SIP_PROFILE));
	}

	/**
	 * Returns the vendorConfig child; getCommonConfig and getEnterpriseConfig return objects of
	 * the same class under different element names.
	 */
	public final XmlVendorConfigObject getVendorConfig()
	{

		return ((XmlVendorConfigObject) getElement(VENDOR_CONFIG));
	}
	
	/**
	 * Same class as getVendorConfig, looked up under the commonConfig element name.
	 */
	public final XmlVendorConfigObject getCommonConfig()
	{

		return ((XmlVendorConfigObject) getElement(COMMON_CONFIG));
	}
	
	/**
	 * Same class as getVendorConfig, looked up under the enterpriseConfig element name.
	 */
	public final XmlVendorConfigObject getEnterpriseConfig()
	{

		return ((XmlVendorConfigObject) getElement(ENTERPRISE_CONFIG));
	}

	/**
	 * The cast depends on ADDON_MOD being bound to cip.cfg.XmlAddOnModulesObject.
	 */
	public final XmlAddOnModulesObject getAddOnMod()
	{

		return ((XmlAddOnModulesObject) getElement(ADDON_MOD));
	}

	/**
	 * Each URL getter from here follows one pattern. It returns the element's string, or "" when
	 * getStringElement throws IllegalArgumentException, which matches the "" default registered
	 * for it.
	 */
	public final String getDirectoryUrl()
	{

		try
		{

			return getStringElement(DIR_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Secure counterpart of the directory URL, read from its own element name with the same
	 * empty-string fallback.
	 */
	public final String getSecureDirectoryUrl()
	{

		try
		{

			return getStringElement(SEC_DIR_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getMessagesUrl()
	{

		try
		{

			return getStringElement(MSG_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getSecureMessagesUrl()
	{

		try
		{

			return getStringElement(SEC_MSG_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getServicesUrl()
	{

		try
		{

			return getStringElement(SVC_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getSecureServicesUrl()
	{

		try
		{

			return getStringElement(SEC_SVC_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getInformationUrl()
	{

		try
		{

			return getStringElement(INFO_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getSecureInformationUrl()
	{

		try
		{

			return getStringElement(SEC_INFO_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getIdleUrl()
	{

		try
		{

			return getStringElement(IDLE_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getSecureIdleUrl()
	{

		try
		{

			return getStringElement(SEC_IDLE_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getAuthenticationUrl()
	{

		try
		{

			return getStringElement(AUTH_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getSecureAuthenticationUrl()
	{

		try
		{

			return getStringElement(SEC_AUTH_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * The proxy server URL uses the same pattern and the same 256 bound slot as the other URLs.
	 */
	public final String getProxyServerUrl()
	{

		try
		{

			return getStringElement(PROXY_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * The secure UDS users access URL is registered with the same 256 bound slot as the URL
	 * elements listed before it.
	 */
	public final String getSecureUDSUsersAccessUrl()
	{

		try
		{

			return getStringElement(SEC_UDS_URL);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Integer getters return a primitive, so a failed lookup must map to a number. The fallback
	 * here is 0, the default registered for idleTimeout.
	 */
	public final int getIdleTimeout()
	{

		try
		{

			return getIntegerElement(IDLE_TIMEOUT);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	/**
	 * Registered with 65 in its bound slot, like inactiveLoadInformation and versionStamp.
	 */
	public final String getLoadInformation()
	{

		try
		{

			return getStringElement(LOAD_INFO);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getInActiveLoadInformation()
	{

		try
		{

			return getStringElement(INACTIVE_LOAD_INFO);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * The cast depends on USER_LOCALE being bound to cip.cfg.XmlUserLocaleObject.
	 */
	public final XmlUserLocaleObject getUserLocaleObject()
	{

		return ((XmlUserLocaleObject) getElement(USER_LOCALE));
	}

	/**
	 * Reads the plain networkLocale string. The structured networkLocaleInfo child is returned
	 * separately by getNetworkLocaleObject.
	 */
	public final String getNetworkLocale()
	{

		try
		{

			return getStringElement(NETWORK_LOCALE);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Reads the networkLocaleInfo child element, not the networkLocale string above.
	 */
	public final XmlNetworkLocaleObject getNetworkLocaleObject()
	{

		return ((XmlNetworkLocaleObject) getElement(NETWORK_LOCALE_INFO));
	}

	/**
	 * The services child is registered late in the factory list, but lookup here is by name only.
	 */
	public final XmlServicesObject getServicesObject()
	{

		return ((XmlServicesObject) getElement(SERVICES));
	}

	public final String getVersionStamp()
	{

		try
		{

			return getStringElement(VER_STAMP);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Falls back to 0 on a failed lookup, as registered for deviceSecurityMode.
	 */
	public final int getDeviceSecurityMode()
	{

		try
		{

			return getIntegerElement(DEV_SECURITY_MODE);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	/**
	 * The three DSCP getters fall back to 256, the value registered as each one's default in
	 * getXmlNodeMap, not to 0 like most integer getters.
	 */
	public final int getDscpForCm2Dvce()
	{

		try
		{

			return getIntegerElement(DSCP_FOR_CM2DVCE);
		}
		catch (IllegalArgumentException e)
		{

			return 256;
		}
	}

	public final int getDscpForSccpPhoneConfig()
	{

		try
		{

			return getIntegerElement(DSCP_FOR_SCCP_PH_CONFIG);
		}
		catch (IllegalArgumentException e)
		{

			return 256;
		}
	}

	public final int getDscpForSccpPhoneSvc()
	{

		try
		{

			return getIntegerElement(DSCP_FOR_SCCP_PH_SVC);
		}
		catch (IllegalArgumentException e)
		{

			return 256;
		}
	}

	public final int getCapfAuthmode()
	{

		try
		{

			return getIntegerElement(CAPF_AUTHMODE);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	/**
	 * transportLayerProtocol is registered with 255 in its bound slot, narrower than the
	 * Integer.MAX_VALUE used for most integer elements.
	 */
	public final int getTransportLayerProtocol()
	{

		try
		{

			return getIntegerElement(TRANSPORT_LAY_PROT);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	/**
	 * The cast depends on CAPF_LIST being bound to cip.cfg.XmlCapfListObject.
	 */
	public final XmlCapfListObject getCapfListObject()
	{

		return ((XmlCapfListObject) getElement(CAPF_LIST));
	}

	/**
	 * Looks up the element named "TVS" and casts to the class bound to it in getXmlNodeMap.
	 */
	public final XmlTvsListObject getTvsListObject()
	{

		return ((XmlTvsListObject) getElement(TVS_LIST));
	}

	/**
	 * COMMON_PROF is the only complex element registered with 10 rather than 1 as its last
	 * argument. This getter still casts whatever getElement returns to a single
	 * XmlCommonProfileObject.
	 */
	public final XmlCommonProfileObject getCommonProfileObject()
	{

		return ((XmlCommonProfileObject) getElement(COMMON_PROF));
	}

	/**
	 * Returns a String, not a boolean; callers get the text as stored, or "true" when the lookup
	 * throws.
	 */
	public final String getFullConfig()
	{

		try
		{

			return getStringElement(FULL_CONFIG);
		}
		catch (IllegalArgumentException e)
		{

			return "true";
		}
	}

	public final String getSshUserid()
	{

		try
		{

			return getStringElement(SSH_USERID);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Returned as the stored String with an empty-string fallback, the same as the other string
	 * elements.
	 */
	public final String getSshPassword()
	{

		try
		{

			return getStringElement(SSH_PASSWORD);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Reads a string element; the structured tzdata child is reached through getTzDataObject.
	 */
	public final String getPhoneTimeZone()
	{

		try
		{

			return getStringElement(PHONE_TIME_ZONE);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getPhoneOlsonTimeZone()
	{

		try
		{

			return getStringElement(PHONE_OLSON_TIME_ZONE);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Boolean getter whose fallback false matches the default registered for ignoretzdata.
	 */
	public final boolean getIgnoreTzData()
	{

		try
		{

			return getBooleanElement(IGNORE_TZ_DATA);
		}
		catch (IllegalArgumentException e)
		{

			return false;
		}
	}

	/**
	 * certHash is registered with 33 in its bound slot.
	 */
	public final String getCertHash()
	{

		try
		{

			return getStringElement(CERT_HASH);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Like getFullConfig, this returns text; the fallback is the string "false".
	 */
	public final String getEncrConfig()
	{

		try
		{

			return getStringElement(ENCR_CONFIG);
		}
		catch (IllegalArgumentException e)
		{

			return "false";
		}
	}

	public final int getAdvtsG722Codec()
	{

		try
		{

			return getIntegerElement(ADVTS_G722_CODEC);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	/**
	 * Falls back to 0 when the lookup throws.
	 */
	public final int getDndCallAlert()
	{

		try
		{

			return getIntegerElement(DND_CALL_ALERT);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	public final int getDndReminderTimer()
	{

		try
		{

			return getIntegerElement(DND_REMINDER_TIMER);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	/**
	 * The idle and busy BLF alert elements are registered with 0 and 1 as their bounds, so a
	 * stored value lies in that range.
	 */
	public final int getBLFAlertToneIdle()
	{

		try
		{

			return getIntegerElement(BLF_ALERT_TONE_IDLE);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	public final int getBLFAlertToneBusy()
	{

		try
		{

			return getIntegerElement(BLF_ALERT_TONE_BUSY);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	/**
	 * Boolean getter; false is returned both when the element holds false and when the lookup
	 * throws.
	 */
	public final boolean getAutoPickupEnabled()
	{

		try
		{

			return getBooleanElement(AUTO_PICKUP_ENABLED);
		}
		catch (IllegalArgumentException e)
		{

			return false;
		}
	}

	/**
	 * Reads the singleButtonBarge element; the fallback is 0.
	 */
	public final int getSBBValue()
	{

		try
		{

			return getIntegerElement(SINGLE_BUTTON_BARGE);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	/**
	 * Falls back to 3600, matching the default registered for TLSResumptionTimer, whose bound slot
	 * holds 65535.
	 */
	public final int getGTlsResumptionTimerValue()
	{

		try
		{

			return getIntegerElement(G_TLS_RESUMPTION_TIMER);
		}
		catch (IllegalArgumentException e)
		{

			return 3600;

		}
	}

	public final int getPersonalizationValue()
	{

		try
		{

			return getIntegerElement(PERSONALIZATION);
		}
		catch (IllegalArgumentException e)
		{

			return 0;

		}
	}

	/**
	 * Falls back to 2, the default registered for rollover, not 0.
	 */
	public final int getRolloverValue()
	{

		try
		{

			return getIntegerElement(ROLLOVER);
		}
		catch (IllegalArgumentException e)
		{

			return 2;

		}
	}

	public final int getjoinAcrossLinesValue()
	{

		try
		{

			return getIntegerElement(JOIN_ACROSS_LINES);
		}
		catch (IllegalArgumentException e)
		{

			return 0;

		}
	}

	/**
	 * Reads the userId element, registered with 256 in its bound slot.
	 */
	public final String getUserid()
	{

		try
		{

			return getStringElement(USER_ID);

		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * The IP addressing and preference getters fall back to 0, matching their registered defaults.
	 */
	public final int getIPAddressingModeValue()
	{

		try
		{

			return getIntegerElement(IP_ADDRESSING_MODE);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	public final int getIPPreferenceModeValue()
	{

		try
		{

			return getIntegerElement(IP_PREFERENCE_MODE);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	public final int getIPPreferenceModeValueForMedia()
	{

		try
		{

			return getIntegerElement(IP_PREFERENCE_MODE_FOR_MEDIA);
		}
		catch (IllegalArgumentException e)
		{

			return 0;
		}
	}

	/**
	 * Falls back to true, matching the default registered for allowAutoConfig; true is also
	 * returned when the lookup throws.
	 */
	public final boolean getAutoIPConfigValue()
	{

		try
		{

			return getBooleanElement(AUTO_IP_CONFIG);
		}
		catch (IllegalArgumentException e)
		{

			return true;
		}
	}

	/**
	 * Falls back to true, as registered for dadEnable; the redirect and echo getters below fall
	 * back to false.
	 */
	public final boolean getIPv6DADEnable()
	{

		try
		{

			return getBooleanElement(IPV6_DAD_ENABLE);
		}
		catch (IllegalArgumentException e)
		{

			return true;
		}
	}

	public final boolean getIPv6RedirectEnable()
	{

		try
		{

			return getBooleanElement(IPV6_REDIRECT_ENABLE);
		}
		catch (IllegalArgumentException e)
		{

			return false;
		}
	}

	/**
	 * The constant it reads has a misspelled name, but it maps to the element "echoMultiEnable".
	 */
	public final boolean getIPv6ReplyMulticastEchoRequest()
	{

		try
		{

			return getBooleanElement(IPV6_REPLY_MUTLTICAST_ECHO_REQUST_ENABLE);
		}
		catch (IllegalArgumentException e)
		{

			return false;
		}
	}

	/**
	 * The cast depends on VPN being bound to cip.cfg.XmlVpnGroupObject.
	 */
	public final XmlVpnGroupObject getVpnGroupObject()
	{

		return ((XmlVpnGroupObject) getElement(VPN));
	}

	/**
	 * The four temporary TFTP getters read separate elements for two entries, each in v4 and v6
	 * form, all with empty-string fallbacks.
	 */
	public final String getTempTFTP1V4()
	{

		try
		{

			return getStringElement(TEMPTFTP1V4);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getTempTFTP1V6()
	{

		try
		{

			return getStringElement(TEMPTFTP1V6);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getTempTFTP2V4()
	{

		try
		{

			return getStringElement(TEMPTFTP2V4);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	public final String getTempTFTP2V6()
	{

		try
		{

			return getStringElement(TEMPTFTP2V6);
		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Reads the element named "logouturi" with an empty-string fallback.
	 */
	public final String getVLogoutURI()
	{

		try
		{

			return getStringElement(VLOGOUTURI);

		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * The cast depends on TZ_DATA being bound to cip.cfg.XmlTzDataObject.
	 */
	public final XmlTzDataObject getTzDataObject()
	{

		return ((XmlTzDataObject) getElement(TZ_DATA));
	}
	
	/**
	 * Reads customerUUID; getUserUUID below reads userUUID the same way.
	 */
	public final String getCustomerUUID()
	{

		try
		{

			return getStringElement(CUSTOMER_UUID);

		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}
	
	public final String getUserUUID()
	{

		try
		{

			return getStringElement(USER_UUID);

		}
		catch (IllegalArgumentException e)
		{

			return "";
		}
	}

	/**
	 * Passes the path name to XmlDocument. No element values are read here, and the getters rely
	 * on the inherited lookups.
	 */
	public XmlConfigParmObject(XmlPathName modelName)
	{

		super(modelName);
	}

	// Loads a class by name, reporting a missing class as NoClassDefFoundError
	static Class<?> classForName(String className)
	{

		// Wrapping in an Error keeps getXmlNodeMap free of checked exceptions, because
		// NoClassDefFoundError is unchecked.
		try
		{

			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{

			// The cast is needed because initCause is declared to return Throwable. The original
			// ClassNotFoundException stays reachable through getCause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	/**
	 * The static Class caches start as null and are filled by the first getXmlNodeMap call that
	 * reaches them; they are shared by all instances.
	 */
	static Class<?> xmlDevicePoolObjectClass;

	static Class<?> xmlSipProfileObjectClass;

	/**
	 * Shared by three factories, vendorConfig, commonConfig and enterpriseConfig, so whichever
	 * runs first fills it for the other two.
	 */
	static Class<?> xmlVendorConfigObjectClass;

	static Class<?> xmlAddOnModulesObjectClass;

	static Class<?> xmlUserLocaleObjectClass;

	static Class<?> xmlNetworkLocaleObjectClass;

	static Class<?> xmlCapfListObjectClass;

	static Class<?> xmlCommonProfileObjectClass;

	static Class<?> xmlTzDataObjectClass;

	static Class<?> xmlServicesObjectClass;

	static Class<?> xmlTvsListObjectClass;

	static Class<?> xmlVpnGroupObjectClass;

}
