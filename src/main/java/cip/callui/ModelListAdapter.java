/*
 * Shows one of two lists, the calls list or the recents (dial history) list, behind a single
 * ModelListIF. Every list call is forwarded to whichever list is current. The current list is
 * chosen again after each session-list filter status and each filter string change. A small state
 * machine drives that choice: from IDLE it moves to CALLS or RECENTS, from CALLS it can only drop
 * to RECENTS, and RECENTS stays put until initCallListState resets it to IDLE. Both lists share
 * one FilterTextField, and the observer is kept on the current list only.
 */
package cip.callui;

import cip.app.Feature;
import cip.cfg.DeviceLines;
import cip.comp.AbstractModelList;
import cip.comp.ModelListIF;
import cip.util.List;

import java.util.Observer;

/**
 * class to adapt model list interface
 * internal has CallsModelList and DialCallHistoryList object
 * according to status to switch to correct list
 **/
public class ModelListAdapter implements ModelListIF
{
    /**
     * Maximum line count plus one, passed as the first constructor argument of the recents list.
     */
    public static final int LISTS_SUPPORTED =
            DeviceLines.getMaxLineCount() + 1;
    public static final int IDLE_STATE = 0;
    public static final int RECENTS_STATE = 1;
    public static final int CALLS_STATE = 2;
    private CallsModelList callsModelList;
    private DialCallHistoryList recentsModelList;
    private AbstractModelList currentModelList;
    private Observer observer;
    private FilterTextField filterTextField;
    /**
     * Set from outside and read only by shouldShowCallsModelList, together with
     * offHookSwitchToUriDial.
     */
    private boolean isOnhookDialMode;

    // false: stays on recents list
    // true: calls list may be shown
    private boolean showCallsSupported;
    // states:
    // IDLE - (shouldShowCallsModelList is true) => CALLS
    // IDLE - (shouldShowCallsModelList is false) => RECENTS
    // CALLS - (shouldShowCallsModelList is false) => RECENTS
    private int switchCallListState;
    private boolean offHookSwitchToUriDial = false;

    /**
     * The recents list starts as current, but the observer is only stored here; it is attached to
     * a list by setObserver or by the first switch in setCurrentModelList.
     */
    public ModelListAdapter(Observer observer)
    {
        filterTextField = new FilterTextField();
        callsModelList = new CallsModelList();
        recentsModelList = new DialCallHistoryList(LISTS_SUPPORTED,
                false, false);
        currentModelList = recentsModelList;
        this.observer = observer;
        // Both lists get the same FilterTextField instance, so filter text set once is seen by
        // whichever list is current.
        callsModelList.setFilterTextField(filterTextField);
        recentsModelList.setFilterTextField(filterTextField);
        switchCallListState = IDLE_STATE;
    } // ModelListAdapter(Observer)

    public void setOnhookDialMode(boolean isOnhookDialMode)
    {
        this.isOnhookDialMode = isOnhookDialMode;
    } // setOnhookDialMode(boolean)

    public void setOffHookSwitchToUriDial(boolean offHookSwitchToUriDial)
    {
        this.offHookSwitchToUriDial = offHookSwitchToUriDial;
    } // setOffHookSwitchToUriDial(boolean)

    public void setShowCallsSupported(boolean showCallsSupported)
    {
        this.showCallsSupported = showCallsSupported;
    }

    public AbstractModelList getCurrentModelList()
    {
        return currentModelList;
    } // getCurrentModelList()

    public boolean isRecentsModelList()
    {
        return currentModelList == recentsModelList;
    } // isRecentsModelList()

    public boolean isCallsModelList()
    {
        return currentModelList == callsModelList;
    } // isCallsModelList()

    public void setSelectedIndex(int selectedIndex)
    {
        currentModelList.setSelectedIndex(selectedIndex);
    } // setSelectedIndex(int)

    public List getList()
    {
        return currentModelList.getList();
    } // getList()

    public void sessionListFiltered(int status)
    {
        currentModelList.sessionListFiltered(status);
        // The current list handles the new status first, then the state machine decides whether a
        // different list should take over.
        switchModelList();
    } // sessionListFiltered(int)

    public void featureInvoked(Feature feature, int keyVal)
    {
        currentModelList.featureInvoked(feature, keyVal);
    } // featureInvoked(Feature, int)

