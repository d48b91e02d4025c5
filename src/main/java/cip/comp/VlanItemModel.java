package cip.comp;

import cip.l10n.KateProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;

/**
 * The VlanItemModel class is responsible for the numeric Model data.
 */
public class VlanItemModel extends InputItemModel {

	/**
	 * A constant that represents an invalid VLAN value.
	 */
	public static final int INVALID_VLAN = 4095;

	/**
	 * Constructs a VlanItemModel.
	 * 
	 * @param theName
	 *            A name for the ItemModel.
	 * @param theLogicalId
	 *            The itemModel's logical id
	 * @param theLabel
	 *            A label for the Input.
	 * @param theProperty
	 *            The property for the Input.
	 */
	public VlanItemModel(String theName, int theLogicalId,
			String theLabel, Property theProperty) {
		super(theName, theLogicalId, KateProperty.KATE_NUMERIC,
				theProperty);
		setLabel(theLabel);
		// Each edit starts from the stored property value rather than leftover typed data.
		setNeedResetOnInputStart(true);
		if (theProperty != null) {
			// Every value written to the property is checked by the settings mediator.
			theProperty.setValidator(SettingsMediatorFactory
					.getMediator());
		}
	}

	/**
	 * Resets the model. Called when edit starts
	 */
	protected void reset() {
		setData(getPropertyValue());
		// Assumes setData leaves non-null data; getPropertyValue never returns null, so this holds
		// for its result.
		setCursorPosition(data.toString().length());
	}

	/**
	 * Get the value from the property.
	 * 
	 * @return display value that goes with the property value.
	 */
	public String getPropertyValue() {
		Property property = getProperty();
		return (property instanceof IntegerProperty) ? 
				getValueofVlan((IntegerProperty) property) : "";
	}
	
	/**
	 * Get the data as a string for displaying. If not editable, return the property value.
	 * @return the data as a String.
	 */
	public String getDataString() {
		if(isEditable()){
			// While editing, the raw typed data is shown, which may not be a valid VLAN.
			return data==null?"":data.toString();
		}
		return getPropertyValue();
	}
    
    /**
	 * This method determines the value for the VLAN modifier feature.
	 * 
	 * @param iProp
	 *            The IntegerProperty for the vlan property.
	 * @return String value being used for vlan setting
	 */
	private String getValueofVlan(IntegerProperty iProp) {
		String value = "";
		if (iProp != null) {
			int val = -1;
			// A pending provisional value takes priority over the committed one, so the display
			// matches what will be applied.
			if (iProp.getProvisionalIF().hasProvisionalValue()) {
				val = ((Integer) iProp.getProvisionalIF()
						.getProvisionalValue()).intValue();
			} else {
				val = iProp.getValue();
			}
			// Valid VLANs are 0 to 4094. Negative values and 4095 or more show as empty; 4095
			// itself is INVALID_VLAN.
			if (val >= 0 && val < VlanItemModel.INVALID_VLAN) {
				value = Integer.toString(val);
			} else {
				value = "";
			}
		}
		return value;
	}
}
