/*
 * Connects a Bluetooth HFU link to a phone or computer into this device's call control.
 * isSupportedEvent filters native Bluetooth events, processBtHfuEvent translates them and posts
 * them through mBtHfuProxy to the anonymous IBtHfuListener, which keeps calls in ObservedCallList
 * and reports line, signal and battery state through mgmtSink. User requests arrive in
 * EmbraceCcListeners.featureInvoked, get SIP-side preparation there, and then reach HFUAction,
 * which sends jniNativeBt commands on the current serviceLinkId. The SIP side is coordinated both
 * ways: this adapter holds SIP calls and updates SIP ringing through SipCcAdapter's bridge proxy,
 * while embraceccBridge answers the same questions about HFU calls. Property changes on
 * registration and hfuconnected drive btOn, call teardown and PBAP sync threads, and onLoad must
 * run first because it creates the sinks and proxies.
 */
package cip.embracecc;

import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryData;
import cip.accessories.AccessoryListProperty;
import cip.accessories.BTDevData;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BtContactProperty;
import cip.accessories.BtPBAPListProperty;
import cip.accessories.BtReturnProperty;
import cip.accessories.bluetooth.BtEventInfo;
import cip.accessories.bluetooth.BtHfuEventInfo;
import cip.accessories.bluetooth.BtUiEventManager;
import cip.accessories.bluetooth.IBtHfuListener;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallControlServiceIF;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallPartyId;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.ICallControlBridge;
import cip.callagent.ICtiListener;
import cip.callagent.IManagement;
import cip.callagent.LineHandle;
import cip.callagent.LineProperty;
import cip.callagent.ManagementListenerIF;
import cip.callhist.PBAPCallHistoryProperty;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sipcc.SipCcAdapter;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 *
 * HFU module main logic
 * Event receiving and dispatching are all in this module
 *
 */
public final class EmbraceCcAdapter extends Module implements ManagementListenerIF, IPropertyListener
{
    /**
     * Name of this module.
     */
    private static final String moduleName = "EmbraceCcAdapter";

    /**
     * Singleton instance of this class.
     */
    private static EmbraceCcAdapter instance;

    /**
     * provide proxy channel for UI to access event in HFU
     */
    private IBtHfuListener.Proxy mBtHfuProxy = null;
	
	
    /**
     * This is device side slId, it may not be the same to the peer device
     *
     */
    private int serviceLinkId ;

    /**
     * store the call info sent from peer side
     */
    private ObservedCallList obsCallList = new ObservedCallList();

    /**
     * last battery and signal levels reported by the phone, 6 while unknown
     */
    private int mBatteryLevel = 6;
    /**
     * HfuInServiceEvt forwards these levels to mgmtSink only when they differ from 6, so nothing
     * is shown until the phone has reported a real level.
     */
    private int mSignalLevel = 6;
       
    /**
     * store managementListenerIF to update mobile/line state for blf
     */
    private IManagement mgmtSink;
    
    /**
     * Embrace call-control API taken from CallControlServiceIF in onLoad, so it stays null until
     * then. It receives callInfo, notifyDisplay and callStatus updates, and embraceCcListeners
     * subscribes to it.
     */
    private ICallControl callControlStatusSink; 

    /**
     * store look-ahead state listener
     */
    private final EmbraceCcListeners embraceCcListeners = new EmbraceCcListeners();

    /**
     * Bound to callControlStatusSink in onLoad and cleaned up in onUnload; onCallEvent uses it to
     * select the preservation key set for a preserved call.
     */
    private FeatureKeyHandler skHandler = new FeatureKeyHandler();

    /**
     * Created on the first audio-connected event, then stopped, closed and removed from
     * SessionManagerImpl when audio goes away. It is null whenever no HFU audio session exists, so
     * every use checks for null.
     */
    private HFUSession hfuSession = null;

    BooleanProperty isHeadsetDefaultAudio;

    /**
     * Kept by startConnectPBAP so that a second request does not start another connect thread
     * while this one is still alive.
     */
    Thread pbapThread = null;

    private volatile boolean moveAudioDelayComplete = true;
    
