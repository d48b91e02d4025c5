/*
 * Gives the service layer a fixed description of which XML object types it handles, plus two
 * public string constants. Each static Class field is a lazily filled cache: the first method that
 * needs a class resolves it by name through classForName and stores it, and later calls reuse the
 * stored object. getSupportedXmlClasses returns 17 of these classes in a new array on each call,
 * while isSupportedXml tests identity against 21, adding the media and status classes that the
 * array leaves out. supportsIcons and supportsMidlets return fixed answers.
 */
package cip.srvc;

public final class XsiCapabilities {

    public static final String XSI_SUPPORTED_SDK_VERSION = "8.5.1";
    /**
     * Wildcard media ranges in the comma-separated form of an HTTP Accept value: the first range
     * matches any subtype of its vendor type, and the last matches anything.
     */
    public static final String XSI_ACCEPT_HEADER = "x-CiscoIPPhone/*, text/*,image/png,*/*";

    private XsiCapabilities() {
    }

    /**
     * Cache fields for resolved classes; null means not yet looked up. Each is filled by whichever
     * method reaches it first, so which fields are set at a given moment depends on the calls made
     * so far. Package access lets other code in cip.srvc read them.
     */
    static Class xmlMenuObjectClass;
    static Class xmlIconMenuObjectClass;
    static Class xmlIconFileMenuObjectClass;
    static Class xmlGraphicMenuObjectClass;
    static Class xmlGraphicFileMenuObjectClass;
    static Class xmlImageObjectClass;
    static Class xmlImageFileObjectClass;
    static Class xmlTextObjectClass;
    static Class xmlInputObjectClass;

    static Class xmlDirectoryObjectClass;
    static Class xmlExecuteObjectClass;
    static Class xmlSetBackgroundPreviewClass;
    static Class xmlSetBackgroundClass;
    static Class xmlCancelBgPreviewClass;
    static Class xmlSetRingTonePreviewClass;
    static Class xmlSetRingToneClass;
    static Class xmlGetDeviceCapsObjectClass;
    /**
     * The start-media, stop-media, status and status-file caches are filled only by
     * isSupportedXml, since the array below does not include them.
     */
    static Class xmlStartMediaObjectClass;
    static Class xmlStopMediaObjectClass;
    static Class xmlStatusObjectClass;
    static Class xmlStatusFileObjectClass;

    /**
     * Builds a fresh array on every call, so a caller changing it does not touch the cached
     * fields. The null checks match those in isSupportedXml, so a class resolved by either method
     * is reused by the other. If any listed class cannot be found, NoClassDefFoundError propagates
     * and no array is returned.
     */
    public static Class[] getSupportedXmlClasses() {
        return new Class[]{
                xmlMenuObjectClass == null ? (xmlMenuObjectClass = classForName("cip.xsi.XmlMenuObject")) : xmlMenuObjectClass,
                xmlIconMenuObjectClass == null ? (xmlIconMenuObjectClass = classForName("cip.xsi.XmlIconMenuObject")) : xmlIconMenuObjectClass,
                xmlIconFileMenuObjectClass == null ? (xmlIconFileMenuObjectClass = classForName("cip.xsi.XmlIconFileMenuObject")) : xmlIconFileMenuObjectClass,
                xmlGraphicMenuObjectClass == null ? (xmlGraphicMenuObjectClass = classForName("cip.xsi.XmlGraphicMenuObject")) : xmlGraphicMenuObjectClass,
                xmlGraphicFileMenuObjectClass == null ? (xmlGraphicFileMenuObjectClass = classForName("cip.xsi.XmlGraphicFileMenuObject")) : xmlGraphicFileMenuObjectClass,
                xmlImageObjectClass == null ? (xmlImageObjectClass = classForName("cip.xsi.XmlImageObject")) : xmlImageObjectClass,
                xmlImageFileObjectClass == null ? (xmlImageFileObjectClass = classForName("cip.xsi.XmlImageFileObject")) : xmlImageFileObjectClass,
                xmlTextObjectClass == null ? (xmlTextObjectClass = classForName("cip.xsi.XmlTextObject")) : xmlTextObjectClass,
                xmlInputObjectClass == null ? (xmlInputObjectClass = classForName("cip.xsi.XmlInputObject")) : xmlInputObjectClass,
                xmlDirectoryObjectClass == null ? (xmlDirectoryObjectClass = classForName("cip.xsi.XmlDirectoryObject")) : xmlDirectoryObjectClass,
                xmlExecuteObjectClass == null ? (xmlExecuteObjectClass = classForName("cip.xsi.XmlExecuteObject")) : xmlExecuteObjectClass,
                xmlSetBackgroundPreviewClass == null ? (xmlSetBackgroundPreviewClass = classForName("cip.setg.XmlSetBackgroundPreview")) : xmlSetBackgroundPreviewClass,
                xmlSetBackgroundClass == null ? (xmlSetBackgroundClass = classForName("cip.setg.XmlSetBackground")) : xmlSetBackgroundClass,
                xmlCancelBgPreviewClass == null ? (xmlCancelBgPreviewClass = classForName("cip.setg.XmlCancelBgPreview")) : xmlCancelBgPreviewClass,
                xmlSetRingTonePreviewClass == null ? (xmlSetRingTonePreviewClass = classForName("cip.setg.XmlSetRingTonePreview")) : xmlSetRingTonePreviewClass,
                xmlSetRingToneClass == null ? (xmlSetRingToneClass = classForName("cip.setg.XmlSetRingTone")) : xmlSetRingToneClass,
                xmlGetDeviceCapsObjectClass == null ? (xmlGetDeviceCapsObjectClass = classForName("cip.xml.XmlGetDeviceCapsObject")) : xmlGetDeviceCapsObjectClass,
        };
    }

