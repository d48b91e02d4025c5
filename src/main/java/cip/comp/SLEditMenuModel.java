package cip.comp;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.Provisional;
import cip.setg.PortConfigProperty;
import cip.setg.SettingsMediatorFactory;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.ListIterator;

/**
 * Model for an edit menu
 */
public class SLEditMenuModel extends SLMenuModel implements IPropertyListener
{
/*****************************************************************************
 * member variables
 *****************************************************************************/

    /** result of the last validation */
    protected boolean validationSucess = true;
    /** maintains that the list needs mediator to update */
    protected boolean needMediator = true;
	/** the apply feature */
	protected Feature applyFeature = Features.createApplicationFeature(Features.APPLY);
	/** the revert feature */
	protected Feature revertFeature = Features.createApplicationFeature(Features.REVERT);
	/** backspace feature */
	protected Feature bkspFeature = Features.createBackspaceFeature();
    /** active call count */
    protected int callCount = 0;

    /** call state properties */
    private IntegerProperty activeCallCount = null;
    private BooleanProperty callPreservationIsActive = null;
    
	/** link state */
    private PortConfigProperty linkState = null;

/*****************************************************************************
 * local classes
 *****************************************************************************/

    // local class for the input validator
    private InputValidator validator = new InputValidator()
    {
        public boolean validate(String str)
        {
            // This assumes the selected entry is an InputItemModel. The validator is only
            // installed while input is active on the selected entry.
            InputItemModel item = (InputItemModel)getSelectedEntry();
            Property prop = item.getProperty();
            // The flag is reset on every call. Text equal to the current property value, or an
            // item with no property, always passes without touching the provisional value.
            validationSucess = true;
            if (prop != null && 
            	!item.getPropertyValue().equals(str))
            {
            	// The result is kept in the field so that processApply and processBack can tell a
            	// rejected input after stopEdit() runs this validator.
            	validationSucess = prop.getProvisionalIF().setProvisionalValue(str);
            	// The item data is refreshed from getPropertyValue() after the provisional value
            	// is set, whether or not it was accepted.
            	item.setData(item.getPropertyValue());
            	if (validationSucess)
                {
                    setModified(true);
                }
            }
            if (!validationSucess)
            {
                displayValidateError(prop.getValidateError());
            }
            return validationSucess;
        }
    };
	
	/**
	 * Feature data save while pause
	 */
	protected String editingStr = null;
	
	/**
	 * the editing InputItemModel
	 */
	protected InputItemModel editingItem = null;

/*****************************************************************************
 * method implementation
 *****************************************************************************/

    /***********************************************************************
     * Listen for changes to the call state and network link properties
     * and update the menu model appropriately.
     * @param prop the Property that has changed.
     ***********************************************************************/
    public void propertyChanged(Property prop)
    {
    	if(prop != null)
    	{
    	   String name = prop.getName();
	       try
	       {
	            boolean needUpdate = false;
		        // A change to the call count rebuilds the menu only when the count actually
		        // differs from the cached one. A change to call preservation always rebuilds it.
		        // Either can change which items the mediator allows to be edited.
		        if ("device.callagent.callcount".equals(name)
                    || "device.callagent.callpreservationisactive".equals(name))
                {
                    needUpdate = true;
                    if (name.equals("device.callagent.callcount"))
                    {
                        int i = ((IntegerProperty)prop).getValue();
                        if (callCount == i)
                        {
                            needUpdate = false;
                        }
                        else
                        {
                            // The cache starts at 0. So the first change to a nonzero count
                            // triggers an update, and a change to 0 at first does not.
                            callCount = i;
                        }
		            }
		            
		            if(needUpdate)
		            {
			            updateWholeMenu();
		            }
		        }
		        else if(name.equals("device.settings.network.swportstatus"))
		        {
			        updateWholeMenu();
		        }
		        
	       }
	       catch(Exception e)
	       {
	       	e.printStackTrace();
	       }
	        
        } //end if prop != null    
    }    

	/***********************************************************************
	 * 
	 * @param prop the added property
	 ***********************************************************************/
	public void propertyAdded(Property prop)
	{
	}
	
    public void propertyRemoved(Property prop)
    {
    }


