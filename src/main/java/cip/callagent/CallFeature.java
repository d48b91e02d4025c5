/*
 * Holds the per-call data of one call as a feature, and forwards its invocations to one listener.
 * The constructor hands a fresh MyData to Feature as its data object, and every accessor reads or
 * writes that object by casting getData() back to MyData. The caller information is kept in one
 * CallInfo, which setCallType, setCalledParty and setCallingParty replace as a whole. changed()
 * holds back change notices for calls with privacy, while changedNoPrivacy() always sends them.
 * copy() builds a new instance and carries the listener over to it.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.sys.SystemManager;

/**
 * Call feature is a call-related implementation of application feature.
 */
public final class CallFeature extends Feature {

  /**
   * Null until setListener is called. While null, onInvoke does nothing.
   */
  private IFeatureListener listener = null;

  /**
   * Call-specific data held by the feature.
   */
  private static final class MyData {
    /**
     * Every new feature starts with these defaults: no call id, no privacy, the shared null
     * CallInfo and null parties. A call created later therefore never sees values left by an
     * earlier one.
     */
    private CallId callId = CallId.UNSPECIFIED_CALL_ID;
    private PrivacySetting callPrivacy = PrivacySetting.PRIVACY_NONE;
    private boolean callSelected = false;
    /**
     * Each MyData makes its own CallDuration, so duration timers are never shared between two new
     * features unless setCallDuration puts the same object into both.
     */
    private CallDuration callDuration = new CallDuration();
    private CallPrecedence callPrecedence = CallPrecedence.ROUTINE;
    private CallInfo callInfo = CallInfo.NULL_CALL_INFO;
    private CallInfo callLogInfo = CallInfo.NULL_CALL_INFO;
    private CallSecurity callEndToEndSecurity = CallSecurity.UNKNOWN_CALL_SECURITY;
    private CallPartyId redirectPartyId = CallPartyId.NULL_CALL_PARTY;
    private CallPartyId originalPartyId = CallPartyId.NULL_CALL_PARTY;
    private CallPartyId huntPilotPartyId = CallPartyId.NULL_CALL_PARTY;
    /**
     * A cause of 0 and an attribute of -1 are the values held until setCallCause or setCallAttr is
     * called.
     */
    private int callCause = 0;
    private int callAttr = -1;
    private String calDisplayText = "";
    private Object callData = null;
    private String GCID = "";
    private boolean waitingForDigits = false;
    private boolean isReorder = false;
    private boolean isInterdigitTimeout = false;
    private String parkPilotNumber = "";
    private boolean isMlppModeOn = false;
    private boolean isMlppDial = false;
    private boolean parkRetrieved = false;    // true if the call has been parked and retrieved.
    private int videoAvail = 0;
    private boolean videoMute = false;
    private int resolutionWidthRx = 0;
    private int resolutionHeightRx = 0;
    private int resolutionWidthTx = 0;
    private int resolutionHeightTx = 0;
    private boolean rxTxUpdated = false;
    private String localUUID = "";
    private String remoteUUID = "";
  }

  /**
   * Used only by copy().
   */
  private CallFeature() {
  }

  /**
   * Creates a new instance of CallFeature.
   *
   * @param name name to use
   */
  CallFeature(String name) {
    // The state id starts at CallControlState.INACTIVE, and the MyData created here is the object
    // every accessor below casts getData() to.
    super(name, false, CallControlState.INACTIVE.getId(), new MyData());
  }

  /**
   * Sets the listener notified when the feature is invoked.
   *
   * @param listener listener
   */
  void setListener(IFeatureListener listener) {
    this.listener = listener;
  }

  public void invoke() {
    // While help is pending, an invocation is dropped at once, so neither Feature nor the listener
    // sees it.
    if (SystemManager.getHelpManager().isHelpPending()) {
      return;
    }

    // The command id is always 0 on this path. A listener that gets 0 in onInvoke may be seeing a
    // direct invoke().
    super.invoke(0);
  }

  public void onInvoke(int cmId) {
    // Without a listener the invocation is silently ignored.
    if (listener != null) {
      listener.featureInvoked(this, cmId);
    }
  }

  /*
   ****************************************
   * ACCESSORS FOR CALL FEATURE PROPERTIES.
   *****************************************
   */
  void setCallType(CallType callType) {

    // The CallInfo is replaced, not changed in place. A new object gets the new call type and
    // keeps the old parties. Code that still holds the previous CallInfo keeps seeing the old
    // values.
    final CallInfo oldCallInfo = ((MyData) getData()).callInfo;
    ((MyData) getData()).callInfo = new CallInfo(callType, oldCallInfo.calledParty, oldCallInfo.callingParty);
  }

