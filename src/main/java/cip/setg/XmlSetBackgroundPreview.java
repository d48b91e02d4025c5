package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class defines tags/DTD for preview to set background.
 *
 */
public class XmlSetBackgroundPreview extends XmlDocument {
    private static final String IMAGE_FILE_NAME = "image";

    /**
     * @see cip.xml.XmlElement#getXmlNodeMap()
     */
    
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // The trailing null argument is passed to the factory alongside the 1 to 256 length limit.
        return new XmlNodeFactory[] {
            new StringValue.ElementFactory(IMAGE_FILE_NAME, true, 1, 256, null), 
         };
    }

    /**
     * The file name of the image element.
     *
     * @return the file name of the image element, or null if it is missing or invalid.
     */
    public final String getImageFile() {
        // Turns an IllegalArgumentException into a null return instead of passing it to the
        // caller.
        try {
        	return getStringElement(IMAGE_FILE_NAME);
        } catch (IllegalArgumentException e) {
        	return null;
        }

    }

    /**
     * Constructs an <code>XmlSetBackgroundPreview</code> with 
     * a path name.
     * 
     * @param pathName the XML path name of this element
     */
    public XmlSetBackgroundPreview(XmlPathName pathName) {
        super(pathName);
    }

}
