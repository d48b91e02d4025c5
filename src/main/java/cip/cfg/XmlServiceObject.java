package cip.cfg;

import cip.logger.Level;
import cip.util.StringEnum;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.io.IOException;
import java.io.StringWriter;

/**
 * This class is an object that describes a single phone service.
 * 
 * <PRE>
 * Contains data describing a single phone service.
 * &lt;ATTLIST type "0 | 1 | 2"&gt;
 * This optional attribute specifies the phone service type.
 * Valid types include:
 *   - services, &lt;type&gt;0&lt;/type&gt;
 *   - directories, &lt;type&gt;1&lt;/type&gt;
 *   - messages, &lt;type&gt;2&lt;/type&gt;
 * The default is 0.
 * 
 * &lt;ATTLIST category "0 | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9"&gt;
 *  This optional attribute defines the type of service interface.
 * Valid categories include:
 *  - XML service interface, &lt;category&gt;0&lt;/category&gt;
 *  - Java MIDlet interface, &lt;category&gt;1&lt;/category&gt;
 *  - Web widget interface, &lt;category&gt;2&lt;/category&gt;
 *  - Web link interface, &lt;category&gt;3&lt;/category&gt;
 *  - Android, &lt;category&gt;4&lt;/category&gt;
 *  - Reserved, &lt;category&gt;5...9&lt;/category&gt;
 * The default is XMLService interface.
 * </PRE>
 */
public class XmlServiceObject extends XmlDocument {

	private static final String TYPE = "type";
	private static final String CATEGORY = "category";
	private static final String DISPLAY_NAME = "displayName";
	private static final String NAME = "name";
	private static final String URL = "url";
	private static final String SECURE_URL = "secureURL";
	private static final String VENDOR = "vendor";
	private static final String VERSION = "version";

	public static final String PHONESERVICE_TYPE_SERVICES = "0";
	public static final String PHONESERVICE_TYPE_DIRECTORIES = "1";
	public static final String PHONESERVICE_TYPE_MESSAGES = "2";

	// All valid phone service type values
	private static final StringEnum ENUM_PHONESERVICETYPE_SERVICES = new StringEnum(PHONESERVICE_TYPE_SERVICES);
	private static final StringEnum ENUM_PHONESERVICETYPE_DIRECTORIES = new StringEnum(PHONESERVICE_TYPE_DIRECTORIES);
	private static final StringEnum ENUM_PHONESERVICETYPE_MESSAGES = new StringEnum(PHONESERVICE_TYPE_MESSAGES);

	// A valid array of phone service type values
	private static final StringEnum[] VALID_PHONESERVICETYPE_VALUES = {
			ENUM_PHONESERVICETYPE_SERVICES, ENUM_PHONESERVICETYPE_DIRECTORIES,
			ENUM_PHONESERVICETYPE_MESSAGES };

	public static final String CATEGORY_XMLSERVICE = "0";
	public static final String CATEGORY_JAVAMIDLET = "1";
	public static final String CATEGORY_WEBWIDGET = "2";
	public static final String CATEGORY_WEBLINK = "3";
	public static final String CATEGORY_ANDROID = "4";
	public static final String CATEGORY_FUTURE_5 = "5";
	public static final String CATEGORY_FUTURE_6 = "6";
	public static final String CATEGORY_FUTURE_7 = "7";
	public static final String CATEGORY_FUTURE_8 = "8";
	public static final String CATEGORY_FUTURE_9 = "9";

	// All valid category values (Constants)
	private static final StringEnum ENUM_CATEGORY_XMLSERVICE = new StringEnum(
			CATEGORY_XMLSERVICE);
	private static final StringEnum ENUM_CATEGORY_JAVAMIDLET = new StringEnum(
			CATEGORY_JAVAMIDLET);
	private static final StringEnum ENUM_CATEGORY_WEBWIDGET = new StringEnum(
			CATEGORY_WEBWIDGET);
	private static final StringEnum ENUM_CATEGORY_WEBLINK = new StringEnum(
			CATEGORY_WEBLINK);

    private static final StringEnum ENUM_CATEGORY_ANDROID = new StringEnum(CATEGORY_ANDROID);

