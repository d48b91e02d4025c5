/*
 * Holds the member entries of a document, each parsed as an XmlMemberObject under the entry (1,
 * 5). getMemberObj returns one member through getElement, while getMemberIter walks every element
 * under the member tag.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class XmlMembersObject extends XmlDocument
{
	// Element and attribute tag names
	private static final String MEMBER = "member";

	// XML node factory map
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		return XmlNodeFactory.combine(
			super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				new ComplexElementFactory(MEMBER, XmlMemberObject.class, 1, 5)
			}
		);
	}

	// Elements
	public final XmlMemberObject getMemberObj()
	{
		return (XmlMemberObject)getElement(MEMBER);
	}

	public final Iterator getMemberIter()
	{
		// The Iterator is raw, so callers must cast each element to XmlMemberObject themselves.
		return getElements(MEMBER).iterator();
	}
	
	// Constructor
	public XmlMembersObject(XmlPathName docName)
	{
		super(docName);
	}
}
