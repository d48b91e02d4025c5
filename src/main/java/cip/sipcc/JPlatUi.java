/*
 * Bridges native call-control callbacks to the phone's Java services. Static methods receive
 * integer call ids, line numbers and raw byte or status codes, resolve the matching ObservedCall
 * from the shared call list, and forward the result to the call-control listener, the management
 * interface, the feature-key handler or the media streaming, tone and ring services. addListener
 * stores those collaborators in static fields, so it must run before any call-state, status,
 * notification or media callback that uses them. The class also turns phrase-encoded status bytes
 * into text through the phrase dictionary, maps native codes to media enums, and keeps
 * unregistration reasons and reset causes in persistent properties.
 */
package cip.sipcc;

import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallHandle;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.IManagement;
import cip.callagent.MessageProperty;
import cip.callagent.RingControlIF;
import cip.cfg.DeviceLines;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.NativeStreamingStatProperty;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.prt.ProblemReportingTool;
import cip.push.PushService;
import cip.setg.StatusProperty;
import cip.snf.SubscriptionFeatureId;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * Holds only static state and static entry points; the private constructor below keeps it from
 * being instantiated.
 */
public class JPlatUi {

  /**
   * Set by addListener and read by the callbacks; every one of these stays null until addListener
   * has run.
   */
  private static ICallControl ccListener;
  private static IManagement mgmtListener;
  private static CcMgmtIF ccMgmt;
  private static FeatureKeyHandler skHandler;
  private static SubscriptionHandler subscriptionHandler;
  private static final String moduleName = "JPlatUi";
  private static ObservedCallList obsCallList;
  /**
   * Service handles are kept so that a later lookup can fetch the interface again when the first
   * attempt found the service but not the interface.
   */
  private static Service mediaManagerService ;
  private static Service ringService;
  private static Service streamingService;
  private static IMediaManager mediaManager;
  /**
   * Used only by mediaRingStart and mediaRingStop, which return -1 while it is still null.
   */
  private static RingControlIF     ringerApi ;
  private static IMediaManagerStreaming mmStreaming;

  /**
   * Created lazily on the first uiXsiReq and then reused for later requests.
   */
  private static SipPushHandler      pushHandler;

  /**
   * Captured once at class load and used by the last-reset-cause accessors.
   */
  private static PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
  /**
   * Sized to the maximum line count plus one so 1-based line numbers index it directly; with 4
   * lines the valid indexes are 0..4, and a larger index throws ArrayIndexOutOfBoundsException.
   */
  private static  boolean mncReachedArray[] = new boolean[DeviceLines.getMaxLineCount()+1];


  /**
   * Compared with the reason argument of uiCallState when a call reaches state 1.
   */
  private static int CC_CAUSE_XFER_COMPLETE = 49;
  /**
   * Passed as the reason when dialedDigit pushes a call into state 12.
   */
  private static int CC_CAUSE_NORMAL = 5;

  /**
   * Escape byte in phrase data; the byte after it is an index that bytesToPhraseString shifts by
   * 100 before the dictionary lookup.
   */
  private static final int CM_DICTIONARY_ESCAPE_TAG = 128;
  /**
   * Escape byte in phrase data; the byte after it is used unchanged as a dictionary index.
   */
  private static final int NEW_CM_DICTIONARY_ESCAPE_TAG = 30;


    /**
     * Looks up each service once at class load; a missing service or interface leaves the cached
     * reference null, and addListener retries the lookup later.
     */
    static
    {
    	mediaManagerService = SystemManager.getService(IMediaManager.class);
        if (mediaManagerService != null)
            mediaManager = (IMediaManager) mediaManagerService.getInterface(IMediaManager.class);

    	ringService = SystemManager.getService(RingControlIF.class);
    	if (ringService != null)
    		ringerApi = (RingControlIF) ringService.getInterface(RingControlIF.class);

    	streamingService = SystemManager.getService(IMediaManagerStreaming.class);
    	if (streamingService != null)
    		mmStreaming = (IMediaManagerStreaming) streamingService.getInterface(IMediaManagerStreaming.class);
    }


