/*
 * Bundles the outcome of one list data request: the requested range, the update type, the two
 * server return codes and the returned messages and counts, and derives success and error status
 * from the codes. Every status method calls the counts code, so it must not be null, while a null
 * messages code is read as no messages call. MessageList checks isFatalError, then isSuccess,
 * before reading messages and counts.
 */
package cip.vvm.ui.list;

import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.Messages;
import cip.vvm.ui.serverproxy.RetCode;

public class MessageRequestResults {
	
    /**
     * The range asked of the server; MessageList only logs it.
     */
    private MessageRequest smallRequest;
    private ServerUpdateType updateType;
    
    private Messages messages;
    private MessageCount messageCount;
    
    private RetCode getMessagesReturnCode;
    private RetCode getCountsReturnCode;

    public MessageRequestResults(MessageRequest smallRequest, 
                                 ServerUpdateType updateType, 
                                 RetCode getCountsReturnCode, 
                                 RetCode getMessagesReturnCode, 
                                 Messages messages, 
                                 MessageCount messageCount) {
        this.smallRequest = smallRequest;
        this.getCountsReturnCode = getCountsReturnCode;
        this.getMessagesReturnCode = getMessagesReturnCode;
        this.messages = messages;
        this.messageCount = messageCount;
        this.updateType = updateType;
    }
    
    public MessageRequest getSmallRequest() {
		return smallRequest;
	}
    


	/**
	 * @return the type of update that produced these results
	 */
	public ServerUpdateType getUpdateType() {
		return updateType;
	}


	/**
	 * May be null; MessageList.update then ignores the whole result, as it does for a null count.
	 */
	public Messages getMessages() {
		return messages;
	}
	
	public MessageCount getMessageCount() {
		return messageCount;
	}
	
	public boolean isSuccess(){
        // Succeeds only when the counts call succeeded and the messages call, when present, succeeded.
        return  (getCountsReturnCode.isSuccess() && (getMessagesReturnCode == null || getMessagesReturnCode.isSuccess()));
    }
    
    public boolean isFatalError(){
        // A null messages code never counts as fatal, so only the counts code can make a
        // counts-only result fatal.
        return (getCountsReturnCode.isFatalError() || (getMessagesReturnCode != null && getMessagesReturnCode.isFatalError()));
    }

    public boolean isApplicationError(){
        // A fatal result is never also reported as an application error.
        return (!isFatalError() && (getCountsReturnCode.isApplicationError() || (getMessagesReturnCode != null && getMessagesReturnCode.isApplicationError())));
    }

    public int getApplicationErrorCode(){
        // Codes are picked in priority order: fatal counts, fatal messages, counts application
        // error, then the messages code, or 0 when there is no messages code.
        if (getCountsReturnCode.isFatalError())
        {
            return getCountsReturnCode.getApplicationErrorCode();
        }
        else if (getMessagesReturnCode != null && getMessagesReturnCode.isFatalError())
        {
            return getMessagesReturnCode.getApplicationErrorCode();
        }
        else if (getCountsReturnCode.isApplicationError())
        {
            return getCountsReturnCode.getApplicationErrorCode();
        }

        return (getMessagesReturnCode == null) ? 0 : getMessagesReturnCode.getApplicationErrorCode();
    }

}
