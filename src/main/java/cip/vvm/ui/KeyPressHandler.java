/*
 * Turns raw key codes into numbered actions and hands them to a MessageActionExecutor, with
 * support for two-key sequences. Mappings come in through addMappingToMap, which also records the
 * first key of each multi-key sequence. Until markMappingsAsInitialised is called, presses that
 * are not hard keys are only logged. When a press could start a sequence, its own action is put
 * off on a background thread for TUI_KEY_REPEAT_TOLERANCE milliseconds. A second press inside that
 * window joins both keys into one lookup and clears the waiting flag, so the put-off action is
 * dropped; that flag, the previous key code and the last press time are shared between the caller
 * and these threads.
 */
package cip.vvm.ui;

import cip.vvm.applayer.Message;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.log.Log;

import java.util.Vector;

public class KeyPressHandler {

  /**
   * Action codes returned by lookups and passed to the executor; the mapping lines store these
   * numbers, and UNKNOWN_COMMAND marks a failed lookup.
   */
  public static final int UNKNOWN_COMMAND = -1;
  public static final int PLAY_NEXT_MESSAGE = 1;
  public static final int PLAY_PREVIOUS_MESSAGE = 2;
  public static final int REPEAT_MESSAGE = 3;
  public static final int DELETE_MESSAGE = 4;
  public static final int SLOW_PLAYING_DOWN = 5;
  public static final int REPLY_TO_MESSAGE = 6;
  public static final int SPEED_PLAYING_UP = 7;
  public static final int MARK_MESSAGE = 8;
  public static final int SKIP_BACKWARD_IN_MESSAGE = 9;
  public static final int PAUSE_MESSAGE = 10;
  public static final int PLAY_MESSAGE = 11;
  public static final int SKIP_FORWARD_IN_MESSAGE = 12;
  public static final int EXIT = 13;
  public static final int MOVE_TO_PREVIOUS_MESSAGE = 14;
  public static final int MOVE_TO_NEXT_MESSAGE = 15;
  public static final int FORWARD_MESSAGE = 16;
  public static final int STOP_PLAYING = 17;
  public static final int VIEW_RECEIPT = 18;
  public static final int PLAYING = 1;
  public static final int PAUSED = 2;
  public static final int NOT_PLAYING = 3;

  private static final int[] HARD_KEYS = new int[]{};

  /**
   * Character codes that begin at least one multi-key mapping; a press of one of these is put off
   * rather than run at once, unless it is itself the expected second key.
   */
  private Vector keyPressesThatStartDoubleKeyPressActions;
  /**
   * Code of the last key handled through the mapping path, joined in front of the next press when
   * that press is the second of a sequence.
   */
  private int previousKeyCode = -999;

  /**
   * Set while a put-off key waits for its partner; cleared by the next lookup, by an interrupt, or
   * when the waiter finishes. The waiter thread reads it to decide whether to run its action.
   */
  private boolean waitingForSecondKeyPress = false;
  /**
   * Updated at the end of every press on every path, and compared with TUI_KEY_REPEAT_TOLERANCE to
   * decide whether the next press counts as a second key.
   */
  private long timeOfLastTUIKeyPress = 0;
  private boolean mappingsAreInitialised;

  private KeyPressMap keyPressMap;

  public KeyPressHandler() {
    keyPressesThatStartDoubleKeyPressActions = new Vector();
    keyPressMap = new KeyPressMap();
  }

