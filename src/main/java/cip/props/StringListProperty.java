package cip.props;

import cip.util.StringTokenizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *   Persistent Collection of String Property values
 *
 *   @see Property and its subclasses
 */
public class StringListProperty extends Property
{
	/**
	 *   Any change to this class should increment the VERSION
	 */
	public static final int VERSION = 1;

	/**
	 *   The list of values
	 */
	protected String[] value;

	/**
	 *   Constructs a StringListProperty with the specified values
	 */
	public StringListProperty(String[] valueArg)
	{
		// A null argument becomes an empty list, so value is never null and size() is safe.
		value = (valueArg != null) ? valueArg : new String[0];
	}
	
	/**
	 *   Constructs a StringListProperty with zero values
	 */
	public StringListProperty()
	{
		value = new String[0];
	}

	/**
	 *   Number of value
	 */
	public int size() { return value.length; }

	/**
	 *   Sets a new List value catalog
	 */
	public void setValue(String[] aValue)
	{
		value = (aValue != null) ? aValue : new String[0];
		this.setPropertyChanged();
	}

	/**
	 *   Modifies an element in a list of values
	 */
	public void setValue(int index, String newValue)
	{
		// index must be in the range 0 to size()-1, otherwise an ArrayIndexOutOfBoundsException is
		// thrown.
		value[index] = newValue;
		this.setPropertyChanged();
	}

	/**
	 *   Gets list of values
	 */
	public String[] getValue() { return value; }

	/**
	 *   Gets a single value of the list
	 */
	public String getValue(int index) { return value[index]; }
	
	/**
	 *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
	 */
	public void readAttributes(DataInput dataIn)
		throws IOException
	{
		// The layout is an int count followed by that many UTF strings. Unlike setValue, reading
		// does not mark the property as changed.
		int size = dataIn.readInt();
		String[] aValue = new String[size];

		for (int index = 0; index < size; index++) { aValue[index] = dataIn.readUTF(); }

		value = aValue;
	}

	/**
	 *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
	 */
	public void writeAttributes(DataOutput dataOut)
		throws IOException
	{
		String[] aValue = value;
		int size = aValue.length;

		dataOut.writeInt(size);

		for (int index = 0; index < size; index++)
			dataOut.writeUTF(getValue(index));
	}

	/**
	 *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
	 *   @return returns VERSION
	 */
	public int getClassVersion()
	{
		return VERSION;
	}
	
	/**
	 *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
	 */
	public String toString() 
	{ 
		StringBuffer theString = new StringBuffer();
		int index = 0, size = value.length;
		if (size > 0)
		{
			// The values are joined with commas and no trailing separator, for example {"a","b"}
			// gives "a,b". Values that contain commas will not round-trip through fromString.
			theString.append(getValue(index++));
			for (; index < size; index++)
			{
				theString.append(',');
				theString.append(getValue(index));
			}
		}
		return theString.toString();
	}
   
	/**
	 *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
	 */
	public void fromString(String valueAsString)
	throws PropertyFormatException { 
		cip.util.StringTokenizer list = new cip.util.StringTokenizer(valueAsString, ",");

		int index = 0,
			size = list.countTokens();
		String[] aValue = new String[size];

		// Tokens are collected in order; the count comes from countTokens before any token is
		// consumed.
		while (index < size) { aValue[index++] = (String)list.nextToken(); }

		setValue(aValue);
	}
}
