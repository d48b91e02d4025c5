/*
 * Fixed set of four mailbox states; the private constructor means no other instances exist, so
 * callers compare with ==.
 */
package cip.vvm.applayer;

public class MailboxSize {
    public final static MailboxSize MAILBOX_OK = new MailboxSize("OK");
    public final static MailboxSize MAILBOX_WARNING_LIMIT = new MailboxSize("Warning_Limit_Exceeded");
    public final static MailboxSize MAILBOX_SEND_LIMIT = new MailboxSize("Send Limit Exceeded");
    public final static MailboxSize MAILBOX_RECEIVE_LIMIT = new MailboxSize("Send/Receive Limit Exceeded");

    String status;

    private MailboxSize(String aStatus) {
        status = aStatus;
    }

    public String toString() {
        return "MailboxSize=[" + status + "]";
    }

    public boolean isMailboxSizeOk() {
        return this == MAILBOX_OK;
    }

    public boolean isMailboxOverSendLimit() {
        // Both send-limit states block sending, but the warning state does not.
        return this == MAILBOX_SEND_LIMIT || this == MAILBOX_RECEIVE_LIMIT;
    }
}
