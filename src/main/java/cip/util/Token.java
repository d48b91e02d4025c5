package cip.util;

/**
 * The token class is a general purpose resource majordomo class that
 * grants access to a single resource based on first come first served
 * basis. You must keep track of your requests and handbacks if you 
 * plan to use this type.<br>
 *
 * Thread safe and non-blocking.
 */
public final class Token
{
	private boolean tokenAvailable;

	/**
	 * Constructs this token object.
	 */
	public Token(){
		reset();
	}

	/**
	 * Attempt to take the token. If you take it then its yours. 
	 * If you try and take a token that is not available it is
	 * not granted to you.
	 */
	public boolean take(){
		// The check and the clear happen under one lock, so only one caller of take() can win the
		// token until reset().
		synchronized( this ) {
			if( tokenAvailable ){
				tokenAvailable = false;
				return true;
			} else 
				return false;
		}
	}

	/**
	 * You must call this method to tell token that you are done with
	 * it and that it can be used again. If you do not call this method
	 * the token will never be available again.
	 */
	public void reset(){
		synchronized( this ) {
			tokenAvailable=true;
		}
	}
}
