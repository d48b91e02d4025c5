package cip.setg;

import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class defines tags/DTD for preview to cancel the background.
 *
 */
public class XmlCancelBgPreview extends XmlDocument {
    /**
     * @see cip.xml.XmlElement#getXmlNodeMap()
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // An empty node map means this document declares no child elements.
        return new XmlNodeFactory[] {
        };
    }

    /**
     * Constructs an <code>XmlCancelBgPreview</code> with 
     * a path name.
     * 
     * @param pathName the XML path name of the element
     */
    public XmlCancelBgPreview(XmlPathName pathName) {
        super(pathName);
    }
}
