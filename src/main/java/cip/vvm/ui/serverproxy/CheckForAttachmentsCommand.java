/*
 * Answers whether a message has non-voice attachments by running a GetExtraMessagePropsCommand and
 * reading its extra properties. The getters only have results after run() has completed.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.VMServerException;

public class CheckForAttachmentsCommand extends Command
{
    GetExtraMessagePropsCommand extraMsgPropsCommand;

    public CheckForAttachmentsCommand(Message msg)
    {
        extraMsgPropsCommand = new GetExtraMessagePropsCommand(msg);
    }

    public void run() throws VMServerException
    {
        extraMsgPropsCommand.run();
    }

    public String[] getNonVoiceAttachments()
    {
        return extraMsgPropsCommand.getExtraMessageProperties().getNonVoiceAttachments();
    }

    public boolean hasNonVoiceAttachment()
    {
       return extraMsgPropsCommand.getExtraMessageProperties().hasNonVoiceAttachments();
    }

    public ExtraMessageProperties getExtraMessageProperties()
    {
        return extraMsgPropsCommand.getExtraMessageProperties();
    }

    public int getUserErrorCode()
    {
        // This value identifies the command in the handler's thread names and failure details.
        return 30;
    }
}
