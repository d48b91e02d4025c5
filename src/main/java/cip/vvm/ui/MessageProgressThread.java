package cip.vvm.ui;

import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.threading.ThreadPool;

/**
 * This class implements a progress thread that is used to keep the progress 
 * bar on the row in movement during the message playback. It extends AbstractThread
 * and implements some custom methods.
 */
public class MessageProgressThread extends AbstractThread
{   
    private long elapsedTime = 0;
    private MessageListModel messageListScreen = null; // The voice message screen.
    private long elapsedTimeReferencePoint;
    private Message message = null;

    /**
     * Construct a new message playback thread.
     */
    public MessageProgressThread( ThreadPool pool, MessageListModel aMessageListModel,Message aMessage, long aPlayPosition )
	{
    	super( pool, "MessageProgressThread", false );
        if (Log.isDebugEnabled())
            Log.debug("MessageProgressThread", "constructor() playPosition=" + aPlayPosition);
    
        messageListScreen = aMessageListModel;
        message = aMessage;
        elapsedTime = aPlayPosition;
	}
	
    /**
     * Waits once before the progress starts moving. For Unity Connection the fixed UCXN delay is
     * used. Otherwise the base delay is scaled by 0.5, or by 3/duration for messages longer than 3
     * s. For example, a 12 s message gives a factor of 0.25. A delay of zero or less skips the
     * wait.
     */
    private void activateProgressThreadDelay(){
         try {
             // IT VARIES ON THE BASIS OF LATENCY FOR UCXN AND FOR UNITY MESSAGING VARIES ON THE BASIS OF LATEANCY AND MESSAGE SIZE
             long valueRequiredForVariation = VMServerProperties.UCXN_PROGRESS_THREAD_DELAY;
             //Add this offset for TUI connection only.
             if(!CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
                  // Scale the delay down for messages longer than three seconds
                   float factor = (float) 0.5;
                        if(message.getDurationInSecs() > 3){
                            factor = 3.0f/((float)message.getDurationInSecs());
                        }
                      valueRequiredForVariation =(long)(VMServerProperties.UNITY_BASE_PROGRESS_THREAD_DELAY* factor);
            }
             if (Log.isDebugEnabled())
                 Log.debug("MessageProgressThread", "activateProgressThreadDelay: " + valueRequiredForVariation + " ms");
               if(valueRequiredForVariation > 0) {
                   // wait() needs the monitor of this object. Waiting on it also lets a notify on
                   // this object end the delay early.
                   synchronized (this) {
                    wait(valueRequiredForVariation);
                   }  
               }
         } catch (InterruptedException e) {             
            //Not to be worried
         }
         
    }
    public Message getMessage() {
        return this.message;
    }  

    public void beforeRunLoopStarts()
    {
    	activateProgressThreadDelay();
    	// The reference point is taken after the delay, so the delay itself is never counted as
    	// played time.
    	elapsedTimeReferencePoint=System.currentTimeMillis();
    }
    
    protected boolean runCondition()
    {
    	// elapsedTime is in milliseconds and the duration is in seconds. A 30 s message keeps the
    	// loop running up to 30000 ms.
    	return (elapsedTime <= message.getDurationInSecs() * 1000);
    	
    }
    
    protected void doRunLoop()
    {
    	if (Log.isDebugEnabled()) Log.debug("MessageProgressThread", "Running Progress Thread : elapsedTime = "+elapsedTime);
    	
		// sleep (i.e. wait) for PROGRESS_BAR_STEP_INTERVAL ms
    	synchronized (this)
		{
	        try
			{
        	this.wait(AppProperties.PROGRESS_BAR_STEP_INTERVAL);
			}
	        catch (InterruptedException ie)
			{
			    ie.printStackTrace();
			}
		}
		
		if (isSignalExit())
		{
			if (Log.isDebugEnabled())
			    Log.debug("MessageProgressThread", "Exit signal set. Returning.");
			    return;
		}
		
    	//let the timeout timer know what keeps our interaction going.. 
    	ServiceRegistry.get().getTimeoutService().resetTimeout();
		
    	//Update MWI before paint if any eventually incoming.
    	messageListScreen.mwiEventOccured();
    	
		// The speed preference is a percentage, so 150 becomes a rate of 1.5.
		float speedRate = ServiceRegistry.get().getUserPrefs().getSpeedValue() / 100f;
		// Real time since the last step is scaled by the rate. For example, 200 ms at 1.5 advances
		// playback by 300 ms.
		long stepIncrement = System.currentTimeMillis() - elapsedTimeReferencePoint;
		float incr = stepIncrement * speedRate;
		
		elapsedTime += incr;
		
		// Reset right after use, so the next step measures only its own interval.
		elapsedTimeReferencePoint=System.currentTimeMillis();
		
		if (elapsedTime < 0) 
		{
			elapsedTime = 0;
			if (Log.isDebugEnabled())
				Log.debug("MessageProgressThread", "Set elapsedTime back to 0");
		}
		 
		// If we are here then we are still active. Ask the application to 
		// update our photosegment progress bar
		
		if (Log.isDebugEnabled())
		    Log.debug("MessageProgressThread", "about to call repaintProgressbar");

		// Checked again because the timeout, MWI and logging calls take time and exit may be
		// signalled meanwhile. This keeps a stopped thread from painting the row.
		if (isSignalExit())
		{
		    if (Log.isDebugEnabled())
		        Log.debug("MessageProgressThread", "Exit signal set. Returning.");
		    return;
		}
		
    	//Forward painting of the progress to the voice message screen in order to update the photosegment.
		//The message is passed so the screen can make sure it is still processing the same message.
		
		messageListScreen.updateRowProgress(message, elapsedTime, false);
    }
}
