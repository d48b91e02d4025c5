/*
 * Routes feature invocations and session-key presses for call sessions to one of three places: the
 * call UI model, its child window manager, or the session's call command proxy.
 * invokeSessionFeature handles features aimed at a given session; some of them are redirected to
 * the active session or to the line list model. invokeHomeFeature handles features without a
 * session and passes most of them to the line list model. performDefaultAction picks a single
 * feature from the session's call state. All three share the call UI model and the child manager
 * taken in the constructor.
 */
package cip.callui;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.SLApplicationManager;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.sessionmgr.impl.FeaturePolicyHandler;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.SystemManager;

public class SessionHandler
{
    public CallUiModel callUiModel;
    public CallUiChildManager callUiChildManager;

    public SessionHandler(CallUiModel  mdl)
    {
        callUiModel = mdl;
        // The child manager is read once here, so later changes to the model's manager are not
        // seen.
        callUiChildManager = mdl.getCallUiChildManager();
    }


    /**
     * Invoke a feature
     * <p>
     *
     * @param feature -
     *            feature being invoked
     * @param keyVal -
     *            value of key to use.
     * @param simpleDialModel -
     *            session the feature applies to
     */
    public void invokeSessionFeature(Feature feature, int keyVal, SessionItemModel simpleDialModel)
    {
        // This condition is the negation of the conference-list test in performDefaultAction. When
        // the conference list is enabled and the call is a conference with CCM mode other than 1,
        // or a meet-me conference under CME, CALL_DETAIL skips this branch and goes to the
        // session's proxy instead of opening the detail view.
        if (feature.equals(CallControlFeature.CALL_DETAIL) &&
                ((!(simpleDialModel.isConferenceCall())
                        || (FeatureKeyHandler.getInstance().getCcmMode() == 1)) && (!simpleDialModel.IsMeetMeConf() || !FeaturePolicyHandler.isCME()) || !FeatureKeyHandler.isCnfListEnabled()))
        {
            callUiChildManager.openShowDetail();
        }
        else if (feature instanceof ApplicationFeature &&
                feature.getData().equals(Features.SHOW_VIDEO))
        {
            // If a video window already exists, SHOW_VIDEO does nothing further.
            if (!callUiChildManager.videoWindowExists())
            {
                simpleDialModel.setVideoHidden(false);
                debug("invokeSessionFeature","showVideo: open video");
                // Open child windows are told to close before the full-screen video opens.
                callUiChildManager.sendCloseFeatureToChildren(true);
                callUiChildManager.openFullScreenVideo(simpleDialModel.getCallNumber(),
                        simpleDialModel.getCallFeature().getCallEndToEndSecurity());
            }
        }
        else if (simpleDialModel == null
                || simpleDialModel.getCallCommandProxy() == null)
        {

            System.out.println("warnning: featureInvoked is not handled in CallUiModel") ;
        }
        else
        {
            // An exact class match: instances of CallControlFeature subclasses skip all these
            // cases and go straight to the proxy at the end.
            if ((feature.getClass() == CallControlFeature.class))
            {
                if (feature.equals(CallControlFeature.CBARGE))
                {
                    callUiModel.invokeBarge(simpleDialModel, true);
                    return;
                }
                else if (feature.equals(CallControlFeature.BARGE))
                {
                    callUiModel.invokeBarge(simpleDialModel, false);
                    return;
                }
                else if (feature.equals(CallControlFeature.PARK))
                {
                    invokeCallPark();
                    return;
                }
                else if (feature.equals(CallControlFeature.TRANSFER))
                {
                    // Transfer is forwarded only for a connected call that is neither a conference
                    // under CCM mode 1 nor an intercom call. In every other case it is dropped by
                    // the return below.
                    if (simpleDialModel.getCallState() == CallControlState.CONNECTED.getId())
                    {
                        if (simpleDialModel.isConferenceCall() && FeatureKeyHandler.getInstance().getCcmMode() == 1)
                        {
                            warn("invokeSessionFeature", "SRST can't support to transfer one conference call");
                            return;
                        }
                        else if (simpleDialModel.isIntercomCall())
                        {
                            warn("invokeSessionFeature", "Can't support to transfer one intercom call.");
                            return;
                        }

                        else
                        {
                            simpleDialModel.getCallCommandProxy().featureInvoked(feature, keyVal);
                        }
                    }
                    return;
                }
                else if (((CallControlFeature) feature).getFeatureId() == 35)
                {
                    callUiModel.setUserInvokeHlog(true);
                }
                else if (feature.equals(CallControlFeature.NEW_CALL))
                {
                    callUiModel.getLineListModel().featureInvoked(feature, 0);
                    return;
                }
                else if (feature.equals(CallControlFeature.ANSWER))
                {
                    // Reaching the embrace-call limit opens the embrace calls view, but ANSWER is
                    // still forwarded to the proxy below.
                    if (exceedsMaxEmbraceCalls())
                        callUiChildManager.openEmbraceCalls();
                }
                else if(feature.equals(CallControlFeature.ABBRDIAL))
                {
                    // For simplified dialing, the speed-dial handler runs before the proxy gets
                    // ABBRDIAL. Otherwise ABBRDIAL reaches the proxy through the final call.
                    if(simpleDialModel.isSimplifiedDialing()){
                        callUiModel.getSimplifiedCallModel().handleSpeedDialKey(simpleDialModel);
                        simpleDialModel.getCallCommandProxy().featureInvoked(feature, keyVal);
                        return;
                    }
                }
                else if (((CallControlFeature) feature).getFeatureId() == 22)
                {
                    SessionItemModel callModel = callUiModel.getLineListModel().getActiveSession();
                    if (callModel != null)
                    {
                        callModel.getCallCommandProxy().featureInvoked(feature, keyVal);
                        return;
                    }
                }else if (feature.equals(CallControlFeature.HFU_MOVEAUDIO))
                {
                    // Audio is moved locally first, then HFU_MOVEAUDIO is still forwarded to the
                    // proxy.
                    callUiModel.processMoveAudio();
                }

            }

            // Default route for all features not returned early above.
            simpleDialModel.getCallCommandProxy().featureInvoked(feature, keyVal);
        }
    }

