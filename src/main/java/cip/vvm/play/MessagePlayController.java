package cip.vvm.play;

import cip.app.INotifier;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.log.Log;
import cip.vvm.ui.Action;
import cip.vvm.ui.UpdateType;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.GetDurationPropertyCommand;
import cip.vvm.ui.serverproxy.PlayMsgCommand;
import cip.vvm.ui.serverproxy.RetCode;
import cip.vvm.ui.serverproxy.ServerLock;

/**
* Implements playing of a message. Has logic to cater for asynchronous events
* coming from the network, stop / play / skip ...
* 
* - Note that this logic assumes that clients use this class to synchronously control the 
* message stop / start / skip operations of the server, such that pressing 
* stop is not immediately followed by pressing play, but instead followed by a 
* pause (or alternatively the client waits for stop to complete then sends play).
* - Also the client must flush events from the server after each operation, else the same list event
* will be thrown to both the client to update and to the controller. This could result in two successive
* commands to the server causing problems.
*/
public class MessagePlayController implements CommandEvent
{
  public static final String TAG = "MessagePlayController";
  
  // state machine constants
  private static final int STOPPED                         = 0;
  private static final int PAUSED                          = 1;
  private static final int PLAYING                         = 2;
  private static final int PAUSED_FOR_DRAG                 = 15;                       
  private static final int PAUSED_FOR_SPEED_CHANGE         = 16;  

  private static final int ABOUT_TO_PLAY                   = 9;
  
  // state machine constants to prevent the state changing when an asynchronous pause/stop event occurs from the server 
  private static final int ABOUT_TO_STOP                   = 4;
  private static final int ABOUT_TO_PAUSE                  = 5;
  private static final int ABOUT_TO_SKIP                   = 6;
  private static final int ABOUT_TO_CHANGE_SPEED           = 7;
  private static final int ABOUT_TO_DELETE                 = 8;
  private static final int ABOUT_TO_PAUSE_FOR_DRAG         = 10;                       
  private static final int ABOUT_TO_PAUSE_FOR_SPEED_CHANGE = 11;                              

  // public values for termination reason 
  public static final int TERM_PAUSE               = 210;
  public static final int TERM_DRAGGING            = 221;
  public static final int TERM_STOP                = 211;
  public static final int TERM_SKIP                = 212;
  public static final int TERM_SPEED               = 213;
  public static final int TERM_FINISHED            = 214;
  public static final int TERM_DELETE_CANCELLED    = 215;
  public static final int TERM_DISCONNECT          = 220;
  public static final int TERM_STOP_WITH_NEW_PLAY  = 222;
  
  // internal play error values:
  public static final int ERROR_UNSTARTED                        = 250;
  public static final int ERROR_STOP                             = 251;
  public static final int ERROR_NO_LINE                          = 252;
  public static final int ERROR_STOP_WITH_NEW_PLAY               = 253;
  public static final int ERROR_SECURITY_PROBLEM_NOT_PLAYED      = 254;
  public static final int ERROR_SECURITY_PROBLEM_PART_PLAYED     = 255;
  public static final int ERROR_INVALID_MESSAGE                  = 256;
  
  private MessagePlayControllerListener listener;
 
  private Message message;                // the message currently being played
  private Message nextMessage;            // the next message to play once the current one has stopped
  private long nextPlayPosition;          // the position at which to start the next message

  private PlayMsgCommand playCommand;

  private int state;                        // current state
  private long playPosition;
  private long skip;
  private boolean isSkipRelative;
  private long lastPlayTime;                // used to delay an immediate Stop message 

  private boolean stopSent = false;         // used to flag that a stop response hasn't yet arrived
  private boolean updateCancelled = false;  // flags that we may have interrupted an event update
   
  // true if the default speed should always be used , normally false. 
  private boolean useDefaultSpeed = false; 
  
