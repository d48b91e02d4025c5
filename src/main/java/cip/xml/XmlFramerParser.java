package cip.xml;

/**
 * The base class for all <code>XmlFramerParser</code> implementations.
 * <p>All implementations of this class must implement its abstract methods
 * <code>init()</code> and <code>shutdown()</code>.
 * <p>Use the <code>XmlFramerParserFactory</code> to create instances of the
 * concrete <code>XmlFramerParser</code> class.
 * @see XmlFramerParserFactory
 */
abstract class XmlFramerParser implements XmlFramerParserInterface {

    /**
     * Initializes this <code>XmlFramerParser</code>.
     */
    abstract void init();

    /**
     * Shuts down this <code>XmlFramerParser</code>.
     */
    abstract void shutdown();
}
