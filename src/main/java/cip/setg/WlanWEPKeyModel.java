/*
 * Edits one WEP key as a masked password field and saves it only if the text passes a format
 * check. initialize builds a single StringPasswordModel row bound to the
 * device.settings.wlan.wepkey1 property. Typing goes through inputTextChanged, which marks the
 * model modified and refreshes the soft keys through getFeatures. SAVE runs isWepHex and
 * isWepASCII on the entered text, then either applies and closes the page or opens an alert child;
 * CANCEL reverts and closes. updateSharedSecret keeps the row's default text as stars whenever a
 * key is stored.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;

/**
 * This model represents the action for WEP Key in SL.
 */
public class WlanWEPKeyModel extends SLEditMenuModel {
    
    static String pageId = "WEPConfig";
    /**
     * Soft-key slots: 0 is CANCEL, 1 is SAVE, 2 is empty and 3 is the inherited backspace feature;
     * getFeatures adjusts enablement and returns this same array.
     */
    private Feature featureSet[];
    
	private StringPasswordModel sharedSecret;
    private final String DEFAULT_DISPLAY_VALUE = "*****";


    /**
     * Create the model and initialize it.
     */
    public WlanWEPKeyModel() {
    	
        super(pageId);        
        this.featureSet = new Feature[4];
       
        featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        featureSet[0].setEnabled(true); 
        
        // SAVE gets no enable state here; getFeatures enables it only once the text is modified
        // and no input item is empty.
        featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
        featureSet[2] = null;
        featureSet[3] = bkspFeature;
        bkspFeature.setEnabled(false);
    }

    /* (non-Javadoc)
	 * @see SLListModel#initialize()
	 */
	protected void initialize() {
		
		List listItems = new DoublyLinkedList();
		sharedSecret = new StringPasswordModel("wepkey", 0, SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey1"), true); 						
		sharedSecret.setLabel(PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_WEP));
		

		sharedSecret.setNeedResetOnInputStart(true);
        // On submit, the field shows stars when a key is already stored and shows nothing when it
        // is empty.
        if(sharedSecret.getDataString().length() > 0)
        	sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);
        else
        	sharedSecret.setEchoTextOnSubmit("");
        updateSharedSecret();

