package cip.vvm.data.phone;

import cip.vvm.applayer.UserCredentials;

/**
 * This class represents the user data that has previously been
 * stored in the device layer for this user that has signed into the local phone.
 * 
 */
public class RecordStoreData
{
    /**
     * These are the values stored under KEEP_ME_LOGGED_IN_ID. Only REMEMBER_ME_DIRECT_TO_MLS keeps
     * a password on the phone.
     */
    public final static int REMEMBER_ME_NO = 0;
    public final static int REMEMBER_ME_YES = 1;
    public final static int REMEMBER_ME_DIRECT_TO_MLS = 2;

    private UserCredentials userCredentials;
	private boolean passwordCachingAllowedByUnityServerForUser;
	private int keepMeLoggedIn;
	
	/**
	 * Constructor
	 * @param userCredentials the user credentials
	 * @param passwordCachingAllowedByUnityServerForUser if the user is allow to cache their password
	 * @param keepMeLoggedIn if the user has selected to be kept logged in next time this device is used and to keep password/credentials
	 */
	RecordStoreData(UserCredentials userCredentials, boolean passwordCachingAllowedByUnityServerForUser, int keepMeLoggedIn)
	{
		this.userCredentials = userCredentials;
		this.passwordCachingAllowedByUnityServerForUser = passwordCachingAllowedByUnityServerForUser;
		this.keepMeLoggedIn = keepMeLoggedIn;
	}

	public UserCredentials getUserCredentials()
	{
		return userCredentials;
	}
	
	/**
	 * Both conditions are required: the server must allow caching and the mode must be
	 * REMEMBER_ME_DIRECT_TO_MLS. REMEMBER_ME_YES alone returns false.
	 */
	public boolean isProceedToMLSScreen(){
	    if(!isPasswordCachingAllowedByUnityServerForUser() || getKeepMeLoggedIn()!= REMEMBER_ME_DIRECT_TO_MLS){ 
	        return false;
	    }
	    return true; 
	}

	public boolean isPasswordCachingAllowedByUnityServerForUser()
	{
		return passwordCachingAllowedByUnityServerForUser;
	}

	public int getKeepMeLoggedIn()
	{
		return keepMeLoggedIn;
	}
		
	/**
	 * Get the cached user extension for this cached user data.
	 * @return the cached user's extension
	 */
	public String getUserExtension()
	{
		// Never null: missing credentials or a missing extension both give an empty string.
		return (userCredentials!=null && userCredentials.getExtension()!=null)? userCredentials.getExtension(): "";
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		String result = "Null User Credentials: ";
		if(userCredentials != null)
		{
		    result = userCredentials.toString();
		} 
		
		return result+" : passwordCachingAllowed="+passwordCachingAllowedByUnityServerForUser+
		" : keepMeLoggedIn="+keepMeLoggedIn;
	}

}
