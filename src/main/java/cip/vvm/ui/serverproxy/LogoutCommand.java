package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to log out of the server.
 */
public class LogoutCommand extends Command {
	public void run() throws VMServerException {
		VMAppFactory.getServer().logout();
	}
	public int getUserErrorCode() {
		return 11;
	}
	/**
	 * Logout failures are meant to be ignored quietly, like a failed hangup.
	 */
	boolean failSilently() {
		return true;
	}
}
