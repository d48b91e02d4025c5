package cip.setg;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Screen to edit the PEAP-MSCHAPV2 user id and password.
 */
public class WlanPeapMschapv2Model extends SLEditMenuModel
{
    /**
     * The page id.
     */
    static final String pageId = "PeapConfig";

    /**
     * the set of features
     */
    private Feature featureSet[] = new Feature[4];

    /**
     * User id item. It is cast to InputItemModel, so createInputItem must return one.
     */
    private ListItemModel theItem;

    /**
     * the password item
     */
    private StringPasswordModel sharedSecret;

    /**
     * Fixed mask shown in place of a stored password.
     */
    private final String DEFAULT_DISPLAY_VALUE = "*****";

    /**
     * Maximum number of characters allowed for the user id and for the password.
     */
    private final int USERNAME_LEN_MAX = 64;
    private final int PASSWD_LEN_MAX = 64;

    /**
     * Constructs a <code>WlanPeapMschapv2Model</code>.
     */
    public WlanPeapMschapv2Model()
    {
        // Feature slots: 0 cancel, 1 save, 2 empty, 3 backspace, which starts disabled.
        super(pageId);

        this.featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        this.featureSet[0].setEnabled(true);
        this.featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
        this.featureSet[2] = null;
        this.featureSet[3] = SLComponentModel.bkspFeature;
        SLComponentModel.bkspFeature.setEnabled(false);
    }

    @Override
    protected void processSave()
    {

        // Unlike the PSK screen, the input is not checked before it is applied.
        this.processApply(); // apply changes
        this.updateSharedSecret();
        removeMe();
    }

    @Override
    protected void processCancel()
    {

        // The mask is refreshed around the revert so the placeholder matches the restored
        // password.
        this.updateSharedSecret();
        this.processRevert();
        this.updateSharedSecret();
        removeMe();
    }

    @Override
    protected void processBack(Feature detachedFeature)
    {
        this.processCancel();
    }

    /**
     * Initialize the model.
     */
    @Override
    protected void initialize()

    {
        final List iList = new DoublyLinkedList();

        /* userid */
        this.theItem =
            this.createInputItem("userid", // id
                                    0, // priority
                                    PhraseTags.getPhraseText(PhraseTags.WLAN_USER_ID), // label
                                    "", // hint
                                    KateProperty.KATE_ALPHA, // maker code
                                    "device.settings.wlan.username", // propertyName
                                    true, // autoUpdate
                                    false); // apply

        // The field is seeded with the persistent value, so edits start from the saved user id.
        this.theItem.setData(this.theItem.getProperty().getPersistentValue().toString());
        ((InputItemModel)this.theItem).setAllowedMaxChars(this.USERNAME_LEN_MAX);

        iList.add(this.theItem);

        /* passwd */
        this.sharedSecret = new StringPasswordModel("passwd", 1,
                                                    SystemManager.getPropertyManager().
                                                    getProperty("device.settings.wlan.passwd"),
                                                    true);

        this.sharedSecret.setLabel(PhraseTags.getPhraseText(PhraseTags.WLAN_PASSWD));

        // Editing starts from an empty field, so the user types a new password.
        this.sharedSecret.setNeedResetOnInputStart(true);

        final String value = this.sharedSecret.getDataString();

        // After submission, a non-empty password echoes as the mask and an empty one echoes
        // nothing.
        if (value.length() > 0)
        {
            this.sharedSecret.setEchoTextOnSubmit(this.DEFAULT_DISPLAY_VALUE);
        }
        else
        {
            this.sharedSecret.setEchoTextOnSubmit("");
        }

        this.sharedSecret.setAllowedMaxChars(this.PASSWD_LEN_MAX);

        // Runs before setList, so only the default text is set.
        this.updateSharedSecret();

        iList.add(this.sharedSecret);

        setList(iList);

        this.setDynamicFeatures(this.getFeatures());
    }

