/*
 * Factory for a document root element. Every constructor forwards the name and node class to
 * ComplexElementFactory with counts 1 and 1.
 */
package cip.xml;

public class XmlDocumentFactory extends ComplexElementFactory {
    public XmlDocumentFactory(String xmlName, Class<?> xmlNodeClass) {
        super(xmlName, xmlNodeClass, 1, 1);
    }

    public XmlDocumentFactory(String xmlName, String nameSpace, Class<?> xmlNodeClass) {
        super(xmlName, nameSpace, xmlNodeClass, 1, 1);
    }

    public XmlDocumentFactory(XmlName xmlName, Class<?> xmlNodeClass) {
        super(xmlName, xmlNodeClass, 1, 1);
    }
}
