/*
 * Shows a menu laid over an image that is fetched from a URL in a second HTTP request. The first
 * processResponse call sets title and prompt and requests the image. httpRsp then hands the reply
 * to a FileGraphicItem; once that yields a .png while approveRsp holds, needImageFile is cleared
 * and processResponse runs again to build a MenuResponse from the touch menu items, set an exit
 * feature and place the image at the object's location. The MenuIF methods forward to that
 * MenuResponse, which is NULL_MENU_RESPONSE until the image arrives or setMenuReference replaces
 * it. The image file is deleted on exit, update and dispose.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlTouchAreaElement;
import cip.xsi.XmlTouchMenuItemElement;

import java.util.Vector;

final class XsiGraphicFileMenuResponse
    extends XsiResponseAdapter
    implements MenuIF
{
  private final FileGraphicItem graphicFileItem = new FileGraphicItem();
  private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE;
  /**
   * Decides which step processResponse takes: the request step while true, the build step after a
   * .png reply clears it.
   */
  private boolean needImageFile = true;
  /**
   * Read once from the display object in the constructor and requested by the first branch of
   * processResponse.
   */
  private final String imageUrl;


  XsiGraphicFileMenuResponse(
      XsiRequestor xsiReqr,
      HttpClientResponse rsp,
      XmlDisplayableObject xdo)
  {
    super(xsiReqr, rsp, xdo);
    // The display object must be an XmlGraphicFileMenuObject, or this cast throws
    // ClassCastException.
    XmlGraphicFileMenuObject obj = (XmlGraphicFileMenuObject) xdo;
    imageUrl = obj.getUrl();
  }

  public int getResponseType()
  {
    return 10;
  }

  /**
   * Replies that are not a usable .png, or that arrive while approveRsp is false, fall through to
   * the base handler.
   */
  public void httpRsp(HttpClientResponse rsp)
  {
    // If we got the .png ...
    if (graphicFileItem.processPngFile(rsp) && approveRsp)
    {
      needImageFile = false;      // .. we don't need it any more
      stopNotification(5);
      processResponse();
    }
    else
    {
      // A non-200 result marks the URL as invalid before the base handler sees the reply.
      if(rsp.getResultType()!=200)
        isGraphObjWithInvalidURL = true;
      super.httpRsp(rsp);
    }
  }

  void processResponse()
  {    
    if (needImageFile)
    {
      setTitle(xsiDispObject.getTitle());
      setPrompt(xsiDispObject.getPrompt());
      // Only the image is requested here; the menu is built later, when the reply comes back
      // through httpRsp.
      makeHttpRequest(imageUrl);
    }
    else
    {
      startRefreshTimer();
      XmlGraphicFileMenuObject ref = (XmlGraphicFileMenuObject) xsiDispObject;

      XmlTouchMenuItemElement[] menuItems = ref.getMenuItems();

      List lst = new DoublyLinkedList();

      // Loops getMenuItemCount times, so menuItems must hold at least that many entries.
      for(int i = 0; i < ref.getMenuItemCount(); i++)
      {
        XmlTouchAreaElement ta = menuItems[i].getTouchArea();
        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;

        if(ta != null)
        {
          x1 = ta.getX1();
          x2 = ta.getX2();
          y1 = ta.getY1();
          y2 = ta.getY2();
        }

        // Each item gets index -1, with its name passed twice and its URL in between; the last
        // argument is an empty string.
        lst.add(new XsiMenuListItemModel(-1, menuItems[i].getName(), menuItems[i].getUrl(),
                                        menuItems[i].getName(), ""));
      }
      // Replaces the NULL_MENU_RESPONSE placeholder, so from here on the MenuIF forwarders act on
      // a real menu.
      menuResponse = new MenuResponse(lst, this);
      menuResponse.initialize();

      // The second slot stays null, so exit is the only feature set.
      Feature[] feature = new Feature[2];
      feature[0] = Features.createApplicationFeature(Features.EXIT);
      feature[1] = null;

      setFeatures(feature);

      // Runs after the menu and features are in place and before the image is attached.
      super.processResponse();

      Vector vec = new Vector();

      // Passes the downloaded file with zero width, height and depth and no bit stream, unlike the
      // in-line image responses, which pass hex-encoded data.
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
   * Cancel removes this response unless it replaces another child; exit and update delete the
   * image file; every feature then reaches the base handler.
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

  public void initialize()
  {
    menuResponse.initialize();
  }

  public void dispose()
  {
    // Deletes the image file first, then disposes the menu delegate and the base, in that order.
    graphicFileItem.deleteImageFile();
    menuResponse.dispose();
    super.dispose();
  }

  /**
   * Until processResponse builds the menu, this and the other forwarders act on
   * NULL_MENU_RESPONSE.
   */
  public void activate(int p)
  {
    menuResponse.activate(p);
  }

  public ListItemModel getActivatedItem()
  {
    return menuResponse.getActivatedItem();
  }

  public void childRemoved(String data)
  {
    menuResponse.childRemoved(data);
  }

  public boolean menuFeatureInvoked(Feature f, int count)
  {
    return menuResponse.menuFeatureInvoked(f, count);
  }

  public void onItemSelected(Object obj)
  {
    menuResponse.onItemSelected(obj);
  }

  /**
   * Swaps the delegate that every MenuIF forwarder in this class uses.
   */
  public void setMenuReference(MenuResponse ref)
  {
    menuResponse = ref;
  }

}
