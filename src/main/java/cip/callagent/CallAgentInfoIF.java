/*
 * Query interface over the call agent: its state, its lines, calls on all lines, the active call
 * count, and dialing permission per line.
 */
package cip.callagent;

import cip.sys.Interface;

public interface CallAgentInfoIF extends Interface
{
    public boolean getCallAgentState();

    public LineInfoIF getLine(final int lineId);

    public LineInfoIF[] getAllLines();

    public CallInfoIF[] getAllCallsOnAllLines();
    
    public int getNumActiveCallsOnAllLines();
    
    public boolean isDialingAllowed(final int lineId);

}
