package cip.vvm.applayer;

import cip.vvm.log.Log;

import java.util.Random;

/**
 * Per-message flags that can be changed in place. copyData overwrites every field, and equals and
 * hashCode depend on all five flags, so a flag must not change while the object is a key in a
 * hash-based collection.
 */
public class MessageFlags {
    /** Message priority flag An urgent message will be true. */
    private boolean priorityUrgent;

    /** Message sensitivity flag, a private message will be true. */
    private boolean sensitivityPrivate;

    /**
     * Message status flag, when true, this message has not yet been retrieved
     * by the user.
     */
    private boolean statusNew;

    /**
     * When true, a heard (read) receipt is requested for this message.
     */
    private boolean requestHeardReceipt;

    /**
     * Not a constructor argument. The four-argument constructor always clears it, and only
     * copyData or the setter sets it.
     */
    private boolean forwardOriginal;

    /** 
     * Constructor method. 
     * 
     * @param urgent
     * @param isNew
     * @param ispriv
     * @param requestHeard
     */
    public MessageFlags(final boolean urgent, final boolean isNew,
                        final boolean ispriv, final boolean requestHeard) {

        setUrgent(urgent);
        setPrivate(ispriv);
        setNew(isNew);
        setRequestHeardReceipt(requestHeard);
        setForwardOriginal(false);
    }

    /**
     * A null argument throws NullPointerException from copyData.
     */
    public MessageFlags(final MessageFlags temp) {
        if (Log.isDebugEnabled()) {
            Log.debug("MessageFlags", "Copy Constructor");
        }
        copyData(temp);
    }

    /**
     * Copies all five flags, so flags already held by other objects, such as cached message flags,
     * can be updated without swapping the reference.
     */
    public void copyData(MessageFlags temp) {
        setUrgent(temp.isUrgent());
        setPrivate(temp.isPrivate());
        setNew(temp.isNew());
        setRequestHeardReceipt(temp.isRequestHeardReceipt());
        setForwardOriginal(temp.isForwardOriginal());
        if (Log.isDebugEnabled()) {
            Log.debug("MessageFlags",
                      "Setting message flags to:" + toString());
        }
    }

    /**
     * Return a <code>boolean</code> indicating whether a Read Receipt will be
     * sent when this message is played by the receiver.
     * 
     * @return <code>true</code> if the user should request a Read Receipt for
     *         this message, <code>false</code> if the user should not request
     *         a Read Receipt for this message.
     */
    public boolean isRequestHeardReceipt() {
        return requestHeardReceipt;
    }

    /**
     * Set the value of requestHeardReceipt to indicates if a Read Receipt will
     * be sent when this message is played by the receiver.
     * 
     * @param requestHeardReceipt
     *            <code>true</code> if the user should request a Read Receipt
     *            for this message, <code>false</code> if the user should not
     *            request a Read Receipt for this message.
     */

    public void setRequestHeardReceipt(final boolean requestHeardReceipt) {
        this.requestHeardReceipt = requestHeardReceipt;
    }

    /**
     * @return The value of forwardOriginal.
     */
    public boolean isForwardOriginal() {
        return forwardOriginal;
    }

    /**
     * @param forwardOriginal
     *            The forwardOriginal to set.
     */
    public void setForwardOriginal(final boolean forwardOriginal) {
        this.forwardOriginal = forwardOriginal;
    }

    /**
     * Return a <code>boolean</code> indicating the priority of a message.
     * 
     * @return <code>true</code> if the message should be treated as urgent,
     *         <code>false</code> if the message should be treated as non-urgent.
     */
    public boolean isUrgent() {
        return priorityUrgent;
    }

    /**
     * Set the priority of a message, if urgent set to true.
     * 
     * @param urgent
     *            <code>true</code> if the message should be treated as urgent,
     *            <code>false</code> if the message should be treated as
     *            non-urgent.
     */
    public void setUrgent(final boolean urgent) {
        priorityUrgent = urgent;
    }

    /**
     * Return a <code>boolean</code> indicating the sensitivity of a message.
     * 
     * @return <code>true</code> if the message is private, <code>false</code>
     *         if the message is not private.
     */
    public boolean isPrivate() {
        return sensitivityPrivate;
    }

