package com.cisco.sessionapi;

/**
 * This class provides a FilePlayerEvent.  It is
 * an event associated with a Session
 */
public class FilePlayerEvent implements SessionEvent {
    /**
     * Same values as NativeFilePlayerEvent, so the two must be changed together.
     */
    public static final int SESSION_EV_FILEPLAYER_PLAYED = 300;
    public static final int SESSION_EV_ALLOCATED = 301;

    int evID;
    Session session;

    /**
     * Create a new FilePlayerEvent based on the
     * event Id
     */
    public FilePlayerEvent(int evID) {
        this.evID = evID;
    }

    /**
     * Get the event ID 
     */
	public int getID() {
		return evID;
	}

    /**
     * Get the session object that raised the event
     */
    public Session getSession() {
        return session;
    }

    /**
     * Set the event ID
     */
    public void setID(int evID) {
        this.evID = evID;
    }

    /**
     * Set the session for the event
     */
    public void setSession(Session session) {
        this.session = session;
    }

    /* Returns the string corresponding to the 
     * File Player Event ID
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

        case SESSION_EV_FILEPLAYER_PLAYED:
            evname = "SESSION_EV_FILEPLAYER_PLAYED";
            break;

        }
        return evname;
    }
}
