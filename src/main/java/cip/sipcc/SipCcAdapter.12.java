package cip.sipcc;
import cip.app.Feature;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.ICallControl;
import cip.callagent.ICtiListener;
import cip.callagent.LineHandle;
import cip.callagent.ManagementListenerIF;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.PropertyManagerServices;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.ListIterator;

public final class SipCcAdapter extends Module implements
    IPropertyListener, ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF {

    private PropertyManagerServices propertyManager;
    private ICallControl callControlStatusSink;
    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    private CcMgmtListener mgmtHandler = new CcMgmtListener();
    private ObservedCallList callList = new ObservedCallList();
    private boolean headsetOn = false;
    private boolean speakerOn = false;

    private boolean dndState = false;
    private boolean isDndReject = false;
    private int original_connected_call = -1;

    private final class CcMgmtListener implements CcMgmtIF {

        private int mgmtState = JSipLibraryJni.callcontrol_ManagementState.MGMT_DOWN;

        public void updateMgmtState(int newState) {
            notice("UpdateMgmtState ["+ getMgmtStateStr(mgmtState) + "] --> [" + getMgmtStateStr(newState) + "]");
            mgmtState = newState;
        }

        public String getMgmtStateStr(int state) {
            String s;
            switch (state) {
            case JSipLibraryJni.callcontrol_ManagementState.MGMT_DOWN:
                s = "MGMT_DOWN";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_INITIALIZING:
                s = "MGMT_INITIALIZING";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_REINIT_FO_FB:
                s = "MGMT_REINIT_FO_FB";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_REINIT_SYNC:
                s = "MGMT_REINIT_SYNC";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_REGISTERING:
                s = "MGMT_REGISTERING";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_REGTD:
                s = "MGMT_REGTD";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_IN_FAILOVER:
                s = "MGMT_IN_FAILOVER";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_IN_FALLBACK:
                s = "MGMT_IN_FALLBACK";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_AWAITING_CFG_SYNC:
                s = "MGMT_AWAITING_CFG_SYNC";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_SOFT_RESETTING:
                s = "MGMT_SOFT_RESETTING";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_AWAIT_SHUTDOWN_REINIT_SYNC:
                s = "MGMT_AWAIT_SHUTDOWN_REINIT_SYNC";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_AWAIT_SHUTDOWN_SOFT_RESET:
                s = "MGMT_AWAIT_SHUTDOWN_SOFT_RESET";
                break;

            case JSipLibraryJni.callcontrol_ManagementState.MGMT_PSP_UNREGISTERING:
                s = "MGMT_PSP_UNREGISTERING";
                break;

            default:
                s = "MGMT_UNKOWN";
                break;
            }
            return s + "(" + state + ")";
        }
    }

    //  ----------------------------------------------- Call Control Listeners -----------------------------------------
    private final class SipCcListeners implements CallControlListenerIF {

        public void dial(CallHandle callHandle, char keyVal) {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
            	TraceDefaults.tr.info(getClass().getName()," ","dial():single digit case  call=" + callHandle + " key=" + keyVal);
            }
            if (callHandle == null) {
            	TraceDefaults.tr.info(getClass().getName()," ","dial():callhandle is null. ");
                return;
            }
            NativeCCAPICallJni.CCAPICallsendDigit(callHandle.getValue(), keyVal);
            JPlatUi.dialedDigit(callHandle);
        }

        public void dial(String dialStr, ICtiListener ctiListener) {

        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ","dial(): onhook case dialstr="+dialStr);
            }

            if (dialStr == null || dialStr.length() <= 0) {
                return;
            }

            Dialer.getInstance().startDialer(dialStr, ctiListener, callControlStatusSink);
        }

        public void dial(String dialStr, int appId) {

        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ","dial(): onhook case dialstr="+dialStr + ", line="+appId);
            }

            if (dialStr == null || dialStr.length() <= 0) {
                return;
            }
            Dialer.getInstance().dialString(dialStr, appId);
        }

        public void dial(String dialStr, ICtiListener ctiListener, CallHandle ch, CallControlState state) {

        	if((ch == null) || (dialStr == null) || (dialStr.length() <= 0))
        	{
        		TraceDefaults.tr.error(getClass().getName()," ","dial(): Do not dial. callHandle="+ch+", dialstr="+dialStr);
        		return;
        	}

        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ","dial(): onhook case dialstr="+dialStr+" callid="+ch.getValue());
            }

            Dialer.getInstance().startDialer(dialStr, ctiListener, state, ch , callControlStatusSink);
        }

        public void dialEnbloc(CallHandle callHandle, char keyValue ) {
            dial( callHandle, keyValue );
        }

        public void dialEnbloc( String dialStr, ICtiListener ctiListener ) {
            dial( dialStr, ctiListener );
        }

        public void dialString( String dialString, int appId){
        	dial(dialString,appId);
        }

        /**
         * Enbloc dialing takes the same path as the CTI dial with an explicit call handle and
         * state, so both share its null and empty-string guards.
         */
        public void dialEnbloc( String dialStr, ICtiListener ctiListener, CallHandle ch, CallControlState state ) {
            dial( dialStr, ctiListener, ch, state );
        }

        public void setExternalAppInfo( String externalAppId, int externalAppInfo, int audioInfo ) {
            Dialer.getInstance().setExternalAppInfo(externalAppId, externalAppInfo, audioInfo);
        }

        public String getCurrentAppId() {
        	return Dialer.getInstance().getExternalAppId();
        }
        public int getAudibleFeedback(){
        	return Dialer.getInstance().getAudibleFeedback();
        }

        public void setAudibleFeedbackInfo(int externalAppInfo) {
        	Dialer.getInstance().setAudibleFeedbackInfo(externalAppInfo);
        }

    	public void setExternalAppSourceForDialer(int appSouce) {
    		Dialer.getInstance().setExternalAppSource(appSouce);
    	}


        public void featureInvoked(CallControlFeature feature) {
        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ", "featureInvoked():Case1featureVal="+feature);
            }
            featureInvoked(CallHandle.NO_CALL_HANDLE, feature);
        }

        /**
         * Picks which call an off-hook lands on when the given handle cannot take it. A null
         * result means no existing call is used and a new call is created instead.
         */
        private CallHandle selectCallToApplyOffhook(CallHandle ringIn, CallHandle revertring) {

        	//When dnd in reject mode
        	if ((dndState)  && (isDndReject)) {
        		return null;
        	}

        	CallHandle targetAppliedCall = ringIn;
        	int revertPriority = ((HoldReversionPriorityProperty) SystemManager.getPropertyManager().
            		    getProperty("device.settings.config.revertpriority")).getValue();

        	//Only revertring call or revertring priority (1) is for revertring call
        	if (((ringIn == null) && (revertring != null)) ||
        			((revertring != null) && (ringIn != null) && (revertPriority == 1))) {
        		targetAppliedCall = revertring;
        	}
        	return targetAppliedCall;
        }

        public void featureInvoked(CallHandle callHandle, CallControlFeature feature) {
        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ", "featureInvoked():Case2  call="+ callHandle +" featureVal="+feature);
            }

        	// When a consult is required and the embrace call cannot be held, the feature is
        	// dropped entirely.
        	if(needToConsultEmbrace(feature,("featureInvoked():Case2"))) {
        		if (!holdEmbraceCall("featureInvoked():Case2")) {
        			if(TraceDefaults.checkLevel(Level.ERROR))
        				TraceDefaults.tr.error(getClass().getName()," ", "featureInvoked():Case2, not processing "+" call="+callHandle+" featureVal="+feature);
        			return;
        		}
        	}

            // The home key set is shown, and processing continues below, which still works on
            // NO_CALL_HANDLE.
            if (callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
                mgmtHandler.showHomeKeySet();
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                	TraceDefaults.tr.debug(getClass().getName()," ", "featureInvoked(): no specific handle");
                }
            }

            if (feature == CallControlFeature.OFFHOOK) {
                CallHandle offhookCall = callHandle;
                boolean needConsiderAlternate = false;

                // Off-hook is ignored until registered. Other features use the id 9 exception
                // below.
                if (!mgmtHandler.isRegistered()) {
                    return;
                }

                // If so, apply offhow to the ringing one first
                BooleanProperty useVirtioProperty = (BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.alwaysuseprimeline");
                if ((useVirtioProperty != null) &&  useVirtioProperty.getValue()) {
                    //Process offhook on primary line
                    if ((callHandle.getLineInstance() != 1) || (! ObservedCallList.isOKtoApplyOffhook(callHandle))) {
                        offhookCall = selectCallToApplyOffhook(ObservedCallList.getRingInCallonPrimeLine(),
                                                               ObservedCallList.getRevertingCallonPrimeLine());
                        // needConsiderAlternate is set here but not read later in this method.
                        needConsiderAlternate = (offhookCall != null);
                    }
                } else {
                    //Process offhook on all the lines
                    if (! ObservedCallList.isOKtoApplyOffhook(callHandle)) {
                        offhookCall = selectCallToApplyOffhook(ObservedCallList.getRingInCall(),
                                                               ObservedCallList.getRevertingCall());
                        needConsiderAlternate = (offhookCall != null);
                    }
                }
                if(offhookCall == null) {
                	int mncLine = callHandle.getLineInstance();
                	// When prime line is forced, a new call is always created on line 1, whatever
                	// line the handle carries.
                	if(useVirtioProperty != null && useVirtioProperty.getValue() == true)	mncLine = 1;

                	// At the maximum call count, a message is shown and the media manager's
                	// default off-hook handling runs instead of a new call. A failure there is
                	// logged only.
                	if(JPlatUi.getMncReached(mncLine) == true) {
                		TraceDefaults.tr.notice(getClass().getName(),"ERROR_PASS_LIMIT", "OFFHOOK - " + mncLine + " - it reach the maximum call!!!!!");
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(149),
                                                            5,
                                                            5);
                		try {
                			((IMediaManager)SystemManager.getService(IMediaManager.class)
                					.getInterface(IMediaManager.class)).defaultOffHookProcessing();
                		} catch (Exception e) {
                			TraceDefaults.tr.error(getClass().getName(),"Exception", "Exception is " + e);
                		}
                		return;
                	}

                	// A new call is created on the line and originated with an empty dial string.
                	// The LineHandle built here is not kept.
                	int new_call_handle = NativeCCAPILineJni.CCAPILineCreateCall(mncLine);
                	new LineHandle(mncLine, new_call_handle);
                	NativeCCAPICallJni.CCAPICalloriginateCall(new_call_handle, 4, "");
                } else {
                	// A selected call that still cannot take off-hook gets a call created and
                	// originated on its line; one that can take it is answered.
                	if (! ObservedCallList.isOKtoApplyOffhook(offhookCall)) {
                    	if(JPlatUi.getMncReached(offhookCall.getLineInstance()) == true) {
                    		TraceDefaults.tr.notice(getClass().getName(),"ERROR_PASS_LIMIT", "OFFHOOK - Other - it reach the maximum call!!!!!");
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(149),
                                                                5,
                                                                5);
                    		try {
	                			((IMediaManager)SystemManager.getService(IMediaManager.class)
	                					.getInterface(IMediaManager.class)).defaultOffHookProcessing();
                    		} catch (Exception e) {
                    			TraceDefaults.tr.error(getClass().getName(),"Exception", "Exception is " + e);
                    		}
                    		return;
                    	}

                    	NativeCCAPILineJni.CCAPILineCreateCall(offhookCall.getLineInstance());
                    	NativeCCAPICallJni.CCAPICalloriginateCall(offhookCall.getValue(), 4, "");
                	} else {
                		// The call info handle is taken before the answer and released after it,
                		// so the answer happens while it is held.
                		int callInfoHandle = NativeCCAPICallJni.CCAPICallgetCallInfo(offhookCall.getValue());
                		NativeCCAPICallJni.CCAPICallanswerCall(offhookCall.getValue(), 4);
                		NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfoHandle);
                	}
                }
            } else if (feature == CallControlFeature.ONHOOK) {
                // end the call
                if (!callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
                    NativeCCAPICallJni.CCAPICallendCall(callHandle.getValue());
                } else {
                    // No specific handle means every active call is ended.
                    ObservedCallList.endAllActiveCalls(false);
                }
                // We need to check whether there is existing ringin call or not.
                ListIterator iter = ObservedCallList.getAllCallHandles().listIterator();
                // Single-slot array so buildFeatureKeysetState can take the value by reference; it
                // is reset to 11 for each call before use.
                int[] ret = new int[1];
                while (iter.hasNext()) {
                    CallHandle handle = (CallHandle) iter.next();
                    ObservedCall call = callList.get(handle);
                    String kset = null;
                    int kset_mask = -1;
                    if (null != call) {

                        // Reset for each call so a value the previous iteration left in the slot
                        // does not carry into this call's key set.
                        ret[0] = 11;
                        if (call.isRingin()) {
                            kset = "RINGIN";
                        } else if (call.isReverting()) {
                            kset = "HOLDREVERTED";
                        } else if (call.isParkReverting()) {
                            kset = "PARKREVERTED";
                        }

                        if (null != kset) {
                            kset_mask = skHandler.buildFeatureKeysetState(
                                                                                        2, kset, ret, 1);
                            // With speaker or headset active the mask is -1, so the reselected key
                            // set is not narrowed by the mask built here.
                            skHandler.selectFeatureKeySet(handle, kset, (speakerOn || headsetOn) ? -1 : kset_mask);
                        }
                    }
                }
            } else {
                int id = 0;
                // A feature's data, when present, must be an Integer, or the cast throws. With no
                // data, id stays 0.
                Object data = feature.getData();
                if (null != data) {
                    id = ((Integer) data).intValue();
                }
                // Unregistered, only id 9 goes on; every other feature is dropped.
                if (!mgmtHandler.isRegistered() && id != 9) {
                    return;
                }

				if (feature == CallControlFeature.TRANSFER) {
                    BooleanProperty rolloverProperty =
			(BooleanProperty)SystemManager.getPropertyManager().getProperty(
		  	   "device.settings.config.vendorconfig.newcallrollover");
		    if (TraceDefaults.checkLevel(Level.INFO)) {
		        TraceDefaults.tr.info(getClass().getName(), " ", "===>feature is Transfer, rollover is " + rolloverProperty.getValue());
		    }

                    // The maximum-call check is skipped for the transfer consult call itself and
                    // when new-call rollover is on. Otherwise a full line blocks the transfer.
                    if (callHandle != ObservedCallList.getTrsfConsultCall()) {
                    	if (rolloverProperty.getValue() == false) {
                        	if(JPlatUi.getMncReached(callHandle.getLineInstance()) == true) {
                                callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(149),
                                                                    5,
                                                                    5);
                        		return;
                        	}
                    	}
                    }

		            // Transfer is refused while the call is barging.
		            ObservedCall call = callList.get(callHandle);
		            if (null !=call) {
		                if (call.isBarging()) {
		                    return;
		                }
		            }
                }

                if (feature == CallControlFeature.CONFERENCE) {
                    BooleanProperty rolloverProperty =
			(BooleanProperty)SystemManager.getPropertyManager().getProperty(
		  	   "device.settings.config.vendorconfig.newcallrollover");
		    if (TraceDefaults.checkLevel(Level.INFO)) {
		        TraceDefaults.tr.info(getClass().getName(), " ", "===>feature is Conf ,rollover is " + rolloverProperty.getValue());
		    }
                    // Same rule as transfer, but keyed on the conference consult call.
                    if (callHandle != ObservedCallList.getConfConsultCall()) {
                    	if (rolloverProperty.getValue() == false) {
                        	if(JPlatUi.getMncReached(callHandle.getLineInstance()) == true) {
                                callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(149),
                                                                    5,
                                                                    5);
                        		return;
                        	}
                    	}
                    }

		            ObservedCall call = callList.get(callHandle);
		            if (null !=call) {
		                // Conference is likewise refused while the call is barging, after the
		                // rollover and maximum-call checks have passed.
		                if (call.isBarging()) {
		                    return;
		                }
		            }
                }
                if (feature == CallControlFeature.HOLD) {
                    // Intercom calls cannot be held, so a message is shown and nothing is sent.
                    if (isIntercomCall(callHandle)) {
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(341),
                                                            3,
                                                            4);
                        return;
                    }
                }
                else if (feature == CallControlFeature.PARK) {
                    ObservedCall call = callList.get(callHandle);
                    if (null != call) {
                        if (call.isBarging()) {
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(341),
                                                                3,
                                                                4);
                            return;
                        }
                    }
                }
                if ((feature == CallControlFeature.CONFERENCE) || (feature == CallControlFeature.TRANSFER))
                {
                	// fetch the device info
                	int lineInfoHandle = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(
                			NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                	int deviceVersion = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(lineInfoHandle);
                	String versionString = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisName(lineInfoHandle);
                	NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(lineInfoHandle);
                	// A conference with no id defaults to 101. Only mode 0 with that exact SIS
                	// name gets 104.
                	if (id == 0 && feature == CallControlFeature.CONFERENCE) {
                		if(deviceVersion == 0) {
                			if ("X-cisco-cme-sis-".equals(versionString)) {
                				id = 104;
                			} else {
                				id = 101;
                			}
                		} else {
                			id = 101;
                		}
                	}
                }

		// Completing a conference ends the consulted call first, then joins this call with the
		// remembered original connected call and clears the saved id.
		if (feature == CallControlFeature.COMPLETE_CONF) {

                    CallHandle consultedCall = CallAgent.getInstance().getConfConsultedCall();
                    if (null != consultedCall) {
                        NativeCCAPICallJni.CCAPICallendCall( consultedCall.getValue());
                    }

                    // This assumes original_connected_call is tracked here; a null result throws
                    // on setConfInvoked.
                    ObservedCall call = callList.get(original_connected_call);
                    call.setConfInvoked(true);
                    NativeCCAPICallJni.CCAPICalljoinAcrossLine(callHandle.getValue(),
                                                       original_connected_call);
                    resetOriginalConnectedCallID();
		} else if (feature == CallControlFeature.COMPLETE_TRSF) {

                    CallHandle consultedCall = CallAgent.getInstance().getTrsfConsultedCall();
                    if (null != consultedCall) {
                        NativeCCAPICallJni.CCAPICallendCall( consultedCall.getValue());
                    }
                    NativeCCAPICallJni.CCAPICalldirectTransfer(callHandle.getValue(),
                                                       original_connected_call);
                    resetOriginalConnectedCallID();
                } else if (feature == CallControlFeature.CANCEL_XFRCONF) {
                    NativeCCAPICallJni.CCAPICallcancelTransferOrConferenceFeature(callHandle.getValue());
                    resetOriginalConnectedCallID();
		}
         else if (id == 28) {
                    callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(1084),
                                                        3,
                                                        4);
                    return;
		                }else if (!checkAllowedEvents(id)) {
                    return;
                } else if (!isChaperoneAllowedSoftkeys(id)) {
                    return;
                } else {
                    // CBARGE always goes out with id 32, whatever id the feature carried.
                    if (feature == CallControlFeature.CBARGE) {
                        SipCcFeatureAction.ccSkAction(callHandle.getValue(),
                                                      callHandle.getLineInstance(),
                                                      "CBARGE",
                                                      32);
                        return;
                    }
                    switch (id) {
                    // Record key. During recording with invoker 3, the id becomes 75. Invoker 1 or
                    // 2, without the RT-like template, shows a message and stops. When not
                    // recording and the invoker is 0, the key press is remembered.
                    case 74:
                        ObservedCall call = callList.get(callHandle);
                        if (null != call) {
                            // This info handle is not released in this branch.
                            int debugHandle = NativeCCAPICallJni.CCAPICallgetCallInfo(callHandle.getValue());
                            if (call.isRecording()) {
                                int indicator = NativeCCAPICallInfoJni.CCAPICallInfogetRecordInvoker(debugHandle);
                                if (indicator == 3) {
                                    id = 75;
                                } else if ((indicator == 1 ||
                                            indicator == 2) &&
                                    !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                                    callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(1236),
                                                                        10,
                                                                        1);
                                    return;
                                }
                            } else {
                                if (call.getRecordInvoker() == 0) {
                                    call.setRecordKeyPressed(true);
                                }
                            }
                        } else {
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(341),
                                                            3,
                                                            4);
                            return;
                        }
                        break;
                    // Shows the MLPP precedence list built from the call's current precedence
                    // level set.
                    case 105:
                        call = callList.get(callHandle);
                        if (null == call) {
                            return;
                        }
                        String keySet = call.getMlppPrecLevelSet();
                        Feature[] features = skHandler.getFeatureListSet(keySet);
                        MlppPrecedenceListFeature mlpp = new MlppPrecedenceListFeature(keySet, features);
                        skHandler.selectFeatureListSet(callHandle, mlpp, -1);
                        break;
                    // Ids 106 to 110 mark the call as MLPP dialing. With the RT-like template, the
                    // call state is refreshed so the change shows.
                    case 106:
                    case 107:
                    case 108:
                    case 109:
                    case 110:
                        call = callList.get(callHandle);
                        if (null == call) {
                            return;
                        }
                        call.setMlppDial(true);
                        if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                            call.refreshState();
                        }
                        break;
                    default:
                        break;
                    }
                    // Id 10 flags the call as resuming before the action is sent.
                    if (id == 10) {
                        ObservedCall call = callList.get(callHandle);
                        if (null !=call) {
                            call.setResuming(true);
                        }
                    }
                    int line = callHandle.getLineInstance();

                    // Line instance zero falls back to the primary line unless the RT-like softkey template is in use
                    if (line == 0 && !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        line = 1;
                    }
                    // A reached call limit stops the action here; checkMncReached is taken to
                    // report it.
                    if(true == checkMncReached(callHandle.getValue(), line, feature.toString(), id))
                    	return;

                    SipCcFeatureAction.ccSkAction(callHandle.getValue(),
                                                  line,
                                                  feature.toString(),
                                                  id);
                }
            }
        }
    }
}
