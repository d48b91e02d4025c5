/*
 * Implements the RMS RecordListener callbacks by printing the event kind, the record ID and the
 * store's name. It is registered on the store by RmsTest. getName throws
 * RecordStoreNotOpenException when the store is closed, so each callback catches it and prints a
 * fixed message instead.
 */
package cip.midp.rms.test;

import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

/** Listener class for RmsTest.
  */
public class RmsTestListener  implements RecordListener {
  public void recordAdded(RecordStore rms,int recordId)
  {
    try {
      System.out.println("Listener recordAdded() recordId=" + recordId +" added to " + rms.getName() );
    }
    catch (RecordStoreNotOpenException e)
    {
      System.out.println("Record store not open");
    }
  }

  public void recordChanged(RecordStore rms,int recordId)
  {
    try {
      System.out.println("Listener recordChanged() recordId=" + recordId +" changed in " + rms.getName() );
    }
    catch (RecordStoreNotOpenException e)
    {
      System.out.println("Record store not open");
    }
  }
  public void recordDeleted(RecordStore rms,int recordId)
  {
    try {
      System.out.println("Listener recordDeleted() recordId=" + recordId +" deleted in " + rms.getName() );
    }
    catch (RecordStoreNotOpenException e)
    {
      System.out.println("Record store not open");
    }
  }
}
