package cip.callui;

import cip.accessories.kem.KEMFeatureKey;
import cip.accessories.kem.KEMFeatureKeyList;
import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceLines;
import cip.comp.SLInputProxy;
import cip.l10n.KateProperty;
import cip.logger.Level;
import cip.userio.KeyAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements mode management functionality for enhanced line mode.
 */
public class EnhancedLineMode extends AbstractLineMode
{
    /**
     * Filled only by filterSessionOfLine and emptied only by dispose; entries are added or
     * overwritten, never removed one by one, so a session stays here until the next dispose.
     */
    private Map allSessions = null;   // key: Integer session id, value: session

    /**
     * Constructor.
     *
     * @param model the call UI model that contains this mode
     */
    public EnhancedLineMode( CallUiModel model )
    {
        // The superclass must be built first, because it supplies the callUiModel that every other
        // method here reads.
        super( model );
        allSessions = new HashMap();
    }

    /**
     * Initializes this mode to a default state, and causes it to be used by the
     * CallUI.
     */
    public void initialize()
    {
    }

    /**
     * Performs internal cleanup operations to prevent memory leaks,  cleanup
     * these resources before the CallUiModel is destroyed.
     */
    public void dispose()
    {
        // Only the consolidated session table is dropped; the line items and the active filter
        // belong to the CallUiModel and are left alone.
        allSessions.clear();
    }

    /**
     * Processes line keys.  Only key presses are handled, and only while the
     * phone is registered or preserved; the key is then passed to the
     * LineKeyManager.
     *
     * @param lineId indicates which physical line key was pressed.
     * @param action enum constant of KeyAction that indicates which direction this
     *        key had occurred - up or down.
     */
    public void processLineKey( int lineId, KeyAction action )
    {
      debug("", "===>>> EnhancedLineMode.processLineKey: " + lineId);
      // Key releases return here, so each physical press reaches the LineKeyManager exactly once.
      if (!action.equals(KeyAction.DOWN))
      {
          return;
      }
      // While the phone is neither registered nor preserved, line keys are ignored entirely.
      if (callUiModel.isRegOrPreserve() != true)
      {
          return;
      }
      LineKeyManager.getInstance().doLineKey(lineId, action);
    }

    /**
     * Respond to the Session Key press
     */
    public void processSessionKey(int keyCode, KeyAction action)
    {
        // session keys map onto the line keys starting at 5
        int key = keyCode + 5;
        // Session keys are offset by 5, so session key 0 arrives as line key 5 and passes the same
        // DOWN and registration checks.
        processLineKey(key, action);
    }

    /**
     * Perform more specific default action than
     * CallUIModel.performDefaultAction(). Perform Iterate call appearance on
     * the current session.
     */
    public void performDefaultAction()
    {
        // The selected session may be null when the active filter is not a positive line id; the
        // session handler receives it as is.
        callUiModel.getSessionHandler().performDefaultAction(getSelectedSession());
    }

    /**
     * Perform the action associated with the passed in feature on the line
     * identified by the passed in line instance.
     *
     * @param feature - Feature to perform
     * @param lineInstance - the line instance to perform the feature on
     */
    public void invokeLineFeature(Feature feature, int lineInstance)
    {
        // BACKSPACE is applied to the model first and is then still passed to the superclass, so
        // that feature is handled twice.
        if(feature.equals(CallControlFeature.BACKSPACE))
            callUiModel.backspace();
        super.invokeLineFeature(feature, lineInstance);
    }

    /**
     * Retrieve the selected session.  The selected session depends upoin the
     * active line filter.
     *
     * @return SessionItemModel instance of the session that is selected.
     */
    public SessionItemModel getSelectedSession()
    {
        SessionItemModel sessionItem = null;
        Map lineMap = callUiModel.getLinesMap();
        // The active filter value is a 1-based line id that is used directly as the key into the
        // lines map.
        Integer lineSelectId = new Integer(callUiModel.getActiveFilter().getValue());
        debug("getSelectedSession","lineSelectId:" + lineSelectId);
        // A filter value of zero or below selects no line, so null is returned.
        if (lineSelectId.intValue() > 0)
        {
            LineItemModel lineItem = (LineItemModel) lineMap.get(lineSelectId);
            if (lineItem != null)
            {
                sessionItem = lineItem.getTopSession();
            }
        }
        return sessionItem;
    }

