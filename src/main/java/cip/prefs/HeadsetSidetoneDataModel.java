/*
 * Builds a four-item toggle menu of headset sidetone levels and keeps its marked item in step with
 * an integer property. Each item's Integer data is compared with the property's pending
 * provisional value, or with its stored value when none is pending, and only the matching item is
 * enabled. initialize builds the list, looks up the property and then marks the current item
 * through setSelection. performDefaultAction passes the highlighted item to processSelect, which
 * stores its data as the provisional value, and then commits whatever is pending.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.sys.SystemManager;

public class HeadsetSidetoneDataModel extends SLMenuModel
{
    
    static final String pageId = "HeadsetSidetone";  

    /**
     * Null until initialize finds the property. While it is null, isSelectedItem matches nothing,
     * and processSelect and performDefaultAction write nothing.
     */
    private Property theItemProperty = null;
    
	public HeadsetSidetoneDataModel()
	{
		super(pageId);
	}

    
	protected void initialize()
	{
		theList = getList();
		removeAllElements();
        String name = null;
		ListItemModel li = null;
		// Display order and data differ: High is first but carries 1, Normal carries 0, Low
		// carries 2 and Off carries 4. The Integer data, not the row index, is what gets compared
		// with and written to the property.
		li = new ListItemModel(ListItemType.TYPE_TOGGLE, "High", 0, PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE_HIGH), "1", null, false, true, 
	            new Integer(1));
		theList.addLast(li);
		
		li = new ListItemModel(ListItemType.TYPE_TOGGLE, "Normal", 1, PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE_NORMAL), "0", null, false, true, 
	            new Integer(0));
		theList.addLast(li);
		
		li = new ListItemModel(ListItemType.TYPE_TOGGLE, "Low", 2, PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE_LOW), "2", null, false, true, 
	            new Integer(2));
		theList.addLast(li);
		
		li = new ListItemModel(ListItemType.TYPE_TOGGLE, "Off", 3, PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE_OFF), "4", null, false, true, 
	            new Integer(4));
		theList.addLast(li);
		setPrompt(PhraseTags.getPhraseText(PhraseTags.HEADSET_SIDETONE));
		// The property lookup comes after the list is built so that a missing property only logs a
		// warning; theItemProperty then stays null and isSelectedItem marks no item.
		try
        {
            theItemProperty =
                SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.headsetsidetone");
        }
        catch (InvalidPropertyNameException e)
        {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "", "DataModel: invalid property name");
        }
        catch (NoSuchPropertyException e)
        {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "", "DataModel: no property:" + "device.settings.mediamanager.headsetsidetone");
        }
        // setSelection marks the item that matches the property, while setSelectedIndex(0) puts
        // the cursor on the first row whichever item is marked.
        setSelection() ;
		setSelectedIndex(0);
		setDynamicFeatures(getFeatures());
	}
	
    protected boolean isSelectedItem(ListItemModel listItem)
    {
    	IntegerProperty unpdateProperty;

    	if(theItemProperty == null)
    	{
    		return false;
    	}
    	// A pending provisional value takes priority over the stored one. It is wrapped in a new
    	// IntegerProperty so both cases are read through getValue. Example: provisional 4 with
    	// stored 0 matches Off, not Normal.
    	if(theItemProperty.getProvisionalIF().hasProvisionalValue())
    	{
    		unpdateProperty = new IntegerProperty( ((Integer)theItemProperty.getProvisionalIF().getProvisionalValue()).intValue());
    	}
    	else
    	{
    		unpdateProperty = (IntegerProperty)theItemProperty;
    	}

    	if((((Integer)listItem.getData()).intValue() == unpdateProperty.getValue()))
        {
            return true;
        }
        return false;
    }
    
	/**
	 * Enables only the first item whose data matches the property and disables the rest. Example:
	 * for a value of 2, the first loop disables High and Normal, enables Low at index 2 and
	 * breaks, then the second loop disables Off. With no match, the first loop disables every
	 * item.
	 */
	public void setSelection()
    {
        int size = getSize();
		int selectedIndex= 0;
        
		reloop:
            for (int i = 0; i < size; i++)
            {
                ListItemModel liModel = (ListItemModel)getListItem(i);
                if (isSelectedItem(liModel))
                {
                    liModel.setEnabled(true);
		    selectedIndex =i;
                    break reloop;
                }
                liModel.setEnabled(false);
            }
		for (int i = selectedIndex+1 ; i < size; i++)  // disable the remaining items
		{
 			((ListItemModel)getListItem(i)).setEnabled(false);
		}
    }
    
	
	protected void featureInvoked(Feature feature, int mode)
	{
		
		super.featureInvoked(feature, mode);
	}
	
	
	protected Feature[] getFeatures()
	{
		return PreferencesFeatureSets.backSet;
	}
	
	private void processSelect()
	{
		// Set Selection
		ListItemModel curLi = (ListItemModel)getSelectedEntry();
		if (theItemProperty != null)
		{
			// Reads the pending value first, otherwise the stored one. equals compares the Integer
			// data with it, so choosing the level that is already active writes nothing and sends
			// no view update.
			Object propValue = theItemProperty.getProvisionalIF().hasProvisionalValue() ? 
					          theItemProperty.getProvisionalIF().getProvisionalValue() 
							  : theItemProperty.getPersistentValue();         

			if (!curLi.getData().equals(propValue))
			{
				theItemProperty.getProvisionalIF().setProvisionalValue(curLi.getData());

				// Leaves exactly one item enabled: all are cleared, then the chosen one is
				// re-enabled before the view is told to redraw.
				for (int i = 0; i < getSize(); i++)
				{						
					((ListItemModel)getListItem(i)).setEnabled(false);
				}
				curLi.setEnabled(true);
				// Update the view
				notifyUpdateToView(8);
			}
		}
	}
    
    public void performDefaultAction()
    {
	ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
        if (selectedItem != null)
        {
            processSelect();
	    // Commits only when something is pending. That covers a value just set by processSelect
	    // and one left pending from earlier.
	    if( theItemProperty != null && theItemProperty.getProvisionalIF().hasProvisionalValue() )
	    {
		theItemProperty.getProvisionalIF().commitProvisionalValue();
	    }
        }
    }
}
