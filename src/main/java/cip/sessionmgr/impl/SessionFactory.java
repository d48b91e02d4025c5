/*
 * Builds a concrete session for a numeric type code and sets the matching session type on it: 3
 * gives an RTP session, 4 a file player for the given file, 6 a capture session and 7 an HFU
 * session. Any other code returns null.
 */
package cip.sessionmgr.impl;

import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.RTPSession;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionType;

public class SessionFactory
{
	/**
	 * Direction codes 0 to 3; newSession takes no direction.
	 */
	public static final int DIRECTION_UNKNOWN = 0;
	public static final int DIRECTION_INBOUND = 1;
	public static final int DIRECTION_OUTBOUND = 2;
	public static final int DIRECTION_FORWARD = 3;

	private SessionFactory()
	{
	}

	/**
	 * sid goes to the new session's constructor; file is used only for type 4.
	 */
	public static Session newSession(Integer sid, int type, String file)
	{
		SessionImpl s = null;
		switch (type)
		{
		case 3: // RTP
			s = new RTPSession(sid);
			((RTPSession) s).setSessionType(SessionType.SESSION_TYPE_RTP);
			break;
		case 4: // file
			s = new FilePlayerSession(sid, file);
			((FilePlayerSession) s).setSessionType(SessionType.SESSION_TYPE_FILE);
			break;
		case 6: // data capture
			s = new CaptureSession(sid);
			((CaptureSession) s).setSessionType(SessionType.SESSION_TYPE_CAPTURE);
			break;
		case 7: // HFU
			s = new HFUSession(sid);
			((HFUSession) s).setSessionType(SessionType.SESSION_TYPE_HFU);
			break;

		}
		return s;
	}

}
