package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Arrays;
import java.util.Iterator;

/**
 * One select list: an optional type of up to 10 characters and between 1 and 12 list entries.
 */
public final class XmlSelectListElement extends XmlDocument {

    private static final String TYPE = "t";
    private static final String LIST = "list";

    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[] {
                new StringValue.AttributeFactory(TYPE, false, 0, 10, ""),
                new ComplexElementFactory(
                    LIST,
                    xmlListElementClass == null ? (xmlListElementClass = class$("cip.l10n.XmlListElement")) : xmlListElementClass,
                    1,
                    12
                )
            }
        );
    }

    /**
     * An absent type gives "", matching the declared default.
     */
    public final String getType() {
        try {
            return getStringAttribute(TYPE);
        } catch (IllegalArgumentException stringattributenotfoundexception) {
            return "";
        }
    }

    public final Iterator getListIter() {
        return getElements(LIST).iterator();
    }

    public final int getKateListCount() {
        // returns the number of LIST elements
        // KateList means the Lists inside <selectList> -- NOT hunt list, hotline list, etc
        return countElements(new XmlName(LIST));
    }

    /** Transforms the list elements into a string array, indexed by
      * each element's "i" attribute. */
    public final String[] getKateList() {
        // Array length is one past the highest "i", so every entry has its slot, e.g. indexes
        // 1..3 give 4 slots with slot 0 empty; a repeated index overwrites the earlier entry.
        int size = 0;
        Iterator listIter = getElements(LIST).iterator();
        for (; listIter.hasNext();)
            size = Math.max(size, ((XmlListElement) listIter.next()).getATT_I() + 1);
        String[] kateStringArray = new String[size];
        Arrays.fill(kateStringArray, "");
        listIter = getElements(LIST).iterator();
        for (; listIter.hasNext();)
        {
            XmlListElement nextObj = (XmlListElement) listIter.next();
            kateStringArray[nextObj.getATT_I()] = nextObj.getATT_L();
        }
        return kateStringArray;
    }

    /** Returns the list element. */
    public final XmlListElement getList() {
        // Returns a single list element even though up to 12 may be present.
        return (XmlListElement)getElement(LIST);
    }

    public XmlSelectListElement(XmlPathName path) {
        super(path);
    }

    // Cached class reference, resolved lazily by class$
    static Class xmlListElementClass;

    /**
     * Turns a missing class into NoClassDefFoundError, keeping the ClassNotFoundException as its
     * cause.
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
