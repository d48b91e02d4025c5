package cip.xml;

import cip.sys.SynchronousInterface;

/**
 * Provides a mechanism for obtaining operation-specific references
 * to the <code>XmlFramerParserService</code> service in order to
 * support binding parsed XML categories during application initialization.
 */
public interface XmlFramerParserInterface extends SynchronousInterface {

    /**
     * Sets the default encoding to be used by XML parsing.
     * @param e The encoding
     */
    public void setDefaultEncoding(String e);

    /**
     * Parses the passed in <code>String</code> of XML data and returns a <code>XmlObject</code>.
     * <p>This is a blocking method. This method will not return until the <code>String</code> datagram is parsed.
     * @param xmlString The XML <code>String</code>
     * @return An <code>XmlObject</code>.
     * @throws XmlParserException on parsing errors
     */
    public XmlObject parse(String xmlString) throws XmlParserException;

    /**
     * Parses the passed in <code>String</code> of XML data and returns a <code>XmlObject</code>.
     * <p>This is a blocking method. This method will not return until the <code>String</code> datagram is parsed.
     * @param xmlString The XML <code>String</code>
     * @return An <code>XmlObject</code>.
     * @throws XmlParserException on parsing errors
     */
    public XmlObject parse(String xmlString, boolean prune) throws XmlParserException;
}
