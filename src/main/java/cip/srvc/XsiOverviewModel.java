/*
 * Coordinates one application's XSI model tree with the platform's focus, minimize and close
 * requests. Each request carries a priority and an idle time, and is matched against how long the
 * user has been idle. Each request kind has its own one-shot timer, created on first use and then
 * re-aimed. When a timer fires, the same handle method recomputes the idle time and either acts or
 * re-arms the timer. Lifecycle calls and tree events cancel pending timers and forward numeric
 * event codes to the XsiModel reached by following the last child down from the top component.
 * Every timer and tree access runs under syncObject, so service requests and timer callbacks never
 * interleave.
 */
package cip.srvc;

import cip.app.AppUri;
import cip.app.Application;
import cip.app.IApplicationListener;
import cip.comp.SLComponentModel;
import cip.go4.OverviewModel;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Enumeration;

/**
 * Overview model for XSI services.
 * <p/>
 * Requests to request focus, release focus, minimize or close the application
 * are handled according to the priority given in the URI:
 * <p/>
 * Priority 0: the action is performed immediately.
 * <p/>
 * Priority 1: the action is performed once the idle time given in the URI has
 * elapsed since the last user interaction; if it has not elapsed yet, a timer
 * is set for the remaining time.
 * <p/>
 * Priority 2: the action is performed immediately only if the idle time given
 * in the URI has already elapsed since the last user interaction; otherwise
 * the request is ignored.
 */
public class XsiOverviewModel extends OverviewModel {
	//====================================================================================================================================
	// Class instance variables
	//====================================================================================================================================

	private static final String APPREQUESTFOCUS_TIMER_NAME="AppRequestFocusTimer";
	/**
	 * Each timer gets its own name, which the clearAppTimer warning prints.
	 */
	private static final String APPRELEASEFOCUS_TIMER_NAME="AppReleaseFocusTimer";
	private static final String APPMINIMIZE_TIMER_NAME="AppMinimizeTimer";
	private static final String APPCLOSE_TIMER_NAME="AppCloseTimer";

	/**
	 * The fallback period of 60000 ms, used when a computed remaining period is rejected with
	 * IllegalArgumentException.
	 */
	private static final long DEFAULT_TIMER_VALUE=1 * 60 * 1000;


	/**
	 * Created in the constructor with a back pointer to this model; teardown resets the
	 * coordinator found by module name instead.
	 */
	private XsiCoordinator coordinator;
	/**
	 * Fetched per module name in activate and disposed in deactivated, so it is null before the
	 * first activate.
	 */
	private XsiRequestor theRequestor;

	/**
	 * The idle thresholds in ms from the most recent priority 1 or 2 URI of each kind; a firing
	 * timer rereads them to recompute the remaining wait.
	 */
	private long appRequestFocusTimerValue;
	private long appReleaseFocusTimerValue;
	private long appMinimizeTimerValue;
	private long appCloseTimerValue;

	//One-shot timers for the priority 1 requests.
	private Timer appRequestFocusTimer=Timer.NULL_TIMER;
	private Timer appReleaseFocusTimer=Timer.NULL_TIMER;
	private Timer appMinimizeTimer=Timer.NULL_TIMER;
	private Timer appCloseTimer=Timer.NULL_TIMER;

	/**
	 * The subscription that routes timer callbacks to MyTimerListener; every timer is created
	 * against it and it is unsubscribed in dispose.
	 */
	private final ITimerListener.Proxy timerProxy;

	//Time of the last user interaction with this application.
	private long lastLocalUserInteractionTime=System.currentTimeMillis();

	/**
	 * An output flag of traverseTreeAndGetParentNode that the handlers read right after the call;
	 * it is only meaningful under syncObject.
	 */
	boolean matchingModelFound=false;

	/**
	 * The lock for the timers, their threshold values, matchingModelFound and the tree walks.
	 */
	private final Object syncObject=new Object();

	//====================================================================================================================================
	// Constructors, finalizers, initialization, and cleanup
	//====================================================================================================================================
	/**
	 * Constructor of objects of class XsiOverview
	 */
	public XsiOverviewModel(Application anApplication, SLComponentModel aTopComp) {
		super(anApplication, aTopComp);
		// The coordinator is keyed by the application's short name and linked back to this model.
		coordinator=new XsiCoordinator(anApplication.getShortName()); 
		coordinator.set(this); //Setup one-to-one association back pointer
		// The proxy must exist before any timer is built, because every Timer is constructed with
		// it.
		timerProxy=(ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY,
			                                                             new ITimerListener.Dispatcher(new MyTimerListener()));
	}

