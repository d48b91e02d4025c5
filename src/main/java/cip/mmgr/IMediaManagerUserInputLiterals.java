package cip.mmgr;

/**
 * Holds a cached Class reference and a loader that turns ClassNotFoundException into
 * NoClassDefFoundError, keeping the cause.
 */
class IMediaManagerUserInputLiterals {
	static Class mediaTerminationClass;
	static Class loadClass(java.lang.String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
