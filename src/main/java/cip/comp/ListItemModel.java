package cip.comp;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * a class that stores the properties of a list item
 *
 */
public class ListItemModel
{
    /**
     * Bits of changeMask that record which attributes changed since the last clearChangeMask, so
     * only those are sent again.
     */
    protected static final int FIELD_ENABLED = (1<<0);
    protected static final int FIELD_EDITABLE = (1<<1);
    protected static final int FIELD_VALUE = (1<<2);
    /**
     * Starts at zero, so a new item reports no changes until a setter that marks a bit is called.
     */
    protected int changeMask = 0;
    protected Object data; // item user data
    protected int type = ListItemType.TYPE_NORMAL; // item type
    protected String id; // item identifier
    protected int index; // item's index in the list
    protected String label;
    protected String labelValue;
    protected Property property; // property associated with this item.
    protected boolean enabled; // is the item enabled
    protected boolean editable; // is the item is editable
    /**
     * a constructor to take the following parameters
     *
     * @param id A string identifier that uniquely identifies an item in the menu model
     * @param index  the item's index in the menu
     * @param label the string displayed for the item
     * @param property the property corresponds to this item's value.  value can be either static or dynamic.
     * @param enabled   whether the menu item is selectable
     * @param editable whether an item is editable
     */
    public ListItemModel(String id, int index, String label, String labelValue, Property property,
            boolean enabled, boolean editable)
    {
        this.id = id;
        this.index = index;
        this.label = label;
        this.labelValue = labelValue;
        this.property = property;
        this.enabled = enabled;
        this.editable = editable;
    }

    /**
     * a constructor to take the following parameters
     *
     * @param id A string identifier that uniquely identifies an item in the menu model
     * @param index  the item's index in the menu
     * @param label the string displayed for the item
     * @param labelValue the string displayed for the value of the item's label
     * @param property the property corresponds to the item's value.  value can be either static or dynamic.
     * @param enabled   whether the menu item is selectable
     * @param editable whether an item is editable
     */
    public ListItemModel(int type, String id, int index, String label,String labelValue , Property property, boolean enabled,
            boolean editable)
    {
        this.type = type;
        this.id = id;
        this.index = index;
        this.label = label;
        this.labelValue = labelValue;
        this.property = property;
        this.enabled = enabled;
        this.editable = editable;
    }
    
    /**
     * a constructor to take the following parameters
     *
     * @param id A string identifier that uniquely identifies an item in the menu model
     * @param index  the item's index in the menu
     * @param label the string displayed for the item
     * @param labelValue the string displayed for the value of the item's label
     * @param property the property corresponds to the item's value.  value can be either static or dynamic.
     * @param enabled   whether the menu item is selectable
     * @param editable whether an item is editable
     * @param data  the item's data
     */
    public ListItemModel(int type, String id, int index, String label,String labelValue , Property property, boolean enabled,
            boolean editable, Object data)
    {
        this.type = type;
        this.id = id;
        this.index = index;
        this.label = label;
        this.labelValue = labelValue;
        this.property = property;
        this.enabled = enabled;
        this.editable = editable;
        this.data = data;
    }
    
    public Object getData()
    {
        return data;
    }

