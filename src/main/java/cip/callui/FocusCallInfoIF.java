package cip.callui;

import cip.callagent.CallControlState;

/**
 * Interface for getting the call state for the focused call
 */
public interface FocusCallInfoIF
{
    /**
     * Gets the call state for focused call session
     * @return state of focus call session
     */
    public CallControlState getFocusCallState();
}
