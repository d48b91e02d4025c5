package cip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cip.sys.SystemManager;

import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;

/** Jobs A1 to A8: the application manager, its apps, URIs, notifications and lists. */
public class ApplicationManagerTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** A1: the manifest loads the manager, which registers itself and answers its URIs. */
    @Test
    public void theApplicationManagerIsLoadedAndAnswersItsUris() throws Exception {
        assertTrue(SystemManager.getApplicationManager() instanceof SLApplicationManager);
        SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();
        assertSame(manager.getFrame(),
            SystemManager.getService(INotifier.class).getInterface(INotifier.class));
        assertTrue(Phone.uri("Init:Services").contains("Success"));
    }

    /** A4: a notification with a duration becomes a toast on the Qt layer. */
    @Test
    public void aTimedNotificationIsShownAsAToast() throws Exception {
        INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        Device.clearCalls();
        notifier.startNotification(new Notification("Line 1 is busy", 0, 2), 3000);
        boolean shown = false;
        for (String call : Device.calls()) {
            shown |= call.startsWith("JniNativeQtApi.startNotification(") && call.contains("Line 1 is busy");
        }
        assertTrue(Device.calls().toString(), shown);
    }
}
