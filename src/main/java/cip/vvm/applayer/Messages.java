package cip.vvm.applayer;

import cip.vvm.log.Log;

import java.util.Vector;

/**
 * Ordered message list. numberOfMessages counts only message and receipt types, while
 * nonServerMessages tracks the other entries. messageArray is a cached copy and must be reset to
 * null after every change.
 */
public class Messages {

    public static final int REMOVE_MESSAGE_NOT_FOUND = 0;

    public static final int REMOVE_MESSAGE_SUCCESS_MSG_NEW = 1;

    public static final int REMOVE_MESSAGE_SUCCESS_MSG_OPENED = 2;

    private Vector messageVector;

    private Message[] messageArray = null;

    private int numberOfMessages;

    private Vector nonServerMessages;

    /**
     * A null array throws NullPointerException. Only message and receipt entries are counted, and
     * the other entries are tracked as non-server entries.
     */
    public Messages(Message[] messages) {
        messageVector = new Vector();
        nonServerMessages = new Vector();
        this.numberOfMessages = 0;
        addAllMessages(messages);
    }

    public Messages(Messages original) {
        messageVector = new Vector();
        nonServerMessages = new Vector();
        if (original == null) {
            this.numberOfMessages = 0;
            return;
        }
        // Messages are deep-copied, and the copied non-server list is rebuilt from the copies, so
        // the two lists share no Message objects.
        for (int i = 0; i < original.messageVector.size(); i++) {
            Message msg = (Message) original.messageVector.elementAt(i);
            Message m = new Message(msg);
            this.messageVector.addElement(m);
            if (original.nonServerMessages.contains(msg)) {
                this.nonServerMessages.addElement(m);
            }
        }
        this.numberOfMessages = original.numberOfMessages;
    }

    private void addAllMessages(Message[] messages) {
        for (int i = 0; i < messages.length; ++i) {
            addMessage(messages[i], messageVector.size());
        }
        messageArray = null;
    }

    public static Messages valueOf(Message message) {
        return new Messages(new Message[] { message });
    }

    public int length() {
        return messageVector.size();
    }

    public int getNumberOfMessages() {
        return numberOfMessages;
    }

    /*
     * Remove the specified message from the message list.
     */
    public int remove(Message message) {
        if (!deleteMessage(message)) {
            return REMOVE_MESSAGE_NOT_FOUND;
        }
        else {
            // Check if message is unopened.
            if (isNewMessage(message)) {
                return REMOVE_MESSAGE_SUCCESS_MSG_NEW;
            }
            return REMOVE_MESSAGE_SUCCESS_MSG_OPENED;
        }
    }

    /*
     * Delete the specified message.
     * 
     * @param message the message to be removed and deleted
     */
    private boolean deleteMessage(Message message) {
        int oldLength = messageVector.size();

        // Vector.removeElement removes the first match by equals, so the size comparison is what
        // shows whether anything was removed.
        messageVector.removeElement(message);
        if (messageVector.size() == oldLength) {
            return false;
        }

        // keep the counts and the cached array in sync with the vector
        if (MessageType.isMessageOrReceipt(message.getType())) {
            --numberOfMessages;
        }
        else {
            nonServerMessages.removeElement(message);
        }
        messageArray = null;

        return true;
    }

    /*
     * Checks if the given message is a New Message.
     * @param message the message to be checked for New flag
     */
    private boolean isNewMessage(Message message) {
        return message.getFlags().isNew();
    }

    /*
     * Adds the specified message to the specified point in the message array
     * list.
     * 
     * @param message the message to be added
     * 
     * @param pos the position in the message array list to add the messge
     */
    public void addMessage(Message message, int pos) {
        // Throws ArrayIndexOutOfBoundsException if pos is outside 0..length().
        messageVector.insertElementAt(message, pos);
        if (MessageType.isMessageOrReceipt(message.getType())) {
            ++numberOfMessages;
        }
        else {
            nonServerMessages.addElement(message);
        }
        messageArray = null;
    }

