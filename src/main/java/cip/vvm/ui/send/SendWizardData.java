package cip.vvm.ui.send;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.User;
import cip.vvm.log.Log;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.SendingCommand;

import java.util.Enumeration;
import java.util.Vector;

/**
 * SendWizardData is the data common to all of the send screens.
 */
class SendWizardData {
    /** the type of send */
    static final int SEND      = 0;
    /** the type of send */
    static final int REPLY     = 1;
    /** the type of send */
    static final int REPLY_ALL = 2;
    /** the type of send */
    static final int FORWARD   = 3;

    /** The type of send */
    private int type;
    /** The previous screen to the next screen */
    private SLComponentModel previousScreen;
    /** The screen that will be shown after sending a message */
    private SLComponentModel postCompletionScreen;
    /** the original message */
    private Message selectedMessage;
    /** the title prefix */
    private String titlePrefix;
    /** the recipients */
    private Vector recipients;
    /** metadata about recorded audio */
    private RecordInfo recordInfo;
    /** message recording time in seconds */
    private int recordTimeSecs;
    /** message recording time in milliseconds */
    private long recordTimeMs;
    /** message type, urgent, private */
    private MessageFlags messageFlags;
    /** originator */
    private User originator;

    private boolean recipientsScreenShown = false;
    private boolean recordScreenShown = false;

    /**
     * Constructor which allows for sending, replying, replying-all or forwarding.
     * 
     * @param   postCompletionScreen  The screen to switch to after sending the message
     * @param   type                  type of send
     * @param   previousScreen        the previous screen model
     * @param   selectedMessage       The selected message (where appropriate). If this was the result of a SEND, selectedMessage should be null.
     * @param   users                 List of users that were initially in the recipient list. If this send was a Reply, users[0] specifies the originator which should already be in the list (defaulted in)...
     */
    SendWizardData(SLComponentModel previousScreen, SLComponentModel postCompletionScreen, int type, Message selectedMessage, User[] users) {
        // A plain send must have no original message. Reply, reply-all and forward must have one.
        if (type == SEND && selectedMessage != null) {
            throw new IllegalArgumentException("Message supplied for a send");
        }
        if ((type == REPLY || type == REPLY_ALL || type == FORWARD) && selectedMessage == null) {
            throw new IllegalArgumentException("Message not supplied when required");
        }
        
        this.type            = type;
        this.previousScreen  = previousScreen;
        this.postCompletionScreen = postCompletionScreen;
        this.selectedMessage = selectedMessage;
        this.recipients = new Vector();
        setRecordInfo(null);

        // "Reply all" essentially treats the originator as a normal recipient...
        if (type == REPLY_ALL) {
            if (users != null) {
                // users[0] is taken as the originator and is not checked for null.
                originator = users[0];
                // the logged in user is left out of the recipients, once
                String msisdn = ServiceRegistry.get().getVoicemailServerProxy().getLoggedInUserObjectID();
                boolean removed = false;
                for (int ii = 0; ii < users.length; ii++) {
                    if (users[ii] != null) {
                        // Only the first match of the logged-in user is skipped. A later duplicate
                        // is still added.
                        if (removed == false && users[ii].getId().equals(msisdn)) {
                            // skip the logged in user not more than once
                            removed = true;
                        } else {
                            addRecipient(users[ii]);
                        }
                    }
                }
            }
            // From here on, reply-all is a reply. sendMessage then strips the originator the same
            // way, and the title switch needs no reply-all case.
            this.type = REPLY;   // Originator now effectively treated the same as for the simple reply...
        } else if (hasSelectedMessage() && users != null && type == REPLY) {
            originator = users[0];
            addRecipient(originator);   // just add any available originator
        }

        boolean urgent = false;
        boolean isPrivate = false;
        // Urgent and private follow the original message. Heard receipt starts on and
        // forward-original starts off.
        boolean requestHeardReceipt = true; // "Heard" always defaults to true
        
        if (hasSelectedMessage()) {
            // take the urgent and private flags from the original message
            urgent = selectedMessage.getFlags().isUrgent();
            isPrivate = selectedMessage.getFlags().isPrivate();
        }
        
        
        messageFlags = new MessageFlags(urgent, requestHeardReceipt, isPrivate, false);
        
        
        // title prefix by send type
        switch (this.type) {
        case SEND :
            titlePrefix = PhraseTags.getPhraseText(PhraseTags.COMPOSE);
            break;
        case REPLY :
            titlePrefix = PhraseTags.getPhraseText(PhraseTags.REPLY);
            break;
        case FORWARD :
            titlePrefix = PhraseTags.getPhraseText(PhraseTags.FORWARD);
            break;
        default:
            throw new IllegalArgumentException("Illegal send type");
        }
    }

