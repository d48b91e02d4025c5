package cip.userio;

// Lazily resolves and caches the message class used by the proxy's pool.
class INavigationListenerHelper {
    /**
     * Rethrows a lookup failure as NoClassDefFoundError so field initializers need no checked
     * exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Filled lazily by the first navigation Proxy.
     */
    static java.lang.Class paramMessageClass;
}
