/*
 * Holds a contrast edit in progress. Contrast is kept as the fraction value/MAX_VALUE in string
 * form and pushed to QtProvider.setContrast on activation and on each updateContrast, so the
 * screen previews it. Save commits the property and cancel reverts it; both then reapply the
 * property's value to the screen and close the alert. dispose reverts any change still pending.
 */
package cip.prefs;

import cip.accessories.AccListModel;
import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.comp.QtProvider;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.sys.SystemManager;

public class ContrastAlertModel extends SLMenuModel
{
  static final String pageId = "ContrastAlert";

   /** Contrast property **/
  ContrastProperty contrastProp = null;

  private String contrast;

  public ContrastAlertModel(String title, String propName)
  {
    super(pageId);
    contrastProp = (ContrastProperty)SystemManager.getPropertyManager().getProperty(propName);
    contrastProp.setPropertyChanged(false);
    setSubTitle(title);

    // For example, a value of 5 with MAX_VALUE 10 gives 0.5, stored as "0.5".
    double tempVal = contrastProp.getValue()*1.0/(contrastProp.MAX_VALUE * 1.0);

    this.contrast =String.valueOf((float)tempVal);
  }

  /** Called when model is being activated **/
  protected void activated(int index)
  {
    // Effect contrast upon switch to full display.
    updateContrast(contrast);
    setDynamicFeatures(getFeatures());
    super.activated(index);
  }

  protected void updateContrast(String value)
  {
    contrast = value;
    // Applies the preview to the screen, then notifies the view so it can read the new string
    // through getContrast.
    QtProvider.setContrast(contrast);
    notifyUpdateToView();
  }

  protected String getContrast()
  {
    return contrast;
 }

  protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
  {
    ModeInfoIF.ModeInfoItemData[] list = new ModeInfoIF.ModeInfoItemData[1];
    list[0] = new ModeInfoIF.ModeInfoItemData();
    list[0].name = SystemManager.getPropertyManager().getProperty("device.settings.modelnumber").toString();
    list[0].value = contrast;
    return(list);
  }

  public Feature[] getFeatures()
  {
    // The feature set depends on whether the alert was opened from an accessory list or from
    // preferences.
    if(getParent() instanceof AccListModel)
      return(PreferencesFeatureSets.blankCancelSaveSet_Acc);
    else
      return(PreferencesFeatureSets.blankCancelSaveSet_Prf);
  }

  protected void dispose()
  {
        // Reverts only when the property reports a pending change, then restores the screen to the
        // reverted value.
        if(contrastProp.hasChanged()){
           contrastProp.revert();
           QtProvider.setContrast(getContrastValue());
        }
        contrastProp = null;
  }

  protected void featureInvoked(Feature feature, int context)
  {
      Object data = feature.getData();
        // Features other than cancel and save are ignored.
        if(data.equals(Features.CANCEL))
        {
            performCancelAction();
        }
        else if(data.equals(Features.SAVE))
        {
            performDefaultAction();
        }
  }
  /** Called when the cancel button/key is pushed.
   * Revert the preference and remove the alert
  */
  public void performCancelAction()
  {
      contrastProp.revert();
      QtProvider.setContrast(getContrastValue());
      removeMe();
  }

/** Called when the default button/key is pushed.
   * Save the preference and remove the alert
*/
  public void performDefaultAction()
  {
      contrastProp.commit();
      QtProvider.setContrast(getContrastValue());
      removeMe();
  }

  /**
   * Uses the same fraction as the constructor, but computed from the property's current value
   * rather than from the preview string.
   */
  private String getContrastValue(){
     double tempVal = contrastProp.getValue()*1.0/(contrastProp.MAX_VALUE * 1.0);
     return(String.valueOf((float)tempVal));


  }
}
