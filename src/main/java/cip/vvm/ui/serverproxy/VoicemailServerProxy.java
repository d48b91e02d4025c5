package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.TUIRedirectionInfo;
import cip.vvm.applayer.User;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMServer;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.Action;
import cip.vvm.ui.list.MessageRequest;

/**
 * VoicemailServerProxy is a proxy to the VoicemailServer interface.
 * Provides queued commands that also work with a event driven UI.
 */


public class VoicemailServerProxy
{
   /**
    * <code>TAG</code> for the log file identification
    */
   public static final String TAG = "VoicemailServerProxy";

   private VMServer server;
   private CommandHandler commandHandler;
   /**
    * Guards stopMessage() against re-entry; it is a plain field with no synchronization.
    */
   private boolean bStopInProgress = false;

   public VoicemailServerProxy( VMServer server )
   {
      Log.d( TAG, "VoicemailServerProxy() " + "server: " + server );
      this.server = server;
   }

   public VMServer getServer()
   {
      return server;
   }

   /**
    * Asynchronously attempt to log in with the given userCredentials. The
    * event callback will be called based upon the result of the login.
    * 
    * @param userCredentials
    *           the credentials to log in with
    * @param callback
    *           The callback class interested in the events and results of the
    *           login.
    */
   public void login( UserCredentials userCredentials, CommandEvent callback )
   {
      Log.d( TAG, "login() " + "userCredentials: " + userCredentials );
      runCommand( new LoginCommand( userCredentials ), callback );
   }

   /**
    * Synchronously attempt to log in with the given userCredentials.
    * 
    * @param userCredentials
    *           the credentials to log in with
    * @return the RetCode of the login
    */
   public RetCode login( UserCredentials userCredentials )
   {
      Log.d( TAG, "login() " + "userCredentials: " + userCredentials );
      return runBlockingCommand( new LoginCommand( userCredentials ) );
   }

   /**
    * Asynchronously playback the given message, starting from offsetSecs and
    * lasting until durationSecs. The event callback will be called based upon
    * the result of the play.
    * 
    * @param messageID
    *           The ID of the message to play
    * @param offsetSecs
    *           The number of seconds of the message to skip
    * @param durationSecs
    *           The number of seconds of the message to be played
    * @param fromPlayWaveFile
    *           Play sound file on server 
    * @param action
    *           The <code>Action</code> to play with
    * @param callback
    *           The callback class interested in the events and results of the
    *           play.
    * @return the PlayMsgCommand that was started
    */
   public PlayMsgCommand playMessage( String messageID, long offsetSecs,
                                  long durationSecs, boolean fromPlayWaveFile,
                                  Action action, CommandEvent callback )
   {
      Log.d( TAG, "playMessage() " + "messageID: " + messageID );
      PlayMsgCommand command = new PlayMsgCommand( messageID, offsetSecs, durationSecs,
                               fromPlayWaveFile, action );
      // Started before it is returned, so the caller gets a command that may already be running or
      // finished.
      runCommand( command, callback );
      return command;
   }

   /**
    * Synchronously stop playing the current message, and set the flag 
    * indicating whether or not to hang up.
    * 
    * @param hangUp
    *           Whether or not to hangup the call.
    * 
    * @return the RetCode of the stop
    */
   public RetCode stopMessage( boolean hangUp )
   {
      Log.d( TAG, "stopMessage() " + "hangup: " + String.valueOf( hangUp ) );
      try
      {
         // A second stop that arrives while one is running is turned away without touching the
         // server.
         if ( bStopInProgress == false )
         {
            Log.d( TAG, "stopMessage() bStopInProgress false, proceed with Stop" );
            bStopInProgress = true;
            return runBlockingCommand( new StopMsgCommand( hangUp ) );
         }
         else
         {
            Log.d( TAG, "stopMessage: bStopInProgress true, ignoring" );
            // A rejected duplicate is reported as a fatal error, so callers cannot tell it apart
            // from a real failure.
            return RetCode.RET_CODE_FATAL_ERROR;
         }
      }
      finally
      {
         // This also runs after the rejected branch, so a refused call clears the flag while the
         // first stop may still be in progress.
         bStopInProgress = false;
      }
   }

