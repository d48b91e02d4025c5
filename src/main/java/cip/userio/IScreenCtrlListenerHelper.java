package cip.userio;

// Lazily resolves and caches the message class used by the proxy's pool.
class IScreenCtrlListenerHelper {
    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError so it is usable in a field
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
     * Null until the first screen-control Proxy resolves the class.
     */
    static java.lang.Class paramMessageClass;
}
