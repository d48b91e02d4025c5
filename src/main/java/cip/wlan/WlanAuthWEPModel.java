/*
 * Presents a WEP authentication screen with one key entry backed by the first WEP key property,
 * followed by the band mode item.
 */
package cip.wlan;

import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.props.Property;

/**
 * This is for WEP network.
 */
public class WlanAuthWEPModel extends WlanAuthNon8021xModel {

    public WlanAuthWEPModel(WlanSsidInfo ssidInfo, boolean enable80211ModeOption) {
        super("WlanAuthWEP", ssidInfo);
        this.enable80211ModeOption = enable80211ModeOption;
    }

    protected void createListItems() {
        theList = getList();
        
        WlanListItemModel item;
        int i = 0;
        
        sharedSecret = new WlanPasswordModel("wepkey", i++, 
                Property.getProperty("device.settings.wlan.wepkey1"),
                passwodItemEnabled, ssidInfo);
        sharedSecret.setLabel(PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY));
        theList.addLast(sharedSecret);
                
        item = create80211ModeListItem(i++);
        theList.addLast(item);
    }
    
    
    protected WlanAlert validLoginInfo(){    
        // Returns an invalid-settings alert when there is no key item or its text fails
        // WlanUtil.isWEPKey, and null when the key is accepted.
        if ((sharedSecret == null) || !WlanUtil.isWEPKey(sharedSecret.getDataString()))
            return new WlanAlert(PhraseTags.getPhraseText(PhraseTags.INVALID_SETTINGS),
                    PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY_ALERT));
        else
            return null;
    }
    
    /**
     * Locks every item while connecting; the key follows its enabled flag, the band item needs
     * both the 802.11 option and its flag, and anything else is editable.
     */
    protected boolean isEditEnabled(ListItemModel item)
    {
        if (isConnecting() || item == null){
              return false;
        }
              
        Object ss = item.getId();
                      
        if (ss == "wepkey")
            return passwodItemEnabled;            
        if (ss == "wlan_80211mode")
            return enable80211ModeOption && bandModeItemEnabled;       

        return true;
    }
}
