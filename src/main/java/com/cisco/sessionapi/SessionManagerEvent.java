/*
 * Event handed to session manager listeners, carrying an integer ID and an arbitrary data object
 * that the caller sets. String constants give printable names, and getEventName maps an ID to one
 * of them.
 */
package com.cisco.sessionapi;

/**
 * This class is defined as an observer pattern for sending session manager events.
 */
public class SessionManagerEvent {
        /**
         * These name strings are what getEventName returns, with EV_ALL as its fallback.
         */
        public static final String EV_SESSION_ACTIVITY		= "EVENT_SESSION_ACTIVITY";
        public static final String EV_STATUS_CHANGE     	= "EVENT_STATUS_CHANGE";
        public static final String EV_NOTIFICATION    		= "EVENT_NOTIFICATION";
        public static final String EV_CCM_CONN_STATUS		= "EVENT_CCM_CONN_STATUS";
        public static final String EV_ALL					= "EV_ALL";

        // events
        public static final int EVENT_ALL 				= 0;
        public static final int EVENT_STATUS_CHANGE     = 1;
        public static final int EVENT_NOTIFICATION    	= 2;
        public static final int EVENT_SESSION_ACTIVITY	= 3;
        public static final int EVENT_CC_CONN_STATUS	= 4;
        public static final int EVENT_CLEAR_CALLFWDSOFTKEY = 5;
        
        // used for CC notification
        public static final int CC_INSERVICE            = 1;
        public static final int CC_OUTOFSERVICE         = 2;


        private int evId;
        private Object data;
       
        /**
         * Leaves the ID at 0, which equals EVENT_ALL, and the data null until the setters are
         * called.
         */
        public SessionManagerEvent(){
        	
        }

        public SessionManagerEvent(int evId, Object data){
        	this.evId = evId;
        	this.data = data;
        }

        public int getID(){
           return evId;
        }

        public void setID(int evId){
                this.evId = evId;
        }

        /**
         * Compares only the IDs and ignores the data, so two events with different payloads but
         * the same ID match; a null argument throws NullPointerException.
         */
        public boolean equals(SessionManagerEvent event){

        	return (event.getID() == evId);
                        
        }

        public Object getData(){
        	return data;
        }
        
        public void setData(Object data){
        	this.data = data;
        }

        public static String getEventName(int evID){

        	String evName = EV_ALL;

        	// Only status change and notification get their own names; every other ID, including 3
        	// for session activity and 4 for CC connection status, returns EV_ALL.
        	switch ( evID){
        		case EVENT_STATUS_CHANGE:
        			evName = EV_STATUS_CHANGE;			
        			break;

        		case EVENT_NOTIFICATION:
        			evName = EV_NOTIFICATION;
        			break;
        			
        		default:
        			evName = EV_ALL;
                
        	}

        	return evName;

        }
}
