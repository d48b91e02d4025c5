/*
 * Supplies distinct State objects, each from State.createState, serving as "no state" markers for
 * programmable line keys. The private constructor keeps the class from being instantiated.
 */
package cip.callagent;

import cip.app.State;

//****************************************************************************
//CLASS:       ProgrammableLineKeyStates
//
//Description: State enums to be used by hidden/shown programmable line keys
//****************************************************************************
public class ProgrammableLineKeyStates {

    /**
     * Each key kind gets its own State object, so the markers stay separate from one another.
     */
    public static final State PLK_GENERIC_NO_STATE = State.createState();
    public static final State PLK_MOBILITY_NO_STATE = State.createState();
    public static final State PLK_HOLD_NO_STATE = State.createState();
    public static final State PLK_CONFERENCE_NO_STATE = State.createState();
    public static final State PLK_TRANSFER_NO_STATE = State.createState();
    
    private ProgrammableLineKeyStates() {}
}
