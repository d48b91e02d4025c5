/*
 * Backs the call history screen, kept as a single cached instance that lists missed, placed and
 * received calls for the current line filter. The list itself lives in CallHistoryList, which
 * builds, filters and groups it and reports back through string codes handled in update.
 * Registration state, recomputed by isLineAvailable, decides whether the list is built, refreshed
 * or replaced by an unavailable alert. The selected entry is copied into static fields by
 * onItemSelected and then drives the dial string, detail displays, edit-dial and deletion. Calling
 * goes through dialerReservation, which is paused or resumed as the selection and focus change.
 */
package cip.callhist;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceLines;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.dir.DialReservationIF;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sipcc.FeatureKeyHandler;
import cip.srch.SearchListModel;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

/**
 * Dispositions are encoded as 0 for missed, 1 for received and 2 for placed; each maps to one
 * CallHistoryProperty when records are deleted.
 */
public class CallHistoryModel extends SearchListModel implements DialReservationIF
{

    /**
     * Provisioning flags read in initialize; updateCallHistory combines them to decide whether the
     * screen may show all calls or only missed calls.
     */
    private BooleanProperty missedCallsProvProp = null;
    private BooleanProperty placedCallsProvProp = null;
    private BooleanProperty receivedCallsProvProp = null;
    private CallHistoryItemModel selectedDirItem = null;
    /**
     * Static so other classes can read the selection through getSelectedCall and
     * getSelectedCallHistory; onItemSelected writes it and updateData clears it when nothing is
     * selected.
     */
    private static CallHistoryProperty.CallHistoryItem selectedCall = null;
    private static int selectedCallHistory;
    /**
     * Set by deleteSelectedCall and consumed by childRemoved, so the selected record is deleted
     * only once the child that requested it has closed.
     */
    private static boolean deleteCall = false;
    private CallHistoryProperty missedHistory;
    private CallHistoryProperty placedHistory;
    private CallHistoryProperty receivedHistory;
    private BooleanProperty missedCallOnlyProp;
    private CallFeaturesProperty callFeaturesProp = null;
    private  BooleanProperty lineModeProperty;
    /**
     * True when only missed calls are shown; chooses the title and the clear-list message, and is
     * toggled by the MISSEDCALL and ALL_CALLS features.
     */
    private static boolean missedCallsOnly;
    private ICallHistory iCallHistory;
    private static CallHistoryModel instance = null;
    /**
     * Last result of isLineAvailable; static so getisReg can expose it without an instance, and it
     * gates list population, labels and updates.
     */
    private static boolean isReg = false;
    /**
     * Set when the cached list no longer matches the data (filter cleared, DN changed,
     * unregistered, list code received); updateCallHistory then rebuilds the list fully instead of
     * only refiltering.
     */
    private boolean isUpdateNeeded = false;
    /**
     * Blocks a second dial from openCall until dispose resets it.
     */
    private boolean isDialingInProgress = false;
    /**
     * Line filter the list was last built or refiltered for; comparing it with
     * getCurrentLineFilter detects a line change in pauseMe and updateCallHistory.
     */
    private int currentSelectedLine = 0;
    /**
     * Line chosen in line mode; 0 means all lines, which clearMissedCallCount and the labels treat
     * specially.
     */
    private int userSelectedLine = 0;
    /**
     * Holds only the unavailable alert opened by popAlert; the delete alerts use local variables
     * and are not tracked here.
     */
    private SLAlertModel alertModel = null;
    /**
     * DN of the filtered line when last seen registered; resetPopulateNeeded compares against it
     * to detect a line change.
     */
    private String oldDN = "";

    private CallHistoryList callHistoryList = new CallHistoryList(1);
    
    /**
     * Private so getInstance is the only way in; isModelCached is set here, so dispose keeps the
     * list and observer instead of discarding them.
     */
    private CallHistoryModel() {
        super("CallHistoryList");
        setSearchList(callHistoryList);
        isModelCached = true;
        instance = this;
        lineModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
    }
    
    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static CallHistoryModel getInstance() {

        if (instance == null) {
            instance = new CallHistoryModel();
        }
        return instance;
        
    }

    /**
     * When no usable line is available, the unavailable alert is shown on top of the screen as
     * soon as it activates.
     */
    protected void activate() {

        super.activate();

        if (!isLineAvailable()) {
            popAlert();
        }
    }

    /**
     * Refiltering only happens with a usable line; the state value is passed straight through as
     * the index to select unless focus is on the input field.
     */
    protected void activated(int state) {

        super.activated(state);
        callHistoryList.setOpened(true);

        if (isLineAvailable()) {

            callHistoryList.refilter();

            if (getFocusElement().equals("INPUT_FIELD"))
            {
                SLInputProxy inputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
                inputProxy.enterInputMode(getInputField(), this, getApplicationProxy());                
            }

            else {
            
                setSelectedIndex(state);
            }
        }
        
    }

