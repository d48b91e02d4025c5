package cip.xsi;

import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;
import cip.xml.XmlValue;

/**
 * Class for IP Phone text document objects (CiscoIPPhoneText), holding a Text element and a WindowMode attribute in
 * addition to the base class nodes.
 */
public final class XmlTextObject extends XmlDisplayableObject {

    /**
     * CiscoIPPhoneText/Text element
     */
    private static final String TEXT = "Text";

    /**
     * CiscoIPPhoneText/WindowMode attribute
     */
    private static final String WINDOW_MODE = "WindowMode";

    /**
     * Defines the XmlNode map for this object. The XmlNodeMap defines the valid child elements for this object.
     * 
     * @return An array of XsiElements that are defined for this class
     * 
     * @see XmlNodeFactory
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Text may hold up to 4000 characters and defaults to the empty string. WindowMode is
        // limited to VALID_WINDOWMODE_VALUES and defaults to ENUM_WINDOWMODE_NORMAL, both
        // inherited.
        return (XmlNodeFactory.combine(super.getXmlNodeMap(), // Base class elements
                new XmlNodeFactory[] { new StringValue.ElementFactory(TEXT, false, 0, 4000, ""),
                        new StringEnumValue.AttributeFactory(WINDOW_MODE, false, VALID_WINDOWMODE_VALUES,
                                ENUM_WINDOWMODE_NORMAL), }));
    }

    /**
     * CiscoIPPhoneText/Text element <br>
     * 
     * @return text body of this document
     */
    public final String getText() {
        try {
            // A missing Text yields the empty string, so an absent body and an empty one look
            // alike.
            return getStringElement(TEXT);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Gets the specified window mode.
     * <p>
     * CiscoIPPhoneText/WindowMode (optional attribute) - Specifies the window mode of the document. Normal is the
     * default.
     * 
     * @return un-represented window mode
     */
    public final String getWindowMode() {
        try {
            // The fallback string "Normal" must stay in step with the default enum declared in the
            // node map.
            return getStringEnumAttribute(WINDOW_MODE).toString();
        } catch (IllegalArgumentException e) {
            return "Normal";
        }
    }

    /**
     * Constructor.
     * 
     * @param pathName the path name to this object
     */
    public XmlTextObject(XmlPathName pathName) {
        super(pathName);
    }

    /**
     * Constructor.
     * 
     * @param pathName the path name to this object
     * @param body raw body part of the XSI document
     */
    public XmlTextObject(XmlPathName pathName, XmlValue body) {
        super(pathName, body);
    }
}
