package cip.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

/**
 * Reads an InputStreamReader using a FileInputStream.  The filename is passed
 * through getActualPath this is the same as the parallel FileWriter class.
 */
public class FileReader extends InputStreamReader {
  /**
   * A String name is passed through getActualPath, while a File is opened unchanged.
   */
  public FileReader(String fileName) throws FileNotFoundException {
    super(new FileInputStream(FileSystem.getActualPath(fileName)));
  }

  public FileReader(File file) throws FileNotFoundException {
    super(new FileInputStream(file));
  }

  public FileReader(String fileName,String charsetName)
    throws FileNotFoundException, java.io.UnsupportedEncodingException  {
    // An unsupported charset throws before any reader is returned.
    super(new FileInputStream(FileSystem.getActualPath(fileName)),charsetName);
  }

  public FileReader(File file,String charsetName)
    throws FileNotFoundException, java.io.UnsupportedEncodingException  {
    super(new FileInputStream(file),charsetName);
  }
}