  /**
   * Each log helper checks the level before calling the tracer, so nothing is emitted below the
   * configured level; "?" stands in for the method name.
   */
  protected static void debug(String mesg) {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.debug(moduleName, "?", mesg);
    }
  }

  protected static void info(String mesg) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, "?", mesg);
    }
  }
  protected static void notice(String mesg) {
     if (TraceDefaults.checkLevel(Level.NOTICE)) {
         TraceDefaults.tr.notice(moduleName, "?", mesg);
     }
  }
  protected static void warn(String mesg) {
     if (TraceDefaults.checkLevel(Level.WARN)) {
         TraceDefaults.tr.warn(moduleName, "?", mesg);
     }
  }
  protected static void error(String mesg) {
     if (TraceDefaults.checkLevel(Level.ERROR)) {
         TraceDefaults.tr.error(moduleName, "?", mesg);
     }
  }


  private JPlatUi() {}


  /**
   * Stores the collaborators used by every later callback and then retries any media service
   * lookups that failed in the static initializer. Calling it again replaces the stored
   * references; interfaces that were already found are kept.
   */
  public static void addListener(ICallControl callControlApi,
                          IManagement mgmtApi,
                          FeatureKeyHandler sh, CcMgmtIF ccmgmtIF,
                          ObservedCallList ol, SubscriptionHandler subscriptionH) {

    ccListener = callControlApi;
    skHandler = sh;
    mgmtListener = mgmtApi;
    ccMgmt = ccmgmtIF;
    obsCallList = ol;
    subscriptionHandler = subscriptionH;
  // The service itself is looked up again only when the static initializer did not find it.
  if( mediaManagerService == null)
  {
      TraceDefaults.tr.info(moduleName, " ", "addListener - mediaManagerService is null");
    mediaManagerService = SystemManager.getService(IMediaManager.class);
    if(mediaManagerService == null)
    {
        TraceDefaults.tr.info(moduleName, " ", "addListener - mediaManagerService is null again");
    }
  }

  // The interface is fetched only when the service exists and no interface is cached yet, so a
  // reference that already works is never replaced here.
  if (mediaManagerService != null && mediaManager == null)
  {
      TraceDefaults.tr.info(moduleName, " ", "addListener - mediaManager is null");
    mediaManager = (IMediaManager) mediaManagerService.getInterface(IMediaManager.class);
    if(mediaManager == null)
    {
        TraceDefaults.tr.info(moduleName, " ", "addListener - mediaManager is null again");
    }
  }
  // Same retry for the ring control service, which the ring methods depend on.
  if (ringerApi == null && (ringService = SystemManager.getService(RingControlIF.class)) != null)
    ringerApi = (RingControlIF) ringService.getInterface(RingControlIF.class);
  // Same two-step retry as for the media manager: first the service, then its interface.
  if (streamingService == null)
  {
              TraceDefaults.tr.info(moduleName, " ", "addListener - streamingService is null");
    streamingService = SystemManager.getService(IMediaManagerStreaming.class);
    if (streamingService == null)
    {
        TraceDefaults.tr.info(moduleName, " ", "addListener - streamingService is null again");
    }
  }
  if (streamingService != null && mmStreaming == null)
  {
      TraceDefaults.tr.info(moduleName, " ", "addListener - mmStreaming is null");
    mmStreaming = (IMediaManagerStreaming) streamingService.getInterface(IMediaManagerStreaming.class);
    if (mmStreaming == null)
    {
        TraceDefaults.tr.info(moduleName, " ", "addListener - mmStreaming is null again");
    }
  }
  }



  /**
   * Handles a dialed digit for the call behind the handle. A call that is already dialing needs
   * nothing here, while a call still in OFFHOOK or WAITINGFORDIGITS is moved to state 12 through
   * uiCallState, keeping its current privacy level and using the normal cause. An unknown handle
   * is logged and ignored.
   */
  public static void dialedDigit(CallHandle ch) {

    ObservedCall oc = obsCallList.get(ch);

    if (oc == null ) {
        TraceDefaults.tr.info(moduleName, " ",
            new StringBuffer().append("dialedDigits(): no call with id=").append(ch.getValue()).toString());
      return;
    }

    // The empty branch is deliberate: once dialing is under way, digits produce no state change.
    if (oc.isDialing()) {
    } else if ((oc.getState().equals(StateHandler.OFFHOOK)) ||
       (oc.getState().equals(StateHandler.WAITINGFORDIGITS))) {
      uiCallState(ch.getValue(), ch.getLineInstance(),  12 ,
                       oc.getPrivacyLevel(), CC_CAUSE_NORMAL);
    }
  }

  /**
   * Passes a feature list update to the observed call. With INFO logging on, feature[0] is read
   * for the log line, so the array needs at least one element whatever len says. Unknown call ids
   * are ignored without logging.
   */
  static void uiControlFeature(int callid,
                               int line,
                               int[] feature,
                               int len,
                               int enable) {

    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", "uiControlFeature:feature=" + feature[0] + " callid=" + callid +" enable=" + enable + " len=" + len);
    }
    ObservedCall oc = obsCallList.get(callid);
    if (oc == null)
    {
        return;
    }
    oc.updateFeatureList(feature, len, enable);
  }


  /**
   * Applies a native call-state change to the observed call and, except for state 12, sends the
   * call its current native call info. State 1 removes the call from the list, and once the list
   * is idle the management side is told the phone has no calls. Unknown call ids are only logged.
   */
  static void uiCallState(int callid,
                          int line,
                          int callstate,
                          int priv,
                          int reason) {

    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ",
            new StringBuffer().append("setCallState(): call=").append(callid)
            .append(" line=").append(line)
            .append(" state=").append(callstate)
            .append(" private=").append(priv)
            .append(" reason= ").append(reason).toString());
    }

    ObservedCall oc = obsCallList.get(callid);

    if (oc == null) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("setCallState():invalid call_id=").append(callid).toString());
        }
        return;
    }

    // An inbound call that enters state 0 or 13 leaves the ring-in list before its state is
    // updated; outbound calls are not affected.
    if ((callstate == 0 || callstate == 13 )  &&
      ( oc.getCallType().equals(CallType.INBOUND)) ) {
      obsCallList.removeFromRingInList(oc);
    }

    // The privacy setting is stored first and then the state, so both values are on the call by
    // the time sendCallInfo runs below.
    oc.setPrivacySetting(priv);
    oc.updateState(callstate);

    if (callstate != 12 ) {
        // The native call-info handle is fetched, passed to the call, and released right after; it
        // must not be used once CCAPICallreleaseCallInfo has run.
        int callInfo = NativeCCAPICallJni.CCAPICallgetCallInfo(callid);
        oc.sendCallInfo(callInfo);
        NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfo);
    }
    if (callstate == 1 ) {
      // Disposing removes the call from obsCallList, so later callbacks with this id find no call
      // and return early.
      obsCallList.dispose(oc);
      if (obsCallList.isIdle()) {
          ccMgmt.phoneHasNoCalls(true);
      }
      if (CC_CAUSE_XFER_COMPLETE == reason)
      {
      }
    }
  }

  /**
   * Logs at error level without a level check, so this message is always written.
   */
  static void uiCallRecorded(int callId, int lineInstance) {
    TraceDefaults.tr.error(moduleName, "uiCallRecorded", new StringBuffer().append("callId=").append(callId)
    .append(" lineId = ").append(lineInstance).toString());
  }

  /**
   * Also logged at error level without a level check; invoker is only recorded in the message.
   */
  static void uiCallRecordStarted(int callId, int lineInstance, int invoker) {
    TraceDefaults.tr.error(moduleName, "uiCallRecordStarted", new StringBuffer().append("callId=").append(callId)
    .append(" lineId= ").append(lineInstance).append(" invoker= ").append(invoker).toString());
  }

  static void uiCallRecordStopped(int callId, int lineInstance) {
  }

  /**
   * Looks up the call and logs an unknown id; for a known call nothing else is done with callattr.
   */
  static void uiSetCallAttr(int callid,
                            int line,
                            int callattr) {

    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ",
            new StringBuffer().append("uiSetCallAttr(): call=").append(callid)
            .append(" line=").append(line)
            .append(" callAttr=").append(callattr).toString());
    }

    ObservedCall oc = obsCallList.get(callid);

    if (oc == null) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("uiSetCallAttr():invalid callId=").append(callid).toString());
        }
        return;
    }

  }

  /**
   * Maps the native security code: 1 gives unauthenticated, 2 authenticated, 3 encrypted, and any
   * other value, including 0 or a negative one, gives UNKNOWN_CALL_SECURITY.
   */
  static CallSecurity mapCallSecurity(int x) {

    switch (x) {
        case 1 :
            return CallSecurity.UNAUTHENTICATED_CALL_SECURITY;
        case 2 :
            return CallSecurity.AUTHENTICATED_CALL_SECURITY;
        case 3 :
            return CallSecurity.ENCRYPTED_CALL_SECURITY;
    }
    return CallSecurity.UNKNOWN_CALL_SECURITY;
  }


  /**
   * Decodes phrase-encoded bytes into text. Literal bytes and multi-byte UTF-8 sequences collect
   * in a buffer, and each escape tag first flushes that buffer as UTF-8 text and then appends the
   * dictionary phrase for the index byte that follows. For example, {0x41, 0x42, 30, 5, 0x43}
   * yields "AB", then the text of phrase 5, then "C". A zero byte ends the input.
   */
  private static String bytesToPhraseString(byte[] dataDecode) {

    // Only the initial capacity of the StringBuffer; the decoded text can grow past 20 characters.
    final int MAX_PHRASE_LENGTH = 20;
    final int MAX_NEW_AOSCO_DICTIONARY_DATA_LENGTH = 128;
    StringBuffer sbuf = new StringBuffer(MAX_PHRASE_LENGTH);
    int decodeIdx = 0;
    int decodeLength = dataDecode.length;
    // Holds literal bytes still waiting to be decoded; once 128 bytes are pending, decoding stops.
    byte[] dataSet = new byte[MAX_NEW_AOSCO_DICTIONARY_DATA_LENGTH];
    int dataIdx = 0;
    int ch = 0;

    // Offset for the second escape form: index byte 2 becomes phrase 2 + 101 - 1 = 102.
    int MAX_CM_DICTIONARY_IDX = 101;

    for (decodeIdx = 0; decodeIdx < decodeLength; ++decodeIdx) {
      // Bytes are signed in Java, so adding 256 to negative values gives 0..255; for example -128
      // becomes 128 and -33 becomes 223.
      ch = dataDecode[decodeIdx];

      if (ch < 0) {
          ch += 256;
      }

      // A zero byte ends the phrase even when the array holds more data after it.
      if (ch == 0 )  {
        break;
      } else {

        if (ch == NEW_CM_DICTIONARY_ESCAPE_TAG ) {

          // The tag needs a following index byte. The index is read as a signed byte without the
          // 256 correction, so an index byte above 127 arrives as a negative number.
          if (decodeIdx + 1 < decodeLength) {
            int dictIdx = dataDecode[++decodeIdx];
            // Pending literal bytes are flushed before the phrase text is appended, so the output
            // keeps the order of the input.
            if (dataIdx > 0) {
              String nonDictionaryPhrase = bytesToString(dataSet, 0, dataIdx);
              sbuf.append( nonDictionaryPhrase);
              dataSet = new byte[MAX_NEW_AOSCO_DICTIONARY_DATA_LENGTH];
              dataIdx = 0;
            }
            String dictionaryText = PhraseTags.getPhraseText(dictIdx);
            sbuf.append(dictionaryText);
          } else {
            // A tag as the very last byte stops decoding; the tag is dropped, but literal text
            // collected so far is still appended after the loop.
            break;
          }
        } else if (ch < 127) {

          // A single-byte character goes into the buffer. When the buffer reaches 128 bytes the
          // loop stops, and everything after that point is not decoded.
          dataSet[dataIdx] = dataDecode[decodeIdx];
          if (++dataIdx >= MAX_NEW_AOSCO_DICTIONARY_DATA_LENGTH) {
            break;
          }
        } else if (ch == CM_DICTIONARY_ESCAPE_TAG) {

          if (decodeIdx + 1 < decodeLength) {
            // Worked example: with the 128 tag followed by byte 3, idx = 3 + 101 - 1 = 103.
            int idx = dataDecode[++decodeIdx] + MAX_CM_DICTIONARY_IDX - 1 ;
            if (dataIdx > 0) {
              String nonDictionaryPhrase = bytesToString(dataSet, 0, dataIdx);
              sbuf.append(nonDictionaryPhrase);
              dataSet = new byte[MAX_NEW_AOSCO_DICTIONARY_DATA_LENGTH];

              dataIdx = 0;
            }
            String dictionaryText = PhraseTags.getPhraseText(idx);
            sbuf.append(dictionaryText);
          } else {
            break;
          }
        } else if (ch < 223) {

          // Lead values 129..222 copy two bytes, but only when the buffer has room (dataIdx at
          // most 125) and a second byte exists; otherwise decoding stops at this character.
          if (dataIdx + 2 < MAX_NEW_AOSCO_DICTIONARY_DATA_LENGTH && decodeIdx + 1 < decodeLength) {
            // decodeIdx moves past the lead byte here, and the loop's ++ then skips the
            // continuation byte, so each pair is consumed once.
            dataSet[dataIdx++] = dataDecode[decodeIdx++];
            dataSet[dataIdx++] = dataDecode[decodeIdx];
          } else {
            break;
          }
        } else {

          // Values 223..255 copy three bytes under the same rule: dataIdx at most 124 and two more
          // input bytes present, otherwise decoding stops.
          if (dataIdx + 3 < MAX_NEW_AOSCO_DICTIONARY_DATA_LENGTH && decodeIdx + 2 < decodeLength) {
            dataSet[dataIdx++] = dataDecode[decodeIdx++];
            dataSet[dataIdx++] = dataDecode[decodeIdx++];
            dataSet[dataIdx++] = dataDecode[decodeIdx];
          } else {
            break;
          }
        }
      }
    }
    // Appends whatever literal bytes are still pending when the loop ends, whether it ended at a
    // zero, at a stop, or at the end of the input.
    if (dataIdx > 0) {
      String nonDictionaryPhrase = bytesToString(dataSet, 0, dataIdx);
      sbuf.append(nonDictionaryPhrase);
      dataSet = null;
    }
    return sbuf.toString();
  }

  /**
   * Reports whether the data contains the 30 escape tag followed by the given index before the
   * first zero byte. The byte after the tag is compared as a signed value.
   */
  private static boolean checkDictionaryIdx( byte[] data, int idx) {

    boolean found = false;
    int index;
    int dataLength = data.length;
    for (index = 0; index < dataLength; ++index) {
      int ch = data[index];
      if (ch < 0) {
          ch += 256;
      }

      if (ch == 0)  {
        break;
      } else if (ch == NEW_CM_DICTIONARY_ESCAPE_TAG) {
          if (index + 1 < dataLength) {
              if (data[++index] == idx) {
                  found = true;
              }
          }
      }
    }
    return found;
  }

  /**
   * Decodes the byte range as UTF-8. Invalid sequences are replaced by the String constructor, not
   * rejected. The fallback text is used only if the charset name is not recognized.
   */
  private static String bytesToString(byte[] data, int start, int length) {

    String result = null;
    try {
      result = new String(data, start, length, "UTF-8");
      return result;
    } catch (UnsupportedEncodingException e) {
      TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
      result = "ENC-ERR?";
      return result;
    }
  }



  /**
   * Turns the encoded status bytes into text and shows it as the call's status through the
   * call-control listener. For an unknown call the status is dropped and a message is logged only
   * at DEBUG.
   */
  static void uiSetCallStatus(int callId,
                              int lineId,
                              byte[] statusData){

    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ",
            new StringBuffer().append("uiSetCallStatus():call=").append(callId)
            .append(" line=").append(lineId).toString());
    }

    ObservedCall oc = obsCallList.get(callId);

    if (oc == null) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(moduleName, " ", "uiSetCallStatus(): no observed call with given line and call");
        }
      return;
    }
    String status = bytesToPhraseString(statusData);

    if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.debug(moduleName, " ", new StringBuffer().append("uiSetCallStatus():string is->").append(status).toString());
    }
    ccListener.callStatus(oc.getHandle(), status);
  }


  /**
   * The whole array is decoded with no zero-byte cut-off. Only an exact "DEFAULT_PROMPT" clears
   * the idle prompt, so trailing bytes, zeros included, make it a regular prompt that gets set.
   */
  static void uiSetIdleStatusPrompt(byte[]prmpt, int arg1) {
    String promptString = bytesToString(prmpt, 0, prmpt.length);
    if(promptString.equals("DEFAULT_PROMPT")) {
        ccMgmt.clearIdlePromptSRST();
    } else {
        ccMgmt.setIdlePromptSRST(promptString);
    }
 }


  static void uiSetHLogStatus(boolean status) {

    ccMgmt.updateHLogStatus(status);
  }

  /**
   * Decodes the notification text with the phrase decoder and forwards it. to2 and to3 pass
   * through unchanged, and the boolean priority is turned into 1 or 0 as the last argument of
   * notifyDisplay.
   */
  static void uiSetNotification(byte[] to1,
                                int to2,
                                boolean priority,
                                short to3 ) {

    String txt = bytesToPhraseString(to1);

    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("uiSetNotification():txt=").append(txt)
             .append(" tout=").append(to2).append(" pri=").append(to3).toString());
    }

    int bool = 0;
    if (priority) {
        bool = 1;
    }

    ccListener.notifyDisplay(txt, to2, to3, bool);
  }

  /**
   * Clears the notification at the given priority through the call-control listener.
   */
  static void uiClearNotification( short priority) {

    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("uiClearNotification():pri=").append(priority).toString());
    }

    ccListener.notifyClear(priority);
  }

  /**
   * Puts a preserved call on the call-preservation soft key set, using the video variant when the
   * handle reports video available, and shows the TEMP_FAIL phrase as its status. The second
   * parameter is only logged.
   */
  static void uiCallInPreservation( int call_id, int call) {

    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("uiCallInPreservation():call_id=").append(call_id)
        .append(" line_id=").append(call).toString());
    }

    ObservedCall oc = obsCallList.get(call_id);
    if (oc == null) {
        TraceDefaults.tr.info(moduleName, " ", "uiCallInPreservation: no observed call with given line and call");
        return;
    }


    // getVideoAvail() above zero picks the video key set; zero or a negative value picks the plain
    // one.
    if (oc.getHandle().getVideoAvail() > 0) {
      skHandler.selectFeatureKeySet(oc.getHandle(), "CALLPRESERVATIONVIDEO", -1);
    } else {
      skHandler.selectFeatureKeySet(oc.getHandle(), "CALLPRESERVATION", -1);
    }

    ccListener.callStatus(oc.getHandle(), PhraseTags.getPhraseText(PhraseTags.TEMP_FAIL));
  }


    static void uiCfwdStatus(int lineid,
                             boolean cfwdstatus,
                             String cfwdNumber,
                             boolean isSecure) {

        ccMgmt.updateCfwdStatus( lineid, cfwdstatus, cfwdNumber, isSecure);
    }


  static void uiChangeMwiLamp( int lineid) {
  }


   /**
    * Stores a per-line message-waiting status in a byte array property and commits it. lineid is
    * 1-based and must lie in 1..getEffectiveLineFeatureCount(); other values return without
    * change.
    */
   static void uiMwiStatus(int lineid, int status) {
        if (lineid < 1 || lineid > DeviceLines.getEffectiveLineFeatureCount()) {
            return;
        }
        if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus")) {
            TraceDefaults.tr.error(moduleName, " ", "uiMwiStatus:MWI_STATUS property does not exist");
            return;
        }
        ByteArrayProperty b = (ByteArrayProperty)
                    (SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus"));
        // The array returned by the property is changed in place and then written back; it must
        // have at least lineid entries.
        byte[] mwistatus = b.getValue();

        mwistatus[lineid-1] = (byte) status;
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug("JPlatUi", " ",
            new StringBuffer().append("uiMwiStatus: setting status to=").append(mwistatus).toString());
        }
        // setValue and then commit; both are needed for the change to be saved.
        b.setValue(mwistatus);
        b.commit();
    }

  /**
   * Builds the property name from the message id (id 3 gives "device.callagent.messages.3") and
   * reports active only when that property counts more than zero messages.
   */
  static boolean uiIsMwiActive(int messageId) {
    String enumPropertyName = new StringBuffer().append("device.callagent.messages.").append(messageId).toString();
    MessageProperty messageProp = (MessageProperty)
        (SystemManager.getPropertyManager().getProperty(enumPropertyName) );
    if(messageProp.getMessageCount() >0 ) {
        return true;
    }
    return false;
  }

  /**
   * Records the flag in mncReachedArray, which getMncReached reads later.
   */
  static void uiMncReached(int lineId, boolean mncReached) {
      setMncReached(lineId, mncReached);
}

  /**
   * Marks whether a conference was invoked on the call; unknown call ids are logged and ignored.
   */
  static void uiUpdateConfInvoked(int callId, int lineId, boolean confInvoked) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
          TraceDefaults.tr.info(moduleName, "uiUpdateConfInvoked","call=" + callId + " line=" + lineId + " invoked=" + confInvoked);
      }
	  ObservedCall oc = obsCallList.get(callId);

	  if (oc == null) {
		  TraceDefaults.tr.info(moduleName, "uiUpdateConfInvoked","invalid callId=" + callId);
		  return;
	  }
	  oc.setConfInvoked(confInvoked);
  }


  /**
   * Thin wrapper around PhraseTags.getPhraseText that logs the requested index.
   */
  static String platformGetPhraseText( int index) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("platformGetPhraseText():index=").append(index).toString());
    }

    return PhraseTags.getPhraseText(index);
    }

  /**
   * Looks up the alarm element text for the id and logs it at DEBUG before returning it.
   */
  static String platformGetAlarmElementValue(int id) {
    String returnValue = EnhancedAlarmInfo.getAlarmElementValue(id);

    if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.debug(moduleName, " ", new StringBuffer().append("platformGetAlarmElementValue():index=").append(id).append(",value=\"")
            .append(returnValue).append("\"").toString());
    }
    return returnValue;
    }


  /**
   * Maps the native reset type to a management reset request: 1 is a hard reset, 2 a soft reset, 4
   * a closed primary socket. Any other value is only logged.
   */
  public static void platformResetReq( int resetType) {
    if (TraceDefaults.checkLevel(Level.WARN)) {
        TraceDefaults.tr.warn(moduleName, " ", new StringBuffer().append("platformResetReq: resetRequest type=").append(resetType).toString());
    }

    if (resetType == 1) {

        // Before a hard reset, a reset-type integer property is created with value 521.
        PropertyHelper.createIntegerProperty("device.status.vm.resettype", 521, true, false);
        mgmtListener.resetRequest(IManagement.ResetType.HARD_RESET);
    } else if (resetType == 2) {
        mgmtListener.resetRequest(IManagement.ResetType.SOFT_RESET);
    } else if (resetType == 4) {
        mgmtListener.resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);
    }
  }


  /**
   * Forwards the three configuration version strings to the management side.
   */
  static void platformSyncCfgVers(String cfgVer,
                                  String dpVer,
                                  String softkeyVer) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("platformSyncCfgVers: cfgVer=").append(cfgVer)
            .append(" dpVer=").append(dpVer)
            .append(" softkeyVer=").append(softkeyVer).toString());
    }
    ccMgmt.syncCfgVers(cfgVer, dpVer, softkeyVer);
  }

  static void platformRegFailoverInd(int to) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("platformRegFailoverInd: to=").append(to).toString());
    }
    ccMgmt.regFailoverInd(to);
  }

  static void platformRegFallbackInd(int to) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("platformRegFallbackInd: to=").append(to).toString());
    }
    ccMgmt.regFallbackInd(to);
  }

  static void platformLogoutReset() {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", "platformLogoutReset: ");
    }
    ccMgmt.regLogoutReset();
  }

  /**
   * Failover and fallback confirmations, the next method included, both end in the same regFoFbCfm
   * call.
   */
  static void platformRegFailoverCfm() {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", "platformRegFailoverCfm:called..");
    }
    ccMgmt.regFoFbCfm();
  }


  static void platformRegFallbackCfm() {
    if (TraceDefaults.checkLevel(Level.INFO)) {
       TraceDefaults.tr.info(moduleName, " ", "platformRegFallbackCfm:called..");
    }
    ccMgmt.regFoFbCfm();
  }


      /**
       * Hands the native time value to the management side unchanged.
       */
      static void platformSetTime( long time) {
          ccMgmt.setTime( time);
      }

  static void platformCcModeNotify(int mode) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("platformCcModeNotify: mode=").append(mode).toString());
    }
    ccMgmt.setCCMode(mode);
  }

  static void shutdownCCAck() {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", "shutdownCCAck: called..");
    }
    ccMgmt.shutdownAck();
  }


  /**
   * Forwards the KPML setting to the management side.
   */
  static void platformUpdateKpml(int kpml) {
    ccMgmt.updateKpml(kpml);
  }

  static boolean platformCheckSpeakerHeadset() {
      return ccMgmt.checkSpeakerHeadsetMode();
  }



   /**
    * Prepares the receive side of a call. For a known call it records the multicast listen
    * address, or 0 when openMip is false, which mediaRxStart reads later. It returns the port to
    * use: a nonzero requested port as is, otherwise one assigned by ccMgmt.assignMediaPort(). It
    * returns 0 for callID at or below zero and -1 when no streaming interface is cached.
    */
   static int mediaRxOpen(int grpID, int callID, int outbound_port, int mcastIp, boolean openMip) {
    int rxPort = 0;
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ",
            new StringBuffer().append("mediaRxOpen groupId=").append(grpID)
            .append(" callId=").append(callID)
            .append(" listenIp=").append(mcastIp)
            .append("portRequested=").append(outbound_port)
            .append(" isMcast=").append(openMip).toString());
    }

    if(callID <= 0)
    {
        return 0;
    }

    ObservedCall oc = obsCallList.get(callID);
    if (oc != null) {
        // The address is stored before the streaming check below, so it is recorded even when the
        // method then returns -1.
        if (openMip) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(moduleName, " ", new StringBuffer().append("mediaRxOpen():setting the mcast addr to=").append(mcastIp).toString());
            }
            oc.setMcastListenIp(mcastIp);
        } else {
            oc.setMcastListenIp(0);
        }
    }
    if (mmStreaming == null)
    {
      TraceDefaults.tr.error(moduleName, " ", "mediaRxOpen(): mmStreaming is null");
      return -1;
    }
    if (outbound_port != 0) {
        rxPort = outbound_port;
    } else
    rxPort = ccMgmt.assignMediaPort();
    return rxPort;
  }


  /**
   * Starts the receive stream by opening the egress channel. It uses the multicast address saved
   * by mediaRxOpen, or 0 when the call is unknown or no address was saved. It returns 0 on success
   * or for callId at or below zero, and -1 when streaming is missing or the open throws.
   */
  static int mediaRxStart(int groupID, int callId, int payloadtype, int recMS,
    int rxPort, int evtPayloadType, int ivec_in, byte[] ikey_in, int encr_len_in,
    byte[] dvec_in, int auth_len_in, int mode, int party) {
    int mcastIp = 0;
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ",
            new StringBuffer().append("mediaRxStart(): groupid=").append(groupID)
            .append(" callId=").append(callId)
            .append(" pt=").append(payloadtype)
            .append(" pkperiod=").append(recMS)
            .append(" lclport=").append(rxPort)
            .append(" rfc2833pt=").append(evtPayloadType)
            .append(" mode=").append(mode)
            .append(" party=").append(party).toString());
    }
    if(callId <= 0)
    {
        return 0;
    }
    if (mmStreaming == null)
    {
      TraceDefaults.tr.error(moduleName, " ", "mediaRxStart(): mmStreaming is null");
      return -1;
    }
    ObservedCall oc = obsCallList.get(callId);
    if (oc != null) {
        mcastIp = oc.getMcastListenIp();
    }
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.debug(moduleName, " ", new StringBuffer().append("mediaRxStart(): mcast addr=").append(mcastIp).toString());
    }
    MixingMode mmode = getMode(mode);
    MixingParty mparty = getParty(party);
    // An address of 0 is passed when no multicast listen address was recorded.
    IpAddress ipaddr = new IpAddress(mcastIp);
    if (oc != null && TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.debug(moduleName, " ",
            new StringBuffer().append("ocall.getHandle()=").append(oc.getHandle()).toString() == null ? "null" : "not null");
    }
    try {
      // Unknown calls still get a channel, bound to CallHandle.NO_CALL_HANDLE. rxPort and the key
      // lengths are narrowed to short, so a port above 32767 keeps its low 16 bits as a negative
      // short.
      mmStreaming.openEgressChannel(groupID, callId, oc != null ? oc.getHandle() : CallHandle.NO_CALL_HANDLE,
        payloadtype, recMS, (short) rxPort, ipaddr, new int[0], 0, ivec_in, (short) encr_len_in, (short) auth_len_in,
        ikey_in, dvec_in, evtPayloadType, mmode, mparty);
    } catch (MethodCanceledException e) {
      TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
      return -1;
    } catch (MediaManagerException e) {
      TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
      return -1;
    }
    return 0;
  }

  /**
   * Updates codec, packet period, keys and mixing of an open receive stream. Return codes follow
   * mediaRxStart: 0 on success or for callId at or below zero, -1 on a missing interface or an
   * exception.
   */
  static int mediaRxUpdateAudio(int groupID, int callId, int payloadtype, int recMS,
    int evtPayloadType, int ivec_in, byte[] ikey_in, int encr_len_in,
    byte[] dvec_in, int auth_len_in, int mode, int party) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ",
            new StringBuffer().append("mediaRxUpdateAudio(): groupid=").append(groupID)
            .append(" callId=").append(callId)
            .append(" pt=").append(payloadtype)
            .append(" pkperiod=").append(recMS)
            .append(" rfc2833pt=").append(evtPayloadType)
            .append(" mode=").append(mode)
            .append(" party=").append(party).toString());
    }
    if(callId <= 0)
    {
        return 0;
    }
    // The streaming interface is fetched again here when the service is known, replacing the
    // cached one.
    if (streamingService != null)
      mmStreaming = (IMediaManagerStreaming)streamingService.getInterface(IMediaManagerStreaming.class);
    if (mmStreaming == null)
    {
      TraceDefaults.tr.error(moduleName, " ", "mediaRxUpdateAudio(): mmStreaming is null");
      return -1;
    }
    ObservedCall oc = obsCallList.get(callId);
    MixingMode mmode = getMode(mode);
    MixingParty mparty = getParty(party);
    if (oc != null && TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.debug(moduleName, " ",
            new StringBuffer().append("ocall.getHandle()=").append(oc.getHandle()).toString() == null ? "null" : "not null");
    }
    try {
      mmStreaming.updateEgressChannelAudio(groupID, callId, oc != null ? oc.getHandle() : CallHandle.NO_CALL_HANDLE, 1,
        payloadtype, recMS, ivec_in, (short) encr_len_in, (short) auth_len_in, ikey_in, dvec_in, evtPayloadType,
        mmode, mparty);
    } catch (MethodCanceledException e) {
      TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
      return -1;
    } catch (MediaManagerException e) {
      TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
      return -1;
    }
    return 0;
  }

  /**
   * Changes only the packet period of the receive stream. The entry message is logged at error
   * level without a level check; 0 means success or callID at or below zero, and -1 means a
   * missing interface or an exception.
   */
  static int mediaRxUpdatePacketPeriod(int groupID, int callID, int payloadType, int pkPeriod) {
      TraceDefaults.tr.error(moduleName, " ", new StringBuffer().append("mediaRxUpdatePacketPeriod():callid=").append(callID)
      .append("packetPeriod=").append(pkPeriod).toString());

	 if(callID <= 0)
      {
          return 0;
      }
   if (mmStreaming == null)
   {
     TraceDefaults.tr.error(moduleName, " ", "mediaRxUpdatePacketPeriod(): mmStreaming is null");
     return -1;
   }
   ObservedCall oc = obsCallList.get(callID);
    try {  mmStreaming.updateEgressChannelPacketPeriod(groupID, callID,
            oc != null ? oc.getHandle() : CallHandle.NO_CALL_HANDLE , 1, payloadType, pkPeriod);
    } catch (MediaManagerException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
       return -1;
    } catch (MethodCanceledException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
      return -1;
    }
    return 0;
  }

  /**
   * Closes the receive stream's egress channel, fetching the streaming interface again first when
   * the service is known. Return codes are 0 on success or for callID at or below zero and -1 on
   * failure.
   */
  static int mediaRxClose( int grpID, int callID) {
      if (TraceDefaults.checkLevel(Level.INFO)) {
         TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("mediaRxClose():callid=").append(callID).toString()
                              );
     }
	 if(callID <= 0)
      {
          return 0;
      }
      if (streamingService != null)
        mmStreaming = (IMediaManagerStreaming)streamingService.getInterface(IMediaManagerStreaming.class);
      if (mmStreaming == null)
      {
        TraceDefaults.tr.error(moduleName, " ", "mediaRxClose(): mmStreaming is null");
        return -1;
      }
      ObservedCall oc = obsCallList.get(callID);
      try {
            mmStreaming.closeEgressChannel(grpID,callID, oc != null ? oc.getHandle() : CallHandle.NO_CALL_HANDLE , 1);
        } catch (MediaManagerException e) {
            TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
            return -1;
        } catch (MethodCanceledException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
        return -1;
        }
      return 0;
   }

  /**
   * Reports success without doing anything; the send channel is opened later by mediaTxStart.
   */
  static int mediaTxOpen(int grpID, int callID) {
    return 0;
  }
  /**
   * Starts the send stream by opening the ingress channel toward the remote address and port. The
   * DSCP value comes from the audio DSCP property, or 0 when that property is missing. Return
   * codes follow the receive methods.
   */
  static int mediaTxStart(int groupId, int callId, int payloadType, int framesize, boolean vad, short encodingPT,
    long remoteIp, int remotePort, int rfc2833PT,
            int ivec_in, byte[] ikey_in, int encr_len_in,
            byte[] dvec_in, int auth_len_in, int mode, int party) {

    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("mediaTxStart():groupid=").append(groupId).append(" callid=").append(callId).append(" pt=").append(payloadType).append(" frm=")
             .append(framesize).append(" vad=").append(vad).append(" tos=").append(encodingPT).append(" remip=").append(remoteIp)
             .append(" remport=").append(remotePort).append(" rfc2833pt=").append(rfc2833PT)
             .append(" mode=").append(mode).append(" party=").append(party).toString());
    }
    if(callId <= 0)
    {
        return 0;
    }
    if (mmStreaming == null)
    {
      TraceDefaults.tr.error(moduleName, " ", "mediaTxStart(): mmStreaming is null");
      return -1;
    }
    IntegerProperty p = (IntegerProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.dscpforaudio");
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.debug(moduleName, " ",
            new StringBuffer().append("mediaTxStart: dscp tos=").append(p != null ? p.getValue() : 0).toString());
    }
    MixingMode mmode = getMode(mode);
    MixingParty mparty = getParty(party);
    // The long address is narrowed to int, keeping its low 32 bits; 0xC0A80001L keeps the same bit
    // pattern as an int.
    IpAddress ipaddr = new IpAddress((int)remoteIp) ;
    ObservedCall oc = obsCallList.get(callId);
    try {
      mmStreaming.openIngressChannel(groupId , callId,oc != null ? oc.getHandle() : CallHandle.NO_CALL_HANDLE ,
        ipaddr,(short) remotePort,payloadType,framesize,vad , p != null ? p.getValue() : 0, ivec_in, (short) encr_len_in,
              (short) auth_len_in, ikey_in, dvec_in, rfc2833PT, mmode, mparty);
    } catch (MethodCanceledException e) {
      TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
      return -1;
    } catch (MediaManagerException e) {
      TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
      return -1;
    }
    return 0;
  }
   /**
    * Closes the send stream's ingress channel; returns 0 on success or for callId at or below
    * zero, and -1 on a missing interface or an exception.
    */
   static int mediaTxClose(int grpId,int callId) {
     if (TraceDefaults.checkLevel(Level.INFO)) {
         TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("mediaTxClose():callid=").append(callId).toString()
              );
     }
    if(callId <= 0)
    {
        return 0;
    }
    if (mmStreaming == null)
    {
      TraceDefaults.tr.error(moduleName, " ", "mediaTxClose(): mmStreaming is null");
      return -1;
    }
    ObservedCall oc = obsCallList.get(callId);
    try {
            mmStreaming.closeIngressChannel(grpId,callId, oc != null ? oc.getHandle() : CallHandle.NO_CALL_HANDLE , 1);
        } catch (MediaManagerException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
        return -1;
        } catch (MethodCanceledException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
        return -1;
        }
    return 0;
  }


  /**
   * Plays a tone on a stream. When audible feedback is disabled on the call agent it returns 0
   * without playing anything. Otherwise it maps the type and direction, and a mapped tone whose id
   * is 0 is stopped instead of started. It returns -1 when an interface is missing or the media
   * call throws.
   */
  static int mediaToneStart(int callID, int type, int dir, int callHId, int streamID, boolean cont) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("mediaToneStart():callid=").append(callID).append(" ttype=")
            .append(type).append(" direction=").append(dir).append(" streamID=").append(streamID).toString());
    }
    if (CallAgent.getInstance().isAudibleFeedbackDisabled()) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(moduleName, " ", new StringBuffer().append("mediaToneStart(): AUDIBLE FEEDBACK: DISABLED (toneType: ").append(type).append(", direction: ").append(dir).append(")\n").toString());
        }
        return 0;
    } else {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(moduleName, " ", new StringBuffer().append("mediaToneStart(): AUDIBLE FEEDBACK: ENABLED:(toneType: ").append(type).append(", direction: ").append(dir).append(")\n").toString());
        }
    }
    if (mediaManager == null)
    {
      TraceDefaults.tr.error(moduleName, " ", "mediaToneStart(): mediaManager is null");
      return -1;
    }
    ToneType mtype = mapToneType(type);
    ToneDirection dr = ToneDirection.PCM;
    // Direction 1 is PCM, 2 network, 3 network plus PCM; any other value falls back to PCM.
    switch(dir) {
        case 1 :
            dr = ToneDirection.PCM;
            break;
	case 2 :
            dr = ToneDirection.NETWORK;
            break;
	case 3 :
            dr = ToneDirection.NETWORK_PCM;
            break;
	default :
            dr = ToneDirection.PCM;
            break;
    }
    try {
        // The streaming interface is fetched again inside the try whenever the service is known,
        // so a newer interface replaces the cached one.
        if (streamingService != null)
            mmStreaming = (IMediaManagerStreaming)streamingService.getInterface(IMediaManagerStreaming.class);
        if (mmStreaming == null)
        {
          TraceDefaults.tr.error(moduleName, " ", "mediaToneStart(): mmStreaming is null");
          return -1;
        }
        if (mtype.getId() == 0) {
        	System.err.println("stop stop stop !!");
                    mmStreaming.stopTone(mtype, streamID);
        } else {
            mmStreaming.startTone(mtype, dr, streamID, cont);
        }
    } catch (MediaManagerException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
        return -1;
    } catch (MethodCanceledException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
        return -1;
    }
    return 0;
  }


  /**
   * Stops the mapped tone on the stream, using the cached streaming interface with no re-fetch or
   * null check. Returns 0, or -1 when the stop throws.
   */
  static int mediaToneStop(int type, int streamID) {
    ToneType mtype = mapToneType(type);
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("mediaToneStop(): ttype=")
            .append(type).append(" streamID=").append(streamID).toString());
    }
    try {
        mmStreaming.stopTone(mtype, streamID);
    } catch (MediaManagerException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
        return -1;
    } catch (MethodCanceledException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
        return -1;
    }
    return 0;
  }

  /**
   * Starts ringing on the line with the given ring type and cadence; returns -1 only when no ring
   * interface was found.
   */
  static int mediaRingStart(int line, int rtype, int cadence) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("mediaStartRing() lineId=").append(line)
            .append(" ringMode=").append(rtype).append(" ringDur=").append(cadence).toString());
    }
   if(ringerApi == null) {
    TraceDefaults.tr.error(moduleName, " ", "mediaStartRing():ringerApi instance is null");
    return -1;
   }
   ringerApi.startRing(line,rtype,cadence);
   return 0;
  }

  static int mediaRingStop(int line) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("mediaStopRing() line=").append(line).toString());
    }
    if(ringerApi == null) {
        TraceDefaults.tr.error(moduleName, " ", "mediaStopRing: ringerApi is null");
        return -1;
   }
    // While the push service has a pending element, stopRing(0) is used instead of the given line.
    if(PushService.hasPendingElement()) {
        ringerApi.stopRing(0);
    }else
        ringerApi.stopRing(line);
    return 0;
  }

  /**
   * Maps native tone codes to ToneType. Codes 0 and 2 both give the inside dial tone, and any code
   * without a case, such as 22 or 26, keeps the STOP default.
   */
  static ToneType  mapToneType(int type) {
    ToneType mtype = ToneType.STOP;
    switch (type) {
	case 0 :     mtype = ToneType.INSIDE_DIALTONE_TONE;
	break;

	case 1 : mtype = ToneType.OUTSIDE_DIALTONE_TONE;
	break;

        case 2 :mtype = ToneType.INSIDE_DIALTONE_TONE;
	break;

	case 3 :mtype = ToneType.BUSY_TONE;
	break;
   	case 4 :mtype = ToneType.ALERTING_TONE;
	break;

	 case 5 :mtype = ToneType.BUSY_VERIFICATION_TONE;
	break;

         case 6 :mtype =  ToneType.STUTTER_TONE;
	break;

         case 7 : mtype = ToneType.MESSAGE_WAITING_TONE;
	break;

	 case 8 : mtype = ToneType.REORDER_TONE;
	break;

	 case 9 :mtype = ToneType.CALL_WAITING_TONE;
	break;

         case 10 :mtype = ToneType.CALL_WAITING2_TONE;
	break;

         case 11 : mtype = ToneType.CALL_WAITING3_TONE;
	break;

         case 12 :mtype = ToneType.CALL_WAITING4_TONE;
	break;

	 case 13 :mtype = ToneType.HOLD_TONE;
	break;

	 case 14 :mtype = ToneType.CONFIRMATION_TONE;
	break;

	 case 15 :mtype = ToneType.PERMANENT_TONE;
	break;

	 case 16 :mtype = ToneType.REMINDER_TONE;
	break;

	 case 17 : mtype = ToneType.STOP;
	break;

	 case 18 :mtype = ToneType.ZIP_ZIP_TONE;
	break;

	 case 19 : mtype = ToneType.ZIP_TONE;
	break;

	 case 20 :mtype = ToneType.BEEP_BONK_TONE;
	break;

	 case 21 :mtype = ToneType.RECORDING_TONE;
	break;

	 case 23 :mtype = ToneType.MONITORING_TONE;
	break;

	 case 24 :mtype = ToneType.SECURE_WARNING_TONE;
	break;

	 case 25 :mtype = ToneType.NONSECURE_WARNING_TONE;
	break;
    }
    return mtype;
  }

