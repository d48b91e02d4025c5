/*
 * Shows a menu whose icons are listed by URL or path and loaded one after another. The constructor
 * reads title, prompt, menu items and icon elements, and makes one FileGraphicItem per icon.
 * processResponse registers the icon factory and builds the MenuResponse while iconRequested is 0.
 * downloadIcon then walks the icons from iconRequested: non-HTTP paths go straight into the
 * factory, while an HTTP URL triggers a request and returns. Each reply to httpRsp stores the icon
 * file or the broken-image path, advances iconRequested and calls processResponse again until
 * nothing is pending. The list items then get their state icons, exit and select become default
 * features, and the refresh timer starts.
 */
package cip.srvc;

import cip.app.Feature;
import cip.app.State;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.skin.ImageResource;
import cip.util.ListIterator;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlIconFileItemElement;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlTitleElement;

final class XsiIconFileMenuResponse
    extends XsiResponseAdapter
    implements MenuIF
{
  /**
   * Replaced in the constructor by an array sized to the icon count; entry i holds the downloaded
   * file for icons[i].
   */
  private FileGraphicItem graphicFileItem[] = new FileGraphicItem[0];
  
  private XmlIconMenuItemElement menuItems[];
  private MenuIF menuResponse = MenuResponse.NULL_MENU_RESPONSE;
  private final static int NO_ICON_INDEX = -1;
  private final XmlIconFileItemElement icons[];
  private final XsiMenuIconFactory iconFactory = new XsiMenuIconFactory();
  /**
   * Index of the next icon to handle; httpRsp also uses it to tell icon replies from replies for
   * the base.
   */
  private int iconRequested = 0;
  private int totalIconCount = 0;
  private int stateIconIndex = NO_ICON_INDEX;
  private String title;
  private String prompt;
  private String iconResourcePrefix = "Resource:";
  
  XsiIconFileMenuResponse(
      XsiRequestor xsiReqr,
      HttpClientResponse rsp,
      XmlDisplayableObject xdo)
  {
    super(xsiReqr, rsp, xdo);
    
    XmlIconFileMenuObject obj = (XmlIconFileMenuObject) xdo;
    
    this.title = obj.getTitle();
    this.prompt = obj.getPrompt();
    
    menuItems = obj.getMenuItems();
    icons = obj.getIconItems();
    
    // One holder per icon, so indexes line up with icons[] and iconRequested.
    graphicFileItem = new FileGraphicItem[icons.length]; 
    totalIconCount = icons.length;
    
    for(int i=0;i<totalIconCount;i++)    
      graphicFileItem[i] = new FileGraphicItem();
    
  
    // A missing title element or icon index leaves stateIconIndex at NO_ICON_INDEX.
    XmlTitleElement iobj = xdo.getTitleElement();
    if(iobj!=null)
    {
      Integer objNr = iobj.getIconIndex();
      if(objNr!=null)
        stateIconIndex = objNr.intValue();
    }
    
  }

  public int getResponseType()
  {
    return 11;
  }
  
  /**
   * A reply counts as an icon reply only while icons are supported, an icon is still outstanding
   * and approveRsp holds. For example, with three icons and iconRequested at 1, a .png reply is
   * tabled under icons[1]'s index, iconRequested becomes 2, and processResponse carries on with
   * icons[2].
   */
  public void httpRsp(HttpClientResponse rsp)
  {
    if (!XsiCapabilities.supportsIcons() || iconRequested >= totalIconCount || !approveRsp)
    {
      super.httpRsp(rsp);
    }
    else if (graphicFileItem[iconRequested].processPngFile(rsp))
    {
      int icIndex = icons[iconRequested].getIndex();
      String iconCnt = graphicFileItem[iconRequested].getValidImageFile();
      iconFactory.addIcon2Table(icIndex, iconCnt);
      iconRequested++;
      processResponse();
    }
    else
    {
      /* show broken icon in listview */
      iconFactory.addIcon2Table(icons[iconRequested].getIndex(),
                                ImageResource.BROKEN_IMAGE_DEFAULT.getPath());
      // A failed icon still advances the counter, so one bad URL does not block the remaining
      // icons.
      iconRequested++;
      processResponse();
    }
  }

  /**
   * Returns true after sending a request, and the caller must then wait for httpRsp. Returns false
   * once every icon is handled, icons are unsupported, or approveRsp is false. Local paths go in
   * with addIcon; downloaded icons are added with addIcon2Table in httpRsp.
   */
  private boolean downloadIcon()
  {
    if (XsiCapabilities.supportsIcons())
    {
      while (iconRequested < totalIconCount && approveRsp)
      {
        String icFullPath = icons[iconRequested].getUrl();
        int icIndex = icons[iconRequested].getIndex();
        // The loop stops at the first remote icon, so at most one icon request is sent per pass.
        if (icFullPath.startsWith("http:") || icFullPath.startsWith("https:"))
        {
          Url url = new Url(icFullPath);
          makeHttpRequest(url, false, false);
          return true;
        }
        
        // Icons that are not HTTP URLs are added directly without a request.
        iconFactory.addIcon(icIndex, icFullPath);
        iconRequested++;
      }
    }
    return false;
  }

  protected void processResponse()
  {
    // True on the very first call and until the first icon is counted, so registration and menu
    // creation come before any icon reply.
    if (iconRequested == 0)
    {
        
      // Register with this menu's icon factory.
      XsiMenuIconFactory.register(iconFactory);
      
      // Create the menu response once.
      if (menuResponse == MenuResponse.NULL_MENU_RESPONSE)
      {
        XmlIconFileMenuObject ref = (XmlIconFileMenuObject) xsiDispObject;
        menuResponse = new MenuResponse(menuItems,
                                        ref.getTitle(),
                                        ref.getPrompt(),
                                        this
                                        );  
        menuResponse.initialize();
      }

      // Stores this response as its data; cancel clears it again with setData(null).
      setData(this);

    }
    
    // A pending download ends this pass; the reply re-enters processResponse.
    if(downloadIcon())
      return;
    else
    {
      
      ListIterator iter = getList().listIterator();
      
      XsiMenuListItemModel model;
      // offset walks menuItems in step with the list, so the list must not hold more entries than
      // menuItems.
      for (int offset = 0;
           iter.hasNext();
           offset++)
      {
        model = (XsiMenuListItemModel) iter.next();
        XmlIconMenuItemElement menuItem = menuItems[offset];      
        // A null state means no state is known for that icon index, and the item is left
        // unchanged.
        State iconState = XsiMenuIconFactory.getState(menuItem.getIconIndex());
        
        // update icon in case of state change
        if(iconState != null)
        {
          // Only a changed state leads to an icon update, so repeated passes leave unchanged items
          // alone.
          if(model.getState() != iconState.getId())
          {
            model.setState(iconState.getId());
            String icon = iconFactory.getIcon(iconState);
            
            // keep an existing icon when the new one is a built-in resource
            if(!model.getIcon().equals("") && icon.startsWith("qrc:/") && !icon.equals(ImageResource.BROKEN_IMAGE_DEFAULT.getPath()))
              continue;
            
            // When the check above skips an item, its new state id is still stored, but the old
            // icon and list row stay as they were.
            model.setIcon(icon);
            updateListItem(model.getIndex());
          }
        }// end checking model state
      } 

      // Both slots are filled here, adding select to exit, and they are set as default features.
      Feature feature[] = new Feature[2];
      
      feature[0] = Features.createApplicationFeature(Features.EXIT);
      feature[1] = Features.createApplicationFeature(Features.SELECT);

      setDefaultFeatures(feature);
      
      super.processResponse();
    
      // The timer starts only after every icon has been handled.
      startRefreshTimer();

    } // end else
      
  }

  public boolean menuFeatureInvoked(Feature f, int count)
  {
    return menuResponse.menuFeatureInvoked(f, count);
  }

  public void initialize()
  {
    menuResponse.initialize();
  }

  /**
   * Deletes every icon file, skipping null entries, then disposes the menu delegate, the icon
   * factory and the base, in that order.
   */
  public void dispose()
  {
    for (int i = 0; i < totalIconCount; i++)
    {
      if (graphicFileItem[i] != null)
      {
        graphicFileItem[i].deleteImageFile();
      }
    }
    menuResponse.dispose();
    iconFactory.dispose();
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

  /**
   * Select reads the selected item's data as a macro or URL and runs each URI it yields; select
   * never reaches the base handler. Any other feature deletes all icon files first, and cancel
   * also clears the data and removes this response unless it is a replacement child.
   */
  void featureInvoked(Feature feature, int count)
  {
    Object f = feature.getData();

    if (f.equals(Features.SELECT))
    {
      ListItemModel data = (ListItemModel) get(getSelectedIndex());
      // A null item ends select without any action.
      if (data != null)
      {
        // The item data must be a String for this cast.
        String macroOrUrl = (String) data.getData();

        // An empty macro means there is nothing to execute.
        if(macroOrUrl.equals(""))
        {
          return;
        }

        // Each URI from a valid macro runs in order: http and https ones as requests on this
        // response, the rest through UriRegistry.
        XsiMacro rt = new XsiMacro(macroOrUrl);

        if(rt.isValid())
        {
          java.util.ListIterator li = rt.getUriList().listIterator();
                    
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
            TraceDefaults.traceInterface.warn(this.getClass().getName(),"XsiIconFileMenuResponse::featureInvoked", 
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
    {
      for (int i = 0; i < totalIconCount; i++)
        graphicFileItem[i].deleteImageFile();

      if (f.equals(Features.CANCEL))
      {
        if(!isReplacementChild)
        {
          setData(null);
          sendRemoveMeEvent();
        }
      }
      super.featureInvoked(feature, count);
    }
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
