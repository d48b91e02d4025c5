/*
 * Constant-only holder for application key values; the class cannot be instantiated.
 */
package cip.userio;

public final class ApplicationKeyValues
{
    public static final int MENUAPP = 1;

    private ApplicationKeyValues()
    {
    }
}
