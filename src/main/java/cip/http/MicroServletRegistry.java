package cip.http;

import java.util.Enumeration;
import java.util.Hashtable;

// This class is responsible for registering different servlets by their paths.
public class MicroServletRegistry {
    // This hashtable has path name as a key
    // and servlet class full name as a value.
    private Hashtable registry;
    private static MicroServletRegistry singleton;

    public static MicroServletRegistry getSingleton() {
        if(singleton == null)
            singleton = new MicroServletRegistry();

        return singleton;
    }

    private MicroServletRegistry() {
        registry = new Hashtable();
    }

    public void register(String pathname_param, String servlet_param) {
        registry.put(pathname_param, servlet_param);
    }

    public void clearAll() {
        registry.clear();
    }

    public String search(String pathnameParam) {
        return (String)registry.get(pathnameParam);
    }

    public void remove(String pathnameParam) {
        registry.remove(pathnameParam);
    }

    public Enumeration getAllPaths() {
        return registry.keys();
    }
}
