package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A MinMaxShortProperty is a ShortProperty restricted to a user
 * settable range of values.
 */
public class MinMaxShortProperty extends ShortProperty {
	private short   maxValue_;
	private short   minValue_;

	/**
	 * Creates a MinMaxShortProperty with undefined value and range values.
	 */
	public MinMaxShortProperty() {
		maxValue_ = 0;
		minValue_ = 0;
	}

	/*
	 * Creates a MinMaxShortProperty with value val, max range value max
	 * and min range value min. 
	 */
	public MinMaxShortProperty(short val, short max, short min) {
		// The range is stored without a check against val.
		super(val);
		maxValue_ = max;
		minValue_ = min;
	}

	/**
	 * Sets the <CODE>MinMaxShortProperty</CODE>'s value if it lies strictly
	 * between the min and max range values.
	 *
	 * @param  val the <CODE>short</CODE> value to set
	 * @return     always false
	 */
    public final boolean setValue( short val ) {

		// Both bounds are exclusive, and a value outside them is ignored without any signal.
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
	public final void setMinValue( short v ) {
	    
		if ( v != minValue_ ) {
			// Move the current value inside the new range if needed
			if ( getValue() <= v ) {
				if ( TraceDefaults.checkLevel( Level.ERROR )) {
					TraceDefaults.traceInterface.error( this.getClass().getName(), "?", "Set min value for "+getName()+" did not include the current value of \""+getValue()+"\".  Defaulting to \""+(v+1)+"\"." );
                }
				super.setValue((short)(v+1));
			}
			minValue_ = v;
		}
	}
	
	/**
	 * sets the maxValue range
     *
	 * @param   v
	 */
	public final void setMaxValue( short v ) {

		if ( v != maxValue_ ) {
			// Move the current value inside the new range if needed
			if ( getValue() >= v ) {
				if ( TraceDefaults.checkLevel( Level.ERROR ))
				{
					TraceDefaults.traceInterface.error( this.getClass().getName(), "?", "Set max value for "+getName()+" did not include the current value of \""+getValue()+"\".  Defaulting to \""+(v-1)+"\"." );
                }
				setValue((short)(v-1));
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
	public final void setRangeValues(short min, short max) {
		// Min is applied before max, so each step checks a partly updated range.
		setMinValue(min);
		setMaxValue(max);
	}

	/**
	 * returns the min value of the range
	 * of this property.
     *
	 * @return minValue_ range
	 */
	public final short getMinValue() {
		return minValue_;
	}

	/**
	 * returns the max value of the range
	 * of this property. 
     *
	 * @return maxValue_   range
	 */
	public final short getMaxValue() {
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
		super.readAttributes(is);

		// The order is the base attributes, then min, then max, as two-byte shorts, and it must
		// match writeAttributes.
		minValue_ = is.readShort();
		maxValue_ = is.readShort();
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
		
		os.writeShort(minValue_);
		os.writeShort(maxValue_);
	}

	/**
	 * Retrieves the class version.
	 *
	 * @return The local code class version.
	 */
	public int getClassVersion() {
		// The version is one above ShortProperty's because of the range fields.
		return super.getClassVersion() + 1;
	}

} // end class MinMaxShortProperty