    /**
     * Set the sensitivity of a message, if ispriv is set to true.
     * 
     * @param ispriv
     *            <code>true</code> if the message is private, <code>false</code>
     *            if the message is not private.
     */
    public void setPrivate(final boolean ispriv) {
        sensitivityPrivate = ispriv;
    }

    /**
     * Return a <code>boolean</code> indicating the status of a message.
     * 
     * @return <code>true</code> if the message is new, <code>false</code> if
     *         the message is not new.
     */
    public boolean isNew() {
        return statusNew;
    }

    /**
     * Set the status of a message, if newMessage set to true.
     * 
     * @param newMessage
     *            <code>true</code> if the message is new, <code>false</code>
     *            if the message is not new.
     */
    public void setNew(final boolean newMessage) {
        statusNew = newMessage;
    }

    /**
     * Returns a String representation of a message flags.
     * 
     * @return <code>String</code> representing a message flags.
     */
    public String toString() {
        // Leaves out forwardOriginal even though equals compares it, so two unequal flag sets can
        // print the same. The output also has a stray "]" after sensitivity.
        return new StringBuffer("MessageFlags:").append(" priority[")
                .append(priorityUrgent).append("]").append(" status[")
                .append(statusNew).append("]").append(" sensitivity[").append(
                        sensitivityPrivate).append("]").append("]")
                .append(" requestHeard[").append(requestHeardReceipt).append(
                        "]").toString();
    }

    /**
     * Uses instanceof rather than an exact class check, so an instance of a subclass can compare
     * equal.
     */
    public boolean equals(final Object messageFlags) {
        if (messageFlags == null) {
            return false;
        }
        if (!(messageFlags instanceof MessageFlags)) {
            return false;
        }
        if (((MessageFlags) messageFlags).sensitivityPrivate != sensitivityPrivate) {
            return false;
        }
        if (((MessageFlags) messageFlags).priorityUrgent != priorityUrgent) {
            return false;
        }
        if (((MessageFlags) messageFlags).statusNew != statusNew) {
            return false;
        }
        if (((MessageFlags) messageFlags).requestHeardReceipt != requestHeardReceipt) {
            return false;
        }
        if (((MessageFlags) messageFlags).forwardOriginal != forwardOriginal) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        // Each flag adds 0 or 1 in a fixed order: private, urgent, new, requestHeard,
        // forwardOriginal. This order must match the fields used in equals.
        int result = 13;
        int flag = 0;
        flag = sensitivityPrivate ? 1 : 0;
        result = PRIME * result + flag;

        flag = 0;
        flag = priorityUrgent ? 1 : 0;
        result = PRIME * result + flag;

        flag = 0;
        flag = statusNew ? 1 : 0;
        result = PRIME * result + flag;

        flag = 0;
        flag = requestHeardReceipt ? 1 : 0;
        result = PRIME * result + flag;

        flag = 0;
        flag = forwardOriginal ? 1 : 0;
        result = PRIME * result + flag;

        return result;
    }

    static MessageFlags getRandomValues() {
        // Seeded from the clock, so two calls in the same millisecond give the same flags. The
        // four draws are passed to the constructor in the order urgent, new, private,
        // requestHeard, and forwardOriginal is always false.
        Random r = new Random(System.currentTimeMillis());
        int rand = r.nextInt(2);
        boolean priorityUrgentRand, statusNewRand, sensitivityPrivateRand, requestHeardReceiptRand;
        priorityUrgentRand = (rand == 1) ? true : false;
        rand = r.nextInt(2);
        statusNewRand = (rand == 1) ? true : false;
        rand = r.nextInt(2);
        sensitivityPrivateRand = (rand == 1) ? true : false;
        rand = r.nextInt(2);
        requestHeardReceiptRand = (rand == 1) ? true : false;

        MessageFlags flags = new MessageFlags(priorityUrgentRand,
                statusNewRand, sensitivityPrivateRand,
                requestHeardReceiptRand);

        return flags;
    }
}
