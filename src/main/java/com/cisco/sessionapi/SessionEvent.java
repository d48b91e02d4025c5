package com.cisco.sessionapi;

/**
 * This class is defined as an observer pattern for sending session events.
 */
public interface SessionEvent {
    /**
     * Base ids shared by every event class; the subtype ids start at 101 and 300.
     */
    public static final int SESSION_EV_CREATED 	= 1;
    public static final int SESSION_EV_CLOSED  	= 2;
    
    public int getID();    
    public Session getSession();    
}