    /**
     * store the hfu event listener, register in onload and remove in unload
     */    
    private IBtHfuListener mBtHfuListener = new IBtHfuListener(){
        public void   HfuInServiceEvt(int svcClass, int causeCode,
                int slId,
                String subscriberNumber){
            //store the subscriberNumber
            String connectedPhoneName = AccessoryData.getConnectedPhoneName();
            info("Received HfuAppInServiceEvt:subscriberNumber="+subscriberNumber
                    + " connectedPhoneName= " + connectedPhoneName);
            setMobileDN(subscriberNumber);
            // An empty connected name keeps the stored label, so reconnecting without a reported
            // name does not wipe a label saved earlier.
            if (!connectedPhoneName.equals(""))
            {
                setMobileLabel(connectedPhoneName);
            }
            setMobilePhoneConnectedStatus(true);
			
            // For a computer peer none of the line, connect, signal or battery notifications are
            // sent, and hfuconnected is not set here.
            if(!isComputer()){
                //notify the UI
                mgmtSink.updateLineNotify(2, 1, subscriberNumber,
                        subscriberNumber,
                        connectedPhoneName,
                        3);
                mgmtSink.mobileConnected(2, 1);
                if (mSignalLevel != 6)
                    mgmtSink.mobileSignalStatus(2, 1, mSignalLevel);
				
                if (mBatteryLevel != 6)
                    mgmtSink.mobileBatteryStatus(2, 1, mBatteryLevel);
            }


            // Set before the property commit and the status request; featureInvoked ignores every
            // user action, and btOn stops early, while this flag is false.
            mIsBTInService = true;
            if(!isComputer()){
                ((BooleanProperty)SystemManager.getPropertyManager().
                        getProperty("device.accessories.bt.hfuconnected")).setValue(true);
                ((BooleanProperty)SystemManager.getPropertyManager().
                        getProperty("device.accessories.bt.hfuconnected")).commit();	
            }

            //retrieve status from accessory
            jniNativeBt.btHfuRetrieveInfo(serviceLinkId);				

        }

        public void   HfuOutOfServiceEvt(int causeCode){
            info("Received HfuAppOutOfServiceEvt: status="+causeCode);

            //notify the UI, clear all the infomation of HFU
            setMobilePhoneConnectedStatus(false);
            setMobileDN(PhraseTags.getPhraseText(PhraseTags.HFU_UNKNOWN_STATE));
            mgmtSink.updateLineNotify(2, 1, getMobileLabel(),
                    getMobileDN(),
                    getMobileLabel(),
                    3);
            // After btOff has marked Bluetooth as off, the disconnected notice is skipped; the
            // line update above is still sent either way.
            if(!isBtOff){
                mgmtSink.mobileDisconnected(2, 1);
            }
            //clear all the call
            HfuAllCallRemovedEvt();
            // With the in-band value back at 0, later rings use the local ringer until the phone
            // reports in-band ringing again.
            mInBandValue = 0;
            mIsHoldAndAccept = false;
            mIsBTInService = false;
            info("Received HfuAppOutOfServiceEvt: value ==="+((BooleanProperty)SystemManager.getPropertyManager().
                    getProperty("device.accessories.bt.hfuconnected")).getValue());
            ((BooleanProperty)SystemManager.getPropertyManager().
                    getProperty("device.accessories.bt.hfuconnected")).setValue(false);		
        }

        // Creates the ObservedCall for the phone's call slot index, choosing its state and
        // direction from the reported state code; every branch then stores the number and reports
        // it through updateCallInfo. Example: state 5 ends any fake off-hook call on slot 4,
        // starts ringing and creates an inbound call in state 3. State 1 holds an active SIP call
        // only when audio is connected, then creates an outbound call in state 5 with audio or 13
        // without.
        public void   HfuCallAddedEvt(int index, int state, char[] line){
            // The native layer may pass no number; an empty array lets new String(line) below
            // produce an empty string instead of failing.
            if(line==null)
                line = new char[0];
            info("Received HfuCallAddedEvt:  index="+index +"state="+state + "line="+new String(line));

            if(state == 5){
                //ringin
                if(obsCallList.get(4)!=null){
                    //end the fake off-hook call
                    endCall(4, true);
                }

                playRingTone(true);

                // If the slot is already in use, createCall keeps the existing call, so the get
                // below returns that older call and its number is overwritten.
                createCall(3, 1, index);
                obsCallList.get(index).setClngNumber(new String(line));

                //notify the UI or BLF page
                updateCallInfo(obsCallList.get(index),new String(line),true,1,index);

            }else if(state == 1){
                // getConnectedState() is 5 only while the HFU audio link is up, so the SIP call is
                // held only when the phone's audio is already on this device.
                if(getConnectedState() == 5 && !isComputer()){
                    holdSIPCall();
                }
                reqSipToUpdateRinger();

                createCall(getConnectedState(), 2, index);
                obsCallList.get(index).setClngNumber(new String(line));
                //notify the UI or BLF page
                if (!(isComputer() && hasActiveSipCall()))
                {
                    updateCallInfo(obsCallList.get(index),new String(line),true,2,index);
                }
            }else if(state == 3){
                // State 3 creates an outbound call in state 4, and only afterwards ends any fake
                // off-hook call on slot 4.
                createCall(4, 2, index);
                obsCallList.get(index).setClngNumber(new String(line));
                //notify the UI or BLF page
                updateCallInfo(obsCallList.get(index),new String(line),true,2,index);
                if(obsCallList.get(4)!=null){
                    //end the fake off-hook call
                    endCall(4, true);
                }
            }else if(state == 6){
                // State 6 stops SIP ringing and local ringing before creating an inbound call in
                // state 3, so no ring starts for it.
                reqSipToStopRinger();
                playRingTone(false);
                createCall(3, 1, index);
                obsCallList.get(index).setClngNumber(new String(line));
                //notify the UI or BLF page
                updateCallInfo(obsCallList.get(index),new String(line),true,1,index);
            }else if(state == 4){
                reqSipToStopRinger();
                // State 4 stops SIP ringing, creates an outbound call in state 2 and then ends any
                // fake off-hook call.
                createCall(2, 2, index);
                obsCallList.get(index).setClngNumber(new String(line));
                //notify the UI or BLF page
                updateCallInfo(obsCallList.get(index),new String(line),true,2,index);

                //end the fake off-hook call
                if(obsCallList.get(4)!=null){
                    endCall(4, true);
                }
            }else if(state == 2){
                // State 2 creates an outbound call in state 6, the same state HfuCallAudioEvt
                // gives to the held call.
                createCall(6, 2, index);
                obsCallList.get(index).setClngNumber(new String(line));
                //notify the UI or BLF page
                updateCallInfo(obsCallList.get(index),new String(line),true,2,index);
            }
        }


        // Applies a state change the phone reports for an existing slot. State 1 makes the call
        // connected after arbitrating SIP and audio, while states 4 and 2 only move the stored
        // call to states 2 and 6. After that, any number that came with the update is stored,
        // flagged as changed and reported.
        public void  HfuCallUpdatedEvt(int index, int state, char[] line){
            info("Received HfuCallUpdatedEvt: index="+index +"state="+state );
            if(state == 1)
            {
                // Both SIP queries block on the SIP bridge proxy with 200 passed as the timeout,
                // and both answer false when the bridge fails or is cancelled.
                boolean isActiveSipCall =hasActiveSipCall();
                final boolean isResumingCall = hasResumingSipCall();
                TraceDefaults.tr.info(moduleName, "HfuCallUpdatedEvt", "isActiveSipCall:" + isActiveSipCall + ",isResumingCall:" +  isResumingCall+ ",connectedState:"+getConnectedState() );
                ObservedCall c = obsCallList.get(index);
                // With audio here and an active SIP call, the SIP call is put on hold so that this
                // call can take over; a computer peer skips the hold.
                if (getConnectedState() == 5 && isActiveSipCall  )
                {

                    if(!isComputer())
                        holdSIPCall();
                }
                else if ( (c!=null)  && ( c.isHeld()  ) && isResumingCall)
                {
                    hfuCallFakeHold(c.getHandle());
                    TraceDefaults.tr.info(moduleName, "HfuCallUpdatedEvt", "sip call is still active or active soon. ignore this update.");
                    return;
                }

                CallUiModel callUIModel = CallUi.getCallUIModel();
                // When the Bluetooth headset is the current audio, the HFU session is stopped
                // rather than started, so the audio stays on the headset.
                if( callUIModel != null && callUIModel.isBtHeadsetCurrentAudio() )
                {
                    if ( hfuSession != null)
                    {
                        hfuSession.stop();
                    }
                }
                else if ( hfuSession != null)
                {
                    hfuSession.start();
                }

                // activeCall stamps the active start time and applies the connected state; ringing
                // then stops both locally and on the SIP side.
                activeCall(index);
                stopRingTone();

                reqSipToStopRinger();

            }
            else if(state == 4)
            {
                ObservedCall s = obsCallList.get(index);
                if(s!=null){
                    s.updateState(2);
                }
                // Losing the connected state while SIP has an active call restarts the HFU
                // session, unless the headset currently owns the audio.
                if (hasActiveSipCall())
                {
                    CallUiModel callUIModel = CallUi.getCallUIModel();
                    if ( callUIModel != null && !callUIModel.isBtHeadsetCurrentAudio() && hfuSession != null)
                    {
                        hfuSession.start();
                    }

                }
            }
            else if(state == 2)
            {
                ObservedCall s = obsCallList.get(index);
                if(s!=null){
                    s.updateState(6);
                }
            }
            // The number is reported with callType 1 whatever the call's direction, and
            // updateCallInfo also stores that type on the call.
            if(line!=null)
            {
                //update the number
                String number = new String(line);
                ObservedCall s = obsCallList.get(index);
                if (s!=null )
                {
                    s.setClngNumber(number);
                    s.setNumberChanged(true);
                    //notify the UI or BLF page
                    updateCallInfo(s, number, true, 1, index);
                }
            }
        }


        // Ends the slot's call if it is known. When HFUAction 4504 ended a held call earlier, this
        // asks the phone to hold and accept now that the held call is gone, and clears the flag so
        // that this happens only once.
        public void  HfuCallRemovedEvt(int index){
            info("Received HfuCallRemovedEvt: index="+index );
            if(obsCallList.get(index)!=null){
                stopRingTone();
                endCall(index, true);
            }	

            // switch back to original call
            if (mIsHoldAndAccept)
            {
                jniNativeBt.btHfuHoldAndAcceptCall(serviceLinkId);
                mIsHoldAndAccept = false;
            }

        }


        /**
         * Removes all the calls of the HFU.
         *
         */
        public void   HfuAllCallRemovedEvt(){
            info("Received HfuAllCallRemovedEvt: " );

            // The ring is stopped only when a call was still ringing in; after that every call is
            // ended and the list is reset.
            if( ObservedCallList.getRingInCall() != null)
                stopRingTone();

            ObservedCallList.endAllCalls();
            //clean up all calls
            obsCallList.cleanup();														
        }

        // Reacts to the HFU audio link going up or down. On connect it creates the HFU session
        // once, holds SIP if any fake-held, in-use, held or connected call exists, starts the
        // session unless the headset owns the audio, and moves calls to their audio states. On
        // disconnect it moves calls to the no-audio state, lets SIP update its ringer and tears
        // the session down.
        public void HfuCallAudioEvt(boolean connected){
            info("Received HfuCallAudioEvt: enable = " + connected);

            if (connected == true)
            {
                if (hfuSession == null)
                {
                    // RTP media is stopped before the HFU session is created, so that the session
                    // opens without an RTP session running beside it.
                    MsRTPHandler.stopRTPSession();
                    hfuSession =  (HFUSession)
                    SessionManagerImpl.getInstance().createSessionInternal("hfu://");
                }
                if( ObservedCallList.getFakeHoldCall() != null ||
                        ObservedCallList.getRemInUse() != null ||
                        ObservedCallList.getHeldCall() != null ||
                        ObservedCallList.getConnectedCall() != null
                )
                    holdSIPCall();

                debug("hfucallaudioevent");

                // Any local ringer is stopped once the audio link is up, whatever happens with the
                // session below.
                JniNativeMsApi.stopHFPRinger(2, true);

                if ( hfuSession != null)
                {
                    CallUiModel callUIModel= CallUi.getCallUIModel();
                    // A computer peer starts the session whenever the headset is not the current
                    // audio; a phone peer starts it only while a call is ringing in or active.
                    if ( isComputer() && ( callUIModel == null || ! callUIModel.isBtHeadsetCurrentAudio()))
                        hfuSession.start();
                    else if( (ObservedCallList.getRingInCall() != null ||
                            ObservedCallList.getActiveCall() != null ))
                    {

                        if ((callUIModel == null || !callUIModel.isBtHeadsetCurrentAudio()))
                            hfuSession.start();
                    }
                }
                // processBtHfuEvent set mIsAudioConnected before posting this event, so
                // getConnectedState() returns 5 here. The fake-held and in-use calls move to 5,
                // while the held call is set to 6.
                CallHandle fakeHoldH=ObservedCallList.getFakeHoldCall();
                if (fakeHoldH!=null)
                {
                    updateCallState(fakeHoldH, getConnectedState());
                }
                CallHandle remInUse=ObservedCallList.getRemInUse();
                if (remInUse!=null)
                {
                    updateCallState(remInUse, getConnectedState());
                }
                CallHandle heldCall = ObservedCallList.getHeldCall();
                if (heldCall!=null)
                {
                    updateCallState(heldCall, 6);
                }
            }
            else
            {	
                // mIsAudioConnected was cleared before this event was posted, so
                // getConnectedState() yields 13 for the connected and fake-held calls.
                CallHandle connectedH=ObservedCallList.getConnectedCall();

                if(connectedH!= null)
                {
                    updateCallState(connectedH, getConnectedState());
                }

                CallHandle heldCall = ObservedCallList.getHeldCall();
                if (heldCall!=null)
                {
                    updateCallState(heldCall, 6);
                }

                CallHandle fakeHoldH=ObservedCallList.getFakeHoldCall();
                if (fakeHoldH!=null)
                {
                    updateCallState(fakeHoldH, getConnectedState());
                }
                // SIP is asked to update its ringer with isRinger true now that the phone's audio
                // is gone.
                reqSipToUpdateRinger();
                if ( hfuSession != null)
                {
                    hfuSession.stop();

                    // The session is closed, removed from the session manager and nulled, so the
                    // next audio connect creates a fresh one.
                    hfuSession.close();
                    SessionManagerImpl.getInstance().removeSession(hfuSession);
                    hfuSession = null;
                }
		

            }
        }

        public void   HfuServiceEvt(boolean service){
            info("Received HfuAppServiceEvt: service="+service );
            mgmtSink.mobileServiceStatus(2, 1, service);
        }
		
        // Computer peers are ignored entirely. Otherwise the level is cached even while
        // disconnected, so HfuInServiceEvt can replay it, and it is forwarded only while the phone
        // is marked as connected.
        public void   HfuSignalEvt(int level){
            if (isComputer())
                return;

            info("Received : HfuSignalEvt level="+level);
            mSignalLevel = level;
            if (getMobilePhoneConnectedStatus())
            {	
                mgmtSink.mobileSignalStatus(2, 1, level);
            }
        }
		
        // Same handling as the signal level: the level is cached for replay and forwarded only
        // while the phone is marked as connected.
        public void   HfuBattchgEvt(int level){
            if (isComputer())
                return;

            info("Received HfuAppBattchgEvt: level="+level);
		
            mBatteryLevel = level;
            if (getMobilePhoneConnectedStatus())
            {	
                mgmtSink.mobileBatteryStatus(2, 1, level);
            }
        }
		
        // processBtHfuEvent passes the subscriber number as both name and dn. For a computer peer
        // nothing changes, not even the stored DN or label.
        public void HfuUpdateLineDn(String name, String dn, String label, int type){
            info("Received HfuUpdateLineDn: name="+name+" dn="+dn+ " label= " + label + " type = "+type);
            //update display name on UI
            if (!isComputer())
            {
                setMobileDN(dn);
                setMobileLabel(label);
                mgmtSink.updateLineNotify(2, 1, name, dn, label, type);
            }
        }	
		
        // Marks the slot's call as active with the current time and the connected state (5 with
        // audio, 13 without); an unknown index is only logged.
        private void activeCall(int index){
            ObservedCall c = obsCallList.get(index);	
            if(c == null){
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(moduleName, " ", "activeCall=" + index);
                return;
            }
            c.setStartActiveTime(System.currentTimeMillis());
            c.updateState(getConnectedState());
        }
		
    };
	
    /**
     * Queue proxy to embraceccBridge, created in onLoad and handed out by getCCBridgeProxy, so
     * that callers reach the bridge through this module's queue manager.
     */
    private ICallControlBridge.Proxy  embraceccBridgeProxy;

    /**
     * Last in-band ring value reported by the phone. A value of 1 routes ringing through the
     * in-band path; it is reset to 0 when service is lost.
     */
    private int mInBandValue = 0;

    /**
     * True while an in-band ring started by playRingTone or ringerUpdate is playing; stopRingTone
     * then stops only that ring and clears the flag.
     */
    private boolean mIsInbandPlaying = false;
	
    /**
     * Set and cleared by the audio events in processBtHfuEvent. It selects 5 or 13 in
     * getConnectedState and gates fake hold, audio moves and audio drops.
     */
    private boolean mIsAudioConnected = false;
	
    /**
     * Set when HFUAction 4504 ends a held call; HfuCallRemovedEvt then issues a hold-and-accept
     * once and clears it.
     */
    private boolean mIsHoldAndAccept = false;
	
    /**
     * True from HfuInServiceEvt until HfuOutOfServiceEvt; featureInvoked returns at once, and btOn
     * stops early, while it is false.
     */
    private boolean mIsBTInService = false;

    /**
     * Bit mask kept by setHeaderMobileState. Bit 1 is set on audio connect and bit 2 while a PBAP
     * fetch runs; for example, audio on with a fetch running gives 3. The header shows the mobile
     * indicator while the mask is above 0.
     */
    private int mobileState = 0;
	