    /**
     * The list is built here only on the first pass or while it has never been populated; a
     * cached, populated model goes through updateCallHistory instead. If the device is
     * unregistered on the first pass, isListPopulated stays false, so the next call retries the
     * build branch.
     */
    protected void initialize() {
        super.initialize();

        missedCallOnlyProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callhist.missedcallonly");
        missedCallsOnly = missedCallOnlyProp.getValue();
        
        missedCallsProvProp = (BooleanProperty) Property.getProperty("device.callhist.missedcallsprovisioned");
        placedCallsProvProp = (BooleanProperty) Property.getProperty("device.callhist.placedcallsprovisioned");
        receivedCallsProvProp = (BooleanProperty) Property.getProperty("device.callhist.receivedcallsprovisioned");
        
        if (lineModeProperty ==  null) {
            lineModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
        }
        // isReg must be set before getCurrentDN and the populate branch, which both depend on the
        // line state.
        isReg = isLineAvailable();
        oldDN = getCurrentDN();
        iCallHistory = (ICallHistory)SystemManager.getService(ICallHistory.class).getInterface(
            ICallHistory.class);

        if (!isModelCached || !isListPopulated) {
        
            missedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
            placedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
            receivedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.received");
            callFeaturesProp = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
                
            setTitle(missedCallsOnly ? PhraseTags.getPhraseText(PhraseTags.MissedCalls) : PhraseTags.getPhraseText(PhraseTags.ALL_CALLS));
            setSubTitle(getLineLabel());
            
            // Registering as observer lets CallHistoryList drive this model through the string
            // codes handled in update.
            callHistoryList.addObserver(this);
            
            if (isReg) {
                currentSelectedLine = getCurrentLineFilter();
                clearMissedCallCount(currentSelectedLine);
                callHistoryList.prepareList(this, false);           
                isListPopulated = true;
                isUpdateNeeded = false;

                addSubscriptions();
             }
            
          }

        else {
            updateCallHistory();
        }

    }
    
    private void clearMissedCallCount(int line) {
        if (line == 0) {
            if (lineModeProperty != null && lineModeProperty.getValue()) {
                for (int i = 1; i <= DeviceLines.getEffectiveLineFeatureCount(); i++) {
                    iCallHistory.clearMissedCallCount(i);
                }
            }
        }
        else {
            iCallHistory.clearMissedCallCount(line);
        }

    }

    /**
     * Empty while unregistered; for a specific line the label is used, falling back to the DN when
     * the label is empty, so a line labelled "" with DN 1001 shows the line-colon phrase with
     * 1001.
     */
    public String getLineLabel() {
        if (!isReg) {
            return "";
        }

        String lineTitle = "";
        int currentLine = getCurrentLineFilter();

        if (currentLine != 0) {

            LineProperty prop = (LineProperty) Property.getProperty(LineProperty.createPropertyName(currentLine));

            String label = prop.getLabel();
            String output = (label.length() > 0 ? label : prop.getDn());            
            lineTitle = PhraseTags.LINE_COLON.toString(output);
        }
        else {
            // no line label while filtering on alerting calls outside line mode
            if (CallUi.getCallUIModel().isActiveFilterAlertingCalls() && (lineModeProperty != null && !lineModeProperty.getValue()) ) {
                lineTitle = "" ;
            }          
            else {
                lineTitle = PhraseTags.LINE_COLON.toString(PhraseTags.getPhraseText(PhraseTags.ALL_CALLS));
            }
        }
        
        return lineTitle;

    }

    /**
     * For the cached model the input text and filter are reset and the list is only marked closed;
     * if clearing the filter changed anything, isUpdateNeeded forces a rebuild on the next update.
     */
    protected void dispose() {
        
        isDialingInProgress = false;
        

        // The unavailable alert is dropped so popAlert can create a fresh one later.
        if (alertModel != null) {
            removeChild(alertModel);
            alertModel = null;
        }

        if (isModelCached) {
            inputField.setData("");
            inputField.setCursorPosition(0);
            if (callHistoryList.clearFilter(true)) {
                isUpdateNeeded = true;
            }
            callHistoryList.setOpened(false);
            opened = false;
        } else {
            callHistoryList.deleteObserver(this);
            callHistoryList.dispose();
        }

        super.dispose();
        
    }
    
    /**
     * Returns an empty DN when the filter is 0 (all lines), negative, or the line property cannot
     * be found, so oldDN comparisons treat those cases alike.
     */
    private String getCurrentDN() {
    
        int currentLine = getCurrentLineFilter();
        String currentDN  = "";
        
        if (currentLine > 0) {
            LineProperty prop;
            try {
                prop = (LineProperty) Property.getProperty(LineProperty.createPropertyName(currentLine));
                currentDN = prop.getDn();
            } catch (NoSuchPropertyException e) {
                currentDN = "";
            }
        }
        return currentDN;
    
    }

    
    /**
     * In line mode the user's choice is returned; otherwise userSelectedLine is forced to 1 as a
     * side effect and the call UI's dialing line is used.
     */
    public int getCurrentLineFilter() {
        if (lineModeProperty != null && lineModeProperty.getValue()) {
            return userSelectedLine;
        }
        else {
            userSelectedLine = 1;
            return CallUi.getCallUIModel().getLineIndexToDialWith();
        }
    }

    protected void setSelectedLineFilter(int lineIndex) {

        userSelectedLine = lineIndex;

    }

    private void setPopulateNeeded()
    {
        isUpdateNeeded = true;
    }

    /**
     * Copies the selection into the static fields, then syncs the dialer: it is resumed only when
     * calling is allowed and this screen holds focus in the focused app, paused when calling is
     * not allowed, and given the new dial string in every case.
     */
    protected void onItemSelected(ListItemModel itemModel)
    {

        selectedDirItem = (CallHistoryItemModel) getSelectedEntry();
        if (selectedDirItem == null) {
            return;
        }

        selectedCall = selectedDirItem.getCallHistoryItem();

        selectedCallHistory = selectedDirItem.getDisposition();
        
        // An item without a call record leaves the dialer untouched.
        if (selectedCall == null)  {
            return;
        }

        if (dialerReservation != null) {

            boolean enable = isCallEnable();

            if (enable && dialerReservation.isPaused()) {
                if (getApplicationProxy().isAppInFocus() && getApplicationProxy().getTheFocusComponent() == this) {
                    dialerReservation.register();
                    dialerReservation.resume();
                }
            }
            else if ( !enable && !dialerReservation.isPaused()) {
                dialerReservation.pause();
            }

            dialerReservation.setDialString(getDialString());
        }
    }

