package cip.setg;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;

/**
 * Screen to edit the pre-shared key phrase.
 */
public class WlanPSKModel extends SLEditMenuModel
{
    /**
     * Page id passed to the superclass constructor; it identifies this screen.
     */
    static final String pageId = "PSKConfig";

    /**
     * the set of features
     */
    private Feature featureSet[] = new Feature[4];

    /**
     * the shared secret item
     */
    private StringPasswordModel sharedSecret;

    /**
     * Fixed mask shown in place of a stored phrase, so neither the phrase nor its length is ever
     * displayed.
     */
    private final String DEFAULT_DISPLAY_VALUE = "*****";

    /**
     * Constructs a <code>WlanPSKModel</code>.
     */
    public WlanPSKModel()
    {
        // The superclass must be constructed before the feature slots are filled.
        super(pageId);

        // Slot order is the feature bar layout: 0 cancel, 1 save, 2 empty, 3 backspace. Save
        // starts disabled until getFeatures enables it.
        featureSet[0] = Features.createApplicationFeature(Features.CANCEL, 0);
        featureSet[0].setEnabled(true);
        featureSet[1] = Features.createApplicationFeature(Features.SAVE, 0);
        featureSet[2] = null;
        featureSet[3] = SLComponentModel.bkspFeature;
        // Backspace is a shared static feature, so it is reset here; nothing has been typed yet.
        SLComponentModel.bkspFeature.setEnabled(false);
    }

    /**
     * Initialize the model.
     */
    @Override
    protected void initialize()

    {
        final List iList = new DoublyLinkedList();

        TraceDefaults.traceInterface.debug("WlanPSKModel::initialize", "?",
                                           "initialize psk shared secret");

        // The item is bound to the stored passphrase property, and its current value decides the
        // masking below.
        this.sharedSecret = new StringPasswordModel("psk_phrase", 0,
                                                    SystemManager.getPropertyManager().
                                                    getProperty("device.settings.wlan.passphrase"),
                                                    true);

        this.sharedSecret.setLabel(PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PSK));

        // Editing starts from an empty field, so the user types a new phrase instead of appending
        // to the old one.
        this.sharedSecret.setNeedResetOnInputStart(true);

        final String value = this.sharedSecret.getDataString();

        // Once input is submitted, a non-empty phrase echoes as the mask. An empty one echoes
        // nothing, so an unset phrase does not look set.
        if (value.length() > 0)
        {
            this.sharedSecret.setEchoTextOnSubmit(this.DEFAULT_DISPLAY_VALUE);
        }
        else
        {
            this.sharedSecret.setEchoTextOnSubmit("");
        }

        // Runs before setList, so isInitialized is still false and only the default text is set,
        // with no list refresh.
        this.updateSharedSecret();

        iList.add(this.sharedSecret);


        setList(iList);