    /**
     * Retrieve the top session.  The top session depends upon the line id.
     *
     * @return SessionItemModel instance of the top session
     */
    public SessionItemModel getTopSession(int lineInstance)
    {
        SessionItemModel sessionItem = null;
        Map lineMap = callUiModel.getLinesMap();
        Integer lineSelectId = new Integer(lineInstance);
        debug("getTopSession","lineInstance:" + lineInstance);
        // The same lookup as getSelectedSession, but keyed by the given line instance instead of
        // the active filter.
        LineItemModel lineItem = (LineItemModel) lineMap.get(lineSelectId);
        if (lineItem != null)
        {
            sessionItem = lineItem.getTopSession();
        }
        return sessionItem;
    }

    /**
     * Set selected index of calllist - not supported in EL mode
     *
     * @param index The index of the list item to select
     */
    public void setSelectedIndex(int index) { }

    /**
     * Select the specified session - not supported in EL mode
     *
     * @param selectedSession The session to select
     */
    public void selectSession(SessionItemModel selectedSession) { }

    /**
     * Check whether the session should be visible in call list.
     */
    public boolean isSessionVisible(final SessionItemModel session, boolean scrollToVisible)
    {
        return true;
    }

    /**
     * update the session.
     */
    public void updateSession( CallNumberHandle callHandle, boolean avoidUiRefresh )
    {
        // Both lookups happen before any refresh, so each one sees the state from before this
        // update.
        SessionItemModel selectSession = getSelectedSession();
        SessionItemModel topSession =
                getTopSession(callHandle.getLineInstance());

        //make sure the selected session is updated
        if (selectSession != null
                && selectSession.getCallNumber() == callHandle.callNumber.intValue())
        {
            // An off-hook session with avoidUiRefresh set gets only its softkeys refreshed, so the
            // UI is not redrawn while the user is dialing.
            if (avoidUiRefresh && selectSession.getCallState() == CallControlState.OFFHOOK.getId())
            {
                //don't refresh ui if session is offhook and avoidUiRefresh is true
                //update softkey is enough
                callUiModel.refreshSoftkeys();
            }
            //With simplified new call, a directory number shorter than two
            //characters only needs the softkeys to be refreshed.
            else if( callUiModel.isSimplifiedNewCallEnabled()
                     && (selectSession.getDirectoryNumber()).length() < 2)
            {
                callUiModel.refreshSoftkeys();
            }
        }

        //make sure the top session is updated
        if (topSession != null
            && topSession.getCallNumber() == callHandle.callNumber.intValue())
        {
          // The line is redrawn only when the changed call is the one shown on top of its line;
          // updates for calls below the top leave the line alone.
          callUiModel.updateLine( callHandle.getLineInstance(), false );
        }
    }

    /**
     * Return all the session.
     */
    public Map getSessions()
    {
        return allSessions;
    }


    /**
     * Check whether a specific call session is present.
     *
     * @param callNumber the call number that identifies the call session to be checked.
     *
     * @return always false in enhanced line mode.
     */
    public boolean containsCallSession( int callNumber )
    {
        return false;
    }

    /**
     * Set phone idle status.
     *
     */
    private void setPhoneIdleStatus()
    {
      boolean phoneIdle = true;
      Map lineMap = callUiModel.getLinesMap();

      // The lines map is locked while it is scanned, so no entry can change during the search for
      // a line that has a top session.
      synchronized ( lineMap )
      {
        for ( Iterator i = lineMap.entrySet().iterator(); i.hasNext(); )
        {
          Map.Entry entry = (Map.Entry) i.next();
          LineItemModel lineItem = (LineItemModel) entry.getValue();
          if (lineItem != null && lineItem.getTopSession() != null)
          {
            // One line with a top session is enough to make the phone non-idle, so the scan stops
            // at the first such line.
            phoneIdle = false;
            break;
          }
        }
      }
      callUiModel.setPhoneIdle(phoneIdle);
    }

