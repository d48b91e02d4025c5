/*
 * Turns the status-message log list into JSON for the Qt page. setData pushes the current rows as
 * a page update and then clears their change masks, while replaceList sends every row as a full
 * replacement. Rows at even indices go through this class's getObjectInJson, which bolds the text
 * up to the first space. Odd rows use the item's own encoding.
 */
package cip.setg;

import cip.comp.ListItemModel;
import cip.comp.LogListFullDisplay;
import cip.comp.QtProvider;
import cip.util.List;

import java.util.ArrayList;

/**
 * The view for status messages page
 */
public class StatusMessagesFullDisplay extends LogListFullDisplay {
    /**
     * Create a new StatusMessagesFullDisplay.
     * 
     * @param totalSizeStr Dummy to comply with super class.
     */
    public StatusMessagesFullDisplay(String totalSizeStr) {
        super(totalSizeStr);
    }

    protected void setData() {
        String json;
        List lineItems = view.getModel().getList().get();
        // With no rows, the method returns before any page update is sent.
        if (lineItems.size() == 0) {
            return;
        }

        String[] strArray = new String[lineItems.size()];
        // An entry that is not a ListItemModel leaves its array slot null.
        for (int i = 0; i < lineItems.size(); i++) {
            if ((lineItems.get(i)) instanceof ListItemModel) {
                // Even rows are rendered with the time in bold
                if (i % 2 == 0) {
                    strArray[i] = getObjectInJson((ListItemModel) lineItems.get(i));
                } else {
                    strArray[i] = ((ListItemModel) lineItems.get(i)).getObjectInJson();
                }
            }
        }

        json = QtProvider.makeJsonArray(strArray);
        QtProvider.updatePageDatas(getPageId(), json);

        // Change masks are cleared only after the page has been given this data.
        for (int i = 0; i < lineItems.size(); i++) {
            if ((lineItems.get(i)) instanceof ListItemModel) {
                ((ListItemModel) lineItems.get(i)).clearChangeMask();
            }
        }
    }

    protected void replaceList() {
        String json;
        List lineItems = view.getModel().getList().get();
        // Unlike setData, there is no early return, so an empty list still sends a replacement
        // built from an empty array.
        String[] strArray = new String[lineItems.size()];

        for (int i = 0; i < lineItems.size(); i++) {
            if ((lineItems.get(i)) instanceof ListItemModel) {
                // Even rows are rendered with the time in bold
                if (i % 2 == 0) {
                    strArray[i] = getObjectInJson((ListItemModel) lineItems.get(i));
                } else {
                    strArray[i] = ((ListItemModel) lineItems.get(i)).getObjectInJson();
                }
            }
        }

        json = QtProvider.makeJsonArray(strArray);
        QtProvider.replaceListItemsJason(getPageId(), json);
    }

    public String getObjectInJson(ListItemModel item) {
        java.util.List attrValList = new ArrayList();

        attrValList.add(QtProvider.makeJsonAttribute("type", item.getType()));
        attrValList.add(QtProvider.makeJsonAttribute("enabled", item.isEnabled()));
        attrValList.add(QtProvider.makeJsonAttribute("editable", item.isEditable()));
        // Only the label text goes through bolding; type, enabled and editable are copied as they
        // are.
        String itemvalue = item.getLabelValue();
        itemvalue = addBoldToTimeItem(itemvalue);
        attrValList.add(QtProvider.makeJsonAttribute("value", itemvalue));

        String[] attrVal = (String[]) attrValList.toArray(new String[0]);
        return QtProvider.makeJsonObject(item.getId(), attrVal);
    }

    private String addBoldToTimeItem(String value) {
        StringBuffer sb = new StringBuffer();
        // Only the first space splits the value, and that space stays inside the bold part. For
        // example, "10:15 Link up" becomes "<b>10:15 </b>Link up". A value with no space is
        // returned unchanged.
        int index = value.indexOf(" ");
        if (index >= 0) {
            String strTime = value.substring(0, index + 1);
            String strItem = value.substring(index + 1);

            sb.append("<b>").append(strTime).append("</b>");
            sb.append(strItem);
        } else {
            sb.append(value);
        }

        return sb.toString();
    }
}