    /*
     * update the specified message's flags in the message STore Cache
     * 
     * @param message the message whose flags need to be updated
     * 
     * @param msgFlags the new flags that have been selected by the user
     * 
     * @return 1 if the new flag was changed to true, -1 if the new flag was
     * changed to false, 0 otherwise.
     */
    public int updateMessageFlagsInCache(Message message, MessageFlags msgFlags) {
        // Matches by ID only and updates just the first match. The returned value tells how the
        // new count should change: 1, -1, or 0.
        if ((messageVector != null) && (messageVector.size() != 0)) {
            for (int i = 0; i < messageVector.size(); i++) {
                Message msg = (Message)messageVector.elementAt(i);

                if (msg.IDsEqual(message)) {
                    if (Log.isDebugEnabled()) {
                        Log.debug("Messages", "Found matching message");
                    }
                    MessageFlags cachedMessageFlags = msg.getFlags();
                    //If both flags are not identical we are going to change the cache 
                    //... else flag is same.
                    if (!cachedMessageFlags.equals(msgFlags)) {
                        //First find out the change made to the new flag
                        // increament = 1 , decreacment = -1, same = 0
                        int change = 0;
                        if (msgFlags.isNew() && !cachedMessageFlags.isNew()) {
                            change = 1;
                        }
                        else if (!msgFlags.isNew() && cachedMessageFlags.isNew()) {
                            change = -1;
                        }
                        if (Log.isDebugEnabled()) {
                            Log.debug("Messages",
                                      "Updating cached message flags: change="
                                              + change);
                        }

                        // The cached flags are overwritten in place, so any holder of that flags
                        // object sees the change.
                        cachedMessageFlags.copyData(msgFlags); 
                        return change;
                    }
                    else {
                        //Message did not change ... no need to update the cache
                        return 0;
                    }
                }
            }
        }
        //Did not find the message
        return 0;
    }
    
    
    public Message get(int index) {
        if (this.messageVector != null) {
            // On an empty list, index 0 returns null instead of throwing. Any other index outside
            // the range throws.
            if (index == 0 && this.messageVector.size() == 0) {
                return null;
            }
            else if(index < 0 || index >= this.messageVector.size()) {
                throw new IndexOutOfBoundsException(
                        "get method index is out of bounds : " + index);
            }
            else {
                return (Message) this.messageVector.elementAt(index);
            }
        }
        return null;
    }


    private void convertVectorToMessageArray() {
        messageArray = new Message[messageVector.size()];
        messageVector.copyInto(messageArray);
    }

    /**
     * Returns the cached array itself, not a copy. Changes a caller makes to it are visible until
     * the next change to the list.
     */
    public Message[] getMessages() {
        if (messageArray == null) {
            convertVectorToMessageArray();
        }
        return messageArray;
    }

    /*
     * Search for the specified message.
     * 
     * @param message the message to be searched for
     * 
     * @return the index of the message, or -1 if it is not found.
     */
    public int indexOf(Message message) {
        return messageVector.indexOf(message);
    }

    /* test equality between 2 message vectors */
    private static boolean listEquals(Vector list1, Vector list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        else if (list1 == null || list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0; i < list1.size(); i++) {
            Message msg1 = (Message) list1.elementAt(i);
            Message msg2 = (Message) list2.elementAt(i);
            // Compares element by element in order using IDs and flags, so the same messages in a
            // different order are not equal.
            if (msg1.IDsAndFlagsEqual(msg2) == false) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != getClass()) return false;

        final Messages temp = (Messages) obj;

        if (!listEquals(this.messageVector, temp.messageVector)) {
            return false;
        }
        return true;

    }

    public int hashCode() {
        int PRIME = 31;
        int result = 7;

        if (messageVector != null) {
            for (int index = 0; index < messageVector.size(); index++) {
                Message m = (Message) messageVector.elementAt(index);
                // Uses Message.hashCode, while equals uses IDsAndFlagsEqual. The two stay
                // consistent only if Message hashes on no more than its IDs and flags.
                result = (PRIME * result) + ((m == null) ? 0 : m.hashCode());
            }
        }

        return result;
    }

    public String toString() {
        if (messageVector == null) {
            return "Null messages";
        }

        StringBuffer s = new StringBuffer();
        final char lbracket = '[';
        final char rbracket = ']';
        final char lcaret = '<';
        final char rcaret = '>';

        s.append(lcaret);
        s.append(" MessageCount=");
        s.append(lbracket);
        s.append(messageVector.size());
        s.append(rbracket);
        s.append(" ");

        for (int i = 0; i < messageVector.size(); i++) {
            // Prints only the first and last entries, with "..." in between, to keep log lines
            // short.
            if ((i == 0) || (i == messageVector.size() - 1)) {
                if (i == (messageVector.size() - 1)) {
                    s.append("  ...  ");
                }
                Message message = (Message) messageVector.elementAt(i);
                s.append(lcaret);
                s.append(lbracket);
                s.append(i);
                s.append(rbracket);
                s.append(" = ");
                s.append(message);
                s.append(rcaret);
                s.append(" ");
            }
        }

        s.append(" ");
        s.append(rcaret);
        return s.toString();
    }

    /**
     * If the list of messages contains non server messages such as "show 
     * previous/next messages", and "goto receipts tui" phrases, this method
     * is going to remove them from the list.
     */
    
    public void removeNonServerMessages() {
        // If the counts agree, there are assumed to be no non-server entries.
        if(numberOfMessages == messageVector.size()) {
          return;  
        }
        // Walks backwards because deleteMessage also removes each entry from nonServerMessages.
        for(int i = nonServerMessages.size()-1; i >= 0; i--) {
            Message msg  = (Message) nonServerMessages.elementAt(i);
            deleteMessage(msg);
        }
    }
 }
