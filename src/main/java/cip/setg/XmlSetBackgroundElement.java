package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class defines tags/DTD for preview to set background.
 *
 */
public class XmlSetBackgroundElement extends XmlElement {
    private static final String IMAGE_FILE_NAME = "image";
    private static final String ICON_FILE_NAME = "icon";

    /**
     * @see cip.xml.XmlElement#getXmlNodeMap()
     */
    
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Both file names are required and hold 1 to 256 characters.
        return new XmlNodeFactory[] {
            new StringValue.ElementFactory(IMAGE_FILE_NAME, true, 1, 256), 
            new StringValue.ElementFactory(ICON_FILE_NAME, true, 1, 256), 
            
         };
    }

    /**
     * The file name of the image element.
     *
     * @return the file name of the image element.
     *
     * @throws IllegalArgumentException if the value is missing or invalid according to previous read or write operation
     */
    public final String getImageFileName() {
    	// Throws IllegalArgumentException when the image name is missing or invalid.
    	return getStringElement(IMAGE_FILE_NAME);

    }
    
    /**
     * The file name of the icon element.
     *
     * @return the file name of the icon element.
     *
     * @throws IllegalArgumentException if the value is missing or invalid according to previous read or write operation
     */
    public final String getIconFileName() {
    	return getStringElement(ICON_FILE_NAME);

    }

    /**
     * Constructs an <code>XmlSetBackgroundElement</code> with 
     * a path name.
     * 
     * @param pathName the XML path name of this element
     */
    public XmlSetBackgroundElement(XmlPathName pathName) {
        super(pathName);
    }
   
}
