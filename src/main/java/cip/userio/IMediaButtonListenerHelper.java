package cip.userio;

// Lazily resolves and caches the message class used by the proxy's pool.
class IMediaButtonListenerHelper {
    /**
     * Turns ClassNotFoundException into an unchecked error so a field initializer can call this.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Null until the first Proxy is constructed.
     */
    static java.lang.Class paramMessageClass;
}
