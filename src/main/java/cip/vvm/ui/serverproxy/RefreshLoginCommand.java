/*
 * Calls refreshLogin on the server from VMAppFactory when run. The command holds no state, so the
 * same instance can be run again.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Refresh logged in features
 */
public class RefreshLoginCommand extends Command
{
	public void run() throws VMServerException
	{
		VMAppFactory.getServer().refreshLogin();
	}

	public String toString()
	{
		return "RefreshLoginCommand";
	}

	int getUserErrorCode()
	{
		return 31;
	}
}
