package cip.vvm.ui;

import cip.vvm.applayer.Message;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.list.MessageList;

/**
 * Specialized drag controller thread for dragging message rows.
 */
public class MessageRowDragControllerThread extends DragControllerThread
{
    /**
     * Stay true only while the press remains in the first 10% (start) or the last 10% (end) of the
     * row since it began.
     */
    private boolean startPress;
    private boolean endPress;
    private float lastDraggedPercentage;
    private MessageListItem currentMessageRow;
    private Message currentMessage;
    private int rowIndex;

    /**
     * Construct a new row drag controller thread. 
     */
    public MessageRowDragControllerThread(ThreadPool pool, DragControllerListener listener)
    {
        super(pool, listener, "MessageRowDragControllerThread");
    }
    
    /**
     * Get the currently dragged percentage.
     * 
     * @return The currently dragged percentage as a float between 0 and 1.
     */
    public float getCurrentPercentage()
    {
        return lastDraggedPercentage;
    }

    public boolean isEndPress()
    {
        return endPress;
    }

    public boolean isStartPress()
    {
        return startPress;
    }

    /**
     * Get the Message corresponding to the currently dragged row.
     * 
     * @return The Message corresponding to the currently dragged row.
     */
    public Message getMessage()
    {
        return currentMessage;
    }
    
    /**
     * Get the MessageListItem corresponding to the currently dragged row.
     * 
     * @return The MessageListItem corresponding to the currently dragged row.
     */
    public MessageListItem getMessageRow()
    {
        return currentMessageRow;
    }
    
    public int getRowIndex()
    {
        return rowIndex;
    }
    
    /**
     * Calculate the percentage for the given position.
     * Currently always 0.
     * 
     * @return The percentage as a float between 0 and 1.
     */
    public float calcPercentage(int i)
    {
        float percent = 0;
    
        return percent;
    }
            
    /**
     * Reset the drag controller and suspend the thread.
     */
    public void resetAndSuspend()
    {
        lastDraggedPercentage = 0.0f;
        currentMessageRow = null;
        currentMessage = null;
        // -1 means no row is being dragged.
        rowIndex = -1;
        super.resetAndSuspend();
    }
    
    /**
     * Set the position to 0.
     */
    public void resetDraggedPercentage()
    {
        lastDraggedPercentage = 0.0f;
    }
    
    private void setCurrentPosition(int position)
    {
        // Once start or end is false, moving back into that zone never sets it true again. Only a
        // new press arms it.
        lastDraggedPercentage = calcPercentage(position);

        // If the press has left an area of top/bottom percentage then
        // a start/end press is no longer valid
        
        startPress = startPress && isStart(lastDraggedPercentage);
        endPress = endPress && isEnd(lastDraggedPercentage);
    }
    
    /**
     * Called when the row starts to be pressed.
     */
    public void pressed(int i, MessageListItem aMessageRow, Message aMessage, int aRowIndex)
    {
        // Are we already dragging?
        if (!isDragInProcess())
		{
            // If not, update the position to match this press coordinate and activate the thread.
            currentMessageRow = aMessageRow;
            currentMessage = aMessage;
            rowIndex = aRowIndex;
            startPress = true;
            endPress = true;
            setCurrentPosition(i);
            super.pressed();
        }
        else
        {
            // If we were already dragging a start or end press should cause
            // an immediate reset of the thread.
            
            float currentPosition = calcPercentage(i);
            
            if (isStart(currentPosition))
			{
                // The drag is released before the list action, so the list sees no drag in
                // progress.
                releasedAction();
                MessageList.getInstance().startOfRowPress();
            }
            else if (isEnd(currentPosition))
			{
                releasedAction();
                MessageList.getInstance().endOfCurrentRowPress();
            }
            else
			{
                super.pressed();
            }
        }
    }
        
    /**
     * Called when the row is dragged to a position.
     */
    public void dragged(int i)
    {
        if (Log.isDebugEnabled())
            Log.debug("MessageRowDragControllerThread", "Row dragged");
        // The base drag state is updated before the position is recomputed.
        super.dragged();
        setCurrentPosition(i);
    }
    
    /**
     * Called when the row is released.
     */
    public void released(int i)
    {
        if (Log.isDebugEnabled())
            Log.debug("NessageRowDragControllerThread", "Row drag released");
        super.released();
        setCurrentPosition(i);
    }
    
    /**
     * Both zone bounds are inclusive: start is 0 to 0.1, end is 0.9 to 1.0. Values outside 0 to 1
     * fall in neither zone.
     */
    public static boolean isStart(float position)
    {
        return position >= 0 && position <= 0.1;
    }
    
    private static boolean isEnd(float position)
    {
        return position >= 0.9 && position <= 1.0f;
    }
}
