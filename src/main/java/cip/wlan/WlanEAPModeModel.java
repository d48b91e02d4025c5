/*
 * Implements the edit menu for choosing the EAP security mode, binding list items to one property
 * that is read as a WlanSecConfigProperty. The item list always has auto, FAST and PEAP-MSCHAPv2,
 * and also has TLS and PEAP-GTC when WlanFeatureConfig enables EAP-TLS. isSelected matches items
 * by their id through the property's mode predicates, not by item data. It drives both
 * setSelection, which marks exactly the matching items enabled, and getFeatures. Select stages a
 * provisional value, save keeps it, and cancel or back restores the value staged when the menu was
 * built.
 */
package cip.wlan;

import cip.app.Feature;
import cip.cfg.WlanFeatureConfig;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;
import cip.setg.WlanSecConfigProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Model for wlan eap config menu
 */
public class WlanEAPModeModel extends SLEditMenuModel implements IPropertyListener
{
	/**
	 * Declared as a plain Property, but isSelected casts it to WlanSecConfigProperty whenever no
	 * provisional value is staged.
	 */
	Property itemProperty = null;
	Feature[] featureSet = new Feature[4];
	/**
	 * -1 means nothing was staged at construction; any other value is re-staged by processCancel.
	 */
	private int secMode = -1;
	
	/**
	 * Dispose Model
	 */
    protected void dispose()
    {
    	itemProperty.removeListener(this);
 		super.dispose();
    }
    
