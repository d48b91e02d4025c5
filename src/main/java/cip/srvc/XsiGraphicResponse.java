/*
 * Shows one image carried inside the XML object, with only an exit feature and no menu.
 */
package cip.srvc;

import cip.app.Feature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xml.HexByteArrayValue;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlImageObject;

import java.util.Vector;

final class XsiGraphicResponse
    extends XsiResponseAdapter
{  
  XsiGraphicResponse(
      XsiRequestor xsiReqr,
      HttpClientResponse rsp,
      XmlDisplayableObject xdo)
  {
    super(xsiReqr, rsp, xdo);
  }

  public int getResponseType()
  {
    return 6;
  }

  void processResponse()
  {
    // Features and base processing run even when the object has no graphic item.
    Feature[] feature = new Feature[2];
    feature[0] = Features.createApplicationFeature(Features.EXIT);
    feature[1] = null;

    setFeatures(feature);
    super.processResponse();
      

    Vector vec = new Vector(1);
    XmlImageObject ref = (XmlImageObject) xsiDispObject;
        
    // Without a graphic item, no image is set and update is not called.
    if (ref.getGraphicItem() != null)
    {
      // The pixel data is hex-encoded and passed with the object's size and depth; no file is
      // used.
      String cBitStream = HexByteArrayValue.encode(ref.getGraphicItem().bitStream);
      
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
  }
}
