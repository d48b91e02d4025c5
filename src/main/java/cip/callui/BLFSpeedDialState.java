package cip.callui;

import cip.callagent.DirectedCallParkStates;
import cip.snf.BLFStates;

import java.util.HashMap;

/**
 * An Enumerator for the different states a BLF SpeedDial may be in.
 * Also includes methods for getting to the equivalent LED state of 
 * the call state, and mapping the state to DirectedCallPark states.
 *
 */
public class BLFSpeedDialState {
    
    /**
     * Never read or filled here.
     */
    private static HashMap states = new HashMap();
    private int myState;
    private int myLEDState;
    private int myLEDColor;
    /**
     * Never read here; getByState returns UNKNOWN for a state that does not match.
     */
    private static final Integer DEFAULT = new Integer(BLFStates.UNKNOWN.getId());

    
    public int getState() {
        return myState;
    }

    public int getLEDState() {
        return myLEDState;
    }
    
    public int getLEDColor() {
        return myLEDColor;
    
    }
    
    public BLFSpeedDialState(int state, int ledstate, int ledcolor) {
        myState = state;
        myLEDState = ledstate;
        myLEDColor = ledcolor;
    }
    
    /**
     * Returns the BLFSpeedDialState of the input call state.
     * @param laststate
     * @return BLFSpeedDialState
     */
    public static BLFSpeedDialState getByState(int laststate) {
        // Any state that does not match, including unknown IDs, maps to UNKNOWN.
        if (laststate == BLFStates.ALERTING.getId()) return ALERTING;
        else if (laststate == BLFStates.DND.getId()) return DND;
        else if (laststate == BLFStates.IN_USE.getId()) return INUSE;
        else if (laststate == BLFStates.IDLE.getId()) return IDLE;
        else return UNKNOWN;        
    }
    
    /**
     * Gets a BLFSpeedDialState from a input Directed Call Pack State.
     * @param dstate
     * @return BLFSpeedDialState
     */
    public static BLFSpeedDialState getLEDEquivalentStateForDPark(int dstate) {
        // A DirectedCallPark state maps to the BLF state with the same meaning, so a parked-call
        // LED uses the same look as a speed dial.
        if (dstate == DirectedCallParkStates.IDLE.getId()) return IDLE;
        else if (dstate == DirectedCallParkStates.IN_USE.getId()) return INUSE;
        else if (dstate == DirectedCallParkStates.ALERTING.getId()) return ALERTING;
        else return UNKNOWN;
    }
    
    /* State data members */
    public static final BLFSpeedDialState ALERTING = new BLFSpeedDialState(BLFStates.ALERTING.getId(), 4, 3);
    /**
     * DND and INUSE share LED state 2 and color 1, so they look the same on the LED.
     */
    public static final BLFSpeedDialState DND = new BLFSpeedDialState(BLFStates.DND.getId(), 2, 1);
    public static final BLFSpeedDialState IDLE = new BLFSpeedDialState(BLFStates.IDLE.getId(), 1, 0);
    public static final BLFSpeedDialState INUSE = new BLFSpeedDialState(BLFStates.IN_USE.getId(), 2, 1);
    /**
     * UNKNOWN uses the same LED values as IDLE, so an unmapped state looks idle.
     */
    public static final BLFSpeedDialState UNKNOWN = new BLFSpeedDialState(BLFStates.UNKNOWN.getId(), 1, 0);
}
