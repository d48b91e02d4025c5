/*
 * Shows a menu page of Bluetooth phonebook contacts, taken from either the synced list or the
 * saved list depending on the constructor flag. initialize sorts that list by the user's locale,
 * creates the exit, call and details features, sets up a dial reservation and subscribes to three
 * system properties. It then builds the menu items on a background thread in BuildMenu. Selection,
 * resume and hands-free changes keep the call feature's enabled state and the reservation's dial
 * string in step. Contact or sync changes trigger a rebuild, and dispose stops a running build
 * through a flag.
 */
package cip.accessories;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callui.CallUi;
import cip.callui.DialStringHandler;
import cip.comp.Component;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

/** Accessories Menu Application - Bluetooth/Bluetooth Contact Model
 * <br>
 * Functions and page properties that controls bluetooth accessory contacts.
 * @see cip.comp.SLMenuModel
 * @see cip.props.IPropertyListener
 */
public class BtContactModel extends SLMenuModel implements IPropertyListener, DialReservationIF
{
  /**
   * Slot 0 is exit, 1 is call and 2 is details; the enabled state of slot 1 decides everywhere
   * whether the selected number is offered for dialing.
   */
  protected Feature[] featureSets = new Feature[3];
  private final static String pageId = "BtContactModel";
  /**
   * Static, so it points at whichever page last ran initialize or BuildMenu.
   */
  private static BtContactModel instance = null;
  private BtContactProperty btcontact = null;
  private BtContactProperty btsavedcontact = null;
  protected DialReservationProxy dialerReservation;
  /**
   * Chosen once in the constructor; true makes initialize read the saved contacts instead of the
   * synced ones.
   */
  private boolean bSaved = false;
  /**
   * Holds PBAPContactItem objects and is sorted in place; BuildMenu and DataComparator cast each
   * element to that type.
   */
  private Vector mlist;
  /**
   * propertyChanged starts a new build only when this is null or finished, so a change that
   * arrives mid-build does not start a second thread.
   */
  Thread buildMenuThread;
  /**
   * Set by dispose and checked once per contact in BuildMenu, so a build that is still running
   * stops adding items after disposal.
   */
  private boolean bDisposed = false;
  
  /**
   * Returns null until some page has run initialize or BuildMenu.
   */
  protected static BtContactModel getInstance()
  {
    return instance;
  }

    /**
     * Constructor
     * @param bSaved whether the saved contacts are shown
     */
  public BtContactModel (boolean bSaved)
  {
    super(pageId);
    this.bSaved = bSaved;
  }

  /** Bluetooth Contact Feature listener method 
    * that reacts to changes of the hands-free connection and of the contact list
    * @param Property
    */
  public void propertyChanged (Property property)
  {
    // in dynamic situation: properties values are changed
    if (property.getName().equals ("device.accessories.bt.hfuconnected"))
    {
      // Same call-enable and dial-string decision as in initialize and resumeMe.
      if(couldnotDial())
      {
        featureSets[1].setEnabled(false);
        dialerReservation.setDialString("");
      }
      else 
      {
        featureSets[1].setEnabled(true);
        dialerReservation.setDialString(getSelectedNumber());
      }
      // Republishes featureSets so the changed enabled state of the call feature is applied.
      setDynamicFeatures(getFeatures());
      
    }else if (property.getName().equals("device.pbapcalls.contacts")
        || property.getName().equals("device.settings.accessories.pbapsynccomplete"))
    {
      // The contact data changed, so any open detail child may now show a stale contact.
      if (hasChildren())//detach detail page first
      {
        removeAllChildren();
      }
    
      if(mlist.size()<=0)
      {
        removeMe();
      }

      // mlist is not fetched again here; the rebuild sorts and walks the same Vector taken in
      // initialize. While a build is alive, neither the sort nor a rebuild happens.
      if(buildMenuThread==null ||!buildMenuThread.isAlive())
      {
        Collections.sort(mlist, new DataComparator());
        buildMenuThread = new Thread(new Runnable()
        {
          public void run()
          {
            BuildMenu();
          }
        });
        buildMenuThread.start();
      }
        
    }

  }
  
