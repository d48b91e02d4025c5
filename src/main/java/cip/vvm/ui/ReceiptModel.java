/*
 * Shows the details of a receipt message as a read-only list of label/value rows and lets the user
 * delete it. initialize resets the row counter and calls createMenuItems. That method adds a time
 * row and then, by message type, either grouped failure reasons with their recipients or a single
 * names row; both paths fetch receipt properties through the voicemail server proxy. Activation
 * clears the message's new flag through the shared message list model. Delete either opens a
 * confirmation alert child or deletes at once, depending on a user preference, and both routes end
 * in the same delete-and-toast routine.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.util.TimeFormat;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.GetReceiptPropsCommand;

import java.util.Vector;

public class ReceiptModel extends SLComponentModel {
	private static final String pageId = "ReceiptScreen";;		
	/**
	 * Running counter that addStringItem uses to give each row its id and index; initialize and
	 * dispose reset it to 0, so rows are numbered from "string0".
	 */
	private int index = 0;
	/**
	 * Cap on how many names are listed before the remaining count is summarised;
	 * getNameswithNewLineChar shows exactly where the cut falls.
	 */
	private static final int MAX_NAMES_TO_DISPLAY = 20;
	private Message message; 
	private ReceiptProperties receiptProps;
	/**
	 * List screen that holds the message; updateReadStatus writes the cleared new flag back
	 * through it.
	 */
	private MessageListModel messageListScreen;
	
	public ReceiptModel( final MessageListModel messageList,  final Message message ,
	    final String title) {
		super(pageId);
		// Only the message is checked here; every row, label and prompt of this screen is read
		// from it.
		if ( null == message) {
			throw new IllegalArgumentException( "ReceiptScreen: message cannot be null");
		}
		this.message = message;
		this.messageListScreen = messageList;
		setTitle(title);

	}

	protected void initialize() {
	    // index must be 0 before createMenuItems runs, because addStringItem keeps counting from
	    // its current value.
	    index = 0;
	    createMenuItems();
	    setTicker();
	    setSelectedIndex( 0);
	}


    protected void dispose() {
        index = 0;
        super.dispose();
    }
    
	protected boolean useNumeric() {
		return false;
	}

	protected void createMenuItems() {
		getList();
		// Existing rows are dropped so the list is rebuilt from scratch, and the time row always
		// comes first.
		removeAllElements();
		addDateTimeItem();
		// Types other than NDR, DR and RR get only the time row.
		if ( message.getType().equals( MessageType.MSG_TYPE_NDR)) {
		    addNDRScreenItems();
		}
		else if ( message.getType().equals( MessageType.MSG_TYPE_DR)) {
		    addStringItem( PhraseTags.getPhraseText( PhraseTags.DELIVERY_RECEIPT_MSG), getNameForReadOrDeliveryReceipt());
		}
		else if (message.getType().equals( MessageType.MSG_TYPE_RR)) {
		    addStringItem( PhraseTags.getPhraseText( PhraseTags.HEARD_RECEIPT_MSG), getNameForReadOrDeliveryReceipt());
		}
				
	}
	
	/**
	 * Clears the new flag each time the screen becomes active; the int parameter shadows the
	 * message field but is only passed to the superclass.
	 */
	protected void activated( int message) {
	    super.activated( message);
	    updateReadStatus( messageListScreen);
	}
	
	private void updateReadStatus(final MessageListModel messageList) {
	    // Already-read messages need no update, so activations after the first one do nothing
	    // here.
	    if ( !message.getFlags().isNew()) {
	        return;
	    }
            // A copy is changed rather than the message's own flags, so the list model receives
            // the message together with the new flags.
            MessageFlags newFlags = new MessageFlags( message.getFlags());
            newFlags.setNew( false);
            // update message model; suppress view from displaying the update.
            messageList.updateMessageFlags( message, newFlags, false);
	}
	
	private void addNDRScreenItems() {
        // Synchronous request to the server proxy; the returned command is cast to
        // GetReceiptPropsCommand, so getReceiptInfo must produce that command type. The properties
        // are kept in receiptProps.
        GetReceiptPropsCommand getReceiptCmdEntity =  ( GetReceiptPropsCommand )ServiceRegistry.get().getVoicemailServerProxy().getReceiptInfo(message).getCommand();
        receiptProps = getReceiptCmdEntity.getReceiptProperties();
        if ( receiptProps == null) {
            return;
        }
        // Names and failure reasons are parallel arrays: entry i pairs recipient names[i] with its
        // reason. Empty or mismatched arrays yield null, and then no reason rows are added.
        final Vector reasonRecipientVector = getReasonAndRecipients( receiptProps.getNames(),receiptProps.getFailureReasons());
        if ( ( reasonRecipientVector == null) || ( reasonRecipientVector.size() == 0)) {
            return;
        }
        // Each group adds two rows, a Reason row and then a Recipients row, in the order the
        // reasons were first seen.
        for ( int i = 0; i < reasonRecipientVector.size(); i++) {
            ReasonAndRecipients temp = ( ReasonAndRecipients )reasonRecipientVector.elementAt( i);
            addStringItem( PhraseTags.getPhraseText( PhraseTags.REASON),  temp.getReasonDisplayString());
            addStringItem( PhraseTags.getPhraseText( PhraseTags.Recipients), temp.getRecipientsDisplayString());
       }
	}
	
    /**
     * Groups recipients by reason code, with a linear search over the groups for each entry.
     * Example: names {A, B, C} with reasons {r1, r2, r1} give two groups: r1 holding A and C, then
     * r2 holding B.
     */
    private Vector getReasonAndRecipients( final String[] names,final String[] receiptTypeArray ) {
        // if either array is null or empty, or their lengths differ, then return null
        if ( ( null == names) || ( null == receiptTypeArray) || ( names.length == 0) ||
             ( receiptTypeArray.length == 0) ||  ( names.length != receiptTypeArray.length)) {
            return null;
        }
        final Vector reasonRecipientVector = new Vector();
        for ( int i = 0; i < receiptTypeArray.length; i++) {
            // if reason code exists, add the recipient to that response object
            if ( !addNameToExistingRRObject( reasonRecipientVector, receiptTypeArray[ i], names[ i])) {
                // add a new ReasonAndRecipients object
                reasonRecipientVector.addElement( new ReasonAndRecipients(receiptTypeArray[ i], names[ i]));
            }
       }
       return reasonRecipientVector;
    }
    
	/**
	 * Used for delivery and read receipts, where only the names are shown, without reasons, all
	 * joined into one value.
	 */
	private String getNameForReadOrDeliveryReceipt() {
        // Like addNDRScreenItems, null properties leave the value empty.
        final GetReceiptPropsCommand receiptCmd = ( GetReceiptPropsCommand )
                ServiceRegistry.get().getVoicemailServerProxy().getReceiptInfo(message).getCommand();
        final ReceiptProperties props = receiptCmd.getReceiptProperties();
        if ( props == null) {
            return "";
        }
        final String[] names = props.getNames();
        return getNameswithNewLineChar( names);
	}
    
    /**
     * Returns true after appending the name to the first group whose reason code is equal; false
     * tells the caller to create a new group.
     */
    private boolean addNameToExistingRRObject( final Vector vector, final String reasonCode, final String name) {
        for ( int i = 0; i < vector.size(); i++) {
            final ReasonAndRecipients rr = ( ReasonAndRecipients)vector.elementAt( i);
            if ( rr.getReasonCode().equals( reasonCode)) {
                rr.addName( name);
                return true;
            }
        }
        return false;
    }
	
    /**
     * Joins names with newlines between them; the loop stops after the entry at index
     * MAX_NAMES_TO_DISPLAY. Example: 25 names give names 0 to 20, each followed by a newline, then
     * the NDR_MORE_NAMES phrase formatted with 5.
     */
    private String getNameswithNewLineChar( String[] names) {
        if ( ( names == null) || ( names.length == 0)) {
            return "";
        }
        String namewithnewline = "";
        for ( int i = 0; i < names.length; i++) {
            namewithnewline = namewithnewline + names[ i];
            if ( i != ( names.length - 1)) {
                namewithnewline = namewithnewline + "\n";
            }
            if ( i == MAX_NAMES_TO_DISPLAY) {
                namewithnewline = namewithnewline + PhraseTags.NDR_MORE_NAMES.toString( names.length - MAX_NAMES_TO_DISPLAY ) ;
                break;
            }
        }
        return namewithnewline;
    }

	
	/**
	 * Value is the arrival time, a space, then the arrival date, labelled by getTimeLabel.
	 */
	private void addDateTimeItem() {
	    final String date = new StringBuffer().append( TimeFormat.getTimeString( message.getArrivalDate())).
	                        append( " ").                                                                         
	                        append( TimeFormat.getDateString( message.getArrivalDate())).toString();
	    addStringItem( getTimeLabel(), date);
	}
	
	/**
	 * The label says what the arrival time means for each receipt type: failure, delivery or heard
	 * time. Other types get an empty label.
	 */
	private String getTimeLabel() {
	    String mytimeLabel = ""; 
	    if ( message.getType().equals( MessageType.MSG_TYPE_NDR)) {
            mytimeLabel = PhraseTags.getPhraseText( PhraseTags.FAILURE_TIME);
        }
        else if ( message.getType().equals( MessageType.MSG_TYPE_DR)) {
            mytimeLabel = PhraseTags.getPhraseText( PhraseTags.DELIVERY_TIME);
        }
        else if (message.getType().equals( MessageType.MSG_TYPE_RR)) {
            mytimeLabel = PhraseTags.getPhraseText( PhraseTags.HEARD_TIME);
        }
	    return mytimeLabel;
	}
	
	
	 /**
	  * Row ids are "string" plus the index, e.g. "string0", "string1"; the same number is the row
	  * index, and the post-increment gives each call the next value.
	  */
	 private void addStringItem( final String label, final String value) {
        final ListItemModel stringItem = new ListItemModel( new StringBuffer().append( "string").append( index).toString(), index++,
                                                        label, value, null, true, false);
        getList().addLast( stringItem);
	}
	 
     /**
      * Sets the prompt line by type; the delivery and heard prompts are formatted with the receipt
      * phrase. Other types leave the prompt unchanged.
      */
     private void setTicker() {
         if ( message.getType().equals( MessageType.MSG_TYPE_NDR)) {
            setPrompt( PhraseTags.getPhraseText( PhraseTags.MESSAGE_NOT_DELIVERED));
         }
         else if ( message.getType().equals( MessageType.MSG_TYPE_DR)) {
        	setPrompt(PhraseTags.MESSAGE_DELIVERED.toString(PhraseTags.getPhraseText( PhraseTags.RECEIPT)));
         }
         else if (message.getType().equals( MessageType.MSG_TYPE_RR)) {
        	 setPrompt(PhraseTags.MESSAGE_HEARD.toString(PhraseTags.getPhraseText( PhraseTags.RECEIPT) ));
         }
         
      }
     
	/**
	 * Rows are display-only, so selecting one opens nothing.
	 */
	protected SLComponentModel createChildModel( final ListItemModel listItem) {
		// no children;
		return null;
	}
	
	protected Feature[] getFeatures() {
	    return VVMFeatureSets.exitDeleteSets;
	}
    /**
     * Only back, exit and delete are handled; any other feature is ignored, without calling the
     * superclass.
     */
    protected void featureInvoked( final Feature feature, int mode) {
         Object data = feature.getData();
         if ( data.equals( Features.BACK)) {
             removeMe();
         }
         else if ( data.equals( Features.EXIT)) {
             MessageListModel.getInstance().exit();
         }
 		else if( data.equals( Features.DELETE)) {
 			delete();
 		}

     }
    
    /**
     * The user preference decides whether deletion needs a confirmation alert first.
     */
    private void delete() {
		if (ServiceRegistry.get().getUserPrefs().isPromptForDeleteMethod()) {
			DisplayConfirmationScreen();
		} else {
			deleteAndReturnToPreviousScreenIfSuccessFull();
		}
	}
    /**
     * The alert body is the receipt prompt phrase directly followed by the info phrase, with no
     * separator. The alert is given a full-display view, added as a child and then opened by its
     * name.
     */
    private void DisplayConfirmationScreen() {
		String phraseId = PhraseTags.getPhraseText(PhraseTags.DELETE_PROMPT_RECEIPT);
		String phraseId1 = PhraseTags.getPhraseText(PhraseTags.DELETE_PROMPT_INFO);
		String title =phraseId+ phraseId1;
		Log.debug("deleteAndReturnToPreviousScreenIfSuccessFull", "Heading for dialog");
		ReceiptDeleteModel alertmodel = new ReceiptDeleteModel(PhraseTags.getPhraseText(PhraseTags.DELETE_MSG_TITLE), title);
		SLFullDisplay alertview = new SLFullDisplay("");
		new SLComponentView( alertmodel, alertview);
		addChild( alertmodel);
		openChild(alertmodel.getName());
 }
    /**
     * Shared by the direct path and the alert's delete action. Success removes this screen;
     * failure stops the throbber and keeps the screen. In both cases a result toast is shown with
     * duration 2000.
     */
    private void deleteAndReturnToPreviousScreenIfSuccessFull() {
		// Start the throbber
		startThrobber();
		MsgDeleteType deleteType = ServiceRegistry.get().getUserPrefs().getDeleteType();
		String callStatusStr;
		boolean bSuccess = MessageListModel.getInstance().deleteMessage(message, deleteType);
		if (bSuccess) {
			callStatusStr = PhraseTags.getPhraseText(PhraseTags.RECEIPT_DELETED);
			removeMe();
		} else {
			callStatusStr = PhraseTags.getPhraseText(PhraseTags.FAILED_TO_DELETE_RECEIPT);
			stopThrobber();
		}
		displayToast(callStatusStr, 2000);
	}  
	private void displayToast(String text, int duration) {
		((INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class)).startToastNotification(new SLNotification(1, duration, text, "", 5));
	}
	
    /**
     * Inner, non-static class, so its delete action can run the enclosing screen's delete routine
     * on the enclosing message.
     */
    public class ReceiptDeleteModel extends SLAlertModel {

    	public ReceiptDeleteModel( final String title, final String text) {
    		super( title, text);
    	}

    	// override this to handle feature events.
    	protected void featureInvoked( final Feature feature, int mode) {
    		final Object data = feature.getData();
    		// Cancel and back both fall through to the alert's default action.
    		if ( ( data.equals( Features.CANCEL)) || ( data.equals( Features.BACK))) {
    			performDefaultAction();
    		}

    		else if ( data.equals( Features.DELETE)) {
    			deleteAndReturnToPreviousScreenIfSuccessFull();
    		}

    		else if ( data.equals( Features.EXIT)) {
    			ServiceRegistry.get().getApplication().exitApp();
    		}
    	}

    	protected Feature[] getFeatures() {
    		// Three feature slots: slot 0 is left null, slot 1 is cancel with its mode set to 0,
    		// and slot 2 is delete.
    		Feature[] features = new Feature[ 3];
    		features[ 0] = null;
    		features[ 1] = Features.createApplicationFeature( Features.CANCEL);
    		features[ 1].setMode( 0);
    		
    		features[ 2] = Features.createApplicationFeature( Features.DELETE);
    		return features;
    	}
    }	    

    /**
     * One failure reason code together with the recipients that share it, built by
     * getReasonAndRecipients.
     */
    private class ReasonAndRecipients {
        private String reasonCode;
        private Vector names;
        /*package*/ ReasonAndRecipients( final String reason, final String name) {
            reasonCode = reason;
            names = new Vector();
            addName( name);
        }
        public String getReasonCode() {
            return reasonCode;
        }
        
        /**
         * UCDictionary.getIndex returns -1 for an unknown code, which shows the UNKNOWN_NDR_CODE
         * phrase with the raw code; a known code shows the phrase at that index.
         */
        public String getReasonDisplayString() {
            int id = UCDictionary.getIndex( reasonCode);
            if ( id == -1 ) {
                return PhraseTags.UNKNOWN_NDR_CODE.toString( reasonCode);
            }
            else {
                return PhraseTags.getPhraseText( id);
            }
        }
        
        /**
         * Copies the names into an array so that the outer joiner applies the same newline layout
         * and name cap as for read and delivery receipts.
         */
        public String getRecipientsDisplayString() {
            if ( ( names == null)  || ( names.size() == 0)) {
                return "";
            }
            else {
                final String[] namesArr = new String[names == null ?0:names.size()];
                names.copyInto( namesArr);
                return getNameswithNewLineChar( namesArr);
            }
        }
        private void addName( final String name) {
            names.addElement( name);
        }
    }
}
