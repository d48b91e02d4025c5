/*
 * Drives a menu for choosing the WLAN security mode, staging the user's pick as a provisional
 * value on a shared Property until Save commits it or Cancel, Back or Revert discards it.
 * initialize builds the list of modes, each item carrying a WlanSecurityMode integer as data, then
 * setSelection enables only the items whose mode matches the current value, so the enabled flag
 * serves as the selection marker. getFeatures offers Edit on the selected item, which opens a
 * child settings model for that mode, and Select on any other item. The menu listens to the
 * property and re-marks the selection whenever it reports a change.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.WlanFeatureConfig;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.wlan.WlanProvider;

//======================================================================
/**

 Model for the WLAN security selection menu

*/

public class WlanSecSetModel extends SLEditMenuModel
	implements IPropertyListener
{
	/**
	 * The security-mode property being edited; it gains this model as a listener in the
	 * constructor and loses it in dispose. isSelected casts it to WlanSecConfigProperty, so the
	 * constructor must be given a property of that type.
	 */
	Property itemProperty;

	/**
	 * Soft-key array that is reused: slot 0 holds Cancel, 1 Save, 2 nothing, and 3 Edit or Select.
	 * getFeatures overwrites every slot on each call.
	 */
	Feature[] featureSet = new Feature[4];


	//----------------------------------------------------------------------------
	protected void dispose()
	{
		// Unregisters before the parent teardown so that later property changes no longer call
		// setSelection on a disposed model.
		itemProperty.removeListener(this);
		super.dispose();
	}

	//----------------------------------------------------------------------------
        protected void processSave()
        {
                setSelection();

                ListItemModel sel = (ListItemModel)getSelectedEntry();

                if (itemProperty != null)
		{
			// Commits only when a provisional value exists, so saving with no pending change
			// leaves the persistent value untouched.
			if(itemProperty.getProvisionalIF().hasProvisionalValue())
				itemProperty.getProvisionalIF().commitProvisionalValue();
		}

                // Clears the modified flag before closing so the menu is not left holding unsaved
                // changes.
                setModified(false);

		removeMe();
        }


	//----------------------------------------------------------------------------
        protected void processCancel()
        {
                if (itemProperty != null)
                {
                	// Drops the pending choice; setSelection then re-marks the item that matches
                	// the persistent value.
                	itemProperty.getProvisionalIF().revertProvisionalValue();
                        setSelection();
                }

                setModified(false);

                removeMe();
        }


	//----------------------------------------------------------------------------
        protected void processBack(Feature feature)
        {
                // Back behaves exactly as Cancel: any provisional choice is discarded and the menu
                // closes.
                processCancel();
        }

	//----------------------------------------------------------------------------
        protected void processSelect()
        {
                ListItemModel sel = (ListItemModel)getSelectedEntry();

                if (itemProperty != null)
                {
                       	Object currentValue;

                        // Compares against the provisional value when one exists and against the
                        // persistent value otherwise, so picking the item that is already pending
                        // changes nothing.
                        if(itemProperty.getProvisionalIF().hasProvisionalValue())
                        	currentValue = itemProperty.getProvisionalIF().getProvisionalValue();
                        else
                        	currentValue = itemProperty.getPersistentValue();

                       	TraceDefaults.traceInterface.debug("currentValue is"," ", currentValue.toString());

                        // Example: the persistent value is 0 (none) and the user selects the PSK
                        // item, whose data is Integer 2. The values differ, so 2 is staged
                        // provisionally, the menu is marked modified, PSK becomes the enabled
                        // item, and getFeatures later enables Save through isModified.
                        if(!sel.getData().equals(currentValue))
			{
                                itemProperty.getProvisionalIF().setProvisionalValue(sel.getData());
                        	setModified(true);
				setSelection();
                        	notifyUpdateToView(8);
			}

		}
	}


	//----------------------------------------------------------------------------
        protected void processRevert()
        {
                if (itemProperty != null)
                {
                	// Unlike processCancel, the menu stays open; the view is refreshed so it shows
                	// the persistent selection again.
                	itemProperty.getProvisionalIF().revertProvisionalValue();

                        setSelection();
		}

                setModified(false);

                 notifyUpdateToView(8);
        }

	//----------------------------------------------------------------------------
	protected void processEdit()
	{

		ListItemModel item = (ListItemModel)getSelectedEntry();

		// Returns without opening anything when no entry is selected.
		if((item == null) || (!(item instanceof ListItemModel)))
			return;

		// Each matching id creates that mode's settings model, wraps it in a full-display view,
		// adds it as a child and opens it by name. Ids without a branch, such as sec_none, open
		// nothing.
		if(item.getId().equals("sec_wep"))
		{
			WlanWEPKeyModel wepModel = new WlanWEPKeyModel();

                	SLComponentView flyovercomp = new SLComponentView(wepModel,
                		new SLFullDisplay(""));

               		addChild(wepModel);
               		openChild(wepModel.getName());
		}

		if(item.getId().equals("sec_fast"))
		{
			WlanFASTModel fastModel = new WlanFASTModel();

                	SLComponentView flyovercomp = new SLComponentView(fastModel,
                		new SLFullDisplay(""));

               		addChild(fastModel);
               		openChild(fastModel.getName());
		}

		if(item.getId().equals("sec_peap_v2"))
		{
			WlanPeapMschapv2Model peapV2Model = new WlanPeapMschapv2Model();

                	SLComponentView flyovercomp = new SLComponentView(peapV2Model,
                		new SLFullDisplay(""));

               		addChild(peapV2Model);
               		openChild(peapV2Model.getName());
		}

		if(item.getId().equals("sec_psk"))
		{
			WlanPSKModel pskModel = new WlanPSKModel();

                	SLComponentView flyovercomp = new SLComponentView(pskModel,
                		new SLFullDisplay(""));

               		addChild(pskModel);
               		openChild(pskModel.getName());
		}
		
		// The PEAP-GTC and EAP-TLS editors can be reached only when the config flag is on, the
		// same check initialize uses to add those two items.
		if(WlanFeatureConfig.isEapTlsEnabled())
		{
			if(item.getId().equals("sec_peap_gtc"))
			{
				WlanPeapMschapv2Model peapGTCModel = new WlanPeapMschapv2Model();

                		SLComponentView flyovercomp = new SLComponentView(peapGTCModel,
                			new SLFullDisplay(""));

               			addChild(peapGTCModel);
               			openChild(peapGTCModel.getName());
			}

			if(item.getId().equals("sec_eap_tls"))
			{
				// The EAP-TLS editor receives the client certificate type property fetched from
				// the property manager.
				WlanEAPTLSModel tlsModel = new WlanEAPTLSModel(SystemManager.getPropertyManager().getProperty("device.settings.wlan.clientcerttype"));

                		SLComponentView flyovercomp = new SLComponentView(tlsModel,new SLFullDisplay(""));

               			addChild(tlsModel);
               			openChild(tlsModel.getName());
			}
		}

	}

	//----------------------------------------------------------------------------
	protected void featureInvoked(Feature feature, int featuresLocation)
        {
		// Every feature is refused with an alert while the mediator reports this property as not
		// editable.
		if(!(SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName())))
		{
			displayDisabledAlert();
			return;
		}

		// Edit, Select, Save and Cancel are handled here; any other feature is passed on to the
		// parent class.
		if (feature.getData().equals(Features.EDIT))
		{
		       processEdit();
		}
       		else if (feature.getData().equals(Features.SELECT))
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
			super.featureInvoked(feature, featuresLocation);
		}

        }         


	//----------------------------------------------------------------------------
	public void performDefaultAction()
	{
		// Does nothing when the provider disallows security mode changes, the same flag that
		// enables the Select key in getFeatures.
		if(!WlanProvider.enableSecurityModeChange())
		{
			return;
		}
		
		// If disabled then do not process the Sec Mode selection
		if(!(SettingsMediatorFactory.getMediator().isEditable(itemProperty.getName())))
		{
			displayDisabledAlert();
			return;
		}

		int selectedIndex = getSelectedIndex();

        	// Guards against an empty list or an absent selection before the item at the selected
        	// index is read.
        	if((getList().get().size() == 0) || (selectedIndex == -1))
               		return;

		Object item = getListItem(selectedIndex);

		if((item instanceof ListItemModel) && (item != null))
		{
			processSelect();
		}

	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------------------
	public WlanSecSetModel(String name, Property prop)
	{
		super(name);

		// Subscribes to the property so that propertyChanged keeps the item marks in step with
		// changes made elsewhere.
		itemProperty = prop;
		itemProperty.addListener(this);
	}


	//---------------------------------------------------------------------------
	protected void initialize()
	{
		// Items are numbered in insertion order through index. With EAP-TLS enabled the order is
		// none 0, WEP 1, PSK 2, EAP-FAST 3, EAP-TLS 4, PEAP-GTC 5, PEAP-MSCHAPv2 6; without it,
		// PEAP-MSCHAPv2 gets 4.
		List newlist = new DoublyLinkedList();

		int index = 0;

		ListItemModel noneItem = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_none", index++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_NONE), "Open", null, true, true);
		ListItemModel wepItem = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_wep", index++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_WEP), "WEP", null, false, true);
		ListItemModel pskItem = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_psk", index++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PSK), "PSK", null, false, true);
		ListItemModel fastItem = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_fast", index++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_EAP_FAST), "EAP_FAST", null, false, true);

		// These data values are the WlanSecurityMode codes that processSelect stores as the
		// provisional value and compares with the current one.
		noneItem.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_NONE));
		wepItem.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_WEP));
		pskItem.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_PSK));
		fastItem.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_EAP_FAST));

		newlist.add(noneItem);
		newlist.add(wepItem);
		newlist.add(pskItem);
		newlist.add(fastItem);

		// The two extra EAP items are added only under this config flag and sit between EAP-FAST
		// and PEAP-MSCHAPv2.
		if(WlanFeatureConfig.isEapTlsEnabled())
		{
			ListItemModel tlsItem = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_eap_tls", index++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_EAP_TLS), "EAP-TLS", null, false, true);
			ListItemModel peapGTCItem = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_peap_gtc", index++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PEAP_GTC), "PEAP-GTC", null, false, true);

			peapGTCItem.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_GTC));
			tlsItem.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_EAP_TLS));

			newlist.add(tlsItem);
			newlist.add(peapGTCItem);
		}

		ListItemModel peapMSItem = new ListItemModel(ListItemType.TYPE_NORMAL, "sec_peap_v2", index++, PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PEAP_MSCHAPV2), "PEAP_MSCHAPV2", null, false, true);

		peapMSItem.setData(new Integer(WlanSecurityMode.WLAN_SECURITY_MODE_PEAP_MSCHAPV2));

		newlist.add(peapMSItem);

		setList(newlist);

		// The current mode is marked before the view update and before the keys are built, because
		// getFeatures reads the selection.
		setSelection();
		notifyUpdateToView(9);

                setDynamicFeatures(getFeatures());

	}

	//----------------------------------------------------------------------------
	protected Feature[] getFeatures()
	{

		// cancel
		featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
		featureSet[0].setEnabled(true);

		// save
		featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);

		// Slot 2 is left empty on every call.
		featureSet[2] = null;

		// For selected item, 'edit' will be available. For non selected item, 'select' will be available
		if(isSelected((ListItemModel)getSelectedEntry()))
		{

			featureSet[3] = Features.createApplicationFeature(Features.EDIT, 0);

			// Edit stays disabled for the open (sec_none) item, for which processEdit opens
			// nothing. For other items it follows the provider's permission to change credentials.
			boolean proEdit = (((ListItemModel)getSelectedEntry()).getId().equals("sec_none") ? false : WlanProvider.enableWifiUidPwdChange());

			featureSet[3].setEnabled(proEdit);
		}
		else
		{
			featureSet[3] = Features.createApplicationFeature(Features.SELECT, 0);

			// Select is offered on items that are not current, and it is enabled only if the
			// provider allows security mode changes.
			featureSet[3].setEnabled(WlanProvider.enableSecurityModeChange());
		}

		boolean modified = isModified();
		// Save is enabled only after processSelect has staged a different mode and set the
		// modified flag.
		featureSet[1].setEnabled(modified);

		return featureSet;
	}


	//---------------------------------------------------------------------------
    	public void setSelection()
    	{
        	// Enables the items whose id matches the current mode, disables all others and
        	// refreshes each row. getSelectedItemLabel relies on this enabled flag.
        	List list = getList().get();

        	for(int i=0; i<list.size(); i++)
        	{
			ListItemModel item = (ListItemModel)list.get(i);

                	if(isSelected(item))
                		item.setEnabled(true);
			else
				item.setEnabled(false);

			updateListItem(item.getIndex());
		}
	}


	//---------------------------------------------------------------------------
	private boolean isSelected(ListItemModel item)
	{
		boolean itemSelected = false;
		WlanSecConfigProperty securityProp = null;
		
		// A pending Integer is wrapped in a new WlanSecConfigProperty so the same is* checks apply
		// whether or not a pick is pending; without one, the property itself is cast.
		if(itemProperty.getProvisionalIF().hasProvisionalValue())
		{
			TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "provisional value");
			securityProp = 
				new WlanSecConfigProperty((Integer)itemProperty.getProvisionalIF().getProvisionalValue());
		}
		else 
		{
			TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "real value");
			securityProp = (WlanSecConfigProperty)itemProperty;
		}

		// Ids are matched by string equality. An id with no branch here is never reported as
		// selected.
		if("sec_none".equals(item.getId()))
		{
			if(securityProp.isSecNONE())
			{
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "one true");
				itemSelected = true;
			}
		}
		else if("sec_wep".equals(item.getId()))
		{
			if(securityProp.isSecWEP())
			{
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "wep true");
				itemSelected = true;
			}
		}
		else if("sec_psk".equals(item.getId()))
		{
			if(securityProp.isSecPSK())
			{
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "psk true");
				itemSelected = true;
			}
		}
		else if("sec_fast".equals(item.getId()))
		{
			if(securityProp.isSecEAPFast())
			{
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "eap-fast true");
				itemSelected = true;
			}
		}
		else if("sec_peap_v2".equals(item.getId()))
		{
			if(securityProp.isSecPEAP())
			{
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "peap true");
				itemSelected = true;
			}
		}
		else if("sec_peap_gtc".equals(item.getId()))
		{
			if(securityProp.isSecPEAPGTC())
			{
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "peap-gtc true");
				itemSelected = true;
			}
		}
		else if("sec_eap_tls".equals(item.getId()))
		{
			if(securityProp.isSecEAPTLS())
			{
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "eap-tls true");
				itemSelected = true;
			}
		}
		else if("sec_eap_auto".equals(item.getId()))
		{
			if(securityProp.isSecEAPAuto())
			{
				TraceDefaults.traceInterface.debug("WlanSecSetModel:isSelected", " ", "eap-auto true");
				itemSelected = true;
			}
		}

		return itemSelected;
	}

	//---------------------------------------------------------------------------
	public String getSelectedItemLabel()
	{
		ListItemModel item = null;

		List list = getList().get();

		// Returns the label of the first enabled item, which is the one setSelection marked, or an
		// empty string when no item is enabled.
		for(int i=0; i<list.size(); i++)
                {
			if(((ListItemModel)list.get(i)).isEnabled())
			{
			
				item = (ListItemModel)list.get(i);
				break;
			}
        	}

		if(item == null)
                	return "";
		else
			return item.getLabel();

	}

	//---------------------------------------------------------------------------
	public void propertyChanged(Property prop)
	{
		// Re-marks the items whenever the watched property reports a change; additions and
		// removals of properties are ignored.
		setSelection();
	}

	//---------------------------------------------------------------------------
	public void propertyAdded(Property prop)
	{
	}

	//---------------------------------------------------------------------------
	public void propertyRemoved(Property prop)
	{
	}

	//----------------------------------------------------------------------------
}
