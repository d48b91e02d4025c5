package cip.prefs;

import cip.http.HttpClientResponse;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundElement;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

import java.io.IOException;

/**
  * Handle SetBackground push requests.
 */
public class SetBackgroundHandler extends PersonalizationHandler
{
    private WallpaperProperty myProp = null;
    private String imageFileName = null;
    private String iconFileName = null;
    private boolean downloadedImageFile = false;


    /**
      * Constructor.
     *
     */
    public SetBackgroundHandler(XmlDocument xml, PendingElement pend, XsiRequestor xsiRequestor)
    {
        super(xml, pend, xsiRequestor);
        // The handler is only built for SetBackground documents; any other document type fails
        // this cast.
        XmlSetBackground backXml = (XmlSetBackground) theXml;

        XmlSetBackgroundElement xmlElement = backXml.getBackground();

        imageFileName = xmlElement.getImageFileName();
        iconFileName = xmlElement.getIconFileName();

        // Start the download
        startDownload();
    }

    /**
      * Start the download of an image and thumbnail files
     */
    protected void startDownload()
    {
        // Get a pointer to the property
        myProp = (WallpaperProperty) SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper");

        // Create an XSI Requestor
        theRequestor = XsiRequestor.getInstance("Cisco/UserPrefs");
        theRequestor.subscribe(this);
        // Two requests run one after the other: the image first, then the icon from httpRsp. The
        // downloadedImageFile flag tells the two responses apart.
        theRequestor.makeHttpRequest(new Url(imageFileName));
    }



    /**
      * Handle the http response - when done tell the CCH it completed
     *
     * @param rsp HttpClientResponse from the XsiRequestor
     */
    public void httpRsp(HttpClientResponse rsp)
    {

        // Any result other than 200 ends the whole job, for both the image and the icon request.
        if (rsp.getResultType() == 200)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "SetBG:  Response is ok");
            }
        }
        else
        {
            // Report the URL and the HTTP result code
            sendErrorResponse("InvalidURL", rsp.getUrl()+" "+rsp.getResultType(), 400);
            // After dispose no further response is expected; the return keeps this handler from
            // touching the property.
            dispose();

            return;
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "SetBG:  Image is valid"+rsp.getResponseFileName());
        }

        if (!downloadedImageFile)
        {
            // Validate type and size
            if (!validateImage(thePending, rsp.getResponseFileName()))
            {
                dispose();
                return;
            }

            // The flag is set before the icon request so that the next response is treated as the
            // thumbnail.
            downloadedImageFile = true;

            // Copy the image file to flash
            imageFileName = copyFileToFlash(rsp.getResponseFileName());
            if (imageFileName == null)
            {
                sendInvalidResourceError(thePending, "Unable to Save");
                dispose();
                return;
            }

            // Retrieve the icon file
            theRequestor.makeHttpRequest(new Url(iconFileName));
        }
        else
        {
            if (!validateThumbnailImage(thePending, rsp.getResponseFileName()))
            {
                dispose();
                return;
            }

            // Copy the icon file to flash
            iconFileName = copyFileToFlash(rsp.getResponseFileName());
            if (iconFileName == null)
            {
                sendInvalidResourceError(thePending, "Unable to Save");
                dispose();
                return;
            }

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "SetBG:  Before setFilename() image "+imageFileName+" icon "+iconFileName);
            }

            // Source 2 marks an application-made change, the same value RingMenuModel checks
            // before refreshing.
            myProp.setLastModifiedSource(2);
            // The property is updated only after both files have passed validation and been
            // copied.
            myProp.setFilename("Desktop", imageFileName, iconFileName, 1, false);

            myProp.commitPropertyAndNotify();

            // Tell the CCH job successfully completed
            thePending.addUriResponse("", "Success", 0);
            dispose();
        }
    }

    /**
      * Copy a file to a newly created flash file name
     *
     * @param origName  A string of the file to copy from
     *
     * @return String with the new file name, or null if the copy failed
     */
    private String copyFileToFlash(String origName)
    {
        // If the copy fails the failure is traced and null is returned.
        String newFile = FileUtil.createFlashFileName();

        // Copy the file to flash
        try
        {
            FileUtil.fileCopy(origName, newFile);
        }
        catch (IOException ioe)
        {
            if (TraceDefaults.checkLevel(Level.ERROR))
            {
                TraceDefaults.traceInterface.printStackTrace(ioe);
            }
            return(null);
        }

        return(newFile);
    }

    /**
      * Validate a thumbnail image for size and supported image
     *
     * @param thePending  PendingElement that we'll use for any errors
     * @param fname  A string of the file name
     *
     * @return True if the image has been validated, false otherwise
     */
    public static boolean validateThumbnailImage(PendingElement thePending, String fname)
    {
        // Checks run from cheapest to most costly: size, then decoding, then resolution. Each
        // failure reports its own reason and stops the checks.
        if (!validateImageSize(fname))
        {
            sendInvalidResourceError(thePending, "Image Too Large");
            return(false);
        }

        // Check that the image can be decoded.
        if (!WallpaperItemData.isValidImage(fname))
        {
            sendInvalidResourceError(thePending, "Unable to Decode");
            return(false);
        }

        // Check the thumbnail resolution
        if(!WallpaperItemData.isThumbnailResolutionValid(fname))
        {
            sendInvalidResourceError(thePending, "Incompatible Image Size");
            return(false);
        }

        return(true);
    }
}
