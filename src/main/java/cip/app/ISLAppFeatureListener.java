/*
 * Extends IFeatureListener and handles two message families. featureInvoked is sent under
 * IFeatureListener's family 3072 with ID 0, while appFeatureInvoked and appFeatureClosed use this
 * interface's family 3084 with IDs 1 and 2. Dispatcher branches on the family first, and then on
 * the ID within 3084. This lets one dispatcher deliver both plain and app feature events to the
 * same listener.
 */
package cip.app;

import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * This class describe a listener of SLApp features
 */
public interface ISLAppFeatureListener extends IFeatureListener
{
   /**
    * This FAMILY hides the inherited IFeatureListener.FAMILY. Unqualified FAMILY in this interface
    * therefore means 3084, and the parent family has to be named explicitly.
    */
   public static final MessageFamily FAMILY = new MessageFamily()
      {
         public short getID()
         {
            return 3084;
         }

         public InterfaceProxy createProxy(final MessageSink sink)
         {
            return new Proxy(sink);
         }
      };

   public void appFeatureInvoked(final Feature feature, final int action);

   public void appFeatureClosed(final Feature feature);

   public final class Dispatcher implements MessageSink
   {
      private final ISLAppFeatureListener listener;

      public Dispatcher(final ISLAppFeatureListener listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(final Message message)
      {
         sinkMessage(listener, message);
      }

      private static void sinkMessage(final ISLAppFeatureListener listener, final Message message)
      {
         // Plain feature invocations are handled here. Unlike IFeatureListener.Dispatcher, this
         // branch does not call checkInvokedFeature and does not look at the message ID.
         if (message.getFamily().getID() == IFeatureListener.FAMILY.getID())
         {
            final ParamMessage msg = (ParamMessage) message;
            listener.featureInvoked((Feature) msg.getParam1(), ((Integer) msg.getParam2()).intValue());
         }
         else if (message.getFamily().getID() == ISLAppFeatureListener.FAMILY.getID())
         {
            final ParamMessage msg = (ParamMessage) message;
            final Feature feature = (Feature) msg.getParam1();
            // Within family 3084, ID 1 carries an action in param 2 and ID 2 carries only the
            // feature. Other IDs are ignored.
            switch (message.getID())
            {
               case Proxy.ID_G4APP_FEATURE_INVOKED:
                  listener.appFeatureInvoked(feature, ((Integer) msg.getParam2()).intValue());
                  break;
               case Proxy.ID_G4APP_FEATURE_CLOSED:
                  listener.appFeatureClosed(feature);
                  break;
            }
         }
      }
   }

   public final class Proxy extends InterfaceProxy implements ISLAppFeatureListener
   {
      private static final short ID_FEATURE_INVOKED = 0;

      private static final short ID_G4APP_FEATURE_INVOKED = 1;

      private static final short ID_G4APP_FEATURE_CLOSED = 2;

      public Proxy(final MessageSink sink)
      {
         super(sink);
      }

      public void featureInvoked(final Feature feature, final int action)
      {
         // This message is sent under the parent family so that it takes the first branch in
         // Dispatcher. A plain IFeatureListener dispatcher can also accept it.
         final ParamMessage msg = new ParamMessage(IFeatureListener.FAMILY, this, ID_FEATURE_INVOKED, feature, new Integer(action));
         getSink().sinkMessage(msg);
      }

      public void appFeatureInvoked(final Feature feature, final int action)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_G4APP_FEATURE_INVOKED, feature, new Integer(action));
         getSink().sinkMessage(msg);
      }

      public void appFeatureClosed(final Feature feature)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_G4APP_FEATURE_CLOSED, feature);
         getSink().sinkMessage(msg);
      }
   }

}
