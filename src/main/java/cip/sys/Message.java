package cip.sys;

import cip.util.PoolableObject;

/**
 * Pooled object: a receiver that drops a message should release it.
 */
public abstract class Message extends PoolableObject
{
   /** The source of the message usually using this as the source makes a callback easier. */
   public Object source;

   public Message(Object source)
   {
      this.source = source;
   }

    /**
    * Default constructor, needed for pooling.
    */
   public Message()
   {
   }

   /**
    * Get the source of the message.
    */
   public final Object getSource()
   {
      return source;
   }

   public abstract short getID();

   public abstract MessageFamily getFamily();


   /**
    * Packs both IDs into one int, for example family 1544 and ID 3 give (1544 << 16) | 3 =
    * 0x06080003.
    */
   public final int intValue()
   {
         // Use the upper 16 bits for the family and the lower 16 for the ID
      return ((   getID() & 0xFFFF ) |
              ( ( getFamily().getID() & 0xFFFF ) << 16 ) );
   }
}
