/*
 * Caches the TimerMessage class once it is set, and loads classes by name, turning
 * ClassNotFoundException into a NoClassDefFoundError with the original cause attached.
 */
package cip.sys;

class ITimerListenerClasses
{
    static Class timerMessageClass;

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
