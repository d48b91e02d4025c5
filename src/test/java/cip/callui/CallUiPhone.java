package cip.callui;

import cip.app.Phone;
import cip.callagent.CallControlState;
import cip.callagent.LineFeature;
import cip.comp.JniJavaQtApi;
import cip.sipcc.NativeCCAPICallInfoJni;
import cip.sipcc.SipCcEventDispatcher;
import cip.sipcc.SipLineProperty;
import cip.sys.Platform;
import cip.sys.SystemManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.Device;

/**
 * Test helper for the call screen: starts the program once, has the device report the phone in
 * service with lines 1 and 2 (1001, 1002) registered, as the call-control library does, and
 * brings the call screen to the front; reports calls on line 1 and answers softkeys as the
 * native UI does.
 */
public final class CallUiPhone {

    public static final int DEVICE = 5, LINE = 70;

    /** The call screen's number of each call the device reported, by the device's call id. */
    private static final Map<Integer, Integer> numbers = new HashMap<Integer, Integer>();

    private static boolean answering;

    private CallUiPhone() {
    }

    public static synchronized CallUiModel start() throws Exception {
        Platform.boot();
        final Field fullyRegistered = CallUiModel.class.getDeclaredField("fullyRegisteredProperty");
        fullyRegistered.setAccessible(true);
        Phone.await("the call screen", 20000, () -> CallUi.getCallUIModel() != null
            && fullyRegistered.get(CallUi.getCallUIModel()) != null);
        if (!answering) {
            answering = true;
            SipLineProperty line1 = SipLineProperty.getInstance(1);
            line1.name = "1001";
            line1.featureID = 9;
            line1.proxy = "USECALLMANAGER";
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
            // a new call of the device's call control on a line: call id 40 + line
            Device.answer("NativeCCAPILineJni.CCAPILineCreateCall", (s, a) -> 40 + (Integer) a[0]);
        }
        if (!CallUi.getCallUIModel().isRegOrPreserve() || CallUi.getCallUIModel().getLine(2) == null) {
            register();
        }
        if (!"callui".equals(SystemManager.getApplicationManager().getApplicationInFocus().getShortName())) {
            // a line key brings the call screen to the front
            Platform.press("3 1");
            Platform.awaitFocus("callui");
        }
        return CallUi.getCallUIModel();
    }

    /** The device reports the phone in service and its two lines registered. */
    public static void register() throws Exception {
        final LineItemModel[] old = {CallUi.getCallUIModel().getLine(1), CallUi.getCallUIModel().getLine(2)};
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceState", (s, a) -> 1);
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceCause", (s, a) -> 0);
        SipCcEventDispatcher.onDeviceEvent(1, 0, DEVICE);
        // the call screen builds its lines anew
        Phone.await("the lines", 10000, () -> {
            CallUiModel model = CallUi.getCallUIModel();
            return model.getLine(1) != null && model.getLine(1) != old[0] && model.getLine(2) != null && model.getLine(2) != old[1];
        });
        SipCcEventDispatcher.onLineEvent(1, 1, LINE + 1);
        SipCcEventDispatcher.onLineEvent(1, 2, LINE + 2);
        Phone.await("the lines registered", 10000, () -> CallUi.getCallUIModel().isRegOrPreserve()
            && ((LineFeature) CallUi.getCallUIModel().getLine(2).getFeature()).isRegistered());
    }

    /**
     * Presses the softkey with the given label among those last shown (the device's last
     * setSoftkeySet), and answers as the native UI does, with its upcall.
     */
    public static void softkey(final String label) throws Exception {
        final String[] set = new String[1];
        Phone.await(label + " shown", 10000, () -> {
            for (String line : Device.calls()) {
                if (line.startsWith("JniNativeQtApi.setSoftkeySet([")) {
                    set[0] = line;
                }
            }
            return set[0] != null && labels(set[0]).contains(label);
        });
        int index = labels(set[0]).indexOf(label);
        Device.clearCalls();
        Platform.press("5 " + (index + 1));
        String line = Platform.awaitCall("JniNativeQtApi.softkeyEvent(" + index + ", 1, ");
        String token = line.substring(line.lastIndexOf(", ") + 2, line.indexOf(')'));
        JniJavaQtApi.invokeSoftkey(index, 0, token);
        JniJavaQtApi.invokeSoftkey(index, 1, token);
    }

    private static List<String> labels(String setSoftkeySet) {
        return Arrays.asList(setSoftkeySet.substring(setSoftkeySet.indexOf('[') + 1, setSoftkeySet.indexOf(']')).split(", "));
    }

    /** The device reports the phone out of service (state 2, cause 1). */
    public static void outOfService() throws Exception {
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceState", (s, a) -> 2);
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceCause", (s, a) -> 1);
        SipCcEventDispatcher.onDeviceEvent(1, 0, DEVICE);
    }

    /**
     * The device reports a call callId on line 1, created and then in the device's state (0 off
     * hook: an outgoing call; 3 ringing in, 5 connected: an incoming one), which the call screen
     * shows as shown.
     */
    public static SessionItemModel call(final int callId, final int state, final CallControlState shown, String number) throws Exception {
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallState", (s, a) -> state);
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallType", (s, a) -> state == 0 ? 2 : 1);
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallingPartyNumber", (s, a) -> number);
        SipCcEventDispatcher.onCallEvent(0, callId, 100 + callId);
        SipCcEventDispatcher.onCallEvent(1, callId, 100 + callId);
        Phone.await("call " + callId, 10000, () -> {
            for (Object o : CallUi.getCallUIModel().getLineListModel().getSessionsByState(shown.getId())) {
                SessionItemModel session = (SessionItemModel) o;
                if (session.getCallHandle() != null && session.getCallHandle().getValue() == callId) {
                    numbers.put(callId, session.getCallNumber());
                    return true;
                }
            }
            return false;
        });
        return session(callId, shown);
    }

    /** The device reports a new state of call callId (null: the call is gone from line 1). */
    public static SessionItemModel state(int callId, final int state, CallControlState shown) throws Exception {
        Device.answer("NativeCCAPICallInfoJni.CCAPICallInfogetCallState", (s, a) -> state);
        SipCcEventDispatcher.onCallEvent(1, callId, 100 + callId);
        return session(callId, shown);
    }

    private static SessionItemModel session(final int callId, final CallControlState shown) throws Exception {
        final SessionItemModel[] found = new SessionItemModel[1];
        Phone.await("call " + callId + " " + shown, 10000, () -> {
            found[0] = CallUi.getCallUIModel().getLineListModel().getSession(numbers.get(callId));
            if (shown == null) {
                return CallUi.getCallUIModel().getLineListModel().getActiveSession() == null
                    && (found[0] == null || found[0].getCallState() == CallControlState.INACTIVE.getId());
            }
            return found[0] != null && found[0].getCallState() == shown.getId();
        });
        return found[0];
    }
}
