/*
 * Maps an XML document whose children are selectList elements, each parsed as an
 * XmlSelectListElement. The node map adds that child factory to the base document's factories.
 * Callers read one child through getSelectList or all of them through getSelectListIter.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class XmlSelectListsObject extends XmlDocument {

    private static final String SELECT_LIST = "selectList";
    /**
     * Upper bound passed to the selectList factory, with 0 as the lower bound.
     */
    private static final int maxSelectLists = 10;

    /**
     * The element class is resolved by name on the first call and cached in the static field, so
     * later calls skip Class.forName.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new ComplexElementFactory(
                    SELECT_LIST,
                    xmlSelectListElementClass == null ? (xmlSelectListElementClass = class$("cip.l10n.XmlSelectListElement")) : xmlSelectListElementClass, 0, maxSelectLists
                )
            }
        );
    }

    /** Retrieves the select list element. */
    public final XmlSelectListElement getSelectList() {
        return (XmlSelectListElement)getElement(SELECT_LIST);
    }

    public Iterator getSelectListIter() {
        return (getElements(SELECT_LIST)).iterator();
    }

    public XmlSelectListsObject(XmlPathName path) {
        super(path);
    }

    // Cached class reference, resolved lazily by class$
    static Class xmlSelectListElementClass;

    /**
     * Wraps ClassNotFoundException in a NoClassDefFoundError that keeps the cause, so a missing
     * class surfaces as an Error rather than a checked exception.
     */
    static Class class$(String s) {
        Class class1;
        try {
            class1 = Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
        return class1;
    }
}