  public MessagePlayController(MessagePlayControllerListener listener)
  {
    this.listener = listener;
    state = STOPPED;
    playPosition = 0;
    skip = 0;
    isSkipRelative = true;
  }
  
  
  /**
  * Play a message from the specified play position.
  * @param message the message to play.
  * @param currentPlayPosition the play position at which to start.
  */
  synchronized public void playMessage(Message message, int currentPlayPosition)
  {
    if (!compareMessage(message) && (state == PAUSED || state == PAUSED_FOR_DRAG || state == PAUSED_FOR_SPEED_CHANGE))
    {
      stop();
    }
    if (isPlaying() && (!compareMessage(message) || nextMessage != null))
    {
      playOrQueueMessage(message, currentPlayPosition);
      return;
    }
    setPlayPosition(false, currentPlayPosition, message);
    playMessage(message);
  }
  
  
  /**
  * Play a message from the current play position.
  * If a message is currently playing, then the current
  * message is stopped and the new message is played.
  * @param message the message.
  */
  synchronized public void playMessage(Message message)
  {
    playOrQueueMessage(message, 0);
  }
  
  
  /**
  * Play a message as playMessage(Message) does; if it has to wait for the
  * current message to stop, it then starts at nextPosition.
  */
  synchronized private void playOrQueueMessage(Message message, long nextPosition)
  {
    Log.d(TAG,"playMessage() state: " + state);
    
    if (message == null)
    {
      throw new IllegalArgumentException("playMessage() Message to play cannot be null");
    }
    
    // if the message is already playing and no other message is queued, there is nothing to do
    if (compareMessage(message))
    {
      if (isPlaying() && nextMessage == null)
      {
        return;         
      }
    }
 
    // Remembers whether a list update was cancelled, so the stop paths can reissue a background
    // update once playback settles.
    updateCancelled = ServerLock.getServerLock().cancelActiveUpdates();
 
    // May call the server synchronously to fill in a missing duration; a failed call leaves
    // hasDuration false, and the message is then rejected below.
    checkDuration(message);
      
    // if we still don't have the duration then this is an invalid message
    if (message.hasDuration() == false) 
    {
      Log.warn(TAG, "Unable to Play Message, cannot determine the duration of this voicemail message");
      
      INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
      notifier.startToastNotification(new SLNotification(1, 
                                                         5000, 
                                                         PhraseTags.getPhraseText(PhraseTags.MESSAGE_DURATION_DETAILS), 
                                                         PhraseTags.getPhraseText(PhraseTags.MESSAGE_DURATION_ERROR), 
                                                         1));
      
      listener.playStopped(message, ERROR_UNSTARTED);
      return;
    }
    
    // if another message is currently playing then stop it, and set the
    // requested message as the next message to play
    if (isPlaying() && (!compareMessage(message) || nextMessage != null))
    {
      setNextMessage(message, nextPosition);
      stop();
      return;
    }
   
    // A different message while PAUSED or STOPPED: stop() clears the paused message and resets the
    // position to 0 before the new one is played.
    if (compareMessage(message) == false) 
    {
      stop(); 
    }
   
    // otherwise we can just play the message
    this.message = message; 
    play(true);
  }

  
  /**
  * Cancels any playing of the next message if the next message is not null.
  */
  synchronized private void cancelPlayOfNextMessage()
  {
    // if there is any remaining next message we need to notify the listener 
    if (nextMessage != null)
    {
      listener.playStopped(nextMessage, ERROR_UNSTARTED); 
      Log.d(TAG, "cancelPlayOfNextMessage() nextMessage: " + nextMessage);
      nextMessage = null;        
    }
  }

  /**
  * Waits on this object's monitor for up to 1000 ms.
  */
  private void waitOneSecond()
  {
    try
    {
      wait(1000);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }  
  }
 
  /**
  * Set the message to be played next, or play now if not currently playing.
  * @param message the message.
  * @param playPosition the position at which to start the message once it is next.
  */
  synchronized private void setNextMessage(Message message, long playPosition)
  {
    Log.d(TAG, "setNextMessage() state: " + state);
    
    // if we are paused or stopped we can play right now:
    if (state == PAUSED || state == STOPPED)
    {
      this.message = message;
      play(true);
    }
    else
    {
      nextMessage = message;
      nextPlayPosition = playPosition;
    }
  }
  
  
  /**
  * Stop playing next message of the id parameter that has been deleted.
  * @param message the message that has been deleted.
  */
  synchronized public void removeNextMessasge(Message message)
  {
    // if the queued next message is the one that's been deleted,
    // then set the nextMessage to be null. 
    if (nextMessage != null)
    {
      if (nextMessage.IDsEqual(message))
      {
        Log.d(TAG, "removeNextMessage() state: " + state);
        nextMessage = null;
      }
    }
  }

  
  /**
  * Checks if the given message is the current message being played, paused or deleted.
  * @param message the message to compare
  */
  public boolean compareMessage(Message message)
  {
    return (this.message != null && this.message.IDsEqual(message));
  }
  
  
  /**
  * Checks if the state is about to be deleted. 
  */
  public boolean isDeleteOnStop()
  {
      return (state == MessagePlayController.ABOUT_TO_DELETE);  
  }
  

