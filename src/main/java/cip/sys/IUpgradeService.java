/*
 * Lets a caller reach an upgrade service by messages instead of direct calls. Proxy packs each
 * method call into a message tagged with FAMILY and a method id, then hands it to its sink.
 * Dispatcher, on the receiving side, checks the family, switches on the id and calls the real
 * implementation. Query methods use WaitInterfaceMessage: the calling thread blocks in getResult
 * until the dispatching side stores the answer with setObject.
 */
package cip.sys;

import java.util.List;

public interface IUpgradeService extends Interface
{
   /**
    * Dispatcher compares a message's family id with this one before it accepts the message.
    * createProxy lets code that holds only FAMILY wrap any sink in a Proxy.
    */
   public static final MessageFamily FAMILY = new MessageFamily()
      {
         public short getID()
         {
            return 1544;
         }

         public InterfaceProxy createProxy(MessageSink sink)
         {
            return new Proxy(sink);
         }
      };

   public void request(String ppid, String src,
                       String dst, String app, boolean bACP, String sku);

   List getStatus();

   UpgradeStatusIF getUpgradeStatus();

   Boolean downloadInProgress();

   void subscribe(IUpgradeListener listener);

   void unsubscribe(IUpgradeListener listener);



   public static  final class Dispatcher implements MessageSink
   {
      private final IUpgradeService listener;

      public Dispatcher(IUpgradeService listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(Message message)
      {
         sinkMessage(listener, message);
      }

      /**
       * Being static, this can be called by a sink that serves several families, passing its own
       * implementation. A message of another family, or with an id not listed below, is dropped
       * without a reply.
       */
      public static  void sinkMessage(final IUpgradeService listener, Message message)
      {
            // Dispatch on the message family
         if (message.getFamily().getID() == FAMILY.getID())
         {
            ParamMessage paramMessage = (ParamMessage) message;

               // Now dispatch on the message id
            switch ( paramMessage.getID() )
            {
               case Proxy.ID_REQUEST:
                  // The parameters arrive in the order Proxy.request packs them. The flag comes as
                  // a boxed Boolean, so a null there would fail when unboxed.
                  listener.request( (String)paramMessage.getParam1(),
                                    (String)paramMessage.getParam2(),
                                    (String)paramMessage.getParam3(),
                                    (String)paramMessage.getParam4(),
                                    ((Boolean)paramMessage.getParam5()).booleanValue(),
                                    (String)paramMessage.getParam6() );
                  break;

               case Proxy.ID_STATUS:
                  // Each query id must arrive as a WaitInterfaceMessage, as Proxy sends it.
                  // Calling setObject, even with a null value, wakes the caller blocked in
                  // getResult.
                  WaitInterfaceMessage wiMsg = (WaitInterfaceMessage) paramMessage;
                  List stat = listener.getStatus();
                  wiMsg.setObject( stat );
                  break;

               case Proxy.ID_DOWNLOADING:
                  WaitInterfaceMessage wmkMsg = (WaitInterfaceMessage) paramMessage;
                  Boolean download = listener.downloadInProgress();
                  wmkMsg.setObject( download );
                  break;

               case Proxy.ID_UPGRADE_STATUS:
                  WaitInterfaceMessage uuMsg= (WaitInterfaceMessage) paramMessage;
                  UpgradeStatusIF upgradeStatus = listener.getUpgradeStatus();
                  uuMsg.setObject( upgradeStatus );
                  break;

               case Proxy.ID_SUBSCRIBE:
                  listener.subscribe( (IUpgradeListener)paramMessage.getParam1() );
                  break;

               case Proxy.ID_UNSUBSCRIBE:
                  listener.unsubscribe( (IUpgradeListener)paramMessage.getParam1() );
                  break;
            } // end-switch paramMessage ID
         }
      }
   }



   public static  final class Proxy extends InterfaceProxy implements IUpgradeService
   {
      /**
       * The same constants are used by Proxy when sending and by Dispatcher when switching, so
       * each must stay unique within this family.
       */
      private static final short ID_SUBSCRIBE = 1;
      private static final short ID_UNSUBSCRIBE = 2;
      private static final short ID_REQUEST = 3;
      private static final short ID_STATUS = 4;
      private static final short ID_DOWNLOADING = 5;
      private static final short ID_UPGRADE_STATUS = 6;


      public Proxy(MessageSink sink)
      {
         super(sink);
      }


      public void request( String ppid, String src,
                           String dst, String app, boolean bACP, String sku )
      {
         // No reply is awaited. The flag is boxed because message parameters are objects.
         ParamMessage msg = new ParamMessage(FAMILY, this, ID_REQUEST, ppid, src,
                                             dst, app, new Boolean(bACP), sku );
         getSink().sinkMessage(msg);
      }

      public List getStatus()
      {
         WaitInterfaceMessage msg = new WaitInterfaceMessage(FAMILY, this, ID_STATUS);
         getSink().sinkMessage(msg);
         // This blocks until the receiving side calls setObject. It returns null if the wait
         // failed or was cancelled.
         return (List)msg.getResult();
      }

      public UpgradeStatusIF getUpgradeStatus()
      {
         WaitInterfaceMessage msg = new WaitInterfaceMessage(FAMILY, this, ID_UPGRADE_STATUS);
         getSink().sinkMessage(msg);
         return (UpgradeStatusIF)msg.getResult();
      }

      public Boolean downloadInProgress()
      {
         WaitInterfaceMessage msg = new WaitInterfaceMessage(FAMILY, this, ID_DOWNLOADING);
         getSink().sinkMessage(msg);
         return (Boolean)msg.getResult();
      }

      public void subscribe(IUpgradeListener listener)
      {
         ParamMessage msg = new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener);
         getSink().sinkMessage(msg);
      }

      public void unsubscribe(IUpgradeListener listener)
      {
         ParamMessage msg = new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener);
         getSink().sinkMessage(msg);
      }
   }


   /**
    * Pairs a message with an InterfaceMethodResult, so the sending thread can wait for the thread
    * that handles the message.
    */
   final class WaitInterfaceMessage extends ParamMessage
   {
      public final InterfaceMethodResult result = new InterfaceMethodResult();

      public WaitInterfaceMessage(MessageFamily eventFamily, Object source, short id)
      {
         super(eventFamily, source, id);
      }

      public void setObject(Object resultObj)
      {
         result.setResult( resultObj );
      }


      public Object getResult()
      {
         Object o = null;

         try
         {
            // waitComplete returns false only when an exception was set on the result. In that
            // case, and on cancellation, this prints a notice and returns null.
            if ( result.waitComplete() )
               o = result.getResult();
            else
               System.out.println( "result.waitComplete() returned false!" );
         }
         catch (MethodCanceledException e)
         {
            e.printStackTrace();
         }

         return o;
      }
   }
}
