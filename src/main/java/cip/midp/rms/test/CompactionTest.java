/*
 * Fills a record store with ten records of doubling size, then uses an enumeration to delete every
 * other one. It then prints the record count, the store size, and the id and size of each
 * remaining record, so the effect of freed space on the store can be inspected.
 */
package cip.midp.rms.test;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CompactionTest {

    public static final String rsName = "compact";

    public static void main(String[] args) {
        String records[] = new String[10];
        // Each record is its predecessor repeated twice, so lengths run 36, 72, 144 and so on up
        // to 36 × 512 = 18432 characters.
        records[0] = "0123456789abcdefghijklmnopqrstuvwxyz";
        for (int i = 1; i < 10; i++) {
            records[i] = records[i - 1] + records[i - 1];
        }


        try {
            // The store is created if absent and never deleted, so a rerun adds ten more records
            // to whatever was left before.
            RecordStore rs = RecordStore.openRecordStore(rsName, true);

            System.out.println(" Record store opened - no of records == " + rs.getNumRecords());
            System.out.println(" Record store name  == " + rs.getName());

            System.out.println("Adding records ...");
            for (int i = 0; i < records.length; i++) {
                byte[] data = records[i].getBytes();
                int rid = rs.addRecord(records[i].getBytes(), 0, data.length);
                System.out.println("Just added recId=" + rid + " length=" + data.length);
            }


            System.out.println("Removing records ...");
            // The enumeration is not kept updated, so deleting records does not shift it; each
            // pass deletes one id and skips the next, removing five ids in alternation.
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            for (int i = 0; i < 5; i++) {
                rs.deleteRecord(re.nextRecordId());
                re.nextRecordId();
            }

            System.out.println(" Number of records after delete:" + rs.getNumRecords());
            System.out.println(" The size of the recordstore == " + rs.getSize());

            re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                int currentId = re.nextRecordId();
                System.out.println("    id=" + currentId + " size=" + rs.getRecordSize(currentId));
            }



            System.out.println("Closing RecordStore ...");
            rs.closeRecordStore();
            System.out.println("Done.");

        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
}
