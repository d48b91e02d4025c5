/*
 * Gives access to the call-agent service API and the ring-control API.
 */
package cip.callagent;

public interface CallAgentServiceIF {
  public ICallAgent getCallAgentServiceApi();

  public RingControlIF getRingControlApi();
}
