package cip.xml;

/**
 * An <code>XmlFramerParserFactory</code> is responsible for creation of
 * <code>XmlFramerParser</code>s.
 */
class XmlFramerParserFactory {

    /**
     * Static factory only; not instantiated.
     */
    private XmlFramerParserFactory() {
    }

    /**
     * Creates and returns an <code>XmlFramerParser</code>.
     * 
     * @return A new <code>XmlFramerParser</code>
     */
    static XmlFramerParser createFramerParser() {
        // Always returns this one concrete parser; callers go through the factory to stay
        // independent of that class.
        return new FireboxXmlFramerParser();
    }
}
