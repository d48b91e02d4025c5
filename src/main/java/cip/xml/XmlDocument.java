/*
 * Root XML element that also owns the character encoding used to turn raw byte arrays into
 * Strings. Subclasses call convert with that encoding, which is set through the package-private
 * setEncoding. Equality compares element names only.
 */
package cip.xml;

import java.io.UnsupportedEncodingException;

public class XmlDocument extends XmlElement {
    public XmlDocument(XmlPathName xmlName) {
        super(xmlName);
    }

    public XmlDocument(XmlPathName xmlName, XmlValue value) {
        super(xmlName, value);
    }

    /**
     * Any XmlElement, not only an XmlDocument, counts as equal when its XmlName is equal; values
     * and children are ignored.
     */
    public boolean equals(Object target) {
        if (target instanceof XmlElement) {
            final XmlElement elem = (XmlElement) target;
            return this.getXmlName().equals(elem.getXmlName());
        }
        return false;
    }

    final String convert(byte[] ar) {
        // Decodes the whole array; a null array throws before any decoding.
        return this.convert(ar, 0, ar.length);
    }

    final String convert(byte[] ar, int offset, int length) {
        String ret;
        try {
            // An unsupported encoding name does not throw; the result is the marker text
            // "ENC-ERR?" instead.
            ret = new String(ar, offset, length, this.characterEncoding);
        } catch (UnsupportedEncodingException uee) {
            ret = "ENC-ERR?";
        }
        return ret;
    }

    final void setEncoding(String encoding) {
        this.characterEncoding = encoding;
    }

    public final String getEncoding() {
        return this.characterEncoding;
    }

    /**
     * Stays null until setEncoding is called.
     */
    private String characterEncoding;
}
