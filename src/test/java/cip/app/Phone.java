package cip.app;

import cip.push.IPushListener;
import cip.push.PushElement;
import cip.push.UriRegistry;
import cip.sys.SystemManager;

import java.util.concurrent.Callable;

import device.Device;

/**
 * Test helper for the application framework: starts the program once on the device stand-in (unless
 * it runs already), presses keys on the stand-in's keypad, fires URIs through the push service and
 * waits for what the program does.
 */
public final class Phone {

    private Phone() {
    }

    public static synchronized void start() throws Exception {
        if (SystemManager.getSystemState() != SystemManager.SYSTEM_RUNNING
            && SystemManager.getModule("applicationmgr") == null) {
            Thread main = new Thread(new Runnable() {
                public void run() {
                    SystemManager.main(new String[0]);
                }
            }, "main");
            main.setDaemon(true);
            main.start();
        }
        await("SYSTEM_RUNNING", 60000, new Callable<Boolean>() {
            public Boolean call() {
                return SystemManager.getSystemState() == SystemManager.SYSTEM_RUNNING;
            }
        });
    }

    /** Presses and releases a key of the keypad: "type value", e.g. "4 1" for the settings key. */
    public static void press(String key) {
        Device.type(key + " 2");
        Device.type(key + " 1");
    }

    /**
     * Presses and releases a softkey (1 is the first): the device reports it to the UI library,
     * which calls the program back through JniJavaQtApi.invokeSoftkey, as the UI does.
     */
    public static void softkey(int position) throws Exception {
        final java.util.concurrent.ExecutorService ui = java.util.concurrent.Executors.newSingleThreadExecutor();
        Device.answer("JniNativeQtApi.softkeyEvent", new Device.Answer() {
            public Object answer(Object self, final Object[] args) {
                ui.submit(new Runnable() {
                    public void run() {
                        cip.comp.JniJavaQtApi.invokeSoftkey((Integer) args[0], (Integer) args[1], (String) args[2]);
                    }
                });
                return 0;
            }
        });
        try {
            press("5 " + position);
            Thread.sleep(300);
        } finally {
            Device.answer("JniNativeQtApi.softkeyEvent", null);
            ui.shutdown();
            ui.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        }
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
        await("the response to " + uri, 10000, new Callable<Boolean>() {
            public Boolean call() {
                synchronized (response) {
                    return response[0] != null;
                }
            }
        });
        return response[0];
    }

    /** The application in focus, once it is the module of the given name. */
    public static Application focus(final String moduleName) throws Exception {
        await(moduleName + " in focus", 10000, new Callable<Boolean>() {
            public Boolean call() {
                Application app = SystemManager.getApplicationManager().getApplicationInFocus();
                return app != null && moduleName.equals(app.getShortName());
            }
        });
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
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
