package cip.app;

/**
 * Interface that returns details information regarding the application.  Can
 * use used for displaying application data in "About" dialogs.
 * 
 *
 */
public interface ApplicationDetailsIF  {
    
    /**
     * Details shown in About style dialogs; getSize and getDataUsed give no unit.
     */
    String getName();
    
    String getVendor();
    
    String getVersion();
    
    int getSize();
    
    int getDataUsed();
    
}
