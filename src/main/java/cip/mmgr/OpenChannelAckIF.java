/*
 * Callback that reports a stream's local IP address, port and error code.
 */
package cip.mmgr;

import cip.io.IpAddress;

public interface OpenChannelAckIF {
	/**
	 * The port arrives as a Java short, which is signed.
	 */
	public void sendAck (int streamId, IpAddress localIpAddress,
	    short localIpPort, int errorCode);
}
