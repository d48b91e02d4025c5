/*
 * Carries input focus events for an application. Proxy sends five kinds of event under family
 * 3073, each a new ParamMessage with IDs 0 to 4 and the application as the first param. Dispatcher
 * checks the family, takes the application from param 1, and switches on the ID to call the
 * matching listener method. Only lostFocus adds a second value: its priority, boxed as an Integer.
 * The case numbers in Dispatcher must match the Proxy constants.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IInputFocusListener extends Interface
{
   public static final MessageFamily FAMILY = new MessageFamily()
      {
         public short getID()
         {
            return 3073;
         }

         public InterfaceProxy createProxy(final MessageSink sink)
         {
            return new Proxy(sink);
         }
      };

   public void gettingFocus(final ApplicationEnvironment application);

   public void gotFocus(final ApplicationEnvironment application);

   public void lostFocus(final ApplicationEnvironment application, final int priority);

   public void noGotFocus(final ApplicationEnvironment application);

   public void minimized(final ApplicationEnvironment application);

   public final class Dispatcher implements MessageSink
   {
      private final IInputFocusListener listener;

      public Dispatcher(final IInputFocusListener listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(final Message message)
      {
        sinkMessage(listener, message);
      }

      private static void sinkMessage(final IInputFocusListener listener, final Message message)
      {
         // Messages from other families fall through without a callback.
         if (message.getFamily().getID() == FAMILY.getID())
         {
            final ParamMessage msg = (ParamMessage) message;
            // The application is read once for every event, since all five put it in param 1.
            final ApplicationEnvironment application = (ApplicationEnvironment) msg.getParam1();
            // The cases follow the Proxy constants: 0 getting, 1 got, 2 lost, 3 no got, 4
            // minimized. Any other ID does nothing.
            switch (msg.getID())
            {
               case 0:
                  listener.gettingFocus(application);
                  break;
               case 1:
                  listener.gotFocus(application);
                  break;
               case 2:
                  // Only ID 2 reads a second param. A message with ID 2 but no Integer there would
                  // fail on the cast or unboxing.
                  listener.lostFocus(application, ((Integer) msg.getParam2()).intValue());
                  break;
               case 3:
                  listener.noGotFocus(application);
                  break;
               case 4:
                  listener.minimized(application);
                  break;
            }
         }
      }
   }

   /**
    * Each method allocates a new message and passes it to getSink(). The ID constants define the
    * wire meaning that Dispatcher decodes.
    */
   public final class Proxy extends InterfaceProxy implements IInputFocusListener
   {
      private static final short ID_GETTING_FOCUS = 0;

      private static final short ID_GOT_FOCUS = 1;

      private static final short ID_LOST_FOCUS = 2;

      private static final short ID_NO_GOT_FOCUS = 3;

      private static final short ID_MINIMIZED = 4;

      public Proxy(final MessageSink sink)
      {
         super(sink);
      }

      public void gettingFocus(final ApplicationEnvironment application)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_GETTING_FOCUS, application);
         getSink().sinkMessage(msg);
      }

      public void gotFocus(final ApplicationEnvironment application)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_GOT_FOCUS, application);
         getSink().sinkMessage(msg);
      }

      public void lostFocus(final ApplicationEnvironment application, final int priority)
      {
         // priority is boxed so that it fits the Object param slot, and it is recovered with
         // intValue in Dispatcher case 2.
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_LOST_FOCUS, application, new Integer(priority));
         getSink().sinkMessage(msg);
      }

      public void noGotFocus(final ApplicationEnvironment application)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_NO_GOT_FOCUS, application);
         getSink().sinkMessage(msg);
      }

      public void minimized(final ApplicationEnvironment application)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_MINIMIZED, application);
         getSink().sinkMessage(msg);
      }
   }
}