  public CallType getCallType() {
    return ((MyData) getData()).callInfo.callType;
  }

  void setCalledParty(CallPartyId calledParty) {

    // Same replace-not-mutate pattern as setCallType, with only the called party swapped.
    final CallInfo oldCallInfo = ((MyData) getData()).callInfo;
    ((MyData) getData()).callInfo = new CallInfo(oldCallInfo.callType, calledParty, oldCallInfo.callingParty);
  }

  public CallPartyId getCalledParty() {
    return ((MyData) getData()).callInfo.calledParty;
  }

  void setCallingParty(CallPartyId callingParty) {

    // Same replace-not-mutate pattern, with only the calling party swapped.
    final CallInfo oldCallInfo = ((MyData) getData()).callInfo;
    ((MyData) getData()).callInfo = new CallInfo(oldCallInfo.callType, oldCallInfo.calledParty, callingParty);
  }

  public CallPartyId getCallingParty() {
    return ((MyData) getData()).callInfo.callingParty;
  }

  /**
   * The object passed in is stored as is. The three setters above later build new objects from it
   * instead of writing to it.
   */
  void setCallInfo(CallInfo info) {
    ((MyData) getData()).callInfo = info;
  }

  public CallInfo getCallInfo() {
    return ((MyData) getData()).callInfo;
  }

  void setCallLogInfo(CallInfo logInfo) {
    ((MyData) getData()).callLogInfo = logInfo;
  }

  public CallInfo getCallLogInfo() {
    return ((MyData) getData()).callLogInfo;
  }

  void setCallId(CallId callId) {
    ((MyData) getData()).callId = callId;
  }

  void setLocalUUID(String localUUID) {
    ((MyData) getData()).localUUID = localUUID;
  }

  void setRemoteUUID(String remoteUUID) {
    ((MyData) getData()).remoteUUID = remoteUUID;
  }

  public CallId getCallId() {
    return ((MyData) getData()).callId;
  }

  public String getLocalUUID() {
    return ((MyData) getData()).localUUID;
  }

  public String getRemoteUUID() {
    return ((MyData) getData()).remoteUUID;
  }

  void setCallEndToEndSecurity(CallSecurity security) {
    ((MyData) getData()).callEndToEndSecurity = security;
  }

  public CallSecurity getCallEndToEndSecurity() {
    return ((MyData) getData()).callEndToEndSecurity;
  }

  void setCallPrivacy(PrivacySetting privacy) {
    ((MyData) getData()).callPrivacy = privacy;
  }

  public PrivacySetting getCallPrivacy() {
    return ((MyData) getData()).callPrivacy;
  }

  public boolean callHasPrivacy() {
    // Any privacy setting other than PRIVACY_NONE counts as private, and that suppresses notices
    // in changed().
    return ((MyData) getData()).callPrivacy != PrivacySetting.PRIVACY_NONE;
  }

  void setCallSelected(boolean callSelected) {
    ((MyData) getData()).callSelected = callSelected;
  }

  public boolean getCallSelected() {
    return ((MyData) getData()).callSelected;
  }

  public void setCallPrecedence(CallPrecedence callPrecedence) {
    ((MyData) getData()).callPrecedence = callPrecedence;
  }

  public CallPrecedence getCallPrecedence() {
    return ((MyData) getData()).callPrecedence;
  }

  public void setGCID(String m) {
    ((MyData) getData()).GCID = m;
  }

  public String getGCID() {
    return ((MyData) getData()).GCID;
  }

  void setWaitingForDigits(boolean waitingForDigits) {
    ((MyData) getData()).waitingForDigits = waitingForDigits;
  }

  public boolean isWaitingForDigits() {
    return ((MyData) getData()).waitingForDigits;
  }

  void setReorder(boolean isReorder) {
    ((MyData) getData()).isReorder = isReorder;
  }

  public boolean isReorder() {
    return ((MyData) getData()).isReorder;
  }

  void setInterdigitTimeout(boolean isInterdigitTimeout) {
    ((MyData) getData()).isInterdigitTimeout = isInterdigitTimeout;
  }

  public boolean isInterdigitTimeout() {
    return ((MyData) getData()).isInterdigitTimeout;
  }

  void setParkPilotNumber(String number) {
    ((MyData) getData()).parkPilotNumber = number;
  }

  public String getParkPilotNumber() {
    return ((MyData) getData()).parkPilotNumber;
  }
  
  void setRedirectParty(CallPartyId callPartyId) {
    ((MyData) getData()).redirectPartyId = callPartyId;
  }

  public CallPartyId getRedirectParty() {
    return ((MyData) getData()).redirectPartyId;  
  }

  void setOriginalParty(CallPartyId callPartyId) {
    ((MyData) getData()).originalPartyId = callPartyId;
  }

