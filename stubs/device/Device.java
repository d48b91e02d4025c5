/*
 * Device stand-in: the one entry that every native method of the project calls once the
 * DeviceAgent has given it a body. It is not the device: it prints each call with its
 * arguments and answer, and answers 0, false, null or an empty array, or the value that
 * device.properties (beside this file) gives for "Class.method", or what a handler set
 * with answer() returns. Its only particular work: the file systems are folders, made when
 * mounted; the native property store holds the "device.*" values of device.properties (model
 * number, hardware revision, ...); the keypad turns each line typed on standard input into a
 * key event (tests may type() one); media sessions get ids; ringer reservations get ids and their
 * releases are reported back; the TFTP client fetches the files of the folder that
 * device.properties names (tftp.folder); IPv4 and IPv6 address texts are told from others, and
 * host names are resolved by this machine; the security app reports device authentication off;
 * the other event waits block, since no such event comes. Nothing else is invented.
 */
package device;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class Device {

    /** Work that the stand-in does for one native method (text it returns is read as in device.properties). */
    public interface Answer {
        Object answer(Object self, Object[] args);
    }

    private static final Properties VALUES = new Properties();
    private static final Map<String, Answer> ANSWERS = new HashMap<String, Answer>();
    private static final List<String> CALLS = new ArrayList<String>();
    /** The native property store: the names of the "device.*" values and their classes, by index. */
    private static final List<String> STORE = new ArrayList<String>();
    private static final List<String> STORE_TYPES = new ArrayList<String>();
    /** NativePropertyManager's data type codes, by the Property class of each. */
    private static final List<String> DATA_TYPES = Arrays.asList("cip.props.IntegerProperty",
        "cip.props.ShortProperty", "", "", "cip.props.StringProperty", "cip.props.LongProperty",
        "cip.props.ByteArrayProperty", "cip.props.BooleanProperty");
    private static final AtomicInteger SESSIONS = new AtomicInteger();
    private static final AtomicInteger RESERVATIONS = new AtomicInteger();
    /** The device's reports to the program (upcalls), made one at a time, in order, as the device makes them. */
    private static final ExecutorService UPCALLS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "device upcalls");
        t.setDaemon(true);
        return t;
    });
    private static final Set<String> STOPPED = new HashSet<String>();
    /** The keypad's lines, typed or given by type(); END (this very object) once the input has ended. */
    private static final BlockingQueue<String> KEYS = new LinkedBlockingQueue<String>();
    private static final String END = new String("end of input");
    private static Thread keyboard;

    static {
        try (InputStream in = Device.class.getResourceAsStream("device.properties")) {
            if (in != null) {
                VALUES.load(in);
            }
        } catch (Exception e) {
            System.err.println("device: cannot read device.properties: " + e);
        }
        for (String name : new TreeSet<String>(VALUES.stringPropertyNames())) {
            if (name.startsWith("device.")) {
                String[] value = VALUES.getProperty(name).split(" ", 2);
                boolean typed = value.length == 2 && value[0].startsWith("cip.");
                STORE.add(name);
                STORE_TYPES.add(typed ? value[0] : "cip.props.StringProperty");
                VALUES.setProperty(name, typed ? value[1] : VALUES.getProperty(name));
            }
        }
        // NativeFile: the phone's file systems are folders, made when they are mounted; a mount
        // answers the folder's absolute path, as a device's mount point is.
        for (String fs : new String[] {"Flash", "Ram", "Cache"}) {
            String key = "NativeFile.mount" + fs + "FileSystem";
            answer(key, (self, args) -> {
                new File(VALUES.getProperty(key)).mkdirs();
                return new File(VALUES.getProperty(key)).getAbsolutePath();
            });
        }
        // NativePropertyManager: the device makes the Property objects of its store through the
        // upcall NativePropertyFactory.create, and reads and writes their values.
        answer("NativePropertyManager.getNumberOfProperties", (self, args) -> STORE.size());
        answer("NativePropertyManager.getPropertyName", (self, args) -> STORE.get((Integer) args[0]));
        answer("NativePropertyManager.getPropertyDataType", (self, args) -> dataType((Integer) args[0]));
        answer("NativePropertyManager.getPropertyObject", (self, args) ->
            upcall("cip.props.NativePropertyFactory", "create", new Class<?>[] {int.class, int.class, String.class},
                   dataType((Integer) args[0]), args[0], STORE_TYPES.get((Integer) args[0])));
        for (String type : new String[] {"String", "Byte", "Short", "Int", "Long", "Char", "Boolean", "ByteArray"}) {
            answer("NativePropertyManager.read" + type + "Value", (self, args) -> stored(args[0]));
            answer("NativePropertyManager.write" + type + "Value", (self, args) -> {
                VALUES.setProperty(STORE.get((Integer) args[0]), String.valueOf(args[1]));
                return true;
            });
        }
        answer("NativePropertyManager.readByteArrayValueSize", (self, args) -> stored(args[0]).getBytes().length);
        answer("NativeInputManager.getEvent", (self, args) -> key());
        answer("NativeInputManager.shutDown", (self, args) -> KEYS.add(END));
        // JniNativeSessionApi: each media session the device opens gets an id of its own.
        answer("JniNativeSessionApi.createSession", (self, args) -> SESSIONS.incrementAndGet());
        // JniNativeMsApi: each ringer reservation gets an id of its own (a request is granted:
        // device.properties); a release is reported back as the reservation yielded (status 4),
        // through the upcall JniJSessionApi.jFeatureUpdate: feature 1 (it hands on only 1 and 4),
        // update 101, the id in tag 15, the status in tag 2, each tag, length 4 and value in four
        // bytes.
        answer("JniNativeMsApi.createReservation", (self, args) -> RESERVATIONS.incrementAndGet());
        answer("JniNativeMsApi.release", (self, args) -> {
            byte[] data = ByteBuffer.allocate(24).putInt(15).putInt(4).putInt((Integer) args[0])
                                    .putInt(2).putInt(4).putInt(4).array();
            UPCALLS.execute(() -> upcall("cip.sessionmgr.JniJSessionApi", "jFeatureUpdate",
                new Class<?>[] {int.class, int.class, byte[].class}, 1, 101, data));
            return null;
        });
        // The device's other event waits: no such event comes here (no Bluetooth radio, no key
        // expansion module); a wait ends when the program stops it.
        answer("jniNativeBt.btGetEvent", (self, args) -> waitUntil("never"));
        answer("JniNativeKEMApi.processStatusEvent", (self, args) -> waitUntil("JniNativeKEMApi.stopStatusManager"));
        answer("JniNativeKEMApi.stopStatusManager", (self, args) -> stop("JniNativeKEMApi.stopStatusManager"));
        answer("NativeSideCarManager.waitForCallback", (self, args) -> waitUntil("NativeSideCarManager.cancelWaitForCallback"));
        answer("NativeSideCarManager.cancelWaitForCallback", (self, args) -> stop("NativeSideCarManager.cancelWaitForCallback"));
        // NativeTftpClient.read(server, remote file, local file, security, cache): the TFTP server
        // is a folder of this machine; 0 when the file is sent, 2 when it is not there.
        answer("NativeTftpClient.read", (self, args) -> {
            File from = new File(VALUES.getProperty("tftp.folder", "."), (String) args[1]);
            try {
                Files.createDirectories(Paths.get((String) args[2]).toAbsolutePath().getParent());
                Files.copy(from.toPath(), Paths.get((String) args[2]), StandardCopyOption.REPLACE_EXISTING);
                return 0;
            } catch (IOException e) {
                return from.isFile() ? 8 : 2;
            }
        });
        // Util: 1 when the text is an IPv4 (dotted decimal) or IPv6 address, else 0.
        answer("Util.isIPv4Address", (self, args) -> args[0] != null && ((String) args[0]).matches(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)") ? 1 : 0);
        answer("Util.isIPv6Address", (self, args) -> isIPv6Address((String) args[0]) ? 1 : 0);
        // Util.getIPv4HostByName(name, socket type, index, reason): the device's resolver. A
        // dotted address stands for itself, a host name goes through this machine's resolver;
        // an unknown name gives 0.0.0.0, reason 1 (unknown host).
        answer("Util.getIPv4HostByName", (self, args) -> {
            try {
                String name = (String) args[0];
                for (InetAddress a : name == null || name.isEmpty() ? new InetAddress[0] : InetAddress.getAllByName(name)) {
                    if (a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            } catch (UnknownHostException e) {
                // unknown: below
            }
            ((int[]) args[3])[0] = 1;
            return "0.0.0.0";
        });
        // NativeSecurity: device authentication (802.1X) is off: no device id, state and mode
        // "disabled" (1), no secret, no EAP method.
        answer("NativeSecurity.getAuthInfo", (self, args) -> {
            try {
                return Class.forName("cip.sec.DeviceAuthStateObject")
                            .getConstructor(String.class, int.class, int.class, int.class, int.class)
                            .newInstance("", 1, 1, 0, 0);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private Device() {
    }

    /** Sets the work done for "Class.method" (null removes it). */
    public static synchronized void answer(String key, Answer answer) {
        if (answer == null) {
            ANSWERS.remove(key);
        } else {
            ANSWERS.put(key, answer);
        }
    }

    /** The work done for "Class.method" now (null: the value of device.properties, or 0, false, null, empty). */
    public static synchronized Answer answer(String key) {
        return ANSWERS.get(key);
    }

    /** The lines printed so far, oldest first. */
    public static synchronized List<String> calls() {
        return new ArrayList<String>(CALLS);
    }

    public static synchronized void clearCalls() {
        CALLS.clear();
    }

    public static void loadLibrary(String name) {
        record("loadLibrary(" + name + ")");
    }

    public static Object call(Object self, String cls, String method, String desc, Object[] args) {
        String key = cls + "." + method;
        String ret = desc.substring(desc.indexOf(')') + 1);
        Answer answer = answer(key);
        Object result;
        if (answer != null) {
            result = answer.answer(self, args);
            if (result instanceof String && ret.charAt(0) != 'L') {
                result = parse((String) result, ret);
            }
        } else {
            String value = VALUES.getProperty(key);
            result = value != null ? parse(value, ret) : empty(ret);
        }
        if (result == null && ret.length() == 1 && !"V".equals(ret)) {
            result = empty(ret);
        }
        record(key + "(" + text(args) + ")" + ("V".equals(ret) ? "" : " -> " + text(result)));
        return result;
    }

    /** Types a line on the keypad, as if it were typed on standard input. */
    public static void type(String line) {
        KEYS.add(line);
    }

    /**
     * The keypad: blocks until a line "type value action [param1 [param2]]" is typed on standard
     * input (e.g. "1 5 2": keypad key 5 pressed) and returns it as a cip.userio.NativeEvent; null
     * once the input has ended.
     */
    static Object key() {
        synchronized (KEYS) {
            if (keyboard == null) {
                keyboard = new Thread(() -> {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                        for (String line; (line = in.readLine()) != null; ) {
                            KEYS.add(line);
                        }
                    } catch (IOException e) {
                        System.err.println("device: keypad: " + e);
                    }
                    KEYS.add(END);
                }, "device keypad");
                keyboard.setDaemon(true);
                keyboard.start();
            }
        }
        try {
            for (String line; (line = KEYS.take()) != END; ) {
                String[] words = line.trim().split("\\s+");
                if (words.length >= 3 && words.length <= 5) {
                    Object[] n = {0, 0, 0, 0, 0};
                    try {
                        for (int i = 0; i < words.length; i++) {
                            n[i] = Integer.valueOf(words[i]);
                        }
                        return Class.forName("cip.userio.NativeEvent")
                                    .getConstructor(int.class, int.class, int.class, int.class, int.class)
                                    .newInstance(n);
                    } catch (NumberFormatException e) {
                        // not a key: told below
                    }
                }
                if (line.trim().length() > 0) {
                    System.out.println("device: keypad: type value action [param1 [param2]], not " + line);
                }
            }
            KEYS.add(END);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** Whether the text is an IPv6 address (hexadecimal groups, an IPv4 tail or "::"). */
    static boolean isIPv6Address(String text) {
        try {
            // only such text: InetAddress then parses it and asks no name server
            return text != null && text.indexOf(':') >= 0 && text.matches("[0-9A-Fa-f:.]+")
                && InetAddress.getByName(text) != null;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /** The value of a property of the store, by its index. */
    private static String stored(Object index) {
        return VALUES.getProperty(STORE.get((Integer) index));
    }

    /** The data type code of a property of the store: that of the class it extends. */
    private static int dataType(int index) {
        try {
            Class<?> c = Class.forName(STORE_TYPES.get(index), false, Device.class.getClassLoader());
            for (; c != null && !DATA_TYPES.contains(c.getName()); c = c.getSuperclass()) {
            }
            return c == null ? -1 : DATA_TYPES.indexOf(c.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A wait for an event that does not come here: it ends once stop(name) is called. */
    static Object waitUntil(String name) {
        synchronized (STOPPED) {
            try {
                while (!STOPPED.contains(name)) {
                    STOPPED.wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    static Object stop(String name) {
        synchronized (STOPPED) {
            STOPPED.add(name);
            STOPPED.notifyAll();
        }
        return null;
    }

    /** The device calling the program: a static method of a project class, whatever its access. */
    static Object upcall(String cls, String method, Class<?>[] types, Object... args) {
        try {
            Method m = Class.forName(cls).getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(cls + "." + method, e);
        }
    }

    private static void record(String line) {
        synchronized (Device.class) {
            CALLS.add(line);
            if (CALLS.size() > 10000) {
                CALLS.subList(0, 5000).clear();
            }
        }
        System.out.println("device: " + line);
    }

    /** 0, false, null or an empty array for the return descriptor. */
    static Object empty(String ret) {
        switch (ret.charAt(0)) {
            case 'Z': return Boolean.FALSE;
            case 'B': return Byte.valueOf((byte) 0);
            case 'C': return Character.valueOf((char) 0);
            case 'S': return Short.valueOf((short) 0);
            case 'I': return Integer.valueOf(0);
            case 'J': return Long.valueOf(0);
            case 'F': return Float.valueOf(0);
            case 'D': return Double.valueOf(0);
            case '[': return Array.newInstance(classOf(ret.substring(1)), 0);
            default: return null;
        }
    }

    /** A value of device.properties as the return type: numbers, booleans, strings, lists split at ','. */
    static Object parse(String value, String ret) {
        String v = value.trim();
        switch (ret.charAt(0)) {
            case 'Z': return Boolean.valueOf(v);
            case 'B': return Byte.valueOf(v);
            case 'C': return Character.valueOf(v.charAt(0));
            case 'S': return Short.valueOf(v);
            case 'I': return Integer.valueOf(v);
            case 'J': return Long.valueOf(v);
            case 'F': return Float.valueOf(v);
            case 'D': return Double.valueOf(v);
            case '[':
                if ("[B".equals(ret)) {
                    return value.getBytes();
                }
                String[] parts = v.length() == 0 ? new String[0] : v.split(",");
                Object array = Array.newInstance(classOf(ret.substring(1)), parts.length);
                for (int i = 0; i < parts.length; i++) {
                    Array.set(array, i, parse(parts[i], ret.substring(1)));
                }
                return array;
            default: return value;
        }
    }

    private static Class<?> classOf(String desc) {
        switch (desc.charAt(0)) {
            case 'Z': return boolean.class;
            case 'B': return byte.class;
            case 'C': return char.class;
            case 'S': return short.class;
            case 'I': return int.class;
            case 'J': return long.class;
            case 'F': return float.class;
            case 'D': return double.class;
            case '[': return Array.newInstance(classOf(desc.substring(1)), 0).getClass();
            default:
                try {
                    return Class.forName(desc.substring(1, desc.length() - 1).replace('/', '.'),
                                         false, Device.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return Object.class;
                }
        }
    }

    private static String text(Object value) {
        if (value instanceof Object[]) {
            Object[] a = (Object[]) value;
            boolean args = a.getClass().getComponentType() == Object.class;
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < a.length && (args || i < 10); i++) {
                b.append(i == 0 ? "" : ", ").append(value == a[i] ? "..." : text(a[i]));
            }
            // a long array shows its first ten elements and its length
            return args ? b.toString() : "[" + b + (a.length > 10 ? ", ... " + a.length + " in all" : "") + "]";
        }
        if (value != null && value.getClass().isArray()) {
            int n = Array.getLength(value);
            return value.getClass().getComponentType().getName() + "[" + n + "]";
        }
        if (value != null && !value.getClass().getName().startsWith("java.")) {
            // the program's own objects by their class: their toString may not be ready yet
            return value.getClass().getName();
        }
        return String.valueOf(value);
    }
}
