/*
 * Holds the name, icon name and application id fixed at construction, plus a changeable context
 * value. A launch is handed to the application manager along with the given context. A subclass
 * that also implements ApplicationDetailsIF is reported as supporting details.
 */
package cip.app;

import cip.sys.SystemManager;

/**
 * Base class for storing application data.
 * 
 *
 */
public abstract class ApplicationData implements ApplicationDataIF {
    
    /**
     * applicationId also serves as the module name, because getModuleName returns it.
     */
    private String name, iconName, applicationId;
    private int contextType;
    
    public ApplicationData(final String name, final String iconName, 
            final String applicationId) {
        this.name = name;
        this.iconName = iconName;
        this.applicationId = applicationId;
    }
    
    public String getName() {
        return name;
    }
    
    public String getDisplayName() {
        return getName();
    }

    public String getIconName() {
        return iconName;
    }        
    
    public boolean isStartupModule() {
        return false;
    } 
    
    /**
     * Decided by runtime type, so a subclass gains details support just by implementing
     * ApplicationDetailsIF.
     */
    public boolean supportsDetails() {
        if (this instanceof ApplicationDetailsIF) {
            return true;
        }
        
        return false;
    }
    
    public String getApplicationId() {
        return applicationId;
    }
    
    public String getModuleName() {
        return applicationId;
    }
    
    /**
     * The context goes straight to the manager and is not stored; setContext is the only thing
     * that changes contextType.
     */
    public void launchApp(final int context) {
        SystemManager.getApplicationManager().appLaunchRequest(this,
                context);
    }
    
    public int getContext() {
        return contextType;
    }
    
    public void setContext(final int context) {
        contextType = context;
    }

}
