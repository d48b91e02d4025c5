/*
 * Runs the voicemail sign-in screen. It builds a list with an extension input, a PIN field and,
 * when the cached phone data allows it, a remember-me toggle. The softkey set is rebuilt from the
 * selected item and the field contents on every keystroke, toggle change or registration change.
 * Sign-in passes the typed credentials to LoginHandler.login with this object as the CommandEvent
 * callback. event() forwards each login result onto a queue proxy, and commandEvent then shows an
 * error dialog or moves on to the message list. initialize must run before the list or softkeys
 * are used, and dispose undoes its listener and proxy registrations.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.DigitPasswordModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.msg.Messages;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.vvm.ICmdEventListener;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.data.phone.RecordStoreData;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.LoginCommand;
import cip.vvm.ui.serverproxy.RetCode;

public final class LoginModel extends SLMenuModel
	implements IPropertyListener, ICmdEventListener, CommandEvent {
	
	public static final String TAG = "LoginModel";
	static final String pageId = "LoginScreen";	
    /**
     * Holds the last array chosen by getFeatures; it is the VVMFeatureSets array itself, not a
     * copy, so setEnabled calls here change that shared array, and performDefaultAction reads slot
     * 1 from it.
     */
    private Feature[] myFeatureSet; 
    
	InputItemModel extensionField = null;
	DigitPasswordModel pinField = null;   
	ListItemModel yesNoSlider = null;
	private RecordStoreData cachedDataFromPhone = null;
	
	/**
	 * Last extension text seen; inputTextChanged compares against it to detect edits, and
	 * manageSlider compares it with the cached extension.
	 */
	private String extension = "";
	
	/**
	 * Alert type codes understood by displayAlert, getAlertTitle, getAlertMessage and
	 * getAlertFeatures.
	 */
	public static final int LOGIN_FAILED = 0;
	public static final int SERVER_UNAVAILBALE = 1;
	
	/**
	 * Assigned in initialize and read by isAudioInboxEnabled, so getFeatures must not run before
	 * initialize.
	 */
	BooleanProperty fullyRegistered = null;
	
	   /**
	    * Both proxies route callbacks through the application's queue manager, so property changes
	    * and login results reach this model on the application queue; dispose removes them.
	    */
	   private IPropertyListener.Proxy propertyListener;
	   private ICmdEventListener.Proxy commandEventListener;

       /**
        * Credentials of the latest sign-in attempt; commandEvent reuses them on success to check
        * the line, store the user preferences and pick the next screen.
        */
       UserCredentials userCredentials;

	/**
	 * Error dialog for account-locked and data-layer failures; its only softkey is EXIT in the
	 * third slot, and both its default action and EXIT or BACK exit the whole application.
	 */
	private SLAlertModel errDlg = new SLAlertModel() {	  
		 protected Feature[] getFeatures() { 
			Feature[] features = new Feature[3];
			features[0] = null;
			features[1] = null;
			features[2] = Features.createApplicationFeature(Features.EXIT);
			features[2].setMode(0);
			return features;
		 }
 
		 public void performDefaultAction() {
			ServiceRegistry.get().getApplication().exitApp();
		 }
		 
		 protected void featureInvoked(Feature feature, int contextId) {
			 if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
				 ServiceRegistry.get().getApplication().exitApp();
             }
		 } 
	};

	public LoginModel() {
		super(pageId);
		// Read once; a null result means no cached phone data, which changes the default
		// extension, removes the remember-me slider and moves initial focus.
		cachedDataFromPhone = ServiceRegistry.get().getPhone().getCachedRecordStoreData();
	}
	 
	/**
	 * Feature sets are created first because createView ends in focus and softkey handling that
	 * depends on them; the property proxy is registered before createView so registration changes
	 * are not missed.
	 */
	protected void initialize() {
		VVMFeatureSets.createLogInFeatureSets();

	    propertyListener = (IPropertyListener.Proxy)
        getApplicationProxy()
            .getQueueManager()
        	.createProxy(new IPropertyListener.Dispatcher(this),
                     IPropertyListener.FAMILY);
        
        // The cast requires this property to be registered as a BooleanProperty.
        fullyRegistered = (BooleanProperty)
        SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.fullyregistered");
        
        commandEventListener = (ICmdEventListener.Proxy)
            getApplicationProxy()
                .getQueueManager()
            	.createProxy(new ICmdEventListener.Dispatcher(this),
                         ICmdEventListener.FAMILY);
        
        createView();		 
	}

	/**
	 * Rebuilds the list from scratch; the running index keeps each item's index equal to its list
	 * position (extension 0, PIN 1, slider 2), which setFocusOnItem and updateListItem rely on.
	 */
	protected void createView() {		
		getList();
		int index = 0;
		String tempText = ""; // default extension

		removeAllElements();
		
		/* EXTENSION INPUT FIELD */
		extensionField = createInputItem("extension", //id
				index++,//index, 
				PhraseTags.getPhraseText(PhraseTags.EXTENSION), //prompt
				"",//label 
				KateProperty.KATE_NUMERIC,//inputType 
				null,//dataString 
				true,//empty allowed, 
				false,
				false);
		
		// The default extension comes from the cached data when present, otherwise from the
		// phone's DTMF ID.
		if ( cachedDataFromPhone != null ) {
			tempText = cachedDataFromPhone.getUserExtension();
		} else {
			tempText = ModuleRegistry.get().getPhoneControl().getPhoneDTMFID();
		}
		
		if ( cachedDataFromPhone != null ) {
			Log.d(TAG, "!==! constructor, cachedData.extension=" + cachedDataFromPhone.getUserExtension());
		} else {
			Log.d(TAG, "!==! constructor, dtmfID=" + ModuleRegistry.get().getPhoneControl().getPhoneDTMFID());
		}
		extensionField.setDefaultText(tempText);
		// Seeding extension with the default text means inputTextChanged only reacts once the user
		// actually changes it.
		extension = tempText;
		getList().addLast( extensionField );
		
		/* PIN FIELD */		
		// create immediately a new item and
		// add to list
		pinField = new DigitPasswordModel("pin", //id
				index++,//index, 
				null, 
				true);//empty allowed 
		pinField.setLabel(PhraseTags.getPhraseText(PhraseTags.PIN));
		pinField.setDefaultText("");
		getList().addLast( pinField );

		// Determine whether to enable a slider that allows the user to toggle
		// storing of credentials on the phone.
		if ( cachedDataFromPhone != null && cachedDataFromPhone.isPasswordCachingAllowedByUnityServerForUser() ) {
			// if a user has logged in and selected 'remember me' after a previous login,
			// then keepMeLoggedIn will have a value == 1 or == 2
			boolean keepMeLoggedIn = 
				(cachedDataFromPhone.getKeepMeLoggedIn() == 1 || 
				 cachedDataFromPhone.getKeepMeLoggedIn() == 2);

			// A label of "yes" means on and an empty label means off; editToggle, getFeatures and
			// userLogin all read that encoding.
			yesNoSlider = createListItem(ListItemType.TYPE_TOGGLE, "rememberme", index++,
					PhraseTags.getPhraseText(PhraseTags.REMEMBER_ME),
					keepMeLoggedIn ? "yes" : "",
					null, true, true);
			getList().addLast( yesNoSlider );
		}

		// Focus goes to the extension only when cached data exists but has no extension; with no
		// cache at all the DTMF default is assumed and the PIN is focused.
		if ( cachedDataFromPhone != null && cachedDataFromPhone.getUserExtension() == null ) {
			setFocusOnItem(extensionField);
		} else {
			setFocusOnItem( pinField );
		}
		
        // Attaches a full-screen view to the error dialog so commandEvent can append it without
        // further setup.
        SLComponentView cmpView = new SLComponentView(errDlg,
                new SLFullDisplay(""));
                errDlg.setView(cmpView);
        
	}
	
	protected void setFocusOnItem( ListItemModel item) {
		// The cast means only input items (extension or PIN) may be passed here; the inherited
		// inputField is what activated uses to enter input mode.
		inputField = (InputItemModel)item;
		super.setSelectedIndex(item.getIndex()); 
	}
	
	protected void activated( int cause ) {
		super.activated(cause); 
		// Input mode is re-entered on every activation, so digits go to the focused field again
		// after an alert or other screen closes.
		SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
	}
	 	 
	 
	protected void dispose() {
		extensionField = null;
		pinField = null;
		yesNoSlider = null;
		cachedDataFromPhone = null;
		extension = "";
		
		// Need to remove property listener reference
		SystemManager.getPropertyManager().removeListener(
				this.propertyListener,
	                "device.settings.fullyregistered");
		
		getApplicationProxy().getQueueManager().removeProxy(this.propertyListener);
		this.propertyListener = null;
		
		getApplicationProxy().getQueueManager().removeProxy(this.commandEventListener);
		this.commandEventListener = null;
		
		super.dispose();
	 }
	
	 
	/**
	 * Example: PIN selected, extension "500", PIN "1234" gives exitSignInBkspAudioSet with sign-in
	 * on, backspace on and audio off because the PIN is not empty. Every set used is indexed up to
	 * slot 3, and an id matching none of the branches reuses the previous myFeatureSet.
	 */
	protected Feature[] getFeatures() {
		//We display different feature sets depending on which item is selected 
		//as we want to only show features that are relevant to that field.
		ListItemModel item = (ListItemModel)this.getSelectedEntry();
		String id = item.getId();

		if (id == "extension"){
			myFeatureSet = getExtensionOrPinFeature(extensionField);
		} else if (id == "pin") {
			myFeatureSet = getExtensionOrPinFeature(pinField);
		} else if (id == "rememberme") {
			
			// A "yes" toggle gets the set offering NO and an empty one the set offering YES; slot
			// 2 follows whether manageSlider enabled the slider.
			if (item.getLabelValue() != null && item.getLabelValue().length() > 0) {
				myFeatureSet = VVMFeatureSets.exitSignInNoAudioSet;
			} else {
				myFeatureSet = VVMFeatureSets.exitSignInYesAudioSet;
			}
			
			//Enable or disable features based on the item selected.
			myFeatureSet[1].setEnabled(isPinAndExtNotNull());
			myFeatureSet[2].setEnabled(item.isEnabled());
		}

		myFeatureSet[3].setEnabled(isAudioInboxEnabled());
		
		return myFeatureSet;	
	}
	
	private Feature[] getExtensionOrPinFeature(InputItemModel inputItem) {		
		myFeatureSet = VVMFeatureSets.exitSignInBkspAudioSet;
        myFeatureSet[1].setEnabled(isPinAndExtNotNull());
        // Backspace is offered only when the given field holds text.
        myFeatureSet[2].setEnabled(inputItem.getDataString().length() > 0); 
		myFeatureSet[3].setEnabled(isAudioInboxEnabled());
		
		return myFeatureSet;	
	}
	
	private boolean isAudioInboxEnabled() {
		// Audio inbox is offered only while the phone is fully registered, voicemail is
		// provisioned and no PIN has been typed.
		return fullyRegistered.getValue() && Messages.isVoiceMailProvisioned() && pinField.getDataString().equals("");
	}
	
	private boolean isPinAndExtNotNull() {
		return !pinField.getDataString().equals("") && !extensionField.getDataString().equals("");	
	}
	
	public void inputTextChanged(String dataStr) {	
		// Only edits made while the extension field is selected can change the extension; such a
		// change clears the PIN and re-evaluates the slider, and the softkeys are refreshed after
		// every change.
		if ( ( getSelectedIndex() == extensionField.getIndex() ) && extension != extensionField.getDataString() ) {
			extension = extensionField.getDataString();
			updatePasswordField();	
		}
		
		this.setDynamicFeatures(getFeatures());		
	}
	
    /**
     * BACK or EXIT restores the cached extension, clears the PIN and closes the app; SIGN_IN
     * leaves input mode and stops key events before logging in; YES or NO flip the toggle through
     * performDefaultAction; AUDIO opens messaging and closes; any other feature is deferred.
     */
    protected void featureInvoked(Feature feature, int contextId) {
         TraceDefaults.traceInterface.info(getClass().getName(), "?", "featureInvoked : " + feature.getData());
         if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT) ){
        	 // restore the cached extension before closing
        	 if ( cachedDataFromPhone != null ) {
 				// extension is updated to the typed text before updatePasswordField, so
 				// manageSlider judges what the user typed rather than the restored default.
 				extension = this.extensionField.getDataString();
 				extensionField.setDefaultText(cachedDataFromPhone.getUserExtension());
 				updateListItem(extensionField.getIndex());
        	 }
        	 updatePasswordField();
 			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}else if( feature.getData().equals(Features.BKSP) ){
			backspace();	// handle feature here because we are still in input mode
		}else if ( feature.getData().equals(Features.SIGN_IN)) {
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();
			stopKeyEvents();
			userLogin(extensionField.getDataString(),pinField.getDataString());
		} else if  ( feature.getData().equals(Features.YES) || feature.getData().equals(Features.NO) ) {
				performDefaultAction();
		}else if ( feature.getData().equals(Features.AUDIO)) {
			Messages.invokeUnityMessaging();
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);				
        }else{
        	deferFeature(feature, contextId);
        }
    }

    /**
     * Flips the label between "" and "yes"; softkeys are recomputed only when the toggled item is
     * the selected one, because getFeatures looks at the selected entry.
     */
    protected void editToggle(ListItemModel item) {  		
	 	if (item.getLabelValue() == "") {
	 		item.setLabelValue("yes");
	 	} else {
	 		item.setLabelValue("");
	 	}
	 	
 		updateListItem(item.getIndex());
		
 		if (item.getIndex() == this.getSelectedIndex()) {
			setDynamicFeatures(getFeatures());
	 	}    	
    }
	
	private void updatePasswordField() {
		Log.d(TAG, "updatePasswordField()");
		// The slider state is recomputed first, then the PIN is blanked, so a changed extension
		// never keeps a PIN typed for another one.
		manageSlider();
		pinField.setDefaultText("");
		updateListItem(pinField.getIndex());				
	}
	
	/**
	 * Any existing server session is logged out first. The softkeys except EXIT are then disabled
	 * and the throbber started, because the result arrives later through event and commandEvent.
	 * Remember-me counts only if the slider exists, is enabled and reads "yes".
	 */
	public void userLogin(String extension, String pin) {
        
        if (ServiceRegistry.get().getVoicemailServerProxy().isUserLoggedIn())
        {
	        TraceDefaults.traceInterface.debug(getClass().getName(), "",
	                "userLogin() User already logged in");
	         // need to logout of server
	        ServiceRegistry.get().getFailoverService().
	        		getVoicemailServerProxy_noNullCheck().logout();
        }
 
        userCredentials = new UserCredentials(extension, pin);
 
        disableFeatures();
        startThrobber();
 
        boolean keepMeLoggedIn = ( yesNoSlider != null 
        		&& yesNoSlider.isEnabled() 
        		&& !yesNoSlider.getLabelValue().equals("") );
 		LoginHandler.login(userCredentials, keepMeLoggedIn, this);
	}
	
	/**
	 * Example: cached extension "500" with caching allowed; typing "501" disables the slider, and
	 * returning to "500" enables it again.
	 */
	private void manageSlider() {   
		//If no slider (because it is disabled in the provisioning for this login field)
		//take no action
		if( yesNoSlider == null ) {
			return;
	    }

		// if 1) the cached data exists
		//    2) the cached data uses the same extension as the user has typed
		//    3) Unity Server has allowed the user to have their password/credentials cached
		//
		// Only in this case will we enable yes/no toggle, otherwise disable it.
		//
		// NOTE: User must first login with 'Remember me' checked. 
		// This will cause the value to be 'keepMeLoggedIn == 1 || 2', even if the user logs off.
		boolean matchCachedExtension = ( (cachedDataFromPhone != null) && 
				extension.equals(cachedDataFromPhone.getUserCredentials().getExtension()) &&
						cachedDataFromPhone.isPasswordCachingAllowedByUnityServerForUser() );
		
		Log.d(TAG, "manageSlider() matchCachedExtension= " + matchCachedExtension);
		
		yesNoSlider.setEnabled(matchCachedExtension);		
		updateListItem(yesNoSlider.getIndex());
	}


	/* 
	 * No child models are created from the list items.
	 */
	protected SLComponentModel createChildModel(ListItemModel detail) {
		return null;
	}
	
	protected boolean canInvokeBySelect() {
		return true;
	}

	/**
	 * Selecting a toggle does nothing here; only input items take digit input.
	 */
	protected void onItemSelected(ListItemModel item) {
		// Route digit input to the selected input field.
		if (item != null && item instanceof InputItemModel) {
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(((InputItemModel)item), this, getApplicationProxy());
		}

	}   
	
	/**
	 * An enabled toggle is flipped; otherwise sign-in happens only if slot 1 of the last computed
	 * feature set is enabled, so this depends on getFeatures having run for the current contents.
	 */
	public void performDefaultAction() {
    	ListItemModel selectedEntry = (ListItemModel)this.getSelectedEntry();
		
	 	if (ListItemType.TYPE_TOGGLE == selectedEntry.getType() && selectedEntry.isEnabled()) { 
			 editToggle(selectedEntry);
		 } else if (myFeatureSet[1].getEnabled()){
				SLInputProxy.getInstance(getApplicationProxy().getAppName()).escapeInputMode();
				stopKeyEvents();
				userLogin(extensionField.getDataString(),pinField.getDataString());
		 }
	}
	 
    public void displayAlert( int alertType ) {
		Feature[] features;
		TraceDefaults.traceInterface.debug(getClass().getName(),
				"displayVVMAlert", "   type=" + alertType);

		// Alerts are shown only while this model is open, as a child of it; otherwise the call
		// does nothing.
		if (opened) { // model is a member of parent
						// container,
			// so add child alert model

			String title, message;

			title = getAlertTitle(alertType);

			message = getAlertMessage(alertType);
			
			features = getAlertFeatures(alertType);

			VVMAlertModel alertScreen = new VVMAlertModel(title,
					message, features, alertType);
			SLComponentView alertView = new SLComponentView(alertScreen,
					new SLFullDisplay(""));
			addChild(alertScreen);
			openChild(alertScreen.getName());
		}
	}
   
    /**
     * Alert with a fixed softkey array given by the caller; OK or BACK runs its default action.
     */
    class VVMAlertModel extends SLAlertModel {
		int alertType;
		Feature[] features = null;
		
		VVMAlertModel(String title, String msg, Feature[] features, int alertType) {
			super(title, msg);
			this.alertType = alertType;
			this.features = features;			
		}
		  
		protected void featureInvoked(Feature feature, int contextId) {
			if (feature.getData().equals(Features.OK) || feature.getData().equals(Features.BACK)) {
				// OK or Back closes the alert (its own default action) and returns to the login screen.
				performDefaultAction();
			}
		}
		
		 protected Feature[] getFeatures() { 
			return features;
		}
	};
  
    /**
     * Unknown alert types fall back to the VoiceMail phrase as the title.
     */
    private String getAlertTitle( int alertType ) {
    	String ret = "";
    	switch(alertType) { 
        	case LOGIN_FAILED: 
        	ret = PhraseTags.getPhraseText(PhraseTags.LOGIN_FAILED_TITLE);
    		break;
        	case SERVER_UNAVAILBALE:
        	ret = PhraseTags.getPhraseText(PhraseTags.LOGIN_ERR_SERVER_UNAVAILABLE);
    		break;
            default:
            	ret = PhraseTags.getPhraseText(PhraseTags.VoiceMail);
        }
    	
    	return ret;
    }

    private String getAlertMessage( int alertType ) {
    	String ret = "";
    	switch(alertType) { 
        	case LOGIN_FAILED: 
        	ret = PhraseTags.getPhraseText(PhraseTags.LOGIN_FAILED_INFO);
    		break;
        	case SERVER_UNAVAILBALE:
        	// The server-unavailable text has three lines: a retry hint, the typed extension in
        	// the error phrase, and the configured voicemail server name.
        	ret = PhraseTags.getPhraseText(PhraseTags.TRY_AGAIN_LATER) + "\n" +
        		  PhraseTags.SERVER_UNAVAILABLE_ERROR.toString(extensionField.getDataString()) + "\n" +
        		  PhraseTags.SERVER_NAME.toString(CallControlProperties.VOICEMAIL_SERVER);
    		break;
        	default:
            	ret = "Add a mapping for this alert in getAlertMesage method";
            	
        }
    	
    	return ret;
    }

    
    /**
     * Both known types get a single OK softkey in the third slot; any other type gets null.
     */
    private Feature[] getAlertFeatures( int alertType ) {
    	Feature[] ret = null;
    	
    	switch(alertType) { 
        	case LOGIN_FAILED: 
        	case SERVER_UNAVAILBALE:
				ret = new Feature[3];
				ret[0] = null;
				ret[1] = null;
				ret[2] = Features.createApplicationFeature(Features.OK);
				ret[2].setMode(0);
				break;
        }

    	return ret;
    }
    
    private void enableFeatures() {
		// getFeatures first sets the flags from the field contents, and the loop then turns every
		// non-null feature on, so after a login result all softkeys stay enabled until the next
		// getFeatures call.
		Feature[] set = getFeatures();
		for (int i = 0; i < set.length; i++) {
			if (set[i] != null) {
				set[i].setEnabled(true); 
			}
		}
		setDynamicFeatures(set);
    }
    
    private void disableFeatures() {
		Feature[] set = getFeatures();
		for (int i = 0; i < set.length; i++) {
			// EXIT stays enabled so the user can still leave while a login is pending.
			if (set[i] != null && !set[i].getData().equals(Features.EXIT)) {
				set[i].setEnabled(false); 
			}
		}
		setDynamicFeatures(set);
    }
	 
	protected String getPromptText() {
		 return "";
	}
	
	 public void propertyChanged(Property property) {
		 if (property.getName().equals("device.settings.fullyregistered")) {
			 // Provisioning is requested again only when the phone reports full registration; the
			 // softkeys are recomputed in either case because the audio feature depends on both.
			 if (fullyRegistered.getValue()) { // only ask voicemailprovisioned when property is fullyregisterd
				 Messages.retrieveVoiceMailProvisioned();
			 }
			 setDynamicFeatures(getFeatures());
		 }
	 }
	 
	 public void propertyAdded(Property property) {
	 }
	 
	 public void propertyRemoved(Property property) {
	 }
	 
     public void commandEvent(short eventCode, RetCode retCode)
     {
    	 // event code 0 is the login command result
    	 if (eventCode == 0)
    	 {
             // The throbber and softkeys are restored before any result handling, so a fatal error
             // leaves the screen usable without showing an alert.
             stopThrobber();
             enableFeatures();

              // Fatal errors are ignored here

             if (!retCode.isFatalError()) {
	              // If login failed, show error and re-show login screen:
	
	             if (retCode.isApplicationError() )
	             {
	            	 // Account-locked and data-layer errors use the dialog that exits the
	            	 // application; any other application error shows LOGIN_FAILED over this
	            	 // screen and clears the PIN.
	            	 if ( retCode.getApplicationErrorCode() == LoginCommand.ERROR_CODE_ACCOUNT_LOCKED ) {
	            		 errDlg.setTitle(PhraseTags.getPhraseText(PhraseTags.Error));
	            		 errDlg.setPrompt(PhraseTags.getPhraseText(PhraseTags.ACCOUNT_LOCKED));
	                	 ServiceRegistry.get().getApplication().appendToTail(errDlg);
	            	 } else if ( retCode.getApplicationErrorCode() == LoginCommand.ERROR_GENERAL_DATA_LAYER ) {
	            		 errDlg.setTitle(PhraseTags.getPhraseText(PhraseTags.Error));
	            		 errDlg.setPrompt(PhraseTags.getPhraseText(PhraseTags.VOICEMAIL_SERVER_UNAVAILABLE));
	                	 ServiceRegistry.get().getApplication().appendToTail(errDlg);
	            	 } else {
		                displayAlert(LoginModel.LOGIN_FAILED);
		                pinField.setDefaultText("");	            		 
	            	 }
	             }
	             else
	             {
	                 // On success the credentials are stored, and the message list opens unless
	                 // the TUI redirector takes over, in which case it keeps the credentials for
	                 // the login after the redirect.
	                 ServiceRegistry.get().checkLoginLine(userCredentials.getExtension());

                     ServiceRegistry.get().getUserPrefs().setLoggedInUserCredentials(userCredentials);
 
	                 if ( !ServiceRegistry.get().getTuiRedirector().redirectOnLogin() ) 
	                 {
	                	 LoginHandler.gotoMessageListScreenFromLoginScreen(userCredentials);
	                 }
	                 else
	                 {
	                	 // On redirect, keep the credentials for the login after the redirect.
	                	 ServiceRegistry.get().getTuiRedirector().setUserCredentialsForPostRedirectLogin( userCredentials );
	                 }
	             }
             }
         }
     		
     }

	public void event(RetCode retCode) {
		Log.d(TAG,"login() event: " + retCode);
		// Only LoginCommand results are forwarded, and they are dropped after dispose has cleared
		// the proxy; the call goes through the queue rather than calling commandEvent directly.
		if ((retCode.getCommand() instanceof LoginCommand) && commandEventListener != null) {
			commandEventListener.commandEvent((short) 0, retCode);
		}    		
	}

}