    public final void activate() {
		theRequestor=XsiRequestor.getInstance(getApplicationProxy().getModuleName());
		// The requestor is initialized with the queue manager before super.activate, so it is
		// ready when activation starts.
		theRequestor.initialize(getApplicationProxy().getQueueManager());
        super.activate();
    }

	public final void deactivated() {
		super.deactivated();
		// The requestor is disposed only after the superclass has finished deactivating.
		theRequestor.dispose(getApplicationProxy().getModuleName());
		(XsiCoordinator.getInstance(getApplicationProxy().getModuleName())).reset();
	}

	public final void dispose() {
		synchronized (syncObject) {
			// Pending timers are cancelled first, then the proxy is unsubscribed, so that no
			// callback reaches a disposed model.
			clearAllTimers();
		}
		getApplicationProxy().unsubscribe(timerProxy);
		super.dispose();
		(XsiCoordinator.getInstance(getApplicationProxy().getModuleName())).reset();
	}

	//====================================================================================================================================
	//====================================================================================================================================
	// ======================================= Public methods ===========================================================================
	//====================================================================================================================================
	//====================================================================================================================================
	public void setTopComponent(SLComponentModel aComp) {
		//Reset the coordinator of this module before the new top component is set.
		if (getApplicationProxy()!=null&&XsiCoordinator.getInstance(getApplicationProxy().getModuleName())!=null) {
			// The lookup is repeated after the null checks; the reset clears the coordinator state
			// tied to the old tree before it is replaced.
			XsiCoordinator.getInstance(getApplicationProxy().getModuleName()).reset();
		}
		super.setTopComponent(aComp);
	}

	/**
	 * Remove the current top component and make its first child the new
	 * top component.
	 */
	final void removeOldest() {

		// The children are read, the old root pruned and the new root attached in one locked
		// block, so that no timer callback sees a half-rebuilt tree.
		synchronized (syncObject) {
			Object[] children=topComponent.getChildrenObjects();
			if (children.length>0) {
				// The first child becomes the root: with root A and children B and C, B is
				// promoted and the tree then starts at B.
				SLComponentModel newRoot=(SLComponentModel)children[0];
				// The prune handler runs while A is still the root and cancels all timers.
				nodePrunedHandler((XsiModel)topComponent);
				removeChildOnly(topComponent);
				addChild(newRoot);
				topComponent=newRoot;
			} else
			    if (TraceDefaults.checkLevel(Level.ERROR))
					TraceDefaults.traceInterface.error(this.getClass().getName(),
						                               "XsiOverview::removeOldest",
							                           " **** There is no more Element ***  ,thread:"
						                               +Thread.currentThread().getName()+"\n");
		}
	}

	//====================================================
	//Method:userInteraction
	//Notifies this class of user interaction on the UI and records the
	//time of the interaction.
	//====================================================
	public void userInteraction() {
		// Stores the local idle reference used by the release focus, minimize and close checks;
		// the request focus checks read the system-wide time from SystemManager.
		lastLocalUserInteractionTime=System.currentTimeMillis();
	}

	public void openApp() {
		userInteraction();
		// The interaction is recorded before the superclass opens the application.
		super.openApp();
	}

	public void closeApp() {
		userInteraction();
		synchronized (syncObject) {
			clearAllTimers();
		}
		// All timers are cancelled before closing, so none fires against a closing application.
		super.closeApp();
	}

    public void resumeApp()
	{
		// The superclass resumes first; only then is the leaf checked for needing activation.
		super.resumeApp();
		userInteraction();
		synchronized (syncObject) {
			SLComponentModel node=getLeafNode();
			if (node!=null&&node instanceof XsiModel) {
				XsiModel xsiNode=(XsiModel)node;
				if (xsiNode.needToActivate()) {
					// A pending request focus timer is cancelled, because the leaf is being
					// activated directly with event code 1.
					clearAppTimer(appRequestFocusTimer);
					xsiNode.onExternalAppEventHandler(1);
				}
			}
		}
	}