    /**
     * Constructor for a basic SEND
     * @param previousScreen the previous screen model for the next screen
     * @param postCompletionScreen The screen to show once the message has been sent
     */
    SendWizardData(SLComponentModel previousScreen, SLComponentModel postCompletionScreen) {
        this(previousScreen, postCompletionScreen, SendWizardData.SEND, null, null);
    }
    
    /** has the recipients screen been displayed before, determines when to display the Press Next tabBar message */
    boolean hasRecipientsScreenBeenDisplayed() {
        return recipientsScreenShown;
    }
    
    /** has the record screen been displayed before, determines when to display the Press Next tabBar message */
    boolean hasRecordScreenBeenDisplayed() {
        return recordScreenShown;
    }
    
    /** marks the recipients screen as shown */
    void markRecipientsScreenAsDisplayed() {
        recipientsScreenShown = true;
    }

    /** marks the record screen as shown */
    void markRecordScreenAsDisplayed() {
        recordScreenShown = true;
    }

    /** set message flags */
    void setMessageFlags(MessageFlags newMessageFlags) {
        if (newMessageFlags == null) {
            throw new IllegalArgumentException("setMessageFlags() newMessageFlags cannot be null");
        }
        
        // Copies into the existing object rather than replacing it, so screens holding
        // getMessageFlags() see the change.
        messageFlags.copyData(newMessageFlags);
    }
    
    /** get message flags */
    MessageFlags getMessageFlags() {
       return messageFlags;
    }

    /** checks for a selected message */
    private boolean hasSelectedMessage() {
        return selectedMessage != null;
    }
    
    /** return the selected message */
    Message getSelectedMessage() {
        return selectedMessage;
    }

    /** @return prefix used in screen title */
    String getTitlePrefix() {
        return titlePrefix;
    }

    /** @return previous screen model */
    public SLComponentModel getPreviousScreen() {
        return previousScreen;
    }

    /** add a recipient to the list, only adds if it hasn't been added before */
    void addRecipient(User user) {
        if (Log.isDebugEnabled()) {
            Log.debug("SendWizardData", "addRecipient: " + user);
        }

        if (user == null) {
            throw new NullPointerException("Invalid argument in addRecipient");
        }

        if (! isRecipient(user)) {
            recipients.addElement(user);
        }
    }

    /** remove a recipient from the list, only removes if it has been put on before */
    void removeRecipient(User user) {
        if (Log.isDebugEnabled()) {
            Log.debug("SendWizardData", "removeRecipient: " + user);
        }
        if (isRecipient(user)) {
            recipients.removeElement(user);
        }
    }

    /** returns true if this user is a recipient */
    boolean isRecipient(User user) {
        return recipients.indexOf(user) != -1;
    }

    /** returns true if this user is the first recipient */
    boolean isFirstRecipient(User user) {
        return recipients.indexOf(user) == 0;
    }

    /** @return number of recipients */
    int numRecipients() {
        return recipients.size();
    }
    
