package cip.sys;

/**
 * Each MessageQueue has a single MessageQueueThread associated with it.
 * Users of this class must be sure to call dispose when the object using this
 * queue is being deleted.
 */
public final class MessageQueue implements MessageSink
{
   private static final int DEFAULT_LENGTH = 10;

   private MessageSink sink;
   private final MessageQueueThread thread;
   
   /**
    * Create a MessageQueue and its MessageQueueThread.
    * 
    * @param module   The module that the queue belongs too.
    * @param owner    The name of the owner module or class.
    * @param sink     The MessageSink to drop the messages in the given queue too.
    * @param length   The maximum size of the MessageQueue.
    * @param priority The priority of the thread that services this queue.
    * @param certical True if the queue should be larger than normal.
    */
   public MessageQueue(Module module, String owner, MessageSink sink, int length, int priority, boolean certical)
   {
      this.sink = sink;

      // Create the message queue thread and start it.
      thread = new MessageQueueThread(module, owner, length, priority, certical);
      thread.associate(this);
      thread.start();
   }

   /**
    * Create a MessageQueue for an existing MessageQueueThread.
    */
   public MessageQueue(MessageSink sink, MessageQueueThread thread)
   {
      this.sink = sink;
      this.thread = thread;

      // Cross associate the queue and its thread.
      thread.associate(this);
   }

   /**
    * Returns the sink that this MessageQueue is sinking to.
    */
   public MessageSink getSink()
   {
      return sink;
   }

   /**
    * Get the queue's MessageQueueThread.
    */
   public MessageQueueThread getThread()
   {
      return thread;
   }

   /**
    * Schedule this message to be delivered to the owner's sink in the owner's MessageQueueThread.
    */
   public void sinkMessage(Message message)
   {
      // After dispose the sink is null, and messages are dropped without being released.
      if (sink != null)
      {
         // May block the caller while the thread's queue is full.
         thread.put(this, message);
      }
   }

   /**
    * Disconnect the underlying MessageQueue. This should be called by the owner to discard
    * the MessageQueue.
    *
    */
   public void dispose()
   {
      // Disassociate the queue and its thread.
      thread.disassociate(this);
      // Clearing the sink also stops delivery of messages already queued, because sendElement
      // checks it.
      sink = null;
   }
}
