/*
 * A document type whose node map is empty, so parsing expects no child nodes under it.
 */
package cip.xml;

public class XmlGetDeviceCapsObject extends XmlDocument {

    protected final XmlNodeFactory[] getXmlNodeMap() {
        return new XmlNodeFactory[0];
    }

    public XmlGetDeviceCapsObject(XmlPathName xmlPathName) {
        super(xmlPathName);
    }
}
