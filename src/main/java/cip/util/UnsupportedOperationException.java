package cip.util;

//*****************************************************************************
// public class UnsupportedOperationException
//
// This exception is thrown because the operation called cannot be
// supported at this time.
//*****************************************************************************
public class UnsupportedOperationException extends RuntimeException
{
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public UnsupportedOperationException()
	{
	}
	
	/**
	 * The message goes to RuntimeException for getMessage().
	 */
	public UnsupportedOperationException( String errorMsg )
	{
		super( errorMsg );
	}
}
