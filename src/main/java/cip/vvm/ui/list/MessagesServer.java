/*
 * Serves pages of voicemail messages to the list screen, answering from a local cache when the
 * request type allows and otherwise from the voicemail server proxy. Each request goes through
 * handleRequest, which picks the cache or the server, then through createMessageRequestsResults,
 * which adds indicator rows, and finally through updateAndUnlock, which reports the results to the
 * listener. A server fetch may answer with just the requested page and then start an UpdateThread
 * that later fetches a larger page of up to MAX_MESSAGES and refills the cache. The caller's
 * thread and that background thread share cachedMsgCount, cachedMessages and cachedRequest. Any
 * change to them from update() or the thread is made while holding the global ServerLock.
 */
package cip.vvm.ui.list;

import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.GoToTUIReceiptsIndicatorMessage;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.ShowPreviousOrNextIndicatorMessage;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.serverproxy.GetMessagesCommand;
import cip.vvm.ui.serverproxy.GetMsgCountsCommand;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.ServerLock;

/**
 * The List UI gets the latest data off of this class.  This class communicates
 * with the VoiceMailServerProxy.  It maintains the max number supported per screen
 * and can update itself if certain list actions cause the cache to be changed.
 *
 */
public class MessagesServer {
    /**
     * Size of a large page and also the upper bound on the counts shown in the previous and next
     * indicator rows.
     */
    private static final int MAX_MESSAGES = 30;

    //Note that others can view this but only MessageServer and its UpdateThread should ever change it
    private MessageCount cachedMsgCount;
    /**
     * Null until a large request has filled it, and set back to null after every small server
     * request, which sends the next cache-eligible request to the server.
     */
    private Messages cachedMessages;

    private UpdateThread updateThread;
    /**
     * Receives every result set, including null when handling failed with an exception, unless
     * screen-updating threads are queued on the lock.
     */
    private ListDataUpdateListener updateListener;
    /**
     * Holds one more than the value given to setMinMessages, and is compared against the cached
     * message count when a delete may leave too few rows on screen.
     */
    private int minMessages;

    /**
     * The request the cache currently answers for; after updateCache its total is the number of
     * messages actually cached, not the number asked for.
     */
    protected MessageRequest cachedRequest;

    public MessagesServer(ListDataUpdateListener updateListener) {
        this.updateListener = updateListener;
        updateThread = null;
    }

    /**
     * Stores i + 1, so setMinMessages(5) makes a delete refetch once the cache holds 6 or fewer
     * messages.
     */
    void setMinMessages(int i) {
        this.minMessages = (i + 1);
    }

    /**
     * Keeps the cached list, counts and request total in step after a message is deleted locally;
     * does nothing when no cache exists, and assumes the counts and request are set whenever the
     * message list is.
     */
    void removeMessageFromCache(Message msg) {
        if (cachedMessages == null) {
            return;
        }

        // 0: not found, 1: removed message was read
        final int removeStatus = cachedMessages.remove(msg);
        // On any non-zero status the message was in the cache, so the count is reduced, flagged as
        // read only for status 1, and the request total shrinks by one.
        if (removeStatus != 0) {
            cachedMsgCount.removeMessage(msg, (removeStatus == 1));
            cachedRequest.setTotal(cachedRequest.getTotal() - 1);
        }
        if (Log.isDebugEnabled()) {
            Log.debug("MessageServer", "removeMessageFromCache() removeStatus= " + removeStatus);
        }
    }

    /**
     * True when the current page does not start at the first message and its last message has just
     * been removed, e.g. start 30 and total 1 becoming total 0, so the empty page must be replaced
     * by another.
     */
    private boolean deleteWillRequireNewScreen() {
        return cachedRequest != null && cachedRequest.getStart() != 0 && cachedRequest.getTotal() == 0;
    }

