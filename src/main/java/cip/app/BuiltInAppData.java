/*
 * Application data that also carries the class of the application to run, and always reports
 * itself as a startup module, unlike the ApplicationData default.
 */
package cip.app;

public class BuiltInAppData extends ApplicationData {
    
    private Class appClass;
    
    public BuiltInAppData(final String name, final String iconName, 
            final String applicationId, final Class appClass) {
        super(name, iconName, applicationId);
        this.appClass = appClass;
    }
    
    public String getDescriptiveName() {
        return getName();
    }
    
    public Class getAppClass() {
        return appClass;
    }
    
    public boolean isStartupModule() {
        return true;
    }   
    
}
