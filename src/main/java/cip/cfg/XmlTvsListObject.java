package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class is represents the XML Top Level Tvs List document.
 *
 * Sub Element : &lt members &gt - Contains the Tvs Member entries.
 *
 * The document has the following format :
 * <pre>
 *     <members>
 *         <member priority="1">
 *             <address>string</address>
 *             <port>1111</port>
 *         </member>
 *     </members>
 * </pre>
 * Each Member element contains the the following fields :
 *     address       -   The IPv4 address of a TVS.
 *     priority      - The priority assigned to the Tvs. The lower
 *                      the number, the higher the priority.
 *
 */
public final class XmlTvsListObject extends XmlDocument
{
    /*
     * The document tag for the Member data.
     */
    private static final String MEMBERS = "members";
    /**
     * Returns the XmlNodeFactory array for this object.

     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // At most one members child is allowed (0 to 1). getMembersObj may therefore return
        // whatever getElement yields when that child is absent.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
        {
            new ComplexElementFactory(MEMBERS, XmlTvsMembersObject.class, 0, 1)
        });
    }

    /**
     * Returns the members object.
     */
    public final XmlTvsMembersObject getMembersObj()
    {
        // The cast relies on the factory above binding MEMBERS to XmlTvsMembersObject. Changing
        // the class there would make this cast fail.
        return((XmlTvsMembersObject) getElement(MEMBERS));
    }

    /**
     * Top-level document constructor; parsing is driven by the inherited factory map.
     */
    public XmlTvsListObject(XmlPathName path)
    {
        super(path);
    }
}
