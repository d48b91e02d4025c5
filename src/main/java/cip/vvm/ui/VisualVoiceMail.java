package cip.vvm.ui;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.SLApplicationFeature;
import cip.app.VVMAppData;
import cip.comp.Component;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.userio.KeyAction;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Application;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.send.RecordMessageModel;

public class VisualVoiceMail extends SLApplication implements DialReservationIF,Application{
	
	/**
	 * Use this proxy to receive UserActivity events.
	 */
	IUserActivityListener.Source userActivityManager;

	/**
	 * Dialer reservation proxy.
	 */
	private DialReservationProxy dialerReservation;

	/**
	 * Handle activities in this application and reset the timers.
	 * 
	 */
	private IUserActivityListener userActivity = new IUserActivityListener() {
		// Only resets the inactivity timeout while this application has focus, so key presses made
		// in other applications don't keep the session alive.
		public void userActive(Integer eventMask, Integer cause, KeyAction key) {
			if (overviewModel.getApplicationProxy().isAppInFocus())
				ServiceRegistry.get().getTimeoutService().resetTimeout();
		}
	};

	/**
	 * Content of application launch feature for this application.
	 */
	private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags
			.getPhraseText(3583), 2,
			true, 0, null, 0);

	/**
	 * {@inheritDoc}
	 */
	protected boolean myAppLoad() {
		// The service is looked up once at load; the listener is added and removed on each focus
		// change.
		userActivityManager = (IUserActivityListener.Source) SystemManager
				.getService(IUserActivity.class).getInterface(
						IUserActivityListener.Source.class);

		// Start with the Overview screen.
		theTaskContainer = new OverviewModel(this, null);
		// create view as swapless, overlay tree
		SLFullDisplay display = new SLFullDisplay("");
		// overviewModel is assigned only after the view is built, so the view constructor gets the
		// model through theTaskContainer.
		overviewView = new OverviewView((OverviewModel) theTaskContainer,
				display);
		overviewModel = (OverviewModel) theTaskContainer;
		theTaskContainer.initialize();

		// start the dialerReservation proxy
		dialerReservation = new DialReservationProxy(this, overviewModel
				.getApplicationProxy());
		// Must be initialized here, because onGotFocus calls register and resume on it without a
		// null check.
		dialerReservation.initialize();

		// Invoke application launch feature
		featureInvoked(getApplicationFeature(), 2);

		return true;
	}

	protected void myAppUnload() {
		TraceDefaults.traceInterface.error(getClass().getName(), "",
				"myAppUnload  onPreload error ");
	}

	/**
	 * {@inheritDoc}
	 */
	protected void onGotFocus(ApplicationEnvironment env) {
		// Adds the activity listener on every focus gain; onLostFocus removes it, so the two calls
		// stay paired.
		super.onGotFocus(env);

		// listen for user activity to reset the timeout
		userActivityManager.addListener(userActivity);

		// Register with dialer reservation manager
		dialerReservation.register();
		dialerReservation.resume();
	}

	protected void onLostFocus(ApplicationEnvironment env, boolean exiting) {
		super.onLostFocus(env, exiting);
		userActivityManager.removeListener(userActivity);
		dialerReservation.pause();
		// Only a real exit shuts down the registry and disposes the reservation; a plain loss of
		// focus just pauses it.
		if (exiting) {
			ServiceRegistry.get().exit();
			dialerReservation.dispose();
		}
	}

	// Firmware stuff. No need to implement
	protected String getResourceName() {
		return null;
	}

	protected SLApplicationFeature getApplicationFeature() {
		return feature;
	}

	protected void featureInvoked(Feature inst, int mode) {
		if (!isInFocus()) {
			// A first launch initializes the service registry before anything else. When the
			// voicemail server setting is null or empty, it shows an error alert in place of the
			// login. If the app is already active, it only raises.
			if (!isActive()) {
				//log in to the voicemail server
				ServiceRegistry.get().init(
						((VVMAppData) getAppData()).getAppParams(), this);
				if ((CallControlProperties.VOICEMAIL_SERVER == null || CallControlProperties.VOICEMAIL_SERVER.equals("")) )
				{
					handleNonConfiguredVoicemailServer();
					raise();
				} else {
					LoginHandler.loginOrGotoLoginScreen(false);
					raise();
				}
			} else {
				raise();
			}
		}

	}

	protected void setHelpIds() {
	}

	protected Object getDynamicFeatureBundle() {
		return null;
	}

	public int getBundleId() {
		return 0;
	}

	/**
	 * add component to display an error message when the voicemail server is
	 * not set or set incorrectly
	 */
	private void handleNonConfiguredVoicemailServer() {
		TraceDefaults.traceInterface.error(getClass().getName(), "",
				"handleNonConfiguredVoicemailServer ");
		String msg = PhraseTags.getPhraseText(PhraseTags.CONFIG_ERROR)
				+ "!" + "\n" + PhraseTags
				.getPhraseText(4634)
				+ "\n" + PhraseTags.getPhraseText(PhraseTags.CONT_CONTINUE);
		final String details = PhraseTags.getPhraseText(PhraseTags.CONTACT_ADMIN)
				+ "!" 
				+ "\n" 
				+ PhraseTags.getPhraseText(PhraseTags.UNITY_ADDR_NOT_CUCM_SERVICE_PARAM);

		SLAlertModel alert = new SLAlertModel(PhraseTags
				.getPhraseText(4593), msg) {

			protected Feature[] getFeatures() {
				// Slot 0 is left null on purpose so DETAILS and OK sit in the second and third
				// soft key positions.
				Feature[] features = new Feature[3];
				int index = 0;
				features[index++] = null;
				/* Details */
				features[index] = Features
						.createApplicationFeature(Features.DETAILS);
				// index is advanced here, so OK below lands in slot 2.
				features[index++].setMode(0);
				/* OK */
				features[index] = Features
						.createApplicationFeature(Features.OK);
				return features;
			}

			protected void featureInvoked(Feature inst, int mode) {
				if (inst.getData().equals(Features.DETAILS)) {
					performDefaultAction();
				} else if (inst.getData().equals(Features.OK)) {
					removeMe();
				}
			}

			public void performDefaultAction() {
				// show details page
				SLAlertModel model = new SLAlertModel(PhraseTags
						.getPhraseText(4593), details) {

					protected Feature[] getFeatures() {
						Feature[] features = new Feature[3];
						int index = 0;
						features[index++] = null;
						/* null */
						features[index++] = null;
						/* Ok */
						features[index] = Features
								.createApplicationFeature(Features.OK);
						return features;
					}

					protected void featureInvoked(Feature inst, int mode) {
						if (inst.getData().equals(Features.OK)
								|| inst.getData().equals(Features.BACK)) {
							removeMe();
						} else {
							// Reached for any key other than OK or BACK, but this only exits when
							// the launch feature's data equals EXIT.
							if (VisualVoiceMail.this.feature.getData().equals(Features.EXIT)) {
								ServiceRegistry.get().getApplication().exitApp();
							}
						}
					}
				};

				SLFullDisplay details = new SLFullDisplay("");
				SLComponentView view = new SLComponentView(model, details);
				addChild(model);
				openChild(model.getName());
			}
		};

		SLFullDisplay display = new SLFullDisplay("");
		SLComponentView view = new SLComponentView(alert, display);
		overviewModel.setTopComponent(alert);
	}

	/**
	 * @return true if the application exiting else false.
	 */
	
	public boolean isAppExiting() {
		return overviewModel.getApplicationProxy().isAppExiting();
	}

	/**
	 * Returns whether this application is in focus or not.
	 */
	public boolean isAppInFocus() {
		return overviewModel.getApplicationProxy().isAppInFocus();
	}

	/**
	 * @return true if the list of recorded/recording message is being displayed
	 *         on the screen. otherwise return false
	 */
	
	public boolean isCorrectScreenDisplayedForCall() {
		boolean retVal = false;
		// Only the message list and the record screen count as suitable while a call is active.
		SLComponentModel component = overviewModel.topComponent;
		if (component instanceof MessageListModel
				|| component instanceof RecordMessageModel)
			retVal = true;

		if (Log.isDebugEnabled())
			Log.debug("ApplicationImpl", "isCorrectScreenDisplayed() " + retVal);
		return retVal;
	}

	/**
	 * return true if the message is being played on the screen
	 */
	
	public boolean isMessagePlaying() {
		return MessageListModel.getInstance().getMessagePlayController()
				.isPlaying();
	}

	/**
	 * return true if the user has logged into the voicemail server otherwise
	 * returns false
	 */
	
	public boolean isPhoneOwnerLoggedIn() {
		return ServiceRegistry.get().isPhoneOwnerLoggedIn();
	}

	/**
	 * return the user dn which has logged into the voicemail server
	 */
	
	public String getLoggedInUserDN() {
		return ServiceRegistry.get().getVoicemailServerProxy().getLoggedInUser()
				.getExtension();
	}

	/**
	 * return true if an alert dialog box is being displayed
	 */
	
	public boolean isBlockingErrorDisplayed() {
		return false;
	}

	/**
	 * set the component as root component.
	 */
	
	public void setAsRoot(SLComponentModel component) {
		overviewModel.setTopComponent(component);

	}

	/**
	 * Allow external components to add children to the hidden page. This will
	 * provide the parent-child relationship , so the appended components can
	 * open the context child menus.
	 */
	
	public void appendToTail(SLComponentModel component) {
		SLComponentModel topModel = overviewModel.theFocusModel;
		// With no focused model there is no parent to attach to, so a placeholder page becomes the
		// root and opens the component itself when it activates.
		if (topModel == null) {
			final HiddenPage palceholderPage = new HiddenPage();
			SLFullDisplay display = new SLFullDisplay("");
			SLComponentView view = new SLComponentView(palceholderPage, display);
			palceholderPage.setView(view);
			palceholderPage.setTopChild(component);
			setAsRoot(palceholderPage);
		} else {
			topModel.addChild(component);
			topModel.openChild(component.getName());
		}

	}

	/**
	 * Exit from the voicemail application.
	 */
	
	public void exitApp() {
		if (overviewModel.topComponent instanceof MessageListModel)
			MessageListModel.getInstance().exit();
		else
			overviewModel.getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);

	}

	public InterfaceProxy subscribe(MessageFamily mf, MessageSink ms) {
		return overviewModel.getApplicationProxy().subscribe(mf, ms);
	}

	public void unsubscribe(InterfaceProxy proxy) {
		overviewModel.getApplicationProxy().unsubscribe(proxy);
	}

	/**
	 * {@inheritDoc}
	 */
	public void callBusy(Component busyComp) {
		Call.displayToast(PhraseTags.getPhraseText(PhraseTags.BUSY), 3000);
	}

	/**
	 * {@inheritDoc}
	 */
	public void callComplete() {
	}

	/**
	 * {@inheritDoc}
	 */
	public void callError() {
		Call.displayToast(PhraseTags.getPhraseText(PhraseTags.AUTODIAL_CANCELLED), 3000);
	}

	/**
	 * {@inheritDoc}
	 */
	public void emptyStrDialed() {
	}

	/**
	 * Placeholder root page that hosts components appended when no model has
	 * the focus.
	 */
	class HiddenPage extends SLComponentModel {

		private SLComponentModel topChild;

		public HiddenPage() {
			super("XsiText");
		}

		public void setTopChild(SLComponentModel child) {
			topChild = child;
		}

		/**
		 * Adds and opens the pending child only after activation, because opening a child needs an
		 * active parent.
		 */
		public void activate() {
			super.activate();
			if (topChild != null) {
				addChild(topChild);
				openChild(topChild.getName());
			}
		}

		public void childRemoved(String name) {
			// Clears the reference so a later activate does not re-add a child that has already
			// been removed.
			if (topChild != null && name.equals(topChild.getName())) {
				topChild = null;
			}
			super.childRemoved(name);
		}

		protected void resumeMe() {
			super.resumeMe();
		}

		protected void featureInvoked(Feature inst, int mode) {
			if (inst.getData().equals(Features.EXIT))
				removeMe();
		}

		protected SLComponentModel createChildModel(ListItemModel item) {
			return null;
		}

		protected Feature[] getFeatures() {
			Feature[] features = new Feature[1];
			int index = 0;
			features[index++] = Features
					.createApplicationFeature(Features.EXIT, 0);
			return features;
		}

		protected void initialize() {
			setTitle(PhraseTags.VVM_TITLE.toString(""));
			setDynamicFeatures(getFeatures());
		}
	}

	public DialReservationProxy getDialReservationProxy() {
		return dialerReservation;
	}

	public SLTaskModel.ApplicationProxy getAppProxy() {
		return overviewModel.getApplicationProxy();
	}

	}
