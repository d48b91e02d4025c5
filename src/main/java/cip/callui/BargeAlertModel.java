package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLAlertModel;
import cip.go4.Features;
import cip.logger.Level;
import cip.sessionmgr.impl.SessionData;

/**
 * The model for the Confirmation of Barge or CBarge request...
 *
 */
public class BargeAlertModel extends SLAlertModel implements CallUiChildIF {

    /* Private Data Members */
    
    private SessionItemModel session;    
    /**
     * Chooses which call-control feature is run when the user confirms: CBARGE or BARGE.
     */
    private boolean isCBarge;
    public static final String NAME = "BargeAlertModel"; //$NON-NLS-1$
    
    /**
     * Creates the model, takes in the session and whether its a cbarge or barge request.
     * @param sessionItem
     * @param alerttitle
     * @param alertText
     * @param isCBarge
     */
    public BargeAlertModel(SessionItemModel sessionItem, String alerttitle, String alertText, boolean isCBarge) {
        super(alerttitle, alertText);
        this.session = sessionItem;
        this.isCBarge = isCBarge;
    }
    
    /**
     * Gets the default soft key set to be put onto the alert.
     * This method returns:
     *  <li>No Operation Feature
     *  <li>A YES Feature (used to confirm that the user wants to barge)
     *  <li>A NO Feature (used to tell the user that they don't want to barge
     * @return Feature[]
     */
    protected Feature[] getFeatures() {
        
        //A normal BargeAlert will have:
        //No Operation, Yes and No softKey
        Feature[] sks = new Feature[3];        
        // Slot order counts: index 0 is the left context slot and is left empty; YES and NO take
        // the next two.
        sks[0] = null;      //Turn off the leftcontextual menu
        sks[1] = Features.createApplicationFeature(Features.YES);
        sks[2] = Features.createApplicationFeature(Features.NO);
        // Only the NO key gets mode 1.
        sks[2].setMode(1);
        return sks;
    }

    /**
     * Called by the alerts view when a feature is invoked.
     * This Alert gives the user two options:
     *  <li> YES - User wants to barge
     *  <li> NO - User no longer want to barge
     *   
     * @param feature the feature be invoked
     * @param mode the mode used to invoke
     */
    protected void featureInvoked(Feature feature, int mode) {
        // The alert is removed before the feature is called, so it is gone even if the session is
        // null.
        if (feature.getData().equals(Features.YES)){
            //bargeAllowed
            removeMe();
            if (session != null) {
                if (isCBarge)
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.CBARGE, 0);
                else
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);
            }
        }
        else if (feature.getData().equals(Features.NO)) {
            //No operation
            removeMe();
        }
    }

    /**
     * Removes the alert.
     */
    public void performDefaultAction(){
        debug("performDefaultAction is invoked, remove me"); //$NON-NLS-1$
        removeMe();
    }

    /**
     * Called to closeFearure, 
     * @param switched
     */
    public void closeFeature(boolean switched){
        debug("closeFeature is invoked, remove me"); //$NON-NLS-1$
        removeMe();
    }

    /**
     * Removes the alert only if the call number belongs to this session.
     * @param switched
     * @param callNumber
     */
    public void closeFeature(boolean switched, int callNumber) {
        // Assumes session is not null, unlike featureInvoked and callFeatureChanged, which check
        // for it.
        if (session.getCallNumber() == callNumber){
            debug("closeFeature is invoked, remove me");
            removeMe();
        }
        else {
            debug("closeFeature is invoked, but input callNumber=" + callNumber+"mysession=" + session.getCallNumber() + "ignore closeFeature");                    
        }
    }
    
    /**
     * @see cip.callui.CallUiChildIF#sessionKeyEvent(int, int)
     */
    public boolean sessionKeyEvent(int callNumber, int keyCtx){
        // The alert is removed when another call's key is pressed, or when this call is no longer
        // in the REMOTEINUSE state; it returns false, so the key event goes on to be handled.
        if (callNumber != session.getCallNumber() || !isBargableState(session.getCallState())){
            debug("Another sessionKey is triggered, remove me");
            removeMe();
        }        
        return false;
    }
    
    private boolean isBargableState(int state) {
        // Barging is offered only while the line is in use on another device.
        if (state == CallControlState.REMOTEINUSE.getId())
            return true;
        return false;
    }

    /**
     * Called to notify the alert if the call changed during the operation.
     * This method determines if the call is no longer in barge based state
     * or if the call has been set to private. If this is the case, then
     * the alert is removed.
     * @param callNumber
     * @param callFeature
     */
    public void callFeatureChanged(int callNumber, CallFeature callFeature) {
        // The alert is closed once this call leaves REMOTEINUSE or turns private, since a barge
        // could no longer take place; changes on other calls are ignored.
        if (session != null && 
            callNumber == session.getCallNumber() && 
            ( session.getCallState() != CallControlState.REMOTEINUSE.getId() || session.isPrivate())) {
            debug("Call state is closed, or updated to ["+session.getCallState()+"] or it's a privacy call, remove me");
            removeMe();
        }
    }
    
    private void debug(String message) {
        // The following ifs are used to improve performance
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", message);
    }

    protected void pauseMe() {
        debug("pause me");
    }

    protected void resumeMe() {
        debug("resume me, addback feature set");
        // Resuming puts the soft keys back, because the alert's feature set can be replaced while
        // it is paused.
        super.setDynamicFeatures(getFeatures());
    }

    /**
     * @see cip.callui.CallUiChildIF#oneSecondTick()
     */
    public void oneSecondTick() {
        //Do nothing
    }

    /**
     * @see cip.callui.CallUiChildIF#sessionListFiltered(int)
     */
    public void sessionListFiltered(int arg0) {
        // The session count has no effect on this alert.
        debug("sessionListFiltered, ingore");
    }

    /**
     * @see cip.callui.CallUiChildIF#callControlKeyEvent(int)
     */
    public boolean callControlKeyEvent(int arg0) {
        return false;
    }

    public void alertShowing(boolean showing) {
        // Do nothing.
    }

    public void selectFeatureSet(int contextId, Feature[] set) {
        // Do nothing.
    }

    /**
     * @see cip.callui.CallUiChildIF#sessionAdded(Integer, SessionData)
     */
    public void sessionAdded(Integer callNumber, SessionData session) {
    }

}
