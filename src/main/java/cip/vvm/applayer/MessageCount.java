package cip.vvm.applayer;

/**
 * Holds the mailbox counters: total messages plus new voice messages and new receipts. Counts are
 * plain ints with no checks, so a caller can set any value, including a negative one.
 */
public class MessageCount {

    /** The total number of supported messages */ 
    private int numTotalSupportedMessages = 0;

    /** The number of voice messages have new flag set to true. */
    private int numNewVoice = 0;

    /** The number of receipts have new flag set to true.*/
    private int numNewReceipts = 0;

    /** 
     * Constructor method. 
     * 
     * @param numTotalSupportedMessages
     * @param numNewVoice
     * @param numNewReceipts
     */
    public MessageCount(int numTotalSupportedMessages, int numNewVoice,
                        int numNewReceipts) {
        this.numTotalSupportedMessages = numTotalSupportedMessages;
        this.numNewVoice = numNewVoice;
        this.numNewReceipts = numNewReceipts;
    }

    /** 
     * This method removes a message 
     * @param message
     * @param newMessageRemoved 
     */
    public void removeMessage(Message message, boolean newMessageRemoved) {
        // Each decrement is guarded at zero, so removing more messages than were counted leaves
        // the count at 0 rather than going negative.
        if (numTotalSupportedMessages > 0) {
             numTotalSupportedMessages--;
        }
        // Any type that is not a receipt lowers the voice count, including the indicator and
        // unsupported types.
        if (MessageType.isReceipt(message.getType())) {
            // New counts drop only when the caller says the removed message was new. A wrong flag
            // leaves the counts out of step with the list.
            if (newMessageRemoved && numNewReceipts > 0) {
                numNewReceipts--;
            }
        } else {
            if (newMessageRemoved && numNewVoice > 0) {
                numNewVoice--;
            }
        }
    }

    /** 
     * This method returns Total number of message among voice 
     * messages and receipt messages.
     * @return numTotalSupportedMessages
     */
    public int getTotal() {
        return numTotalSupportedMessages;
    }

    /** 
     * This method returns Total number of new message among voice 
     * messages and receipt messages.
     * @return totalNewMsgs
     */
    public int getNew() {
        /* If the server supports receipts the new message indicator 
         * in the ui is the total number of new voice messages  added 
         * to the total number of new unread receipts .
         */
        int totalNewMsgs = numNewVoice;
        // The server's session is read on every call, so the result can change if receipt support
        // changes. New receipts count toward the total only when receipts are supported. For
        // example, with 2 new voice and 3 new receipts this returns 5 with support and 2 without.
        if (VMAppFactory.getServer().getSession().isReceiptsSupported()) {
            totalNewMsgs += numNewReceipts;
        }
        return totalNewMsgs;
    }

    /** 
     * This method returns Total number of new receipt messages.
     * @return numNewReceipts
     */
    public int getNewReceiptCount() {
        return numNewReceipts;
    }

    /* @see java.lang.Object#equals(java.lang.Object) */
    /**
     * Compares this MessageCount object to another MessageCount object  to
     * test for equality of all fields.
     *
     * @param   obj  The object to be compared to the current object.
     * @return  <code>true</code> if items in the <code>MessageCount</code>
     * are all identical, <code>false</code> otherwise.
     */
    public boolean equals(final Object obj) {
        // Compares all three counters. hashCode combines the same three fields, so the two stay
        // consistent.
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        final MessageCount mc = (MessageCount) obj;
        boolean equalsFlag = ((this.numNewVoice == mc.numNewVoice)
                              && (this.numTotalSupportedMessages 
                                  == mc.numTotalSupportedMessages)
                              && (this.numNewReceipts == mc.numNewReceipts));
        return equalsFlag;
    }

    /* @see java.lang.Object#hashCode() */
    /**
     * Return the MessageCount hashcode.
     * @return the MessageCount hashcode
     */

    public int hashCode() {
        final int PRIME = 31;
        // Example: total 1, voice 2, receipts 3 gives ((7*31+1)*31+2)*31+3 = 209560.
        int result = 7;
        result = PRIME * result + numTotalSupportedMessages;
        result = PRIME * result + numNewVoice;
        result = PRIME * result + numNewReceipts;
        return result;
    }

    /* @see java.lang.Object#toString() */
    /**
     * Returns the contents of the <code>MessageCount</code> as a String.
     *
     * @return a string describing the contents of
     * the message class.
     */
    public String toString() {

        StringBuffer print = new StringBuffer();
        print.append("MessageCount:");
        print.append("numTotalSupportedMessages=[");
        print.append(this.numTotalSupportedMessages);
        print.append("] numNewVoice=[");
        print.append(this.numNewVoice);
        print.append("] numNewReceipts=[");
        print.append(this.numNewReceipts);
        print.append("]");
        return print.toString();
    }

    /** 
     * This method sets the total number of new voice messages 
     * @param numNewVoice
     */
    public void setNumNewVoice(int numNewVoice) {
        // Only the new-voice count has a setter. Total and receipts change only through the
        // constructor or removeMessage.
        this.numNewVoice = numNewVoice;
    }

    /**
     * Returns a copy of the <code>MessageCount</code>.
     *
     * @return a <code>MessageCount</code>  copy
     */

    public MessageCount createCopy() {
        // This is a copy of the counters only, so changing the copy does not affect this object.
        MessageCount temp =
            new MessageCount(this.numTotalSupportedMessages, this.numNewVoice,
                             this.numNewReceipts);
        return temp;
    }

}
