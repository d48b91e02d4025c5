package cip.vvm.applayer;

/**
 * Placeholder entry in the messages list that directs the user to the TUI
 * for receipts.
 * 
 */
public class GoToTUIReceiptsIndicatorMessage extends Message {

    /**
     * A null ID with empty fields and zero duration; as a non-subscriber message its user name is
     * null.
     */
    public GoToTUIReceiptsIndicatorMessage() {
        super(null, "", 0, "", "", new MessageFlags(false, false, false, false), 0, false, false, MessageType.MSG_TYPE_SHOW_GOTO_TUI_RECEIPTS_INDICATOR);
    }

    // Overrides
    public boolean IDsEqual(Message otherMessage) {
        return (otherMessage instanceof GoToTUIReceiptsIndicatorMessage);
    }

    /**
     * @see cip.vvm.applayer.Message#toString()
     */
    public String toString() {
        return "<Go to TUI for Receipts>";
    }
}
