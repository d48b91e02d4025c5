package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.User;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.VVMFeatureSets;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.SearchRecipientsCommand;
import cip.vvm.util.ControlledTimer;

import java.util.TimerTask;

/**
 * This screen allows the user to search for a mailbox to send a message to
 */
public class AddRecipientModel extends SLComponentModel {

    /**
     * The same page id is passed to super and used by the view to pick the page.
     */
    final static String pageId = "AddRecipientScreen";

    private String previousSearchString = null;
    private boolean enableSearchOrBkspKey = false;
    private boolean onlyPhoneNumberSearchSupported = false;

    private final int Info_Help = 1;
    private final int Too_Many_Search_Results = 2;
    private final int Error_on_Search = 3;
    private final int Duplicate_Recipient = 4;

    private SendWizardData wizardData;

    /**
     * true while inputs are to be ignored for a short time
     */
    private boolean ignoreInputs = false;

    /**
     * Cleared after the first one-character input so that the prompt is removed only once.
     */
    private boolean firstEnter = true;
    
    /**
     * constructor
     * @param wizardData wizard data
     * @param onlyPhoneNumberSearchSupported if true, tell the user that only phone numbers can be entered
     * @param previousScreen previous screen that was activated
     */
    public AddRecipientModel(SendWizardData wizardData, boolean onlyPhoneNumberSearchSupported, SLComponentModel previousScreen) {
        super(pageId);
        setTitle(PhraseTags.ADD_RECIPIENTS.toString(wizardData.getTitlePrefix()));
        this.onlyPhoneNumberSearchSupported = onlyPhoneNumberSearchSupported;

        this.wizardData = wizardData;

        // The field starts in telephone mode and the constructor then sets the real mode from
        // onlyPhoneNumberSearchSupported.
        inputField = new InputItemModel("INPUT_FIELD", 0, KateProperty.KATE_TELEPHONE, null);
        if (onlyPhoneNumberSearchSupported) {
            inputField.setInputMode(KateProperty.KATE_TELEPHONE);
            setPrompt(PhraseTags.getPhraseText(PhraseTags.SEARCH_NUMBER_HINT));
        } else {
            inputField.setInputMode(KateProperty.KATE_ALPHA);
            setPrompt(PhraseTags.getPhraseText(PhraseTags.SEARCH_NAME_HINT));
        }

    }

    /**
     * activated (on focus, not initialized) handler
     * @param stackDepth depth when push into screenArray
     */
    protected void activated(int stackDepth) {

        super.activated(stackDepth);

        // re-enter input mode only when the input field has the focus
        if (getFocusElement().equals("INPUT_FIELD")) {
            SLInputProxy input = SLInputProxy.getInstance(getApplicationProxy().getAppName());
            input.enterInputMode(getInputField(), this, getApplicationProxy());
        } else {
            setSelectedIndex(stackDepth);
        }

    }

    /**
     * sets up default view, and also restores existing view, 1st time going
     * forward from menu
     */
    protected void initialize() {
        getList(); // forces initialization
        // Old results are removed so they are not shown after the user navigates back.
        removeAllElements(); // make sure old results are not showing, when user
        // navigates back
        setFocusElement("INPUT_FIELD");
        // -1 means the input field is selected, which picks the search feature set in getFeatures.
        setSelectedIndex(-1);

    }

    /**
     * dispose called when removed from screenArray and scheduled for GC
     */
    protected void dispose() {
        onlyPhoneNumberSearchSupported = false;
        super.dispose();
    }

    /**
     * features for the input field, or for a selected list entry
     * @return features
     */
    protected Feature[] getFeatures() {
    	Feature[] set = null;
        // Entries 1 and 3 of the shared search set are enabled only while the field holds text.
        // Because the set is shared, this state carries over to every user of it.
        if (getSelectedIndex() == -1) {
            set = VVMFeatureSets.cancelSearchHelpBkspSet;
            set[1].setEnabled(enableSearchOrBkspKey);
            set[3].setEnabled(enableSearchOrBkspKey);
        } else {
        	set = VVMFeatureSets.exitAddSets;
        }
        return set;
    }

