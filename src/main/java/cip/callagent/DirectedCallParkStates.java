package cip.callagent;

import cip.app.State;

/**
  * Defines the call states that make sense to the DCP General feature
  */
public class DirectedCallParkStates
{
    /** The dcp stimulus button is idle, no call is using the spot
      */
    public static final State IDLE = State.createState();

    /** The dcp stimulus button is in use, this means that handle to a call is
      * waiting in a dcp spot.
      */
    public static final State IN_USE = State.createState();

    /** The dcp stimulus button is alerting for a call
      */
    public static final State ALERTING = State.createState();

    /** The constructor is private, this class should never be instanced
      */
    private DirectedCallParkStates()
    {
    }
}
