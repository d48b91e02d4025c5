package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.JoinAndDirectXferProperty;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picker of held sessions to finish a conference or transfer begun on targetSession; it closes
 * itself when its choices vanish or a call becomes active.
 */
public class ActiveCallListModel extends SLMenuModel implements CallUiChildIF {

    // page identifiers
    public final static String pageId = "SessionList";

    // instance variables
    private SessionItemModel targetSession = null;
    private int targetFeature = -1;
    /**
     * Read once when the class loads; a missing property fails class initialization.
     */
    private static JoinAndDirectXferProperty joinAndDXferPro = (JoinAndDirectXferProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.joinanddirecttransfer");

    protected static Feature[] confFeatures = new Feature[2];
    protected static Feature[] xferFeatures = new Feature[2];

    static{
        confFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
        confFeatures[1] = CallControlFeature.CONFERENCE.copy();
        confFeatures[1].setEnabled(true);

        xferFeatures[0] = Features.createApplicationFeature(Features.CANCEL);
        xferFeatures[1] = CallControlFeature.TRANSFER.copy();
        xferFeatures[1].setEnabled(true);
    }

    /**
     * Declared but not referenced in the shown methods.
     */
    private final int DELAYED_REMOVE_INTERVAL = 1000;

    /**
     * Construct a list of held sessions to complete a conference or transfer with.
     * @param target the session the feature was started on.
     * @param theFeature the id of the conference or transfer feature.
     */
    public ActiveCallListModel(SessionItemModel target, int theFeature) {

        super(pageId);

        // set the title and prompt values only once since we will not change it.
        setTitle(PhraseTags.getPhraseText(PhraseTags.ACTIVE_CALLS));
        setPrompt("");

        this.targetSession = target;
        this.targetFeature = theFeature;
    }

    protected void initialize() {

        LineListModel lineArray = CallUi.getCallUIModel().getLineListModel();
        List tempList = new ArrayList();

        if (lineArray != null) {


            List allSession = lineArray.getAllSessions();
            SessionItemModel session;

            // Get eligible list of sessions
            for (int i = 0; i < allSession.size(); i++) {

                session = (SessionItemModel)allSession.get(i);
                // The target call itself and sessions not on hold are excluded.
                if (isAllowedState(session.getCallState()) && targetSession.getCallNumber() != session.getCallNumber()) {
                    if (isAllowedLine(session.getLineInstance(), targetSession.getLineInstance())) {
                        tempList.add(session);
                    }
                }
            }
        }

        // Sorting to get a ordered list of sessions
        Collections.sort(tempList);

        for (int i = 0; i < tempList.size(); i++) {
            getList().addLast(tempList.get(i));
        }

        // Notify view to update the items
        notifyUpdateToView(9);
        // Selects the first entry, even when the list is empty.
        setSelectedIndex(0);

    }

    protected Feature[] getFeatures() {
        if (targetFeature == CallControlFeature.CONFERENCE.getFeatureId()) {
            return FeatureKeyHandler.getInstance().getFeatureSet("RINGOUTCONF");
        } else {
            return FeatureKeyHandler.getInstance().getFeatureSet("RINGOUTXFER");
        }
    }

    private boolean isAllowedState(int state) {

        boolean allow = false;
        if (state == CallControlState.LOCALHOLD.getId() ||
            state == CallControlState.REMOTEHOLD.getId() ||
            state == CallControlState.HOLDREVERTED.getId()) {
            allow = true;
        }
        return allow;
    }

    public static boolean isAllowedLine(int currentLine, int oringinalLine) {

        LineListModel lineArray = CallUi.getCallUIModel().getLineListModel();
        // Line 2 is refused when its line type is 3; the index 2 is used directly as a line
        // position.
        if ((currentLine == 2) && (lineArray.getLine(currentLine).getLineType() == 3)) {
            return false;
        }
        int joinAndDirectXfer = joinAndDXferPro.getValue();
        // Setting 2 blocks every line; setting 1 allows only the original line; other values allow
        // all.
        if ((joinAndDirectXfer == 2) || 
                ((joinAndDirectXfer == 1) && (currentLine != oringinalLine))) {
            
            return false;

        }
        return true;
    }
    private int lookForSession(int callNumber) {

            int index = -1;

            for (int i = 0; i < this.getSize(); i++) {
                SessionItemModel temp = (SessionItemModel)this.getListItem(i);
                if (callNumber == temp.getCallNumber()) {
                    index = i;
                    break;
                }
            }
            return index;
    }
    private void removedSession(int delIndex) {

        if (delIndex >= 0) {
            // Removing the last entry closes the dialog instead of leaving an empty list.
            if (getSize() == 1) {
                // the last one. Close the diag
                closeFeature(true);
            } else {
                removeListItem((SessionItemModel)this.getListItem(delIndex),true);
                this.notifyUpdateToView(9);
            }
        }
    }

    private boolean handleConsultFeature() {

        boolean status = false;

        if (getSelectedIndex() >= 0) {

            SessionItemModel session = (SessionItemModel)this.getSelectedEntry();

            // The state is checked again because it may have changed since the list was built.
            if (isAllowedState(session.getCallState())) {
                if (targetFeature == CallControlFeature.CONFERENCE.getFeatureId()) {

                    session.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF, 0);

                } else {

                    session.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_TRSF, 0);
                }
                status = true;
            }
        }
        return status;
    }

    public void performDefaultAction() {
        if (handleConsultFeature()) {
            closeFeature(false);
        }
    }

    protected void featureInvoked(Feature feature, int index) {

        if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.BACK)) {

            closeFeature(true);

            // if cancel or back then return
            return;

        } else if (feature instanceof CallControlFeature) {

            if (feature.equals(CallControlFeature.CONFERENCE) || feature.equals(CallControlFeature.TRANSFER)) {

                if (handleConsultFeature()) {
                    closeFeature(false);
                }

            } else if (feature.equals(CallControlFeature.END)) {

                closeFeature(true);

            } else if (feature.equals(CallControlFeature.CALLBACK)) {


                if (getSelectedIndex() >= 0) {
                    SessionItemModel session = (SessionItemModel)this.getSelectedEntry();
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.CALLBACK, 0);
                }

            } else {

                // Any other call-control feature is handed on and the dialog stays open.
                deferFeature(feature, index);
                return;
            }

        } else {

            info("featureInvoked()", "featureInvoked():thefeature=" + feature.toString());
            deferFeature(feature, index);
            return;
        }
    }

    /**
     * Listen to events from our call sessions and remove them as appropriate.
     * @param callNumber the call number that changed state.
     * @param callFeature the feature data for the call.
     */
    public void callFeatureChanged(int callNumber, CallFeature callFeature) {

        // Remove sessions when they are no longer appropriate.

        int targetIndex = lookForSession(callNumber);
        int state = callFeature.getState();
        if(targetIndex >= 0){ 
            // A listed session that goes inactive or in use elsewhere drops out; any listed call
            // connecting ends the picker.
            if (state == CallControlState.INACTIVE.getId() || 
                    state == CallControlState.REMOTEINUSE.getId()) {

                removedSession(targetIndex);

            } else if (state == CallControlState.CONNECTED.getId()) {

                    // ConnX. There is no need to continue
                    closeFeature(true);

                
            }
        } else { // Target DN not found 
            if (state == CallControlState.INACTIVE.getId())  {

                // An unlisted call going inactive only matters if it is the target call.
                if (callNumber == targetSession.getCallNumber()) {

                    closeFeature(true);

                }
            } else if (state == CallControlState.CONNECTED.getId())  {
                
                 closeFeature(true);
            
            } else if (state == CallControlState.OFFHOOK.getId()) {
               
                // Close the feature unless the off-hook session is the intercom session.
                SessionItemModel intercomSession = CallUi.getCallUIModel().getLineListModel().getIntercomSesstion();
               
                // Going off hook closes the picker unless it is the intercom session.
                if (intercomSession == null || callNumber != intercomSession.getCallNumber()) {
                    closeFeature(true);
                }
            } else {
                              
                // Retrieve the new call 'activeSession'.
                SessionItemModel activeSession = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));
                
                // A new call that is dialing, ringing out, proceeding or has FAC/CMC enabled ends
                // the picker.
                if (activeSession != null && 
                       (activeSession.isFacCmcEnabled() || 
                        state == CallControlState.DIALING.getId() ||
                        state == CallControlState.RINGOUT.getId() ||
                        state == CallControlState.PROCEEDING.getId())){
                    closeFeature(true);
                }
            }
        }
    }

    /**
     * Select a new feature set.
     * @param id the id of the feature set to select
     * @param featureSet the feature set.
     */
    public void selectFeatureSet(int id, Feature[] featureSet) {

        String msg = "featureSet---";

        if (featureSet != null) {
            msg += "setLength:" + featureSet.length;
        } else {
            msg += "null";
        }

        debug("selectFeatureSet()", msg);
    }

    public void closeFeature(boolean implicitCancel) {

        removeMe();
    }
	
	public void sessionListFiltered(int callNumber){
        /* no need to implement for active session-list dialogs */
    }

    /**
     * Process session related key
     * @param callid - The callid associates to the key event.
     * @param keycode - The key event keycdoe.
     */
    public boolean sessionKeyEvent(int callid, int keycode) {

        // This raw call id closes the dialog; the key is still reported as not consumed.
        if (callid == 536870912) {

            closeFeature(true);
        }

        return false;
    }

    /**
     * Process a feature related key
     * @param feature - The feature requested.
     */
    public boolean callControlKeyEvent (int feature) {

        // support for for confxfer
        if ((feature == 0 && targetFeature == CallControlFeature.CONFERENCE.getFeatureId()) ||
            (feature == 1 && targetFeature == CallControlFeature.TRANSFER.getFeatureId())) {

            if (handleConsultFeature()) {
                closeFeature(false);
            }
        }

        // The conference and transfer keys are consumed.
        return ((feature == 0) || (feature == 1));
    }

    public void oneSecondTick() {
        // Refreshes the view every second so shown durations keep counting.
        notifyUpdateToView(8);
    }

    public void alertShowing(boolean showing) {
        if (showing) {
            // If the Alert is showing, then we should not be highlighted.
            highlited = false;
        } else {
            // If the the Alert is not showing, then we should be highlighted.
            highlited = true;
        }
    }

    /**
     * Output an info level trace entry.
     * @param method the method name.
     * @param msg the message to display.
     */
    private void info(String method, String msg) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), method, msg);
        }
    }

    /**
     * Output an debugging level trace entry.
     * @param method the method name.
     * @param msg the message to display.
     */
    private void debug(String method, String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), method, msg);
        }
        
    }
}
