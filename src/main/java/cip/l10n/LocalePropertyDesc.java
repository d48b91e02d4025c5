package cip.l10n;

/** Describes a locale item property: the name under which it is registered
 * in the system properties and the class used to create it.
 */
final class LocalePropertyDesc {
    /** Hidden initializer. */
    LocalePropertyDesc(String name, Class clazz) {
	// The name is the system property key, and the class is the type given to ObjectFactory when
	// no property is registered under that name.
	this.name = name;
	this.clazz = clazz;
    }
    final String name;
    final Class clazz;
}
