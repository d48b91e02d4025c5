/*
 * Relays notifications that a feature was added or removed. Proxy wraps the Feature in a new
 * ParamMessage with family 3076 and ID 1 (added) or 2 (removed), and passes it to its sink.
 * Dispatcher matches the family, reads the feature from the first param, and calls featureAdded or
 * featureRemoved. Source is the contract for event sources that register and remove these
 * listeners.
 */
package cip.app;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IFeatureConfigurationListener extends Interface
{
   public static final MessageFamily FAMILY = new MessageFamily()
      {
         public short getID()
         {
            return 3076;
         }

         public InterfaceProxy createProxy(final MessageSink sink)
         {
            return new Proxy(sink);
         }
      };

   public void featureAdded(final Feature f);

   public void featureRemoved(final Feature f);

   public interface Source extends EventSource
   {
      public void addListener(IFeatureConfigurationListener listener);
      public void removeListener(IFeatureConfigurationListener listener);
   }

   public final class Dispatcher implements MessageSink
   {
      private final IFeatureConfigurationListener listener;

      public Dispatcher(final IFeatureConfigurationListener l)
      {
         listener = l;
      }

      public void sinkMessage(final Message m)
      {
         sinkMessage(listener, m);
      }

      private static void sinkMessage(final IFeatureConfigurationListener listener, final Message message)
      {
         // Messages of other families are skipped without any callback.
         if (message.getFamily().getID() == FAMILY.getID())
         {
            final ParamMessage msg = (ParamMessage) message;
            // The feature is read before the switch, so both cases use the first param. An ID
            // other than 1 or 2 is read but triggers no call.
            final Feature f = (Feature) msg.getParam1();
            switch (message.getID())
            {
               case Proxy.ID_FEATURE_ADDED:
                  listener.featureAdded(f);
                  break;
               case Proxy.ID_FEATURE_REMOVED:
                  listener.featureRemoved(f);
                  break;
            }
         }

      }
   }

   public final class Proxy extends InterfaceProxy implements IFeatureConfigurationListener
   {
      private static final short ID_FEATURE_ADDED = 1;

      private static final short ID_FEATURE_REMOVED = 2;

      public Proxy(final MessageSink sink)
      {
         super(sink);
      }

      public void featureAdded(final Feature f)
      {
         sinkMessage(ID_FEATURE_ADDED, f);
      }

      public void featureRemoved(final Feature f)
      {
         sinkMessage(ID_FEATURE_REMOVED, f);
      }

      /**
       * Both public methods differ only in the ID. Each call allocates a new message, with no
       * pooling.
       */
      private void sinkMessage(final short id, final Feature feature)
      {
         final Message impl = new ParamMessage(FAMILY, this, id, feature);
         getSink().sinkMessage(impl);
      }
   }
}
