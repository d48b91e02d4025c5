package cip.callui;

import cip.app.Phone;
import cip.callagent.CallControlState;
import cip.sipcc.SipCcEventDispatcher;
import cip.sys.SystemManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.Device;

/**
 * Test helper for the call screen: the phone with lines 1 and 2 registered and the call screen
 * in front; the calls that the device reports on line 1, as the call screen shows them, and its
 * softkeys by their labels.
 */
public final class CallUiPhone {

    /** The call screen's number of each call the device reported, by the device's call id. */
    private static final Map<Integer, Integer> numbers = new HashMap<Integer, Integer>();

    private CallUiPhone() {
    }

    /**
     * Each test calls this. If the call screen is already in front, no key is pressed and the
     * selected line stays as it was.
     */
    public static synchronized CallUiModel start() throws Exception {
        Phone.start();
        Phone.registerLines(2);
        if (!"callui".equals(SystemManager.getApplicationManager().getApplicationInFocus().getShortName())) {
            // a line key brings the call screen to the front
            Phone.press("3 1");
            Phone.awaitFocus("callui");
        }
        return CallUi.getCallUIModel();
    }

    /**
     * Presses the softkey with the given label among those last shown (the device's last
     * setSoftkeySet), and answers as the native UI does, with its upcall.
     */
    public static void softkey(final String label) throws Exception {
        // Waits until the softkeys settle, so the last set found is the one shown.
        Phone.awaitSoftkeysSettled();
        final String[] set = new String[1];
        Phone.await(label + " shown", () -> {
            // Keeps the last setSoftkeySet recorded, which is the newest set.
            for (String line : Device.calls()) {
                if (line.startsWith("JniNativeQtApi.setSoftkeySet([")) {
                    set[0] = line;
                }
            }
            return set[0] != null && labels(set[0]).contains(label);
        });
        // Softkeys are numbered from 1: the label at index 0 is softkey 1.
        Phone.softkey(labels(set[0]).indexOf(label) + 1);
    }

    private static List<String> labels(String setSoftkeySet) {
        // Takes the text between the first '[' and the first ']' and splits it on ", ". For
        // example, "setSoftkeySet([Answer, Divert])" gives Answer and Divert. Labels must not
        // contain ']' or ", ".
        return Arrays.asList(setSoftkeySet.substring(setSoftkeySet.indexOf('[') + 1, setSoftkeySet.indexOf(']')).split(", "));
    }

    /** The device reports the phone out of service (state 2, cause 1). */
    public static void outOfService() throws Exception {
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceState", (s, a) -> 2);
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetServiceCause", (s, a) -> 1);
        // The answers are set first, because the phone asks for the state and the cause when this
        // event arrives.
        SipCcEventDispatcher.onDeviceEvent(1, 0, 5);
    }

    /**
     * The device reports a call callId on line 1, created and then in the device's state (0 off
     * hook: an outgoing call; 3 ringing in, 5 connected: an incoming one), which the call screen
     * shows as shown.
     */
    public static SessionItemModel call(final int callId, final int state, final CallControlState shown, String number) throws Exception {
        Phone.callEvent(0, callId, state, state == 0 ? 2 : 1, number);
        Phone.callEvent(1, callId, state);
        Phone.await("call " + callId, () -> {
            for (Object o : CallUi.getCallUIModel().getLineListModel().getSessionsByState(shown.getId())) {
                SessionItemModel session = (SessionItemModel) o;
                if (session.getCallHandle() != null && session.getCallHandle().getValue() == callId) {
                    // Records the call screen's number of the call, because session looks the call
                    // up by that number, not by the device's id.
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
        Phone.callEvent(1, callId, state);
        return session(callId, shown);
    }

    private static SessionItemModel session(final int callId, final CallControlState shown) throws Exception {
        final SessionItemModel[] found = new SessionItemModel[1];
        Phone.await("call " + callId + " " + shown, () -> {
            found[0] = CallUi.getCallUIModel().getLineListModel().getSession(numbers.get(callId));
            if (shown == null) {
                // A call that is gone leaves no active session, and its session is either removed
                // or inactive.
                return CallUi.getCallUIModel().getLineListModel().getActiveSession() == null
                    && (found[0] == null || found[0].getCallState() == CallControlState.INACTIVE.getId());
            }
            return found[0] != null && found[0].getCallState() == shown.getId();
        });
        return found[0];
    }
}
