/*
 * Offers five authentication modes as a single-choice list bound to the property passed in. Each
 * item carries an Integer 0 to 4 that equals the matching HotspotAuthMode constant, and an item's
 * enabled flag marks the current choice. setSelection enables only the item matching the
 * property's provisional value, or its committed value when there is none. Saving through the Save
 * feature or the default action writes the chosen item's number, commits it at once, and closes
 * the page.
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

/**
 * This class implements the Authentication Model.
 */
public class HotspotAuthModel extends SLEditMenuModel 
{
    /**
     * Must be a HotspotAuthConfigProperty, since isSelected casts it to that type when no
     * provisional value exists.
     */
    Property itemProperty = null ;
    
   protected void featureInvoked(Feature feature, int id)
   {

       // Save goes to processSave; every other feature, such as Exit, goes to the superclass.
       if (feature.getData().equals(Features.SAVE))
       {
           processSave() ;
       }
       else
          super.featureInvoked(feature, id);
   }
    public HotspotAuthModel(String id , Property targetProperty)
    {
        super(id);
        itemProperty = targetProperty ;
        
    }

    /**
     * Performs class specific initialization
     */
    protected void initialize()
    {
        List menuItemList = new DoublyLinkedList();

        ListItemModel menuItem ;
        
        // The data values 0 to 4 line up with the mode constants, so isAuth* checks can read a
        // stored value back; a property holding 5 leaves every item unmarked.
        menuItem = new ListItemModel(ListItemType.TYPE_NORMAL, "hotspot_auth_none", 0, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_NONE), "NONE", null, true, false);
        menuItem.setData(new Integer(0));
        menuItemList.add(menuItem); 
        
        menuItem = new ListItemModel(ListItemType.TYPE_NORMAL, "hotspot_auth_wep", 1, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_WEP), "WEP", null, false, false);
        menuItem.setData(new Integer(1));
        menuItemList.add(menuItem); 

        menuItem = new ListItemModel(ListItemType.TYPE_NORMAL, "hotspot_auth_psk", 2, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PSK), "PSK", null, false, false);
        menuItem.setData(new Integer(2));
        menuItemList.add(menuItem); 

        menuItem = new ListItemModel(ListItemType.TYPE_NORMAL, "hotspot_auth_eap_fast", 3, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_EAP_FAST), "EAP-FAST", null, false, false);
        menuItem.setData(new Integer(3));
        menuItemList.add(menuItem); 

        menuItem = new ListItemModel(ListItemType.TYPE_NORMAL, "hotspot_auth_peap_ms", 4, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PEAP_MSCHAPV2), "PEAP-MSCHAPV2", null, false, false);
        menuItem.setData(new Integer(4));
        menuItemList.add(menuItem); 

        setList(menuItemList);
        //Mark the current setting
        setSelection() ;
        notifyUpdateToView(8);
        setDynamicFeatures(getFeatures());  //for save support
    }

    /**
     * Saves the selected entry.
     */
    public void performDefaultAction()
    {
        processSave() ;
    }
    
    protected void processSave() {

        // Re-marks the items from the property first; the value written is the data of whichever
        // entry is selected.
        setSelection() ;
        ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
        if (itemProperty != null) {
            itemProperty.getProvisionalIF().setProvisionalValue(selectedItem.getData()) ;
            //commit the change immediately
            itemProperty.getProvisionalIF().commitProvisionalValue() ;
        }
        // The page closes even when there is no property to write.
        removeMe() ;
    }
    
    
    public void setSelection() 
    {
        List menuItemList = getList().get() ;
        
        // Enables the single matching item and disables the rest, redrawing each row; a
        // provisional value of 2 leaves only the PSK item enabled.
        for(int i = 0 ; i < menuItemList.size(); i ++)
        {
            ListItemModel menuItem = (ListItemModel)menuItemList.get(i);
            
            if (isSelected(menuItem)) {
                menuItem.setEnabled(true);
            }
            else {
                menuItem.setEnabled(false);
            }
            
            updateListItem(menuItem.getIndex());
        }
    }

    private boolean isSelected(ListItemModel item) 
    {
        boolean select = false ;
        
        HotspotAuthConfigProperty auth = null ;
        if (itemProperty.getProvisionalIF().hasProvisionalValue())
        {
            // The pending value is wrapped in a temporary property so the same isAuth* checks
            // apply; it must be an Integer.
            auth = new HotspotAuthConfigProperty(
                    ((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue()
            );
        }
        else
        {
            auth = (HotspotAuthConfigProperty )itemProperty ;
        }
        
        
        if ("hotspot_auth_none".equals(item.getId()))
        {
            if (auth.isAuthNONE())
                select = true ;
        }
        else if ("hotspot_auth_wep".equals(item.getId()))
        {
            if (auth.isAuthWEP())
                select = true ;
        }
        else if ("hotspot_auth_psk".equals(item.getId()))
        {
            if (auth.isAuthPSK())
                select = true ;
        }
        else if ("hotspot_auth_eap_fast".equals(item.getId()))
        {
            if (auth.isAuthEAPFAST())
                select = true ;
        }
        else if ("hotspot_auth_peap_ms".equals(item.getId()))
        {
            if (auth.isAuthPEAPMS())
                select = true ;
        }
        return select  ;
    }

    public void propertyChanged(Property property) 
    {
        // Refreshes the marks when the bound value changes.
        setSelection() ;
    }

    public void propertyAdded(Property property) 
    {
        //Do Nothing
    }
    
    public void propertyRemoved(Property property) 
    {
        //Do Nothing
    }
    
    /**
     * Returns the Exit and Save features.
     */
    protected Feature[] getFeatures()
    {
        // Exactly two features, Exit and then Save, which featureInvoked routes to processSave.
        Feature[] features = new Feature[2];

        features[0] = Features.createApplicationFeature(Features.EXIT);//"Exit"
        features[1] = Features.createApplicationFeature(Features.SAVE);//"Save"
        return features;

    }
    
}
