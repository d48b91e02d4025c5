package cip.io;

import cip.logger.Level;
import cip.props.PropertyException;
import cip.props.StringProperty;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Utility class to perform operations on files.
 */
public final class FileUtil {
  /**
   * buffer size used to read/write streams.
   */
  private static final int FILE_BLOCK_SIZE = 1000;
  
  
  private static int ordinal = 0;
  private static final Random randomGenerator = new Random(System.currentTimeMillis());
  
  /**
   * Default file name prefix to use for flash files when you use {@link #createFlashFileName()}.
   * <p>{@value}</p>
   */
  public static final String CREATED_FLASH_FILENAME_PREFIX = "F";
  
  private FileUtil() {
  }


  /**
   * Read file data
   * @param sPathFileName filename to read
   * @param keepLineEndings Set to keep end of line characters, false to strip the character from each line
   * @return File contents
   */
  public static String getContents(String sPathFileName,
                                   boolean keepLineEndings) {
    // Any failure is printed and whatever was read so far is returned; this never throws.
    StringBuffer sbReturn = new StringBuffer("");
    try {
      // The path is used as given, without being passed through getActualPath.
      FileInputStream fstream = new FileInputStream(sPathFileName);
      // Get the object of DataInputStream
      DataInputStream din = new DataInputStream(fstream);
      BufferedReader br = new BufferedReader(new InputStreamReader(din));
      String strLine;
      //Read File Line By Line
      while ((strLine = br.readLine()) != null) {
        sbReturn.append(strLine);
        if (keepLineEndings) {
          // Line endings are always written back as "\n", whatever they were in the file, and a
          // final newline is added.
          sbReturn.append("\n");
        }
      }
      //Close the input stream
      br.close();
      din.close();
      fstream.close();
    } catch (Exception e) {//Catch exception if any
      System.err.println(e.toString());
    }
    return sbReturn.toString();
  }

  /**
   * Copies a file from source to destination byte by byte.
   * @param sourceFilename Full path to file to be copied (can be "/" or "scratchpad/" or "ram/")
   * @param destinationFilename Destination file name (can be "/" or "scratchpad/" or "ram/")
   * @throws FileNotFoundException
   */
  public static void fileCopy(String sourceFilename, String destinationFilename) throws FileNotFoundException {
    FileInputStream fis = new FileInputStream(FileSystem.getActualPath(sourceFilename));
    FileOutputStream fos = new FileOutputStream(FileSystem.getActualPath(destinationFilename));
    byte[] cbuf = new byte[FILE_BLOCK_SIZE];
    int len = 0;
    try {
      while ((len=fis.read(cbuf)) != -1) {
        fos.write(cbuf,0,len);
      }
      // sync makes the copied bytes reach the device before the stream is closed.
      fos.getFD().sync();

    } catch (IOException ioe) {
      // I/O errors are reported to the caller as a FileNotFoundException carrying the original cause.
      ioe.printStackTrace();      
      FileNotFoundException fnfe = new FileNotFoundException(ioe.getMessage());
      fnfe.initCause(ioe);
      throw fnfe;
    } finally {
      try { if (null != fis) fis.close(); } catch (Throwable ex) { } finally {}
      try { if (null != fos) fos.close(); } catch (Throwable ex) { } finally {}
    }
  }
  
  public static void fileMove(String sourceFilename, String destinationFilename) throws FileNotFoundException {
    try {
      // The File is created before the copy, but the source is deleted only if the copy did not
      // throw.
      File f = new File(FileSystem.getActualPath(sourceFilename));
      fileCopy(sourceFilename,destinationFilename);
      f.delete();
    } catch (FileNotFoundException fnfe) {
      throw new FileNotFoundException(fnfe.getMessage());
    }
  }
  
  public static void fileCopy(String fileName, StringBuffer sbOutput) throws FileNotFoundException {
    fileCopy(fileName,sbOutput,null);
  }

