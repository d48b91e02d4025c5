package cip.vvm.data.vmserver.soap;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.User;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServer;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.Action;

import java.util.Vector;

/**
 * The SOAP implementation of VMServer
 */
public class SoapVMServer extends VMServer {

    public static final String TAG = "SoapVMServer";
   
    private MessagingDataMapper messagingDataMapper;
    
    private AuthenticationSoapHandler authenticationSoapHandler;
    
    private CallControlSoapHandler callControlSoapHandler;
    
    private MessagingSoapHandler messagingSoapHandler;

    private ConversationSoapHandler conversationSoapHandler;
    
    private CallSetupManager callSetupManager;

    private SessionKeepAlive sessionKeepAlive = null;

    public SoapVMServer(VMServerParams serverParams) {
        super(serverParams);
        
        // Read before the flag is possibly overwritten below, so the log shows both inputs as they
        // were.
        boolean serverParamUnityCxnIsSet = serverParams.isIsServerUnityCxnSetInRecordStore();
        boolean vmServerIsUnityConnection = CallControlProperties.VMSERVER_IS_UNITY_CONNECTION; 

        Log.d(TAG, "SoapVMServer() serverParams: " + String.valueOf(serverParamUnityCxnIsSet) + 
                ", vmServerIsUnityConnection: " + String.valueOf(vmServerIsUnityConnection));

        // The static flag is shared process-wide, so this constructor rewrites it for every later
        // reader. The only case that keeps the app-property value is property true with the
        // record-store flag false; in every other case the record-store value wins. With property
        // false and record-store true, the flag becomes true.
        if (vmServerIsUnityConnection && !serverParamUnityCxnIsSet) {
            // this setting is currently set in the app properties
            Log.d(TAG, "Overriding Unity Connection AppProperty is set");
        } else {
            Log.d(TAG, "Setting Unity Connection AppProperty to be: " + serverParamUnityCxnIsSet);
            CallControlProperties.VMSERVER_IS_UNITY_CONNECTION = serverParamUnityCxnIsSet;
        }
    }

