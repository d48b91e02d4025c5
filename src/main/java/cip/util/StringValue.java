/*
 * Keeps a String in Value; get clears the modified flag, while look leaves the flag alone.
 */
package cip.util;

//*****************************************************************************
// Class StringValue
//*****************************************************************************
public final class StringValue extends Value
{
	public StringValue()
	{
		this( "" );
	}
	
	/**
	 * A new instance starts modified, because the initial placeholder Object never equals the
	 * given string.
	 */
	public StringValue( String obj )
	{
		setValue( obj );
	}
	
	public void set( String obj ) { setValue( obj ); }
	public String get() { return (String)getValue(); }
	public String look() { return (String)lookValue(); }
}
