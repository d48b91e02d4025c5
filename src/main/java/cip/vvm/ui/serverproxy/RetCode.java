/*
 * Describes how a command ended: success, application error with a numeric code, or fatal error.
 * Instances come only from the static factories or the shared RET_CODE_FATAL_ERROR instance. The
 * private successCode decides which one of the three is-checks returns true, and the command that
 * produced the result can be attached for reporting.
 */
package cip.vvm.ui.serverproxy;

/**
 * Return code for commands.
 */
public class RetCode {
	public static final int FATAL_ERROR = -2;
	public static final int APPLICATION_ERROR = -1;
	public static final int SUCCESS = 0;
	public static final RetCode RET_CODE_FATAL_ERROR = new RetCode();
	private Command command;
	/*
	 * 0 - success -1, -2, etc - degrees of error
	 */
	private int successCode = SUCCESS;
	/**
	 * Stays 0 for success and fatal results; only the application-error factory sets it.
	 */
	private int applicationErrorCode = 0;
	public static RetCode getSuccessReturnCode(Command command) {
		return new RetCode(command);
	}
	public static RetCode getApplicationErrorReturnCode(
		Command command,
		int applicationErrorCode) {
		return new RetCode(command, applicationErrorCode);
	}

	private RetCode(Command command, int applicationErrorCode) {
		this.successCode = APPLICATION_ERROR;
		setCommand(command);
		this.applicationErrorCode = applicationErrorCode;
	}
	private RetCode(Command command) {
		this.successCode = SUCCESS;
		setCommand(command);
	}
	private RetCode() {
		this.successCode = FATAL_ERROR;
	}
	public Command getCommand() {
		return this.command;
	}
	public String getCommandName() {
		// The shared fatal instance has no command unless one is set, so it reports "no command".
		if (command == null) {
			return "no command";
		}
		return command.getClass().getName();
	}
	public void setCommand(Command command) {
		this.command = command;
	}
	public boolean isSuccess() {
		return (successCode == SUCCESS);
	}
	public boolean isFatalError() {
		return (successCode == FATAL_ERROR);
	}
	public boolean isApplicationError() {
		return (successCode == APPLICATION_ERROR);
	}
	public int getApplicationErrorCode() {
		return applicationErrorCode;
	}

	public String toString() {
		return new StringBuffer().append("RetCode=").append(successCode).toString();
	}
}
