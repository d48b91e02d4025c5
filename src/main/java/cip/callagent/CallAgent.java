/*
 * Sits between the call-control protocol layer and the phone's user-facing listeners, as a single
 * module instance. Protocol events reach the MyListeners inner object, mostly through queue
 * proxies created in onPreload, and update the LineList of lines and calls, the media manager and
 * a set of device.callagent properties. User actions, CTI dial requests and pushed URIs flow the
 * other way, to the subscribed CallControlListenerIF. The lifecycle runs onPreload (proxies,
 * services, properties), onLoad (service lookups and subscriptions), inService and outOfService as
 * registration comes and goes, and finally onUnload, which undoes the setup. Reset requests are
 * kept in resetData and end in doReset when the lines are idle, when a call ends, or when a
 * dual-stack failure leaves the media unaffected.
 */
package cip.callagent;
import cip.app.ApplicationEnvironment;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplication;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.PatternIF;
import cip.app.State;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.XmlServicesObject;
import cip.edge.EdgeUtilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.http.MicroServletRegistry;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.modelif.IDaisyManager;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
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
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sidecar.ISidecar;
import cip.sipcc.Dialer;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipLineProperty;
import cip.snf.BLFStates;
import cip.srvc.Url;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.Condition;
import cip.webdiag.NotifyElement;
import cip.webdiag.PromptElement;
import cip.webdiag.StatusElement;
import cip.xml.XmlQueryStringFrameable;
import cip.xml.XmlQueryStringFrameableImpl;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;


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

  /**
   * Transport set by registerDevice2ServerTransport; parseUri sends all UserData-family payloads
   * through it, so a transport must be registered before any of those URIs is pushed, or the send
   * dereferences null.
   */
  private Device2ServerTransportIF d2sTrans;

  /**
   * Our call agent proxy
   */
  private ICallAgent.Proxy theCallAgentProxy;

  /**
   * Our ringer arbitrator proxy
   */
  private IRingerArbitrator.Proxy theRingerArbitratorProxy;

  /**
   * Proxy created in onLoad that dispatches pattern matches back to this object's patternMatched;
   * the same proxy is used to unregister the pattern and is removed from the queue manager in
   * onUnload.
   */
  private IPatternListener.Proxy patternListener;
  /**
   * One proxy, dispatching to myListeners.propertyChanged, is attached to every watched property,
   * so a single propertyChanged method tells the properties apart by name.
   */
  private IPropertyListener.Proxy propertyListener;
  /**
   * Pattern service looked up in onLoad; it receives the reset dial pattern and must still be set
   * when onUnload unregisters it.
   */
  private PatternIF patternManager;
  /**
   * Reset service looked up in onLoad; doReset, resetRequest, inService and the load-update cancel
   * path all call it without a null check, so they depend on onLoad having run.
   */
  private IReset resetService;

  /**
   * True between inService and outOfService; featureInvoked uses it to choose between normal
   * dispatch and waiting for the calls to end, and propertyChanged only reacts to a streaming
   * failure while it is false.
   */
  private boolean isRegistered = false;

  /**
   * Response text paired with status code 0 in every successful URI reply sent from this file.
   */
  private static final String SUCCESS_STR = "Success";

  /**
   * Set by callPreservationActive and cleared in waitForCallTermination just before
   * setCallPreservationStatus publishes it to the property and to the management listener.
   */
  private boolean callPreserved = false;


  /**
   * Holds the ICallAgentListener proxies added by subscribe; every notification loop in this file
   * takes a fresh array from it, so a listener added during a loop is not called in that loop.
   */
  private final ListenerManager listenerManager =
    new ListenerManager(class$cip$callagent$ICallAgentListener == null
                        ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener"))
                        : class$cip$callagent$ICallAgentListener);

  /**
   * The only CTI listener; register replaces it and unregister clears it only when the same proxy
   * is passed. Every CTI dial entry point that checks it does nothing while it is null.
   */
  private ICtiListener.Proxy ctiListener;
  /**
   * Proxy over this object's ICti side; MyListeners.getInterface returns it for any class
   * assignable to ICti.
   */
  private ICti.Proxy ctiProxy;
  /**
   * Proxy dispatching feature presses back to this object's featureInvoked; it is set as the
   * listener of speed dial, dynamic, URI, local and message features, so those presses arrive on
   * this module's queue.
   */
  private IFeatureListener.Proxy featureProxy;

  /**
   * Dispatches ICallControl calls to myListeners; it is handed to EmbraceCcRouter in onPreload, so
   * events delivered through the router reach MyListeners.callState and its siblings.
   */
  private ICallControl.Proxy callControlProxy;
  /**
   * Dispatches IManagement calls to myListeners, such as newLineNotify and resetRequest; it is
   * also handed to the router.
   */
  private IManagement.Proxy managmentProxy;

  /**
   * Proxy through which the reset service reaches resetListener; unsubscribed from the reset
   * service before it is removed from the queue manager in onUnload.
   */
  private IResetListener.Proxy resetProxy;
  /**
   * Latest status from the reset service, or null until the first statusChanged.
   * waitForCallTermination, doReset and MyListeners.callState read it to decide whether a reset is
   * waiting for the calls to end.
   */
  private ResetService.ResetStatusData resetData;

  /**
   * Created with the instance; initialized in onLoad, disposed in onUnload, and handed out
   * directly (not through a proxy) by getRingControlApi and MyListeners.getInterface.
   */
  private final RingerArbitrator ringerArbitrator = new RingerArbitrator();

  /**
   * Proxy through which ringerArbitrator reports ringStarted and ringStopped to this object; both
   * callbacks take no action.
   */
  private IRingerArbitratorListener.Proxy ringerListener;

  /**
   * Proxy dispatching application events to myLocalFeatureManager, so application active-state
   * changes can refresh the application menu lamp.
   */
  private IApplicationListener.Proxy appListener;

  /**
   * Resolved lazily by getMediaManager on first use; read it only through that getter, since it
   * stays null until then.
   */
  private IMediaManager mediaManager = null;
  /**
   * Resolved lazily by getMediaManagerUserInput; used to turn DTMF off when going out of service
   * or closing channels.
   */
  private IMediaManagerUserInput mediaManagerUserInput;
  /**
   * Resolved lazily by getMediaManagerStreaming; callState uses it to switch the microphone mode
   * during whisper calls.
   */
  private IMediaManagerStreaming mediaManagerStreaming;

  private IDaisyManager daisyManager = null;

  /**
   * Pushed by MyListeners.remoteInUseBusy and passed to every Line created in newLineNotify, so a
   * change only reaches lines created afterwards.
   */
  private boolean remoteInUseBusy = true;

  /**
   * Static flag set by MyListeners.useSpeakerConfiguration; when false, enableFeature forces
   * application 0 on whatever value is requested.
   */
  private static boolean useSpeakerConfiguration;
  /**
   * Headset state property fetched in onLoad; its value is pushed to the local feature manager at
   * load and to the management listener in inService.
   */
  private BooleanProperty headsetActiveProperty;
  /**
   * Hook switch property fetched in onLoad; inService reads its current value, and later changes
   * arrive through propertyChanged.
   */
  private IntegerProperty hookswitchStateProperty;
  /**
   * Speaker enable property; inService sends its value and propertyChanged forwards changes and
   * re-announces media features.
   */
  private BooleanProperty speakerEnabled;
  /**
   * Headset enable property; a change only makes the media manager re-announce its available
   * features.
   */
  private BooleanProperty headsetEnabled;
  /**
   * Speaker active property; a change is forwarded to the management listener as speakerStatus.
   */
  private BooleanProperty speakerActived;

  /**
   * True while the microphone has been switched by setMicMode(true, false) for a whisper; cleared
   * when setMicMode(false, true) restores it. Only MyListeners.callState changes it.
   */
  private boolean isWhispering = false;
  /**
   * True while an inbound whisper call on a line of type 2 is in progress; callState clears it
   * when such a line reports CONNECTED or INACTIVE.
   */
  private boolean isInWhisperCall = false;

  public static Condition EmbraceCallInfoObject = new Condition(true);


  /**
   * Returns true only when the upgrade service reports a download in progress and the request is a
   * hard, load-update or power-down reset; it then subscribes upgradeListener, which later calls
   * handleReset. Returns false for null data, for other reset kinds, and before onLoad has set
   * upgradeService. Example: a soft reset during a download returns false and goes on at once.
   */
  public boolean delayHardResetWhenDownloadingImage(ResetService.ResetStatusData data)
  {
    if (upgradeService != null && upgradeService.downloadInProgress())
    {
      if (data != null && (data.isHardResetRequested() || data.isLoadUpdateResetRequested() || data.isPowerDownResetRequested()))
      {
        upgradeService.subscribe(upgradeListener);
        return true;
      }
    }
    return false;
  }
  /**
   * Blocks dialing only on a Line whose feature has line type 2 and that is whispering or
   * connected. Any other line type, an idle type 2 line, or an id that does not map to a Line
   * instance returns true.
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

  /**
   * Returns the object stored by the most recent constructor call, or null before any CallAgent is
   * constructed.
   */
  public static CallAgent getInstance() {
    return instance;
  }

  /**
   * Publishes the new object as both the singleton and the XML framer, so the static getters
   * return whichever instance was built last.
   */
  public CallAgent() {
    myXmlFramer = this;
    instance = this;
  }

  /**
   * Package-level access to the framer set in the constructor; null before construction.
   */
  static XmlQueryStringFrameable getXmlFramable() {
    return myXmlFramer;
  }

  /**
   * Handles the UserData, UserCallData, UserDataSoftKey and UserCallDataSoftKey prefixes
   * registered below. The Success reply is sent only after parseUri returns normally; a malformed
   * number makes parseUri throw before any reply is added.
   */
  private IUriListener theListener =
    new IUriListener()
    {
      public void uriFired(String uri, cip.push.PendingElement element)
      {
        parseUri(uri, element);
        element.addUriResponse(uri, SUCCESS_STR, 0);
      }

      // The integer-valued URI callback is accepted and ignored for these prefixes.
      public void uriFired(java.lang.String uri, int value, cip.push.PendingElement element)
      {

      }
    };

  /**
   * Central store of lines and their calls, looked up by instance, by DN string and by call
   * handle. Almost every query and protocol event in this file goes through it.
   */
  private final LineList theLines = new LineList();

  /**
   * Ties the UserData: prefix to theListener; the four entries are disposed in onUnload.
   */
  private final UriRegistryEntry userDataUri =
    new UriRegistryEntry(theListener, "UserData:");
  /**
   * Ties the UserCallData: prefix to theListener; the payload carries call id, line handle and
   * feedback before the user data.
   */
  private final UriRegistryEntry userCallDataUri =
    new UriRegistryEntry(theListener, "UserCallData:");
  /**
   * Ties the UserDataSoftKey: prefix to theListener; parseUri runs the named softkey macro before
   * sending the data.
   */
  private final UriRegistryEntry userDataSoftkeyUri =
		    new UriRegistryEntry(theListener, "UserDataSoftKey:");
  /**
   * Ties the UserCallDataSoftKey: prefix to theListener; parseUri runs the softkey URI, then sends
   * the call-scoped data.
   */
  private final UriRegistryEntry userCallDataSoftkeyUri =
  		    new UriRegistryEntry(theListener, "UserCallDataSoftKey:");

  /**
   * Single object that implements ICallControl, IManagement and IPropertyListener and provides the
   * ICti, ICallAgent and RingControlIF services registered in onPreload.
   */
  private final MyListeners myListeners = new MyListeners();

  /**
   * Owns the local features (services, settings, directories, messages, help, headset,
   * applications) and their lamp states.
   */
  private final MyLocalFeatureManager myLocalFeatureManager =
    new MyLocalFeatureManager();

  /**
   * Written by the constructor and returned by getInstance.
   */
  private static CallAgent instance;
  /**
   * Written by the constructor and returned by getXmlFramable.
   */
  private static XmlQueryStringFrameable myXmlFramer;

  /**
   * Set in onLoad; while non-null it may claim features in processCallControlFeature, reshape
   * feature sets in selectFeatureSet, and supply new softkeys in newFeatureStatNotify.
   */
  private SoftkeyHandlerIF softkeyHandler;

  /**
   * Dial-source values; the literals 1 and 2 passed to setExternalAppSourceForDialer below equal
   * DIAL_SRC_EXT_APP and DIAL_SRC_EXT_SND_DIG.
   */
  public static final int DIAL_SRC_CALL_LIST = 0;
  public static final int DIAL_SRC_EXT_APP = 1;
  public static final int DIAL_SRC_EXT_SND_DIG = 2;
  /**
   * Record-invoker values; modifyFeatureSet relabels the record key only when a call's invoker
   * equals 3, the value of RECORD_INVOKER_USER.
   */
  public static final int RECORD_INVOKER_NONE = 0;
  public static final int RECORD_INVOKER_AUTO = 1;
  public static final int RECORD_INVOKER_SILENT = 2;
  public static final int RECORD_INVOKER_USER = 3;

