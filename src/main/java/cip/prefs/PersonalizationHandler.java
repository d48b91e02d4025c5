/*
 * Reports the outcome of one HTTP request back to a pending push element. A response adds a
 * success entry, while a failed or rejected request adds an XML error object. Each of those three
 * callbacks then calls dispose, which unsubscribes from the requestor and clears the references,
 * so an instance serves a single request. Static helpers let callers send the same error responses
 * or check a desktop image without an instance.
 */
package cip.prefs;

import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.srvc.XsiRequestor;
import cip.xml.XmlDocument;
import cip.xml.XmlPersonalizationErrRsp;

import java.io.File;

public class PersonalizationHandler implements IHttpClientListener
{

    protected XmlDocument theXml = null;
    protected PendingElement thePending = null;
    protected XsiRequestor theRequestor = null;
    protected XmlPersonalizationErrRsp errRsp = null;
    /**
     * 1,048,576 bytes. validateImageSize fails only files strictly larger than this, so a file of
     * exactly this size passes.
     */
    static final int MAX_DESKTOP_IMAGE_SIZE =1024*1024;

    public PersonalizationHandler(XmlDocument xml, PendingElement p, XsiRequestor r)
    {
        theXml = xml;
        thePending = p;
        errRsp = new XmlPersonalizationErrRsp("","");
        theRequestor = r;
    }

    /**
     * The callbacks use thePending before calling this, since it is null afterwards. theRequestor
     * is not cleared.
     */
    public void dispose()
    {
        if (theRequestor != null)
        {
            theRequestor.unsubscribe(this);
        }
        theXml = null;
        thePending = null;
        errRsp = null;
    }

    // IHttpClientListener interface implementation
    public void httpRsp(HttpClientResponse rsp)
    {
        thePending.addUriResponse("", "Success", 0);
        dispose();
    }

    public void httpFailed(int status)
    {
        sendErrorResponse("InvalidURL", " Http Failed ", status);
        dispose();
    }

    public void httpAuth(HttpClientResponse rsp)
    {
        // Passes the response's result type as the error code, not an HTTP status number.
        sendErrorResponse("InvalidURL", " Http Auth Failed ", rsp.getResultType());
        dispose();
    }
    
    public void httpRefresh()
    {
        // Do nothing
    }


    // Common error handling...
    protected void sendErrorResponse(String type, String date, int code)
    {
        sendErrorResponse(thePending,type,date,code);
    }

    protected static void sendErrorResponse(PendingElement p, String type, String date, int code)
    {
        if (TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn( 
            		"PersonalizationHandler", "msui.PersonalizationError",
                    "type=" + type + "date=" + date + "http.error.code=" + code);
        }
        // The warning is logged only when WARN tracing is on, but the error object is added either
        // way.
        p.addXmlRspObject(new XmlPersonalizationErrRsp(type,date),3,code);
    }

    protected void sendInvalidResourceError(String date)
    {
        sendInvalidResourceError(thePending,date);
    }

    protected static void sendInvalidResourceError(PendingElement p, String date)
    {
        if (TraceDefaults.checkLevel(Level.WARN))
        {
            TraceDefaults.traceInterface.warn( 
            		"PersonalizationHandler", "msui.PersonalizationError",
                    "type=InvalidResource" + "date=" + date);
        }
      // This helper always uses code 400 and puts the caller's message in the date argument.
      p.addXmlRspObject(new XmlPersonalizationErrRsp("InvalidResource",date),3,400);         

    }


    // Common image validation...
    public static boolean validateImageSize(String path)
    {	
        // The path is mapped through FileSystem first. java.io.File.length returns 0 for a missing
        // file, so such a path passes this check.
        path=FileSystem.getActualPath(path);
        File f = new File(path);

        if ( f.length() > MAX_DESKTOP_IMAGE_SIZE )
            return false;
        else
            return true;

    }

    public static boolean validateImage(PendingElement p, String path)
    {
        String msg = null;
        
        // Checks run in order and stop at the first failure. An oversized file is therefore
        // reported as Image Too Large without being passed to isValidImage.
        if (!validateImageSize(path))
        {
            msg = "Image Too Large";
        }
        else if (!WallpaperItemData.isValidImage(path))
        {
            msg = "Unable to Decode";
        }
        else if (!WallpaperItemData.isWallpaperResolutionValid(path))
        {
            msg = "Incompatible Image Size";
        }

        if (null != msg )
        {
            // Image validation failed
            sendInvalidResourceError(p,msg);
            return false;
        }
        return true;    
    }
}
