package cip.embracecc;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.bluetooth.BtHfuEventInfo;
import cip.app.Phone;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.props.Property;
import cip.sipcc.SipPhone;
import device.Device;

import org.junit.Test;

/** A call of the paired mobile phone rings on the mobile line and its end is told to SIP. */
public class MobileCallJobsTest {


    @Test
    public void aMobilePhoneCallRingsAndItsEndReachesTheDevice() throws Exception {
        SipPhone.registered();
        BluetoothEnabledProperty bt = (BluetoothEnabledProperty) Property.getProperty("device.settings.accessories.bluetooth");
        BluetoothHFUProperty hfu = (BluetoothHFUProperty) Property.getProperty("device.settings.accessories.bthfu");
        bt.setUserEnabled(true);
        bt.setAdminEnabled(true);
        hfu.setUserEnabled(true);
        hfu.setAdminEnabled(true);
        EmbraceCcAdapter.getInstance().btOn();
        Phone.await("the mobile line", () -> CallAgent.getInstance().getLine(2) != null);

        // Clearing recorded device calls first means only the ringer started by this event can
        // match the wait below.
        Device.clearCalls();
        // The added and removed events both pass 1 as the first value of their call data. The
        // removal is expected to end the call that the addition rang.
        EmbraceCcAdapter.getInstance().processBtHfuEvent(new BtHfuEventInfo(21, 0, 1,
            new BtHfuEventInfo.BtHfuEventParamCallAdded(1, 0, 5, "5551111".toCharArray())));
        Phone.awaitCall("JniNativeMsApi.startHFPRinger(2, true)");
        Phone.await("the ringing mobile call", () -> CallAgent.getInstance().getCallsByState(CallControlState.RINGIN).length == 1);
        EmbraceCcAdapter.getInstance().processBtHfuEvent(new BtHfuEventInfo(21, 0, 2,
            new BtHfuEventInfo.BtHfuEventParamCallRemoved(1)));
        Phone.awaitCall("NativeCCAPIDeviceJni.CCAPIDeviceEndHFUCall(0)");
        // Turning the adapter off keeps Bluetooth from staying on after the test.
        EmbraceCcAdapter.getInstance().btOff();
    }
}