	public void pauseApp() {
		userInteraction();
		synchronized (syncObject) {
			// Only the release focus timer is cancelled here; the other pending timers keep
			// running while the leaf gets event code 0.
			clearAppTimer(appReleaseFocusTimer);
			executeEventHandler(0); //Deactivate current external app
		}
		super.pauseApp();
	}

	public void minimizeApp() {
		userInteraction();
		synchronized (syncObject) {
			// A pending minimize is dropped, since the application is being minimized now; the
			// leaf gets event code 2 before the superclass runs.
			clearAppTimer(appMinimizeTimer);
			executeEventHandler(2);
		}
		super.minimizeApp();
	}

	//====================================================================================================================================
	//====================================================================================================================================
	//=========================== Model Listening interface methods for processing Xsi semantics ===========================================
	//====================================================================================================================================
	//====================================================================================================================================

	public void activatedHandler(SLComponentModel ourModel) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
				                               "?",
					                           "XsiOverview::activatedHandler"+"--(ourModelName:"+
				                               ourModel.getName()+",thread:"+Thread.currentThread().getName()+")\n");
		}
		synchronized (syncObject) {
			clearAllTimers();
			// Sets matchingModelFound as a side effect, so the flag must be read before anything
			// else calls the traversal.
			SLComponentModel ourParent=traverseTreeAndGetParentNode(ourModel);
			// A model that is not on the last-child path of the tree is ignored.
			if (!matchingModelFound) {
				return;
			}
			// A null parent with a match means the model is the top component itself.
			if (ourParent==null) { //no parent so must be root
				if (!(ourModel instanceof XsiModel)) {
					return;
				}
				XsiModel ourXsiModel=(XsiModel)ourModel;
				String ourChildExternalAppId=ourXsiModel.getChildExternalAppId();
				String ourExternalAppId=ourXsiModel.getExternalAppId();
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(),
						                               "?",
					                                   "XsiOverview::activatedHandler"+"--(ourChildExternalAppId:"+
						                               ourChildExternalAppId+",ourExternalAppId:"+ourExternalAppId+",thread:"+
					                                   Thread.currentThread().getName()+")\n");
				//The root Xsi app is activated only if it has no child external app.
				if (ourChildExternalAppId.equals("")) {
					// Only a root XsiModel whose child external app id is empty gets event code 1;
					// a model that has a parent gets no event here, only the timer reset.
					ourXsiModel.onExternalAppEventHandler(1);
				}
				return;
			}
		}
	}

	public void nodePrunedHandler(XsiModel ourModel) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
				                               "?",
					                           "XsiOverview::nodePrunedHandler"+"--(ourModelName:"+
				                               ourModel.getName()+",prunedXsiModel:"+ourModel+",thread:"+
					                           Thread.currentThread().getName()+")\n");
		}
		synchronized (syncObject) {
			// Pruning only cancels the timers; the tree is changed by the caller, as removeOldest
			// shows.
			clearAllTimers();
		}
	}

	public void deactivatedHandler(SLComponentModel ourModel) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
				                               "?",
					                           "XsiOverview::deactivatedHandler"+"--(ourModelName:"+
				                               ourModel.getName()+",thread:"+Thread.currentThread().getName()+")\n");
		}
		synchronized (syncObject) {
			clearAllTimers();
			// The same last-child path search as in activatedHandler; models off that path are
			// ignored.
			SLComponentModel ourParent=traverseTreeAndGetParentNode(ourModel);
			if (!matchingModelFound) {
				return;
			}
			// A root must be an XsiModel; a non-root needs both itself and its parent to be
			// XsiModels.
			if (ourParent==null) {
				if (!(ourModel instanceof XsiModel)) {
					return;
				}
			} else {
				if (!(ourParent instanceof XsiModel)) {
					return;
				}
				if (!(ourModel instanceof XsiModel)) {
					return;
				}
			}
			// The casts are safe here because of the instanceof checks above; event codes 0 and
			// then 3 go to the model in that order.
			XsiModel ourXsiModel=(XsiModel)ourModel;
			//Deactivate the XSI node first and then close it.
			ourXsiModel.onExternalAppEventHandler(0);
			ourXsiModel.onExternalAppEventHandler(3);
		}
	}

	//====================================================
	//Method:oldReplacementHandler
	//====================================================
	public void oldReplacementHandler(SLComponentModel oldModel) {
		// The old model only cancels the timers; the new model is handled in
		// newReplacementHandler.
		synchronized (syncObject) {
			clearAllTimers();
		}
	}

	//====================================================
	//Method:newReplacementHandler
	//====================================================
	public void newReplacementHandler(SLComponentModel newModel) {
		// The cast assumes newModel is an XsiModel; any other type throws ClassCastException
		// inside the lock.
		synchronized (syncObject) {
			((XsiModel)newModel).onExternalAppEventHandler(1);
		}
	}

	//====================================================
	//Method:childUpdateHandler
	//====================================================
	public void childUpdateHandler(SLComponentModel ourModel) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
				                               "?",
					                           "XsiOverview::childUpdateHandler"+"--(ourModelName:"+
				                               ourModel.getName()+",thread:"+Thread.currentThread().getName()+")\n");
		}
		synchronized (syncObject) {
			// A child update only cancels the timers; it sends no event to the tree.
			clearAllTimers();
		}
	}

	//====================================================================================================================================
	//====================================================================================================================================
	//======================== Methods to support XSI aspects of processing based upon service callback events ============================
	//====================================================================================================================================
	//====================================================================================================================================

	//====================================================
	//Method:processAppRequestFocus
	//====================================================
	final public void processAppRequestFocus(AppUri theUri) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
				                               "?",
					                           "XsiOverview::processAppRequestFocus"+"--(Name:"+getName()+",Uri:"+
				                               theUri.toString()+",thread:"+Thread.currentThread().getName()+")\n");
		}
		synchronized (syncObject) {
			// Priorities 0 to 2 are handled below; any other value is logged and answered with the
			// unknown external app response.
			switch (theUri.getPriority()) {
				case 0: //immediate request focus
					getApplicationProxy().requestAppFocus();
					theUri.setSuccessResponse();
					break;
				case 1: //request focus when idle, otherwise set the timer
					// Priority 1 stores the threshold first, because handleAppRequestFocusTimer
					// and a later timerFired both read it from the field.
					appRequestFocusTimerValue=theUri.getIdleTime();
					handleAppRequestFocusTimer();
					theUri.setSuccessResponse();
					break;
				case 2: //request focus only if already idle
					appRequestFocusTimerValue=theUri.getIdleTime();
					// Unlike the other three request kinds, request focus measures idleness from
					// the application manager's system-wide last interaction time.
					if ((System.currentTimeMillis()-SystemManager.getApplicationManager().getLastUserInteractionTime())>=
						appRequestFocusTimerValue) {
						getApplicationProxy().requestAppFocus();
					}
					theUri.setSuccessResponse();
					break;
				default:
					if (TraceDefaults.checkLevel(Level.WARN))
					    TraceDefaults.traceInterface.warn(this.getClass().getName(),
						                                  "srvc.InvalidPriorityInUri",
						                                  "XsiOverview::processAppRequestFocus"+"--(Invalid Priority in URI-("+
					                                      theUri.getUri()+")\n");
					// An invalid priority leaves all timers unchanged.
					theUri.setUnKnownExternalAppResponse();
			}
		}
	}

	//====================================================
	//Method:processAppReleaseFocus
	//====================================================
	final public void processAppReleaseFocus(AppUri theUri) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
				                               "?",
					                           "XsiOverview::processAppReleaseFocus"+"--(Name:"+getName()+",Uri:"+
				                               theUri.toString()+",thread:"+Thread.currentThread().getName()+")\n");
		}
		synchronized (syncObject) {
			switch (theUri.getPriority()) {
				case 0: //immediate release focus
					// Focus is released only if the application holds it, both here and in the
					// priority 2 case.
					if (getApplicationProxy().isAppInFocus()) {
						getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
					}
					theUri.setSuccessResponse();
					break;
				case 1: //release focus when idle, otherwise set the timer
					appReleaseFocusTimerValue=theUri.getIdleTime();
					handleAppReleaseFocusTimer();
					theUri.setSuccessResponse();
					break;
				case 2: //release focus only if already idle
					appReleaseFocusTimerValue=theUri.getIdleTime();
					// Both conditions must hold, so an idle application that is out of focus is
					// only answered with success.
					if (((System.currentTimeMillis()-lastLocalUserInteractionTime)>=appReleaseFocusTimerValue)&&
						(getApplicationProxy().isAppInFocus())) {
						getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
					}
					theUri.setSuccessResponse();
					break;
				default:
					if (TraceDefaults.checkLevel(Level.WARN))
					    TraceDefaults.traceInterface.warn(this.getClass().getName(),
						                                  "srvc.InvalidPriorityInUri",
						                                  "XsiOverview::processAppReleaseFocus"+"--(Invalid Priority in URI-("+
					                                      theUri.getUri()+")\n");
					theUri.setUnKnownExternalAppResponse();
					;
			}
		}
	}

	final public void processAppMinimize(AppUri theUri) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
				                               "?",
					                           "XsiOverview::processAppMinimize"+"--(Name:"+getName()+",Uri:"+
				                               theUri.toString()+",thread:"+Thread.currentThread().getName()+")\n");
		}
		synchronized (syncObject) {
			switch (theUri.getPriority()) {
				case 0: //immediate minimize
					getApplicationProxy().requestMinimizeApp();
					theUri.setSuccessResponse();
					break;
				case 1: //minimize when idle, otherwise set the timer
					appMinimizeTimerValue=theUri.getIdleTime();
					handleAppMinimizeTimer();
					theUri.setSuccessResponse();
					break;
				case 2: //minimize only if already idle
					appMinimizeTimerValue=theUri.getIdleTime();
					// Reads the idle time again from the URI; it is the same value just stored in
					// appMinimizeTimerValue.
					if ((System.currentTimeMillis()-lastLocalUserInteractionTime)>=theUri.getIdleTime()) {
						getApplicationProxy().requestMinimizeApp();
					}
					theUri.setSuccessResponse();
					break;
				default:
					if (TraceDefaults.checkLevel(Level.WARN))
					    TraceDefaults.traceInterface.warn(this.getClass().getName(),
						                                  "srvc.InvalidPriorityInUri",
						                                  "XsiOverview::processAppMinimize"+"--(Invalid Priority in URI-("+
					                                      theUri.getUri()+")\n");
					theUri.setUnKnownExternalAppResponse();
					;
			}
		}
	}

	final public void processAppClose(AppUri theUri) {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
				                               "?",
					                           "XsiOverview::processAppClose"+"--(Name:"+getName()+",Uri:"+
				                               theUri.toString()+",thread:"+Thread.currentThread().getName()+")\n");
		}
		synchronized (syncObject) {
			switch (theUri.getPriority()) {
				case 0: //immediate close, no response is set
					// Priority 0 requests the close without setting any response on the URI.
					getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
					break;
				case 1: //close when idle, otherwise set the timer
					appCloseTimerValue=theUri.getIdleTime();
					handleAppCloseTimer();
					theUri.setSuccessResponse();
					break;
				case 2: //close only if already idle
					appCloseTimerValue=theUri.getIdleTime();
					// With an idle time of 0 the difference is always at least 0, so priority 2
					// closes at once.
					if ((System.currentTimeMillis()-lastLocalUserInteractionTime)>=appCloseTimerValue) {
						getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
					}
					theUri.setSuccessResponse();
					break;
				default:
					if (TraceDefaults.checkLevel(Level.WARN))
					    TraceDefaults.traceInterface.warn(this.getClass().getName(),
						                                  "srvc.InvalidPriorityInUri",
						                                  "XsiOverview::processAppClose"+"--(Invalid Priority in URI-("+
					                                      theUri.getUri()+")\n");
					theUri.setUnKnownExternalAppResponse();
					;
			}
		}
	}

	/**
	 * Follows the last child at each level; with root A, children B and C, and D under C, it
	 * returns D, and it returns null only when topComponent is null.
	 */
	private SLComponentModel getLeafNode() {

		SLComponentModel leafNode=topComponent;
		SLComponentModel currentNode=topComponent;
		while (currentNode!=null) {
			SLComponentModel nextNode=null;
			if (currentNode.hasChildren()) {
				Enumeration children=currentNode.getChildren();
				// The loop keeps only the final element, so earlier children are skipped.
				while (children.hasMoreElements()) { //The last child is followed
					nextNode=(SLComponentModel)children.nextElement();
				}
			}
			leafNode=currentNode;
			currentNode=nextNode;
		}
		return leafNode;
	}

	/**
	 * Walks the same last-child path as getLeafNode and returns the node visited just before the
	 * target, which is null when the target is the top component.
	 */
	private SLComponentModel traverseTreeAndGetParentNode(SLComponentModel theTarget) {

		// The flag is cleared first so that a miss is reported; on a miss the return value is the
		// last node walked and must not be used as a parent.
		matchingModelFound=false;
		SLComponentModel currentNode=topComponent;
		SLComponentModel nextNode=null;
		SLComponentModel cachedParentOfCurrentNode=null;
		while (currentNode!=null) {
			// Nodes are matched by identity, not equals.
			if (currentNode==theTarget) {
				matchingModelFound=true;
				break;
			}
			Enumeration children=currentNode.getChildren();
			nextNode=null;
			while (children.hasMoreElements()) { //The last child is followed
				nextNode=(SLComponentModel)children.nextElement();
			}
			cachedParentOfCurrentNode=currentNode;
			currentNode=nextNode;
		}
		return cachedParentOfCurrentNode;
	}

	/**
	 * Event codes are passed through unchecked; a leaf that is not an XsiModel, or an empty tree,
	 * makes this a no-op.
	 */
	private void executeEventHandler(int theEventType) {

		SLComponentModel node=getLeafNode();
		if (node!=null&&node instanceof XsiModel) {
			((XsiModel)node).onExternalAppEventHandler(theEventType);
		}
	}

	/**
	 * Maps the argument by equals onto one of the four timer fields and cancels that field's
	 * timer; a timer that matches none is only logged.
	 */
	private void clearAppTimer(Timer theTimerToClear) {

		Timer timerToClear;
		// Unused timers are all Timer.NULL_TIMER, so they match the first branch and cancel is
		// called on the shared null timer.
		if (theTimerToClear.equals(appRequestFocusTimer)) {
			timerToClear=appRequestFocusTimer;
		} else if (theTimerToClear.equals(appReleaseFocusTimer)) {
			timerToClear=appReleaseFocusTimer;
		} else if (theTimerToClear.equals(appMinimizeTimer)) {
			timerToClear=appMinimizeTimer;
		} else if (theTimerToClear.equals(appCloseTimer)) {
			timerToClear=appCloseTimer;
		} else {
			if (TraceDefaults.checkLevel(Level.WARN))
			    TraceDefaults.traceInterface.warn(this.getClass().getName(),
				                                  "srvc.RequestToClearInvalidTimer",
				                                  "XsiOverview-clearAppTimer:Request to clear Invalid Timer-("+
				                                  theTimerToClear.timerName+")\n");
			return;
		}
		timerToClear.cancel();
	}

	private void handleAppRequestFocusTimer() {

		// Shared by priority 1 requests and timer firings: if the user has been idle long enough
		// the action runs, otherwise the timer is set to the remaining time.
		long lastUserInteractionTime=SystemManager.getApplicationManager().getLastUserInteractionTime();
		long elapsedTime=System.currentTimeMillis()-lastUserInteractionTime;
		// Example: a threshold of 30000 ms and 12000 ms elapsed gives a timer of 18000 ms; after
		// 30000 ms or more, focus is requested at once.
		if (elapsedTime>=appRequestFocusTimerValue) {
			getApplicationProxy().requestAppFocus();
			return;
		}
		try {
			setAppRequestFocusTimer(appRequestFocusTimerValue-elapsedTime);
		} catch (IllegalArgumentException e) {
			// A period the Timer rejects with IllegalArgumentException is replaced by the 60000 ms
			// default.
			setAppRequestFocusTimer(DEFAULT_TIMER_VALUE);
		}
	}

	private void setAppRequestFocusTimer(long period) {

		// The Timer is built on first use with a count of 1 and named for the warnings; later
		// calls only change its interval.
		if (appRequestFocusTimer.equals(Timer.NULL_TIMER)) {
			appRequestFocusTimer=new Timer(timerProxy,
				                           period,
				                           1,
				                           APPREQUESTFOCUS_TIMER_NAME);
		} else {
			appRequestFocusTimer.setInterval(period);
		}
	}

	private void handleAppReleaseFocusTimer() {

		// Measured from the local interaction time, so calls to userInteraction push the release
		// back.
		long elapsedTime=System.currentTimeMillis()-lastLocalUserInteractionTime;
		if (elapsedTime>=appReleaseFocusTimerValue) {
			// Once the threshold is reached, a timer firing while the application is out of focus
			// does nothing.
			if (getApplicationProxy().isAppInFocus()) {
				getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			}
			return;
		}
		try {
			setAppReleaseFocusTimer(appReleaseFocusTimerValue-elapsedTime);
		} catch (IllegalArgumentException e) {
			setAppReleaseFocusTimer(DEFAULT_TIMER_VALUE);
		}
	}

	private void setAppReleaseFocusTimer(long period) {

		if (appReleaseFocusTimer.equals(Timer.NULL_TIMER)) {
			appReleaseFocusTimer=new Timer(timerProxy,
				                           period,
				                           1,
				                           APPRELEASEFOCUS_TIMER_NAME);
		} else {
			appReleaseFocusTimer.setInterval(period);
		}
	}

	private void handleAppMinimizeTimer() {

		// The same scheme as the release handler: act once the local idle time reaches the
		// threshold, otherwise re-arm for the remainder.
		long elapsedTime=System.currentTimeMillis()-lastLocalUserInteractionTime;
		if (elapsedTime>=appMinimizeTimerValue) {
			getApplicationProxy().requestMinimizeApp();
			return;
		}
		try {
			// Example: a threshold of 10000 ms with 4000 ms elapsed sets the minimize timer to
			// 6000 ms.
			setAppMinimizeTimer(appMinimizeTimerValue-elapsedTime);
		} catch (IllegalArgumentException e) {
			setAppMinimizeTimer(DEFAULT_TIMER_VALUE);
		}
	}

	private void setAppMinimizeTimer(long period) {

		if (appMinimizeTimer.equals(Timer.NULL_TIMER)) {
			appMinimizeTimer=new Timer(timerProxy,period,1,APPMINIMIZE_TIMER_NAME);
		} else {
			appMinimizeTimer.setInterval(period);
		}
	}

	private void handleAppCloseTimer() {

		// A close is requested once the idle threshold is reached; a firing timer that finds the
		// user has interacted since re-arms for the new remainder.
		long elapsedTime=System.currentTimeMillis()-lastLocalUserInteractionTime;
		if (elapsedTime>=appCloseTimerValue) {
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			return;
		}
		try {
			setAppCloseTimer(appCloseTimerValue-elapsedTime);
		} catch (IllegalArgumentException e) {
			setAppCloseTimer(DEFAULT_TIMER_VALUE);
		}
	}

	private void setAppCloseTimer(long period) {

		// The same create-or-update rule as the other timers, using the close timer's name.
		if (appCloseTimer.equals(Timer.NULL_TIMER)) {
			appCloseTimer=new Timer(timerProxy,period,1,APPCLOSE_TIMER_NAME);
		} else {
			appCloseTimer.setInterval(period);
		}
	}

	/**
	 * Callers must hold syncObject; every call site wraps this in a synchronized block.
	 */
	private final void clearAllTimers() {

		clearAppTimer(appRequestFocusTimer);
		clearAppTimer(appReleaseFocusTimer);
		clearAppTimer(appMinimizeTimer);
		clearAppTimer(appCloseTimer);
	}

	/**
	 * Receives callbacks through timerProxy and turns each firing back into the matching handle
	 * method.
	 */
	private final class MyTimerListener implements ITimerListener
	{
		public void timerFired(Timer aTimer)
		{
			synchronized (syncObject) {
				// The fired timer is matched by equals against the four fields, in order, and a
				// timer that matches none is ignored.
				if (aTimer.equals(appRequestFocusTimer))
				    handleAppRequestFocusTimer();
				else
				    if (aTimer.equals(appReleaseFocusTimer))
						handleAppReleaseFocusTimer();
					else
					    if (aTimer.equals(appMinimizeTimer))
							handleAppMinimizeTimer();
						else
							if (aTimer.equals(appCloseTimer))
								handleAppCloseTimer();
			}
		}

		/**
		 * Cancellation needs no action, because clearAppTimer already did the work.
		 */
		public void timerCanceled(Timer aTimer) {
			// do nothing
		}
	}
}