    /**
     * Update intercom state. The intercom state is presented as a line state
     * associated with the intercom feature key.
     *
     * @param sessionItem state being updated.
     */
    private void updateIntercomState(SessionItemModel sessionItem)
    {
        boolean securedIntercom = false;
        int lineInstance = sessionItem.getLineInstance();
        LineItemModel interLine = callUiModel.getLine(lineInstance);
        // Line filter ids are 1-based, so the line at index 0 has filter 1.
        int lineFilterId = interLine.getIndex() + 1;

        int callPriority = getCallPriority(sessionItem, true);
        int ledPriority = getLedPriority(sessionItem, true);

        // An off-hook intercom moves focus to its own filter; any other state hands focus back to
        // filter 1, but only if the intercom held it.
        if (sessionItem.getCallState() == CallControlState.OFFHOOK.getId())
            callUiModel.getActiveFilter().setValue(lineFilterId);
        else if (callUiModel.getActiveFilter().getValue() == lineFilterId)
            callUiModel.getActiveFilter().setValue(1);

        // An intercom line shows at most one session, so its count is always 0 or 1.
        if (sessionItem.getCallState() == CallControlState.INACTIVE.getId())
        {
            interLine.setTopSessionInfo(null);
            interLine.setSessionCount(0);
        }
        else
        {
            interLine.setTopSessionInfo(sessionItem);
            interLine.setSessionCount(1);
        }

        // The intercom counts as secured only if the session is secured and also in the WHISPER or
        // CONNECTED state.
        if(sessionItem.isSecured()
           && ((sessionItem.getCallState() == CallControlState.WHISPER.getId())
           || (sessionItem.getCallState() == CallControlState.CONNECTED.getId())))
        {
            securedIntercom = true;
        }
        interLine.setSecureIntercom(securedIntercom);
        // Instances beyond the device's own line count belong to a KEM feature key, which has to
        // mirror the secure flag as well.
        if (lineInstance > DeviceLines.getLineCount())  //we have a KEM feature key
        {
            KEMFeatureKey kemFeat = KEMFeatureKeyList.getKEMFeatureKey(lineInstance);
            if(kemFeat != null)
            {
                kemFeat.setSecureIntercom(securedIntercom);
            }
        }

        debug("updateIntercomState","instance: "+ lineInstance + "  set call state {"
              + callPriority + "} led state {" + ledPriority + "} for feature key {"
              + lineInstance + "}");

        callUiModel.notifyLineState(lineInstance, callPriority, ledPriority);
    }


    /**
     * Updates the line, focus and idle state after a call feature change.
     *
     * @param callNumberHandle CallNumberHandle
     */
    public void callFeatureChanged(CallNumberHandle callNumberHandle)
    {
        int lineInstance;
        SessionItemModel sessionItem =
                callUiModel.getSession(callNumberHandle.callNumber);
        if(sessionItem != null)
        {
            lineInstance = sessionItem.getLineInstance();
            LineItemModel lineItem = callUiModel.getLine(lineInstance);
            // Intercom lines skip session filtering and take their state straight from this one
            // session.
            if(lineItem.isIntercomLine())
            {
                updateIntercomState(sessionItem);
            }
            else
            {
                filterSession(lineItem);
                processLineFocus(lineItem, sessionItem);
            }
            // Focus is pulled back to the line unless the user is on-hook dialing or simplified
            // dialing, or focus is already on the line.
            if(!callUiModel.getSimplifiedCallModel().isOnHookDialing() &&
               (null == getSelectedSession() || !getSelectedSession().isSimplifiedDialing()) &&
               !callUiModel.getFocusElement().equals("LINE"))
            {
                setFocusElement("LINE");
            }
            // The idle state is recomputed after filtering, since filtering may have changed the
            // top session of any line.
            setPhoneIdleStatus();
            callUiModel.refreshSoftkeys();
            callUiModel.sendFilteredEventToChildren(lineInstance);
        }
    }

    /**
     * Moves the active line filter depending on the session count of the line.
     *
     * @param line LineItemModel
     * @param sessionItem SessionItemModel
     */
    private void processLineFocus(LineItemModel line, SessionItemModel sessionItem)
    {
        int lineId = line.getIndex() + 1;
        if(line.getSessionCount() == 1)
        {
            // if user is not on long input state, and PageChild has been closed,
            // and current filter line is empty, and the sesssion state is alerting, set filter to lineId
            if(!callUiModel.getSimplifiedCallModel().isOnHookDialing() &&
                    !callUiModel.getCallUiChildManager().hasOnhookChild() &&
                    callUiModel.getLine(callUiModel.getActiveFilter().getValue()).getSessionCount() == 0 &&
                    sessionItem.isAlerting())
            {
                callUiModel.getActiveFilter().setValue(lineId);
            }
        }
        else if(line.getSessionCount() == 0)
        {
            //when line becomes empty after ObhpkDialingChild is closed, or FxsChild or MessageListChild is disposed.
            //if current filter line is empty and sesssion is empty, set filter selection to ALL
            if(!callUiModel.getCallUiChildManager().hasOnhookChild() &&
               callUiModel.getActiveFilter().getValue() == lineId &&
               !callUiModel.isEmbraceOffHookDisplaying())
            {
                callUiModel.getActiveFilter().setValue(1);
            }
        }
    }

