package cip.prt;

/**
 * Debug shell command which can be executed
 * at a specific time 
 */
public class PRTDebugCommand {
	private String command;
	/**
	 * Delay to apply after running the command, as given by the caller; no unit is enforced here.
	 */
	private int delayAfterCommand;
	/**
	 * Debug shell command which can be executed
	 * at a specific time  
	 */
	public PRTDebugCommand(String command, int delayAfterCommand) {
		super();
		this.command = command;
		this.delayAfterCommand = delayAfterCommand;
	}
	public String getCmd() {
		return command;
	}
	public int getDelay() {
		return delayAfterCommand;
	}
	public void printDebugShellCmd() {
		System.out.println("Command: " + command + ", delay for: " + String.valueOf(delayAfterCommand));
	}

}