   /**
    * Asynchronously record a message. The result of the operation is sent
    * to the callback.
    * 
    * @param action
    *           The <code>Action</code> to record with
    * @param id
    *           The second <code>Action</code> passed to the record command
    * @param callback
    *           The callback class interested in the events and results of the
    *           recording.
    *             
    * @return the RecordMsgCommand that was started
    */
   public RecordMsgCommand recordMessage( Action action, Action id,
                                      CommandEvent callback )
   {
      Log.d( TAG, "recordMessage()" );
      RecordMsgCommand command = new RecordMsgCommand( action, id );
      // Started before it is returned, so the caller gets a command that may already be running or
      // finished.
      runCommand( command, callback );
      return command;
   }

   /**
    * Synchronously send a message to another Voicemail user. 
    * 
    * @param filename
    *           The full file pathname of the file to be sent
    * @return the RetCode of the send
    * 
    */
   public RetCode sendMessage( String filename, MessageFlags messageFlagsToSet, User[] users )
   {
      Log.d( TAG, "sendMessage()" );
      return runBlockingCommand( new SendMsgCommand( filename, messageFlagsToSet, users ) );
   }

   /**
    * Synchronously forward a message to another Voicemail user. 
    * 
    * @param message
    *           The message to be forwarded
    * @param comment
    *           A comment to be added to the forwarded message
    * @return the RetCode of the forward
    * 
    */
   public RetCode forwardMessage( Message message, String comment,
            MessageFlags messageFlagsToSet, User[] users )
   {
      Log.d( TAG, "forwardMessage()" );
      return runBlockingCommand( new ForwardMsgCommand( message, comment,
               messageFlagsToSet, users ) );
   }

   /**
    * Synchronously refresh the user credentials with the voicemail server.
    * 
    * @return the RetCode of the refresh
    * 
    */
   public RetCode refreshLogin()
   {
      Log.d( TAG, "refreshLogin()" );
      return runBlockingCommand( new RefreshLoginCommand() );
   }

   /**
    * Synchronously reply to a message.
    * 
    * @return the RetCode of the reply
    *  
    */
    
   public RetCode replyToMessage( Message message, String comment,
         MessageFlags messageFlagsToSet, User[] users )
   {
      Log.d( TAG, "replyToMessage()" );
      return runBlockingCommand( new ReplyToMsgCommand( message, comment,
               messageFlagsToSet, users ) );
   }

   /**
    * Search for recipients. This method will attempt to find up to
    * <code>maxEntries</code> matches for <code>searchText</code>.
    * 
    * The result of the concrete
    * Command can be retrieved from the RetCode.
    * 
    * @param searchText
    *           A String describing the search parameter
    * @param exactMatch
    *           true if wanting to perform an exact match, false otherwise
    * @param maxEntries
    *           maximum number of matches desired
    * 
    * @return the RetCode of the recipient search
    */
   public RetCode searchRecipients( String searchText, boolean exactMatch,
                             long maxEntries )
   {
      Log.d( TAG, "searchRecipients()" );
      return runBlockingCommand( new SearchRecipientsCommand( searchText,
               exactMatch, maxEntries ) );
   }

   /**
    * Synchronously get the sender and recipient user info of a message.
    * 
    * @param message
    *           the message to get the user info for
    * @return the RetCode of the operation
    */
   public RetCode getSenderAndRecipientUserInfo( final Message message )
   {
      Log.d( TAG, "getSenderAndRecipientUserInfo()" );
      
      return runBlockingCommand( new GetSenderAndRecipientUserInfoCmd( message ) );
   }