  /**
   * True only when the embraced line is selected and hands-free is not connected; for example,
   * line selected with hfuconnected false gives true, so the call feature is disabled.
   */
  private boolean couldnotDial()
  {

    return CallUi.getCallUIModel().bIsEmbraceLineSelected()&&
        !((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue();
  }
  
  /** Bluetooth Contact Feature listener method 
   * that is associated with listening when a new contact property is defined
   * @param Property
   */
  public void propertyAdded (Property property){}  
  /** Bluetooth Contact Feature listener method 
   * that is associated with listening for loss of contact property
   * @param Property
   */
  public void propertyRemoved (Property property){}


  /** Page Initialize
   * running initialize function defined in page interface
   */
  protected void initialize()
  {
    instance = this;
    btcontact = BtContactProperty.getBtContactProperty();
    btsavedcontact = BtContactProperty.getBtSavedContactProperty();    
    
    int listIndex = 0;
    theList = getList();
    removeAllElements();
    notifyUpdateToView(9);
    ListItemModel tempItem = null;
        
    mlist = null;
    // The page shows one of the two contact lists, never both.
    if (bSaved)
    {
      mlist = btsavedcontact.getContact ();
    }
    else
    {
      mlist = btcontact.getContact();
    }
    
    debug("BtcontactModel initialize" ," list size = " +mlist.size());
    // Sorting happens before the thread starts, so BuildMenu always walks the list in name order.
    Collections.sort(mlist, new DataComparator());
    buildMenuThread = new Thread(new Runnable()
    {
      public void run()
      {
        BuildMenu();
      }
    });
    // The menu is built off the calling thread. It is started only after featureSets and
    // dialerReservation have been created below, because BuildMenu reads both of them when it
    // finishes.

    // add specific feature to each page context
    featureSets[0] = Features.createApplicationFeature(Features.EXIT, 0);
    featureSets[0].setEnabled (true);
    featureSets[1] = Features.createApplicationFeature(Features.CALL,0);
    featureSets[1].setEnabled (true);
    featureSets[2] = Features.createApplicationFeature(Features.DETAILS,0);
    featureSets[2].setEnabled (true);
    // setting optional fields
    setDynamicFeatures (getFeatures());
    
    //(re)subscribe dial reservation 
    dialerReservation = new DialReservationProxy (this, getApplicationProxy());
    // If the reservation was paused, it is registered and resumed again; its dial string is
    // cleared before the real value is chosen below.
    dialerReservation.initialize();
    if (dialerReservation != null)
    {
      if (dialerReservation.isPaused())
      {
        dialerReservation.register();
        dialerReservation.resume();
      }
      dialerReservation.setDialString("");
    }
    if(couldnotDial())
    {
      featureSets[1].setEnabled(false);
      dialerReservation.setDialString("");
    }
    else 
    {
      featureSets[1].setEnabled(true);
      dialerReservation.setDialString(getSelectedNumber());
    }
    // Starts the build only now, after the call feature's state and the dial string have been set.
    buildMenuThread.start();
    
    ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).addListener(this);
    // dispose removes listeners from these same three properties.
    SystemManager.getPropertyManager().getProperty("device.pbapcalls.contacts").addListener(this);
    SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbapsynccomplete").addListener(this);    
  } // end function
  protected boolean canInvokeBySelect (ListItemModel item)
  {
    // Returns false for every item.
    return false;
  }
  public void performDefaultAction()
  {
    // Runs the superclass action first, then dials the selected number on the line chosen by
    // CallUi, but only while the call feature is enabled.
    super.performDefaultAction();
    if (featureSets[1].getEnabled())
    {
      dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(), getSelectedNumber());
    }
  }
  protected void onItemSelected (ListItemModel item)
  {
    // Keeps the reservation's dial string equal to the newly selected number, or empty when
    // dialing is not possible.
    if (featureSets[1].getEnabled())
    {
      dialerReservation.setDialString(getSelectedNumber());
    }
    else
    {
      dialerReservation.setDialString("");
    }
  }
  protected void pauseMe()
  {
    //unsubscribe dial reservation 
    if (dialerReservation != null)
    {
      // Pauses the reservation before the superclass pause; resumeMe resumes it.
      dialerReservation.pause();
    }

    super.pauseMe();
  }
  private String getSelectedNumber()
  {
    // The label value holds the phone number set by BuildMenu. It is refined for SIP dialing and
    // then passed through applyADR; with no selection the result is an empty string.
    IconListItemModel item = (IconListItemModel) getSelectedEntry();
    return item != null? DialStringHandler.applyADR(DialStringHandler.refineForSipDial(item.getLabelValue())):"";
  }
  
  protected void resumeMe()
  {
    //(re)subscribe dial reservation 
    if (dialerReservation != null)
    {
      // After resuming, the call feature and dial string are re-evaluated, because hands-free or
      // line state may have changed while paused.
      dialerReservation.resume();
    }
    if(couldnotDial())
    {
      featureSets[1].setEnabled(false);
      dialerReservation.setDialString("");
    }
    else 
    {
      featureSets[1].setEnabled(true);
      dialerReservation.setDialString(getSelectedNumber());
    }
    
    setDynamicFeatures(getFeatures());
  }
  
