/*
 * Base for responses rendered as XML text, all sharing one static XmlVersionString.
 */
package cip.xml;

public abstract class XmlBaseRspObject {
    public abstract String xmlToString();

    protected static XmlVersionString version;

    static {
        version = new XmlVersionString();
    }
}
