package cip.callagent;

import cip.app.State;
import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

/**
 * Enumeration of states for the call and its parties.
 */
public final class CallControlState extends State implements XmlFrameable {

  /**
   * Weights sit in bits 19 and up so a state weight can be added to a duration weight, which is
   * capped at 0x7ffff (19 bits), without the two overlapping.
   */
  private static final int SHIFT_VALUE = 19;

  /**
   * Upper bound above every state weight; 11 << 19 is 5767168.
   */
  private static final int MAX_STATE_WEIGHT = 11 << SHIFT_VALUE;
  private static final int STATE_CONNECTED_WEIGHT = 10 << SHIFT_VALUE;
  private static final int STATE_RING_OUT_WEIGHT = 9 << SHIFT_VALUE;
  /**
   * Ringing in ranks below hold and park, so an incoming ring does not outrank a held or parked
   * call.
   */
  private static final int STATE_RING_IN_WEIGHT = 3 << SHIFT_VALUE;
  private static final int STATE_HOLDREVERTED_WEIGHT = 8 << SHIFT_VALUE;
  private static final int STATE_LOCAL_HOLD_WEIGHT = 7 << SHIFT_VALUE;
  private static final int STATE_PARKREVERTED_WEIGHT = 6 << SHIFT_VALUE;
  private static final int STATE_PARKED_WEIGHT = 5 << SHIFT_VALUE;
  private static final int STATE_REMOTE_HOLD_WEIGHT = 4 << SHIFT_VALUE;
  /**
   * CLAIMED shares this weight with REMOTEINUSE, so the two compare equal by weight.
   */
  private static final int STATE_REMOTE_IN_USE_WEIGHT = 2 << SHIFT_VALUE;
  private static final int STATE_WHISPER_WEIGHT = 1 << SHIFT_VALUE;
  private static final int STATE_ONHOOK_WEIGHT = 0 << SHIFT_VALUE;

  /**
   * Inactive state.
   */
  public static final CallControlState INACTIVE = new CallControlState("INACTIVE", STATE_ONHOOK_WEIGHT);

  /**
   * Offhook state.
   */  public static final CallControlState OFFHOOK = new CallControlState("OFFHOOK", STATE_CONNECTED_WEIGHT);

  /**
   * Dialing state.
   */  public static final CallControlState DIALING = new CallControlState("DIALING", STATE_CONNECTED_WEIGHT);

  /**
   * Preceeding state.
   */  public static final CallControlState PROCEEDING = new CallControlState("PROCEEDING", STATE_CONNECTED_WEIGHT);

  /**
   * Ringout state.
   */  public static final CallControlState RINGOUT = new CallControlState("RINGOUT", STATE_RING_OUT_WEIGHT);

  /**
   * Ringin state.
   */  public static final CallControlState RINGIN = new CallControlState("RINGIN", STATE_RING_IN_WEIGHT);

  /**
   * Connected state.
   */  public static final CallControlState CONNECTED = new CallControlState("CONNECTED", STATE_CONNECTED_WEIGHT);
  
  /**
   * Remote in Use.
   */  public static final CallControlState REMOTEINUSE = new CallControlState("REMOTEINUSE", STATE_REMOTE_IN_USE_WEIGHT);
  /**
   * Local hold state.
   */ 
  public static final CallControlState LOCALHOLD = new CallControlState("LOCALHOLD", STATE_LOCAL_HOLD_WEIGHT);
  
  /**
   * Remote hold state.
   */  
  public static final CallControlState REMOTEHOLD = new CallControlState("REMOTEHOLD", STATE_REMOTE_HOLD_WEIGHT);
  /**
   * Claimed state.
   */ 
  public static final CallControlState CLAIMED = new CallControlState("CLAIMED", STATE_REMOTE_IN_USE_WEIGHT);

  /**
   * Hold reverted state.
   */
  public static final CallControlState HOLDREVERTED = new CallControlState("HOLDREVERTED", STATE_HOLDREVERTED_WEIGHT);

  /**
   * Whisper state.
   */  public static final CallControlState WHISPER = new CallControlState("WHISPER", STATE_WHISPER_WEIGHT);

  /**
   * Park reverted state.
   */  public static final CallControlState PARKREVERTED = new CallControlState("PARKREV", STATE_PARKREVERTED_WEIGHT);

  /**
   * Parked state.
   */  public static final CallControlState PARKED = new CallControlState("PARKED", STATE_PARKED_WEIGHT);

  /**
   * Framer for the call-state tag; toXml builds its own framer each time, so this one is used by
   * nothing in this class.
   */
  private final XmlFrameableImpl myFramer = new XmlFrameableImpl() {
      private static final String MY_TAG = "CallState";

      protected void printValue(FileWriter writer) {
        writer.print(CallControlState.this.toString());
      }

      protected void printTagName(FileWriter writer) {
        writer.print(MY_TAG);
      }
  };

