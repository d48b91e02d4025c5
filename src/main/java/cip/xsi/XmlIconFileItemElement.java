/*
 * One icon-file entry with an Index element and a URL element, both read with no fallback.
 * XmlIconFileMenuObject matches each menu item's IconIndex against getIndex here.
 */
package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlIconFileItemElement extends XmlElement
{
	// element handler map
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		// Index takes the same 0 and 9 arguments as IconIndex in XmlIconMenuItemElement; those are
		// the two values onParseComplete compares.
		return new XmlNodeFactory[]
		{
			new IntegerValue.ElementFactory(INDEX, true, 0, 9),
			new StringValue.ElementFactory(URL, true, 1, 256),
		};
	}

	
	// access methods for child objects and attributes
	public final int getIndex()
	{
		return getIntegerElement(INDEX);
	}

	public final String getUrl()
	{
		return getStringElement( URL );
	}
	
	// constructor
	public XmlIconFileItemElement( XmlPathName name )
	{
		super( name );
	}
	
	// element strings
	private static final String INDEX = "Index";
	private static final String URL   = "URL";
}
