/*
 * Presents the authentication screen for an open network, whose only list entry is the band mode
 * item; validLoginInfo offers no credential check. The softkey array is built once, with Cancel
 * and an optional Connect or Save key, and updateFeatureSet then turns those keys on and off from
 * the connecting and modified state.
 */
package cip.wlan;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.go4.Features;

/**
 * This is for open network.
 */
public class WlanAuthNoneModel extends WlanAuthNon8021xModel {

    public WlanAuthNoneModel(WlanSsidInfo ssidInfo, boolean enable80211ModeOption) 
    {
        super("WlanAuthNONE", ssidInfo);
        this.enable80211ModeOption = enable80211ModeOption;
    }

    protected void createListItems() {
        theList = getList();
        
        WlanListItemModel item;
        int i = 0;
        item = create80211ModeListItem(i++);
        theList.addLast(item);
    }
    
    protected WlanAlert validLoginInfo(){
        return null;
    }
    
    protected void initFeatureSet() {
        // Built only on the first call; later calls keep the same Feature objects.
        if (myFeatureSet == null) {
            myFeatureSet = new Feature[4];
            myFeatureSet[0] = null;
            myFeatureSet[1] = Features.createApplicationFeature(Features.CANCEL,
                    0);
            myFeatureSet[2] = (enableNonCancelSoftkeys ? Features.createApplicationFeature(getConnectOrSaveFeature())
                    : null);
            myFeatureSet[3] = null;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    protected void updateFeatureSet(boolean notify) {
        if (myFeatureSet == null) {
            initFeatureSet();
        }
        
        // While connecting only Connect/Save is disabled; otherwise Cancel is enabled.
        if (isConnecting()) {
            if (myFeatureSet[2]!=null){
                myFeatureSet[2].setEnabled(false);
            }            
        } else {
            if (myFeatureSet[1]!=null){
                myFeatureSet[1].setEnabled(true);
            }
            
            if (myFeatureSet[2]!=null){
                // Save needs unsaved edits, while Connect is always enabled when no connection is
                // under way.
                if (myFeatureSet[2].getData().equals(Features.SAVE)){
                    myFeatureSet[2].setEnabled(isModified());
                }else{
                    myFeatureSet[2].setEnabled(true);
                }
            }
        }
        
        if (notify)
            setDynamicFeatures(myFeatureSet);
    }

       /**
        * Nothing is editable while connecting or for a null item; the band item needs both the
        * 802.11 option and its enabled flag, and any other item is editable.
        */
       protected boolean isEditEnabled(ListItemModel item)
    {
          if (isConnecting() || item == null){
              return false;
          }
          
          Object ss = item.getId();
          
          if (ss == "wlan_80211mode")
              return enable80211ModeOption && bandModeItemEnabled;

          return true;
    }
    
}
