package cip.srvc;

/**
 * Callback given to code that asks the user for credentials for one realm.
 */
public interface UserAuthListenerIF
{
	/**
	 * Invoked by auth clients to authenticate the passed in
	 * <b>username</b> and <b>password</b>.
	 * 
	 * @param username
	 * @param password
	 */
	void replyAuth(final String username, final String password);
	
	/**
	 * cancel
	 */
	void cancelAuth();
	
	/**
	 * Get the "realm" that we need authentication for.
	 * 
	 * @return the realm name.
	 */
	public String getRealm();
}
