/*
 * Caches a Class reference for the listener interface and loads classes by name, turning a missing
 * class into NoClassDefFoundError.
 */
package cip.sec;

class ClassLookup {

    static Class iSecurityListenerClass;


    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException exc) {
            NoClassDefFoundError err = new NoClassDefFoundError();
            err.initCause(exc);
            throw err;
        }
    }

}