    /**
     * Update call list.
     */
    public void filterList()
    {
        callUiModel.refreshSoftkeys();
    }

    /**
     * Filter the sessions of a line with the current filter.
     *
     * @param line the line to be filtered.
     */
    private void filterSession( LineItemModel line )
    {
      int lineFilterId = line.getIndex() + 1;

      //need to process line events even though the latter is not displayed so
      //the line map will include the latest it needs to select the right filter
      //in this case, if all calls are on the primary line then we need to update
      //the filters for the primary line also
      if(callUiModel.isAllCallsOnPrimary() && lineFilterId != 1)
      {
        filterSessionOfLine( line );
        filterSessionOfLine( callUiModel.getLine(1) );
      }
      else
      {
        filterSessionOfLine( line );
      }
    }

    /**
     * Filter the sessions of a line with the current filter.
     *
     * @param line the line to be filtered.
     */
    private void filterSessionOfLine( LineItemModel line )
    {
        Map sessionMap = line.getFilteredSessionsMap();
        int lineFilterId = line.getIndex() + 1;

        CallSessionFilter callSessionFilter = new CallSessionFilter();
        // sessionMap is filled in place with the sessions of all lines that belong to this filter
        // id.
        callSessionFilter.filterEnhancedLineSessionList(lineFilterId,
                callUiModel.getLineListModel().getAllSessions(), sessionMap);

        // The count and top session are set before the line state is sent, so notifyLineState sees
        // the current values.
        line.setSessionCount(sessionMap.size());
        boolean intercomLine = line.isIntercomLine();
        SessionItemModel sessionItem = findHighestPrioritySession(sessionMap, intercomLine);
        line.setTopSessionInfo(sessionItem);

        if (sessionMap.size() > 0)
        {
            //If we have at least one session in the session map we need
            //to update the consolidated session table so it can be properly
            //maintained.  This needs to be done here so we include all sessions
            //for a given line.
            synchronized (sessionMap)
            {
                debug( "filterSessionOfLine"," sessions:" + sessionMap.size());
                for ( Iterator iter = sessionMap.entrySet().iterator(); iter.hasNext(); )
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Integer index = (Integer) entry.getKey();
                    SessionItemModel session = (SessionItemModel) entry.getValue();
                    allSessions.put(index, session);
                }
            }
        }

