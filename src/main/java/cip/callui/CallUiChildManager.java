/*
 * Creates, tracks and closes the child windows opened under a CallUiModel: dial screens, call
 * detail, transfer and conference completion lists, full-screen video, new-call and barge alerts,
 * and a security error alert. Each window is built as a model plus display, wrapped in an
 * SLComponentView, added to callUiModel and opened by name. Alert state lives in isShowingAlert,
 * tempRemovingAlert and queuedAlertSessions. New-call alerts that cannot be shown yet are queued
 * and replayed from childRemoved or resumeQueuedNotifications. Events are fanned out to every
 * child implementing CallUiChildIF, and a counter plus a Timer created through the proxy set up in
 * initialize re-shows the FIPS error alert.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICall;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.PrivacySetting;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.prefs.AllCallsFilterManager;
import cip.props.IntegerProperty;
import cip.sipcc.SipLineProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.video.VideoFullScreenDisplay;
import cip.video.VideoFullScreenModel;

import java.util.ArrayList;
import java.util.LinkedList;

public class CallUiChildManager
{
    /**
     * Owner of the child list; every scan in this class reads callUiModel.getChildrenObjects()
     * afresh instead of caching children.
     */
    private CallUiModel callUiModel = null;

    /**
     * The on-hook and off-hook dial models are built once and reused for every dialing request,
     * while transfer and conference dial models are created new each time in launchOffhookDial.
     */
    private DialModel onhookDialModel = null;
    private DialModel offhookDialModel = null;

    private DialFullDisplay onhookDialFullDisplay = null;
    private DialFullDisplay offhookDialFullDisplay = null;

    /**
     * Set to true when a new-call, barge or security alert opens; childRemoved clears it only for
     * children named "ActionableNewCallAlert" or "AlertModel". While it is true,
     * createNewCallNotification does not open another actionable alert.
     */
    private boolean isShowingAlert = false;
    /**
     * Set by insertNewCallAlert so that childRemoved does not replay the queue; it is cleared only
     * when the "ActionableNewCallAlert" child is removed, after the replay check has already been
     * skipped for that removal.
     */
    private boolean tempRemovingAlert = false;
    /**
     * Sessions waiting for a new-call alert, consumed from the front; most additions and every
     * drain lock on the list itself.
     */
    private LinkedList queuedAlertSessions = new LinkedList();

    /**
     * Proxy returned by the timer subscription in initialize; every FIPS Timer is constructed with
     * it, so timer firings reach theTimerListener through it.
     */
    private ITimerListener.Proxy timerProxy = null;

    /**
     * Cycles through 0, 1 and 2 in createFipsFailedAlert to limit how often the security alert
     * reappears; closeAlert decrements it when it closes that alert.
     */
    private int fipsAlertDisplayCount = 0;
    /**
     * NULL_TIMER is the "nothing scheduled" sentinel and is compared by identity before a new
     * timer is created or an existing one is re-armed.
     */
    private Timer fipsAlertTimer = Timer.NULL_TIMER;
    /**
     * Interval passed both when a FIPS timer is created and when an existing one is re-armed with
     * setInterval.
     */
    private final static int FIPS_ALERT_INTERVAL = 5000;

    /**
     * Name given to the FIPS timer so timerFired can tell its firings apart from other timers.
     */
    private final static String FIPS_ALERT_TIMER = "FipsAlertTimer";
    /**
     * Name of the security alert's SLFullDisplay; closeAlert compares display names against it to
     * know when to adjust fipsAlertDisplayCount.
     */
    public final static String SECD_ERROR_ALERT_NAME = "SECD_ERROR_ALERT_NAME";

    /**
     * Values of the vendor property "actionableincomingcallalert": 0 sends new calls to toasts
     * only, 1 always pops the actionable alert, and any other value falls through to the
     * session-visibility test in isNewCallNotificationNeeded.
     */
    private final static int ACTIONABLE_INCOMING_CALL_ALERT_DISABLE = 0;
    private final static int ACTIONABLE_INCOMING_CALL_ALERT_ALL = 1;

    /**
     * Only firings of the FIPS timer do anything, re-entering createFipsFailedAlert; cancellations
     * are ignored.
     */
    private ITimerListener theTimerListener = new ITimerListener()
    {
        public void timerFired(Timer timer)
        {
            if(timer.timerName.equals(FIPS_ALERT_TIMER))
            {
                createFipsFailedAlert();
            }
        }

        public void timerCanceled(Timer timer)
        {

        }
    };

    /**
     * Builds both dial model and display pairs up front; nothing is subscribed here, so no timer
     * can be used until initialize has run.
     */
    public CallUiChildManager(CallUiModel model)
    {
        callUiModel = model;

        onhookDialModel = new DialModel(true);
        onhookDialFullDisplay = new DialFullDisplay(onhookDialModel);

        offhookDialModel = new DialModel(false);
        offhookDialFullDisplay = new DialFullDisplay(offhookDialModel);
    }

    protected void initialize()
    {
        // The dispatcher wraps theTimerListener, and the proxy returned here is the one every FIPS
        // Timer posts to.
        timerProxy = (ITimerListener.Proxy) callUiModel.getApplicationProxy().subscribe(ITimerListener.FAMILY,
                new ITimerListener.Dispatcher(theTimerListener));
    }

    /**
     * Stops the FIPS re-alert cycle and drops the timer subscription made in initialize.
     */
    protected void dispose()
    {
        fipsAlertTimer.cancel();
        fipsAlertTimer = null;

        timerProxy.dispose();
    }

    /**
     * Plain digit dialing with nothing preloaded.
     */
    public void openOnHookDialing()
    {
        openOnHookDialing(false, "");
    }

    protected void openOnHookDialing(boolean uriDialingMode, String preLoadDigits)
    {
        if(!callUiModel.isEffectivelLine())
        {
            // Cannot do anything without available Line.
            return;
        }

        // Any alert is dismissed before the dial window is built; openDialing repeats this for the
        // other entry points.
        closeAlert();

        LineItemModel lineItemModel = null;

        if (callUiModel.isActiveFilterAllCalls() || callUiModel.isActiveFilterAlertingCalls())
        {
            lineItemModel = callUiModel.getLine(1);
        }
        else
        {
            IntegerProperty integerProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");

            lineItemModel = callUiModel.getLine(integerProperty.getValue());
        }

        LineFeature lineFeature = (LineFeature) lineItemModel.getFeature();

        String featureName = PhraseTags.getPhraseText(PhraseTags.NEW_CALL);
        String line1 = PhraseTags.LINE_COLON.toString(lineFeature.getDn());
        String line2 = PhraseTags.getPhraseText(PhraseTags.ENTER_A_NUMBER);

        // A null or empty preload string adds no digits.
        if(preLoadDigits != null && preLoadDigits.length() > 0)
        {
            callUiModel.appendOnHookDigits(preLoadDigits);
        }

        // URI mode is set on the shared on-hook model on every open, so a previous URI session
        // does not carry over.
        onhookDialModel.setUriMode(uriDialingMode);

        openDialing(onhookDialModel, onhookDialFullDisplay,
                    featureName, line1, line2);

        // Clears the temporary-focus flag that createNewCallNotification may have set.
        callUiModel.setAppFocusTemporary(false);
    }

    /**
     * Chooses the dial screen by priority: a transfer consultation gets a new TransferDialModel, a
     * conference consultation gets a new ConferenceDialModel, an intercom line gets the shared
     * off-hook model with intercom text, and any other line gets the shared off-hook model. The
     * first three close existing children with closeFeature(false) first.
     */
    protected void launchOffhookDial(CallNumberHandle handle, int feature)
    {
        debug("launchOffhookDial()", "feature=" + feature);

        DialModel dialModel = null;
        DialFullDisplay dialDisplay = null;

        String featureName = null;
        String line1 = "";
        String line2 = null;

        // Focus is requested before the window is built so the dial screen appears in the
        // foreground.
        if(!callUiModel.getApplicationProxy().isAppInFocus())
        {
            callUiModel.getApplicationProxy().requestAppFocus();
        }

        LineItemModel lineItemModel = callUiModel.getLine(handle.getLineInstance());

        LineFeature lineFeature = (LineFeature) lineItemModel.getFeature();

        if (handle.isTrsfConsulted())
        {
            debug("launchOffhookDial()", "do Transfer");
            sendCloseFeatureToChildren(false);

            dialModel = new TransferDialModel();
            dialDisplay = new DialFullDisplay(dialModel);
            featureName = PhraseTags.getPhraseText(PhraseTags.NEW_CALL);
            line2 = PhraseTags.getPhraseText(PhraseTags.ENTER_A_NUMBER);
        }
        else if (handle.isConfConsulted())
        {
            debug("launchOffhookDial()", "do Conference");
            sendCloseFeatureToChildren(false);

            dialModel = new ConferenceDialModel();
            dialDisplay = new DialFullDisplay(dialModel);
            featureName = PhraseTags.getPhraseText(PhraseTags.NEW_CALL);
            line2 = PhraseTags.getPhraseText(PhraseTags.ENTER_A_NUMBER);
        }
        else if (lineItemModel.isIntercomLine())
        {
            debug("launchOffhookDial()", "do Intercom");
            sendCloseFeatureToChildren(false);

            dialModel = offhookDialModel;
            dialDisplay = offhookDialFullDisplay;
            featureName = PhraseTags.getPhraseText(PhraseTags.INTERCOM);
            line1 = PhraseTags.LINE_COLON.toString(lineFeature.getDn());
            line2 = PhraseTags.getPhraseText(PhraseTags.ENTER_AN_INTERCOM_CODE);
        }
        else
        {
            dialModel = offhookDialModel;
            dialDisplay = offhookDialFullDisplay;
            featureName = PhraseTags.getPhraseText(PhraseTags.NEW_CALL);
            line1 = PhraseTags.LINE_COLON.toString(lineFeature.getDn());
            line2 = PhraseTags.getPhraseText(PhraseTags.ENTER_A_NUMBER);

            // Forward-all reuses the normal dial screen but replaces the heading and blanks the
            // line text.
            if(handle.isCallForwardAll())
            {
                featureName = PhraseTags.getPhraseText(PhraseTags.FORWARD_ALL_CALLS);
                line1 = "";
            }
        }

        // Intercom lines always open the dial screen; other lines skip it when LineProperty.isPlar
        // reports PLAR for the line instance, and only refresh the list.
        if(lineItemModel.isIntercomLine() || !LineProperty.isPlar(handle.getLineInstance()))
        {
            // The model receives the call's command proxy before its feature set; both come from
            // the session that the line list model finds for this handle.
            dialModel.callCreated(handle.callNumber, callUiModel.getLineListModel().getSession(handle).getCallCommandProxy());
            dialModel.selectFeatureSet(handle.callNumber, callUiModel.getLineListModel().getSession(handle).getFeatures());

            openDialing(dialModel, dialDisplay, featureName, line1, line2);
        }
        else
        {
            // Line is in PLAR, don't open dial window.
            // Refresh the displayed list instead.
            callUiModel.getLineModel().filterList();
        }
    }

    /**
     * Dial mode is 0 normally and 2 when callUiModel reports the embrace line selected. A null
     * dial model opens nothing, although any alert has already been closed by then.
     */
    private void openDialing(DialModel dialModel, DialFullDisplay dialDisplay,
                            String featureName, String line1, String line2)
    {
        closeAlert();

        if(dialModel != null)
        {
            int dialMode = 0;
            if(callUiModel.bIsEmbraceLineSelected())
            {
                dialMode = 2;
            }

            SLComponentView view = new SLComponentView(dialModel, dialDisplay);
            // The dial info must be set before the model is added and opened, so the first display
            // already shows the heading and prompts.
            dialModel.setDialInfo(featureName, line1, line2, dialMode);
            callUiModel.addChild(dialModel);

            callUiModel.openChild(dialModel.getName());

        }
    }

    /**
     * Both this method and onhookCallCreated delegate to the shared on-hook model only, never to
     * the off-hook or consultation dial models.
     */
    protected boolean isOffHookSwitchToUriDialPending()
    {
        return onhookDialModel.isOffHookSwitchToUriDialPending();
    }

    protected void onhookCallCreated(int handle, ICall call)
    {
        onhookDialModel.callCreated(handle, call);
    }

    /**
     * Opens nothing when no session is selected or the selected session is on an embrace line.
     * Only one "CallDetail" child may exist, so a repeat request while it is open is ignored.
     */
    protected void openShowDetail()
    {
        SessionItemModel selectedSession = callUiModel.getSelectedSession();
        if(selectedSession != null && selectedSession.isInEmbraceLine())
        {
            return;
        }
        if(selectedSession != null)
        {
            if(callUiModel.getChild("CallDetail") == null)
            {
                closeAlert();
                CallDetailModel model = new CallDetailModel(selectedSession, callUiModel.getLineListModel());
                SLComponentView view = new SLComponentView(model, new CallDetailFullDisplay(""));
                callUiModel.addChild(model);

                callUiModel.openChild(model.getName());
            }
        }
    }

    /**
     * Sessions with full privacy never get a completion list. A transfer consultation opens a
     * TransferCompleteModel and a conference consultation a ConferenceCompleteModel, each only
     * while no child named "SessionList" exists.
     */
    protected void checkForConsultationCall(CallNumberHandle cnh, CallFeature callFeature)
    {
        if(callFeature.getCallPrivacy() == PrivacySetting.PRIVACY_FULL)
        {
            return;
        }

        //need to check for TRSF or CONF consultation init call
        if (cnh.isTrsfConsulted())
        {
            if(!childExists("SessionList"))
            {
                closeAlert();
                TransferCompleteModel transferCompleteModel = new TransferCompleteModel();
                SessionListFullDisplay sessionListFullDisplay = new SessionListFullDisplay("");

                SLComponentView compView = new SLComponentView(transferCompleteModel, sessionListFullDisplay);
                callUiModel.addChild(transferCompleteModel);

                callUiModel.openChild(transferCompleteModel.getName());
            }
        }
        else if (cnh.isConfConsulted())
        {
            if(!childExists("SessionList"))
            {
                closeAlert();
                ConferenceCompleteModel conferenceCompleteModel = new ConferenceCompleteModel();
                SessionListFullDisplay sessionListFullDisplay = new SessionListFullDisplay("");

                SLComponentView compView = new SLComponentView(conferenceCompleteModel, sessionListFullDisplay);
                callUiModel.addChild(conferenceCompleteModel);

                callUiModel.openChild(conferenceCompleteModel.getName());
            }
        }
    }

    /**
     * On an embrace line the info object is cleared first, and only an empty first label triggers
     * the bounded waitTrue(2000L), which gives the call information a chance to arrive before the
     * labels are read again below.
     */
    protected void createNewCallActionableAlert(SessionItemModel session)
    {
        LineItemModel lineItem = callUiModel.getLine(session.getLineInstance());

        if(session.isInEmbraceLine())
        {
            String[] labels = session.getSessionLabels();
            CallAgent.EmbraceCallInfoObject.clear();
            if(labels[0].equals(""))
            {
                CallAgent.EmbraceCallInfoObject.waitTrue(2000L);
            }
            else
            {
                CallAgent.EmbraceCallInfoObject.clear();
            }
        }

        // The heading is "incoming" only for RINGIN; every other state, such as a hold or park
        // reversion, uses the reverting text.
        String featureName = null;
        if(session.getCallState() == CallControlState.RINGIN.getId())
        {
            featureName =  PhraseTags.INCOMING_CALL_ON.toString(lineItem.getLabel());
        }
        else
        {
            featureName =  PhraseTags.REVERTING_CALL_ON.toString(lineItem.getLabel());
        }
        // The labels are re-read here because the embrace wait above may have filled them in.
        String labels[] = session.getSessionLabels();
        ArrayList subtitles = new ArrayList();

        subtitles.add(labels[0]);

        // The first label is always shown, but later labels only for ringing-in or reverted calls,
        // with blank or null ones dropped. For example, labels {"X", "", "Y"} on a ringing call
        // give the subtitles {"X", "Y"}.
        if(session.getCallState() == CallControlState.RINGIN.getId() ||
           session.getCallState() == CallControlState.HOLDREVERTED.getId() ||
           session.getCallState() == CallControlState.PARKREVERTED.getId() )
        {
            for(int i = 1; i < labels.length; i++)
            {
                if(labels[i] != null && labels[i].length() > 0)
                {
                    subtitles.add(labels[i]);
                }
            }
        }

        ActionableNewCallAlertModel actionableNewCallAlertModel = new ActionableNewCallAlertModel(featureName, (String[]) subtitles.toArray(new String[0]), session);
        ActionableNewCallAlertFullDisplay fullDisp = new ActionableNewCallAlertFullDisplay("");
        SLComponentView cv = new SLComponentView(actionableNewCallAlertModel, fullDisp);
        cv.setModel(actionableNewCallAlertModel);


        // The alert is added as a child and then opened by name, in the same order every other
        // child in this class uses.
        callUiModel.addChild(actionableNewCallAlertModel);

        callUiModel.openChild(actionableNewCallAlertModel.getName());
    }

     /**
      * When the vendor property is 0, only a toast is shown. Otherwise an actionable alert opens
      * unless one is already showing or the app lacks focus; in those cases the session is queued
      * for later replay. With no children and an alert already showing, the session is neither
      * queued nor alerted.
      */
     protected void createNewCallNotification(SessionItemModel session, int callState)
     {
        IntegerProperty property = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.actionableincomingcallalert");
        if(property.getValue() == ACTIONABLE_INCOMING_CALL_ALERT_DISABLE)
        {
            createNewCallToast(session, callState);
        }
        else
        {
            if(callUiModel.getChildrenObjects().length > 0)
            {
                // The child list is fetched again for the alertShowing broadcast below.
                Object[] children = callUiModel.getChildrenObjects();
                if(!isShowingAlert)
                {
                    if(!callUiModel.getApplicationProxy().isAppInFocus())
                    {
                        synchronized(queuedAlertSessions)
                        {
                            queuedAlertSessions.add(session);
                        }
                        // The queued session is shown later, once focus arrives, by
                        // resumeQueuedNotifications or childRemoved.
                        callUiModel.getApplicationProxy().requestAppFocus();
                        return;
                    }
                    // The flag is set before the alert opens, so a call that re-enters meanwhile
                    // takes the queue path instead of opening a second alert.
                    isShowingAlert = true;

                    for(int i = 0; i < children.length; i++)
                    {
                        SLComponentModel model = (SLComponentModel)children[i];
                        if(model instanceof CallUiChildIF)
                        {
                            ((CallUiChildIF) model).alertShowing(true);
                        }
                    }

                    createNewCallActionableAlert(session);
                }
                else
                {
                    notice("createNewCallNotification", "There is already another alert displaying. Do not show new call alert now.");
                    synchronized(queuedAlertSessions)
                    {
                        queuedAlertSessions.add(session);
                    }
                }
            }
            else
            {
                if(!isShowingAlert)
                {
                    if(!callUiModel.getApplicationProxy().isAppInFocus())
                    {
                        synchronized(queuedAlertSessions)
                        {
                            queuedAlertSessions.add(session);
                        }
                        callUiModel.getApplicationProxy().requestAppFocus();
                        // Only the no-children path marks focus as temporary; openOnHookDialing
                        // clears the mark again.
                        callUiModel.setAppFocusTemporary(true);

                        debug("createNewCallNotification", "requestAppFocus and set appFocusTemporary");

                        return;
                    }
                    isShowingAlert = true;

                    createNewCallActionableAlert(session);
                    notice("createNewCallNotification", "Displaying new call alert.");
                }
            }
        }
    }

    /**
     * Toasts are turned off entirely when the "incomingcalltoasttimer" property is 0; otherwise
     * its value is passed on as the toast time. Defaults are duration 1 and purpose 6. Intercom
     * calls use purpose 12 when connected and 11 when whispering, with whisper-to or whisper-from
     * text chosen by call direction. Other intercom states, and non-intercom sessions that are not
     * alerting, produce no toast.
     */
    protected void createNewCallToast(SessionItemModel session, int callState)
    {
        LineItemModel lineItem = callUiModel.getLine(session.getLineInstance());

        String strSecondLineText = "";
        String featureName = "";
        int duration = 1;
        int purpose = 6;
        IntegerProperty property = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.toast.incomingcalltoasttimer");
        if(property.getValue() == 0)
        {
            return;
        }

        // The embrace check here reads the line type from the line's LineProperty instead of
        // session.isInEmbraceLine(), then applies the same bounded wait as the actionable alert.
        LineProperty lineProperty = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(session.getLineInstance()));

        // Line type 3 is an embrace line
        if(lineProperty.getLineFeature().getLineType() == 3)
        {
            String[] labels = session.getSessionLabels();
            CallAgent.EmbraceCallInfoObject.clear();
            if(labels[0].equals(""))
            {
                CallAgent.EmbraceCallInfoObject.waitTrue(2000L);
            }
            else
            {
                CallAgent.EmbraceCallInfoObject.clear();
            }
        }

        // The heading stays empty when the line is not intercom and callState is neither
        // ringing-in nor a hold or park reversion.
        boolean intercom = lineItem.isIntercomLine();
        //if it is an intercom line
        if(intercom)
        {
             featureName = PhraseTags.INTERCOM_COLON.toString(lineItem.getLabel()) ;
        }
        else if(callState == CallControlState.RINGIN.getId())
        {
             featureName = PhraseTags.INCOMING_CALL_ON.toString(lineItem.getLabel());
        }
        else if(callState == CallControlState.HOLDREVERTED.getId() || callState == CallControlState.PARKREVERTED.getId())
        {
              featureName =  PhraseTags.REVERTING_CALL_ON.toString(lineItem.getLabel());
        }

        if(intercom)
        {
            if(callState == CallControlState.CONNECTED.getId())
            {
                purpose = 12;
                strSecondLineText = PhraseTags.getPhraseText(PhraseTags.CONNECTED_TO);
            }
            else if(callState == CallControlState.WHISPER.getId())
            {
                purpose = 11;

                if(session.getCallFeature().getCallType() == CallType.OUTBOUND)
                {
                    strSecondLineText = PhraseTags.getPhraseText(PhraseTags.WHISPER_TO);
                }
                else
                {
                    strSecondLineText = PhraseTags.getPhraseText(PhraseTags.WHISPER_FROM);
                }

            }
            else
            {
                return;
            }
        }
        else if(!session.isAlerting() && !intercom)
        {
            // Non-intercom sessions that are no longer alerting get no toast.
            return;
        }

        String labels[] = session.getSessionLabels();
        // The subtitle buffer starts with the intercom status text, if any, and then the first
        // label.
        StringBuffer subtitles = new StringBuffer(strSecondLineText);

        // The separator is added only when there is a status line, so a plain incoming call begins
        // directly with its first label.
        if(strSecondLineText.length() != 0)
        {
            subtitles.append("<br/>");
        }
        subtitles.append(labels[0]);

        // These branches read the session's current state rather than the callState argument.
        // Extra labels are appended only for ringing-in, and CAL text only for intercom connected
        // or whisper. For example, an inbound intercom whisper with label X and CAL text Y gives
        // the whisper-from text, <br/>X<br/>Y.
        if(session.getCallState() == CallControlState.RINGIN.getId())
        {
            for(int i = 1; i < labels.length; i++)
            {
                if(labels[i] != null && labels[i].length() > 0)
                {
                    subtitles.append("<br/>");
                    subtitles.append(labels[i]);
                }
            }
        }
        else if(session.getCallState() == CallControlState.CONNECTED.getId() || session.getCallState() == CallControlState.WHISPER.getId())
        {
            if(intercom)
            {
                String strCalText = session.getCallFeature().getCalDisplayText();
                if(strCalText != null && strCalText.length() > 0)
                {
                    subtitles.append("<br/>");
                    subtitles.append(strCalText);
                }
            }
        }

        callUiModel.startToastNotification(session, featureName, duration, purpose, property.getValue(), subtitles);
    }

    /**
     * A session qualifies only if it is alerting, not hidden and its ring setting is on. isOpening
     * skips the filter check and returns true. Otherwise the line must pass the all-calls filter,
     * and then: no focus means true; children that are not all alerts mean true; after that, the
     * vendor value 1 means true, and any other value means true only when the session is not
     * visible in the session list.
     */
    protected boolean isNewCallNotificationNeeded(SessionItemModel session, boolean alertOnly, boolean isOpening)
    {
        if(!session.isAlerting())
        {
            return false;
        }

        if(session.isHidden())
        {
            return false;
        }

        if (isRingSettingDisabled(session.getLineInstance()) )
        {
            notice("isNewCallNotificationNeeded", "Ring setting is disabled, not displaying notification");
            return false;
        }

        if(isOpening)
        {
            return true;
        }
        else
        {
            if(!AllCallsFilterManager.getInstance().showAlertNotification(session.getLineInstance()))
            {
                notice("isNewCallNotificationNeeded", "Line is not in filter, not displaying notification");
                return false;
            }
        }

        if(!callUiModel.getApplicationProxy().isAppInFocus())
        {
            notice("isNewCallNotificationNeeded","CallUi is not in focus, poping up notification");
            return true;
        }
        else if(callUiModel.getChildrenObjects().length > 0)
        {

            Object[] children = callUiModel.getChildrenObjects();
            boolean notificationNeeded = true;
            // The loop stops at the first child that is not an alert, so the flag ends false only
            // when every child is an SLAlertModel. For example, [alert, dial] gives true and
            // [alert] gives false.
            for(int i = 0; i < children.length; i++)
            {
                SLComponentModel model = (SLComponentModel)children[i];
                if(model instanceof SLAlertModel)
                {
                    notificationNeeded = false;
                }
                else
                {
                    notificationNeeded = true;
                    break;
                }
            }
            if(notificationNeeded)
            {
                notice("isNewCallNotificationNeeded","CallUi has child, poping up notification");
                return true;
            }
        }
        else
        {
            // This branch only logs; the decision continues with the vendor property below.
            if(callUiModel.getApplicationProxy().isAppInFocus())
            {
                notice("isNewCallNotificationNeeded","CallUi is in focus");
            }
            if(callUiModel.getChildrenObjects().length == 0)
            {
                notice("isNewCallNotificationNeeded","CallUi has no children");
            }
        }

        IntegerProperty property = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.actionableincomingcallalert");
        if(property.getValue() == ACTIONABLE_INCOMING_CALL_ALERT_ALL)
        {
            notice("isNewCallNotificationNeeded", "Actionable Incoming Call Alert configured as Show for all Incoming Call. poping up notification");
            return true;
        }
        else
        {

            //make sure that this session is displayed in session list
            if(!callUiModel.getLineModel().isSessionVisible(session, alertOnly))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The idle ring setting applies when the line list has no active session, and the active
     * setting when it has one. For example, with no active session and ringSettingIdle 1 the
     * result is true; with an active session and ringSettingActive 0 it is false even if the idle
     * setting is 1.
     */
    protected boolean isRingSettingDisabled(int lineInstance)
    {
        SipLineProperty lineProp = SipLineProperty.getInstance(lineInstance);
        boolean activeSessionIsNull = callUiModel.getLineListModel().getActiveSession() == null ? true : false;

        // A ring setting of 1 means ringing is disabled
        return (activeSessionIsNull && lineProp.ringSettingIdle == 1) ||
               (!activeSessionIsNull && lineProp.ringSettingActive == 1);
    }


    /**
     * The session goes to the front of the queue, so it is the first replayed. The flag stops the
     * next childRemoved from replaying until the actionable alert child has been removed.
     */
    protected void insertNewCallAlert(SessionItemModel session)
    {
        //insert session to the begin of the queue and not display alert now
        queuedAlertSessions.add(0, session);
        tempRemovingAlert = true;
    }

    /**
     * Children are walked in order: each ActionableNewCallAlertModel that is not an SLAlertModel
     * is closed with closeFeature(false) and the walk continues, while the first SLAlertModel gets
     * performDefaultAction and its index is returned. For example, [ActionableNewCallAlert, Dial,
     * SLAlert] closes the first and returns 2. The result is -1 when no SLAlertModel exists.
     */
    protected int closeAlert()
    {
        // Close any existing alert windows.

        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel) children[i];
            if(model instanceof SLAlertModel)
            {
                debug("closeAlert", "find alert +" + model.getName() + ", performDefaultAction");

                if(model.getView().getFullDisplay().getName().equals(SECD_ERROR_ALERT_NAME))
                {
                    // This undoes one step of the FIPS counter, because the security alert's
                    // default action re-arms the timer and createFipsFailedAlert will count it
                    // again.
                    fipsAlertDisplayCount--;
                }

                model.performDefaultAction();
                return i;
            }
            else if(model instanceof ActionableNewCallAlertModel)
            {
                ((ActionableNewCallAlertModel) model).closeFeature(false);
            }
        }

        return -1;
    }

    /**
     * Sessions are taken from the front and dropped when they no longer need a notification; the
     * first that does is passed on and the rest stay queued. createNewCallNotification may put the
     * session back into the queue here, which does not block because Java monitors are reentrant.
     */
    protected void resumeQueuedNotifications()
    {
        if(!queuedAlertSessions.isEmpty())
        {
            synchronized(queuedAlertSessions)
            {
                while(!queuedAlertSessions.isEmpty())
                {
                    SessionItemModel session = (SessionItemModel)queuedAlertSessions.remove(0);
                    if(isNewCallNotificationNeeded(session, false, true))
                    {
                        createNewCallNotification(session, session.getCallState());
                        break;
                    }
                }
            }
        }
    }

    /**
     * When full-screen video opens while a transfer or conference completion list exists, the list
     * is selected and the video deselected; with several matches, the last one in child order
     * wins. When CallDetail opens, it becomes the only selected child.
     */
    protected void childOpened(String childName)
    {
        if("VideoFullScreen".equals(childName))
        {
            SLComponentModel consultationChild = null;
            SLComponentModel videoChild = null;

            Object[] children = callUiModel.getChildrenObjects();
            for(int i = 0; i < children.length; i++)
            {
                SLComponentModel childModel = (SLComponentModel)children[i];

                if(childModel instanceof VideoFullScreenModel)
                {
                    videoChild = childModel;
                }
                if(childModel instanceof ConferenceCompleteModel || childModel instanceof TransferCompleteModel)
                {
                    consultationChild = childModel;
                }
            }

            if(videoChild != null && consultationChild != null)
            {
                videoChild.getView().select(false, videoChild.getName());
                consultationChild.getView().select(true, consultationChild.getName());
            }
        }
        else if("CallDetail".equals(childName))
        {
            Object[] children = callUiModel.getChildrenObjects();
            for(int i = 0; i < children.length; i++)
            {
                SLComponentModel childModel = (SLComponentModel)children[i];
                childModel.getView().select("CallDetail".equals(childModel.getName()), childModel.getName());
            }
        }
    }

    /**
     * Replays the queue only when it is non-empty, the model is not paused, the app has focus, no
     * alert is showing, no video window exists and no temporary removal is pending. It returns
     * true when that replay opened a notification, which also skips the alertShowing(false)
     * broadcast below because a new alert is up.
     */
    protected boolean childRemoved(String childName)
    {
        if(childName.equals("ActionableNewCallAlert") || childName.equals("AlertModel"))
        {
            isShowingAlert = false;
        }

        //check if queuedAlertSessions has queued new call alert?
        if(!queuedAlertSessions.isEmpty() && !callUiModel.isPaused() &&
                callUiModel.getApplicationProxy().isAppInFocus() && !isShowingAlert && !videoWindowExists() && !tempRemovingAlert)
        {
            synchronized(queuedAlertSessions)
            {
                while(!queuedAlertSessions.isEmpty())
                {
                    //need to filter calls that are not ringing, hidden, or in active session set
                    SessionItemModel session = (SessionItemModel)queuedAlertSessions.remove(0);

                    //need to filter calls that are not ringing, hidden, or in active session set
                    if(isNewCallNotificationNeeded(session, false, true))
                    {
                        createNewCallNotification(session, session.getCallState());
                        return true;
                    }
                }
            }
        }


        // Only the actionable alert's removal ends a temporary removal and tells CallUiChildIF
        // children that no alert is showing.
        if(childName.equals("ActionableNewCallAlert"))
        {
            tempRemovingAlert = false;

            //notify other items
            Object[] children = callUiModel.getChildrenObjects();
            if(children.length > 0)
            {
                for(int i = 0; i < children.length; i++)
                {
                    SLComponentModel model = (SLComponentModel)children[i];
                    if(model instanceof CallUiChildIF)
                    {
                        ((CallUiChildIF) model).alertShowing(false);
                    }
                }
            }
        }
        return false;
    }

    protected boolean isShowingAlert()
    {
        return isShowingAlert;
    }

    /**
     * Reports whether a transfer or conference dial child has its active-calls view on; the result
     * is false when neither kind of child exists.
     */
    protected boolean hasActiveCallsWindow()
    {
        boolean isActiveCallsActive = false;

        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel)children[i];
            if(model instanceof ConferenceDialModel)
            {
                isActiveCallsActive = ((ConferenceDialModel)model).isActiveCallsActive();
            }
            else if(model instanceof TransferDialModel)
            {
                // Only the last matching child decides the result.
                isActiveCallsActive = ((TransferDialModel)model).isActiveCallsActive();
            }
        }
        return isActiveCallsActive;
    }

    /**
     * Other children are closed only when no video or consultation child exists, so an open
     * completion list survives. The full-screen window opens only if none exists, with the
     * session's video unhidden and security left unknown.
     */
    protected void showVideo(SessionItemModel selectedSession)
    {
        closeAlert();

        //close subconference children
        if(!videoOrConsultationChildExists())
        {
            sendCloseFeatureToChildren(false);
        }

        callUiModel.selectSessionItem(selectedSession);

        if (!videoWindowExists())
        {
            selectedSession.setVideoHidden(false);
            openFullScreenVideo(selectedSession.getCallNumber(), CallSecurity.UNKNOWN_CALL_SECURITY);
        }
    }

    /**
     * The background video is closed before the full-screen model is created, so both are never
     * shown together.
     */
    protected void openFullScreenVideo(int callNumber, CallSecurity callSecurity)
    {
        //close the background video right away
        callUiModel.getBackgroundVideoModel().closeBackgroundVideo();

        VideoFullScreenModel model = new VideoFullScreenModel(callNumber);
        model.setVideoSecured(callSecurity);

        SLComponentView view = new SLComponentView(model, new VideoFullScreenDisplay(""));
        callUiModel.addChild(model);

        callUiModel.openChild(model.getName());
    }

    /**
     * True as soon as any transfer or conference completion list or full-screen video child is
     * found.
     */
    protected boolean videoOrConsultationChildExists()
    {
        boolean videoOrConsultationChildExists = false;

        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            if(children[i] instanceof TransferCompleteModel || children[i] instanceof ConferenceCompleteModel || children[i] instanceof VideoFullScreenModel)
            {
                videoOrConsultationChildExists = true;
                break;
            }
        }
        return videoOrConsultationChildExists;
    }

    /**
     * Same scan as above, limited to full-screen video children.
     */
    protected boolean videoWindowExists()
    {
        boolean videoWindowExists = false;

        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            if(children[i] instanceof VideoFullScreenModel)
            {
                videoWindowExists = true;
                break;
            }
        }
        return videoWindowExists;
    }

    /**
     * True only when the video window is the sole child. For example, [video] gives true and
     * [video, dial] gives false.
     */
    protected boolean videoWindowHighlited()
    {
        boolean videoWindowHighlited = false;
        Object[] children = callUiModel.getChildrenObjects();
        if(children.length == 1 && children[0] instanceof VideoFullScreenModel)
        {
            videoWindowHighlited = true;
        }
        return videoWindowHighlited;
    }

    /**
     * Every CallUiChildIF child receives the change; other children are skipped.
     */
    protected void sendCallFeatureChangesToChildren(int operation, CallFeature callFeature)
    {
        Object[] children = callUiModel.getChildrenObjects();
        if(children.length > 0)
        {
            for(int i = 0; i < children.length; i++)
            {
                SLComponentModel model = (SLComponentModel)children[i];
                if(model instanceof CallUiChildIF)
                {
                    ((CallUiChildIF) model).callFeatureChanged(operation, callFeature);
                }
            }
        }
    }

    /**
     * Returns true whenever any child exists, whether or not any child implements CallUiChildIF.
     */
    protected boolean sendSelectFeatureSetToChildren(int operation, Feature[] features)
    {
        boolean propagate = false;

        Object[] children = callUiModel.getChildrenObjects();
        if(children.length > 0)
        {
            for(int i = 0; i < children.length; i++)
            {
                SLComponentModel model = (SLComponentModel)children[i];
                if(model instanceof CallUiChildIF)
                {
                    ((CallUiChildIF) model).selectFeatureSet(operation, features);
                }
            }
            propagate = true;
        }

        return propagate;
    }

    /**
     * -1 means no specific call number, so no child takes the call-number-specific close.
     */
    protected boolean sendCloseFeatureToChildren(boolean operation)
    {
        return sendCloseFeatureToChildren(operation, false, false, -1);
    }

    protected boolean sendCloseFeatureToChildren(boolean operation, boolean skipConsultation, boolean skipVideoChild)
    {
        return sendCloseFeatureToChildren(operation, skipConsultation, skipVideoChild, -1);
    }

    /**
     * Per child, in priority order: a barge or actionable alert gets closeFeature(true,
     * specificCNum) when specificCNum > 0, ignoring operation; consultation or video children are
     * skipped when asked; a plain DialModel is closed with closeWindow while the model is paused;
     * everything else gets closeFeature(operation).
     */
    protected boolean sendCloseFeatureToChildren(boolean operation, boolean skipConsultation, boolean skipVideoChild, int specificCNum)
    {
        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel)children[i];
            if(model instanceof CallUiChildIF)
            {
                if(model instanceof BargeAlertModel && specificCNum > 0)
                {
                    ((BargeAlertModel)model).closeFeature(true, specificCNum);
                }
                else if(model instanceof ActionableNewCallAlertModel && specificCNum > 0)
                {
                    ((ActionableNewCallAlertModel) model).closeFeature(true, specificCNum);
                }
                else if(skipConsultation && isConsultationChild(model))
                {
                    continue;
                }
                else if(skipVideoChild && model instanceof VideoFullScreenModel)
                {
                    continue;
                }
                else if(callUiModel.isPaused() && model.getClass() == DialModel.class)
                {
                    ((DialModel)model).closeWindow();
                }
                else
                {
                    ((CallUiChildIF) model).closeFeature(operation);
                }
            }
        }

        // Close simplified new call.
        boolean closedSimplified = false;

        // The simplified new-call window is closed only when the model is not paused. The result
        // is true if any child existed or that window was closed.
        if(!callUiModel.isPaused())
        {
            closedSimplified = callUiModel.getSimplifiedCallModel().closeSimplifiedNewCall(operation);
        }

        return ((children.length > 0) || closedSimplified);
    }

    /**
     * Only DialModel children that report on-hook dial mode count, which covers the shared on-hook
     * model.
     */
    protected boolean hasOnhookChild()
    {
        boolean hasOnhookChild = false;
        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel)children[i];
            if(model instanceof CallUiChildIF)
            {
                if(model instanceof DialModel && ((DialModel)model).isOnHookDialMode())
                {
                    hasOnhookChild = true;
                    break;
                }
            }
        }
        return hasOnhookChild;
    }

    protected boolean hasConsultationChild()
    {
        boolean hasConsultationChild = false;
        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel)children[i];
            if(isConsultationChild(model))
            {
                hasConsultationChild = true;
                break;
            }
        }
        return hasConsultationChild;
    }

    /**
     * Completion lists always count as consultation children; transfer and conference dial models
     * count only while their active-calls view is on.
     */
    protected boolean isConsultationChild(SLComponentModel model)
    {
        return (model instanceof TransferCompleteModel || model instanceof ConferenceCompleteModel ||
            (model instanceof TransferDialModel && ((TransferDialModel)model).isActiveCallsActive()) ||
            (model instanceof ConferenceDialModel && ((ConferenceDialModel)model).isActiveCallsActive()));
    }

    protected void sendFilteredEventToChildren(int activeFilter)
    {
        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel)children[i];
            if(model instanceof CallUiChildIF)
            {
                ((CallUiChildIF)model).sessionListFiltered(activeFilter);
            }
        }

    }

    /**
     * Every CallUiChildIF child receives the key, and the result is the last such child's answer.
     * For example, true then false gives false, unlike sendCallControlKeyToChildren, which returns
     * true if any child used the key.
     */
    protected boolean sendSessionKeyToChildren(int keyCode, int keyMod)
    {
        boolean eventUsed = false;

        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel)children[i];
            if(model instanceof CallUiChildIF)
            {
                eventUsed = ((CallUiChildIF)model).sessionKeyEvent(keyCode, keyMod);
            }
        }

        return eventUsed;
    }

    protected boolean sendCallControlKeyToChildren(int key)
    {
        boolean eventUsed = false;
        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel)children[i];
            if(model instanceof CallUiChildIF)
            {
                if(((CallUiChildIF)model).callControlKeyEvent(key))
                {
                    eventUsed = true;
                }
            }
        }

        return eventUsed;
    }

    /**
     * Called once per tick and forwarded to each CallUiChildIF child.
     */
    protected void sendOneSecondTickToChildren()
    {
        Object[] children = callUiModel.getChildrenObjects();
        for(int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel)children[i];
            if(model instanceof CallUiChildIF)
            {
                ((CallUiChildIF)model).oneSecondTick();
            }
        }
    }

    /**
     * Matches by exact child name; a null child name would throw here.
     */
    protected boolean childExists(String name)
    {
        Object[] children = callUiModel.getChildrenObjects();
        for (int i = 0; i < children.length; i++)
        {
            SLComponentModel model = (SLComponentModel) children[i];
            if (model.getName().equals(name))
            {
                return true;
            }
        }

        return false;
    }

    //Creates the FIPS error alert
    protected void createFipsFailedAlert()
    {
        // With no active calls, a count of 0 becomes 1 and the alert shows. A count of 1 becomes 2
        // and shows only when registered; if not registered, the timer is armed and nothing shows.
        // A count of 2 cancels the timer and resets to 0 without showing. For example, show,
        // ignore, the timer fires while registered, show again, ignore, the timer fires, and the
        // cycle stops at 0.
        notice("displayFipsFailedAlert","fipsAlertDisplayCount:"+fipsAlertDisplayCount);

        // The active call count comes from the "device.callagent.callcount" property.
        int iCallCount = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).getValue();

        // On an active call, don't display any popups.
        if(iCallCount > 0)
        {
            return;
        }

        if(fipsAlertDisplayCount == 0)
        {
            fipsAlertDisplayCount++;
        }
        else if (fipsAlertDisplayCount == 1)
        {
            if(callUiModel.isRegistered())
            {
                fipsAlertDisplayCount++;
            }
            else
            {
                // A NULL_TIMER identity means nothing is scheduled, so a timer is created;
                // otherwise the existing one is re-armed with setInterval.
                if(fipsAlertTimer == Timer.NULL_TIMER)
                {
                    fipsAlertTimer =  new Timer(timerProxy, FIPS_ALERT_INTERVAL, 1, FIPS_ALERT_TIMER);
                }
                else
                {
                    fipsAlertTimer.setInterval(FIPS_ALERT_INTERVAL);
                }
                return;
            }
        }
        else if(fipsAlertDisplayCount == 2)
        {
            fipsAlertTimer.cancel();
            fipsAlertTimer = Timer.NULL_TIMER;
            fipsAlertDisplayCount = 0;
            return;
        }

        if(!callUiModel.getApplicationProxy().isAppInFocus())
        {
            callUiModel.getApplicationProxy().requestAppFocus();
        }

        // Every CallUiChildIF child is closed with closeFeature(true) before the security alert
        // opens over them.
        if(callUiModel.getChildrenObjects().length > 0)
        {
            Object[] children = callUiModel.getChildrenObjects();
            for(int i = 0; i < children.length; i++)
            {
                SLComponentModel model = (SLComponentModel)children[i];
                if(model instanceof CallUiChildIF)
                {
                    ((CallUiChildIF) model).closeFeature(true);
                }
            }
        }
        openSecdAlert();
    }

    /**
     * Marks an alert as showing and opens an alert whose display is named SECD_ERROR_ALERT_NAME,
     * so closeAlert can recognise it. Reset removes the alert and asks the IReset service to
     * reboot; Ignore goes through performDefaultAction.
     */
    private void openSecdAlert()
    {
        String fullText = PhraseTags.getPhraseText(PhraseTags.SECD_ERROR);
        String optionsText = PhraseTags.getPhraseText(PhraseTags.FIPS_TOAST_TEXT);

        isShowingAlert = true;
        SLAlertModel model = new SLAlertModel(fullText, optionsText)
        {
            protected Feature[] getFeatures()
            {
                // Slot 0 is left empty; Ignore takes slot 1 with mode 0, and Reset takes slot 2.
                Feature[] features = new Feature[3];

                features[0] = null;

                features[1] = Features.createApplicationFeature(Features.IGNORE);
                features[1].setMode(0);

                features[2] = Features.createApplicationFeature(Features.RESET);

                return features;
            }

            protected void featureInvoked(Feature feature, int releaseType)
            {
                if(feature.getData().equals(Features.RESET))
                {
                    // Close and reboot the phone.
                    removeMe();
                    ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).rebootRequest();
                }
                else if(feature.getData().equals(Features.IGNORE))
                {
                    // Calls 'removeMe()' and restarts timer.
                    performDefaultAction();
                }
            }

            // closeAlert also calls this, so every way of dismissing the alert re-arms the timer,
            // whose firing calls createFipsFailedAlert again.
            public void performDefaultAction()
            {
                removeMe();

                if(fipsAlertTimer == Timer.NULL_TIMER)
                {
                    fipsAlertTimer =  new Timer(timerProxy, FIPS_ALERT_INTERVAL, 1, FIPS_ALERT_TIMER);
                }
                else
                {
                    fipsAlertTimer.setInterval(FIPS_ALERT_INTERVAL);
                }
            }
        };

        // The named display is what lets closeAlert match this alert by name.
        SLComponentView view = new SLComponentView(model, new SLFullDisplay(SECD_ERROR_ALERT_NAME));
        view.setModel(model);
        callUiModel.addChild(model);


        callUiModel.openChild(model.getName());
    }

     /**
      * Shows the selected session in an EmbraceMaxCalls list; the view is also set on the model
      * explicitly before it is added and opened.
      */
     protected void openEmbraceCalls()
    {
        EmbraceMaxCalls embraceMaxCalls = new EmbraceMaxCalls(callUiModel.getSelectedSession());
        SLComponentView view = new SLComponentView(embraceMaxCalls, new SessionListFullDisplay(""));

        embraceMaxCalls.setView(view);

        callUiModel.addChild(embraceMaxCalls);

        callUiModel.openChild(embraceMaxCalls.getName());
    }

     /**
      * Returns with nothing done when barging is no longer allowed. Without focus it also returns
      * and leaves the stored barge session in place for a later attempt. Once in focus, the stored
      * session is cleared, the alert flag set, and merge texts are used when allowed is true,
      * otherwise barge texts plus a notice.
      */
     protected void displayBargeAlert(SessionItemModel session, boolean allowed)
     {
        //check again if the barge is allowed?
        if(!session.isBargeAllowed())
        {
            return;
        }

        if(!callUiModel.getApplicationProxy().isAppInFocus())
        {
            //do nothing and still wait for having got the foucus.
            debug("displayBargeAlert", "still have not got foucus, do nothing ");
            return;
        }
        debug("displayBargeAlert", "got foucus and display Barge alert now");

        debug("displayBargeAlert", "open the barge window and clear delayBargeSession");
        callUiModel.setBargeSession(null);

        isShowingAlert = true;
        String fullText = PhraseTags.getPhraseText(PhraseTags.BARGE);
        String options = PhraseTags.getPhraseText(PhraseTags.BARGE_THIS_CALL);
        if(allowed)
        {
            fullText = PhraseTags.getPhraseText(PhraseTags.MERGE);
            options = PhraseTags.getPhraseText(PhraseTags.MERGE_THIS_CALL);
        }
        else
        {
            notice("displayBargeAlert","Barge feature is masked, so should not be here");
        }
        BargeAlertModel alertModel = new BargeAlertModel(session, fullText, options, allowed);
        SLFullDisplay fullDisplay = new SLFullDisplay("");

        SLComponentView view = new SLComponentView(alertModel, fullDisplay);
        callUiModel.addChild(alertModel);
        callUiModel.openChild(alertModel.getName());
     }

    /**
     * Both trace helpers build a message only when their level is enabled, tagging it with the
     * runtime class name.
     */
    private void notice(String method, String msg)
    {
        if(TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), method, msg);
        }
    }

    private void debug(String method, String msg)
    {
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), method, msg);
        }
    }
}
