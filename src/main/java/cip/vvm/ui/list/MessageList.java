package cip.vvm.ui.list;

import cip.util.ListValue;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.ShowPreviousOrNextIndicatorMessage;
import cip.vvm.applayer.SortOrder;
import cip.vvm.log.Log;
import cip.vvm.ui.DragControllerListener;
import cip.vvm.ui.LoginHandler;
import cip.vvm.ui.MailboxFullModel;
import cip.vvm.ui.MessageListItem;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.UpdateType;
import cip.vvm.ui.serverproxy.ServerLock;

/**
 * A MessageList holds the rows of messages shown on screen and keeps them in step with
 * the updates delivered by ListData. The client only keeps track of one block of messages
 * and handles updates to that block.
 */
public class MessageList implements ListDataUpdateListener, DragControllerListener
{
    /**
     * Fractions of the list, as values from 0 to 1.
     */
    public static final double NINETY_PERCENT = 0.9;
    public static final double TEN_PERCENT = 0.1;
    public static final int HUNDRED_PERCENT = 1;
    public static final int ZERO_PERCENT = 0;

    private boolean dragSkipSent = false;

    static final int MAX_DISPLAYED_MESSAGES = 30;

    private ListData listData;

    private  int numRowsThatFitScreen;

    /**
     * @link aggregation
     */
    private ListValue/* <MessageListItem> */messageRows;

    /**
     * This holds the number of messages from the last message list update.
     */
    public static int numberOfMessages=0;

    /**
     * isInitialised: is the view initialised
     * initialUpdateComplete: has a successful list data event been handled
     * bInitMessageUpdateSuccessfull: has the first update of the list succeeded
     */
    private boolean isInitialised = false;

    private boolean initialUpdateComplete = false;

    private boolean bInitMessageUpdateSuccessfull = false;

    private boolean minimisedBeforeInit = false;//minimised before updaters running?

    /**
     * A single shared instance. resetForNewLogin clears it so the next getInstance call builds a
     * new one.
     */
    private static MessageList messageList;

    public static void cleanUpForTest(){
        messageList = null;
    }

    /**
     * @return MessageList singleton
     */
    public static MessageList getInstance(){
        if(messageList == null) {
            messageList = new MessageList();
        }
        return messageList;
    }

    /**
     * Protected so that getInstance is the normal way to obtain an instance, while subclasses can
     * still override the factory methods.
     */
    protected MessageList(){

    }

    /**
     * @return MessageCount
     */
    public MessageCount getMessageCount(){
        if(listData == null)
            return null;

        return listData.getMessageCount();
    }

    /**
     * Toggles between play and pause of the selected message.
     */
    public void endOfCurrentRowPress(){
        if (MessageListModel.getInstance().isSelectedMessagePlaying()){
            if (Log.isDebugEnabled()){
                Log.debug("MessageListCanvas", "End of current row pressed, doing pause");
            }
            MessageListModel.getInstance().pause(getSelectedMessage());
        }
        else{
            if (Log.isDebugEnabled()){
                Log.debug("MessageListCanvas", "End of current row pressed, doing play");
            }
            MessageListModel.getInstance().play(getSelectedMessage());
        }
    }

    /**
     * Factory hook, called by initMessages the first time listData is needed.
     */
    protected ListData createListData(){
        return new ListData(this);
    }

    protected MessageListItem createMessageRow(int index, Message msg){
        return new MessageListItem(index, msg);
    }

    public int getNumRowsInCurrentBlock(){
        return messageRows.look().size();
    }

    public void startOfRowPress(){
        if (Log.isDebugEnabled()){
            Log.debug("MessageListCanvas", "Start of bar pressed, doing repeat");
        }
        MessageListModel.getInstance().repeat(getSelectedMessage());
    }

    public void initView(){
        // Fixed row count. initMessages passes it to listData.updateInitial, so initView must run
        // before that call.
        numRowsThatFitScreen = 5;

        messageRows = MessageListModel.getInstance().getList();
        // Starts the view with an empty block. Rows are filled only by list data updates.
        messageRows.look().clear();

        if (Log.isDebugEnabled()){
            Log.debug("MessageListCanvas", "startThreadsAndUpdateCanvas()");
        }

        // A minimise that happened before the view existed is replayed here, once, and the flag is
        // then cleared.
        if (minimisedBeforeInit){
            LoginHandler.reinitialiseMessagesAfterMinimiseDuringLogin();
            minimisedBeforeInit = false;
        }

        isInitialised = true;
    }

