package cip.vvm.applayer;

/**
 * Thrown by VM Server when we encounter a situation in which
 * we have too many search results. We just add an exception so that
 * looking at the stack trace in exception handlers is fully
 * descriptive instead of just getting a VMServerApplicationException.
 *
 */

public class TooManySearchResultsException extends VMServerApplicationException 
{

	public TooManySearchResultsException( String message )
	{
		super( message );
	}
}
