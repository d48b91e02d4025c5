/*
 * Persists settings for a fixed table of 50 headsets as one property. The constructor fills every
 * slot with an empty HeadsetSettings. writeAttributes and readAttributes then stream each slot's
 * volume followed by its address, in the same slot order, so a read consumes exactly what a write
 * produced. The id field is not written.
 */
package cip.msui;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class HeadsetProperty extends Property {
    private static final int PROPERTY_VERSION = 2;
    public static final int BLUETOOTH_HEADSET = 1;
    public static final int USB_HEADSET = 2;
    public static final int MAX_BT_HEADSETS = 50;
    /**
     * Always 50 entries; both stream methods index every slot and would fail on a null entry.
     */
    public HeadsetSettings[] headsets;

    public HeadsetProperty() {
        this.headsets = new HeadsetSettings[50];
        for (int i = 0; i < 50; ++i) {
            this.headsets[i] = new HeadsetSettings();
        }
    }

    @Override
    public int getClassVersion() {
        return 2;
    }

    @Override
    public void writeAttributes(final DataOutput os) throws IOException {
        for (int i = 0; i < 50; ++i) {
            os.writeInt(this.headsets[i].volume);
            os.writeUTF(this.headsets[i].mac_addr);
        }
    }

    @Override
    public void readAttributes(final DataInput is) throws IOException, EOFException {
        // Overwrites the existing slot objects in place, which relies on the constructor having
        // filled every slot.
        for (int i = 0; i < 50; ++i) {
            this.headsets[i].volume = is.readInt();
            this.headsets[i].mac_addr = is.readUTF();
        }
    }
}
