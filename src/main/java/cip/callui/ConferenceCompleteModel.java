/*
 * Presents a two-entry session menu for completing a conference: the locally held session whose
 * call cause is 23, and a consult session, which is the first ringing-out session or else the
 * connected one. The constructor finds both sessions once. initialize() adds them to the list,
 * selects the consult entry and registers a queued proxy listener for the DND control property.
 * Softkeys are rebuilt from whichever session is connected or ringing out. Key, softkey and
 * call-state events then swap, resume or send the conference feature, or close the pane.
 * closeFeature removes the listener and its proxy, can send CANCEL_XFRCONF on the consult session,
 * and removes the pane when asked to notify.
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
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.SystemManager;

import java.util.List;

/**
 * ConferenceCompleteModel is the model to show the two sessions will be
 * used in the conference and there are conference fetures that can be invoked.
 * ie Swap/End/Conference key..
 *
 */
public class ConferenceCompleteModel extends SLMenuModel implements CallUiChildIF, IPropertyListener {

  public static final String pageId = "SessionList";
  /**
   * Null when no LOCALHOLD session has call cause 23; the event handlers below compare call
   * numbers against it.
   */
  private SessionItemModel session_HoldByConf = null;
  private SessionItemModel session_Consult = null;
  /**
   * Last call states seen for each session; callFeatureChanged compares a CONNECTED event against
   * these so it repaints and moves the selection only on a real change, then stores the session's
   * current state.
   */
  private int callState_HoldByConf;
  private int callState_Consult;
  /**
   * Set when the conference feature is sent; once the held session later reports CONNECTED,
   * callFeatureChanged closes the pane without cancelling.
   */
  private boolean confCompleteInvoked = false;
  /**
   * Array taken from the session chosen by getFeatures; its entries are enabled or disabled in
   * place.
   */
  private Feature[] featureSet = null;
  
  /**
   * Queue proxy wrapping this model as a property listener, so property callbacks arrive through
   * the application's queue; created in initialize and removed again in closeFeature.
   */
  private Proxy propertyListener;

  /**
  * Constructor
  */
  public ConferenceCompleteModel() {
    super(pageId);

    // set menu title and Prompt
    setTitle(PhraseTags.getPhraseText(PhraseTags.CONFERENCE));
    setPrompt(PhraseTags.getPhraseText(PhraseTags.PRESS_CONF_TO_COMPLETE));
    // catch the session on hold
    session_HoldByConf = catchHeldSessionByConf();
    if (session_HoldByConf != null)
      callState_HoldByConf = session_HoldByConf.getCallState();
    // catch the consult session
    session_Consult = catchConsultSession();
    if (session_Consult != null)
      callState_Consult = session_Consult.getCallState();
  }

