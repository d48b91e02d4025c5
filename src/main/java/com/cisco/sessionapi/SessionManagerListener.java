package com.cisco.sessionapi;

/**
 * This interface for event classes that need to be notified when a the session is
 * updated
 */
public interface SessionManagerListener {
   public void sessionManagerUpdate(SessionManagerEvent event);

}
