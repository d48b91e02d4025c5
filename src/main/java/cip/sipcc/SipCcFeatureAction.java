/*
 * Turns soft-key presses and feature-button presses into calls on the native call-control JNI
 * layer, chosen by a numeric feature ID. Each entry point traces the request and switches on the
 * ID. Then it acts on the given call, acts on the device, or first creates a call when the call ID
 * is 0: on the device when the line ID is also 0, otherwise on that line. Transfer and conference
 * share one value held by the SipCcAdapter singleton, the original connected call ID, where -1
 * means none. A first press stores the controlling call, a later consult-call press completes
 * against it and clears it, and the feature-action cancel path clears it too.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.logger.Level;

/**
 * Has no state of its own; everything these handlers read or change lives in ObservedCallList, the
 * SipCcAdapter singleton and the native layer.
 */
public class SipCcFeatureAction
{
    /**
     * Tag passed as the first argument of every trace call in this class.
     */
    private static final String moduleName = "SipCcFeatureAction";

    /**
     * default constructor, private to prevent instantiation.
     */
    private SipCcFeatureAction() {
    }

    /**
     * Overload for soft keys that carry no park number; it passes an empty string, which only the
     * directed-park case (47) forwards to native code.
     */
    static public void ccSkAction(int callID, int lineID, String featureStr, int featureID)
    {
        ccSkAction(callID, lineID, featureStr, featureID, "");
    }

    /**
     * static function to handle SoftKey events based on call and feature IDs
     *
     * @param callID
     * @param lineID
     * @param featureStr
     * @param featureID
     * @param parkNumber
     */
    static public void ccSkAction(int callID, int lineID, String featureStr, int featureID, String parkNumber)
    {
        // The check means the concatenated message is only built when INFO tracing is on.
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info(moduleName, " ", "ccSkAction(): "+ " call=" + callID
                                                    + " line=" + lineID
                                                    + " feature=" + featureStr
                                                    + " eventID =" + featureID
                                                    + " parknumber=" + parkNumber);
        }

        // Every case ends in break, so each press runs at most one native action; IDs 5/102,
        // 13/101/104 and 12/28 share a body.
        switch (featureID)
        {
        case 1:
        {
            // Redial: with no active call the redial is sent on call ID 0; with one, it is sent on
            // the passed callID only when the off-hook call is that same active call, and
            // otherwise the press does nothing.
            CallHandle active_call = ObservedCallList.getActiveCall();
            if ( active_call == null )
            {
                NativeCCAPICallJni.CCAPICallredial(0, 4);
                break;
            }

            CallHandle offHookCall = ObservedCallList.getOffHookCall();

            // Compares handles by reference, so this holds only when both lookups return the same
            // CallHandle object.
            if (offHookCall == active_call)
            {
                NativeCCAPICallJni.CCAPICallredial(callID, 4);
            }

            break;
        }
        case 2:
        {
            String tmpString;
            tmpString = "";

            if (lineID == 0)
            {
                NativeCCAPICallJni.CCAPICalloriginateCall( NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID),
                                                        4, tmpString );
            }
            else
            {
                NativeCCAPICallJni.CCAPICalloriginateCall( NativeCCAPILineJni.CCAPILineCreateCall(lineID),
                                                        4,
                                                        tmpString);
            }

            break;
        }
        case 3:
        {
            NativeCCAPICallJni.CCAPICallhold(callID, 0);
            break;
        }
        case 4:
        {
            // A transfer needs an existing controlling call, so ID 0, or an ID with no
            // ObservedCall entry, is traced and ignored and the stored original connected call is
            // left as it was.
            if ( callID == 0 )
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info(moduleName, " ", "ccSkAction(): xfer: " +
                                            "passed call_id is 0, ignoring xfer skey");
                }

