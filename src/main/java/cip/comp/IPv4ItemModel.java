package cip.comp;

import cip.io.NetUtil;
import cip.l10n.KateProperty;
import cip.props.Property;
import cip.setg.SettingsMediatorFactory;

import java.util.List;
import java.util.StringTokenizer;

/**
 * The implementation of ListItemModel for IPv4 address input.
 *
 * The address is edited as four separate segments. The IP Address as shown in
 * the field is not synced with the property value until the data is committed.
 */
public class IPv4ItemModel extends InputItemModel implements SegmentalInputIF {
    //This item model has it's own change mask field values.
    private static final int FIELD_EDITINGINDEX = 1 << 9;
    /**
     * Bits 9 to 13 sit above the bits used by InputItemModel (3 to 8) so both sets can share
     * changeMask.
     */
    private static final int FIELD_EDITINGSTRING1 = 1 << 10;
    private static final int FIELD_EDITINGSTRING2 = 1 << 11;
    private static final int FIELD_EDITINGSTRING3 = 1 << 12;
    private static final int FIELD_EDITINGSTRING4 = 1 << 13;

    private String[] editStr;

    private int editingIndex = 0;

    /**
     * Construct a new IPv4ItemModel.
     *
     * @param prefix String
     * @param index int
     * @param label String
     * @param property Property
     */
    public IPv4ItemModel(String prefix, int index, String label,
        Property property) {
        super(prefix, index, KateProperty.KATE_IPV4ADDR, property);

        type = ListItemType.TYPE_IPV4_ADDR;
        this.setLabel(label);
        this.setEditable(false);
        // Three characters per segment, enough for 0 to 255.
        this.setAllowedMaxChars(3);
        this.setShowKate(false);

        if (property != null) {
            property.setValidator(SettingsMediatorFactory.getMediator());
        }
    }

    /**
     * Initialized editStr[] with the values from the property value.
     * Set the fields to the defaults.
     */
    public void initEditStr() {
        if (editStr == null) {
            editStr = new String[4];
        }

        String IpAdrStr = getPropertyValue();
        int IpAdr = NetUtil.dottedIpToInt(IpAdrStr);

        // An invalid (-1) or all-zero address leaves all four segments empty.
        if (IpAdr != -1 && IpAdr != 0) {
            StringTokenizer str = new StringTokenizer(IpAdrStr, ".");

            // Assumes a valid dotted address with exactly four tokens.
            for (int i = 0; i < 4; i++) {
                editStr[i] = str.nextToken();
            }
        } else {
            for (int i = 0; i < 4; i++) {
                editStr[i] = "";
            }
        }

        setEditingIndex(0);
        // Cursor and selection end both sit at the end of the first segment, so nothing is
        // selected.
        this.setCursorPosition(editStr[0].length());
        this.setSelectionEnd(editStr[0].length());

        changeMask |= FIELD_EDITINGSTRING1;
        changeMask |= FIELD_EDITINGSTRING2;
        changeMask |= FIELD_EDITINGSTRING3;
        changeMask |= FIELD_EDITINGSTRING4;
        // Bit 4 is also set by InputItemModel.reset whenever data changes.
        changeMask |= 4;
    }

    /**
     * This is a public method to restore the edit status for this item
     * from another window or menu layer. The data string will be
     * seperated here to different 4 strings for each segment. Save the new
     * edit settings
     *
     * @param dataString String
     */
    public void restoreEditStr(String dataString) {
        if (editStr == null) {
            editStr = new String[4];
        }

        // The string "..." is what four empty segments join to, so it is treated as empty.
        if (dataString != null && dataString.length() > 0 && !dataString.equals("...")) {
            int startIndex = 0;
            int endIndex = 0;
            StringBuffer datas = new StringBuffer(dataString);

            for (int i = 0; i < 4; i++) {
                endIndex = ((i < 4 - 1)
                    ? datas.indexOf(".", startIndex)
                    : datas.length());

                editStr[i] = datas.substring(startIndex, endIndex);
                startIndex = endIndex + 1;
            }
        } else {
            for (int i = 0; i < 4; i++) {
                editStr[i] = "";
            }
        }

        setEditingIndex(0);
        this.setCursorPosition(editStr[0].length());
        this.setSelectionEnd(editStr[0].length());

        changeMask |= FIELD_EDITINGSTRING1;
        changeMask |= FIELD_EDITINGSTRING2;
        changeMask |= FIELD_EDITINGSTRING3;
        changeMask |= FIELD_EDITINGSTRING4;
        changeMask |= 4;
    }

    /**
     * Return the string of the segment currently being edited.
     *
     * @return String
     */
    public String getDataString() {
        return getEditingString();
    }

