package cip.accessories.bluetooth;

import static org.junit.Assert.assertEquals;

import cip.app.AppDataRepository.BuiltInApplicationsId;
import cip.accessories.AddBTDevData;
import cip.accessories.BluetoothModel;
import cip.accessories.DeviceSide;
import cip.app.Phone;
import cip.callagent.CallControlServiceIF;
import cip.callagent.CallControlState;
import cip.callagent.CallPrecedence;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.callagent.PrivacySetting;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;

/**
 * The Bluetooth event loop, finding, pairing and connecting a device, and the headset
 * (hands-free gateway) jobs.
 */
public class BluetoothJobsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // applying the config file rebuilds the Bluetooth screens: it is done before the user pairs
        Phone.startProvisioned();
    }

    @AfterClass
    public static void backToTheCallScreen() throws Exception {
        DeviceSide.close(BuiltInApplicationsId.BT_BLUETOOTH);
    }

    @Test
    public void aDeviceFoundIsPairedAndConnected() throws Exception {
        DeviceSide.bluetoothOn();
        BluetoothModel screen = DeviceSide.open(BuiltInApplicationsId.BT_BLUETOOTH, BluetoothModel::getInstance);
        DeviceSide.select(screen, "accdevice" + AddBTDevData.AddBTDevType);
        // Clearing here means the awaited discovery call comes from this action.
        Device.clearCalls();
        screen.performDefaultAction();
        Phone.awaitCall("jniNativeBt.btDiscoverDevices(2, false)");
        // BT_EVENT_DEVICE_FOUND: device 7, a headset (major class 4)
        DeviceSide.send(new BtEventInfo(5, 0, 7, new byte[] {0, 0x0c, 0, 0, 0, 7}, "Ear", 0x240404));
        Phone.await("the devices found", () -> Phone.focusModel(BuiltInApplicationsId.BT_BLUETOOTH) instanceof BtDiscoverListModel
            && ((BtDiscoverListModel) Phone.focusModel(BuiltInApplicationsId.BT_BLUETOOTH)).getSize() == 1);
        BtDiscoverListModel found = (BtDiscoverListModel) Phone.focusModel(BuiltInApplicationsId.BT_BLUETOOTH);
        found.setSelectedIndex(0);
        Phone.press("2 9"); // Select
        Phone.awaitCall("jniNativeBt.btPair(7)");
        // the headset refuses the phone's default PIN (BT_EVENT_PIN_CODE_REQ, a failed BT_EVENT_PAIR_IND)
        final List<String> pins = new CopyOnWriteArrayList<String>();
        // Records every PIN reply. The first is the phone's default and the second is the one the
        // user typed.
        Device.answer("jniNativeBt.btPinCodeReqReply", (self, args) -> {
            pins.add(new String((byte[]) args[1]));
            return 0;
        });
        DeviceSide.send(new BtEventInfo(8, 0, 7));
        DeviceSide.send(new BtEventInfo(9, 65541, 7));
        Phone.await("the PIN screen", () -> Phone.focusModel(BuiltInApplicationsId.BT_BLUETOOTH) instanceof BtPairModel);
        for (String digit : new String[] {"1 1", "1 2", "1 3", "1 4"}) {
            Phone.press(digit);
        }
        Thread.sleep(2000); // the user reads the PIN typed: two ticks of the list's poll
        // Clearing here means the awaited btPair is the retry after Save.
        Device.clearCalls();
        Phone.softkey(2); // Save
        Phone.awaitCall("jniNativeBt.btPair(7)");
        DeviceSide.send(new BtEventInfo(8, 0, 7));
        Phone.await("the PIN sent", () -> pins.size() == 2);
        // The four key presses must arrive as the PIN "1234".
        assertEquals("1234", pins.get(1));
        DeviceSide.send(new BtEventInfo(9, 0, 7)); // BT_EVENT_PAIR_IND
        // Once paired, the program opens the 4382 service link itself.
        Phone.awaitCall("jniNativeBt.btCreateServiceLink(7, 4382)");
        DeviceSide.send(new BtEventInfo(11, 0, 7, 4382, 3)); // BT_EVENT_SVC_LINK_CONNECT_IND, link 3
        Phone.await("the list closed once connected",
            () -> !(Phone.focusModel(BuiltInApplicationsId.BT_BLUETOOTH) instanceof BtDiscoverListModel));
    }

    @Test
    public void aDiscoveryTheRadioRefusesIsStartedAgain() throws Exception {
        Phone.awaitFocusLeaves("msui"); // a question of the radio closes first
        DeviceSide.bluetoothOn();
        final List<Object> tries = new CopyOnWriteArrayList<Object>();
        // the radio refuses the first discovery
        Device.answer("jniNativeBt.btDiscoverDevices", (self, args) -> {
            tries.add(args[0]);
            // A non-zero result refuses the first discovery, and the test then expects a second
            // try.
            return tries.size() == 1 ? 1 : 0;
        });
        try {
            BluetoothModel screen = DeviceSide.open(BuiltInApplicationsId.BT_BLUETOOTH, BluetoothModel::getInstance);
            DeviceSide.select(screen, "accdevice" + AddBTDevData.AddBTDevType);
            screen.performDefaultAction();
            Phone.await("the discovery started again", () -> tries.size() == 2);
        } finally {
            // The answer is restored so later tests are not refused.
            Device.answer("jniNativeBt.btDiscoverDevices", null);
            DeviceSide.close(BuiltInApplicationsId.BT_BLUETOOTH);
        }
    }

    @Test
    public void aPasskeyToConfirmFromTheRadioIsConfirmedByTheUser() throws Exception {
        // BT_EVENT_CONFIRM_REQ for device 17, passkey 123456
        DeviceSide.send(new BtEventInfo(23, 0, 17, new byte[6], "Headset", 0x240404, 123456));
        Phone.await("the passkey shown", () -> Phone.focusModel("msui") instanceof MediaControlUI.BtConfirmReqModel);
        MediaControlUI.BtConfirmReqModel question = (MediaControlUI.BtConfirmReqModel) Phone.focusModel("msui");
        // The property holds the asking device's id while the question is open.
        assertEquals(17, ((IntegerProperty) Property.getProperty("device.accessories.bt.confirmreqinprogress")).getValue());
        question.performDefaultAction(); // Yes
        // The reply carries device 17 and 1 after Yes.
        Phone.awaitCall("jniNativeBt.btConfirmReqReply(17, 1)");
    }

    @Test
    public void aHeadsetAskingForThePhonesNumberGetsItsLineNumber() throws Exception {
        lineOne();
        final List<String> sent = new CopyOnWriteArrayList<String>();
        Device.answer("jniNativeBt.btHfgSendSubscriberNumber", new Device.Answer() {
            public Object answer(Object self, Object[] args) {
                // The number arrives as bytes and is compared as a String.
                sent.add(new String(((BtHfgNumber) args[0]).number));
                return 0;
            }
        });
        try {
            // BT_EVENT_HFG, BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ
            DeviceSide.send(new BtHfgEventInfo(20, 0, 7));
            Phone.await("the number sent", () -> !sent.isEmpty());
            assertEquals("1001", sent.get(0));
            // The number is followed by an OK to end the headset's request.
            Phone.awaitCall("jniNativeBt.btHfgSendOk()");
        } finally {
            Device.answer("jniNativeBt.btHfgSendSubscriberNumber", null);
        }
    }

    @Test
    public void aHeadsetsAudioMakesItTheDefaultAudioPath() throws Exception {
        // BT_EVENT_AUDIO_CONNECTED on the headset (hands-free, 4382) link 5
        DeviceSide.send(new BtEventInfo(18, 0, 0, 4382, 5));
        Phone.await("the headset as default audio path", () -> BtHfgEventManager.isHfgAudioConnected()
            && ((BooleanProperty) Property.getProperty("device.settings.isheadsetdefaultaudio")).getValue());
    }

    @Test
    public void aCallRingingInRingsTheHeadsetWhichAnswersIt() throws Exception {
        ICallControl calls = lineOne().getCallControlServiceApi();
        // call control reports a call ringing in on line 1
        LineHandle call = new LineHandle(1, 121);
        state(calls, call, CallControlState.RINGIN);
        Phone.awaitCall("jniNativeBt.btHfgNotifyIncoming(");
        Phone.awaitCall("JniNativeMsApi.startBTRinger()");
        // Clearing here means the awaited OK answers the headset's ANSWER event.
        Device.clearCalls();
        DeviceSide.send(new BtHfgEventInfo(20, 0, 1)); // BT_EVENT_HFG, BT_HFG_EVENT_ANSWER
        Phone.awaitCall("jniNativeBt.btHfgSendOk()");
        // The trailing ", " makes 121 match the whole first argument, so 1210 would not match.
        Phone.awaitCall("NativeCCAPICallJni.CCAPICallanswerCall(121, ");
        // the call ends: the headset is told
        state(calls, call, CallControlState.INACTIVE);
        Phone.awaitCall("jniNativeBt.btHfgNotifyHangup(");
    }

    @Test
    public void aCallAnsweredThatTheHeadsetWasNotToldOfStopsItsRinger() throws Exception {
        ICallControl calls = lineOne().getCallControlServiceApi();
        LineHandle call = new LineHandle(1, 141);
        final List<Object> told = new CopyOnWriteArrayList<Object>();
        // the headset refuses the first news of the call ringing in
        Device.answer("jniNativeBt.btHfgNotifyIncoming", (self, args) -> {
            told.add(args[0]);
            // Only the first notice is refused: the headset is not told of the ring, though its
            // ringer still starts.
            return told.size() == 1 ? 1 : 0;
        });
        try {
            state(calls, call, CallControlState.RINGIN);
            Phone.awaitCall("JniNativeMsApi.startBTRinger()");
            // Clearing here means only ringer calls made after the call connects are scanned.
            Device.clearCalls();
            state(calls, call, CallControlState.CONNECTED);
            Phone.awaitCall("jniNativeBt.btHfgNotifyActive(");
            String ringer = null;
            for (String line : Device.calls()) {
                if (line.contains("BTRinger")) {
                    // Keeps the last match, so the final ringer call must be the stop.
                    ringer = line;
                }
            }
            assertEquals("JniNativeMsApi.stopBTRinger()", ringer);
        } finally {
            Device.answer("jniNativeBt.btHfgNotifyIncoming", null);
            // The call is ended so later tests start with no call.
            state(calls, call, CallControlState.INACTIVE);
        }
    }

    @Test
    public void theConferenceKeyHoldingACallIsToldToTheHeadsetWhileAnotherRings() throws Exception {
        ICallControl calls = lineOne().getCallControlServiceApi();
        LineHandle first = new LineHandle(1, 131);
        LineHandle second = new LineHandle(1, 132);
        state(calls, first, CallControlState.RINGIN);
        state(calls, first, CallControlState.CONNECTED);
        Phone.awaitCall("jniNativeBt.btHfgNotifyActive(");
        state(calls, second, CallControlState.RINGIN);
        // the headset has a call being set up (the one ringing)
        Device.answer("jniNativeBt.btHfgGetInfo", new Device.Answer() {
            public Object answer(Object self, Object[] args) {
                ((BtHfgInfo) args[0]).setCallSetup(1);
                return 0;
            }
        });
        try {
            Device.clearCalls();
            Device.type("15 4 2"); // the conference key pressed: the connected call is held
            // This gives the key press time to be handled before call control reports the hold.
            Thread.sleep(500);
            state(calls, first, CallControlState.LOCALHOLD);
            Phone.awaitCall("jniNativeBt.btHfgNotifyHold(");
        } finally {
            Device.answer("jniNativeBt.btHfgGetInfo", null);
            // Both calls are ended so later tests start with none.
            state(calls, first, CallControlState.INACTIVE);
            state(calls, second, CallControlState.INACTIVE);
        }
    }

    private static void state(ICallControl calls, LineHandle call, CallControlState state) {
        // Every state change here uses no privacy and routine precedence.
        calls.callState(call, state, PrivacySetting.PRIVACY_NONE, CallPrecedence.ROUTINE);
    }

    /** Call control in service with line 1 (1001) registered. */
    private static CallControlServiceIF lineOne() throws Exception {
        Phone.registerLines(1);
        return (CallControlServiceIF) SystemManager.getService(CallControlServiceIF.class)
            .getInterface(CallControlServiceIF.class);
    }
}