  /**
  * initialize the ConferenceCompleteModel
  */
  protected void initialize() {
    // The held session goes at index 0 and the consult session at index 1; callFeatureChanged
    // relies on these indices when it reselects a session that becomes connected.
    getList().addLast(session_HoldByConf);
    getList().addLast(session_Consult);
    notifyUpdateToView(9);
    setSelectedIndex(1);
    // catch the dnd on/off events
    propertyListener = (Proxy) getApplicationProxy().getQueueManager()
        .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
    // Registered only for the DND control key; closeFeature must remove this same key and proxy.
    SystemManager.getPropertyManager().addListener(propertyListener,
        "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
  }

  /**
   * Forwards to the trace interface only when INFO is enabled, though the caller has already built
   * the message string.
   */
  private void info(String s) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
      TraceDefaults.traceInterface.info(getClass().getName(), "?", s);
    }
  }

  private void warn(String s) {
    if (TraceDefaults.checkLevel(Level.WARN)) {
      TraceDefaults.traceInterface.warn(getClass().getName(), "?", s);
    }
  }

  /**
  * It will show different dynamic features on the soft keys
  * depends on the state of the session.
  */
  protected Feature[] getFeatures() {
    // -1 means neither session is in a state that has softkeys, and the method then returns an
    // empty array. The held session takes priority when it is connected, and its features are
    // then used.
    int tempState = -1;

    if (session_HoldByConf != null) {
      if (session_HoldByConf.getCallState() == CallControlState.CONNECTED.getId()) {
        tempState = CallControlState.CONNECTED.getId();
        featureSet = session_HoldByConf.getFeatures();
      }
    }
    if (tempState == -1 && session_Consult != null) {
      if (session_Consult.getCallState() == CallControlState.CONNECTED.getId()) {
        tempState = CallControlState.CONNECTED.getId();
        featureSet = session_Consult.getFeatures();
      }
      else if (session_Consult.getCallState() == CallControlState.RINGOUT.getId()) {
        tempState = CallControlState.RINGOUT.getId();
        featureSet = session_Consult.getFeatures();
      }
    }

    // For a ringing-out consult session, CONFERENCE and any call-control feature with id 104
    // follow allowFeature; for example, in CCM mode 1 they are shown but disabled.
    if (tempState == CallControlState.RINGOUT.getId()) {
      for (int i = 0; i < featureSet.length; i++)
      {
        if (featureSet[i] != null) {
          if (featureSet[i].equals(CallControlFeature.CONFERENCE) ||
              ((featureSet[i] instanceof CallControlFeature) &&
              ((CallControlFeature)featureSet[i]).getFeatureId() == 104))
          {
            boolean dndOff = allowFeature();
            featureSet[i].setEnabled(dndOff);
           } 
           // The DND label is refreshed for every non-null entry, not only the conference ones.
           CallUiModel.updateDNDSoftkeyLabel(featureSet[i]);
        }
      }
      return featureSet;
    }
    else if (tempState == CallControlState.CONNECTED.getId()) {
      // With a connected session, SWAP follows the controller's swap setting, and CANCEL or
      // call-control feature id 9 is disabled whenever CME is active.
      for (int i = 0; i < featureSet.length; i++)
      {
        if (featureSet[i] != null) {
          if (featureSet[i].getData().equals(Features.SWAP)) {
            boolean swapFeature = FeatureController.isSwapEnabled();
            featureSet[i].setEnabled(swapFeature);
          } else if (featureSet[i].getData().equals(Features.CANCEL) ||
                     ((featureSet[i] instanceof CallControlFeature) &&
                      ((CallControlFeature)featureSet[i]).getFeatureId() == 9)) {
            boolean exit = !FeatureController.isCME(); 
            featureSet[i].setEnabled(exit); //no exit when CME
          }
          // Update the label of DND softkey if needed
          CallUiModel.updateDNDSoftkeyLabel(featureSet[i]);
        }
      }
      return featureSet;
    }
    // Neither session connected nor ringing out: an empty array, which clears the dynamic
    // softkeys.
    return new Feature[] {};
  }

  /**
  * Return the first session which feature cause is "Held for conference".
  * Return null if no such session
  */
  private SessionItemModel catchHeldSessionByConf() {
    // Scans LOCALHOLD sessions in list order and keeps the first with cause 23; returns null when
    // there is no line list or no match.
    SessionItemModel session = null;

    LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
    List sessions = null;
    if (lineList != null) {
      sessions = lineList.getSessionsByState(CallControlState.LOCALHOLD.getId());
      for (int i=0;i <sessions.size();i++ ) {
        info("catchHeldSessionByConf check the cause:index="+i+" reason="+((SessionItemModel)sessions.get(i)).getCallFeature().getCallCause());
        if (((SessionItemModel)sessions.get(i)).getCallFeature().getCallCause() == 23) {
          session = (SessionItemModel)sessions.get(i);
          break;
        }       
      }
    }
    return session;
  }

  /**
  * Return the first session which session state is "RINGOUT",
  * otherwise the connected session.
  */
  private SessionItemModel catchConsultSession() {
    // Prefers the first RINGOUT session; if none exists, falls back to the line list's connected
    // session, which may itself be null.
    SessionItemModel session = null;

    LineListModel lineList = CallUi.getCallUIModel().getLineListModel();
    List sessions = null;
    if (lineList != null) {
      sessions = lineList.getSessionsByState(CallControlState.RINGOUT.getId());
      if (!sessions.isEmpty())
        session = (SessionItemModel)sessions.get(0);
      else
        session = lineList.getConnectedSession();
    }
    return session;
  }

  /**
  * Pop this menu since the conference steps are finished
  */
  private void closeFeature(boolean cancelConf, boolean notify) {
    // send "cancelConference" if user close the pane before conference completed
    if (cancelConf && session_Consult != null) {
      // Sent only when cancelConf is true; handleConference and the completion paths pass false so
      // that a conference already requested is not cancelled.
      session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CANCEL_XFRCONF, 0);    
    }
    
    // Runs on every close, including closeFeature(false, false) from handleConference, so DND
    // changes stop refreshing softkeys once the conference is requested, even while the pane is
    // still shown.
    SystemManager.getPropertyManager().removeListener(propertyListener,
        "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
    getApplicationProxy().getQueueManager().removeProxy(propertyListener);


    // With notify false, the pane stays on screen with the spinner prompt until callFeatureChanged
    // sees the held session connected and closes it.
    if (notify) {
      info("closeFeature() - conference pane removed");
      removeMe();
    }
  }

  /**
   * Returns false only when the consult session is ringing out and either the feature-key handler
   * is in CCM mode 1 or the controller reports CME; in any other case, including a null consult
   * session, it returns true.
   */
  private boolean allowFeature() {
    boolean dndOff = true;
    if (session_Consult != null && 
        session_Consult.getCallState() == CallControlState.RINGOUT.getId() ) {
        if (FeatureKeyHandler.getInstance().getCcmMode() == 1) {
            dndOff = false;
        } else if (FeatureController.isCME()) {
            dndOff = false;
        }
    }    
    return dndOff;
  }

  /**
  * Handle the conference key event
  */
  private void handleConference() {
    // Does nothing when there is no consult session or allowFeature blocks it.
    if (session_Consult != null && allowFeature()) {
      info("handleConference() feature invoked");
      setPromptToSpinner();
      // Set before the feature is sent, so a CONNECTED event for the held session that follows is
      // recognised as completion.
      confCompleteInvoked = true;
      session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
      closeFeature(false, false);
    }
  }

  /**
  * Handle the swap key event
  */
  private void handleSwap() {
    // With swap disabled, the swap action cancels the pending conference and closes the pane
    // instead of swapping.
    if(!FeatureController.isSwapEnabled()) {
      closeFeature(true);
      return;
    }
    // Resumes whichever session is not connected; for example, a CONNECTED consult session sends
    // RESUME on the held session. When neither is connected, only an error is traced.
    if (session_Consult != null && session_HoldByConf != null) {
      // resume the session that is not connected
      if (session_Consult.getCallState() == CallControlState.CONNECTED.getId())
        session_HoldByConf.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
      else if (session_HoldByConf.getCallState() == CallControlState.CONNECTED.getId())
        session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
      else
        TraceDefaults.traceInterface.error(getClass().getName(), "handleSwap()", "Can't find Connected Call Session");
    }
    else {
      TraceDefaults.traceInterface.error(getClass().getName(), "handleSwap()", "error case in initialize");
    }
  }

  /**
  * Overwrite the performDefaultAction interface
  * It swaps to the selected held session.
  */
  public void performDefaultAction() {
    // swap only when a locally held session is selected
    Object obj = getSelectedEntry();
    if (obj != null && (obj instanceof SessionItemModel)) {
      if (((SessionItemModel)obj).getCallState() == CallControlState.LOCALHOLD.getId()) {
        handleSwap();
      }
    }
  }


  /**
  *  Use BACK, Cancel to exit this window
  */
  protected void featureInvoked(Feature feature, int callNumber) {
    // Cancel, Exit and Back all close the pane and cancel the conference.
    if (feature.getData().equals(Features.CANCEL) ||
        feature.getData().equals(Features.EXIT) ||
        feature.getData().equals(Features.BACK)) {
      closeFeature(true);
    }
    else if (feature.getData().equals(Features.SWAP)) {
      handleSwap();
    }
    else if ((feature.getClass() ==
        (callControlFeatureClass == null
        ? (callControlFeatureClass = classForName("cip.callagent.CallControlFeature"))
        : callControlFeatureClass))) {
     if (feature.equals(CallControlFeature.END)) {
      closeFeature(true);
     }
     else if (feature.equals(CallControlFeature.CONFERENCE) ||
        (FeatureController.isCME() && ((CallControlFeature)feature).getFeatureId() == 104)) {
       handleConference();
     }
     else {
       // Other call-control features are deferred, while features of any other class match no
       // branch and are dropped.
       deferFeature(feature, callNumber);
     }
    }
  }

  /**
  * @see cip.callui.CallUiChildIF
  */
  public void callFeatureChanged(int callNumber, CallFeature callFeature) {
    int state = callFeature.getState();
    info("callFeatureChanged() Conf feature ");

    // An event for the consult call whose call attribute is 0 removes the pane directly, without
    // cancelling or removing the property listener; the state checks below still run afterwards.
    if (callNumber == session_Consult.getCallNumber() &&
        session_Consult.getCallFeature().getCallAttr() == 0) {
      removeMe();        
    }

    // INACTIVE on either conference session closes and cancels, while INACTIVE for an unrelated
    // call is ignored.
    if (state == CallControlState.INACTIVE.getId()) {
      if (callNumber == session_HoldByConf.getCallNumber() ||
          callNumber == session_Consult.getCallNumber()) {
        closeFeature(true);
      }
    } 
    else if (state == CallControlState.OFFHOOK.getId()) {
      // OFFHOOK on any call other than the intercom session closes with cancel; with no intercom
      // session, every OFFHOOK closes the pane.
      SessionItemModel intercomSession = CallUi.getCallUIModel().getLineListModel().getIntercomSesstion();
      if (intercomSession == null || callNumber != intercomSession.getCallNumber()) {
        closeFeature(true);
      }              
    }
    else if (state == CallControlState.CONNECTED.getId()) {
      info("callFeatureChanged() - connected");
      // Repaints and reselects only on a state change; for example, the held session going from
      // LOCALHOLD to CONNECTED selects index 0. CONNECTED for any other call closes with cancel.
      if (callNumber == session_HoldByConf.getCallNumber()) {
        if (state != callState_HoldByConf) {
          notifyUpdateToView(8);
          setSelectedIndex(0);
        }
      }
      else if (callNumber == session_Consult.getCallNumber()){
        if (state != callState_Consult) {
          notifyUpdateToView(8);
          setSelectedIndex(1);
        }
      }
      else {
        closeFeature(true);
      }
    }

    // close the pane once the held session is connected after the conference was invoked
    if (callNumber == session_HoldByConf.getCallNumber() && session_HoldByConf.getCallState() == CallControlState.CONNECTED.getId()
      && confCompleteInvoked) {
      info("callFeatureChanged() - ConfComplete close the conf pane ");
      closeFeature(false);
    }

    // reset the state of sessions
    if (callNumber == session_HoldByConf.getCallNumber())
      callState_HoldByConf = session_HoldByConf.getCallState();
    else if (callNumber == session_Consult.getCallNumber())
      callState_Consult = session_Consult.getCallState();
  }

  /**
  * Refreshes the dynamic menu when one of the two conference sessions changes.
  * @see cip.callui.CallUiChildIF 
  */
  public void selectFeatureSet(int callNumber, Feature[] featureSet) {
    // Only events for the two conference sessions rebuild softkeys; the passed featureSet is not
    // used, because getFeatures reads each session's own features.
    if (callNumber == session_Consult.getCallNumber() ||
      callNumber == session_HoldByConf.getCallNumber()) {
      setDynamicFeatures(getFeatures());
    }
  }

  /**
  * @see cip.callui.CallUiChildIF 
  */
  public void closeFeature(boolean cancelConf) {
    // The public close always removes the pane.
    closeFeature(cancelConf, true);
  }

  /**
  * @see cip.callui.CallUiChildIF
  */
  public void sessionListFiltered(int filterMode) {}

  /**
  * @see cip.callui.CallUiChildIF
  */
  public boolean sessionKeyEvent(int keyIndex, int keyState) {
    // call the LOCALHOLD session SwapTo automatically
    if (keyIndex == session_HoldByConf.getCallNumber()) {
      // With the held session's key in LOCALHOLD, a connected consult session triggers a swap, a
      // held consult session is ignored, and any other consult state resumes the held session and
      // closes without cancel. Any press of this key returns true.
      if (keyState == CallControlState.LOCALHOLD.getId()) {
        int consultState = session_Consult.getCallState();
        if (consultState == CallControlState.CONNECTED.getId())
          handleSwap();
        else if (consultState == CallControlState.LOCALHOLD.getId()) {
          // swaping... ignore this operation 
          TraceDefaults.traceInterface.debug(getClass().getName(), "sessionKeyEvent()", "Ignore the operation when Conf is swaping");
        }
        else {
          session_HoldByConf.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
          closeFeature(false);
        }
      }
      return true;
    }
    else if (keyIndex == 536870915 || keyIndex == 536870914) {
      ; //ignore INCALL and ACTIVECALL key event
    }
    else
      closeFeature(true);
    return false;
  }

  /**
  * @see cip.callui.CallUiChildIF
  */
  public boolean callControlKeyEvent(int keyIndex) {

    // Key 0 tries the conference, and key 2 closes with cancel only when at least one session is
    // connected. Only keys 0 and 1 are reported handled, so key 1 is consumed without any action.
    if (keyIndex == 0) {
      TraceDefaults.traceInterface.debug(getClass().getName(), "CallControlKeyEvent() - CONF_KEY", "Conf feature ");
      handleConference();
    }
    else if (keyIndex == 2)  {
      if ((session_Consult != null && session_Consult.getCallState() == CallControlState.CONNECTED.getId()) ||
          (session_HoldByConf != null && session_HoldByConf.getCallState() == CallControlState.CONNECTED.getId())) {
        closeFeature(true);
      }
    }
    return (keyIndex == 0 || keyIndex == 1);
  }

  /**
  * @see cip.callui.CallUiChildIF
  */
  public void oneSecondTick() {
    // Repaints every second so that session entries stay current.
    notifyUpdateToView(8);
  }

  /**
  * @see cip.callui.CallUiChildIF
  */
  public void alertShowing(boolean isShowing) {}

  public void propertyChanged(Property property)
  {
    if (property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
        refreshSoftkeys();    
  }
  
  public void propertyAdded(Property property)
  {
  }
  
  public void propertyRemoved(Property property) {}  
  
  protected void refreshSoftkeys()
  {
      // Skipped when the app is out of focus or a child pane is open; nothing is queued, so
      // softkeys keep the old DND state until the next rebuild, such as from selectFeatureSet.
      if (!getApplicationProxy().isAppInFocus())
          return;
      // leave the softkeys alone while a child pane is open
      if (hasChildren()) {
          return;
      }

      Feature[] features = getFeatures();
      setDynamicFeatures(features);
    }

  /**
   * Wraps ClassNotFoundException in a NoClassDefFoundError with the original as its cause, so a
   * missing class surfaces as an Error rather than a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * Filled on first use by featureInvoked and reused afterwards.
   */
  static Class callControlFeatureClass;
}
