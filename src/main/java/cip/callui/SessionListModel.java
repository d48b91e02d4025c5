/*
 * Keeps the filtered, ordered set of call sessions shown in session mode and turns session key
 * presses into call actions. filterSessionList refills the map of call numbers to sessions through
 * CallSessionFilter, then updateCallList copies it into the CallUiModel list so that list
 * positions and item indexes follow map order. Session keys map to list positions by adding the
 * first visible index, and the same offset links map keys to key positions for visibility checks
 * and LEDs. A pressed key goes first to child components; otherwise it starts a new call, launches
 * an application or runs the session's default action.
 */
package cip.callui;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.SLApplicationManager;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallNumberHandle;
import cip.cfg.DeviceLines;
import cip.comp.SLComponentModel;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.userio.KeyAction;
import cip.util.ListIterator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionListModel
{
	private CallUiModel callUiModel = null;
	private CallUiChildManager callUiChildManager = null;
	/**
	 * Wrapped with Collections.synchronizedMap, so iteration still has to lock the map itself, as
	 * updateCallList does. getSessions hands out this live map.
	 */
	private Map/*<Integer, SessionItemModel>*/ filteredSessions = null;

	public SessionListModel(CallUiModel _callUiModel)
	{
		callUiModel = _callUiModel;
		callUiChildManager = callUiModel.getCallUiChildManager();
		filteredSessions = Collections.synchronizedMap(new LinkedHashMap());
	}

	protected void initialize()
	{
	}

	protected void dispose()
    {
		filteredSessions.clear();
	}

	protected void processSessionKey(int item, KeyAction action)
	{
		if(!action.equals(KeyAction.DOWN))
			return;

		if(!callUiModel.isRegOrPreserve())
			return;

		// Only keys 1 up to the device line count are session keys; anything else is ignored.
		if((item <= 0) || (item > DeviceLines.getLineCount()))
			return;

		//condition for a mobile session in embrace mode
		if(callUiModel.bIsEmbraceLineSelected() == true)
		{
			// get line status
			LineItemModel m_line = callUiModel.getLine(2);
			// if the mobile is not connected then stop processing keypad events
			if(!m_line.isMobileConnected()) return;
		}
		// Key numbers are 1-based and relative to the first visible entry: with first visible
		// index 4, key 3 becomes list index 3 - 1 + 4 = 6.
		item--;
		item += callUiModel.getFirstVisibleIndex();

		int focusItem = item;

		if (focusItem >= 0) {
		SessionItemModel sessionItem = geSessionItemByIndex(focusItem);

		// select the pressed session unless it is one of the special pseudo sessions
		boolean softHoldCurrentCall = (sessionItem != null &&
									   sessionItem.getCallNumber() < 536870912);
			// Only sessions with call numbers below 536870912 are focused and selected, and while
			// call preservation is active the press stops after selection. Other entries fall
			// through to the default feature below.
			if (softHoldCurrentCall) {
				callUiModel.setFocusElement("LIST");
				callUiModel.setSelectedIndex(focusItem);

			    // do not invoke the session feature while call preservation is active
			    if (((BooleanProperty)SystemManager.getPropertyManager().
			                  getProperty("device.callagent.callpreservationisactive")).getValue())
	                 return;
		}
		}
	    invokeDefaultSessionFeature(item);
	}

	private SessionItemModel geSessionItemByIndex(int item)
	{
		return (SessionItemModel)callUiModel.getListItem(item);
	}

	protected void invokeDefaultSessionFeature(int item)
	{
		if(CallUi.featureUnavailabeInPreservation())
			return;

		int callHandle = -1;
		SessionItemModel targetSession = null;

		SLApplicationManager appMgr = (SLApplicationManager)SystemManager.getApplicationManager();

		// An index past the filtered sessions takes handle 536870912, which the switch below turns
		// into a new call.
		if(item >= filteredSessions.size())
			callHandle = 536870912;
		else
		{
			targetSession = geSessionItemByIndex(item);
			if(targetSession != null)
			{
				callHandle = targetSession.getCallNumber();
			}
		}

        // we can only relate to a valid target session; if this condition won't hold, exit
		if(callHandle == -1)
		  return;

		// take the focus temporarily unless missed calls or call history is launched
		if((callHandle != 536870914) &&
		   (callHandle != 536870915))
		callUiAskForTemporaryFocus();

		// Only entries of data type 4 pass their own call state to the children; all others report
		// INACTIVE.
		boolean isActiveCall =  ((targetSession != null) &&
					 (targetSession.getDataType() == 4) );

		int userState = (isActiveCall ? targetSession.getCallState() :
							CallControlState.INACTIVE.getId());

		// let the child components handle the session key first
		if(callUiChildManager.sendSessionKeyToChildren(callHandle, userState))
		{
		  // the callUiChildManager has handled the action, skip further processing
		  return;
		}
		else
		{
			switch(callHandle)
			{
			case 536870912:
				callUiModel.getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
				break;

			case 536870913:
				appMgr.appLaunchRequest("messages", 4, "Key:Messages");
				break;

			case 536870914:
				ApplicationDataIF missedCalls = AppDataRepository.getInternalAppFromUrl("Application:Cisco/MissedCalls");
				if(missedCalls != null)
					appMgr.appLaunchRequest(missedCalls.getApplicationId() , 4, "Application:Cisco/MissedCalls");
				break;

			case 536870915:
				appMgr.appLaunchRequest("Cisco/CallHistory", 2, null);
				break;
			default:
				// Any other handle is a real session, whose default action runs through the
				// session handler.
				callUiModel.getSessionHandler().performDefaultAction(targetSession);
				break;
			}
		}
	}

	protected void callUiAskForTemporaryFocus()
	{
		// Focus is requested only if the app lacks it, and only then is it marked temporary, so an
		// app that already had focus keeps it as before.
		if(!callUiModel.getApplicationProxy().isAppInFocus())
		{
			callUiModel.getApplicationProxy().requestAppFocus();
			callUiModel.setAppFocusTemporary(true);
		}
	}

	protected int findNextSelectableIndex(int index)
	{
		int retVal = index;
		int size = callUiModel.filteredCallSessionSize();
		// Out-of-range indexes, including -1 for no selection, are returned unchanged.
		if((retVal < 0) || (retVal >= size))
			return retVal;

		if(!geSessionItemByIndex(retVal).isSelectable())
		{
			// If no later entry is selectable, the last index is returned: with size 5 and entries
			// 2 to 4 unselectable, a start of 2 yields 4.
			while(retVal < (size - 1))
			{
				retVal++;
				if(geSessionItemByIndex(retVal).isSelectable())
					return retVal;
			}
			return retVal;
		}
		return retVal;
	}

	protected Runnable createAllSessionLedRunnable()
    {
		return new Runnable()
		{
			public void run() { updateAllSessionLEDs();}
		};
	}

	private void updateAllSessionLEDs()
	{
		// Key i shows the entry at first visible index plus i; when nothing is visible, every
		// key's LED is cleared.
		int idx = callUiModel.getFirstVisibleIndex();
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
			    "updateAllSessionLEDs, firstVisible:" + idx);
		for(int i = 0; i < DeviceLines.getLineCount(); i++)
		{
			if (idx < 0)
				callUiModel.getLineListModel().updateSessionLED(null, i);
			else
				callUiModel.getLineListModel().updateSessionLED(geSessionItemByIndex(idx + i), i);
		}
	}

	protected void selectSession(SessionItemModel session)
	{
		if(containsCallSession(session.getCallNumber()))
		{
			callUiModel.setFocusElement("LIST");
			callUiModel.setSelectedIndex(session.getIndex());
		}
	}

	protected boolean isSessionVisible(SessionItemModel sessionItem, boolean checkFilter)
	{
		if(checkFilter)
		{
			IntegerProperty filter = (IntegerProperty)SystemManager.getPropertyManager().
					getProperty("device.sessionui.activefilter");
			// With checkFilter, the session must belong to the active filter line unless all calls
			// are shown, and there must still be a free session key for it.
			if((sessionItem.getLineInstance() != filter.getValue())
                                    && !callUiModel.areAllCallsShownOnCurrentFilter())
			{
				notice("isSessionVisible", "Session.Line is NOT the active filter");
				return false;
			}

			int filteredSize = callUiModel.filteredCallSessionSize();
			if(sessionItem.isExpandedSession())
			{
				// an expanded session needs one session key more
				if(filteredSize >= (DeviceLines.getLineCount()-1))
				{
					notice("isSessionVisible", "Filter has sessions on every session key");
					return false;
				}
			}
			else
			{
				if(filteredSize >= (DeviceLines.getLineCount()))
				{
					notice("isSessionVisible", "Filter has sessions on every session key");
					return false;
				}
			}
		}
		else
		{
			// Without checkFilter, the session only has to sit on a currently visible session key.
			if(!isInSessionArea(sessionItem))
			{
				notice("isSessionVisible", "Session is out of the session key area.");
				return false;
			}
		}

		return true;
	}

	protected boolean isInSessionArea(SessionItemModel item)
	{
		return mapSessionIdToButtonIndex(new Integer(item.getCallNumber())) >= 0 ? true : false;
	}

	private int mapSessionIdToButtonIndex(Integer sessionNum)
	{
		int index = -1;
		if(filteredSessions.containsKey(sessionNum))
		{
			// Keys come out in insertion order, which matches list positions, so keys[first
			// visible + i] is the session on key i: with first visible 2 and the session at
			// keys[4], the result is 2.
			Object[] keys = filteredSessions.keySet().toArray();
			int baseIndex = callUiModel.getView().getFirstVisibleIndex();
			if (baseIndex < 0)
				return -1;
			for(int i = 0; i < DeviceLines.getLineCount(); i++)
			{
				// make sure keys[] is big enough before accessing it
				if (baseIndex + i < keys.length &&
				    ((Integer)keys[baseIndex + i]).equals(sessionNum))
				{
					index = i;
					break;
				}
			}
		}
		return index;
	}

	protected void updateSession(CallNumberHandle csHandle, boolean checkSoftkey)
	{
		int index = 0;
		// index counts 1-based positions, so a match on the third entry notifies the view with
		// 512512 + 3.
		ListIterator iterator = callUiModel.getList().look().listIterator();
		while(iterator.hasNext())
		{
			SessionItemModel item = (SessionItemModel)iterator.next();
			index++;
			if(item.getCallNumber() == csHandle.callNumber.intValue())
			{
				// Softkeys are refreshed for an off-hook session when requested, or when
				// simplified new call is on and the directory number has fewer than two
				// characters.
				if(checkSoftkey && (item.getCallState() == CallControlState.OFFHOOK.getId()))
				{
					callUiModel.refreshSoftkeys();
				} else if(callUiModel.isSimplifiedNewCallEnabled() &&
				   (item.getDirectoryNumber().length() < 2)) {
					callUiModel.refreshSoftkeys();
				}

				callUiModel.notifyUpdateToView(512512 + index);
				break;
			}
		}
	}

	protected final Map getSessions()
	{
		return filteredSessions;
	}

	protected boolean containsCallSession(int callNumber)
	{
		return filteredSessions.containsKey(new Integer(callNumber));
	}

	protected synchronized void filterSessionList()
	{
		// The all-calls filter passes 0 and the alerting-calls filter passes -2; otherwise the
		// active filter property's line value is used.
		if(callUiModel.isActiveFilterAllCalls())
			filterSessionList(0);
		else
		if(callUiModel.isActiveFilterAlertingCalls())
			filterSessionList(-2);
		else
		{
			IntegerProperty filterLine = (IntegerProperty)SystemManager.getPropertyManager().
					getProperty("device.sessionui.activefilter");
			filterSessionList(filterLine.getValue());
		}
	}

	private void filterSessionList(int filterLine)
	{
		CallSessionFilter filter = new CallSessionFilter();

		// filteredSessions is passed in as the output and read back by updateCallList; the filter
		// object also reports the entry to select, the line priority and sizeBeforeIdleSessions.
		filter.filterSessionList(
			filterLine,
			callUiModel.getSelectedIndex(),
			callUiModel.getTargetCallNumberToSelect(),
			callUiModel.isPhoneIdle(),
			callUiModel.getLineListModel().getAllSessions(),
			filteredSessions);

		updateCallList();
		// An itemToSelect of -1 leaves nothing to select, so focus moves to the header.
		callUiModel.setFocusElement(filter.itemToSelect == -1 ? "HEADER" : "LIST");
		callUiChildManager.sendFilteredEventToChildren(filterLine);
		callUiModel.refreshSoftkeys();

		// Only positive line filters get a line state; 0 and -2 do not.
		if(filterLine > 0)
			callUiModel.notifyLineState(filterLine, filter.filterPrority);

		callUiModel.notifyUpdateToView(512512);

		Object[] comps = callUiModel.getChildrenObjects();
		boolean dialingOnHook = false;

			// dialingOnHook ends up true when the last DialModel child is not in on-hook dial
			// mode.
			for( int i = 0; i < comps.length; i++)	//check if is dialing off-hook
			{
				SLComponentModel comp = (SLComponentModel)comps[i];
				if(comp instanceof DialModel)
					dialingOnHook = !((DialModel) comp).isOnHookDialMode();
			}

			// The phone counts as idle only when the filter found no sessions before idle ones and
			// the embrace line is not dialing. In that dialing case the selection is left alone
			// and only the LEDs are refreshed.
			callUiModel.setPhoneIdle(filter.sizeBeforeIdleSessions == 0
							&& !(callUiModel.bIsEmbraceLineSelected() && dialingOnHook));
            if(callUiModel.bIsEmbraceLineSelected() && dialingOnHook)
				CallUi.getCallUIEventThread().enqueue(createAllSessionLedRunnable());
			else callUiModel.setSelectedIndex(filter.itemToSelect);

		callUiModel.getAppStatusModel().listRefiltered(callUiModel.filteredCallSessionSize());
    }

	private void updateCallList()
	{
		// The list is rebuilt from scratch, and each item's index is set to its position in map
		// order.
		if(callUiModel.getSize() >  0)
		{
			callUiModel.getList().get().clear();
		}
		if(filteredSessions.size() > 0)
		{
			int idx = 0;
			// Iterating a synchronized map needs the map's own lock, or a concurrent change could
			// break the iterator.
			synchronized (filteredSessions) {
				for(Iterator it = filteredSessions.keySet().iterator(); it.hasNext(); )
				{
					SessionItemModel item = (SessionItemModel)filteredSessions.get((Integer)it.next());
					item.setIndex(idx++);
					callUiModel.getList().addLast(item);
				}
			}
		}
	}

	protected int getSessionTimersCount()
	{
		// Returns the 1-based position of the last visible active session that shows a timer, or
		// 0: with 6 keys, 4 entries and a timer only on entry 1, it returns 2.
		int count = Math.min(DeviceLines.getLineCount(), callUiModel.getSize());
		for (; count > 0; count--)
		{
			SessionItemModel item = geSessionItemByIndex(count - 1);
			if (item != null && item.getDataType() == 4 &&
			    item.isCallTimerDisplayed())
				break;
		}
		return count;
	}

	private void warn(String method, String message)
	{
		if(TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.warn(this.getClass().getName(),method,message);
	}

	private void notice(String method, String message)
	{
		if(TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.traceInterface.notice(this.getClass().getName(),method,message);
	}

	private void debug(String method, String message)
	{
		if(TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(),method,message);
	}
}
