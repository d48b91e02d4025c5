package cip.vvm.ui.list;

import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.applayer.SortOrder;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.GetMessagesAndCountCommand;
import cip.vvm.ui.serverproxy.GetMessagesCommand;
import cip.vvm.ui.serverproxy.ServerLock;

/**
 * ListData facilitates the update of the message list contents and passes
 * the results on to its update listener.
 *
 * @see Message
 * @see Messages
 * @see MessageCount
 * @see MessageRequest
 */
public class ListData implements ListDataUpdateListener {

    /**
     * Page size used as the step when traversing; traversal moves the window start by this many
     * messages in either direction.
     */
    private final static int MAX_MESSAGES = 30;

    private MessagesServer messagesCurrent;

    /**
     * Last accepted messages and count, used only to drop results identical to the previous
     * update.
     */
    private Messages lastRequestMessages;
    private MessageCount lastRequestCount;
    private ListDataUpdateListener updateListener;
    /**
     * Window of the last accepted result; null until the first successful result arrives, so
     * traverse, mark, delete, sort and isMovable need an initial update to have completed.
     */
    private MessageRequest lastSmallRequest;

    public ListData(final ListDataUpdateListener updateListener) {
        this.updateListener = updateListener;
        this.messagesCurrent = new MessagesServer(this);
    }

    /**
     * Update the current visible list by fetching
     * from the MessagesServer message after the messages
     * displayed.
     */
    public void updateTraverseDown() {
        if (Log.isDebugEnabled()) {
            Log.debug("ListData", "updateTraverseDown()");
        }
        final MessageRequest newSmallRequest = getNewSmallRequest(ListData.MAX_MESSAGES);
        messagesCurrent.update(newSmallRequest, ServerUpdateType.TRAVERSE_DOWN);
    }

    /**
     * Update the current visible list by fetching
     * from the MessagesServer message before the messages
     * displayed.
     */
    public void updateTraverseUp() {
        if (Log.isDebugEnabled()) {
            Log.debug("ListData", "updateTraverseUp()");
        }
        final MessageRequest newSmallRequest = getNewSmallRequest(-ListData.MAX_MESSAGES);
        messagesCurrent.update(newSmallRequest, ServerUpdateType.TRAVERSE_UP);
    }

    /**
     * Clear the cache and request the first messages of the list.
     *
     * @param total number of messages to request
     */
    public void updateInitial(final int total) {
        if (Log.isDebugEnabled()) {
            Log.debug("ListData", "updateInitial()");
        }
        clearCache();
        // Must run before the request so the server keeps at least total messages for this window.
        messagesCurrent.setMinMessages(total);
        final MessageRequest request = ListData.createInitRequest(total);
        messagesCurrent.update(request, ServerUpdateType.INITIAL);
    }

    private static MessageRequest createInitRequest(final int total) {
        return new MessageRequest(0, total, MsgFilterType.getFilter(
                ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_CHRONOLOGICAL), MsgSortType.SORTTYPE_ASCEND);
    }

    // shifts the last request's start by adjustBy, never below zero
    private MessageRequest getNewSmallRequest(final int adjustBy) {
        // Example: start 10, adjustBy -30 gives -20, clamped to 0; start 30, adjustBy 30 gives 60
        // with no upper clamp here, so isMovable should be checked first.
        int newStart = lastSmallRequest.getStart() + adjustBy;
        if (newStart < 0) {
            newStart = 0;
        }
        return new MessageRequest(newStart, lastSmallRequest.getTotal(), lastSmallRequest.getMsgFilterType(),
                lastSmallRequest.getMsgSortType());
    }

    /**
     * Cancelled updates and null results are dropped silently; other failures still reach the
     * listener so it can show the error.
     */
    public void listDataEvent(MessageRequestResults results) {
        final String CLS_NAME = "ListData";
        if (results == null) {
            if (Log.isDebugEnabled()) {
                Log.debug(CLS_NAME, "updateListData() update failed");
            }
            return;
        }

        if (results.isApplicationError() &&
                (results.getApplicationErrorCode() == GetMessagesCommand.ERROR_CODE_UPDATE_CANCELLED ||
                    results.getApplicationErrorCode() == GetMessagesAndCountCommand.ERROR_CODE_UPDATE_CANCELLED)) {
            if (Log.isDebugEnabled()) {
                Log.debug(CLS_NAME, "updateListData() update cancelled");
            }
            return;
        }

        if (!results.isSuccess()) {
            if (Log.isDebugEnabled()) {
                Log.debug(CLS_NAME, "updateListData() failed as " + results.getApplicationErrorCode());
            }
            updateListener.listDataEvent(results);
            return;
        }

        Messages messages = results.getMessages();
        // Copied so later changes to the count inside results cannot alter the cached value used
        // for comparison.
        MessageCount messageCount = results.getMessageCount().createCopy();
        MessageRequest smallRequest = results.getSmallRequest();

        // if the messages and the count haven't changed since last time, just ignore
        if (messageCount.equals(lastRequestCount) && messages.equals(lastRequestMessages)) {
            if (Log.isDebugEnabled()) {
                Log.debug(CLS_NAME, "<updateListData()>: messages==cachedRequestMessages, ret ignore");
                Log.debug(CLS_NAME, "cachedRequest = " + ((lastRequestMessages == null) ? "null" :
                        lastRequestMessages.toString()));
                Log.debug(CLS_NAME, "cachedRequestCount = " + ((lastRequestCount == null) ? "null" :
                        lastRequestCount.toString()));
                Log.debug(CLS_NAME, "messages = " + messages.toString());
                Log.debug(CLS_NAME, "messageCount = " + messageCount.toString());
                Log.debug(CLS_NAME, "</updateListData()>");
            }
            return;
        }
        if (Log.isDebugEnabled()) {
            Log.debug(CLS_NAME, "<updateListData()>: messagelist CHANGED. will update:");
            Log.debug(CLS_NAME, "cachedRequest = " + lastSmallRequest);
            Log.debug(CLS_NAME, "cachedRequestCount = " + ((lastRequestCount == null) ? "null" : lastRequestCount.toString()));
            Log.debug(CLS_NAME, "messages = " + messages.toString());
            Log.debug(CLS_NAME, "messageCount = " + messageCount.toString());
            Log.debug(CLS_NAME, "</updateListData()>");
        }

        // Stored as a copy so the listener modifying the delivered messages cannot make the next
        // comparison falsely equal.
        lastRequestMessages = new Messages(messages); // protect the original messages
        lastRequestCount = messageCount;
        // Replaced only for changed, successful results; an ignored duplicate keeps the previous
        // window.
        lastSmallRequest = smallRequest;
        updateListener.listDataEvent(results);
    }

