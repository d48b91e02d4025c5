package cip.props;

import cip.logger.Level;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/*
 *   Class <CODE>StringMatchProperty</CODE> extends {@link StringProperty} adding
 *   the requirement that the updated value per {@link #setValue(java.lang.String)}
 *   must be one of the allowed values listed from {@link #getAllowedValues()}
 */
public class StringMatchProperty extends StringProperty 
{
	/**
	 *   The list of allowed String values, as supplied by {@link #setAllowedValues(java.lang.String[])}.
	 *	Initialized as a zero-length array
	 */
	private String[] allowedValues = new String[0];

	/**
	 *   Creates a property with no allowed values
	 */
	public StringMatchProperty() { super(); } 
	
	/**
	 *   Initialize with...
	 */
	public StringMatchProperty(String initialValue, String[] allowedValuesArg) 
	{
		super(initialValue);
		allowedValues = allowedValuesArg;
	}
	
	/**
	 *   Updated to perform the requirement that only allowed string values are used to set the value of this Property.
	 */
	public final boolean setValue(String newValue) 
	{
		// Matching is exact and case-sensitive, and with no allowed values every set is rejected.
		for (int index = 0; index < allowedValues.length; index++)
		{
			if (allowedValues[index].equals(newValue)) 
			{
				// super.setValue writes through setPersistentValue, which skips this check.
				return super.setValue(newValue);
			}
		}
				
		return false;
	}

	/**
	 *   Sets up a new array of allowed values: all previous allowed values are discarded.
	 */
	public final void setAllowedValues(String[] allowedValuesArg)
	{
		//-- if the current value is not among the new allowed values, fall back to the first one
		boolean curValIsOK = false;
		for (int i = 0; i < allowedValuesArg.length; ++i)
		{
			if (allowedValuesArg[i].equals(getValue())) 
			{
				curValIsOK = true;
				break;
			}
		}
		if (!curValIsOK)
		{
			if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Set allowed values for "+getName()+" did not include the current value of \""+getValue()+"\".  Defaulting to \""+allowedValuesArg[0]+"\".");
			// The new list is installed first, so the fallback is checked against it. An empty
			// argument array throws an
			// ArrayIndexOutOfBoundsException here.
			allowedValues = allowedValuesArg;
			setValue(allowedValuesArg[0]);
		}
		allowedValues = allowedValuesArg;
	}

	/**
	 *   Gets the list of allowed values
	 */
	public final String[] getAllowedValues() { return allowedValues; }

	public void readAttributes(DataInput dataIn)
		throws java.io.EOFException, java.io.IOException 
	{
		// The string value comes first, then an int count and the allowed strings, matching
		// writeAttributes.
		super.readAttributes(dataIn); 
		int size = dataIn.readInt();
		String[] newAllowedValues = new String[size];
		for (int index = 0; index < size; index++)
		{
			newAllowedValues[index] = dataIn.readUTF();
		}
		allowedValues = newAllowedValues;
	}

	/**
	 *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
	 */
	public void writeAttributes(DataOutput dataOut)
		throws IOException 
	{
		super.writeAttributes(dataOut);
		String[] aValue = allowedValues;
		int size = aValue.length;
		dataOut.writeInt(size);
		for (int index = 0; index < size; index++)
			dataOut.writeUTF(aValue[index]);
	}

	public int getClassVersion()
	{
		// The version is built on the parent's, so bumping StringProperty's version changes this
		// one too.
		return super.getClassVersion() + 1;
	}
}
