package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;

/**
 * Interface for menu implementations
 */
interface MenuIF
{
    /**
     * Activates the given button
     * 
     * @param activeButton
     */
    public void activate(int activeButton);

    /**
     * Gets the recently activated button 
     * 
     * @return ListItemModel
     */
    public ListItemModel getActivatedItem();    
    
    /**
     * Method called when the application is deleted
     * 
     * @param appName
     */
    public void childRemoved(String appName);    
    
    /**
     * Initializes the menu context
     */
    public void initialize();

    /**
     * Disposes the menu context
     */
    public void dispose();

    /**
     * Method to capture the menu feature invocation
     *
     * @param menuFeature
     * @param buttonIndex
     * @return whether the feature was handled
     */
    public boolean menuFeatureInvoked(Feature menuFeature, int buttonIndex);

    /**
     * Method to handle the menu item selection.  
     * 
     * @param itemSelected
     */
    public void onItemSelected(Object itemSelected);

    /**
     * Sets the menu reference
     * @param menu
     */
    public void setMenuReference(MenuResponse menu);
}
