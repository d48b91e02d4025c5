package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class defines tags/DTD for ring tone item element.
 */
public class XmlRingItemElement extends XmlElement {
    private static final String DISPLAYNAME =           "DisplayName";
    private static final String FILENAME =              "FileName";

    /** the maximum string size to support display name. */
    private static final int NAME_MAX = 25;

    /**
     * @see cip.xml.XmlElement#getXmlNodeMap()
     */
    protected XmlNodeFactory[] getXmlNodeMap() {
        // Both names are required and may be 0 to 25 characters long, so an empty value is allowed
        // but a longer one is not.
        return new XmlNodeFactory[] {
            new StringValue.ElementFactory(DISPLAYNAME, true, 0, NAME_MAX),
            new StringValue.ElementFactory(FILENAME, true, 0, NAME_MAX),
        };
    }

    /**
     * The the display name of the ring item.
     * 
     * @return the display name of the item
     * 
     * @throws IllegalArgumentException if the value is missing or invalid according to previous read or write operation
     */
    public final String getDisplayName() {
        // The getter throws IllegalArgumentException when the value is missing or invalid, not
        // null.
        return getStringElement(DISPLAYNAME);
    }

    /**
     * The the file name of the ring item.
     * 
     * @return the file name of the item
     * 
     * @throws IllegalArgumentException if the value is missing or invalid according to previous read or write operation
     */
    public final String getFileName() {
        return getStringElement(FILENAME);
    }

    /**
     * Constructs an <code>XmlRingItemElement</code> with 
     * a path name.
     * 
     * @param pathName the XML path name of the element
     */
    public XmlRingItemElement(XmlPathName pathName) {
        super(pathName);
    }
}
