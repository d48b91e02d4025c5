package cip.vvm.applayer;

/**
 * Subtype of ForceUserToTUIException, so handlers for that type also catch a locked account.
 */
public class AccountLockedException extends ForceUserToTUIException {
	/**
	 * Constructs an exception with an explanatory message.
	 * @param message A detailed message.
	 */
	public AccountLockedException(String message) {
		super(message);
	}
}
