/*
 * Builds and drives the VPN sign-in form. It shows a username row only for USERNAME_PASSWORD, then
 * a password row, each bound to a device property, with Cancel, Sign In, Backspace and Clear All
 * soft keys. getFeatures recomputes which keys are enabled from the field contents and the static
 * connectingScreenShowing flag, and inputTextChanged reruns it after every edit. Sign In applies
 * the input, switches to the connecting prompt and throbber, and hands off to VpnStateHandler or,
 * during a credential change with the tunnel up or connecting, to VpnNotificationHandler. The
 * static Vpn.change and Vpn.userInitiateCancel flags are read and set here, and the last
 * constructed instance is published through getInstance until dispose.
 */
package cip.vpn;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.comp.StringPasswordModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;

public class VpnLoginModel extends SLEditMenuModel
{

    /**
     * The only accepted auth method codes; the constructor replaces any other argument with
     * USERNAME_PASSWORD.
     */
    public static final int USERNAME_PASSWORD = 0;
    public static final int PASSWORD_ONLY = 1;
    /**
     * Fixes the row layout that activated and getFeatures index into: username at 0 and password
     * at 1 for USERNAME_PASSWORD, and password alone at 0 for PASSWORD_ONLY.
     */
    private final int authMethod;

    ListItemModel theMenuItems[];

    /**
     * Holds the prompt that initialize sets, so stopConnectionAttempt can put it back after the
     * connecting prompt has replaced it.
     */
    private String thePrompt;
    private Feature cancelFeature, signInFeature, clearAllFeature;
    /**
     * One array reused on every call, always in the order cancel, sign in, backspace, clear all;
     * bkspFeature comes from the superclass.
     */
    private Feature myFeatureSet[] = new Feature[4];
    /**
     * Static, so it is shared by every instance. displayConnectingScreen sets it and
     * stopConnectionAttempt clears it; while it is true, getFeatures keeps Sign In, Backspace and
     * Clear All disabled.
     */
    public static boolean connectingScreenShowing = false;
    private Vpn vpn;

    private static VpnLoginModel _instance = null;

    public VpnLoginModel(int authMethod)
    {
        super("VpnLogin");
        cancelFeature = Features.createApplicationFeature(Features.CANCEL);
        signInFeature = Features.createApplicationFeature(Features.SIGN_IN);
        clearAllFeature = Features.createApplicationFeature(Features.CLEAR_ALL);
        vpn = Vpn.getInstance();

        // An invalid code such as 7 falls through to the else branch and the form is built as
        // USERNAME_PASSWORD.
        if (authMethod == USERNAME_PASSWORD || authMethod == PASSWORD_ONLY)
        {
            this.authMethod = authMethod;
        }
        else
        {
            this.authMethod = USERNAME_PASSWORD;
        }

        setFocusElement("LIST");

        // Registered in the constructor, not in initialize, so getInstance returns this object
        // before its items exist; constructing another instance replaces it.
        _instance = this;
    }

    public static VpnLoginModel getInstance()
    {
        return _instance;
    }

    protected void initialize()
    {
        List menuItems = new DoublyLinkedList();
        int index = 0;

        // Vpn Username: __________
        if (authMethod == USERNAME_PASSWORD)
        {
            // Starts from index 0, and index++ numbers the rows one after another, so the password
            // row gets 1 here and 0 in the password-only case.
            ListItemModel user = new InputItemModel("vpnloginid", index++, KateProperty.KATE_ALPHA, getProperty("device.vpn.username") );
            user.setLabel( PhraseTags.getPhraseText( PhraseTags.USER_ID ) );
            menuItems.add( user );

            setPrompt( PhraseTags.getPhraseText( PhraseTags.ENTER_USERNAME_PASSWORD ) );
        }
        else
        {
            setPrompt( PhraseTags.getPhraseText( PhraseTags.ENTER_PASSWORD ) );
        }

        // Vpn password: __________
        ListItemModel passwd =
                new StringPasswordModel("vpnloginpw", index++,
                        getProperty("device.passwd"));
        // Bound to device.passwd; clearMenuItems and stopConnectionAttempt later blank this same
        // property.
        passwd.setLabel(PhraseTags.getPhraseText(PhraseTags.Password));
        menuItems.add(passwd);

        // Read back after setPrompt so it holds whichever prompt the auth method selected.
        thePrompt = getPrompt();

        // Disable the Cancel Feature if auto connection detection is
        // enabled
        if (!Vpn.change)
        {
            // Look up the Auto Detection property.
            BooleanProperty connStatus = (BooleanProperty) getProperty("device.settings.config.vpngroup.autonetdetect");

            // if this property is true, the user has chosen
            // to attempt an auto detection, so the cancel feature
            // is disabled; otherwise it is enabled.

            if (connStatus.getValue())
            {
                // disable the cancel feature.
                cancelFeature.setEnabled(false);
            }
            else
            {
                // The whole auto-detect block is skipped while Vpn.change is true, so during a
                // credential change Cancel keeps its current enabled state.
                cancelFeature.setEnabled(true);
            }
        }

        // Features are computed last, after the items are installed, because getFeatures reads the
        // field contents back from the list.
        updateListEditable(menuItems);
        setMenuItems(menuItems);
        setDynamicFeatures(getFeatures());
    }

