package cip.xml;

import java.io.InputStream;

/**
 * @see cip.xml.XmlParser
 */
public interface XmlParserIF {
	
	/**
	 * Parse an Xml Document from an Xml document specified in the file system.
	 * 
	 * @param filename filename to open
	 * @param allowUnknown if true, allow unknown tags and attributes
	 * @return the parsed Xml document
	 * @throws XmlParserException
	 * @throws NullPointerException if filename is null
	 */
	public XmlDocument parse(String filename, boolean allowUnknown) throws XmlParserException;
	
	/**
	 * Parse an Xml Document from an Xml document input stream.
	 * 
	 * @param instream the input stream that contains the Xml data
	 * @param allowUnknown if true, allow unknown tags and attributes
	 * @return the parsed Xml document
	 * @throws XmlParserException
	 * @throws NullPointerException if instream is null
	 */
	public XmlDocument parse(InputStream instream, boolean allowUnknown) throws XmlParserException;
	
	/**
	 * Parse an Xml Document from an Xml document specified in the file system.
	 * 
	 * @param filename filename to open
	 * @param allowUnknown if true, allow unknown tags and attributes 
	 * @param encoding the character encoding for the document
	 * @return the parsed Xml document
	 * @throws XmlParserException
	 * @throws NullPointerException if filename is null
	 */
	 public XmlDocument parse(String filename, boolean allowUnknown, String encoding) 
	throws XmlParserException;
	 
	/**
	 * Parse an Xml Document from an Xml document input stream.
	 * 
	 * @param instream the input stream that contains the Xml data
	 * @param allowUnknown if true, allow unknown tags and attributes 
	 * @param encoding the character encoding for the document
	 * @return the parsed Xml document
	 * @throws XmlParserException
	 * @throws NullPointerException if instream is null
	 */
	 public XmlDocument parse(InputStream instream, boolean allowUnknown, String encoding) throws XmlParserException;
	
	/**
	 * Clears the cached name and value map. This method should be called if new schema definitions
	 * are available
	 */
	 public void clearCaches();
}
