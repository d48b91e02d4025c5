package cip.util;

import cip.logger.Level;

/** This class contains utility methods for dealing with unexpected system
*	level exceptions.
*/
public final class ThrowableHandler
{
	private static Class[] errorList = { VirtualMachineError.class,
		 								OutOfMemoryError.class 
									};

	/**
	* Checks to see if the specified Throwable object is fatal,
	* i.e. indicates that nothing can be done to recover from the problem.
	*
	* @param throwable The Throwable instance to be examined
	* @return false if the throwable isn't fatal, true otherwise
	*/
	public static boolean isFatalException( Throwable throwable )
	{
		for ( int i = 0; i < errorList.length; ++i )
		{
			// isInstance matches subclasses too, so every VirtualMachineError is fatal.
			if ( errorList[i].isInstance( throwable ) )
				return true;
		}

		return false;
	}
	
	/**
	* Check the passed exception to see if it is a fatal JVM error
	* (VirtualMachineError or OutOfMemoryError); if so it is logged and rethrown.
	* 
	* @param throwable The Throwable instance to be examined
	* @param clue A String representing the current act taken. This string will
	* be displayed as part of the output message.
	*/
	public final static void check( Throwable throwable, String clue ) throws Error
	{ 
		if( isFatalException( throwable ) ) {
			if ( TraceDefaults.checkLevel( Level.EMERG ) ) {
				TraceDefaults.traceInterface.emerg("ThrowableHandler", "?", 
					clue + ": unrecoverable error (" + 
					throwable.getClass().getName() + ") occurred: " + 
					throwable );
			}

			// The cast holds because both listed types extend Error; non-fatal throwables pass
			// through with nothing done.
			throw ( Error )throwable;
		}
	}
}
