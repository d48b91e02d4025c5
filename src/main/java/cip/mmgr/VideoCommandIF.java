/*
 * Declares how callers send miscellaneous video commands and flow-control commands for a stream
 * and call handle.
 */
package cip.mmgr;

import cip.callagent.CallHandle;

public interface VideoCommandIF {
    void sendMiscCommand(int miscCommandType, int streamId, CallHandle callHandle, int arg, int[] data);

    void sendFlowControl(int flowControlCommandType, int streamId, CallHandle callHandle, int data);
}
