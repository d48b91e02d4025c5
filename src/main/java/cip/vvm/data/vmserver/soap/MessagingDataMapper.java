package cip.vvm.data.vmserver.soap;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;

import java.util.Vector;

/**
 * This class is used to map client Messaging data into SoapVMServer method calls
 * 
 */
class MessagingDataMapper {

	private static final String TAG = "MessagingDataMapper";

	private SoapVMServer soapServer;
	
	MessagingDataMapper(SoapVMServer svMS) { 
  		soapServer = svMS;
   	}

	/**
	 * Asks the messaging handler for only the two properties named here, so a field added to
	 * ExtraMessageProperties stays empty until its name is also added to this list.
	 */
	ExtraMessageProperties getExtraMessageProperties(final Message msg) throws VMServerException { 
		final String method = "start of getExtraMessageProperties";
		if (Log.isDebugEnabled()) {
            Log.debug(TAG, method);
        }

        // the list of properties we want returned
        String[] props = {"Duration", "NonVoiceAttachmentList"};
        VMPropertyInfo[] vmProps = soapServer.getMessagingSoapHandler().getMessageProperties(msg, props);
        
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "end of getExtraMessageProperties");
        }
		return VMPropertyInfo.toExtraMessageProperties(vmProps);
	}
	
	/**
	 * Valid only for receipt-type messages; any other type throws IllegalArgumentException before
	 * the server is contacted.
	 */
	ReceiptProperties getReceiptProperties(final Message receipt) throws VMServerException { 
		final String method = "start of getReceiptProperties";
		if (Log.isDebugEnabled()) {
            Log.debug(TAG, method);
        }

		// check parameter
        if (!MessageType.isReceipt(receipt.getType())) {
            throw new IllegalArgumentException("message is not receipt type");
        }
               
        // the list of properties we want returned
        String[] props = {"OriginalRecipientsSmtpAddress", "OriginalRecipientsStatus"};
        VMPropertyInfo[] vmProps = soapServer.getMessagingSoapHandler().getMessageProperties(receipt, props);

        if (Log.isDebugEnabled()) {
            Log.debug(TAG, "end of getExtraMessageProperties");
        }
		return VMPropertyInfo.toReceiptProperties(vmProps);
	}
	
	/**
	 * A null Messages, or null entries within it, are skipped, so an empty id list can still be
	 * sent to deleteMessage.
	 */
	public void deleteMessages(final Messages msgs, final MsgDeleteType type) throws VMServerException {
		// build the list of ids for each message to delete
		Vector vIds = new Vector();
		if (msgs != null) {
			int size = msgs.length();
			for (int i=0; i<size; i++) {
				if (msgs.get(i) != null) {
					vIds.addElement(msgs.get(i).getId()); 
				}
			}
		}

        soapServer.getMessagingSoapHandler().deleteMessage(vIds, type);
	}
	
	/**
	 * The deleted items folder id is hard coded. Although this will work in most cases
	 * this is not guaranteed; it would be nice if a method existed to return a vector of
	 * folders listed by FolderType then we could determine the folder
	 * dynamically.
	 */
	void emptyDeletedItems() throws VMServerException {
		// The folder name depends on the server flag, which MethodInvoker may flip during a login
		// retry, so this must run after login has settled the flag.
		String folder = "DeletedItemsVoice";
		if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
			folder = "DeletedItemsAll";
		}
		
		// The folder name goes into the same id list that deleteMessage takes for message ids.
		Vector fiToDelete = new Vector();
		fiToDelete.addElement(folder);

		// delete the folder perminently
		soapServer.getMessagingSoapHandler().deleteMessage(fiToDelete, MsgDeleteType.DELETETYPE_SYSTEM_DEFAULT);
	}
	
	/**
	 * Mutates the caller's MessageFlags: they are marked new before sending, so the caller sees
	 * the change afterwards.
	 */
	void forwardMessage(final Message msg, final String commentText, final MessageFlags mf, final User[] recips) throws VMServerException {
		
		final String method = "start of forwardMessage";
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, method);
        }

		// check parameters
		if (msg != null) {
		} else {
			// throw new illegal argument exception
			throw new IllegalArgumentException("forwardMessage: message parameter cannot be null");
		}

		// check parameters
		if (mf != null) {
			boolean isNew = mf.isNew();
			// message to be sent must be new
			if (!isNew) {
				mf.setNew(true);
			}
		} else {
			// throw new illegal argument exception
			throw new IllegalArgumentException("forwardMessage: messageFlags parameter cannot be null");
		}

		// send off the message to be forwarded
		if (mf.isForwardOriginal()) {
			Log.debug(TAG, "Forwarding original message");

			soapServer.getMessagingSoapHandler().forwardMessage(msg.getId(), commentText, VMPropertyInfo.valueOf(mf), User.toArrayOfIDs(recips), true);
		} else {
			Log.debug(TAG, "Forwarding message with all introductions");

			soapServer.getMessagingSoapHandler().forwardMessage(msg.getId(), commentText, VMPropertyInfo.valueOf(mf), User.toArrayOfIDs(recips), false);
		}

		if (Log.isDebugEnabled()) {
		    Log.debug(TAG, "end of forwardMessage");
		}
	}
	
	/**
	 * Like forwardMessage, this forces the caller's flags to new and rejects a null message or
	 * null flags.
	 */
	void replyMessage(final Message msg, final String commentText, final MessageFlags mf, final User[] recips) throws VMServerException {
		final String method = "start of replyMessage";
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, method);
        }

        // check parameters
		if (msg != null) {
		} else {
			// throw new illegal argument exception
			throw new IllegalArgumentException("replyMessage: message parameter cannot be null");
		}

		// check parameters
		if (mf != null) {
			boolean isNew = mf.isNew();
			// message to be sent must be new
			if (!isNew) {
				mf.setNew(true);
			}
		} else {
			// throw new illegal argument exception
			throw new IllegalArgumentException("replyMessage: messageFlags parameter cannot be null");
		}

		// reply to message
		soapServer.getMessagingSoapHandler().replyMessage(msg.getId(), commentText, VMPropertyInfo.valueOf(mf), User.toArrayOfIDs(recips));

		if (Log.isDebugEnabled()) {
		    Log.debug(TAG, "end of replyMessage");
		}
	}
	
	/**
	 * The comment text and recipients pass through unchecked; only the flags are validated and
	 * forced to new.
	 */
	void sendMessage(String comment, final MessageFlags mf, final User[] recips) throws VMServerException {
		
		final String method = "start of sendMessage";
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, method);
        }

        // check parameters
		if (mf != null) {
			boolean isNew = mf.isNew();
			// message to be sent must be new
			if (!isNew) {
				mf.setNew(true);
			}
		} else {
			// throw new illegal argument exception
			throw new IllegalArgumentException("sendMessage: messageFlags parameter cannot be null");
		}

		// send off the message
		soapServer.getMessagingSoapHandler().sendMessage(comment, VMPropertyInfo.valueOf(mf), User.toArrayOfIDs(recips));
		if (Log.isDebugEnabled()) {
		    Log.debug(TAG, "end of sendMessage");
		}
	}
	
	/**
	 * Every entry in msgs must be non-null, because each one's id is read without a check, unlike
	 * in deleteMessages.
	 */
	void setMessageFlags(final Messages msgs, final MessageFlags mf) throws VMServerException{ 
		final String method = "Start of setMessageFlags";
        if (Log.isDebugEnabled()) {
            Log.debug(TAG, method);
        }

		// check parameters
		if (msgs == null) {
			// throw new illegal argument exception
			throw new IllegalArgumentException("setMessageFlags: messages parameter cannot be null");
		}

		// build the array of message Id's to pass to soapHandler.setMessageProps()
		String [] msgIds = new String[msgs.length()];
		// Ids are kept in the same order as msgs, one for each message.
		for (int i=0; i<msgs.length(); i++) {
			msgIds[i] = msgs.get(i).getId();
		}
		
		
		// call soapHandler.setMessageProps
		soapServer.getMessagingSoapHandler().setMessageProps(msgIds, VMPropertyInfo.valueOf(mf));
		
      
		if (Log.isDebugEnabled()) {
		    Log.debug(TAG, "End of setMessageFlags");
		}
	}
}
