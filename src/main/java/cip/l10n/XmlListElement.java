/*
 * Maps a list XML element with an integer attribute "i" and a string attribute "l";
 * XmlSelectListElement reads these to fill a string array indexed by "i".
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlListElement extends XmlElement {

    private static final String ATT_I = "i";
    private static final String ATT_L = "l";

    /**
     * Both attributes are flagged true; "i" is bounded 0 to 65535 and "l" 0 to 81.
     */
    protected XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] {
            new IntegerValue.AttributeFactory(ATT_I, true, 0, 65535),
            new StringValue.AttributeFactory(ATT_L, true, 0, 81)
        };
    }

    public final int getATT_I() {
        return getIntegerAttribute(ATT_I);
    }

    public final String getATT_L() {
        return getStringAttribute(ATT_L);
    }

    public XmlListElement(XmlPathName path) {
        super(path);
    }
}
