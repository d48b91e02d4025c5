package com.cisco.sessionapi;

/**
 * This class provides an RTPSessionEvent.  It is
 * an event associated with a Session.
 */
public class RTPSessionEvent implements SessionEvent, MediaEvent {
    private Session session;
    private int     evID;


    /**
     * The session starts null until setSession is called.
     */
    public RTPSessionEvent(int evID) {
        this.evID = evID;
    }

    /**
     * Gets the ID of the event
     */
	public int getID() {
		return evID;
	}

    /**
     * Gets the session associated with the event.
     */
	public Session getSession() {
		return session;
	}

    /**
     * Sets the event ID of the event.
     */
	public void setID(int evID) {
		this.evID = evID;
	}

    /**
     * Sets the session associated with the event.
     */
	public void setSession(Session session) {
		this.session = session;
	}

    /**
     * Get the description of the event identified by the id
     */
    public static final String getEvent(int id) {
        String evname = "";
        switch (id) {

        case SESSION_EV_CREATED:
            evname = "SESSION_EV_CREATED";
            break;

        case SESSION_EV_CLOSED:
            evname = "SESSION_EV_CLOSED";
            break; 

        case SESSION_EV_MEDIA_INFO:
            evname = "MEDIA_INFO";
            break;

        case SESSION_EV_MEDIA_UPDATE:
            evname = "MEDIA_UPDATE";
            break;

        case SESSION_EV_VIDEO_RESOLUTION_RX:
            evname = "VIDEO_RESOLUTION_RX";
            break;

        case SESSION_EV_VIDEO_RESOLUTION_TX:
            evname = "VIDEO_RESOLUTION_TX";
            break;

        }
        return evname;
    }

}
