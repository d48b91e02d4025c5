/*
 * Routes call-control and management traffic between one pair of proxies and two client-side
 * endpoints, one for SIP lines and one for Embrace lines. A client gets a facade (SIPUIListener,
 * or EmbraceUIListener when the device supports Bluetooth HFP and a DummyUIListener otherwise),
 * subscribes its listener through it, and calls its methods, which the facade forwards to ccProxy
 * or mgmtProxy or drops. In the other direction, init subscribes the single CCListener to both
 * proxies, and it hands each incoming event to the SIP or Embrace subscriber, choosing by
 * isEmbraceLine on the handle, or sending to SIP when there is no handle. The subscriber
 * references are shared fields written by the facades and read by CCListener. init must run before
 * any facade call is forwarded, and shutdown detaches the listener and clears both proxies.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.State;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Vector;

/**
 * This class is intended to hide the differences between the two CallControlServices. 
 */
public class EmbraceCcRouter implements CallControlServiceIF, Service{
    /**
     * Downstream targets: facade calls are forwarded here, and CCListener receives their events.
     * They are set by init and set to null by shutdown, so forwarding only works between those two
     * calls.
     */
    private ICallControl ccProxy;
    private IManagement mgmtProxy;
    /**
     * Single-slot subscriber references. A facade's subscribe writes them and its unsubscribe
     * clears them, and CCListener reads them to deliver events. Each slot holds at most one
     * listener, so a later subscribe replaces the earlier one.
     */
    private CallControlListenerIF sipCcApi;
    private CallControlListenerIF embraceCcApi;
    private ManagementListenerIF sipMgmtApi;
    private ManagementListenerIF embraceMgmtApi;
    private Vector sipCcLineList = new Vector();
    /**
     * The SIP facade handed out by both getCallControlServiceApi and getManagmentApi, so the
     * call-control and management views share one object.
     */
    private SIPUIListener sipUIListener = new SIPUIListener();
    /**
     * Handed out only when Bluetooth HFP is supported. It writes the embrace* subscriber slots
     * that CCListener uses for Embrace lines.
     */
    private EmbraceUIListener embraceUIListener = new EmbraceUIListener();
    /**
     * Returned in place of the Embrace facade on devices without Bluetooth HFP. Every method is
     * empty, so subscribing through it leaves embraceCcApi and embraceMgmtApi untouched.
     */
    private final DummyUIListener dummyUIListener = new DummyUIListener();
    /**
     * The one listener object registered with both proxies. shutdown must pass this same instance
     * to unsubscribe, so it is created once with the router and never replaced.
     */
    private CCListener myCcListener = new CCListener();
    private CallAgent callAgent;

    /**
     * Stores the proxies before subscribing so that events arriving during subscribe find ccProxy
     * and mgmtProxy set. The same CCListener is subscribed as both the call-control and the
     * management listener of the proxies.
     */
    public void init(CallAgent callAgent, ICallControl ccProxy, IManagement mgmtProxy) {
        this.callAgent=callAgent;
        this.ccProxy = ccProxy;
        this.mgmtProxy = mgmtProxy;
        this.ccProxy.subscribe(myCcListener);
        this.mgmtProxy.subscribe(myCcListener);
    }

    /**
     * Each proxy is unsubscribed and cleared independently, and the null checks make a second
     * call, or a call before init, do nothing.
     */
    public void shutdown() {
        if (ccProxy != null) {
            ccProxy.unsubscribe(myCcListener);
            ccProxy = null;
        }
        if (mgmtProxy != null) {
            mgmtProxy.unsubscribe(myCcListener);
            mgmtProxy = null;
        }
    }

    /**
     * Answers for CallControlServiceIF and any interface extending it, because isAssignableFrom is
     * true when the requested type equals or derives from CallControlServiceIF. Every other type
     * gets null.
     */
    public Interface getInterface(Class type) {
        if (CallControlServiceIF.class.isAssignableFrom(type)) return this;
        return null;
    }

    /**
     * Returns the SIP facade. A client that subscribes through it becomes sipCcApi, the default
     * target of CCListener.
     */
    public ICallControl getCallControlServiceApi(){
        return sipUIListener;
    }

    public IManagement getManagmentApi(){
        return sipUIListener;
    }

