/*
 * Logs the given credentials into the server from VMAppFactory when run. An AccountLockedException
 * maps to its own error code, so a locked account is reported apart from other server failures.
 * All other exceptions go to the inherited mapping.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.AccountLockedException;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to log into the VoiceMail server.
 */
public class LoginCommand extends Command {
	public static int ERROR_CODE_ACCOUNT_LOCKED = 101;
	public static int ERROR_GENERAL_DATA_LAYER = 371;

	private UserCredentials userCredentials = null;

	LoginCommand(UserCredentials userCredentials) {
		this.userCredentials = userCredentials;
	}
	public void run() throws VMServerException{
		VMAppFactory.getServer().login(userCredentials);
	}
	public UserCredentials getUserCredentials() {
		return userCredentials;
	}
	public String toString() {
		String extension = "";
		// The credentials may be null, in which case the extension prints as an empty string. The
		// server name is read from the server each time this is called.
		if (userCredentials != null) {
			extension = userCredentials.getExtension();
		}
		return "Login: extension: " + 
			extension + ", server: " + VMAppFactory.getServer().getCurrentServer();
	}
	public int getUserErrorCode() {
		return 10;
	}

	public int getErrorCodeForException(VMServerException e) {
		if (e instanceof AccountLockedException) {
			return LoginCommand.ERROR_CODE_ACCOUNT_LOCKED;
		}
		return super.getErrorCodeForException(e);
	}
}
