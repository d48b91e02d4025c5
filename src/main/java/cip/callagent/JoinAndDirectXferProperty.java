/*
 * Holds an integer setting with three modes for join and direct transfer, defaulting to
 * ENABLE_ALL. The int constructor falls back to ENABLE_ALL for out-of-range input, toString gives
 * a translated enabled or disabled label, and the value is stored as a single int.
 */
package cip.callagent;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class JoinAndDirectXferProperty extends IntegerProperty
{
	public static final int ENABLE_ALL				= 0;
	public static final int ENABLE_SAMELINE_ONLY	= 1;
	public static final int DISABLE_ALL				= 2;

	public JoinAndDirectXferProperty()
	{
		super();
		setValue(ENABLE_ALL);
	}
	
	public JoinAndDirectXferProperty( int value )
	{
		super();

		// Only 0 to 2 are accepted; for example 5 or -1 both become ENABLE_ALL.
		if(value >= ENABLE_ALL && value <= DISABLE_ALL)
		{
			setValue( value );
		}
		else
		{
			setValue(ENABLE_ALL);
		}
	}		
	
	public boolean isEqual( int checkvalue )
	{
		boolean isEqual = false;
		if ( checkvalue == getValue() )
		{
			isEqual = true;
		}
		return  (isEqual);
	}	
	
	public String toString()
	{
		// translated display text for the current value
		String retval = "";
		switch(getValue())
		{
			case ENABLE_ALL:				retval = PhraseTags.getPhraseText(PhraseTags.ENABLED); break;
			// Same-line-only shows the same text as full enable; any other value gives an empty
			// string.
			case ENABLE_SAMELINE_ONLY: 		retval = PhraseTags.getPhraseText(PhraseTags.ENABLED); break;
			case DISABLE_ALL:				retval = PhraseTags.getPhraseText(PhraseTags.DISABLED); break;
			default: break;
		}
		return(retval);
	}

	public void readAttributes(DataInput in) throws EOFException, IOException
	{
		// Reads exactly the one int that writeAttributes writes, so the two must stay in step.
		setValue(in.readInt());
	}

	public void writeAttributes(DataOutput out) throws IOException
	{
		out.writeInt(getValue());
	}

	public int getClassVersion()
   {
		return(1);
	}
}
