/*
 * Collects a servlet's reply for one connection and reports it through the IHttp service: status,
 * error code, content type, cookies, and a body written to a cache file named by rname. A servlet
 * gets the body writer with getFileWriter, then sets the numeric fields and adds cookies.
 * flushBuffer then closes the body file and sends all of it in a single updateServlet call.
 * flushError instead closes the file and reports fixed values through updateCgiRequest. setAsync
 * makes the next flushBuffer a no-op, so the real report is sent by a later call.
 */
package cip.http;

import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class HttpMicroServletResponse {
   
   /**
    * Set to 1 by setAsync and cleared by the next flushBuffer, which then returns without
    * reporting; 0 means flush normally.
    */
   private int asyncLatch;
   private int connectionId;
   private String rname;
   private HttpMicroServletRequest request;
   private int contentType;
    private int status;
    private int error;
    /**
     * Created on the first addCookie, so null means no cookies, and flushBuffer then passes null
     * name and value arrays.
     */
    private Vector cookies;
    private FileOutputStream outStr;
    private FileWriter outWriter;
   
   private IHttp httpInterface;

    public HttpMicroServletResponse(int connectionId, String rname, HttpMicroServletRequest request) {
      this.asyncLatch = 0;
      this.connectionId = connectionId;
      this.rname = rname;
      this.request = request;
        contentType = 0;
        error = 6;
        this.status = 0;
        this.outStr = null;
        this.outWriter = null;
      this.cookies = null;
      // Looks up the IHttp interface once; every report from this response goes through it.
      this.httpInterface = (IHttp)SystemManager.getService(IHttp.class).getInterface(IHttp.class);
    }
    
    
   public void flushBuffer() {
      String[] name = null;
      String[] value = null;
      // A set latch absorbs one flush: the first call after setAsync only resets it and returns,
      // so the response is reported by a later call.
      if (this.asyncLatch == 1) {
         this.asyncLatch = 0;
         return;
      }

      // Closing before reporting makes sure the whole body is on disk when the HTTP side reads the
      // cache file.
      if (this.outStr != null) {
         try {
            outStr.close();
         }

         catch (IOException ioe) {
            this.outStr = null;
         }
      }
      
      if (this.outWriter != null) {
         try {
            outWriter.close();
         }

         catch (IOException ioe) {
            this.outWriter = null;
         }
      }
      
      // Splits the cookies into two parallel arrays in insertion order, so name[i] and value[i]
      // belong to the same cookie.
      if (this.cookies != null) {
         int size = this.cookies.size();
         name = new String[size];
         value = new String[size];

         for (int i = 0; i < size; ++i) {
            name[i] = ((Cookie)this.cookies.elementAt(i)).getName();
            value[i] = ((Cookie)this.cookies.elementAt(i)).getValue();
         }
      }
      
      this.httpInterface.updateServlet(this.connectionId, this.status, this.error, this.contentType, name, value);
   }
   
   public void flushError() {
      if (this.outStr != null) {
         try {
            this.outStr.close();
         }catch (IOException ioe) { this.outStr = null; }

      }
      
      if (this.outWriter != null) {
         try {
            this.outWriter.close();
         }catch (IOException ioe) { this.outWriter = null; }

      }
      
      // Sends fixed values in place of the status, error and content type the servlet set, and
      // sends no cookies.
      this.httpInterface.updateCgiRequest(this.connectionId, 0, 6);
   }
   
   public void setStatus(int status) {
      this.status = status;
   }

   public void setError(int error) {
      this.error = error;
   }

   public void setContentType(int contentType) {
      this.contentType = contentType;
   }

   /**
    * Returns null if an output stream is already open, and returns the same writer on repeated
    * calls. Otherwise it opens a writer on the cache file named rname, in UTF-8 when the
    * unicode-supported property is true and in the user locale charset otherwise. Failures are
    * only traced, so the result stays null and callers must check it.
    */
   public FileWriter getFileWriter() {
      if (outStr != null) {
         if (TraceDefaults.checkLevel(Level.CRIT)) {
            TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "OutputStream already opend. Cannot open FileWriter too");
         }

         return null;
      }
      else if (outWriter != null) {
         return this.outWriter;
      }
      else {
         BooleanProperty BoolProperty = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported"));
         
         try 
         {
         	if (BoolProperty.getValue()) {
         		outWriter = new FileWriter(FileSystem.CACHE_FILESYSTEM + rname, "utf-8");
         	}
         	else {
            StringProperty charSetProp = ((StringProperty)StringProperty.getProperty("device.settings.config.localization.userlocale.charset"));          
               if (TraceDefaults.checkLevel(Level.INFO)) {
                  TraceDefaults.traceInterface.info(this.getClass().getName(), "?","RNAME: " + rname + " locale: " + charSetProp.getValue());
               }
            outWriter = new FileWriter(FileSystem.CACHE_FILESYSTEM + rname, charSetProp.getValue());
            }
         }
         
         catch (PropertyException pe) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
               TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Failed to get property: device.settings.config.localization.userlocale.charset");
            }
         }
         
         catch (FileNotFoundException fnfe) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
               TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "exception: " + fnfe);
            }
         }
         
         catch (IOException ioe) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
               TraceDefaults.traceInterface.printStackTrace(ioe);
            }
         }
         
         return this.outWriter;
      }
   }

   public void addCookie(Cookie cookie) {
      if (this.cookies == null) {
         this.cookies = new Vector();
      }

      // Duplicates are kept, so every added cookie is reported even if its name repeats.
      this.cookies.addElement(cookie);
   }
   
   /**
    * Only this package or subclasses can set the latch that defers the next flushBuffer.
    */
   protected void setAsync() {
      this.asyncLatch = 1;
   }

}