  private final int weight;
  
  
  /**
   * Ids come from the State superclass, so several states may share a weight but each has its own
   * id.
   */
  private CallControlState(String name, int weight) {
    super(name);
    this.weight = weight;
  }
  
  /**
   * Return the state for which the supplied state ID is specified.
   *
   * @param id has to match a state ID that is specified for the available states.
   */
  public static CallControlState getState(int id) {
    
    // Compares ids one by one; a state added later must also be added here or its id maps to
    // INACTIVE.
    if (id == INACTIVE.getId()) {
      return INACTIVE;
    } else if (id == OFFHOOK.getId()) {
      return OFFHOOK;
    } else if (id == DIALING.getId()) {
      return DIALING;
    } else if (id == PROCEEDING.getId()) {
      return PROCEEDING;
    } else if (id == RINGOUT.getId()) {
      return RINGOUT;
    } else if (id == RINGIN.getId()) {
      return RINGIN;
    } else if (id == CONNECTED.getId()) {
      return CONNECTED;
    } else if (id == REMOTEINUSE.getId()) {
      return REMOTEINUSE;
    } else if (id == LOCALHOLD.getId()) {
      return LOCALHOLD;
    } else if (id == REMOTEHOLD.getId()) {
      return REMOTEHOLD;
    } else if (id == CLAIMED.getId()) {
      return CLAIMED;
    } else if (id == HOLDREVERTED.getId()) {
      return HOLDREVERTED;
    } else if (id == WHISPER.getId()) {
      return WHISPER;
    } else if (id == PARKED.getId()) {
      return PARKED;
    } else if (id == PARKREVERTED.getId()) {
      return PARKREVERTED;
    } else {
      // Any unknown id, including a negative one, falls back to INACTIVE rather than failing.
      return CallControlState.INACTIVE;
    }
  }

  /**
   * Get state weight for priority.
   *
   * @return priority of the state
   */
  int getWeight() {
    // Weight is always a multiple of 1 << 19, so adding a duration weight of at most 0x7ffff never
    // carries into the state part.
    return weight;
  }

  /**
   * Get weight of MAX state for priority.
   *
   * @return max weight
   */
  static int getMaxWeight() {
    return MAX_STATE_WEIGHT;
  }

  /**
   * A call control state is a connected state if it is an OFFHOOK state or the connected state.
   *
   * @return <code>true</code> when this state is a connected state; <code>false</code> otherwise.
   */
  public boolean isConnected() {
    // RINGOUT counts as connected because isOffhook includes it, though its weight is below
    // CONNECTED.
    return (isOffhook() || this == CONNECTED);
  }

  public static boolean isConnected(CallControlState state) {
    // Throws NullPointerException when state is null.
    return state.isConnected();
  }

  /**
   * A call control state is an OFFHOOK state when it is offhook, dialing, proceeding, or ringout.
   *
   * @return <code>true</code> when this state is an OFFHOOK state; <code>false</code> otherwise.
   */
  public boolean isOffhook() {
    return (this == OFFHOOK || this == DIALING || this == PROCEEDING || this == RINGOUT);
  }

  public static boolean isOffhook(CallControlState state) {
    return state.isOffhook();
  }

  /**
   * A call control state is a streaming state when it is the connected state.
   *
   * @return <code>true</code> when this state requires the system to stream data; <code>false</code> otherwise.
   */
  public boolean isStreaming() {
    // Only CONNECTED streams; the offhook states and holds do not.
    return (this == CONNECTED);
  }

  public static boolean isStreaming(CallControlState state) {
    return state.isStreaming();
  }

  /**
   * A call control state is a whispering state when the call is in the state whisper.
   *
   * @return <code>true</code> when this state is a whispering state; <code>false</code> otherwise.
   */
  public boolean isWhispering() {
    return (this == WHISPER);
  }

  /**
   * Write state to xml.
   *
   * @param w file writer
   */
  public void toXml(FileWriter w) {
    toXml(w, false);
  }

  /**
   * Write state to xml.
   *
   * @param w file writer
   * @param isLineState determine if this is a line state wrapper or call state wrapper
   */
  public void toXml(FileWriter w, boolean isLineState) {
    // Tag is chosen per call, so one state object can be written as either a line state or a call
    // state.
    String MY_TAG;
    if (isLineState) {
      MY_TAG = "LineState";
    } else {
      MY_TAG = "CallState";
    }

    new XmlFrameableImpl() {
      protected void printValue(FileWriter writer) {
        writer.print(CallControlState.this.toString());
      }

      protected void printTagName(FileWriter writer) {
        writer.print(MY_TAG);
      }
    }.toXml(w);
  }

}
