package cip.vpn;

/**
 * VPN client Notification object
 *
 */
public class NotificationObject
{

    /**
     * Every field is final and set once in the constructor, so an instance never changes after it
     * is built.
     */
    private final int returnCode;
    private final int notifyType;
    private final int notifyCode;
    private final String description;

    /**
     * Class constructor
     *
     * @param notifyType
     * @param notifyCode
     * @param description
     * @param returnCode
     */
    public NotificationObject( int notifyType, int notifyCode, String description, int returnCode )
    {
        // Fields are stored as passed, with no range check. The description may be null if the
        // caller passes null.
        this.notifyType = notifyType;
        this.notifyCode = notifyCode;
        this.description = description;
        this.returnCode = returnCode;
    }

    /**
     *
     * @return notification type
     */
    public int getNotifyType()
    {
        return notifyType;
    }

    /**
     *
     * @return notification code
     */
    public int getNotifyCode()
    {
        return notifyCode;
    }

    /**
     *
     * @return notification description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     *
     * @return notification return code
     */
    public int getReturnCode()
    {
        // This is separate from the notify codes and holds the NativeVpn call result that came
        // with the notification.
        return returnCode;
    }
}
