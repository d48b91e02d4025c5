/*
 * Wraps ComponentFeature, and its three constructors pass their arguments straight through, with
 * or without the live and dead state values. The static State objects are created once, when the
 * class is loaded, and name the audio path states this feature can report.
 */
package cip.mmgr;

import cip.app.State;
import cip.comp.ComponentFeature;

/** Media Termination Audio */
final public class AudioPathFeature extends ComponentFeature {
  public AudioPathFeature(String name, boolean allowGlobal, int audioType, Object data) { 
    super(name, allowGlobal, audioType, data); 
  }
  public AudioPathFeature(String name, boolean allowGlobal, int audioType, Object data, int LiveState) { 
    super(name, allowGlobal, audioType, data, LiveState); 
  }
  public AudioPathFeature(String name, boolean allowGlobal, int audioType, Object data, int LiveState, int DeadState) { 
    super(name, allowGlobal, audioType, data, LiveState, DeadState); 
  }
    
  /** Transient states. */
  public static final State HANDSET_STATE  = State.createState();
  public static final State MUTE_STATE  = State.createState();
  public static final State HEADSET_STATE   = State.createState();
  public static final State SPEAKER_STATE   = State.createState();
  public static final State EXT_SPEAKER_STATE = State.createState();
}
