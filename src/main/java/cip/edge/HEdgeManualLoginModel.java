/*
 * Drives a login screen where the user types either a service domain or an activation code into
 * one numeric input field, with four soft keys whose enabled state follows the input and the login
 * lock. Continue goes through connectHEdge. A service domain is set on Edge and then a child login
 * model is opened to collect credentials. An activation code starts a connect, and the
 * connectingThrobber flag blocks further connects until a state 4 or 7 update clears it. Edge
 * state updates go to an open child if there is one; otherwise they show the provider's error
 * message and refresh the field and keys. Disposal reverts any provisional service domain value.
 */
package cip.edge;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.InputItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.util.StringUtil;

public class HEdgeManualLoginModel extends EdgeLoginModel {
	protected HEdgeManualLoginModel() {
		super("HEdgeManualLogin");
	}
	
	protected HEdgeManualLoginModel(String name) {
		super(name);
	}
	
	protected void initFeatureSet() {
		if (myFeatureSet == null) {
			EdgeUtilities.debug(getClass().getName() + "::initFeatureSet() for Manual");
			// updateFeatureSet indexes slots 0 to 3 directly, so the order matters; slot 0 stays
			// null until update_FirstKey fills it with Cancel.
			myFeatureSet = new Feature[4];
			myFeatureSet[0] = null; 
			myFeatureSet[1] = Features.createApplicationFeature(Features.CONTINUE);
			myFeatureSet[2] = Features.createBackspaceFeature();	
			myFeatureSet[3] = Features.createApplicationFeature(Features.URI_DIAL);
		}
	}
	
	protected void updateFeatureSet() {
		if (myFeatureSet == null) {
			initFeatureSet();
		}
		// This must run before the enable checks because it may create or drop slot 0, which is
		// why every access to slot 0 below is null-checked.
		update_FirstKey();

		// While login is locked every key is disabled; otherwise Continue follows validLoginInfo
		// and URI dial is always enabled.
		if (isLoginLocked()) {
			if (myFeatureSet[0] != null)
				myFeatureSet[0].setEnabled(false);
			myFeatureSet[1].setEnabled(false);
			myFeatureSet[2].setEnabled(false);
			myFeatureSet[3].setEnabled(false);

		} else {
			String value = getActivationCodeOrServiceDomian();
			if (myFeatureSet[0] != null)
				myFeatureSet[0].setEnabled(true);

			myFeatureSet[1].setEnabled(validLoginInfo());

			// 'Backspace' softkey should be only enabled when something was in inputfield
			myFeatureSet[2].setEnabled((value != null) && (value.length() > 0));

			myFeatureSet[3].setEnabled(true);
		}

		// The URI key label is refreshed in both branches, so it follows the field's current input
		// mode even while locked.
		updateURIKeyLabel(myFeatureSet[3], inputField.getInputMode());

		setDynamicFeatures(myFeatureSet);
	}	
	
