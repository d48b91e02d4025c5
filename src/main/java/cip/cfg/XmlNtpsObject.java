/*
 * Collects the ntp child entries of a document, each parsed as an XmlNtpObject under the entry (0,
 * 8). getNtpIter yields every ntp element, and getNtpObj returns one through getElement.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class XmlNtpsObject extends XmlDocument
{
	// Element and attribute tag names
	private static final String NTP = "ntp";

	// XML node factory map
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		return XmlNodeFactory.combine(
			super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				new ComplexElementFactory(NTP, XmlNtpObject.class, 0, 8)
			}
		);
	}

	// Elements
	public final XmlNtpObject getNtpObj()
	{
		return (XmlNtpObject)getElement(NTP);
	}

	public final Iterator getNtpIter()
	{
		// The Iterator is raw, so each element must be cast to XmlNtpObject by the caller.
		return getElements(NTP).iterator();
	}

	// Constructor
	public XmlNtpsObject(XmlPathName docName)
	{
		super(docName);
	}
}
