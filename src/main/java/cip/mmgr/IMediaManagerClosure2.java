package cip.mmgr;

/*
 * Loads classes by name.
 */

class IMediaManagerClosure2 {
  /*
   * Cached MediaTermination class.
   */
  static Class mediaTerminationClass;    
  
  /**
   * Loads a class by name.
   * @param name The name of the class to be loaded.
   * @exception NoClassDefFoundError class not found. 
   */
  static Class classForName(String name)  {
    try  {
      // A missing class becomes NoClassDefFoundError, an unchecked error, keeping the cause.
      return Class.forName(name);
    }  catch ( ClassNotFoundException e)  {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }  
  }
}