    public Feature[] getFeatures()
    {
        return currentModelList.getFeatures();
    } // getFeatures()

    public void onFilterStringChanged()
    {
        currentModelList.onFilterStringChanged();
    }

    public void onActive()
    {
        currentModelList.onActive();
    }

    public boolean isEmpty()
    {
        return currentModelList.isEmpty();
    }

    /**
     * The observer is moved from the old list to the new one, so only the shown list notifies the
     * UI. onActive lets the new list refresh itself. The identity check stops a repeated
     * addObserver and onActive when the same list is chosen again.
     */
    private void setCurrentModelList(AbstractModelList modelList)
    {
        if (currentModelList != modelList)
        {
            currentModelList.deleteObserver(observer);
            modelList.addObserver(observer);
            currentModelList = modelList;
            currentModelList.onActive();
        }
    } // setCurrentModelList(AbstractModelList)

    /**
     * Example: in IDLE, with enhanced line mode on, calls supported and simplified new call
     * enabled, the state becomes CALLS and the calls list is shown. Later, if
     * shouldShowCallsModelList turns false, CALLS drops to RECENTS. In RECENTS no branch matches,
     * so the list does not change until initCallListState.
     */
    private void switchModelList()
    {
        boolean shouldShowCallsModelList = shouldShowCallsModelList();
        if (( switchCallListState == IDLE_STATE ) && shouldShowCallsModelList )
        {
            switchCallListState = CALLS_STATE;
            setCurrentModelList(callsModelList);
        }
        else if (( switchCallListState == IDLE_STATE ) && (!shouldShowCallsModelList ))
        {
            switchCallListState = RECENTS_STATE;
            setCurrentModelList(recentsModelList);
        }
        else if (( switchCallListState == CALLS_STATE ) && (!shouldShowCallsModelList ))
        {
            switchCallListState = RECENTS_STATE;
            setCurrentModelList(recentsModelList);
        }
    }

    public void setFilterString(String filterString)
    {
        // The text must be set before switchModelList, because shouldShowCallsModelList checks
        // whether the filter field is empty.
        filterTextField.setFilterText(filterString);

        switchModelList();

        // This runs after the switch, so the list that ends up current is the one that re-filters.
        currentModelList.onFilterStringChanged();

    } // setFilterString(String)

    /**
     * Enhanced line mode and calls support are both required. Simplified new call then forces the
     * calls list. Otherwise the calls list needs on-hook dial mode, an empty filter, no off-hook
     * switch to URI dial, and at least one entry in the calls list.
     */
    boolean shouldShowCallsModelList()
    {
        CallUiModel callUIModel = CallUi.getCallUIModel();
        if ((!callUIModel.isEnhancedLineMode()) || (!showCallsSupported))
        {
            return false;
        }
        else if (callUIModel.isSimplifiedNewCallEnabled())
        {
            return true;
        }
        else if (isOnhookDialMode && filterTextField.isEmpty() && !offHookSwitchToUriDial && !callsModelList.isEmpty())
        {
            return true;
        }
        return false;
    } // shouldShowCallsModelList()

    public String toString()
    {
        String name = "name: " + getClass().getName() + "\n";
        String isOnHookDialModeStr = "isOnHookDialMode: " +
                String.valueOf(isOnhookDialMode) + "\n";
        String filterString = "filterString: " +
                String.valueOf(filterTextField) + "\n";
        String currentModelListStr = "currentModelList: " +
                currentModelList.getClass().getName() + "\n";
        String switchCallListStateStr = "current list State: " +
                String.valueOf(switchCallListState) + "\n";

        return name + isOnHookDialModeStr + filterString +
                currentModelListStr + switchCallListStateStr;
    } // toString()

    public void dispose()
    {
        // Observers are cleared from both lists, not just the current one, before each list is
        // disposed.
        callsModelList.deleteObservers();
        recentsModelList.deleteObservers();
        callsModelList.dispose();
        recentsModelList.dispose();
    } // dispose()

    public void initCallListState()
    {
        // Resets to IDLE so the next filter status or filter string change can pick either list
        // again.
        switchCallListState = IDLE_STATE;
    } // initCallListState()

    public void setObserver(Observer observer)
    {
        // The new observer is added to the current list only; the other list picks it up when
        // setCurrentModelList switches to it.
        currentModelList.addObserver(observer);
        this.observer = observer;
    }
} // class ModelListAdapter
