package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * This class contains the Tvs members.
 *
 * The following are the allowable values :&lt/br&gt
 * Element : &lt members &gt </br>
 *             Sub Element : &lt member &gt - Parent of a Tvs.
 */
public final class XmlTvsMembersObject extends XmlDocument
{
/****************************************************************
	Attributes.
=================================================================
*/

	/**
	 * The document tag for the member entry.
	 */
	private static final String MEMBER = "member";

    /**
     * Zero to three member entries are accepted. A fourth member is outside the factory's bounds.
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
            {
                new ComplexElementFactory(MEMBER, XmlTvsMemberObject.class, 0, 3)
            });
    }

    /**
     * Returns the specified MEMBER element.
     */
    public final XmlTvsMemberObject getMemberObj()
    {
        // Returns a single member through getElement. Use getMemberIter to see all of them.
        return((XmlTvsMemberObject) getElement(MEMBER));
    }

    /**
     * Returns a Iterator for the MEMBER element entries.
     */
    public final Iterator getMemberIter()
    {
        // The iterator is raw-typed. Its items are cast by callers to XmlTvsMemberObject, matching
        // the factory binding.
        return(getElements(MEMBER).iterator());
    }

    /**
     * Constructor.
     */
    public XmlTvsMembersObject(XmlPathName path)
    {
        super(path);
    }

}
