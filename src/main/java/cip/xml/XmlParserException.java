package cip.xml;

/**
 * XmlParserException signals that an exception has 
 * occurred while parsing an XML document.
 *
 */
public class XmlParserException extends Exception {
	
    /**
     * Line number that the exception occurs on is not known.
     */
    public static final int UNKNOWN_LINE_NUMBER = -1;

    /**
     * UNKNOWN_LINE_NUMBER (-1) when no position is available.
     */
    public  int lineNumber;

	/**
	 * Constructs an XmlParserException with a specified detail message
     * and an unknown line number.
	 * 
	 * @param msg the error message
	 */
	public XmlParserException(String msg) {
		this(msg, UNKNOWN_LINE_NUMBER);
	}

	/**
	 * Constructs an XmlParserException with a specified detail message
     * that occurs at the specified line.
     * 
	 * @param msg the error message
     * @param lineNumber the line number that the exception occured on
	 */
	public XmlParserException(String msg, int lineNumber) {
		super(msg);
        this.lineNumber = lineNumber;
	}
}
