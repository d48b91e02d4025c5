/*
 * Builds and filters the phone's call history list from the missed, received and placed histories,
 * both the device.calls set and the device.pbapcalls set, and supplies the soft-key features shown
 * with it. initialize reads the provisioning and missed-only properties, looks up every history
 * property and registers one queued listener on all of them; dispose detaches that same listener.
 * Property changes reach MyListener, which sets isCompleteListRefreshNeeded and notifies
 * observers, and calls prepareList directly only when the app is in focus and opened. prepareList
 * clears the list if a full refresh is pending, fills it through populateCallHistoryFromProperty,
 * then trims it by per-category limit and provisioning and refilters through matchedCriteria.
 */
package cip.callhist;

import cip.app.Feature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.comp.ListItemModel;
import cip.comp.SLTaskModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchList;
import cip.srch.SearchListItemModel;
import cip.sys.SystemManager;
import cip.util.StringEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class CallHistoryList extends SearchList
{
	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Private data
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	/* set when the unfiltered list has to be rebuilt completely */
	private boolean isCompleteListRefreshNeeded = false;
	//
	// Listener System
	//
	private IPropertyListener.Proxy propertyListenerProxy;
	/**
	 * Receives every property event; its calls arrive through the queued proxy built in
	 * initialize, not straight from the properties.
	 */
	private MyListener myListener = new MyListener();
	//
    // Options Features
	//
	private Feature[] listFeatures = new Feature[7];
	/**
	 * Five input-mode slots: exit, missed/all toggle, clear list, backspace and the abc/123
	 * switch, filled by createInputFeatures.
	 */
	private Feature[] inputFeatures = new Feature[5];
    /**
     * Both toggle features are created once, and slot 2 of listFeatures or slot 1 of inputFeatures
     * is pointed at whichever one matches missedCallsOnly.
     */
    private Feature missedCallsFeature;
    private Feature allCallsFeature;

	//
	// Call History Properties
	//
	private CallHistoryProperty missedHistory;
	private CallHistoryProperty placedHistory;
	private CallHistoryProperty receivedHistory;
	//
	// PBAP Call History Properties
	//
	private PBAPCallHistoryProperty pbapMissedHistory;
	private PBAPCallHistoryProperty pbapPlacedHistory;
	private PBAPCallHistoryProperty pbapReceivedHistory;
	/**
	 * Watched only for the event that triggers deleteAllCallRecordsOneLinePBAP; it is never read
	 * as a source of records.
	 */
	private PBAPCallHistoryProperty pbapAllCallsHistory;
	
	/**
	 * Provisioning flags, read both when choosing which histories to load and when pruning records
	 * of unprovisioned dispositions.
	 */
	private BooleanProperty missedCallsProvProp                = null;
	private BooleanProperty placedCallsProvProp                = null;
	private BooleanProperty receivedCallsProvProp              = null;
	private BooleanProperty missedCallOnlyProp;
	private CallFeaturesProperty callFeaturesProp              = null;
	/**
	 * Whether the missed/all toggle key is enabled, and so whether the user may switch filters;
	 * see updateMissedCallsAttributes.
	 */
	private boolean showMissedKey = true;
	/**
	 * Cached copy of device.callhist.missedcallonly, kept in step by MyListener and
	 * toggleDispositions; it chooses which toggle feature is shown.
	 */
	private boolean missedCallsOnly = false;
	/**
	 * True when the filter input is in alphabetic mode and false in telephone keypad mode.
	 */
	private boolean abcmode = false;
	/**
	 * Combined with app focus, this decides whether a property change refreshes the list
	 * immediately or only flags that an update is needed.
	 */
	private boolean opened = false;

	//
	// Event Types Used by this List
	//
    public static final String EVENT_SET_SELECTED_INDEX = "set_selected_index";
    public static final String EVENT_SET_INPUT_MODE     = "set_input_mode";
    public static final String EVENT_SET_LIST_UPDATE_NEEDED = "set_list_update_needed";
    public static final String EVENT_UPDATE_CALL_HISTORY = "update_callhistory";
    public static final String EVENT_CLOSE_CHILDREN = "close_children";
    public static final String EVENT_CHANGE_ACTIVE_FILTER = "change_active_filter";
	///////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Construction ...
	//
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public CallHistoryList(int sortOrder)
	{
	    // Defaults to case-sensitive search with exact comparison.
	    this(sortOrder, true, true);
	}

    public CallHistoryList(int sortOrder, boolean isCaseSensitive, boolean exactComparison)
    {
        super(sortOrder, isCaseSensitive, exactComparison);
    }

	// @see cip.srch.SearchList#initialize(cip.comp.SLTaskModel.ApplicationProxy)
	public void initialize(SLTaskModel.ApplicationProxy proxy)
	{
	    super.initialize(proxy);
	    // Both casts assume the property manager returns these concrete property types; a
	    // different type would throw ClassCastException here.
	    callFeaturesProp = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        missedCallOnlyProp     = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callhist.missedcallonly");
        // Seeds the cached missed-only flag before the features are created, so the first toggle
        // key shown matches the stored setting.
        missedCallsOnly = missedCallOnlyProp.getValue();

		//
		// Set up Call History Items
		//
		missedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
		placedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
		receivedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.received");

		//
		// Set up PBAP Call History Items
		//
		pbapMissedHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
	    pbapPlacedHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
	    pbapReceivedHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
	    pbapAllCallsHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all");
	    
		missedCallsProvProp   = (BooleanProperty)Property.getProperty("device.callhist.missedcallsprovisioned");
		placedCallsProvProp   = (BooleanProperty)Property.getProperty("device.callhist.placedcallsprovisioned");
		receivedCallsProvProp = (BooleanProperty)Property.getProperty("device.callhist.receivedcallsprovisioned");
	
	    // One proxy serves all registrations below, so every property's events are delivered in
	    // order on the app's queue.
	    propertyListenerProxy = (IPropertyListener.Proxy)
			proxy.getQueueManager().createProxy(new IPropertyListener.Dispatcher(myListener),
				IPropertyListener.FAMILY);
		callFeaturesProp.addListener(propertyListenerProxy);
		missedCallOnlyProp.addListener(propertyListenerProxy);
        missedHistory.addListener(propertyListenerProxy);
        placedHistory.addListener(propertyListenerProxy);
        receivedHistory.addListener(propertyListenerProxy);
        
        //PBAP Property listener
        pbapMissedHistory.addListener(propertyListenerProxy);
        pbapPlacedHistory.addListener(propertyListenerProxy);
        pbapReceivedHistory.addListener(propertyListenerProxy);
        pbapAllCallsHistory.addListener(propertyListenerProxy);
        
        missedCallsProvProp.addListener(propertyListenerProxy);
        placedCallsProvProp.addListener(propertyListenerProxy);
        receivedCallsProvProp.addListener(propertyListenerProxy);

        Property.getProperty("device.sessionui.activefilter").addListener(propertyListenerProxy);
        
		// Must run before setUriMode, because changeInputMode builds the input features and would
		// fail on empty slots otherwise.
		createCallHistoryFeatureSet();
		setUriMode(false);
		// Runs after the features exist and may override missedCallsOnly from the provisioning
		// flags.
		updateMissedCallsAttributes();
	}

	public void dispose()
	{
		// Undoes every registration made in initialize; it needs initialize to have run, or the
		// property fields are still null.
		callFeaturesProp.removeListener(propertyListenerProxy);
        missedCallOnlyProp.removeListener(propertyListenerProxy);
        missedHistory.removeListener(propertyListenerProxy);
        placedHistory.removeListener(propertyListenerProxy);
        receivedHistory.removeListener(propertyListenerProxy);
        
        //PBAP Property listener
        
        pbapMissedHistory.removeListener(propertyListenerProxy);
        pbapPlacedHistory.removeListener(propertyListenerProxy);
        pbapReceivedHistory.removeListener(propertyListenerProxy);
        pbapAllCallsHistory.removeListener(propertyListenerProxy);
        
        
        missedCallsProvProp.removeListener(propertyListenerProxy);
        placedCallsProvProp.removeListener(propertyListenerProxy);
        receivedCallsProvProp.removeListener(propertyListenerProxy);
		// The proxy is removed from the queue manager before the active-filter listener is
		// detached, so events still queued for it are not dispatched to a discarded list.
		appProxy.getQueueManager().removeProxy(propertyListenerProxy);
		Property.getProperty("device.sessionui.activefilter").removeListener(propertyListenerProxy);
		super.dispose();
	}

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

	/**
	 * prepareList
	 */
	public void prepareList(Object event, boolean enablePBAP)
	{
		// Clear the unfiltered list if a complete refresh was requested.
		checkAndClearUnfilteredList();
        // When the flag is set, only the device.pbapcalls histories are read, because
        // populateCallHistoryFromProperty with false selects the PBAP properties.
        if(enablePBAP) {
        	//take care of PBAP records
            populateCallHistoryFromProperty(null, false, 0, "", 0L);
        }
        else {
            // The list is taken before any records are added, so the first pass compares
            // device.calls records only against entries that were already present.
            List tmpList = getUnfilteredSortedList(0, null);
            //take care of SIP records
            populateCallHistoryFromProperty(tmpList, true, 0, "", 0L);

            //take care of PBAP records
            populateCallHistoryFromProperty(tmpList, false, 0, "", 0L);
        }

		// Limit and provisioning trimming run only after all passes, so a record is kept or
		// dropped based on the final contents of the list.
		enforceAndRefilterAfterPopulate();
	}

	private void checkAndClearUnfilteredList()
	{
		// The flag is cleared before the list is emptied, so exactly one prepareList call performs
		// the full rebuild for each request.
		if (isCompleteListRefreshNeeded)
		{ 
			isCompleteListRefreshNeeded = false;
			clearUnFilteredList();
		}
	}

	private void enforceAndRefilterAfterPopulate()
	{
		// Trimming comes before the refilter, so filtered views never show records that are about
		// to be removed.
		enforceMaxCallsLimit();
		enforceCallProvisioning();
		refilter(false);
		notifyObservers("replace_list");
		notifyObservers(EVENT_SET_SELECTED_INDEX);
	}

	public void checkAndAddItemToList(CallHistoryItemModel call, int tab, String dn)
	{
	    // Only PBAP-line records are checked; records on other lines are always added, and their
	    // duplicates are handled by isCallAlreadyInList instead.
	    if(hasSamePbapCallHistoryItem(call)) {
	        debug("Skip duplicate pbap record");
	        return;
	    }
	    
		// Sets the item's BLF state before it joins the list, so it is shown with a current
		// presence state.
		blfSubscribeProxy.updateBlfState(call);
		addItem(call, 0, null, false, null);
	}
	
	/**
	 * Answers false whenever the flag is off, so only passes with the flag on can stop early; a
	 * match needs the very same record object, not an equal one.
	 */
	public boolean isCallAlreadyInList(boolean enablePBAP, List unFilteredList, CallHistoryProperty.CallHistoryItem call, long newestTimestamp) {
        if (!enablePBAP) {
            return false;
        }

        // A null list counts as empty and so never reports a match.
        for (int index=0; null != unFilteredList && index < unFilteredList.size(); index++) {
            if (((CallHistoryItemModel)unFilteredList.get(index)).getCallHistoryItem() == call) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always answers false in this class, so populateCallHistoryFromProperty keeps incoming
     * records from every line unless a subclass overrides this.
     */
    public boolean shouldSkipIncomingCallForOtherLine(CallHistoryProperty.CallHistoryItem call, String dn, boolean enablePBAP) {
	    return false;
	}

	/**
	 * Always answers false here as well, so placed records from every line are kept.
	 */
	public boolean shouldSkipPlacedCallForOtherLine(CallHistoryProperty.CallHistoryItem call, String dn, boolean enablePBAP) {
	    return false;
	    
	}
	
	/**
	 * Treats two PBAP-line items as the same when their timestamps and DNs are equal; for example,
	 * two missed calls from one DN at the same millisecond count as one.
	 */
	private boolean hasSamePbapCallHistoryItem(CallHistoryItemModel item) {
	    // line type 3 is a PBAP line
	    if (item.getLineType() != 3) {
	        return false;
	    }
	    
	    //check the timestamp and dn
	    long timestamp = item.getCallHistoryItem().getTimestamp();
	    String dn = item.getDn();
	    
	    // Reads the unfiltered list on every call, so the cost of adding n records grows with the
	    // square of n.
	    List tmpUnFilteredList = getUnfilteredSortedList(0, null);
	    for (int i=0; i<tmpUnFilteredList.size(); i++) {
	        CallHistoryItemModel tmpItem = (CallHistoryItemModel) tmpUnFilteredList.get(i);
	        if (tmpItem.getLineType() == 3 
	                && timestamp == tmpItem.getCallHistoryItem().getTimestamp()
	                && dn.equals(tmpItem.getDn())) {	                
	            return true;            
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * Enforce max call history limit
	 */
	protected void enforceMaxCallsLimit()
	{
		// Each of the six named histories may keep up to this many records; the total of the list
		// may therefore reach six times the limit.
		int max = CallHistoryProperty.MAX_NUMBER_CALLS;
		int missed = 0;
		int received = 0;
		int placed = 0;
		int pbapMissed = 0;
		int pbapReceived = 0;
		int pbapPlaced = 0;
		List unFilteredList = getUnfilteredSortedList(0, null);

		// If the whole list is already within the limit, no category can exceed it, and records
		// from other histories are kept as well.
		if (unFilteredList.size() <= max)
			return;

		int index = 0;
		// The list is walked from index 0, so in each category the first entries in sort order are
		// kept and the later ones are removed.
		while (index < unFilteredList.size())
		{
			// For example, with a limit of 2 and three missed records, the first two raise missed
			// to 2 and the third is removed.
			if (((CallHistoryItemModel)unFilteredList.get(index)).getCallHistoryItem().getCallHistoryName().equals("device.calls.missed"))
			{
				if (missed < max) ++missed;
				else
				{
					removeItem((ListItemModel)unFilteredList.get(index), false);
					// The index is left unchanged so the entry that now sits at this position is
					// checked next; this relies on removeItem shrinking unFilteredList.
					continue;
				}
			}
		    else if (((CallHistoryItemModel)unFilteredList.get(index)).getCallHistoryItem().getCallHistoryName().equals("device.calls.received"))
			{
				if (received < max) ++received;
				else
				{
					removeItem((ListItemModel)unFilteredList.get(index), false);
					continue;
				}
			}
			else if (((CallHistoryItemModel)unFilteredList.get(index)).getCallHistoryItem().getCallHistoryName().equals("device.calls.placed"))
			{
				if (placed < max) ++placed;
				else
				{
					removeItem((ListItemModel)unFilteredList.get(index), false);
					continue;
				}
			}
			else if(((CallHistoryItemModel)unFilteredList.get(index)).getCallHistoryItem().getCallHistoryName().equals("device.pbapcalls.missed")) {
			    if (pbapMissed < max) {
			        ++pbapMissed;
			    }
			    else {
			        removeItem((ListItemModel)unFilteredList.get(index), false);
	                continue;
			    }
			}
			else if(((CallHistoryItemModel)unFilteredList.get(index)).getCallHistoryItem().getCallHistoryName().equals("device.pbapcalls.received")) {
                if (pbapReceived < max) {
                    ++pbapReceived;
                }
                else {
                    removeItem((ListItemModel)unFilteredList.get(index), false);
                    continue;
                }
            }
			else if(((CallHistoryItemModel)unFilteredList.get(index)).getCallHistoryItem().getCallHistoryName().equals("device.pbapcalls.placed")) {
                if (pbapPlaced < max) {
                    ++pbapPlaced;
                }
                else {
                    removeItem((ListItemModel)unFilteredList.get(index), false);
                    continue;
                }
            }
			else {
			    // records of any other history are dropped
			    removeItem((ListItemModel)unFilteredList.get(index), false);
			    // Any record whose history name is none of the six is removed, but only once the
			    // list has exceeded the limit.
			    continue;
			}
			
			index++;
		}
	}

	protected void enforceCallProvisioning()
	{
		List callList = getUnfilteredSortedList(0, null);
		// Walks backwards so that removing an entry never shifts the ones still waiting to be
		// checked.
		for (int i=callList.size()-1; i>=0; i--)
		{
			CallHistoryItemModel chim = (CallHistoryItemModel)callList.get(i);
			if (chim != null)
			{
				// Disposition 0 is checked against missed provisioning, 1 against received and 2
				// against placed; any other disposition is kept.
				if (isUnprovisionedCallHistory(chim.getDisposition()))
					removeItem((ListItemModel)callList.get(i), false);
			}
		}
	}

	private boolean isUnprovisionedCallHistory(int type)
	{
		// For example, a received record (type 1) is reported unprovisioned when received-calls
		// provisioning is false.
		return ((type == 0) && !missedCallsProvProp.getValue()) ||
			   ((type == 1) && !receivedCallsProvProp.getValue()) ||
			   ((type == 2) && !placedCallsProvProp.getValue());
	}

	/**
	 * Populate call history from property - Initial add or replace scenario
	 */
	protected void populateCallHistoryFromProperty(List unFilteredList, boolean enablePBAP, int selectedTab, String currentLineDn, long newestTimestamp)
	{
		// Get each of the call history categories
	    for (int dispType = 0; dispType <= 2; dispType++)
		{
			CallHistoryProperty chProp = getCallHistoryProperty(dispType, enablePBAP);

			if (chProp == null) //Ignore null, the category is not provisioned
			    continue;

			// Records are read in the property's own order, from index 0 up to getNumberCalls.
			for (int j=0; j < chProp.getNumberCalls(); j++)
			{
			    CallHistoryProperty.CallHistoryItem call = chProp.getCall(j);

			    // On the first record that is already shown, the rest of this category is skipped,
			    // not just this one record.
			    if(isCallAlreadyInList(enablePBAP, unFilteredList, call, newestTimestamp)) {
                    break;
                }
			    
			    String cName;
			    String cNumber;
			    String cUri;
			    // getTimestamp is taken as epoch milliseconds by Date.
			    Date cDate = new Date(call.getTimestamp());

			    // Placed calls show the called party; missed and received calls show the first
			    // calling party.
			    if (dispType == 2) // placed calls
			    {
		            if(shouldSkipPlacedCallForOtherLine(call, currentLineDn, enablePBAP)) {
		                continue;
		            }
			        cName = call.getCalledPartyName();
				    cNumber = call.getCalledPartyNumber();
				    cUri = call.getCalledPartyUri();
			    }
			    else
			    {
                    if(shouldSkipIncomingCallForOtherLine(call, currentLineDn, enablePBAP)) {
                        continue;
                    }
			        cName = call.getCallingPartyName(0);
			        String altName = call.getAlternateCallingPartyNumber(0);
				    // A non-empty alternate number wins; for example, an empty alternate falls
				    // back to the calling party number.
				    cNumber = (altName.length() > 0) ? altName : call.getCallingPartyNumber(0);
				    cUri = call.getCallingPartyUri(0);
			    }

				// The unknown-caller phrase is used only when both name and number are empty; the
				// URI is not considered.
				if (cName.length() == 0 && cNumber.length() == 0)
				{
					cName = PhraseTags.getPhraseText(PhraseTags.UNKNOWN_CALLER);
				}

				CallHistoryItemModel chItem;
				// The flag also selects the model class, so records read from the PBAP properties
				// are wrapped as PBAPCallHistoryItemModel.
				if(enablePBAP) {
				    chItem = new CallHistoryItemModel(cName, cNumber, cUri, dispType, cDate,
				            call.getLineIndex(), call, new BLFSubscriptionData(call.getDn(), cNumber));
				}
				else {
				    chItem= new PBAPCallHistoryItemModel(cName, cNumber, cUri, dispType, cDate,
	                        call.getLineIndex(), call, new BLFSubscriptionData(call.getDn(), cNumber));
				}
				
				checkAndAddItemToList(chItem, selectedTab, currentLineDn);
			}
		}
	}

	/**
	 * A true flag selects the device.calls histories and false selects device.pbapcalls; either
	 * way the result is null when that disposition is unprovisioned.
	 */
	protected CallHistoryProperty getCallHistoryProperty(int dispType, boolean enablePBAP) {
	    CallHistoryProperty chProp;
	    
	    if(enablePBAP) {
	        chProp = getSipCallHistoryProperty(dispType);
	    }
	    else {
	        chProp = getPbapCallHistoryProperty(dispType);
	    }
	    
	    return chProp;
	    
	}
    
    /**
     * Maps 0 to missed, 1 to received and 2 to placed; any other value, or an unprovisioned
     * category, gives null.
     */
    private CallHistoryProperty getSipCallHistoryProperty(int dispType) {
        CallHistoryProperty chProp = null;
        
        switch(dispType) {
        case 0:
            if (missedCallsProvProp.getValue())
                chProp = (CallHistoryProperty) Property.getProperty("device.calls.missed");
            break;
        case 1:
            if (receivedCallsProvProp.getValue())
                chProp = (CallHistoryProperty) Property.getProperty("device.calls.received");
            break;
        case 2:
            if (placedCallsProvProp.getValue())
                chProp = (CallHistoryProperty) Property.getProperty("device.calls.placed");
            break;
        };
        
        return chProp;
    }
    
    /**
     * Uses the same provisioning flags as the device.calls histories, so turning one disposition
     * off hides it from both sources.
     */
    private CallHistoryProperty getPbapCallHistoryProperty(int dispType) {
        PBAPCallHistoryProperty chProp = null;
        
        switch(dispType) {
        case 0:
            if (missedCallsProvProp.getValue())
                chProp = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
            break;
        case 1:
            if (receivedCallsProvProp.getValue())
                chProp = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
            break;
        case 2:
            if (placedCallsProvProp.getValue())
                chProp = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
            break;
        };
        
        return chProp;
    }

	public void enforceMaxCallsLimit(int id)
	{
        int unFilteredSize = getUnfilteredSize(id);
        // For example, with a limit of 100 the threshold is 300, and a list of 305 loses its last
        // five entries.
        int threshold = CallHistoryProperty.MAX_NUMBER_CALLS * 3; //Each line has 3 records
        if (unFilteredSize > threshold)
		{
		    List tmpUnFilteredList = getUnfilteredSortedList(id, null);
		    for (int index = tmpUnFilteredList.size() -1; index >= 0; index--) {
		        // The size is read again after each removal, so the loop stops as soon as the
		        // threshold is reached, rather than after a count fixed in advance.
		        if (getUnfilteredSize(id) <= threshold) break;
		        CallHistoryItemModel ch = (CallHistoryItemModel)tmpUnFilteredList.get(index);
		        removeItem(ch, false);
		    }		        		    
		}
	}
	/**
	 * Returns the first timestamp in the past found in the list from the given index on, 0 if there is none.
	 */
	protected long getNewestTimeStamp(cip.util.List list, int selectedTab)
	
	{
		// Only timestamps strictly earlier than now qualify, so entries dated in the future are
		// skipped.
		long currentTime = System.currentTimeMillis();
		long timeStamp = 0;
		CallHistoryItemModel item = null;

		// The scan starts at index selectedTab instead of 0; a null list, or one with no earlier
		// entry, gives 0.
		for (int i = selectedTab; null != list && i < list.size(); i++)
		{
			item = (CallHistoryItemModel)list.get(i);
			long itemTimeStamp = item.getCallHistoryItem().getTimestamp();

			if (currentTime > itemTimeStamp)
			{
				timeStamp = itemTimeStamp;
				break;
			}
		}

	    return timeStamp;
	}
    protected boolean matchedCriteria(String filter_text, SearchListItemModel data)
	{
		String linedn = "";
 		int currentLineType = 0;

		CallHistoryItemModel callhistoryData = (CallHistoryItemModel)data;
        // Entries that are null, have disposition 4 or lack a DN, name or record always pass the
        // filter.
        if((callhistoryData==null)
           || (callhistoryData.getDisposition()==4)
		   || (callhistoryData.getDn()==null)
		   || (callhistoryData.getName()==null)
		   || (callhistoryData.getCallHistoryItem()==null))
            return true;
          else
          {
			// Look up the DN and type of the line the list is filtered by
            int currentFilterLine = CallHistoryModel.getInstance().getCurrentLineFilter();
            // A value of 0 or less means no line filter, so the DN and type stay at "" and 0.
            if (currentFilterLine > 0)
            {
            	try
                {
                	LineProperty lprop = (LineProperty)Property.getProperty(LineProperty.createPropertyName(currentFilterLine));
                    linedn = lprop.getDn();
                    currentLineType = lprop.getLineType();
                }
                catch (NoSuchPropertyException nspe)
                {
                    // A line with no property is treated as a line with an empty DN and type 0, so
                    // only records that fit those values can match.
                    linedn = "";
                    currentLineType = 0;
                }
           	}
			String f_text = filter_text;

			// Disposition 0 marks a missed call; see getSipCallHistoryProperty.
			boolean isMissed = (callhistoryData.getDisposition() == 0) ? true : false;
			// line type 3 is a PBAP line
           	if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callhist.missedcallonly")).getValue())
            {
           		// An empty filter with a line filter matches by line type; a non-empty one matches
           		// by line instance instead, and also requires a prefix match.
           		if(f_text.length() == 0)
           		{
           	    	if(currentFilterLine < 1)
           	    	{
           	    		//no line filter.
           	    		return isMissed;
           	    	}
           	    	else
           	    	{
           	    		//With line filter.
           	    		return isMissed && (callhistoryData.getCallHistoryItem().getDn().equals(linedn) || currentLineType==3) && (callhistoryData.getLineType() == currentLineType);
           	    	}
           	    }
           	    else
           	    {
           	    	if(currentFilterLine < 1)
           	    	{
           	    		//no line filter.
           	    		return isMissed  && ((callhistoryData.getDisplayString().startsWith(f_text)) || (callhistoryData.getName().startsWith(f_text)));
           	    	}
           	    	else
           	    	{
           	    		//With line filter.
           	    		return isMissed && (currentFilterLine == callhistoryData.getLineInstance()) && (callhistoryData.getCallHistoryItem().getDn().equals(linedn) || currentLineType==3) && ((callhistoryData.getDisplayString().startsWith(f_text)) || (callhistoryData.getName().startsWith(f_text)));
           	    	}
           	    }
            }
            else
            {
           		// All-calls mode uses the same four cases as missed-only mode, minus the
           		// disposition check.
           		if(f_text.length() == 0)
           		{
           	    	if(currentFilterLine < 1)
           	    	{
           	    		//no line filter.
           	    		return true;
           	    	}
           	    	else
           	    	{
           	    		//With line filter.
           	    		return (callhistoryData.getCallHistoryItem().getDn().equals(linedn) || currentLineType==3) && (callhistoryData.getLineType() == currentLineType);
           	    	}
           	    }
           	    else
           	    {
           	    	if(currentFilterLine < 1)
           	    	{
           	    		//no line filter.
               	    		return (callhistoryData.getDisplayString().startsWith(f_text)) || (callhistoryData.getName().startsWith(f_text));
           	    	}
           	    	else
           	    	{
           	    		//With line filter.
           	    		return (currentFilterLine == callhistoryData.getLineInstance()) && (callhistoryData.getCallHistoryItem().getDn().equals(linedn) || currentLineType==3) && ((callhistoryData.getDisplayString().startsWith(f_text)) || (callhistoryData.getName().startsWith(f_text)));
           	    	}
           	    }
            }
       	}
	}

    protected Vector createGroupedItems(Vector listItems)
	{
		// The grouping is kept in groupedCallsList, and only each group's representative call is
		// returned for display.
		groupedCallsList = (Vector)(new CallHistoryCombinedCall()).createCombinedCallHistoryList(listItems);
        Vector vWrapperList = new Vector();
        for (int i = 0; i < groupedCallsList.size(); i++)
            vWrapperList.add(((CallHistoryCombinedCall)groupedCallsList.get(i)).call);

        return vWrapperList;
	}

    protected int getSelectedLine()
	{
		return CallHistoryModel.getInstance().getCurrentLineFilter();
	}
    
	/**
	 * Create the options features for this list
	 */
	private void createCallHistoryFeatureSet()
	{
        missedCallsFeature = Features.createApplicationFeature(Features.MISSEDCALL);
        allCallsFeature = Features.createApplicationFeature(Features.ALL_CALLS);

		createListFeatures();
		createInputFeatures();
	}

	protected void updateMissedCallsAttributes()
	{
		// The toggle is offered only when missed calls and at least one other category are
		// provisioned.
		if (missedCallsProvProp.getValue() && (placedCallsProvProp.getValue() || receivedCallsProvProp.getValue()))
			showMissedKey = true;
		else
		{
			showMissedKey = false;
            // Without a toggle the list is locked: to missed calls if missed is the only option,
            // otherwise to all calls.
            if (!missedCallsProvProp.getValue())
				missedCallsOnly = false;
			else
				missedCallsOnly = true;
		}
	}

	protected void setUriMode(boolean mode)
	{
		if (mode) // abc mode
		{
			changeInputMode(KateProperty.KATE_ALPHA);
			abcmode = true;
		}
		else
		{
			changeInputMode(KateProperty.KATE_TELEPHONE);
			abcmode = false;
		}
	}

	private void toggleABC123SwitchKey()
	{
		if (!abcmode)
		{
			changeInputMode(KateProperty.KATE_ALPHA);
			abcmode = true;
		}
		else
		{
			changeInputMode(KateProperty.KATE_TELEPHONE);
			abcmode = false;
		}
	}

	private void changeInputMode(StringEnum mode)
	{
		int i;
		// Observers are told first; getInputFeatures then relabels slot 4 from the old abcmode,
		// and the loop below overrides that label using the new mode.
		notifyObservers(EVENT_SET_INPUT_MODE);
		Feature[] inFeatures = getInputFeatures();

		for (i=0; i<inFeatures.length; i++)
		{
            // The null check is needed because getInputFeatures puts null in the clear-list slot
            // when delete and clear are hidden.
            if (inFeatures[i] != null && inFeatures[i].getData().equals(Features.URI_DIAL))
			{
				// The label names the mode the key switches to, so telephone mode shows "A B C".
				if (mode == KateProperty.KATE_TELEPHONE)
					inFeatures[i].setLabel("A B C");
				else
					inFeatures[i].setLabel("1 2 3");
			}
		}
	}

	public Feature[] getFeatures()
	{
		return getListFeatures();
	}

    protected Feature[] getListFeatures()
	{
        ArrayList featureArray = new ArrayList();
        featureArray.add(listFeatures[0]);                      // exit
        featureArray.add(listFeatures[1]);                      // call
        // Slot 2 is chosen again on every call, so the key follows missedCallsOnly without the
        // features being rebuilt.
        listFeatures[2] = (missedCallsOnly) ? allCallsFeature : missedCallsFeature;
        listFeatures[2].setEnabled(showMissedKey);
        featureArray.add(listFeatures[2]);                      // missed/all calls
        featureArray.add(listFeatures[3]);                      // details
        featureArray.add(listFeatures[4]);                      // edit dial

        // Delete and clear are appended last, so leaving them out does not move the other keys.
        if(needToShowDeleteOrClear()) {
            featureArray.add(listFeatures[5]);                      // delete
            featureArray.add(listFeatures[6]);                      // clear list
        }
        
        Feature retArray[] = new Feature[0];
		return (Feature[])featureArray.toArray(retArray);
	}

    protected Feature[] getInputFeatures()
	{
        ArrayList featureArray = new ArrayList();
        featureArray.add(inputFeatures[0]);                     // exit
        // Same swap as in getListFeatures, for input mode.
        inputFeatures[1] = (missedCallsOnly) ? allCallsFeature : missedCallsFeature;
        inputFeatures[1].setEnabled(showMissedKey);
        featureArray.add(inputFeatures[1]);                     // missed/all calls

        if(needToShowDeleteOrClear()) {
            // Clear list is enabled only while the list has entries.
            inputFeatures[2].setEnabled(getList().size() > 0);
            featureArray.add(inputFeatures[2]);                      // clear list
        }
        else {
            // A null keeps position 2 taken, so backspace and the mode switch keep their
            // positions.
            featureArray.add(null);
        }

        // Backspace is offered only while there is filter text to delete.
        if (!filterTextField.isEmpty())
            featureArray.add(inputFeatures[3]);                // backspace

        if (!abcmode)
            inputFeatures[4].setLabel("A B C");
        else
            inputFeatures[4].setLabel("1 2 3");
        featureArray.add(inputFeatures[4]);                     // abc/123 toggle

        Feature retArray[] = new Feature[0];
		return (Feature[])featureArray.toArray(retArray);
	}
	
	private boolean needToShowDeleteOrClear() {
	    //Embrace AddIn doesn't need to support DELETE or Clear feature
	    return !CallUi.getCallUIModel().bIsEmbraceLineSelected();
	}

	private void createListFeatures()
	{
		listFeatures[0] = Features.createApplicationFeature(Features.EXIT);
	    listFeatures[1] = Features.createApplicationFeature(Features.CALL);
	    // Points at the toggle for the current missed-only state; getListFeatures reassigns it on
	    // each call.
	    listFeatures[2] = (missedCallsOnly) ? allCallsFeature : missedCallsFeature;
	    listFeatures[3] = Features.createApplicationFeature(Features.SINGLEDETAILS);
        listFeatures[4] = Features.createApplicationFeature(Features.EDIT_DIAL);
        listFeatures[5] = Features.createApplicationFeature(Features.DELETE);
        listFeatures[6] = Features.createApplicationFeature(Features.CLEAR_LIST);
	}

	private void createInputFeatures()
	{
        inputFeatures[0] = Features.createApplicationFeature(Features.EXIT);
        inputFeatures[1] = (missedCallsOnly) ? allCallsFeature : missedCallsFeature;
        inputFeatures[2] = Features.createApplicationFeature(Features.CLEAR_LIST);
		inputFeatures[3] = Features.createBackspaceFeature();
		inputFeatures[4] = Features.createApplicationFeature(Features.URI_DIAL);
	}

	public void sessionListFiltered(int tab)
	{
	}

	// @see cip.comp.SLTaskModel.ApplicationObserver#featureInvoked(Feature)
	public void featureInvoked(Feature feature, int tab)
	{
		// Other features are ignored here.
		if (feature.getData().equals(Features.URI_DIAL))
		{
			toggleABC123SwitchKey();
		}
		else if (feature.getData().equals(Features.MISSEDCALL) || feature.getData().equals(Features.ALL_CALLS)) {
            // Choosing MISSEDCALL turns missed-only on, and choosing ALL_CALLS turns it off.
            toggleDispositions(feature.getData().equals(Features.MISSEDCALL));
        }
	}

	private void toggleDispositions(boolean missed)
	{
		// The field is set directly because the listener is detached while the property is
		// written, so this change is not taken up by propertyChanged.
		missedCallsOnly = missed;
		missedCallOnlyProp.removeListener(propertyListenerProxy);
		missedCallOnlyProp.setValue(missed);
		missedCallOnlyProp.commit();
		missedCallOnlyProp.addListener(propertyListenerProxy);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Properties Handling
	//
	///////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * MyListener
	 */
	private final class MyListener implements IPropertyListener
	{
		/**
		 * PropertyChanged
		 */
		public void propertyChanged(Property prop)
		{
	        // A missed-only change always flags that an update is needed, but sends the update
	        // event only while the app is in focus and opened.
	        if (prop.getName().equals("device.callhist.missedcallonly"))
	        {
		        missedCallsOnly = missedCallOnlyProp.getValue();
		        notifyObservers(EVENT_SET_LIST_UPDATE_NEEDED);
		        if (appProxy.isAppInFocus() && opened) //only update applicable list if app is in focus
		            notifyObservers(EVENT_UPDATE_CALL_HISTORY);
	        }
			else if (prop.getName().equals("device.callhist.missedcallsprovisioned") ||
			         prop.getName().equals("device.callhist.placedcallsprovisioned") ||
			         prop.getName().equals("device.callhist.receivedcallsprovisioned"))
			{
		        notifyObservers(EVENT_SET_LIST_UPDATE_NEEDED);
		        // Provisioning can remove whole categories, and prepareList only adds records, so
		        // a full rebuild is requested.
		        isCompleteListRefreshNeeded = true;

		        if (appProxy.isAppInFocus() && opened) //only update applicable list if app is in focus
		           notifyObservers(EVENT_UPDATE_CALL_HISTORY);
			}
			else if (prop.getName().equals("device.callagent.callfeaturesenabled"))
	        {
	            notifyObservers(CallHistoryList.EVENT_SET_SELECTED_INDEX);
	        }
	        else if (prop.getName().equals("device.calls.missed") ||
                    prop.getName().equals("device.calls.placed")   ||
                    prop.getName().equals("device.calls.received") || 
                    isPBAPCallProperty(prop.getName()))
	        {
	            notifyObservers(EVENT_SET_LIST_UPDATE_NEEDED);
	            // Once every device.calls history is empty, the next prepareList empties the list
	            // before reloading.
	            if(isDeleteAllCallsAndLinesScenario()) {
	                isCompleteListRefreshNeeded = true;
	            }
	            if (appProxy.isAppInFocus() && opened) //only update applicable list if app is in focus
                {
                    // A PBAP history change reloads only the PBAP histories; any other history
                    // change runs both passes.
                    if(isPBAPCallProperty(prop.getName())) {
                        prepareList(this, true);
                    }
                    else {
                        prepareList(this, false);
                    }
                    notifyObservers("addSubscriptions");
                } else if (CallUi.getCallUIModel().bIsEmbraceLineSelected() &&
                        isPBAPCallProperty(prop.getName()) &&
                        isDeletePBAPAllCallsAndLinesScenario()) {
                    //all PBAP calls are gone, so the child window (call history detail window)
                    //needs to be closed for Embrace App
                    notifyObservers(EVENT_CLOSE_CHILDREN);
                }
	        }
	        else if (prop.getName().equals("device.pbapcalls.all")) {
	            //remove the PBAP records from the list once all PBAP histories are empty
	            debug("PBAP all calls property changed.");
	            // PBAP entries are deleted only when all three PBAP histories are empty.
	            if(isDeletePBAPAllCallsAndLinesScenario()) {
                    deleteAllCallRecordsOneLinePBAP();
                }
	        }
	        else if (prop.getName().equals("device.sessionui.activefilter")) {
	        	notifyObservers(EVENT_CHANGE_ACTIVE_FILTER);
	        }
		}

		/**
		 * propertyAdded
		 */
		public void propertyAdded(Property prop)
		{
			// A property that appears is handled exactly like one whose value changed.
			propertyChanged(prop);
		}

		/**
		 * propertyRemoved
		 */
		public void propertyRemoved(Property prop)
		{
			// A removed property is ignored, and the listener stays registered.
			return;
		}
		
		private boolean isDeleteAllCallsAndLinesScenario() {
		    return missedHistory.getNumberCalls() == 0 && 
                placedHistory.getNumberCalls() == 0 && 
                receivedHistory.getNumberCalls() == 0;

		}
		
		private boolean isDeletePBAPAllCallsAndLinesScenario() {
            TraceDefaults.traceInterface.info(getClass().getName(), "isDeletePBAPAllCallsAndLinesScenario()",
                    "missed call:"+pbapMissedHistory.getNumberCalls()
                    + ",placed call:"+pbapPlacedHistory.getNumberCalls()
                    + ",received call:"+pbapReceivedHistory.getNumberCalls());
            // Only the three PBAP histories are counted; the all-calls property is not included.
            return pbapMissedHistory.getNumberCalls() == 0 && 
                   pbapPlacedHistory.getNumberCalls() == 0 && 
                   pbapReceivedHistory.getNumberCalls() == 0;

        }
		
	     
		  /**
		   * The all-calls property is excluded, so its events go to their own branch in
		   * propertyChanged.
		   */
		  private boolean isPBAPCallProperty(String name) {
	            return name.equals("device.pbapcalls.received") ||
	                   name.equals("device.pbapcalls.placed") ||
	                   name.equals("device.pbapcalls.missed");
	        }
	}
	
	public void deleteAllCallRecordsOneLinePBAP() {
	    CallHistoryItemModel chItem = null;
	    PBAPCallHistoryProperty.PBAPCallHistoryItem item = null;
        List tmpList = null;
        PBAPCallHistoryProperty propToModify = null;
            
        // An empty filter string is used to take the current entries, whose PBAP-line records are
        // then deleted.
        tmpList = getFilteredList("");
        debug("Perform deleteAllCallRecordsOneLinePBAP(), totalCalls=" + tmpList.size());
        boolean modifiedMissed = false, modifiedPlaced = false, modifiedReceived = false;
        for (int i=0; i<tmpList.size(); i++) {
            chItem = (CallHistoryItemModel)tmpList.get(i);
            // line type 3 is a PBAP line
            if(chItem.getLineType() == 3) {
                item = (PBAPCallHistoryProperty.PBAPCallHistoryItem)chItem.getCallHistoryItem();
                if(item != null) {
                    propToModify = null;
                    // Disposition 0, 1 and 2 map to the missed, received and placed PBAP
                    // histories; a record with any other disposition stays in the history but is
                    // still taken off the list.
                    if(chItem.getDisposition() == 0) {
                        propToModify = pbapMissedHistory;
                        modifiedMissed = true;
                    }
                    else if (chItem.getDisposition() == 1) {
                        propToModify = pbapReceivedHistory;
                        modifiedReceived = true;
                    } 
                    else if (chItem.getDisposition() == 2) {
                        propToModify = pbapPlacedHistory;
                        modifiedPlaced = true;
                    }
                    
                    if (propToModify != null) {
                        // The record is removed silently so that no event fires for each record;
                        // each changed history is announced once after the loop.
                        propToModify.removeCallFromHistorySilently(item);  
                    }
                }
                if(chItem.getLineType() == 3) {
                    removeItem(chItem, false);
                }
                debug("Remove item from call history list: " + chItem.getCallHistoryItem().getCallReference());
            }
        }
        
        // Only histories that actually lost records fire a change, which MyListener then handles
        // as a PBAP history change.
        if(modifiedMissed) {
            pbapMissedHistory.setPropertyChanged();
        }
        if(modifiedReceived) {
            pbapReceivedHistory.setPropertyChanged();
        }
        if(modifiedPlaced) {
            pbapPlacedHistory.setPropertyChanged();
        }
        
        // Marks the list for a full rebuild, so the next prepareList starts from an empty list.
        isCompleteListRefreshNeeded = true;
        notifyObservers(EVENT_SET_LIST_UPDATE_NEEDED);
        notifyObservers(EVENT_SET_SELECTED_INDEX);
	}

    private void debug(String msg) {
        // Returns early when debug tracing is off; the caller has already built the message
        // string.
        if (!TraceDefaults.checkLevel(Level.DEBUG)) {
            return;
        }

        TraceDefaults.traceInterface.debug(
                this.getClass().getName(),
                "?",
                msg
        );
    }
}
