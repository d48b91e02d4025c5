/*
 * Opens a character writer over a file output stream. String paths are first mapped through
 * FileSystem.getActualPath, while File arguments are used as given. The optional flag chooses
 * append over truncate, and the optional charset name picks the encoding. The print helpers write
 * text without throwing: they swallow any IOException and trace it only at debug level.
 */
package cip.io;

import cip.logger.Level;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes an Output StreamWriter using a FileOutputStream.  The filename is passed
 * through getActualPath this is the same as the parallel FileReader class.
 */
public class FileWriter extends OutputStreamWriter {
  public FileWriter(String fileName) throws FileNotFoundException {
    super(new FileOutputStream(FileSystem.getActualPath(fileName)));
  }

  public FileWriter(String fileName,boolean bAppend) throws FileNotFoundException {
    super(new FileOutputStream(FileSystem.getActualPath(fileName),bAppend));
  }

  public FileWriter(File file) throws FileNotFoundException {
    super(new FileOutputStream(file));
  }

  public FileWriter(String fileName, String charsetName) throws FileNotFoundException, java.io.UnsupportedEncodingException {
    super(new FileOutputStream(FileSystem.getActualPath(fileName)), charsetName);
  }

  public FileWriter(String fileName,boolean bAppend,String charsetName) throws FileNotFoundException, java.io.UnsupportedEncodingException {
    super(new FileOutputStream(FileSystem.getActualPath(fileName),bAppend), charsetName);
  }
  
  public FileWriter(File file, String charsetName) throws FileNotFoundException, java.io.UnsupportedEncodingException {
    super(new FileOutputStream(file), charsetName);
  }

  public void println(String s) {
    // Appends a single newline character whatever the platform line separator, so "a" is written
    // as "a\n".
    print(s+'\n');
  }

  public void print(String s) {
    try {
      super.write(s);
    } catch (IOException ioe) {
      if(TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.printStackTrace(ioe);
      }
    }
  }

  public void print(int i) {
    try {
      // Writes one character whose code is i, so print(65) emits "A", not the digits "65".
      super.write(i);
    } catch (IOException ioe) {
      if(TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.printStackTrace(ioe);
      }
    }
  }
}