    /**
     * List features are returned only when the list has entries and the list, not the input field,
     * has focus; the entries at positions 1 and 4 follow isCallEnable, so the array must have at
     * least five entries.
     */
    protected Feature[] getFeatures()
    {
    
       if (getSize() != 0 && !getFocusElement().equals("INPUT_FIELD")) {
           
            Feature[] features = callHistoryList.getListFeatures();            
            boolean enable = isCallEnable();
            features[1].setEnabled(enable);
            features[4].setEnabled(enable);
            return features;
            
        }

        return callHistoryList.getInputFeatures();

    }
    
    
    /** Returns whether the device is fully registered with a usable line.
     * 
     * @return isReg
     */
     public static boolean getisReg() {
        return isReg;
    }

    /**
     * In ccm mode 0 a dial string containing '@' only needs the call features flag; otherwise, and
     * in any other ccm mode, a selected item with a non-empty DN is also required.
     */
    private boolean isCallEnable() {
        boolean csrcCallEnable = false;
        
        if (FeatureKeyHandler.getInstance().getCcmMode() == 0) {
            if (getDialString().indexOf('@')  >= 0)
                csrcCallEnable =callFeaturesProp.getValue();
            else
                csrcCallEnable =(callFeaturesProp.getValue() && (selectedDirItem != null) && (selectedDirItem.getDn().length()  >  0 ));
        }
        else {
            csrcCallEnable = (callFeaturesProp.getValue() && (selectedDirItem != null) && (selectedDirItem.getDn().length()  >  0 ));
        }
    
        return csrcCallEnable;
    }

    /**
     * Ignored while unregistered; a position of -1 or an empty list drops the selection so later
     * dial and delete actions see no selected call.
     */
    protected void updateData(Object source, int position)
    {

        if (!isReg) {
            return;
        }

        if (dialerReservation != null) {
            dialerReservation.setDialString(getDialString());
        }    

        if (position == -1 || getSize() == 0)    {
            selectedDirItem = null;
            selectedCall = null;
        }
     
        setDynamicFeatures(getFeatures());
    }

    /**
     * Does nothing before initialization; closing children only when the line filter has changed
     * keeps open details from showing records of another line.
     */
    protected void pauseMe()
    {

        if (!isInitialized()) {
            return;
        }

        if (dialerReservation != null) {
            dialerReservation.pause();
        }
        
        // Subscriptions are removed on pause; updateCallHistory, toggleDispositions and
        // inputTextChanged add them back.
        blfSubscribeProxy.removeSubscriptions(false);
        
        super.pauseMe();

        if (currentSelectedLine != getCurrentLineFilter()) {            
            closeCallHistChildren();
        }

    }

    /**
     * Only children implementing CallHistoryExitIf are asked to exit, such as the two delete
     * alerts; the unavailable alert does not implement it and stays open. The walk stops at the
     * first null child.
     */
    public void closeCallHistChildren() {
    
        Enumeration enum2 = getChildren();

        while (enum2.hasMoreElements()) {
            SLComponentModel displayModel = (SLComponentModel) enum2.nextElement();
            if (displayModel == null) {
                break;
            }
            else if (displayModel instanceof CallHistoryExitIf) {
                ((CallHistoryExitIf) displayModel).performExitAction();
            }
        }

    }

    /**
     * Unregistered: the list is emptied and marked for a full rebuild once registration returns.
     */
    protected void updateCallHistory() {
        if (!isReg) {            
            callHistoryList.clearUnFilteredList();            
            isUpdateNeeded = true;
            return;
        }
        callHistoryList.updateMissedCallsAttributes();
        clearMissedCallCount(getCurrentLineFilter());

        // With missed calls provisioned alongside placed or received, the user setting is kept;
        // with missed not provisioned, it is forced to false; with only missed provisioned, it is
        // forced to true. Forced values are written back to the setting.
        if (missedCallsProvProp.getValue() && (placedCallsProvProp.getValue() || receivedCallsProvProp.getValue()) )
            missedCallsOnly = missedCallOnlyProp.getValue();
        else  if (missedCallsProvProp.getValue() == false) {
            missedCallsOnly = false;
            missedCallOnlyProp.setValue(missedCallsOnly);
        }
        else {
            missedCallsOnly = true;
            missedCallOnlyProp.setValue(missedCallsOnly);
        }
        // change title and subtitle
        updateTitle();
        setSubTitle(getLineLabel());

        // A pending rebuild wins; otherwise a changed line filter only refilters the cached list.
        // Either way currentSelectedLine records the filter now shown.
        if (isUpdateNeeded) {
            callHistoryList.prepareList(this, false);
            isListPopulated = true;
            isUpdateNeeded = false;
            currentSelectedLine = getCurrentLineFilter();
        }
        else if (currentSelectedLine != getCurrentLineFilter()) {
            // line filter changed: refilter the cached list
            currentSelectedLine = getCurrentLineFilter();
            callHistoryList.refilter();        
        }
        
       addSubscriptions();
 }

    private void updateTitle() {
        setTitle(missedCallsOnly ? PhraseTags.getPhraseText(PhraseTags.MissedCalls) : PhraseTags.getPhraseText(PhraseTags.ALL_CALLS));
        if (getisReg()) {
            int currentLine = getCurrentLineFilter();

            if (currentLine != 0) {
                LineProperty prop = (LineProperty) Property.getProperty(LineProperty.createPropertyName(currentLine));
                String label = prop.getLabel();
                // prefix the label with a left-to-right override mark
                label = (label.length() > 0 ? label : prop.getDn());
                setSubTitle(PhraseTags.LINE_COLON.toString("\u202d" + label));
            }
            else {
                setSubTitle(PhraseTags.LINE_COLON.toString(PhraseTags.getPhraseText(PhraseTags.ALL_CALLS)));
            }

        }
        else {
            setSubTitle("");
        }
    }

