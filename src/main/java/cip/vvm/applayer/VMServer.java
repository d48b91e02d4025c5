package cip.vvm.applayer;

import cip.vvm.appproperties.VMServerParams;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.Action;

/**
 * Abstract class that implements the VoiceMail Server
 * An interface or abstract class will allow writing an emulator and pojo implementation of the server.
 * 
 * There are three main outside sources of input: 
 * 		- Pull Events from the server: Mail counts or Mail updates (new messages, deleted messages, etc).
 * 		- Push Events from the server: resetting the timer for messages being played (the client needs to reset its timer
 * 		to zero if a push event is received since the server is playing the message in the phone at that point).   
 *  	- Replies to requests made by the client to the server: start playing a message, get mail counts, etc.  
 */

public abstract class VMServer {
    
    /**
     * Current Server
     */
    protected String currentServer;
    
    
    public String getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(String currentServer) {
        this.currentServer = currentServer;
    }


    //******************************************************************************
	// Methods that deal basically with login and retrieving user parameters
	//******************************************************************************        
    
    /**
     * User login. Create a session and retrieve mailbox information
     */    
    public abstract void login(UserCredentials userCredentials) throws VMServerException;

    /**
     * Terminates the session, if any, clean session objects
     */        
    public abstract void logout() throws VMServerException;    
    
    
    /**
     * Always be checking that we have a valid session before doing anything else.
     */
    protected void checkState() throws NullSessionException {

        // Every session-based call runs this first, so a missing session fails as a
        // NullSessionException instead of a NullPointerException.
        if (session == null) {
            Log.error("VMServer", "Illegal State Exception, session is null");
            throw new NullSessionException("session is null");
        }
    } 
    
    public boolean isPasswordCacheEnabled() throws NullSessionException{
        checkState();
        return session.isPasswordCacheEnabled();
    }    
    
    /**
     * Get VM signed in user's name for display
     * @return empty string if unknown
     */
    public String getUserDisplayName() throws NullSessionException{
        
        // Fallback order: the session display name, then the logged-in user's extension, then the
        // empty string.
        String displayName = "";
        checkState();
        
        if(session.getDisplayName() != null) {
            displayName = session.getDisplayName();
        } else if(session.getLoggedInUser() != null) {
            displayName = session.getLoggedInUser().getExtension();
        }
        
        if( Log.isDebugEnabled()){
            Log.debug("VMServer", "getUserDisplayName() result= " +  displayName);
        }        
        
        return displayName;
    }
    
    /**
     * Get the partner node of the current session
     */
    public String getPartnerServer() throws NullSessionException{
        checkState();
        return session.getPartnerNode();
    }   
    

    
    //******************************************************************************
	// Methods that deal with messages
	//******************************************************************************        

    public abstract MessageCount getMessageCounts() throws VMServerException;    
   
    
    /**
     * The index range, filter and sort are passed to each implementation without checks here.
     */
    public abstract Messages getMessages(int startIndex, int endIndex, MsgFilterType filterType, MsgSortType sortType) throws VMServerException;    
    
    
    /**
     * Retrieve more information about a specific message
     */
    public abstract ExtraMessageProperties getExtraMessageProperties(Message message) throws VMServerException;
    
    
    public abstract ReceiptProperties getReceiptProperties(Message message) throws VMServerException;
    
        
    public abstract void deleteMessages(Messages msgs, MsgDeleteType deleteType) throws VMServerException;    
    
    
    
    public abstract void emptyDeletedItems() throws VMServerException;            
    
    
    
    
    /**
     * 
     * @param startFrameNum
     * @param endFrameNum
     * @return provides a message id for playing
     */
    public abstract PlayInfo playMessage (String messageId, long offset, long startFrameNum, long endFrameNum, boolean bEnvelopeOnly, Action timeoutAction) throws VMServerException;
    
    /**
     * 
     * @param recordMode
     * @param maxRecordingDuration in seconds
     */
    public abstract RecordInfo recordMessage (RecordMode recordMode, long maxRecordingDuration, Action timeoutAction) throws VMServerException;
    
    /**
	 * Forward a message
	 * @param message		the message to be forwarded
	 * @param comment optional comment to be added to the forwarded message
	 * @param flags the message flags
	 * @param recipients An array of {@link User} objects that identify who the message should be forwarded to  
	 */ 
	public abstract void forwardMessage(Message message, String comment, MessageFlags flags, User[] recipients) throws VMServerException;
	
