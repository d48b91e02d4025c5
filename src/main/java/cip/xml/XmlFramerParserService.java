package cip.xml;

import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;

/**
 * The XML Parser <code>Service</code>.
 */
public final class XmlFramerParserService extends Module {

    private XmlFramerParser theFramerParser;
    /**
     * Performs initialization activity for this <code>Service</code>.
     * @return true on success; false on failure
     */
    protected boolean onPreload() {
        // Parser setup and registration happen only after the base preload succeeds.
        boolean returnValue = super.onPreload();

        if (returnValue) {
            theFramerParser = XmlFramerParserFactory.createFramerParser();
            // The parser is initialised before it is registered, so no caller can obtain it
            // uninitialised through the registry.
            theFramerParser.init();
            SystemManager.registerService(xmlFramerParserInterfaceClass == null ?
            		(xmlFramerParserInterfaceClass = classForName("cip.xml.XmlFramerParserInterface")) :
            		xmlFramerParserInterfaceClass, this);
        }

        return returnValue;
    }

    /**
     * Performs necessary load activity for this <code>Service</code>.
     * @return true on success; false on failure
     */
    protected boolean onLoad() {
        return super.onLoad();
    }

    /**
     * Performs necessary unload activity for this <code>Service</code>.
     */
    protected void onUnload() {
        // Shuts the parser down before unregistering; onUnload assumes onPreload has run, or
        // theFramerParser is null here.
        theFramerParser.shutdown();
        theFramerParser = null;
        SystemManager.unregisterService(xmlFramerParserInterfaceClass == null ?
        		(xmlFramerParserInterfaceClass = classForName("cip.xml.XmlFramerParserInterface")) :
        		xmlFramerParserInterfaceClass);
        super.onUnload();
    }

    /**
     * Returns the requested <code>Interface</code> reference.
     * @param requestedInterface The requested interface
     * @return The <code>Interface</code> reference
     */
    public Interface getInterface(Class requestedInterface) {
    	// Only the XmlFramerParserInterface class maps to the parser; other requests go to Module.
    	return (requestedInterface.equals((xmlFramerParserInterfaceClass == null ?
        		(xmlFramerParserInterfaceClass = classForName("cip.xml.XmlFramerParserInterface")) :
        		xmlFramerParserInterfaceClass)) ?
        			(Interface) theFramerParser : 
        				super.getInterface(requestedInterface));
    }
    /**
     * Lazily cached Class for the interface name; concurrent first use may look it up twice, which
     * yields the same class.
     */
    static Class xmlFramerParserInterfaceClass;
    static Class classForName(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException exception) {
    		// A missing class is turned into an unchecked error with the lookup failure kept as
    		// its cause.
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
    	}
    }
}
