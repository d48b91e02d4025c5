/*
 * Builds the EAP settings page with three rows: a read-only device ID, an editable shared secret
 * and a read-only realm. The secret row shows a masked placeholder when a secret is stored. Apply
 * writes the edited text to the security service, and revert discards the edit and restores the
 * placeholder. Changes to the security notify property refresh the placeholder.
 */
package cip.setg;

import cip.comp.InputValidator;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.comp.StringPasswordModel;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sec.ISecurity;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class EapModel extends SLEditMenuModel implements IPropertyListener
{

	static final String pageId = "Eap";
	/**
	 * Placeholder shown instead of a stored secret, so the real value is never displayed.
	 */
	private final String DEFAULT_DISPLAY_VALUE = "*****";
	
	private ISecurity security =
		(ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
	private StringPasswordModel sharedSecret;
	
	public EapModel()
	{
		super(pageId);
		needMediator = false;
	}

	protected void initialize()
	{
		List items = new DoublyLinkedList();
		 
		String deviceId = ((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).getAuthInfo().getDeviceId();
		items.add(createListItem(ListItemType.TYPE_VALUE, "devId", 0, PhraseTags.getPhraseText(PhraseTags.DEVICE_ID),deviceId, null, true, false));

		sharedSecret = new StringPasswordModel("secret", 1, null);

		// The field starts empty when editing begins, so the placeholder stars never end up in the
		// new secret.
		sharedSecret.setNeedResetOnInputStart(true);

		sharedSecret.setEchoTextOnSubmit("*****");
		
		// Runs before setList, so at this point it only sets the placeholder text on the new item.
		updateSharedSecret();

		items.add(sharedSecret);

		items.add(
			createListItem(
				ListItemType.TYPE_VALUE, 
				"realm",
				2,
				PhraseTags.getPhraseText(PhraseTags.REALM),
				PhraseTags.getPhraseText(PhraseTags.Network),
				null, true, false));

		setList(items);
		setDynamicFeatures(getFeatures());
	}
	
	private void updateSharedSecret()
	{
		int secretLength = security.getAuthInfo().getSecretLength();
		// Only the length of the stored secret is checked: any length above 0 shows the stars, and
		// 0 shows an empty field.
		if(secretLength > 0) {
			sharedSecret.setDefaultText(DEFAULT_DISPLAY_VALUE);
		} else {
			sharedSecret.setDefaultText("");
		}
		// Refreshes the row on screen only once the page exists; the call from initialize skips
		// this.
		if(isInitialized()) {
			updateListItem(sharedSecret.getIndex());
		}
	}

	protected InputValidator getInputValidator() {
		return null;
	}

	protected void processApply()
	{
		// The edit is stopped first so that getDataString returns the finished input.
		stopEdit();

		security.setAuthSecret(sharedSecret.getDataString());

		setModified(false);
	}

	protected void processRevert()
	{
		// Discards the typed text, then restores the placeholder from the secret length the
		// service now reports.
		cancelEdit();
		updateSharedSecret();
		setModified(false);
	}

	public void propertyChanged(Property property) {
		// Only the security notify property triggers a refresh; other property changes are
		// ignored.
		if (property.getName().equals("device.settings.security.notify") ) {
			updateSharedSecret();
		}	
	}

	public void propertyAdded(Property property) {
	}

	public void propertyRemoved(Property property) {
	}
}
