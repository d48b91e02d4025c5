/*
 * Checks and loads the glyph font file for a sidecar as a FontProperty subclass. isValid and
 * getGlyphInfo each open the file through FileSystem.getActualPath. Each parses it with a parser
 * whose XmlDocumentFactory maps the "Glyphs" root to NewXmlGlyphObject, and accepts the result
 * only when the parsed document is exactly that class. getGlyphInfo then copies each glyph
 * element's id, width, height and glyph string into four caller-supplied parallel arrays of 256
 * slots. Failures are traced through TraceDefaults and returned as false, and closestream closes
 * the input stream, logging any error from the close.
 */
package cip.sidecar;

import cip.io.FileSystem;
import cip.l10n.FontProperty;
import cip.logger.Level;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * A class to handle font properties for a Sidecar.
 *
 * @see cip.l10n.FontProperty
 */
public final class SidecarFontProperty extends FontProperty
{
    public static final String PROPERTY_NAME = "device.localization.sidecar.font";

    /**
     * getFilePath and getFileName return these two values; getGlyphInfo locates the file from
     * FILE_NAME alone.
     */
    private static final String FILE_PATH = "/resources/fonts/";  // device path
    private static final String FILE_NAME = "sc-font.xml";        // filename

   /**
    * Returns true only when the file resolved from filepath exists, is non-empty and parses into
    * an object whose runtime class is exactly NewXmlGlyphObject. A subclass would not match,
    * because the test compares classes rather than using instanceof.
    */
   protected boolean isValid(String filepath)
   {
    boolean ret = false;

    File file;

    // The existence and length check and the parse below both use the file named by filepath.
    file = new File(FileSystem.getActualPath(filepath));

    // A missing or zero-length file skips parsing entirely, leaving ret false, so only the
    // critical trace below runs.
    if (file.exists() && file.length() > 0)
    {
         FileInputStream fis = null;

//       Create a factory for the XmlDocumentFactory
         XmlDocumentFactory xmlDocFactory =
                        new XmlDocumentFactory ("Glyphs", cip.sidecar.NewXmlGlyphObject.class);

         XmlParserIF p = XmlParserFactory.createParser(xmlDocFactory);         // Create  parser

        try
        {

             // the glyph file itself is read from the file checked above
            fis = new FileInputStream(file);

           // parse the glyph document from the input stream
            XmlDocument doc = p.parse(fis, true);
            if ( (doc != null) && ( doc.getClass() == cip.sidecar.NewXmlGlyphObject.class))
            {
               ret = true;
            }

            p.clearCaches();
            p = null;

            // The stream is closed here on success and again in the XmlParserException handler,
            // because this method has no finally block.
            closestream(fis);
        }
        catch (XmlParserException ex)
        {
           closestream(fis);
           ret = false;
        }
        catch (FileNotFoundException ex)
        {
           // Nothing needs closing here: this exception comes from the FileInputStream
           // constructor, so fis is still null.
           ret = false;
        }
    }

      if (ret==false)
      {
         if (TraceDefaults.checkLevel(Level.CRIT)) { TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "Sidecar Font File is missing or bad!"); }
      }
     return ret;
   }


   // return the font file name
   protected String getFileName() {
     return FILE_NAME;
   }

   // return the font file path
   protected String getFilePath()
   {
     return FILE_PATH;
   }


   /**
    * Fills four parallel arrays so that index i of each describes the same glyph. All four must
    * have length exactly 256; otherwise the method traces an error and returns false before
    * reading the file, leaving the arrays untouched.
    */
   protected boolean getGlyphInfo(String[] id, int[] width, int[] height, String[] glyphStr)
   {
      boolean ret = false;
      File file;
      int arrayIndex = 0;

      if (id.length != 256
         || width.length != 256
         || height.length != 256
         || glyphStr.length != 256 )
       {
          if (TraceDefaults.checkLevel(Level.CRIT)) { TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Max Glyphs size mismatch"); }
          return ret;
       }

       // The file is located from FILE_NAME through FileSystem.getActualPath, not from the path
       // that was given to isValid.
       file = new File(FileSystem.getActualPath(FILE_NAME));

       if (file.exists() && file.length() > 0)
       {
            FileInputStream fis = null;

            // Create a factory for the XmlDocumentFactory
            XmlDocumentFactory xmlDocFactory = new XmlDocumentFactory ("Glyphs", cip.sidecar.NewXmlGlyphObject.class);

            XmlParserIF p = XmlParserFactory.createParser(xmlDocFactory);

            try
            {
              fis = new FileInputStream(FileSystem.getActualPath(FILE_NAME));

              // parse the glyph document from the input stream
              XmlDocument doc = p.parse(fis, true);

              if (doc == null)
              {
                 // Returning here still runs the finally block below, so the stream is closed on
                 // this path too.
                 return ret;      // return false as initialized
              }

              // Set before the class check, so a non-null document of another class also yields
              // true, with the arrays left as they were.
              ret = true;

              if ( (doc != null) && ( doc.getClass() == cip.sidecar.NewXmlGlyphObject.class))
              {
                 NewXmlGlyphObject xmlGlyphObj = (NewXmlGlyphObject) doc;

                 Iterator iter = xmlGlyphObj.getGlyphItemIter();

                 while (iter.hasNext())
                 {
                    NewXmlGlyphElement xmlGlyphElement = (NewXmlGlyphElement) iter.next();

                    // Elements are stored in iteration order, and new String gives each slot its
                    // own String object.
                    id[arrayIndex] = new String(xmlGlyphElement.getID());

                    width[arrayIndex] = xmlGlyphElement.getW();
                    height[arrayIndex] = xmlGlyphElement.getH();
                    glyphStr[arrayIndex] = new String(xmlGlyphElement.get());
                    arrayIndex++;
                 }

                 // for rest of the elements that are not present in the XML file
                 while (arrayIndex < 256)
                 {
                    // Pads the remaining slots: with 200 glyphs read, indexes 200 to 255 get empty
                    // strings and zero sizes, so after a successful load no slot holds a leftover
                    // value.
                    id[arrayIndex] = "";
                    width[arrayIndex] = 0;
                    height[arrayIndex] = 0;
                    glyphStr[arrayIndex] = "";
                    arrayIndex++;
                 }

              }

              p.clearCaches();
            }
            catch (XmlParserException ex)
            {
                ret = false;
            }
            catch (FileNotFoundException ex)
            {
               if (TraceDefaults.checkLevel(Level.CRIT))
               {
                  TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Sidecar Font File not Found exception!");
               }
               ret = false;
            }
            finally
            {
               // Runs on every exit from the try, including the early return for a null document.
               closestream (fis);
            }

            if (ret == true )
            {
              if (TraceDefaults.checkLevel(Level.CRIT)) { TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Glyphs File successfully passed to sidecar !"); }
            }
         }
         else
         {
            if (TraceDefaults.checkLevel(Level.CRIT)) { TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Sidecar Font File is missing or bad!"); }
         }

   return ret;
   }

   /**
    * Accepts a null stream, since a failed open leaves fis null. An IOException from close is
    * traced rather than thrown, so the catch and finally blocks that call this method are not
    * interrupted.
    */
   private void closestream(InputStream s)
   {
      if (null != s)
      {
         try
         {
            s.close();
            s = null;
         }
         catch(IOException e)
         {
            if (TraceDefaults.checkLevel(Level.CRIT)) { TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Font File Close exception!"); }
         }
      }

   }

}
