/*
 * Bundles a message, developer details and a numeric error code for application exceptions,
 * together with the table of codes. The first group adds a small index to 874000, so
 * RET_ERROR_INVALID_SESSION is 874012, while the command failure codes run from 10 to 37 with no
 * offset. The constructor accepts any values, including null text and codes outside these
 * constants.
 */
package cip.vvm.applayer;

/**
 * This class provides container for additional details of application exceptions.
 * These details include error codes used for server-sent exceptions.
 *
 */

public class UserErrorInfo {
	
	private String message = null;
	private String details = null;
	private int errorCode = 0;

	/**
	 * Zero marks success and is also the initial value of errorCode.
	 */
	public static final int ERR_SUCCESS     											 		 = 0;
	
	/**
	 * The indexes added to 874000 are 1, 2, 6, 8 to 12 and 15 to 17, so a new code must take an
	 * index not listed here to stay unique.
	 */
	public static final int RET_CODE_SERVER_UNAVAILABLE      			 					 = 874000 + 1;
	public static final int ERR_SERVER_ADDRESS_NOT_CONFIGURED							 = 874000 + 2;
	public static final int RET_CANNOT_DETERMINE_DURATION								 = 874000 + 6;
	public static final int ERR_SETTING_MESSAGE_PROPS									 = 874000 + 8;
	public static final int RET_ERROR_SERVER_UNAVAILABLE_LOGIN				  			 = 874000 + 9;
	public static final int RET_ERROR_ACCOUNT_LOCKED_LOGIN								 = 874000 + 10;
	public static final int RET_ERROR_DISPLAYING_SCREEN									 = 874000 + 11;
	public static final int RET_ERROR_INVALID_SESSION									 = 874000 + 12;
	/**
	 * This is 874015, unlike ERR_SEARCH_RECIPIENTS_COMMAND_FAILURE at 16; because the two groups
	 * cannot overlap, the size of a code alone shows which group it belongs to.
	 */
	public static final int ERR_SEARCH_RECIPIENTS_FAILED                        		 = 874000 + 15;	
	public static final int ERR_FATAL_LOCALIZATION_ERROR								 = 874000 + 16;
	public static final int RET_CODE_SERVER_REDUNDANCY_UNAVAILABLE						 = 874000 + 17;
	
	
	/**
	 * Codes 10 to 37 form one unbroken run with one code per command; below 10 only ERR_SUCCESS is
	 * defined.
	 */
	public static final int ERR_LOGIN_COMMAND_FAILURE									 = 10;
	public static final int ERR_LOGOUT_COMMAND_FAILURE									 = 11;
	public static final int ERR_PLAY_MSG_COMMAND_FAILURE								 = 12; 
	public static final int ERR_RECORD_MSG_COMMAND_FAILURE								 = 13;
	public static final int ERR_REPLY_TO_MSG_COMMAND_FAILURE							 = 14;
	public static final int ERR_RUN_CONVERSATION_COMMAND_FAILURE						 = 15;
	public static final int ERR_SEARCH_RECIPIENTS_COMMAND_FAILURE						 = 16;
	public static final int ERR_SEND_MSG_COMMAND_FAILURE								 = 17;
	public static final int ERR_SET_MSG_FLAGS_COMMAND_FAILURE							 = 18;
	public static final int ERR_SET_SPEED_COMMAND_FAILURE			 					 = 19;
	public static final int ERR_STOP_MESSAGE_COMMAND_FAILURE			 				 = 20;
	public static final int ERR_HANG_UP_CALL_COMMAND_FAILURE			 				 = 21;
	public static final int ERR_GET_SPEED_COMMAND_FAILURE			 					 = 22;
	public static final int ERR_GET_SENDER_AND_RECIPIENT_USER_INFO_COMMAND_FAILURE		 = 23;
	public static final int ERR_GET_MSG_COUNTS_COMMAND_FAILURE			 				 = 24;
	public static final int ERR_GET_MESSAGES_AND_COUNT_COMMAND_FAILURE					 = 25;
	public static final int ERR_GET_EXTRA_MESSAGE_PROPS_COMMAND_FAILURE					 = 26;
	public static final int ERR_GET_DURATION_PROPERTY_COMMAND_FAILURE					 = 27;
	public static final int ERR_FORWARD_MSG_COMMAND_FAILURE								 = 28;
	public static final int ERR_DELETE_MSG_COMMAND_FAILURE								 = 29;
	public static final int ERR_CHECK_FOR_ATTACHMENTS_COMMAND_FAILURE					 = 30;
	public static final int ERR_REFRESH_LOGIN_COMMAND_FAILURE							 = 31;
	public static final int ERR_PREEMPTIVE_TRAP_CALL_COMMAND_FAILURE					 = 32;
	public static final int ERR_INVALID_MSG_ID_COMMAND_FAILURE							 = 33;
	public static final int ERR_EMPTY_DELETED_ITEMS_COMMAND_FAILURE						 = 34;
	public static final int ERR_RECEIPT_PROPS_COMMAND_FAILURE							 = 35;
	public static final int ERR_GET_MESSAGES_COMMAND_FAILURE							 = 36;
	public static final int ERR_GENERAL_DATA_LAYER_COMMAND_FAILURE						 = 37;
	

	/**
	 * Nothing is checked here, so getMessage and getDetails may return null exactly as they were
	 * passed in.
	 */
	public UserErrorInfo( String message, String details, int errorCode )  {
		this.message   = message;
		this.details   = details;
		this.errorCode = errorCode;
	}
	
	
	public String getMessage() {
		return message;
	}
	
	
	/**
	 * If a specific message can't be found for an exception,  
	 * the details part may contain details about the error
	 * to be used by programmers.
	 */
	public String getDetails() {
		return details;
	}
	
	
	/**
	 * Get the error code of this error.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
