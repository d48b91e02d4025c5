package cip.edge;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;
import cip.util.StringEnum;

/**
 * This class is the base model to handle the user login to Edge/Huron.
 */
public class EdgeLoginModel extends SLEditMenuModel
{
    /**
     * Array of Features/softkeys
     */
    protected Feature[] myFeatureSet = null;
    /**
     * The model item for User Name.
     */
    private ListItemModel userNameItem = null;
    /**
     * The model item for Password.
     */
    private ListItemModel passwordItem = null;
    /**
     * flag that denotes whether the connecting throbber is running or not
     */
    protected boolean connectingThrobber = false;

    /**
     * Creates the login model with its default name.
     */
    protected EdgeLoginModel()
    {
        super("EdgeLogin");
        this.setTitle(PhraseTags.getPhraseText(PhraseTags.SIGN_IN));
    }
    
    /**
     * Creates the login model with an alternative name, for subclasses.
     */
    protected EdgeLoginModel(final String altName)
    {
        super(altName);
        this.setTitle(PhraseTags.getPhraseText(PhraseTags.SIGN_IN));
    }
    
        /**
     *
     * initialize the view menu
     */
    protected void initialize()
    {
        EdgeUtilities.debug(this.getClass().getName()+" initialize()");
        this.initItemMenu();
        this.initFeatureSet();
        this.updateItemMenu();
        this.updateFeatureSet();
        this.setState(0, true);
    }

    /**
     * Checks if all the input fields are filled.
     * 
     * @return true if both the username and password are provided; false otherwise.
     */
    protected final boolean allFilled()
    {
        boolean filled = true;
        // Walks every menu item; entries that are not InputItemModel instances are skipped, so
        // only text fields decide the result.
        Iterator it = theList.get().iterator();
        while (it.hasNext())
        {
            ListItemModel li = (ListItemModel) it.next();
            if (!(li instanceof InputItemModel))
            {
                continue;            
            }
            InputItemModel item = (InputItemModel) li;            
            // An item counts as unfilled only when its data is the empty string; a null data
            // string passes, so with no items at all the method returns true.
            if (((item.getDataString()) != null) && (item.getDataString().length() == 0))
            {
                filled = false;
                break;
            }
        }
        return filled;
    }

    /**
     * Inits Feature Set. 
     */
    protected void initFeatureSet()
    {
        if (myFeatureSet == null)
        {
            // Slot 0 is left null on purpose; slots 1 to 3 are read by index in updateFeatureSet
            // and must keep the order sign-in, backspace, keyboard toggle.
            myFeatureSet = new Feature[4];
            myFeatureSet[0] = null;
            myFeatureSet[1] = Features.createApplicationFeature(Features.SIGN_IN, 0);
            myFeatureSet[2] = Features.createBackspaceFeature();
            myFeatureSet[3] = Features.createApplicationFeature(Features.URI_DIAL);
        }
    }

    /**
     * Updates Feature Set. 
     */
    protected void updateFeatureSet()
    {
        if (myFeatureSet == null)
        {
            this.initFeatureSet();
        }

        // The cast assumes the selected entry is an InputItemModel; selectedItem is dereferenced
        // further down without a null check.
        InputItemModel selectedItem = (InputItemModel) this.getSelectedEntry();
        // While a connection is in progress or the Edge state is 1, 2 or 3, all three softkeys are
        // disabled, so input cannot be changed or resubmitted.
        if (isLoginLocked())        
        {
            myFeatureSet[1].setEnabled(false);
            myFeatureSet[2].setEnabled(false);
            myFeatureSet[3].setEnabled(false);
        } else
        {
            myFeatureSet[1].setEnabled(allFilled());
            myFeatureSet[2].setEnabled(isBKSPEnabledItem(selectedItem));
            myFeatureSet[3].setEnabled(true);
        }
        
        // The label is refreshed on every update so the toggle key always names the keyboard the
        // user would switch to, not the current one.
        this.updateURIKeyLabel(myFeatureSet[3], selectedItem.getInputMode());        
        this.setDynamicFeatures(myFeatureSet);
    }
    
