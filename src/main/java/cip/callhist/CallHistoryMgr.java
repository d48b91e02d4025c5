/*
 * Keeps a missed-call count for each line instance, driven by the device's missed-call property,
 * and pushes every change to the registered ICallHistoryListener objects. onPreload wraps this
 * module in a queued ICallHistory proxy and registers the service. onLoad subscribes to the
 * provisioning flag and to the missed-call property, and records the starting total.
 * propertyChanged compares each new total with the previous one. It then resets every line, adds
 * to the line of the last call, or subtracts from the line selected for dialing, and reports the
 * result through updateMissedCall.
 */
package cip.callhist;

import cip.callagent.CallHistoryProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceLines;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryMgr extends Module implements ICallHistory, IPropertyListener, Service {

    private ICallHistory callHistoryIF;

    /**
     * Indexed by line instance. The loops use indexes 1 through the effective line count. The
     * extra slot lets moveMissedCallBackward(max) write index max + 1 without overflow.
     */
    public static int numberMissedCalls[] = new int[DeviceLines.getMaxLineCount() + 2];
    private List missedCallEventListener = new ArrayList();

    //
    // keep a record of the previous missed call count
    //
    private static int previousMissedCallCount = 0;

    //
    // keep the last call history item to check
    // if the property changed event is a redundant one.
    //
    private CallHistoryProperty.CallHistoryItem theLastCallHistory = null;

    //
    // Missed Call provisioned in cfg
    //
    private BooleanProperty missedCallProvisioned = null;

    public boolean onPreload() {
        if (super.onPreload()) {
            // Set the TraceCategory
            TraceDefaults.traceManager.registerCategory(
                TraceDefaults.category, TraceDefaults.listener);

            // Callers that obtain ICallHistory through getInterface get this proxy, so their calls
            // are queued and then dispatched to this object.
            callHistoryIF =
                (ICallHistory) getQueueManager().createProxy(
                    new ICallHistory.Dispatcher(this), ICallHistory.FAMILY);
            SystemManager.registerService(ICallHistory.class, this);

            return true;
        } else {
            return false;
        }
    }

    public boolean onLoad() {
        if (super.onLoad()) {

            // Register for missed call provisioning changes
            SystemManager.getPropertyManager().addListener(this,
                "device.callhist.missedcallsprovisioned");

            // propertyChanged reads this field on every missed-call and provisioning event, so it
            // is fetched before subscribing to device.calls.missed.
            missedCallProvisioned = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.callhist.missedcallsprovisioned");
            
            // Register for missed call property
            CallHistoryProperty prop = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed");
            prop.addListener(this);
            // Initialize the previous count
            previousMissedCallCount = prop.getNumberCalls();
            // Seeds the comparison, so the first change event is measured against the total at
            // load time and not against zero.
            return true;
        } else {
            return false;
        }
    }

    public Interface getInterface(Class intf) {
        if (intf.equals(ICallHistory.class)) {
            return callHistoryIF;
        } else {
            return super.getInterface(intf);
        }
    }

    //
    // PropertyChanged
    //
    public void propertyChanged(Property p) {
        if (p.getName().equals("device.calls.missed")) {
            CallHistoryProperty cp = (CallHistoryProperty) p;
            int currentMissedCallCount = cp.getNumberCalls();

            // A total of zero means the list was cleared. Every line is zeroed and listeners are
            // notified, even lines that were already zero.
            if (currentMissedCallCount == 0) {
                // reset missed call count
                for (int i = 1; i <= DeviceLines.getEffectiveLineFeatureCount(); i++) {
                    numberMissedCalls[i] = 0;
                    updateMissedCall(i, numberMissedCalls[i]);
                }
            } else if (previousMissedCallCount <= currentMissedCallCount) {
                //
                // update the currentMissedCallCount for a given line
                //
                CallHistoryProperty.CallHistoryItem lastCall = cp.getLastCall();

                //
                // If we meet the redundant PropertyChanged event, just return.
                //
                if ((theLastCallHistory != null) && theLastCallHistory.equals(lastCall)) {
                    // Returning here also skips the update of previousMissedCallCount at the end
                    // of the method.
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "propertyChanged()", "meet redundant PropertyChanged event");
                    return;
                }

                theLastCallHistory = lastCall;

                int lineNumber = lastCall.getLineIndex();
                // When missed calls are not provisioned, the line's count is held at 0, but
                // listeners are still notified below.
                if (!missedCallProvisioned.getValue()) {
                    numberMissedCalls[lineNumber] = 0;
                } else if (previousMissedCallCount == currentMissedCallCount){
                    //
                    // The previous missed call count is same as the current count,
                    // so a missed call record was replaced with a new one.
                    // Just compare to avoid increasing the count beyond the total.
                    //
                    if (currentMissedCallCount > numberMissedCalls[lineNumber]) {
                        // An equal total means one record replaced another, so the line count
                        // grows only while it is below the total. Example: total 3 with line count
                        // 3 stays 3, and line count 2 becomes 3.
                        numberMissedCalls[lineNumber]++;
                    }
                } else {
                    // The total grew, so the last call's line goes up by exactly one, even if the
                    // total jumped by more than one.
                    numberMissedCalls[lineNumber]++;
                }
                updateMissedCall(lineNumber, numberMissedCalls[lineNumber]);
            } else {
                //
                // previousMissedCallCount > currentMissedCallCount
                // Use the line currently selected for dialing
                //
                int lineNumber = CallUi.getCallUIModel().getLineIndexToDialWith();
                // Subtracts the drop in the total, clamped at zero. Example: previous 5, current
                // 3, line count 1 gives 1 - 2 = -1, stored as 0.
                numberMissedCalls[lineNumber] -= previousMissedCallCount - currentMissedCallCount;
                if (numberMissedCalls[lineNumber] <= 0) {
                    numberMissedCalls[lineNumber] = 0;
                }
                updateMissedCall(lineNumber, numberMissedCalls[lineNumber]);
            }
            //
            // Update the previous missed call count
            //
            previousMissedCallCount = currentMissedCallCount;
        } else if (p.getName().equals("device.callhist.missedcallsprovisioned")) {
            // Only a disabled flag resets the counts. Enabling it leaves the stored counts
            // unchanged.
            if (!missedCallProvisioned.getValue()) {
                for (int i = 1; i <= DeviceLines.getEffectiveLineFeatureCount(); i++) {
                    numberMissedCalls[i] = 0;
                    updateMissedCall(i, numberMissedCalls[i]);
                }
            }
        }
    }

    public void propertyAdded(Property p) {
    }

    //
    // propertyRemoved
    //
    public void propertyRemoved(Property p) {
        // No action for now
    }

    public void clear() {
    }

    public void missedCallNotify() {
        for (int i = 1; i <= DeviceLines.getEffectiveLineFeatureCount(); i++) {
            // Re-sends only the nonzero counts, so lines at zero produce no listener calls.
            if (numberMissedCalls[i] > 0) {
                updateMissedCall(i, numberMissedCalls[i]);
            }
        }
    }

    public void removeCall(Integer callId) {
    }

    /**
     * Zeroes the line and notifies listeners. clearMissedCall zeroes the line without notifying
     * anyone.
     */
    public void clearMissedCallCount(int lineIndex) {
        numberMissedCalls[lineIndex] = 0;
        updateMissedCall(lineIndex, numberMissedCalls[lineIndex]);
    }

    ////////////////////////////////////////////////////
    //
    // Missed call event handler
    //
    ////////////////////////////////////////////////////
    public void addCallHistoryListener(ICallHistoryListener me) {
        missedCallEventListener.add(me);
    }

    public void removeCallHistoryListener(ICallHistoryListener me) {
        if (missedCallEventListener.contains(me)) {
            missedCallEventListener.remove(me);
        }
        // Every removal also unsubscribes this module from provisioning changes, whether or not
        // other listeners remain.
        SystemManager.getPropertyManager().removeListener(this,
                                                          "device.callhist.missedcallsprovisioned");
    }

    private void updateMissedCall(int lineNumber, int count) {
        if (missedCallEventListener == null) {
            return;
        }
        // Listeners are called in the order they were added, on the calling thread of the property
        // event.
        for (int i = 0; i < missedCallEventListener.size(); i++) {
            ((ICallHistoryListener) missedCallEventListener.get(i)).missedCallUpdate(lineNumber, count);
        }
    }

    public void clearMissedCall(int lineInstance) {
        numberMissedCalls[lineInstance] = 0;
    }

    public void moveMissedCallBackward(int currentIndex) {
        // Copies the count from currentIndex to the next slot and leaves the source unchanged.
        // Example: counts 2 at 3 and 0 at 4; moveMissedCallBackward(3) leaves both at 2.
        numberMissedCalls[currentIndex + 1] = numberMissedCalls[currentIndex];
    }

    public void moveMissedCallForward(int currentIndex) {
        // The reverse of moveMissedCallBackward: the count at currentIndex + 1 overwrites
        // currentIndex, and the slot above keeps its value.
        numberMissedCalls[currentIndex] = numberMissedCalls[currentIndex + 1];
    }
}