    public int getType()
    {
        return type;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
    public String getLabelValue()
    {
        return labelValue;
    }

    public void setLabelValue(String labelValue)
    {
        this.labelValue = labelValue;
        // Marks the value as changed; setLabel, setId, setIndex and setProperty mark nothing, so
        // those changes never appear in getChangesInJson.
        changeMask |= FIELD_VALUE;
    }

    public Property getProperty()
    {
        return property;
    }

    public void setProperty(Property property)
    {
        this.property = property;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        changeMask |= FIELD_ENABLED;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
        changeMask |= FIELD_EDITABLE;
    }

    public void setData(Object data)
    {
        this.data = data;
        // Data changes share the value bit, so they resend the displayed value even though the
        // data itself is not serialized.
        changeMask |= FIELD_VALUE;
    }
    
    protected String getValue()
    {
        // A property takes precedence over labelValue; labelValue is used only when no property is
        // set.
        if (property != null)
        {
            return getPropertyValue();
        }
        else
        {
            return labelValue;
        }
    }
    
    public String getPropertyValue()
    {
        if (property != null)
        {
            // A pending provisional value is shown ahead of the stored one, so edits not yet
            // committed are visible.
            return property.getProvisionalIF().hasProvisionalValue() ?
                property.getProvisionalIF().getProvisionalValue().toString() :
                property.toString();
        }
        else
        {
            // With no property this returns an empty string, not labelValue; getValue and
            // getDisplayValue fall back to labelValue instead.
            return "";
        }
    }
    
    /**
     * Subclasses extend this list, so the base attributes always come first in the JSON object.
     */
    protected List getAllAttrsInJson()
    {
        List jsons = new ArrayList();
        jsons.add(QtProvider.makeJsonAttribute("type", type));
        jsons.add(QtProvider.makeJsonAttribute("labelName", label));
        jsons.add(QtProvider.makeJsonAttribute("enabled", enabled));
        jsons.add(QtProvider.makeJsonAttribute("editable", editable));
        jsons.add(QtProvider.makeJsonAttribute("value",  getValue()));
        return jsons;
    }

    protected List getChangedAttrsInJson()
    {
        List jsons = new ArrayList();
        
        // With an empty mask the list is empty and getChangesInJson yields an object keyed by id
        // with no attributes.
        if ((changeMask & FIELD_ENABLED) != 0) {
            jsons.add(QtProvider.makeJsonAttribute("enabled", enabled));
        }
        if ((changeMask & FIELD_EDITABLE) != 0) {
            jsons.add(QtProvider.makeJsonAttribute("editable", editable));
        }
        if ((changeMask & FIELD_VALUE) != 0) {
            jsons.add(QtProvider.makeJsonAttribute("value",  getValue()));
        }
        return jsons;
    }

    public String getChangesInJson()
    {
        List jsons = getChangedAttrsInJson();
        // Assumes every entry from makeJsonAttribute is a String; anything else makes the array
        // copy fail.
        String[] arr = (String[])jsons.toArray(new String[0]);
        return QtProvider.makeJsonObject(id, arr);
    }

    public String getObjectInJson()
    {
        List jsons = getAllAttrsInJson();
        String[] arr = (String[])jsons.toArray(new String[0]);
        return QtProvider.makeJsonObject(id, arr);
    }

    /**
     * Callers clear this after sending changes; otherwise the same attributes are reported again
     * on the next call.
     */
    public void clearChangeMask()
    {
        changeMask = 0;
    }

    public String getDisplayValue() {
    //    if property is on / off, return on / off
        if (property != null)
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "xxxxxxxxxxxx", "  prop class=" +
                     property.getClass().getName());
            // Boolean and Bluetooth properties are shown as localized on/off phrases rather than
            // their raw string value.
            if (property instanceof BooleanProperty) {
                if (((BooleanProperty)property).getValue()) {
                    return PhraseTags.getPhraseText(PhraseTags.ON).trim();//on
                } else {
                    return PhraseTags.getPhraseText(PhraseTags.OFF).trim();//off
                }
            }
            else if (property instanceof BluetoothEnabledProperty)
            {
                if (((BluetoothEnabledProperty)property).getEnabled())
                {
                    return PhraseTags.getPhraseText(PhraseTags.ON).trim();//on
                }
                else
                {
                    return PhraseTags.getPhraseText(PhraseTags.OFF).trim();//off
                }
            }
            else if (property instanceof BluetoothHFUProperty)
            {
                if (((BluetoothHFUProperty)property).getEnabled())
                {
                    return PhraseTags.getPhraseText(PhraseTags.ON).trim();//on
                }
                else
                {
                    return PhraseTags.getPhraseText(PhraseTags.OFF).trim();//off
                }
            }
            else {
                // Other property types fall back to the provisional-aware property value.
                return this.getPropertyValue();
            }
        } else {
            return labelValue;
        }
    }

    public String getDisplayName()
    {
        return getLabel();
    }
}
