package cip.setg;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;
import cip.wlan.TraceDefaults;
import cip.wlan.WlanAuthModel;
import cip.wlan.WlanProvider;
import cip.wlan.WlanSSIDListModel;

import java.util.Enumeration;

/**
 * Application that shows the WLAN sign-in page when a connection attempt fails on authentication.
 * It can also be opened from its own feature.
 */
public class WlanSignIn extends SLApplication {

	WlanSignInModel topItem;
	private SLApplicationFeature feature =
		new SLApplicationFeature(
			"WLAN SIGN IN",
			2,
			true,
			0,
			null,
			0);

	/**
	 * Create an anonymous property listener for connection fail.
	 */

	protected IPropertyListener thePropertyListener = new IPropertyListener() {
		/**
		 * Notification for a change of the value of a property.
		 * The property is passed as the first argument.
		 */
		public void propertyChanged(Property property) {
			String name = property.getName();

			// Other properties reaching this listener are ignored. Only this name is acted on.
			if (name.equals("device.settings.wlan.connectionfail")) { //$NON-NLS-1$
				TraceDefaults.notice(this.getClass().getName(), "?","conn fail property changed to " + ((IntegerProperty)property).getValue()); //$NON-NLS-1$ //$NON-NLS-2$
				// A value of 1 is the only one that opens the page, and only on devices that
				// support both WLAN and WLAN sign-in. Other values, such as the -1 written by the
				// model on close, do nothing here.
				if (((IntegerProperty)property).getValue() == 1 &&
					DeviceNetworkCapabilities.supportsWlan() &&
					DeviceNetworkCapabilities.supportsWlanSignin()
				){
					TraceDefaults.notice(this.getClass().getName(), "?","conn fail due to WLAN_DISCONN_AUTH_FAILURE"); //$NON-NLS-1$ //$NON-NLS-2$

					// When the enhanced Wi-Fi SSID scan window is open and an auth model already
					// exists, the sign-in page is suppressed so that two credential prompts never
					// compete.
					if (WlanProvider.supportsWifiEnhancement()
							&& WlanSSIDListModel.isSSIDScanWindowOpened()
							&& WlanAuthModel.getInstance() != null) {
						TraceDefaults.notice(this.getClass().getName(), "?", "do not pop up Wlan-Sign-In window in that Wi-Fi auth window has opened"); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						// Opened for a failure: the window is not forced to the front, and the
						// alert state is shown.
						wlansignin(false,true);
					}
				}
			}
		}

		/**
		 * Notification that a property has been removed
		 * The property is passed as the first argument.
		 */
		public void propertyRemoved(Property property) {
		}
		/**
		 * Notification that a property has been added
		 * The property is passed as the first argument.
		 */

		public void propertyAdded(Property property) {
			;
		}

	};



	/**
	 * On PreLoad, initialize the SettingsMediatorFactory.
	 * This creates the mediators for use the settings on this page.
	 */
	protected boolean onPreload() {
		boolean retVal = super.onPreload();

		if (retVal) {
			// The mediator is initialized only when the superclass preload succeeds, so a failed
			// preload leaves it untouched.
			SettingsMediatorFactory.getMediator().initialize();
		}

		return retVal;
	}

	/**
	 * Register the connection fail listener and, when needed, flag the
	 * Wi-Fi password to be cleared after the system is running.
	 */

