/*
 * Type-safe enumeration of message kinds. A private constructor makes the seven constants the only
 * instances, so all comparisons here use ==. valueOf turns an integer code into a constant,
 * getMessageTypeValue turns a constant into a separate numbering, and the static predicates group
 * the constants into voice messages, receipts and the two indicator entries.
 */
package cip.vvm.applayer;

/**
 * Type safe enumeration of message types. 
 *
 */

public class MessageType {

    public static final MessageType MSG_TYPE_VM = new MessageType();

    public static final MessageType MSG_TYPE_NDR = new MessageType();

    public static final MessageType MSG_TYPE_DR = new MessageType();

    public static final MessageType MSG_TYPE_RR = new MessageType();

    public static final MessageType MSG_TYPE_UNSUPORTED = new MessageType();

    public static final MessageType MSG_TYPE_SHOW_GOTO_TUI_RECEIPTS_INDICATOR = new MessageType();

    public static final MessageType MSG_TYPE_SHOW_PREVIOUS_OR_NEXT_INDICATOR = new MessageType();

    /**
     * Private, so no other instances can exist and identity comparison in the predicates stays
     * valid.
     */
    private MessageType() {
    }

    /**
     * Only codes 0, 3, 4, 5, -1 and -2 are mapped; any other value, such as 1 or 2, yields
     * MSG_TYPE_UNSUPORTED.
     */
    public static MessageType valueOf(int type) {
        switch (type) {
        case 0:
            return MSG_TYPE_VM;
        case 3:
            return MSG_TYPE_NDR;
        case 4:
            return MSG_TYPE_DR;
        case 5:
            return MSG_TYPE_RR;
        case -1:
            return MSG_TYPE_SHOW_GOTO_TUI_RECEIPTS_INDICATOR;
        case -2:
            return MSG_TYPE_SHOW_PREVIOUS_OR_NEXT_INDICATOR;
        default:
            return MSG_TYPE_UNSUPORTED;
        }
    }

    /**
     * Uses its own 0 to 6 numbering, so it is not the inverse of valueOf: valueOf(0) gives
     * MSG_TYPE_VM, whose value here is 3. A null argument falls through to -1.
     */
    public static int getMessageTypeValue(MessageType type) {
        if (type == MSG_TYPE_UNSUPORTED) {
            return 0;
        }
        else if (type == MSG_TYPE_SHOW_GOTO_TUI_RECEIPTS_INDICATOR) {
            return 1;
        }
        else if (type == MSG_TYPE_SHOW_PREVIOUS_OR_NEXT_INDICATOR) {
            return 2;
        }
        else if (type == MSG_TYPE_VM) {
            return 3;
        }
        else if (type == MSG_TYPE_NDR) {
            return 4;
        }
        else if (type == MSG_TYPE_DR) {
            return 5;
        }
        else if (type == MSG_TYPE_RR) {
            return 6;
        }
        else {
            return -1;
        }
    }
    
    public static boolean isShowGoToTUIReceiptsIndicator(MessageType type) {
        return (type == MSG_TYPE_SHOW_GOTO_TUI_RECEIPTS_INDICATOR);
    }

    public static boolean isShowPreviousOrNextMessagesIndicator(MessageType type) {
        return (type == MSG_TYPE_SHOW_PREVIOUS_OR_NEXT_INDICATOR);
    }    
    
    /**
     * NDR, DR and RR count as receipts; MessageCount.removeMessage uses this to choose which
     * new-message counter to decrement.
     */
    public static boolean isReceipt(MessageType type) {
        return ((type == MSG_TYPE_DR) || (type == MSG_TYPE_RR) || (type == MSG_TYPE_NDR));
    }

    public static boolean isMessage(MessageType type) {
        return (type == MSG_TYPE_VM);
    }

    /**
     * Excludes the two indicator types and MSG_TYPE_UNSUPORTED; Messages counts only types passing
     * this test and tracks the rest as non-server entries.
     */
    public static boolean isMessageOrReceipt(MessageType type) {
        return ((isMessage(type) || (isReceipt(type))));
    }

}