	/**
	 * Reply to a message
	 * @param message		the message to be replied to
	 * @param comment optional comment to be added to the replied message
	 * @param flags the message flags
	 * @param recipients An array of {@link User} objects that identify who the message should be replied to  
	 */ 	
	public abstract void replyMessage(Message message, String comment, MessageFlags flags, User[] recipients) throws VMServerException;
    
    
    /**
	 * Compose a new message 
	 * @param messageID		the message ID from recording a message
	 * @param flags the message flags
	 * @param recipients An array of {@link User} objects that identify who the message should be replied to   
	 */ 
    public abstract void sendMessage(String messageID, MessageFlags flags, User[] recipients) throws VMServerException;
    
    
    /**
    * Searches for one or more users on the server 
    * @param searchQry Users to search for based on a partial search on first name and last name. Should either a comma-separated string representing the first
    * and last name.
    * @param excludeStudents true if searching for students should be skipped
    * @param retryTimeoutSecs timeout for retry in seconds
    * @return an array of {@link User} corresponding to the name searched for.
    * @throws VMServerException 
    */    
     public abstract User[] searchRecipient(String searchQry, boolean excludeStudents, long retryTimeoutSecs) throws VMServerException;
    
    
     /**
     * Forces the web application to hangup the phone
     */
    public abstract void hangupCall() throws VMServerException;

	
	/**
	 * Stops playing/recording a message
	 * @param SPCHServiceHold true if SPCHServiceHold should be enabled 
	 */ 
    public abstract void stopMessage(boolean SPCHServiceHold) throws VMServerException;
    
    /**
     * Refresh the login session
     */
    public abstract void refreshLogin() throws VMServerException;
    
    
    /**
     * Set the flags on the specified messages
     * @param messages
     * @param flags
     */
    public abstract void setMessageFlags(Messages messages, MessageFlags flags) throws VMServerException;
    
    
    /**
     * Get the User Info of the sender and recipients of the specified message
     * @param message Message to get email address information on
     * @return An array of {@link User} object 
     */
    public abstract User[] getSenderAndRecipientUserInfo(Message message) throws VMServerException;  
    
    
    /**
     * Get the current speed of the server
     * @return The current speed rate
     */
    public abstract int getSpeed() throws VMServerException;
    
    /**
     * Set the current speed of the server
     * @param speed The new speed rate to set the server to
     * @throws VMServerException 
     */
    public abstract void setSpeed(int speed) throws VMServerException;
    
    /**
     * Run the named conversation on the server
     * @throws VMServerException 
     */
    public abstract void runConversation(String conversationName) throws VMServerException;
    
    /**
     * Connect the phone with the preemptiveTrapCall
     * @throws VMServerException
     */
    public abstract void connectPreemptiveTrapCall() throws VMServerException;    
        
    /**
     * Close any open connections (e.g., sockets or http connections)
     */
    public abstract void closeAnyOpenConnections(); 
    
    
    /**
     * Start the session keep alive thread
     */
    public abstract void startSessionKeepAlive();    
    
    /**
     * Contains SOAP/XPCS Session details when running and it's assumed that
     * there is only one Session in this group of application code.
     */
    protected Session session = null;
    
    /**
     * Mailbox size 
     */
    protected MailboxSize mailboxSize = null;	
    
    
	 /**
	  * Thread pool to handle push event requests
	  */
	 protected ThreadPool threadPool = null;
	 
	 
	 /**
	  * Parameters for vm server operations: IP addresses, ports etc
	  */ 
	 protected VMServerParams serverParams = null;
     
    public VMServerParams getServerParams() {
        return serverParams;
    }        
     
    
    /**
     * Public constructor: set members
     */
    public VMServer(VMServerParams params) {
        this.serverParams = params;
    }  
    
    public Session getSession() {
        return session;
    }    
    
    /**
     * Dropping the session makes checkState fail and isUserLoggedIn return false until the next
     * login sets a new session.
     */
    public void endSession() {
        session = null;
        
    }
    
    /**
     * @return the mailBoxSize
     */
    public MailboxSize getMailboxSize() {
        if( Log.isDebugEnabled()){
            Log.debug("VMServer", "getMailboxSize() " +  mailboxSize);
        }
        return mailboxSize;
    }
    
    /**
     * Use this method to check if there is a user session and the user was not redirected to the TUI
     */
    public boolean isUserLoggedIn(){
        // A session whose user was redirected to the TUI does not count as logged in.
        return (session != null && !session.getTuiRedirectionInfo().isRedirectToTUI());
    } 
    
    /**
     * Returns null when there is no session instead of throwing, unlike the checkState callers.
     */
    public UserCredentials getLoggedInUser(){
        if (session == null){
            return null;
        }
        return session.getLoggedInUser(); 
    }    
    
    /**
     * Does not call checkState, so it throws NullPointerException when there is no session.
     */
    public String getLoggedInUserObjectID(){
        return session.getAddressInfoID();
    }    
    
    
    
    /**
     * Final so that every subclass stops the push-event threads the same way; does nothing when no
     * pool was created.
     */
    public final void exitAllThreads(){
        if(threadPool != null) {
            threadPool.exitAllThreads();
        }
    }    
    
    
    
      
}
