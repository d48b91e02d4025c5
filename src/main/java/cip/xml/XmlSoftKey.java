package cip.xml;

/**

  The XML SoftKey data type represents a soft key XML tag.
  */
public final class XmlSoftKey extends XmlElement {

    private static final String KEYID = "keyID";


    protected final XmlNodeFactory[] getXmlNodeMap() {
        // A fresh array is built on each call; keyID is declared as a string attribute with bounds
        // 0 and 32, and the boolean flag is passed as true.
        return (new XmlNodeFactory[] {
                    new StringValue.AttributeFactory(KEYID, true, 0, 32)
                });
    }


    /**
     * Reads the value parsed under the keyID name declared in the node map above.
     */
    public final String getKeyId() {   
        return getStringAttribute(KEYID);   
    }


    public XmlSoftKey(XmlPathName path) {
        super(path);
    }

}
