/*
 * Synchronous service interface giving access to call-control and management APIs, a second pair
 * of each, and registration of a device-to-server transport.
 */
package cip.callagent;

import cip.sys.SynchronousInterface;

public interface CallControlServiceIF extends SynchronousInterface {
  public ICallControl getCallControlServiceApi();

  public IManagement getManagmentApi();
  
  public void registerDevice2ServerTransport(Device2ServerTransportIF transport);
  
  public ICallControl getEmbraceCCApi();
  
  public IManagement getEmbraceMgmtApi();



}
