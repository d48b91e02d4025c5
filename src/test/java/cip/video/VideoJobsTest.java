/*
 * Changes the video bandwidth property and waits for the device call with its bit rate, then
 * reverts it and waits for the stored rate.
 */
package cip.video;

import cip.app.Phone;
import cip.props.Property;

import org.junit.Test;

import device.Device;

/** The video bandwidth setting of the video app reaches the device, also when it is reverted. */
public class VideoJobsTest {

    @Test
    public void theBandwidthSettingReachesTheDevice() throws Exception {
        Phone.start();
        VideoBandwidthProperty bandwidth = (VideoBandwidthProperty) Property.getProperty("device.preferences.video.bandwidth");
        int stored = bandwidth.getValue();
        // Picks a value that differs from the stored one, so setting it is a real change. A stored
        // FIVE_HUNDRED_KB gives TWO_MB, and anything else gives FIVE_HUNDRED_KB.
        int other = stored == VideoBandwidthProperty.FIVE_HUNDRED_KB ? VideoBandwidthProperty.TWO_MB : VideoBandwidthProperty.FIVE_HUNDRED_KB;
        // Clears the record of device calls so the waits below match only calls made after the
        // change.
        Device.clearCalls();
        bandwidth.setValue(other);
        Phone.awaitCall("JniNativeMsApi.setVideoBandwidth(" + bandwidth.getBitRate(other) + ")");
        // The revert should bring back the stored value, and the device should get that value's
        // bit rate.
        bandwidth.revertValue();
        Phone.awaitCall("JniNativeMsApi.setVideoBandwidth(" + bandwidth.getBitRate(stored) + ")");
    }
}
