package cip.setg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class defines tags/DTD for the ring tone list.
 */
public final class XmlRingListObject extends XmlDocument {
    private static final String RING_ITEM = "Ring";

    /** @see cip.xml.XmlElement#getXmlNodeMap() */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Adds one to fifty Ring elements to the node map of the parent document.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(RING_ITEM, XmlRingItemElement.class, 1, 50)
        });
    }

    /**
     * The the array of ring items.
     * 
     * @return the array of ring items
     */
    public final XmlRingItemElement[] getRingItems() {
        // Copies the elements into a typed array, in the order getElements returns them.
        Object[] objs = getElements(RING_ITEM).toArray();
        XmlRingItemElement[] files = new XmlRingItemElement[objs.length];
        System.arraycopy(objs, 0, files, 0, objs.length);
        return files;
    }

    public XmlRingListObject(XmlPathName pathName) {
        super(pathName);
    }

}
