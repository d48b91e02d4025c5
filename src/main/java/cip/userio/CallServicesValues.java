/*
 * Numeric codes 1 to 5 for call-service keys, held in a class that cannot be instantiated.
 */
package cip.userio;

public final class CallServicesValues
{   
    public static final int HOLD_RESUME = 1;
    public static final int REDIAL = 2;
    public static final int TRANSFER = 3;
    public static final int CONFERENCE = 4;
    public static final int RELEASE = 5;

    private CallServicesValues()
    {
    }
}
