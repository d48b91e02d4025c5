package cip.appmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.AppDataRepository;
import cip.app.Application;
import cip.app.Phone;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import device.Device;

/** The applications grid, the running apps and the phone information. */
public class AppMenuTest extends Phone {

    /** The applications key shows the built-in apps in a grid of at least twelve cells. */
    @Test
    public void theApplicationsGridShowsTheApps() throws Exception {
        Device.clearCalls();
        Phone.press("4 1");
        Phone.await("the grid", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // the grid's model may still hold its cells from an earlier test: wait for the view too
                return Phone.items(Phone.screen(AppMenuModel.class)).size() == 12
                    && Phone.called("(AppMenuRoot, ", "Running applications");
            }
        });
        List<String> cells = Phone.items(Phone.screen(AppMenuModel.class));
        assertEquals(AppDataRepository.BuiltInApplicationsId.USER_PREFS, cells.get(0));
        assertTrue(cells.toString(), cells.contains(AppDataRepository.BuiltInApplicationsId.PHONE_INFO));
        assertEquals("", cells.get(11));
        assertTrue(Device.calls().toString(), Phone.called("(AppMenuRoot, ", "Running applications"));
    }

    /** The running apps list the open apps, and its Close softkey closes the one picked. */
    @Test
    public void theRunningAppsListAndCloseTheOpenApps() throws Exception {
        Phone.launch(AppDataRepository.BuiltInApplicationsId.USER_PREFS);
        final Application prefs = Phone.focus(AppDataRepository.BuiltInApplicationsId.USER_PREFS);
        Phone.launch(AppDataRepository.BuiltInApplicationsId.RUNNING_APPS);
        RunningAppsModel running = Phone.screen(RunningAppsModel.class);
        Phone.select(running, AppDataRepository.BuiltInApplicationsId.USER_PREFS);
        Phone.softkey(3);
        Phone.await("the preferences to close", new Callable<Boolean>() {
            public Boolean call() {
                return !prefs.isActive();
            }
        });
    }

    /** The phone information shows the device's model number and host name. */
    @Test
    public void thePhoneInformationShowsTheDevice() throws Exception {
        Device.clearCalls();
        Phone.launch(AppDataRepository.BuiltInApplicationsId.PHONE_INFO);
        Phone.screen(PhoneInfoModel.class);
        // the model takes the focus before its page has its rows: wait for them
        Phone.awaitCall("JniNativeQtApi.setData2Qt(PhoneInfo, ", "CP-8861", "standin");
    }
}
