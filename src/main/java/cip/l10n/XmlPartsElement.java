/*
 * Maps an XML element with a string attribute "m" and an integer attribute "t". The attributes are
 * declared through getXmlNodeMap and read back through the two typed getters.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlPartsElement extends XmlElement {

    private static final String METHOD = "m";
    private static final String TIME = "t";

    /**
     * String "m" is bounded 0 to 4 and integer "t" 0 to 65535, and both are flagged true.
     */
    protected XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] {
            new StringValue.AttributeFactory(METHOD, true, 0, 4),
            new IntegerValue.AttributeFactory(TIME, true, 0, 65535)
        };
    }

    public final String getMethod() {
        return getStringAttribute(METHOD);
    }

    public final int getTime() {
        return getIntegerAttribute(TIME);
    }

    public XmlPartsElement(XmlPathName path) {
        super(path);
    }
}