		listItems.add(sharedSecret);		
        this.setList(listItems);
        setDynamicFeatures(getFeatures());
	}

  
   	/**
   	 * Applies the edit first, so updateSharedSecret reads the saved text when it chooses stars or
   	 * blank, and only then closes the page.
   	 */
   	protected void processSave() {
            processApply();
            updateSharedSecret();   
            removeMe();
        }

        /**
         * The first updateSharedSecret reflects the edited text; after processRevert, the second
         * resets the row to match the restored value before the page closes.
         */
        protected void processCancel() {
            updateSharedSecret();
            processRevert();
            updateSharedSecret();
            removeMe();
        }

        protected void processBack(Feature feature) {
            processCancel();
        }
	   
        protected void featureInvoked(Feature feature, int keyEvent) {
    	
    	  if (feature.getData().equals(Features.SAVE)) {
              String s = sharedSecret.getDataString();
              // Accepts the text only as a hex key of 10 or 26 characters or a character key of 5
              // or 13; anything else, including an empty string, shows the format alert and keeps
              // the page open.
              if (s != null &&  (isWepHex(s) || isWepASCII(s)== true ))
              	 processSave();
              else 
              	displayKeyFormatAlert();
          } else if (feature.getData().equals(Features.CANCEL)) {
              processCancel();
          } else {
              super.featureInvoked(feature, keyEvent);
          }

      }
	   	     
	/* (non-Javadoc)
	 * @see SLListModel#createChildModel(ListItemModel)
	 */
	protected SLComponentModel createChildModel(ListItemModel listItem) {
      return null;
	}


	/**
	 * @return boolean
	 */
	protected final boolean allFilled() {
		//The user must enter all the fields here
		boolean result = true;
		
		// A null data string counts as filled; only an input item holding an empty string makes
		// the result false, and the loop stops at the first such item.
		for (Iterator it = theList.get().iterator(); it.hasNext();) {
			ListItemModel listItem = (ListItemModel) it.next(); 
			if(!(listItem instanceof InputItemModel))
				continue;
			InputItemModel inputItem = (InputItemModel)listItem;
			if(inputItem.getDataString() != null) {
				if(inputItem.getDataString().length() == 0) {
					result = false;
					break;
				}
			}
		}
		
		return result;
	}
    
    
    /* (non-Javadoc)
	 * @see SLListModel#getFeatures()
	 */
	protected Feature[] getFeatures() {
		
		// SAVE needs both conditions; for example, a modified field cleared back to empty leaves
		// SAVE disabled.
		this.featureSet[1].setEnabled((isModified())&& this.allFilled());
		
	  	
	  	// Backspace is only ever disabled here; inputTextChanged is where it gets enabled.
	  	if(!((ListItemModel)this.getSelectedEntry()).isEditable())
	  		bkspFeature.setEnabled(false);
	  	
		return this.featureSet;
	}


	/**
	 * this method is called when the text is changed (key entered or backspace) in an input field.
	 * @param s
	 */
	public void inputTextChanged(String s) {
	  	// Backspace is usable only while the field holds at least one character.
	  	bkspFeature.setEnabled(s.length() > 0);
	  	
	  	ListItemModel listItemModel =  (ListItemModel)this.getSelectedEntry();
	  	
	  	
	  	if(listItemModel instanceof InputItemModel) {
	  		//if the text differs from the stored value, mark the model as modified
	  		InputItemModel inputModel = (InputItemModel) listItemModel;
	  		// Compares against the persistent value's string form; modified is only ever set here,
	  		// not cleared when the text returns to the stored value.
	  		if(!inputModel.getDataString().equals(listItemModel.getProperty().getPersistentValue().toString()))
	  			setModified(true);
	  	}
		
		setDynamicFeatures(getFeatures());
	}
    
	
	// Update the secret key item to echo the stars
	private void updateSharedSecret() {
		TraceDefaults.traceInterface.debug("StringPasswordModel::updateSharedSecret", "?", "enter");
        // Any non-empty key shows as the same five stars, so the row reveals neither its length
        // nor its content.
        if(sharedSecret.getDataString().length() > 0)
			sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
		else
            sharedSecret.setDefaultText("");
        // The row is redrawn only after the model is initialized.
        if (this.isInitialized())
            updateListItem(sharedSecret.getIndex());
	}

        /**
	 * Clears the stored key when the key item is activated while not editing.
	 */
	public void performDefaultAction() {
		
		ListItemModel listItemModel =  (ListItemModel)this.getSelectedEntry();

	  	
	  	// Activating the key row while no input is in progress clears the provisional value of the
	  	// wepkey1 property and blanks the row, before the default handling in super.
	  	if(listItemModel.getId().equals("wepkey")) {
			SLInputProxy application = SLInputProxy.getInstance(this.getApplicationProxy().getAppName());
	        if (!application.isEditing()) {
                StringProperty filterString = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey1");
                filterString.getProvisionalIF().setProvisionalValue("");
	            sharedSecret.setDefaultText("");
	            updateListItem(sharedSecret.getIndex());
	        }		
	  	}
	  
	  	super.performDefaultAction();
	  	
	}
	
	 protected boolean isWepHex(String str){
	 	TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepHex",
                "?", "enter");
	 	// Hex form needs length 10 or 26, with every character in 0–9, A–F or a–f. For example,
	 	// "0123456789" passes, while "012345678G" fails on its last character, which is checked
	 	// first because the loop runs backward.
	 	if(str.length()==10||str.length()==26){
	 		TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepHex",
                "?", "strLength="+str.length());
	 		for(int loop=str.length()-1;loop>=0;loop--){
	 			char ch=str.charAt(loop);
	 			TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepHex",
                "?", "i="+loop);
	 			if((ch<48||ch>57)&&(ch<65||ch>70)&&(ch<97||ch>102))
	 				return false;
	 		}
	 		return true;
	 	}
	 	return false;
	 }
		 
	 protected boolean isWepASCII(String str){
		 TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepASCII",
                 "?", "enter");
		 // Character form needs length 5 or 13, with every character at most 127. For example,
		 // "abcde" passes, and a 6-character string fails before the loop.
		 if(str.length()==5||str.length()==13){
			 TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepASCII",
				 "?", "strLength="+str.length());
			 for(int loop=str.length()-1;loop>=0;loop--){
				 char ch=str.charAt(loop);
				 TraceDefaults.traceInterface.debug("WlanWEPKeyModel::isWepASCII",
				 "?", "i="+loop);
				 if(ch<0||ch>127)
					 return false;
			 }
			 return true;
		 }
		 return false;
	 }	
	 
	
	/**
	 * Builds an alert child with only an OK key, in slot 2; OK removes the alert and returns to
	 * the key editor.
	 */
	public void displayKeyFormatAlert(){
        String title = PhraseTags.getPhraseText(PhraseTags.INVALID_SETTINGS);
        String body = PhraseTags.getPhraseText(PhraseTags.WLAN_WEP_KEY_ALERT);
		SLAlertModel wepKeyFormatAlert = new SLAlertModel(title, body) {

			protected Feature[] getFeatures() {    
				Feature[] featureSet = new Feature[3];
				featureSet[0] = null;
				featureSet[1] = null;
				featureSet[2] = Features.createApplicationFeature(Features.OK);
				featureSet[2].setMode(0);
				return featureSet;
			}

			protected void featureInvoked(Feature f, int driverEventId) {
				if (f.getData().equals(Features.OK)) {
					removeMe();
				}
			}
			
		};	

			SLFullDisplay view = new SLFullDisplay("");
			// Attaches a full-display view to the alert before it is added and opened as a child.
			new SLComponentView(wepKeyFormatAlert, view);
			addChild(wepKeyFormatAlert);
			openChild(wepKeyFormatAlert.getName());
		}
    	
}
