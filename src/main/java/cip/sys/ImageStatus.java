package cip.sys;

import java.util.ArrayList;

/**
 * List of per-file status snapshots; only this class or subclasses can add entries.
 */
public class ImageStatus extends ArrayList
{
   protected ImageStatus()
   {
      super();
   }

   /**
    * Wraps the values in an immutable record, so later changes need a new entry.
    */
   protected void add(String filename, int filesize, String ppidParent, int errorcode,
                   int bytes, int state, int erate)
   {
      super.add( new StatObject(filename, filesize, ppidParent, errorcode, bytes, state, erate) );
   }

   /**
    * Immutable snapshot of one file's download status; every field is final and set once.
    */
   private static class StatObject implements ImageFileStatusIF
   {
      private final String filename;
      private final int filesize;
      private final String ppidParent;
      private final int errorcode;
      private final int bytes;
      private final int state;
      private final int erate;

      protected StatObject(String filename, int filesize, String ppidParent, int errorcode,
                           int bytes, int state, int erate)
      {
         this.filename = filename;
         this.filesize = filesize;
         this.ppidParent = ppidParent;
         this.errorcode = errorcode;
         this.bytes = bytes;
         this.state = state;
         this.erate = erate;
      }


      // Return the full name of the file
      public String getName()
      {
         return filename;
      }

      // Return the size of the file in bytes
      public int getSize()
      {
         return filesize;
      }

      // Return the ppid of the parent domain or owning file
      public String getPpidParent()
      {
         return ppidParent;
      }

      // Return the error of the file
      public int getError()
      {
         return errorcode;
      }

      // Return the number of bytes that have been transferred
      public int getBytes()
      {
         return bytes;
      }

      // Return the state of the file
      public int getState()
      {
         return state;
      }

      // Return the estimated rate of the file
      public int getEstimatedRate()
      {
         return erate;
      }

      // Return the status in a printable form
      public String toString()
      {
         StringBuffer sb = new StringBuffer();
         sb.append("ImageStatusIF( "+filename+")");
         sb.append(" Size: "+filesize);
         sb.append(" PPID: "+ppidParent);
         sb.append(" Error: "+errorcode);
         sb.append(" Bytes: "+bytes);
         sb.append(" State: "+state);
         sb.append(" Erate: "+erate);

         return sb.toString();
      }
   }
}
