package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlTouchAreaElement extends XmlElement {

    /**
     * Touch Area attribute x1
     */
    private static final String X1 = "X1";

    /**
     * Touch Area attribute x2
     */
    private static final String X2 = "X2";

    /**
     * Touch Area attribute y1
     */
    private static final String Y1 = "Y1";

    /**
     * Touch Area attribute y2
     */
    private static final String Y2 = "Y2";

    /**
     * Defines the node map for this element. Any attributes of a TouchArea element should be defined here.
     * 
     * @return An array of XSI nodes that are defined for TouchArea
     * @see XmlNodeFactory
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // All four corner attributes are required and each is 0 to 65535; nothing here enforces
        // that X1 ≤ X2 or Y1 ≤ Y2.
        return (new XmlNodeFactory[] { new IntegerValue.AttributeFactory(X1, true, 0, 65535),
                new IntegerValue.AttributeFactory(Y1, true, 0, 65535),
                new IntegerValue.AttributeFactory(X2, true, 0, 65535),
                new IntegerValue.AttributeFactory(Y2, true, 0, 65535),

        });
    }

    /**
     * Gets x1 of a touch area
     * <p>
     * 1st x-coordinate of a touch area
     * 
     * @return x1 of a touch area
     */
    public final int getX1() {
        // The attribute is required, so a lookup failure propagates to the caller.
        return getIntegerAttribute(X1);
    }

    /**
     * Gets x2 of a touch area
     * <p>
     * 2nd x-coordinate of a touch area
     * 
     * @return x2 of a touch area
     */
    public final int getX2() {
        return getIntegerAttribute(X2);
    }

    /**
     * Gets y1 of a touch area
     * <p>
     * 1st y-coordinate of a touch area
     * 
     * @return y1 of a touch area
     */
    public final int getY1() {
        return getIntegerAttribute(Y1);
    }

    /**
     * Gets y2 of a touch area
     * <p>
     * 2nd y-coordinate of a touch area
     * 
     * @return y2 of a touch area
     */
    public final int getY2() {
        return getIntegerAttribute(Y2);
    }

    /**
     * Constructor.
     * 
     * @param pathName XmlPathName
     */
    public XmlTouchAreaElement(XmlPathName pathName) {
        super(pathName);

    }

}
