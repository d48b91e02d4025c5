package cip.app;

/**
 * The application data
 * 
 *
 */
public interface ApplicationDataIF  {

    /**
     * The name of this application
     * 
     * @return The name
     */
    String getName();
    
    /**
     * Returns the name used to display this application in user interface.
     * 
     * @return The name
     */
    String getDisplayName();

    /**
     * Each application gets a certain ID assigned.
     *
     * @return The application identifier.
     */
    String getApplicationId();
    
    /**
     * If implements details
     * 
     * @return True if it does.
     */
    boolean supportsDetails();
    
    boolean isStartupModule();

    String getModuleName();
    
    int getContext();
    
    void setContext(int context);

    /**
     * Name of the icon.
     * 
     * @return The icon name
     */
    String getIconName();
    
    void launchApp(int context);    
    
    /**
     * Placeholder data with empty strings and inert actions; its context is fixed at 4 and
     * setContext ignores the new value.
     */
    public static final ApplicationDataIF BLANK_DATA = new ApplicationDataIF() {
        
        public String getApplicationId() {
            return "";
        }
        
        public String getModuleName() {
            return "";
        }
        
        public String getName() {
            return "";
        }
        
        public String getDisplayName() {
            return "";
        }
        
        public boolean isStartupModule() {
            return false;
        }
        
        // Does nothing, so launching blank data has no effect.
        public void launchApp(int i) {};
        
        public boolean supportsDetails() {
            return false;
        }

        // Always 4, regardless of any earlier setContext call.
        public int getContext() {
            return 4;
        }

        public void setContext(int context) {            
        }

        public String getIconName() {            
            return "";
        }
        
    };
    

}
