/*
 * A fixed set of session kinds, each a StringEnum whose ID string is the constant's own name, so
 * SESSION_TYPE_RTP.toString() returns "SESSION_TYPE_RTP".
 */
package com.cisco.sessionapi;

/**
 * This class defines the different types of Sessions supported
 * by the MediaManager
 */
public class SessionType extends StringEnum {
    

    public static final SessionType SESSION_TYPE_CALL  		= new SessionType("SESSION_TYPE_CALL");
    public static final SessionType SESSION_TYPE_RTSP  		= new SessionType("SESSION_TYPE_RTSP");
    public static final SessionType SESSION_TYPE_RTP   		= new SessionType("SESSION_TYPE_RTP");
    public static final SessionType SESSION_TYPE_FILE  		= new SessionType("SESSION_TYPE_FILE");
    public static final SessionType SESSION_TYPE_NONE  		= new SessionType("SESSION_TYPE_NONE");
	public static final SessionType SESSION_TYPE_CAPTURE    = new SessionType("SESSION_TYPE_CAPTURE");
	public static final SessionType SESSION_TYPE_HFU    	= new SessionType("SESSION_TYPE_HFU");
	

    /**
     * The constructor is public, so session types beyond the constants above can be created; such
     * a type would only be identified by the ID string it is given.
     */
    public SessionType(String id) {
        super(id);
    }

}
