/*
 * Runs session mode of the call UI, where a filtered list of call sessions is shown and driven by
 * line and session keys. Most calls pass through to a SessionListModel built in the constructor,
 * which holds the filtered sessions; this class adds selection, softkey and line-state logic on
 * top of the shared CallUiModel. initialize() must run before callFeatureChanged, because it loads
 * the active-filter property that method reads. When a call feature changes, callFeatureChanged
 * either refilters the whole list or refreshes just one session, then recomputes the line's LED
 * filter state.
 */
package cip.callui;

import cip.accessories.kem.KEMFeatureKey;
import cip.accessories.kem.KEMFeatureKeyList;
import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

// The SessionLineMode class encapsulates all logic for Session mode,
// which displays filtered call sessions.

public class SessionLineMode extends AbstractLineMode
{
	private SessionListModel m_sessionListModel = null;
	/**
	 * Active filter line property; it stays null until initialize() runs, and callFeatureChanged
	 * dereferences it without a check.
	 */
	IntegerProperty theActiveFilter = null;

	public SessionLineMode(CallUiModel _callUiModel)
	{
		super(_callUiModel);
		m_sessionListModel = new SessionListModel(_callUiModel);
	}

	public void initialize()
    {
        m_sessionListModel.initialize();
        theActiveFilter = (IntegerProperty)SystemManager.getPropertyManager().
              getProperty("device.sessionui.activefilter");
    }

    public void dispose()
    {
        m_sessionListModel.dispose();
    }

	/**
	 * For Session mode, pass line key presses on to the line key manager
	 **/
	public void processLineKey(int lineOrSession, KeyAction action)
	{
		// Only key presses act, so other actions such as a release are ignored. Nothing happens
		// unless the model reports registered or preserve state.
		if(!action.equals(KeyAction.DOWN))
			return;

		if(!callUiModel.isRegOrPreserve())
			return;

		LineKeyManager.getInstance().doLineKey(lineOrSession, action);
	}

	public void processSessionKey(int session, KeyAction action)
	{
		m_sessionListModel.processSessionKey(session, action);
	}

	/**
	 * Invokes the default feature of the selected session.
	 **/
	public void performDefaultAction() { m_sessionListModel.invokeDefaultSessionFeature(callUiModel.getSelectedIndex());}

	public SessionItemModel getSelectedSession()
	{
		return (SessionItemModel)callUiModel.getSelectedEntry();
	}

	public void setFocusElement(String element)
    {
		// nothing to do
	}

	public void setSelectedIndex(int item)
	{
		// Moves forward to the first selectable entry at or after the requested index; indexes
		// outside the filtered list, including -1, pass through unchanged, and -1 restores the
		// header prompt below.
		item = m_sessionListModel.findNextSelectableIndex(item);

		callUiModel.setSelectedIndex(item, false);
		if(item == -1)
			callUiModel.getSimplifiedCallModel().restoreHeaderPrompt();

		// Session LEDs are refreshed later on the call UI event thread rather than inline, so they
		// follow the new first visible index.
		CallUi.getCallUIEventThread().enqueue(m_sessionListModel.createAllSessionLedRunnable());
	}

	public void selectSession(SessionItemModel sessionItem)
	{
		m_sessionListModel.selectSession(sessionItem);
	}

	public boolean isSessionVisible(SessionItemModel sessionItem, boolean checkFilter)
    {
		return m_sessionListModel.isSessionVisible(sessionItem, checkFilter);
	}

	public void updateSession(CallNumberHandle csHandle, boolean checkSoftkey)
	{
		m_sessionListModel.updateSession(csHandle, checkSoftkey);
	}

	public final Map getSessions()
	{
		return m_sessionListModel.getSessions();
	}

	public boolean containsCallSession(int callNumber)
	{
		return m_sessionListModel.containsCallSession(callNumber);
	}

	public void filterList()
	{
		m_sessionListModel.filterSessionList();
	}

	public void updateSessionsDuration()
	{
		// The view is told to redraw durations only when at least one visible active session shows
		// a call timer.
		if (m_sessionListModel.getSessionTimersCount() > 0) {
			callUiModel.notifyUpdateToView(1010);
		}

	}

