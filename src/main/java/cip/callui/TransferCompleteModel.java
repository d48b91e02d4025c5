/*
 * Drives the screen that completes a transfer. It finds the call put on local hold with call cause
 * 14 and the consult call, which is the first ring-out session or else the connected one, and
 * lists both. Softkeys are rebuilt from whichever call is connected or ringing out. Softkeys, call
 * control keys and session keys lead to swap, transfer, callback or close actions, each sending a
 * command through a session's command proxy. Call feature changes update the cached call states
 * and the selection, and close the screen when calls end or another call takes over. initialize
 * registers a property listener proxy for the DND control setting, and closeFeature removes it.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sipcc.FeatureController;
import cip.sys.SystemManager;

import java.util.List;

/**
 * Implements CallUiChildIF so the call UI can forward call events and keys here, and
 * IPropertyListener so a change to the DND control setting refreshes the softkeys.
 */
public class TransferCompleteModel extends SLMenuModel implements CallUiChildIF, IPropertyListener
{
    public static final String pageId = "SessionList";
    /**
     * Resolved once in the constructor and never looked up again; stays null when no local-hold
     * session with call cause 14 exists.
     */
    private SessionItemModel session_HoldByXfer = null;
    /**
     * Resolved once in the constructor: the first ring-out session if any, otherwise the line
     * list's connected session, which may be null.
     */
    private SessionItemModel session_Consult = null;
    /**
     * Set by handleTransfer; once true, the consult call going inactive no longer closes the
     * screen with a cancel, because that is the expected end of a completed transfer.
     */
    private boolean xferCompleteInvoked = false;
    /**
     * Last known state of each call, compared in callFeatureChanged so that only a change into
     * CONNECTED moves the selection, and refreshed at the end of every callFeatureChanged.
     */
    private int callState_HoldByXfer;
    private int callState_Consult;
    /**
     * Looked up once; allowFeature reads its current value each time it is called.
     */
    private BooleanProperty semiAttendedTransferProp;
    /**
     * Created in initialize and removed from both the property manager and the queue manager in
     * closeFeature.
     */
    private IPropertyListener.Proxy propertyListener;

    /**
     * Holds the array most recently taken from a session in getFeatures; its entries are enabled
     * or disabled in place before it is returned.
     */
    private Feature[] featureSet = null;

    /**
     * Sessions and their states are captured here, before initialize, so the list can be filled
     * and the first callFeatureChanged has states to compare against.
     */
    public TransferCompleteModel()
    {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(PhraseTags.TRANSFER));
        setPrompt(PhraseTags.getPhraseText(PhraseTags.PRESS_XFER_TO_COMPLETE));