/**
 * Collects statistics for the active stream, or the last active one when none is active, and hands
 * rx and tx summaries to the native side; nothing is sent if the media manager is missing, no
 * stream is found or the counters cannot be read.
 */
static void mediaGetStatistics() {
    // stats stays null until getPegs succeeds; every path that reaches the reads below has already
    // filled it.
    String rxStatsTxt = null, txStatsTxt = null;
    int activeStream = -1, stats[] = null;
    String mlqkVer = null;

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(moduleName, " ", "mediaGetStatistics()");
        }
        if (mediaManager == null) {
            TraceDefaults.tr.error(moduleName, " ", "mediaGetStatistics(): mediaManager is null");
            return;
        }

        try {
            // -1 means no stream is active right now; it triggers the fallback to the last active
            // stream below.
            activeStream = mediaManager.getActiveStream();
        } catch (MediaManagerException ie) {
            ie.printStackTrace();
            return;
        } catch (MethodCanceledException ie) {
            ie.printStackTrace();
            return;
        }

    if (activeStream == -1 ) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(moduleName, " ",
                    new StringBuffer().append("mediaGetStatistics():getting last active stream").toString());
            }
            try {
                activeStream = mediaManager.getLastActiveStream();
        } catch (MediaManagerException ie) {
            TraceDefaults.tr.warn(moduleName, " ", ie.getMessage());
            return;
        } catch (MethodCanceledException ie) {
            TraceDefaults.tr.warn(moduleName, " ", ie.getMessage());
            return;
        }

    }

        // Reached when neither lookup found a stream; nothing is sent to the native side in that
        // case.
        if (activeStream == -1) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(moduleName, " ",
                    "mediaGetStatistics():could not get current or last active stream");
            }
            return;
        }

            try {
                // The counters are read at fixed positions up to index 40, so the returned array
                // must hold at least 41 entries.
                stats = mediaManager.getPegs(activeStream);
        } catch (MediaManagerException ie) {
            TraceDefaults.tr.warn(moduleName, " ", ie.getMessage());
            return;
        } catch (MethodCanceledException ie) {
            TraceDefaults.tr.warn(moduleName, " ", ie.getMessage());
            return;
        }

        try {
        // A failed version query leaves mlqkVer null, which is appended as "null" in the texts
        // below.
        mlqkVer = mediaManager.getDSPVersion(3);
        } catch (MediaManagerException  e) {
        mlqkVer = null;
        } catch (MethodCanceledException  e) {
        mlqkVer = null;
    }

    if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.tr.debug(moduleName, " ",
        new StringBuffer().append("mediaGetStatistics:activeStream=").append(activeStream)
        .append(",rxStart=").append(stats[28])
        .append(",rxEnd=").append(stats[30])
        .append(",rxPkt=").append(stats[1])
        .append(",rxOct=").append(stats[8])
        .append(",LatePkt=").append(stats[0])
        .append(",rxLostPkt=").append(stats[6])
        .append(",MLQK=").append(NativeStreamingStatProperty.formatFloat(stats[34],0))
        .append(";MLQKav=").append(NativeStreamingStatProperty.formatFloat(stats[35],0))
        .append(";MLQKmn=").append(NativeStreamingStatProperty.formatFloat(stats[36],0))
        .append(";MLQKmx=").append(NativeStreamingStatProperty.formatFloat(stats[37],0))
        .append(";MLQKvr=").append(mlqkVer)
        .append(";CCR=").append(NativeStreamingStatProperty.formatFloat(stats[38],1))
        .append(";ICR=").append(NativeStreamingStatProperty.formatFloat(stats[39],1))
        .append(";ICRmx=").append(NativeStreamingStatProperty.formatFloat(stats[40],1))
        .append(";CS=").append(stats[32])
        .append(";SCS=").append(stats[33])
        .append(",AvgJit=").append(stats[3])
        .append(",txStart=").append(stats[28])
        .append(",txEnd=").append(stats[30])
        .append(",txPkt=").append(stats[2])
        .append(",txOct=").append(stats[7]).toString());
    }

    // The receive summary is built only when stats[1] is above zero. Duration is stats[30] -
    // stats[28], so 1500 and 1000 give Dur=500.
    if (stats[1] > 0) {
        rxStatsTxt = new StringBuffer().append("Dur=").append((stats[30] - stats[28]))
        .append(",Pkt=").append(stats[1])
        .append(",Oct=").append(stats[8])
        .append(",LatePkt=").append(stats[0])
        .append(",LostPkt=").append(stats[6])
        .append(",AvgJit=").append(stats[3])
        .append(",VQMetrics=\"")
        .append("MLQK=").append(NativeStreamingStatProperty.formatFloat(stats[34],0))
        .append(";MLQKav=").append(NativeStreamingStatProperty.formatFloat(stats[35],0))
        .append(";MLQKmn=").append(NativeStreamingStatProperty.formatFloat(stats[36],0))
        .append(";MLQKmx=").append(NativeStreamingStatProperty.formatFloat(stats[37],0))
        .append(";MLQKvr=").append(mlqkVer)
        .append(";CCR=").append(NativeStreamingStatProperty.formatFloat(stats[38],1))
        .append(";ICR=").append(NativeStreamingStatProperty.formatFloat(stats[39],1))
        .append(";ICRmx=").append(NativeStreamingStatProperty.formatFloat(stats[40],1))
        .append(";CS=").append(stats[32])
        .append(";SCS=").append(stats[33])
        .append("\"").toString();
    }

    // The send summary is built only when stats[2] is above zero and uses the same duration.
    if (stats[2] > 0) {
        txStatsTxt = new StringBuffer().append("Dur=").append((stats[30] - stats[28])).append(",Pkt=").append(stats[2])
        .append(",Oct=").append(stats[7]).toString();
    }
    // Either text may be null when its counter was zero; both are passed on as they are.
    NativeCC.putRtpStats(rxStatsTxt, txStatsTxt);
  }


  /**
   * Reports an audio device state as 1 or 0: device 1 reads the headset property, device 2 the
   * speaker property. It returns -1 for any other device or when the property lookup throws.
   */
  static int mediaGetAudioDeviceStatus(int dev) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ",
            new StringBuffer().append("mediaGetAudioDeviceStatus():deviceType=").append(dev).toString());
    }
    if (dev == 1 ) {
        BooleanProperty p ;
        try {
            p = (BooleanProperty)
                    (SystemManager.getPropertyManager().getProperty("device.mediamanager.headsetstate"));
        } catch (Exception e) {
            TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
            return -1;
        }
        return (p.getValue() ? 1 : 0 );
    }
    else if (dev == 2 ) {
        BooleanProperty p;
        try {
            p = (BooleanProperty)
                    (SystemManager.getPropertyManager().getProperty("device.mediamanager.speakeractive"));
        } catch (Exception e) {
            TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
            return -1;
        }

        return (p.getValue() ? 1 : 0);
    }
    return -1;
  }

  /**
   * Switches speaker mode on the streaming interface; failures are only logged, so the caller gets
   * no signal.
   */
  static void mediaSetSpeakerMode( boolean enable) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", new StringBuffer().append("mediaSetSpeakerMode(): state=").append(enable).toString());
    }
    try {
            mmStreaming.setSpeakerMode(enable);
        } catch (MethodCanceledException e) {
            TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
        } catch (MediaManagerException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
        }
  }

  /**
   * Returns the codec list value from the media manager; after a failure it returns 0, which
   * cannot be told apart from a zero result.
   */
  static int mediaGetCodecList(int phoneMode) {
    int cGCodecList = 0;
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ", "mediaGetCodecList()");
    }

    try {
            cGCodecList = mediaManager.getCodecList(phoneMode);
        } catch (MethodCanceledException e) {
            TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
    } catch (MediaManagerException e) {
        TraceDefaults.tr.warn(moduleName, " ", e.getMessage());
    }
    return cGCodecList;
  }

  /**
   * Fixed version string returned to the native side.
   */
  static String getXSIVersion() {
    return "8.5.1";
  }

  /**
   * Forwards a push request to the lazily created SipPushHandler. The first two arguments are
   * fixed at 1 and 1, and the log prints pushTransId.
   */
  static void uiXsiReq(int msgType, int transId, int pushId,
               int pushTransId, int screenType, int namecallerId,
               int uiCallRef, int uiDialogId, String url) {
    info(new StringBuffer().append("uiXsiReq(): transId=").append(pushTransId).toString());
    if (pushHandler==null)
        pushHandler = new SipPushHandler();
    pushHandler.sendPush(1, 1, pushId, pushTransId, screenType, namecallerId, uiCallRef, uiDialogId, url);
  }

  /**
   * Plays each recognized character of the pattern as a DTMF burst in the chosen direction.
   * Unrecognized characters are skipped with no pause, and media errors are logged at DEBUG while
   * the loop goes on.
   */
  static void uiKeypadButton(String pattern, int direction) {
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(moduleName, " ",
            new StringBuffer().append("uiKeypadButton():").append(pattern)
            .append(" direction=").append(direction).toString());
    }

    ToneDirection dir = ToneDirection.PCM;
    // Unlike mediaToneStart, direction 3 maps here to PCM_RFC2833_OR_INBAND.
    switch (direction) {
        case 1 :
            dir=ToneDirection.PCM;
            break;
        case 2 :
            dir=ToneDirection.NETWORK;
            break;
        case 3 :
            dir=ToneDirection.PCM_RFC2833_OR_INBAND;
            break;
        default:
            dir = ToneDirection.PCM;
            break;
    }

    // The user-input service is looked up on every call, not cached.
    IMediaManagerUserInput input = (IMediaManagerUserInput)
                                SystemManager.getService(IMediaManagerUserInput.class)
                                .getInterface(IMediaManagerUserInput.class);

    for (int i = 0; i < pattern.length(); i++) {
      KeypadKey c = KeypadKey.getKey(pattern.charAt(i));
      if (c != null) {
          try {
              // A 100 ms burst followed by a 110 ms sleep blocks the calling thread; "123" takes
              // at least 330 ms.
              input.dtmfBurst(c, dir, 100);
          } catch (MethodCanceledException e) {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.tr.debug(moduleName, " ", new StringBuffer().append("Media Manager Exception!").append(e.toString()).toString());
              }
          } catch (MediaManagerException mme) {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.tr.debug(moduleName, " ", new StringBuffer().append("Media Manager Exception!").append(mme.toString()).toString());
              }
          }
          try {
              Thread.sleep(110);
          } catch (InterruptedException ie) {
              if (TraceDefaults.checkLevel(Level.DEBUG)) {
                  TraceDefaults.tr.debug("JPlatUi", "?", new StringBuffer().append("Thread sleep was interrupted: ").append(ie.toString()).toString());
              }
          }
      }
    }
  }

  /**
   * Forwards a BLF status notification to the subscription handler with the BLF feature id.
   */
  static void blfNotification(int clid,
                              int len,
                              int sdata) {
     subscriptionHandler.NotifyStatus(clid, len, SubscriptionFeatureId.BLFFeatureId, sdata);
  }

  /**
   * Reads the stored unregistration reason; returns 0 when the property cannot be read.
   */
  public static int getUnregReason() {

     IntegerProperty unregReason ;

        try {
            unregReason =(IntegerProperty)IntegerProperty.getProperty("device.settings.config.sipprofile.local.sipunregreason");
        } catch (PropertyException e) {
             if (TraceDefaults.checkLevel(Level.ERROR)) {
                 TraceDefaults.tr.error(moduleName, "?", "Failed to get sip unreg reason");
             }
             return 0;
        }
        return unregReason.getValue();
  }

  /**
   * Reads the stored socket error code for the last unregistration; returns 0 when the property
   * cannot be read.
   */
  public static int getunregSockErr() {

     IntegerProperty unregSockErr;

        try {
            unregSockErr =(IntegerProperty)IntegerProperty.getProperty("device.settings.config.sipprofile.local.sipunregsocketerrcode");
        } catch (PropertyException e) {
             if (TraceDefaults.checkLevel(Level.ERROR)) {
                 TraceDefaults.tr.error(moduleName, "?", "Failed to get sip unreg socket error code");
             }
             return 0;
        }
        return unregSockErr.getValue();
  }


  /**
   * Decides whether a new unregistration reason should replace the stored one. It never does when
   * the two are equal. Otherwise it does when the stored reason is 25, or the new reason is 100,
   * 24, 107, 32 or 108, or the new reason is 25 with CC mode not 1, or 18 with CC mode 1. For
   * example, stored 25 and new 10 gives true, while stored 10 and new 14 gives false.
   */
  static boolean isThisFailureFromNewCause(int newUnregReason, int unregReason) {
     boolean unregisterReasonFlag = false;

        if ((newUnregReason != unregReason ) &&
            (( unregReason == 25 ) ||
            ((newUnregReason == 25) && ( SipCcAdapter.getCCMode() != 1 )) ||
                 (newUnregReason == 100) ||
             ( newUnregReason == 24) ||
             ( newUnregReason == 107) ||
                 ( newUnregReason == 32) ||
             ( newUnregReason == 108) ||
                 ((newUnregReason == 18) &&   ( SipCcAdapter.getCCMode() == 1 ))

                ))
        {
            unregisterReasonFlag = true ;
        }

        if((TraceDefaults.checkLevel(Level.NOTICE)) ) {
            TraceDefaults.tr.notice(moduleName, "isThisFailureFromNewCause",  !unregisterReasonFlag ?
            new StringBuffer().append("old unregReason =").append( unregReason).append(" newUnregReason=").append( newUnregReason).append(" unregReason ignored").toString():
            new StringBuffer().append("old unregReason =").append( unregReason).append(" newUnregReason=").append( newUnregReason).toString());
        }
        return unregisterReasonFlag;
  }

    public static void setUnregReason(int unregReason) {
        setUnregReason(unregReason,0);
    }
  /**
   * Records a new unregistration reason. When isThisFailureFromNewCause accepts it, the method
   * stores the reason and the socket error code, and for reasons other than 25 it also saves the
   * status message and sends the first out-of-service alarm. Reason 25 outside CC mode 1 is stored
   * and the last alarm is sent. In every case a known reset cause is saved as the last reset
   * cause. Property failures are logged, not thrown.
   */
  public static void setUnregReason(int unregReason,int osErrorCode) {
	 IntegerProperty uRr;
	 IntegerProperty sockErr;

         try {
            uRr =(IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.sipunregreason");
            if(uRr != null) {
                    CallAgentListProperty p = (CallAgentListProperty) Property.getProperty(
                        "device.settings.ccmlist");
                        TraceDefaults.tr.notice(moduleName, "setUnregReason", new StringBuffer().append("old-unregister-reason:")
                        .append(uRr.getValue())
                        .append(", new unregister-reason:")
                        .append(unregReason)
                        .append(", cc-server-type:")
                        .append(SipCcAdapter.getCCMode())
                        .toString());

                // The stored value is read before it is overwritten, so the comparison uses the
                // previous reason.
                if (isThisFailureFromNewCause(unregReason,uRr.getValue()) ) {
                    uRr.setValue(unregReason);
                    uRr.commit();
                    TraceDefaults.tr.notice(moduleName, "setUnregReason", new StringBuffer().append("set to unregister-reason:")
                    .append(getUnregReason())
                    .toString());
                    // The socket error code is written only with an accepted reason, so both
                    // values describe the same unregistration.
                    sockErr =(IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.sipunregsocketerrcode");
                    if(sockErr != null)
                    {
                        sockErr.setValue(osErrorCode);
                        sockErr.commit();
                        TraceDefaults.tr.notice(moduleName, "setUnregReason", new StringBuffer().append("setting unregister-reason socket error code to:")
                        .append(getunregSockErr())
                        .toString());
                    }

                    if(unregReason != 25) {
                        StatusProperty stsMsgProp =(StatusProperty) (SystemManager.getPropertyManager().getProperty("device.settings.status.messages"));
                        stsMsgProp.persistValue(getUnregReasonPhrase(unregReason));
                    }


                    if(unregReason != 25) {
                    LastOutOfServiceInformation oosInfo = LastOutOfServiceInformation.getFirstAlarm();
                        if(oosInfo != null){
                        TraceDefaults.tr.notice(moduleName, "setUnregReason", new StringBuffer()
                                .append("try to send first unreg-alarm after phone registered, unregister-reason:")
                                .append(getUnregReason())
                                .toString());
                        Alarmer.alarm(oosInfo);
                        }
                    }
                }
                // Runs whether or not the block above ran, so reason 25 with CC mode not 1 is
                // stored and the last alarm sent even when the reason did not change.
                if (unregReason == 25 && SipCcAdapter.getCCMode() != 1) {
                    uRr.setValue(unregReason);
                    uRr.commit();
                    TraceDefaults.tr.notice(moduleName, "setUnregReason", new StringBuffer().append("set to unregister-reason:")
                    .append(getUnregReason()).append(" after phone registered")
                    .toString());
                    LastOutOfServiceInformation oosInfo = LastOutOfServiceInformation.getLastAlarm();
                    if (oosInfo != null) {
                        TraceDefaults.tr.notice(moduleName, "setUnregReason", new StringBuffer()
                        .append("try to send last unreg-alarm after phone registered, unregister-reason:")
                        .append(getUnregReason())
                        .toString());
                        Alarmer.alarm(oosInfo);
                    }
                }

                int causeCode = 0;
                causeCode = getResetCauseFromUnregReason(unregReason);
                // 0 means no reset cause is mapped, and 1223, which reason 32 gives, is also not
                // recorded; reason 18, for example, records 517.
                if ((causeCode != 0) && (causeCode != 1223 )) {
                    setLastResetCause(causeCode);
                }
            }
          } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
               TraceDefaults.tr.error(moduleName, "?", "Failed to set the unreg reason");
            }
          }

    }

    /**
     * Writes the deregistration details into alarm-info property 0, marks it changed and commits
     * it; a PropertyException is logged, not thrown.
     */
    public static void updateAlarmInfo(int unregReason, int currCmIndex, int sipPort, String method) {
        SipEnhancedAlarmInfo alarmInfo;
        try {
            if ((TraceDefaults.checkLevel(Level.NOTICE))) {
                TraceDefaults.tr.notice(moduleName, "updateAlarmInfo", new StringBuffer()
                .append("infoType:")
                .append(unregReason)
                .append(", ccmId:")
                .append(currCmIndex)
                .append(", phonePort:")
                .append(sipPort)
                .append(", sipMsg:")
                .append(method)
                .toString());
            }
            alarmInfo = (SipEnhancedAlarmInfo) SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
            alarmInfo.updateAlarmInfo(unregReason, currCmIndex, sipPort, method);
            alarmInfo.setPropertyChanged();
            alarmInfo.commit();
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
               TraceDefaults.tr.error(moduleName, "?", "Failed to updateAlarmInfo");
            }
        }
    }

  /**
   * Fixed table from unregistration reason to reset cause; unlisted reasons give 0, which callers
   * treat as no cause.
   */
  static int getResetCauseFromUnregReason(int unregReason) {
        switch (unregReason) {
           case 10:
              return 464;
           case 14:
              return 465;
           case 18:
              return 517;
           case 22:
              return 521;
           case 23:
              return 522;
           case 24:
              return 523;
           case 32:
               return 1223;
           case 104:
                return 3367;
           case 107:
                return 5098;
           case 112:
                return 5229;
           default:
              return 0;
        }
  }