    /**
     * Gets all features for the model.
     * 
     * @return the features/softkeys for the model. 
     */
    protected Feature[] getFeatures()
    {
        return myFeatureSet;
    }
    
    /**
     * Creates items and initializes the view menu.
     */
    protected void initItemMenu()
    {        
        // The items are built only once; a later call with a non-empty menu keeps the existing
        // items and the data typed into them.
        if (this.getSize() <= 0)
        {
            List itemList = new DoublyLinkedList();
            // Both fields start out holding the stored user ID and password settings, so a
            // previous login is shown again.
            this.userNameItem = new InputItemModel("edgeUserID", 0, KateProperty.KATE_ALPHA, getProperty("device.settings.config.edge.userid"));
            this.passwordItem = new StringPasswordModel("edgePassword", 1, getProperty("device.settings.config.edge.password"));
            ((InputItemModel)this.userNameItem).setAutoSelectAllOnInputStart(true);
            ((InputItemModel)this.passwordItem).setAutoSelectAllOnInputStart(true);
            ((InputItemModel)this.userNameItem).setNeedResetOnInputStart(true);
            ((InputItemModel)this.passwordItem).setNeedResetOnInputStart(true);

            this.userNameItem.setLabel(PhraseTags.getPhraseText(PhraseTags.UserName));
            this.passwordItem.setLabel(PhraseTags.getPhraseText(PhraseTags.Password));            
            itemList.add(this.userNameItem);
            itemList.add(this.passwordItem);
            this.setMenuItems(itemList);
        }
    }

    /**
     * Updates items and menu.
     */
    protected void updateItemMenu()
    {
        if (this.getSize() <= 0)
        {
            initItemMenu(); 
        }
        updateWholeMenu();
    }
   
    /**
     * To check if the login item should be locked based on Edge state.
     * 
     * @return true if the throbber is running or the Edge state is 1, 2 or 3; false otherwise.
     */
    protected final boolean isLoginLocked()
    {
      int currState = EdgeStateProperty.getState();
      // Any of states 1, 2 or 3, or a running throbber, locks the screen; all other states,
      // including 4 and 7, leave it editable.
      return ((connectingThrobber || currState == 1 
                                    || currState == 2 
                                    || currState == 3)) ? true : false;
    }
         
     /**
      * To check if the Edit key should be enabled or not.
      * @return true if the login is not locked; false otherwise
      */
    protected boolean isEditEnabled(ListItemModel item)
    {
        return !isLoginLocked();
    }
    
    /**
     * Handles the features/softkeys.
     * 
     * @param feat the feature/softkey user presses
     * @param state the feature state
     */
    protected void featureInvoked(Feature feat, int state)
    {
        Object cmd = feat.getData();
        // EXIT is consumed here and never reaches the superclass handler.
        if (cmd.equals(Features.EXIT))
        {
            return;
        }
        if (cmd.equals(Features.SIGN_IN))
        {
            // Pending edits are applied before submit so that validLoginInfo and
            // connectToAppGateway read the latest field values.
            this.processApply();
            this.submit();
        }

        else if (cmd.equals(Features.BACK))
        {
            // Under an OverviewModel the back key is swallowed, so this screen cannot be closed
            // from there.
            if (this.getParent() instanceof OverviewModel)
            {
                return;
            }
            // Back closes the screen only when there is a parent and no login is in progress.
            if ((this.getParent() != null) && !isLoginLocked())
            {
                this.removeMe();
            }
        } else if (cmd.equals(Features.URI_DIAL))
        {
            this.toggleABC123();
        }
        else
        {
            super.featureInvoked(feat, state);
        }
    }

    /**
     * Selects the input item after the model is activated.
     * 
     * @param newState the new state value
     */
    protected void activated(int newState)
    {
        super.activated(newState);
        this.selectInputItem();
    }

    /**
     * Selects the input item when the model is resumed.
     */
    protected void resumeMe()
    {
        super.resumeMe();
        this.selectInputItem();
    }
    
