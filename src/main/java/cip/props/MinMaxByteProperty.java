package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A MinMaxByteProperty is a ByteProperty restricted to a user
 * settable range of values.
 */
public class MinMaxByteProperty extends ByteProperty {
	private byte   maxValue_;
	private byte   minValue_;

	/**
	 * Creates a MinMaxByteProperty with undefined value and range values.
	 */
	public MinMaxByteProperty() {
		maxValue_ = 0;
		minValue_ = 0;
	}

	/**
	 * Creates a MinMaxByteProperty with value @param val,
	 * max range value @param max and min range value @param min.
	 */
	public MinMaxByteProperty(byte val, byte max, byte min) {
		// The range is stored after super(val) without any check, so the initial value may lie
		// outside it.
		super(val);
		maxValue_ = max;
		minValue_ = min;
	}

	/**
	 * Sets the <CODE>MinMaxByteProperty</CODE>'s value if it lies strictly
	 * between the min and max range values.
	 *
	 * @param  val the <CODE>byte</CODE> value to set
	 * @return     always false
	 */
    public final boolean setValue(byte val) {

		// Both bounds are exclusive: with min 0 and max 10 only 1 to 9 are taken. A rejected value
		// is dropped silently.
		if (val < maxValue_ && val > minValue_ ) {
		    super.setValue(val);
		}
		return false;
	}

	/**
	 * sets the minValue range
     *
	 * @param   v
	 */
	public final void setMinValue(byte v) {

		if (v != minValue_) {
			// Move the current value inside the new range if needed
			if (getValue() <= v) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Set min value for "+getName()+" did not include the current value of \""+getValue()+"\".  Defaulting to \""+(v+1)+"\".");
                }
				// The cast wraps a v of 127 round to -128.
				super.setValue((byte)(v+1));
			}
			minValue_ = v;
		}
	}

	/**
	 * sets the maxValue range
     *
	 * @param   v
	 */
	public final void setMaxValue(byte v) {

		if (v != maxValue_) {
			// Move the current value inside the new range if needed
			if (getValue() >= v) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Set max value for "+getName()+" did not include the current value of \""+getValue()+"\".  Defaulting to \""+(v-1)+"\".");
                }
				setValue((byte)(v-1));
			}
			maxValue_ = v;
		}
	}

	/**
	 * Sets the range of allowable values.
	 *
	 * @param min the min range value
	 * @param max the max range value
	 */
	public final void setRangeValues(byte min, byte max) {
		// The minimum is set before the maximum, so the maximum's adjustment step checks a
		// half-updated range.
		setMinValue(min);
		setMaxValue(max);
	}

	/**
	 * returns the min value of the range
	 * of this property.
     *
	 * @return minValue_ range
	 */
	public final int getMinValue() {
		return (int)minValue_;
	}

	/**
	 * returns the max value of the range
	 * of this property.
     *
	 * @return maxValue_   range
	 */
	public final int getMaxValue() {
		return (int)maxValue_;
	}


	/**
	 * Reads the property's attributes, followed by the range values,
	 * from the given input.
	 *
	 * @param is The InputStream to read from
	 * @exception IOException on read related exception
	 */
	public void readAttributes(DataInput is) throws EOFException, IOException {
		// The byte order is the base attributes, then min, then max, and it must match
		// writeAttributes.
		super.readAttributes(is);

		minValue_ = is.readByte();
		maxValue_ = is.readByte();
	}

	/**
	 * Writes the property's attributes, followed by the range values,
	 * to the given output.
	 *
	 * @param os The OutputStream to write the attributes to
	 * @exception IOException on write related exceptions
	 */
	public void writeAttributes(DataOutput os) throws IOException {
		super.writeAttributes(os);

		os.writeByte((int)minValue_);
		os.writeByte((int)maxValue_);
	}

	/**
	 * Retrieves the class version.
	 *
	 * @return The local code class version.
	 */
	public int getClassVersion() {
		// The version is one above ByteProperty's because of the two extra range bytes.
		return super.getClassVersion() + 1;
	}

	/**
	 * Compares the value of this property with the given object.
	 *
	 * @See Property#isEqual
	 */

	public boolean isEqual(Object o) {
		boolean retval = false;
		
		// Only a Byte can be equal; an Integer with the same numeric value is not.
		if ( o instanceof Byte && getPersistentValue().equals(o) )
			retval = true;
		

		return retval;
	}
} // end class MinMaxByteProperty
