package cip.daisy;

/**
 * The LinkedStatus class represents all possible Daisy Chain Mode status.<br>
 * To inform the application of the current status of the mode, 
 * this protocol forces a particular value for each mode and provides a string to be displayed by the application.
 */
public final class LinkedStatus 
{
    /**
     * Private so the class is never instantiated. The values run from 0x00 to 0x05 without gaps,
     * so each status maps to exactly one int.
     */
    private LinkedStatus() {}

    /**
     * Daisy Chain Mode is off.
     */
    public static final int LINKED_MODE_OFF              = 0x00;

    /**
     * Daisy Chain Mode is active.
     */
    public static final int LINKED_MODE_ACTIVE             = 0x01;

    /**
     * Daisy Chain Mode is upgrading firmware on the secondary phone(s).<br>
     * Only the primary phone provides this status.
     */
    public static final int LINKED_MODE_UPGRADING         = 0x02;

    /**
     * Automatic configuration is in negotiation.
     * Used during the first few seconds the phone is in this mode;
     * a value of LINKED_MODE_ACTIVE identifies that automatic configuration has succeeded.
     * The status could also be LINKED_MODE_WAIT_USER_CONFIG or LINKED_MODE_ERROR.
     * This status is not used in case of a PE envelope.
     */
    public static final int LINKED_MODE_AUTO_CONFIG      = 0x03;

    /**
     * Describes the fact that automatic configuration has failed and
     * that it is now necessary to check whether the phone is locked or neither is paired.
     * This status is not used in case of a PE envelope.
     */
    public static final int LINKED_MODE_WAIT_USER_CONFIG = 0x04;

    /**
     * Daisy Chain Mode is in error state.<br>
     * The string describing the error is defined by the protocol provider.
     */
    public static final int LINKED_MODE_ERROR           = 0x05;
}