    /**
     * softkey handler
     * @param feature feature
     * @param index index of active softkey label in FeatureInputArea, if -1,
     * this feature was activated through a command
     */
    protected void featureInvoked(Feature feature, int index) {
        if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.CANCEL)) {
            removeMe();
        } else if (feature.getData().equals(Features.EXIT)) {
            MessageListModel.getInstance().exit();
        } else if (feature.getData().equals(Features.SEARCH)
                || feature.getData().equals(Features.ADD)) {
            performDefaultAction();
        } else if (feature.getData().equals(Features.HELP)) {
            displayDialog(Info_Help);
        } else if (feature.getData().equals(Features.BKSP)) {
            backspace();
        } else {
            deferFeature(feature, index);
        }

    }

    /**
     *  either activates recipient to send to or does search depending on selected item
     */
    public void performDefaultAction() {
    	// Index -1 means the input field has focus, so a search runs; any other index adds the
    	// selected result.
    	if( getSelectedIndex() == -1 ) {  // search
    		String searchString = inputField.getDataString();
            if (searchString != null) {
                searchString = searchString.trim();
            }

            // A null, blank or repeated search is ignored; case is ignored when comparing. For
            // example, "smith " after "Smith" does nothing.
            if (searchString == null || searchString.equals("")
                    || searchString.equalsIgnoreCase(previousSearchString)) {
                // do nothing
            } else {

            	SLInputProxy input = SLInputProxy.getInstance(getApplicationProxy().getAppName());
            	// Input mode is left before searching, because search moves focus to the list when
            	// results come back.
            	input.escapeInputMode();
            	
            	// do search!
            	this.search(searchString);
            	previousSearchString = searchString;

                // With no results the list cannot take focus, so input mode is resumed.
                if (getList().look().size() == 0) {
                    // search returned no results, go back to input field automatically
                	input.enterInputMode(getInputField(), this, getApplicationProxy());
                }

            }
            
    	} else {
    		// add this recipient
    		addRecipient();
    	}
    }

    /**
     * Handle inputs from the input field
     * @param text current contents of the input field
     */
    public void inputTextChanged(String text) {
  
        // Only the first single-character input clears the prompt; later edits do not touch it.
        if (firstEnter && text.length() == 1) {
            firstEnter = false;
            setPrompt("", true /* no animation */);
        }

        
        enableSearchOrBkspKey = text.length() > 0;

        setDynamicFeatures(getFeatures());

        // The selection is set again with its own value, likely to refresh the view with the new
        // features.
        setSelectedIndex(getSelectedIndex());

    }

    /**
     * Create HS model of selected button, so additional actions can be
     * performed.  Not implemented because List Item Type is not TYPE_MENU.
     * @param selectedItem selected item
     * @return always null
     */
    protected SLComponentModel createChildModel(ListItemModel selectedItem) {
        return null;
    }

	void search(String searchString) {

		startThrobber();

		RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().searchRecipients(searchString,
				onlyPhoneNumberSearchSupported, VMServerProperties.MAX_SEARCH_RESULTS);

    	// On a fatal error the throbber is stopped before returning early.
    	if (retCode.isFatalError()) {
    	    //fatal error. already displayed error message, so just return here
    	    stopThrobber();
    	    return;
    	} else if (retCode.isApplicationError()) {
    	    if (retCode.getApplicationErrorCode() == SearchRecipientsCommand.ERROR_CODE_TOO_MANY_SEARCH_RESULTS) {
    	        displayDialog(Too_Many_Search_Results);
    	    } else {
    	        displayDialog(Error_on_Search);     	        
    	    }
    	} else {

	    	SearchRecipientsCommand cmd = (SearchRecipientsCommand)retCode.getCommand();		
	        User[] users = cmd.getSearchResults();
	        // Rows are filled before the subtitle is set, so the no-results text always matches an
	        // empty list.
	        setSearchResults(searchString, users);
	
	        // Display the zero search results message, if no results found
	        if (users.length == 0) {
	            if (Log.isDebugEnabled()) Log.debug("AddRecipientsScreen", "showNoResults()");
	            setSubTitle(PhraseTags.NO_RESULT_FOR.toString(searchString), true);
	        } else {
	            // reset sub title
	            setSubTitle("", true);
	        }
    	}

		stopThrobber();

	}

    /**
     * sets search results for current screen
     * @param searchString search string
     * @param users list of search results
     */
    private void setSearchResults(String searchString, User[] users) {
    	    	
        if (Log.isDebugEnabled())  {
            Log.debug("SearchResultsScreen", "setSearchResults() number of results=" + users.length);
        }

        // The number of search results may differ from the number of rows
        // that already exist, so existing rows are reused, missing rows are
        // added and excess rows are removed.
        int i;
        ListItemModel li = null;
        int newNumSearchResults = users.length;
        int oldNumSearchResults = getSize();
        
        // Existing rows are relabelled in place. For example, with 5 old rows and 3 results, rows
        // 0-2 are reused and rows 4 then 3 are removed.
        for (i=0; i<newNumSearchResults; i++) {
            if (i<oldNumSearchResults) {
                if (Log.isDebugEnabled())  {
                    Log.debug("SearchResultsScreen", "Reusing search row for " + users[i].getDisplayName() + " searchString " + searchString);
                }
                li = (ListItemModel)getListItem(i);
                li.setLabel(users[i].getDisplayName());
                li.setLabelValue(users[i].getAlias());
                li.setData(users[i]);
            } else {
                li = new ListItemModel(ListItemType.TYPE_NORMAL, 
                    "id" + i, i, 
                    users[i].getDisplayName(), 
                    users[i].getAlias(), 
                    null, true, false, 
                    users[i]);
                getList().addLast(li);
            }
        }
        
        int formVectorDifference = getSize() - oldNumSearchResults;

        if (newNumSearchResults < oldNumSearchResults) {
            // we have more rows than new search results, remove excess items
            for (i=oldNumSearchResults-1; i>= newNumSearchResults; i--) {
                li = (ListItemModel)getListItem(i);
                
                if (Log.isDebugEnabled())  {
                    Log.debug("SearchResultsScreen", "Removing unused search row " + li.getDisplayName() + " i=" + i + " oldNumSearchResults=" + oldNumSearchResults + " formVectorDifference=" + formVectorDifference);
                }
                getList().removeElement(li);                        
            }
        } 

        // With zero results focus stays on the input field, which matches the previous() handling
        // in the display.
        if (newNumSearchResults > 0) {
            // list gained focus upon return of search results, so notify view
            // so currently selected item is highlighted
            setFocusElement("LIST");
            setSelectedIndex(0);
            notifyUpdateToView(5);
        }

        notifyUpdateToView(9);
        
    }

    /**
     * Adds recipient to the list of recipients for the message that is about to be sent.
     */
	private void addRecipient() {
		
		if (Log.isDebugEnabled()) Log.debug("SearchResultsScreen", "addRecipient");

		// don't accept input for a while since adding a recipient to the send message
		// will cause UI to change
		setIgnoreInputsToTrue(1000);

		ListItemModel selectedItem = (ListItemModel) getSelectedEntry();
        if (selectedItem != null) {
            // get the user for the selected item
            User u = (User)selectedItem.getData();
            
            // A recipient already on the message only gets a dialog and is not added again.
            if (!wizardData.isRecipient(u)) {
            
	            // save this recipient in the wizard data
	            wizardData.addRecipient(u);
	
	            // now go back to send recipient screen
	            SLComponentModel parentModel = wizardData.getPreviousScreen();		                
	            SendRecipientModel sendRecipientScreen = new SendRecipientModel(wizardData);
	            SLComponentView view = new SLComponentView(sendRecipientScreen, new SLMenuFullDisplay(""));            
	            // The new recipient screen is opened under the previous screen before this
	            // screen's parent is removed from it.
	            parentModel.addChild(sendRecipientScreen);
	            parentModel.openChild(sendRecipientScreen.getName());
	            parentModel.removeChild(getParent(), false);
	            
            } else {
            		displayDialog(Duplicate_Recipient);
            }
        }
	}

	// display modal alert dialog
	public void displayDialog(int dialogType) {

		// Dialogs are shown only while this screen is open; otherwise the request is dropped
		// without notice.
		if (opened) {
			String title = getAlertTitle(dialogType);
			String message = getAlertMessage(dialogType);
			Feature[] features = getAlertFeatures(dialogType);
			AddRecipientAlertModel addRecipientErrorDialog = new AddRecipientAlertModel(title, message, features, dialogType);
			SLComponentView alertView = new SLComponentView(addRecipientErrorDialog, new SLFullDisplay(""));
			addChild(addRecipientErrorDialog);
			openChild(addRecipientErrorDialog.getName());
		}

	}

	// Get title string
	private String getAlertTitle(int dialogType) {

		String ret = "";

		switch (dialogType) {

		case Info_Help:
			ret = PhraseTags.getPhraseText(PhraseTags.HELP);
			break;

		case Too_Many_Search_Results:
			ret = PhraseTags.getPhraseText(PhraseTags.REFINE_SEARCH);
			break;

		case Error_on_Search:
			ret = PhraseTags.getPhraseText(PhraseTags.ERROR_ON_SEARCH);
			break;

		case Duplicate_Recipient:
			ret = PhraseTags.getPhraseText(PhraseTags.DUPLICATE_RECIPIENT);
			break;

		default:
			ret = PhraseTags.getPhraseText(PhraseTags.VoiceMail);
			break;
		}

		return ret;

	}

	// get message string
	private String getAlertMessage(int dialogType) {
		String ret = "";
		switch (dialogType) {

		case Too_Many_Search_Results:
		    ret = PhraseTags.TOO_MANY_RESULTS.toString(inputField.getDataString());
		    break;

		case Error_on_Search:
		    ret = PhraseTags.ERROR_ON_SEARCH_DETAILS.toString(inputField.getDataString());
		    break;
		
		case Duplicate_Recipient:
			ret = PhraseTags.getPhraseText(PhraseTags.RECIPIENT_ALREADY_IN);
			break;

		case Info_Help:
			if (onlyPhoneNumberSearchSupported) {
			    ret = PhraseTags.getPhraseText(PhraseTags.SEARCH_BY_NUMBER_HELP);
			} else {
			    ret = PhraseTags.getPhraseText(PhraseTags.SEARCH_BY_NAME_HELP);
			}
			break;

		default:
			ret = "Add a mapping for this alert in getAlertMesage method";
			break;

		}

		return ret;

	}

	private Feature[] getAlertFeatures(int dialogType) {

		Feature[] ret = null;

		switch (dialogType) {

		case Info_Help:
		case Too_Many_Search_Results:
		case Error_on_Search:
		case Duplicate_Recipient:
			// The array has three slots and only the third holds OK, so OK sits in the rightmost
			// softkey position.
			ret = new Feature[3];
			ret[0] = null;
			ret[1] = null;
			ret[2] = Features.createApplicationFeature(Features.OK);
			ret[2].setMode(0);			
			break;

		}

		return ret;

	}

    /**
     * alert screen for this screen
     */
    class AddRecipientAlertModel extends SLAlertModel implements ITimerListener {
    	  	    	
    	int dialogType;
       	Feature[] features = null;

        // Timer object
        private Timer removeTimer = null;
        // The timer dispatcher object
        private ITimerListener.Dispatcher theTimerDispatcher = null;
        private ITimerListener.Proxy proxy = null;

    	AddRecipientAlertModel(String title, String msg, Feature[] features, int dialogType) {
			super(title, msg);
			this.dialogType = dialogType;
			this.features = features;
		}

		/**
		 * sets up default view
		 */
		protected void initialize() {

            // setup timers if we're handling an alert where the dialog should be automatically removed
            if (dialogType == Too_Many_Search_Results || dialogType == Duplicate_Recipient) {
                theTimerDispatcher = new ITimerListener.Dispatcher(this);
                proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
                removeTimer = new Timer(proxy, 3000L, "removeTimer");
            }
            
			setDynamicFeatures(getFeatures());

		}
	

		/*
		 * (non-Javadoc)
		 * 
		 * @see cip.comp.SLAlertModel#dispose()
		 */
		protected void dispose() {
			
            // The timer is cancelled and the proxy unsubscribed under the same condition that
            // created them, so nothing fires after dispose.
            if (dialogType == Too_Many_Search_Results || dialogType == Duplicate_Recipient) {
                theTimerDispatcher = null;
                if (removeTimer != null) {
                	removeTimer.cancel();
                	removeTimer = null;
                }
                if (proxy != null) {
                	getApplicationProxy().unsubscribe(proxy);
                	proxy = null;
                }

            }

			super.dispose();
		}

		/**
		 * softkey handler
		 * 
		 * @param feature
		 *            feature
		 * @param index
		 *            index of active softkey label in FeatureInputArea, if -1,
		 *            this feature was activated through a command
		 */
		protected void featureInvoked(Feature feature, int index) {
			if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.OK)) {
				performDefaultAction();
			} else if (feature.getData().equals(Features.EXIT)) {
				ServiceRegistry.get().getApplication()
						.exitApp();
			}
		}

		/**
		 * features passed in when the alert was created
		 * 
		 * @return array of features
		 */
		protected Feature[] getFeatures() {
			return features;
		}

        /* (non-Javadoc)
         * @see cip.sys.ITimerListener#timerFired(cip.sys.Timer)
         */
        public void timerFired(Timer timer) {
            // The timer is cancelled before removeMe so it cannot fire a second time.
            removeTimer.cancel();
            removeMe();                
        }

        /* (non-Javadoc)
         * @see cip.sys.ITimerListener#timerCanceled(cip.sys.Timer)
         */
        public void timerCanceled(Timer timer) {
            // Intentionally left blank
        }

    }
	
	/**
	 * Are inputs being ignored for a particular amount of time?
	 * @return true if inputs are ignored
	 */
	public boolean isIgnoringInputs() {
		return ignoreInputs;
	}

	/**
	 * Set whether inputs are to be ignored
	 * @param ignoreInputs true to ignore inputs
	 */
	public void setIgnoreInputs(boolean ignoreInputs) {
		this.ignoreInputs = ignoreInputs;		
	}
	
	/**
	 * Ignore inputs for a while.
	 * @param msTimeout timeout interval for ignoring inputs, in milliseconds
	 */
	public void setIgnoreInputsToTrue(int msTimeout) {
		
		Log.debug("", "setIgnoreInputs() ignoreInputs: " + ignoreInputs + ", msTimeoute: " + msTimeout);
		
		// cap to max timer length
		if (msTimeout > 5000) {
			msTimeout = 5000;
		}

        final ControlledTimer timer = ControlledTimer.getNewTimer();

		// stop ignoring inputs once the timeout has elapsed
		timer.schedule(new TimerTask() {
			public void run() {
			    try {
			        setIgnoreInputs(false);
			    }
			    finally {
			        // The timer is cancelled in finally so it is released even if clearing the
			        // flag throws.
			        timer.cancel();
			    }
			}
		},msTimeout);
		
		// The flag is set after scheduling; a timeout of 0 could run the task first, which would
		// leave inputs ignored.
		setIgnoreInputs(true);
		
	}


}
