package cip.msui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.MediaResource;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sys.ResourceReservation;
import cip.sys.RingerReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;

public class MediaControl implements IPropertyListener, IFeatureListener,
ISessionListener, IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput,
IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager, IVieo,
Service
{
    private static int NO_MEDIA_TIMER =  30000;        // interval of the no-media timer started when the active headset goes away
    private static int NO_MEDIA_TONE_TIMER =  3000;    // interval of the no-media feedback timer

    // Private objects and/or fields
    private       MediaResource             theOnHookSwitchResource;
    private       MediaResource             theOffHookSwitchResource;
    private       HookSwitchFeature         onHookSwitchFeature;
    private       HookSwitchFeature         offHookSwitchFeature;
    private       MediaControlListener      mediaListener;
    private       Timer                     noMediaTimer                        = null;
    private       Timer                     noMediaFeedbackTimer                = null;

    private final Feature                   audioPathFeature                    =
        new AudioPathFeature("", false, 0, null);
    private       SessionManagerImpl        sessionMgr                          = null;
    private       MsProvider                msProvider                          = null;

    private int                             curDefaultAudioPath                 = 0;

    private boolean                         isHandsetOnTheCradle                = true;

    private BooleanProperty                 ringerActiveProperty;
    private int                             ringerVolumeMaxSteps                = 16;
    private int                             speakerVolumeMaxSteps               = 16;
    private int                             headsetVolumeMaxSteps               = 16;
    private int                             handsetVolumeMaxSteps               = 16;
    private int                             minimumRingerVolumeLevel            = 0;
    private IntegerProperty                 ringerVolumeProperty;
    private IntegerProperty                 speakerVolumeProperty;
    private IntegerProperty                 extSpeakerVolumeProperty;
    private IntegerProperty                 headsetVolumeProperty;
    private IntegerProperty                 handsetVolumeProperty;
    private HeadsetProperty                 btHeadsetProperty;
    private  boolean                        isExtSpeaker                        = false;
	private IntegerProperty                 usbHeadsetVolumeProperty;

    private int                             curDefaultHeadset                   = 1;
    private int                             newDefaultHeadset                   = 1;
    private int                             curConnectedBTHeadset               = -1;
    private boolean                         newSetOfRingInCalls                 = false;

    private IntegerProperty                 hookSwitchStateProperty;
    private RingerReservation               ringerReservation;
    private Session                         primaryRingerSession                = null;
    private boolean                         volumeRingerDone                    = true;
    private boolean                         isInBandRinging                     = false;
    private boolean                         allowVolumeMod                      = true;

    private int                             tmpSpeakerVolume                    = 0;
    private int                             tmpHeadsetVolume                    = 0;
    private int                             tmpHandsetVolume                    = 0;
    private Session[]                       ringerSessions                      = null;
    private boolean                         onHookSwitchSentToSessionUI         = false;
    private boolean                         offHookSwitchSentToSessionUI        = false;

    // Media Manager state machine: audio path, hook switch, volume and mute events.
    // Every event function returns 17 to stay in the current state.
    private final MediaMgrSM mediaMgrSm = new MediaMgrSM()
    {
        // event replayed once the on-hook processing has finished; 17 means none
        private int                       pendingEvent                        = 17;
        private boolean                   pendingHandsetOffHookEvent          = false;

        // Mute state is kept on the connected call first; the provider, the saved property and the
        // LED only mirror it. A toggle flips the call's state before the mirror runs, so the tone
        // matches the new state.
        private void processMuteState(boolean userInvokedMuteToggle)
        {
            Call call = CallAgent.getInstance().getConnectedCall();

            if (call != null)
            {
                if (userInvokedMuteToggle) {
	                if (call.getMuteState()) 
                    {call.setMuteState(false);}
	                else 
                    {call.setMuteState(true);}
                }

                if (call.getMuteState()) {
                    msProvider.setMute(true);
                    saveBooleanProperty("device.settings.mediamanager.mutestate",true,false);
                    JniNativeMsApi.setMediaLED(1, 0);
                    if (userInvokedMuteToggle) msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
	            }
                else {
                    if (userInvokedMuteToggle) {
                        msProvider.startTone(ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
                    }
	              	JniNativeMsApi.setMediaLED(0, 1);
                    msProvider.setMute(false);
                  	saveBooleanProperty("device.settings.mediamanager.mutestate",false,false);
                }
            }
            else {
                // With no connected call the transmit RTP session carries the mute state instead.
                // It is used only while its state is 2; any other state falls through to the
                // receive-only check below.
                RTPSession session = ((RTPSession)MsRTPHandler.getRTPTxSession());
                // only a paused transmit session is taken into account
                if (session != null)
                    if (session.getState() != 2)
                        session = null;   
                if (session != null) {
                    if (userInvokedMuteToggle) {
                        if (session.getMuteState())  {
                            System.out.println("processMuteButton: currently mute on... turning it off\n");

                            session.setMuteState(false);}
                            else {
                                System.out.println("processMuteButton: currently mute off... turning it on\n");
                                session.setMuteState(true);
                            }
                    }
                    // Unlike the call branch, the mute-on tone here plays even when the user did
                    // not toggle, so every refresh while muted repeats it.
                    if (session.getMuteState()) {
                        msProvider.setMute(true);
                          JniNativeMsApi.setMediaLED(1, 0);
                        msProvider.startTone(ToneType.MUTE_ON_TONE.getId(), ToneDirection.PCM);
                    }
                    else {
                        if (userInvokedMuteToggle) {
                                msProvider.startTone(ToneType.MUTE_OFF_TONE.getId(), ToneDirection.PCM);
                            }
                        JniNativeMsApi.setMediaLED(0, 1);
                        msProvider.setMute(false);
                    }
                }
                else {
                    // A receive-only session with nothing to transmit is always forced to mute,
                    // and its own mute flag is not touched.
                    session = ((RTPSession)MsRTPHandler.getRTPRxSession());
                    if (session != null) {
                       msProvider.setMute(true);
                       JniNativeMsApi.setMediaLED(1, 0);
                    }
                    else
                    {
                      // Neither a call nor an RTP session: mute is cleared so a later session does
                      // not start muted.
                      System.out.println("processMuteButton: no connected call... turning it off\n");
                      JniNativeMsApi.setMediaLED(0, 1);
                      msProvider.setMute(false);
                    }
                }
            }

        } // processMuteState

        private void unMute()
        {
        }
            
        // Mute is not refreshed while whispering or when the connected call's line type is 2; the
        // call's current mute is then left as it is.
        private boolean processMuteNeeded() {
        	boolean isMuteNeeded = true;
        	Call call;

        	if (CallAgent.getInstance().isWhispering()) {
        		isMuteNeeded = false;
            }
        	else {
        		if ((call = CallAgent.getInstance().getConnectedCall()) != null) {
                    if ((call.getLinetype() == 2)) {
        			    isMuteNeeded = false;
                    }
        		}
        	}
        	return isMuteNeeded;
        }
        
        // Order matters: the on-hook feature is invoked before the session manager is released,
        // and the audio path state is cleared last.
        public void invokeOnHookSwitchFeature()
        {
            ResourceReservation r = theOnHookSwitchResource.getGrantedReservation();
            if(r != null) {
                debug("[TR] invokeOnHookSwitchFeature rsrc receiver=" + r.getPriority() );
            }

            notice("[TR] ONHOOK sent to SessionUI=" + onHookSwitchSentToSessionUI );
            onHookSwitchFeature.invoke();
            sessionMgr.release();
            audioPathFeature.setState(0);
        }

        // The slider volume and the audio path state are set before the off-hook feature is
        // invoked, so its receiver sees the current path.
        public void invokeOffHookSwitchFeature()
        {
            ResourceReservation r = theOffHookSwitchResource.getGrantedReservation();
            if (r != null) {
                notice("[TR] invokeOffHookSwitchFeature rsrc receiver="+r + " and its priority is " + r.getPriority());
            }
            else {
                notice("invokeOffHookSwitchFeature rsrc receiver is null!!!!!! Which is supposed to be CallUi");
            }

            notice("[TR] OFFHOOK sent to SessionUI=" + offHookSwitchSentToSessionUI);

            setSlideFeatureVolume(curDefaultAudioPath);
            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            offHookSwitchFeature.invoke();
        }
        
        // maps an audio path (1 speaker, 2 headset, 3 handset) to its AudioPathFeature state id
        int toAudioPathFeatureID(int audioPathID)
        {
            if (audioPathID == 1){
                return AudioPathFeature.SPEAKER_STATE.getId();
            }
            if (audioPathID == 2){
                return AudioPathFeature.HEADSET_STATE.getId();
            }
            if (audioPathID == 3){
                return AudioPathFeature.HANDSET_STATE.getId();
            }
            return 0;
        }

        // Speaker key with no audio toggles between off-hook and on-hook through
        // offHookProcessing: the first press goes off-hook and the next goes back on-hook. The
        // speaker is made the default path in both cases.
        protected int NoAudioSpeakerFunc()
        {
            setDefaultAudioPath(1);
            if (!offHookProcessing) {
				invokeOffHookSwitchFeature();
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
                JniNativeMsApi.setNativeDtmf(true);
				offHookProcessing = true;
            }
            else {
				invokeOnHookSwitchFeature();
				audioPathFeature.setState(0);
				offHookProcessing = false;
            }

            setAudioPath();
 
            return 17;
        }

        // The headset is made the default path before the toggle, so going on-hook also leaves the
        // headset as the default.
        protected int NoAudioHeadsetFunc()
        {
                if(curDefaultAudioPath != 2){
                    setDefaultAudioPath(2);
                }
            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            TraceDefaults.traceInterface.debug("MediaControl", "NoAudioHeadSetFunc", "offhookProcessing = " + offHookProcessing + " audioPathFeature.state="+audioPathFeature.getState());
            setAudioPath();
            if (!offHookProcessing) {
				invokeOffHookSwitchFeature();
				setSlideFeatureVolume(curDefaultAudioPath);
				JniNativeMsApi.setNativeDtmf(true);
				offHookProcessing = true;
            }
            else {
				invokeOnHookSwitchFeature();
				offHookProcessing = false;
			}

			processMuteState(false);
            return 17;
        }

        // Handset lift is ignored until the device is fully registered and the call agent reports
        // an active state; nothing changes in that case.
        protected int NoAudioHandsetOffHookFunc()
        {
            if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue())
            {
                return 17;
            }

            if (!CallAgent.getInstance().getCallAgentState())
            {
                return 17;
            }

            setDefaultAudioPath(3);

            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            setAudioPath();
            invokeOffHookSwitchFeature();

            // Requesting and then at once withdrawing the ringer reservation leaves it not
            // requested once the handset is lifted.
            ringerReservation.setRequested(true);
            ringerReservation.setRequested(false);

            stopFeedbackRinger();
            JniNativeMsApi.setNativeDtmf(true);
            processMuteState(false);

            setSlideFeatureVolume(curDefaultAudioPath);

            return 17;
        }

        // Hanging up the handset falls back to the speaker only when the handset was the default;
        // a headset default is kept.
        protected int NoAudioHandsetOnHookFunc()
        {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            if ( curDefaultAudioPath == 3) {  // set default audiopath to speaker mode
                setDefaultAudioPath(1);
            }
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();
            invokeOnHookSwitchFeature();
            audioPathFeature.setState(0);
            setAudioPath();
            return 17;
        }

        // Same as the no-DTMF variant, except that native DTMF is switched on first.
        protected int NoAudioSessionStartedFunc()
        {
            JniNativeMsApi.setNativeDtmf(true);
            return NoAudioSessionStartedFuncNoDtmf();
        }

        // curState follows the default audio path: 1 speaker, 2 headset, anything else handset
        // (3). offHookProcessing is cleared because the session now owns the path.
        protected int NoAudioSessionStartedFuncNoDtmf()
        {
            offHookProcessing = false;
            stopFeedbackRinger();

            if ( curDefaultAudioPath == 1) {
                JniNativeMsApi.setMediaLED(2, 0);
                curState = 1;
            }
            else if (curDefaultAudioPath == 2) {
                JniNativeMsApi.setMediaLED(3, 0);
                curState = 2;
            }
            else {
                curState = 3;
            }

            setSlideFeatureVolume(curDefaultAudioPath);

            audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            setAudioPath();

            ringerReservation.setRequested(true);
            ringerReservation.setRequested(false);

			processMuteState(false);

            return 17;
        }

    // A transmit session start is handled like a session start but leaves native DTMF as it is.
    protected int NoAudioRTPTxSessionStartedFunc() {
           return NoAudioSessionStartedFuncNoDtmf();
   }
   // Only native DTMF and the off-hook toggle are reset; the path and state are kept.
   protected int NoAudioRTPTxSessionEndedFunc() {
       offHookProcessing = false;
       JniNativeMsApi.setNativeDtmf (false);
       return 17;
   }
   // A receive-only start sets the path like a session start, but it also sets the mic mode and
   // does not touch the ringer reservation or mute.
   protected int NoAudioRTPRxSessionStartedFunc() {
           if ( curDefaultAudioPath == 1) 
           {
               JniNativeMsApi.setMediaLED(2, 0);
               curState = 1;
           }
           else if (curDefaultAudioPath == 2) 
           {
               JniNativeMsApi.setMediaLED(3, 0);
               curState = 2;
           }
           else
           {
               curState = 3;
           }

           setSlideFeatureVolume(curDefaultAudioPath);

           audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
           setAudioPath();
           setMicMode(true, false);
           return 17;
   }
   
   protected int NoAudioRTPRxSessionEndedFunc() {
                return 17;
    }

        // plays the ringer once until volumeRingerDone is set again
        private void playRingOnce(){
            if (volumeRingerDone){
                JniNativeMsApi.playRinger(primaryRingerSession.getSid(), true);
                volumeRingerDone = false;
            }
        }

        // Ringer volume up while idle. The same level is applied to all seven ringer session
        // slots, so ringerSessions needs at least 7 entries.
        protected int NoAudioVolUpFunc()
        {
            if (!allowVolumeMod)  {
                return 17;
            }

            int seq = ringerVolumeProperty.getValue();

            for (int i = 0; i < 7; i++)
            {
                if (ringerSessions[i] != null)
            {
                    ((AVSession)ringerSessions[i]).setLevel(seq + 1);
            }
            }
            // The primary session's return value is taken as the applied level, which may differ
            // from seq + 1 (for example at the top step). Only that value is stored.
            int newSeq = ((AVSession)primaryRingerSession).setLevel(seq + 1);

            // A reservation is asked for only when the ringer is not active and none is granted.
            // If it still is not granted, the request is withdrawn and no sample plays.
            if(!ringerActiveProperty.getValue() && !ringerReservation.isGranted())
            {
                ringerReservation.setRequested(true);
            }
            if (ringerReservation.isGranted()){
                playRingOnce();
            }
            else
            {
                newSetOfRingInCalls = false;
                ringerReservation.setRequested(false);
            }

            // The property is committed only when the level really changed, so a key press at the
            // limit writes nothing.
            if (seq != newSeq)  {
                ringerVolumeProperty.setValue(newSeq);
                ringerVolumeProperty.commit();
            }
            
            if(mediaListener.bIsHfuInbandRinging()){
                setCurrentVolume(newSeq);
            }else{
            showVolumeSlider(true, ringerVolumeMaxSteps, newSeq);
            }
            
            return 17;
        }

        // Ringer volume down while idle. seq never drops below minimumRingerVolumeLevel or 0. For
        // example, with a minimum of 0: 5 gives 4 and 0 stays 0; with a minimum of 3, 3 stays 3.
        protected int NoAudioVolDownFunc()
        {
            if (!allowVolumeMod)  {
                return 17;
            }

            int seq = ringerVolumeProperty.getValue();

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "the minimumRingerVolume is "+minimumRingerVolumeLevel+" and currVolume is "+seq);
            }

            int j = 0;
            if(!ringerActiveProperty.getValue() && !ringerReservation.isGranted())
            {
                ringerReservation.setRequested(true);
            }
            if (!ringerReservation.isGranted()){
                ringerReservation.setRequested(false);
                // The first press for a new set of ringing calls applies level -1 to each session
                // instead of stepping down, and clears the flag so later presses step normally.
                if (newSetOfRingInCalls){
                    // level -1 for every ringer session; the volume property is left unchanged
                    j = -1;
                    for (int i = 0; i < 7; i++)
                    {
                        if (ringerSessions[i] != null)
                        {
                            ((AVSession)ringerSessions[i]).setLevel(j);
                        }
                    }
                    ((AVSession)primaryRingerSession).setLevel(j);
                    newSetOfRingInCalls = false;
                }else{
                    // Without a reservation the level still steps down, but no sample is played.
                    if (seq <= minimumRingerVolumeLevel)
                {
                        j = seq;
                    }
                    else if (seq < 1){
                        j = 0;
                    }
                    else{
                        j = seq - 1;
                    }

                    for (int i = 0; i < 7; i++)
                    {
                        if (ringerSessions[i] != null)
                    {
                        ((AVSession)ringerSessions[i]).setLevel(j);
                    }
                    }
                    j = ((AVSession)primaryRingerSession).setLevel(j);
                }
            }else{
                if (seq <= minimumRingerVolumeLevel)
        {
                    j = seq;
                }
                else if (seq < 1){
                    j = 0;
                }
                else{
                    j = seq - 1;
                }

                for (int i = 0; i < 7; i++)
                {
                    if (ringerSessions[i] != null)
                {
                ((AVSession)ringerSessions[i]).setLevel(j);
                }
                }
            j = ((AVSession)primaryRingerSession).setLevel(j);
            playRingOnce();
            }

            // j == -1 marks the new-ring-set press, so the stored volume is kept; otherwise it is
            // stored only when it changed.
            if ( j != -1 && seq != j ) {
                ringerVolumeProperty.setValue(j);
                ringerVolumeProperty.commit();
            }

            if(mediaListener.bIsHfuInbandRinging()){
                setCurrentVolume(j);
            }else{
                showVolumeSlider(true, speakerVolumeMaxSteps, j);
            }
            return 17;
        }

        protected int NoAudioHeadsetConnectedFunc() 
        {
            // set the new headset to be the current Default
            setCurDefaultHeadset(newDefaultHeadset);
            if (curDefaultAudioPath == 2)
            {
                setAudioPath();
            }

            return 17;
        }

        protected int NoAudioHeadsetDisconnectedFunc()
        {
            // set the new headset to be the current Default
            setCurDefaultHeadset(newDefaultHeadset);
            if (curDefaultAudioPath == 2)
            {
                setAudioPath();
            }

            return 17;
        }

        // Speaker key with the speaker active. With the handset on the cradle this goes on-hook. A
        // second press while on-hook is still running saves event 0, and a third press clears it
        // again (17 = none).
        protected int ActiveSpeakerSpeakerFunc()
        {
            if (isHandsetOnTheCradle){        	// if Handset is on the cradle
				if (!onHookProcessing) {
					invokeOnHookSwitchFeature();
					audioPathFeature.setState(0);
					onHookProcessing = true;
                }
                else if ( pendingEvent == 17 ) {
                	pendingEvent = 0;		// save pending event
                }
                else {
                	pendingEvent = 17;
                }
            }
           else {
				setDefaultAudioPath(3);
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				setAudioPath();
				JniNativeMsApi.setMediaLED(0, 2);
				curState = 3;
			}
            return 17;
        }

        // The pending-event pattern is the same as for the speaker key, with event 1 saved for a
        // headset press.
        protected int ActiveSpeakerHeadsetFunc()
        {
                setDefaultAudioPath(2);
                if (!onHookProcessing) {
                    JniNativeMsApi.setMediaLED(3, 2);
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				setAudioPath();
				// Mute is refreshed only when processMuteNeeded allows it.
				if (processMuteNeeded()){
				    processMuteState(false);
				}
				curState = 2;
				}
				
				else if ( pendingEvent == 17 ) {
					pendingEvent = 1;  // save pending event
				}
				else {
					pendingEvent = 17;
				}
            mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            return 17;
        }

        // The handset lift is saved as pending event 2 while on-hook processing runs; it is
        // replayed when the session ends.
        protected int ActiveSpeakerHandsetOffHookFunc()
        {
                setDefaultAudioPath(3);
                if (!onHookProcessing) {
					JniNativeMsApi.setMediaLED(0, 2);
					setSlideFeatureVolume(curDefaultAudioPath);
					audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
					setAudioPath();
					curState = 3;
				}
				else if ( pendingEvent == 17 ) {
					pendingEvent = 2;  // save pending event
				}
				else {
					pendingEvent = 17;
				}
            return 17;
        }

        // Only the cradle state and the hook switch property are updated; the audio path stays on
        // the speaker.
        protected int ActiveSpeakerHandsetOnHookFunc()
        {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();
            return 17;
        }

        protected int ActiveSpeakerSessionStartedFunc(){
            if (processMuteNeeded()){
                processMuteState(false);
            }
            return 17;
        }
        
        // Cleanup runs before the saved event is replayed. The replay goes through the state
        // machine after curState has been reset to 0, so it is handled as a no-audio event.
        // pendingEvent is reset only after the replay.
        protected int ActiveSpeakerSessionEndedFunc()
        {
            JniNativeMsApi.setMediaLED(0, 2);
            curState = 0;
					
			processMuteState(false);
            audioPathFeature.setState(0);
            if (!isHandsetOnTheCradle)
            {
                setDefaultAudioPath(3);
                setAudioPath();
            }
 
            if (onHookProcessing)  {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 17;
            }

            return 17;
        }

        protected int ActiveSpeakerRTPTxSessionStartedFunc() {
             return 17;
        }
        protected int ActiveSpeakerRTPTxSessionEndedFunc() {
            return ActiveSpeakerSessionEndedFunc();
        }
        protected int ActiveSpeakerRTPRxSessionStartedFunc() {
            return 17;
        }
        // Like session end, but for receive-only media: the mic mode is reset, mute is not
        // refreshed, and the path is not reapplied.
        protected int ActiveSpeakerRTPRxSessionEndedFunc() {
            JniNativeMsApi.setMediaLED(0, 2);
            curState = 0;
            setMicMode(false, true);
            audioPathFeature.setState(0);
            if (isHandsetOnTheCradle == false) {
                setDefaultAudioPath(3);
            }
            if (onHookProcessing)  {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 17;
            }
            return 17;
        }
        protected int NoAudioSessionEndFunc() {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "NoAudioSessionEndFunc, offhookprocess =  " + offHookProcessing);
            offHookProcessing = false;
            return 17;
        }

        // With volume changes blocked, the step works on tmpSpeakerVolume and nothing is
        // committed. The external speaker uses its own property and path id 7 instead of 4.
        protected int ActiveSpeakerVolUpFunc()
        {
			int beforeVol = 0, afVol = 0;

			if (!isExtSpeaker)	{
                if (!allowVolumeMod)  {
                    beforeVol = tmpSpeakerVolume;
                }
                else {
                    beforeVol = speakerVolumeProperty.getValue();
                }

				afVol = setAudioPathVolume(4, curDefaultHeadset, beforeVol + 1);
			}
			else {
                if (!allowVolumeMod)  {
                    beforeVol = tmpSpeakerVolume;
                }
                else {
                    beforeVol = extSpeakerVolumeProperty.getValue();
                }
				afVol = setAudioPathVolume(7, curDefaultHeadset, beforeVol + 1);
			}

            // The slider shows the applied value even when it is not stored.
            showVolumeSlider(false, speakerVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpSpeakerVolume = afVol;
                return 17;
            }

			if( afVol != beforeVol)  {
				if (!isExtSpeaker)	{
                    speakerVolumeProperty.setValue(afVol);
                    speakerVolumeProperty.commit();
        			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "int speaker volume set to : " + afVol);
				}
				else {
                    extSpeakerVolumeProperty.setValue(afVol);
                    extSpeakerVolumeProperty.commit();
        			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ext speaker volume set to : " + afVol);
				}
			}

            return 17;
		}

        // The target is clamped at 0 before it is applied: 0 stays 0 and 6 becomes 5.
        // setAudioPathVolume may still return a different value.
        protected int ActiveSpeakerVolDownFunc()
        {
			int beforeVol = 0, afVol = 0, newVol = 0;

			if (!isExtSpeaker)	{
                if (!allowVolumeMod)  {
                    beforeVol = tmpSpeakerVolume;
                }
                else {
                    beforeVol = speakerVolumeProperty.getValue();
                }
				if (beforeVol < 1)
					newVol = 0;
				else
					newVol = beforeVol - 1;
				afVol = setAudioPathVolume(4, curDefaultHeadset, newVol);
			}
			else {
                if (!allowVolumeMod)  {
                    beforeVol = tmpSpeakerVolume;
                }
                else {
                    beforeVol = extSpeakerVolumeProperty.getValue();
                }
				if (beforeVol < 1)
					newVol = 0;
				else
					newVol = beforeVol - 1;
				afVol = setAudioPathVolume(7, curDefaultHeadset, newVol);
			}

            showVolumeSlider(false, speakerVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpSpeakerVolume = afVol;
                return 17;
            }

			if( afVol != beforeVol)  {
			    if (!isExtSpeaker)	{
                    speakerVolumeProperty.setValue(afVol);
                    speakerVolumeProperty.commit();
        			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "int speaker volume set to : " + afVol);
				}
				else {
                    extSpeakerVolumeProperty.setValue(afVol);
                    extSpeakerVolumeProperty.commit();
        			TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ext speaker volume set to : " + afVol);
				}
			}

            return 17;
		}
		
        protected int ActiveSpeakerMuteFunc()
        {
  			processMuteState(true);
            return 17;
        }

        protected int ActiveSpeakerHeadsetConnectedFunc()
        {
            setCurDefaultHeadset(newDefaultHeadset);
            return 17;
        }
        
        protected int ActiveSpeakerHeadsetDisconnectedFunc()
        {
            setCurDefaultHeadset(newDefaultHeadset);

            return 17;
        }

        // The timers are dereferenced without a null check, so they must be created before the
        // state machine runs. Both no-media timers are stopped once the speaker takes over.
        protected int ActiveHeadsetSpeakerFunc()
        {
            setDefaultAudioPath(1);
            if (!onHookProcessing)
            {
                JniNativeMsApi.setMediaLED(2, 3);
                setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
                setAudioPath();
				curState = 1;
 
 				removeMSUIPrompts(); 

                if(noMediaTimer.getIsRunning()){
                    noMediaTimer.cancel();
                }

                if(noMediaFeedbackTimer.getIsRunning()){
                    noMediaFeedbackTimer.cancel();
                }
                setCurDefaultHeadset(newDefaultHeadset);
            }else{
                // While on-hook processing runs, a speaker press is saved as event 0; a second
                // press cancels it.
                if(pendingEvent == 17){
                    pendingEvent = 0;
                }else{
                    pendingEvent = 17;
                }
            }
            return 17;
        }

        // onHookInvoked keeps the headset answer toast from showing when this key press hung up
        // the call.
        protected int ActiveHeadsetHeadsetFunc()
        {
			boolean onHookInvoked = false;

            // if Handset is off the cradle, then default Handset audio path
            if (!isHandsetOnTheCradle)
            {
				setDefaultAudioPath(3);
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				JniNativeMsApi.setMediaLED(0, 3);
				// The audio path state is set twice here, with the same value both times.
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				setAudioPath();
				curState = 3;
            }
           else {
				if (!onHookProcessing) {
					invokeOnHookSwitchFeature();
					audioPathFeature.setState(0);
					onHookProcessing = true;
					onHookInvoked = true;
				}
				else if ( pendingEvent == 17 ) {
	            	pendingEvent = 1;
	            }
	            else {
	            	pendingEvent = 17;
	            }
           }
 
            // Prompts, timers and the default headset are reset in both branches, including when
            // going on-hook.
            removeMSUIPrompts(); 

            if(noMediaTimer.getIsRunning()){
                noMediaTimer.cancel();
            }

            if(noMediaFeedbackTimer.getIsRunning()){
                noMediaFeedbackTimer.cancel();
            }
            setCurDefaultHeadset(newDefaultHeadset);

            if (!onHookInvoked) {
               mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            }
			return 17;
        }

        protected int ActiveHeadsetHandsetOffHookFunc()
        {
            setDefaultAudioPath(3);
            if (!onHookProcessing)
            {
				JniNativeMsApi.setMediaLED(0, 3);
				setSlideFeatureVolume(curDefaultAudioPath);
				audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
				setAudioPath();
				curState = 3;

				removeMSUIPrompts(); 

                if(noMediaTimer.getIsRunning()){
                    noMediaTimer.cancel();
                }

                if(noMediaFeedbackTimer.getIsRunning()){
                    noMediaFeedbackTimer.cancel();
                }
                setCurDefaultHeadset(newDefaultHeadset);
            }
            else if ( pendingEvent == 17 ) {
            	pendingEvent = 2;
            }
            else {
            	pendingEvent = 17;
            }
            
            return 17;
        }

        // Putting the handset down during a headset call keeps the headset path; only the hook
        // state is recorded.
        protected int ActiveHeadsetHandsetOnHookFunc()
        {
            isHandsetOnTheCradle = true;
            msProvider.setHandsetStatus(isHandsetOnTheCradle);
            hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
            hookSwitchStateProperty.commit();

            return 17;
        }

        protected int ActiveHeadsetSessionStartedFunc(){
            if (processMuteNeeded()){
                processMuteState(false);
            }
            return 17;
        }

        // Cleanup runs before the saved event is replayed. ehookactive is saved after the replay,
        // so it reflects the path that is left once the event is handled.
        protected int ActiveHeadsetSessionEndedFunc()
        {
            JniNativeMsApi.setMediaLED(0, 3);
            curState = 0;

            processMuteState(false);	
            removeMSUIPrompts(); 
            audioPathFeature.setState(0);

            if(noMediaTimer.getIsRunning()){
                noMediaTimer.cancel();
            }

            if(noMediaFeedbackTimer.getIsRunning()){
                noMediaFeedbackTimer.cancel();
            }

            setCurDefaultHeadset(newDefaultHeadset);
            if (!isHandsetOnTheCradle)
            {
                setDefaultAudioPath(3);
                setAudioPath();
            }

            if (onHookProcessing)  {
                onHookProcessing = false;
                mediaMgrSm.execute(pendingEvent);
                pendingEvent = 17;
            }
            saveBooleanProperty("device.settings.mediamanager.ehookactive",audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId(),false);
            // The Bluetooth headset (3) is cleared from the selected audio path, and the volume is
            // reset to 8 when the call ends.
            if (curDefaultHeadset == 3){
              msProvider.setSelectedAudioPath(0, 0);
              setAudioPathVolume(0,0,8);
            }
          
            return 17;
        }

    protected int ActiveHeadsetRTPTxSessionStartedFunc() {
            return 17;
    }
    protected int ActiveHeadsetRTPTxSessionEndedFunc() {
        return ActiveHeadsetSessionEndedFunc();
    }
    protected int ActiveHeadsetRTPRxSessionStartedFunc() {
        return 17;
    }
    protected int ActiveHeadsetRTPRxSessionEndedFunc() {
        JniNativeMsApi.setMediaLED(0, 3);
        curState = 0;
        removeMSUIPrompts(); 
        audioPathFeature.setState(0);

        if(noMediaTimer.getIsRunning()){
            noMediaTimer.cancel();
        }

        if(noMediaFeedbackTimer.getIsRunning()){
            noMediaFeedbackTimer.cancel();
        }

        setCurDefaultHeadset(newDefaultHeadset);
        setMicMode(false, true);
        if (isHandsetOnTheCradle == false) {
            setDefaultAudioPath(3);
        }

        if (onHookProcessing)  {
            onHookProcessing = false;
            mediaMgrSm.execute(pendingEvent);
            pendingEvent = 17;
        }
        saveBooleanProperty("device.settings.mediamanager.ehookactive",audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId(),false);
        return 17;
    }

        // curDefaultHeadset selects the volume store: 1 uses the headset property, 2 the USB
        // property, and 3 the connected Bluetooth entry. For 3, curConnectedBTHeadset must be a
        // valid index, and it starts at -1. Any other value leaves beforeVol at 0.
        protected int ActiveHeadsetVolUpFunc()
        {
            int beforeVol = 0, afVol = 0;
            if (!allowVolumeMod)  {
                beforeVol = tmpHeadsetVolume;
            }
            else {
                if(curDefaultHeadset == 1){
                    beforeVol = headsetVolumeProperty.getValue();
                }else if(curDefaultHeadset == 2){
                    beforeVol = usbHeadsetVolumeProperty.getValue();
                }
                else if(curDefaultHeadset == 3){
                    beforeVol = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
                }
            }
            // -1 is checked before the step, so an unsupported remote volume never reaches
            // setAudioPathVolume.
            if (beforeVol == -1)    // -1: the volume cannot be controlled remotely
            {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 17;
            }

            afVol = setAudioPathVolume(5, curDefaultHeadset, beforeVol + 1);

            showVolumeSlider(false, headsetVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpHeadsetVolume = afVol;
                return 17;
            }

            if( afVol != beforeVol)  {
                if(curDefaultHeadset == 1){
                    headsetVolumeProperty.setValue(afVol);
                    headsetVolumeProperty.commit();
                }
                else if(curDefaultHeadset == 2){
                    usbHeadsetVolumeProperty.setValue(afVol);
                    usbHeadsetVolumeProperty.commit();
                }
                else if(curDefaultHeadset == 3){
                    btHeadsetProperty.headsets[curConnectedBTHeadset].volume =
                        afVol;
                    btHeadsetProperty.setPropertyChanged();
                    btHeadsetProperty.commit();
                }
            }

            return 17;
        }

        protected int ActiveHeadsetVolDownFunc()
        {
            int beforeVol = 0, afVol = 0, newVol = 0;
            if (!allowVolumeMod)  {
                beforeVol = tmpHeadsetVolume;
            }
            else {
                if ( curDefaultHeadset == 1){
                    beforeVol = headsetVolumeProperty.getValue();
                }else if(curDefaultHeadset == 2){
                    beforeVol = usbHeadsetVolumeProperty.getValue();
                }
                else if(curDefaultHeadset == 3){
                    beforeVol = btHeadsetProperty.headsets[curConnectedBTHeadset].volume;
                }
            }
            if (beforeVol == -1)    // -1: the volume cannot be controlled remotely
            {
                mediaListener.showRemoteVolumeNotSupportedHud();
                return 17;
            }

            // The target is clamped at 0: 0 stays 0 and 3 becomes 2.
            if (beforeVol < 1){
                newVol = 0;
            }else{
                newVol = beforeVol - 1;
            }

            afVol = setAudioPathVolume(5, curDefaultHeadset, newVol);

            showVolumeSlider(false, headsetVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpHeadsetVolume = afVol;
                return 17;
            }

            if( afVol != beforeVol)  {
                if(curDefaultHeadset == 1){
                    headsetVolumeProperty.setValue(afVol);
                    headsetVolumeProperty.commit();
                }
                else if(curDefaultHeadset == 2){
                    usbHeadsetVolumeProperty.setValue(afVol);
                    usbHeadsetVolumeProperty.commit();
                }
                else if(curDefaultHeadset == 3){
                    btHeadsetProperty.headsets[curConnectedBTHeadset].volume = afVol;
                    btHeadsetProperty.setPropertyChanged();
                    btHeadsetProperty.commit();
                }
            }

            return 17;
        }

        protected int ActiveHeadsetMuteFunc()
        {
			processMuteState(true);
            return 17;
        }
        // A Bluetooth default is replaced by whichever headset connects. When the default is wired
        // (1 or 2), a new Bluetooth headset only prompts the user, while USB takes over at once.
        protected int ActiveHeadsetHeadsetConnectedFunc(){
            if(curDefaultHeadset != 1 && curDefaultHeadset != 2){
                if (curDefaultHeadset == 3) {
                    if(noMediaTimer.getIsRunning()){
                        noMediaTimer.cancel();
                    }

                    if(noMediaFeedbackTimer.getIsRunning()){
                        noMediaFeedbackTimer.cancel();
                    }

                    setCurDefaultHeadset(newDefaultHeadset);
                    setAudioPath();
                }
            }
            else if(newDefaultHeadset == 3){
                mediaListener.PromptToChangeHeadsets();
            }
            else if(newDefaultHeadset == 2){
                if(noMediaTimer.getIsRunning()){
                    noMediaTimer.cancel();
                }

                if(noMediaFeedbackTimer.getIsRunning()){
                    noMediaFeedbackTimer.cancel();
                }

                setCurDefaultHeadset(2);
                setAudioPath();
            }

            return 17;
        }
        // Losing the active headset switches to the other kind if it is present. Otherwise both
        // no-media timers start (30000 ms = 30 s, and 3000 ms = 3 s), and the path is cleared with
        // the volume reset to 8.
        protected int ActiveHeadsetHeadsetDisconnectedFunc(){

            if(curDefaultHeadset == 3){
                if (newDefaultHeadset == 2) {
                    setCurDefaultHeadset(newDefaultHeadset);
                    setAudioPath();
                }
                else {
                    noMediaTimer.setInterval(NO_MEDIA_TIMER, 1);
                    noMediaFeedbackTimer.setInterval(NO_MEDIA_TONE_TIMER, 1);
                    msProvider.setSelectedAudioPath(0, 0);
                    setAudioPathVolume(0,0,8);
                }
                
            }
            else if(curDefaultHeadset == 2){
                if (newDefaultHeadset == 3) {
                    setCurDefaultHeadset(newDefaultHeadset);
                    setAudioPath();
                }
                else {
                    noMediaTimer.setInterval(NO_MEDIA_TIMER, 1);
                    noMediaFeedbackTimer.setInterval(NO_MEDIA_TONE_TIMER, 1);
                    msProvider.setSelectedAudioPath(0, 0);
                    setAudioPathVolume(0,0,8);
                }
            }

            return 17;
        }

        protected int ActiveHandsetSpeakerFunc()
        {
            setDefaultAudioPath(1);
            JniNativeMsApi.setMediaLED(2, 0);
            setSlideFeatureVolume(curDefaultAudioPath);
			audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));

            setAudioPath();
			curState = 1;
            return 17;
         }

        protected int ActiveHandsetHeadsetFunc()
        {
            setDefaultAudioPath(2);
            JniNativeMsApi.setMediaLED(3, 0);
            setSlideFeatureVolume(curDefaultAudioPath);
			audioPathFeature.setState(toAudioPathFeatureID(curDefaultAudioPath));
            setAudioPath();
            processMuteState(false);
            curState = 2;
            mediaListener.showToastWhenBtHeadsetAnswerHFUCall();
            return 17;
        }

        // A second handset lift while the handset is active sets a flag. The next on-hook event is
        // then swallowed, or the session end replays it as a no-audio lift.
        protected int ActiveHandsetHandsetOffHookFunc()
        {
            notice("[TR] ActiveHandsetHandsetOffHookFunc pendingHandsetOffHookEvent=" + pendingHandsetOffHookEvent);
            pendingHandsetOffHookEvent = true;
            return 17;
        }

        protected int ActiveHandsetHandsetOnHookFunc()
        {
            notice("[TR] ActiveHandsetHandsetOnHookFunc pendingHandsetOffHookEvent=" + pendingHandsetOffHookEvent);
            if(pendingHandsetOffHookEvent){
                pendingHandsetOffHookEvent = false;
                return 17;
            }else{
                // A real hang-up: the speaker becomes the default again and the on-hook feature is
                // invoked after the state is recorded.
                isHandsetOnTheCradle = true;
                msProvider.setHandsetStatus(isHandsetOnTheCradle);

                hookSwitchStateProperty.setValue(HookSwitchFeature.ON_HOOK.getId());
                hookSwitchStateProperty.commit();
                setDefaultAudioPath(1);
                audioPathFeature.setState(0);
                invokeOnHookSwitchFeature();

                return 17;
            }
        }
        protected int ActiveHandsetSessionStartedFunc(){
            if (processMuteNeeded()){
                processMuteState(false);
            }
            return 17;
        }
        // A pending lift turns the session end into a fresh off-hook, so the usual end cleanup is
        // skipped.
        protected int ActiveHandsetSessionEndedFunc()
        {
            debug("[TR] ActiveHandsetSessionEndedFunc pendingHandsetOffHookEvent=" + pendingHandsetOffHookEvent);
            if (pendingHandsetOffHookEvent){
                pendingHandsetOffHookEvent = false;
                return NoAudioHandsetOffHookFunc();
            }

            curState = 0;

            processMuteState(false);	
            audioPathFeature.setState(0);
            setAudioPath();

            return 17;
        }
    protected int ActiveHandsetRTPTxSessionStartedFunc() {
        return 17;
    }
    protected int ActiveHandsetRTPTxSessionEndedFunc() {
        return ActiveHandsetSessionEndedFunc();
    }
    protected int ActiveHandsetRTPRxSessionStartedFunc() {
        return 17;
    }
    protected int ActiveHandsetRTPRxSessionEndedFunc() {
        curState = 0;
        processMuteState(false);
        audioPathFeature.setState(0);
        setAudioPath();
        setMicMode(false, true);
        return 17;
    }
        // Handset volume comes from one property only. The curDefaultHeadset argument is passed
        // through but does not pick a store here.
        protected int ActiveHandsetVolUpFunc()
        {
            int beforeVol = 0, afVol = 0;
            if (!allowVolumeMod)  {
                beforeVol = tmpHandsetVolume;
            }
            else {
				beforeVol = handsetVolumeProperty.getValue();
            }

			afVol = setAudioPathVolume(6, curDefaultHeadset, beforeVol + 1);

            showVolumeSlider(false, handsetVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpHandsetVolume = afVol;
                return 17;
            }

			if( afVol != beforeVol)  {
				handsetVolumeProperty.setValue(afVol);
				handsetVolumeProperty.commit();
			}

            return 17;
        }

        protected int ActiveHandsetVolDownFunc()
        {
            int beforeVol = 0, afVol = 0, newVol = 0;
            if (!allowVolumeMod)  {
                beforeVol = tmpHandsetVolume;
            }
            else {
				beforeVol = handsetVolumeProperty.getValue();
            }

            if (beforeVol < 1) {
                newVol = 0;
            }
            else {
                newVol = beforeVol - 1;
            }
            afVol = setAudioPathVolume(6, curDefaultHeadset, newVol);

            showVolumeSlider(false, handsetVolumeMaxSteps, afVol);
            if (!allowVolumeMod)  {
                tmpHandsetVolume = afVol;
                return 17;
            }

			if( afVol != beforeVol)  {
				handsetVolumeProperty.setValue(afVol);
				handsetVolumeProperty.commit();
			}

            return 17;
        }

        protected int ActiveHandsetMuteFunc()
        {
  			processMuteState(true);
            return 17;
        }

        protected int ActiveHandsetHeadsetConnectedFunc(){
            setCurDefaultHeadset(newDefaultHeadset);

            return 17;
        }

        protected int ActiveHandsetHeadsetDisconnectedFunc(){
            setCurDefaultHeadset(newDefaultHeadset);

            return 17;
        }
        
        // Bluetooth in-band ring events
        protected int NoAudioBTInbandRingFunc()
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "NoAudioBTInbandRingFunc, default audio path is "
                    + audioPathToString(curDefaultAudioPath));
       
            setAudioPath();
            if ((curDefaultAudioPath == 2) &&
                (curDefaultHeadset == 1)) {
                startEHOOKRinger(-1, 1, -1);
            }
            return 17;
         }

        
        protected int NoAudioBTInbandRingStartFunc()
        {
             TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "NoAudioBTInbandRingStartFunc, default audio path is "
                    + audioPathToString(curDefaultAudioPath));

             // isInBandRinging is true only while setAudioPath runs, so only that call sees
             // in-band ringing.
             isInBandRinging = true;
             setAudioPath();
             isInBandRinging = false;
             if ((curDefaultAudioPath == 2) &&
                 (curDefaultHeadset == 1)) {
                     startEHOOKRinger(-1, 1, -1);
             }
             return 17;
          }

        // Stopping mirrors the start condition, so a ringer started for headset 1 is stopped only
        // while it is still the default.
        protected int NoAudioBTInbandRingEndFunc()
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "NoAudioBTInbandRingEndFunc, default audio path is "
                    + audioPathToString(curDefaultAudioPath));

            if ((curDefaultAudioPath == 2) &&
                (curDefaultHeadset == 1)) {
                    stopEHOOKRinger(-1, 1, -1);
            }
            return 17;
        }

        protected int ActiveHeadsetBTInbandRingEndFunc()
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "ActiveHeadsetBTInbandRingEndFunc, default audio path is "
                    + audioPathToString(curDefaultAudioPath));

            if ((curDefaultAudioPath == 2) &&
                (curDefaultHeadset == 1)) {
                    stopEHOOKRinger(-1, 1, -1);
            }
            return 17;
        }

    }; // end of the mediaMgrSm event

} // end of cip.msui.MediaControl class
