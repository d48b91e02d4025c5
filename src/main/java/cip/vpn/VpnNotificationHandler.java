/*
 * Turns VPN client notifications into connection-state changes, retries, alerts and records of
 * sessions and failures. A change to the device.settings.vpn.notify property reaches
 * propertyChanged through a queue proxy. If VPN mode is on, getNotificationMessage pulls type,
 * code and description from the native client into static fields, and processNotification branches
 * on the type and then on the code. The static fields, vpnStateProperty and vpnJni are shared with
 * the static handleTunnelDown and handleCloseTunnel, so a handler must be built with a queue
 * manager before those are called. Each handled notification ends by resetting the notify property
 * to 0, which lets VpnNotifyProperty release its next cached value.
 */
package cip.vpn;

import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.sipcc.SipEnhancedAlarmInfo;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the listener for the VPN notify property and drives VpnStateHandler and the static Vpn
 * flags from each notification.
 */
public class VpnNotificationHandler implements IPropertyListener {
    /**
     * Zero has two jobs here: it is the "no notification" value of the notify property, and it is
     * the argument that stops the client tunnel in handleCloseTunnel.
     */
    private final static int    VPN_STOP_CONNECTION = 0;
    private static VpnStateProperty    vpnStateProperty;
    private static VpnJni     vpnJni;
    /**
     * Static so that the static handleTunnelDown can read notifyDesc; getNotificationMessage
     * overwrites all three fields for each notification.
     */
    private static int        notifyType;
    private static int        notifyCode;
    private static String     notifyDesc;
    private static HashMap    errorDescriptionMap;

