package com.cisco.sessionapi;

/**
 * This interface defines the Session Manager.
 */
public interface SessionManager {

    /**
     * This function is used to create a specific Session object
     */
	Session createSession(String type); 


    /**
     * This function is used to dispose all the sessions
     */
	void disposeAllSessions( );
    
    /**
     * This function is used to retrieve SessionProvider objects
     * in order to execute different types of session-dependent features
     */
    SessionProvider getProvider(String session_type);


}
