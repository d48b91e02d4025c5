/*
 * Gives one application its environment under the SLApplicationManager. It wraps each dynamic
 * feature in a FireboxSoftkey that reports changes and invocations back here, and forwards them to
 * the manager with this environment attached. Keypad and navigation features are looked up through
 * static key-to-index maps: an entry set or created for this environment wins, otherwise a default
 * feature shared by all environments is used. Active state and application state reach the manager
 * only when they really change. A timer proxy is made through the manager's queue manager at
 * construction and released in dispose.
 */
package cip.app;

import cip.sys.ITimerListener;
import cip.sys.Timer;

import java.util.Hashtable;

/*
 * Application environment handed out by the SLApplicationManager. It keeps
 * the dynamic softkeys and the keypad and navigation features of one
 * application.
 */
final class SLApplicationEnvironment extends ApplicationEnvironment
    implements cip.sys.ITimerListener,
               FireboxSoftkeyListener {
    private final SLApplicationManager manager;
    private cip.sys.ITimerListener.Proxy timerListenerProxy;
    private FireboxSoftkey[] softkeys = new FireboxSoftkey[0];
    private boolean softkeyBarVisibility = true;
    /**
     * Filled once by the static initialiser; maps each keypad key to its slot in both the default
     * and the per-environment feature arrays.
     */
    private final static Hashtable keypadKeyMap = new Hashtable();
    /**
     * Shared by every environment, which is why dispose clears their listeners.
     */
    private static final KeypadFeature[] DEFAULT_KEYPAD_FEATURES;
    /**
     * Per-environment overrides indexed like the defaults; a null slot means the default or a
     * lazily created feature is used.
     */
    private final Feature[] keypadFeatures;
    private final static Hashtable navigationKeyMap = new Hashtable();
    private static final NavigationFeature[] DEFAULT_NAVIGATION_FEATURES;
    private final Feature[] navigationFeatures;

    private boolean active;
    private int applicationState;

    static {
        // Array order fixes the indexes, so ZERO to NINE take 0 to 9, STAR 10 and POUND 11.
        KeypadKey[] keypadKeys = new KeypadKey[] {
                                 KeypadKey.ZERO,
                                 KeypadKey.ONE,
                                 KeypadKey.TWO,
                                 KeypadKey.THREE,
                                 KeypadKey.FOUR,
                                 KeypadKey.FIVE,
                                 KeypadKey.SIX,
                                 KeypadKey.SEVEN,
                                 KeypadKey.EIGHT,
                                 KeypadKey.NINE,
                                 KeypadKey.STAR,
                                 KeypadKey.POUND};

        DEFAULT_KEYPAD_FEATURES = new KeypadFeature[keypadKeys.length];

        for (int index = 0; index < keypadKeys.length; index++) {
            KeypadKey key = keypadKeys[index];
            keypadKeyMap.put(key, new Integer(index));
            KeypadFeature feature = new KeypadFeature(key);
            // The same flags are given to keypad features created lazily, so they match the
            // defaults.
            feature.setInvocationFlags(22);
            DEFAULT_KEYPAD_FEATURES[index] = feature;
        }

        // Navigation indexes follow this order, from UP at 0 to BACK at 9.
        NavigationKey[] navigationKeys = new NavigationKey[] {
                                         NavigationKey.UP,
                                         NavigationKey.UP_RIGHT,
                                         NavigationKey.RIGHT,
                                         NavigationKey.DOWN_RIGHT,
                                         NavigationKey.DOWN,
                                         NavigationKey.DOWN_LEFT,
                                         NavigationKey.LEFT,
                                         NavigationKey.UP_LEFT,
                                         NavigationKey.SELECT,
                                         NavigationKey.BACK};
        DEFAULT_NAVIGATION_FEATURES =
            new NavigationFeature[navigationKeys.length];
        for (int index = 0; index < navigationKeys.length; index++) {
            NavigationKey key = navigationKeys[index];
            navigationKeyMap.put(key, new Integer(index));
            NavigationFeature feature = new NavigationFeature(key);
            feature.setInvocationFlags(12);
            DEFAULT_NAVIGATION_FEATURES[index] = feature;

        }
        // BACK gets different invocation flags from the other navigation keys; its index is looked
        // up through the map instead of being written as 9.
        DEFAULT_NAVIGATION_FEATURES[((Integer)navigationKeyMap.get(
                                         NavigationKey.BACK)).intValue()].
            setInvocationFlags(6);
    }

    private Timer statusTimer;

    SLApplicationEnvironment(SLApplicationManager manager,
                             Application application,
                             IInputFocusListener inputFocusListener,
                             IFeatureListener featureListener,
                             int defaultSoftkeyPriority) {
        super(application, inputFocusListener,
              featureListener);

        // One slot per keypad key, all null until set or created.
        keypadFeatures = new Feature[DEFAULT_KEYPAD_FEATURES.length];
        navigationFeatures = new Feature[DEFAULT_KEYPAD_FEATURES.
            length];
        this.manager = manager;
        // Timer callbacks reach this object through the queue manager's proxy rather than
        // directly; the proxy must be removed again in dispose.
        timerListenerProxy =
            (ITimerListener.Proxy)manager.getQueueManager().
            createProxy(new ITimerListener.Dispatcher(this),
                        ITimerListener.FAMILY);

    }

    public boolean isActive() {
        return active;
    }

    /*
     * This method is called by the SLApplicationManager when the
     * activeState of the application is changed. The manager is notified
     * only if the state really changes.
     */
    public void setActive(boolean active,
                          IApplicationListener.ActiveStateChangeCause cause) {
        // Repeating the current value does nothing, so the manager hears only real transitions.
        if (this.active != active) {
            this.active = active;
            manager.applicationActiveStateChanged(this, active, cause);
        }
    }

    public int getApplicationState() {
        return applicationState;
    }

    public void setApplicationState(int applicationState) {
        // Like setActive, the manager is notified only when the value differs.
        if (this.applicationState != applicationState) {
            this.applicationState = applicationState;
            manager.applicationStateChanged(this, applicationState);
        }
    }

    /*
     * Releases the timer proxy, tells the manager that this environment
     * is gone and detaches the listeners from the shared default features.
     */
    protected void dispose() {
        super.dispose();
        // Removing the proxy and nulling the field means a second dispose does not remove it
        // again.
        if (timerListenerProxy != null) {
            manager.getQueueManager().removeProxy(timerListenerProxy);
            timerListenerProxy = null;
        }
        manager.environmentDisposed(this);
        // Remove any earlier feature listeners from the static KeypadFeature
        // objects
        for (int index = 0; index < DEFAULT_KEYPAD_FEATURES.length; index++) {
            // Clearing these shared defaults affects every environment, not only this one.
            DEFAULT_KEYPAD_FEATURES[index].setListener(null);
        }
        for (int index = 0; index < DEFAULT_NAVIGATION_FEATURES.length;
             index++) {
            DEFAULT_NAVIGATION_FEATURES[index].setListener(null);
        }
    }

    SLApplicationManager getManager() {
        return manager;
    }

    /**
     * Returns a new array the same length as the softkeys, keeping null slots as null features.
     */
    public synchronized Feature[] getDynamicFeatures() {
        Feature[] features = new Feature[softkeys.length];
        for (int i = 0; i < features.length; ++i) {
            if (softkeys[i] != null) {
                features[i] = softkeys[i].getFeature();
            } else {
                features[i] = null;
            }
        }
        return features;
    }

    public synchronized void setDynamicFeatures(Feature[] features) {
        // The old softkeys are detached from their features and disposed before any new ones are
        // made, so an old feature no longer calls the feature listener.
        for (int i = 0; i < softkeys.length; ++i) {
            if (softkeys[i] != null) {
                Feature feature = softkeys[i].getFeature();
                if (feature instanceof ApplicationFeature) {
                    ((ApplicationFeature)feature).setListener(null);
                }
                softkeys[i].dispose();
            }
        }
        // A null argument is treated as an empty set and clears all softkeys.
        if (features == null) {
            features = new Feature[0];
        }
        // The new array is built in a local variable and only replaces the field once every slot
        // is filled; null features give null softkeys.
        FireboxSoftkey[] softkeys = new FireboxSoftkey[features.length];
        for (int i = 0; i < softkeys.length; ++i) {
            Feature feature = features[i];
            if (feature instanceof ApplicationFeature) {
                ((ApplicationFeature)feature).setListener(getFeatureListener());

            }
            softkeys[i] = (feature == null) ? null : new FireboxSoftkey(this,
                feature);
        }
        this.softkeys = softkeys;
        // The manager is told after the field is replaced, so it sees the new softkey set.
        manager.softkeySetChanged(this, false);

    }

    public void showSoftkeyBar(boolean visible) {
        softkeyBarVisibility = visible;
        // The manager reads the new flag back through getSoftkeyBarVisibility.
        manager.showSoftkeyBar(this);

    }

    public Feature getKeypadFeature(KeypadKey key) {
        return getKeypadFeature(key, true);
    }

    /**
     * A key absent from the map makes get return null and intValue throw NullPointerException.
     * With create set, a new feature is stored so later calls get the same object; without it, the
     * shared default is returned and nothing is stored.
     */
    protected Feature getKeypadFeature(KeypadKey key, boolean create) {
        int keyIndex = ((Integer)keypadKeyMap.get(key)).intValue();
        Feature feature = keypadFeatures[keyIndex];
        if (feature == null) {
            if (create) {
                feature = new KeypadFeature(key);
                feature.setInvocationFlags(22);
                keypadFeatures[keyIndex] = (KeypadFeature)feature;
            } else {
                feature = DEFAULT_KEYPAD_FEATURES[keyIndex];
            }
        }
        return feature;
    }

    public void setKeypadFeature(KeypadKey key, Feature feature) {
        int keyIndex = ((Integer)keypadKeyMap.get(key)).intValue();
        // Setting null empties the slot, so the next lookup creates a feature or falls back to the
        // default.
        keypadFeatures[keyIndex] = feature;
    }

    public Feature getNavigationFeature(NavigationKey key) {
        return getNavigationFeature(key, true);
    }

    /**
     * Works like the keypad lookup, but new navigation features take the navigation flags.
     */
    protected Feature getNavigationFeature(NavigationKey key, boolean create) {
        int keyIndex = ((Integer)navigationKeyMap.get(key)).intValue();
        Feature feature = navigationFeatures[keyIndex];
        if (feature == null) {
            if (create) {
                feature = new NavigationFeature(key);
                navigationFeatures[keyIndex] = (NavigationFeature)feature;
                navigationFeatures[keyIndex].setInvocationFlags(12);
            } else {
                feature = DEFAULT_NAVIGATION_FEATURES[keyIndex];
            }
        }
        return feature;
    }

    public void setNavigationFeature(NavigationKey key, Feature feature) {
        int keyIndex = ((Integer)navigationKeyMap.get(key)).intValue();
        navigationFeatures[keyIndex] = feature;
    }

    /*
     * @return the x origin for this ApplicationEnvironment
     */
    public int getXOrigin() {
        return 0;
    }


    /*
     * @return the y origin for this ApplicationEnvironment
     */
    public int getYOrigin() {
        return 0;
    }


    /*
     * @return the max width of this ApplicationEnvironment
     */
    public int getMaxWidth() {
        // The environment has a fixed size of 352 by 288 starting at the origin 0,0.
        return 352;
    }


    /*
     * @return the max height of this ApplicationEnvironment
     */
    public int getMaxHeight() {
        return 288;
    }

    /*
     * ITimerListener interface methods
     */

    public void timerFired(Timer timer) {
        // Clears the status text when the timer fires; a null status is skipped.
        Status status = getStatus();
        if (status != null) {
            status.setText(null);
        }
    }

    public void timerCanceled(Timer timer) {
    }

    /*
     * FireboxSoftkeyListener interface methods
     */

    public void softkeyChanged(FireboxSoftkey softkey) {

        // Softkey events are forwarded with this environment so the manager knows which
        // application they belong to.
        manager.softkeyChanged(this, softkey);
    }

    public void softkeyInvoked(FireboxSoftkey softkey) {
        manager.softkeyInvoked(this, softkey);
    }

    /*
     * @return a copy of the current softkey array
     */
    FireboxSoftkey[] getSoftkeys() {
        // The array is copied so callers cannot replace this environment's softkeys, though the
        // softkey objects themselves are shared.
        FireboxSoftkey[] softkeys = new FireboxSoftkey[this.softkeys.length];
        for (int i = 0; i < this.softkeys.length; ++i) {
            softkeys[i] = this.softkeys[i];
        }
        return softkeys;
    }

    boolean getSoftkeyBarVisibility() {
        return softkeyBarVisibility;
    }

    public String toString() {
        // For an application whose toString gives "Phone", this returns "Phone Environment".
        return getApplication().toString() + " Environment";
    }

    public Status createStatus(String text) {
        return null;

    }

    public Status getStatus() {
        return null;
    }

    public void setStatus(Status status) {
    }

    public void setStatus(Status status, long duration) {
    }

    public void setTaskBar(TaskBar taskBar) {
    }

    public TaskBar createTask(String text, AnimatedGraphicIF rightIcon,
                              Object object, Object nothing) {
        return null;
    }
}