    /**
     * Initialises the view if needed, requests the initial list data and
     * shows the mailbox full screen when the mailbox size is exceeded.
     */
    public void initMessages() {
        // Initialises the shared instance, not necessarily this one, and only when this instance
        // reports it is not initialised.
        if(!isInitialized())
            getInstance().initView();

        if(Log.isDebugEnabled())
            Log.debug("MessageListCanvas", "initMessages()");

        // listData is created once and reused by every later update on this instance.
        if (listData == null){
            listData = createListData();
        }

        listData.updateInitial(numRowsThatFitScreen);

        MailboxSize mailboxSize = ServiceRegistry.get().getVoicemailServerProxy()
                .getMailboxSize();

        // A null size means no limits are checked. The mailbox full screen is shown after the
        // initial list request has been made.
        if (mailboxSize != null && !mailboxSize.isMailboxSizeOk()){
            // push the model to say we have exceeded the mailbox size.
            if(Log.isDebugEnabled()){
                Log.debug("MessageListCanvas",
                "initView() mailbox size has exceeded one or more limits");
            }

            MailboxFullModel model = new MailboxFullModel(mailboxSize);
            model.display();
        }
    }

    /**
     * @return true if the view has been initialised
     */
    public boolean isInitialized(){
        return isInitialised;
    }

    /**
     * @return true if a list update has been received successfully
     */
    public boolean isInitialUpdateComplete(){
        return initialUpdateComplete;
    }

    private int size(){
        return messageRows.look().size();
    }

    private MessageListItem get(int i){
        // Only the upper bound is checked here. A negative index goes straight to the underlying
        // list.
        if (i >= size()){
            throw new IllegalArgumentException("get(): index >= size()");
        }

        return (MessageListItem) messageRows.get().get(i);
    }

    /**
     * Replaces all rows with new rows for the given messages.
     *
     * @param msgs
     * @param selectedRowIndex
     */
    private void newForm(Message[] msgs, int selectedRowIndex){
        // Drops every existing row, so the row indices below restart at 0 and match the array
        // positions.
        messageRows.get().clear();

        for (int i = 0; i < msgs.length; i++){
            MessageListItem msg = createMessageRow(i, msgs[i]);

            messageRows.addLast(msg);
        }

        // selectedRowIndex may be -1 when no row could be chosen.
        MessageListModel.getInstance().updateWholeMenu(selectedRowIndex);
    }

    protected void keyPressed(int keyCode){
        ServiceRegistry.get().getTimeoutService().resetTimeout();

        MessageListModel.getInstance().doKeyAction(getSelectedMessage(), keyCode);
    }

    protected void keyRepeated(int keyCode){
        keyPressed(keyCode);
    }

    public void startThreads(){

    }

    public void playStarted(){
        // The flag is only ever cleared here.
        if (dragSkipSent){
            dragSkipSent = false;
        }
    }

    // from DragControllerListener

    public void dragReleased(){

    }

    /**
     * @param bForceUpdate
     * Ignores the update while the server lock is held unless forced.
     */
    public void updateView(boolean bForceUpdate){
        if (Log.isDebugEnabled()){
            Log.debug("MessageList", "updateView():bInitMessageUpdateSuccessfull=" + bInitMessageUpdateSuccessfull);
        }

        // An update can arrive before the view exists, so the view is initialised on demand rather
        // than dropping the update.
        if (!isInitialized()){
            Log.warn("MessageList", "Canvas was not initialized. Initializing now.");
            initView();
        }

        // A forced update bypasses the server lock. Other updates are dropped while the lock is
        // held, and they are not queued.
        if (!bForceUpdate && ServerLock.getServerLock().isLocked()){
            if (Log.isDebugEnabled()){
                Log.debug("MessageList", "updateView: ignore update as listData locked");
            }
            return;
        }

        // Until one update has succeeded, the messages are reinitialised through the login handler
        // instead of requesting an incremental update.
        if (firstInitWasUnsuccessful()){
            if (Log.isDebugEnabled()){
                Log.debug("MessageList ", "updateView() initMessages()");
            }
            LoginHandler.reinitialiseMessagesAfterMinimiseDuringLogin();
            return;
        }

        if (Log.isDebugEnabled()){
            Log.debug("MessageList ", "updateView() update");
        }
        listData.update(bForceUpdate);
    }

