/*
 * Checks that NativePropertyFactory builds a property of the class it is named. It also checks
 * that updateChangedProperty copies a value changed natively into the property, then reports no
 * change once both agree.
 */
package cip.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cip.app.Phone;
import cip.g3.r2d.PowerLevelProperty;
import cip.sys.SystemManager;

/** The device's upcalls build property objects and bring changed native values into them. */
public class NativePropertyTest {

    @Test
    public void upcallsCreatePropertiesAndPickUpNativeChanges() throws Exception {
        Phone.start();
        Property level = NativePropertyFactory.create(NativePropertyManager.PROPERTY_INTEGER, 0,
                                                      "cip.g3.r2d.PowerLevelProperty");
        assertTrue(level instanceof PowerLevelProperty);

        String name = "device.settings.modelnumber";
        int index = 0;
        // The native index is found by scanning names from 0 upward until one equals the
        // model-number name.
        while (!name.equals(NativePropertyManager.getPropertyName(index))) {
            index++;
        }
        StringProperty model = (StringProperty) SystemManager.getPropertyManager().getProperty(name);
        String before = model.getValue();
        // the value changes on the device's side
        NativePropertyManager.writeStringValue(index, "CP-0000");
        try {
            // The first update finds that the native value differs, copies it and returns true;
            // the second finds them equal and returns false.
            assertTrue(NativePropertyFactory.updateChangedProperty(NativePropertyManager.PROPERTY_STRING, index, model));
            assertEquals("CP-0000", model.getValue());
            assertFalse(NativePropertyFactory.updateChangedProperty(NativePropertyManager.PROPERTY_STRING, index, model));
        } finally {
            // The old native value is written back and synced even when an assert fails, so later
            // tests see the original model number.
            NativePropertyManager.writeStringValue(index, before);
            NativePropertyFactory.updateChangedProperty(NativePropertyManager.PROPERTY_STRING, index, model);
        }
        assertEquals(before, model.getValue());
    }
}
