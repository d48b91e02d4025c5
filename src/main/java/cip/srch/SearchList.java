/*
 * Keeps searchable list items in a fixed number of slots and rebuilds a filtered, sorted view of
 * one slot for observers. Each slot holds either a Vector, when search from the middle of a word
 * is allowed and subclasses decide matches through matchedCriteria, or a TreeMap keyed by string,
 * where a key range selects prefix matches. Subclasses fill slots with addItem, then refilter
 * copies matching items into listValue, optionally through createGroupedItems, and sends
 * "replace_list". initialize must run before startUpdateListTimer or enableBlf, because they use
 * the proxies it sets up; dispose removes BLF subscriptions, timers and all stored items.
 */
package cip.srch;

import cip.comp.AbstractModelList;
import cip.comp.BLFListIF;
import cip.comp.BLFListItemModel;
import cip.comp.BLFSubscribeProxy;
import cip.comp.ListItemModel;
import cip.comp.SLTaskModel;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public abstract class SearchList extends AbstractModelList  implements BLFListIF
{
    /**
     * One entry per slot, all created in the constructor; the storage type of every slot is fixed
     * by allowSearchFromMiddle, and each access casts to Vector or TreeMap on that flag.
     */
    private ListData [] dataArray; 
    /**
     * Result of the last refilter; getList exposes it, and both clearUnFilteredList methods empty
     * it.
     */
    private ListValue listValue;
    /**
     * Upper bound for the '~' padding in toKey, which builds the end key of a prefix range.
     */
    private final static int MAX_CHARACTERS = 32;
    /**
     * Scratch list reused by each grouped refilter and cleared at its start.
     */
    private Vector filteredItemListBeforeGrouping;
    protected Vector groupedCallsList;
    /**
     * When true, refilter always reads slot 0 and passes its matches through createGroupedItems.
     */
    private boolean refilterForGroupedItem = false;
    private boolean allowSearchFromMiddle = false;
    
    protected BLFSubscribeProxy blfSubscribeProxy;
    
	private Timer updateListTimer = Timer.NULL_TIMER;
	private ITimerListener.Proxy timerProxy;
	private static final String UPDATE_SEARCH_LIST_TIMER     = "timer_update_list";
    private static final int	UPDATE_LIST_TIMER_INTEVAL	 = 400;
    /**
     * A newly created timer fires this many times, UPDATE_LIST_TIMER_INTEVAL milliseconds apart; a
     * timer that already exists is reset to one firing instead.
     */
    private static final int UPDATE_LIST_TIMER_REPEAT_COUNT = 2;
    
    protected static final int ITEM_DISPLAY_BUFFER = 4;
    
    private class ListData
    {
        /**
         * A Vector of items or a TreeMap from sort key to item, depending on
         * allowSearchFromMiddle.
         */
        Object items;
        /**
         * Last non-null directory number passed to addItem for this slot; reset to null when the
         * slot is cleared.
         */
        String lineDn;
        public ListData (Object items)
        {
            this.items = items;
        }
    }
    public static final String        EVENT_ADD_SUBSCRIPTIONS =
    	"addSubscriptions";
    
	protected SLTaskModel.ApplicationProxy appProxy;    

    /**
     * Subscriptions are removed before the proxy is disposed and the field nulled, and the timer
     * proxy is unsubscribed only if initialize created one.
     */
    public void dispose()
    {
        if ( blfSubscribeProxy != null )
        {
            blfSubscribeProxy.removeSubscriptions(false);
            blfSubscribeProxy.dispose();
            blfSubscribeProxy = null;
        }
        
		cancelTimers();
		
		if(timerProxy != null)
		{
			appProxy.unsubscribe(timerProxy);
			timerProxy = null;
		}
		
        filteredItemListBeforeGrouping.clear();
        groupedCallsList.clear();
        clearUnFilteredList();
    }
  
	/**
	 * Replacing the timer with NULL_TIMER makes the next startUpdateListTimer create a new timer
	 * rather than reset the cancelled one.
	 */
	protected void cancelTimers()
    {
    	updateListTimer.cancel();
    	updateListTimer = Timer.NULL_TIMER;
    }
	
	/**
	 * Receives firings of the timer created in startUpdateListTimer; any timer with a different
	 * name is ignored.
	 */
	private ITimerListener theTimerListener = new ITimerListener()
	{
		public void timerFired(final Timer		timer)
        {
            synchronized (this)
            {
                if (timer.timerName.equals(UPDATE_SEARCH_LIST_TIMER))
                {
                SearchList.this.notifyObservers("update_list_items");
                }
            }
		}
		public void timerCanceled(final Timer timer) {}
	};
	
    /**
     * Creates an instance of <code>SearchList</code> class.
     * 
     * @param maxItems Maximum number of items fitting the set.
     * @param refilterForGroupedItem
     *            boolean flag to enable/disable refiltering of list upon call
     *            grouping.
     * @param allowSearchFromMiddle
     *            boolean flag to enable/disable search starting from middle of a
     *            word
     */
	public SearchList (int maxItems, boolean refilterForGroupedItem, boolean allowSearchFromMiddle)
	{
        this.refilterForGroupedItem = refilterForGroupedItem;
        this.allowSearchFromMiddle = allowSearchFromMiddle;
        filteredItemListBeforeGrouping = new Vector();
        groupedCallsList = new Vector();
        listValue = new ListValue();
        dataArray = new ListData[maxItems];
        // Every slot is filled here, so later code can index any slot below maxItems without
        // creating it.
        for( int i = 0; i < maxItems; i++)
        {
            Object itemArray = null;
            if ( allowSearchFromMiddle )
            {
                itemArray = new Vector ();
            }
            else
            {
                itemArray = new TreeMap ();
            }
            dataArray[i] = new ListData (itemArray);
        }
	}
	
	/**
	 * Must be called before startUpdateListTimer and enableBlf, since the timer is built on
	 * timerProxy and enableBlf uses appProxy and blfSubscribeProxy.
	 */
	protected void initialize(SLTaskModel.ApplicationProxy	appProxy)
	{
		this.appProxy = appProxy;
		blfSubscribeProxy = new BLFSubscribeProxy ( this, appProxy );
		blfSubscribeProxy.initialize();

		timerProxy = (ITimerListener.Proxy)appProxy.subscribe( ITimerListener.FAMILY,
				new ITimerListener.Dispatcher(theTimerListener));
	}
	
	public void clearUnFilteredList()
	{
	    for( int i = 0; i < dataArray.length; i++)
	    {
	        if ( dataArray[i] != null )
	        {
	            if ( allowSearchFromMiddle )
	            {
	                ((Vector)dataArray[i].items).clear();
	            }
	            else
	            {
	                ((TreeMap)dataArray[i].items).clear();
	            }
	        }
            dataArray[i].lineDn = null;
	    }
	    // Clearing the stored items also empties the current filtered result; observers are not
	    // notified.
	    listValue.get().clear();
	}
  
    /**
     * Empties only slot i, but the whole filtered result in listValue is cleared as well.
     */
    protected void clearUnFilteredList(int i)
    {
	      if ( dataArray[i] != null )
           {
	          if ( allowSearchFromMiddle )
	          {
	              ((Vector)dataArray[i].items).clear();
                }
	          else
	          {
	              ((TreeMap)dataArray[i].items).clear();
	          }
	      }
          dataArray[i].lineDn = null;
	      listValue.get().clear();
    }
	
	 /**
	  * Returns 0 when the slot array or the slot is null.
	  */
	 protected int getUnfilteredSize( int i )
    {
         int size = 0;
         if ( dataArray != null )
         {
            if ( dataArray[i] != null )
            {
                if ( allowSearchFromMiddle )
                {
                    size = ((Vector)dataArray[i].items).size();
                }
                else
                {
                    size = ((TreeMap)dataArray[i].items).size();
                }
            }
         }
         return size;
    }
    
    /**
     * In Vector mode the stored Vector itself is sorted in place and returned, so callers see and
     * change the live slot; in TreeMap mode a fixed-size, array-backed copy of the values is
     * sorted. A null comparator sorts by natural order, so items must be Comparable.
     */
    protected List getUnfilteredSortedList(int i, Comparator comp)
    {
    	List unfilteredList = null;
    	if (allowSearchFromMiddle)
    	{
    		unfilteredList = ((Vector)dataArray[i].items);
    	}
    	else
    	{
    		unfilteredList = Arrays.asList(((TreeMap)dataArray[i].items).values().
    				toArray());
    	}
    	if(comp == null)
    	{
    		Collections.sort(unfilteredList);
    	}
    	else
    	{
    		Collections.sort(unfilteredList, comp);
    	}
    	return unfilteredList;
    }

    protected String getFilter()
	{
    	return filterTextField.toString();
	}
   protected void setFilter(String filter)
	  {
		filterTextField.setFilterText(filter);
	}
    /**
     * @return the groupedCallsList
     */
    public Vector getGroupedCallsList()
    {
        return groupedCallsList;
    }
    protected BLFSubscribeProxy getBLFSubscribeProxy()
    {
        return blfSubscribeProxy;
    }
    /**
     * In Vector mode the key is ignored and the item is appended, so duplicates accumulate; in
     * TreeMap mode an item with an existing key replaces the older one. refilter(true) notifies
     * observers with "replace_list".
     */
    protected void addItem(ListItemModel item, int listIndex, String key, boolean doRefilter, String lineDn )
    {
        if ( allowSearchFromMiddle )
        {
        	((Vector)dataArray[listIndex].items).addElement (item);
        }
        else
        {
            ((TreeMap)dataArray[listIndex].items).put (key, item);
        }
        
        // A null lineDn keeps the number stored earlier for the slot.
        if ( lineDn != null )
        {
            dataArray[listIndex].lineDn = lineDn;
        }
        if ( doRefilter )
        {
            refilter(true);
        }
    }
    /**
     * Reads only key-based slots; returns null when listIndex is not below the slot count or the
     * key is absent.
     */
    protected ListItemModel getItem( String key, int listIndex )
    {
        ListItemModel item = null;
        TreeMap tempMap;
        if (dataArray != null && dataArray.length > listIndex)
        {
            tempMap = (TreeMap)dataArray[listIndex].items;
            if ( tempMap != null )
            {
                item = (ListItemModel)tempMap.get( key );
            }
        }
        return item;
    }
    
    protected String getListDataDn( int listIndex )
    {
        String dn = null;
        if (dataArray != null && dataArray.length > listIndex)
        {
            dn = dataArray[listIndex].lineDn;
        }
        return dn;
    }
    public void removeItem(ListItemModel item )
    {
    	removeItem (item, true);
    }
    /**
     * Only slot 0 is searched. Removing through the TreeMap values view drops the first entry
     * whose value equals item, together with its key.
     */
    public void removeItem(ListItemModel item, boolean doRefilter )
    {
        if ( allowSearchFromMiddle )
        {
            ((Vector)dataArray[0].items).removeElement (item);
        }
        else
        {
            Collection values = ((TreeMap)dataArray[0].items).values();
            values.remove (item);
        }

        if ( doRefilter )
        {
         refilter ();
        }
    }
    /**
     * Items are removed from slot 0 one by one and the list is refiltered once at the end, which
     * notifies observers.
     */
    public void removeGroupedItems(Vector groupedItems)
    {
        for( int i = 0; i < groupedItems.size(); i++)
        {
            if ( allowSearchFromMiddle )
            {
                ((Vector)dataArray[0].items).removeElement (groupedItems.get(i));
            }
            else
            {
                Collection values = ((TreeMap)dataArray[0].items).values();
                values.remove (groupedItems.get(i));
            }
        }
        refilter ();
    }
    /** Clears the filter
     * @param notifyView true if observers must be notified after refiltering.
     * @return true if the filter was not empty.
     */
    public boolean clearFilter(boolean notifyView)
    {
        boolean wasntEmpty = false;
        if (!filterTextField.isEmpty())
        {
            filterTextField.clear();
            refilter(notifyView);
            wasntEmpty = true;
        }
        return wasntEmpty;
    }

    public void refilter()
    {
        refilter(true);
    }

    public void refilter(boolean doNotifyObservers)
    {

     // Both result lists are emptied first, so a refilter always rebuilds from the stored items.
     filteredItemListBeforeGrouping.clear();
     listValue.get().clear();
     if ( dataArray != null )
     {
         boolean showForSelectedLine =
             ( (BooleanProperty)Property.getProperty("device.settings.config.vendorconfig."
                 +"showcallhistoryforselectedline")).getValue();
         int i = getSelectedLine();
         if ( i <= 0 )
         {
             i = 1;
         }
         if (!showForSelectedLine || refilterForGroupedItem )
         {
             i = 0;
         }
         List itemList = null;
         if (dataArray[i].items != null)
         {
             itemList = null;
             // Get a sorted vector containing all the items in the space starting at the filter word
             if ( allowSearchFromMiddle )
             {
                 itemList = (Vector)dataArray[i].items;
             }
             else
             {
                 if( filterTextField.isEmpty() )
                 {
                     // The values view can't be sorted, so it is copied into an ArrayList.
                     itemList = new ArrayList(((TreeMap)dataArray[i].items).values());
                 }
                 else
                 {
                     // Prefix range: with filter "ab", keys from "ab" up to "ab" plus '~' padding
                     // are taken; the array-backed list is fixed size but can still be sorted.
                     itemList = Arrays.asList(((TreeMap)dataArray[i].items).subMap(filterTextField.toString(),
                                            toKey(filterTextField.toString())).
                                            values().toArray());
                 }
             }
             // Natural ordering; SearchListItemModel.compareTo orders by name, with nameless items
             // first. In Vector mode this reorders the stored slot itself.
             Collections.sort( itemList );

             Iterator it = itemList.iterator();
             SearchListItemModel item;

             if(refilterForGroupedItem)
             {
                 while ( it.hasNext())
                 {
                     item = (SearchListItemModel) it.next();
                     if ( item != null )
                     {
                         // In TreeMap mode the key range has already filtered, so every non-null
                         // item is kept; in Vector mode matchedCriteria decides, and the base
                         // version rejects every item.
                         if( (allowSearchFromMiddle && matchedCriteria(filterTextField.toString(),item))
                                 || !allowSearchFromMiddle )
                         {
                             filteredItemListBeforeGrouping.add(item);
                         }
                     }
                 }
                 if (!filteredItemListBeforeGrouping.isEmpty())
                 {
                     // The base createGroupedItems returns an empty Vector, so unless a subclass
                     // overrides it a grouped refilter leaves listValue empty.
                     Vector groupedItemsList = createGroupedItems(filteredItemListBeforeGrouping);
                     for(int j = 0; j < groupedItemsList.size(); j++)
                     {
                         listValue.addLast(groupedItemsList.get(j));
                     }
                 }
             }
             else
             {
                 while ( it.hasNext())
                 {
                     item = (SearchListItemModel) it.next();
                     if ( item != null )
                     {
                         if( (allowSearchFromMiddle && matchedCriteria(filterTextField.toString(),item))
                                 || !allowSearchFromMiddle )
                         {
                             listValue.addLast( item );
                         }
                     }
                 }
             }
         }
         // Sent even when nothing matched, so observers also learn of an emptied list.
         if ( doNotifyObservers )
         {
             notifyObservers("replace_list");
         }
     }
    }
    
    protected Vector createGroupedItems(Vector filteredItemListBeforeGrouping)
    {
        return new Vector(0);
    }

    // Pads the key with '~' so it sorts after every key starting with it
    private String toKey(String s)
    {
        // The loop runs from the filter field's text length, not the length of s, up to
        // MAX_CHARACTERS inclusive; with a 2-character filter field, 31 tildes are appended.
        String minValue = "~";
        int slen = filterTextField.toString().length();
        for (int pad=slen; pad<=MAX_CHARACTERS; pad++)
        {
            s += minValue;
        }
        return s;
    }
    
    /**
     * Unlike refilter, reads every slot, leaves listValue and observers alone and returns a new
     * list; an item stored in several slots appears once per slot. In TreeMap mode an empty
     * filterText returns all non-null items.
     */
    public List getFilteredList(String filterText)
    {
        List returnList = new ArrayList();
        if ( dataArray == null )
        {
            return returnList;
        }
        for (int i = 0; i < dataArray.length; i++)
        {
            if (dataArray[i].items != null)
            {
                List itemList = null;
                // Get a sorted vector containing all the items in the space starting at the filter word
                if ( allowSearchFromMiddle )
                {
                    itemList = (Vector)dataArray[i].items;
                }
                else
                {
                    if( filterText.equals("") )
                    {
                        itemList = new ArrayList(((TreeMap)dataArray[i].items).values());
                    }
                    else
                    {
                        itemList = Arrays.asList(((TreeMap)dataArray[i].items).subMap(filterText,
                                               toKey(filterText)).
                                               values().toArray());
                    }
                }
                Collections.sort( itemList );

                Iterator it = itemList.iterator();
                Object item;

                while ( it.hasNext())
                {
                    item = it.next();
                    if ( item != null )
                    {
                        if( (allowSearchFromMiddle && matchedCriteria(filterText,(SearchListItemModel) item))
                                || !allowSearchFromMiddle )
                        {
                            returnList.add( item );
                        }
                    }
                }
            }
        }
       return returnList;
    }
    protected boolean matchedCriteria(String filter, SearchListItemModel item)
    {
        return false;
    }
    /** Returns the current selected line.
     * @return 0 if none.
     */
    protected int getSelectedLine()
    {
        return 0;
    }
    /**
     * gets list.
     *
     * @return list.
     */
    public cip.util.List getList()
    {
        return listValue.get();
    }

	/**
	 * Notify observers of change.
	 *
	 * @param arg notifyMsg type.
	 */
	public void notifyObservers(Object arg)
	{
		// Marks the model changed before handing the event to the superclass notification.
		setChanged();
		super.notifyObservers(arg);
	}
    /**
     * While the update timer is running the immediate notification is skipped, because the timer's
     * firings deliver "update_list_items" instead.
     */
    public void updateList()
    {
    	if((updateListTimer == null) || (!updateListTimer.getIsRunning()))
    	{
			notifyObservers("update_list_items");
    	}
    }
    
    /**
     * Every item in slot 0 must be a BLFListItemModel or the cast fails. Subscriptions are only
     * touched while the application has focus; enabling merely asks observers to add them through
     * EVENT_ADD_SUBSCRIPTIONS.
     */
    public void enableBlf ( boolean enabled )
    {
        List itemList = getUnfilteredSortedList(0, null);
        for ( int i = 0 ;i < itemList.size(); i++)
        {
            BLFListItemModel item = (BLFListItemModel)itemList.get(i);
            item.setBlfEnabled( enabled );
        }
        if( appProxy.isAppInFocus())
        {
	        if (enabled)
	        {
	        	// If application is running on focus then add subscriptions
	            notifyObservers(EVENT_ADD_SUBSCRIPTIONS);
	        }
	        else
	        {
	        	// If BLF is disabled then remove all subscriptions
	            blfSubscribeProxy.removeSubscriptions(true);
	        }
        }
    }
    
	 /**
	  * A timer that already exists triggers an immediate update and is reset to a single 400 ms
	  * firing; otherwise a new timer fires twice, 400 ms apart, each firing reaching
	  * theTimerListener as "update_list_items".
	  */
	 public void startUpdateListTimer()
	 {
		 if((updateListTimer != null && (updateListTimer != Timer.NULL_TIMER )))
		 {
			 //Update Now and reset timer At 1 inteval
			 notifyObservers("update_list_items");
			 updateListTimer.setInterval(UPDATE_LIST_TIMER_INTEVAL, 1);
		 }
		 else
		 {
			 updateListTimer = new Timer( timerProxy, UPDATE_LIST_TIMER_INTEVAL, 
					 UPDATE_LIST_TIMER_REPEAT_COUNT, UPDATE_SEARCH_LIST_TIMER);	 	  
		 } 
	 }

}
