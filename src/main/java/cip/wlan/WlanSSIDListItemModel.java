package cip.wlan;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Wlan SSID item model class.
 *
 */
public class WlanSSIDListItemModel extends ListItemModel
    implements Comparable, Observer
{

    /*
     * Change item mask
     */
    protected static final int FIELD_NOTE       = 0x08;
    /**
     * Bits in changeMask that pick which extra attributes getChangedAttrsInJson sends. They
     * continue from the base class mask, starting at 0x08.
     */
    protected static final int FIELD_SSID_STATE = 0x10;
    protected static final int FIELD_SSID_SOURCE= 0x20;
    protected static final int FIELD_SSID_LEVEL = 0x40;

    /**
     * Wlan SSID list item model constructor.
     *
     * @param text     Display text.
     * @param editable Item is editable or not.
     * @param data     Item data (Wlan SSID information, its BSSID is used as item id).
     */
    public WlanSSIDListItemModel(String text, boolean editable, Object data) {
        // The BSSID becomes the item id, so data must be a WlanSsidInfo; any other type throws
        // ClassCastException.
        super(ListItemType.TYPE_WLAN_SSID_ITEM, new String("" + ((WlanSsidInfo)data).getBssid()), 0 /* attribute */,
              text, "" /* note */, null /* pixmap */, editable,
              true, data);
    }
    
    /**
     * Compare this MVC Wlan SSID list item with another MVC Wlan SSID list item.
     *
     * @param o1 Wlan SSID list item.
     * @return 0 if both objects have same signal level;
     * @return 1 if this object has lower signal level;
     * @return -1 if this object has higher signal level.
     */
    public int compareTo(Object o1) {
        // Orders by signal level, strongest first: with levels 5 and 3, the item at 3 returns 1
        // and sorts after. Equal levels compare as 0 even for different networks.
        if (this == o1) {
            return 0;
        }
        int ssidlevel1 = ((WlanSsidInfo)((WlanSSIDListItemModel)o1).getData()).getSignalLevel();
        int ssidlevel2 = ((WlanSsidInfo)getData()).getSignalLevel();
        if (ssidlevel2 == ssidlevel1) {
            return 0;
        } else if (ssidlevel2 < ssidlevel1) {
            return 1;
        }
        return -1;
    }

    /**
     * From Observable.
     *
     * Called from Observable.
     */
    public void update(Observable o, Object arg) {
    }

    /**
     * Get BSSID.
     * 
     * @return BSSID.
     */
    public String getDisplayValue() {
        // The display value is the BSSID, the same value used as the item id, not the text shown.
        return ((WlanSsidInfo)getData()).getBssid();
    }

    /**
     * Get SSID note.
     * 
     * @return SSID note.
     */
    public String getNote() {
        return ((WlanSsidInfo)getData()).getNote();
    }
    
    /**
     * Get SSID state.
     *
     * @return SSID state.
     */
    public int getSSIDState() {
        // Converts the connected flag to 1 or 0 for the JSON attribute.
        return ((WlanSsidInfo)getData()).isConnected() ? 1 : 0;
    }

    /**
     * Get SSID source.
     *
     * @return SSID source.
     */
    public int getSSIDSource() {
        return ((WlanSsidInfo)getData()).getSource();
    }

    /**
     * Get SSID level.
     *
     * @return SSID level.
     */
    public int getSSIDLevel() {
        return ((WlanSsidInfo)getData()).getSignalLevel();
    }

    /*
     * Private and protected methods.
     */
    protected List getAllAttrsInJson() {
        // Sends all four SSID attributes after the base attributes, with the same names used for
        // changed attributes.
        List attrs = super.getAllAttrsInJson();

        attrs.add(QtProvider.makeJsonAttribute("note", getNote()));
        attrs.add(QtProvider.makeJsonAttribute("ssidState", getSSIDState()));
        attrs.add(QtProvider.makeJsonAttribute("ssidSource", getSSIDSource()));
        attrs.add(QtProvider.makeJsonAttribute("ssidLevel", getSSIDLevel()));

        return attrs;
    }
    
    protected List getChangedAttrsInJson() {
        List attrs = super.getChangedAttrsInJson();

        // Each attribute is added only when its bit is set in changeMask, so unchanged fields are
        // not sent again.
        if ((changeMask & FIELD_NOTE) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("note", getNote()));
        }
        if ((changeMask & FIELD_SSID_STATE) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("ssidState", getSSIDState()));
        }
        if ((changeMask & FIELD_SSID_SOURCE) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("ssidSource", getSSIDSource()));
        }
        if ((changeMask & FIELD_SSID_LEVEL) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("ssidLevel", getSSIDLevel()));
        }
        
        return attrs;
    }
}
