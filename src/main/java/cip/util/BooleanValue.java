package cip.util;

/**
 * An implementation of a Value for dealing with Booleans
 */
public final class BooleanValue extends Value
{
	public BooleanValue()
	{
		this(false);
	}

	/**
	 * A constructor providing an initial value
	 *
	 * @param In the initial value of the instance
	 * @see cip.util.Value
	 */
	public BooleanValue(boolean In)
	{
		set(In);
	}

	/**
	 * Set the value of the instance
	 *
	 * @param V boolean value to act as the new value
	 */
	public void set(boolean V)
	{
		// The value is stored boxed; get and look cast it back, so only Boolean values may be
		// stored through setValue.
		setValue(new Boolean(V));
	}

	/**
	 * Get the value of the instance (may wait on the instance).
	 *
	 * @return   Value as a boolean
	 */
	public boolean get()
	{
		return ((Boolean) getValue()).booleanValue();
	}

	/**
	 * Look at the value of the instance (won't wait on the instance).
	 *
	 * @return   Value as a boolean
	 */
	public boolean look()
	{
		return ((Boolean) lookValue()).booleanValue();
	}

	/**
	 * Check if the parameter is the same as the value of the instance
	 *
	 * @param c boolean to check against
	 * @return true if equal, false if not.
	 */
	public boolean equals(boolean c)
	{
		// This uses get, so like get it may wait on the instance.
		return this.get() == c;
	}
}