    /**
     * @return true if 1st update has not been successfully updated
     */
    private boolean firstInitWasUnsuccessful(){
        return ((listData == null) || !bInitMessageUpdateSuccessfull);
    }

    /**
     * Clears the list and requests it again using the user's sort order.
     */
    public void updateSort(){
        // Rows are cleared before the re-sorted request, so no rows from the old order remain
        // while the new data loads.
        deleteAllMessageItems();
        // A chronological sort order selects one filter; every other sort order selects the other
        // filter.
        listData.updateSort(MsgFilterType.getFilter(ServiceRegistry.get().getUserPrefs().getSortOrder()==SortOrder.SORT_CHRONOLOGICAL));
    }

    /**
     * @return true if updateView has been called
     */
    public boolean updateList(){
        boolean canUpdate=false;

        if (listData == null){
            if (Log.isDebugEnabled()){
                Log.debug("MessageList", "Updater: ignore update as listData is null");
            }
            return canUpdate;
        }

        // Updates only run while the message list screen holds focus. Otherwise this returns false
        // and nothing is requested.
        if (MessageListModel.getInstance().getApplicationProxy().getTheFocusComponent() != MessageListModel.getInstance()){
            Log.warn("MessageList", "Attempting to do update when MLS is not current screen - ignore update");
            return canUpdate;
        }

        boolean bUpdateInProgress=false;
        try{
            if (Log.isDebugEnabled()){
                Log.debug("MessageList", "Updater: bUpdateInProgress=" + bUpdateInProgress);
            }
            if(!bUpdateInProgress){
                bUpdateInProgress = true;
                updateView(false);
                canUpdate = true;
            }
        }
        finally{
            bUpdateInProgress = false;
        }
        return canUpdate;
    }

    /**
     * @param msg msg to delete
     */
    public void updateDelete(Message msg){
        listData.updateDelete(msg);
    }

    /**
     * @param invalidMsgID
     * Removes the row of the message with the given id, if it is in the list.
     */
    public void updateInvalidMsgID(String invalidMsgID){
        if (Log.isDebugEnabled()){
            Log.debug("MessageList", "updateInvalidMsgID() " + invalidMsgID);
        }

        int rowIndex = getRowIndex(invalidMsgID);
        // An id that is not in the current block is ignored, so ids outside this block cause no
        // request.
        if (rowIndex == -1){
            return;
        }

        listData.updateDelete(get(rowIndex).getMessage());
     }

    /**
     * @param msg msg to mark
     */
    public void updateMark(Message msg,MessageFlags messageFlag, boolean bMessageUnread){
        listData.updateMark(msg, messageFlag, bMessageUnread);
    }

    /**
     * Call displayMessageDetails on all rows in current block, ensures correct data on screen.
     */
    public void refreshRows(){
        // Size is read on each pass and rows are redrawn in place. No rows are added or removed
        // here.
        for (int index = 0; index < size(); index++){
            MessageListItem msg = (MessageListItem) messageRows.get().get(index);
            msg.displayMessageDetails(msg.getMessage(), true);
        }
    }

    /**
     * Handles the results of a list data request.
     *
     * @param results
     */
    public void listDataEvent(MessageRequestResults results){
       // The checks run in this order: fatal errors, then any failure, then a missing count. All
       // three leave the rows and the completion flag untouched.
       if (results.isFatalError()){
            return;
            }

            if (!results.isSuccess()){
                if (Log.isDebugEnabled()){
                    Log.debug("MessageList", "getComplete() failed as " + results.getApplicationErrorCode());
                }

                return;
        }

        // This checks the count held by listData, not the count carried in the results.
        if (listData.getMessageCount() == null){
                    return;
        }

        update(results);

            // Set whenever update() is reached, including when update() ignores results with null
            // messages or count.
            initialUpdateComplete = true;
    }