    /**
     * Selects the input field to highlight.
     */
    private void selectInputItem()
    {
        // Picks the first item without data, so the cursor lands on the field the user still has
        // to fill; if every item is filled, the first one is chosen.
        int idx = this.getSize();
        if (this.getSize() > 0)
        {
            for (int i = 0 ; i < idx ; i++)
            {
                ListItemModel item = (ListItemModel) getListItem(i);                
                if (item == null)
                {
                    continue;
                }
                if (!isValidItem(item))
                {
                    this.setSelectedIndex(i);
                    return;
                }
            }
            this.setSelectedIndex(0);
        }
    }
    
    /**
     * Handles an item that is selected.
     * 
     * @param selectedItem the item that was selected for action processing
     */
    protected void onItemSelected(ListItemModel selectedItem)
    {
        if (selectedItem instanceof InputItemModel) 
        {            
            this.performDefaultAction();
        }
    }
    
    
    /**
     * Updates softkeys based on the text entered.
     * 
     * @param partialResult the text entered so far.
     */
    public void inputTextChanged(String partialResult)
    {
        this.updateFeatureSet();
    }
    
    /**
     * Toggles the input mode between alpha mode and numeric mode.
     */    
    protected void toggleABC123()
    {
        InputItemModel item = (InputItemModel) this.getSelectedEntry();
        if (item != null)
        {
           if (item.getInputMode() == KateProperty.KATE_ALPHA)
           {
               item.setInputMode(KateProperty.KATE_NUMERIC);
           }  
           else 
           {
               item.setInputMode(KateProperty.KATE_ALPHA);                   
           }
           // Passing null makes updateURIKeyLabel look the key up through getURIKey.
           this.updateURIKeyLabel(null, item.getInputMode());
        }
    }    
    
    /**
     * Gets the URI key for toggling between keyboards.
     * 
     * @return the URI feature containing the key used to toggle between keyboards
     */
    protected Feature getURIKey()
    {
        Feature featureKey = null;
        if (myFeatureSet != null)
        {
            // The search runs from the last slot down; slot 0 is null and is skipped by the null
            // check.
            for (int i = myFeatureSet.length-1;i >=0 ;i--)
            {
                Feature feat = myFeatureSet[i];
                if ((feat!= null) && (feat.getData().equals(Features.URI_DIAL)))
                {
                    return feat;
                }
            }
        }
        return featureKey;
    }
    
    /**
     * Updates the URI key label based on the keyboard mode -- ABC or 123.
     * 
     * @param k the key to update whose label shows the next keyboard to toggle to
     * @param inputMode the keyboard mode that denotes the current keyboard mode
     */
    protected final void updateURIKeyLabel(Feature k, StringEnum inputMode)
    {
        if (k == null)
        {
            k = this.getURIKey();
        }
        
        if (k != null)
        {
            // The label names the other keyboard: in numeric mode it offers "A B C", otherwise "1
            // 2 3".
            if (inputMode == KateProperty.KATE_NUMERIC)
                k.setLabel("A B C");
            else
                k.setLabel("1 2 3");
        } 
    }  
    
