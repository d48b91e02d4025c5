/*
 * Edits the phone-name string property through a single input field. initialize loads the current
 * value into both the field and originalText. inputTextChanged compares each edit with
 * originalText to set the modified flag and enable or disable Apply and Revert. Apply stores and
 * commits the text and takes it as the new baseline, and Revert restores the field from the
 * property. getFeatures rebuilds the softkey row on every call.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.props.Provisional;
import cip.props.StringProperty;
import cip.setg.SettingsMediatorFactory;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class PhoneName extends SLEditMenuModel 
{
	static final String pageId = "PhoneNameModel";
	/**
	 * Reused by every getFeatures call. Slot 3 changes with the selected item and may stay null.
	 */
	private Feature[] featureSet = new Feature[4];
	private String originalText = null;
	
	public PhoneName() {
		super(pageId);
		this.needMediator = false;
	}
	
	/**
	 * The property is read back after commit so that originalText matches what it now holds, and
	 * later text equal to it counts as unmodified. The mediator is cleared under this page's name.
	 */
	public void processApply()
	{
		StringProperty prop = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename"));
		prop.setValue(inputField.getData().toString());
		prop.commit();

		originalText = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue();
		setModified(false);
		SettingsMediatorFactory.getMediator().modified(false, getName());
	}
	
	protected void initialize()
	{
		List list = new DoublyLinkedList();

		originalText = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue();

		inputField = new InputItemModel( "Phone_Name", 0, KateProperty.KATE_ALPHA, 
			SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename") );
		inputField.setDefaultText( ((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue());
		inputField.setAutoSelectAllOnInputStart(true);
		inputField.setSelectionEnd( inputField.getCursorPosition());
		list.add(inputField);
		setList(list);
		setModified(false);
		setFocusElement("INPUT_FIELD");
		setDynamicFeatures( getFeatures() );
	}
	
	protected void activated(int mode)
	{
		super.activated(mode);
		SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(),this,getApplicationProxy());
	}
	
	protected void featureInvoked(Feature feature, int mode)
	{
		if( feature.getData().equals(Features.APPLY) )
		{
			processApply();
		}
		else if( feature.getData().equals( Features.REVERT) )
		{
			processRevert();
			// After processRevert, reloads the field's default text from the property and
			// re-enters input mode, then redraws row 0, the only row in the list.
			inputField.setDefaultText( ((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue() );
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField,this,getApplicationProxy());
			this.updateListItem(0);
		}
		else
			super.featureInvoked(feature, mode);
	}
	
	protected SLComponentModel createChildModel(ListItemModel listItem)
	{
		return null;
	}

	protected Feature[] getFeatures()
	{
		featureSet[0] = Features.createApplicationFeature( Features.EXIT, 0);
		featureSet[1]= applyFeature;
		featureSet[2]= revertFeature;
		
		featureSet[3] = null;
		
		// Slot 3 follows the selected row. A toggle offers the opposite of its current boolean,
		// reading the pending value first, so true shows NO. A text field gets backspace.
		ListItemModel selected = (ListItemModel)getSelectedEntry();
		
		if( selected != null )
		{
			if( ListItemType.TYPE_TOGGLE == selected.getType() )
			{
				int i=0;
				boolean value=false;
				Provisional prov = selected.getProperty().getProvisionalIF();
				if( prov.hasProvisionalValue() )
					value = ((Boolean)prov.getProvisionalValue()).booleanValue();
				else
					value = ((Boolean)selected.getProperty().getPersistentValue()).booleanValue();
				featureSet[3] = Features.createApplicationFeature( value ? Features.NO : Features.YES );
				featureSet[3].setEnabled(isEditEnabled(selected));
			}
			else if( ListItemType.TYPE_TEXTFILED == selected.getType() )
			{
				featureSet[3] = bkspFeature;
			}
		}
		
		// Without a fourth key, a three-entry copy is returned so that no null slot is passed on.
		if ((null == featureSet[3]))
		{
			Feature[] tmpSet = new Feature[3];
			for (int i=0;i<tmpSet.length;i++)
			{
				tmpSet[i]=featureSet[i];
			}
		    return tmpSet;
		}

		return featureSet;
	}
	
	/**
	 * Example: with originalText Desk, typing Desk clears the modified flag and disables Apply and
	 * Revert, while Desk2 sets the flag and enables both. Backspace is enabled whenever the text
	 * is non-empty. fetrs holds the same applyFeature and revertFeature objects, so these changes
	 * show in the set passed to setDynamicFeatures.
	 */
	public void inputTextChanged(String text)
	{
		Feature[] fetrs = getFeatures();
		boolean enable = (text.length() > 0);
		bkspFeature.setEnabled(enable);
		if (text.equals(originalText))
		{
			setModified(false);

		if(applyFeature.getEnabled() == true)
			applyFeature.setEnabled(false);
		if(revertFeature.getEnabled() == true)
			revertFeature.setEnabled(false);
		}
		else
		{
			setModified(true);
			if(applyFeature.getEnabled() == false)
				applyFeature.setEnabled(true);
			if(revertFeature.getEnabled() == false)
				revertFeature.setEnabled(true);
		}
		
		setDynamicFeatures(fetrs);
	}
	

	protected InputValidator getInputValidator()
	{
		return validator;
	}
	private InputValidator validator = 
		new InputValidator()
	{
		// Returns the inherited validationSucess flag for every input, without reading text.
		public boolean validate(String text)
		{

			return validationSucess;
		}
	};
	
}
