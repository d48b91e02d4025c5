/*
 * Screen model for entering a PIN to pair with the device currently selected in BtUiEventManager.
 * Pressing Save starts a pairing request and a 200 ms timer. On each tick, timerFired polls the
 * manager and sets the interval again until a result arrives. handlePairResult then either saves
 * the device database and closes the screen, or opens a failure alert. initialize must run before
 * Save is handled, because it creates the input field and subscribes the timer dispatcher whose
 * proxy the timer uses; dispose drops that subscription.
 */
package cip.accessories.bluetooth;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Timer;

public class BtPairModel extends SLComponentModel implements ITimerListener {

	private BtUiEventManager btevent = null;

	protected Timer pairTimer = null;

	private Dispatcher theTimerDispatcher;

	private Proxy proxy;

	// Set while a pairing request is in progress
	private boolean	pairingState = false;
	
	protected ListItemModel pinitem = null;

	/**
	 * Feature slots for this screen. getFeatures fills indexes 0 to 2 and leaves 3 null, and
	 * inputTextChanged relies on slot 2 already being set.
	 */
	Feature[] newFeatureSet = new Feature[4];

	protected SLComponentModel createChildModel(ListItemModel model) {
		return null;
	}

	public BtPairModel(String title) {
		super(title);
		if (btevent == null) {
			btevent = BtUiEventManager.getInstance();
		}
		// The title names the selected device, so a device must be selected in the manager before
		// this model is built.
		int index = btevent.getSelectedIndex();
		String str = btevent.getDeviceName(index);
		String modTitle = PhraseTags.ENTER_PIN.toString(str);
		setTitle(modTitle);
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.error(this.getClass()
					.getName(), "chan:p BtPairModel",
					"BtPairModel constructor called ");
		}
	}

	/**
	 * Cancels the timer on every tick, then either handles the available result or sets the
	 * interval back to 200 ms for another poll.
	 */
	public void timerFired(Timer timer) {
		pairTimer.cancel();
		// Poll again until the pairing result is available
		if (btevent.IsPairResultAvailable())
			handlePairResult(btevent.getPairResult());
		else
			pairTimer.setInterval(200);
	}

	public void timerCanceled(Timer timer) {}

	protected void onEventOccured(String name, Object reason, Object target) {}

	protected void initialize() {
		if (btevent == null) {
			btevent = BtUiEventManager.getInstance();
		}

		// The dispatcher routes timer callbacks to this model; the returned proxy is what
		// pairTimer is built with when Save is pressed.
		theTimerDispatcher = new Dispatcher(this);
		proxy = (Proxy) getApplicationProxy().subscribe(
				ITimerListener.FAMILY, theTimerDispatcher);

		// PIN entry field for pairing
		inputField = new InputItemModel("BTPairList", 0, KateProperty.KATE_NUMERIC, null);
		setFocusElement("INPUT_FIELD");
		
		// Installs the Exit, Save and Backspace features, with Backspace disabled until input
		// arrives.
		setDynamicFeatures(getFeatures());
	}

	protected void pauseMe() {}

	protected void resumeMe() {}

	public void Alert() {

		String pairingFailed = PhraseTags.getPhraseText(PhraseTags.PAIR_FAIL_MSG);
		String title = PhraseTags.getPhraseText(PhraseTags.PAIR_FAIL);

		MsgModel alertModel = new MsgModel(
				title, pairingFailed);
		// get view
		SLComponentView alertView = new SLComponentView(alertModel,
				new SLFullDisplay(""));
		// add child
		addChild(alertModel);
		// open
		openChild(alertModel.getName());
	}

	public class MsgModel extends SLAlertModel {

		public MsgModel(String title, String msg) {
			super(title, msg);
		}

		protected void featureInvoked(Feature feature, int index) {
			if (feature.getData().equals(Features.OK)) {
				removeMe();
			}
		}

		/**
		 * OK sits in slot 2 with slots 0 and 1 empty; featureInvoked closes the alert when OK is
		 * chosen.
		 */
		protected Feature[] getFeatures() {
			Feature[] features = new Feature[3];
			features[0] = null;
			features[2] = Features
					.createApplicationFeature(Features.OK);
			features[2].setMode(0);
			features[1] = null;
			return features;
		}
	}

	private void handlePairResult(boolean resultStatus) {
		boolean result = resultStatus;
		// Clears pairingState on either outcome, so Save can start a new attempt after a failure
		// alert.
		pairingState = false;
		if (result == false) {
			Alert();
		} else {
			jniNativeBt.btSaveDeviceDatabase();
			removeMe();
		}
	}
	
	protected void featureInvoked(Feature feature, int index) {
		if (feature.getData().equals(Features.EXIT)) {
			// Exit closes the whole application only when this screen runs inside the Bluetooth
			// app; elsewhere it just removes this screen.
			if (getApplicationProxy().getAppName().equals("Bluetooth")) {
				getApplicationProxy().requestCloseApp(
						IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);	
			} else {
				removeMe();
			}
		} else if (feature.getData().equals(Features.BACK)) {
			removeMe();
		} else if (feature.getData().equals(Features.SAVE)) {
			// Ignores repeated Save presses while a request is pending; pairingState is cleared
			// only in handlePairResult.
			if (pairingState == true) {
				return;
			}
			pairingState = true;
			String data = new String("");
			data = inputField.getData().toString();
			// Creating timer here to handle the Pairing result check in
			// regular background interval
			String TimerID = "PairTimer";
			// The timer's ticks reach timerFired every 200 ms, and the typed PIN is sent together
			// with the selected device index.
			pairTimer = new Timer(proxy, 200, TimerID);
			btevent.doPairing(data,btevent.getSelectedIndex());
		}
		else if (feature.getData().equals(Features.BKSP)) {
			backspace();
		}
	}

	public void inputTextChanged(String input) {
		boolean isChanged = true;
		
		// Backspace is enabled only while the input is non-empty: typing one digit enables it, and
		// deleting the last digit disables it again.
		if( input.length() > 0 )	{
			isChanged = true;
		}	
		else	{
			isChanged = false;
		}	
		newFeatureSet[2].setEnabled(isChanged);
	}	
	
	protected Feature[] getFeatures() {
		newFeatureSet[0] = Features
				.createApplicationFeature(Features.EXIT, 0);
		newFeatureSet[1] = Features
				.createApplicationFeature(Features.SAVE, 0);
		newFeatureSet[2] = Features.createBackspaceFeature(); 
		newFeatureSet[2].setEnabled(false);
		return newFeatureSet;
	}
	
	protected void activated(int index) {
		super.activated(index);
		// Each activation hands the PIN field to this app's input proxy, so key input goes into
		// that field.
		SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
	}
	
	protected void dispose() {
		// Unsubscribes the timer dispatcher once and nulls proxy, so a second dispose skips this
		// step.
		if (proxy != null) {
			getApplicationProxy().unsubscribe(proxy);
			proxy = null;
		}
		super.dispose();
	}

}
