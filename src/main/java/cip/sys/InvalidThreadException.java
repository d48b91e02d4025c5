package cip.sys;

/**
 * Unchecked so it can be thrown from any method without being declared.
 */
public class InvalidThreadException extends RuntimeException
{
   public InvalidThreadException()
   {
      // this method is intentionally blank.
   }

   public InvalidThreadException(String message)
   {
      super(message);
   }
}
