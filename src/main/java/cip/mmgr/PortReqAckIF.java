/*
 * Callback that reports a stream's type, codec, local address, RTP and RTCP ports, and error code.
 */
package cip.mmgr;

import cip.io.IpAddress;

public interface PortReqAckIF {
	public void sendAck (int streamId, int streamType, int codec,
	    IpAddress localIpAddress, short localRtpPort, short localRtcpPort,
	    int errorCode);
}