    /**
     * @param results message count, messages and update type of the request
     */
    private void update(MessageRequestResults results) {

        Messages messages = results.getMessages();
        MessageCount messageCount = results.getMessageCount();

        ServerUpdateType updateType = results.getUpdateType();

        // Incomplete results change nothing, and bInitMessageUpdateSuccessfull stays as it was.
        if (messages == null || messageCount == null) {
            if(Log.isDebugEnabled())
                Log.debug("MessageList", "update(): null param ignore=" + messageCount + " :messages=" + messages);
            return;
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessageList", "<update()>");
            Log.debug("MessageList", "updateType=" + updateType);
            Log.debug("MessageList", "messageCount=" + messageCount);
            Log.debug("MessageList", "messages=" + messages);
            Log.debug("MessageList", "smallRequest=" + results.getSmallRequest());
            Log.debug("MessageList", "</update()>");
        }


        // A total of zero together with returned messages is inconsistent. A blocking refresh is
        // requested instead, and the rows and the success flag are not changed.
        if(messageCount.getTotal() == 0
                && messages.getNumberOfMessages() > 0) {
            if(Log.isDebugEnabled()) {
                Log.debug("MessageList", "messageCount.getTotal=" + messageCount.getTotal());
                Log.debug("MessageList", "getNumberOfMessages=" + messages.getNumberOfMessages());
            }
            Log.debug("MessageList", "Mismatch for message count, need to update list again");
            MessageListModel.getInstance().startThreads();
            MessageListModel.getInstance().triggerListUpdate(UpdateType.UPDATE_NOW_AND_BLOCK);
            return;
        }
        
        MessageListModel.getInstance().setTitleUser();

        if (MessageListModel.getInstance().isListEmpty()) {
            MessageListModel.getInstance().hideNoMessages();
        }

        Message[] messagesArray = messages.getMessages();

        int inputMessagesLength = messagesArray.length;

        // The old selection is captured before any rows change, because newForm and updateForm
        // rebuild the rows it refers to.
        Message oldSelectedMessage = getSelectedMessage();
        int oldSelectedIndex = getRowIndex(oldSelectedMessage);
        int selectedRowIndex = -1;

        if (inputMessagesLength > 0){
            // selected row plans: 78 selects the first row, 74 the last row, 76 keeps the same row
            if (updateType.getSelectedRowPlan() == ServerUpdateType.FIRST_ROW
                    || MessageListModel.getInstance().isListEmpty()) {
                selectedRowIndex = 0;

                // A leading indicator row is never selected when selecting the first row. The next
                // row is chosen instead.
                if (messagesArray[0] instanceof ShowPreviousOrNextIndicatorMessage){
                    selectedRowIndex++;
                }
            }
            else{
                if (updateType.getSelectedRowPlan() == ServerUpdateType.LAST_ROW){
                    selectedRowIndex = inputMessagesLength - 1;

                    // select the message before the indicator row
                    if (messagesArray[selectedRowIndex] instanceof ShowPreviousOrNextIndicatorMessage){
                        selectedRowIndex--;
                    }
                }
                else{
                    if (updateType.getSelectedRowPlan() == ServerUpdateType.SAME_ROW){
                        // The old index is kept even if the message at that index has changed. It
                        // is -1 when nothing was selected before.
                        selectedRowIndex = oldSelectedIndex;
                    }
                    else{
                        selectedRowIndex = getIndexOfPreviouslySelectedMessage(oldSelectedMessage, messagesArray);
                    }
                }
            }
        }

        Log.debug("MessageList", "selectedIndex=" + selectedRowIndex);

        // An empty result clears all rows, and the selection is left at -1.
        if (inputMessagesLength == 0){
            deleteAllMessageItems();
        }
        else{
            if (updateType.createNewForm()){
                newForm(messagesArray, selectedRowIndex);
            }
            else{
                updateForm(messagesArray, selectedRowIndex);
            }
        }

        numberOfMessages = messageCount.getTotal();
        Message newSelectedMessage = getSelectedMessage();

        // Only an empty total with no new receipts shows the empty list screen.
        if ((numberOfMessages == 0) && (messageCount.getNewReceiptCount() == 0)){
            MessageListModel.getInstance().listEmpty();
        }
        else{
            /* also need to check a messages have been returned by the server.
             * The MSL may need to be shown if selected message is null
             */
            if ((messagesArray.length != 0)
                    && (newSelectedMessage != null)
                    && MessageListModel.getInstance().isListEmpty()){
                MessageListModel.getInstance().list(newSelectedMessage);
            }
        }

        // Reached only after a consistent, non-null update. This is what lets updateView switch
        // from reinitialising to incremental updates.
        bInitMessageUpdateSuccessfull = true;

        if (Log.isDebugEnabled()) {
            Log.debug("MessageList", "update(): done");
        }
    }

