package cip.app;

import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.cfg.IConfig;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.push.IPushListener;
import cip.push.PushElement;
import cip.push.UriRegistry;
import cip.sipcc.NativeCCAPICallInfoJni;
import cip.sipcc.SipCcEventDispatcher;
import cip.sipcc.SipLineProperty;
import cip.sys.SystemManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.BeforeClass;

import device.Device;

/**
 * The tests' one way to start the program: SystemManager.main on a thread of its own, as the
 * README's start runs it, on the device stand-in, as a new phone (empty file systems,
 * target/device); surefire runs each test class in a JVM of its own. Then what the user and the
 * device do in a test (keys, softkeys, apps and their screens, URIs, the call-control library's
 * lines and calls, the TFTP server's files, the web server's requests, the HTTP client's fetches)
 * and the waits for what the program does. The test classes of the application framework extend
 * it: the phone runs before their tests, and each of their tests leaves no app open.
 */
public class Phone {

    /** The call manager that a config file sets. */
    public static final String CM1 = "device.settings.config.callmanager.callmanager1.name";
    /** The line info id that the device gives line n is LINE + n. */
    public static final int LINE = 70;
    /**
     * The lines that the device's call control reports: numbers, names and labels, those of the
     * config file that the phone applies at start (stubs/device/tftp/standin.cnf.xml).
     */
    private static final String[][] LINES = {{"1001", "Alice", "Alice 1001"}, {"1002", "", "1002"}};

    /** Test files (src/test/resources/tftp) that the device's TFTP server sends for a requested name. */
    private static final Map<String, String> SERVED = new ConcurrentHashMap<String, String>();
    /** The requests that the device's HTTP client has taken and the files it has fetched. */
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    /**
     * started allows only one start per JVM, and settled allows only one wait for the service
     * mode; start() is synchronized, and it alone reads and writes both.
     */
    private static boolean started, settled;
    /**
     * Volatile because the device's answers read these on the program's threads while a test
     * writes them.
     */
    private static volatile int callState, callType;
    /** Whether the last incoming call was connected: its call log's disposition is received (1), else missed (0). */
    private static volatile boolean answered;
    /**
     * Starts empty, like the call info strings the device answers, which are never null.
     */
    private static volatile String party = "";

    /** Starts the program unless it runs, and waits for SYSTEM_RUNNING. */
    @BeforeClass
    public static synchronized void start() throws Exception {
        // Every test class's @BeforeClass calls this; only the first call starts the program, and
        // later ones only wait for SYSTEM_RUNNING.
        if (!started) {
            started = true;
            // Deleting before the program starts gives each JVM a new phone with empty file
            // systems.
            delete(new File("target/device"));
            // The earlier answer is kept so that names not in SERVED are still answered as before.
            final Device.Answer folder = Device.answer("NativeTftpClient.read");
            Device.answer("NativeTftpClient.read", (self, args) -> {
                String file = SERVED.get(args[1]);
                if (file == null) {
                    return folder.answer(self, args);
                }
                try {
                    Files.copy(Paths.get("src/test/resources/tftp", file), Paths.get((String) args[2]),
                               StandardCopyOption.REPLACE_EXISTING);
                    return 0;
                } catch (IOException e) {
                    // Any copy failure answers 8, not the 0 given for a copied file.
                    return 8;
                }
            });
            Thread main = new Thread("main") {
                public void run() {
                    SystemManager.main(new String[0]);
                }
            };
            // As a daemon, the program's thread does not keep the test JVM from exiting.
            main.setDaemon(true);
            main.start();
        }
        // The first start is allowed 120 s; once the system runs, later calls return at once.
        await("SYSTEM_RUNNING", 120000, () -> SystemManager.getSystemState() == SystemManager.SYSTEM_RUNNING);
        if (!settled) {
            // once the system runs, the edge decides the service mode, or asks whether to bypass
            // the TFTP server with an alert that takes the focus for 10 s
            await("the service mode decided at start", 30000, () -> !cip.edge.EdgeUtilities.isModeUnknown()
                || cip.edge.EdgeStateProperty.getState() == cip.edge.EdgeStateProperty.EDGE_STATE_WAITTING_BYPASS_TFTP
                && "edge".equals(inFocus()));
            settled = true;
        }
    }