  /**
  * Starts asynchronously playing the current message from the current position.
  * Players should call the playMessage method instead to play a new message.
  * @param explicitPlayRequest true if the play was requested explicitly by the user
  * @see #playMessage(Message)
  */
  synchronized private void play(boolean explicitPlayRequest)
  {
    Log.d(TAG, "play() " + explicitPlayRequest + " state: " + state);
    
    if (message == null)
    {
      throw new IllegalStateException("play(): message is null");  
    }

    if (state == PLAYING)
    {
      // we are already playing this message 
      return;
    }
    else if (state == ABOUT_TO_PLAY)
    {
      // this play call is a duplicate request as we 
      // have already initiated an attempt to change state to ABOUT_TO_PLAY
      return;
    }
    else
    {
      // A position at or past the end is reported as TERM_FINISHED instead of sending a play the
      // server cannot start.
      if (playPosition >= message.getDurationInMs())
      {
        // the play position is at the end of the message 
        // so we must set the state to be stopped
        Log.d(TAG, "play() playPosition >= duration");
        
        setStateToStop(TERM_FINISHED, true);                  
        return;
      }
       
      // Set before the server call so a repeated play() or a pause() during start-up sees the play
      // as already in flight.
      state = ABOUT_TO_PLAY;
      
      // get the latest user speed unless we should use the default  
      int speed = useDefaultSpeed ? 100 :  
        ServiceRegistry.get().getUserPrefs().getSpeedValue();
      
      playCommand = ServiceRegistry.get().getVoicemailServerProxy().playMessage(
          message.getId(), 
          playPosition, 
          speed, 
          explicitPlayRequest,
          new PlayStartedAction(explicitPlayRequest),
          this);
    }
  }

