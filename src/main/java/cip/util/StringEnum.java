/*
 * Enum value keyed by a string id, which getId and toString return.
 */
package cip.util;

public class StringEnum extends Enum
{
	public StringEnum( String id )
	{
		this.id = id;
	}
	
	public final String getId()
	{
		return (id);
	}
	
	public String toString()
	{
		return (id);
	}
	
	private String id;
}
