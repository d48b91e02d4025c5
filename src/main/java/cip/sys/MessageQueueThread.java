package cip.sys;

import cip.logger.Level;
import cip.util.BlockingQueue;
import cip.util.PoolableObject;
import cip.util.ThrowableHandler;

import java.util.Vector;

/**
 * The MessageQueueThread -- forwards messages to other MessageSinks.
 */
public final class MessageQueueThread extends SystemThread
{
   /**
    * The thread is the owner of a MessageQueue's deliveries; several queues may share one thread.
    */
   private final BlockingQueue queue;

   private static final int INITIAL_NUM_QUEUES = 20;
   private final Vector messageQueues = new Vector(INITIAL_NUM_QUEUES);

   /** If auto shutdown is set then when all MessageQueues disassociate from this thread, this thread will stop running. */
   private final boolean autoShutdown;

   /**
    * Construct a MessageQueueThread for the given module and owner.
    * After creating this thread it must be associated with a MessageQueue and started.
    * 
    * @param module    The module the MessageQueueThread is being used in.
    * @param owner     The name of the owning class or module.
    * @param capacity  The size of the backing queue's capacity.
    * @param priority  The priority of the thread (within the MAX and MIN thread priority range).
    * @param largeQueue True if this should have a larger than normal (quadruple) queue length.
    */
   public MessageQueueThread(Module module, String owner, int capacity, int priority, boolean largeQueue)
   {
      this(module, owner, capacity, priority, largeQueue, true);
   }

   public MessageQueueThread(Module module, String owner, int capacity, int priority, boolean largeQueue, boolean autoShutdown)
   {
      super(module, owner + " MQThread");

      // Capacity grows to four times when largeQueue is set, for example 10 becomes 40.
      queue = new BlockingQueue(owner + "BQ", capacity, (largeQueue ? capacity*4 : capacity), this);

      this.autoShutdown = autoShutdown;

      // Can set the priority immediately, but must queue.associate this queue and start it.
      setPriority(priority);
   }

   /**
    * The MessageQueue calls this to associate itself with this thread.
    */
   public void associate(MessageQueue queue)
   {
      synchronized(messageQueues)
      {
         messageQueues.addElement(queue);
      }
   }

   /**
    * The MessageQueue calls this to disassociate itself with this thread.
    */
   public void disassociate(MessageQueue queue)
   {
      synchronized(messageQueues)
      {
         messageQueues.removeElement(queue);
      }

      // Checked outside the lock; with autoShutdown the thread stops once no queue is left.
      if (autoShutdown && messageQueues.isEmpty())
      {
         shutDown();
      }
   }

   /**
    * Add this message to the given queue to this threads blocking queue.
    */
   public void put(MessageQueue queue, Message message)
   {
      // After shutdown interrupts the queue, new messages are silently dropped.
      if (!this.queue.interrupted())
      {
         Element element = new Element();

         element.queue = queue;
         element.message = message;

         try
         {
            // Send the element to the blocking queue.
            // Note: This will block if the BlockingQueue is full.
            this.queue.put(element);
         }
         catch (InterruptedException e)
         {
         }
      }
   }

   /**
    * When the thread is being shut down the BlockingQueue is interrupted,
    * which wakes it from a potential waiting state in the onRun() method
    * so that it can check whether it is still running.
    */
   protected void provokeShutDown()
   {
      queue.interrupt();
   }

   /**
    * Run task for the MessageQueueThread.
    */
   protected void onRun()
   {
      while ( isRunning() )
      {
         Element element;
         
         try
         {
            // Take an element from the blocking queue.
            // Note: This will block if the BlockingQueue is empty.
            element = (Element)queue.take();
         }
         catch (java.lang.InterruptedException e)
         {
            // Fall through to the next iteration of the loop
            continue;
         }
         catch (Throwable t)
         {
               // Unknown Exception -- fall out of the thread.
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
               TraceDefaults.traceInterface.debug( getClass().getName(), "?", "internal error while waiting for messages " + t );
               TraceDefaults.traceInterface.printStackTrace(t);
            }
            
            ThrowableHandler.check(t, toString());
            return;
         }

         // A failing sink is logged and the loop goes on, so one bad message does not stop
         // delivery.
         Throwable exception = sendElement(element);
         if ( exception != null && TraceDefaults.checkLevel(Level.ERROR) )
         {
            TraceDefaults.traceInterface.error( getClass().getName(), "?", ( "error sending message " +
                                                                             element.message +
                                                                             " " + exception ) );
            
            TraceDefaults.traceInterface.printStackTrace(exception);
         }
      } // end-while thread is running
   } // end run method


   /**
    * Sends the given elements, logging any errors that occur.
    */
   private void sendAllElements(Object[] elements)
   {
      for (int i = 0; i < elements.length; i++)
      {
         Element element = (Element)elements[i];
         Throwable exception = sendElement(element);
         if ( exception != null )
         {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
               TraceDefaults.traceInterface.error( getClass().getName(), "?", ( "error sending message " +
                                                                                element.message +
                                                                                " " + exception ) );
               
               TraceDefaults.traceInterface.printStackTrace(exception);
            }
         } // end-if send resulted in exception
      } // end-for
   } // end sendAllElements method


   /**
    * Sends and returns any errors that may occur to the element.
    */
   private Throwable sendElement(Element element)
   {
      // Throwables from the sink are caught so the caller can log them; ThrowableHandler still
      // sees each one.
      Throwable exception = null;

      try
      {
         // Send to the component's message sink
         MessageSink sink = element.queue.getSink();
         if (sink != null)
         {
            sink.sinkMessage(element.message);
         }
      }
      catch (Throwable t)
      {
         if (TraceDefaults.checkLevel(Level.ERROR))
         {
            TraceDefaults.traceInterface.printStackTrace(t);
         }

            // Pass along the Throwable...
         ThrowableHandler.check(t, toString());
         exception = t;
      }

      return exception;
   }

   /**
    * An Element to be sent into the queue.
    */
   public static final class Element extends PoolableObject
   {
      private MessageQueue queue;
      private Message message;

      public String identify()
      {
         StringBuffer sb = new StringBuffer();
         sb.append("MessageQueueThread Element: ");
         if (queue != null)
         {
            sb.append(" Queue Priority=");
            sb.append(queue.getThread().getPriority());
            sb.append(" Name=");
            sb.append(queue.getThread().getName());
         }
         else
         {
            sb.append(" Queue is null");
         }
         sb.append("\r\n  Message=");
         sb.append(message == null ? "null" : message.identify());
         return sb.toString();
      }
   }
}