  public void handleKeyPress(int keyCode, int context, final Message message, final MessageActionExecutor executor) {

    if (Log.isDebugEnabled()) {
      Log.debug(getClass().getName(), "keyPressed: " + keyCode + " context: " + context
        + " previousKeyCode: " + previousKeyCode
        + " time since last key press: " + (System.currentTimeMillis() - timeOfLastTUIKeyPress));
    }

    if (isHardKeyPress(keyCode)) {
      int action = getActionForHardKeyPress(keyCode, context);
      executeAction(message, action, keyCode, false, executor);

    } else {
      // Before mappings are loaded, presses that are not hard keys are logged as unknown and not
      // executed.
      if (!mappingsAreInitialised) {
        logMappingDoesntExist(keyCode);
      } else {
    	  
        boolean secondKeyPressExpected;
        int action;
        // Reading the wait flag and clearing it during lookup share the monitor that the waiter
        // holds when it wakes, so the waiter either sees the flag cleared or has already taken its
        // decision.
        synchronized (this) {

          secondKeyPressExpected = expectingSecondKeypress();
          action = getActionForTUIKeyPress(keyCode, context, secondKeyPressExpected);
        }
        executeAction(message, action, keyCode, secondKeyPressExpected, executor);
        // Stored only after executing, so the following press can be joined to this one.
        previousKeyCode = keyCode;
      }
    }
    timeOfLastTUIKeyPress = System.currentTimeMillis();

  }

  public String getKeyPressForAction(int context, int action) {
    return keyPressMap.getKeyPress(context, action);
  }

  public void markMappingsAsInitialised() {
    this.mappingsAreInitialised = true;
  }

  public void addMappingToMap(KeyPressMapping keyPressMapping) {
    addToKeyPressesThatStartDoubleKeyPressActionIfNecessary(keyPressMapping);
    keyPressMap.addMappingToMap(keyPressMapping);
  }

  /**
   * A second key is expected only if a waiter is pending and the last press was less than the
   * tolerance ago; with a tolerance of 500 ms, a gap of 300 ms gives true and a gap of 600 ms
   * gives false.
   */
  private boolean expectingSecondKeypress() {
    boolean secondKeyPressExpected = false;
    if (waitingForSecondKeyPress) {
      secondKeyPressExpected = lastKeyPressWasWithinRepeatTolerance(timeOfLastTUIKeyPress);
    }
    return secondKeyPressExpected;
  }

  private void executeAction(final Message currentMessage, final int action, final int keyPressed, boolean secondKeyPressExpected,
                             final MessageActionExecutor callBack) {

    // The action for this key alone was already looked up; the waiter runs it later only if no
    // second key arrives. A key that completes a sequence, or starts none, runs at once on the
    // caller's thread.
    if (!secondKeyPressExpected
      && keyPressesThatStartDoubleKeyPressActions.contains(new Integer(keyPressed))) {

      if (Log.isDebugEnabled()) {
        Log.debug(getClass().getName(), "Waiting before executing...");
      }
      // Set before the thread starts, so a press that arrives at once already sees a pending
      // waiter.
      waitingForSecondKeyPress = true;

      Runnable runnable = new Runnable() {
        public void run() {
          waitForSecondKeyPressBeforeExecuting(currentMessage, action, keyPressed, callBack);
        }
      };
      Thread newThread = new Thread(runnable, "WaitForKeyPress");
      newThread.start();

    } else {
      executeAction_LogIfActionFails(action, currentMessage, keyPressed, callBack);
    }
  }