   /**
    * Run a conversation with an asynchronous event interface.
    * 
    * @param conversationID
    *           The ID of the conversation
    * @param callback
    *           The callback class interested in the events and results of the
    *           conversation.
    */
   public void runConversation( String conversationID, CommandEvent callback )
   {
      Log.d( TAG, "runConversation()" );
      runCommand( new RunConversationCommand( conversationID ), callback );
   }

   /**
    * Synchronously force a hangup of the telephony connection
    * 
    * @return the RetCode of the hangup
    */
   public RetCode hangupCall()
   {
      Log.d( TAG, "hangupCall()" );
      return runBlockingCommand( new HangupCallCmd() );
   }

   /**
    * Synchronously set the message flags of the messages.
    * 
    * @return the RetCode of the operation
    */
   public RetCode setMessageFlags( Messages messages, MessageFlags messageFlags )
   {
      Log.d( TAG, "setMessageFlags()" );
      return runBlockingCommand( new SetMessageFlagsCommand( messages, messageFlags ) );
   }

   /**
    * Synchronously log out from the VM server.
    * 
    * @return the RetCode of the logout
    */
   public RetCode logout()
   {
      Log.d( TAG, "logout()" );
      return runBlockingCommand( new LogoutCommand() );
   }

   /**
    * <p>
    * Synchronously get the message counts in each of the mailboxes.
    * </p>
    * 
    * @return RetCode of this operation.
    */
   public RetCode getMessageCounts()
   {
      return runBlockingCommand( new GetMsgCountsCommand() );
   }

   /**
    * Synchronously get the receipt information for a message.
    * 
    * @param message the message whose receipt information we are getting.
    * @return RetCode of this operation.
    */
   public RetCode getReceiptInfo( Message message )
   {
      return runBlockingCommand( new GetReceiptPropsCommand( message ) );
   }
   
   /**
    * Synchronously check for attachments before deleting a message.  
    * 
    * @param message the message that we are deleting.
    * @return RetCode of this operation.
    */
   public RetCode checkForAttachmentsBeforeDelete( Message message )
   {
	     return runBlockingCommand( new CheckForAttachmentsCommand( message) );
   }

   /**
    * Synchronously get the duration property of this message
    * 
    * @param message the message whose duration property we are getting
    * @return RetCode of this operation.
    */
   public RetCode getDurationProperty( Message message )
   {
      return runBlockingCommand( new GetDurationPropertyCommand( message ) );
   }

   /**
    * Synchronously delete the Voicemail messages with the given delete type.
    * The result of the concrete Command can be retrieved from the RetCode.
    * 
    * @param messages list of messages to be deleted
    * @param deleteType
    *           how the messages are to be deleted
    * 
    * @return the RetCode of the delete
    */
   public RetCode deleteMessage( Messages messages, MsgDeleteType deleteType )
   {
      Log.d( TAG, "deleteMessage() " + "messages : " + messages + ", deleteType="
               + deleteType );
      return runBlockingCommand( new DeleteMessageCommand( messages,
               deleteType ) );
   }

   /**
    * Asynchronously empty the deleted items in the mailbox of the logged
    * in user. The event callback will be called based upon the result of
    * the emptyDeletedItems operation.
    * 
    * @param callback
    *           The callback class interested in the events and results of the
    *           emptyDeletedItems.
    */
   public void emptyDeletedItems( CommandEvent callback )
   {
      runCommand( new EmptyDeletedItemsCommand(), callback );
   }

   /**
    * Synchronously get the speed of the vm messages.
    * 
    * @return RetCode of this operation.
    * 
    */
   public RetCode getSpeed()
   {
      return runBlockingCommand( new GetSpeedCommand() );
   }

   /**
    * Synchronously set the speed of the vm messages.
    * 
    * @param speed
    *           the new speed
    * 
    * @return RetCode of this operation
    * 
    */
   public RetCode setSpeed( int speed )
   {
      return runBlockingCommand( new SetSpeedCommand( speed ) );
   }

   public void connectPreemptiveTrapCall()
   {
      // The RetCode is discarded, so this overload gives the caller no way to see a failure.
      runBlockingCommand( new ConnectPreemptiveTrapCallCmd() );
   }