        session_HoldByXfer = catchHeldSessionByXfer();
        if (session_HoldByXfer != null)
        {
            callState_HoldByXfer = session_HoldByXfer.getCallState();
        }
        session_Consult = catchConsultSession();
        if (session_Consult != null)
        {
            callState_Consult = session_Consult.getCallState();
        }
        // Only a BooleanProperty is expected under this key, since the result is cast directly.
        semiAttendedTransferProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer");
    }

    /**
     * Order matters: the held call sits at index 0 and the consult call at index 1, which
     * setSelectedIndex here and in callFeatureChanged rely on; the consult call starts selected.
     */
    protected void initialize()
    {
        getList().addLast(session_HoldByXfer);
        getList().addLast(session_Consult);

        notifyUpdateToView(9);
        setSelectedIndex(1);
        
        // The listener given to the property manager is a proxy built by the application's queue
        // manager around a dispatcher for this object, not the object itself.
        propertyListener = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

    }

    /**
     * Builds no trace output unless INFO is enabled; the method name is always passed as "?".
     */
    private void info(String s)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", s);
        }
    }

    /**
     * Same guard as info, at WARN level.
     */
    private void warn(String s)
    {
        if (TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", s);
        }
    }

    /**
     * The held call is checked first; featureSet is taken from whichever session supplies the
     * context.
     */
    protected Feature[] getFeatures()
    {
        // A context of -1 means neither call is usable, which leads to the empty array at the end.
        // Example: held call CONNECTED and consult RINGOUT gives the CONNECTED branch with the
        // held call's features.
        int context = -1;

        if (session_HoldByXfer != null && session_HoldByXfer.getCallState() == CallControlState.CONNECTED.getId())
        {
            context = CallControlState.CONNECTED.getId();
            featureSet = session_HoldByXfer.getFeatures();
        }
        if (context == -1 && session_Consult != null)
        {
            if (session_Consult.getCallState() == CallControlState.CONNECTED.getId())
            {
                context = CallControlState.CONNECTED.getId();
                featureSet = session_Consult.getFeatures();
            }
            else if ((session_Consult.getCallState() == CallControlState.RINGOUT.getId()))
            {
                context = CallControlState.RINGOUT.getId();
                featureSet = session_Consult.getFeatures();
            }
        }
        // While the consult call rings, only Transfer is gated, by allowFeature, so with
        // semi-attended transfer off the Transfer key is disabled until the consult call answers.
        if (context == CallControlState.RINGOUT.getId())
        {
            for (int i = 0; i < featureSet.length; i++)
            {

                if (featureSet[i] != null)
                {
                    if(featureSet[i].equals(CallControlFeature.TRANSFER))
                    {
                        featureSet[i].setEnabled(allowFeature());

                    }

                    CallUiModel.updateDNDSoftkeyLabel(featureSet[i]);

                }
            }
            return featureSet;
        }
        else if (context == CallControlState.CONNECTED.getId())
        {
            int other = 0;
            for (int i = 0; i < featureSet.length; i++)
            {

                if (featureSet[i] != null)
                {
                    // In the connected case Swap follows FeatureController.isSwapEnabled, while
                    // Cancel and call control feature id 9 are disabled when isCME is true.
                    if (featureSet[i].getData().equals(Features.SWAP))
                    {
                        featureSet[i].setEnabled(FeatureController.isSwapEnabled());
                    }
                    else if (featureSet[i].getData().equals(Features.CANCEL) ||
                             (featureSet[i] instanceof CallControlFeature &&
                              ((CallControlFeature)featureSet[i]).getFeatureId() == 9))
                    {
                        featureSet[i].setEnabled(!(FeatureController.isCME()));
                    }

                    CallUiModel.updateDNDSoftkeyLabel(featureSet[i]);
                }
            }
            return featureSet;
        }
        else
        {
            // An empty array rather than null, so setDynamicFeatures receives no keys.
            return (new Feature[0]);
        }
    }

    /**
     * Returns the first local-hold session whose call cause is 14. It returns null when there is
     * no line list or no such session, and prints each candidate's cause to standard output.
     */
    private SessionItemModel catchHeldSessionByXfer()
    {
        SessionItemModel heldSession = null;

        LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
        if (lineList != null)
        {
            List holdList = lineList.getSessionsByState(CallControlState.LOCALHOLD.getId());
            for (int i = 0; i < holdList.size(); i++)
            {
                System.out.println("catchHeldSessionByXfer check the cause:index=" + i + " reason=" +
                                   ((SessionItemModel)holdList.get(i)).getCallFeature().getCallCause());
                if (((SessionItemModel)holdList.get(i)).getCallFeature().getCallCause() == 14)
                {
                    return ((SessionItemModel)holdList.get(i));
                }
            }
        }

        return heldSession;
    }

    /**
     * A ringing-out session wins over a connected one; with several ringing out, the first in the
     * list is chosen.
     */
    private SessionItemModel catchConsultSession()
    {
        SessionItemModel consultSession = null;

        LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
        if (lineList != null)
        {
            List ringoutList = lineList.getSessionsByState(CallControlState.RINGOUT.getId());
            if (!(ringoutList.isEmpty()))
            {
                consultSession = (SessionItemModel)ringoutList.get(0);
            }
            else
            {
                consultSession = lineList.getConnectedSession();
            }
        }

        return consultSession;
    }

    /**
     * cancelConference sends CANCEL_XFRCONF on the consult call. The property listener and its
     * proxy are always dropped, and the model is removed only when removeMe is true.
     */
    private void closeFeature(boolean cancelConference, boolean removeMe)
    {
        if (cancelConference && session_Consult != null)
        {
            session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CANCEL_XFRCONF, 0);
        }

        SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

        getApplicationProxy().getQueueManager().removeProxy(propertyListener);

        if (removeMe)
        {
            removeMe();
        }
    }

    /**
     * Returns false only when the consult call is ringing out and the semi-attended transfer
     * setting is false; in every other case, including no consult call, it returns true.
     */
    private boolean allowFeature()
    {
        boolean isSateAllowed = true;
        if(session_Consult != null && session_Consult.getCallState() == CallControlState.RINGOUT.getId())
        {
            Boolean result = semiAttendedTransferProp.getValue();
            if(!result)
            {
                isSateAllowed = false;
            }
        }
        return isSateAllowed;
    }

    /**
     * Does nothing without a consult call or when allowFeature refuses. Otherwise it shows the
     * spinner, sets the flag and sends TRANSFER on the consult call, then drops the listener but
     * keeps this screen open. The flag is set before the command so that a later INACTIVE event on
     * the consult call does not cancel.
     */
    private void handleTransfer()
    {
        if(session_Consult == null || !allowFeature())
        {
            return;
        }

        info("handleTransfer() feature invoked");
        setPromptToSpinner();
        xferCompleteInvoked = true;
        session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);
        closeFeature(false, false);
    }

    /**
     * Swap resumes whichever call is not connected: if the consult call is connected the held call
     * is resumed, else if the held call is connected the consult call is resumed. If neither is
     * connected an error is traced, and if swap is disabled the screen closes with a cancel.
     */
    private void handleSwap()
    {
        if(!FeatureController.isSwapEnabled())
        {
            closeFeature(true);
            return;
        }
        if (session_Consult != null && session_HoldByXfer != null)
        {
            if (session_Consult.getCallState() == CallControlState.CONNECTED.getId())
            {
                session_HoldByXfer.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
            }
            else if (session_HoldByXfer.getCallState() == CallControlState.CONNECTED.getId())
            {
                session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
            }
            else
            {
                TraceDefaults.traceInterface.error(getClass().getName(), "handleSwap()",
                                                   "Can't find Connected Call Session");
            }
        }
        else
        {
            TraceDefaults.traceInterface.error(getClass().getName(), "handleSwap()", "error case in initialize");
        }
    }

    /**
     * Only a selected entry in local hold triggers a swap; choosing the connected call does
     * nothing.
     */
    public void performDefaultAction()
    {
        Object chosen = getSelectedEntry();

        if (chosen != null && (chosen instanceof SessionItemModel) &&
            (((SessionItemModel)chosen).getCallState() == CallControlState.LOCALHOLD.getId()))
        {
            handleSwap();
        }
    }

    /**
     * Cancel, Exit and Back close with a cancel. The CallControlFeature branch matches only that
     * exact class, not subclasses. Callback goes to the consult call when it is connected or
     * ringing out, otherwise to the held call. Other call control features are passed to
     * deferFeature, and any remaining features are ignored.
     */
    protected void featureInvoked(Feature theFeature, int actionType)
    {
        if (theFeature.getData().equals(Features.CANCEL) || theFeature.getData().equals(Features.EXIT) ||
            theFeature.getData().equals(Features.BACK))
        {
            closeFeature(true);
        }
        else if (theFeature.getData().equals(Features.SWAP))
        {
            handleSwap();
        }
        else if (CallControlFeature.class == theFeature.getClass())
        {
            if (theFeature.equals(CallControlFeature.END))
            {
                closeFeature(true);
            }
            else if (theFeature.equals(CallControlFeature.TRANSFER))
            {
                handleTransfer();
            }
            else if (theFeature.equals(CallControlFeature.CALLBACK))
            {
                if (session_Consult != null &&
                    (session_Consult.getCallState() == CallControlState.CONNECTED.getId() ||
                     session_Consult.getCallState() == CallControlState.RINGOUT.getId()))
                {
                    session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CALLBACK, 0);
                }
                else if (session_HoldByXfer != null)
                {
                    session_HoldByXfer.getCallCommandProxy().featureInvoked(CallControlFeature.CALLBACK, 0);
                }
            }
            else
            {
                System.out.println("TransferCompleteModel::featureInvoked---theFeature=" + theFeature.toString());
                deferFeature(theFeature, actionType);
            }
        }
    }

    /**
     * Returns at once unless both sessions exist.
     */
    public void callFeatureChanged(int callNum, CallFeature callFeature)
    {
        int state;

        state = callFeature.getState();

        if (session_Consult == null || session_HoldByXfer == null)
        {
            return;
        }

        // A call attribute of 0 on the consult call means the transfer has been cancelled
        // elsewhere. This and the later checks rely on both sessions being non-null.
        if (callNum == session_Consult.getCallNumber() && session_Consult.getCallFeature().getCallAttr() == 0)
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "callFeatureChanged()",
                                               "Xfer feature is canceled");
            removeMe();
        }

        // When the held call goes inactive the screen always closes with a cancel. When the
        // consult call goes inactive it closes only if no transfer was invoked.
        if (state == CallControlState.INACTIVE.getId())
        {
            if (callNum == session_HoldByXfer.getCallNumber() ||
                (callNum == session_Consult.getCallNumber() && !xferCompleteInvoked))
            {
                closeFeature(true);
            }
        }
        else if (state == CallControlState.OFFHOOK.getId())
        {
            // Any call going off-hook closes the screen with a cancel, unless it is the intercom
            // session.
            SessionItemModel session = CallUi.getCallUIModel().getLineListModel().getIntercomSesstion();
            if( session != null && callNum == session.getCallNumber())
            {
                ;//do not close
            }
            else
            {
                closeFeature(true);
            }

        }
        else if (state == CallControlState.CONNECTED.getId())
        {
            // Example: the consult call moves from RINGOUT to CONNECTED. The cached RINGOUT
            // differs, so the selection moves to index 1, and the cache then becomes CONNECTED so
            // a repeated event does not move it again. A third call connecting closes the screen.
            if (callNum == session_HoldByXfer.getCallNumber())
            {
                if (state != callState_HoldByXfer)
                {
                    notifyUpdateToView(8);
                    setSelectedIndex(0);
                }
            }
            else if (callNum == session_Consult.getCallNumber())
            {
                if (state != callState_Consult)
                {
                    notifyUpdateToView(8);
                    setSelectedIndex(1);
                }
            }
            else
            {
                closeFeature(true);
            }
        }

        // The cache takes the session's current state rather than the event's state.
        if (callNum == session_HoldByXfer.getCallNumber())
        {
            callState_HoldByXfer = session_HoldByXfer.getCallState();
        }
        else if (callNum == session_Consult.getCallNumber())
        {
            callState_Consult = session_Consult.getCallState();
        }
    }


    /**
     * The passed feature set is ignored; keys are rebuilt by getFeatures whenever the event
     * concerns either call.
     */
    public void selectFeatureSet(int callNum, Feature[] featureSet)
    {
        if (callNum == session_Consult.getCallNumber() || callNum == session_HoldByXfer.getCallNumber())
        {
            setDynamicFeatures(getFeatures());
        }
    }

    /**
     * The public form always removes this model after optionally cancelling.
     */
    public void closeFeature(boolean cancelConference)
    {
        closeFeature(cancelConference,true);
    }

    public void sessionListFiltered(int filterType)
    {

    }

    /**
     * A key on the held call with event type LOCALHOLD swaps when the consult call is connected
     * and is ignored while it is in local hold. Otherwise it resumes the held call and closes
     * without a cancel. It is always reported as consumed. The two fixed instance numbers are
     * passed on untouched, and any other session key closes with a cancel.
     */
    public boolean sessionKeyEvent(int instanceNum, int eventType)
    {
        if (instanceNum == session_HoldByXfer.getCallNumber())
        {
            if (eventType == CallControlState.LOCALHOLD.getId())
            {
                int state = session_Consult.getCallState();
                if (state == CallControlState.CONNECTED.getId())
                {
                    handleSwap();
                }
                else if (state == CallControlState.LOCALHOLD.getId())
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "sessionKeyEvent()",
                                                       "Ignore the operation when Xfer is swaping");
                }
                else
                {
                    session_HoldByXfer.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                    closeFeature(false);
                }
            }

            return (true);
        }
        else if (instanceNum == 536870915 ||
                 instanceNum == 536870914)
        {
            return (false);
        }
        else
        {
            closeFeature(true);
            return (false);
        }
    }

    /**
     * Key 1 completes the transfer, and key 2 closes with a cancel only when one of the two calls
     * is connected. Only keys 0 and 1 are reported as consumed, so key 2 returns false even after
     * closing.
     */
    public boolean callControlKeyEvent(int callControlKey)
    {
        if (callControlKey == 1)
        {
            handleTransfer();
        }

        if (callControlKey == 2 && ((session_Consult!=null&& session_Consult.getCallState() == CallControlState.CONNECTED.getId())||(session_HoldByXfer!=null&&session_HoldByXfer.getCallState() == CallControlState.CONNECTED.getId()) ))
        {
            closeFeature(true);
        }
        boolean consumed = false;

    

        if(( callControlKey == 0)|| ( callControlKey == 1))
            consumed = true;
        

        return (consumed);
    }

    /**
     * Requests a view update with code 8 every second.
     */
    public void oneSecondTick()
    {
        notifyUpdateToView(8);
    }

    public void alertShowing(boolean flag)
    {
    }

    /**
     * Only the DND control property triggers a refresh; all others are ignored.
     */
    public void propertyChanged(Property property)
    {
        String name = property.getName();
        if (name.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
        {
            refreshSoftkeys();
        }
    }
    
    public void propertyAdded(Property property)
    {
    }
    
    public void propertyRemoved(Property property)
    {
    }

    /**
     * Skips the refresh when the application is not in focus or a child is open, so an open
     * child's softkeys are not overwritten.
     */
    protected void refreshSoftkeys()
    {
        if (!(getApplicationProxy().isAppInFocus()))
        {
            return;
        }

        if (hasChildren())
        {
            return;
        }

        setDynamicFeatures(getFeatures());
    }

}
