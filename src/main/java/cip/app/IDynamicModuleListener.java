/*
 * Carries dynamic module load and unload events as pooled messages. Proxy takes a ParamMessage
 * from a fixed-size ObjectPool, fills in family 3086, the event ID, the source and the module, and
 * passes it to its sink. Dispatcher checks the family, calls loadDynamicModule or
 * unloadDynamicModule, clears the param, and then calls release on the message in a finally block.
 * If the pool is empty, the event is dropped and only traced at INFO level. dispose hands the
 * pool's teardown to ObjectPool.dispose.
 */
package cip.app;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

public interface IDynamicModuleListener extends Interface
{
   public static final MessageFamily FAMILY = new MessageFamily()
      {
         public short getID()
         {
            return 3086;
         }

         public InterfaceProxy createProxy(final MessageSink sink)
         {
            return new Proxy(sink);
         }
      };

   public void loadDynamicModule(final ApplicationDataIF module);

   public void unloadDynamicModule(final ApplicationDataIF module);

   public interface Source extends EventSource
   {
      public void addListener(IDynamicModuleListener listener);
      public void removeListener(IDynamicModuleListener listener);
   }

   public final class Dispatcher implements MessageSink
   {
      private final IDynamicModuleListener listener;

      public Dispatcher(final IDynamicModuleListener listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(final Message message)
      {
         // An exception from the listener is caught and printed when the ERROR level is enabled,
         // so it never reaches the code that delivered the message.
         try
         {
            sinkMessage(listener, message);
         }
         catch (Exception ex)
         {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
               TraceDefaults.traceInterface.printStackTrace(ex);
            }
         }
         finally
         {
            // This runs on every path, including messages of another family and listener failures.
            // As a result, each message given to this dispatcher gets release called exactly once
            // here.
            message.release();
         }
      }

      private static void sinkMessage(final IDynamicModuleListener listener, final Message message)
      {
         if(message.getFamily().getID() == FAMILY.getID())
         {
            final ParamMessage msg = (ParamMessage) message;
            final ApplicationDataIF data = (ApplicationDataIF) msg.getParam1();
            switch (message.getID())
            {
               case Proxy.ID_LOAD_EVENT:
                  listener.loadDynamicModule(data);
                  break;

               case Proxy.ID_UNLOAD_EVENT:
                  listener.unloadDynamicModule(data);
                  break;
            }
            // Param 1 is cleared after the listener call, so the message no longer refers to the
            // module once it is released.
            msg.setParam(1, null);
         }
      }
   }

   public final class Proxy extends InterfaceProxy implements IDynamicModuleListener
   {
      private static final short ID_LOAD_EVENT = 1;

      private static final short ID_UNLOAD_EVENT = 2;

      private static final int DEFAULT_MSG_POOL_SIZE = 16;

      private final ObjectPool messagePool;

      public Proxy(final MessageSink sink)
      {
         this(sink, DEFAULT_MSG_POOL_SIZE);
      }

      public Proxy(final MessageSink sink, final int poolSize)
      {
         super(sink);
         // The ParamMessage class is resolved once through ClassLiterals and cached in its static
         // field for later proxies. poolSize is passed for both of the pool's size arguments, and
         // it defaults to 16.
         messagePool = new ObjectPool("IDynamicModuleListener",
            ClassLiterals.paramMessageClass == null ? (ClassLiterals.paramMessageClass = ClassLiterals.classForName("cip.sys.ParamMessage")) : ClassLiterals.paramMessageClass, poolSize, poolSize);
      }

      public void loadDynamicModule(final ApplicationDataIF module)
      {
         sinkMessage(ID_LOAD_EVENT, module);
      }

      public void unloadDynamicModule(final ApplicationDataIF module)
      {
         sinkMessage(ID_UNLOAD_EVENT, module);
      }

      private void sinkMessage(final short id, final ApplicationDataIF module)
      {
         // When no message is free, the event is lost rather than queued or waited for. Only the
         // INFO trace records it, together with the pool's toString.
         if (messagePool.isEmpty())
         {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(getClass().getName(), "?", "Can't create dynamic module right now: " + messagePool.toString());
            }
         }
         else
         {
            // Every field is set explicitly because a message taken from the pool may still hold
            // the family, ID or source from its previous use.
            final ParamMessage msg = (ParamMessage) messagePool.get();
            msg.setFamily(FAMILY);
            msg.setId(id);
            msg.setSource(this);
            msg.setParam(1, module);
            getSink().sinkMessage(msg);
         }
      }

      public void dispose()
      {
         messagePool.dispose();
      }
   }
}
