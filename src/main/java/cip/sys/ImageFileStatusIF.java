package cip.sys;

/**
 * State constants run from 40 to 46; getState returns one of these.
 */
public interface ImageFileStatusIF
{
   // Statuses allowed for a image file download
   public static final int STATE_WAITING = 40;
   public static final int STATE_LOADING = 41;
   public static final int STATE_AUTH    = 42;
   public static final int STATE_DONE    = 43;
   public static final int STATE_ERROR   = 44;
   public static final int STATE_SKIPPED = 45;
   public static final int STATE_COPIED = 46;



   // Return the full name (including the path if the object represents a file)
   public String getName();

   // Return the size of the file in bytes
   public int getSize();

   // Return the ppid of the parent domain or owning file
   public String getPpidParent();

   // Return the error code
   public int getError();

   // Return the number of bytes that have been downloaded so far
   public int getBytes();

   // Return the file's status
   public int getState();

   // Return the estimated rate at which this file will be downloaded
   public int getEstimatedRate();
}
