/*
 * Runs a fixed sequence of MIDP record store calls and prints each result to standard output. It
 * opens or creates the store named by rsName, adds three 10-byte records, then closes and reopens
 * it and reads the records back by the IDs the adds returned. It then rewrites and deletes the
 * second record, creates and fills a second store named "Reports", lists the stores, deletes
 * "Reports" and lists them again. A RecordStoreListener prints the add, change and delete events
 * that happen while it is registered.
 */
package cip.midp.rms.test;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Test class for RMS.
  */
public class RmsTest {
  public static final String rsName="fireboxProperties";
  public static void main(String[] args){
    // i is the write index into b and is reset to 0 before each refill; y is the read index for
    // the printed results.
    int i=0,y=0;
    byte[] b=new byte[10];
    RecordStore rs,rs1;
    RmsTestListener myListener=new RmsTestListener();
    // Each fill loop runs exactly ten times, so i ends at 10 and stays within b; this one writes
    // the bytes 10 to 19.
    for (int x=10;x<20;x++){
      b[i]= (byte)x;
      i++;
    }
    int id,id1,id2;
    try{
      rs=RecordStore.openRecordStore(rsName,true);
      // The listener sees the first two adds only, because it is removed before the third add and
      // registered again only after the reopen.
      rs.addRecordListener(myListener);
      System.out.println(" Record store opened - no of records == " + rs.getNumRecords());
      System.out.println(" Record store name  == " + rs.getName());
      System.out.println(" Adding the first record");
      // The IDs returned by the adds are kept for the getRecord calls below, so a store left
      // over from a previous run still reads the records added in this run.
      id1=id=rs.addRecord(b,0,10);
      System.out.println(" First record added");
      System.out.println(" Number of records:" + rs.getNumRecords());
      System.out.println(" The record size is :== " +  rs.getRecordSize(id));
      System.out.println(" The size of the recordstore == " + rs.getSize());
      i=0;
      // b is refilled with 5 to 14 for the second record; the third record gets 2 to 11 and the
      // rewrite gets 4 to 13.
      for (int x=5;x<15;x++){
        b[i]= (byte)x;
        i++;
      }
      System.out.println(" Adding the second record");
      id2=id=rs.addRecord(b,0,10);
      System.out.println(" Second record added");
      System.out.println(" Number of records:" + rs.getNumRecords());
      System.out.println(" The record size is :== " +  rs.getRecordSize(id));
      System.out.println(" The size of the recordstore == " + rs.getSize());
      rs.removeRecordListener(myListener);
      i=0;
      for (int x=2;x<12;x++){
        b[i]= (byte)x;
        i++;
      }
      System.out.println(" Adding the third record");
      id=rs.addRecord(b,0,10);
      System.out.println(" Third record added");
      System.out.println(" Number of records:" + rs.getNumRecords());
      System.out.println(" The record size is :== " +  rs.getRecordSize(id));
      System.out.println(" The size of the recordstore == " + rs.getSize());
      System.out.println("Last modified : "+rs.getLastModified());
      // Closing and reopening under the same name makes the reads below go through a fresh handle
      // onto the stored data.
      rs.closeRecordStore();
      rs=RecordStore.openRecordStore(rsName,true);
      System.out.println(" Record store opened - no of records == " + rs.getNumRecords());
      System.out.println(" Record store name  == " + rs.getName());
      System.out.println(" The available size in RS is == " + rs.getSizeAvailable());
      rs.addRecordListener(myListener);
      // The buffer is sized to the 10 bytes each record was written with, and getRecord fills it
      // from offset 0.
      byte[] result=new byte[10];
      // id still holds the third record's ID from the last add before the reopen.
      rs.getRecord(id,result,0);
      for ( y=0;y<(10);y++)
      System.out.println("3rd  record is :" + result[y]);
      rs.getRecord(id2,result,0);
      for ( y=0;y<(10);y++)
      System.out.println("2nd  record is :" + result[y]);
      rs.getRecord(id1,result,0);
      for (y=0;y<(10);y++)
      System.out.println("1st record is : " +result[y]);
      i=0;
      for (int x=4;x<14;x++){
        b[i]= (byte)x;
        i++;
      }
      System.out.println("The version before modifying" + rs.getVersion());
      // This replaces the second record's bytes in place, so the version printed next should
      // differ from the one printed before, and the re-registered listener reports recordChanged.
      rs.setRecord(id2,b,0,10);
      System.out.println("The version after modifying" + rs.getVersion());
      System.out.println("The next record ID is " + rs.getNextRecordID());
      // This overload returns an array the length of the record, so the loop bound comes from
      // result2.length instead of the constant 10.
      byte[] result2=rs.getRecord(id2);
      for ( y=0;y<result2.length;y++)
      System.out.println("2nd  record are :" + result2[y]);
      // The listener reports recordDeleted here, and id2 can no longer be read after this call.
      rs.deleteRecord(id2);
      System.out.println("The 2nd record deleted");
      System.out.println("Last modified : "+rs.getLastModified());
      rs.closeRecordStore();
      // No listener is added to rs1, so the add to "Reports" prints no listener line.
      rs1=RecordStore.openRecordStore("Reports",true);
      System.out.println(" Record store opened - no of records == " + rs1.getNumRecords());
      System.out.println(" Record store name  == " + rs1.getName());
      i=0;
      for (int x=5;x<15;x++){
        b[i]= (byte)x;
        i++;
      }
      System.out.println(" Adding the first record");
      id=rs1.addRecord(b,0,10);
      System.out.println(" First record added");
      System.out.println(" Number of records:" + rs1.getNumRecords());
      System.out.println(" The record size is :== " +  rs1.getRecordSize(id));
      System.out.println(" The size of the recordstore == " + rs1.getSize());
      rs1.closeRecordStore();
      String[] trial;
      trial=RecordStore.listRecordStores();
      for (int k=0;k<trial.length;k++)
      		  System.out.println(" The RecordStores associated before are : " + trial[k]);
      RecordStore.deleteRecordStore("Reports");
      // listRecordStores returns null, not an empty array, when no stores remain, which is why
      // this second listing is checked.
      trial=RecordStore.listRecordStores();
      if (trial==null)
       System.out.println("No record stores associated after.");
      else
      for(int k=0;k<trial.length;k++)
       System.out.println(" The RecordStores associated after are : " + trial[k]);
    }
    catch(RecordStoreException e)
    {
      // The first RecordStoreException from any step skips every later step, and a store opened
      // before that step is left open.
      e.printStackTrace ();
    }
  }
}
