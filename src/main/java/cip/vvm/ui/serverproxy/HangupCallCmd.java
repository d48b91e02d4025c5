/*
 * Tells the server to hang up the current call.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Hangs up current call.
 */
public class HangupCallCmd extends Command {
	public void run()  throws VMServerException {
        VMAppFactory.getServer().hangupCall();
	}
	public String toString() {
		return "HangupCallCmd";
	}
	public int getUserErrorCode() {
		return 21;
	}

	/**
	 * Overrides failSilently to return true; LogoutCommand does the same.
	 */
	boolean failSilently() {
		return true;
	}
}