    /**
     * The capability is checked on every call rather than once, so the facade returned follows the
     * current result of supportsBtHFP. Without HFP the caller gets the inert dummy, and its calls
     * and subscriptions are discarded.
     */
    public ICallControl getEmbraceCCApi(){
        if (DeviceOtherCapabilities.supportsBtHFP()){
            return embraceUIListener;
        }else{
            return dummyUIListener;
        }
    }

    /**
     * Same choice as getEmbraceCCApi, and it returns the same objects. With HFP, one
     * EmbraceUIListener serves as both the call-control and the management facade.
     */
    public IManagement getEmbraceMgmtApi(){
        if (DeviceOtherCapabilities.supportsBtHFP()){
            return embraceUIListener;
        }else{
            return dummyUIListener;
        }
    }

    /**
     * Passes the transport straight to the CallAgent given to init, so init must have run first.
     */
    public void registerDevice2ServerTransport(Device2ServerTransportIF dstif){
        callAgent.registerDevice2ServerTransport(dstif);
    }

    /**
     * Decides whether events for a call go to the Embrace subscriber. The result is true only when
     * HFP is supported and the line's LineProperty reports line type 3. A trace line with the
     * handle value and line instance is written first when INFO tracing is enabled.
     */
    private boolean isEmbraceLine(CallHandle callHandle){
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), " ", "isEmbraceLine, " + 
                                              "supportsBtHfp: "+DeviceOtherCapabilities.supportsBtHFP() + 
                                              ", callHandle: " +
                                              callHandle.getValue() +
                                              ", line: " + 
                                              callHandle.getLineInstance());
        
        
        // Without HFP no line counts as Embrace, and the property lookup is skipped, so all
        // handle-routed events go to SIP.
        if (!DeviceOtherCapabilities.supportsBtHFP()){
            return false;
        }
        
        try{
            // The property name is derived from the handle's line instance. The property manager
            // is then asked for it and the result is cast to LineProperty.
            String propStr = LineProperty.createPropertyName(callHandle.getLineInstance());
            LineProperty prop = (LineProperty) SystemManager.getPropertyManager().getProperty(propStr);
            // line type 3 is the Embrace (Bluetooth) line
            return (prop.getLineFeature().getLineType() == 3);
        }catch(Exception e){
            // Any failure here, such as an unknown property name, a property of another class, or
            // a null feature, is treated as a non-Embrace line, so the event falls back to SIP.
            return false;
        }
    }

  
    /**
     * Implements both facade interfaces with empty bodies. Calls made through it have no effect
     * and return normally, and its subscribe and unsubscribe never write the router's listener
     * slots.
     */
    private final class DummyUIListener implements ICallControl, IManagement {
        public void subscribe(ManagementListenerIF target) {
        }

        public void unsubscribe(ManagementListenerIF target) {
        }

        public void inService() {
        }

        public void inService(int major, int minor) {
        }

        public void outOfService() {
        }

        public void resetRequest(IManagement.ResetType cause) {
        }

        public void newLineNotify(int lineId, int groupId, String usernameOrTelUri, String displayName, String domainName, boolean allowDualVia,
                                  boolean allowDualAdd, boolean allowPresenceSubscription, boolean polledRegister, boolean outboundEnable, int authType) {
        }

        public void changeLineNotify(int line, boolean active) {
        }

        public void removeLineNotify(int line) {
        }

        public void newSpeedNotify(int index, int key, String label, String number, int keystate) {
        }

        public void newFeatureStatNotify(int featureIndex, int featureGroup, String featureName, int featureSetting, int activeOn, State timeOut,
                                         int defaultFeature, int featureCaps, int completionServiceId) {
        }

        public void newLocalFeatureNotify(int featureIndex, int intValue, int activeOn, State timeOut) {
        }

        public void newUriStatNotify(int uriIndex, int lineIndex, String uriString, String status) {
        }

        public void lineForwardNotify(int lineIndex, IManagement.CallForwardType type, String forwardDn) {
        }

        public void lineMessageNotify(int lineIndex, int vmpCount, int vmCount) {

        }

        public void remoteInUseBusy(boolean state) {
        }
        
        public void callControlProtocol(String version, String protocol) {
        }
        
        public void supportsAbbreviatedDial(boolean supports) {
        }
        
        public void supportsUnicode(boolean supports) {
        }
        
        public void useSpeakerConfiguration(boolean affirmative) {
        }
        
        public void mobileConnected(int deviceType, int lineAssignments) {
        }
        
        public void mobileDisconnected(int deviceType, int connectionType) {
        }
        
        public void mobileBatteryStatus(int deviceType, int connectionType, int status) {
        }
        
        public void mobileSignalStatus(int deviceType, int connectionType, int status) {
        }
        
        public void mobileServiceStatus(int deviceType, int connectionType, boolean permitted) {
        }

        public void subscribe(CallControlListenerIF target) {
        }

        public void unsubscribe(CallControlListenerIF target) {
        }

        public void callState(CallHandle ch, CallControlState state, PrivacySetting privacy, CallPrecedence precedence) {
        }

        public void callInfo(CallHandle ch, CallType type, CallPartyId number, CallPartyId callingNumber, CallPartyId connectedNumber,
                             CallPartyId originalCalledNumber, CallPartyId redirectedNumber, CallId instance, CallSecurity security, String cardinality,
                             boolean supportsRedirection) {
        }

        public void callHistoryInfo(CallHandle ch, int total) {
        }

        public void callHistoryData(CallHandle ch, int index, int type, int timestamp) {
        }

        public void callDialedNumber(CallHandle ch, String dialedNumber, String display) {
        }

        public void updatePlacedCallInfo(CallHandle ch, String phoneNumber, String display) {
        }

        public void callStatus(CallHandle ch, String status) {
        }
        
        public void callStatus(CallHandle ch, String status, int timer) {
        }
        
        public void updateGCID(CallHandle ch, String gcidType) {
        }

        public void updateUUID(CallHandle ch, String str, String userData) {
        }

        public void selectFeatureSet(CallHandle ch, ApplicationFeature[] lineList) {
        }
        
        public void selectFeatureSet(ApplicationFeature[] feature) {
        }
        
        public void selectFeatureList(CallHandle ch, CallControlFeatureList commands) {

        }
        
        public void authorizationRequest(CallHandle ch, AuthorizationFeature feature) {
        }

        public void removeDialCharacter(CallHandle ch) {
        }

        public void addDialCharacter(CallHandle ch, char c) {
        }

        public void addDialString(CallHandle ch, String s) {
        }

        public void notifyDisplay(String value, int type) {
        }
        
        public void notifyDisplay(String value, int type, int displayId) {
        }
        
        public void notifyDisplay(String value, int type, int timeout, int displayId) {
        }
        
        public void notifyClear(int displayId) {
        }
        
        public void callSelected(CallHandle ch, boolean flag) {
        }
        
        public void callEndToEndSecurity(CallHandle ch, CallSecurity callSecurity) {
        }
        
        public void callMediaInfo(CallHandle ch, int mediaInfo){
        }
        
        public void setRecordEnabled(CallHandle ch, boolean flag){
        }
        
        public void setRecordInvoker(CallHandle ch, int invoker){
        }

        public void updateLineNotify(int line, int groupId, String usernameOrTelUri, String displayName, String domainName, int authType) {
        }
    }

    /**
     * Client-side facade for SIP lines. Subscriptions fill sipCcApi and sipMgmtApi. Nearly every
     * call is forwarded unchanged to ccProxy or mgmtProxy; the mobile* methods and
     * updateLineNotify are ignored.
     */
    public class SIPUIListener implements ICallControl, IManagement {
        public void subscribe(ManagementListenerIF target) {
            // Overwrites any earlier management subscriber. Only the latest target receives
            // management events from CCListener.
            sipMgmtApi = target;
        }

        public void unsubscribe(ManagementListenerIF target) {
            // Clears the slot whatever target is passed, even one that was never subscribed.
            sipMgmtApi = null;
        }

        public void inService() {
            mgmtProxy.inService();
        }

        public void inService(int major, int minor) {
            mgmtProxy.inService(major, minor);
        }

        public void outOfService() {
            mgmtProxy.outOfService();
        }

        public void resetRequest(IManagement.ResetType cause) {
            mgmtProxy.resetRequest(cause);
        }

        public void newLineNotify(int lineId, int groupId, String usernameOrTelUri, String displayName, String domainName, boolean allowDualVia,
                                  boolean allowDualAdd, boolean allowPresenceSubscription, boolean polledRegister, boolean outboundEnable, int authType) {
            mgmtProxy.newLineNotify(lineId, groupId, usernameOrTelUri, displayName, domainName, allowDualVia, allowDualAdd,
                                    allowPresenceSubscription, polledRegister, outboundEnable, authType);
        }

        public void changeLineNotify(int line, boolean active) {
            mgmtProxy.changeLineNotify(line, active);
        }

        public void removeLineNotify(int line) {
            mgmtProxy.removeLineNotify(line);
        }

        public void newSpeedNotify(int index, int key, String label, String number, int keystate) {
            mgmtProxy.newSpeedNotify(index, key, label, number, keystate);
        }

        public void newFeatureStatNotify(int featureIndex, int featureGroup, String featureName, int featureSetting, int activeOn, State timeOut,
                                         int defaultFeature, int featureCaps, int completionServiceId) {
            mgmtProxy.newFeatureStatNotify(featureIndex, featureGroup, featureName, featureSetting, activeOn, timeOut, defaultFeature, featureCaps, completionServiceId);
        }

        public void newLocalFeatureNotify(int featureIndex, int intValue, int activeOn, State timeOut) {
            mgmtProxy.newLocalFeatureNotify(featureIndex, intValue, activeOn, timeOut);
        }

        public void newUriStatNotify(int uriIndex, int lineIndex, String uriString, String status) {
            mgmtProxy.newUriStatNotify(uriIndex, lineIndex, uriString, status);
        }

        public void lineForwardNotify(int lineIndex, IManagement.CallForwardType type, String forwardDn){
            mgmtProxy.lineForwardNotify(lineIndex, type, forwardDn);
        }

        public void lineMessageNotify(int lineIndex, int vmpCount, int vmCount) {
            mgmtProxy.lineMessageNotify(lineIndex, vmpCount, vmCount);
        }

        public void remoteInUseBusy(boolean state) {
            mgmtProxy.remoteInUseBusy(state);
        }

        /**
         * The arguments are passed on in the order received. Note that DummyUIListener and
         * EmbraceUIListener name these parameters in the opposite order.
         */
        public void callControlProtocol(String protocol, String version) {
            mgmtProxy.callControlProtocol(protocol, version);
        }
        
        public void supportsAbbreviatedDial(boolean supports) {
            mgmtProxy.supportsAbbreviatedDial(supports);
        }
        
        public void supportsUnicode(boolean supports) {
            mgmtProxy.supportsUnicode(supports);
        }
        
        public void useSpeakerConfiguration(boolean affirmative) {
            mgmtProxy.useSpeakerConfiguration(affirmative);
        }

        /**
         * Mobile device status is not forwarded from the SIP facade; only EmbraceUIListener passes
         * these on to mgmtProxy.
         */
        public void mobileConnected(int deviceType, int lineAssignments) {
        }
        
        public void mobileDisconnected(int deviceType, int connectionType) {
        }
        
        public void mobileBatteryStatus(int deviceType, int connectionType, int status) {
        }
        
        public void mobileSignalStatus(int deviceType, int connectionType, int status) {
        }
        
        public void mobileServiceStatus(int deviceType, int connectionType, boolean permitted) {
        }

        public void subscribe(CallControlListenerIF target) {
            // Becomes the default destination of CCListener's call-control events, including every
            // call made without a handle and every handle not found to be an Embrace line.
            sipCcApi = target;
        }

        public void unsubscribe(CallControlListenerIF target) {
            sipCcApi = null;
        }

        public void callState(CallHandle ch, CallControlState state, PrivacySetting privacy, CallPrecedence precedence) {
            ccProxy.callState(ch,state,privacy,precedence);
        }

        public void callInfo(CallHandle ch, CallType type, CallPartyId number, CallPartyId callingNumber, CallPartyId connectedNumber,
                             CallPartyId originalCalledNumber, CallPartyId redirectedNumber, CallId instance, CallSecurity security,
                             String cardinality, boolean supportsRedirection) {
            ccProxy.callInfo(ch, type, number, callingNumber, connectedNumber, originalCalledNumber, redirectedNumber, instance, security, cardinality, supportsRedirection);
        }

        public void callHistoryInfo(CallHandle ch, int total) {
            ccProxy.callHistoryInfo(ch, total);
        }

        public void callHistoryData(CallHandle ch, int index, int type, int timestamp) {
            ccProxy.callHistoryData(ch, index, type, timestamp);
        }

        public void callDialedNumber(CallHandle ch, String dialedNumber, String display) {
            ccProxy.callDialedNumber(ch, dialedNumber, display);
        }

        public void updatePlacedCallInfo(CallHandle ch, String phoneNumber, String display) {
            ccProxy.updatePlacedCallInfo(ch, phoneNumber, display);
        }

        public void callStatus(CallHandle ch, String status) {
            ccProxy.callStatus(ch, status);
        }
        
        public void callStatus(CallHandle ch, String status, int timer) {
            ccProxy.callStatus(ch, status, timer);
        }
        
        public void updateGCID(CallHandle ch, String gcidType) {
            ccProxy.updateGCID(ch, gcidType);
        }

        public void updateUUID(CallHandle ch, String str, String userData) {
            ccProxy.updateUUID(ch, str, userData);
        }

        public void selectFeatureSet(CallHandle ch, ApplicationFeature[] lineList) {
            ccProxy.selectFeatureSet(ch, lineList);
        }
        
        public void selectFeatureSet(ApplicationFeature[] feature) {
            ccProxy.selectFeatureSet(feature);
        }

        public void selectFeatureList(CallHandle ch, CallControlFeatureList commands) {
            ccProxy.selectFeatureList(ch, commands);
        }

        public void authorizationRequest(CallHandle ch, AuthorizationFeature feature) {
            ccProxy.authorizationRequest(ch, feature);
        }

        public void removeDialCharacter(CallHandle ch) {
            ccProxy.removeDialCharacter(ch);
        }

        public void addDialCharacter(CallHandle ch, char c) {
            ccProxy.addDialCharacter(ch, c);
        }

        public void addDialString(CallHandle ch, String s) {
            ccProxy.addDialString(ch, s);
        }

        public void notifyDisplay(String value, int type) {
            ccProxy.notifyDisplay(value, type);
        }
        
        public void notifyDisplay(String value, int type, int displayId) {
            ccProxy.notifyDisplay(value, type, displayId);
        }
        
        public void notifyDisplay(String value, int type, int timeout, int displayId) {
            ccProxy.notifyDisplay(value, type, timeout, displayId);
        }
        
        public void notifyClear(int displayId) {
            ccProxy.notifyClear(displayId);
        }
        
        public void callSelected(CallHandle ch, boolean flag) {
            ccProxy.callSelected(ch, flag);
        }
        
        public void callEndToEndSecurity(CallHandle ch, CallSecurity callSecurity) {
            ccProxy.callEndToEndSecurity(ch, callSecurity);
        }
        
        public void callMediaInfo(CallHandle ch, int mediaInfo){
            ccProxy.callMediaInfo(ch, mediaInfo);
        }
        
        public void setRecordEnabled(CallHandle ch, boolean flag){
            ccProxy.setRecordEnabled(ch, flag);
        }
        
        public void setRecordInvoker(CallHandle ch, int invoker){
            ccProxy.setRecordInvoker(ch, invoker);
        }

        /**
         * Ignored for SIP, while EmbraceUIListener forwards updateLineNotify to mgmtProxy.
         */
        public void updateLineNotify(int line, int groupId, String usernameOrTelUri, String displayName, String domainName, int authType) {
        }
    }

    /**
     * Client-side facade for Embrace (Bluetooth) lines. Subscriptions fill embraceCcApi and
     * embraceMgmtApi. Most call-control methods are forwarded to ccProxy. On the management side
     * only line add, remove and update notices and mobile status reach mgmtProxy, and the rest are
     * dropped.
     */
    public class EmbraceUIListener implements ICallControl, IManagement {
        public void subscribe(ManagementListenerIF target) {
            // Only the latest target is kept. CCListener sends no management events to
            // embraceMgmtApi; those events go to sipMgmtApi.
            embraceMgmtApi = target;
        }

        public void unsubscribe(ManagementListenerIF target) {
            embraceMgmtApi = null;
        }

        /**
         * Service state and reset requests from the Embrace side are dropped, so only the SIP
         * facade controls mgmtProxy's service state.
         */
        public void inService() {
        }

        public void inService(int major, int minor) {
        }

        public void outOfService() {
        }

        public void resetRequest(IManagement.ResetType cause) {
        }

        /**
         * Line creation from the Embrace side reaches mgmtProxy with every argument unchanged, the
         * same call the SIP facade makes.
         */
        public void newLineNotify(int lineId, int groupId, String usernameOrTelUri, String displayName, String domainName, boolean allowDualVia,
                                  boolean allowDualAdd, boolean allowPresenceSubscription, boolean polledRegister, boolean outboundEnable, int authType) {
            mgmtProxy.newLineNotify(lineId, groupId, usernameOrTelUri, displayName, domainName, allowDualVia, allowDualAdd,
                                    allowPresenceSubscription, polledRegister, outboundEnable, authType);
        }

        /**
         * Line activation changes, speed dials, feature and URI status, forwarding, messages and
         * protocol settings from the Embrace side are all dropped here.
         */
        public void changeLineNotify(int line, boolean active) {
        }

        public void removeLineNotify(int line) {
            mgmtProxy.removeLineNotify(line);
        }

        public void newSpeedNotify(int index, int key, String label, String number, int keystate) {
        }

        public void newFeatureStatNotify(int featureIndex, int featureGroup, String featureName, int featureSetting, int activeOn, State timeOut,
                                         int defaultFeature, int featureCaps, int completionServiceId) {
        }

        public void newLocalFeatureNotify(int featureIndex, int intValue, int activeOn, State timeOut) {
        }

        public void newUriStatNotify(int uriIndex, int lineIndex, String uriString, String status) {
        }

        public void lineForwardNotify(int lineIndex, IManagement.CallForwardType type, String forwardDn){
        }

        public void lineMessageNotify(int lineIndex, int vmpCount, int vmCount) {
        }

        public void remoteInUseBusy(boolean state) {
        }
        
        public void callControlProtocol(String version, String protocol) {
        }
        
        public void supportsAbbreviatedDial(boolean supports) {
        }
        
        public void supportsUnicode(boolean supports) {
        }
        
        public void useSpeakerConfiguration(boolean affirmative) {
        }
        
        public void subscribe(CallControlListenerIF target) {
            // Read by CCListener whenever isEmbraceLine is true for a handle, and for no-handle
            // on-hook or end events when HFP is supported.
            embraceCcApi = target;
        }

        public void unsubscribe(CallControlListenerIF target) {
            embraceCcApi = null;
        }

        public void callState(CallHandle ch, CallControlState state, PrivacySetting privacy, CallPrecedence precedence) {
            ccProxy.callState(ch, state, privacy, precedence);
        }

        public void callInfo(CallHandle ch, CallType type, CallPartyId number, CallPartyId callingNumber, CallPartyId connectedNumber,
                             CallPartyId originalCalledNumber, CallPartyId redirectedNumber, CallId instance, CallSecurity security,
                             String cardinality, boolean supportsRedirection) {
            ccProxy.callInfo(ch, type, number, callingNumber, connectedNumber, originalCalledNumber, redirectedNumber, instance, security, cardinality, supportsRedirection);
        }

        public void callHistoryInfo(CallHandle ch, int total) {
            ccProxy.callHistoryInfo(ch, total);
        }

        public void callHistoryData(CallHandle ch, int index, int type, int timestamp) {
            ccProxy.callHistoryData(ch, index, type, timestamp);
        }

        public void callDialedNumber(CallHandle ch, String dialedNumber, String display) {
            ccProxy.callDialedNumber(ch, dialedNumber, display);
        }

        public void updatePlacedCallInfo(CallHandle ch, String phoneNumber, String display) {
            ccProxy.updatePlacedCallInfo(ch, phoneNumber, display);
        }

        public void callStatus(CallHandle ch, String status) {
            ccProxy.callStatus(ch, status);
        }
        
        public void callStatus(CallHandle ch, String status, int timer) {
            ccProxy.callStatus(ch, status, timer);
        }
        
        public void updateGCID(CallHandle ch, String gcidType) {
            ccProxy.updateGCID(ch, gcidType);
        }

        public void updateUUID(CallHandle ch, String str, String userData) {
            ccProxy.updateUUID(ch, str, userData);
        }

        public void selectFeatureSet(CallHandle ch, ApplicationFeature[] lineList) {
            ccProxy.selectFeatureSet(ch, lineList);
        }
        
        public void selectFeatureSet(ApplicationFeature[] feature) {
            ccProxy.selectFeatureSet(feature);
        }

        public void selectFeatureList(CallHandle ch, CallControlFeatureList commands) {
            ccProxy.selectFeatureList(ch, commands);
        }

        public void authorizationRequest(CallHandle ch, AuthorizationFeature feature) {
            ccProxy.authorizationRequest(ch, feature);
        }

        public void removeDialCharacter(CallHandle ch) {
            ccProxy.removeDialCharacter(ch);
        }

        public void addDialCharacter(CallHandle ch, char c) {
            ccProxy.addDialCharacter(ch, c);
        }

        public void addDialString(CallHandle ch, String s) {
            ccProxy.addDialString(ch, s);
        }

        public void notifyDisplay(String value, int type) {
            ccProxy.notifyDisplay(value, type);
        }
        
        public void notifyDisplay(String value, int type, int displayId) {
            ccProxy.notifyDisplay(value, type, displayId);
        }
        
        public void notifyDisplay(String value, int type, int timeout, int displayId) {
            ccProxy.notifyDisplay(value, type, timeout, displayId);
        }
        
        public void notifyClear(int displayId) {
            ccProxy.notifyClear(displayId);
        }
        
        public void callSelected(CallHandle ch, boolean flag) {
            ccProxy.callSelected(ch, flag);
        }
        
        public void callEndToEndSecurity(CallHandle ch, CallSecurity callSecurity) {
            ccProxy.callEndToEndSecurity(ch, callSecurity);
        }
        
        public void callMediaInfo(CallHandle ch, int mediaInfo){
            ccProxy.callMediaInfo(ch, mediaInfo);
        }

        /**
         * Recording settings are not forwarded for Embrace calls, unlike in the SIP facade.
         */
        public void setRecordEnabled(CallHandle ch, boolean flag){

        }

        public void setRecordInvoker(CallHandle ch, int invoker){

        }

        /**
         * The five mobile status methods are forwarded only from this facade, since the SIP facade
         * ignores them.
         */
        public void mobileConnected(int deviceType, int lineAssignments) {
            mgmtProxy.mobileConnected(deviceType, lineAssignments);
        }
        
        public void mobileDisconnected(int deviceType, int connectionType) {
            mgmtProxy.mobileDisconnected(deviceType, connectionType);
        }
        
        public void mobileBatteryStatus(int deviceType, int connectionType, int status) {
            mgmtProxy.mobileBatteryStatus(deviceType, connectionType, status);
        }
        
        public void mobileSignalStatus(int deviceType, int connectionType, int status) {
            mgmtProxy.mobileSignalStatus(deviceType, connectionType, status);
        }
        
        public void mobileServiceStatus(int deviceType, int connectionType, boolean permitted) {
            mgmtProxy.mobileServiceStatus(deviceType, connectionType, permitted);
        }

        public void updateLineNotify(int line, int groupId, String usernameOrTelUri, String displayName, String domainName, int authType) {
            mgmtProxy.updateLineNotify(line, groupId, usernameOrTelUri, displayName, domainName, authType);
        }
    }

    /**
     * Registered with both proxies. It receives their call-control and management events and
     * passes each one to a subscriber. Events carrying a call or line handle are routed by
     * isEmbraceLine, and those without a handle go to the SIP subscriber. The one exception is
     * dialOnLine, which goes to Embrace or is dropped, depending on the connection type.
     */
    public class CCListener implements ManagementListenerIF, CallControlListenerIF{
        /**
         * For example, if the handle's line property has line type 3 and HFP is supported, the
         * digit goes to embraceCcApi. A handle whose property lookup fails goes to sipCcApi.
         */
        public void dial(CallHandle ch, char unichar) {
            if (isEmbraceLine(ch)){
                embraceCcApi.dial(ch, unichar);
            }else{
                sipCcApi.dial(ch, unichar);
            }
        }

        public void dial(String number, ICtiListener target, CallHandle ch, CallControlState state) {
            if (isEmbraceLine(ch)){
                embraceCcApi.dial(number, target, ch, state);
            }else{
                sipCcApi.dial(number, target, ch, state);
            }
        }

        /**
         * No handle is available to classify, so handle-less dial requests always go to the SIP
         * subscriber.
         */
        public void dial(String number, ICtiListener target) {
            sipCcApi.dial(number, target);
        }

        public void dialEnbloc(String number, ICtiListener target, CallHandle ch, CallControlState state) {
            if (isEmbraceLine(ch)){
                embraceCcApi.dialEnbloc(number, target, ch, state);
            }else{
                sipCcApi.dialEnbloc(number, target, ch, state);
            }
        }

        public void dialEnbloc(String number, ICtiListener target) {
            sipCcApi.dialEnbloc(number, target);
        }

        /**
         * The int argument is not a CallHandle, so it is not classified and the digits go to SIP.
         */
        public void dialString(String digits, int ch) {
            sipCcApi.dialString(digits, ch);
        }

        public void featureInvoked(CallControlFeature feature) {
            sipCcApi.featureInvoked(feature);
        }

        public void featureInvoked(CallHandle ch, CallControlFeature feature) {
            // A no-call-handle ONHOOK or END is not tied to any line, so it goes to SIP always and
            // to Embrace too when HFP is supported. For example, ONHOOK with NO_CALL_HANDLE on an
            // HFP device calls embraceCcApi and then sipCcApi. Any other feature with
            // NO_CALL_HANDLE falls through to the isEmbraceLine branch.
            if (ch.equals(CallHandle.NO_CALL_HANDLE) && (feature == CallControlFeature.ONHOOK || feature == CallControlFeature.END)){
                if (DeviceOtherCapabilities.supportsBtHFP()){
                    if (TraceDefaults.checkLevel(Level.NOTICE))
                        TraceDefaults.traceInterface.notice(getClass().getName(), " ", "send onhook event on null handle to both sip and embrace");
                    // Embrace is notified before SIP. Without HFP this step is skipped, so
                    // embraceCcApi is not consulted.
                    embraceCcApi.featureInvoked(ch, feature);
                }
                sipCcApi.featureInvoked(ch, feature);
            }else if (isEmbraceLine(ch)){
                embraceCcApi.featureInvoked(ch, feature);
            }else{
                sipCcApi.featureInvoked(ch, feature);
            }
            
        }

        public void featureInvoked(Feature feature, int tracker) {
            sipCcApi.featureInvoked(feature, tracker);
        }

        /**
         * Line-level features are routed by the line handle in the same way that call events are
         * routed by the call handle.
         */
        public void featureInvoked(LineHandle lineHandle, Feature feature, int data) {
            if (isEmbraceLine(lineHandle)){
                embraceCcApi.featureInvoked(lineHandle, feature, data);
            }else{
                sipCcApi.featureInvoked(lineHandle, feature, data);
            }
        }

        /**
         * The authorization result goes back to the side that owns the call's line, matching where
         * authorizationRequest calls for that line came from.
         */
        public void authorizationResponse(CallHandle ch, AuthorizationFeature feature) {
            if (isEmbraceLine(ch)){
                embraceCcApi.authorizationResponse(ch, feature);
            }else{
                sipCcApi.authorizationResponse(ch, feature);
            }
        }

        /**
         * Application and audible-feedback settings are handled only by the SIP subscriber.
         */
        public void setExternalAppInfo(String appId, int appType, int calllifecycle) {
            sipCcApi.setExternalAppInfo(appId, appType, calllifecycle);
        }

        public String getCurrentAppId() {
            // The value returned comes from the current SIP subscriber alone. The Embrace
            // subscriber is never asked.
            return sipCcApi.getCurrentAppId();
        }

        public int getAudibleFeedback() {
            return sipCcApi.getAudibleFeedback();
        }

        public void setAudibleFeedbackInfo(int audibleFStatus){
            sipCcApi.setAudibleFeedbackInfo(audibleFStatus);
        }

        public void setExternalAppSourceForDialer(int appId) {
            sipCcApi.setExternalAppSourceForDialer(appId);
        }

        /**
         * Every management event in this listener is delivered only to sipMgmtApi, whatever the
         * line type.
         */
        public void headSetStatus(boolean avail) {
            sipMgmtApi.headSetStatus(avail);
        }

        public void hookSwitchStatus(int hookswitchStatus) {
            sipMgmtApi.hookSwitchStatus(hookswitchStatus);
        }

        public void speakerEnableStatus(boolean activate){
            sipMgmtApi.speakerEnableStatus(activate);
        }

        public void speakerStatus(boolean active){
            sipMgmtApi.speakerStatus(active);
        }

        public void availableLines(int lines){
            sipMgmtApi.availableLines(lines);
        }

        public void callPreservationActive(boolean activate) {
            sipMgmtApi.callPreservationActive(activate);
        }

        /**
         * Requests with any other connection type are dropped without notifying either subscriber,
         * and nothing tells the onSuccess listener.
         */
        public void dialOnLine(String dialStr, ICtiListener onSuccess, int connectionType) {
            // only the Embrace connection type (3) is dialed here
            if (connectionType == 3){
                embraceCcApi.dialOnLine(dialStr, onSuccess, connectionType);
            }
        }         
    }

}
