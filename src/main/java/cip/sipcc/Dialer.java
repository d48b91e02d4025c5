package cip.sipcc;

import cip.app.KeypadKey;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.ICallControl;
import cip.callagent.ICtiListener;
import cip.callagent.LineProperty;
import cip.logger.Level;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.srvc.DialUri;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * The Dialer object handles the sending of DTMF (tone burst) digits. There are
 * two different sending modes - normal sending and watching.
 */

public final class Dialer implements ITimerListener {
  /**
   * amount of time in milliseconds to wait before beginning dialing when
   * watching a call
   */
  private static final int OFFHOOK_TIMEOUT = 3000;

  /**
   * amount of time to wait in milliseconds between an offhook or connected
   * call state for a watched call and when the first dtmf digit is sent.
   */
  private static final int PRE_DIAL_TIMEOUT = 200;

  /**
   * Specifies "on" time for a single dtmf digit in milliseconds.
   */
  private static final int DIGIT_ON_TIME = 60;

  /**
   * Specifies "on" time for a single pause (",").
   */
  private static final int PAUSE_ON_TIME = 1000;

  /**
   * Specifies "off" time in milliseconds between two consecutive digits (dtmf
   * or pause).
   */
  private static final int DIGIT_OFF_TIME = 60;

  /**
   * Specifies the value of the state variable while idle.
   */
  private static final int IDLE_STATE = 0;

  /**
   * Specifies the value of the state variable while waiting to send offhook
   * tones to connected call.
   */
  private static final int OFFHOOK_WAIT_STATE = 1;

  /**
   * Specifies the value of the state variable while sending dial tones.
   */
  private static final int DTMF_ON_STATE = 2;

  /**
   * Specifies the value of the state variable while not sending dial tones.
   */
  private static final int DTMF_OFF_STATE = 3;

  /**
   * Specifies the value of the state variable while pausing (waiting).
   */
  private static final int PAUSE_ON_STATE = 4;

  /**
   * The single instance of the <code>Dialer</code>.
   */
  private static final Dialer instance = new Dialer();

  /**
   * The timer listener proxy used by the timer.
   */
  private ITimerListener.Proxy timerListener;

  /**
   * The <code>Timer</code> used to retrieve timer notifications.
   */
  private Timer theTimer;

  /**
   * The <code>MessageQueueManager</code> used to manage dispatching.
   */
  private MessageQueueManager messageQueueManager;

  /**
   * The last key to be processed. This is used to determine when to send the
   * finished dialing string before a pause.
   */
  private char lastProcessedKey = ',';


  /**
   * Indicates whether the dialed digit notification has already been sent.
   */
  private boolean calledDialedDigit = false;

  /**
   * The <code>CallControlState</code> used when no calls are available.
   */
  private static final CallControlState INACTIVE_CALL_STATE = CallControlState.INACTIVE;

  /**
   * Is the inactiveCallState variable true.
   */
  private boolean inactiveCallState = false;

  /**
   * The state of the dialer. This is used to track the sending of digits.
   */
  private int state = IDLE_STATE;

  /**
   * The <code>ICallControl</code> used to submit PressedKey
   * notifications.
   */
  private ICallControl theCallControl;

  /**
   * Whether the calledPartyNumber is a SIP URI.
   */
  private boolean sipURI = false;


  /**
   * The <code>KeypadKey</code> used to transmit the dtmf tone.
   */
  private KeypadKey theKey;

  /**
   * The <code>String</code> used to indicates the finished dialing.
   * The default string is "DIAL".
   */
  private String finishedDialing = "DIAL";

  /**
   * The source for the dialed string.
   */
  private int sourceForDialedString = 0;

  /*
   * Set when the dialed string comes from source 2.
   */
   private boolean sendDigit = false;

  /**
   * The <code>String</code> used to contain the number to be dialed
   * from the <code>startDialer</code> method and used as the dialing
   * source.
   */
  private String calledPartyNumber;