	/***********************************************************************
	 * constructor
	 * @param name menu name
	 ***********************************************************************/
	public SLEditMenuModel(String name)
	{
	    super(name);

		setFocusElement("LIST");
	
		// Apply and Revert start disabled. getFeatures() keeps them in step with the mediator's
		// modified state.
		applyFeature.setEnabled(false);
		revertFeature.setEnabled(false);

		// Register the model to listen to the call state and link properties.
        try
        {
        	// If one of these lookups or casts fails, the listeners after it are never added.
        	// dispose() therefore removes only the listeners whose fields are non-null.
        	activeCallCount = (IntegerProperty)Property.getProperty("device.callagent.callcount");
        	activeCallCount.addListener(this);

            callPreservationIsActive = (BooleanProperty)Property.getProperty("device.callagent.callpreservationisactive");
            callPreservationIsActive.addListener(this);
	        
            linkState = (PortConfigProperty)SystemManager.getPropertyManager()
    									.getProperty("device.settings.network.swportstatus");
            linkState.addListener(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
	}

	/***********************************************************************
	 * set modified flag
	 * @param b
	 ***********************************************************************/
	protected void setModified(boolean b)
	{
		applyFeature.setEnabled(b);
		revertFeature.setEnabled(b);
        // The modified state is kept per menu name in the settings mediator. isModified() reads it
        // back from there and not from a local field.
        SettingsMediatorFactory.getMediator().modified( b ,this.getName() );
		// The soft keys are rebuilt so the enabled state of Apply and Revert becomes visible.
		setDynamicFeatures(getFeatures());
	}
	
	/***********************************************************************
	 * check modified flag
	 * @return true if has modified items
	 ***********************************************************************/
	protected boolean isModified()
	{
	    return SettingsMediatorFactory.getMediator().isModified( getName() );
	}

	/***********************************************************************
	 * get the validator for the current input
	 * @return InputValidator for the current InputModel
	 ***********************************************************************/
    protected InputValidator getInputValidator()
    {
        return validator;
    }

	/***********************************************************************
	 * display a validate error message.
	 * @param str The error string to be displayed.
	 ***********************************************************************/
	public void displayValidateError(String str)
	{
		String msg2display = PhraseTags.getPhraseText(PhraseTags.INVALID_SETTINGS);

		SLAlertModel alert = new SLAlertModel(msg2display, str)
		{
		    protected Feature[] getFeatures()
		    {
		        // Only the third soft-key slot is used, holding OK. Null slots stay empty.
		        Feature[] f = new Feature[3];
		        f[0] = null;
		        f[1] = null;
		        f[2] = Features.createApplicationFeature(Features.OK);
		        f[2].setMode(0);
		        return f;
		    }

		    protected void featureInvoked(Feature f, int key)
		    {
		        if (f.getData().equals(Features.OK))
		        {
		            removeMe();
		        }
		    }
		};
        SLFullDisplay sfd = new SLFullDisplay("");
        new SLComponentView(alert, sfd);
        addChild(alert);
        openChild(alert.getName());
	}

	/***********************************************************************
	 * display a alert to save the values.
	 ***********************************************************************/
	public void displayUnsavedAlert()
	{
		String title = PhraseTags.getPhraseText(PhraseTags.UNSAVED_CHANGES);
		String body = PhraseTags.getPhraseText(PhraseTags.UNSAVED_CHANGES_WARNING);
		SLAlertModel alert = new SLAlertModel(title, body)
		{
		    protected Feature[] getFeatures()
		    {
		        Feature[] f = new Feature[3];
		        f[0] = null;
		        f[1] = Features.createApplicationFeature(Features.CANCEL);
		        f[2] = Features.createApplicationFeature(Features.APPLY);
		        f[2].setMode(0);
		        return f;
		    }

		    protected void featureInvoked(Feature f, int key)
		    {
		        if (f.getData().equals(Features.CANCEL))
		        {
		            removeMe();
		        }
		        else if (f.getData().equals(Features.APPLY))
		        {
		            performDefaultAction();
		        }
		    }
		    
		    public void performDefaultAction()
		    {
                // The alert is removed before applying, so an error alert opened by processApply
                // is not stacked on top of this one.
                removeMe();
                SLEditMenuModel.this.processApply();
		    }
		};

        SLFullDisplay sfd = new SLFullDisplay("");
        new SLComponentView(alert, sfd);
        addChild(alert);
        openChild(alert.getName());
	}
	
	/***********************************************************************
	 * display alert before you leave the display if the current selected 
	 * network device was disabled when you set IP, subnet, gateway
	 ***********************************************************************/
	public void displayDisabledAlert()
	{
		String title = PhraseTags.getPhraseText(PhraseTags.SETTING_DISABLED);
		String body = PhraseTags.getPhraseText(PhraseTags.SETTING_DISABLED_WARNING);
		SLAlertModel alert = new SLAlertModel(title, body)
		{
		    protected Feature[] getFeatures()
		    {
		        Feature[] f = new Feature[3];
		        f[0] = null;
		        f[1] = Features.createApplicationFeature(Features.OK);
                f[1].setMode(0);
		        f[2] = null;
		        return f;
		    }

		    public void performDefaultAction()
		    {
		        // Pending values are reverted first. This leaves the menu unmodified, so
		        // processBack() closes it instead of showing the unsaved alert.
		        SLEditMenuModel.this.processRevert();
                removeMe();
		        SLEditMenuModel.this.processBack();
		    }

		    protected void featureInvoked(Feature f, int key)
		    {
		        if (f.getData().equals(Features.OK))
		        {
			        performDefaultAction();
		        }
		    }
		};
        SLFullDisplay sfd = new SLFullDisplay("");
        new SLComponentView(alert, sfd);
        addChild(alert);
        openChild(alert.getName());
	}
	
	/***********************************************************************
	 * execute selected feature
	 *
	 * @param f feature need to do
	 * @param key enter
	 ***********************************************************************/
	protected void featureInvoked(Feature f, int key)
	{
		Object o = getSelectedEntry();

		if(f.getData().equals(Features.BACK) ||
		  f.getData().equals(Features.EXIT))
		{
            processBack(f);
		}
		else
		if(f.getData().equals(Features.ON) ||
		   f.getData().equals(Features.OFF))
		{
		    // ON/OFF is acted on only when the selection is a list item.
		    if(o != null && o instanceof ListItemModel)
		    {
		    	editToggle((ListItemModel)o);
		    }
		}
		else if (f.getData().equals(Features.APPLY))
		{
			processApply();
		}
		else if (f.getData().equals(Features.REVERT))
		{
			processRevert();
		}
		else if (f.getData().equals(Features.BKSP))
		{
            processBackspace();
		}
		else
		{
			super.featureInvoked(f, key);
		}
	}

    /***********************************************************************
     * Respond to the default non-keyboard action; i.e. the ENTER key or
     * another method. Toggles a toggle item, otherwise uses the default
     * action of the menu.
     ***********************************************************************/
	public void performDefaultAction()
	{
	    //default action is to toggle the ON/OFF  value 
	    ListItemModel chk = (ListItemModel)getSelectedEntry();
	    if(chk != null && chk.getType() == ListItemType.TYPE_TOGGLE)
	    {
	    	editToggle(chk);
	    }
	    else
	    {
		    super.performDefaultAction();
	    }
	}			

    /***********************************************************************
     * Cleanly handle a pause from this menu to the application it's
     * running in. Specifically, save the state of an active input.
     ***********************************************************************/
    protected void pauseMe()
    {
        SLInputProxy ip = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        //only save this current edit state
		if(ip.isEditing() && ip.getInputWatcher() == this)
		{
			//input data
			if(getFocusElement().equals("LIST"))
			{
				int index = getSelectedIndex();
				// The selected index can lie past the end of the list, so it is checked before
				// getListItem is called.
				if(index < getList().get().size())
				{
					ListItemModel li = (ListItemModel)getListItem(index);
					
					if(li instanceof InputItemModel)
					{
						editingItem = (InputItemModel)li;		
					}
				}
			}
			// If nothing was found at the selection, editingItem can still hold a value from an
			// earlier pause that resumeMe did not clear.
			if(editingItem != null)
			{
				editingStr = editingItem.getDataString();
				if(editingItem instanceof IPv4ItemModel)
				{
					editingStr = ((IPv4ItemModel)editingItem).getIPAddress();
				}
			}
		}
		
        super.pauseMe();
    }

    /***********************************************************************
     * Cleanly handle a resume from this menu to the application it's
     * running in. Specifically, restore the input state saved on pause.
     ***********************************************************************/
    protected void resumeMe()
    {
        super.resumeMe();
		
		// This runs only when pauseMe saved an active edit that belonged to this menu. The saved
		// value is put back into the item, validated again, the input mode is left, and the menu
		// is then marked as modified.
		if(editingStr != null && getFocusElement().equals("LIST"))
		{
			//input mode
			SLInputProxy ip = SLInputProxy.getInstance(getApplicationProxy().getAppName());
			if(ip.isEditing() && ip.getInputWatcher() == this)
			{
				if(editingItem instanceof IPv4ItemModel)
				{
					((IPv4ItemModel)editingItem).restoreEditStr(editingStr);
				}
				else
				{
					editingItem.setData(editingStr);
				}
				getInputValidator().validate(editingStr);
				ip.escapeInputMode();
				inputTextChanged(editingStr);
			}
			
			// The saved state is cleared even when the input proxy is no longer editing for this
			// menu, so a later resume cannot restore a stale value.
			editingStr = null;
			editingItem = null;			
		}
    }

	/***********************************************************************
	 * return an array of Features for the menu model
	 * @return Feature[] the array
	 ***********************************************************************/
	protected Feature[] getFeatures()
	{
		// Slots are EXIT, Apply, Revert, and then an item-specific feature. The last slot stays
		// null when there is no selection, or when getFeatureByItem finds nothing for the item.
		Feature[] features = new Feature[4];
		features[0] = Features.createApplicationFeature(Features.EXIT);
		
		features[1] = applyFeature;
		features[2] = revertFeature;

		boolean modified = isModified();
		applyFeature.setEnabled(modified);
		revertFeature.setEnabled(modified);
		
		ListItemModel chk = (ListItemModel)getSelectedEntry();
		if(chk != null)
		{
			features[3] = getFeatureByItem(chk);
		}
		
		return features;
	}
	
	/***********************************************************************
	 * return the approriate ON/OFF or backspace feature by item type
	 * @param item
	 * @return Feature
	 ***********************************************************************/
	protected Feature getFeatureByItem(ListItemModel item)
	{
		Feature f = null;

		if(ListItemType.TYPE_TOGGLE == item.getType())
		{
	        int ison = 0;
	    	boolean chkstatus = true;
	    	Provisional p = item.getProperty().getProvisionalIF();
	    	if(p.hasProvisionalValue())
	    	{
	    	    chkstatus = ((Boolean)p.getProvisionalValue()).booleanValue();
	    	}
	    	else
	    	{
	    	    chkstatus = ((BooleanProperty)item.getProperty()).getValue();
	    	}
	    	// The feature offered is the opposite of the current value. A pending provisional
	    	// value takes precedence over the committed one.
	    	if(chkstatus)
	    	{
	    		f = Features.createApplicationFeature(Features.OFF);
	    	}
	    	else
	    	{
	    		f = Features.createApplicationFeature(Features.ON);
	    	}	
	    	//set whether it's enabled		
	    	f.setEnabled(isEditEnabled(item));
		}
		else if(item instanceof InputItemModel)
		{
		//backspace
            InputItemModel inm = (InputItemModel)item;
			f = bkspFeature;
            // Backspace is enabled only for an editable item that is not empty. For example, ""
            // leaves it disabled.
            boolean enabled = inm.isEditable()
									 && inm.getDataString().length() > 0;
			bkspFeature.setEnabled(enabled);
		}
		return f;
	}

	/***********************************************************************
	 * handle backspace action
	 ***********************************************************************/
	protected void processBackspace()
	{
		backspace();
	}

	/***********************************************************************
	 * fire the apply event to the dataworld to persist the list items
	 ***********************************************************************/
	protected void processApply()
	{
		//end edit	
		SLInputProxy ip = SLInputProxy.getInstance(getApplicationProxy().getAppName());		
		if(ip.isEditing() && ip.getInputWatcher() == this)
		{
			// Stopping the input runs the validator, which sets validationSucess. A failed
			// validation aborts the apply and resets the flag for the next attempt.
			stopEdit();
			///check the result of the input
			if(validationSucess == false)
			{
				validationSucess = true;
				System.out.println("******** apply failed. current cell is not " +
				"validate");			
				return;
			}			
		}
	
        String alertMsg = SettingsMediatorFactory.getMediator().canCommit( getName() );
        // The mediator returns an empty string when the menu may commit. Any other text is shown
        // as an error, and nothing is committed.
        if ( alertMsg.length() > 0 )
        {
            System.out.println( "alert error: " + alertMsg );
            displayValidateError( alertMsg );
            return;
        }
		
		//save to the datamodel
		if(theList != null)
		{
			ListIterator it = theList.get().listIterator();
			//apply received value
			while(it.hasNext())
			{
				Object item = it.next();
				if(item instanceof ListItemModel)
				{
					ListItemModel li = (ListItemModel)item;					
					
					if(li.getProperty() != null
					   && li.getProperty().getProvisionalIF().hasProvisionalValue())
					{
						System.err.println("commit value at " + li.getLabel() + " value = " 
						 + li.getProperty().getProvisionalIF().getProvisionalValue().toString());
						// Only items that hold a provisional value are committed. Others are left
						// untouched.
						li.getProperty().getProvisionalIF().commitProvisionalValue();
					}
				}
			}
		}
		
		//update the data model
        SettingsMediatorFactory.getMediator().modified( false, this.getName() );
        updateWholeMenu();
	}
	
	/***********************************************************************
	 * handle the save action: apply the pending items and close the menu
	 ***********************************************************************/
	protected void processSave()
	{
		processApply();
		// The menu stays open when the apply was refused, so the pending edits are kept.
		if(!isModified())
		{
			removeMe();
		}
	}

	/***********************************************************************
	 * handle the cancel action: revert the pending items and close the menu
	 ***********************************************************************/
	protected void processCancel()
	{
		processRevert();
		removeMe();
	}

	/***********************************************************************
	 * revert all pending items.
	 ***********************************************************************/
	protected void processRevert()
	{
		//end edit, current input value will be reseted
		//reverted automatically
		SLInputProxy ip = SLInputProxy.getInstance(getApplicationProxy().getAppName());		
		if(ip.isEditing() && ip.getInputWatcher() == this)
		{
			// Escaping input mode throws away the text being typed. The provisional values are
			// then reverted below.
			cancelEdit();
		}
	
		if(theList != null)
		{
			ListIterator it = theList.get().listIterator();
			//revert all provisional value
			while(it.hasNext())
			{
				Object item = it.next();
				if(item instanceof ListItemModel)
				{
					ListItemModel li = (ListItemModel)item;
					
					if(li.getProperty() != null
					   && li.getProperty().getProvisionalIF().hasProvisionalValue())
					{
						li.getProperty().getProvisionalIF().revertProvisionalValue();
						// The displayed data is reset to the committed property value.
						li.setData(li.getPropertyValue());
					}					
				}
			}
		}
		
		setModified(false);
	
		//update the data model			
		updateWholeMenu();
	}

	/***********************************************************************
	 * handle back or left navigation
	 ***********************************************************************/
	protected void processBack()
	{
        if(isModified())
        {
            //display alert to save
            displayUnsavedAlert();				    			
    	}
    	else
    	{
	    	//currently navigating left
	    	removeMe();
    	}
	}

	/***********************************************************************
	 * handle back action
	 * @param f the feature
	 ***********************************************************************/
	protected void processBack(Feature f)
	{
		//end edit		
		SLInputProxy ip = SLInputProxy.getInstance(getApplicationProxy().getAppName());		
		// This follows the same rule as processApply: a rejected input keeps the user in the menu.
		if(ip.isEditing() && ip.getInputWatcher() == this)
		{
			stopEdit();
			///check the result of the input
			if(validationSucess == false)
			{
				validationSucess = true;
				return;		
			}			
		}
		//check whether it has unsaved items
		if(!isModified())
		{
			//currently navigating left
			if(f.getData().equals(Features.EXIT))
			{
	            // EXIT closes the whole application, while BACK only removes this menu.
	            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
			}
			else
			{
				removeMe();
			}
		}
		else
		{
		    //display alert to save
            displayUnsavedAlert();				    			
		}
	}

	/***********************************************************************
	 * change the property to the next state of the toggle
	 * @param chk the item model
	 ***********************************************************************/
	protected void editToggle(ListItemModel chk)
	{
		// Items that the mediator marks as not editable ignore toggles.
		if(!isEditEnabled(chk))
		{
			return;
		}
		
		((BooleanProperty)chk.getProperty()).toggleProvisionalValue();
		setModified(true);
		chk.setData(chk.getProperty().getProvisionalIF().getProvisionalValue());
		System.out.println("set data when toggle: " + chk.getData());		
        SettingsMediatorFactory.getMediator().validated( chk.getProperty() );
		updateListItem(chk.getIndex());
		// The soft keys are refreshed only when the toggled item is the selected one, because its
		// ON/OFF feature is shown there.
		if(chk.getIndex() == getSelectedIndex())
		{
			setDynamicFeatures(getFeatures());
		}
	}

	/***********************************************************************
	 * update the list and header
	 ***********************************************************************/
	protected void updateWholeMenu()
	{
        // Edit state is recomputed from the mediator before the base class redraws the list.
        // Setting needMediator to false skips this step.
        if (theList != null && needMediator)
        {
            updateListEditable(theList.get());
        }
        super.updateWholeMenu();
	}

	/***********************************************************************
	 * update item edit enable status
	 * @param list
	 ***********************************************************************/
	protected void updateListEditable(List list)
	{
		if(list == null)
		{
			return;
		}
		ListItemModel item = null;
	
		try
		{
			ListIterator it = list.listIterator();
			while(it.hasNext())
			{
			    Object o = it.next();
			    // Entries that are not ListItemModel are skipped, so mixed lists are tolerated.
			    if (!(o instanceof ListItemModel)) { continue; }
			    
			    item = (ListItemModel)o;
			    item.setEnabled(isEditEnabled(item));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/***********************************************************************
	 * whether an item can be edited
	 * @param item
	 * @return true if can edit the item
	 ***********************************************************************/
	protected boolean isEditEnabled(ListItemModel item)
	{
		if(item.getProperty() != null)
		{
			return SettingsMediatorFactory.getMediator().isEditable( item.getProperty().getName() );
		}
		// An item without a property is always editable.
		return true;
	}
	
	/***********************************************************************
	 * install or remove the input validator when input starts or stops
	 * @param isEditing true if input has started
	 ***********************************************************************/
	public void onInputStateChanged(boolean isEditing)
	{
	    SLInputProxy ip = SLInputProxy.getInstance(getApplicationProxy().getAppName());
	    if (isEditing)
	    {
	        ip.setValidator(getInputValidator());
	        // This assumes that editing starts only on an InputItemModel. getFeatures() already
	        // set bkspFeature from the data, and it is set again here to the same rule.
	        InputItemModel item = (InputItemModel)getSelectedEntry();
	        Feature[] f = getFeatures();
	        boolean enabled = item.isEditable()
	                          && item.getDataString().length() > 0;
	        bkspFeature.setEnabled(enabled);
	        
	        setDynamicFeatures(f);
	    }
	    else
	    {
            ip.removeValidator();
	    }
	}

	/***********************************************************************
	 * update the backspace feature and modified flag on text change
	 * @param text the current input text
	 ***********************************************************************/
	public void inputTextChanged(String text)
	{
	    boolean enabled = text.length() > 0;
	    bkspFeature.setEnabled(enabled);
	    // Any text change marks the menu as modified, even when the text equals the stored value.
	    setModified(true);
	}
	
	/***********************************************************************
	 * stop the current input
	 ***********************************************************************/
	protected void stopEdit()
	{
		SLInputProxy ip = SLInputProxy.getInstance(
								getApplicationProxy().getAppName());
		ip.stopInput(true);
	}
	
	/***********************************************************************
	 * cancel the current input
	 ***********************************************************************/
	protected void cancelEdit()
	{
		SLInputProxy ip = SLInputProxy.getInstance(
								getApplicationProxy().getAppName());
		ip.escapeInputMode();
	}
	
	/***********************************************************************
	 * remove the property listeners and revert all items not applied 
	 * when disposed
	 ***********************************************************************/
	protected void dispose()
	{
        if (activeCallCount != null)
        {
            activeCallCount.removeListener(this);
        }
        if (callPreservationIsActive != null)
        {
           callPreservationIsActive.removeListener(this);
        }
        
        if (linkState != null)
        {
        	linkState.removeListener(this);
        }
        
		// Unapplied provisional values are reverted on dispose. Otherwise they would stay pending
		// on the shared properties.
		if(isModified())
		{
			processRevert();		
		}
		super.dispose();
	}

}
