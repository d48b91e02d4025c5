package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The top model created by the Settings application.
 */
public class SettingsModel extends SLMenuModel {

    static final String pageId = "AdminSettings";

    /**
     * Sets up the model for the admin settings page.
     */
    public SettingsModel() {
        super(pageId);
    }

    /**
     * Sets up the list of menu items.
     */
    @Override
    protected void initialize() {
        // Create the list which will contain the settings items.
        List someItems = new DoublyLinkedList();

        /* add the top level menu items */
        String settingsNameStr;
        // The same check is repeated in createChildModel so the label and the opened page always
        // agree on WLAN or Ethernet.
        if (DeviceNetworkCapabilities.supportsWlan()
                && ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.wifi")).getValue()) {
            settingsNameStr = PhraseTags.getPhraseText(PhraseTags.NetworkConfiguration);
        } else {
            settingsNameStr = PhraseTags.getPhraseText(PhraseTags.ETHERNET_CONFIGURATION);
        }
        // add menu items for settings click.
        someItems.add(createListItem(ListItemType.TYPE_MENU, "networkStg", 0, // lineNumber
                settingsNameStr, // labelValue
                "", // iconURL
                null, // valueTag
                true, // explicitLoad
                false)); // editable

        someItems.add(createListItem(ListItemType.TYPE_MENU, "securityStg", 1, // lineNumber
                PhraseTags.getPhraseText(PhraseTags.SECURITY_SETUP), // labelValue
                "", // iconURL
                null, // valueTag
                true, // explicitLoad
                false)); // editable
        someItems.add(createListItem(ListItemType.TYPE_MENU, "statusStg", 2, // lineNumber
                PhraseTags.getPhraseText(PhraseTags.Status), // labelValue
                "", // iconURL
                null, // valueTag
                true, // explicitLoad
                false)); // editable

        // Line numbers 0 to 3 set the on-screen order of the four top-level entries.
        someItems.add(createListItem(ListItemType.TYPE_MENU, "resetStg", 3, // lineNumber
                PhraseTags.getPhraseText(PhraseTags.RESET_SETTINGS), // labelValue
                "", // iconURL
                null, // valueTag
                true, // explicitLoad
                false)); // editable

        setList(someItems);
        setDynamicFeatures(getFeatures());
    }

    @Override
    protected SLComponentModel createChildModel(ListItemModel item) {
        // Load the networkStg into Interface Component Model
        if (item.getId().equals("networkStg")) {
            // check for availability of WIFI first
            if (DeviceNetworkCapabilities.supportsWlan()
                    && ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.config.vendorconfig.wifi")).getValue()) {
                // The views are built for their effect of binding to the model; only the reset
                // page keeps its view through setView.
                SLComponentModel subModel = new NetworkSettingModel();
                SLComponentView aSubView = new SLComponentView(subModel, new SLFullDisplay(""));
                return subModel;
            } else {
                SLComponentModel subModel = new EthernetSettingModel();
                SLComponentView aSubView = new SLComponentView(subModel, new SLFullDisplay(""));
                return subModel;
            }

        }
        // Security settings item
        if (item.getId().equals("securityStg")) {
            SLComponentModel subModel = new SecurityModel();
            SLComponentView aSubView = new SLComponentView(subModel, new SLFullDisplay(""));
            return subModel;
        }
        // Reset Settings item
        if (item.getId().equals("resetStg")) {
            ResetSettingsModel subModel = new ResetSettingsModel();
            SLComponentView aSubView = new SLComponentView(subModel, new SLFullDisplay(""));
            subModel.setView(aSubView);
            return subModel;
        }
        // Status Item
        if (item.getId().equals("statusStg")) {
            SLComponentModel subModel = new StatusModel();
            SLComponentView aSubView = new SLComponentView(subModel, new SLFullDisplay(""));
            return subModel;
        }
        // An unknown item id gives null, so no child model is opened.
        return null;
    }

    /**
     * @see cip.app.ApplicationModel#getFeatures()
     * @descr Returns a sign-out feature when an admin password is set, otherwise an exit feature.
     */
    @Override
    protected Feature[] getFeatures() {
        Feature[] retVal = new Feature[1];
        StringProperty adminProp = (StringProperty) getProperty("device.settings.password");
        String value = adminProp.getValue();
        // Matches the login rule in Settings: no password gives Exit, otherwise Sign out.
        if (value == null || value.equals("")) {
            retVal[0] = Features.createApplicationFeature(Features.EXIT);
        } else {
            retVal[0] = Features.createApplicationFeature(Features.SIGN_OUT);
        }

        return retVal;
    }

    /**
     * @see cip.app.ApplicationModel#featureInvoked(Feature, int)
     * @descr Closes the application on sign out, exit or back; ignores other features.
     */
    @Override
    protected void featureInvoked(Feature feature, int pos) {
        // Back is treated like Exit and Sign out and closes the whole application; other features
        // do nothing here.
        if (feature.getData().equals(Features.SIGN_OUT)
                || feature.getData().equals(Features.EXIT)
                || feature.getData().equals(Features.BACK)) {
            getApplicationProxy().requestCloseApp(
                    IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
    }

}
