/*
 * Checked parse exception with a message and a public line number, set to UNKNOWN_LINE_NUMBER (-1)
 * by the one-argument constructor.
 */
package cip.xml;

public class VY_XmlParserException extends Exception {
    public static final int UNKNOWN_LINE_NUMBER = -1;

    public VY_XmlParserException(String text) {
        this(text, UNKNOWN_LINE_NUMBER);
    }

    public VY_XmlParserException(String text, int lineNumber) {
        super(text);
        this.lineNumber = lineNumber;
    }

    public int lineNumber;
}