    /**
     * return recipient enumeration
     * @return {@link java.util.Enumeration} of recipients
     */
    Enumeration getRecipients() {
        return recipients.elements();
    }

    /**
     * Send the message to all recipients
     */
    void sendMessage() {
        int msgType = type;

        // If this is a reply, strip out the originator...
        int originatorIndex = -1;
        // If the originator was removed on the recipients screen, the reply is sent as a plain
        // send to the list as it stands.
        if (msgType == REPLY) {
            // If originator not still in list (and so has been removed),
            // just fall into Send with recipient list as is...
            if ((originatorIndex = recipients.indexOf(originator)) == -1) {
                msgType = SEND;
            }
        }
        
        int size = recipients.size();
        // The originator is left out of the array. For example, 3 recipients including the
        // originator give an array of 2.
        User[] usersArray = new User[msgType == REPLY ? size - 1 : size];
        int iii = 0;
        for (int ii = 0; ii < size; ii++) {
            if (ii == originatorIndex) {
                continue;   // Skip this if defaulted...
            }
            usersArray[iii] = (User) recipients.elementAt(ii);
            iii++;
        }

        if (Log.isDebugEnabled()) {
            Log.debug("SendWizardData", "sendMessage: sendType= " + msgType + " (SEND=0, REPLY=1, REPLY_ALL=2, FORWARD=3)");
        }
        RetCode retCode = null;
        switch (msgType) {
            case SEND:
                retCode = ServiceRegistry.get().getVoicemailServerProxy().sendMessage(getRecordAudioID(), messageFlags, usersArray);
                break;
            case REPLY:
                retCode = ServiceRegistry.get().getVoicemailServerProxy().replyToMessage(selectedMessage, getRecordAudioID(), messageFlags, usersArray);
                break;
            case FORWARD:
                retCode = ServiceRegistry.get().getVoicemailServerProxy().forwardMessage(selectedMessage, getRecordAudioID(), messageFlags, usersArray);
                break;
        }
        
        showResultAndExit(retCode);
    }

