/*
 * Adds a persistent string property, changes and commits it, flushes the property manager and
 * reads the raw properties record-store file to see which value was written. It then removes the
 * property and flushes again. A second test wraps a parsed phrases document in an XmlProperty. The
 * file read reaches the store's system file name through VirtualFileManager and RecordStoreFile.
 */
package cip.props;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

import cip.app.Phone;
import cip.l10n.NewXmlPhrasesObject;
import cip.midp.rms.RecordStoreFile;
import cip.midp.rms.VirtualFileManager;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserFactory;

/** Persistent properties reach the RMS "properties" record store when the store is flushed. */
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

        // Only the committed second value may be in the flushed file; the first must have been
        // replaced.
        pm.flushProperties();
        String stored = storeFile();
        assertTrue(stored.contains("second-value"));
        assertFalse(stored.contains("first-value"));

        pm.removeProperty(name);
        assertFalse(pm.propertyExists(name));
        // A second flush after the removal must drop the value from the file.
        pm.flushProperties();
        assertFalse(storeFile().contains("second-value"));
    }

    /** An XML property, such as the phone services of the config file, gives back its document. */
    @Test
    public void anXmlPropertyGivesBackTheDocumentItHolds() throws Exception {
        Phone.start();
        XmlDocument doc = XmlParserFactory.createParser(new XmlDocumentFactory("phrases", NewXmlPhrasesObject.class))
            .parse(new ByteArrayInputStream("<phrases><phrase i=\"1\" t=\"One\"/></phrases>".getBytes("UTF-8")), true);
        assertNotNull(new XmlProperty(doc).getValue());
    }

    private static String storeFile() throws Exception {
        File f = new File(VirtualFileManager.getSystemFilename(RecordStoreFile.getSystemVirtualFile("properties")));
        byte[] b = new byte[(int) f.length()];
        FileInputStream in = new FileInputStream(f);
        try {
            // read may return fewer bytes than asked, so the loop keeps reading until the buffer
            // is full.
            int n = 0;
            while (n < b.length) {
                n += in.read(b, n, b.length - n);
            }
        } finally {
            in.close();
        }
        // ISO-8859-1 turns each byte into one character, so plain ASCII values can be searched for
        // in the binary file.
        return new String(b, "ISO-8859-1");
    }
}
