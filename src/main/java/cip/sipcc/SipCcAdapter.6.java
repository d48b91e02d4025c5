package cip.sipcc;

import cip.app.Application;
import cip.app.Feature;
import cip.app.State;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DynamicFeature;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.callagent.ManagementListenerIF;
import cip.callagent.MessageFeature;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.ListIterator;

public final class SipCcAdapter extends Module implements IPropertyListener,
        ITimerListener, ManagementListenerIF, Device2ServerTransportIF,
        AlarmerIF {

    private PropertyManagerServices propertyManager;

    private ICallControl callControlStatusSink;

    private ObservedCallList callList = new ObservedCallList();

    private boolean headsetOn = false;

    private int hookState = HookSwitchFeature.ON_HOOK.getId();

    private boolean speakerOn = false;

    private int original_connected_call = -1;

    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

    // =========================================================================
    // Nested Classes
    // =========================================================================

    /**
     * This class is a mgmt listener for those watching the status of the mgmt
     * connection to the native CC side.
     */
    private final class CcMgmtListener implements CcMgmtIF {
        // CC API Call Manager Service State definitions
        static final int MGMT_DOWN = 0;
        static final int MGMT_INITIALIZING = 1;
        static final int MGMT_REINIT_FO_FB = 2;
        static final int MGMT_REINIT_SYNC = 3;
        static final int MGMT_REGISTERING = 4;
        static final int MGMT_REGTD = 5;
        static final int MGMT_IN_FAILOVER = 6;
        static final int MGMT_IN_FALLBACK = 7;
        static final int MGMT_AWAITING_CFG_SYNC = 8;
        static final int MGMT_SOFT_RESETTING = 9;
        static final int MGMT_AWAIT_SHUTDOWN_REINIT_SYNC = 10;
        static final int MGMT_AWAIT_SHUTDOWN_SOFT_RESET = 11;
        static final int MGMT_PSP_UNREGISTERING = 12;
        
        /**
         * Mgmt connection state
         */
        private int mgmtState = MGMT_DOWN;

        /**
         * Flag indicating if CC state is 'in-service'
         */
        private boolean mgmtInService = false;

        /**
         * Flag indicating if start-up|restart has been processed in the Java
         * side code for changes to the line or device lists
         */
        private boolean nativeSideInitialized = false;

        /**
         * Phone's device mode
         */
        private int ccMode = -1;

        private CallHandle HOME_CALL_HANDLE = new LineHandle(0);

        private String defaultIdlePrompt = PhraseTags
                .getPhraseText(119);

        /**
         * Idle prompt when registered in SRST mode
         */
        private String defaultOverrideIdlePromptSRST = null;

        private boolean regRequired = true;

        private int regFailoverTo = 0;

        private int regFallbackTo = 0;

        private int privacyLineInst = 0;

        private int dndLineInst = 0;

        private int hlogLineInst = 0;

        private String requestedSkVer = null;

        private String requestedDpVer = null;

        private String requestedCfgVer = null;

        private int prevKpml = -1;

        private boolean needsRestore = false;

        private boolean forceDnld = false;

        private int lastRestartReason = 0;

        private int verMismatchType = 0;

        /**
         * Privacy line instance 0 means the privacy feature is not configured.
         */
        public boolean isPrivacyFeatureConfigured() {
            return privacyLineInst != 0;
        }

        /*
         * Retrieve from resources the label of a feature.
         */
        private String getDictionaryLabel(int dictionaryKey) {

            switch (dictionaryKey) {
            case 1:
                return PhraseTags.getPhraseText(101);

            case 3:
                return PhraseTags.getPhraseText(103);

            case 4:
                return PhraseTags.getPhraseText(104);

            case 5:
                return PhraseTags.getPhraseText(45);

            case 27:
                return PhraseTags.getPhraseText(46);

            case 104:
                return PhraseTags.getPhraseText(152);

            case 123:
                return PhraseTags.getPhraseText(116);

            case 125:
                return PhraseTags.getPhraseText(152);

            case 126:
                return PhraseTags.getPhraseText(114);

            case 127:
                return PhraseTags.getPhraseText(117);

            case 128:
                return PhraseTags.getPhraseText(47);

            case 129:
                return PhraseTags.getPhraseText(43);

            case 131:
                return PhraseTags.getPhraseText(52);

            case 132:
                return PhraseTags.getPhraseText(48);

            case 133:
                return PhraseTags.getPhraseText(53);

            case 134:
                return PhraseTags.getPhraseText(165);

            case 135:
                return PhraseTags.getPhraseText(49);

            case 137:
                return PhraseTags.getPhraseText(102);

            case 138:
                return PhraseTags.getPhraseText(51);

            case 139:
                return PhraseTags.getPhraseText(54);

            case 140:
                return PhraseTags.getPhraseText(1348);

            case 141:
                // This label depends on whether the device uses the RT-like softkey template.
                return DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ? PhraseTags.getPhraseText(4508)
                        : PhraseTags.getPhraseText(111);

            case 142:
                return PhraseTags.getPhraseText(3368);

            case 143:
                return PhraseTags.getPhraseText(200);

            default:
                // Keys without a mapping give null, so callers must handle a missing label.
                return null;

            }
        }

        /*
         * Adds the calling line or the intercom line configured on the given
         * line reference.
         */
        public void initializeLine(boolean createHandlerImmediately, int lineRef) {

            State context = DynamicFeature.STATE_OFF;
            int dartButtonCount = 0;

            int lineFeature = NativeCCAPILineInfoJni
                    .CCAPIlineInfogetLineType(lineRef);
            int lineButton = NativeCCAPILineInfoJni
                    .CCAPIlineInfogetButton(lineRef);

            // Ignore buttons beyond the configured line/feature count unless
            // the feature is phone specific.
            if ((lineButton > DeviceLines.getEffectiveLineFeatureCount())
                    && (!DeviceLines.isPhoneSpecificFeature(lineFeature))) {
                return;
            }

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(getClass().getName(), "?",
                        "initializeLine called: ref=" + lineRef
                                + " lineFeature=" + lineFeature + " button="
                                + lineButton);

            }
            switch (lineFeature) {
            case 9: {
                boolean lineRegState = NativeCCAPILineInfoJni
                        .CCAPIlineInfogetRegState(lineRef);
                // When immediate handler creation is requested, an unregistered line is left out;
                // otherwise it is added whatever its registration state.
                if (createHandlerImmediately && !lineRegState) {
                    break;
                }
                addCallingLine(lineButton, lineRef);
                break;
            }
            case 23:
                // Intercom lines are only added on the deferred path, and their directory index is
                // the button number minus one.
                if (!createHandlerImmediately) {
                    addIntercomLine(lineButton, lineButton - 1/* dirnIndex */,
                            false, lineRef);
                }
                break;
            default:
                break;

            }// END : switch (lineFeature) {

        }// END : initializeLine
    }// END : private ccMgmtListener

    protected int getQueuePriority() {
        return 7;
    }

    // Assisted directed park: parks the connected call on a free slot or
    // retrieves a parked call.
    private void handleAssistedDparkFeature(int action, int blfPosition, int speedNum)
    {
        // Chaperone rules are checked first; a refusal has already shown a prompt, so nothing more
        // is done here.
        if( ! isChaperoneAllowedPLK(action)) {
            return ;
        }
	
        // Only action 22 is handled; other actions that pass the chaperone check do nothing.
        if(action == 22) {
            boolean displayBLFState = 	SipCcAdapter.subscriptionHandler.getDisplayBLFState();
            TraceDefaults.tr.debug(this.getClass().getName()," ","handleAssistedDparkFeature: displayBLFState " + displayBLFState);
            // When BLF state display is on, the key parks the connected call on a free or alerting
            // slot, or retrieves a parked call when none is connected; when it is off, the key
            // always retrieves.
            if(displayBLFState) {
                if(isCallConnected() && isDparkSlotAvailable(blfPosition)) {
                    TraceDefaults.tr.debug(this.getClass().getName(), " " ,"handleAssistedDparkFeature: isCallConnected[TRUE] & isDparkSlotAvailable[TRUE]");
                    placeDparkCall(blfPosition);
                }
                else {
                    if(isCallConnected() && !isDparkSlotAvailable(blfPosition)){
                        TraceDefaults.tr.error(this.getClass().getName(), " ", "handleAssistedDparkFeature: Ignoring DPark feature key press: Connected Call & Park slots are full");
                    }
                    else if(!isCallConnected() && isDparkCallsParked(blfPosition))
                    {
                        TraceDefaults.tr.debug(this.getClass().getName()," " ,"handleAssistedDparkFeature: isCallConnected[FALSE & isDparkCallsParked[TRUE]");
                        retrieveDparkCall(blfPosition,speedNum);
                    }
                    else
                    {
                        TraceDefaults.tr.error(this.getClass().getName(), " ", "handleAssistedDparkFeature: Ignoring DPark feature key press: No Connected Call & Park slot empty");
                    }
                }
            } else {
                retrieveDparkCall(blfPosition,speedNum);
            }
        }
    }

    private boolean isCallConnected()
    {
        if(ObservedCallList.getConnectedCall() != null)
            return true;
        else
            return false;
    }

    private boolean isDparkSlotAvailable(int blfPosition)
    {
        // An alerting slot counts both as free for parking and as holding a parked call, so the
        // outcome for it depends only on whether a call is connected.
        if(SipCcAdapter.subscriptionHandler.isIdleBLFState(blfPosition)
                ||SipCcAdapter.subscriptionHandler.isAlertingBLFState(blfPosition))
            return true;
        else
            return false;
    }
 
    private boolean isDparkCallsParked(int blfPosition)
    {
        if(SipCcAdapter.subscriptionHandler.isInuseBLFState(blfPosition)
                || SipCcAdapter.subscriptionHandler.isAlertingBLFState(blfPosition))
            return true;
        else
            return false;
    }

    private void placeDparkCall(int blfPosition)
    {
        CallHandle connectedCall = ObservedCallList.getConnectedCall();
        SipLineProperty speedDialLineProperty = SipLineProperty.getInstance(blfPosition);
        ObservedCall call = callList.get(connectedCall);
        // Barging and intercom calls cannot be parked; the user sees a prompt instead.
        if (call == null || call.isBarging()
            || call.isIcom()) {
            TraceDefaults.tr.error(this.getClass().getName(), " ", "Ignoring DPark fature key press: Connected Call is Barging or"+
                    " is a intercom");

            callControlStatusSink.notifyDisplay(
                                PhraseTags.getPhraseText(341), 3, 4);
        } else {
            // cancel any pending consult call layer first
            cancelFeatureLayer();
            SipCcFeatureAction.ccSkAction(connectedCall.getValue(),
            						connectedCall.getLineInstance(),
            						"Assisted DPark",
            						47,
            						speedDialLineProperty.speedDialNumber);
        }
    }

    private void retrieveDparkCall(int blfPosition, int speedNum)
    {
        SipLineProperty speedDialLineProperty = SipLineProperty
            .getInstance(blfPosition);

        if (callList.stateIsInSpeedDialIgnoreList()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "handleAssistedDparkFeature():state in ignore list");
            }
            return;
        } else {
            if(speedDialLineProperty.retrievalPrefix!=null){
                TraceDefaults.tr.debug(this.getClass().getName()," ","retrieveDparkCall: InHuronMode="+EdgeUtilities.isInHuronMode()+" feature.retrievalPrefix="+speedDialLineProperty.retrievalPrefix+" feature.retrievalPrefix.trim().length()="+speedDialLineProperty.retrievalPrefix.trim().length());
            }
            // An empty or blank retrieval prefix is replaced in Huron mode only; a null prefix is
            // left as is and joins the dial string as the text "null".
            if (EdgeUtilities.isInHuronMode() && speedDialLineProperty.retrievalPrefix!=null &&  speedDialLineProperty.retrievalPrefix.trim().length() == 0) {
                // This writes into the shared line property object, so later retrievals on this
                // position use the new prefix too.
                speedDialLineProperty.retrievalPrefix = "x-cisco-serviceuri-dpark-";
                TraceDefaults.tr.debug(this.getClass().getName()," ","retrieveDparkCall: InHuronMode && "+" feature.retrievalPrefix.isEmpty feature.retrievalPrefix:"+speedDialLineProperty.retrievalPrefix);
            }
            String dialNumber = speedDialLineProperty.retrievalPrefix + speedDialLineProperty.speedDialNumber;

            TraceDefaults.tr.notice(this.getClass().getName()," ","retrieveDparkCall: dialNumber="+dialNumber);

            // Line reference 0 leaves line selection to the speed dial handler.
            handleSpeedDialFeature(dialNumber, 0 /* lineRef */,
                speedNum, false, true);
        }
    }

    // method to cancel outgoing call layer
    private void cancelFeatureLayer()
    {
    // A conference consult call takes precedence; the transfer consult call is only checked when
    // there is none.
    CallHandle consultCall = ObservedCallList.getConfConsultCall();
    if(consultCall == null) {
        consultCall = ObservedCallList.getTrsfConsultCall();
    }
    if(consultCall != null){
        SipCcFeatureAction.ccFeatureAction(consultCall.getValue(),consultCall.getLineInstance(),0,"CANCEL",49);
    }
    }
    
    private boolean isChaperoneAllowedPLK(int pressedActionForPLK){
    boolean allowedPLKPress = true;
        
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(getClass().getName(), " ", "checkChaperoneAllowedEvents");
    }
    
    CallHandle handle = null;
    ListIterator calls = ObservedCallList.getAllCallHandles().listIterator();
    while (calls.hasNext()) 
    {
        CallHandle callHandle = (CallHandle)calls.next();
        ObservedCall obsCall = ObservedCallList.getCall(callHandle.getValue());
        // The last active, non-whispering call in iteration order wins; with several such calls,
        // only the final one decides the chaperone check.
        if(obsCall.isActive() && !obsCall.isWhispering()){
        handle = obsCall.getHandle();
        }
    }
    
    if(null != handle){
        // The handle found above is looked up again in this instance's call list, which may not
        // hold it, hence the null checks below.
        ObservedCall observedCall = (ObservedCall)callList.get(handle);
        
        if(null != observedCall && observedCall.isChaperoneConf()) {
            switch (pressedActionForPLK) { /* Allowed action during a Chaperone conference */
                case 138:
                    break;
                default:
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "Blocked feature ID " + pressedActionForPLK +
                            ". Reason: It's Chaperone Conference.");
                    }
                    allowedPLKPress = false;
                    break;
            }
        } else if (null != observedCall && observedCall.isChaperone()) {
        	switch (pressedActionForPLK) { // Allowed PLK actions during a Chaperone call
	            case 138:
	            case 125:
	                break;

	            default:
	                if (TraceDefaults.checkLevel(Level.INFO)) {
	                    TraceDefaults.tr.info(this.getClass().getName(), " ",
	                "Blocked feature ID " + pressedActionForPLK +
	                        ". Reason: It's Chaperone Call.");
	                }
	                allowedPLKPress = false;
	            break;
        	}
        }
    }
    
    // A blocked press shows the same prompt as the softkey and audio-device checks, so all three
    // refusals look alike to the user.
    if(!allowedPLKPress) {
        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(341), 
                3, 4);
        }
    return allowedPLKPress;
    }

    private boolean isChaperoneAllowedSoftkeys(int pressedActionForSoftkey){
        boolean allowedSoftkeyPress = true;

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "checkChaperoneAllowedSofykeys");
        }

        CallHandle handle = null;
        ListIterator calls = ObservedCallList.getAllCallHandles().listIterator();
        while (calls.hasNext()) 
        {
            CallHandle callHandle = (CallHandle)calls.next();
            ObservedCall obsCall = ObservedCallList.getCall(callHandle.getValue());
            // Same selection rule as in isChaperoneAllowedPLK: the last matching call in the list
            // is used.
            if(obsCall.isActive() && !obsCall.isWhispering()){
                handle = obsCall.getHandle();
                }
        }

        if(null != handle){
            ObservedCall observedCall = (ObservedCall)callList.get(handle);

            // Unlike the line-key check, softkey blocking only applies while the chosen call is
            // connected; a chaperone call in another state lets every softkey through.
            if(null != observedCall && observedCall.isConnected()){
                if(observedCall.isChaperoneConf())
                {
                    // Allowed softkey IDs during a Chaperone conference
                    switch (pressedActionForSoftkey)
                    {
                        case 9:
                        case 74:
                        case 75:
                        case 30:
    
                            break;
                        default:
                            if (TraceDefaults.checkLevel(Level.INFO)) {
                                TraceDefaults.tr.info(this.getClass().getName(), " ",
                                        "Blocked key ID " + pressedActionForSoftkey +
                                        ". Reason: It's Chaperone Conference.");
                            }
                            allowedSoftkeyPress = false;
                            break;
                    }
                }
                else if (observedCall.isChaperone()) {
                    // Allowed softkey IDs during a Chaperone call
                	switch (pressedActionForSoftkey)
                	{
                    case 9:
                    case 13:
                    case 74:
                    case 75:
                    case 30:
    
                        break;
                    default:
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(this.getClass().getName(), " ",
                                    "Blocked feature ID " + pressedActionForSoftkey +
                                    ". Reason: It's Chaperone Call.");
                        }
                        allowedSoftkeyPress = false;
                        break;
                	}
                }
            }
        }

        if(!allowedSoftkeyPress) {
            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(341), 
                    3, 4);
            }
        return allowedSoftkeyPress;

    }

    private boolean checkAllowedEvents(int eventID) {
    	
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "checkAllowedEvents: speakerOn = " + speakerOn + " headsetOn = " + headsetOn);
        }
        
        // Only when speaker, handset and headset are all off is any event blocked; with any audio
        // path active every event passes.
        if (!speakerOn && hookState == HookSwitchFeature.ON_HOOK.getId() &&
                !headsetOn)
        {
            switch (eventID) // events blocked while no audio device is active
            {
                case 11 :
                case 5 :
                case 2 :
                case 102 :
                case 1 :
                case 18 :
                case 34 :
                case 17 :
                case 16 :
                case 10 :
                case 15 :
                case 74 :
                case 75 :
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(this.getClass().getName(), " ",
                                "Blocked event ID " + eventID +
                                ". Reason: Speaker Disabled.");
                    }

                    callControlStatusSink.notifyDisplay(
                            PhraseTags.getPhraseText(341), 
                            3, 4);

                    return false;
                default:
                    //do nothing
            }
        }
        
        return true;
    }

    
    private boolean  checkMncRachedWithRollover(int lineRef) {
    
        // Returns true whenever the line has hit its call limit, even when rollover will carry the
        // call to another line; the prompt is only shown when rollover is off or no other line and
        // call is free.
        if (JPlatUi.getMncReached(lineRef)) {
            // If new call rollover is enabled and there is another line to place
            // the call
            // that does not mean that this mnc has been reached and we should
            // display.
            final BooleanProperty newCallsUseNextInstanceForPrimaryLineProperty = (BooleanProperty) SystemManager
                    .getPropertyManager()
                    .getProperty(
                            "device.settings.config.vendorconfig.newcallrollover");
            if (!newCallsUseNextInstanceForPrimaryLineProperty.getValue()
                    || (CallAgent.getInstance().findAvailableLineAndCall(lineRef) == -1)) {

                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.tr.notice(this.getClass().getName(),
                            "NEW_CALL", "it reach the maximum call!!!!!");
                }

                callControlStatusSink.notifyDisplay(PhraseTags
                        .getPhraseText(149), 5,
                        5);
            }

            return true;
        }
        return false;
    }
    
    private boolean checkMncReached(int callID, int lineRef, String dialStr,
            int origin) {
        
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "checkMncReached case1: call=" + callID + " line=" + lineRef
                            + " feature=" + dialStr + " eventID=" + origin);
        }
        // no line to check
        if (0 == lineRef) {
            return false;
        }
        
        switch (origin) {
        
        case 2 :
            
            if (checkMncRachedWithRollover(lineRef)) {
                return true;
            }
            break;
        
        case 5 :
        case 16 :
        case 17 :
        case 18 :
        case 23 :
        case 34 :
        case 102 :
            
            // A call ID of 0 means a new call would be needed, so only then does the call limit
            // matter for these events.
            if (0 == callID) // that is, the manager cannot find a call
            {
                if (JPlatUi.getMncReached(lineRef)) {
                    callControlStatusSink.notifyDisplay(
                                PhraseTags.getPhraseText(149), 5, 5);
                    return true;
                }
            }
            break;
        
        // Nothing to do in the default case
        default :
            
            break;
        }
        
        return false;
    }
    
    private boolean checkMncReached(int callID, int lineRef, int originType) {

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "checkMncReached case2: call=" + callID + " line=" + lineRef
                            + " eventID=" + originType);
        }
        // Line reference 0 means no line, so there is nothing to count against.
        if (0 == lineRef) {
            return false;
        }

        switch (originType) {

        case 1 :
        case 3 :
        case 4 :
        case 5 :
        case 6 :

            // The helper already shows the limit prompt in some cases, so this branch can show it
            // a second time.
            if (0 == callID && checkMncRachedWithRollover(lineRef)) {
                callControlStatusSink.notifyDisplay(
                        PhraseTags.getPhraseText(149), 5, 5);
                return true;
            }
            break;

        default :

            break;
        }

        return false;
    }
    
    private void handleMessagesFeature(Feature feature) {
        int messageLine = ((MessageFeature) feature).getLineNumber();
        ((MessageFeature) feature).setLineNumber(-1);
        
        if (this.callList.stateIsInMessagesIgnoreList()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                        "handleMessagesFeature: state in ignore list");
            }
            
        } 
        else {
            int lineRef;
            int callID;
                ObservedCallList obsCallInfo = this.callList;
                CallHandle offhookCall = obsCallInfo.getOffHookCall();
                if (offhookCall == null) {
                    /*
                     * Configurable property: use the primary line to enter
                     * voice mail.
                     */
                    BooleanProperty alwaysUsePrimeLineToEnterVoiceMail = (BooleanProperty) propertyManager
                            .getProperty("device.settings.config.sipprofile.alwaysuseprimelinevoicemail");
                    
                    // A missing property is treated as false rather than as an error.
                    if ((alwaysUsePrimeLineToEnterVoiceMail != null)
                            && (alwaysUsePrimeLineToEnterVoiceMail.getValue())) {
                        lineRef = 1;
                    } else {
                        
                        if (messageLine == -1) { // default to MWI line
                            lineRef = getMwiLine();
                        } else {
                            // A message line of 0 maps to line 1; -1 instead picks the first line
                            // with a waiting message.
                            if (messageLine == 0) {
                                messageLine = 1; // fallback to default line
                            }
                            lineRef = messageLine;
                        }
                        
                    }
                    callID = 0;
                    
                } else {// there is an off-hook call
                    // An off-hook call overrides every line choice above, so voice mail is entered
                    // on the line already in use.
                    lineRef = offhookCall.getLineInstance();
                    callID = offhookCall.getValue();
                }
                
                final SipLineProperty msglp = SipLineProperty
                        .getInstance(lineRef);
                
                // get the message number configured
                final String msgNumber = msglp.messagesNumber;
                // check if message number is 0 or null.
                if (msgNumber == null || msgNumber.length() == 0) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.tr.error(this.getClass().getName(), " ",
                                "Message number is not configured.");
                    }
                } else {
                    // Event 4 here matches the originType cases that check the call limit when no
                    // call exists yet.
                    if (!checkMncReached(callID, lineRef,
                            4)) {
                        SipCcFeatureAction
                                .ccFeatureAction(
                                        callID,
                                        lineRef,
                                        0,
                                        "",
                                        4);
                    }
                }
        } // END ELSE
    }// END handleMessagesFeature

    // Returns the first line with a waiting message, or line 1.
    private int getMwiLine() {
        if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus")) {
            return 1;
        }
        // Only reached when the property exists; the cast assumes it is stored as a byte array.
        byte[] mwiStatus = ((ByteArrayProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.sipprofile.local.mwistatus")).getValue();
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getMwiLine():MWI status=" + mwiStatus);
        }
        int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
        int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
        // The device info handle is released as soon as the line list is read, before the status
        // array is scanned, so no native handle stays held across the loop.
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
        if (lines != null && lines.length > 0) {
            for (int index = 0; index < lines.length; index++) {
                int line = lines[index];
                // Indexes the status array by line number minus one, so line 1 reads entry 0; the
                // array is assumed to hold at least as many entries as the highest line number,
                // otherwise this throws.
                if (mwiStatus[line - 1] > 0) {
                    return line;
                }
            }
        }
        // Falls back to line 1 when no listed line has a positive status entry or the device
        // reports no lines.
        return 1;
    }

    // Sets the status text of the call UI application.
    private void setCallUiStatus(String status) {
        Application[] applications = SystemManager.getApplicationManager().getApplications();
        int callUiAppId;
        try {
            callUiAppId = ((IntegerProperty) SystemManager.getPropertyManager()
                    .getProperty("device.system.modules.callui.params.appId")).getValue();
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                        "setCallUiStatus(): no property named CALLUI_APP_ID");
            }
            callUiAppId = SystemManager.getApplicationManager().getApplicationInFocus().getAppId();
        }
        for (int index = 0; index < applications.length; index++) {
            if (applications[index] != null && applications[index].getAppId() == callUiAppId) {
                if (applications[index].getStatus() != null) {
                    applications[index].getStatus().setText(status);
                }
                // Stops at the first application with a matching ID, whether or not it has a
                // status object.
                break;
            }
        }
    }

    public int getOriginalConnectedCallID() {
        debug("getOriginalConnectedCallID(): call_id = " + original_connected_call);
        return original_connected_call;
    }

    public void setOriginalConnectedCallID(int original_connected_call) {
        debug("setOriginalConnectedCallID(): call_id = " + original_connected_call);
        this.original_connected_call = original_connected_call;
    }

    public void resetOriginalConnectedCallID() {
        debug("resetOriginalConnectedCallID(): call_id = -1");
        // -1 means no connected call is recorded, matching the field's starting value.
        original_connected_call = -1;
    }

    public static boolean isSytemRunning() {
        if (Property.propertyExists("device.system.systemstate")) {
            // Only system state 3 counts as running; a missing property also yields false.
            return ((IntegerProperty) Property.getProperty("device.system.systemstate")).getValue() == 3;
        }
        return false;
    }

}				// END SipCcAdapter
