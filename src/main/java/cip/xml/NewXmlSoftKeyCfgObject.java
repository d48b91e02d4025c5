/*
 * Describes a soft-key configuration document. On top of its superclass's nodes it expects a
 * versionStamp text element of at most 64 characters, plus typeSoftKey and softKeySets child
 * elements, each given counts 1 and 1. The child element classes are loaded by name on the first
 * getXmlNodeMap call and cached in static fields. The getters cast the matching children to those
 * classes, and the count methods report how many elements with each name are present.
 */
package cip.xml;

public final class NewXmlSoftKeyCfgObject extends XmlDocument {
    private static final String VERSIONSTAMP = "versionStamp";
    private static final String TYPESOFTKEY = "typeSoftKey";
    private static final String SOFTKEYSETS = "softKeySets";
    static Class xmlTypeSoftKeyElementClass;
    static Class xmlSoftKeySetsElementClass;

    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]{new StringValue.ElementFactory(VERSIONSTAMP, true, 0, 64), new ComplexElementFactory(TYPESOFTKEY, xmlTypeSoftKeyElementClass == null ? (xmlTypeSoftKeyElementClass = loadClass("cip.xml.XmlTypeSoftKeyElement")) : xmlTypeSoftKeyElementClass, 1, 1), new ComplexElementFactory(SOFTKEYSETS, xmlSoftKeySetsElementClass == null ? (xmlSoftKeySetsElementClass = loadClass("cip.xml.XmlSoftKeySetsElement")) : xmlSoftKeySetsElementClass, 1, 1)});
    }

    
    public final String getVersionStamp(){
        return getStringElement(VERSIONSTAMP);
    }

    public int getTypeSoftKeyCount(){
        return countElements(new XmlName(TYPESOFTKEY));
    }

    public final XmlTypeSoftKeyElement getTypeSoftKey() {
        return (XmlTypeSoftKeyElement)getElement(TYPESOFTKEY);
    }

    public final XmlSoftKeySetsElement getSoftKeySets(){
        return (XmlSoftKeySetsElement)(getElement(SOFTKEYSETS));
    }

    public int getSoftKeySetsCount(){
        return countElements(new XmlName(SOFTKEYSETS));
    }

    public NewXmlSoftKeyCfgObject(XmlPathName rootElementPath) {
        super(rootElementPath);
    }

    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException _ex) {
                // Wraps ClassNotFoundException in NoClassDefFoundError; rethrow then lets that
                // Error escape unchanged.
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
            NewXmlSoftKeyCfgObject.<RuntimeException> rethrow1(t);
            // Never reached because rethrow1 always throws; it lets the compiler accept that this
            // branch does not complete normally.
            throw new AssertionError();
        }
    }

    private static <T extends Throwable> void rethrow1(Throwable thrown)
            throws T {
        throw (T) thrown;
    }
}