  /**
   * The current position of the dialing source.
   */
  private int calledPartyNumberPosition;

  /**
   * The <code>CallHandle</code> used to transmit PressedKey
   * notifications.
   */
  private CallHandle callHandle;

  /**
   * The <code>ICtiListener</code> notified when the Dialer stops.
   */
  private ICtiListener ctiListener;

  /**
   * The indicates the use of external application.
   */
  private int useExternalAppUI = 0;

  /**
   * The string which contains the Id of the external application.
   */
  private String externalAppId = "";

  /**
   * The indicates the audible dialing flag.
   */
  private int audibleFeedback = 1;

  /**
   * This is used to determine if the dialer has been started.
   */
  private boolean dialerStarted = false;

  /**
   * This determines whether the callState method was called.
   */
  private boolean callStateCalled = false;
  /**
   * Call state received before startDialer; replayed once the dialer starts.
   */
  private CallControlState savedCallState;
  private CallHandle savedCallHandle;

  /**
    * This flag is used to determine if enbloc dialing is being used.
    */
  private boolean isEnblocDialing = false;

  /**
    * This flag is used to determine that the timerFired method was called because of 
    * the dialing string feature.
    */
  private boolean isDialStringFeature = false;

  /**
    * Whether digits are dialed one by one; cleared by dialString.
    */
  private boolean dialDigitOneByOne = true;

  // Private Constructor
  private Dialer() {
  }

  /**
   * This method returns the instance of the <code>Dialer</code>.
   * 
   * @return <code>Dialer</code> instance.
   */
  public static Dialer getInstance() { return instance; }

  /**
   * this method determines if the character is a visual separator character.
   * 
   * @param key
   *          the char key to check.
   * @return if the key should be used to separate two dialing digits.
   */
  boolean isVisualSeparator(char key) {
    // These characters are formatting only; they are skipped or, for ',', treated as a pause.
    if(key == ',')
      return true;
    else if(key == '-')
      return true;
    else if(key == '(')
      return true;
    else if(key == ')')
      return true;
    else if(key == '.')
      return true;
    else if(key == ' ')
      return true;
    else
      return false;
  }

  /**
   * This method determines if a string represents a SIP URI.
   *
   * @param CallingPartyNumberInfo Number to test.
   * @return true if string contains any non-DTMF digits.
   */
  boolean isSipURI(String CallingPartyNumberInfo) {
    if (CallingPartyNumberInfo == null)
      return false;
    else {
      int i = 0;
      while(i < CallingPartyNumberInfo.length()) {
         // Any character that is neither a keypad key nor a separator makes the whole string a
         // URI, so digits are sent in one request instead of as tones.
         if((KeypadKey.getKey(CallingPartyNumberInfo.charAt(i)) == null) && ! isVisualSeparator(CallingPartyNumberInfo.charAt(i))) {
            return true;
         }
         i++;
      }
      return false;
    }
  }

  /**
   * This method starts the Dialer.
   * 
   * @param CallingPartyNumberInfo
   *          the calling party number string.
   * @param listener
   *          the ctilistener object.
   * @param callControl
   *          the iccallcontrol object.
   * @param callCtrlState
   *          the current CallControlState.
   * @param handle
   *          the CallHandle object.
   */
  void startDialer(String CallingPartyNumberInfo, ICtiListener listener, CallControlState callCtrlState, CallHandle handle, ICallControl callControl) {
      startDialer(CallingPartyNumberInfo, listener, callControl);
      callState(callCtrlState, handle);
  }
	  
