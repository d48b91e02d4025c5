package cip.xsi;

import cip.logger.Level;
import cip.util.StringEnum;
import cip.xml.StringEnumValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;
import cip.xml.XmlValue;

/**
 * Class for XSI <code>&lt;URL&gt;</code> element. This element has an attribute and the string value of the element
 * represents the URL.<br>
 * XSI DTD is as follows.
 * 
 * <pre>
 *   &lt;!ELEMENT URL (#PCDATA)&gt;
 *   &lt;!ATTLIST URL method (post|get)"get"&gt;
 * </pre>
 * 
 * @see XmlElement
 */
public final class XmlUrlElement extends XmlElement {

    /**
     * XML element <code>URL</code>
     */
    private static final String URL = "URL";

    /**
     * Attribute used in the <code>URL</code> element.
     */
    private static final String METHOD = "method";

    /**
     * Allowed value <code>post</code> for the <code>method</code> attribute
     */
    private static final String METHOD_POST = "post";

    /**
     * Allowed value <code>get</code> for the <code>method</code> attribute
     */
    private static final String METHOD_GET = "get";

    /**
     * Map from METHOD_POST string <code>post</code> to the enum object that it represents
     */
    private static final StringEnum ENUM_METHOD_POST = new StringEnum(METHOD_POST);

    /**
     * Map from METHOD_GET string <code>get</code> to the enum object that it represents
     */
    private static final StringEnum ENUM_METHOD_GET = new StringEnum(METHOD_GET);

    /**
     * All allowed values for XML attribute <code>method</code> attribute
     */
    private static final StringEnum[] VALID_METHOD_VALUES = { ENUM_METHOD_POST, ENUM_METHOD_GET };

    /**
     * Defines the node map for this element
     * 
     * @return An array of XSI elements that are defined for this class
     * @see XmlNodeFactory
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // method is optional, restricted to post or get, and defaults to get.
        return (XmlNodeFactory.combine(super.getXmlNodeMap(), // Base class elements
                new XmlNodeFactory[] { new StringEnumValue.AttributeFactory(METHOD, false,
                        VALID_METHOD_VALUES, ENUM_METHOD_GET, false), }));
    }

    /**
     * Gets the <code>URL</code> referred to by this <code>URL</code> element. This value does not indicate any
     * relationship with anything else in the XML document.
     * 
     * @return String representation of the URL
     */
    public final String getURL() {
        try {
            // Any failure while reading the value, not only IllegalArgumentException, results in
            // the empty string.
            return (getValue().toString());
        } catch (Exception e) {
            return ("");
        }
    }

    /**
     * Gets the method to be used.
     * <p>
     * Reads the <code>method</code> attribute and converts it to an int: 1 for post, 0 for get.
     * <p>
     * If there is no attribute specified or conversion fails, get (0) is assumed and returned.
     * 
     * @return method to be used for downloading the associated URL
     */
    public final int getMethod() {
        try {
            // Only post maps to 1; get and any other value map to 0.
            if (getStringEnumAttribute(METHOD).equals(ENUM_METHOD_POST)) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
        	// A failed read is traced only at DEBUG level and otherwise treated as get.
        	if (TraceDefaults.checkLevel(Level.DEBUG))
        		TraceDefaults.traceInterface.printStackTrace(e);
        	return 0;
        }
    }

    /**
     * Constructor.
     * 
     * @param pathName the XmlPathName object for this XmlElement
     * @param value the value associated with this XmlElement
     */
    public XmlUrlElement(XmlPathName pathName, XmlValue value) {
        super(pathName, value);
    }

    /**
     * Constructor.
     * 
     * @param pathName the XmlPathName object for this XmlElement
     */
    public XmlUrlElement(XmlPathName pathName) {
        super(pathName);
    }
}
