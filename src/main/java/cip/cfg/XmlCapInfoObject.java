package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Binds a capInfo element that carries a phone port, a process node name and an IPv6 address.
 */
public final class XmlCapInfoObject extends XmlElement {

	// xml nodes
	private static final String PHONE_PORT = "phonePort"; 
	private static final String PROCESS_NODE_NAME = "processNodeName";
	private static final String IPV6ADDR = "ipv6Addr";

	/*** Start of XML Description ********************************************** 

	<?xml version="1.0" encoding="utf-8"?>
	<capInfo>  <!-- XmlElement -->
	  <phonePort />  <!-- Mandatory -->
	  <processNodeName /> 
	  <ipv6Addr /> 
	</capInfo>

	*** End of XML Description **********************************************/

	@Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// The phone port accepts any value from 0 to Integer.MAX_VALUE and defaults to 0. Both
		// strings here allow up to 65 characters, one more than the 64 allowed by the matching
		// fields in XmlCallManagersObject.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
			new IntegerValue.ElementFactory(PHONE_PORT, false, 0, Integer.MAX_VALUE, 0), // Mandatory
			new StringValue.ElementFactory(PROCESS_NODE_NAME, false, 0, 65, ""),
			new StringValue.ElementFactory(IPV6ADDR, false, 0, 65, "")
		});
	}

	// element getters

	/**
	 * Return a integer value within a element
	 * @return interger value.
	 */
	public final int getPhonePort() {
		// On IllegalArgumentException this returns 0, which matches the factory's default.
		try {
			return getIntegerElement(PHONE_PORT);
		} catch(IllegalArgumentException e) {
			return 0;
		}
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
	public final String getIPv6Addr() {
		try {
			return getStringElement(IPV6ADDR);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Creates a XmlCapInfoObject 
	 * @param sName name of XmlCapInfoObject.
	 */
	public XmlCapInfoObject(XmlPathName sName) {
		super(sName);
	};
}
