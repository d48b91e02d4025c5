/*
 * Dial screen for entering a transfer target while the original call is on local hold with call
 * cause 14, built on DialModel. Its Active Calls softkey ends the dialing call and opens an
 * ActiveCallListModel child for choosing an existing held call instead. While that child is open,
 * default actions, call events, call control keys and closing are forwarded to it, and removing
 * the child closes this screen. A session key on another eligible held call completes the transfer
 * to it directly.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.go4.Features;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;

import java.util.ArrayList;
import java.util.List;

public class TransferDialModel extends DialModel
{
    /**
     * True from handleActiveCallKey until childRemoved; selects whether events are forwarded to
     * the child.
     */
    private boolean activeCallsFeatureInvoked = false;
    /**
     * Set once in the constructor and left null if no matching held call exists.
     */
    private SessionItemModel session_HoldByXfer = null;

    public TransferDialModel()
    {
        super();
        isModelCached = false;
        catchHeldSessionByXfer();

    }

    public boolean isActiveCallsActive()
    {
        return activeCallsFeatureInvoked;
    }

    /**
     * Returns false in CCM mode 1. Otherwise it returns true at the first session that is in a
     * hold state, does not have call cause 23, is not the held transfer call, and is on a line
     * that ActiveCallListModel.isAllowedLine accepts with the held call's line.
     */
    private boolean isActiveCallEnabled()
    {
        boolean ret = false;

        if (FeatureKeyHandler.getInstance().getCcmMode() == 1)
        {
            return false;
        }

        LineListModel lineList = CallUi.getCallUIModel().getLineListModel();

        if (lineList != null)
        {
            List sessionsList = lineList.getAllSessions();

            for (int i = 0; i < sessionsList.size(); i++)
            {
                SessionItemModel sessionItem = ((SessionItemModel)sessionsList.get(i));

                if (isAllowedState(sessionItem.getCallState()) &&
                    (sessionItem.getCallFeature().getCallCause() != 23) &&
                    (sessionItem.getCallNumber() != session_HoldByXfer.getCallNumber()) &&
                    (ActiveCallListModel.isAllowedLine(sessionItem.getLineInstance(), session_HoldByXfer.getLineInstance())))
                {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * The dialing call is ended first when a command proxy exists. The flag is set before the
     * child opens, so later events for the ending call are handled by the forwarding branch of
     * callFeatureChanged.
     */
    private void handleActiveCallKey()
    {
        if (callCommandProxy != null)
        {
            callCommandProxy.featureInvoked(CallControlFeature.END, 0);
        }
        activeCallsFeatureInvoked = true;
        ActiveCallListModel activeCallModel = new ActiveCallListModel(session_HoldByXfer,
                                                                      CallControlFeature.TRANSFER.getFeatureId());
        activeCallModel.setView(new SLComponentView(activeCallModel, new SessionListFullDisplay("")));
        addChild(activeCallModel);
        openChild(activeCallModel.getName());
    }

    /**
     * Same search as TransferCompleteModel: the first local-hold session with call cause 14.
     */
    private void catchHeldSessionByXfer()
    {
        LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
        if (lineList != null)
        {
            List holdList = lineList.getSessionsByState(CallControlState.LOCALHOLD.getId());
            for (int i = 0; i < holdList.size(); i++)
            {
                if (((SessionItemModel)holdList.get(i)).getCallFeature().getCallCause() == 14)
                {
                    session_HoldByXfer = ((SessionItemModel)holdList.get(i));
                    return;
                }
            }
        }
    }

    /**
     * Accepts local hold, remote hold and hold reverted.
     */
    private boolean isAllowedState(int curState)
    {
        boolean isState = false;
        if (curState == CallControlState.LOCALHOLD.getId() || curState == CallControlState.REMOTEHOLD.getId() ||
            curState == CallControlState.HOLDREVERTED.getId())
        {
            isState = true;
        }

        return isState;
    }

    /**
     * When the Active Calls child goes away, the flag is cleared and this screen closes through
     * the two-argument closeFeature without a cancel.
     */
    public void childRemoved(String mname)
    {
        if (activeCallsFeatureInvoked)
        {
            activeCallsFeatureInvoked = false;
            closeFeature(false,true);
        }
        else
        {
            super.childRemoved(mname);
        }
    }

    /**
     * While Active Calls is open, the first child receives the default action.
     */
    public void performDefaultAction()
    {
        if (isActiveCallsActive())
        {
            Object[] mdl = getChildrenObjects();
            ((SLComponentModel)mdl[0]).performDefaultAction();
        }
        else
        {
            super.performDefaultAction();
        }
    }

    /**
     * Falls back to DialModel's masking unless the dialing session exists and has call attribute
     * 1. Null slots are kept so the positions of the other keys do not shift.
     */
    public Feature[] maskSoftkeys(Feature[] features)
    {
        LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
        SessionItemModel sess = lineList.getSession(new Integer(callNumber));

        if (sess == null || features == null || (sess.getCallFeature().getCallAttr() != 1))
        {
            return (super.maskSoftkeys(features));
        }

        ArrayList maskFeatures = new ArrayList<Feature>();
        for (int i = 0; i < features.length; i++)
        {
            if (features[i] == null)
            {
                maskFeatures.add(null);
            }
            else
            {
                if (features[i].equals(CallControlFeature.ABBRDIAL))
                {
                    // Abbreviated dial is disabled when the session is not waiting for digits, is
                    // MLPP dialing, the feature is off, or CCM mode is 1.
                    if ((sess.isWaitingForDigits() == false) || (sess.isMlppDial() == true) ||
                        !FeatureController.isAbbrDialEnabled() ||
                        (FeatureKeyHandler.getInstance().getCcmMode() == 1))
                    {
                        features[i].setEnabled(false);
                    }
                }
                else if (features[i].equals(CallControlFeature.BACKSPACE))
                {
                    // While the throbber runs, Backspace is replaced by an empty slot. Otherwise
                    // it is enabled only when digits have been entered, for example enabled for
                    // "12" and disabled for "".
                    if (isThrobberRunning)
                    {
                        maskFeatures.add(null);
                        continue;
                    }

                    String dialString = inputField.getDataString();
                    features[i].setEnabled(dialString.length() > 0);
                }
                else if (features[i].getData().equals(Features.ACTIVE_CALLS))
                {
                    // Under CME the Active Calls key keeps its current enabled state.
                    if (!FeatureController.isCME())
                    {
                        features[i].setEnabled(isActiveCallEnabled());
                    }
                }

                CallUiModel.updateDNDSoftkeyLabel(features[i]);
                maskFeatures.add(features[i]);
            }
        }

        return ((Feature[])maskFeatures.toArray(new Feature[0]));
    }

    protected void featureInvoked(Feature theSoftKey, int callType)
    {
        if (theSoftKey.getData().equals(Features.ACTIVE_CALLS))
        {
            handleActiveCallKey();
        }
        else
        {
            super.featureInvoked(theSoftKey, callType);
        }
    }

    /**
     * An inter-digit timeout only shows the call-in-progress state here.
     */
    protected void handleInterDigitTimeout()
    {
        showCallInProgress();
    }

    public void callFeatureChanged(int callNum, CallFeature callFeature)
    {
        // With Active Calls open, an OFFHOOK event on the dialing call is dropped without
        // forwarding. An INACTIVE event clears callNumber and is then forwarded like every other
        // event.
        if (isActiveCallsActive())
        {
            if (callNumber == callNum)
            {
                if (callFeature.getState() == CallControlState.INACTIVE.getId())
                {
                    callNumber = 0;
                }
                else if (callFeature.getState() == CallControlState.OFFHOOK.getId())
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "callFeatureChanged()",
                                                      "ignore the invalid event");
                    return;
                }
            }

            Object[] mdl = getChildrenObjects();
            ((CallUiChildIF)((SLComponentModel)mdl[0])).callFeatureChanged(callNum, callFeature);
        }
        else
        {
            super.callFeatureChanged(callNum, callFeature);
            if (callFeature.getState() == CallControlState.INACTIVE.getId())
            {
                // After the inherited handling, an inactive call causes the softkeys to be masked
                // again from the cached feature set.
                setDynamicFeatures(maskSoftkeys(featureSet));
            }
        }

    }

    /**
     * Acts only for the dialing call and a non-null set. An open child that implements
     * CallUiChildIF receives the set; otherwise it is cached in featureSet and applied after
     * masking.
     */
    public void selectFeatureSet(int callNum, Feature[] ftSet)
    {
        if (callNum == callNumber && ftSet != null)
        {
            Object[] mdl = getChildrenObjects();
            if (mdl.length > 0)
            {
                for (int i = 0; i < mdl.length; i++)
                {
                    SLComponentModel child = (SLComponentModel)mdl[i];

                    if (child instanceof CallUiChildIF)
                    {
                        ((CallUiChildIF)child).selectFeatureSet(callNum, ftSet);
                    }
                }
            }
            else
            {
                this.featureSet = ftSet;
                setDynamicFeatures(maskSoftkeys(ftSet));
            }
        }
    }

    /**
     * While Active Calls is open, closing is delegated to the child.
     */
    public void closeFeature(boolean cancelConference)
    {
        if (isActiveCallsActive())
        {
            CallUiChildIF child = (CallUiChildIF)((SLComponentModel)getChildrenObjects()[0]);
            child.closeFeature(cancelConference);
        }
        else
        {
            super.closeFeature(cancelConference);
        }
    }


    public boolean sessionKeyEvent(int instanceNum, int eventType)
    {
        // A key is rejected when the event is not a hold state, the key is on the held transfer
        // call, or CCM mode is not 0. With Active Calls open, the two fixed instance numbers are
        // passed on; everything else closes with a cancel.
        if (!isAllowedState(eventType) || instanceNum == session_HoldByXfer.getCallNumber() ||
            FeatureKeyHandler.getInstance().getCcmMode() != 0)
        {
            if (isActiveCallsActive() &&
                (instanceNum == 536870915 ||
                 instanceNum == 536870914))
            {
                return (false);
            }
            else
            {
                closeFeature(true);
                return (false);
            }
        }

        // isActiveCallEnabled only checks that some eligible held call exists. The pressed session
        // then receives COMPLETE_TRSF and the screen closes without a cancel.
        if (isActiveCallEnabled())
        {
            LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
            SessionItemModel session = lineList.getSession(new Integer(instanceNum));
            if (session != null)
            {
                session.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_TRSF, 0);
            }
            closeFeature(false);
            return (true);
        }
        else
        {
            return (false);
        }
    }

    /**
     * The child's result is ignored; only keys 0 and 1 are reported as consumed.
     */
    public boolean callControlKeyEvent(int callControlKey)
    {
        if (isActiveCallsActive())
        {
            CallUiChildIF child = (CallUiChildIF)((SLComponentModel)getChildrenObjects()[0]);
            child.callControlKeyEvent(callControlKey);
        }

        if(( callControlKey == 0)|| ( callControlKey == 1))
            return true;
      
    
        return false;
        
    }

    /**
     * Returns false for the showCallsSupported option on this screen.
     */
    protected boolean showCallsSupported()
    {
        return false;
    }

    protected void afterDailFromSelectedItem()
    {
        startThrobber();
    }
}
