/*
 * Describes one soft key: a keyID attribute of at most 32 characters, required decimal elements
 * eventID and tag each from 0 to Integer.MAX_VALUE, and helpID limited to 0 through 65535. The
 * getters read these nodes back by the same names used in getXmlNodeMap.
 */
package cip.xml;

public class NewXmlSoftKeyDef extends XmlElement {
    private static final String KEYID = "keyID";
    private static final String EVENTID = "eventID";
    private static final String TAG = "tag";
    private static final String HELPID = "helpID";

    protected XmlNodeFactory[] getXmlNodeMap(){
        return new XmlNodeFactory[] {
            new StringValue.AttributeFactory(KEYID, true, 0, 32),
            new IntegerValue.ElementFactory(EVENTID, true, 0, Integer.MAX_VALUE),
            new IntegerValue.ElementFactory(TAG, true, 0, Integer.MAX_VALUE),
            new IntegerValue.ElementFactory(HELPID, true, 0, 65535),
        };
    }

    
    public final String getKeyId(){
        return getStringAttribute(KEYID);
    }

    public final int getEventId(){
        return getIntegerElement(EVENTID);
    }

    public final int getTag(){
        return getIntegerElement(TAG);
    }

    public final int getHelpId(){
        return getIntegerElement(HELPID);
    }

    public NewXmlSoftKeyDef(XmlPathName rootElementPath) {
        super(rootElementPath);
    }
}
