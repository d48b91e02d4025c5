package cip.callagent;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.cfg.DeviceOtherCapabilities;
import cip.edge.EdgeUtilities;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.NoSuchPropertyException;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.sipcc.Dialer;
import cip.sipcc.JPlatUi;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.webdiag.NotifyElement;
import cip.webdiag.PromptElement;
import cip.webdiag.StatusElement;
import cip.xml.XmlQueryStringFrameable;
import cip.xml.XmlQueryStringFrameableImpl;
import java.util.Vector;

public final class CallAgent extends Module implements ICallAgent,
        IPatternListener,
        IFeatureListener,
        ICti,
        cip.callagent.CallAgentServiceIF,
        IRingerArbitrator, IRingerArbitratorListener, XmlQueryStringFrameable,
        CallAgentInfoIF {

    private CallControlListenerIF callControlListener;
    private Device2ServerTransportIF d2sTrans;
    private ICallAgent.Proxy theCallAgentProxy;
    private IRingerArbitrator.Proxy theRingerArbitratorProxy;
    private boolean isRegistered = false;
    private ICtiListener.Proxy ctiListener;
    private final LineList theLines = new LineList();

    /**
     * Dials on the offhook line, or on line 1 if none is offhook. Nothing happens without a CTI
     * listener. An idle line gets a new call, an offhook call takes the digits, and any other call
     * state reports BUSY unless the max call check stops it first.
     */
    public void call(String digitString) {
        Line theLine = null;
        theLine = theLines.getOffHookLine();
        if (theLine == null) {
            theLine = (Line) theLines.get(1);
        }

        if (ctiListener != null) {
            // theLine is not checked for null, so line 1 must exist when no line is offhook.
            if (theLine.isConnected() == false) {
                /*  -, dial control */
                featureInvoked(CallControlFeature.NEW_CALL,
                        0);
                callControlListener.dialEnbloc(digitString, ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                    /*  all-call options for offhook call,
                       dial control  */
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dialEnbloc(digitString, ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.
                            getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    // when we are busy and make a call ( e.g don't have a dialtone ), let's notify
                    ctiListener.callStatus(
                            ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(),
                            theLine.getDn());
                }
            }
        }
    }

    /**
     * The line's directory number is passed as the line key of the String overload.
     */
    public void call(String digitString, CtiDispatchFeature feature) {
        Line theLine = null;
        theLine = theLines.getOffHookLine();
        if (theLine == null) {
            theLine = (Line) theLines.get(1);
        }
        call(theLine.getDn(), digitString, feature);
    }

    /**
     * Same flow as call(String), but on the given line; the line's own call is originated before
     * dialing instead of using NEW_CALL.
     */
    public void call(String lineInstance, String digitString) {
        // get the line for this lineInstance
        Line theLine = (Line) theLines.get(lineInstance);
        if (ctiListener != null) {
            if (theLine.isConnected() == false) {
                /*  -, dial control */
                theLines.get(lineInstance).originateCall();
                callControlListener.dial(digitString,
                        ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() ==
                        CallControlState.OFFHOOK) {
                    /*  all-call options for offhook call,
                       dial control  */
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dial(digitString,
                            ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.
                            getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(), theLine.getDn());
                }
            }
        }
    }

    /**
     * A whispering line is refused with ERROR_WHISPER before any other check; the ternary there
     * always picks ERROR_WHISPER, since the branch is entered only when isWhispering holds.
     */
    public void call(int lineInstance, String digitString) {
        Line theLine = (Line) theLines.get(lineInstance);

        if (ctiListener != null) {
            // check against a whispered line
            if (theLine.isWhispering()) {
                ctiListener.callStatus(
                        theLine.isWhispering() ?
                        ICtiListener.CtiResultCodes.ERROR_WHISPER :
                        ICtiListener.CtiResultCodes.ERROR,
                        CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
            } else if (theLine.isConnected() == false) {
                theLines.get(lineInstance).originateCall();
                callControlListener.dial(digitString, ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() ==
                        CallControlState.OFFHOOK) {
                    //all-call options for offhook call, dial control
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dial(digitString, ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    ctiListener.callStatus(
                            ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(), theLine.getDn());
                }
            }
        }
    }

    /**
     * Applies the dispatch feature to the line's current call before dialing. Hold and End also
     * start a new call on the line; Conference and Transfer dial within the feature. With no
     * current call a new call is simply originated. No CTI listener check is made here.
     */
    public void call(String lineInstance, String digitString,
            CtiDispatchFeature feature) {
        Line theLine = (Line) theLines.get(lineInstance);
        Call theCallInfo = theLine.getConnectedCall();
        if (theCallInfo != null) {
            if (feature == CtiDispatchFeature.CALL_DISPATCH_HOLD) {
                theCallInfo.featureInvoked(CallControlFeature.HOLD,
                        0);
                theLine.originateCall();
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_CONFRENCE) {
                theCallInfo.featureInvoked(CallControlFeature.CONFERENCE,
                        0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_TRANSFER) {
                theCallInfo.featureInvoked(CallControlFeature.TRANSFER,
                        0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_END) {
                theCallInfo.featureInvoked(CallControlFeature.END,
                        0);
                theLines.get(lineInstance).originateCall();
            }
            callControlListener.dial(digitString, ctiListener);
        } else {
            theLines.get(lineInstance).originateCall();
            callControlListener.dial(digitString, ctiListener);
        }
    }

    public void callEnbloc(String digitString) {
        Line theLine = null;
        theLine = theLines.getOffHookLine();
        // Line type 2 is never used as the dialing line here; the search falls back to line 1, the
        // same as with no offhook line.
        if ((theLine == null) ||
                (theLine != null &&
                (theLine.getLineFeature().getLineType() ==
                2))) {
            theLine = (Line) theLines.get(1);
        }

        if (ctiListener != null) {
            if (theLine.isConnected() == false) {
                /*  -, dial control */
                featureInvoked(CallControlFeature.NEW_CALL,
                        0);
                callControlListener.dialEnbloc(digitString, ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                    /*  all-call options for offhook call,
                       dial control  */
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dialEnbloc(digitString, ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.
                            getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    // when we are busy and make a call ( e.g don't have a dialtone ), let's notify
                    ctiListener.callStatus(
                            ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(),
                            theLine.getDn());
                }
            }
        }
    }

    public void callEnbloc(String digitString, CtiDispatchFeature feature) {
        Line theLine = null;
        theLine = theLines.getOffHookLine();
        if (theLine == null) {
            theLine = (Line) theLines.get(1);
        }
        callEnbloc(theLine.getDn(), digitString, feature);
    }

    public void callEnbloc(String lineInstance, String digitString) {
        // get the line for this lineInstance
        Line theLine = (Line) theLines.get(lineInstance);
        if (ctiListener != null) {
            if (theLine.isConnected() == false) {
                /*  -, dial control */
                theLines.get(lineInstance).originateCall();
                callControlListener.dialEnbloc(digitString,
                        ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() ==
                        CallControlState.OFFHOOK) {
                    /*  all-call options for offhook call,
                       dial control  */
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dialEnbloc(digitString,
                            ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.
                            getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(), theLine.getDn());
                }
            }
        }
    }

    /**
     * Unlike call(int, String), a DIALING call also takes the digits here, not only an OFFHOOK
     * one.
     */
    public void callEnbloc(int lineInstance, String digitString) {
        Line theLine = (Line) theLines.get(lineInstance);

        if (ctiListener != null) {
            // check against a whispered line
            if (theLine.isWhispering()) {
                ctiListener.callStatus(
                        theLine.isWhispering() ?
                        ICtiListener.CtiResultCodes.ERROR_WHISPER :
                        ICtiListener.CtiResultCodes.ERROR,
                        CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
            } else if (theLine.isConnected() == false) {
                theLines.get(lineInstance).originateCall();
                callControlListener.dialEnbloc(digitString, ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() !=
                        CallControlState.OFFHOOK &&
                        theLine.getConnectedCall().getState() !=
                        CallControlState.DIALING) {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    ctiListener.callStatus(
                            ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(), theLine.getDn());
                } else {
                    //offhook or dialing call, dial control
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dialEnbloc(digitString, ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.getCallState());
                }
            }
        }
    }

    public void callEnblocOnLine(int lineInstance, String digitString) {
        if (ctiListener != null) {
            Line theLine;
            // A whisper call blocks every new enbloc dial unless the device uses the RT-like soft
            // key template.
            if (getCallsByState(CallControlState.WHISPER).length > 0 &&
                    !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                ctiListener.callStatus(ICtiListener.CtiResultCodes.ERROR_WHISPER,
                        CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
            } else {
                Call[] theOffHookCalls = getCallsByState(CallControlState.
                        OFFHOOK);
                if (theOffHookCalls.length > 0) {
                    Call myCall = theOffHookCalls[0];

                    // A nonzero lineInstance that differs from the line of the first offhook call
                    // starts a new call on that line; zero or the same line dials on the offhook
                    // call itself.
                    if (lineInstance != 0 &&
                            lineInstance != myCall.getCallHandle().getLineInstance()) {
                        //originating call in another line
                        if (lineInstance == 0) {
                            //new call from scratch
                            createCall();
                            callControlListener.dialEnbloc(digitString, ctiListener);
                        } else {
                            if(!validateLineInstance(lineInstance)) {
                                return;
                            }
                            theLine = (Line) theLines.get(lineInstance);
                            theLine.originateCall();
                            // Enbloc mode is set on the Dialer before each dial below.
                            Dialer.getInstance().setEnblocDialing();
                            // Lines of type 3 are dialed through dialOnLine with that type; all
                            // others dial enbloc.
                            if (theLine.getLineFeature().getLineType() ==
                                    3) {
                                callControlListener.dialOnLine(digitString,
                                        ctiListener,
                                        3);
                            } else {
                                callControlListener.dialEnbloc(digitString, ctiListener);
                            }

                        }
                    } else {
                        //dial on the existing offhook call
                        Dialer.getInstance().setEnblocDialing();
                        callControlListener.dialEnbloc(digitString, ctiListener,
                                myCall.getCallHandle(),
                                myCall.getCallState());
                    }
                } else if (lineInstance == 0) {
                    //new call from scratch
                    createCall();
                    Dialer.getInstance().setEnblocDialing();
                    callControlListener.dialEnbloc(digitString, ctiListener);
                } else {
                    //originate new call directly on line
                    if(!validateLineInstance(lineInstance)) {
                        return;
                    }
                    theLine = (Line) theLines.get(lineInstance);
                    //don't originate a call on a line of type 3
                    if (theLine.getLineFeature().getLineType() !=
                            3) {
                        theLine.originateCall();
                    }
                    Dialer.getInstance().setEnblocDialing();
                    if (theLine.getLineFeature().getLineType() ==
                                3)
                        callControlListener.dialOnLine(digitString, ctiListener,3);
                    else
                        callControlListener.dialEnbloc(digitString, ctiListener);
                }
            }
        }
    }

    /**
     * Rejects a lineInstance that maps to nothing or to NULL_LINE, and traces it at INFO level, so
     * callers stop before touching the line.
     */
    private boolean validateLineInstance(int param) {
        AbstractLine matchedLine =
                theLines.get(param);

        if ((matchedLine == null) || (matchedLine == Line.NULL_LINE)) {
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                "CallAgent.callEnblocOnLine() - not a valid line instance: "
                                + param);
            }
            return false;
        }
        
        return true;
    }

    public void callEnbloc(String lineInstance, String digitString,
            CtiDispatchFeature feature) {
        Line theLine = (Line) theLines.get(lineInstance);
        Call theCallInfo = theLine.getConnectedCall();
        if (theCallInfo != null) {
            if (feature == CtiDispatchFeature.CALL_DISPATCH_HOLD) {
                theCallInfo.featureInvoked(CallControlFeature.HOLD,
                        0);
                theLine.originateCall();
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_CONFRENCE) {
                theCallInfo.featureInvoked(CallControlFeature.CONFERENCE,
                        0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_TRANSFER) {
                theCallInfo.featureInvoked(CallControlFeature.TRANSFER,
                        0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_END) {
                theCallInfo.featureInvoked(CallControlFeature.END,
                        0);
                theLines.get(lineInstance).originateCall();
            }
            callControlListener.dialEnbloc(digitString, ctiListener);
        } else {
            theLines.get(lineInstance).originateCall();
            callControlListener.dialEnbloc(digitString, ctiListener);
        }
    }

    /**
     * Returns true at once when the line's maximum call count is not reached. When it is reached,
     * the call goes on only if the new call rollover property is on and findAvailableLine finds
     * another line; otherwise, or when the property does not exist, the user sees phrase 1094 and
     * the caller stops.
     */
    private boolean isCallAllowed(final Line theLine) {
        // return true now if no mncreached
        if (JPlatUi.getMncReached(theLine.getLineFeature().getInstance())) {
            try {
                BooleanProperty rolloverProp =
                        (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.newcallrollover");
                if ((!rolloverProp.getValue()) ||
                        (rolloverProp.getValue() && findAvailableLine(
                        theLine.getLineFeature().getInstance()) == null)) {
                    notifyDisplay(
                            PhraseTags.getPhraseText(1094),
                            5,
                            5);
                    return false;
                }
            } catch (final NoSuchPropertyException e) {
                notifyDisplay(
                        PhraseTags.getPhraseText(1094),
                        5,
                        5);
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the dialer's feedback setting when no line is offhook or the offhook line has no call;
     * otherwise the setting on that call's handle. In both, 0 means feedback is off.
     */
    public boolean isAudibleFeedbackDisabled() {
        Line theLine = theLines.getOffHookLine();
        if (theLine == null) {
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "CallAgent.isAudibleFeedbackDisabled() - theLine==NULL");
            }
            if ((callControlListener.
                    getAudibleFeedback() == 0)) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
                }
                return true;
            } else {
                return false;
            }
        }
        Call indigoMyOriginalMan = theLine.getConnectedCall();
        if (indigoMyOriginalMan == null) {
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "CallAgent.isAudibleFeedbackDisabled() - theCall==NULL");
            }
            if ((callControlListener.
                    getAudibleFeedback() == 0)) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
                }
                return true;
            } else {
                return false;
            }
        }
        if (indigoMyOriginalMan.getCallHandle().getAudibleFeedback() == 0) {
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "CallAgent.isAudibleFeedbackDisabled() - DISABLE AUDIBLE FEEDBACK");
            }
            return true;
        } else {
            return false;
        }
    }

    public ICallAgent getCallAgentServiceApi() {
        return theCallAgentProxy;
    }

    protected IRingerArbitrator getRingerArbitrator() {
        return theRingerArbitratorProxy;
    }

    private void parseUri(String uri, PendingElement htmlPage) {
        String userData;
        // This test must stay below none of the others: "UserData:" is not a prefix of
        // "UserDataSoftKey:", so the four branches never match the same uri.
        if (uri.startsWith("UserData:")) {
            // The device number sits between the first and the last colon, so "UserData:12:abc"
            // gives device 12 and user data "abc"; with one colon only, the end index is smaller
            // than the start index and substring throws.
            String sADevice = uri.substring(uri.indexOf(':') + 1,
                    uri.lastIndexOf(':'));
            int aDevice = Integer.parseInt(sADevice);
            userData = uri.substring(uri.lastIndexOf(':') + 1, uri.length());
            d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE, aDevice, 0, userData);
        } else if (uri.startsWith("UserDataSoftKey:")) {
            String remaining = uri.substring("UserDataSoftKey:".length());
            // The soft key uri runs to the first colon, the device number from there to the last
            // colon, and the user data after it; "UserDataSoftKey:k:3:d" gives "k", 3 and "d".
            String myUri = remaining.substring(0,remaining.indexOf(':'));// an uri string to execute later, remaining substring till ':'
            String sADevice = remaining.substring(remaining.indexOf(':') + 1,
                    remaining.lastIndexOf(':'));// a device number, between the first and the last ':' => should be a numerical
            int aDevice = Integer.parseInt(sADevice);
            userData = remaining.substring(remaining.lastIndexOf(':') + 1, remaining.length());
            // This branch uses executeMacro, while UserCallDataSoftKey uses executeUri; the two
            // are not interchangeable.
            UriRegistry.executeMacro("SoftKey:" + myUri);
            d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE, aDevice, 0, userData);
        } else if (uri.startsWith("UserCallData:")) {
            int colonStart = -1;
            int colonEnd = -1;
            // Worked example: "UserCallData:7:2:1:0:hello" gives the parts 7, 2, 1 and 0, and
            // leaves ":0:hello", so the user data is "hello".
            String[] uriParts = new String[4];
            for (int i = 0; i < 4; i++) {
                colonStart = uri.indexOf(':');
                colonEnd = uri.indexOf(':', colonStart + 1);
                uriParts[i] = uri.substring(colonStart + 1, colonEnd);
                // Each pass reads the text between the first two colons of uri, then cuts uri so
                // it starts at the second of them; the colon it keeps becomes the first colon on
                // the next pass.
                uri = uri.substring(colonEnd, uri.length());//url==:userCallData:callid:lineid:lineinstance, userData
            }

            // Parts run in order: call id, the two LineHandle values, then feedback; a part that
            // is not a decimal number throws NumberFormatException out of this method.
            int callId = Integer.parseInt(uriParts[0]);
            LineHandle lineHandle = new LineHandle(
                    Integer.parseInt(uriParts[1]),
                    Integer.parseInt(uriParts[2]));
            int feedback = Integer.parseInt(uriParts[3]);
            // The user data is everything after the last colon, so it can never hold a colon
            // itself.
            userData = uri.substring(uri.lastIndexOf(':') + 1, uri.length());
            d2sTrans.deviceToUserData(lineHandle, callId, feedback, userData);
        }//UserCallDataSoftKey:...:userData - executes the soft key uri, then sends the user data with the line handle
          else if (uri.startsWith("UserCallDataSoftKey:")) {
            int colonStart = -1;
            int colonEnd = -1;
            String[] uriParts = new String[4];
            int case0length = "UserCallDataSoftKey:".length();
            String remaining = uri.substring(case0length);
            colonEnd = remaining.indexOf(':');//substring till ':' -> that should be the action url
            String myUri = remaining.substring(0, colonEnd);
            // The colon that ends the action uri is kept, so the loop below walks the same
            // ":part:" layout as for UserCallData.
            remaining=remaining.substring(colonEnd);
            // Worked example: "UserCallDataSoftKey:act:7:2:1:0:hi" gives myUri "act", the parts 7,
            // 2, 1 and 0, and the user data "hi".
            for (int i = 0; i < 4; i++) {
                colonStart = remaining.indexOf(':');
                colonEnd = remaining.indexOf(':', colonStart + 1);
                uriParts[i] = remaining.substring(colonStart + 1, colonEnd);
                remaining = remaining.substring(colonEnd, remaining.length());
            }

            int callId = Integer.parseInt(uriParts[0]);
            LineHandle lineHandle = new LineHandle(
                    Integer.parseInt(uriParts[1]),
                    Integer.parseInt(uriParts[2]));
            int feedback = Integer.parseInt(uriParts[3]);
            remaining=remaining.substring(remaining.lastIndexOf(':') + 1);// remaining = userData
            // The soft key uri runs before the user data goes out, so its effect is in place when
            // deviceToUserData is sent.
            UriRegistry.executeUri("SoftKey:"+myUri);
            d2sTrans.deviceToUserData(lineHandle, callId, feedback, remaining);
        }
    }

    /**
     * @see cip.xml.XmlQueryStringFrameable#toXml
     */
    public void toXml(cip.io.FileWriter file, int startIndex) {
        // Each line is written with fresh prompt, notify and status elements ahead of it; a
        // missing line writes only those three.
        new XmlQueryStringFrameableImpl() {
            private static final String MY_TAG = "CiscoIPPhoneCallLineInfo";

            protected void printValue(cip.io.FileWriter file, int lineInstance) {
                new PromptElement().toXml(file);
                new NotifyElement().toXml(file);
                new StatusElement().toXml(file);
                Line theLine = (Line) theLines.get(lineInstance);
                if(theLine != null) {
                    theLine.toXml(file);
                }
            }

            protected void printTagName(cip.io.FileWriter file) {
                file.print(MY_TAG);
            }
        }.toXml(file, startIndex);
    }

    /** These two methods check for Preservation Hold calls in EDGE.
     */
    
    public boolean existPreservationHeldCall() {
        // Both checks are needed: local hold counts as preservation hold only when EDGE reports
        // Huron preservation.
        return (EdgeUtilities.isPreservedInHuron() && theLines.isLocalHeld());
    }
    
    public boolean isPreservationHeldCall(Call c) {
        return (EdgeUtilities.isPreservedInHuron() && 
            (c.getCallState() == CallControlState.LOCALHOLD));
    }

    public final boolean getCallAgentState() {
        return (isRegistered);
    }

    /**
     * Returns null for a missing line or one that is not a LineInfoIF.
     */
    public LineInfoIF getLine(int instance) {
        return ((LineInfoIF) ((theLines.get(instance) != null && theLines.get(instance) instanceof LineInfoIF) ?
                theLines.get(instance) :
                null));
    }

    /**
     * Null entries are dropped, so the array can be shorter than the line list.
     */
    public LineInfoIF[] getAllLines() {
        Vector lines = theLines.getAllLines();
        Vector lineInfos = new Vector();

        for (int i = 0; i < lines.size(); i++) {
            Line theLine = (Line) lines.elementAt(i);
            if (theLine != null) {
                lineInfos.addElement(theLine);
            }
        }

        LineInfoIF[] out = new LineInfoIF[lineInfos.size()];
        lineInfos.copyInto(out);
        return (out);
    }

    /**
     * Calls come out line by line, in line order, and within each line in the order that line
     * gives them.
     */
    public CallInfoIF[] getAllCallsOnAllLines() {
        Vector theActiveCalls = new Vector();

        // This local array hides the theLines field for the rest of the method.
        LineInfoIF[] theLines = (LineInfoIF[]) getAllLines();

        for (int i = 0; i < theLines.length; i++) {
            CallInfoIF[] theLineCalls = theLines[i].getAllCalls();
            for (int j = 0; j < theLineCalls.length; j++) {
                theActiveCalls.addElement(theLineCalls[j]);
            }
        }
        CallInfoIF[] callArray = new CallInfoIF[theActiveCalls.size()];
        theActiveCalls.copyInto(callArray);
        return (callArray);
    }

}