    /**
     * Answers bridge questions about HFU calls for the other call-control side; callers go through
     * embraceccBridgeProxy, and the has-methods answer from the static ObservedCallList lookups.
     */
    private ICallControlBridge embraceccBridge = new ICallControlBridge(){

        /**
         * Puts the active HFU call on hold (for a computer the audio link is dropped instead)
         * and ends a pending dial-out call, so that a new call can be started.
         */
        public boolean waitingToStartNewCall(int timeout) throws CallControlBridgeException,MethodCanceledException
        {
            debug("waitingToStartNewCall, timeout: " + timeout);

            CallHandle active_call = ObservedCallList.getConnectedCall();
            CallHandle p_dialoutcall=ObservedCallList.getDialoutCall();
            // With neither a connected call nor a dial-out call, there is nothing to make room
            // for, and it reports success at once.
            if ( active_call == null && p_dialoutcall== null)
            {
                debug("waitingToStartNewCall, no active call or no dial out call");
                return true;  // no active call.
            }

            if(active_call!=null)
            {
                debug("waitingToStartNewCall, hold active call, handle: " + active_call.getValue());
				
                // For a computer peer the audio link is dropped and the call is set to 13, the
                // state getConnectedState uses without audio, instead of being fake-held.
                if (isComputer())
                {
                    btDisconnectAudioLink(serviceLinkId);
                    updateCallState(active_call, 13);
                }
                else
                {
                    hfuCallFakeHold(active_call);
                }
                debug("waitingToStartNewCall, waiting for call to be held, handle: " + active_call.getValue());
            }

            if(p_dialoutcall!=null)
            {
                // HFUAction event 9 asks the phone to end the dial-out call's slot, or drops the
                // audio link for a computer peer.
                HFUAction(9, p_dialoutcall);
            }

            return true;
        }

        public boolean hasActiveCall(int timeout) throws CallControlBridgeException,MethodCanceledException
        {
            return (obsCallList!=null && ObservedCallList.getActiveCall()!= null);
        }

        public boolean hasRingInCall(int timeout) throws CallControlBridgeException,MethodCanceledException
        {
            return (obsCallList!=null && ObservedCallList.getRingInCall()!= null);
        }

        public boolean hasFakeHoldCall(int timeout) throws CallControlBridgeException,MethodCanceledException
        {
            return (obsCallList!=null && ObservedCallList.getFakeHoldCall()!= null);
        }

        public boolean hasResumingCall(int timeout) throws CallControlBridgeException,MethodCanceledException
        {
            // Always answers false, whatever the timeout.
            return false;
        }

        // Stops the local ringer first. Only while an HFU call is ringing in does it record the
        // request and then either play the phone's in-band ring through hfuSession (in-band value
        // 1 with a session) or restart the local ringer with isRinger. While the in-band ring
        // plays, a ringer-on request returns without touching the local ringer. It always returns
        // true.
        public boolean ringerUpdate( int timeout, boolean isRinger ) throws CallControlBridgeException,MethodCanceledException
        {
            debug("embrace cc update ringer, isRinger: " + isRinger);

            JniNativeMsApi.stopHFPRinger(2, true);

            if (ObservedCallList.getRingInCall() != null)
            {
                mIsRinger = isRinger;
                if (isRinger)
                {
                    if (mInBandValue == 1 && hfuSession != null) {
                        mIsInbandPlaying = true;
                        CallUiModel callUIModel= CallUi.getCallUIModel();
                        if (callUIModel == null || !callUIModel.isBtHeadsetCurrentAudio())
                        {
                            hfuSession.start();
                        }
                    }

                    if( mIsInbandPlaying )
                    {
                        return true; // sip is ringing. and our in band ring back is playing. do nothing
                    }
                }
                else
                {
                    if (mInBandValue == 1 && hfuSession != null) {
                        hfuSession.stop();
                    }

                }

                JniNativeMsApi.startHFPRinger(2, isRinger);
            }
            return true;
        }

    };

    /**
     * Null until onLoad has created the proxy.
     */
    public ICallControlBridge.Proxy getCCBridgeProxy() {
        return embraceccBridgeProxy;
    }


    public EmbraceCcAdapter(){
        // Each construction replaces the static instance that getInstance returns.
        instance = this;
    }

    /**
     *
     * @return singleton instance of this adapter.
     */
    public static EmbraceCcAdapter getInstance(){
        return instance;
    }

    /**
     *
     * @return event proxy to UI
     */
    public IBtHfuListener.Proxy getHfuProxy(){
        return mBtHfuProxy;
    }

    protected boolean onPreload(){
        // Only logs; the preload result comes from Module.
        boolean result = super.onPreload();
        info("Preloading embrace cc adapter module..");
        return result;
    }

