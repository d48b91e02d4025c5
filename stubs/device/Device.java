/*
 * Device stand-in: the one entry that every native method of the project calls once the
 * DeviceAgent has given it a body. It is not the device: it prints each call with its
 * arguments and answer, and answers 0, false, null or an empty array, or the value that
 * device.properties (beside this file) gives for "Class.method", or what a handler set
 * with answer() returns. Nothing else is invented.
 */
package device;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class Device {

    /** Work that the stand-in does for one native method. */
    public interface Answer {
        Object answer(Object self, Object[] args);
    }

    private static final Properties VALUES = new Properties();
    private static final Map<String, Answer> ANSWERS = new HashMap<String, Answer>();
    private static final List<String> CALLS = new ArrayList<String>();

    static {
        try (InputStream in = Device.class.getResourceAsStream("device.properties")) {
            if (in != null) {
                VALUES.load(in);
            }
        } catch (Exception e) {
            System.err.println("device: cannot read device.properties: " + e);
        }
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
        Answer answer;
        synchronized (Device.class) {
            answer = ANSWERS.get(key);
        }
        Object result;
        if (answer != null) {
            result = answer.answer(self, args);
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
            case '[': return Array.newInstance(type(ret.substring(1)), 0);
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
                Object array = Array.newInstance(type(ret.substring(1)), parts.length);
                for (int i = 0; i < parts.length; i++) {
                    Array.set(array, i, parse(parts[i], ret.substring(1)));
                }
                return array;
            default: return value;
        }
    }

    private static Class<?> type(String desc) {
        switch (desc.charAt(0)) {
            case 'Z': return boolean.class;
            case 'B': return byte.class;
            case 'C': return char.class;
            case 'S': return short.class;
            case 'I': return int.class;
            case 'J': return long.class;
            case 'F': return float.class;
            case 'D': return double.class;
            case '[': return Array.newInstance(type(desc.substring(1)), 0).getClass();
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
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < a.length; i++) {
                b.append(i == 0 ? "" : ", ").append(value == a[i] ? "..." : text(a[i]));
            }
            return a.getClass().getComponentType() == Object.class ? b.toString() : "[" + b + "]";
        }
        if (value != null && value.getClass().isArray()) {
            int n = Array.getLength(value);
            return value.getClass().getComponentType().getName() + "[" + n + "]";
        }
        return String.valueOf(value);
    }
}
