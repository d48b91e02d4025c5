/*
 * Lists the WEP settings and routes each row to its handler. initialize builds six rows: a
 * key-index menu, a key-style toggle and four key menus, each bound to a device.settings.wlan
 * property. SELECT on an enabled toggle flips its boolean value in place. performDefaultAction
 * flips the style row, opens a WlanWEPIndexModel child for the index row, or opens a
 * WlanWEPKeyModel child for any row whose id starts with "wep_key". getFeatures rebuilds the soft
 * keys on each call, offering EXIT with APPLY and REVERT disabled.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * This model represents the associated with WEP Setup page.
 *
 */
public class WlanWEPSetupModel extends SLMenuModel {

    final static String pageId="OpenWEP"; 
    private Feature featureSet[];

    /**
     * Create the model and initialize it.
     */
    public WlanWEPSetupModel() {
    	
        super(pageId);        
        // Four slots are allocated, but getFeatures leaves the fourth empty and returns only
        // three.
        this.featureSet = new Feature[4];
    }

	/* (non-Javadoc)
	 * @see SLListModel#initialize()
	 */
	protected void initialize() {
		
		List listItems = new DoublyLinkedList();
		
		ListItemModel listItem;
		// The sixth argument names the property the row reads and writes; the style row's property
		// is cast to BooleanProperty when it is flipped.
		listItem = createListItem(ListItemType.TYPE_MENU, "wep_index", 0, PhraseTags.getPhraseText(PhraseTags.WLAN_KEY_INDEX), "", "device.settings.wlan.keyindex", true, false);		
		listItems.add(listItem);
		
		listItem = createListItem(ListItemType.TYPE_TOGGLE, "wep_style", 1, PhraseTags.getPhraseText(PhraseTags.WLAN_KEY_STYLE),"", "device.settings.wlan.keystyle", true, false);		
		listItems.add(listItem);
		
		listItem = createListItem(ListItemType.TYPE_MENU, "wep_key1", 2, PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY1), "", "device.settings.wlan.wepkey1", true, false);
		listItems.add(listItem);
		