// ******************************************************************** Methods
  private IResetListener resetListener = new IResetListener()
  {
    // Stores the new status before anything else, so that a request being withdrawn also stops the
    // pending-reset checks in callState. When a reset is requested and no download delays it,
    // handleReset resets at once if all lines are idle; otherwise callState finishes the reset
    // after a later state change.
    public void statusChanged(ResetService.ResetStatusData data)
    {
      if (TraceDefaults.checkLevel(Level.NOTICE))
      {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "resetData:" + data + ", requested:" + data.isResetRequested() + ", pending:" + data.isResetPending() + ", paused:" + data.isRegistrationPaused());
      }
      resetData = data;
      if (data.isResetRequested())
      {
        // While an image download is in progress the reset is left to upgradeListener, which calls
        // handleReset once the download reports status 2.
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
       // Parses "FeatureStat:TYPE:ID:STATE", where TYPE must be exactly three characters. Example
       // "FeatureStat:BLF:12:IDLE": the first colon is at 11, so type = chars 12..14 = "BLF",
       // begin = 16, the last colon is at 18, featureID = "12", and state = "IDLE". A non-numeric
       // ID throws NumberFormatException before any reply is sent.
       public void uriFired(String uri, cip.push.PendingElement element)
       {
         int index = 0;
         int begin = uri.indexOf(':') + 1;
         int end = begin + 3;
         String type = uri.substring(begin, end);
         begin = end + 1;
         end = uri.lastIndexOf(':');
         int featureID = Integer.parseInt(uri.substring(begin, end));
         begin = end + 1;
         String state = uri.substring(begin);



         // BLF accepts BUSY, UNKNOWN, IDLE and ALERTING; DCP accepts BUSY, IDLE and ALERTING, so
         // "DCP" with "UNKNOWN" maps to nothing.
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

         // An unrecognized TYPE or STATE leaves blfState null, and then no notification is sent.
         // The feature ID is passed twice, and the key is the type name
         // joined to the ID, so "BLF12" and "DCP12" stay distinct.
         if (blfState != null) {
           // Called directly on myListeners rather than through managmentProxy. The fixed values
           // fill the feature, id, lamp, ring and backlight arguments of newFeatureStatNotify.
           myListeners.newFeatureStatNotify(featureID, featureID, type+featureID, 0, 0, blfState, 0, 0, 21);
         }

         // The reply is sent even when no notification was made for an unknown type or state.
         element.addUriResponse(uri, SUCCESS_STR, 0);
       }
       public void uriFired(java.lang.String uri, int value, cip.push.PendingElement element)
       {
       }
     };
     /**
      * Ties the FeatureStat: prefix to myUriListener.
      */
     private final UriRegistryEntry myUri = new UriRegistryEntry(myUriListener, "FeatureStat:");

     /**
      * Looked up in onLoad; while null, delayHardResetWhenDownloadingImage returns false, so
      * resets are not delayed.
      */
     private IUpgradeService upgradeService;
     /**
      * Waits for the download status to equal 2, then unsubscribes itself and calls handleReset,
      * which resets only if all lines are idle. Other status values are ignored.
      */
     private IUpgradeListener upgradeListener = new IUpgradeListener()
     {
         public void statusChanged(UpgradeStatusIF upgradeStatus)
         {
             if(upgradeStatus.getStatus() == 2)
             {
                 TraceDefaults.traceInterface.debug(this.getClass().getName(), "Category.NA", "ImangeDownload Finished, downloadstatus = " + upgradeStatus.getStatus());
                 upgradeService.unsubscribe(this);
                 handleReset();
             }
         }
     };
/**
 * Class references filled lazily: each use site stores the result of class$ on first use and reads
 * the stored value afterwards.
 */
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

  /**
   * Queue hooks inherited from Module: this module gets its own queue rather than the system
   * queue.
   */
  protected boolean getUsesSystemQueue() {
    return false;
  }

  /**
   * Queue priority used for this module's own queue.
   */
  protected int getQueuePriority() {
    return 10;
  }

  /**
   * The module queue is not resizable.
   */
  protected boolean getQueueResizable() {
    return false;
  }

  /**
   * Runs only after super.onPreload succeeds. It registers the trace commands, creates the
   * dispatcher proxies on this module's queue, registers the services and adds the
   * device.callagent properties. The proxies created here are needed later by onLoad, inService
   * and onUnload, so this has to run first.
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

      // The show-feature trace command is registered only without the RT-like softkey template.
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

      // Calls made through these proxies are queued and dispatched to the given target: this
      // object for ICallAgent, IRingerArbitrator, ICti and IFeatureListener.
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

      // These two dispatch to myListeners, so protocol events sent through them reach MyListeners.
      callControlProxy = (ICallControl.Proxy)getQueueManager().createProxy(new ICallControl.Dispatcher(myListeners),
        ICallControl.FAMILY);
      managmentProxy = (IManagement.Proxy)getQueueManager().createProxy(new IManagement.Dispatcher(myListeners),
        IManagement.FAMILY);

      // ICti, ICallAgent and RingControlIF are provided by myListeners and CallAgentInfoIF by this
      // object. A getService(X).getInterface(X) lookup, as done in onLoad, then goes through
      // MyListeners.getInterface or CallAgent.getInterface.
      SystemManager.registerService(class$cip$callagent$ICti == null?(class$cip$callagent$ICti = class$("cip.callagent.ICti")):class$cip$callagent$ICti, myListeners);

      SystemManager.registerService(class$cip$callagent$ICallAgent == null?(class$cip$callagent$ICallAgent = class$(
    		  "cip.callagent.ICallAgent")):class$cip$callagent$ICallAgent, myListeners);
      SystemManager.registerService(class$cip$callagent$RingControlIF == null?(class$cip$callagent$RingControlIF =
        class$("cip.callagent.RingControlIF")):class$cip$callagent$RingControlIF, myListeners);
      SystemManager.registerService(class$cip$callagent$CallAgentInfoIF == null?(class$cip$callagent$CallAgentInfoIF =
        class$("cip.callagent.CallAgentInfoIF")):class$cip$callagent$CallAgentInfoIF, this);
      // The router receives both protocol-facing proxies and is itself registered as the
      // CallControlServiceIF provider.
      EmbraceCcRouter router = new EmbraceCcRouter();
      router.init(this, this.callControlProxy, this.managmentProxy);
      SystemManager.registerService(class$cip$callagent$CallControlServiceIF == null?(class$cip$callagent$CallControlServiceIF = class$("cip.callagent.CallControlServiceIF")):class$cip$callagent$CallControlServiceIF, router);

      // Call count property, created at 0.
      SystemManager.getPropertyManager().addProperty(new IntegerProperty(0), "device.callagent.callcount", false);
      PropertyHelper.createIntegerProperty("device.callagent.missedcallsremind",
    		                               0, false, true);
      // getProperty is used as an existence test: NoSuchPropertyException leads to creating the
      // connected-time property at 0, and any failure while adding it is only traced.
      try
      {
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

      // The persisted value of this property is read at the end of inService to enable or disable
      // application 0.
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

  // Later written by MyListeners.callControlProtocol; a failure to add it here is only traced.
  try
  {
    SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.protocol", false);
  }
  catch (PropertyException ex1)
  {
    if (TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.printStackTrace(ex1);
    }
  }
      // Updated by supportsAbbreviatedDial.
      SystemManager.getPropertyManager().addProperty(new BooleanProperty(true), "device.callagent.abbreviateddial", false);
      // Updated by supportsUnicode.
      SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), "device.callagent.unicodesupported", false);

      // Starts true and is recomputed on every callState from the connected, whispering and
      // off-hook status of the lines.
      SystemManager.getPropertyManager().addProperty(new BooleanProperty(true), "device.callagent.phoneidle", false);

      // Written by setCallPreservationStatus.
      SystemManager.getPropertyManager().addProperty(new BooleanProperty(false),"device.callagent.callpreservationisactive",false);

      SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.idleprompt", false);

      // Header prompts written by setHeaderPrimaryPrompt and setHeaderSubPrompt.
      SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.headerprompt.pri", false);
      SystemManager.getPropertyManager().addProperty(new StringProperty(""), "device.callagent.headerprompt.sub", false);

      // Initialize the logger
      CallHistoryLogger.getLogger().init(getQueueManager());
    }
    // False when super.onPreload failed; in that case nothing above has been set up.
    return retval;
  }

  /**
   * Static, so it can be called without a reference to the module; it does nothing until onPreload
   * has created the property.
   */
  public static void setHeaderPrimaryPrompt(String str)
  {
	  if (Property.propertyExists("device.callagent.headerprompt.pri"))
	  {
		  // an unchanged value still notifies the property listeners
		  StringProperty prop = (StringProperty) Property.getProperty("device.callagent.headerprompt.pri");
		  if(prop.getValue().equals(str))
		      prop.notifyChanged();
		  else
		      prop.setValue(str);
	  }
  }

  /**
   * Same as the primary prompt, for the sub prompt property.
   */
  public static void setHeaderSubPrompt(String str)
  {
	  if (Property.propertyExists("device.callagent.headerprompt.sub") ) {
		  // an unchanged value still notifies the property listeners
		  StringProperty prop = (StringProperty) Property.getProperty("device.callagent.headerprompt.sub");
          if(prop.getValue().equals(str))
              prop.notifyChanged();
          else
              prop.setValue(str);
      }
  }

	/**
	 * Runs only after super.onLoad succeeds; every service lookup and property fetch here assumes
	 * the target exists. The headset state is pushed to the local feature manager before the
	 * property listener is attached, and later changes arrive through propertyChanged.
	 */
	protected boolean onLoad() {
		
		if (super.onLoad()) {

			patternManager = (PatternIF) SystemManager.getService(class$cip$app$PatternIF == null ? (class$cip$app$PatternIF = class$("cip.app.PatternIF"))
							: class$cip$app$PatternIF).getInterface(class$cip$app$PatternIF == null ? (class$cip$app$PatternIF = class$("cip.app.PatternIF"))
							: class$cip$app$PatternIF);
			patternListener = (IPatternListener.Proxy) getQueueManager()
					.createProxy(new IPatternListener.Dispatcher(this),
							IPatternListener.FAMILY);
			// The literal equals RESET_PATTERN, and patternMatched compares against the same
			// literal.
			patternManager.registerPattern("**#**", patternListener);

			headsetActiveProperty = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.mediamanager.headsetstate");
			// inform of the inital state of headset active from media manager.
			myLocalFeatureManager
					.headsetStateChanged(headsetActiveProperty.getValue());

			// All property listeners below share this proxy, which dispatches to
			// myListeners.propertyChanged.
			propertyListener = (IPropertyListener.Proxy) getQueueManager()
					.createProxy(new IPropertyListener.Dispatcher(myListeners),
							IPropertyListener.FAMILY);
			headsetActiveProperty.addListener(propertyListener);
			hookswitchStateProperty = (IntegerProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.mediamanager.hookswitchstate");
			hookswitchStateProperty.addListener(propertyListener);
			speakerEnabled = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.vendorconfig.speakerenable");
			speakerEnabled.addListener(propertyListener);
			headsetEnabled = (BooleanProperty) SystemManager
					.getPropertyManager()
					.getProperty(
							"device.settings.config.vendorconfig.headsetenable");
			headsetEnabled.addListener(propertyListener);
			speakerActived = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.mediamanager.speakeractive");
			speakerActived.addListener(propertyListener);

			// The reset service is subscribed through resetProxy, so status changes run
			// resetListener on this module's queue.
			resetService = (IReset) SystemManager
					.getService(
							class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset"))
									: class$cip$sys$IReset).getInterface(
							class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset"))
									: class$cip$sys$IReset);
			resetProxy = (IResetListener.Proxy) getQueueManager()
					.createProxy(
							new IResetListener.Dispatcher(resetListener),
							IResetListener.FAMILY);
			resetService.subscribe(resetProxy);

			// Changes to these properties are watched by name; propertyChanged handles those it
			// recognises and ignores the rest.
			SystemManager.getPropertyManager().addListener(propertyListener,
					"device.settings.config.addon.kem.active.count");
			SystemManager.getPropertyManager().addListener(propertyListener,
					"device.settings.fullyregistered");
			SystemManager.getPropertyManager().addListener(propertyListener,
					"device.mediamanager.streamingfailure");
			
			SystemManager.getPropertyManager().addListener(propertyListener,
					"device.settings.config.speeddialapplied");
			
			// The camera shutter listener is attached only when the property exists on this
			// device.
			if(SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")){
				SystemManager.getPropertyManager().addListener(propertyListener,
					"device.prefs.camerashutterstate");
			}

			// The arbitrator is initialized on this module's queue before its listener is added.
			ringerArbitrator.initialize(getQueueManager());
			ringerListener = (IRingerArbitratorListener.Proxy) getQueueManager()
					.createProxy(
							new IRingerArbitratorListener.Dispatcher(this),
							IRingerArbitratorListener.FAMILY);
			ringerArbitrator.addListener(ringerListener);

			// unlock "user interface" feature usage
			ApplicationEnabler.getInstance().registerApplication(0);

			// handle app changes
			IApplication application = (IApplication) SystemManager
					.getService(
							class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication"))
									: class$cip$app$IApplication).getInterface(
							class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication"))
									: class$cip$app$IApplication);
			// Application events go to myLocalFeatureManager, whose applicationActiveStateChanged
			// refreshes the application local features.
			appListener = (IApplicationListener.Proxy) getQueueManager()
					.createProxy(
							new IApplicationListener.Dispatcher(
									myLocalFeatureManager),
							IApplicationListener.FAMILY);
			application.subscribe(appListener);

			// application softkeys of the call feature sets
			setSoftkeyHandler(AppSoftkeyHandler.getInstance());
			
			// Needed by delayHardResetWhenDownloadingImage and upgradeListener; until this line
			// runs, resets are not delayed for downloads.
			upgradeService = (IUpgradeService) SystemManager
					.getService(
							class$cip$sys$IUpgradeService == null ? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService"))
									: class$cip$sys$IUpgradeService).getInterface(
							class$cip$sys$IUpgradeService == null ? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService"))
									: class$cip$sys$IUpgradeService);

			// True only when super.onLoad succeeded and every step above completed.
			return true;
		}
		return false;
	}

	
	/**
	 * Looks the media manager up on first call and keeps it; later calls return the stored
	 * reference.
	 */
	private IMediaManager getMediaManager() {
		if (mediaManager == null) {
			mediaManager = (IMediaManager) SystemManager
					.getService(
							class$cip$mmgr$IMediaManager == null ? (class$cip$mmgr$IMediaManager = class$("cip.mmgr.IMediaManager"))
									: class$cip$mmgr$IMediaManager).getInterface(
							class$cip$mmgr$IMediaManager == null ? (class$cip$mmgr$IMediaManager = class$("cip.mmgr.IMediaManager"))
									: class$cip$mmgr$IMediaManager);
		}
		return mediaManager;
	}

	/**
	 * Lazy lookup of the streaming interface, kept after the first call.
	 */
	private IMediaManagerStreaming getMediaManagerStreaming() {
		if (mediaManagerStreaming == null) {
			mediaManagerStreaming = (IMediaManagerStreaming) SystemManager
					.getService(
							class$cip$mmgr$IMediaManagerStreaming == null ? (class$cip$mmgr$IMediaManagerStreaming = class$("cip.mmgr.IMediaManagerStreaming"))
									: class$cip$mmgr$IMediaManagerStreaming).getInterface(
							class$cip$mmgr$IMediaManagerStreaming == null ? (class$cip$mmgr$IMediaManagerStreaming = class$("cip.mmgr.IMediaManagerStreaming"))
									: class$cip$mmgr$IMediaManagerStreaming);
		}
		return mediaManagerStreaming;
	}

	/**
	 * Lazy lookup of the user input interface, kept after the first call.
	 */
	private IMediaManagerUserInput getMediaManagerUserInput() {
		if (mediaManagerUserInput == null) {
			mediaManagerUserInput = (IMediaManagerUserInput) SystemManager
					.getService(
							class$cip$mmgr$IMediaManagerUserInput == null ? (class$cip$mmgr$IMediaManagerUserInput = class$("cip.mmgr.IMediaManagerUserInput"))
									: class$cip$mmgr$IMediaManagerUserInput).getInterface(
							class$cip$mmgr$IMediaManagerUserInput == null ? (class$cip$mmgr$IMediaManagerUserInput = class$("cip.mmgr.IMediaManagerUserInput"))
									: class$cip$mmgr$IMediaManagerUserInput);
		}
		return mediaManagerUserInput;
	}

	
	/**
	 * Undoes onLoad and onPreload: dispose releases the listeners, lines and feature list first,
	 * then the pattern, services, property listeners, proxies and trace commands go. dispose sets
	 * featureList to null.
	 */
	protected void onUnload() {

		ApplicationEnabler.getInstance().unregisterApplication(0);

		dispose();
		patternManager.unRegisterPattern("**#**", patternListener);

		SystemManager.unregisterService(class$cip$callagent$ICti == null ? (class$cip$callagent$ICti = class$("cip.callagent.ICti"))
				: class$cip$callagent$ICti);
		SystemManager.unregisterService(class$cip$callagent$ICallAgent == null ? (class$cip$callagent$ICallAgent = class$("cip.callagent.ICallAgent"))
				: class$cip$callagent$ICallAgent);

		SystemManager.unregisterService(class$cip$callagent$RingControlIF == null ? (class$cip$callagent$RingControlIF = class$("cip.callagent.RingControlIF"))
				: class$cip$callagent$RingControlIF);

		SystemManager.unregisterService(class$cip$callagent$CallControlServiceIF == null ? (class$cip$callagent$CallControlServiceIF = class$("cip.callagent.CallControlServiceIF"))
				: class$cip$callagent$CallControlServiceIF);

		// The KEM count listener is removed only on devices that support KEM.
		if (DeviceOtherCapabilities.supportKEM()) {
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.addon.kem.active.count");
		}
		
		SystemManager.getPropertyManager().removeListener(propertyListener,
				"device.settings.fullyregistered");
		SystemManager.getPropertyManager().removeListener(propertyListener,
				"device.mediamanager.streamingfailure");
		
		// These listeners are removed only if their property still exists.
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.speeddialapplied")){
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.speeddialapplied");
		}
		if(SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")){
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.prefs.camerashutterstate");
		}
		
		// Each subscription is dropped from its source before its proxy is removed from the queue
		// manager.
		resetService.unsubscribe(resetProxy);
		getQueueManager().removeProxy(resetProxy);
		getQueueManager().removeProxy(patternListener);
		getQueueManager().removeProxy(propertyListener);
		getQueueManager().removeProxy(theCallAgentProxy);
		getQueueManager().removeProxy(theRingerArbitratorProxy);
		getQueueManager().removeProxy(callControlProxy);
		getQueueManager().removeProxy(managmentProxy);
		getQueueManager().removeProxy(ctiProxy);
		getQueueManager().removeProxy(featureProxy);
		// The arbitrator listener is detached before its proxy is removed and the arbitrator
		// disposed.
		ringerArbitrator.removeListener(ringerListener);
		getQueueManager().removeProxy(ringerListener);
		ringerArbitrator.dispose();
		((IApplication) SystemManager.getService(
				class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication"))
						: class$cip$app$IApplication).getInterface(
				class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication"))
						: class$cip$app$IApplication)).unsubscribe(appListener);

		getQueueManager().removeProxy(appListener);

		// The four UserData-family registry entries are disposed here.
		userDataUri.dispose();
		userCallDataUri.dispose();
		userDataSoftkeyUri.dispose();
		userCallDataSoftkeyUri.dispose();
		
		CallHistoryLogger.getLogger().dispose(getQueueManager());
		//unregister trace and debug commands
		TraceDefaults.traceManager
				.unregisterCategory(TraceDefaults.category);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showline);
		TraceDefaults.traceManager
		        .unregisterCmd(TraceDefaults.category_showlinefilter);
		TraceDefaults.traceManager
        		.unregisterCmd(TraceDefaults.category_showlinefiltersall);			
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showcall);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showfeature);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiwindow);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiwindowfocus);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiwindowdetail);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiwindowexpanded);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showphinfo);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiheader);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuitoast);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_dial);

		// The base Module is unloaded last, after all module-specific resources are released.
		super.onUnload();
	}

	
	/**
	 * Adds the proxy to listenerManager and subscribes it to every line already in theLines; lines
	 * created later are subscribed to the current listeners in newLineNotify.
	 */
	public void subscribe(ICallAgentListener.Proxy proxy) {
		listenerManager.add(proxy, class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener"))
						: class$cip$callagent$ICallAgentListener);

		theLines.subscribe(proxy);
	}

	/**
	 * Removes the proxy from listenerManager only; theLines is not touched here.
	 */
	public void unsubscribe(ICallAgentListener.Proxy proxy) {
		listenerManager.remove(proxy, class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener"))
				: class$cip$callagent$ICallAgentListener);
	}

	/**
	 * Sets this object's reference to the Softkey Handler object.
	 * 
	 * \param sourceObj The softkeyHandler object.
	 */
	/*package*/void setSoftkeyHandler(SoftkeyHandlerIF sourceObj) {
		this.softkeyHandler = sourceObj;
	}

	/*package*/SoftkeyHandlerIF getSoftkeyHandler(){
		return softkeyHandler;
	}
	
	/**
	 * Asks the call control listener for a new call without naming a line; the listener must
	 * already be subscribed through MyListeners.subscribe, or this dereferences null.
	 */
	public void createCall() {
		callControlListener.featureInvoked(CallControlFeature.NEW_CALL);
	}

	
    /**
     * Looks for a Line of type 1, other than the one whose instance equals index, whose call limit
     * is not reached according to JPlatUi.getMncReached. index is used both as the starting vector
     * position and as the instance to skip. Example: index 2 in a vector of five entries checks
     * positions 2, 3 and 4, then wraps. Returns null when index is negative, greater than the
     * size, or nothing qualifies.
     */
    public Line findAvailableLine(int index){

        Vector alines = theLines.getAllLines();
        boolean findLine = false;
        Line l = null;
        // index equal to the size passes this check: the first loop then does nothing and only the
        // wrap-around loop runs.
        if ((index < 0) || (index > alines.size())) {
            return null;
        } else {
           
            for (int i = index; i < alines.size(); i++){
                l = (Line)alines.elementAt(i);
                if (l != null && l.getLineFeature().getInstance() != index && l.getLineFeature().getLineType() == 1) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) 
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "l.getLineFeature().getInstance() = "+ l.getLineFeature().getInstance() +"getMncReached="+JPlatUi.getMncReached(l.getLineFeature().getInstance()));
                    if (!JPlatUi.getMncReached(l.getLineFeature().getInstance())) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) 
                            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " found a line have not mnc calls , line"+ l.getLineFeature().getInstance());
                        findLine = true;
                        break;
                    }
                }
            }
            // Wrap-around pass over the positions before index, used only when the first pass
            // found nothing.
            if (!findLine){
                for (int i = 0; i < index-1; i++){
                    l = (Line)alines.elementAt(i);
                    if (l != null && l.getLineFeature().getInstance() != index && l.getLineFeature().getLineType() == 1) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) 
                            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "l.getLineFeature().getInstance() = "+ l.getLineFeature().getInstance() +"getMncReached="+JPlatUi.getMncReached(l.getLineFeature().getInstance()));
                        if (!JPlatUi.getMncReached(l.getLineFeature().getInstance())) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) 
                                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " found a line have not mnc calls , line"+ l.getLineFeature().getInstance());
                            findLine = true;
                            break;
                        }
                    }
                }
            }           
        }
        // l may hold the last examined line, so the findLine flag, not l, decides the result.
        if (findLine)
            return l;
        else 
            return null;
    }
    
    /**
     * Returns the instance of the line found by findAvailableLine, or -1 when there is none.
     */
    public int findAvailableLineInstance(int index) {
    	Line l=findAvailableLine(index);
    	
    	if (l==null) {
    		return -1;
    	} else {
    		return l.getLineFeature().getInstance();
    	}
    }
    
    /**
     * Starts a new call on the found line through a LineHandle for its instance and returns that
     * instance, or -1 without starting anything.
     */
    public int findAvailableLineAndCall(int index) {
    	Line l=findAvailableLine(index);
    	if (l!=null) {
    		callControlListener.featureInvoked(new LineHandle(l.getLineFeature().getInstance()), CallControlFeature.NEW_CALL);
    		return l.getLineFeature().getInstance();
    	} else {
    		return -1;
    	}
    }

	/**
	 * Routes by exact class: getClass() equality means subclasses of MessageFeature, LocalFeature
	 * or UriFeature fall through to the general path. While registered, URI features run their
	 * macro and everything else goes through processCallControlFeature. While unregistered, the
	 * feature is only examined to see whether it ends a call during a pending reset.
	 */
	public void featureInvoked(Feature feature, final int sys_canvas) {

		if (feature.getClass() == (class$cip$callagent$MessageFeature == null ? (class$cip$callagent$MessageFeature = class$("cip.callagent.MessageFeature"))
				: class$cip$callagent$MessageFeature)) {

			// inform the call agent listeners that this call agent is active.

			Interface[] listeners = listenerManager.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener"))
							: class$cip$callagent$ICallAgentListener);
			// Every call agent listener is told the agent is active before the message feature is
			// passed on.
			for (int a = 0; a < listeners.length; a++) {
				((ICallAgentListener) listeners[a]).activate(true);
			}

			// pass it along to the call control listener
			callControlListener.featureInvoked(feature, sys_canvas);

		} else if (feature.getClass() == (class$cip$callagent$LocalFeature == null ? (class$cip$callagent$LocalFeature = class$("cip.callagent.LocalFeature"))
				: class$cip$callagent$LocalFeature)) {
			myLocalFeatureManager.featureInvoked(feature, sys_canvas);
		} else {
			// Logged at debug for every general-path feature, without a level check.
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					"The isRegisted is: " + isRegistered);

			if (isRegistered) {

				// URI features run their macro directly
				if (feature.getClass() == (class$cip$callagent$UriFeature == null ? (class$cip$callagent$UriFeature = class$("cip.callagent.UriFeature"))
						: class$cip$callagent$UriFeature)) {
					UriRegistry.executeMacro(((UriFeature) feature).getUri());
				}
				// otherwise handled as a call control feature
				else {
					processCallControlFeature(feature, sys_canvas);

				}

			} else {
				// The adapter is looked up twice; a null adapter or a missing adapter line skips
				// forwarding.
				if (EmbraceCcAdapter.getInstance() != null && EmbraceCcAdapter.getInstance().checkEmbraceLineExist()
						&& feature instanceof CallControlFeature) {
					// Only a CallControlFeature is passed on here; other types go straight to the
					// termination wait.
					callControlListener.featureInvoked(CallHandle.NO_CALL_HANDLE,(CallControlFeature) feature);
				}
				// Unregistered features never reach the normal dispatch; they can only end a call
				// during a pending reset.
				waitForCallTermination(feature);
			}
		}
	}

    /**
     * Forwards a feature invocation to the softkey handler if it owns the
     * feature, otherwise to the call control listener.
     */
    private void processCallControlFeature(Feature feature, int state)
    {
        // The softkey handler has first claim; otherwise call control features go to the listener
        // with no call handle, and any other feature goes with its state.
        if (softkeyHandler != null && softkeyHandler.ownFeature(feature)) {
            softkeyHandler.featureInvoked(feature, state);
        } else if (feature instanceof CallControlFeature) {
            callControlListener.featureInvoked(
                CallHandle.NO_CALL_HANDLE, (CallControlFeature)feature);
        } else {
            callControlListener.featureInvoked(feature, state);
        }
    }

    /**
     * Acts only while a reset is requested or registration is paused. A null feature (from a
     * streaming failure), a hook switch going on hook, or END counts as ending the call; anything
     * else is dropped. Example: a HookSwitchFeature whose state equals ON_HOOK's id tears down
     * media and lines and calls doReset; an off-hook state does nothing.
     */
    private void waitForCallTermination(Feature feature)
    {
        if ((resetData != null) &&
            (resetData.isResetRequested() ||
            resetData.isRegistrationPaused()))
        {
            /*
             * A reset is pending: once the call is ended (no feature,
             * on hook or END), stop all media and lines and do the reset.
             */
            boolean endCall = false;
             
            if (feature == null) {
                endCall = true;
            } else if (feature.getClass() == HookSwitchFeature.class) {
                int hook = feature.getState();
                endCall = (hook == HookSwitchFeature.ON_HOOK.getId());
            } else {
                endCall = feature.equals(CallControlFeature.END);
            }

            // The three media calls share one try, so an exception from endCall skips the other
            // two, but the sidecar, lines, listeners and reset steps below still run.
            if (endCall) {
                try {
                    getMediaManager().endCall();
                    getMediaManager().closeAllChannels();
                    getMediaManager().mediaFeaturesUnavailable();
                } catch (MediaManagerException ex) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Media Manager Exception!" + ex.toString());
                    }
                } catch (MethodCanceledException ex) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Media Manager Exception: openIngressChannel" +
                            ex.toString());
                    }
                }
                
                // Preservation is cleared and published before the lines go out of service.
                callPreserved = false;
                setCallPreservationStatus();

                ((ISidecar)SystemManager.getService(class$cip$sidecar$ISidecar == null ? (class$cip$sidecar$ISidecar = class$("cip.sidecar.ISidecar")) : class$cip$sidecar$ISidecar)).stop();

                /*
                 * Indicate that events on all lines should stop.
                 */
                theLines.outOfService();

                // Every listener is told the agent is unavailable before application 0 is disabled
                // and the reset is signalled.
                Interface[] lev = listenerManager.getListeners(
                    class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
                for (int i = 0; i < lev.length; i++) {
                    ((ICallAgentListener)lev[i]).unavailable();
                }

                ApplicationEnabler.getInstance().setEnabled(0, false);

                doReset();
            }
        }
    }

    private void setCallPreservationStatus()
    {
        // Writes the flag to the property and then to the management listener, which must be
        // subscribed.
        BooleanProperty isActiveProp = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty(
                "device.callagent.callpreservationisactive");
        
        isActiveProp.setValue(callPreserved);
        mgmtApi.callPreservationActive(callPreserved);
    }
    
    /**
     * Pushes a new general feature set to every call agent listener.
     */
    public void featuresChanged(ApplicationFeature[] appFeatures)
    {
        Interface[] lev = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < lev.length; i++) {
            ((ICallAgentListener)lev[i]).selectFeatureSet(appFeatures);
        }
    }
        
    /**
     * Stores the transport used by parseUri; a later call replaces it.
     */
    public void registerDevice2ServerTransport(
        Device2ServerTransportIF d2sTrans)
    {
        this.d2sTrans = d2sTrans;
    }
    
    /**
     * Resets at once only when every line is idle; otherwise the reset stays requested and
     * MyListeners.callState retries after each call state change.
     */
    private void handleReset()
    {
        if (!isActiveCall()) {
            doReset();
        }
    }

    /**
     * Returns true if any line is not idle.
     */
    private boolean isActiveCall()
    {
        // Idle means theLines.isIdle() reports true.
        return !theLines.isIdle();
    }
    
    /**
     * Returns true if any line is in OffHook or Whisper state.
     */
    private boolean isActiveCallOffHook()
    {
        // Used by outOfService to decide whether media must be torn down when no stream is active.
        return theLines.isWhispering() || theLines.isOffHook();
    }

    /**
     * @return true if there is a connected call on any line.
     */
    public boolean isConnected()
    {
        return theLines.isConnected();
    }

    /**
     * @return true if there is an active call on any line that is in whisper
     *         coaching state.
     */
    public boolean isWhispering()
    {
        return theLines.isWhispering();
    }

    public boolean isOffHook()
    {
        return theLines.isOffHook();
    }
    
    public boolean isRinging()
    {
        return theLines.isRinging();
    }

    /**
     * @return the connected Call of the lines.
     */
    public Call getConnectedCall()
    {
        return theLines.getConnectedCall();
    }
    
    /**
     * @return the call that is streaming media.
     */
    public Call getStreamingCall()
    {
        return theLines.getStreamingCall();
    }
    
    /**
     * Delegates to theLines; the array covers all lines.
     */
    public Call[] getCallsByState(CallControlState state)
    {
        return theLines.getCallsByState(state);
    }
    
    /**
     * Returns calls whose state is not in the excluded array, as theLines computes it.
     */
    public Call[] getCallsExceptStates(CallControlState[] excludedStates)
    {
        return theLines.getCallsExceptStates(excludedStates);
    }

    public Call getCallByCallHandle(CallHandle callHandle)
    {
        return theLines.getCallByCallHandle(callHandle);
    }

    /**
     * Looks the handle up among calls that have gone idle, as used by the onhook reason accessors.
     */
    public Call getCallByCallHandleInIdle(CallHandle callHandle) 
    {
        return theLines.getCallByCallHandleInIdle(callHandle);
    }

    public Call[] getCallsByExternalAppID(String externalAppId)
    {
        // Compares the external app id of each listed call and resolves each match to its Call
        // through theLines. Calls without an app id never match. The result is an empty array,
        // never null, when nothing matches.
        ArrayList callArray= new ArrayList();
        
        CallInfoIF[] allcalls = getAllCallsOnAllLines();

        for (int i=0; i<allcalls.length; i++) {
            String currentappid = allcalls[i].getCallHandle().getExternalAppId();
            if (currentappid != null) {
                if(currentappid.equals(externalAppId)) {
                    callArray.add(getCallByCallHandle(
                        allcalls[i].getCallHandle()));
                }
            }
        }
        if (callArray.size()==0) {
            return new Call[0];
        }
        return (Call[])callArray.toArray(new Call[callArray.size()]); 
    }
    
    /**
     * Return the total number of visible calls on all lines.
     */
    public int getVisibleCallCountOnAllLines()
    {
        // Delegates to theLines; what counts as visible is decided there.
        return theLines.getVisibleCallCountOnAllLines();        
    }

    /**
     * Returns the line with the highest weight of all the Lines.
     */
    public Line getHighestWeightLine()
    {
        // Delegates to theLines; the weighting is defined there.
        return theLines.getHighestWeightLine();
    }

    /**
     * An active stream id of -1 means nothing is streaming; a media manager exception is treated
     * as not streaming.
     */
    private boolean isStreamingCall()
    {
        try {
            return getMediaManager().getActiveStreamId() != -1;
        }
        catch (MediaManagerException ex) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Media Manager Exception!" + ex.toString());
            } 
        }
        catch (MethodCanceledException ex) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Media Manager Exception: openIngressChannel" +
                    ex.toString());
            } 
        }
        return false;
    }
        
    /**
     * Returns the arbitrator itself, so calls on it bypass this module's queue.
     */
    public RingControlIF getRingControlApi()
    {
        return ringerArbitrator;
    }
    /**
     * Callback from ringerArbitrator through ringerListener; no action is taken.
     */
    public void ringStarted(int ringType)
    {
    }
    /**
     * Callback from ringerArbitrator; no action is taken.
     */
    public void ringStopped(int ringType)
    {
    }
    
    /**
     * Passes straight to the arbitrator.
     */
    public void kickstartRinger()
    {
        ringerArbitrator.kickStartRing();
    }

    /**
     * Fans the text, column and row out to every call agent listener.
     */
    public void notifyDisplay(String text, int col, int row)
    {
        Interface[] listeners = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(
                text, col, row);
        }
    }

    /**
     * Fans the text and row out to every call agent listener.
     */
    public void notifyDisplay(String text, int row)
    {
        Interface[] listeners = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(text, row);
        }
    }

    /**
     * Forwards a display message to all call agent listeners.
     */
    public void notifyDisplay(
        final String message,
        final int priority,
        final int messageId,
        final int duration)
    {
        // Each listener receives the message, priority, id and duration unchanged.
        Interface[] listeners = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$( "cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyDisplay(
                message, priority, messageId, duration);
        }
    }

    /**
     * Clears the message with this id at every call agent listener.
     */
    public void notifyClear(int messageId)
    {
        Interface[] listeners = listenerManager.getListeners(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallAgentListener)listeners[i]).notifyClear(messageId);
        }
    }

    /**
     * Cleans up members
     */
    void dispose()
    {
        // Drops all call agent listeners, releases the call control state and the CTI manager,
        // then disposes and nulls the feature list so later cleanup calls skip the feature step.
        listenerManager.removeListenerType(
            class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener")) : class$cip$callagent$ICallAgentListener);

        cleanupCcConnection();
        
        CtiAppManager.getInstance().dispose();
        
        if (featureList != null) {
            featureList.dispose();
            featureList = null;
        }
    }

    /**
     * Shared by inService and dispose: disposes the feature list if present, sends listeners the
     * features it holds afterwards, then releases the CTI manager and all lines.
     */
    private void cleanupCcConnection()
    {
        if (featureList != null) {
            featureList.dispose();
            featuresChanged(featureList.getFeatures());
        }
        CtiAppManager.getInstance().dispose();
        theLines.dispose();
    }

    /**
     * Reacts only to the reset pattern. It stores reset cause 519 in JPlatUi and in
     * device.status.resetcause, sets deregistration reason 20, then asks for a hard reset through
     * myListeners.resetRequest, which calls resetService.hardResetRequest.
     */
    public void patternMatched(String matchedStr)
    {
        try {
            // The pattern "**#**" requests a hard reset.
            if (matchedStr.equals("**#**")) {
                // store reset cause 519 before resetting
                try
                {
                    JPlatUi.setLastResetCause(519);
                    EnhancedAlarmInfo eai = (EnhancedAlarmInfo)
                        EnhancedAlarmInfo.getProperty(
                        "device.deregistration.alarm.info.0");              
                    eai.setLastDeregistrationReason(20);

                    if (!SystemManager.getPropertyManager().propertyExists(
                        "device.status.resetcause")) {
                        // The reset cause property is created with the value when missing,
                        // otherwise set and committed.
                        IntegerProperty resetCause = new IntegerProperty(519);
                        
                        SystemManager.getPropertyManager().addProperty(
                            resetCause, "device.status.resetcause", true);
                    }
                    else {
                        IntegerProperty resetCause = (IntegerProperty)
                            SystemManager.getPropertyManager().getProperty(
                            "device.status.resetcause");
                        
                        resetCause.setValue(519);
                        resetCause.commit();
                    }
                }
                catch (PropertyException ex) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.printStackTrace(ex);
                    }
                }

                myListeners.resetRequest(IManagement.ResetType.HARD_RESET);
            }
        }
        catch (NoSuchPropertyException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
        catch (InvalidPropertyNameException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }

    /**
     * Enables or disables application feature 0; without speaker
     * configuration it is always enabled.
     */
    public static void enableFeature(boolean val)
    {
        if (useSpeakerConfiguration) {
            ApplicationEnabler.getInstance().setEnabled(0, val);
        }
        else {
            ApplicationEnabler.getInstance().setEnabled(0, true);
        }
    }

    /**
     * Keeps a single CTI listener; registering another replaces it.
     */
    public void register(ICtiListener.Proxy listener)
    {
        this.ctiListener = listener;
    }

    /**
     * Clears the listener only when the same proxy is passed, so a stale unregister does not drop
     * a newer listener.
     */
    public void unregister(ICtiListener.Proxy listener)
    {
        if (listener == ctiListener) {
            ctiListener = null;
        }
    }

    /**
     * Places a call for an external application on the off hook line
     * (or line 1). If that line already has a connected call that is not
     * off hook, BUSY is reported to the CTI listener.
     */
    public void externalAppCall(String destAddress,
        String externalAppId,
        int useExternalAppUI,
        int audibleFeedback)
    {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "CallAgent::externalAppCall--(destAddress: "
                + destAddress
                + ", externalAppId: "
                + externalAppId
                + ", useExternalAppUI: "
                + useExternalAppUI
                + ", audibleFeedback: "
                + audibleFeedback
                + ")\n");
        }
        
        // Prefers the off-hook line, falling back to line instance 1; nothing happens while no CTI
        // listener is registered.
        Line line = theLines.getOffHookLine();
        if (line==null) {
            line = (Line)theLines.get(1);
        }
            
        if (ctiListener != null) {
            // Not connected: record the app info, mark the dialer source, optionally silence dial
            // tone, start a new call, then dial the whole address.
            if (!line.isConnected()) {
                // Set the external application handle
                callControlListener.setExternalAppInfo(
                    externalAppId,
                    useExternalAppUI, audibleFeedback);
                // Source value 1 is DIAL_SRC_EXT_APP.
                callControlListener.setExternalAppSourceForDialer(1);
                // Without audible feedback, turn off dial tone
                if (audibleFeedback == 0) {
                    ((SessionManagerImpl)SystemManager.
                     getService(class$cip$sessionmgr$impl$SessionManagerImpl == null ? (class$cip$sessionmgr$impl$SessionManagerImpl = class$("cip.sessionmgr.impl.SessionManagerImpl")) : class$cip$sessionmgr$impl$SessionManagerImpl)).dialToneOff();
                }
                // Start a new call
                featureInvoked(CallControlFeature.NEW_CALL, 0);

                // Dial the number
                callControlListener.dialEnbloc(destAddress,
                                                   ctiListener);
            }
            else {
                // A connected line whose call is still off hook can take the number; any other
                // connected state is reported as BUSY with the call's info and the line's DN.
                if (line.getConnectedCall().getState() == CallControlState.OFFHOOK)
                {
                    /*
                     * With a consulted conference/transfer (and no RT-like
                     * softkey template) dial on the existing call instead of
                     * replacing it.
                     */
                    if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
                            (line.isConfConsulted() || line.isTrsfConsulted()))
                    {
                        // Dials on the consulted call itself, using its handle and state, and
                        // returns without starting a new call.
                        Call call = line.getConnectedCall();
                        callControlListener.dialEnbloc(destAddress,
                                                       ctiListener,
                                                       call.getCallHandle(),
                                                       call.getCallState());
                        return;
                    }
                    // The dialer's called flag is cleared before a new call replaces the off-hook
                    // one.
                    Dialer dialer = Dialer.getInstance();
                    if (dialer != null) {
                        dialer.setCallStateCalled(false);
                    }
                    // Set the external application handle
                    callControlListener.setExternalAppInfo(
                        externalAppId,
                        useExternalAppUI, audibleFeedback);
                    callControlListener.setExternalAppSourceForDialer(1);
                    // Start a new call
                    featureInvoked(CallControlFeature.NEW_CALL, 0);

                    // Dial the number
                    callControlListener.dialEnbloc(destAddress,
                                                   ctiListener);
                }
                else {
                    // BUSY branch: the app info and source are still recorded, but no call is
                    // started.
                    Call call = line.getConnectedCall();
                    // Set the external application handle
                    callControlListener.setExternalAppInfo(
                        externalAppId,
                        useExternalAppUI, audibleFeedback);
                    callControlListener.setExternalAppSourceForDialer(1);
                    ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                           call.getCallInfo(),
                                           call.getCallState(),
                                           line.getDn());
                }
            }
        }
    }

    /**
     * Dials a string on the given line for an external application, unless
     * the line is whispering or has a connected call that is not off hook.
     */
    public void externalAppQuickCall(String destAddress,
        int lineInstance,
        String externalAppId,
        int useExternalAppUI,
        int audibleFeedback)
    {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "CallAgent::externalAppCall--(destAddress: "
                + destAddress
                + ", srcLineInstance: "
                + lineInstance
                + ", externalAppId: "
                + externalAppId
                + ", useExternalAppUI: "
                + useExternalAppUI
                + ", audibleFeedback: "
                + audibleFeedback
                + ")\n");
        }

        // The line is taken by instance without a null check. Whispering is tested first, then a
        // connected call that is not off hook; otherwise the string is dialed on that instance.
        Line line = (Line)theLines.get(lineInstance);
        if (ctiListener != null) {
            if (line.isWhispering()) {
                // Inside this branch isWhispering is true, so the code reported is ERROR_WHISPER.
                ctiListener.callStatus(line.isWhispering()
                                       ? ICtiListener.CtiResultCodes.ERROR_WHISPER
                                       : ICtiListener.CtiResultCodes.ERROR,
                                       CallInfo.NULL_CALL_INFO,
                                       CallControlState.INACTIVE,
                                       "");
            }
            else if (line.isConnected()
                     && line.getConnectedCall().getState() != CallControlState.OFFHOOK) {
                Call call = line.getConnectedCall();
                ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                                       call.getCallInfo(),
                                       call.getCallState(),
                                       line.getDn());
            }
            else {
                // The audible feedback set here comes from the Dialer, not from the
                // audibleFeedback argument.
                callControlListener.setExternalAppInfo(externalAppId, useExternalAppUI,
                    Dialer.getInstance().getAudibleFeedback());
                callControlListener.dialString(destAddress, lineInstance);
            }
        }
    }

    /**
     * Places a call for an external application. An off hook call on the
     * requested line (or any line for line instance 0) is dialed on;
     * otherwise a new call is started.
     */
    public void externalAppCall(String addressIdentifier,
        int lineInstance,
        String externalAppId,
        int useExternalAppUI,
        int audibleFeedback)
    {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "CallAgent::externalAppCall--(destAddress: "
                + addressIdentifier
                + ", srcLineInstance: "
                + lineInstance
                + ", externalAppId: "
                + externalAppId
                + ", useExternalAppUI: "
                + useExternalAppUI
                + ", audibleFeedback: "
                + audibleFeedback
                + ")\n");
        }

        Call[] calls = getCallsByState(CallControlState.OFFHOOK);
        if ((calls.length > 0) && ((lineInstance == 0) || (lineInstance == calls[0].getCallHandle().getLineInstance()))) {
		        // Set the external application handle
		        callControlListener.setExternalAppInfo(externalAppId, useExternalAppUI, audibleFeedback);
		        // Source value 1 is DIAL_SRC_EXT_APP.
		        callControlListener.setExternalAppSourceForDialer(1);
		        
		        Dialer.getInstance().setDialStringFeature();
		        // Dial the number
		        callControlListener.dialEnbloc(addressIdentifier, ctiListener,
		        			 calls[0].getCallHandle(),
		        			 calls[0].getCallState());
        }
        else {
            // Set the external application handle
            callControlListener.setExternalAppInfo(externalAppId, useExternalAppUI, audibleFeedback);
            callControlListener.setExternalAppSourceForDialer(1);

            // Without audible feedback, turn off dial tone
            if (audibleFeedback == 0) {
                ((SessionManagerImpl)SystemManager.getService(class$cip$sessionmgr$impl$SessionManagerImpl == null ? (class$cip$sessionmgr$impl$SessionManagerImpl = class$("cip.sessionmgr.impl.SessionManagerImpl")) : class$cip$sessionmgr$impl$SessionManagerImpl)).dialToneOff();        
            }
            
            // The dialer is used without a null check here, unlike the first externalAppCall.
            Dialer dialer = Dialer.getInstance();
            dialer.setDialStringFeature();
            dialer.resetCallStateCalled();

            // Start a new call
            if (lineInstance == 0) {
            	   // Instance 0 leaves the line choice to the call control listener; any other
            	   // instance originates on that line.
            	   createCall();
            }
            else {
            	   ((Line)theLines.get(lineInstance)).originateCall();
            }
            // Dial the number
            callControlListener.dialEnbloc(addressIdentifier, ctiListener);
        }
    }

    /**
     * Sends DTMF digits from an external application on the connected call.
     * The result is reported to the pending element, if any.
     */
    public void externalAppSendDigits(String dtmfSequence,
                                      String externalAppId,
                                      int audibleFeedback,
                                      String clientId,
                                      PendingElement pendingElement)
    {
          if (TraceDefaults.checkLevel(Level.INFO)) {
              TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                                "CallAgent::externalAppSendDigits--" +
                                                "(dtmfSequence:" + dtmfSequence +
                                                ",externalAppId:" + externalAppId +
                                                ",audibleFeedback:" + audibleFeedback + ")\n");

          }
          Line line = theLines.getConnectedLine();
          if (line == null) {
              line = (Line)theLines.get(1);
          }
        
          if (ctiListener != null) {
                if ((line.isConnected()) &&
                    ((line.getConnectedCall()).getState() == CallControlState.CONNECTED))
                {

                    Call call = line.getConnectedCall();
                    // check the application handle
                    if (externalAppId!=null && !externalAppId.equals("") &&
                        !externalAppId.equals(call.getCallHandle().getExternalAppId()))
                    {
                        if(TraceDefaults.checkLevel(Level.ERROR)) {
                            TraceDefaults.traceInterface.error(getClass().getName(), "externalAppSendDigits", "SendDigits No active call for passed Application--"+clientId);
                        }
                        if(pendingElement != null){
                            pendingElement.addUriResponse(clientId, "No Active Call for Application", 6);
                        }
                        return;
                    }

                    String status = "Success";
                    callControlListener.setAudibleFeedbackInfo(audibleFeedback);
                    // Source value 2 is DIAL_SRC_EXT_SND_DIG.
                    callControlListener.setExternalAppSourceForDialer(2);

                    // A blank or all-space sequence sends no digits but still replies Success.
                    if ( !dtmfSequence.trim().equals("")) {
                        callControlListener.dial(dtmfSequence,
                                                 ctiListener,
                                                 call.getCallHandle(),
                                                 call.getCallState());
                    }
                    if(pendingElement != null) {
                        pendingElement.addUriResponse(clientId, status, 0);
                    }
                }
                else {
                    // No connected call: reply code 6, and nothing is dialed.
                    if(pendingElement != null){
                            pendingElement.addUriResponse(clientId, "No Active Call", 6);
                    }
                    if(TraceDefaults.checkLevel(Level.ERROR)) {
                         TraceDefaults.traceInterface.error(getClass().getName(), "externalAppSendDigits", "SendDigits No active call--"+clientId);
                    }
                }
          }
    }

    public void call(String digitString) {
        Line theLine = null;
        theLine = theLines.getOffHookLine();
        if (theLine == null) {
            theLine = (Line) theLines.get(1);
        }

        if (ctiListener != null) {
            if (theLine.isConnected() == false) {
                /*  -, dial control */
                featureInvoked(CallControlFeature.NEW_CALL,
                        0);
                callControlListener.dialEnbloc(digitString, ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                    /*  all-call options for offhook call,
                       dial control  */
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dialEnbloc(digitString, ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.
                            getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    // when we are busy and make a call ( e.g don't have a dialtone ), let's notify
                    ctiListener.callStatus(
                            ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(),
                            theLine.getDn());
                }
            }
        }
    }

    /**
     * Passes the chosen line's DN as the lineInstance string of call(String, String,
     * CtiDispatchFeature), which resolves it through theLines.get(String).
     */
    public void call(String digitString, CtiDispatchFeature feature) {
        Line theLine = null;
        theLine = theLines.getOffHookLine();
        if (theLine == null) {
            theLine = (Line) theLines.get(1);
        }
        call(theLine.getDn(), digitString, feature);
    }

    /**
     * Same decision as call(String) on the named line, but it originates on that line and uses
     * digit-by-digit dial instead of en bloc.
     */
    public void call(String lineInstance, String digitString) {
        // get the line for this lineInstance
        Line theLine = (Line) theLines.get(lineInstance);
        if (ctiListener != null) {
            if (theLine.isConnected() == false) {
                /*  -, dial control */
                theLines.get(lineInstance).originateCall();
                callControlListener.dial(digitString,
                        ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() ==
                        CallControlState.OFFHOOK) {
                    /*  all-call options for offhook call,
                       dial control  */
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dial(digitString,
                            ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.
                            getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(), theLine.getDn());
                }
            }
        }
    }

    /**
     * Adds a whisper check before the call(String, String) flow; a whispering line gets
     * ERROR_WHISPER with an empty call info.
     */
    public void call(int lineInstance, String digitString) {
        Line theLine = (Line) theLines.get(lineInstance);

        if (ctiListener != null) {
            // check against a whispered line
            if (theLine.isWhispering()) {
                ctiListener.callStatus(
                        theLine.isWhispering() ?
                        ICtiListener.CtiResultCodes.ERROR_WHISPER :
                        ICtiListener.CtiResultCodes.ERROR,
                        CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
            } else if (theLine.isConnected() == false) {
                theLines.get(lineInstance).originateCall();
                callControlListener.dial(digitString, ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() ==
                        CallControlState.OFFHOOK) {
                    //all-call options for offhook call, dial control
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dial(digitString, ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    ctiListener.callStatus(
                            ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(), theLine.getDn());
                }
            }
        }
    }

    /**
     * With a connected call the dispatch feature runs first: HOLD and END then originate a new
     * call on the line, while CONFERENCE and TRANSFER only invoke the feature. The digits are
     * dialed in every case, and without a connected call a new call is originated first.
     */
    public void call(String lineInstance, String digitString,
            CtiDispatchFeature feature) {
        Line theLine = (Line) theLines.get(lineInstance);
        Call theCallInfo = theLine.getConnectedCall();
        if (theCallInfo != null) {
            if (feature == CtiDispatchFeature.CALL_DISPATCH_HOLD) {
                theCallInfo.featureInvoked(CallControlFeature.HOLD,
                        0);
                theLine.originateCall();
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_CONFRENCE) {
                theCallInfo.featureInvoked(CallControlFeature.CONFERENCE,
                        0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_TRANSFER) {
                theCallInfo.featureInvoked(CallControlFeature.TRANSFER,
                        0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_END) {
                theCallInfo.featureInvoked(CallControlFeature.END,
                        0);
                theLines.get(lineInstance).originateCall();
            }
            callControlListener.dial(digitString, ctiListener);
        } else {
            theLines.get(lineInstance).originateCall();
            callControlListener.dial(digitString, ctiListener);
        }
    }

    public void callEnbloc(String digitString) {
        Line theLine = null;
        theLine = theLines.getOffHookLine();
        if ((theLine == null) ||
                (theLine != null &&
                (theLine.getLineFeature().getLineType() ==
                2))) {
            theLine = (Line) theLines.get(1);
        }

        if (ctiListener != null) {
            if (theLine.isConnected() == false) {
                /*  -, dial control */
                featureInvoked(CallControlFeature.NEW_CALL,
                        0);
                callControlListener.dialEnbloc(digitString, ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() == CallControlState.OFFHOOK) {
                    /*  all-call options for offhook call,
                       dial control  */
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dialEnbloc(digitString, ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.
                            getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    // when we are busy and make a call ( e.g don't have a dialtone ), let's notify
                    ctiListener.callStatus(
                            ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(),
                            theLine.getDn());
                }
            }
        }
    }

    public void callEnbloc(String digitString, CtiDispatchFeature feature) {
        Line theLine = null;
        theLine = theLines.getOffHookLine();
        if (theLine == null) {
            theLine = (Line) theLines.get(1);
        }
        callEnbloc(theLine.getDn(), digitString, feature);
    }

    /**
     * En bloc version of call(String, String): not connected originates on the line, off hook
     * dials on that call, otherwise the limit or BUSY path.
     */
    public void callEnbloc(String lineInstance, String digitString) {
        // get the line for this lineInstance
        Line theLine = (Line) theLines.get(lineInstance);
        if (ctiListener != null) {
            if (theLine.isConnected() == false) {
                /*  -, dial control */
                theLines.get(lineInstance).originateCall();
                callControlListener.dialEnbloc(digitString,
                        ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() ==
                        CallControlState.OFFHOOK) {
                    /*  all-call options for offhook call,
                       dial control  */
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dialEnbloc(digitString,
                            ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.
                            getCallState());
                } else {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    ctiListener.callStatus(ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(), theLine.getDn());
                }
            }
        }
    }

    /**
     * Unlike the string variants, a call in DIALING state also receives the digits; only other
     * connected states go to the limit or BUSY path.
     */
    public void callEnbloc(int lineInstance, String digitString) {
        Line theLine = (Line) theLines.get(lineInstance);

        if (ctiListener != null) {
            // check against a whispered line
            if (theLine.isWhispering()) {
                ctiListener.callStatus(
                        theLine.isWhispering() ?
                        ICtiListener.CtiResultCodes.ERROR_WHISPER :
                        ICtiListener.CtiResultCodes.ERROR,
                        CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
            } else if (theLine.isConnected() == false) {
                theLines.get(lineInstance).originateCall();
                callControlListener.dialEnbloc(digitString, ctiListener);
            } else {
                if (theLine.getConnectedCall().getState() !=
                        CallControlState.OFFHOOK &&
                        theLine.getConnectedCall().getState() !=
                        CallControlState.DIALING) {
                    //WE DON'T HAVE A DIAL TONE
                    if(!isCallAllowed(theLine)) {
                        return;
                    }
                    Call eyeOnTheCallInfo = theLine.getConnectedCall();

                    ctiListener.callStatus(
                            ICtiListener.CtiResultCodes.BUSY,
                            eyeOnTheCallInfo.getCallInfo(),
                            eyeOnTheCallInfo.getCallState(), theLine.getDn());
                } else {
                    //offhook or dialing call, dial control
                    Call offHookCall = theLine.getConnectedCall();
                    callControlListener.dialEnbloc(digitString, ctiListener,
                            offHookCall.getCallHandle(),
                            offHookCall.getCallState());
                }
            }
        }
    }

    /**
     * A whisper call anywhere blocks this unless the RT-like template is used. An existing
     * off-hook call takes the digits unless another line is named, in which case that line
     * originates. Without an off-hook call, instance 0 creates a call and any other valid instance
     * originates on that line. Lines of type 3 dial through dialOnLine with 3 instead of en bloc.
     */
    public void callEnblocOnLine(int lineInstance, String digitString) {
        if (ctiListener != null) {
            Line theLine;
            if (getCallsByState(CallControlState.WHISPER).length > 0 &&
                    !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                ctiListener.callStatus(ICtiListener.CtiResultCodes.ERROR_WHISPER,
                        CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
            } else {
                Call[] theOffHookCalls = getCallsByState(CallControlState.
                        OFFHOOK);
                if (theOffHookCalls.length > 0) {
                    Call myCall = theOffHookCalls[0];

                    if (lineInstance != 0 &&
                            lineInstance != myCall.getCallHandle().getLineInstance()) {
                        //originating call in another line
                        if (lineInstance == 0) {
                            //new call from scratch
                            createCall();
                            callControlListener.dialEnbloc(digitString, ctiListener);
                        } else {
                            // Unknown instances stop here with only an info trace; the CTI
                            // listener gets no status.
                            if(!validateLineInstance(lineInstance)) {
                                return;
                            }
                            theLine = (Line) theLines.get(lineInstance);
                            theLine.originateCall();
                            Dialer.getInstance().setEnblocDialing();
                            if (theLine.getLineFeature().getLineType() ==
                                    3) {
                                callControlListener.dialOnLine(digitString,
                                        ctiListener,
                                        3);
                            } else {
                                callControlListener.dialEnbloc(digitString, ctiListener);
                            }

                        }
                    } else {
                        //dial on the existing offhook call
                        Dialer.getInstance().setEnblocDialing();
                        // Dials on the existing off-hook call when no other line is named or the
                        // named line is the call's own line.
                        callControlListener.dialEnbloc(digitString, ctiListener,
                                myCall.getCallHandle(),
                                myCall.getCallState());
                    }
                } else if (lineInstance == 0) {
                    //new call from scratch
                    createCall();
                    Dialer.getInstance().setEnblocDialing();
                    callControlListener.dialEnbloc(digitString, ctiListener);
                } else {
                    //originate new call directly on line
                    if(!validateLineInstance(lineInstance)) {
                        return;
                    }
                    theLine = (Line) theLines.get(lineInstance);
                    //don't originate a call on a line of type 3
                    if (theLine.getLineFeature().getLineType() !=
                            3) {
                        theLine.originateCall();
                    }
                    Dialer.getInstance().setEnblocDialing();
                    if (theLine.getLineFeature().getLineType() ==
                                3)
                        callControlListener.dialOnLine(digitString, ctiListener,3);
                    else
                        callControlListener.dialEnbloc(digitString, ctiListener);
                }
            }
        }
    }

    /**
     * Rejects an instance that maps to null or to the NULL_LINE placeholder, with an info trace.
     */
    private boolean validateLineInstance(int param) {
        AbstractLine matchedLine =
                theLines.get(param);

        if ((matchedLine == null) || (matchedLine == Line.NULL_LINE)) {
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                "CallAgent.callEnblocOnLine() - not a valid line instance: "
                                + param);
            }
            return false;
        }
        
        return true;
    }

    /**
     * En bloc counterpart of call(String, String, CtiDispatchFeature), with the same feature
     * handling before the digits are sent.
     */
    public void callEnbloc(String lineInstance, String digitString,
            CtiDispatchFeature feature) {
        Line theLine = (Line) theLines.get(lineInstance);
        Call theCallInfo = theLine.getConnectedCall();
        if (theCallInfo != null) {
            if (feature == CtiDispatchFeature.CALL_DISPATCH_HOLD) {
                theCallInfo.featureInvoked(CallControlFeature.HOLD,
                        0);
                theLine.originateCall();
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_CONFRENCE) {
                theCallInfo.featureInvoked(CallControlFeature.CONFERENCE,
                        0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_TRANSFER) {
                theCallInfo.featureInvoked(CallControlFeature.TRANSFER,
                        0);
            } else if (feature == CtiDispatchFeature.CALL_DISPATCH_END) {
                theCallInfo.featureInvoked(CallControlFeature.END,
                        0);
                theLines.get(lineInstance).originateCall();
            }
            callControlListener.dialEnbloc(digitString, ctiListener);
        } else {
            theLines.get(lineInstance).originateCall();
            callControlListener.dialEnbloc(digitString, ctiListener);
        }
    }

    /**
     * Checked only once the line has reached its call limit. Example: with the rollover property
     * true and findAvailableLine returning a line, the call is allowed; with rollover false, no
     * free line, or a missing property, the limit message is shown at column 5, row 5 and false is
     * returned.
     */
    private boolean isCallAllowed(final Line theLine) {
        // return true now if no mncreached
        if (JPlatUi.getMncReached(theLine.getLineFeature().getInstance())) {
            try {
                BooleanProperty rolloverProp =
                        (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.newcallrollover");
                if ((!rolloverProp.getValue()) ||
                        (rolloverProp.getValue() && findAvailableLine(
                        theLine.getLineFeature().getInstance()) == null)) {
                    notifyDisplay(
                            PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT),
                            5,
                            5);
                    return false;
                }
            } catch (final NoSuchPropertyException e) {
                notifyDisplay(
                        PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT),
                        5,
                        5);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the feedback value is 0. With an off-hook line holding a connected call,
     * the value comes from that call's handle; otherwise it comes from the call control listener.
     */
    public boolean isAudibleFeedbackDisabled() {
        Line theLine = theLines.getOffHookLine();
        if (theLine == null) {
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "CallAgent.isAudibleFeedbackDisabled() - theLine==NULL");
            }
            if ((callControlListener.
                    getAudibleFeedback() == 0)) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
                }
                return true;
            } else {
                return false;
            }
        }
        Call connectedCall = theLine.getConnectedCall();
        if (connectedCall == null) {
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "CallAgent.isAudibleFeedbackDisabled() - theCall==NULL");
            }
            if ((callControlListener.
                    getAudibleFeedback() == 0)) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "CallAgent.isAudibleFeedbackDisabled() - (DIALER) DISABLE AUDIBLE FEEDBACK");
                }
                return true;
            } else {
                return false;
            }
        }
        if (connectedCall.getCallHandle().getAudibleFeedback() == 0) {
            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "CallAgent.isAudibleFeedbackDisabled() - DISABLE AUDIBLE FEEDBACK");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the queued proxy rather than this object, so calls through it run on this module's
     * queue.
     */
    public ICallAgent getCallAgentServiceApi() {
        return theCallAgentProxy;
    }

    /**
     * Returns the queued proxy created in onPreload.
     */
    protected IRingerArbitrator getRingerArbitrator() {
        return theRingerArbitratorProxy;
    }

    /**
     * Splits colon-separated payloads; the trailing user data is everything after the last colon.
     * Example "UserData:5:hello" gives device 5 and data "hello". A payload such as
     * "UserData:5:a:b" leaves "5:a" as the device text and throws NumberFormatException, so user
     * data must not contain ':'. The prefixes cannot shadow each other because each ends in a
     * colon.
     */
    private void parseUri(String uri, PendingElement htmlPage) {
        String userData;
        if (uri.startsWith("UserData:")) {
            String sADevice = uri.substring(uri.indexOf(':') + 1,
                    uri.lastIndexOf(':'));
            int aDevice = Integer.parseInt(sADevice);
            userData = uri.substring(uri.lastIndexOf(':') + 1, uri.length());
            d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE, aDevice, 0, userData);
        } else if (uri.startsWith("UserDataSoftKey:")) {
            // Form UserDataSoftKey:uri:device:data; the softkey macro runs before the data is sent
            // with no call handle.
            String remaining = uri.substring("UserDataSoftKey:".length());
            String myUri = remaining.substring(0,remaining.indexOf(':'));// an uri string to execute later, remaining substring till ':'
            String sADevice = remaining.substring(remaining.indexOf(':') + 1,
                    remaining.lastIndexOf(':'));// a device number, between the first and the last ':' => should be a numerical
            int aDevice = Integer.parseInt(sADevice);
            userData = remaining.substring(remaining.lastIndexOf(':') + 1, remaining.length());
            UriRegistry.executeMacro("SoftKey:" + myUri);
            d2sTrans.deviceToUserData(CallHandle.NO_CALL_HANDLE, aDevice, 0, userData);
        } else if (uri.startsWith("UserCallData:")) {
            // Each pass takes the text between the first two colons, then keeps the rest from the
            // second colon. Example "UserCallData:7:1:2:0:data" gives parts 7, 1, 2 and 0, leaves
            // ":data", and sends callId 7, LineHandle(1, 2), feedback 0 and "data".
            int colonStart = -1;
            int colonEnd = -1;
            String[] uriParts = new String[4];
            for (int i = 0; i < 4; i++) {
                colonStart = uri.indexOf(':');
                colonEnd = uri.indexOf(':', colonStart + 1);
                uriParts[i] = uri.substring(colonStart + 1, colonEnd);
                uri = uri.substring(colonEnd, uri.length());//url==:userCallData:callid:lineid:lineinstance, userData
            }

            int callId = Integer.parseInt(uriParts[0]);
            LineHandle lineHandle = new LineHandle(
                    Integer.parseInt(uriParts[1]),
                    Integer.parseInt(uriParts[2]));
            int feedback = Integer.parseInt(uriParts[3]);
            userData = uri.substring(uri.lastIndexOf(':') + 1, uri.length());
            d2sTrans.deviceToUserData(lineHandle, callId, feedback, userData);
        }//UserCallDataSoftKey:...:userData - executes the soft key uri, then sends the user data with the line handle
          else if (uri.startsWith("UserCallDataSoftKey:")) {
            int colonStart = -1;
            int colonEnd = -1;
            String[] uriParts = new String[4];
            // Form UserCallDataSoftKey:uri:callId:line:instance:feedback:data; the action URI runs
            // through UriRegistry.executeUri, while the UserDataSoftKey branch uses executeMacro.
            int case0length = "UserCallDataSoftKey:".length();
            String remaining = uri.substring(case0length);
            colonEnd = remaining.indexOf(':');//substring till ':' -> that should be the action url
            String myUri = remaining.substring(0, colonEnd);
            // The leading colon is kept so the loop below sees the same shape as in the
            // UserCallData branch.
            remaining=remaining.substring(colonEnd);
            for (int i = 0; i < 4; i++) {
                colonStart = remaining.indexOf(':');
                colonEnd = remaining.indexOf(':', colonStart + 1);
                uriParts[i] = remaining.substring(colonStart + 1, colonEnd);
                remaining = remaining.substring(colonEnd, remaining.length());
            }

            int callId = Integer.parseInt(uriParts[0]);
            LineHandle lineHandle = new LineHandle(
                    Integer.parseInt(uriParts[1]),
                    Integer.parseInt(uriParts[2]));
            int feedback = Integer.parseInt(uriParts[3]);
            remaining=remaining.substring(remaining.lastIndexOf(':') + 1);// remaining = userData
            UriRegistry.executeUri("SoftKey:"+myUri);
            d2sTrans.deviceToUserData(lineHandle, callId, feedback, remaining);
        }
    }

    /**
     * @see cip.xml.XmlQueryStringFrameable#toXml
     */
    public void toXml(cip.io.FileWriter file, int startIndex) {
        // Writes one XML record per line instance through an anonymous framer: the prompt, notify
        // and status elements, then the line's own XML when the instance maps to a line.
        new XmlQueryStringFrameableImpl() {
            private static final String MY_TAG = "CiscoIPPhoneCallLineInfo";

            protected void printValue(cip.io.FileWriter file, int lineInstance) {
                new PromptElement().toXml(file);
                new NotifyElement().toXml(file);
                new StatusElement().toXml(file);
                Line theLine = (Line) theLines.get(lineInstance);
                if(theLine != null) {
                    theLine.toXml(file);
                }
            }

            protected void printTagName(cip.io.FileWriter file) {
                file.print(MY_TAG);
            }
        }.toXml(file, startIndex);
    }

    /** These two methods check for Preservation Hold calls in EDGE.
     */
    
    public boolean existPreservationHeldCall() {
        // True only when the preserved-state check passes and some line holds a locally held call.
        return (EdgeUtilities.isPreservedInHuron() && theLines.isLocalHeld());
    }
    
    /**
     * True only when the preserved-state check passes and this call is in LOCALHOLD.
     */
    public boolean isPreservationHeldCall(Call c) {
        return (EdgeUtilities.isPreservedInHuron() && 
            (c.getCallState() == CallControlState.LOCALHOLD));
    }

    /**
     * Same flag that inService sets and outOfService clears.
     */
    public final boolean getCallAgentState() {
        return (isRegistered);
    }

    /**
     * Returns the line only when theLines yields a LineInfoIF; any other object or null gives
     * null.
     */
    public LineInfoIF getLine(int instance) {
        return ((LineInfoIF) ((theLines.get(instance) != null && theLines.get(instance) instanceof LineInfoIF) ?
                theLines.get(instance) :
                null));
    }

    /**
     * Copies the non-null entries of the line vector into an array; each entry is cast to Line.
     */
    public LineInfoIF[] getAllLines() {
        Vector lines = theLines.getAllLines();
        Vector lineInfos = new Vector();

        for (int i = 0; i < lines.size(); i++) {
            Line theLine = (Line) lines.elementAt(i);
            if (theLine != null) {
                lineInfos.addElement(theLine);
            }
        }

        LineInfoIF[] out = new LineInfoIF[lineInfos.size()];
        lineInfos.copyInto(out);
        return (out);
    }

    /**
     * The local theLines here is the LineInfoIF array from getAllLines and hides the LineList
     * field; calls are flattened in line order.
     */
    public CallInfoIF[] getAllCallsOnAllLines() {
        Vector theActiveCalls = new Vector();

        LineInfoIF[] theLines = getAllLines();

        for (int i = 0; i < theLines.length; i++) {
            CallInfoIF[] theLineCalls = theLines[i].getAllCalls();
            for (int j = 0; j < theLineCalls.length; j++) {
                theActiveCalls.addElement(theLineCalls[j]);
            }
        }
        CallInfoIF[] callArray = new CallInfoIF[theActiveCalls.size()];
        theActiveCalls.copyInto(callArray);
        return (callArray);
    }

    /**
     * Returns all calls on all lines, private ones included, like
     * getAllCallsOnAllLines() but sorted by call ref
     * (the low 16 bits of the call handle value).
     * @return array of all calls on all lines
     */
    public CallInfoIF[] getAllCallsOnAllLinesSortByRef() {

        // Takes calls including private ones from every line, then selection-sorts by the low 16
        // bits of the handle value. Example: values 0x10005 and 0x20003 give refs 5 and 3, so the
        // 0x20003 call comes first. The strict comparison keeps equal refs in their original
        // order.
        CallInfoIF[] allCalls = null;
        Vector allCallVect = new Vector();

        LineInfoIF[] allLines = this.getAllLines();
        for (int i = 0; i < allLines.length; i++) {
            CallInfoIF[] callInfoArray = allLines[i].getAllCallsIncludePrivate();
            //add this all call to vector
            for (int j = 0; j < callInfoArray.length; j++) {
                allCallVect.addElement(callInfoArray[j]);
            }
        }

        Vector outputVector = new Vector();

        // selection sort: move the call with the lowest ref to the output each round
        while (allCallVect.size() > 0) {
            int lowest = 0;
            for (int j = 0; j < allCallVect.size(); j++) {
                if ((((CallInfoIF) allCallVect.elementAt(lowest)).getCallHandle().getValue() & 0xffff)
                        > (((CallInfoIF) allCallVect.elementAt(j)).getCallHandle().getValue() & 0xffff)) {
                    lowest = j;
                }
            }
            outputVector.addElement(allCallVect.elementAt(lowest));
            allCallVect.remove(lowest);
        }
        allCalls = new CallInfoIF[outputVector.size()];
        outputVector.copyInto(allCalls);

        return (allCalls);
    }


    /**
     * Counts calls that are off hook, connected, held locally or remotely, in use remotely,
     * ringing out or whispering; ringing-in and idle calls are left out.
     */
    public int getNumActiveCallsOnAllLines() {
        int total = 0;


        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            for (CallInfoIF aCallInfoArray : callInfoArray) {
                CallControlState callState = aCallInfoArray.getCallState();
                if (callState.isOffhook() || (callState == CallControlState.CONNECTED) ||
                        (callState == CallControlState.LOCALHOLD) ||
                        (callState == CallControlState.REMOTEHOLD) ||
                        (callState == CallControlState.REMOTEINUSE) ||
                        (callState == CallControlState.RINGOUT) ||
                        (callState == CallControlState.WHISPER)) {
                    total++;
                }
            }
        } else {
            return -1;
        }

        return total;
    }

    /**
     * Exact class match hands out this object for CallAgentInfoIF; every other interface is
     * resolved by Module.
     */
    public Interface getInterface(Class interfaceClass) {
        Interface i = null;
        if (interfaceClass.equals(CallAgentInfoIF.class)) {
            i = this;     //return only CallAgentInfoIF
        } else {
            i = super.getInterface(interfaceClass);
        }
        return i;
    }

    /**
     * Only sets the flag; it is published when setCallPreservationStatus runs.
     */
    protected void callPreservationActive() {
        callPreserved = true;
    }


    private void doReset() {
        // Tracing only: a paused registration without a requested or pending reset is logged as
        // ready to fail over, and resetReady is still called below unless the daisy check returns.
        if (resetData != null && !resetData.isResetRequested() && !resetData.isResetPending() && resetData.isRegistrationPaused()) {
            TraceDefaults.traceInterface.debug("", "", "----- ready to failover");
        } else {
            if (resetData != null) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                        "resetData:" + resetData + ", requested:" + resetData.isResetRequested() + ", pending:" +
                                resetData.isResetPending() + ", paused:" + resetData.isRegistrationPaused());
            } else {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "null resetData");
            }
        }
        // No reset ready while in daisy role 2
        if (DeviceNetworkCapabilities.supportsDaisy()) {
            IntegerProperty primaryMode = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0");
            if (primaryMode.getValue() == 2) return;
        }
        // Tells the reset service this module is ready for the reset to proceed.
        resetService.resetReady();

    }

    /**
     * @return the call handle, or null if none is consulted
     */
    public CallHandle getConfConsultedCall() {
        // Returns the handle of the first conference-consulted call in line order.
        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            for (int i = 0, len = callInfoArray.length; i < len; i++) {
                if (callInfoArray[i].getCallHandle().isConfConsulted()) {
                    return callInfoArray[i].getCallHandle();
                }
            }
        }
        return null;
    }

    /**
     * @return the call handle, or null if none is consulted
     */
    public CallHandle getTrsfConsultedCall() {
        // Returns the handle of the first transfer-consulted call in line order.
        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            for (int i = 0, len = callInfoArray.length; i < len; i++) {
                if (callInfoArray[i].getCallHandle().isTrsfConsulted()) {
                    return callInfoArray[i].getCallHandle();
                }
            }
        }
        return null;
    }


    /**
     * @return the call state, or null if none is consulted
     */
    public CallControlState getConfConsultedCallState() {
        // Returns the state of the first conference-consulted call, or null.
        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            for (int i = 0, len = callInfoArray.length; i < len; i++) {
                if (callInfoArray[i].getCallHandle().isConfConsulted()) {
                    return callInfoArray[i].getCallState();
                }
            }
        }
        return null;
    }

    /**
     * @return the call state, or null if none is consulted
     */

    public CallControlState getTrsfConsultedCallState() {
        // Returns the state of the first transfer-consulted call, or null.
        CallInfoIF[] callInfoArray = getAllCallsOnAllLines();
        if (callInfoArray != null) {
            for (int i = 0, len = callInfoArray.length; i < len; i++) {
                if (callInfoArray[i].getCallHandle().isTrsfConsulted()) {
                    return callInfoArray[i].getCallState();
                }
            }
        }
        return null;
    }

    public void setOnhookReason(CallHandle ch, int reason) {
        // The handle's line is assumed to exist. The call is looked up among active calls, then
        // among idle ones; if neither has it, only an error is traced.
        Line line = (Line) theLines.get(ch);
        Call call = null;
        AbstractCall obCall = line.get(ch);
        if (obCall != Call.NULL_CALL) {
            call = (Call) obCall;
        } else {
            call = line.getCallByCallHandleInIdle(ch);
        }
        if (call != null) {
            call.setOnhookReason(reason);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "setOnhookReason",
                        "callHandle value = " + ch.getValue() + " onhookReason = " + reason);
            }
        } else if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "setOnhookReason",
                    "callHandle value = " + ch.getValue() + " get NULL_CALL!!");
        }
    }

    public int getOnhookReason(CallHandle ch) {

        // Same lookup as setOnhookReason; returns 0 when the call is found nowhere.
        Line line = (Line) theLines.get(ch);
        Call call = null;

        AbstractCall obCall = line.get(ch);
        if (obCall != Call.NULL_CALL) {
            call = (Call) obCall;
        }
        if (call == null) {
            call = line.getCallByCallHandleInIdle(ch);
        }
        if (call != null) {
            int reason = call.getOnhookReason();
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "getOnhookReason",
                        "callHandle value = " + ch.getValue() + " onhookReason = " + reason);
            }
            return reason;
        } else if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "getOnhookReason",
                    "callHandle value = " + ch.getValue() + " get NULL_CALL!!");
        }
        return 0;
    }

    /**
     * Casts the looked-up line without a null check.
     */
    public String getDn(int lineNumber) {
        return ((Line) theLines.get(lineNumber)).getDn();
    }

    /**
     * Receives protocol events (call state, call info, provisioning, resets) and property changes,
     * and serves as provider of the ICti, ICallAgent and RingControlIF services.
     */
    public final class MyListeners implements Service, IPropertyListener, Interface, ICallControl, IManagement {


        /**
         * Keeps a single management listener; subscribing again replaces it.
         */
        public void subscribe(ManagementListenerIF mlif) {
            mgmtApi = mlif;
        }

        /**
         * Clears the management listener whatever proxy is passed.
         */
        public void unsubscribe(ManagementListenerIF mlif) {
            mgmtApi = null;
        }

        /**
         * Listener for call state changes.
         */
        public void callState(CallHandle ch, CallControlState state, PrivacySetting privacy, CallPrecedence precedence) {

            // Captures the call's previous state, lets the line apply the new one, then updates
            // media, whisper microphone mode and the phone idle property. Last, it retries a
            // pending reset. The line for the handle is assumed to exist.
            Line line = (Line) theLines.get(ch);
            int lineType = line.getLineFeature().getLineType();
            CallControlState oldState = CallControlState.INACTIVE;


            // A handle value of -1 means no call, so the previous state stays INACTIVE.
            if (ch.getValue() != -1 && line.getCall(ch.getValue()) != null) {
                oldState = line.getCall(ch.getValue()).getCallState();
            }


            line.callState(ch, state, privacy, precedence);

            try {
                int value = -1;
                if (ch != null) {
                    value = ch.getValue();
                }
                // For REMOTEHOLD the media manager gets the call's state as the line stored it,
                // which can differ from the reported state.
                if ((value != -1) && state.equals(CallControlState.REMOTEHOLD)
                        && (line.getCall(value) != null)) {
                    getMediaManager().callState(oldState, line.getCall(ch.getValue()).getCallState(), ch);
                } else if (state.equals(CallControlState.OFFHOOK)) {
                    // the media is not updated for the OFFHOOK state of inbound calls
                    AbstractCall call = line.get(ch);
                    if (call != Call.NULL_CALL) {
                        if (((Call) call).getCallInfo().callType == CallType.INBOUND) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                TraceDefaults.traceInterface.debug(this.getClass().getName(), "callState",
                                        "Skipping media call state update of OFFHOOK state for INBOUND call");
                            }
                        } else {
                            getMediaManager().callState(oldState, state, ch);
                        }
                    }
                } else {
                    getMediaManager().callState(oldState, state, ch);
                }
                // Media is started while any line is connected or whispering and ended otherwise,
                // whatever line this event was for.
                if (!(theLines.isConnected())
                        && !(theLines.isWhispering())) {
                    getMediaManager().endCall();
                } else {
                    getMediaManager().startCall();
                }
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    String message = "CALL STATE IS  =" + state.toString();
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "callState", message);
                }

                /*
                 * Whisper handling: when a whisper starts the microphone is set
                 * with setMicMode(true, false); when it ends it is set back with
                 * setMicMode(false, true). isWhispering tracks whether the
                 * microphone was switched for a whisper, isInWhisperCall whether
                 * an inbound whisper call is in progress.
                 */

                if (!(theLines.isStreaming())) {
                    // Only while no line is streaming. A known inbound call on a type 2 line
                    // entering WHISPER switches the mic. For a handle no longer on the line, the
                    // mic is switched again when an inbound whisper call is still in progress and
                    // no line is held, or when an INACTIVE event leaves no held or connected call
                    // but an inbound whisper call remains.
                    AbstractCall call = line.get(ch);
                    if (call != Call.NULL_CALL) {
                        CallType t = ((Call) call).getCallInfo().callType;
                        if ((lineType == 2) && (t == CallType.INBOUND)) {
                            if (state == CallControlState.WHISPER) {
                                isWhispering = true;
                                isInWhisperCall = true;
                                getMediaManagerStreaming().setMicMode(true, false);
                            }
                        }
                    } else {
                        if (isInWhisperCall == true && isWhispering == false && theLines.isWhispering() && !(theLines.isHeld())) {
                            isWhispering = true;
                            isInWhisperCall = true;
                            getMediaManagerStreaming().setMicMode(true, false);
                        } else if (CallControlState.INACTIVE.equals(state) &&
                                !theLines.isHeld() &&
                                getConnectedCall() == null) {
                            Call[] calls = getCallsByState(CallControlState.WHISPER);
                            if (calls.length > 0) {
                                if (calls[0].getCallInfo().callType == CallType.INBOUND) {
                                    isWhispering = true;
                                    isInWhisperCall = true;
                                    getMediaManagerStreaming().setMicMode(true, false);
                                }
                            }
                        }
                    }
                }

                // Marks an inbound whisper call even when streaming prevented the mic switch
                // above.
                if (!isInWhisperCall) {
                    AbstractCall call = line.get(ch);
                    if (call != Call.NULL_CALL) {
                        CallType t = ((Call) call).getCallInfo().callType;
                        if ((lineType == 2) && (t == CallType.INBOUND)) {
                            if (state == CallControlState.WHISPER) {
                                isInWhisperCall = true;
                            }
                        }
                    }
                }

                // A type 2 line reaching CONNECTED or INACTIVE ends the inbound whisper call.
                if (isInWhisperCall && (lineType == 2) && ((state == CallControlState.CONNECTED) || ((state == CallControlState.INACTIVE)))) {
                    isInWhisperCall = false;
                }

                // The mic is restored on any CONNECTED event, or on INACTIVE from a type 2 line
                // that is no longer whispering.
                if (isWhispering) {
                    if (state == CallControlState.CONNECTED) {
                        getMediaManagerStreaming().setMicMode(false, true);
                        isWhispering = false;
                    } else if ((lineType == 2) &&
                            (state == CallControlState.INACTIVE) &&
                            !(line.isWhispering())) {
                        getMediaManagerStreaming().setMicMode(false, true);
                        isWhispering = false;
                    }
                }

                // the phone is idle when no line is connected, whispering or off hook
                BooleanProperty phoneidle = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle");

                phoneidle.setValue(!((theLines.isConnected())
                        || (theLines.isWhispering())
                        || (theLines.isOffHook())));

            } catch (MediaManagerException mme) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception!" + mme.toString());
                }
            } catch (MethodCanceledException mce) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + mce.toString());
                }
            } catch (NullPointerException npe) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "NullPonterException" + npe.toString());
                }
            }

            // Each state change re-evaluates a requested reset, so a reset held back by an active
            // call proceeds after the last call ends.
            if (resetData != null && resetData.isResetRequested()) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "CallAgent.callState() - pending reset, test for resets");
                }
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "resetState =" + resetData.resetState.toString());
                // While a load update waits for the user, going off hook or ringing with a call
                // active cancels the reset dialog instead of resetting.
                if (resetData.isLoadUpdateWaitForUser()) {
                    if (state.equals(CallControlState.OFFHOOK) || state.equals(CallControlState.RINGIN)) {
                        // the user became active while the load update waits: cancel the reset
                        if (isActiveCall()) {
                            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "CallAgent.callState() - " + state + " cancel the reset");
                            resetService.cancelResetDialog();
                        }
                    }
                } else {
                    boolean proceedWithReset = false;
                    if (resetData.isDualStackResetRequested()) {
                        // check the IP stack other than the dead one
                        int ipStack = (resetData.deadIpStack == 0) ? 1 : 0;
                        proceedWithReset = canDualStackResetProceed(ipStack);

                    } else {
                        // Plain resets proceed only when every line is idle.
                        proceedWithReset = !isActiveCall();
                    }
                    if (proceedWithReset) {
                        doReset();
                    }
                }
            }
        }

        /**
         * Returns true when the media is not using the given IP stack type,
         * so that the dual stack reset may proceed.
         */
        private boolean canDualStackResetProceed(int newActiveIpStack) {
            // True when the session manager reports that media is not using the given stack type.
            return !((SessionManagerImpl) SystemManager.getService(SessionManagerImpl.class)).mediaIpTypeInUse(newActiveIpStack);
        }

        /**
         * Passes the call information on to the call.
         */
        public void callInfo(CallHandle ch, CallType callType, CallPartyId currentCalledId, CallPartyId currentCgpnId,
                             CallPartyId lastRedirectingId, CallPartyId originalCalledId, CallPartyId currentRedirectingId, CallId callId, CallSecurity securityStatus, String xmlString, boolean origination) {
            // A null handle is ignored; the other forwarding methods below assume a non-null
            // handle whose line exists.
            if (ch != null) {
                Line line = (Line) theLines.get(ch);
                AbstractCall call = line.get(ch);
                call.callInfo(callType, currentCalledId, currentCgpnId, lastRedirectingId, originalCalledId, currentRedirectingId, callId, securityStatus, xmlString, origination);
            }
        }

        /**
         * Forwards the global call id to the call named by the handle.
         */
        public void updateGCID(CallHandle ch, String gcId) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.updateGCID(gcId);
        }

        /**
         * Forwards the UUID and DN id to the call named by the handle.
         */
        public void updateUUID(CallHandle ch, String inputUUID, String inputDNid) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.updateUUID(inputUUID, inputDNid);
        }

        /**
         * Forwards the original reason for the call's history entry.
         */
        public void callHistoryInfo(CallHandle ch, int origReason) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.callHistoryInfo(origReason);
        }

        /**
         * Forwards the message counts to the call.
         */
        public void callHistoryData(CallHandle inputch, int inMessages, int old, int news) {
            Line line = (Line) theLines.get(inputch);
            AbstractCall call = line.get(inputch);
            call.callHistoryData(inMessages, old, news);
        }

        /**
         * The line itself handles selection, so the selected flag reaches the line rather than a
         * single call.
         */
        public void callSelected(CallHandle ch, boolean a) {
            Line line = (Line) theLines.get(ch);
            line.callSelected(ch, a);

        }

        /**
         * Passes the end-to-end security of the call on to the call.
         */
        public void callEndToEndSecurity(CallHandle ch, CallSecurity cs) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.callEndToEndSecurity(cs);
        }

        /**
         * Forwards the dialed and complete digit strings to the call.
         */
        public void callDialedNumber(CallHandle ch, String dialedDigits, String completeDigits) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.callDialedNumber(dialedDigits, completeDigits);
        }

        /**
         * Forwards the calling and called numbers recorded for the placed call.
         */
        public void updatePlacedCallInfo(CallHandle ch, String callingNumber, String calledNumber) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.updatePlacedCallInfo(callingNumber, calledNumber);


        }

        /**
         * Stores the recording flag read by modifyFeatureSet when relabeling the record key.
         */
        public void setRecordEnabled(CallHandle ch, boolean enabled) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.setRecordEnabled(enabled);
        }

        /**
         * Stores the record invoker; the value 3 enables relabeling in modifyFeatureSet.
         */
        public void setRecordInvoker(CallHandle ch, int value) {
            Line line = (Line) theLines.get(ch);
            AbstractCall call = line.get(ch);
            call.setRecordInvoker(value);
        }

        /**
         * Method used to update the call status.
         */
        public void callStatus(CallHandle ch, String status) {
            // A status without a call goes to every call agent listener as a status display;
            // otherwise it goes to the call.
            if (ch.equals(CallHandle.NO_CALL_HANDLE)) {
                Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
                for (int ii = 0; ii < listeners.length; ii++) {
                    ((ICallAgentListener) listeners[ii]).statusDisplay(status);
                }
            } else {
                Line line = (Line) theLines.get(ch);
                AbstractCall call = line.get(ch);
                call.callStatus(status);
            }
        }


        /**
         * Method used to update the call status.
         */
        public void callStatus(CallHandle ch, String status, int statusMilliseconds) {
            // For the no-call case the duration is not passed on; the listeners get only the text.
            if (ch.equals(CallHandle.NO_CALL_HANDLE)) {
                Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
                for (int ii = 0; ii < listeners.length; ii++) {
                    ((ICallAgentListener) listeners[ii]).statusDisplay(status);
                }
            } else {
                Line line = (Line) theLines.get(ch);
                AbstractCall call = line.get(ch);
                call.callStatus(status, statusMilliseconds);
            }
        }

        /**
         * Method to set the current feature array for a call.
         */
        public void selectFeatureSet(CallHandle ch, ApplicationFeature[] featureSet) {
            // With a softkey handler the set is first relabeled for a real call, then modified
            // with the call's state, or INACTIVE without a call. A handle that equals
            // NO_CALL_HANDLE with line instance 0 updates the general feature list and all
            // listeners; any other handle goes to its call.
            CallControlState state = null;
            if (softkeyHandler != null) {
                if (ch.equals(CallHandle.NO_CALL_HANDLE)) {
                    state = CallControlState.INACTIVE;
                } else {
                    featureSet = modifyFeatureSet(ch, featureSet);
                    Line line = (Line) theLines.get(ch);
                    AbstractCall call = line.get(ch);
                    state = call.getState();
                }
                featureSet = softkeyHandler.modify(featureSet, ch, state);
            }
            if (ch.equals(CallHandle.NO_CALL_HANDLE) && ch.getLineInstance() == 0) {
                // General case.
                featureList.setFeatures(featureSet);
                featuresChanged(featureSet);
            } else {
                featureSet = modifyFeatureSet(ch, featureSet);
                Line line = (Line) theLines.get(ch);
                AbstractCall call = line.get(ch);
                call.selectFeatureSet(featureSet);
            }
        }

	/**
	 * This method adjusts the labels of local features in the feature set
	 * as a function of the call state.
	 *
	 * @param        handle indicates the call in which the features are needed
	 * @param        newFeatureSet is the set of features to adjust, or null
	 *               to use the call's current features
	 * @return       the adjusted feature set
	 */
	private ApplicationFeature[] modifyFeatureSet(CallHandle      handle,
	 ApplicationFeature[] newFeatureSet) {

	    // Relabels in place: for a CONNECTED call whose record invoker is 3, the first feature
	    // whose data equals Integer 74 gets the stop-record or record label, depending on whether
	    // recording is enabled. With a null set the call's current features are used.
	    ApplicationFeature[] featureSet;
	    Feature              nextFeature;
	    AbstractCall         theCall;


	    /* Use the existing feature set if none is passed in */
	    if ( newFeatureSet != null )
		featureSet = newFeatureSet;
	    else
		featureSet =
		(ApplicationFeature[])theLines.get(handle).get(handle).getCurrentFeatures();


	    /* Get the call from the call handle and check for call recording */
	    theCall = theLines.get(handle).get(handle);
	    if ( theCall.getState()         == CallControlState.CONNECTED &&
	     theCall.getRecordInvoker() == 3 &&
	     featureSet                 != null ) {

		/* Relabel the first recording feature according to the recording state */
		for (int i = 0; i < featureSet.length; i++) {

		    nextFeature = featureSet[i];
		    if ( nextFeature != null &&
		       (new Integer(74)).equals(nextFeature.getData()) ) {

			if ( theCall.isRecordEnabled() )
			    nextFeature.setLabel(PhraseTags.getPhraseText(PhraseTags.STOP_REC));
			else
			    nextFeature.setLabel(PhraseTags.getPhraseText(PhraseTags.RECORD));

			break;

		    }

		}

	    }
	    return featureSet;

	}

	/**
	 * This method applies a new feature set to the selected line.
	 *
	 * @param   featureSet is the set of features to be applied
	 */
	public void selectFeatureSet(ApplicationFeature[] featureSet) {

	    // Routes to the general feature set path through the no-call handle.
	    selectFeatureSet(CallHandle.NO_CALL_HANDLE, featureSet);

	}

	/**
	 * This method applies a new feature set to the specified
	 * line/call combination
	 *
	 * @param   handle indicates the active call (if any)
	 *
	 * @param   featureList contains the feature set for each line/call
	 */
	public void selectFeatureList(CallHandle        handle,
	 CallControlFeatureList featureList) {
	    // A null handle or the general no-call handle is only traced; otherwise the list goes to
	    // the call.
	    if (handle != null) {
	    
	    	if ( handle.equals(CallHandle.NO_CALL_HANDLE) &&
	    			handle.getLineInstance() == 0 ){
	    		
	    		if(TraceDefaults.checkLevel(Level.DEBUG)){
    			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
    					"selectFeatureList: error: callHandle= NO_CALL_HANDLE");
    			}
	    	}else{
			
	    	theLines.get(handle).get(handle).selectFeatureList(featureList);
	    }}else{
	    	if(TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
					"selectFeatureList: error: callHandle= null");
	    	}
	    }
	}

	/**
	 * This method emulates the authorization request from the server.
	 *
	 * @param  handle        which is the current call identifier
	 * @param  authorization which is the authorization feature
	 */
	public void authorizationRequest(CallHandle          handle,
	 AuthorizationFeature authorization) {
	    // Same handle rules as selectFeatureList; valid handles pass the authorization feature to
	    // their call.
	    if(TraceDefaults.checkLevel(Level.DEBUG)){
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","authorizationRequest called...");
	    }
	    if (handle != null) {
	    
	    	if ( handle.equals(CallHandle.NO_CALL_HANDLE) &&
	    			handle.getLineInstance() == 0 ){
	    		
	    		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
						"authorizationRequest: error: callHandle= NO_CALL_HANDLE");
		    			}
			}else{
	    theLines.get(handle).get(handle).authorizationRequest(authorization);
	    }}else{
	    	if(TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",
					"authorizationRequest: error: callHandle= null");
	    }
	    }
	}

	/**
	 * This method removes a character from the dialed digit string.
	 *
	 * @param  handle indicates the selected call
	 */
	public void removeDialCharacter(CallHandle handle) {

	    // The handle must name an existing call; there is no check here.
	    theLines.get(handle).get(handle).removeDialCharacter();

	}

	/**
	 * This method adds a dial character to the dialed digit string.
	 *
	 * @param       handle indicates the selected call
	 * @param       dialChar is the dialed digit
	 */
	public void addDialCharacter(CallHandle handle, char dialChar) {

	    // Appends one character to the call's dialed string.
	    theLines.get(handle).get(handle).addDialCharacter(dialChar);

	}

	/**
	 * This method adds a string of dial characters to the dialed digit string.
	 *
	 * @param       handle indicates the selected call
	 * @param       dialString is the dialed digit string
	 */
	public void addDialString(CallHandle handle, String dialString) {

	    // Appends a whole string to the call's dialed string.
	    theLines.get(handle).get(handle).addDialString(dialString);

	}

	/**
	 * This method notifies the listeners to display a string.
	 *
	 * @param       s is the string to display
	 * @param       action is passed on to the listeners
	 * @param       cookie is passed on to the listeners
	 *
	 */
	public void notifyDisplay(String s, int action, int cookie) {
	    // This overload belongs to MyListeners; CallAgent's notifyDisplay(String, int, int) takes
	    // column and row, while here the ints are action and cookie.
	    Interface[] listeners =
	     listenerManager.getListeners(ICallAgentListener.class);

	    for (int j = 0; j < listeners.length; j++) {

		/* Forward the display request to each listener */
		((ICallAgentListener)listeners[j]).notifyDisplay(s, action, cookie);

	    }

	    
	}

	/**
	 * This method notifies the listeners to display a string.
	 *
	 * @param       s is the string to display
	 * @param       action is passed on to the listeners
	 *
	 */
	public void notifyDisplay(String s, int action) {
	    Interface[] listeners =
	     listenerManager.getListeners(ICallAgentListener.class);

	    for (int j = 0; j < listeners.length; j++) {

		/* Forward the display request to each listener */
		((ICallAgentListener)listeners[j]).notifyDisplay(s, action);

	    }

	    
	}

	/**
	 * This method notifies the listeners to display a string.
	 *
	 * @param       s is the string to display
	 * @param       action is passed on to the listeners
	 * @param       cookie is passed on to the listeners
	 * @param       verbose is passed on to the listeners
	 *
	 */
	public void notifyDisplay(String s, int action, int cookie, int verbose) {
	    Interface[] listeners =
	     listenerManager.getListeners(ICallAgentListener.class);

	    for (int j = 0; j < listeners.length; j++) {

		/* Forward the display request to each listener */
		((ICallAgentListener)listeners[j]).notifyDisplay(s, action, cookie, verbose);

	    }

	    
	}

	/**
	 * This method notifies the listeners to clear a displayed string.
	 *
	 * @param       cookie is passed on to the listeners
	 *
	 */
	public void notifyClear(int cookie) {
	    Interface[] listeners =
	     listenerManager.getListeners(ICallAgentListener.class);

	    for (int j = 0; j < listeners.length; j++) {

		/* Forward the clear request to each listener */
		((ICallAgentListener)listeners[j]).notifyClear(cookie);

	    }

	    
	}

	/**
	 * This method updates the media information of a call.
	 *
	 * @param       handle references to the call identification.
	 * @param       media_info indicates the media information
	 *
	 */
	public void callMediaInfo(CallHandle handle, int media_info) {
	    // The no-call handle is ignored; any other handle must name an existing call.
	    if (!(handle.equals(CallHandle.NO_CALL_HANDLE))){
	    theLines.get(handle).get(handle).setCallMediaInfo(media_info);
	    }
	}
	

	/**
	 * This method provides a factory method for translation of basic
	 * interface requests to the proper implementation of the interface.
	 *
	 * @param       theClass indicates the kind of interface required
	 * @return      the interface for the requested class
	 */
		public Interface getInterface(Class theClass) {

	    // Checked in order with isAssignableFrom, so a subinterface of ICallAgent also resolves to
	    // theCallAgentProxy; anything unmatched falls back to CallAgent's getInterface.
	    if ( ICallAgent.class.isAssignableFrom(theClass) )
		return theCallAgentProxy;

	    if ( ICti.class.isAssignableFrom(theClass) )
		return ctiProxy;

	    if ( CallControlServiceIF.class.isAssignableFrom(theClass) )
		return myListeners;

	    if ( RingControlIF.class.isAssignableFrom(theClass) )
		return ringerArbitrator;

	    return CallAgent.super.getInterface(theClass);

	}

	/**
	 * This event indicates that an underlying property has been changed.
	 *
	 * @param       theProperty is the property that has been affected
	 */
	public void propertyChanged(Property theProperty) {

		// A streaming failure only matters while unregistered; it is treated as ending the call,
		// which completes a pending reset.
		if ( theProperty.getName().equals("device.mediamanager.streamingfailure") ) {
		if ( !isRegistered  && ((BooleanProperty)theProperty).getValue() )
					    waitForCallTermination( null);

		}else if ( theProperty.getName().equals("device.mediamanager.headsetstate") ) {
		// Only the headset branch checks the management listener for null; the hook switch and
		// speaker branches assume it is subscribed.
		boolean active = ((BooleanProperty)theProperty).getValue();


		if(mgmtApi!=null)
			mgmtApi.headSetStatus( active);
		myLocalFeatureManager.headsetStateChanged(active);

		try {
			// The media manager re-announces its features so the new headset state is reflected.
			getMediaManager().mediaFeaturesAvailable();

		} catch(MediaManagerException me) {

			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
				     "Media Manager Exception!" + me.toString());


		} catch(MethodCanceledException mce) {


			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
				     "Media Manager Exception: " + mce.toString());

		} // endtry

		} else if ( theProperty.getName().equals("device.mediamanager.hookswitchstate") ) {

		int newValue = ((IntegerProperty)theProperty).getValue();
		mgmtApi.hookSwitchStatus( newValue);

		} else if (theProperty.getName().equals("device.settings.config.vendorconfig.speakerenable")) {
			boolean active = ((BooleanProperty) theProperty).getValue();
			
			mgmtApi.speakerEnableStatus(active);

			try {
				getMediaManager().mediaFeaturesAvailable();

			} catch(MediaManagerException me) {

				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
						 "Media Manager Exception!" + me.toString());


			} catch(MethodCanceledException mce) {


				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
						 "Media Manager Exception: " + mce.toString());

			} // endtry
			
		} else if (theProperty.getName().equals("device.mediamanager.speakeractive")) {
			boolean active = ((BooleanProperty) theProperty).getValue();
			
			mgmtApi.speakerStatus( active);
			
		}  else if (theProperty.getName().equals("device.settings.config.vendorconfig.headsetenable")) {
			try {
				getMediaManager().mediaFeaturesAvailable();

			} catch(MediaManagerException me) {

				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
						 "Media Manager Exception!" + me.toString());


			} catch(MethodCanceledException mce) {


				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
						 "Media Manager Exception: " + mce.toString());

			} // endtry
		} else if (theProperty.getName().equals("device.settings.config.speeddialapplied")) {

			// After refreshing the speed dial lines the flag is committed back to false; that
			// change comes back here with false and does nothing.
			if (((BooleanProperty)theProperty).getValue())
			{
				  updateSpeedDialLines();
				  
				  PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied",false, false);

			}
		} 
		else if(theProperty.getName().equals("device.prefs.camerashutterstate")) {
		    // The shutter state goes to the native media layer, the video mute property gets its
		    // inverse, and the connected call, if any, is updated.
		    boolean active = ((BooleanProperty) theProperty).getValue();
		    
		    JniNativeMsApi.setCameraShutterState(active);
		    
		    if(SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.videomutestate"))
		    ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.videomutestate")).setValue(!active);
		    
		    Call call=getConnectedCall();
		    
		    if(call!=null)
		      call.setShutterState(active); 
		    
		   
		} // endif

	}

	/**
	 * This event indicates that an underlying property has been added.
	 *
	 * @param       theProperty is the property that has been added
	 */
	public void propertyAdded(Property theProperty) {

	    // Only the KEM count property is forwarded on addition.
	    if ( theProperty.getName().equals("device.settings.config.addon.kem.active.count"))
		propertyChanged(theProperty);

	}

	/**
	 * This event indicates that an underlying property has been removed.
	 *
	 * @param       theProperty is the property that has been removed
	 */
	public void propertyRemoved(Property theProperty) {
	}

	/**
	 * Keeps a single call control listener; dial and feature paths dereference it.
	 */
	public void subscribe(CallControlListenerIF cclif){
		callControlListener = cclif;
	}
	/**
	 * Clears the listener whatever proxy is passed.
	 */
	public void unsubscribe(CallControlListenerIF cclif){
		callControlListener = null;
	}

	/**
	 * This method intercepts the startup sequence once the network layer
	 * is fully functional and the device is up and running.
	 */
	public void inService() {
	    // Starts service with the default counts of 1 line and 2 speed dials.
	    if(TraceDefaults.checkLevel(Level.DEBUG)){
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","callagent inService()");
	}
	    inService(1,2);
	}

	/**
	 * This method intercepts the startup sequence once the network layer
	 * is fully functional and the device is up and running.
	 *
	 * @param     numLines is the number of lines on the device
	 * @param     numSpeedDials is the number of speed dial buttons
	 */
	public void inService(int numLines, int numSpeedDials) {
	    Interface[] listeners;

	    // Rebuilds state on registration. When the preserved-state check passes it only marks the
	    // device registered. Otherwise it releases calls, tells listeners the agent is
	    // unavailable, disposes provisioned features at the listeners, pushes the initial
	    // statuses, clears the feature properties and local features, marks the device registered
	    // and announces availability.
	    if(TraceDefaults.checkLevel(Level.DEBUG)){
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","callagent inService(1,2)");
	}

	    /* If the call state was preserved, only mark the device as registered */
	    if (EdgeUtilities.isPreservedInHuron()) {
		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","phone was in preserved state before, now recovered.");
		}
		isRegistered = true;
		return;
	    }

	    /* Release any call activity in progress */
	    cleanupCcConnection();

	    // This snapshot is reused for the available() loop at the end.
	    listeners = listenerManager.getListeners(ICallAgentListener.class);

	    for (int i = 0; i < listeners.length; i++) {

		/* Notify the listeners that the call agent is unavailable */
		((ICallAgentListener)listeners[i]).unavailable();

	    }

	    /* Dispose all lines, speed dials, etc. at the listeners */
	    try {

		// The listeners dispose each provisioned line before the line properties are removed
		// further down, because the features are read from those properties.
		Enumeration enumer =
		 SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");

		while ( enumer.hasMoreElements() ) {

		    LineProperty lineProperty = (LineProperty)enumer.nextElement();

		    for (int i = 0; i < listeners.length; i++)
			((ICallAgentListener)listeners[i]).disposeLine(lineProperty.getLineFeature());

		}

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }


	    try {

		// Speed dial features are disposed at the listeners while their properties still exist.
		Enumeration enumer =
		 SystemManager.getPropertyManager().getProperties("device.callagent.speeddials.*");

		while ( enumer.hasMoreElements() ) {

		    SpeedDialProperty sdProperty = (SpeedDialProperty)enumer.nextElement();

		    for (int i = 0; i < listeners.length; i++)
			((ICallAgentListener)listeners[i]).disposeSpeed(sdProperty.getSpeedDialFeature());

		}

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }
	    
	    try {

		// URI features are disposed as dynamic features, read from their properties.
		Enumeration enumer =
			SystemManager.getPropertyManager().getProperties("device.callagent.uri.*");

		while ( enumer.hasMoreElements() ) {
	
			UriProperty uProperty = (UriProperty)enumer.nextElement();
	
			for (int i = 0; i < listeners.length; i++)
			((ICallAgentListener)listeners[i]).disposeDynamicFeature(uProperty.getUriFeature());
	
		}
	
	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}
	
	    }
	    
	    try {

		// Dynamic features are disposed at the listeners before their properties are removed.
		Enumeration enumer =
			SystemManager.getPropertyManager().getProperties("device.callagent.dynamicfeatures.*");

		while ( enumer.hasMoreElements() ) {
	
			DynamicFeatureProperty dfProperty = (DynamicFeatureProperty)enumer.nextElement();
	
			for (int i = 0; i < listeners.length; i++)
			((ICallAgentListener)listeners[i]).disposeDynamicFeature(dfProperty.getDynamicFeature());
	
		}
	
	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}
	
	    }

		// send the initial headset status

		mgmtApi.headSetStatus( headsetActiveProperty.getValue());
	
		// send the initial hook switch status
		mgmtApi.hookSwitchStatus( hookswitchStateProperty.getValue());
		// The management listener must be subscribed before inService, since these status calls
		// have no null check.
		mgmtApi.speakerEnableStatus(speakerEnabled.getValue());

	    try {

		getMediaManager().mediaFeaturesAvailable();

	    } catch(MediaManagerException me) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Media Manager Exception!" + me.toString());
		}


	    } catch(MethodCanceledException mce) {


		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Media Manager Exception: " + mce.toString());
		}

	    }
	    
	    //Initialize CTI Module.
	    CtiAppManager ctiAppManager = CtiAppManager.getInstance();
	    // The CTI manager is initialized on this module's queue after cleanupCcConnection disposed
	    // it.
	    ctiAppManager.initialize(getQueueManager());
	    
	    /* Initialize the feature list */
	    featureList.initialize();

	    // The line count argument caps the lines theLines will hold.
	    theLines.setMaxLines(numLines);
	    
	    /* Remove all line feature and call info properties */
	    try {

		// Each group of feature properties is removed separately, so a failure in one group is
		// traced and does not stop the others.
		SystemManager.getPropertyManager().removeProperties("device.callagent.lines.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }

	    /* Remove all speeddial feature and call info properties */
	    try {

		SystemManager.getPropertyManager().removeProperties("device.callagent.speeddials.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }

	    /* Remove all message feature and call info properties */
	    try {

		SystemManager.getPropertyManager().removeProperties("device.callagent.messages.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }
	    
	    /* Remove all URI feature and call info properties */
	    try {

		SystemManager.getPropertyManager().removeProperties("device.callagent.uri.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }
	    
	    /* Remove all dynamic feature and call info properties */
	    try {

		SystemManager.getPropertyManager().removeProperties("device.callagent.dynamicfeatures.*");

	    } catch(PropertyException e) {

		if(TraceDefaults.checkLevel(Level.DEBUG)){
		    TraceDefaults.traceInterface.debug(this.getClass().getName(),"?",e.getMessage());
		}

	    }
	    
	    /* Purge the local feature set */
	    myLocalFeatureManager.disposeLocalFeatures();

	    /* Set the listener for the first message feature */
	    MessageProperty.getInstance(0)
	     .getMessageFeature().setListener(featureProxy);

	    /* Now indicate that this device is registered */
	    isRegistered = true;

	    // Tells the reset service that no reset is needed now that the device is registered.
	    resetService.noReset();

	    for (int i = 0; i < listeners.length; i++) {

		/* Notify the listeners that the call agent is available */
		((ICallAgentListener)listeners[i]).available();

	    }

	    /* Apply the persisted call feature enable state */
	    Boolean callfeaturesenabled = (Boolean)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled").getPersistentValue();
	    // Applies the persisted call feature setting through enableFeature, which forces it on
	    // when speaker configuration is off.
	    enableFeature(callfeaturesenabled.booleanValue());

	}

        public void outOfService() {
            // Acts only while the system state property equals 3. It removes the call info
            // servlets, silences DTMF and tones, tears down media when no stream is active, stops
            // the sidecar, ringer and lines, and clears isRegistered.
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "CallAgent.outOfService()");
            }
            // only handled while the system is in state 3
            if (((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate")).getValue()
                == 3) {
                // remove existing call data when entering out of service
                Enumeration eun = MicroServletRegistry
                        .getSingleton().getAllPaths();
                // Removes every registry path starting with the prefix that newLineNotify
                // registers per line.
                while (eun.hasMoreElements()) {
                    String urlName = (String)eun.nextElement();
                    if (urlName.startsWith("/CGI/Java/CallInfo")) {
                        MicroServletRegistry.getSingleton()
                                .remove(urlName);
                    }
                }
                try {
                	getMediaManagerUserInput().dtmfOff();
                	getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
                 if (TraceDefaults.checkLevel(Level.DEBUG))                 
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", " Streaming state is " + isStreamingCall());

                 // Without a stream, channels are closed only if a call is off hook or whispering,
                 // and media features are marked unavailable in any case.
                 if (!isStreamingCall()) {                
                     if (isActiveCallOffHook()) { 
                         getMediaManager().endCall();
                         getMediaManager().closeAllChannels();
                     }
                     getMediaManager().mediaFeaturesUnavailable();
                 } 
                 else { 
                     // With a stream, media is torn down only for a single receive stream while a
                     // line is whispering.
                     if ((getMediaManager().getNumberOfActiveRxStreams() == 1) && (theLines.isWhispering())) {
                         getMediaManager().endCall();
                         getMediaManager().closeAllChannels();
                         getMediaManager().mediaFeaturesUnavailable();
                     } 
                 }
                } 
                catch (MediaManagerException mme) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + mme.toString());
                } catch (MethodCanceledException mc) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + mc.toString());
                }

                // notify sidecar module
                ISidecar sidecar
                    = (ISidecar)SystemManager
                        .getService(ISidecar.class)
                        .getInterface(ISidecar.class);
                // The sidecar is stopped only when the lookup returns an interface.
                if (sidecar != null) {
                    sidecar.stop();
                }

                // stop ringing on Out-of-Service
                ringerArbitrator.stopRing(0);
                // disable all lines
                theLines.outOfService();
                isRegistered = false;

                // inform listeners
                if (!isStreamingCall()) {
                	if ((!isEmraceHasCalls()) && !(existPreservationHeldCall())) {
	                    Interface[] listenerClients = listenerManager
	                        .getListeners(ICallAgentListener.class);
	                    for (int i = 0; i < listenerClients.length; i++) {
	                        ((ICallAgentListener)listenerClients[i]).unavailable();
	                    }
	                    ApplicationEnabler applicationEnabler = ApplicationEnabler
	                            .getInstance();
	                    applicationEnabler.setEnabled(0, false);
                	}
                }

                // Stop call logging on out of service
                CallHistoryLogger.getLogger().outOfService();
            }
        }
        
        //if embrace has a ringing or connected call, we should not treat it as out of service state
        boolean isEmraceHasCalls() {
        	if ((getLine(2) != null) && (getLine(2).getLineFeature().getLineType() == 3)) {
        		if (getLine(2).getAllCalls().length > 0)
        			return true;
        		else
        			return false;
        	} else
        		return false;	
        }

        /**
         * A callback from the protocol layer to indicate that
         * the current module needs to be reset.
         *
         * @param opCode the type of the reset
         * @see IManagement.ResetType
         */
        public void resetRequest(IManagement.ResetType opCode) {
            // Maps each request to a reset service call. For a dual-stack failure it reports the
            // dead stack (0 for IPv4, 1 for IPv6), and when media does not use the other stack it
            // closes channels and calls doReset at once, without waiting for calls to end.
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "CallAgent received a ResetRequest [" + opCode + "]");
            }
            if (opCode == IManagement.ResetType.HARD_RESET) {
                resetService.hardResetRequest();
            } else if (opCode == IManagement.ResetType.SOFT_RESET) {
                resetService.softResetRequest();
            } else if (opCode == IManagement.ResetType.PRIMARY_SOCKET_CLOSED) {
                // connection to primary closed
                resetService.pauseRegistration();
            } else if (opCode == IManagement.ResetType.IPV4_STACK_FAILURE_ON_DUAL_PHONE) {
            	resetService.dualStackPhoneResetRequest(0);
            	if (canDualStackResetProceed(1)) {
            		closeAllChannels();
            		doReset();
            	}
            } else if (opCode == IManagement.ResetType.IPV6_STACK_FAILURE_ON_DUAL_PHONE) {
            	resetService.dualStackPhoneResetRequest(1);
            	if (canDualStackResetProceed(0)) {
            		closeAllChannels();
            		doReset();
            	}
            }
        }
        
        private void closeAllChannels() {
        	 try {
             	// DTMF and tones are stopped before the call is ended and all channels closed; a
             	// media exception skips the remaining steps.
             	getMediaManagerUserInput().dtmfOff();
             	getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
                  if (TraceDefaults.checkLevel(Level.DEBUG))
                         TraceDefaults.traceInterface.debug(getClass().getName(), "?", " Streaming state is " + isStreamingCall());
                  getMediaManager().endCall();
                 getMediaManager().closeAllChannels();
             } 
             catch (MediaManagerException mme) {
                 if (TraceDefaults.checkLevel(Level.DEBUG))
                     TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + mme.toString());
             } catch (MethodCanceledException mc) {
                 if (TraceDefaults.checkLevel(Level.DEBUG))
                     TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + mc.toString());
             }
        }

        /**
         * Creates or updates a line
         *
         * @param lineInstance    the line instance
         * @param ordinalPosition the ordinal position
         * @param name            the full DN
         * @param dn              the DN
         * @param label           the label
         * @param isPrimary       whether it is the primary line or not
         * @param isShared        whether it is a shared line or not
         * @param busyCamp        busy camp flag
         * @param restricted      whether the line is restricted
         *                        or not
         * @param inUseRemote     whether it is in use remotely or not
         * @param type            the line type
         */
        public void newLineNotify(int lineInstance, int ordinalPosition,
                String name, String dn, String label, boolean isPrimary,
                boolean isShared, boolean busyCamp,
                boolean restricted, boolean inUseRemote, int type) {
                // Registers the call info servlet at "/CGI/Java/CallInfo" plus the instance
                // (instance 3 gives "/CGI/Java/CallInfo3") before the instance is validated.
                MicroServletRegistry.getSingleton().register("/CGI/Java/CallInfo"+ lineInstance,
                	CallInfoServlet.class.getName());

                if (theLines.validLineInstance(lineInstance))
                {
                  // Previous Line Instance  in Lines
                  AbstractLine curLine = theLines.get(lineInstance);
                  if (curLine != null)
                  {
                    // For an existing line: type 2 with an unchanged feature only updates the
                    // label; type 1 is kept as is when the CCM mode equals 1; type 3 whose
                    // property is also type 3 only updates DN, label and full name. All other
                    // cases build a new Line below.
                    if (type == 2)
                    {
                      LineFeature feature1 = ((Line)curLine).getLineFeature();
                      LineProperty def = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance));
                      LineFeature feature2 = def.getLineFeature();
                      if (feature1.equals(feature2)) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                          TraceDefaults.traceInterface.debug(toString(), "newLineNotify", 
                            "intercom line label change to " + label +" instance "+ lineInstance+" DN "+dn);
                        }
                        def.setLabel(label);
                        return;
                      }
                    }
                    else if (type == 1)
                    {
                      if (FeatureKeyHandler.getInstance().getCcmMode() == 1)
                      {
                        if (TraceDefaults.checkLevel(Level.NOTICE))
                        {
                          TraceDefaults.traceInterface.notice(toString(), "newLineNotify", 
                                                              "the line has been created");
                        }
                        return;
                      }
                    }
                    else if (type == 3) {
                    	if (SystemManager.getPropertyManager().propertyExists(LineProperty.createPropertyName(lineInstance))) {
                            LineProperty lp = (LineProperty)SystemManager
                            .getPropertyManager().getProperty
                                (LineProperty.createPropertyName(lineInstance));
                            LineFeature lf = lp.getLineFeature();
                            if (lf.getLineType() == 3) {
                                lp.setDn(dn);
                                lp.setLabel(label);
                                lp.setFullyQualifiedDn(name);
                                TraceDefaults.traceInterface.info(toString(), "newLineNotify", "Embrace Line update: dn="+ dn +",label="+label+",name="+name); 
                            	return;
                            }
                    	}
                    }
                  }
                // The new line gets the current call control listener, this module's queue manager
                // and the current remoteInUseBusy value.
                Line line
                    = new Line(lineInstance, ordinalPosition, name, dn, label,
                               isPrimary, isShared, busyCamp, restricted, callControlListener, getQueueManager(),
                               remoteInUseBusy, inUseRemote, type);
                theLines.add(line, lineInstance); // add or update
                // inform listeners (anyone interested?)
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                // Only listeners present now are subscribed to the new line.
                for (int i = 0; i < listenerClients.length; i++) {
                    line.subscribe((ICallAgentListener)listenerClients[i]);
                }

            } // if


        } // newLineNotification


        /**
         * Called when provisioned forwarding information needs
         * to be updated.
         *
         * @param lineInstance the line instance
         * @param type         the type of forward
         * @param destinationDn the destination DN
         * @see IManagement.CallForwardType
         */
        public void lineForwardNotify(int lineInstance, IManagement.CallForwardType type,
                String destinationDn) {
            // Any forward type other than all, busy and no answer is ignored.
            ForwardProperty forwardProperty = ForwardProperty.getInstance(
                    lineInstance);
            if (type == IManagement.CallForwardType.CALL_FORWARD_ALL) {
                forwardProperty.setForwardAllNumber(destinationDn);
            } else if (type == IManagement.CallForwardType.CALL_FORWARD_BUSY) {
                forwardProperty.setForwardBusyNumber(destinationDn);
            } else if (type == IManagement.CallForwardType.CALL_FORWARD_NO_ANSWER) {
                forwardProperty.setForwardNoAnsNumber(destinationDn);
            }
        } // lineForwardNotify



        /**
         * <p/>
         * When provisioned message notifier information needs to be updated.
         * <p/>
         *
         * @param lineInstance    <CODE>int</CODE> for the line instance
         * @param oldMessageCount the old message count
         * @param newMessageCount the new message count
         */
        public void lineMessageNotify(int lineInstance, int oldMessageCount,
                                      int newMessageCount) {
            // Passes both counts to the line's message property.
            MessageProperty messageProperty = MessageProperty.getInstance(lineInstance);
            messageProperty.setMessageCount(oldMessageCount, newMessageCount);

        } // lineMessageNotify


        /**
         * <p/>
         * When provisioning information for Speed Dials
         * needs to be updated.
         * <p/>
         *
         * @param speedInstance <CODE>int</CODE> value of the speed
         *                      dial instance
         * @param speedIndex    <CODE>int</CODE> value of the speed
         *                      dial index
         * @param name          <CODE>String</CODE> to display to user.
         * @param number        <CODE>String</CODE> value of the DN
         * @param feature       The number of key
         */
        public void newSpeedNotify(int speedInstance, int speedIndex, String name,
                                   String number, int feature) {
            // Instance 0 is ignored. An existing property gets the new feature and listeners
            // receive setSpeedFeature; otherwise the property is added and listeners receive
            // createSpeed with the index.
            if (speedInstance != 0) {
                SpeedDialFeature speedDial = new SpeedDialFeature(number,
                        speedInstance, speedIndex, name, feature);
                speedDial.setListener(featureProxy);

                // update the property table
                String propName = SpeedDialProperty.createPropertyName(
                        speedInstance);

                // get listeners
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                // notify listeners
                if (SystemManager.getPropertyManager().propertyExists(propName)) {
                    SpeedDialProperty tProp
                        = (SpeedDialProperty)SystemManager
                            .getPropertyManager().getProperty(propName);
                    tProp.setFeature(speedDial);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .setSpeedFeature(speedDial);
                    }
                } else {
                    SpeedDialProperty tProp = new
                        SpeedDialProperty(speedInstance,
                                          speedIndex, speedDial);
                    SystemManager.getPropertyManager().addProperty
                        (tProp, propName, true);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .createSpeed(speedIndex, speedDial);
                    }
                }
            }
        } // newSpeedNotify


        /**
         * <p/>
         * when provisioning information for call related features needs to
         * be updated.
         * <p/>
         *
         * @param callFeatureId    <CODE>int</CODE> value of the feature instance
         * @param callFeatureIndex <CODE>int</CODE> index of the feature
         * @param name             <CODE>String</CODE> to display to user.
         * @param feature          the feature value
         * @param id               the feature id
         * @param active           the feature state
         * @param lamp             the lamp value
         * @param ring             the ring value
         * @param backlight        the backlight value
         */
        public void newFeatureStatNotify(int callFeatureId,
                                         int callFeatureIndex, String name, int feature,
                                         int id, State active,
                                         int lamp, int ring, int backlight) {
            // ignore default feature key
            if (callFeatureId != 0) {
                // Instance 0 skips the property update but still reaches the softkey handler
                // below. The property is keyed by callFeatureId and created with callFeatureIndex;
                // an existing one triggers setDynamicFeature, a missing one createDynamicFeature.
                DynamicFeature dynamicFeature = new DynamicFeature(name,
                        callFeatureId, callFeatureIndex, id, feature, active.getId(), lamp, ring, backlight);
                dynamicFeature.setListener(featureProxy);
                // get listeners
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                try {
                    DynamicFeatureProperty tProp = (DynamicFeatureProperty)SystemManager.getPropertyManager().getProperty
                                                                                (DynamicFeatureProperty.createPropertyName(callFeatureId));
                    tProp.setFeature(dynamicFeature);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .setDynamicFeature(dynamicFeature);
                    }
                } catch (NoSuchPropertyException noSE) {
                    DynamicFeatureProperty dynamicFeatureProperty
                        = new DynamicFeatureProperty
                            (callFeatureIndex, dynamicFeature);
                    SystemManager.getPropertyManager().addProperty
                        (dynamicFeatureProperty, DynamicFeatureProperty.createPropertyName(callFeatureId), false);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .createDynamicFeature(callFeatureIndex, dynamicFeature);
                    }
                }
            }

            // Poly Model - Upon Dynamic Feature Notify
            if (softkeyHandler != null) {
                // Let the handler determine new softkey set
                ApplicationFeature[] newApp
                    = softkeyHandler.featureStat(id, name, active);
                if (newApp != null) {
                    // A new softkey set from the handler goes through the general feature set
                    // path.
                    selectFeatureSet(newApp);
                }
            }
        }

        /**
         * <p/>From IManagement </p><p>
         * When provisioning information for local call features needs to
         * be updated. </p>
         *
         * @param instance       instance of the local user feature.
         * @param id             ordinal position of the feature in the registry.
         * @param onBoardFeature the bitpos. for on board feature.
         * @param state          feature active or inactive.
         */
        public void newLocalFeatureNotify(int instance, int id,
                                          int onBoardFeature, State state) {
            // Delegates to the local feature manager.
            myLocalFeatureManager.newLocalFeatureNotify(instance, id,
                onBoardFeature, state);
        }

        /**
         * <p>
         * when provisioning information for UriFeatures needs to be updated. </p>
         *
         * @param instance    the instance of the UriFeature
         * @param feature     the type of the feature
         * @param name        the service URL
         * @param displayName the displayed name of the UriFeature
         */
        public void newUriStatNotify(int instance, int feature, String name,
                                     String displayName) {
            // ignore default feature key
            if (instance != 0) {
                // With external provisioning, a display name whose path ends in ".jad" is ignored.
                if(XmlServicesObject.isExternalProvisioning() && Url.getPath(displayName).endsWith(".jad"))
                {
                   //Ignore MIDLET GET -> This is external provisioned service
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    	TraceDefaults.traceInterface.debug(toString(), "newUriStatNotify", 
                      		  "Midlet " + displayName + " for service URL " + name + " in external provisioning - ignoring");
                    }
          			  return;
                }
                UriFeature uriFeature = new UriFeature(name, instance, feature
                                                       , displayName);
                uriFeature.setListener(featureProxy);
                // get listeners
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                try {
                    UriProperty tProp = (UriProperty)SystemManager
                        .getPropertyManager().getProperty
                            (UriProperty.createPropertyName(instance));
                    // An existing URI property takes the new feature and listeners update it; a
                    // missing one is created and the listeners create it with the feature type.
                    tProp.setFeature(uriFeature);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .setDynamicFeature(uriFeature);
                    }
                } catch (NoSuchPropertyException noSE) {
                    UriProperty uriProperty = new UriProperty(feature
                                                              , uriFeature);
                    SystemManager.getPropertyManager().addProperty(uriProperty
                        , UriProperty.createPropertyName(instance), true);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .createDynamicFeature(feature, uriFeature);
                    }
                }
            }

        } // newUriStatNotify


        /**
         * <p/>From IManagement
         * When line status information needs to be updated
         * <p/>
         *
         * @param status <CODE>true</CODE> if any dn is in use busy
         */
        public void remoteInUseBusy(boolean status) {
            // Stored for lines created later in newLineNotify.
            remoteInUseBusy = status;
        } // remoteInUseBusy


        /**
         * When line status information needs to be updated
         *
         * @param lineInstance the line instance
         * @param changeTime      <CODE>true</CODE> the line status
         */
        public void changeLineNotify(int lineInstance, boolean changeTime) {
            if (theLines == null) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?",
                        "theLines in CallAgent.changeLineNotify  is NULL\n");
                }
                return;
            } else if (theLines.get(lineInstance) == null
                     || theLines.get(lineInstance) == Line.NULL_LINE) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?",
                        "Get the line for lineInstance: "+lineInstance+" is NULL\n");
                }
                return;
            } else {      	
                ((Line)theLines.get(lineInstance))
                    .registered(changeTime);
            }
        }   // changeLineNotify



        /**
         * remove a line
         *
         * @param index the index
         */
        public void removeLineNotify(int index) {
            try {
                // Listeners dispose the line's feature before its property is removed; a missing
                // property is only traced.
                LineProperty lineProperty
                    = (LineProperty)SystemManager
                        .getPropertyManager().getProperty
                            (LineProperty.createPropertyName(index));

                // get listeners
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                // notify listeners
                for (int i = 0; i < listenerClients.length; i++) {
                    ((ICallAgentListener)listenerClients[i])
                                .disposeLine(lineProperty.getLineFeature());
                }
                LineProperty.removeProperty(lineProperty.getName());
            } catch (PropertyException propE) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", propE.getMessage());
                }
            }
        } // removeLineNotify


        /**
         * The version argument is not stored.
         */
        public void callControlProtocol(String callControlProtocol, String version) {
            StringProperty registrationProtocol
                = (StringProperty)SystemManager
                    .getPropertyManager().getProperty
                        ("device.callagent.protocol");

            registrationProtocol.setValue(callControlProtocol);
        } // callControlProtocol


        /**
         * Updates the property added in onPreload.
         */
        public void supportsAbbreviatedDial(boolean flag) {
            BooleanProperty abbrevDial
                = (BooleanProperty)SystemManager
                    .getPropertyManager().getProperty
                        ("device.callagent.abbreviateddial");

            abbrevDial.setValue(flag);
        } // supportsAbbreviatedDial
        
        
        /**
         * Updates the property added in onPreload.
         */
        public void supportsUnicode(boolean flag) {
            BooleanProperty unicodeSupported
                = (BooleanProperty)SystemManager
                    .getPropertyManager().getProperty
                        ("device.callagent.unicodesupported");
            unicodeSupported.setValue(flag);
        } // supportsUnicode

        
        /**
         * Sets whether the speaker configuration is used
         *
         * @param keyType the speaker configuration flag
         */
        public void useSpeakerConfiguration(boolean keyType) {
            // Static, so it affects enableFeature for all callers.
            CallAgent.useSpeakerConfiguration = keyType;
        } // useSpeakerConfiguration
        
        /*
         * a mobile phone has connected to this set
         *  int mobileInstance - line instance of the "Mobile"
         *  ordinalPosition - the instance position in the DN list of the mobile have the call.
         * 	the effect will be viewed in the line coloring 
         */
       public void mobileConnected(int mobileInstance, int ordinalPosition)
       {
           System.out.println("mobileConnected instance = " + mobileInstance + "oridinalPosition = " + ordinalPosition);
           // An instance mapped to the NULL_LINE placeholder is ignored; otherwise each current
           // listener is updated through the line.
           if(theLines.get(mobileInstance) == Line.NULL_LINE) // Error *
               return;
           Line line = (Line)theLines.get(mobileInstance);
           Interface[] listenerClients
             = listenerManager.getListeners(ICallAgentListener.class);
           for (int i = 0; i < listenerClients.length; i++) 
           { 
               System.out.println("i =" + i);
               if (line != null)
                   line.UpdateMobileConnected(mobileInstance, ordinalPosition, (ICallAgentListener)listenerClients[i]);
           }
       }                                       

        /**
         * Notify the listeners that the mobile has been disconnected.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         */
        public void mobileDisconnected(final int instance, final int featurePosition) {
            // Same lookup rules as mobileConnected; each listener is updated through the line.
            System.out.println("mobileDisconnected instance = " + instance + "oridinalPosition = "
                + featurePosition);
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }
            Line myLine = (Line) theLines.get(instance);
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine.UpdateMobileDisconnected(instance, featurePosition,
                        (ICallAgentListener) listeners[i]);
                }

            }
        }

        /**
         * This method updates the label and dn of a line and notifies the listeners.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         * @param name the line name
         * @param dn the directory number
         * @param label the line label
         * @param ringer the ringer setting
         */
        public void updateLineNotify(final int instance, final int featurePosition,
            final String name, final String dn, final String label,
            int ringer) {
            // Changes the line feature's label and DN in place, re-adds the same line under its
            // instance, then each listener gets the DN update through the line.
            System.out.println("updateLineNotify " + " instance = " + instance
                + "oridinalPosition = " + featurePosition + " name="
                + name + " dn=" + dn + " label= " + label);
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }

            Line myLine = (Line) theLines.get(instance);
            LineFeature lineFeature = myLine.getLineFeature();
            lineFeature.setLabel(label);
            lineFeature.setDn(dn);
            theLines.add(myLine, instance);

            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine
                        .updateLineDn(instance,
                            featurePosition, name,
                            dn, label, ringer,
                            (ICallAgentListener) listeners[i]);
                }
            }
        }

        /**
         * Notify user the signal strength of the mobile is changed.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         * @param signalLevelIn the signal strength level
         */
        public void mobileSignalStatus(final int instance, final int featurePosition,
            final int signalLevelIn) {
            // Same lookup rules; the signal level reaches each listener through the line.
            System.out.println("mobileSignalStatus instance = " + instance + "oridinalPosition = "
                + featurePosition + "Level=" + signalLevelIn);
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }

            Line myLine = (Line) theLines.get(instance);
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine.UpdateMobileSingal(instance, featurePosition, signalLevelIn,
                        (ICallAgentListener) listeners[i]);
                }

            }
        }

        /**
         * Notify user the battery level of the mobile is changed.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         * @param batteryLevelIn the battery level
         */
        public void mobileBatteryStatus(final int instance, final int featurePosition,
            final int batteryLevelIn) {
            // Same lookup rules; the battery level reaches each listener through the line.
            System.out.println("mobileBatteryStatus instance = " + instance + "oridinalPosition = "
                + featurePosition + "Level=" + batteryLevelIn);
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }
            Line myLine = (Line) theLines.get(instance);
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine.UpdateMobileBattery(instance, featurePosition, batteryLevelIn,
                        (ICallAgentListener) listeners[i]);
                }

            }
        }

        /**
         * Notify user the service status of the mobile is changed.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         * @param service
         *        the service is in/not in service
         */
        public void mobileServiceStatus(final int instance, final int featurePosition,
            final boolean service) {
            // Same lookup rules; the service flag reaches each listener through the line.
            System.out.println("mobileServiceStatus instance = " + instance + "oridinalPosition = "
                + featurePosition + "service=" + service);
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }
            Line myLine = (Line) theLines.get(instance);
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine.UpdateMobileService(instance, featurePosition, service,
                        (ICallAgentListener) listeners[i]);
                }

            }
        }

        /**
         * Update the linefeatures with speeddial features.
         */
        private void updateSpeedDialLines() {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(),
                    "updateLines", "Refresh lines with speeddial");
            }
            int featureID;
            SipLineProperty sipLineProp;

            // Walks line feature indexes 1 through the effective count: feature 2 adds a speed
            // dial, feature 255 removes an existing one, and other features are left alone.
            for (int i = 1;
                i <= DeviceLines.getEffectiveLineFeatureCount(); i++) {
                featureID = 255;
                sipLineProp = SipLineProperty.getInstance(i);
                featureID = sipLineProp.featureID;

                String speeDiallPropName =
                    SpeedDialProperty.createPropertyName(i);

                // 2: speed dial feature, 255: no feature
                switch (featureID) {
                    case 2:
                        addSpeedDial(i);
                        break;
                    case 255:
                        if (SystemManager.getPropertyManager().
                            propertyExists(speeDiallPropName)) {
                            removeSpeedDialNotify(i);
                        }
                        break;
                    default:

                        break;
                }
            }
        }

        /**
         * Remove the speeddialproperty and notify the listeners
         * 
         * @param instance
         *        the line instance
         */
        private void removeSpeedDialNotify(final int instance) {
            // Listeners dispose the speed dial before its property is removed; a missing property
            // is only traced.
            try {
                SpeedDialProperty linefeatProperty = (SpeedDialProperty) SystemManager.
                    getPropertyManager().
                    getProperty(SpeedDialProperty.
                        createPropertyName(instance));

                Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
                for (int i = 0; i < listeners.length; i++) {
                    ((ICallAgentListener) listeners[i])
                        .disposeSpeed(linefeatProperty.
                            getSpeedDialFeature());
                }
                SpeedDialProperty.removeProperty(
                    linefeatProperty.getName());
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().
                        getName(), "?", e.getMessage());
                }
                return;
            }

        }

        /**
         * Set the speeddial numbers....
         * 
         * @param instance
         *        the line instance
         */
        private void addSpeedDial(final int instance) {
            String speedDialNumber = SipLineProperty.
                getInstance(instance).speedDialNumber;
            String speedDialLabel = SipLineProperty.
                getInstance(instance).featureLabel;
            int abbreviatedIndex = SipLineProperty.
                getInstance(instance).abbreviatedIndex;

            if (speedDialNumber != null
                && speedDialNumber.length() > 0 && speedDialLabel != null) {
                newSpeedNotify(instance, instance - 1,
                    speedDialNumber, speedDialLabel,
                    abbreviatedIndex);
            }
        }
    }

    /**
     * Tracks headset state and per-application active state, keeps the local features it created,
     * and refreshes their lamps and listeners when either changes.
     */
    private final class MyLocalFeatureManager implements IApplicationListener, IFeatureListener {

        /**
         * Maps an Integer application id to a Boolean active flag; a missing id counts as
         * inactive.
         */
        private final Hashtable appStates = new Hashtable();

        /**
         * Every local feature created since the last disposeLocalFeatures, which inService calls.
         */
        private final Vector localFeatures = new Vector();

        /**
         * Last headset state passed to headsetStateChanged; it sets the headset feature's lamp.
         */
        private boolean headsetActive = false;

        /**
         * Creates a local feature for the given state and notifies the listeners.
         * 
         * @param lineID the line id
         * @param ordinalPos the ordinal position of the feature
         * @param fID the feature id
         * @param state the application state of the feature
         */
        public final void newLocalFeatureNotify(final int lineID, final int ordinalPos, final int fID,
            final State state) {
            // A null state, line id 0, or a state without a label is ignored. The feature is
            // stored and given its lamp state before the listeners hear of it; an existing dynamic
            // feature property for the line is reused, otherwise one is created.
            if (state == null) {
                return;
            } if (lineID == 0) {
                return;
            }
            String label = getLocalFeatureLabel(state);
            if (label == null) {
                return;
            }
            LocalFeature localFeature = new LocalFeature(label, lineID, ordinalPos, fID, 0,
                state.getId());

            localFeature.setListener(CallAgent.this.featureProxy);
            localFeature.setHelpIndex(mapStateToHelpIndex(state));

            localFeatures.add(localFeature);

            updateLocalFeatureState(localFeature);
            Interface[] iListeners = listenerManager
                .getListeners(ICallAgentListener.class);
            DynamicFeatureProperty linefeatProperty = null;
            try {
                linefeatProperty = (DynamicFeatureProperty) SystemManager.getPropertyManager().getProperty(
                    DynamicFeatureProperty
                        .createPropertyName(lineID));
                linefeatProperty.setFeature(localFeature);

                for (int i = 0; i < iListeners.length; i++) {
                    ((ICallAgentListener) iListeners[i]).setDynamicFeature(localFeature);
                }
            } catch (NoSuchPropertyException e) {
                linefeatProperty = new DynamicFeatureProperty(ordinalPos, localFeature);
                SystemManager.getPropertyManager().addProperty(linefeatProperty,
                    DynamicFeatureProperty
                        .createPropertyName(lineID),
                    false);

                for (int i = 0; i < iListeners.length; i++) {
                    ((ICallAgentListener) iListeners[i])
                        .createDynamicFeature(ordinalPos, localFeature);
                }
            }
        }

        /**
         * Maps each local feature state to a help index with equals; any other state gets 8125.
         */
        private final int mapStateToHelpIndex(final State state) {
            int helpIndex = -1;

            if (LocalFeature.STATE_APPMENU.equals(state)) {
                helpIndex = 6030;
            } else if (LocalFeature.STATE_DIRECTORIES.equals(state)) {
                helpIndex = 2012;
            } else if (LocalFeature.STATE_HEADSET.equals(state)) {
                helpIndex = 9000;
            } else if (LocalFeature.STATE_INFORMATION.equals(state)) {
                helpIndex = 4000;
            } else if (LocalFeature.STATE_MESSAGES.equals(state)) {
                helpIndex = 5012;
            } else if (LocalFeature.STATE_SERVICES.equals(state)) {
                helpIndex = 3012;
            } else if (LocalFeature.STATE_SETTINGS.equals(state)) {
                helpIndex = 1012;
            } else {
                helpIndex = 8125;
            }

            return helpIndex;
        }

        /**
         * Compares by identity; a state outside these seven returns null, which
         * newLocalFeatureNotify treats as unsupported.
         */
        private String getLocalFeatureLabel(final State state) {
            String result = null;
            if (state == LocalFeature.STATE_SERVICES) {
                result = PhraseTags.getPhraseText(PhraseTags.SERVICES);
            } else if (state == LocalFeature.STATE_SETTINGS) {
                result = PhraseTags.getPhraseText(PhraseTags.SETTINGS);
            } else if (state == LocalFeature.STATE_DIRECTORIES) {
                result = PhraseTags.getPhraseText(PhraseTags.DIRECTORY);
            } else if (state == LocalFeature.STATE_MESSAGES) {
                result = PhraseTags.getPhraseText(PhraseTags.MESSAGES);
            } else if (state == LocalFeature.STATE_INFORMATION) {
                result = PhraseTags.getPhraseText(PhraseTags.HELP);
            } else if (state == LocalFeature.STATE_HEADSET) {
                result = PhraseTags.getPhraseText(PhraseTags.HEADSET);
            } else if (state == LocalFeature.STATE_APPMENU) {
                result = PhraseTags.getPhraseText(PhraseTags.APPLICATIONS);
            }
            return result;
        }

        /**
         * Refreshes and re-announces each headset local feature.
         */
        private void updateHeadsetLocalFeatures() {
            for (int i = 0; i < localFeatures.size(); i++) {
                LocalFeature localFeature = (LocalFeature) localFeatures.
                    elementAt(i);
                if (localFeature.getState()
                    == LocalFeature.STATE_HEADSET.getId()) {
                    updateLocalFeatureState(localFeature);
                    notifyLocalFeatureStateChanged(localFeature);
                }
            }
        }

        /**
         * Refreshes and re-announces every application-type local feature, whether or not its lamp
         * changed.
         */
        private void updateAppLocalFeatures() {
            for (int i = 0; i < localFeatures.size(); i++) {
                LocalFeature localFeature = (LocalFeature) localFeatures.
                    elementAt(i);
                if (localFeature.getState()
                    == LocalFeature.STATE_SERVICES.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_SETTINGS.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_DIRECTORIES.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_MESSAGES.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_INFORMATION.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_APPMENU.getId()) {
                    updateLocalFeatureState(localFeature);
                    notifyLocalFeatureStateChanged(localFeature);
                }
            }
        }

        /**
         * Passes the changed local feature to all listeners.
         * 
         * @param lf the changed local feature
         */
        private void notifyLocalFeatureStateChanged(final LocalFeature lf) {
            // Sends the changed feature to every call agent listener.
            Interface[] iListeners = listenerManager
                .getListeners(ICallAgentListener.class);
            for (int i = 0; i < iListeners.length; i++) {
                ((ICallAgentListener) iListeners[i])
                    .setDynamicFeature(lf);
            }
        }

        /**
         * Sets the lamp of the headset and application menu features from the current state.
         * 
         * @param localFeature the local feature to update
         */
        private void updateLocalFeatureState(final LocalFeature localFeature) {

            // Headset and application menu features get color 2 with state 2 when active,
            // otherwise 1. Other features keep their values. The feature is written only when a
            // value differs; listeners are told by the callers.
            int newLampState = localFeature.getLampState();
            int newLampColor = localFeature.getLampColor();
            if (localFeature.getState() == LocalFeature.STATE_HEADSET.getId()) {
                newLampColor = 2;
                newLampState = headsetActive ? 2
                    : 1;
            } else if (localFeature.getState() == LocalFeature.STATE_APPMENU.getId()) {
                newLampColor = 2;
                newLampState = isGo4AppActive() ? 2
                    : 1;
            }

            if ((newLampColor != localFeature.getLampColor())
                || (newLampState != localFeature.getLampState())) {
                localFeature.setLampColor(newLampColor);
                localFeature.setLampState(newLampState);
            }

        }

        /**
         * Each listener disposes every stored feature before the list is cleared.
         */
        public void disposeLocalFeatures() {
            final Interface[] iListeners = listenerManager
                .getListeners(ICallAgentListener.class);
            for (int i = 0; i < iListeners.length; i++) {
                for (int j = 0; j < localFeatures.size(); j++) {
                    ((ICallAgentListener) iListeners[i])
                        .disposeDynamicFeature((Feature) localFeatures
                            .elementAt(j));
                }
            }
            localFeatures.clear();
        }

        /**
         * @see cip.app.IFeatureListener#featureInvoked(cip.app.Feature, int)
         */
        public void featureInvoked(final Feature feature, final int action) {
            // Maps the feature's state to a key URI; the action argument is not used.
            if (feature.getState() == LocalFeature.STATE_SERVICES.getId()) {
                UriRegistry.executeUri("Key:Services");
            } else if (feature.getState() == LocalFeature.STATE_SETTINGS.getId()) {
                UriRegistry.executeUri("Key:Settings");
            } else if (feature.getState() == LocalFeature.STATE_DIRECTORIES.getId()) {
                UriRegistry.executeUri("Key:Directories");
            } else if (feature.getState() == LocalFeature.STATE_MESSAGES.getId()) {
                UriRegistry.executeUri("Key:Messages");
            } else if (feature.getState() == LocalFeature.STATE_INFORMATION.getId()) {
                UriRegistry.executeUri("Key:Info");
            } else if (feature.getState() == LocalFeature.STATE_HEADSET.getId()) {
                UriRegistry.executeUri("Key:Headset");
            } else if (feature.getState() == LocalFeature.STATE_APPMENU.getId()) {
                UriRegistry.executeUri("Key:Applications");
            }

        }

        /**
         * Stores the headset state and updates the headset local features.
         * 
         * @param isHeadsetActive whether the headset is active
         */
        public void headsetStateChanged(final boolean isHeadsetActive) {
            // Stores the state before refreshing so updateLocalFeatureState sees it.
            headsetActive = isHeadsetActive;
            updateHeadsetLocalFeatures();
        }

        /**
         * Method applicationRegistered.
         * 
         * @param appEnv
         * @see cip.app.IApplicationListener#applicationRegistered(ApplicationEnvironment)
         */
        public void applicationRegistered(final ApplicationEnvironment appEnv) {
        }

        /**
         * Method applicationUnregistered.
         * 
         * @param appEnv
         * @see cip.app.IApplicationListener#applicationUnregistered(ApplicationEnvironment)
         */
        public void applicationUnregistered(final ApplicationEnvironment appEnv) {
        }

        /**
         * Method applicationRaised.
         * 
         * @param raisedEnv
         * @param appEnv
         * @see cip.app.IApplicationListener#applicationRaised(ApplicationEnvironment, ApplicationEnvironment)
         */
        public void applicationRaised(final ApplicationEnvironment raisedEnv,
            final ApplicationEnvironment appEnv) {
        }

        /**
         * Method applicationActiveStateChanged.
         * 
         * @param appEnv
         * @param active
         * @param cause
         * @see cip.app.IApplicationListener#applicationActiveStateChanged(ApplicationEnvironment,
         *      boolean, cause)
         */
        public void applicationActiveStateChanged(final ApplicationEnvironment appEnv,
            final boolean active, final IApplicationListener.ActiveStateChangeCause cause) {
            // Records the application's new state, then refreshes the application-type local
            // features.
            final int appID = appEnv.getApplication().getAppId();
            appStates.put(new Integer(appID), new Boolean(active));
            updateAppLocalFeatures();
        }

        public void applicationStateChanged(final ApplicationEnvironment appEnv, final int newState) {
        }

        public void applicationStaysInactive(final ApplicationEnvironment appEnv) {
        }

        /**
         * A missing entry counts as inactive.
         */
        private boolean isAppActive(final int appID) {
            final Object o = appStates.get(new Integer(appID));
            return o == null ? false : ((Boolean) o).booleanValue();
        }

        /**
         * @return whether one of the applications 1, 3, 2, 5 or 101 is active
         */
        private boolean isGo4AppActive() {
            // Sets the lamp of the application menu local feature.
            return (isAppActive(1)
                || isAppActive(3)
                || isAppActive(2)
                || isAppActive(5)
                || isAppActive(101));
        }

    }

  /**
   * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError with the
   * same message, an Error that callers need not declare.
   */
  static Class class$(String x0) {
    try {
      return Class.forName(x0);
    } catch (ClassNotFoundException x1) {
      throw new NoClassDefFoundError(x1.getMessage());
    }
  }
}
