package cip.sys;

/**
 * Families are equal exactly when their IDs are equal, so IDs must be unique across the system.
 */
public abstract class MessageFamily
{
   /**
    * Get the unique id of the message family.
    */
   public abstract short getID();

   /**
    * Creates an InterfaceProxy specific to the message family.
    */
   public abstract InterfaceProxy createProxy(MessageSink queue);

   /**
    * Returns the class's hash code.
    */
   public final int hashCode()
   {
      // Consistent with equals, so families can serve as hash keys.
      return getID();
   }

   /**
    * Compares the ids of the two MessageFamilys.
    */
   public final boolean equals(Object object)
   {
      if (object != null && object instanceof MessageFamily)
      {
         MessageFamily that = (MessageFamily) object;

         return (this.getID() == that.getID());
      }
      else
      {
         return false;
      }
   }
}
