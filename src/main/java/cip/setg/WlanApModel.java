/*
 * Shows the current access point's WLAN statistics as a list of "name: value" lines that refresh
 * while the screen is visible. On activation, startScanForAPInfo asks the platform for fresh data
 * by setting and committing the scanforapinfo flag, and the timer repeats that request every
 * SCAN_INTERVAL. When the currentapinfo flag turns true, the property listener clears it and calls
 * updateWlanApInfo. That method rebuilds the text with getText and patches the list in place or
 * rebuilds it. initialize must run before activated, because it creates the dispatcher that
 * activated subscribes. pauseMe and resumeMe stop and restart the timer and listener while keeping
 * the proxy subscription from activated.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.NativeWlanApInfoProperty;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.ListIterator;

import java.util.StringTokenizer;

public class WlanApModel extends LogListModel {

  /**
   * Page id handed to the LogListModel constructor.
   */
  private static final String pageId = "WlanApInfo";               
  /**
   * Native source of parallel name and value arrays; update() must be called before getValue(i) to
   * read current figures.
   */
  private NativeWlanApInfoProperty theWlanStatsProperty;        
  private Timer theTimer;

  /**
   * Row names fetched once on the first getText; index i here matches getValue(i).
   */
  private String[] wlanStatsNames;

  private IPropertyListener thePropertyListener;
  private BooleanProperty currentAPInfoProperty;
  /**
   * Indices where each of the four WMM access-category groups starts; the whole range up to
   * VO_TXOPLimit is shown only when WMM is supported.
   */
  private static final int BE_ACI_AIFSN_AC = 22;
  private static final int BK_ACI_AIFSN_AC = 28;
  private static final int VI_ACI_AIFSN_AC = 34;
  private static final int VO_ACI_AIFSN_AC = 40;
  private static final int VO_TXOPLimit    = 45;

  /**
   * Indices of MCS rows, which are left out when their value is an empty string.
   */
  private static final int HT_MCS = 9;
  private static final int VHT_RX_MCS = 10;
  private static final int VHT_TX_MCS = 11;

  /**
   * Period given to every Timer created in activated and resumeMe.
   */
  private static final int SCAN_INTERVAL = 3000; 
					
  public WlanApModel() {
     super(pageId,null);
     theWlanStatsProperty = new NativeWlanApInfoProperty();
  }

  /**
   * Creates the listener only once and reuses it. It registers the listener and caches
   * currentAPInfoProperty only when the currentapinfo property exists, so the field stays null on
   * platforms without it.
   */
  private void initializePropertyListener() {
      if ( thePropertyListener == null ) {
        thePropertyListener = new IPropertyListener() {
          public void propertyChanged(Property property) {
            WlanApModel.this.propertyChanged(property);
          }
          public void propertyRemoved(Property property){}
          public void propertyAdded(Property property){}
        };
      }

      if(Property.propertyExists("device.settings.wlan.currentapinfo") == true)
      {
          TraceDefaults.debug(getClass().getName(), "initializePropertyListener",
                                    "listen on current ap info property-change");

          currentAPInfoProperty = (BooleanProperty) Property.getProperty("device.settings.wlan.currentapinfo");
          SystemManager.getPropertyManager().addListener(thePropertyListener,
                                      "device.settings.wlan.currentapinfo");
      }
   }

  /**
   * Clearing the field makes the next initializePropertyListener build and register a fresh
   * listener; if the property does not exist, the listener is kept.
   */
  private void removePropertyListener() {
      if(Property.propertyExists("device.settings.wlan.currentapinfo") == true && 
         thePropertyListener != null )
      {
          SystemManager.getPropertyManager().removeListener(thePropertyListener,
                                               "device.settings.wlan.currentapinfo");
          thePropertyListener = null;
      }  
   }

  protected void initialize() {
      initializePropertyListener();

	// The dispatcher built from this listener is what activated subscribes, so initialize has to
	// run before activated.
	ITimerListener listener=new ITimerListener(){		
	  public void timerFired(Timer theTimer){
 	     // Timer callbacks that arrive after the timer has stopped do not start a scan.
 	     if ( WlanApModel.this.theTimer.getIsRunning()  ) {
		startScanForAPInfo();
             }
	   }

	  public void timerCanceled(Timer theTimer) { }
	
	};
	theTimerDispatcher = new ITimerListener.Dispatcher(listener);
        setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));  
        setPrompt(PhraseTags.getPhraseText(PhraseTags.WLAN_VIEW_CURRENT_AP));
        setDynamicFeatures(getFeatures());
    }

    /**
     * Offers only EXIT, and applies the array itself as well as returning it.
     */
    protected Feature[] getFeatures() {
        Feature f[] = new Feature [] {
          Features.createApplicationFeature(Features.EXIT)
        };   
        setDynamicFeatures(f);
        return(f);
    }

   /**
    * Keeps list rows aligned with the lines of getText; each row corresponds to one
    * newline-separated line.
    */
   protected void updateWlanApInfo() {
      
      String text = getText();
      // StringTokenizer drops empty tokens, which is why getText writes spacer lines as " \n"
      // rather than "\n".
      StringTokenizer tokenizer=new StringTokenizer(text,"\n");

      TraceDefaults.notice(getClass().getName(), "updateWlanApInfo", "updating AP info...");

      int size = getSize();
     
      // The line count changes, for example, when the WMM rows 22 to 45 (24 rows plus 4 spacers,
      // 28 lines) appear or disappear, and then the list is rebuilt.
      if (size != tokenizer.countTokens()) {
	      setMenuItems(createMenuItems());
      } else {
	      // Walks the rows and tokens in step, so row k receives line k.
	      ListIterator iter=getList().look().listIterator();
	      for (int i=0;i<size;i++) {
		   ListItemModel model=(ListItemModel)iter.next();
		   String label=model.getLabelValue();
		   String newLabel=tokenizer.nextToken();

		   // Only labels whose text has changed are rewritten before a single view update.
		   if (!label.equals(newLabel)) {
		      model.setLabelValue(newLabel);
                   }                      
	      }
	      notifyUpdateToView(8);
      } 
  }

  /**
   * Sends a scan request at once, then makes sure the timer subscription and the repeating timer
   * exist.
   */
  protected void activated(int reason ) {
    super.activated(reason);

    startScanForAPInfo();

    // The subscription is made here and released in deactivated; resumeMe relies on timerProxy
    // already being set here.
    if ( timerProxy == null ) {
      timerProxy = (ITimerListener.Proxy)
      	  getApplicationProxy().subscribe(
	                      ITimerListener.FAMILY,theTimerDispatcher);
    }

    // An existing timer is reused and only has its interval reset.
    if ( theTimer == null ) { 
        theTimer = new Timer(timerProxy,
            SCAN_INTERVAL,"WlanApModel");
    } else {
        theTimer.setInterval(SCAN_INTERVAL);
    }
  }

  /**
   * Cancels the timer before dropping the subscription that delivers its events, then lets the
   * superclass finish.
   */
  protected void deactivated() {
    if ( theTimer != null ) {
      theTimer.cancel();
      theTimer = null;
    }
    if(timerProxy != null) {
    	getApplicationProxy().unsubscribe(timerProxy);
    	timerProxy = null;
    }
    super.deactivated();
  }

  /**
   * Keeps timerProxy subscribed so that resumeMe can build a new timer on it.
   */
  public void pauseMe() {
    if ( theTimer != null ) {
      theTimer.cancel();
      theTimer = null;
    }
    removePropertyListener(); 
  }

  /**
   * Builds the timer on the timerProxy obtained in activated.
   */
  public void resumeMe() {
      initializePropertyListener();

      if ( theTimer == null ) { 
          theTimer = new Timer(timerProxy,
                    SCAN_INTERVAL,"WlanApModel");
      } else {
        theTimer.setInterval(SCAN_INTERVAL);
      }
  }

  protected void dispose() {
    if (theTimer != null) {
        theTimer.cancel();
        theTimer = null;
    }
    removePropertyListener();
    super.dispose();
  }

  /**
   * Builds one line per stat and refreshes the native values first. For example, with WMM
   * supported, index 22 produces " \n" followed by its "name: value" line.
   */
  public String getText(){
    StringBuffer buf=new StringBuffer();

    if (wlanStatsNames == null){
        wlanStatsNames = theWlanStatsProperty.getPhrases();
    }
    
    boolean wlanConnected = false;

    theWlanStatsProperty.update();

    for (int i=0;i<wlanStatsNames.length;i++) {

      // WMM support is detected from the row whose name is the wmmSupported phrase and whose value
      // is the Yes phrase; it only affects rows that come after it.
      if (wlanStatsNames[i].equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_wmmSupported))) {
        wlanConnected = theWlanStatsProperty.getValue(i).equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.Yes));
      }

      // Rows 22 to 45 are emitted only when WMM is on, with a blank spacer line before each of the
      // four group starts.
      if ((i >= BE_ACI_AIFSN_AC) && (i <= VO_TXOPLimit)) {
        if ( wlanConnected ) { 
            if ( (i == BE_ACI_AIFSN_AC) || (i == BK_ACI_AIFSN_AC) || (i == VI_ACI_AIFSN_AC)  || (i == VO_ACI_AIFSN_AC) ) {
              buf.append(" \n");
            }
            buf.append(wlanStatsNames[i] + ": " +
                       theWlanStatsProperty.getValue(i)).append("\n");
        }
      } else if ((HT_MCS == i) || (VHT_RX_MCS == i) || (VHT_TX_MCS == i)) {
        if(theWlanStatsProperty.getValue(i).length() != 0) {
            buf.append(wlanStatsNames[i] + ": " +
                       theWlanStatsProperty.getValue(i)).append("\n");
        }
      } else {
        buf.append(wlanStatsNames[i] + ": " +
                    theWlanStatsProperty.getValue(i)).append("\n");
      }
    }
    return(buf.toString());
  }
		
  private ITimerListener.Proxy timerProxy;
  private ITimerListener.Dispatcher theTimerDispatcher;
	
	
 /**
  * Does nothing when the scanforapinfo property is absent. Otherwise it writes false then true and
  * commits. On success the refresh waits for the currentapinfo notification; on failure it
  * refreshes immediately.
  */
 private void startScanForAPInfo() {
    if ( Property.propertyExists("device.settings.wlan.scanforapinfo")) {

      BooleanProperty scanForAPInfoProperty =
        (BooleanProperty)Property.getProperty("device.settings.wlan.scanforapinfo");

        scanForAPInfoProperty.setValue(false);
        scanForAPInfoProperty.setValue(true); // start scanning

        boolean status = scanForAPInfoProperty.commit();

        // Clears the cached completion flag, so that the platform setting it to true can be
        // noticed as a change.
        if (currentAPInfoProperty != null) {
            currentAPInfoProperty.setValue(false);
        }

        if (status) {
          TraceDefaults.notice(getClass().getName(), "startScanForAPInfo", "succeeded to start ap info scan");
        } else {

          TraceDefaults.warn(getClass().getName(), "startScanForAPInfo", "failed to start ap info scan");

          //
          // current AP info property is not changed because of failure.
          // so, entrance of updateWlanApInfo() is to be required.
          //

          updateWlanApInfo(); 
        }

      }
   }

   /**
    * Reacts only when currentapinfo becomes true. It resets the flag to false so the next
    * completion is seen, then refreshes the rows.
    */
   private void propertyChanged(Property p) { 
      String name = p.getName();

      TraceDefaults.debug(getClass().getName(), "propertyChanged", "property changed for " + name);

      if (name.equals("device.settings.wlan.currentapinfo")) {
          if ( ((BooleanProperty)p).getValue() == true ) {

             currentAPInfoProperty.setValue(false);
             //
             // required process of AP info update
             //
             updateWlanApInfo();
         } 
      }
    }
}