        // 7 is the starting priority used when the line has no visible session; a filter priority
        // of 6 with no top session lowers it to 5.
        int callPriority = 7;
        if(sessionItem != null)
            callPriority = getCallPriority(sessionItem, intercomLine);
        else if(callSessionFilter.filterPrority == 6)
        {
            callPriority = 5;
        }
        callUiModel.notifyLineState(lineFilterId, callPriority, callSessionFilter.filterPrority);
        // The header is redrawn only for the line that currently holds the filter.
        if(lineFilterId == callUiModel.getActiveFilter().getValue())
        {
            callUiModel.updateHeader(lineFilterId);
        }
    }

    /**
     * Return the CallPriority for a given sessionItem.
     *
     * @param sessionItem the session.
     *
     * @param intercomLine if it is an intercom line.
     *
     * @return call priority for the session.
     */
    private int getCallPriority(SessionItemModel sessionItem, boolean intercomLine)
    {
        return SimpleFilterState.mapCallStateToCallPriority(sessionItem.getCallState(),
            intercomLine,
            sessionItem.getCallFeature().getVideoAvail());
    }

    /**
     * Return the LEDPriority for a given sessionItem.
     *
     * @param sessionItem the session.
     *
     * @param intercomLine if it is an intercom line.
     *
     * @return LED priority for the session.
     */
    private int getLedPriority(SessionItemModel sessionItem, boolean intercomLine)
    {
        return SimpleFilterState.mapCallStateToLedPriority(sessionItem.getCallState(),
            intercomLine,
            sessionItem.getCallFeature().getVideoAvail());
    }

    /**
     * Lower values mean higher priority, and 7 is the sentinel. Sessions with full privacy are
     * skipped, and a session with no call feature is treated as full privacy. Returns null if no
     * session qualifies.
     */
    protected SessionItemModel findHighestPrioritySession(Map sessions,
        boolean intercomLineFilter)
    {
        int tmpPriority = 7;
        SessionItemModel latestSessionItem = null;

        if (sessions != null)
        {
            synchronized (sessions)
            {
                for (Iterator iterator = sessions.values().iterator();
                     iterator.hasNext(); )
                {
                    SessionItemModel sessionItem = (SessionItemModel) iterator.next();
                    PrivacySetting privacy = PrivacySetting.PRIVACY_FULL;
                    CallFeature cFeat = sessionItem.getCallFeature();

                    if (cFeat != null)
                    {
                        privacy = cFeat.getCallPrivacy();
                    }

                    if (privacy != PrivacySetting.PRIVACY_FULL)
                    {
                        int sessionPriority = getCallPriority(sessionItem, intercomLineFilter);

                        // find by call priority
                        if(sessionPriority < tmpPriority)
                        {
                            tmpPriority = sessionPriority;
                            latestSessionItem = sessionItem;
                        }
                        // find held session by the time held
                        else if(latestSessionItem != null
                            && sessionPriority == tmpPriority
                            && tmpPriority == 3)
                        {
                            if(latestSessionItem.getLastHeldTime() < sessionItem.getLastHeldTime())
                            {
                                latestSessionItem = sessionItem;
                                tmpPriority = sessionPriority;
                            }
                        }
                    }
                }
            }
        }
        return latestSessionItem;
    }

    /**
     * Notify updater to ui change.
     */
    public void updateSessionsDuration()
    {
        // 1022 is passed to the view unchanged, as the update code this mode uses for session
        // durations.
        callUiModel.notifyUpdateToView(1022);
    }

    /**
     * Set The specific entry or element of AFD has focus.
     *
     */
    public void setFocusElement( String focusElement )
    {
      callUiModel.setFocusElement( focusElement );

      // This is a reference comparison, so it matches only when the caller passes this same
      // interned literal; an equal string built another way takes the else branch.
      if( focusElement == "INPUT_FIELD" )
      {
          callUiModel.getInputField().setEnabled(true);
          SLInputProxy.getInstance(callUiModel.getApplicationProxy().getAppName())
              .enterInputMode(callUiModel.getInputField(), callUiModel, callUiModel.getApplicationProxy());
      }
      else
      {
          // Leaving input focus disables the field, clears its text and resets it to telephone
          // input.
          callUiModel.getInputField().setEnabled(false);
          callUiModel.getInputField().setData("");
          callUiModel.getInputField().setInputMode(KateProperty.KATE_TELEPHONE);
      }
    }

    /**
     * Return the selected session when simplified new call is enabled and the
     * session is in simplified dialing.
     *
     * @return the selected session if it is in simplified dialing,
     *         null otherwise.
     */
    public SessionItemModel getSimplifiedNewCall()
    {
        if( !callUiModel.isSimplifiedNewCallEnabled() )
        {
            return null;
        }

        SessionItemModel selectedSession = getSelectedSession();
        if (null != selectedSession
            && selectedSession.isSimplifiedDialing()
            )
        {
            return selectedSession;
        }

        return null;
    }

    /**
     * Logs the specified message and method if debugging traffic is enabled.
     *
     * @param method the method name where the message was logged
     *
     * @param message the message to log
     */
    private void debug( String method, String message )
    {
        if ( TraceDefaults.checkLevel( Level.DEBUG ) )
        {
            TraceDefaults.traceInterface.debug( getClass().getName(), method, message );
        }
    }

    /**
     * gets the soft key features based on the event type
     *
     * @return the masked soft key features
     */
    public Feature[] getFeatures()
    {
      String focusElement = callUiModel.getFocusElement();
      Feature features[] = callUiModel.getHomeFeatureSet();

      // On-hook dialing in the input field uses its own masked feature set and skips the session
      // features.
      if( focusElement.equals("INPUT_FIELD") )
      {
        SimplifiedCallModel model = callUiModel.getSimplifiedCallModel();
        if( model.isOnHookDialing() )//on hook dialing
        {
          features = model.getMaskedOnHookDialingFeatures();
          return features;
        }
      }

      SessionItemModel sessionItem = getSelectedSession();
      // The selected session's features win; the home feature set is used only when no session is
      // selected.
      if(sessionItem != null )
      {
        return callUiModel.maskSoftKeys(sessionItem.getFeatures());
      }
      else
      {
        return callUiModel.maskSoftKeys(features);
      }
    }
}
