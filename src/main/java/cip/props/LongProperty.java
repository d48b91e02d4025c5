/*
 * Wraps a long as a Property whose persistent value, held by the base class, is a boxed Long. Its
 * binary form, and that of its default value, is exactly eight bytes read and written with
 * readLong and writeLong. Text goes through Long.toString and Long.parseLong.
 */
package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public final class LongProperty extends Property {


	// Inner class - Defaultable interface
	public final class MyDefaultableImpl extends DefaultableImpl {
		public MyDefaultableImpl() {
		}

		public void readDefaultValue(DataInput is) throws EOFException, IOException {
			// Consumes exactly eight bytes, the same layout writeDefaultValue produces.
			setDefaultValue(new Long(is.readLong()));
		}

		public void writeDefaultValue(DataOutput os) throws IOException {
			os.writeLong(((Long)getDefaultValue()).longValue());
		}
	}


	/**
	 * Set in both constructors, so getDefaultableIF never returns null.
	 */
	Defaultable myDefaultableImpl;

	public LongProperty(long value) {
		super(new Long(value));
		myDefaultableImpl = new MyDefaultableImpl();
	}

	public LongProperty() { 
		myDefaultableImpl = new MyDefaultableImpl();
	}

	public boolean setValue(long val) {
		return setPersistentValue(new Long(val), true);
	}

	public long getValue() {
		return ((Long) getPersistentValue()).longValue();
	}

	public void readAttributes(DataInput is) throws EOFException,IOException {
		setPersistentValue(new Long(is.readLong()), false);
	}

	public void writeAttributes(DataOutput os) throws IOException {
		os.writeLong(getValue());
	}

	public int getClassVersion() {
		return 1;
	}

	public String toString() {
		return Long.toString(getValue());
	}

	/**
	 * Long.parseLong throws NumberFormatException for text such as "12a", or for a value past
	 * Long.MAX_VALUE. Its message is carried into a PropertyFormatException.
	 */
	public void fromString(String valueToSet) throws PropertyFormatException {
		try {
			setValue(Long.parseLong(valueToSet));
		} catch (NumberFormatException nfe) {
			throw new PropertyFormatException(nfe.getMessage());
		}
	}

	public Defaultable getDefaultableIF() {
		return myDefaultableImpl;
	}


	/**
	 * Relies on Long.equals, so only a Long with the same value matches: an Integer 5 never equals
	 * a stored 5L, and a null argument gives false.
	 */
	public boolean isEqual(Object compareExternal) {
		boolean retval = false;

		if (getPersistentValue().equals(compareExternal))
			retval = true;

		return retval;
	}
}