    /** shows a Sent toast notification, or an alert when sending failed */
    private void showResultAndExit(RetCode retCode) {
        // A fatal error shows nothing. The other errors below get an alert, and success gets a
        // toast.
        if (retCode.isFatalError()) {
            // don't show any message
        } else {
            String message = "";
            // The toast text depends on the flags combination, with urgent-and-private checked
            // first.
            if (messageFlags.isUrgent() && messageFlags.isPrivate()) {
                message = PhraseTags.getPhraseText(PhraseTags.MESSAGE_SENT_URGE);
            } else if (messageFlags.isUrgent()) {
                message = PhraseTags.getPhraseText(PhraseTags.MESSAGE_SENT_URGENT);
            } else if (messageFlags.isPrivate()) {
                message = PhraseTags.getPhraseText(PhraseTags.MESSAGE_SENT_PRIVATE);
            } else {
                // use Message Sent
                message = PhraseTags.getPhraseText(PhraseTags.MESSAGE_SENT);
            }
            if (retCode.isSuccess()) {
                // Brings the message list to the front before the toast is shown.
                MessageListModel.getInstance().goToForeground();
                SLNotification notification = new SLNotification(1, 4000, message, "", 5);
                ((INotifier)(SystemManager.getService(iNotifierClass == null ? iNotifierClass = classForName("cip.app.INotifier") : iNotifierClass)).getInterface(iNotifierClass == null ? iNotifierClass = classForName("cip.app.INotifier") : iNotifierClass)).startToastNotification(notification);
            } else if (retCode.isApplicationError()) {
                if (retCode.getApplicationErrorCode() == SendingCommand.ERROR_CODE_MAILBOX_FULL) {
                    displayAlert(PhraseTags.getPhraseText(PhraseTags.MSG_SENT_FAIL_MAILBOX_LIMIT_TITLE), PhraseTags.getPhraseText(PhraseTags.MSG_SENT_FAIL_MAILBOX_LIMIT));
                } else if (retCode.getApplicationErrorCode() == SendingCommand.ERROR_CODE_INVALID_MESSAGE_ID) {
                    displayAlert(PhraseTags.getPhraseText(PhraseTags.MSG_SENT_FAIL_TITLE), PhraseTags.getPhraseText(PhraseTags.MSG_SENT_FAIL_DELETED));
                } else {
                    displayAlert(PhraseTags.getPhraseText(PhraseTags.MSG_SENT_FAIL_TITLE), PhraseTags.getPhraseText(PhraseTags.MSG_SENT_FAIL_INFO));
                }
            }
        }
    }
    
    
    /** displays an alert screen with the given title and message */
    private void displayAlert(String title, String message) {
        SLAlertModel alertModel = new SLAlertModel(title, message) {
                public void performDefaultAction() {
                    ((MessageListModel)postCompletionScreen).goToForeground();
                }
                /**
                 * Processes the invoked feature, handles OK, back and exit
                 * @param fc the invoked feature
                 * @param functionCode the softkey bar selector
                 */
                protected void featureInvoked(Feature fc, int functionCode) {
                    if (fc.getData().equals(Features.OK) || fc.getData().equals(Features.BACK)) {
                        performDefaultAction();
                    } else if (fc.getData().equals(Features.EXIT)) {
                        ServiceRegistry.get().getApplication().exitApp();
                    }
                }

                /**
                 * OK softkey only
                 * @return Feature argument of the OK softkey
                 */
                protected Feature[] getFeatures() {
                    // Only the third slot has a key, OK. Slots 0 and 1 stay empty.
                    Feature[] set = new Feature[3];
                    set[0] = null;
                    set[1] = null;
                    set[2] = Features.createApplicationFeature(Features.OK);
                    set[2].setMode(0);
                    return set;
                }
            };
        new SLComponentView(alertModel, new SLFullDisplay(""));
        // The alert opens as a child of previousScreen. OK or Back then brings the post-completion
        // screen forward.
        previousScreen.addChild(alertModel);
        previousScreen.openChild(alertModel.getName());
    }

    /** true if this is a forward */
    boolean isForward() {
        return type == FORWARD;
    }

    /** true if message has been recorded */
    boolean messageHasBeenRecorded() {
        return recordInfo != null;
    }
    
    /** sets the record info */
    void setRecordInfo(RecordInfo recordInfo) {
        if (Log.isDebugEnabled()) {
            Log.debug("SendWizardData", "setRecordInfo recordInfo=" + recordInfo);
        }
        // No recording means 0 seconds and 0 ms.
        if (recordInfo == null) {
            setRecordTime(0);
        } else {
            setRecordTime(recordInfo.getStopPosition());
        }
        this.recordInfo = recordInfo;
    }

    /** sets the record time, rounded to whole seconds and in milliseconds */
    private void setRecordTime(long time) {
        // Rounds up only above half a second. For example, 2500 ms gives 2 seconds and 2501 ms
        // gives 3.
        int mSecs = (int)(time % 1000);
        int secs = (int)(time/1000);
        if (mSecs > 500) {
            secs++;
        }
        this.recordTimeSecs = secs;
        this.recordTimeMs   = time;
    }


    /** @return number of seconds recorded */
    int getRecordTimeSecs() {
        return recordTimeSecs;
    }
    
    /** @return number of milliseconds recorded */
    long getRecordTimeMs() {
        return recordTimeMs;
    }

    /** gets the audio id from the record info object */
    String getRecordAudioID() {
        // Null until something is recorded.
        if (recordInfo == null) {
            return null;
        }
        return recordInfo.getAudioID();
    }

    /**
     * Loads a class by name for the cached class reference
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an error, keeping the original exception as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    /**
     * Filled the first time it is needed, then reused.
     */
    static Class iNotifierClass;
}