    protected InterfaceProxy propertyListener;
    protected MessageQueueManager theQueueManager;    
    private static final boolean VERBOSE = false;
    private static void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("cip.vpn.VpnNotificationHandler", "?",
                "VpnNotificationHandler: " + msg);
    }
    private static void warn(String msg) {
        if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn("cip.vpn.VpnNotificationHandler", "?",
                "VpnNotificationHandler: " + msg);
    }
    private static void notice(String msg) {
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice("cip.vpn.VpnNotificationHandler", "?",
                "VpnNotificationHandler: " + msg);
    }

    /**
     * No arg constructor.
     */
    protected VpnNotificationHandler() {
    }
    
    /**
     * The Constructor accepts a <code>MessageQueueManager</code>
     * as an argument and registers this handler as a property listener.
     * @param theQueueManager - <code>MessageQueueManager</code>
     *
     * @see cip.props.IPropertyListener
     * @see cip.sys.MessageQueueManager
     */
    protected VpnNotificationHandler( MessageQueueManager theQueueManager ) {
        // Must be stored before initInterface, which uses it to create the proxy.
        this.theQueueManager = theQueueManager;
        initInterface();
    }
    
    /**
     * Called in Constructor.  Initializes the <code>InterfaceProxy</code>
     * and <code>IPropertyListener</code> interface to receive dispatched
     * Messages (Properties).
     *
     * This method registes a listener for VpnNotification updates through
     * the SystemManager's <code>PropertyManager</code>.
     *
     * @see cip.sys.MessageQueueManager
     * @see cip.props.IPropertyListener
     */
    private void initInterface() {
        // The property manager gets this proxy rather than this object, so property callbacks
        // reach propertyChanged through the Dispatcher the queue manager wraps.
        propertyListener = theQueueManager.createProxy( 
                        new IPropertyListener.Dispatcher( this ),
                        IPropertyListener.FAMILY );

        IntegerProperty p = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.vpn.notify");
        // Cleared to 0 before the listener is added, so a later non-zero value is taken as a new
        // notification.
        p.setValue(VPN_STOP_CONNECTION);            //initalize to the "no notification" state

        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, p.getName());
        
        // VPN State Property
        vpnStateProperty = (VpnStateProperty)SystemManager.getPropertyManager().getProperty("device.vpn.state");
        vpnJni = new VpnJni();
        createErrorDescriptionMap();
    }
    
    protected void disposeInterface() 
    {
        // Only the proxy is released from the queue manager; the listener entry added in
        // initInterface is not touched here.
        theQueueManager.removeProxy(propertyListener);
    }
    
    /**
     * Maps the client's exact description strings to localized close reasons for getCloseReason.
     * There are 27 entries, matching the capacity, and several keys share one phrase. The map is
     * static, so each new handler rebuilds it.
     */
    private void createErrorDescriptionMap(){
        errorDescriptionMap = new HashMap(27);

        errorDescriptionMap.put("disconnect: user initiated",   PhraseTags.getPhraseText(PhraseTags.VPN_USER_CLOSED));
        errorDescriptionMap.put("ssl write closed",             PhraseTags.getPhraseText(PhraseTags.VPN_SSL_WRITE_ERR));
        errorDescriptionMap.put("ssl write incomplete",         PhraseTags.getPhraseText(PhraseTags.VPN_SSL_WRITE_ERR));
        errorDescriptionMap.put("ssl read closed",              PhraseTags.getPhraseText(PhraseTags.VPN_SSL_READ_ERR));
        errorDescriptionMap.put("dtls write closed",            PhraseTags.getPhraseText(PhraseTags.VPN_DTLS_WRITE_ERR));
        errorDescriptionMap.put("dtls write incomplete",        PhraseTags.getPhraseText(PhraseTags.VPN_DTLS_WRITE_ERR));
        errorDescriptionMap.put("dtls read closed",             PhraseTags.getPhraseText(PhraseTags.VPN_DTLS_READ_ERR));
        errorDescriptionMap.put("dtls read err",                PhraseTags.getPhraseText(PhraseTags.VPN_DTLS_READ_ERR));
        errorDescriptionMap.put("DTLS dpd failure",             PhraseTags.getPhraseText(PhraseTags.VPN_DTLS_DPD_ERR));
        errorDescriptionMap.put("DTLS keepalive send error",    PhraseTags.getPhraseText(PhraseTags.VPN_DTLS_KA_ERR));
        errorDescriptionMap.put("DTLS dpd timeout",             PhraseTags.getPhraseText(PhraseTags.VPN_DTLS_DPD_TIMEOUT));
        errorDescriptionMap.put("SSL dpd timeout",              PhraseTags.getPhraseText(PhraseTags.VPN_SSL_DPD_TIMEOUT));
        errorDescriptionMap.put("SSL dpd send error",           PhraseTags.getPhraseText(PhraseTags.VPN_SSL_DPD_ERR));
        errorDescriptionMap.put("address lease expired",        PhraseTags.getPhraseText(PhraseTags.VPN_ADDR_LEASE_EXPIRE));
        errorDescriptionMap.put("vpn internal error",           PhraseTags.getPhraseText(PhraseTags.VPN_INTERNAL_ERR));
        errorDescriptionMap.put("bad tun command",              PhraseTags.getPhraseText(PhraseTags.VPN_TUN_ERR));
        errorDescriptionMap.put("tun interface error",          PhraseTags.getPhraseText(PhraseTags.VPN_TUN_ERR));
        errorDescriptionMap.put("tun read failed",              PhraseTags.getPhraseText(PhraseTags.VPN_TUN_READ_ERR));
        errorDescriptionMap.put("send address renew failed",    PhraseTags.getPhraseText(PhraseTags.VPN_ADDR_RENEW_ERR));
        errorDescriptionMap.put("SSL keepalive send error",     PhraseTags.getPhraseText(PhraseTags.VPN_SSL_KA_ERR));
        errorDescriptionMap.put("SSL rekey (re-connect) failed",PhraseTags.getPhraseText(PhraseTags.VPN_SSL_REKEY_RECONNECT_ERR));
        errorDescriptionMap.put("SSL rekey, re-neg pending",    PhraseTags.getPhraseText(PhraseTags.VPN_SSL_REKEY_RENEG_PENDING));
        errorDescriptionMap.put("SSL rekey, re-neg failed",     PhraseTags.getPhraseText(PhraseTags.VPN_SSL_REKEY_RENEG_ERR));
        errorDescriptionMap.put("SSL rekey, handshake failed",  PhraseTags.getPhraseText(PhraseTags.VPN_SSL_REKEY_HANDSHAKE_ERR));
        errorDescriptionMap.put("send ssl rekey failed",        PhraseTags.getPhraseText(PhraseTags.VPN_SSL_REKEY_ERR));
        errorDescriptionMap.put("send dtls rekey failed",       PhraseTags.getPhraseText(PhraseTags.VPN_DTLS_REKEY_ERR));
        errorDescriptionMap.put("send ssl compress reset failed",PhraseTags.getPhraseText(PhraseTags.VPN_SSL_COMPRESSION_RESET_ERR));
    }
    
    /*-----------------------------------------------------------*/
    /*            IPropertyListener Implementation               */
    /*-----------------------------------------------------------*/        
    public void propertyChanged( final Property property ) {
        // Only the notify property is acted on; any other property name just falls through after
        // the debug line.
        final String propertyName = property.getName();
        debug("PropertyChanged(): "+ propertyName);
        if (propertyName.equals("device.settings.vpn.notify")) {          
            VpnNotifyProperty vpnNotifyProperty = null;
            try {
                // If the cast fails, vpnNotifyProperty stays null, the finally block logs a
                // warning and the ClassCastException still propagates.
                vpnNotifyProperty = (VpnNotifyProperty)property;
                // non-0 value stored in VPNNotifyProperty indicates there is notifiction
                if(vpnNotifyProperty.getValue() == VPN_STOP_CONNECTION){
                    // Returning from inside try still runs the finally block, which sees 0 and
                    // only logs that it ignores it.
                    return;
                }
                debug("get VPN notificatioin from "+vpnNotifyProperty.getValue());

                // When VPN mode is off the notification is logged and dropped, but the notifier is
                // still reset below.
                if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.mode")).getValue()){
                    handleVpnNotification();
                } else {
                    notice("device.vpn.mode is disabled when receive notification from "+
                            vpnNotifyProperty.getValue());
                }
            } finally{
                //reset vpnNotifier
                if(vpnNotifyProperty != null){
                    if(vpnNotifyProperty.getValue() != VPN_STOP_CONNECTION){
                        debug("reset vpn notifier from "+vpnNotifyProperty.getValue()+
                                " to "+VPN_STOP_CONNECTION);
                        //vpnNotifier will be set to 0 so the notificaiton handler can handle another one
                        vpnNotifyProperty.setValue(VPN_STOP_CONNECTION);
                    } else {
                        debug("ignore the notifier from "+VPN_STOP_CONNECTION);
                    }
                } else {
                    warn("vpnNotifyProperty is null");
                }
            }
        }
    }
    
    public void propertyAdded( Property p ) { }
    
    public void propertyRemoved( Property p ) { }
    
    public void addListener( Interface i, Class c ) { }
    
    public void removeListener( Interface i, Class c ) { }
    
    private void handleVpnNotification(){
        debug("handleVpnNotification()");
        getNotificationMessage();
        processNotification();
    }
    
    private void getNotificationMessage(){
        // Both steps must run in this order, because processNotification and its helpers read only
        // the static fields filled here.
        final NotificationObject notificationObj = vpnJni.getVpnClientNotification();
        notifyType = notificationObj.getNotifyType();
        notifyCode = notificationObj.getNotifyCode();
        notifyDesc = notificationObj.getDescription();
        debug("Notification -- NotifyType: "+notifyType+"  NotifyCode: "+notifyCode+
            " NotifyDescription: "+notifyDesc);
    }
    
    private void processNotification(){
        // Types 1, 2, 4 and 5 all go to processLoginOrConnectFailure, 6 to processConfigChange and
        // 7 to processError; any other type is ignored.
        switch(notifyType){
            case 1:
            case 2:
            case 5:
                    processLoginOrConnectFailure();
                break;
            case 3:
                // A connected notification that arrives after the user cancelled is dropped, so
                // the state machine does not move back to connected.
                if( !Vpn.userInitiateCancel ) {
                    VpnStateHandler.handleVPN_CONNECTED_STATE();
                } else {
                debug("[processNotification]user has cancelled VPN, ignore the connected notification");};
                break;
            case 4:
                    processLoginOrConnectFailure();
                break;
            case 6:
                    processConfigChange();
                break;
            case 7:
                    // No break is needed here, because the next label is default, which only
                    // breaks.
                    processError();
            default:
                break;
        }
    }
    
    private void processLoginOrConnectFailure(){
        debug("processLoginOrConnectFailure()");
        // Codes listed here go to retry, credential, disconnect or certificate handling. Every
        // other code reaches the default branch, which marks the state as connecting and leaves
        // the retry to the client itself.
        switch (notifyCode) {
            case 2:
            case 4:
            case 5:
            case 10:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
            case 32:
            case 34:
            case 35:
            case 36:
            case 39:
            case 40:
            case 41:
            case 42:
            case 46:
            case 47:
                handleVPNRetryConnection();
                break;
            case 11:
                handleVPNCredentialFailure();
                break;
            case 28:
            case 30:
                handleVPNDisconnect();
                break;
            case 37:
            case 38:
            case 45:
                    // Setting certFailure before the retry makes handleAllConcentratorsFailed show
                    // the certificate messages if this proves to be the last URL.
                    Vpn.certFailure = true;
                     handleVPNRetryConnection();
                     break;
             case 48:
                 handleRetryWithSameUrl();
                 break;
            default:
                debug("VPNC Automatically retrying connection");
                // A tunnel that was up is recorded as down first, with the reason looked up from
                // the notification description.
                if(Vpn.isConnected()){
                    handleTunnelDown(getCloseReason());
                }
                // The retry toast is started only for type 4, only when the connecting screen is
                // hidden and only while the retry flag is set. The flag is cleared at once, so
                // repeated notifications start it once.
                if(notifyType == 4
                        && !VpnLoginModel.connectingScreenShowing && Vpn.retryConnection()){
                    Vpn.startRetryToast();
                    Vpn.setRetryConnection(false);
                }
                // This sets the property directly instead of calling
                // VpnStateHandler.handleVPN_CONNECTING_STATE.
                vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_CONNECTING);
                break;
        }
    }
    
    private void processConfigChange(){
        debug("processConfigChange()");
        // Code 43 always closes the tunnel; code 44 closes it only for auth methods 1 and 2; other
        // codes are ignored.
        if (notifyCode == 43) {
            // config file changed. Restart vpn tunnel.
            debug("Config file changed while tunnel is up, restart VPN tunnel.");
            // handleCloseTunnel does nothing unless the VPN state is 4 or 5.
            handleCloseTunnel(PhraseTags.getPhraseText(PhraseTags.VPN_CONFIG_CHANGED));
        } else if (notifyCode == 44) {
            // LSC changed
            int authMethod = ((VpnAuthMethodProperty)SystemManager.
                getPropertyManager().getProperty("device.settings.config.vpngroup.authmethod")).getValue();
            if(authMethod == 1
                || authMethod == 2){
                debug("LSC changed and phone uses certificate authentication. Re-establishing tunnel");
                handleCloseTunnel(PhraseTags.getPhraseText(PhraseTags.VPN_LSC_CHANGED));
            }
        }            
    }
    
    private void processError() {
        debug("processError");
        // Only code 3 is acted on; other error codes are logged and dropped.
        if (notifyCode == 3) {
            handleVPNRetryConnection();
        }
    }

    private void handleRetryWithSameUrl(){
        debug("handleRetryWithSameUrl()");
        // The counter starts at 0 and is incremented before each same-URL retry, so values 0, 1
        // and 2 give three retries. When it has reached 3 it is reset and the next concentrator is
        // tried.
        if(Vpn.numRetriesWithSameUrl > 2){
            debug("Exceeded maximum retries with same url. Try next url.");
            Vpn.numRetriesWithSameUrl = 0;
            handleVPNRetryConnection(); //try next url
        } else {
            Vpn.numRetriesWithSameUrl++;
            VpnStateHandler.handleVPN_CONNECTING_STATE();   //retry with same url
        }
    }

    private void handleVPNRetryConnection(){
        debug("handleVpnRetryConnection()");
        // Code 29 skips the concentrator counting: the tunnel is closed and credentials are
        // collected again for the same URL.
        if(notifyCode == 29){
            debug("Secure Gateway initiated logout - Automatic Reconnect and reuse working URL");
            handleCloseTunnel(PhraseTags.getPhraseText(PhraseTags.VPN_GW_INITIATED_LOGOUT));
            VpnStateHandler.handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE();
        } else {
            if(Vpn.userInitiateCancel) {
                debug("[handleVPNRetryConnection] user has cancelled VPN, would not retry connecting.");
                VpnStateHandler.handleVPN_IDLE_STATE();
                return;
            }
            // With three URLs the counter goes 0 then 1 through tryNextConcentrator; at 2, which
            // equals size minus 1, every URL counts as tried. The counter is incremented after
            // tryNextConcentrator returns.
            if(Vpn.numConcentratorsTried == Vpn.vpnUrlList.size()-1){
                handleAllConcentratorsFailed();
            } else {
                tryNextConcentrator();
                Vpn.numConcentratorsTried++;
            }
        }
    }
    
    private void handleAllConcentratorsFailed(){
        debug("handleAllConcentratorsFailed()");

        // The status text is persisted before the failure record and the alert, and the outcome
        // picks both the phrase and the failure reason code.
        StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
        
        // If there was a cert failure, display the appropriate message
        if(Vpn.certFailure){
            // Code 38 gets its own phone certificate phrase and reason 1; other certificate
            // failures get the general phrase with reason 6.
            if (notifyCode == 38) {
                statusProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.VPN_PHONE_CERT_FAILED));
                handleFailedConnection(1);
            } else {
                statusProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.ALL_VPN_CONCENTRATORS_FAILED));
                handleFailedConnection(6);
            }
            handleCertificateFailure();
        }
        else {
            if(Vpn.urlTooLong) {
                statusProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.VPN_URL_TOO_LONG));
                // The flag is cleared once it has been reported, so a later failure does not show
                // the URL message again.
                Vpn.urlTooLong = false;

                // Record the connection as a Failed Connection.
                handleFailedConnection(3);
            } else {
                // Display the appropriate error message
                statusProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.ALL_VPN_CONCENTRATORS_FAILED));
                // Record the connection as a Failed Connection.
                handleFailedConnection(2);
            }
            Vpn.stopToast();
            Vpn.getInstance().displayAlert(PhraseTags.getPhraseText(PhraseTags.VPN_CONNECTION_FAILURE_ALERT), PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_CONNECTION_FAILED_HEADER), 4); 
        }
        // Runs in both branches, so the working URL is set before the handler returns to idle.
        VpnStateHandler.setWorkingUrl();
        VpnStateHandler.handleVPN_IDLE_STATE();
    }
    
    private void tryNextConcentrator(){
        debug("tryNextConcentrator() - Automatic Reconnect with next VPN URL.");
        // grab the next VPN concentrator URL in the list and make the current concentrator 
        // the working URL
        if(Vpn.currentConcentrator == Vpn.vpnUrlList.size()-1){
            Vpn.currentConcentrator = 0;
        } else {
            Vpn.currentConcentrator++;
        }

        // set clients vpn configuration to the working URL.
        String newUrl = (String)Vpn.vpnUrlList.get(Vpn.currentConcentrator);
        // The URL is saved into the client configuration before the connecting state is entered,
        // so the next attempt uses it.
        vpnJni.setVpnClientUrl(newUrl);
        vpnJni.saveVpnClientConfiguration();
        
        VpnStateHandler.handleVPN_CONNECTING_STATE();
    }
    
    private void handleVPNDisconnect(){
        debug("handleVPNDisconnect()");
        
        // While a network settings reset is running the handler does not reconnect, and no state
        // change is made.
        if (EdgeUtilities.resettingServiceMode) {
            notice("handleVPNDisconnect() do not reconnect to vpn after \"reset network settings\" is selected in that it will reset device");
            return;
        }
        // The only caller passes codes 28 and 30, so this test holds on every call from that path.
        if(notifyCode == 30
                    || notifyCode == 28){
        
            //auto-detect if the auto network detect property is enabled
            if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).
                         getValue()){
                // Auto-detection runs before the mode check, so it runs even when VPN mode is off.
                Vpn.runAutoDetect();
            }
            
            //Previous User-initiated disconnect or logout. Re-Establish VPN tunnel.
            if(((BooleanProperty)SystemManager.getPropertyManager().
                getProperty("device.vpn.mode")).getValue()) {
                debug("Previous User-initiated disconnect or logout. Re-Establish VPN tunnel.");
                // When Vpn.change is set, the handler goes straight to connecting without asking
                // for credentials and then clears the flag. Otherwise credentials are collected,
                // unless the user has cancelled.
                if(Vpn.change){
                    Vpn.setRetryConnection(false);
                    VpnStateHandler.handleVPN_CONNECTING_STATE();
                    Vpn.change = false;    
                } else {
                    if(Vpn.userInitiateCancel) {
                        debug("[handleVPNDisconnect] user has cancelled VPN, would not retry connecting.");
                        VpnStateHandler.handleVPN_IDLE_STATE();
                        return;
                    }
                    VpnStateHandler.handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE();
                }
            } else {
                VpnStateHandler.handleVPN_IDLE_STATE();
            }                
        }
    }
    
    private void handleVPNCredentialFailure() {        
        debug("handleVPNCredentialFailure()");

        /*
         * If phone set to use cert only, treat this like a login_failure.
         */
        VpnAuthMethodProperty vpnAuthenticationProp = (VpnAuthMethodProperty)SystemManager.
            getPropertyManager().getProperty("device.settings.config.vpngroup.authmethod");
        // With certificate-only authentication a credential failure is handled as a certificate
        // failure and the next gateway URL is tried.
        if(vpnAuthenticationProp.getValue() == VpnAuthMethodProperty.CERTIFICATE){
            // Flag the Certificate Failure and try setting up VPN tunnel with next secure gateway URL.
            Vpn.certFailure = true;
            handleVPNRetryConnection();           
        } else {
            handleUsernamePasswordFailure();
        }
    }
    
    private void handleCertificateFailure(){
        // Display a certificate failure alert
        Vpn.stopToast();
        final Vpn vpn = Vpn.getInstance();
        vpn.displayAlert(PhraseTags.getPhraseText(PhraseTags.CERTIFICATE_FAILED_ALERT), PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_CONNECTION_FAILED_HEADER), 4);
                
        VpnStateHandler.handleVPN_IDLE_STATE();
    }
    
    private void handleUsernamePasswordFailure() {
        //Alert user to username and password not accepted or alert user to check credentials
        Vpn.stopToast();
        // The idle state is entered before the cancel check, so a cancelled attempt still ends in
        // idle but shows no alert and leaves the password in place.
        VpnStateHandler.handleVPN_IDLE_STATE();
        if(Vpn.userInitiateCancel) {
            warn("[handleUsernamePasswordFailure] ignore handleUsernamePasswordFailure since user has cancelled the VPN");
            return;
        };
        Vpn myVpn = Vpn.getInstance();
        
        // login failure, record it and clear Password
        handleFailedConnection(7);
        // clear password
        vpnClearPasswordCache();
        // Runs after the failure record and after device.passwd is set to the empty string.
        myVpn.displayAlert(PhraseTags.getPhraseText(PhraseTags.INVALID_LOGIN_CREDENTIALS_ALERT), PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_INVALID_LOGIN_CREDENTIALS), 3);
    }

    /**
     * Record a failed connection attempt with the given failure reason.
     */
    protected static void handleFailedConnection(int failureReason) {
        debug("handleFailedConnection");
        // Static, so it can be called without an instance; it needs only the property manager.
        Date c = new Date(System.currentTimeMillis());
        VpnTunInfoObject header = new VpnTunInfoObject();
        header.setConnectionDate(c.getTime());
        header.setFailureReason(failureReason);
        // The record asks for a time update only when Vpn.timeShiftChanged is false.
        header.setNeedsTimeUpdate(!Vpn.timeShiftChanged);
        VpnPastConnectionsProperty prop = (VpnPastConnectionsProperty)SystemManager.getPropertyManager().
                                          getProperty("device.vpn.failedconnections");
        prop.persistValue(header);
    }

    private String getCloseReason(){
        // The lookup needs an exact match with the client's text, for example "ssl write
        // incomplete" gives the VPN_SSL_WRITE_ERR phrase. A description that is absent or unmapped
        // gives the unknown-error phrase.
        if(errorDescriptionMap.containsKey(notifyDesc)){
            return (String)errorDescriptionMap.get(notifyDesc);
        } else {
            return PhraseTags.getPhraseText(PhraseTags.VPN_UNKNOWN_ERR);
        }
    }
    
    /**
     * Records the closed phone-VPN session and updates status and alarm info
     * when a phone-VPN tunnel goes down.
     * @param cause close reason
     */
    protected static void handleTunnelDown(String cause){
        debug("handleTunnelDown()");
        
        // A session is recorded only when a connect time exists. It is cleared afterwards, so a
        // second call for the same session logs a notice instead of writing a duplicate record.
        if(Vpn.connectDate != null){
            // save last complete VPN session into VpnPastConnectionProperty
            Date disconnectDate = new Date(System.currentTimeMillis());
            VpnTunInfoObject header = new VpnTunInfoObject();
            // For example, connected at 10:00:00 and down at 10:05:30 gives 330000 ms passed to
            // formatDurationString.
            header.setConnectionDuration(TimeFormat.formatDurationString(
                    disconnectDate.getTime() - Vpn.connectDate.getTime()));
            header.setConnectionDate(Vpn.connectDate.getTime());
            header.setFailureReason(cause);
            header.setTimeOfFailure(TimeFormat.formatTimeString(disconnectDate));
            VpnPastConnectionsProperty prop1 = 
                (VpnPastConnectionsProperty)SystemManager.getPropertyManager().getProperty("device.vpn.pastconnections");
            prop1.persistValue(header);
            Vpn.connectDate = null;
        } else {
            notice("missing Phone-VPN connected time");
        }
        // Update status message
        StatusProperty statusProperty = (StatusProperty)SystemManager.getPropertyManager().
                                           getProperty("device.settings.status.messages");
        statusProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.VPN_UNREGISTER_STATUS_MSG));

        try {
            String lastSipMsgExchanged = cause;
            
            /* append the extra text unless a user initiated disconnect carries the user initiated cause */
            if (!"disconnect: user initiated".equals(notifyDesc)
                    || !PhraseTags.getPhraseText(PhraseTags.VPN_USER_CLOSED).equals(cause)) {
                lastSipMsgExchanged=lastSipMsgExchanged+"; "+PhraseTags.getPhraseText(PhraseTags.VPN_RECONNECT_IN_PROGRESS);
            }
            
            SipEnhancedAlarmInfo enhancedAlarm = 
                (SipEnhancedAlarmInfo)SystemManager.getPropertyManager().
                    getProperty("device.deregistration.alarm.info.0");

            enhancedAlarm.setLastSipMsgExchanged(lastSipMsgExchanged);
            
            int alarmCode = 108;
            // Code 108 is always written as the deregistration reason, whatever the cause text is.
            enhancedAlarm.setLastDeregistrationReason(alarmCode);
                       
        } catch (Exception e) {
            // Errors here are printed and swallowed, so the retry flag below is still set.
            e.printStackTrace();
        }
        // The retry flag is set only while VPN mode is on; processLoginOrConnectFailure reads it
        // to decide whether to show the retry toast.
        if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.mode")).getValue()){
            Vpn.setRetryConnection(true);
        }
    }

    /**
     * This method is designated to stop and close a phone-VPN tunnle
     * @param cause close reason
     *
     */
    public static void handleCloseTunnel(final String cause){
        debug("handleCloseTunnel()");
        int vpnState = vpnStateProperty.getValue();
        // Only states 4 and 5 lead to a close; in any other state the call does nothing and writes
        // no record.
        if((vpnState == 4) || 
                (vpnState == 5)){
            // Idle is entered before the native tunnel is stopped, and the session is recorded
            // last so it can use the connect time kept in Vpn.
            VpnStateHandler.handleVPN_IDLE_STATE();            //return to idle state
            vpnJni.controlVpnClientTunnel(VPN_STOP_CONNECTION);    //stop the client tunnel
            handleTunnelDown(cause);
        }
    }
    
    /**
     * This method is designated to clear password typed by user
     */
    private void vpnClearPasswordCache(){
        debug("vpnClearPasswordCache()");
        StringProperty passwordProp = (StringProperty)SystemManager.getPropertyManager().
                                           getProperty("device.passwd");
        // Sets the password property to the empty string, so the next login has to supply it
        // again.
        passwordProp.setValue("");
    }
}