   public void connectPreemptiveTrapCall( CommandEvent callback )
   {
      runCommand( new ConnectPreemptiveTrapCallCmd(), callback );
   }

   /**
    * Package-private; the callback receives the events and the result once the handler runs the
    * command.
    */
   void runCommand( Command command, CommandEvent callback )
   {
      getCommandHandler().runCommand( callback, command );
   }

   public RetCode runBlockingCommand( Command command )
   {
      return getCommandHandler().runBlockingCommand( command );
   }

   /**
    * Passes straight through to the handler's quiet variant; how it differs from
    * runBlockingCommand is up to CommandHandler.
    */
   public RetCode runBlockingCommandQuietly( Command command )
   {
      return getCommandHandler().runBlockingCommandQuietly( command );
    
   }

   public boolean isPasswordCacheEnabled() throws NullSessionException
   {
      return server.isPasswordCacheEnabled();
   }

   public String getUserDisplayName() throws NullSessionException
   {
      return server.getUserDisplayName();
   }

   public RetCode getMessagesAndCount( MessageRequest request ) 
   {
      // Checked before the log line and the command, so a negative start throws
      // IllegalArgumentException and nothing reaches the server.
      verifyRequest( request );
      Log.d( TAG, "getMessagesAndCount() " + "request: " + request );
      return runBlockingCommand( new GetMessagesAndCountCommand( request ) );
   }

   // verify that the MessageRequest start is not negative.
   private void verifyRequest(MessageRequest request)
   {
      // Only the lower bound is checked; a start of 0 passes. A null request throws
      // NullPointerException here.
      if(request.getStart() < 0)
      {
         throw new IllegalArgumentException( "Negative start value=" + request.getStart() );
      }
   }

   public RetCode getMessages( MessageRequest request ) 
   {
      verifyRequest( request );
      Log.d( TAG, "getMessages() " + "request: " + request );
      return runBlockingCommand( new GetMessagesCommand( request ) );
   }

   public boolean isUserLoggedIn()
   {
      return server.isUserLoggedIn();
   }

   public String getCurrentServer()
   {
      return server.getCurrentServer();
   }

   public String getPartnerServer() throws NullSessionException
   {
      return server.getPartnerServer();
   }

   public void setCurrentServer( String host )
   {
      Log.d( TAG, "setCurrentServer() " + "host: " + host );
      server.setCurrentServer( host );
   }

   public UserCredentials getLoggedInUser()
   {
      return server.getLoggedInUser();
   }

   public String getLoggedInUserObjectID()
   {
      return server.getLoggedInUserObjectID();
   }

   public void exitAllVMServerThreads()
   {
      // Only this method guards against a null server; the other delegating methods dereference it
      // directly.
      if (server != null )
         server.exitAllThreads();
   }

   public TUIRedirectionInfo getTUIRedirectionInfo()
   {
      // With no session, a TUIRedirectionInfo built from four false values and an empty array is
      // returned, never null.
      if ( server.getSession() != null )
         return server.getSession().getTuiRedirectionInfo();
      else
         return new TUIRedirectionInfo(false, false, false, false, new String[0] );
   }
   
   public MailboxSize getMailboxSize()
   {
      return server.getMailboxSize();
   }

   public String getUCxnTUIPilot()
   {
      if ( server.getSession() != null )
         return server.getSession().getUCxnTUIPilot();
      else
         return VMServerProperties.UCXN_TUI_PILOT;
   }

   public int getMaxRecordingDuration()
   {
      if ( server.getSession() != null )
         return server.getSession().getMaxRecordingDurationSec();
      else
         return 0;
   }

   public CommandHandler getCommandHandler()
   {
      // The handler is created on first use with no synchronization; two threads racing here could
      // each create their own handler.
      if ( commandHandler == null )
      {
         commandHandler = new CommandHandler();
      }
      return commandHandler;
   }

   public void closeAnyOpenConnections()
   {
      server.closeAnyOpenConnections();
   }
}
