package cip.app;

/**
 * Holds class literals that are resolved lazily on first use.
 */
class ClassLiterals
{
   static Class paramMessageClass;

   /**
    * A missing class becomes a NoClassDefFoundError with the original exception as its cause. The
    * caller does not have to handle a checked exception.
    */
   static Class classForName(final String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException ex)
      {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
   }

   private ClassLiterals()
   {
   }
}
