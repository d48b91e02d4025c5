/*
 * Starts a recording on the server in overwrite mode with no stop position, passing an action on
 * to the server call and keeping the returned RecordInfo. doFinally runs the second action when
 * one was given. A MailboxFullException maps to its own error code; other exceptions go to the
 * inherited mapping.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MailboxFullException;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.ui.Action;

/**
 * Command to start recording a message.
 */
public class RecordMsgCommand extends ConnectingCommand {
	public static int ERROR_CODE_RECORDING_FAILED_MAILBOX_FULL = 131;

	private Action recordStartAction;
	private Action finallyAction;
	private RecordInfo recordInfo;

	public RecordMsgCommand(Action recordStartAction, Action finallyAction) {
		this.recordStartAction = recordStartAction;
		this.finallyAction = finallyAction;
	}

	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		recordInfo =
			VMAppFactory.getServer().recordMessage(
				RecordMode.RECORD_MODE_OVERWRITE,
				0L, // no stop position
				recordStartAction);
	}

	/**
	 * Before run has returned, this prints null for the record info.
	 */
	public String toString() {
		return "RecordMsgCommand: " + recordInfo;
	}

	public RecordInfo getRecordInfo() {
		return recordInfo;
	}

	public int getUserErrorCode() {
		return 13;
	}

	public void doFinally() {
		if (finallyAction != null) {
			finallyAction.runAction();
		}
	}
	
	public int getErrorCodeForException(VMServerException e) {
		if (e instanceof MailboxFullException) {
			return ERROR_CODE_RECORDING_FAILED_MAILBOX_FULL;
		}
		return super.getErrorCodeForException(e);
	}
}
