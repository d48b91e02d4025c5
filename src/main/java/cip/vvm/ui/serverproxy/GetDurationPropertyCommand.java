/*
 * Gets a message's duration by wrapping a GetExtraMessagePropsCommand. run delegates to that inner
 * command, and both getters read the properties it stored, so they should be called only after run
 * has succeeded.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.VMServerException;

/**
 * Command used to retrieve duration property.
 */
public class GetDurationPropertyCommand extends Command {
	GetExtraMessagePropsCommand extraMsgPropsCommand;

	public GetDurationPropertyCommand(Message message) {
		extraMsgPropsCommand = new GetExtraMessagePropsCommand(message);
	}
	
	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		extraMsgPropsCommand.run();
	}

	public long getDurationInMs() {
		// Requires a successful run first. Before that the inner properties are null, and this
		// dereference throws NullPointerException.
		return extraMsgPropsCommand.getExtraMessageProperties().getDurationInMs();
	}
	
	public ExtraMessageProperties getExtraMessageProperties() {
		return extraMsgPropsCommand.getExtraMessageProperties();
	}

	public int getUserErrorCode() {
		return 27;
	}
}
