/*
 * Holds an attribute node that writes itself as name="value", using the qualified name from its
 * XmlName and the value's own XML text.
 */
package cip.xml;

import java.io.IOException;
import java.io.Writer;

public final class XmlAttribute extends XmlNode {
    public XmlAttribute(XmlName name, XmlValue xmlValue) {
        super(name, xmlValue);
    }

    public void toXml(Writer writer) throws IOException {
        writer.write(getXmlName().getNameAndNameSpace());
        writer.write("=\"");
        // The quotes are written around whatever toXml returns, and nothing is escaped here.
        writer.write(getXmlValue().toXml());
        writer.write("\"");
    }
}