    /**
     * Updates the login window for a new Edge state.
     */
    public void updateEdgeState(int edgeState)
    {            
        // State 3 closes the whole application, state 4 or 7 unlocks the screen and shows the
        // provider error text, and state 2 only refreshes the menu and softkeys while no
        // connection attempt is running.
        if (edgeState == 3)
        {
            stopConnectThrottle();
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE); 
        } 
        else if (edgeState == 4
                  || edgeState == 7)  
        {
            stopConnectThrottle();            
            this.updateItemMenu();
            displayEdgeAlert(HEdgeProvider.getHedgeErrorMsg());
        }         
        else if (edgeState == 2 && !connectingThrobber)  
        {
            this.updateItemMenu();
            updateFeatureSet();
        }
    }
    
    /**
     * Sign in to start Edge connection to Application Gateway.
     * Device will lock softkeys and start Throbber; send connecting request to EdgeProvider.  
     */
    protected void submit()
    {
        EdgeUtilities.debug(this.getClass().getName()+"::submit()-ready to connect to Application Gateway");
        
        if (validLoginInfo())
        {
           // The throbber flag stops a second connect request while one is already pending.
           if(!connectingThrobber)
           {
               startConnectThrottle();
               connectToAppGateway();
           }
         }
        else
        {
           displayEdgeAlert(PhraseTags.getPhraseText(PhraseTags.CHECKINFO_AND_RETRY));
        }       
    }
    
    /**
     * connect to Edge
     * can be overridden by subclass
     */
    protected void connectToAppGateway()
    {
        EdgeUtilities.debug(this.getClass().getName()+"::connectToAppGateway()-Start to connect to Edge");
        Edge.getInstance().connectEdge(((InputItemModel)userNameItem).getDataString(), ((InputItemModel)passwordItem).getDataString());       
        updateItemMenu();
    }
    
    /**
     * Check if input item has valid data. 
     * 
     * @param item the item to check
     * @return true if the item is an input item with non-empty data
     */
    protected boolean isValidItem(ListItemModel item)
    {
        if(item instanceof InputItemModel)
        {
            // Data is read without a null check, so this expects an InputItemModel whose data
            // string is never null.
            return (((InputItemModel)item).getDataString().length() > 0)? true: false;            
        }
        return false;   
    }
    
    /**
     * Check if the backspace key is enabled for the input item
     * Condition: item is editable and the length of input item > 0 
     * @param item the item to check
     * @return true if backspace should be enabled
     */
    protected boolean isBKSPEnabledItem(ListItemModel item)
    {
        if(item instanceof InputItemModel)
        {
           int len = ((InputItemModel)item).getDataString().length();           
           return (((InputItemModel)item).isEditable() && (len > 0))? true: false; 
        }
        return false;
    }

    /**
     * To check if the input data of userID and password are legal.
     * 
     * @return true if both the user ID and the password are filled in
     */
    protected boolean validLoginInfo()
    {
        if ( isValidItem(this.userNameItem) && isValidItem(this.passwordItem))
        {
            return true;
        }
        return false;
    }    
  
    protected void displayEdgeAlert(String errorMsg)
    {
        // Only one alert child is shown at a time; a second error is logged and dropped while the
        // first is still open.
        if (this.hasChildren() && this.getChild("AlertModel") != null)
        {
            EdgeUtilities.warn(this.getClass().getName()+"::displayEdgeAlert() alert has been opened");
            return;
        }
        EdgeUtilities.debug(this.getClass().getName()+"::displayEdgeAlert()-errorMsg="+errorMsg);

        EdgeAlertModel errorModel = new EdgeAlertModel(PhraseTags.getPhraseText(PhraseTags.Error), errorMsg);
        // The view is built for its side effect of attaching itself to the model; the reference is
        // not kept.
        new SLComponentView(errorModel, new SLFullDisplay(""));
        addChild(errorModel);
        openChild(errorModel.getName());
    }
    
    /**
     * Start Throbber and disable the edit menu and all softkeys
     */
    protected void startConnectThrottle()
    {             
        // The flag is set before updateFeatureSet so that isLoginLocked already reports true and
        // the softkeys are disabled.
        connectingThrobber = true;
        this.setTitle(PhraseTags.getPhraseText(PhraseTags.CONNECTING_ELIDE), true);
        this.startThrobber();
        updateFeatureSet();
    }
    
    /* 
     * Stop Throbber and enable the edit menu and all softkeys
     */
    protected void stopConnectThrottle()
    {
        // The flag is cleared before updateFeatureSet so the softkeys can be enabled again.
        connectingThrobber = false;
        this.setTitle(PhraseTags.getPhraseText(PhraseTags.SIGN_IN), true);
        this.stopThrobber();  
        updateFeatureSet();
    }
    
    public void childRemoved(String removedChild) 
    {
        // With error code 156, closing the alert resets the CE error, runs the domain parse
        // handling and closes this login screen instead of returning to it.
        if(HEdgeProvider.getHedgeErrorCode() == HEdgeProvider.CE_ERROR_SERVICE_DOMAIN)
        {
            EdgeUtilities.notice("[childRemoved] CE alert removed");    
            HEdgeProvider.setCEErrorMsg(0);     
            EdgeUtilities.canNotParseServiceDomain();
            this.removeMe();
            return;
        }
        else
        {
            super.childRemoved(removedChild);
            return;
        }
            
    }
}
