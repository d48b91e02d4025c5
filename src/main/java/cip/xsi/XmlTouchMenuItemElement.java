package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlTouchMenuItemElement extends XmlMenuItemElement {

    /**
     * Touch Area sub-element
     */
    private static final String TOUCH_AREA = "TouchArea";

    /**
     * Defines the node map for this element. Any children of a touch MenuItem element should be defined here.
     * 
     * @return An array of XSI elements that are defined for this MenuItem
     * @see XmlNodeFactory
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Adds an optional TouchArea child, at most one, to the plain MenuItem children.
        return (XmlNodeFactory.combine(super.getXmlNodeMap(), // Base class elements
                new XmlNodeFactory[] { new ComplexElementFactory(TOUCH_AREA, XmlTouchAreaElement.class,
                        0, 1), }));
    }

    /**
     * Retrieves the Touch Area element associated with this menu item.
     * 
     * @return reference to XmlTouchAreaElement object if present.
     */
    public final XmlTouchAreaElement getTouchArea() {
        // TouchArea is optional, so callers must allow for the element being absent; the cast
        // relies on the factory having built an XmlTouchAreaElement.
        return ((XmlTouchAreaElement) getElement(TOUCH_AREA));
    }

    /**
     * Constructor.
     * 
     * @param pathName XmlPathName
     */
    public XmlTouchMenuItemElement(XmlPathName pathName) {
        super(pathName);

    }

}