    /**
     * The dialer is re-registered only when no child is open, so it stays paused behind details or
     * alerts.
     */
    protected void resumeMe() {
        if (!hasChildren() && dialerReservation != null) {
            dialerReservation.register();
            dialerReservation.resume();
        }

        // Losing the line closes exit-aware children before the alert appears; regaining it
        // removes the alert and refreshes the list.
        if (!isLineAvailable()) {
            closeCallHistChildren();
            popAlert();
        }
        else {
            if (alertModel != null) {
                removeChild(alertModel);
                alertModel = null;
            }
            updateCallHistoryChange();
        }
        
    	super.resumeMe();
    	
    }

    /**
     * Assumes dialerReservation is already set.
     */
    public void updateMe()
    {
        dialerReservation.pause();
    }

    /**
     * Builds the multi-leg view from the grouped entry under the selection; creating
     * SLComponentView links model and display before the child is added and opened.
     */
    private void openMultiLegDetailsDisplay()
    {
        CallHistoryMultiLegFullDisplay fullDisplay = new CallHistoryMultiLegFullDisplay("");

        Vector combinedCalls = getCombinedCallsList();
        SLComponentModel model  = new CallHistoryMultiLegModel(combinedCalls);
     
        new SLComponentView(model, fullDisplay);
    
        addChild(model);
        openChild(model.getName());
    }
    
    /**
     * Relies on the grouped list being indexed the same way as the visible list, so the selected
     * index picks the matching group.
     */
    private Vector getCombinedCallsList()
    {
        // Get the combined calls list for this entry from GroupedCallsList
    
        CallHistoryCombinedCall combinedCall = (CallHistoryCombinedCall)callHistoryList.getGroupedCallsList().get(getSelectedIndex());
        return combinedCall.combinedCallsList;
    }

