package cip.xml;

/**
 * Returns an instance of XmlParser
 * @see XmlParser
 */
public class XmlParserFactory {
	
	/**
	 * Private so parsers are only obtained through the static methods.
	 */
	private XmlParserFactory() {
	}
	
	/**
	 * Called to create a parser for a class tree.
	 * 
	 * @param classes the XmlDocumentFactory that encodes the schema 
	 * @return a new parser
	 */
	public final static XmlParserIF createParser(XmlDocumentFactory classes) {
		return new XmlParser(classes);
	}
	
	public final static XmlParserIF createParser(XmlDocumentFactory[] classes) {
		return new XmlParser(classes);
	}
	
	/**
	 * Sets the default parser encoding.
	 * @param encoding  - new default encoding
	 * @throws IllegalArgumentException when encoding invalid
	 */
	public final void setDefaultEncoding(String encoding){
		// Changes the static default for every parser, though each new parser resets it from the
		// locale property.
		XmlParser.setDefaultEncoding(encoding);
	}	

	/**
	 * @return  - the default parser encoding
	 */
	public final String getDefaultEncoding(){
		return XmlParser.getDefaultEncoding();
	}		
}
