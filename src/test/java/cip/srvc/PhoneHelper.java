package cip.srvc;

import cip.io.FileSystem;
import cip.sys.SystemManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import device.Device;

/**
 * Test helper for the services, directory and peripheral jobs: starts the program (with the
 * application framework's helper), lets a test be the device's HTTP client and its debug shell, and
 * waits for what the program asks of the device.
 */
public final class PhoneHelper {

    private static final AtomicInteger REQUESTS = new AtomicInteger();
    private static final AtomicInteger CALLS = new AtomicInteger(300);

    private PhoneHelper() {
    }

    public static void start() throws Exception {
        cip.cfg.RunningPhone.start();
    }

    /**
     * The device's HTTP client: each request the program hands to the native HTTP library is
     * fetched here and its answer handed back as the library does (HttpTask.requestDone).
     */
    public static void fetchHttpRequests() {
        Device.answer("NativeHttpTask.makeRequest", new Device.Answer() {
            public Object answer(Object self, final Object[] args) {
                new Thread(new Runnable() {
                    public void run() {
                        fetch(args[0], (String) args[3], null);
                    }
                }).start();
                return REQUESTS.incrementAndGet();
            }
        });
        // the answer to an authentication challenge: the same request again, with the credentials
        Device.answer("NativeHttpTask.doAuthentication", new Device.Answer() {
            public Object answer(Object self, final Object[] args) {
                new Thread(new Runnable() {
                    public void run() {
                        fetch(args[0], ((cip.http.HttpClientResponse) args[0]).getUrl(), args[3] + ":" + args[4]);
                    }
                }).start();
                return null;
            }
        });
    }