	protected void update_FirstKey() {
		boolean isDBGBypassed = EdgeUtilities.isTftpBypassed();
		boolean unknownMode = EdgeUtilities.isModeUnknown();

		// Cancel exists only when the TFTP bypass and the unknown mode hold together; it is
		// created only when absent, so repeated updates keep the same Feature object.
		if (isDBGBypassed && unknownMode) {
			if (myFeatureSet[0] == null) {
				myFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL);
			}
		} else {
			if (myFeatureSet[0] != null) {
				myFeatureSet[0] = null;
			}
		}
	}
	
	protected void initItemMenu() {
		EdgeUtilities.debug(getClass().getName() + "::initItemMenu()");
		// The field is created once and reused, while focus and left/right navigation are
		// reapplied on every call.
		if (inputField == null) {
			// input field for ServiceDomain
			inputField = new InputItemModel("edgeServiceName",
			0,
			KateProperty.KATE_NUMERIC, 
			getProperty("device.settings.config.edge.servicedomainname"));
		}
		setFocusElement("INPUT_FIELD");
		inputField.enableLeftRightNavigation(true);
	}
	
	public Object getSelectedEntry() {
		return inputField;
	}
	
	/**
	 * Collapses any selection so that input resumes without wiping text, re-enters input mode only
	 * when editing is allowed, then tells the view to refresh.
	 */
	private void updateItem() {
		InputItemModel item = (InputItemModel) getSelectedEntry();
		if (item != null) {
			itemContentSelectAll(item, false);
			if (isEditEnabled(item)) {
				item.setEnabled(true);
				startAction();
			} else {
				item.setEnabled(false);
			}
			notifyUpdateToView(5);
		}
	}
	
	/**
	 * Update field for username/ActivationCode
	 */
	protected void updateItemMenu() {
		EdgeUtilities.debug(getClass().getName() + "::updateItemMenu()");
		updateItem();
		updateFeatureSet();
	}
	
	public void updateEdgeState(int newState) {
		Object [] ol = getChildrenObjects();
		// While a child such as the one openEdge adds is open, it receives the state and this
		// screen is left untouched.
		if (ol.length > 0) {
			SLComponentModel child = (SLComponentModel)ol[0];
			// forward the state change to the open child
			if (child instanceof EdgeLoginModel) {
				((EdgeLoginModel)child).updateEdgeState(newState);
			}
		} else {
			EdgeUtilities.debug(getClass().getName() + "::updateEdgeState() state=" + newState);
			// States 2, 4 and 7 show the provider's error text; 4 and 7 also clear
			// connectingThrobber so Continue can start a new activation attempt; any other state
			// goes to the superclass.
			if (newState == 2) {
				setErrorMsg();
				updateItemMenu();
			} else if (newState == 4 || 
					newState == 7) {
				setErrorMsg();
				stopConnectThrottle();
				updateItemMenu();
			} else {
				super.updateEdgeState(newState);
			}
		}
	}

	protected void setErrorMsg() {
		String msg = HEdgeProvider.getHedgeErrorMsg();
		EdgeUtilities.debug(getClass().getName() + "::setErrorMsg() errorMsg=" + msg);
		// A null or empty provider message leaves the current prompt as it is.
		if (msg != null && msg.length() > 0) {
			setPrompt(msg, true);
		}
	}

	protected boolean validLoginInfo() {
		boolean rc = false;
		String value = getActivationCodeOrServiceDomian();
		// Empty input is never valid; anything recognised as a service domain is accepted,
		// otherwise the value must pass the activation code check.
		if (value != null && value.length() > 0) {
			if (HEdgeProvider.isServiceDomain(value)) {
				// service domain: valid if not empty
				rc = true;
			} else {
				rc = HEdgeProvider.isActivationCode(value);
			}
		}
		return rc;
	}
		
	protected void activated(int direction) {
		EdgeUtilities.debug(getClass().getName() + "::activated()");
		super.activated(direction);
		startAction();
	}

	protected void startAction() {
		SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
	}
	
	protected void featureInvoked(Feature feature, int softkeyId) {
		// While login is locked, Back matches none of the branches below and falls through to the
		// superclass handler.
		Object value = feature.getData();

		// back
		if (value.equals(Features.BACK) && ! isLoginLocked()) {
			// When unlocked, Back closes this screen only on devices with native video support;
			// otherwise it is swallowed.
			if (DeviceOtherCapabilities.supportsNativeVideo())
				removeMe();
		} else if (value.equals(Features.CANCEL)) {
			// cancel
			dropByPassTftp();
		} else if (value.equals(Features.CONTINUE)) {
			connectHEdge();
		} else {
			super.featureInvoked(feature, softkeyId);
		}
	}

	/**
	 * Passing true makes the next input start select all and reset the old text; passing false
	 * turns both off and moves the selection end to 0.
	 */
	private void itemContentSelectAll(Object entryComponent, boolean selectAll) {
		if (entryComponent instanceof InputItemModel) {
			((InputItemModel) entryComponent).setAutoSelectAllOnInputStart(selectAll);
            // Reset the old input text
            ((InputItemModel) entryComponent).setNeedResetOnInputStart(selectAll);
            if (!selectAll) {
                ((InputItemModel) entryComponent).setSelectionEnd(0);
            }
		}
	}
	
	protected void invokeNavigationFeature(Feature feature, int key) {

		NavigationKey navKey = ((NavigationFeature)feature).getKey();

		// Up or Down with key 4 selects the whole content, both on the model and in the live input
		// proxy; any other navigation goes to the superclass.
		if ((navKey == NavigationKey.UP || navKey == NavigationKey.DOWN) &&
			key == 4) {
		    // use data navigation or joystick to select all
			itemContentSelectAll(getSelectedEntry(), true);
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).selectAllCharacters();
		} else {
			super.invokeNavigationFeature(feature, key);
		}
	}
	
	protected void pauseMe() {
		// Select-all and reset are turned off before pausing, so the next input start keeps the
		// typed text.
		itemContentSelectAll(getSelectedEntry(), false);
		super.pauseMe();
	}

	private void dropByPassTftp() {
		// cancel
		if (EdgeUtilities.isTftpBypassed()) {
			if (EdgeUtilities.dropByPassTftp()) {
				getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
			} else {
				EdgeUtilities.warn(getClass().getName() + "can't drop byPassTftp");
			}
		}
	}
	
	/**
	 * Returns the trimmed field text, or "" when the field is missing or blank, so "  12-34 "
	 * gives "12-34".
	 */
	protected String getActivationCodeOrServiceDomian() {
		String input = "";
		if (inputField != null) {
			String fieldData = inputField.getDataString();
			if (fieldData != null && fieldData.trim().length() > 0) {
				input = fieldData.trim();
			}
		}
		return input;
	}
	protected void startConnectThrottle() {
		// Stores a phrase as the provider message so that a following setErrorMsg call shows it
		// while connecting.
		HEdgeProvider.setHedgeErrorMsg(PhraseTags.getPhraseText(720));
		connectingThrobber = true;
	}
	
	protected void stopConnectThrottle() {
		connectingThrobber = false;
    }

	/**
	 * Empty here; connectHEdge calls it after each rejected input, so subclasses can react.
	 */
	protected void errorHappened() {
	}

	protected void connectHEdge() {
		String inputValue = getActivationCodeOrServiceDomian();
		if (inputValue == null || 
			inputValue.length() == 0)
			return;

		// If we already had error message, clear it in preparation for any new messages
		setPrompt("", true);

		// Only the parsed result is tested as a service domain, while the activation code check
		// below uses the unparsed input.
		String serviceDomain = EdgeUtilities.parseQRCode(inputValue);

		if (HEdgeProvider.isServiceDomain(serviceDomain)){
			EdgeUtilities.debug("[connectHEdge] serviceDomain:\"" + serviceDomain + "\"");
			// A value accepted by isServiceDomain may still be empty, in which case the
			// invalid-value message is set with empty detail.
			if (serviceDomain.length() > 0) {
				// On success, editing is ended and the child login screen is opened; on failure,
				// the message the provider holds is shown.
				if (Edge.getInstance().setDomain(serviceDomain)) {
					domainApply();
					openEdge();
				} else {
					setErrorMsg();
					errorHappened();
				}
			} else {
				EdgeUtilities.notice("[connectHEdge] serviceDomain is empty"); 
				HEdgeProvider.setHedgeErrorMsg(PhraseTags.EDGE_ERROR_MSG_INVALID_VALUE.toString(""));
				setErrorMsg();
				errorHappened();
			}
		} else if (HEdgeProvider.isActivationCode(inputValue)) {
			// The flag ignores repeated Continue presses until state 4 or 7 clears it; dashes are
			// removed before connecting, so "12-34" is sent as "1234".
			if (!connectingThrobber) {
				startConnectThrottle();
				String activationCode = StringUtil.replaceText(inputValue, "-", "");
				Edge.getInstance().connectHuron(activationCode);
				updateItemMenu();
			}
		} else {
			EdgeUtilities.notice("[connectHEdge] neight serviceDomain nor activation code"); 
			HEdgeProvider.setHedgeErrorMsg(PhraseTags.EDGE_ERROR_MSG_INVALID_VALUE.toString(inputValue));
			setErrorMsg();
			errorHappened();
		}
	}

	protected void domainApply() {
		SLInputProxy slInputProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
		// Editing is stopped only when this model is the current input watcher, and the
		// validationSucess flag is then set to true.
		if (slInputProxy.isEditing()
				&& slInputProxy.getInputWatcher() == this) {
			stopEdit();
			if (!validationSucess) {
				validationSucess = true;
				return;
			}
		}
	}
	
	protected final void openEdge() {
		EdgeUtilities.debug(getClass().getName() + "::openEdge() -collect userName & password");
		// A new child is built on every call, wired to a full-screen view and opened by name;
		// after that, updateEdgeState forwards states to it.
		EdgeLoginModel loginModel = new EdgeLoginModel();
		new SLComponentView(loginModel, new SLFullDisplay(""));
		addChild(loginModel);
		// open the component.
		openChild(loginModel.getName()); 
	}

	protected void dispose() {
		super.dispose();
		Property serviceDomainProperty = getProperty("device.settings.config.edge.servicedomainname");
		// A provisional service domain that was never confirmed is rolled back when the screen is
		// disposed.
		if (serviceDomainProperty.getProvisionalIF().hasProvisionalValue()) {
			// If it has provisional value, revert to original
			serviceDomainProperty.getProvisionalIF().revertProvisionalValue();
		}
	}
}
