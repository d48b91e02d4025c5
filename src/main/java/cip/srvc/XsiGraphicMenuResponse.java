/*
 * Shows a menu over an image whose pixel data arrives inside the XML object rather than from a
 * URL. processResponse builds an XmlGraphicItem from width, height, depth and data, and creates
 * the MenuResponse from the menu items, title and prompt. It then sets the exit feature, runs base
 * processing, and hex-encodes the bit stream to attach it as the only image. The MenuIF methods
 * forward to the MenuResponse, which stays NULL_MENU_RESPONSE until processResponse gets past the
 * graphic item.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xml.HexByteArrayValue;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlMenuItemElement;

import java.util.Vector;

final class XsiGraphicMenuResponse
    extends XsiResponseAdapter
    implements MenuIF
{
  private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE;

  XsiGraphicMenuResponse(
      XsiRequestor xsiReqr,
      HttpClientResponse rsp,
      XmlDisplayableObject xdo)
  {
    super(xsiReqr, rsp, xdo);
  }

  public int getResponseType()
  {
    return 3;
  }

  void processResponse()
  {
    XmlGraphicMenuObject ref = (XmlGraphicMenuObject) xsiDispObject;
    
    try
    {
      // Built first, so if its constructor throws, no menu, feature or image below is set.
      XmlGraphicItem xmlGraphicItem = new XmlGraphicItem(
          ref.getWidth(),
          ref.getHeight(),
          ref.getDepth(),
          ref.getData());


      XmlMenuItemElement[] menuItems = ref.getMenuItems();

      menuResponse = new MenuResponse(menuItems,
                                     ref.getTitle(),
                                     ref.getPrompt(),
                                     this);
      menuResponse.initialize();

      Feature[] feature = new Feature[2];
      feature[0] = Features.createApplicationFeature(Features.EXIT);
      feature[1] = null;

      setFeatures(feature);

      super.processResponse();
              
      Vector vec = new Vector(1);
      
      // The pixels travel onward as a hex string, with no image file involved.
      String cBitStream = HexByteArrayValue.encode(xmlGraphicItem.bitStream);
      
      // The file argument is null, and the real width, height and depth go along with the encoded
      // data.
      XsiGraphicItem xsiGraphicItem = new XsiGraphicItem(null,
          ref.getLocationX(),
          ref.getLocationY(),
          ref.getWidth(),
          ref.getHeight(),
          ref.getDepth(),
          cBitStream,
          -1);
      
      vec.add(xsiGraphicItem);
      
      setImages(vec);
      
      update(11);
  
    }
    catch (XmlParserException xpe)
    {
      // On a parse error only a message is printed; the menu delegate keeps its previous value and
      // base processing is skipped.
      System.out.println("Error creating XmlGraphicItem");
      return;
    }
    
  }

  /**
   * Initializes the menu delegate before the base.
   */
  public void initialize()
  {
    menuResponse.initialize();
    super.initialize();
  }

  /**
   * Has no image file to delete; disposes the menu delegate, then the base.
   */
  public void dispose()
  {
    menuResponse.dispose();
    super.dispose();
  }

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

  public void setMenuReference(MenuResponse ref)
  {
    menuResponse = ref;
  }

}
