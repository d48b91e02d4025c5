package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A MinMaxIntegerProperty is an IntegerProperty restricted to a user
 * settable range of values.
 */
public class MinMaxIntegerProperty extends IntegerProperty {
	private int   maxValue_;
	private int   minValue_;

	/**
	 * Creates a MinMaxIntegerProperty with undefined value and range values.
	 */
	public MinMaxIntegerProperty() {
		maxValue_ = 0;
		minValue_ = 0;
	}

	/*
	 * Creates a MinMaxIntegerProperty with value val, max range value max
	 * and min range value min. 
	 */
	public MinMaxIntegerProperty(int val, int max, int min) {
		// The range is stored without a check against val.
		super(val);
		maxValue_ = max;
		minValue_ = min;
	}

	/**
	 * Sets the <CODE>MinMaxIntegerProperty</CODE>'s value if it lies strictly
	 * between the min and max range values.
	 *
	 * @param  val the <CODE>int</CODE> value to set
	 * @return     always false
	 */
    public final boolean setValue( int val ) {

		// Both bounds are exclusive: with min 0 and max 10 only 1 to 9 are stored; any other value
		// is ignored.
		if ( val < maxValue_ && val > minValue_ ) {
		    super.setValue(val);

		}
		return false;
	}

	/**
	 * sets the minValue range      
     *
	 * @param   v
	 */
	public final void setMinValue( int v ) {
	    
		if ( v != minValue_ ) {
			// Move the current value inside the new range if needed
			if ( getValue() <= v ) {
				if ( TraceDefaults.checkLevel( Level.ERROR )) {
					TraceDefaults.traceInterface.error( this.getClass().getName(), "?", "Set min value for "+getName()+" did not include the current value of \""+getValue()+"\".  Defaulting to \""+(v+1)+"\"." );
                }
				super.setValue((v+1));
			}
			minValue_ = v;
		}
	}
	
	/**
	 * sets the maxValue range
     *
	 * @param   v
	 */
	public final void setMaxValue( int v ) {

		if ( v != maxValue_ ) {
			// Move the current value inside the new range if needed
			if ( getValue() >= v ) {
				if ( TraceDefaults.checkLevel( Level.ERROR ))
				{
					TraceDefaults.traceInterface.error( this.getClass().getName(), "?", "Set max value for "+getName()+" did not include the current value of \""+getValue()+"\".  Defaulting to \""+(v-1)+"\"." );
                }
				setValue((v-1));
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
	public final void setRangeValues(int min, int max) {
		// Min is applied first, so the max step checks against the new minimum.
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
		return minValue_;
	}

	/**
	 * returns the max value of the range
	 * of this property. 
     *
	 * @return maxValue_   range
	 */
	public final int getMaxValue() {
		return maxValue_;
	}

	
	/**
	 * Reads the property's attributes, followed by the range values,
	 * from the given input.
	 *
	 * @param is The InputStream to read from
	 * @exception IOException on read related exception
	 */
	public void readAttributes(DataInput is) throws EOFException, IOException {
		// The order is the base attributes, then min, then max, as four-byte ints, and it must
		// match writeAttributes.
		super.readAttributes(is);

		minValue_ = is.readInt();
		maxValue_ = is.readInt();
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
		
		os.writeInt(minValue_);
		os.writeInt(maxValue_);
	}

	/**
	 * Retrieves the class version.
	 *
	 * @return The local code class version.
	 */
	public int getClassVersion() {
		// The version is one above IntegerProperty's because of the range fields.
		return super.getClassVersion() + 1;
	}

} // end class MinMaxIntegerProperty