    /**
     * Save selection
     */
	protected void processSave()
	{
		// The staged provisional value is not reverted here; only the marks are refreshed and the
		// modified flag cleared before the menu closes.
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
			// Revert then re-stage gives back the state at construction: with 3 staged at open,
			// picking 4 and cancelling leaves 3 staged.
			itemProperty.getProvisionalIF().revertProvisionalValue();
			// restore to original value
			if (secMode != -1) itemProperty.getProvisionalIF().setProvisionalValue(new Integer(secMode));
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
			// The effective value is the staged one when present, otherwise the persistent one,
			// matching the rule isSelected uses.
			if (itemProperty.getProvisionalIF().hasProvisionalValue())
				val = itemProperty.getProvisionalIF().getProvisionalValue();
			else
				val = itemProperty.getPersistentValue();
			TraceDefaults.traceInterface.debug("currentValue is", " ", val.toString() );
			// Only a differing choice is staged, so reselecting the current mode leaves the
			// modified flag unchanged.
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
		// The editability check comes before dispatch, so no key acts on a locked property.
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
		// An empty list or no highlighted row (-1) means there is nothing to select.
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
	public WlanEAPModeModel(String label, Property property)
	{
		super(label);
		itemProperty = property;
		itemProperty.addListener(this);
		if (itemProperty.getProvisionalIF().hasProvisionalValue())
		{
			// The provisional value must be an Integer; it is kept so cancel can restore it.
			secMode = ((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue();
		}

	}

	/**
	 * Initialize item list.
	 */
	protected void initialize()
	{
		List list = new DoublyLinkedList();

		ListItemModel model;
		// The running index keeps item indices contiguous whichever items are added: without
		// EAP-TLS support PEAP-MSCHAPv2 gets index 2, with it index 4.
		int i = 0;
		model = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_eap_auto", i++, PhraseTags.getPhraseText(3706), "", null, true, true);
		model.setData(new Integer(7));
		list.add(model);

		model = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_eap_fast", i++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_EAP_FAST), "", null, false, true);
		model.setData(new Integer(3));
		list.add(model);
		
		// TLS and PEAP-GTC are offered only when the feature configuration allows EAP-TLS;
		// isSelected still recognises their ids either way.
		if (WlanFeatureConfig.isEapTlsEnabled())
		{
			model = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_eap_tls", i++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_EAP_TLS), "", null, false, true);
			model.setData(new Integer(6));
			list.add(model);
			
			model = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_peap_gtc", i++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PEAP_GTC), "", null, false, true);
			model.setData(new Integer(5));
			list.add(model);		
		}
		
		model = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_peap_v2", i++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PEAP_MSCHAPV2), "", null, false, true);
		model.setData(new Integer(4));
		list.add(model);

		setList(list);
		// setSelection must run after setList because it iterates the list it reads back from
		// getList.
		setSelection();
		
		notifyUpdateToView(9);
		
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
		
		ListItemModel selModel = (ListItemModel) getSelectedEntry();
		// SELECT is disabled when the highlighted item is already the current mode and enabled
		// otherwise, so it only appears for a real change.
		if (isSelected(selModel))
		{
			featureSet[3].setEnabled(false);
		}
		else
		{
			featureSet[3].setEnabled(true);
		}
		
		boolean isModified = this.isModified();
		// SAVE is offered only after processSelect has staged a different value.
		featureSet[1].setEnabled(isModified);

		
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
			// Exactly the items whose mode predicate holds end enabled, and getSelectedItemLabel
			// relies on this.
			if (isSelected(model))
				model.setEnabled(true);
			else
				model.setEnabled(false);

			updateListItem(model.getIndex());
		} 
	} 
	
	/**
	 * Checks whether the item matches the current (provisional or persistent) security mode.
	 */
	private boolean isSelected(ListItemModel model)
	{
		boolean isSelected = false;
		WlanSecConfigProperty prop;
		Object secModeVal = null;
		
		if (itemProperty.getProvisionalIF().hasProvisionalValue())
		{
			TraceDefaults.traceInterface.debug("WlanEAPModeModel:isSelected", " ", "provisional value");
			secModeVal = itemProperty.getProvisionalIF().getProvisionalValue();
			// A staged value is wrapped in a fresh WlanSecConfigProperty so the same mode
			// predicates apply to staged and persistent values.
			prop = new WlanSecConfigProperty( ( ((Integer)secModeVal).intValue()) );
		}
		else
		{
			TraceDefaults.traceInterface.debug("WlanEAPModeModel:isSelected", " ", "real value");
			prop = (WlanSecConfigProperty)itemProperty;
		}

		// Ids here must equal the ids given in initialize; an item with any other id is never
		// marked selected.
		if ("sec_eap_auto".equals(model.getId()))
		{
			if (prop.isSecEAPAuto()) 
			{
				TraceDefaults.traceInterface.debug("WlanEAPModeModel:isSelected", " ", "eap-auto true");
				isSelected = true;
			}
		}
		else if ("sec_eap_fast".equals(model.getId()))
		{
			if (prop.isSecEAPFast()) 
			{
				TraceDefaults.traceInterface.debug("WlanEAPModeModel:isSelected", " ", "eap-fast true");
				isSelected = true;
			}	
		}
		else if ("sec_peap_v2".equals(model.getId()))
		{
			if (prop.isSecPEAP()) 
			{
				TraceDefaults.traceInterface.debug("WlanEAPModeModel:isSelected", " ", "peap-mschapv2 true");
				isSelected = true;
			}
		}
		else if ("sec_peap_gtc".equals(model.getId()))
		{
			if (prop.isSecPEAPGTC())
			{
				TraceDefaults.traceInterface.debug("WlanEAPModeModel:isSelected", " ", "peap-gtc true");
				isSelected = true;
			}	
		}
		else if ("sec_eap_tls".equals(model.getId()))
		{
			if (prop.isSecEAPTLS()) 
			{
				TraceDefaults.traceInterface.debug("WlanEAPModeModel:isSelected", " ", "eap-tls true");
				isSelected = true;
			}
						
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
			// The first enabled item is the one setSelection matched; an empty string is returned
			// when none match.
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
		// Re-marks the items whenever the property changes, so the list follows values changed
		// elsewhere.
		setSelection();
	}

	public void propertyAdded(Property prop) {}
		
	public void propertyRemoved(Property prop) {}
}
