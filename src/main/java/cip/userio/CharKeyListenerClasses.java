/*
 * Caches the ParamMessage class for ICharKeyListener.Proxy pools and loads classes by name,
 * turning a missing class into NoClassDefFoundError.
 */
package cip.userio;

class CharKeyListenerClasses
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
