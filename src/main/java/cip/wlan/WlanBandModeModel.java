/*
 * Shows a three-entry menu (automatic, 2.4 only, 5.0 only) for the band mode held in a Property,
 * and records the choice as that property's provisional value. Selecting an entry stores its
 * Integer data provisionally and marks the menu modified. Save keeps that value and closes; Cancel
 * and Back restore the value that was pending when the menu opened. setSelection marks only the
 * entry that matches the current value as enabled, so enabled means chosen here, and
 * getSelectedItemLabel reads that back. The model listens on the property, refreshes the marks on
 * every change and unregisters in dispose.
 */
package cip.wlan;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;
import cip.setg.WlanBandConfigProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class WlanBandModeModel extends SLEditMenuModel implements IPropertyListener{
	Property itemProperty = null;
	Feature[] featureSet = new Feature[4];
	/**
	 * Provisional band value captured at construction; -1 means none was pending then.
	 */
	private int bandMode = -1;
	/**
	 * Dispose component, model and associated resources.
	 */
	protected void dispose()
	{
		itemProperty.removeListener(this);
		super.dispose();
	}
	
	/**
	 * Leaves the new provisional value on the property and only resets the modified flag before
	 * closing.
	 */
	protected void processSave()
	{
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "processSave");//$NON-NLS-1$ //$NON-NLS-2$
		setSelection();
		setModified(false);
		removeMe();		
		
	}
	protected void processCancel()
	{
		if(itemProperty != null)
		{
			// Example: the menu opens with 2 pending and the user picks 1; the revert drops 1 and
			// the next step puts 2 back.
			itemProperty.getProvisionalIF().revertProvisionalValue();
			if (bandMode != -1) {
				itemProperty.getProvisionalIF().setProvisionalValue(new Integer(bandMode));
			}
			setSelection();
		}
				
		setModified(false);
		removeMe();	
	}
	protected void processBack(Feature feature)
	{
		processCancel();
	}
	protected void processSelect()
	{
		ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
				
		if(itemProperty != null)
		{
			Object bandModeVal = itemProperty.getProvisionalIF().hasProvisionalValue() ?
					itemProperty.getProvisionalIF().getProvisionalValue() :
					itemProperty.getPersistentValue();
			
			// Picking the entry that already matches the current value changes nothing and leaves
			// the menu unmodified.
			if (!(selectedItem.getData().equals(bandModeVal))) {
				itemProperty.getProvisionalIF().setProvisionalValue(selectedItem.getData());
			
				setModified(true);
				setSelection();
				notifyUpdateToView(8);
			}
		}
	}
	
	protected void featureInvoked(Feature feature, int index) 
	{
		// Every key first asks the settings mediator whether this property may be edited; if not,
		// an alert is shown and the key is ignored.
		if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName()))
		{
			displayDisabledAlert();
			return;
		}
	
			if(feature.getData().equals(Features.SELECT))
			{
				processSelect();
			}
			else
				if(feature.getData().equals(Features.SAVE))
				{
					processSave();
				}
				else
					if (feature.getData().equals(Features.CANCEL))
					{
						processCancel();
					}	
					else
						super.featureInvoked(feature, index);
	}
	
	public void performDefaultAction() 
	{
		if (!SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName()))
		{
			displayDisabledAlert();
			return;
		}
		int id = getSelectedIndex();
	
		// Ignores the action when the list is empty or nothing is selected.
		if (getList().get().size() == 0|| id == -1)
			return;
		Object object = getListItem(id);
		if (object != null && object instanceof ListItemModel)
			processSelect();
	}

	public WlanBandModeModel(String modelName, Property itemProperty)
	{
		super(modelName);
		this.itemProperty = itemProperty;
		this.itemProperty.addListener(this);
		
		if (this.itemProperty.getProvisionalIF().hasProvisionalValue()) {
			// Assumes the pending value is an Integer.
			bandMode = ((Integer) this.itemProperty.getProvisionalIF().getProvisionalValue()).intValue();
		}

	}

	protected void initialize() 
	{
		List list = new DoublyLinkedList(); 
		int ev = 0;
		
		ListItemModel bandModeItem1 = new ListItemModel(ListItemType.TYPE_NORMAL, "band_auto", //$NON-NLS-1$
				ev++, PhraseTags.getPhraseText(PhraseTags.WLAN_AUTO_BAND), "", //$NON-NLS-1$
				null, false, true);
		// The Integer in each entry is what processSelect writes to the property.
		bandModeItem1.setData(new Integer(0));
		list.add(bandModeItem1);	
				
		ListItemModel bandModeItem = new ListItemModel(ListItemType.TYPE_NORMAL, "band_24", //$NON-NLS-1$
				ev++, PhraseTags.getPhraseText(PhraseTags.WLAN_24_BAND_ONLY), "", //$NON-NLS-1$
				null, true, true);
		bandModeItem.setData(new Integer(1));
		list.add(bandModeItem);
		
		bandModeItem = new ListItemModel(ListItemType.TYPE_NORMAL, "band_50", //$NON-NLS-1$
				ev++, PhraseTags.getPhraseText(PhraseTags.WLAN_50_BAND_ONLY), "", //$NON-NLS-1$
				null, false, true);
		bandModeItem.setData(new Integer(2));
		list.add(bandModeItem);

		// The list must be in place before setSelection walks it to mark the current band.
		setList(list);
		setSelection();
		setDynamicFeatures(getFeatures());
	}
	
	protected Feature[] getFeatures()
	{
		// A new array of keys is built on each call: Cancel is always enabled and Save only once
		// something has been changed.
		featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
		featureSet[0].setEnabled(true);
		featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
		featureSet[2] = null;
		featureSet[3] = Features.createApplicationFeature(Features.SELECT, 0);
		boolean modified = isModified();
		featureSet[1].setEnabled(modified);
		// Select is set to follow the modified flag only when the focused entry is the current
		// choice; otherwise it keeps its default state.
		if (isSelected((ListItemModel)getSelectedEntry()))
			featureSet[3].setEnabled(modified);
		return featureSet;
	}

	public void setSelection()
	{
		List list = getList().get();
		ListItemModel item;
		for (int i = 0; i < list.size(); i++) {
			item = (ListItemModel) list.get(i);
			
			if (isSelected(item)) {
				item.setEnabled(true);
			}else{
				item.setEnabled(false);
			}

			// Redraws each entry so the view follows its new enabled state.
			updateListItem(item.getIndex());
		}
	}
	
	private boolean isSelected(ListItemModel item){
		boolean isSelected = false;
		WlanBandConfigProperty property = null;
		if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
			// A pending value is wrapped in a new WlanBandConfigProperty so the same band checks
			// apply to it; without one, itemProperty itself must be a WlanBandConfigProperty.
			property = new WlanBandConfigProperty(((Integer)itemProperty.getProvisionalIF().getProvisionalValue()).intValue());
		}else {
			property = (WlanBandConfigProperty) itemProperty;
		}
		
		// An entry with any other id is never treated as selected.
		if ("band_24".equals(item.getId())) { //$NON-NLS-1$
			if (property.is24BandOnly()) {
				isSelected = true;
			}
		}else if("band_50".equals(item.getId())) { //$NON-NLS-1$
			if (property.is50BandOnly()) {
				isSelected = true;
			}
		}else if("band_auto".equals(item.getId())) { //$NON-NLS-1$
			if (property.isAutoBand()) {
				isSelected = true;
			}
		}
		
		return isSelected;
	}

	public String getSelectedItemLabel()
	{
		ListItemModel selectedItem = null;
		List list = getList().get();
		for (int i = 0; i < list.size(); i++) {
			// The first enabled entry counts as the chosen one; an empty string is returned when
			// no entry is enabled.
			if (((ListItemModel)list.get(i)).isEnabled()) {
				selectedItem = (ListItemModel)list.get(i);
				break;
			}
		}
		
		if (selectedItem == null) {
			return ""; //$NON-NLS-1$
		}
		
		return selectedItem.getLabel();
	}
	
	public void propertyChanged(Property property) 
	{
        setSelection();
	}

	public void propertyAdded(Property property) {}
	public void propertyRemoved(Property property) {}	
}
