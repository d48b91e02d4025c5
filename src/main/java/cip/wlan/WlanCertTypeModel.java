/*
 * Implements the edit menu for choosing a certificate type, offering two fixed choices whose data
 * values are 0 and 1 and binding them to one integer property. The constructor registers as the
 * property's listener and snapshots any staged provisional value. initialize builds the list,
 * marks the matching item and publishes the soft keys. Selecting an item stages a provisional
 * value and flags the menu as modified. Save keeps the staged value, while cancel or back restores
 * the snapshot. Every property change re-marks the items through setSelection.
 */
package cip.wlan;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Model for certificate type selection menu
  */
public class WlanCertTypeModel extends SLEditMenuModel implements IPropertyListener
{
	IntegerProperty itemProperty = null;
	/**
	 * Reused by each getFeatures call: slot 0 is CANCEL, 1 is SAVE, 2 is left empty, 3 is SELECT.
	 */
	Feature[] featureSet = new Feature[4];
	/**
	 * Stays -1 when no provisional value existed at construction; otherwise holds that staged
	 * value so processCancel can put it back.
	 */
	private int certType = -1;
	
	/**
	 * Dispose Model
	 */
    protected void dispose()
    {
    	// Drops the listener added in the constructor, so propertyChanged no longer reaches this
    	// model after disposal.
    	itemProperty.removeListener(this);
 		super.dispose();
    }
    
    /**
     * Save selection
     */
	protected void processSave()
	{
		TraceDefaults.traceInterface.debug(getClass().getName(),"?", "processSave");
		// Nothing is reverted here, so the staged provisional value stays in place; clearing the
		// modified flag before removeMe closes the menu without pending changes.
		setSelection();
		setModified(false);
		removeMe();
	}
	
	/**
	 * Cancel selection
	 */
	protected void processCancel()
	{
		if (itemProperty != null)
		{
			// Reverting first and then re-staging the snapshot returns the property to its state
			// when the menu opened: opened with 1 staged, picking 0 and cancelling ends with 1
			// staged again.
			itemProperty.getProvisionalIF().revertProvisionalValue();
			// restore to original value
			if (certType != -1) itemProperty.getProvisionalIF().setProvisionalValue(new Integer(certType));
			setSelection();
		}
		setModified(false);
		removeMe();
	}
	
	/**
	 * Back 
	 * 
	 */
	protected void processBack(Feature feature)
	{
		processCancel();
	}
	
	/**
	 * Select current item.
	 */
	protected void processSelect()
	{
		ListItemModel model = (ListItemModel) getSelectedEntry();
		if (itemProperty != null)
		{
			Object val;
			if (itemProperty.getProvisionalIF().hasProvisionalValue())
				val = itemProperty.getProvisionalIF().getProvisionalValue();
			else
				val = itemProperty.getPersistentValue();

			// Choosing the item that already matches the effective value does nothing, so the
			// modified flag is only raised by a real change.
			if (!model.getData().equals(val))
			{
				itemProperty.getProvisionalIF().setProvisionalValue(model.getData());
				setModified(true);
				setSelection();
				notifyUpdateToView(8);
			}
		}
	}
	
