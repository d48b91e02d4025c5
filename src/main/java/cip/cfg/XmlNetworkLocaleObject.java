/*
 * Reads the name and version strings of a network locale element. Both are mapped with 0 and 50
 * and an empty default. Each getter turns an IllegalArgumentException from its lookup into an
 * empty string, so callers see "" instead of the exception.
 */
package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlNetworkLocaleObject extends XmlElement
{
	// Element and attribute tag names
	private static final String NAME = "name";
	private static final String VERSION = "version";

	// XML node factory map
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		return XmlNodeFactory.combine(
			super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				new StringValue.ElementFactory(NAME, false, 0, 50, ""),
				new StringValue.ElementFactory(VERSION, false, 0, 50, "")
			}
		);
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

	public final String getVersion()
	{
		try
		{
			return getStringElement(VERSION);
		}
		catch (IllegalArgumentException exc)
		{
			return "";
		}
	}

	// Constructor
	public XmlNetworkLocaleObject(XmlPathName docName)
	{
		super(docName);
	}
}
