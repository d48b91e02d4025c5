package cip.callagent;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.PatternIF;
import cip.app.State;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.modelif.IDaisyManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.LongProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.snf.BLFStates;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.Condition;
import cip.xml.XmlQueryStringFrameable;

/**
 * The call agent module singleton.
 */
public final class CallAgent extends Module
  implements ICallAgent, IPatternListener,
             IRingerArbitrator, IRingerArbitratorListener, ICti, CallAgentServiceIF, IFeatureListener,
             XmlQueryStringFrameable, CallAgentInfoIF
{
  /**
   * Dial pattern that requests a reset.
   */
  private static final String RESET_PATTERN = "**#**";

// ************************************************************************ Data
  /**
   * List of managed features
   */
  private CallFeatureList featureList = new CallFeatureList();

  /**
   * Pointer to local callControlListener representation.
   */
  private CallControlListenerIF callControlListener;

  /**
   * Pointer to local management listener representation.
   */
  private ManagementListenerIF mgmtApi;

  private Device2ServerTransportIF d2sTrans;

  /**
   * Our call agent proxy
   */
  private ICallAgent.Proxy theCallAgentProxy;

  /**
   * Our ringer arbitrator proxy
   */
  private IRingerArbitrator.Proxy theRingerArbitratorProxy;

  private IPatternListener.Proxy patternListener;
  private IPropertyListener.Proxy propertyListener;
  private PatternIF patternManager;
  private IReset resetService;

  /**
   * Starts false until registration is reported.
   */
  private boolean isRegistered = false;

  private static final String SUCCESS_STR = "Success";

  private boolean callPreserved = false;


  /**
   * The listener class is resolved lazily and cached in the static field on first use, and every
   * other class$ field follows the same pattern.
   */
  private final ListenerManager listenerManager =
    new ListenerManager(class$cip$callagent$ICallAgentListener == null
                        ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener"))
                        : class$cip$callagent$ICallAgentListener);

  private ICtiListener.Proxy ctiListener;
  private ICti.Proxy ctiProxy;
  private IFeatureListener.Proxy featureProxy;

  private ICallControl.Proxy callControlProxy;
  private IManagement.Proxy managmentProxy;

  private IResetListener.Proxy resetProxy;
  private ResetService.ResetStatusData resetData;

  private final RingerArbitrator ringerArbitrator = new RingerArbitrator();

  private IRingerArbitratorListener.Proxy ringerListener;

  private IApplicationListener.Proxy appListener;

  private IMediaManager mediaManager = null;
  private IMediaManagerUserInput mediaManagerUserInput;
  private IMediaManagerStreaming mediaManagerStreaming;

  private IDaisyManager daisyManager = null;

  /**
   * Starts true until changed elsewhere.
   */
  private boolean remoteInUseBusy = true;

  private static boolean useSpeakerConfiguration;
  private BooleanProperty headsetActiveProperty;
  private IntegerProperty hookswitchStateProperty;
  private BooleanProperty speakerEnabled;
  private BooleanProperty headsetEnabled;
  private BooleanProperty speakerActived;

  private boolean isWhispering = false;
  private boolean isInWhisperCall = false;

  /**
   * A shared static condition created in the true state.
   */
  public static Condition EmbraceCallInfoObject = new Condition(true);


  public boolean delayHardResetWhenDownloadingImage(ResetService.ResetStatusData data)
  {
    // A hard, load-update or power-down reset is held back only while an image download is in
    // progress. The upgrade listener is subscribed here and runs the reset once the download
    // finishes, so returning true means the caller must not reset now.
    if (upgradeService != null && upgradeService.downloadInProgress())
    {
      if (data != null && (data.isHardResetRequested() || data.isLoadUpdateResetRequested() || data.isPowerDownResetRequested()))
      {
        // Each delayed request subscribes the same listener again. The listener unsubscribes
        // itself once, on completion.
        upgradeService.subscribe(upgradeListener);
        return true;
      }
    }
    return false;
  }
  /**
   * Dialing is refused only on a Line whose line feature reports type 2 and that is whispering or
   * connected. Unknown IDs, non-Line entries and every other line type allow dialing.
   */
  public boolean isDialingAllowed(int lineID)
  {
	  AbstractLine line = theLines.get(lineID);
	  if(line instanceof Line)
	  {
		  Line ln = (Line)line;
		  if(ln.getLineFeature().getLineType() == 2){
			  if(ln.isWhispering()|| ln.isConnected())
			  {
				  return false;
			  }
		  }
	  }
	  return true;
  }

  public static CallAgent getInstance() {
    return instance;
  }

  /**
   * Constructing a CallAgent overwrites the static instance and XML framer. The most recently
   * constructed object is what getInstance and getXmlFramable return; they return null before any
   * construction.
   */
  public CallAgent() {
    myXmlFramer = this;
    instance = this;
  }

  static XmlQueryStringFrameable getXmlFramable() {
    return myXmlFramer;
  }

  private IUriListener theListener =
    new IUriListener()
    {
      // Every push URI for the four user-data prefixes is answered "Success" after parsing,
      // whatever parseUri does with it. The overload that takes an int value ignores the request
      // and adds no response.
      public void uriFired(String uri, cip.push.PendingElement element)
      {
        parseUri(uri, element);
        element.addUriResponse(uri, SUCCESS_STR, 0);
      }

      public void uriFired(java.lang.String uri, int value, cip.push.PendingElement element)
      {

      }
    };

  private final LineList theLines = new LineList();

  private final UriRegistryEntry userDataUri =
    new UriRegistryEntry(theListener, "UserData:");
  private final UriRegistryEntry userCallDataUri =
    new UriRegistryEntry(theListener, "UserCallData:");
  private final UriRegistryEntry userDataSoftkeyUri =
		    new UriRegistryEntry(theListener, "UserDataSoftKey:");
  private final UriRegistryEntry userCallDataSoftkeyUri =
  		    new UriRegistryEntry(theListener, "UserCallDataSoftKey:");

  private final MyListeners myListeners = new MyListeners();

  private final MyLocalFeatureManager myLocalFeatureManager =
    new MyLocalFeatureManager();

  private static CallAgent instance;
  private static XmlQueryStringFrameable myXmlFramer;

  private SoftkeyHandlerIF softkeyHandler;

  public static final int DIAL_SRC_CALL_LIST = 0;
  public static final int DIAL_SRC_EXT_APP = 1;
  public static final int DIAL_SRC_EXT_SND_DIG = 2;
  public static final int RECORD_INVOKER_NONE = 0;
  public static final int RECORD_INVOKER_AUTO = 1;
  public static final int RECORD_INVOKER_SILENT = 2;
  public static final int RECORD_INVOKER_USER = 3;

// ******************************************************************** Methods
  private IResetListener resetListener = new IResetListener()
  {
    public void statusChanged(ResetService.ResetStatusData data)
    {
      if (TraceDefaults.checkLevel(Level.NOTICE))
      {
        // data is dereferenced here before any null check, so a null status throws before it is
        // stored.
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "resetData:" + data + ", requested:" + data.isResetRequested() + ", pending:" + data.isResetPending() + ", paused:" + data.isRegistrationPaused());
      }
      // The latest status is stored even when the reset is delayed, so resetData always reflects
      // the last notification.
      resetData = data;
      if (data.isResetRequested())
      {
        // A requested reset that is not delayed runs immediately on this callback. A delayed one
        // runs later from the upgrade listener.
        if(delayHardResetWhenDownloadingImage(data))
        {
          if (TraceDefaults.checkLevel(Level.NOTICE))
          {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "statusChanged", "download is inprogress, delay the reset.");
          }
          return;
        }
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "CallAgent.IResetListener.statusChanged() - reset requested");
        }
        handleReset();
      }
    }
  };


  /**
   * Handles "FeatureStat:TYPE:ID:STATE" URIs for BLF and directed call park features.
   */
  private IUriListener myUriListener =
     new IUriListener()
     {
       public void uriFired(String uri, cip.push.PendingElement element)
       {
         int index = 0;
         // Parses "FeatureStat:TYPE:ID:STATE". TYPE is taken as exactly the three characters after
         // the first colon, and ID runs up to the last colon, so a colon inside ID or a TYPE of
         // any other length misparses. A non-numeric ID throws NumberFormatException out of the
         // listener before any response is added.
         int begin = uri.indexOf(':') + 1;
         int end = begin + 3;
         String type = uri.substring(begin, end);
         begin = end + 1;
         end = uri.lastIndexOf(':');
         int featureID = Integer.parseInt(uri.substring(begin, end));
         begin = end + 1;
         String state = uri.substring(begin);



         // The same state names map to different state sets by type. "UNKNOWN" has a mapping only
         // for BLF; for DCP it falls through as null.
         State blfState = null;
         if(type.equals("BLF"))
         {
           if(state.equals("BUSY"))
           {
             blfState = BLFStates.IN_USE;
           }
           else if(state.equals("UNKNOWN"))
           {
             blfState = BLFStates.UNKNOWN;
           }
           else if(state.equals("IDLE"))
           {
             blfState = BLFStates.IDLE;
           }
           else if(state.equals("ALERTING"))
         {
           blfState = BLFStates.ALERTING;
             }
           }
           else if(type.equals("DCP"))
           {
             if(state.equals("BUSY"))
             {
               blfState = DirectedCallParkStates.IN_USE;
             }
             else if(state.equals("IDLE"))
             {
               blfState = DirectedCallParkStates.IDLE;
             }
             else if(state.equals("ALERTING"))
           {
             blfState = DirectedCallParkStates.ALERTING;
               }
             }

         // An unrecognized TYPE or STATE leaves blfState null, and the notification is still sent
         // with that null state. The feature ID is passed twice, and the key is the type name
         // joined to the ID, so "BLF12" and "DCP12" stay distinct.
         myListeners.newFeatureStatNotify(featureID, featureID, type+featureID, 0, 0, blfState, 0, 0, 21);

         element.addUriResponse(uri, SUCCESS_STR, 0);
       }
       public void uriFired(java.lang.String uri, int value, cip.push.PendingElement element)
       {
       }
     };
     private final UriRegistryEntry myUri = new UriRegistryEntry(myUriListener, "FeatureStat:");

     private IUpgradeService upgradeService;
     private IUpgradeListener upgradeListener = new IUpgradeListener()
     {
         public void statusChanged(UpgradeStatusIF upgradeStatus)
         {
             // Status 2 is the only value that releases a held reset. Any other status keeps the
             // listener subscribed and the reset pending.
             if(upgradeStatus.getStatus() == 2)
             {
                 TraceDefaults.traceInterface.debug(this.getClass().getName(), "Category.NA", "ImangeDownload Finished, downloadstatus = " + upgradeStatus.getStatus());
                 upgradeService.unsubscribe(this);
                 handleReset();
             }
         }
     };