	/**
	 * Feature selected.
	 */
	protected void featureInvoked(Feature feature, int index)
	{
		// Every soft key, including CANCEL, is refused with an alert while the mediator reports
		// the property as not editable.
		if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName()))
		{
			displayDisabledAlert();
			return;
		}
		if (feature.getData().equals(Features.SELECT)) 
		{
			processSelect();
		} 
		else if (feature.getData().equals(Features.SAVE)) 
		{
			processSave();
		} 
		else if (feature.getData().equals(Features.CANCEL)) 
		{
			processCancel();
		} 
		else 
		{
			super.featureInvoked(feature, index);
		}
    }

    public void performDefaultAction() 
	{		
		if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName()))
		{
			displayDisabledAlert();
			return;
		}

		int index = getSelectedIndex();
		// An empty list or an index of -1 (no highlighted row) ends the call without selecting.
		if (getList().get().size() == 0 || index == -1)
		{
			//nothing to do
			return;
		}

		Object listItem = getListItem(index);
		if (listItem != null && listItem instanceof ListItemModel) processSelect();
	}

	/**
	 * ctor
	 */
	public WlanCertTypeModel(String label, Property property)
	{
		super(label);
		setTitle(PhraseTags.getPhraseText(PhraseTags.WLAN_EAP_TLS_USER_CERTIFICATE_TYPE));
		// The cast requires an IntegerProperty, and the constructor requires any staged
		// provisional value to be an Integer.
		itemProperty = (IntegerProperty) property;
		itemProperty.addListener(this);
		if (itemProperty.getProvisionalIF().hasProvisionalValue())
		{
			certType = ((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue();
		}
	}

	/**
	 * Initialize item list.
	 */
	protected void initialize()
	{
		List list = new DoublyLinkedList();

		ListItemModel model;
		model = new ListItemModel(ListItemType.TYPE_NORMAL, "Manufacturing installed", 0, PhraseTags.getPhraseText(PhraseTags.WLAN_EAP_TLS_MANUFACTURING_INSTALLED), "Manufacturing installed", null, false, true);
		// Item data must be an Integer because processSelect compares it with the property value
		// by equals.
		model.setData(new Integer(0));
		list.add(model);
		
		model = new ListItemModel(ListItemType.TYPE_NORMAL, "User installed", 1, PhraseTags.getPhraseText(PhraseTags.WLAN_EAP_TLS_USER_INSTALLED), "User installed", null, true, true);
		model.setData(new Integer(1));
		list.add(model);
		
		setList(list);
		// Runs after setList because setSelection reads the list back through getList.
		setSelection();
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Gets features.
	 */
	protected Feature[] getFeatures() 
	{
		//enable CANCEL always
		featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
		featureSet[0].setEnabled(true);
		
		//enable SAVE when modified
		featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
				
		featureSet[2] = null;
		
		featureSet[3] = Features.createApplicationFeature(Features.SELECT, 0);
		
		boolean isModified = this.isModified();
		
		featureSet[1].setEnabled(isModified);
		
		ListItemModel selModel = (ListItemModel) getSelectedEntry();
		
		// SELECT follows the modified flag only when the highlighted item matches the current
		// value; otherwise its state is left as the feature was created.
		if (isSelected(selModel))
		{
			featureSet[3].setEnabled(isModified);
		}
		
		return featureSet;
	}

	/**
	 * Mark the selected item.
	 */
	public void setSelection()
	{
		ListItemModel model;
		List list = getList().get();

		for (int i = 0; i < list.size(); i++)
		{
			model = (ListItemModel) list.get(i);
			// The enabled flag doubles as the selection mark: only the item whose data equals the
			// current value ends enabled.
			if (isSelected(model))
				model.setEnabled(true);
			else
				model.setEnabled(false);

			updateListItem(model.getIndex());
		} 
	} 
	
	/**
	 * Checks whether the item matches the current (provisional or persistent) value.
	 */
	private boolean isSelected(ListItemModel model)
	{
		boolean isSelected = false;
		Object certTypeVal = null;
		IntegerProperty prop;
		
		// A provisional value is wrapped in a temporary IntegerProperty so the same isEqual test
		// serves both cases; with 1 staged, only the item with data 1 matches.
		if (itemProperty.getProvisionalIF().hasProvisionalValue())
		{
			// only support integer property now
			prop = new IntegerProperty( ((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue());
		}
		else
		{
			prop = itemProperty;
		}
		
		if (prop.isEqual(model.getData()))
		{
			isSelected = true;
		}
		
		return isSelected;
	}

	/**
	 * Retrieves selection label.
	 * used for display the title on highest panel.
	 */	
	public String getSelectedItemLabel()
	{
		ListItemModel lim = null;
		List list = getList().get();

		for (int i = 0; i < list.size(); i++)
		{
			// Returns the label of the first enabled item, which setSelection made the matching
			// one, or an empty string when no item matches.
			if (((ListItemModel) list.get(i)).isEnabled())
			{
				lim = (ListItemModel) list.get(i);
				break;
			}
		}

		if (lim == null)
			return "";
		else
			return lim.getLabel();
	}
	
	public void propertyChanged(Property prop)
	{
		// Any change to the property, including staged ones, re-marks the items.
		setSelection();
	}

	public void propertyAdded(Property prop) {}
		
	public void propertyRemoved(Property prop) {}
}
