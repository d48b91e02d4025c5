package cip.callui;

import cip.app.Phone;
import cip.callagent.CallControlState;
import cip.sipcc.NativeCCAPICallInfoJni;
import cip.sipcc.SipCcEventDispatcher;
import cip.sipcc.SipLineProperty;
import cip.sys.Platform;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.Device;

/**
 * Test helper for the call screen: starts the program once, then has the device report the
 * phone in service with lines 1 and 2 (1001, 1002) registered, as the call-control library does; and
 * reports calls on that line.
 */
final class CallUiPhone {

    static final int DEVICE = 5, LINE = 70;

    /** The call screen's number of each call the device reported, by the device's call id. */
    private static final Map<Integer, Integer> numbers = new HashMap<Integer, Integer>();

    private static boolean registered;

    private CallUiPhone() {
    }

    static synchronized CallUiModel start() throws Exception {
        Platform.boot();
        final Field fullyRegistered = CallUiModel.class.getDeclaredField("fullyRegisteredProperty");
        fullyRegistered.setAccessible(true);
        Phone.await("the call screen", 20000, () -> CallUi.getCallUIModel() != null
            && fullyRegistered.get(CallUi.getCallUIModel()) != null);
        if (!registered) {
            registered = true;
            SipLineProperty line1 = SipLineProperty.getInstance(1);
            line1.name = "1001";
            line1.featureID = 9;
            line1.proxy = "USECALLMANAGER";
            Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceState", (s, a) -> 1);
            Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisVersion", (s, a) -> new int[] {1, 0, 0});
            // line info LINE + n describes line n
            Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines", (s, a) -> new int[] {1, 2});
            Device.answer("NativeCCAPILineJni.CCAPILinegetLineInfo", (s, a) -> LINE + (Integer) a[0]);
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetLineType", (s, a) -> 9);
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetButton", (s, a) -> (Integer) a[0] - LINE);
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetNumber", (s, a) -> "100" + ((Integer) a[0] - LINE));
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetName", (s, a) -> "100" + ((Integer) a[0] - LINE));
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetLabel", (s, a) -> "100" + ((Integer) a[0] - LINE));
            Device.answer("NativeCCAPILineInfoJni.CCAPIlineInfogetRegState", (s, a) -> true);
            for (Method m : NativeCCAPICallInfoJni.class.getDeclaredMethods()) {
                if (m.getReturnType() == String.class) {
                    Device.answer("NativeCCAPICallInfoJni." + m.getName(), (s, a) -> "");
                }
            }
            Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetLine", (s, a) -> 1);
            SipCcEventDispatcher.onDeviceEvent(1, 0, DEVICE);
            SipCcEventDispatcher.onLineEvent(1, 1, LINE + 1);
            SipCcEventDispatcher.onLineEvent(1, 2, LINE + 2);
        }
        Phone.await("line 1 registered", 10000, () -> CallUi.getCallUIModel().getLine(2) != null
            && CallUi.getCallUIModel().isRegOrPreserve());
        return CallUi.getCallUIModel();
    }

    /**
     * The device reports an incoming call callId on line 1 in the device's state (3 ringing in,
     * 5 connected), which the call screen shows as shown.
     */
    static SessionItemModel call(final int callId, final int state, final CallControlState shown, String number) throws Exception {
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallState", (s, a) -> state);
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallType", (s, a) -> 1);
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyNumber", (s, a) -> number);
        final List before = CallUi.getCallUIModel().getLineListModel().getSessionsByState(shown.getId());
        SipCcEventDispatcher.onCallEvent(0, callId, 100 + callId);
        Phone.await("call " + callId, 10000, () -> {
            for (Object o : CallUi.getCallUIModel().getLineListModel().getSessionsByState(shown.getId())) {
                if (!before.contains(o)) {
                    numbers.put(callId, ((SessionItemModel) o).getCallNumber());
                    return true;
                }
            }
            return false;
        });
        return session(callId, shown);
    }

    /** The device reports a new state of call callId (null: the call is gone). */
    static SessionItemModel state(int callId, final int state, CallControlState shown) throws Exception {
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallState", (s, a) -> state);
        SipCcEventDispatcher.onCallEvent(1, callId, 100 + callId);
        return session(callId, shown);
    }

    private static SessionItemModel session(final int callId, final CallControlState shown) throws Exception {
        final SessionItemModel[] found = new SessionItemModel[1];
        Phone.await("call " + callId + " " + shown, 10000, () -> {
            found[0] = CallUi.getCallUIModel().getLineListModel().getSession(numbers.get(callId));
            return shown == null ? found[0] == null : found[0] != null && found[0].getCallState() == shown.getId();
        });
        return found[0];
    }
}