    /**
     * Set the value. When editing and the value holds no dot, only the
     * segment being edited is updated. Otherwise the whole value is stored
     * and the segments are reloaded.
     *
     * @param value Object
     */
    public void setData(Object value) {
        // Text without a dot is a single segment typed by the user; a dotted value is a whole
        // address that reloads all segments.
        if (isEditable() &&
            (value == null || value.toString().indexOf(".") < 0)) {
            this.setEditingString((value == null ? "" : value.toString()));
        } else //serialized
         {
            super.setData(value);
            this.initEditStr();
        }
    }

    /**
     * Return the value of the field. When not editable this is the property
     * value, otherwise the edited segments joined by dots.
     *
     * @return String
     */
    protected String getValue() {
        if (!isEditable()) {
            return getPropertyValue();
        }

        StringBuffer str = new StringBuffer();

        for (int i = 0; i < editStr.length - 1; i++) {
            str.append(editStr[i]).append(".");
        }

        str.append(editStr[editStr.length - 1]);

        // Four empty segments join to "...", reported as an empty value.
        if (str.toString().equals("...")) {
            return "";
        }
        return str.toString();
    }


    /**
     * To reset the edit status, reload the data strings from current
     * property value and set the fields to be default.
     */
    protected void reset() {
        this.initEditStr();
    }

    /**
     * The IP address model always reset the data on input start.
     *
     * @return boolean
     */
    public boolean resetOnInputStart() {
        return true;
    }

    /**
     * Return a json representation of all attributes of this item.
     *
     * @return List
     */
    protected List getAllAttrsInJson() {
        List attrs = super.getAllAttrsInJson();

        attrs.add(QtProvider.makeJsonAttribute("ipv4EditingIndex", editingIndex));
        attrs.add(QtProvider.makeJsonAttribute("ipv4EditString1", editStr[0]));
        attrs.add(QtProvider.makeJsonAttribute("ipv4EditString2", editStr[1]));
        attrs.add(QtProvider.makeJsonAttribute("ipv4EditString3", editStr[2]));
        attrs.add(QtProvider.makeJsonAttribute("ipv4EditString4", editStr[3]));

        return attrs;
    }

    /**
     * Return a json representation of all changed attributes of this item.
     *
     * @return List
     */
    protected List getChangedAttrsInJson() {
        List attrs = super.getChangedAttrsInJson();

        if ((changeMask & FIELD_EDITINGINDEX) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("ipv4EditingIndex", editingIndex));
        }

        if ((changeMask & FIELD_EDITINGSTRING1) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("ipv4EditString1", editStr[0]));
        }

        if ((changeMask & FIELD_EDITINGSTRING2) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("ipv4EditString2", editStr[1]));
        }

        if ((changeMask & FIELD_EDITINGSTRING3) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("ipv4EditString3", editStr[2]));
        }

        if ((changeMask & FIELD_EDITINGSTRING4) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("ipv4EditString4", editStr[3]));
        }

        return attrs;
    }

    /**
     * Return the formatted IP address string for output.
     *
     * @return String
     */
    public String getIPAddress() {
        return getValue();
    }

    /**
     * Return the current edit field data string.
     *
     * @return String
     */
    public String getEditingString() {
        // Requires editStr to be initialized; editingIndex must be in 0 to 3.
        return editStr[this.editingIndex];
    }

    /**
     * Set the current edit field data string.
     *
     * @param editString String
     */
    public void setEditingString(String editString) {
        editStr[editingIndex] = editString;

        if (editingIndex == 0) {
            changeMask |= FIELD_EDITINGSTRING1;
        } else if (editingIndex == 1) {
            changeMask |= FIELD_EDITINGSTRING2;
        } else if (editingIndex == 2) {
            changeMask |= FIELD_EDITINGSTRING3;
        } else if (editingIndex == 3) {
            changeMask |= FIELD_EDITINGSTRING4;
        }
    }

    /**
     * Return to editing field index.
     *
     * @return int
     */
    public int getEditingIndex() {
        return editingIndex;
    }

    /**
     * Set to editing field index.
     *
     * @param index int
     */
    public void setEditingIndex(int index) {
        editingIndex = index;
        changeMask |= FIELD_EDITINGINDEX;
    }

    /**
     * Change the field to the index specified.
     *
     * @param index int
     */
    public void changeEditingField(int index) {
        // Out-of-range or unchanged indexes are ignored so cursor and selection are not moved
        // needlessly.
        if (index >= 0 && index < 4 &&
            editingIndex != index) {
            this.setEditingIndex(index);
            this.setCursorPosition(getEditingString().length());
            this.setSelectionEnd(getCursorPosition());
        }
    }

    /**
     * Return the formatted IP address string for displaying.
     *
     * @return String
     */
    public String getDisplayValue() {
        return getIPAddress();
    }

    /**
     * Return the number of address segments.
     *
     * @return int
     */
    public int getCount() {
        return editStr.length;
    }
}
