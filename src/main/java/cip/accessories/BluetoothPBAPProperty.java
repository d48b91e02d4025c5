/*
 * Keeps a two-bit setting as one persisted integer, with bit 0 for user and bit 1 for admin, and
 * mirrors it in a BitSet that the getters read. Every change goes through setValue, which rejects
 * values outside 0 to 3, sets both bits and then persists. setUserEnabled and setAdminEnabled flip
 * a single bit and rebuild the integer before calling it.
 */
package cip.accessories;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.BitSet;

public class BluetoothPBAPProperty extends IntegerProperty
{

	final public static String PROPERTY_NAME = "device.settings.accessories.btpbap";

	private static final int USER_BIT = 0;
	private static final int ADMIN_BIT = 1;
	private static final int MAX_VALUE = 3;

	final public static int USER_AND_ADMIN_ENABLED = 3; //binary '11'
	final public static int USER_ONLY_ENABLED = 1; //binary '01'
	final public static int ADMIN_ONLY_ENABLED = 2; //binary '10'
	final public static int DISABLED = 0;

	private BitSet bitset = new BitSet();

	public BluetoothPBAPProperty()
	{
		super();
		setValue(ADMIN_ONLY_ENABLED);
	}

	public boolean setValue(int val)
	{
		// Out-of-range input returns false without touching the bits or the stored value.
		boolean doSet = (val >= DISABLED) & (val <= MAX_VALUE);
		if(doSet)
		{
			bitset.set(USER_BIT, (val & USER_ONLY_ENABLED) == USER_ONLY_ENABLED);
			bitset.set(ADMIN_BIT, (val & ADMIN_ONLY_ENABLED) == ADMIN_ONLY_ENABLED);

			return setPersistentValue(new Integer(val));
		}

		return false;
	}

	private int calculateValue()
	{
		// For example, admin set and user clear gives 2, which is ADMIN_ONLY_ENABLED.
		return (bitset.get(USER_BIT) ? 1 : 0) +
			(bitset.get(ADMIN_BIT) ? 2 : 0);
	}
	public void setUserEnabled(boolean enabled)
	{
		bitset.set(USER_BIT, enabled);
		int val = calculateValue();

		setValue(val);
	}

	public void setAdminEnabled(boolean enabled)
	{
		bitset.set(ADMIN_BIT, enabled);
		int val = calculateValue();

		setValue(val);
	}

	public boolean getUserEnabled()
	{
		return bitset.get(USER_BIT);
	}

	public boolean getAdminEnabled()
	{
		return bitset.get(ADMIN_BIT);
	}

	public boolean getEnabled()
	{
		// Requires both bits, so it is false for the default value of 2.
		return getUserEnabled() && getAdminEnabled();
	}
	public void readAttributes(DataInput diStream) throws EOFException,
		IOException
	{
		int value = diStream.readInt();
		// An out-of-range int from the stream is ignored by setValue, keeping the prior value.
		setValue(value);
	}

	public void writeAttributes(DataOutput doStream) throws IOException
	{
		doStream.writeInt(getValue());
	}

	public String toString()
	{
		int value = getValue();

		// "true" appears only for 3; a single enabled bit still prints "false".
		return value == MAX_VALUE ?
			"true" : "false";
	}
}