  /**
   * Waits on the handler's monitor for up to TUI_KEY_REPEAT_TOLERANCE ms, then runs the put-off
   * action only if no second press has cleared the flag in the meantime.
   */
  private void waitForSecondKeyPressBeforeExecuting(Message message, int action, int keyPressed,
                                                    MessageActionExecutor executor) {
    if (Log.isDebugEnabled()) {
      Log.debug(getClass().getName(), "Starting to wait");
    }

    synchronized (this) {
      try {
        wait(AppProperties.TUI_KEY_REPEAT_TOLERANCE);
        if (Log.isDebugEnabled()) {
          Log.debug(getClass().getName(), "Wait over");
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
        waitingForSecondKeyPress = false;
      }

      if (!waitingForSecondKeyPress) {
        if (Log.isDebugEnabled()) {
          Log.debug(getClass().getName(), "No longer waiting...exiting");
        }
        return;
      }
      // Cleared before running, so a later press is not taken as the second key of this one.
      waitingForSecondKeyPress = false;
    }

    if (Log.isDebugEnabled()) {
      Log.debug(getClass().getName(), "Executing...");
    }

    executeAction_LogIfActionFails(action, message, keyPressed, executor);

  }

  /**
   * Only the first character of a multi-character key name is recorded, once per distinct
   * character; for example, mappings "12" and "13" add the code of '1' a single time.
   */
  private void addToKeyPressesThatStartDoubleKeyPressActionIfNecessary(KeyPressMapping keyPressMapping) {
    if (keyPressMapping.isDoubleKeyPress()) {
      Integer firstKeyPressAsInteger = new Integer(keyPressMapping.getFirstKeyPress());
      if (!keyPressesThatStartDoubleKeyPressActions.contains(firstKeyPressAsInteger)) {
        if (Log.isDebugEnabled()) {
          Log.debug(getClass().getName(), "Adding " + firstKeyPressAsInteger + " to key presses...");
        }
        keyPressesThatStartDoubleKeyPressActions.addElement(firstKeyPressAsInteger);
      }
    }
  }

  /**
   * The executor returns false when it has no handling for the action, and the key code is then
   * logged.
   */
  private void executeAction_LogIfActionFails(int action, Message message, int keyPressed, MessageActionExecutor executor) {
    boolean mappingExists = executor.executeAction(message, action);

    if (!mappingExists) {
      logMappingDoesntExist(keyPressed);
    }

  }

  private int getActionForHardKeyPress(int keyCode, int context) {
    switch (keyCode) {
      default:
        return UNKNOWN_COMMAND;
    }
  }

  /**
   * Builds the key name from the character whose code is keyCode; when a second key is expected,
   * the previous key's character goes in front, so '1' then '2' looks up "12".
   */
  private int getActionForTUIKeyPress(int keyCode, int context, boolean secondKeyPressExpected) {
    String keyName = getKeyPressAsString(keyCode);

    if (keyName == null) {
      Log.error(getClass().getName(), "Error: unrecognised key code " + keyCode);
      return UNKNOWN_COMMAND;
    }
    
    if (secondKeyPressExpected) {
      String previousKeyName = getKeyPressAsString(previousKeyCode);
      if (previousKeyName != null) {
        keyName = previousKeyName + keyName;
      }
    }

    int action = keyPressMap.getAction(context, keyName);
    if (Log.isDebugEnabled()) {
      Log.debug(getClass().getName(), "Action = " + action);
    }

    // Every lookup clears the wait flag, which is how a second press cancels the pending waiter.
    waitingForSecondKeyPress = false;
    return action;
  }

  /**
   * The key code becomes one UTF-16 character; for example, 50 becomes "2".
   */
  private String getKeyPressAsString(int keyCode) {
    char[] keyChar = new char[]{(char) keyCode};
    return new String(keyChar);
  }


  private boolean lastKeyPressWasWithinRepeatTolerance(long timeOfLastKeyPress) {
    long timeSinceLastKeyPress = getTimeSinceLastTUIKeyPress(timeOfLastKeyPress);

    return (timeSinceLastKeyPress < AppProperties.TUI_KEY_REPEAT_TOLERANCE);
  }

  private long getTimeSinceLastTUIKeyPress(long timeOfLastKeyPress) {
    long currentTime = System.currentTimeMillis();
    return currentTime - timeOfLastKeyPress;
  }

  /**
   * Hard keys skip the mapping table and the two-key logic; membership is a linear scan of
   * HARD_KEYS.
   */
  private boolean isHardKeyPress(int keyCode) {

    for (int i = 0; i < HARD_KEYS.length; ++i) {
      if (HARD_KEYS[i] == keyCode) {
        return true;
      }
    }
    return false;
  }

  private void logMappingDoesntExist(int keyCode) {
    Log.error("MessageListScreen", "No such key command exists: " + keyCode);
  }
}
