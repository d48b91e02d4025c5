package cip.callagent;

import cip.app.Feature;

/** Interface used by objects that allows them to provide context on call objects
  * which is relevant to features. This avoids creating a dependency on ICallModel
  * by feature objects.
  */
public interface CallInfoIF {

    /** Returns the CallFeatures object associated with this call.
      */
    public CallFeature getCallFeature();

    /** Returns an array that contains the call and handle for the call.
      *
      * index 0 is call
      * index 1 is handle
      */
    public int[] getCallHandleInfo();

    /** Returns the state of the call.
      */
    public CallControlState getCallState();

    /** Returns the current features on the displayed call.
      */
    public Feature[] getCurrentFeatures();

    /** Returns the call command sink for the call
      */
    public ICall getCallCmdSink();

    /** Returns the call handle for this call.
      */
    public CallHandle getCallHandle();

}