    /**
     * Will Login to the server with the specified UserCredentials
     * 
     * @throws VMServerException
     *             if there was a problem logging into the server
     */
    @Override
    public void login(UserCredentials userCredentials) throws VMServerException {
        Log.d(TAG, "login() userCredentials: " + userCredentials.toString());
        // The session is assigned before the keep-alive thread is woken, so a woken thread sees
        // the new session rather than the old or null one.
        session = getAuthenticationSoapHandler().login(userCredentials);
        
        // Let keep alive thread know we have a fresh session
        if (sessionKeepAlive != null) {
            // notify() must be called while holding the monitor of sessionKeepAlive, or it throws
            // IllegalMonitorStateException. Only one waiting thread is woken.
            synchronized(sessionKeepAlive) {
                sessionKeepAlive.notify();
            }
        }
        
        // This uses the flag as settled by the constructor. Address resolution happens only for
        // that server type, and only after a successful login, because a failing login throws
        // before reaching here.
        if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
            // getFailoverService() is called twice; a null result on either call skips to local
            // resolution instead of returning early.
            if (ServiceRegistry.get().getFailoverService() != null && 
                ServiceRegistry.get().getFailoverService().voicemailServerResolved()) {
                // DNS was already done and voicemail_server value set to the IP address
                Log.d(TAG, "login() voicemail_server has already resolved");
                return;
            } else {
                // we need to resolve the current server address to IP address for Soap calls to work
                int soapPort = 80; // connect via plain http by default
                if (VMServerProperties.USE_SECURE_HTTPS_CONNECTION) {
                    // if VVM has HTTPS set, we assume HTTPS is set on Unity Connection for SOAP also
                    soapPort = 443;
                }
                // The port is passed along, but getResolvedIPAddress below only logs the host and
                // never uses the port, so 80 versus 443 does not change the result.
                String currentServerIPAddress = getResolvedIPAddress(getCurrentServer(), soapPort);
                Log.d(TAG, "login() Setting Current Server IP Address to = " + currentServerIPAddress);
                // After this the current server holds an IP literal. On a later login isHostName
                // is expected to be false for it, so no repeat DNS query is made.
                setCurrentServer(currentServerIPAddress);
            }
        }
    }

    /**
     * Will logout of the server
     * 
     * @throws VMServerException
     *             if there was a problem logging out of the server
     */
    @Override
    public void logout() throws VMServerException {
        Log.d(TAG, "logout()");
        try {
            // checkState runs inside the try, so even when there is no valid session and it
            // throws, the finally still clears the session.
            checkState();
            getAuthenticationSoapHandler().logout();
        } finally {
            // The local session is dropped whether the server logout succeeded or failed, so a
            // failed logout still leaves the client logged out.
            session = null;
        }
    }
    
    /**
     * Will refresh the MOID for a login session
     * 
     * @throws VMServerException
     *             if there was a problem logging logging in or there is not
     *             a current session
     */
    @Override
    public void refreshLogin() throws VMServerException {
        // Unlike login, a refresh does not wake the keep-alive thread.
        checkState();
        getAuthenticationSoapHandler().refreshLogin();
    }

    /**
     * This method will get the message account information from the server
     * 
     * @return the MessageCount associated with the mailbox
     * 
     * @throws VMServerException if there was a problem getting the mailbox
     */
    @Override
    public MessageCount getMessageCounts() throws VMServerException {
        checkState();

        return getMessagingSoapHandler().getMessageCounts();
    }

    /**
     * This method will get the mailbox for the user
     * 
     * @param firstMessageIndex
     *            is the 0 based index of the first message should be returned
     * 
     * @param lastIndex
     *            is the 0 based index of the last message should be returned
     * 
     * @param filterType
     *            is the type of filtering that should be applied to the
     *            Messages
     * 
     * @param sortType
     *            is the type of sort that should be applied to the Messages
     * 
     * @return the messages in the mailbox
     * 
     * @throws VMServerException
     *             if there was a problem getting the mailbox
     */
    @Override
    public Messages getMessages(int firstMessageIndex, int lastIndex, MsgFilterType filterType, MsgSortType sortType) throws VMServerException {
        checkState();

        return getMessagingSoapHandler().getMessages(firstMessageIndex, lastIndex, filterType, sortType);
    }

    /**
     * This method will forward the specified message to the supplied
     * token with the supplied comment
     * 
     * @param messageToForward
     *            is the message to be forwarded
     * 
     * @param comment
     *            is the comment to attach the the message
     * 
     * @param messageFlags
     *            is the MessageFlags that should be associated with the message
     * 
     * @param recipients
     *            are the recipients of the forwarded message
     * 
     * @throws VMServerException
     *             if there was a problem forwarding the message
     */
    @Override
    public void forwardMessage(Message messageToForward, String comment, MessageFlags messageFlags, User[] recipients) throws VMServerException {
        checkState();

        getMessagingDataMapper().forwardMessage(messageToForward, comment, messageFlags, recipients);
    }

    /**
     * This method will reply to the specified message to the supplied token
     * with the supplied comment
     * 
     * @param messageToReplyTo
     *            is the message to be replied to
     * 
     * @param comment
     *            is the comment to attach the the message
     * 
     * @param messageFlags
     *            is the MessageFlags that should be associated with the message
     * 
     * @param recipients
     *            are the recipients of the reply
     * 
     * @throws VMServerException
     *             if there was a problem replying to the message
     */
    @Override
    public void replyMessage(Message messageToReplyTo, String comment, MessageFlags messageFlags, User[] recipients) throws VMServerException {
        checkState();

        getMessagingDataMapper().replyMessage(messageToReplyTo, comment, messageFlags, recipients);
    }

    /**
     * This method will send the audio from the specified token as a message
     * 
     * @param comment
     *            is the comment to attach the the message
     * 
     * @param messageFlags
     *            is the MessageFlags that should be associated with the message
     * 
     * @param recipients
     *            are the recipients of the message
     * 
     * @throws VMServerException
     *             if there was a problem sending the message
     */
    @Override
    public void sendMessage(String comment, MessageFlags messageFlags, User[] recipients) throws VMServerException {
        checkState();

        getMessagingDataMapper().sendMessage(comment, messageFlags, recipients);
    }
    
    /**
     * This method will update the message's flags.
     * 
     * @param savedMessages
     *            is the messages to be updated
     * 
     * @param flags
     *            is the mask of the message flags to set or unset
     * 
     * @throws VMServerException
     *             if there was a problem updating the message's flags
     */
    @Override
    public void setMessageFlags(Messages savedMessages, MessageFlags flags) throws VMServerException {
    	checkState();
    	getMessagingDataMapper().setMessageFlags(savedMessages, flags);
    }

    /**
     * This method will search for all UserToken's for the specified String
     * 
     * @param toSearchForInput
     *            is the String that should be used to search for all the
     *            UserToken's
     * 
     * @param waitForResults
     *            whether client wants to block until recipient result received
     *            if false, then simply return the cache, if any. The caller can be
     *            notified of results asynchronously by setting a RecipientListener
     *            with the system listener registry
     * 
     * @param timeOut is the time in milliSeconds to wait for previously
     *            submitted recipient search to finish. Only applicable when
     *            waitForResults is true 
     *            
     * @return all the UserToken that correspond to the input search String
     * 
     * @throws VMServerException
     *             if there was a problem searching for the UserTokens
     */
    @Override
    public User[] searchRecipient(String toSearchForInput, boolean waitForResults, long timeOut) throws VMServerException {
        checkState();

        return getMessagingSoapHandler().searchRecipient(toSearchForInput, waitForResults, timeOut);
    }
    
    /**
     * This method will delete all the Messages specified based on the supplied
     * MsgDeleteType
     * 
     * @param messages
     *            are the Messages that should be deleted
     * 
     * @param msgDeleteType
     *            is the type of deletion that should take place
     * 
     * @throws VMServerException
     *             if there was a problem deleting the messages
     */
    @Override
    public void deleteMessages(Messages messages, MsgDeleteType msgDeleteType) throws VMServerException {
        checkState();

        getMessagingDataMapper().deleteMessages(messages, msgDeleteType);
    }

    /**
     * This method will empty the deleted items that are based on the
     * MsgDeleteType that was supplied, if any, entries in the cache for these
     * message will be removed
     * 
     * @throws VMServerException
     *             if there was a problem emptying the deleted items
     */
    @Override
    public void emptyDeletedItems() throws VMServerException {
        checkState();

        getMessagingDataMapper().emptyDeletedItems();
    }

    /**
     * This method will return the ExtraMessageProperties for the Message
     * 
     * @param message
     *            is the Message whose ExtraMessageProperties is being requested
     * 
     * @return the ExtraMessageProperties for the Message, null is returned if
     *         the Message does not need any of these information
     * 
     * @throws VMServerException
     *             if there was a problem retrieving the information
     */
    @Override
    public ExtraMessageProperties getExtraMessageProperties(Message message) throws VMServerException {
        checkState();

        return getMessagingDataMapper().getExtraMessageProperties(message);
    }

    /**
     * This method will return the receipt information for the Message
     * 
     * @param message
     *            is the Message who receipt information is desired
     * 
     * @return the ReceiptProperties for the Message
     * 
     * @throws VMServerException
     *             if there was a problem retrieving the information
     */
    @Override
    public ReceiptProperties getReceiptProperties(Message message) throws VMServerException {
        checkState();

        return getMessagingDataMapper().getReceiptProperties(message);
    }
    
    /**
     * Looks up sender and recipient details for one message. Unlike most calls here, it logs
     * before checkState, and it dereferences message for the log, so a null message throws
     * NullPointerException before the state check.
     */
    @Override
    public User[] getSenderAndRecipientUserInfo(Message message)
            throws VMServerException {
    	// message.toString() is built eagerly even when debug logging is off.
    	Log.d(TAG, "getSenderAndRecipientUserInfo() message: " + message.toString());
    	checkState();
    	return getMessagingSoapHandler().getMessageAddressInfo(message);
    }

    /**
     * This method will play the specified message back on the active call
     * 
     * @param messageId
     *            is the unique id associated with the message to play
     * 
     * @param requestedStartTime
     *            is the offset into the message that the server should begin
     *            playback is milliseconds
     * 
     * @param requestedEndTime
     *            is the requested time to stop playback in milliSeconds
     * 
     * @param requestedRepeatDuration
     *            is the amount of time the server should wait before repeating
     *            if the message is not consumed 
     *            
     * @param isInterruptible
     *            used to indicate if the audio to be played can be interrupted
     *            by another application (such as the UI asking for
     *            confirmation). 
     *            
     * @param notifier
     *            Action to perform when message playback is done. If null,
     *            the default is to open Main screen. Default does nothing
     *            if Talker Window has the focus, as that indicates that
     *            user is still trying to interact with it
     *            
     * @return the selected messages information
     * 
     * @throws VMServerException
     *             if there was a problem playing back the message
     */
    @Override
    public PlayInfo playMessage(String messageId, long requestedStartTime, long requestedEndTime, long requestedRepeatDuration, boolean isInterruptible, Action notifier) 
                                        throws VMServerException {
        checkState();
        return getCallSetupManager().playMessage(messageId, requestedStartTime, requestedEndTime, requestedRepeatDuration, isInterruptible, notifier);
    }

    /**
     * This method will record a message on the active call 
     * 
     * @param recordMode
     *            is the RecordMode that should be used while executing the
     *            command
     * 
     * @param requestedDuration
     *            is the requested time in seconds for the message to be
     *            recorded for
     *            
     * @param notifier
     *            Action to perform when message recording is done. If null,
     *            the default is to open Main screen. Default does nothing
     *            if Talker Window has the focus, as that indicates that
     *            user is still trying to interact with it
     * 
     * @return the selected messages information
     * 
     * @throws VMServerException
     *             if there was a problem recording the message
     */
    @Override
    public RecordInfo recordMessage(RecordMode recordMode, long requestedDuration, Action notifier) 
                                throws VMServerException {
        checkState();

        return getCallSetupManager().recordMessage(recordMode, requestedDuration, notifier);
    }

    /**
     * This method will terminate the playing or recording of a message
     * immediately, regardless of the state of the message
     *
     * @param allowResume
     *            should current message record or play be one that can be
     *            resumed later on
     * 
     * @throws VMServerException
     *             if there was a problem stopping playing a message
     */
    @Override
    public void stopMessage(boolean allowResume) throws VMServerException {
        checkState();

        getCallSetupManager().stopMessage(allowResume);
    }

    /**
     * This method will hang up the outgoing call created using the
     * phoneCallStart() method
     * 
     * @throws VMServerException
     *             if there was a problem terminating the call
     */
    @Override
    public void hangupCall() throws VMServerException {
        // checkState is enforced even though hangup goes straight to phone control and not through
        // the SOAP session.
        checkState();
        
        // force termination of the trap call
        ModuleRegistry.get().getPhoneControl().hangupTrapCall();
    }

    /**
     * This method will get the current message playback or record speed from
     * the server
     * 
     * @return the speed that the server is playing messages back and recording
     *         them at
     * 
     * @throws VMServerException
     *             if there was a problem getting the speed from the server
     */
    @Override
    public int getSpeed() throws VMServerException {
        checkState();
        return getCallControlSoapHandler().getSpeed();
    }

    /**
     * This method will set the current message playback and record speed with
     * the server
     * 
     * @param speed
     *            that the server should play messages back and recording them
     *            at
     * 
     * @throws VMServerException
     *             if there was a problem setting the speed with the server
     */
    @Override
    public void setSpeed(int speed) throws VMServerException {
        checkState();
        getCallControlSoapHandler().setSpeed(speed);
    }
    
    /**
     * Send a conversation command to the Unity Connection server. The 
     * conversationId parameter is the dtmf string supposed to be sent to the server
     */
    @Override
    public void runConversation(String conversationId) throws VMServerException {
        checkState();
        
        getCallSetupManager().runConversation(conversationId);
    }
    
    /**
     * This method causes a pre-emptive trap call connection.
     */
    @Override
    public void connectPreemptiveTrapCall() throws VMServerException {
        checkState();
        // Only the phone control call is made; no SOAP request is issued.
        ModuleRegistry.get().getPhoneControl().connectCall(3);        
    }
    
    /**
     * This is idempotent. It creates the keep-alive once, restarts its thread if it is inactive,
     * and otherwise does nothing. The same instance is reused, so login's notify always targets
     * the object that was started here.
     */
    public void startSessionKeepAlive() {
        if (sessionKeepAlive == null) {
            sessionKeepAlive = new SessionKeepAlive(this);
            sessionKeepAlive.activateThread();            
        } else if (!sessionKeepAlive.isActive()) {
            sessionKeepAlive.activateThread();            
        } else {
            Log.d(TAG, "sessionKeep alive not null, no need to start thread");
        }
    }
    
    public void setMailboxSize(MailboxSize size) {
        Log.d(TAG, "setMailboxSize() " + size);
        mailboxSize = size;
    }
    
    /**
     * This closes connections on the shared MethodInvoker singleton, which is not limited to this
     * server instance.
     */
    public void closeAnyOpenConnections() {
        MethodInvoker.getInstance().closeAnyOpenConnections();
    }
    
    /**
     * Lazily created and not synchronized. Concurrent first calls could each build a pool, and
     * only the last assignment is kept.
     */
    ThreadPool getThreadPool() {
        if (threadPool == null) {
            // The pool is built from the params of the factory's current server, not necessarily
            // this instance's params.
            threadPool = new ThreadPool(VMAppFactory.getServer().getServerParams().getApplication(), "VMServer");
        }
        
        return threadPool;
    }
    
    /**
     * This getter and the handler getters below all lazily create one instance per server, each
     * bound to this server. None of them is synchronized.
     */
    MessagingDataMapper getMessagingDataMapper() {
        if (messagingDataMapper == null) {
            messagingDataMapper = new MessagingDataMapper(this);
        }
        
        return messagingDataMapper;
    }
    
    AuthenticationSoapHandler getAuthenticationSoapHandler() {
        if (authenticationSoapHandler == null) {
            authenticationSoapHandler = new AuthenticationSoapHandler(this);
        }
        
        return authenticationSoapHandler;
    }
    
    CallControlSoapHandler getCallControlSoapHandler() {
        if (callControlSoapHandler == null) {
            callControlSoapHandler = new CallControlSoapHandler(this);
        }
        
        return callControlSoapHandler;
    }
    
    MessagingSoapHandler getMessagingSoapHandler() {
        if (messagingSoapHandler == null) {
            messagingSoapHandler = new MessagingSoapHandler(this);
        }
        
        return messagingSoapHandler;
    }
    
    ConversationSoapHandler getConversationSoapHandler(){
    	if(conversationSoapHandler == null)
    		conversationSoapHandler = new ConversationSoapHandler(this);
    	return conversationSoapHandler;
    }
    
    CallSetupManager getCallSetupManager() {
        if (callSetupManager == null) {
            callSetupManager = new CallSetupManager(this);
        }
        
        return callSetupManager;
    }
    
    /**
     * Resolves the given host name to an IP address via DNS.
     * @param host hostname or domain name or IP address to resolve
     * @param port port of the host 
     * @return the first resolved IP address, or the original host if it is not
     *          a host name, host name parsing is disabled or nothing was resolved
     */
    private String getResolvedIPAddress(String host, int port) {
        Log.d(TAG, "getResolvedIPAddress() host: " + host);
        String result = host;
        
        // A DNS query is made only for names that are not already IP literals, and only when
        // host-name parsing is enabled; otherwise the host is returned unchanged.
        if (IpAddress.isHostName(host) && !NetUtil.doNotParseHostNames()) {
            //do a DNS query
            Vector resolvedIPs = NetUtil.getIPAddress(host);
            // An empty lookup result leaves the original host in place, so the caller falls back
            // to using the name.
            if (!resolvedIPs.isEmpty()) {
                // Only the first address is used. Any other addresses returned for the host are
                // ignored, and the element is assumed to be a String.
                result = (String) resolvedIPs.listIterator().next();
                Log.d(TAG, "getResolvedIPAddress() by dns server, return " + result);
            }
        }
        
        Log.d(TAG, "getResolvedIPAddress() result: " + result);
        return result;
    }
}
