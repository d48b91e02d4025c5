/*
 * Typesafe set of four key actions. The private constructor limits instances to these four, so
 * they can be compared by reference.
 */
package cip.app;

public final class KeyAction
{
    public static final KeyAction DOWN = new KeyAction();
    public static final KeyAction UP = new KeyAction();
    public static final KeyAction REPEAT = new KeyAction();
    public static final KeyAction RELEASE = new KeyAction();

    private KeyAction () {
    }
}
