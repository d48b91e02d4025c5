/*
 * Base for attribute node factories. The string constructors build an XmlName with kind byte 2 and
 * pass it to the XmlName constructor.
 */
package cip.xml;

public abstract class XmlAttributeFactory extends XmlNodeFactory {
    public XmlAttributeFactory(String name, boolean required) {
        this(new XmlName(name, (byte) 2), required);
    }

    public XmlAttributeFactory(String name, String nameSpace, boolean required) {
        this(new XmlName(name, nameSpace, (byte) 2), required);
    }

    public XmlAttributeFactory(XmlName xmlName, boolean required) {
        // A required attribute passes counts 1 and 1, and an optional one passes 0 and 1.
        super(xmlName, required ? 1 : 0, 1);
    }

    abstract XmlAttribute createXmlAttribute();
}
