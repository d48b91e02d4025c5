/*
 * Edit menu for choosing among auto, 2.4 GHz-only and 5 GHz-only on a band property. Selecting an
 * item stores its Integer code as the property's provisional value. Save commits that value, while
 * Cancel and Back revert it and close the menu. Revert discards the pending value but stays on the
 * screen. setSelection marks the entry that matches the effective value (provisional if present,
 * otherwise stored) by enabling it and disabling the others. It runs again whenever the property
 * reports a change.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class WlanBandModel extends SLEditMenuModel implements IPropertyListener {
  /**
   * The property being edited; the constructor registers this model as its listener and dispose
   * removes it.
   */
  Property itemProperty = null;
  /**
   * Fixed slots: CANCEL, SAVE, an unused null, and SELECT.
   */
  Feature[] featureSet = new Feature[4];

  protected void dispose() {
    itemProperty.removeListener(this);
    super.dispose();
  }

  /**
   * Commits a pending provisional value, if there is one, then clears the modified state and
   * closes the menu.
   */
  protected void processSave() {
    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "processSave");
    setSelection();
    ListItemModel model = (ListItemModel) getSelectedEntry();

    // Note, the value should already be set in the provisional ref
    if (itemProperty != null) {
      if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
        itemProperty.getProvisionalIF().commitProvisionalValue();
      }
    }
    setModified(false);
    removeMe();
  }
   
  /**
   * Drops any pending value and refreshes the marks before closing.
   */
  protected void processCancel() {
    if (itemProperty != null) {
      itemProperty.getProvisionalIF().revertProvisionalValue(); // just to make sure there is no prov value set
      setSelection();
    }
    setModified(false);
    removeMe();
  }

  /**
   * Cancel model
   */
  protected void processBack(Feature feature) {
     processCancel();
  }
  /**
   * Compares the entry's code with the effective value. For example, choosing 2.4 GHz while the
   * stored value is 0 stores provisional 1, sets modified and re-marks the list; choosing the
   * current value changes nothing.
   */
  protected void processSelect() {
    ListItemModel model = (ListItemModel)getSelectedEntry();
    if (itemProperty != null) {
      Object oldValue = itemProperty.getProvisionalIF().hasProvisionalValue() ?
                              itemProperty.getProvisionalIF().getProvisionalValue() :
                              itemProperty.getPersistentValue();
      // determine old value
      if (!model.getData().equals(oldValue)) {
        itemProperty.getProvisionalIF().setProvisionalValue(model.getData());

        setModified(true);
        setSelection(); // may need to unset selections in list
        notifyUpdateToView(8);
      }
    }
  }
   
  /**
   * Like Cancel, but the menu stays open.
   */
  protected void processRevert() { 
    if (itemProperty != null) {
      itemProperty.getProvisionalIF().revertProvisionalValue(); // just to make sure there is no prov value set
      setSelection();
    }
    setModified(false);
    notifyUpdateToView(8);
  }
   
  /**
   * Each feature is routed through the editability check first, so no change is made to a locked
   * property.
   */
  protected void featureInvoked(Feature feature,int featureIndex) {
    // intercept the select, cancel, save here
    // if the property is not editable, an alert is displayed to the user
    if (! SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName())) {
      displayDisabledAlert();
      return;
    }
    if (feature.getData().equals(Features.SELECT)) {
      processSelect();
    } else if (feature.getData().equals(Features.SAVE)) {
      processSave();
    } else if (feature.getData().equals(Features.CANCEL)) {
      processCancel();
    } else {
      super.featureInvoked(feature,featureIndex);
    }
  }      

  /**
   * Acts only when there are entries and a ListItemModel is focused, then follows the same path as
   * SELECT.
   */
  public void performDefaultAction() {
    if (! SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName())) {
      displayDisabledAlert();
      return;
    }
    int selection = getSelectedIndex();
    // Ignore message where there are no menuItems,but we currently have focus
    if(getList().get().size() == 0 || selection == -1) {
      return;
    }
    Object o = getListItem(selection);
    if(o == null || !(o instanceof ListItemModel)) {
      return;
    }
    processSelect();
  }

  public WlanBandModel(String name, Property p) {
    super(name);
    itemProperty = p;
    itemProperty.addListener(this);
  }

  /**
   * Each item's data is the same code that WlanBandConfigProperty tests: 0 auto, 1 2.4 GHz, 2 5
   * GHz. isSelected uses the ids band_auto, band_24 and band_50 to match items.
   */
  protected void initialize() {
     List items = new DoublyLinkedList();
     ListItemModel item = new ListItemModel(
              ListItemType.TYPE_NORMAL,
              "band_auto",
              0,
              PhraseTags.getPhraseText(PhraseTags.WLAN_AUTO_BAND),
              "Auto",
              null,
              false,
              true);
     item.setData(new Integer(0));
     items.add(item);

    item = new ListItemModel(
              ListItemType.TYPE_NORMAL,
              "band_24",
              1,
              PhraseTags.getPhraseText(PhraseTags.WLAN_24_BAND_ONLY),
              "2.4GHz",
              null,
              true,
              true);

     item.setData(new Integer(1));
     items.add(item);

     item = new ListItemModel(
              ListItemType.TYPE_NORMAL,
              "band_50",
              2,
              PhraseTags.getPhraseText(PhraseTags.WLAN_50_BAND_ONLY),
              "5GHz",
              null,
              false,
              true);

     item.setData(new Integer(2));
     items.add(item);
     setList(items);
     setSelection();

     setDynamicFeatures(getFeatures());

  }

  /**
   * SAVE is enabled only when there are unsaved changes. SELECT follows the modified flag only
   * when the focused entry already matches the effective value; otherwise it keeps the state it
   * was created with.
   */
  protected Feature[] getFeatures() {
    // set CANCEL(0) SAVE(1) NOTSELECTABLE(2) SELECT(3)
    featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
    featureSet[0].setEnabled(true);
    featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
    featureSet[2] = null;
    featureSet[3] = Features.createApplicationFeature(Features.SELECT, 0);
    boolean isModified = isModified();
    featureSet[1].setEnabled(isModified);

    if (isSelected((ListItemModel)getSelectedEntry())) {
      featureSet[3].setEnabled(isModified);
    }
    return featureSet;
  }

  /**
   * Uses the enabled flag as the selection mark. At most one entry matches, and none does when the
   * value is -1, 3, 4 or 6.
   */
  public void setSelection() {
    List list = getList().get();
    for (int i = 0; i < list.size(); i++) {
      ListItemModel selectedItem = (ListItemModel)list.get(i);
      if (isSelected(selectedItem)) {
        selectedItem.setEnabled(true);
      } else {
        selectedItem.setEnabled(false);
      }
      updateListItem(selectedItem.getIndex());
    }
  }

  /**
   * Wraps a pending provisional value in a temporary property to reuse its tests; that value has
   * to be an Integer.
   */
  private boolean isSelected(ListItemModel item) {
    boolean isOptionSelected = false;
    Object propertyData = null;
    WlanBandConfigProperty p = null;
    if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
      p = new WlanBandConfigProperty(
                 (Integer) itemProperty.getProvisionalIF().getProvisionalValue() );
    }
    else {
      p = (WlanBandConfigProperty) itemProperty;
    }


    if ( "band_24".equals(item.getId())) {
      if (p.is24BandOnly())  {
        isOptionSelected = true;
      }
    }
    else if ("band_50".equals(item.getId())) {
      if (p.is50BandOnly())  {
        isOptionSelected = true;
      }
                                 
    }
    else if ("band_auto".equals(item.getId())) {
      if (p.isAutoBand()) {
        isOptionSelected = true;
      }
   }   
    return (isOptionSelected);
  }

    // returns the label of the first enabled item
    public String getSelectedItemLabel() {
      ListItemModel enabledItem = null;
      List list = getList().get();
      for (int i = 0; i < list.size(); i++) {
        if (((ListItemModel) list.get(i)).isEnabled()) {
          enabledItem = (ListItemModel) list.get(i);
          break;
        }
      }
      if (enabledItem == null) {
        return "";
      }
      return enabledItem.getLabel();
    }

  /**
   * Any change to the watched property re-marks the list.
   */
  public void propertyChanged(Property p) {
    setSelection();
  }

  public void propertyAdded(Property p) {
  }

  public void propertyRemoved(Property p) {
  }
}
