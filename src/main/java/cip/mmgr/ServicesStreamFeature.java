package cip.mmgr;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * the implementation of ComponentFeature
 * it represents the states of streams for services usage, 
 * we have createState( ) functions inside
 */
public final class ServicesStreamFeature extends ComponentFeature {

  /**
   * Each State is its own object made once when the class loads, so states are told apart by
   * identity, not by name.
   */
  public static final State RX_ONLY = cip.app.State.createState();
  public static final State TX_ONLY = cip.app.State.createState();
  public static final State RX_TX = cip.app.State.createState();
  public static final State VIEO = cip.app.State.createState();
  
  /**
   * the constructor only for the state feature although we'll always use state feature internally. 
   * @param name
   * @param stateLabel
   * @param id
   * @param state
   */
  public ServicesStreamFeature(String name, boolean stateLabel, int id,
      Object state) {
    // State feature form; this is the one used internally.
    super(name, stateLabel, id, state);
  }

  /**
   * the constructor only for button feature although we won't use button feature. 
   * @param name
   * @param stateLabel
   * @param id
   * @param state
   * @param buttonIndex
   */
  public ServicesStreamFeature(String name, boolean stateLabel, int id,
      Object state, int buttonIndex) {
    // Button feature form, kept for the superclass contract.
    super(name, stateLabel, id, state, buttonIndex);
  }

  /**
   * the constructor only for softkey feature use, it will not be used all the time in fact all the time it would remain GREY.
   * @param name
   * @param stateLabel
   * @param id
   * @param state
   * @param softKeyIndex
   * @param group
   */
  public ServicesStreamFeature(String name, boolean stateLabel, int id,
      Object state, int softKeyIndex, int group) {
    // Softkey feature form; it is not used in practice.
    super(name, stateLabel, id, state, softKeyIndex, group);
  }

}