    /**
     * Feature invoked handler.
     *
     * @param feature
     *            the invoked feature.
     * @param buttonId
     *            the ID of the invoked hard key, 0 for other features.
     */
    @Override
    protected void featureInvoked(Feature feature, int buttonId)
    {
        if (feature.getData().equals(Features.SAVE) == true)
        {
            // Save is accepted without validation; empty fields can be saved.
            this.processSave();
        }
        else if (feature.getData().equals(Features.CANCEL) == true)
        {
            this.processCancel();
        }
        else
        {
            super.featureInvoked(feature, buttonId);
        }
    }

    /**
     * This method creates the child model.
     *
     * @param selectedItem
     *            the selected item.
     */
    @Override
    protected SLComponentModel createChildModel(ListItemModel selectedItem)
    {
        // This screen has no sub screens.
        return null;
    }

    /**
     * Get a list of features to be presented in the feature bar.
     */
    @Override
    protected Feature[] getFeatures()
    {

        final boolean modifiedFlag = this.isModified();

        // Save depends only on the modified flag. There is no check that fields are filled.
        this.featureSet[1].setEnabled(modifiedFlag);

        // check if selected entry is readonly
        // => retrn/bksp must be disabled,
        // user could navigate to the main menu
        // otherwise

        if (((ListItemModel)this.getSelectedEntry()).isEditable() == false)
        {
            SLComponentModel.bkspFeature.setEnabled(false);
        }

        return this.featureSet;
    }

    // notification of changed input text
    @Override
    public void inputTextChanged(String inputString)
    {

        // The features are fetched before setModified below, so the save state is refreshed
        // again after it.
        final Feature features[] = this.getFeatures();

        // set bksp according to inputString length
        SLComponentModel.bkspFeature.setEnabled(inputString.length() > 0);

        // check if user has changed the selected entry
        final ListItemModel inputItem = (ListItemModel)this.getSelectedEntry();

        if (inputItem instanceof InputItemModel)
        {
            // The modified flag is set here and never cleared.
            if (((InputItemModel)inputItem).getDataString().equals(inputItem.getProperty().getPersistentValue().toString()) == false)
            {
                this.setModified(true);
            }
        }

        this.featureSet[1].setEnabled(this.isModified());
        this.setDynamicFeatures(features);
    }

    /**
     * Shows the masked placeholder if a password is set and refreshes
     * its list item.
     */
    private void updateSharedSecret()
    {

        final String value = this.sharedSecret.getDataString();

        if (value.length() > 0)
        {
            this.sharedSecret.setDefaultText(this.DEFAULT_DISPLAY_VALUE);
        }
        else
        {
            this.sharedSecret.setDefaultText("");
        }

        // Before initialization there is no list item to refresh.
        if (this.isInitialized() == true)
        {
            this.updateListItem(this.sharedSecret.getIndex());
        }
    }

    @Override
    public void performDefaultAction()
    {

        // Outside an active edit, the default action on the password clears its provisional value,
        // which empties the pending password.
        if (((ListItemModel)this.getSelectedEntry()).getId().equals("passwd"))
        {
            if (SLInputProxy.getInstance(getApplicationProxy().getAppName()).isEditing() == false)
            {
                // clear provisional to delete string and update UI
                final StringProperty phraseProperty =
                    (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.wlan.passwd");
                phraseProperty.getProvisionalIF().setProvisionalValue("");
                this.sharedSecret.setDefaultText("");
                this.updateListItem(this.sharedSecret.getIndex());
            }
        }

        super.performDefaultAction();
    }

    @Override
    protected void onItemSelected(ListItemModel selectedItem)
    {
        // Moving to another item while a provisional password is pending refreshes the mask to
        // match it.
        if (!selectedItem.getId().equals("passwd"))
        {
            final StringProperty phraseProperty = (StringProperty)SystemManager.getPropertyManager().
                                                                        getProperty("device.settings.wlan.passwd");
            if (phraseProperty.getProvisionalIF().hasProvisionalValue())
            {
                this.updateSharedSecret();
            }
        }

    }

}