    /**
     * Update the current visible list for a change in the flag of a message.
     */
    public void updateMark(final Message message, MessageFlags newFlags, boolean sorted) {
        if (Log.isDebugEnabled()) {
            Log.debug("ListData", "updateMark()");
        }
        if(sorted)
        {
        	// A sorted mark may move the message, so the cache is not patched and the window is
        	// refetched.
        	messagesCurrent.updateWithoutLock(lastSmallRequest, ServerUpdateType.MARK_SORTED);
        }
        else
        {
	        // The cache is patched before the refetch so the update sees the new flags without a
	        // server round trip.
	        messagesCurrent.updateMessageFlagsInCache(message, newFlags);
	        messagesCurrent.updateWithoutLock(lastSmallRequest, ServerUpdateType.MARK);
        }
    }

    /**
     * Update the list data after a delete, removing the message from the cache.
     *
     * @param message the message that was deleted
     */
    public void updateDelete(Message message) {
        if (Log.isDebugEnabled()) {
            Log.debug("ListData", "updateDelete()");
        }
        // Removed from the cache before the refetch so the deleted message does not reappear from
        // cached data.
        messagesCurrent.removeMessageFromCache(message);
        messagesCurrent.updateWithoutLock(lastSmallRequest, ServerUpdateType.DELETE);
    }


    /**
     * Restart the list from the beginning with a new filter type.
     *
     * @param type the new filter type
     */
    public void updateSort(MsgFilterType type) {
        if (Log.isDebugEnabled()) {
            Log.debug("ListData", "updateSort()");
        }
        // Same filter means nothing to do; the cache and position are kept.
        if (type == lastSmallRequest.getMsgFilterType()) {
            return;
        }
        clearCache(); // drop cached lists from the previous sort type
        // A new filter restarts at index 0 with the same page size and sort direction.
        lastSmallRequest = new MessageRequest(0, lastSmallRequest.getTotal(), type, lastSmallRequest.getMsgSortType());
        messagesCurrent.update(lastSmallRequest, ServerUpdateType.SORT);
    }

    /**
     * Update the list data. Unless forced, the update is skipped while the
     * server lock is held.
     */
    public void update(boolean force) {
        // Unforced updates yield to any holder of the server lock; forced ones proceed regardless.
        if (!force) {
            if (Log.isDebugEnabled()) {
                Log.debug("ListData", "updateMessageList: ignore update");
            }
            if (ServerLock.getServerLock().isLocked()) {
                return;
            }
        }
        if (Log.isDebugEnabled()) {
            Log.debug("ListData", "updateMessageList() force=" + force);
        }
        messagesCurrent.update(lastSmallRequest, ServerUpdateType.UPDATE);
    }


    /**
     * Provide access to the MessageCount for other classes that may
     * need access
     *
     * @return MesageCount object as present on the server
     */
    public MessageCount getMessageCount() {
        return messagesCurrent.getMessageCount();
    }

    /**
     * Determine if moving up or down is possible from the current
     * position in the list.
     *
     * @return true if the list can be moved
     */
    boolean isMovable(int direction) { // direction=1---down, -1---up
        if (direction == 0) {
            throw new IllegalArgumentException("must not be zero");
        }
        if (getMessageCount() == null) {
            throw new IllegalStateException("Message count is not initialised");
        }
        if (direction > 0) {
            // Down is possible while the window end is below the server total, e.g. start 30,
            // total 30, count 75 gives 60 < 75.
            return (lastSmallRequest.getStart() + lastSmallRequest.getTotal() < getMessageCount().getTotal());
        } else {
            return lastSmallRequest.getStart() > 0;
        }
    }

    /**
     * @return start request index
     */
    int getStartRequestIndex() {
        // Only logged; the following line still throws when no request has been accepted yet.
        if (lastSmallRequest == null)
            Log.error("ListData", "getStartRequestIndex(), cachedRequest should not be null");
        return lastSmallRequest.getStart();
    }

    /**
     * Clear all the cached data.
     */
    void clearCache() {
        lastRequestMessages = null;
        lastRequestCount = null;
        // Guards calls made before the constructor has assigned messagesCurrent.
        if (messagesCurrent != null)
            messagesCurrent.clearCache();
    }

}
