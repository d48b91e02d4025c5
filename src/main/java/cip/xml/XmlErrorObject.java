package cip.xml;

/**
 * XML Object representing an error.
 */
public final class XmlErrorObject extends XmlObject {

    /**
     * The error code.
     */
    public final int errorCode;

    /**
     * Constructs an <code>XmlErrorObject</code> with an error code of <code>-1</code>.
     */
    public XmlErrorObject() {
        // -1 marks an error object created without a specific code.
        this.errorCode = -1;
    }

    /**
     * Constructs an <code>XmlErrorObject</code> with the specified error code.
     * 
     * @param errorCode The assigned error code.
     */
    public XmlErrorObject(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns an XML <code>String</code> representation of this <code>XmlObject</code>.
     * 
     * @return An XML <code>String</code> representation of this <code>XmlObject</code>.
     */
    public String xmlToString() {
        // The code is written as the Number attribute of an empty CiscoIPPhoneError element.
        return "<CiscoIPPhoneError Number=\"" + errorCode + "\"></CiscoIPPhoneError>";
    }
}
