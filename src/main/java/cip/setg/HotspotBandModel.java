/*
 * Shows a three-entry menu for choosing the hotspot band and stores the choice in the property
 * given to the constructor. initialize builds the entries, each carrying an Integer 0, 1 or 2 as
 * data. setSelection then marks the entry that matches the property's current state by enabling it
 * and disabling the others. Saving, through the SAVE feature or the default action, commits the
 * selected entry's data as the property's value and closes the menu. Property change notifications
 * run setSelection again so the marks follow the stored value.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class HotspotBandModel extends SLEditMenuModel
{
   /**
    * Receives the saved band; isSelected casts it to HotspotBandConfigProperty when no provisional
    * value is pending, so it must be of that type.
    */
   Property itemProperty = null;
    protected void featureInvoked(Feature f, int id)
    {
        Feature feature = f;
        // SAVE is handled here; every other feature, EXIT included, goes to the superclass.
        if(feature.getData().equals(Features.SAVE))
        {
            processSave();
        }
        else
            super.featureInvoked(f,id);
    }

    public HotspotBandModel(String hotspotBandSettingModel, Property prop)
    {
        super(hotspotBandSettingModel);
        itemProperty = prop;
    }

    protected void initialize()
    {
        List list = new DoublyLinkedList();
        Feature features[];
        ListItemModel listItemModel = new ListItemModel(ListItemType.TYPE_NORMAL, "hotspot_band_auto", 0, PhraseTags.getPhraseText(PhraseTags.WLAN_AUTO_BAND), "Auto", null, true, false);
        // This Integer is the value committed on save: 0 for this entry, 1 and 2 for the next two.
        listItemModel.setData(new Integer(0));
        list.add(listItemModel);
        listItemModel = new ListItemModel(ListItemType.TYPE_NORMAL, "hotspot_band_24", 1, PhraseTags.getPhraseText(PhraseTags.WLAN_24_BAND_ONLY), "2.4GHz", null, false, false);
        listItemModel.setData(new Integer(1));
        list.add(listItemModel);
        listItemModel = new ListItemModel(ListItemType.TYPE_NORMAL, "hotspot_band_50", 2, PhraseTags.getPhraseText(PhraseTags.WLAN_50_BAND_ONLY), "5GHz", null, false, false);
        listItemModel.setData(new Integer(2));
        list.add(listItemModel);
        setList(list);
        // Marks are applied after setList because setSelection walks the list that getList
        // returns.
        setSelection();
        notifyUpdateToView(8);
        features = getFeatures();
        setDynamicFeatures(features);
    }

    public void performDefaultAction()
    {
        processSave();
    }

    protected void processSave()
    {
      setSelection(); 
      ListItemModel selModel = (ListItemModel)getSelectedEntry();
      // If itemProperty is null, nothing is stored, but the menu still closes.
      if(null != itemProperty)
      {
         itemProperty.getProvisionalIF().setProvisionalValue(selModel.getData());
         itemProperty.getProvisionalIF().commitProvisionalValue();
      }
      removeMe();
    }

    public void setSelection()
    {
        List list = getList().get();
        for(int i = 0; i < list.size(); i++)
        {
            ListItemModel v2Model = (ListItemModel)list.get(i);
            // Enabled means the entry matches the current band; every row is refreshed through
            // updateListItem, whether or not its state changed.
            if(isSelected(v2Model))
                v2Model.setEnabled(true);
            else
                v2Model.setEnabled(false);
            updateListItem(v2Model.getIndex());
        }

    }

    private boolean isSelected(ListItemModel item)
    {
        boolean isSelected = false;
        boolean mgnlState = false;
        HotspotBandConfigProperty hbcProperty = null;
        // A pending provisional Integer takes priority and is wrapped in a new
        // HotspotBandConfigProperty so the same band checks can run on it; otherwise the committed
        // property itself is checked.
        if(itemProperty.getProvisionalIF().hasProvisionalValue())
            hbcProperty = new HotspotBandConfigProperty(((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue());
        else
            hbcProperty = (HotspotBandConfigProperty)itemProperty;
        // An id that matches none of the three entries leaves the result false.
        if("hotspot_band_auto".equals(item.getId()))
        {
           if(hbcProperty.isAutoBand())
               isSelected = true;   
        }
        else if("hotspot_band_24".equals(item.getId()))
        {
         if(hbcProperty.is24BandOnly())
             isSelected = true;
        }
        else if("hotspot_band_50".equals(item.getId()))
        {
            if(hbcProperty.is50BandOnly())
                isSelected = true;
        }
        return isSelected;
        
    }


    public void propertyChanged(Property property)
    {
       setSelection();
    }

    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }

    protected Feature[] getFeatures()
    {
        Feature features[] = new Feature[2];

        features[0] = Features.createApplicationFeature(Features.EXIT);

        features[1] = Features.createApplicationFeature(Features.SAVE);
        return features;
    }
}
