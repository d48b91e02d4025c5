package cip.callagent;

import cip.app.Feature;
import cip.logger.Level;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class keeps track of features that are only enabled whenever certain App
 * is inFocus (or any other arbitrary event). This Singleton object maintains a
 * property for each application and when that property changes then all features
 * that are associated with that application will have changed() called on
 * them in order to change their visibility (or appearance).
 * <p>
 * to determine the current state of the application,the fn: getIsEnabled()
 * should be used.
 */
public final class ApplicationEnabler
{
    private final Hashtable appList;

    private static ApplicationEnabler instance = null;

    private ApplicationEnabler()
    {
        // Sets the static field during construction; getInstance() also assigns the same object
        // afterwards.
        instance = this;
        appList = new Hashtable();
    }

    /**
     * Synchronized, so only one instance is ever created; other methods are not synchronized at
     * this level.
     */
    public static synchronized ApplicationEnabler getInstance()
    {
        if (instance == null)
            instance = new ApplicationEnabler();
        return instance;
    }

    public void dispose()
    {
        // Each application is disposed, which notifies its features with false, before the table
        // is emptied.
        final Enumeration apps = appList.elements();
        while (apps.hasMoreElements())
        {
            final ApplicationEnabledClass app = (ApplicationEnabledClass) apps.nextElement();
            app.dispose();
        }
        appList.clear();
    }

    /**
     * creates a new slot, if necessary, for the appId; defaults to false for
     * the boolean value
     * 
     * @param appId
     */
    public void registerApplication(int appId)
    {
        // Re-registering an existing appId keeps its current state and subscribers.
        if (getApplication(appId) == null)
        {
            addApplication(appId);
        }
    }

    /**
     * removes the appId entry and disposes the associated Object
     * 
     * @param appId
     */
    public void unregisterApplication(int appId)
    {
        final ApplicationEnabledClass app = getApplication(appId);
        if (app != null)
        {
            // Subscribers are told the app is disabled before the entry is removed.
            app.dispose();
            removeApplication(appId);
        }
    }

    /**
     * sets the state of the associated object to true or false and causes all
     * features to have changed() called on them.
     * 
     * @param appId
     * @param isEnabled
     */
    public void setEnabled(int appId, boolean isEnabled)
    {
        ApplicationEnabledClass app = getApplication(appId);
        // Unknown appIds are ignored and are not created here.
        if (app != null)
            app.setIsEnabled(isEnabled);
    }

    /**
     * returns the current state of the application, a false is also returned
     * here if the application is unknown.
     * 
     * @param appId
     * @return boolean
     */
    boolean getIsEnabled(int appId)
    {
        final ApplicationEnabledClass app = getApplication(appId);
        if (app != null)
            return app.getIsEnabled();
        else
            return false;
    }

    /**
     * use this to register a feature with a certain application. If the
     * application is currently not known, then it will be added to the table.
     * 
     * @param feature
     * @param appId
     */
    void subscribe(Feature feature, int appId)
    {
        // Subscribing creates the application entry on demand, starting disabled.
        addApplication(appId);
        final ApplicationEnabledClass app = getApplication(appId);
        if (app != null)
            app.subscribe(feature);
    }

    /**
     * use this to unsubscribe a feature to a certain application.
     * 
     * @param feature
     * @param appId
     */
    void unsubscribe(Feature feature, int appId)
    {
        final ApplicationEnabledClass app = getApplication(appId);
        if (app != null)
            app.unsubscribe(feature);
    }

    // /////////////////////////////////////////
    // private methods below
    // ////////////////////////////////////////
    private ApplicationEnabledClass getApplication(int appId)
    {
        // Integer keys compare by value, so a fresh boxed Integer finds the existing entry.
        final Integer intInst = new Integer(appId);

        if (appList.containsKey(intInst))
        {
            return (ApplicationEnabledClass) appList.get(intInst);
        }
        else
            return null;
    }

    private void addApplication(int appId)
    {
        final Integer intInst = new Integer(appId);
        if (!appList.containsKey(intInst))
        {
            final ApplicationEnabledClass clazz = new ApplicationEnabledClass(
                    false);
            appList.put(intInst, clazz);
        }
    }

    private void removeApplication(int appId)
    {
        final Integer intInst = new Integer(appId);
        appList.remove(intInst);
    }

    /*
     * This Class is used in the ApplicationEnabler class as Application object
     * which contain the boolean flag for the enable state and the reference of
     * any subscribed features.
     */
    private static final class ApplicationEnabledClass
    {
        private boolean isEnabled = false;
        private final Hashtable features;

        private ApplicationEnabledClass(boolean isEnabled)
        {
            this.isEnabled = isEnabled;
            this.features = new Hashtable();
        }

        private void dispose()
        {
            // Disabling first sends changed() to every subscriber so that they can update before
            // being dropped.
            setIsEnabled(false);
            features.clear();
        }

        private void setIsEnabled(boolean isEnabled)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        "Set is enabled; " + isEnabled + " ");
            }
            // The flag is written and the features are notified under the same lock as subscribe
            // and unsubscribe, so the table cannot change during the notification.
            synchronized (features)
            {
                this.isEnabled = isEnabled;
                final Enumeration feats = features.elements();
                while (feats.hasMoreElements())
                {
                    Feature feature = (Feature) feats.nextElement();
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(this.getClass().getName(),
                                "?", "Feature:" + feature.getLabel()
                                + " changed to:" + isEnabled);
                    }
                    // changed() runs while holding the features lock, so a feature calling back
                    // into subscribe from here takes the same lock again on the same thread.
                    feature.changed();
                }
            }
        }

        private boolean getIsEnabled()
        {
            // Read without the lock, so a caller may see the value from just before a concurrent
            // change.
            return isEnabled;
        }

        private void subscribe(Feature feature)
        {
            synchronized (features)
            {
                // The feature is both key and value; subscribing the same feature twice keeps a
                // single entry.
                features.put(feature, feature);
            }
        }

        private void unsubscribe(Feature feature)
        {
            synchronized (features)
            {
                features.remove(feature);
            }
        }
    }
}
