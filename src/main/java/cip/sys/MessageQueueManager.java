package cip.sys;

import java.util.Hashtable;

/**
 * This class is a MessageSink that routes messages to the subscriber registered
 * for the InterfaceProxy that is the message's source.
 */
public class MessageQueueManager implements MessageSink
{
   private static final int INITIAL_NUM_PROXIES = 19;

   private final String name;
   private final MessageQueue queue;
   private final Hashtable proxyMap = new Hashtable(INITIAL_NUM_PROXIES);

   /**
    * This should never be used externally.
    */
   public MessageQueueManager()
   {
      this.name = null;
      this.queue = null;
   }

   /**
    * A Message Queue Manager for the given module and message queue thread with the given queue length.
    */
   public MessageQueueManager(Module module, String name, int length, int priority, boolean highPriority)
   {
      this.name = name + " MQManager";

      // Instantiate a MessageQueue to sink the messages.
      queue = new MessageQueue(module, name, this, length, priority, highPriority);
   }

   /**
    * A Message Queue Manager for the given module and message queue thread.
    */
   public MessageQueueManager(Module module, String name, int priority)
   {
      this.name = name + " MQManager";

      // Instantiate a MessageQueue to sink the messages.
      queue = new MessageQueue(this, SystemManager.getMessageQueueThread(priority, name));
   }

   /**
    * Creates an InterfaceProxy for the given MessageSink using the given MessageFamily.
    * A call to removeProxy should be invoked to cancel subscriptions.
    *
    * @return the InterfaceProxy that was created for the given MessageSink.
    */
   public InterfaceProxy createProxy(MessageSink sink, MessageFamily family)
   {
      // The proxy sends into this manager's queue, so calls arrive on the queue thread and are
      // routed by proxy identity.
      InterfaceProxy proxy = family.createProxy(queue);

      proxyMap.put(proxy, sink);

      return proxy;
   }

   /**
    * Releases the resources associated with the given InterfaceProxy -- the opposite
    * of the createProxy method.
    */
   public void removeProxy(InterfaceProxy proxy)
   {
      if (proxy != null)
      {
         proxyMap.remove(proxy);

         proxy.dispose();
      }
   }

   /**
    * Returns the MessageSink subscriber for the given Message.
    */
   private MessageSink findSubscriber(Message message)
   {
      return (MessageSink) proxyMap.get(message.getSource());
   }

   /**
    * Sink the message.
    */
   public void sinkMessage(Message message)
   {
      MessageSink sink = findSubscriber(message);
      if (sink != null)
      {
         sink.sinkMessage(message);
      }
      else
      {
         // Messages from removed or unknown proxies are released back to their pool.
         message.release();
      }
   }

   /**
    * Must be called by an owner to release this object's resources.
    */
   public void dispose()
   {
      // Clears the routes first, so anything still queued is released, not delivered.
      proxyMap.clear();
      queue.dispose();
   }
}
