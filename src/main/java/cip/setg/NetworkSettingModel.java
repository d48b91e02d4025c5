/*
 * Menu model for the network settings page. It always lists an Ethernet entry and adds a Wi-Fi
 * entry only when the device supports WLAN and the vendor wifi flag is true. While the page
 * exists, it listens to that flag and removes itself when the flag turns false. Selecting an entry
 * builds the matching child page model through createChildModel, keyed on the item ids set in
 * initialize.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

/**
 * The model for the Network Settings page.
 */
public class NetworkSettingModel extends SLMenuModel  implements IPropertyListener
{
    static final String pageId = "NetworkSetting";

    /**
     * Creates a Network Settings screen.
     */
    public NetworkSettingModel()
    {
        super(pageId);
    }

    /**
     * Setup the Settings menu.
     */
    protected void initialize()
    {
        // The id "ethernetmenu" must match the check in createChildModel, or selection falls
        // through to the superclass.
        ListItemModel ethernetItem = new ListItemModel(ListItemType.TYPE_MENU, "ethernetmenu", 0,
                PhraseTags.getPhraseText(PhraseTags.ETHERNET_CONFIGURATION), "", null, true, false);
        getList().addLast(ethernetItem);
        
        // check if we support WLAN and if the vendor flag is set
        if(DeviceNetworkCapabilities.supportsWlan())
        {
            // The flag is read only on WLAN-capable devices; elsewhere the Wi-Fi entry is never
            // added, whatever the flag says.
            BooleanProperty wifi = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi");
            if(wifi.getValue())
            {
                // add the wlan item
                ListItemModel wlanItem = new ListItemModel(ListItemType.TYPE_MENU, "app_wifi_hotspot", 1,
                    PhraseTags.getPhraseText(PhraseTags.WIFI_CLIENT_SETUP), "", null, true, false);
                getList().addLast(wlanItem);
            }
        }


        notifyUpdateToView(9);

        // Registers the single EXIT feature built by getFeatures.
        setDynamicFeatures(getFeatures());

        // add a listener for the wifi flag
        SystemManager.getPropertyManager().addListener(this,"device.settings.config.vendorconfig.wifi");

    }
    
    /**
     * The listener is removed before the superclass teardown so no flag change reaches a disposed
     * page.
     */
    protected void dispose()
    {
        // remove listener for the wifi flag
        SystemManager.getPropertyManager().removeListener(this,"device.settings.config.vendorconfig.wifi");

        super.dispose();
    }
    
    /**
     * A new child model is built on each selection; ids not handled here are passed to the
     * superclass.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        if (item.getId().equals("ethernetmenu"))
        {
        	EthernetSettingModel etherNetModel = new EthernetSettingModel();
        	if (null != etherNetModel)
        	{
        		SLComponentView etherNetView = new SLComponentView(etherNetModel, new SLFullDisplay(""));
        		etherNetModel.setView(etherNetView);
        		return etherNetModel;
        	}
        }
        else if (item.getId().equals("app_wifi_hotspot"))
        {
            WlanSetupModel wlanSetupModel = new WlanSetupModel();
            if(null != wlanSetupModel)
            {
                SLComponentView approot = new SLComponentView(wlanSetupModel, new SLFullDisplay(""));
                return wlanSetupModel;
            }
        }
            
        return super.createChildModel(item);
    }
    
    protected Feature[] getFeatures()
    {
        // Exactly one feature, EXIT, enabled from the start.
        Feature[] features = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.EXIT,0);
        features[0].setEnabled(true);

        return features;
    }
    
    /**
     * Only a change to false matters; a change to true does nothing here, because the list is
     * built once in initialize.
     */
    public void propertyChanged(Property property)
    {
        // the vendor wifi flag was switched off
        if (property.getName().equals("device.settings.config.vendorconfig.wifi") && !((BooleanProperty) property).getValue())
        {
            // remove myself
            removeMe();
        }
    }

    /**
     * Additions and removals of the property need no action.
     */
    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }
}
