/*
 * Caches the ParamMessage class for IInputListener.Proxy pools and loads classes by name, turning
 * a missing class into NoClassDefFoundError.
 */
package cip.userio;

class InputListenerClasses
{
    static Class<?> paramMessageClass;
    
    static Class<?> classForName( final String name )
    {
       try
       {
           return Class.forName( name );
       }
       catch( final ClassNotFoundException exception )
       {
           throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause( exception ));
       }
    }    
}