    /**
     * Placed calls redial the called number; other calls prefer the alternate calling number and
     * fall back to the calling number. With more than one caller ID the first leg (index 0) is
     * used, e.g. count 2 and an empty alternate(0) gives getCallingPartyNumber(0).
     */
    private void openEditDialDisplay()
    {
        String dialEntry;
        int size = 1;
     
        if(selectedCallHistory == 2) {
            dialEntry = selectedCall.getCalledPartyNumber();

        }
        else {
            if (selectedCall.getCallerIdCount() > size) {
                dialEntry = selectedCall.getAlternateCallingPartyNumber(0);
            }
            else {
                dialEntry = selectedCall.getAlternateCallingPartyNumber();
            }
            
            if (dialEntry.equals("")) {
                if (selectedCall.getCallerIdCount() > size) {
                    dialEntry = selectedCall.getCallingPartyNumber(0);
                }
                else {
                    dialEntry = selectedCall.getCallingPartyNumber();
                }
            }
        }

        int id = 1;

        ComponentFeature feature = new ComponentFeature(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL), true, id, null);
        feature.setTitle(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL));

        EditDialModel model = new EditDialModel(feature, dialEntry);

        SLFullDisplay fullDisplay = new SLFullDisplay("");

        new SLComponentView(model, fullDisplay);

        addChild(model);
        openChild(model.getName());
    }
    
    /**
     * Same as the multi-leg display but with the detail model, which receives every call grouped
     * under the selection.
     */
    private void openDetailsDisplay()
    {
        CallHistoryDetailFullDisplay fullDisplay = new CallHistoryDetailFullDisplay("");

        Vector combinedCallsList = getCombinedCallsList();
        
        debug("Number of elements in Details CombinedCallList for this entry:" + combinedCallsList.size());
        
        SLComponentModel model  = new CallHistoryDetailModel(combinedCallsList);
     
        new SLComponentView(model, fullDisplay);
    
        addChild(model);
        openChild(model.getName());
    }

    /**
     * A group with more than one call gets the group-delete message. The alert is kept in a local
     * variable, so the alertModel field, popAlert and dispose do not see it.
     */
    private void openDeleteRecordAlert()
    {
        String message = "";
        Vector combinedCallsList = getCombinedCallsList();
        
        if (combinedCallsList.size() > 1)
            message =  PhraseTags.getPhraseText(PhraseTags.DEL_GROUP_RCD_MSG);
               
        else 
            message = PhraseTags.getPhraseText(PhraseTags.DEL_RECORD_MSG);

        // Create a new alert

        // Create alert display
        SLFullDisplay alertDisplay = new SLFullDisplay("");

        // Create alert model
        SLAlertModel alertModel =
            new DeleteSingleRecordAlertModel(PhraseTags.getPhraseText(PhraseTags.DELETE_REC_TITLE), message);

        new SLComponentView(alertModel, alertDisplay);

        // Add the child to the parent
        addChild(alertModel);

        // Open the alert
        openChild(alertModel.getName());
        }

    /**
     * Only one unavailable alert exists at a time; the field is cleared by its OK handler,
     * dispose, resumeMe or activeFilterChanged, after which a new one can be shown.
     */
    private void popAlert() {
    
        // if already exists at the top postion, just return
        if (alertModel != null) {
            return;
        }
         // Create a new alert
        String title = PhraseTags.getPhraseText(PhraseTags.APPLICATION_NOT_AVAILABLE_HEADER);
        String message = PhraseTags.getPhraseText(PhraseTags.APPLICATION_NOT_AVAIL_WHEN_UNREGISTERED);

        alertModel = new CallHistoryDeniedAlertModel(title, message);
        SLFullDisplay alertDisplay = new SLFullDisplay("");
        new SLComponentView(alertModel, alertDisplay);
        addChild(alertModel);
        openChild(alertModel.getName());
        
    }
    
    /**
     * The confirmation message follows the current view: missed calls only or all calls.
     */
    public void openDeleteAllCallsAlert()
    {        
        String message = "";
        if (!missedCallsOnly)
            message = PhraseTags.getPhraseText(PhraseTags.CLEAR_LIST_ALL);
        else 
            message = PhraseTags.getPhraseText(PhraseTags.CLEAR_LIST_MISSED);

        // Create alert display
        SLFullDisplay alertDisplay = new SLFullDisplay("");

        // Create alert model
        SLAlertModel alertModel =
            new DeleteAllRecordsAlertModel(PhraseTags.getPhraseText(PhraseTags.CLEAR_LIST),
                                           message);

         new SLComponentView(alertModel, alertDisplay);

        // Add the child to the parent
        addChild(alertModel);

        // Open the alert
        openChild(alertModel.getName());
        }

    /**
     * Needs onItemSelected to have set selectedDirItem and selectedCall first. A group removes
     * each member from the history matching its disposition, unsubscribes it and drops the group
     * from the list; a single entry uses the selected item's disposition. An unknown disposition
     * returns immediately.
     */
    private void deleteCallRecord()
    {
        int origSelectedIndex = 0;
        CallHistoryProperty callHistoryProp = null;
        CallHistoryItemModel itemModelToDelete = null;
        boolean removedMissedCall = false;
        boolean removedReceivedCall = false;
        boolean removedPlacedCall = false;

        origSelectedIndex = getSelectedIndex();
        
        Vector combinedCallsList = getCombinedCallsList();
        int numberOfItemsToDelete = combinedCallsList.size();
       
        if (numberOfItemsToDelete > 1) {
            Vector itemToBeRemoved = new Vector();
            
            // delete call items
            for (int i = 0; i < numberOfItemsToDelete; i++) {
                itemModelToDelete = (CallHistoryItemModel)combinedCallsList.get(i);
                selectedCallHistory = itemModelToDelete.getDisposition();
                if (selectedCallHistory  == 0) {
                    callHistoryProp= missedHistory;
                    removedMissedCall = true;
                }
                else if (selectedCallHistory  == 1) {
                    callHistoryProp = receivedHistory;
                    removedReceivedCall = true;
                }
                else if (selectedCallHistory == 2)  {
                    callHistoryProp = placedHistory;
                    removedPlacedCall = true;
                } 
                else {
                    return;
                }
                callHistoryProp.removeCallFromHistory(itemModelToDelete.getCallHistoryItem(), false);
                itemToBeRemoved.add(itemModelToDelete);
                blfSubscribeProxy.unsubscribeItem(itemModelToDelete);
            }
            
            // In the group branch itemModelToDelete is left pointing at the last member, and that
            // is what removeListItem receives below.
            callHistoryList.removeGroupedItems(itemToBeRemoved);    
        }
        else {
            // remove record item from call history
            if (numberOfItemsToDelete == 1) {
                itemModelToDelete = (CallHistoryItemModel)combinedCallsList.get(0);
            }
            selectedCallHistory = selectedDirItem.getDisposition();
            if (selectedCallHistory  == 0) {
                callHistoryProp= missedHistory;
                removedMissedCall = true;
            }
            else if (selectedCallHistory  == 1) {
                callHistoryProp = receivedHistory;
                removedReceivedCall = true;
            }
            else if (selectedCallHistory == 2)  {
                callHistoryProp = placedHistory;
                removedPlacedCall = true;
            }
            else {
                return;
            }
            
            if (selectedCall != null)
            {
                origSelectedIndex = getSelectedIndex();
                callHistoryProp.removeCallFromHistory(selectedCall, false);
                
                if (itemModelToDelete != null)
                    blfSubscribeProxy.unsubscribeItem(itemModelToDelete);
            }
            callHistoryList.removeItem(selectedDirItem);
        }
       
        // Each touched history kind fires its own cleared property so observers of missed,
        // received and placed counts refresh.
        if (removedMissedCall)            
            SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged();
        if (removedReceivedCall)            
            SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged();
        if (removedPlacedCall)            
            SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
            
        // callHistoryProp is non-null whenever a known disposition was processed, so the visible
        // list item is removed with the original index for reselection.
        if (callHistoryProp != null)
        {
            removeListItem(itemModelToDelete, true, origSelectedIndex);
        }
        
        // Clears the grouped list and moves focus to input when nothing is left.
        updateSelectedAfterDelete();
        
    }
    
    // deletes the records in the current filtered list
    private void deleteAllCallRecordsOneLine()
    {

        Object property = null;
        boolean removedMissedCall = false;
        boolean removedReceivedCall = false;
        boolean removedPlacedCall = false;
       
        // Walks the list CallHistoryList returns for the current filter, so only records visible
        // on this line are removed.
        List uniqueCallHistoryList = callHistoryList.getFilteredList("");
        debug("Perform deleteAllCallRecordsOneLine(), totalCalls=" + uniqueCallHistoryList.size());
        for (int i = 0; i < uniqueCallHistoryList.size(); i++) {
            
            CallHistoryItemModel itemModel = (CallHistoryItemModel)uniqueCallHistoryList.get(i);
            
            CallHistoryProperty.CallHistoryItem callHistoryItem = itemModel.getCallHistoryItem();
            if (callHistoryItem != null) {
                int disposition = itemModel.getDisposition();
                
                CallHistoryProperty callHistoryProp = null;
                if (disposition  == 0) {
                    callHistoryProp= missedHistory;
                    removedMissedCall = true;
                }
                else if (disposition  == 1) {
                    callHistoryProp = receivedHistory;
                    removedReceivedCall = true;
                }
                else if (disposition  == 2)  {
                    callHistoryProp = placedHistory;
                    removedPlacedCall = true;
                }
 
                // Records with a disposition outside 0 to 2 are not removed from any history but
                // are still dropped from the list below.
                if (callHistoryProp != null) 
                    callHistoryProp.removeCallFromHistorySilently(callHistoryItem);
               
            }
            
            // The item is removed even when it has no history item; the trace below is written
            // only when that history item exists.
            callHistoryList.removeItem(itemModel, false);
            if (callHistoryItem != null) {
                debug("Remove item from call history list: " + callHistoryItem.getCallReference());
            }
        }
        
        // Change notification is raised once per touched history after the loop, not per record.
        if (removedMissedCall)  {
            missedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged();
        }
        if (removedReceivedCall)  {
            receivedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged();
        }
        if (removedPlacedCall)  {
            placedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
        }

        callHistoryList.refilter();
        updateSelectedAfterDelete();
    }

    /**
     * Unlike the one-line delete, this empties the whole unfiltered list and all three histories
     * regardless of the line filter.
     */
    public void deleteAllCallRecordsAllLines()
    {
        callHistoryList.clearUnFilteredList();
        clearCallHistory();
        callHistoryList.refilter();
    }
    
    /**
     * Static, so it can clear the stored histories without an instance; it does not touch any list
     * model.
     */
    public static void clearCallHistory() {
        CallHistoryProperty callHistoryProp = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
        callHistoryProp.clear();
        SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged(true);
        callHistoryProp = CallHistoryProperty.getCallHistoryProperty("device.calls.received");
        callHistoryProp.clear();
        SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged(true);
        callHistoryProp = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
        callHistoryProp.clear();
        SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
    }
   
    /**
     * Only sets the flag; the delete happens in childRemoved when the requesting child closes.
     */
    public static void deleteSelectedCall()
    {
        deleteCall = true;
    }

    /**
     * Returns an empty string with no selected entry, otherwise expects selectedCall to be set.
     * Placed calls dial the URI when the call was dialed by URI and it is non-empty, else the DN;
     * other calls prefer the alternate number, use leg 0 for multi-leg calls, and combine DN and
     * URI through CallPartyId.
     */
    private String getDialString()
    {
        String dialString = "";
        String dialDn = "";
        String dialUri = "";

        if (getSelectedEntry() == null) {
            return dialString;
        }

        if (selectedCallHistory == 2) { //Placed call
            dialDn = selectedCall.getCalledPartyNumber();
            dialUri = selectedCall.getCalledPartyUri();
            if (selectedCall.isDialByUri() && dialUri.length() > 0) {
                dialString = dialUri;
            }
            else {
                dialString = dialDn;
            }
        }
        else {
            if (multiLegCall(selectedCall)) {
                dialDn = selectedCall.getAlternateCallingPartyNumber(0).length() > 0 ? selectedCall.getAlternateCallingPartyNumber(0)
                    : selectedCall.getCallingPartyNumber(0);
                dialUri = selectedCall.getCallingPartyUri(0);
            }
            else {
                dialDn = selectedCall.getAlternateCallingPartyNumber().length() > 0 ? selectedCall.getAlternateCallingPartyNumber()
                    : selectedCall.getCallingPartyNumber();
                dialUri = selectedCall.getCallingPartyUri();
            }
            
            CallPartyId id = new CallPartyId("", dialDn, "", dialUri);

            dialString = id.getCallPartyDisplay();
        }

        debug("CallHistoryModel::getDialString &&&&  dialDn=" + dialDn + " dialUri=" + dialUri);
        debug(" dialString=" + dialString + " isRemote=" + selectedCall.isRemote() + " selectedDirItem= " + selectedDirItem.getDn() );

        // In any ccm mode other than 0 the DN always replaces the display string.
        if (FeatureKeyHandler.getInstance().getCcmMode() != 0) {
            dialString = dialDn;
        }

        return dialString;

    }

    /**
     * Dials on the call UI's line regardless of the line filter; the flag stops repeated dials
     * until dispose.
     */
    private void openCall()
    {
        if(!isDialingInProgress) {
            int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
            dialerReservation.dialEnblocOnLine(lineIndex, getDialString());
            isDialingInProgress = true;
        }
    }

    public void performDefaultAction()
    {
        // Dial only when a call is selected and calling is enabled
        if (selectedCall != null) {
            if(isCallEnable())
                openCall();
        }
    }
    /**
     * Opens details for the selected call only while the list has focus, choosing the multi-leg
     * display for two-leg calls.
     */
    public void handleNavKeyAction(KeypadKey key)
    {
        if(selectedCall != null && getView().getModel().getFocusElement() == "LIST")
        {
            if ( multiLegCall(selectedCall) ) {
                openMultiLegDetailsDisplay();
            }
            else {
                openDetailsDisplay();
            }
        }
    }

    /**
     * A record counts as multi-leg only with exactly two caller IDs; a count of 1 or 3 returns
     * false.
     */
    private boolean multiLegCall(CallHistoryProperty.CallHistoryItem callData) {

        if (callData.getCallerIdCount() == 2) {
            return true;
        }

        return false;
    }

   public static CallHistoryProperty.CallHistoryItem getSelectedCall()
    {
        return selectedCall;
    }

    public static int getSelectedCallHistory()
    {
        return selectedCallHistory;
    }

    /**
     * Delegates to the list, which owns the per-disposition history lookup.
     */
    public CallHistoryProperty getCallHistoryProperty(int disposition, boolean useMostRecent) {
        return callHistoryList.getCallHistoryProperty(disposition, useMostRecent);
    }

    /**
     * Jumps to the top, switches the view, rebuilds the filtered list and its subscriptions, then
     * selects the first entry, or -1, which hands focus to the input field, when the list is
     * empty.
     */
    private void toggleDispositions(boolean missedCalls)
    {
        // always move to the top of the list after pressing softkey
        int lastIndex = getSelectedIndex();
        if (lastIndex > 0) {
            setSelectedIndex(0);
        }

        missedCallsOnly = missedCalls;
        // do full rebuild
        callHistoryList.refilter();
        addSubscriptions();

        setTitle(missedCallsOnly ? PhraseTags.getPhraseText(PhraseTags.MissedCalls) : PhraseTags.getPhraseText(PhraseTags.ALL_CALLS), true);
        
        int newIndex = 0;

        if ((getSelectedIndex() == -1) || getSize() <= 0) {
            newIndex = -1;
        }
        
        setSelectedIndex(newIndex);

    }

    /**
     * Dispatches soft-key features; MISSEDCALL and ALL_CALLS are passed to the list first and then
     * switch the view, with MISSEDCALL meaning missed only. CALL dials whenever a call is
     * selected, without the isCallEnable check used by performDefaultAction.
     */
    protected void featureInvoked(Feature feature, int submode)
    {
        if (feature.getData().equals(Features.EXIT))
        {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
        else if (feature.getData().equals(Features.BACK))
        {
            removeMe();
        }
        else if (feature.getData().equals(Features.SINGLEDETAILS))
        {
            int viewdetails = 0;

            if (selectedCall != null)
            {
                if ( multiLegCall(selectedCall) ) {
                    openMultiLegDetailsDisplay();
                }
                else {
                    openDetailsDisplay();
                }
            }
        }
        else if (feature.getData().equals(Features.DELETE))
        {
            openDeleteRecordAlert();
        }
        else if (feature.getData().equals(Features.EDIT_DIAL))
        {
            openEditDialDisplay();
        }
        else if (feature.getData().equals(Features.CLEAR_LIST))
        {
            openDeleteAllCallsAlert();
        }
        else if (feature.getData().equals(Features.URI_DIAL)) {
           callHistoryList.featureInvoked(feature, submode);
        }
        else if (feature.getData().equals(Features.MISSEDCALL) || feature.getData().equals(Features.ALL_CALLS))
        {
        
            callHistoryList.featureInvoked(feature, submode);
            toggleDispositions(feature.getData().equals(Features.MISSEDCALL));

        }
        else if (feature.getData().equals(Features.CALL))
        {
            if (selectedCall != null)
            {
                openCall();
            }
        }
        else if (feature.getData().equals(Features.BKSP))
        {
            backspace();
        }

    }

    /**
     * Index -1 moves focus to the input field; the superclass always receives false as its update
     * flag. Input mode is entered only when the app has focus and the screen is open.
     */
    public void setSelectedIndex(int index, boolean forceUpdate) {
        if (index == -1) {
            setFocusElement("INPUT_FIELD");
        }

        super.setSelectedIndex(index, false);
        updateData(this, index);    
        
        if (index == -1 && proxy.isAppInFocus()&& opened){
            SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(getInputField(), this, getApplicationProxy());
            notifyUpdateToView(5);
        }
        
    }

    /**
     * An empty list also empties the grouped list so the two stay aligned by index.
     */
    private void updateSelectedAfterDelete() {
        
        if (getSize() == 0) {
            callHistoryList.getGroupedCallsList().clear();
            setSelectedIndex(-1);
        }        

    }

    /**
     * Runs the deferred delete before the superclass handles the removal.
     */
    public void childRemoved(String name) {
        if (deleteCall) {
            deleteCall = false;
            deleteCallRecord();
        }
        super.childRemoved(name);
    
    }

    /**
     * Recomputes registration, then marks a rebuild when the filtered line's DN changed. While the
     * screen is open and focused, losing registration closes children, drops subscriptions and
     * shows the alert; regaining it with the alert open removes the alert and refreshes.
     */
    private void activeFilterChanged() {
        isLineAvailable();

        if (isReg) {
            resetPopulateNeeded();
        }

        if (getApplicationProxy().isAppInFocus() && opened) {
            if (!isReg) {
                closeCallHistChildren();
                blfSubscribeProxy.removeSubscriptions(true);
                popAlert();
            }
            else if (isReg && alertModel != null) {
                removeChild(alertModel);
                alertModel = null;
                resetPopulateNeeded();
                updateCallHistoryChange();
            }
        }

        // oldDN is only refreshed while registered, so a DN change across an unregistered gap is
        // still detected.
        if (isReg) {
            oldDN = getCurrentDN();
        }

    }

    /**
     * A changed DN, e.g. 1001 to 1002, marks the list for rebuild and resets the line choice to 0
     * (all lines).
     */
    private void resetPopulateNeeded() {

        String newDN = getCurrentDN();

        if (oldDN != null && !oldDN.equals(newDN)) {
            isUpdateNeeded = true;
            userSelectedLine = 0;
        }
    }

    /**
     * Refreshes data first, then tells the view to redraw with two update codes.
     */
    private void updateCallHistoryChange() {
        updateCallHistory();
        notifyUpdateToView(2);
        notifyUpdateToView(3);
    }

    /**
     * After a populate, an empty list hands focus to input; otherwise the current selection is
     * re-applied to refresh the dial string and features.
     */
    private void updateSelectAfterPopulate() {
         if (getSize() == 0)
             setSelectedIndex(-1);
         else
             updateData(this, getSelectedIndex());
    }

    /**
     * Switches between telephone and alpha entry; any mode other than telephone switches to
     * telephone.
     */
    private void toggleInputMode() {
        if (getInputMode() == KateProperty.KATE_TELEPHONE) {
            setInputMode(KateProperty.KATE_ALPHA);
        }
        else {
            setInputMode(KateProperty.KATE_TELEPHONE);
        }
    }

    /**
     * Lookup failures count as unavailable. Otherwise the device must be fully registered, have at
     * least one line of type 1, and have a non-negative line filter. The result is also stored in
     * isReg, and getCurrentLineFilter may reset userSelectedLine outside line mode.
     */
    private boolean isLineAvailable()
    {

        Enumeration enum2;
        try {
            enum2 = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException err) {
            isReg = false;
            return isReg;
        }

        boolean fullyRegistered = false;
        boolean lineFound = false;

        try {
            fullyRegistered = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue();
        }
        catch (PropertyException err) {
            isReg = false;
            return isReg;
        }


        if (enum2 != null) {
            while (enum2.hasMoreElements()) {
                LineProperty lineProperty = (LineProperty) enum2.nextElement();
                if (lineProperty.getLineType() == 1) {
                    lineFound = true;
                    break;
                }
            }
        }

        isReg = (fullyRegistered && lineFound && getCurrentLineFilter()>= 0);
        
        return isReg;
    }


    private void debug(String str)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", str);
        }
    }

    /**
     * No child model is created per list item; item actions open their children through
     * featureInvoked instead.
     */
    protected SLComponentModel createChildModel(ListItemModel itemModel) {
        return null;
    }

    /**
     * Each keystroke refilters the list, resubscribes the visible items and clears the selection
     * through updateData with -1.
     */
    public void inputTextChanged(String text) {
        callHistoryList.getFilterTextField().setFilterText(text);
        callHistoryList.refilter();
        addSubscriptions();
        updateData(this, -1);
    }

    /**
     * A busy or failed dial removes only this screen; a completed dial closes the whole app.
     */
    public void callBusy(Component dr) {
        removeMe();
    }
    
    
    public void callComplete() {  

        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        
    }

    public void callError() {
        removeMe();
    }
    
    /**
     * Dialing an empty string closes the app the same way as EXIT.
     */
    public void emptyStrDialed() {
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);  
    }
    
    /**
     * The displayed list is taken from CallHistoryList.
     */
    protected void setList() { 
        theList.set(callHistoryList.getList()); 
    }

    protected void startUpdateListTimer() {
        callHistoryList.startUpdateListTimer();
    }


    /**
     * Handles string codes from CallHistoryList, registered in initialize; unknown codes and
     * non-string data only reach the superclass, which is called in every case.
     */
    public void update(Observable observable, Object notifyData)
    {

        if (notifyData instanceof String) {

            String notifyCtrl = (String) notifyData;
  
            if (notifyCtrl.equals("set_selected_index"))
            {
                updateSelectAfterPopulate();
            }
            else if (notifyCtrl.equals("set_input_mode")) {
                toggleInputMode();
            }
            else if (notifyCtrl.equals("set_list_update_needed")) {
                setPopulateNeeded();
            }
            else if (notifyCtrl.equals("update_callhistory")) {
                updateCallHistoryChange();

            }
            else if (notifyCtrl.equals("close_children")) {
                closeCallHistChildren();

            }
            else if (notifyCtrl.equals("change_active_filter")) {
                activeFilterChanged();
            }
        }
        
        super.update(observable, notifyData);
    }

    /**
     * Confirms clearing the list for the current line; slot 0 of the feature array is left empty
     * and slot 1 is CANCEL.
     */
    private class DeleteAllRecordsAlertModel extends SLAlertModel implements CallHistoryExitIf
    {

        public DeleteAllRecordsAlertModel(String title, String message)
        {
            super(title, message, true);
        }
        
        /**
         * Lets closeCallHistChildren dismiss this alert when the line changes or is lost.
         */
        public void performExitAction() {
            removeMe();
        }

        protected Feature[] getFeatures()
        {
            Feature features[] = new Feature[3];
            features[0] = null;
            features[1] = Features.createApplicationFeature(Features.CANCEL);
            features[1].setMode(0);
            features[2] = Features.createApplicationFeature(Features.DELETE, 0, 2);
            return features;

        }

        /**
         * DELETE removes the alert before the one-line delete, so the list is cleared after the
         * alert has closed.
         */
        protected void featureInvoked(Feature f, int submode)
        {
            if (f.getData().equals(Features.CANCEL)) {
                removeMe();
            }
            else if (f.getData().equals(Features.DELETE)) {
                //also need to update the list
                removeMe();

                deleteAllCallRecordsOneLine();
            }
        }
    }


    /**
     * Confirms deletion of the selected record or group; unlike the clear-list alert, it deletes
     * before removing itself.
     */
    private class DeleteSingleRecordAlertModel extends SLAlertModel implements CallHistoryExitIf
    {

        public DeleteSingleRecordAlertModel(String title, String message)
        {
            super(title, message, true);
        }

        public void performExitAction() {
            removeMe();
        }

        protected Feature[] getFeatures()
        {
            Feature features[] = new Feature[3];
            features[0] = null;
            features[1] = Features.createApplicationFeature(Features.CANCEL);
            features[1].setMode(0);
            features[2] = Features.createApplicationFeature(Features.DELETE, 0, 2);
            return features;

        }

        protected void featureInvoked(Feature f, int submode)
        {
            if (f.getData().equals(Features.CANCEL)) {
                removeMe();
            }
            else if (f.getData().equals(Features.DELETE)) {
                //also need to update the list
                deleteCallRecord();
                removeMe();
            
            }
        }
    }

   /**
    * Shown while no usable line exists; it has no exit action, so closeCallHistChildren leaves it
    * open.
    */
   private class CallHistoryDeniedAlertModel extends SLAlertModel
    {

        public CallHistoryDeniedAlertModel(String title, String message)
        {
            super(title, message);
        }

        protected Feature[] getFeatures()
        {
            Feature features[] = new Feature[3];
            features[0] = null;
            features[1] = Features.createApplicationFeature(Features.OK);
            features[1].setMode(0);
            return features;
        }

        /**
         * Overridden with an empty body, so the default key does nothing here and only the OK
         * feature dismisses the alert.
         */
        public void performDefaultAction() {
            // do nothing
        }

        /**
         * OK closes the alert and the app, then clears the outer field so popAlert can show the
         * alert again later.
         */
        protected void featureInvoked(Feature f, int submode)
        {
            if (f.getData().equals(Features.OK)) {
                removeMe();
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                CallHistoryModel.this.alertModel = null;            
            }
        }
    }

}