                break;
            }

            ObservedCall controllerCall = ObservedCallList.getCall(callID);
            if (controllerCall == null)
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info(moduleName, " ", "ccSkAction(): xfer: " +
                                            "no ObsCall for passed call_id, ignoring xfer skey");
                }

                break;
            }

            // Call attribute 1 takes the consult-call path; any other value starts a new transfer
            // from this call.
            if (controllerCall.getCallAttr() == 1)
            {
                // Example: a first press on call 5 (attribute not 1) stores 5 and starts a
                // transfer. A later press on consult call 7 with attribute 1 reads 5 here,
                // completes transfer 7 with 5, then clears the stored ID.
                int heldCallID = SipCcAdapter.getInstance().getOriginalConnectedCallID();

                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info( moduleName, " ", "ccSkAction(): " +
                                            "call_id = " + callID +
                                            " original_connected_call = " + heldCallID);
                }

                // connected call, complete transfer
                if ( heldCallID != -1 )
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.tr.info( moduleName, " ", "ccSkAction(): xfer: " +
                                                "controller consult call, with held call, xfer complete ");
                    }

                    // Clearing the stored ID after completion stops a later press from completing
                    // against a call that has already been transferred.
                    NativeCCAPICallJni.CCAPICalltransferComplete(  callID,
                                                                heldCallID,
                                                                4);

                    // reset original_connected_call in the sip cc adapter
                    SipCcAdapter.getInstance().resetOriginalConnectedCallID();
                }
                else
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.tr.info( moduleName, " ", "ccSkAction(): xfer: " +
                                                "controller consult call, with no held call, xfer start ");
                    }
                    // Storing this call lets the next transfer press on a consult call find it and
                    // complete.
                    SipCcAdapter.getInstance().setOriginalConnectedCallID(callID);
                    NativeCCAPICallJni.CCAPICalltransferStart(callID, 4);
                }
            }
            else // not a consult call case
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info( moduleName, " ", "ccSkAction(): xfer: " +
                                            "controller Call not a consult call, new xfer start");
                }

                // Overwrites any ID already stored, so the held call of an earlier unfinished
                // transfer is no longer tracked.
                SipCcAdapter.getInstance().setOriginalConnectedCallID(callID);
                NativeCCAPICallJni.CCAPICalltransferStart(callID, 4);
            }
            break;
        }
        case 5:
        case 102:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }

            NativeCCAPICallJni.CCAPICallinitiateCallForwardAll(tmpCallID);
            break;
        }
        case 13:
        case 101:
        case 104:
        {
            // Conference keeps the same guards as transfer: ID 0 or an unobserved call is traced
            // and ignored.
            if ( callID == 0 )
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info( moduleName, " ", "ccSkAction(): conf: " +
                                            "passed call_id is 0, ignoring conf skey");
                }

                break;
            }

            ObservedCall controllerCall = ObservedCallList.getCall(callID);
            if (controllerCall == null)
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info( moduleName, " ", "ccSkAction(): conf: " +
                                            "no ObsCall for passed call_id, ignoring conf skey");
                }

                break;
            }

            // Starts at -1; both branches below reassign it from the adapter before it is used.
            int heldCallID = -1;
            // For conference the consult-call attribute is 2, not 1 as in transfer.
            if (controllerCall.getCallAttr() == 2)
            {
                heldCallID = SipCcAdapter.getInstance().getOriginalConnectedCallID();
                // connected call, complete conference
                if ( heldCallID != -1 )
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.tr.info( moduleName, " ", "ccSkAction(): conf: " +
                                                "controller consult call, with held call, conf complete ");
                    }

                    // mark the held call as taking part in the conference
                    ObservedCall c = ObservedCallList.getCall(heldCallID);
                    // The held call may no longer be in the list, so the flag is set only when it
                    // is still observed; the native complete runs either way.
                    if( c != null )
                        c.setConfInvoked(true);

                    NativeCCAPICallJni.CCAPICallconferenceComplete( callID,
                                                                 heldCallID,
                                                                 4);

                    // reset original_connected_call in the sip cc adapter
                    SipCcAdapter.getInstance().resetOriginalConnectedCallID();
                }
                else
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.tr.info( moduleName, " ", "ccSkAction(): conf: " +
                                                "controller consult call, with no held call, conf start ");
                    }

                    SipCcAdapter.getInstance().setOriginalConnectedCallID(callID);
                    NativeCCAPICallJni.CCAPICallconferenceStart(   callID,
                                                                4);
                }

            }
            else // not a consult call case
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info( moduleName, " ", "ccSkAction(): conf: " +
                                            "controller Call not a consult call, new conf start. attr=" +
                                            controllerCall.getCallAttr());
                }

                // A call left pending by an earlier start is flagged as conferenced before this
                // call replaces the stored ID.
                heldCallID = SipCcAdapter.getInstance().getOriginalConnectedCallID();
                if(heldCallID != -1)
                {
                    // mark the held call as taking part in the conference
                    ObservedCall c = ObservedCallList.getCall(heldCallID);
                    if( c != null )
                        c.setConfInvoked( true );
                }

                // This call becomes the stored ID so the next consult-call press can complete
                // against it.
                SipCcAdapter.getInstance().setOriginalConnectedCallID(callID);
                NativeCCAPICallJni.CCAPICallconferenceStart(callID, 4);

            }
            break;
        }
        case 32:
        {
            NativeCCAPICallJni.CCAPICallconferenceBarge(callID, 4);
            break;
        }
        // Listing these IDs keeps them out of the default branch's trace.
        case 12:
        case 28:
        {
            // nothing to do
            break;
        }
        case 8:
        {
            NativeCCAPICallJni.CCAPICallbackspace(callID);
            break;
        }
        case 9:
        {
            NativeCCAPICallJni.CCAPICallendCall(callID);
            break;
        }
        case 29:
        {
            NativeCCAPICallJni.CCAPICallselect(callID);
            break;
        }
        case 10:
        {
            NativeCCAPICallJni.CCAPICallresume(callID, 4);
            break;
        }
        case 11:
        {
            NativeCCAPICallJni.CCAPICallanswerCall(callID, 4);
            break;
        }
        case 14:
        {
            NativeCCAPICallJni.CCAPICallcallPark(callID);
            break;
        }
        case 15:
        {
            NativeCCAPICallJni.CCAPICallb2bJoin(callID);
            break;
        }
        case 31:
        {
            // isVMPilotConfigured scans every line of the device; only the outcome chooses between
            // ending the call and diverting it.
            if (!isVMPilotConfigured()) {
                // without a voicemail pilot number the divert is refused and the call ended
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(moduleName, " ", "Pilot number is configured, reject the call.");
                }
                NativeCCAPICallJni.CCAPICallendCall(callID);
            } else {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(moduleName, " ", "Pilot number is not configured, do iDivert.");
                }
                NativeCCAPICallJni.CCAPICallimmediateDivert(callID);
            }
            break;
        }
        case 16:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }
            NativeCCAPICallJni.CCAPICallinitiateMeetMeConference(tmpCallID, 4);
            break;
        }

        case 17:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }

            // Soft-key event 17 is recorded against the call before the pickup is sent;
            // other-pickup (34) records the same value and group pickup (18) records none.
            ObservedCallList.putCallHandleSkEvent(  tmpCallID,
                                                    17);

            NativeCCAPICallJni.CCAPICallcallPickup( tmpCallID,
                                                    4);
            break;
        }
        case 18:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }

            // Group pickup uses the created or passed call, like pickup, but registers no soft-key
            // event.
            NativeCCAPICallJni.CCAPICallgroupCallPickup(tmpCallID, 4);
            break;
        }
        case 34:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }

            ObservedCallList.putCallHandleSkEvent( tmpCallID,
                                                   17);

            NativeCCAPICallJni.CCAPICallotherCallPickup( tmpCallID,
                                                         4);
            break;
        }
        case 23:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }

            // featureStr, which most cases only trace, is passed as the intercom argument here.
            NativeCCAPICallJni.CCAPICallintercomEx(tmpCallID, featureStr);
            break;
        }
        case 30:
        {
            // The conference-list, remove-participant, callback, barge and QRT cases below all act
            // directly on the passed callID without creating a call.
            NativeCCAPICallJni.CCAPICallconferenceList(callID);
            break;
        }
        case 19:
        {
            NativeCCAPICallJni.CCAPICallremoveLastConfParticipant(callID);
            break;
        }
        case 20:
        {
            NativeCCAPICallJni.CCAPICallcallback(callID);
            break;
        }
        case 21:
        {
            NativeCCAPICallJni.CCAPICallbarge(callID);
            break;
        }
        case 22:
        {
            NativeCCAPICallJni.CCAPICallinvokeQRT(callID);
            break;
        }
        case 35:
        {
            // Device-wide toggles ignore callID and lineID and act on the device ID read from
            // native code; 69 and 37 do the same.
            NativeCCAPIDeviceJni.CCAPIDevicetoggleHuntgroupLoginState(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
            break;
        }
        case 69:
        {
            NativeCCAPIDeviceJni.CCAPIDevicetoggleDND(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
            break;
        }
        case 37:
        {
            NativeCCAPIDeviceJni.CCAPIDeviceinvokeMobility(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
            break;
        }
        case 27:
        {
            NativeCCAPICallJni.CCAPICallinvokeMCID(callID); // for Malicious Call ID
            break;
        }
        case 71:
        {
            // Always sends abbreviated-dial index 0 on the given call.
            NativeCCAPICallJni.CCAPICallabbreviatedDial(callID, 4, 0);
            break;
        }
        case 82:
        {
            // Forwards featureStr unchanged with the call ID to the device-level generic soft-key
            // handler.
            NativeCCAPIDeviceJni.CCAPIDevicesendGenericSoftkeyEvent(callID, featureStr);
            break;
        }
        case 100:
        {
            // Originates on the given call with the literal dial string "DIAL" rather than
            // creating a new call.
            NativeCCAPICallJni.CCAPICalloriginateCall(callID, 4, "DIAL");
            break;
        }

        //MLPP related Soft Key events
        case 106:
        {
            // Cases 106 to 110 send MLPP levels 0 to 4 in order; for example 108 sends level 2,
            // while 105 starts MLPP.
            NativeCCAPICallJni.CCAPICallmlppLevel(callID,
                                               0);
            break;
        }
        case 107:
        {
            NativeCCAPICallJni.CCAPICallmlppLevel(callID,
                                               1);
            break;
        }
        case 108:
        {
            NativeCCAPICallJni.CCAPICallmlppLevel(callID,
                                               2);
            break;
        }
        case 109:
        {
            NativeCCAPICallJni.CCAPICallmlppLevel(callID,
                                               3);
            break;
        }
        case 110:
        {
            NativeCCAPICallJni.CCAPICallmlppLevel(callID,
                                               4);
            break;
        }
        case 105:
        {
            NativeCCAPICallJni.CCAPICallmlppStart(callID);
            break;
        }
        case 74:
        {
            NativeCCAPICallJni.CCAPICallstartRecord(callID);
            break;
        }
        case 75:
        {
            NativeCCAPICallJni.CCAPICallstopRecord(callID);
            break;
        }
        case 47:
        {
            // The only case that uses parkNumber; through the four-argument overload it is empty.
            NativeCCAPICallJni.CCAPICalldirectedCallPark(callID, parkNumber);
            break;
        }

        // IPMA features
        case 786497:
        {
            // IPMA IDs are split by target: 786497 and 786500 go to the call-level API with 1 and
            // 0; 786498, 786499 and 786502 go to the device-level API with 1, 0 and 2, all with
            // callID.
            NativeCCAPICallJni.CCAPICallinvokeIPMAFeature(callID, 1);
            break;
        }
        case 786498:
        {
            NativeCCAPIDeviceJni.CCAPIDeviceinvokeIPMAFeature(callID, 1);
            break;
        }
        case 786499:
        {
            NativeCCAPIDeviceJni.CCAPIDeviceinvokeIPMAFeature(callID, 0);
            break;
        }
        case 786500:
        {
            NativeCCAPICallJni.CCAPICallinvokeIPMAFeature(callID, 0);
            break;
        }
        case 786502:
        {
            NativeCCAPIDeviceJni.CCAPIDeviceinvokeIPMAFeature(callID, 2);
            break;
        }

        default:
        {
            // Unrecognized IDs only produce a trace; no native call is made.
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.info( moduleName, " ",
                                        "ccSkAction(): SK action not processed " +
                                        "call=" + callID +
                                        " line=" + lineID +
                                        " feature=" + featureStr);
            }
        }
        } // switch (featureID)
    } // ccSkAction

    /**
     * static function to handle CC features based on call and feature IDs
     *
     * @param callID
     * @param lineID
     * @param index
     * @param label
     * @param featureID
     */
    static public void ccFeatureAction(int   callID,
                                int   lineID,
                                int   index,
                                String  label,
                                int   featureID
                                )
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info( moduleName, " ", "ccFeatureAction(): " +
                                    " call_id=" + callID +
                                    " line_id=" + lineID +
                                    " index=" + index +
                                    " label=" + label +
                                    " featureID =" + featureID);
        }

        // The IDs here are separate from ccSkAction's: the same number means a different action,
        // e.g. 2 toggles privacy here but originates a call there.
        switch (featureID)
        {
        case 2:
        {
            // Acts on the device, ignoring callID, lineID, index and label.
            NativeCCAPIDeviceJni.CCAPIDevicetogglePrivacy(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
            break;
        }
        case 1:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }

            // An index below 1 dials the label text; a positive index sends abbreviated dial for
            // that index and ignores label. Example: index 0 with label "1000" originates to 1000;
            // index 3 sends abbreviated dial 3.
            if (index < 1)
            {
                NativeCCAPICallJni.CCAPICalloriginateCall(tmpCallID, 4, label);
            }
            else
            {
                NativeCCAPICallJni.CCAPICallabbreviatedDial(tmpCallID, 4, index);
            }

            break;
        }
        case 3:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }

            // Unlike case 1, this always uses abbreviated dial, even for index 0 or below.
            NativeCCAPICallJni.CCAPICallabbreviatedDial(tmpCallID, 4, index);
            break;
        }
        case 6:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }

            NativeCCAPICallJni.CCAPICalloriginateCall( tmpCallID,
                                                    4,
                                                    label);
            break;
        }
        case 5:
        {
            // This change is to ensure that CallInfo is populated for callHandle on HL.
            int tmpCallID = callID;
            // A call is created only when callID is 0, a line is given and JPlatUi.getMncReached
            // is false for that line; there is no device-level creation. Otherwise the pickup runs
            // on the passed ID, which may be 0, with label as the target.
            if (tmpCallID == 0 && lineID != 0 && !JPlatUi.getMncReached(lineID)) {
                tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
            }

            NativeCCAPICallJni.CCAPICallblfCallPickup( tmpCallID,
                                                    4,
                                                    label);
            break;
        }
        case 49:
        {
            // Cancel also clears the stored original connected call, so the next transfer or
            // conference press starts a new feature instead of completing the cancelled one.
            NativeCCAPICallJni.CCAPICallcancelTransferOrConferenceFeature(callID);

            // reset original_connected_call in the sip cc adapter
            SipCcAdapter.getInstance().resetOriginalConnectedCallID();
            break;
        }
        case 4:
        {
            int tmpCallID = callID;
            if ( callID == 0 )
            {
                if (lineID == 0)
                {
                    tmpCallID = NativeCCAPIDeviceJni.CCAPIDeviceCreateCall(lineID);
                }
                else
                {
                    tmpCallID = NativeCCAPILineJni.CCAPILineCreateCall(lineID);
                }
            }
            // Voicemail dialling follows the create-if-0 rule, so it works with or without an
            // existing call.
            NativeCCAPICallJni.CCAPICalldialVoicemail(tmpCallID);
            break;
        }
        default:
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.info( moduleName, " ",
                                        "ccFeatureAction(): action not processed " +
                                        "call_id=" + callID +
                                        " line_id=" + lineID +
                                        " index=" + index +
                                        " label=" + label +
                                        " featureID =" + featureID);

            }
        }
        } // switch (feature id)

    }

    private static boolean isVMPilotConfigured()
    {
        // The device info handle is released as soon as the line IDs are read; the loop below uses
        // only the returned array.
        int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
        int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);

        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);

        // A null or empty line array gives false.
        if (lines != null)
        {
            for (int i = 0; i < lines.length; i++)
            {
                SipLineProperty lineProperty = SipLineProperty.getInstance(lines[i]);

                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.tr.debug(moduleName, " ", "isVMPilotConfigured: line id "+ lines[i] + ", featureId " + lineProperty.featureID);
                }

                if (lineProperty.featureID == 9 && lineProperty.messagesNumber != null && lineProperty.messagesNumber.length() > 0)
                {
                    return true;
                }
            } // for
        }
        return false;
    } // isVMPilotConfigured()

} //SipCcFeatureAction
