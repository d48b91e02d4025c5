package cip.go4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.AppDataRepository;
import cip.app.Phone;
import cip.appmenu.AppMenuModel;
import cip.appmenu.RunningAppsModel;

import org.junit.Test;

/** The Go4 keys and URIs, and the launcher menus. */
public class Go4Test extends Phone {

    /** The settings key and the "Key:Applications" URI reach the app menu that registered. */
    @Test
    public void theGo4KeyAndUriOpenTheAppMenu() throws Exception {
        // 4 1 opens the app menu and 2 10 leaves it, as in the navigation test.
        Phone.press("4 1");
        Phone.focus("appmenu");
        Phone.press("2 10");
        Phone.awaitFocusLeaves("appmenu");
        // A handled URI answers with text containing Success.
        assertTrue(Phone.uri("Key:Applications").contains("Success"));
        Phone.focus("appmenu");
    }

    /** Picking an entry of the launcher menu launches its app. */
    @Test
    public void theLauncherLaunchesThePickedApp() throws Exception {
        Phone.press("4 1");
        AppMenuModel grid = Phone.screen(AppMenuModel.class);
        // Moves the selection to the running-apps entry; 2 9 then picks it.
        Phone.select(grid, AppDataRepository.BuiltInApplicationsId.RUNNING_APPS);
        Phone.press("2 9");
        Phone.focus(AppDataRepository.BuiltInApplicationsId.RUNNING_APPS);
        assertEquals(RunningAppsModel.class, Phone.screen(RunningAppsModel.class).getClass());
    }
}