    /**
     * @param previouslySelectedMessage
     * @param newMessages
     * @return index of previouslySelectedMessage in newMessages, limited to the current rows
     */
    private int getIndexOfPreviouslySelectedMessage(Message previouslySelectedMessage, Message[] newMessages){
        // With no current rows there is nothing to keep selected, so this returns -1.
        if (size() == 0){
            return -1;
        }

        int indexToSelect = -1;

        if (getSelectedRow() == null || previouslySelectedMessage == null)
        {
            indexToSelect = 0;
        }
        else{
            for (int i = 0; i < newMessages.length && indexToSelect == -1; i++){
                if (newMessages[i].IDsEqual(previouslySelectedMessage)){
                    indexToSelect = i;
                }
            }

            // selected msg may no longer be in the list
            if (indexToSelect == -1){
                indexToSelect = 0;
            }

            // keep the index within the existing rows
            if ((indexToSelect > size() - 1)){
                indexToSelect = size() - 1;
            }
        }

        if (Log.isDebugEnabled()){
            Log.debug("MessageList", "setPreviouslySelectedMessage(): indexToSelect=" + indexToSelect + " :previouslySelectedMessage=" + previouslySelectedMessage);
        }

        return indexToSelect;
    }

    /**
     * @param messagesArray
     * @param selectedIndex
     */
    private void updateForm(Message[] messagesArray, int selectedIndex)
    {
        if (Log.isDebugEnabled()){
            Log.debug("MessageList", "updateForm(): input=messagesArray.length=" + messagesArray.length + " :existingSize=" + size());
        }

        // Rows are matched against messagesArray from the end backwards. Each match keeps its row,
        // refreshes its message and deletes the unmatched rows after it. Deleting below the
        // current match never shifts the rows still to be checked.
        int existingSize = size();

        /* update rows that are still present and delete the rows
           that lie between them */
        for (int msgArrayIndex = messagesArray.length-1; msgArrayIndex >= 0; msgArrayIndex--) {
            int row = getRowIndex(messagesArray[msgArrayIndex]);
            if(row != -1){
                ((MessageListItem) messageRows.look().get(row)).setMessage(messagesArray[msgArrayIndex]);
                // For example, rows [A,B,C,D] with input [B,D,E]: D matches row 3 and nothing is
                // deleted. B matches row 1, so C is deleted. Then A is deleted below, leaving
                // [B,D].
                MessageListModel.getInstance().deleteRows(row + 1, existingSize - 1);
                // From here on, only rows before this match are considered for deletion.
                existingSize = row;
            }
        }
        // Removes every row before the earliest match. When nothing matched, this removes all
        // rows.
        MessageListModel.getInstance().deleteRows(0, existingSize - 1);

        int msgArrayUpper = messagesArray.length;

        // A second backward pass inserts the new messages that fall after each kept row.
        // Continuing the example: E is added after D, giving [B,D,E]. Because the passes go
        // backwards, inserts never move rows that are still to be matched.
        for (int j = messagesArray.length - 1; j >= 0; j--){
            int row = getRowIndex(messagesArray[j]);
            if(row != -1){
                addRows(j + 1, msgArrayUpper - 1, row + 1, messagesArray);
                msgArrayUpper = j;
            }
        }
        // Messages before the first kept row go at the top. If nothing was kept, this adds the
        // whole array from row 0.
        addRows(0, msgArrayUpper - 1, 0, messagesArray);

        MessageListModel.getInstance().updateWholeMenu(selectedIndex);
    }
    
    /**
     * Adds rows for messagesArray[from..upperIndex] starting at row base.
     *
     * @param from
     * @param upperIndex
     * @param base
     * @param messagesArray
     */
    private void addRows(int from, int upperIndex, int base, Message[] messagesArray)
    {
        if (from > upperIndex)
        {
            return;
        }

        // For example, from=2 and upperIndex=4 gives 3 rows at base, base+1 and base+2.
        int size = upperIndex + 1 - from;
        MessageListItem[] newMenuItems = new MessageListItem[size];
        /* build new menu items */
        for (int j = 0; j < size; j++)
        {
            // The index given at creation is provisional. addMessage overwrites it with the final
            // row position.
            newMenuItems[j] = createMessageRow(j, messagesArray[j + from]);
        }
        
        /* now add them to the screen */
        for (int j = from ; j <= upperIndex; j++)
        {
            addMessage(newMenuItems[j - from], base++);
        }
    }

