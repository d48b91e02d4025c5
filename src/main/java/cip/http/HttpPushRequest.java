/*
 * Builds a push request whose XML document is parsed from a file in the cache filesystem, and
 * marks it as an HTTP request. The no-argument constructor leaves the document unset; the named
 * one parses during construction. A parse error or a missing file is traced and leaves the
 * document null.
 */
package cip.http;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.push.PushRequest;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XsiConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** 
 * HTTP URL PUSH Server Request Object
 * This object parses the XML request file into a document
 */
final class HttpPushRequest extends PushRequest {
   public HttpPushRequest() {
      isHttpRequest = true;
   }
   public HttpPushRequest(String rname) {
      xmlDocument = parseFile(FileSystem.CACHE_FILESYSTEM + rname);
      isHttpRequest = true;
   }
// parse the XML push request message file or CGI file
   private XmlDocument parseFile(String fileName) {
      XmlDocument doc = null;
      InputStream is = null;
      
      try {
	       XmlParser parser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS); 
         is = new FileInputStream(FileSystem.getActualPath(fileName));
         if (is != null) {
            doc = parser.parse(is,true);
            closestream(is);
         }
      }
      catch (XmlParserException e) {
         if (TraceDefaults.checkLevel(Level.ERROR)) {
         	TraceDefaults.traceInterface.error(this.getClass().getName(),"?", "XML not initialized!");
         }
         closestream(is);
      }
      catch (FileNotFoundException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(this.getClass().getName(),"?", e.getMessage());
			}
		}
      return doc;
   }
   /**
    * A close failure is traced and not rethrown, so an already parsed document is still returned.
    */
   private void closestream(InputStream is) {
   	try {
       is.close();
    }
    catch (IOException ioe) {  
       if (TraceDefaults.checkLevel(Level.CRIT)) {
          TraceDefaults.traceInterface.error(this.getClass().getName(),"?", "Xml Response File Close exception!");
       }
    }
   }
}