    /**
     *
     * load method for this module.
     */
    protected boolean onLoad(){
        info("Loading embrace cc adapter module...");

        // The service, sinks and proxies are all set up before the property listeners are
        // registered at the end, because propertyChanged and btOn use mgmtSink and mBtHfuProxy.
        Service callControlService = SystemManager.getService(CallControlServiceIF.class);
        // Property changes are delivered through a proxy from this module's queue manager, so
        // propertyChanged runs from that queue and not directly in the notifier.
        propertyListener = getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),IPropertyListener.FAMILY);

        CallControlServiceIF ccsif = (CallControlServiceIF)callControlService.getInterface(CallControlServiceIF.class);
        callControlStatusSink = ccsif.getEmbraceCCApi();
        // Subscribing embraceCcListeners routes dial and feature requests into this adapter, and
        // subscribing this object to mgmtSink delivers the ManagementListenerIF callbacks.
        callControlStatusSink.subscribe(embraceCcListeners);
        mgmtSink=ccsif.getEmbraceMgmtApi();
        mgmtSink.subscribe(this);

        // soft key handling
        StateHandler.addListener(callControlStatusSink, skHandler, null);
        skHandler.addCcListener(callControlStatusSink, null);
        skHandler.createDefault();

        // register dialer
        Dialer.getInstance().initialize(getQueueManager());
	
        // Events from processBtHfuEvent are posted through this proxy, so the listener methods run
        // from the queue and not inside processBtHfuEvent.
        mBtHfuProxy = (IBtHfuListener.Proxy)getQueueManager().createProxy(new IBtHfuListener.Dispatcher(mBtHfuListener),IBtHfuListener.FAMILY);
        embraceccBridgeProxy= (ICallControlBridge.Proxy)getQueueManager().createProxy(new ICallControlBridge.Dispatcher(embraceccBridge),ICallControlBridge.FAMILY);

        // The phone starts out marked as disconnected, so the first btOn searches the accessory
        // list when the mobile line already exists.
        mMobilePhoneConnectedStatus = false;

        //add the property listener
        debug("use property listener");

        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener,
                "device.settings.fullyregistered");
        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener,
                "device.accessories.bt.hfuconnected");

        return super.onLoad();
    }


    protected void onUnload(){
        info("Unloading embrace cc adapter module");

        // Tears down the soft key handler, the dialer and the two property listeners set up in
        // onLoad before handing over to Module.
        skHandler.cleanup();
        //dispose the dialer
        Dialer.getInstance().dispose();

        SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener,
                "device.settings.fullyregistered");
        SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener,
                "device.accessories.bt.hfuconnected");
        super.onUnload();
    }


    /**
     * pre-filter method to avoid non-hfu event entering embrace
     *
     * @return true for hfu events, hfu service link events and audio events of the known service link
     */
    public boolean isSupportedEvent(BtEventInfo eventInfo)
    {
        BtEventInfo.Type eventType = BtEventInfo.Type.get(eventInfo.eventType);

        debug("isSupportedEvent", "eventType - " + eventType +
                ", svcClass = "+eventInfo.svcClass + ", serviceLinkId = "+eventInfo.slId + ", isKnown: "+isKnownServiceLink(eventInfo.slId) );
        // Accepts every HFU event, service link connect or disconnect events only for service
        // class 4383, and audio events only for the current link. Example: an audio-connected
        // event on link 7 passes only while serviceLinkId is 7.
        if (BtEventInfo.Type.BT_EVENT_HFU == eventType
                || ( ( BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == eventType
                || BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == eventType )
                && eventInfo.svcClass == 4383 )
                ||   ( ( BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == eventType
                || BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == eventType )
                && isKnownServiceLink(eventInfo.slId) ) )
        {
            return true;
        }
        else
            return false;
    }

    private boolean isKnownServiceLink(int _slId)
    {
        // An event carrying -1 never matches, even after btOff has set serviceLinkId to -1.
        return ( _slId != -1 && serviceLinkId == _slId  );
    }


    /**
     *
     * @param eventInfo bluetooth event to handle
     */
    public void processBtHfuEvent(BtEventInfo eventInfo) {

        // Translates one Bluetooth event into listener calls on mBtHfuProxy. State that other
        // paths read at once, such as serviceLinkId, mIsAudioConnected and mInBandValue, is set
        // here directly instead of through the queue.
        BtEventInfo.Type eventType = BtEventInfo.Type.get(eventInfo.eventType);

        debug("processBtHfuEvent", "eventType - " + eventType);

        if (BtEventInfo.Type.BT_EVENT_HFU == eventType)
        {
            BtHfuEventInfo hfuEventInfo = (BtHfuEventInfo)eventInfo;
            BtHfuEventInfo.Type hfuEventType;
            hfuEventType = hfuEventInfo.getType();
			
			
            // Before full registration, HFU events are dropped except call-removed, but
            // serviceLinkId is refreshed from connected smartphones or computers in the accessory
            // list; the last match wins because the loop does not stop.
            if (!((BooleanProperty)SystemManager.getPropertyManager().
                    getProperty("device.settings.fullyregistered")).getValue())
            {
                //search the smart phone in the accessory
                for( int iiI = 0 ; iiI < AccessoryData.getDeviceListSize(); iiI++)
                {
                    AccDevDataIF device1 = AccessoryData.getDeviceAt( iiI);

                    if(  device1 != null )
                    {
                        if (  ( device1.getDeviceType() ==  AccessoryListProperty.DEVICE_BLUETOOTH ) )
                        {
                            BTDevData btData =  (BTDevData)device1;
                            debug(" ", "unregister: query accessory data iiI="+iiI
                                    + " bt data= " + btData.getName() + " connect = " + btData.isConnected()
                                    + " is smartphone = " + btData.isSmartPhone()) ;
                            if (btData.isConnected() && (btData.isSmartPhone() || btData.isComputer()))
                            {
                                debug("find connected smartphone, update the inservice status slid = "+btData.getServiceLinkId());
                                this.serviceLinkId = (int) btData.getServiceLinkId();
                                debug("unregister: serviceLinkId = " + this.serviceLinkId, "");
                            }
                        }
                    }
                }

                if (hfuEventType != BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_REMOVED )
                    return;
            }

            debug("processBtHfuEvent", "HFU EventType - " + hfuEventType + "serviceLinkId =" + eventInfo.slId);


            if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_ADDED == hfuEventType)
            {
                BtHfuEventInfo.BtHfuEventParamCallAdded eventData = (BtHfuEventInfo.BtHfuEventParamCallAdded)hfuEventInfo.getParams();

                debug("?", "HFU Call Added, " + hfuEventInfo.getParams());
                mBtHfuProxy.HfuCallAddedEvt(eventData.getIndex(),eventData.getState(),eventData.getLine());
            }
            else if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_UPDATED == hfuEventType)
            {
                BtHfuEventInfo.BtHfuEventParamCallUpdated eventData = (BtHfuEventInfo.BtHfuEventParamCallUpdated)hfuEventInfo.getParams();

                debug("?", "HFU Call Updated, " + hfuEventInfo.getParams());
                if (eventData.getLine() == null)
                {
                    debug("?", "callNumber is null");
                }
                else
                {
                    debug("?", "callNumber, " + new String ( eventData.getLine() )
                            );
                }
                mBtHfuProxy.HfuCallUpdatedEvt(eventData.getIndex(),eventData.getState(),eventData.getLine());
                debug("?", "callNumber end, "
                        );
            }
            else if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_REMOVED == hfuEventType)
            {
                BtHfuEventInfo.BtHfuEventParamCallRemoved eventData = (BtHfuEventInfo.BtHfuEventParamCallRemoved)hfuEventInfo.getParams();

                debug("?", "HFU Call Removed, " + hfuEventInfo.getParams());
                mBtHfuProxy.HfuCallRemovedEvt(eventData.getIndex());
            }
            else if (BtHfuEventInfo.Type.BT_HFU_EVENT_SUBSCRIBER_NUMBER == hfuEventType)
            {
                debug("processBtHfuEvent", "subsriber number" + hfuEventInfo.getParams());
                BtHfuEventInfo.BtHfuEventParamSubscriberNumber eventData = (BtHfuEventInfo.BtHfuEventParamSubscriberNumber)hfuEventInfo.getParams();
                // The subscriber number fills both name and dn, and the label is the connected
                // phone's name.
                mBtHfuProxy.HfuUpdateLineDn(new String(eventData.getNumber()),new String(eventData.getNumber()), AccessoryData.getConnectedPhoneName(), 3);
            }
            else if (BtHfuEventInfo.Type.BT_HFU_EVENT_REPORT_INBAND == hfuEventType)
            {
                debug("processBtHfuEvent", "inband ringtone" + hfuEventInfo.getParams());
                // Stored directly, not posted to the queue, so that ringerUpdate and playRingTone
                // see the new value at once.
                mInBandValue = ((BtHfuEventInfo.BtHfuEventParamReportValue)hfuEventInfo.getParams()).getvalue();	
            }
            else if (BtHfuEventInfo.Type.BT_HFU_EVENT_REPORT_STRENGTH == hfuEventType)
            {
                debug("processBtHfuEvent", "strength" + hfuEventInfo.getParams());
                BtHfuEventInfo.BtHfuEventParamReportValue eventData = (BtHfuEventInfo.BtHfuEventParamReportValue)hfuEventInfo.getParams();
                mBtHfuProxy.HfuSignalEvt(eventData.getvalue());	
            }
            else if (BtHfuEventInfo.Type.BT_HFU_EVENT_REPORT_BATTERY == hfuEventType)
            {
                debug("processBtHfuEvent", "battery" + hfuEventInfo.getParams());
                BtHfuEventInfo.BtHfuEventParamReportValue eventData = (BtHfuEventInfo.BtHfuEventParamReportValue)hfuEventInfo.getParams();
                mBtHfuProxy.HfuBattchgEvt(eventData.getvalue());	
            }
            else if (BtHfuEventInfo.Type.BT_HFU_EVENT_SET_SPK_VOLUME == hfuEventType)
            {
                debug("processBtHfuEvent", "volume value" + hfuEventInfo.getParams());
                BtHfuEventInfo.BtHfuEventParamSetVolume eventData = (BtHfuEventInfo.BtHfuEventParamSetVolume)hfuEventInfo.getParams();
                MediaControlUI.getInstance().setCurrentVolume(eventData.getVolume());
            }			    

        }
        else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == eventType)
        {
            // Only a status of 0 is handled; a connect event with any other status changes
            // nothing.
            if (eventInfo.status == 0)
            {
                debug("processBtHfuEvent", "service connected, serviceLinkId = " + eventInfo.slId);

                // serviceLinkId is set before the queued events run, so the listener methods and
                // later jniNativeBt calls target this link.
                this.serviceLinkId = eventInfo.slId;
                // The unknown-state text stands in for the subscriber number until the phone
                // reports one through a subscriber-number event.
                mBtHfuProxy.HfuInServiceEvt(0, 0, 0, PhraseTags.getPhraseText(PhraseTags.HFU_UNKNOWN_STATE));
                mBtHfuProxy.HfuServiceEvt(true);

                //update battery and signal level
                mBtHfuProxy.HfuBattchgEvt(mBatteryLevel);
                mBtHfuProxy.HfuSignalEvt(mSignalLevel);
                // Pushes the current volume to the newly connected phone after the service events
                // have been posted.
                MediaControlUI.getInstance().syncVolumeToSmartPhone();
            }
        }
        else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == eventType)
        {
            if (eventInfo.status == 0)
            {
                debug("processBtHfuEvent", "service disconnected");

                // service disconnect
                mBtHfuProxy.HfuOutOfServiceEvt(0);
                // -1 marks that no link is present, so isKnownServiceLink rejects later audio
                // events until a new connect arrives.
                this.serviceLinkId = -1;

            }
        }
        else if (BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == eventType)
        {
            debug("processBtHfuEvent", "audio connected");

            // Audio arriving before full registration, or from a computer peer while SIP has an
            // active call, is disconnected again and is never marked as connected.
            if (!((BooleanProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.fullyregistered")).getValue()
                    ||
                    (isComputer()  && hasActiveSipCall())
                    )
            {
                debug("processBtHfuEvent", "audio connected in non-register state");

                btDisconnectAudioLink(this.serviceLinkId);

            }
            else
            {
                mIsAudioConnected = true;
                mBtHfuProxy.HfuCallAudioEvt(true);
                // Sets header bit 1 so that the call header shows the mobile indicator while audio
                // is connected.
                setHeaderMobileState(1, true);
            }

        }
        else if (BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == eventType)
        {
            debug("processBtHfuEvent", "audio disconnected");

            // Cleared before the registration check, so getConnectedState returns 13 on both paths
            // below.
            mIsAudioConnected = false;
            setHeaderMobileState(1, false);
            // When unregistered, the session is torn down here directly and no listener event is
            // posted, so call states are not moved.
            if (!((BooleanProperty)SystemManager.getPropertyManager().
                    getProperty("device.settings.fullyregistered")).getValue() )
            {
                if ( hfuSession != null)
                {
                    hfuSession.stop();
                    hfuSession.close();
                    SessionManagerImpl.getInstance().removeSession(hfuSession);
                    hfuSession = null;
                }
                return;
            }
            mBtHfuProxy.HfuCallAudioEvt(false);
        }
    }


    /**
     * Passes known attribute codes through unchanged, folds 6 into 2, and logs and returns -1 for
     * any other code. Example: 6 gives 2, and 7 gives -1.
     */
    static int mapCallAttr(int callAttr) {
        switch(callAttr) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
        case 6:
            return 2;
        case 3:
            return 3;
        case 4:
            return 4;
        case 5:
            return 5;
        case 8:
            return 8;
        case 10:
            return 10;
        case 12:
            return 12;
        default:
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(moduleName, " ", "mapCallAttr: cannot map callAttr=" + callAttr);

            return -1;
        }
    }




    /**
     * Shorthand that reports with index 0, which gives the call the unspecified global call id.
     */
    public void updateCallInfo(ObservedCall c, String s, boolean sendInfo, int callType) {
        updateCallInfo(c, s, sendInfo, callType, 0);
    }

    /**
     *  Stores the party info of an HFU call and optionally reports it to call control.
     * @param c observed call
     * @param s remote number
     * @param sendInfo whether to send the info to call control
     * @param callType 1 for inbound, 2 for outbound
     * @param index HFU call index, 0 for an unspecified call id
     */
    public void updateCallInfo(ObservedCall c, String s,
            boolean sendInfo, int callType,
            int index)
    {
        // A null number leaves the call untouched and sends nothing, not even the call type.
        if (s == null)
        {
            return;
        }

        // The call type and global id are updated before the party fields are built; index 0 maps
        // to CallId.UNSPECIFIED_CALL_ID, as in createCall.
        c.updateCallType(callType);
        c.setGlobalId(index==0?CallId.UNSPECIFIED_CALL_ID:CallId.getCallId(index));

        String clng_name = "";
        String clng_number = "";
        String alt_clng_number = "";
        String called_name = "";
        String called_number = "";
        String orig_called_name = "";
        String orig_called_number = "";
        String last_redirecting_name = "";
        String last_redirecting_number = "";
        String hunt_pilot_name = "";
        String hunt_pilot_number = "";
        int call_security = 1;
        int display_policy = 1; // normal policy
        String call_disp_text = "";

        // Inbound calls use the remote number as the caller and the stored mobile DN as the called
        // party; outbound calls swap the two, and any other callType leaves every party field
        // empty. Example: inbound from 123 gives clng_number and alt_clng_number 123 and
        // called_number set to the mobile DN.
        if(callType == 1)
        {
            clng_number = s;
            alt_clng_number = s;
            called_number = mMobilePhoneNumber;
            if(called_number == null)
                called_number = "";
        } else if(callType == 2) {
            clng_name = mMobilePhoneNumber;
            clng_number = mMobilePhoneNumber;
            if(clng_name == null)
                clng_name = "";
            if(clng_number == null)
            {
                clng_number = "";
            }
            called_number = s;
        }

        String mlpp_precedence_level = "";
        String mlpp_precedence_level_rel = "";
        c.setMlppPrecLevelRelative(mlpp_precedence_level, mlpp_precedence_level_rel);

        c.storeCallInfo(c.getCallId(), c.getLineId(), callType,
                clng_name, clng_number, alt_clng_number, called_name,
                called_number, orig_called_name, orig_called_number,
                last_redirecting_name, last_redirecting_number,
                hunt_pilot_name, hunt_pilot_number,
                index, call_security, display_policy, call_disp_text);

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info(moduleName, " ", "updateCallInfo: " +
                    "clng_name=" + clng_name +
                    " clng_number=" + clng_number +
                    " alt_clng_number=" + alt_clng_number +
                    " called_name=" + called_name +
                    " called_number=" + called_number +
                    " orig_called_name=" + orig_called_name +
                    " orig_called_number=" + orig_called_number +
                    " last_redirecting_name=" + last_redirecting_name +
                    " last_redirecting_number=" + last_redirecting_number +
                    " hunt_pilot_name=" + hunt_pilot_name +
                    " hunt_pilot_number=" + hunt_pilot_number +
                    " call type=" + callType +
                    " callSecurity=" + call_security +
                    " callPolicy=" + display_policy +
                    " calDisplayText=" + call_disp_text);
        }
        // display_policy is 1 on every path above, so the call ends up not chaperoned, and the
        // chaperone-conference and confInvoked flags are cleared.
        if(display_policy == 2)
        {
            c.setChaperone(true);
        } else {
            c.setChaperone(false);
        }

        if(called_name.equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.CONFERENCE)))
        {
            c.setConferenceCall(true);
        } else {
            c.setConferenceCall(false);
        }



        if(c.isChaperone() &&
                c.isConfInvoked() && c.isConferenceCall()) {
            c.setChaperoneConf(true);
        } else {
            c.setChaperoneConf(false);
            c.setConfInvoked(false);
        }

        if(sendInfo)
        {
            // A call that is not dialing, whose called name contains Monitoring and whose called
            // number is anonymous, is reported with an empty called number.
            if(!c.isDialing() && called_name != null && called_name.indexOf("Monitoring") >= 0
                    && "anonymous".equals(called_number) )
            {
                called_number = "";
            }
            // Sends all five parties and the global id to callControlStatusSink; the security
            // value passes through mapCallSecurity.
            callControlStatusSink.callInfo(c.getHandle(), c.getCallType(),
                                new CallPartyId(clng_name, clng_number, alt_clng_number),
                                new CallPartyId(called_name, called_number),
                                new CallPartyId(orig_called_name, orig_called_number), // original called party
                                new CallPartyId(last_redirecting_name, last_redirecting_number), // last redirection party
                                new CallPartyId(hunt_pilot_name, hunt_pilot_number), // hunt pilot party
                                c.getGlobalId(), mapCallSecurity(call_security), call_disp_text, false);

        }
    }


    /**
     * for call control state interface.
     * @param securityCode cti specific enum value
     * @return common call security enument value.
     */
    public static CallSecurity mapCallSecurity(int securityCode){
        // Every code maps to UNKNOWN_CALL_SECURITY.
        return CallSecurity.UNKNOWN_CALL_SECURITY;
    }

    private boolean headsetOn = false;
    /**
     * Together with headsetOn and speakerOn, this is set by the management callbacks below and
     * read by getMediaAvail.
     */
    private int hookState = HookSwitchFeature.ON_HOOK.getId();
    private boolean speakerOn = false;
    /**
     * Cleared in onLoad and set by the in-service and out-of-service events. Signal and battery
     * are forwarded only while it is true, and btOn searches the accessory list only while it is
     * false.
     */
    private boolean mMobilePhoneConnectedStatus = false;
    /**
     * Set when hfuconnected becomes true, so the PBAP connect starts once per connection, and
     * cleared when hfuconnected becomes false.
     */
    private boolean PBAPEnabled = false;


    public void headSetStatus(boolean onoff){
        headsetOn = onoff;
    }

    public void hookSwitchStatus(int onoff){
        hookState = onoff;

    }

    public void speakerEnableStatus(boolean onoff){
        speakerOn = onoff;
    }

    public void speakerStatus(boolean onoff)
    {
    }

    public boolean getMediaAvail(){

        // Media counts as unavailable only when the speaker is off, the hook is on and the headset
        // is off; any one of them makes it available.
        if( !speakerOn && hookState == HookSwitchFeature.ON_HOOK.getId() && !headsetOn)
            return false;
        else
            return true;
    }

    public void callPreservationActive(boolean active){

    }

    public void availableLines(int count){

    }


    /**
     * Replaces each non-overlapping occurrence of oldStr, scanning left to right. A null origStr
     * gives null, and an empty oldStr throws, because indexOf would then never advance past the
     * match. Example: replaceOld("aXbX", "X", "-") gives "a-b-".
     */
    public static String replaceOld(String origStr, String oldStr,String replStr) {
        if (origStr == null) {
            return null;
        }
        if (oldStr.equals("")) {
            throw new IllegalArgumentException("Old pattern must have content.");
        }
		
        StringBuffer returnLine = new StringBuffer();
        int oldStrIndex = 0;
        int index = 0;

        while ((index = origStr.indexOf(oldStr, oldStrIndex)) >= 0) {

            returnLine.append(origStr.substring(oldStrIndex, index));
            returnLine.append(replStr);
            // Resuming the search after the whole match keeps matches from overlapping: replacing
            // "aa" with "b" in "aaa" gives "ba".
            oldStrIndex = index + oldStr.length();
        }
        returnLine.append(origStr.substring(oldStrIndex));

        return returnLine.toString();
    }

    /**
     *
     * @return service link id of the connected smartphone or computer, -1 if none
     */
    public int findConnectedPhoneServiceLinkIDFromAccessory()
    {
        for( int iiI = 0 ; iiI < AccessoryData.getDeviceListSize(); iiI++)
        {
            AccDevDataIF device1 = AccessoryData.getDeviceAt( iiI);

            if(  device1 != null )
            {
                if (  ( device1.getDeviceType() ==  AccessoryListProperty.DEVICE_BLUETOOTH ) )
                {
                    BTDevData btData =  (BTDevData)device1;
                    // The first connected smartphone or computer in list order wins.
                    if (btData.isConnected() && (btData.isSmartPhone() || btData.isComputer()))
                    {
                        debug("find connected smartphone from accessory slid = "+btData.getServiceLinkId());
                        return (int) btData.getServiceLinkId();
                    }
                }
            }
        }

        return -1;
    }

    /**
     * HFU BT_ON:
     *    - ensure that the Embraced can be connected
     *
     */
    public void btOn() {
        boolean lineExisted = false;
        // Cleared first, so that HfuOutOfServiceEvt sends disconnected notices again.
        isBtOff = false;

        info("###debug bt on called  mMobilePhoneConnectedStatus = "+mMobilePhoneConnectedStatus);
        BluetoothEnabledProperty btProp = (BluetoothEnabledProperty)SystemManager.getPropertyManager().
        getProperty("device.settings.accessories.bluetooth");
        BluetoothHFUProperty hfuProp = (BluetoothHFUProperty)SystemManager.getPropertyManager().
        getProperty("device.settings.accessories.bthfu");
        // Bluetooth and the HFU setting must both be enabled; otherwise the setting flags are
        // logged and nothing else happens.
        if((hfuProp.getEnabled() && btProp.getEnabled()))
        {
            if(SystemManager.getPropertyManager().
                    propertyExists(LineProperty.createPropertyName(2)))
            {

                LineProperty prop = (LineProperty)SystemManager.getPropertyManager().
                getProperty(LineProperty.createPropertyName(2));

                if(prop.getLineFeature().getLineType() != 3)
                {
                    error("Second Line is occupied = "+prop.getLineFeature().getLabel());
                    return;
                }
                lineExisted = true;
            }

            String line_label = getMobileLabel();
            String line_dn = getMobileDN(); 
            
            debug("###lineExisted = " + lineExisted + " mobile getMobileLabel= "
            		+ line_label + " getMobileDN= "+getMobileDN());
            if( !lineExisted )
            {
                // When the line is missing it is created now, and because lineExisted stays false,
                // the accessory search below is skipped.
                addCallingLine(2,line_label,line_dn);
            }
            // With the line present, the device registered and no phone marked as connected, the
            // first connected phone or computer sets serviceLinkId. If hfuconnected is set, the
            // in-service events are replayed with the stored DN. btOn returns once a device is
            // found, whether or not the events were replayed.
            if(lineExisted && ((BooleanProperty)SystemManager.getPropertyManager().
                    getProperty("device.settings.fullyregistered")).getValue()) 
            {
                if ( !mMobilePhoneConnectedStatus )
                {
                    //query accessory
                    for( int iiI = 0 ; iiI < AccessoryData.getDeviceListSize(); iiI++)
                    {
                        AccDevDataIF device = AccessoryData.getDeviceAt( iiI);

                        if(  device != null )
                        {
                            if (  ( device.getDeviceType() ==  AccessoryListProperty.DEVICE_BLUETOOTH ) )
                            {
                                BTDevData btData =  (BTDevData)device;
                                debug("query accessory data iiI="+iiI
                                        + " bt data= " + btData.getName() + " connect = " + btData.isConnected()
                                        + " is smartphone = " + btData.isSmartPhone());
                                if (btData.isConnected() && (btData.isSmartPhone() || btData.isComputer()))
                                {
                                    this.serviceLinkId = (int) btData.getServiceLinkId();                                					
                                    debug("find connected smartphone: serviceLinkId = "+serviceLinkId);
			
                                    if ( ((BooleanProperty)SystemManager.getPropertyManager().
                                            getProperty("device.accessories.bt.hfuconnected")).getValue() ) 
                                    {
                                        mBtHfuProxy.HfuInServiceEvt(0, 0, 0, line_dn);
					
                                        mBtHfuProxy.HfuServiceEvt(true);
                                    }
                                    return;
                                }
                            }
                        }
                    }

                }
            }


            debug("###btOn  mIsBTInService= "+mIsBTInService);
            // Reached only when the search was skipped or found nothing; without an in-service
            // link there is nothing to refresh.
            if ( !mIsBTInService )
            {
                return;  // not connected, return
            }

            // A computer peer skips the line and connect notices but still has its status
            // requested.
            if( !isComputer()){
                debug("###btOn  isComputer= false ");

                //notify the UI
                mgmtSink.mobileConnected(2, 1);
                mgmtSink.updateLineNotify(2, 1, line_label, line_dn, line_label, 3);

            }

            //retrieve status from accessory
            jniNativeBt.btHfuRetrieveInfo(this.serviceLinkId);
        }
        else{
            debug("[btOn] - user_enabled_bt:" + btProp.getUserEnabled() +
                    ",admin_enabled_bt:" + btProp.getAdminEnabled() +
                    ", bt_enabled:" + btProp.getEnabled() +
                    ", user_enabled_hfu:" + hfuProp.getUserEnabled() +
                    ", admin_enabled_hfu:" + hfuProp.getAdminEnabled() +
                    ", hfu_enabled:" + hfuProp.getEnabled() );
        }
        return;
    }

    public void btOff() {
        // Dropping the link id makes isKnownServiceLink reject further audio events. The off flag
        // makes HfuOutOfServiceEvt skip the disconnected notice until btOn clears it.
        serviceLinkId = -1;
        debug("btOff: serviceLinkId = -1","");

        isBtOff = true;
    }

    private void addCallingLine(int index, String line_label, String line_dn){

        // replaceOld returns null for a null DN, and the next check turns that into an empty
        // string.
        line_dn = replaceOld(line_dn, "\"", "");

        if(line_dn == null)
            line_dn = "";
        String displayname = line_dn;
        if(line_label == null)
            line_label = "";
        if( line_dn == null || line_label == null || displayname == null)
            return;

        debug("addCallingLine(): linex dn=" + line_dn +
                " label=" + line_label +
                " dispName=" + displayname);

        mgmtSink.newLineNotify(index,index-1, displayname,
                line_dn, line_label,
                true,
                true, true, true, true, 3);

    }

    /** Mobile phone number; a placeholder text until the phone reports its number. */
    private String mMobilePhoneNumber = PhraseTags.getPhraseText(PhraseTags.HFU_UNKNOWN_STATE);
	
    /**
     * Saves the mobile DN.
     * @param dn
     */
    public void setMobileDN(String dn){
        this.mMobilePhoneNumber = dn;
    }

    /**
     * @return the current saved mobile number
     */
    public String getMobileDN(){
        return this.mMobilePhoneNumber ;
    }
	
	
    /**
     * @return the in-band ring setting reported by the phone.
     */
    public int getmInBandValue(){
        return mInBandValue;
    }


    /**
     * Saves the mobile phone label; the default label is saved as an empty string.
     * @param lab new mobile phone label
     */
    public void setMobileLabel(String lab){
        // The default pair-mobile-phone text is stored as empty, so getMobileLabel puts the
        // default text back on read. lab must not be null, since equals is called on it.
        if (lab.equals(PhraseTags.getPhraseText(PhraseTags.PAIR_MOBILE_PHONE)))
        {
            lab = "";
        }

        PropertyHelper.commitStringProperty("device.settings.bt.hfu.mobilephonenumber", lab);
    }

    /**
     * get save mobile phone number lable string
     * @return mobile phone number lable string
     */
    public String getMobileLabel(){
        //if not, use default value
        String line_label = PhraseTags.getPhraseText(PhraseTags.PAIR_MOBILE_PHONE);

        // Falls back to the default text when the property is missing or holds an empty string.
        if(SystemManager.getPropertyManager().propertyExists(
                "device.settings.bt.hfu.mobilephonenumber"))
        {
            line_label = ((StringProperty)SystemManager.getPropertyManager().
                    getProperty("device.settings.bt.hfu.mobilephonenumber")).toString();

            if (line_label.equals(""))
            {
                line_label = PhraseTags.getPhraseText(PhraseTags.PAIR_MOBILE_PHONE);
            }
        }


        return line_label;

    }

    /**
     * Sets the mobile connected status.
     * @param connected the new mobile connected status.
     */
    private void  setMobilePhoneConnectedStatus(boolean connected){
        debug("setmobilephone stat : to " + connected  );
        mMobilePhoneConnectedStatus = connected;
    }
	
    /**
     * @return the current mobile connected status.
     */
    public boolean getMobilePhoneConnectedStatus()
    {
        return mMobilePhoneConnectedStatus;
    }

    /**
     * Maps a feature event code onto a jniNativeBt command for the call's slot (its call
     * reference): 1 redial, 3 swap, 9 and 4501 end, 10 make the held call active, 11 answer, 4503
     * move audio, 4504 end and accept. Any other code does nothing, and calls on slot 4 are never
     * acted on.
     */
    private void HFUAction(int event, CallHandle h){
        if(h==null)
            return;

        int index = h.getCallReference();

        info("HFUAction: index=" + index + " event = "+event);

        // do not allow action for fakeoffhook call
        if ( index == 4 )
        {
            return;
        }

        switch(event)
        {
            case 1:
            {
                jniNativeBt.btHfuRedial(this.serviceLinkId);
                break;
            }
            case 3:
            {
                /** swap only when call number more than 1*/
                if (obsCallList.getCallNumber()>1 && obsCallList.get(h) != null)
                {
                    jniNativeBt.btHfuSwapCalls(this.serviceLinkId);
                }
                break;
            }
            case 9:
            case 4501:
            {
                // A computer peer has no per-call end: ending drops the audio link if it is up,
                // and nothing else happens.
                if(isComputer())
                {
                    if (mIsAudioConnected)
                        btDisconnectAudioLink(this.serviceLinkId);

                    break;
                }

                // Slot 0 ends every connected call in slots 0 to 2 rather than a single slot.
                if(index == 0)
                {
                    for(int ii = 0;ii<3;ii++)
                    {
                        ObservedCall s = obsCallList.get(ii);
                        if(s!=null && s.isConnected())
                        {
                            jniNativeBt.btHfuEndCall(this.serviceLinkId,ii);
                        }
                    }
                }
                else
                {
                    jniNativeBt.btHfuEndCall(this.serviceLinkId, index);
                }
                break;
            }
            case 10:
            {
                /** make the held call active*/
                ObservedCall c = obsCallList.get(h);
                // Swapping is sent only when h is known and not connected; an already connected
                // call is left alone.
                if ( c != null && !c.isConnected())
                    jniNativeBt.btHfuSwapCalls(this.serviceLinkId);

                break;
            }
            case 11:
            {
                // With more than one call, the phone holds the current call and answers; otherwise
                // it answers the slot directly.
                if (obsCallList.getCallNumber()>1)
                {
                    //notify the peer to hold the call and answer this call
                    jniNativeBt.btHfuHoldAndAcceptCall( this.serviceLinkId);
                }
                else
                {
                    //notify the peer to answer the call
                    jniNativeBt.btHfuAnswerCall(this.serviceLinkId, index);
                }
                break;
            }
            case 4503:
            {
            	debug("move audio: " + "mIsAudioConnected="+mIsAudioConnected + "delay stauts = " + moveAudioDelayComplete);
                // Toggles the audio link: connected audio is dropped, and otherwise a new link is
                // created.
                if(mIsAudioConnected)
                    btDisconnectAudioLink(this.serviceLinkId);
                else
                    btCreateAudioLink(this.serviceLinkId);

                break;
            }
            case 4504:
            {
                // With fewer than 3 calls the slot is simply ended. With 3 or more, a held target
                // is ended and hold-and-accept follows once it is removed; any other known target
                // makes the phone release and accept.
                if (obsCallList.getCallNumber() < 3)
                {
                    jniNativeBt.btHfuEndCall(this.serviceLinkId, index);
                    break;
                }
                if (h != null)
                {
                    ObservedCall c = obsCallList.get(h);
                    if (c != null)
                    {
                        if (c.isHeld())
                        {
                            // end the held call and switch back once it is removed
                            jniNativeBt.btHfuEndCall(this.serviceLinkId, index);
                            mIsHoldAndAccept = true;
                            break;
                        }
                        jniNativeBt.btHfuReleaseAndAcceptCall(this.serviceLinkId);
                    }
                }
                break;
            }
            default:
                break;


        }
    }

    /**
     * Last ringer request recorded by playRingTone and ringerUpdate; playRingTone forces it to
     * false while SIP has an active call.
     */
    private boolean mIsRinger = false;

    /**
     * Creates the ObservedCall for a slot: type 1 is inbound, 2 outbound, 3 forward, and anything
     * else unknown (outbound when the state is 13). It then sets start time, disposition and
     * state. An occupied slot is left as it is, except slot 4, whose old call is ended and
     * replaced.
     */
    private void createCall(int state, int type, int index)
    {
        CallType callType;

        switch(type) {

            case 1:
                callType = CallType.INBOUND;
                break;

            case 2:
                callType = CallType.OUTBOUND;
                break;
            case 3:
                callType = CallType.FORWARD;
                break;

            default:
                callType =  CallType.UNKNOWN;
                if (state == 13)
                {
                    callType = CallType.OUTBOUND;
                }
                break;
        }

        ObservedCall c;
        int callId = 2;

        if(obsCallList.get(index) == null)
        {
            int observedCallAttr = mapCallAttr(0);
            if(observedCallAttr < 0)
                observedCallAttr = 0;

            // Slot 0 gets the unspecified global id; other slots get CallId.getCallId(index),
            // matching updateCallInfo.
            c = new ObservedCall(callId, index,  callType, observedCallAttr,index==0?CallId.UNSPECIFIED_CALL_ID:CallId.getCallId(index));
            obsCallList.put(index, c);

        } else {
            error("CALLEVENT_CREATED: can not auto create outbound without first receiving CALLEVENT_CREATED" );
            if (index == 4)
            {
                endCall(4, true);
                int observedCallAttr = mapCallAttr(0);
                if(observedCallAttr < 0)
                    observedCallAttr = 0;
                c = new ObservedCall(callId, index,  callType, observedCallAttr,index==0?CallId.UNSPECIFIED_CALL_ID:CallId.getCallId(index));
                obsCallList.put(index, c);
            }
            else
                return;
        }

        c.setStartTime(System.currentTimeMillis());

        // Disposition 0 for inbound calls and 2 for every other type.
        if(callType == CallType.INBOUND)
        {
            c.setDisposition(0);
        } else {
            c.setDisposition(2);
        }

        info("CreateCall: call created on line="
                + c.getLineId() + " call=" + c.getCallId()
                + " calltype=" + callType.toString() + " state=" + state);


        // only hold call in onhook state when computer request make call.
        if ( callType==CallType.OUTBOUND && isComputer() && state == 0)
        {
            info("commputer cannot create call, change to onhook");
            c.updateState(1);
            obsCallList.dispose(c);
            return;
        }

        // With a computer peer and an active SIP call, the call stays in the list but its initial
        // state is not applied.
        if ( isComputer() && hasActiveSipCall() )
        {
            return;
        }

        c.updateState(state);

    }

    /*
     * Starts the HFU ring tone, or the in-band ring when the phone provides one; SIP ringing is suppressed while a SIP call is active.
     */
    void playRingTone(boolean isRinger)
    {
        boolean hasActiveSipCall = hasActiveSipCall();

        if (hasActiveSipCall)
            mIsRinger = false;
        else
            mIsRinger = isRinger;

        // The in-band ring is chosen only without an active SIP call, with a ring request and an
        // in-band value of 1; once it plays, the local ringer is left untouched.
        if ( !hasActiveSipCall && isRinger && mInBandValue == 1)
        {
            mIsInbandPlaying = true;
            MediaControlUI.getInstance().startBTInBandRing();
        }

        if ( mIsInbandPlaying)
        {
            return; // our in band ring is playing. do nothing
        }

        // Example: with an active SIP call, mIsRinger is false, so the local ringer is told to
        // stay off even when isRinger is true.
        JniNativeMsApi.startHFPRinger(2, mIsRinger);

    }

    /**
     * Asks SIP through its bridge proxy; a bridge failure or cancel is printed and counts as no
     * active call.
     */
    private boolean hasActiveSipCall(){
        boolean result = false;
        try {
            result = SipCcAdapter.getInstance().getCCBridgeProxy().hasActiveCall( 200 );
        } catch (CallControlBridgeException e) {
            e.printStackTrace();
        } catch (MethodCanceledException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same query pattern for a resuming SIP call, with failures traced and answered as false.
     */
    private boolean hasResumingSipCall(){
        try {
            return SipCcAdapter.getInstance().getCCBridgeProxy().hasResumingCall( 200 );
        } catch (CallControlBridgeException e) {
            TraceDefaults.tr.printStackTrace(e);
        } catch (MethodCanceledException e) {
            TraceDefaults.tr.printStackTrace(e);
        }
        return false;
    }


    /**
     * Stops the hfu ring.
     *
     */
    void stopRingTone()
    {

        // When the in-band ring plays, only that ring is stopped; otherwise the local ringer stops
        // and SIP is asked to update its ringer.
        if( mIsInbandPlaying) {
            mIsInbandPlaying = false;
            MediaControlUI.getInstance().stopBTInBandRing();
            return;
        }

        JniNativeMsApi.stopHFPRinger(2, true);
        reqSipToUpdateRinger();  // in case we suppressed sip ringing.
    }

    void reqSipToUpdateRinger()
    {
        ringerUpdateToSIP(true);
    }

    void reqSipToStopRinger(){
        ringerUpdateToSIP(false);
    }

    void ringerUpdateToSIP(boolean isRinger)
    {
        try {
            debug("sip ringer update: " + isRinger);
            // Any exception from the SIP bridge, including a cancel, is logged and swallowed; 2000
            // is passed as the timeout.
            SipCcAdapter.getInstance().getCCBridgeProxy().ringerUpdate(2000, isRinger);
        } catch (Exception e) {
            error("update embrace ringer failed due to exception " + e);
        }

    }

    /**
     * Has an effect only while the audio link is up: SIP updates its ringer, the call moves to
     * state 26 and the HFU session stops. Nothing is sent to the phone, and without audio nothing
     * happens at all.
     */
    private void hfuCallFakeHold( CallHandle h)
    {
        info("hfuCallFakeHold: ");
        if ( h == null )
            return;

        if (mIsAudioConnected)
        {
            reqSipToUpdateRinger();
            // update call state hold as fake hold
            updateCallState(h, 26);

            if ( hfuSession != null )
                hfuSession.stop();
        }

    }

    private int getConnectedState()
    {
        // Returns 5 while the HFU audio link is up and 13 otherwise; callers use it as the state
        // of a connected call.
        int ret = 13;

        if (this.mIsAudioConnected)
            ret = 5;
        else
            ret = 13;
		
        return ret;
    }
	
    public boolean getHFUAudioLinkState()
    {
        return mIsAudioConnected;
    }

    private void updateCallState(CallHandle h,int state)
    {
        ObservedCall c=obsCallList.get(h);

        // Unknown handles are logged and ignored, so callers may pass handles that have already
        // been disposed.
        if(c==null){
            info("updateCallState:call is null=");
            return;
        }

        info("CALLEVENT_STATE: state=" + state);
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info(moduleName, " ", "CALLEVENT_STATE: state=" + state);

        c.updateState(state);

        return;
    }

    public boolean isTheOtherCallInActivedState(CallHandle h){

        return ObservedCallList.isTheOtherCallInActivedState( h);
    }

    /**
     * For a computer peer, ending means dropping audio when it is connected. Otherwise the phone
     * is told to end the handle's slot, so h must not be null.
     */
    public void endHfuCall( CallHandle h)
    {
        if (isComputer())
        {
            if (mIsAudioConnected)
                btDisconnectAudioLink(this.serviceLinkId);
            return;
        }

        int index = h.getCallReference();

        jniNativeBt.btHfuEndCall(this.serviceLinkId, index);
    }

    /**
     * Disposes the slot's call when removeHandle is set and moves it to state 1. When no calls
     * remain, it clears call preservation if this call was preserved and tells the native call
     * agent that HFU calls are over. Each successful end also calls getPBAP.
     */
    public void endCall(int index, boolean removeHandle){
        info("EmbraceCcAdapter: endCall ");

        ObservedCall c=obsCallList.get(index);
        if(c==null){
            info("endcall index=" + index);
            return;
        }
        if(removeHandle)
            obsCallList.dispose(c);
        int state = 1;
        c.updateState(state);
		
        if (obsCallList.getCallNumber() == 0)
        {
            if ( c.isPreserved() ){
                ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive"))
                .setValue(false);
                c.setPreserve(false);
            }

            //no more call, notify the sip
            debug("no more call  notify sip to continue");
            NativeCCAPIDeviceJni.CCAPIDeviceEndHFUCall(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
        }

        getPBAP();
    }

    public boolean hasHfuCall()
    {
        debug("hasHfuCall"," return = " + ( obsCallList != null &&  obsCallList.getCallNumber() != 0 ));
        return (obsCallList != null &&  obsCallList.getCallNumber() != 0 );
    }

    private boolean holdSIPCall(){
        try {
            // Asks SIP to make room for an HFU call, passing 1000 as the timeout. It returns false
            // on a bridge error or cancel, which featureInvoked case 10 treats as a failed hold.
            return SipCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(1000);
        } catch (CallControlBridgeException e) {
            e.printStackTrace();
        } catch (MethodCanceledException e) {
            e.printStackTrace();
        }
        return false;
    }

    //PropertyManager
    private InterfaceProxy propertyListener;

    /**
     * Set after btConnectPbap succeeds on the connect thread and cleared by stopPBAPConnection;
     * startConnectPBAP does nothing while it is true.
     */
    private boolean pbapConnected = false;


    /**
     * Implementation of IPropertyListener
     * @param property as the property which has been changed
     */
    public void propertyChanged(Property property){
        info("propertyChanged in EmbraceCcAdapater = "+property.getName());
        // For hfuconnected when registered: a connect runs btOn and, for a phone, refreshes label,
        // line and last MAC, while a disconnect resets the DN. When unregistered, only the label
        // is refreshed. PBAP is then started or torn down to follow the flag.
        if(property.getName().equals("device.accessories.bt.hfuconnected"))
        {

            info("propertyChanged in HFU = "+((BooleanProperty)property).getValue());

            if ( ((BooleanProperty)SystemManager.getPropertyManager().
                    getProperty("device.settings.fullyregistered")).getValue()){
                //refresh the phone label when the phone is connected
                if (((BooleanProperty)SystemManager.getPropertyManager().
                        getProperty("device.accessories.bt.hfuconnected")).getValue())
                {
                    // btOn may replay the in-service events through the proxy; it runs before the
                    // label refresh below.
                    this.btOn();

                    if (!isComputer())
                    {
                        String oldMobileLabel = getMobileLabel();
                        //refresh the lable
                        String newConnectedLabel = AccessoryData.getConnectedPhoneName();
                        // The label changes only when the new name differs ignoring case and is
                        // not empty.
                        if (!oldMobileLabel.equalsIgnoreCase(newConnectedLabel))
                        {
                            debug("propertyChanged update label old mobileLabel= " + oldMobileLabel + " new connectedPhoneName=" + newConnectedLabel);

                            if (!newConnectedLabel.equals(""))
                            {
                                this.setMobileLabel( newConnectedLabel);
                            }
                        }
                        //refresh backlight of accessory
                        mgmtSink.updateLineNotify(2, 1, newConnectedLabel,this.getMobileDN() , newConnectedLabel, 3);

                        //update the mac address
                        BtReturnProperty btReturnPropertyTemp =
                            (BtReturnProperty)SystemManager.getPropertyManager().
                            getProperty("device.settings.accessories.btreturnvalue");
                        btReturnPropertyTemp.setLastConnectedMAC( AccessoryData.getConnectedPhoneMAC());
                    }

                }
                else
                {
                    // Resets only when the DN is not already the unknown-state text, so repeated
                    // disconnects send one update.
                    if  ( !isComputer() && !this.getMobileDN().equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.HFU_UNKNOWN_STATE)))
                    {
                        this.setMobileDN
                        (PhraseTags.getPhraseText(PhraseTags.HFU_UNKNOWN_STATE));
			
                        mgmtSink.updateLineNotify(2,
                                1, this.getMobileLabel(),
                                this.getMobileDN(), this.getMobileLabel(), 3);
                    }
                }
            }
            else
            {
                //refresh the phone label no matter the phone is connected or not
                String oldMobileLabel = getMobileLabel();

                String newConnectedLabel = AccessoryData.getConnectedPhoneName();
                if (!oldMobileLabel.equalsIgnoreCase(newConnectedLabel))
                {
                    debug("propertyChanged update label old mobileLabel= " + oldMobileLabel + " new connectedPhoneName=" + newConnectedLabel);
                    if (!newConnectedLabel.equals(""))
                    {
                        this.setMobileLabel( newConnectedLabel);
                    }
                }
            }

            // bt service connected
            if ( !PBAPEnabled && ((BooleanProperty)SystemManager.getPropertyManager().
                    getProperty("device.accessories.bt.hfuconnected")).getValue() )
            {
                PBAPEnabled = true;
                startConnectPBAP();
            }
            // On disconnect both header bits are cleared, the sync state returns to 1 so that
            // startConnectPBAP may run again, contacts and call history are cleared, and the PBAP
            // link is dropped.
            if (!((BooleanProperty)SystemManager.getPropertyManager().
                    getProperty("device.accessories.bt.hfuconnected")).getValue())
            {
                PBAPEnabled =false;
                getInstance().setHeaderMobileState(1, false);
                getInstance().setHeaderMobileState(2, false);
                BtPBAPListProperty.PBAPSyncing=1;
                BtContactProperty.getBtContactProperty().clear(false);
                PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all").clear();
                stopPBAPConnection();
            }
        }
        else if (property.getName().equals("device.settings.fullyregistered"))
        {
            boolean isPhoneRegistered = ((BooleanProperty)property).getValue();
            BooleanProperty p = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");

            TraceDefaults.tr.info( getClass().getName(), " ", "fully registered changed = " + isPhoneRegistered + " callpreservation = " + p.getValue());

            // Losing registration while no call is preserved drops audio and ends every call in
            // slots 0 to 2; with preservation active, calls are left as they are.
            if (!isPhoneRegistered && !p.getValue() )
            {
                debug("ready to disconnect audio totoal = " + this.obsCallList.getCallNumber());
                setMobilePhoneConnectedStatus(false);

                btDisconnectAudioLink( this.serviceLinkId);

                for (int ii=0;ii<3;ii++)
                {
                    ObservedCall s = obsCallList.get(ii);
                    if(s!=null)
                    {
                        // close all the call
                        debug("disconnect audio "+ii);
                        obsCallList.dispose(s);
                        s.updateState(1);
                    }
                }
            }
        }
    }
    /**
     * Implementation of IPropertyListener
     * @param property as the property which has been removed
     */
    public void propertyRemoved(Property property)
    {

    }

    /**
     * Implementation of IPropertyListener
     * @param property as the property which has been added
     */
    public void propertyAdded(Property property)
    {

    }

    /**
     * Does nothing for a computer peer or while PBAPSyncing is 3. Otherwise it clears history and
     * contacts and starts a thread that requests missed, incoming, outgoing and phonebook data.
     * The four results are summed: a non-zero sum clears header bit 2 and resets the state to 1,
     * while a zero sum leaves the state at 3.
     */
    public void getPBAP() {

        if (this.isComputer())
            return;

        if(BtPBAPListProperty.PBAPSyncing!=3)
        {
            // delete the history record.
            deleteCallHistoryRecord();
            BtContactProperty.getBtContactProperty().clear(true);

            new Thread(
                    new Runnable(){
                        public void run(){
                            info( "Ready to get PBAP"    );
                            EmbraceCcAdapter.this.setHeaderMobileState(2, true);
                            int i = 0;
							
                            BtPBAPListProperty.PBAPSyncing=3;

                            int ret = jniNativeBt.btGetMissing()
                            		+ jniNativeBt.btGetIncoming()
                            		+ jniNativeBt.btGetOutgoing()
                            		+ jniNativeBt.btGetPhonebook(); // if return 0 means ok

                            debug("pbap ret = " + ret);
							
                            if ( ret != 0)
                            {
                                EmbraceCcAdapter.this.setHeaderMobileState(2, false);
                                BtPBAPListProperty.PBAPSyncing=1;
                            }
                        }
                    }
            ).start();

        }

    }

    public void stopPBAPConnection()
    {
        jniNativeBt.btDisconnectPbap();
        pbapConnected = false;
    }

    public void startConnectPBAP()
    {
        // Starts a connect only when not connected, when no earlier thread is alive and when the
        // sync state is 1; state 2 marks the wait. The thread sleeps 3 s, connects, and then
        // either fetches through getPBAP or resets the state to 1 for a later attempt.
        if (pbapConnected)
            return;

        if (null != pbapThread&&  pbapThread.isAlive() )
        {
            info("pbapThread alive = " + pbapThread.isAlive());
            return;
        }

        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info(getClass().getName(), " ", "PBAPSyncing = " + BtPBAPListProperty.PBAPSyncing);

        if(BtPBAPListProperty.PBAPSyncing==1)
        {
            BtPBAPListProperty.PBAPSyncing=2;

            pbapThread = new Thread(
                    new Runnable(){
                        public void run(){
                            info( "sleep 3 s    ! "    );
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            info(  "call btconnectpbap     ! "  );
                            int ret = jniNativeBt.btConnectPbap();
                            info( "btconnectpbap  after ! ret = " + ret );
                            if ( 0 == ret)
                            {
                                debug( "Ready to CAll Get PBAP");
                                pbapConnected = true;
                                getPBAP();
                            }
                            else
                            {
                                info( "btConnectpbap failed ret = " + ret);
                                BtPBAPListProperty.PBAPSyncing=1;
                            }
                        }
                    });
            pbapThread.start();
        }
    }

    void btCreateAudioLink( int slId )
    {
        jniNativeBt.btCreateAudioLink( slId );
    }
    void btDisconnectAudioLink( int slId){
        jniNativeBt.btDisconnectAudioLink( slId);
    }

    public void deleteCallHistoryRecord()
    {
        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all").clear();
    }


    /**
     * state is a bit that on sets and off clears. The header shows the mobile indicator while any
     * bit is set; for example, mask 3 minus bit 1 leaves 2, which is still shown. Without a
     * CallUiModel only the mask changes.
     */
    public void setHeaderMobileState( int state, boolean on){
        info( "setMobilestate: setMobilestate..type="+state+" value = "+on+" mobileState ="+mobileState );
        if(on)
        {
            mobileState |= state;
        }
        else
        {
            mobileState&=~state;
        }

        CallUiModel callModel=CallUi.getCallUIModel();
        if(callModel!=null)
        {
            callModel.getHeader().setBtMobile(mobileState>0);
            callModel.updateMobileHeader();
        }
    }


    /**
     * Builds nothing unless DEBUG tracing is enabled, so callers may pass concatenated strings
     * freely.
     */
    void debug(String where, String what)
    {
        if(TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.tr.debug( getClass().getName(), where, what);
        }

    }

    void debug(String what)
    {
        debug(" ", what);
    }

    void info(String what)
    {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info( moduleName, " ", what);
        }
    }

    void error(String what)
    {
        if(TraceDefaults.checkLevel(Level.ERROR))
        {
            TraceDefaults.tr.error( getClass().getName(), " ", what);
        }
    }

    /**
     * Set by btOff and cleared by btOn; HfuOutOfServiceEvt reads it to decide whether to send the
     * disconnected notice.
     */
    private boolean isBtOff = false;

    public boolean checkEmbraceLineExist(){
        boolean bExisted = false;

        if ( SystemManager.getPropertyManager().propertyExists(LineProperty.createPropertyName(2)) )
        {
            LineProperty p = (LineProperty)SystemManager.getPropertyManager().
            getProperty(LineProperty.createPropertyName(2));

            if ( (p.getLineFeature()).getLineType() == 3  )
            {
                bExisted = true;
            }
        }

        return bExisted;
    }

    
    /**
     * Acts only on event 13 for call id 268435455. For each slot 0 to 2 it ends calls that are not
     * connected (stopping the ring or dropping ringout audio) and ends connected calls for a
     * computer peer. Otherwise it preserves each connected call with soft keys, the preservation
     * flag and display messages. If the flag is still false afterwards, the native call agent is
     * told at once.
     */
    public void  onCallEvent(int eventId, int callid, int auxCallid){
    	 if (callid != 268435455){
             return;
         }
    	 switch(eventId){

         case 13:
         	{
         		if(TraceDefaults.checkLevel(Level.INFO))
         			TraceDefaults.tr.info(moduleName, " ", "EMBRACE CALLEVENT_PRESERVATION: call=" +callid);
        
         		BooleanProperty p = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
         	
         		boolean computer = isComputer();
         		TraceDefaults.tr.info(moduleName, "OnCallEvent", "CallPreservation Event. isComputer:"+computer);
         		ObservedCall c;
         		for (int i=0; i <3; i++)
         		{
            		c= obsCallList.get(i);
            		if(c == null){
            			TraceDefaults.tr.info(moduleName, " ", "EMBRACE CALLEVENT_PRESERVATION: no observed call for given call i= "+i);
                
            			continue;
            		}
            		if (c.isPreserved())
            			continue;

            		if (!c.isConnected())
            		{
            			if (c.isRingin())
            				stopRingTone();
            			else if (c.isRingout())
            				btDisconnectAudioLink(serviceLinkId);
            			obsCallList.dispose(c);
            			c.updateState(1);
            			// i-- revisits the same slot, so the loop moves past a slot only once
            			// get(i) returns null, a preserved call or, for a phone, a connected call.
            			i--;
            		}
            		else if (computer)
            		{
            			btDisconnectAudioLink(serviceLinkId);
            			obsCallList.dispose(c);
            			c.updateState(1);
            			i--;
            		}
            		else
            		{
            			TraceDefaults.tr.info(moduleName, " ", "EMBRACE CALLEVENT_PRESERVATION: find call = "+c.getClngNumber()+"i ="+i);
            			
            			skHandler.selectFeatureKeySet(c.getHandle(), "CALLPRESERVATION", -1);
            			p.setValue(true);
            			c.setPreserve(true);

            			callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.YOUR_ACTIVE_CALL_WAS_PRESERVED), 5, 1);
            			// The status text for a preserved call depends on whether the RT-like soft
            			// key template is in use.
            			if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
            			{
            			    callControlStatusSink.callStatus(c.getHandle(), PhraseTags.getPhraseText(PhraseTags.IN_PRESERVATION_MODE));
            			}else
            			    callControlStatusSink.callStatus(c.getHandle(), PhraseTags.getPhraseText(PhraseTags.TEMP_FAIL));
            		}
            	}
         	   
         		// no connected call was preserved
    	         if(p.getValue() == false){
    	            info("no connected call to enter call preservation, continue immediately");
    	            NativeCCAPIDeviceJni.CCAPIDeviceEndHFUCall(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
    	         }
    	         break;
            }
            default:
                info("others event !!!!");
                break;
        }
    }


    /**
     * Looks up the device type of the current serviceLinkId on every call, so the answer follows
     * link changes; it returns false when no BtUiEventManager exists.
     */
    public boolean isComputer(){
        if ( BtUiEventManager.getInstance() == null)
            return false;


        boolean isComputer = BtUiEventManager.getInstance().isComputer(jniNativeBt.btGetDeviceTypeFromID(this.serviceLinkId));

        debug("isComputer = " + isComputer + " serviceLInkId= " + this.serviceLinkId);
        return isComputer;
    }

    /**
     * Receives call-control requests subscribed in onLoad: digits during a connected call become
     * DTMF, on-hook dial strings go to the Dialer with the current link, and feature invocations
     * are prepared here before HFUAction runs.
     */
    private final class EmbraceCcListeners implements CallControlListenerIF
    {
        public void dial(CallHandle callHandle, char c){
            info("dial():ps call=" + callHandle + " key=" + c );
            ObservedCall ohcall = obsCallList.get(callHandle);
            // DTMF is sent only for a connected observed call; digits for any other handle are
            // dropped.
            if ( ohcall != null && (ohcall.isConnected()))
            {
                jniNativeBt.btHfuSendDtmf(serviceLinkId, c);
            }
        }

        public void dial(String dialstr, ICtiListener dc){ //will only be called in onhook state
            info("dial(): onhook case dialstr=" + dialstr);

            // Empty dial strings are ignored; otherwise the Dialer dials on the current
            // serviceLinkId.
            if (dialstr.length() >0)
            {
                Dialer.getInstance().startDialer(serviceLinkId,  dialstr, dc,callControlStatusSink);
            }
        }

        public void dial(String dialstr, ICtiListener dc, CallHandle callid, CallControlState cs){ //will only be called in onhook state
            info("dial(): onhook case dialstr=" + dialstr + " callid="+callid.getValue());

            if (dialstr.length() >0)
            {
                Dialer.getInstance().startDialer(serviceLinkId,  dialstr, dc, cs, callid,callControlStatusSink);
            }
        }

        public void dialEnbloc( CallHandle h, char c)
        {
            dial(h, c);
        }


        public void dialEnbloc(String dialstr, ICtiListener dc){
            dial(dialstr, dc);
        }
        
        public void dialEnbloc(String dialstr, ICtiListener dc,
                CallHandle callid, CallControlState cs) {
            dial(dialstr, dc, callid, cs);
        }
        
        public void setExternalAppInfo( String name, int type, int source){
        }

        public String getCurrentAppId(){
            return null;
        }

        public void setExternalAppSourceForDialer(int source) {
        }

        public int getAudibleFeedback() {
            return 0;
        }

        public void setAudibleFeedbackInfo(int s) {

        }

        public void dialString(String dialString, int dialoutScheme) {
            
        }

        public void featureInvoked(CallControlFeature s)
        {
        }

        /**
         * Ignored while no link is in service. ONHOOK ends the fake off-hook call and all active
         * calls when no handle is given, or ends the given HFU call. Cancel on slot 4 ends the
         * fake call. Otherwise the feature data gives the event code, which may first hold SIP,
         * stop ringing or change state before HFUAction runs with the same code.
         */
        public void featureInvoked(CallHandle callHandle, CallControlFeature s){
            info("featureInvoked():Case2 call=" + callHandle + " featureVal=" + s);

            if ( !mIsBTInService ) {
                return;
            }
			
            if ( s == CallControlFeature.ONHOOK)
            {
                if (callHandle.equals(CallHandle.NO_CALL_HANDLE))
                {
                    endFakeOffhookCalls();
                    ObservedCallList.endAllActiveCalls(false);	
                    info("ONHOOK: no call handler");
                }
                else
                {
                    getInstance().endHfuCall( callHandle);
                    info("ONHOOK: have call handler");
                }
                return;
            }

            if ( s.getLabel().equalsIgnoreCase("Cancel") && callHandle.getCallReference().intValue() == 4)
            {
                endCall( 4, true);
                return;
            }
            int event = 0;

            if( s.getData()!= null)
            {
                // The feature data is cast to Integer; when it is missing the event stays 0, for
                // which HFUAction does nothing.
                event = (Integer)s.getData();
            }
            info("eventID = " + event);

            switch ( event )
            {
                // Holds SIP, stops SIP ringing and creates the fake off-hook call on slot 4 as
                // outbound in state 0; HFUAction has no action for code 2.
                case 2:
                {
                    holdSIPCall();
                    reqSipToStopRinger();
                    // fake off-hook call on index 4
                    createCall(0, 2, 4);
                    break;
                }
                case 9:
                {
                    info("Encall a call:");

                    if(  ObservedCallList.getRingInCall() != null )
                        stopRingTone();

                    ObservedCall c = obsCallList.get(callHandle);

                    // Only an off-hook call is ended here: the fake one is removed, while a real
                    // one moves to state 1 locally before HFUAction asks the phone to end its
                    // slot.
                    if(c!=null && c.isOffHook())
                    {
                        if ( callHandle.getCallReference().intValue() == 4 )// fake offhook call
                        {
                            endFakeOffhookCalls();
                        }
                        else
                        {
                            int state = 1;
                            if(TraceDefaults.checkLevel(Level.INFO))
                                TraceDefaults.tr.info(moduleName, " ", "CALLEVENT_STATE state=" + state);

                            c.updateState(state);
                        }

                    }
                    break;
                }
                case 10:
                {
                    // Resuming needs SIP held first. A fake-held call returns to the connected
                    // state and the session restarts, and HFUAction is skipped because the fake
                    // hold never reached the phone; other calls fall through to HFUAction. If the
                    // hold fails, nothing is done.
                    if (holdSIPCall())
                    {
                        ObservedCall c = obsCallList.get(callHandle);
                        if ( c != null && c.isFakeHeld()  )
                        {
                            reqSipToStopRinger();
                            updateCallState(callHandle, getConnectedState());

                            CallUiModel callUIModel= CallUi.getCallUIModel();
                            if ((callUIModel == null || !callUIModel.isBtHeadsetCurrentAudio()) && hfuSession != null )
                                hfuSession.start();

                            return;
                        }
                        break;
                    }
                    TraceDefaults.tr.info( getClass().getName(), "featureInvoke", "sip call hold fail.");
                    return;
                }
                case 11:
                {
                    // More than 3 calls refuses the answer; otherwise SIP is held before HFUAction
                    // answers or holds and accepts.
                    if ( obsCallList.getCallNumber() > 3 )
                    {
                        return;
                    }
                    holdSIPCall();
                    break;
                }
                case 4500:
                {
                    // Both cases set state 25 first. Case 4500 stops only the in-band session when
                    // in-band is playing, otherwise the ringer, and HFUAction has no case for it;
                    // 4501 goes on to HFUAction, which ends the call or drops audio for a
                    // computer.
                    updateCallState(callHandle, 25);
                    if ( mIsInbandPlaying ) {
                        if ( hfuSession != null ) {
                            hfuSession.stop();
                            mIsInbandPlaying = false;
                        }
                    }
                    else {
                        stopRingTone();
                    }
                    break;
                }
                case 4501:
                {
                    updateCallState(callHandle, 25);
                    stopRingTone();
                    break;
                }
                default:
                    break;
            }

            HFUAction(event, callHandle);
        }

        public void featureInvoked(Feature f, int state) {

            info("featureInvoked():Case3 feature=" + f + " reason=" + state);

        }

        public void featureInvoked(LineHandle l, Feature f, int state) {

            info("featureInvoked():Case4  line=" + l.lineInstance + " feature=" + f + " reason=" + state);

        }

        public void authorizationResponse(CallHandle callHandle, AuthorizationFeature at) {
            info("authorizationResponse entered....type="+at.getAuthType());


        }

        public void endFakeOffhookCalls()
        {
            if (obsCallList.get(4) != null )
                endCall(4, true);
        }
        
        public void dialOnLine(String dialstr, ICtiListener dc, int lineType) {
            // Starts an en-bloc dial on the current link and stops the dialer right after;
            // lineType is only logged.
            info("dialEnblocOnLine(): onhook case dialstr=" + dialstr +"lineType="+lineType);

            if (dialstr.length() >0)
            {
                Dialer.getInstance().startDialerEnbloc(serviceLinkId,  dialstr, dc,callControlStatusSink);
                Dialer.getInstance().stopDialer();
            }
        }
    }

}
