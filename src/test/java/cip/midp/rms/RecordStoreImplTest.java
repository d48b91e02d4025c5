/*
 * Tests the record store through the MIDP RecordStore API and through the system-level
 * RecordStoreImpl. Covered are record ids, persistence across close and reopen, deletion,
 * enumerations with a filter and a comparator, recovery from a damaged file, and read-only access
 * by another suite. Before each test the phone is started and the four stores these tests use are
 * deleted. Each test closes the stores it opens before it ends.
 */
package cip.midp.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import cip.app.Phone;


/** The record store that the property store and the MIDP RecordStore API rest on. */
public class RecordStoreImplTest {

    @Before
    public void start() throws Exception {
        Phone.start();
        // Deleting these stores lets every test start with fresh stores whose record ids begin at
        // 1, whatever an earlier run left.
        for (String name : new String[] {"p6rms", "p6sorted", "p6backup", "p6shared"}) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (RecordStoreNotFoundException e) {
                // not there yet
            }
        }
    }

    @Test
    public void recordsKeepTheirIdsAndSurviveClose() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("p6rms", true);
        // Ids start at 1 and rise by one per add; the second add takes offset 1 and length 2 of
        // its array, so it stores {3, 4}.
        assertEquals(1, rs.addRecord(new byte[] {1, 2}, 0, 2));
        assertEquals(2, rs.addRecord(new byte[] {9, 3, 4}, 1, 2));
        // Null data with a length of zero is accepted and makes an empty record, which later reads
        // with a size of 0.
        assertEquals(3, rs.addRecord(null, 0, 0));
        rs.deleteRecord(2);
        rs.setRecord(1, new byte[] {7}, 0, 1);
        rs.closeRecordStore();
        try {
            rs.getNumRecords();
            fail("a closed store answers");
        } catch (javax.microedition.rms.RecordStoreNotOpenException expected) {
        }

        rs = RecordStore.openRecordStore("p6rms", false);
        // Records 1 and 3 remain after record 2 was deleted, and record 1 holds the bytes set just
        // before the close.
        assertEquals(2, rs.getNumRecords());
        assertArrayEquals(new byte[] {7}, rs.getRecord(1));
        assertEquals(0, rs.getRecordSize(3));
        // The next id stays 4 after reopening, so the deleted id 2 is not handed out again.
        assertEquals(4, rs.getNextRecordID());
        try {
            rs.getRecord(2);
            fail("a deleted record is read");
        } catch (InvalidRecordIDException expected) {
        }
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("p6rms"));
        try {
            // A store may be deleted only once it is closed; while it is open, the delete is
            // refused with a RecordStoreException.
            RecordStore.deleteRecordStore("p6rms");
            fail("an open store is deleted");
        } catch (RecordStoreException expected) {
        }
        rs.closeRecordStore();
        RecordStore.deleteRecordStore("p6rms");
        try {
            RecordStore.openRecordStore("p6rms", false);
            fail("a deleted store opens");
        } catch (RecordStoreNotFoundException expected) {
        }
    }

    @Test
    public void enumerationsFilterSortAndFollowTheStore() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("p6sorted", true);
        // Adding in this order gives pear id 1, apple id 2, fig id 3 and plum id 4.
        for (String s : new String[] {"pear", "apple", "fig", "plum"}) {
            rs.addRecord(s.getBytes(), 0, s.length());
        }
        RecordFilter startsWithP = new RecordFilter() {
            public boolean matches(byte[] data) {
                return data.length > 0 && data[0] == 'p';
            }
        };
        RecordComparator alphabetical = new RecordComparator() {
            public int compare(byte[] a, byte[] b) {
                int c = new String(a).compareTo(new String(b));
                return c < 0 ? PRECEDES : c > 0 ? FOLLOWS : EQUIVALENT;
            }
        };
        // The filter keeps pear (1) and plum (4), and the comparator orders them pear then plum;
        // passing true keeps the enumeration in step with later changes to the store.
        RecordEnumeration e = rs.enumerateRecords(startsWithP, alphabetical, true);
        assertEquals(2, e.numRecords());
        assertEquals("pear", new String(e.nextRecord()));
        assertEquals(4, e.nextRecordId());
        assertFalse(e.hasNextElement());
        e.reset();
        // After reset, stepping backwards starts from the last element in order, which is plum, id
        // 4.
        assertEquals(4, e.previousRecordId());

        // Peach gets id 5, and the kept-up-to-date enumeration now holds three records, with peach
        // sorting first.
        rs.addRecord("peach".getBytes(), 0, 5);
        assertEquals(3, e.numRecords());
        e.reset();
        assertEquals("peach", new String(e.nextRecord()));
        rs.closeRecordStore();
    }

    @Test
    public void aLostStoreFileIsRestoredFromItsBackup() throws Exception {
        RecordStoreImpl rs = RecordStoreImpl.openSystemRecordStore("p6backup");
        rs.addRecord("kept".getBytes(), 0, 4);
        // Flushing before the close puts the record on disk before the file is overwritten below.
        rs.flush();
        rs.closeRecordStore(true);

        // the store's own file is overwritten with garbage, as a write cut short would leave it
        File db = new File(VirtualFileManager.getSystemFilename(RecordStoreFile.getSystemVirtualFile("p6backup")));
        FileOutputStream out = new FileOutputStream(db);
        out.write(new byte[] {1, 2, 3});
        out.close();

        // The three garbage bytes cannot be read as a store, so the open falls back to the backup,
        // which still holds record 1.
        rs = RecordStoreImpl.openSystemRecordStore("p6backup");
        assertEquals("kept", new String(rs.getRecord(1)));
        rs.closeRecordStore(true);

        // the property store's recovery: its file is deleted, the backup is what the next start reads
        rs.deleteRecordStore(false);
        rs = RecordStoreImpl.openSystemRecordStore("p6backup");
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
    }

    @Test
    public void anotherSuiteOnlyReadsAStoreItsOwnerMadeReadOnly() throws Exception {
        // Opening with AUTHMODE_ANY and writable false lets other suites open the store but not
        // change it.
        RecordStore own = RecordStore.openRecordStore("p6shared", true, RecordStore.AUTHMODE_ANY, false);
        own.addRecord("mine".getBytes(), 0, 4);
        own.closeRecordStore();
        // the owner's store, as it stands in its own suite's folder
        VirtualFile shared = RecordStoreFile.getVirtualFile("vendor", "suite", "p6shared");
        new File(VirtualFileManager.getSystemFilename(shared)).getParentFile().mkdirs();
        // The copy places the owner's file where the store of the suite "vendor"/"suite" is looked
        // up.
        VirtualFileManager.copyFile(RecordStoreFile.getSystemVirtualFile("p6shared"), shared);

        RecordStore foreign = RecordStore.openRecordStore("p6shared", "vendor", "suite");
        assertEquals("mine", new String(foreign.getRecord(1)));
        try {
            foreign.addRecord("theirs".getBytes(), 0, 6);
            fail("another suite changes a store its owner made read-only");
        } catch (SecurityException expected) {
        }
        // The count of 1 shows that the refused add left no record behind.
        assertEquals(1, foreign.getNumRecords());
        foreign.closeRecordStore();
    }
}
