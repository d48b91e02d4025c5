package cip.prefs;

import cip.accessories.AccListModel;
import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.sys.SystemManager;

/**
 * The model for LCD brightness Alert
 */
public class BrightnessAlertModel extends SLMenuModel
{
    static final String pageId = "BrightnessAlert";
	BrightnessProperty brightnessProp =  null;
	private String brightness;

	public BrightnessAlertModel(String subTitle,String propertyName)
	{
	    super(pageId);
		brightnessProp =	(BrightnessProperty)SystemManager.getPropertyManager().getProperty(propertyName);
		
		// The change flag is cleared when the alert opens, so dispose only reverts changes made
		// while it is open.
		brightnessProp.setPropertyChanged(false);
		setSubTitle(subTitle);
		int value = brightnessProp.getValue();
		// Brightness as a fraction of the maximum level 15
		brightness = String.valueOf((float)((value * 1.0) / (15.0 * 1.0)));
    }

	/**
	 * The activated method causes default data to be set and 
	 * the display to be updated
	 */
	protected void activated(int newSelection)
	{
       // The stored fraction is sent to the view on every activation, so reopening shows the last
       // displayed value.
       updateBrightness(brightness);
       setDynamicFeatures(getFeatures());
       super.activated(newSelection);
	}
	
	/**
	 * Accepts a String value and updates the displayed brightness.
	 */
	protected void updateBrightness(String data)
	{
		this.brightness = data;
		notifyUpdateToView();
	}
	
	protected String getBrightness()
	{
		return this.brightness;
	}
	/**
	 * Gets the current mode information data for the brightness
	 */
	 protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
    {
        ModeInfoIF.ModeInfoItemData[] modeInfoData = new ModeInfoIF.ModeInfoItemData[1];
        modeInfoData[0] = new ModeInfoIF.ModeInfoItemData();
		modeInfoData[0].name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
        modeInfoData[0].value = brightness;
        return modeInfoData;
    }

 	/**
	 * Overriding the default set of getFeatures.
	 * The accessory set is used when opened from the accessory list,
	 * else the preferences set.
	 */
	public Feature[] getFeatures()
	{
	 	// The feature set depends on the parent, so opening from the accessory list gives its own
	 	// cancel and save set.
	 	if (getParent() instanceof AccListModel)
		{
			return PreferencesFeatureSets.blankCancelSaveSet_Acc;	
		}
		return PreferencesFeatureSets.blankCancelSaveSet_Prf;
	}	
	
    /**
     * Disposes the model
     */
    protected void dispose()
	{
		// Closing without save reverts any uncommitted change so the brightness returns to its
		// saved value.
		if (brightnessProp.hasChanged()){
			brightnessProp.revert();
		}
		brightnessProp = null;
	}

	/**
	 * Handles the feature interactions: cancel reverts the changes,
	 * save commits them
	 */
	protected void featureInvoked(Feature feature, int mode)
	{
		if(feature.getData().equals(Features.CANCEL))
		{
			performCancelAction();
		}
		else if(feature.getData().equals(Features.SAVE))
		{
			performDefaultAction();
		}
	}

	
	/**
     * Performs the cancel action. Reverts the property changes
	 * and removes itself
     */
    public void performCancelAction()
    {
		brightnessProp.revert();
		removeMe();
    }

    
	/**
     * Performs the default action. Saves and Remove Myself
     */
    public void performDefaultAction()
    {
 		// Committing before removeMe keeps dispose from reverting the saved value.
 		brightnessProp.commit();   
		removeMe();
    }

}