	private static final StringEnum ENUM_CATEGORY_FUTURE_5 = new StringEnum(
			CATEGORY_FUTURE_5);
	private static final StringEnum ENUM_CATEGORY_FUTURE_6 = new StringEnum(
			CATEGORY_FUTURE_6);
	private static final StringEnum ENUM_CATEGORY_FUTURE_7 = new StringEnum(
			CATEGORY_FUTURE_7);
	private static final StringEnum ENUM_CATEGORY_FUTURE_8 = new StringEnum(
			CATEGORY_FUTURE_8);
	private static final StringEnum ENUM_CATEGORY_FUTURE_9 = new StringEnum(
			CATEGORY_FUTURE_9);


	// A valid array of category values
	private static final StringEnum[] VALID_CATEGORY_VALUES = {
			ENUM_CATEGORY_XMLSERVICE, ENUM_CATEGORY_JAVAMIDLET,
			ENUM_CATEGORY_WEBWIDGET, ENUM_CATEGORY_WEBLINK,
			ENUM_CATEGORY_ANDROID,
			ENUM_CATEGORY_FUTURE_5,
			ENUM_CATEGORY_FUTURE_6, ENUM_CATEGORY_FUTURE_7,
			ENUM_CATEGORY_FUTURE_8, ENUM_CATEGORY_FUTURE_9 };

	/**
	 * Attributes and child elements are appended after the parent's node map by combine. Type
	 * defaults to services ("0") and category to XML service ("0") when absent, and both accept
	 * only the listed values. Name is required with a length from 1 to 64. Url, vendor and version
	 * are required but may be empty. DisplayName and secureURL are optional.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// To hold the element's child elements definitions
		XmlNodeFactory[] phoneServiceNodes;

		// Create the map of child elements for the phone service
		phoneServiceNodes = new XmlNodeFactory[] {
				new StringEnumValue.AttributeFactory(TYPE,
						false, VALID_PHONESERVICETYPE_VALUES,
						ENUM_PHONESERVICETYPE_SERVICES),
				new StringEnumValue.AttributeFactory(CATEGORY,
						false, VALID_CATEGORY_VALUES,
						ENUM_CATEGORY_XMLSERVICE),
				new StringValue.ElementFactory(DISPLAY_NAME,
						false, 0,
						64, ""),
				new StringValue.ElementFactory(NAME,
						true, 1,
						64),
				new StringValue.ElementFactory(URL,
						true, 0,
						512),
				new StringValue.ElementFactory(SECURE_URL,
						false, 0,
						512),
				new StringValue.ElementFactory(VENDOR,
						true, 0,
						64),
				new StringValue.ElementFactory(VERSION,
						true, 0,
						64), };
		return XmlNodeFactory.combine(super.getXmlNodeMap(), phoneServiceNodes);
	}

	/**
	 * Creates a XMLServiceObject with the specified path-name.
	 * 
	 * @param pathname
	 *            The path name for the object's instance document.
	 */
	public XmlServiceObject(XmlPathName pathname) {
		super(pathname);
	}

