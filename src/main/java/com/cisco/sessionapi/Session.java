package com.cisco.sessionapi;

/**
 * This class is defined as an observer pattern for sending session events.
 */
public interface Session {

   /**
    * Listeners get SessionEvent callbacks through SessionListener.sessionUpdate.
    */
   public abstract void addListener(SessionListener listener);

   public abstract void removeListener(SessionListener listener);

   public SessionType getSessionType();

   public Integer getSid();

   public Control[] getControls();

   /**
    * cControlType is expected to be one of the Control name constants.
    */
   public Control getControl(String cControlType);

   public String[] getSupportedProtocols(String type);

   public String[] getSupportedContentTypes(String protocol);

   public StreamStatistics[] getStreamStatistics();

   public void setUserData(Object key, Object data);

   public Object getUserData(Object key);
   
   /**
    * Populate the class
    */
   public int prefetch();

   /**
    * Allocates the resources
    */
   public int allocate();

   /**
    * Populate if required by player and allocate resources
    */
   public int realize();

   /**
    * Starts the session
    */
   public int start();

   /**
    * Pauses the session
    */
   public int pause();

   /**
    * Resumes a paused session
    */
   public int resume();

   /**
    * Deallocates resources
    */
   public int deallocate();

   /**
    * Closes this session
    */
   public int close();
   

}
