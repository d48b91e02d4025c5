package com.cisco.sessionapi;

/**
 * This class provides a CaptureSessionEvent.  The event is
 * associated with a Session.
 */
public class CaptureSessionEvent implements SessionEvent, MediaEvent {

    private Session session;
    private int evID;

    /**
     * The session starts null until setSession is called.
     */
    public CaptureSessionEvent(int evID) {
        this.evID = evID;
    }

	/* (non-Javadoc)
	 * @see com.cisco.sessionapi.SessionEvent#getID()
	 */
	public int getID() {
		return evID;
	}

	/* (non-Javadoc)
	 * @see com.cisco.sessionapi.SessionEvent#getSession()
	 */
	public Session getSession() {
		// Null until setSession has been called.
		return session;
	}

	/**
	 * Sets the session associated with the event.
	 */
    public void setSession(Session session) {
        this.session = session;
    }

    /* Returns the name of the event ID, or an empty string if unknown
     */
    public static final String getEvent(int id) {
        String evname = "";
        switch (id) {
        case SESSION_EV_VIDEO_RESOLUTION_RX:
            evname = "VIDEO_RESOLUTION_RX";
            break;

        }
        return evname;
    }


}
