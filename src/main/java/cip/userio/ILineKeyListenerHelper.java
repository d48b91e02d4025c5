package cip.userio;

// Lazily resolves and caches the message class used by the proxy's pool.
class ILineKeyListenerHelper {
    /**
     * Wraps the checked lookup failure in NoClassDefFoundError so it can be used in a field
     * initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Cache that is filled by the first Proxy construction.
     */
    static java.lang.Class paramMessageClass;
}