    static void fetch(Object response, String url, String credentials) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (credentials != null) {
                c.setRequestProperty("Authorization", "Basic "
                    + java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String name = "http" + REQUESTS.incrementAndGet() + ".rsp";
            FileOutputStream out = new FileOutputStream(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + name));
            out.write(body.toByteArray());
            out.close();
            String type = String.valueOf(c.getContentType());
            String auth = String.valueOf(c.getHeaderField("WWW-Authenticate"));
            String realm = auth.indexOf('"') >= 0 ? auth.substring(auth.indexOf('"') + 1, auth.lastIndexOf('"')) : "";
            // mime 12 is XML, 5 text; status 3 a result; then the HTTP code, refresh time, length,
            // realm, refresh path, file name and dates
            requestDone(response, type.contains("xml") ? 12 : 5, "UTF-8", 3, code, 0, body.size(),
                realm, "", name, "0", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void requestDone(Object... args) throws Exception {
        for (Method m : Class.forName("cip.http.HttpTask").getDeclaredMethods()) {
            if (m.getName().equals("requestDone") && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(null, args);
                return;
            }
        }
    }

    /**
     * Runs a debug-shell command ("type displayName args", e.g. "show call-history summary") the
     * way the device's debug shell does: through the listener registered for it.
     */
    public static String debugsh(String type, String displayName, String args) throws Exception {
        java.lang.reflect.Field f = cip.logger.TraceManagerService.class.getDeclaredField("commands");
        f.setAccessible(true);
        java.util.Map commands = (java.util.Map) f.get(null);
        synchronized (commands) {
            for (Object key : commands.keySet()) {
                cip.logger.Category c = (cip.logger.Category) key;
                if (c.getType().equals(type) && c.getDisplayName().equals(displayName)) {
                    return ((cip.logger.TraceCmdListenerIF) commands.get(key)).userRequest(args);
                }
            }
        }
        throw new AssertionError("no debug-shell command " + type + " " + displayName);
    }

    /** Provisions the phone services, given as the services XML of the configuration. */
    public static void provisionServices(String xml) throws Exception {
        cip.xml.XmlDocument doc = cip.xml.XmlParserFactory.createParser(
                new cip.xml.XmlDocumentFactory("services", cip.cfg.XmlServicesObject.class))
            .parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")), true, "UTF-8");
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            SystemManager.getPropertyManager().removeProperty("device.settings.config.phoneservices");
        }
        SystemManager.getPropertyManager().addProperty(new cip.props.XmlProperty(doc), "device.settings.config.phoneservices");
    }

    /** Logs a placed call in the call history, as the call agent does when a call ends. */
    public static void logPlacedCall(String name, String number, int reference) throws Exception {
        cip.callagent.CallHistoryProperty placed = cip.callagent.CallHistoryProperty.getCallHistoryProperty(
            cip.callagent.CallHistoryProperty.PLACED_CALLS_PROPERTY_NAME);
        cip.callagent.CallHistoryProperty.CallHistoryItem call = new cip.callagent.CallHistoryProperty.CallHistoryItem(
            1, name, number, "", "Me", "1000", "", "", new Integer(reference), cip.callagent.CallControlState.INACTIVE,
            "1000", "", "", "", "", "");
        java.lang.reflect.Field history = call.getClass().getDeclaredField("callHistory");
        history.setAccessible(true);
        history.set(call, placed);
        Method add = placed.getClass().getDeclaredMethod("addCall", call.getClass());
        add.setAccessible(true);
        add.invoke(placed, call);
    }

    /** Has the device report the call it created last gone, so that the phone is idle again. */
    public static void endLastCall() {
        int id = CALLS.get();
        for (Method m : cip.sipcc.NativeCCAPICallInfoJni.class.getDeclaredMethods()) {
            if (m.getReturnType() == String.class) {
                Device.answer("NativeCCAPICallInfoJni." + m.getName(), (x, a) -> "");
            }
        }
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetLine", (x, a) -> 1);
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallType", (x, a) -> 2);
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallState", (x, a) -> 1);
        cip.sipcc.SipCcEventDispatcher.onCallEvent(0, id, id);
        cip.sipcc.SipCcEventDispatcher.onCallEvent(1, id, id);
    }

    /** The model on top of a running application module. */
    public static Object focusModel(String module) throws Exception {
        cip.comp.SLTaskModel task = ((cip.comp.ComponentApplication) SystemManager.getModule(module)).getTaskContainer();
        return task == null ? null : task.theFocusModel;
    }

    /**
     * Has the device report the phone in service with line 1 (1001) registered, as the
     * call-control library does, so that calls can be placed.
     */
    public static synchronized void registerLine() throws Exception {
        if (cip.callui.CallUi.getCallUIModel().getLineIndexToDialWith() <= 0) {
            cip.sipcc.SipLineProperty line = cip.sipcc.SipLineProperty.getInstance(1);
            line.name = "1001";
            line.featureID = 9;
            line.proxy = "USECALLMANAGER";
            Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceState", (x, a) -> 1);
            Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisVersion", (x, a) -> new int[] {1, 0, 0});
            Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines", (x, a) -> new int[] {1});
            Device.answer("NativeCCAPILineJni.CCAPILinegetLineInfo", (x, a) -> 71);
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetLineType", (x, a) -> 9);
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetButton", (x, a) -> 1);
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetNumber", (x, a) -> "1001");
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetName", (x, a) -> "1001");
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetLabel", (x, a) -> "1001");
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetRegState", (x, a) -> true);
            cip.sipcc.SipCcEventDispatcher.onDeviceEvent(1, 0, 5);
            cip.sipcc.SipCcEventDispatcher.onLineEvent(1, 1, 71);
        }
        // the device gives each new call its own id
        Device.answer("NativeCCAPILineJni.CCAPILineCreateCall", (x, a) -> CALLS.incrementAndGet());
        await("line 1 registered", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return cip.callui.CallUi.getCallUIModel().getLineIndexToDialWith() > 0
                    && cip.callui.CallUi.getCallUIModel().isRegistered();
            }
        });
    }

    public static void await(String what, long ms, Callable<Boolean> condition) throws Exception {
        cip.app.Phone.await(what, ms, condition);
    }

    /** Waits for the device to be asked something whose printed line contains all the texts. */
    public static void awaitCall(final String... texts) throws Exception {
        await("device call " + java.util.Arrays.toString(texts), 10000, new Callable<Boolean>() {
            public Boolean call() {
                return called(texts);
            }
        });
    }

    /** Whether the device was asked something (not a trace line) whose line contains all the texts. */
    public static boolean called(String... texts) {
        for (String line : Device.calls()) {
            boolean all = !line.startsWith("NativeTraceManager");
            for (String t : texts) {
                all &= line.contains(t);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