  public static void fileCopy(String fileName, StringBuffer sbOutput,String encoding) throws FileNotFoundException {
    if (encoding == null)
      encoding = "";
    
    // An empty or null encoding falls back to the user locale charset property, and then to UTF-8
    // if that property cannot be read.
    if (encoding.equals("")) {
      try {
        StringProperty charSet_spr = (StringProperty) StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
        encoding = charSet_spr.getValue();
      } catch (PropertyException pe) {
        encoding = Constants.ENCODING_UTF8;
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.printStackTrace(pe);
        }
      }
    }
    FileReader fr = null;
    try {
      fr = new FileReader(fileName,encoding);
    } catch (UnsupportedEncodingException uee) {
      if(TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.printStackTrace(uee);
      }
      // An unknown charset falls back to the platform default encoding.
      fr = new FileReader(fileName);
    }
    char[] cbuf = new char[FILE_BLOCK_SIZE];
    int len = 0;
    try {
      // Read errors are dropped, leaving a partial result in sbOutput.
      while ((len=fr.read(cbuf)) != -1) {
        sbOutput.append(cbuf,0,len);
      }
    } catch (IOException ioe) {
      
      
    } finally {
      try { if (null != fr) fr.close(); } catch (Throwable ex) { } finally {}
    }
  }

  public static String createScratchFileName() {
    return createScratchFileName("TEMP");
  }

  public static String createScratchFileName(String prefix) {
    // Gives a logical scratchpad name that getActualPath maps under the cache mount point.
    StringBuffer newFileName = new StringBuffer(FileSystem.CACHE_FILESYSTEM);
    newFileName.append(prefix);
    newFileName.append(FileUtil.getSuffix());
    return newFileName.toString();
  }
  
  public static String createFlashFileName() {
    return createFlashFileName(CREATED_FLASH_FILENAME_PREFIX);
  }

  public static String createRamFileName(String prefix) {
    StringBuffer newFileName = new StringBuffer(FileSystem.RAM_FILESYSTEM);
    newFileName.append(prefix);
    newFileName.append(FileUtil.getSuffix());
    return newFileName.toString();
  }
  
  public static String createFlashFileName(String prefix) {
    StringBuffer newFileName = new StringBuffer(FileSystem.FLASH_FILESYSTEM);
    newFileName.append(prefix);
    newFileName.append(FileUtil.getSuffix());
    return newFileName.toString();
  }

  /**
   * Create a random file name beginning with "TEMP".
   * @return the generated name
   */
  public static String createRandomName() {
    StringBuffer newFileName = new StringBuffer("TEMP");
    newFileName.append(FileUtil.getSuffix());
    return newFileName.toString();
  }
  
  
  /**
   * Delete the file specified by the name and return the retult of the deletion.
   * The name is resolved through {@link FileSystem#getActualPath(String)}.
   *
   * @param sFileName filename to delete.
   * @return true if file was deleted, false otherwise.
   */
  public static boolean deleteFile(String sFileName) {
    if(sFileName == null) {
      return false;
    }
    
    return deleteFile(new File(FileSystem.getActualPath(sFileName)));
  }
  
  /**
   * Delete the file and return the retult of the deletion.
   *
   * @param file File object to delete.
   * @return true if file was deleted or is not a file, false otherwise.
   */
  public static boolean deleteFile(File file) {
    // Null or non-file arguments report true.
    boolean bReturn = true;
    if (null != file) {
      if (file.isFile()){
        
        // truncate the file to length 0 before deleting it
        RandomAccessFile randomAccessFile = null;
        try {
          // The file is truncated to zero length first, and deletion is still attempted even if
          // that fails.
          randomAccessFile = new RandomAccessFile(file, "rw");
          randomAccessFile.setLength(0);          
        } catch (Exception ex) {
          TraceDefaults.traceInterface.printStackTrace(ex);
        } finally {
          try {
          if( null != randomAccessFile) randomAccessFile.close();
          } catch (Exception exception) {
          }
        }
        
        bReturn = file.delete();
        if(TraceDefaults.checkLevel(Level.NOTICE)) {
          if(bReturn) {
            TraceDefaults.traceInterface.notice("","","Deletion of file Successful"+ file.getAbsolutePath());
          } else {
            TraceDefaults.traceInterface.notice("","","Deletion of file UnSuccessful"+ file.getAbsolutePath());
          }
        }
      }
    }
    return bReturn;
  }
  

  private static long getSuffix() {
    // Uses the Random class object as a lock shared by every caller in the JVM.
    synchronized (randomGenerator.getClass()) {
      // The ordinal goes in the high 32 bits and a signed random int is added, so the sum can
      // borrow from the high part, and the suffix can be negative.
      return ((long) ++ordinal << 32) + randomGenerator.nextInt();
    }
  }
}
