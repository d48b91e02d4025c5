package cip.vvm.applayer;

/**
 * Defines constants that describe the recording mode for recording successive messages.
 *
 */
public class RecordMode
{
	public static final RecordMode RECORD_MODE_OVERWRITE    	= new RecordMode( "RecordModeOverwrite" );
	public static final RecordMode RECORD_MODE_APPEND			= new RecordMode( "RecordModeAppend" );
	
	// The stringValue is for debugging/logging purposes only.  It has no impact on operation.
	private String stringValue;
	
	
	/**
	 * Private so the two constants are the only instances and can be compared with ==.
	 */
	private RecordMode( String stringValue )
	{
		if (stringValue == null)
			throw new IllegalArgumentException( "RecordMode: stringValue cannot be null" );

		this.stringValue = stringValue;
	}
	
	public String toString()
	{
		return stringValue;
	}
}