    /**
     * Children go first because File.delete leaves a non-empty directory in place; listFiles is
     * null for a file or a missing path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /**
     * Starts the program and waits until it has applied its config file (a call manager is set);
     * asks for the file again (IConfig) when the phone has started without it.
     */
    public static void startProvisioned() throws Exception {
        start();
        // The phone gets 30 s to apply its file on its own before it is asked for it again.
        long end = System.currentTimeMillis() + 30000;
        while (!provisioned() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        if (!provisioned()) {
            ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateConfigFile();
            await("the config file applied", 30000, () -> provisioned());
        }
    }

    private static boolean provisioned() {
        // Existence is checked before getProperty; an empty call manager name counts as not
        // provisioned.
        return Property.propertyExists(CM1) && ((StringProperty) Property.getProperty(CM1)).getValue().length() > 0;
    }

    /** The device's TFTP server sends the test file (null: its own file again) when asked for name. */
    public static void serve(String name, String file) {
        // null removes the entry, so the earlier TFTP answer serves the name again.
        if (file == null) {
            SERVED.remove(name);
        } else {
            SERVED.put(name, file);
        }
    }

    /** Each test of a class that extends this one leaves no app open. */
    @After
    public void closeTheApps() throws Exception {
        // JUnit runs an inherited @After after every test of each subclass.
        idle();
    }

    /** Waits up to 20 s for a condition that another thread makes true. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        await(what, 20000, condition);
    }

    public static void await(String what, long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Polled every 20 ms; the condition is checked before the deadline, so a condition that
        // comes true at the last poll still passes.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // The manager is null before the program has started it; the error names the app
                // and screen in focus to show where the UI stood.
                Application app = SystemManager.getApplicationManager() == null ? null
                    : SystemManager.getApplicationManager().getApplicationInFocus();
                throw new AssertionError("timed out waiting for " + what + " (in focus: " + app + (app instanceof cip.comp.ComponentApplication
                    && ((cip.comp.ComponentApplication) app).getTaskContainer() != null
                    ? ", " + ((cip.comp.ComponentApplication) app).getTaskContainer().theFocusModel : "") + ")");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the device to be asked something whose printed line contains all the texts; returns the first such line. */
    public static String awaitCall(final String... texts) throws Exception {
        final String[] found = new String[1];
        // The one-element array carries the matched line out of the lambda.
        await("device call " + java.util.Arrays.toString(texts), () -> (found[0] = call(texts)) != null);
        return found[0];
    }

    /** Whether the device was asked something whose printed line contains all the texts. */
    public static boolean called(String... texts) {
        return call(texts) != null;
    }

    private static String call(String... texts) {
        for (String line : Device.calls()) {
            boolean all = true;
            for (String t : texts) {
                // Every text must occur in the same line; with no texts, the first call matches,
                // or none if the device has been asked nothing.
                all &= line.contains(t);
            }
            if (all) {
                return line;
            }
        }
        return null;
    }

    /** Presses and releases a key of the keypad: "type value", e.g. "4 1" for the settings key. */
    public static void press(String key) {
        // The appended 2 reports the press and the 1 the release, in that order.
        Device.type(key + " 2");
        Device.type(key + " 1");
    }

    /**
     * Presses and releases a softkey (1 is the first): the device reports it to the UI library,
     * which calls the program back, as the UI does, through JniJavaQtApi.invokeSoftkey.
     */
    public static void softkey(int position) throws Exception {
        // Waiting first makes the token read below belong to the softkey set that is shown.
        awaitSoftkeysSettled();
        // Cleared so the awaited softkeyEvent is this press's and not an earlier one.
        Device.clearCalls();
        press("5 " + position);
        // Softkeys count from 1 here and from 0 on the device: position 1 is index 0.
        String line = awaitCall("JniNativeQtApi.softkeyEvent(" + (position - 1) + ", 1, ");
        // The token is the text between the last ", " and the first ')', e.g. "12" from
        // "softkeyEvent(0, 1, 12)".
        String token = line.substring(line.lastIndexOf(", ") + 2, line.indexOf(')'));
        // The same token is passed twice, 0 then 1, in the same order as the device's press and
        // release.
        cip.comp.JniJavaQtApi.invokeSoftkey(position - 1, 0, token);
        cip.comp.JniJavaQtApi.invokeSoftkey(position - 1, 1, token);
    }

    /**
     * Waits until the program has changed its softkeys for 300 ms no more (at most 5 s): the
     * softkey bar drops a press whose token is of a set that it has replaced since.
     */
    public static void awaitSoftkeysSettled() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        long since = System.currentTimeMillis();
        // Starting at -1 makes the first count a change, which starts the 300 ms clock.
        int last = -1;
        while (System.currentTimeMillis() < end) {
            int changes = 0;
            for (String line : Device.calls()) {
                if (line.contains("Softkey")) {
                    changes++;
                }
            }
            // Any change in the number of softkey calls restarts the quiet period; after 5 s the
            // method returns without failing.
            if (changes != last) {
                last = changes;
                since = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - since >= 300) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Closes the apps that are open, as the manager does when the user changes (all but the edge
     * sign-in), and waits for it.
     */
    public static void idle() throws Exception {
        final SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();
        // Closing completes on other threads, so the running list is polled; only edge apps may
        // stay, and an app with no data counts as still open.
        manager.closeAllApplications();
        await("the apps to close", () -> {
            for (Object app : manager.getRunningApplicationsList()) {
                ApplicationDataIF data = ((cip.go4.SLApplication) app).getAppData();
                if (data == null || !"edge".equals(data.getApplicationId())) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Launches a built-in app as the app menu does, on its first screen (closing it first if it runs). */
    public static ApplicationDataIF launch(String appId) throws Exception {
        ApplicationDataIF app = BuiltInAppFactory.createAppData(appId);
        final Application module = (Application) SystemManager.getModule(app.getModuleName());
        // An app that is already active is closed first, so the launch opens it on its first
        // screen.
        if (module != null && module.isActive()) {
            ((SLApplicationManager) SystemManager.getApplicationManager()).appCloseRequest(app, true);
            await(appId + " to close", () -> !module.isActive());
        }
        app.launchApp(AppDataRepository.ContextTypes.APPMENU_CONTEXT);
        focus(app.getModuleName());
        return app;
    }

    /** Fires a URI as the program does for an internal execute request; returns the response XML. */
    public static String uri(String uri) throws Exception {
        final String[] response = new String[1];
        UriRegistry.executeUri(uri, new IPushListener() {
            public void pushResponse(PushElement element) {
                // The listener runs on another thread; the lock publishes the response to the
                // polling test thread.
                synchronized (response) {
                    response[0] = element.getPushResponse().getXmlObjectString();
                }
            }
        });
        await("the response to " + uri, () -> {
            synchronized (response) {
                return response[0] != null;
            }
        });
        return response[0];
    }

    /** The application in focus, once it is the module of the given name. */
    public static Application focus(String moduleName) throws Exception {
        awaitFocus(moduleName);
        return SystemManager.getApplicationManager().getApplicationInFocus();
    }

    /** Waits for the application of the given module name to be in focus. */
    public static void awaitFocus(final String moduleName) throws Exception {
        await(moduleName + " in focus", () -> moduleName.equals(inFocus()));
    }

    /** Waits for the application of the given module name to leave the focus. */
    public static void awaitFocusLeaves(final String moduleName) throws Exception {
        await(moduleName + " out of focus", () -> !moduleName.equals(inFocus()));
    }

    private static String inFocus() {
        Application app = SystemManager.getApplicationManager().getApplicationInFocus();
        return app == null ? null : app.getShortName();
    }

    /** The model on top of a running application module. */
    public static Object focusModel(String module) {
        cip.comp.SLTaskModel task = ((cip.comp.ComponentApplication) SystemManager.getModule(module)).getTaskContainer();
        return task == null ? null : task.theFocusModel;
    }

    /** The screen (model) in focus in the application in focus, once it is one of the given class. */
    public static <T> T screen(final Class<T> model) throws Exception {
        final Object[] found = new Object[1];
        // Keeps the last focus model seen, and casts only once it is of the asked class.
        await("a " + model.getName() + " in focus", () -> {
            Application app = SystemManager.getApplicationManager().getApplicationInFocus();
            if (app instanceof cip.comp.ComponentApplication
                && ((cip.comp.ComponentApplication) app).getTaskContainer() != null) {
                found[0] = ((cip.comp.ComponentApplication) app).getTaskContainer().theFocusModel;
            }
            return model.isInstance(found[0]);
        });
        return model.cast(found[0]);
    }

    /** Moves the selection of the screen in focus (one like the given one) to the item of the given id. */
    public static void select(final cip.comp.SLComponentModel screen, String id) throws Exception {
        // One key press per round until the selection is on the target; the screen and its ids are
        // read again each round.
        while (true) {
            final cip.comp.SLComponentModel[] shown = new cip.comp.SLComponentModel[1];
            await("the items of a " + screen.getClass().getName(), () -> {
                shown[0] = screen(screen.getClass());
                return !items(shown[0]).isEmpty();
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
            press(current instanceof cip.go4.LaunchMenuModel ? (from < target ? "2 4" : "2 3") : (from < target ? "2 2" : "2 1"));
            // Waits until the index changes or a new screen object replaces this one, so the next
            // round reads the new selection.
            await("the selection to move from " + from, () -> {
                cip.comp.SLComponentModel now = screen(current.getClass());
                return now != current || now.getSelectedIndex() != from;
            });
        }
    }

    /** The ids of the items of a screen's list, in order. */
    public static List<String> items(cip.comp.SLComponentModel screen) {
        List<String> ids = new ArrayList<String>();
        for (Object item : screen.getList().get().toArray()) {
            ids.add(((cip.comp.ListItemModel) item).getId());
        }
        return ids;
    }

    /**
     * Calls a method of the program that is not public, as the device (an upcall) or the UI
     * library calls it: the one of the given name and number of arguments that the class declares.
     */
    public static Object invoke(Class<?> owner, Object target, String method, Object... args) throws Exception {
        // The first declared method with a matching name and argument count is used;
        // getDeclaredMethods has no set order, so overloads with the same count are not told
        // apart.
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + method);
    }

    /** The value of a field of the program's object that is not public. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not in its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * A GET that the device's web server hands to the servlet container (its upcall
     * requestServlet; the URL's parameters come as the body text): the page, once the servlet has
     * told the device that it is written (status 3, no error).
     */
    public static String page(int id, String path, String params) throws Exception {
        String page = "page" + id + ".html";
        // The upcall must answer 1 before the page is awaited.
        org.junit.Assert.assertEquals(1, invoke(cip.http.MicroServletContainer.class, null, "requestServlet", id, 80,
            cip.http.HttpDefs.eRpGet, "127.0.0.1", path, "127.0.0.1", null, null, null, null, params, null, null, page));
        awaitCall("NativeHttpTask.updateServletRequest(" + id + ", 3, 0, ");
        return new String(Files.readAllBytes(cache(page).toPath()), "UTF-8");
    }

    /**
     * An object pushed to the phone (CGI/Execute) that the device's web server hands to the
     * program (its upcall requestCgi): the answer, once the program has told the device that it is
     * written, with no error.
     */
    public static String push(int id, String xml) throws Exception {
        // The program reads the pushed object from this cache file, so the file is written before
        // the upcall.
        Files.write(cache("push" + id + ".xml").toPath(), xml.getBytes("UTF-8"));
        invoke(cip.http.MicroServletContainer.class, null, "requestCgi", id, "push" + id + ".xml", "push" + id + "-answer.xml");
        String done = awaitCall("NativeHttpTask.updateCgiRequest(" + id + ", ");
        // The printed call must end in an error argument of 0.
        org.junit.Assert.assertTrue(done, done.contains(", 0) -> "));
        return new String(Files.readAllBytes(cache("push" + id + "-answer.xml").toPath()), "UTF-8");
    }

    /**
     * The device's HTTP client: each request that the program hands to the native HTTP library
     * (NativeHttpTask.makeRequest) is fetched here and its answer handed back as the library does;
     * the answer to an authentication challenge (doAuthentication) is the same request again, with
     * the credentials.
     */
    public static void httpClient() {
        Device.answer("NativeHttpTask.makeRequest", (self, args) -> {
            // Each fetch runs on its own thread, so makeRequest returns its request id at once and
            // the answer comes later through requestDone.
            new Thread(() -> fetch(args[0], (String) args[3], null)).start();
            // Request ids and response file numbers come from the one counter, so neither ever
            // repeats.
            return REQUESTS.incrementAndGet();
        });
        Device.answer("NativeHttpTask.doAuthentication", (self, args) -> {
            // The user and password from arguments 3 and 4 are joined as "user:password" for Basic
            // authentication.
            new Thread(() -> fetch(args[0], ((cip.http.HttpClientResponse) args[0]).getUrl(), args[3] + ":" + args[4])).start();
            return null;
        });
    }

    /** Fetches the URL into the cache file system and reports it done (the upcall HttpTask.requestDone). */
    private static void fetch(Object response, String url, String credentials) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (credentials != null) {
                // Basic credentials are the Base64 of "user:password"; for example, "a:b" becomes
                // "YTpi".
                c.setRequestProperty("Authorization", "Basic "
                    + java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
            }
            int code = c.getResponseCode();
            // A status of 400 or more carries its body on the error stream, which can be null; the
            // read loop allows for that.
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // Each body is saved as http<n>.rsp under the shared counter, e.g. http3.rsp.
            String name = "http" + REQUESTS.incrementAndGet() + ".rsp";
            Files.write(cache(name).toPath(), body.toByteArray());
            // String.valueOf gives "null" for a missing header, so contains() needs no null check;
            // a response with no type is reported as 5.
            String type = String.valueOf(c.getContentType());
            String auth = String.valueOf(c.getHeaderField("WWW-Authenticate"));
            // The realm is the text between the first and last quote, e.g. phone from Basic
            // realm="phone"; with no quote it is empty.
            String realm = auth.indexOf('"') >= 0 ? auth.substring(auth.indexOf('"') + 1, auth.lastIndexOf('"')) : "";
            // mime 12 is XML, 5 text; status 3 a result; then the HTTP code, refresh time,
            // length, realm, refresh path, file name and dates
            invoke(cip.http.HttpTask.class, null, "requestDone", response, type.contains("xml") ? 12 : 5, "UTF-8", 3, code, 0,
                   body.size(), realm, "", name, "0", "0");
        } catch (Exception e) {
            // A failed fetch is only printed, and requestDone is not called for it.
            e.printStackTrace();
        }
    }

    private static File cache(String name) {
        return new File(cip.io.FileSystem.getActualPath(cip.io.FileSystem.CACHE_FILESYSTEM + name));
    }

    /** Provisions the phone services, given as the services XML of the configuration. */
    public static void provisionServices(String xml) throws Exception {
        cip.xml.XmlDocument doc = cip.xml.XmlParserFactory.createParser(
                new cip.xml.XmlDocumentFactory("services", cip.cfg.XmlServicesObject.class))
            .parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")), true, "UTF-8");
        // The property is removed before it is added, so a second provisioning replaces the first.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            SystemManager.getPropertyManager().removeProperty("device.settings.config.phoneservices");
        }
        SystemManager.getPropertyManager().addProperty(new cip.props.XmlProperty(doc), "device.settings.config.phoneservices");
    }

    /** The reset service hands a factory reset request (as the admin settings' Reset asks it) to a listener's proxy. */
    public static void factoryResetRequest(cip.sys.IResetListener proxy) throws Exception {
        // The constructor is not public, so it is reached through reflection.
        java.lang.reflect.Constructor<cip.sys.ResetService.ResetStatusData> data = cip.sys.ResetService.ResetStatusData.class
            .getDeclaredConstructor(cip.sys.ResetService.ResetStates.class, cip.sys.ResetService.RegistrationStates.class,
                                    cip.sys.ResetService.DhcpOptions.class, int.class, boolean.class);
        data.setAccessible(true);
        proxy.statusChanged(data.newInstance(cip.sys.ResetService.ResetStates.FACTORY_RESET_REQUEST, null, null, 0, false));
    }

    /** Logs a placed call in the call history, as the call agent does when a call ends. */
    public static void logPlacedCall(String name, String number, int reference) throws Exception {
        CallHistoryProperty placed = CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.PLACED_CALLS_PROPERTY_NAME);
        // The item is tied to the placed-calls history through its callHistory field before
        // addCall takes it.
        CallHistoryProperty.CallHistoryItem call = new CallHistoryProperty.CallHistoryItem(
            1, name, number, "", "Me", "1000", "", "", new Integer(reference), cip.callagent.CallControlState.INACTIVE,
            "1000", "", "", "", "", "");
        Field history = call.getClass().getDeclaredField("callHistory");
        history.setAccessible(true);
        history.set(call, placed);
        invoke(placed.getClass(), placed, "addCall", call);
    }

    /**
     * The device's call control reports the phone in service with its lines registered, unless it
     * has: the lines of the config file that the phone has applied, line 1 (1001, Alice) and, for
     * two lines, line 2 (1002), each on its own button, and its speed dial on button 5 (5550100),
     * as the call-control library does; each call that it creates on line n gets the id 40 + n.
     * Waits until the call agent and the call screen have the lines registered.
     */
    public static synchronized void registerLines(int lines) throws Exception {
        // The lines are reported again only when the checks in registered() fail, e.g. after an
        // earlier test registered one line and two are asked for now.
        if (!registered(lines)) {
            register(lines);
        }
    }

    /** The device reports the phone in service and its lines registered (again). */
    public static synchronized void register(final int lines) throws Exception {
        startProvisioned();
        await("line 1 of the config file", () -> LINES[0][0].equals(SipLineProperty.getInstance(1).name));
        // the device's call info strings are empty, never null
        for (Method m : NativeCCAPICallInfoJni.class.getDeclaredMethods()) {
            if (m.getReturnType() == String.class) {
                Device.answer("NativeCCAPICallInfoJni." + m.getName(), (s, a) -> "");
            }
        }
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetLine", (s, a) -> 1);
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallState", (s, a) -> callState);
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallType", (s, a) -> callType);
        // Outgoing calls (type 2) log disposition 2; other calls log 1 if answered and 0 if
        // missed.
        Device.answer("NativeCCAPICallInfoJni.CCAPICallLoggetCallDisposition", (s, a) -> callType == 2 ? 2 : answered ? 1 : 0);
        for (String m : new String[] {"CCAPICallInfogetCallingPartyNumber",
                                      "CCAPICallLoggetLastLegRemotePartyNumber", "CCAPICallLoggetFirstLegRemotePartyNumber"}) {
            Device.answer("NativeCCAPICallInfoJni." + m, (s, a) -> party);
        }
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceState", (s, a) -> 1);
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceCause", (s, a) -> 0);
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisVersion", (s, a) -> new int[] {1, 0, 0});
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines", (s, a) -> lines == 2 ? new int[] {1, 2} : new int[] {1});
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures", (s, a) -> new int[] {81});
        // Line n gets info id 70 + n; the getters below map it back, so id 72 is button 2 and row
        // 1 of LINES, the second line.
        Device.answer("NativeCCAPILineJni.CCAPILinegetLineInfo", (s, a) -> LINE + (Integer) a[0]);
        Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetLineType", (s, a) -> 9);
        Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetButton", (s, a) -> (Integer) a[0] - LINE);
        Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetNumber", (s, a) -> LINES[(Integer) a[0] - LINE - 1][0]);
        Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetName", (s, a) -> LINES[(Integer) a[0] - LINE - 1][1]);
        Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetLabel", (s, a) -> LINES[(Integer) a[0] - LINE - 1][2]);
        Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetRegState", (s, a) -> true);
        Device.answer("NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID", (s, a) -> 2);
        Device.answer("NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton", (s, a) -> 5);
        Device.answer("NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber", (s, a) -> "5550100");
        Device.answer("NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName", (s, a) -> "Pizza");
        Device.answer("NativeCCAPILineJni.CCAPILineCreateCall", (s, a) -> 40 + (Integer) a[0]);
        // the call screen listens to the registration before the device reports it
        await("the call screen", () -> CallUi.getCallUIModel() != null && field(CallUi.getCallUIModel(), "fullyRegisteredProperty") != null);
        // The device event comes first, then one event for each line.
        SipCcEventDispatcher.onDeviceEvent(1, 0, 5);
        for (int n = 1; n <= lines; n++) {
            SipCcEventDispatcher.onLineEvent(1, n, LINE + n);
        }
        // the call agent settles its registration after the first report: registered for a second on end
        final long[] since = {Long.MAX_VALUE};
        await(lines + " lines registered", () -> {
            since[0] = registered(lines) ? Math.min(since[0], System.currentTimeMillis()) : Long.MAX_VALUE;
            return System.currentTimeMillis() - since[0] >= 1000;
        });
    }

    private static boolean registered(int lines) {
        cip.callui.CallUiModel screen = CallUi.getCallUIModel();
        // The call screen must also have a line to dial with.
        boolean all = screen != null && screen.isRegistered() && screen.getLineIndexToDialWith() > 0
            && ((BooleanProperty) Property.getProperty("device.settings.fullyregistered")).getValue();
        for (int n = 1; all && n <= lines; n++) {
            String name = LineProperty.createPropertyName(n);
            // Each line's label must match the third column of LINES.
            all = Property.propertyExists(name) && ((LineProperty) Property.getProperty(name)).getLineFeature().isRegistered()
                && LINES[n - 1][2].equals(((LineProperty) Property.getProperty(name)).getLineFeature().getLabel());
        }
        return all;
    }

    /**
     * The device reports a call event (0 created, 1 state) for call callId of line 1 in a native
     * call state (0 off hook, 1 on hook, 3 ringing in, 5 connected), of a type (1 in, 2 out), with
     * the other party.
     */
    public static void callEvent(int event, int callId, int state, int type, String party) {
        callType = type;
        Phone.party = party;
        callEvent(event, callId, state);
    }

    /** The same, for a call of the type and party of the last event. */
    public static void callEvent(int event, int callId, int state) {
        callState = state;
        // answered turns true on state 5 and stays true through later states until the next
        // ringing (3); ringing, connected, on hook therefore logs the call as received.
        answered = state == 5 || answered && state != 3;
        // The call handle is 100 + callId, e.g. 141 for call 41.
        SipCcEventDispatcher.onCallEvent(event, callId, 100 + callId);
    }

    /** The device reports the call ended (on hook); waits until the call agent has let it go. */
    public static void hangUp(final int callId) throws Exception {
        callEvent(1, callId, 1);
        await("call " + callId + " ended", () -> CallAgent.getInstance().getCallByCallHandle(new CallHandle(callId)) == null);
    }

    /** The device reports the call that it created for the program (on line 1: 41) ended. */
    public static void endCreatedCall() throws Exception {
        // The call is reported as created, outgoing and already on hook before it is ended.
        callEvent(0, 41, 1, 2, "");
        hangUp(41);
    }
}
