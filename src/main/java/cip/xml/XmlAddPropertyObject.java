/*
 * Declares a document whose only child element is "property", each one built as a
 * NewXmlPropertyObject. Callers can read how many property elements it holds and iterate over
 * them.
 */
package cip.xml;

import java.util.Iterator;

public final class XmlAddPropertyObject extends XmlDocument {
    private static final String PROPERTY = "property";
    // max iterations of NewXmlPropertyObject is 129
    private static final int MAX_APPLICATIONS = 129;

    protected final XmlNodeFactory[] getXmlNodeMap() {
        // A new one-entry factory array is built on every call, and MAX_APPLICATIONS is passed as
        // one of its bounds.
        return new XmlNodeFactory[] { new StringValue.ComplexElementFactory(PROPERTY, NewXmlPropertyObject.class, 0, MAX_APPLICATIONS, 1, 512) };
    }

    public int getPropertyCount() {
        // The count looks the elements up by an XmlName, while the iterator below looks them up by
        // the plain name string.
        return countElements(new XmlName(PROPERTY));
    }

    public final Iterator getAddPropIter() {
        return getElements(PROPERTY).iterator();
    }

    public XmlAddPropertyObject(XmlPathName xmlPathName) {
        super(xmlPathName);
    }
}
