package cip.callagent;

/** Interface to transport implementations to send device to user data
  *
  */
public interface Device2ServerTransportIF {

    /**
     * The parameters are passed through unchanged to the transport implementation.
     */
    public void deviceToUserData(CallHandle callHandle,
                                 int            information_type,
                                 int                   information,
                                 String                msg);
}
