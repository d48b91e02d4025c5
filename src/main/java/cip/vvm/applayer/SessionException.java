package cip.vvm.applayer;

/**
 * A SessionException must be thrown in case of problems during a
 * VM session.
 *
 */
public class SessionException extends Exception {

	public SessionException( String message ) {
		super (message);
	}
}