static Class class$cip$callagent$ICallAgentListener;
static Class class$cip$callagent$ICti;
static Class class$cip$callagent$ICallAgent;
static Class class$cip$callagent$RingControlIF;
static Class class$cip$callagent$CallAgentInfoIF;
static Class class$cip$callagent$CallControlServiceIF;
static Class class$cip$app$PatternIF;
static Class class$cip$sys$IReset;
static Class class$cip$app$IApplication;
static Class class$cip$sys$IUpgradeService;
static Class class$cip$mmgr$IMediaManager;
static Class class$cip$mmgr$IMediaManagerStreaming;
static Class class$cip$mmgr$IMediaManagerUserInput;
static Class class$cip$callagent$MessageFeature;
static Class class$cip$callagent$LocalFeature;
static Class class$cip$callagent$UriFeature;
static Class class$cip$mmgr$HookSwitchFeature;
static Class class$cip$sidecar$ISidecar;
static Class class$cip$sessionmgr$impl$SessionManagerImpl;
static Class class$cip$callagent$CallInfoServlet;

  protected boolean getUsesSystemQueue() {
    return false;
  }

  /**
   * The queue is private to this module rather than the system queue, has priority 10 and a fixed
   * size.
   */
  protected int getQueuePriority() {
    return 10;
  }

  protected boolean getQueueResizable() {
    return false;
  }

  /**
   * Registration and property creation run only when the base preload succeeds. The return value
   * mirrors that result.
   */
  protected boolean onPreload() {
    boolean retval = false;
    if (super.onPreload()) {
      retval = true;

      // Setup the tracing:
      TraceDefaults.traceManager.registerCategory(TraceDefaults.category,
                                           TraceDefaults.listener);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showline,
                                            TraceDefaults.listener_showline);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showcall,
                                            TraceDefaults.listener_showcall);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showlinefiltersall,
                                            TraceDefaults.listener_showlinefiltersall);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showlinefilter,
                                            TraceDefaults.listener_showlinefilter);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showtimer,
                                            TraceDefaults.listener_showtimer);
      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_dial,
                                            TraceDefaults.listener_dial);

      // The showfeature trace command is registered only when the RT-like softkey template is not
      // in use.
      if ( ! DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ) {
    	  TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showfeature,
    			  TraceDefaults.listener_showfeature);
      }

      TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiwindow, TraceDefaults.listener_showuiwindow);
      TraceDefaults.traceManager.registerCmd(
          TraceDefaults.category_showuiwindowfocus, TraceDefaults.listener_showwindowfocus);
      TraceDefaults.traceManager.registerCmd(
          TraceDefaults.category_showuiwindowdetail, TraceDefaults.listener_showwindowdetail);
      TraceDefaults.traceManager.registerCmd(
          TraceDefaults.category_showuiwindowexpanded, TraceDefaults.listener_showwindowexpanded);
    TraceDefaults.traceManager.registerCmd(
        TraceDefaults.category_showphinfo, TraceDefaults.listener_showphoneinfo);
    TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuiheader, TraceDefaults.listener_showuiheader);
    TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showuitoast, TraceDefaults.listener_showuitoast);

      // Proxies are created before the services are registered, because the router registered
      // below takes the call-control and management proxies.
      theCallAgentProxy =
        (ICallAgent.Proxy)getQueueManager().createProxy(new ICallAgent.Dispatcher(this),
                                             ICallAgent.FAMILY);
      theRingerArbitratorProxy =
        (IRingerArbitrator.Proxy)getQueueManager().createProxy(new
        IRingerArbitrator.Dispatcher(this), IRingerArbitrator.FAMILY);

      ctiProxy =
        (ICti.Proxy)getQueueManager().createProxy(new ICti.Dispatcher(this),
                                             ICti.FAMILY);
      featureProxy =
        (IFeatureListener.Proxy)getQueueManager().createProxy(new IFeatureListener.Dispatcher(this),
        IFeatureListener.FAMILY);

      callControlProxy = (ICallControl.Proxy)getQueueManager().createProxy(new ICallControl.Dispatcher(myListeners),
        ICallControl.FAMILY);
      managmentProxy = (IManagement.Proxy)getQueueManager().createProxy(new IManagement.Dispatcher(myListeners),
        IManagement.FAMILY);

      // Several service interfaces are served by myListeners, while CallAgentInfoIF is served by
      // this object and CallControlServiceIF by the router.
      SystemManager.registerService(class$cip$callagent$ICti == null?(class$cip$callagent$ICti = class$("cip.callagent.ICti")):class$cip$callagent$ICti, myListeners);

      SystemManager.registerService(class$cip$callagent$ICallAgent == null?(class$cip$callagent$ICallAgent = class$(
    		  "cip.callagent.ICallAgent")):class$cip$callagent$ICallAgent, myListeners);
      SystemManager.registerService(class$cip$callagent$RingControlIF == null?(class$cip$callagent$RingControlIF =
        class$("cip.callagent.RingControlIF")):class$cip$callagent$RingControlIF, myListeners);
      SystemManager.registerService(class$cip$callagent$CallAgentInfoIF == null?(class$cip$callagent$CallAgentInfoIF =
        class$("cip.callagent.CallAgentInfoIF")):class$cip$callagent$CallAgentInfoIF, this);
      EmbraceCcRouter router = new EmbraceCcRouter();
      router.init(this, this.callControlProxy, this.managmentProxy);
      SystemManager.registerService(class$cip$callagent$CallControlServiceIF == null?(class$cip$callagent$CallControlServiceIF = class$("cip.callagent.CallControlServiceIF")):class$cip$callagent$CallControlServiceIF, router);

      SystemManager.getPropertyManager().addProperty(new IntegerProperty(0), "device.callagent.callcount", false);
      PropertyHelper.createIntegerProperty("device.callagent.missedcallsremind",
    		                               0, false, true);
      try
      {
        // The connected-time property is created only when the lookup reports it missing, so a
        // value that already exists is kept. An invalid name or a failed add is only traced at
        // debug level.
        SystemManager.getPropertyManager().getProperty("device.status.connectedtime");
      }
      catch (NoSuchPropertyException ex)
      {
        // doesnt exist create it
        LongProperty longProperty = new LongProperty(0);
        try
        {
          SystemManager.getPropertyManager().addProperty(longProperty, "device.status.connectedtime", false);
        }
        catch (PropertyException ex1)
        {
          if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.printStackTrace(ex1);
          }
        }
      }
      catch (InvalidPropertyNameException ex)
      {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.printStackTrace(ex);
          }
      }

      CallFeaturesProperty property = new CallFeaturesProperty();
      try
      {
        SystemManager.getPropertyManager().addProperty(property, "device.callagent.callfeaturesenabled", false);
      }
      catch (PropertyException ex1)
      {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.printStackTrace(ex1);
        }
      }

  try
  {
    // The protocol property starts empty. A failure to add it is traced, not propagated, unlike
    // the adds that follow.
    SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.protocol", false);
  }
  catch (PropertyException ex1)
  {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.printStackTrace(ex1);
    }
  }
      // These additions are not wrapped in a handler, so any PropertyException they raise leaves
      // onPreload without returning, and the logger below is not initialized.
      SystemManager.getPropertyManager().addProperty(new BooleanProperty(true), "device.callagent.abbreviateddial", false);
      SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.callagent.unicodesupported", false);

      SystemManager.getPropertyManager().addProperty(new BooleanProperty(true), "device.callagent.phoneidle", false);

      SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),"device.callagent.callpreservationisactive",false);

      SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.idleprompt", false);

      SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.headerprompt.pri", false);
      SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.headerprompt.sub", false);

      // Initialize the logger
      CallHistoryLogger.getLogger().init(getQueueManager());
    }
    return retval;
  }

  public static void setHeaderPrimaryPrompt(String str)
  {
	  // Does nothing when the property has not been created, for example before preload has run.
	  if (Property.propertyExists("device.callagent.headerprompt.pri"))
	  {
		  // an unchanged value still notifies the property listeners
		  StringProperty prop = (StringProperty) Property.getProperty("device.callagent.headerprompt.pri");
		  // getValue is compared with equals, so a null current value throws. A null str with a
		  // non-null value goes to setValue.
		  if(prop.getValue().equals(str))
		      prop.notifyChanged();
		  else
		      prop.setValue(str);
	  }
  }

  public static void setHeaderSubPrompt(String str)
  {
	  // Same rule as the primary prompt: it does nothing until the property exists, and an
	  // unchanged value only triggers a change notification.
	  if (Property.propertyExists("device.callagent.headerprompt.sub") ) {
		  // an unchanged value still notifies the property listeners
		  StringProperty prop = (StringProperty) Property.getProperty("device.callagent.headerprompt.sub");
          if(prop.getValue().equals(str))
              prop.notifyChanged();
          else
              prop.setValue(str);
      }
  }
}
