package cip.srch;

import cip.callagent.CallHistoryProperty;
import cip.callhist.CallHistoryItemModel;
import cip.callui.TraceDefaults;
import cip.comp.BLFListItemModel;
import cip.comp.BLFSubscribeProxy;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.l10n.KateProperty;
import cip.logger.Level;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.util.DoublyLinkedList;
import cip.util.StringEnum;

import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Base model for searchable lists. Display and caching work is delegated to searchList, which must
 * be set through setSearchList before initialize or dispose run. With isModelCached, the proxies
 * are kept alive between uses and only paused or resumed.
 */
public abstract class SearchListModel extends SLComponentModel implements DialReservationIF, Observer {
	protected SearchList searchList;
	protected boolean isListPopulated = false;
	protected boolean isModelCached = false;
	protected DialReservationProxy dialerReservation;
	protected BLFSubscribeProxy blfSubscribeProxy;

	public SearchListModel(String app) {
		super(app);

		setList(new DoublyLinkedList());
		inputField = new InputItemModel("INPUT_FIELD", 0, KateProperty.KATE_TELEPHONE,
				null);
	}

	public void setSearchList(SearchList list) {
		this.searchList = list;
	}

	protected StringEnum getInputMode() {
		return inputField.getInputMode();
	}

	protected void setInputMode(StringEnum mode) {
		inputField.setInputMode(mode);
	}

	protected void initialize() {
		// Full setup runs the first time and whenever the model is not cached or the list was
		// never populated. Otherwise the existing dialer reservation is registered again and
		// resumed.
		if ((!isModelCached) || (!isListPopulated)) {
			dialerReservation = new DialReservationProxy(this, proxy);
			dialerReservation.initialize();

			searchList.initialize(getApplicationProxy());
			blfSubscribeProxy = searchList.getBLFSubscribeProxy();
		} else {
			dialerReservation.register();
			dialerReservation.resume();
		}

		// Focus always returns to the input field with nothing selected (-1), whichever branch
		// ran.
		setFocusElement("INPUT_FIELD");
		setSelectedIndex(-1);
	}

	protected void dispose() {
		// A cached model keeps its data, so only timers and the filter are reset here. An uncached
		// one releases both objects entirely.
		if (isModelCached) {
			dialerReservation.pause();
			searchList.cancelTimers();
			searchList.clearFilter(true);
		} else {
			dialerReservation.dispose();
			searchList.dispose();
		}
		// BLF subscriptions are removed in both branches. blfSubscribeProxy is only assigned in
		// the full-setup branch of initialize, so initialize must have run once before this.
		blfSubscribeProxy.removeSubscriptions(false);
		super.dispose();
	}

