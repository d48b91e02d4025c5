/*
 * Callback that runs the action for a key on a message.
 */
package cip.vvm.ui;

import cip.vvm.applayer.Message;

public interface MessageActionExecutor {

    public boolean executeAction(Message message, int key);
}
