/*
 * Sign-in page for the WLAN user ID and password, shown by WlanSignIn.createTopModel with the
 * alert flag it was given. initialize builds the two entries, user ID at index 0 and password at
 * index 1, and registers localListener on seven properties; dispose removes the listener from the
 * same seven. The listener closes the page when the connection-fail value returns to 0, when a
 * host IP address appears, or when sign-in support goes away. alertMsg selects the soft-key layout
 * that getFeatures builds. SIGN_IN commits both values, sets the static signedIn, writes -1 to the
 * connection-fail property and closes the page.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.io.IpAddress;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.wlan.WlanProvider;

public class WlanSignInModel extends SLEditMenuModel {

	// Name of the unique page identifier
	static final String pageId = "WlanSignIn"; //$NON-NLS-1$

	/**
	 * Four slots. The constructor fills them with EXIT, SIGN_IN, revert and backspace. getFeatures
	 * rebuilds them on every call, and in the alert layout slot 3 is left null.
	 */
	private Feature[] featureSet = new Feature[4];
	/**
	 * True while the authentication-failure alert state is set. It picks the layout in getFeatures
	 * and makes featureInvoked ignore BACK. It is set by the constructor and setErrorState, and
	 * cleared by removeMe.
	 */
	private boolean alertMsg = false;
	/**
	 * Static, so it is shared by every instance. Only a SIGN_IN press sets it, and nothing in this
	 * class sets it back to false.
	 */
	public static boolean signedIn = false;

	/**
	 * Created in initialize, so updateSharedSecret and the listener's password branch rely on
	 * initialize having run first.
	 */
	private StringPasswordModel sharedSecret;

	// masked text shown in place of a stored password
	private final String DEFAULT_DISPLAY_VALUE="*****";

	/**
	 * Copied from the boot flag property in initialize and activated. While it is true, the
	 * connection-fail and capability branches of the listener do not close the page. removeMe
	 * resets it.
	 */
	boolean password_cleared = false;

	private IPropertyListener localListener = new IPropertyListener() {

			public void propertyChanged(Property property) {

				String name = property.getName();
				// Fetched before the name test because the IP and capability branches also write
				// -1 to it.
				IntegerProperty connFail = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail"); //$NON-NLS-1$
				if (name.equals("device.settings.wlan.connectionfail")){ //$NON-NLS-1$
					// Only a return to 0 closes the page. A value of 1 or -1 leaves it open.
					if (connFail.getValue() == 0) {
						if (!password_cleared) {
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","wlan connect no failure"); //$NON-NLS-1$ //$NON-NLS-2$
							removeMe();						
						}
					}
				} else if (
					name.equals("device.settings.network.hostipaddress")||
					name.equals("device.settings.network.ipv6hostipaddress")
				) {
					StringProperty ipProperty = (StringProperty)property;
					TraceDefaults.traceInterface.notice("WlanSignInModel", "?", name + " changed " + ipProperty.getValue());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					
					// Uses the IPv4 or IPv6 emptiness test depending on which property changed.
					// This branch closes the page whatever password_cleared holds.
					if(name.equals("device.settings.network.hostipaddress") ? !IpAddress.isEmptyIPv4Addr(ipProperty.getValue()) : !IpAddress.isEmptyIPv6Addr(ipProperty.getValue())) { //$NON-NLS-1$
						TraceDefaults.traceInterface.notice("WlanSignInModel", "?", "New IP from Ethernet. Closing WiFi sign in window."); //$NON-NLS-1$ //$NON-NLS-2$
						// The write of -1 notifies this same listener again. That value is not 0,
						// so the first branch does not call removeMe a second time. WlanSignIn
						// only opens the page on a value of 1, so it will not reopen it either.
						connFail.setValue(-1);
						removeMe();
					}
				} else if (name.equals("device.settings.wlan.securitymode")||
						   name.equals("device.settings.wlan.onoff")||
						   name.equals("device.settings.wlan.signin")){ //$NON-NLS-1$
					// Closes the page only when the device no longer supports WLAN sign-in and no
					// boot-time password clear is pending.
					if (!DeviceNetworkCapabilities.supportsWlanSignin()&&
						!password_cleared) {
						connFail.setValue(-1);
						removeMe();
					}
				} else if (name.equals("device.settings.wlan.passwd")){ //$NON-NLS-1$
					StringProperty pwdProperty = (StringProperty)property;
					// An emptied stored password also blanks the masked text. A password that is
					// still non-empty leaves the display unchanged.
					if (pwdProperty.getValue().length() == 0) {
						sharedSecret.setDefaultText("");
						if (isInitialized()) {
							updateListItem(sharedSecret.getIndex());
						}
					}
				}
			}
			public void propertyAdded(Property property) {}

			public void propertyRemoved(Property property) {}
		};

		/**
		 * Constructor
		 */
		public WlanSignInModel(boolean bShowMessage) {
			super(pageId);

			// Same layout as the non-alert branch of getFeatures. Backspace stays disabled until
			// inputTextChanged sees typed text.
			featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
			featureSet[1] = Features.createApplicationFeature(Features.SIGN_IN, 0);
			featureSet[2] = revertFeature;
			featureSet[3] = bkspFeature;
			bkspFeature.setEnabled(false);
			// Only stored here. initialize applies it through setErrorState.
			alertMsg = bShowMessage;
		}

		/**
		 * Initialize menus
		 */
		protected void initialize() {
			List list = new DoublyLinkedList();
			// User ID row at index 0, bound to the username property. Whether it can be edited
			// depends on WlanProvider.enableWifiUidPwdChange().
			ListItemModel theUserID = createInputItem("userid",  //$NON-NLS-1$
													  0,
													  PhraseTags.getPhraseText(PhraseTags.WLAN_USER_ID),
													  "", //$NON-NLS-1$
													  KateProperty.KATE_ALPHA,
													  "device.settings.wlan.username", //$NON-NLS-1$
													  WlanProvider.enableWifiUidPwdChange(),
													  false);
			// Show the previous User ID when the page is redisplayed
			theUserID.setData(theUserID.getProperty().getPersistentValue().toString());
			((InputItemModel)theUserID).setAutoSelectAllOnInputStart(true);
			list.add(theUserID);
			// Password row at index 1, bound to the password property, with the same editability
			// rule as the user ID row.
			sharedSecret = new StringPasswordModel("passwd", //$NON-NLS-1$
												   1,
												   SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd"), //$NON-NLS-1$
												   WlanProvider.enableWifiUidPwdChange());
			sharedSecret.setLabel(PhraseTags.getPhraseText(PhraseTags.WLAN_PASSWD));

			sharedSecret.setNeedResetOnInputStart(true);

			// After a submit, the row shows the mask when a password is stored and nothing when
			// the password is empty.
			if (sharedSecret.getDataString().length() > 0) {
				sharedSecret.setEchoTextOnSubmit(DEFAULT_DISPLAY_VALUE);

			} else {
				//displays empty
				sharedSecret.setEchoTextOnSubmit("");
			}

			// Runs before setMenuItems, so the row refresh inside it applies only if
			// isInitialized() already reports true.
			updateSharedSecret();

			list.add(sharedSecret);

			// listen to some properties
			SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail").addListener(localListener); //$NON-NLS-1$
			SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress").addListener(localListener); //$NON-NLS-1$
			SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress").addListener(localListener); //$NON-NLS-1$
			SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode").addListener(localListener); //$NON-NLS-1$
			SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff").addListener(localListener); //$NON-NLS-1$
			SystemManager.getPropertyManager().getProperty("device.settings.wlan.signin").addListener(localListener); //$NON-NLS-1$
			SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd").addListener(localListener); //$NON-NLS-1$

			// Read whether the password was flagged to be cleared at boot.
			if (SystemManager.getPropertyManager().propertyExists("device.settings.wlan.passwd.cleared.boot")) { //$NON-NLS-1$
				// WlanSignIn.myAppLoad writes this flag when the vendor prompt mode is on and the
				// security mode is 3, 4 or 5. If the property is absent, password_cleared keeps
				// its current value.
				password_cleared = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd.cleared.boot")).getValue(); //$NON-NLS-1$
			}

			setMenuItems(list);

			// Puts the selection on the password row.
			setSelectedIndex(1, true);
			// Applies the alert choice from the constructor and publishes the matching features.
			setErrorState(alertMsg);
		}

		/**
		 * Activated.
		 * Consume the password-cleared-at-boot flag if present.
		 */
		protected void activated(int code) {
			super.activated(code);
			PropertyManagerServices pms = SystemManager.getPropertyManager();
			IntegerProperty propVal= (IntegerProperty)pms.getProperty("device.settings.wlan.connectionfail"); //$NON-NLS-1$
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?", "process conn fail, " + propVal.getValue()); //$NON-NLS-1$ //$NON-NLS-2$

			// Take over the boot flag once and remove it, so it is not applied again.
			if (pms.propertyExists("device.settings.wlan.passwd.cleared.boot")){ //$NON-NLS-1$
				// The property is removed right after it is read. Later initialize or activated
				// calls therefore find no flag and keep password_cleared as it is, until removeMe
				// resets it.
				password_cleared = ((BooleanProperty)pms.getProperty("device.settings.wlan.passwd.cleared.boot")).getValue(); //$NON-NLS-1$
				pms.removeProperty("device.settings.wlan.passwd.cleared.boot"); //$NON-NLS-1$

				// Moves to state 0, the same state that setErrorState(false) uses.
				setState(0, true);
			}
		}

		/**
		 * Display or cancel error state flag
		 * @param bShowMessage, alert message
		 */
		public void setErrorState(boolean bShowMessage) {
			// Uses state 1 with the alert and state 0 without it. Features are republished in both
			// cases because the layout depends on alertMsg. WlanSignIn passes false when it raises
			// an already active page.
			if (bShowMessage) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Display WLAN_DISCONN_AUTH_FAILURE alert"); //$NON-NLS-1$ //$NON-NLS-2$
				alertMsg = true;
				setState(1, true);
			} else {
				alertMsg = false;
				setState(0, true);
			}
			setDynamicFeatures(getFeatures());
		}

   		/**
		 * Selected.
		 */
		protected void onItemSelected(ListItemModel item) {
			// Get the input proxy
			if (item.getId().equals("userid")){
				// Only the user ID row enters input mode on selection, with all text selected so
				// typing replaces the previous ID. The password row goes through
				// performDefaultAction instead.
				SLInputProxy inputproxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
				inputproxy.enterInputMode((InputItemModel)item, this, getApplicationProxy());
				// highlight the selection
				inputproxy.selectAllCharacters();
			}
		}


		/**
		 * MenuModel.  
		 * Always allow removal.
		 */
		protected void removeMe() {
			super.removeMe();
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","removeMe()-Change to WLAN_DISCONN_DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$
			// Resets the alert and the state after the base removal. password_cleared is also
			// dropped, so the next page starts without it.
			alertMsg = false;
			setState(0);
			if(password_cleared) {
				password_cleared = false;
			}
		}


	/**
	 * MenuModel.
	 * Allow pause.
	 */
	protected void pauseMe() {
		super.pauseMe();

	}

	/**
	 * MenuModel.
	 * When being resumed,  set the top level selection and 
	 * re-display the menu.
	 */
	protected void resumeMe() {
		super.resumeMe();
		// Restores the password-row selection that initialize set.
		setSelectedIndex(1, true);
	}

	/**
	 * MenuModel.
	 * Called on dispose. Allow removal.
	 */
	protected void dispose() {
		// Must remove the listener from exactly the properties initialize added it to. A property
		// left out here would keep calling the listener after disposal.
		super.dispose();
		// stop listening to all the properties
		SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail").removeListener(localListener); //$NON-NLS-1$
		SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress").removeListener(localListener); //$NON-NLS-1$
		SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress").removeListener(localListener); //$NON-NLS-1$
		SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode").removeListener(localListener); //$NON-NLS-1$
		SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff").removeListener(localListener); //$NON-NLS-1$
		SystemManager.getPropertyManager().getProperty("device.settings.wlan.signin").removeListener(localListener); //$NON-NLS-1$
		SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd").removeListener(localListener); //$NON-NLS-1$
		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?", "disposeMe()-Removing all listeners"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void featureInvoked(Feature feature, int actionId) {
		// Order matters here. processApply commits the values first. The -1 write then notifies
		// both listeners: it is not 0, so localListener does not remove the page, and it is not 1,
		// so WlanSignIn does not reopen it. removeMe then closes the page.
		if (feature.getData().equals(Features.SIGN_IN)) {
			processApply();
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","signedIn changed to true"); //$NON-NLS-1$ //$NON-NLS-2$
			signedIn = true;
			((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail")).setValue(-1); //$NON-NLS-1$
			removeMe();
		} else if (feature.getData().equals(Features.BACK)&& alertMsg) {
			// Back is ignored while the alert is shown
		} else {
			// BACK is absorbed only while the alert is set. Every other feature goes to the base
			// class.
			super.featureInvoked(feature, actionId);
		}
	}


	/**
	 * SLMenuModel.
	 * Abstract implementation.
	 * No child models are created.
	 */
	protected SLComponentModel createChildModel(ListItemModel item) {
		// Returning null means selecting a row opens no sub-page.
		return null;
	}

	/**
	 * Accessor for the menu specific features.
	 */ 
	protected Feature[] getFeatures() {
		boolean isModified = isModified();
		// The alert layout drops EXIT and leaves slot 3 empty. In both layouts SIGN_IN and revert
		// are enabled only when isModified() is true. New EXIT and SIGN_IN features are created on
		// each call.
		if(alertMsg) {
			featureSet[0] = Features.createApplicationFeature(Features.SIGN_IN, 0);
			featureSet[1] = revertFeature;
			featureSet[2] = bkspFeature;
			featureSet[3] = null;
			featureSet[0].setEnabled(isModified);
			featureSet[1].setEnabled(isModified);

		}else {
			featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
			featureSet[1] = Features.createApplicationFeature(Features.SIGN_IN, 0);
			featureSet[2] = revertFeature;
			featureSet[3] = bkspFeature;
			featureSet[1].setEnabled(isModified);
			featureSet[2].setEnabled(isModified);
		}

		ListItemModel selectedItem = (ListItemModel)getSelectedEntry();

		// A null selection is only logged, and backspace keeps its earlier setting.
		if (selectedItem == null) {
			TraceDefaults.traceInterface.warn(this.getClass().getName(),"?","Features being set before list displayed. item selected == null"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (!selectedItem.isEditable()) {
			bkspFeature.setEnabled(false);
		}

		return featureSet;
	}


	/**
	 * Notification that the input field has changed.
	 * From the InputItemModelListener interface.
	 * For the local model, if the <code>item</code> is an input item,
	 * the data available to the user is updated.
	 */
	public void inputTextChanged(String newInput) {
		Feature [] features = getFeatures();
		// Overrides the backspace decision made by getFeatures. For example, "ab" enables
		// backspace and "" disables it.
		bkspFeature.setEnabled(newInput.length() > 0);

		ListItemModel item = (ListItemModel) getSelectedEntry();
		// Marks the page modified only if the typed text differs from the property's persistent
		// value. Typing back the original text does not clear a flag that is already set.
		if ((item instanceof InputItemModel) &&
			!((InputItemModel)item).getDataString().equals(
				item.getProperty().getPersistentValue().toString())) {

			setModified(true);
			if (!applyFeature.getEnabled()) {
				applyFeature.setEnabled(true);
			}
			if (!revertFeature.getEnabled()) {
				revertFeature.setEnabled(true);
			}
		}
		setDynamicFeatures(features);
	}

	/**
	 * Shows the mask when the row holds data and a blank otherwise. For example, a stored "abc"
	 * shows the mask, while "" shows nothing.
	 */
	private void updateSharedSecret() {
		if (sharedSecret.getDataString().length() > 0) {
			sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
		} else {
			sharedSecret.setDefaultText("");
		}
		if (isInitialized()) {
			updateListItem(sharedSecret.getIndex());
		}
	}

	/**
	 * Overriding default to clear the modification flag.
	 */
	protected void processApply() {
		// The modified flag is cleared before the base apply. The profile update runs after both
		// the username and the password have been committed.
		setModified(false);
		super.processApply();
		updateSharedSecret();

		SystemManager.getPropertyManager().getProperty("device.settings.wlan.username").commit(); //$NON-NLS-1$
		SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd").commit(); //$NON-NLS-1$
		WlanProvider.updateWlanProfile();

	}

	/**
	 * Overriding default to call overriding updateSharedSecret()
	 */
	protected void processRevert() {

		updateSharedSecret();
		super.processRevert();
		// This second call reflects the data restored by the base revert.
		updateSharedSecret();

	}
	public void performDefaultAction()
	{
		TraceDefaults.traceInterface.info(this.getClass().getName(), "performDefaultAction",
										  "Selected=" + getSelectedEntry() + " AppName " + getApplicationProxy().getAppName());
		// Assumes a row is selected. On the password row, when not already editing, the
		// provisional value and the display are blanked, so new input starts from empty. The base
		// default action runs for either row.
		if ( ((ListItemModel)getSelectedEntry()).getId().equals("passwd")) {
			if ( !SLInputProxy.getInstance(getApplicationProxy().getAppName()).isEditing()) {
				StringProperty pwdProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd");
				TraceDefaults.traceInterface.info(this.getClass().getName(), "performDefaultAction",
												  "PwdProperty=" + (pwdProperty == null ? "null" : "not null") + " sharedSecret=" + (sharedSecret == null ? "null" : "not null"));
				pwdProperty.getProvisionalIF().setProvisionalValue("");
				sharedSecret.setDefaultText("");
				updateListItem(sharedSecret.getIndex());
			}
		}
		super.performDefaultAction();
	}

}
