/*
 * Extends the dial screen used while dialing a call to add to a conference. The constructor finds
 * the LOCALHOLD session with call cause 23. The Active Calls softkey ends the dialing call and
 * opens an ActiveCallListModel child so that an existing held call can be picked instead. While
 * that child is open, activeCallsFeatureInvoked routes default actions, call events, close
 * requests and call-control keys to it; removing the child clears the flag and closes this screen.
 * Otherwise DialModel handles the events, with softkeys masked for the conference context.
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

public class ConferenceDialModel extends DialModel
{

  public ConferenceDialModel()
  {
    this.isModelCached = false;
    // session_HoldByConf stays null when no held session has cause 23; isActiveCallEnabled and
    // sessionKeyEvent read its call number and line.
    catchHeldSessionByConf();
  }

  public boolean isActiveCallsActive() {
    return activeCallsFeatureInvoked;
  }

  /**
   * True from handleActiveCallKey until childRemoved; while true, the first child is treated as
   * the active-call list.
   */
  private boolean activeCallsFeatureInvoked = false;
  private SessionItemModel session_HoldByConf = null;

  /**
   * Returns true at the first session that is held locally, held remotely or hold-reverted, has a
   * cause other than 23, is not the conference-held call, and sits on a line ActiveCallListModel
   * allows with the held session's line. Returns false in CCM mode 1 or when there is no line
   * list.
   */
  private boolean isActiveCallEnabled() {
    boolean result = false;

    if (FeatureKeyHandler.getInstance().getCcmMode() == 1)
        return false;

    LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
    if (lineList != null) {
      List sessions = lineList.getAllSessions();
      for (int i=0;i <sessions.size();i++ ) {
        SessionItemModel sessionItem = (SessionItemModel)sessions.get(i);
        if (isAllowedState(sessionItem.getCallState()) &&
            sessionItem.getCallFeature().getCallCause() != 23 &&
            sessionItem.getCallNumber() != session_HoldByConf.getCallNumber() &&
            ActiveCallListModel.isAllowedLine(sessionItem.getLineInstance(),
                                                            session_HoldByConf.getLineInstance())) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Invokes the 'Active Calls' key.
   * First end the dialing call, then push a new menu (ActiveCallListModel).
   */
  private void handleActiveCallKey()
  {
    // first end the dialing call
    if (callCommandProxy != null) {
      // If this call's INACTIVE event arrives once the flag is set, callFeatureChanged clears
      // callNumber rather than letting DialModel handle it.
      callCommandProxy.featureInvoked(CallControlFeature.END, 0);
    }
    activeCallsFeatureInvoked = true;
    // create ActiveCallListModel with Full-Screen view
    ActiveCallListModel activeCallList = new ActiveCallListModel(session_HoldByConf, CallControlFeature.CONFERENCE.getFeatureId());
    SessionListFullDisplay comp = new SessionListFullDisplay("");
    SLComponentView view = new SLComponentView(activeCallList, comp);
    activeCallList.setView(view);
    addChild(activeCallList);
    openChild(activeCallList.getName());
  }

  private void catchHeldSessionByConf(){
    LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
    List sessions = null;
    if (lineList != null) {
      sessions = lineList.getSessionsByState(CallControlState.LOCALHOLD.getId());
      for (int i=0;i <sessions.size();i++ ) {
        if (((SessionItemModel)sessions.get(i)).getCallFeature().getCallCause() == 23) {
          session_HoldByConf = (SessionItemModel)sessions.get(i);
          break;
        }
      }
    }
  }

  private boolean isAllowedState(int state) {
    // The allowed state are: LOCALHOLD, REMOTEHOLD, HOLDREVERTED
    return(state == CallControlState.LOCALHOLD.getId() ||
           state == CallControlState.REMOTEHOLD.getId() ||
           state == CallControlState.HOLDREVERTED.getId());
  }

  /**
   * Removing the active-call list closes this dial screen too, without cancel, instead of
   * returning to dialing.
   */
  public void childRemoved(String childName) {
    if (activeCallsFeatureInvoked) {
      activeCallsFeatureInvoked = false;
      closeFeature(false, true);
    }
    else
      super.childRemoved(childName);
  }

  public void performDefaultAction() {
    if (isActiveCallsActive()) {
      ((SLComponentModel)getChildrenObjects()[0]).performDefaultAction();
    }
    else
      super.performDefaultAction();
  }

  /**
   * Rewrites softkeys only when the dial session's call attribute is 2; otherwise DialModel's
   * masking applies.
   */
  public Feature [] maskSoftkeys(Feature [] featureSet) {
    SessionItemModel sessionItem = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(callNumber));

    if (sessionItem != null &&
      featureSet != null &&
      sessionItem.getCallFeature().getCallAttr() == 2) {
      ArrayList featureList = new ArrayList();
      for (int i=0;i<featureSet.length;i++) {
        if (featureSet[i] == null)
          featureList.add(null);
        else {
          if (featureSet[i].equals(CallControlFeature.ABBRDIAL)) {
            // ABBRDIAL stays enabled only while waiting for digits, not in MLPP dial, with
            // abbreviated dial enabled and not in CCM mode 1.
            if (!sessionItem.isWaitingForDigits() || sessionItem.isMlppDial() || 
                !FeatureController.isAbbrDialEnabled() ||
                FeatureKeyHandler.getInstance().getCcmMode() == 1)
              featureSet[i].setEnabled(false);
          }
          else if (featureSet[i].equals(CallControlFeature.BACKSPACE)) {
            // BACKSPACE becomes a null slot while the throbber runs; otherwise it is enabled only
            // when the input has text. Null entries are kept, so slot positions do not shift.
            if (isThrobberRunning) {
              featureList.add(null);
              continue;
            }
            String dialData = inputField.getDataString();
            featureSet[i].setEnabled((dialData.length() > 0));
          }
          else if (featureSet[i].getData().equals(Features.ACTIVE_CALLS) && !FeatureController.isCME()) {
            // update button state depending if active calls are available
            featureSet[i].setEnabled(isActiveCallEnabled());
          }
          // Update the label of DND softkey if needed
          CallUiModel.updateDNDSoftkeyLabel(featureSet[i]);

          featureList.add(featureSet[i]);
        }
      }
      return (Feature[])featureList.toArray(new Feature[0]);
    }
    else
      return super.maskSoftkeys(featureSet);
  }

  protected void featureInvoked(Feature feature, int callNumber)
  {
    if (feature.getData().equals(Features.ACTIVE_CALLS)){
      handleActiveCallKey();
    }
    else
      super.featureInvoked(feature, callNumber);
  }

  /**
   * @see cip.callui.DialModel
   */
  protected void handleInterDigitTimeout()
  {
    // tell user we are dialing and work
    showCallInProgress();
  }

  /**
   * @see cip.callui.CallUiChildIF
   */
  public void callFeatureChanged(int callNumberChanged, CallFeature callFeature) {
    // While the list child is open, events go to it; for the dialing call, INACTIVE resets
    // callNumber to 0 and OFFHOOK is dropped before reaching the child.
    if (isActiveCallsActive()) {
      if (callNumber == callNumberChanged) {
        if (callFeature.getState() == CallControlState.INACTIVE.getId()) {
          callNumber = 0;
        }
        else if (callFeature.getState() == CallControlState.OFFHOOK.getId()) {
          TraceDefaults.traceInterface.info(getClass().getName(), "callFeatureChanged()", "ignore the invalid event");
          return;
        }
      }
      ((CallUiChildIF)((SLComponentModel)getChildrenObjects()[0])).callFeatureChanged(callNumberChanged, callFeature);
    }
    else {
      super.callFeatureChanged(callNumberChanged, callFeature);
      // After DialModel handles INACTIVE, softkeys are re-masked so that Active Calls reflects
      // sessions that just ended.
      if (callFeature.getState() == CallControlState.INACTIVE.getId())
        setDynamicFeatures(maskSoftkeys(featureSet));
    }
  }

  /**
  * @see cip.callui.DialModel
  */
  public void selectFeatureSet(int callNumberChanged, Feature[] selectedFeatureSet) {
    // Acts only for the dialing call: with children open, each CallUiChildIF child gets the set
    // and this screen's own featureSet stays unchanged; without children, the set is stored and
    // masked here.
    if (callNumberChanged == callNumber && selectedFeatureSet != null) {
      Object[] childrenArray = getChildrenObjects();
      if (childrenArray.length > 0) {
        for (int i=0;i<childrenArray.length; i++) {
          SLComponentModel entry = (SLComponentModel)childrenArray[i];
          if (entry instanceof CallUiChildIF)
            ((CallUiChildIF)entry).selectFeatureSet(callNumberChanged, selectedFeatureSet);
        }
      }
      else {
        this.featureSet = selectedFeatureSet;
        setDynamicFeatures(maskSoftkeys(featureSet));
      }
    }
  }

  /**
  * @see cip.callui.DialModel
  */
  public void closeFeature(boolean cancelConf)
  {
    if (isActiveCallsActive())
      ((CallUiChildIF)((SLComponentModel)getChildrenObjects()[0])).closeFeature(cancelConf);
    else
      super.closeFeature(cancelConf);
  }

  /**
  * @see cip.callui.DialModel
  */
  public boolean sessionKeyEvent(int keyIndex, int keyState)
  {
    // Pressing the key of a held session other than the conference-held one, in CCM mode 0, sends
    // COMPLETE_CONF to that session and closes without cancel; this is the only case that returns
    // true.
    boolean isHandled = false;
    // call the LOCALHOLD session conference automatically
    if (isAllowedState(keyState) && keyIndex != session_HoldByConf.getCallNumber() &&
        (FeatureKeyHandler.getInstance().getCcmMode() == 0)) {
      SessionItemModel sessionItem = CallUi.getCallUIModel().getLineListModel().getSession(new Integer(keyIndex));
      if (sessionItem != null)
        sessionItem.getCallCommandProxy().featureInvoked(CallControlFeature.COMPLETE_CONF, 0);
      closeFeature(false);
      return true;
    }
    else if (isActiveCallsActive() && (keyIndex == 536870915 || keyIndex == 536870914)) {
      isHandled = false; //ignore INCALL and ACTIVECALL key event
    }
    else
      closeFeature(true);
    return isHandled;
  }

  /**
   * @see cip.callui.DialModel
   */
  public boolean callControlKeyEvent(int keyIndex) {
    boolean isHandled = false;
    if (isActiveCallsActive()) {
      // Keys are forwarded to the child, but its answer is ignored; only keys 0 and 1 count as
      // handled here.
      CallUiChildIF childModel = (CallUiChildIF)((SLComponentModel)getChildrenObjects()[0]);
      childModel.callControlKeyEvent(keyIndex);
    }
    if(keyIndex == 0  || keyIndex == 1)
      isHandled = true;
    return isHandled;
  }

  protected boolean showCallsSupported()
  {
    return false;
  }
  protected void afterDailFromSelectedItem() {
    // While the throbber runs, maskSoftkeys drops BACKSPACE.
    startThrobber();
  }
}
