/*
 * Element for one execute item, made of a URL attribute and a Priority attribute. Both are read
 * back with no fallback, so a failed lookup throws to the caller.
 */
package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlExecuteItemElement extends XmlElement
{
	// element handler map
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		// URL is passed true and Priority false, with the literal 0 as Priority's last argument.
		// getPriority has no catch of its own.
		return new XmlNodeFactory[]
		{
			new StringValue.AttributeFactory(URL, true , 1, 256),
			new IntegerValue.AttributeFactory(PRIORITY, false, 0, 0xFFFF, 0)
		};
	}

	// access methods for child objects and attributes
	public final int getPriority()
	{
		return getIntegerAttribute(PRIORITY);
	}

	public final String getUrl()
	{
		return getStringAttribute(URL);
	}

	private static final String PRIORITY = "Priority";
	private static final String URL      = "URL";

	// constructor
	public XmlExecuteItemElement( XmlPathName name )
	{
		super( name );
	}
}
