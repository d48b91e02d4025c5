/*
 * Reads three port numbers from a configuration element: ethernetPhonePort, sipPort and
 * securedSipPort. Each is mapped as an integer element with 0 and Integer.MAX_VALUE. Each getter
 * returns the same default as its factory entry when the lookup throws IllegalArgumentException:
 * 2000, 5060 and 0.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlPortsObject extends XmlElement
{
	// Element and attribute tag names
	private static final String ETH_PORT = "ethernetPhonePort";
	private static final String SIP_PORT = "sipPort";
	private static final String SECURED_SIP_PORT = "securedSipPort";

	// XML node factory map
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		// The defaults in these three entries must stay equal to the literals in the matching
		// getters' catch blocks.
		return XmlNodeFactory.combine(
			super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				new IntegerValue.ElementFactory(ETH_PORT, false, 0, Integer.MAX_VALUE, 2000),
				new IntegerValue.ElementFactory(SIP_PORT, false, 0, Integer.MAX_VALUE, 5060),
				new IntegerValue.ElementFactory(SECURED_SIP_PORT, false, 0, Integer.MAX_VALUE, 0)
			}
		);
	}

	// Elements
	public final int getEthernetPort()
	{
		try
		{
			return getIntegerElement(ETH_PORT);
		}
		catch (IllegalArgumentException exc)
		{
			return 2000;
		}
	}

	public final int getSipPort()
	{
		try
		{
			return getIntegerElement(SIP_PORT);
		}
		catch (IllegalArgumentException exc)
		{
			return 5060;
		}
	}

	/**
	 * The fallback and the mapped default are both 0 here, so a caller cannot tell a failed lookup
	 * from a stored 0.
	 */
	public final int getSecuredSipPort()
	{
		try
		{
			return getIntegerElement(SECURED_SIP_PORT);
		}
		catch (IllegalArgumentException exc)
		{
			return 0;
		}
	}

	// Constructor
	public XmlPortsObject(XmlPathName docName)
	{
		// The path name is passed to XmlElement unchanged.
		super(docName);
	}
}
