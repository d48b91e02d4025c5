/*
 * Shows a menu whose icons come as in-line image data inside the XML object. processResponse
 * registers its icon factory. On the first pass with icon support, it turns every icon into a
 * hex-encoded XsiGraphicItem with a unique id, records that id or the broken-image path in the
 * factory under the icon's index, and sets the items as images. It then builds the MenuResponse
 * once, sets exit and select as default features and runs base processing. Select runs the item's
 * macro or URL; the MenuIF calls forward to the MenuResponse.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.skin.ImageResource;
import cip.xml.HexByteArrayValue;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlIconItemElement;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlIconMenuObject;

import java.util.ListIterator;
import java.util.Vector;

final class XsiIconMenuResponse
    extends XsiResponseAdapter
    implements MenuIF
{
  
  private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE;
  private final XsiMenuIconFactory iconFactory 
      = new XsiMenuIconFactory();
  /**
   * Limits icon creation to one pass; dispose resets it so a later processResponse builds the
   * icons again.
   */
  private boolean iconsCreated = false;
  /**
   * Next icon id number, shared by every instance so that no two icons receive the same id.
   */
  private static int iconIdCounter = 0;

  /**
   * Returns the current value and then increments it, so the first id is 0; the lock keeps two
   * callers from receiving the same value.
   */
  private static synchronized int nextIconId()
  {
    return iconIdCounter++;
  }
  
  XsiIconMenuResponse(
      XsiRequestor xsiReqr,
      HttpClientResponse rsp,
      XmlDisplayableObject xdo)
  {
    super(xsiReqr, rsp, xdo);
  }

  public int getResponseType()
  {
    return 4;
  }
  void processResponse()
  {  
    XmlIconItemElement[] icons = null;
    XsiGraphicItem xsiGraphicItem = null;
    XmlIconMenuItemElement[] menuItems = null;
    
    XmlIconMenuObject ref = (XmlIconMenuObject) xsiDispObject;
    
    // Read even without icon support, but used only in the block below.
    icons = ref.getIconItems(); 
    // Register with this menu's icon factory.
           
   XsiMenuIconFactory.register(iconFactory);
      
    // Create the icons if support is enabled.
    if (!iconsCreated && XsiCapabilities.supportsIcons())
    {
      // The icon array must be non-null whenever icons are supported.
      int iconCount  = icons.length;
      Vector vec = new Vector(iconCount);
      
      for (int i = 0; i < iconCount; i++)
      {
        try
        {
          int index = icons[i].getIndex();        
          
          XmlGraphicItem graphicItem = new XmlGraphicItem(
                                              icons[i].getWidth(),
                                              icons[i].getHeight(),
                                              icons[i].getDepth(),
                                              icons[i].getData());
          
          String cBitStream = HexByteArrayValue.encode(graphicItem.bitStream);
          
          // Gives a value not used by any other icon, for example 42 yields "iconId42".
          int iconId = nextIconId();

          // Carries the size, depth and encoded data, the icon index, and the id string that the
          // factory table refers to.
          xsiGraphicItem = 
              new XsiGraphicItem(
                                icons[i].getWidth(),
                                icons[i].getHeight(),
                                icons[i].getDepth(),
                                cBitStream,
                                index,
                                "iconId"+Integer.toString(iconId)
                                );

          // Added even when the bit stream is empty, so the image list keeps one entry per parsed
          // icon.
          vec.add(xsiGraphicItem);
          
          // Icons without image data are shown as broken images.
          if(cBitStream.equals(""))
          {
            iconFactory.addIcon2Table(index, ImageResource.BROKEN_IMAGE_DEFAULT.getPath());
          }
          else
          {
            iconFactory.addIcon2Table(index, "iconId"+Integer.toString(iconId));
          }
        }
        catch (XmlParserException xpe)
        {
          // A parse failure skips only that icon, which gets no image and no table entry, and the
          // loop goes on.
          if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.error("XsiIconMenuResponse",
                                               "XsiIconMenuResponse::processResponse",
                                               new StringBuffer().append("XmlParserException, ")
                                               .append(xpe.toString())
                                               .toString());
        }
      }
      
      // Set even if some icons failed, so failed ones are not retried until dispose.
      iconsCreated = true;

      setImages(vec);
      
      update(11);
  
    }
                  
    // Create the menu response once.
    if (menuResponse == MenuResponse.NULL_MENU_RESPONSE)
    {
      // Menu items are read only when the menu is first built.
      menuItems = ref.getMenuItems();

      System.out.println(new StringBuffer()
                         .append("XsiIconMenuResponse processResponse getTitle= ")
                         .append(ref.getTitle()).toString());
      
      menuResponse = new MenuResponse(menuItems,
                                     ref.getTitle(),
                                     ref.getPrompt(),
                                     this);
      menuResponse.initialize();
    }

    // Set on every pass, not only the first.
    Feature feature[] = new Feature[2];      
    feature[0] = Features.createApplicationFeature(Features.EXIT);
    feature[1] = Features.createApplicationFeature(Features.SELECT);

    setDefaultFeatures(feature);
      
    super.processResponse();
    
  }
     
  public void initialize()
  {
    menuResponse.initialize();
    super.initialize();
  }

  public void dispose()
  {
    iconFactory.dispose();
    menuResponse.dispose();
    // Cleared so the icons are rebuilt if this response is processed again after dispose.
    iconsCreated = false;
        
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
    // Re-registers this menu's icon factory before forwarding, as resumeMe does.
    XsiMenuIconFactory.register(iconFactory);
    menuResponse.childRemoved(data);
  }

  
  final void resumeMe()
  {
    super.resumeMe();
    XsiMenuIconFactory.register(iconFactory);
  }
  
  public boolean menuFeatureInvoked(Feature f, int count)
  {
    return menuResponse.menuFeatureInvoked(f, count);
  }

  /**
   * Select runs the selected item's macro or URL and never reaches the base handler; every other
   * feature goes straight to the base, since this class keeps no icon files to delete.
   */
  void featureInvoked(Feature feature, int count)
  {
    Object f = feature.getData();
    
   if (f.equals(Features.SELECT))
    {
      ListItemModel data = (ListItemModel) get(getSelectedIndex());
      if (data != null)
      {
        // The item data must be a String for this cast.
        String macroOrUrl = (String) data.getData();

        // An empty macro means there is nothing to execute.
        if(macroOrUrl.equals(""))
          return;        

        // Each URI from a valid macro runs in order: http and https ones as requests on this
        // response, the rest through UriRegistry.
        XsiMacro rt = new XsiMacro(macroOrUrl);
        if(rt.isValid())
        {
          ListIterator li = rt.getUriList().listIterator();
          while(li.hasNext())
          {
            String macro = (String) li.next();
            
            if(macro.startsWith("http:") || macro.startsWith("https:"))
              makeHttpRequest(macro);
            else
              UriRegistry.executeUri(macro);
          }
        }
        else
        {
          // An invalid macro is only logged, and only when warn tracing is on.
          if(TraceDefaults.checkLevel(Level.WARN))
          {
            TraceDefaults.traceInterface.warn(this.getClass().getName(),
                                              "XsiIconMenuResponse::featureInvoked", 
                                              new StringBuffer().append("Macro:(")
                                              .append(macroOrUrl)
                                              .append(")is INVALID")
                                              .append(")\n")
                                              .toString());
          }
        }
      }
    }
   else
     super.featureInvoked(feature,count);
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
