/*
 * Builds the reply menu for a voicemail and runs the chosen action. createMenuItems adds rows in a
 * fixed order, skips those that don't apply, and records each added row's position in a command
 * index field. performDefaultAction compares the selected position with those fields to choose
 * between dialing, opening a call-with-edit child, or handing off to SendFactory for reply or
 * reply-all. The userInfo array, with the sender at index 0 and the recipients after it, decides
 * whether reply-all is offered; the static getUserInfo fetches that array through the server
 * proxy.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.RecipientPageSizeExceededUser;
import cip.vvm.applayer.User;
import cip.vvm.log.Log;
import cip.vvm.ui.send.SendFactory;
import cip.vvm.ui.serverproxy.Command;
import cip.vvm.ui.serverproxy.GetSenderAndRecipientUserInfoCmd;
import cip.vvm.ui.serverproxy.RetCode;

public class ReplyModel extends SLMenuModel {
    static final String pageId = "ReplyScreen";
    /**
     * Each command index stays -1 when its row is not added, so it never matches a real selection;
     * performDefaultAction returns early on -1.
     */
    private int callBackCommandIndex = -1;
    private int callBackWithEditCommandIndex = -1;
    private int sendVoiceMessageCommandIndex = -1;
    private int replyAllCommandIndex = -1;
    /**
     * The message list screen, passed on to SendFactory for reply and reply-all.
     */
    private SLComponentModel previousScreen;
    private Message message;
    private Call call;
    private User[] userInfo;
    
    public ReplyModel( final MessageListModel messageList, final Message message, final Call call, final User[] userInfo) {
        super ( pageId);
        this.call = call;
        this.message = message;
        this.userInfo = userInfo;
        previousScreen = messageList;
        setTitle( PhraseTags.REPLY_S.toString( PhraseTags.getPhraseText(PhraseTags.VOICEMAIL)));
        setPrompt( PhraseTags.getPhraseText( PhraseTags.REPLY_PROMPT));
    }
    
    
    public void initialize() {
        createMenuItems();
        setSelectedIndex( 0);
    }
    

    protected void createMenuItems() {
        getList();
        removeAllElements();
        final String fromCaller = getDisplaySender(); 
        // Positions are assigned in the order rows are added. Example: a call with no number, a
        // subscriber message and two other recipients give reply-with-voice 0, reply-all 1 and
        // call-with-edit 2.
        int index = 0;
        ListItemModel listItem;
        if ( call.hasNumber()) {
            callBackCommandIndex = index++; // for user prompt;
            listItem = createListItem( ListItemType.TYPE_VALUE, "callname", callBackCommandIndex, PhraseTags.CALL_NUMBER.toString(fromCaller), "", null, true, false);
            theList.addLast( listItem);
        }
        if ( isMessageReplyable( message) ) {
            sendVoiceMessageCommandIndex = index++; // for user prompt;
            listItem = createListItem( ListItemType.TYPE_VALUE, "replyvoice", sendVoiceMessageCommandIndex, PhraseTags.REPLY_WITH_VOICE.toString(fromCaller), "", null, true, false);
            theList.addLast( listItem);
            // add ReplyAll only if there are many recipients
            final int numberofRecipients = getRecipientCountMinusCurrentUser();
           
            if ( numberofRecipients > 0 ) {
                // When the second userInfo entry is a RecipientPageSizeExceededUser, no reply-all
                // row is added and the prompt is replaced with the CANT_REPLY_ALL phrase.
                if(isMaximumPageSizeExceeded())	{
                	setPrompt(PhraseTags.getPhraseText(PhraseTags.CANT_REPLY_ALL),true);
                
                }else
                {
                	    replyAllCommandIndex = index++;  
                        listItem = createListItem( ListItemType.TYPE_VALUE, "replyall", replyAllCommandIndex, PhraseTags.getPhraseText(PhraseTags.REPLY_ALL), "", null, true, false);
                        theList.addLast( listItem);
                }
            }
        }
        // Call-with-edit is always added, always last, and takes the next free position.
        callBackWithEditCommandIndex = index ;  // for user prompt
        listItem = createListItem( ListItemType.TYPE_VALUE, "calledit", callBackWithEditCommandIndex, PhraseTags.CALL_WITH_EDIT.toString(fromCaller), "", null, true, false);
        theList.addLast( listItem);
    }
    
    protected boolean canInvokeBySelect ( ListItemModel item ) {
        return true;
        
    }


/**
 * Picks the first available of user name, caller name and display number, then falls back to a
 * generic sender phrase; the result labels the rows and the call-with-edit child.
 */
