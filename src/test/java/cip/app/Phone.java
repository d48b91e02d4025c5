package cip.app;

import cip.push.IPushListener;
import cip.push.PushElement;
import cip.push.UriRegistry;
import cip.sys.Platform;
import cip.sys.SystemManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;

import device.Device;

/**
 * Test helper for the application framework: starts the program once on the device stand-in (unless
 * it runs already), launches apps, presses keys and softkeys, fires URIs through the push service
 * and waits for what the program does. The test classes of the application framework extend it.
 */
public class Phone {

    /** The program runs before the tests of a class that extends this one. */
    @BeforeClass
    public static void start() throws Exception {
        Platform.start();
    }

    /** Each test of a class that extends this one leaves no app open. */
    @After
    public void closeTheApps() throws Exception {
        idle();
    }

    /**
     * Closes the apps that are open, as the manager does when the user changes (all but the edge
     * sign-in), and waits for it.
     */
    public static void idle() throws Exception {
        final SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();
        manager.closeAllApplications();
        await("the apps to close", 10000, new Callable<Boolean>() {
            public Boolean call() {
                for (Object app : manager.getRunningApplicationsList()) {
                    ApplicationDataIF data = ((cip.go4.SLApplication) app).getAppData();
                    if (data == null || !"edge".equals(data.getApplicationId())) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Launches a built-in app as the app menu does, on its first screen (closing it first if it runs). */
    public static ApplicationDataIF launch(String appId) throws Exception {
        ApplicationDataIF app = BuiltInAppFactory.createAppData(appId);
        final Application module = (Application) SystemManager.getModule(app.getModuleName());
        if (module != null && module.isActive()) {
            ((SLApplicationManager) SystemManager.getApplicationManager()).appCloseRequest(app, true);
            Platform.await(appId + " to close", new Callable<Boolean>() {
                public Boolean call() {
                    return !module.isActive();
                }
            });
        }
        app.launchApp(AppDataRepository.ContextTypes.APPMENU_CONTEXT);
        focus(app.getModuleName());
        return app;
    }

    /** Presses and releases a key of the keypad: "type value", e.g. "4 1" for the settings key. */
    public static void press(String key) {
        Platform.press(key);
    }

    /**
     * Presses and releases a softkey (1 is the first): the device reports it to the UI library,
     * which calls the program back, as the UI does, through JniJavaQtApi.invokeSoftkey.
     */
    public static void softkey(int position) throws Exception {
        Device.clearCalls();
        Platform.press("5 " + position);
        String line = Platform.awaitCall("JniNativeQtApi.softkeyEvent(" + (position - 1) + ", 1, ");
        String token = line.substring(line.lastIndexOf(", ") + 2, line.indexOf(')'));
        cip.comp.JniJavaQtApi.invokeSoftkey(position - 1, 0, token);
        cip.comp.JniJavaQtApi.invokeSoftkey(position - 1, 1, token);
    }

    /** Fires a URI as the program does for an internal execute request; returns the response XML. */
    public static String uri(String uri) throws Exception {
        final String[] response = new String[1];
        UriRegistry.executeUri(uri, new IPushListener() {
            public void pushResponse(PushElement element) {
                synchronized (response) {
                    response[0] = element.getPushResponse().getXmlObjectString();
                }
            }
        });
        Platform.await("the response to " + uri, new Callable<Boolean>() {
            public Boolean call() {
                synchronized (response) {
                    return response[0] != null;
                }
            }
        });
        return response[0];
    }

    /** The application in focus, once it is the module of the given name. */
    public static Application focus(String moduleName) throws Exception {
        Platform.awaitFocus(moduleName);
        return SystemManager.getApplicationManager().getApplicationInFocus();
    }

    /** The screen (model) in focus in the application in focus, once it is one of the given class. */
    public static <T> T screen(final Class<T> model) throws Exception {
        final Object[] found = new Object[1];
        await("a " + model.getName() + " in focus", 10000, new Callable<Boolean>() {
            public Boolean call() {
                Application app = SystemManager.getApplicationManager().getApplicationInFocus();
                if (app instanceof cip.comp.ComponentApplication
                    && ((cip.comp.ComponentApplication) app).getTaskContainer() != null) {
                    found[0] = ((cip.comp.ComponentApplication) app).getTaskContainer().theFocusModel;
                }
                return model.isInstance(found[0]);
            }
        });
        return model.cast(found[0]);
    }

    /** Moves the selection of the screen in focus (one like the given one) to the item of the given id. */
    public static void select(final cip.comp.SLComponentModel screen, String id) throws Exception {
        while (true) {
            final cip.comp.SLComponentModel[] shown = new cip.comp.SLComponentModel[1];
            await("the items of a " + screen.getClass().getName(), 10000, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    shown[0] = screen(screen.getClass());
                    return !items(shown[0]).isEmpty();
                }
            });
            final cip.comp.SLComponentModel current = shown[0];
            final int target = items(current).indexOf(id);
            final int from = current.getSelectedIndex();
            if (target < 0) {
                throw new AssertionError(id + " is not in " + items(current));
            }
            if (from == target) {
                return;
            }
            // right on a grid (it moves one cell), down on a list
            Platform.press(current instanceof cip.go4.LaunchMenuModel ? (from < target ? "2 4" : "2 3") : (from < target ? "2 2" : "2 1"));
            await("the selection to move from " + from, 10000, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    cip.comp.SLComponentModel now = screen(current.getClass());
                    return now != current || now.getSelectedIndex() != from;
                }
            });
        }
    }

    /** The ids of the items of a screen's list, in order. */
    public static java.util.List<String> items(cip.comp.SLComponentModel screen) {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (Object item : screen.getList().get().toArray()) {
            ids.add(((cip.comp.ListItemModel) item).getId());
        }
        return ids;
    }

    public static void await(String what, long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                Application app = SystemManager.getApplicationManager().getApplicationInFocus();
                throw new AssertionError("timed out waiting for " + what + " (in focus: " + app + (app instanceof cip.comp.ComponentApplication
                    && ((cip.comp.ComponentApplication) app).getTaskContainer() != null
                    ? ", " + ((cip.comp.ComponentApplication) app).getTaskContainer().theFocusModel : "") + ")");
            }
            Thread.sleep(50);
        }
    }
}