    /**
     * Compares with ==, so only the exact classes match and subclasses do not. The || chain stops
     * at the first match, so later classes stay unresolved: for the text class only the first
     * cache is filled. For a class that is not in the list, every class is resolved before false
     * is returned. If a class missing from the classpath is reached before a match,
     * NoClassDefFoundError is thrown instead of returning false.
     */
    public static boolean isSupportedXml(Class c) {
        return c == (xmlTextObjectClass == null ? (xmlTextObjectClass = classForName("cip.xsi.XmlTextObject")) : xmlTextObjectClass) ||
                c == (xmlMenuObjectClass == null ? (xmlMenuObjectClass = classForName("cip.xsi.XmlMenuObject")) : xmlMenuObjectClass) ||
                c == (xmlIconMenuObjectClass == null ? (xmlIconMenuObjectClass = classForName("cip.xsi.XmlIconMenuObject")) : xmlIconMenuObjectClass) ||
                c == (xmlDirectoryObjectClass == null ? (xmlDirectoryObjectClass = classForName("cip.xsi.XmlDirectoryObject")) : xmlDirectoryObjectClass) ||
                c == (xmlInputObjectClass == null ? (xmlInputObjectClass = classForName("cip.xsi.XmlInputObject")) : xmlInputObjectClass) ||
                c == (xmlExecuteObjectClass == null ? (xmlExecuteObjectClass = classForName("cip.xsi.XmlExecuteObject")) : xmlExecuteObjectClass) ||
                c == (xmlGetDeviceCapsObjectClass == null ? (xmlGetDeviceCapsObjectClass = classForName("cip.xml.XmlGetDeviceCapsObject")) : xmlGetDeviceCapsObjectClass) ||
                c == (xmlIconFileMenuObjectClass == null ? (xmlIconFileMenuObjectClass = classForName("cip.xsi.XmlIconFileMenuObject")) : xmlIconFileMenuObjectClass) ||
                c == (xmlGraphicMenuObjectClass == null ? (xmlGraphicMenuObjectClass = classForName("cip.xsi.XmlGraphicMenuObject")) : xmlGraphicMenuObjectClass) ||
                c == (xmlGraphicFileMenuObjectClass == null ? (xmlGraphicFileMenuObjectClass = classForName("cip.xsi.XmlGraphicFileMenuObject")) : xmlGraphicFileMenuObjectClass) ||
                c == (xmlImageObjectClass == null ? (xmlImageObjectClass = classForName("cip.xsi.XmlImageObject")) : xmlImageObjectClass) ||
                c == (xmlImageFileObjectClass == null ? (xmlImageFileObjectClass = classForName("cip.xsi.XmlImageFileObject")) : xmlImageFileObjectClass) ||
                c == (xmlSetBackgroundPreviewClass == null ? (xmlSetBackgroundPreviewClass = classForName("cip.setg.XmlSetBackgroundPreview")) : xmlSetBackgroundPreviewClass) ||
                c == (xmlSetBackgroundClass == null ? (xmlSetBackgroundClass = classForName("cip.setg.XmlSetBackground")) : xmlSetBackgroundClass) ||
                c == (xmlCancelBgPreviewClass == null ? (xmlCancelBgPreviewClass = classForName("cip.setg.XmlCancelBgPreview")) : xmlCancelBgPreviewClass) ||
                c == (xmlSetRingTonePreviewClass == null ? (xmlSetRingTonePreviewClass = classForName("cip.setg.XmlSetRingTonePreview")) : xmlSetRingTonePreviewClass) ||
                c == (xmlSetRingToneClass == null ? (xmlSetRingToneClass = classForName("cip.setg.XmlSetRingTone")) : xmlSetRingToneClass) ||
                c == (xmlStartMediaObjectClass == null ? (xmlStartMediaObjectClass = classForName("cip.xml.XmlStartMediaObject")) : xmlStartMediaObjectClass) ||
                c == (xmlStatusObjectClass == null ? (xmlStatusObjectClass = classForName("cip.xsi.XmlStatusObject")) : xmlStatusObjectClass) ||
                c == (xmlStatusFileObjectClass == null ? (xmlStatusFileObjectClass = classForName("cip.xsi.XmlStatusFileObject")) : xmlStatusFileObjectClass) ||
                c == (xmlStopMediaObjectClass == null ? (xmlStopMediaObjectClass = classForName("cip.xml.XmlStopMediaObject")) : xmlStopMediaObjectClass);
    }

    /**
     * Fixed answer with no runtime check.
     */
    public static boolean supportsIcons() {
        return true;
    }

    public static boolean supportsMidlets() {
        return false;
    }

    // Looks up a class by name; a missing class surfaces as NoClassDefFoundError.
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // initCause returns Throwable, hence the cast; the ClassNotFoundException stays
            // attached as the cause in stack traces.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