	private void debug(String methodName, String message)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), methodName, message);
	}

	public SessionItemModel getSimplifiedNewCall()
	{
		int size = callUiModel.getSize();

		if(!callUiModel.isSimplifiedNewCallEnabled())
			return null;

		// Only the leading run of entries is searched: the loop gives up at the first null entry
		// or at an entry whose data type is not 4, even if a dialing session follows it.
		for(int i = 0; i < size; i++)
		{
			SessionItemModel session = (SessionItemModel)callUiModel.getListItem(i);
			if((session == null) || (session.getDataType() != 4))
				return null;
			if(session.isSimplifiedDialing())
				return session;
		}
		return null;
	}

	public Feature[] getFeatures()
	{
		String focusElement = callUiModel.getFocusElement();
		Feature[] retval = callUiModel.getHomeFeatureSet();

		// Session features are used only when the list has focus and an entry is selected;
		// otherwise the home feature set is shown, and the model masks both.
		if(focusElement.equals("LIST"))
		{
			SessionItemModel sessionItem = getSelectedSession();
			if(sessionItem != null)
				return callUiModel.maskSoftKeys(sessionItem.getFeatures());
		}
		return callUiModel.maskSoftKeys(retval);
	}

	private void updateFilterState(int lineInstance)
	{
		// The filter state starts at 7, and each counted session can only lower it, so the
		// smallest priority number among them wins.
		int filterState = 7;
		LineItemModel line = callUiModel.getLine(lineInstance);
		boolean isIntercom = line.isIntercomLine();
		boolean isSecure = false;

		Collection sessionCollection = callUiModel.getSessionsMap(lineInstance).values();
		synchronized (sessionCollection)
		{
			Iterator sessionIterator = sessionCollection.iterator();

			while(sessionIterator.hasNext())
			{
				SessionItemModel session = (SessionItemModel)sessionIterator.next();

				PrivacySetting sessionPrivacy = PrivacySetting.PRIVACY_FULL;
				CallFeature callFeature = session.getCallFeature();
				if(callFeature != null)
					sessionPrivacy = callFeature.getCallPrivacy();

				// Sessions with full privacy do not affect the LED state. A null call feature
				// leaves privacy at PRIVACY_FULL, so callFeature is never null inside this branch.
				if(sessionPrivacy != PrivacySetting.PRIVACY_FULL)
				{
					//mapping session state to its led priority
					int sessionPriority = SimpleFilterState.mapCallStateToLedPriority(session.getCallState(), isIntercom, callFeature.getVideoAvail());
					if (sessionPriority < filterState)	//get highest priority session
					{
						filterState = sessionPriority;
					}
				}

				// One secured intercom session in whisper or connected state is enough to mark the
				// whole line secure.
				if((isIntercom) && (session.isSecured()) && ((session.getCallState() == CallControlState.WHISPER.getId()) || (session.getCallState() == CallControlState.CONNECTED.getId())))
				{
					isSecure = true;
				}
			}
		}

		if(isIntercom)
		{
			line.setSecureIntercom(isSecure);
			// Line instances above the device line count also have a KEMFeatureKey, which gets the
			// same secure flag when one is found.
			if(lineInstance > DeviceLines.getLineCount())
			{
				KEMFeatureKey kem = KEMFeatureKeyList.getKEMFeatureKey(lineInstance);
				if(kem != null)
					kem.setSecureIntercom(isSecure);
			}
		}

		debug("updateFilterState", "instance: " + lineInstance + "  set state {" + filterState + "} for feature key {" + lineInstance + "}");

		callUiModel.notifyLineState(lineInstance, filterState);
	}

	public void callFeatureChanged(CallNumberHandle csHandle)
	{
        LineItemModel line = callUiModel.getLine(csHandle.lineInstance);
		// Intercom lines skip session refiltering and only recompute the LED filter state.
		if(line.isIntercomLine())
		{
			updateFilterState(csHandle.getLineInstance());
			return;
		}

		SessionItemModel session = null;
		session = callUiModel.getLineListModel().getSessionFromAllTable(csHandle);
		if(null != session)
		{
			int prevCallState = session.getPrevCallState();
			int callState = session.getCallState();
			boolean doFilter = true;

			debug("callFeatureChanged()", "prevCallState=" + prevCallState + " callState=" + callState);
			// don't do filter if nothing changed state
			if ( prevCallState == callState )
			{
				// An unchanged off-hook session is refiltered only while it is still dialing;
				// unchanged local-hold or hold-reverted sessions just get a single-session view
				// update.
				if ( callState == CallControlState.OFFHOOK.getId() )
				{
					if (session.isWaitingForDigits() ||
						session.isFacCmcEnabled() ||
						session.isSimplifiedDialing() )
					{
						// a dialing session still needs the list to be filtered
					}
					else
					{
						doFilter = false;
						debug("callFeatureChanged()", "OffHook state skip filterSessionList");
					}
				}
				else if (callState == CallControlState.LOCALHOLD.getId() ||
					callState == CallControlState.HOLDREVERTED.getId())
				{
					doFilter = false;
					debug("callFeatureChanged()", "Hold/HoldReverted state skip filterSessionList");
				}
			}

			// filter if a visible session of the active filter is not yet in the list
 			if (csHandle.lineInstance == theActiveFilter.getValue() || callUiModel.areAllCallsShownOnCurrentFilter())
			{
				// This overrides the skip decided above: a non-hidden session on the shown line
				// that is missing from the filtered map forces a refilter so that it appears.
				if (!containsCallSession(session.getCallNumber()) &&
					!session.isHidden())
				{
					doFilter = true;
				}
			}


			if(doFilter)
			{
				filterList();
			}
            else
			{
				updateSession(csHandle,false); 
            }
		}

		// This runs even when no session was found, but only for lines other than the active
		// filter or beyond the device line count; filterSessionList sets the active line's state
		// itself when it refilters.
		if( (theActiveFilter.getValue() != csHandle.getLineInstance())
		|| (csHandle.getLineInstance() > DeviceLines.getLineCount()))
				updateFilterState(csHandle.getLineInstance());

	}
}
