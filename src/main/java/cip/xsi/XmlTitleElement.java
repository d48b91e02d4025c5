package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;
import cip.xml.XmlValue;

/**
 * Class for XSI <code>&lt;Title&gt;</code> element.<br>
 * XSI DTD is as follows.
 * 
 * <pre>
 *   &lt;!ELEMENT Title(#PCDATA)&gt;
 *   &lt;!ATTLIST Title IconIndex ( int )#IMPLIED&gt;
 * </pre>
 * 
 * @see XmlElement
 */
public final class XmlTitleElement extends XmlElement {

    /**
     * Maximum number of resource icons allowed for graphic/image display object
     */
    private static final int MAX_RESOURCE_ICONS = 27;

    /**
     * IconIndex, attribute of Title element
     */
    private static final String ICON_INDEX = "IconIndex";

    /**
     * Value this element was created with
     */
    XmlValue Title;

    /**
     * Defines the node map for this element. Any children of a Title element should be defined here.
     * 
     * @return An array of XSI elements that are defined for Title
     * @see XmlNodeFactory
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // IconIndex is optional and accepts 0 to MAX_RESOURCE_ICONS, that is 0 to 27, giving 28
        // possible indexes.
        return (new XmlNodeFactory[] { new IntegerValue.AttributeFactory(ICON_INDEX, false, 0,
                MAX_RESOURCE_ICONS), });
    }

    /**
     * Retrieves the value of the IconIndex attribute of Title element.
     * <p>
     * Title/IconIndex (optional attribute) - Specifies the zero-based index of an Icon. Valid values range from 0 to
     * 27.
     * 
     * @return a <code>Integer</code> object if attribute is specified else returns <code>null</code>
     */
    public final Integer getIconIndex() {
        try {
            // When IconIndex is absent, the lookup throws and the method returns null rather than
            // a default index.
            return new Integer(getIntegerAttribute(ICON_INDEX));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Retrieves the title associated with this element.
     * 
     * @return string representing the title
     */
    public final String getTitle() {
        try {
            Object value = null;
            // A null string from toString is mapped to the empty string, so this method does not
            // return null from that path.
            String s = getValue().toString();
            if (s == null) {
                s = "";
            }
            return s;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Constructor.
     * 
     * @param pathName the path name to this element
     * @param aBody the value of this element
     */
    public XmlTitleElement(XmlPathName pathName, XmlValue aBody) {
        // The body is kept in Title as well as passed to the superclass.
        super(pathName, aBody);
        Title = aBody;
    }

}
