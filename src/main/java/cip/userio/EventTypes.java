/*
 * Integer codes for the categories of key events, one distinct constant per category, held in a
 * class that cannot be instantiated.
 */
package cip.userio;

/**
 * Provides key event type definitions
 */
public final class EventTypes
{
    public static final int DTMF = 1;
    public static final int NAVIGATION = 2;
    public static final int LINE = 3;
    public static final int GANGOFFOUR = 4;
    public static final int SOFT = 5;
    public static final int MEDIA = 6;
    public static final int HOOK_SWITCH = 7;
    public static final int MWL = 8;
    public static final int R2D = 9;
    public static final int SCREENCTRL = 10;
    /**
     * Value 11 is skipped, so the codes run from 1 to 10 and then from 12 to 19.
     */
    public static final int VIDEO = 12;
    public static final int CHAR = 13;
    public static final int APPLICATION = 14;
    public static final int CALLSERVICES = 15;
    public static final int PAGING = 16;
    public static final int BEIGNETSPECIFIC = 17;
    public static final int SESSION = 18;
    public static final int SHUTTER = 19;
    
    private EventTypes()
    {
    }
}