  /**
   * Sets the play mode to use default speed even if user has modified the speed
   * in the user preferences.
   * Defaults to false if not called or set.
   * @param useDefaultSpeed true if the default speed should always be used, false otherwise. 
   */
  public void setUseDefaultSpeed(boolean useDefaultSpeed) 
  {
    this.useDefaultSpeed = useDefaultSpeed;
  }
  
  
  /**
  * Pauses the playback asynchronously. The listener (that called the playMessage
  * method) is notified (playStopped() is called on the listener) when the stop occurs.
  */
  synchronized public void pause()
  {
    Log.d(TAG, "pause() state: " + state);
    
    if (state == PLAYING)
    {
      state = ABOUT_TO_PAUSE;
      sendStopToServer(true);
    }
    else if (state == ABOUT_TO_PLAY)
    {
      // set the state to ABOUT_TO_PAUSE, this 
      // will be dealt with in the play start action
      state = ABOUT_TO_PAUSE;
    }
    else if (state == ABOUT_TO_CHANGE_SPEED
        || state == ABOUT_TO_PAUSE_FOR_DRAG
        || state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
    {
      state = ABOUT_TO_PAUSE;
    }
    else if (state == PAUSED_FOR_DRAG
             || state == PAUSED_FOR_SPEED_CHANGE)
    {
      state = PAUSED;
      listener.playStopped(message, TERM_PAUSE);
    }
  }

  /**
  * If playing, stop the playback otherwise just return.
  * The listener (that called the playMessage
  * method) is notified (playStopped() is called on the listener) when the stop occurs.
  */
  synchronized public void stop()
  {
    Log.d(TAG, "stop() state: " + state);
    
    if (state == STOPPED)
    {
      // do nothing, we are currently stopped
    }
    else if (state == ABOUT_TO_STOP)
    {
      // do nothing, the message is about to stop, if another play with skip is 
      // required the listener should wait for the playStopped event and then 
      // re-send the play message. 
    }
    else if (state == ABOUT_TO_DELETE)
    {
      // do nothing, the message is about to be deleted, 
      // if we wanted the delete to be cancelled then another
      // listener play message would need to be called.  
    }
    else if (state == PAUSED)
    {
      playPosition = 0;
      state = STOPPED;
      message = null;
      cancelPlayOfNextMessage();
    }
    else if (state == PAUSED_FOR_DRAG
            || state == PAUSED_FOR_SPEED_CHANGE)
    {
      playPosition = 0;
      state = STOPPED;
      message = null;
   
      playNextMessage();
      
      // may have cancelled an update with the playMessage call, if so
      // reissue another update. 
      if (updateCancelled)
      {
        listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        updateCancelled = false;
      }
    }
    else if (state == ABOUT_TO_PAUSE
             || state == ABOUT_TO_SKIP
             || state == ABOUT_TO_CHANGE_SPEED
             || state == ABOUT_TO_PAUSE_FOR_DRAG
             || state == ABOUT_TO_PLAY
             || state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
    {
      playPosition = 0;
      state = ABOUT_TO_STOP;
    }
    else
    {
      playPosition = 0;
      state = ABOUT_TO_STOP;
      sendStopToServer(true);
    }
  }


  /**
  * Stop and then delete the currently playing message asynchronously. 
  * Notify the listener by calling playFinally() on its MessagePlayControllerListener
  * once the play command has finished.
  * @return true if the message was not playing, or if it was paused for a drag or
  * speed change and has been handed over for deletion; false if the deletion happens
  * asynchronously once the play has stopped.
  */
  synchronized public boolean stopDelete()
  {
    Log.d(TAG, "stopDelete() state: " + state);
    // only stop if there is a playing, paused , or deleting state:
    if (state == STOPPED || state == PAUSED)
    {
      return true;
    }
    else if (state == PAUSED_FOR_DRAG
             || state == PAUSED_FOR_SPEED_CHANGE)
    {
      // the message was stopped
      listener.doDelete(message, new Action()
      {
        public void runAction()
        {
          listener.playStopped(message, TERM_DELETE_CANCELLED);
        }
      });
      
      state = PAUSED;
      
      playNextMessage();
      
      // may have cancelled an update, so issue another update request. 
      if (updateCancelled)
      {
        listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        updateCancelled = false;
      }
      
      return true;
    }
    else if (state == ABOUT_TO_PAUSE
        || state == ABOUT_TO_SKIP
        || state == ABOUT_TO_CHANGE_SPEED
        || state == ABOUT_TO_STOP
        || state == ABOUT_TO_PAUSE_FOR_DRAG
        || state == ABOUT_TO_PLAY
        || state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
    {
      playPosition = 0;
      state = ABOUT_TO_DELETE;
      // Assumes a play command exists in every in-flight state; playFinally runs once that command
      // has finished.
      playCommand.setFinallyAction(new Action()
      {
        public void runAction()
        {
          listener.playFinally();
        }    
      });
    }
    else
    {
      playPosition = 0;
      state = ABOUT_TO_DELETE;
      playCommand.setFinallyAction(new Action()
      {
        public void runAction()
        {
          listener.playFinally();
        }    
      });
      sendStopToServer(true);
    }
    
    return false;
  }
  
  /**
  * Skips the playback offset, asynchronously. If, during the skip operation, another skip is
  * requested, then the offsets are combined. If paused, only the play position is moved.
  */
  synchronized public void skip(int offset, boolean isRelative)
  {
    Log.d(TAG, "skip() state: " + state + ", offset: " + offset + ", relative: " + isSkipRelative);
    
    if (state == PLAYING)
    {
      skip = offset;
      isSkipRelative = isRelative;
      state = ABOUT_TO_SKIP;
      sendStopToServer(false);
    }
    else if (state == ABOUT_TO_PAUSE_FOR_DRAG
             || state == ABOUT_TO_CHANGE_SPEED
             || state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE
             || state == ABOUT_TO_PLAY)
    {
      // a stop is already pending, so the skip is applied when it arrives
      skip = offset;
      isSkipRelative = isRelative;
      state = ABOUT_TO_SKIP;
    }
    else if (state == ABOUT_TO_SKIP)
    {
      if (isRelative == false)
      {
        skip = offset;  // non-relative takes precedence
        isSkipRelative = isRelative;
      }
      else
      {
        skip = skip + offset;
      }
    }
    else if (state == PAUSED_FOR_DRAG
             || state == PAUSED_FOR_SPEED_CHANGE)
    {
      // the message has already been paused for a drag or speed change,
      // in this case it is a resume operation.
      setPlayPosition(isRelative, offset, message);
      play(false);
    }
    else if (state == PAUSED)
    {
      setPlayPosition(isRelative, offset, message);
    }
    // a skip in any other state, such as just after a stop, is ignored
  }
  
  
  /**
  * Sets the play position
  * @param relative the relativity of the offset, true if relative, false otherwise.
  * @param offset the offset specified 
  * @param message the message being played
  */
  private void setPlayPosition(boolean relative, long offset, Message message) 
  {
    if (relative)
    {
      this.playPosition += offset;  
    }
    else
    {
      this.playPosition = offset; 
    }
    
    // Clamps the result to 0..duration; a position equal to the duration makes the next play()
    // report TERM_FINISHED.
    if (this.playPosition > message.getDurationInMs())
    {
      this.playPosition = message.getDurationInMs();
    }
    else if (this.playPosition < 0)
    {
      this.playPosition = 0;    
    }
  }
  
  /**
  * Restarts the playback so that the current speed preference is used.
  * If the player is about to play, nothing is changed.
  */
  synchronized public void changeSpeed()
  {
    Log.d(TAG, "changeSpeed() state: " + state);
    
    if (state == ABOUT_TO_PLAY)
    {
     // can't change speed yet 
      return;
    }
    else if (state == PLAYING)
    {
      state = ABOUT_TO_CHANGE_SPEED;
      sendStopToServer(true);
    }
    else if (state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
    {
      state = ABOUT_TO_CHANGE_SPEED;
    }
    else if (state == PAUSED_FOR_SPEED_CHANGE)
    {
      // resume normal playing
      play(false);
    }
    // silently ignore speed change when state is in PAUSED_FOR_DRAG state or on any other state.
  }
  
  
  /**
  * Pause the player, but in this state the player is "about to be paused for" drag. 
  * The listener will be notified using a playStopped(termReason) with termReason 
  * of TERM_DRAGGING When the player has stopped. 
  */
  synchronized public void pauseForDrag()
  {
    Log.d(TAG, "pauseForDrag() state: " + state);

    if (state == PLAYING)
    {
      // A drag is handled as an absolute skip of 0 from the stop position.
      // handlePlayMsgCommandEvent stores the stop position without applying skip for a drag,
      // though.
      skip = 0;
      isSkipRelative = false;
      state = ABOUT_TO_PAUSE_FOR_DRAG;
      sendStopToServer(false);
    }
    else if (state == ABOUT_TO_CHANGE_SPEED
             || state == ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
    {
      skip = 0;
      isSkipRelative = false;
      state = ABOUT_TO_PAUSE_FOR_DRAG;
    }
  }

  
  /**
  * Pause the player, but in this state the player is "about to be paused for"
  * change speed. If the player is not playing then nothing is done.
  */
  synchronized public void pauseForSpeedChange()
  {
    Log.d(TAG, "pauseForSpeedChange() state: " + state);
    // only pause if playing is occurring
    if (state == PLAYING)
    {
      state = ABOUT_TO_PAUSE_FOR_SPEED_CHANGE;
      sendStopToServer(false);
    }
  }

  
  /**
  * @return true if neither stopped nor paused, false otherwise.
  */
  public boolean isPlaying()
  {
    // Every transitional state counts as playing, including PAUSED_FOR_DRAG and
    // PAUSED_FOR_SPEED_CHANGE.
    return (state != STOPPED && state != PAUSED);
  }

  
  /**
  * @return true if the play has been paused, false otherwise.
  */
  public boolean isPaused()
  {
    return (state == PAUSED);
  }


  /**
  * Return the last recorded play position.
  */
  public long getPlayPosition()
  {
    return playPosition;
  }

  
  /**
  * Play the next message, if one has been set.
  */
  synchronized private void playNextMessage()
  {
    if (nextMessage != null)
    {
      Log.d(TAG, "playNextMessage() Playing another message . . . ");
      message = nextMessage;
      setPlayPosition(false, nextPlayPosition, message);
      play(true);
      // Cleared after play(); if play() throws, the queued message stays.
      nextMessage = null;
    }
  }

  
  /**
  * Send a stop message to the server, delaying 500ms if we have only just sent a play message.
  */
  synchronized private void sendStopToServer(boolean useFadeOut)
  {
    Log.d(TAG, "sendStopToServer()");
    
    // protection for cases where stop is sent just after the play has started
    long diff = System.currentTimeMillis()-lastPlayTime;
    // Waits out the rest of 500 ms since play start; for example a stop 120 ms after start waits
    // 380 ms. wait() releases the monitor, so a terminate event can still arrive and change the
    // state during this pause.
    if (diff < 500)
    {
      try
      {
        wait(500-diff);
      } 
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    
    // must stop the progress thread before sending a stop so that 
    // we don't end up with race conditions
    listener.stopProgressThread();
    // Cleared by event() when the server answers. It stays true only while no confirmation has
    // come, and that drives the single retry below.
    stopSent = true;
    
    // now do the stop
    if (! doStop(useFadeOut)) 
    {
      return;
    }
    else
    {
      // The stop may not have taken effect, so test
      // if it is still playing and try again. Only one retry is attempted.
      waitOneSecond();
      if (stopSent)
      {
        if (doStop(useFadeOut))
        {
          waitOneSecond();
        }
        else
        {
          return;
        }
      }

      // Two stops sent with no reply within about a second of each: the controller gives up and
      // forces STOPPED with ERROR_STOP.
      if (stopSent)
      {
        // we still haven't yet received a stop indication then
        // clean up and set the state as stopped:
        stopSent = false;

        setStateToStop(ERROR_STOP, false);
      }
    }
  }

  
  /**
  * Send a the stop message to the server. 
  * Normally called from sendStopToServer. This method must not be 
  * public as it is not synchronised. 
  * 
  * @return true if the stop message was sent successfully, false otherwise. 
  */
  private boolean doStop(boolean useFadeOut)
  {
    RetCode retCode = ServiceRegistry.get().getVoicemailServerProxy().stopMessage(useFadeOut);
    
    if (retCode.isFatalError())
    {
      return false;
    }
    else if (! retCode.isSuccess())
    {
      Log.d(TAG, "doStop() failed: " + retCode.getApplicationErrorCode());
      
      // we no longer expect to receive a stop event confirmation
      stopSent = false;
      
      // go to a stop state, and notify the listener.  
      setStateToStop(ERROR_STOP,false);
      
      return false;
    }
    else
    {
      return true;
    }
  }
  
  
  /**
  * Check that the message contains a duration, if it does not, this method
  * tries to solve this problem by querying the server for the duration.
  * @param message the message to query.
  */
  public void checkDuration(Message message)
  {
    Log.d(TAG, "checkDuration()");
    
    if (message.hasDuration() == false) 
    {
      Log.d(TAG, "checkDuration() message duration is null - attempting to get the duration");
      
      RetCode retCode = ServiceRegistry.get()
          .getVoicemailServerProxy().getDurationProperty(message);

      // An application error or a fatal error leaves the duration unset, and the caller treats
      // that as an invalid message.
      if (retCode.isFatalError() || retCode.isApplicationError())
      {
        return; 
      }
      else if (retCode.isSuccess())
      {
        GetDurationPropertyCommand durationCommand = 
            (GetDurationPropertyCommand) retCode.getCommand();     
        
        // now update the message object. 
        message.setDuration(durationCommand.getDurationInMs());
      }
    }

    Log.d(TAG, "End of checkDuration()");
  }
  

  /**
  * Notifies the listener of play terminating events.
  */
  public void event(RetCode retCode)
  {
    Log.d(TAG, "event() code: " + retCode);
    
    synchronized (this)
    {
      // Takes the lock only to clear stopSent and wake sendStopToServer; the rest of the handling
      // below runs in separately synchronized methods.
      if (stopSent)
      {
        stopSent = false;
        notify();
      }
    }
    
    if (retCode != null && retCode.getCommand() != null)
    {
      Log.d(TAG, "Command Class : " + retCode.getCommand().getClass().getName());
      
      if (retCode.isFatalError())
      {
        // no special processing to do here
        return;
      }
      else if (retCode.getCommand().getClass().equals(PlayMsgCommand.class))
      {
        if (retCode.isApplicationError())
        {
          if (retCode.getApplicationErrorCode() == PlayMsgCommand.ERROR_CODE_NO_LINE_AVAILABLE) 
          {
            setStateToStop(MessagePlayController.ERROR_NO_LINE, false);
          } 
          else if (retCode.getApplicationErrorCode() == PlayMsgCommand.ERROR_CODE_INVALID_MESSAGE_ID) 
          {
            listener.stopProgressThread();
            setStateToStop(MessagePlayController.ERROR_INVALID_MESSAGE, false);
          }
          else
          {
            setStateToStop(MessagePlayController.ERROR_STOP, false);   
          }
        }
        else
        {
          // play event
          handlePlayMsgCommandEvent((PlayMsgCommand) retCode.getCommand());     
        }
      }
      else
      {
        // This controller only registers as the event sink for play commands, so any other command
        // class is treated as a broken invariant.
        throw new IllegalStateException("Event received for command other than PlayMsgCommand");  
      }
    }
    else 
    {
      Log.warn(TAG, "Null in event method, cleaning up");  
    
      // cancel everything and set state to stopped. 
      setStateToStop(MessagePlayController.ERROR_STOP,false);
    }
  }


  /**
  * Handles a play terminate event from the server.
  * @param playMsgCommand the command
  */
  synchronized private void handlePlayMsgCommandEvent(PlayMsgCommand playMsgCommand)
  {
    if (playMsgCommand == null)
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() playMsgCommand is null, going to list mode");
      setStateToStop(MessagePlayController.ERROR_STOP, false);
      return;
    }
    
    final PlayInfo lastPlayInfo = playMsgCommand.getLastPlayInfo();
    
    if (lastPlayInfo != null)
    {
      if (Log.isDebugEnabled())
      {
        Log.debug(TAG, "lastPlayInfo duration: " + lastPlayInfo.getLastPlayDuration());
        Log.debug(TAG, "lastPlayInfo stop position: " + lastPlayInfo.getLastStopPosition());
        Log.debug(TAG, "lastPlayInfo termination reason: " + lastPlayInfo.getTerminationReason());
      }
    }
    else
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() lastPlayInfo is null, going to list mode");
      setStateToStop(MessagePlayController.ERROR_STOP, false);
      return;
    }

    // The order of these branches matters. Pending user intents such as pause, stop and skip are
    // checked before server termination reasons, except that reason 0 is treated as a normal stop
    // ahead of skip, speed change and delete.
    if (state == ABOUT_TO_PLAY)
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() ABOUT_TO_PLAY");

      // the play terminated before it was reported as started
      if (lastPlayInfo.getTerminationReason() == 4)
      {
        setStateToPaused(lastPlayInfo.getLastStopPosition(), TERM_PAUSE);
      }
      else
      {
        setStateToStop(ERROR_STOP, true);
        
        if (updateCancelled)
        {
          listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
          updateCancelled = false;
        }
      }
    }
    else if (state == ABOUT_TO_PAUSE)
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() PAUSING");

      setStateToPaused(lastPlayInfo.getLastStopPosition(), TERM_PAUSE);
    }
    else if (state == ABOUT_TO_STOP 
        || lastPlayInfo.getTerminationReason() == 0)
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() STOPPING");

      // this should be our normal stop event, and the only case where the 
      // nextMessage should be played.
      int terminationReasson;
      
      // if we have never played any of the message
      if (lastPlayInfo.getLastStopPosition() == 0)
      {
        terminationReasson = ERROR_UNSTARTED;
      }
      else
      {
        // otherwise we need to determine why we are stopping:
        
        if  (nextMessage != null) 
        {  
          // the next message is going to be played so we stopped with a new play
          terminationReasson = TERM_STOP_WITH_NEW_PLAY;
        } 
        else if (lastPlayInfo.getTerminationReason() == 0)
        {
          // we have reached the end of playing the message
          terminationReasson = TERM_FINISHED;
        }
        else
        {
          terminationReasson = TERM_STOP;
        }
      }
      
      setStateToStop(terminationReasson, true);
      
      if (updateCancelled)
      {
        listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        updateCancelled = false;
      }
    }
    else if (state == ABOUT_TO_SKIP)
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() SKIPPING");
      
      // The absolute stop position is stored first so a relative skip is applied to where playback
      // actually stopped. For example, stopping at 12000 ms with skip -5000 gives 7000, clamped to
      // 0..duration.
      playPosition = lastPlayInfo.getLastStopPosition(); // save right away
      setPlayPosition(isSkipRelative, skip, message);
      
      Log.d(TAG, "handlePlayMsgCommandEvent() New playPosition: " + playPosition);
      
      // Clears the accumulated skip so a later ABOUT_TO_SKIP starts from zero.
      skip = 0;
      isSkipRelative = false;
      
      // inform the listener that playback is being re-located
      listener.playStopped(message, TERM_SKIP);

      // play the message from the new offset
      play(false);
    }
    else if (state ==  ABOUT_TO_PAUSE_FOR_SPEED_CHANGE)
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() SILENT PAUSE");
     
      // save current play time
      playPosition = lastPlayInfo.getLastStopPosition();
      
      // stay paused until the speed change resumes the play
      state = PAUSED_FOR_SPEED_CHANGE;
      
      // inform the listener that the playback has stopped
      listener.playStopped(message, TERM_DRAGGING);
    }
    else if (state == ABOUT_TO_CHANGE_SPEED)
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() CHANGING_SPEED");

