package cip.xml;

import cip.io.FileSystem;

/**
  ===========================================================
  XmlFramerParser implementation backed by the native parser.
 */
final class FireboxXmlFramerParser extends XmlFramerParser {
    void init() {
    }

	void shutdown() {
        NativeXmlFramerParser.shutdown();
    }

    public void setDefaultEncoding(String encoding) {
        XmlObject.setDefaultCharacterEncoding(encoding);
    }

    /**
    * Parses an XML file.
    * @param fileName path to the XML file
    * @return an XML representation of the file.
    */
    public XmlObject parse(String fileName) throws XmlParserException {
        return parse(fileName, true);
    }

    /**
    * Parses an XML file.
    * @param fileName path to the XML file
    * @param validate validation flag passed to the native parser
    * @return an XML representation of the file.
    */
    public XmlObject parse(String fileName, boolean validate) throws XmlParserException {
		synchronized (fireboxClass == null ? fireboxClass = loadClass ("cip.xml.FireboxXmlFramerParser"): fireboxClass) {
			return (XmlObject)NativeXmlFramerParser.parse(FileSystem.getActualPath(fileName), validate);
		}
    }

	static Class fireboxClass;

	private static Class loadClass(String name) {
		try {
			return Class.forName (name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