  public CallPartyId getOriginalParty() {
    return ((MyData) getData()).originalPartyId;  
  }

  void setHuntPilotParty(CallPartyId callPartyId) {
    ((MyData) getData()).huntPilotPartyId = callPartyId;
  }

  public CallPartyId getHuntPilotParty() {
    return ((MyData) getData()).huntPilotPartyId;  
  }

  void setCalDisplayText(String text) {
    ((MyData) getData()).calDisplayText = text;
  }

  public String getCalDisplayText() {
    return ((MyData) getData()).calDisplayText;  
  }

  /**
   * @see cip.app.Feature#changed
   */
  public void changed() {
    // While privacy is on, change notices from this method are dropped. Code that must notify even
    // so has to call changedNoPrivacy.
    if (!callHasPrivacy()) {
      super.changed();
    }
  }

  /**
   * @see cip.app.Feature#changed
   */
  public void changedNoPrivacy() {
    // Skips the privacy check and always passes the notice up to Feature.
    super.changed();
  }

  /*
   * CALL DURATION
   */
  void setCallDuration(CallDuration duration) {
    ((MyData) getData()).callDuration = duration;
  }

  public CallDuration getCallDuration() {
    return ((MyData) getData()).callDuration;
  }

  /*
   * CALL CAUSE
   */
  public int getCallCause() {
    return ((MyData) getData()).callCause;
  }

  void setCallCause(int cause) {
    ((MyData) getData()).callCause = cause;
  }

  /*
   * CALL ATTRIBUTE
   */
  public int getCallAttr() {
    return ((MyData) getData()).callAttr;
  }

  public void setCallAttr(int attr) {
    ((MyData) getData()).callAttr = attr;
  }

  void setMlppModeOn(boolean modeOn) {
    ((MyData) getData()).isMlppModeOn = modeOn;
  }

  public boolean isMlppModeOn() {
    return ((MyData) getData()).isMlppModeOn;
  }

  void setMlppDial(boolean dial) {
    ((MyData) getData()).isMlppDial = dial;
  }

  public boolean isMlppDial() {
    return ((MyData) getData()).isMlppDial;
  }

  public void setParkRetrieved(boolean parkReturn) {
    ((MyData) getData()).parkRetrieved = parkReturn;
  }

  public boolean isParkRetrieved() {
    return ((MyData) getData()).parkRetrieved;
  }

  void setVideoAvail(int videoAvail) {
    ((MyData) getData()).videoAvail = videoAvail;
  }

  public int getVideoAvail() {
    return ((MyData) getData()).videoAvail;
  }
  
  public void setVideoMute(boolean videoMute) {
    ((MyData) getData()).videoMute = videoMute;
  }

  public boolean isVideoMute() {
    return ((MyData) getData()).videoMute;
  }
  
  void setResolutionWidthRx(int resolutionWidthRx) {
    ((MyData) getData()).resolutionWidthRx = resolutionWidthRx;
  }

  public int getResolutionWidthRx() {
    return ((MyData) getData()).resolutionWidthRx;
  }

  void setResolutionHeightRx(int resolutionHeightRx) {
    ((MyData) getData()).resolutionHeightRx = resolutionHeightRx;
  }

  public int getResolutionHeightRx() {
    return ((MyData) getData()).resolutionHeightRx;
  }
  
  void setResolutionWidthTx(int resolutionWidthTx) {
    ((MyData) getData()).resolutionWidthTx = resolutionWidthTx;
  }

  public int getResolutionWidthTx() {
    return ((MyData) getData()).resolutionWidthTx;
  }

  void setResolutionHeightTx(int resolutionHeightTx) {
    ((MyData) getData()).resolutionHeightTx = resolutionHeightTx;
  }

  public int getResolutionHeightTx() {
    return ((MyData) getData()).resolutionHeightTx;
  }

  void setRxTxUpdated(boolean rxTxUpdated) {
      ((MyData) getData()).rxTxUpdated = rxTxUpdated;
    }

  public boolean isRxTxUpdated() {
    return ((MyData) getData()).rxTxUpdated;
  }

  /*
   * Copy - override feature copy so the listener is carried over.
   */
  public Feature copy() {
    // The private no-argument constructor gives an empty shell, so the copy's content comes from
    // copy(Feature) below.
    return copy(new CallFeature());
  }

  /**
   * Feature.copy fills in the target, and then the listener is set on it so that invocations on
   * the copy reach the same listener. The cast requires the returned object to be a CallFeature.
   */
  protected Feature copy(Feature feature) {
    ((CallFeature) super.copy(feature)).setListener(listener);
    // Returns the target that was passed in, which the cast above treats as the same object
    // super.copy filled.
    return feature;
  }

}
