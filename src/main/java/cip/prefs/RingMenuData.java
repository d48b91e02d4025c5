/*
 * Holds a line number and file name fixed at construction plus a changeable ring number for one
 * ring menu entry.
 */
package cip.prefs;

final class RingMenuData
{
   // fields
   private int ringNumber;
   private final int lineNumber;
   private final String fileName;

   public RingMenuData(int lineNumber, int ringNumber, String fileName)
   {
      this.ringNumber = ringNumber;
      this.lineNumber = lineNumber;
      this.fileName = fileName;
   }

   public int getRingNumber()
   {
      return ringNumber;
   }

   public void setRingNumber(int number)
   {
      // Setting the current number again leaves the field as it was.
      if (ringNumber != number)
      {
         ringNumber = number;
      }
   }

   public int getLineNumber()
   {
      return lineNumber;
   }

   /**
    * Returns the file name passed to the constructor.
    */
   public String getFileName()
   {
      return fileName;
   }
}
