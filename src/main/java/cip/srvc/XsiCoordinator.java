/*
 * Tracks, for each string key, how many children are stacked, and forwards component events to an
 * XsiOverviewModel. Each new coordinator registers itself in a shared static Hashtable, replacing
 * any earlier one under the same key, and getInstance looks it up. The depth counter runs from 1
 * to MAX_STACK_DEPTH. At that cap, addChild has the overview model drop its oldest entry instead
 * of counting further. set must supply the overview model before that happens or before any
 * forwarding method is called.
 */
package cip.srvc;

import cip.comp.SLComponentModel;
import cip.logger.Level;

import java.util.Hashtable;

class XsiCoordinator {
    private static int MAX_STACK_DEPTH = 10;
    private int currentStackDepth;

    private XsiOverviewModel overviewModel;

    private static Hashtable instances;

    static Class xsiCoordinatorClass;

    XsiCoordinator(String key) {
        currentStackDepth = 1;
        // Registering here makes this visible to getInstance before the constructor returns.
        // Hashtable rejects a null key with NullPointerException.
        instances.put(key, this);
    }

    static {
        // Runs at class initialization, so the table exists before any constructor or getInstance
        // touches it.
        instances = new Hashtable();
    }

    static XsiCoordinator getInstance(String key) {
        return (XsiCoordinator) instances.get(key);
    }

    void addChild() {
        // Locks on the XsiCoordinator Class object, so every instance shares one lock and depth
        // changes under different keys wait for each other. Example: at depth 10, a further
        // addChild leaves the depth at 10 and calls removeOldest on the overview model.
        synchronized (xsiCoordinatorClass == null ? (xsiCoordinatorClass = classForName("cip.srvc.XsiCoordinator")) : xsiCoordinatorClass) {
            if (currentStackDepth == MAX_STACK_DEPTH) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?", "Reached max depth");
                }
                overviewModel.removeOldest();
            } else {
                ++currentStackDepth;
            }
        }
    }

    void removeChild() {
        synchronized (xsiCoordinatorClass == null ? (xsiCoordinatorClass = classForName("cip.srvc.XsiCoordinator")) : xsiCoordinatorClass) {
            // Depth never drops below 1, so extra removeChild calls are ignored.
            if (currentStackDepth > 1) {
                --currentStackDepth;
            }
        }
    }

    void set(XsiOverviewModel overviewModel) {
        this.overviewModel = overviewModel;
    }

    void reset() {
        synchronized (xsiCoordinatorClass == null ? (xsiCoordinatorClass = classForName("cip.srvc.XsiCoordinator")) : xsiCoordinatorClass) {
            currentStackDepth = 1;
        }
    }

    /**
     * These forwarders assume set has run; with no overview model they throw NullPointerException.
     */
    void userInteraction() {
        overviewModel.userInteraction();
    }

    void activatedHandler(SLComponentModel component) {
        overviewModel.activatedHandler(component);
    }

    void deactivatedHandler(SLComponentModel component) {
        overviewModel.deactivatedHandler(component);
    }

    void oldReplacementHandler(SLComponentModel component) {
        overviewModel.oldReplacementHandler(component);
    }

    void newReplacementHandler(SLComponentModel component) {
        overviewModel.newReplacementHandler(component);
    }

    void childUpdateHandler(SLComponentModel component) {
        overviewModel.childUpdateHandler(component);
    }

    XsiOverviewModel getOverviewModel() {
        return overviewModel;
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
