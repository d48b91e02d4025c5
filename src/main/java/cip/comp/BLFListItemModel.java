package cip.comp;

import cip.props.Property;
import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a BLF List Item Model. It has SubscriptionData for broadcast messages relevant to this item.
 * This is used for updating the BLF state of a list item.
 */

public class BLFListItemModel extends ListItemModel {

    private boolean blfEnabled = false;
    private BLFSubscriptionData blfSubscriptionData = null;

    /**
     * Raw state id as received from BLFStates; getBlfIconState maps it to the icon constants.
     */
    private int state = 0;

    /**
     * These bits sit above the ones the base ListItemModel uses in changeMask, so they must not
     * overlap its field flags.
     */
    protected static final int FIELD_BLF_ENABLED = 0x8;
    protected static final int FIELD_BLF_STATE = 0x10;

    public static final int BLF_ICON_STATE_UNKNOWN = 0;
    public static final int BLF_ICON_STATE_IDLE = 1;
    public static final int BLF_ICON_STATE_IN_USE = 2;
    public static final int BLF_ICON_STATE_DND = 3;


	/**
	 * Creates a BLF list item with empty label and value for the given subscription data.
     * @param blfSubscriptionData Instance of BLFSubscriptionData corresponding to this blf item
	 */
    public BLFListItemModel(BLFSubscriptionData blfSubscriptionData) {
		// Index -1 and empty strings mark an item identified only by its subscription data.
		super("", -1, "", "" , null, true, false);
		this.blfSubscriptionData = blfSubscriptionData;
	}

    /**
     * Constructs a new list item.
     *
     * @param lblName a String representing the item's label
     * @param lblNbr an int representing the index in the list
     * @param lblValue a String representing the item's value
     * @param subLabelName a String representing an item's sub-label
     * @param property the bound property whose value the list item helps to change when selected
     * @param isEnabled true if this item is enabled for selection
     * @param showProgressWhenSelected true if the application using this item shows a progress indicator when the item is selected
     * @param value the value that this item represents
     * @param BLFSubscriptionData the subscription data corresponding to this blf item
     */
    public BLFListItemModel(String lblName, int lblNbr, String lblValue, String subLabelName, Property property, boolean isEnabled, boolean showProgressWhenSelected, Object value, BLFSubscriptionData BLFSubscriptionData) {
        super(ListItemType.TYPE_BLFITEM, lblName, lblNbr, lblValue, subLabelName, property, isEnabled, showProgressWhenSelected, value);
        this.blfSubscriptionData = BLFSubscriptionData;
    }
	
    /**
     * Gets value of BLF subscription
     * @return blfEnabled
     */
    public boolean isBlfEnabled() {
        return blfEnabled;
    }

    /**
     * Set value of BLF subscription
     * @param blfEnabled
     */
    public void setBlfEnabled(boolean blfEnabled) {
        // The change bit is set only on a real change, so repeated calls with the same value send
        // nothing new to the view.
        if (this.blfEnabled != blfEnabled){
            this.blfEnabled = blfEnabled;
            changeMask |= FIELD_BLF_ENABLED;
        }
     }

	/**
     * Gets instance of Subscription Data 
     * @return blfSubscriptionData instance of BLFSubscriptionData corresponding to this BLF item 
     */
	public final BLFSubscriptionData getBLFSubscriptionData() {
        return blfSubscriptionData;
    }
	
    /**
     * Gets Subscription state
     * @return state
     */
    public int getState() {
        return state;
    }

    /**
     * Set subscription state value
     * @param state Value used by Qt layer
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            changeMask |= FIELD_BLF_STATE;
        }
    }

	/**
	 * Method to calculate the state of the icon from the state of the item.
     * @param state - State of the list item.
	 */
	public int getBlfIconState(int state) {
        // Any id not matching a known BLFStates value falls through as BLF_ICON_STATE_UNKNOWN.
        int blfIconState = BLF_ICON_STATE_UNKNOWN;
        if(state == BLFStates.UNKNOWN.getId()) {
			blfIconState = BLF_ICON_STATE_UNKNOWN;
        } else if(state == BLFStates.IDLE.getId()) {
			blfIconState = BLF_ICON_STATE_IDLE;
		} else if (state == BLFStates.IN_USE.getId()) {
			blfIconState = BLF_ICON_STATE_IN_USE;
		} else if (state == BLFStates.DND.getId()) {
			blfIconState = BLF_ICON_STATE_DND;
		}
		return blfIconState;
    }

    /**
     * Gets a list of all model attributes in JSON format.
     * @return A list of all model attributes in JSON format.
     */
    protected List getAllAttrsInJson() {
        List changedAttrs = new ArrayList();
        changedAttrs.add(QtProvider.makeJsonAttribute("type", type));
        changedAttrs.add(QtProvider.makeJsonAttribute("labelName", label));
        changedAttrs.add(QtProvider.makeJsonAttribute("enabled", enabled));
        changedAttrs.add(QtProvider.makeJsonAttribute("editable", editable));
        changedAttrs.add(QtProvider.makeJsonAttribute("value", getValue()));
        changedAttrs.add(QtProvider.makeJsonAttribute("blfEnabled", isBlfEnabled()));
		// The view gets the icon constant, not the raw state; for example the IN_USE id is sent as
		// 2.
		changedAttrs.add(QtProvider.makeJsonAttribute("blfState", getBlfIconState(getState())));

        return changedAttrs;
    }

    /**
     * Gets a list of all changed model attributes in JSON format.
     * @return A list of all changed model attributes in JSON format.
     */
    protected List getChangedAttrsInJson() {

        final List<Object> jsonObjectsFound = new ArrayList<Object>();

        // A change of the enabled flag can alter how the whole row is drawn, so every attribute is
        // resent and the state bit need not be checked.
        if ((changeMask & FIELD_BLF_ENABLED) != 0) {
            // If blf enabled property has changed, return all JSON attributes
            return getAllAttrsInJson();
        }

		if ((changeMask & FIELD_BLF_STATE) != 0){
            jsonObjectsFound.add(QtProvider.makeJsonAttribute("blfState", getBlfIconState(getState())));
		}
        return jsonObjectsFound;
    }

 
}
