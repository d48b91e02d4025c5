/*
 * Wraps a String in Value: set stores it, get returns it and clears the modified flag, and look
 * returns it without clearing.
 */
package cip.util;

//*****************************************************************************
// Class ObjectValue
//*****************************************************************************
public final class ObjectValue extends Value
{
	public void set( String obj ) { setValue( obj ); }
	public String get() { return (String)getValue(); }
	public String look() { return (String)lookValue(); }
}
