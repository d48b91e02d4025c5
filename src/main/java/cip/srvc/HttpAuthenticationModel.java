/*
 * Shows an HTTP authentication form with user name and password rows and a realm row pre-filled
 * from the response, then sends the entered credentials back through the response's connection.
 * initialize builds the rows that getFeatures and performDefaultAction read. getFeatures enables
 * Submit only when both user name and password are non-empty. performDefaultAction checks that
 * same flag, so getFeatures must have run before a submit. Back cancels the module's outstanding
 * XSI request and closes the page.
 */
package cip.srvc;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;

public class HttpAuthenticationModel extends SLMenuModel {
	static final String pageId = "HttpAuth";
	private final HttpClientResponse httpRsp;

	InputItemModel userNameItem = null;
	StringPasswordModel pwdItem = null;

	Feature[] newFeatureSet = null;

	public HttpAuthenticationModel(HttpClientResponse httpRsp, String prompt) {
		super(pageId);
		this.httpRsp = httpRsp;

		setTitle(PhraseTags.getPhraseText(PhraseTags.AUTHORIZATION_REQUIRED));
		setPrompt(prompt);
	}

	protected void initialize() {
		removeAllElements();

		int i = 0;
		// UserName
		userNameItem = createInputItem("userid", i++, PhraseTags.getPhraseText(PhraseTags.USERNAME), "", KateProperty.KATE_ALPHA,
				null, true, false, false);
		getList().addLast(userNameItem);
		// Both entry fields cap input at 32 characters.
		userNameItem.setAllowedMaxChars(32);

		// Password
		pwdItem = new StringPasswordModel("password", i++, null, true);
		pwdItem.setLabel(PhraseTags.getPhraseText(PhraseTags.Password));
		pwdItem.setDefaultText("");
		pwdItem.setAllowedMaxChars(32);
		getList().addLast(pwdItem);

		// Realm
		InputItemModel realm = createInputItem("realm", i++, PhraseTags.getPhraseText(PhraseTags.REALM), "", KateProperty.KATE_ALPHA,
				null, false, false);
		realm.setDefaultText(httpRsp.getRealm());
		getList().addLast(realm);

		// The user name row gets input first, and activated enters input mode on it.
		inputField = userNameItem;

		// Select the first item
		setSelectedIndex(0);

		TraceDefaults.traceInterface.notice(getClass().getName(), "HttpAuthenticationModel", "initialize getRealm = "
				+ httpRsp.getRealm() + " getUrl= " + httpRsp.getRefreshPath());
	}

	protected void activated(int reason) {
		//Important: do not forget to call super 
		super.activated(reason);

		SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
	}

	protected void dispose() {
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see cip.comp.SLMenuModel#getFeatures()
	 */
	protected Feature[] getFeatures() {

		// The array is built once and reused, and later calls change only the enabled flags. Index
		// 1 is Submit and index 2 is Backspace; performDefaultAction relies on index 1.
		if (newFeatureSet == null) {
			newFeatureSet = new Feature[3];
			newFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
			newFeatureSet[1] = Features.createApplicationFeature(Features.SUBMIT);
			newFeatureSet[2] = Features.createBackspaceFeature();
		}

		InputItemModel item = (InputItemModel) getSelectedEntry();
		if (item != null) {
			// Backspace stays off on the realm row. On other rows it is on only for an editable
			// field holding text, so it is off for an empty password, for example.
			if (item.getId() == "realm") {
				newFeatureSet[2].setEnabled(false);
			} else {
				newFeatureSet[2].setEnabled(item.isEditable() && (item.getDataString().length() > 0));
			}
			// Submit needs both fields non-empty; when nothing is selected, its flag is left as it
			// was.
			newFeatureSet[1].setEnabled(!userNameItem.getDataString().equals("") && !pwdItem.getDataString().equals(""));
		}
		return newFeatureSet;
	}

	protected void featureInvoked(Feature feature, int featureIndex) {
		Object data = feature.getData();

		if (data.equals(Features.SUBMIT)) {
			performDefaultAction();
		} else if (data.equals(Features.BKSP)) {
			backspace();
		} else if (feature.getData().equals(Features.EXIT)) {
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		} else if (feature.getData().equals(Features.BACK)) {
			// Cancel any outstanding HTTP transaction.
			if (getApplicationProxy() != null) {
				// Back stops any XSI request still in flight for this module and records the
				// action before removing the page.
				XsiRequestor requestor = XsiRequestor.getInstance(getApplicationProxy().getModuleName());
				if (requestor != null) {
					requestor.cancel();
				}

				getApplicationProxy().setLastAction(Features.BACK.toString());
			}
			this.removeMe();
		}
	}

	/**
	 * Each text change recomputes the flags, so Submit and Backspace follow what has been typed.
	 */
	public void inputTextChanged(String text) {
		// if there is input text, then set the features dynamically here
		setDynamicFeatures(getFeatures());
	}

	protected boolean canInvokeBySelect() {
		return true;
	}

	protected void onItemSelected(ListItemModel item) {

		// Choosing any input row, the realm included, enters input mode on that row.
		if (item != null && item instanceof InputItemModel) {
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode((InputItemModel) item, this,
					getApplicationProxy());
		}
	}

	/**
	 * Sends the entered credentials as the authentication reply, if submitting is enabled.
	 */
	public void performDefaultAction() {
		// Relies on the flag from the last getFeatures refresh, so submitting does nothing until
		// both fields have held text at a refresh.
		if (newFeatureSet[1].getEnabled() == true) {
			String username = userNameItem.getDataString();
			String passward = pwdItem.getDataString();
			// The reply goes through the connection that produced the challenge, and the form then
			// closes itself.
			httpRsp.getConnection().replyAuth(httpRsp, username, passward);
			this.removeMe();
		}
	}
}
