package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Binds one callManager entry: name, description, a mandatory ports block, a process node name and
 * an IPv6 address.
 */
public final class XmlCallManagersObject extends XmlDocument {

	// xml nodes
	private static final String NAME = "name"; 
	private static final String DESC = "description";
	private static final String PORTS = "ports";
	private static final String PROCESS_NODE_NAME = "processNodeName";
	private static final String IPV6_NODE_ADDR = "ipv6Addr";

	/*** Start of XML Description ********************************************** 

	<?xml version="1.0" encoding="utf-8"?>
	<callManagers>  <!-- XmlDocument -->
	    <callManager uuid="" >   
	        <name /> <!-- Mandatory -->
	        <description /> <!-- Mandatory here -->
	        <ports> <!-- Mandatory -->
	            <sccpPort />
	            <mgcpPort />
	            <h323Port />
	        </ports> 
	        <processNodeName /> 
	        <ipv6Addr />
	    </callManager>
	</callManagers>
	</xml>

	*** End of XML Description **********************************************/

	@Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// The order of these entries follows the XML description. Name and description each allow
		// up to 255 characters and the last two up to 64. The ports element must appear exactly
		// once.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
			new StringValue.ElementFactory(NAME, false, 0, 255, ""), 
			new StringValue.ElementFactory(DESC, false, 0, 255, ""),
			new ComplexElementFactory(PORTS, XmlPortsObject.class, 1, 1), // Mandatory
			new StringValue.ElementFactory(PROCESS_NODE_NAME, false, 0, 64, ""),
			new StringValue.ElementFactory(IPV6_NODE_ADDR, false, 0, 64, "")
		});
	}

	// element getters

	/**
	 * Return a String value within a element
	 * @return String value.
	 */
	public final String getName() {
		// Each string getter here returns an empty string when the lookup throws
		// IllegalArgumentException, the same value the factory gives as its default.
		try {
			return getStringElement(NAME);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Return a String value within a element
	 * @return String value.
	 */
	public final String getDesc() {
		try {
			return getStringElement(DESC);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Return a XmlPortsObject 
	 * @return XmlPortsObject.
	 */
	public final XmlPortsObject getPort() {
		// The cast relies on PORTS being registered with XmlPortsObject in the node map.
		return (XmlPortsObject)getElement(PORTS);
	};

	/**
	 * Return a String value within a element
	 * @return String value.
	 */
	public final String getProcessNodeName() {
		try {
			return getStringElement(PROCESS_NODE_NAME);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Return a String value within a element
	 * @return String value.
	 */
	public final String getIPv6NodeAddr() {
		try {
			return getStringElement(IPV6_NODE_ADDR);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Creates a XmlCallManagersObject 
	 * @param sName name of XmlCallManagersObject.
	 */
	public XmlCallManagersObject(XmlPathName sName) {
		super(sName);
	};
}
