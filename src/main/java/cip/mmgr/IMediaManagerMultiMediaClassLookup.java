package cip.mmgr;

class IMediaManagerMultiMediaClassLookup {
    // Cached media termination class used as the dispatch lock.
    static Class mediaTerminationClass;

    /**
     * A missing class is turned into NoClassDefFoundError with the cause attached, so callers need
     * not handle a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
