/*
 * Turns application lifecycle callbacks into messages and back again. A caller invokes a method on
 * Proxy. Proxy packs the arguments into a ParamMessage tagged with family 3081 and an event ID,
 * and hands it to a MessageSink. On the receiving side, Dispatcher reads the family and ID and
 * calls the matching method on the listener it wraps. The ID constants in Proxy and the case
 * labels in Dispatcher must stay in step. Primitive arguments travel boxed as Boolean or Integer
 * and are unboxed on arrival.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IApplicationListener extends Interface
{
   /**
    * Proxy and Dispatcher share this family object. Dispatcher compares its ID to decide whether
    * to accept a message, and createProxy builds a Proxy that writes to the given sink.
    */
   public static final MessageFamily FAMILY = new MessageFamily()
      {
         public short getID()
         {
            return 3081;
         }

         public InterfaceProxy createProxy(final MessageSink sink)
         {
            return new Proxy(sink);
         }
      };

   void applicationRegistered(final ApplicationEnvironment application);

   void applicationUnregistered(final ApplicationEnvironment application);

   void applicationRaised(final ApplicationEnvironment source, final ApplicationEnvironment destination);

   void applicationActiveStateChanged(final ApplicationEnvironment source, final boolean isActive,
                                      final ActiveStateChangeCause cause);

   void applicationStaysInactive(final ApplicationEnvironment source);

   void applicationStateChanged(final ApplicationEnvironment source, final int prevState);

   public final class Dispatcher implements MessageSink
   {
      private final IApplicationListener listener;

      public Dispatcher(final IApplicationListener listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(final Message message)
      {
         sinkMessage(listener, message);
      }

      private static void sinkMessage(final IApplicationListener listener, final Message message)
      {
         // Messages of any other family are ignored silently. Only the numeric ID is compared, so
         // a different family object that also returns 3081 would be accepted.
         if (message.getFamily().getID() == FAMILY.getID())
         {
            final ParamMessage msg = (ParamMessage) message;
            // Each case number mirrors a Proxy constant; for example, 3 is
            // ID_APPLICATION_ACTIVE_CHANGED. An ID with no matching case falls through, and no
            // listener method is called.
            switch (msg.getID())
            {
               case 0:
                  listener.applicationRegistered((ApplicationEnvironment) msg.getParam1());
                  break;
               case 1:
                  listener.applicationUnregistered((ApplicationEnvironment) msg.getParam1());
                  break;
               case 2:
                  listener.applicationRaised((ApplicationEnvironment) msg.getParam1(), (ApplicationEnvironment) msg.getParam2());
                  break;
               case 3:
                  // The Boolean and the cause are read from the second and third params, the order
                  // Proxy put them in. A null second param would throw NullPointerException on
                  // booleanValue.
                  listener.applicationActiveStateChanged((ApplicationEnvironment) msg.getParam1(),
                     ((Boolean) msg.getParam2()).booleanValue(), (ActiveStateChangeCause) msg.getParam3());
                  break;
               // Case 4 is state changed and case 5 is stays inactive, the reverse of the order in
               // which the interface declares them. The numeric IDs, not the declaration order,
               // link the two sides.
               case 4:
                  listener.applicationStateChanged((ApplicationEnvironment) msg.getParam1(), ((Integer) msg.getParam2()).intValue());
                  break;
               case 5:
                  listener.applicationStaysInactive((ApplicationEnvironment) msg.getParam1());
                  break;
            }
         }
      }
   }

   /**
    * This is the sending side. Each method builds a fresh ParamMessage and passes it to getSink().
    * No pooling is used, so every event allocates a new message.
    */
   public final class Proxy extends InterfaceProxy implements IApplicationListener
   {
      private static final short ID_APPLICATION_REGISTERED = 0;

      private static final short ID_APPLICATION_UNREGISTERED = 1;

      private static final short ID_APPLICATION_RAISED = 2;

      private static final short ID_APPLICATION_ACTIVE_CHANGED = 3;

      private static final short ID_APPLICATION_STATE_CHANGED = 4;

      private static final short ID_APPLICATION_STAYS_INACTIVE = 5;

      public Proxy(final MessageSink sink)
      {
         super(sink);
      }

      public void applicationRegistered(final ApplicationEnvironment application)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_APPLICATION_REGISTERED, application);
         getSink().sinkMessage(msg);
      }

      public void applicationUnregistered(final ApplicationEnvironment application)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_APPLICATION_UNREGISTERED, application);
         getSink().sinkMessage(msg);
      }

      public void applicationRaised(final ApplicationEnvironment source, final ApplicationEnvironment destination)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_APPLICATION_RAISED, source, destination);
         getSink().sinkMessage(msg);
      }

      public void applicationActiveStateChanged(final ApplicationEnvironment application, final boolean isActive,
                                                final IApplicationListener.ActiveStateChangeCause cause)
      {
         // isActive is boxed so that it can travel as an Object param. Dispatcher unboxes it with
         // booleanValue in case 3.
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_APPLICATION_ACTIVE_CHANGED, application, new Boolean(isActive), cause);
         getSink().sinkMessage(msg);
      }

      public void applicationStaysInactive(final ApplicationEnvironment application)
      {
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_APPLICATION_STAYS_INACTIVE, application);
         getSink().sinkMessage(msg);
      }

      public void applicationStateChanged(final ApplicationEnvironment application, final int prevState)
      {
         // prevState is boxed as an Integer and read back with intValue in Dispatcher case 4.
         final ParamMessage msg = new ParamMessage(FAMILY, this, ID_APPLICATION_STATE_CHANGED, application, new Integer(prevState));
         getSink().sinkMessage(msg);
      }

   }

   /**
    * The constructor is private, so the constants below are the only instances. Values can
    * therefore be compared with ==, and toString returns the label passed in.
    */
   class ActiveStateChangeCause
   {
      private String cause;

      private ActiveStateChangeCause(String cause)
      {
         this.cause = cause;
      }

      public String toString()
      {
         return cause;
      }

      public static final ActiveStateChangeCause URI_INACTIVE = new ActiveStateChangeCause("URI INACTIVE");

      public static final ActiveStateChangeCause EXIT_INACTIVE = new ActiveStateChangeCause("EXIT INACTIVE");

      public static final ActiveStateChangeCause APPLICATION_KEY_INACTIVE = new ActiveStateChangeCause("APPLICATIONKEY INACTIVE");

      public static final ActiveStateChangeCause FEATURE_INACTIVE = new ActiveStateChangeCause("FEATURE INACTIVE");

      public static final ActiveStateChangeCause ACTIVE = new ActiveStateChangeCause("ACTIVE");

      public static final ActiveStateChangeCause DIAL_FEATURE_INACTIVE = new ActiveStateChangeCause("DIAL FEATURE INACTIVE");
   }
}