    void updateMessageFlagsInCache(Message msg, MessageFlags newFlags) {
        if (cachedMessages == null) {
            return;
        }
        // The value returned by the message list is added to the new-message count, so a returned
        // -1 lowers that count by one.
        int numReadMessages = cachedMessages.updateMessageFlagsInCache(msg, newFlags);
        cachedMsgCount.setNumNewVoice(cachedMsgCount.getNew() + numReadMessages);

        if (Log.isDebugEnabled()) {
            Log.debug("MessagesSever", "Flags updated, number of new messages is now " + cachedMsgCount.getNew());
        }
    }

    /**
     * Leaves ServerLock alone: updateAndUnlock is called with false and does not release it, so
     * any locking is the caller's job. The listener is still notified even when handleRequest
     * throws.
     */
    void updateWithoutLock(MessageRequest request, ServerUpdateType updateType) {
        MessageRequestResults results = null;
        try {
            results = handleRequest(request, updateType);
        } finally {
            updateAndUnlock(false, results);
        }
    }

    /**
     * Takes the server lock, handles the request, and always releases the lock in finally. An
     * exception is logged only at debug level, and the listener then receives null results.
     */
    void update(MessageRequest request, ServerUpdateType updateType) {
        MessageRequestResults results = null;

        try {
            ServerLock.getServerLock().waitForLock();
            results = handleRequest(request, updateType);
        } catch (Exception e) {
            Log.debug("MessageServer", "update() encounts Exception: " + e);
        } finally {
            updateAndUnlock(true, results);
        }
    }

    /**
     * Checks that each RetCode wraps the expected command type. The counts code is required, while
     * the messages code may be null when only counts were fetched. On success the message list is
     * stripped of non-server messages and the indicator rows are added. The receipt row is
     * inserted at index 0 first, so a previous row added afterwards ends up above it.
     */
    private MessageRequestResults createMessageRequestsResults(RetCode getCountsReturnCode, RetCode getMessagesReturnCode, MessageRequest smallRequest, MessageRequest largeRequest, ServerUpdateType type) {
        if (getCountsReturnCode == null || !(getCountsReturnCode.getCommand() instanceof GetMsgCountsCommand)) {
            throw new IllegalArgumentException("getCountsReturnCode is null or does not correspond to a GetMsgCountsCommand");
        }
        if (getMessagesReturnCode != null && !(getMessagesReturnCode.getCommand() instanceof GetMessagesCommand)) {
            throw new IllegalArgumentException("getMessagesReturnCode does not correspond to a GetMessagesCommand");
        }

        MessageCount messageCounts = null;
        if (getCountsReturnCode.isSuccess()) {
            messageCounts = ((GetMsgCountsCommand) getCountsReturnCode.getCommand()).getMessageCounts();
        }

        Messages results = null;
        //check getMessagesReturnCode != null first
        if (getMessagesReturnCode != null && getMessagesReturnCode.isSuccess()) {
            results = ((GetMessagesCommand) getMessagesReturnCode.getCommand()).getMessages();
            results.removeNonServerMessages();
            addTUIReceiptRow(largeRequest, messageCounts, results);
            addShowPreviousAndNextRowsIfNecessary(largeRequest, smallRequest, messageCounts, results);
        }

        // Fields for a failed command stay null; smallRequest is recorded as the request these
        // results answer.
        return new MessageRequestResults(smallRequest, type, getCountsReturnCode, getMessagesReturnCode, results, messageCounts);
    }

    /**
     * Leaves an empty result alone. Otherwise it adds a previous row when the small request starts
     * past 0, and a next row when the large page came back full and more messages follow.
     */
    private void addShowPreviousAndNextRowsIfNecessary(MessageRequest largeRequest, MessageRequest smallRequest, MessageCount messageCounts, Messages results) {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagesServer", "addShowPreviousAndNextRowsIfNecessary()");
            Log.debug("MessagesServer", "numberOfMessageSupplied=" + results.getNumberOfMessages());
        }

