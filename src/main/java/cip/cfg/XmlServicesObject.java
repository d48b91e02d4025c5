package cip.cfg;

import cip.props.XmlProperty;
import cip.sys.SystemManager;
import cip.util.StringEnum;
import cip.xml.ComplexElementFactory;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class is an object that contains data describing phone services.
 * 
 * <PRE>
 * &lt;!ELEMENT _xml:services (provisioning, phoneService*)&gt;
 * This element is the root node of the document and contains all data
 * describing all supported phone services.
 * 
 * &lt;!ELEMENT provisioning (#PCDATA)&gt;
 * &lt;!ATTLIST provisioning type "0 | 1 | 2"&gt;
 * This REQUIRED element specifies the services provisioning type.
 * Valid types include:
 *   - internal (the SIP server provides phone service configuration information), &lt;type&gt;0&lt;/type&gt;
 *   - external (an external source provides phone service configuration information), &lt;type&gt;1&lt;/type&gt;
 *   - both (both the SIP server and an external source provide phone service configuration information), &lt;type&gt;2&lt;/type&gt;
 * 
 * &lt;!ATTLIST useHTTPS "true | false"&gt;
 * This optional attribute controls whether secure channels should be used.
 * </PRE>
 */
public class XmlServicesObject extends XmlDocument {

	private static final String PROVISIONING_TYPE = "provisioning";
	private static final String PHONESERVICE = "phoneService";
	private static final String USE_HTTPS = "useHTTPS";

	public static final String PROV_TYPE_INTERNAL = "0";
	public static final String PROV_TYPE_EXTERNAL = "1";
	public static final String PROV_TYPE_BOTH = "2";

	// All valid XMLServicesObject Provisioning Type Constants
	private static final StringEnum ENUM_PROVTYPE_INTERNAL = new StringEnum(
			PROV_TYPE_INTERNAL);
	private static final StringEnum ENUM_PROVTYPE_EXTERNAL = new StringEnum(
			PROV_TYPE_EXTERNAL);
	private static final StringEnum ENUM_PROVTYPE_BOTH = new StringEnum(
			PROV_TYPE_BOTH);

	// A valid array of XMLServicesObject values
	private static final StringEnum[] VALID_PROVTYPE_VALUES = {
			ENUM_PROVTYPE_INTERNAL, ENUM_PROVTYPE_EXTERNAL, ENUM_PROVTYPE_BOTH };

	// All valid useSecure values (Constants)
	public static final String PROTOCOL_HTTPS = "true";
	public static final String PROTOCOL_HTTP = "false";
	// All valid XMLPhoneServiceObject URL protocols
	private static final StringEnum ENUM_PROTOCOL_HTTPS = new StringEnum(
			PROTOCOL_HTTPS);
	private static final StringEnum ENUM_PROTOCOL_HTTP = new StringEnum(
			PROTOCOL_HTTP);

	// A valid array of useSecure values
	private static final StringEnum[] VALID_PROTOCOL_VALUES = {
			ENUM_PROTOCOL_HTTPS, ENUM_PROTOCOL_HTTP };

    /**
     * Only XML service ("0") and Java MIDlet ("1") categories are returned by getServiceIter.
     * Other categories still parse but are filtered out there.
     */
    private static final HashSet<String> SUPPORTED_SERVICE_CATEGORIES = new HashSet<String>(Arrays.asList(XmlServiceObject.CATEGORY_XMLSERVICE,
            XmlServiceObject.CATEGORY_JAVAMIDLET));
	
	/**
	 * useHTTPS is read as free text of up to 64 characters and is not checked against the
	 * true/false values. Provisioning is a required element limited to "0", "1" or "2". From 0 to
	 * 100 phoneService children are allowed, and each one is built as an XmlServiceObject.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// To hold the element's child elements definitions
		XmlNodeFactory[] servicesNodes;

		// Create the map of child elements for services
		servicesNodes = new XmlNodeFactory[] {
			new StringValue.AttributeFactory(USE_HTTPS,
						false, 0,
						64, "flase"),
	     new StringEnumValue.ElementFactory(PROVISIONING_TYPE, true, VALID_PROVTYPE_VALUES),
	      new ComplexElementFactory(PHONESERVICE, // Name of the
				// element/node
				XmlServiceObject.class, // What class to use
				0, // Minimum number
				100) }; // Max number
		return XmlNodeFactory.combine(super.getXmlNodeMap(), servicesNodes);
	}

	/**
	 * Creates a XMLServicesObject with the specified path-name.
	 * 
	 * @param pathname
	 *            The path name for the object's instance document.
	 */
	public XmlServicesObject(XmlPathName pathname) {
		super(pathname);
	}

	/**
	 * Gets the provisioning type.
	 * 
	 * @return The provisioning type. internal or external
	 */
	public final String getProvisioningType() {
		try {
			String restStorage = getStringEnumElement(PROVISIONING_TYPE)
					.toString();
			return restStorage;
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}

	/**
	 * Gets the protocol.
	 * 
	 * @return The protocol.
	 */
	public final String getProtocol() {
		// The raw attribute text is returned as is. Only a lookup failure yields PROTOCOL_HTTP.
		try {
			return getStringAttribute(USE_HTTPS);
		} catch (IllegalArgumentException ite) {
			return PROTOCOL_HTTP;
		}
	}

	/**
	 * Gets the phone service object.
	 * 
	 * @return The phone service object.
	 */
	public final XmlServiceObject getServiceObj() {
		// The cast relies on phoneService nodes being created by the XmlServiceObject factory
		// above.
		return (XmlServiceObject) getElement(PHONESERVICE);
	}

	/**
	 * A new list is built on each call, so removing through the returned iterator does not change
	 * the document. Entries keep their relative order after filtering.
	 */
	public final Iterator getServiceIter() {
	    List<XmlServiceObject> listOfRemoteServices = getElements(PHONESERVICE);
	    List<Object> listOfSupportedServices  = new ArrayList<Object>();
	    for (int d=0; d<listOfRemoteServices.size(); d++) {
	        // ignoring those unsupported service categories in phone config
	        if (SUPPORTED_SERVICE_CATEGORIES.contains((listOfRemoteServices.get(d)).getCategory())) {
	            listOfSupportedServices.add(listOfRemoteServices.get(d));
	        }
	    }
	    
	    return listOfSupportedServices.iterator();
	}

	/**
	 * Returns a String representation of the XML document for trace.
	 * 
	 * @return A String representation of the XML document.
	 */
	public final String dumpData() {
		StringWriter out = new StringWriter();
		try {
			toXml(out);
			return out.toString();
		} catch (IOException iOe) {
			TraceDefaults.traceInterface.printStackTrace(iOe);
		}
		return "";
	}

	/**
	 * Returns true only when the property exists, its parsed item is non-null, and the
	 * provisioning type is "1". Type "2" (both) returns false.
	 */
	public static boolean isExternalProvisioning() {
		// Only checked when the phone services property exists
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.config.phoneservices")) {
			// The casts assume the property is an XmlProperty holding an XmlServicesObject. Any
			// other type throws ClassCastException.
			XmlServicesObject servicesObj = ((XmlServicesObject) ((XmlProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.phoneservices"))
					.getParsedItem());
			
			if (null != servicesObj) {
				if (XmlServicesObject.PROV_TYPE_EXTERNAL.equals(servicesObj
						.getProvisioningType())) {
					return true;
				}
			}
		}
		return false;
	}

}
