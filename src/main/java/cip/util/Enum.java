package cip.util;

/**
 * Base of the enumeration classes (IntEnum, CharEnum, StringEnum and the id-less ones). Each
 * value is a distinct instance, so values compare by identity.
 */
public abstract class Enum
{
	/**
	 * Protected so only subclasses make values; every call yields one more distinct value.
	 */
	protected Enum()
	{
	}
}
