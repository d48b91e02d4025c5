package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A Property that can be read from and written to a stream.
 */
public interface Persistable
{

	/**
	 * Initializes the Property object instance from an input stream.
	 * @param inputStream the Input Stream to read from
	 * @throws EOFException if end-of-file
	 * @throws IOException if IO error
	 */
	public abstract void readAttributes(DataInput inputStream)
			throws EOFException, IOException;

	/**
	 * Streams the Property out to an output stream.
	 * @param outputStream the Output Stream to write to
	 * @throws IOException if IO error
	 *
	 * @see #readAttributes
	 */
	public abstract void writeAttributes(DataOutput outputStream)
			throws IOException;

	/**
	 * Commits this Property's transient value as its persistent value.
	 * @param lockId The Lock instance that initiated the change
	 * @param newPropStatus The status of the Property instance
	 */
	abstract public void commit(long lockId, int newPropStatus);

	/**
	 * Same as the two-argument commit without an explicit status.
	 */
	public abstract void commit(long lockId);

	/**
	 * Commits with no lock; the return value reports whether the commit succeeded.
	 */
	public abstract boolean commit();

	/**
	 * Reverts this Property's transient value to its persistent value.
	 * @param lockId The Lock instance that initiated the change
	 * @param newPropertyStatus The status of the Property instance
	 */
	abstract public void revert(long lockId, int newPropertyStatus);

	/**
	 * Same as the two-argument revert without an explicit status.
	 */
	public abstract void revert(long lockId);

	/**
	 * Undoes a revert that is still pending.
	 */
	public abstract void cancelRevert();

	/**
	 * Reverts with no lock; the store calls it after a failed write.
	 */
	public abstract void revert();

	/**
	 * Marks this Property as changed.
	 */
	abstract public void setPropertyChanged();

	/**
	 * Undoes a commit that is still pending.
	 */
	public abstract void cancelCommit();

	/**
	 * The value of getClassVersion() must be changed each time a
	 * Property class definition changes.
	 *
	 * @return The numeric value
	 */
	public abstract int getClassVersion();

	/**
	 * Sets this Property's persistent value to the object passed in without
	 * any associated Lock.
	 * @param currValue The new persistent value
	 */
	abstract public boolean setPersistentValue(Object currValue);

	/**
	 * Returns the <b>PERSISTENT</b> value currently held by this Property instance
	 * @return The reference to the value of this Property
	 */
	abstract public Object getPersistentValue();

	/**
	 * Return <code>true</code> to indicate that this Property should
	 * be removed when its class version does not match.
	 * @return false if should be preserved
	 */
	public abstract boolean removeOnVersionMismatch();
}
