package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.State;

/**
 * This class implements the Message feature. It is used to store the
 * number of messages for a particular line.
 */
public final class MessageFeature extends Feature
{
    /**
     * Passed as the feature type for every message feature.
     */
    private static final int TYPE = 0;

    // This is the Instance for the global Message Feature
    public  static final int GLOBAL_MESSAGE_INSTANCE     = 0;

    // This is the State used while messages are pending.
    public  static final State STATE_ACTIVE              = State.createState();

    private final int        instance;
    private int              lineNumber                  = -1;
    private int              messageCount                = 0;
    private int              messageStatus               = 0;
    private IFeatureListener listener                    = null;

    MessageFeature(final String label, final Object context, final int instance)
    {
        super(label, true, TYPE, context);
        this.instance = instance;
    }

    /**
     * Returns the instance associated with this feature.
     *
     * @return instance.
     */
    public int getInstance()
    {
        return instance;
    }

    /**
     * Returns the message count.
     * @return msgCount.
     */
    public int getMessageCount()
    {
        return messageCount;
    }

    /**
     * Returns the message status.
     *
     * @return on/off.
     */
    public int getMessageStatus()
    {
        return messageStatus;
    }

    /**
     * status 0 returns the feature to state 0; any other status, negative included, sets
     * STATE_ACTIVE regardless of the count.
     */
    public void setMessageCount(final int status, final int msgCount)
    {
        messageCount  = msgCount;
        messageStatus = status;

        // Update the State Machine.
        if (status == 0)
        {
            setState(0);
        }
        else
        {
            setState(STATE_ACTIVE.getId());
        }
    }

    void setListener(IFeatureListener listener)
    {
        this.listener = listener;
    }

    public void setLineNumber(final int lineNum)
    {
        lineNumber = lineNum;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public void onInvoke(final int key)
    {
        // Without a listener the key press is ignored.
        if (listener != null) listener.featureInvoked(this, key);
    }
}