	/**
	 * Gets the service type.
	 * 
	 * @return The service type.
	 */
	public final String getServiceType() {
		// Every getter here maps an IllegalArgumentException from the lookup to "" so callers
		// never see the exception. An empty result therefore cannot be told apart from a value
		// that is really empty.
		try {
			return getStringEnumAttribute(TYPE).toString();
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}

	/**
	 * Gets the service category, one of the CATEGORY_* constants.
	 * 
	 * @return The service category.
	 */
	public final String getCategory() {
		try {
			return getStringEnumAttribute(CATEGORY).toString();
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}

	/**
	 * Gets the display name for the phone service.
	 * 
	 * @return The phone service name.
	 */
	public final String getDisplayName() {
		try {
			return getStringElement(DISPLAY_NAME);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}

	/**
	 * Gets the name for the phone service.
	 * 
	 * @return The phone service name.
	 */
	public final String getName() {
		try {
			return getStringElement(NAME);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}

	/**
	 * Gets the URL for the phone service. If the secureURL is supported, then
	 * secureURL shall be used when present. Otherwise, fall back on the
	 * clear/unsecure one.
	 * 
	 * @return The URL for the phone service.
	 */
	public final String getUrl() {
		// The secure URL wins only when the device reports secure-URL support and the value is
		// neither null nor empty. For example, with support on, secureURL "" and url "a" gives
		// "a". With support off, secureURL is ignored even when present.
		try {
			String url;
			if (DeviceOtherCapabilities.supportSecureURL()) {
				url = getSecureUrl();
				// A null or empty secure URL falls back to the plain url element.
				if (null == url || (null != url && url.equals(""))) {
					url = getStringElement(URL);
				}
			} else {
				url = getStringElement(URL);
			}
			return url;
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}

	/**
	 * Gets the secureURL for the phone service.
	 * 
	 * @return The secureURL for the phone service.
	 */
	public final String getSecureUrl() {
		try {
			return getStringElement(SECURE_URL);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}

	/**
	 * Gets the vendor for the phone service.
	 * 
	 * @return The vendor for the phone service.
	 */
	public final String getVendor() {
		try {
			return getStringElement(VENDOR);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}

	/**
	 * Gets the version for the phone service.
	 * 
	 * @return the version for the phone service
	 */
	public final String getVersion() {
		try {
			return getStringElement(VERSION);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}

	/**
	 * Returns a String representation of the XML document for trace.
	 * 
	 * @return A String representation of the XML document.
	 */
	public final String dumpData() {
		// On an IOException the stack is traced and "" is returned rather than a partial document.
		StringWriter out = new StringWriter();
		try {
			toXml(out);
			return out.toString();
		} catch (IOException iOe) {
			TraceDefaults.traceInterface.printStackTrace(iOe);
		}
		return "";
	}

	@Override
	public boolean equals(Object that) {
		// Equality compares name, the effective URL from getUrl, category, service type and
		// version. Because the URL goes through getUrl, the result depends on the device's
		// secure-URL support at call time. Version is compared ignoring case, so "1.0A" equals
		// "1.0a".
		if (this == that)
			return true;
		if (null == that || this.getClass() != that.getClass()|| !(that instanceof XmlServiceObject))
			return false;
		
		String name = ((XmlServiceObject)that).getName();
		String url = ((XmlServiceObject)that).getUrl();
		String category = ((XmlServiceObject)that).getCategory();
		String serviceType = ((XmlServiceObject)that).getServiceType();
		String vendor = ((XmlServiceObject)that).getVendor();
		String version = ((XmlServiceObject)that).getVersion();
			
		String selfName = this.getName();
		String selfUrl = this.getUrl();
		String selfCategory = this.getCategory();
		String selfServiceType = this.getServiceType();
		String selfVendor = this.getVendor();
		String selfVersion = this.getVersion();
		
		// The trace string is built only when DEBUG is enabled, which keeps the formatting cost
		// out of normal comparisons.
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
	        StringBuffer sb = new StringBuffer();
			sb.append("[[").append(selfName).append(",") ;
			sb.append(selfUrl).append(",") ;
			sb.append(selfCategory).append(",") ;
			sb.append(selfServiceType).append(",") ;
			sb.append(selfVendor).append(",") ;
			sb.append(selfVersion).append("][") ;
			sb.append(category).append(",") ;
			sb.append(serviceType).append(",") ;
			sb.append(name).append(",") ;
			sb.append(url).append(",") ;
			sb.append(vendor).append(",") ;
			sb.append(version).append(",") ;
			sb.append("]]");
			TraceDefaults.traceInterface.debug("XmlServiceObject", "Equals", sb.toString());
		}

		// The vendor is not part of the comparison
		return selfName.equals(name) && selfUrl.equals(url)
				&& selfCategory.equals(category)
				&& selfServiceType.equals(serviceType)
				&& selfVersion.equalsIgnoreCase(version);
	}

	@Override
	public int hashCode() {
		// The fields that equals compares are folded with the usual 31 multiplier in a fixed
		// order, so the vendor is left out and the version is folded in lower case, as equals
		// ignores its case. Reordering or adding fields changes every hash value.
		String name = this.getName();
		String url = this.getUrl();
		String category = this.getCategory();
		String serviceType = this.getServiceType();
		String version = this.getVersion();
		
		// For example, with all five fields empty (hash 0), the result is 31^5 = 28629151.
		int result = 1;
		result = 31 * result + name.hashCode();
		result = 31 * result + url.hashCode();
		result = 31 * result + category.hashCode();
		result = 31 * result + serviceType.hashCode();
		result = 31 * result + version.toLowerCase().hashCode();
		
		return result;
	}

}
