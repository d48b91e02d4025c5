/*
 * Runs the push module. On preload it registers the trace category, creates a queue proxy whose
 * dispatcher calls back into this object, registers itself as the IPush service and builds the
 * timer-listener proxy; on unload it undoes these steps. Incoming push requests go to a worker
 * thread. Pending elements are kept in a static list shared with PendingElement, and each is
 * guarded by a one-shot ten-second timer that forces its remaining URI replies to time out.
 */
package cip.push;

import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Vector;

public class PushService extends Module implements IPush, ITimerListener {

	private IPush pushInterface;
	private final PushThread workerThread = new PushThread();
	/**
	 * Static and shared by every instance. PendingElement removes itself through
	 * removeRequestPending when it completes.
	 */
	protected static Vector pendingElements = new Vector();
	/**
	 * Built in onPreload, so addRequestPending relies on preload having run first.
	 */
	private static ITimerListener.Proxy proxy;

	private static final int TIMEOUT_INTERVAL = 10000; // 10 sec
	private static final String CLASS_NAME = "PushService";

	// implements timer listener interface
	public void timerFired(Timer tim) {
		PendingElement pe = (PendingElement) tim.getUserData();
		// A completed element has already left the list, so a late timer does nothing.
		if (pendingElements.contains(pe)) {
			pe.timedOut();
		}
	}

	public void timerCanceled(Timer tim) {

	}

	protected static void removeRequestPending(PendingElement pe) {
		pendingElements.removeElement(pe);

		if (TraceDefaults.checkLevel(Level.INFO)) //trace
			TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Pending Elements: " +
			                                                   pendingElements.size());
	}

	protected static void addRequestPending(PendingElement pe) {
		pendingElements.addElement(pe);
		// one-shot timer that times out the element if it is still pending
		new Timer(proxy, TIMEOUT_INTERVAL, 1, pe, "PushService.addRequestPending");

		if (TraceDefaults.checkLevel(Level.INFO)) //trace
			TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Number of pending URI's: " + pendingElements.size());
	}

	/**
	 *  Gets the hasPendingElement attribute of the PushService object
	 *
	 *@return    The hasPendingElement value
	 */
	public static boolean hasPendingElement() {
		return (pendingElements.size() > 0) ? true : false;
	}

	public void updatePendingElement(PendingElement element, String uri, int status, String statusMsg) {
		// Matches with equals, which PendingElement does not override, so only the same instance
		// is found. A reply for an element not in the list is ignored.
		for (int i = 0; i < pendingElements.size(); i++ ) {
			PendingElement pe = (PendingElement) pendingElements.elementAt(i);
			if (pe.equals(element)) {

				// The reply is recorded with the caller's status.
				pe.addUriResponse( uri, statusMsg, status );
				break;
			}
		}
	}

	public void pushRequest(PushElement element) {
		// Returns at once; the worker thread processes the element later.
		workerThread.enqueue(element);
	}

	protected void onUnload() {
		// The queue proxy is removed first, then the service is unregistered and the shared state
		// is cleared.
		getQueueManager().removeProxy((IPush.Proxy) pushInterface);

		super.onUnload();
		SystemManager.unregisterService(
				iPushClass == null ?
					(iPushClass = classForName("cip.push.IPush")) :
					iPushClass
				);

		// After clearing, any timers still running find nothing in the list and do nothing.
		pendingElements.removeAllElements();
		workerThread.shutDown();

		// unregistering the registries
		UriRegistry.dispose();
		XmlRegistry.dispose();

		// Remove trace category
		TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
	}

	protected boolean onPreload() {
		boolean isPreloadSuccess = super.onPreload();
		if (isPreloadSuccess) {
			// Add trace category listener
			TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

			// Calls made through pushInterface pass through the queue manager and are delivered
			// back to this object by the Dispatcher.
			pushInterface = (IPush) getQueueManager().createProxy(
					new IPush.Dispatcher(this),
					IPush.FAMILY
					);

			SystemManager.registerService(
					iPushClass == null ?
						(iPushClass = classForName("cip.push.IPush")) :
						iPushClass,
					this
					);

			// Timer events reach timerFired through this proxy on the module's queue.
			proxy = new ITimerListener.Proxy(super.getQueueManager());
		}

		return isPreloadSuccess;
	}

	public Interface getInterface(Class class1) {
		Object obj;
		// A caller asking for IPush gets the queued proxy rather than this object, so its calls
		// are serialised through the queue.
		if (class1.equals(iPushClass == null ?
					(iPushClass = classForName("cip.push.IPush"))
					: iPushClass))
			obj = pushInterface;
		else
			obj = super.getInterface(class1);
		return ((Interface) (obj));
	}

	static Class iPushClass;

	/**
	 * Find a runtime class
	 *
	 * @param aClassName String the name of the class requested
	 * @return Class the requested class
	 */
	static Class classForName(String aClassName) {
		try {
			return Class.forName(aClassName);
		} catch (ClassNotFoundException ex) {
			throw (Error) new NoClassDefFoundError().initCause(ex);
		}
	}
}
