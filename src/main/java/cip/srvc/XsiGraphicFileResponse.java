/*
 * Shows a single image fetched from a URL, with no menu. The first processResponse call sets title
 * and prompt and requests the image. httpRsp stores a .png reply in a FileGraphicItem and clears
 * needImageFile. The second call then sets the exit feature, runs the base processing, starts the
 * refresh timer and attaches the image at the object's location. The stored file is deleted on
 * dispose, exit and update.
 */
package cip.srvc;

import cip.app.Feature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlImageFileObject;

import java.util.Vector;

final class XsiGraphicFileResponse
    extends XsiResponseAdapter
{
  private final FileGraphicItem graphicFileItem = new FileGraphicItem();
  private boolean needImageFile = true;
  private final String imageUrl;


  XsiGraphicFileResponse(
      XsiRequestor xsiReqr,
      HttpClientResponse rsp,
      XmlDisplayableObject xdo)
  {
    super(xsiReqr, rsp, xdo);
    // The display object must be an XmlImageFileObject, or this cast throws ClassCastException.
    XmlImageFileObject obj = (XmlImageFileObject) xdo;
    imageUrl = obj.getUrl();
  }

  /**
   * Overridden empty, so no base initialization runs for this response.
   */
  void initialize(){}

  void dispose()
  {
    graphicFileItem.deleteImageFile();
    super.dispose();
  }

  public int getResponseType()
  {
    return 9;
  }

  /**
   * A non-200 result flags the URL as invalid before the base handler sees the reply.
   */
  public void httpRsp(HttpClientResponse rsp)
  {
    // If we got the .png ...
    if (graphicFileItem.processPngFile(rsp)&&approveRsp)
    {
      needImageFile = false;      // .. we don't need it any more
      stopNotification(5);
      processResponse();
    }
    else
    {
      if(rsp.getResultType()!=200)
        isGraphObjWithInvalidURL = true;
      super.httpRsp(rsp);
    }
  }

  void processResponse()
  {    
    if(needImageFile)
    {
      setTitle(xsiDispObject.getTitle());
      setPrompt(xsiDispObject.getPrompt());
      makeHttpRequest(imageUrl);
    }
    else
    {
      // Only slot 0 is filled; slot 1 stays null.
      Feature[] feature = new Feature[2];
      feature[0] = Features.createApplicationFeature(Features.EXIT);
      feature[1] = null;

      setFeatures(feature);
      super.processResponse();
      // Here the timer starts after base processing, whereas the menu variant starts it before
      // building the menu.
      startRefreshTimer();      
      
      XmlImageFileObject ref = (XmlImageFileObject) xsiDispObject;
      Vector vec = new Vector();
      
      // Passes the file with zero size and depth and a null bit stream.
      XsiGraphicItem xsiGraphicItem = new XsiGraphicItem(
          graphicFileItem.getValidImageFile(),
          ref.getLocationX(),
          ref.getLocationY(),
          0,
          0,
          0,
          null,
          -1);
      
      vec.add(xsiGraphicItem);
      
      setImages(vec);
      
      
      update(11);
  
    }
  }

  /**
   * Cancel removes this response unless it is a replacement child; exit and update delete the
   * image; all features then reach the base handler.
   */
  void featureInvoked(Feature feature, int count)
  {
    Object f = feature.getData();

    if (f.equals(Features.CANCEL))
    {
      if (!isReplacementChild)
        sendRemoveMeEvent();
    }
    else if (f.equals(Features.EXIT))
    {
      graphicFileItem.deleteImageFile();
    }
    else if (f.equals(Features.UPDATE))
    {
      graphicFileItem.deleteImageFile();
    }
    super.featureInvoked(feature, count);
  }
}
