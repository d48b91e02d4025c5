/*
 * Reads one member entry: an integer priority attribute and a nested callManager element parsed as
 * XmlCallManagersObject. getXmlNodeMap adds both tags to the inherited map, and the getters read
 * them back by the same constants.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlMemberObject extends XmlDocument
{
	// Element and attribute tag names
	private static final String PRIORITY = "priority";
	private static final String CALL_MANAGERS = "callManager";

	// XML node factory map
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		return XmlNodeFactory.combine(
			super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				new IntegerValue.AttributeFactory(PRIORITY, false, Integer.MIN_VALUE, Integer.MAX_VALUE, -1),
				new ComplexElementFactory(CALL_MANAGERS, XmlCallManagersObject.class, 1, 1)
			}
		);
	}

	// Attributes
	public final int getPriority()
	{
		// priority is mapped over the full int range with default -1, so the -1 returned on
		// IllegalArgumentException cannot be told apart from a stored -1.
		try
		{
			return getIntegerAttribute(PRIORITY);
		}
		catch (IllegalArgumentException e)
		{
			return -1;	//default value
		}
	}

	// Elements
	public final XmlCallManagersObject getCallMgrs()
	{
		// The constant holds the tag "callManager". The result is cast to XmlCallManagersObject
		// without any check.
		return (XmlCallManagersObject)getElement(CALL_MANAGERS);
	}

	// Constructor
	public XmlMemberObject(XmlPathName docName)
	{
		super(docName);
	}
}