        // Save stays disabled here because nothing has been modified yet.
        this.setDynamicFeatures(getFeatures());
    }

    /**
     * Apply comes before the mask refresh so the mask reflects the saved value before the screen
     * closes.
     */
    protected void processSave()
    {
        this.processApply(); // apply changes
        this.updateSharedSecret();
        removeMe();
    }

    /**
     * The mask is refreshed both before and after the revert, so the item shows the right
     * placeholder for the restored value.
     */
    protected void processCancel()
    {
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
        // Save only goes through for 64 hex digits or 8 to 63 ASCII characters. Anything else
        // raises the alert and keeps the screen open.
        if (feature.getData().equals(Features.SAVE) == true)
        {
            final String value = this.sharedSecret.getDataString();

            if (value != null
                && (this.isPskHex(value) == true || this.isPskASCII(value) == true))
            {
                this.processSave();
            }
            else
            {

                this.displayPskFormatAlert(); // display Invalid PSK phrase

            }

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
    protected SLComponentModel createChildModel(ListItemModel selectedItem)
    {
        // This screen has no sub screens, so selecting an item never opens a child.
        return null;
    }

    /**
     * Check if all fields are filled.
     *
     * @return <code>true</code> if no input item is empty,
     *         otherwise <code>false</code>.
     */
    protected final boolean allFilled()

    {
        // A null data string counts as filled; only an empty string blocks save.
        final Iterator it = this.theList.get().iterator();

        while (it.hasNext())
        {
            final ListItemModel item = (ListItemModel)it.next();

            if (item instanceof InputItemModel)
            {
                final InputItemModel input = (InputItemModel)item;

                if ((input.getDataString() != null)
                    && (input.getDataString().length() == 0))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Get a list of features to be presented in the feature bar.
     */
    protected Feature[] getFeatures()
    {

        // Save needs both a change and no empty input. Clearing the phrase therefore disables
        // save.
        this.featureSet[1].setEnabled(isModified() && allFilled());

        // check if selected entry is readonly
        // => bksp must be disabled,
        // user could navigate to the main menu
        // otherwise

        if (((ListItemModel)this.getSelectedEntry()).isEditable() == false)
        {
            // Backspace is only forced off here. Turning it on is left to inputTextChanged.
            SLComponentModel.bkspFeature.setEnabled(false);
        }

        return this.featureSet;
    }

    // notification of changed input text
    @Override
    public void inputTextChanged(String inputString)
    {
        // set bksp according to inputString length
        SLComponentModel.bkspFeature.setEnabled(inputString.length() > 0);

        // check if user has changed the selected entry
        final ListItemModel inputItem = (ListItemModel)this.getSelectedEntry();

        if (inputItem instanceof InputItemModel)
        {
            // The modified flag is only ever set here, never cleared. Typing back the original
            // value leaves save enabled.
            if (((InputItemModel)inputItem).getDataString().equals(inputItem.getProperty().getPersistentValue().toString()) == false)
            {
                this.setModified(true);
            }
        }

        // Features are rebuilt after the modified flag changes so the save state matches the new
        // text.
        this.setDynamicFeatures(this.getFeatures());
    }

    /**
     * Shows the masked placeholder if a shared secret is set and refreshes
     * its list item.
     */
    private void updateSharedSecret()
    {

        // An empty phrase clears the placeholder; a non-empty one shows the mask.
        TraceDefaults.traceInterface.debug("StringPasswordModel::updateSharedSecret", "?",
                                           "enter");

        final String value = this.sharedSecret.getDataString();

        if (value.length() > 0)
        {
            this.sharedSecret.setDefaultText(this.DEFAULT_DISPLAY_VALUE);
        }
        else
        {
            this.sharedSecret.setDefaultText("");
        }

        // Before initialization the list does not exist yet, so only the default text is updated.
        if (this.isInitialized() == true)
        {
            this.updateListItem(this.sharedSecret.getIndex());
        }
    }

    @Override
    public void performDefaultAction()
    {

        // Outside an active edit, the default action on the phrase first clears the provisional
        // value, which empties the stored phrase until it is applied.
        if (((ListItemModel)this.getSelectedEntry()).getId().equals("psk_phrase"))
        {
            if (SLInputProxy.getInstance(getApplicationProxy().getAppName()).isEditing() == false)
            {
                // clear provisional to delete string and update UI
                final StringProperty phraseProperty =
                    (StringProperty)SystemManager.getPropertyManager().
                        getProperty("device.settings.wlan.passphrase");
                phraseProperty.getProvisionalIF().setProvisionalValue("");
                this.sharedSecret.setDefaultText("");
                this.updateListItem(this.sharedSecret.getIndex());
            }
        }

        // The superclass default action always runs, after any clearing above.
        super.performDefaultAction();
    }

    /**
     *
     * isPskHex - if str is hex value then return true else false
     *
     * @param str
     *            : string
     * @return <code>true</code> if str consists of 64 hex digits
     *
     */

    protected boolean isPskHex(String str)
    {
        // Only an exact length of 64 can pass. For example, 63 hex digits fails here, though it
        // may still pass the ASCII check.
        if (str.length() == 64)
        {
            TraceDefaults.traceInterface.debug("WlanPSKModel::isPskHex", "?", "strLength="
                                               + str.length());

            //hex value validation:
            for (int i = (str.length() - 1); i >= 0; --i)
            {
                char ch = str.charAt(i);

                // Upper and lower case hex digits are both accepted.
                if ((ch >= '0') && (ch <= '9')) //0-9
                {
                    continue;
                }
                else if ((ch >= 'A') && (ch <= 'F')) //A-F
                {
                    continue;
                }
                else if ((ch >= 'a') && (ch <= 'f')) //a-f
                {
                    continue;
                }
                else
                {
                    return false; //nonhex char not allowed
                }
            }
        }
        else
        {
            return false; //not 64
        }

        return true; //hex value
    }

    /**
     *
     * validate if string is ASCII value of 8 to 63 characters
     */

    protected boolean isPskASCII(String str)
    {
        // The range is inclusive: 8 and 63 characters pass, 7 and 64 fail.
        if ((str.length() >= 8) && (str.length() <= 63))
        {
            TraceDefaults.traceInterface.debug("WlanPSKModel::isPskASCII", "?", "strLength="
                                               + str.length());

            //ASCII value validation:
            for (int i = (str.length() - 1); i >= 0; --i)
            {
                char ch = str.charAt(i);

                // Any char up to 0x7F passes, control characters included. A char is never
                // negative, so the lower bound always holds.
                if ((ch >= 0) && (ch <= 0x7F))
                {
                    continue;
                }

                else
                {
                    return false; //nonASCII char not allowed
                }
            }
        }
        else
        {
            return false; //not 8..63
        }

        return true; //ASCII value
    }

    // Alert Invalid "PSK phrase"
    public void displayPskFormatAlert()

    {
        // Modal alert, shown on top of this screen as a child, that reports an invalid phrase.
        final String alertTitle =
            PhraseTags.getPhraseText(PhraseTags.INVALID_SETTINGS);
        final String alertText = PhraseTags.getPhraseText(PhraseTags.WLAN_PSK_ALERT);

        final SLAlertModel alert =

        // use an inner class to override the getFeatures method
            new SLAlertModel(alertTitle, alertText)
            {
                @Override
                protected Feature[] getFeatures()
                {
                    // Only the third slot holds a feature, so OK is the one button.
                    final Feature[] alertFeatures = new Feature[3];
                    // leave the first two of three features set to null to
                    // disable buttons
                    alertFeatures[0] = null;
                    alertFeatures[1] = null;
                    alertFeatures[2] = Features.createApplicationFeature(Features.OK);
                    alertFeatures[2].setMode(0);
                    return alertFeatures;
                }

                /**
                 * @see SLAlertModel.featureInvoked(Feature f, int n)
                 */
                @Override
                protected void featureInvoked(Feature f, int n)
                {
                    // Only OK closes the alert; every other feature is ignored.
                    if (f.getData().equals(Features.OK) == true)
                    {
                        this.removeMe();
                    }
                }
            };
        // Creating the view attaches it to the alert model; the local variable itself is never
        // read.
        final SLFullDisplay fd = new SLFullDisplay("");
        @SuppressWarnings("unused")
        final SLComponentView alertView = new SLComponentView(alert, fd);
        // The alert must be added as a child before it can be opened by name.
        this.addChild(alert);
        this.openChild(alert.getName());
    }
}