      // save current play time
      playPosition = lastPlayInfo.getLastStopPosition();
      
      // inform the listener that the playback has stopped.
      listener.playStopped(message, TERM_SPEED);

      // start the message, at the new speed from the new position (the same as the current position)
      play(false);
    }
    else if (lastPlayInfo.getTerminationReason() == 2
        || lastPlayInfo.getTerminationReason() == 1)
    {
      // call has been pre-empted, inform the listener that playback has been paused
      Log.d(TAG, "handlePlayMsgCommandEvent() Disconnect or DTMF termination reason");

      // Player should go into paused state
      setStateToPaused(lastPlayInfo.getLastStopPosition(), TERM_DISCONNECT);
        
      if (updateCancelled)
      {
        listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        updateCancelled = false;
      }
    }
    else if (lastPlayInfo.getTerminationReason() == 5)
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() Security problem termination reason");
            
      if (lastPlayInfo.getLastStopPosition() == 0)
      {
        setStateToStop(MessagePlayController.ERROR_SECURITY_PROBLEM_NOT_PLAYED, true);
      }
      else
      {
        setStateToStop(MessagePlayController.ERROR_SECURITY_PROBLEM_PART_PLAYED, true);
      }
      
      if (updateCancelled)
      {
        listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        updateCancelled = false;
      }
    }
    else if (state == ABOUT_TO_DELETE)
    {  
      Log.d(TAG, "handlePlayMsgCommandEvent() DELETING");

      // save current play time
      playPosition = lastPlayInfo.getLastStopPosition();
    
      // The play command is dropped before the delete is handed over, and the state becomes
      // PAUSED, so the cancel action can restore a paused message.
      playCommand = null; 
      state = PAUSED;
      
      listener.doDelete(message, new Action()
      {
        public void runAction()
        {
          listener.playStopped(message, TERM_DELETE_CANCELLED);
        }
      });
  
      // Only runs when a queued message exists; playNextMessage does nothing otherwise.
      playNextMessage();
      
      if (updateCancelled)
      {
        listener.triggerListUpdate(UpdateType.UPDATE_NOW_IN_BACKGROUND);
        updateCancelled = false;
      }
    } 
    else if (state ==  ABOUT_TO_PAUSE_FOR_DRAG)
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() SILENT PAUSE");
     
      // save current play time
      playPosition = lastPlayInfo.getLastStopPosition();
      playCommand = null; 
      
      // stay in the paused position until the drag is finished
      state = PAUSED_FOR_DRAG;
      
      // inform the listener that the playback has stopped
      listener.playStopped(message, TERM_DRAGGING);
    }
    else
    {
      Log.d(TAG, "handlePlayMsgCommandEvent() UNKNOWN");
      
      setStateToStop(ERROR_STOP, false);
    }
  }

  
  /**
  * Sets the state to be paused
  * @param playPosition the new play position
  * @param termMode the termination reason passed to the listener
  */
  private void setStateToPaused(long playPosition, int termMode) 
  { 
    Message pausedMessage = message;
    
    synchronized (this)
    {
      this.playPosition = playPosition;
      state = PAUSED;
      playCommand = null;
      
      // A queued message replaces the termination reason so the listener knows a new play is
      // following; that play has already been issued before the listener is told.
      if (nextMessage != null) 
      {
        termMode = TERM_STOP_WITH_NEW_PLAY;
        playNextMessage();
      }
    }
    // inform the listener that playback has stopped.
    listener.playStopped(pausedMessage, termMode);
  }
  
  

  /**
  * Set the play controller state to stopped.
  * @param termMode the returned term reason
  * @param playNext the next message should be played if there is a next message
  */
  private void setStateToStop(int termMode, boolean playNext)
  {
    // Captured before message is cleared so the listener is told which message stopped.
    Message tmpMessage = message;
    
    synchronized (this)
    {
      state = STOPPED;
      playPosition = 0;
      message = null;
      playCommand = null;
      
      if (playNext && nextMessage != null) 
      {
        // Error stops keep their error nature, becoming ERROR_STOP_WITH_NEW_PLAY; every other
        // reason becomes TERM_STOP_WITH_NEW_PLAY.
        if (termMode == ERROR_STOP || termMode == ERROR_UNSTARTED)
        {
          // change this so they know about a pending next message
          termMode = ERROR_STOP_WITH_NEW_PLAY;
        }
        else
        {
          termMode = TERM_STOP_WITH_NEW_PLAY;
        }
        playNextMessage();
      }
    }
    
    // inform the listener of the change
    listener.playStopped(tmpMessage, termMode); 
    
    // if we are not playing next message, set the nextMessage to be null:
    if (!playNext)
    {
      cancelPlayOfNextMessage();
    }
  }


  // -------------------- Inner classes --------------------

  /**
   * The action run when the server has started playing a message. It checks
   * that the controller state still allows the play, and throws otherwise.
   */
  private class PlayStartedAction implements Action
  {
    private final boolean explicitPlayRequest;
    
    public PlayStartedAction(boolean explicitPlayRequest) 
    {
      this.explicitPlayRequest = explicitPlayRequest; 
    }
    
    public void runAction()
    {
      checkOkToStartPlay();
      
      synchronized (MessagePlayController.this)
      {
        checkOkToStartPlay();
        
        // Recorded so sendStopToServer can hold a stop back until at least 500 ms after the play
        // started.
        lastPlayTime = System.currentTimeMillis();
        state = PLAYING;
      }
      
      // Called outside the lock so the listener can call back into the controller without holding
      // this monitor.
      listener.playStarted(message, explicitPlayRequest);
    }
    
    
    private void checkOkToStartPlay()
    {
      // check to see if with multiple play events occuring
      // the current player state has changed to a state where
      // the message should no longer be played
      Log.d("checkOkToStartPlay", "state=" + state
              + " listener.minimised=" + listener.isMinimised()
              + " listener.isDisplayed=" + listener.isDisplayed());
      
      // Runs twice, once before and once inside the lock, so a pause, stop, delete or speed change
      // issued while the server was starting the play stops the play from being marked PLAYING.
      // Throwing is how the play is refused here, so no state is changed on this path apart from
      // the speed-change case below.
      if (state == ABOUT_TO_STOP
        || state == ABOUT_TO_DELETE
        || state == ABOUT_TO_CHANGE_SPEED 
        || state == ABOUT_TO_PAUSE
        || state == ABOUT_TO_PAUSE_FOR_DRAG
        || listener.isMinimised() == true
        || listener.isDisplayed() != true)
      {
        throw new IllegalStateException("PlayStartedAction: Message should not be played");
      }
      else if (state == ABOUT_TO_SKIP)
      {
        throw new IllegalStateException("PlayStartedAction: Multiple speed changes occured");
      }
      else if (multipleChangeSpeedsOccured())
      {
        // reset the state to the changing speed state
        // so that no more change speeds can occur for the
        // message that is playing
        state = ABOUT_TO_CHANGE_SPEED;
        // The state is set to ABOUT_TO_CHANGE_SPEED before throwing, so the server's terminate
        // event for this play is handled as a speed change and restarts at the latest speed.
        throw new IllegalStateException("PlayStartedAcion: Multipe change speeds occured");
      }
    }
    
    
    /**
     * Checks whether multiple change speeds have occurred. If the speed
     * preference has changed between the time the message should play and the
     * time it started playing, then more than one change speed has occured.
     * @return true if multiple change speeds have occured, false otherwise.
     */
    private boolean multipleChangeSpeedsOccured()
    {
      // Compares the current speed preference with the speed the play was sent at; a mismatch
      // means the preference moved again after the command left. When useDefaultSpeed is set the
      // play went out at 100, so the check is skipped.
      return (useDefaultSpeed == false && 
        ServiceRegistry.get().getUserPrefs().getSpeedValue() !=   
        playCommand.getSpeed());
    }
  }
}
