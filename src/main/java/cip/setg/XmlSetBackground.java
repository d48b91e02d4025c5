package cip.setg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class defines tags/DTD for preview to set background.
 */
public class XmlSetBackground extends XmlDocument {
    private static final String BACKGROUND = "background";

    /** @see cip.xml.XmlElement#getXmlNodeMap() */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Exactly one background element is allowed.
        return new XmlNodeFactory[] {
            new ComplexElementFactory(BACKGROUND, XmlSetBackgroundElement.class, 1, 1)
        };
    }

    /**
     * The background element.
     * 
     * @return the background element.
     */
    public final XmlSetBackgroundElement getBackground() {
        // Returns only the first element; with no element present, indexing files[0] throws.
        Object[] objs = getElements(BACKGROUND).toArray();
        XmlSetBackgroundElement[] files = new XmlSetBackgroundElement[objs.length];
        System.arraycopy(objs, 0, files, 0, objs.length);
        return files[0];
    }

    /**
     * Constructs an <code>XmlSetBackground</code> with 
     * a path name.
     * 
     * @param pathName the XML path name of the element
     */
    public XmlSetBackground(XmlPathName pathName) {
        super(pathName);
    }

}
