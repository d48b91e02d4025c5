package cip.sys;

/**
 * Checked, so callers of waitComplete must handle a cancelled or timed-out call.
 */
public class MethodCanceledException extends Exception
{
   public MethodCanceledException()
   {
      // this method is intentionally blank.
   }

	public MethodCanceledException(String message)
	{
		super(message);
	}
}
