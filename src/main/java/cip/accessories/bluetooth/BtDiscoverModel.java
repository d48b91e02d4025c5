/*
 * Runs the Bluetooth add-device screen. It shows a throbber, starts device discovery on a timer
 * tick, and polls the found-device count until it can open a list screen as a child. initialize()
 * creates the timer with a 2000 ms interval. Each timerFired() starts or retries discovery through
 * the shared BtUiEventManager and the native layer. The discovery_started and discovery_error
 * flags carry state between ticks. EXIT, BACK or removal of the list child cancels discovery and
 * removes this screen.
 */
package cip.accessories.bluetooth;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.ModeInfoIF;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Timer;

public class BtDiscoverModel extends SLComponentModel implements
		ITimerListener {
	protected Timer fadeTimer;
	private ITimerListener.Dispatcher theTimerDispatcher;
	private ITimerListener.Proxy theTimerProxy;
	/**
	 * Set on the first tick after discoverDevices() returns, and cleared when the screen is left,
	 * so the next visit starts discovery afresh.
	 */
	private boolean discovery_started = false;
	/**
	 * Static and fetched lazily in discoverDevices(), so it stays null until the first discovery
	 * and is then shared by every instance.
	 */
	private static BtUiEventManager btevent = null;
	/**
	 * Set by startDiscovery() when the native call returns nonzero; the next tick clears it and
	 * retries.
	 */
	private boolean discovery_error = false;

	protected SLComponentModel createChildModel(ListItemModel itemModel) {
		return null;
	}

	public BtDiscoverModel(String name) {
		super(name);

		discovery_started = false;
		discovery_error = false;
		setTitle(PhraseTags.getPhraseText(PhraseTags.ADD_BT_DEVICE)); // write phrase for discovery
	}

	private void discoverDevices() {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "BT UI:  Calling Discover devices");
		}
		if (btevent == null) {
			btevent = BtUiEventManager.getInstance();
		}
		btevent.setCurrentState(1);
		btevent.setThreadRun(true);
		// Thread.start() throws IllegalThreadStateException on a thread already started, so a
		// repeated discovery reuses the running event thread instead of failing.
		try {
			btevent.start(); 
		} catch (IllegalThreadStateException ilet) {
			// the event thread is already running
		}
		startDiscovery();
		btevent.setDiscoveryState(false);
	}

	private void startDiscovery() {

		// A nonzero return counts as failure: any running timer is cancelled, the interval becomes
		// 3000 ms, and the error flag makes the next tick retry.
		int ret = jniNativeBt.btDiscoverDevices(2, false);

		if (ret != 0) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(this.getClass().getName(), "accessories.bluetooth.JniCallFailed", 
						"BT UI: JNI call to Discover devices Failed!! ");
			}
			if (fadeTimer.getIsRunning()) {
				fadeTimer.cancel();
			}
			fadeTimer.setInterval(3000);
			discovery_error = true;
		}
	}

	/**
	 * The first tick starts discovery. A later tick retries discovery after a failed native call,
	 * then checks the device count, re-arming for 3000 ms while no device has been found.
	 */
	public void timerFired(Timer timer) {

		fadeTimer.cancel();

		// discovery_started is set only after discoverDevices() returns, so discovery is started
		// again from this path only after a failed native call.
		if (!discovery_started) {
			discoverDevices();
			discovery_started = true;
		} else if (discovery_error) {
			discovery_error = false;
			discoverDevices();
		}

		if (btevent.getDeviceCnt() < 1) {
			fadeTimer.setInterval(3000);

		} else {
			openBtDiscoverListDisplay();
		}

	}

	public void timerCanceled(Timer timer) {

	}

	protected void onEventOccured(String path, Object eventID, Object data) {

	}

	public void childRemoved(String name) {

		System.err.println("child list removed ,remove self");
		discovery_started = false;
		// Native discovery is cancelled only while the manager's state is below 3;
		// discoverDevices() sets it to 1.
		if (btevent.getCurrentState() < 3) {
			jniNativeBt.btCancelDiscovery();

		}
		btevent.setThreadRun(false);
		btevent.clearDiscoverList();
		removeMe();

	}

	protected void initialize() {

		setDynamicFeatures(getFeatures());

		// Create a timer to run this thread
		theTimerDispatcher = new ITimerListener.Dispatcher(this);
		theTimerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
		// 2000 ms is only the first interval; timerFired() and startDiscovery() later set it to
		// 3000 ms.
		fadeTimer = new Timer(theTimerProxy, 2000, "BTDiscoverTimer"); 
		setState(3);
		startThrobber();
	}

	protected void dispose() {
		if (fadeTimer != null) {
			fadeTimer.cancel();
		}

		getApplicationProxy().unsubscribe(theTimerProxy);
		stopThrobber();

	}

	protected void pauseMe() {

	}

	protected void resumeMe() {

	}

	protected boolean validate() {
		return true;
	}

	protected void activated(int mode) {
		super.activated(mode);

	}

	protected void deactivated() {
		super.deactivated();
	}

	private void openBtDiscoverListDisplay() {
		SLFullDisplay fullDisplay = new SLFullDisplay("");
		BtDiscoverListModel disclistModel = new BtDiscoverListModel("BluetoothList");
		SLComponentView view;
		view = new SLComponentView(disclistModel,fullDisplay);
		disclistModel.setView(view);
		addChild(disclistModel);
		openChild(disclistModel.getName());

	}

	protected void featureInvoked(Feature feature, int modifier) {
		fadeTimer.cancel();;

		if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) { 
			// btevent is null until the first discovery, and the thread-run flag limits the native
			// cancel to a discovery that was actually started.
			if ((btevent != null) && (btevent.getThreadRun())) {
				jniNativeBt.btCancelDiscovery();
				btevent.setThreadRun(false);
				btevent.clearDiscoverList();

			}
			discovery_started = false;

			if (feature.getData().equals(Features.EXIT)) {

				// When the application's name is "Bluetooth", EXIT closes the whole app; otherwise
				// only this screen is removed, as BACK does.
				if (getApplicationProxy().getAppName().equals("Bluetooth")) { 
					getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);  
				} else {
					removeMe();
				}
			} else {

				removeMe();
			}
		}

	}

	protected Feature[] getFeatures() {
		Feature[] features = new Feature[1];
		features[0] = Features.createApplicationFeature(Features.EXIT, 0);
		features[0].setEnabled(true);
		return features;
	}

	protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
		ModeInfoIF.ModeInfoItemData[] mode_info = new ModeInfoIF.ModeInfoItemData[1];
		mode_info[0] = new ModeInfoIF.ModeInfoItemData();
		mode_info[0].name = PhraseTags.getPhraseText(PhraseTags.DISCOVERABLE_NOTICE);
		mode_info[0].value = "";

		return mode_info;
	}
}
