package cip.xml;

/**
 * An <code>XmlElementFactory</code> is a factory that creates <code>XmlElemet</code>s
 * during parsing of XML data.
 */
public abstract class XmlElementFactory extends XmlNodeFactory {

    /**
     * Constructs an <code>XmlElementFactory</code> that will create <code>XmlElement</code>s with the specified
     * <code>String</code> name.
     * 
     * @param name The <code>String</code> name to associate with created <code>XMLElement</code>s.
     * @param minRefs The minimum number of times the Element can be referenced.
     * @param maxRefs The maximum number of times the Element can be referenced.
     */
    public XmlElementFactory(String name, int minRefs, int maxRefs) {
        // Uses the one-argument XmlName, the element form, not the attribute kind used by
        // XmlElement's attribute getters.
        this(new XmlName(name), minRefs, maxRefs);
    }

    /**
     * Constructs an <code>XmlElementFactory</code> that will create <code>XmlElement</code>s with a
     * <code>XmlName</code> using the specified <code>String</code> name and <code>String</code> namespace.
     * 
     * @param name The <code>String</code> name to associate with created <code>XMLElement</code>s.
     * @param nameSpace The <code>String</code> namespace to associate with the created <code>XMLElement</code>s.
     * @param minRefs The minimum number of times this node can be referenced.
     * @param maxRefs The maximum number of times this node can be referenced.
     */
    public XmlElementFactory(String name, String nameSpace, int minRefs, int maxRefs) {
        this(new XmlName(name, nameSpace), minRefs, maxRefs);
    }

    /**
     * Constructs an <code>XmlElementFactory</code> that will create <code>XmlElement</code>s with the specified
     * <code>XmlName</code> identifier.
     * 
     * @param xmlName The <code>XmlName</code> to associate with created <code>XMLElement</code>s.
     * @param minRefs The minimum number of times this node can be referenced.
     * @param maxRefs The maximum number of times this node can be referenced.
     */
    public XmlElementFactory(XmlName xmlName, int minRefs, int maxRefs) {
        // minRefs and maxRefs bound how often the element may occur during parsing; checking them
        // is left to XmlNodeFactory.
        super(xmlName, minRefs, maxRefs);
    }

    /**
     * Creates a new <code>XmlElement</code> using the given path.
     * 
     * @param path The parsed path to this <code>XmlElement</code>.
     * @return The newly instantiated <code>XmlElement</code>.
     */
    abstract XmlElement createXmlElement(XmlPathName path);
}
