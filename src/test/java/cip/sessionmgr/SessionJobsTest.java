package cip.sessionmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cip.app.Phone;
import cip.sessionmgr.impl.SessionManagerImpl;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionType;

import org.junit.Test;

/** C10: the device's session updates create and end the media sessions of the session manager. */
public class SessionJobsTest {


    @Test
    public void c10_theDeviceStartsAndEndsAnRtpSession() throws Exception {
        Phone.startProvisioned();
        SessionManagerImpl manager = SessionManagerImpl.getInstance();
        JniJSessionApi.jSessionUpdate(77, 3, 1, new byte[0]);
        Session session = manager.getSession(Integer.valueOf(77));
        assertEquals(SessionType.SESSION_TYPE_RTP, session.getSessionType());
        JniJSessionApi.jSessionUpdate(77, 3, 2, new byte[0]);
        assertNull(manager.getSession(Integer.valueOf(77)));
    }
}
