package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.comp.AbstractModelList;
import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.Collection;
import java.util.Map;

/**
 * Observable list of SessionItemModel objects, built from the filtered sessions
 * of the active line in the CallUiModel.
 */
public class CallsModelList extends AbstractModelList
{	
	DoublyLinkedList list = new DoublyLinkedList();
	private boolean listSizeChanged = false;
	
    /**
     * getList() rebuilds the list and may set listSizeChanged, so the sizes are read in this
     * order: old size first, then the rebuilt one.
     */
    public void sessionListFiltered(int filterType) 
    {
    	int oldListSize = list.size();
    	int newListSize = getList().size();  
    	
		// Trigger a replace_list only if no. of elements in current list is different from previous
		// Else update the list only.
		if(listSizeChanged || (oldListSize != newListSize))
		{
			// An empty list also starts the on-hook timer update before the replace.
			if(newListSize == 0)
			{
				setChanged();
				notifyObservers("update_onhook_timer");
			}
			setChanged();
			notifyObservers("replace_list");
			listSizeChanged = false;	// Reset listSizeChanged
		}
		else
		{
			setChanged();
			notifyObservers("update_list");
		}    		
    }
    
    public void featureInvoked(Feature feature, int index){
    }

    
	/* 
	 * Returns the masked features of the selected session, or an empty array if none is selected.
	 */
	public Feature[] getFeatures()
	{
		// Guards against a stale selectedIndex after the list shrank.
		if(selectedIndex >= 0 && selectedIndex < list.size())
		{
			SessionItemModel item = (SessionItemModel) list.get(selectedIndex);
			
			if(item != null)
			{
				return CallUi.getCallUIModel().maskSoftKeys(item.getFeatures());
			}
		}
		
		return new Feature[0];
	}
	
	/**
	 * A size change is remembered until the next replace_list resets the flag, so a change seen
	 * outside sessionListFiltered is not lost.
	 */
	public List getList() {
		// Rebuilds the list and remembers whether its size changed
		int _size = list.size();
		updateList();
		
		if(_size!=list.size()){
			listSizeChanged = true;
		}
			
		return list;
	}
	
	private void updateList() {
		list.clear();
		
		int activeFilter = ((IntegerProperty)Property.getProperty("device.sessionui.activefilter")).getValue();
		Map map = CallUi.getCallUIModel().getLine(activeFilter).getFilteredSessionsMap();
		
		// Iterates while holding the map lock, since other threads may change the filtered
		// sessions.
		synchronized(map) {
			for(SessionItemModel sim : (Collection<SessionItemModel>) map.values()) {
				if ( shouldAddToList(sim) ) {
					list.add(sim);
				}
			}
		}
	}

	private boolean isInboundOffhook(CallFeature callFeature) {
		return CallControlState.OFFHOOK.getId() == callFeature.getState() && ! CallType.OUTBOUND.equals(callFeature.getCallType());
	}

	/**
	 * Inactive, outgoing and private remote sessions are hidden, except that an inbound off-hook
	 * session is always shown.
	 */
	private boolean shouldAddToList(SessionItemModel sim) {
		boolean inactive = ( (sim.getCallState()==CallControlState.INACTIVE.getId()) );
		boolean outgoing = (sim.isOutgoingCall());
		boolean privateRemote = (sim.isPrivateRemoteCall());
		return (!inactive && !outgoing && !privateRemote) || isInboundOffhook(sim.getCallFeature());
	}
    
	public void onFilterStringChanged() 
	{
		setChanged();
		notifyObservers("update_list");
	}

	public void prepareList(Object arg, boolean isInFocus) 
	{
		// nothing to do,			
	}
	
	public void dispose(){
		list.clear();
	}

    public String toString() {
    	String[] array = new String[list.size()];
    	for(int i=0;i<array.length;i++) {
    		array[i] = ((ListItemModel)list.get(i)).getObjectInJson();
    	}
    	
    	return QtProvider.makeJsonArray(array);
    }
    
	//trace methods
	private void info(String msg) {
		if ( TraceDefaults.checkLevel(Level.INFO) ) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?", msg);
		}
	}

	private void debug(String msg) {
		if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?", msg);
		}
	}
}
