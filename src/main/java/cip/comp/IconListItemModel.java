/*
 * Adds an icon name and an integer item state to a list item, giving each its own change-mask bit
 * so the JSON export can send either every attribute or only the ones whose setters have run since
 * the mask was last cleared.
 */
package cip.comp;

import cip.props.Property;

import java.util.List;

/**
 * The data model of the list items
 */
public class IconListItemModel extends ListItemModel
{
    /**
     * These reuse the bit values of InputItemModel's kate fields without clashing, because both
     * classes extend ListItemModel separately.
     */
    private static final int FIELD_ICON = 1 << 3;
    private static final int FIELD_ITEM_STATE = 1 << 4;

    /** iconName */
    private String icon = "";
    private int itemState = 0;

    /**
     * IconListItemModel constructor
     */
    public IconListItemModel(int type, String prefix, int index, String label,
            String toolTip, Property property, String iconName)
    {
        // The seventh argument is the same editable flag InputItemModel passes, so icon items are
        // always built editable, with the eighth flag false.
        super(type, prefix, index, label, toolTip, property, true,
                false);
        icon = iconName;
    }

    /**
     * IconListItemModel constructor
     */
    public IconListItemModel(int type, String prefix, int index, String label,
            String toolTip, Property property, String iconName, Object data)
    {
        super(type, prefix, index, label, toolTip, property, true,
                false, data);
        icon = iconName;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String iconName)
    {
        icon = iconName;
        changeMask |= FIELD_ICON;
    }

    public int getItemState()
    {
        return itemState;
    }

    public void setItemState(int newItemState)
    {
        itemState = newItemState;
        changeMask |= FIELD_ITEM_STATE;
    }

    protected List getAllAttrsInJson()
    {
        List attrs = super.getAllAttrsInJson();

        // The full export always includes both attributes, so an icon never set is sent as an
        // empty string.
        attrs.add(QtProvider.makeJsonAttribute("iconValue", icon));
        attrs.add(QtProvider.makeJsonAttribute("itemState", itemState));
        
        return attrs;
    }

    protected List getChangedAttrsInJson()
    {
        List attrs = super.getChangedAttrsInJson();

        // Only setIcon and setItemState raise these bits, so the constructors' values appear only
        // in the full export.
        if ((changeMask & FIELD_ICON) != 0)
        {
            attrs.add(QtProvider.makeJsonAttribute("iconValue", icon));
        }
        
        if ((changeMask & FIELD_ITEM_STATE) != 0)
        {
            attrs.add(QtProvider.makeJsonAttribute("itemState", itemState));
        }
        
        return attrs;
    }

}
