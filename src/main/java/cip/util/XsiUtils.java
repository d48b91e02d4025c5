/*
 * Turns an HTTP response body, which the client has saved to a file, into a parsed XML document
 * object. processXmlResponse parses the file as XML directly. processTextResponse reads it as
 * plain text, wraps it in a fixed text-object XML envelope and parses that string. Either way the
 * caller gets an XmlDocument or null. Both use a parser limited to XsiConstants.SUPPORTED_OBJECTS
 * and log failures instead of throwing them, and closestream does the close step of the XML path.
 */
package cip.util;

import cip.http.HttpClientResponse;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XmlTextObject;
import cip.xsi.XsiConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class XsiUtils
{


   /**
    * Upper bound, in characters, on the text kept by processTextResponse; it is measured before
    * XmlUtil.encode runs, so the encoded body placed in the envelope can be longer than this.
    */
   public static final int MAX_DATA_SIZE = 4000;


    /**
     * Returns the parsed document, or null when the response file cannot be opened or the parser
     * rejects it; both cases are only traced at debug level. The stream is closed after a
     * successful parse and after a parse error, but not when opening fails, because no stream
     * exists then.
     */
    public static XmlDocument processXmlResponse( HttpClientResponse response )
    {
        FileInputStream istream = null;
        XmlDocument document = null;
        try
        {
            XmlParser xmlparser = new XmlParser( XsiConstants.SUPPORTED_OBJECTS );

            String responseFileName = response.getResponseFileName();
            istream = new FileInputStream( FileSystem.getActualPath( responseFileName ) );
            if( istream != null )
            {
                document = xmlparser.parse( istream, true );
                closestream( istream );
            }
        }
        catch( XmlParserException xmle )
        {
            if( TraceDefaults.checkLevel( Level.DEBUG ) )
            {
                TraceDefaults.traceInterface.debug( XsiUtils.class.getName(), "?", xmle.getMessage() );
            }
            closestream( istream );
        }
        catch( FileNotFoundException fnfe )
        {
            if( TraceDefaults.checkLevel( Level.DEBUG ) )
            {
                TraceDefaults.traceInterface.debug( XsiUtils.class.getName(), "?", fnfe.getMessage() );
            }
        }
        return document;
    }


   /**
    * Returns an XmlTextObject holding the response text, or null if the file is missing or the
    * built string does not parse into that exact class.
    */
   public static XmlDocument processTextResponse( HttpClientResponse response )
   {
      XmlTextObject       object   = null;
      StringBuffer      buffer = new StringBuffer( 0 );

      try
      {
         // Read the response content
         FileUtil.fileCopy( response.getResponseFileName(), buffer, response.getEncoding() );

         // Make sure the data is safe to display
         String caption;

         // A 404 result replaces the body with a localized error phrase, so the server's error
         // page is not shown. Otherwise the body is kept up to MAX_DATA_SIZE characters: a
         // 5000-character body keeps characters 0 to 3999, and a 3999-character one is kept whole.
         if( response.getResultType() == 404 )
         {
            // Human-readable text message describing the error
            caption = PhraseTags.HTTPErrord.toString( 404 );
         }
         else if( buffer.length() < MAX_DATA_SIZE )
         {
            // Display all the data
            caption = buffer.toString();
         }
         else
         {
            // Truncate the data if too big
            caption = buffer.substring( 0, MAX_DATA_SIZE );
         }
         // Build the complete XML data string
         String textBody = XmlUtil.encode( caption );
         // The caption is passed through XmlUtil.encode before this point, so markup characters in
         // the response are escaped rather than parsed as part of this hand-built envelope; Title
         // and Prompt stay empty.
         StringBuffer xmlString = new StringBuffer();
         xmlString.append( "<CiscoIPPhoneText>\r\n");
         xmlString.append( "<Title></Title>");
         xmlString.append( "<Prompt></Prompt>");
         xmlString.append( "<Text>" + textBody );
         xmlString.append( "</Text>\r\n" );
         xmlString.append( "</CiscoIPPhoneText>\r\n" );

         if(TraceDefaults.checkLevel(Level.INFO))
         {
            TraceDefaults.traceInterface.info( XsiUtils.class.getName(), "?", "string=" + xmlString.toString() );
         }

         XmlParser xmlparser = new XmlParser( XsiConstants.SUPPORTED_OBJECTS );

         // Parse the data
         try
         {
           // Parsing uses the response's own encoding, the same one used to read the file into the
           // buffer.
           XmlDocument document = xmlparser.parseString( xmlString.toString(), 
                                             true,
                                             response.getEncoding() );

           // The exact class comparison means a subclass of XmlTextObject, or any other object
           // type, leaves the result null.
           if ( document != null && document.getClass() == XmlTextObject.class )
           {
             object = (XmlTextObject) document;
           }
         }
         catch( XmlParserException xe )
         {
           TraceDefaults.traceInterface.error(XsiUtils.class.getName(), 
                                              "XsiUtils::processResponse",
                                              "Error Parsing Received Data file" );

         }
      }
      catch( FileNotFoundException fnfe )
      {
         if( TraceDefaults.checkLevel( Level.DEBUG ) )
         {
            TraceDefaults.traceInterface.debug( XsiUtils.class.getName(), "?", fnfe.getMessage() );
         }
      }
      return object;
   }

    /**
     * Closes the stream and reports an IOException at CRIT level rather than throwing it, so
     * callers can use it inside catch blocks; the argument must not be null.
     */
    public static void closestream( InputStream in )
    {
        try
        {
            in.close();
        }
        catch( IOException ie )
        {
            if( TraceDefaults.checkLevel( Level.CRIT ) )
            {
                TraceDefaults.traceInterface.crit( XsiUtils.class.getName(), "XsiUtils::closeStream",
                    "Xml Response File Close exception!" );
            }
        }
        return;
    }


}
