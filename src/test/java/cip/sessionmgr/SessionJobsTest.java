/*
 * Feeds session updates straight into JniJSessionApi.jSessionUpdate and checks the session
 * manager's table and listeners. One update creates an RTP session and a later one ends it, and a
 * listener removed before any update is never called. The two tests use different session ids, 77
 * and 78.
 */
package cip.sessionmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import com.cisco.sessionapi.SessionType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The device's session updates create and end the media sessions of the session manager. */
public class SessionJobsTest {


    @Test
    public void theDeviceStartsAndEndsAnRtpSession() throws Exception {
        Phone.startProvisioned();
        SessionManagerImpl manager = SessionManagerImpl.getInstance();
        // With id 77 and second argument 3, an update of kind 1 creates the session and kind 2
        // below removes it, so the lookup then returns null.
        JniJSessionApi.jSessionUpdate(77, 3, 1, new byte[0]);
        Session session = manager.getSession(Integer.valueOf(77));
        assertEquals(SessionType.SESSION_TYPE_RTP, session.getSessionType());
        JniJSessionApi.jSessionUpdate(77, 3, 2, new byte[0]);
        assertNull(manager.getSession(Integer.valueOf(77)));
    }

    @Test
    public void aRemovedSessionListenerHearsNoMoreUpdates() throws Exception {
        Phone.startProvisioned();
        SessionManagerImpl manager = SessionManagerImpl.getInstance();
        // The lists may be written by the thread that delivers updates while the test reads them.
        final List<SessionEvent> kept = new CopyOnWriteArrayList<SessionEvent>();
        final List<SessionEvent> removed = new CopyOnWriteArrayList<SessionEvent>();
        ISessionListener stays = new ISessionListener() {
            public void sessionUpdate(SessionEvent e) {
                kept.add(e);
            }
        };
        ISessionListener goes = new ISessionListener() {
            public void sessionUpdate(SessionEvent e) {
                removed.add(e);
            }
        };
        manager.addSessionListener(stays, null);
        manager.addSessionListener(goes, null);
        // The second listener is removed before either update, so it must hear neither.
        manager.removeSessionListener(goes);
        JniJSessionApi.jSessionUpdate(78, 3, 1, new byte[0]);
        JniJSessionApi.jSessionUpdate(78, 3, 2, new byte[0]);
        // Delivery is awaited rather than assumed done when jSessionUpdate returns.
        Phone.await("the session's start and end", () -> kept.size() == 2);
        manager.removeSessionListener(stays);
        assertTrue(removed.toString(), removed.isEmpty());
    }
}
