package cip.sipcc;

import cip.app.Phone;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallInfoIF;
import cip.callagent.CallControlState;
import cip.callagent.LineProperty;
import cip.cfg.RunningPhone;
import cip.props.BooleanProperty;
import cip.props.Property;
import device.Device;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helper for call control: starts the provisioned program once and answers what the SIP stack
 * of the device reports: line 1 (DN 1001) on button 1, a speed dial 5550100 on button 5, and the
 * calls that a test reports through SipCcEventDispatcher.onCallEvent.
 */
public final class SipPhone {

    private static final Map<String, Device.Answer> SAVED = new HashMap<String, Device.Answer>();
    private static volatile int callState;
    private static volatile int callType;
    private static volatile String caller = "";

    private SipPhone() {
    }

    public static synchronized void start() throws Exception {
        RunningPhone.startProvisioned();
        answers();
    }

    /** (Again) the device's answers: other tests may have answered the same calls otherwise. */
    private static void answers() {
        // the device's call info strings are empty, never null
        for (Method m : NativeCCAPICallInfoJni.class.getDeclaredMethods()) {
            if (m.getReturnType() == String.class) {
                answer("NativeCCAPICallInfoJni." + m.getName(), (self, args) -> "");
            }
        }
        answer("NativeCCAPICallInfoJni.CCAPICallInfogetLine", (self, args) -> 1);
        answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallState", (self, args) -> callState);
        answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallType", (self, args) -> callType);
        answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyName", (self, args) -> caller);
        answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyNumber", (self, args) -> caller);
        answer("NativeCCAPICallInfoJni.CCAPICallLoggetLastLegRemotePartyNumber", (self, args) -> caller);
        answer("NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyNumber", (self, args) -> caller);
        answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceState", (self, args) -> 1);
        answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisVersion", (self, args) -> new int[] {1, 0, 0});
        answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines", (self, args) -> new int[] {1});
        answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures", (self, args) -> new int[] {81});
        answer("NativeCCAPILineJni.CCAPILinegetLineInfo", (self, args) -> 11);
        answer("NativeCCAPILineInfoJni.CCAPIlineInfogetLineType", (self, args) -> 9);
        answer("NativeCCAPILineInfoJni.CCAPIlineInfogetButton", (self, args) -> 1);
        answer("NativeCCAPILineInfoJni.CCAPIlineInfogetRegState", (self, args) -> true);
        answer("NativeCCAPILineInfoJni.CCAPIlineInfogetNumber", (self, args) -> "1001");
        answer("NativeCCAPILineInfoJni.CCAPIlineInfogetName", (self, args) -> "Alice");
        answer("NativeCCAPILineInfoJni.CCAPIlineInfogetLabel", (self, args) -> "Alice 1001");
        answer("NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID", (self, args) -> 2);
        answer("NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton", (self, args) -> 5);
        answer("NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber", (self, args) -> "5550100");
        answer("NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName", (self, args) -> "Pizza");
    }

    /** Sets what the device answers to "Class.method" until forget(). */
    public static void answer(String key, Device.Answer answer) {
        synchronized (SAVED) {
            if (!SAVED.containsKey(key)) {
                SAVED.put(key, answers(key));
            }
        }
        Device.answer(key, answer);
    }

    /** The device answers again as it did before these tests (other tests' answers included). */
    public static void forget() {
        synchronized (SAVED) {
            for (Map.Entry<String, Device.Answer> e : SAVED.entrySet()) {
                Device.answer(e.getKey(), e.getValue());
            }
            SAVED.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private static Device.Answer answers(String key) {
        try {
            Field f = Device.class.getDeclaredField("ANSWERS");
            f.setAccessible(true);
            synchronized (Device.class) {
                return ((Map<String, Device.Answer>) f.get(null)).get(key);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device reports the SIP service in service and line 1 registered. */
    public static synchronized void register() throws Exception {
        start();
        // line 1 as the SIP profile of a provisioned phone holds it
        SipLineProperty line = SipLineProperty.getInstance(1);
        line.name = "1001";
        line.featureID = 9;
        line.proxy = "127.0.0.1";
        line.port = 5060;
        SipCcEventDispatcher.onDeviceEvent(1, 0, 7);
        SipCcEventDispatcher.onLineEvent(1, 1, 11);
        await("full registration", () -> isRegistered() && "Alice 1001".equals(label()));
    }

    /** Line 1 registered as above, with no call left by an earlier test. */
    public static synchronized void registered() throws Exception {
        start();
        for (CallInfoIF c : CallAgent.getInstance().getAllCallsOnAllLines()) {
            int id = c.getCallHandle().getValue();
            if (ObservedCallList.getCall(id) != null) {
                hangUp(id);
            }
        }
        if (!isRegistered() || !"Alice 1001".equals(label())) {
            register();
        }
    }

    private static boolean isRegistered() {
        return ((BooleanProperty) Property.getProperty("device.settings.fullyregistered")).getValue();
    }

    private static String label() {
        String name = LineProperty.createPropertyName(1);
        return Property.propertyExists(name) ? ((LineProperty) Property.getProperty(name)).getLineFeature().getLabel() : null;
    }

    /** The device reports a call event (0 created, 1 state) for a call in a native call state. */
    public static void callEvent(int event, int callId, int state, int type, String party) throws Exception {
        answers();
        callState = state;
        callType = type;
        caller = party;
        SipCcEventDispatcher.onCallEvent(event, callId, 51);
    }

    /** A call of the given native state (5 connected, 3 ringing in) that the device creates. */
    public static Call call(int callId, int state, int type, String party) throws Exception {
        final CallControlState[] want = {state == 3 ? CallControlState.RINGIN : CallControlState.CONNECTED};
        callEvent(0, callId, state, type, party);
        callEvent(1, callId, state, type, party);
        final Call[] found = new Call[1];
        await("call " + callId, () -> {
            for (Call c : CallAgent.getInstance().getCallsByState(want[0])) {
                if (c.getCallHandle().getValue() == callId) {
                    found[0] = c;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The device reports the call ended (on hook). */
    public static void hangUp(int callId) throws Exception {
        callEvent(1, callId, 1, callType, caller);
        await("call " + callId + " ended", () -> CallAgent.getInstance().getCallByCallHandle(
            new cip.callagent.CallHandle(callId)) == null);
    }

    /** Waits for a line the device printed since the last Device.clearCalls(). */
    public static String awaitCall(String text) throws Exception {
        final String[] found = new String[1];
        await("device call " + text, () -> {
            for (String line : Device.calls()) {
                if (line.contains(text)) {
                    found[0] = line;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        Phone.await(what, 20000, condition);
    }
}