	protected final boolean myAppLoad() {
		// This is paired with the removal in myAppUnload. Adding the listener twice without
		// removing it would trigger duplicate pop-ups.
		SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail").addListener(thePropertyListener); //$NON-NLS-1$
		boolean authOnStartup = ((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wlanauthpromptmode"))).getValue(); //$NON-NLS-1$
		int theWlanSecurityMode = ((IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode"))).getValue(); //$NON-NLS-1$
		// The clear flag is set only when startup prompting is enabled and the security mode is 3,
		// 4 or 5. Every other mode leaves the stored password flag unset.
		if (authOnStartup &&
			(theWlanSecurityMode == 3 ||
			theWlanSecurityMode == 5 ||
			theWlanSecurityMode == 4)) {
			TraceDefaults.notice(this.getClass().getName(),"myAppLoad","set flag to clear wifi-password after system is running");//$NON-NLS-1$
			// The model reads this flag on initialize and consumes it in activated, which then
			// removes the property.
			PropertyHelper.commitBooleanProperty("device.settings.wlan.passwd.cleared.boot", true, false); //$NON-NLS-1$

		}
		return true;
	}

	/**
	 * Dispose tasks
	 */

	protected final void myAppUnload() {
		// Unregister property listener
		SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail").removeListener(thePropertyListener); //$NON-NLS-1$
	}

	/**
	 * respond to gotfocus
	 */
	protected void onGotFocus(ApplicationEnvironment _e) {
		super.onGotFocus(_e);
	}


	/**
	 * Accessor for the unique application ID.
	 */
	protected String getApplicationId() {
		return "Cisco/WlanSignIn"; //$NON-NLS-1$
	}

	/**
	 * Accessor for the application feature.
	 */
	protected SLApplicationFeature getApplicationFeature(){
		return feature;
	}

	/** 
	 * Method invoked when the application feature is invoked.
	 */
	protected void featureInvoked(Feature f, int state) {
		// Opened by the user: the window is forced to the front, any alert is cleared, and no
		// message is shown.
		wlansignin(true,false);
	}

	/**
	 * Method to create a WLAN SIGN_IN window, or raise the existing one
	 * @param bForceToFront, clear the error state if the window already exists
	 * @param bShowMessage, alert message 	 
	 */
	protected void wlansignin(boolean bForceToFront,boolean bShowMessage) {

		// If not active, create the top model and raise it.
		// Otherwise raise the window and, if bForceToFront,
		// clear the error state.
		if (!isActive()) {
			// The model must exist before raise() so that the raised window has content.
			createTopModel(bShowMessage);
			TraceDefaults.debug(this.getClass().getName(),"?","create and raise");
			raise();
		} else {
			TraceDefaults.debug(this.getClass().getName(),"?","just raise");
			raise();
			if (bForceToFront) {
				// topItem is set whenever the app was not active, so it is expected to be non-null
				// on this path.
				topItem.setErrorState(false);
			}
		}
	}

	/**
	 * Method to instantiate an overview model and add it to the
	 *  overview view at the top of its hierarchy.
	 */
	private void createTopModel(boolean bShowMessage) {

		// create the top level model
		topItem = new WlanSignInModel(bShowMessage);

		// create the view for this model but don't display it here
		// to avoid recursion
		new SLComponentView(topItem, new SLFullDisplay(""));

		// create an overview and place the top level model as its
		// top component
		if (theTaskContainer == null) {
			// The overview container is built only once. Later calls just swap in the new top
			// model, which replaces the old one.
			theTaskContainer = new OverviewModel(this, (SLComponentModel) topItem);

			SLFullDisplay display = new SLFullDisplay("");
			overviewView = new OverviewView((OverviewModel) theTaskContainer, display);

			// hold reference to overview container object (same object)
			overviewModel = (OverviewModel) theTaskContainer;

			// initialize the overview model
			theTaskContainer.initialize();
		} else {
			((OverviewModel)theTaskContainer).setTopComponent((SLComponentModel) topItem);
		}
	}

	//
	// Save/Cancel elements
	//
	/**
	 * Returns true if there is unsaved data.
	 * @see SLApplication#isDataUnsaved
	 */
	public boolean isDataUnsaved() {
		// If no model has been created yet, this returns false.
		return isModelModified(topItem);
	}

	/**
	 * Method for traversing descendents of a SLComponentModel to determine
	 * whether any unsaved data exists on that item's subtree
	 */
	private boolean isModelModified(SLComponentModel model) {
		if (model != null) {
			Enumeration list = model.getChildren();
			Object obj = null;
			while (list.hasMoreElements()) {
				obj = list.nextElement();

				if (obj instanceof SLEditMenuModel) {
					SLEditMenuModel menu = (SLEditMenuModel)obj;

					if (SettingsMediatorFactory.getMediator().isModified(menu.getName())) {
						return true;
					}
				}

				// check menu is right type to continue.  If so,
				// call recursively to continue the tree.
				if (obj instanceof SLMenuModel) {
					// The search returns only when a SLMenuModel child is modified. Otherwise the
					// siblings after it are examined.
					if (isModelModified((SLMenuModel) obj)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * This app is always shown in running apps.
	 *  @see Application.isShownInRunningApps();
	 */
	public boolean isShownInRunningApps() {
		return true;
	}

	/**
	  * Method stub for implementation of abstract class.
	  **/
	protected final void setHelpIds() {}

	/**
	  * Method stub for implementation of abstract class.
	  **/
	public final int getBundleId() {return 0;}

	/**
	  * Method stub for implementation of abstract class.
	  **/
	protected final Object getDynamicFeatureBundle() {return null;}

	/**
	  * Method stub for implementation of abstract class.
	  **/
    protected String getResourceName() {
        return null;
    }
}
