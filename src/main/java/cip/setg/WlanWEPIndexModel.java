package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * This model represents the WLAN WEP Key INdex page.  Here the user
 * selects the index value for the WEP key option.
 */
public class WlanWEPIndexModel extends SLMenuModel implements IPropertyListener {

    /**
     * Holds the key index property; the constructor assigns it and registers this model as its
     * listener, and dispose removes that listener.
     */
    Property itemProperty = null;


    /**
     * Override to remove listener when model is disposed.
     */
    @Override
    protected void dispose() {
        // Unregisters before the parent dispose so the property no longer calls back into a
        // disposed model.
        itemProperty.removeListener(this);
        super.dispose();
    }

    @Override
    protected void featureInvoked(Feature feature, int keyEvent) {

        // SELECT stores the chosen index; all other features go to the parent handler.
        if (feature.getData().equals(Features.SELECT)) {
            Object cur_listItm = this.getSelectedEntry();

            // List positions are zero based, so the stored value is the position plus one, e.g.
            // the third row stores 3.
            if ((cur_listItm != null) && (cur_listItm instanceof ListItemModel)) {

                ((WlanKeyIndexConfigProperty)itemProperty).setValue(getSelectedIndex() + 1);
            }
        } else {
            super.featureInvoked(feature, keyEvent);
        }

    }

    /**
     * Left empty so that activating a row does nothing beyond what featureInvoked handles.
     */
    @Override
    public void performDefaultAction() {
    }

    /**
     * Create the model and initialize it.
     *
     * @param pageId This is the id assigned to this page.
     * @param itemStringProperty The property holding the key index.
     */
    public WlanWEPIndexModel(String pageId, Property itemStringProperty) {
        super(pageId);

        itemProperty = itemStringProperty;
        // The listener keeps the row marks in step when the index changes elsewhere.
        itemProperty.addListener(this);
        this.initialize();
    }

    /* (non-Javadoc)
        * @see SLListModel#initialize()
        */
    @Override
    protected void initialize() {

        List listItems = new DoublyLinkedList();
        ListItemModel listItem;

        // The numeric argument is the row position and matches the list order, from 0 to 3.
        listItem = new ListItemModel(ListItemType.TYPE_NORMAL,"wep_key1", 0, PhraseTags.getPhraseText(PhraseTags.WLAN_KEY_INDEX_1), "1", null, true, false);
        listItems.add(listItem);
        listItem = new ListItemModel(ListItemType.TYPE_NORMAL,"wep_key2", 1, PhraseTags.getPhraseText(PhraseTags.WLAN_KEY_INDEX_2), "2", null, false, false);
        listItems.add(listItem);
        listItem = new ListItemModel(ListItemType.TYPE_NORMAL,"wep_key3", 2, PhraseTags.getPhraseText(PhraseTags.WLAN_KEY_INDEX_3), "3", null, false, false);
        listItems.add(listItem);
        listItem = new ListItemModel(ListItemType.TYPE_NORMAL,"wep_key4", 3, PhraseTags.getPhraseText(PhraseTags.WLAN_KEY_INDEX_4), "4", null, false, false);
        listItems.add(listItem);
        setList(listItems);
        // Runs after setList, so it marks the four rows just built.
        setSelection();
        setDynamicFeatures(getFeatures());
    }


    /* (non-Javadoc)
        * @see SLListModel#getFeatures()
        */
    @Override
    protected Feature[] getFeatures() {
        Feature[] featureSet = new Feature[2];
        featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        featureSet[0].setEnabled(true);
        featureSet[1] = Features.createApplicationFeature(Features.SELECT, 1);
        featureSet[1].setEnabled(true);
        return featureSet;
    }

    /**
    * Mark the toggle items enable/disable or checked/unchecked
    */
    public void setSelection()
    {
      // Exactly the row that isSelected reports is enabled and every other row is disabled;
      // getSelectedItemLabel relies on this to find the current choice.
      List listItems = getList().get();
      ListItemModel listItem;
      for(int idx=0; idx<listItems.size(); idx++)
      {
        listItem = (ListItemModel) listItems.get(idx);
        if(isSelected(listItem))
        {
          listItem.setEnabled(true);
        }
        else
        {
          listItem.setEnabled(false);
        }
      }
    }

    private boolean isSelected(ListItemModel listItem)
    {
      boolean result = false;
      WlanKeyIndexConfigProperty provisionalValue = null;

      // A pending provisional value takes precedence over the stored one, so an unsaved choice is
      // what gets marked.
      if(itemProperty.getProvisionalIF().hasProvisionalValue())
        provisionalValue = new WlanKeyIndexConfigProperty(((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue());
      else {
        provisionalValue = (WlanKeyIndexConfigProperty)itemProperty;
      }

      if ("wep_key1".equals(listItem.getId())){
        if(provisionalValue.isKeyIndex1())
          result = true;
      }
      else if ("wep_key2".equals(listItem.getId())){
        if(provisionalValue.isKeyIndex2())
          result = true;
      }
      else if ("wep_key3".equals(listItem.getId())){
        if(provisionalValue.isKeyIndex3())
          result = true;
      }
      else if ("wep_key4".equals(listItem.getId())){
        if(provisionalValue.isKeyIndex4())
          result = true;
      }

      return result;
    }

    /**
       * Called to get the label for the selected item when paging.
       */
      public String getSelectedItemLabel()
      {

        ListItemModel selectedItem = null;
        List listItems = getList().get();

        // Returns the label of the first enabled row, or an empty string when no row is enabled.
        for (int i=0;i<listItems.size();i++)
       {
           if(((ListItemModel) listItems.get(i)).isEnabled())
           {
             selectedItem = (ListItemModel) listItems.get(i);
             break;
           }
        }
        if (selectedItem == null )
        {
          return "";
        }
          return selectedItem.getLabel();
      }


    /**
       * Called when a property being watched changes.
       * @param property The property.
       */
      @Override
      public void propertyChanged(Property property) {
          // Marks are recomputed on every change of the watched property.
          setSelection();   // mark the selected item
      }

      /**
       * Called when a property being watched is added.
       * @param property The property.
       */
      @Override
      public void propertyAdded(Property property) {}

      /**
       * Called when a property being watched is removed.
       * @param property The property.
       */
      @Override
      public void propertyRemoved(Property property) {}

}
