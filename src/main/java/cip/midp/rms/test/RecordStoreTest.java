/*
 * Adds four planet names to the default store through RecordEnumerationTest. It then reads every
 * record back through an enumeration with no filter and no comparator, printing each decoded
 * string before closing the store.
 */
package cip.midp.rms.test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;

public class RecordStoreTest {

    public static void main(String[] args) {
        final String PLANETS[] = {"Mercury", "Venus", "Earth", "Mars"};
        RecordEnumerationTest recTest;
        byte planetData[] = null;
        DataInputStream dis;
        ByteArrayInputStream bas;
        RecordEnumeration re;
        String rsName = null;
        String strData = null;

        try {
            // A null name selects the default store name, and since the store is never deleted,
            // each run adds four more records.
            recTest = new RecordEnumerationTest(rsName);
            recTest.addRecords(PLANETS);
            re = recTest.getRecordEnumeration(RecordEnumerationTest.NONE);
            int numRecords = re.numRecords();
            System.out.println("Total number of records" + numRecords);
            // The bound is taken once from numRecords; if nextRecord runs out early, its
            // InvalidRecordIDException lands in the first handler.
            for (int i = 0; i < numRecords; i++) {
                planetData = re.nextRecord();
                bas = new ByteArrayInputStream(planetData);
                dis = new DataInputStream(bas);
                strData = dis.readUTF();
                bas.close();
                System.out.println("Data:" + strData);
            }
            recTest.getRecordStore().closeRecordStore();
        } catch (InvalidRecordIDException ex) {
            System.out.println("Did not detect zero elements in the next direction.");
        } catch (Exception ex) {
            System.out.println("Unexpected exception: " + ex);
        }
    }
}
