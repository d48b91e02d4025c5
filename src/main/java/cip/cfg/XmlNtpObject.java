/*
 * Reads one NTP entry: a priority attribute mapped with 0 and 255, and the name and ntpMode string
 * elements. The getters use the same tag constants as the factory map. Each one turns an
 * IllegalArgumentException into the mapped default, which is 0 for priority and an empty string
 * for both strings.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlNtpObject extends XmlElement
{
	// Element and attribute tag names
	private static final String PRIORITY = "priority";
	private static final String NAME = "name";
	private static final String NTP_MODE = "ntpMode";

	// XML node factory map
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		return XmlNodeFactory.combine(
			super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				new IntegerValue.AttributeFactory(PRIORITY, false, 0, 255, 0),
				new StringValue.ElementFactory(NAME, false, 0, 48, ""),
				new StringValue.ElementFactory(NTP_MODE, false, 0, 64, "")
			}
		);
	}

	// Attributes
	public final int getPriority()
	{
		// The fallback 0 equals the mapped default, so a failed lookup and a stored priority of 0
		// look the same.
		try
		{
			return getIntegerAttribute(PRIORITY);
		}
		catch (IllegalArgumentException exc)
		{
			return 0;
		}
	}

	// Elements
	public final String getName()
	{
		try
		{
			return getStringElement(NAME);
		}
		catch (IllegalArgumentException exc)
		{
			return "";
		}
	}

	public final String getNtpMode()
	{
		try
		{
			return getStringElement(NTP_MODE);
		}
		catch (IllegalArgumentException exc)
		{
			return "";
		}
	}

	// Constructor
	public XmlNtpObject(XmlPathName docName)
	{
		super(docName);
	}
}