	public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
		return getApplicationProxy().subscribe(family, sink);
	}

	public void unsubscribe(InterfaceProxy proxy) {
		getApplicationProxy().unsubscribe(proxy);
	}

	protected void clearUnFilteredList() {
		searchList.clearUnFilteredList();
		super.removeAllElements();
	}

	protected void clearUnFilteredList(int listID) {
		searchList.clearUnFilteredList(listID);
		super.removeAllElements();
	}

	protected int getUnfilteredSize(int listId) {
		return searchList.getUnfilteredSize(listId);
	}

	protected List getUnfilteredSortedList() {
		return getUnfilteredSortedList(0);
	}

	protected List getUnfilteredSortedList(int listId) {
		return getUnfilteredSortedList(listId, null);
	}

	protected List getUnfilteredSortedList(int listId, Comparator compareWith) {
		return searchList.getUnfilteredSortedList(listId, compareWith);
	}

	protected void addItem(ListItemModel item, int listID, String key, boolean addToDisplay) {
		addItem(item, listID, key, addToDisplay, null);
	}

	/**
	 * put item into the filtered list for display
	 * 
	 * @param ListItemModel
	 *            item Item to add
	 * @param int
	 *            listID List ID
	 * @param String
	 *            key Key for sorting in the cache
	 * @param boolean
	 *            refresh true if the item should be refreshed in the UI
	 */
	protected void addItem(ListItemModel item, int listID, String key, boolean refresh, String extra) {
		searchList.addItem(item, listID, key, refresh, extra);
		// The UI is only updated when refresh is true, so bulk loads can add many items and notify
		// once at the end.
		if (refresh) {
			notifyListUpdate();
		}
	}

	protected ListItemModel getItem(String addr, int listID) {
		return searchList.getItem(addr, listID);
	}

	protected String getListDataDn(int listId) {
		return searchList.getListDataDn(listId);
	}

	protected void removeItem(ListItemModel item) {
		removeItem(item, true, false);
	}

	protected void removeItem(ListItemModel item, boolean removeRef) {
		removeItem(item, removeRef, true);
	}

	/**
	 * removes the item from the list cache. And if it's in the filtered list
	 * also remove it from filterlist and refresh the UI if needed
	 * 
	 * @param ListItemModel
	 *            item the item to remove
	 * @param boolean
	 *            removeRef true if all item references needs to be removed
	 *            irrespective of the listID
	 * @param boolean
	 *            refresh true if the item needs to be removed from the UI
	 */
	protected void removeItem(ListItemModel item, boolean removeRef, boolean refresh) {
		searchList.removeItem(item, removeRef);

		// The UI is only notified when both flags are true. The one-argument overload passes
		// refresh=false and therefore never notifies.
		if (removeRef) {
			if (refresh) {
				notifyListUpdate();
			}
		}
	}

	protected void removeGroupedItems(Vector groupList) {
		searchList.removeGroupedItems(groupList);
	}

	protected String getFilterString() {
		return searchList.getFilter();
	}

	protected void setFilterString(String filter) {
		searchList.setFilter(filter);
	}

	protected Vector getGroupedCallsList() {
		return searchList.getGroupedCallsList();
	}

	protected synchronized boolean clearFilter(boolean needToRefilter) {
		return searchList.clearFilter(needToRefilter);
	}

	protected synchronized void refilter() {
		refilter(true);
	}

	protected synchronized void refilter(boolean resetChkBxState) {
		// Displayed elements are cleared before searchList rebuilds the filtered set, so nothing
		// stale remains.
		removeAllElements();
		searchList.refilter(resetChkBxState);
	}

	/**
	 * get a list that matches a filter
	 */
	protected List getFilteredList(String pattern) {
		return searchList.getFilteredList(pattern);
	}

	public void checkAndAddItemToList(CallHistoryItemModel item, int listID, String key) {
	}

	public boolean isCallAlreadyInList(boolean incomingCall, CallHistoryProperty.CallHistoryItem historyItem, long callStartTime) {
		return false;
	}

	public boolean shouldSkipIncomingCallForOtherLine(CallHistoryProperty.CallHistoryItem historyItem, String nodeName, boolean isForked) {
		return false;
	}

	public boolean shouldSkipPlacedCallForOtherLine(CallHistoryProperty.CallHistoryItem historyItem, String nodeName, boolean isForked) {
		return false;
	}

	/**
	 * this function gets the new data and prepares it for the list if needed
	 * 
	 * @param syncUp
	 *            true if the list cache needs to sycned with the notified data
	 */
	protected void prepareList(Object data, boolean syncUp) {
		searchList.prepareList(data, syncUp);
	}

	/**
	 * this function does the following. 1- sets the new present list to the GUI
	 * component 2- sets the selection index correctly based on the current
	 * selection 3- notifies the GUI to update the list
	 */
	protected void notifyListUpdate() {
		// After the list is replaced, the selection is clamped to the new last index. For example,
		// selection 7 with 5 items becomes 4. If the list is empty, the clamp gives -1 and the
		// selection is left untouched.
		setList();
		notifyUpdateToView(9);
		int selection = getSelectedIndex();
		if (selection >= getSize()) {
			selection = getSize() - 1;
		}
		if (selection >= 0) {
			setSelectedIndex(selection);
		}
	}

	protected abstract void setList();

	private void updateItems() {
		if (getView() == null)
			return;
		// Computes a window of roughly 4 rows above and 4 rows beyond the visible rows. For
		// example, with first visible 10 and size 30, last = 13 + 5 = 18 and start = 6, giving
		// updateListItems(6, 18).
		int centerItem = getFirstVisibleIndex();
		if (centerItem == -1) {
			centerItem = 0;
		}

		int start;
		int last;
		int fDispTo = 4;
		int size = getSize();

		// first item to start showing blf status
		start = centerItem - fDispTo;

		// When fewer than fDispTo rows remain, last is the final index. The extra margin added
		// below can push it past size, so it is clamped after.
		if (size < centerItem + fDispTo)
			last = size - 1;
		else
			last = centerItem + fDispTo - 1;

		// last item needs to show blf status
		last = last + fDispTo + 1;

		// Ensure ranges
		if (start < 0) {
			start = 0;
		}
		if (last > size) {
			last = size;
		}

		updateListItems(start, last);
	}

	/**
	 * Subscribes the visible rows plus 4 on each side and unsubscribes everything outside that
	 * window. For example, with first visible 10 and size 30, rows 6..17 are subscribed, rows 0..5
	 * and 18..29 are unsubscribed.
	 */
	public void addSubscriptions() {
		// if blf is not enabled no need to add subscription
		if ((blfSubscribeProxy == null) || (!blfSubscribeProxy.isBlfEnabled())) {
			return;
		}

		int size = getSize();
		if (size == 0)
			return;

		// set the loop for updating list items' BLF icons
		startUpdateListTimer();

		BLFListItemModel item;
		int firstItemIndex;
		int lastItemIndex;

		firstItemIndex = getFirstVisibleIndex();
		if (firstItemIndex == -1) {
			firstItemIndex = 0;
		}

		int fDispTo = 4;

		if (size < firstItemIndex + fDispTo)
			lastItemIndex = size - 1;
		else
			lastItemIndex = firstItemIndex + fDispTo - 1;

		// add subscriptions for the visible items to the display
		try {
			// The loop bounds are capped at size and negative indexes are skipped. A
			// RuntimeException, such as a failed cast to BLFListItemModel, stops the subscribe
			// pass silently.
			for (int i = firstItemIndex - fDispTo; i <= lastItemIndex + fDispTo && i < size; i++) {
				if (i < 0)
					continue;
				item = (BLFListItemModel) getListItem(i);
				blfSubscribeProxy.subscribeItem(item);
			}
		} catch (RuntimeException e) {
		}

		// remove subscriptions above the visible items
		for (int i = 0; i < firstItemIndex - fDispTo; i++) {
			item = (BLFListItemModel) getListItem(i);
			blfSubscribeProxy.unsubscribeItem(item);
		}
		// remove subscriptions below the visible items
		for (int i = lastItemIndex + fDispTo + 1; i < size; i++) {
			item = (BLFListItemModel) getListItem(i);
			blfSubscribeProxy.unsubscribeItem(item);
		}
	}

	protected abstract void startUpdateListTimer();

	/**
	 * Observer messages are plain strings; any other value is ignored.
	 */
	public void update(Observable message, Object data) {
		if ("replace_list".equals(data)) {
			notifyListUpdate();
		} else if ("update_list_items".equals(data)) {
			updateItems();
		} else if ("addSubscriptions".equals(data)) {
			addSubscriptions();
		}
	}

	private void info(String str) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(getClass().getName(), "?", str);
		}
	}

}
