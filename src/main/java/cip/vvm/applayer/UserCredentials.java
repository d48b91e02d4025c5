/*
 * Pairs an extension with a password; both must be non-null when constructed, and neither can be
 * changed afterwards.
 */
package cip.vvm.applayer;

/**
 * Container class to hold user credentials.
 *
 */

public class UserCredentials 
{
	private String extension;
	private String password;
	
	public UserCredentials( String extension, String password )
	{
		if (extension == null || password == null)
			throw new IllegalArgumentException( "Invalid username or password" );
		
		this.extension = extension;
		this.password = password;
	}
	
	public String getExtension() {
		return extension;
	}
	

	public String getPassword() {
		return password;
	}
	
	/**
	 * Returns only the extension, so printing this object shows no password.
	 */
	public String toString()
	{
	    return extension;
	}

}
