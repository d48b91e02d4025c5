/*
 * Writes a push response's XML to a cache file named rname, then reports the outcome for the
 * connection through IHttp's updateCgiRequest.
 */
package cip.http;

import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.push.PushResponse;
import cip.sys.SystemManager;

import java.io.IOException;

/** 
 * HTTP URL PUSH Response Object
 * This object will prepare the response message
 */
final class HttpPushResponse extends PushResponse {
    private FileWriter rspFile;
   private IHttp httpInterface;
   
   /**
    * If the file cannot be created, rspFile stays null, and every later update reports fixed
    * values instead of writing.
    */
   public HttpPushResponse(int connectionId, String rname) {
      super(connectionId);
      
      try {
    	  rspFile = new FileWriter(FileSystem.CACHE_FILESYSTEM + rname);
      }
      catch (IOException ioe) {
    	  rspFile = null;
      }
      httpInterface = (IHttp)SystemManager.getService(IHttp.class).getInterface(IHttp.class);	
   }
   /**
    * On success the caller's status and error are reported. If there is no file or writing fails,
    * fixed values are sent and the caller's values are dropped.
    */
   public void updateHttpRequest(int connId, int status, int error) {
      if (rspFile == null)
      	httpInterface.updateCgiRequest(connId, 0, 3);
      else {
      	try {
      		rspFile.write(getXmlObjectString());
      		rspFile.flush();
      		rspFile.close();
         httpInterface.updateCgiRequest(connId, status, error);
      	}   
      	catch (IOException ioe) {
            httpInterface.updateCgiRequest(connId, 0, 3);
      	}
      }	
   }
}
