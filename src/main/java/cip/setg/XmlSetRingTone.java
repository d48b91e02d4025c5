package cip.setg;

import cip.xml.XmlPathName;

/**
 * This class defines tags/DTD for ring tone item element.
 *
 */
public class XmlSetRingTone extends XmlSetRingTonePreview {

    /**
     * Constructs an <code>XmlSetRingTone</code> with
     * a path name.
     *
     * @param pathName the XML path name of the element
     */
    public XmlSetRingTone(XmlPathName pathName) {
        // Reuses the preview element layout unchanged; this class adds no elements of its own.
        super(pathName);
    }
}
