/*
 * A document element whose node map adds a softKeyDef child, created through ComplexElementFactory
 * from the class NewXmlSoftKeyDef. The count, list, iterator and single-element accessors all look
 * up children by that same name. The class object is resolved by name on first use and cached in a
 * static field.
 */
package cip.xml;

import java.util.Iterator;
import java.util.List;

public final class XmlTypeSoftKeyElement extends XmlDocument {

    private static final String SOFTKEYDEF = "softKeyDef";

    /**
     * The first call resolves the class and stores it in newXmlSoftKeyDefClass, and later calls
     * reuse it; the result joins the parent's factories with this one.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(super.getXmlNodeMap(),
                new XmlNodeFactory[] { new ComplexElementFactory(SOFTKEYDEF,
                        newXmlSoftKeyDefClass == null ? (XmlTypeSoftKeyElement.newXmlSoftKeyDefClass = XmlTypeSoftKeyElement
                                .classForName("cip.xml.NewXmlSoftKeyDef"))
                                : XmlTypeSoftKeyElement.newXmlSoftKeyDefClass,
                        1, 256) });
    }

    public int getSoftKeyDefCount() {
        return countElements(new XmlName(SOFTKEYDEF));
    }

    public List getSoftKeyDefList() {
        return getElements(SOFTKEYDEF);
    }

    public Iterator getSoftKeyDefIter() {
        return getElements(SOFTKEYDEF).iterator();
    }

    public final NewXmlSoftKeyDef getSoftKeyDef() {
        return (NewXmlSoftKeyDef) getElement(SOFTKEYDEF);
    }

    public XmlTypeSoftKeyElement(final XmlPathName pathName) {
        super(pathName);
    }

    static Class newXmlSoftKeyDefClass;
    
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // Rethrows the checked ClassNotFoundException as an unchecked NoClassDefFoundError
            // with the original as its cause, so callers need not declare it.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
