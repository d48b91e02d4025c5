package com.cisco.sessionapi;

/**
 * This interface for event classes that need to be notified when a the session is
 * updated
 */
public interface SessionListener {
   public void sessionUpdate(SessionEvent event);
}