  /**
   * This method starts the Dialer.
   * 
   * @param CallingPartyNumberInfo
   *          the calling party number string.
   * @param listener
   *          the ctilistener object.
   * @param callControl
   *          the iccallcontrol object.
   */
  void startDialer(String CallingPartyNumberInfo, ICtiListener listener, ICallControl callControl) {
    // Resets the dialing position; the timer must not fire before the number and state are set.
    calledPartyNumber = CallingPartyNumberInfo;
    calledPartyNumberPosition = 0;
    sipURI = isSipURI(CallingPartyNumberInfo);

    ctiListener = listener;
    theCallControl = callControl;
    state = OFFHOOK_WAIT_STATE;
    // If no offhook or connected state arrives within 3000 ms, the timer fires in
    // OFFHOOK_WAIT_STATE and the dialer goes idle only when no call control is set.
    theTimer.setInterval(OFFHOOK_TIMEOUT, 1);
    if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "SIPDialer::startDialer: calledPartyNumber: " + CallingPartyNumberInfo);

    dialerStarted = true;
    // A number containing ':' is parsed as a dial URI.
    int index = calledPartyNumber.indexOf(':');
    // With ':' present, a parsable dial URI supplies the dial sequence and external app settings;
    // otherwise everything from ':' on is dropped, e.g. "123:x" dials "123".
    if(index != -1) {
      String uri = "Dial:" + CallingPartyNumberInfo;
      DialUri twName = new DialUri(uri);
      if(twName.parseUri()) {   // for "Dial:username@device"
        if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "SIPDialer::startDialer: after parseUri: calledPartyNumber: " + CallingPartyNumberInfo);
   	  	if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "SIPDialer::startDialer: after parseUri: getExternalAppId(): " + twName.getExternalAppId() + "   getUseExternalAppUI(): " + twName.getUseExternalAppUI()
   	    + "   getAudibleFeedback: "+ twName.getAudibleFeedback());
         calledPartyNumber = twName.getDialSequence();	// "username@device"
        setExternalAppInfo(twName.getExternalAppId(), twName.getUseExternalAppUI(), twName.getAudibleFeedback());
      } else
        calledPartyNumber = CallingPartyNumberInfo.substring(0, index);
    }
    // Runs after dialerStarted is set so the replayed call state is not saved again.
    if(callStateCalled == true)
       callState(savedCallState, savedCallHandle);
   }

  void dialString(String CallingPartyNumberInfo, int instance) {
	// Stays false until stopDialer, so a RINGOUT, INACTIVE or WHISPER state then stops the dialer.
	dialDigitOneByOne = false;
	Call call=CallAgent.getInstance().getConnectedCall();
	int refid = 0;
	// Reuses the connected call only when it is on the requested line; otherwise a new call is
	// created on that line.
	if (null != call && call.getCallHandle().getLineInstance() == instance) {
		refid = call.getCallHandle().getCallReference();
	} else {
		refid = NativeCCAPILineJni.CCAPILineCreateCall(instance);
	}
  	NativeCCAPICallJni.CCAPICalloriginateCall(refid,4,CallingPartyNumberInfo);
  }

  public void setEnblocDialing() {
    isEnblocDialing = true;
  }

  public void setDialStringFeature() {
    isDialStringFeature = true;
  }

  public void resetCallStateCalled() {
    callStateCalled = false;
  }


  /**
   * This method stops the Dialer.
   */
  void stopDialer() {
    // Reports the end of dialing before state is cleared; the listener itself is kept.
    if(ctiListener != null)
    	ctiListener.callStatus(ICtiListener.CtiResultCodes.OK, CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
    theCallControl = null;
     externalAppId = "";
     // ',' as the last key means the next real pause does not send the finished-dialing string
     // first.
     lastProcessedKey = ',';
     useExternalAppUI = 0;
     audibleFeedback = 1;
     if(TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.tr.info(getClass().getName(), "?",  "Dialer::stopDialer--(audibleFeedback:" + audibleFeedback + ")\n");

  sendDigit = false;
  calledDialedDigit = false;

    sourceForDialedString = 0;

    state = IDLE_STATE;

    isEnblocDialing = false;
    isDialStringFeature = false;
    dialDigitOneByOne = true;
  }

  /**
   * This method initializes the Dialer class.
   * 
   * @param messageQueueManager
   *          the message queue manager.
   */
  void initialize(MessageQueueManager messageQueueManager) {
    this.messageQueueManager = messageQueueManager;
    // Timer events are dispatched through the message queue, so timerFired runs on that queue's
    // thread.
    timerListener = (Proxy) messageQueueManager.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
    theTimer = new Timer(timerListener, "Dialer.initialize");
  }

  /**
   * This method disposes of the Dialer class.
   */
  void dispose() {
    theTimer.cancel();
    messageQueueManager.removeProxy(timerListener);

    messageQueueManager = null;
    theCallControl = null;
  }

  /**
   * This method catches calls from Native CC API sendCallState.
   */
  void callState(CallControlState callCtrlState, CallHandle handle) {
    // Remembered for timerFired, which stops dialing rather than sending digits while the call is
    // inactive.
    inactiveCallState = callCtrlState.equals(INACTIVE_CALL_STATE);
    if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?",  "callState is " + callCtrlState + " state is " + state + " handle is " + handle + " callHandle is " + callHandle );

	// For enbloc or dial-string dialing the dialed-digit notification is sent here;
	// calledDialedDigit stays false, so timerFired sends it again once it fires.
	if ((isEnblocDialing || isDialStringFeature) && !calledDialedDigit && handle!=null && theCallControl!=null) {
		JPlatUi.dialedDigit(handle);
	}

    // Offhook: the external app settings are applied to the handle before dialing starts 200 ms
    // later.
    if(state == OFFHOOK_WAIT_STATE && callCtrlState == CallControlState.OFFHOOK) {
      state = DTMF_OFF_STATE;
      handle.setExternalAppInfo(externalAppId, useExternalAppUI);
      if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", 
          "SIPDialer::callState--WATCH(callReference: " + handle.getValue() + ", " +
          "externalAppId: " + externalAppId + ", " + "useExternalAppUI: " + useExternalAppUI + ", " +
          "audibleFeedback: " + audibleFeedback +")");
      handle.setAudibleFeedback(audibleFeedback);
      callHandle = handle;
      theTimer.setInterval(PRE_DIAL_TIMEOUT);
     }

    // Connected: dialing also starts after 200 ms, but the external app settings are not applied
    // to the handle.
    if(state == OFFHOOK_WAIT_STATE && callCtrlState.equals(CallControlState.CONNECTED) ) {
      state = DTMF_OFF_STATE;
      callHandle = handle;
      theTimer.setInterval(PRE_DIAL_TIMEOUT);
     }
    
    // Call state arriving before startDialer is kept so startDialer can replay it.
    if (false == dialerStarted)
    {
      if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "SIPDialer::callState false==dialerStarted ");
      savedCallHandle = handle;
      savedCallState = callCtrlState;
		callStateCalled = true;
	}

    // These states end the watch; the dialer itself stops here only for dialString.
    if (callCtrlState.equals(CallControlState.RINGOUT) ||
		callCtrlState.equals(CallControlState.INACTIVE) ||
		callCtrlState.equals(CallControlState.WHISPER))
    {
	  if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "SIPDialer::callState RINGOUT or INACTIVE ");
	  dialerStarted = false;
      callStateCalled = false;
      if (!dialDigitOneByOne)
        stopDialer();
    }
   }

  public void timerCanceled(Timer timer) {
  }

  /**
   * This method is called when the Timer expires. It handles the sending of
   * any digit to the CallControl.
   * 
   * @param timer
   *          the timer which has expired.
   */
  public void timerFired(Timer timer) {
    // Without call control nothing can be dialed; a pending offhook wait simply goes idle.
    if(theCallControl == null) {
      if(state == OFFHOOK_WAIT_STATE)
    	state = IDLE_STATE;
      return;
     }

    if(! calledDialedDigit) {
      calledDialedDigit = true;
      JPlatUi.dialedDigit(callHandle);
    }

    // A finished pause goes straight to handling the next character.
    if(state == PAUSE_ON_STATE) {
      state = DTMF_OFF_STATE;
      timerFired(timer);
      return;
    } else if(state == DTMF_OFF_STATE) {
        if(inactiveCallState)
          stopDialer();
        else if(calledPartyNumberPosition == calledPartyNumber.length()) {
  	  if(sipURI)
 	    NativeCCAPICallJni.CCAPICalloriginateUriCall(callHandle.getValue(),4,calledPartyNumber);
	  else if(isEnblocDialing) {
        if (!LineProperty.isPlar(callHandle.getLineInstance())) {  // for PLAR
  	      theCallControl.addDialString(callHandle, calledPartyNumber);
          NativeCCAPICallJni.CCAPICalloriginateCall(callHandle.getValue(), 4, calledPartyNumber);
        } 
      } else
	    NativeCCAPICallJni.CCAPICalloriginateCall(callHandle.getValue(),4,finishedDialing);
        stopDialer();
      } else {
      // The position advances before the character is used, so each character is consumed once.
      char key = calledPartyNumber.charAt(calledPartyNumberPosition++);

      // URI and enbloc numbers send no tones; the loop recurses to the end, and enbloc first
      // strips separators once the first character is read.
      if(sipURI || isEnblocDialing) {
			if(sipURI == false && isEnblocDialing == true)
				calledPartyNumber = formValidKeys(calledPartyNumber);
			timerFired(timer);
      } else {
        // Entering a pause after real digits first sends the finished-dialing string, so the
        // digits before it are dialed as one block.
        if((lastProcessedKey != ',') && (key == ',')) {
          NativeCCAPICallJni.CCAPICalloriginateCall(callHandle.getValue(),4,finishedDialing);
        }

        if(key == ',') {
          state = PAUSE_ON_STATE;
          lastProcessedKey = key;
          // A ',' holds for 1000 ms and then continues via PAUSE_ON_STATE.
          timer.setInterval(PAUSE_ON_TIME, 1);
        } else {
          lastProcessedKey = key;
          theKey = KeypadKey.getKey(key);
          if(theKey != null) {
            try {
              // audibleFeedback 0 sends the digit only as RFC 2833 events; otherwise the media
              // manager chooses between in-band PCM and RFC 2833.
              if(audibleFeedback == 0) {
              	if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "invoking ToneDirection.RFC2833 dtmfBurst, key=" + Character.toString(key));
              	getMediaManager().dtmfBurst(theKey, ToneDirection.RFC2833, DIGIT_ON_TIME);
              }else {
              	if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "invoking PCM_RFC2833_AUTO_SELECT dtmfBurst, key=" + Character.toString(key));
              	getMediaManager().dtmfBurst(theKey, ToneDirection.PCM_RFC2833_AUTO_SELECT, DIGIT_ON_TIME);
              }
            } catch(final MediaManagerException me) {
              // Continue on error
            } catch(final MethodCanceledException me) {
              // Continue on cancel
            }
            if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "invoking ccKeypress, key=" + Character.toString(key));
            theCallControl.addDialCharacter(callHandle, key);
            NativeCCAPICallJni.CCAPICallsendDigit(callHandle.getValue(),key);
            state = DTMF_ON_STATE;
            // Each digit: 60 ms on, then 60 ms off, so about 120 ms per digit.
            timer.setInterval(DIGIT_ON_TIME, 1);
          } else
            timerFired(timer);
        }
      }
    }
    } else if(state == DTMF_ON_STATE) {
      // Tone-off failures are ignored so the state machine always advances to the off gap.
      try {
    	getMediaManager().dtmfOff();
      } catch(final MediaManagerException me) {
        // Continue on error
      } catch(final MethodCanceledException me) {
        // Continue on cancel
      }
      state = DTMF_OFF_STATE;
      timer.setInterval(DIGIT_OFF_TIME, 1);
    } else {
      // Any other state: stop dialing.
      stopDialer();
    }
    
  }

  /**
   * check if the string is a uri.
   * 
   * @param CallingPartyNumberInfo
   *          the string to be checked.
   * @return true if the CallingPartyNumberInfo is a uri.
   */  
  private static boolean isUri(String CallingPartyNumberInfo)
  {
     if(null == CallingPartyNumberInfo || CallingPartyNumberInfo.length() == 0)
     {
        return false;
     }
     int index = CallingPartyNumberInfo.indexOf('@');
     // if index<0, not a uri format string.
     if(index > 0)
     {
        return true;
     }
     return false;
  }
  
  /**
   * Remove all the visual separator characters from strKey.
   *
   * @param strKey Entered number to be formatted.
   * @return formatted strKey, removed all the visual seperators.
   */
  protected static String formValidKeys(String strKey)
  {
      // URIs are returned unchanged so that their '.' and other separator characters are kept.
      if(isUri(strKey))
          return strKey;
   	  StringBuffer kbuf = new StringBuffer();
      for (int i = 0; i < strKey.length(); i++)
      {
         char ch = strKey.charAt(i);
         // Uses the singleton only for its separator test; e.g. "(555) 123-4567" becomes
         // "5551234567".
         if (!instance.isVisualSeparator(ch))
            kbuf.append(ch);
      }
      return kbuf.toString();  
  }

 /*
  * Attempt to get the IMediaManagerUserInput reference. 
  */
 private static IMediaManagerUserInput getMediaManager() {
	 IMediaManagerUserInput mm = null;
	 // Looked up on each call, not cached.
	 mm = (IMediaManagerUserInput)SystemManager.getService(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
	 return mm;
 }
 
 /**
  * This method sets the external app info into the dialer class.
  * 
  * @param appId
  *          the id of the external app that dialed out.
  * @param uI
  *          the value to determine whether an external app will provide UI
  * @param flag          
  *          the audible feedback flag.
  *     
  */
  void setExternalAppInfo(String appId, int uI, int flag) {
    externalAppId = appId;
    useExternalAppUI = uI;
    audibleFeedback = flag;
    if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "SIPDialer::setExternalAppInfo--(externalAppId: " + externalAppId + ", " + "useExternalAppUI: " + useExternalAppUI + ", " + "audibleFeedback: " + audibleFeedback + ")");
  }

  //get method for external app id
  public final String getExternalAppId() {
    return externalAppId;
  }
  //get method for useExternalAppUI
  public final int getUseExternalAppUI() {
    return useExternalAppUI;
  }
  //get method for audibleFeedback
  public final int getAudibleFeedback() {
    return audibleFeedback;
  }
  
   /**
   * This method sets the audible feedback flag into the dialer class.
   * 
   * @param flag          
   *          the audible feedback flag.
   *     
   */
  void setAudibleFeedbackInfo(int flag) {
    audibleFeedback = flag;
    if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.tr.debug(getClass().getName(), "?", "SIPDialer::setAudibleFeedbackInfo--(audibleFeedback: " + audibleFeedback + ")");
  }

 /**
   * Set the source for the dialed string. A source of 2 also sets sendDigit.
   *
   * @param source
   *         the external source for dialed String.
   *
   */
 void setExternalAppSource(int source)
  {
   sourceForDialedString = source;
   // Only source 2 sets sendDigit; other sources leave it as it was until stopDialer clears it.
   if (source == 2)
       sendDigit = true;
  }  


  /**
   * This method sets whether the callState method was called.
   *
   *@param called whether callState was called
   */
  public void setCallStateCalled(boolean called)
  {
	if(TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.tr.info(getClass().getName(), "?",  "Dialer::setCallStateCalledcalled="+ called);
    callStateCalled = called;
  }
}
