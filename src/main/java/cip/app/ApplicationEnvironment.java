package cip.app;

/**
 * Application Environment for setting/getting display defaults.
 * 
 *
 */
public abstract class ApplicationEnvironment {
    private final Application application;
    
    private final IInputFocusListener inputFocusListener;    
    private final IFeatureListener featureListener;
    
    private boolean isMinimized = false;
    
    private boolean isBeingClosed = false;
    
    
    /**
     * The constructor attaches itself to the application, so an environment is live for the
     * application as soon as it is built.
     */
    public ApplicationEnvironment(final Application application, 
            final IInputFocusListener listener, final IFeatureListener featureListener) {
        this.application = application;
        this.inputFocusListener = listener;
        this.featureListener = featureListener;
        // This call lets Application delegate to this environment; dispose undoes it.
        application.setApplicationEnvironment(this);
    }
    
    public final Application getApplication() {
        return application;
    }
    
    public abstract Feature[] getDynamicFeatures();
    
    /**
     * Used to change the default dynamic features for a given application
     *
     * @param feats
     */
    public abstract void setDynamicFeatures(final Feature[] feats);

    /**
     * Show soft key bar.
     *
     * @param b True if this bar should be displayed, false otherwise.
     */
    public void showSoftkeyBar(final boolean b) {
    }

    /**
     * Return the feature assigned to a key in the keypad.
     *
     * @param key request key (such as enter, zero, etc)
     * @return the feature that is assigned to the key
     */
    public abstract Feature getKeypadFeature(KeypadKey key);
    
    /**
     * Define the feature for a key in the keypad.
     *
     * @param key request key (such as enter, zero, etc)
     * @param feat feature assigned to support the key
     */
    public abstract  void setKeypadFeature(KeypadKey key, final Feature feat);
    
    /**
     * Return a feature assigned to a navigation key.
     *
     * @param key request key (such as a navigation key)
     * @return the feature that is assigned to key
     */
    public abstract Feature getNavigationFeature(NavigationKey key);

    /**
     * Define the feature for a navigation key.
     *
     * @param key request key (such as a navigation key)
     * @param feat feature to assign to key
     */
    public abstract void setNavigationFeature(NavigationKey key, final Feature feat);

    public abstract TaskBar createTask(final String s, final AnimatedGraphicIF task, 
            final Object parameterHandler, final Object obj);

    public abstract Status createStatus(final String s);

    public abstract Status getStatus();

    public abstract void setStatus(final Status s);

    public abstract void setStatus(final Status s, final long time);

    public abstract void setTaskBar(final TaskBar taskBarAnim);
    
    public abstract boolean isActive();
       
    public abstract void setActive(final boolean active, 
            final IApplicationListener.ActiveStateChangeCause cause);
    
    public abstract int getApplicationState();
    
    public abstract void setApplicationState(int state);
    
    public final IInputFocusListener getInputFocusListener() {
        return inputFocusListener;
    }
    
    public final IFeatureListener getFeatureListener() {
    	return featureListener;
    }
    
    /**
     * Detaches from the application, after which the Application delegating methods fall back to
     * their defaults.
     */
    protected void dispose() {
        application.setApplicationEnvironment(null);
    }
    
    public final boolean isMinimized() {
        return isMinimized;
    }
    
    /**
     * Called from AppMan, do not call directly
     * @param minimized
     */
    final void setMinimized(final boolean minimized) {
        // Package private so only code in this package changes it.
        isMinimized = minimized;
    }
    
    public boolean isBeingClosed() {
        return isBeingClosed;
    }
    
    public void setBeingClosed(final boolean beingClosed) {
        isBeingClosed = beingClosed;
    }

    /**
     * Returns an empty string when there is no application.
     */
    public String toString() {
        if (getApplication() != null) {
            return getApplication().toString() + " Environment";
        }
        return "";
    }
    
}
