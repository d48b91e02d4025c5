/*
 * Maps an XML element carrying an integer attribute "c" and four integer attributes pc1 to pc4,
 * each bounded 0 to 65535. Each is exposed by its own getter over the base class's integer
 * attribute lookup.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlRepeatElement extends XmlElement {

    private static final String PC1 = "pc1";
    private static final String PC2 = "pc2";
    private static final String PC3 = "pc3";
    private static final String PC4 = "pc4";
    private static final String COUNT = "c";

    /**
     * Only "c" is flagged true and passes no trailing value, while pc1 to pc4 are flagged false
     * and each passes a fifth argument of 0.
     */
    protected XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[] {
            new IntegerValue.AttributeFactory(COUNT, true, 0, 65535),
            new IntegerValue.AttributeFactory(PC1, false, 0, 65535, 0),
            new IntegerValue.AttributeFactory(PC2, false, 0, 65535, 0),
            new IntegerValue.AttributeFactory(PC3, false, 0, 65535, 0),
            new IntegerValue.AttributeFactory(PC4, false, 0, 65535, 0)
        };
    }

    public final int getRepeatCount() {
        return getIntegerAttribute(COUNT);
    }

    public final int getPC1() {
        return getIntegerAttribute(PC1);
    }

    public final int getPC2() {
        return getIntegerAttribute(PC2);
    }

    public final int getPC3() {
        return getIntegerAttribute(PC3);
    }

    public final int getPC4() {
        return getIntegerAttribute(PC4);
    }

    public XmlRepeatElement(XmlPathName path) {
        super(path);
    }
}