/**
 * Reasons with a reset cause use that cause's phrase text, so reason 10 gives phrase 464; other
 * reasons use the deregistration reason text.
 */
public static String getUnregReasonPhrase(int unregReason)
{
        String unregisterPhrase = "";
        int resetCause = getResetCauseFromUnregReason(unregReason);
        if (resetCause == 0){
            unregisterPhrase = EnhancedAlarmInfo.getDeRegistrationReasonText(unregReason);
        }else{
            unregisterPhrase = PhraseTags.getPhraseText(resetCause);
        }
        return unregisterPhrase;
}

  /**
   * Writes and commits the last reset cause property; a failure is logged through error().
   */
  public static void setLastResetCause(int resetCause){

  try{
       IntegerProperty prop = (IntegerProperty) propertyManager.getProperty("device.status.lastresetcause2");
       prop.setValue(resetCause);
       prop.commit();
    }
    catch(PropertyException pe){
       error(new StringBuffer().append("Could not set lastresetcause: ").append(resetCause).append(" : ").append(pe.toString()).toString());
    }
  }

  public static int getLastResetCause (){

    IntegerProperty prop = (IntegerProperty) propertyManager.getProperty("device.status.lastresetcause2");
            return prop.getValue();
  }

  /**
   * True only when the stored last reset cause is exactly 5055.
   */
  public static boolean isResetServiceMode(){

    int prop = getLastResetCause();
    debug(new StringBuffer().append("LastResetCause=").append(prop).toString());
    if (prop == 5055)
       return true;
    else
       return false;
  }

 /**
  * True only when the stored last reset cause is exactly 463.
  */
 public static boolean isPowerLoss(){

   int prop = getLastResetCause();
   debug(new StringBuffer().append("LastResetCause=").append(prop).toString());
   if (prop == 463 )
      return true;
   else
      return false;
 }

 /**
  * Maps the native mixing mode code: 0 none, 1 mix, 2 relay. Any other value logs a warning and
  * falls back to MIXING_NONE.
  */
 static final MixingMode getMode(int degreesSep) {
    switch (degreesSep) {
        case 0:  return MixingMode.MIXING_NONE;
        case 1:  return MixingMode.MIXING_MIX;
        case 2:  return MixingMode.MIXING_RELAY;

        default :
          if(TraceDefaults.checkLevel(Level.WARN)) {
                  TraceDefaults.tr.warn(moduleName, "?", new StringBuffer().append("####Received INVALID value:(").append(degreesSep).append(")for mixing mode from Unified CM").toString());
              }
              return MixingMode.MIXING_NONE;
    }
}