    /**
     * Appends the row or inserts it at the given index.
     *
     * @param msgListItem
     * @param index
     */
    private void addMessage(MessageListItem msgListItem, int index)
    {
        msgListItem.setIndex(index);

        // An index equal to size appends to the end. Any smaller index is inserted through the
        // model, which shifts the later rows.
        if (index == size())
        {
            messageRows.addLast(msgListItem);
        }
        else
        {
            MessageListModel.getInstance().insertRow(msgListItem, index);
        }
    }

    private void deleteAllMessageItems()
    {
        MessageListModel.getInstance().deleteAllListItems();
    }

    public MessageListItem getSelectedRow()
    {
        return(MessageListItem) MessageListModel.getInstance().getSelectedEntry();
    }

    public void refreshRow(Message msg){
        int i = getRowIndex(msg);
        if (i != -1){
            MessageListItem row = getMessageRow(i);
            row.displayMessageDetails(msg, false);
        }
    }

    public void traverseDown(){
        listData.updateTraverseDown();
    }

    public void traverseUp(){
        listData.updateTraverseUp();
    }

    /**
     * Clears the list state so a new login starts afresh.
     */
    public void resetForNewLogin(){
        // Active updates are cancelled first, so that no late result can refill the rows after
        // they are cleared.
        ServerLock.getServerLock().cancelActiveUpdates();
        deleteAllMessageItems();
        initialUpdateComplete = false;
        numberOfMessages=0;

        bInitMessageUpdateSuccessfull = false;
        // Only the static reference is dropped. This object keeps its listData and its view state.
        messageList = null;
    }

    public MessageListItem getMessageRow(int idx){
        return get(idx);
    }

    private int getRowIndex(Message message){
        if (message == null){
            return -1;
        }

        for (int index = 0; index < size(); index++){
            MessageListItem msgRow = get(index);
            if (msgRow.getMessage().IDsEqual(message)){
                return index;
            }
        }

        return -1;
    }

    private int getRowIndex(String msgID){
        for (int index = 0; index < size(); index++){
            MessageListItem msgRow = get(index);
            String itemId = msgRow.getId();
            // A null id never matches, so the result is -1.
            if ((msgID != null) && msgID.equals(itemId)){
                return index;
            }
        }

        return -1;
    }

    /**
     * @param msg Message
     * @return MessageListItem
     */
    public MessageListItem getMessageRow(Message msg){
        int idx = getRowIndex(msg);
        if (idx != -1){
            return getMessageRow(idx);
        }

        return null;
    }

    private void moveSelectedRow(int offset){
        // This assumes a row is selected. moveRow checks that before calling here.
        int newRowIndex = getSelectedRow().getIndex() + offset;

        // A target outside the current block is ignored, and the selection stays where it is.
        if (newRowIndex >= 0 && newRowIndex < size()){
            MessageListModel.getInstance().setSelectedIndex(newRowIndex);
        }
    }

    public Message getSelectedMessage(){
        return MessageListModel.getInstance().getSelectedMessage();
    }

    /**
     * Move a positive offset down the list or a -ve offset up the list
     *
     * @param offset - +ve list index or -ve list index
     */
    public void moveRow(int offset){
        if (offset == 0){
            return;
        }

        // Inputs are blocked while the selection moves. The finally block restores them on every
        // path, including the early return.
        MessageListModel.getInstance().setIgnoreInputs(true);

        try{
            if (Log.isDebugEnabled()){
                Log.debug("MessageList", "moveRow(): increment=" + offset);
            }
            if (getSelectedRow() == null){
                Log.error("MessageList", "selected message is null and should not be!");
                return;
            }

            moveSelectedRow(offset);
        }
        finally{
            MessageListModel.getInstance().setIgnoreInputs(false);
        }
    }

    public int getNumRowsThatFitScreen(){
        return numRowsThatFitScreen;
    }
}
