package cip.userio;

// Lazily resolves and caches the message class used by the proxy's pool.
class IKeypadListenerHelper {
    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, so a field
     * initializer can call this.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Stays null until the first Proxy is built, and then holds the class that was found.
     */
    static java.lang.Class paramMessageClass;
}