    /**
     * Make park to the active session
     * <p>
     */
    private void invokeCallPark()
    {
        // Park always targets the active session, not the session the key was pressed on, and does
        // nothing unless that session is connected.
        SessionItemModel callModel = callUiModel.getLineListModel().getActiveSession();

        if (callModel == null)
        {
            return;
        }
        else if (callModel.getCallState() != CallControlState.CONNECTED.getId())
        {
            return;
        }
        // Child windows are closed before PARK is sent. PARK is skipped if the active session has
        // no command proxy.
        callUiChildManager.sendCloseFeatureToChildren(true, true, true);

        if (callModel.getCallCommandProxy() != null)
        {
            callModel.getCallCommandProxy().featureInvoked(CallControlFeature.PARK, 0);
        }
    }

    private boolean exceedsMaxEmbraceCalls()
    {
        if (callUiModel.bIsEmbraceLineSelected())
        {
            // Example: with the embrace line selected and 3 sessions in map 2, 3 >= 3 gives true,
            // so ANSWER also opens the embrace calls view. Without the embrace line selected, the
            // result is always false.
            final int embraceCnt = callUiModel.getLineListModel().getSessionsMap(2).size();
            debug("exceedsMaxEmbraceCalls","current embrace calls = " + embraceCnt);
            int maxEmbraceCnt =  3;
            return embraceCnt >= maxEmbraceCnt;
        }
        return false;
    }
    /**
     * Invoke a feature
     * <p>
     *
     * @param feature -
     *            feature being invoked
     * @param keyVal - value of key to use.
     */
    protected void invokeHomeFeature(Feature feature, int keyVal)
    {
        if ((feature.getClass() == CallControlFeature.class))
        {
            CallControlFeature callControlFeature = (CallControlFeature) feature;
            // Feature id 35 sets the hlog flag, then falls through to the line list model at the
            // end.
            if (callControlFeature.getFeatureId() == 35)
            {
                callUiModel.setUserInvokeHlog(true);
            }
            // dial-type features
            else if (callControlFeature.getFeatureId() == 17 ||
                    callControlFeature.getFeatureId() == 34 ||
                    callControlFeature.getFeatureId() == 18 ||
                    callControlFeature.getFeatureId() == 16)
            {
                // For ids 17, 34, 18 and 16, the active session is prepared before the line list
                // model gets the feature: it is ended if it is dialing or an intercom call,
                // otherwise child windows are closed unless it is off-hook.
                SessionItemModel simpleDialModel = callUiModel.getLineListModel().getActiveSession();
                if (simpleDialModel != null)
                {
                    int callState = simpleDialModel.getCallState();

                    // If user invokes DIAL when dialing or on an intercom call, end current call first.
                    if (callState == CallControlState.DIALING.getId() || simpleDialModel
                            .isIntercomCall())
                    {
                        simpleDialModel.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
                    }
                    else if (callState != CallControlState.OFFHOOK.getId())
                    {
                        callUiChildManager.sendCloseFeatureToChildren(true);
                    }
                }
            }
            else if (((CallControlFeature) feature).getFeatureId() == 22)
            {
                SessionItemModel callModel = callUiModel.getLineListModel().getActiveSession();
                if (callModel != null)
                {
                    callModel.getCallCommandProxy().featureInvoked(feature, keyVal);
                    return;
                }
            }
        }
        else if (feature instanceof ApplicationFeature &&
                feature.getData().equals(Features.SELF_VIEW))
        {
            // The camera shutter property is cast to BooleanProperty. If its value is false, a
            // toast notification is shown instead of launching the self-view application.
            if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.prefs.camerashutterstate")).getValue())
            {
                SLNotification notif = new SLNotification(1, 3000,
                        PhraseTags.getPhraseText(PhraseTags.SELFVIEW_NOT_AVAILABLE), "",
                        5);

                ((INotifier) SystemManager.getService(INotifier.class)
                        .getInterface(INotifier.class)).startToastNotification(notif);
            }
            else
            {
                ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(
                        "Cisco/VideoPreview", 4, null);
            }

            // SELF_VIEW never reaches the line list model, whichever branch ran.
            return;
        }

        // Key value 0 is passed here whatever keyVal was given.
        callUiModel.getLineListModel().featureInvoked(feature, 0);
    }

