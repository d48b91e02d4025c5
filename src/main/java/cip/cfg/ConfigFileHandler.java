package cip.cfg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <code>ConfigFileHandler</code> handles the configuration files. This means
 * that all the configuration files are read and parsed. This class actually
 * takes an XML string and determines if there is a configuration option listed.
 * If found then the option is processed, which means that it is either used or
 * stored. This also means that when certain options are no longer needed they
 * should be removed from the config file.
 */
public class ConfigFileHandler 
{
    
    /**
     * Returns the whole file as a string, or null if the file cannot be opened, read or closed; an
     * empty file gives "", not null.
     */
    String ReadFile(String srcFileName) 
    {
        BufferedReader in;

        try {
            in = new BufferedReader(new FileReader(srcFileName));
        } 
        catch (FileNotFoundException fnf) {
            return null;
        }

        final int chunkSize = 4094;
        int n = 0;
        StringBuffer sb = new StringBuffer();
        char[] inData = new char[chunkSize];
        // Read chunks from the source and append them to the buffer
        while (true) {
            try {
                // read may return fewer chars than the buffer holds, so only the first n chars are
                // appended.
                if ((n = in.read(inData)) == -1)
                    break;
            } 
            catch (IOException ioe) {
                // The reader is not closed on this path.
                return null;
            }

            sb.append(String.valueOf(inData, 0, n));
        }

        try {
            in.close();
        } 
        catch (IOException ioe) {
            return null;
        }

        return sb.toString();
    }

    /**
     * Returns the number of chars in data, or 0 if the file cannot be opened or closed or data is
     * null; a write error is ignored and the length is still returned.
     */
    int WriteFile(String destFileName, String data) 
    {
        BufferedWriter out;

        try {
            // FileWriter truncates an existing file, so a null data argument leaves an empty file.
            out = new BufferedWriter(new FileWriter(destFileName));
        } 
        catch (IOException fnf) {
            return 0;
        }

        try 
        {
            if ( data != null )
                out.write(data);
        } 
        catch (IOException ioe) {
         }
         try {
            out.close();         
         } catch (IOException e) {
            return 0;
         }

         return data!=null?data.length():0;         
    }

    /**
     * Despite the name, this returns the input with the first open tag through the next close tag
     * removed, or null if the open tag is absent.
     */
    String ExtractXMLBlock(String xmlString, String Tag) 
    {
        String openTag;
        String closeTag;
        StringBuffer xmlStringBuffer = new StringBuffer();
         openTag       = new StringBuffer().append("<" ).append(Tag).append(">").toString();
         closeTag      =  new StringBuffer().append("</").append(Tag).append(">").toString();
            
            xmlStringBuffer.append(xmlString);

        int openIdx = xmlStringBuffer.indexOf(openTag);
        
        if (openIdx < 0)
          return null;
         
        // The close tag is searched from openIdx onwards.
        int closeIdx = xmlStringBuffer.indexOf(closeTag, openIdx);
        
        // Without a close tag the input comes back unchanged.
        if (closeIdx == -1)
           // XXX - Should we throw an exception here?
           return xmlStringBuffer.toString();

         xmlStringBuffer.delete(openIdx, closeIdx + closeTag.length());

         return xmlStringBuffer.toString();
    }

   /**
    * Delete the given file.
    *
    * @param file
    */
   public void DeleteFile(String file) 
   {
      try 
      {
         File aFile = new File(file);

         aFile.delete();
      } catch (Exception e) {
         // XXX should handle better.
         e.printStackTrace();
      }
   }

   /**
    * Removes a tag from an xml file
    *
    * @param fileName
    * @param tagName
    */
   public void RemoveXmlTagFromFile(String fileName, String tagName) 
   {
      TraceDefaults.traceInterface.info(
          getClass().getName(), 
          "?",
          new StringBuffer().append("Enter RemoveXmlTagFromFile() to remove ").append(tagName).toString()
      );

      String src = ReadFile(fileName);
      if (src == null) {
        TraceDefaults.traceInterface.info(
            getClass().getName(), 
            "?",
            new StringBuffer().append("Could not read source file: ").append(fileName).toString()
        );
        return;
      }

      // src now holds the file contents with the tag block removed.
      src = ExtractXMLBlock(src, tagName);
      if ( src == null )
      {
        TraceDefaults.traceInterface.info(
            getClass().getName(), 
            "?",
            new StringBuffer().append("No tag ").append(tagName).append("in ").append(fileName).toString()
        );
        return;
      }

      // Now write the file... to a temporary file first, which replaces the original only once
      // it is written in full, so a failed write leaves the original file in place.
      String tmpFileName = fileName + ".tmp";
      if (WriteFile(tmpFileName, src) == src.length()) {
         DeleteFile(fileName);
         new File(tmpFileName).renameTo(new File(fileName));
      }
   }

   /**
    * Copies a file to a new destination.  Both file are assumed to be absolute path.
    *
    * @param srcPath
    * @param destPath
    */
   public void CopyFile(String srcPath, String destPath) 
   {
      // If the source cannot be read, ReadFile gives null and the destination is still created
      // empty.
      WriteFile(destPath, ReadFile(srcPath));
   }

   /**
    * Move a file to the new destination. This method does not use system calls/native
    * to move the file. Rather it performs the copy then delete operation.
    *
    * @param srcPath  the source file path
    * @param destPath the destination file path
    */
   public void MoveFile( String srcPath, String destPath )
   {
      if ((srcPath == null) || "".equals(srcPath) || 
          (destPath == null) || "".equals(destPath)) {
         return;
      }

      // If the source cannot be read, nothing is copied or deleted.
      if (ReadFile(srcPath) == null) {
         return;
      }

      // Copy the source file to the destination.
      CopyFile(srcPath, destPath);

      // Then delete the source file
      File toDelete = new File(srcPath);

      // The source is deleted even if the copy wrote nothing.
      if (toDelete.exists()) {
         toDelete.delete();
      }
   }

}
