package cip.vieo;

import cip.app.Phone;
import cip.callagent.CallControlState;
import cip.callui.CallUiPhone;
import cip.props.BooleanProperty;
import cip.props.Property;

import org.junit.Test;

import device.Device;

/**
 * Vieo mirrors the calls of the call agent to the media manager's video side, which mutes
 * the outgoing video of a connected call as the camera shutter says.
 */
public class VieoJobsTest {

    @Test
    public void aConnectedCallGetsTheShutterVideoMute() throws Exception {
        CallUiPhone.start();
        // The expected mute is whatever the shutter property holds now, so the test passes with
        // either value.
        boolean muted = ((BooleanProperty) Property.getProperty("device.settings.mediamanager.videomutestate")).getValue();
        // Earlier device calls are dropped, so only a setVideoMute made for this call can end the
        // wait below.
        Device.clearCalls();
        CallUiPhone.call(61, 5, CallControlState.CONNECTED, "2061");
        Phone.awaitCall("JniNativeMsApi.setVideoMute(0, " + muted + ")");
        CallUiPhone.state(61, 1, null);
    }
}