  protected void dispose ()
  {
    ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).removeListener(this);
    SystemManager.getPropertyManager().getProperty("device.pbapcalls.contacts").removeListener(this);
    SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbapsynccomplete").removeListener(this);
    // The listeners are removed first and bDisposed is set before super.dispose, so a build still
    // looping stops at its next contact.
    dialerReservation.dispose();
    bDisposed = true;
    super.dispose();
  }// end function
  
  protected Feature[] getFeatures()
  {
    return featureSets;
  }
  
  private void debug(String method, String debug)
  {
    // Writes to standard error, not to a logger.
    System.err.println("debug BluetoothModel.. method = "+method+" message" +debug);
  }
  
  /** Build PBAP Contact Menu
   * This is to fill out the contact menu contents items */
  void BuildMenu()
  {
  	// Runs on buildMenuThread: it clears the list and adds exactly one item per contact, with the
  	// item id made from the contact's position, e.g. "btcontact3" for the fourth.
  	instance = this;
    btcontact = BtContactProperty.getBtContactProperty();
    btsavedcontact = BtContactProperty.getBtSavedContactProperty();
    
    int listIndex = 0;
    theList = getList();
    removeAllElements();
    notifyUpdateToView(9);
    ListItemModel tempItem = null;
        
    // The loop also ends early once dispose has set bDisposed.
    for(int x = 0; x<mlist.size() && !bDisposed;x++)
    {
      boolean bFound = false; 
      BtContactProperty.PBAPContactItem item = null;
      item = (BtContactProperty.PBAPContactItem) mlist.get (x);
      
      //home phone
      for(int i = 0; i<item.getHomePhoneSize(); i ++)
      {
        // The first non-empty home number wins and break leaves this loop; bFound then skips the
        // work, cell and other searches.
        if(!item.getHomePhone (i).equals(""))
        {
          tempItem = new IconListItemModel (ListItemType.TYPE_ICONMENUITEM,
              "btcontact"+x, listIndex++, item.getName (), item.getHomePhone(i), null,
              PhraseTags.getPhraseText(PhraseTags.BTPBAP_HOME));
          bFound = true;
          break;
        }
      }
      //work phone
      for(int i = 0; !bFound && i<item.getWorkPhoneSize(); i ++)
      {
        // Reached only without a home number. For example, empty home and work "123" gives an item
        // labelled with the work phrase and number 123.
        if(!item.getWorkPhone (i).equals(""))
        {
          tempItem = new IconListItemModel (ListItemType.TYPE_ICONMENUITEM,
              "btcontact"+x, listIndex++, item.getName (), item.getWorkPhone(i), null,
              PhraseTags.getPhraseText(PhraseTags.BTPBAP_WORK));
          bFound = true;
          break;
        }
      }
      //cell phone
      for(int i = 0; !bFound && i<item.getCellPhoneSize(); i ++)
      {
        if(!item.getCellPhone (i).equals(""))
        {
          tempItem = new IconListItemModel (ListItemType.TYPE_ICONMENUITEM,
              "btcontact"+x, listIndex++, item.getName (), item.getCellPhone(i), null,
              PhraseTags.getPhraseText(PhraseTags.BTPBAP_CELL));
          bFound = true;
          break;
        }
      }
      //other phone
      for(int i = 0; !bFound && i<item.getOtherPhoneSize(); i ++)
      {
        if(!item.getOtherPhone (i).equals(""))
        {
          tempItem = new IconListItemModel (ListItemType.TYPE_ICONMENUITEM,
              "btcontact"+x, listIndex++, item.getName (), item.getOtherPhone(i), null,
              PhraseTags.getPhraseText(PhraseTags.BTPBAP_OTHER));
          bFound = true;
          break;
        }
      }
      // no number at all: entry without a number
      if(!bFound)
      {
        // A contact with no number still gets an item, with an empty number and the "other"
        // phrase, so getSelectedNumber yields a refined empty string for it.
        tempItem = new IconListItemModel (ListItemType.TYPE_ICONMENUITEM,
        "btcontact"+x, listIndex++, item.getName (), "", null,
        PhraseTags.getPhraseText(PhraseTags.BTPBAP_OTHER));

      }
      // The contact object is attached so the SAVE and DETAILS features can read it back from the
      // selected entry.
      tempItem.setData (item);
      tempItem.setEnabled (true);
      tempItem.setEditable (true);
      addListItem(tempItem);
    }
    
    // Once the items exist, the dial string is set again from the current selection, or cleared
    // when calling is disabled.
    if (featureSets[1].getEnabled())
    {
      dialerReservation.setDialString(getSelectedNumber());
    }
    else
    {
      dialerReservation.setDialString("");
    }
  }

  protected void featureInvoked (Feature feature, int option)
  {
    // Dispatches on the feature's data: SAVE, DETAILS and CALL are handled here, and everything
    // else goes to the superclass.
    IconListItemModel item = (IconListItemModel) getSelectedEntry();
    int index = getSelectedIndex ();
    if (feature.getData ().equals(Features.SAVE))
    {
      // Saving always goes through the synced-contact property, whichever list this page shows.
      btcontact.save ((BtContactProperty.PBAPContactItem) item.getData());
    }        
    else if (feature.getData ().equals(Features.DETAILS)) 
    {
      if (item == null)
      {
        return;
      }
      // The detail page's setData stores the contact's name, title and company in slots 0, 1 and 2
      // of its page before running the standard setData.
      SLFullDisplay detailPage = new SLFullDisplay ("")
      {
          protected void setData ()
          {
            QtProvider.setPreserveString(this.getPageId(), ((BtContactDetailModel) view.getModel()).getContactName(), 0);
            QtProvider.setPreserveString(this.getPageId(), ((BtContactDetailModel) view.getModel()).getContactTitle(), 1);
            QtProvider.setPreserveString(this.getPageId(), ((BtContactDetailModel) view.getModel()).getContactCompany(), 2);
            super.setData ();
          }
      };
      BtContactDetailModel model = new BtContactDetailModel((BtContactProperty.PBAPContactItem) item.getData ());
      SLFullDisplay view = detailPage;
      SLComponentView compView = new SLComponentView (model, view);
      model.setView (compView);
      // The reservation is paused while the detail child is open; resumeMe resumes it.
      if (dialerReservation != null)
      {
        dialerReservation.pause();
      }      
      addChild(model);
      openChild(model.getName());
    }
    else if (feature.getData ().equals(Features.CALL))
    {          
      // Dials the selected number on the line that CallUi picks, with no enabled check at this
      // point.
      dialerReservation.dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(), getSelectedNumber());
    }    
    else
    {
      super.featureInvoked (feature, option);
    }
  }
  /**
   * Subscribes the sink to the message family through this page's ApplicationProxy.
   * 
   * @return InterfaceProxy The subscription proxy.
   */
  public InterfaceProxy subscribe(MessageFamily messageFamily,
      MessageSink messageSink)
  {
    // Satisfies DialReservationIF by routing subscriptions through this page's ApplicationProxy.
    return getApplicationProxy().subscribe(messageFamily, messageSink);
  }
  /**
   * Unsubscribes the given proxy through this page's ApplicationProxy.
   */
  public void unsubscribe(InterfaceProxy dialerSubscribeProxy)
  {
    getApplicationProxy().unsubscribe(dialerSubscribeProxy);
  }
  
  
  public void callBusy (Component data)
  {
    // Both a busy call and a call error only remove this page, while callComplete and
    // emptyStrDialed close the whole application.
    removeMe();// remove this page
  }

  public void callComplete ()
  {    
    getApplicationProxy().requestCloseApp(
        IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);// close
                                                                      // this
                                                                      // menu
  }

  public void callError ()
  {
    removeMe();// remove this page
  }
  /**
   * call failed, dialed empty number
   */
  public void emptyStrDialed()
  {
    getApplicationProxy().requestCloseApp(
        IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);// close
                                                                      // this
                                                                      // menu
  }
  
  /** 
   * Comparator class that is to be used by Java Vector sort function
   * for sorting contacts by name with the collation of the user locale
   */
  public class DataComparator implements Comparator
  {
    /**
     * Uses the user locale language code when that property exists, otherwise "en_US"; the whole
     * string is passed to Locale as the language.
     */
    String charSet = SystemManager.getPropertyManager().propertyExists("device.settings.config.localization.userlocale.languagecode")?
        ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.languagecode")).toString()
        :"en_US";
    Collator collator = Collator.getInstance(new Locale(charSet));
    public int compare (Object o1, Object o2)
    {
      BtContactProperty.PBAPContactItem data1 = (BtContactProperty.PBAPContactItem) o1;
      BtContactProperty.PBAPContactItem data2 = (BtContactProperty.PBAPContactItem) o2;
      String contactName1 = data1.getName ();
      String contactName2 = data2.getName ();
      // Compares collation keys, so names are ordered by the locale's collation rules and not by
      // raw character codes.
      return collator.getCollationKey(contactName1).compareTo(collator.getCollationKey(contactName2));
    }
  }
  
}  // end class