private String getDisplaySender()
{
    if (message.getFromUserName()!= null)
    	return message.getFromUserName();
    else if (message.getFromCallerName()!= null)
    	return message.getFromCallerName();
    else if (call.hasNumber())
    	return call.getNumberForDisplay_includePrefixIfNecessary();
    else
    	return PhraseTags.getPhraseText(PhraseTags.SENDER);
}
    
/**
 * Counts the recipients (the entries after the sender at index 0)
 * that are not the logged-in user.
 * @return number of other recipients
 */
    int  getRecipientCountMinusCurrentUser()
     {
        // Example: entries {sender, logged-in user, X, null} count 1, since index 0, the null
        // entry and the logged-in user are all skipped.
        int count=0;
        String loggedInUserId = ServiceRegistry.get().getVoicemailServerProxy().getLoggedInUserObjectID();
        if ( userInfo != null && userInfo.length > 1) {
            for ( int i = 1; i< userInfo.length; i++) {
                if ( userInfo[ i] == null ) {
                    continue;
                }
                if ( !(userInfo[ i].getId()).equals( loggedInUserId)) {
                     count++;
                }
            }
        }
        return count;
    }
    
    /**
     * Replies are offered only for messages from subscribers; the debug text is built only when
     * debug logging is on.
     */
    static boolean  isMessageReplyable( final Message message) {
        if ( Log.isDebugEnabled()) {
            Log.debug( "ReplyModel", "isMessageReplyable: " + message + " :message.isSubscriber()=" + message.isSubscriber());
        }
        if ( message.isSubscriber()) {
                return true;
        }
        return false;
    }
    public void performDefaultAction() {
        int index = getSelectedIndex();
        // An empty list or no selection does nothing.
        if ( ( getList().get().size() == 0) || ( index == -1)) {
            return;
        }
        // The view must be a CallBackView, or the cast fails; it is set to resume on the message
        // list before the call is dialed with this screen.
        if ( index == callBackCommandIndex) {
            ((CallBackView)getView()).setResumeOnML();
            call.dial( this);
        }
        else if ( index == callBackWithEditCommandIndex) {
            // Opens call-with-edit as a child with its own CallBackView, passing the message, the
            // call and the sender label.
            final CallBackModel callBackModel = new CallBackModel( this, message, call, getDisplaySender() );
            new CallBackView( callBackModel, new SLMenuFullDisplay( ""));
            addChild( callBackModel);
            openChild( callBackModel.getName());
            
        }
        else if ( index == sendVoiceMessageCommandIndex) {
            SendFactory.reply( this, previousScreen, message, userInfo);
        }
        else if ( index == replyAllCommandIndex) {
             SendFactory.replyAll( this, previousScreen, message, userInfo);
        }

    }
    /**
     * Returns the sender-and-recipients array on success. An invalid message id also shows a
     * not-found toast; every failure returns null, so callers must check for it.
     */
    static User[] getUserInfo( final Message message) {
         RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().getSenderAndRecipientUserInfo( message);
         if ( retCode.isSuccess()) {
             return ( ( GetSenderAndRecipientUserInfoCmd )retCode.getCommand()).getSenderAndRecipientUserInfo();
         }
         else if ( retCode.isApplicationError()) {
            if ( retCode.getApplicationErrorCode() == Command.ERROR_CODE_INVALID_MESSAGE_ID) {
                displayToast( PhraseTags.getPhraseText( PhraseTags.MESSAGE_NOT_FOUND), 2000);
            }
            else {
                return null; //handle this when you call it.
            }
         }
         return null;
    }
    
    
    private static void displayToast( final String text, final int duration) {
    ((INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class)).
            startToastNotification( new SLNotification( 1, duration, text, "", 4));
    }

    
    public String toString() {
        return "Reply Screen: ";
    }

    /**
     * Only the second entry is checked, which is the first one after the sender.
     */
    private boolean isMaximumPageSizeExceeded() {
		if(userInfo  !=  null &&  userInfo.length >= 2 )
		{
			if(userInfo[1] instanceof RecipientPageSizeExceededUser)
				return true;	
		}
		
		return false;
	}


	protected Feature[] getFeatures() {
        return VVMFeatureSets.exitSelectSets;
    }
    
    /**
     * Back closes this screen, exit leaves through the message list and select runs the chosen
     * row; other features go to the menu superclass.
     */
    protected void featureInvoked( Feature feature, int mode) {
        Object data = feature.getData();
        if ( data.equals( Features.BACK)) {
            removeMe();
        }
        
        else if ( data.equals( Features.EXIT)) {
            MessageListModel.getInstance().exit();
        }

        
        else if ( data.equals( Features.SELECT)) {
            performDefaultAction();
        }

        else {
            super.featureInvoked( feature, mode);
        }
    }
   
    /**
     * Drops the call reference before the superclass disposes of the rest.
     */
    protected void dispose() {
        call = null;
        super.dispose();
        
    }
}
