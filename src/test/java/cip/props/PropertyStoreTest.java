package cip.props;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

import cip.app.Phone;
import cip.midp.rms.RecordStoreFile;
import cip.midp.rms.VirtualFileManager;
import cip.sys.SystemManager;

/** P6: persistent properties reach the RMS "properties" record store when the store is flushed. */
public class PropertyStoreTest {

    @Test
    public void persistentValuesAreWrittenOnFlushAndRemovedWithTheirProperty() throws Exception {
        Phone.start();
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        String name = "device.test.p6.flush";
        if (pm.propertyExists(name)) {
            pm.removeProperty(name); // left by an earlier run that stopped half-way
        }
        pm.addProperty(new StringProperty("first-value"), name, true);
        StringProperty p = (StringProperty) pm.getProperty(name);
        p.setValue("second-value");
        p.commit();

        pm.flushProperties();
        String stored = storeFile();
        assertTrue(stored.contains("second-value"));
        assertFalse(stored.contains("first-value"));

        pm.removeProperty(name);
        assertFalse(pm.propertyExists(name));
        pm.flushProperties();
        assertFalse(storeFile().contains("second-value"));
    }

    private static String storeFile() throws Exception {
        File f = new File(VirtualFileManager.getSystemFilename(RecordStoreFile.getSystemVirtualFile("properties")));
        byte[] b = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        try {
            int n = 0;
            while (n < b.length) {
                n += in.read(b, n, b.length - n);
            }
        } finally {
            in.close();
        }
        return new String(b, "ISO-8859-1");
    }
}
