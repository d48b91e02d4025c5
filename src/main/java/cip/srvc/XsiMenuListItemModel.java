/*
 * List item model for menu entries that carries an icon index, a URL, an integer state and an
 * optional icon value, with its item type chosen by whether the URL starts with "http". The icon
 * value becomes an "iconValue" JSON attribute in the full attribute list, and in change updates
 * only after setIcon has flagged it.
 */
package cip.srvc;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;
import cip.util.IntegerValue;

import java.util.List;

public class XsiMenuListItemModel extends ListItemModel {
    private int iconIndex = -1;
    private String url = null;
    private IntegerValue state = new IntegerValue();
    private String icon = null;  // Itemicon or iconValue
    /**
     * Bit in the inherited changeMask that marks the icon as changed.
     */
    private static final int FIELD_ICON = 8;

    public XsiMenuListItemModel(int iconIndex, String label,
            String url, String value,
            String qualifier) {
        // The URL must be non-null because getItemType calls startsWith on it. This constructor
        // also sets the URL as item data, and the other two do not.
        super(getItemType(url), label, 0, value, qualifier, null, true, false, url);
        this.iconIndex = iconIndex;
        this.url = url;
        setData(url);
    }

    public XsiMenuListItemModel(String url, String value,
            String qualifier) {
        // The icon index stays at -1 here.
        super(getItemType(url), null, 0, value, qualifier, null,
                true, false, url);
        this.url = url;
    }

    //Iconitem
    public XsiMenuListItemModel (int iconIndex, int iconType, String label,
            String url, String value, String  iconDisplayValue) {
        // Icon items get an empty qualifier and take their icon value from the last argument.
        super(getIconItemType (url), label, iconType, value, "", null, true, false, url);
        this.iconIndex = iconIndex;
        this.url = url;
        this.icon = iconDisplayValue;
    }

    public static int getItemType(String url) {
        if (url.startsWith("http")) {
            return ListItemType.TYPE_VALUEMENU;
        } else {
            return ListItemType.TYPE_VALUE;
        }
    }
    
    public static int getIconItemType(String url) {
        if (url.startsWith("http")) {
            return ListItemType.TYPE_ICONMENUITEM;
        } else {
            return ListItemType.TYPE_ICONITEM;
        }
    }

    protected List getAllAttrsInJson() {
        List attrs = super.getAllAttrsInJson();
        if (this.icon != null && this.icon.length() > 0) {
            attrs.add(QtProvider.makeJsonAttribute("iconValue", icon));
        }
        return attrs;
    }

    protected List getChangedAttrsInJson() {
        List attrs = super.getChangedAttrsInJson();
        // Constructors never set this bit, so an icon given at construction appears only in the
        // full attribute list until setIcon is called.
        if ((changeMask & FIELD_ICON) != 0 && icon != null && icon.length() > 0) {
            attrs.add(QtProvider.makeJsonAttribute("iconValue", icon));
        }
        return attrs;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int n) {
        this.iconIndex = n;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // The item data is kept equal to the URL.
        setData(url);
    }

    public final void setState(int state) {
        this.state.set(state);
    }

    public final int getState() {
        return this.state.get();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        this.changeMask |= FIELD_ICON;
    }
}
