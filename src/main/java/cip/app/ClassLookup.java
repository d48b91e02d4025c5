/*
 * Loads a class by name, rethrowing ClassNotFoundException as NoClassDefFoundError;
 * paramMessageClass holds a cached result.
 */
package cip.app;

class ClassLookup
{

	static Class paramMessageClass = null;

	static Class loadClass(String className) {
		try {
			return Class.forName( className);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(e);
			throw ncdfe;
		}
	}
}