    protected void activate()
    {
        super.activate();
    }

    protected void activated(int reason)
    {
        // Selection rule: an empty username selects row 0; a filled username with an empty
        // password selects row 1; both filled selects row 0 again. For example, "jdoe" with no
        // password puts the cursor on the password row.
        super.activated(reason);

        // Select the first empty field, or the first item otherwise
        if (authMethod == USERNAME_PASSWORD)
        {
            InputItemModel userNameInputItem = (InputItemModel) (theList.get().get(0));
            InputItemModel passwordInputItem = (InputItemModel) (theList.get().get(1));
            boolean userNameInputItemExist = (userNameInputItem.getDataString().length() > 0) ? true : false;
            boolean passwordInputItemExist = (passwordInputItem.getDataString().length() > 0) ? true : false;

            if (!userNameInputItemExist)
            {
                setSelectedIndex(0);
            }
            else if (!passwordInputItemExist)
            {
                setSelectedIndex(1);
            }
            else
            {
                setSelectedIndex(0);
            }
        }
        else
        {
            setSelectedIndex(0);
        }
    }

    protected void onItemSelected(ListItemModel item)
    {
        // Only InputItemModel rows run the default action when selected; other item types are
        // ignored.
        if (item instanceof InputItemModel)
        {
            performDefaultAction();
        }
    }

    protected void dispose()
    {
        super.dispose();
        // Afterwards getInstance returns null until another instance is constructed.
        _instance = null;
    }

    protected Feature[] getFeatures()
    {

        // While connecting, Backspace is disabled here, but outside that branch it is never
        // re-enabled in this method. Cancel is not touched in either branch.
        if (connectingScreenShowing)
        {
            // when connecting screen shows up, sign in, clear all, backspace key
            // should be disabled
            signInFeature.setEnabled( false );
            bkspFeature.setEnabled( false );
            clearAllFeature.setEnabled( false );
        }
        else
        {
            if (authMethod == USERNAME_PASSWORD)
            {
                InputItemModel userNameInputItem = (InputItemModel) (theList.get().get(0));
                InputItemModel passwordInputItem = (InputItemModel) (theList.get().get(1));
                boolean userNameInputItemExist = (userNameInputItem.getDataString().length() > 0) ? true : false;
                boolean passwordInputItemExist = (passwordInputItem.getDataString().length() > 0) ? true : false;

                // Sign In needs both fields and Clear All needs either one. Username "jdoe" with
                // an empty password gives Sign In off and Clear All on.
                signInFeature.setEnabled( userNameInputItemExist && passwordInputItemExist );
                clearAllFeature.setEnabled( userNameInputItemExist || passwordInputItemExist );
            }
            else if (authMethod == PASSWORD_ONLY)
            {
                // In password-only mode the password is the single row, at index 0.
                InputItemModel passwordInputItem = (InputItemModel) (theList.get().get(0));
                boolean passwordInputItemExist = (passwordInputItem.getDataString().length() > 0) ? true : false;

                signInFeature.setEnabled( passwordInputItemExist );
                clearAllFeature.setEnabled( passwordInputItemExist );

            }
        }

        // The same array object is refilled and returned, so earlier callers see these updates.
        myFeatureSet[0] = cancelFeature;
        myFeatureSet[1] = signInFeature;
        myFeatureSet[2] = bkspFeature;
        myFeatureSet[3] = clearAllFeature;
        return myFeatureSet;
    }