        if (results.getNumberOfMessages() == 0) {
            //no messages shown, no need for previous,next, last rows
        } else {
            // Messages before the page, capped: a start of 45 gives a previous row counting 30.
            int previousMessages = smallRequest.getStart();
            if (previousMessages > MAX_MESSAGES) {
                previousMessages = MAX_MESSAGES;
            }
            if (Log.isDebugEnabled()) {
                Log.debug("MessagesServer", "previousMessage=" + previousMessages);
            }
            if (previousMessages > 0) {
                Message previous = new ShowPreviousOrNextIndicatorMessage(true, false, previousMessages);
                results.addMessage(previous, 0);
            }


            int nextMessages = 0;
            boolean isLastPage = false;
            // A page shorter than requested means the list end was reached, so nextMessages stays
            // 0 and no next row is added.
            if (results.getNumberOfMessages() != largeRequest.getTotal()) {
                //then we have reached the end of the list display nothing
            } else {
                // Messages after the page, e.g. 100 total minus (start 30 + total 30) gives 40,
                // which is capped to 30.
                nextMessages = messageCounts.getTotal() - (largeRequest.getStart() + largeRequest.getTotal());
                if (nextMessages > MAX_MESSAGES) {
                    nextMessages = MAX_MESSAGES;
                }
                // A full page smaller than MAX_MESSAGES is marked as the last page for the next
                // indicator.
                if (largeRequest.getTotal() < MAX_MESSAGES) {
                    isLastPage = true;
                }
            }

            if (Log.isDebugEnabled()) {
                Log.debug("MessagesServer", "nextMessages=" + nextMessages);
            }
            if (nextMessages > 0) {
                Message next = new ShowPreviousOrNextIndicatorMessage(false, isLastPage, nextMessages);
                // Appended at the end so it follows the last message row.
                results.addMessage(next, results.length());
            }

        }
    }

    private void addTUIReceiptRow(MessageRequest largeRequest, MessageCount messageCounts, Messages results) {
        //only add if:
        //1.there are unread receipts
        //2.we're showing first page of messages
        //3.receipts are not supported by the session
        if (messageCounts.getNewReceiptCount() > 0 && largeRequest.getStart() == 0) {
            //if TUI receipts are not supported
            if (!ServiceRegistry.get().getVoicemailServerProxy().getServer().getSession().isReceiptsSupported()) {
                // Added only for the first page, when new receipts exist and the session reports
                // no receipt support.
                Message msg = new GoToTUIReceiptsIndicatorMessage();
                results.addMessage(msg, 0);
            }
        }
    }

    /**
     * Chooses between answering from the cache and going to the server, based on the type's
     * predicates and the cache state. It returns results without notifying anyone; callers pass
     * them to updateAndUnlock.
     */
    private MessageRequestResults handleRequest(MessageRequest newRequest, ServerUpdateType type) {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagesServer", "<handleRequest()>");
            Log.debug("MessagesServer", "newReq = " + newRequest);
            Log.debug("MessagesServer", "cahReq = " + cachedRequest);
            Log.debug("MessagesServer", "count = " + getTotalVoice());
            Log.debug("MessagesServer", "</handleRequest()>");
        }

        // A delete that empties a non-first page becomes DELETE_NEW_SCREEN, which always goes to
        // the server and moves the cursor to the last row.
        if (type == ServerUpdateType.DELETE) {
            if (deleteWillRequireNewScreen()) {
                type = ServerUpdateType.DELETE_NEW_SCREEN;
            }
        }

        // The cache is used only when the type allows it, a cache exists and a delete does not
        // need refilling. INITIAL therefore goes to the server on first use because cachedMessages
        // is null.
        if (!type.alwaysGoToServer() && cachedMessages != null && !deleteUpdateRequired(type)) {
            // Wraps the cached data in synthetic success codes so the cache path and the server
            // path share the same result building, with cachedRequest acting as the large request.
            RetCode getCountsReturnCode = RetCode.getSuccessReturnCode(new GetMsgCountsCommand(cachedMsgCount));
            RetCode getMessagesReturnCode = RetCode.getSuccessReturnCode(new GetMessagesCommand(newRequest, cachedMessages));
            return createMessageRequestsResults(getCountsReturnCode, getMessagesReturnCode, newRequest, cachedRequest, type);
        } else {
            if (Log.isDebugEnabled()) {
                Log.debug("MessagesServer", "get(): about to do runServerCommand() : smallRequest=" + newRequest);
            }
            try {
                // Input suppression is switched off again in the finally block, on every return
                // and on exceptions.
                if (type.ignoreInputsDuringServerRequest()) {
                    MessageListModel.getInstance().setIgnoreInputs(true);
                }
                // Counts are fetched first; if that fails, no message request is made and the
                // results carry null messages.
                RetCode getCountsReturnCode = runCountsRequestAndUpdateCache();
                if (!getCountsReturnCode.isSuccess()) {
                    //stop here if the getCount request failed
                    return createMessageRequestsResults(getCountsReturnCode, null, null, null, type);
                }

                if (type.createNewForm()) {
                }

                // A pending background refresh is told to exit so it cannot overwrite the cache
                // with data older than this request.
                if (updateThread != null && updateThread.isActive()) {
                    updateThread.setExitSignal();
                }

                // Types that include the cache fetch the large page now and refill the cache
                // before returning. The others fetch only the small page and, except INITIAL,
                // leave the large page to a background thread.
                if (type.includeCacheInRequest()) {
                    return carryOutLargeRequest(getCountsReturnCode, newRequest, type);
                } else {
                    MessageRequestResults smallMessageRequestResults = runSmallMessagesRequest(getCountsReturnCode, newRequest, type);
                    if (!smallMessageRequestResults.isSuccess()) {
                        return smallMessageRequestResults;
                    }
                    if (type.threadsCanBeStarted()) {
                        spawnThreadToCarryOutLargeRequestAndUpdate(newRequest);
                    }
                    return smallMessageRequestResults;
                }
            } finally {
                if (type.ignoreInputsDuringServerRequest()) {
                    MessageListModel.getInstance().setIgnoreInputs(false);
                }
            }
        }
    }

    /**
     * The cache is replaced only when the large fetch succeeded; a failure leaves the previous
     * cache in place.
     */
    private MessageRequestResults carryOutLargeRequest(RetCode getCountsReturnCode, MessageRequest newRequest, ServerUpdateType type) {
        MessageRequestResults getLargeReturnCode = runLargeMessagesRequest(getCountsReturnCode, newRequest, type);
        if (!getLargeReturnCode.isSuccess()) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessagesServer", "get() failed as " + getLargeReturnCode.getApplicationErrorCode());
            }
            return getLargeReturnCode;
        }
        updateCache(getLargeReturnCode);
        return getLargeReturnCode;
    }

    /**
     * Only a DELETE can require this refetch.
     */
    private boolean deleteUpdateRequired(ServerUpdateType type) {
        //message is deleted and there is a risk that less than min are displayed, also only
        //go to server if we know we have messages below
        if (type != ServerUpdateType.DELETE) {
            return false;
        }

        // No cached request means there is nothing local to fall back on, so the server is used.
        if (cachedRequest == null) {
            //this check should not be done if initial, though this check should never pass
            return true;
        }

        int totalVoice = getTotalVoice();
        int startAndTotal = cachedRequest.getStart() + cachedRequest.getTotal();
        // Refetch when the cache is down to minMessages or fewer and the server holds more than
        // one message past the page. With start 0, total 6 and 10 messages in total, 10 > 7 holds.
        return cachedMessages.getNumberOfMessages() <= minMessages && totalVoice > (startAndTotal + 1);
    }

    /**
     * Called with false it notifies without releasing the lock.
     */
    private void updateAndUnlock(boolean unlockLock, MessageRequestResults results) {
        // Read before the lock is released; while any screen-updating thread is waiting, these
        // results are not delivered to the listener.
        boolean updateListener = !ServerLock.getServerLock().areScreenUpdatingThreadsWaiting();

        if (unlockLock) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessagesServer", "Unlocking the lock");
            }
            ServerLock.getServerLock().unlock();
        }
        if (updateListener) {
            this.updateListener.listDataEvent(results);
        }
    }

    /**
     * Replaces the counts, the messages and the request together from one result set.
     */
    private void updateCache(MessageRequestResults results) {
        cachedMessages = results.getMessages();
        cachedMsgCount = results.getMessageCount();
        // The request total is then reset to the real message count, so a request for 30 that
        // returned 12 records a total of 12.
        cachedRequest = results.getSmallRequest();
        //note the cached request has a total of MAX_MESSAGES but the cache may only contain cachedMessages.getNumberOfMessages
        //note that the recorded request is now the request that the proxy received and did,
        //BUT recall that this is passed around the screen and to the message server.
        cachedRequest.setTotal(cachedMessages.getNumberOfMessages());
    }

    /**
     * Only one refresh thread is tracked: the previous one is signalled to exit before being
     * replaced.
     */
    private void spawnThreadToCarryOutLargeRequestAndUpdate(MessageRequest request) {
        if (updateThread != null) {
            updateThread.setExitSignal();
        }
        updateThread = new UpdateThread(request);
        updateThread.activateThread();
        if (Log.isDebugEnabled()) {
            Log.debug("MessagesServer", "Server Request thread: ");
        }
    }

    MessageCount getMessageCount() {
        return cachedMsgCount;
    }

    /**
     * Returns 0 unless both counts and a cached request exist, so the first large request is built
     * with a total of 0.
     */
    private int getTotalVoice() {
        if (cachedMsgCount == null || cachedRequest == null) {
            return 0;
        }
        return cachedMsgCount.getTotal();
    }

    private MessageRequestResults runLargeMessagesRequest(RetCode getCountsReturnCode, MessageRequest request, ServerUpdateType type) {
        // Widens the caller's request into one of up to MAX_MESSAGES messages, bounded by the
        // known total.
        MessageRequest largeRequest = MessageRequest.createLargeRequest(request, MAX_MESSAGES, getTotalVoice());

        if (Log.isDebugEnabled()) {
            Log.debug("MessagesServer", "<nOOps:runLargeMessagesRequest()>");
            Log.debug("MessagesServer", "smallRequest = " + request);
            Log.debug("MessagesServer", "largeRequest = " + largeRequest);
            Log.debug("MessagesServer", "</runServerCommand()>");
        }

        RetCode getLargeReturnCode = runMessagesRequest(largeRequest);

        //cachedRequest is updated via updateCache()
        return createMessageRequestsResults(getCountsReturnCode, getLargeReturnCode, request, largeRequest, type);
    }

    private MessageRequestResults runSmallMessagesRequest(RetCode getCountsReturnCode, MessageRequest request, ServerUpdateType type) {
        // Runs the request exactly as the screen asked, without widening it.
        RetCode getMessagesReturnCode = runMessagesRequest(request);

        if (Log.isDebugEnabled()) {
            Log.debug("MessagesServer", "runSmallMessagesRequest(), server request complete with " + getMessagesReturnCode.toString());
        }

        if (!getMessagesReturnCode.isSuccess()) {
            if (Log.isDebugEnabled()) {
                Log.debug("MessagesServer", "get() failed as " + getMessagesReturnCode.getApplicationErrorCode());
            }
            return createMessageRequestsResults(getCountsReturnCode, getMessagesReturnCode, request, null, type);
        }

        // Records the request the server actually ran and drops the cached list, which is
        // incomplete for a small fetch, so later requests go to the server until the background
        // thread refills it.
        cachedRequest = ((GetMessagesCommand) getMessagesReturnCode.getCommand()).getRequest();
        cachedMessages = null;
        // A large request is built only to decide the indicator rows; no large fetch happens here.
        return createMessageRequestsResults(getCountsReturnCode, getMessagesReturnCode, request, MessageRequest.createLargeRequest(request, MAX_MESSAGES, cachedMsgCount.getTotal()), type);
    }

    /**
     * cachedMsgCount is replaced only on success; after a failure the previous counts stay.
     */
    private RetCode runCountsRequestAndUpdateCache() {
        RetCode getCountsReturnCode = ServiceRegistry.get().getVoicemailServerProxy().getMessageCounts();
        if (getCountsReturnCode.isSuccess()) {
            cachedMsgCount = ((GetMsgCountsCommand) getCountsReturnCode.getCommand()).getMessageCounts();
        }
        return getCountsReturnCode;
    }

    private RetCode runMessagesRequest(MessageRequest request) {
        return ServiceRegistry.get().getVoicemailServerProxy().getMessages(request);
    }

    /**
     * cachedRequest is kept, and the null message list forces the next request to the server.
     */
    public void clearCache() {
        cachedMsgCount = null;
        cachedMessages = null;
    }

    /**
     * Background refresh started after a small fetch: it waits, then fetches counts and a large
     * page under the lock, refills the cache and notifies the listener. It checks the exit signal
     * at three points so a newer request can cancel it.
     */
    class UpdateThread extends AbstractThread {
        private static final int THREE_SECONDS = 1000 * 3;
        private MessageRequest request;

        private UpdateThread(MessageRequest request) {
            super(null, "MessagesServerUpdateThread", false);
            this.request = request;
        }

        protected void doRunLoop() {
            if (Log.isDebugEnabled()) {
                Log.debug("MessagesServer", "Start of cache update wait");
            }
            try {
                if (Log.isDebugEnabled()) {
                    Log.debug("MessagesServer", "cache update thread going to sleep for " + THREE_SECONDS + "ms");
                }
                synchronized (this) {
                    // Timed wait on this thread object; an interrupt merely ends the wait early.
                    this.wait(THREE_SECONDS);
                }
            } catch (InterruptedException e) {
            }

            // Cancelled during the wait, so the lock is never taken.
            if (isSignalExit()) {
                return;
            }
            if (Log.isDebugEnabled()) {
                Log.debug("MessagesServer", "Start of cache update");
            }

            MessageRequestResults results = null;
            try {
                ServerLock.getServerLock().waitForLock();
                // A cancel may arrive while waiting for the lock; the finally block still releases
                // the lock taken here.
                if (isSignalExit()) {
                    return;
                }
                if (Log.isDebugEnabled()) {
                    Log.debug("MessagesServer", "Cache update thread updating cache");
                }
                // Refreshes the counts first because the large request is sized by
                // getTotalVoice().
                RetCode getCountsReturnCode = runCountsRequestAndUpdateCache();
                if (!getCountsReturnCode.isSuccess()) {
                    return;
                }
                results = runLargeMessagesRequest(getCountsReturnCode, this.request, ServerUpdateType.UPDATE);
                if (!results.isSuccess()) {
                    Log.error("MessagesServer", "background update failed as " + results.getApplicationErrorCode());
                    return;
                }
                // Checked again after the server call so a cancelled refresh never replaces the
                // cache.
                if (isSignalExit()) {
                    if (Log.isDebugEnabled()) {
                        Log.debug("MessagesServer", "background update cancelled");
                    }
                    return;
                }

                updateCache(results);

                if (Log.isDebugEnabled()) {
                    Log.debug("MessagesServer", "<event()> MessageListModel CHANGED. will update");
                    Log.debug("MessagesServer", "cachedRequest = " + cachedRequest);
                    Log.debug("MessagesServer", "messages = " + results.getMessages());
                    Log.debug("MessagesServer", "</event()>");
                }

            } finally {
                // Runs on every exit once the lock is held: it releases the lock, notifies the
                // listener (with null results on early returns) and signals the model.
                updateAndUnlock(true, results);
                MessageListModel.getInstance().mwiEventOccured();
            }
        }
    }
}
