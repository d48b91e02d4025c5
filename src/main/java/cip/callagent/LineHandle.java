/*
 * A call handle that also records which line instance it belongs to. Instance numbers 0 and 1 have
 * names for the home and prime lines, and the second constructor also sets the call handle value.
 */
package cip.callagent;

public class LineHandle extends CallHandle
{
	public static final int HOME_LINE_INSTANCE = 0;
	public static final int PRIME_LINE_INSTANCE = 1;

	public final int lineInstance;

	public LineHandle(int lineInstance)
	{
		super();
		this.lineInstance = lineInstance;
	}

	public LineHandle(int lineInstance, int callHandle)
	{
		super(callHandle);
		this.lineInstance = lineInstance;
	}

	public final int getLineInstance()
	{
		return(lineInstance);
	}
	
}