    // Priority of the default action per call state:
    // Ringin, Hold Reverted and Park Reverted      ---Answer
    // Localhold, Remotehold and Parked             ---Resume
    // Ringout, Proceeding and Dialing              ---End
    // Connected                                    ---show Call Detail or cnf list Or show Video
    // Remoteinuse                                  ---show Call detail or barge
    // Offhook                                      ---End when dialing, otherwise ignored
    // unknown state                                ---null feature
    protected void performDefaultAction(SessionItemModel model)
    {
        // No action is taken without a model or a command proxy, so every later branch can call
        // the proxy directly.
        if (model == null || model.getCallCommandProxy() == null)
        {
            return;
        }

        int state = model.getCallState();
        if (state == CallControlState.RINGIN.getId() ||
                state == CallControlState.HOLDREVERTED.getId()
                || state == CallControlState.PARKREVERTED.getId())
        {
            model.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
        }
        else if (state == CallControlState.LOCALHOLD.getId() ||
                state == CallControlState.REMOTEHOLD.getId()
                || state == CallControlState.PARKED.getId())
        {
            model.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
        }
        else if (state == CallControlState.RINGOUT.getId() ||
                state == CallControlState.DIALING.getId()
                || state == CallControlState.PROCEEDING.getId())
        {
            model.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
        }
        else if (state == CallControlState.CONNECTED.getId())
        {
            // Same conference-list test as the one negated in invokeSessionFeature, so a
            // conference-capable connected call sends CALL_DETAIL to the proxy instead of opening
            // the detail view.
            if (((model.isConferenceCall() && FeatureKeyHandler.getInstance().getCcmMode() != 1) ||
                    (model.IsMeetMeConf() && FeaturePolicyHandler.isCME()))
                    && FeatureKeyHandler.isCnfListEnabled())
            {
                model.getCallCommandProxy().featureInvoked(CallControlFeature.CALL_DETAIL, 0);
            }
            else if (model.isVideoCall())
            {
                if (!callUiChildManager.videoWindowExists())
                {
                    model.setVideoHidden(false);
                    debug("","connected state: open video");
                    // Any alert is closed before the full-screen video opens. If a video window
                    // already exists, the detail view opens instead.
                    callUiChildManager.closeAlert();
                    callUiChildManager.openFullScreenVideo(model.getCallNumber(),
                            model.getCallFeature().getCallEndToEndSecurity());
                }
                else
                {
                    callUiChildManager.openShowDetail();
                }

            }
            else
            {
                callUiChildManager.openShowDetail();
            }

        }
        else if (state == CallControlState.REMOTEINUSE.getId())
        {
            // With neither barge feature enabled, the key opens call details. When barge is
            // enabled but not allowed on this call, nothing happens.
            if (!FeatureKeyHandler.isBargeEnabled() && !FeatureKeyHandler.isCBargeEnabled())
            {
                callUiChildManager.openShowDetail();
            }
            else
            {
                if (model.isBargeAllowed())
                {
                    // If both barge features are enabled, CBARGE is chosen over BARGE.
                    if (FeatureKeyHandler.isCBargeEnabled())
                    {
                        callUiModel.invokeBarge(model, true);
                    }
                    else if (FeatureKeyHandler.isBargeEnabled())
                    {
                        callUiModel.invokeBarge(model, false);
                    }
                }
            }
        }
        else if (state == CallControlState.OFFHOOK.getId())
        {
            if (model.isWaitingForDigits() || model.isDialing())
            {
                model.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            }
            else
            {
                warn("performDefaultAction", "Ignore the session key event.");
                // The ignored off-hook case sends NULL_FEATURE with key value 0, while an
                // unrecognised state below sends it with key value 1.
                model.getCallCommandProxy().featureInvoked(CallControlFeature.NULL_FEATURE, 0);
            }
        }
        else
        {
            model.getCallCommandProxy().featureInvoked(CallControlFeature.NULL_FEATURE, 1);
        }

    }

    private void warn(String methodName, String msg)
    {
        // The level check skips the trace call when warnings are disabled.
        if (TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn(getClass().getName(),methodName, msg);
        }
    }
    private void debug(String methodName, String trc)
    {
        // The level check skips the trace call when debug tracing is disabled.
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), methodName, trc);
        }
    }
}
