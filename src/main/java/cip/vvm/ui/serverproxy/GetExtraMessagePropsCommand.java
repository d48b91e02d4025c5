/*
 * Fetches the extra properties of one message from the server obtained through VMAppFactory and
 * keeps the result for callers. GetDurationPropertyCommand uses it as its inner command.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to get extra message properties
 */
public class GetExtraMessagePropsCommand extends Command {
	private Message message;
	/**
	 * Null until run completes. If the server call throws, the assignment is skipped and any
	 * earlier value stays in place.
	 */
	private ExtraMessageProperties extraMessageProperties;
	
	public GetExtraMessagePropsCommand(Message message) {
		this.message = message;
	}
	
	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		extraMessageProperties = VMAppFactory.getServer().getExtraMessageProperties(message);
	}

	public ExtraMessageProperties getExtraMessageProperties() {
		return extraMessageProperties;
	}

	public int getUserErrorCode() {
		return 26;
	}
}
