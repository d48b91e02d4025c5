/*
 * Full-screen list display that sends its model's list items to the Qt side as a JSON array.
 * setData pushes the current data and then clears each item's change mask. replaceList replaces
 * all list items on the Qt side. Both serialize each item through getObjectInJson, which bolds the
 * label value up to and including its first colon.
 */
package cip.setg;

import cip.comp.ListItemModel;
import cip.comp.LogListFullDisplay;
import cip.comp.QtProvider;
import cip.util.List;

import java.util.ArrayList;

/**
 * A full screen list display as used for the network statistics screen.
 */
public class NetworkStatisticsFullDisplay extends LogListFullDisplay
{
    public NetworkStatisticsFullDisplay(String displayName)
    {
        super(displayName);
    }
    
    protected void setData()
    {
        List item = view.getModel().getList().get();
        // An empty list sends nothing and clears no masks.
        if (0 == item.size())
            return;
           
        
        // Entries that are not ListItemModel leave their slot null in the array.
        String values[] = new String[item.size()];

        for (int i = 0; i < item.size(); i++)
        {
            if (item.get(i) instanceof cip.comp.ListItemModel)
            {
                values[i] = getObjectInJson((ListItemModel)item.get(i));                 
            }
        }
        
        String json = QtProvider.makeJsonArray(values);
        
        QtProvider.updatePageDatas(getPageId(),json); //new json is passed to qt
        
        // Change masks are cleared only after the JSON has been handed to Qt.
        for (int i = 0; i < item.size(); i++)
        {
            if (item.get(i) instanceof cip.comp.ListItemModel)
            {
                ((ListItemModel)item.get(i)).clearChangeMask();
            }
        }
    }
    
    /**
     * Unlike setData, there is no empty-list check, so an empty list still triggers a replace
     * call.
     */
    protected void replaceList()
    {
        List item = view.getModel().getList().get();
          
        String values[] = new String[item.size()];

        for (int i = 0; i < item.size(); i++)
        {
            if (item.get(i) instanceof cip.comp.ListItemModel)
            {
                values[i] = getObjectInJson((ListItemModel)item.get(i));             
            }
        }
        
        String json = QtProvider.makeJsonArray(values);
        QtProvider.replaceListItemsJason(getPageId(), json);
    }
    
    public String getObjectInJson(ListItemModel item)
    {
        java.util.List<String> attributes  = new ArrayList<String>();
        attributes.add(QtProvider.makeJsonAttribute("type",item.getType()));
        attributes.add(QtProvider.makeJsonAttribute("enabled",item.isEnabled()));
        attributes.add(QtProvider.makeJsonAttribute("editable",item.isEditable()));
        attributes.add(QtProvider.makeJsonAttribute("value",addBoldToTimeItem(item.getLabelValue())));
        return QtProvider.makeJsonObject(item.getId(), attributes.toArray(new String[0]));
    }

    /**
     * Bolds the label part, e.g. "Rx: 120" becomes "<b>Rx:</b> 120"; with no colon the whole
     * string is bolded.
     */
    private String addBoldToTimeItem(String inputString)
    {
        StringBuffer outputString = new StringBuffer();
        
        int semColPos = inputString.indexOf(":");
        if (semColPos >= 0)
        {
            String mStringFront = inputString.substring(0, semColPos+1);
            String mStringBack = inputString.substring(semColPos+1);
            
            outputString.append("<b>").append(mStringFront).append("</b>");
            outputString.append(mStringBack);
        }
        else
        {
            outputString.append("<b>").append(inputString).append("</b>");
        }
        return outputString.toString();
    }

}
