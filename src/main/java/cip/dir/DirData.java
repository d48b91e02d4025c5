/*
 * Holds one directory entry's number, its value, an item number, a menu flag and BLF subscription
 * data; the two shorter constructors delegate to the full one to fill defaults.
 */
package cip.dir;

import cip.snf.BLFSubscriptionData;

public class DirData 
{
    public final String directoryNumber;
    public final String value;
    /**
     * Unlike the other fields this is not final, so the item number can be reassigned after
     * construction.
     */
    public int          itemNumber;
    public final boolean displayMenu;
    public final BLFSubscriptionData subscriptionData;
    
    public DirData(String directoryNumberArg, String valArg, int itemNumberArg, boolean displayMenuArg, BLFSubscriptionData subscriptionDataArg)
    {
        this.directoryNumber = directoryNumberArg;
        this.itemNumber = itemNumberArg;
        this.value = valArg;
        this.displayMenu = displayMenuArg;
        this.subscriptionData = subscriptionDataArg;
    }
    
    public DirData(String directoryNumberArg, String valArg, int itemNumberArg, BLFSubscriptionData subscriptionDataArg)
    {
        // Delegates with displayMenu set to false.
        this(directoryNumberArg, valArg, itemNumberArg, false, subscriptionDataArg);
    }
    
    public DirData(String directoryNumberArg, String valArg, BLFSubscriptionData subscriptionDataArg)
    {
	// Delegates with itemNumber -1 and displayMenu false.
	this(directoryNumberArg, valArg, -1, false, subscriptionDataArg);
    }
}
