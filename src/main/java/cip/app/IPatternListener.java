/*
 * Delivers pattern-matched events under family 3078. Proxy wraps the matched string in a new
 * ParamMessage with ID 1 and passes it to its sink. Dispatcher checks the family and hands the
 * first param back to patternMatched on its listener.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IPatternListener extends Interface
{
   public static final MessageFamily FAMILY = new MessageFamily()
   {
      public short getID()
      {
         return 3078;
      }

      public InterfaceProxy createProxy(final MessageSink sink)
      {
         return new Proxy(sink);
      }
   };

   public void patternMatched(final String pattern);

   public final class Dispatcher implements MessageSink
   {
      private final IPatternListener listener;

      public Dispatcher(final IPatternListener listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(final Message message)
      {
         sinkMessage(listener, message);
      }

      private static void sinkMessage(final IPatternListener listener, final Message message)
      {
         // The message ID is not checked, so every message of this family is treated as a match. A
         // non-String first param would throw ClassCastException.
         if (message.getFamily().getID() == FAMILY.getID())
         {
            final ParamMessage msg = (ParamMessage) message;
            listener.patternMatched((String) msg.getParam1());
         }
      }
   }

   public final class Proxy extends InterfaceProxy implements IPatternListener
   {
      private static final short PATTERN_MATCHED_EVENT = 1;

      public Proxy(final MessageSink sink)
      {
         super(sink);
      }

      public void patternMatched(final String pattern)
      {
         // A null pattern is carried as-is, and it arrives as null at the listener.
         final ParamMessage msg = new ParamMessage(FAMILY, this, PATTERN_MATCHED_EVENT, pattern);
         getSink().sinkMessage(msg);
      }
   }
}