		listItem = createListItem(ListItemType.TYPE_MENU, "wep_key2", 3, PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY2), "", "device.settings.wlan.wepkey2", true, false);
		listItems.add(listItem);
		
		listItem = createListItem(ListItemType.TYPE_MENU, "wep_key3", 4, PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY3), "", "device.settings.wlan.wepkey3", true, false);
		listItems.add(listItem);
		
		listItem = createListItem(ListItemType.TYPE_MENU, "wep_key4", 5, PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY4), "", "device.settings.wlan.wepkey4", true, false);
		listItems.add(listItem);		        	
		
        this.setList(listItems);
        setDynamicFeatures(getFeatures());
	}
    	
    protected void pauseMe() { 
    }

    protected void resumeMe() { 
    }
	
    protected void featureInvoked(Feature feature, int keyEvent) {
    	
    	if (feature.getData().equals(Features.SELECT)) {
            ListItemModel cur_listItm = (ListItemModel)this.getSelectedEntry();
        	if(cur_listItm !=null) {
        		// Only enabled toggle rows are flipped; disabled toggles and other row types do
        		// nothing on SELECT.
        		if (ListItemType.TYPE_TOGGLE == cur_listItm.getType() && cur_listItm.isEnabled()) {
        			BooleanProperty cur_property = (BooleanProperty) cur_listItm.getProperty(); 
        	  					// Writes the negated value straight to the persistent value, so
        	  					// the change takes effect without APPLY; setListItem then redraws
        	  					// the row.
        	  					cur_property.setPersistentValue(new BooleanProperty(!cur_property.getValue()));
        	  					this.setListItem(this.getSelectedIndex(), cur_listItm);
        		} else if (ListItemType.TYPE_IPV4_ADDR ==  cur_listItm.getType() && cur_listItm.isEditable()) {
        		
        		}
        	}
      
        
        } else {
        	super.featureInvoked(feature, keyEvent);
        }
		        
    }
    
    /**
     * Handles activation of the selected item.
     */
    public void performDefaultAction() {
   	
        	System.err.println("wlanWepSetupmodel..performdefaultAction");
        	int listModelIndex = this.getSelectedIndex();
        	// Nothing happens on an empty list or when no row is selected (index -1).
        	if(theList.get().size()==0 || listModelIndex== -1)
        		return ;
        	Object listItm = this.getListItem(listModelIndex);
        	
        	if(listItm !=null && listItm instanceof ListItemModel) {
	        	if (((ListItemModel)listItm).getId().equals("wep_style")){
	    					BooleanProperty cur_property = 
								(BooleanProperty) ((ListItemModel)listItm).getProperty(); 
				  			
				  			cur_property.setPersistentValue(new BooleanProperty(!cur_property.getValue()));
				  			this.setListItem(this.getSelectedIndex(), (ListItemModel)listItm);            
   				}
   				// The index page receives this row's keyindex property, so a choice there writes
   				// that property and, through its listener, re-marks the chosen row.
   				if (((ListItemModel)listItm).getId().equals("wep_index")){
   					WlanWEPIndexModel cur_wepIndex = new WlanWEPIndexModel("KeyIndex",((ListItemModel)listItm).getProperty());
				  	SLFullDisplay cur_wepIndexView = new SLFullDisplay("");
					new SLComponentView(cur_wepIndex, cur_wepIndexView);
					addChild(cur_wepIndex);
					openChild(cur_wepIndex.getName());		        	
   				}
			
				     
   				
   				System.err.println("id = " + ((ListItemModel)listItm).getId().substring(0, 7));
   				// Compares the first seven characters of the id, so all four key rows match. Every
   				// id built in initialize has at least seven characters, so substring does not
   				// throw. The editor takes no argument, so each of these rows opens the same page,
   				// bound to the wepkey1 property.
   				if (((ListItemModel)listItm).getId().substring(0, 7).equals("wep_key")){
   					System.err.println("openopen wep key !!!1");
   					WlanWEPKeyModel cur_wepKey = new WlanWEPKeyModel();
				  	SLFullDisplay cur_wepKeyView = new SLFullDisplay("");
					new SLComponentView(cur_wepKey, cur_wepKeyView);
					addChild(cur_wepKey);
					openChild(cur_wepKey.getName());		        	
   				}
   			
   			    			
			}
    	}
    
    /* (non-Javadoc)
	 * @see SLListModel#createChildModel(ListItemModel)
	 */
	protected SLComponentModel createChildModel(ListItemModel listItem) {
		//return the address model for this item
		if (listItem.getId().equals("wlan_ipv4setup")) {
                IPv4SettingModel childModel = new IPv4SettingModel();
                  childModel.setView(new SLComponentView(childModel, new SLFullDisplay("")));
                  return childModel;
		}
	
		
		if (listItem.getId().equals("wlan_securitymode")) {
			SLComponentModel secModel = new WlanSecSetModel("WlanSecurityMode",this.getProperty("device.settings.wlan.securitymode"));
            SLFullDisplay view = new SLFullDisplay("");
            // The model is taken back from the view after it is wrapped with a full display.
            secModel = new SLComponentView(secModel, view).getModel();
		
			return secModel;
		}
		
		if (listItem.getId().equals("wlan_80211mode")) {
			SLComponentModel secModel = new WlanSecSetModel("wlanbandmodel",this.getProperty("device.settings.wlan.80211mode"));
            SLFullDisplay view = new SLFullDisplay("");
            secModel = new SLComponentView(secModel, view).getModel();
		
			return secModel;
		}
        // Reached for every row built in initialize, since none of them has one of the three ids
        // checked above.
        return super.createChildModel(listItem);
	}
	
	

	   
	/* (non-Javadoc)
	 * @see SLListModel#getFeatures()
	 */
	protected Feature[] getFeatures() {
		
        // Every slot is cleared and rebuilt on each call, so no feature from an earlier call
        // survives.
        this.featureSet[0] = null;
  		this.featureSet[1] = null;
		this.featureSet[2] = null;
        this.featureSet[3] = null;
       
       
	    this.featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        this.featureSet[0].setEnabled(true); 
       
        
        this.featureSet[1] = Features.createApplicationFeature(Features.APPLY, 0);
        this.featureSet[1].setEnabled(false);  
        this.featureSet[2] = Features.createApplicationFeature(Features.REVERT, 0);
        this.featureSet[2].setEnabled(false);  
        
    	  ListItemModel listItem = (ListItemModel)this.getSelectedEntry();
      
 
      // Slot 3 is cleared above and never refilled, so this branch is always taken and a
      // three-element copy of slots 0 to 2 is returned.
      if(this.featureSet[3]==null)
      {
        Feature finalFeatureSet[] = new Feature[3];
        
        for(int idx=0; idx<finalFeatureSet.length; idx++) {
          finalFeatureSet[idx] = this.featureSet[idx];
        }
        return finalFeatureSet;
      }
		
		
		return this.featureSet;

	
	}

}
