package cip.userio;

/**
 * Utility to hold the class instances, away from the Proxy actually being created.
 *
 */
class ClassLookup {
    /**
     * Cached after the first lookup so the pool setup and later proxies skip Class.forName; the
     * unsynchronized check-then-set can run the lookup more than once, which only repeats the same
     * result.
     */
    static Class paramMessageClass;
    
    static Class classForName(String name) {
    	try {
    		// A missing class is rethrown as NoClassDefFoundError with the original exception as
    		// its cause.
    		return Class.forName(name);
    	}
    	catch (ClassNotFoundException ex) {
        	throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    	}
    }
    
}
