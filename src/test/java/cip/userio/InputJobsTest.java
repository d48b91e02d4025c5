/*
 * Checks that keys pressed on the device keypad reach a user activity listener added through the
 * service's listener source; the listener is removed afterwards.
 */
package cip.userio;

import static org.junit.Assert.assertTrue;

import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.Phone;
import cip.sys.SystemManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** A key typed on the device's keypad reaches InputManager and its listeners. */
public class InputJobsTest {

    @Test
    public void aTypedKeyReachesTheListeners() throws Exception {
        Phone.start();
        // A copy-on-write list, because the listener adds entries on another thread while the
        // await condition reads them.
        final List<String> seen = new CopyOnWriteArrayList<String>();
        IUserActivityListener listener = new IUserActivityListener() {
            public void userActive(Integer type, Integer id, KeyAction action) {
                seen.add(type + " " + id + " " + action);
            }
        };
        IUserActivityListener.Source activity = (IUserActivityListener.Source) SystemManager.getService(IUserActivity.class);
        activity.addListener(listener);
        try {
            Phone.press("2 3");
            // Waits for the release of key 3 as a navigation activity. The key-down check that
            // follows expects the down event to have been recorded before the up.
            Phone.await("the navigation key", () -> seen.contains(IUserActivityListener.ACTIVITY_TYPE_NAV + " 3 " + KeyAction.UP));
            assertTrue(seen.contains(IUserActivityListener.ACTIVITY_TYPE_NAV + " 3 " + KeyAction.DOWN));
        } finally {
            // Removing the listener in finally keeps it from collecting events in later tests even
            // when an assertion fails.
            activity.removeListener(listener);
        }
    }
}
