/*
 * Describes a document whose node map extends its superclass's map with "add" and "remove" child
 * elements, each built from a class loaded by name. The two element classes are resolved on the
 * first getXmlNodeMap call and cached in static fields. The getters cast the matching child
 * element to that class.
 */
package cip.xml;

public final class NewXmlPropertyManifestObject extends XmlDocument {
    private static final String ADD_STRUCTS = "add";
    private static final String REMOVE_STRUCTS = "remove";
    static Class xmlAddPropertyObjectClass;
    static Class xmlRemovePropertyObjectClass;

    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Both children get counts 0 and 1; each ternary loads its class once and reuses the
        // cached Class on later calls.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]{new ComplexElementFactory(ADD_STRUCTS, xmlAddPropertyObjectClass == null ? (xmlAddPropertyObjectClass = loadClass("cip.xml.XmlAddPropertyObject")) : xmlAddPropertyObjectClass, 0, 1), new ComplexElementFactory(REMOVE_STRUCTS, xmlRemovePropertyObjectClass == null ? (xmlRemovePropertyObjectClass = loadClass("cip.xml.XmlRemovePropertyObject")) : xmlRemovePropertyObjectClass, 0, 1)});
    }

    
    public final XmlAddPropertyObject getAddStruct(){
        return (XmlAddPropertyObject)this.getElement(ADD_STRUCTS);
    }

    public final XmlRemovePropertyObject getRemoveStruct(){
        return (XmlRemovePropertyObject)this.getElement(REMOVE_STRUCTS);
    }

    public NewXmlPropertyManifestObject(XmlPathName rootElementPath) {
        super(rootElementPath);
    }

    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException _ex) {
                // A missing class becomes a NoClassDefFoundError whose cause is the original
                // ClassNotFoundException.
                throw new NoClassDefFoundError().initCause(_ex);
            }
        } catch (Throwable _t) {
            throw rethrow(_t);
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t == null) {
            throw new NullPointerException();
        } else {
            NewXmlPropertyManifestObject.<RuntimeException> rethrow1(t);
            throw new AssertionError();
        }
    }

    private static <T extends Throwable> void rethrow1(Throwable thrown)
            throws T {
        // The cast is unchecked after erasure, so the caller's RuntimeException type argument lets
        // any Throwable escape without a throws clause.
        throw (T) thrown;
    }
}
