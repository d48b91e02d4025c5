package cip.vvm.play;

import cip.vvm.applayer.Message;
import cip.vvm.ui.Action;
import cip.vvm.ui.UpdateType;

/**
* The listener interface for the MessagePlayController class.
*/
public interface MessagePlayControllerListener
{
  /**
  * Returns if the current interface is minimized or not.
  */
  public boolean isMinimised();
  
  
  /**
  * Returns if the current interface is displayed or not. This is different to minimised.
  */
  public boolean isDisplayed();
  
  
  /**
  * Called when playback has started.
  * @param message the voicemail that is playing.
  * @param explicitPlayRequest true if the play was requested explicitly
  */
  public void playStarted(Message message, boolean explicitPlayRequest);
  
  
  /**
  * Called when playback has stopped. 
  * @param message the voicemail that was playing.
  * @param termReason the termination reason of the play 
  */
  public void playStopped(Message message, int termReason);
  

  /**
   * Stops the progress thread synchronously
   */
  public void stopProgressThread();
  
  
  /**
  * Called once the play command has finished after a stop and delete request.
  */
  public void playFinally();
  
  
  /**
   * Causes the receipient to delete the message.
   */
  public void doDelete(Message message, Action cancelAction);


  /**
  * Causes the receipient to trigger an update the list. 
  * @param updateType the type of the update to be performed. 
  */
  public void triggerListUpdate(UpdateType updateType);
}
