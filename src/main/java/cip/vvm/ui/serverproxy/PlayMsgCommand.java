/*
 * Starts playback of one message on the server and keeps the returned PlayInfo for later reading.
 * It passes the message ID, start position, speed, the explicit-request flag and an action that
 * goes on to the server call. A second action can be set after construction; doFinally runs it and
 * does nothing when none was set.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.ui.Action;

/**
 * Command to start playback of a message.
 */
public class PlayMsgCommand extends ConnectingCommand {
	private String messageID;
	private long startPosition;
	private long speed;
	private PlayInfo lastPlayInfo;
	private Action playStartAction;
	private Action finallyAction;
	private boolean explicitPlayRequest;

	PlayMsgCommand(
		String messageID,
		long startPosition,
		long speed,
		boolean explicitPlayRequest,
		Action playStartAction) {
		this.messageID = messageID;
		this.startPosition = startPosition;
		this.speed = speed;
		this.lastPlayInfo = null;
		this.playStartAction = playStartAction;
		this.finallyAction = null;
        this.explicitPlayRequest = explicitPlayRequest;
	}
	public void run() throws VMServerException {
		// A stop position of 0 is passed, which the call marks as no stop position.
		lastPlayInfo =
			VMAppFactory.getServer().playMessage(
				messageID,
				startPosition,
				0L, //no stop position
				speed,
				explicitPlayRequest,
				playStartAction);
	}

	public void doFinally() {
		if (finallyAction != null) {
			finallyAction.runAction();
		}
	}

	public void setFinallyAction(Action finallyAction) {
		this.finallyAction = finallyAction;
	}

	public long getStartPosition() {
		return startPosition;
	}

	public long getSpeed() {
		return speed;
	}

	/**
	 * Null until run has returned.
	 */
	public PlayInfo getLastPlayInfo() {
		return lastPlayInfo;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("PlayMsgCommand: ");
		buffer.append("Message: ");
		buffer.append(messageID);
		buffer.append(" startPosition: ");
		buffer.append(startPosition);
		buffer.append(" speed: ");
		buffer.append(speed);

		return buffer.toString();
	}

	public int getUserErrorCode() {
		return 12;
	}
}
