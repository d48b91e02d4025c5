/*
 * Carries decoded QR text across a message queue: calling qrCodeDecoded on a Proxy wraps the text
 * in a ParamMessage of family 7168 with message id 0 and hands it to the proxy's sink. A
 * Dispatcher on the receiving side checks both ids and calls its listener with the text.
 */
package cip.edge;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Receives the text decoded by a QR scan, family 7168, on the queue of the handler's application.
 */
public interface IQrCodeHandler extends Interface
{
   public static final MessageFamily FAMILY = new MessageFamily()
      {
         public short getID()
         {
            return 7168;
         }

         public InterfaceProxy createProxy(final MessageSink sink)
         {
            return new Proxy(sink);
         }
      };

   public void qrCodeDecoded(final String codeString);

   public final class Dispatcher implements MessageSink
   {
      private final IQrCodeHandler listener;

      public Dispatcher(final IQrCodeHandler listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(final Message message)
      {
         // Messages of any other family or id are dropped without a call.
         if (message.getFamily().getID() == FAMILY.getID()
             && ((ParamMessage) message).getID() == Proxy.ID_QR_CODE_DECODED)
         {
            // The Proxy puts codeString in the first parameter, so the String cast holds for its
            // messages.
            listener.qrCodeDecoded((String) ((ParamMessage) message).getParam1());
         }
      }
   }

   public final class Proxy extends InterfaceProxy implements IQrCodeHandler
   {
      private static final short ID_QR_CODE_DECODED = 0;

      public Proxy(final MessageSink sink)
      {
         super(sink);
      }

      public void qrCodeDecoded(final String codeString)
      {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_QR_CODE_DECODED, codeString));
      }
   }
}