    protected void featureInvoked(Feature feature, int type)
    {

        // Matches on the feature's data; any feature not listed below is ignored.
        if (feature.getData().equals( Features.SIGN_IN ))
        {
            // stop editing fields and apply the entered credentials
            processApply();
            // put up the connection screen
            displayConnectingScreen();

            // reset the user cancel flag for this attempt
            Vpn.userInitiateCancel = false;

            // For a credential change, check the current tunnel state.
            // If the tunnel is up, ask the user to close it first.
            VpnStateProperty pstate = (VpnStateProperty) getProperty("device.vpn.state");
            if (Vpn.change)
            {
                // For a change, tunnel state values 5 and 4 trigger the close-tunnel prompt. Any
                // other value clears Vpn.change and starts connecting.
                if ((pstate.getValue() == VpnStateProperty.VPN_STATE_CONNECTED) || (pstate.getValue() == VpnStateProperty.VPN_STATE_CONNECTING))
                {
                    // Do Change Tunnel
                    VpnNotificationHandler.handleCloseTunnel( PhraseTags.getPhraseText( PhraseTags.VPN_USER_CLOSED ) );
                }
                else
                {
                    // Clearing the flag ends change mode, so a later initialize applies the
                    // auto-detect Cancel rule again.
                    Vpn.change = false;
                    VpnStateHandler.handleVPN_CONNECTING_STATE();
                }
            }
            else
            {
                // A normal sign-in, with no change in progress, goes straight to the
                // connecting-state handler whatever the tunnel state is.
                VpnStateHandler.handleVPN_CONNECTING_STATE();
            }
        }
        else if (feature.getData().equals( Features.CANCEL ))
        {
            // While the connecting screen shows, Cancel aborts the attempt and records a user
            // cancel. Otherwise it ends editing and cancels the VPN screen.
            if (connectingScreenShowing)
            {
                Vpn.userInitiateCancel = true;
                stopConnectionAttempt();
            }
            else
            {
                stopEdit();

                if (Vpn.change)
                {
                    // During a credential change, the saved user id and password are put back
                    // before cancelling.
                    Vpn.restoreUserId();
                    Vpn.restorePassword();
                }
                vpn.cancel();
            }
        }
        else if (feature.getData().equals( Features.CLEAR_ALL ))
        {
            // Editing stops first, then every row and its bound property is blanked.
            stopEdit();
            // clear data stored in the menu items
            clearMenuItems();

        }
        else if (feature.getData().equals( Features.BKSP ))
        {
            processBackspace();
        }
    }

    /**
     * Pushes myFeatureSet directly instead of calling getFeatures, because the connecting flag is
     * only set at the end. Cancel keeps its state so the attempt can still be aborted.
     */
    private void displayConnectingScreen()
    {
        // animating logo
        setPrompt( PhraseTags.getPhraseText( PhraseTags.CONNECTING_TO_VPN ), true );
        clearAllFeature.setEnabled( false );
        bkspFeature.setEnabled( false );
        signInFeature.setEnabled( false );
        setDynamicFeatures( myFeatureSet );
        startThrobber();
        connectingScreenShowing = true;
    }

    private void stopConnectionAttempt()
    {
        // Cleared first, so any getFeatures call after this recomputes the keys from the field
        // contents.
        connectingScreenShowing = false;

        VpnStateProperty prop = (VpnStateProperty) getProperty( "device.vpn.state" );

        // Only a connected or connecting tunnel gets the password wiped and the close-tunnel
        // question. In every case the prompt is restored and the throbber stopped.
        if ((prop.getValue() == VpnStateProperty.VPN_STATE_CONNECTED) || (prop.getValue() == VpnStateProperty.VPN_STATE_CONNECTING))
        {
            StringProperty password = (StringProperty) getProperty( "device.passwd" );
            password.setValue( "" );    //we have to do like this to wipe out the password property

            // ask user to see whether to disconnect the tunnel
            VpnNotificationHandler.handleCloseTunnel( PhraseTags.getPhraseText( PhraseTags.VPN_USER_CLOSED ) );
        }

        setPrompt( thePrompt, true );
        stopThrobber();
    }

    private void clearMenuItems()
    {
        // Each row's data is set to "", and any bound property gets "" as a provisional value that
        // is then committed, so the stored username and password are emptied too.
        ListItemModel menuItem = null;
        for (Iterator iter = theList.get().iterator(); iter.hasNext();)
        {
            menuItem = (ListItemModel) iter.next();
            // set the data value of model
            menuItem.setData( "" );
            // set the property value
            if (menuItem.getProperty() != null)
            {
                // Two steps: stage the empty value, then commit it to the property.
                menuItem.getProperty().getProvisionalIF().setProvisionalValue( "" );
                menuItem.getProperty().getProvisionalIF().commitProvisionalValue();
            }

        }
        // Set modified to false
        setModified( false );
        // update the entire menu
        updateWholeMenu();

        // set index to zero
        setSelectedIndex( 0 );
    }

    public void inputTextChanged(String txt)
    {
        super.inputTextChanged( txt );
        // Recomputes the keys after each text change, so Sign In turns on once the required fields
        // are non-empty.
        setDynamicFeatures( getFeatures() );
    }

}
