package cip.callui;

import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallInfo;
import cip.callagent.CallType;
import cip.callagent.LineProperty;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.SystemManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallSessionFilter {

    /** Index to select in the given filter. */
    protected int itemToSelect = -1;

    /**
     * Number of call sessions in the filtered map before the idle sessions are added.
     * If it is 0, no call sessions are available for the filter.
     */
    protected int sizeBeforeIdleSessions = 0;
    /** 
     * Previous filter.
     */
    protected static int currentFilter = 0;

    /** Highest LED priority found for the filter (lower value means higher priority). */
    protected int filterPrority = 7;

    private int newConnectedIndex = -1;
    private int newUserIndex = -1;
    private int newSelSessionIndex = -1;
    private int newFirstSessionIndex = -1;
    private int prevSelectedCallNumber = 0;
    private String prevSelectedGCID = "";
    private static int consultationCallNumber = 0;
    private boolean supportsExpandedSession = true;
    private boolean supportsEmptyRIUSession = true;
    protected LinkedHashMap combinedCallMap = new LinkedHashMap();

    /**
     * Filters the {@code aSessionList} and stores the result in {@code aSessionMap}.
     * All sessions of the specified line in {@code aFilter} is to be listed including correlated
     * embraced sessions. It will construct the pseudo session, if necessary, into {@code aSessionMap}
     * 
     * @param aFilter
     *            line number or filter.
     * @param aIndex
     *            currently selected index in the given filter.
     * @param aUserSelectionCallNo
     *            most recently call number selected by user key-press.
     * @param aSelectFirstSession
     *            should call session be selected or not (first visible session if filter does not
     *            changed).
     * @param aSessionList
     *            call sessions.
     * @param aSessionMap
     *            filtered call sessions.
     */
    protected void filterSessionList(int aFilter, int aIndex, int aUserSelectionCallNo, boolean aSelectFirstSession, List aSessionList,
            Map aSessionMap) {

        int mapSize = aSessionMap.size();
        // Get the call number that currently has focus so we can identify it when the user
        // switches between All Calls and the line
        SessionItemModel sessionItem = null;
        if (aIndex >= 0) {
            if (aIndex < mapSize) {
                sessionItem = ((SessionItemModel)aSessionMap.values().toArray()[aIndex]);
            } else if (mapSize > 0) {
                sessionItem = ((SessionItemModel)aSessionMap.values().toArray()[mapSize - 1]);
            }
            if (sessionItem != null) {
                prevSelectedCallNumber = sessionItem.getCallNumber();
                prevSelectedGCID = sessionItem.getGCID();
            }
        }
        // The map is rebuilt on every call. sizeBeforeIdleSessions is taken between the two add
        // steps, so it counts only real call sessions; 0 means the list holds idle entries alone.
        aSessionMap.clear();
        newFirstSessionIndex = -1;
        newConnectedIndex = -1;
        newUserIndex = -1;
        newSelSessionIndex = -1;
        addCallSessions(aFilter, aUserSelectionCallNo, aSessionList, aSessionMap);
        sizeBeforeIdleSessions = aSessionMap.size();
        addIdleSessions(aFilter, aSessionMap);

        LineItemModel lineItem = CallUi.getCallUIModel().getLine(aFilter);

        // For a PLAR line, a key press with no real session creates a new call. The key-pressed
        // flag is always cleared here, so one press is handled only once.
        if (LineProperty.isPlar(aFilter)) {
            if (lineItem != null && lineItem.isKeyPressed()) { // this is if line is pressed
                if (sizeBeforeIdleSessions == 0) {
                    CallUi.getCallUIModel().invokeCreateNewCall(lineItem);
                }
                // The user and previous-selection indexes are dropped only when the same filter is
                // shown again, the app has focus, is not paused, and no feature was canceled.
                // selectSession then falls through to the current-filter rule.
                if (CallUi.getCallUIModel().getApplicationProxy().isAppInFocus() &&
                        !CallUi.getCallUIModel().isPaused() &&
                        currentFilter == aFilter &&
                        lineItem.isFilterNotChanged() &&
                        !lineItem.isFeatureCanceled()) {
                    newUserIndex = -1;
                    newSelSessionIndex = -1;
                }

                lineItem.setKeyPressed(false);
            }
        }
        // Runs before currentFilter is updated, because selectSession compares aFilter with the
        // previous filter.
        selectSession(aFilter, aIndex, aSelectFirstSession, aSessionList, aSessionMap);
        // Save the current filter for next time filterSessionList is called.
        currentFilter = aFilter;
    }

    /**
     * Generates combined call and session map, add them to {@code aSessionMap}.
     * 
     * @param aFilter
     *          line number or filter.
     * @param aUserSelectionCallNo
     *          call number of the most recently selected call.
     * @param aSessionList
     *          call sessions.
     * @param aSessionMap
     *          filtered call sessions.
     */
    private void addCallSessions(int aFilter, int aUserSelectionCallNo, List aSessionList, Map aSessionMap) {
        // Filter -1 adds no call sessions. Filters -2 and 0 always combine across lines. Filter 1
        // combines only when all calls are shown on the primary line. Any other filter keeps only
        // the sessions of its own line.
        boolean combineRequired = false;
        switch (aFilter) {
        case -1:
            break;
        case -2:
        case 0:
            combineRequired = true;
            // fall through
        case 1:
            if (CallUi.getCallUIModel().isAllCallsOnPrimary()) {
                combineRequired = true;
            }
            // fall through
        default:
            /*
             * Generate combined call session map
             */
            generateCombinedCalls(aFilter, aSessionList, combineRequired);
            addSessions(aFilter, aUserSelectionCallNo, aSessionMap);
        }
    }

    /**
     * Generates combined call session map.
     * @param aFilter
     *          line number or filter.
     * @param aSessionList
     *          call sessions.
     * @param aCombineRequired
     *          combine calls to be added?
     */
    private void generateCombinedCalls(int aFilter, List aSessionList, boolean aCombineRequired) {
        // Locks the shared list so it cannot change while it is iterated.
        synchronized (aSessionList) {
            String gcid;
            for (Iterator callItemIter = aSessionList.iterator(); callItemIter.hasNext();) {
                SessionItemModel aCallItem = (SessionItemModel)callItemIter.next();
                gcid = aCallItem.getGCID();
                // Sessions with the same GCID fold into one CombinedCallSession. Only the
                // displayable session is shown later. combinedCallMap is never cleared in this
                // class, so entries build up across calls.
                if (aCombineRequired || aCallItem.getLineInstance() == aFilter) {
                    if (combinedCallMap.containsKey(gcid)) {
                        CombinedCallSession combinedCall = 
                                (CombinedCallSession)combinedCallMap.get(gcid);
                        combinedCall.setCombined(true);
                        SessionItemModel currentCallItem = combinedCall.getDisplayableSession();
        
                        boolean currentPrivacy = true;
                        if (currentCallItem.getCallFeature() != null) {
                            CallFeature feature = currentCallItem.getCallFeature();
                            currentPrivacy = feature.callHasPrivacy();
                        }
                        boolean aCallPrivacy = true;
                        if (aCallItem.getCallFeature() !=null) {
                            CallFeature feature = aCallItem.getCallFeature();
                            aCallPrivacy = feature.callHasPrivacy();
                        }
                        // A non-private session always replaces a private one as the displayable
                        // session, whatever its state.
                        if (!aCallPrivacy && currentPrivacy) {
                            combinedCall.setDisplayableSession(aCallItem);
                        } else {
                            int aCallPriority = CallSessionState.getCombinedPriority(aCallItem.getCallState());
                            int currentPriority = CallSessionState.getCombinedPriority(currentCallItem.getCallState());
        
                            // On the alerting filter (-2) an alerting session wins and is never
                            // replaced by a non-alerting one, even if that has a lower priority
                            // value.
                            if ((aFilter == -2) &&
                                    ((aCallPriority == CallSessionState.COMBINED_SESSION_ALERTING)
                                            || (currentPriority == CallSessionState.COMBINED_SESSION_ALERTING))) {
                                if (aCallPriority == CallSessionState.COMBINED_SESSION_ALERTING) {
                                    combinedCall.setDisplayableSession(aCallItem);
                                }
                            } else if (aCallPriority < currentPriority) {
                                combinedCall.setDisplayableSession(aCallItem);
                            } else if ((aCallPriority == currentPriority) && (aCallPrivacy == false)) {
                                if (aCallItem.getDisplayName().equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.CONFERENCE))) {
                                    combinedCall.setDisplayableSession(aCallItem);
                                } else if (((aCallItem.getDisplayName()).trim()).startsWith(PhraseTags.getPhraseText(PhraseTags.BARGE))
                                        && !(combinedCall.getDisplayableSession().getDisplayName()).equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.CONFERENCE))) {
                                    combinedCall.setDisplayableSession(aCallItem);
                                }
                            }
                        }
                        combinedCallMap.put(gcid, combinedCall);
                    } else {
                        // The first session seen for a GCID is both the base and the displayable
                        // session.
                        combinedCallMap.put(gcid, new CombinedCallSession(aCallItem, aCallItem));
                    }
                }
            }
        }
    }
    /**
     * Adds session to {@code aSessionMap} and filter as required by corresponding filter.
     * Sets LED priority and sets navigation index.
     * 
     * @param aFilter
     *          line number or filter.
     * @param aUserSelectionCallNo
     *          call number of the most recently selected call.
     * @param aSessionMap
     *          filtered call sessions.
     */
    private void addSessions(int aFilter, int aUserSelectionCallNo, Map aSessionMap) {
        // Walks the map in insertion order, so map positions follow the order in which GCIDs first
        // appeared. The LED priority is updated even for sessions that are filtered out
        // afterwards.
        for (Iterator combinedCallIter = combinedCallMap.values().iterator(); combinedCallIter.hasNext();) {
            SessionItemModel aCallItem = ((CombinedCallSession)combinedCallIter.next()).getDisplayableSession();
            resetHighestPriority(aFilter, aCallItem);
            if (filterOutSession(aFilter, aCallItem)) {
                continue;
            }
            addSession(aFilter, aCallItem, aUserSelectionCallNo, aSessionMap);
        }
        debug("filterSessionList()",
                      "selection states:\n" + "\t:> newFirstSessionIndex: " + newFirstSessionIndex + "\n"
                              + "\t:> newConnectedIndex: " + newConnectedIndex + "\n" + "\t:> newUserIndex: "
                              + newUserIndex + "\n" + "\t:> newSelSessionIndex: " + newSelSessionIndex);
    }

    /**
     * Checks and filters out sessions that are not supposed to be processed and added to session list.
     * @param aFilter
     *          line number or filter.
     * @param aCallItem
     *          call session.
     * @return true if session should be filtered out.
     */
    private boolean filterOutSession(int aFilter, SessionItemModel aCallItem) {
        PrivacySetting callPrivacy = PrivacySetting.PRIVACY_FULL;
        CallType aCallType = CallType.UNKNOWN;
        CallInfo aCallInfo = CallInfo.NULL_CALL_INFO;
        // Without a call feature the session counts as fully private, of unknown type, with no
        // call info. It is then dropped unless it is INACTIVE.
        CallFeature callFeature = aCallItem.getCallFeature();
        if (callFeature != null) {
            callPrivacy = callFeature.getCallPrivacy();
            aCallType = callFeature.getCallType();
            aCallInfo = callFeature.getCallInfo();
        }

        // Checks run in order and the first match drops the session. Intercom always comes first.
        if (aCallItem.isIntercomCall()) {
            debug("filterOutSession()",
                          "Not adding session - " + aCallItem.getCallNumber() + " - Intercom");
            return true;
        }

        if (callPrivacy != PrivacySetting.PRIVACY_NONE) {
            // Private calls are not shown, except an inactive call of unknown type
            // with full privacy.
            if (!((callPrivacy == PrivacySetting.PRIVACY_FULL) && (aCallType == CallType.UNKNOWN) &&
                    (aCallItem.getCallState() == CallControlState.INACTIVE.getId()))) {
                debug("filterOutSession()",
                              "Not adding session - " + aCallItem.getCallNumber()
                                      + " - PRIVATE!!!");
                return true;
            }
        }
        // consultation call filter
        if (aCallItem.isConsultationCall() && !aCallItem.isFacCmcEnabled()) {
            debug("filterOutSession()",
                          "Not adding session - " + aCallItem.getCallNumber()
                                  + " - consultation call!!!");
            // Remembers the hidden consultation call, so that when it shows again as connected it
            // becomes the user selection.
            consultationCallNumber = aCallItem.getCallNumber();
            return true;
        }

        if ((aCallItem.getCallState() == 0) && (aCallType.equals(CallType.OUTBOUND))) {
            // Outbound call whose call state has not been processed yet.
            debug("filterOutSession()",
                          "Not adding session - " + aCallItem.getCallNumber()
                                  + " - callState not processed");
            return true;
        }
        // Do not add forward calls whose call info has not been received yet.
        if (aCallInfo.equals(CallInfo.NULL_CALL_INFO) && aCallType.equals(CallType.FORWARD) &&
                (FeatureKeyHandler.getInstance().getCcmMode() == 1)
                ) {
            debug("filterOutSession()",
                          "Not adding session - " + aCallItem.getCallNumber()
                                  + " - callInfo not received yet");
            return true;
        }
        // Allowing only alerting call sessions on Alerting Filter
        if (aFilter == -2 && !isInAlertingFilter(aCallItem)) {
            debug("filterOutSession()",
                          "Not adding session -" + aCallItem.getCallNumber()
                                  + " - not for alerting calls filter");
            return true;
        }
        // Do not add sessions from 'Embrace' line whose call state is 
        // Offhook or whose line is not connected.
        if (aCallItem.isInEmbraceLine() && 
                 (aCallItem.getCallState() == CallControlState.OFFHOOK.getId() ||
                         ((CallUi.getCallUIModel().getLine(aCallItem.getLineInstance()) != null) && 
                                 ((!CallUi.getCallUIModel().getLine(aCallItem.getLineInstance()).isMobileConnected())))))
        {
            debug("filterOutSession()",
                          "Not adding session -" + aCallItem.getCallNumber() + 
                          " - not for embrace offhook/proceeding call or embrace line is not connected.");
            return true;
        }
        // Empty remote-in-use sessions are dropped only after filterEnhancedLineSessionList has
        // cleared supportsEmptyRIUSession.
        if (!supportsEmptyRIUSession && aCallItem.getCallState() == CallControlState.REMOTEINUSE.getId()) {
            // Skip remote-in-use sessions without a primary label.
            if(aCallItem.getPrimaryLabel().length() == 0) {
                debug("filterOutSession()",
                      "Not adding session - " + aCallItem.getCallNumber()
                              + " - primary label is empty in RIU state");
                return true;
            }
        }
        return false;
    }

    /**
     * Add session to the {@code aSessionMap} to be displayed depending on filter.
     * Also updates the auto-selection indexes for the session.
     * @param aFilter
     *          line number or filter.
     * @param aCallItem
     *          call session.
     * @param aUserSelectionCallNo
     *          call number of the most recently selected call.
     * @param aSessionMap
     *          filtered call sessions.
     */
    private void addSession(int aFilter, SessionItemModel aCallItem, int aUserSelectionCallNo, Map aSessionMap) {
        // The copy's key is the call number plus a fixed offset, so it does not collide with the
        // original's key. The copy is inserted first, so it comes before the original.
        if (supportsExpandedSession && aCallItem.isExpandedSession()) {
            /*
             * An expanded session is shown twice: a copy under an offset
             * call number and the original. Both have the expanded state set.
             */
            SessionItemModel aCallItemCopy = aCallItem.copy();
            aCallItemCopy.setExpanded(true);

            int ownIdx = aCallItemCopy.getCallNumber() +
                    536870916;

            aCallItemCopy.setCallNumber(ownIdx);
            aSessionMap.put(new Integer(ownIdx),
                                    aCallItemCopy);
            aCallItem.setExpanded(true);
            aSessionMap.put(new Integer(aCallItem.getCallNumber()),
                                    aCallItem);
        } else {
            /*
             * Ensure that the expanded state is set
             * to false.
             */
            aCallItem.setExpanded(false);

            aSessionMap.put(new Integer(aCallItem.getCallNumber()), aCallItem);
        }
        // An alerting-filter session that is shown no longer needs a refilter.
        if (aFilter == -2) {
            aCallItem.setRefilterNeeded(false);
        }

        // Indexes are map positions after insertion (size - 1). For an expanded session this is
        // the original's position, not the copy's. These indexes are reset at the start of each
        // filterSessionList run.
        if (newFirstSessionIndex == -1) {
            newFirstSessionIndex = aSessionMap.size() - 1;
        }

        // The last connected session added wins newConnectedIndex. The user index follows a
        // returning consultation call or the call the user selected.
        if (aCallItem.getCallState() == CallControlState.CONNECTED.getId()) {
            newConnectedIndex = aSessionMap.size() - 1;
            if(aCallItem.getCallNumber() == consultationCallNumber) {
                newUserIndex = aSessionMap.size() - 1;
                consultationCallNumber = 0;
            }
            if (aCallItem.getCallNumber() == aUserSelectionCallNo) {
                newUserIndex = aSessionMap.size() - 1;
            }
        } else if (aCallItem.isUserInvokedState()) {
            newUserIndex = aSessionMap.size() - 1;
        }
        
        // Match the previously selected session by call number or, failing that, by GCID.
        if ((aCallItem.getCallNumber() == prevSelectedCallNumber) ||
          ((!prevSelectedGCID.equals("")) && aCallItem.getGCID().equals(prevSelectedGCID))) {
            newSelSessionIndex = aSessionMap.size() - 1;
        }
    }

    /**
     * Resets highest LED priority for the filter to {@code aCallItem} if applicable.
     * @param aFilter
     *          line number or filter.
     * @param aCallItem
     *          call session.
     */
    private void resetHighestPriority(int aFilter, SessionItemModel aCallItem) {
        PrivacySetting callPrivacy = PrivacySetting.PRIVACY_FULL;
        int videoAvail = 0;
        CallFeature callFeature = aCallItem.getCallFeature();
        if (callFeature != null) {
            callPrivacy = callFeature.getCallPrivacy();
            videoAvail = callFeature.getVideoAvail();
        }
        // Sessions with full privacy never affect the filter LED priority. Under
        // all-calls-on-primary, filter 1 also ignores sessions from other lines. filterPrority
        // only ever decreases here.
        if ((callPrivacy != PrivacySetting.PRIVACY_FULL) && 
                !((CallUi.getCallUIModel().isAllCallsOnPrimary() && (aFilter == 1)) && 
                  (aCallItem.getLineInstance() != 1))) {
            int callPriority = SimpleFilterState.mapCallStateToLedPriority(aCallItem.getCallState(), aCallItem.isIntercomCall(), videoAvail);
            if (callPriority < filterPrority) {
                filterPrority = callPriority;
            }
        }
    }

    /**
     * Auto selects the call session in one of the following case.
     * <ol>
     * <li> If only idle sessions are there in session list then itemToSelect is -1.
     * <li> If user selection is done and there is a new session index added due to user selection, then it is selected
     * always.
     * <li> If user selection is done and there is no new session index added due to user selection, 
     * then it is checked whether new session index is same as the one that was previously selected
     * <li> If the aFilter being selected is the current filter, previous selection is present, 
     * then select next 
     * session or intelligently try to select next session to the previously selected.
     * <li> Else item is selected according to whether new connected index is available or not. If new connected
     * index is not available, then the new first session is selected.
     * </ol>
     * 
     * @param aFilter
     *          line number or filter.
     * @param aIndex
     *          currently selected index in the given filter.
     * @param aSelectFirstSession
     *          should call session be selected or not (first visible session if filter does not
     *          changed).
     * 
     * @param aSessionList
     *          call sessions.
     * 
     * @param aSessionMap
     *          filtered call sessions. 
     */
    private void selectSession(int aFilter, int aIndex, boolean aSelectFirstSession, List aSessionList, Map aSessionMap) {
        // #1. handle case when only idle sessions should be in list
        if (sizeBeforeIdleSessions == 0) {
            itemToSelect = -1;
        } else //#2 handle case when user selection is done
        if (newUserIndex >= 0) {
            itemToSelect = newUserIndex;
        } else //#3 check whether the new session index is same as
        // previously selected call session being added
        if (newSelSessionIndex>=0) {
            itemToSelect = newSelSessionIndex;
        } else
        // #4 select next session or intelligently try to select next 
        //    session to the previously selected or session index 0 or 
        //    //first visible session.
        if (currentFilter == aFilter) {
            if (prevSelectedCallNumber == 0) {
                if (aSelectFirstSession) {
                    itemToSelect = newFirstSessionIndex;
                }
            } else {
                // On the same filter, the previous selection is gone, so the entry before it is
                // chosen. From index 0 it falls back to the first session, then it is clamped
                // below the map size. With prevSelectedCallNumber 0 and aSelectFirstSession false,
                // itemToSelect keeps its old value.
                int tempIndex = aIndex - 1;
                if (tempIndex < 0) {
                    tempIndex = newFirstSessionIndex;
                }
                while (tempIndex >= aSessionMap.size()) {
                    tempIndex--;
                }
                itemToSelect = tempIndex;
            }
        } else if (newConnectedIndex >= 0) {
            // #5 When switching filters, select first connected session.
            itemToSelect = newConnectedIndex;
        } //#6 else, select first session in the list
        else{
            itemToSelect = newFirstSessionIndex;
        }
        debug("filterSessionList", ":> so.. itemToSelect: " + itemToSelect);
    }

    /**
     * Keeps alerting sessions. It also keeps any non-alerting session that does not need a
     * refilter and is not REMOTEINUSE or REMOTEHOLD.
     */
    private static boolean isInAlertingFilter(SessionItemModel callItem) {
        // is Alerting?
        return (callItem.isAlerting() ||
                // not Hold Reverted via refilter but still has
                // an invalid call state
                !((callItem.isRefilterNeeded() == true) ||
                        (callItem.getCallState() == CallControlState.REMOTEINUSE.getId()) ||
                        // should never happen, but just in case...
                        (callItem.getCallState() == CallControlState.REMOTEHOLD.getId())));
    }

    /**
     * Adds idle session models for aFilter.
     * @param aFilter
     *          line number or filter.
     * @param aSessionMap
     *          filtered call session map.
     */
    private void addIdleSessions(int aFilter, Map aSessionMap) {
        // get pseudo call count according to filter...
        int idleSessionCount = 0;
        LineItemModel aLine = null;
        switch (aFilter) {
        case -2:
        case -1:
        case 0:
            // Aggregate filters allow one idle entry beyond the current count, capped at the line
            // count. For example 2 calls and 4 lines gives a target of 3, so one idle entry. A
            // line filter allows up to the line count.
            idleSessionCount = aSessionMap.size() + 1;
            // make sure the idle sessions do not exceed the line count
            if (idleSessionCount > DeviceLines.getLineCount())
                idleSessionCount = DeviceLines.getLineCount();
            break;
        // current line
        default:
            aLine = CallUi.getCallUIModel().getLine(aFilter);
            idleSessionCount = DeviceLines.getLineCount();
            break;
        }

        SessionItemModel aCallItem = null;
        CallFeaturesProperty aProperty = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        // Idle entries are added in this fixed order until the target size is reached. The
        // voicemail and missed-call entries are shared static models, so setCount changes them for
        // every user. Those two need a line, so aggregate filters never get them.
        for (int idleSessionOffset = 0; idleSessionOffset <= 3; idleSessionOffset++) {
            if (aSessionMap.size() >= idleSessionCount) {
                break;
            }
            switch (idleSessionOffset) {
            case 0:
                if (aProperty.getValue()) {
                    aCallItem = SessionItemModel.IDLE_SESSSION_NEWCALL;
                    aSessionMap.put(new Integer(aCallItem.getCallNumber()), aCallItem);
                }
                break;
            case 1:
                /* All Calls && No VoiceMail feature will skip */
                if (aProperty.getValue() && 
                       aLine != null &&
                       aLine.getMessageWaiting()) {
                    aCallItem = SessionItemModel.IDLE_SESSION_VOICEMAIL;
                    aCallItem.setCount(aLine.getMessagesWaitingCount());
                    aSessionMap.put(new Integer(aCallItem.getCallNumber()), aCallItem);
                }
                break;
            case 2:
                if (aLine != null && aLine.getMissedCallCount() > 0) {
                    aCallItem = SessionItemModel.IDLE_SESSION_MISSED_CALLS;
                    aCallItem.setCount(aLine.getMissedCallCount());
                    aSessionMap.put(new Integer(aCallItem.getCallNumber()), aCallItem);
                }
                break;
            case 3:
                /* skipped when a missed calls session was added */
                if (!aSessionMap.containsKey(new Integer(SessionItemModel.IDLE_SESSION_MISSED_CALLS.getCallNumber()))) {
                    aCallItem = SessionItemModel.IDLE_SESSION_ALL_CALLS;
                    aSessionMap.put(new Integer(aCallItem.getCallNumber()), aCallItem);
                }
                break;
            default:
                return;
            }

        }
    }

    /**
     * For an Enhanced Line Mode, sessions are handled accordingly in this method.
     * Attached call session will be filtered on {@code aFilter}.
     * 
     * @param aFilter
     *          line number or filter.
     * @param aSessionList
     *          call sessions.
     * @param aSessionMap
     *          filtered call sessions.
     */
    protected void filterEnhancedLineSessionList(int aFilter, List aSessionList, Map aSessionMap) {
        // Enhanced line mode turns off expanded copies and empty remote-in-use sessions for this
        // instance, and this stays in effect for later filterSessionList calls. No idle sessions
        // are added and no selection is made.
        supportsExpandedSession = false;
        supportsEmptyRIUSession = false;
        aSessionMap.clear();
        addCallSessions(aFilter, 0, aSessionList, aSessionMap);
    }

    private void debug(String aMethod, String aMessage) {
        // Checks the level first, so the message string is not built only to be thrown away.
        if (TraceDefaults.checkLevel( Level.DEBUG)) {
            TraceDefaults.traceInterface.debug( "CallSessionFilter", aMethod, aMessage);
        }
    }
}
