package cip.vvm.applayer;

/**
 * 
 * Due to the lack of Java enumeration support, this utility class
 * was created for defining terminationReason.
 *
 */

public class TerminationReason 
{
	// the following are not really a Java enumeration but instead just an int from 0...n
			
	static public final int TERM_REASON_FINISHED					= 0;
	static public final int TERM_REASON_DTMF						= 1;
	static public final int TERM_REASON_DISCONNECT					= 2;
	static public final int TERM_REASON_USER_REQUEST				= 3;
	static public final int TERM_REASON_IMPLCIT_PLAY_DISCONNECT		= 4;
	static public final int TERM_REASON_SECURITY_PROBLEM			= 5;
	
	
	public static boolean isValidTerminationReason( int reason )
	{
		// Valid codes are exactly 0 through 5; anything else is rejected by RecordInfo.
		if ( reason == TERM_REASON_DISCONNECT
				|| reason == TERM_REASON_DTMF
				|| reason == TERM_REASON_FINISHED 
				|| reason == TERM_REASON_USER_REQUEST 
				|| reason == TERM_REASON_IMPLCIT_PLAY_DISCONNECT 
				|| reason == TERM_REASON_SECURITY_PROBLEM 	)
		{
			return true;
		}
		
		return false;
	}
}
