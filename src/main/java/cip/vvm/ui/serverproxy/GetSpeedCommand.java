/*
 * Reads the playback speed from the server into a field that getSpeed and toString report.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to retrieve the playback speed.
 */
public class GetSpeedCommand extends Command {
	/**
	 * getSpeed returns this default of 100 if run has not succeeded.
	 */
	int speed = 100;
	public void run() throws VMServerException{
		speed = VMAppFactory.getServer().getSpeed();
	}
	public String toString() {
		return "GetSpeedCommand : speed=" + speed;
	}
	public int getSpeed() {
		return speed;
	}
	/**
	 * @see cip.vvm.ui.serverproxy.Command#getUserErrorCode()
	 */
	public int getUserErrorCode()
	{
		return 22;
	}
}
