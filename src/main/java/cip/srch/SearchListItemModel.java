package cip.srch;

import cip.comp.BLFListItemModel;
import cip.snf.BLFSubscriptionData;

/** Contains information about an entry in a list as sent by a list.
 */
public class SearchListItemModel extends BLFListItemModel
                                implements Comparable
{

    // Name of contact.
    private final String name;

    /**
     * Constructor specifying name and subscription data.
     * @param name String description/name of item shown in the list.
     * @param subscriptionData BLF subscription data of the item.
     */
    public SearchListItemModel(String name, BLFSubscriptionData subscriptionData)
    {
        super(subscriptionData);

        // Set the name
        this.name = name;
    	
    }

    /**
     * Retuns the name/description of the list item.
     * @return String name/description of the list item.
     */
    public String getName()
    {
        return name;
    }



  
    // Compares items by name so that Collections.sort() orders them alphabetically.
    // An item without a name is placed before any item with a name.
    public int compareTo(Object object)
    {
        // Throws ClassCastException if compared with another type.
        SearchListItemModel li = (SearchListItemModel) object;
        int result;
            // Nulls sort first and two null names are equal, so lists with unnamed entries still
            // sort.
            if ((getName() == null) && (li.getName() != null))
                result = -1;
            else if ((getName() == null) && (li.getName() == null))
                result = 0;
            else if ((getName() != null) && (li.getName() == null))
                result = 1;
            else {
                // String.compareTo is case-sensitive, so upper-case names sort before lower-case
                // ones.
                result = getName().compareTo(li.getName());
            }
        return result;
    }

}