/**
 * Maps the native mixing party code: 0 none, 1 local, 2 remote, 3 both. Any other value logs a
 * warning and falls back to MIXING_PARTY_NONE.
 */
static final MixingParty getParty(int degreesSep) {
  switch (degreesSep) {
      case 0:  return MixingParty.MIXING_PARTY_NONE;
      case 1:  return MixingParty.MIXING_PARTY_LOCAL;
      case 2:  return MixingParty.MIXING_PARTY_REMOTE;
      case 3:  return MixingParty.MIXING_PARTY_BOTH;

      default :
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.tr.warn(moduleName, "?", new StringBuffer().append("####Received INVALID value:(").append(degreesSep).append(")for mixing party from Unified CM").toString());
        }
        return MixingParty.MIXING_PARTY_NONE;
  }
}
    public static boolean getMncReached(int line)
    {
        if( line==0)
            line = 1;
        return mncReachedArray[line];
    }

     static void setMncReached(int aline, boolean mncReached)
    {
        mncReachedArray[aline] = mncReached;
    }

    /**
     * Any exception from FeatureController.allowFeature reaches the caller unchanged.
     */
    public static boolean jFeatureAllowed(int featureId) throws Exception
    {
            return FeatureController.allowFeature(featureId);
    }

    /**
     * Starts a problem report stamped with the current local date and time; MONTH gets +1 because
     * Calendar months count from 0.
     */
    static void platformSetEndpointRequest(String  prtTask)
    {
        Calendar date = Calendar.getInstance();

        ProblemReportingTool ost =
             new ProblemReportingTool(date.get(Calendar.YEAR),
                                              date.get(Calendar.MONTH) + 1,
                                              date.get(Calendar.DAY_OF_MONTH),
                                              date.get(Calendar.HOUR_OF_DAY),
                                              date.get(Calendar.MINUTE),
                                              "PRT request from Sys Admin",
                                               prtTask );
        ost.grabPRTRequest();
    }

    /**
     * Reverse lookup for two reset causes only: 519 gives reason 20 and 1223 gives 32, matching
     * the forward table's 32 to 1223. Anything else gives 0.
     */
    public static int getUnRegReasonFromResetCause(int resetCause){
        int unRegReason = 0;
        switch (resetCause){
            case 519:
                unRegReason = 20;
                break;
            case 1223:
                 unRegReason = 32;
                 break;
        }
       return unRegReason;
    }
}
