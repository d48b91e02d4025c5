/*
 * Carries feature-invoked events under family 3072. Proxy packs the feature and the boxed action
 * into a ParamMessage with ID 0. Dispatcher unpacks both values, passes them through
 * Feature.InvokedAction.checkInvokedFeature, and then calls featureInvoked on its listener.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IFeatureListener extends Interface
{
   public static final MessageFamily FAMILY = new MessageFamily()
      {
         public short getID()
         {
            return 3072;
         }

         public InterfaceProxy createProxy(final MessageSink sink)
         {
            return new Proxy(sink);
         }
      };

   public void featureInvoked(final Feature feature, final int action);

   public final class Dispatcher implements MessageSink
   {
      private final IFeatureListener listener;

      public Dispatcher(final IFeatureListener listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(final Message message)
      {
        sinkMessage(listener, message);
      }

      private static void sinkMessage(final IFeatureListener listener, final Message message)
      {
         // The message ID is never read, so any message of this family is treated as a feature
         // invocation.
         if (message.getFamily().getID() == FAMILY.getID())
         {
            final ParamMessage msg = (ParamMessage) message;
            final Feature feature = (Feature) msg.getParam1();
            final int action = ((Integer) msg.getParam2()).intValue();
            // checkInvokedFeature receives the feature and action on every delivery before the
            // listener is called. If it throws, the listener is not reached.
            Feature.InvokedAction.checkInvokedFeature(feature, action);
            listener.featureInvoked(feature, action);
         }
      }
   }

   public final class Proxy extends InterfaceProxy implements IFeatureListener
   {
      private static final short ID_FEATURE_INVOKED = 0;

      public Proxy(final MessageSink sink)
      {
         super(sink);
      }

      public void featureInvoked(final Feature feature, final int action)
      {
         // action is boxed as an Integer here and unboxed with intValue in Dispatcher.
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_FEATURE_INVOKED, feature, new Integer(action));
         getSink().sinkMessage(msg);
      }
   }
}
